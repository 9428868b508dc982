/*
 * Marks search hits in HTML. convertActual turns markup into plain text with '&' written as "##".
 * convertVirtual maps a space-separated term in that form back to the stretch of the original HTML
 * that covers its words, including the tags and spaces between them. getActualString wraps such a
 * stretch in background-colour spans that close before every tag and reopen after it, so no span
 * crosses a tag. replaceChar swaps '&' and "##" in both directions, and debug discards every
 * message.
 */
package highlight;

import java.util.StringTokenizer;
import java.util.Vector;

/**
	 * Helpers for dynamic word-wise highlighting of text inside HTML.
	 */

public class HighlightTextBean
{
	/**
	 * getActualString() wraps the given HTML fragment in highlight spans of the given color,
	 * closing the span before each tag and reopening it after the tags.
	 */
	public String getActualString(String str,  String color)
	{
		try
		{
			debug("\n.......inside getActualString() method..........");
			int i=1;
			str="<span style=\"background-color: #"+color+"\">"+str;
			StringBuffer sb = new StringBuffer(str);
			// The opening span is placed first; start=5 makes the tag search skip that span's own
			// '<' at index 0.
			int start=5, j=1;
			while(i == 1)
			{
				// Each '<' found from start begins a run of tags: the span is closed just before
				// it and reopened after the whole run.
				int pos = str.indexOf("<",start);
				if(pos == -1)
				{
					str = str+"</span>";
					break;
				}
				else
				{
					sb.insert(pos,"</span>");
					str = sb.toString();
					// 7 is the length of "</span>", so j lands back on the '<' just found.
					j = pos+7;
					int inTag = 1;
					// skip the following spaces and tags
					while(inTag == 1)
					{
						// One space between tags is stepped over per pass, a '<' jumps past the
						// next '>', and the first other character ends the run.
						if(str.charAt(j) == ' ')
							j++;
						if(str.charAt(j) =='<')
							inTag = 1;
						else
							inTag = 0;
						if(inTag == 1)
							j=str.indexOf('>',j)+1;
						// When tags run to the end of the string, no span is reopened and none is
						// appended, so "a<b>" ends as "...a</span><b>".
						if (j >= str.length())
						{
							i = 0;
							break;
						}
					}
					if(i==1)
					{
						// With color "ff0", "a<b>c" becomes the span, "a", "</span><b>", a new
						// span, "c" and the final "</span>".
						sb.insert(j,"<span style=\"background-color: #"+color+"\">");
						str = sb.toString();
						// start moves past the new span's own '<', so the next search finds only
						// tags from the input.
						start = j+1;
					}
				 }
			}
			debug("\n...........getActualString() completed..............");
		}
		catch(Exception e)
		{
			// Any exception is printed, and the string as modified so far is returned.
			System.out.println("Exception in getActualString method of HighlightTextBean class : "+e);
		}
		return str;
	}

	/**
	 * convertVirtual() finds the words of the search term in the HTML string
	 * and returns the part of the HTML that covers them.
	 */

	public String convertVirtual(String str, String searchTerm)
	{
		// Matching starts at "<body" in the trimmed text; without it, from is -1, which
		// String.indexOf treats as 0, so the whole string is searched.
		return convertVirtual(str, searchTerm, str.trim().indexOf("<body"));
	}

	/**
	 * The same, with matching starting at index from of the trimmed string.
	 */
	public String convertVirtual(String str, String searchTerm, int from)
	{
		String returnString="";
		try
		{
			debug("\n.inside convertVirtual() method...htmlstr = "+str);
			// Undoes the "##" written by convertActual so the words can match the '&' in the HTML.
			searchTerm = replaceChar(searchTerm,"##","&");
			str = str.trim();
			String temp1="";
			Vector temp2 = new Vector();
			int startIndex = 0;
			int begIndex = 0;
			StringTokenizer tokenizeWords = new  StringTokenizer(searchTerm," ");
			while(tokenizeWords.hasMoreTokens())
				temp2.addElement( tokenizeWords.nextToken());

			int begMarker = from;
			int pos = 0;
			int temPos = 1;
			int chk=1;
			boolean match = false;
			String meshed = "";
			boolean abort = false;
			while(pos < temp2.size() )
			{
				if(match)
				{
					meshed = "";
					pos = 0;
				}
				match = false;
				chk = 1;
				temp1 = ((String)temp2.elementAt(pos)).trim();
				// Each word is looked up from begMarker; a word not found anywhere ends the search
				// with abort set and an empty result.
				begMarker = str.indexOf(temp1,begMarker);
				if( begMarker == -1)
				{
					abort = true;
					pos ++;
					break;
				}
				if(temPos == 1)
				{
					startIndex = begMarker;
					temPos = 0;
				}
				else
				{
					// the word does not follow the previous one: restart after the first match
					if(begMarker != begIndex)
					{
						pos = 0;
						match = true;
						// Retries the whole term from one character after the previous first-word
						// hit; match resets meshed and pos on the next pass.
						begMarker = startIndex+1;
						temPos = 1;
						meshed = "";
						continue;
					}
				}

				meshed = meshed + temp2.elementAt(pos) + " "  ;
				// begIndex moves past the word, then over spaces and whole tags, to the exact spot
				// where the next word must begin.
				begIndex = begMarker + temp1.length();
				while( chk == 1 && begIndex < str.length() )
				{
					if(str.charAt(begIndex) == ' ' )
						begIndex ++;
					else if(str.charAt(begIndex) == '<')
						begIndex = str.indexOf('>',begIndex)+1;
					else
						chk = 0;
				}
				if(pos==temp2.size()-1)
				{
					pos++;
					break;
				}
				// Searching from one before begIndex lets indexOf find the next word at begIndex;
				// a hit anywhere else fails the adjacency test and causes a retry.
				begMarker = begIndex-1;
				pos++;
			}
			// If the next '>' comes before the next '<', the match lies inside a tag and "" is
			// returned. For "<body><p>foo <b>bar</b> baz</p>" and "foo bar", startIndex is 9 and
			// begIndex 24, giving "foo <b>bar</b> " with the trailing space. An empty term also
			// gives "".
			if(str.indexOf("<", startIndex) > str.indexOf(">", startIndex))
			{
				debug("string searched is inside a tag");
				returnString =  "";
			}
			else if(abort)
			{
				debug("not found string searched = "+meshed);
				returnString = "";
			}
			else
				returnString = str.substring(startIndex, begIndex);
			debug("\n.........convertVirtual() method is completed............");
		}
		catch(Exception e)
		{
			System.out.println("Exception in convertVirtual method of HighlightTextBean class  "+e);
			// On an exception, the term itself is returned (with "##" already turned back to '&')
			// instead of an HTML fragment.
			return searchTerm;
		}
		return returnString;
	}

