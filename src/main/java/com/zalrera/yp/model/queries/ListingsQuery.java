/*
 * Builds the request URL for a listings search, or returns a stored next-page URL as is. The full
 * constructor stores the search terms, person names and search type string. getUrlString then
 * appends the what, location, type, count, featured-count and stats parameters to the
 * LISTINGS_SEARCH base URL. The single-argument constructor sets only nextUrl, which getUrlString
 * returns directly.
 */
package com.zalrera.yp.model.queries;

import android.content.Context;
import android.text.TextUtils;

import com.zalrera.movies.modelcore.queries.YPQuery;
import com.zalrera.yp.Directory;
import com.zalrera.yp.model.enums.HitPoint;
import com.zalrera.yp.model.enums.SearchType;
import com.zalrera.yp.utils.UserLocation;
import com.zalrera.yp.utils.UserLocationTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import utilities.log.Dlog;

public class ListingsQuery extends YPQuery {
	/**
	 * Sent as the num parameter, the page size requested from the search.
	 */
	private static final int NUM_LISTINGS = 15;

	public static final boolean DEBUG_THIS = true;
	public static final String CLASS_NAME = ListingsQuery.class.getSimpleName();

	private String nextUrl;
	
	private String what;
	private String where;
	
	private String firstName;
	private String lastName;
	private String searchType;
	private UserLocation userLocation;
	private boolean isCustom;
	
	/**
	 * The location comes from Directory.CURRENT_LOCATION at construction time, not from the ul
	 * argument. ctx is not used here.
	 */
	public ListingsQuery(Context ctx, 
			String what, String where, 
			String firstName, String lastName, 
			SearchType searchType, 
			boolean isCustom, UserLocation ul) 
	{
		this.what = what;
		this.where = where;
		
		this.firstName = firstName;
		this.lastName = lastName;
		
		// If searchType is null the exception is swallowed and the field stays null.
		try 
		{
			this.searchType = searchType.getStr();    // will have trouble with a null searchType
		}
		catch(Exception e) 
		{}
		
		this.userLocation = Directory.CURRENT_LOCATION;
		this.isCustom = isCustom;
	}

	@Override
	public String getUrlString(Context ctx) {
		String result = null;
		if(nextUrl!=null) {
			result = nextUrl;
		} else {
			try {
				StringBuilder sb = new StringBuilder();
				sb.append(HitPoint.LISTINGS_SEARCH.getUrl());
				
				Dlog.d(CLASS_NAME+".getUrlString()", 
						"SEARCHTYPE: "+searchType+
						", SearchType.PEOPLE.getStr(): " + SearchType.PEOPLE.getStr(), DEBUG_THIS);

				// People search example: first name "Ann" and last name "Lee" append
				// &last_name=Lee&first_name=Ann&what=Ann+Lee. The space is encoded as "+" by
				// URLEncoder.
				if (searchType.equals(SearchType.PEOPLE.getStr())) {
					String queryString = null;
					
					// The trimmed last name is tested and sent as last_name, but the what value is
					// built from the untrimmed names.
					if(!TextUtils.isEmpty(lastName.trim())){
						String lastName2Encoded = URLEncoder.encode(lastName.trim(), "UTF-8");
						sb.append( "&last_name=" + lastName2Encoded );
						queryString = lastName;
						
						if(!TextUtils.isEmpty(firstName.trim())) {
							String firstName2Encoded = URLEncoder.encode(firstName.trim(), "UTF-8");
							
							sb.append( "&first_name=" + firstName2Encoded );
							queryString = firstName + " " + queryString;
						}
					}
					
					// Without a last name no what is sent, as for an empty business what.
					if (queryString != null) {
						String peopleQuery = "&what="+URLEncoder.encode(queryString, "UTF-8");
						sb.append(peopleQuery);
					}
					
				} else {
					
					if (!TextUtils.isEmpty(what)) {
						String whatString = "&what="+URLEncoder.encode(what, "UTF-8");
						sb.append(whatString);
					}
				}

				Dlog.d(CLASS_NAME+".getUrlString()", "userLocation :"+userLocation);
				String locationString = null;
				if(userLocation!=null) {
					locationString = "&"+UserLocationTools.getCurrentLocationParamString(userLocation);
				}

				Dlog.d(CLASS_NAME+".getUrlString()", "locationString :"+locationString);

				// Without a current location, the where text is encoded and sent instead.
				if (locationString == null){
					locationString = "&"+UserLocationTools.PARAM_WHERE + URLEncoder.encode(where, "UTF-8");
				}

				sb.append(locationString);
				
				String typeString = "&type=" + searchType;
				sb.append(typeString);
				
			
				String numString = "&num=" + String.valueOf(NUM_LISTINGS);
				sb.append(numString);
				
				// The featured count is fixed at 12, separate from NUM_LISTINGS.
				String featuredNumString = "&featured=" + String.valueOf(12);
				sb.append(featuredNumString);

				// The stats parameters go last, after every search parameter.
				sb.append(Directory.getStats(ctx).getUrlParams(ctx, true));
				
				Dlog.d(CLASS_NAME+".getUrlString()", "Complete url :" + sb.toString());
				
				// If encoding fails the exception is caught before this line, so the method
				// returns null.
				result = sb.toString();
			} catch (UnsupportedEncodingException e) {}
		}	
		
		return result;
	}

	public UserLocation getUserLocation() {
		return userLocation;
	}

	public void setUserLocation(UserLocation ul) {
		this.userLocation = ul;
	}

	/**
	 * Used for paging. All other fields stay at their defaults, so only getUrlString's nextUrl
	 * branch applies.
	 */
	public ListingsQuery(String nextUrl) {
		this.nextUrl = nextUrl;
	}
	
	public String getWhat() {
		return what;
	}

	public void setWhat(String what) {
		this.what = what;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}


	public boolean isCustom() {
		return isCustom;
	}


	public void setCustom(boolean isCustom) {
		this.isCustom = isCustom;
	}

	
	
}
