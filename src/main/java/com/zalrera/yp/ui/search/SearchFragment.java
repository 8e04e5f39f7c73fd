package com.zalrera.yp.ui.search;

import com.zalrera.yp.utils.UserLocation;

/**
 * The general search has no screen in this program: this only keeps the location it is given.
 */
public class SearchFragment {

	public static UserLocation location;
	public static boolean isCustomLocation;

	public static void onLocationUpdate(UserLocation ul, boolean isCustom) {
		location = ul;
		isCustomLocation = isCustom;
	}
}
