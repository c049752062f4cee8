/*
 * Writes into the same ecrenock preferences file that Preferences uses, so the
 * cancel_uninstallation flag set here sits beside its keys.
 */
package com.zalsavex.ecrenock.model;

import android.content.Context;
import android.content.SharedPreferences;

/** Flags that the lock screens set, kept in the app's SharedPreferences. */
public class SharedPrefs {

	private final SharedPreferences mPrefs;

	public SharedPrefs(Context context) {
		mPrefs = context.getSharedPreferences("ecrenock", Context.MODE_PRIVATE);
	}

	public void setCancelUninstallation(boolean cancel) {
		mPrefs.edit().putBoolean("cancel_uninstallation", cancel).apply();
	}
}
