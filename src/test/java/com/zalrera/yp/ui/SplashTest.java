/*
 * Checks the splash screen: opened as the launcher activity, it starts MainActivity and finishes
 * after 1.6 s of main-thread time, and it picks its background and logo drawables by the current
 * ApplicationType and orientation.
 */
package com.zalrera.yp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.zalrera.yp.AppHarness;
import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.model.enums.ApplicationType;
import com.zalrera.yp.ui.main.MainActivity;
import com.zalrera.yp.ui.main.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

public class SplashTest extends AppHarness {

	@Test
	public void launcherOpensSplashThenMainWhenTheLogoAnimationEnds() throws Exception {
		Activity splash = launch();
		assertTrue(splash instanceof SplashActivity);

		// Runs delayed main-thread work up to 1.6 s, so the delayed start of MainActivity can
		// happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void portraitArtworkForEachApplicationType() {
		assertArtwork(ApplicationType.YP, R.drawable.yp_white_background, R.drawable.yp_onboarding_logo);
		assertArtwork(ApplicationType.WP, R.drawable.wyp_onboarding_background, R.drawable.wyp_onboarding_logo);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeArtworkForEachApplicationType() {
		assertArtwork(ApplicationType.YP, R.drawable.yp_background_landscape, R.drawable.yp_onboarding_logo);
		assertArtwork(ApplicationType.WP, R.drawable.wyp_background_landscape, R.drawable.wyp_onboarding_logo);
	}

	private void assertArtwork(ApplicationType type, int background, int logo) {
		// Set before building because the splash reads it during setup; the harness resets it to
		// YP before each test.
		Directory.APPLICATION_TYPE = type;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// getCreatedFromResId gives the resource id the drawable was loaded from, so the check
		// compares ids, not pixels.
		assertEquals(background, shadowOf(splash.findViewById(R.id.activity_splash).getBackground()).getCreatedFromResId());
		assertEquals(logo, shadowOf(((ImageView) splash.findViewById(R.id.splash_iv_logo)).getDrawable()).getCreatedFromResId());
	}
}
