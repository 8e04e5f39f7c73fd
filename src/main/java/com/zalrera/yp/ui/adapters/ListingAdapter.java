/*
 * Binds a list of listings to rows inflated from list_listing_item, fills in the name, address,
 * phone and featured mark, and tags each row with the listing id. setListings replaces the list
 * whole and redraws. The static previous-click position is shared by all instances and decides
 * which row is drawn activated.
 */
package com.zalrera.yp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrera.yp.R;
import com.zalrera.yp.model.BusinessListing;

import java.util.ArrayList;
import java.util.List;

/**
 * A row a listing: name, address, pretty phone, and a mark on featured ones.
 */
public class ListingAdapter extends BaseAdapter {

	/** The row marked as tapped last; a profile that opens clears it. */
	private static int previousClickPosition = -1;

	private final LayoutInflater mInflater;
	private List<BusinessListing> mListings = new ArrayList<BusinessListing>();

	public ListingAdapter(Context ctx) {
		mInflater = LayoutInflater.from(ctx);
	}

	public static void resetPreviousClickPosition() {
		previousClickPosition = -1;
	}

	public void setListings(List<BusinessListing> listings) {
		mListings = listings;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListings.size();
	}

	/**
	 * The listing at the position, or null past the last one.
	 */
	@Override
	public BusinessListing getItem(int position) {
		// Positions at or past the size give null instead of an index error; with 10 listings,
		// position 10 gives null.
		return position < mListings.size() ? mListings.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled in full, so every field below, activation and tag included,
		// must be set on each call or values from the row's previous listing would remain.
		View row = convertView != null ? convertView : mInflater.inflate(R.layout.list_listing_item, parent, false);
		BusinessListing listing = mListings.get(position);
		((TextView) row.findViewById(R.id.listing_name)).setText(listing.getDetails().getBusinessName());
		((TextView) row.findViewById(R.id.listing_address)).setText(listing.getPlacemark().getAddress1() + ", " + listing.getPlacemark().getAddress2());
		((TextView) row.findViewById(R.id.listing_phone)).setText(listing.getDetails().getPrettyPhone());
		row.findViewById(R.id.listing_featured).setVisibility(listing.getDetails().isFeatured() ? View.VISIBLE : View.GONE);
		row.setActivated(position == previousClickPosition);
		row.setTag(listing.getId());
		return row;
	}
}
