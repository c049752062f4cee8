/*
 * Follows one locked app through a whole cycle: the main screen opened with isService starts
 * LockService, fake usage events bring apps to the front, the service opens the unlock screen, a
 * scan passes it, and the grant lasts only until the user switches to another app.
 */
package com.zalsavex.ecrenock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import com.zalsavex.ecrenock.activities.MainActivity;
import com.zalsavex.ecrenock.activities.MainActivityNew;
import com.zalsavex.ecrenock.service.LockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;

/** The lock service that the main screen starts. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Events start 30 seconds back and advance one second each, so they stay in order and inside
	 * the service's one-minute window.
	 */
	private long lastEvent = System.currentTimeMillis() - 30000;

	@Test
	public void lockedAppInForegroundOpensUnlockScreenUntilGranted() {
		Preferences.prefs().setLockedApp(new HashSet<String>(Collections.singleton("com.example.locked")));
		MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class,
				new Intent().putExtra("isService", true)).setup().get();
		// Starts the service from the intent the activity actually sent, rather than from one
		// built here.
		Intent service = shadowOf(main).getNextStartedService();
		// startCommand posts the first foreground check.
		Robolectric.buildService(LockService.class, service).create().startCommand(0, 1);

		foreground("com.example.open");
		// An app that is not locked starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		foreground("com.example.locked");
		Intent unlock = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), unlock.getComponent().getClassName());
		assertEquals("com.example.locked", unlock.getStringExtra("packname"));
		assertEquals(0, unlock.getIntExtra("setting", -1));

		// the unlock screen comes up and passes
		foreground(app.getPackageName());
		Scanner.registerSounds();
		MainActivity screen = Robolectric.buildActivity(MainActivity.class, unlock).setup().get();
		// true presses the volume key, which makes the scan pass.
		Scanner.scan(screen, true);
		// 300 ms lets the 250 ms success sound end before the screen finishes.
		Scanner.idle(300);
		foreground("com.example.locked");
		// The granted app comes back without a new unlock screen.
		assertNull(shadowOf(app).getNextStartedActivity());

		// leaving it for another app ends the grant
		foreground("com.example.open");
		foreground("com.example.locked");
		// A new screen opens because the grant was cleared, the passed scan had cleared the open
		// mark, and no relock time was set.
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Brings the app to the foreground and lets the service check. */
	private void foreground(String packageName) {
		UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		shadowOf(usage).addEvent(packageName, lastEvent += 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
		// One second of looper time lets the one-second check loop run at least once.
		Scanner.idle(1000);
	}
}
