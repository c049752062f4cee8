/*
 * Shows a fingerprint-style scanner screen with a banner ad and an interstitial ad, and makes the
 * scan result depend only on the volume keys. A long press on the scanner plays a scanner sound,
 * vibrates, animates a scanning bar for 3000 ms and disables the scanner. At 3000 ms a pass is
 * recorded only if onKeyDown has set volumeKeyPressed since the press began. A pass plays a clap
 * and opens MainActivityNew. A failure plays a fail sound, and every third failure starts a
 * ten-second alarm. The scanner is re-enabled only when the fail sound completes or the alarm
 * ends. The shared handler, timer and mp fields let onDestroy cancel pending work and release the
 * current sound.
 */
package com.zalsavex.ecrenock.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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

import com.zalsavex.ecrenock.R;
import com.zalsavex.ecrenock.model.SharedPrefs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Start extends Activity {

	public final static int RESULT_FAILED = 2;
	public final static int RESULT_FORGOT_PATTERN = 3;
	/**
	 * The intent action and extra keys below are all prefixed with the class name of PwdUIPattern.
	 */
	private final static String CLASSNAME = PwdUIPattern.class.getName();

	public final static String EXTRA_RESULT_RECEIVER = CLASSNAME + ".result_receiver";
	public final static String ACTION_CREATE_PATTERN = CLASSNAME + ".create_pattern";
	public final static String ACTION_COMPARE_PATTERN = CLASSNAME + ".compare_pattern";
	public final static String ACTION_VERIFY_CAPTCHA = CLASSNAME + ".verify_captcha";
	public final static String EXTRA_RETRY_COUNT = CLASSNAME + ".retry_count";
	public final static String EXTRA_THEME = CLASSNAME + ".theme";

	public final static String EXTRA_PATTERN = CLASSNAME + ".pattern";
	public final static String EXTRA_MULTIPATTERN = CLASSNAME + ".multipattern";

	/**
	 * Counts failed scans. A pass never resets it, so the alarm follows every third failure since
	 * the last alarm, not only three in a row.
	 */
	private  int wrong=0;

	private int mMinWiredDots;
	private int mCaptchaWiredDots;
	private Intent mIntentResult;
	private int mRetryCount;
	private int mMaxRetries;
	private SharedPrefs mPrefs;
	ImageView finger_scanner,scanning_bar,TrueFalse_light;
    ImageView key;
    private ProgressBar progressbar;
    private int progressStatus;
	/**
	 * Set by onKeyDown and cleared when a long press begins; the 3000 ms callback reads it to pick
	 * pass or fail.
	 */
	private boolean volumeKeyPressed=false;
    private DigitalClock digitalClock;
    private ImageView background;
	Animation anim,anim_up;
	private Handler handler;
	int num;
	/**
	 * The one current sound player. Each new sound reassigns it, so onDestroy can stop and release
	 * only the latest one.
	 */
	MediaPlayer mp;
	int random_true_false_counter=0;
	/**
	 * Holds the latest countdown, either the scan or the alarm, so onDestroy can cancel it.
	 */
	private CountDownTimer timer;
	private boolean IsOpen=false;
	private SQLiteDatabase mydb;
	private boolean scanAllowed=true;
	private MediaPlayer placeholderPlayer=new MediaPlayer();
	int[] array_true_false = {R.drawable.true_light, R.drawable.false_light};
	int[] array_sound = {R.raw.clap, R.raw.fail};
	private InterstitialAd interstitial;
	TextView tv;
	private Vibrator vibrator;
	private   String adIdPart1 ;
	private   String adIdPart2 ;
	private   String adIdPart3 ;
	private   String adIdPart4 ;
	private   String adIdPart5 ;
	private   String adIdPart6 ;
	private AdRequest adRequest;
	private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fingerprint);

		LinearLayout layout = (LinearLayout)findViewById(R.id.admobs);
		adIdPart1 = "c";
		adIdPart2 = "a";
		adIdPart3 ="p";
		adIdPart4 ="u";
		adIdPart5 = "b";
		adIdPart6 = "/";
		// Both ad unit ids are joined from the same single-character fields and literal segments
		// and differ only in their final segment.
		String AdsItr=""+adIdPart1+""+adIdPart2+""+"-"+adIdPart2+""+adIdPart3+""+adIdPart3+""+"-"+adIdPart3+""
				+adIdPart4+""+adIdPart5+""+"-"+"YOUR_PUBLISHER_ID"+adIdPart6+"YOUR_INTERSTITIAL_AD_UNIT_ID";
		String AdsBnr=""+adIdPart1+""+adIdPart2+""+"-"+adIdPart2+""+adIdPart3+""+adIdPart3+""+"-"+adIdPart3+""
				+adIdPart4+""+adIdPart5+""+"-"+"YOUR_PUBLISHER_ID"+adIdPart6+"YOUR_BANNER_AD_UNIT_ID";

		interstitial = new InterstitialAd(Start.this);
		interstitial.setAdUnitId(AdsItr);
		adView= new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AdsBnr);
		adRequest= new AdRequest.Builder().build();
		layout.addView(adView);
		adView.loadAd(adRequest);
		interstitial.loadAd(adRequest);
		// The interstitial is shown as soon as it finishes loading, with no user action.
		interstitial.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded(){
				interstitial.show();
			}
		});

		finger_scanner=(ImageView)findViewById(R.id.imageView_finger);
		scanning_bar=(ImageView)findViewById(R.id.red_line);
		TrueFalse_light=(ImageView)findViewById(R.id.light_off);
		background=(ImageView)findViewById(R.id.bgmage);
		digitalClock =(DigitalClock)findViewById(R.id.digitalClock1);
		// Shows the current time in 24-hour form, e.g. 21:05 at 9:05 pm.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String currentDateandTime = sdf.format(new Date());
		digitalClock.setText(currentDateandTime);



		key=(ImageView)findViewById(R.id.key);

		anim=AnimationUtils.loadAnimation(this,R.anim.move);




		// Created on the main thread, so the 1500 ms and 3000 ms scan callbacks run there, and
		// onDestroy can remove them all at once.
		handler=new Handler();


		key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent  intent =new Intent(Start.this,Guide.class);
				startActivity(intent);

			}
		});

		finger_scanner.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// scanAllowed is never cleared, so every long press starts a scan. Overlapping
				// scans are instead blocked by disabling the scanner view below.
				if(scanAllowed){

					volumeKeyPressed=false;
					finger_scanner.setImageResource(R.drawable.thumb_scanner_pressed);


					Random number=new Random();


					num=number.nextInt(2);
					Thread t1;
					// The thread only hands the scan setup to the UI thread, so every step below
					// runs on the main thread.
					t1=new Thread(new Runnable() {


						@Override
						public void run() {

							Start.this.runOnUiThread(new Runnable() {


								@Override
								public void run() {
									mp=MediaPlayer.create(Start.this,R.raw.scanner);
									mp.start();


									long mills = 3*1000;
									// 3000 ms with 600 ms ticks gives about five ticks. Each tick
									// starts a single 500 ms vibration (repeat -1) and restarts
									// the bar animation; onFinish hides the bar and stops
									// vibration.
									timer = new CountDownTimer(mills, 600 ) {
										@Override
										public void onTick(long millisUntilFinished) {
											vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

											long[] pattern = {
													0,  // Start immediately
													500  // Vibrate for 500 milliseconds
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
									// Stays disabled until the fail sound completes or the alarm
									// ends; a pass leaves it disabled while MainActivityNew opens.
									finger_scanner.setEnabled(false);
									// At 1500 ms the scanner sound is stopped and released and the
									// thumb image resets. The scan timer keeps ticking, so later
									// ticks make the bar visible again until onFinish.
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {

											if(mp!=null)
											{
												mp.stop();
												mp.release();
											}
											scanning_bar.setVisibility(View.INVISIBLE);
											finger_scanner.setImageResource(R.drawable.thumb_scanner_normal);
										}
									},1500);
									// Decides at 3000 ms, when the scan timer ends. Only a volume
									// key pressed after the long press counts, since
									// volumeKeyPressed was cleared when the scan began.
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											if (volumeKeyPressed) {
												vibrator.cancel();
												TrueFalse_light.setImageResource(R.drawable.true_light);
												background.setImageResource(R.drawable.bg);
												// mp now holds the clap. When it completes, the
												// player is released and MainActivityNew is started
												// with isService set to true.
												mp=MediaPlayer.create(Start.this,R.raw.clap);
												mp.start();
												mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

													@Override
													public void onCompletion(MediaPlayer mp) {
														mp.stop();
														mp.release();
												Intent  intent =new Intent(Start.this,MainActivityNew.class);
														intent.putExtra("isService",true);
												startActivity(intent);
													}
												});
											} else {


												wrong = wrong + 1;
												// On the third consecutive failure, 10000 ms with
												// 500 ms ticks gives about twenty ticks. Each tick
												// releases the last alarm sound, starts a new one and
												// a 500 ms vibration; onFinish releases the last sound
												// and only then re-enables the scanner.
												if (wrong == 3) {
													wrong = 0;
													long mills = 10 * 1000;
													timer = new CountDownTimer(mills, 500) {

														@Override
														public void onTick(long millisUntilFinished) {
															// Resetting on each tick keeps the count at zero for
															// the whole alarm, so counting starts fresh after
															// it.
															wrong = 0;

															TrueFalse_light.setImageResource(R.drawable.false_light);
															background.setImageResource(R.drawable.bg);
															if (mp != null) {
																mp.release();
															}
															mp = MediaPlayer.create(Start.this, R.raw.sound_alarm);
															mp.start();
															vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

															long[] pattern = {
																	0,  // Start immediately
																	500  // Vibrate for 500 milliseconds
															};

															vibrator.vibrate(pattern, -1);


														}

														@Override
														public void onFinish() {
															if (mp != null) {
																mp.release();
															}
															TrueFalse_light.setImageResource(R.drawable.light_off);
															background.setImageResource(R.drawable.bg);
															finger_scanner.setEnabled(true);


														}
													}.start();

												} else {
													// A failure short of the third shows the false
													// light. Once the fail sound completes, the light
													// turns off and the scanner is enabled again.
													TrueFalse_light.setImageResource(R.drawable.false_light);
													background.setImageResource(R.drawable.bg);
													mp = MediaPlayer.create(Start.this, R.raw.fail);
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
											}
										}
									},3000);

								}
							});
						}
					});
					t1.start();

				}

				return false;
			}
		});

	}

	@Override
	public void onBackPressed() {
	}


	@Override
	public void onDestroy() {

		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
		}
		placeholderPlayer.release();

		try {
			if (mp != null) {
				mp.stop();
				mp.release();
				mp.reset();
			}
		} catch (Exception e) {
			Log.d(null,"onDestroy");

		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// Either volume key marks the current scan as passed.
		if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN){
			volumeKeyPressed=true;
		}
		if(keyCode==KeyEvent.KEYCODE_VOLUME_UP){
			volumeKeyPressed=true;
		}
		// Returning true consumes every key down, so the volume keys never change the volume here
		// and only set the pass flag.
		return true;
	}
}
