/*
 * Runs the installer's actions against a fresh home folder that is made user.home, where the
 * properties file lives. CheckPropFile sets isPropFile, CheckVersion sets isnewversion,
 * WritePropFile writes or merges the file, and CheckPropConditions reads stored names back into
 * variables. Actions that may show a dialog run through answering(), which presses keys until the
 * worker ends. The uninstaller runs in a JVM of its own against folders that product() lays out,
 * and the tests read the properties file to see what each step kept.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;

/**
 * The installer's custom code actions as the installer runs them, and the uninstaller as the
 * uninstall shortcut runs it. Dialogs are answered by key presses on the display.
 */
public class InstallerTest {

	/**
	 * Absolute, so this JVM and the uninstaller's JVM, which gets it as an argument and as
	 * user.home, mean the same folder.
	 */
	static final File HOME = new File("home").getAbsoluteFile();
	static final File PROPS = new File(HOME, "dxreaderinstallprops.properties");

	@Before
	public void emptyHome() throws Exception {
		// Home is emptied and user.home set before each test, so no properties file from an
		// earlier test is found.
		deleteTree(HOME);
		HOME.mkdirs();
		System.setProperty("user.home", HOME.getPath());
	}

	/**
	 * Children go first, because File.delete removes only empty folders; a missing file gives a
	 * null list and is passed over.
	 */
	static void deleteTree(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			deleteTree(files[i]);
		file.delete();
	}

	/**
	 * Presses the keys, again and again, on whatever dialog is shown while task runs; VK_ALT holds
	 * Alt down for the key after it (Alt+N is a dialog's No).
	 */
	static void answering(Object task, int... keys) throws Exception {
		// The task runs on a worker while this thread types; the keys go to whatever has focus on
		// the display.
		Robot robot = new Robot();
		Thread worker = new Thread(() -> {
			try {
				// A Process is waited for and a Runnable is run; an interrupt just ends the wait.
				if (task instanceof Process) ((Process)task).waitFor(); else ((Runnable)task).run();
			} catch (InterruptedException e) {
			}
		});
		worker.start();
		// Types the keys every 300 ms while the worker lives, for at most 100 rounds (about 30
		// seconds), since a dialog may open late or more than once.
		for (int round = 0; worker.isAlive() && round < 100; round++) {
			Thread.sleep(300);
			for (int i = 0; i < keys.length; i++) {
				boolean alt = keys[i] == KeyEvent.VK_ALT;
				if (alt)
					robot.keyPress(keys[i++]);
				robot.keyPress(keys[i]);
				robot.keyRelease(keys[i]);
				if (alt)
					robot.keyRelease(KeyEvent.VK_ALT);
			}
		}
		// Waits for the task to end so its variables can be read.
		worker.join();
	}

	static InstallerProxy installer(String project, String version) {
		InstallerProxy ip = new InstallerProxy();
		// These are the variables the actions read; version keeps the "$1.0,n" form the properties
		// file stores.
		ip.setVariable("USER_INSTALL_DIR", "/opt/DXReader");
		ip.setVariable("publishername", "Pub");
		ip.setVariable("projectname", "Pub_" + project);
		ip.setVariable("version", version);
		ip.setVariable("cdno", "Pub_" + project + "_1");
		return ip;
	}

	static String props() throws Exception {
		return new String(Files.readAllBytes(PROPS.toPath()));
	}

	@Test
	public void firstInstallWritesThePropertiesFile() throws Exception {
		InstallerProxy ip = installer("Garden", "$1.0,1.0");
		new CheckPropFile().install(ip);
		assertEquals("false", ip.getVariable("isPropFile"));
		new WritePropFile().install(ip);
		// The file starts with a blank line, every line but cdno starts with a space, and cdno
		// ends it without a newline.
		assertEquals("\n installationdir=/opt/DXReader\n publishername=Pub\n projectname=Pub_Garden\n version=$1.0,1.0\ncdno=Pub_Garden_1", props());
		new CheckPropFile().install(ip);
		assertEquals("true", ip.getVariable("isPropFile"));
	}

