package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Fabric kit loader, which is not served here: it keeps the kits it is given.
 */
public class Fabric {

	public static List<Object> kits;

	public static void with(Context ctx, Object... kits) {
		Fabric.kits = Arrays.asList(kits);
	}
}
