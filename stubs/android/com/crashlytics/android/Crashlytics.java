package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Crashlytics crash-report service, which is not served here: it keeps the keys
 * it is given.
 */
public class Crashlytics {

	public static final Map<String, String> KEYS = new HashMap<String, String>();

	public static void setString(String key, String value) {
		KEYS.put(key, value);
	}
}
