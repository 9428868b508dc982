package bookmark;

import conversion.StringReplace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Bookmarks are kept as bookId -> pageId -> "content$date" and serialized as one Hashtable,
 * rewritten on every change. A page holds one bookmark, so adding again replaces it.
 */
public class BookmarkManager {

    static File bookmarkFile = null;

    public static Hashtable bookmarkHash = null;

    /**
     * This must run before any other method.
     */
    public static void setBookmarkFilePath(){
        ResourceBundle rb = ResourceBundle.getBundle("config.dxreadercd");
        bookmarkFile = new File(rb.getString("BOOKMARKFILEPATH"));
    }

    public static void addBookmark(String bookId, String pageId, String content){
        // "$" separates the content from the date, so any "$" of the content is stored as a marker.
        content = StringReplace.replaceChar(content,"$","<*****>");
        // the date as AnnotationManager writes it: MM-dd-yyyy HH:mm:ss
        String date = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(new Date());
        getPagesHash(bookId).put(pageId, content + "$" + date);
        writeBookmarkFile();
    }

    public static void deleteBookmark(String bookId, String pageId){
        Hashtable pagesHash = getPagesHash(bookId);
        pagesHash.remove(pageId);
        if(pagesHash.isEmpty())
            bookmarkHash.remove(bookId);
        writeBookmarkFile();
    }

    /**
     * The stored "content$date", or "null" where the page has no bookmark.
     */
    public static String getBookmarkContent(String bookId, String pageId){
        return String.valueOf(getPagesHash(bookId).get(pageId));
    }

    public static boolean isBookmarkAdded(String bookId, String pageId){
        return getPagesHash(bookId).containsKey(pageId);
    }

    public static boolean isBookBookmarked(String bookId){
        return !getPagesHash(bookId).isEmpty();
    }

    /**
     * The book's table pageId -> "content$date", empty where it has none.
     */
    public static Hashtable getAllBookmarks(String bookId){
        return getPagesHash(bookId);
    }

    /**
     * Reads the file and returns the book's page table, held in bookmarkHash (a new one is put
     * there for a book without bookmarks).
     */
    private static Hashtable getPagesHash(String bookId){
        bookmarkHash = new Hashtable();
        if(bookmarkFile.exists()){
            try{
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(bookmarkFile));
                bookmarkHash = (Hashtable) ois.readObject();
                ois.close();
            }catch(Exception e){
                System.out.println ("Error in getPagesHash method of BookmarkManager : "+e);
            }
        }
        Hashtable pagesHash = (Hashtable) bookmarkHash.get(bookId);
        if(pagesHash == null){
            pagesHash = new Hashtable();
            bookmarkHash.put(bookId, pagesHash);
        }
        return pagesHash;
    }

    private static void writeBookmarkFile(){
        try{
            // The whole table is serialized on every change, replacing the file.
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(bookmarkFile));
            oos.writeObject(bookmarkHash);
            oos.close();
        }catch(Exception e){
            System.out.println ("Error in writeBookmarkFile method of BookmarkManager : "+e);
        }
    }
}
