/*
 * Finds book names that match a pattern in which '*' stands for any run of characters. The class
 * holds 36 public vectors named after the lowercase letters and the digits. getWildcardResult
 * picks a vector by the term's first character, but it reads that vector through SollaTraServer.dp
 * rather than from its own instance, and passes it to searchHash. searchHash splits the pattern
 * into pieces at each '*' and keeps every name in which those pieces occur in order. It returns a
 * new vector and does not change the input vector.
 */
package sollara.rafsearch;

import java.util.Vector;

import sollatra.SollaTraServer;

public class WildcardAllBooks{

	/**
	 * Each bucket starts empty, and nothing in this class adds to it.
	 */
	public Vector aVect=new Vector();
	public Vector bVect=new Vector();
	public Vector cVect=new Vector();
	public Vector dVect=new Vector();
	public Vector eVect=new Vector();
	public Vector fVect=new Vector();
	public Vector gVect=new Vector();
	public Vector hVect=new Vector();
	public Vector iVect=new Vector();
	public Vector jVect=new Vector();
	public Vector kVect=new Vector();
	public Vector lVect=new Vector();
	public Vector mVect=new Vector();
	public Vector nVect=new Vector();
	public Vector oVect=new Vector();
	public Vector pVect=new Vector();
	public Vector qVect=new Vector();
	public Vector rVect=new Vector();
	public Vector sVect=new Vector();
	public Vector tVect=new Vector();
	public Vector uVect=new Vector();
	public Vector vVect=new Vector();
	public Vector wVect=new Vector();
	public Vector xVect=new Vector();
	public Vector yVect=new Vector();
	public Vector zVect=new Vector();
	public Vector _0Vect=new Vector();
	public Vector _1Vect=new Vector();
	public Vector _2Vect=new Vector();
	public Vector _3Vect=new Vector();
	public Vector _4Vect=new Vector();
	public Vector _5Vect=new Vector();
	public Vector _6Vect=new Vector();
	public Vector _7Vect=new Vector();
	public Vector _8Vect=new Vector();
	public Vector _9Vect=new Vector();
			
	/**
	 * The term must be non-empty, or charAt(0) throws StringIndexOutOfBoundsException. The switch
	 * uses the raw first character, before any lowercasing or trimming, so a term such as "Ab*"
	 * falls to the default case.
	 */
	public Vector getWildcardResult(String term){
		
		// The buckets read here are those of SollaTraServer.dp, not this object's own fields.
		switch(term.charAt(0)){
			case 'a' : return searchHash(term,SollaTraServer.dp.aVect);
			case 'b' : return searchHash(term,SollaTraServer.dp.bVect);
			case 'c' : return searchHash(term,SollaTraServer.dp.cVect);
			case 'd' : return searchHash(term,SollaTraServer.dp.dVect);
			case 'e' : return searchHash(term,SollaTraServer.dp.eVect);
			case 'f' : return searchHash(term,SollaTraServer.dp.fVect);
			case 'g' : return searchHash(term,SollaTraServer.dp.gVect);
			case 'h' : return searchHash(term,SollaTraServer.dp.hVect);
			case 'i' : return searchHash(term,SollaTraServer.dp.iVect);
			case 'j' : return searchHash(term,SollaTraServer.dp.jVect);
			case 'k' : return searchHash(term,SollaTraServer.dp.kVect);
			case 'l' : return searchHash(term,SollaTraServer.dp.lVect);
			case 'm' : return searchHash(term,SollaTraServer.dp.mVect);
			case 'n' : return searchHash(term,SollaTraServer.dp.nVect);
			case 'o' : return searchHash(term,SollaTraServer.dp.oVect);
			case 'p' : return searchHash(term,SollaTraServer.dp.pVect);
			case 'q' : return searchHash(term,SollaTraServer.dp.qVect);
			case 'r' : return searchHash(term,SollaTraServer.dp.rVect);
			case 's' : return searchHash(term,SollaTraServer.dp.sVect);
			case 't' : return searchHash(term,SollaTraServer.dp.tVect);
			case 'u' : return searchHash(term,SollaTraServer.dp.uVect);
			case 'v' : return searchHash(term,SollaTraServer.dp.vVect);
			case 'w' : return searchHash(term,SollaTraServer.dp.wVect);
			case 'x' : return searchHash(term,SollaTraServer.dp.xVect);
			case 'y' : return searchHash(term,SollaTraServer.dp.yVect);
			case 'z' : return searchHash(term,SollaTraServer.dp.zVect);
			case '0' : return searchHash(term,SollaTraServer.dp._0Vect);
			case '1' : return searchHash(term,SollaTraServer.dp._1Vect);
			case '2' : return searchHash(term,SollaTraServer.dp._2Vect);
			case '3' : return searchHash(term,SollaTraServer.dp._3Vect);
			case '4' : return searchHash(term,SollaTraServer.dp._4Vect);
			case '5' : return searchHash(term,SollaTraServer.dp._5Vect);
			case '6' : return searchHash(term,SollaTraServer.dp._6Vect);
			case '7' : return searchHash(term,SollaTraServer.dp._7Vect);
			case '8' : return searchHash(term,SollaTraServer.dp._8Vect);
			case '9' : return searchHash(term,SollaTraServer.dp._9Vect);
			// Any other first character, including '*', a space or an uppercase letter, yields an
			// empty vector without a search.
			default  : return new Vector();
		}

	}

