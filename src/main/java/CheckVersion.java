import java.io.RandomAccessFile;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Compares the version offered by the installer with the versions recorded in the properties file
 * and sets isnewversion to "true" or "false".
 */
public class CheckVersion extends com.zerog.ia.api.pub.CustomCodeAction
{
	public void debug(String msg)
	{
		JOptionPane.showMessageDialog(null,msg);
	} 
	
	public void install(com.zerog.ia.api.pub.InstallerProxy ip) 
	{
		String project 					= "";
			
		String path 		= "";
		String pubname		= "";
		String projname 	= "";
		String version_line 	= "";
		String version 		= "";
		int is_new_version	= 0;
		float maxVer		= 0.0f;
		float propVer		= 0.0f;
			
		try
		{
			RandomAccessFile raf = null;	  
		// For retrieving version information.
				
			String cdVersion = "";
				
			// Only the text after the last comma is kept: "a,2.5" gives "2.5", and "2.5" stays.
			cdVersion = (String)ip.getVariable("version");
					
			// Keeping the part from the last comma on.
			cdVersion = cdVersion.substring(cdVersion.lastIndexOf(",")+1,cdVersion.length());
			// Replacing , with whitespaces.
			cdVersion = cdVersion.replace(',',' ');
			// Trimming white spaces.
			cdVersion = cdVersion.trim();

			String temp1;
			// User's home directory.
			project = System.getProperty("user.home").replace('\\','/');
			
			// Properties file.
			String propertiesFile = project+"/dxreaderinstallprops.properties";
				
			// Mode "rw" creates a missing file, which then yields no version line.
			raf = new RandomAccessFile(propertiesFile,"rw");

			// Reading properties.
			while( (temp1=raf.readLine())!=null )
			{
				temp1 = temp1.trim();
				// Only the last line starting with "version" is kept.
				if(temp1.startsWith("version"))
				{
					version_line = temp1;
				}			
			}
			raf.close();
		
			// With no version line the install counts as new, and a line that already lists the
			// offered version as one of its entries counts as installed.
			if((version_line == null) || (version_line == ""))
			{
				is_new_version = 1;
			}
			else if ((","+version_line.substring(version_line.indexOf("=")+1).replace('$',',')+",").indexOf(","+cdVersion+",") != -1)
			{
				is_new_version = 0;
			}
			else
			{
				String propVersion = version_line.trim(); 
				float  cdVer = Float.parseFloat(cdVersion);
				
				// Only the text after the last "$" is kept: "version=$1.0,2.0" gives "1.0,2.0".
				if(propVersion.indexOf("$") != -1) 
				{
					// Trimming but leaving $.
					propVersion = propVersion.substring(propVersion.lastIndexOf("$"),propVersion.length()) ;
					// Replacing $ with whitespaces.
					propVersion = propVersion.replace('$',' ');
				 	// Trimming white spaces.
					propVersion = propVersion.trim();
				}
				
				// For a comma-separated list the largest value wins: "1.0,2.5,2.0" gives 2.5.
				if((propVersion).indexOf(",") != -1)
				{
					StringTokenizer versionTokens =  new StringTokenizer(propVersion.substring(propVersion.indexOf("=")+1),",");
					
					String token = "";
					
					while(versionTokens.hasMoreTokens())          //keeps the highest of the comma separated versions
					{
						token = versionTokens.nextToken();                                                   
						if( token == null || token == "" ) { continue; }                                                                                   
						propVer = Float.parseFloat(token);                              
						if( maxVer <= propVer ) { maxVer = propVer; }                             
					} 
				}	
				else
				{
					// The text after the first "=" is parsed: "version=1.5" gives 1.5. With no
					// "=", indexOf gives -1, so the whole string is kept.
					int pVerdigit = propVersion.indexOf("=")+1;
					
					propVersion = propVersion.substring(pVerdigit,propVersion.length());
					maxVer = Float.parseFloat(propVersion);
				}
		
				// Versions are compared as floats, so "1.10" parses to 1.1 and counts as lower
				// than "1.9".
				if (cdVer > maxVer) 
				{
					String answer = "Old version("+maxVer+") of DXReader is found on machine.\n Do You want to install the ("+cdVer+" )new version of DXReader ?";
					// Closing the dialog leaves is_new_version at 0.
					int replaceOption = JOptionPane.showConfirmDialog(null,answer);
					
					if(replaceOption == JOptionPane.YES_OPTION)
					{
						is_new_version = 1;
					}
					else if(replaceOption == JOptionPane.NO_OPTION)
					{
						is_new_version = 0;
					}
					else if(replaceOption == JOptionPane.CANCEL_OPTION)
					{
						is_new_version = 0;
					}
				} 
				else 
				{
					debug("DXReader you are trying to install is of older version.\n The DXReader installed on this machine is the latest version.");
					is_new_version = 0;
				}
			}
			
			// Passing the result on to the installer.
			String newVersionOrNot;
				
			if(is_new_version != 0) { newVersionOrNot = "true"; }
			else { newVersionOrNot = "false"; }
			ip.setVariable("isnewversion",newVersionOrNot);
			
		}
		catch(Exception e)
		{ 
			// Any exception, such as a non-numeric version, counts as no new version.
			ip.setVariable("isnewversion","false");
		}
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
