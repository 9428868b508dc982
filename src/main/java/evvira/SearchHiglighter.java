/*
 * Rewrites a page's HTML so that each search match is replaced by what getActualString builds from
 * the matched slice and a style. getSearchResult takes the search text in body and the page in
 * oldstring. "phrase" searches walk the matches directly, inside each title element or across the
 * page. "fullcontent" searches hand each title element or the whole page to addSearch, which
 * repeats the walk for each term. Each walk keeps a lowercased copy aligned with the text being
 * edited.
 */
package evvira;

import java.util.StringTokenizer;

public class SearchHiglighter {

    /**
     * Only the fullcontent whole-page branch uses this shared field; the other branches declare a
     * local tempstr that hides it.
     */
    public static String tempstr; // put temporary text str
    
    public static String getSearchResult(String body,String searchType,String searchScope, String category, String oldstring, String style) {
		body = body.replace('\r', ' ');
		if(searchType.equals("phrase")) {
			String tempstr = oldstring;
			oldstring = oldstring.toLowerCase();
			int indextemp1 = 0, indextemp2 = 0; // temp value
			// Tabs and line breaks are replaced the same way in both copies, so an index found in
			// the lowercased oldstring is used directly on tempstr.
			oldstring = oldstring.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
			tempstr = tempstr.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
			TestForSearchHighlight thisSHeight = new TestForSearchHighlight();
			if(searchScope.equals("title")) {
				String new_title = "";
				int i = 0,j=0,word_index =0,title_index=0;
				// Each <title ... </title> span is found in the lowercased copy and cut from
				// tempstr with the same indexes. i then moves past the closing tag, whose length
				// is 8.
				while(oldstring.indexOf("<title", i) != -1) {
					word_index =0;
					int begin = oldstring.indexOf("<title", i);
					int end = oldstring.indexOf("</title>", begin);
					i = end + 8;
					String title = tempstr.substring(begin, end + 8);
					String lowerTitle = title.toLowerCase();
					indextemp1 = 0; 
					title_index=0;
					String actual=thisSHeight.convertActual(lowerTitle);
					while(indextemp1<actual.length()){
						String term = thisSHeight.getHighlightedText(actual, body, indextemp1);
						term=term.trim();
						if(term.equals("")){
							break;
						}
						// indextemp1 tracks progress in the converted title and moves past the
						// term just found, so the next call looks further on.
						indextemp1 = actual.indexOf(term,indextemp1) + term.length();
						String search_trm =thisSHeight.convertVirtual(lowerTitle, term, word_index);
						search_trm =search_trm.trim();
						if(search_trm.trim().equals("")){
							break;
						}
						
						int size_phr = 0;
						String phr = "";
						boolean flag= true;
						while(flag){
							
							// Retries one character further while the match sits inside a tag,
							// that is, while the nearest "<" before it comes after the nearest
							// ">".
							word_index = title.indexOf(search_trm,word_index);
							flag=false;
							int last_open=title.lastIndexOf(">",word_index);
							int last_close=title.lastIndexOf("<",word_index);
							if(last_open<last_close){
								flag=true;
								word_index=word_index+1;
							}
							
						}
						title_index = lowerTitle.indexOf(search_trm, word_index);
						String my_str = thisSHeight.getActualString(title.substring(title_index, title_index+search_trm.length()).trim(),style);
						title = title.substring(0, title_index) + my_str + title.substring(title_index + search_trm.length());
						// The search resumes at the last character of the inserted text, and
						// lowerTitle is rebuilt so that later lowercase searches see the edited
						// title.
						word_index = title_index + my_str.length()-1;
						lowerTitle = title.toLowerCase();
						
					}
					tempstr = tempstr.substring(0, begin) + title + tempstr.substring(end + 8);
				}				

				return(tempstr);
			}
			else{
			 
			// Same walk over the whole page: indextemp1 advances through the converted page and
			// indextemp2 through the page being edited.
			String ori_const = thisSHeight.convertActual(oldstring);
			indextemp1=0;
			indextemp2 = 0;
			while(indextemp1<ori_const.length()){
				String term = " ";
				term = thisSHeight.getHighlightedText(ori_const, body, indextemp1);
				term=term.trim();
				if(term.equals("")){
					break;
				}
				String search_trm =thisSHeight.convertVirtual(oldstring, term, indextemp2);
				search_trm=search_trm.trim();
				if(search_trm.equals("")){
					break;
				}
				indextemp1 = ori_const.indexOf(term,indextemp1) + term.length();
				
				int size_phr = 0;
				String phr = "";
				boolean flag= true;
				while(flag){
					
					indextemp2=oldstring.indexOf(search_trm,indextemp2);
					indextemp2 = oldstring.indexOf(search_trm,indextemp2);
					flag=false;
					int last_open=oldstring.lastIndexOf(">",indextemp2);
					int last_close=oldstring.lastIndexOf("<",indextemp2);
					if(last_open<last_close){
						flag=true;
						indextemp2=indextemp2+1;
					}
					
				}
				
				String my_str = thisSHeight.getActualString(tempstr.substring(indextemp2, indextemp2+search_trm.length()),style);
				tempstr = tempstr.substring(0, indextemp2) + my_str + tempstr.substring(indextemp2 + search_trm.length());
				indextemp2 += my_str.length()-1;
				// Rebuilt after every insertion so that oldstring and tempstr stay aligned.
				oldstring=tempstr.toLowerCase();

			}
			return(tempstr);
			}
		}
		else if(searchType.equals("fullcontent")) {
			if(searchScope.equals("title")) {
				String tempstr = oldstring;	
				oldstring = oldstring.toLowerCase();
				int indextemp1 = 0, indextemp2 = 0; // temp value
				oldstring = oldstring.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
				tempstr = tempstr.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
				int i = 0;
				while(oldstring.indexOf("<title", i) != -1) {
					String title = "";
					int begin = oldstring.indexOf("<title", i);
					int end = oldstring.indexOf("</title>", begin);
					i = end + 8;
					title = tempstr.substring(begin, end + 8);	
					String tempold = title.toLowerCase();
					// Each title span is processed by addSearch on its own and written back over
					// the same range.
					title = addSearch(title,body, category, style);
							
					StringBuffer sbu = new StringBuffer(tempstr);
					sbu.replace(begin, end + 8, title);
					tempstr = sbu.toString();
				}
				return(tempstr);
			} else {
				tempstr = oldstring;				
				oldstring = addSearch(tempstr, body, category, style);				
				return(oldstring);
			}
		} else {
			return(oldstring);
		}

    }//getSearchResult.


