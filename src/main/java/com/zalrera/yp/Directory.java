package com.zalrera.yp;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zalrera.yp.model.BusinessListing;
import com.zalrera.yp.model.Review;
import com.zalrera.yp.model.enums.ApplicationType;
import com.zalrera.yp.utils.UserLocation;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.List;

import utilities.location.LatLng;
import utilities.log.Dlog;

/**
 * App-wide state: the current location, the session's flags, the event bus and the store of the
 * businesses viewed.
 */
public class Directory {

	public static UserLocation CURRENT_LOCATION;
	public static String CURRENT_LOCATION_WHERE;
	public static LatLng CURRENT_COORDINATES;
	public static boolean IS_CUSTOM_LOCATION = false;
	public static boolean LOCATION_SERVICES_ENABLED = false;
	public static boolean showWIFIPrompt = false;
	public static boolean LAUNCHED_BUSINESS_SESSION = false;
	public static boolean LAUNCHED_USERS_THIS_SESSION = false;
	public static ApplicationType APPLICATION_TYPE = ApplicationType.YP;
	/** A review waiting to be shared when a profile resumes. */
	public static Review SHARE_REVIEW;

	/** Posts from any thread. */
	private static final Bus EVENT_BUS = new Bus(ThreadEnforcer.ANY);
	private static final Store STORE = new Store();

	public static Bus getEventBus() {
		return EVENT_BUS;
	}

	public static Store getStore() {
		return STORE;
	}

	public static Stats getStats(Context ctx) {
		return new Stats();
	}

	/**
	 * The businesses viewed, in order; the last one is the current business.
	 */
	public static class Store {

		private final List<BusinessListing> viewed = new ArrayList<BusinessListing>();

		/**
		 * Makes the listing the current one. A listing already viewed is taken back to, dropping
		 * those viewed after it.
		 */
		public synchronized void saveBusinessListing(Context ctx, BusinessListing listing) {
			int index = indexOf(listing.getId());
			if (index >= 0) {
				viewed.subList(index, viewed.size()).clear();
			}
			viewed.add(listing);
		}

		public synchronized BusinessListing getBusinessListing(Context ctx) {
			return viewed.isEmpty() ? null : viewed.get(viewed.size() - 1);
		}

		/**
		 * The listing viewed before the one with this id, or null.
		 */
		public synchronized BusinessListing getLastBusinessListing(Context ctx, String id) {
			int index = indexOf(id);
			return index > 0 ? viewed.get(index - 1) : null;
		}

		private int indexOf(String id) {
			for (int i = 0; i < viewed.size(); i++) {
				if (viewed.get(i).getId() != null && viewed.get(i).getId().equals(id)) {
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 * The app's standard request parameters.
	 */
	public static class Stats {

		/**
		 * "&app=" the application type and, with withVersion, "&version=" the app's version.
		 */
		public String getUrlParams(Context ctx, boolean withVersion) {
			String params = "&app=" + APPLICATION_TYPE.name();
			if (withVersion) {
				try {
					params += "&version=" + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					Dlog.d("Directory.Stats", "no version: " + e);
				}
			}
			return params;
		}
	}
}
