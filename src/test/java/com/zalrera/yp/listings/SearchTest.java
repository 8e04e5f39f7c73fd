/*
 * Drives the main screen against the API server the harness starts: typing a what and where,
 * pressing Search, then checking the result rows, the map of the results, opening a profile,
 * paging, and the URL a ListingsQuery builds. The UI tests share their controller and activity
 * through fields set in search. Results arrive from background calls, so each step after a click
 * waits until the list or ListingsFinder's result changes before asserting.
 */
package com.zalrera.yp.listings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrera.yp.AppHarness;
import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.model.BusinessListing;
import com.zalrera.yp.model.enums.HitPoint;
import com.zalrera.yp.model.enums.SearchType;
import com.zalrera.yp.model.queries.ListingsQuery;
import com.zalrera.yp.storage.ListingsStorage;
import com.zalrera.yp.ui.listing.ListingFragment;
import com.zalrera.yp.ui.main.MainActivity;
import com.zalrera.yp.ui.profile.ProfileActivity;
import com.zalrera.yp.utils.UserLocation;
import com.zalrera.yp.utils.YPUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class SearchTest extends AppHarness {

	/**
	 * Kept so a test can pause and resume the same activity, as the tap test does.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** The home screen, what and where typed, Search pressed, the results shown. */
	private ListView search(String what, String where, int expected) throws Exception {
		// Granted before setup, so MainActivity starts with location permission already held.
		shadowOf(app).grantPermissions(YPUtils.PERMISSIONS_ACCESS_FINE_LOCATION);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		((EditText) main.findViewById(R.id.search_what)).setText(what);
		((EditText) main.findViewById(R.id.search_where)).setText(where);
		main.findViewById(R.id.search_button).performClick();
		// The list has one row beyond the listings, so three listings mean an adapter count of
		// four; waiting for that count, not just a result, makes sure the rows are bound.
		waitFor(() -> main.findViewById(R.id.listing_list) != null
				&& ((ListView) main.findViewById(R.id.listing_list)).getAdapter().getCount() == expected + 1);
		return (ListView) main.findViewById(R.id.listing_list);
	}

	/**
	 * Builds a fresh row view for the position and reads one TextView from it, so the check does
	 * not depend on which rows are on screen.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void searchPizzaInATypedPlaceShowsItsListings() throws Exception {
		// Three listings for a typed place; IS_CUSTOM_LOCATION is true afterwards, and only the
		// second row shows the featured mark.
		ListView list = search("pizza", "Buffalo", 3);

		assertTrue(Directory.IS_CUSTOM_LOCATION);
		assertEquals("Elmwood Slice House", row(list, 0, R.id.listing_name));
		assertEquals("88 Niagara St, Buffalo, NY 14202", row(list, 1, R.id.listing_address));
		assertEquals("(716) 555-0102", row(list, 1, R.id.listing_phone));
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.listing_featured).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.listing_featured).getVisibility());
		assertEquals(3, ListingsFinder.getListingResult().getListings().size());
	}

	@Test
	public void aWhereThatNoPlaceMatchesFindsNothingWhenSearchedAgain() throws Exception {
		// With no place matching the where, the first list has only its extra row, hence expected
		// 0.
		search("pizza", "Atlantis", 0);
		waitFor(() -> ListingsFinder.getListingResult() != null);
		// Backing out returns to the search form, where the typed where must still be there for
		// the second search.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Atlantis", ((EditText) main.findViewById(R.id.search_where)).getText().toString());
		main.findViewById(R.id.search_button).performClick();
		waitFor(() -> ListingsFinder.getListingResult() != null);
		assertEquals(0.001, Directory.CURRENT_LOCATION.getLatitude(), 1e-9);
		assertTrue(ListingsFinder.getListingResult().getListings().isEmpty());
	}

	@Test
	public void resultsMapMarksEachPlacedListingAndFitsTheCameraToTheUnfeatured() throws Exception {
		search("pizza", "Buffalo", 3);
		shadowOf(main).clickMenuItem(R.id.menu_views);
		// The views menu must be out before its map button can be clicked.
		assertTrue(ListingFragment.menuOut);
		main.findViewById(R.id.listing_menu_map).performClick();
		// idleFor runs delayed main-thread work up to 1.1 s, so the map fragment is in place
		// before mapOf reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		GoogleMap map = mapOf(ListingFragment.getInstance().getChildFragmentManager().getFragments().get(0));

		// Three listings give only two markers, so one listing is left off the map; the first
		// marker carries the app's own marker icon.
		assertEquals(2, map.getMarkers().size());
		assertEquals("Niagara Street Pizzeria", map.getMarkers().get(1).getTitle());
		assertEquals(R.drawable.ic_yp_map_marker, map.getMarkers().get(0).getIcon().resourceId);
		assertEquals(new LatLng(42.9051, -78.8772), map.getCamera().target);
		assertEquals(View.GONE, main.findViewById(R.id.listing_list).getVisibility());

		Marker elmwood = map.getMarkers().get(0);
		// Tapping the first marker's info window opens that listing's profile and stores it, so
		// both the intent extra and the store hold b1.
		map.tapInfoWindow(elmwood);
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals("b1", profile.getStringExtra(ProfileActivity.EXTRA_LISTING_ID));
		assertEquals("b1", Directory.getStore().getBusinessListing(app).getId());
	}

	@Test
	public void tapOpensTheProfileOnceAndStoresTheListingInHistory() throws Exception {
		ListView list = search("pizza", "Buffalo", 3);
		// Position and id are both 1, the second listing row.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("b2", profile.getStringExtra("listingId"));
		assertEquals("MainActivity", profile.getStringExtra("parentActivity"));
		assertEquals("Featured", profile.getStringExtra("featured"));
		assertTrue(profile.getBooleanExtra("freshClick", false));
		BusinessListing stored = Directory.getStore().getBusinessListing(app);
		assertEquals("b2", stored.getId());
		assertEquals(ListingsStorage.SAVED, ListingsStorage.checkSavedBusiness(app, stored, "history"));
		// The listener is cleared after a tap, so further taps start nothing until the activity
		// resumes.
		assertNull(list.getOnItemClickListener());

		controller.pause().resume();
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// A tap after resume opens the profile again, but without the freshClick extra.
		assertFalse(shadowOf(main).getNextStartedActivity().hasExtra("freshClick"));
	}

	@Test
	public void tapWhileTheMenuIsOutOnlyClosesIt() throws Exception {
		ListView list = search("pizza", "Buffalo", 3);
		shadowOf(main).clickMenuItem(R.id.menu_views);
		// A non-zero selection, so the test can see the tap reset it to 0.
		ListingFragment.selectedMenu = 1;
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		assertFalse(ListingFragment.menuOut);
		assertEquals(0, ListingFragment.selectedMenu);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void nextPageRowLoadsTheNextPageAndAddsItsListings() throws Exception {
		// No search form here: a ListingFragment is put in the main frame and ListingsFinder gets
		// a raw URL with num=2, so the result has a next page.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.default_frame, new ListingFragment()).commitNow();
		ListView list = (ListView) main.findViewById(R.id.listing_list);
		ListingsFinder.find(main, new ListingsQuery(HitPoint.LISTINGS_SEARCH.getUrl() + "&what=pizza&where=Buffalo&type=business&num=2"));
		// Two listings plus the next-page row.
		waitFor(() -> list.getAdapter().getCount() == 2 + 1);
		View more = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, more.getVisibility());

		// The row hides as soon as it is clicked, before the next page arrives, and stays hidden
		// once the third listing is appended.
		more.performClick();
		assertEquals(View.GONE, more.getVisibility());
		waitFor(() -> list.getAdapter().getCount() == 3 + 1);
		assertEquals("Allentown Pizza Co.", row(list, 2, R.id.listing_name));
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void urlHasTheWhatOrThePeopleNames() {
		// A location given as text is sent as the where instead of the typed Syracuse.
		UserLocation where = new UserLocation("Buffalo, NY");
		String business = query("pizza pie", null, null, SearchType.BUSINESS, where);
		String people = query(null, "Jane", "Doe", SearchType.PEOPLE, where);
		String lastOnly = query(null, " ", "Doe", SearchType.PEOPLE, where);
		String firstOnly = query(null, "Jane", "", SearchType.PEOPLE, where);

		// Values are form-encoded (space becomes +, comma becomes %2C), and here num and featured
		// are 15 and 12. People searches put last_name before first_name and join both as what; a
		// blank first name is dropped, and with an empty last name no name parameters appear at
		// all.
		assertTrue(business, business.startsWith(HitPoint.LISTINGS_SEARCH.getUrl() + "&what=pizza+pie&where=Buffalo%2C+NY&type=business&num=15&featured=12&app=YP&version=1.0"));
		assertTrue(people, people.contains("&last_name=Doe&first_name=Jane&what=Jane+Doe&where="));
		assertTrue(lastOnly, lastOnly.contains("&last_name=Doe&what=Doe&") && !lastOnly.contains("first_name"));
		assertTrue(firstOnly, firstOnly.startsWith(HitPoint.LISTINGS_SEARCH.getUrl() + "&where=Buffalo%2C+NY&type=people&"));
	}

	@Test
	public void urlHasTheLocationsCoordinatesElseTheTypedWhere() {
		// A location with coordinates sends lat and lng, with no location the typed where is sent,
		// and a query built from a URL returns that URL unchanged.
		String located = query("pizza", null, null, SearchType.BUSINESS, new UserLocation(43.1566, -77.6088));
		String typed = query("pizza", null, null, SearchType.BUSINESS, null);

		assertTrue(located, located.contains("&what=pizza&lat=43.1566&lng=-77.6088&type="));
		assertTrue(typed, typed.contains("&what=pizza&where=Syracuse&type="));
		assertEquals("http://next/page", new ListingsQuery("http://next/page").getUrlString(app));
	}

	/**
	 * Sets the shared current location first, because the URL built depends on it; the typed where
	 * is always Syracuse.
	 */
	private String query(String what, String first, String last, SearchType type, UserLocation location) {
		Directory.CURRENT_LOCATION = location;
		return new ListingsQuery(app, what, "Syracuse", first, last, type, false, null).getUrlString(app);
	}
}
