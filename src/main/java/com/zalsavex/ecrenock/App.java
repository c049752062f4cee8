/*
 * Runs Preferences.init when the process starts, so Preferences.prefs() is set before any activity
 * or service reads it.
 */
package com.zalsavex.ecrenock;

import android.app.Application;

/** Hands {@link Preferences} the application context when the process starts. */
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Preferences.init(this);
	}
}
