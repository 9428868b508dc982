/*
 * Plain serializable record of public fields for one book: title, category, batch ID, word count,
 * three index strings and an alias.
 */
package sollara.rafsearch;

import java.io.Serializable;

public class Book implements Serializable {
    public String bookTitle;
    public String bookCategory;
    public String batchID;
    public int totalWords;
    public String thisIndex;
    public String catIndex;
    public String allIndex;
    public String bookAlias;
}
