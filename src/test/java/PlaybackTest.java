/*
 * Drives playback of a seeded 10 s song step by step, in name order, with each step starting where
 * the last one left the app. Setup gives a fresh storage folder with every served file, so nothing
 * is downloaded. A pointer press starts the song. Later steps cover language keys, the help and
 * about forms, pause and resume, replay at end of media, and exit. pressFor, back and waitForForm
 * wait up to 2 s for the screen or language each action should bring.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** A start with all 71 files in the storage folder; the song (1.mp3) is 10 s long. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlaybackTest {
	static MP3Player midlet;

	@BeforeClass
	public static void start() throws Exception {
		Handset.home = Files.createTempDirectory("handset").toFile();
		Handset.seed();
		midlet = Handset.start(true);
	}

	@Test
	public void step1PointerPressPlaysAtVolume100OnTheLyricsScreen() throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(10, 10);
		Handset.waitFor(() -> Handset.current() instanceof SplashScreen, 5000);
		assertEquals(Player.STARTED, MP3Player.player.getState());
		assertEquals(100, MP3Player.volumeControl.getLevel());
		assertTrue(MP3Player.play_flag);
	}

	@Test
	public void step2LyricImageFollowsThePlayingTime() throws Exception {
		Handset.press(Canvas.KEY_NUM3);
		Handset.waitFor(() -> SplashScreen.language == 3, 2000);
		// Media time is in microseconds: 4500000 is 4.5 s, which is still before the 5 s point
		// where the image must switch to image_e1.png.
		assertTrue(MP3Player.player.getMediaTime() < 4500000);
		assertEquals("image_h0.png", SplashScreen.filename);
		Handset.waitFor(() -> MP3Player.player.getMediaTime() >= 5000000, 6000);
		Handset.waitFor(() -> "image_e1.png".equals(SplashScreen.filename), 2000);
	}

	@Test
	public void step3KeysChooseAndStepThroughLanguages() throws Exception {
		pressFor(Canvas.KEY_NUM2, 2);
		// Traced by the waits, key -3 takes language 2 to 1, and key -4 takes 1 to 2.
		pressFor(-3, 1);
		pressFor(-4, 2);
		pressFor(Canvas.KEY_NUM3, 3);
		pressFor(Canvas.KEY_NUM1, 1);
		// At language 1, -3 opens About us instead of stepping further.
		Handset.press(-3);
		waitForForm("About us");
		back();
		SplashScreen screen = (SplashScreen) Handset.current();
		pressFor(Canvas.KEY_NUM3, 3);
		Handset.press(Canvas.KEY_NUM5);
		waitForForm("About us");
		// keyPressed goes straight to the lyrics screen object while About us shows, and it still
		// changes the language, here from 3 to 1.
		screen.keyPressed(-4);
		assertEquals(1, SplashScreen.language);
		back();
	}

	@Test
	public void step4HelpAndAboutGoBackToLyrics() throws Exception {
		// -6 opens Help just as key 4 does.
		int[] keys = { Canvas.KEY_NUM4, -6, Canvas.KEY_NUM5 };
		String[] titles = { "Help", "Help", "About us" };
		for (int i = 0; i < keys.length; i++) {
			Handset.press(keys[i]);
			waitForForm(titles[i]);
			back();
		}
	}

	@Test
	public void step5PauseStopsAndStartResumesFromThere() throws Exception {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		access.pauseApp();
		assertEquals(Player.PREFETCHED, MP3Player.player.getState());
		long stoppedAt = MP3Player.player.getMediaTime();
		// The time must stay put across 300 ms of pause.
		Thread.sleep(300);
		assertEquals(stoppedAt, MP3Player.player.getMediaTime());
		access.startApp();
		assertEquals(Player.STARTED, MP3Player.player.getState());
		long resumedAt = MP3Player.player.getMediaTime();
		// Playback must resume within 0.5 s (500000 µs) of where it stopped.
		assertTrue(resumedAt >= stoppedAt && resumedAt < stoppedAt + 500000);
	}

	@Test
	public void step6EndOfMediaPlaysAgainOnANewLyricsScreen() throws Exception {
		Player first = MP3Player.player;
		Displayable screen = Handset.current();
		// A different SplashScreen object marks the replay, and 15 s covers the rest of the 10 s
		// song.
		Handset.waitFor(() -> Handset.current() != screen && Handset.current() instanceof SplashScreen, 15000);
		assertNotSame(first, MP3Player.player);
		assertEquals(Player.STARTED, MP3Player.player.getState());
		// Being under 2 s in shows that the new player began from the start.
		assertTrue(MP3Player.player.getMediaTime() < 2000000);
		assertEquals(100, MP3Player.volumeControl.getLevel());
	}

	@Test
	public void step7RightSoftKeyReleasesThePlayerAndExits() throws Exception {
		Handset.press(-7);
		// Both must hold: the player field is cleared and the MIDlet context is gone.
		Handset.waitFor(() -> MP3Player.player == null && MIDletBridge.getMIDletContext(midlet) == null, 5000);
	}

	static void pressFor(int keyCode, int language) throws InterruptedException {
		Handset.press(keyCode);
		Handset.waitFor(() -> SplashScreen.language == language, 2000);
	}

	static void back() throws Exception {
		Handset.command(midlet, "cmdBack");
		Handset.waitFor(() -> Handset.current() instanceof SplashScreen, 2000);
	}

	static void waitForForm(String title) throws InterruptedException {
		Handset.waitFor(() -> Handset.current() instanceof Form && title.equals(((Form) Handset.current()).getTitle()), 2000);
	}
}
