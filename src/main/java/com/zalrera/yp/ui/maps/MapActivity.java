/*
 * Hosts a MapsFragment in a plain frame and hands it the business name and placemark carried as
 * intent extras. It also offers a menu action that opens directions from the user's current
 * location to the stored business listing through an app chooser. Analytics sessions open in
 * onStart and close in onStop, so they match the time the screen is visible.
 */
package com.zalrera.yp.ui.maps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.model.BusinessListing;
import com.zalrera.yp.tracker.TrackerManager;
import com.zalrera.yp.utils.UserLocation;
import com.zalrera.yp.utils.UserLocationTools;
import com.zalrera.yp.utils.YPUtils;
import com.flurry.android.FlurryAgent;

import utilities.location.Placemark;

public class MapActivity extends AppCompatActivity {

	/**
	 * Callers such as the small-map click in MapsFragment put the name under this key and the
	 * Serializable placemark under EXTRA_PLACEMARK.
	 */
	public static final String EXTRA_BUSINESS_NAME = "name";

	public static final String EXTRA_PLACEMARK = "placemark";

	private final String frag_tag = "map";

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Directory.APPLICATION_TYPE.getFlurryKey());
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_frame);
		YPUtils.setUpActionBar(getSupportActionBar());
		YPUtils.removePagerBackground(findViewById(R.id.default_frame));
		// This runs only on first creation: after re-creation the fragment manager restores the
		// existing fragment, and adding another would stack a second map in the frame.
		if (savedInstanceState == null) {
			String _busName = getIntent().getStringExtra(EXTRA_BUSINESS_NAME);
			Placemark _placemark = (Placemark) getIntent().getExtras().getSerializable(EXTRA_PLACEMARK);
			MapsFragment maps = new MapsFragment();
			maps.setBusinessName(_busName);
			maps.setPlacemark(_placemark);
			
			getSupportFragmentManager().beginTransaction().add(R.id.default_frame, maps).commit();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if (item.getItemId() == android.R.id.home) {
				onBackPressed();
			} else if (item.getItemId() == R.id.menu_navigate && Directory.getStore().getBusinessListing(getApplicationContext()) != null) {
				BusinessListing business = Directory.getStore().getBusinessListing(getApplicationContext());
				Placemark businessPlacemark = business.getPlacemark();

				final UserLocation ul = UserLocation.getCurrentLocation(getApplicationContext());
				final Uri directionsUrl = Uri.parse(UserLocationTools.getDirectionsUrl(ul, new UserLocation(businessPlacemark)));
				final Intent intent = new Intent(Intent.ACTION_VIEW, directionsUrl);
				// The directions hit is tracked only when the listing supplies a non-empty
				// tracking URL.
				if(!TextUtils.isEmpty(business.getUrlGroup().getProfileDirectionsHit())) {
					TrackerManager mTrackerManager = new TrackerManager();
					mTrackerManager.initTrackEvent(business.getUrlGroup().getProfileDirectionsHit());
				}
				startActivity(Intent.createChooser(intent, "Directions:"));
				try {
					FlurryAgent.logEvent("Map Activity Navigation Clicked");
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure above is logged and swallowed, and the super result is returned in every
		// branch, including home.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Adds a flag under the "map" key next to the framework's own saved state.
		outState.putBoolean(frag_tag, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
