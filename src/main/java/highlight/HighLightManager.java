package highlight;

import evvira.PageRetrival;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * All state is static and shared; addHighLight and deleteHighLight set pagesHash and textHash
 * before modifyHashtables uses them.
 */
public class HighLightManager {
	
	public static Hashtable highLightHash;
	public static Hashtable pagesHash;
	public static Hashtable textHash;
	static File highlightFile;
	static File highlightwordFile;
	static Vector words=new Vector();
	
		/**
		 * Must run before any other method; both file fields stay null until then. A missing key
		 * in config.dxreadercd throws MissingResourceException.
		 */
		public static void setHighlightFilePath(){
		 ResourceBundle rb = ResourceBundle.getBundle("config.dxreadercd");
		 String path = rb.getString("HIGHLIGHTFILEPATH");
		 String	path1 = rb.getString("HIGHLIGHTWORDFILEPATH");
		 highlightFile = new File(path);
		 highlightwordFile = new File(path1);
	}
		
		public static File getHighlightFile(){
			 return highlightFile;
		}

	
	/*
	 *  Adds a highlight. Each bookid is stored once as a key; the start index
	 *  and length of the highlighted text are determined here.
	*/
		public static void addHighLight(String bookid,String page,String textID,String color){
		// The saved words are read first, so that writing the word file keeps them.
		if( highlightwordFile.exists() )
			words = getwordVec();
		// Also appends the virtual string to words; returns "" on failure, leaving data ending in
		// "$".
		String indexlength = getIndexLength(bookid,page,textID);

		// Stored as color$start$length, e.g. "ffff00$120$5"; HighlightText splits on '$', so
		// color must not contain '$'.
		String data = color+"$"+indexlength;

		try{
			// Reloading keeps highlights saved earlier; without a file all tables start empty.
			if( highlightFile.exists() ){

				highLightHash=gethighLightHash();
				
				if(highLightHash.containsKey(bookid)){
					
					pagesHash = (Hashtable)highLightHash.get(bookid);
					
					if(pagesHash.containsKey(page)){
						
						textHash=(Hashtable)pagesHash.get(page);
						modifyHashtables(bookid,page,textID,data);
						
					}else{
						
						textHash = new Hashtable();
						modifyHashtables(bookid,page,textID,data);
						
					}
					
				}else{
					
					pagesHash = new Hashtable();
					textHash = new Hashtable();
					modifyHashtables(bookid,page,textID,data);
					
				}
				
			}else{
				
				highLightHash = new Hashtable();
				pagesHash = new Hashtable();
				textHash = new Hashtable();
				modifyHashtables(bookid,page,textID,data);
				
			}
			
		} catch(Exception e){
			System.out.println("Error in addHighLight method of HighLightManager : "+e);
		}

		}


		/*
		* Deletes the highlight text/element from the file.
		*
		* Highlight data is stored in the following format:
		*	<biblio id>
		*		<page id>
		*			<text id> = color$ start point$ length
		***/



		public static void deleteHighLight(String bookid,String page,String textID){
			// A book entry is removed only when its pages table was already empty at this call;
			// removing the last text of a page drops just the page.
			boolean delete=false;	
			highLightHash=gethighLightHash();
			words = getwordVec();
			
			if(highLightHash.containsKey(bookid)){
				
				pagesHash = (Hashtable)highLightHash.get(bookid);
				
				if(pagesHash.isEmpty()){
					
					delete = true;
					
				}else{
					
					textHash = (Hashtable)pagesHash.get(page);
					if(textHash != null && textHash.containsKey(textID)){
						
						textHash.remove(textID);
						words.removeElement(textID);
					}
					if(textHash != null && textHash.isEmpty())
						pagesHash.remove(page);

				}

			}
			if(delete)
			  highLightHash.remove(bookid);

			// Both files are rewritten even when nothing was removed.
			writehighlightFile();
		}
		
		
		
		
		/**
		 * Puts from inner to outer table and rewrites both files on every addition.
		 */
		private static void modifyHashtables(String book,String page,String textID,String data){
			textHash.put(textID,data);
			pagesHash.put(page,textHash);
			highLightHash.put(book,pagesHash);
			writehighlightFile();
			}
		