	/*
	 * Matches each book name of tempbook against a pattern where '*' is a wildcard.
	 * The pattern is split at the '*' positions into pieces which must occur in order;
	 * a leading piece must be a prefix and a trailing piece a suffix of the book name.
	 * Without any '*' the book name must equal the pattern, ignoring case.
	 */
	public Vector searchHash(String starString,Vector tempbook)
   {
       Vector positionVector = new Vector();//its length = no. of given '*'; its values are the positions of the '*'
       Vector starStringElement = new Vector();//the pieces of the string between the '*'
       Vector bookresult=new Vector();//result
       Vector starvector=new Vector();//one entry per '*'
       // startFlag is 1 when there is a piece before the first '*'. endFlag is 1 when there is a
       // piece after the last '*'. bothFlag is 1 when the pattern has no '*' at all.
       int startFlag=0;int endFlag=0;int bothFlag=0;


       // Book names are lowercased below as well, so matching ignores case. Trimming happens
       // before star positions are recorded, so those positions index the trimmed string.
       starString=starString.toLowerCase().trim();

       for (int i = 0; i < starString.length() ; i++)//These lines for finding the * in starString and forms the positionVector
       {
           if (starString.charAt(i) == '*')
           {
           		starvector.addElement(starString.charAt(i)+"");
               positionVector.addElement("" + i);
           }
       }
       if (starvector.size() != 0)
       {

           if (!starString.startsWith("*"))//if first element is character
           {
               startFlag = 1;
               if (positionVector.elementAt(0).toString().equals("0"))
                   positionVector.setElementAt(""+1,0);

               // With no leading '*', the first star sits at position 1 or later, so the prefix is
               // substring(0, firstStar). For example, "ab*cd" gives "ab".
               starStringElement.addElement(starString.substring(0, Integer.parseInt(positionVector.elementAt(0).toString())));
           }
           positionVector.trimToSize();

           // Adds the piece between each pair of consecutive stars. Adjacent stars, as in "a**b",
           // add an empty piece; indexOf finds that at any position, so it never rejects a name.
           for (int ii = 0; ii < positionVector.size(); ii++)
           {
               int s1 = Integer.parseInt(positionVector.elementAt(ii).toString());//'s1' is position of the '*'

               boolean c1 = false;
               if(ii+1<positionVector.size())//piece between this '*' and the next one
               {
                   starStringElement.addElement(starString.substring(s1 + 1, Integer.parseInt(positionVector.elementAt(ii+1).toString())));
               }
           }

           //This is ending string of the string
           if (!starString.endsWith("*"))//if last element is not *//abc*def->def
           {
				// For "ab*cd*ef" the stars are at 2 and 5, so the trailing piece is substring(6,
				// 8) = "ef", and the pieces are [ab, cd, ef].
				int s1 = Integer.parseInt(positionVector.elementAt(positionVector.size() - 1).toString());//position of the last '*'
				int length = starString.length();
				endFlag=1;
				starStringElement.addElement(starString.substring(s1 + 1, length));
           				
           }

       }
		else if(starvector.size()==0)//if no * in query string//abc->abc
       		bothFlag=1;

       for(int oo=0;oo<tempbook.size();oo++)
       {
			// Each element must be a String, or the cast throws ClassCastException. The
			// lowercased, trimmed form is both what is matched and what is returned.
			String  biokeyElement = ((String)tempbook.elementAt(oo)).toLowerCase();
			String biokeyproxyElement=biokeyElement.trim();
           boolean ss1 = true;
           if(bothFlag==0)//if any * exist
           {
           if (endFlag==1)
           {
           	   	// The suffix test alone would let pieces overlap. The in-order search below also
           	   	// requires the trailing piece to start after the earlier pieces, so "ab*b" rejects
           	   	// "ab" even though "ab" ends with "b".
           	   	if(!biokeyproxyElement.endsWith(starStringElement.elementAt(starStringElement.size()-1).toString()))
           	   	{
	            		ss1=false;
               }
           }
          		if(startFlag==1) 
           {
           	String tempElement ="";
              	// The prefix must match at position 0, and the search then resumes just after it.
              	// Tracing [ab, cd, ef] on "abxcdyef": ss starts at 2; "cd" is found at 3, so ss
              	// becomes 5; "ef" is found at 6, so ss becomes 8, and the name is kept.
              	if(biokeyproxyElement.startsWith(starStringElement.elementAt(0).toString()))
               {
                   int ss = starStringElement.elementAt(0).toString().length();
                   for(int ii=1;ii<starStringElement.size();ii++)
                   {

                     tempElement=(String)starStringElement.elementAt(ii);
                       int p1=biokeyproxyElement.indexOf(tempElement,ss);
                       if(p1==-1){
                       	ss1=false;
                       	break;
                       }
                       ss=p1+tempElement.length();//its value changes as for next tempelement.
                   }
               }
               else
               	ss1=false;
           }

           // With a leading '*', every piece, the trailing one included, is searched in order from
           // position 0. A pattern of just "*" has no pieces, so the loop does nothing and every
           // name matches.
           if (startFlag == 0)//pattern starts with *
           {
               int ss = 0;

               for(int ii=0;ii<starStringElement.size();ii++)
               {
                	String tempElement=(String)starStringElement.elementAt(ii);
                   int p1=biokeyproxyElement.indexOf(tempElement,ss);
                   if(p1==-1){
                   	ss1=false;
                       break;
                   }
                   ss=p1+tempElement.length();
               }
           }
           }
           else
           {
           	// With no '*', the whole trimmed, lowercased pattern must equal the name.
           	if(!starString.equalsIgnoreCase(biokeyproxyElement)) ss1=false;
           }
           if (ss1)
           {
               // Names are added in the input vector's order, and duplicates in the input stay
               // duplicated in the result.
               bookresult.addElement(biokeyproxyElement);
           }

       }
       starStringElement = null;
       starvector=null;
       positionVector = null;
       return bookresult;
   }

}
