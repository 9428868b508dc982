/*
 * Replaces every occurrence of a search string, recursing on the text after each match so that
 * inserted replacements are never rescanned.
 */
package conversion;

public class StringReplace
{
	public static String newstr = "";

	public static String replaceChar(String value, String searchString, String replaceWith)
	{
		int searchStringLength;
		int valueLength;
		valueLength = value.length();
		searchStringLength = searchString.length();
		newstr="";

		if (valueLength==0||searchStringLength==0)
		{
			return value;
		}

		int indexPosition = value.indexOf(searchString);
		if (indexPosition==-1) 
		{
			return value;
		}

		newstr = value.substring(0,indexPosition) + replaceWith;

		// Example: replacing "$x$" with "1" in "a$x$b$x$" gives "a1" plus the recursive result on
		// "b$x$", which is "b1".
		if(indexPosition + searchStringLength < valueLength)
		{
			newstr += replaceChar(value.substring(indexPosition + searchStringLength,valueLength),searchString,replaceWith);
			return newstr;
		}
		return newstr;
	}
}
