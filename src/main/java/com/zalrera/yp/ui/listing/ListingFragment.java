/*
 * Shows the current search result from ListingsFinder either in a list with a More results footer
 * or in a child map fragment, and a side menu switches between them. Results come from the bus
 * while the fragment is resumed, or from the finder's stored result on resume, and both paths go
 * through show. onCreate resets the static menu state, which startAnimation and showSelected read;
 * the static instance lets other code reach the live fragment.
 */
package com.zalrera.yp.ui.listing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.listeners.ListingOnItemClickListener;
import com.zalrera.yp.listings.ListingsFinder;
import com.zalrera.yp.model.queries.ListingsQuery;
import com.zalrera.yp.model.results.ListingsResult;
import com.zalrera.yp.ui.adapters.ListingAdapter;
import com.zalrera.yp.ui.maps.MapsFragment;
import com.squareup.otto.Subscribe;

/**
 * The search results, as a list or on a map. Its menu slides out over the results (menuOut) and
 * picks the list (selectedMenu 0) or the map (1) as it slides back.
 */
public class ListingFragment extends Fragment {

	/**
	 * Public and static so other code can read the menu state; onCreate resets both, so each new
	 * fragment starts with the menu in and the list shown.
	 */
	public static boolean menuOut = false;
	public static int selectedMenu = 0;

	private static ListingFragment sInstance;

	private ListView mList;
	private View mMenu;
	private View mMapFrame;
	private View mMoreRow;
	private ListingAdapter mAdapter;

	public static ListingFragment getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		menuOut = false;
		selectedMenu = 0;
		sInstance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_listing, container, false);
		mList = (ListView) view.findViewById(R.id.listing_list);
		mMenu = view.findViewById(R.id.listing_menu);
		mMapFrame = view.findViewById(R.id.listing_map_frame);
		mMoreRow = inflater.inflate(R.layout.list_bland_item, mList, false);
		mMoreRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gone until a page with a next page arrives, so a second tap can't load it twice.
				mMoreRow.setVisibility(View.GONE);
				ListingsFinder.find(getActivity(), new ListingsQuery(ListingsFinder.getListingResult().getNextUrl()));
			}
		});
		((TextView) mMoreRow).setText("More results");
		mMoreRow.setVisibility(View.GONE);
		// The footer is not selectable, so the list's item click does not fire for it; its own
		// click listener loads the next page instead.
		mList.addFooterView(mMoreRow, null, false);
		mAdapter = new ListingAdapter(getActivity());
		mList.setAdapter(mAdapter);
		view.findViewById(R.id.listing_menu_list).setOnClickListener(new MenuChoice(0));
		view.findViewById(R.id.listing_menu_map).setOnClickListener(new MenuChoice(1));
		showSelected();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so results posted while paused are missed
		// here and are picked up from the finder's stored result on the next resume.
		Directory.getEventBus().register(this);
		// A tap on a listing removes the listener, so it is set again whenever the list comes back.
		mList.setOnItemClickListener(new ListingOnItemClickListener(mAdapter));
		if (ListingsFinder.getListingResult() != null) {
			show(ListingsFinder.getListingResult());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Directory.getEventBus().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sInstance == this) {
			sInstance = null;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.listing_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_views) {
			startAnimation();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Subscribe
	public void onReceived(ListingsResult result) {
		show(result);
	}

	private void show(ListingsResult result) {
		mAdapter.setListings(result.getListings());
		// A result with no next address is the last page, so the footer stays hidden.
		mMoreRow.setVisibility(result.getNextUrl() != null ? View.VISIBLE : View.GONE);
	}

	/**
	 * Slides the menu out, or back in and shows the selected view.
	 */
	public void startAnimation() {
		menuOut = !menuOut;
		// Before layout the menu's width is 0, so 400 is used as the slide distance.
		float width = mMenu.getWidth() > 0 ? mMenu.getWidth() : 400;
		// Opening slides the menu in from its own width to the left, and closing slides it back
		// out; with width 300 that is x from -300 to 0 or from 0 to -300, over 300 ms.
		Animation slide = menuOut ? new TranslateAnimation(-width, 0, 0, 0) : new TranslateAnimation(0, -width, 0, 0);
		slide.setDuration(300);
		mMenu.setVisibility(menuOut ? View.VISIBLE : View.GONE);
		mMenu.startAnimation(slide);
		// Only the closing slide applies the choice, so a menu tap sets selectedMenu, then closes
		// the menu, and the chosen view appears.
		if (!menuOut) {
			showSelected();
		}
	}

	private void showSelected() {
		boolean map = selectedMenu == 1;
		mList.setVisibility(map ? View.GONE : View.VISIBLE);
		mMapFrame.setVisibility(map ? View.VISIBLE : View.GONE);
		// The map fragment is created on the first switch to the map and stays in its frame
		// afterwards, so later switches reuse it.
		if (map && getChildFragmentManager().findFragmentById(R.id.listing_map_frame) == null) {
			getChildFragmentManager().beginTransaction().add(R.id.listing_map_frame, new MapsFragment()).commit();
		}
	}

	private class MenuChoice implements View.OnClickListener {
		private final int menu;

		MenuChoice(int menu) {
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			selectedMenu = menu;
			startAnimation();
		}
	}
}
