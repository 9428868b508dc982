/*
 * Matches a '*' wildcard query against every key of every RecordsFile in
 * PublisherRetrieval.hashToUse. The keys are gathered once, when the class loads, into a shared
 * Vector. searchHash splits the query at each '*' and keeps a word when the fragments occur in it
 * in order, tied to its start and end unless the query begins or ends with '*'.
 */
package sollara.rafsearch;

import sollara.db.RecordsFile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WildcardSearch {

	static Hashtable AllIndexFiles;
	/**
	 * Holds the keys of all index files without removing duplicates, so a word stored in two files
	 * is listed twice and returned twice on a match.
	 */
	static Vector allWordsVec = new Vector(); 
	static{
	    	
		AllIndexFiles = PublisherRetrieval.hashToUse;
		 for(Enumeration e = AllIndexFiles.elements();e.hasMoreElements();){
	    	  RecordsFile rfile = (RecordsFile)(e.nextElement());
     	  for(Enumeration e1 = rfile.enumerateKeys();e1.hasMoreElements();){
     		  String word = (String)(e1.nextElement());
     		  allWordsVec.addElement(word);
     	  }
     
		 }
	  }
public WildcardSearch(){
}

public Vector getWildcardResult(String Query){
	return searchHash(Query,allWordsVec);

}
	
/**
 * Returns the matching words lowercased and trimmed. A query without '*' matches only words equal
 * to it, ignoring case.
 */
public Vector searchHash(String query,Vector vec1){
	
	Vector resultVec = new Vector();
	boolean startWildCard = false   ; 
	boolean endWildCard = false;//true when the query does not end with '*'
	boolean addterisk = false; 

	// f holds the query fragments in order, and f1 holds the position of each '*' as a string.
	Vector f = new Vector();
	Vector f1 = new Vector(); 
	int i=0,k=0, l =0 , index = 0 , index1=0 ,startIndex =0, indexV=0, index2 =0,  startIndex1 = 0;
	int astriksCount=0;

	String qyery = query.toLowerCase().trim();
	for( l=0;l<qyery.length();l++){
		if(qyery.charAt(l)=='*'){
			astriksCount++;
			f1.addElement(l+"");//storing index of star in query.. will divide words according to 'star'
		}
	}
	
	// For "*ion" the positions are [0] and f becomes ["ion"]. For "co*t" the positions are [2] and
	// f becomes ["co", "t"].
	if(astriksCount !=0){
		if(!qyery.startsWith("*")){
			startWildCard = true;
			String sTemp = (f1.elementAt(0).toString());
			if (sTemp.equals("0")) {
				f1.setElementAt("1",0);
			}
			index1 = Integer.parseInt(f1.elementAt(0).toString());
			f.addElement(qyery.substring(0,index1));
		}

		 f1.trimToSize();
		 for(int i1=0;i1<f1.size();i1++) {
			 index1 =   Integer.parseInt(f1.elementAt(i1).toString()) ; 
			if( ((i1+1) < f1.size()) ) { 
				index2 = Integer.parseInt(f1.elementAt(i1+1).toString()) ; 
				f.addElement(qyery.substring(index1+1,index2) ); 
			}
		  }
		if(!qyery.endsWith("*")){
			endWildCard = true ;
			index1  = Integer.parseInt(f1.elementAt(f1.size()-1).toString());
			index2 = qyery.length();
			f.addElement(qyery.substring( index1+1,index2 ) );
		}
	}
	else if(astriksCount==0){
		addterisk = true;
	}
 
 int	c=0;
 indexV = 0; 
 String wordTemp="";

 for(k=0;k<vec1.size();k++){
		  boolean flagGo = false;
		  wordTemp = ((String)vec1.elementAt(k)).toLowerCase().trim();
		  if(addterisk==true){
			  if( qyery.equalsIgnoreCase(wordTemp) ){
				  flagGo = false;
			  }
			  else
				  flagGo = true;
		  }
		  else {
			// Tracing "co*t" on "cost": the word ends in "t" and starts with "co", and "t" is
			// found at 3, after index 2, so it matches. "cot" matches as well, because '*' may
			// stand for nothing.
			if(endWildCard==true && !wordTemp.endsWith( f.elementAt(f.size()-1).toString()  ) )
				continue ;
	
			if(startWildCard==true){ 
				if(wordTemp.startsWith(  f.elementAt(0).toString()  )   == true) {
					 indexV = f.elementAt(0).toString().length() ;
					 String wordOrFragment = "";
					for(int i1=1;i1<f.size();i1++){
						wordOrFragment = (String)f.elementAt(i1);
						startIndex1 = wordTemp.indexOf(wordOrFragment, indexV) ; 
						if( startIndex1 != -1 ){
						flagGo = false ; 
						indexV = startIndex1 + wordOrFragment.length();
						}
						else {
							flagGo = true;
							break ;
						}
					}
				}
				else
					flagGo = true;
			}
			else{
			// With a leading '*', each fragment only has to follow the previous one, and indexV
			// starts again at 0 for every word.
			indexV = 0 ; 
			String wordOrFrag = "";
			for(int i1=0;i1<f.size();i1++){
				wordOrFrag = (String)f.elementAt(i1);
				startIndex = wordTemp.indexOf(wordOrFrag, indexV) ; 
				if( startIndex != -1 ){
					flagGo = false ; 
					indexV = startIndex + wordOrFrag.length();
				}
				else {
					flagGo = true;
					break ;
				}
			}
			}
		}
		if(flagGo==false){
		 resultVec.addElement(wordTemp);
		}
	}
 f = null; 
 wordTemp = ""; 
 query = "";
 return resultVec;
}

}
