/*
 * Builds the app list that both list screens show, from the launcher activities the package
 * manager reports, and offers a one-argument debug log under a fixed tag.
 */
package com.zalsavex.ecrenock;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zalsavex.ecrenock.model.AppModel;

import java.util.ArrayList;

/** Base of the app-list screens. */
public class BaseFragment extends Fragment {

	/** The launchable installed apps. */
	protected ArrayList<AppModel> loadApps() {
		// Needs an attached activity, which holds when this is called from onCreateView.
		PackageManager pm = getActivity().getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ArrayList<AppModel> apps = new ArrayList<AppModel>();
		// Adds one entry per launcher activity, so an app with two launcher activities appears
		// twice under the same package name.
		for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
			apps.add(new AppModel(info.loadLabel(pm).toString(), info.activityInfo.packageName,
					info.loadIcon(pm)));
		}
		return apps;
	}

	public static class Log {

		public static void d(String message) {
			android.util.Log.d("ecrenock", message);
		}
	}
}
