/*
 * Robolectric tests of the lock list and the time lock. setUp registers two launcher apps, Alpha
 * and Beta, with the shadow package manager before building MainActivityNew, so loadApps finds
 * them. The tests reach views by their place in the code-built layout (search field at child 0,
 * list at child 1) and by row ids from the adapter's layout, and they drive the time pickers
 * through ShadowDialog, idling the main looper after each click so that posted work runs.
 */
package com.zalsavex.ecrenock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.ecrenock.activities.MainActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its locked-app list and the time lock. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {

	private MainActivityNew main;

	@Before
	public void setUp() {
		// Must come before the activity is built, since the list is loaded when the fragment's
		// view is created.
		install("Alpha", "com.example.alpha");
		install("Beta", "com.example.beta");
		main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
	}

	@Test
	public void tappingAnAppTogglesItsLockAndListsItFirst() {
		ListView list = (ListView) ((ViewGroup) screen().getView()).getChildAt(1);
		int beta = position(list, "Beta");
		// Beta must not start at the top, so finding it first after the tap proves locked apps are
		// sorted first.
		assertNotEquals(0, beta);
		list.performItemClick(null, beta, 0);
		assertTrue(Preferences.prefs().getLockedApp().contains("com.example.beta"));
		// Builds the top row afresh from the adapter's current data.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Beta", title(row));
		assertEquals(View.VISIBLE, row.findViewById(R.id.app_list_inflator_iv_lockstatus_on).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.app_list_inflator_iv_lockstatus_off).getVisibility());
		// Beta is now at position 0, so this tap unlocks it again.
		list.performItemClick(null, 0, 0);
		assertFalse(Preferences.prefs().getLockedApp().contains("com.example.beta"));
	}

	@Test
	public void searchKeepsMatchingLabelsAndBlankRestoresAll() {
		ViewGroup root = (ViewGroup) screen().getView();
		ListView list = (ListView) root.getChildAt(1);
		// Counted before filtering, since the environment may list launcher apps besides these
		// two.
		int all = list.getAdapter().getCount();
		((EditText) root.getChildAt(0)).setText("ALP");
		// "ALP" matches "Alpha", so the match ignores case.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, position(list, "Alpha"));
		((EditText) root.getChildAt(0)).setText("  ");
		// A search of only spaces counts as blank and restores every row.
		assertEquals(all, list.getAdapter().getCount());
	}

	@Test
	public void timeLockStoresALaterEndAndRejectsOneNotLater() {
		// menu.add without an id gives the item id 0, which is what is clicked here.
		shadowOf(main).clickMenuItem(0);
		// Lets the fragment transaction commit before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) screen().getView();
		int apps = list.getAdapter().getCount();
		// Built once and reused; clicks on this row still act for Beta after the list changes.
		View beta = list.getAdapter().getView(position(list, "Beta"), null, list);

		beta.findViewById(R.id.app_list_inflator_iv_add_app).performClick();
		TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Cancelling the start picker opens no end picker, so the latest dialog is still the start
		// one.
		start.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(start, ShadowDialog.getLatestDialog());

		// An end equal to the start is rejected: a toast is shown, nothing is stored and the list
		// keeps every app.
		lock(beta, 9, 30, 9, 30);
		assertEquals(main.getString(R.string.not_time_set_msg), ShadowToast.getTextOfLatestToast());
		assertEquals("", Preferences.prefs().getTimeLockApp());
		assertEquals(apps, list.getAdapter().getCount());

		// An end 45 minutes after the start is accepted.
		lock(beta, 9, 30, 10, 15);
		assertEquals("com.example.beta;", Preferences.prefs().getTimeLockApp());
		// The add list has no trailing ";", unlike the time-lock list above.
		assertEquals("com.example.beta", Preferences.prefs().getAddTimeLockApp());
		assertEquals("9:30-10:15", RuntimeEnvironment.getApplication()
				.getSharedPreferences("ecrenock", Context.MODE_PRIVATE)
				.getString("time_lock_com.example.beta", null));
		// Beta leaves the selectable list once it is time-locked.
		assertEquals(apps - 1, list.getAdapter().getCount());
		// Setting the lock pops the time-lock screen, returning to the lock list.
		assertTrue(screen() instanceof ListFragment);
	}

	private static void install(String label, String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = label;
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
	}

	private Fragment screen() {
		return main.getFragmentManager().findFragmentById(android.R.id.content);
	}

	private static int position(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(title(list.getAdapter().getView(i, null, list)))) {
				return i;
			}
		}
		// Gives -1 when no row has that title.
		return -1;
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.app_list_inflator_tv_title)).getText().toString();
	}

	/** Taps the row's add icon and sets the start, then the end, in the two pickers. */
	private static void lock(View row, int startHour, int startMinute, int endHour, int endMinute) {
		row.findViewById(R.id.app_list_inflator_iv_add_app).performClick();
		// pick reads the latest dialog, so the start picker's OK must open the end picker before
		// this returns.
		pick(startHour, startMinute);
		pick(endHour, endMinute);
	}

	private static void pick(int hour, int minute) {
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the OK button posted, such as opening the next picker or the toast.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
