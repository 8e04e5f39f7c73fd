/*
 * A latitude and longitude pair, read-only after construction and Serializable, so a Placemark
 * that holds one can be serialized too.
 */
package utilities.location;

import java.io.Serializable;

public class LatLng implements Serializable {

	private static final long serialVersionUID = 1L;

	private double lat;
	private double lng;

	public LatLng(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
