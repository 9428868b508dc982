/*
 * Serializable publisher record; categoryBooks is keyed by category name, and ForRetrievalGUI
 * lists those keys as a publisher's categories.
 */
package sollara.rafsearch;

import java.io.Serializable;
import java.util.Hashtable;

public class Publisher  implements Serializable
{
    public int totalBooks;
    public String publisherName;
    public int batchCount;
    public String directoryPath;
    public Hashtable categoryBooks=new Hashtable();//its key is category name.
    public Publisher()
    {
    }
}
