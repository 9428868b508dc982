/*
 * Tells the installer whether the properties file exists in the user's home directory by setting
 * isPropFile to "true" or "false".
 */
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

import javax.swing.JOptionPane;

public class CheckPropFile extends CustomCodeAction
{
	public void install(InstallerProxy ip) 
	{
		/*
		 * Checking whether the properties file exists in the user's home directory
		 *
		*/
		
		String path = "";
		String myVariable = "false";
		File thisInstance = null;
	
		String project = System.getProperty("user.home").replace('\\','/');
		try
		{	
			// exists() only checks for the file and does not create it, so a missing file leaves
			// the flag at "false".
			if((new File(project+"/dxreaderinstallprops.properties")).exists())
			{
				myVariable = "true";
			}				
			thisInstance = new File(project+"/dxreaderinstallprops.properties");			
			String absPath = thisInstance.getAbsolutePath();
		}
		catch(Exception mainexception)
		{
			JOptionPane.showMessageDialog(null,"Error:"+mainexception+"");
		}	  
		// Runs after the try, so isPropFile is set even when an exception was shown, keeping
		// "true" only if existence was already confirmed.
		ip.setVariable("isPropFile",myVariable);
    }

	public String getInstallStatusMessage() 
	{
		return "Displaying a small installation message...";
	}

	public void uninstall(UninstallerProxy up) 
	{
	}

	public String getUninstallStatusMessage() 
	{
		return "Displaying a long uninstallation message...";
	}
		
}
