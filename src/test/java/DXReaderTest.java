/*
 * Drives one DXReader over the sample CD written into the working folder. The five store files are
 * deleted only once, so each test removes the bookmarks, notes and highlights it adds. Every test
 * reloads GARDEN01 first, which puts the reader on g01. getPageContent and the search page calls
 * answer with the path of a written page file, which shown() reads back. The tests cover book
 * data, footers, page and section moves, media pages, bookmarks, annotations, highlights, quick
 * and advanced search with paging, and the last viewed page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import samplecd.SampleCD;

/**
 * What the reader applet does on the sample CD, through the calls the page's script makes.
 */
public class DXReaderTest {

	static DXReader reader;

	@BeforeClass
	public static void openTheSampleCD() throws Exception {
		SampleCD.write(new File("."));
		for (String data : new String[] {"bookmark.dat", "annotation.dat", "highlight.dat", "highlightword.dat", "lastviewed.dat"})
			new File(data).delete();
		reader = new DXReader();
	}

	@Before
	public void loadBook() {
		// Reloading resets the current page to g01, the state the navigation tests start from.
		reader.loadBook("GARDEN01", "/cd/applet");
	}

	static String shown(String pageFile) throws Exception {
		// The argument is the path the reader returned; the bytes are decoded with the platform
		// charset.
		return new String(Files.readAllBytes(Path.of(pageFile)));
	}

	@Test
	public void opensABook() {
		assertEquals("GARDEN01", reader.getBookId());
		assertEquals("The Small Garden", reader.getBookTitle());
		assertEquals("Ann Green", reader.getBookAuthors());
		assertEquals("<p>The Small Garden by Ann Green, Gardening</p>", reader.getMetadata());
		assertEquals("g01.htm", reader.getCurrentPage());

		// A book id given with a leading path still yields the bare id.
		reader.loadBook("../GARDEN01", "/cd/applet");
		assertEquals("GARDEN01", reader.getBookId());
	}

	@Test
	public void showsAPageWithItsFooter() throws Exception {
		String page = shown(reader.getPageContent("g03.htm"));
		assertTrue(page.contains("<p id=\"para1\">Sow the seeds in warm soil.</p>"));
		assertTrue(page.contains("<b>Copyright &#169; 2004 Sample Press, Sample Press </b>"));
		assertTrue(page.contains("javascript:parent.getPrevPage();\"><<</a>&#160;&#160; <a href=\"javascript:parent.getNextPage();\">>></a>"));
		// For g01, the first page, the footer's next link is expected right before the table
		// closes.
		assertTrue(shown(reader.getPageContent("g01.htm")).contains("getNextPage();\">>></a></font></b></p></td></tr></table></span>"));

		// A "page$paraId" target puts a focus anchor before that paragraph and makes init call
		// addFocusToPage.
		page = shown(reader.getPageContent("g03.htm$para2"));
		assertTrue(page.contains("<a name=\"focushere\"></a><p id=\"para2\">"));
		assertTrue(page.contains("function init(){ addFocusToPage();"));

		// An unknown page leaves the current page at g03.
		reader.getPageContent("nosuch.htm");
		assertEquals("g03.htm", reader.getCurrentPage());
	}

	@Test
	public void pageNavigation() {
		assertTrue(reader.isFirstPage());
		// On the first page, the previous page is the first page again.
		assertEquals("g01.htm", reader.getPrevPage());
		assertEquals("g02.htm", reader.getNextPage());
		assertEquals("g03.htm", reader.getNextPage());
		// After moving to g02 and then g03, going back returns g02.
		assertEquals("g02.htm", reader.getBackPage());
		assertEquals("g12.htm", reader.getLastPage());
		assertTrue(reader.isLastPage());
		assertEquals("g12.htm", reader.getNextPage());
		assertEquals("g01.htm", reader.getFirstPage());
		// Spaces round the name are ignored, and g13 lies past the last page, g12.
		assertTrue(reader.doesExists(" g07.htm "));
		assertFalse(reader.doesExists("g13.htm"));
		// removePointer drops a "$para" suffix and leaves a bare page name as it is.
		assertEquals("g03.htm", reader.removePointer("g03.htm$para2"));
		assertEquals("g03.htm", reader.removePointer("g03.htm"));
	}

	@Test
	public void sectionNavigation() {
		assertTrue(reader.isFirstSection());
		assertEquals("g01.htm", reader.getPrevSection());
		// Sections start at g01, g05 and g09; moving past the last one stays on g09.
		assertEquals("g05.htm", reader.getNextSection());
		assertEquals("g09.htm", reader.getNextSection());
		assertTrue(reader.isLastSection());
		assertEquals("g09.htm", reader.getNextSection());
		assertEquals("g05.htm", reader.getPrevSection());
	}

