package com.zalrera.movies.modelcore.search;

import android.content.Context;

import com.zalrera.movies.modelcore.queries.YPQuery;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a query's address and reads the JSON answer into the result type. Runs off the main
 * thread, inside YPSearch.
 */
public abstract class YPClient<Q extends YPQuery, R> {

	private static final int TIMEOUT = 10000;

	private final Class<R> resultType;

	protected YPClient(Class<R> resultType) {
		this.resultType = resultType;
	}

	public R fetch(Context ctx, Q query) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(query.getUrlString(ctx)).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			try {
				return onResult(query, new Gson().fromJson(reader, resultType));
			} finally {
				reader.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Called off the main thread with the answer; what it returns is posted.
	 */
	protected R onResult(Q query, R result) {
		return result;
	}

	/**
	 * What is posted when the call fails; null posts nothing.
	 */
	protected R onFailure(Q query) {
		return null;
	}
}
