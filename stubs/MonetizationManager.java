// Stand-in for the ad and billing SDK that MP3Player calls on start and on exit. It shows no ad
// and sells nothing (every user is unpaid): on "start" it hands over to the main app at once, on
// "end" it destroys the MIDlet.
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class MonetizationManager {
	public static boolean startMainApp = false;
	private MIDlet midlet;
	private Hashtable config;

	public MonetizationManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
		this.config = config;
	}

	public void invokeApplication() {
		if ("start".equals(config.get("injection"))) {
			startMainApp = true;
			MP3Player mainApp = (MP3Player) midlet;
			mainApp.constructorMainApp();
			mainApp.startMainApp();
		} else if ("end".equals(config.get("injection")))
			midlet.notifyDestroyed();
	}
}
