/*
 * Hosts the list screens in android.R.id.content through the framework fragment manager, and
 * starts LockService when opened with the isService extra. The single menu item swaps in the
 * time-lock list and pushes it on the back stack, so going back returns to the lock list.
 */
package com.zalsavex.ecrenock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalsavex.ecrenock.ListFragment;
import com.zalsavex.ecrenock.R;
import com.zalsavex.ecrenock.TimeLockFragment;
import com.zalsavex.ecrenock.service.LockService;

/** Main screen: the locked-app list, with a menu item that opens the time-lock list. */
public class MainActivityNew extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start; after recreation the fragment manager restores the screen that
		// was shown, and replacing it here would discard that.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new ListFragment()).commit();
		}
		// Calling this again is harmless, because onStartCommand removes the pending check before
		// posting a new one.
		if (getIntent().getBooleanExtra("isService", false)) {
			startService(new Intent(this, LockService.class));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.time_lock);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// On the framework back stack, which SelectappListAdapter pops once a lock is set.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new TimeLockFragment()).addToBackStack(null).commit();
		// Any item opens the time lock, since only one item is ever added.
		return true;
	}
}
