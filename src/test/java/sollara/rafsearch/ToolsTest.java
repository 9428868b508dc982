/*
 * Checks two tool mains and the BookIDInfo and BookPubRelation helpers that read and write index
 * tables, all through files in the working directory.
 */
package sollara.rafsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/**
 * The tool mains and the index helpers that loading uses.
 */
public class ToolsTest {

	@Test
	public void readWriteToFileMainWritesAndReadsBack() {
		new File("BookInfo.txt").delete();
		// The delete above makes sure the read sees the file this main writes.
		ReadWriteToFile.main(new String[0]);
		ReadWriteToFile file = new ReadWriteToFile();
		assertEquals("20003c24|100", file.readFromFile("BookInfo.txt"));
		// Failures give "error" for a read and false for a write into a missing folder.
		assertEquals("error", file.readFromFile("nosuch.txt"));
		assertEquals(false, file.writeToFile("x", "nosuchfolder/x.txt"));
	}

	@Test
	public void bookPubRelationMainKeysTheListedBooks() throws Exception {
		// Without drive letters, as on Linux, this is one relative name in the working directory.
		File listing = new File("c:\\allmyfiles");
		listing.mkdirs();
		new File(listing, "GARDEN01.zip").createNewFile();
		new File(listing, "KITCHEN1x03.xml").createNewFile();
		BookPubRelation.main(new String[0]);
		Hashtable relation = new BookPubRelation().readHash("BookPubRelation.index");
		// Each listed file gives its book id, from "GARDEN01.zip" or "KITCHEN1x03.xml", keyed to
		// "0"; the TreeMap sorts the keys so the string is stable.
		assertEquals("{GARDEN01=0, KITCHEN1=0}", new java.util.TreeMap(relation).toString());
	}

	@Test
	public void indexHelpersWriteAndReadTablesAndLists() {
		new File("ids.index").delete();
		new File("words.index").delete();
		BookIDInfo info = new BookIDInfo();
		// Reading a missing table gives an empty one and creates the file.
		assertEquals(0, info.readHash("ids.index").size());
		assertTrue(new File("ids.index").exists());
		assertEquals(0, info.readVector("words.index").size());
		Hashtable ids = new Hashtable();
		ids.put("001", "GARDEN01");
		info.writeHash(ids, "ids.index");
		assertEquals(ids, info.readHash("ids.index"));
		// BookPubRelation reads the same file form as BookIDInfo.
		assertEquals(ids, new BookPubRelation().readHash("ids.index"));
		Vector words = new Vector();
		words.addElement("garden");
		info.writeVector(words, "words.index");
		assertEquals(words, info.readVector("words.index"));
		// Reading a list file as a table gives an empty table.
		assertEquals(0, info.readHash("words.index").size());
	}
}
