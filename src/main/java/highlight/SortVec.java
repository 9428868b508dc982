package highlight;

import java.util.Vector;

/** 	Vector with numeric string elements is passed to this method
		This method will sort the incoming elements in small to large numbers.
		The passed vector is emptied.
*/

public class SortVec
{
	public static Vector sortVector(Vector source)
	{
		Vector sVec = new Vector();
		int beg = 0;
		Vector rVec = new Vector();
		for(int r=0; r< source.size(); r++)
		{
			source.setElementAt(Integer.parseInt(((String)source.elementAt(r)).trim())+"", r);
			rVec.addElement(source.elementAt(r)+"");
		} 
		int k=0;
		// Each pass finds the current minimum and removes one copy from both vectors, so
		// duplicates are kept. Removal matches temp+"", so the elements are first written as
		// unpadded integer strings.
		while(source.size() != 0)
		{
			int inc = Integer.parseInt(((String)source.elementAt(k)).trim());
			int temp = inc;
			for(int j=0; j<rVec.size(); j++)
			{
		    	int min = Integer.parseInt(((String)rVec.elementAt(j)).trim());
		    	if(min <= inc)
		    	{
		        	temp = min;
		        	inc = temp;
		    	} 
		    	else if(min > inc)
		        	temp = inc;
			}
			rVec.removeElement(temp+"");
			source.removeElement(temp+"");
			sVec.addElement(temp+"");
		}
		 return sVec;
	}
	public static void debug(String str)
	{
	}
}
