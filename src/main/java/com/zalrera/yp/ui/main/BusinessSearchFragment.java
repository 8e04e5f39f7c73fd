/*
 * Runs a business search from the what and where fields, then replaces the screen with
 * ListingFragment on the back stack while ListingsFinder fetches. A where that differs from the
 * stored current location is saved as a custom location before the query is built. The static
 * instance, set in onCreateView and cleared in onDestroyView, lets onLocationUpdate fill the where
 * field of the live view.
 */
package com.zalrera.yp.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.listings.ListingsFinder;
import com.zalrera.yp.model.enums.SearchType;
import com.zalrera.yp.model.queries.ListingsQuery;
import com.zalrera.yp.ui.listing.ListingFragment;
import com.zalrera.yp.utils.UserLocation;

/**
 * The search screen: what, where and a search button. A where that the user changed becomes the
 * custom location, and the search sends it as typed.
 */
public class BusinessSearchFragment extends Fragment {

	private static BusinessSearchFragment sInstance;

	private EditText mWhat;
	private EditText mWhere;

	public static void onLocationUpdate(UserLocation ul, boolean isCustom) {
		BusinessSearchFragment fragment = sInstance;
		// Updates that arrive with no live view or with a null location are dropped.
		if (fragment != null && fragment.mWhere != null && ul != null) {
			fragment.mWhere.setText(ul.getWhere());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_business_search, container, false);
		mWhat = (EditText) view.findViewById(R.id.search_what);
		mWhere = (EditText) view.findViewById(R.id.search_where);
		mWhere.setText(UserLocation.getCurrentLocationWhere(getActivity()));
		view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		sInstance = this;
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (sInstance == this) {
			sInstance = null;
		}
	}

	private void search() {
		String where = mWhere.getText().toString().trim();
		// Empty or unchanged text counts as not typed, so the search uses the current location;
		// for example, Boston entered while Chicago is stored counts as typed.
		boolean typed = !TextUtils.isEmpty(where) && !where.equals(UserLocation.getCurrentLocationWhere(getActivity()));
		if (typed) {
			UserLocation.setCustomLocation(getActivity(), where);
		}
		ListingsQuery query = new ListingsQuery(getActivity(), mWhat.getText().toString().trim(), where,
				null, null, SearchType.BUSINESS, Directory.IS_CUSTOM_LOCATION, Directory.CURRENT_LOCATION);
		if (typed) {
			// With a typed where, the query drops its user location, so the search goes by the
			// where text alone.
			query.setUserLocation(null);
		}
		ListingsFinder.find(getActivity(), query);
		getFragmentManager().beginTransaction()
				.replace(R.id.default_frame, new ListingFragment())
				.addToBackStack("listings")
				.commit();
	}
}
