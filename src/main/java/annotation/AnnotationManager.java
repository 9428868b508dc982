/*
 * Stores per-paragraph annotations in one serialized file whose path comes from a resource bundle,
 * and answers lookups by book, page and paragraph. setAnnotationFilePath must run first. Each
 * public method reloads the whole map from disk through getAnnotationHash and walks it. The
 * changing methods then pass to modifyHashtables or writeAnnotationFile, which serialize the whole
 * map again. ShowAnnotation later splits the stored values on "$", which is why content is escaped
 * and cut before it is stored.
 */
package annotation;

import conversion.StringReplace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Annotations are kept as bookId -> pageId -> paraId -> "content$placement$date" and serialized as
 * one Hashtable. Every call overwrites the shared static fields, so callers must not rely on
 * pagesHash or paraHash across calls.
 */
public class AnnotationManager {


    /**
     * Null until setAnnotationFilePath runs. Before that, addAnnotation only prints the resulting
     * error, while the lookup and delete methods throw NullPointerException.
     */
    static  File annotationFile = null;

    /**
     * Holds the map from the last successful read or the last change; getAnnotationHash returns it
     * unchanged when a read fails.
     */
    public static  Hashtable annotationHash = null;

    public static  Hashtable pagesHash = null;

    public static  Hashtable paraHash = null;

    public static void setAnnotationFilePath(){
        // A missing bundle or key throws MissingResourceException to the caller; the file itself
        // is not opened here.
        ResourceBundle rb = ResourceBundle.getBundle("config.dxreadercd");
        String annoFileName = rb.getString("ANNOTATIONFILEPATH");
        annotationFile = new File(annoFileName);
    }
    public static void addAnnotation(String bookId, String pageId, String paraId,
                                     String placement, String annotContent) {
        // Passes "$" and "<*****>" to replaceChar before storage, because modifyHashtables joins
        // the fields with "$" and cuts the content at its first "$".
        annotContent=StringReplace.replaceChar(annotContent,"$","<*****>");
        try{           

            // Three cases reuse as much of the loaded tree as exists: book and page present, book
            // present with a new page, or a new book. Without a file all three maps start empty,
            // and the first write creates the file.
            if(annotationFile.exists())   {

                annotationHash = getAnnotationHash();

                if (annotationHash.containsKey(bookId)) {

                    pagesHash = (Hashtable) annotationHash.get(bookId);

                    if(pagesHash.containsKey(pageId)){

                        paraHash = (Hashtable) pagesHash.get(pageId);

                        modifyHashtables(bookId,pageId,paraId,placement,annotContent);

                    }else{
                        paraHash = new Hashtable();

                        modifyHashtables(bookId,pageId,paraId,placement,annotContent);
                    }
                }else{                         

                    pagesHash = new Hashtable();
                    paraHash = new Hashtable();                     

                    modifyHashtables(bookId,pageId,paraId,placement,annotContent);
                }
            }else{                        

                annotationHash = new Hashtable();
                pagesHash = new Hashtable();
                paraHash = new Hashtable();                      

                modifyHashtables(bookId,pageId,paraId,placement,annotContent);
            }
        }catch(Exception e){
            System.out.println ("Error in addBookmark method of AnnotationManager : "+e);
        }
    }

    /**
     * Removes one paragraph and drops the page once its map is empty. The book entry goes only
     * when its page map was already empty at the start of this call, so a book whose last page has
     * just been emptied keeps an empty map until a later delete. Unknown pages or paragraphs
     * change nothing, yet the file is rewritten anyway.
     */
    public static void deleteAnnotation(String bookId,String pageId,String paraId){

        boolean delFlag = false;
        annotationHash = getAnnotationHash();

        if (annotationHash.containsKey(bookId)){

            pagesHash = (Hashtable) annotationHash.get(bookId);

            if(pagesHash.isEmpty()){
                delFlag = true;  
            }else{
                paraHash = (Hashtable) pagesHash.get(pageId);

                if(paraHash != null && paraHash.containsKey(paraId))
                    paraHash.remove(paraId);

                if(paraHash != null && paraHash.isEmpty())
                    pagesHash.remove(pageId);
            }
        }    

        if(delFlag)
            annotationHash.remove(bookId);   

        writeAnnotationFile();
    }      

    /**
     * Each element is "paraId$content$placement$date". The order follows Hashtable enumeration,
     * not paragraph order. With no file the result is empty.
     */
    public static Vector getAnnotationContent(String bookId,String pageId){
        Vector paraVector = new Vector();

        if(! annotationFile.exists())
            return paraVector;

        annotationHash = getAnnotationHash();

        if (annotationHash.containsKey(bookId)) {

            pagesHash = (Hashtable) annotationHash.get(bookId);
            if(pagesHash.containsKey(pageId)){

                paraHash = (Hashtable) pagesHash.get(pageId);

                if(! paraHash.isEmpty()){

                    Enumeration keysEnum = paraHash.keys();

                    while (keysEnum.hasMoreElements()){

                        String paraNumber = (String) keysEnum.nextElement();

                        String paraData = (String) paraHash.get(paraNumber);

                        // Puts the paragraph id in front, giving four "$" fields such as "p3$Good
                        // point$ep$" plus the timestamp. This is the form that
                        // ShowAnnotation.putAnnotationTag splits.
                        String details = paraNumber +"$"+paraData;

                        paraVector.addElement(details);
                    }
                }
            }
        }
        return paraVector;
    }