	@Test
	public void valueAddedMediaPage() {
		String page = reader.getValueAddedMedia("m1.htm");
		assertTrue(page.contains("<img src=\"file://x03/GARDEN01/m/picture.png\""));
		assertTrue(page.contains("<b>Copyright &#169; 2004 Sample Press, Sample Press </b>"));
		assertFalse(page.contains("$header$"));
		// A name that climbs out of the book's folder gives "", not another book's page.
		assertEquals("", reader.getValueAddedMedia("../../KITCHEN1/p/k01.htm"));
	}

	@Test
	public void bookmarks() throws Exception {
		reader.getPageContent("g04.htm");
		assertFalse(reader.isBookBookmarked());
		// Without a bookmark the reader gives "", where BookmarkManager's getBookmarkContent would
		// give the text "null".
		assertEquals("", reader.getBookmarkContent());
		// The "$" must come back intact. BookmarkManager stores it as "<*****>" because "$"
		// separates the content from the date, and the reader gives "$2" back.
		reader.addBookmark("Tomatoes cost $2");
		assertTrue(reader.isBookmarkAdded());
		assertTrue(reader.isBookBookmarked());
		assertEquals("Tomatoes cost $2", reader.getBookmarkContent());
		// A bookmarked page shows the bmi.png icon from the applet path given to loadBook.
		assertTrue(shown(reader.getPageContent("g04.htm")).contains("<img src=\"/cd/applet/icons/bmi.png\""));
		String list = reader.getAllBookmarks();
		// The list turns spaces into &nbsp; and links each entry to its page through
		// opener.fromTOC.
		assertTrue(list, list.contains("Tomatoes&nbsp;cost&nbsp;$2</font><br /><font face=\"arial\" size=\"1\"><b>Title:</b> The Small Garden, <a href=\"javascript:opener.fromTOC('g04.htm');\"><b>Page:</b> g04.htm</a>"));
		reader.deleteBookmark();
		assertFalse(reader.isBookmarkAdded());
		// Deleting the only bookmark unmarks the book, because BookmarkManager drops a book whose
		// page table is empty.
		assertFalse(reader.isBookBookmarked());
		assertFalse(shown(reader.getPageContent("g04.htm")).contains("bmi.png"));
	}

	@Test
	public void annotations() throws Exception {
		reader.getPageContent("g03.htm");
		reader.addAnnotation("para2", "sp", "Water at dusk");
		reader.addAnnotation("para1", "icon", "Seeds cost $2");
		assertTrue(reader.isAnnotationAdded());
		assertEquals("Water at dusk", reader.getParaAnnotation("para2"));
		assertEquals("Seeds cost $2", reader.getParaAnnotation("para1"));
		// A paragraph without a note gives "", where the store itself answers "nopara".
		assertEquals("", reader.getParaAnnotation("para9"));
		String page = shown(reader.getPageContent("g03.htm"));
		assertTrue(page.contains("Water&nbsp;at&nbsp;dusk<br><font size=\"1\">"));
		// The "icon" type puts an AnnotationManager2 link with the icon at the start of the
		// paragraph.
		assertTrue(page.contains("<p id=\"para1\"><a href=\"javascript:parent.AnnotationManager2('icon','para1');\"><img src=\"/cd/applet/icons/annotation_icon.gif\""));
		String list = reader.getAllAnnotations();
		assertTrue(list.contains("Water&nbsp;at&nbsp;dusk</font>"));
		assertTrue(list.contains("Seeds&nbsp;cost&nbsp;$2</font>"));
		// Adding to para1 again replaces its note, and "$br$" in the text renders as a line break.
		reader.addAnnotation("para1", "ep", "Thin out$br$in May");
		assertTrue(shown(reader.getPageContent("g03.htm")).contains("Thin&nbsp;out<br>in&nbsp;May<br><font size=\"1\">"));
		reader.deleteAnnotation("para2");
		reader.deleteAnnotation("para1");
		assertFalse(reader.isAnnotationAdded());
		// With both notes deleted, no annotation link is left in the page.
		assertFalse(shown(reader.getPageContent("g03.htm")).contains("AnnotationManager2"));
	}

	@Test
	public void highlights() throws Exception {
		reader.getPageContent("g03.htm");
		reader.addHighLight("warm soil", "ffff00");
		reader.addHighLight("young plants", "00ff00");
		String page = shown(reader.getPageContent("g03.htm"));
		assertTrue(page.contains("Sow the seeds in <span style=\"background-color: #ffff00\">warm soil</span>.</p>"));
		// The highlight span closes after the space that follows "young plants".
		assertTrue(page.contains("Water the <span style=\"background-color: #00ff00\">young plants </span>gently"));
		// Deleting a phrase that was never highlighted leaves the page exactly as it was.
		reader.deleteHighLight("blue roses");
		assertEquals(page, shown(reader.getPageContent("g03.htm")));
		reader.deleteHighLight("warm soil");
		reader.deleteHighLight("young plants");
		page = shown(reader.getPageContent("g03.htm"));
		assertTrue(page.contains("Sow the seeds in warm soil.</p>"));
		assertFalse(page.contains("background-color"));
	}

