package com.zalrera.yp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrera.yp.listings.ListingsFinder;
import com.zalrera.yp.ui.listing.ListingFragment;
import com.zalrera.yp.utils.YPUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.time.Duration;

/**
 * Not a test: the README's start. It does the host's part of starting the app, as Android's
 * launcher does, with Robolectric as the host and the API stand-in on this machine, and prints
 * each screen it lands on. Optional inputs, as a user would give them:
 * -Dlat=.. -Dlng=.. (the device's location, and Allow to the permission prompt),
 * -Dwhat=.. -Dwhere=.. (typed, then Search), -Dmap=true (the results on the map),
 * -Dtap=N (open the Nth listing's profile).
 */
public class AppStart extends AppHarness {

	@Test
	public void start() throws Exception {
		Activity splash = launch();
		print(splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		Activity main = next(splash);
		if (System.getProperty("lat") != null) {
			// The device is there, and the user allows the location permission that the start asks for.
			deviceAt(Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lng")));
			main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
					YPUtils.PERMISSIONS_ACCESS_FINE_LOCATION, new int[] { PackageManager.PERMISSION_GRANTED });
		}
		// The geo lookup for the device's location answers, found or not.
		answerQueuedCalls();
		print(main);
		if (System.getProperty("what") == null) {
			return;
		}
		((EditText) main.findViewById(R.id.search_what)).setText(System.getProperty("what"));
		if (System.getProperty("where") != null) {
			((EditText) main.findViewById(R.id.search_where)).setText(System.getProperty("where"));
		}
		main.findViewById(R.id.search_button).performClick();
		waitFor(() -> ListingsFinder.getListingResult() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		print(main);
		if (Boolean.getBoolean("map")) {
			shadowOf(main).clickMenuItem(R.id.menu_views);
			main.findViewById(R.id.listing_menu_map).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			print(main);
			GoogleMap map = mapOf(ListingFragment.getInstance().getChildFragmentManager().getFragments().get(0));
			for (Marker marker : map.getMarkers()) {
				System.out.println("  marker: " + marker.getTitle() + " at " + marker.getPosition() + ", " + marker.getSnippet());
			}
			System.out.println("  camera: " + map.getCamera().target);
			shadowOf(main).clickMenuItem(R.id.menu_views);
			main.findViewById(R.id.listing_menu_list).performClick();
		}
		if (System.getProperty("tap") != null) {
			ListView list = (ListView) main.findViewById(R.id.listing_list);
			int row = Integer.parseInt(System.getProperty("tap"));
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			Activity profile = next(main);
			shadowOf(Looper.getMainLooper()).idle();
			print(profile);
		}
	}

	private static void print(Activity activity) {
		System.out.println("=== screen: " + activity.getClass().getSimpleName()
				+ (activity.getTitle() != null ? " (" + activity.getTitle() + ")" : ""));
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + ": [" + ((TextView) view).getHint() + "]");
		}
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				print(list.getAdapter().getView(i, null, list), indent + "  row " + i + " | ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
