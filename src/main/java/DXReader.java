/*
 * Holds the reading state for one open book and serves page HTML and search results to a browser
 * page that calls these public methods. The constructor reads folder paths from the config bundle.
 * loadBook must run next, because it fills the static page list, book details and templates that
 * nearly every other method reads. Navigation methods only move currentPage and its one-step
 * backPage within pageNumbers. getPageContent then reads and formats that page, adds a footer,
 * writes the HTML to the single file at pageLocation and returns that path. Bookmark, annotation
 * and highlight calls pass bookid and currentPage to their managers. The search methods keep the
 * full hit list, a paging index and footer HTML in static fields between calls, and the last page
 * viewed per book is kept in a serialized Hashtable at logfilepath.
 */
import annotation.AnnotationManager;

import bookmark.BookmarkManager;

import conversion.ShowAllAnno;
import conversion.ShowAllBookMark;
import conversion.StringReplace;

import evvira.BookInfo;
import evvira.CreateSection;
import evvira.FormatReaderPage;
import evvira.PageRetrival;
import evvira.SearchHiglighter;

import highlight.HighLightManager;

import java.applet.Applet;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import sollatra.SollaTraServer;

/**
 * Almost all state is static, so every instance of this applet in one JVM shares the same open
 * book, current page and search session.
 */
public class DXReader extends Applet{

	/**
	 * Page name that navigation, rendering, bookmarks, annotations and highlights all key on;
	 * other methods change it and then getPageContent renders it.
	 */
	public static String currentPage = null;

	/**
	 * A one-step history only: each move stores the old currentPage here, and getBackPage swaps
	 * the two values.
	 */
	public static String backPage = null;

	/**
	 * Page names in reading order taken from the bookinfo data; index order alone decides next,
	 * previous, first and last.
	 */
	public static Vector pageNumbers = null;

	/**
	 * Chapter structure passed to CreateSection for section moves and chapter lookups.
	 */
	public static Vector allchap = null;

	public static String booktitle=null;;

	public static String copyright=null;;

	public static String author =null;;

	public static String publisher=null;;

	public static String metadata=null;;

	public static String paraid =null;;

	/**
	 * Maps a page name to a chapter name; search results use it to label a hit and fall back to
	 * the book title when it has no entry.
	 */
	public static Hashtable chaptername = null;

	public static Hashtable pageheaders = null;

	public static String bookid = null;

	/**
	 * Root folder of all book data, read from config; paths are built by plain concatenation such
	 * as x03Location+bookid+"/bookinfo", so the value must end with a separator.
	 */
	public static String x03Location = null;

	public static String media = null;

	public static String css = null;

	public static String bookmarkTemplate = null;

	public static String annotationTemplate = null;

	public static String codeBase = null;

	public static CreateSection aCreateSection = null;

	/**
	 * Every hit string from the latest search; the paging methods render slices of it by index.
	 */
	static Vector allSearch = null;

	/**
	 * Index just past the block of hits now shown. For example, after a quick search with 25 hits
	 * it is 10, and each "next" adds the page size.
	 */
	static int searchStartIndex  = 0;

	/**
	 * Paging links and total count HTML, rebuilt by each search or paging call and read afterwards
	 * through getSearchBottomFrame.
	 */
	static String searchBottomFrame ="" ;

	static SollaTraServer searchServer = null;

	/**
	 * finderType of the last advanced search, passed on to the highlighter by
	 * getAdvanceSearchResult.
	 */
	static String concept ="";

	/**
	 * "phrase" or "fullcontent", chosen in advanceSearchResult and put into each advanced result
	 * link.
	 */
	static String operation ="";

	/**
	 * Last HTML built by getPageContent; the search highlight methods read it and write a
	 * highlighted copy over the page file.
	 */
	public static String pageForSearch = null;

	/**
	 * bookid to last page map, serialized whole to logfilepath and reloaded whole from it.
	 */
	static Hashtable bookList = new Hashtable();

	static String logfilepath = null;

	static File logFile = null;

	ResourceBundle rb;

	/**
	 * One output file for every rendered page; each render overwrites it, and its path is what the
	 * caller gets back.
	 */
	String pageLocation = null;

	/**
	 * ResourceBundle.getBundle and getString throw MissingResourceException if the bundle or a key
	 * is missing, so construction fails then. The three manager setters run here so their file
	 * paths are ready before any bookmark, annotation or highlight call.
	 */
	public DXReader() {

		rb = ResourceBundle.getBundle("config.dxreadercd");
		x03Location = rb.getString("x03Location");
		pageLocation = rb.getString("PAGEPATH"); 
		logfilepath = rb.getString("LOGFILEPATH");
		logFile = new File(logfilepath);
		HighLightManager.setHighlightFilePath();
		BookmarkManager.setBookmarkFilePath();
		AnnotationManager.setAnnotationFilePath();
	}

	public String  getX03Location() {
		return x03Location;
	}

	/**
	 * Both paths are made canonical first, so ".." parts are resolved before the prefix test. A
	 * separator is appended to the base so that "/x03" does not match "/x03other". For example,
	 * base "/data/x03/" and path "/data/x03/../etc/bookinfo" becomes "/data/etc/bookinfo" and
	 * gives false. A null or empty base means the working directory, and an IOException gives
	 * false.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base == null || base.length() == 0 ? "." : base).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Tests only that something exists at the path, not that it is a readable file.
	 */
	public boolean chekViewFile(String filePath) {

		boolean check = false;
		File file = new File(filePath);
		if(file.exists())
			check =  true;
		return check;
	}

