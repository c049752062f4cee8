/*
 * Shows a fingerprint-scanner lock screen. A long press starts a timed scan with sound, vibration
 * and a moving bar. After three seconds the result depends only on whether a volume key was
 * pressed during that scan. A pass plays applause and then calls finishWithResultOk. That method
 * marks the requested package as allowed in Preferences, sets a relock time, answers the caller's
 * ResultReceiver and closes. Every third failure triggers a ten-second alarm before the scanner is
 * enabled again. The shared field mp holds whichever sound is playing and is released in several
 * callbacks and lifecycle methods.
 */
package com.zalsavex.ecrenock.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsavex.ecrenock.Preferences;
import com.zalsavex.ecrenock.R;
import com.zalsavex.ecrenock.model.SharedPrefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MainActivity extends Activity{
	
	/**
	 * RESULT_FIRST_USER is 1, so RESULT_FAILED is 2 and RESULT_FORGOT_PATTERN is 3.
	 */
	public static final int RESULT_FAILED = RESULT_FIRST_USER + 1;
	public static final int RESULT_FORGOT_PATTERN = RESULT_FAILED + 1;
	
	/**
	 * Extras and action keys are prefixed with PwdUIPattern's class name, so they match the keys
	 * that class uses.
	 */
	private static final String CLASSNAME = PwdUIPattern.class.getName();
	
	public static final String EXTRA_RESULT_RECEIVER = CLASSNAME + ".result_receiver";
	
	public static final String ACTION_CREATE_PATTERN = CLASSNAME + ".create_pattern";
	public static final String ACTION_COMPARE_PATTERN = CLASSNAME + ".compare_pattern";
	public static final String ACTION_VERIFY_CAPTCHA = CLASSNAME + ".verify_captcha";
	
	public static final String EXTRA_RETRY_COUNT = CLASSNAME + ".retry_count";
	public static final String EXTRA_THEME = CLASSNAME + ".theme";
	
	public static final String EXTRA_PATTERN = CLASSNAME + ".pattern";
	public static final String EXTRA_MULTIPATTERN = CLASSNAME + ".multipattern";

	/**
	 * Player errors are caught and logged so that stopping the activity never throws.
	 */
	@Override
	  public void onStop() {
	   super.onStop();
		try{
			if (mp!= null) {
				mp.stop();
				mp.release();
			}
			} catch (Exception e) {
				Log.d(null,"onstope");
			}
	  }
	/**
	 * Removing all handler callbacks first keeps the delayed 1.5 s and 3 s scan steps from running
	 * after the activity is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (timer!=null) {
			timer.cancel();
		}
		mediaPlayerIdle.release();
		try{
		if (mp!= null) {
			mp.stop();
			mp.release();
			mp.reset();
		}
		}catch (Exception e) {
			Log.d(null,"onDestroy");
		}
		}

	int num;
	/**
	 * Set by onKeyDown and cleared at the start of each scan; it decides pass or fail when the 3 s
	 * check runs.
	 */
	private boolean volumeKeyPressed=false;
	/**
	 * Counts failed scans since the last alarm. It is reset to 0 when it reaches 3.
	 */
	private int wrong = 0;
	/**
	 * Never changed in this class, so the retry count sent to the receiver is always 1.
	 */
	private int mRetryCount = 0;
	private int progressStatus = 0;
	private ProgressBar progressbar;
	ImageView scanning_bar,finger_scanner,TrueFalse_light;
	Animation anim,anim_up;
	private Handler handler;
	private Vibrator vibrator;
	MediaPlayer mp;
	TextView tv;
	int random_true_false_counter = 0;
    private boolean IsOpen=false;
    private boolean scanAllowed=true;
    private SharedPrefs mPrefs;
    private MediaPlayer mediaPlayerIdle = new MediaPlayer();
    int[] array_true_false = {
		R.drawable.true_light,
		R.drawable.false_light,
	};
    
    int[] array_sound = {
			R.raw.clap,
			R.raw.fail,
		};
	ImageView key;
	/**
	 * Holds whichever countdown was started last, either the scan countdown or the alarm
	 * countdown, so onDestroy can cancel it.
	 */
	private CountDownTimer timer;
	
	private Intent mIntentResult;
	
	private int mMinWiredDots;
	private int mCaptchaWiredDots;
	private int mMaxRetries;
	private DigitalClock digitalClock;
	private ImageView background;
	private SQLiteDatabase mydb;
	private AdView adView;
	private AdRequest adRequest;
	private String adPart1, adPart2, adPart3, adPart4, adPart5, adPart6;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fingerprints);
		mPrefs = new SharedPrefs(this);
		mIntentResult = new Intent();
		
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.admobs);


		adPart1 = "c";
		adPart2 = "a";

		adPart3 = "p";
		adPart4 = "u";
		adPart5 = "b";
		adPart6 = "/";
		// The banner ID is built the same way as the banner ID in Guide.
		String AdsBnr=adPart1 + adPart2 + "-"+adPart2 + adPart3 + adPart3 + "-"+adPart3 + adPart4 + adPart5 + "-"
		+"0000000000000000"+ adPart6
		+"2222222222";
		
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(AdsBnr);
			adRequest = new AdRequest.Builder().build();
			layout.addView(adView);
			
			adView.loadAd(adRequest);
		finger_scanner=(ImageView)findViewById(R.id.imageView_finger);
		scanning_bar=(ImageView)findViewById(R.id.red_line);
		TrueFalse_light=(ImageView)findViewById(R.id.light_off);
		background=(ImageView)findViewById(R.id.bgmage);
		digitalClock=(DigitalClock)findViewById(R.id.digitalClock1);
		// The clock text is set once to the current hour and minute in 24-hour form.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String currentDateandTime = sdf.format(new Date());
        digitalClock.setText(currentDateandTime);

        anim = AnimationUtils.loadAnimation(this, R.anim.move);
        handler=new Handler();

        // The listener returns false, so the press is not marked consumed.
        finger_scanner.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
        public boolean onLongClick(View view) {
        	if(scanAllowed==true){
	        	// Cleared here so that only a volume key pressed during this scan counts.
	        	volumeKeyPressed=false;
	          finger_scanner.setImageResource(R.drawable.thumb_scanner_pressed);
	          Random number=new Random();
	          num=number.nextInt(2);
	          // The thread only posts its work back to the UI thread, so all the scan steps run
	          // there.
	          Thread u=new Thread(new Runnable() {
				  @Override
				  public void run() {
				    runOnUiThread(new Runnable() {
				      @Override
				      public void run() {

				      	mp=MediaPlayer.create(MainActivity.this, R.raw.scanner);
		     			mp.start();
		     			int millisToGo = 3000;
		     			// Ticks every 600 ms over 3000 ms, which gives about five ticks. Each tick
		     			// starts a 500 ms vibration and restarts the bar animation.
		     			timer = new CountDownTimer(millisToGo, 600) {
		     		         @Override
		     		         public void onTick(long millis) {
		     		        	 vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		     	        	        // Vibrate for 500 milliseconds
		     	        	        long[] pattern = {
		     	        	                0, 500
		     	        	        };
		     	        	    vibrator.vibrate(pattern, -1);
		     		        	scanning_bar.setVisibility(View.VISIBLE);
		     				    scanning_bar.startAnimation(anim);
		     		         }
		     		         @Override
		     		         public void onFinish() {
		     		        	scanning_bar.setVisibility(View.GONE);
				    	        	 vibrator.cancel();
		     		         }
		     		      }.start();

							      // Disabled so a new long press cannot start a second scan. Every
							      // outcome except a pass enables it again; a pass closes the
							      // activity instead.
							      finger_scanner.setEnabled(false);
							      // After 1.5 s the scanner sound is released and the thumb image
							      // is restored, while the countdown keeps running.
							      handler.postDelayed(new Runnable() {
								      @Override
								      public void run() {
										if (mp!=null) {
											mp.stop();
						    			    mp.release();
										}
									      scanning_bar.setVisibility(View.INVISIBLE);
								    	finger_scanner.setImageResource(R.drawable.thumb_scanner_normal);
										     		        	 
								      }
							      }, 1500);
							      // At 3 s, the same time the scan countdown ends, the outcome is
							      // decided.
							      handler.postDelayed(new Runnable() {
								      @Override
								      public void run() {
										if (volumeKeyPressed==true) {

											vibrator.cancel();
											TrueFalse_light.setImageResource(R.drawable.true_light);
											background.setImageResource(R.drawable.bg);
											// mp now points to the clap player. It is released on
											// completion, just before the activity finishes.
											mp=MediaPlayer.create(MainActivity.this, R.raw.clap);
							      			mp.start();
							        		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							          	        @Override
							          	        public void onCompletion(MediaPlayer mp) {
							        				mp.stop();
					    			    	        mp.release();
					    			    	        finishWithResultOk(null);
							          	        }
							          	    });
										}else {
											// For example, the first two failures play the fail
											// sound, and the third starts the alarm and sets the
											// count back to 0.
											wrong++;
												if (wrong==3) {									
													wrong=0;
													int millisToGo = 10000;
								        			// Ticks every 500 ms for 10 s, about twenty ticks.
								        			// Each tick releases the previous player and starts
								        			// a new alarm sound and vibration.
								        			timer = new CountDownTimer(millisToGo, 500) {
								        		         @Override
								        		         public void onTick(long millis) {
								        		        	 wrong = 0;
							        		        		TrueFalse_light.setImageResource(R.drawable.false_light);
														 	background.setImageResource(R.drawable.bg);
										        			if (mp!=null) {
										        				mp.release();
										        			}
										        			mp=MediaPlayer.create(MainActivity.this, R.raw.sound_alarm);
										        			mp.start();								        	 
											        		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
									        	        	// Vibrate for 500 milliseconds
									        	        	        long[] pattern = {
									        	        	                0, 500
									        	        	        };
									        	        	vibrator.vibrate(pattern, -1);
								        		         }
								        		         @Override
								        		         public void onFinish() {
								        		        	 if (mp!=null) {
								        		        		 mp.release();
								        		        	 }
											        		TrueFalse_light.setImageResource(R.drawable.light_off);
														 	background.setImageResource(R.drawable.bg);
														 	// The scanner is enabled again only after the full
														 	// 10 s alarm.
														 	finger_scanner.setEnabled(true);
								        		         }
								        		      }.start();
												}else{
													// A normal failure shows the red light until the
													// fail sound ends, then turns it off and enables the
													// scanner again.
													TrueFalse_light.setImageResource(R.drawable.false_light);
													background.setImageResource(R.drawable.bg);
													mp=MediaPlayer.create(MainActivity.this, R.raw.fail);
					    			      			mp.start();
										    		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										      	    @Override
										      	    public void onCompletion(MediaPlayer mp) {
														mp.stop();
								    			        mp.release();
								    		    		 TrueFalse_light.setImageResource(R.drawable.light_off);
														 background.setImageResource(R.drawable.bg);
														 finger_scanner.setEnabled(true);
										      	        }
										      	    });
								        		}

										}// if up is false end


								      }
								      
							      }, 3000);

				      }
				    });
				  }
				});
				  u.start();
	        }
        return false;
        }
      });
	
     	}


	
	@Override
	public void onBackPressed() {
		
		// The empty body keeps Back from closing the lock screen.
		return;
		
	}
	/**
	 * Either volume key marks the scan as passing, whenever it is pressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN){
			volumeKeyPressed=true;
		}
		if(keyCode==KeyEvent.KEYCODE_VOLUME_UP){
			volumeKeyPressed=true;
		}
	// Returns true for every key, so the system performs no default key action, such as changing
	// the volume.
	return true;
	}
	
	  /**
	   * Setting mp to null afterwards makes later stop and release calls skip this player.
	   */
	  @Override
	  public void onPause() {
	  super.onPause();
			try{
			if (mp!= null) {
				mp.stop();
    			mp.release();
    			mp=null;
			}
			} catch (Exception e) {
				Log.d(null,"onPause");
			}
	  }
	    @Override
	    protected void onResume() {
	         super.onResume();
	    }

		
		/**
		 * When the action is ACTION_CREATE_PATTERN, the pattern goes into the result. For any
		 * other action, the "setting" extra chooses which Preferences list receives "packname".
		 * Unknown values record nothing.
		 */
		private void finishWithResultOk(char[] pattern) {
			if(ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
				mIntentResult.putExtra(EXTRA_PATTERN, pattern);
			}else{
				setDelay();
			switch (getIntent().getExtras().getInt("setting")) {
			case 0:
				// Adding "" turns a missing package name into the text "null" instead of passing
				// null.
				Preferences.prefs().setGrantApp(getIntent().getExtras().getString("packname")+"");
			
				break;
			case 1:
				Preferences.prefs().setSettingApp(getIntent().getExtras().getString("packname")+"");
				
				break;
			case 2:
				Preferences.prefs().setStoreApp(getIntent().getExtras().getString("packname")+"");
				
				break;
			case 3:
				Preferences.prefs().setInstallApp(getIntent().getExtras().getString("packname")+"");
				
				break;
				// Value 4 also sets the cancel-uninstallation flag in SharedPrefs before recording
				// the package.
				case 4:
					mPrefs.setCancelUninstallation(true);
					Preferences.prefs().setUninstallApp(getIntent().getExtras().getString("packname")+"");
					
					break;

			default:
				break;
			}
		}
			
			setResult(RESULT_OK, mIntentResult);
			
			// A receiver is optional. Without one, the caller gets only the setResult intent.
			ResultReceiver receiver = getIntent().getParcelableExtra(EXTRA_RESULT_RECEIVER);
			if(receiver != null) {
				Bundle b = new Bundle();
				if(ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
					b.putCharArray(EXTRA_PATTERN, pattern);
				}else{
					// Callers that are comparing a pattern get a retry count of mRetryCount + 1,
					// which is 1 here.
					b.putInt(EXTRA_RETRY_COUNT, mRetryCount + 1);
				}
				receiver.send(RESULT_OK, b);
			}
			
			finish();
		}

	/**
	 * Marks the package as no longer open and may schedule when it locks again.
	 */
	private void setDelay() {

		Preferences.prefs().setAppOpen(getIntent().getExtras().getString("packname"),false);
		Calendar calendar=Calendar.getInstance();
		// A value of -1 means no relock time is stored. Otherwise the relock time is now plus the
		// delay, so a delay of 60000 gives a time one minute ahead.
		if(Preferences.prefs().getDelayTime()!=-1){
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.MILLISECOND,  Preferences.prefs().getDelayTime());
			Preferences.prefs().setRelockTimeApp(getIntent().getExtras().getString("packname"),calendar.getTimeInMillis());
			}
	}
}
