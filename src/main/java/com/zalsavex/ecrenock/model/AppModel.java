/*
 * Immutable holder of an app's label, package name and icon, as loaded by BaseFragment.loadApps;
 * locks are stored by the package name.
 */
package com.zalsavex.ecrenock.model;

import android.graphics.drawable.Drawable;

/** An installed app as the lists show it. */
public class AppModel {

	private final String mLabel;
	private final String mPackageName;
	private final Drawable mIcon;

	public AppModel(String label, String packageName, Drawable icon) {
		mLabel = label;
		mPackageName = packageName;
		mIcon = icon;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getApplicationPackageName() {
		return mPackageName;
	}

	public Drawable getIcon() {
		return mIcon;
	}
}
