package sollara.rafsearch;

import sollara.db.RecordsFile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used to get books and category list of publishers so that it can be shown in GUI.
 */
public class ForRetrievalGUI
{

	String bookFileName				= "";
	String publisherFileName		= "";
	/**
	 * Every lookup method overwrites this, so it holds whichever registry was read last.
	 */
	RecordsFile recordsFile;
	Hashtable mainHash=null;

	/**
	 * Constructor to get the main hash table, keyed by publisher name and "mainregistry".
	 * @param hash Hashtable of type hashtable
	 */
	public ForRetrievalGUI(Hashtable hash)
	{
		mainHash = hash;
	}

	/**
	 * It returns a vector of all books from the publisher's bookregistry.
	 * @param publisherName String
	 * @throws Exception
	 * @return Vector
	 */
	public Vector getAllBooks(String publisherName)throws Exception
	{
		Vector allBook=new Vector();
		// An unknown publisherName leaves publisherHash null, so the next line throws
		// NullPointerException.
		Hashtable publisherHash=(Hashtable)mainHash.get(publisherName);

		recordsFile=(RecordsFile)publisherHash.get("bookregistry");
		Enumeration enu = recordsFile.enumerateKeys();

		while (enu.hasMoreElements())
		{
			// Book names are the keys of the bookregistry file.
			allBook.addElement((String)enu.nextElement());
		}
		return allBook;
	}

	/**
	 * It returns an enumeration of all publishers from mainregistry.
	 * @throws Exception
	 * @return Enumeration
	 */
	public Enumeration getAllPublishers()throws Exception
	{
		recordsFile = (RecordsFile)mainHash.get("mainregistry");
		return recordsFile.enumerateKeys();
	}

	/**
	 * It returns a vector of all category names of a publisher from mainregistry.
	 * @param recordKey String
	 * @throws Exception
	 * @return Vector
	 */
	public Vector getAllCategories(String recordKey)throws Exception
	{
		recordsFile = (RecordsFile)mainHash.get("mainregistry");
		Vector allCategory=new Vector();
		// The record under recordKey must hold a serialized Publisher. Its categories come out in
		// Hashtable order, not sorted.
		Enumeration enu = ((Publisher)recordsFile.readRecord(recordKey).readObject()).categoryBooks.keys();

		while (enu.hasMoreElements())
		{
			allCategory.addElement((String)enu.nextElement());
		}
		return allCategory;
	}

}
