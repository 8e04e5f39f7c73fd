package com.zalrera.yp.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.utils.UserLocation;
import com.zalrera.yp.utils.YPUtils;
import com.flurry.android.FlurryAgent;

import utilities.Utils;

/**
 * The home screen: the business search, then its results.
 */
public class MainActivity extends AppCompatActivity {

	private static final int REQUEST_LOCATION = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_frame);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.default_frame, new BusinessSearchFragment()).commit();
		}
	}

	/**
	 * Runs once the search screen is shown, so that its where field is filled before the location
	 * is asked for.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (savedInstanceState == null) {
			if (!Utils.hasPermissions(this, YPUtils.PERMISSIONS_ACCESS_FINE_LOCATION)) {
				// The location update starts once the answer comes.
				ActivityCompat.requestPermissions(this, YPUtils.PERMISSIONS_ACCESS_FINE_LOCATION, REQUEST_LOCATION);
			} else {
				updateLocation();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_LOCATION) {
			updateLocation();
		}
	}

	private void updateLocation() {
		UserLocation.updateCurrentLocation(this, true);
		showWifiPrompt();
	}

	/**
	 * Offers the Wi-Fi settings when a location update found no connection with Wi-Fi off.
	 */
	private void showWifiPrompt() {
		if (Directory.showWIFIPrompt) {
			Directory.showWIFIPrompt = false;
			new AlertDialog.Builder(this)
					.setTitle("No connection")
					.setMessage("Turn on Wi-Fi to find businesses near you.")
					.setPositiveButton("Wi-Fi settings", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						}
					})
					.setNegativeButton("Cancel", null)
					.show();
		}
	}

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
}
