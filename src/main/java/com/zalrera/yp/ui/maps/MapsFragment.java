/*
 * Shows a Google map in one of two modes: a single business marker when a placemark was set
 * beforehand, or markers for a whole listings result when none was. onResume registers for bus
 * events, finds the child SupportMapFragment and requests the map asynchronously. onMapReady
 * stores the map in the static sGoogleMap and draws the single marker, while setupListings replays
 * the last listings result a second later for onReceived to draw. The static disableUI flag turns
 * the map into a tap target that opens MapActivity.
 */
package com.zalrera.yp.ui.maps;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.zalrera.movies.modelcore.enums.ResponseType;
import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.listings.ListingsFinder;
import com.zalrera.yp.model.BusinessListing;
import com.zalrera.yp.model.enums.ApplicationType;
import com.zalrera.yp.model.results.ListingsResult;
import com.zalrera.yp.tracker.TrackerManager;
import com.zalrera.yp.ui.profile.ProfileActivity;
import com.zalrera.yp.utils.YPUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.otto.Subscribe;

import utilities.Utils;
import utilities.location.Placemark;
import utilities.log.Dlog;

public class MapsFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback{

	private static final boolean DEBUG_METHOD_CALLS = true;
	private static final boolean DEBUG_THIS = false;
	private static final String CLASS_NAME = MapsFragment.class.getName();
	/**
	 * Static, so the Play services error dialog appears at most once per process, whichever
	 * instance runs the check.
	 */
	private static boolean hasShownAlert = false;
	private Activity mActivity;
	private String businessName;
	private Placemark placemark;
	/**
	 * Static, so a change made through any instance applies to every MapsFragment.
	 */
	private static boolean disableUI;
	private String hitUrl;
	private View mMapView;
	private WebView mMapWebView;
	/**
	 * Static, so the map handed to the latest onMapReady is seen by all instances; bindView clears
	 * it before each new async request.
	 */
	private static GoogleMap sGoogleMap = null;
	private final int MAP_PADDING = 75;
	private final int MAP_ZOOM = 14;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Dlog.d(CLASS_NAME + ".onCreateView()", "CALLED");
		View view = null;
		try {
			super.onCreateView(inflater, container, savedInstanceState);
			view = inflater.inflate(R.layout.fragment_map, container, false);
			// The retained instance keeps businessName, placemark and hitUrl across rotation,
			// since they are plain fields filled by setters rather than fragment arguments.
			setRetainInstance(true);
			if (Build.VERSION.SDK_INT < 16) {
				setMapTransparent((ViewGroup) view);
			}
		} catch (NullPointerException ex) {
			Log.d(CLASS_NAME + ".onCreateView()", "Mapview is not working propely");
			ex.printStackTrace();
		} catch (Exception e) {
			Log.d(CLASS_NAME + ".onCreateView()", "Mapview is not working propely Exception");
			e.printStackTrace();
		}
		// On any failure the view is null, and bindView then returns at once.
		return view;
	}

	private void setMapTransparent(ViewGroup group) {
		Dlog.d(CLASS_NAME + ".setMapTransparent()", "CALLED", DEBUG_METHOD_CALLS);
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				setMapTransparent((ViewGroup) child);
			} else if (child instanceof SurfaceView) {
				child.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	private void bindView(View view) {
		Dlog.d(CLASS_NAME + ".bindView()", "CALLED", DEBUG_METHOD_CALLS);
		if (view == null) {
			return;
		}
		try {
			// The map lives in the child fragment manager under R.id.map, not in the activity's
			// manager.
			SupportMapFragment smf = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

			mMapWebView = (WebView) view.findViewById(R.id.webmap);
			mMapView = view.findViewById(R.id.map);
			// Cleared so nothing is drawn on a stale map before getMapAsync delivers a fresh one
			// to onMapReady; if Play services are unavailable it stays null and the draw methods
			// do nothing.
			sGoogleMap = null;
			if (smf != null) {
				Dlog.d(CLASS_NAME + ".bindView()", "SUPPORT MAP FRAGMENT NOT NULL", DEBUG_THIS);
				if (checkIfMapsIsOkWithErrorDialog(mActivity)) {
					smf.getMapAsync(this);
				}
			}
			else {
				Dlog.d(CLASS_NAME + ".bindView()", "SUPPORT MAP FRAGMENT NULL", DEBUG_THIS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static boolean checkIfMapsIsOkWithErrorDialog(Activity context) {
		Dlog.d(CLASS_NAME + ".checkIfMapsIsOkWithErrorDialog()", "CALLED", DEBUG_METHOD_CALLS);
		boolean lookingGood = false;
		try {
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			if (status != ConnectionResult.SUCCESS) {
				if (!hasShownAlert) {
					// hasShownAlert is set only after show() returns, so a throw from the dialog
					// leaves it false for the next check.
					GooglePlayServicesUtil.getErrorDialog(status, context, 1122).show();
					hasShownAlert = true;
				}
			} else {
				lookingGood = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return lookingGood;
	}

	private static boolean checkIfMapsIsOk(Activity context) {
		Dlog.d(CLASS_NAME + ".checkIfMapsIsOk()", "CALLED", DEBUG_METHOD_CALLS);
		int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		return (status == ConnectionResult.SUCCESS);
	}

	public MapsFragment() {
	}

	public void enableSmallMap() {
		Dlog.d(CLASS_NAME + ".enableSmallMap()", "CALLED", DEBUG_METHOD_CALLS);
		if (checkIfMapsIsOk(mActivity)) {
			// Acts only when the host has set disableUI and the map is ready: the map then ignores
			// scrolling, shows no zoom buttons, and a tap anywhere opens the full map.
			if (disableUI && sGoogleMap != null) {

				sGoogleMap.getUiSettings().setScrollGesturesEnabled(false);
				sGoogleMap.getUiSettings().setZoomControlsEnabled(false);

				sGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

					@Override
					public void onMapClick(LatLng position) {

						try {
							if (placemark != null && !TextUtils.isEmpty(businessName)) {
								Intent i = new Intent(mActivity, MapActivity.class);
								i.putExtra(MapActivity.EXTRA_BUSINESS_NAME, businessName);
								i.putExtra(MapActivity.EXTRA_PLACEMARK, placemark);
								// Cleared before starting, so the fragment inside MapActivity,
								// which reads the same static flag, gets an interactive map with
								// the location layer.
								setDisableUI(false);
								getActivity().startActivity(i);
								if (!TextUtils.isEmpty(hitUrl)) {
									TrackerManager mTrackerManager = new TrackerManager();
									mTrackerManager.initTrackEvent(hitUrl);
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}

		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		Dlog.d(CLASS_NAME + ".onMapReady()", "CALLED", true);
		sGoogleMap = googleMap;
		if(sGoogleMap!=null) {
			sGoogleMap.setOnInfoWindowClickListener(this);
		}
		// Draws the single placemark now that the map exists; in listings mode initMap only clears
		// the map and returns, and onReceived draws instead.
		initMap();
	}

	private void initMap() {
		Dlog.d(CLASS_NAME + ".initMap()", "CALLED", DEBUG_METHOD_CALLS);
		if (sGoogleMap != null) {
			sGoogleMap.clear();
			// No valid placemark means listings mode, so the cleared map is left for onReceived.
			if (placemark == null || !placemark.isValidLocation()) {
				return;
			}

			if (!checkIfMapsIsOk(mActivity)) {
				return;
			}
			mMapView.setVisibility(View.VISIBLE);
			mMapWebView.setVisibility(View.GONE);

			LatLng pos = null;
			try {
				// Both Error and Exception are caught, so a bad coordinate only skips the marker
				// and the camera move.
				pos = new LatLng(placemark.getCoordinates().getLat(), placemark.getCoordinates().getLng());
				Dlog.d(CLASS_NAME, "pos :" + pos);
			} catch (Error e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pos != null) {
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.title(businessName);
				markerOptions.position(pos);
				markerOptions.icon(getMarkerIconResource());
				markerOptions.anchor(0.5f, 1);
				sGoogleMap.addMarker(markerOptions);
				LatLngBounds.Builder llb = LatLngBounds.builder();
				llb.include(pos);
				if (!disableUI) {
					// A missing permission triggers a request with code 100, and
					// onRequestPermissionsResult turns the location layer on if it is granted.
					if (!Utils.hasPermissions(getActivity(), YPUtils.PERMISSIONS_ACCESS_FINE_LOCATION)) {
						requestPermissions(YPUtils.PERMISSIONS_ACCESS_FINE_LOCATION, 100);
					}
					else {
						if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
								&& ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							// Returning here also skips the camera move and the enableSmallMap
							// call below.
							return;
						}
						sGoogleMap.setMyLocationEnabled(true);
					}
				}
				// Centres on the marker at zoom 14, then makes the map a tap target if disableUI
				// is set.
				sGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, MAP_ZOOM));
				enableSmallMap();
			}
		}
	}

	@Override
	public void onResume() {
		Dlog.d(CLASS_NAME + ".onResume()", "CALLED", DEBUG_METHOD_CALLS);
		super.onResume();
		try {
			Directory.getEventBus().register(this);
			bindView(getView());
			// bindView has just cleared sGoogleMap, so this normally returns at once; the actual
			// draw comes from onMapReady.
			initMap();
			setupListings();
		} catch (Exception ex) {
			Dlog.d(CLASS_NAME + ".onResume()", "Exception Occurs");
			ex.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		Dlog.d(CLASS_NAME + ".onPause()", "CALLED", DEBUG_METHOD_CALLS);
		super.onPause();
		// Unregistering stops onReceived from getting bus events while paused; the next onResume
		// registers again and setupListings replays the latest result.
		Directory.getEventBus().unregister(this);
	}

	/**
	 * This just makes sure we have some listings setup
	 */
	private void setupListings() {
		Dlog.d(CLASS_NAME + ".setupListings()", "CALLED", DEBUG_METHOD_CALLS);
		if (checkIfMapsIsOk(mActivity)) {
			// Only listings mode needs the replay; onReceived draws nothing while sGoogleMap is
			// null, and the one-second delay leaves getMapAsync time to deliver it.
			if (placemark == null) {
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						ListingsResult lr = ListingsFinder.getListingResult();
						// A paused fragment gets the replay from its next onResume.
						if (lr != null && isResumed()) {
							// ROTATION is one of the two response types onReceived accepts, so the
							// replayed result passes its filter whatever type it had.
							lr.setResponseType(ResponseType.ROTATION);
							onReceived(lr);
						}
					}
				}, 1000);
			}
		}
	}


	@Override
	public void onInfoWindowClick(Marker marker) {
		Dlog.d(CLASS_NAME + ".onInfoWindowClick()", "CALLED", DEBUG_METHOD_CALLS);
		Toast.makeText(getActivity(), marker.getTitle(), Toast.LENGTH_SHORT).show();
		LatLng pos = marker.getPosition();
		// position is the index in the result's listing list and serves as the key kept in
		// ListingsFinder's clicked collection.
		int position = 0;
		if (ListingsFinder.getListingResult() != null) {
			for (BusinessListing business : ListingsFinder.getListingResult().getListings()) {
				LatLng businessPos = new LatLng(business.getPlacemark().getCoordinates().getLat(), business.getPlacemark().getCoordinates().getLng());
				// Matching uses exact coordinate equality, so each listing that shares the
				// marker's position starts its own profile.
				if (businessPos.equals(pos)) {
					Intent profileIntent = new Intent(MapsFragment.this.getActivity(), ProfileActivity.class);
					if (business.getDetails().isFeatured()) {
						profileIntent.putExtra(ProfileActivity.EXTRA_FEATURED, "Featured");
					}
					// Saves the listing to the shared store, where MapActivity's navigate action
					// later reads it.
					Directory.getStore().saveBusinessListing(mActivity, business);
					profileIntent.putExtra(ProfileActivity.EXTRA_LISTING_ID, String.valueOf(business.getId()));
					profileIntent.putExtra(ProfileActivity.EXTRA_PARENT_ACTIVITY, "SERPActivity");
					// Only the first tap on a given index is flagged as a fresh click; later taps
					// on that index omit the extra.
					if (!ListingsFinder.getClickedListings().contains(position)) {	
						profileIntent.putExtra(ProfileActivity.EXTRA_FRESH_CLICK, true);
						ListingsFinder.getClickedListings().add(position);
					}
					MapsFragment.this.getActivity().startActivity(profileIntent);
					try {
						FlurryAgent.logEvent("Profile Profile Viewed");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				position++;
			}
		}
	}

	@Subscribe
	public void onReceived(ListingsResult result) {
		Dlog.d(CLASS_NAME + ".onReceived()", "CALLED", DEBUG_METHOD_CALLS);
		if (result != null) {
			// Listings are drawn only when no single placemark is set and the result is either a
			// fresh GOOD_TO_GO or a replayed ROTATION.
			if (placemark == null && (result.getResponseType() == ResponseType.GOOD_TO_GO || result.getResponseType() == ResponseType.ROTATION)) {
				if (sGoogleMap != null) {
					sGoogleMap.clear();
					if (!checkIfMapsIsOk(mActivity)) {
						return;
					}
					MarkerOptions markerOptions;
					LatLngBounds.Builder llb = LatLngBounds.builder();
					for (BusinessListing business : result.getListings()) {
						if (business.getPlacemark().isValidLocation()) {
							markerOptions = new MarkerOptions();
							LatLng pos = new LatLng(business.getPlacemark().getCoordinates().getLat(), business.getPlacemark().getCoordinates().getLng());
							markerOptions.position(pos);
							markerOptions.title(business.getDetails().getBusinessName());
							markerOptions.snippet(business.getDetails().getPrettyPhone());
							markerOptions.icon(getMarkerIconResource());
							markerOptions.anchor(0.5f, 1);
							// Featured listings get a marker but are left out of the bounds, so
							// the camera fits the regular results.
							if (business.getDetails().isFeatured() == false) {
								llb.include(pos);
							}
							sGoogleMap.addMarker(markerOptions);
						}
					}
					if (!Utils.hasPermissions(getActivity(), YPUtils.PERMISSIONS_ACCESS_FINE_LOCATION)) {
						requestPermissions(YPUtils.PERMISSIONS_ACCESS_FINE_LOCATION, 100);
					}
					else {
						if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
								&& ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							return;
						}
						sGoogleMap.setMyLocationEnabled(true);
					}
					try {
						// build() throws when no point was included, for example when every
						// listing is featured or has no valid location, and the catch then leaves
						// the camera where it was. Otherwise the camera fits the bounds with 75
						// pixels of padding over 1000 ms.
						sGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(llb.build(), MAP_PADDING), 1000, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	private BitmapDescriptor getMarkerIconResource() {
		return (Directory.APPLICATION_TYPE == ApplicationType.WP) ? BitmapDescriptorFactory.fromResource(R.drawable.ic_wny_map_marker) : BitmapDescriptorFactory.fromResource(R.drawable.ic_yp_map_marker);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	public Placemark getPlacemark() {
		return placemark;
	}

	public void setPlacemark(Placemark placemark) {
		this.placemark = placemark;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public boolean isDisableUI() {
		return disableUI;
	}

	public void setDisableUI(boolean disabled) {
		MapsFragment.disableUI = disabled;
	}

	public String getHitUrl() {
		return hitUrl;
	}

	public void setHitUrl(String hitUrl) {
		this.hitUrl = hitUrl;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 100:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// If the map is not ready yet, the grant is not applied here; the next initMap
					// or onReceived pass switches the location layer on.
					if (sGoogleMap != null) {
						sGoogleMap.setMyLocationEnabled(true);
					}
				} else {
					Dlog.d("MainActivity", "The app was not allowed to Access location. Hence, it cannot function properly. Please consider granting it activity permission");
					// A denial or a cancelled request shows the app's permission dialog with the
					// same request code.
					YPUtils.showPermissionDialog(getActivity(), 100);
				}
		}
	}
}
