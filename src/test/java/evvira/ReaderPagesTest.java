/*
 * Checks the reader's page path on the sample CD: PageRetrival takes a page out of a book's zip,
 * FormatReaderPage fills in the page's markers for an applet base, and SearchHiglighter wraps
 * matches of a query in coloured spans. The same formatted page is also checked before and after
 * BookmarkManager adds a bookmark, and CreateSection is walked over a small chapter table. The
 * class setup must write the CD and give the three managers their file paths before any test runs.
 */
package evvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import annotation.AnnotationManager;

import bookmark.BookmarkManager;

import highlight.HighLightManager;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import samplecd.SampleCD;

/**
 * Pages of the sample CD as the reader reads and formats them.
 */
public class ReaderPagesTest {

	@BeforeClass
	public static void writeSampleCD() throws Exception {
		// SampleCD writes x03/<bookid>/p.zip under the working directory, and the tests name a
		// page as x03/<bookid>/p/<page>, which matches the zip entry p/<page> of that book.
		SampleCD.write(new File("."));
		// The managers get their file paths here, before any test bookmarks or formats a page.
		HighLightManager.setHighlightFilePath();
		BookmarkManager.setBookmarkFilePath();
		AnnotationManager.setAnnotationFilePath();
	}

	@Test
	public void pageIsReadFromTheBooksZip() {
		// g03.htm is the third GARDEN01 page, "Planting seeds"; SampleCD makes one paragraph per
		// sentence, so the second sentence becomes para2.
		String page = PageRetrival.getPageContent("x03/GARDEN01/p/g03.htm");
		assertTrue(page.contains("<title>Planting seeds</title>"));
		assertTrue(page.contains("<p id=\"para2\">Water the young plants gently and keep the garden moist.</p>"));
		// A page that is not in the zip is expected to give an empty string.
		assertEquals("", PageRetrival.getPageContent("x03/GARDEN01/p/nosuch.htm"));
	}

	@Test
	public void bookmarkIconShowsOnceTheBookmarkIsAdded() {
		String raw = PageRetrival.getPageContent("x03/GARDEN01/p/g05.htm");
		String page = FormatReaderPage.formatPage("GARDEN01", "g05.htm", raw, "file:///cd/applet/", true);
		// With no bookmark yet, the ${bmicon} marker gives no bookmark icon.
		assertFalse(page.contains("icons/bmi.png"));
		assertTrue(page.contains("href=\"file://x03/GARDEN01/GARDEN01x03.css\""));
		assertTrue(page.contains("<script type=\"text/javascript\" src=\"file:///cd/javascript/security.js\"></script>"));

		// The text holds a "$": the assert below expects it back as "<*****>", with a "$" right
		// after the text.
		BookmarkManager.addBookmark("GARDEN01", "g05.htm", "beans $5");
		page = FormatReaderPage.formatPage("GARDEN01", "g05.htm", raw, "file:///cd/applet/", true);
		// Once the page is bookmarked, the icon path is the applet base plus icons/bmi.png.
		assertTrue(page.contains("<img src=\"file:///cd/applet/icons/bmi.png\""));
		assertFalse(page.contains("${bmicon}"));
		assertTrue(BookmarkManager.getBookmarkContent("GARDEN01", "g05.htm").startsWith("beans <*****>5$"));
		// A page without a bookmark gives the string "null", not a null reference.
		assertEquals("null", BookmarkManager.getBookmarkContent("GARDEN01", "g06.htm"));

		BookmarkManager.deleteBookmark("GARDEN01", "g05.htm");
		// Deleting the book's only bookmark leaves the book not bookmarked at all, and the icon is
		// gone again.
		assertFalse(BookmarkManager.isBookBookmarked("GARDEN01"));
		assertFalse(FormatReaderPage.formatPage("GARDEN01", "g05.htm", raw, "file:///cd/applet/", true).contains("bmi.png"));
	}

	@Test
	public void searchHighlighterMarksAWordAndAPhrase() {
		String page = PageRetrival.getPageContent("x03/GARDEN01/p/g03.htm");
		// The colour is passed without "#"; the expected span adds it, and mode "fullcontent" with
		// an empty scope marks the word in the body.
		String word = SearchHiglighter.getSearchResult("soil", "fullcontent", "", "off", page, "ffccff");
		assertTrue(word, word.contains("in warm <span style=\"background-color: #ffccff\">soil</span>."));

		// The lower-case phrase still marks "Water the young plants" and keeps the page's capital
		// W.
		String phrase = SearchHiglighter.getSearchResult("water the young plants", "phrase", "", "off", page, "ffccff");
		assertTrue(phrase, phrase.contains("<span style=\"background-color: #ffccff\">Water the young plants</span> gently"));
	}

