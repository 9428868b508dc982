package evvira;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the pages of a book from its p.zip: loadPointer opens the archive, readPage reads one
 * entry, closePointer closes it.
 */
public class ZipReader {

	static ZipFile zipFile = null;

	public static void loadPointer(String zipPath) throws IOException {
		zipFile = new ZipFile(zipPath);
	}

	/**
	 * Returns the text of the entry, as the page file is written (the platform's charset).
	 */
	public static String readPage(String entryName) throws IOException {
		ZipEntry entry = zipFile.getEntry(entryName);
		if (entry == null)
			throw new IOException("no page " + entryName + " in " + zipFile.getName());
		InputStream in = zipFile.getInputStream(entry);
		String page = new String(in.readAllBytes());
		in.close();
		return page;
	}

	public static void closePointer() throws IOException {
		zipFile.close();
	}
}
