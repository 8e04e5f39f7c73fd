/*
 * Reads the geo service's JSON answer into a GeoResult and posts it unchanged; a failed call posts
 * nothing.
 */
package com.zalrera.yp.search.clients;

import com.zalrera.movies.modelcore.search.YPClient;
import com.zalrera.yp.model.queries.GeoQuery;
import com.zalrera.yp.model.results.GeoResult;

public class GeoClient extends YPClient<GeoQuery, GeoResult> {

	public GeoClient() {
		super(GeoResult.class);
	}
}
