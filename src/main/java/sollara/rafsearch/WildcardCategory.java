/*
 * Finds the words that match a query in which '*' stands for any run of characters.
 * getWildcardResult picks a word list from a shared table by the query's first character, or uses
 * the "allwords" list when the query starts with '*'. searchHash then splits the query at each '*'
 * into fragments and keeps each word that contains them in order, with the first and last
 * fragments tied to the word's start and end unless the query begins or ends with '*'.
 */
package sollara.rafsearch;

import java.util.Hashtable;
import java.util.Vector;

public class WildcardCategory {
	/**
	 * Maps a first character, or "allwords", to a Vector of words. It is read from
	 * CategoryRetrieval.batchHash once, when the class loads, and every instance shares it.
	 */
	static Hashtable wordListHash;
	static{
		wordListHash= new Hashtable();
		wordListHash=(Hashtable)CategoryRetrieval.batchHash.get("wordListHash");
	}
	public WildcardCategory(){
	}

	// Gets the word list by the first letter of the search word.
	// If '*' occurs as the first character, the "allwords" list is searched instead.

	public Vector getWildcardResult(String Query){
		// An empty Query throws StringIndexOutOfBoundsException here. The character is used as
		// given, before any lowercasing or trimming.
		String key = Query.charAt(0)+"";
		Hashtable htGData=null;
		Vector vec7=null;

		if( key.equals("*") ) {
			key = "allwords"; 
			vec7 = (Vector)wordListHash.get(key);
		}
		else {

			vec7 = (Vector)wordListHash.get(key);
		}
		
		// vec7 is the list stored under key; with none, no word matches.
		return searchHash(Query,vec7 == null ? new Vector() : vec7);

	}
	
	/**
	 * Returns the matching words lowercased and trimmed, once for each matching entry of vec1, so
	 * duplicates in the list give duplicate results. A query without '*' matches only words equal
	 * to it, ignoring case.
	 */
	public Vector searchHash(String query,Vector vec1){
		
		Vector resultVec = new Vector();
		boolean startWildCard = false   ;
		boolean endWildCard = false;
		boolean addterisk = false;

		Vector queryFragmentVec = new Vector();
		Vector astrikIndexVec = new Vector();
		int astriksCount=0;

		String qyery = query.toLowerCase().trim();
		System.out.println("\n query="+qyery);
		for(int l=0;l<qyery.length() ;l++){
			if(qyery.charAt(l)=='*'){
				astriksCount++;
				astrikIndexVec.addElement( l+""); // storing index of star in query.. will divide words according to 'star'
			}
		}
		
		// Fragments are collected in order: the prefix before the first '*', each piece between
		// two stars (empty for "**"), then the suffix after the last star. For "ab*c*d" they are
		// "ab", "c" and "d". For "*" there are none, so every word matches.
		if(astriksCount !=0){
			if(!qyery.startsWith("*")){
				startWildCard = true;
				if ((astrikIndexVec.elementAt(0).toString()).equals("0")) {
					astrikIndexVec.setElementAt("1",0);
				}
				queryFragmentVec.addElement(qyery.substring(0,Integer.parseInt(astrikIndexVec.elementAt(0).toString())));
			}

			astrikIndexVec.trimToSize();
			int index1=0;
			int  index2=0; 
			for(int i=0;i<astrikIndexVec.size();i++) {
			     index1 =   Integer.parseInt(astrikIndexVec.elementAt(i).toString());
				if( ((i+1) < astrikIndexVec.size()) ) {
					index2 = Integer.parseInt(astrikIndexVec.elementAt(i+1).toString());
					queryFragmentVec.addElement(qyery.substring(index1+1,index2) );
				}
			}
			if(!qyery.endsWith("*")){
				endWildCard = true ;
				index1  = Integer.parseInt(astrikIndexVec.elementAt(astrikIndexVec.size()-1).toString());
			    index2 = qyery.length();
			    queryFragmentVec.addElement(qyery.substring(index1+1,index2));
			}
		}
		else if(astriksCount==0){
			addterisk = true;
		}

		int	c=0, indexV = 0;
		String wordTemp="";
		for(int k=0;k<vec1.size();k++){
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
				// Words that do not end in the suffix are dropped before any other test.
				if(endWildCard==true && !wordTemp.endsWith( queryFragmentVec.elementAt(queryFragmentVec.size()-1).toString()  ) )
					continue ;
			
			// The prefix must begin the word. Each later fragment, the suffix included, is
			// searched for after the end of the previous match, so fragments cannot overlap: for
			// "ab*b", the word "ab" fails and "abb" passes.
			if(startWildCard==true){ 
				if(wordTemp.startsWith(  queryFragmentVec.elementAt(0).toString()  )   == true) {
					indexV = queryFragmentVec.elementAt(0).toString().length() ;
					String wordOrFragment = "";
					for(int i=1;i<queryFragmentVec.size();i++){
						wordOrFragment = (String)queryFragmentVec.elementAt(i);
						int startIndex1 = wordTemp.indexOf(wordOrFragment, indexV) ;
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
			// With a leading '*', the fragments only have to appear in order, searched from
			// position 0.
			indexV = 0 ;
			String wordOrFrag = "";
			for(int i=0;i<queryFragmentVec.size();i++){
				wordOrFrag = (String)queryFragmentVec.elementAt(i);
				int startIndex = wordTemp.indexOf(wordOrFrag, indexV) ;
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
	 queryFragmentVec = null; 
	 wordTemp = ""; 
	 query = "";
		return resultVec;
}
}