	@Test
	public void quickSearch() throws Exception {
		String results = reader.quickSearchResult("garden", "AND", "thisbook", "fullcontent", "GARDEN01", "off", 1, "");
		// Counts result links: split gives one piece more than there are matches. The first page
		// shows 10 of the 12 hits.
		assertEquals(10, results.split("searchResults\\(").length - 1);
		// Searching does not move the current page.
		assertEquals("g01.htm", reader.getCurrentPage());
		assertTrue(results.contains("<a href=\"javascript:parent.opener.searchResults('g01.htm','garden')\">...a small <b>garden</b> needs a simple plan."));
		assertTrue(results.contains("<span>Title:</b> <b>The Small Garden</b>&#160;&#160;<b> Page:</b> g10.htm</p>"));
		// The Next link carries the page size, 10.
		assertTrue(reader.getSearchBottomFrame().contains("getNavigationResults('next','10','garden')\">Next</a>"));
		assertTrue(reader.getSearchBottomFrame().contains("Total Results&#160;:&#160;12"));

		// The next page shows the last 2 of the 12 hits, ending at g12.
		String next = reader.getNavigationResult("next", "garden", "10");
		assertEquals(2, next.split("searchResults\\(").length - 1);
		assertTrue(next.contains("searchResults('g12.htm','garden')"));
		assertTrue(reader.getSearchBottomFrame().contains(">Previous</a>"));
		assertTrue(reader.getNavigationResult("prev", "garden", "10").contains("searchResults('g01.htm','garden')"));

		// The query's case doesn't matter: "Garden" marks "garden" in #ffccff.
		String page = shown(reader.getQuickSearchResult("g04.htm", "Garden"));
		assertTrue(page.contains("a stake in the <span style=\"background-color: #ffccff\">garden</span>.</p>"));

		// No hits give an empty result and a total of 0.
		assertEquals("", reader.quickSearchResult("roses", "AND", "thisbook", "fullcontent", "GARDEN01", "off", 1, ""));
		assertTrue(reader.getSearchBottomFrame().contains("Total Results&#160;:&#160;0"));
	}

	@Test
	public void advancedSearch() throws Exception {
		// PHRASE needs the words together and in order; the snippet is lower-cased and the phrase
		// is bold.
		String results = reader.advanceSearchResult("water the young plants", "PHRASE", "thisbook", "fullcontent", "", "off", 1, "", "10");
		assertTrue(results.contains("advSearchResults('g03.htm','water the young plants','off','phrase')\">...sow the seeds in warm soil. <b>water the young plants</b> gently"));
		assertFalse(results.contains("g08.htm"));
		String page = shown(reader.getAdvanceSearchResult("g03.htm", "water the young plants", "off", "phrase"));
		assertTrue(page.contains("<p id=\"para2\"><span style=\"background-color: #ffccff\">Water the young plants</span> gently"));

		// The title scope finds one hit, g04, and its link asks for a full-content highlight.
		results = reader.advanceSearchResult("tomatoes", "AND", "thisbook", "title", "", "off", 1, "", "10");
		assertEquals(1, results.split("advSearchResults\\(").length - 1);
		assertTrue(results.contains("advSearchResults('g04.htm','tomatoes','off','fullcontent')"));
		page = shown(reader.getAdvanceSearchResult("g04.htm", "tomatoes", "off", "fullcontent"));
		assertTrue(page.contains("<span style=\"background-color: #ffccff\">Tomatoes</span>"));
		assertTrue(page.contains("<p id=\"para1\">Tomatoes love sunlight"));

		// Without "young" the words are not adjacent anywhere, so the phrase finds nothing.
		assertEquals("", reader.advanceSearchResult("water the plants", "PHRASE", "thisbook", "fullcontent", "", "off", 1, "", "10"));

		// Pages of 5 over the 12 hits give 5, 5 and 2. Splitting on "Results(" counts both
		// searchResults and advSearchResults links.
		assertEquals(5, reader.advanceSearchResult("garden", "AND", "thisbook", "fullcontent", "", "off", 1, "", "5").split("Results\\(").length - 1);
		assertEquals(5, reader.getNavigationResult("next", "garden", "5").split("Results\\(").length - 1);
		assertEquals(2, reader.getNavigationResult("next", "garden", "5").split("Results\\(").length - 1);
		// Going back from the third page shows the second one, which holds g06, as searchResults
		// links.
		assertTrue(reader.getNavigationResult("prev", "garden", "5").contains("searchResults('g06.htm','garden')"));
		assertTrue(reader.getSearchBottomFrame().contains(">Previous</a>"));
	}

	@Test
	public void lastViewedPage() {
		reader.getPageContent("g07.htm");
		reader.savePageLocation();
		// KITCHEN1 has no saved place, so its first page, k01, is given; GARDEN01 returns to the
		// saved g07.
		reader.loadBook("KITCHEN1", "/cd/applet");
		assertEquals("k01.htm", reader.getLastViewedPage());
		reader.loadBook("GARDEN01", "/cd/applet");
		assertEquals("g07.htm", reader.getLastViewedPage());
	}
}
