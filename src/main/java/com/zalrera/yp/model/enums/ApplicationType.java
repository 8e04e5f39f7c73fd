package com.zalrera.yp.model.enums;

/**
 * The two builds of the app: YP, the business directory, and WP, its white-pages flavour. Each
 * has its own analytics key.
 */
public enum ApplicationType {
	YP("yp-analytics-key"),
	WP("wp-analytics-key");

	private final String flurryKey;

	ApplicationType(String flurryKey) {
		this.flurryKey = flurryKey;
	}

	public String getFlurryKey() {
		return flurryKey;
	}
}
