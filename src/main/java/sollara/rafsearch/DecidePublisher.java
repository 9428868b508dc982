/*
 * Loads read-only index files for each publisher named in the config.dxreadercd bundle into one
 * nested table, then routes search, paging and listing calls to retrieval classes that read from
 * it. The constructor walks each publisher directory. For each batch it stores a table of index
 * subdirectories, each mapping '0'–'9' and 'a'–'z' to an open RecordsFile, and it also stores the
 * publisher's book registry and book info. Two shared entries hold the book–publisher relation and
 * the publisher registry. Each allbookindex load also appends that file's keys to the public
 * vector for its character. The reload methods rebuild chosen batch tables in place and close the
 * files they replace.
 */
package sollara.rafsearch;

import sollara.db.BaseRecordsFile;
import sollara.db.RecordsFile;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class DecidePublisher {
 /**
  * Top-level table: each publisher ID maps to its own Hashtable of batch tables and registry
  * entries. The fixed keys "bookpubrelation" and "mainregistry" hold entries shared by all
  * publishers, so a publisher ID equal to either key would share its slot.
  */
 Hashtable mainHash = new Hashtable();
 /**
  * Scratch reference to the file opened most recently; each open overwrites it. The file itself
  * lives on in whichever table it was put into, and closeFiles closes it from there.
  */
 RecordsFile recordsFile;
 /**
  * Main registry directory, taken from the MainRegistryDirPath key. File names are appended to it
  * with no separator, so the configured value must end with one.
  */
 String mainRegPath= "";

 /**
  * Keys of the allbookindex file for the matching character, one vector per character, filled by
  * the constructor and by both reloads. Nothing in this class clears them, so each load appends,
  * and a batch loaded twice contributes its keys twice.
  */
 public Vector aVect  = new Vector();
 public Vector bVect  = new Vector();
 public Vector cVect  = new Vector();
 public Vector dVect  = new Vector();
 public Vector eVect  = new Vector();
 public Vector fVect  = new Vector();
 public Vector gVect  = new Vector();
 public Vector hVect  = new Vector();
 public Vector iVect  = new Vector();
 public Vector jVect  = new Vector();
 public Vector kVect  = new Vector();
 public Vector lVect  = new Vector();
 public Vector mVect  = new Vector();
 public Vector nVect  = new Vector();
 public Vector oVect  = new Vector();
 public Vector pVect  = new Vector();
 public Vector qVect  = new Vector();
 public Vector rVect  = new Vector();
 public Vector sVect  = new Vector();
 public Vector tVect  = new Vector();
 public Vector uVect  = new Vector();
 public Vector vVect  = new Vector();
 public Vector wVect  = new Vector();
 public Vector xVect  = new Vector();
 public Vector yVect  = new Vector();
 public Vector zVect  = new Vector();
 /**
  * The digit vectors take the keys of files '0' to '9' in the same way as the letter vectors
  * above.
  */
 public Vector _0Vect = new Vector();
 public Vector _1Vect = new Vector();
 public Vector _2Vect = new Vector();
 public Vector _3Vect = new Vector();
 public Vector _4Vect = new Vector();
 public Vector _5Vect = new Vector();
 public Vector _6Vect = new Vector();
 public Vector _7Vect = new Vector();
 public Vector _8Vect = new Vector();
 public Vector _9Vect = new Vector();

 /**
  * Running the class only performs the constructor's full load, printing its progress to standard
  * output; the instance is not kept.
  */
 public static void main(String[] args){
    new DecidePublisher();
 }

 /**
  * Loads the indexes of every publisher. A failure inside one publisher's directory walk is
  * printed, and that publisher is stored with whatever was loaded so far. A failure elsewhere ends
  * the load at the outer catch and leaves mainHash partly filled.
  */
 public DecidePublisher(){
    System.out.println("Please.....wait ....opening existing record file..........");
    // The constructor, like the reload methods, opens 36 files per index directory: '0' to '9'
    // and 'a' to 'z'.
    char [] characters = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f',
                 'g','h','i','j','k','l','m','n','o',
                 'p','q','r','s','t','u','v','w',
                 'x','y','z'};
    try{
        //  for reading the publisher directory list
	ResourceBundle mResourceBundle = ResourceBundle.getBundle("config.dxreadercd");	String publisherID = "";
	// AllPubDirList holds '+'-separated entries of the form publisherID|path. For example,
	// "p1|/idx/p1+p2|/idx/p2" yields two passes, with IDs p1 and p2.
	String allPubDirList = mResourceBundle.getString("AllPubDirList").trim();
        StringTokenizer st = new StringTokenizer(allPubDirList,"+");
        while(st.hasMoreTokens()){
                String allPubPath = st.nextToken();
                System.out.println("pub path = "+allPubPath);
                StringTokenizer pst = new StringTokenizer(allPubPath,"|");
                String pubPath = "";
                publisherID = "";
                Hashtable batchHash = new Hashtable();
                // Each entry is read as ID-path pairs. An entry with an ID but no path throws on
                // the second nextToken, which is outside the per-publisher try, so the outer catch
                // ends the whole load. In an entry with several pairs, all of them fill the one
                // batchHash, which is stored under the last ID.
                while(pst.hasMoreTokens()){
                    publisherID = pst.nextToken();
                    pubPath = pst.nextToken();
                    System.out.println("pubID = "+publisherID);
                    System.out.println("its path = "+pubPath);
              try{
              File file = new File(pubPath);
	      // File.list returns null when the path is not a readable directory. The next line then
	      // throws, and the catch below stores the publisher with an empty table.
	      String [] directories = file.list();
              // The printed count is the listing size minus one, while the loop below visits every
              // entry.
              System.out.println("no.of batches in this pub dir = "+(directories.length-1 ));

              for(int i=0;i<directories.length;i++){

               File file1 = new File(pubPath+"/"+directories[i]);
               String thisIndex_path = pubPath+"/"+directories[i];
               // Only directories are loaded. A name beginning with "batch", in any case, becomes
               // a batch table, and any other directory is read as the publisher's registry. A
               // directory name shorter than five characters makes substring throw, and the catch
               // below then skips the rest of this publisher's listing.
               if(file1.isDirectory())
                    if((directories[i].substring(0,5)).equalsIgnoreCase("batch")){
        	       System.out.println("batch path = "+pubPath+"/"+directories[i]);
            	       String [] rightDirectories = new File(thisIndex_path).list();
        	       Hashtable h = new Hashtable();
       		       // Every entry of the batch directory gets a table under its own name, so an
       		       // unrecognised subdirectory or plain file is stored with an empty table.
       		       for(int int1 = 0;int1<rightDirectories.length;int1++){
                            Hashtable batchh = new Hashtable();
                            if(rightDirectories[int1].equals("thisindex")){
                    		System.out.println("path of this index = "+thisIndex_path+"/"+rightDirectories[int1]);
                    		String fullPath = thisIndex_path+"/"+rightDirectories[int1];
                    		// Each kind opens 36 files, named by character plus suffix, such as
                    		// "a-this.index", and keys each by that character as a one-letter
                    		// string.
                    		for(int inti = 0; inti < characters.length;inti++){
                          	 String fileRType;
                          	 fileRType = "-this.index" ;
                          	 // Files are opened in mode "r" and stay open while a table holds
                          	 // them, until a reload closes the ones it replaces.
                          	 recordsFile = new RecordsFile(fullPath+"/"+characters[inti]+fileRType ,"r");
                          	 batchh.put(""+characters[inti]+"",recordsFile);
                    	       }
                    		System.out.println("**********loaded thisindex files.....");
                             }
		             else if(rightDirectories[int1].equals("categoryindex")){
                    		System.out.println("path of category index = "+thisIndex_path+"/"+rightDirectories[int1]);
                    		String fullPath = thisIndex_path+"/"+rightDirectories[int1];
                    		for(int inti = 0; inti < characters.length;inti++){
                            	String fileRType;
                             	fileRType = "-Category.index" ;
                            	recordsFile = new RecordsFile(fullPath+"/"+characters[inti]+fileRType ,"r");
                            	batchh.put(""+characters[inti]+"",recordsFile);
                      		}
                    		System.out.println("**********loaded categoryindex files.....");
                	     }
                	     else if(rightDirectories[int1].equals("allbookindex")){
                    		System.out.println("path of allbook index = "+thisIndex_path+"/"+rightDirectories[int1]);
                    		String fullPath = thisIndex_path+"/"+rightDirectories[int1];
                    		Enumeration e ;
                    		for(int inti = 0; inti < characters.length;inti++){
                            		String fileRType;
                            		fileRType = "-AllBooks.index" ;
                            	recordsFile = new RecordsFile(fullPath+"/"+characters[inti]+fileRType,"r");
					batchh.put(""+characters[inti]+"",recordsFile);
                                        // Besides storing the file, its keys are copied into the
                                        // vector for the same character. Keys are cast to String,
                                        // so a key of another type ends this publisher's walk at
                                        // the catch below.
                                        e = recordsFile.enumerateKeys();
                                        switch(characters[inti]){
                                           case '0': while(e.hasMoreElements())
                                                         _0Vect.addElement((String)e.nextElement());
                                                     break;
                                           case '1': while(e.hasMoreElements())
                                                         _1Vect.addElement((String)e.nextElement());
                                                     break;
                                           case '2': while(e.hasMoreElements())
                                                         _2Vect.addElement((String)e.nextElement());
                                                     break;
                                           case '3': while(e.hasMoreElements())
                                                         _3Vect.addElement((String)e.nextElement());
                                                     break;
                                           case '4': while(e.hasMoreElements())
                                                         _4Vect.addElement((String)e.nextElement());
                                                     break;
                                           case '5': while(e.hasMoreElements())
                                                         _5Vect.addElement((String)e.nextElement());
                                                     break;
                                           case '6': while(e.hasMoreElements())
                                                         _6Vect.addElement((String)e.nextElement());
                                                     break;
                                           case '7': while(e.hasMoreElements())
                                                         _7Vect.addElement((String)e.nextElement());
                                                     break;
                                           case '8': while(e.hasMoreElements())
                                                         _8Vect.addElement((String)e.nextElement());
                                                     break;
                                           case '9': while(e.hasMoreElements())
                                                         _9Vect.addElement((String)e.nextElement());
                                                     break;
                                           case 'a': while(e.hasMoreElements())
                                                         aVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'b': while(e.hasMoreElements())
                                                         bVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'c': while(e.hasMoreElements())
                                                         cVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'd': while(e.hasMoreElements())
                                                         dVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'e': while(e.hasMoreElements())
                                                         eVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'f': while(e.hasMoreElements())
                                                         fVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'g': while(e.hasMoreElements())
                                                         gVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'h': while(e.hasMoreElements())
                                                         hVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'i': while(e.hasMoreElements())
                                                         iVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'j': while(e.hasMoreElements())
                                                         jVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'k': while(e.hasMoreElements())
                                                         kVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'l': while(e.hasMoreElements())
                                                         lVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'm': while(e.hasMoreElements())
                                                         mVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'n': while(e.hasMoreElements())
                                                         nVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'o': while(e.hasMoreElements())
                                                         oVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'p': while(e.hasMoreElements())
                                                         pVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'q': while(e.hasMoreElements())
                                                         qVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'r': while(e.hasMoreElements())
                                                         rVect.addElement((String)e.nextElement());
                                                     break;
                                           case 's': while(e.hasMoreElements())
                                                         sVect.addElement((String)e.nextElement());
                                                     break;
                                           case 't': while(e.hasMoreElements())
                                                         tVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'u': while(e.hasMoreElements())
                                                         uVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'v': while(e.hasMoreElements())
                                                         vVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'w': while(e.hasMoreElements())
                                                         wVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'x': while(e.hasMoreElements())
                                                         xVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'y': while(e.hasMoreElements())
                                                         yVect.addElement((String)e.nextElement());
                                                     break;
                                           case 'z': while(e.hasMoreElements())
                                                         zVect.addElement((String)e.nextElement());

                                                     break;
                                         }
                                  }
                    		System.out.println("********loaded allbookindex files.....");
                             }
                  	     else if(rightDirectories[int1].equals("textindex")){
                    		System.out.println("path of text index = "+thisIndex_path+"/"+rightDirectories[int1]);
                    		String fullPath = thisIndex_path+"/"+rightDirectories[int1];
                    		// textindex holds one file, TextServer.index, stored under the key
                    		// "text" rather than a character.
                    		recordsFile = new RecordsFile(fullPath+"/"+"TextServer"+".index" ,"r");
                    		batchh.put("text",recordsFile);
                    		System.out.println("******loaded textserver...");
                	      	}
                            h.put(rightDirectories[int1],batchh);
                       }
                     	     // The batch table is keyed by the batch directory's own name, which
                     	     // is the name the reload methods use to replace it.
                     	     batchHash.put(""+directories[i]+"",h);
                	     h = null;
                    }
                  else{
                        // Any non-batch directory is treated as the registry directory. If there
                        // are several, the one listed last wins both keys, and File.list does not
                        // promise any listing order.
                        System.out.println("Book Registry path = "+thisIndex_path+"/"+"BookRegistry.index");
                        recordsFile = new RecordsFile(thisIndex_path+"/"+"BookRegistry.index","r");
                        batchHash.put("bookregistry",recordsFile);
                        System.out.println("******loaded BookRegistry for this publisher..");
                        System.out.println("BookIDInfo path = "+thisIndex_path+"/"+"BookIDInfo.index");
                        BookIDInfo sbi = new BookIDInfo();
                        // BookIDInfo is read into a Hashtable and stored as a table, not as a
                        // RecordsFile.
                        Hashtable sbookinfo = sbi.readHash(thisIndex_path+"/"+"BookIDInfo.index");
                        batchHash.put("bookinfo",sbookinfo);
                        System.out.println("*****loaded BookIDInfo for this publisher..");
                       }
                  else{
                      System.out.println("inside pub dir, this is not directory...");
                      }
                 thisIndex_path = null;
		}//for loop
             pubPath = null;
        }
      catch( Exception fio){
           // A failure here skips the rest of this ID-path pair but keeps the batches already put
           // into batchHash, which is still stored below.
           System.out.println("exception occured in between....so continuing the process "+fio);
           System.out.println("exception for pubID = "+publisherID);
      }
        }//inner most while

	// Stored even when the walk failed, so a publisher with an unreadable directory still has an
	// entry, possibly empty.
	mainHash.put(""+publisherID+"",batchHash);
	System.out.println("stored batchHash in mainHash Hashtable...");
	batchHash = null;
        allPubPath = null;
        pst = null;
      }
       //for reading mainregister directory path
        mainRegPath = mResourceBundle.getString("MainRegistryDirPath").trim();
        // BookPubRelation.index is read into one Hashtable shared by all publishers. It and the
        // publisher registry are loaded only after every publisher, so an exception that reaches
        // the outer catch leaves both unset.
        BookPubRelation sbi = new BookPubRelation();
        Hashtable sbookinfo = sbi.readHash(mainRegPath+"BookPubRelation.index");
        System.out.println("Inside DecidePublisher.java:    sbookinfo = "+sbookinfo);
	mainHash.put("bookpubrelation",sbookinfo);
        System.out.println("******loaded BookPubRegistry in mainHash.....");
	// PublisherRegistry.index stays open under "mainregistry" until a reload replaces and closes
	// it.
	recordsFile = new RecordsFile(mainRegPath+"PublisherRegistry"+".index" ,"r");
	mainHash.put("mainregistry",recordsFile);
        System.out.println("*******loaded PublisherRegistry in mainHash....");
      }
	catch(Exception e){
		System.out.println("Exception in constructor of DecidePublisher class ="+e);
	}
	// Collection is requested after the load, whether it finished or failed.
	Runtime.getRuntime().gc();

  }

 /**
  * Reloads, for one publisher, the batches named in batchPathVec plus the batches that hold the
  * books in bookIDVec, then refreshes that publisher's registry entries and the two shared
  * entries. Batch names serve both as directory names under the publisher path and as keys in its
  * table.
  */
 public void reloadRequiredBatches(String pubID,Vector bookIDVec,Vector batchPathVec){
	System.out.println("\n\n.... inside reloadRequiredBatches method.....");
	char [] characters = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f','g',
		   'h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'};

      	// With nothing to reload, the method returns before touching config or files; if only one
      	// vector is empty, the work goes on.
      	if( (bookIDVec.size() == 0) && (batchPathVec.size() == 0) ){
      		System.out.println("no books/batches to reload....");
      		return;
      	}

        System.out.println("bookIDVec = "+bookIDVec);
	ResourceBundle eResourceBundle = ResourceBundle.getBundle("config.dxreadercd");
	String allPubDirList = eResourceBundle.getString("AllPubDirList").trim();
        StringTokenizer allPubDirListToken = new StringTokenizer(allPubDirList,"+");
        String pubDirPath = "";
        // Finds the path for pubID. If several entries match, the last wins; if none match,
        // pubDirPath stays empty. This loop is outside any try, so a matching ID with no path
        // throws to the caller.
        while(allPubDirListToken.hasMoreTokens()){
            String allPubPath = allPubDirListToken.nextToken();
            StringTokenizer pst = new StringTokenizer(allPubPath,"|");
            if(pst.hasMoreTokens() && pst.nextToken().equals(pubID))
                pubDirPath = pst.nextToken();
        }

        	try{
                        // the given batches plus the batches holding the given books
                        Vector batchIDs = batchPathVec;
                       	// Reloads look for the registry in the fixed registryindex subdirectory,
                       	// whereas the constructor takes any non-batch directory.
                       	BaseRecordsFile movedBookRegFile = new RecordsFile(pubDirPath+"/registryindex/"+"BookRegistry.index" ,"r");

                      for(int i=0;i<bookIDVec.size();i++){
		        String bookID = (String)bookIDVec.elementAt(i);
	        try{
		   	// Each book's record deserialises to a Book whose trimmed batchID names its batch, and
		   	// a batch already listed is not added again. For example, batchPathVec [batch1] plus
		   	// two books both in batch2 gives [batch1, batch2]. A book whose record cannot be read
		   	// is printed and skipped.
		   	Book b = (Book)(movedBookRegFile.readRecord(bookID)).readObject();
			String batchID = b.batchID.trim();
			if(batchIDs.contains(batchID)){}
			else{
			     batchIDs.addElement(batchID);
			   }
		}catch(Exception e){System.out.println("continuing due to exception = "+e);}

                }
                      // This registry handle serves only to find batches and is closed before
                      // loading; the handle stored in the table is opened afresh below.
                      closeFiles(movedBookRegFile);

		try{
	            // pubHash is the live table already in mainHash, so each put below changes it in
	            // place. For an unknown pubID it is null, and the first get on it throws to the
	            // catch below, so nothing is reloaded.
	            Hashtable pubHash = (Hashtable)mainHash.get(pubID);
                  for(int i=0;i<batchIDs.size();i++){
                		System.out.println("\n ******loading batch ="+batchIDs.elementAt(i)+"******");
			       String batchPath_name = pubDirPath+"/"+(String)batchIDs.elementAt(i);
			       File batchPath = new File(batchPath_name);
			       // A named batch that is not a readable directory gives a null listing. The
			       // throw reaches the catch below and stops the remaining batches and the
			       // registry refresh, while batches already replaced stay replaced.
			       String[] directories = batchPath.list();
			       Hashtable h = new Hashtable();
			  for(int inti=0;inti<directories.length;inti++){
				Hashtable batchh = new Hashtable();
			   if(directories[inti].equals("thisindex")){
				String fullPath =batchPath_name+"/"+directories[inti];
				for(int intji = 0; intji < characters.length;intji++){
					String fileRType;
					fileRType = "-this.index" ;
					recordsFile = new RecordsFile(fullPath+"/"+characters[intji]+fileRType ,"r");
					batchh.put(""+characters[intji]+"",recordsFile);
	 			}
         		System.out.println("<<<<<<<loaded thisindex files.....");
			 }
			 else if(directories[inti].equals("categoryindex")){
			String fullPath =batchPath_name+"/"+directories[inti];
			for(int intji = 0; intji < characters.length;intji++){
			    String fileRType;
			    fileRType = "-Category.index" ;
			    recordsFile = new RecordsFile(fullPath+"/"+characters[intji] +fileRType,"r");
			    batchh.put(""+characters[intji]+"",recordsFile);
			}
			 System.out.println("<<<<<<<<loaded categoryindex files.....");
	                }
			else if(directories[inti].equals("allbookindex")){
			String fullPath =batchPath_name+"/"+directories[inti];
			Enumeration e ;
			for(int intji = 0; intji < characters.length;intji++){
				String fileRType;
				fileRType = "-AllBooks.index" ;
				recordsFile = new RecordsFile(fullPath+"/"+characters[intji] +fileRType,"r");
				batchh.put(""+characters[intji]+"",recordsFile);
				// As in the constructor, the keys are appended to the character vectors; the keys
				// added when this batch was first loaded stay there.
				e = recordsFile.enumerateKeys();
				switch(characters[intji]){
				case '0': while(e.hasMoreElements())
					 _0Vect.addElement((String)e.nextElement());
					 break;
				case '1': while(e.hasMoreElements())
					 _1Vect.addElement((String)e.nextElement());
					 break;
				case '2': while(e.hasMoreElements())
					 _2Vect.addElement((String)e.nextElement());
					 break;
				case '3': while(e.hasMoreElements())
					 _3Vect.addElement((String)e.nextElement());
					 break;
				case '4': while(e.hasMoreElements())
					 _4Vect.addElement((String)e.nextElement());
				        break;
				case '5': while(e.hasMoreElements())
					 _5Vect.addElement((String)e.nextElement());
					 break;
				case '6': while(e.hasMoreElements())
					 _6Vect.addElement((String)e.nextElement());
					 break;
				case '7': while(e.hasMoreElements())
					 _7Vect.addElement((String)e.nextElement());
					 break;
				case '8': while(e.hasMoreElements())
					_8Vect.addElement((String)e.nextElement());
					 break;
				case '9': while(e.hasMoreElements())
					_9Vect.addElement((String)e.nextElement());
					 break;
				case 'a': while(e.hasMoreElements())
					aVect.addElement((String)e.nextElement());
					break;
				case 'b': while(e.hasMoreElements())
					bVect.addElement((String)e.nextElement());
					break;
				case 'c': while(e.hasMoreElements())
					cVect.addElement((String)e.nextElement());
					break;
				case 'd': while(e.hasMoreElements())
					dVect.addElement((String)e.nextElement());
					break;
				case 'e': while(e.hasMoreElements())
					eVect.addElement((String)e.nextElement());
					break;
				case 'f': while(e.hasMoreElements())
					fVect.addElement((String)e.nextElement());
					break;
				case 'g': while(e.hasMoreElements())
					gVect.addElement((String)e.nextElement());
					break;
				case 'h': while(e.hasMoreElements())
					hVect.addElement((String)e.nextElement());
					break;
				case 'i': while(e.hasMoreElements())
					iVect.addElement((String)e.nextElement());
					break;
				case 'j': while(e.hasMoreElements())
					 jVect.addElement((String)e.nextElement());
					break;
				case 'k': while(e.hasMoreElements())
					 kVect.addElement((String)e.nextElement());
					break;
				case 'l': while(e.hasMoreElements())
					 lVect.addElement((String)e.nextElement());
					break;
				case 'm': while(e.hasMoreElements())
					 mVect.addElement((String)e.nextElement());
					break;
				case 'n': while(e.hasMoreElements())
					 nVect.addElement((String)e.nextElement());
					break;
				case 'o': while(e.hasMoreElements())
					 oVect.addElement((String)e.nextElement());
					break;
				case 'p': while(e.hasMoreElements())
					 pVect.addElement((String)e.nextElement());
					break;
				case 'q': while(e.hasMoreElements())
					 qVect.addElement((String)e.nextElement());
					break;
				case 'r': while(e.hasMoreElements())
					rVect.addElement((String)e.nextElement());
					break;
				case 's': while(e.hasMoreElements())
					 sVect.addElement((String)e.nextElement());
					break;
				case 't': while(e.hasMoreElements())
					 tVect.addElement((String)e.nextElement());
					break;
				case 'u': while(e.hasMoreElements())
					 uVect.addElement((String)e.nextElement());
					break;
				case 'v': while(e.hasMoreElements())
					 vVect.addElement((String)e.nextElement());
					break;
				case 'w': while(e.hasMoreElements())
					 wVect.addElement((String)e.nextElement());
					break;
				case 'x': while(e.hasMoreElements())
					 xVect.addElement((String)e.nextElement());
					break;
				case 'y': while(e.hasMoreElements())
					 yVect.addElement((String)e.nextElement());
					break;
				case 'z': while(e.hasMoreElements())
					    zVect.addElement((String)e.nextElement());
					break;
				}
			    }
				System.out.println("<<<<<<<loaded allbookindex files.....");
			}
	      else if(directories[inti].equals("textindex")){
			String fullPath =batchPath_name+"/"+directories[inti];
			recordsFile = new RecordsFile(fullPath+"/"+"TextServer"+".index" ,"r");
			batchh.put("text",recordsFile);
			System.out.println("<<<<<<<loaded textserver...");
		       }
                     h.put(directories[inti],batchh);
	              }

              // This replaces only this batch's entry, closing the files of the one it replaces.
              // Batches not named in batchIDs keep their loaded tables.
              closeFiles(pubHash.get((String)batchIDs.elementAt(i)));
              // The new table is put only after all its files have opened, so a failure part-way
              // through leaves the old table for this batch in place.
              pubHash.put((String)batchIDs.elementAt(i),h);
	    }
	   // The new registry is opened before the old one is closed and replaced, so a failed open
	   // leaves the old registry in use.
	   recordsFile = new RecordsFile(pubDirPath+"/registryindex/"+"BookRegistry.index" ,"r");
	   closeFiles(pubHash.get("bookregistry"));
	   pubHash.put("bookregistry",recordsFile);
	   System.out.println("<<<<<loaded BookRegistry..");
	   BookIDInfo sbi = new BookIDInfo();
           Hashtable sbookinfo = sbi.readHash(pubDirPath+"/registryindex/"+"BookIDInfo.index");
           pubHash.put("bookinfo",sbookinfo);
	   System.out.println("<<<<<<loaded BookIDInfo.....");

                   mainHash.put(pubID,pubHash);
                      //get main registry path
           mainRegPath = eResourceBundle.getString("MainRegistryDirPath").trim();
           BookPubRelation sbi1 = new BookPubRelation();
           // The shared relation table is re-read and replaced for all publishers, after
           // mainRegPath is taken again from the config.
           sbookinfo = sbi1.readHash(mainRegPath+"BookPubRelation.index");
	   mainHash.put("bookpubrelation",sbookinfo);
        System.out.println("<<<<<<stored BookPubRegistry in mainHash.....");
	       // Same open-then-close order as for the book registry: the old publisher registry is
	       // closed only after the new one has opened.
	       recordsFile = new RecordsFile(mainRegPath+"PublisherRegistry"+".index" ,"r");
	       closeFiles(mainHash.get("mainregistry"));
	       mainHash.put("mainregistry",recordsFile);
               System.out.println("<<<<<<<stored PublisherRegistry in mainHash....");
                }
                catch(Exception e){
                    // The failure is printed and the method returns normally; whatever was
                    // replaced before it stays replaced.
                    System.out.println("Exception while reloading required batches="+e);
                }
                }
                catch(Exception e){
                    // Reached when opening the lookup registry fails or an element of bookIDVec is
                    // not a String; no batch has been replaced by then.
                    System.out.println("Exception..."+e);
                }
	}

