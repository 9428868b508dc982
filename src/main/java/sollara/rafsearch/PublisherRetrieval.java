/*
 * Runs keyword searches over per-book word indexes kept in record files and turns the hits into
 * HTML text snippets. fetchSearchResult goes through the requested book ids and finds each book's
 * index through the static mainHash tree: book id to publisher key, publisher to book registry and
 * batch tables, batch to index tables. It reads each query word's postings with getResultFromRAF
 * and combines them by AND, OR, PHRASE or PROX. It returns hit ids prefixed with the book id,
 * followed by the highlight words split into two halves. getInstallment takes that vector back and
 * points the shared static hashToUse at each hit's text index, then builds one snippet per hit
 * with getLineData and the getHighlighted helpers. mainHash must be filled before an instance is
 * created, and recordsFile and hashToUse are overwritten by every lookup, so each step reads the
 * tables set by the step before it.
 */
package sollara.rafsearch;

import opennlp.tools.stemmer.PorterStemmer;

import sollara.db.RecordsFile;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class PublisherRetrieval {

    /**
     * Last record file opened, reassigned by the registry, word and text lookups; getResultFromRAF
     * falls back on whatever it holds when the first-character table has no entry.
     */
    RecordsFile          recordsFile;
    /**
     * Stop words kept as one space-padded string, so a word is tested as " word " and cannot match
     * inside a longer stop word.
     */
    String exclusionstr = "";
    /**
     * Root lookup table shared by all instances: "bookpubrelation" maps book id to publisher key,
     * and each publisher key maps to that publisher's registry and batch tables; nothing in this
     * class assigns it.
     */
    static Hashtable     mainHash = null;
    /**
     * Per-book index table shared by all instances; set to a batch's "thisindex" during search and
     * to its "textindex" while snippets are built, so it always holds the tables of the last book
     * looked up.
     */
    static Hashtable     hashToUse = null;
    String fileName = null;
    String alias     = "";
    /**
     * Target snippet width in characters, set by the constructor from the "LineDataLength"
     * setting.
     */
    int lineDataLength = 0;
    /**
     * Book id to publisher key map, taken from mainHash.
     */
    Hashtable bookInformation = null;
    String booktitle="";

    /**
     * Reads the book-to-publisher map and the "config.dxreadercd" settings bundle; mainHash is
     * dereferenced here, so it must already be set when an instance is created.
     */
    public PublisherRetrieval() {

        bookInformation = (Hashtable)mainHash.get("bookpubrelation");
        ResourceBundle rs  = ResourceBundle.getBundle("config.dxreadercd");
        // Padding both ends lets the first and last stop words also be found as " word ".
        exclusionstr = " "+rs.getString("exclusionstr").trim()+" ";
        try
        {
            // Any failure, whether the key is missing or its value is not a number, falls back to
            // 160.
            lineDataLength = Integer.parseInt(rs.getString("LineDataLength").trim());
        }
        catch(Exception e)
        {
            System.out.println("using 160 as a default linedata length factor due to error "+e);
            lineDataLength = 160;
        }

    }
    /*
     * SEARCHING
     */

    public Vector fetchSearchResult(String queryString, String conditionUsed, String fieldDesc,String bookid,String lstrStem,int lintProximity,String searchOption)
    {

        // conditionUsed is "AND", "OR", "PHRASE" or "PROX"; lstrStem "ON" turns on stemming;
        // bookid may hold several ids joined by '|'. The result holds hit ids (book id plus
        // suffix) and then the two highlight halves; it is a one-element vector "0" for an empty
        // query and null on any exception.
        try{
            // Fetched again on every call because getInstallment sets bookInformation to null when
            // it finishes.
            bookInformation = (Hashtable)mainHash.get("bookpubrelation");
            Vector result = new Vector();
            Book bookobject ;
            PorterStemmer stemmer = new PorterStemmer();
            StringBuffer BufWords = new StringBuffer();
            BufWords.append(" ");
            // Either way the string is split on '|', so input such as "A|B" searches book A and
            // then book B.
            bookid = searchOption.equals("thisbook")?bookid+"|":bookid;
            StringTokenizer strBookIDs = new StringTokenizer(bookid,"|");
            String termStr;
            String resStr;
            String shPub ;
            String batchID;
            Hashtable PubHash;

            while(strBookIDs.hasMoreTokens())
            {
                bookid = strBookIDs.nextToken();
                // Table walk per book: book id to publisher key, publisher to its registry of Book
                // records, the record's batch id to the batch table, and that batch's "thisindex"
                // table, which getResultFromRAF reads through hashToUse.
                shPub = (String)bookInformation.get(bookid);
                System.out.println("bookid = "+bookid+" and shPub = "+shPub);
                PubHash = (Hashtable)mainHash.get(shPub);
                recordsFile = (RecordsFile)PubHash.get("bookregistry");
                bookobject = (Book)recordsFile.readRecord(bookid).readObject();
                booktitle  = bookobject.bookTitle;
                batchID    = bookobject.batchID.trim();
            	// The alias is the key for this book's postings inside each word's per-field
            	// tables.
            	alias      = bookobject.bookAlias;
                PubHash    = (Hashtable)PubHash.get(batchID);
                hashToUse  = (Hashtable)PubHash.get("thisindex");

            WildcardSearch ws = new WildcardSearch();
            // The empty check sits inside the book loop and returns at once, so an empty query
            // yields only "0", with no hits and no highlight halves.
            queryString = queryString.toLowerCase();

            if(queryString==null || queryString.equals(""))
            {
               Vector lVecResult = new Vector();
               lVecResult.addElement("0");
               return lVecResult;
            }

            // resultArray and term grow together, one entry per kept word, so entry i of one
            // belongs to entry i of the other; getProximityResult depends on that pairing.
            Vector resultArray = new Vector(); // stores intermediate resultsets for separate words, in case of
                                               // "and" and "or" boolean operation
            Vector term = new Vector(); // stores search words, in case of
                                        // "proximity" and "phrase" boolean operation

            Vector wordRemaining = new Vector();
            // '#' is not a delimiter here; it is handled by the trailing-character trim below, and
            // '*' is not a delimiter, so wildcards survive.
            StringTokenizer st= new StringTokenizer(queryString," /,.?;:'+-(){}[]&%$@!<>=~|\"_");
            String allResultTgr="";
            // blnPrevStopWord is true only until the first kept word. intStopWordCount is 1 plus
            // the stop words seen since the last kept word. From the second kept word on, that
            // count goes into wordRemaining as the distance to the previous kept word. Example:
            // "war of the worlds" with "of" and "the" as stop words gives term [war, worlds] and
            // wordRemaining [3].
            boolean blnPrevStopWord = true;
            int intStopWordCount = 1;
            while(st.hasMoreTokens())
            {
                termStr = st.nextToken();

                // One-character tokens are never searched and do not count towards stop-word gaps.
                if(termStr.length() == 1)
                    continue;

                // Drops one trailing punctuation mark, so "net#" becomes "net"; the shortened word
                // is still searched.
                if(",.?;:'+-(){}[]&%$#@!<>=~|\"".indexOf(termStr.charAt(termStr.length()-1)+"") !=-1)
                        termStr = termStr.substring(0,termStr.length()-1);

                String lstrWord = " "+termStr.trim()+" ";
                // Stop words are not searched; they only widen the distance to the next kept word.
                if(exclusionstr.indexOf(lstrWord) == -1 )
                {
                            if(blnPrevStopWord == false)
                            {
                                     wordRemaining.addElement(intStopWordCount+"");
                            }
                            intStopWordCount = 1;
                            blnPrevStopWord = false;
                            term.addElement(termStr);
                            resStr="";
                            // With stemming on, an OR or AND word loses any trailing '*', is
                            // stemmed, and gets '*' back, so it takes the wildcard path. Phrase
                            // and proximity words keep their form, as they need positions.
                            if(lstrStem.equals("ON") && (conditionUsed.equals("OR") || conditionUsed.equals("AND")))
                            {
                              if(termStr.charAt(termStr.length()-1)=='*')
                              {
                                if(termStr.length()>1)
                                termStr=termStr.substring(0, termStr.length()-1);
                              }
                              // Example: with stemming on, "running" or "running*" becomes "run*"
                              // and is searched as a prefix.
                              termStr = stemmer.stem(termStr)+"*";
                             }
                            // Any '*', whether typed or added by stemming, sends an OR or AND word
                            // through wildcard expansion; for PHRASE or PROX such a word gets an
                            // empty result string.
                            if(termStr.indexOf("*")!= -1)
                            {
                                 if(conditionUsed.equals("OR") || conditionUsed.equals("AND"))
                                 {
                                     // Each expanded word is added once to the highlight list
                                     // BufWords, and the postings of all expanded words are joined
                                     // before being merged per id.
                                     Vector outputVector = ws.getWildcardResult(termStr);
                                     StringBuffer BufResString = new StringBuffer();

                                     for (int k=0; k<outputVector.size(); k++)
                                     {
                                                if(BufWords.toString().indexOf(" "+(String)outputVector.elementAt(k)+" ")==-1)
                                                    BufWords.append((String)outputVector.elementAt(k)+" ");
                                                BufResString.append(getResultFromRAF((String)outputVector.elementAt(k),fieldDesc,alias,searchOption));
                                     }
                                     // The merge leaves one "|id@10" entry per id, so the word
                                     // counts as present in an id whichever expansion matched
                                     // there.
                                     resStr = getUniqueResultsForWildcard(BufResString.toString());
                                 }
                            }
                            else
                            {
                                            // BufWords starts with a space and adds "word ", so
                                            // the " word " test keeps each word listed once.
                                            if(BufWords.toString().indexOf(" "+termStr+" ")==-1)
                                                BufWords.append(termStr+" ");
                                            resStr = getResultFromRAF(termStr,fieldDesc,alias,searchOption);
                            }
                            // Every kept word adds an entry, even an empty one; one empty set
                            // makes an AND search yield nothing for this book.
                            resultArray.addElement(resStr);
                            // OR works on this plain concatenation of all words' postings rather
                            // than on resultArray.
                            allResultTgr = allResultTgr + resStr;
                }
                else
                {
                    intStopWordCount++;
                }
                resStr=null;
            }

            // Any other condition leaves this empty, so the book adds no hits.
            String intBoolResult="";

            //Boolean operations on returned result.........
            if(conditionUsed.equals("AND"))
                 intBoolResult = getCommonResults(resultArray);
            else if(conditionUsed.equals("OR"))
                 intBoolResult = getUniqueResults(allResultTgr);
            else if(conditionUsed.equals("PHRASE"))
            {
                // For PHRASE the highlight text becomes the whole lowercased query, stop words
                // included, so getHighlightedText can match the phrase with its gaps.
                BufWords = new StringBuffer();
                BufWords.append(queryString); // for higlter....
                // The closing "1" gives dist one entry per term; finalizeResultsForPhrase reads
                // dist[i] after it matches term i, so the last entry only moves a position that is
                // no longer checked.
                wordRemaining.addElement("1");
                intBoolResult = getProximityResult(resultArray,term,wordRemaining,conditionUsed);
            }
            else if(conditionUsed.equals("PROX"))
            {
                // PROX passes a single distance that applies between every pair of neighbouring
                // words.
                Vector dist = new Vector();
                dist.addElement(lintProximity+"");

                intBoolResult = getProximityResult(resultArray,term,dist,conditionUsed);

            }

            // Books without hits are skipped; an OR search with no postings returns "|", which
            // passes this check but splits into no ids.
            if(intBoolResult.trim().length()==0)
                continue;

            StringTokenizer strCdId = new StringTokenizer(intBoolResult,"|");
            int lintLength = strCdId.countTokens();

            String lstrTempId;
            while (strCdId.hasMoreTokens())
            {
                // getInstallment cuts these ids at offsets 8 and 11 into book id, page id and
                // position, so an id of 11 characters or fewer has no position and is dropped.
                lstrTempId = bookid + strCdId.nextToken().trim();

                if(lstrTempId.length() > 11)
                    result.addElement(lstrTempId);
            }
            }
            // BufWords collects words from every book searched. It is stored as two halves at the
            // end of the vector, and getInstallment rejoins them. Example: "war peace" (9
            // characters) splits at 4 into "war " and "peace".
            String KeyHighLight=BufWords.toString().trim();
            int z=KeyHighLight.length()/2;
            String temp1=KeyHighLight.substring(0,z);
            String temp2=KeyHighLight.substring(z);
            result.addElement(temp1);
            result.addElement(temp2);
            return result;
           }
        catch(Exception e)
        {
            System.out.println("exception occured in fetchSearchResults method of PublisherRetrieval class....."+e);
            e.printStackTrace();
            return null;
        }
    }

    private String getResultFromRAF(String word,String lstrField,String lstrFile,String searchOption)
    {
          // Returns the raw postings string for one word in one field of one book, read from the
          // word's WordInfo record; it is "" when the word, the field or the alias is missing or
          // when any exception occurs.
          Hashtable HashToUse = null;

          // Word records are split into files by first character, and words that start with a
          // digit share the "0" file. Example: "1984" is read from the "0" file and "war" from the
          // "w" file.
          String lstrTemp = word.charAt(0)+"";
          String lstrResult="";
          try{
          		if(("0123456789".indexOf(lstrTemp)!=-1))
          	    	lstrTemp = "0";
                // When the table has no file for this character, recordsFile keeps the file from
                // the previous lookup.
                if(hashToUse.containsKey(lstrTemp))
                {
                    recordsFile = (RecordsFile)hashToUse.get(lstrTemp);
                }
                if(recordsFile.recordExists(word)==true)
                 {
                     WordInfo vectorObj = null;
                     vectorObj = (WordInfo)recordsFile.readRecord(word).readObject();

                     // Only these five field names are mapped; any other leaves HashToUse null,
                     // and the exception that follows is caught and yields "".
                     if(lstrField.equals("fullcontent"))
                     HashToUse = vectorObj.contentHash;
                     else if(lstrField.equals("title"))
                     HashToUse = vectorObj.titleHash;
                     else if(lstrField.equals("toc"))
                     HashToUse = vectorObj.tocHash;
                     else if(lstrField.equals("bibliography"))
                     HashToUse = vectorObj.biblioHash;
                     else if(lstrField.equals("index"))
                     HashToUse = vectorObj.indexHash;

                     // Each field table is keyed by book alias, so one word record serves every
                     // book.
                     if(HashToUse.containsKey(lstrFile))
                     {
                    	String theValue= (String)HashToUse.get(lstrFile);
                        lstrResult = 	theValue;
                     }
                     else
                        	lstrResult = "";
                   }
          }
          catch(Exception e)
          {
               System.out.println("Error in getResultFromRAF method of PublisherRetrieval class =="+e);
          }
          return lstrResult;
    }


    /*
     * BOOLEAN OPERATIONS (AND / OR) : "vConResult" contains all the tokenized
     * resultsets separated by "|" delimiter.
     */


    public String getCommonResultsOld(Vector vConResult)
    {
        // Intersects the result sets by id: an id from the smallest set is kept when every other
        // set contains "|id@". The output is "id|id|".
        String resultFound = "";
        // This value only seeds the search for the smallest set; when every set has more tokens
        // than this, set 0 drives the scan.
        int minimum = 50000;
        int minimumPositionIndex = 0;

        if(vConResult.size() != 0)
        {
           int size = vConResult.size();

           for(int lintIndex = 0; lintIndex < size; lintIndex++)
           {
                StringTokenizer strtest = new StringTokenizer((String)vConResult.elementAt(lintIndex),"|");
                int temp = strtest.countTokens();
                if(temp < minimum)
                {
                   minimum = temp;
                   minimumPositionIndex = lintIndex;
                }
                strtest =  null;
           }

           // minimumPositionIndex contains the minimum resultSet's position in the Vector

           StringTokenizer st = new StringTokenizer((String)vConResult.elementAt(minimumPositionIndex),"|");
           int insideSize = vConResult.size();

           while(st.hasMoreTokens())
           {
               boolean branchingFlag = false;
               String stringObject   = st.nextToken();
               int lastIndex         = stringObject.indexOf("@");
               String subStringToken = stringObject.substring(0,lastIndex);
               for(int lintNestedIndex = 0; lintNestedIndex < insideSize; lintNestedIndex++)
               {
                  if(lintNestedIndex == minimumPositionIndex)
                  {
                       continue;
                  }
                  if(((String)vConResult.elementAt(lintNestedIndex)).indexOf("|"+subStringToken+"@") == -1)
                  {
                      branchingFlag = true;
                      break;
                  }
                }

               if(branchingFlag == false)
                  resultFound = resultFound + subStringToken + "|";

               stringObject = null;
           }

        }

        return resultFound;
    }

    public String getCommonResults(Vector vConResult)
    {
        // Intersects the per-word result sets by id and returns "id|id|" in the order of the
        // smallest set; an empty vector gives "". Example: ["|a@1|b@4|", "|b@2|c@9|"] tie at two
        // entries, so the first set drives; "a" is missing from the second set and "b" is found,
        // so the result is "b|".
        StringBuffer resultFound = new StringBuffer();
        int minimum = 6500000;
        int minimumPositionIndex = 0;

        int size = vConResult.size();
        if(size != 0)
        {
           StringTokenizer strtest=null;
           int temp=0;
           // Strict '<' keeps the earliest set on a tie; scanning from the smallest set means the
           // fewest ids are looked up in the others.
           for(int lintIndex = 0; lintIndex < size; lintIndex++)
           {
                strtest = new StringTokenizer((String)vConResult.elementAt(lintIndex),"|");
                temp = strtest.countTokens();
                if(temp < minimum)
                {
                   minimum = temp;
                   minimumPositionIndex = lintIndex;
                }
                strtest =  null;
           }

           strtest=null;

           // minimumPositionIndex contains the minimum resultSet's position in the Vector

           StringTokenizer st = new StringTokenizer((String)vConResult.elementAt(minimumPositionIndex),"|");
           String stringObject = null;
           String subStringToken= null;


           while(st.hasMoreTokens())
           {
               boolean branchingFlag = false;
               stringObject   = st.nextToken();
               // Splitting on '@' also accepts an entry without positions; the whole entry is then
               // the id.
               StringTokenizer strTokensplit = new StringTokenizer(stringObject,"@");
               if(strTokensplit.hasMoreTokens())
               {
               subStringToken = strTokensplit.nextToken();
               for(int lintNestedIndex = 0; lintNestedIndex < size; lintNestedIndex++)
               {
                  if(lintNestedIndex == minimumPositionIndex)
                  {
                       continue;
                  }
                  // Each other set is searched as text for "|id@", so a longer id ending in id
                  // does not count.
                  if(("|"+(String)vConResult.elementAt(lintNestedIndex)).indexOf("|"+subStringToken+"@") == -1)
                  {
                      branchingFlag = true;
                      break;
                  }
                }

               // An id that appears twice in the driving set is appended twice.
               if(branchingFlag == false)
                  resultFound.append(subStringToken + "|");

               stringObject = null;
               }
           }

        }
        return resultFound.toString();
    }

    public String getUniqueResultsOld(String resultTogether)
    {
        // Collects the distinct ids from joined postings as "|id|id|"; the scan starts at index 1
        // and so skips the string's first character.
        StringBuffer   strResult = new StringBuffer();
        // The added '|' makes the last entry end at a delimiter too.
        resultTogether = resultTogether+"|";

        int currentIndex  = 1;
        int nextIndex     = 1;
        boolean firstTime = true;
        int lintCharPos   = 0;
        int lintTotalLength = resultTogether.length();

        while(lintCharPos < lintTotalLength)
        {
            nextIndex = resultTogether.indexOf("|",currentIndex);
            if(nextIndex == -1)
            {
                lintCharPos = lintTotalLength;
                continue;
            }
            String lstrData = resultTogether.substring(currentIndex,nextIndex).trim();

            if(!lstrData.equals("") && !lstrData.equals(" "))
            {
                int postIndex = lstrData.indexOf("@");
                String str = lstrData.substring(0,postIndex);
                if(firstTime == true)
                {
                    strResult.append("|"+str+"|");
                    firstTime = false;
                }
                else
                {
                    // Duplicates are removed by testing the output built so far for "|id|".
                    if(!(strResult.toString().indexOf("|"+str+"|")!=-1))
                    strResult.append(str+"|");
                }

                str = null;
            }
            currentIndex = nextIndex+1;
            lintCharPos = currentIndex;
        }

        resultTogether = null;
        return strResult.toString();
    }

    public String getUniqueResultsForWildcardOld(String resultTogether)
    {
        // Keeps the first "id@positions" entry for each id from joined postings and returns them
        // joined by '|', with a leading '|' and no trailing one.
        StringBuffer strResult  = new StringBuffer();

        resultTogether = resultTogether+"|";

        int currentIndex  = 1;
        int nextIndex     = 1;
        boolean lblnFirstTime = true;
        int lintCharPos   = 0;
        int lintTotalLength = resultTogether.length();

        while(lintCharPos < lintTotalLength)
        {
            nextIndex = resultTogether.indexOf("|",currentIndex);
            if(nextIndex == -1)
            {
                lintCharPos = lintTotalLength;
                continue;
            }
            String lstrData = resultTogether.substring(currentIndex,nextIndex);
            int postIndex = lstrData.indexOf("@");
            String str = lstrData.substring(0,postIndex);
            if(lblnFirstTime == true)
            {
                strResult.append("|"+lstrData+"|");
                lblnFirstTime = false;
            }
            else
            {
                // An id already in the output is recognised by "|id@", whatever positions follow
                // it.
                if(!(strResult.toString().indexOf("|"+str+"@")!=-1))
                strResult.append(lstrData+"|");
            }
            str = null;

            currentIndex = nextIndex+1;
            lintCharPos = currentIndex;
        }

        resultTogether = null;

        if(strResult.length()!=0)
        return strResult.substring(0,strResult.length()-1);
        else
        return strResult.toString();
    }

    public String getUniqueResults(String resultTogether)
    {
        try
        {
            // Ids are kept in first-seen order; Vector.contains scans the whole list, so the work
            // grows with the square of the number of ids. Example: "|a@1|b@2|a@7|" gives "|a|b|",
            // and empty input gives "|".
            Vector vctWords = new Vector();
            StringTokenizer strTokens = new StringTokenizer(resultTogether,"|");
            while(strTokens.hasMoreTokens())
            {
                String lstrData = strTokens.nextToken();
                StringTokenizer strTokSplit = new StringTokenizer(lstrData,"@");
                if(strTokSplit.hasMoreTokens())
                {
                    String lstrUniqueId = strTokSplit.nextToken();
                    if(!vctWords.contains(lstrUniqueId))
                    {
                        vctWords.addElement(lstrUniqueId);
                    }
                    lstrData = null;
                }
            } // end while

            StringBuffer strBuffer = new StringBuffer();
            strBuffer.append("|");
            for(int i = 0;i < vctWords.size();i++)
            {
                String lstrBookName = (String)vctWords.elementAt(i);
                strBuffer.append(lstrBookName+"|");
                lstrBookName = null;
            }
            return strBuffer.toString();
        }
        catch(Exception e)
        {
            System.out.println("Exception in getUniqueResults method = "+e);
            return "";
        }
    }


    /**
     * Merges the postings of all words that a wildcard expanded to as "|id@10|id@10|": the "@"
     * lets getCommonResults find the ids, and the position is not used.
     */
    public String getUniqueResultsForWildcard(String resultTogether)
    {
        try
        {
            Vector vctWords = new Vector();
            StringTokenizer strTokens = new StringTokenizer(resultTogether,"|");
            while(strTokens.hasMoreTokens())
            {
                String lstrData = strTokens.nextToken();
                StringTokenizer strTokSplit = new StringTokenizer(lstrData,"@");
                if(strTokSplit.hasMoreTokens())
                {
                    // Adding "@10" before the duplicate test makes the id alone decide uniqueness:
                    // "|a@1|a@5|b@2|" becomes "|a@10|b@10|".
                    String lstrUniqueId = strTokSplit.nextToken()+"@10";
                    if(!vctWords.contains(lstrUniqueId))
                    {
                        vctWords.addElement(lstrUniqueId);
                    }
                    lstrData = null;
                }
            }
            StringBuffer strBuffer = new StringBuffer();
            strBuffer.append("|");

            for(int i = 0;i < vctWords.size();i++)
            {
                String lstrBookName = (String)vctWords.elementAt(i);
                strBuffer.append(lstrBookName+"|");
                lstrBookName = null;
            }
            return strBuffer.toString();

        }
        catch(Exception e)
        {
            System.out.println("Exception in getUniqueResults method = "+e);
            return "";
        }
    }

    /*
     *  PROXIMITY SEARCH
     * "num" contains all resultset found for different search words
     * separated by "|" delimiter.
     */

    private String getProximityResult(Vector num,Vector searchTerm,Vector dist,String operator)
    {
        // Keeps only ids present in every result set and records each term's comma-separated
        // positions per id, then checks order and distance. Returns "" when num is empty.
        String finalResult = "";
        // Ids found in every set, as "id|", in the order of the smallest set.
        StringBuffer firstResult = new StringBuffer();

        // finds minimum resultset from all the searched threes...

        int minimumLength = 50000;
        // Index of the smallest set, which drives the scan as in getCommonResults.
        int minimumArrayLength = 0;

        if(num.size() != 0)
        {
           int size = num.size();

           for(int lintIndex = 0; lintIndex < size; lintIndex++)
           {
                StringTokenizer strtest = new StringTokenizer((String)num.elementAt(lintIndex),"|");
                int temp = strtest.countTokens();
                if(temp < minimumLength)
                {
                   minimumLength = temp;
                   minimumArrayLength = lintIndex;
                }
                strtest =  null;
           }

           // minimum array length contains the minimum resultset's position in the Vector

           StringTokenizer st = new StringTokenizer((String)num.elementAt(minimumArrayLength),"|");
           Hashtable bookHash = new Hashtable();

           while(st.hasMoreTokens())
           {
               Hashtable positionList = new Hashtable();
               boolean branchingFlag = false;
               String stringObject = st.nextToken();
               int lastIndex = stringObject.indexOf("@");
               String subStringToken = stringObject.substring(0,lastIndex);

               // Everything after the first '@' is this word's comma-separated position list for
               // the id.
               String intPositions = stringObject.substring(lastIndex+1);
               // Positions are keyed by the word itself, and the finalizers look them up by term.
               positionList.put(searchTerm.elementAt(minimumArrayLength),intPositions);

               for(int lintNestedIndex = 0; lintNestedIndex < num.size(); lintNestedIndex++)
               {
                  if(lintNestedIndex == minimumArrayLength)
                  {
                       continue;
                  }
                  // A '|' is added so the positions of the last entry also end at a '|', and one
                  // before so that only a whole id matches.
                  String instr = "|"+(String)num.elementAt(lintNestedIndex)+"|";
                  int token = instr.indexOf("|"+subStringToken+"@");

                  if(token == -1)
                  {
                      branchingFlag = true;
                      break;
                  }
                  // The positions run up to the next '|', and the trailing '|' added above makes
                  // sure one exists.
                  int token1 = instr.indexOf("@",token);

                  intPositions = instr.substring(token1+1,instr.indexOf("|",token1));
                  positionList.put(searchTerm.elementAt(lintNestedIndex),intPositions);
               }
               // Only ids found in every set get a position table.
               if(branchingFlag == false)
               {
                   firstResult.append(subStringToken + "|");
                   bookHash.put(subStringToken,positionList);
               }
                subStringToken = null;
           }
           // PHRASE returns directly, PROX goes through finalResult, and any other operator
           // returns "".
           if(operator.equals("PHRASE"))
           return finalizeResultsForPhrase(bookHash,firstResult.toString(),searchTerm,dist);
           else if(operator.equals("PROX"))
           {
               int dis = Integer.parseInt((String)dist.elementAt(0));
               finalResult = finalizeResultsForProximity(bookHash,firstResult.toString(),searchTerm,dis);
           }
        }
        return finalResult;
    }

    private String finalizeResultsForPhrase(Hashtable bookHash,String all,Vector term,Vector dist)
    {
        // Accepts a book when some position p of the first term has term 1 at p+dist[0], term 2 at
        // that position plus dist[1], and so on. Example: "war of the worlds" gives dist [3,1];
        // "war" at 12 needs "worlds" at 15, which is found in "7,15".
        StringBuffer result = new StringBuffer();
        boolean phraseDone = false;
        StringTokenizer st = new StringTokenizer(all,"|");
        int termSize = term.size();
        // A single term has no follower to check, so every id that has it matches.
        if(termSize == 1)
        {
            return all;
        }
        while(st.hasMoreTokens())
        {
            String bookId = st.nextToken();
            Hashtable positionFrequency = (Hashtable)bookHash.get(bookId);
            String positionTogether = (String)positionFrequency.get(term.elementAt(0));
            StringTokenizer st1 = new StringTokenizer(positionTogether,",");
            while(st1.hasMoreTokens())
            {
                int positionValue = Integer.parseInt(st1.nextToken());
                int distValue = Integer.parseInt((String)dist.elementAt(0));
                int actualPos = positionValue+distValue;
                String pos = actualPos+"";
                for(int lintSideIndex = 1;lintSideIndex < termSize;lintSideIndex++)
                {
                       // Wrapping the list in commas makes ",15," match only the whole number 15,
                       // not 115 or 150.
                       String intPositions = ","+(String)positionFrequency.get(term.elementAt(lintSideIndex))+",";
                        if(intPositions.indexOf(","+pos+",") != -1)
                        {
                            distValue = Integer.parseInt((String)dist.elementAt(lintSideIndex));
                            pos = (Integer.parseInt(pos)+distValue+"");
                            phraseDone = true;
                        }
                        else
                        {
                            phraseDone = false;
                            break;
                        }
                }
                // The first position that completes the phrase settles the book, and its other
                // positions are not tried.
                if(phraseDone == true)
                {
                    result.append(bookId+"|");
                    break;
                }
            }
        }
        return result.toString();
    }


    private String finalizeResultsForProximity(Hashtable btemp,String all,Vector word,int dist)
    {
        // Accepts a book when, from some position of the first word, each next word occurs 1 to
        // dist places after the previous match, in query order. Example: with dist 3, the first
        // word at 10 and the second at 12, position 11 fails and 12 matches; the third word is
        // then sought at 13 to 15.
        StringBuffer result = new StringBuffer();
        boolean phraseDone = false;
        StringTokenizer st = new StringTokenizer(all,"|");
        int wordSize = word.size();
        // A single word has no neighbours to check, so every book that contains it matches.
        if(wordSize == 1)
        {
            return all;
        }
        while(st.hasMoreTokens())
        {
            String bookId = st.nextToken();
            Hashtable positionFrequency = (Hashtable) btemp.get(bookId);
            String positionTogether = (String)positionFrequency.get(word.elementAt(0));
            StringTokenizer st1 = new StringTokenizer(positionTogether,",");
            while(st1.hasMoreTokens())
            {
                int positionValue = Integer.parseInt(st1.nextToken());
                for (int lintSideIndex = 1; lintSideIndex < wordSize; lintSideIndex++)
                {
                   int minPos = positionValue;
                   // Only later positions are tried, so a word that comes before the previous one
                   // never counts; with dist below 1 no position is tried.
                   for(int index = 1;index <= dist;index++)
                   {
                       minPos+=1;
                       String pos = minPos+"";
                       String intPositions = ","+(String)positionFrequency.get(word.elementAt(lintSideIndex))+",";
                       if(intPositions.indexOf(","+pos+",") != -1)
                       {
                           // The chain continues from the word just matched, not from the first
                           // word.
                           positionValue = Integer.parseInt(pos);
                           phraseDone = true;
                           break;
                       }
                       else
                           phraseDone = false;
                   }
                   if(phraseDone == false)
                       break;
                }
                if(phraseDone == true)
                {
                    result.append(bookId+"|");
                    break;
                }
            }
        }
        return result.toString();
    }

    public Vector getInstallment(Vector intView,int intFirst,int intTot,String strRightParam,String lintProximity)
    {
        try
        {
        // The last two elements are the highlight halves from fetchSearchResult and are rejoined
        // into one string; hits are only at indices below size minus 2, and intFirst to intTot-1
        // picks the page of hits to render.
        String querystring = (String)intView.elementAt(intView.size()-2)+(String)intView.elementAt(intView.size()-1);
        int intProximity = Integer.parseInt(lintProximity);
        Vector lstrLineTotal = new Vector();
        String lineData;
        // Fetched again because it is set to null at the end of this method.
        bookInformation = (Hashtable)mainHash.get("bookpubrelation");
        String bookID="";
        String shPub = "";
        String position="";
        Book  bookobject;
        String batchID;
        Hashtable PubHash;

        for (int i=intFirst;i<intTot;i++)
            {
                String lstrTmpData = (String)intView.elementAt(i);
		// Each hit splits into an 8-character book id, a 3-character page id, and the position
		// after them.
		bookID = lstrTmpData.substring(0,8);
                String pageid = lstrTmpData.substring(8,11);
                position=lstrTmpData.substring(11);
                // The same table walk as in the search, but this time the batch's "textindex" goes
                // into hashToUse, which getLineData reads.
                shPub = (String)bookInformation.get(bookID);
                PubHash = (Hashtable)mainHash.get(shPub);
                recordsFile = (RecordsFile)PubHash.get("bookregistry");
                bookobject	= (Book)recordsFile.readRecord(bookID).readObject();
                booktitle   = bookobject.bookTitle;
                batchID		= bookobject.batchID.trim();
                PubHash		= (Hashtable)PubHash.get(batchID);
                hashToUse	= (Hashtable)PubHash.get("textindex");
                lineData = getLineData(bookID,querystring,strRightParam,booktitle,intProximity,pageid,position);
        		// Every "###" in the snippet becomes "&#", the start of an HTML character
        		// reference.
        		lineData = replaceChar(lineData,"###","&#");
        		// cut the line before an entity that is not terminated by ';'
        		int intTmpIndex = lineData.indexOf("&#");
        		// Drops everything from the first "&#" that has no ';' after it before the next tag
        		// (the "<br>" that ends the snippet) and ends the line with "..". This stops a cut
        		// snippet from ending in a partial character reference.
        		while (intTmpIndex != -1)
        		{
                                // Example: in "caf&#233 ou<br>..." the '<' comes before any ';',
                                // so the line becomes "caf.." and the title and page part after it
                                // is dropped as well.
                                int intConRes = lineData.indexOf(";",intTmpIndex);
        			if (intConRes == -1 || lineData.indexOf("<",intTmpIndex) < intConRes)
        			{
                    			lineData = lineData.substring(0,intTmpIndex)+"..";
                    			break;
                		}
                                // A complete reference is passed over, and the scan continues
                                // after it.
                                intTmpIndex = lineData.indexOf("&#",intTmpIndex+2);
                        }
                        lstrLineTotal.addElement(lineData);
                        booktitle=null;
                        lineData=null;
            }
            bookInformation=null;
            shPub=null;
            bookobject=null;
            PubHash=null;
            position=null;
            bookID=null;
            return lstrLineTotal;
        }
        catch(Exception e)
        {
            System.out.println("Exception in getInstallment method of PublisherRetrieval class.."+e);
            // Any failure discards the whole page of snippets, not just the one hit.
            return new Vector();
        }
    }

public String getLineData(String bookName,String queryString,String method,String isbookName,int intProximity,String file_id,String bookoffset)
    {
          // opening book which contains text............
        String lineData = "";
        // The "Page" label shows the book id joined with the position string.
        String HLDVPosition = bookName+bookoffset;

        try{
                // hashToUse must point at a text index here; the record key is page id plus
                // position, and on failure lineData stays "", so the snippet has no text.
                recordsFile= (RecordsFile)hashToUse.get("text");
                lineData =  (String)recordsFile.readRecord(file_id+bookoffset).readObject();
           }
         catch(Exception e)
         {
             System.out.println("exception in getLineData method of PublisherRetrieval class : "+e);
         }



          StringBuffer lineData1 = new StringBuffer();
          int lintLineRemainingData = 0;
          int lintReadLength = lineData.length();


            // method is the search condition: PHRASE and PROX highlight the matched span, and
            // anything else highlights one query word.
            if(method.equals("PHRASE"))
            {
                // When no span is found the phrase is "", indexOf gives 0, and the window opens at
                // the start of the text with an empty "<b></b>" in front.
                String phrase = getHighlightedText(lineData,queryString,0);
                int lintCurrentPosition = lineData.indexOf(phrase);
                int lintPhraseLength = phrase.length();
                if(lintCurrentPosition  == -1)
                {
                    lintPhraseLength = lineDataLength+2;
                }
                // A span wider than lineDataLength is shown alone, without any context.
                if(lintPhraseLength > lineDataLength)
                {
                    lineData1.append("...<b>"+phrase+"</b>...<br><b>Title:</b> $booktitle$&#160;&#160;<b>Page</b>: "+HLDVPosition);
                }
                else
                {
                   // The width left over is split evenly around the span and clipped to the text.
                   // Example: with lineDataLength 160, a 20-character span at 300 in a
                   // 1000-character text leaves 140, so the window runs from 230 to 390.
                   lintLineRemainingData = lineDataLength - lintPhraseLength;
                   int lintStartPosition = 0;
                   int lintEndPosition = 0;
                   if((lintCurrentPosition - lintLineRemainingData/2) < 0)
                   {
                       lintStartPosition = 0;
                   }
                   else
                   {
                       lintStartPosition =  lintCurrentPosition - lintLineRemainingData/2;
                   }
                   if((lintCurrentPosition + phrase.length() + lintLineRemainingData/2 ) > lintReadLength)
                   {
                       lintEndPosition = lintReadLength ;
                   }
                   else
                   {
                       lintEndPosition =  lintCurrentPosition + phrase.length() + lintLineRemainingData/2;
                   }

                   String actual_data = lineData.substring(lintStartPosition,lintEndPosition);
                   // The window starts at or before the first occurrence in the whole text, so
                   // indexOf finds that same occurrence here.
                   int index = actual_data.indexOf(phrase);
                   actual_data =  actual_data.substring(0,index)+ "<b>"+phrase+"</b>"+ actual_data.substring(index+phrase.length());


                   lineData1.append("..."+actual_data+"...<br><b>Title:</b> $booktitle$&#160;&#160;<b>Page</b>: "+HLDVPosition);
                   phrase=null;
                   actual_data=null;
                }
              }
              else if(method.equals("PROX")){
                            // The same windowing as PHRASE, with the span found by
                            // getHighlightedTextForProximity.
                            String phrase = getHighlightedTextForProximity(lineData,queryString,0,intProximity);
                            int lintCurrentPosition = lineData.indexOf(phrase);
                int lintPhraseLength = phrase.length();
                if(lintCurrentPosition  == -1)
                {
                    lintPhraseLength = lineDataLength+2;
                }
                if(lintPhraseLength > lineDataLength)
                {
                    lineData1.append("...<b>"+phrase+"</b>...<br><b>Title:</b> $booktitle$&#160;&#160;<b>Page</b>: "+HLDVPosition);
                }
                else
                {
                   lintLineRemainingData = lineDataLength - lintPhraseLength;
                   int lintStartPosition = 0;
                   int lintEndPosition = 0;
                   if((lintCurrentPosition - lintLineRemainingData/2) < 0)
                   {
                       lintStartPosition = 0;
                   }
                   else
                   {
                       lintStartPosition =  lintCurrentPosition - lintLineRemainingData/2;
                   }
                   if((lintCurrentPosition + phrase.length() + lintLineRemainingData/2 ) > lintReadLength)
                   {
                       lintEndPosition = lintReadLength ;
                   }
                   else
                   {
                       lintEndPosition =  lintCurrentPosition + phrase.length() + lintLineRemainingData/2;
                   }

                   String actual_data = lineData.substring(lintStartPosition,lintEndPosition);
                   int index = actual_data.indexOf(phrase);
                   actual_data =  actual_data.substring(0,index)+ "<b>"+phrase+"</b>"+ actual_data.substring(index+phrase.length());


                   lineData1.append("..."+actual_data+"...<br><b>Title:</b> $booktitle$&#160;&#160;<b>Page</b>: "+HLDVPosition);
                   phrase=null;
                   actual_data=null;
                }
            }

            else
            {
                lineData1.append("...");

                // queryString here is the rejoined highlight words from the search, separated by
                // spaces.
                StringTokenizer queryToken = new StringTokenizer(queryString," ");           String temp1;
                int maxCount;

                if(queryToken.countTokens() > 1)
                    maxCount = 2;
                else
                {
                    maxCount = 1;
                }
                // only the first query word is highlighted
                maxCount = 1;


              // When a word is not in the text, tempIndex is stepped back, so the loop tries the
              // next query word and stops once the words run out. Example: for "war peace" in a
              // text without "war", "peace" is highlighted.
              for(int tempIndex = 0;tempIndex < maxCount;tempIndex++)
              {
                     if(queryToken.hasMoreTokens())
                       {
                           temp1 = queryToken.nextToken().trim();
                           int allOverFrequency = 0;
                           // The word is first sought after a space, so a match at a word start
                           // wins; the position then points at that space.
                           int lintCurrentPosition = lineData.indexOf(" "+temp1);
                           if(lintCurrentPosition == -1)
                           {
                               lintCurrentPosition = lineData.indexOf(temp1);
                           }
                           // With maxCount fixed at 1, the window is half of lineDataLength on
                           // each side. Example: 160 gives 80, so a word at 50 yields the text
                           // from 0 to 130.
                           if(maxCount == 1)
                           allOverFrequency = lineDataLength/2;

                           else
                           allOverFrequency = lineDataLength/(2*maxCount);

                           if(lintCurrentPosition  == -1)
                           {
                               tempIndex--;
                           }
                           else
                           {
                               int startPosition = 0;
                               int endPosition = 0;
                               if(lintCurrentPosition - allOverFrequency < 0)
                               {
                                   startPosition = 0;
                               }
                               else
                               {
                                   startPosition = lintCurrentPosition-allOverFrequency;
                               }
                               if(lintCurrentPosition + allOverFrequency > lintReadLength)
                               {
                                   endPosition = lintReadLength;
                               }
                               else
                               {
                                   endPosition = lintCurrentPosition + allOverFrequency;
                               }

                               String actual_data = lineData.substring(startPosition,endPosition);
                               int index = actual_data.indexOf(temp1);
                               actual_data =  actual_data.substring(0,index)+ "<b>"+temp1+"</b>"+ actual_data.substring(index+temp1.length());
                               lineData1.append(actual_data+"...");
                               actual_data = null;
                           }
                       }
                       else
                       {
                           break;
                       }
              }
            // When no query word is found, the snippet is only "..." before the title line.
            lineData1.append("<br><b>Title:</b> $booktitle$&#160;&#160;<b>Page</b>: "+HLDVPosition);
          }
          String resultContexts = lineData1.toString();
          lineData1 = null;
          return resultContexts;
    }

    private String replaceChar(String lstrText,String lstrTargetChar,String lstrReplaceChar)
    {
	// Replaces every occurrence of the target with one recursive call per occurrence; empty text
	// or an empty target returns the text unchanged. Example: "a###b###" gives "a&#" plus
	// replaceChar("b###"), which is "a&#b&#".
	int textLength = lstrText.length();
	int targetLength = lstrTargetChar.length();
	String replaced = "";
	if(textLength == 0 || targetLength == 0)
	{
		return lstrText;
	}
	int intIndexCh = lstrText.indexOf(lstrTargetChar);
	if(intIndexCh == -1)
		return lstrText;
	else
		replaced = lstrText.substring(0,intIndexCh) + lstrReplaceChar;
	// When the target ends the text, nothing is left to recurse on.
	if(intIndexCh + targetLength < textLength)
	{
		return replaced + replaceChar(lstrText.substring(intIndexCh+targetLength,textLength),lstrTargetChar,lstrReplaceChar);
	}
		return replaced;
}
    public String getHighlightedText(String lineData,String queryString,int startIndex)
    {
        // Returns the stretch of lineData from the first query word to the last, found in order,
        // with each stop word in the query allowing one more word between neighbours; returns ""
        // if a word is missing. Matching uses plain indexOf, so it is case-sensitive and not tied
        // to word edges.
        String stopWords = " /,.?;:'+-(){}[]&%$@!<>=~|\"_";
        int startHighlightHit = 0;
        int endHighlightHit = 0;
        boolean firstWord = true;
        int stopWord = 0;

        StringTokenizer str = new StringTokenizer(queryString,stopWords);
        String token = "";
        int currentPosition = 0;

            while(str.hasMoreTokens())
            {
                if(firstWord == true)
                {
                     token = str.nextToken();
                     // Stop words are never located themselves; only kept words can start the
                     // span.
                     if(exclusionstr.indexOf(" "+token+" ")!=-1)
                     continue;
                     currentPosition = lineData.indexOf(token,startIndex);
                     if(currentPosition == -1)
                     {
                         return "";
                     }
                     startHighlightHit = currentPosition;
                     firstWord = false;
                }
                if(str.hasMoreTokens())
                {
                    String newToken = str.nextToken();
                     // A stop word between two query words lets the next gap hold one extra word.
                     if(exclusionstr.indexOf(" "+newToken+" ")!=-1)
                     { stopWord++; continue;}
                int newPosition = lineData.indexOf(newToken,currentPosition);
                if(newPosition == -1)
                {
                    return "";
                }
                // The gap starts at the current word, so it counts that word plus the words
                // between, and "<= stopWord+1" allows stopWord words between. Example: in "the war
                // of the worlds", "war" is at 4 and "worlds" at 15; the gap "war of the" has 3
                // tokens, two stop words allow 3, and the result is "war of the worlds".
                String gap = lineData.substring(currentPosition,newPosition).trim();
                StringTokenizer gapTokenizer = new StringTokenizer(gap,stopWords);
                int gapLength = gapTokenizer.countTokens();
                if(gapLength <= stopWord+1)
                {
                    token = newToken;
                    currentPosition = newPosition;
                    stopWord = 0;
                }
                else
                {
                    // When a gap is too wide, the search restarts one past the current word, with
                    // the query read again from its first word.
                    startIndex = currentPosition + 1;
                    firstWord = true;
                    str = new StringTokenizer(queryString,stopWords);
                }
            }
            else
            {
                endHighlightHit = lineData.length();
                break;
            }


            }
            // The span ends just after the last matched word.
            return lineData.substring(startHighlightHit,currentPosition+token.length());
        }

        public String getHighlightedTextForProximity(String lineData,String queryString,int startIndex,int proximity)
        {
            // Works like getHighlightedText, except that stop words in the query are located like
            // any other word and each gap may hold up to proximity tokens, the current word
            // included. Example: proximity 3 accepts "war and great peace" for "war peace", since
            // the gap "war and great" has 3 tokens.
            String stopWords = " /,.?;:'+-(){}[]&%$@!<>=~|\"_";
            int startHighlightHit = 0;
            int endHighlightHit = 0;
            boolean firstWord = true;
        
            StringTokenizer str = new StringTokenizer(queryString,stopWords);
            String token = "";
            int currentPosition = 0;
        
                while(str.hasMoreTokens())
                {
                    if(firstWord == true)
                    {
                         token = str.nextToken();
                         currentPosition = lineData.indexOf(token,startIndex);
                         if(currentPosition == -1)
                         {
                             return "";
                         }
                         startHighlightHit = currentPosition;
                         firstWord = false;
                    }
                    if(str.hasMoreTokens())
                    {
                        String newToken = str.nextToken();
                         
                    int newPosition = lineData.indexOf(newToken,currentPosition);
                    if(newPosition == -1)
                    {
                        return "";
                    }
                    String gap = lineData.substring(currentPosition,newPosition).trim();
                    StringTokenizer gapTokenizer = new StringTokenizer(gap,stopWords);
                    int gapLength = gapTokenizer.countTokens();
                    if(gapLength <= proximity)
                    {
                        token = newToken;
                        currentPosition = newPosition;
                    }
                    else
                    {
                        // When a gap is too wide, the search restarts one past the current word,
                        // with the query read again from its first word.
                        startIndex = currentPosition + 1;
                        firstWord = true;
                        str = new StringTokenizer(queryString,stopWords);
                    }
                }
                else
                {
                    endHighlightHit = lineData.length();
                    break;
                }
        
        
                }
                // The span runs from the first matched word to the end of the last one.
                return lineData.substring(startHighlightHit,currentPosition+token.length());
            }
     }
