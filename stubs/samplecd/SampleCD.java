package samplecd;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sollara.rafsearch.BookIDInfo;
import sollara.rafsearch.BookPubRelation;
import sollara.rafsearch.Book;
import sollara.rafsearch.CategoryRecord;
import sollara.rafsearch.Publisher;
import sollara.rafsearch.WordInfo;

/**
 * Stand-in for the publisher's tools that make a CD's content (the book converter and the
 * indexer), which can't be had. Writes under the folder it is given one publisher, "1", with two
 * books, in the layout the reader and the search server read:
 * x03/&lt;bookid&gt;/ (bookinfo, p.zip, css, x03 XML), index/1/batch1/ (thisindex, allbookindex,
 * categoryindex, textindex), index/1/registryindex/ and index/mainregistry/.
 * The index records come from the pages' own words and positions.
 * Usage: java samplecd.SampleCD &lt;folder&gt;
 */
public class SampleCD {

	static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

	/** book id, 3-character key, title, author, category, then the pages as "title|text" */
	static final String[][] BOOKS = {
		{"GARDEN01", "001", "The Small Garden", "Ann Green", "Gardening",
		 "Planning the garden|A small garden needs a simple plan. Sunlight and water decide where each plant grows in the garden.",
		 "Soil|Good soil holds water and air. Compost feeds the garden soil every spring.",
		 "Planting seeds|Sow the seeds in warm soil. Water the young plants gently and keep the garden moist.",
		 "Tomatoes|Tomatoes love sunlight and warm nights. Tie the tomato plants to a stake in the garden.",
		 "Beans|Beans climb a frame of canes. The garden gives beans all summer.",
		 "Herbs|Mint and thyme grow well in pots near the garden door.",
		 "Flowers|Flowers bring bees to the garden, and the bees carry pollen.",
		 "Watering|Water the garden early in the morning when the air is cool.",
		 "Weeds|Pull weeds after rain, when the garden soil is soft.",
		 "Pests|Slugs eat young leaves. Check the garden plants at night.",
		 "Harvest|Pick ripe tomatoes from the garden every second day.",
		 "Winter|In winter the garden rests under a blanket of leaves."},
		{"KITCHEN1", "002", "Simple Cooking", "Tom Baker", "Cooking",
		 "Tomato soup|Cook the tomatoes slowly with onion and garlic. Blend the soup until smooth.",
		 "Garden salad|Wash the fresh lettuce from the garden. Add sliced tomatoes and olive oil.",
		 "Bread|Knead the dough for ten minutes. Bake the bread in a hot oven.",
		 "Herb butter|Chop fresh thyme and mix it with soft butter. Spread the herb butter on buns ###8212; or toast."}
	};

	public static void main(String[] args) throws Exception {
		write(new File(args[0]));
		System.out.println("Sample CD written to " + new File(args[0]).getAbsolutePath());
	}

