/*
 * Persists a Hashtable as one serialized object in a file, and main builds such a table from a
 * directory listing. main keys each listed name by its first eight characters, maps every key to
 * "0", writes the table to BookPubRelation.index, then reads it back and prints it. readHash
 * creates the file holding an empty table when it is absent. Both methods print and swallow any
 * exception.
 */
package sollara.rafsearch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class BookPubRelation {

    public void writeHash(Hashtable h,String idFile) {

	try {
	    FileOutputStream fout = new FileOutputStream(idFile);
	    try {
		ObjectOutputStream outObject = new ObjectOutputStream(fout);
		outObject.writeObject(h);
	    } finally {
		fout.close();
	    }
	} catch (Exception e) {
	    System.out.println("Error...."+e);
	}
    }

    public Hashtable readHash(String idFile){

	Hashtable bid = new Hashtable();

	try {
	    File t = new File(idFile);
	    if (!t.exists()) {

		FileOutputStream fout = new FileOutputStream(idFile);
		ObjectOutputStream outObject = new ObjectOutputStream(fout);
		outObject.writeObject(bid);
		fout.close();
	    }
	    else {
		FileInputStream fin = new FileInputStream(idFile);
		try {
		    ObjectInputStream inObject = new ObjectInputStream(fin);
		    // A stored object that is not a Hashtable fails the cast, and the empty table is
		    // returned.
		    bid = (Hashtable)inObject.readObject();
		    inObject = null;
		} finally {
		    fin.close();//close file
		}
	    }
	} catch (Exception e) {
	    System.out.println("Error...."+e);
	}
	return bid;
    }

    public static void main(String args[]) {
    
	Hashtable h = new Hashtable();
	BookPubRelation br = new BookPubRelation();
	
	File fileObject = new File("c:\\allmyfiles");
	String fileNames[] = fileObject.list();
	
	for(int i=0;i<fileNames.length;i++){
	    // A name shorter than eight characters is its own key. Names sharing a prefix collapse
	    // into one key.
	    String key = fileNames[i].substring(0,Math.min(8,fileNames[i].length()));
	    System.out.println(key);
	    // A repeated key overwrites the same entry, so the table holds one entry per distinct
	    // prefix.
	    h.put(key,"0");
	}

	br.writeHash(h,"BookPubRelation.index");
	
	// Reading the file just written round-trips the table through serialization before printing
	// it.
	Hashtable ht = br.readHash("BookPubRelation.index");
	System.out.println("Hashtable is...."+ht);
    }

}