/**
 * Closes a records file that a reload replaces, or every records file in a table of them.
 */
private void closeFiles(Object replaced){
	try{
		// A RecordsFile is closed directly. For a Hashtable, each value is closed by a recursive
		// call, so a batch table (subdirectory to character to file) is closed down to its last
		// file. Any other value, or null, fails both tests and is ignored.
		if(replaced instanceof RecordsFile)
			((RecordsFile)replaced).close();
		else if(replaced instanceof Hashtable)
			for(Enumeration e = ((Hashtable)replaced).elements(); e.hasMoreElements();)
				closeFiles(e.nextElement());
	}catch(Exception e){
		// Each recursive call has its own catch, so a file that fails to close is printed and its
		// siblings are still closed.
		System.out.println("Exception while closing replaced index files="+e);
	}
}

/**
 * Reloads only the batch that the publisher's registryindex/BatchInfo.txt names as current, then
 * that publisher's registry entries and the two shared entries.
 */
public void reloadCurrentBatch(String pubID){
	System.out.println("\ninside reloadCurrentBatch() of DecidePublisher class");
	char [] characters = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f','g',
		   'h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'};

	//for reading the publisher directory list
	ResourceBundle currentResourceBundle = ResourceBundle.getBundle("config.dxreadercd");
	String allPubDirList = currentResourceBundle.getString("AllPubDirList").trim();
        StringTokenizer st = new StringTokenizer(allPubDirList,"+");
        String pubDirPath = "";

        while(st.hasMoreTokens()){
            String allPubPath = st.nextToken();
	    StringTokenizer pst = new StringTokenizer(allPubPath,"|");
	    // Same lookup as in reloadRequiredBatches: the last match wins, and a matching ID with no
	    // path throws to the caller.
	    if(pst.hasMoreTokens() && pst.nextToken().equals(pubID))
	        pubDirPath = pst.nextToken();
        }

	//read BatchInfo.txt to get the current batch name
	String batchInfoPath=pubDirPath+"/registryindex/BatchInfo.txt";
	// The current batch name is the text before the first '|' of BatchInfo.txt; for "batch3|x"
	// that is batch3. This runs before the try, so text with no token makes nextToken throw to the
	// caller.
	String currentToken = (new StringTokenizer(new ReadWriteToFile().readFromFile(batchInfoPath),"|")).nextToken();
	System.out.println("Current Token is:::::="+currentToken);
	String currentBatchPath =pubDirPath+"/"+currentToken;
        // For an unknown pubID this is null, and the first get or put on it throws to the catch
        // below.
        Hashtable pubHash = (Hashtable)mainHash.get(pubID);
	try{
	            File baseDirectory = new File(currentBatchPath);
                 // If the current batch is not a directory, its table and the publisher's registry
                 // entries are left untouched, but the shared entries below are still reloaded.
                 if(baseDirectory.isDirectory()){
			       String [] directories = baseDirectory.list();
			       Hashtable h = new Hashtable();
			  for(int inti=0;inti<directories.length;inti++){
				Hashtable batchh = new Hashtable();

			   if(directories[inti].equals("thisindex")){
				String fullPath =currentBatchPath+"/"+directories[inti];
				for(int intji = 0; intji < characters.length;intji++){
					String fileRType;
					fileRType = "-this.index" ;
					recordsFile = new RecordsFile(fullPath+"/"+characters[intji]+fileRType ,"r");
					batchh.put(""+characters[intji]+"",recordsFile);
	 			}
         		System.out.println("------------loaded thisindex files.....");
			 }
			 else if(directories[inti].equals("categoryindex")){
			String fullPath =currentBatchPath+"/"+directories[inti];
			for(int intji = 0; intji < characters.length;intji++){
			    String fileRType;
			    fileRType = "-Category.index" ;
			    recordsFile = new RecordsFile(fullPath+"/"+characters[intji] +fileRType,"r");
			    batchh.put(""+characters[intji]+"",recordsFile);
			}
			System.out.println("----------loaded categoryindex files.....");
	                }
			else if(directories[inti].equals("allbookindex")){
			String fullPath =currentBatchPath+"/"+directories[inti];
			Enumeration e ;
			for(int intji = 0; intji < characters.length;intji++){
				String fileRType;
				fileRType = "-AllBooks.index" ;
				recordsFile = new RecordsFile(fullPath+"/"+characters[intji] +fileRType,"r");
				batchh.put(""+characters[intji]+"",recordsFile);
				// As in the other loads, this batch's keys are appended again to the character
				// vectors.
				e = recordsFile.enumerateKeys();
				switch(characters[intji]){
				case '0': while(e.hasMoreElements())
					 _0Vect.addElement((String)e.nextElement());
					 break;
				case '1': while(e.hasMoreElements())
					 _1Vect.addElement((String)e.nextElement());
					 break;
				case '2': while(e.hasMoreElements())
					 _2Vect.addElement((String)e.nextElement());
					 break;
				case '3': while(e.hasMoreElements())
					 _3Vect.addElement((String)e.nextElement());
					 break;
				case '4': while(e.hasMoreElements())
					 _4Vect.addElement((String)e.nextElement());
				        break;
				case '5': while(e.hasMoreElements())
					 _5Vect.addElement((String)e.nextElement());
					 break;
				case '6': while(e.hasMoreElements())
					 _6Vect.addElement((String)e.nextElement());
					 break;
				case '7': while(e.hasMoreElements())
					 _7Vect.addElement((String)e.nextElement());
					 break;
				case '8': while(e.hasMoreElements())
					_8Vect.addElement((String)e.nextElement());
					 break;
				case '9': while(e.hasMoreElements())
					_9Vect.addElement((String)e.nextElement());
					 break;
				case 'a': while(e.hasMoreElements())
					aVect.addElement((String)e.nextElement());
					break;
				case 'b': while(e.hasMoreElements())
					bVect.addElement((String)e.nextElement());
					break;
				case 'c': while(e.hasMoreElements())
					cVect.addElement((String)e.nextElement());
					break;
				case 'd': while(e.hasMoreElements())
					dVect.addElement((String)e.nextElement());
					break;
				case 'e': while(e.hasMoreElements())
					eVect.addElement((String)e.nextElement());
					break;
				case 'f': while(e.hasMoreElements())
					fVect.addElement((String)e.nextElement());
					break;
				case 'g': while(e.hasMoreElements())
					gVect.addElement((String)e.nextElement());
					break;
				case 'h': while(e.hasMoreElements())
					hVect.addElement((String)e.nextElement());
					break;
				case 'i': while(e.hasMoreElements())
					iVect.addElement((String)e.nextElement());
					break;
				case 'j': while(e.hasMoreElements())
					 jVect.addElement((String)e.nextElement());
					break;
				case 'k': while(e.hasMoreElements())
					 kVect.addElement((String)e.nextElement());
					break;
				case 'l': while(e.hasMoreElements())
					 lVect.addElement((String)e.nextElement());
					break;
				case 'm': while(e.hasMoreElements())
					 mVect.addElement((String)e.nextElement());
					break;
				case 'n': while(e.hasMoreElements())
					 nVect.addElement((String)e.nextElement());
					break;
				case 'o': while(e.hasMoreElements())
					 oVect.addElement((String)e.nextElement());
					break;
				case 'p': while(e.hasMoreElements())
					 pVect.addElement((String)e.nextElement());
					break;
				case 'q': while(e.hasMoreElements())
					 qVect.addElement((String)e.nextElement());
					break;
				case 'r': while(e.hasMoreElements())
					rVect.addElement((String)e.nextElement());
					break;
				case 's': while(e.hasMoreElements())
					 sVect.addElement((String)e.nextElement());
					break;
				case 't': while(e.hasMoreElements())
					 tVect.addElement((String)e.nextElement());
					break;
				case 'u': while(e.hasMoreElements())
					 uVect.addElement((String)e.nextElement());
					break;
				case 'v': while(e.hasMoreElements())
					 vVect.addElement((String)e.nextElement());
					break;
				case 'w': while(e.hasMoreElements())
					 wVect.addElement((String)e.nextElement());
					break;
				case 'x': while(e.hasMoreElements())
					 xVect.addElement((String)e.nextElement());
					break;
				case 'y': while(e.hasMoreElements())
					 yVect.addElement((String)e.nextElement());
					break;
				case 'z': while(e.hasMoreElements())
					    zVect.addElement((String)e.nextElement());
					break;
				}
			    }
				System.out.println("-----------loaded allbookindex files.....");
			}
	      else if(directories[inti].equals("textindex")){
			String fullPath =currentBatchPath+"/"+directories[inti];
			recordsFile = new RecordsFile(fullPath+"/"+"TextServer"+".index" ,"r");
			batchh.put("text",recordsFile);
			System.out.println("------------loaded textserver...");
		       }
                     h.put(directories[inti],batchh);
	              }

                // The current batch's entry is replaced, its files closed, and the other batches of
                // the publisher keep their tables.
                closeFiles(pubHash.get(currentToken));
                // Put only after every file has opened, so a failure part-way through keeps the
                // previous table for this batch.
                pubHash.put(currentToken,h);
                // Opened before the old registry is closed and replaced, so a failed open keeps
                // the old one.
                recordsFile = new RecordsFile(pubDirPath+"/registryindex/"+"BookRegistry.index" ,"r");
                closeFiles(pubHash.get("bookregistry"));
                pubHash.put("bookregistry",recordsFile);
                System.out.println("---------stored BookRegistry....");
                BookIDInfo sbi = new BookIDInfo();
                Hashtable sbookinfo = sbi.readHash(pubDirPath+"/registryindex/"+"BookIDInfo.index");
                pubHash.put("bookinfo",sbookinfo);
                System.out.println("----------stored BookIDInfo..");
               }
                else{
                      System.out.println("inside pub dir, this is not directory...");
                      }
                // When pubID is unknown and the batch is not a directory, putting the null table
                // makes Hashtable.put throw here, and the shared entries are not refreshed.
                mainHash.put(pubID,pubHash);
                      //get main registry path
                mainRegPath = currentResourceBundle.getString("MainRegistryDirPath").trim();
                // The shared entries are re-read on every call, whichever branch ran above.
                BookPubRelation sbi1 = new BookPubRelation();
                Hashtable sbookinfo = sbi1.readHash(mainRegPath+"BookPubRelation.index");
                mainHash.put("bookpubrelation",sbookinfo);
                System.out.println("----------stored BookPubRelation in mainHash.....");
	       // The new publisher registry opens before the old one is closed, as for the book
	       // registry.
	       recordsFile = new RecordsFile(mainRegPath+"PublisherRegistry"+".index" ,"r");
	       closeFiles(mainHash.get("mainregistry"));
	       mainHash.put("mainregistry",recordsFile);
               System.out.println("---------stored PublisherRegistry in mainHash....");
                }
                catch(Exception e){
                // The failure is printed and the method returns normally, keeping whatever was
                // already replaced.
                System.out.println("Exception while reloading current batch="+e);
                }
}

 /**
  * Chooses a retrieval class by searchType. "thisbook" and "mybook" search the whole mainHash,
  * while "allbook" searches only pubID's table, through CategoryRetrieval when category is
  * non-blank and AllPubRetrieval otherwise. Any other searchType, or any exception, including one
  * from a null category, returns null.
  */
 public Vector getSearchResult(String queryTerm,String isStartWith,String searchType,String isWholeWord,String sortField,String sortOrder,int numberOfRecords,String category,String pubID){
	String categoryTerm = "";
    Vector fetchedDetails = null;
     try{
	// Trimmed first, so a category made only of spaces counts as none and selects the all-book
	// search.
	categoryTerm =category.trim();
        if(searchType.equals("thisbook") || searchType.equals("mybook")){
             	System.out.println("\ncalling  retrieval method for thisbook/mybook search....");
				// The retrieval classes take their tables through static fields, so the field is
				// set before the instance is made. Being static, it is shared by all their
				// instances, and each call here overwrites it.
				PublisherRetrieval.mainHash = mainHash;

               PublisherRetrieval rt = new PublisherRetrieval();
           long t1 = System.currentTimeMillis();
	       // category is not passed on for this search type; the two time readings bracket only
	       // the search.
	       fetchedDetails = rt.fetchSearchResult(queryTerm,isStartWith,isWholeWord,sortField,sortOrder,numberOfRecords,searchType);
           long t2 = System.currentTimeMillis();
           System.out.println("Time taken to search ="+(t2-t1)+" ms");
        rt = null;
        }
        else if(searchType.equals("allbook")){
            //call the retrieval method corresponding to category
        	if(!categoryTerm.equals("")){
                  	System.out.println("\ncalling retrieval method for category search....");
              		// Only pubID's table is handed over, not the shared entries at the top level
              		// of mainHash.
              		CategoryRetrieval.batchHash = (Hashtable)mainHash.get(pubID);
              		CategoryRetrieval rt = new CategoryRetrieval();
              		long t1 = System.currentTimeMillis();
              		fetchedDetails = rt.fetchSearchResult(queryTerm,isStartWith,isWholeWord,sortField,sortOrder,numberOfRecords,searchType,categoryTerm);
              		long t2 = System.currentTimeMillis();
              		System.out.println("Time taken to search ="+(t2-t1)+" ms");
              		rt = null;
        	}
         	//call retrieval method for book/publisher search
         	else{
                                System.out.println("\ncalling retrieval method for allbook....");
                                // The same publisher table is set on AllPubRetrieval's static
                                // field before the instance is made.
                                AllPubRetrieval.batchHash = (Hashtable)mainHash.get(pubID);
                                AllPubRetrieval apub = new AllPubRetrieval();
                                long t2 = System.currentTimeMillis();
                                fetchedDetails = apub.fetchSearchResult(queryTerm,isStartWith,isWholeWord,sortField,sortOrder,numberOfRecords,searchType);
                                long t3 = System.currentTimeMillis();
                                System.out.println("Time taken to search = "+(t3-t2)+" ms");
                                apub = null;
	    	  	}
       	 	}
     	}
    	catch(Exception e){
        System.out.println("exception in DecidePublisher class . "+e);
     	}
   	return fetchedDetails;
 }

 /**
  * Returns one page of the earlier result vector vt, size entries from startIndex, read through
  * PublisherRetrieval or AllPubRetrieval according to searchType. Unlike getSearchResult it has no
  * catch, so errors reach the caller, and an unknown searchType gives an empty vector rather than
  * null.
  */
 public Vector getInstallment(Vector vt,int startIndex,int size,String sortField,String sortOrder,String category,String pubID,String searchType){
        System.out.println("\n inside getInstallment method of DecidePublisher class...");
	Vector resultHashVect = new Vector();
	if(searchType.equals("thisbook") || searchType.equals("mybook"))
	{
	PublisherRetrieval pt1 = new PublisherRetrieval();
          long t2= System.currentTimeMillis();

	// No table is assigned in this branch: PublisherRetrieval reads whatever its static mainHash
	// already holds, which in this class only getSearchResult sets. Neither sortOrder nor pubID is
	// passed.
	resultHashVect	=pt1.getInstallment(vt,startIndex,size,sortField,category);
        	long t3= System.currentTimeMillis();
          	System.out.println("Time taken to get linedatas ="+(t3-t2)+" ms");
	pt1 = null;
	}
	else if(searchType.equals("allbook")){
	      // the lines of a category search too are read through this publisher's tables
	      AllPubRetrieval.batchHash = (Hashtable)mainHash.get(pubID);
	      AllPubRetrieval at = new AllPubRetrieval();
                long t2= System.currentTimeMillis();

	resultHashVect	= at.getInstallment(vt,startIndex,size,sortField,sortOrder,category);
                long t3= System.currentTimeMillis();
                System.out.println("Time taken to get linedatas ="+(t3-t2)+" ms");
	at = null;
	 }
	return resultHashVect;
     }

 /**
  * Lists a publisher's books through a ForRetrievalGUI built over the whole mainHash; any
  * exception is printed and gives null rather than an empty vector.
  */
 public Vector getBookList(String pubID){
    try{
 	System.out.println("inside getBookList method of DecidePublisher class....");
    	ForRetrievalGUI frg = new ForRetrievalGUI(mainHash);
    	Vector bookList = frg.getAllBooks(pubID);
    	frg = null;
    	return bookList;
	}
     catch(Exception e){
        System.out.println("Exception occured in getBookList method of DecidePublisher class = "+e);
       	return null;
    	}
 }

 public Vector getCategoryList(String pubID){
       	System.out.println("inside getCategoryList method of DecidePublisher class....");
	// This empty vector is only a starting value; the method returns the ForRetrievalGUI result,
	// or null on any exception.
	Vector vt = new Vector();
             try{
            	ForRetrievalGUI frg = new ForRetrievalGUI(mainHash);
            	vt = frg.getAllCategories(pubID);
     			frg = null;
            	return vt;
		}
       	catch(Exception e){
            System.out.println("Exception occured in getCategoryList method of DecidePublisher class = "+e);
          	return null;
       	}
 }
   /**
    * Hands the whole mainHash, shared entries included, to WordGeneration. There is no catch, so a
    * failure reaches the caller.
    */
   public void forWordGeneration(){
	System.out.println("creating WordList.index file.....");
	WordGeneration wg = new WordGeneration();
	wg.generateWords(mainHash);
	System.out.println("WordList.index file is created......");
   }

 }
