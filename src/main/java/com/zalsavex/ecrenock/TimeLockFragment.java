/*
 * Shows the launcher apps in a bare ListView whose SelectappListAdapter handles choosing and
 * storing time locks; the apps are reloaded every time the view is created.
 */
package com.zalsavex.ecrenock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalsavex.ecrenock.adapter.SelectappListAdapter;

/** The apps that can be given a time lock; the adapter pops this screen once a lock is set. */
public class TimeLockFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		// The adapter gets the activity so it can show pickers and toasts and leave this screen.
		list.setAdapter(new SelectappListAdapter(getActivity(), loadApps()));
		return list;
	}
}
