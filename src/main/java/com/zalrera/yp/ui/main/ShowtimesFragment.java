package com.zalrera.yp.ui.main;

import com.zalrera.yp.utils.UserLocation;

/**
 * Showtimes have no screen in this program: this only keeps the location it is given.
 */
public class ShowtimesFragment {

	public static boolean SHOULD_UPDATE_MOVIES = false;

	public static UserLocation location;
	public static boolean isCustomLocation;

	public static void onLocationUpdate(UserLocation ul, boolean isCustom) {
		location = ul;
		isCustomLocation = isCustom;
	}
}
