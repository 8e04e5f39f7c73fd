/*
 * Fills the profile screen from one listing: name, address, phone and rating text, a header photo,
 * buttons that show only when the listing has data for them, and a small map with its UI disabled
 * when the location is valid. The listing comes from setBusinessListing, or else from Directory's
 * store. A tap on the header photo blocks touches on the scroll view and posts the images on the
 * bus; a ScrollViewEnableEvent removes the block. The static currentlyOpen flag stops a second
 * open until clear resets it.
 */
package com.zalrera.yp.ui.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.events.ScrollViewEnableEvent;
import com.zalrera.yp.events.ViewBusinessPhotosEvent;
import com.zalrera.yp.model.BusinessAdditionalInfo;
import com.zalrera.yp.model.BusinessDetails;
import com.zalrera.yp.model.BusinessListing;
import com.zalrera.yp.ui.maps.MapsFragment;
import com.zalrera.yp.ui.photos.ViewPhotosFragment;
import com.squareup.otto.Subscribe;

import utilities.location.Placemark;

/**
 * The profile's content. Its buttons call ProfileActivity's on...Clicked handlers through
 * android:onClick, and each shows only when the listing has what it opens.
 */
public class BusinessFragment extends Fragment {

	/** The header photo; a tap opens the photo viewer. */
	public static ImageView ivBusinessPhoto;
	/** True while the photo viewer is open. */
	public static boolean currentlyOpen = false;

	private BusinessListing mListing;
	private View mScroll;

	/**
	 * Resets the static state left by the business shown before.
	 */
	public static void clear() {
		ivBusinessPhoto = null;
		currentlyOpen = false;
	}

	public void setBusinessListing(BusinessListing listing) {
		mListing = listing;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mListing == null) {
			mListing = Directory.getStore().getBusinessListing(getActivity());
		}
		if (mListing == null) {
			// A profile opened with no listing finishes without content.
			return null;
		}
		mScroll = inflater.inflate(R.layout.fragment_business, container, false);
		BusinessDetails details = mListing.getDetails();
		Placemark placemark = mListing.getPlacemark();
		BusinessAdditionalInfo info = mListing.getAdditionalInfo();
		setText(R.id.business_name, details.getBusinessName());
		setText(R.id.business_address, placemark.getAddress1() + ", " + placemark.getAddress2());
		setText(R.id.business_phone, details.getPrettyPhone());
		// A rating of 0 or less reads Not rated yet; a rating of 4 gives Rating: 4 / 5.
		setText(R.id.business_rating, details.getRating() > 0 ? "Rating: " + details.getRating() + " / 5" : "Not rated yet");

		// Kept in a static field so other code can reach the header photo; clear drops it when
		// another business is shown.
		ivBusinessPhoto = (ImageView) mScroll.findViewById(R.id.business_photo);
		// With no images, the view keeps its layout image and gets no click listener.
		if (!mListing.getImages().isEmpty()) {
			ViewPhotosFragment.loadImage(ivBusinessPhoto, mListing.getImages().get(0).getUrl());
			ivBusinessPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPhotos();
				}
			});
		}

		// Call and add contact both need a phone number, and directions and the map need a valid
		// location; the other buttons need a hit address or a non-empty list.
		show(R.id.business_call, !TextUtils.isEmpty(details.getPhone()));
		show(R.id.business_add_contact, !TextUtils.isEmpty(details.getPhone()));
		show(R.id.business_directions, placemark.isValidLocation());
		show(R.id.business_website, !TextUtils.isEmpty(mListing.getUrlGroup().getProfileWebsiteHit()));
		show(R.id.business_reserve, !TextUtils.isEmpty(mListing.getUrlGroup().getProfileReservationHit()));
		show(R.id.business_menu, !info.getMenu().isEmpty());
		show(R.id.business_events, !info.getEvents().isEmpty());
		show(R.id.business_catalog, !info.getProducts().isEmpty());
		show(R.id.business_bios, !info.getBios().isEmpty());
		show(R.id.business_map, placemark.isValidLocation());

		// The map is added only on a fresh create, because after a restore the child fragment
		// manager brings the map back itself, and adding it again would stack a second map.
		if (savedInstanceState == null && placemark.isValidLocation()) {
			MapsFragment map = new MapsFragment();
			map.setDisableUI(true);
			map.setPlacemark(placemark);
			map.setBusinessName(details.getBusinessName());
			map.setHitUrl(mListing.getUrlGroup().getProfileMapHit());
			getChildFragmentManager().beginTransaction().add(R.id.business_map, map).commit();
		}
		return mScroll;
	}

	@Override
	public void onResume() {
		super.onResume();
		Directory.getEventBus().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Directory.getEventBus().unregister(this);
	}

	/**
	 * While the photo viewer is open the profile doesn't scroll.
	 */
	private void openPhotos() {
		if (!currentlyOpen) {
			currentlyOpen = true;
			mScroll.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consuming every touch stops the scroll view from scrolling while the photo
					// viewer is over it.
					return true;
				}
			});
			// currentlyOpen stays true until clear, so later taps on the photo do nothing, even
			// after scrolling is enabled again.
			Directory.getEventBus().post(new ViewBusinessPhotosEvent(mListing.getImages()));
		}
	}

	@Subscribe
	public void onScrollViewEnable(ScrollViewEnableEvent event) {
		// mScroll is null when no listing was found and no view was built, yet the fragment still
		// registers on the bus.
		if (mScroll != null) {
			mScroll.setOnTouchListener(null);
		}
	}

	private void setText(int id, String text) {
		((TextView) mScroll.findViewById(id)).setText(text);
	}

	private void show(int id, boolean shown) {
		mScroll.findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
