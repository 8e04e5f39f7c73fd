/*
 * Collects geo lookup parameters by name and writes them as URL-encoded pairs after the geo
 * address. The setters store into one ordered map and getUrlString reads it when it is called, so
 * a setter called after the address is built does not change that address.
 */
package com.zalrera.yp.model.queries;

import android.content.Context;

import com.zalrera.movies.modelcore.queries.YPQuery;
import com.zalrera.yp.model.enums.HitPoint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A geo lookup: the geo service resolves the where value when there is one, else the
 * coordinates. Every field that is set is sent.
 */
public class GeoQuery extends YPQuery {

	/**
	 * Keeps names in the order they were first set; setting a name again replaces its value but
	 * keeps its place.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	@Override
	public String getUrlString(Context ctx) {
		// The geo address already ends in "?", so the first pair follows as "?&".
		StringBuilder sb = new StringBuilder(HitPoint.GEO.getUrl());
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Example: setWhere("New York, NY") then setLatitude(40.5) appends
				// "&where=New+York%2C+NY&latitude=40.5".
				sb.append("&").append(param.getKey()).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {}
		return sb.toString();
	}

	/**
	 * A null value is ignored and leaves any earlier value for that name in place, so a parameter
	 * is never removed once set.
	 */
	private void set(String name, Object value) {
		if (value != null) {
			params.put(name, String.valueOf(value));
		}
	}

	public void setCanonicalFor(String canonicalFor) {
		set("canonicalFor", canonicalFor);
	}

	public void setAddress1(String address1) {
		set("address1", address1);
	}

	public void setAddress2(String address2) {
		set("address2", address2);
	}

	public void setThoroughfare(String thoroughfare) {
		set("thoroughfare", thoroughfare);
	}

	public void setLocality(String locality) {
		set("locality", locality);
	}

	public void setSubLocality(String subLocality) {
		set("subLocality", subLocality);
	}

	public void setPostalCode(String postalCode) {
		set("postalCode", postalCode);
	}

	public void setSubAdministrativeArea(String subAdministrativeArea) {
		set("subAdministrativeArea", subAdministrativeArea);
	}

	public void setAdministrativeArea(String administrativeArea) {
		set("administrativeArea", administrativeArea);
	}

	public void setAdministrativeAreaCode(String administrativeAreaCode) {
		set("administrativeAreaCode", administrativeAreaCode);
	}

	public void setCountry(String country) {
		set("country", country);
	}

	public void setCountryCode(String countryCode) {
		set("countryCode", countryCode);
	}

	public void setWhere(String where) {
		set("where", where);
	}

	public void setIp(String ip) {
		set("ip", ip);
	}

	public void setDistance(String distance) {
		set("distance", distance);
	}

	/**
	 * A double is boxed and never null, so this setter and the latitude and longitude setters
	 * always send their value, even 0.0.
	 */
	public void setFineDistance(double fineDistance) {
		set("fineDistance", fineDistance);
	}

	public void setLatitude(double latitude) {
		set("latitude", latitude);
	}

	public void setLongitude(double longitude) {
		set("longitude", longitude);
	}
}
