/*
 * Builds, shows and returns two alert dialogs; each method calls show() itself, so the caller gets
 * a dialog already on screen and must pass a Context a dialog can be shown in.
 */
package com.zalrera.movies.view.alerts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class Alerts {

	/**
	 * Shows and returns the dialog that offers the location settings.
	 */
	public static AlertDialog generalGPSDialogAlert(final Context ctx) {
		return new AlertDialog.Builder(ctx)
				.setTitle("Location services are off")
				.setMessage("Turn on location services to find businesses near you.")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system location-source settings screen; ctx is final so this
						// listener can use it, and the Cancel button has no listener, so it only
						// dismisses.
						ctx.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}

	/**
	 * Shows the no-connection dialog.
	 */
	public static AlertDialog generalNoInternetDialogAlert(Context ctx) {
		// The single button has a null listener, so tapping OK just dismisses the dialog and
		// nothing else runs.
		return new AlertDialog.Builder(ctx)
				.setTitle("No internet connection")
				.setMessage("Wi-Fi is on but there is no connection. Please try again later.")
				.setPositiveButton("OK", null)
				.show();
	}
}
