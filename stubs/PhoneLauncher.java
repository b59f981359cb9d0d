// The start: stand-in for the handset owner's part. It grants the three permissions that
// MP3Player asks for, as a user sets them to 'Always allowed' in the phone's App Manager, starts
// the content server stand-in (folder from -Dcontent.dir, stubs/content unless told otherwise)
// and points HTTP at it, then starts MicroEmulator with MP3Player after the arguments given,
// for example --resizableDevice 320 480.
import java.io.IOException;

import org.microemu.app.Main;
import org.microemu.app.util.MIDletSystemProperties;

public class PhoneLauncher {
	static final String[] PERMISSIONS = { "javax.microedition.io.Connector.file.read",
			"javax.microedition.io.Connector.file.write", "javax.microedition.io.Connector.http" };
	static final String[] MIDLET = { "--impl", "org.microemu.cldc.file.FileSystem", "MP3Player" };

	public static void main(String[] args) throws IOException {
		grantPermissions();
		serveContent(System.getProperty("content.dir", "stubs/content"));
		String[] all = new String[args.length + MIDLET.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(MIDLET, 0, all, args.length, MIDLET.length);
		Main.main(all);
	}

	static void grantPermissions() {
		for (int i = 0; i < PERMISSIONS.length; i++)
			MIDletSystemProperties.setPermission(PERMISSIONS[i], 1);
	}

	static void serveContent(String folder) throws IOException {
		ContentServer server = new ContentServer(folder, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}
}
