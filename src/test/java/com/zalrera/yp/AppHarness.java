package com.zalrera.yp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zalrera.yp.listings.ListingsFinder;
import com.zalrera.yp.model.BusinessListing;
import com.zalrera.yp.model.enums.ApplicationType;
import com.zalrera.yp.model.enums.SearchType;
import com.zalrera.yp.model.queries.ListingsQuery;
import com.zalrera.yp.search.YPUserManager;
import com.zalrera.yp.utils.UserLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/**
 * What the tests share: the API stand-in, a fresh app state, and the host's part of starting
 * activities and waiting for background calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	protected ApiServer api;
	protected Application app;

	@Before
	public void freshApp() throws Exception {
		api = ApiServer.start();
		app = RuntimeEnvironment.getApplication();
		// The calls a test left queued answer first, so that they change nothing after the reset.
		answerQueuedCalls();
		Directory.CURRENT_LOCATION = null;
		Directory.CURRENT_LOCATION_WHERE = null;
		Directory.CURRENT_COORDINATES = null;
		Directory.IS_CUSTOM_LOCATION = false;
		Directory.showWIFIPrompt = false;
		Directory.LAUNCHED_BUSINESS_SESSION = false;
		Directory.LAUNCHED_USERS_THIS_SESSION = false;
		Directory.APPLICATION_TYPE = ApplicationType.YP;
		Directory.SHARE_REVIEW = null;
		YPUserManager.isLaunchSearching = false;
		setStatic(UserLocation.class, "currentlySearching", false);
		setStatic(UserLocation.class, "noGpsAlert", null);
		setStatic(UserLocation.class, "locationListenerEnabled", false);
		setStatic(UserLocation.class, "lm", null);
		setStatic(ListingsFinder.class, "listingResult", null);
		ListingsFinder.getClickedListings().clear();
	}

	/** Waits for the calls queued on AsyncTask's serial executor, and delivers their answers. */
	public static void answerQueuedCalls() throws InterruptedException {
		CountDownLatch drained = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				drained.countDown();
				return null;
			}
		}.execute();
		drained.await(15, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The activity that Android's launcher opens: the manifest's MAIN/LAUNCHER activity. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(app, info.activityInfo.name);
		return open(intent);
	}

	/** Opens the activity an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity that one started, opened. */
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : AppHarness.<T>open(intent);
	}

	/** Runs the main thread until the condition holds, or fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The device's location services on, with a last known GPS fix, and the permission granted. */
	public static void deviceAt(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, lat, lng));
	}

	/** A location fix from the provider. */
	public static Location fix(String provider, double lat, double lng) {
		Location fix = new Location(provider);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		return fix;
	}

	/** The map stand-in that a MapsFragment shows. */
	public static GoogleMap mapOf(Fragment mapsFragment) {
		SupportMapFragment smf = (SupportMapFragment) mapsFragment.getChildFragmentManager().findFragmentById(R.id.map);
		final GoogleMap[] map = new GoogleMap[1];
		smf.getMapAsync(googleMap -> map[0] = googleMap);
		shadowOf(Looper.getMainLooper()).idle();
		return map[0];
	}

	/** A listing as the stand-in answers a search for it. */
	protected BusinessListing listing(String what, String where, String id) throws Exception {
		ListingsFinder.find(app, new ListingsQuery(app, what, where, null, null, SearchType.BUSINESS, false, null));
		waitFor(() -> ListingsFinder.getListingResult() != null);
		for (BusinessListing listing : ListingsFinder.getListingResult().getListings()) {
			if (listing.getId().equals(id)) {
				return listing;
			}
		}
		throw new AssertionError("no listing " + id);
	}
}
