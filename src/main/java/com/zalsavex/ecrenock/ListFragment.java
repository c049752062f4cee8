/*
 * Builds the lock-list screen in code: a search field above a list, both backed by one
 * AppListAdapter loaded once with the launcher apps. Each text change filters the adapter. A tap
 * flips that package in the stored locked set and then re-applies the current search, so the rows
 * are rebuilt with the new lock state.
 */
package com.zalsavex.ecrenock;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalsavex.ecrenock.adapter.AppListAdapter;

import java.util.Set;

/** The installed apps with a search field; a tap locks or unlocks an app. */
public class ListFragment extends BaseFragment {

	private AppListAdapter mAdapter;
	private EditText mSearch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = getActivity();
		mAdapter = new AppListAdapter(context);
		// Loaded only when the view is created, so apps installed later appear only after the view
		// is built again.
		mAdapter.setData(loadApps());

		mSearch = new EditText(context);
		mSearch.setHint(R.string.search);
		mSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including deletions, so clearing the field refilters too.
				mAdapter.filter(s.toString());
			}
		});

		ListView list = new ListView(context);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String packageName = mAdapter.getItem(position).getApplicationPackageName();
				// getLockedApp returns a fresh copy, so editing it changes nothing stored until
				// setLockedApp is called below.
				Set<String> locked = Preferences.prefs().getLockedApp();
				// remove returns false when the package was not locked, so this one call both
				// unlocks a locked app and tells when to add it instead.
				if (!locked.remove(packageName)) {
					locked.add(packageName);
				}
				Preferences.prefs().setLockedApp(locked);
				Log.d("locked apps: " + locked);
				// Rebuilds the rows, locked apps first, keeping the search.
				mAdapter.filter(mSearch.getText().toString());
			}
		});

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(mSearch);
		// The list fills the space left below the search field.
		root.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return root;
	}
}
