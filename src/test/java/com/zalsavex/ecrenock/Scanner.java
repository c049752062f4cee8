/*
 * Stands in for the user on a scan screen and for the device's media: it gives each of the app's
 * sounds a 250 ms length so ShadowMediaPlayer can play them, keeps the shadow of every player
 * created, and drives the main looper while a scan runs on its own thread. Call registerSounds
 * before building the activity.
 */
package com.zalsavex.ecrenock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives a lock screen's fake scanner as a user does. */
final class Scanner {

	/**
	 * Static and shared across tests; registerSounds clears it, so each test must call it before
	 * any player is made.
	 */
	private static final List<ShadowMediaPlayer> players = new ArrayList<>();

	/** The app's sounds, 250 ms each, as a device would have them. */
	static void registerSounds() {
		players.clear();
		// Only players created after this call are tracked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		for (int sound : new int[] {R.raw.scanner, R.raw.clap, R.raw.fail, R.raw.sound_alarm}) {
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://com.zalsavex.ecrenock/" + sound),
					new ShadowMediaPlayer.MediaInfo(250, 0));
		}
	}

	/**
	 * Long-presses the thumb, presses a volume key if asked, and waits until the scan shows its
	 * result on the light (three seconds after its thread has posted to the main thread).
	 */
	static ImageView scan(Activity activity, boolean volumeKey) {
		ImageView thumb = press(activity, volumeKey);
		ImageView light = activity.findViewById(R.id.light_off);
		// Advances looper time 10 ms at a time, up to 4 seconds, until the light no longer shows
		// light_off; a scan that never shows a result just returns at the limit.
		for (int i = 0; i < 400 && lightOf(light) == R.drawable.light_off; i++) {
			idle(10);
		}
		return thumb;
	}

	/** Starts a scan: returns once its thread has posted to the main thread. */
	static ImageView press(Activity activity, boolean volumeKey) {
		ImageView thumb = activity.findViewById(R.id.imageView_finger);
		thumb.performLongClick();
		if (volumeKey) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		}
		// Waits in real time, up to about 2 seconds, running one main-thread task at a time,
		// because the scan's thread is not driven by the looper; a disabled thumb ends the wait.
		for (int i = 0; i < 2000 && thumb.isEnabled(); i++) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		return thumb;
	}

	/** Counts the sounds whose players have not been released. */
	static int unreleasedSounds() {
		int count = 0;
		for (ShadowMediaPlayer player : players) {
			// Players never given a data source are skipped, and END is the state after release,
			// so only live sounds count.
			if (player.getDataSource() != null && player.getState() != ShadowMediaPlayer.State.END) {
				count++;
			}
		}
		return count;
	}

	/** Makes the players made so far throw on use in a wrong state, as a device's do. */
	static void strictPlayers() {
		for (ShadowMediaPlayer player : players) {
			// Affects only players already in the list; players created afterwards keep the
			// default behaviour.
			player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		}
	}

	static int lightOf(ImageView light) {
		// Gives the resource id the drawable was made from, so the light's state can be compared
		// with R.drawable ids.
		return shadowOf(light.getDrawable()).getCreatedFromResId();
	}

	static void idle(long millis) {
		// Advances the fake clock, running every main-thread task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
