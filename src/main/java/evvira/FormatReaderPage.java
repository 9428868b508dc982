/*
 * Prepares a stored book page for display. formatPage first calls loadBook, which reads
 * configuration and sets the static location and icon fields. It then fetches the page if needed,
 * applies highlighting and fills the stylesheet, media, bookmark-icon and annotation placeholders.
 * Finally it inserts a script tag near the head and can rename anchors. The static fields are
 * overwritten on every call and shared by all callers.
 */
package evvira;

import annotation.AnnotationManager;
import annotation.ShowAnnotation;

import bookmark.BookmarkManager;

import conversion.StringReplace;

import highlight.HighlightText;

import java.util.ResourceBundle;

public class FormatReaderPage {

	public static String x03Location=null;
	
	public static String userid = null;
	public static String userhome=null;
	public static String media=null;
	public static String css=null;
	public static String bookmarkTemplate=null;
	public static String annotationTemplate=null;
	public static String jsLocation=null;
	
	static ResourceBundle rb;

	public static void loadBook(String bookId, String localhost) {
		rb=ResourceBundle.getBundle("config.dxreadercd");
		x03Location=rb.getString("x03Location");
		String os = System.getProperty("os.name");
		// On macOS the book root is fixed at /DXREADER/x03/ instead of the configured x03Location.
		if(os.startsWith("Mac")){
			media = "file:///DXREADER/x03/"+bookId+"/m/";
			css = "file:///DXREADER/x03/"+bookId+"/"+bookId+"x03.css";
		}
		else{
		media = "file://"+x03Location+bookId+"/m/";
		css = "file://"+x03Location+bookId+"/"+bookId+"x03.css";
		}
		bookmarkTemplate = "<a href=\"Javascript:parent.addBookmark()\"><img src=\""+localhost+"icons/bmi.png\" alt=\"Edit Book Mark\" border=\"0\" /></a>";
		annotationTemplate = localhost+"icons/annotation_icon.gif";
		jsLocation = localhost.substring(0, localhost.lastIndexOf('/'));
		jsLocation = jsLocation.substring(0, jsLocation.lastIndexOf('/'));
		jsLocation += "/javascript/security.js";
	}

	public static String formatPage(String bookId, String filePath, String pageStr, String localhost, boolean preserve_a) {

		loadBook(bookId, localhost);
		
		String str = pageStr;
		// An empty pageStr means the page is read from the book's p.zip, using the part of
		// filePath after its first "$". Without a "$", the page stays empty.
		if (pageStr.equals("")) {
			str = "";
			
			if(filePath.indexOf("$")!=-1){
				str = PageRetrival.getPageContent(x03Location + bookId + "/p/" + filePath.substring(filePath.indexOf("$") + 1, filePath.length()));
			}
		}
		
		// From here on, filePath is the bare page name used for highlighting, bookmark lookup and
		// annotation lookup.
		if(filePath.indexOf("$")!=-1)
			filePath = filePath.substring(filePath.indexOf("$") + 1, filePath.length());
		str = HighlightText.getPageWithHighlighting(str, bookId, filePath);
		
		str = StringReplace.replaceChar(str, "$cssloc$", css);
		str = StringReplace.replaceChar(str, "$bmloc$", media);
		
		if (BookmarkManager.isBookmarkAdded(bookId, filePath))
			str = StringReplace.replaceChar(str, "${bmicon}", bookmarkTemplate);
		else
			str = StringReplace.replaceChar(str, "${bmicon}", "");
		
		str = ShowAnnotation.putAnnotationTag(str, AnnotationManager.getAnnotationContent(bookId, filePath));
		str = StringReplace.replaceChar(str, "<*****>", "$");
		str = StringReplace.replaceChar(str, "$annoiamge$", annotationTemplate);

		String pre = "";
		String post = "";
		int index = str.indexOf("<head");
		// A page without a head tag gets the script at its start.
		int scriptAt = index == -1 ? 0 : index + 6;
		// 6 is the length of "<head>", so the script goes right after a head tag that has no
		// attributes.
		pre = str.substring(0, scriptAt);
		pre = pre + "<script type=\"text/javascript\" src=\"" + jsLocation + "\"></script>";
		post = str.substring(scriptAt, str.length());
		str = pre + post;
		
		// Renaming a to aa keeps the markup, but browsers no longer render those elements as
		// links.
		if(!preserve_a) {
			str = StringReplace.replaceChar(str, "<a ", "<aa ");
			str = StringReplace.replaceChar(str, "<a>", "<aa>");
			str = StringReplace.replaceChar(str, "</a>", "</aa>");
		}
		return str;
	}

	public static void debug(String s) {
	}

}
