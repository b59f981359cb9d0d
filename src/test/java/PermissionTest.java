/*
 * Starts the app without granting the file and HTTP permissions and checks, in name order, that it
 * stops at the request form. After 3.5 s the form is still current, no music path is set and no
 * storage folder exists. Exiting then destroys the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Start without the permissions set to 'Always allowed'. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PermissionTest {
	static MP3Player midlet;

	@BeforeClass
	public static void start() throws Exception {
		midlet = Handset.start(false);
	}

	@Test
	public void step1RequestFormShowsAndNothingElseStarts() throws Exception {
		assertEquals("Request permissions", ((Form) Handset.current()).getTitle());
		Thread.sleep(3500);
		assertTrue(Handset.current() instanceof Form);
		assertEquals("", MP3Player.fullMusicPath);
		assertFalse(Handset.storage("").exists());
	}

	@Test
	public void step2ExitDestroysTheMIDlet() throws Exception {
		Handset.command(midlet, "cmdExit");
		Handset.waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null, 5000);
	}
}
