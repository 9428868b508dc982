/*
 * Runs keyword searches over per-category index records and groups the hits by book.
 * fetchSearchResult splits the query into words and drops stop words. It can also stem words or
 * expand wildcards, then fetches each word's "id@positions" list for every category through
 * getResultFromRAF from the index files held in the static batchHash. The lists are merged by
 * operator: getCommonResults intersects them for AND, getUniqueResults flattens them for OR, and
 * getProximityResult with its two finalize helpers checks word positions for PHRASE and PROX.
 * Surviving ids are resolved through the book registry into per-category tables that are returned
 * together in one Vector.
 */
package sollara.rafsearch;

import opennlp.tools.stemmer.PorterStemmer;

import sollara.db.RecordsFile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class CategoryRetrieval
{
  /**
   * Scratch handle overwritten by every lookup, so it holds whichever registry or index
   * RecordsFile was read last; no method relies on its value from an earlier call.
   */
  RecordsFile  recordsFile;

  /**
   * Stop words; a query word found here is not searched but still counts toward the distance
   * between the searched words.
   */
  String   exclusionstr    = "";
  /**
   * Hits that resolved to a registered book, summed over every category; it is never reset, so it
   * keeps growing across calls on the same instance.
   */
  int totalCount=0;
  /**
   * Per-category tables filled by fetchSearchResult and returned to the caller: conRep holds the
   * number of distinct books, bookCount maps registry key to a Vector of title then hit ids,
   * occurence holds the raw hit count and detailList the hit ids. Being instance fields, they keep
   * categories from earlier calls.
   */
  Hashtable conRep = new Hashtable();
  Hashtable detailList = new Hashtable();
  Hashtable bookCount = new Hashtable();
  Hashtable occurence = new Hashtable();


  /**
   * Shared by every instance and read but never assigned in this class. "bookinfo" maps a
   * three-character id prefix to a registry key, "bookregistry" is the RecordsFile of Book
   * objects, and each key containing "batch" holds a table whose "categoryindex" maps a first
   * character to a RecordsFile of CategoryRecord objects. While it is null, a non-blank search
   * throws inside the try and returns an empty Vector.
   */
  static Hashtable batchHash = null;



  public CategoryRetrieval()
  {

    // getBundle and getString throw MissingResourceException when the bundle or key is absent, so
    // construction fails instead of searching without stop words.
    ResourceBundle bundle                    = ResourceBundle.getBundle("config.SearchRetrievalResource");

    exclusionstr                             = bundle.getString("exclusionstr").trim();
    // Padding both ends lets a lookup of " word " match whole entries only, including the first
    // and last.
    exclusionstr                             = " "+exclusionstr+" ";
  }

  /**
   * Returns [totalCount, conRep, bookCount, occurence, detailList, first half, second half of the
   * searched-words string], a Vector holding only "0" for a blank query, or an empty Vector if
   * anything throws. Each category in the "|"-separated categoryList is searched separately with
   * the same query.
   */
  public Vector fetchSearchResult(String searchStr, String operator, String concept,  String booklist,
  String stemming, int distance, String criteria, String categoryList)
  {
    try
    {
      System.out.println("\n\n***********************\nsearch str = "+searchStr);
      System.out.println("operator = "+operator);
      System.out.println("concept = "+concept);
      System.out.println("booklist = "+booklist);
      System.out.println("criteria = "+criteria);
      System.out.println("stemming = "+stemming);
      System.out.println("categoryList = "+categoryList);

      Vector result = new Vector();
      WildcardAllBooks wildcardAllBooks = new WildcardAllBooks();

      PorterStemmer stemmer = new PorterStemmer();
      StringBuffer stemmedStr = new StringBuffer();
      stemmedStr.append(" ");

      if(searchStr == null || searchStr.trim().equals(""))
      {
        Vector vvec = new Vector();
        vvec.addElement("0");
        return vvec;
      }
      searchStr = searchStr.toLowerCase().trim();

      StringTokenizer categories = new StringTokenizer(categoryList, "|");
      while(categories.hasMoreTokens())
      {

        String category = categories.nextToken();
        String finalResult = "";
        Vector resultList     = new Vector();
        Vector tokenResult    = new Vector();
        Vector proximityCount = new Vector();

        int    countTokens = 0;

        // Rebuilt per category because a StringTokenizer is used up. '*' and '#' are not
        // delimiters, so a wildcard stays attached to its word.
        StringTokenizer stoken = new StringTokenizer(searchStr, " /,.?;:'+-(){}[]&%$@!<>=~|\"_");
        String tempstr = "";

        // position is 1 for adjacent searched words and grows by one per skipped stop word; first
        // stays 1 until a word is kept.
        int    position  = 1;
        int    first     = 1;

        while (stoken.hasMoreTokens())
        {
          String input = stoken.nextToken();
          // Cuts one trailing mark. '#' is in this list but not among the delimiters, so "c#"
          // becomes "c"; '*' is in neither, so a trailing wildcard survives.
          int ind = ",.?;:'+-(){}[]&%$#@!<>=~|\"".indexOf(input.charAt(input.length()-1)+"");
          if(ind != -1 )
          {
            input = input.substring(0,input.length()-1);
          }
          // A token that was only that mark, such as "#", is no word.
          if(input.length() == 0)
          {
            continue;
          }
          // Trace for "war of roses" with "of" as a stop word: war is kept and position reset to
          // 1, of raises it to 2, roses adds "2" to proximityCount.
          if(exclusionstr.indexOf(" "+input.trim()+" ") == -1)
          {

            // distance (in words) from the previous searched token, counting skipped stop words
            if(first==0)
            {
              proximityCount.addElement(position+"");
            }

            position=1;
            first = 0;

            // The word is stored before stemming; its index here pairs with the same index in
            // resultList and is the key for its positions in getProximityResult.
            tokenResult.addElement(input);
            tempstr = "";
            if(stemming.equals("ON") && (operator.equals("OR") || operator.equals("AND")))
            {
              // A lone "*" is left as is. Otherwise one trailing '*' is removed before stemming
              // and added back after, so every stemmed term takes the wildcard branch. Phrase and
              // proximity terms are not stemmed, as they need positions.
              if(input.charAt(input.length()-1) == '*' && input.length()>1)
              {
                input = input.substring(0,input.length()-1);
              }
              input = stemmer.stem(input)+"*";
            }

            // Only OR and AND expand wildcards; for PHRASE or PROX a term holding '*' leaves
            // tempstr as "", so its list is empty.
            if(input.indexOf("*") != -1)
            {
              if(operator.equals("OR") || operator.equals("AND"))
              {
                // Each expansion is listed once in stemmedStr, its postings are concatenated, and
                // the whole is then reduced to one "id@10" entry per posting.
                Vector wvec = wildcardAllBooks.getWildcardResult(input);
                StringBuffer wildcardResult = new StringBuffer();
                for(int u=0; u<wvec.size(); u++)
                {
                  if(stemmedStr.toString().indexOf(" "+(String)wvec.elementAt(u)+" ") == -1)
                  {
                    stemmedStr.append((String)wvec.elementAt(u)+" ");
                  }
                  wildcardResult.append(getResultFromRAF((String)wvec.elementAt(u), concept, category));
                }
                tempstr = getUniqueResultsForWildcard(wildcardResult.toString());
              }
            }
            else
            {
              if(stemmedStr.toString().indexOf(" "+input+" ") == -1)
              {
                stemmedStr.append(input+" ");
              }
              tempstr = getResultFromRAF(input, concept, category);
            }

            // One list per kept word, in query order, as the AND and position checks need.
            resultList.addElement(tempstr);
            // The concatenation is used only by OR; AND, PHRASE and PROX replace finalResult from
            // resultList after the loop.
            if(operator.equals("AND"))
            {
              finalResult = finalResult + tempstr;
            }
            else if(operator.equals("PHRASE") || operator.equals("OR"))
            {
              finalResult = finalResult+tempstr;
            }
            else if(operator.equals("PROX"))
            {
              finalResult = finalResult+tempstr;
            }
          }
          else
          {
            position++;
          }
        }
        if(operator.equals("AND"))
        {
          finalResult = getCommonResults(resultList);
        }
        else if(operator.equals("OR"))
        {
          finalResult = getUniqueResults(finalResult.toString());
        }
        else if(operator.equals("PHRASE"))
        {
          // PHRASE reports the whole query as searched text. The trailing "1" gives proximity one
          // entry per term, so finalizeResultsForPhrase can read index m for every term; "war of
          // roses" yields [2,1].
          stemmedStr = new StringBuffer();
          stemmedStr.append(searchStr);
          proximityCount.addElement("1");
          finalResult = getProximityResult(resultList, tokenResult, proximityCount, operator);
        }
        else if(operator.equals("PROX"))
        {
          // PROX passes its single distance as element 0.
          Vector vec = new Vector();
          vec.addElement(distance+"");
          finalResult = getProximityResult(resultList, tokenResult, vec, operator);
        }

        if(finalResult.trim().length() != 0)
        {
          Hashtable binfoHash = (Hashtable)batchHash.get("bookinfo");
          Vector detailVec     = new Vector();
          Hashtable bookHash     = new Hashtable();

          StringTokenizer tempToken = new StringTokenizer(finalResult,"|");
          int occurences = 0;
          // Counted before filtering, so occurence also includes hits skipped below.
          countTokens = tempToken.countTokens();

          while(tempToken.hasMoreTokens())
          {
            // Each skip path below undoes this increment, so the net count covers only hits that
            // reached a Book.
            totalCount++;
            String shPage = tempToken.nextToken().trim();
            Book b = null;

            String shKey = "";

            try
            {
              // The first three characters select the book; an id shorter than that makes
              // substring throw and the hit is skipped.
              shKey = (shPage.substring(0,3));
            }
            catch(Exception ne)
            {
              System.out.println("shPage = "+shPage);
              totalCount--;
              continue;
            }

            if(!binfoHash.containsKey(shKey))
            {
              totalCount--;
              continue;
            }
            shKey = (String)binfoHash.get(shKey);

            String bTile = "";
            String bbatch = "";
            String bCat = "";
            try
            {
              recordsFile = (RecordsFile)batchHash.get("bookregistry");
              b = (Book)(recordsFile.readRecord(shKey).readObject());

              bTile = b.bookTitle.trim();
              bbatch = b.batchID.trim();
              bCat = b.bookCategory.trim();
            }
            catch(Exception en)
            {
              System.out.println("exception in between "+en);
              totalCount--;
              continue;
            }

            // Element 0 is the title and the rest are hit ids prefixed with the registry key;
            // occurences rises only for a book's first hit.
            if(!bookHash.containsKey(shKey))
            {
              occurences++;
              Vector vec = new Vector();
              vec.addElement(bTile);
              vec.addElement(shKey + shPage);
              bookHash.put(shKey, vec);
            }
            else
            {
              ((Vector)(bookHash.get(shKey))).addElement(shKey + shPage);
            }

            if(shPage.length() >0)
            {
              detailVec.addElement(shKey + shPage);
            }
          }
          conRep.put(category, occurences+"");
          bookCount.put(category, bookHash);
          occurence.put(category, countTokens+"");
          detailList.put(category, detailVec);
        }
        else
        {
          // A category with no hits still gets zero entries, so every listed category appears in
          // all four tables.
          conRep.put(category,"0");
          bookCount.put(category,new Hashtable());
          occurence.put(category,"0");
          detailList.put(category,new Vector());
        }
      }


      // The searched words are split in two at half their length, e.g. "cat dogs" gives "cat " and
      // "dogs".
      String str_st = stemmedStr.toString().trim();
      int halfLen = str_st.length()/2;
      String str1 = str_st.substring(0,halfLen);
      String str2 = str_st.substring(halfLen);
      result.addElement(totalCount+"");
      result.addElement(conRep);
      result.addElement(bookCount);
      result.addElement(occurence);
      result.addElement(detailList);
      result.addElement(str1);
      result.addElement(str2);

      System.out.println("\n^^^^^^^^Total no. of Results = "+totalCount);
      return result;
    }
    catch(Exception e)
    {
      System.out.println("exception================="+e);
    }
    return new Vector();
  }


  /**
   * Concatenates the word's posting string for one category and concept from every batch whose
   * index has a file for the word's first character and a record for the word. Batches come in
   * Hashtable order. An unknown concept leaves categoryHash null, so the lookup throws and "" is
   * returned.
   */
  private String getResultFromRAF(String searchWord,  String concept, String category)
  {
    try
    {
      // Index files are split by first character; an empty word makes charAt throw, giving "".
      String fWord = searchWord.charAt(0)+"";
      StringBuffer finalResult = new StringBuffer();

      Enumeration catEnum  = batchHash.keys();

      while(catEnum.hasMoreElements())
      {
        String catKey = (String)catEnum.nextElement();
        // Only keys containing "batch" are index batches; this skips "bookinfo" and
        // "bookregistry".
        if(catKey.indexOf("batch") == -1)
        {
          continue;
        }
        Hashtable catHash = (Hashtable)batchHash.get(catKey);
        Hashtable indexHash = (Hashtable)catHash.get("categoryindex");

        if(indexHash.containsKey(fWord))
        {
          recordsFile = (RecordsFile)indexHash.get(fWord);
        }
        else
        {
          continue;
        }

        CategoryRecord categoryRecord = null;
        Hashtable categoryHash = null;

        if(recordsFile.recordExists(searchWord))
        {
          Object obj    = null;

          obj = recordsFile.readRecord(searchWord).readObject();

          categoryRecord = (CategoryRecord)obj;

          if(concept.equals("fullcontent"))
          {
            categoryHash = categoryRecord.fullContentHash;
          }
          else if(concept.equals("title"))
          {
            categoryHash = categoryRecord.titleHash;
          }
          else if(concept.equals("toc"))
          {
            categoryHash = categoryRecord.tocHash;
          }
          else if(concept.equals("bibliography"))
          {
            categoryHash = categoryRecord.biblioHash;
          }
          else if(concept.equals("index"))
          {
            categoryHash = categoryRecord.indexHash;
          }

          String strPart = "";
          if(categoryHash.containsKey(category))
          {
            strPart = (String)categoryHash.get(category);
          }
          else
          {
            strPart = "";
          }

          finalResult.append(strPart);
        }
      }

      return finalResult.toString();
    }
    catch(Exception e)
    {
      System.out.println("Exception occured in getResultFromRAF method of CategoryRetrieval..."+e);
    }

    return "";
  }



  /**
   * Returns ids, without positions, taken from the shortest list and found in each other list,
   * each followed by "|". An entry without "@" makes substring throw.
   */
  public String getCommonResultsOld(Vector resultList)
  {
    String finalResult = "";
    int min = 50000;
    int minIndex = 0;

    if(resultList.size() != 0)
    {
      int len = resultList.size();

      for(int u=0; u<len; u++)
      {
        String str1 = (String)resultList.elementAt(u);

        StringTokenizer strk = new StringTokenizer(str1,"|");
        int len1 = strk.countTokens();
        if(len1 < min)
        {
          min = len1;
          minIndex = u;
        }
        strk = null;
      }

      String smallStr = (String)resultList.elementAt(minIndex);
      StringTokenizer smalStrk = new StringTokenizer(smallStr,"|");

      while(smalStrk.hasMoreTokens())
      {
        boolean nomatch = false;
        String pchk = smalStrk.nextToken();
        int proxIndex = pchk.indexOf("@");
        pchk = pchk.substring(0,proxIndex);
        for(int o=0; o<resultList.size(); o++)
        {
          if(o == minIndex)
          {
            continue;
          }

          if(((String)resultList.elementAt(o)).indexOf("|"+pchk+"@") == -1)
          {
            nomatch = true;
            break;
          }
        }

        if(!nomatch)
        {
          finalResult = finalResult + pchk+"|";
        }
        pchk = null;
      }
      smallStr = null;
      smalStrk = null;
    }
    return finalResult;
  }


  /**
   * Intersects the term lists on id and drops positions, e.g. "|a1@3|b2@5|" and "|b2@7|" give
   * "b2|". Each kept id is followed by "|", with no leading bar; an empty Vector gives "".
   */
  public String getCommonResults(Vector resultList)
  {
    StringBuffer finalResult = new StringBuffer();
    int min = 6500000;
    int minIndex = 0;

    if(resultList.size() == 0)
    {
      return finalResult.toString();
    }

    int len = resultList.size();

    // Walking the shortest list checks the fewest candidates; if every list exceeded the starting
    // minimum, the first list would be used.
    for(int u=0; u<len; u++)
    {
      String str1 = (String)resultList.elementAt(u);

      StringTokenizer strk = new StringTokenizer(str1,"|");
      int len1 = strk.countTokens();
      if(len1 < min)
      {
        min = len1;
        minIndex = u;
      }
      strk = null;
    }

    String smallStr = (String)resultList.elementAt(minIndex);
    StringTokenizer smalStrk = new StringTokenizer(smallStr,"|");

    while(smalStrk.hasMoreTokens())
    {
      boolean nomatch = false;
      String pchk = smalStrk.nextToken();
      // The id is the text before "@"; an entry made only of "@" yields no token and is skipped.
      StringTokenizer pchkst = new StringTokenizer(pchk,"@");
      if(pchkst.hasMoreTokens())
      {
        pchk = pchkst.nextToken();
      }
      else
      {
        continue;
      }
      for(int o=0; o<len; o++)
      {
        if(o == minIndex)
        {
          continue;
        }

        // The leading "|" lets an id at the start of a list match, and the "@" keeps "b2" from
        // matching "b23".
        if(("|"+(String)resultList.elementAt(o)).indexOf("|"+pchk+"@") == -1)
        {
          nomatch = true;
          break;
        }
      }

      if(!nomatch)
      {
        finalResult.append(pchk+"|");
      }
      pchk = null;
    }
    smallStr = null;
    smalStrk = null;
    return finalResult.toString();
  }

  /**
   * Returns "|id|id|" with each id once, in first-seen order. Reading starts at index 1, so the
   * input's first character is skipped; a non-blank entry without "@" makes substring throw.
   */
  public String getUniqueResultsOld(String mysTR)
  {
    mysTR = mysTR+"|";

    String finalStr = "";
    boolean first = true;
    int st = 1;
    int len = mysTR.length();

    for(int y=0; y<len; )
    {
      int bar_index = mysTR.indexOf("|",st);

      if(bar_index != -1)
      {
        String searchStr_bar = mysTR.substring(st,bar_index).trim();
        if(searchStr_bar.equals("") || searchStr_bar.equals(" "))
        {
          st = bar_index+1;
          y = bar_index+1;
          continue;
        }
        int indx = searchStr_bar.indexOf("@");

        searchStr_bar = searchStr_bar.substring(0,indx);

        if(first)
        {
          finalStr = finalStr+"|"+searchStr_bar+"|";
        }
        else if(finalStr.indexOf("|" + searchStr_bar +"|") == -1)
        {
          finalStr = finalStr+searchStr_bar+"|";
        }

        searchStr_bar = null;
        indx = 0;
        first = false;
        st = bar_index + 1;
        y = bar_index + 1;
      }
      else
      {
        y = len;
      }
    }

    return finalStr;
  }

  /**
   * Keeps the first full "id@positions" entry for each id as "|entry|entry", cutting the final
   * bar; entries without "@" are skipped.
   */
  public String getUniqueResultsForWildcardOld(String mysTR)
  {
    mysTR = mysTR+"|";

    String finalStr = "";
    boolean first = true;
    int st = 1;
    int len = mysTR.length();

    String tempStr = "";

    for(int y=0; y<len; )
    {
      int bar_index = mysTR.indexOf("|",st);

      if(bar_index != -1)
      {
        String searchStr_bar = mysTR.substring(st,bar_index);
        int indx = searchStr_bar.indexOf("@");
        if(indx == -1)
        {
          st = bar_index + 1;
          y = bar_index + 1;
          continue;
        }
        tempStr = searchStr_bar.substring(0,indx);
        if(first)
        {
          finalStr = finalStr+"|"+searchStr_bar +"|";
        }
        else if(finalStr.indexOf("|"+tempStr+"@") == -1)
        {
          finalStr = finalStr+searchStr_bar +"|";
        }
        searchStr_bar = null;
        indx = 0;
        first = false;
        st = bar_index + 1;
        y = bar_index + 1;
      }
      else
      {
        y = len;
      }
    }

    if(finalStr.length() != 0)
    {
      finalStr = finalStr.substring(0,finalStr.length()-1);
    }

    return finalStr;
  }

  /**
   * Drops positions and keeps every id in input order, repeats included: "|a@1|b@2|a@5|" gives
   * "|a|b|a|".
   */
  public String getUniqueResults(String resu)
  {
    try
    {
      Vector bookIds = new Vector();

      StringTokenizer tok = new StringTokenizer(resu,"|");
      while(tok.hasMoreTokens())
      {
        String ms = tok.nextToken();
        StringTokenizer tk = new StringTokenizer(ms,"@");
        if(tk.hasMoreTokens())
        {
          bookIds.addElement(tk.nextToken());
        }
      }

      StringBuffer finalResult = new StringBuffer();
      // starting with the first
      finalResult.append("|");

      for(int m=0; m < bookIds.size(); m++)
      {
        String uniq = (String)bookIds.elementAt(m);
          finalResult.append(uniq +"|");
      }

      return finalResult.toString();
    }
    catch(Exception e)
    {
      System.out.println("Exception in getUniqueResults method = "+e);
    }

    return "";
  }


  public String getUniqueResultsForWildcard(String resu)
  {
    try
    {
      Vector bookIds = new Vector();

      StringTokenizer tok = new StringTokenizer(resu,"|");
      while(tok.hasMoreTokens())
      {
        String ms = tok.nextToken();
        StringTokenizer tk = new StringTokenizer(ms,"@");
        if(tk.hasMoreTokens())
        {
          bookIds.addElement(tk.nextToken()+"@10");
        }
      }

      StringBuffer finalResult = new StringBuffer();
      // starting with the first
      finalResult.append("|");

      for(int m=0; m < bookIds.size(); m++)
      {
        String uniq = (String)bookIds.elementAt(m);
          finalResult.append(uniq +"|");
      }

      return finalResult.toString();
    }
    catch(Exception e)
    {
      System.out.println("Exception in getUniqueResults method = "+e);
    }

    return "";
  }



  /**
   * Keeps documents present in every term list, recording each term's comma-separated positions
   * per document, then filters them for PHRASE or PROX. Returns "" for an empty list or any
   * other operator.
   */
  private String getProximityResult(Vector resultList, Vector tokenResult, Vector proximity, String operator)
  {
    String str1 = "";
    StringBuffer newfinal = new StringBuffer();
    int min = 6500000;
    int minIndex = 0;

    if(resultList.size() != 0)
    {
      int len = resultList.size();

      // The shortest list supplies the candidate ids, as in getCommonResults.
      for(int u=0; u<len; u++)
      {
        StringTokenizer strk = new StringTokenizer((String)resultList.elementAt(u),"|");
        int len1 = strk.countTokens();
        if(len1 < min)
        {
          min = len1;
          minIndex = u;
        }
        strk = null;
      }

      String smallStr = (String)resultList.elementAt(minIndex);
      StringTokenizer smalStrk = new StringTokenizer(smallStr,"|");
      // document id -> (token -> comma separated positions of that token in the document)
      Hashtable mainDocHash = new Hashtable();
      while(smalStrk.hasMoreTokens())
      {
        Hashtable dockHash = new Hashtable();
        boolean nomatch = false;
        String pchk = smalStrk.nextToken();
        int proxIndex = pchk.indexOf("@");
        String docID = pchk.substring(0,proxIndex);
        String pos = pchk.substring(proxIndex+1);
        // Positions are keyed by the term's text, taken from tokenResult at the list's index.
        dockHash.put(tokenResult.elementAt(minIndex),pos);

        for(int r=0; r<resultList.size(); r++)
        {
          if(r == minIndex)
          {
            continue;
          }

          // The appended "|" ends the last entry so its positions can be cut at a bar. The "|"
          // prefixed in the search lets an id at the start match, and findex is then the id's
          // start in dumStr. For "a1@3,9|", pos becomes "3,9".
          String dumStr = (String)resultList.elementAt(r)+"|";

          int findex = ("|"+dumStr).indexOf("|"+docID+"@");
          if(findex == -1)
          {
            nomatch = true;
            break;
          }
          proxIndex = dumStr.indexOf("@",findex);
          pos = dumStr.substring(proxIndex+1, dumStr.indexOf("|",proxIndex));

          dockHash.put(tokenResult.elementAt(r),pos);
        }

        if(!nomatch)
        {
          newfinal.append(docID+"|");
          mainDocHash.put(docID,dockHash);
        }
        pchk    = null;
        pos     = null;
      }
      smallStr = null;
      smalStrk = null;

      if(operator.equals("PHRASE"))
      {
        return finalizeResultsForPhrase(mainDocHash, newfinal.toString(), tokenResult, proximity);
      }
      if(operator.equals("PROX"))
      {
        // For PROX the single element is the allowed word distance.
        int dist = Integer.parseInt((String)proximity.elementAt(0));
        str1 = finalizeResultsForProximity(mainDocHash, newfinal.toString(), tokenResult, dist);
      }
      return str1;
    }
    return str1;
  }


  /**
   * Keeps a document if, from some position x of the first term, each next term sits at the
   * previous matched position plus that term's offset. With proximity [2,1], war at 3 needs roses
   * at 5. A document is added once, at its first matching start.
   */
  private String finalizeResultsForPhrase(Hashtable docHash, String resultStr, Vector tokenResult, Vector proximity)
  {
    StringBuffer newfinal = new StringBuffer();

    StringTokenizer docstk = new StringTokenizer(resultStr,"|");
    boolean pmatch = false;
    String docID = "";
    Hashtable o = null;
    String pos = "";
    // A single term has no neighbour, so every document that contains it matches.
    if(tokenResult.size() == 1)
    {
      return resultStr;
    }

    while(docstk.hasMoreTokens())
    {
      docID = docstk.nextToken();
      o = (Hashtable)docHash.get(docID);
      pos = (String)o.get(tokenResult.elementAt(0));
      StringTokenizer commatk = new StringTokenizer(pos,",");
      while(commatk.hasMoreTokens())
      {
        String newpos = commatk.nextToken();
        int x = Integer.parseInt(newpos);
        int y = Integer.parseInt((String)proximity.elementAt(0));
        int z = x + y;

        String temppos = z+"";

        for(int m=1; m<tokenResult.size(); m++)
        {
          // Padding with commas makes "5" match only the whole number, not "15".
          if(("," + (String)o.get(tokenResult.elementAt(m))+",").indexOf(","+temppos+",") == -1)
          {
            pmatch = false;
            break;
          }
          x = Integer.parseInt(temppos);
          y = Integer.parseInt((String)proximity.elementAt(m));
          z = x + y;

          temppos = z+"";
          pmatch = true;
        }

        if(pmatch)
        {
          newfinal.append(docID+"|");
          break;
        }
      }
    }

    return newfinal.toString();

  }


  /**
   * Each following term must occur within proxim positions after the previous term's matched
   * position, in query order; the nearest hit becomes the next anchor. With proxim 3, the first
   * term at 10 and the second at "12,20", 11 misses and 12 hits, so x becomes 12.
   */
  private String finalizeResultsForProximity(Hashtable docHash, String resultStr, Vector tokenResult, int proxim)
  {
    StringBuffer newfinal = new StringBuffer();

    StringTokenizer docstk = new StringTokenizer(resultStr,"|");
    String docID = "";
    boolean pmatch = false;
    // A single term has no neighbours to check, so every document that contains it matches.
    if(tokenResult.size() == 1)
    {
      return resultStr;
    }
    while(docstk.hasMoreTokens())
    {
      docID = docstk.nextToken();
      Hashtable o = (Hashtable)(docHash.get(docID));
      String pos = (String)o.get(tokenResult.elementAt(0));
      StringTokenizer commatk = new StringTokenizer(pos,",");
      while(commatk.hasMoreTokens())
      {
        String newpos = commatk.nextToken();
        int x = Integer.parseInt(newpos);
        for(int m=1; m<tokenResult.size(); m++)
        {
          for(int h = 1; h<=proxim; h++)
          {
            // Only later positions are tried, so a term that appears before its predecessor does
            // not count.
            String temppos = (x + h)+"";
            if((","+(String)o.get(tokenResult.elementAt(m))+",").indexOf("," + temppos+",") != -1)
            {
              x = Integer.parseInt(temppos);
              pmatch = true;
              break;
            }
            pmatch = false;
          }
          if(!pmatch)
          {
            break;
          }
        }
        if(pmatch)
        {
          newfinal.append(docID+"|");
          break;
        }
      }
    }

    return newfinal.toString();
  }
}