    /**
     * Returns the stored text, or the marker "nopara" when the file, book, page or paragraph is
     * missing or the book has no pages.
     */
    public static String getParaAnnotation(String bookId,String pageId,String paraId){
        String paraData = "";
        if(! annotationFile.exists())
            return "nopara";
        annotationHash = getAnnotationHash();

        if (annotationHash.containsKey(bookId)) {

            pagesHash = (Hashtable) annotationHash.get(bookId);

            if(pagesHash.isEmpty())
                return "nopara";

            paraHash = (Hashtable) pagesHash.get(pageId);

            if(paraHash != null && paraHash.containsKey(paraId)){

                paraData = (String) paraHash.get(paraId);

            }else
                return "nopara";
        }else
            return "nopara";

        return paraData;

    }

    /**
     * The result is a new page map, but the paragraph maps in it are shared with annotationHash
     * rather than copied.
     */
    public static Hashtable getAllAnnotations(String bookId){
        Hashtable pageToParaHash = new Hashtable();

        if(! annotationFile.exists())
            return pageToParaHash;

        annotationHash = getAnnotationHash();

        if (annotationHash.containsKey(bookId)) {

            pagesHash = (Hashtable) annotationHash.get(bookId);

            if(pagesHash.isEmpty())
                return pageToParaHash;

            Enumeration keysEnum = pagesHash.keys();

            while (keysEnum.hasMoreElements()){

                String pageNumber = (String) keysEnum.nextElement();

                paraHash = (Hashtable) pagesHash.get(pageNumber);                   

                pageToParaHash.put(pageNumber,paraHash);

            }
        }
        return pageToParaHash;
    }

    /**
     * True only when the book has at least one page entry; a book left with an empty page map by
     * deleteAnnotation reports false.
     */
    public static boolean isAnnotationAdded(String bookId){
        boolean isAdded = false;

        if(! annotationFile.exists())
            isAdded = false;
        else{
            annotationHash = getAnnotationHash();

            if (annotationHash.containsKey(bookId)) {

                pagesHash = (Hashtable) annotationHash.get(bookId);

                if(pagesHash.isEmpty())
                    isAdded = false;
                else
                    isAdded = true;
            }               
        }
        return isAdded;

    }

    /**
     * Needs the caller to have set paraHash, pagesHash and annotationHash. An existing annotation
     * for the same paragraph is overwritten, so each paragraph holds at most one.
     */
    private static void modifyHashtables(String bookId,String pageId,String paraId,
                                         String placement,String annotContent){
        String annotDate=getCurrentDate();

        // Anything from the first remaining "$" on is cut and the rest trimmed, so "note $x"
        // becomes "note" and the content adds no field of its own.
        if(annotContent.indexOf("$")!=-1)
           annotContent=annotContent.substring(0,annotContent.indexOf("$")).trim();
        annotContent = annotContent + "$" + placement+"$" + annotDate;

        paraHash.put(paraId,annotContent);

        pagesHash.put(pageId,paraHash);

        annotationHash.put(bookId,pagesHash);

        writeAnnotationFile();
    }

    /**
     * Builds local time as MM-dd-yyyy HH:mm:ss. Calendar.MONTH counts from 0, hence the +1. Each
     * part below 10 gets a leading zero, so 7 becomes "07"; the year is not padded.
     */
    private static String getCurrentDate(){

        GregorianCalendar gcalendar = new GregorianCalendar();
        gcalendar.setTime(new Date());
        int year = gcalendar.get(Calendar.YEAR);
        int month = gcalendar.get(Calendar.MONTH)+1;
        int day = gcalendar.get(Calendar.DAY_OF_MONTH);
        int hours = gcalendar.get(Calendar.HOUR_OF_DAY);
        int minutes = gcalendar.get(Calendar.MINUTE);
        int seconds = gcalendar.get(Calendar.SECOND);

        String monthStr = "" + month;
        String dayStr = "" + day;
        String hoursStr = "" + hours;
        String minutesStr = "" + minutes;
        String secondsStr = "" + seconds;

        if (monthStr.length() < 2)
            monthStr = "0" + monthStr;
        if (dayStr.length() < 2)
            dayStr = "0" + dayStr;
        if (hoursStr.length() < 2)
            hoursStr = "0" + hoursStr;           
        if (minutesStr.length() < 2)
            minutesStr = "0" + minutesStr;
        if (secondsStr.length() < 2)
            secondsStr = "0" + secondsStr;

        String date = monthStr + "-" + dayStr + "-" + year + " "
                +hoursStr +":"+minutesStr+":"+secondsStr;

        return date;
    }

    private static void writeAnnotationFile(){

        try{
            debug("writing in file -----------------------------:\n" + annotationHash.toString());
            // Replaces the file with one serialized object. A failure is only printed, so the
            // in-memory map and the file can then disagree.
            FileOutputStream aos = new FileOutputStream (annotationFile);
            try{
                ObjectOutputStream oos = new ObjectOutputStream (aos);

                oos.writeObject(annotationHash);

                oos.close(); 
            }finally{
                aos.close();
            }

        }catch(Exception e){
            System.out.println ("Error in writeAnnotationFile method of AnnotationManager : "+e);
        }
    }

    /**
     * On any failure, including a missing or unreadable file, the error is printed and the
     * previous annotationHash is returned, or null if it was never set.
     */
    private static  Hashtable getAnnotationHash(){  

        try{
            FileInputStream ois = new FileInputStream(annotationFile); 
            try{
                ObjectInputStream objInputStream = new ObjectInputStream(ois);             

                annotationHash = (Hashtable) objInputStream.readObject();

                objInputStream.close();
            }finally{
                ois.close();
            }

            debug("annotationHash from file = " + annotationHash.toString());

        }catch(Exception e){
            System.out.println ("Error in getAnnotationHash method of AnnotationManager : "+e);
        }  

        return annotationHash;
    }

    private static void debug(String msg){
    }
}