	@Test
	public void secondProductIsMergedIn() throws Exception {
		new WritePropFile().install(installer("Garden", "$1.0,1.0"));
		InstallerProxy ip = installer("Kitchen", "$1.0,2.0");
		new CheckPropFile().install(ip);
		// CheckVersion runs with Enter as the answer, and the newer 2.0 gives true.
		answering((Runnable)() -> new CheckVersion().install(ip), KeyEvent.VK_ENTER);
		assertEquals("true", ip.getVariable("isnewversion"));
		new WritePropFile().install(ip);
		// The second product is appended with commas to projectname and cdno, and its version is
		// appended to the stored list, giving $1.0,2.0,2.0.
		assertEquals("\n installationdir=/opt/DXReader\n publishername=Pub\n projectname=Pub_Garden,Pub_Kitchen\n\n version=$1.0,2.0,2.0\ncdno=Pub_Garden_1,Pub_Kitchen_1", props());

		InstallerProxy again = installer("Kitchen", "$1.0,2.0");
		// The same version again, run without answering, gives false.
		new CheckVersion().install(again);
		assertEquals("false", again.getVariable("isnewversion"));
		InstallerProxy older = installer("Old", "$1.0,1.5");
		// 1.5 is below the stored 2.0, and 3.0 is newer but is declined with Alt+N and then
		// Escape, so both give false.
		answering((Runnable)() -> new CheckVersion().install(older), KeyEvent.VK_ENTER);
		assertEquals("false", older.getVariable("isnewversion"));
		InstallerProxy declined = installer("New", "$1.0,3.0");
		answering((Runnable)() -> new CheckVersion().install(declined), KeyEvent.VK_ALT, KeyEvent.VK_N, KeyEvent.VK_ESCAPE);
		assertEquals("false", declined.getVariable("isnewversion"));
	}

	@Test
	public void checkVersionComparesTheLargestStoredVersionAsANumber() throws Exception {
		// Read as numbers, 1.10 is 1.1, so 1.9 counts as newer.
		Files.write(PROPS.toPath(), " version=$1.10,1.05\n".getBytes());
		InstallerProxy ip = installer("Garden", "$1.0,1.9");
		answering((Runnable)() -> new CheckVersion().install(ip), KeyEvent.VK_ENTER);
		assertEquals("true", ip.getVariable("isnewversion"));
		// A stored version without "$" or a comma is read as one number, and 1.2 is below 1.5.
		Files.write(PROPS.toPath(), " version=1.5\n".getBytes());
		InstallerProxy single = installer("Garden", "$1.0,1.2");
		answering((Runnable)() -> new CheckVersion().install(single), KeyEvent.VK_ENTER);
		assertEquals("false", single.getVariable("isnewversion"));
		// A new version without a comma is compared whole, and 2.0 is above 1.5.
		InstallerProxy noComma = installer("Garden", "2.0");
		answering((Runnable)() -> new CheckVersion().install(noComma), KeyEvent.VK_ENTER);
		assertEquals("true", noComma.getVariable("isnewversion"));
		// A stored version that isn't a number gives false, with no dialog to answer.
		Files.write(PROPS.toPath(), " version=$1.0,abc\n".getBytes());
		new CheckVersion().install(noComma);
		assertEquals("false", noComma.getVariable("isnewversion"));
	}

	@Test
	public void writePropFileAddsOnlyNamesNotYetPresent() throws Exception {
		new WritePropFile().install(installer("Garden", "$1.0,1.0"));
		// Pub_Gard occurs inside Pub_Garden, so projectname keeps only Pub_Garden while cdno gains
		// Pub_Gard_1; with isnewversion false the version stays.
		InstallerProxy ip = installer("Gard", "$1.0,1.0");
		ip.setVariable("isnewversion", "false");
		new WritePropFile().install(ip);
		assertTrue(props(), props().contains(" projectname=Pub_Garden\n"));
		assertTrue(props().endsWith("\ncdno=Pub_Garden_1,Pub_Gard_1"));
		assertTrue(props().contains(" version=$1.0,1.0\n"));
	}

