/*
 * Empties the annotation store once and points AnnotationManager at its file, then takes one book
 * from two notes to none.
 */
package annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The annotation store's rules.
 */
public class AnnotationManagerTest {

	@BeforeClass
	public static void emptyStore() {
		new File("annotation.dat").delete();
		AnnotationManager.setAnnotationFilePath();
	}

	@Test
	public void deletingTheLastNoteDropsThePageThenTheBook() {
		AnnotationManager.addAnnotation("KITCHEN1", "k02.htm", "para1", "sp", "fresh");
		AnnotationManager.addAnnotation("KITCHEN1", "k02.htm", "para2", "ep", "olive oil $4");
		// The "$" is stored as "<*****>", and "$ep$" follows the text, so the type is kept after
		// it.
		assertTrue(AnnotationManager.getParaAnnotation("KITCHEN1", "k02.htm", "para2").startsWith("olive oil <*****>4$ep$"));
		AnnotationManager.deleteAnnotation("KITCHEN1", "k04.htm", "para1");
		AnnotationManager.deleteAnnotation("KITCHEN1", "k02.htm", "para1");
		assertEquals("nopara", AnnotationManager.getParaAnnotation("KITCHEN1", "k02.htm", "para1"));
		AnnotationManager.deleteAnnotation("KITCHEN1", "k02.htm", "para2");
		assertFalse(AnnotationManager.isAnnotationAdded("KITCHEN1"));
		// The emptied book stays in annotationHash until the next delete call for that book drops
		// it, even a call for a page without notes.
		assertTrue(AnnotationManager.annotationHash.containsKey("KITCHEN1"));
		AnnotationManager.deleteAnnotation("KITCHEN1", "k03.htm", "para1");
		assertFalse(AnnotationManager.annotationHash.containsKey("KITCHEN1"));
		assertEquals(0, AnnotationManager.getAllAnnotations("KITCHEN1").size());
	}
}
