/*
 * Static helpers for activities: turning on the action bar's up arrow, clearing a view's
 * background, and a dialog that explains why location is needed and can ask for both location
 * permissions again. The helpers share no state; the permission pair is public so other code can
 * request or check the same two.
 */
package com.zalrera.yp.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.view.View;

public class YPUtils {

	/**
	 * Fine and coarse location together, so one request or grant covers both.
	 */
	public static final String[] PERMISSIONS_ACCESS_FINE_LOCATION = {
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

	/**
	 * Home goes up.
	 */
	public static void setUpActionBar(ActionBar actionBar) {
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	public static void removePagerBackground(View view) {
		if (view != null) {
			view.setBackground(null);
		}
	}

	/**
	 * Tells why location is needed and offers to ask again with the request code.
	 */
	public static void showPermissionDialog(final Activity activity, final int requestCode) {
		new AlertDialog.Builder(activity)
				.setTitle("Location permission")
				.setMessage("Without access to your location, the map can't show where you are.")
				.setPositiveButton("Ask again", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The caller's requestCode is passed through, so the result reaches the
						// activity's onRequestPermissionsResult under that code.
						ActivityCompat.requestPermissions(activity, PERMISSIONS_ACCESS_FINE_LOCATION, requestCode);
					}
				})
				.setNegativeButton("Not now", null)
				.show();
	}
}
