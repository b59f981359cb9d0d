/*
 * Helpers the tests share to run MP3Player in a windowless MicroEmulator inside the test JVM.
 * start points user.home at a temp folder, and storage maps names into the emulator's file system
 * under it. current, press and command reach the running MIDlet through MIDletBridge. waitFor
 * polls a condition every 50 ms until a deadline.
 */
import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs MP3Player in MicroEmulator without a window, in this JVM, as PhoneLauncher starts it. */
class Handset {
	static final File CONTENT = new File("stubs/content/tm/hchalisaJ2ME");
	static File home;

	static MP3Player start(boolean granted, String... device) throws Exception {
		// home is made once and then reused, so a test that wants a fresh folder sets it before
		// calling start.
		if (home == null)
			home = Files.createTempDirectory("handset").toFile();
		System.setProperty("user.home", home.getPath());
		if (granted)
			PhoneLauncher.grantPermissions();
		// Device arguments go first and the MIDlet arguments last, the same order
		// PhoneLauncher.main builds.
		List<String> args = new ArrayList<String>(Arrays.asList(device));
		args.add("--usesystemclassloader");
		args.addAll(Arrays.asList(PhoneLauncher.MIDLET));
		Headless.main(args.toArray(new String[0]));
		// Waits up to 10 s for a screen, so that the MIDlet returned below is the one just
		// started.
		waitFor(() -> current() != null, 10000);
		return (MP3Player) MIDletBridge.getCurrentMIDlet();
	}

	static File storage(String name) {
		return new File(home, ".microemulator/filesystem/e/hchalisa/" + name);
	}

	/** Puts the 240 set and 1.mp3 of the content server's data into the storage folder. */
	static void seed() throws Exception {
		storage("").mkdirs();
		for (File image : new File(CONTENT, "240").listFiles())
			copy(image, storage(image.getName()));
		copy(new File(CONTENT, "1.mp3"), storage("1.mp3"));
	}

	static void assertSameBytes(File served, String stored) throws Exception {
		assertArrayEquals(stored, Files.readAllBytes(served.toPath()), Files.readAllBytes(storage(stored).toPath()));
	}

	static void copy(File from, File to) throws Exception {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	static Displayable current() {
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		// Returns null while no MIDlet is current.
		return midlet == null ? null : Display.getDisplay(midlet).getCurrent();
	}

	static void press(int keyCode) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
	}

	/** Gives the current screen the app's command held in the named MP3Player field. */
	static void command(MP3Player midlet, String field) throws Exception {
		Field f = MP3Player.class.getDeclaredField(field);
		f.setAccessible(true);
		// The command object comes from a private field, read by reflection, so the test sends
		// exactly the instance the app compares against.
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) f.get(midlet), current());
	}

	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			// The condition is tested before the clock, so one that holds at the last check still
			// passes.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}
}