		private static void writehighlightFile(){
			try{
				FileOutputStream outstr=new FileOutputStream(highlightFile);
				ObjectOutputStream objstr=new ObjectOutputStream(outstr);
				objstr.writeObject(highLightHash);
				objstr.close();

				// The word file is written only after the highlight table was written without
				// error.
				writehighlightwordFile();

			} catch(Exception e){
			 System.out.println("Error in write highlightFile method of HighLightManager : "+e);
			}
		}


		/*
		* Writes the vector of highlighted virtual words to the highlight word file.
		*/
		private static void writehighlightwordFile(){
			try{
				FileOutputStream outstr=new FileOutputStream(highlightwordFile);
				ObjectOutputStream objstr=new ObjectOutputStream(outstr);
				objstr.writeObject(words);
				objstr.close();
				
			} catch(Exception e){
			 System.out.println("Error in write highlightFile method of HighLightManager : "+e);
			}
		}


		/**
		 * On a read failure the previously loaded table is returned, null if none was ever loaded.
		 */
		public static Hashtable gethighLightHash(){
			try{
				FileInputStream instr=new FileInputStream(highlightFile);
				ObjectInputStream objstr=new ObjectInputStream(instr);
				highLightHash=(Hashtable)objstr.readObject();
				objstr.close();
			} catch(Exception e){
				System.out.println("Error in get highLightHash method of HighLightManager : "+e);
				e.printStackTrace();
			}
			return highLightHash;
		}


				//get the virtual highlighted word from the file which was written when we added the content to the file
		public static Vector gethighLightwords(){
			// On a read failure the words already in memory are returned.
			try{
				FileInputStream instr=new FileInputStream(highlightwordFile);
				ObjectInputStream objstr=new ObjectInputStream(instr);
				words=(Vector)objstr.readObject();
				objstr.close();
			} catch(Exception e){
				System.out.println("Error in get words method of HighLightManager : "+e);
				e.printStackTrace();
			}
			return words;
		}



/**
 * Determines the start index and length of the highlighted string within the page content.
 * 
 * @param biblio book id
 * @param pageno page id
 * @param text highlighted text
 * @return "startIndex$length", or an empty string on error
 */
		
		public static String getIndexLength(String biblio,  String pageno,String text){

        String x03=""; 
        String highlightdata="";
        String inserteddata = "";
        int startIndex = 0; 
        int length = 0; 
		
		try{
			/**
			 * getting x03location and file content
			 */
		ResourceBundle rb = ResourceBundle.getBundle("config.dxreadercd");
		 x03=rb.getString("x03Location");
		 String filecontent = PageRetrival.getPageContent(x03 + biblio + "/p/" + pageno); 
		 
			/**
			 * Converting the string to virtual string for indexing used in highlight
			 */
		    highlightdata = new HighlightTextBean().convertVirtual(filecontent,text);
			
			/**
			 * Populating vector with the virtual string which will used later to extract the actual text
			 */
			words.addElement(highlightdata);
			
			// The search starts at "<body"; if that is absent, indexOf gives -1, which
			// String.indexOf treats as 0. A miss stores start -1, which HighlightText treats as
			// the end of its work.
			startIndex = filecontent.indexOf(highlightdata, filecontent.indexOf("<body"));
			length  = highlightdata.length();
			inserteddata = startIndex + "$" + length  ;
			
		}catch(Exception e){
			System.out.println("Error in  getIndexLength method of HighLightManager : "+e);
			return "";
		}

				return inserteddata;
	}

/**
 *  A method to return the vector of added virtual string
 * @return the highlighted virtual words read from the highlight word file
 */

		public static Vector getwordVec(){
			// Rereads the file, discarding in-memory entries not yet written.
			words = gethighLightwords();
			return words;
		}

		private static void debug(String s){
			}

}
