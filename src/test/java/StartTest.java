/*
 * Checks, in name order, a first start with an empty storage folder. It covers the splash canvas
 * and the created folder, and a key press that downloads the 240 set and 1.mp3 byte for byte, then
 * plays. It then checks the alerts shown when the current lyric image is deleted and when the song
 * is replaced by bytes that are not MP3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** First start on the default 176 pixel wide screen, with an empty storage folder. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		PhoneLauncher.serveContent("stubs/content");
		Handset.start(true);
	}

	@Test
	public void step1SplashShowsAndStorageFolderExists() {
		assertTrue(Handset.current() instanceof MusicCanvas);
		assertEquals("file:///e/hchalisa/", MP3Player.fullMusicPath);
		assertTrue(Handset.storage("").isDirectory());
	}

	@Test
	public void step2KeyPressDownloadsThe240SetThenPlays() throws Exception {
		Handset.press(Canvas.KEY_NUM0);
		Handset.waitFor(() -> Handset.current() instanceof Form, 5000);
		Form form = (Form) Handset.current();
		assertEquals(" Downloading..", form.getTitle());
		Handset.waitFor(() -> Handset.current() instanceof SplashScreen, 60000);
		for (File image : new File(Handset.CONTENT, "240").listFiles())
			Handset.assertSameBytes(image, image.getName());
		Handset.assertSameBytes(new File(Handset.CONTENT, "1.mp3"), "1.mp3");
		// 71 is the 70 images of the 240 set plus 1.mp3, with nothing else left behind.
		assertEquals(71, Handset.storage("").list().length);
		assertEquals(Player.STARTED, MP3Player.player.getState());
	}

	@Test
	public void step3UnreadableLyricImageShowsAlert() throws Exception {
		Handset.storage(SplashScreen.filename).delete();
		Handset.waitFor(() -> Handset.current() instanceof Alert, 5000);
	}

	@Test
	public void step4UndecodableSongAtEndOfMediaShowsAlert() throws Exception {
		// These bytes take effect at end of media, when a new player is made from the file, and 15
		// s covers the rest of the 10 s song.
		Files.write(Handset.storage("1.mp3").toPath(), "not a song".getBytes());
		Handset.waitFor(() -> Handset.current() instanceof Alert
				&& ((Alert) Handset.current()).getString().startsWith("Error Playing the Song"), 15000);
	}
}
