package com.google.android.gms.maps;

/** Stand-in for the Maps SDK callback that receives the map. */
public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
