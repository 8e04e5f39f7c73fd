/*
 * Exercises the business map screens under Robolectric: the small map inside a listing's profile,
 * and the full MapActivity that a tap on it starts. smallMap saves a listing to the directory's
 * store, opens its profile by id, and takes the map from the first child fragment of the profile's
 * default frame. fullMap builds on this by tapping that map and opening the next started activity.
 * Tests change process-wide statics on Directory and GoogleApiAvailability, and grant permissions,
 * before any screen opens.
 */
package com.zalrera.yp.ui.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zalrera.yp.AppHarness;
import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.model.BusinessListing;
import com.zalrera.yp.model.enums.ApplicationType;
import com.zalrera.yp.ui.profile.ProfileActivity;
import com.zalrera.yp.utils.UserLocation;
import com.zalrera.yp.utils.UserLocationTools;
import com.zalrera.yp.utils.YPUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MapTest extends AppHarness {

	/**
	 * Set on each smallMap call, so after fullMap it holds the listing whose placemark the
	 * directions check compares against.
	 */
	private BusinessListing listing;

	/** The profile of a listing, and its small map. */
	private GoogleMap smallMap(String id) throws Exception {
		// The listing is saved before the profile opens, because the activity is given only its id
		// through the extra.
		listing = listing("pizza", "Buffalo", id);
		Directory.getStore().saveBusinessListing(app, listing);
		ProfileActivity profile = open(new Intent(app, ProfileActivity.class).putExtra(ProfileActivity.EXTRA_LISTING_ID, id));
		// The map sits in the first child fragment of the fragment in R.id.default_frame; a
		// different nesting makes get(0) pick the wrong fragment or throw.
		return mapOf(profile.getSupportFragmentManager().findFragmentById(R.id.default_frame).getChildFragmentManager().getFragments().get(0));
	}

	/** The full map, as a tap on the profile's small map opens it. */
	private MapActivity fullMap() throws Exception {
		GoogleMap small = smallMap("b1");
		// Any point works, since a tap anywhere on the small map is expected to start MapActivity.
		small.tapMap(new LatLng(0, 0));
		// getNextStartedActivity removes the recorded intent, so it is no longer there for the
		// caller to read.
		return open(shadowOf(app).getNextStartedActivity());
	}

	private static GoogleMap mapIn(MapActivity activity) {
		// The full map activity hosts its map fragment as the first fragment of its own manager.
		return mapOf(activity.getSupportFragmentManager().getFragments().get(0));
	}

	@Test
	public void fullMapShowsTheBusinessMarkerWithTheCameraThere() throws Exception {
		// Granting before the screen opens lets the map turn on my-location at once; in the test
		// without the grant it stays off.
		shadowOf(app).grantPermissions(YPUtils.PERMISSIONS_ACCESS_FINE_LOCATION);
		// The expected marker drawable below is checked under this application type.
		Directory.APPLICATION_TYPE = ApplicationType.WP;
		GoogleMap map = mapIn(fullMap());

		assertEquals(1, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		assertEquals("Elmwood Slice House", marker.getTitle());
		assertEquals(new LatLng(42.9051, -78.8772), marker.getPosition());
		assertEquals(R.drawable.ic_wny_map_marker, marker.getIcon().resourceId);
		// The camera is centred on the marker at zoom 14; the 0 delta demands an exact float
		// match.
		assertEquals(marker.getPosition(), map.getCamera().target);
		assertEquals(14, map.getCamera().zoom, 0);
		assertTrue(map.isMyLocationEnabled());
		assertTrue(map.getUiSettings().isScrollGesturesEnabled());
	}

	@Test
	public void smallMapHasNoUiAndATapOpensTheFullMapWithItsHit() throws Exception {
		GoogleMap small = smallMap("b1");
		// Read before the tap, so the wait below demands exactly one new map hit for b1.
		int hits = api.count("track:b1/map");
		assertFalse(small.getUiSettings().isScrollGesturesEnabled());
		assertFalse(small.getUiSettings().isZoomControlsEnabled());

		small.tapMap(new LatLng(0, 0));
		Intent full = shadowOf(app).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), full.getComponent().getClassName());
		assertEquals("Elmwood Slice House", full.getStringExtra(MapActivity.EXTRA_BUSINESS_NAME));
		// The placemark travels as a Serializable extra, and its first address line shows it is
		// the listing's own.
		assertEquals("410 Elmwood Ave", ((utilities.location.Placemark) full.getSerializableExtra(MapActivity.EXTRA_PLACEMARK)).getAddress1());
		// The hit arrives asynchronously, so the test polls instead of asserting right after the
		// tap.
		waitFor(() -> api.count("track:b1/map") == hits + 1);
	}

	@Test
	public void invalidPlacemarkLeavesTheMapEmpty() throws Exception {
		// b3 is never saved; its placemark goes straight into the intent and must yield no marker.
		BusinessListing unplaced = listing("pizza", "Buffalo", "b3");
		MapActivity activity = open(new Intent(app, MapActivity.class)
				.putExtra(MapActivity.EXTRA_BUSINESS_NAME, "Allentown Pizza Co.")
				.putExtra(MapActivity.EXTRA_PLACEMARK, unplaced.getPlacemark()));
		assertEquals(0, mapIn(activity).getMarkers().size());
	}

	@Test
	public void withoutPermissionItIsAskedAndARefusalExplains() throws Exception {
		MapActivity activity = fullMap();
		// The fragment asks, so its request code goes out tagged with the fragment.
		int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
		// Masking with 0xffff drops the fragment tag and leaves the fragment's own request code,
		// 100.
		assertEquals(100, requestCode & 0xffff);
		assertFalse(mapIn(activity).isMyLocationEnabled());

		// The full tagged code is passed back so the result reaches the fragment that asked;
		// denials make it show its explanation dialog.
		activity.onRequestPermissionsResult(requestCode, YPUtils.PERMISSIONS_ACCESS_FINE_LOCATION,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertEquals("Location permission", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void navigateOpensDirectionsToTheBusinessWithItsHitAndHomeGoesBack() throws Exception {
		MapActivity activity = fullMap();
		Directory.CURRENT_LOCATION = new UserLocation(42.8864, -78.8784);
		int hits = api.count("track:b1/directions");

		shadowOf(activity).clickMenuItem(R.id.menu_navigate);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The navigate item starts a chooser, and the directions intent itself is wrapped inside
		// it as EXTRA_INTENT.
		Intent directions = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(UserLocationTools.getDirectionsUrl(Directory.CURRENT_LOCATION, new UserLocation(listing.getPlacemark())),
				directions.getDataString());
		waitFor(() -> api.count("track:b1/directions") == hits + 1);

		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingPlayServicesShowTheErrorDialogOnceAProcess() throws Exception {
		// The status is static, so finally resets it to SUCCESS even when an assertion fails.
		GoogleApiAvailability.status = ConnectionResult.SERVICE_MISSING;
		try {
			smallMap("b1");
			// Two profiles in one process both meet the missing services, yet the error dialog
			// must appear only once.
			smallMap("b2");
			// Idling the main looper lets any posted dialog show before the dialogs are counted.
			shadowOf(Looper.getMainLooper()).idle();
			int shown = 0;
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// Only dialogs titled for Play services are counted, so other dialogs the profiles
				// show do not affect the total.
				shown += "Google Play services".equals(shadowOf((android.app.AlertDialog) dialog).getTitle()) ? 1 : 0;
			}
			assertEquals(1, shown);
		} finally {
			GoogleApiAvailability.status = ConnectionResult.SUCCESS;
		}
	}
}
