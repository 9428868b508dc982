/*
 * Navigates a book's spine, a Vector of section Vectors that list page names. getSectionPage finds
 * the first section holding the current page and usually returns the first page of an adjacent
 * non-empty section in the requested direction. getChapterPages returns a section that holds a
 * given page. Both methods remove one "metadata" element from every section they inspect, so
 * calling them changes the spine they are given.
 */
package evvira;

import java.util.Vector;

public class CreateSection {

	public String getSectionPage(String str, Vector spine, String direction) {
		Vector thisVector = null;
		String nextPage = "";
		if (direction.equals("next")) {
			thisVector = null;
			// For "next" with spine [[a,b],[],[c]] and str "b", section 1 is empty, so the scan
			// moves on and returns "c". A page in the last section gets str itself back.
			for (int i = 0; i < spine.size(); i++) {
				thisVector = (Vector)spine.elementAt(i);
				thisVector.removeElement("metadata");
				if (thisVector.contains(str)) {
					if(i==0) {
						Vector thisl = null;
						if (spine.size()==1) {
							thisVector = (Vector)spine.elementAt(0);
							thisVector.removeElement("metadata");
						} else {
							thisVector = (Vector)spine.elementAt(i+1);
							thisVector.removeElement("metadata");
						}
						if (thisVector.size() == 0) {
							for(int l=i+1; l<spine.size(); l++) {
								thisl = (Vector)spine.elementAt(l);
								thisl.removeElement("metadata");
								if (thisl.size() > 0) {
									return thisl.elementAt(0).toString();
								} else {
									nextPage = str;
								}
							}
							// Reached only when every later section is empty, giving str.
							return nextPage;
						} else {
							nextPage = (String)thisVector.elementAt(0);
							return nextPage;
						}
					} else if ((i<spine.size()-1) && (i != 0)) {
						Vector thisp = null;
						if (spine.size()==1) {
							thisVector = (Vector)spine.elementAt(0);
						} else {
							thisVector = (Vector)spine.elementAt(i+1);
						}
						thisVector.removeElement("metadata");
						if (thisVector.size() == 0) {
							for(int p=i+1; p<spine.size(); p++) {
								thisp = (Vector)spine.elementAt(p);
								thisp.removeElement("metadata");
								if (thisp.size() > 0) {
									return thisp.elementAt(0).toString();
								} else {
									nextPage = str;
								}
							}
							return nextPage;
						} else {
							nextPage = (String)thisVector.elementAt(0);
							return nextPage;
						}
					} else {
						nextPage = str;
						return nextPage;
					}
				}
			}
		} else if (direction.equals("prev")) {
			thisVector = null;
			// For "prev": a page in section 1 returns str itself. A page in section 2 or later
			// returns the first page of the nearest earlier non-empty section. A page in section 0
			// returns section 0's first page.
			for (int i = 0; i < spine.size(); i++) {
				thisVector = (Vector)spine.elementAt(i);
				thisVector.removeElement("metadata");
				if (thisVector.contains(str)) {
					if(i==1) {
						thisVector = (Vector)spine.elementAt(i);
						thisVector.removeElement("metadata");
						return str;
					}
					else if((i!=0) && (i!=1)) {
						Vector this_Vector = null;
						if (spine.size()==1) {
							this_Vector = (Vector)spine.elementAt(0);
						} else {
							this_Vector = (Vector)spine.elementAt(i-1);
						}
						this_Vector.removeElement("metadata");
						if (this_Vector.size() == 0) {
							for(int j=i-1; j>=0; j--) {
								this_Vector = (Vector)spine.elementAt(j);
								this_Vector.removeElement("metadata");
								if (this_Vector.size() > 0) {
									return this_Vector.elementAt(0).toString();
								} else {
									nextPage = str;	
								}
							}
							return nextPage;
						} else {
							nextPage = (String)this_Vector.elementAt(0);
							return nextPage;
						}
					} else {
						Vector vector = null;
						vector = (Vector)spine.elementAt(i);
						vector.removeElement("metadata");
						if (vector.size() == 0) {
							for(int m=i-1; m>=0; m--) {
								Vector thism = (Vector)spine.elementAt(m);
								thism.removeElement("metadata");
								if (thism.size() > 0) {
									return thism.elementAt(0).toString();
								} else {
									nextPage = str;
								}
							}
							return nextPage;
						} else {
							nextPage = (String)vector.elementAt(0);
							return nextPage;
						}
					}
				}
			}
		}
		// A page found in no section, or a direction other than "next" or "prev", returns str
		// unchanged.
		if (nextPage.equals("")) {
			nextPage = str;
		}
		return nextPage;
	}

	/**
	 * Returns the last section containing str, not a copy, so changes to the result change the
	 * spine. When no section matches, it returns a new empty Vector.
	 */
	public Vector getChapterPages(String str, Vector spine) {
		Vector vectorPages = new Vector();
		Vector thisVector = null;
		for (int i = 0; i < spine.size(); i++) {
			thisVector = (Vector)spine.elementAt(i);
			thisVector.removeElement("metadata");
			if (thisVector.contains(str)) {
				vectorPages = thisVector;
			}
		}
		return vectorPages;
	}

	private void debug(String message) {
	}
}
