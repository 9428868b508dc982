/*
 * Maintains a user-assembled book of pages drawn from several source books, and saves it between
 * runs as serialized Hashtables. It serves the formatted pages and a table of contents to the
 * reader. addPageToCustomBook and deletePageFromCustomBook edit each book's page map and its
 * insertion-order list, then rewrite both files. getCustomBookPages reads them back into
 * pageNumbers and tocVector, which the navigation, header and TOC methods index. Nearly all state
 * is static and shared by every instance, and loadBook swaps in the book details that later calls
 * rely on, so getCustomBookPages or getTOC must run before paging, content or TOC calls.
 */
import conversion.StringReplace;

import evvira.BookInfo;
import evvira.CreateSection;
import evvira.FormatReaderPage;

import java.applet.Applet;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class CustomBook extends Applet
{
    /**
     * Position to return to in getBackPage; each successful move stores the page it left here.
     */
    public static String  backPage         = null;
    /**
     * Page key in the form bookid$pageid, or the bare "titlePage" when the caller is on the title
     * page; set by getPageContent and the navigation methods.
     */
    public static String  currentPage      = null;
    /**
     * One entry per readable page in reading order: element 0 is "titlePage$" followed by the
     * title-page HTML, and the rest are bookid$pageid keys, with every page of a stored chapter
     * listed separately.
     */
    public static Vector  pageNumbers      = null;
    /**
     * Built alongside pageNumbers but with one entry per stored item: a whole chapter appears once
     * as bookid$[p1, p2] and a single page as "pageid : booktitle". Its indices therefore do not
     * line up with pageNumbers.
     */
    public static Vector  tocVector        = null; 
    /**
     * Chapter structure of the book last loaded by loadBook, handed to CreateSection to find
     * chapter and section pages.
     */
    public static Vector  allchap          = null;

    /**
     * Root folder of the source books; loadBook appends bookid/bookinfo, and getCustomBookPages
     * expects the path to contain "x03".
     */
    public static String  x03Location        = null;
    public static String  custombookfilepath = null;
    public static String  userpreffilepath   = null;
    public static String  booktitle          = null;
    public static Hashtable chaptername = null;

    
    static File customBookFile     = null;
    static File userPrefFile       = null;
    static File sequenceFile        = null;
    
    /**
     * Maps bookid to a Hashtable whose entries are either pageid -> pageid for a single page, or
     * first-page-id -> Vector of page ids for a whole chapter; serialized to customBookFile.
     */
    static Hashtable customBookHash = null;
    /**
     * Maps bookid to the Vector of that book's keys in the order they were added, since Hashtable
     * enumeration has no order; serialized to sequenceFile.
     */
    static Hashtable sequenceHash = null;    
    /**
     * Working copies for the one book currently being edited or listed; overwritten on each book
     * switch.
     */
    static Vector sequence = null;
    static Hashtable bookidHash     = null;
    static Hashtable userPrefHash   = null;
    /**
     * Details of the book last passed to loadBook; addFooter reads its footer template from here.
     */
    static Hashtable bookDetails    = null;
    static CreateSection crSection  = null;
    
    
    static String titlePage         = null;
    static String codeBase          = null;
    /**
     * Set once getCustomBookPages finds the custom book file. After that getTOC does not rebuild,
     * so later edits appear only when getCustomBookPages is called directly.
     */
    static boolean isPagesVectorPopulated = false;
    /**
     * Labelled page list of the chapter last found by checkForChapter.
     */
    static Vector chapterVec = null;
    
    public static String copyright   = null;
    public static String author      = null;
    public static String publisher   = null;
    public static String rbfooter     = null; // Reader book pages footer text

    
    String bookid = null;
    /**
     * Looked up from config.dxreadercd on the classpath for each new instance; the constructor
     * copies its paths into the static fields.
     */
    ResourceBundle  rb = ResourceBundle.getBundle("config.dxreadercd");

    
    /**
     * Must run before any static helper, since the read and write helpers use the File fields set
     * here; each new instance re-points them for the whole class.
     */
    public CustomBook()
    {
        x03Location         = rb.getString("x03Location");
        custombookfilepath  = rb.getString("CUSTOMBOOKFILEPATH");
        userpreffilepath    = rb.getString("USERPREFFILEPATH");
        customBookFile      = new File(custombookfilepath);
        userPrefFile        = new File(userpreffilepath);
        sequenceFile       = new File(rb.getString("SEQUENCEFILEPATH").trim());
        crSection           = new CreateSection();
        debug("Custom Book loaded");
    }

    /**
     * Replaces the shared book details, chapter list, citation title and footer template with
     * those of bookid; every later use of allchap, booktitle or rbfooter sees the last book
     * loaded.
     */
    private void loadBook(String bookid)
    {
      	this.bookid  = bookid;
        bookDetails  = BookInfo.getBookDetails(x03Location + bookid + "/bookinfo");
        allchap      = (Vector)bookDetails.get("allchap");
        booktitle    = (String)bookDetails.get("citationtitle");
        rbfooter        = (String)bookDetails.get("rbfooter");
        debug("CUSTOM BOOK BOOKID-------------"+bookid);
    }
    
    /**
     * Returns the HTML for page key cpage and makes it the current page; relies on pageNumbers and
     * codeBase from getCustomBookPages.
     */
    public String getPageContent(String cpage)
    {
        
        currentPage   = cpage;
        String contentToDisplay = "";
        // Any key starting with "title" returns the stored title-page HTML: element 0 of
        // pageNumbers minus everything up to and including its first "$".
        if(currentPage.startsWith("title"))
        {
            String pgNo = (String)pageNumbers.elementAt(0) ;
            contentToDisplay = pgNo.substring((pgNo.indexOf("$")+1),pgNo.length());
            return contentToDisplay;
        }
        else
        {
            String strFormattedPage = "";
            String strRawPage = "";
            String strCurrBookId = "";
            // Text before the first "$" is the bookid; a key without "$" makes indexOf return -1
            // and substring throw.
            strCurrBookId = currentPage.substring(0,currentPage.indexOf("$"));
                
            // Loading the book here sets the footer template and chapters that addFooter and the
            // section methods then use.
            loadBook(strCurrBookId);
            strFormattedPage = FormatReaderPage.formatPage(strCurrBookId, cpage, strRawPage, codeBase, false);

            // add chapter name header and galley footer
            String strPgNo= currentPage.substring((currentPage.indexOf("$")+1),currentPage.length());
            // The header shows the position in pageNumbers and the footer shows the page id after
            // "$". For example, "b1$p7" at index 3 gets "NB - 4" in the header and p7 in the
            // footer.
            strFormattedPage = addHeader(strFormattedPage, cpage);
            strFormattedPage = addFooter(strFormattedPage, strPgNo);

            debug("FINAL PAGE TO BE DISPLAYED ______"+strFormattedPage);
            return strFormattedPage;
        }
    }
    
  /**
   * Builds a banner from the title in the user preferences and the 1-based position of strCurrPage
   * in pageNumbers, then splices it in just after the end of the first <span ...> tag. The title
   * entry holds index 0, so the first book page is numbered 2; a page not in the list is numbered
   * 0.
   */
  public String addHeader(String strFormattedPage, String strCurrPage){
      String strRBTitle = "";
      String strPageno = "";
    int pageno = pageNumbers.indexOf(strCurrPage);
    pageno += 1;
    strPageno = Integer.toString(pageno);
    strRBTitle = getRBTitle();
    String strTemp = "<span class=\"galley\"><table width=\"100%\" border=\"0\"><tr><td align=\"left\" valign=\"top\"><span style=\"font-size: 9pt; font-family: arial; color: #0000ff;\"><i>${RBTitle}</i></span></td><td align=\"right\" valign=\"top\"><span style=\"font-size: 9pt; font-family: arial; color: #ff0000;\">NB - ${RBPageno}</span></td></tr></table></span>";
    strTemp = StringReplace.replaceChar(strTemp, "${RBPageno}", strPageno);
    strTemp = StringReplace.replaceChar(strTemp, "${RBTitle}", strRBTitle);

    // If the page has no "<span", indexOf gives -1 and the search for ">" starts at 0, so the
    // banner follows the first tag of any kind. With no ">" at all, posInsert is -1 and the banner
    // goes at the very start.
    int posInsert = strFormattedPage.indexOf(">", strFormattedPage.indexOf("<span"));
    String part1 = strFormattedPage.substring(0,posInsert+1);
    String part2 = strTemp;
    String part3 = strFormattedPage.substring(posInsert+1, strFormattedPage.length());

    strFormattedPage = part1+part2+part3;
    // Book text writes "###" where the HTML numeric reference prefix "&#" is needed; swapping
    // after the splice covers the banner too.
    strFormattedPage = StringReplace.replaceChar(strFormattedPage, "###", "&#");
    return strFormattedPage;
}

  /**
   * Places the current book's footer, with ${pageno} set to pgno, just before the page's last
   * closing span.
   */
  public String addFooter(String finalPage, String pgno){
    // The template is re-read on every call because the replacement below overwrites the shared
    // rbfooter; reusing it would leave no ${pageno} to fill on the next page.
    rbfooter = (String) bookDetails.get("rbfooter");
    rbfooter = StringReplace.replaceChar(rbfooter, "${pageno}",pgno);
    rbfooter = StringReplace.replaceChar(rbfooter, "###", "&#");
    // A page with no </span> is returned without a footer.
    int lastIndex = finalPage.lastIndexOf("</span>");
    if(lastIndex != -1){
        String part1 = finalPage.substring(0, lastIndex);
        String part2 = rbfooter;
        String part3 = finalPage.substring(lastIndex, finalPage.length());
        finalPage = part1 + part2 + part3;
    }
    return finalPage;
}

    public String getCurrentPage()
    {
        return currentPage;
    }
    
    /**
     * Swaps backPage and currentPage, so two calls in a row return the reader to where they
     * started.
     */
    public String getBackPage()
    {
        String temp = backPage;
        backPage    = currentPage;
        currentPage = temp;   
        return currentPage;
    }
    
    /**
     * Moves to the next entry of pageNumbers; any failure is printed and currentPage is returned
     * unchanged.
     */
    public String getNextPage()
    {
        debug("getNextPage called");
        try
        {
            // From the bare title key the next page is element 1, the first book page; a book with
            // no pages throws there and the catch leaves the position as it was.
            if(currentPage.equals("titlePage"))
            {
                backPage    = currentPage;
                currentPage = pageNumbers.elementAt(1).toString();
                return currentPage;
            }

            // A key not in pageNumbers (index -1) leaves currentPage unchanged.
            int indexOfCurrentPage = pageNumbers.indexOf(currentPage);
            debug("Current Page="+currentPage+"  pageNumbers="+pageNumbers+"   indexOfCurrentPage= "+indexOfCurrentPage);
           
            if(indexOfCurrentPage != -1)
            {
                if(indexOfCurrentPage + 1 == pageNumbers.size())
                {
                }
                // On the last page elementAt throws after backPage has already been set to the
                // current page; the catch prints the error and currentPage is returned unchanged.
                backPage    = currentPage;
                currentPage = pageNumbers.elementAt(indexOfCurrentPage + 1).toString();
            }
        }
        catch (Exception e)
        {
            System.out.println("Error in getNextPage method of DXReader : "+e);
        } 
        return currentPage;
    }
    
    /**
     * Moves to the previous entry of pageNumbers, with failures printed and currentPage returned
     * unchanged.
     */
    public String getPrevPage()
    {
        debug("getPreviousPage called");
        try
        {
            if(currentPage.equals("titlePage"))
            {
                backPage    = currentPage;
                // From the bare title key it moves to element 0, the full titlePage$<html> entry.
                currentPage = pageNumbers.elementAt(0).toString();

                return currentPage;
            }
            int indexOfCurrentPage = pageNumbers.indexOf(currentPage);
            
            if(indexOfCurrentPage != -1)
            {
                backPage    = currentPage;
                // From element 0, elementAt(-1) throws and the catch leaves currentPage as it was.
                currentPage = pageNumbers.elementAt(indexOfCurrentPage - 1).toString();

            }
            
        }
        catch (Exception e)
        {
            System.out.println("Error in getPreviousPage method of DXReader : "+e);
        }
        return currentPage;
    }
    
    /**
     * Asks CreateSection for the next section's page id within allchap and prefixes the current
     * bookid; the move is recorded only when the result differs. allchap is whatever loadBook last
     * set, so the current page's book should already be loaded by getPageContent.
     */
    public String getNextSection()
    {
        debug("getNextSection called");
        try
        {
            // Pages are "bookid$pageid", and the chapters of the page's book hold the page ids.
            String book = currentPage.substring(0,currentPage.indexOf("$")+1);
            // With no "$", indexOf+1 is 0, so book is empty and the whole key is passed as the
            // page id.
            String sectionName = book + crSection.getSectionPage(currentPage.substring(book.length()),allchap,"next");
            if(!sectionName.equals(currentPage))
            {
                backPage    = currentPage;
                currentPage = sectionName;
            }
        }
        catch (Exception e)
        {
            System.out.println("Error in getNextSection method of DXReader : "+e);
        }
        return currentPage;
    }
    
    /**
     * Same steps as getNextSection, asking CreateSection for the "prev" section instead.
     */
    public String getPrevSection()
    {
        debug("getPrevSection called");
        try
        {
            // Pages are "bookid$pageid", and the chapters of the page's book hold the page ids.
            String book = currentPage.substring(0,currentPage.indexOf("$")+1);
            String sectionName = book + crSection.getSectionPage(currentPage.substring(book.length()),allchap,"prev");
            if(!sectionName.equals(currentPage))
            {
                backPage    = currentPage;
                currentPage = sectionName;
            }
        }
        catch (Exception e)
        {
            System.out.println("Error in getPrevSection method of DXReader : "+e);
        }
        return currentPage;
    }
    
    public boolean addPageToCustomBook(String bookid,String pageid,boolean isChapter)
    {
        // Loads the book so allchap is ready for getChapterPages.
        loadBook(bookid);
        int pageIndex = 0;
        int chapterIndex = 0;
        // Both maps are read when the custom book file exists. The sequence file itself is not
        // checked, and a failed read returns whatever sequenceHash held before.
        if(customBookFile.exists()) 
        {
            customBookHash  = getCustomBookHash();
            sequenceHash = getSequenceHash();
        }
        else
        {
            customBookHash  = new Hashtable();
            sequenceHash = new Hashtable();
        }
        if(customBookHash.containsKey(bookid))
        {
            bookidHash = (Hashtable)customBookHash.get(bookid);
            System.out.println("sequenceHash "+sequenceHash);
            sequence   = (Vector)sequenceHash.get(bookid);
        }
        else 
        {
            bookidHash = new Hashtable();
            sequence   = new Vector();
        }
        if(bookidHash.containsKey(pageid))
        {
            if(bookidHash.get(pageid) instanceof Vector)
                chapterIndex++;
            else
                pageIndex++;
        }
        // A single page is stored once; adding the same pageid again changes nothing but still
        // rewrites the files.
        if(!isChapter)
        {
            if(!bookidHash.containsKey(pageid))
            {
                bookidHash.put(pageid,pageid);
                sequence.addElement(pageid);

            }
        }

        else
        {
            // A chapter is stored under its first page id, with the full page Vector minus
            // "metadata". Adding it again replaces the Vector without duplicating the sequence
            // entry, and an empty page list makes elementAt(0) throw uncaught.
            Vector chapVector = crSection.getChapterPages(pageid, allchap);
            chapVector.removeElement("metadata");
            String firstPage  =  chapVector.elementAt(0).toString();
            bookidHash.put(firstPage,chapVector);
            if(!sequence.contains(firstPage))
                sequence.addElement(firstPage);
        }
        // Both files are rewritten on every call, and true is returned even if a write fails,
        // because the write helpers only print errors.
        customBookHash.put(bookid,bookidHash);
        sequenceHash.put(bookid,sequence);
        writeCustomBookFile();
        writeSequenceFile();
        return true;
    } // End of addPageToCustomBook() method


    /**
     * pageIndex is 1-based like getPageIndex, so the entry used is pageNumbers[pageIndex-1]. For
     * example, getPageIndex returns 5 for the page at index 4, and passing 5 deletes that page.
     */
    public boolean deletePageFromCustomBook(int pageIndex,boolean isChapter)
    {   
        String bookid = "";
        String pageid = "";
        // This lookup and loadBook sit outside the try, so an out-of-range pageIndex throws to the
        // caller instead of returning false.
        String actualPage = getActualPageNo(pageIndex-1);
        // Keys are split at the first "$"; a key without "$" leaves both ids empty.
        if(actualPage.indexOf("$")!=-1)
        {
            bookid =  actualPage.substring(0,actualPage.indexOf("$"));
            pageid =  actualPage.substring(bookid.length()+1,actualPage.length());
        }
        loadBook(bookid);
        try
        {
            if(customBookFile.exists()) 
            {
                customBookHash  = getCustomBookHash();
                sequenceHash = getSequenceHash();
            }
            else
            {
               customBookHash  = new Hashtable();
               sequenceHash = new Hashtable();
            }
            if(customBookHash.containsKey(bookid))
            {
                bookidHash = (Hashtable)customBookHash.get(bookid);
                sequence   = (Vector)sequenceHash.get(bookid);
            }
            else 
            {
                bookidHash = new Hashtable();
                sequence   = new Vector();
            }
            // For a chapter, the id is mapped to the chapter's first page, which is its key in
            // both the map and the sequence.
            if(isChapter)
            {
                Vector chapVector = crSection.getChapterPages(pageid, allchap);
                chapVector.removeElement("metadata");
                pageid  =  chapVector.elementAt(0).toString();
            }
            // A page that is not a key may sit inside a stored chapter, so it is removed from
            // every chapter Vector holding it, and the chapter entry stays even if emptied.
            // Deleting a chapter's first page as a single page takes the else branch and removes
            // the whole chapter.
            if(!isChapter && !bookidHash.containsKey(pageid)) 
            {
                // it can be one of the sub page of the chapter
                Enumeration keys = bookidHash.keys();
                while(keys.hasMoreElements()) 
                {
                    String key = (String)keys.nextElement();
                    Object obj = bookidHash.get(key);
                    if (obj instanceof Vector)
                    {
                        Vector pages = (Vector)obj;
                        if (pages.contains(pageid))
                        {
                            pages.removeElement(pageid);
                            sequence.removeElement(pageid);
                        }
                    }
                }
            }
            else
            {
                bookidHash.remove(pageid);
                sequence.removeElement(pageid);
            }
            // A book with no entries left is dropped from both maps, so getCustomBookPages no
            // longer visits it.
            if(bookidHash.isEmpty())  
            {
                customBookHash.remove(bookid);
                sequenceHash.remove(bookid);
            }
            writeCustomBookFile();        
            writeSequenceFile();
        }
        catch(Exception e)
        {
            // Any failure inside the try comes before the writes, so the files are left untouched
            // and false is returned.
            debug("From deletePageFromCustomBook() >> "+e);
            return false;
        }
        return true;
    }
    
    /**
     * Counts stored pages read from the file: 1 per single page and the Vector size per chapter.
     * The title page is excluded, and unlike getCustomBookPages, books whose source file is
     * missing are still counted.
     */
    public int getPageCount()
    {
        int count = 0;
        if(customBookFile.exists()) 
        {
            customBookHash = getCustomBookHash();
            if(customBookHash.isEmpty())
                return count;
            Enumeration bookids = customBookHash.keys();
            while(bookids.hasMoreElements())
            {
                String bookid = (String)bookids.nextElement();
                bookidHash = (Hashtable)customBookHash.get(bookid);
                Enumeration pageids = bookidHash.keys();
                while(pageids.hasMoreElements()) 
                {
                    String pageid = (String)pageids.nextElement();
                    if(bookidHash.get(pageid) instanceof Vector)
                        count += ((Vector)bookidHash.get(pageid)).size();
                    else
                        count++;
                }
            }
        }
        return count;
    }
    
    /**
     * Takes a 0-based index into pageNumbers, where 0 is the title entry.
     */
    public String  getActualPageNo(int pageIndex)
    {
        return (String)pageNumbers.elementAt(pageIndex);
    }

    /**
     * Returns the 1-based position, or 0 when the key is absent; getActualPageNo(n-1) reverses it.
     */
    public int  getPageIndex(String pageno)
    {
        int pgIndex = pageNumbers.indexOf(pageno);
        return pgIndex+1;
    }
    
    /**
     * When no preference file exists, defaults are created and written at once, so later calls
     * read them from disk.
     */
    public Hashtable getUserPreferences()
    {
        if(userPrefFile.exists()) 
            userPrefHash = getUserPrefHash();
        else
        {
            userPrefHash = new Hashtable();
            userPrefHash.put("title","DX Reader Title");
            userPrefHash.put("author","DX Reader Author");
            writeUserPrefFile();
        }
        return userPrefHash;
    }
    
    /**
     * Replaces the whole preference map with the two given values and writes it out.
     */
    public void setUserPreferences(String title,String auth)
    {
        userPrefHash = new Hashtable();
        userPrefHash.put("title",title);
        userPrefHash.put("author",auth);
        writeUserPrefFile();
    }


    /**
     * Returns vector containing pages of information to be displayed in
     * dxreader. First element of vector will be of special form, it will contain
     * the title page with the title and name of user.
     */

    public Vector getCustomBookPages(String absoluteurl)
    {
        // Keeps the reader's base URL with a trailing slash for FormatReaderPage in
        // getPageContent.
        codeBase = absoluteurl+"/";
        titlePage = "<html><head><META http-equiv=\"Content-Type\" content=\"text/html\"><title>DXReader</title></head><body bgcolor=\"white\" topmargin=\"0\" onmouseover=\"parent.HideMenu();\"><table align=\"center\" width=\"90%\"><tr align=\"center\"><td><h1><br><br>$title$</h1><br><br><br><br></td></tr><tr align=\"center\"><td><h2><hr>$author$</hr><h2></td></tr></table></body></html>";
        String tocPage = "";
        // Both vectors are rebuilt from scratch on each call; element 0 of each becomes
        // "titlePage$" plus the title page filled from the user preferences.
        pageNumbers = new Vector();
        tocVector = new Vector();
        Hashtable userPref = getUserPreferences();
        String title  = (String)userPref.get("title");
        String author = (String)userPref.get("author");
        titlePage = StringReplace.replaceChar(titlePage,"$title$",title);
        titlePage = StringReplace.replaceChar(titlePage,"$author$",author);
        String str_title = "titlePage"+"$"+titlePage;
        pageNumbers.addElement(str_title);
        tocVector.addElement(str_title);
        if(customBookFile.exists()) 
        {
            customBookHash = getCustomBookHash();
            sequenceHash = getSequenceHash();
            if(customBookHash.isEmpty())
            {
                debug("-- --getCustomBookPages--Hashtable empty.........");
                return pageNumbers;
            }
            else
            {
                // Books come in Hashtable order, which is unspecified; only the pages within one
                // book follow its sequence.
                Enumeration bookids = customBookHash.keys();
                while(bookids.hasMoreElements())
                {
                    String bookid = (String)bookids.nextElement();
                    // The source-book folder is x03Location cut just after its first "x03". For
                    // example, "/lib/x03/books/" gives "/lib/x03/", and bookid b1 is checked at
                    // "/lib/x03/b1/b1x03.xml"; a path without "x03" makes substring throw.
                    String x03dir = x03Location.substring(0,x03Location.indexOf("x03")) + "x03/";
                    String bookloc = x03dir +bookid+"/"+ bookid + "x03.xml";
                    debug("-- --getCustomBookPages--bookLocation=" + bookloc );
                    
                    File bookLoc = new File(bookloc);
                    
                    // Books whose source file is missing are left out of both vectors but remain
                    // in the stored maps.
                    if(bookLoc.exists())
                    {
                        bookidHash = (Hashtable)customBookHash.get(bookid);
                        Enumeration pageids = bookidHash.keys();

                        sequence = (Vector)sequenceHash.get(bookid);
                        for(int i = 0 ; i < sequence.size() ; i++){
                                String pageid = (String)sequence.elementAt(i);

                                // A chapter adds one TOC entry, the bookid followed by the
                                // Vector's printed form such as b1$[p1, p2], and one pageNumbers
                                // entry per page.
                                if(bookidHash.get(pageid) instanceof Vector)
                                {
                                   Vector temp = (Vector)bookidHash.get(pageid);
                                    String tempStr = bookid +"$"+temp;
                                    tocVector.addElement(tempStr);
                                    for(int j = 0 ; j < temp.size() ; j++){
                                        String pageNo = (String)temp.elementAt(j);
                                        String act_page = bookid+"$"+pageNo;
                                        pageNumbers.addElement(act_page);
                                    }
                                }
                                else
                                {
                                    String pageno      = bookid+"$"+pageid;
                                    // Loaded to get booktitle for the TOC label, which also leaves
                                    // this book as the current one.
                                    loadBook(bookid);
                                    tocVector.addElement(pageid+" : "+booktitle);
                                    pageNumbers.addElement(pageno);
                                }
                        }
                    }
                    else
                    {
                        debug("-- --getCustomBookPages--No book for bookid  "+bookid+"  in x03 directory");
                    }
                }	
            }
            debug("\n final pages vector = "+pageNumbers);
            isPagesVectorPopulated = true;
        }
        else
            debug("-- --getCustomBookPages--File DOESN'T exists.........");
        return pageNumbers;
    } //  end of  getCustomBookPages() method
    
    
    /**
     * Deserializes the preference map; if the file cannot be read, the earlier static value is
     * returned.
     */
    private static Hashtable getUserPrefHash()
    {
        try
        {
            FileInputStream    fis = new FileInputStream(userPrefFile);
            ObjectInputStream  ois = new ObjectInputStream(fis);  
            userPrefHash = (Hashtable)ois.readObject();
            ois.close();
        }
        catch (Exception e)
        {
            System.out.println("Error in getUserPrefHash method of CustomBook : "+e);
            e.printStackTrace();
        }
        return userPrefHash;
    }


    /**
     * Overwrites the preference file with the serialized map; failures are only printed.
     */
    private static void writeUserPrefFile()
    {
      try 
      {
        debug("writing in file -----------------------------:\n"+userPrefHash.toString());
        FileOutputStream    fos = new FileOutputStream(userPrefFile);       
        ObjectOutputStream  oos = new ObjectOutputStream(fos);  
        oos.writeObject(userPrefHash);
        oos.close();
      } 
      catch (Exception e) 
      {
        System.out.println ("Error in writeUserPrefFile method of CustomBook : " + e);
      }
    } 

    /**
     * Deserializes the custom book map, or returns the earlier static value if reading fails.
     */
    private static Hashtable getCustomBookHash()
    {
        try
        {
            FileInputStream    fis = new FileInputStream(customBookFile);
            ObjectInputStream  ois = new ObjectInputStream(fis);  
            customBookHash = (Hashtable)ois.readObject();
            ois.close();
            debug("CustomBookHash  from file = " + customBookHash.toString());
        }
        catch (Exception e)
        {
            System.out.println("Error in getCustomBookHash method of CustomBook : "+e);
        }
        return customBookHash;
    }

    /**
     * Deserializes the sequence map, or returns the earlier static value (possibly null) if the
     * file is missing or unreadable.
     */
    private static Hashtable getSequenceHash()
    {
        try
        {
            FileInputStream    fis = new FileInputStream(sequenceFile);
            ObjectInputStream  ois = new ObjectInputStream(fis);  
            sequenceHash = (Hashtable)ois.readObject();
            ois.close();
            debug("sequenceFile  from file = " + sequenceHash.toString());
        }
        catch (Exception e)
        {
            System.out.println("Error in getCustomBookHash method of CustomBook : "+e);
        }
        return sequenceHash;
    }

    /**
     * Overwrites the custom book file; any failure is printed and not reported to the caller.
     */
    private static void writeCustomBookFile()
    {
      try 
      {
        FileOutputStream    fos = new FileOutputStream(customBookFile);
        ObjectOutputStream  oos = new ObjectOutputStream(fos);  
        oos.writeObject(customBookHash);
        oos.close();
      } 
      catch (Exception e) 
      {
        System.out.println ("Error in writeCustomBookFile method of CustomBook : " + e);
      }
    }

    private static void writeSequenceFile()
    {
      try 
      {
        FileOutputStream    fos = new FileOutputStream(sequenceFile);
        ObjectOutputStream  oos = new ObjectOutputStream(fos);  
        oos.writeObject(sequenceHash);
        oos.close();
      } 
      catch (Exception e) 
      {
        System.out.println ("Error in writeCustomBookFile method of CustomBook : " + e);
      }
    }
    
    public static void debug(String str)
    {
        System.out.println("@CustomBook :  " + str);
    }
    
    /**
     * Builds pageNumbers and tocVector only until a custom book file has once been found; after
     * that, calls do nothing.
     */
    public void getTOC(String absoluteurl){
    	if(! isPagesVectorPopulated)
    		pageNumbers    = getCustomBookPages(absoluteurl);
    }
    /**
     * The index is into tocVector, not pageNumbers.
     */
    public String getTOCElement(int pageno){
    	String str= (String)tocVector.elementAt(pageno);
	str = StringReplace.replaceChar(str, "###", "&#");
    	return str;
    }
    public int getTOCCount(){
    	return tocVector.size();
    }

    /****************** Chapter handling ***********************************************/

    public boolean checkForChapter(int pid){

    	// A chapter entry looks like b1$[p1, p2]; its book is loaded so getPageNumbers labels the
    	// pages with that book's title.
    	String pageno  = tocVector.elementAt(pid).toString();
        if (pageno.indexOf("$")!=-1){
            loadBook(pageno.substring(0,pageno.indexOf("$")));
        }
   boolean isBracketsFound = false;
   int stIdx = pageno.indexOf("[");
   boolean isStartFound = (stIdx  != -1 ) ? true : false;
   // Only entries containing both brackets count as chapters; the text from "[" on is split into
   // chapterVec for getChapterCount and getChapterElement.
   isBracketsFound = isStartFound & (pageno.indexOf("]") != -1);
   if(isBracketsFound){
   chapterVec = new Vector();
   chapterVec  =   getPageNumbers(pageno.substring(stIdx, pageno.length()));
   System.out.println(" chapterVec is "+chapterVec);
   return true;
   }
   else
   return false;
   }


    /**
     * Splits on brackets, then on commas, and labels each id: "[p1, p2]" gives "p1 : T" and "p2 :
     * T", where T is booktitle.
     */
    public Vector getPageNumbers(String pageno){
    Vector pages = new Vector();
    StringTokenizer token = new StringTokenizer(pageno,"[]");
    while(token.hasMoreTokens()){
    String s = token.nextToken().trim();
    StringTokenizer tokenNos = new StringTokenizer(s,",");
    while(tokenNos.hasMoreTokens()){
        pages.addElement(tokenNos.nextToken().trim()+" : "+booktitle);
    }
    }
    return pages;

}

    /**
     * chapterVec is set only by a checkForChapter call that returned true; before that it is null
     * or still holds an earlier chapter.
     */
    public int getChapterCount(){
       return chapterVec.size();
    }

    public String getChapterElement(int pageno){
        String str = (String) chapterVec.elementAt(pageno);
        str = StringReplace.replaceChar(str,"###", "&#");
        return str;
    }
    /****************************************************************************/

    public String getRBTitle(){
    // Reads the preference file on every call, creating the defaults if it is absent.
    Hashtable userPrefhash =  getUserPreferences();
    return (String) userPrefhash.get("title");
    }
    public String getRBAuthor(){
    Hashtable userPrefhash =  getUserPreferences();

    return (String) userPrefhash.get("author");
    }

    public boolean isFirstPage()
    {
        // True only when currentPage is element 0, the full titlePage$ entry; the bare "titlePage"
        // key is not in the list.
        if(pageNumbers.indexOf(currentPage) == 0)
            return true;
        else
            return false;
    }
    
    public boolean isLastPage()
    {
        // A currentPage not in the list gives -1, which matches only when pageNumbers is empty.
        if(pageNumbers.indexOf(currentPage) == pageNumbers.size()-1)
            return true;
        else
            return false;
    }

}// end of class
