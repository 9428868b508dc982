/*
 * Installer action that records this installation in a properties file in the user's home
 * directory, merging it with any earlier record. install reads installer variables. When the file
 * exists, it also scans it for the publisher, project, cd number and version lines, appends new
 * values after a comma, and compares the stored and installing version numbers. It then rewrites
 * the whole file. Any exception ends the step with a message dialog, so the file is rewritten only
 * when every step before it succeeds.
 */
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

public class WritePropFile extends CustomCodeAction {
    /**
     * Empty, so the debug calls below have no effect beyond building their strings.
     */
    public void debug(String outmsg) {
    }
    public void install(InstallerProxy ip) {
        String outputStr="";
        String propVersion="";
        String propPublisherName = "";
        String propProjectName = "";
        String propCdNo = "";
        String versionLine="";
        String token="";
        int isNewVersion=0;
        float propMax =0;
        float IAversion =0;
        
        // When the substituted text still contains a "$", only the part after the first comma is
        // kept. With no comma, indexOf gives -1 and substring(0) keeps the whole text.
        String destination = ip.substitute("$USER_INSTALL_DIR$");
        if (destination.indexOf("$")!=-1) {
            int index1 = destination.indexOf(",");
            destination = destination.substring(index1+1,destination.length());
        }
        debug("installDir: "+destination);
        String installDir = destination;
        String pubname = (String)ip.getVariable("publishername");
        debug("pubname: "+pubname);
        String projectname = (String)ip.getVariable("projectname");
        debug("projectname: "+projectname);
        String version=(String)ip.getVariable("version");
        debug("Version got in WritePropsFile is : "+version);
        String cdno = (String)ip.getVariable("cdno");  
        debug("cdno got in WritePropsFile is : "+cdno);
        try {
            String filename=System.getProperty("user.home")+"/dxreaderinstallprops.properties";
            debug("filename"+filename);
            File in=new File(filename);
            if(in.exists()){
                String temp = "";
                debug("INSIDE F.EXIST()............................................................................................");
                String s;
                RandomAccessFile raf = new RandomAccessFile(filename, "rw");

                // Each matching line is trimmed and kept whole, key included. If a key appears
                // twice the last line wins, and any line that merely starts with one of these
                // words also matches.
                while((s=raf.readLine())!= null){
                    temp = s.trim();
                    if(temp.startsWith("version"))
                        versionLine=temp;
                    if(temp.startsWith("publishername"))
                        propPublisherName = temp;
                    if(temp.startsWith("projectname"))
                        propProjectName = temp;
                    if(temp.startsWith("cdno"))
                        propCdNo = temp;
                }
                raf.close();
                // Containment is a plain substring test, so a value already inside the stored
                // line, even as part of a longer name, is not appended again. A null installer
                // variable makes indexOf throw and lands in the dialog.
                if(propPublisherName.indexOf(pubname) == -1 )
                    propPublisherName = propPublisherName+","+pubname;
                    
                
                if(propProjectName.indexOf(projectname) == -1 )
                    propProjectName = propProjectName+","+projectname;
                if(propCdNo.indexOf(cdno) == -1 )
                    propCdNo = propCdNo+","+cdno;
                
                // With commas, the text from the last comma on is taken, comma included, so
                // "version=1.0,2.5" gives ",2.5". Without a comma, everything after "=" is taken,
                // so "version=1.0" gives "1.0". No version line leaves an empty string, which
                // parseFloat rejects.
                if(versionLine.indexOf(",")!= -1){                    
                    propVersion = versionLine.substring(versionLine.lastIndexOf(","),versionLine.length());
                }
                else
                    propVersion = versionLine.substring(versionLine.indexOf("=")+1,versionLine.length());
                debug("propVersion"+propVersion);
                    
                if(propVersion.indexOf(",")!= -1){
                    debug("INSIDE IF (propVersion.indexOf)");
                    propVersion=propVersion.trim();
                    // StringTokenizer drops the leading comma, so ",2.5" yields the single token
                    // 2.5 and propMax becomes 2.5.
                    StringTokenizer st1 = new StringTokenizer(propVersion,",");
                    while (st1.hasMoreTokens()){
                        token=st1.nextToken();
                        if((token==null) || (token=="") )
                            continue;
                        float parsedVersion=Float.parseFloat(token);
                        if(propMax <= parsedVersion){
                            propMax=parsedVersion;
                        }
                    }
                }
                else{
                    debug("INSIDE ELSE OF >>>>>>>>>>>>>> (propVersion.indexOf)"+propVersion);
                    propVersion=propVersion.trim();
                    propMax=Float.parseFloat(propVersion);
                    debug("IN ELSE           maxVer"+propMax);
                }
                debug("maxVer"+propMax);
                // Only an installing version that contains a comma is compared. For "x,3.0",
                // IAversion is 3.0, which is above 2.5, so isNewVersion is 1; otherwise it stays
                // 0.
                if(version.indexOf(",")!= -1){
                    // skip the comma itself so only the last version number is parsed
                    String instVersion = version.substring(version.lastIndexOf(",")+1,version.length());
                    debug("instVersion"+instVersion);
                    IAversion=Float.parseFloat(instVersion);
                    debug("IAVersion"+IAversion);
                    if(propMax < IAversion)
                        isNewVersion =1;
                }
                // A null isnewversion variable throws here and ends in the dialog.
                String isnewversion = (String)ip.getVariable("isnewversion");
                String newVersionLine="";
                if(isnewversion.equalsIgnoreCase("true")){
                    if(isNewVersion == 1){
                        // The parsed float is appended as well, so "x,3.0" is written as
                        // "version=x,3.0,3.0".
                        newVersionLine = "\n version="+version+","+IAversion;
                        debug("INSIDE IF ..........outputStr"+outputStr);
                    }
                    else
                        newVersionLine = "\n version="+version;
                }
                else
                    newVersionLine = "\n version="+version;
                    // Built after either version branch; the merged lines already carry their key=
                    // prefix.
                    outputStr = "\n installationdir="+installDir+ "\n "+propPublisherName+"\n "+propProjectName +"\n"+newVersionLine+"\n"+propCdNo;
            }//END OF INSIDE IF F.EXISTS
            else{
              debug("INSIDE ELSE OF F.EXIST()<<<<<<<<<<<<<<<<<<<<<<<<<<<");
              outputStr = "\n installationdir="+installDir+"\n publishername="+pubname+"\n projectname="+projectname+"\n version="+version+"\ncdno="+cdno;
            debug("outputStr"+outputStr);}
        //Writing to File.
        debug("Writing in file :  "+outputStr);
        // Opening the stream truncates the file, so the full record is written again each time, as
        // bytes in the platform's default charset.
        FileOutputStream out = new FileOutputStream(in);
        try {
            out.write(outputStr.getBytes());
        } finally {
            out.close();
        }
        }
        catch(Exception e){
            // The installer carries on, so the error is shown to the user.
            javax.swing.JOptionPane.showMessageDialog(null,"Error in install method of WritePropFile class :"+e);
        }
    }//end of install
                 
    /**
     * Does nothing; the properties file stays after uninstall.
     */
    public void uninstall(UninstallerProxy uninstallerProxy) {
    }

    public String getInstallStatusMessage() {
        return "Displaying a small installation message...";
    }

    public String getUninstallStatusMessage() {
        return "Displaying a long uninstallation message...";
    }
}
