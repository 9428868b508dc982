/*
 * Checks the search server end to end on the sample CD. The SollaTraServer built in setup loads
 * publisher "1"'s indexes into the static SollaTraServer.dp, s_getResult runs a query, and
 * getInstallment turns a slice of the hits into text snippets with the query words in <b>. A book
 * search gives the hit ids followed by two highlight-word elements, and an "allbook" search gives
 * counts and per-category tables. Other tests call PublisherRetrieval, AllPubRetrieval and the
 * wildcard classes directly, or reload the indexes; all of them share one server.
 */
package sollara.rafsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import samplecd.SampleCD;

import sollatra.SollaTraServer;

/**
 * What the search server does on the sample CD, through SollaTraServer as its callers use it.
 */
public class SearchServerTest {

	static SollaTraServer server;

	@BeforeClass
	public static void loadTheSampleCD() throws Exception {
		SampleCD.write(new File("."));
		// Built once, after the CD is on disk; the tests then read what it loaded through the
		// static dp.
		server = new SollaTraServer();
	}

	/** The hits of a book search: the ids before the two halves of the highlight words. */
	static String hits(Vector result) {
		// A hit id is book id, three-character key and page, so [GARDEN01001g04.htm, w1, w2] gives
		// "[GARDEN01001g04.htm]".
		return result.subList(0, result.size() - 2).toString();
	}

	static Vector search(String query, String operator, String type, String books, String stemming, int proximity) throws Exception {
		// The search field is fixed at "fullcontent", the category list at "" and the publisher at
		// "1".
		return server.s_getResult(query, operator, type, "fullcontent", books, stemming, proximity, "", "1");
	}

	static Vector lines(Vector result, String operator, String proximity) throws Exception {
		// Asks for the lines of every hit, from 0 up to the two trailing highlight elements.
		return server.getInstallment(result, 0, result.size() - 2, operator, "", proximity, "1", "thisbook");
	}

	@Test
	public void loadsEveryIndexOfThePublisher() {
		Hashtable publisher = (Hashtable)SollaTraServer.dp.mainHash.get("1");
		Hashtable batch = (Hashtable)publisher.get("batch1");
		// The four tables are thisindex, allbookindex, categoryindex and textindex; 36 is one
		// entry for each of SampleCD's 36 shard files, 10 digits plus 26 letters.
		assertEquals(4, batch.size());
		assertEquals(36, ((Hashtable)batch.get("thisindex")).size());
		assertTrue(((Hashtable)batch.get("textindex")).containsKey("text"));
		// Keys of the BookIDInfo file map to book ids, so "002" gives KITCHEN1.
		assertEquals("KITCHEN1", ((Hashtable)publisher.get("bookinfo")).get("002"));
		assertEquals("1", ((Hashtable)SollaTraServer.dp.mainHash.get("bookpubrelation")).get("GARDEN01"));
		// tVect holds the words of the loaded index.
		assertTrue(SollaTraServer.dp.tVect.contains("tomatoes"));
	}

