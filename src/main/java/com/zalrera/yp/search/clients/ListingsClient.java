/*
 * Reads a listings page and passes it through ListingsFinder.keep off the main thread, so the
 * posted result already holds every page loaded so far.
 */
package com.zalrera.yp.search.clients;

import com.zalrera.movies.modelcore.search.YPClient;
import com.zalrera.yp.listings.ListingsFinder;
import com.zalrera.yp.model.queries.ListingsQuery;
import com.zalrera.yp.model.results.ListingsResult;

public class ListingsClient extends YPClient<ListingsQuery, ListingsResult> {

	public ListingsClient() {
		super(ListingsResult.class);
	}

	@Override
	protected ListingsResult onResult(ListingsQuery query, ListingsResult result) {
		return ListingsFinder.keep(query, result);
	}
}