	/**
	 * replaceChar() replaces every occurrence of chr1 in str with chr2
	 */
	public String replaceChar(String str, String chr1, String chr2)
	{
		try{
			debug("........inside replace char method of HighlightTextBean.....");
			int pos1 = str.length();
			int strLen = chr1.length();
			String temp = "";
			// An empty str or an empty pattern returns str unchanged.
			if(pos1 == 0 || strLen == 0)
			{
				return str;
			}
			int pos = str.indexOf(chr1);
			if(pos == -1)
			{
				return str;
			}
			temp = str.substring(0,pos)+chr2;
			if(pos+strLen<pos1)
			{
				// Recurses on the remainder, so replacements run left to right without overlap:
				// ("a&b&", "&", "##") gives "a##b##". A match at the very end stops with temp.
				return temp + replaceChar(str.substring(pos+strLen,pos1),chr1,chr2);
			}
			debug("replaceChar method completed");
			return temp;
		}
		catch(Exception e)
		{
			System.out.println("Exception in replaceChar method of HighlightTextBean : "+e);
		}
		// Reached only after an exception, such as a null str, which is then returned as is.
		return str;
	}

	/**
	 * convertActual() strips the tags from the given paragraph and replaces '&' with "##"
	 */
	public String convertActual(String str)
	{
		try
		{
			String temp = "";
			int i=1;
			StringBuffer strBuffer = new StringBuffer();
			int start=0, j;
			while(i == 1 && start<str.length())
			{
				j = str.indexOf("<",start);
				if(j == -1)
				{
					strBuffer.append(str.substring(start));
					break;
				}
				else
				{
					strBuffer.append(str.substring(start,j));
					// Text before each '<' is kept and everything up to the next '>' is dropped,
					// so "a<b>c & d" becomes "ac & d".
					start=str.indexOf(">",j)+1;
				}

			}
			temp = strBuffer.toString();
			// '&' becomes "##", which convertVirtual turns back before matching.
			return replaceChar(temp,"&","##");
		}
		catch(Exception e)
		{
			System.out.println("Exception in convertActual method of HighlightTextBean : "+e);
			return str;
		}
	}

	/** Orders the elements of the vector by their string length (1 to 5 characters); longer ones are left out */

	public Vector sortVector(Vector checkList)
	{
		try
		{
			Vector stringOrder = new Vector();
			Vector tempVec = new Vector();
			Vector sVec = new Vector();
			for(int cn=0; cn<checkList.size(); cn++)
		    {
				// Each element becomes a string by concatenation, so a null element becomes
				// "null", of length 4.
				tempVec.addElement(checkList.elementAt(cn)+"");
		    }

			Vector tempVec1 = new Vector();
			Vector tempVec2 = new Vector();
			Vector tempVec3 = new Vector();
			Vector tempVec4 = new Vector();
			Vector tempVec5 = new Vector();
			// Strings of length 0 or over 5 fall into no bucket and are dropped, while order
			// within each length is kept: ["abc","x","hello!","de"] gives ["x","de","abc"].
			for(int cr=0; cr<tempVec.size(); cr++)
			{
				String vec = (String)tempVec.elementAt(cr);
				if(vec.length() == 1)
				    tempVec1.addElement(vec);

				if(vec.length() == 2)
				    tempVec2.addElement(vec);

				if(vec.length() == 3)
				    tempVec3.addElement(vec);

				if(vec.length() == 4)
				    tempVec4.addElement(vec);

				if(vec.length() == 5)
				    tempVec5.addElement(vec);
			}

			for(int sr=0; sr<tempVec1.size(); sr++)
		    {
				sVec.addElement(tempVec1.elementAt(sr));
		    }
			for(int sr2=0; sr2<tempVec2.size(); sr2++)
		    {
				sVec.addElement(tempVec2.elementAt(sr2));
		    }
			for(int sr3=0; sr3<tempVec3.size(); sr3++)
		    {
			    sVec.addElement(tempVec3.elementAt(sr3));
		    }
			for(int sr4=0; sr4<tempVec4.size(); sr4++)
		    {
		    	sVec.addElement(tempVec4.elementAt(sr4));
		    }
			for(int sr5=0; sr5<tempVec5.size(); sr5++)
		    {
			    sVec.addElement(tempVec5.elementAt(sr5));
		    }
		    stringOrder = sVec;
			return stringOrder;
		}
		catch(Exception e)
		{
			System.out.println("Exception in sortVector method of HighlightTextBean : "+e);
		}
		// Only an exception, such as a null checkList, returns the argument itself.
		return checkList;
	}

	public void debug(String str)
	{
		// Returns at once, so none of the debug calls in this class print anything.
		return;
	}
}