	public void loadBook(String bookid,String codeBasePath) {

		// The book id is rejected when the bookinfo path built from it would resolve outside
		// x03Location, for example an id holding "../". In that case no state changes.
		if(bookid == null || !isInsideFolder(x03Location, x03Location+bookid+"/bookinfo")) {
			debug("Invalid book id : "+bookid);
			return;
		}
		DXReader.bookid = bookid;
		Hashtable bookDetails = BookInfo.getBookDetails(x03Location+bookid+"/bookinfo");
		pageNumbers = (Vector)bookDetails.get("pages");
		// Vector.removeElement drops only the first "metadata" entry, so that name is not
		// reachable by page navigation.
		pageNumbers.removeElement("metadata");
		booktitle=(String)bookDetails.get("citationtitle");
		copyright=(String)bookDetails.get("citationcopyright");
		author=(String)bookDetails.get("citationcreator");
		publisher=(String)bookDetails.get("citationpublisher");
		allchap = (Vector)bookDetails.get("allchap");
		chaptername = (Hashtable)bookDetails.get("chapter");
		System.out.println("chaptername "+chaptername);
		metadata=(String)bookDetails.get("metadata");
		// The list must not be empty: elementAt(0) throws otherwise. Both currentPage and backPage
		// start on the first page, so getBackPage right after loading stays there.
		currentPage = pageNumbers.elementAt(0).toString();
		backPage = pageNumbers.elementAt(0).toString();
        // When os.name starts with "Mac", media and CSS URLs use a fixed root instead of
        // x03Location. isMacOS9 uses an exact match instead.
        if (System.getProperty("os.name").startsWith("Mac")) {
			media = "file:///DXREADER/x03/"+bookid+"/m/";
			css = "file:///DXREADER/x03/"+bookid+"/"+bookid+"x03.css";
		}
        else {
			media = "file://"+x03Location+bookid+"/m/";
			css = "file://"+x03Location+bookid+"/"+bookid+"x03.css";
		}
		// A trailing slash is added so the icon paths below can be appended directly.
		codeBase = codeBasePath+"/";
		bookmarkTemplate = "<a href=\"Javascript:parent.addBookmark()\"><img src=\""+codeBase+"icons/bmi.png\" alt=\"Edit Book Mark\" border=\"0\" /></a>";
		annotationTemplate = codeBase+"icons/annotation_icon.gif";
		debug("Image Location --------------------> "+annotationTemplate);
		aCreateSection = new CreateSection();

	}

	/**
	 * Takes either a page name or "page$fragment". For "p12$para5", the page becomes "p12" and the
	 * fragment "para5", and the returned file then scrolls to the element holding that fragment.
	 * The return value is the file path, not the HTML.
	 */
	public String getPageContent(String currentPage) {

		String pathFragment="";
		boolean includeFragment = false;
		String page = "";

		if(currentPage.indexOf("$")!=-1)
		{
			StringTokenizer pageValue = new StringTokenizer(currentPage,"$");
			while(pageValue.hasMoreTokens()) {
				currentPage = pageValue.nextToken();
				pathFragment = pageValue.nextToken();
				includeFragment  = true;
			}
		}
 
		try {
			// An unknown page name keeps the page already current, so the file is rebuilt for that
			// page.
			if(!pageNumbers.contains(currentPage)) {
				currentPage = this.currentPage;
			}
			// The local parameter hides the static field, so this.currentPage is the only way to
			// update the shared page here.
			this.currentPage = currentPage;
			
			// On first use this creates the log file, recording the current page, so
			// getLastViewedPage has something to read.
			if(!logFile.exists()) {
				savePageLocation();
			}
			 		
			page = PageRetrival.getPageContent(x03Location + bookid + "/p/" + this.currentPage);
			page = formatPage(page);
			if(includeFragment) { 
			
			int contentIndex = page.indexOf(pathFragment);
				if(contentIndex!= -1) {
				 // The anchor goes before the start of the tag that contains the fragment. For
				 // example, fragment at index 120 inside a tag that opens at 112 puts the anchor
				 // at 112.
				 int startIndex = page.lastIndexOf("<",contentIndex); 
				
				 if(startIndex!=-1) {
				     page = page.substring(0,startIndex) + "<a name=\"focushere\"></a>"+page.substring(startIndex,page.length());
				}
		    }
			
			// The focus call is inserted right after the opening brace of init(), so it runs first
			// when the page initialises.
			String tagToSearch = "function init(){";
			int index2 = page.indexOf(tagToSearch) + tagToSearch.length();
			page = page.substring(0,index2) + " addFocusToPage();" + page.substring(index2, page.length());			
			String functionTemplate = "function addFocusToPage() {window.location.href=\"#focushere\"; }";
			// Everything after "</body>" is dropped and rebuilt as the new script plus closing
			// tags. If a marker is missing, the exception is caught below and the page as changed
			// so far is still finished and written.
			String pageStartsWith = page.substring(0, page.indexOf("</body>"));
			functionTemplate = pageStartsWith + "<script>"+functionTemplate+"</script>";
			int lastPosition = functionTemplate.length();
						
			functionTemplate += "</body></html>";
			page = functionTemplate;
		}
		} catch (Exception exception) {
			System.out.println("Error in getPageContent method of DXReader : " );
			exception.printStackTrace();
		}

		page = StringReplace.replaceChar(addFooter(page),"###","&#");
		writePageToFile(page);
		pageForSearch = page;
		return pageLocation;
	}

