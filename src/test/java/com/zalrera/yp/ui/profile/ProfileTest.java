/*
 * Covers the business profile screen, from opening through each action it offers. The profile
 * helper builds a listing and starts the profile as a tap in a result list does, through
 * ListingOnItemClickListener.sendToProfile on a bare host activity, then opens the intent this
 * records. Each action is checked through what it leaves behind: the next started intent, a toast,
 * a dialog, menu titles, the saved-listings store, contact provider operations, or a tracking call
 * for the listing's id counted before and awaited after. Some tests set statics such as
 * Directory.CURRENT_LOCATION and Directory.SHARE_REVIEW before acting.
 */
package com.zalrera.yp.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrera.yp.AppHarness;
import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.listeners.ListingOnItemClickListener;
import com.zalrera.yp.model.BusinessListing;
import com.zalrera.yp.model.Review;
import com.zalrera.yp.storage.ListingsStorage;
import com.zalrera.yp.ui.web.WebActivity;
import com.zalrera.yp.utils.UserLocation;
import com.zalrera.yp.utils.UserLocationTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ProfileTest extends AppHarness {

	/**
	 * Set by each profile call, so the hit helpers and assertions refer to the listing opened
	 * last.
	 */
	private BusinessListing listing;

	/** The profile as a tap on the listing opens it. */
	private ProfileActivity profile(String what, String id) throws Exception {
		listing = listing(what, "Buffalo", id);
		// A plain Activity serves as the list host; only its record of started activities is used.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		// The intent is built as a list tap builds it, so the profile reads the same extras a real
		// tap sends.
		ListingOnItemClickListener.sendToProfile(list, 0, listing, null);
		return open(shadowOf(list).getNextStartedActivity());
	}

	private void waitForHit(String event, int before) throws InterruptedException {
		// Tracking keys take the form track:<id>/<event>; the wait ends once the count is exactly
		// one past the earlier reading.
		waitFor(() -> api.count("track:" + listing.getId() + "/" + event) == before + 1);
	}

	private int hits(String event) {
		return api.count("track:" + listing.getId() + "/" + event);
	}

	private static String text(ProfileActivity p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	private static Intent shared(Intent chooser) {
		// Shared intents go out wrapped in a chooser; this asserts the wrapper and returns the
		// inner intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void showsTheBusinessWithAButtonForEachThingItHas() throws Exception {
		ProfileActivity p = profile("pizza", "b1");
		assertEquals("Elmwood Slice House", text(p, R.id.business_name));
		assertEquals("410 Elmwood Ave, Buffalo, NY 14202", text(p, R.id.business_address));
		assertEquals("(716) 555-0101", text(p, R.id.business_phone));
		assertEquals("Rating: 4.5 / 5", text(p, R.id.business_rating));
		for (int id : new int[] { R.id.business_call, R.id.business_add_contact, R.id.business_directions, R.id.business_website,
				R.id.business_reserve, R.id.business_menu, R.id.business_events, R.id.business_catalog, R.id.business_bios }) {
			assertEquals(View.VISIBLE, p.findViewById(id).getVisibility());
		}

		// The coffee listing b4 lacks these links, so their buttons are hidden while the call
		// button stays visible.
		p = profile("coffee", "b4");
		for (int id : new int[] { R.id.business_website, R.id.business_reserve, R.id.business_menu, R.id.business_events,
				R.id.business_catalog, R.id.business_bios }) {
			assertEquals(View.GONE, p.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, p.findViewById(R.id.business_call).getVisibility());
	}

	@Test
	public void profileWithNoListingIdFinishes() {
		// Only create runs; without EXTRA_LISTING_ID the activity finishes itself at once.
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)).create().get();
		assertTrue(p.isFinishing());
	}

	@Test
	public void favouritesAddThenRemoveWithTheirTitlesToastsAndHit() throws Exception {
		ProfileActivity p = profile("pizza", "b1");
		int hits = hits("favorite");
		RoboMenu menu = new RoboMenu(p);
		p.onCreateOptionsMenu(menu);
		// The favourites toggle is expected as the first menu item.
		MenuItem favourite = menu.getItem(0);
		assertEquals("Add to Favorites", favourite.getTitle().toString());

		p.onOptionsItemSelected(favourite);
		assertEquals("Added to Favorites!", ShadowToast.getTextOfLatestToast());
		// The same item object is retitled in place once it is selected.
		assertEquals("Remove from Favorites", favourite.getTitle().toString());
		assertEquals(ListingsStorage.SAVED, ListingsStorage.checkSavedBusiness(app, listing, "favorite"));
		waitForHit("favorite", hits);

		// A fresh menu shows that onCreateOptionsMenu reads the saved state, not just the earlier
		// retitling.
		menu = new RoboMenu(p);
		p.onCreateOptionsMenu(menu);
		assertEquals("Remove from Favorites", menu.getItem(0).getTitle().toString());
		p.onOptionsItemSelected(menu.getItem(0));
		assertEquals("Removed from Favorites!", ShadowToast.getTextOfLatestToast());
		assertEquals("Add to Favorites", menu.getItem(0).getTitle().toString());
		assertEquals(ListingsStorage.NOT_SAVED, ListingsStorage.checkSavedBusiness(app, listing, "favorite"));
	}

	@Test
	public void removingAFavouriteThatIsNotStoredFails() throws Exception {
		profile("pizza", "b2");
		// b2 was never saved as a favourite, so removal reports REMOVE_FAILED.
		assertEquals(ListingsStorage.REMOVE_FAILED, ListingsStorage.removeBusinessListing(app, listing, "favorite"));
	}

	@Test
	public void shareTheListingTheAppAndAWaitingReview() throws Exception {
		ProfileActivity p = profile("pizza", "b1");
		RoboMenu menu = new RoboMenu(p);
		p.onCreateOptionsMenu(menu);

		p.onOptionsItemSelected(menu.findItem(R.id.menu_share_listing));
		Intent business = shared(shadowOf(p).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, business.getAction());
		// The listing text is the name, full address and phone on three lines.
		assertEquals("Elmwood Slice House\n410 Elmwood Ave, Buffalo, NY 14202\n(716) 555-0101", business.getStringExtra(Intent.EXTRA_TEXT));

		p.onOptionsItemSelected(menu.findItem(R.id.menu_share_app));
		assertTrue(shared(shadowOf(p).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT).contains("Business Directory"));

		Review review = new Review();
		review.setText("Great crust");
		review.setRating(5);
		// A review placed in SHARE_REVIEW is shared when the profile resumes; onPause then
		// onResume drives that path.
		Directory.SHARE_REVIEW = review;
		p.onPause();
		p.onResume();
		assertEquals("My review of Elmwood Slice House (5.0 stars): Great crust",
				shared(shadowOf(p).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
		// The static is cleared once the review has been shared.
		assertEquals(null, Directory.SHARE_REVIEW);
	}

	@Test
	public void callDialsThePhoneAndSendsTheCallHit() throws Exception {
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.name = "Dialer";
		dialer.activityInfo.packageName = "phone";
		// Registering a resolver for ACTION_DIAL makes a dialer available; without one the call
		// button shows the number instead, as the next test checks.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dialer);
		ProfileActivity p = profile("pizza", "b1");
		int hits = hits("phoneCall");

		p.findViewById(R.id.business_call).performClick();
		Intent dial = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial URI carries only the digits of the formatted number.
		assertEquals("tel:7165550101", dial.getDataString());
		waitForHit("phoneCall", hits);
	}

	@Test
	public void callWithNoDialerShowsThePhoneAndSendsTheRevealHit() throws Exception {
		ProfileActivity p = profile("pizza", "b1");
		int hits = hits("phoneReveal");

		p.findViewById(R.id.business_call).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("(716) 555-0101", shadowOf(dialog).getMessage().toString());
		// With no dialer, nothing is started and the hit is phoneReveal instead of phoneCall.
		assertEquals(null, shadowOf(p).getNextStartedActivity());
		waitForHit("phoneReveal", hits);
	}

	@Test
	public void addContactWritesTheBusinessAndSendsItsHit() throws Exception {
		ProfileActivity p = profile("pizza", "b1");
		int hits = hits("addContact");

		p.findViewById(R.id.business_add_contact).performClick();
		List<ContentProviderOperation> ops =
				shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
		// Three operations are batched; items 1 and 2 carry the name and the digits, and each
		// failure message prints the operation.
		assertEquals(3, ops.size());
		assertTrue(ops.get(1).toString(), ops.get(1).toString().contains("Elmwood Slice House"));
		assertTrue(ops.get(2).toString(), ops.get(2).toString().contains("7165550101"));
		waitForHit("addContact", hits);
	}

	@Test
	public void directionsFromTheCurrentLocationToTheBusiness() throws Exception {
		ProfileActivity p = profile("pizza", "b1");
		// Set after the profile opens, so the directions click reads the location at click time.
		Directory.CURRENT_LOCATION = new UserLocation(42.8864, -78.8784);
		int hits = hits("directions");

		p.findViewById(R.id.business_directions).performClick();
		Intent view = shared(shadowOf(p).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(UserLocationTools.getDirectionsUrl(Directory.CURRENT_LOCATION, new UserLocation(listing.getPlacemark())), view.getDataString());
		// saddr is the current location and daddr the business, each as latitude,longitude.
		assertTrue(view.getDataString().endsWith("saddr=42.8864,-78.8784&daddr=42.9051,-78.8772"));
		waitForHit("directions", hits);
	}

	@Test
	public void websiteAndReservationOpenTheirTrackedAddressInAWebView() throws Exception {
		ProfileActivity p = profile("pizza", "b1");
		p.findViewById(R.id.business_website).performClick();
		Intent web = shadowOf(p).getNextStartedActivity();
		// The website opens at the listing's tracked hit address, not at a bare site address.
		assertEquals(listing.getUrlGroup().getProfileWebsiteHit(), web.getDataString());
		WebActivity page = open(web);
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The WebActivity's content view holds the WebView as its first child, and it must load
		// the same address.
		assertEquals(web.getDataString(), shadowOf(webView).getLastLoadedUrl());

		p.findViewById(R.id.business_reserve).performClick();
		// The reservation address is tracked with an event=reservation parameter.
		assertTrue(shadowOf(p).getNextStartedActivity().getDataString().contains("event=reservation"));
	}

	@Test
	public void oneEntryOpensAtOnceAndSeveralArePicked() throws Exception {
		ProfileActivity p = profile("pizza", "b1");
		p.findViewById(R.id.business_events).performClick();
		// b1 has a single event, so it opens directly without a picker.
		assertEquals("https://example.com/events/trivia-night", shadowOf(p).getNextStartedActivity().getDataString());

		p.findViewById(R.id.business_menu).performClick();
		// With several menus, nothing starts until one is picked from the dialog's list.
		assertEquals(null, shadowOf(p).getNextStartedActivity());
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Dinner", picker.getListView().getAdapter().getItem(1));
		// Picking row 1, Dinner, opens that menu's address.
		shadowOf(picker).clickOnItem(1);
		assertEquals("https://example.com/menu/dinner", shadowOf(p).getNextStartedActivity().getDataString());
	}

	@Test
	public void backFromAProfileOpenedByAProfileShowsTheFirstAgain() throws Exception {
		ProfileActivity first = profile("pizza", "b1");
		BusinessListing second = listing("pizza", "Buffalo", "b2");
		// Sending from the first profile itself stacks one profile on another.
		ListingOnItemClickListener.sendToProfile(first, 1, second, null);
		ProfileActivity p = open(shadowOf(first).getNextStartedActivity());
		assertEquals("b2", ProfileActivity.LISTING_ID);

		p.onBackPressed();
		// Back restores both the static LISTING_ID and the stored current listing to b1 before
		// this profile finishes.
		assertEquals("b1", ProfileActivity.LISTING_ID);
		assertEquals("b1", Directory.getStore().getBusinessListing(app).getId());
		assertTrue(p.isFinishing());
	}
}
