/*
 * Checks how the app settles its current location and passes it around. A device fix from
 * deviceAt, a typed place through setCustomLocation, or the stored table row becomes the Directory
 * statics, the CurrentLocationDB row, the location fields of SearchFragment and ShowtimesFragment,
 * and the main screen's where field. Other tests cover the permission and location-services
 * prompts, connectivity dialogs, once-a-session launch calls and lookup timeouts. Lookups answer
 * asynchronously, so most tests poll with waitFor or drain pending calls with answerQueuedCalls.
 */
package com.zalrera.yp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.zalrera.yp.AppHarness;
import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.model.enums.HitPoint;
import com.zalrera.yp.storage.CurrentLocationDB;
import com.zalrera.yp.ui.main.MainActivity;
import com.zalrera.yp.ui.main.ShowtimesFragment;
import com.zalrera.yp.ui.search.SearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

public class UserLocationTest extends AppHarness {

	@Test
	public void deviceLocationBecomesTheStoredCurrentLocationAndReachesTheSearchScreen() throws Exception {
		deviceAt(43.05, -76.15);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity starts the lookup by itself; the test waits until the where text is set.
		waitFor(() -> Directory.CURRENT_LOCATION_WHERE != null);

		assertEquals("Syracuse, NY", Directory.CURRENT_LOCATION_WHERE);
		assertFalse(Directory.IS_CUSTOM_LOCATION);
		// The fix was at 43.05 but the stored latitude is 43.0481, so the coordinates come from
		// the looked-up place, not the raw fix.
		assertEquals(43.0481, Directory.CURRENT_COORDINATES.getLat(), 1e-9);
		assertEquals("Syracuse, NY", CurrentLocationDB.getInstance(app).getCurrentLocation().getWhere());
		assertEquals("Syracuse, NY", ((EditText) main.findViewById(R.id.search_where)).getText().toString());
		assertEquals("Syracuse, NY", ShowtimesFragment.location.getWhere());
		// The showtimes screen is flagged to reload movies for the new place.
		assertTrue(ShowtimesFragment.SHOULD_UPDATE_MOVIES);
		assertEquals("Syracuse, NY", SearchFragment.location.getWhere());
	}

	@Test
	public void typedWhereBecomesTheCustomLocationAndStaysWhenThePhoneMoves() throws Exception {
		deviceAt(42.90, -78.87);
		UserLocation.updateCurrentLocation(app, false);
		waitFor(() -> "Buffalo, NY".equals(Directory.CURRENT_LOCATION_WHERE));
		// Lowercase input resolves to the place's proper name, Rochester, NY.
		UserLocation.setCustomLocation(app, "rochester");
		waitFor(() -> "Rochester, NY".equals(Directory.CURRENT_LOCATION_WHERE));

		assertTrue(Directory.IS_CUSTOM_LOCATION);
		assertEquals("Rochester", Directory.CURRENT_LOCATION.getLocality());
		assertEquals(-77.6088, Directory.CURRENT_COORDINATES.getLng(), 1e-9);
		assertTrue(SearchFragment.isCustomLocation);

		// A new device fix must not replace a custom location; answerQueuedCalls settles any
		// lookup it set off before the check.
		moveTo(43.05, -76.15);
		answerQueuedCalls();
		assertEquals("Rochester, NY", Directory.CURRENT_LOCATION_WHERE);
		assertTrue(Directory.IS_CUSTOM_LOCATION);
	}

