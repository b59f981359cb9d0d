/*
 * Checks that a download cut off half way does not leave its partial data under the final name. A
 * local server announces the full length of 1.mp3 but sends only half. The test waits up to 10 s
 * for the storage folder to hold exactly one file of half that length. It then requires that 1.mp3
 * itself is absent.
 */
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** A first start whose download of 1.mp3 stops half way, as when the app is closed during it. */
public class CutOffDownloadTest {
	@Test
	public void aHalfDownloadedFileIsNotLeftUnderItsOwnName() throws Exception {
		byte[] song = Files.readAllBytes(new File(Handset.CONTENT, "1.mp3").toPath());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, song.length);
			exchange.getResponseBody().write(song, 0, song.length / 2);
			exchange.getResponseBody().flush();
		});
		server.start();
		// The proxy properties send the app's HTTP requests to this server, whatever host the app
		// asks for.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		Handset.start(true);
		Handset.press(Canvas.KEY_NUM0);
		Handset.waitFor(() -> Handset.storage("").list().length == 1
				&& Handset.storage("").listFiles()[0].length() == song.length / 2, 10000);
		assertFalse(Handset.storage("1.mp3").exists());
	}
}
