/*
 * Checks highlight storage and placement on the sample CD: HighLightManager keeps highlights in a
 * table of book, then page, then highlighted text, which it saves to a file, and HighlightText
 * reads that file to wrap the page's text in coloured spans. Setup deletes highlight.dat and
 * highlightword.dat, so each run starts with no saved highlights, and the tests share the
 * manager's static state.
 */
package highlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import evvira.PageRetrival;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import samplecd.SampleCD;

/**
 * Highlights stored by HighLightManager and placed on the page by HighlightText.
 */
public class HighLightManagerTest {

	@BeforeClass
	public static void writeSampleCD() throws Exception {
		SampleCD.write(new File("."));
		new File("highlight.dat").delete();
		new File("highlightword.dat").delete();
		HighLightManager.setHighlightFilePath();
	}

	@Test
	public void severalHighlightsInOneParagraphAreAllPlaced() throws Exception {
		// The oven highlight is in para2 of k03 ("Bread"), and the two later ones are both in
		// para1.
		HighLightManager.addHighLight("KITCHEN1", "k03.htm", "oven", "ff0000");
		HighLightManager.words = new Vector();	// the reader is started again
		HighLightManager.addHighLight("KITCHEN1", "k03.htm", "Knead the dough", "ffff00");
		HighLightManager.addHighLight("KITCHEN1", "k03.htm", "ten minutes", "00ff00");
		Hashtable saved = HighLightManager.gethighLightHash();
		((Hashtable)((Hashtable)saved.get("KITCHEN1")).get("k03.htm")).put("not on the page", "ff0000$-1$15");
		// The edited table is written back with Java serialization, so HighlightText reads the
		// hand-added entry too.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(HighLightManager.getHighlightFile()));
		out.writeObject(saved);
		out.close();
		String page = HighlightText.getPageWithHighlighting(PageRetrival.getPageContent("x03/KITCHEN1/p/k03.htm"), "KITCHEN1", "k03.htm");
		// The "Knead the dough" span is expected to take in the space after it.
		assertTrue(page, page.contains("<p id=\"para1\"><span style=\"background-color: #ffff00\">Knead the dough </span>for <span style=\"background-color: #00ff00\">ten minutes</span>.</p>"));
		assertTrue(page, page.contains("in a hot <span style=\"background-color: #ff0000\">oven</span>.</p>"));
	}

	@Test(timeout = 5000)
	public void startsAreSortedAsNumbers() {
		// Sorted as numbers, " 3" and "007" give 3 and 7, and "10" comes last, where a text sort
		// would put it first; the timeout fails the test if the sort does not end.
		assertEquals("[3, 7, 10]", SortVec.sortVector(new Vector(Arrays.asList("10", " 3", "007"))).toString());
	}

	@Test
	public void deletingTheLastHighlightsDropsThePageThenTheBook() {
		HighLightManager.addHighLight("KITCHEN1", "k01.htm", "onion", "ff0000");
		HighLightManager.addHighLight("KITCHEN1", "k01.htm", "garlic", "ff0000");
		HighLightManager.deleteHighLight("KITCHEN1", "k01.htm", "onion");
		// Deleting one of two highlights leaves the page holding only garlic, and onion leaves the
		// word list too.
		assertTrue(HighLightManager.gethighLightHash().get("KITCHEN1").toString().contains("k01.htm={garlic=ff0000$"));
		assertFalse(HighLightManager.gethighLightwords().contains("onion"));
		HighLightManager.deleteHighLight("KITCHEN1", "k01.htm", "garlic");
		// Deleting a page's last highlight drops the page key, while the book remains.
		assertFalse(((java.util.Hashtable)HighLightManager.gethighLightHash().get("KITCHEN1")).containsKey("k01.htm"));

		HighLightManager.addHighLight("GARDEN01", "g02.htm", "Compost", "ff0000");
		HighLightManager.deleteHighLight("GARDEN01", "g02.htm", "Compost");
		// The book still stays after its only page is dropped; the next delete, even for a
		// highlight never added, is expected to drop the now empty book.
		assertTrue(HighLightManager.gethighLightHash().containsKey("GARDEN01"));
		HighLightManager.deleteHighLight("GARDEN01", "g05.htm", "Beans");
		assertFalse(HighLightManager.gethighLightHash().containsKey("GARDEN01"));
	}
}
