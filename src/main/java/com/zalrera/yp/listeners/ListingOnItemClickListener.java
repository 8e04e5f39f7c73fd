/*
 * Handles taps on rows of a list backed by a ListingAdapter. When the shared ListingFragment menu
 * is not out, the tapped BusinessListing is passed to sendToProfile; otherwise the tap resets the
 * fragment's selected menu and starts its animation. sendToProfile builds the ProfileActivity
 * intent, saves the listing to the Directory store and to the "history" storage, and sets
 * Crashlytics keys. It then flags whether this position was clicked before, using ListingsFinder's
 * shared list, starts the activity and logs a Flurry event.
 */
package com.zalrera.yp.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalrera.yp.Directory;
import com.zalrera.yp.listings.ListingsFinder;
import com.zalrera.yp.model.BusinessListing;
import com.zalrera.yp.storage.ListingsStorage;
import com.zalrera.yp.ui.adapters.ListingAdapter;
import com.zalrera.yp.ui.listing.ListingFragment;
import com.zalrera.yp.ui.profile.ProfileActivity;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import utilities.log.Dlog;

public class ListingOnItemClickListener implements AdapterView.OnItemClickListener {

	private static final String CLASS_NAME = ListingOnItemClickListener.class.getName();
	/**
	 * May be null, in which case every tap is ignored.
	 */
	private ListingAdapter mAdapter;

    
	public ListingOnItemClickListener(ListingAdapter adapter) {
		mAdapter = adapter;
	}

	private static final boolean DEBUG_METHOD_CALLS = true;
	public static final boolean DEBUG_THIS = false;
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		Dlog.d("ListingOnItemClickListener", String.valueOf(view.getTag()));
		if(mAdapter!= null) {
			BusinessListing currentBusinessListing = mAdapter.getItem(position);
			
			if(currentBusinessListing!=null) {
				
				// The static menu flag decides the outcome: a tap while the menu is out only
				// closes or animates the menu and never opens a profile.
				if(!ListingFragment.menuOut) {
					
					sendToProfile(parent.getContext(), position, currentBusinessListing, view);
					
					// Detaching the listener makes later taps on this list do nothing until a
					// listener is set on it again.
					parent.setOnItemClickListener(null);
					
				} else {

					ListingFragment.selectedMenu = 0;
					ListingFragment.getInstance().startAnimation();
				}

			}
		}
	}

	public static void sendToProfile(Context ctx, int position, final BusinessListing currentBusinessListing, View v) {
		Dlog.d(CLASS_NAME+".sendToProfile()", "CALLED" , DEBUG_METHOD_CALLS);
						
		Intent profileIntent = new Intent(ctx, ProfileActivity.class);
		
		if(currentBusinessListing.getDetails().isFeatured()) {
			profileIntent.putExtra(ProfileActivity.EXTRA_FEATURED, "Featured");
		}

		setUpCrashlyticsKeys(ctx, currentBusinessListing);
		Directory.getStore().saveBusinessListing(ctx, currentBusinessListing);

		// The static featured list is cleared before each profile launch, so the next
		// ProfileActivity does not reuse one left from an earlier listing.
		ProfileActivity.FEATURED_LISTINGS = null;  // set featureListings to null

		// An out-of-memory error while writing history is caught, so the profile still opens.
		try {
			ListingsStorage.saveBusinessListing(ctx, currentBusinessListing, "history");	
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		profileIntent.putExtra(ProfileActivity.EXTRA_LISTING_ID, String.valueOf(currentBusinessListing.getId()));
		profileIntent.putExtra(ProfileActivity.EXTRA_PARENT_ACTIVITY, ctx.getClass().getSimpleName());

		// Positions are kept in a shared list, so only the first tap on a position adds
		// EXTRA_FRESH_CLICK. For example, tapping row 3 twice sets the flag the first time only.
		if(!ListingsFinder.getClickedListings().contains(position)) {
			profileIntent.putExtra(ProfileActivity.EXTRA_FRESH_CLICK, true);
			ListingsFinder.getClickedListings().add(position);
		}
		
		ctx.startActivity(profileIntent);

		// Analytics errors are swallowed so logging can never stop the navigation that has already
		// started.
		try {
		    FlurryAgent.logEvent("Profile Profile Viewed");    
		} catch (Exception e) {}
	}

	private static void setUpCrashlyticsKeys(Context ctx, BusinessListing bl) {
		// Each key is set in its own try, so a failure reading one field, such as null details,
		// does not stop the others being set.
		try 
		{
			Crashlytics.setString("BusinessId", bl.getId());
		} catch(Exception e) {}
		
		try 
		{
			Crashlytics.setString("Provider", bl.getProviderName());
		} catch(Exception e) {}
		
		try 
		{
			Crashlytics.setString("isFeatured", bl.getDetails().isFeatured()+"");
		} catch(Exception e) {}
		
		Crashlytics.setString("LastProfileHit", null);
	}
}