    /**
     * Text before "<body" is set aside and prepended unchanged at the end, so only the part from
     * <body onward is rewritten. Without "<body", the whole string is processed.
     */
    public static String addSearch(String body, String terms, String category, String style) {
		String head = "";
		int index = body.indexOf("<body");
		if(index != -1){
			head = body.substring(0, index);
			body = body.substring(body.indexOf("<body"));
		}
		TestForSearchHighlight thisSHeight = new TestForSearchHighlight();
		String tempString = body.toLowerCase();
		String originalString = thisSHeight.convertActual(tempString);
		
		int indextemp1 = 0, indextemp2 = 0;
		// StringTokenizer splits the terms on whitespace, and offs and offs0 restart at 0 for each
		// term.
		StringTokenizer search = new StringTokenizer(terms);
		while(search.hasMoreTokens()) {					
			String searchTerm = "";
			String mainTerm = "";
			String searchOldString = "";
			searchTerm = search.nextToken();
			int offs = 0, offs0 = 0;
			String term ="";
			while(offs<originalString.length()){
				 term = thisSHeight.getHighlightedText(originalString, searchTerm, offs);
				term=term.trim();
				if(term.equals("")){
					break;
				}
				
					 searchOldString = thisSHeight.convertVirtual(tempString, term, offs0);
				
				
				
				searchOldString=searchOldString.trim();
				if(searchOldString.equals("")){
					break;
				}
				// originalString is computed once, so offs moves through unedited converted text.
				// offs0 indexes tempString, which is rebuilt after every insertion.
				offs = originalString.indexOf(term,offs)+term.length();
				boolean flag= true;
				while(flag){
					
					offs0 = tempString.indexOf(searchOldString,offs0);
					offs0 = tempString.indexOf(searchOldString, offs0);
					flag=false;
					int last_open=tempString.lastIndexOf(">",offs0);
					int last_close=tempString.lastIndexOf("<",offs0);
					if(last_open<last_close){
						flag=true;
						offs0=offs0+1;
					}
					
				}
								
				String mainTermToRepl = body.substring(offs0, offs0+searchOldString.length());
				String modifiedMainTerm = thisSHeight.getActualString(mainTermToRepl,style);
				body = body.substring(0, offs0) + modifiedMainTerm + body.substring(offs0 + searchOldString.length());
				// Skips past the inserted text, leaving only its last character in range of the
				// next search.
				offs0 += modifiedMainTerm.length()-1;
				tempString=body.toLowerCase();
			}
		}
		return new String(head + body);
		
    }//addSearch.
}//class SearchHiglighter.