	@Test
	public void searchesWithinBooks() throws Exception {
		Vector result = search("tomatoes sunlight", "AND", "thisbook", "GARDEN01", "off", 1);
		assertEquals("[GARDEN01001g04.htm]", hits(result));
		// Snippets are in lower case, since the text index holds lower-cased bodies, and a book
		// search shows "$booktitle$" where the allbook lines below show the real title.
		assertEquals("[...<b>tomatoes</b> love sunlight and warm nights. tie the tomato plants to a stake in the ...<br><b>Title:</b> $booktitle$&#160;&#160;<b>Page</b>: GARDEN01g04.htm]",
			lines(result, "AND", "1").toString());
		// OR takes pages with either word: beans is in g05, mint in g06.
		assertEquals("[GARDEN01001g05.htm, GARDEN01001g06.htm]", hits(search("beans mint", "OR", "thisbook", "GARDEN01", "off", 1)));

		result = search("water the young plants", "PHRASE", "thisbook", "GARDEN01", "off", 1);
		assertEquals("[GARDEN01001g03.htm]", hits(result));
		assertTrue(lines(result, "PHRASE", "1").toString().contains("warm soil. <b>water the young plants</b> gently"));
		// In g04, counting words from 1, "tie" is word 7 and "plants" word 10, three apart, so
		// proximity 3 finds it and proximity 2 below does not.
		result = search("tie plants", "PROX", "thisbook", "GARDEN01", "off", 3);
		assertEquals("[GARDEN01001g04.htm]", hits(result));
		assertTrue(lines(result, "PROX", "3").toString().contains("warm nights. <b>tie the tomato plants</b> to a stake"));

		// "mybook" takes the books joined by "|"; tomat* finds tomatoes or tomato in g04, g11, k01
		// and k02, with GARDEN01's hits first.
		result = search("tomat*", "OR", "mybook", "GARDEN01|KITCHEN1", "off", 1);
		assertEquals("[GARDEN01001g04.htm, GARDEN01001g11.htm, KITCHEN1002k01.htm, KITCHEN1002k02.htm]", hits(result));
		// The third line is k01's, where the expected bold covers "tomato" within "tomatoes".
		assertTrue(lines(result, "OR", "1").get(2).toString().startsWith("...cook the <b>tomato</b>es slowly"));
		// With stemming "ON", "planting" finds the pages with "plants" (g03, g04, g10) and "plant"
		// (g01), though no body holds "planting"; the expected order is not page order.
		assertEquals("[GARDEN01001g03.htm, GARDEN01001g04.htm, GARDEN01001g10.htm, GARDEN01001g01.htm]",
			hits(search("planting", "OR", "thisbook", "GARDEN01", "ON", 1)));
	}

	@Test
	public void mergesKeepTheWordsAndTheStopWordsBetweenThem() throws Exception {
		// AND needs both words on one page; "roses" is on none.
		assertEquals("[]", hits(search("tomatoes roses", "AND", "thisbook", "GARDEN01", "off", 1)));
		assertEquals("[GARDEN01001g05.htm]", hits(search("beans canes", "OR", "thisbook", "GARDEN01", "off", 1)));
		// Without "the" the phrase fails, as the words must stand at neighbouring positions.
		assertEquals("[]", hits(search("water young plants", "PHRASE", "thisbook", "GARDEN01", "off", 1)));
		// g08 has "Water the garden"; g03's "keep the garden" does not start with water.
		assertEquals("[GARDEN01001g08.htm]", hits(search("water the garden", "PHRASE", "thisbook", "GARDEN01", "off", 1)));
		assertEquals("[]", hits(search("tie plants", "PROX", "thisbook", "GARDEN01", "off", 2)));
		// In g05 "beans" is word 1 and "canes" word 6, five apart.
		assertEquals("[GARDEN01001g05.htm]", hits(search("beans canes", "PROX", "thisbook", "GARDEN01", "off", 5)));
		// The page has "tie the", the query "the tie": order does not matter for PROX.
		assertEquals("[GARDEN01001g04.htm]", hits(search("the tie", "PROX", "thisbook", "GARDEN01", "off", 3)));
		assertEquals("[GARDEN01001g04.htm]", hits(search("tomat* sunlight", "AND", "thisbook", "GARDEN01", "off", 1)));
		assertEquals("[GARDEN01001g04.htm]", hits(search("tomatoes tie", "AND", "thisbook", "GARDEN01", "ON", 1)));
		assertEquals("[GARDEN01001g03.htm]", hits(search("water the young plants", "PHRASE", "thisbook", "GARDEN01", "ON", 1)));
		// Lists are in SampleCD's posting form "|<key><page>@positions"; AB, XAB and B are
		// expected to share nothing, so an id must match whole, not as a part of a longer one.
		assertEquals("", new PublisherRetrieval().getCommonResults(new Vector(Arrays.asList("|AB@1", "|XAB@2|B@3"))));
	}

	@Test(timeout = 5000)
	public void snippetSpanRestartsAfterAOneLetterWord() {
		// The first "x" is followed by "b", so the expected span is the later "x y"; the timeout
		// fails the test if the search does not end.
		assertEquals("x y", new PublisherRetrieval().getHighlightedText("x b c x y", "x y", 0));
	}

	@Test
	public void aRetrievalSearchesAgainAfterItsLines() {
		PublisherRetrieval retrieval = new PublisherRetrieval();
		// The same retrieval object is searched again after getInstallment has run on its result,
		// and must still find g05.
		Vector result = retrieval.fetchSearchResult("canes", "AND", "fullcontent", "GARDEN01", "off", 1, "thisbook");
		retrieval.getInstallment(result, 0, result.size() - 2, "AND", "1");
		assertEquals("[GARDEN01001g05.htm]", hits(retrieval.fetchSearchResult("canes", "AND", "fullcontent", "GARDEN01", "off", 1, "thisbook")));
	}