	public static void write(File cd) throws Exception {
		File batch = new File(cd, "index/1/batch1");
		File registry = new File(cd, "index/1/registryindex");
		File mainRegistry = new File(cd, "index/mainregistry");
		registry.mkdirs();
		mainRegistry.mkdirs();
		// word -> WordInfo, Hashtable and CategoryRecord, with the postings "|<key><page>@pos,pos"
		Hashtable thisIndex = new Hashtable();
		Hashtable allIndex = new Hashtable();
		Hashtable catIndex = new Hashtable();
		Hashtable text = new Hashtable();
		Hashtable bookRegistry = new Hashtable();
		Hashtable bookIDInfo = new Hashtable();
		Hashtable bookPub = new Hashtable();
		Publisher publisher = new Publisher();
		publisher.publisherName = "Sample Press";
		publisher.batchCount = 1;
		publisher.directoryPath = "index/1";
		for (int b = 0; b < BOOKS.length; b++) {
			String[] book = BOOKS[b];
			String bookid = book[0], key = book[1], category = book[4];
			Vector pages = writeBook(new File(cd, "x03/" + bookid), book);
			for (int p = 0; p < pages.size(); p++) {
				String page = (String)pages.elementAt(p);
				String title = book[5 + p].substring(0, book[5 + p].indexOf('|'));
				String body = book[5 + p].substring(book[5 + p].indexOf('|') + 1);
				// the search finds the lower-cased query words in this text
				text.put(key + page, body.toLowerCase());
				index(thisIndex, allIndex, catIndex, "fullcontent", key, page, category, body);
				index(thisIndex, allIndex, catIndex, "title", key, page, category, title);
			}
			Book record = new Book();
			record.bookTitle = book[2];
			record.bookCategory = category;
			record.batchID = "batch1";
			record.bookAlias = key;
			bookRegistry.put(bookid, record);
			bookIDInfo.put(key, bookid);
			bookPub.put(bookid, "1");
			Vector books = new Vector();
			books.addElement(bookid);
			publisher.categoryBooks.put(category, books);
			publisher.totalBooks++;
		}
		writeShards(new File(batch, "thisindex"), "-this.index", thisIndex);
		writeShards(new File(batch, "allbookindex"), "-AllBooks.index", allIndex);
		writeShards(new File(batch, "categoryindex"), "-Category.index", catIndex);
		new File(batch, "textindex").mkdirs();
		writeRecords(new File(batch, "textindex/TextServer.index"), text);
		writeRecords(new File(registry, "BookRegistry.index"), bookRegistry);
		new BookIDInfo().writeHash(bookIDInfo, registry + "/BookIDInfo.index");
		PrintWriter batchInfo = new PrintWriter(new File(registry, "BatchInfo.txt"));
		batchInfo.print("batch1|" + BOOKS.length);
		batchInfo.close();
		new BookPubRelation().writeHash(bookPub, mainRegistry + "/BookPubRelation.index");
		Hashtable publishers = new Hashtable();
		publishers.put("1", publisher);
		writeRecords(new File(mainRegistry, "PublisherRegistry.index"), publishers);
	}

