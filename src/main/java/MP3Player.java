/*
 * Downloads one song and 70 PNG images over HTTP into a folder on the device's storage, then plays
 * the song on repeat in a MIDP app. startApp hands control to MonetizationManager along with a
 * settings table. The main flow then runs through startMainApp, where startMIDlet checks
 * permissions and picks the storage folder. That folder is kept in the static fullMusicPath, which
 * every file method prefixes to its file names. downloadingform drives processDownload, which
 * fetches each missing file through loadHttpFile, and processPlay then creates the static player
 * that playerUpdate restarts at end of media; constructorMainApp must create the alert and
 * commands before any of this runs.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Registers itself as command listener on the forms it builds and as player listener on each
 * player it creates, so UI commands and media events both arrive in commandAction and
 * playerUpdate.
 */
public class MP3Player extends MIDlet implements CommandListener,
		PlayerListener {

	/**
	 * processPlay appends this to "1", so the played file is 1.mp3 under fullMusicPath, the same
	 * name processDownload writes for index 0.
	 */
	public static String FILE_EXTENSION = ".mp3";
	/**
	 * Shared warning alert; createFolder and startMIDlet prepend new messages to its current text
	 * so the newest error reads first, while resumeMIDlet and processPlay replace the text before
	 * showing it.
	 */
	private Alert alert;
	// The player object
	public static Player player = null;
	Form frmDownloading;
	/**
	 * Looked up from each new player; stays null when the player offers no volume control, and
	 * then the level is left untouched.
	 */
	public static VolumeControl volumeControl = null;
	/**
	 * -1 means no level chosen yet; the first processPlay sets 100 and later players reuse
	 * whatever value this holds.
	 */
	public static int volumeLevel = -1;
	static int tmpindex = 0;

	private boolean midletPaused;
	static String fullMusicPath = "";
	StringItem downstr;
	private static final String musicFolder = "hchalisa";
	private Command cancelYes;
	/**
	 * Response stream of the current download; loadHttpFile opens it and closes it in its finally
	 * block.
	 */
	InputStream is;

	/**
	 * Three candidate folders, tried in this order by startMIDlet before it falls back to a root
	 * listed by the file system registry.
	 */
	private static final String firstDefaultMusicPath = new StringBuffer(
			"file:///").append("SDCard").append("/").append(musicFolder)
			.append("/").toString();
	private static final String secondDefaultMusicPath = new StringBuffer(
			"file:///").append("MemoryStick").append("/").append(musicFolder)
			.append("/").toString();
	private static final String thirdDefaultMusicPath = new StringBuffer(
			"file:///").append("CFCard").append("/").append(musicFolder)
			.append("/").toString();

	int descIndex;
	/**
	 * Selects which image set processDownload fetches: true takes the 240 folder, false the 320
	 * folder.
	 */
	static boolean screen_flag = true;
	/**
	 * Set true once player.start succeeds and false at end of media, just before the song
	 * restarts.
	 */
	static boolean play_flag = false;
	private Command cmdBack;
	private Command cmdExit;
	private Command cmdMute, cmdUnmute;
	/**
	 * Player state recorded by pauseMainApp so resumeMIDlet restarts only a player that was
	 * playing; UNREALIZED until the first pause.
	 */
	private int beforePauseAppState;
	private Form frmAboutUs, frmHelp;
	private Font fontBold;

	/**
	 * Settings handed to MonetizationManager; rebuilt in full on the first startApp and on each
	 * exitMIDlet.
	 */
	static Hashtable configHashTable;
	/**
	 * Set by the first startApp so repeated startApp calls skip rebuilding the settings while
	 * MonetizationManager.startMainApp is still false.
	 */
	static boolean isStartInstanceRunning;

	/**
	 * Builds the About form on first call and returns the same instance afterwards. The logo strip
	 * is chosen by form width and scaled to the width minus 5, with a height of width times the
	 * asset's height over its width; a 240-wide form with a 240 by 40 asset gives 235 by 40.
	 * cmdBack must already exist.
	 */
	public Form getFrmAbout() {
		if (frmAboutUs == null) {
			// Form initialization
			fontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font
					.getDefaultFont().getSize());
			frmAboutUs = new Form("About us");
			StringItem appName = new StringItem("", "\nHanuman Chalisa -");
			appName.setFont(fontBold);
			StringItem aboutUsText = new StringItem(
					"",
					"Hanuman Chalisa (\"Forty chaupais on Hanuman\") is a devotional song based on Lord Hanuman as the model devotee."
							+ "It is a poem written by Tulsidas in the Awadhi language, and is his best known Hindu text apart from the Ramacharitamanasa."
							+ " Hanuman (also known as Anjaneya and Maruti) is a Hindu deity and an ardent devotee of Rama, a central character in the Sanskrit epic Ramayana."
							+ " Lord Hanuman is a bachelor deity and millions recite the Chalisa to seek blessings of Shree Hanuman.");
			StringItem aboutWinjit = new StringItem("",
					"About Acme -   \n(www.acme.example)");
			aboutWinjit.setFont(fontBold);
			StringItem aboutWinjitText = new StringItem(
					"",
					"\nAcme Labs is a Premium application developer on the mobility platform. "
							+ "Acme over a period of time has evolved as a leading mobile application development organization in the consumer as well as the enterprise space. "
							+ "Acme along with its partners have brought over some exclusive application on the mobility platform.");
			frmAboutUs.append(aboutWinjit);
			frmAboutUs.append(aboutWinjitText);
			frmAboutUs.append(appName);
			frmAboutUs.append(aboutUsText);
			// append bottom strips image as per resolution
			Image img = null;
			// Widths under 150 and from 150 to 219 load the same 208 asset; 220 to 289 use the 240
			// asset and wider forms the 320 asset.
			if (frmAboutUs.getWidth() < 150) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5, frmAboutUs
						.getWidth()
						* img.getHeight() / img.getWidth());
			} else if (frmAboutUs.getWidth() < 220) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5, frmAboutUs
						.getWidth()
						* img.getHeight() / img.getWidth());
			} else if (frmAboutUs.getWidth() < 290) {
				img = getImage("BottomStrips_ Logo_240");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5, frmAboutUs
						.getWidth()
						* img.getHeight() / img.getWidth());
			} else {
				img = getImage("BottomStrips_ Logo_320");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5, frmAboutUs
						.getWidth()
						* img.getHeight() / img.getWidth());
			}
			frmAboutUs.append(img);
			// Back goes to commandAction, which replaces this form with a new SplashScreen.
			frmAboutUs.addCommand(cmdBack);
			frmAboutUs.setCommandListener(this);		
		}
		return frmAboutUs;
	}

	/**
	 * Builds the Help form once, with the same width-based logo choice and scaling as getFrmAbout,
	 * and reuses it on later calls.
	 */
	public Form getHelp() {
		if (frmHelp == null) {
			// Form initialization
			frmHelp = new Form("Help");
			fontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font
					.getDefaultFont().getSize());
			StringItem helpTitle = new StringItem("", "\nDirection for use -");
			helpTitle.setFont(fontBold);
			StringItem helpText = new StringItem("",
					"Use following keys to enjoy this glorious application.\n\n"
							+ "1 - Hindi \n" + "2 - Gujarati \n"
							+ "3 - English \n" + "4 - Help\n"
							+ "5 - About Us\n"
							+ "Alternatively you can use Gaming direction keys too.");			
			frmHelp.append(helpTitle);
			frmHelp.append(helpText);
			// append bottom strips image as per resolution
			Image img = null;
			if (frmHelp.getWidth() < 150) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmHelp.getWidth() - 5, frmHelp
						.getWidth()
						* img.getHeight() / img.getWidth());
			} else if (frmHelp.getWidth() < 220) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmHelp.getWidth() - 5, frmHelp
						.getWidth()
						* img.getHeight() / img.getWidth());
			} else if (frmHelp.getWidth() < 290) {
				img = getImage("BottomStrips_ Logo_240");
				img = rescaleImage(img, frmHelp.getWidth() - 5, frmHelp
						.getWidth()
						* img.getHeight() / img.getWidth());
			} else {
				img = getImage("BottomStrips_ Logo_320");
				img = rescaleImage(img, frmHelp.getWidth() - 5, frmHelp
						.getWidth()
						* img.getHeight() / img.getWidth());
			}
			frmHelp.append(img);
			frmHelp.addCommand(cmdBack);
			frmHelp.setCommandListener(this);
		}
		return frmHelp;
	}

	/** This method is used for Rescaling Images************************** */
	private Image rescaleImage(Image image, int width, int height) {
		// Source from which to rescale
		int sourceWidth = image.getWidth();
		// Nearest-neighbour scaling: target pixel (x, y) takes source pixel (x*sourceWidth/width,
		// y*sourceHeight/height) with integer division. Halving a 240-wide image to 120, x = 10
		// gives dx = 20, and drawing at x - dx = -10 puts source column 20 under the one-pixel
		// clip.
		int sourceHeight = image.getHeight();
		// Create the empty image
		Image newImage = Image.createImage(width, height);
		// Create a graphics class so we can draw to the new image
		Graphics g = newImage.getGraphics();
		// Iterate over the pixels
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Set the clip to be the area this pixel will occupy
				// (the newImage API doesn't allow you to draw to a
				// specific pixel)
				g.setClip(x, y, 1, 1);
				// The x and y coefficients, which determine which part of the
				// image this pixel comes from
				int dx = (x * sourceWidth / width);
				int dy = (y * sourceHeight / height);
				// Draw the image in such a way that the pixel we want
				// to display is the only one that is in the clip area.
				g.drawImage(image, x - dx, y - dy, Graphics.LEFT
						| Graphics.TOP);
			}
		}
		// Returns an immutable copy of the mutable drawing surface.
		return Image.createImage(newImage);
	}

	// This method is carrying out process to install content***************//
	private boolean processDownload(int index, Gauge gauge, StringItem sRead) {
		// Fetches 71 files by index: 0 is 1.mp3, 1 to 23 are image_h1 to 23, 24 to 46 are image_g1
		// to 23, 47 to 69 are image_e1 to 23, and 70 is image_h0. The loop resets the index
		// parameter, so every run starts at 0. It returns false at the first failure, leaving
		// later files untried. This local tmpindex hides the static field of the same name.
		int tmpindex = 0;
		String url = null;
		// One gauge step per file index, 0 to 70.
		gauge.setMaxValue(70);
		for (index = 0; index <= 70; index++) {
			// Image URLs differ only in the 240 or 320 folder picked by screen_flag; the song URL
			// is the same for both.
			if (!screen_flag) {
				if (index > 0 && index <= 23) {
						url = new StringBuffer(
							"http://www.acmeapps.example/tm/hchalisaJ2ME/320/image_h")
							.append(index).append(".png").toString();
				} else if (index > 23 && index <= 46) {
					url = new StringBuffer(
							"http://www.acmeapps.example/tm/hchalisaJ2ME/320/image_g")
							.append(index - 23).append(".png").toString();
				} else if (index > 46 && index <= 69) {
					url = new StringBuffer(
							"http://www.acmeapps.example/tm/hchalisaJ2ME/320/image_e")
							.append(index - 46).append(".png").toString();
				} else if (index == 70)
					url = "http://www.acmeapps.example/tm/hchalisaJ2ME/320/image_h0.png";
				else if (index == 0) {
					url = "http://www.acmeapps.example/tm/hchalisaJ2ME/1.mp3";
				}
			} else {
				if (index > 0 && index <= 23) {
					url = new StringBuffer(
							"http://www.acmeapps.example/tm/hchalisaJ2ME/240/image_h")
							.append(index).append(".png").toString();
				} else if (index > 23 && index <= 46) {
					url = new StringBuffer(
							"http://www.acmeapps.example/tm/hchalisaJ2ME/240/image_g")
							.append(index - 23).append(".png").toString();
				} else if (index > 46 && index <= 69) {
					url = new StringBuffer(
							"http://www.acmeapps.example/tm/hchalisaJ2ME/240/image_e")
							.append(index - 46).append(".png").toString();
				} else if (index == 70)
					url = "http://www.acmeapps.example/tm/hchalisaJ2ME/240/image_h0.png";
				else if (index == 0) {
					url = "http://www.acmeapps.example/tm/hchalisaJ2ME/1.mp3";
				}

			}
			// The local file takes the same base name as the URL's last segment, placed under
			// fullMusicPath.
			FileConnection filecon = null;
			try {
				if (index > 0 && index <= 23) {
					filecon = (FileConnection) Connector.open(new StringBuffer(
							String.valueOf(fullMusicPath)).append("image_h").append(index)
							.append(".png").toString());
				} else if (index > 23 && index <= 46) {
					filecon = (FileConnection) Connector.open(new StringBuffer(
							String.valueOf(fullMusicPath)).append("image_g").append(index - 23)
							.append(".png").toString());
				} else if (index > 46 && index <= 69) {
					filecon = (FileConnection) Connector.open(new StringBuffer(
							String.valueOf(fullMusicPath)).append("image_e").append(index - 46)
							.append(".png").toString());
				} else if (index == 70)
					filecon = (FileConnection) Connector.open(new StringBuffer(
							String.valueOf(fullMusicPath)).append("image_h0.png").toString());
				else if (index == 0) {
					filecon = (FileConnection) Connector.open(new StringBuffer(
							String.valueOf(fullMusicPath)).append("1.mp3").toString());
				}
				// For the first files the gauge moves in steps of 4 capped at 20: indices 0 to 4
				// show 4, 8, 12, 16 and 20, and it stays at 20 until index 21 switches to showing
				// the index itself.
				if (index > 20)
					gauge.setValue(index);
				else {
					tmpindex += 4;
					if (tmpindex > 20)
						tmpindex = 20;
					gauge.setValue(tmpindex);
				}
				// A non-empty file already on disk counts as downloaded and is skipped; continue
				// still runs the finally block that closes the connection. An empty file is
				// deleted and fetched again.
				if (filecon.exists()) {
					if (filecon.fileSize() == 0)
						filecon.delete();
					else
						continue;
				}
				// The file is written under a ".part" name and renamed once complete, so a
				// download cut off by closing the app leaves no partial file under its own name.
				String name = filecon.getName();
				filecon.close();
				filecon = (FileConnection) Connector.open(new StringBuffer(
						String.valueOf(fullMusicPath)).append(name).append(".part").toString());
				// A leftover .part file from an earlier attempt is removed so create can succeed.
				if (filecon.exists())
					filecon.delete();
				filecon.create();
				try {
					if (!loadHttpFile(url, gauge, sRead, filecon)) {
						if (filecon.exists()) {
							filecon.delete();
							return false;
						}
					}
					// The rename gives the finished file the name that hasAllMediaFiles and
					// processPlay look for.
					filecon.rename(name);
				} catch (Exception e) {
					filecon.delete();
					return false;
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
				return false;
			} finally {
				if (filecon != null) {
					try {
						filecon.close();
					} catch (Exception e) {
					}
				}
			}
		}// loop close
		// Fills the gauge once every index has been handled.
		gauge.setValue(gauge.getMaxValue());
		return true;
	}

	// this method is used for loading contents******************************//
	private boolean loadHttpFile(String url, Gauge gauge, StringItem str,
			FileConnection filecon) {
		// Streams url into filecon through a 1024-byte buffer and returns true only after the data
		// is written and the output is closed. Failures are reported by appending text to str, not
		// thrown. With a known length it stops at len bytes or end of stream and rejects a short
		// body; with an unknown length it copies until end of stream.
		int BUFFER_SIZE = 1024;
		HttpConnection httpConn = null;
		try {
			httpConn = (HttpConnection) Connector.open(url);
			httpConn.setRequestMethod(HttpConnection.GET);
			httpConn.setRequestProperty("User-Agent",
					"Profile/MIDP-2.0 Configuration/CLDC-1.0");
			try {
				is = httpConn.openInputStream();
				long len = httpConn.getLength();
				// getLength returns -1 when the server sends no length, so this check passes and
				// the unknown-size branch below runs.
				if (filecon.availableSize() < len) {
					str.setText(str.getText() + "\n"
							+ "Disk is full!!! Song can't be saved.");
					return false;
				}
				DataOutputStream out = null;
				try {
					out = filecon.openDataOutputStream();

					// If known file size
					if (len > 0) {
						int byteCount = 0;
						byte[] buffer = new byte[BUFFER_SIZE];
						long byteDone = 0;
						// The byteDone < len test stops reading at the advertised length even if
						// the stream holds more.
						while (byteDone < len && (byteCount = is.read(buffer)) >= 0) {
							try {
								out.write(buffer, 0, byteCount);
							} catch (OutOfMemoryError err) {
								str.setText(str.getText() + "\n"
										+ "Out Of Memory Error: " + err.getMessage());
								return false;
							} catch (Error err) {
								str.setText(str.getText() + "\n"
										+ "Error: Disk is full or "
										+ err.getMessage());
								return false;
							} catch (Exception err) {
								str.setText(str.getText() + "\n " + byteCount
										+ "Error writing to disk! "
										+ err.getMessage());
								return false;
							}
							byteDone = byteDone + byteCount;
							// Progress text replaces earlier messages and uses 1000-byte KB, so
							// 2500000 of 3000000 bytes shows "2500 KB of 3000 KB".
							str.setText("  " + (byteDone / 1000) + " KB of "
									+ (len / 1000) + " KB");
						}

						// A stream that ends before len bytes means the connection dropped
						// partway.
						if (byteDone != len) {
							str.setText(str.getText() + "\n"
									+ "Error! Lost connection while downloading...");
							return false;
						}
					} else {
						// With no known size, progress goes to the gauge label instead of str.
						gauge.setLabel("Downloading... unknown filesize");
						// Filesize unknown
						int count = 0;
						byte[] buffer = new byte[BUFFER_SIZE];
						long byteDone = 0;
						while ((count = is.read(buffer)) >= 0) {
							out.write(buffer, 0, count);
							byteDone = byteDone + count;
							gauge.setLabel("Downloading... " + (byteDone / 1000)
									+ "KB of unknow filesize");
						}
					}
				} catch (Exception cancelEx) {
					str.setText(str.getText() + "\n  Cancelled...");
					return false;
				} finally {
					if (out != null)
						out.close();
				}
				// Reached only after the output stream is closed by the finally above.
				return true;
			} catch (Exception e) {
				str.setText(str.getText() + "\n" + "Error Downloading Song: "
						+ e.getMessage());
				return false;
			} finally {
				if (is != null)
					is.close();
			}
		} catch (Exception e) {
			str.setText(str.getText() + "\n" + "Error Code 2: "
					+ e.getMessage());
			return false;
		} finally {
			try {
				if (httpConn != null)
					httpConn.close();
			} catch (Exception er) {
			}
		}
	}

	// Shows the download progress form and downloads the media files
	void downloadingform() {
		// Shows progress, runs the whole download on the calling thread, and starts playback only
		// if processDownload returns true.
		Form frmDownload = new Form(" Downloading..");
		// Maximum 70 matches the range that processDownload sets.
		Gauge gauge = new Gauge("  Please Wait....", false, 70, 0);
		Ticker ticker = new Ticker("Hanuman Chalisa - Downloading media files.");
		frmDownload.setTicker(ticker);
		StringItem strInfo = new StringItem("", "");
		frmDownload.addCommand(cmdExit);
		frmDownload.append(gauge);
		frmDownload.append(strInfo);
		frmDownload.setCommandListener(this);
		switchDisplayable(null, frmDownload);
		if (processDownload(0, gauge, strInfo)) {
			processPlay();
		}
	}

	public void startMIDlet() {

		// When a permission is missing, checkPermission has already shown its own form and nothing
		// below runs.
		if (checkPermission()) {
			switchDisplayable(null, new MusicCanvas(this));

			// FOREVER makes the alert wait for the user to dismiss it whenever it is shown.
			alert.setTimeout(Alert.FOREVER);

			// Stops at the first candidate that createFolder accepts; messages from rejected
			// candidates stay in the alert text, newest first.
			if (createFolder(firstDefaultMusicPath))
				fullMusicPath = firstDefaultMusicPath;
			else if (createFolder(secondDefaultMusicPath))
				fullMusicPath = secondDefaultMusicPath;
			else if (createFolder(thirdDefaultMusicPath))
				fullMusicPath = thirdDefaultMusicPath;
			else {
				// Falls back to the sdcard root, or else the last root listed; null only when the
				// registry lists no roots.
				fullMusicPath = getFullMusicPath();
				if (fullMusicPath == null)
					alert
							.setString(new StringBuffer(
									"Could not get any storages for storing music. You will not be able to save songs downloaded.\n---------\n")
									.append(alert.getString()).toString());
				else if (!createFolder(fullMusicPath))
					alert
							.setString(new StringBuffer(
									"Couldn't create folder music. Songs can't be saved.\n---------\n")
									.append(alert.getString()).toString());
			}
		}
	}

	/**
	 * Checks the same 71 names processDownload writes and returns false at the first missing one.
	 */
	public boolean hasAllMediaFiles(){
		if(!isFileExisted("image_h0.png"))
			return false;
		for(int i=1;i<=23;i++){
			if(!isFileExisted(new StringBuffer("image_h").append(i).append(".png").toString()))
				return false;
			if(!isFileExisted(new StringBuffer("image_g").append(i).append(".png").toString()))
				return false;
			if(!isFileExisted(new StringBuffer("image_e").append(i).append(".png").toString()))
				return false;
		}
		if(!isFileExisted("1.mp3"))
			return false;
		return true;
	}
	
	/**
	 * Any exception, including a SecurityException from a denied permission, leaves the result
	 * false.
	 */
	public boolean isFileExisted(String filename) {
		boolean isExisted = false;
		FileConnection filecon = null;
		try {
			String path = new StringBuffer(String.valueOf(fullMusicPath)).append(filename).toString();
			filecon = (FileConnection)Connector.open(path, Connector.READ);
			isExisted = filecon.exists();
		} catch (SecurityException f) {
		} catch (Exception f) {
		} finally {
			try {
				if (filecon != null)
					filecon.close();
			} catch (Exception ef) {
			}
		}
		return isExisted;
	}
	
	/**
	 * Returns true when the folder already exists or mkdir succeeds, and false when opening or
	 * creating it throws; each failure prepends the path and message to the alert.
	 */
	public boolean createFolder(String path) {
		FileConnection file_con = null;
		try {
			file_con = (FileConnection) Connector.open(path,
					Connector.READ_WRITE);
			if (!file_con.exists()) {
				try {
					file_con.mkdir();
				} catch (Exception e) {
					alert
							.setString(new StringBuffer(
									"Error creating the music folder at ")
									.append(path).append("\nError message: ")
									.append(e.getMessage()).append(
											"\n---------\n").append(
											alert.getString()).toString());
					return false;
				}
			}
		} catch (Exception e) {
			alert.setString(new StringBuffer(
					"Error opening the music folder at ").append(path).append(
					"\nError message: ").append(e.getMessage()).append(
					"\n---------\n").append(alert.getString()).toString());
			return false;
		} finally {
			try {
				if (file_con != null) {
					// The folder is marked hidden whenever a connection was opened, even after a
					// failure. An IOException here is ignored and does not change the result.
					if (!file_con.isHidden())
						file_con.setHidden(true);
					file_con.close();
				}
			} catch (IOException err) {
			}
		}
		return true;
	}

	private String getFullMusicPath() {
		Enumeration drives = FileSystemRegistry.listRoots();
		String root = null;
		boolean foundCardAndMusic = false;
		while (!foundCardAndMusic && drives.hasMoreElements()) {
			root = (String) drives.nextElement();
			if (root.equalsIgnoreCase("sdcard/"))
				foundCardAndMusic = true;
		}
		if (root == null)
			return null;
		return new StringBuffer("file:///").append(root).append(musicFolder)
				.append("/").toString();
	}

	// This method is being used for RESUME the application*****************//
	public void resumeMIDlet() {
		// Only a player that was STARTED at pause time is restarted; one that was stopped before
		// the pause stays stopped.
		if (player != null && beforePauseAppState == Player.STARTED)
			try {
				player.start();
			} catch (Exception e) {
				alert.setString(new StringBuffer(
						"Error Resuming the Player. Error message: ").append(
						e.getMessage()).toString());
				switchDisplayable(alert, getDisplay().getCurrent());
			}
	}

	// This method is used for switching current View*********************//
	public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
		// With an alert, the display shows it first and moves to nextDisplayable once it is
		// dismissed.
		Display display = getDisplay();
		if (alert == null) {
			display.setCurrent(nextDisplayable);
		} else {
			display.setCurrent(alert, nextDisplayable);
		}
	}

	// This method is loading Image from a file**************************//
	public Image getImage(String filename) {
		// Loads /name.png from the app's resources and returns null if it is missing or cannot be
		// decoded.
		Image img = null;
		try {
			img = Image.createImage(getClass().getResourceAsStream(
					new StringBuffer("/").append(filename).append(".png")
							.toString()));
		} catch (Exception ex) {
		}
		return img;
	}

	public Display getDisplay() {
		return Display.getDisplay(this);
	}

	public void exitMIDlet() {
		// Hides the UI and releases the player, then builds the same settings as startApp except
		// injection, which is "end" here, and passes them to a new MonetizationManager.
		switchDisplayable(null, null);
		destroyApp(true);
		
		configHashTable = new Hashtable();

		configHashTable.put("confirmationAlertTitle", "Confirmation");

		configHashTable.put("showMenuHeader", "false");
		configHashTable.put("waitingTextBgColor", "8A8A8A");

		configHashTable.put("verticalSpacingAfterHeaderLogos", "10");

		configHashTable.put("canvasBgColor", "FFFFFF");

		configHashTable.put("gameOptionsLSK", "Select");
		configHashTable.put("connectionRefusedMsg",
				"You will need data connection. Please allow.");
		configHashTable.put("zoneId", "YOUR_ZONE_ID");
		configHashTable.put("waitingText", "Please wait|Please Wait");
		configHashTable.put("menuHeaderBgColor", "8A8A8A");
		configHashTable.put("footerLogoBgColor", "EA1A22");
		configHashTable.put("waitingTextFontColor", "000000");
		configHashTable.put("billingSuccessMsg",
				"Rs 30 Charged successfully. Enjoy ad free game");
		configHashTable.put("headerLogoAlignment", "left");
		configHashTable.put("confirmationAlertLSK", "Yes");
		configHashTable.put("menuOptionsAlignment", "left");
		configHashTable.put("gamePlayStatusHeader", "Game Play Status\n");
		configHashTable.put("gamePlays", "0");
		configHashTable.put("backCommandLabel", "Back");
		configHashTable.put("tbStatus",
				"Your gameplay validity expires on <expiryTime>");
		configHashTable.put("showSuggestiveTipText", "true");
		configHashTable.put("gameOptionsRSK", "Exit");
		configHashTable.put("verticalSpacingBetweenMenuOptions", "3");
		configHashTable.put("menuOptionsSelectedFontColor", "FFFFFF");
		configHashTable.put("confirmationAlertRSK", "No");
		configHashTable.put("ConnectionErrorMsg", "Connection Error");

		configHashTable.put("menuHeaderFontColor", "000000");

		configHashTable.put("subOptionsLSK", "Buy");

		configHashTable.put("verticalSpacingBetweenWaitingText", "2");

		configHashTable.put("okCommandLabel", "Ok");

		configHashTable.put("suggestiveTipText",
				"You will need data connection. Please allow.");

		configHashTable.put("suggestiveTipTextFontColor", "000000");

		configHashTable
				.put(
						"pppAndtbStatus",
						"You have <gamePlays> plays left and Your gameplay validity expires on <expiryTime>");

		configHashTable.put("pppStatus", "You have <gamePlays> plays left");

		configHashTable.put("menuOptionsFontColor", "000000");
		configHashTable.put("gameOptions",
				"Start Game|launch|My Gameplay status|gpstatus");
		configHashTable.put("verticalSpacingBetweenSuggestiveTipText", "2");
		configHashTable.put("footerLogoAlignment", "center");
		configHashTable.put("showConfirmationText", "false");

		configHashTable.put("timeoutInSeconds", "30");

		configHashTable.put("subOptionsRSK", "Continue");

		configHashTable.put("footerLogo", "true");
		configHashTable.put("headerLogo", "true");

		configHashTable.put("verticalSpacingAfterMenuHeader", "15");
		configHashTable.put("headerLogoBgColor", "EA1A22");

		configHashTable.put("timeoutErrorMsg", "Connection Timedout");

		configHashTable.put("confirmationText",
				"Are you sure you want to buy <pricepoint>?");

		configHashTable.put("adPosition", "2");
		configHashTable.put("injection", "end");
		
		MonetizationManager monetizationManager = new MonetizationManager(this,
				configHashTable);
		monetizationManager.invokeApplication();
	}

	public void startMainApp() {
		// midletPaused tells a resume apart from a first start; pauseMainApp sets it and this
		// method clears it after each start.
		if (midletPaused)
			resumeMIDlet();
		else
			startMIDlet();
		midletPaused = false;
	}

	public void pauseMainApp() {
		// Records the player state before stopping so resumeMIDlet can tell whether playback was
		// running; stop failures are ignored.
		midletPaused = true;
		if (player != null) {
			beforePauseAppState = player.getState();
			if (player.getState() == Player.STARTED)
				try {
					player.stop();
				} catch (Exception e) {
				}
		}
	}

	public void destroyApp(boolean unconditional) {
		// Deallocates, closes and clears the static player; does nothing when no player exists.
		if (player != null) {
			player.deallocate();
			player.close();
			player = null;
		}

	}

	public void processPlay() {
		// Always builds a fresh player for fullMusicPath plus 1.mp3 and releases any previous one
		// first. A failure to create or prefetch shows the error over the current screen and
		// returns without playing. Otherwise it applies the volume, starts playback and shows a
		// new SplashScreen, even if start threw.
		if (player != null) {
			player.deallocate();
			player.close();
			player = null;
		}
		try {

			player = Manager.createPlayer(new StringBuffer(String.valueOf(fullMusicPath)).append("1").append(FILE_EXTENSION).toString());
			// Registering this object routes endOfMedia to playerUpdate, which makes the song
			// repeat.
			player.addPlayerListener(this);
			// realize then prefetch, in the JSR-135 state order, so start begins with resources
			// already acquired.
			player.realize();
			player.prefetch();
		} catch (Exception e1) {
			// A song that is missing or can't be decoded is reported, and nothing is played.
			e1.printStackTrace();
			alert.setString(new StringBuffer("Error Playing the Song. Error message: ").append(
					e1.getMessage()).toString());
			switchDisplayable(alert, getDisplay().getCurrent());
			return;
		}
		volumeControl = (VolumeControl) player.getControl("VolumeControl");
		if (volumeControl != null) {
			// The first play sets 100, the top of the VolumeControl range; later players reuse the
			// stored level.
			if (volumeLevel != -1)
				volumeControl.setLevel(volumeLevel);
			else {
				volumeLevel = 100;
				volumeControl.setLevel(volumeLevel);
			}
		}
		try {
			player.start();
			play_flag = true;
		} catch (MediaException e) {
			e.printStackTrace();
		}
		switchDisplayable(null, new SplashScreen(this));
	}

	public void playerUpdate(Player player1, String event, Object eventData) {
		// At end of media a new player replays the song through processPlay; other events are
		// ignored.
		if ("endOfMedia".equals(event)) {
			play_flag = false;
			processPlay();

		}

	}

	public void commandAction(Command command, Displayable displayable) {
		// Exit is tested outside the else chain, and the remaining commands are mutually
		// exclusive. Mute and Sound stop and start the player instead of changing the volume, so
		// they need a player to exist.
		if (command == cmdExit)
			exitMIDlet();
		if (command == cancelYes) {
			// Each Yes appends the same line to the shared form again.
			frmDownloading.append("Downloading Files, Please wait. ");
			frmDownloading.addCommand(cmdExit);
			frmDownloading.setCommandListener(this);
			switchDisplayable(null, frmDownloading);
		} else if (command == cmdBack) {
			switchDisplayable(null, new SplashScreen(this));
			alert.setTimeout(Alert.FOREVER);
		} else if (command == cmdMute) {
			try {
				player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		} else if (command == cmdUnmute) {
			try {
				player.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean checkPermission() {
		try {
			// Opens and closes an HTTP connection and the music folder before querying
			// permissions; any exception or error, including one from a null path, is ignored so
			// the checks below still run.
			HttpConnection con = (HttpConnection) Connector
					.open("http://www.google.com");
			con.close();
			FileConnection filecon = (FileConnection) Connector.open(
					getFullMusicPath(), Connector.READ_WRITE);
			filecon.close();
		} catch (Exception e) {
		} catch (Error e) {
		}
		// MIDlet.checkPermission returns 1 for allowed, 0 for denied and -1 for unknown. Read plus
		// write is therefore at most 2, so HTTP is always added, and the total reaches 3 only when
		// all three return 1; 1 + 1 + 0 = 2 shows the form.
		int totalPermission = checkPermission("javax.microedition.io.Connector.file.read")
				+ checkPermission("javax.microedition.io.Connector.file.write");
		if (totalPermission < 3) {
			totalPermission += checkPermission("javax.microedition.io.Connector.http");
			if (totalPermission < 3) {
				Form form = new Form("Request permissions");
				form
						.append("This app needs read/write data and Internet connection permissions to work properly."
								+ " Please exit and go to Home Screen > Menu > Applications > App.Manager > Select this app in the app list > Options > Application access"
								+ " > for each permission in the list, set it to 'Always Allowed'."
								+ " Note some phones may have different ways for doing this.");
				form.addCommand(cmdExit);
				form.setCommandListener(this);
				switchDisplayable(null, form);
				return false;
			}
		}
		return true;
	}

	public void pauseApp() {
		// Until MonetizationManager.startMainApp is set, a pause does nothing here.
		if(!MonetizationManager.startMainApp)
			return;
		pauseMainApp();
	}

	// Initializes the commands, forms and state used by the app
	public void constructorMainApp() {
		// Must run before the forms, startMIDlet, createFolder or processPlay are used, since they
		// use the alert and these commands without null checks. Setting midletPaused to false
		// makes the first startMainApp call startMIDlet.
		alert = new Alert("Error", "", null, AlertType.WARNING);
		frmDownloading = new Form("Downloading");
		midletPaused = false;
		downstr = new StringItem("", "");
		cancelYes = new Command(" Yes", Command.ITEM, 2);
		is = null;
		descIndex = -1;
		cmdBack = new Command(" Back", Command.OK, 2);
		cmdExit = new Command("Exit ", Command.ITEM, 0);
		cmdMute = new Command("Mute", Command.BACK, 2);
		cmdUnmute = new Command("Sound", Command.BACK, 2);
		beforePauseAppState = Player.UNREALIZED;
	}

	protected void startApp() {
		// Once MonetizationManager.startMainApp is true, every start goes to startMainApp. Before
		// that, only the first call builds the settings and invokes MonetizationManager, and
		// isStartInstanceRunning makes later calls return at once.
		if(MonetizationManager.startMainApp){
			startMainApp();
			return;
		}
		if(isStartInstanceRunning)
			return;
		isStartInstanceRunning=true;
		configHashTable = new Hashtable();

		configHashTable.put("confirmationAlertTitle", "Confirmation");

		configHashTable.put("showMenuHeader", "false");
		configHashTable.put("waitingTextBgColor", "8A8A8A");

		configHashTable.put("verticalSpacingAfterHeaderLogos", "10");

		configHashTable.put("canvasBgColor", "FFFFFF");

		configHashTable.put("gameOptionsLSK", "Select");
		configHashTable.put("connectionRefusedMsg",
				"You will need data connection. Please allow.");
		configHashTable.put("zoneId", "YOUR_ZONE_ID");
		configHashTable.put("waitingText", "Please wait|Please Wait");
		configHashTable.put("menuHeaderBgColor", "8A8A8A");
		configHashTable.put("footerLogoBgColor", "EA1A22");
		configHashTable.put("waitingTextFontColor", "000000");
		configHashTable.put("billingSuccessMsg",
				"Rs 30 Charged successfully. Enjoy ad free game");
		configHashTable.put("headerLogoAlignment", "left");
		configHashTable.put("confirmationAlertLSK", "Yes");
		configHashTable.put("menuOptionsAlignment", "left");
		configHashTable.put("gamePlayStatusHeader", "Game Play Status\n");
		configHashTable.put("gamePlays", "0");
		configHashTable.put("backCommandLabel", "Back");
		configHashTable.put("tbStatus",
				"Your gameplay validity expires on <expiryTime>");
		configHashTable.put("showSuggestiveTipText", "true");
		configHashTable.put("gameOptionsRSK", "Exit");
		configHashTable.put("verticalSpacingBetweenMenuOptions", "3");
		configHashTable.put("menuOptionsSelectedFontColor", "FFFFFF");
		configHashTable.put("confirmationAlertRSK", "No");
		configHashTable.put("ConnectionErrorMsg", "Connection Error");

		configHashTable.put("menuHeaderFontColor", "000000");

		configHashTable.put("subOptionsLSK", "Buy");

		configHashTable.put("verticalSpacingBetweenWaitingText", "2");

		configHashTable.put("okCommandLabel", "Ok");

		configHashTable.put("suggestiveTipText",
				"You will need data connection. Please allow.");

		configHashTable.put("suggestiveTipTextFontColor", "000000");

		configHashTable
				.put(
						"pppAndtbStatus",
						"You have <gamePlays> plays left and Your gameplay validity expires on <expiryTime>");

		configHashTable.put("pppStatus", "You have <gamePlays> plays left");

		configHashTable.put("menuOptionsFontColor", "000000");
		configHashTable.put("gameOptions",
				"Start Game|launch|My Gameplay status|gpstatus");
		configHashTable.put("verticalSpacingBetweenSuggestiveTipText", "2");
		configHashTable.put("footerLogoAlignment", "center");
		configHashTable.put("showConfirmationText", "false");

		configHashTable.put("timeoutInSeconds", "30");

		configHashTable.put("subOptionsRSK", "Continue");

		configHashTable.put("footerLogo", "true");
		configHashTable.put("headerLogo", "true");

		configHashTable.put("verticalSpacingAfterMenuHeader", "15");
		configHashTable.put("headerLogoBgColor", "EA1A22");

		configHashTable.put("timeoutErrorMsg", "Connection Timedout");

		configHashTable.put("confirmationText",
				"Are you sure you want to buy <pricepoint>?");

		configHashTable.put("adPosition", "2");
		// "start" here and "end" in exitMIDlet are the only difference between the two settings
		// tables.
		configHashTable.put("injection", "start");
		
		MonetizationManager monetizationManager = new MonetizationManager(this,
				configHashTable);
		monetizationManager.invokeApplication();
	}

}
