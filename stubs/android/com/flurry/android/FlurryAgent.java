package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Flurry analytics service, which is not served here: it keeps what it is given.
 */
public class FlurryAgent {

	public static final List<String> EVENTS = new ArrayList<String>();
	public static String sessionKey;

	public static void onStartSession(Context ctx, String apiKey) {
		sessionKey = apiKey;
	}

	public static void onEndSession(Context ctx) {
		sessionKey = null;
	}

	public static void logEvent(String event) {
		EVENTS.add(event);
	}
}
