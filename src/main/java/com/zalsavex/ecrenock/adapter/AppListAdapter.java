/*
 * Backs a list of installed apps in which locked apps, those whose package name is found in the
 * locked-app value from Preferences, come first. setData keeps the full list in datas and refills
 * the adapter through the overridden addAll. filter rebuilds the adapter from datas by a
 * case-insensitive label match and keeps the locked-first order. getView repeats the same locked
 * check to show one of two lock-status icons.
 */
package com.zalsavex.ecrenock.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.ecrenock.Preferences;
import com.zalsavex.ecrenock.R;
import com.zalsavex.ecrenock.model.AppModel;

import java.util.ArrayList;
import java.util.Collection;

public class AppListAdapter extends ArrayAdapter<AppModel> {

	private final LayoutInflater mInflater;
	/**
	 * The full unfiltered list; filter always rebuilds from it rather than from what is currently
	 * shown.
	 */
	private ArrayList<AppModel> datas;

	public AppListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_2);
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<AppModel> data) {

	
		this.datas = data;
		clear();
		if (data != null) {
			addAll(data);
		}
	}

	// Locked apps are listed first, then the rest
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void addAll(
			Collection<? extends AppModel> collection) {
		// Two passes keep each group in its input order, e.g. [A, B locked, C] becomes [B, A, C].
		for (AppModel appEntry : collection) {
			if (Preferences.prefs().getLockedApp()
					.contains(appEntry.getApplicationPackageName())) {
				super.add(appEntry);
			}

		}
		for (AppModel appEntry : collection) {
			if (!(Preferences.prefs().getLockedApp()
					.contains(appEntry.getApplicationPackageName()))) {
				super.add(appEntry);
			}

		}
	}

	@Override
	@SuppressLint("WrongViewCast")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.inf_app_list, parent, false);
		} else {
			view = convertView;
		}

		final AppModel item = getItem(position);
		ImageView imgIcon = (ImageView) view
				.findViewById(R.id.app_list_inflator_iv_appIcon);
		TextView txtTitle = (TextView) view
				.findViewById(R.id.app_list_inflator_tv_title);
		TextView txtDescription = (TextView) view
				.findViewById(R.id.app_list_inflator_tv_description);

		ImageView ivStatuson = (ImageView) view
				.findViewById(R.id.app_list_inflator_iv_lockstatus_on);
		ImageView ivStatusoff = (ImageView) view
				.findViewById(R.id.app_list_inflator_iv_lockstatus_off);

	
		
		// If the icon can't be allocated, the error is printed and a recycled row keeps its
		// previous icon.
		try {
			imgIcon.setImageDrawable(item.getIcon());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		txtTitle.setText(item.getLabel());
		txtDescription.setVisibility(View.GONE);

		if (!(Preferences.prefs().getLockedApp()
				.contains(item.getApplicationPackageName()))) {
			ivStatusoff.setVisibility(View.VISIBLE);
			ivStatuson.setVisibility(View.INVISIBLE);

		} else {
			ivStatuson.setVisibility(View.VISIBLE);
			ivStatusoff.setVisibility(View.INVISIBLE);
		}
		return view;

	}

	public void filter(String charText) {

		// Does nothing before setData gives a non-null list; charText must not be null.
		if (datas != null) {
			charText = charText.toLowerCase().trim();
			clear();

			ArrayList<AppModel> temp = new ArrayList<AppModel>();
			// Blank or whitespace-only text restores the full list. Otherwise, "cam" keeps both
			// "Camera" and "My Camera".
			if (charText.length() == 0) {
				addAll(datas);
			} else {

				if (datas != null && datas.size() > 0) {
					for (AppModel appModel : datas) {

						if (appModel.getLabel().toLowerCase()
								.contains(charText)) {
							temp.add(appModel);
						}
					}
				}

				if (temp != null) {
					addAll(temp);
				}

			}
		}
	}
}
