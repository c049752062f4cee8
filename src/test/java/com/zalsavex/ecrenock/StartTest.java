/*
 * Tests the Start launcher lock screen through Scanner. A scan with the volume key shows the true
 * light and, after the 250 ms success sound, opens MainActivityNew with isService set; a scan
 * without it shows the false light and disables the thumb until the fail sound ends; a third
 * failure in a row disables the thumb for ten seconds. Also checks that the key button opens
 * Guide, that back leaves Start open, and that Guide's menu returns to Start.
 */
package com.zalsavex.ecrenock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.zalsavex.ecrenock.activities.Guide;
import com.zalsavex.ecrenock.activities.MainActivityNew;
import com.zalsavex.ecrenock.activities.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher lock screen and the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Start start;

	@Before
	public void setUp() {
		// Must run before the activity is built, so its players get lengths and are tracked.
		Scanner.registerSounds();
		start = Robolectric.buildActivity(Start.class).setup().get();
	}

	@Test
	public void scanWithVolumeKeyOpensMainScreenAsService() {
		Scanner.scan(start, true);
		assertEquals(R.drawable.true_light, light());
		// Lets the success sound end, after which the next screen starts.
		Scanner.idle(300);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isService", false));
	}

	@Test
	public void scanWithoutKeyFailsUntilFailSoundEnds() {
		ImageView thumb = Scanner.scan(start, false);
		assertEquals(R.drawable.false_light, light());
		assertFalse(thumb.isEnabled());
		// 300 ms covers the 250 ms fail sound, after which the thumb is enabled again.
		Scanner.idle(300);
		assertTrue(thumb.isEnabled());
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void thirdFailureInARowLocksScannerForTenSeconds() {
		Scanner.scan(start, false);
		Scanner.idle(300);
		Scanner.scan(start, false);
		Scanner.idle(300);
		ImageView thumb = Scanner.scan(start, false);
		// Nine seconds into the ten-second lockout the thumb is still disabled; 1.1 more seconds
		// passes its end.
		Scanner.idle(9000);
		assertFalse(thumb.isEnabled());
		Scanner.idle(1100);
		assertTrue(thumb.isEnabled());
		// Every sound player has been released once the lockout ends.
		assertEquals(0, Scanner.unreleasedSounds());
	}

	@Test
	public void keyOpensGuideAndBackStays() {
		start.findViewById(R.id.key).performClick();
		assertEquals(Guide.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		start.onBackPressed();
		// Back does not finish the launcher lock screen.
		assertFalse(start.isFinishing());
	}

	@Test
	public void guideMenuItemOpensStart() {
		Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
		// Guide's lock_screen menu item starts Start through the application.
		shadowOf(guide).clickMenuItem(R.id.lock_screen);
		assertEquals(Start.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}

	private int light() {
		return Scanner.lightOf((ImageView) start.findViewById(R.id.light_off));
	}
}
