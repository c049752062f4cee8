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

/** Job 6: the unlock screen that the lock service opens for a locked app. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

	private static final String APP = "com.example.locked";

	@Before
	public void setUp() {
		Scanner.registerSounds();
	}

	@Test
	public void passedScanGrantsTheAppAndFinishesOk() {
		Preferences.prefs().setAppOpen(APP, true);
		final int[] received = {0};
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
		assertEquals(0, Preferences.prefs().getRelockTimeApp(APP));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(Activity.RESULT_OK, received[0]);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void uninstallSettingWithADelayStoresItsGrantAndRelockTime() {
		saved().edit().putInt("delay_time", 60000).commit();
		long before = System.currentTimeMillis();
		MainActivity screen = open(new Intent().putExtra("setting", 4));
		Scanner.scan(screen, true);
		Scanner.idle(300);
		assertEquals(APP, saved().getString("uninstall_app", null));
		assertTrue(saved().getBoolean("cancel_uninstallation", false));
		assertTrue(Preferences.prefs().getRelockTimeApp(APP) >= before + 60000);
		assertEquals("", Preferences.prefs().getGrantApp());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void failedScanGrantsNothing() {
		MainActivity screen = open(new Intent().putExtra("setting", 0));
		Scanner.scan(screen, false);
		Scanner.idle(300);
		assertEquals("", Preferences.prefs().getGrantApp());
		assertFalse(screen.isFinishing());
	}

	private static MainActivity open(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent.putExtra("packname", APP))
				.setup().get();
	}

	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ecrenock",
				Context.MODE_PRIVATE);
	}
}
