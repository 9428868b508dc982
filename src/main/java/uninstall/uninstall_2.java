/*
 * Removes one installed project, named on the command line as "publisher-project", and updates the
 * install record in user.home. main stores the arguments in static fields and asks for
 * confirmation; on yes, uninstallDXR calls readPropFile, deletes the project's content folders and
 * shortcuts, and strips the project from the comma-separated lists. It removes the publisher
 * folder once empty, and the whole install and record file once no publisher remains; otherwise it
 * writes the lists back. The process then exits.
 */
package uninstall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class uninstall_2
{
	/**
	 * Set once in main from the arguments and read by uninstallDXR, so main must run first or
	 * these stay empty.
	 */
	static String installedLocation = "";
	static String javaHome = "";
	static String iaproductName = "";
	static String shortcut = "";
	static String deskIcon = "";
	static File deskFile = null;
	static String iapublishername = "";
	static String iaprojectname = "";
	static String chrome = "/chrome/";
	static String os="";
	/**
	 * Filled by readPropFile, edited by uninstallDXR, and written back to the record file.
	 */
	String str = "";
	String msg = "";
	String publishername = "";
    String projectname = "";
    String cdno = "";
	String version = "";
	String fileName = "";
	boolean deleteMRJFlag = false;
	boolean allDeleted = false;
	boolean deleteDirFlag = false;

	public static void main(String args[])
	{
		uninstall_2 uninstaller = new uninstall_2();
		// os must be set here before deleteDirectoryStructure picks its path separator from it.
		os = System.getProperty("os.name");
		if(os.startsWith("MAC") || os.startsWith("Mac") || os.startsWith("mac"))
			chrome = "/viewer/Chrome/";
		installedLocation = args[0];
		installedLocation = installedLocation.replace('\\','/');
		iaproductName = args[1];
		shortcut = args[2];
		shortcut = shortcut.replace('\\','/');
		javaHome = args[3];
		javaHome = javaHome.replace('\\','/');
		deskIcon = args[4];
		// Splits the product name at the first '-': "Pub - Proj" gives "Pub" and "Proj". A name
		// without '-' makes substring throw, and main does not catch it.
		iapublishername = iaproductName.substring(0,iaproductName.indexOf("-"));
		iapublishername = iapublishername.trim();
		iaprojectname = iaproductName.substring(iaproductName.indexOf("-")+1,iaproductName.length());
		iaprojectname = iaprojectname.trim();
		// Closing the dialog just returns.
		int answer = JOptionPane.showConfirmDialog(null,"Do you really want to uninstall "+iaprojectname+" ?", "Uninstall",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
		if( answer == JOptionPane.YES_OPTION)
		{
			// The desktop shortcut path is the icon folder plus "/" plus the project name plus
			// ".lnk".
			deskIcon = deskIcon + "/"+iaprojectname+".lnk";
			deskFile = new File(deskIcon);
			 uninstaller.uninstallDXR();	//Uninstall the DX-Reader
		}
		else if(answer == JOptionPane.NO_OPTION || answer == JOptionPane.CANCEL_OPTION)
			System.exit(0);
		return;
	}

	public void readPropFile()
	{
		String home = System.getProperty("user.home");
		home = home.replace('\\', '/');
		fileName = home + "/dxreaderinstallprops.properties";
		try
		{
			// Mode "rw" creates an empty file if none exists. Each key is matched by line prefix,
			// its value is the text after the first '=', and the last matching line wins.
			RandomAccessFile rf =  new RandomAccessFile(fileName, "rw");
			while((str = rf.readLine()) != null)
			{
				str = str.trim();
				if(str.startsWith("publishername"))
				{
					publishername = str;
	  				publishername = publishername.substring(publishername.indexOf("=")+1, publishername.length());
	  			}
	  			if(str.startsWith("projectname"))
	  			{
	    			projectname = str;
	    			projectname = projectname.substring(projectname.indexOf("=")+1, projectname.length());
	  			}
				if(str.startsWith("version"))
	  			{
	    			version = str;
	    			version = version.substring(version.indexOf("=")+1, version.length());
	  			}
	  			if(str.startsWith("cdno"))
	  			{
	    			cdno = str;
	    			cdno = cdno.substring(cdno.indexOf("=")+1, cdno.length());
	  			}
			}
			rf.close();
		}
		catch (Exception ex)
		{
			// Any read error is only shown in a dialog, leaving the fields as they were.
			debug("Error in uninstalling   :"+ex);
		}
	}

	public void uninstallDXR()
	{

		// Must run first so the lists hold the file's values before they are edited and written
		// back.
		readPropFile();
		String folderPath = "";
		// Declares a local that hides the field of the same name; only this local is read below.
		boolean deleteDirFlag = deleteDirectoryStructure(installedLocation + chrome + "my_package/content/DXReader_CD_Final/"+iapublishername.toLowerCase()+"/"+iaprojectname.toLowerCase());		
		// Only on a Mac (os.name starting with "Mac", as in main) are the MRJClasses folders
		// handled.
		if( os.toUpperCase().startsWith("MAC") )
			deleteMRJFlag = deleteDirectoryStructure(javaHome +"/MRJClasses/"+iapublishername.toLowerCase()+"/"+iaprojectname.toLowerCase());

		if(deleteDirFlag)
		{
			debug(iaprojectname+" Successfully Uninstalled  ");
		}

		try
		{
			// Chooses by whether the last segment of shortcut is "Desktop", ignoring case. Only
			// the menu-folder branch also deletes the desktop icon, and it removes the whole
			// shortcut folder once its Uninstall subfolder is empty.
			if(shortcut.substring(shortcut.lastIndexOf("/")+1,shortcut.length()).equalsIgnoreCase("Desktop"))
			{
				File deskTop = null;
				if( os.toUpperCase().startsWith("MAC") )
				{
					deskTop = new File(shortcut+"/"+iaprojectname);
				}
				else
				{
					deskTop = new File(shortcut+"/"+iaprojectname+".lnk");
				}
				deskTop.delete();
				File uninstallMenu = null;			
				if( os.toUpperCase().startsWith("MAC") )
				{
					uninstallMenu = new File(shortcut+"/Uninstall/Uninstall-"+iaprojectname);
				}
				else
				{
					uninstallMenu = new File(shortcut+"/Uninstall/Uninstall-"+iaprojectname+".lnk");
				}
				uninstallMenu.delete();
			}
			else
			{
				File menuPath = null;
				if( os.toUpperCase().startsWith("MAC") )
					menuPath = new File(shortcut+"/"+iaprojectname);
				else
					menuPath = new File(shortcut+"/"+iaprojectname+".lnk");
				menuPath.delete();
				if(deskFile.exists())
					deskFile.delete();
				File unistall = null;
				if( os.toUpperCase().startsWith("MAC") )
					unistall = new File(shortcut+"/Uninstall/Uninstall-"+iaprojectname);
				else
					unistall = new File(shortcut+"/Uninstall/Uninstall-"+iaprojectname+".lnk");
				unistall.delete();
				File unis = new File(shortcut+"/Uninstall");
				// If the Uninstall folder is missing, list() returns null; the exception that
				// follows skips every later step, including writing the record.
				int leng = unis.list().length;
				if(leng == 0)
					deleteDirectoryStructure(shortcut);
			}
			// deskIcon ends in ".lnk" from main, so the same path without that suffix is deleted
			// as well.
			deskIcon = deskIcon.substring(0,deskIcon.lastIndexOf(".lnk"));
			new File(deskIcon).delete();
			String pubproj = iapublishername + "_" + iaprojectname;			
			if(projectname.indexOf(pubproj) != -1)
	  		{
				projectname = replaceStr(projectname,pubproj,"");				
	  		}
	  		// Removes each cdno entry starting with "Pub_Proj": "Pub_Proj1,Other" becomes
	  		// ",Other". The ",," cleanup and trimming below run only in this branch.
	  		if(cdno.indexOf(pubproj) != -1)
	  		{
				String temp = "";	 
	    		if(cdno.indexOf(",") != -1)
	    		{
					StringTokenizer st = new StringTokenizer(cdno,",");
		     		while(st.hasMoreTokens())
		     		{
						temp = st.nextToken();
						if(temp.startsWith(pubproj))
						{
			  				cdno = replaceStr(cdno,temp,"");			  
						}
		     		}
	    		}
	    		else
	    		{
					if(cdno.startsWith(pubproj))
		  				cdno = "";
	    		}
	    		if(cdno.indexOf(",,")!= -1)
	    			cdno = replaceStr(cdno,",,",",");
	    		if(projectname.indexOf(",,")!= -1)
	    			projectname = replaceStr(projectname,",,",",");
	    		if(publishername.indexOf(",,")!= -1)
	    			publishername = replaceStr(publishername,",,",",");	    		
	    		publishername = publishername.trim();	    		
	    		cdno = cdno.trim();	    		
	    		projectname = projectname.trim();
			}
			File fl = new File(installedLocation + chrome + "my_package/content/DXReader_CD_Final/"+iapublishername.toLowerCase());
			// list() counts what remains in the publisher folder after the project folder was
			// deleted; zero means this was its last project.
			int len = fl.list().length;
			if(len == 0)
			{
				folderPath = installedLocation+chrome+"my_package/content/DXReader_CD_Final/"+iapublishername.toLowerCase();
	  			deleteDirectoryStructure(folderPath);
	  			if( os.toUpperCase().startsWith("MAC") )
	  				deleteMRJFlag = deleteDirectoryStructure(javaHome +"/MRJClasses/"+iapublishername.toLowerCase());
	  			if(publishername.indexOf(iapublishername) != -1)
	  			{
	  				// Only the list entry that is this publisher goes: "A,Pub,B" gives "A,B".
	  				publishername = replaceStr(","+publishername+",",","+iapublishername+",",",");
	  				publishername = publishername.substring(1,Math.max(1,publishername.length()-1));
	  			}
	  			// With no publisher left in the list, the whole install location and the record
	  			// file are deleted.
	  			if(publishername.equals("") || publishername.equals(",") || publishername.equals(null))
	  			{
	    			allDeleted = deleteDirectoryStructure(installedLocation);
	    			if( os.toUpperCase().startsWith("MAC") )
	    			{
	    				deleteMRJFlag = deleteDirectoryStructure(javaHome +"/MRJClasses/classes");
	    				deleteMRJFlag = deleteDirectoryStructure(javaHome +"/MRJClasses/javascript");
	    				
	    			}
	    			if(allDeleted)
					{
						debug("DX Reader Uninstalled Successfully ");
					}
	    			File fileProp = new File(fileName);
					if(fileProp.exists())
					fileProp.delete();
	  			}
			}
			if(!allDeleted)
			{
				// Each line starts with "\n ", so keys begin with a space; readPropFile trims
				// lines, so prefix matching still works.
				String pubProp = "\n installationdir="+installedLocation+"\n publishername="+publishername+"\n projectname="+projectname+"\n version="+version+"\n cdno="+cdno;
				FileOutputStream fos = new FileOutputStream(new File(fileName));
				fos.write(pubProp.getBytes());
				fos.close();
			}
		}
		catch(Exception e)
		{
			debug("ERROR :"+e);
		}
		// Runs even after a caught exception, so the process always ends here.
		System.exit(0);
	}


	/**
		This method removes all the files in a directory.
		If any folder is available inside the folder which is to be deleted this method will call itself
		recursively and delete the files from that folder too.
	**/

	public boolean deleteDirectoryStructure(String path)
	{
		try
		{
			String ds="";
			// os comes from main; the separator is a backslash when os.name starts with "Win",
			// otherwise '/'.
			if(os.startsWith("Win"))	ds = "\\";
			else	ds = "/";
			File path1 = new File(path);
			if(path1.exists())
			{
				String fileList[] = path1.list();
				for(int i=0;i<fileList.length;i++)
				{
					File f = new File((path1.getPath())+""+ds+""+fileList[i]);
					if(f.isDirectory())
					{
						// Subfolders are emptied first so that their own delete calls below can
						// succeed.
						deleteDirectoryStructure((path1.getPath())+""+ds+""+fileList[i]);
					}
					if(! (f.isDirectory() ))
					{
						f.delete();
					}
					if(f.length() == 0)	f.delete();
				}
				// The folder itself is deleted after its contents. true means only that the path
				// existed, not that every delete succeeded.
				new File(path).delete();
				return true;
			}
		}
		catch(Exception e)
		{
			return false;
		}
		// A missing path, or an exception, returns false.
		return false;
	}



	/**
		This method is used to replace one string  with other.
		Commonly this method replaces all related strings from dxreader-props file to "".
	*/

	public String replaceStr(String str1, String str2, String str3)
	{
	  String returnString="";
	  try
	  {
	    int pos1 = str1.length();
    	int strLen = str2.length();
    	if(pos1 == 0 || strLen == 0)
      		return str1;
    	int pos = str1.indexOf(str2);
    	if(pos==-1)
    		return str1;
    	returnString = str1.substring(0,pos)+str3;
	    // Recurses on the remainder, so "A,,B,,C" with ",," and "," gives "A,B,C". On an
	    // exception, only what was built before it is returned.
	    if(pos+strLen<pos1)
	    	returnString = returnString + replaceStr(str1.substring(pos+strLen,pos1),str2,str3);
	  }
	  catch(Exception e)
	  {
	  	System.out.println("\n Error : "+ e);
     	e.printStackTrace();
	  }
	  return returnString;
	}

	public static void debug(String str)
	{
		// A modal dialog, so each message, including success notices, blocks until dismissed.
		javax.swing.JOptionPane.showMessageDialog(null,str);
	}
}
