package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK bounds; build() throws when no point was included. */
public class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static Builder builder() {
		return new Builder();
	}

	public LatLng getCenter() {
		return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
	}

	public boolean contains(LatLng p) {
		return p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
				&& p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
	}

	public static class Builder {
		private double south = Double.NaN, west, north, east;

		/**
		 * Longitudes are compared as plain numbers, so these bounds never cross the 180° meridian,
		 * unlike the Maps SDK, which takes the narrower span across it.
		 */
		public Builder include(LatLng p) {
			if (Double.isNaN(south)) {
				south = north = p.latitude;
				west = east = p.longitude;
			}
			south = Math.min(south, p.latitude);
			north = Math.max(north, p.latitude);
			west = Math.min(west, p.longitude);
			east = Math.max(east, p.longitude);
			return this;
		}

		public LatLngBounds build() {
			if (Double.isNaN(south)) throw new IllegalStateException("no included points");
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
