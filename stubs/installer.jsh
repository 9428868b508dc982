// Stand-in for the installer that runs the custom code actions (the installer itself can't be had
// here). It fills an InstallerProxy with the variables that the installer project sets, runs
// install() of each action named in ACTIONS, in that order, and prints the variables and the
// properties file (dxreaderinstallprops.properties in the user's home) after each.
// Each variable can be changed by an environment variable of the same name, for example
//     ACTIONS="CheckPropFile CheckVersion WritePropFile" version='$1.0,2.0' xvfb-run -a jshell ...
// It runs under a display: CheckVersion asks with dialogs.
String setting(String name, String value) { return System.getenv(name) == null ? value : System.getenv(name); }
var ip = new com.zerog.ia.api.pub.InstallerProxy();
ip.setVariable("USER_INSTALL_DIR", setting("USER_INSTALL_DIR", System.getProperty("user.home") + "/DXReader"));
ip.setVariable("publishername", setting("publishername", "SamplePress"));
ip.setVariable("projectname", setting("projectname", "SamplePress_Garden"));
ip.setVariable("version", setting("version", "$1.0,1.0"));
ip.setVariable("cdno", setting("cdno", "SamplePress_Garden_1"));
var properties = java.nio.file.Path.of(System.getProperty("user.home"), "dxreaderinstallprops.properties");
for (String action : setting("ACTIONS", "CheckPropFile WritePropFile").split(" ")) {
    ((com.zerog.ia.api.pub.CustomCodeAction)Class.forName(action).getConstructor().newInstance()).install(ip);
    System.out.println("== after " + action + ": isPropFile=" + ip.getVariable("isPropFile") + " isnewversion=" + ip.getVariable("isnewversion")
        + " publishername=" + ip.getVariable("publishername") + " projectname=" + ip.getVariable("projectname"));
    System.out.println(java.nio.file.Files.exists(properties) ? java.nio.file.Files.readString(properties) : "(no properties file)");
}
/exit