	@Test
	public void searchHighlighterTitleScopeMarksOnlyTheTitle() {
		String page = PageRetrival.getPageContent("x03/GARDEN01/p/g03.htm");
		// Scope "title" marks only inside <title>; the body's "seeds" in para1 stays plain.
		String word = SearchHiglighter.getSearchResult("seeds", "fullcontent", "title", "off", page, "ffccff");
		assertTrue(word, word.contains("<title>Planting <span style=\"background-color: #ffccff\">seeds</span></title>"));
		assertTrue(word.contains("Sow the seeds in warm soil."));
		String phrase = SearchHiglighter.getSearchResult("planting seeds", "phrase", "title", "off", page, "ffccff");
		assertTrue(phrase, phrase.contains("<title><span style=\"background-color: #ffccff\">Planting seeds</span></title>"));
		// The h2 holds the same words as the title but is expected to stay unmarked.
		assertTrue(phrase.contains("<h2>Planting seeds</h2>"));
		// An unknown mode gives the page back unchanged.
		assertEquals(page, SearchHiglighter.getSearchResult("seeds", "other", "", "off", page, "ffccff"));
	}

	/**
	 * Shaped like SampleCD's allchap table: element 0 is the front matter chapter, then a chapter
	 * a1,a2, an empty chapter and a chapter c1,c2. Each call builds a new copy, so the removal
	 * below touches only its own.
	 */
	static Vector chapters() {
		Vector spine = new Vector();
		spine.addElement(new Vector(Arrays.asList("metadata")));
		spine.addElement(new Vector(Arrays.asList("a1", "a2")));
		spine.addElement(new Vector());
		spine.addElement(new Vector(Arrays.asList("c1", "c2")));
		return spine;
	}

	@Test
	public void sectionsAtTheFirstAndLastChapters() {
		CreateSection section = new CreateSection();
		// The expected moves go to the first page of the neighbouring non-empty chapter, skipping
		// the empty one: "prev" from a2 stays on a2 instead of going to the front matter, and
		// "next" from c2 stays on c2 because no chapter follows.
		assertEquals("a2", section.getSectionPage("a2", chapters(), "prev"));
		assertEquals("c1", section.getSectionPage("a2", chapters(), "next"));
		assertEquals("c2", section.getSectionPage("c2", chapters(), "next"));
		assertEquals("a1", section.getSectionPage("c2", chapters(), "prev"));
		// A page that is in no chapter comes back unchanged.
		assertEquals("x9", section.getSectionPage("x9", chapters(), "next"));
		assertEquals("[c1, c2]", section.getChapterPages("c2", chapters()).toString());
		Vector spine = chapters();
		// Without the front matter element a1,a2 is the first chapter, and "next" from a2 must
		// still skip the empty chapter to c1.
		spine.removeElementAt(0);
		assertEquals("c1", section.getSectionPage("a2", spine, "next"));
	}

	@Test
	public void formatterReplacesTheMarkers() {
		// m1.htm is the media page SampleCD adds to each book, whose img src is
		// "$bmloc$picture.png".
		String raw = PageRetrival.getPageContent("x03/KITCHEN1/p/m1.htm");
		String page = FormatReaderPage.formatPage("KITCHEN1", "m1.htm", raw, "file:///cd/applet/", false);
		assertTrue(page.contains("<img src=\"file://x03/KITCHEN1/m/picture.png\""));
		assertTrue(page.contains("href=\"file://x03/KITCHEN1/KITCHEN1x03.css\""));
		assertFalse(page.contains("${bmicon}"));
		// The security script is expected to be inserted right after "<head>".
		assertTrue(page.startsWith("<html>\n<head><script type=\"text/javascript\" src=\"file:///cd/javascript/security.js\"></script><title>"));
		// An added anchor checks that "<a" and "</a>" come out as "<aa" and "</aa>".
		raw = raw.replace("<h2>", "<a href=\"#top\">top</a><h2>");
		assertTrue(FormatReaderPage.formatPage("KITCHEN1", "m1.htm", raw, "file:///cd/applet/", false).contains("<aa href=\"#top\">top</aa>"));
		// With empty raw content and the page given as "KITCHEN1$m1.htm", the result must equal
		// the page formatted from m1.htm's own text.
		assertEquals(page, FormatReaderPage.formatPage("KITCHEN1", "KITCHEN1$m1.htm", "", "file:///cd/applet/", false));
		// Content without a <head> gets the script tag put in front of it.
		assertEquals("<script type=\"text/javascript\" src=\"file:///cd/javascript/security.js\"></script><p>Stir.</p>", FormatReaderPage.formatPage("KITCHEN1", "m1.htm", "<p>Stir.</p>", "file:///cd/applet/", false));
	}
}
