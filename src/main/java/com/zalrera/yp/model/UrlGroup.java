/*
 * Keeps a listing's tracked addresses in a map keyed by kind; each getter reads one fixed key and
 * gives null when that kind is absent, and addUrls merges another group in.
 */
package com.zalrera.yp.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A listing's tracked addresses, by kind.
 */
public class UrlGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String, String> urls = new HashMap<String, String>();

	/**
	 * Takes each URL that the other group has.
	 */
	public void addUrls(UrlGroup other) {
		// A null group adds nothing.
		if (other != null) {
			for (Map.Entry<String, String> url : other.urls.entrySet()) {
				// Null values are skipped so they never erase an address already held; for a key
				// in both groups, the other group's non-null value replaces this one's.
				if (url.getValue() != null) {
					urls.put(url.getKey(), url.getValue());
				}
			}
		}
	}

	public String getProfileDirectionsHit() {
		return urls.get("directions");
	}

	public String getProfileAddFavoriteHit() {
		return urls.get("favorite");
	}

	public String getProfileWebsiteHit() {
		return urls.get("website");
	}

	public String getProfileReservationHit() {
		return urls.get("reservation");
	}

	public String getProfilePhoneRevealHit() {
		return urls.get("phoneReveal");
	}

	public String getProfilePhoneCallHit() {
		return urls.get("phoneCall");
	}

	public String getProfileAddContactHit() {
		return urls.get("addContact");
	}

	public String getProfileMapHit() {
		return urls.get("map");
	}
}
