package sollara.rafsearch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

//writes a string to a file and reads a whole file back as a string.


public class ReadWriteToFile
{
    /**
     * On failure this prints the exception and returns false instead of throwing.
     */
    public boolean writeToFile(String addedBiokey,String filename)
    {
	
	    /* writes the given string to the file, replacing its content */
	try
	{
	    FileOutputStream out=  new FileOutputStream(filename);
	    // This encodes with the platform default charset, the same one readFromFile decodes with.
	    try {
		out.write(addedBiokey.getBytes());
	    } finally {
		out.close();
	    }
	    return true;
	}
	catch (Exception e)
	{
	    System.out.println("Error is Write..:" + e);
	}
	return false;	
    }

    /**
     * Callers must tell three outcomes apart: the file content, the literal "error" when the file
     * is missing, or null on any exception.
     */
    public String readFromFile(String filename)
    {
	try {
	    String inputLine = "";
	    /* returns the file content, "error" if the file does not exist */
			
	    File f=new File(filename);
	    if(f.exists())
	    {
		FileInputStream in= new FileInputStream(filename);
		try {
		    int size =in.available();
		    byte[] data=new byte[size];
		    in.read(data,0,data.length);
		    inputLine=new String(data);
		} finally {
		    in.close();
		}
		return inputLine;
	    }
	    return "error";
	}
	catch(Exception e)
	{
	    System.out.println("Error in Reading..." + e);
	}
	return null;
    }

    public static void main(String args[])
    {
	ReadWriteToFile ram= new ReadWriteToFile();
	boolean flag=ram.writeToFile("20003c24|100","BookInfo.txt");
	System.out.println("Flag is..:" + flag);
	String fromfile=ram.readFromFile("BookInfo.txt");
	System.out.println("fromfile....:"  + fromfile);
	
	
    }

}
