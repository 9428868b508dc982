/*
 * Saves and loads a Hashtable or a Vector as a single Java-serialized object in a named file. The
 * write methods replace the file's contents with the given collection. The read methods create the
 * file holding an empty collection when it is absent, so a later read finds a valid stream. Every
 * exception is printed to standard output and swallowed, so writers fail silently and readers
 * return an empty collection.
 */
package sollara.rafsearch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class BookIDInfo implements Serializable {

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
    
    public void writeVector(Vector bid,String idFile) {

	try {
	    FileOutputStream fout = new FileOutputStream(idFile);
	    try {
		ObjectOutputStream outObject = new ObjectOutputStream(fout);
		outObject.writeObject(bid);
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
	    // A missing file is created holding the empty table, and that same empty table is
	    // returned.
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
		    // The file must hold a Hashtable, as written by writeHash; any other stored type fails
		    // the cast, is caught, and the empty table is returned instead.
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

    public Vector readVector(String idFile){
	Vector bid = new Vector();
	try {
	    System.out.println("inside readVector of BookPubRelation class filepath = " + idFile);
	    File t = new File(idFile);
	    // Same create-if-absent rule as readHash, with an empty Vector written and returned.
	    if (!t.exists()) {
		FileOutputStream fout = new FileOutputStream(idFile);
		ObjectOutputStream outObject = new ObjectOutputStream(fout);
		outObject.writeObject(bid);
		fout.close();
	    }
	    else {
		System.out.println("Reading file......");
		FileInputStream fin = new FileInputStream(idFile);
		try {
		    ObjectInputStream inObject = new ObjectInputStream(fin);
		    // The stored object must be a Vector, as written by writeVector; otherwise the empty
		    // Vector is returned after the error is printed.
		    bid = (Vector)inObject.readObject();
		    System.out.println("Vector size is :"+bid.size());
		    inObject = null;
		} finally {
		    fin.close();//close file
		}
		System.out.println("Returning Vector......");
	    }
	} catch (Exception e) {
	    System.out.println("Error...."+e);
	}
	return bid;
    }

    public static void main(String args[]) {
    
    }

}
