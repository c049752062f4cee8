package com.zalsavex.ecrenock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Drives a lock screen's fake scanner as a user does. */
final class Scanner {

	/** The app's sounds, 250 ms each, as a device would have them. */
	static void registerSounds() {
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
		ImageView thumb = activity.findViewById(R.id.imageView_finger);
		ImageView light = activity.findViewById(R.id.light_off);
		thumb.performLongClick();
		if (volumeKey) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		}
		// the scan starts once its thread has posted to the main thread
		for (int i = 0; i < 2000 && thumb.isEnabled(); i++) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < 400 && lightOf(light) == R.drawable.light_off; i++) {
			idle(10);
		}
		return thumb;
	}

	static int lightOf(ImageView light) {
		return shadowOf(light.getDrawable()).getCreatedFromResId();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
