/*
 * Answers full-text searches over book pages whose word index is kept in RecordsFile stores, and
 * builds highlighted HTML excerpts for the pages found. fetchSearchResult splits the query and
 * drops words found in the configured exclusion string. It looks each remaining word up in every
 * batch index, giving "|"-separated "id@positions" lists, and combines those lists by the AND, OR,
 * PHRASE or PROX rule. getConsolidateRep groups the matching page ids by book category into four
 * instance tables, which are returned with the hit total and the searched words. getInstallment
 * takes that returned vector and, for a slice of one category's or one book's hits, reads each
 * page's text and cuts an excerpt through getLineData. The static batchHash must hold every index
 * and registry table before a search runs, and nothing here clears the result tables, so a second
 * search on the same instance adds to the first one's counts.
 */
package sollara.rafsearch;

import opennlp.tools.stemmer.PorterStemmer;

import sollara.db.RecordsFile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class AllPubRetrieval {

		/**
		 * Overwritten as a side effect by the lookup methods with whichever store they last read;
		 * it carries no state between calls.
		 */
		RecordsFile recordsFile;
		/**
		 * Space-separated list of excluded words, padded with a space at each end so a lookup of "
		 * word " also matches the first and last entries.
		 */
		String exclusionstr = "";
		/**
		 * Category to number of distinct books with hits, stored as a decimal string.
		 */
		Hashtable conRep = new Hashtable();
		
		/**
		 * Category to Vector of every hit in that category, each entry being the book key followed
		 * by the page id.
		 */
		Hashtable detailList = new Hashtable();
		/**
		 * Category to a Hashtable of book key to Vector whose element 0 is the book title and
		 * whose other elements are hits as in detailList.
		 */
		Hashtable bookCount = new Hashtable();
		/**
		 * Category to total number of hits, stored as a decimal string.
		 */
		Hashtable occurence = new Hashtable();
		/**
		 * Counts only ids that resolved to a book in getConsolidateRep; unresolved ids are added
		 * and then subtracted again.
		 */
		int totalCount = 0;
		/**
		 * Read here under the keys "bookinfo" and "bookregistry", under batch ids, and under every
		 * key containing "batch" (each holding an "allbookindex" table); it must be filled before
		 * any search or excerpt call.
		 */
		static Hashtable batchHash = null;

		/**
		 * Target excerpt width in characters for getLineData.
		 */
		int lineDataLength = 0;

	    /**
	     * Text-index table of the current book's batch, set by getInstallment for each hit just
	     * before getLineData reads from it.
	     */
	    Hashtable hashToUse = null;
		/**
		 * A missing exclusionstr key makes getString throw out of the constructor, while a missing
		 * or non-numeric LineDataLength only falls back to 80.
		 */
		public AllPubRetrieval(){
			ResourceBundle rscBundle = ResourceBundle.getBundle("config.SearchRetrievalResource");
			exclusionstr = " " + rscBundle.getString("exclusionstr").trim() + " ";
			try{
				lineDataLength = Integer.parseInt(rscBundle.getString("LineDataLength").trim());
			}catch(Exception ie){
				System.out.println("using 80 as a default linedata length factor due to error " + ie);
				lineDataLength = 80;
			}
		}

		

		/**
		 * Returns ["0"] for an empty or one-character query or on any exception, otherwise [hit
		 * total, conRep, bookCount, occurence, detailList, first half of searched words, second
		 * half]; distance is used only for PROX, and booklist and bookidcriteriaStr are only
		 * printed.
		 */
		public Vector fetchSearchResult(String searchStr, String searchType, String booktype, String booklist, String stemming, int distance, String bookidcriteriaStr){
	        
			try{
				System.out.println("\n\n***********\nsearch str = " + searchStr);
				System.out.println("operator = " + searchType);
				System.out.println("concept = " + booktype);
				System.out.println("booklist = " + booklist);
				System.out.println("criteria = " + bookidcriteriaStr);
				System.out.println("stemming " + stemming);
					
				Vector finalResult = new Vector();

				WildcardAllBooks wildCardMatching = new WildcardAllBooks();
				PorterStemmer pstem = new PorterStemmer();

				StringBuffer totalwords = new StringBuffer();
					
				totalwords.append(" ");
				
				if((searchStr == null) || (searchStr.trim().equals(""))){
					Vector result = new Vector();
					result.addElement("0");
					return result;					
				}
				if(searchStr.length() < 2){
					Vector result = new Vector();
					result.addElement("0");
					return result;
				}
					
				searchStr = searchStr.toLowerCase().trim();
				
				String filterredSearchString = "";
				String fString = "";
				Vector variousTokenized = new Vector();
				Vector words = new Vector();
				Vector distvec = new Vector();
					
				// Quotes, brackets and most punctuation split words as well as spaces, so "don't"
				// becomes the two tokens "don" and "t".
				StringTokenizer st = new StringTokenizer(searchStr, " /,.?;:'+-(){}[]&%$@!<>=~|\"_");
				String str = "";
		
				// proxDistance counts the word steps since the last kept word, and notAWord stays
				// true until the first word is kept, so no gap is recorded before it.
				int proxDistance = 1;
				boolean notAWord = true;
			    while(st.hasMoreTokens()) {
										
					str = st.nextToken();
					String exclusionKey = " " + str.trim() + " ";
					// For "war and peace" with "and" excluded, "war" is kept, "and" raises
					// proxDistance to 2, and "peace" then records the gap "2" in distvec.
					if(exclusionstr.indexOf(exclusionKey) == -1) {
						if(!notAWord){
							distvec.addElement(proxDistance + "");
						}
						notAWord = false;
						proxDistance = 1;
						
						words.addElement(str);
						String wordb4Stemming = "";
						
						// Phrase and proximity words are not stemmed, as they need positions.
						if(stemming.equals("ON") && (searchType.equals("OR") || searchType.equals("AND"))){

							// Removes a trailing star so "running*" is stemmed as "running", while
							// a lone "*" stays unchanged.
							if((str.charAt(str.length()-1) == '*') && (str.length() > 1)){
				
								str = str.substring(0, str.length()-1);

							}
				
							// Adding the star back makes the stem a prefix wildcard, so every
							// indexed word starting with the stem is searched.
							str = pstem.stem(str);
							str = str + "*";
						}
						

					    if(str.indexOf("*") != -1){

							if(searchType.equals("OR") || searchType.equals("AND")){
								
								// Each expanded word is looked up separately, and their lists are
								// joined before duplicates are removed.
								Vector result = wildCardMatching.getWildcardResult(str);
								
								StringBuffer totalResultList = new StringBuffer();

								for(int i = 0; i < result.size(); i++){
									
									// totalwords keeps each word once, padded by spaces; it is
									// later tokenized to choose words to highlight.
									if(totalwords.toString().indexOf(" " + (String)result.elementAt(i) + " ") == -1){
										totalwords.append((String)result.elementAt(i) + " ");
									}
									
									totalResultList.append(getResultFromRAF((String)result.elementAt(i), booktype));

								}

								// For PHRASE or PROX a starred token skips this branch, so its
								// list stays empty.
								wordb4Stemming = getUniqueResultsForWildcard(totalResultList.toString());

							}

						}else{									
																	
							if(totalwords.toString().indexOf(" " + str + " ") == -1){
								totalwords.append(str + " ");
							}
											
							wordb4Stemming = getResultFromRAF(str, booktype);
						}

						// words and variousTokenized both get exactly one entry per kept token, so
						// an index in one names the same word in the other.
						variousTokenized.addElement(wordb4Stemming);

						fString += wordb4Stemming;
										
					}else{
						proxDistance++;
					}
				}

				if(searchType.equals("AND")){
				
					// An AND query where one word has no hits returns no ids, because that empty
					// list is chosen as the smallest.
					filterredSearchString = getCommonResults(variousTokenized);
				
				}else if(searchType.equals("OR")){

					filterredSearchString = getUniqueResults(fString);

				}else if(searchType.equals("PHRASE")){

					// Phrase highlighting walks the whole lower-cased query, including excluded
					// words, instead of the deduplicated word list.
					totalwords = new StringBuffer();
					totalwords.append(searchStr);
					
					// The trailing "1" gives distvec one entry per word, so
					// finalizeResultsForPhrase can read distvec at every word index.
					distvec.addElement("1");
					filterredSearchString = getProximityResult(variousTokenized, words, distvec, searchType);

				}else if(searchType.equals("PROX")){

					Vector tempVec = new Vector();
					tempVec.addElement(distance + "");
					// PROX uses one caller-supplied distance for every pair of words and ignores
					// the gaps recorded in distvec.
					filterredSearchString = getProximityResult(variousTokenized, words, tempVec, searchType);

				}


				// With no matching ids the tables keep their previous contents and totalCount is
				// not changed.
				if(filterredSearchString.trim().length() != 0){
				
					getConsolidateRep(filterredSearchString);
			
				}

				finalResult.addElement(totalCount + "");
				finalResult.addElement(conRep);
				finalResult.addElement(bookCount);
				finalResult.addElement(occurence);
				finalResult.addElement(detailList);
				
				String totalwords1 = totalwords.toString().trim();
				int lengthOfString = totalwords1.length();

				// For "war peace" (length 9) the halves are "war " and "peace"; getInstallment
				// joins the last two elements again to rebuild the string.
				lengthOfString = lengthOfString/2;

				String firstHalf = totalwords1.substring(0, lengthOfString);

				String secondHalf = totalwords1.substring(lengthOfString);
				
				finalResult.addElement(firstHalf);
				finalResult.addElement(secondHalf);

				System.out.println("\n^^^^^^^^Total no. of Results = " + totalCount);
				
				searchType = null;
				searchStr = null;
				fString = null;
				booklist = null;
				return finalResult;
			}catch(Exception e){
					e.printStackTrace();
					System.out.println("exception=================" + e);
					Vector result = new Vector();
					result.addElement("0");
					return result;					
			}

	 	}





		/**
		 * Collects the result string stored for currBookType under currWord in every batch and
		 * joins them in batchHash's key order, returning "" if any read throws.
		 */
		private String getResultFromRAF(String currWord, String currBookType) {
			
			try{

				// Index stores are split by the first character of the word, so only the store for
				// that character is opened.
				String tempKey = currWord.charAt(0) + "";
				StringBuffer finalResult = new StringBuffer();
				String tempStr = "";

				Enumeration batchNames = batchHash.keys();
				while(batchNames.hasMoreElements()){
					String batchName = (String)batchNames.nextElement();

					// Other top-level keys such as "bookinfo" and "bookregistry" hold no word
					// index and are skipped here.
					if(batchName.indexOf("batch") != -1){
						
						Hashtable batchTable = (Hashtable)batchHash.get(batchName);
						Hashtable allbookTable = (Hashtable)batchTable.get("allbookindex");
						if(allbookTable.containsKey(tempKey)){
							recordsFile = (RecordsFile)allbookTable.get(tempKey);

							if(recordsFile.recordExists(currWord)){
								Hashtable wordTable = (Hashtable)recordsFile.readRecord(currWord).readObject();
								tempStr = (String)wordTable.get(currBookType);
								// A stored string "null" is handled like a missing entry, so the
								// book type simply contributes nothing.
								if((tempStr == null) || (tempStr.equals("null"))){
									tempStr = "";
								}
								finalResult.append(tempStr);
							}
						}
					}
				}
				tempKey = null;
				currWord = null;
				currBookType = null;
				String tempRes = finalResult.toString();
				finalResult = null;
				tempStr = null;
				return tempRes;
			}catch(Exception e){
				System.out.println("Exception occured in getResultFromRAF method of AllPubRetrieval..." + e);
			}
			return "";
		}

		

		/**
		 * Same intersection as getCommonResults, but it compares against other lists without
		 * adding a leading "|".
		 */
		public String getCommonResultsOld(Vector variousTokenized){
			
			String finalResult = "";
			// The list with the fewest entries drives the scan; if every list has at least 50000
			// entries, list 0 is used.
			int smallestFrequency = 50000;
			int smallestIndex = 0;
			
			int size = 0;
			
			if(variousTokenized.size() != 0){
			
				size = variousTokenized.size();
			
				for(int i = 0; i < size; i++){
					StringTokenizer st =  new StringTokenizer((String)variousTokenized.elementAt(i),"|");
					int tc = st.countTokens();
					if(tc < smallestFrequency){
						smallestFrequency = tc; 
						smallestIndex = i;
					}

					st = null;
					
				}
				String token = "";
				String id = "";
				StringTokenizer st =  new StringTokenizer((String)variousTokenized.elementAt(smallestIndex),"|");
				
				while(st.hasMoreTokens()){
					boolean notPresent = false;
					token = st.nextToken();
					// The id is the text before "@", so every entry must contain "@" or substring
					// throws.
					id = token.substring(0,token.indexOf("@"));
					for(int i = 0; i < variousTokenized.size(); i++){
						if(i != smallestIndex){
							if(((String)variousTokenized.elementAt(i)).indexOf("|" + id + "@") == -1){
								notPresent = true;
								break;
							}
						}
					}					

					if(!notPresent){
						finalResult += id + "|";
					}
					token = null;
					id = null;
				}
				smallestIndex = 0;
				st = null;
			}
			return finalResult;
		}

		/**
		 * Keeps the ids of the smallest list that appear in every other list; for "a@1|b@2" and
		 * "b@5|c@1|d@2", list 0 drives the scan and the result is "b|".
		 */
		public String getCommonResults(Vector variousTokenized){
			
			StringBuffer finalResult = new StringBuffer();
			int smallestFrequency = 6500000;
			int smallestIndex = 0;
			
			int size = 0;
			
			if(variousTokenized.size() != 0){
			
				size = variousTokenized.size();
				StringTokenizer st = null;
				
				for(int i = 0; i < size; i++){
					st =  new StringTokenizer((String)variousTokenized.elementAt(i),"|");
					int tc = st.countTokens();
					
					// The strict comparison keeps the earliest list when two lists have the same
					// size.
					if(tc < smallestFrequency){
						smallestFrequency = tc; 
						smallestIndex = i;
					}
					
				}
				st = null;
				
				String token = "";
				String id = "";
				st =  new StringTokenizer((String)variousTokenized.elementAt(smallestIndex),"|");
				StringTokenizer tempST = null;
				while(st.hasMoreTokens()){
					boolean notPresent = false;
					token = st.nextToken();
					// A token without "@" is taken whole as the id, and an empty token is skipped.
					tempST = new StringTokenizer(token, "@");
					if(tempST.hasMoreTokens()){

						id = tempST.nextToken();
						for(int i = 0; i < size; i++){
							if(i != smallestIndex){
								// Adding "|" in front lets the first entry of another list match
								// "|id@" too.
								if(("|" + (String)variousTokenized.elementAt(i)).indexOf("|" + id + "@") == -1){
									notPresent = true;
									break;
								}
							}
						}					

						if(!notPresent){
							finalResult.append(id + "|");
						}
						token = null;
						id = null;
					}
				}
				st = null;
				tempST = null;
			}
			return finalResult.toString();
		}


		/**
		 * Turns "|a@1|b@2|a@5" into "|a|b|", keeping ids in order of first appearance.
		 */
		public String getUniqueResultsOld(String filterredSearchString){
			
			filterredSearchString = filterredSearchString + "|";

			int len = filterredSearchString.length();
			String filterred = "";
			int isFirstTime = 1;
			int index = 1;

			int nextIn = 1;
			int count = 0;

			// Scanning starts at index 1, so the input is expected to begin with "|".
			int start_index = 1;
			
			while(count < len){
				if(nextIn != -1){
					nextIn = filterredSearchString.indexOf("|", start_index);
													
					if(nextIn != -1){				
						String item = filterredSearchString.substring(start_index, nextIn).trim();
						
						if(!item.equals("") && !item.equals(" ")){
							index = item.indexOf("@");
							String id = item.substring(0,index);
							if(isFirstTime == 1){
								filterred += "|" + id + "|";
							}else if(filterred.indexOf("|" + id + "|") == -1){
								filterred += id + "|";
							}
							item = null;
							id = null;
							
							isFirstTime = 0;
							
						}
						start_index = nextIn + 1;
						count = nextIn + 1;
					}else{
						count = len;
					}
				}
			}
			
			return filterred;
		}
		
		//Collects the distinct book page ids of the "|" separated search result for Anyword and Allwords
		//search, as "|id|id|".
		public String getUniqueResults(String filterredSearchString){
			
			try{
				StringBuffer finalResult = new StringBuffer();
				
				Vector newResults = new Vector();
				// Ids keep their order of first appearance; Vector.contains is a linear scan, so
				// the time grows with the square of the number of distinct ids.
				StringTokenizer st = new StringTokenizer(filterredSearchString, "|");
				while(st.hasMoreTokens()){
					String temp = st.nextToken();
					StringTokenizer st1 = new StringTokenizer(temp, "@");
					if(st1.hasMoreTokens()){
						String id = st1.nextToken();
						if(!newResults.contains(id))
							newResults.addElement(id);
					}
				}
				
				finalResult.append("|");
				for(int i = 0; i < newResults.size(); i++){
					finalResult.append((String)newResults.elementAt(i) + "|");
				}
				
				return finalResult.toString();
			}catch(Exception e){
				
				System.out.println("Exception in getUniqueResults method = " + e);
				return "";
			}

		}

		
		//Collects the distinct book page ids of the "|" separated search result for wild card search,
		//as "|id@10|id@10|".
		public String getUniqueResultsForWildcard(String filterredSearchString){
			
			try{
				StringBuffer finalResult = new StringBuffer();
				
				Vector newResults = new Vector();
				StringTokenizer st = new StringTokenizer(filterredSearchString, "|");
				while(st.hasMoreTokens()){
					String temp = st.nextToken();
					StringTokenizer st1 = new StringTokenizer(temp, "@");
					if(st1.hasMoreTokens()){
						// Position lists are dropped and the fixed suffix "@10" is put in their
						// place, so "a@3,7|a@9|b@1" becomes "|a@10|b@10|" and still splits on "@"
						// downstream.
						String id = st1.nextToken() + "@10";
						if(!newResults.contains(id))
							newResults.addElement(id);
					}
				}
				
				finalResult.append("|");
				for(int i = 0; i < newResults.size(); i++){
					finalResult.append((String)newResults.elementAt(i) + "|");
				}
				
				return finalResult.toString();
			}catch(Exception e){
				
				System.out.println("Exception in getUniqueResults method = " + e);
				return "";
			}

		}



		
		
		
		/**
		 * Keeps the first whole entry for each id and drops a trailing "|", so "|a@3,7|a@9|b@1"
		 * becomes "|a@3,7|b@1".
		 */
		public String getUniqueResultsForWildcardOld(String filterredSearchString){

			filterredSearchString = filterredSearchString + "|";

			int len = filterredSearchString.length();
			String filterred = "";
			int isFirstTime = 1;
			int index = 1;

			int nextIn = 1;
			int count = 0;
			
			int start_index = 1;
			
			while(count < len){
				if(nextIn != -1){					
					nextIn = filterredSearchString.indexOf("|", start_index);					
					
					if(nextIn != -1){
						
						String item = filterredSearchString.substring(start_index, nextIn);
					
						index = item.indexOf("@");
						// Entries without "@" are skipped rather than treated as ids.
						if(index == -1){
							start_index = nextIn + 1;							
							count = nextIn + 1;
							continue;
						}
						
						String id = item.substring(0,index);
						
						if(isFirstTime == 1){
							filterred += "|" + item + "|";
						}else if(filterred.indexOf("|" + id + "@") == -1){
							filterred += item + "|";
						}
						item = null;
						id = null;					
						isFirstTime = 0;						
						start_index = nextIn + 1;
						count = nextIn + 1;
					}else{
						count = len;
					}
				}
			}
			
			if(filterred.length() != 0){
				filterred = filterred.substring(0, filterred.length() - 1);
			}
			return filterred;			
		}

		/**
		 * Finds ids present in every word's list and collects, per id, each word's comma-separated
		 * positions, then checks word order by phrase gaps or by a proximity distance.
		 */
		private String getProximityResult(Vector variousTokenized, Vector words, Vector distvec, String search) {

			String finalResult = "";
			
			StringBuffer id_frequencylist = new StringBuffer();
			int smallestFrequency = 650000;
			int smallestIndex = 0;
			
			int size;
			if(variousTokenized.size() != 0){
				
				size = variousTokenized.size();
				
				for(int i = 0; i < size; i++){
					StringTokenizer st =  new StringTokenizer((String)variousTokenized.elementAt(i),"|");
					int tc = st.countTokens();
					if(tc < smallestFrequency){
						smallestFrequency = tc; 
						smallestIndex = i;
					}

					st = null;
					
				}
				String token = "";
				String id = "";
				String tf = "";
				int firstIn = 0;
				// Scanning the shortest list limits the number of ids that must be checked against
				// the others.
				StringTokenizer st =  new StringTokenizer((String)variousTokenized.elementAt(smallestIndex),"|");
				Hashtable ids = new Hashtable();
				
				while(st.hasMoreTokens()){
					Hashtable listofWords = new Hashtable();
					boolean notPresent = false;
					token = st.nextToken();
					firstIn = token.indexOf("@");
					id = token.substring(0,firstIn);
					tf = token.substring(firstIn+1);
					// listofWords maps each query word to that page's positions for it, for
					// example "war" to "14,90".
					listofWords.put(words.elementAt(smallestIndex),tf);
					for(int i = 0; i < variousTokenized.size(); i++){
						if(i != smallestIndex){
							String toCheck = (String)variousTokenized.elementAt(i);									
							// Wrapping in "|" lets the first and last entries match and gives the
							// position text a closing delimiter.
							toCheck = "|" + toCheck + "|";
							firstIn = -1;
							firstIn = toCheck.indexOf("|"+id+"@");
							if(firstIn == -1){
								notPresent = true;
								break;
							}
							int index1 = toCheck.indexOf("@",firstIn);
							// Reads the positions from after "@" up to the next "|", for example
							// "3,17" from "|p1@3,17|".
							tf = toCheck.substring(index1+1,toCheck.indexOf("|",index1));
							listofWords.put(words.elementAt(i),tf);
							
							toCheck = null;
							tf = null;
						}
					}					

					if(!notPresent){
						id_frequencylist.append(id + "|");
						ids.put(id,listofWords);
					}
					token = null;
					id = null;
					listofWords = null;
				}
				smallestIndex = 0;
				st = null;

				// Only PHRASE and PROX reach this method; any other type leaves the result empty.
				if(search.equals("PHRASE")){
					return finalizeResultsForPhrase(ids, id_frequencylist.toString(), words, distvec);
				}else if(search.equals("PROX")){
					int distance = Integer.parseInt((String)distvec.elementAt(0));
					finalResult = finalizeResultsForProximity(ids, id_frequencylist.toString(), words, distance);
				}

			}
			
			return finalResult;
		}
		
		/**
		 * Positions are word counts, so adjacent words differ by 1; word i must sit at the first
		 * word's position plus the sum of distvec entries before i.
		 */
		private String finalizeResultsForPhrase(Hashtable ids, String id_frequencylist, Vector words, Vector distvec){
			// we have to use distvec also, since we might have "and" and some words in between.
			
			StringBuffer finalResult = new StringBuffer();
			boolean isResult = false;
			
			StringTokenizer idlist = new StringTokenizer(id_frequencylist,"|");
			// A single word needs no order check, so every page that contains it matches.
			if(words.size() == 1){
				return id_frequencylist;
			}
			
			while(idlist.hasMoreTokens()){
				String id = idlist.nextToken();
				Hashtable listofWords = (Hashtable)ids.get(id);
				String firstFrequencyList = (String)listofWords.get(words.elementAt(0));
				StringTokenizer listF = new StringTokenizer(firstFrequencyList, ",");
				while(listF.hasMoreTokens()){
					String firstFreq = listF.nextToken();
					int fFreq = Integer.parseInt(firstFreq);
					int dist = Integer.parseInt((String)distvec.elementAt(0));
					// With words [war, peace] and distvec ["2","1"], "war" at 14 requires "peace"
					// at 16, which is the case for "war and peace" with "and" excluded.
					int nextFrequency = fFreq+dist;
					String listToSearch = nextFrequency + ""; 
					for(int i = 1; i < words.size(); i++){
						String frequencyList = (String)listofWords.get(words.elementAt(i));
						// Commas around both sides stop 16 from matching inside 116 or 160.
						if(("," + frequencyList + ",").indexOf("," + listToSearch + ",") == -1){
							isResult = false;
							break;
						}
						else{
							dist = Integer.parseInt((String)distvec.elementAt(i));
							nextFrequency += dist;
							listToSearch = nextFrequency + "";
							isResult = true;
						}
					}
					// One matching start position is enough, so the id is added once and its
					// remaining positions are skipped.
					if(isResult){
						finalResult.append(id + "|");
						break;
					}
				}
			}
			return finalResult.toString();
		}

		/**
		 * Each following word must come after the previous matched word by 1 to distance
		 * positions, so only forward order counts.
		 */
		private String finalizeResultsForProximity(Hashtable ids, String id_frequencylist, Vector words, int distance) {
			
			StringBuffer finalResult = new StringBuffer();
			boolean isResult = false;
			
			StringTokenizer idlist = new StringTokenizer(id_frequencylist,"|");
			if(words.size() == 1){
				return id_frequencylist;
			}
			
			while(idlist.hasMoreTokens()){
				String id = idlist.nextToken();
				Hashtable listofWords = (Hashtable)ids.get(id);
			
				String firstFrequencyList = (String)listofWords.get(words.elementAt(0));
				StringTokenizer listF = new StringTokenizer(firstFrequencyList, ",");
				while(listF.hasMoreTokens()){
					
					String firstFreq = listF.nextToken();
					int fFreq = Integer.parseInt(firstFreq);
					
					for(int i = 1; i < words.size(); i++){
						// With distance 3 and "war" at 10, positions 11, 12 and 13 are tried for
						// the next word; a hit at 12 moves the anchor to 12 for the word after it.
						for(int j = 1; j <= distance; j++){
							String listToSearch = (fFreq+j) + ""; 
							String frequencyList = (String)listofWords.get(words.elementAt(i));
							if(("," + frequencyList + ",").indexOf("," + listToSearch + ",") != -1){
								fFreq = Integer.parseInt(listToSearch);
								isResult = true;
								break;
							}
							else{
								isResult = false;
							}
						}
						// If one word has no position in range, this start position fails and the
						// next position of the first word is tried.
						if(!isResult){
							break;
						}
					}
					if(isResult){
						finalResult.append(id + "|");
						break;
					}
				}
			}
			return finalResult.toString();
		}

		/**
		 * For each id in "|"-separated p, maps its first three characters through "bookinfo" to a
		 * book key, reads the Book from "bookregistry", and files the hit under the book's
		 * category.
		 */
		public void getConsolidateRep(String p){
			
			Hashtable bookinfo =  (Hashtable)batchHash.get("bookinfo");	
			
			String filterredSearchString = p;
			StringTokenizer st = new StringTokenizer(filterredSearchString, "|");

			Vector temp = null;

			String keyToSearch = "";
			while(st.hasMoreTokens()){
				// Counted first and taken back on each skip, so totalCount ends as the number of
				// ids that resolved to a book.
				totalCount++;
				String temp1 = st.nextToken();
				String keyToSearch2 = "";
				String bookidPageid = temp1;
				try{
					// Ids shorter than three characters throw here and are skipped.
					keyToSearch2 = bookidPageid.substring(0,3);
				}catch(Exception ex){
					System.out.println("bookidPageid = " + bookidPageid);
					totalCount--;
					continue;
				}

				//get the Book with that ID.

				if((keyToSearch2 == null) || (keyToSearch2.equals("")) || (!bookinfo.containsKey(keyToSearch2))){
					totalCount--;
					continue;
				}
				
				// keyToSearch is the book key; hits are stored as this key followed by the full
				// page id, which getInstallment splits again.
				keyToSearch = (String)bookinfo.get(keyToSearch2);
				String tempBookCat = "";
				String tempBookTitle = "";
				String tempBatchName = "";
				try{

					recordsFile = (RecordsFile)batchHash.get("bookregistry");
				
					Book book1 = (Book)recordsFile.readRecord(keyToSearch).readObject();
				
					tempBookTitle = book1.bookTitle.trim();
					tempBatchName = book1.batchID.trim();
					tempBookCat = book1.bookCategory.trim();

				}catch(Exception e7){
					System.out.println("exception in between " + e7);
					totalCount--;
					continue;
				}

				// Two hits "abc01" and "abc02" of the same book in category X give conRep X="1",
				// occurence X="2", detailList X with both hits, and a bookCount entry [title,
				// key+"abc01", key+"abc02"].
				if(conRep.containsKey(tempBookCat)){
						
					//check to see if this book is already present in the bookcount or not...if not present add, else append the page number
					Hashtable temp2 = (Hashtable)bookCount.get(tempBookCat);
						
					if(!temp2.containsKey(keyToSearch)){
						temp = new Vector();
						temp.addElement(tempBookTitle);
						temp.addElement(keyToSearch + temp1);
						temp2.put(keyToSearch,temp);
						bookCount.put(tempBookCat,temp2);

						String count = (String)conRep.get(tempBookCat);
						int count1 = Integer.parseInt(count);
						count1++;
						conRep.put(tempBookCat,count1 + "");

					}else{
						// An existing book only gains the hit, so its category's distinct-book
						// count in conRep stays the same.
						temp = (Vector)temp2.get(keyToSearch);
						temp.addElement(keyToSearch + temp1);
						temp2.put(keyToSearch,temp);
						bookCount.put(tempBookCat,temp2);
					}
						
					// detailList and occurence are updated for every hit, whether or not the book
					// was already present.
					temp = (Vector)detailList.get(tempBookCat);
					temp.addElement(keyToSearch + temp1);
					detailList.put(tempBookCat,temp);
						
					String occurrencecount = (String)occurence.get(tempBookCat);
					int occurrencecount1 = Integer.parseInt(occurrencecount);
					occurrencecount1++;
					occurence.put(tempBookCat,occurrencecount1 + "");
												
				}else{
					// The first hit of a new category creates all four table entries together,
					// which the branch above relies on.
					conRep.put(tempBookCat,"1");
					temp = new Vector();
					temp.addElement(keyToSearch + temp1);
					detailList.put(tempBookCat,temp);
							
					Hashtable temp2 = new Hashtable();
					temp = new Vector();
					temp.addElement(tempBookTitle);
					temp.addElement(keyToSearch + temp1);
					temp2.put(keyToSearch,temp);
					bookCount.put(tempBookCat,temp2);
						
					occurence.put(tempBookCat,"1");					
				}
					
				bookidPageid = null;
				temp1 = null;
			}
			filterredSearchString = null;
			st = null;
		}



		/**
		 * vecOfResult must be the vector from fetchSearchResult; hits beginIndex to endIndex - 1
		 * become HTML excerpts, and any exception, including an index beyond the list, gives an
		 * empty Vector.
		 */
		public Vector getInstallment(Vector vecOfResult, int beginIndex, int endIndex, String resultFor, String currBookCat, String dist){
			
			try{
				Vector result = new Vector();
			
				Vector tempVec = null;
				String tempStr = "";
				int distance = -1;
				String allResultTokens = "";

				// "category|bookkey" picks one book's hits from bookCount, while a plain category
				// picks all its hits from detailList.
				if(currBookCat.indexOf("|") != -1){
					StringTokenizer st = new StringTokenizer(currBookCat,"|");
					String tempKey = st.nextToken();
					String bookCat = st.nextToken();
					Hashtable bookCatList = (Hashtable)((Hashtable)vecOfResult.elementAt(2)).get(tempKey);
					// A copy, so that the stored entry keeps its title for the next installment.
					tempVec = new Vector((Vector)bookCatList.get(bookCat));
					tempVec.removeElementAt(0);
				
					tempKey = null;
					bookCat = null;
					st = null;
					bookCatList = null;
					tempStr = null;
				}
				else{
					// Element 4 is detailList; the stored vector is read in place, not copied.
					tempVec = (Vector)((Hashtable)vecOfResult.elementAt(4)).get(currBookCat);
					tempStr = null;
				}

				distance = Integer.parseInt(dist);
				// The last two elements are the halves of the searched words, joined back into one
				// string.
				allResultTokens = (String)vecOfResult.elementAt(vecOfResult.size()-2) + (String)vecOfResult.elementAt(vecOfResult.size()-1);

				System.out.println("getting required installment...");
				Vector resultVec3 = new Vector();
			
				String lineData = "";
			
				for(int i = beginIndex; i < endIndex; i++){
					
					String tempBookPageId = (String)tempVec.elementAt(i);
					// Each hit is the book key followed by the page id: characters 0-7 are read as
					// the book id, 8-10 as the page number, and the rest as the content type, so
					// book keys are expected to be eight characters.
					String tempBookId = tempBookPageId.substring(0,8);
					String pageNo = tempBookPageId.substring(8,11);
					String contentType = tempBookPageId.substring(11);
					recordsFile = (RecordsFile)batchHash.get("bookregistry");
					Book book1 = (Book)recordsFile.readRecord(tempBookId).readObject();
					String bookTitle = book1.bookTitle;
					String batchId = book1.batchID.trim();
					// hashToUse must be set before getLineData, which reads the page text from it.
					hashToUse = (Hashtable)((Hashtable)batchHash.get(batchId)).get("textindex");

					lineData = getLineData(tempBookId, allResultTokens, resultFor, bookTitle, distance, pageNo, contentType);
					// Restores "&#" entity prefixes stored as "###" in the page text.
					lineData = replaceChar(lineData, "###","&#");
				
					// cut the line at an entity that is not terminated before the next tag
					for(int k = lineData.indexOf("&#"); k != -1; k = lineData.indexOf("&#",k+2)){
						// For "...&#82<b>war" the next "<" comes before any ";", so the line is
						// cut to "..." plus "..".
						if(lineData.indexOf(";",k) == -1 || lineData.indexOf("<",k) < lineData.indexOf(";",k)){
							lineData = lineData.substring(0, k) + "..";
							break;
						}
					}
					resultVec3.addElement(lineData);
				
					lineData = null;
					tempBookId = null;
					pageNo = null;
					contentType = null;
					bookTitle = null;
				}
				resultFor = null;
				allResultTokens = null;
				tempVec = null;
				System.out.println("returning linedatas");
				return resultVec3;
			}catch(Exception e){
				System.out.println("Exception in getInstallment method of PublisherRetrieval class.." + e);
			}
			return new Vector();
		}


		/**
		 * Builds one excerpt: the matched text in bold inside about lineDataLength characters of
		 * context, followed by the title and page label; a failed read leaves the text empty.
		 */
		public String getLineData(String bookId, String allResultTokens, String list, String bookTitle, int distance, String pageNo, String contentType){
			
			String fullcontent = "";
			// The page label shown is the book id followed by the content type.
			String pageId = bookId + contentType;
			
			try{
				recordsFile = (RecordsFile)hashToUse.get("text");
				fullcontent = (String)recordsFile.readRecord(pageNo + contentType).readObject();

			}catch(Exception e){
				System.out.println("exception in getLineData method of PublisherRetrieval class : " + e);
			}
			
			int index = 0;
			StringBuffer finalStr = new StringBuffer();
			int len = fullcontent.length();
			int distFromStart = 0;
			int start = 0;
			int end = 0;
		 
			// PHRASE and PROX bold the whole span from the first to the last matched word; other
			// types bold only a single word.
			if(list.equals("PHRASE")){

				String lineData2test = getHighlightedText(fullcontent, allResultTokens, index);
				index = fullcontent.indexOf(lineData2test);
				int len2 = lineData2test.length();
				
				// Forcing len2 above the limit sends a span not found in the text to the branch
				// that shows the span alone.
				if(index == -1){
					len2 = lineDataLength + 2;
				}

				// A span longer than the excerpt width is shown by itself, without surrounding
				// text.
				if(len2 > lineDataLength){
				
					finalStr.append("...<b>" + lineData2test + "</b>...<br><b>Title:</b> " + bookTitle + "&#160;&#160;<b>Page</b>: " + pageId);
				
				}else{

					// With width 80 and a 20-character span at index 100, 60 spare characters are
					// split 30 on each side, giving text 70 to 150.
					distFromStart = lineDataLength - len2;

					if((index-(distFromStart/2)) < 0){
						start = 0;
					}else{
						start = index - (distFromStart/2);
					}
					if(((index + len2)+(distFromStart/2)) > len){
						end = len;
					}else{
						end = (index + len2) + (distFromStart/2);
					}
				
					String temp2 = fullcontent.substring(start, end);
					// The bold marks go around the first copy of the span inside the window.
					index = temp2.indexOf(lineData2test);
					String resultLine = temp2.substring(0,index) + "<b>" + lineData2test + "</b>" + temp2.substring(index + lineData2test.length());
					finalStr.append("..." + resultLine + "...<br><b>Title:</b> " + bookTitle + "&#160;&#160;<b>Page</b>: " + pageId);
					start = 0;;
					end = 0;
					temp2 = null;
					resultLine = null;
				}
			
			}else if(list.equals("PROX")){

				// Same windowing as PHRASE, but the span comes from the proximity walk with the
				// query distance.
				String lineData2test = getHighlightedTextForProximity(fullcontent, allResultTokens, index, distance);
				
				index = fullcontent.indexOf(lineData2test);
				int len2 = lineData2test.length();
				
				if(index == -1){
					len2 = lineDataLength + 2;
				}

				if(len2 > lineDataLength){

					finalStr.append("...<b>" + lineData2test + "</b>...<br><b>Title:</b> " + bookTitle + "&#160;&#160;<b>Page</b>: " + pageId);
				
				}else{

					distFromStart = lineDataLength - len2;

					if((index-(distFromStart/2)) < 0){
						start = 0;
					}else{
						start = index - (distFromStart/2);
					}
					if(((index + len2)+(distFromStart/2)) > len){
						end = len;
					}else{
						end = (index + len2) + (distFromStart/2);
					}
				
					String temp2 = fullcontent.substring(start, end);
					index = temp2.indexOf(lineData2test);
					String resultLine = temp2.substring(0,index) + "<b>" + lineData2test + "</b>" + temp2.substring(index + lineData2test.length());
					finalStr.append("..." + resultLine + "...<br><b>Title:</b> " + bookTitle + "&#160;&#160;<b>Page</b>: " + pageId);
					start = 0;;
					end = 0;
					temp2 = null;
					resultLine = null;
				}

			
			}else{
						
				finalStr.append("...");
				String currWord = "";
				StringTokenizer tempStr1 = new StringTokenizer(allResultTokens, " ");
			
				// With wordCount 1 only one word is highlighted, the first word in allResultTokens
				// that appears on the page.
				int wordCount = 1;

				for(int i = 0; i < wordCount; i++){
					if(tempStr1.hasMoreTokens()){
						currWord = tempStr1.nextToken().trim();
						
						// A match after a space is preferred so the word is found at a word start,
						// before falling back to any occurrence.
						index = fullcontent.indexOf(" "+currWord);
						if(index == -1){
							index = fullcontent.indexOf(currWord);
						}

						distFromStart = 0;

						if(wordCount == 1){
							// Half the width on each side: with width 80 and the word at 200 the
							// window is 160 to 240.
							distFromStart = lineDataLength/2;					
						}else{
							distFromStart = lineDataLength/(2 * wordCount);
						}

						// Undoing the loop step makes the loop try the next word; it stops once
						// the tokenizer runs out of words.
						if(index == -1){
							i--;
							continue;
						}

						if((index-distFromStart) < 0){
							start = 0;
						}else{
							start = index - distFromStart;
						}
						if((index+distFromStart) > len){
							end = len;
						}else{
							end = index+distFromStart;
						}
					
						String temp2 = fullcontent.substring(start, end);
						index = temp2.indexOf(currWord);
						String resultLine = temp2.substring(0,index) + "<b>" + currWord + "</b>" + temp2.substring(index + currWord.length());
						finalStr.append(resultLine + "...");
						start = 0;;
						end = 0;
						temp2 = null;
						resultLine = null;
					}				
				}
				finalStr.append("<br><b>Title:</b> " + bookTitle + "&#160;&#160;<b>Page</b>: " + pageId);
			}

			fullcontent = null;
			pageId = null;
			distFromStart = 0;
			start = 0;
			end = 0;
			index = 0;
			String finString = finalStr.toString();
			finalStr = null;
			return finString;
		}

		/**
		 * Replaces every occurrence, calling itself on the rest after each one, so "a###b###"
		 * becomes "a&#b&#" and the call depth equals the number of matches.
		 */
		private String replaceChar(String resultLine, String toReplace, String replacewith) {
			
			int totalLen = resultLine.length();
			int lenToReplace = toReplace.length();
			
			String result = "";
			
			// An empty input or an empty pattern returns the input unchanged.
			if((totalLen == 0) || (lenToReplace == 0)){
				return resultLine;
			}
			
			int firstPos = resultLine.indexOf(toReplace);
			
			if(firstPos == -1){
				return resultLine;
			}
			result = resultLine.substring(0, firstPos) + replacewith;
			
			if(firstPos+lenToReplace < totalLen){
				String temp = resultLine.substring(firstPos+lenToReplace,totalLen);
				result += replaceChar(temp, toReplace, replacewith);

				temp = null;
				return result;
			}
			return result;

		}
		/**
		 * Returns the text from the first query word to the end of the last one, where each next
		 * word must follow the previous one with no words between except excluded query words; it
		 * returns "" as soon as a word is not found.
		 */
		public String getHighlightedText(String fullcontent, String allResultTokens,int offset) {

			int start = offset;
			int lastPos = 0;
			int firstPos = 0;
			int result = 1;
			int skipped = 0;
			StringTokenizer st2 =  new StringTokenizer(allResultTokens, " /,.?;:'+-(){}[]&%$@!<>=~|\"_");
			String str2 = "";
			String currWord = "";
			while(st2.hasMoreTokens()){
				// result == 1 means a new start for the first non-excluded word must be found at
				// or after start.
				if(result == 1){
					currWord = st2.nextToken();
					if(exclusionstr.indexOf(" " + currWord + " ") != -1){
						continue;
					}
					
					firstPos = fullcontent.indexOf(currWord, start);
					// indexOf matches inside longer words too, so "war" is also found in "warm".
					if(firstPos == -1) return "";
					lastPos = firstPos;
					result = 0;
				}
				if(!st2.hasMoreTokens()){
					break;
				}
				str2 = st2.nextToken();
				if(exclusionstr.indexOf(" " + str2 + " ") != -1){
					skipped++;
					continue;
				}
				int index2 = fullcontent.indexOf(str2,firstPos);				
				if(index2 == -1) return "";
				// The text from the previous word to the next one includes the previous word
				// itself, so "war and" gives 2 tokens, which one skipped "and" allows.
				String temp = fullcontent.substring(firstPos,index2).trim();
				StringTokenizer st3 = new StringTokenizer(temp, " /,.?;:'+-(){}[]&%$@!<>=~|\"_");
				
				// excluded words between two search words widen the allowed gap
				if(st3.countTokens() <= skipped + 1){

					currWord = str2;
					firstPos = index2;
					skipped = 0;
				}else{
					// On a gap that is too wide, the walk restarts from the whole query, looking
					// for the first word just after its last start.
					start = firstPos + 1;
					result = 1;
					st2 = new StringTokenizer(allResultTokens, " /,.?;:'+-(){}[]&%$@!<>=~|\"_");
				}
			}
			// lastPos is the first word's position and firstPos is the last matched word's
			// position.
			return fullcontent.substring(lastPos, firstPos + currWord.length());			
		}


		/**
		 * Same walk as getHighlightedText with no word exclusion, and with the gap limited by
		 * proxDist instead of skipped words.
		 */
		public String getHighlightedTextForProximity(String fullcontent, String allResultTokens,int offset, int proxDist) {

			int start = offset;
			int lastPos = 0;
			int firstPos = 0;
			int result = 1;
			StringTokenizer st2 =  new StringTokenizer(allResultTokens, " /,.?;:'+-(){}[]&%$@!<>=~|\"_");
			String str2 = "";
			String currWord = "";
			while(st2.hasMoreTokens()){
				if(result == 1){
					currWord = st2.nextToken();
					firstPos = fullcontent.indexOf(currWord, start);
					if(firstPos == -1) return "";
					lastPos = firstPos;
					result = 0;
				}
				if(!st2.hasMoreTokens()){
					break;
				}
				str2 = st2.nextToken();
				int index2 = fullcontent.indexOf(str2,firstPos);				
				if(index2 == -1) return "";				
				String temp = fullcontent.substring(firstPos,index2).trim();
				StringTokenizer st3 = new StringTokenizer(temp, " /,.?;:'+-(){}[]&%$@!<>=~|\"_");
				// The previous word counts as one token, so proxDist 3 allows at most two words
				// between: "war of the peace" passes.
				if(st3.countTokens() <= proxDist){
					currWord = str2;
					firstPos = index2;
				}else{
					// Restarting from the whole query allows a later occurrence of the first word
					// to start a closer chain.
					start = firstPos + 1;
					result = 1;
					st2 = new StringTokenizer(allResultTokens, " /,.?;:'+-(){}[]&%$@!<>=~|\"_");
				}
			}
			return fullcontent.substring(lastPos, firstPos + currWord.length());
			
		}
		
}
