/*
 * Reads the properties file in the user's home directory line by line, takes the text after the
 * first "=" on lines starting with publishername and projectname, and passes those two values to
 * the installer as variables. If opening or reading fails, the exception is shown in a dialog. The
 * variables are then set with whatever was read, which may be empty.
 */
import java.io.RandomAccessFile;

import javax.swing.JOptionPane;

public class CheckPropConditions extends com.zerog.ia.api.pub.CustomCodeAction
{
	public void install(com.zerog.ia.api.pub.InstallerProxy ip) 
	{
		/*
		 * Reading from properties and storing value of publisher and project name
		 *
		*/
		
		String path				= "";
		
		String installationPath = "";
		String configFilePath   = "";
		
		
		// Publisher and Project Names.
		String pubname 	= "";
		String projname = "";
		String version 	= "";
	
	
		String project = System.getProperty("user.home").replace('\\','/');
		
		// The file sits directly in the home directory, with backslashes turned into forward
		// slashes.
		String propertiesFile = project+"/dxreaderinstallprops.properties"; 

		try
		{	
			// Mode "rw" creates an empty file when none exists, so a missing file raises no
			// exception and both names stay empty.
			RandomAccessFile raf = new RandomAccessFile(propertiesFile,"rw");
			String temp1;
			while( (temp1=raf.readLine())!=null )
			{
				temp1=temp1.trim();
				if(temp1.startsWith("installationdir"))
				{
					temp1=temp1.substring(temp1.indexOf("=")+1,temp1.length());
					temp1 = temp1.replace('\\','/');
				}
				else if(temp1.startsWith("publishername"))
				{
								  
				  // Keeps the text after the first "=", so "publishername=abc" gives "abc"; with
				  // no "=", indexOf returns -1 and the whole trimmed line is kept.
				  temp1=temp1.substring(temp1.indexOf("=")+1,temp1.length());
				  pubname =temp1 ;
				}
				else if(temp1.startsWith("projectname"))
				{
					temp1=temp1.substring(temp1.indexOf("=")+1,temp1.length());
					projname=temp1;
				}
				else if(temp1.startsWith("version"))
				{
					temp1=temp1.substring(temp1.indexOf("=")+1,temp1.length());
				}
			}
			raf.close();
		}
		catch(Exception mainexception)
		{
			JOptionPane.showMessageDialog(null,mainexception+"");
		}	  

		// These calls sit outside the try, so they run even after a failure and pass on the values
		// read up to that point.
		ip.setVariable("publishername",pubname);
		ip.setVariable("projectname",projname);	
	}

	public String getInstallStatusMessage() 
	{
		return "Displaying a small installation message...";
	}

	public void uninstall(com.zerog.ia.api.pub.UninstallerProxy up) 
	{
	}

	public String getUninstallStatusMessage() 
	{
		return "Displaying a long uninstallation message...";
	}
}
