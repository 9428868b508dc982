package sollara.rafsearch;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import samplecd.SampleCD;

/**
 * The sample CD's registries, read through the records files that DecidePublisher opens.
 */
public class ForRetrievalGUITest {

	@BeforeClass
	public static void writeSampleCD() throws Exception {
		SampleCD.write(new File("."));
	}

	@Test
	public void listsThePublishersBooksAndCategories() throws Exception {
		ForRetrievalGUI gui = new ForRetrievalGUI(new DecidePublisher().mainHash);
		Vector books = gui.getAllBooks("1");
		Collections.sort(books);
		assertEquals("[GARDEN01, KITCHEN1]", books.toString());
		Vector categories = gui.getAllCategories("1");
		Collections.sort(categories);
		assertEquals("[Cooking, Gardening]", categories.toString());
	}
}
