package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check. It reports the services present unless
 * a test's own call sets another status.
 */
public class GoogleApiAvailability {

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
	public static int status = ConnectionResult.SUCCESS;

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context ctx) {
		return status;
	}
}
