/*
 * One page of listings read from the listings service, with its next page address and response
 * type; ListingsFinder.keep can replace its list with all pages loaded so far.
 */
package com.zalrera.yp.model.results;

import com.zalrera.movies.modelcore.enums.ResponseType;
import com.zalrera.yp.model.BusinessListing;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of listings, with the next page's address when there is one.
 */
public class ListingsResult {

	/**
	 * Starts empty, so a page whose JSON has no listings key still holds a list.
	 */
	private List<BusinessListing> listings = new ArrayList<BusinessListing>();
	private String nextUrl;
	private ResponseType responseType;

	public List<BusinessListing> getListings() {
		return listings;
	}

	public void setListings(List<BusinessListing> listings) {
		this.listings = listings;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public ResponseType getResponseType() {
		return responseType;
	}

	public void setResponseType(ResponseType responseType) {
		this.responseType = responseType;
	}
}
