package com.zalrera.yp.model.enums;

/**
 * The app's web API addresses. They share one base address, the setting yp.api.base, which points
 * at this machine by default. Each address ends in "?" so parameters follow as "&name=value".
 */
public enum HitPoint {
	LISTINGS_SEARCH("listings"),
	GEO("geo"),
	BUSINESS_LAUNCH("launch/business"),
	MEMBER_LAUNCH("launch/member"),
	PHOTO_VOTE("photos/vote"),
	PHOTO_FLAG("photos/flag");

	public static final String BASE_SETTING = "yp.api.base";
	public static final String DEFAULT_BASE = "http://localhost:8089/api/";

	private final String path;

	HitPoint(String path) {
		this.path = path;
	}

	public String getUrl() {
		return System.getProperty(BASE_SETTING, DEFAULT_BASE) + path + "?";
	}
}
