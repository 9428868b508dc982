package netscape.plugin;

/**
 * Stand-in for the browser's plug-in base class, so that QuickTimePlugin compiles. Its methods are
 * all native and bound by the browser's QuickTime plug-in, which no machine here has.
 */
public class Plugin {
}
