package com.zalrera.movies.modelcore.search;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrera.movies.modelcore.queries.YPQuery;
import com.squareup.otto.Bus;

import utilities.log.Dlog;

/**
 * Runs its client off the main thread and posts the result on the bus it was given.
 */
public class YPSearch<Q extends YPQuery, R> extends AsyncTask<Q, Void, R> {

	private static final String CLASS_NAME = YPSearch.class.getSimpleName();

	private final Context mCtx;
	private final Bus mBus;
	private YPClient<Q, R> mClient;

	/**
	 * @param listener not used by this program (always null)
	 */
	public YPSearch(Context ctx, Object listener, Bus bus) {
		mCtx = ctx == null ? null : ctx.getApplicationContext();
		mBus = bus;
	}

	public void setClient(YPClient<Q, R> client) {
		mClient = client;
	}

	@Override
	protected R doInBackground(Q... queries) {
		try {
			return mClient.fetch(mCtx, queries[0]);
		} catch (Exception e) {
			Dlog.d(CLASS_NAME, "Call failed: " + e);
			return mClient.onFailure(queries[0]);
		}
	}

	@Override
	protected void onPostExecute(R result) {
		if (result != null) {
			mBus.post(result);
		}
	}
}
