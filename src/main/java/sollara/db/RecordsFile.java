package sollara.db;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Layout of a records file (all numbers big-endian, as DataOutput writes them):
 * <pre>
 *   int   number of records (0 for a file with no records)
 *   then, for each record:
 *     UTF   key (DataOutput.writeUTF)
 *     int   length of the data
 *     byte  data: one Java-serialized object (ObjectOutputStream.writeObject)
 * </pre>
 * Opening reads every key and the place of its data; readRecord reads the data when asked.
 */
public class RecordsFile extends BaseRecordsFile {

    RandomAccessFile file;
    /** key -> long[] {offset of the data, length of the data} */
    Hashtable index = new Hashtable();

    /**
     * Opens an existing file; a missing or unreadable one throws.
     */
    public RecordsFile(String path, String mode) throws IOException {
        file = new RandomAccessFile(path, mode);
        int count = file.readInt();
        for (int i = 0; i < count; i++) {
            String key = file.readUTF();
            int length = file.readInt();
            index.put(key, new long[] {file.getFilePointer(), length});
            file.seek(file.getFilePointer() + length);
        }
    }

    public Enumeration enumerateKeys() {
        return index.keys();
    }

    public boolean recordExists(String key) {
        return index.containsKey(key);
    }

    public void close() throws IOException {
        file.close();
    }

    public synchronized ObjectInputStream readRecord(String key) throws IOException {
        long[] place = (long[])index.get(key);
        if (place == null)
            throw new IOException("no record for key " + key);
        byte[] data = new byte[(int)place[1]];
        file.seek(place[0]);
        file.readFully(data);
        return new ObjectInputStream(new ByteArrayInputStream(data));
    }
}
