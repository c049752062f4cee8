/*
 * Wraps one SharedPreferences file, named ecrenock, behind a process-wide instance that App
 * creates through init; prefs() returns null until then. Setters write with apply(), so later
 * getters in this process see the value at once while the disk write happens in the background.
 * Per-app values use keys made of a prefix plus the package name, such as open_ or relock_.
 */
package com.zalsavex.ecrenock;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's saved state, kept in SharedPreferences so that it survives a restart. {@link App}
 * hands it the application context when the process starts.
 */
public class Preferences {

	/**
	 * Set once per process by init; every call to prefs() shares it.
	 */
	private static Preferences sPrefs;
	private final SharedPreferences mPrefs;

	private Preferences(Context context) {
		mPrefs = context.getSharedPreferences("ecrenock", Context.MODE_PRIVATE);
	}

	static void init(Context context) {
		sPrefs = new Preferences(context);
	}

	public static Preferences prefs() {
		return sPrefs;
	}

	/** Package names of the locked apps. */
	public Set<String> getLockedApp() {
		// Copies the stored set, because the set SharedPreferences returns must not be modified;
		// callers may edit the copy and pass it back to setLockedApp.
		return new HashSet<String>(mPrefs.getStringSet("locked_app", new HashSet<String>()));
	}

	public void setLockedApp(Set<String> packages) {
		mPrefs.edit().putStringSet("locked_app", packages).apply();
	}

	/** Time-locked package names, each followed by ";". */
	public String getTimeLockApp() {
		// Gives an empty string when nothing has been stored.
		return mPrefs.getString("time_lock_app", "");
	}

	public void setTimeLockApp(String packages) {
		mPrefs.edit().putString("time_lock_app", packages).apply();
	}

	public String getAddTimeLockApp() {
		return mPrefs.getString("add_time_lock_app", "");
	}

	/**
	 * Stores the list, which is the stored one with a package appended, and that package's lock
	 * times as "startHour:startMinute-endHour:endMinute".
	 */
	public void setAddTimeLockApp(String packages, int startHour, int startMinute, int endHour,
			int endMinute) {
		// Takes the stored list to be a prefix of packages: with "" stored and packages
		// "com.example.beta", added is "com.example.beta", and 9,30,10,15 is stored under
		// time_lock_com.example.beta as "9:30-10:15". Minutes are not zero-padded, so 9:05 is
		// stored as "9:5". If packages is shorter than the stored list, substring throws.
		String added = packages.substring(getAddTimeLockApp().length());
		mPrefs.edit().putString("add_time_lock_app", packages)
				.putString("time_lock_" + added,
						startHour + ":" + startMinute + "-" + endHour + ":" + endMinute)
				.apply();
	}

	/** The app last unlocked on the lock screen, open until the user leaves it. */
	public String getGrantApp() {
		return mPrefs.getString("grant_app", "");
	}

	public void setGrantApp(String packageName) {
		mPrefs.edit().putString("grant_app", packageName).apply();
	}

	public void setSettingApp(String packageName) {
		mPrefs.edit().putString("setting_app", packageName).apply();
	}

	public void setStoreApp(String packageName) {
		mPrefs.edit().putString("store_app", packageName).apply();
	}

	public void setInstallApp(String packageName) {
		mPrefs.edit().putString("install_app", packageName).apply();
	}

	public void setUninstallApp(String packageName) {
		mPrefs.edit().putString("uninstall_app", packageName).apply();
	}

	/** Whether a lock screen is open for the app. */
	public boolean isAppOpen(String packageName) {
		// False for an app that has never been marked.
		return mPrefs.getBoolean("open_" + packageName, false);
	}

	public void setAppOpen(String packageName, boolean open) {
		mPrefs.edit().putBoolean("open_" + packageName, open).apply();
	}

	/** Milliseconds before an unlocked app locks again; -1 means no delay. */
	public int getDelayTime() {
		// Gives -1 when the key has never been written.
		return mPrefs.getInt("delay_time", -1);
	}

	public long getRelockTimeApp(String packageName) {
		// Defaults to 0, so an app that was never given a relock time passes the service's
		// currentTimeMillis check at once.
		return mPrefs.getLong("relock_" + packageName, 0);
	}

	public void setRelockTimeApp(String packageName, long time) {
		mPrefs.edit().putLong("relock_" + packageName, time).apply();
	}
}
