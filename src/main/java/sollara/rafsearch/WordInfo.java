/*
 * Holds six public Hashtables, which the constructor creates empty so that none starts as null. It
 * can be written with object streams only if the values stored in the tables are serializable too.
 */
package sollara.rafsearch;

import java.io.Serializable;
import java.util.Hashtable;

public class WordInfo implements Serializable{



//names of the hashtables are self explanatory
 public Hashtable contentHash;
 public Hashtable titleHash;
 public Hashtable indexHash;
 public Hashtable biblioHash;
 public Hashtable tocHash;
 public Hashtable glossaryHash;



 
 public WordInfo(){
 contentHash = new Hashtable();
 titleHash = new Hashtable();
 indexHash = new Hashtable();
 biblioHash = new Hashtable();
 tocHash = new Hashtable();
 glossaryHash = new Hashtable();
 }


}
