package highlight;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

// Builds the page with highlighting, replacing text according to the biblio, page and text id
public class HighlightText
	{
		
		/**
		 * Method and data flow 
		 * getTextHash(highLightHash,bibid,pageid)
		 * 
		 */

		public static String getPageWithHighlighting(String pageHash,String bibid, String pageid)
		{
			try {
			String recordData ="";
			String color = "";
			String start = "";
			String length = "";
			
			// Without a highlight file the page is returned unchanged.
			if (!HighLightManager.getHighlightFile().exists()) {
				return pageHash ;
			}
			else
			{
				debug("GOT THE HIGHLIGHT FILE");
				HighlightTextBean obj = new HighlightTextBean();
				Hashtable highLightHash = HighLightManager.gethighLightHash();
				Hashtable textBock = getTextHash(highLightHash,bibid,pageid) ;

				
				Vector vec = new Vector(); // holds the second token of each record, used as start index
				Vector posVec = new Vector(); // holds "third token@#!first token" for each record
				
				if(!textBock.isEmpty())
					{
					
					for(Enumeration textEnum = textBock.keys();textEnum.hasMoreElements();)
						{ 
						String textId = (String)(textEnum.nextElement());
						recordData = (String)textBock.get(textId);
						
						// Each record is "color$start$length". Fewer than three tokens throws
						// NoSuchElementException, and the handler returns the page.
						StringTokenizer strToken = new StringTokenizer(recordData,"$");
						while(strToken.hasMoreTokens())
							{
							color = (String) strToken.nextElement();
							start = (String) strToken.nextElement();
							length = (String) strToken.nextElement();
							posVec.addElement(length+"@#!"+color);
							vec.addElement(start);
							}// strToke while
						}//while
					}//if 
				
				Vector sortedvec=new Vector();
				/**
				 * for rearranging index length and the text from highlight file in ascending order
				 * 
				 */
				for(int r=0;r<vec.size();r++){
					String str = vec.elementAt(r)+""; //SortVec.sortVector arranges the numeric strings in ascending order
				sortedvec.addElement(str);
				}
				 // Highlights are applied in ascending start order so the shift from earlier
				 // insertions can be added to later starts.
				 sortedvec = SortVec.sortVector(sortedvec);
				
				Vector sortedtxt=new Vector();
				for(int r=0;r<sortedvec.size();r++){
					// Each sorted start is mapped back by indexOf; a mapped record is then blanked,
					// so records sharing a start resolve to one each.
					int recordIndex = vec.indexOf(sortedvec.elementAt(r)+"");
					sortedtxt.addElement(posVec.elementAt(recordIndex));
					vec.setElementAt("", recordIndex);
				}

				Vector startindex=new Vector(); 
				Vector word=new Vector();
				int actualStartIndex = 0;
				int actualLength = 0; 
				String actualWord; String phtml = ""; 
				int shift = 0, shiftCount = 0; 
				
				/**
				 * Only the stored start index and length are used. If the start index does not hit
				 * the stored word, it is moved back until the word is found, and the highlight is
				 * inserted there.
				 */

				for(int l=0; l<sortedvec.size(); l++)
					{
					String temp = sortedtxt.elementAt(l).toString().trim(); //get the index length
					int index = temp.indexOf("@#!");
					String temp1 = temp.substring(0,index); //this contains length of word 
					String highlightColor = temp.substring(index+3);
					
					actualLength = Integer.parseInt(temp1);
					
					String tmpStart =sortedvec.elementAt(l)+"";
					
					int shift1 = Integer.parseInt(tmpStart);
					// A start of -1 means the text was not found when saved; only this record is
					// skipped.
					if(shift1 == -1){
						continue;
					}
					if(shift==1){ 
						// Example: with shiftCount 2, a stored start of 300 becomes 394.
						shift1=shift1+(47*shiftCount); //shift the start by the markup added by earlier highlights
					}
			     	actualStartIndex=shift1;
						
					phtml = "";
					actualWord = "";
					
					int flag=1; // cleared once the stored word is found
					// The word file is reread for every record.
					Vector wordVec = HighLightManager.getwordVec();
					String required_substring="";
					int n = actualStartIndex ;
					// Steps back from the start until the slice of the stored length is a saved
					// virtual string; going below index 0 throws, and the handler returns the page
					// with the highlights applied so far.
					while(flag==1){
						 required_substring=pageHash.substring(n, n+actualLength);
						
						 if(wordVec.contains(required_substring)){
							flag = 0;
						 }
						 else{
							 n--;
						 }
					}
					
					int searchCount = n;
					String firstHalf = pageHash.substring(0, searchCount);
					String secondHalf = pageHash.substring(searchCount + actualLength);
					String actualWordToEncloseinFont  = pageHash.substring(searchCount,searchCount+actualLength);
					
					String highlightedhtml = obj.getActualString(actualWordToEncloseinFont, highlightColor);
					pageHash = firstHalf + highlightedhtml + secondHalf;
					shift = 1;
					// Only the inserted markup counts, not the word: a 47-character span adds 1.
					shiftCount = shiftCount + ( (highlightedhtml.length() - actualLength) / (46) ) ;
				
					} //M for
					return pageHash;
			}
			}
				catch (Exception e)
				{
					System.out.println("Exception in getPageWithHighlighting method of HighlightText class  = " + e);
					e.printStackTrace();
					return pageHash;
				}
			}//method ends
		
		/**
		 *  Method to return the hashtable corresponding to the bibid and page id that is got from highlight file
		 * @param htHighLightData highlight data of all books
		 * @param bibid book id
		 * @param pageid page id
		 * @return the text hashtable of the page, empty if none exists
		 */

		public static Hashtable getTextHash(Hashtable htHighLightData, String bibid, String pageid)
			{
				// Never returns null: a missing book or page yields an empty table.
				Hashtable textBock= new Hashtable();
				if(htHighLightData.containsKey(bibid))
					{
						Hashtable htForBID = (Hashtable) htHighLightData.get(bibid);
						if(htForBID.containsKey(pageid))
							{
								textBock = (Hashtable)htForBID.get(pageid);
								if(textBock.isEmpty())
									{
										return textBock;
									}
								else
									{
										return textBock;	
									} 
							}
					}
				return textBock;
			}
			
			
			
		
		private static void debug(String message)
			{
			} 
	
	}// class
