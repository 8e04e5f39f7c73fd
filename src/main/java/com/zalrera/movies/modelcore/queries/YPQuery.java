package com.zalrera.movies.modelcore.queries;

import android.content.Context;

/**
 * A call to the app's web API: the address that a search client fetches.
 */
public abstract class YPQuery {

	public abstract String getUrlString(Context ctx);
}
