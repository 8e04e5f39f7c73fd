/*
 * Checks BusinessListing's data rules without any screen: how profile data merges into a listing,
 * how additional info accumulates, which placemark parts make a location valid, that its JSON
 * reads back the same through Gson, and that the enums' drawable ids resolve. Fixtures come from
 * short JSON strings through json().
 */
package com.zalrera.yp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrera.yp.model.enums.DealType;
import com.zalrera.yp.model.enums.UserImage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import utilities.location.Placemark;

@RunWith(RobolectricTestRunner.class)
public class BusinessListingTest {

	/**
	 * Gson's fromJson(String) reads leniently, so the fixtures' unquoted keys and single quotes
	 * are accepted.
	 */
	private static <T> T json(String json, Class<T> type) {
		return new Gson().fromJson(json, type);
	}

	@Test
	public void mergeFillsOnlyEmptyFieldsAndTakesRatingLogoPhoneReviewsAndUrls() {
		BusinessListing listing = new BusinessListing();
		listing.getDetails().setDescription("ours");
		listing.getDetails().setLogo("our-logo");
		listing.getDetails().setPhone("7165550101");
		listing.getDetails().setRating(4);
		listing.getDetails().setReviews(new ArrayList<Review>(Arrays.asList(new Review())));
		listing.setUrlGroup(json("{urls:{website:'w1',map:'m1'}}", UrlGroup.class));

		BusinessDetails incoming = new BusinessDetails();
		incoming.setDescription("theirs");
		incoming.setHours("9-5");
		incoming.setEmail("a@b.c");
		incoming.setRating(Double.NaN);
		incoming.setLogo("");
		incoming.setPhone("");
		incoming.setReviews(new ArrayList<Review>());
		// Existing text wins (description stays ours) and empty fields are filled (hours, email).
		// An incoming NaN rating and empty logo or phone keep ours, but an empty review list
		// replaces the old one. URLs merge per key: the incoming website and directions override,
		// and the old map is kept.
		listing.mergeProfileData(incoming, json("{urls:{website:'w2',directions:'d2'}}", UrlGroup.class));

		BusinessDetails merged = listing.getDetails();
		assertEquals("ours", merged.getDescription());
		assertEquals("9-5", merged.getHours());
		assertEquals("a@b.c", merged.getEmail());
		assertEquals(4, merged.getRating(), 0);
		assertEquals("our-logo", merged.getLogo());
		assertEquals("7165550101", merged.getPhone());
		assertTrue(merged.getReviews().isEmpty());
		assertEquals("w2", listing.getUrlGroup().getProfileWebsiteHit());
		assertEquals("d2", listing.getUrlGroup().getProfileDirectionsHit());
		assertEquals("m1", listing.getUrlGroup().getProfileMapHit());

		// A real rating and a non-empty logo do replace ours, and a null UrlGroup is accepted.
		incoming.setRating(2.5);
		incoming.setLogo("new-logo");
		listing.mergeProfileData(incoming, null);
		assertEquals(2.5, merged.getRating(), 0);
		assertEquals("new-logo", merged.getLogo());
	}

	@Test
	public void mergingAdditionalInfoTwiceAppendsTwice() {
		BusinessListing listing = new BusinessListing();
		BusinessAdditionalInfo info = json("{menu:[{title:'Lunch'}],events:[{title:'A'},{title:'B'}],bios:[{title:'Chef'}]}",
				BusinessAdditionalInfo.class);
		// Merging appends rather than replaces: a menu of 1 and events of 2, merged twice, give 2
		// and 4, the second bio is Chef again, and lists never supplied read as empty, not null.
		listing.mergeAdditionalInfo(info);
		listing.mergeAdditionalInfo(info);

		assertEquals(2, listing.getAdditionalInfo().getMenu().size());
		assertEquals(4, listing.getAdditionalInfo().getEvents().size());
		assertEquals("Chef", listing.getAdditionalInfo().getBios().get(1).getTitle());
		assertTrue(listing.getAdditionalInfo().getProducts().isEmpty());
	}

	@Test
	public void validLocationDataNeedsEveryPart() {
		// Each part is removed in turn; all five must be present for validLocationData to hold,
		// and coordinates are not among them.
		String[] parts = { "aaCode:'NY'", "administrativeArea:'New York'", "countryCode:'US'", "locality:'Buffalo'", "thoroughfare:'Main St'" };
		BusinessListing listing = new BusinessListing();
		listing.setPlacemark(json("{" + String.join(",", parts) + "}", Placemark.class));
		assertTrue(listing.validLocationData());
		for (int missing = 0; missing < parts.length; missing++) {
			ArrayList<String> some = new ArrayList<String>(Arrays.asList(parts));
			some.remove(missing);
			listing.setPlacemark(json("{" + String.join(",", some) + "}", Placemark.class));
			assertFalse(parts[missing], listing.validLocationData());
		}
	}

	@Test
	public void jsonReadsBackIntoTheSameListing() {
		BusinessListing listing = json("{id:'b1',searchType:'BUSINESS',details:{businessName:'Slice',rating:4.5,featured:true},"
				+ "placemark:{locality:'Buffalo',coordinates:{lat:42.9,lng:-78.8}},images:[{id:'b1-photo1',url:'u'}],"
				+ "additionalInfo:{menu:[{title:'Lunch',url:'m'}]},urlGroup:{urls:{website:'w'}}}", BusinessListing.class);
		// Serializing, reading back and serializing again must give the same JSON, so the nested
		// placemark, images, info and url group survive the trip.
		BusinessListing back = json(listing.getJson(), BusinessListing.class);

		assertEquals(listing.getJson(), back.getJson());
		assertEquals("Slice", back.getDetails().getBusinessName());
		assertEquals(-78.8, back.getPlacemark().getCoordinates().getLng(), 0);
		assertEquals("w", back.getUrlGroup().getProfileWebsiteHit());
	}

	@Test
	public void dealTypesAndUserImagesNameDrawablesTheAppHolds() {
		for (DealType type : DealType.values()) {
			// A resId of 0 means no drawable and is skipped; each other id, and each UserImage
			// drawable, must resolve in the app's resources.
			if (type.getResId() != 0) {
				assertNotNull(type.name(), RuntimeEnvironment.getApplication().getDrawable(type.getResId()));
			}
		}
		for (UserImage image : UserImage.values()) {
			assertNotNull(image.name(), RuntimeEnvironment.getApplication().getDrawable(image.getDrawable()));
		}
	}
}
