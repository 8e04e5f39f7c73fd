package utilities.log;

import android.util.Log;

/**
 * Debug logging through android.util.Log. The three-argument form logs only when show is true.
 */
public class Dlog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, boolean show) {
		if (show) {
			d(tag, msg);
		}
	}
}
