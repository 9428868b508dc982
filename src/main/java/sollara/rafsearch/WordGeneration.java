/*
 * Collects the distinct keys of the index files found under each "batch" entry of a loaded table
 * and saves them as one serialized Vector at a fixed path. generateWords reads entry "1", then
 * each of its keys that contains "batch", then that entry's "allbookindex" table of RecordsFile
 * objects.
 */
package sollara.rafsearch;

import sollara.db.RecordsFile;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WordGeneration{
static Hashtable outerHash ;
  /**
   * Not cleared between calls, so a second call on the same instance adds to the words already
   * gathered.
   */
  Vector allWords = new Vector();


public  void generateWords(Hashtable outerhash1){
	  try{
	   Hashtable firstEnti = (Hashtable)outerhash1.get("1");
	   Enumeration keyEnum = firstEnti.keys(); 
	
	    while(keyEnum.hasMoreElements() ) { 
		  String key=(String)keyEnum.nextElement(); 
		  if(key.indexOf("batch")!=-1){
		  System.out.println("batch found....."+key);
		  Hashtable ht = (Hashtable)firstEnti.get(key);
		  System.out.println("got hashatble ht....");
		  Hashtable hindex=(Hashtable)ht.get("allbookindex");
		  System.out.println("got hashtable allbookindex.....");
		  for(Enumeration e= hindex.elements();e.hasMoreElements();){
		  	   RecordsFile rfile = (RecordsFile)(e.nextElement());
		  	   Enumeration e1 = rfile.enumerateKeys();
		  	   System.out.println("processing for index file....");
		  	   while(e1.hasMoreElements()){
		  		  String word  = (String)(e1.nextElement());
		  		  // Vector.contains scans the whole list, so the cost of removing duplicates grows
		  		  // with the square of the word count.
		  		  if(allWords.contains(word))
		  		continue;
		  		else{   
		  		  System.out.println("adding word to allWords vec= "+word);
		       allWords.addElement(word);
		  	        }
		  	      }
		  	    rfile = null;
		  	    e1 = null;
		  	 }
		   hindex = null;
		   ht= null;
		}
		key = null;  
	  }
	   firstEnti = null;
	   keyEnum = null; 
	   System.out.println("writing to index file..");
       // The file is overwritten on each call and holds only the Vector, which ObjectInputStream
       // can read back.
       FileOutputStream fs = new FileOutputStream("D:/latestindex/ClientDir/registryindex/WordList.index");
       ObjectOutputStream os = new ObjectOutputStream(fs);
       os.writeObject(allWords); 
       os.close();
       fs.close();
       os = null;
       fs = null;
	 }
	 catch(Exception e){
	 // Any failure, such as a missing "1" or "allbookindex" entry causing a NullPointerException,
	 // is printed and swallowed. If it happens before the write, no file is produced.
	 System.out.println("Exception occured in generateWord() of WordGeneration.."+e);
	 }
}

}
