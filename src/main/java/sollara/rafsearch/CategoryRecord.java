/*
 * Serializable holder of five package-visible Hashtables, which the constructor creates empty so
 * none is ever null when first used or serialized.
 */
package sollara.rafsearch;

import java.io.Serializable;
import java.util.Hashtable;

public class CategoryRecord implements Serializable{

    Hashtable fullContentHash;
    Hashtable titleHash;
    Hashtable tocHash;
    Hashtable biblioHash;
    Hashtable indexHash;

    public CategoryRecord(){
	fullContentHash = new Hashtable();
	titleHash = new Hashtable();
	tocHash = new Hashtable();
	biblioHash = new Hashtable();
	indexHash = new Hashtable();
    }
}