	@Test
	public void withoutThePermissionTheStoredLocationIsLookedUpAgain() throws Exception {
		UserLocation.setCustomLocation(app, "rochester");
		waitFor(() -> "Rochester, NY".equals(Directory.CURRENT_LOCATION_WHERE));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Android refuses this fix to an app without the permission; Robolectric does not.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 43.05, -76.15));

		// Without the permission the stored Rochester entry is looked up again rather than the
		// fix, and SearchFragment's custom flag ends up false.
		UserLocation.updateCurrentLocation(app, false);
		answerQueuedCalls();
		assertEquals("Rochester, NY", Directory.CURRENT_LOCATION_WHERE);
		assertFalse(SearchFragment.isCustomLocation);
	}

	@Test
	public void locationComesBackFromTheTableWhenDirectoryForgetsIt() throws Exception {
		UserLocation.setCustomLocation(app, "14202");
		waitFor(() -> "Buffalo, NY".equals(Directory.CURRENT_LOCATION_WHERE));
		// Clearing both statics forces the getters to fall back on the CurrentLocationDB row.
		Directory.CURRENT_LOCATION = null;
		Directory.CURRENT_LOCATION_WHERE = null;

		assertEquals("Buffalo, NY", UserLocation.getCurrentLocationWhere(app));
		assertEquals(42.8864, UserLocation.getCurrentLocation(app).getLatitude(), 1e-9);
	}

	@Test
	public void afterAllowOnTheFirstStartThePhonesNextFixReachesTheWhereField() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no permission granted, the first start asks with request code 100.
		assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
		deviceAt(42.90, -78.87);
		// deviceAt comes before the grant, so a fix is already waiting when the app starts
		// listening.
		main.onRequestPermissionsResult(100, YPUtils.PERMISSIONS_ACCESS_FINE_LOCATION, new int[] { PackageManager.PERMISSION_GRANTED });
		EditText where = (EditText) main.findViewById(R.id.search_where);
		waitFor(() -> "Buffalo, NY".equals(where.getText().toString()));

		moveTo(43.05, -76.15);
		// After the grant the app keeps listening, so a later GPS fix updates the where field as
		// well.
		waitFor(() -> "Syracuse, NY".equals(where.getText().toString()));
	}

	/** A new GPS fix, given to the phone's LocationManager. */
	private void moveTo(double lat, double lng) {
		// simulateLocation hands the fix to registered listeners, unlike setLastKnownLocation,
		// which only stores it.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(LocationManager.GPS_PROVIDER, lat, lng));
	}

	@Test
	public void gpsDialogShowsWhenLocationServicesAreOffWhateverThePermissionAnswer() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No dialog yet; the services prompt waits for the permission answer.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		main.onRequestPermissionsResult(100, YPUtils.PERMISSIONS_ACCESS_FINE_LOCATION, new int[] { PackageManager.PERMISSION_DENIED });

		// Even a denial leads to the location-services dialog while services are off.
		assertEquals("Location services are off", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(Directory.LOCATION_SERVICES_ENABLED);
		main.finish();
	}

	@Test
	public void withNoNetworkWifiOffAsksForWifiAndWifiOnSaysNoInternet() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(app).grantPermissions(YPUtils.PERMISSIONS_ACCESS_FINE_LOCATION);

		wifi.setWifiEnabled(false);
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No connection", shadowOf(prompt).getTitle());
		// Accepting the prompt opens Wi-Fi settings and clears showWIFIPrompt.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertFalse(Directory.showWIFIPrompt);

		wifi.setWifiEnabled(true);
		UserLocation.setCustomLocation(app, "Buffalo");
		// With Wi-Fi on but still no network, the next lookup reports no internet instead.
		assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(Directory.showWIFIPrompt);
	}

	@Test
	public void launchAndMemberCallsGoOutOnceASession() throws Exception {
		int business = api.count("launch/business");
		int member = api.count("launch/member");
		UserLocation.setCustomLocation(app, "Buffalo");
		// Both launch calls follow the first lookup; LAUNCHED_BUSINESS_SESSION marks the business
		// call as done for the session.
		waitFor(() -> Directory.LAUNCHED_BUSINESS_SESSION && api.count("launch/member") > member);
		UserLocation.setCustomLocation(app, "Syracuse");
		waitFor(() -> "Syracuse, NY".equals(Directory.CURRENT_LOCATION_WHERE));
		// A short sleep gives any duplicate launch call time to arrive before the counts are
		// compared.
		Thread.sleep(300);

		assertEquals(business + 1, api.count("launch/business"));
		assertEquals(member + 1, api.count("launch/member"));
	}

	@Test
	public void aFailedLookupsTimeoutLeavesTheNextLookupsAnswer() throws Exception {
		UserLocation.setCustomLocation(app, "Atlantis");
		answerQueuedCalls();
		// 9900 ms stops just short of the first lookup's ten-second timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
		// The next lookup waits in AsyncTask's queue until the first one's timeout is due.
		CountDownLatch held = new CountDownLatch(1);
		// This task blocks AsyncTask's serial executor, so the Syracuse lookup queued after it
		// cannot start yet.
		AsyncTask.execute(() -> {
			try {
				held.await();
			} catch (InterruptedException e) {
			}
		});
		UserLocation.setCustomLocation(app, "Syracuse");
		// 200 ms more carries the clock past the first lookup's timeout while Syracuse is still
		// queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Releasing the latch lets the Syracuse lookup run; its answer must survive the earlier
		// timeout.
		held.countDown();
		waitFor(() -> "Syracuse, NY".equals(Directory.CURRENT_LOCATION_WHERE));
	}

	@Test
	public void geoCallThatDoesNotAnswerStopsWaitingAfterTenSeconds() throws Exception {
		// Port 0 gets a free port from the system; the socket accepts but never replies, and the
		// accept timeout keeps the test from hanging.
		ServerSocket silent = new ServerSocket(0);
		silent.setSoTimeout(10000);
		System.setProperty(HitPoint.BASE_SETTING, "http://localhost:" + silent.getLocalPort() + "/api/");
		Socket call;
		try {
			UserLocation.setCustomLocation(app, "Buffalo");
			// Accepting holds the Buffalo call open with no answer; the property is cleared once
			// that call has connected.
			call = silent.accept();
		} finally {
			System.clearProperty(HitPoint.BASE_SETTING);
		}
		UserLocation.setCustomLocation(app, "Syracuse");
		shadowOf(Looper.getMainLooper()).idle();
		// While the first call hangs, the new lookup leaves the coordinates unset.
		assertNull(Directory.CURRENT_COORDINATES);

		// Ten seconds of looper time make the app stop waiting on the silent call, so a later
		// lookup can go through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		call.close();
		silent.close();
		UserLocation.setCustomLocation(app, "Syracuse");
		waitFor(() -> "Syracuse, NY".equals(Directory.CURRENT_LOCATION_WHERE));
	}
}
