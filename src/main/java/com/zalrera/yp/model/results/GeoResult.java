/*
 * Holds the place the geo service resolved, read from its JSON answer: address parts, the where
 * text, distances, coordinates and a response type. With getters only, each field comes from the
 * JSON; a key missing from the answer leaves a string or the response type null and a number at
 * 0.0.
 */
package com.zalrera.yp.model.results;

import com.zalrera.movies.modelcore.enums.ResponseType;

/**
 * The geo service's answer: the place resolved.
 */
public class GeoResult {

	private String canonicalFor;
	private String address1;
	private String address2;
	private String thoroughfare;
	private String locality;
	private String subLocality;
	private String postalCode;
	private String administrativeArea;
	private String administrativeAreaCode;
	private String country;
	private String countryCode;
	private String where;
	private String ip;
	private String distance;
	private double fineDistance;
	private double latitude;
	private double longitude;
	/**
	 * Gson matches the answer's text to a constant name such as GOOD_TO_GO, ROTATION or FAILED; a
	 * name that matches none reads as null.
	 */
	private ResponseType responseType;

	public String getCanonicalFor() {
		return canonicalFor;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getThoroughfare() {
		return thoroughfare;
	}

	public String getLocality() {
		return locality;
	}

	public String getSubLocality() {
		return subLocality;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getAdministrativeArea() {
		return administrativeArea;
	}

	public String getAdministrativeAreaCode() {
		return administrativeAreaCode;
	}

	public String getCountry() {
		return country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getWhere() {
		return where;
	}

	public String getIp() {
		return ip;
	}

	public String getDistance() {
		return distance;
	}

	public double getFineDistance() {
		return fineDistance;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public ResponseType getResponseType() {
		return responseType;
	}
}
