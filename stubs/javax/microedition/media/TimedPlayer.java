// Stand-in for the handset's MP3 player, made by the stand-in Manager. It plays nothing aloud but
// keeps time as a player does: the media time runs only while STARTED, and at the end of the
// duration it stops and tells its listeners "endOfMedia". It is its own VolumeControl.
package javax.microedition.media;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

class TimedPlayer implements Player, VolumeControl {
	private final long duration;
	private final Vector listeners = new Vector();
	private int state = UNREALIZED;
	private long mediaTime;
	private long startedAt;
	private Timer timer;
	private int level = 100;

	TimedPlayer(long duration) {
		this.duration = duration;
	}

	public synchronized void realize() {
		if (state == UNREALIZED)
			state = REALIZED;
	}

	public synchronized void prefetch() {
		realize();
		if (state == REALIZED)
			state = PREFETCHED;
	}

	public synchronized void start() {
		prefetch();
		if (state != PREFETCHED)
			return;
		startedAt = System.currentTimeMillis();
		state = STARTED;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				endOfMedia();
			}
		}, (duration - mediaTime) / 1000);
	}

	public synchronized void stop() {
		if (state != STARTED)
			return;
		mediaTime = getMediaTime();
		timer.cancel();
		state = PREFETCHED;
	}

	private void endOfMedia() {
		synchronized (this) {
			if (state != STARTED)
				return;
			stop();
			mediaTime = duration;
		}
		for (int i = 0; i < listeners.size(); i++)
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA,
					new Long(duration));
	}

	public synchronized void deallocate() {
		stop();
		if (state == PREFETCHED)
			state = REALIZED;
	}

	public synchronized void close() {
		deallocate();
		state = CLOSED;
	}

	/**
	 * Ignores the requested time and returns the current one, unlike an MMAPI player, which seeks
	 * and returns the time actually set.
	 */
	public long setMediaTime(long now) {
		return getMediaTime();
	}

	public synchronized long getMediaTime() {
		if (state != STARTED)
			return mediaTime;
		return Math.min(duration, mediaTime + (System.currentTimeMillis() - startedAt) * 1000);
	}

	public synchronized int getState() {
		return state;
	}

	public long getDuration() {
		return duration;
	}

	public String getContentType() {
		return "audio/mpeg";
	}

	/**
	 * The count is ignored, so the player plays once, where an MMAPI player repeats that many
	 * times.
	 */
	public void setLoopCount(int count) {
	}

	public void addPlayerListener(PlayerListener listener) {
		listeners.addElement(listener);
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public Control getControl(String type) {
		return type.endsWith("VolumeControl") ? this : null;
	}

	public void setMute(boolean mute) {
	}

	public boolean isMuted() {
		return false;
	}

	public synchronized int setLevel(int level) {
		this.level = level;
		return level;
	}

	public synchronized int getLevel() {
		return level;
	}
}