	/**
	 * Writes x03/&lt;bookid&gt;: the pages in p.zip (entries p/&lt;page&gt;, and a value-added media
	 * page m1.htm), bookinfo, the css and the x03 XML. Returns the page names; chapters hold up to
	 * four pages each, after the front matter chapter that holds "metadata".
	 */
	static Vector writeBook(File dir, String[] book) throws Exception {
		String bookid = book[0];
		new File(dir, "m").mkdirs();
		Vector pages = new Vector();
		Vector allchap = new Vector();
		Vector front = new Vector();
		front.addElement("metadata");
		allchap.addElement(front);
		Hashtable chapter = new Hashtable();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "p.zip")));
		for (int p = 0; p < book.length - 5; p++) {
			String page = bookid.substring(0, 1).toLowerCase() + (p < 9 ? "0" : "") + (p + 1) + ".htm";
			String title = book[5 + p].substring(0, book[5 + p].indexOf('|'));
			String body = book[5 + p].substring(book[5 + p].indexOf('|') + 1);
			if (p % 4 == 0)
				allchap.addElement(new Vector());
			((Vector)allchap.lastElement()).addElement(page);
			pages.addElement(page);
			// the cookbook's pages are recipes, named in its "chapter" table
			if (book[4].equals("Cooking"))
				chapter.put(page, title);
			String paras = "";
			StringTokenizer sentences = new StringTokenizer(body, ".");
			for (int s = 1; sentences.hasMoreTokens(); s++)
				paras += "<p id=\"para" + s + "\">" + sentences.nextToken().trim() + ".</p>\n";
			putPage(zip, page, title, "<h2>" + title + "</h2>\n" + paras);
		}
		putPage(zip, "m1.htm", "Media", "<h2>Media</h2>\n<p id=\"m1\"><img src=\"$bmloc$picture.png\" alt=\"" + book[2] + "\"/></p>\n");
		zip.close();
		pages.insertElementAt("metadata", 0);
		Hashtable info = new Hashtable();
		info.put("pages", pages);
		info.put("allchap", allchap);
		info.put("chapter", chapter);
		info.put("citationtitle", book[2]);
		info.put("citationcreator", book[3]);
		info.put("citationpublisher", "Sample Press");
		info.put("citationcopyright", "Copyright ###169; 2004 Sample Press");
		info.put("metadata", "<p>" + book[2] + " by " + book[3] + ", " + book[4] + "</p>");
		info.put("rbfooter", "<p class=\"rbfooter\">" + book[2] + " - page ${pageno}</p>");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "bookinfo")));
		out.writeObject(info);
		out.close();
		PrintWriter css = new PrintWriter(new File(dir, bookid + "x03.css"));
		css.println("body { font-family: serif; } .galley { color: #444444; }");
		css.close();
		PrintWriter xml = new PrintWriter(new File(dir, bookid + "x03.xml"));
		xml.println("<?xml version=\"1.0\"?>\n<book id=\"" + bookid + "\"><title>" + book[2] + "</title><creator>" + book[3] + "</creator></book>");
		xml.close();
		pages.removeElement("metadata");
		return pages;
	}

	/**
	 * A page with the markers the reader replaces: $cssloc$, $bmloc$, ${bmicon}, and $header$ on
	 * the value-added media page.
	 */
	static void putPage(ZipOutputStream zip, String page, String title, String content) throws Exception {
		zip.putNextEntry(new ZipEntry("p/" + page));
		zip.write(("<html>\n<head><title>" + title + "</title>\n"
			+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"$cssloc$\"/>\n"
			+ "<script type=\"text/javascript\">function init(){ }</script>\n</head>\n"
			+ "<body onload=\"init()\">\n<span class=\"page\">" + (page.startsWith("m") ? "$header$" : "") + "${bmicon}\n" + content
			+ "</span>\n</body>\n</html>\n").getBytes());
		zip.closeEntry();
	}

	/** Adds each word of text, at its position (counting every word from 1), to the three indexes. */
	static void index(Hashtable thisIndex, Hashtable allIndex, Hashtable catIndex, String field,
			String key, String page, String category, String text) throws Exception {
		Hashtable positions = new Hashtable();
		Vector order = new Vector();
		StringTokenizer words = new StringTokenizer(text.toLowerCase(), " .,;:");
		for (int pos = 1; words.hasMoreTokens(); pos++) {
			String word = words.nextToken();
			if (!positions.containsKey(word)) {
				positions.put(word, "");
				order.addElement(word);
			}
			positions.put(word, positions.get(word) + (positions.get(word).equals("") ? "" : ",") + pos);
		}
		// CategoryRecord's tables are the search package's own
		Field table = CategoryRecord.class.getDeclaredField(field.equals("title") ? "titleHash" : "fullContentHash");
		table.setAccessible(true);
		for (int i = 0; i < order.size(); i++) {
			String word = (String)order.elementAt(i);
			String posting = "|" + key + page + "@" + positions.get(word);
			WordInfo info = (WordInfo)thisIndex.get(word);
			if (info == null)
				thisIndex.put(word, info = new WordInfo());
			append(field.equals("title") ? info.titleHash : info.contentHash, key, posting);
			Hashtable all = (Hashtable)allIndex.get(word);
			if (all == null)
				allIndex.put(word, all = new Hashtable());
			append(all, field, posting);
			CategoryRecord record = (CategoryRecord)catIndex.get(word);
			if (record == null)
				catIndex.put(word, record = new CategoryRecord());
			append((Hashtable)table.get(record), category, posting);
		}
	}

	static void append(Hashtable table, String key, String posting) {
		table.put(key, (table.containsKey(key) ? (String)table.get(key) : "") + posting);
	}

	/** One records file per first character of the words: &lt;c&gt;&lt;suffix&gt;, most of them empty. */
	static void writeShards(File dir, String suffix, Hashtable records) throws Exception {
		dir.mkdirs();
		for (int c = 0; c < CHARS.length(); c++) {
			Hashtable shard = new Hashtable();
			for (Enumeration e = records.keys(); e.hasMoreElements();) {
				String word = (String)e.nextElement();
				char first = Character.isDigit(word.charAt(0)) ? '0' : word.charAt(0);
				if (first == CHARS.charAt(c))
					shard.put(word, records.get(word));
			}
			writeRecords(new File(dir, CHARS.charAt(c) + suffix), shard);
		}
	}

	/** Writes records in RecordsFile's layout: count, then key (UTF), length and serialized object. */
	static void writeRecords(File file, Hashtable records) throws Exception {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		out.writeInt(records.size());
		for (Enumeration e = records.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			ObjectOutputStream object = new ObjectOutputStream(data);
			object.writeObject(records.get(key));
			object.close();
			out.writeUTF(key);
			out.writeInt(data.size());
			data.writeTo(out);
		}
		out.close();
	}
}
