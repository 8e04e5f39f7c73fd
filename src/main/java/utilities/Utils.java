package utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public class Utils {

	/**
	 * Merges missing data: true when the incoming value is non-empty and the current one is empty.
	 */
	public static boolean needToOverwrite(String current, String incoming) {
		return !TextUtils.isEmpty(incoming) && TextUtils.isEmpty(current);
	}

	/**
	 * True when every permission is granted.
	 */
	public static boolean hasPermissions(Context ctx, String... permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the device has a connected network.
	 */
	public static boolean getDataConnection(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when Wi-Fi is switched on, connected or not.
	 */
	public static boolean isWifiConnection(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}
}
