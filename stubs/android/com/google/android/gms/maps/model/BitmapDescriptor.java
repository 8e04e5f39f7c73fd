package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK marker icon: the drawable it was made from. */
public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
