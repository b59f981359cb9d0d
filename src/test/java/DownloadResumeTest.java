/*
 * Sets up a later run against a served copy that lacks image_e23.png and a storage folder in a
 * mixed state. Three images are deleted, one is emptied and one is overwritten with marker bytes.
 * The app is started and 0 is pressed, and setup waits until the download form reports an error.
 * The steps then run in name order, inspecting the folder and finally exiting.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * A later start: an earlier run left some files, one of them empty, and the server now lacks
 * image_e23.png (index 69 of 70).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadResumeTest {
	/**
	 * If image_h2.png still holds these bytes afterwards, the app did not refetch a complete file.
	 */
	static final byte[] KEPT = "kept from the earlier run".getBytes();
	static MP3Player midlet;

	@BeforeClass
	public static void start() throws Exception {
		Path content = Paths.get("stubs/content");
		Path server = Files.createTempDirectory("server").resolve("content");
		// Files.walk yields each folder before its entries, starting with the root, so every
		// directory is copied as an empty folder before its files.
		for (Path path : (Iterable<Path>) Files.walk(content)::iterator)
			Files.copy(path, server.resolve(content.relativize(path).toString()));
		Files.delete(server.resolve("tm/hchalisaJ2ME/240/image_e23.png"));
		PhoneLauncher.serveContent(server.toString());

		Handset.home = Files.createTempDirectory("handset").toFile();
		Handset.seed();
		Handset.storage("image_h0.png").delete();
		Handset.storage("image_h5.png").delete();
		Handset.storage("image_e23.png").delete();
		Files.write(Handset.storage("image_g3.png").toPath(), new byte[0]);
		Files.write(Handset.storage("image_h2.png").toPath(), KEPT);
		midlet = Handset.start(true);
		Handset.press(Canvas.KEY_NUM0);
		Handset.waitFor(() -> Handset.current() instanceof Form && info().contains("Error"), 60000);
	}

	static String info() {
		return ((StringItem) ((Form) Handset.current()).get(1)).getText();
	}

	@Test
	public void step1CompleteFilesAreKeptAndMissingOrEmptyOnesFetched() throws Exception {
		assertArrayEquals(KEPT, Files.readAllBytes(Handset.storage("image_h2.png").toPath()));
		Handset.assertSameBytes(new File(Handset.CONTENT, "240/image_h5.png"), "image_h5.png");
		Handset.assertSameBytes(new File(Handset.CONTENT, "240/image_g3.png"), "image_g3.png");
	}

	@Test
	public void step2FailedFetchShowsItsErrorLeavesNoPartialFileAndStops() throws Exception {
		assertTrue(info(), info().contains("Error Downloading Song: http://www.acmeapps.example/tm/hchalisaJ2ME/240/image_e23.png"));
		assertFalse(Handset.storage("image_e23.png").exists());
		assertFalse(Handset.storage("image_h0.png").exists());
		// The 71 seeded files minus the three deleted leave 68, and fetching h5 back makes 69. g3
		// is rewritten in place, while e23 fails and h0 is never added.
		assertEquals(69, Handset.storage("").list().length);
	}

	@Test
	public void step3ExitOnTheDownloadFormDestroysTheMIDlet() throws Exception {
		Handset.command(midlet, "cmdExit");
		Handset.waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null, 5000);
	}
}