	@Test
	public void emptyQueryAndUnknownBook() throws Exception {
		// An empty or blank query gives [0]; an unknown book or search type gives null.
		assertEquals("[0]", search("", "AND", "thisbook", "GARDEN01", "off", 1).toString());
		assertEquals("[0]", search("  ", "AND", "allbook", "", "off", 1).toString());
		assertNull(search("garden", "AND", "thisbook", "NOBOOK01", "off", 1));
		assertNull(search("garden", "AND", "nosuchtype", "GARDEN01", "off", 1));
	}

	@Test
	public void searchesAllBooksByCategory() throws Exception {
		Vector result = search("tomatoes", "AND", "allbook", "", "off", 1);
		// tomatoes is on four pages (g04, g11, k01, k02): element 0 is that total, element 1 the
		// books per category and element 3 the pages per category.
		assertEquals("[4, {Cooking=1, Gardening=1}]", result.subList(0, 2).toString());
		assertEquals("{Cooking=2, Gardening=2}", result.get(3).toString());
		// The category argument filters the lines: "Gardening" alone, or "Cooking|KITCHEN1" for a
		// category and a book.
		Vector lines = server.getInstallment(result, 0, 2, "AND", "Gardening", "1", "1", "allbook");
		assertEquals("...<b>tomatoes</b> love sunlight and warm nights. tie the tomato plants to a stake in the ...<br><b>Title:</b> The Small Garden&#160;&#160;<b>Page</b>: GARDEN01g04.htm", lines.get(0));
		lines = server.getInstallment(result, 0, 2, "AND", "Cooking|KITCHEN1", "1", "1", "allbook");
		assertTrue(lines.get(1).toString().startsWith("...wash the fresh lettuce from the garden. add sliced <b>tomatoes</b> and olive oil."));
		// Asking for the same lines again must give equal lines.
		assertEquals(lines, server.getInstallment(result, 0, 2, "AND", "Cooking|KITCHEN1", "1", "1", "allbook"));
		// tomat* gives four pages and bean* adds g05, so five.
		assertEquals("[5]", search("tomat* bean*", "OR", "allbook", "", "off", 1).subList(0, 1).toString());
	}

	@Test
	public void searchesWithinCategoriesOnItsOwn() throws Exception {
		// batchHash is static; clearing it keeps this test from depending on tables that earlier
		// allbook searches left there.
		AllPubRetrieval.batchHash = null;
		// Here the categories, "Gardening|Cooking", go in the eighth argument instead of books,
		// and element 4 maps each category to its hit ids.
		Vector result = server.s_getResult("thyme", "AND", "allbook", "fullcontent", "", "off", 1, "Gardening|Cooking", "1");
		assertEquals("{Cooking=[KITCHEN1002k04.htm], Gardening=[GARDEN01001g06.htm]}", result.get(4).toString());
		Vector lines = server.getInstallment(result, 0, 1, "AND", "Cooking", "1", "1", "allbook");
		assertTrue(lines.get(0).toString().startsWith("...chop fresh <b>thyme</b> and mix it with soft butter. spread the herb butter on buns &#8212; or t..."));
		// the snippet of "chop" ends inside "&#8212;": it is cut before the "&#"
		result = server.s_getResult("chop", "AND", "allbook", "fullcontent", "", "off", 1, "Cooking", "1");
		assertEquals("[1, {Cooking=1}]", result.subList(0, 2).toString());
		lines = server.getInstallment(result, 0, 1, "AND", "Cooking", "1", "1", "allbook");
		assertEquals("...<b>chop</b> fresh thyme and mix it with soft butter. spread the herb butter on buns ..", lines.get(0));
		result = server.s_getResult("the thyme", "PROX", "allbook", "fullcontent", "", "off", 3, "Gardening|Cooking", "1");
		assertEquals("{Cooking=[KITCHEN1002k04.htm], Gardening=[GARDEN01001g06.htm]}", result.get(4).toString());
		result = search("chop", "AND", "thisbook", "KITCHEN1", "off", 1);
		assertEquals("[...<b>chop</b> fresh thyme and mix it with soft butter. spread the herb butter on buns ..]", lines(result, "AND", "1").toString());
	}

