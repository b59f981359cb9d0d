/*
 * Starts on a 320×480 resizable device without any key press. It waits for the splash to give way
 * to the download form on its own, then for the lyrics screen. Finally it compares every file of
 * the 320 set with what was stored.
 */
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** First start on a 320 pixel wide screen, left alone at the splash. */
public class WideScreenTest {

	@Test
	public void splashTimesOutAndThe320SetIsFetched() throws Exception {
		PhoneLauncher.serveContent("stubs/content");
		Handset.start(true, "--resizableDevice", "320", "480");
		assertTrue(Handset.current() instanceof MusicCanvas);
		Handset.waitFor(() -> Handset.current() instanceof Form, 5000);
		Handset.waitFor(() -> Handset.current() instanceof SplashScreen, 60000);
		for (File image : new File(Handset.CONTENT, "320").listFiles())
			Handset.assertSameBytes(image, image.getName());
	}
}
