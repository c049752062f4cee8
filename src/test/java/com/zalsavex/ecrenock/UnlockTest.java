/*
 * Tests MainActivity as the unlock screen for com.example.locked, each opened with the packname
 * extra and usually a setting extra, then passed or failed with Scanner. A pass with setting 0
 * stores the grant, clears the open mark and reports RESULT_OK both as the activity result and to
 * a ResultReceiver. Setting 4 with a delay stores the uninstall key, the cancel flag and a relock
 * time instead of a grant. The create-pattern action, a pause mid-scan and three failures are
 * covered too.
 */
package com.zalsavex.ecrenock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.zalsavex.ecrenock.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The unlock screen that the lock service opens for a locked app. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

	private static final String APP = "com.example.locked";

	@Before
	public void setUp() {
		Scanner.registerSounds();
	}

	@Test
	public void passedScanGrantsTheAppAndFinishesOk() {
		// Marks the app open as the service would, so the pass can be seen clearing it.
		Preferences.prefs().setAppOpen(APP, true);
		// An array lets the anonymous receiver write back its result.
		final int[] received = {0};
		// With a null handler, the result is delivered on the sending thread, so it is set by the
		// time the asserts run.
		ResultReceiver receiver = new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				received[0] = resultCode;
			}
		};
		MainActivity screen = open(new Intent().putExtra("setting", 0)
				.putExtra(MainActivity.EXTRA_RESULT_RECEIVER, receiver));
		Scanner.scan(screen, true);
		Scanner.idle(300);
		assertEquals(APP, Preferences.prefs().getGrantApp());
		assertFalse(Preferences.prefs().isAppOpen(APP));
		// No delay_time is stored, so no relock time is set and it stays at its default of 0.
		assertEquals(0, Preferences.prefs().getRelockTimeApp(APP));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(Activity.RESULT_OK, received[0]);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void uninstallSettingWithADelayStoresItsGrantAndRelockTime() {
		// Writes the raw key that Preferences.getDelayTime reads; commit stores it before the
		// screen is opened.
		saved().edit().putInt("delay_time", 60000).commit();
		// Taken before the scan, so the relock time must be at least 60000 ms after it.
		long before = System.currentTimeMillis();
		MainActivity screen = open(new Intent().putExtra("setting", 4));
		Scanner.scan(screen, true);
		Scanner.idle(300);
		assertEquals(APP, saved().getString("uninstall_app", null));
		assertTrue(saved().getBoolean("cancel_uninstallation", false));
		assertTrue(Preferences.prefs().getRelockTimeApp(APP) >= before + 60000);
		// This setting stores no grant.
		assertEquals("", Preferences.prefs().getGrantApp());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void createPatternActionFinishesOkOnAPassedScan() {
		// Opened by action with no setting extra.
		MainActivity screen = open(new Intent(MainActivity.ACTION_CREATE_PATTERN));
		Scanner.scan(screen, true);
		Scanner.idle(300);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void scanPausedMidwayStillPasses() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("setting", 0).putExtra("packname", APP)).setup();
		// press only starts the scan, so the pause falls while the scan's thread is still running.
		Scanner.press(screen.get(), true);
		// Made strict after the players exist, so pausing and resuming must not misuse a sound
		// player.
		Scanner.strictPlayers();
		screen.pause().resume();
		// 3300 ms covers the three seconds before the result shows plus the sound that follows.
		Scanner.idle(3300);
		assertEquals(APP, Preferences.prefs().getGrantApp());
	}

	@Test
	public void failedScansGrantNothingAndTheirLockoutReleasesItsSounds() {
		MainActivity screen = open(new Intent().putExtra("setting", 0));
		for (int i = 0; i < 3; i++) {
			Scanner.scan(screen, false);
			Scanner.idle(300);
		}
		// Waits out the ten-second lockout that the third failure starts.
		Scanner.idle(10000);
		assertEquals("", Preferences.prefs().getGrantApp());
		// Failed scans leave the screen open.
		assertFalse(screen.isFinishing());
		assertEquals(0, Scanner.unreleasedSounds());
	}

	private static MainActivity open(Intent intent) {
		// Adds the locked app's package to every intent these tests open.
		return Robolectric.buildActivity(MainActivity.class, intent.putExtra("packname", APP))
				.setup().get();
	}

	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ecrenock",
				Context.MODE_PRIVATE);
	}
}