	@Test
	public void listsBooksAndCategories() {
		// Publisher "1" has the two sample books and categories; an unknown publisher gives null.
		Vector books = server.getBookList("1");
		assertTrue(books.contains("GARDEN01") && books.contains("KITCHEN1") && books.size() == 2);
		Vector categories = server.getCategoryList("1");
		assertTrue(categories.contains("Gardening") && categories.contains("Cooking") && categories.size() == 2);
		assertNull(server.getBookList("9"));
	}

	@Test
	public void reloadsAndStillFinds() throws Exception {
		assertTrue(server.reload());
		assertEquals("[GARDEN01001g05.htm]", hits(search("canes", "AND", "thisbook", "GARDEN01", "off", 1)));
		// On Linux /proc/self/fd lists the process's open file descriptors, so comparing the
		// counts checks that a reload leaves no more files open.
		int open = new File("/proc/self/fd").list().length;	// the replaced index files are closed
		assertTrue(server.reloadCurrentBatch("1"));
		assertTrue(new File("/proc/self/fd").list().length <= open);
		assertEquals("[KITCHEN1002k03.htm]", hits(search("bread", "AND", "thisbook", "KITCHEN1", "off", 1)));
		// A list holding an unknown book id next to a known one still reloads and reports true.
		assertTrue(server.reloadRequiredBatches("1", new Vector(Arrays.asList("NOBOOK01", "KITCHEN1")), new Vector()));
		assertTrue(new File("/proc/self/fd").list().length <= open);
		// After the reloads, allbook searches still find bread once in Cooking and canes once.
		assertEquals("[1, {Cooking=1}]", search("bread", "AND", "allbook", "", "off", 1).subList(0, 2).toString());
		assertEquals("[1]", search("canes", "AND", "allbook", "", "off", 1).subList(0, 1).toString());
	}

	@Test
	public void writesTheWordList() {
		// Where no D: drive exists, such as on Linux which the /proc checks above need, this path
		// is relative to the working directory.
		File wordList = new File("D:/latestindex/ClientDir/registryindex/WordList.index");
		wordList.getParentFile().mkdirs();
		// Deleted first, so the read below sees only what forWordGeneration writes.
		wordList.delete();
		SollaTraServer.dp.forWordGeneration();
		Vector words = new BookIDInfo().readVector(wordList.getPath());
		assertTrue(words.contains("tomatoes") && words.contains("thyme"));
		// A set as large as the list shows the list holds no duplicates.
		assertEquals(words.size(), new java.util.HashSet(words).size());
	}

	@Test
	public void wildcardsMatchPrefixMiddleAndSuffix() {
		Vector words = new Vector(Arrays.asList("tomato", "tomatoes", "potatoes", "garden", "Toast", "to"));
		WildcardSearch search = new WildcardSearch();
		WildcardAllBooks allBooks = new WildcardAllBooks();
		// Each case is a pattern and its expected matches: "*" may match nothing, so "to*" takes
		// "to"; "TOAST" matches "Toast" and gives it in lower case; "tom*ato" must end in "ato",
		// so "tomatoes" is left out.
		String[][] cases = {
			{"tomat*", "[tomato, tomatoes]"}, {"*oes", "[tomatoes, potatoes]"}, {"t*s", "[tomatoes]"},
			{"*at*s", "[tomatoes, potatoes]"}, {"TOAST", "[toast]"}, {"g*r*n", "[garden]"}, {"to*", "[tomato, tomatoes, toast, to]"},
			{"tom*ato", "[tomato]"}};
		for (String[] c : cases) {
			// Both classes must give the same matches for every case.
			assertEquals(c[0], c[1], search.searchHash(c[0], words).toString());
			assertEquals(c[0], c[1], allBooks.searchHash(c[0], words).toString());
		}
		assertEquals(6, allBooks.searchHash("*", words).size());
		// Without a given list the words come from the loaded index, sorted here by the TreeSet; a
		// leading "*" is expected to find nothing there.
		assertEquals("[to, toast, tomato, tomatoes]", new java.util.TreeSet(allBooks.getWildcardResult("to*")).toString());
		assertEquals("[]", allBooks.getWildcardResult("*oes").toString());
	}
}
