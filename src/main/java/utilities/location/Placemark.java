/*
 * Holds the address parts and coordinates of one place as private fields with getters only, so
 * nothing here sets them after deserialization. isValidLocation is the only method with logic.
 */
package utilities.location;

import java.io.Serializable;

/**
 * Where a listing is. Filled from the API's JSON by Gson; coordinates may be missing.
 */
public class Placemark implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable when the class changes compatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String aaCode;
	private String administrativeArea;
	private String countryCode;
	private String country;
	private String locality;
	private String subLocality;
	private String thoroughfare;
	private String address1;
	private String address2;
	private String postalCode;
	private String where;
	private String ip;
	private String distance;
	/**
	 * Null when the JSON has no coordinates object, so test with isValidLocation before reading
	 * it.
	 */
	private LatLng coordinates;

	/**
	 * True when coordinates are present and not 0,0.
	 */
	public boolean isValidLocation() {
		// Exactly 0,0 counts as absent, since an empty coordinates object deserializes to two zero
		// doubles; a point on one zero axis, such as 0,-78.8, is still valid.
		return coordinates != null && (coordinates.getLat() != 0 || coordinates.getLng() != 0);
	}

	public String getAaCode() {
		return aaCode;
	}

	public String getAdministrativeArea() {
		return administrativeArea;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountry() {
		return country;
	}

	public String getLocality() {
		return locality;
	}

	public String getSubLocality() {
		return subLocality;
	}

	public String getThoroughfare() {
		return thoroughfare;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getPostalCode() {
		return postalCode;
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

	public LatLng getCoordinates() {
		return coordinates;
	}
}