	@Test
	public void checkPropConditionsHandsTheStoredNamesOn() throws Exception {
		// Two publishers and projects stored with commas are handed on as the same strings.
		Files.write(PROPS.toPath(), "\n installationdir=/opt/DXReader\n publishername=Pub,Other\n projectname=Pub_Garden,Other_Atlas\n version=$1.0,1.0\ncdno=Pub_Garden_1".getBytes());
		InstallerProxy ip = new InstallerProxy();
		new CheckPropConditions().install(ip);
		assertEquals("Pub,Other", ip.getVariable("publishername"));
		assertEquals("Pub_Garden,Other_Atlas", ip.getVariable("projectname"));
	}

	/** Runs the uninstaller in a JVM of its own (it ends with System.exit), answering with keys. */
	static void uninstall(String product, int... keys) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		// The arguments are the install folder, the product as publisher-project, and the menu,
		// JRE and desktop folders; user.home points the uninstaller at the same properties file.
		Process process = new ProcessBuilder(java, "-Duser.home=" + HOME, "-cp", System.getProperty("java.class.path"), "uninstall.uninstall_2",
			HOME + "/inst", product, HOME + "/menu", HOME + "/jre", HOME + "/desk").inheritIO().start();
		answering(process, keys);
		// The uninstaller exits with 0 both when declined and when done.
		assertEquals(0, process.exitValue());
	}

	static File product(String project) throws Exception {
		File folder = new File(HOME, "inst/chrome/my_package/content/DXReader_CD_Final/pub/" + project);
		folder.mkdirs();
		// A file in the product folder, plus each product's menu and uninstall shortcuts, give the
		// uninstaller something to remove.
		new File(folder, "page.htm").createNewFile();
		new File(HOME, "menu/Uninstall").mkdirs();
		new File(HOME, "menu/Uninstall/Uninstall-" + project + ".lnk").createNewFile();
		new File(HOME, "menu/" + project + ".lnk").createNewFile();
		return folder;
	}

	@Test
	public void uninstallerRemovesOneProductThenTheLast() throws Exception {
		File garden = product("garden");
		File kitchen = product("kitchen");
		new File(HOME, "desk").mkdirs();
		new File(HOME, "desk/kitchen.lnk").createNewFile();
		Files.write(PROPS.toPath(), "\n installationdir=x\n publishername=Pub\n projectname=Pub_garden,Pub_kitchen\n version=$1.0,1.0\n cdno=Pub_garden_1,Pub_kitchen_1".getBytes());

		// Alt+N declines, so nothing is removed.
		uninstall("Pub-kitchen", KeyEvent.VK_ALT, KeyEvent.VK_N);
		assertTrue(kitchen.exists());

		uninstall("Pub-kitchen", KeyEvent.VK_ENTER);
		assertFalse(kitchen.exists());
		assertTrue(garden.exists());
		assertFalse(new File(HOME, "menu/kitchen.lnk").exists());
		assertFalse(new File(HOME, "desk/kitchen.lnk").exists());
		assertTrue(new File(HOME, "menu/garden.lnk").exists());
		// The kitchen names are cut from the lists, leaving trailing commas, and installationdir
		// is rewritten as the folder passed in.
		assertEquals("\n installationdir=" + HOME + "/inst\n publishername=Pub\n projectname=Pub_garden,\n version=$1.0,1.0\n cdno=Pub_garden_1,", props());

		// Removing the last product removes the install and menu folders and the properties file.
		uninstall("Pub-garden", KeyEvent.VK_ENTER);
		assertFalse(new File(HOME, "inst").exists());
		assertFalse(new File(HOME, "menu").exists());
		assertFalse(PROPS.exists());
	}
}
