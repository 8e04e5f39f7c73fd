package com.zalrera.yp.listings;

import android.content.Context;

import com.zalrera.movies.modelcore.search.YPSearch;
import com.zalrera.yp.Directory;
import com.zalrera.yp.model.BusinessListing;
import com.zalrera.yp.model.queries.ListingsQuery;
import com.zalrera.yp.model.results.ListingsResult;
import com.zalrera.yp.search.clients.ListingsClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs listings searches and keeps the last result, with every page loaded so far.
 */
public class ListingsFinder {

	/** Positions already opened in the current result. */
	private static final List<Integer> clickedListings = new ArrayList<Integer>();
	private static volatile ListingsResult listingResult;

	public static List<Integer> getClickedListings() {
		return clickedListings;
	}

	public static ListingsResult getListingResult() {
		return listingResult;
	}

	/**
	 * Runs the query; the ListingsResult is posted on Directory's bus. A new search (no next page
	 * address) forgets the last result and the positions clicked in it.
	 */
	public static void find(Context ctx, ListingsQuery query) {
		if (query.getNextUrl() == null) {
			clickedListings.clear();
			listingResult = null;
		}
		YPSearch<ListingsQuery, ListingsResult> search = new YPSearch<ListingsQuery, ListingsResult>(ctx, null, Directory.getEventBus());
		search.setClient(new ListingsClient());
		search.execute(query);
	}

	/**
	 * Keeps a page: a next page's listings follow those already loaded.
	 */
	public static ListingsResult keep(ListingsQuery query, ListingsResult page) {
		ListingsResult kept = listingResult;
		if (query.getNextUrl() != null && kept != null) {
			List<BusinessListing> all = new ArrayList<BusinessListing>(kept.getListings());
			all.addAll(page.getListings());
			page.setListings(all);
		}
		listingResult = page;
		return page;
	}
}
