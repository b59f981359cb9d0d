// Stand-in for the handset's media Manager. It replaces MicroEmulator's, whose createPlayer(String)
// returns null, by standing earlier on the class path. The player it makes plays nothing aloud
// but keeps time for the length of the MP3 file, read from its frames with JLayer.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

public final class Manager {

	/**
	 * Only file locators work here; MMAPI's Manager also takes http ones.
	 */
	public static Player createPlayer(String locator) throws IOException, MediaException {
		FileConnection file = (FileConnection) Connector.open(locator, Connector.READ);
		InputStream is = null;
		try {
			is = file.openInputStream();
			Bitstream frames = new Bitstream(is);
			float milliseconds = 0;
			for (Header header = frames.readFrame(); header != null; header = frames.readFrame()) {
				milliseconds += header.ms_per_frame();
				frames.closeFrame();
			}
			if (milliseconds == 0)
				throw new MediaException("No MP3 frames in " + locator);
			return new TimedPlayer((long) (milliseconds * 1000));
		} catch (BitstreamException e) {
			throw new MediaException(e.getMessage());
		} finally {
			if (is != null)
				is.close();
			file.close();
		}
	}
}
