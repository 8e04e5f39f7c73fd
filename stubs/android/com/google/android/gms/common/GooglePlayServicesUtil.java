package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** Stand-in for Google Play services' utility calls: the status and its error dialog. */
public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context ctx) {
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx);
	}

	/**
	 * A plain dialog with only an OK button, where Play services' own dialog offers to install or
	 * update them.
	 */
	public static Dialog getErrorDialog(int status, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setTitle("Google Play services")
				.setMessage("Google Play services are missing (status " + status + "). The map can't be shown.")
				.setPositiveButton("OK", null)
				.create();
	}
}
