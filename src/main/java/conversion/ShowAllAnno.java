package conversion;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ShowAllAnno extends StringReplace
{
	public static String getTemplate(Hashtable alldetails,String booktitle, String author, String publisher, String copyright)
	{
		String outerTemplate = "<html>"+
		"<head><title>DX Reader - Annotations List</title></head>"+
		"<body>"+
		"<table border=\"0\" width=\"100%\" cellpadding=\"5\" cellspacing=\"0\" style=\"border-top: solid; border-top-width: 1px; border-top-color: #000000; border-bottom: solid; border-bottom-width: 1px; border-bottom-color: #000000;\"><tr><td><p><font face=\"arial\" size=\"2\"><b>${booktitle}</b></font></p></td></tr></table>"+
		"<div id=\"main\" style=\"text-align: left; width: 100%; border: solid 0px #000000; overflow: auto; height: 330; \" >"+
		"$value$"+
		"</div>"+
		"<table border=\"0\" width=\"100%\" cellpadding=\"5\" cellspacing=\"0\" style=\"border-top: solid; border-top-width: 1px; border-top-color: #000000; border-bottom: solid; border-bottom-width: 1px; border-bottom-color: #000000; margin-top: 1em;\"><tr><td><p><font face=\"arial\" size=\"2\"><b>${author} ${publisher}</b> ${copyright}</font></p></td></tr></table>"+
		"</body>"+
		"</html>";
		
		// ${booktitle} is left in each entry here and is filled only when the whole outer page is
		// processed below.
		String commentTemplate = "<p style=\"margin-bottom: 0px; margin-top: 8px;\"><font face=\"arial\" size=\"2\">${comment}</font><br /><font face=\"arial\" size=\"1\"><b>Title:</b> ${booktitle}, <a href=\"javascript:opener.fromTOC('${pageno}');\"><b>Page:</b> ${pageno}</a>, ${date}</font></p>";
		
		String tempto = "";
		String indivAnno = "";
		String subTotal = "";
		Hashtable annotationVal = null;

		// Hashtable key order is unspecified, so pages, and the entries within a page, come out
		// unsorted.
		Enumeration enu = alldetails.keys();

		while(enu.hasMoreElements())
		{
			tempto = "";
			
			String pageno = (String) enu.nextElement();
			annotationVal = (Hashtable)alldetails.get(pageno);
			Enumeration innerEnu = annotationVal.keys();

			while(innerEnu.hasMoreElements())
			{
				indivAnno = "";
				String time = (String) innerEnu.nextElement();
				
				String key2 = (String)annotationVal.get(time);
				// Each value must hold at least three dollar-separated fields. StringTokenizer
				// skips empty fields, so "$x$d" yields only two tokens and the third nextToken
				// throws NoSuchElementException.
				StringTokenizer stk = new StringTokenizer(key2,"$");
				String comment = stk.nextToken();
				String reftext = stk.nextToken();
				comment = addNewLine(comment);
				String date = stk.nextToken();
				indivAnno = replaceChar(commentTemplate,"${comment}",comment);
				indivAnno = replaceChar(indivAnno,"${date}",date);
				indivAnno = replaceChar(indivAnno,"${pageno}",pageno);
				tempto = tempto + indivAnno;
			}
			subTotal = subTotal + tempto;
		}

		// $value$ is replaced first, so the next call fills the ${booktitle} placeholders inside
		// the inserted entries together with the header's.
		outerTemplate = replaceChar(outerTemplate,"$value$",subTotal);
		outerTemplate = replaceChar(outerTemplate,"${booktitle}",booktitle);
		outerTemplate = replaceChar(outerTemplate,"${copyright}",copyright);
		outerTemplate = replaceChar(outerTemplate,"${author}",author);
		outerTemplate = replaceChar(outerTemplate,"${publisher}",publisher);
		// Runs last so that any ### in the comments or book details becomes &#.
		outerTemplate = replaceChar(outerTemplate,"###","&#");

		return outerTemplate;
		
	}

    /**
     * Trims s, then emits <br> for each carriage return or line feed and &nbsp; for each space,
     * copying all other characters. "a b\r\nc" becomes "a&nbsp;b<br><br>c".
     */
    public static String addNewLine(String s)
    {
	int crlftemp1 = 0;
	int crlftemp2 = 32;

	String templine = s.trim();
	int linelength = templine.length();
	String newLine = "";
	for(int i = 0;i<linelength;i++)
	{
	    char ch = templine.charAt(i);
	    if(ch == '\r' || ch == '\n')
	    {
		crlftemp2 = crlftemp1 + 32;
		newLine = newLine + "<br>";
		crlftemp1 = crlftemp2;
	    }
	    else if(ch == ' ')
		newLine = newLine + "&nbsp;";
	    else
		newLine = newLine + ch;
	}
	return newLine;
    }
}