	/**
	 * With both links, the footer links call parent.getPrevPage and parent.getNextPage.
	 */
	public String addFooter(String content) {
 
		String template = "<table border=\"0\"" 
		            + "width=\"100%\"" 
		            + " style=\"border-top-style: solid; border-top-width: 1px; border-top-color: #000000; margin-top: 30px; margin-bottom: 20px;\""
		            + " cellpadding=\"5\" cellspacing=\"0\" class=\"footer\" align=\"center\"><tr><td><p><font face=\"arial\" size=\"1\"><b>${copyright}, ${publisher} </b></font></p></td><td align=\"right\""
		            + " width=\"75\"><p><b><font face=\"arial\" size=\"2\"><a href=\"javascript:parent.getPrevPage();\"><<</a>&#160;&#160; <a href=\"javascript:parent.getNextPage();\">>></a></font></b></p>" 
		            + "</td></tr></table>";

		String nextLink = "<table border=\"0\"" 
		            + "width=\"100%\"" 
		            + " style=\"border-top-style: solid; border-top-width: 1px; border-top-color: #000000; margin-top: 30px; margin-bottom: 20px;\""
		            + " cellpadding=\"5\" cellspacing=\"0\" class=\"footer\" align=\"center\"><tr><td><p><font face=\"arial\" size=\"1\"><b>${copyright}, ${publisher} </b></font></p></td><td align=\"right\""
		            + " width=\"75\"><p><b><font face=\"arial\" size=\"2\"><a href=\"javascript:parent.getNextPage();\">>></a></font></b></p>" 
		            + "</td></tr></table>";
		            
		 String prevLink = "<table border=\"0\"" 
		            + "width=\"100%\"" 
		            + " style=\"border-top-style: solid; border-top-width: 1px; border-top-color: #000000; margin-top: 30px; margin-bottom: 20px;\""
		            + " cellpadding=\"5\" cellspacing=\"0\" class=\"footer\" align=\"center\"><tr><td><p><font face=\"arial\" size=\"1\"><b>${copyright}, ${publisher} </b></font></p></td><td align=\"right\""
		            + " width=\"75\"><p><b><font face=\"arial\" size=\"2\"><a href=\"javascript:parent.getPrevPage();\"><< </a></font></b></p>" 
		            + "</td></tr></table>";
		   
		   // Footer choice: index 0 gets only a next link and the last index only a previous link.
		   // In a one-page book both tests match and the second wins, giving prevLink. A page not
		   // in the list gives -1 and keeps both links.
		   int pageNumber = pageNumbers.indexOf(currentPage);
		   String footer = template;
		   if(pageNumber ==0) {
		     footer  = nextLink;
		   }
		   
		   if(pageNumber ==pageNumbers.size()-1) {
		       footer = prevLink;
		   }
		   footer = StringReplace.replaceChar(StringReplace.replaceChar(footer,"${copyright}",copyright),"${publisher}",publisher);
		   // The footer goes before the last "</span>"; content without one is returned with no
		   // footer.
		   int position = content.lastIndexOf("</span>");
		   if(position!=-1) {
		       content = content.substring(0,position)+footer+content.substring(position,content.length());
		   }
		    return content;
	}

	/**
	* Method to write page content to the page file
	*/

	public void writePageToFile(String htmlContent) {

		try {
			// Only the title tags are removed; the text between them stays.
			htmlContent = StringReplace.replaceChar(htmlContent, "<title>", "");
			htmlContent = StringReplace.replaceChar(htmlContent, "</title>", "");
			// String.getBytes uses the platform default charset, so the file's encoding depends on
			// the machine.
			byte []  allDataBuffer = htmlContent.getBytes();
			FileOutputStream fo = new FileOutputStream(pageLocation);
			fo.write(allDataBuffer, 0, allDataBuffer.length);
			fo.close();

		}
		catch (Exception ex) {
			System.out.println("Error in writePageToFile method of DXReader : ");

		}
	}

