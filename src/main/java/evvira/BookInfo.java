/*
 * Loads a Hashtable of book details that was written to a file with Java object serialization.
 */
package evvira;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;

public class BookInfo {
    Hashtable bookInfo =null;
    
    public static Hashtable getBookDetails(String filepath){
	System.out.println("filepath = *"+filepath+"*");
	Hashtable bookInfo = null;

	try
	{
	    FileInputStream in =  new FileInputStream(filepath);
	    try {
	        ObjectInputStream s = new ObjectInputStream (in);
	        bookInfo = (Hashtable)s.readObject();
	        s.close();
	    } finally {
	        in.close();
	    }
	    in = null;
	}
	catch (Exception e)
	{
	    System.out.println("Error in getBookDetails of BookInfo.java ...."+e);
	}
	// Stays null after any exception, such as a missing file or an object that is not a Hashtable;
	// the exception is printed first.
	return bookInfo;
    }
}
