/*
 * Shows an image slideshow that follows the playback position and a chosen language. The
 * constructor starts a background thread running run. That loop never ends: while play_flag is set
 * it reads the player's media time, maps the whole seconds to an image index from 0 to 23, builds
 * filename from the language letter and the index, and requests a repaint. paint draws a
 * background chosen by width, then loads the named PNG from file storage under
 * MP3Player.fullMusicPath and draws it with Help and Exit labels, showing an alert if reading
 * fails. The two threads share state only through fields such as filename, imgIndex and language,
 * while keyPressed changes language or moves to other screens.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas implements Runnable 
{
	private MP3Player mp3Player;
	Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	Image image;
	static int imgIndex=0;
	/**
	 * Holds 1, 2 or 3, set by the number keys, and run maps it to the letter in lang.
	 */
	static int language=1;
	static String lang="h";
	/**
	 * Stays 0 until a number key from 1 to 5 is handled; after that it holds only KEY_NUM1 to
	 * KEY_NUM5, which the stepping keys rely on.
	 */
	int lastKeyCode=0;
	/**
	 * Kept between loop passes, so when play_flag is false the last time read still picks the
	 * image.
	 */
	long timeInSeconds = 0;
	static String filename="image_h0.png";
	String tmpfilename="";
	private Alert alert = new Alert("Error", "", null, AlertType.WARNING);
	
    public SplashScreen(MP3Player mp3Player)
    {	
        this.mp3Player = mp3Player;
        setFullScreenMode(true);
        // The slideshow loop starts as soon as the screen is built.
        new Thread(this).start();
    }
    
    protected void paint(Graphics g)
    {
    	g.setColor(253, 153, 93); // bg colour
    	System.out.println("In Paint");
    	FileConnection filecon = null;
    	InputStream is = null;
        g.fillRect(0, 0, getWidth(), getHeight());
    	try          
        {
    			// Widths up to 290 use bg_240; the else-if holds whenever the first test fails.
    			if (getWidth() <= 290)
            		g.drawImage(mp3Player.getImage("bg_240"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            	else if (getWidth() > 290)
            		g.drawImage(mp3Player.getImage("bg_320"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    			String path = MP3Player.fullMusicPath+filename;
    			// Each paint reopens and decodes the current file, so a new filename from run
    			// shows on the next repaint.
    			filecon = (FileConnection) Connector.open(path);
    			is = filecon.openInputStream();
    			image = Image.createImage(is);
    			g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            	g.setColor(0,0,0);
            	g.setFont(fontMedium);
            	// These labels match keyPressed: -6 or -10 opens help and -7 exits.
            	g.drawString("  Help", 5, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("Exit  ", this.getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
           // On success the stream and connection are closed here; after an IOException the catch
           // below closes them.
           if(filecon.isOpen()==true)
           {
            	image=null;
            	is.close();
            	filecon.close();
            	filecon=null;
            }
           System.gc();
        }
    	catch (IOException ex)
        {
           try
           {
            	if (is != null)
            		is.close();
            	if (filecon != null)
            		filecon.close();
           }
           catch (IOException closeEx)
           {
           }
           // The message carries imgIndex to show which image failed.
           alert.setString(imgIndex + " Error Resuming the Player. Error message: " + ex.getMessage());
           mp3Player.switchDisplayable(alert, null);
        } 
        tmpfilename=filename;
    }

	public void run() 
	{
		// Pick the image for the current playback position
		while(true)
		{
			if(MP3Player.play_flag==true)
			{
				timeInSeconds=0;
				// getMediaTime returns microseconds, so 45,300,000 becomes 45 seconds, which falls
				// in 32 to 61 and gives index 2.
				timeInSeconds =  MP3Player.player.getMediaTime() / 1000000L;
			}
			// At 620 seconds or more play_flag is cleared, so the time is no longer read and stays
			// at 620 or above, which keeps index 0 on every later pass.
			if((timeInSeconds>=0 && timeInSeconds <=4) || timeInSeconds  >= 620)
			{
					imgIndex=0;
					if(timeInSeconds  >= 620)
					{
						MP3Player.play_flag=false;
					}
			}
			else if(timeInSeconds >=5 && timeInSeconds  <=31 )
			{
				// The windows are inclusive and each starts one past the last end, so every value
				// from 0 to 619 matches one branch; a negative time matches none and leaves
				// imgIndex as it was.
				imgIndex=1;
			}
			else if(timeInSeconds >=32 && timeInSeconds  <=61)
			{
				imgIndex=2;
			}
			else if(timeInSeconds >=62 && timeInSeconds  <=90)
			{
				imgIndex=3;
			}
			else if(timeInSeconds >=91 && timeInSeconds  <=112)
			{
				imgIndex=4;
			}
			else if(timeInSeconds >=113 && timeInSeconds  <=139)
			{
				imgIndex=5;
			}
			else if(timeInSeconds >=140 && timeInSeconds  <=161)
			{
				imgIndex=6;
			}
			else if(timeInSeconds >=162 && timeInSeconds  <=187)
			{
				imgIndex=7;
			}
			else if(timeInSeconds >=188 && timeInSeconds <=211)
			{
				imgIndex=8;
			}
			else if(timeInSeconds >=212 && timeInSeconds  <=238)
			{
				imgIndex=9;
			}
			else if(timeInSeconds >=239 && timeInSeconds  <=261)
			{
				imgIndex=10;
			}
			else if(timeInSeconds >=262 && timeInSeconds  <=286)
			{
				imgIndex=11;
			}
			else if(timeInSeconds >=287 && timeInSeconds  <=309)
			{
				imgIndex=12;
			}
			else if(timeInSeconds >=310 && timeInSeconds  <=336)
			{
				imgIndex=13;
			}
			else if(timeInSeconds >=337 && timeInSeconds <=358)
			{
				imgIndex=14;
			}
			else if(timeInSeconds >=359 && timeInSeconds  <=386)
			{
				imgIndex=15;
			}
			else if(timeInSeconds >=387 && timeInSeconds  <=408)
			{
				imgIndex=16;
			}
			else if(timeInSeconds >=409 && timeInSeconds  <=434)
			{
				imgIndex=17;
			}
			else if(timeInSeconds >=435 && timeInSeconds <=457)
			{
				imgIndex=18;
			}
			else if(timeInSeconds >=458 && timeInSeconds <=485)
			{
				imgIndex=19;
			}
			else if(timeInSeconds >=486 && timeInSeconds <=505)
			{
				imgIndex=20;
			}
			else if(timeInSeconds >=506 && timeInSeconds  <=534)
			{
				imgIndex=21;
			}
			else if(timeInSeconds >=535 && timeInSeconds <=590)
			{
				imgIndex=22;
			}
			else if(timeInSeconds  >= 591)
			{
				// Only 591 to 619 reach this branch, because 620 and up were taken first.
				imgIndex=23;
			}

			// Index 0 always uses "h" whatever the language; with language 2 and index 5 the file
			// is image_g5.png.
			if(language==1 || imgIndex==0)
				lang="h";
			else if(language==2)
				lang="g";
			else if(language==3)
				lang="e";
			
			try 
			{
				filename="image_"+lang+imgIndex+".png";
				// repaint only queues a paint request; the loop never pauses, so it runs again
				// right away.
				repaint();
                } 
			catch (Exception ex) 
			{
                alert.setString(imgIndex + " Error Resuming the Player. Error message: " + ex.getMessage());
                mp3Player.switchDisplayable(alert, null);
            }
		} 
	}
	
	protected void keyPressed(int keycode)
    {
        System.out.println(keycode);
      	
      	if (keycode == Canvas.KEY_NUM1)
      	{
            language=1;
            lastKeyCode=keycode;
        }
      	
        else if (keycode == Canvas.KEY_NUM2)
        {
            lastKeyCode=keycode;
            language=2;
        }
      	
        else if (keycode == Canvas.KEY_NUM3)
        {
            lastKeyCode=keycode;
            language=3;
        }
      	
        else if (keycode == Canvas.KEY_NUM4)
        {
            lastKeyCode=keycode;
            // Key 4 opens the help screen and key 5 the form from getFrmAbout, with lastKeyCode
            // recorded so the stepping keys can continue from it.
            mp3Player.getDisplay().setCurrent(mp3Player.getHelp());
        }
      	
        else if (keycode == Canvas.KEY_NUM5)
        {
            lastKeyCode=keycode;
            mp3Player.getDisplay().setCurrent(mp3Player.getFrmAbout());
        }
      	
        // step back through the number-key options 1..5
        else if (keycode == -3)
        {
            // KEY_NUM1 to KEY_NUM5 are the number keys 1 to 5; stepping below KEY_NUM1 wraps to
            // KEY_NUM5, and with no earlier key it starts at KEY_NUM1.
            if(lastKeyCode!=0)
            {
            	lastKeyCode=lastKeyCode-1;
            	if(lastKeyCode < Canvas.KEY_NUM1)
            		lastKeyCode=Canvas.KEY_NUM5;
            	// The recursive call runs the branch for the chosen number key, which stores it
            	// again in lastKeyCode; stepping back from KEY_NUM3 sets language 2.
            	keyPressed(lastKeyCode);
            }
            else
            	keyPressed(Canvas.KEY_NUM1);
        } 
      	
        // step forward through the number-key options 1..5
        else if (keycode == -4)
        {
            if(lastKeyCode!=0)
            {
            	// Stepping forward from KEY_NUM4 gives KEY_NUM5, which opens the about form.
            	lastKeyCode=lastKeyCode+1;
            	if(lastKeyCode > Canvas.KEY_NUM5)
            		lastKeyCode=Canvas.KEY_NUM1;
            	keyPressed(lastKeyCode);
            }
            else
            	keyPressed(Canvas.KEY_NUM1);
        }
      	
        else if (keycode == -7)
        {
            mp3Player.exitMIDlet();
        } 
      	
        else if (keycode == -6 || keycode == -10)
        {
            // This opens the same help screen as key 4 but leaves lastKeyCode unchanged.
            mp3Player.getDisplay().setCurrent(mp3Player.getHelp());
        }
    }
	
}