	/**
	 * Unlike getPageContent, this returns the HTML itself, leaves currentPage and the page file
	 * alone, and uses a footer with no navigation links.
	 */
	public String getValueAddedMedia(String pageName) {


		String footerTemplate = "<table border=\"0\" cellpadding=\"5\" cellspacing=\"0\" class=\"footer\" align=\"center\">"
						+"\t<tr><td><p><font face=\"arial\" size=\"1\"><b>${copyright}, ${publisher} </b></font></p></td><td align=\"right\">"
						+"<p><b><font face=\"arial\" size=\"2\"></font></b></p></td></tr></table>";

		// The page name is rejected when it would resolve outside the book's "p" folder, for
		// example "../bookinfo". The method then returns an empty string.
		if(pageName == null || !isInsideFolder(x03Location + bookid + "/p/", x03Location + bookid + "/p/" + pageName)) {
			debug("Invalid page name : "+pageName);
			return "";
		}
		String page = PageRetrival.getPageContent(x03Location + bookid + "/p/" + pageName);
		page = formatPage(page);
		page = StringReplace.replaceChar(page,"$header$",""); //no header for value added media
		String footer = StringReplace.replaceChar(StringReplace.replaceChar(footerTemplate,"${copyright}",copyright),"${publisher}",publisher);

		int position = page.lastIndexOf("</span>");
		if(position!=-1) {
			page = page.substring(0,position)+footer+page.substring(position,page.length());
		}
		page = StringReplace.replaceChar(page,"###","&#");
		return page;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	/**
	 * Swaps the two pages and returns the new current one. For example, back=p3 and current=p5
	 * gives p3 and leaves back=p5, so a second call returns p5. Nothing is rendered here.
	 */
	public String getBackPage() {
		String lastBackPage = this.backPage;
		this.backPage = this.currentPage;
		currentPage = lastBackPage;

		return currentPage;
	}


	/**
	 * Returns the page part of "page$fragment", for example "p12$para5" gives "p12". Input without
	 * "$" comes back unchanged.
	 */
	public String removePointer(String pageNumber) {

		String page = "";
		if(pageNumber.indexOf("$")!=-1) {
			StringTokenizer pageValue = new StringTokenizer(pageNumber,"$");
			while(pageValue.hasMoreTokens()) {
				page = pageValue.nextToken();
				String position  = pageValue.nextToken();
			}
		}else {
			return pageNumber;
		}
		return page;
	}

	/**
	 * Changes state only. On the last page, or when currentPage is not in the list, both pages
	 * stay as they are.
	 */
	public String getNextPage() {

		debug("getNextPage called");
		try {
			int pageNumber = pageNumbers.indexOf(currentPage);

			if(pageNumber != -1) {

				if (pageNumber + 1 == pageNumbers.size()) {
					return currentPage;
				}
				this.backPage = this.currentPage;
				currentPage = pageNumbers.elementAt(pageNumber+1).toString();
			}

		} catch (Exception exception) {
			System.out.println("Error in getNextPage method of DXReader : " +exception);
		}
		return currentPage;
	}

	public boolean isFirstPage(){
		if(pageNumbers.indexOf(currentPage) == 0)
			return true;
		else
			return false;
	}

	public boolean isLastPage() {
		if(pageNumbers.indexOf(currentPage) == (pageNumbers.size() - 1))
			return true;
		else
			return false;
	}

	/**
	 * A section result equal to the current page counts as no further section, the same test
	 * getNextSection uses before moving.
	 */
	public boolean isLastSection() {
		if(aCreateSection.getSectionPage(currentPage, allchap,"next").equals(currentPage))
			return true;
		else
			return false;
	}

	public boolean isFirstSection() {
		if(aCreateSection.getSectionPage(currentPage, allchap,"prev").equals(currentPage))
			return true;
		else
			return false;
	}

	/**
	 * Mirror of getNextPage: on the first page nothing changes, including backPage.
	 */
	public String getPrevPage() {

		debug("getPreviousPage called");
		try {
			int pageNumber = pageNumbers.indexOf(currentPage);

			if(pageNumber != -1) {

				if (pageNumber == 0) {
					return currentPage;
				}
				this.backPage = this.currentPage;
				currentPage = pageNumbers.elementAt(pageNumber-1).toString();
			}

		} catch (Exception exception) {
			System.out.println("Error in getPreviousPage method of DXReader : " +exception);
		}
		return currentPage;
	}

	/**
	 * backPage is updated only when the section lookup really moves, so at the last section the
	 * history is kept.
	 */
	public String getNextSection() {

		debug("getNextSection called");
		try {

			String nextPg = aCreateSection.getSectionPage(currentPage, allchap,"next");
			if(!nextPg.equals(currentPage)){
				this.backPage = this.currentPage;
				currentPage = nextPg;
			}
		} catch (Exception exception) {
			System.out.println("Error in getNextSection method of DXReader : " +exception);
		}
		return currentPage;
	}

	public String getPrevSection() {

		debug("getPrevSection called");
		try {

			String prevPg = aCreateSection.getSectionPage(currentPage, allchap,"prev");
			if(!prevPg.equals(currentPage)){
				this.backPage = this.currentPage;
				currentPage = prevPg;
			}
		} catch (Exception exception) {
			System.out.println("Error in getPrevSection method of DXReader : " +exception);
		}
		return currentPage;

	}

	/**
	 * Unlike getPrevPage, this always overwrites backPage, even when already on the first page.
	 */
	public String getFirstPage() {

		debug("getFirstPage called");
		try {
			this.backPage = this.currentPage;
			currentPage = pageNumbers.elementAt(0).toString();
		} catch (Exception exception) {
			System.out.println("Error in getFirstPage method of DXReader : " +exception);
		}
		return currentPage;
	}

	public String getLastPage() {

		debug("getLastPage called");
		try {
			this.backPage = this.currentPage;
			currentPage = pageNumbers.elementAt(pageNumbers.size()-1).toString();
		} catch (Exception exception) {
			System.out.println("Error in getLastPage method of DXReader : " +exception);
		}
		return currentPage;
	}

	/**
	 * Trims before the lookup, so " p12 " matches "p12"; a null argument throws
	 * NullPointerException.
	 */
	public boolean doesExists(String number) {

		number = number.trim();
		if(pageNumbers.contains(number))
			return true;
		else
			return false;
	}

	/**
	 * Formats for the shared currentPage and codeBase, so callers move currentPage first when
	 * rendering a new page.
	 */
	public String formatPage(String page) {

		page = FormatReaderPage.formatPage(bookid, currentPage, page, codeBase, true);
		return page;
	}

	public boolean isBookmarkAdded() {

		return BookmarkManager.isBookmarkAdded(bookid, currentPage);
	}

	public boolean isBookBookmarked(){

		boolean isBookmark = false;
		try {
			isBookmark = BookmarkManager.isBookBookmarked(bookid);
		}
		catch (Exception ex) {
			System.out.println("Exception occured in isBookBookmarked() method of DXReader.java"+ex);
		}
		return isBookmark;
	}

	public String getAllBookmarks() {

		String allBookmarks = "";
		Hashtable allBookmarkHash = BookmarkManager.getAllBookmarks(bookid);
		debug("\n allBookmarkHash = " +allBookmarkHash );

		allBookmarks = ShowAllBookMark.getTemplate(allBookmarkHash, booktitle, author, publisher, copyright);

		allBookmarks = StringReplace.replaceChar(allBookmarks,"<*****>","$");
		return allBookmarks;
	}

	public void deleteBookmark() {

		BookmarkManager.deleteBookmark(bookid, currentPage);
	}

	public void addBookmark(String content) {

		debug("ADDING NEW BOOKMARKS>>>>>>>");
		BookmarkManager.addBookmark(bookid, currentPage, content);
	}

	/**
	 * The stored text is cut at its first "$", and the literal "null" becomes empty. "###" becomes
	 * "&#", and "<*****>" becomes "$" only at the end, so those restored dollar signs are not cut.
	 */
	public String getBookmarkContent() {

		String content = BookmarkManager.getBookmarkContent(bookid, currentPage);
		debug("CONTENT = "+content);
		if(content.indexOf("$")!=-1) {
			content = content.substring(0,content.indexOf("$"));
		}
		if(content.equals("null")) {
			content = "";
		}
		if(content.indexOf("###")!=-1) {
			content = StringReplace.replaceChar(content,"###","&#");
		}
		if(content.indexOf("$br$")!=-1) {
			content = StringReplace.replaceChar(content,"$br$","\n");
		}
		content = StringReplace.replaceChar(content,"<*****>","$");
		return content;
	}

	public void addAnnotation(String paraId, String placement, String content) {

		AnnotationManager.addAnnotation(bookid, currentPage, paraId, placement, content);
	}

	public void deleteAnnotation(String paraId) {

		AnnotationManager.deleteAnnotation(bookid, currentPage, paraId);
	}

	/**
	 * The manager's "nopara" reply means no annotation for this paragraph and becomes an empty
	 * string. Otherwise the text after the first "$" is dropped, as for bookmarks.
	 */
	public String getParaAnnotation(String paraId) {

		String content = AnnotationManager.getParaAnnotation(bookid, currentPage, paraId);
		if(content.equals("nopara")) {
			content = "";
		}
		else {
			if(content.indexOf("$")!=-1)
				content = content.substring(0,content.indexOf("$"));
		}
		content = StringReplace.replaceChar(content,"<*****>","$");
		return content;
	}

	public String getAllAnnotations() {

		String annotations = "";
		Hashtable allAnnotaionHash = AnnotationManager.getAllAnnotations(bookid);
		annotations = ShowAllAnno.getTemplate(allAnnotaionHash, booktitle, author, publisher, copyright);

		annotations = StringReplace.replaceChar(annotations,"<*****>","$");
		return annotations;
	}

	public boolean isAnnotationAdded() {

		boolean isAnnotate = false;
		try {
			isAnnotate = AnnotationManager.isAnnotationAdded(bookid);
		}
		catch (Exception ex) {
			System.out.println("Exception occured in isAnnotationAdded() method of DXReader.java"+ex);
		}
		return isAnnotate;
	}

	public String getBookId() {
		return bookid;
	}

	public void addHighLight(String textID, String color) {

		HighLightManager.addHighLight(bookid, currentPage, textID, color);
	}

	public void deleteHighLight(String textID){

		HighLightManager.deleteHighLight(bookid, currentPage, textID);
	}

	/**
	 * These getters convert the shared field itself, so later readers see the converted text.
	 * Repeat calls change nothing, since "&#" holds no "###".
	 */
	public String getMetadata() {
		metadata = StringReplace.replaceChar(metadata,"###","&#");
		return metadata;
	}

	public String getBookTitle(){
		booktitle = StringReplace.replaceChar(booktitle,"###","&#");
		return booktitle;
	}

	public String getBookAuthors(){
		author = StringReplace.replaceChar(author,"###","&#");
		debug("Author : "+author);
		return author;
	}

	public void debug(String message) {
		System.out.println("@DXReader :  " +message);
	}
 
	/**
	 * The server is built once and reused. If construction fails, searchServer stays null, and the
	 * search call that follows throws inside its own try and returns an empty list.
	 */
	public void getSearchIndex() {

		try{
			if(searchServer == null) {
				searchServer = new SollaTraServer();
			}
			
		}
		catch(Exception ex){
			System.out.println ("\n Error in loading search index  at getSearchIndex() " + ex);
		}

	}


	/**
	 * Quick search with a fixed page size of 10 hits. The last two elements of the raw result are
	 * joined into searchIndex, which every result link and the Next link carry back. The elements
	 * before them are passed to getInstallment as the range 0 to size()-2. For example, 23 hits
	 * render hits 0 to 9 with a Next link and leave searchStartIndex at 10.
	 */
	public String quickSearchResult(String criteria,String type,String finderType,String operator,String spacify,String iterator,int intentNo,String queryName) {

		getSearchIndex();
		String resultList = "";
		searchBottomFrame = "";
		searchStartIndex = 0;
		String noOfResults = "10";
		try{
		
			allSearch = null;
			
			Vector s_getResult  = searchServer.s_getResult(criteria.trim(), type.trim(), finderType.trim(), operator.trim(), spacify.trim(), 
			iterator, 1, queryName,"0") ;
			
			allSearch 		= searchServer.getInstallment(s_getResult,0,s_getResult.size()-2,type,"","1","0",finderType) ;
 			
			String searchIndex = "";
			searchIndex = (String)s_getResult.elementAt(s_getResult.size()-2);
			searchIndex += (String)s_getResult.lastElement();

			int 				resultCount 	= allSearch.size();
			String 				hrefStr 	= "";

		    // Ten or fewer hits fit on one page: all are rendered, the footer shows only the
		    // total, and searchStartIndex stays 0.
		    if(resultCount <= 10) {
				
			 	for(int i = 0; i < resultCount; i++) {
			 	
		 			hrefStr = getHrefStr((String)allSearch.elementAt(i), searchIndex);
		 			resultList = resultList + hrefStr;
		 		}
		 		
		 		searchBottomFrame += "<table border=\"0\" width=\"100%\"><tr><td width=\"30%\"><td>";
				searchBottomFrame += "<td width=\"70%\" align=\"right\"><font size='2'><b>Total Results&#160;:&#160;" + resultCount +"</b></font></td></tr></table>";
		    	return resultList;
		    }
			
		
			for(int i = 0; i < 10; i++) { 
				 
		    	hrefStr = getHrefStr((String)allSearch.elementAt(i), searchIndex);
		    	resultList = resultList + hrefStr;
			
			} 
		
			searchBottomFrame += "<table border=\"0\" width=\"100%\"><tr><td width=\"30%\"><a href =\"javascript:parent.getNavigationResults('next','"+noOfResults+"','"+searchIndex+"')\">Next</a><td>";				
			searchBottomFrame += "<td width=\"70%\" align=\"right\"><font size='2'><b>Total Results&#160;:&#160;" + resultCount +"</b></font></td></tr></table>";
			searchStartIndex =  searchStartIndex + Integer.parseInt(noOfResults);
			
		} catch(Exception ex) {
			System.out.println("\n Error in quickSearchResult " + ex);
		}
		return resultList;
	}


	/**
	 * Builds one result line from a hit string that must contain "Title" before "Page". The page
	 * name is the text from 18 characters after "Page" to the end, the link text is everything
	 * before "Title", and the title runs from "Title" up to "Page". When chaptername has an entry
	 * for the page, the label "Title" becomes "Recipe" and the chapter name fills "$booktitle$";
	 * otherwise the book title does.
	 */
	private String getHrefStr(String str, String searchStr) {
		
		String hrefStr = "";
		String imageUrl = "";
		String pgnum ="";
		pgnum = str.substring(str.indexOf("Page")+18,str.length());
		Vector chap =aCreateSection.getChapterPages(pgnum,allchap);
		String bookName = "";
		if(chap.size()>0) {
			bookName = (String) chap.elementAt(0);
		}

		bookName=(String)chaptername.get(pgnum);

		boolean isRecipe = true;
		if(bookName==null || bookName.equals("")) {
			bookName = booktitle;
			isRecipe = false;
		}

		bookName = "<b>"+bookName+"</b>";
		String result =str.substring(0,str.indexOf("Title"));
	
		result = "<a href=\"javascript:parent.opener.searchResults('"+pgnum+"','"+searchStr+"')\">"+result+"</a>";
		
		String title = str.substring(str.indexOf("Title"),str.indexOf("Page"));
		str= "<p style=\"font-family: verdana; margin-top: 6px; margin-bottom: 6px; font-size: 90%; color: #000000;\"> <span style=\"color:#022B6E; font-size:90%;\">"+result+"<span>"+title+" "+"Page:</b> "+pgnum+"</p>"; 
		
		if(isRecipe){
			str = StringReplace.replaceChar(str,"Title","Recipe");
		}

		str = StringReplace.replaceChar(str,"$booktitle$",bookName);
		return str;
	}

	/**
	 * The second parameter is the searchIndex string from the links, not a count, and is
	 * lowercased before use. Forward example with 25 hits and step 10: from start 10, 15 remain,
	 * more than 10, so hits 10 to 19 render with both links and start becomes 20. The next call
	 * has 5 left, renders 20 to 24 with only Previous, and start becomes 30.
	 */
	public String getNavigationResult(String nextOrPrev, String noOfResults, String noOfResultsPerPage) {

		String searchIndex 		= "";
		searchIndex 			= noOfResults ;
		searchIndex 			= searchIndex.toLowerCase();
		String hrefStr 			= "";
		String remResult 		= "";
		String pgNos 			= "";
		int resultCount = 0;
		int remLength 	=	0;
		
		try {
			resultCount = allSearch.size();
			searchBottomFrame = "";
			int stepValue = Integer.parseInt(noOfResultsPerPage);
			if(nextOrPrev.equals("next")){
			
				// When searchStartIndex has reached or passed the total, remLength stays 0:
				// nothing renders, yet start still grows by one step.
				if(resultCount > searchStartIndex) {
					remLength = resultCount - searchStartIndex;
				}
				
				if(remLength<= stepValue) {
					
				 	for(int i = searchStartIndex; i < (searchStartIndex + remLength); i++) {
				 	
		 				hrefStr = getHrefStr((String)allSearch.elementAt(i), searchIndex);
			 			remResult = remResult + hrefStr;
				 	
				 	}
				 	searchBottomFrame += "<table border=\"0\" width=\"100%\"><tr><td width=\"20%\"><a href =\"javascript:parent.getNavigationResults('prev','"+stepValue+"','"+searchIndex+"')\">Previous</a></td>";
				 	searchBottomFrame += "<td width=\"80%\" align=\"right\"><font size='2'><b>Total Results&#160;:&#160;" + resultCount +"</b></font></td></tr></table>";				
				 }
				 else if(remLength> stepValue) {
					 	
					 for(int i=searchStartIndex; i< (searchStartIndex+stepValue); i++) {
					 	
		 				hrefStr = getHrefStr((String)allSearch.elementAt(i), searchIndex);
			 			remResult = remResult + hrefStr;
				 	
					 }		

				searchBottomFrame += "<table border=\"0\" width=\"100%\"><tr><td width=\"20%\"><a href =\"javascript:parent.getNavigationResults('prev','"+stepValue+"','"+searchIndex+"')\">Previous</a></td>";
				searchBottomFrame += "<td width=\"20%\"><a href =\"javascript:parent.getNavigationResults('next','"+stepValue+"','"+searchIndex+"')\">Next</a></td>";		
				searchBottomFrame += "<td width=\"60%\" align=\"right\"><font size='2' ><b>Total Results&#160;:&#160;" + resultCount +"</b></font></td></tr></table>";
				}
				searchStartIndex =  searchStartIndex + stepValue;
			}
			else {
				// Going back keeps searchStartIndex one step past the first hit shown. From 30,
				// start becomes 20 and hits 10 to 19 render with both links. From 20, hits 0 to 9
				// render with only Next. At exactly one step, start stays and hits 0 to 9 render
				// again.
				int  startValue = 0;
				
				if(searchStartIndex == stepValue) {
					startValue = 0;
				}
				else {
					searchStartIndex =  searchStartIndex - stepValue; 
					startValue = searchStartIndex - stepValue;
				}
				
				for (int i=startValue;i< searchStartIndex;i++) {
				
					hrefStr = getHrefStr((String)allSearch.elementAt(i), searchIndex);
	 				remResult = remResult + hrefStr;
				
				}
			
			   if(startValue >= stepValue) {
			   	
			   		searchBottomFrame += "<table border=\"0\" width=\"100%\"><tr><td width=\"20%\"><a href =\"javascript:parent.getNavigationResults('prev','"+stepValue+"','"+searchIndex+"')\">Previous</a></td>";
					searchBottomFrame += "<td width=\"20%\"><a href =\"javascript:parent.getNavigationResults('next','"+stepValue+"','"+searchIndex+"')\">Next</a></td>";		
			   	}
			   else {
			   
			   		searchBottomFrame += "<table border=\"0\" width=\"100%\"><tr><td width=\"20%\"><a href =\"javascript:parent.getNavigationResults('next','"+stepValue+"','"+searchIndex+"')\">Next</a></td>";				
				}
					searchBottomFrame += "<td width=\"60%\" align=\"right\"><font size='2' ><b>Total Results&#160;:&#160;" + resultCount +"</b></font></td></tr></table>";
			}
		}
		catch(Exception ex) {
			System.out.println("Exception occured in getNavigationResult() "+ex);
			ex.printStackTrace();
		}
		return remResult;
	}
	
	public String getSearchBottomFrame() {
		return searchBottomFrame;
	}


    /**
     * Moves straight to the hit's page with backPage set. getPageContent writes the plain page,
     * then the highlighted copy of pageForSearch overwrites the same file, so the returned path
     * shows the highlights.
     */
    public String getQuickSearchResult(String pageNum ,String search) {
		String current ="";
		
				backPage = currentPage;
				currentPage 	= pageNum;
				getPageContent(currentPage);
				String searchedString =  SearchHiglighter.getSearchResult(search.toLowerCase(), "fullcontent", "", "off", pageForSearch, "ffccff");
				writePageToFile(searchedString);
		
		 return pageLocation;
    }
     

	/**
	 * The noOfResult argument is really a search type: "Phrase" (any case) picks phrase mode, and
	 * it is also passed as the second search argument. The search is limited to this book's id,
	 * and the page size comes from noOfResultsPerFrame instead of the fixed 10.
	 */
	public String advanceSearchResult(String criteria,String noOfResult, String type,
		String finderType,String operator,String spacify,int intentNo,String queryName,String noOfResultsPerFrame) {
		
		debug("OPERATOR IN ADVANCE SEARCH RESULT : " + noOfResult);
		if(noOfResult.equalsIgnoreCase("Phrase")){
		
			operation = "phrase";
		
		} else {
		
			operation = "fullcontent";
		
		}
		
		concept = finderType;

		searchStartIndex = 0;
		getSearchIndex();
		String resultList = "";
		searchBottomFrame	=	"";
		try{
		
			allSearch = null;
			
			Vector s_getResult  = searchServer.s_getResult(criteria.trim(), noOfResult.trim(), type.trim(), finderType.trim(), bookid.trim(), spacify, 
			1, queryName,"0");
			 
			allSearch 		= searchServer.getInstallment(s_getResult,0,s_getResult.size()-2,noOfResult,"","1","0",type);
			String searchIndex = "";
			
			searchIndex = (String)s_getResult.elementAt(s_getResult.size()-2);
			searchIndex += (String)s_getResult.lastElement();
			
			int 				resultCount 	= allSearch.size();
			String 				hrefStr 	= "";
			 	
		    if(resultCount <= Integer.parseInt(noOfResultsPerFrame)) {
				for(int i = 0; i < resultCount; i++) {
			 	
			 		hrefStr = getAdvHrefStr((String)allSearch.elementAt(i), searchIndex, spacify, operation);
			 		resultList = resultList + hrefStr;
		 		
		 		}
		 		searchBottomFrame += "<table border=\"0\" width=\"100%\"><tr><td align=\"right\" width=\"50%\">";
		 		searchBottomFrame += "<font size='2' ><b>Total Results&#160;:&#160;" + resultCount +"</b></font></td></tr></table>";
		    	return resultList;
		    }
		
		    for(int i = 0; i < Integer.parseInt(noOfResultsPerFrame); i++) {
				// A failure on a single hit is ignored, so a bad or missing entry just leaves that
				// line out.
				try { 
					hrefStr = getAdvHrefStr((String)allSearch.elementAt(i), searchIndex, spacify, operation);
					resultList = resultList + hrefStr;
				} catch(Exception exception) { }
			
			}
			
		 	searchBottomFrame += "<table border=\"0\" width=\"100%\"><tr><td width=\"20%\"><a href =\"javascript:parent.getNavigationResults('next','"+Integer.parseInt(noOfResultsPerFrame)+"','"+searchIndex+"')\">Next</a></td>";				
		 	searchBottomFrame += "<td width=\"80%\" align=\"right\"><font size='2' ><b>Total Results&#160;:&#160;" + resultCount +"</b></font></td></tr></table>";
		 	searchStartIndex =  searchStartIndex + Integer.parseInt(noOfResultsPerFrame);
		    
		    return resultList;
			
		} catch(Exception ex) {
		
			System.out.println ("\n Error in advanceSearchResult()  " + ex);
			ex.printStackTrace();
		
		}
		 return resultList;
	}
	
	/**
	 * Same parsing as getHrefStr, but the link calls parent.opener.advSearchResults and also
	 * carries spacify and operation.
	 */
	private String getAdvHrefStr(String str, String searchIndex, String spacify, String operation) {
		
		String hrefStr = "";
		String imageUrl = "";
		String pgnum ="";
		pgnum = str.substring(str.indexOf("Page")+18,str.length());
		Vector chap =aCreateSection.getChapterPages(pgnum,allchap);
		String bookName = "";
		if(chap.size()>0) {
			bookName = (String) chap.elementAt(0);
		}
		bookName=(String)chaptername.get(pgnum);
		boolean isRecipe = true;
		if(bookName ==null ||bookName.equals("")) {
			bookName = booktitle;
			isRecipe = false;
		}

		bookName = "<b>"+bookName+"</b>";
		String result =str.substring(0,str.indexOf("Title"));
		result = "<a href=\"javascript:parent.opener.advSearchResults('"+pgnum+"','"+searchIndex+"','"+spacify+"','"+operation+"')\">"+result+"</a>";
		String title = str.substring(str.indexOf("Title"),str.indexOf("Page"));
		str= "<p style=\"font-family: verdana; margin-top: 6px; margin-bottom: 6px; font-size: 90%; color: #000000;\"> <span style=\"color:#022B6E; font-size: 90%;\">"+result+"<span>"+title+" "+"Page : </b>"+pgnum+"</p>";
		if(isRecipe)
			str = StringReplace.replaceChar(str,"Title","Recipe");
		str = StringReplace.replaceChar(str,"$booktitle$",bookName);
		return str;
	}
	
	/**
	 * The parameter concept hides the field; the field (the last finderType) and this parameter
	 * are both passed to the highlighter, and fragment is passed as the mode argument.
	 */
	public String getAdvanceSearchResult(String pagenumber, String searchStr, String concept,String fragment) {
		
		String current ="";
		debug("IN getAdvanceSearchResult ----------");
		debug("\npagenumber="+pagenumber);

		debug("\nsearchStr="+searchStr);

		debug("\nsteming="+concept);

				backPage = currentPage;
				currentPage 	= pagenumber;

				getPageContent(currentPage);
				String advanceSearchRes = SearchHiglighter.getSearchResult(searchStr.toLowerCase(), fragment, this.concept, concept, pageForSearch, "ffccff");
				
				writePageToFile(advanceSearchRes);
			
		 return pageLocation;
	}

	/**
	 * If no log exists, the current state is saved first; then the whole map is read back in place
	 * of bookList. A book with no entry falls back to the first page. Any failure returns an empty
	 * string.
	 */
	public String getLastViewedPage() {

		String returnPage = "";
		try {

			if(!logFile.exists()) {
				savePageLocation();
			}
			
			FileInputStream fin = new FileInputStream(logfilepath);
			
			ObjectInputStream ois = new ObjectInputStream(fin);
			bookList = (Hashtable)ois.readObject();
			fin.close();
			debug(bookList+"" + " & bookid is" +bookid);
			if(bookList.get(bookid) != null) {
				returnPage = bookList.get(bookid).toString();
			}
			if(returnPage.equals("")) {
				returnPage = pageNumbers.elementAt(0).toString();
			}
			debug("Last Viewed Page "+returnPage);
		}
		catch(Exception ex) {
			System.out.println("Exception in getLastViewedPage method of DXReaderApplet.java " +ex);
		}

		return returnPage;
	}

	/**
	 * Writes the whole map each time, replacing the file. Hashtable.put throws
	 * NullPointerException for a null bookid or page; that is caught here and no file is written.
	 */
	public void savePageLocation() {

		 try {
			bookList.put(bookid,currentPage);
		
			FileOutputStream file = new FileOutputStream(logfilepath);
			ObjectOutputStream out = new ObjectOutputStream(file);
			out.writeObject(bookList);
			out.flush();
			file.close();
		
		} catch(Exception exception) {
		
			System.out.println("Exception occured in savePageLocation " +exception);
	
		}
	}

	public boolean  isMacOS9 () {
		boolean isMac  = false;
		// An exact, case-insensitive match on "MAC OS", so a name such as "Mac OS X" does not
		// match.
		if ( System.getProperty("os.name").equalsIgnoreCase("MAC OS")) {
			return true;
		}
		return isMac;
	}

}
