package sollara.db;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * A read-only file of records, each a Java-serialized object stored under a String key.
 */
public abstract class BaseRecordsFile {

    /**
     * Returns a stream whose readObject() gives back the object stored under key.
     */
    public abstract ObjectInputStream readRecord(String key) throws IOException;
}
