/*
 * Shows the guide screen with a banner ad and a full-screen interstitial ad. One request is built
 * once and loaded into both ads. The interstitial pops up by itself as soon as it finishes
 * loading. The back button does nothing. Picking any menu item opens the Start activity.
 */
package com.zalsavex.ecrenock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.zalsavex.ecrenock.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Guide extends Activity {

	/**
	 * Held as a field because the load listener reaches it again later to show it.
	 */
	private InterstitialAd interstitial;

	private AdView adView;
	private AdRequest adRequest;
	private String adPart1, adPart2, adPart3, adPart4, adPart5, adPart6;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guid);

		LinearLayout layout = (LinearLayout) this.findViewById(R.id.admob);


		adPart1 = "c";
		adPart2 = "a";

		adPart3 = "p";
		adPart4 = "u";
		adPart5 = "b";
		adPart6 = "/";
		// Both ad unit IDs are built from the single-character fields plus fixed digit runs. The
		// two IDs differ only in their final digit group.
		String AdsItr=adPart1 + adPart2 + "-"+adPart2 + adPart3 + adPart3 + "-"+adPart3 + adPart4 + adPart5 + "-"
		+"0000000000000000"+ adPart6
		+"1111111111";
		String AdsBnr=adPart1 + adPart2 + "-"+adPart2 + adPart3 + adPart3 + "-"+adPart3 + adPart4 + adPart5 + "-"
		+"0000000000000000"+ adPart6
		+"2222222222";
		
			// The interstitial is created against this activity, and its unit ID must be set
			// before loadAd is called.
			interstitial = new InterstitialAd(Guide.this);
		    interstitial.setAdUnitId(AdsItr);
		    
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(AdsBnr);
			adRequest = new AdRequest.Builder().build();
			// The banner is added to the R.id.admob container before it loads, so it appears in
			// place once filled.
			layout.addView(adView);
			
			adView.loadAd(adRequest);
			interstitial.loadAd(adRequest);
		    
			// The listener is attached after loadAd is called, so it relies on the load finishing
			// asynchronously.
			interstitial.setAdListener(new AdListener() {
			  @Override
			  public void onAdLoaded() {
			          interstitial.show();
			  }
			});
	}

	@Override
	public void onBackPressed() {

		// The empty body overrides the default finish, so Back never leaves this screen.
		return;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, whatever its ID, opens Start and then falls through to the default handling.
		startActivity(new Intent(getApplicationContext(), Start.class));
		return super.onOptionsItemSelected(item);
	}
}
