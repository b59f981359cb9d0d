/*
 * Shows a full-screen splash image on a filled background, choosing which image by screen width,
 * and leaves it on a key press, a pointer press, or three seconds after the canvas is shown.
 * Leaving always goes through dismiss. It cancels the shared timer, then either starts the
 * download form on a new thread when media files are missing or starts playback directly. The
 * CountDown task holds the canvas and calls the same dismiss method.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MusicCanvas extends Canvas {
	private MP3Player mp3Player;
    private Timer timer = new Timer();

    
	public MusicCanvas(MP3Player mp3Player) {
		this.mp3Player = mp3Player;
        setFullScreenMode(true);
	}

	protected void keyPressed(int keyCode){
        dismiss();
    }
	protected void paint(Graphics g) {
		g.setColor(255, 232, 156); // bg colour
        g.fillRect(0, 0, getWidth(), getHeight());
        
        //Checking screen resolution and set corresponding image
        g.setColor(255, 232, 156); // bg colour
		// Widths below 150 get the 128x160 image; a width of 176 fails this test and passes the
		// next one, so it gets the 208x208 image.
		if(getWidth()<150)
		{
			g.drawImage(mp3Player.getImage("Splash Screen_128x160"), 
	        		getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		else if(getWidth()<220)
		{
			g.drawImage(mp3Player.getImage("Splash Screen_208x208"), 
	        		getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		else if(getWidth()<290)
		{
			g.drawImage(mp3Player.getImage("Splash Screen_240x320"), 
	        		getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		else if(getWidth()>=290)
		{
			// Only the widest branch, 290 and up, clears this shared flag.
			MP3Player.screen_flag= false;
			g.drawImage(mp3Player.getImage("Splash Screen_320x480"), 
	        		getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
	
	protected void pointerPressed(int x, int y){
        dismiss();
    }
	
	protected void showNotify(){
        try {
            // Timer.schedule throws IllegalStateException once dismiss has cancelled the timer, so
            // showing the canvas again schedules no second countdown.
            timer.schedule(new CountDown(this), 3000L);
        } catch (java.lang.IllegalStateException ex) {
        	ex.getMessage();
        }
    }
	
	private void dismiss(){
        // Cancelling stops a pending countdown, so a key press before the three seconds are up
        // does not lead to a second dismiss.
        timer.cancel();
        if(mp3Player.hasAllMediaFiles() == false)
        {
        	// The download form runs on its own thread so the key, pointer or timer thread that
        	// called dismiss returns at once.
        	new Thread(new Runnable() {
				public void run() {
					mp3Player.downloadingform();
				}
            }).start();
        }
        else
        {
        	mp3Player.processPlay();
        }
    }
	
    private static class CountDown extends TimerTask{

        final MusicCanvas musicCanvas;

        private CountDown(MusicCanvas musicCanvas) {
            this.musicCanvas = musicCanvas;
        }

        public void run(){
            musicCanvas.dismiss();
        }
    }
}
