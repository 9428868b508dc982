/*
 * Drives one CustomBook, made once after the sample CD is written into the working folder and a
 * DXReader is made. Before each test, the custom book's three data files are deleted and the same
 * three pages are added, so every test starts from one known book. pages() then lists that book
 * without its title page. The tests check adding and deleting pages and chapters, leaving out a
 * book whose XML is gone, page rendering and moves, the table of contents, and the title and
 * author preferences.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import samplecd.SampleCD;

/**
 * What the custom book applet does on the sample CD, through the calls the page's script makes.
 * The page holds the reader applet too, which sets where the reader's notes are kept.
 */
public class CustomBookTest {

	static CustomBook custom;

	@BeforeClass
	public static void openThePage() throws Exception {
		SampleCD.write(new File("."));
		// Made only for its side effect; no field keeps it.
		new DXReader();
		custom = new CustomBook();
	}

	@Before
	public void emptyCustomBook() {
		// The stored book, its order and the preferences are deleted before the adds below, so the
		// adds start from nothing and titleAndAuthor sees the default title.
		for (String data : new String[] {"custombook.dat", "sequence.dat", "userpref.dat"})
			new File(data).delete();
		custom.addPageToCustomBook("KITCHEN1", "k02.htm", false);
		custom.addPageToCustomBook("GARDEN01", "g03.htm", false);
		// With true the page's whole chapter comes in. The tests expect g05 to g08, so the book
		// starts as k02, g03 and g05 to g08, six pages.
		custom.addPageToCustomBook("GARDEN01", "g06.htm", true);
	}

	static String pages() {
		Vector pages = custom.getCustomBookPages("/cd/applet");
		// Element 0 is the title page, so it is skipped. The list's toString gives "[a, b, ...]",
		// which the contains checks read for order.
		return pages.subList(1, pages.size()).toString();
	}

	@Test
	public void collectsPagesAndChapters() {
		custom.addPageToCustomBook("GARDEN01", "g03.htm", false);
		// Adding g03 again still leaves six pages, because a page already present is not added
		// twice.
		assertEquals(6, custom.getPageCount());
		String pages = pages();
		assertTrue(pages, pages.contains("GARDEN01$g03.htm, GARDEN01$g05.htm, GARDEN01$g06.htm, GARDEN01$g07.htm, GARDEN01$g08.htm"));
		assertTrue(pages.contains("KITCHEN1$k02.htm"));

		// With true, the chapter holding g07 goes whole (g05 to g08), leaving k02 and g03.
		custom.deletePageFromCustomBook(custom.getPageIndex("GARDEN01$g07.htm"), true);
		assertEquals(2, custom.getPageCount());
		custom.deletePageFromCustomBook(custom.getPageIndex("KITCHEN1$k02.htm"), false);
		assertEquals("[GARDEN01$g03.htm]", pages());
	}

	@Test
	public void aPageOfAChapterIsDeletedOnItsOwn() {
		// Every test here lists the pages before calling getPageIndex.
		pages();
		custom.deletePageFromCustomBook(custom.getPageIndex("GARDEN01$g06.htm"), false);
		// With false only g06 goes, so six pages become five and its neighbours close up.
		assertEquals(5, custom.getPageCount());
		assertFalse(pages().contains("g06.htm"));
		assertTrue(pages().contains("GARDEN01$g05.htm, GARDEN01$g07.htm"));
	}

	@Test
	public void aBookWithoutItsXmlIsLeftOut() {
		File xml = new File("x03/KITCHEN1/KITCHEN1x03.xml");
		// Moved aside and put back in finally, because the CD files are shared with the other
		// tests.
		xml.renameTo(new File("x03/KITCHEN1/moved.xml"));
		try {
			assertFalse(pages().contains("KITCHEN1"));
			assertTrue(pages().contains("GARDEN01$g03.htm"));
		} finally {
			new File("x03/KITCHEN1/moved.xml").renameTo(xml);
		}
	}

	@Test
	public void readsTheCustomBook() {
		custom.setUserPreferences("My Garden Kitchen", "Me");
		Vector pages = custom.getCustomBookPages("/cd/applet");
		assertTrue(custom.getPageContent("titlePage").contains("<h1><br><br>My Garden Kitchen</h1><br><br><br><br></td></tr><tr align=\"center\"><td><h2><hr>Me</hr>"));
		// getPageIndex counts from 1 while getActualPageNo counts from 0. The title page is entry
		// 0 and index 1, and g05 with index i is entry i - 1.
		assertEquals(1, custom.getPageIndex(custom.getActualPageNo(0)));
		assertTrue(custom.getActualPageNo(0).startsWith("titlePage$<html>"));

		int index = custom.getPageIndex("GARDEN01$g05.htm");
		assertEquals("GARDEN01$g05.htm", custom.getActualPageNo(index - 1));
		String page = custom.getPageContent("GARDEN01$g05.htm");
		assertTrue(page, page.contains("<span class=\"page\"><span class=\"galley\">"));
		assertTrue(page.contains("<i>My Garden Kitchen</i>"));
		// The page number shown in the page is its getPageIndex value.
		assertTrue(page.contains("NB - " + index + "</span>"));
		assertTrue(page.contains("<p class=\"rbfooter\">The Small Garden - page g05.htm</p></span>\n</body>"));
		assertTrue(page.contains("<p id=\"para1\">Beans climb a frame of canes.</p>"));

		assertEquals(pages.elementAt(index), custom.getNextPage());
		assertEquals("GARDEN01$g05.htm", custom.getPrevPage());
		assertEquals(pages.elementAt(index), custom.getBackPage());
		// Section moves land on the book's own section starts, and g09 is not one of the custom
		// book's pages.
		assertEquals("GARDEN01$g09.htm", custom.getNextSection());
		assertEquals("GARDEN01$g05.htm", custom.getPrevSection());
		custom.getPageContent((String)pages.lastElement());
		assertTrue(custom.isLastPage());
		// On the last page the next page stays the last; on the title page the previous page stays
		// the title page.
		assertEquals(pages.lastElement(), custom.getNextPage());
		custom.getPageContent("titlePage");
		assertEquals(pages.elementAt(0), custom.getPrevPage());
		assertTrue(custom.isFirstPage());
	}

	@Test
	public void tableOfContents() {
		pages();
		custom.getTOC("/cd/applet");
		assertEquals(4, custom.getTOCCount());
		// The test doesn't fix the chapter's place among the first three entries, so
		// checkForChapter finds it.
		int chapter = custom.checkForChapter(1) ? 1 : custom.checkForChapter(2) ? 2 : 3;
		assertEquals("GARDEN01$[g05.htm, g06.htm, g07.htm, g08.htm]", custom.getTOCElement(chapter));
		assertTrue(custom.checkForChapter(chapter));
		assertEquals(4, custom.getChapterCount());
		assertEquals("g06.htm : The Small Garden", custom.getChapterElement(1));
		assertEquals("[k02.htm : The Small Garden, g06.htm : The Small Garden]", custom.getPageNumbers("[k02.htm, g06.htm]").toString());
		assertFalse(custom.checkForChapter(chapter == 1 ? 2 : 1));
	}

	@Test
	public void titleAndAuthor() {
		// With userpref.dat deleted, the default title and author are shown.
		assertEquals("DX Reader Title", custom.getRBTitle());
		assertEquals("DX Reader Author", custom.getUserPreferences().get("author"));
		custom.setUserPreferences("Greens", "Ann");
		assertEquals("Greens", custom.getRBTitle());
		assertEquals("Ann", custom.getRBAuthor());
	}
}
