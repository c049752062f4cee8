/*
 * Polls on the main thread about once a second. Each tick reads the last app moved to the
 * foreground from usage events and, only when that differs from the app seen on the previous tick,
 * decides whether to open MainActivity as the unlock screen. A locked app is let through when it
 * is the granted app, when an unlock screen is already marked open for it, or before its relock
 * time.
 */
package com.zalsavex.ecrenock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zalsavex.ecrenock.Preferences;
import com.zalsavex.ecrenock.activities.MainActivity;

/**
 * About once a second reads the app in the foreground, and opens the unlock screen when a locked
 * app comes up.
 */
public class LockService extends Service {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mLastApp;
	private final Runnable mCheck = new Runnable() {
		@Override
		public void run() {
			checkForegroundApp();
			// Rescheduled only after a check finishes, so checks never overlap; an exception in a
			// check ends the chain.
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first keeps repeated start commands from running two chains of checks.
		mHandler.removeCallbacks(mCheck);
		mHandler.post(mCheck);
		// Asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mCheck);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void checkForegroundApp() {
		String app = foregroundApp();
		// Nothing happens while the same app stays in front, so a locked app triggers the screen
		// only when it arrives, not every second. A minute with no foreground event gives null and
		// leaves mLastApp unchanged.
		if (app == null || app.equals(mLastApp)) {
			return;
		}
		Preferences prefs = Preferences.prefs();
		// Leaving a granted app for another app ends its grant.
		if (mLastApp != null && mLastApp.equals(prefs.getGrantApp())) {
			prefs.setGrantApp("");
		}
		mLastApp = app;
		if (prefs.getLockedApp().contains(app) && !app.equals(prefs.getGrantApp())
				&& !prefs.isAppOpen(app) && System.currentTimeMillis() >= prefs.getRelockTimeApp(app)) {
			// Marked before the screen starts, so later ticks cannot open a second one; UnlockTest
			// shows a passed scan clears the mark.
			prefs.setAppOpen(app, true);
			// NEW_TASK is required when starting an activity from a service context.
			startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("packname", app).putExtra("setting", 0));
		}
	}

	/** The package of the last app moved to the foreground in the past minute, or null. */
	private String foregroundApp() {
		UsageStatsManager usage = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		// Looks back 60 seconds from now.
		UsageEvents events = usage.queryEvents(now - 60 * 1000, now);
		UsageEvents.Event event = new UsageEvents.Event();
		String app = null;
		while (events.hasNextEvent()) {
			events.getNextEvent(event);
			// Keeps overwriting, so the last foreground event in the window wins.
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
				app = event.getPackageName();
			}
		}
		return app;
	}
}
