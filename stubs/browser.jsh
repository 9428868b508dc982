// Stand-in for the browser page that hosts the applets DXReader and CustomBook (no browser here
// runs applets). It builds each applet as the browser does, with its no-arg constructor, then
// init() and start(), and leaves you at the prompt to make the calls that the page's script makes.
// The page's script reaches an applet's public methods by name; the applets are in the unnamed
// package, which jshell can't name, so a call is typed as
//     call(reader, "loadBook", "GARDEN01", "/cd/applet")
// Start it from the CD's folder, under a display (java.applet.Applet needs one).
Object call(Object applet, String method, Object... args) throws Exception {
    for (java.lang.reflect.Method m : applet.getClass().getMethods())
        if (m.getName().equals(method) && m.getParameterCount() == args.length)
            return m.invoke(applet, args);
    throw new NoSuchMethodException(method);
}
Object applet(String name) throws Exception {
    Object applet = Class.forName(name).getConstructor().newInstance();
    call(applet, "init");
    call(applet, "start");
    return applet;
}
var reader = applet("DXReader");
var custom = applet("CustomBook");
