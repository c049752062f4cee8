/*
 * Lists apps that can get a time lock, each with an add button. Tapping add for an app that isn't
 * time-locked yet opens a start-time picker and then an end-time picker. The adapter is its own
 * OnTimeSetListener, so its fields carry state between the dialogs. isstart_timepicker tells
 * onTimeSet which picker fired, and isstarttime_set and isendtime_set tell the dismiss listeners
 * whether a usable time was chosen. Once a valid end time is set, the app is appended to both
 * time-lock values in Preferences and removed from data, and the fragment back stack is popped.
 */
package com.zalsavex.ecrenock.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalsavex.ecrenock.BaseFragment;
import com.zalsavex.ecrenock.ListFragment;
import com.zalsavex.ecrenock.Preferences;
import com.zalsavex.ecrenock.R;
import com.zalsavex.ecrenock.model.AppModel;

import java.util.ArrayList;
import java.util.Calendar;

public class SelectappListAdapter extends BaseAdapter implements TimePickerDialog.OnTimeSetListener {
	private Context context;
	private ArrayList<AppModel> data;
	private final LayoutInflater mInflater;
	/**
	 * True while the start picker is open; onTimeSet uses it to decide whether a chosen time is
	 * the start or the end.
	 */
	private boolean isstart_timepicker=false;
	private boolean isstarttime_set=false;
	/**
	 * The chosen start and end times in 24-hour form. They keep their values between runs until
	 * they are overwritten.
	 */
	private int starthourOfDay=0;
	private int startminute=0;
	private int endhourOfDay=0;
	private int endminute=0;
	private boolean isendtime_set=false;

	public SelectappListAdapter(Context context, ArrayList<AppModel> data) {
		super();
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.add_app_list, parent, false);
		} else {
			view = convertView;
		}

		final AppModel item = data.get(position);		
		ImageView imgIcon = (ImageView) view
				.findViewById(R.id.app_list_inflator_iv_appIcon);
		TextView txtTitle = (TextView) view
				.findViewById(R.id.app_list_inflator_tv_title);
		TextView txtDescription = (TextView) view
				.findViewById(R.id.app_list_inflator_tv_description);

		ImageView app_list_inflator_iv_add_app = (ImageView) view
				.findViewById(R.id.app_list_inflator_iv_add_app);

		try {
			imgIcon.setImageDrawable(item.getIcon());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		txtTitle.setText(item.getLabel());
		txtDescription.setVisibility(View.GONE);
		
		app_list_inflator_iv_add_app.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The pickers open only for apps absent from both time-lock values. The first
				// check matches the package name followed by ';', the separator appended when an
				// app is added below.
				if ( 

		
						
						!((Preferences.prefs().getTimeLockApp().contains(
								item.getApplicationPackageName() + ";")))

						&&

						!(Preferences.prefs().getAddTimeLockApp()
								.contains(item.getApplicationPackageName()))) {

					setTime(item);
		
				}	
			}
		});
	

		return view;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Always returns null, and getItemId always returns 0; getView reads data directly by
	 * position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	

	// Asks for the start time, then the end time, and stores the app's time lock
	private void setTime(final AppModel item) {


		// Both pickers open at the current time of day.
		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		final TimePickerDialog timePicker = new TimePickerDialog(context, SelectappListAdapter.this,
				hour, minute, DateFormat.is24HourFormat(context));

		timePicker.setTitle(context.getString(R.string.start_app_lock_time));
		isstart_timepicker=true;
		isstarttime_set=false;
		timePicker.show();
		
		// The end picker opens when the start picker closes with a time set; cancelling the start
		// picker ends the run.
		timePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(!isstarttime_set){
					return;
				}
				final Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				dialog.dismiss();
				isendtime_set=false;
				TimePickerDialog timePicker = new TimePickerDialog(context, SelectappListAdapter.this,
						hour, minute, DateFormat.is24HourFormat(context));
				timePicker.setTitle(context.getResources().getString(R.string.endapplocktime));
				timePicker.show();
				// Cleared after the end picker is shown, so its onTimeSet call is treated as the
				// end time.
				isstart_timepicker=false;

				
				
				timePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
						// If the end time was rejected or the picker was cancelled, nothing is
						// stored, and the user must tap add again to retry.
						if(isendtime_set){
							
							// Appends the package name and ';' to the time-lock value, e.g. "a.b;"
							// becomes "a.b;c.d;".
							Preferences.prefs().setTimeLockApp(
									Preferences.prefs().getTimeLockApp()
									+ item.getApplicationPackageName() + ";");
							data.remove(item);
							// The add-time-lock value receives the bare package name, together
							// with the chosen start and end hour and minute.
							Preferences.prefs().setAddTimeLockApp(
									Preferences
											.prefs()
											.getAddTimeLockApp()
											+ item.getApplicationPackageName(),starthourOfDay,startminute,endhourOfDay,endminute);
							BaseFragment.Log.d(Preferences
									.prefs().getAddTimeLockApp());
							
							notifyDataSetChanged();
							notifyDataSetInvalidated();
							ListFragment.Log.d(Preferences.prefs().getTimeLockApp());
							((FragmentActivity) context).getFragmentManager().popBackStack();

						}
							
					}
				});
				
				
			
			}
		});

	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Cleared on every call, so a rejected end time never keeps an earlier acceptance.
		isendtime_set=false;
		if(isstart_timepicker){
	          starthourOfDay=hourOfDay;
		      startminute=minute;
		      isstarttime_set=true;
		}
		else{
			
			// The end time must come later on the same day. With a start of 09:30, an end of 10:00
			// or 09:45 is accepted, while 09:30 or 08:00 shows a toast. No window can cross
			// midnight.
			if(starthourOfDay<hourOfDay){
				endhourOfDay=hourOfDay;
				endminute=minute;
				isendtime_set=true;	
			}
			else{
				if(starthourOfDay==hourOfDay && startminute<minute){
					endminute=minute;
					endhourOfDay=hourOfDay;
					isendtime_set=true;
				}
				else{
					Toast.makeText(context, context.getResources().getString(R.string.not_time_set_msg), Toast.LENGTH_SHORT).show();
					isendtime_set=false;
				}
			}
				
		}
	}
}
