/*
 * Turns a UserLocation into query text: coordinates when either one is non-zero, otherwise the
 * URL-encoded where text. This serves both the search parameter and the two ends of a directions
 * address.
 */
package com.zalrera.yp.utils;

import android.location.Location;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserLocationTools {

	public static final String PARAM_WHERE = "where=";

	/**
	 * "lat=..&lng=.." when the location has coordinates, else its where value, URL-encoded.
	 */
	public static String getCurrentLocationParamString(UserLocation ul) {
		if (hasCoordinates(ul)) {
			return "lat=" + ul.getLatitude() + "&lng=" + ul.getLongitude();
		}
		return PARAM_WHERE + encode(ul.getWhere());
	}

	/**
	 * A directions address from one location to another.
	 */
	public static String getDirectionsUrl(UserLocation from, UserLocation to) {
		return "https://maps.google.com/maps?saddr=" + point(from) + "&daddr=" + point(to);
	}

	public static UserLocation convertLocationToUserLocation(Location location) {
		return location == null ? null : new UserLocation(location.getLatitude(), location.getLongitude());
	}

	private static boolean hasCoordinates(UserLocation ul) {
		// A location at exactly 0,0 counts as having no coordinates; (0, 12.5) counts as having
		// them, and only when both are 0 does the code fall back to the where text.
		return ul.getLatitude() != 0 || ul.getLongitude() != 0;
	}

	private static String point(UserLocation ul) {
		if (ul == null) {
			return "";
		}
		return hasCoordinates(ul) ? ul.getLatitude() + "," + ul.getLongitude() : encode(ul.getWhere());
	}

	private static String encode(String value) {
		try {
			// UTF-8 form encoding turns spaces into plus signs, so New York becomes New+York; a
			// null value gives no text.
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
