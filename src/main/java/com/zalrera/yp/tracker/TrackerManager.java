/*
 * Sends a GET to the tracking address from a new thread and logs only the response code; redirects
 * are not followed, so the status logged is the first hop's.
 */
package com.zalrera.yp.tracker;

import java.net.HttpURLConnection;
import java.net.URL;

import utilities.log.Dlog;

/**
 * Sends tracking hits off the main thread.
 */
public class TrackerManager {

	public void initTrackEvent(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setInstanceFollowRedirects(false);
					Dlog.d("TrackerManager", url + " -> " + connection.getResponseCode());
					connection.disconnect();
				} catch (Exception e) {
					Dlog.d("TrackerManager", "hit failed: " + e);
				}
			}
		}).start();
	}
}
