/*
 * Serializable model of one business listing. It holds the listing's details, URLs, extra info,
 * images and location, and merges in data fetched later. mergeProfileData folds a second
 * BusinessDetails and UrlGroup into the existing details field by field. mergeAdditionalInfo
 * appends extra lists, and validLocationData checks that the Placemark has the address parts it
 * needs.
 */
package com.zalrera.yp.model;

import android.text.TextUtils;

import com.zalrera.yp.model.enums.SearchType;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import utilities.Utils;
import utilities.location.Placemark;

public class BusinessListing implements Serializable {
	
	private static final long serialVersionUID = -7252571207258385358L;

	/* listing data */
	private String id;
	private SearchType searchType;
	private boolean profileHit;
	private String providerName;
	/**
	 * The details, URL group, additional info, image list and placemark start as empty objects, so
	 * the merge and validation methods can call them straight away on a new instance.
	 */
	private BusinessDetails details = new BusinessDetails();
	private UrlGroup urlGroup = new UrlGroup();
	private String user;
	private BusinessAdditionalInfo additionalInfo = new BusinessAdditionalInfo();
	/**
	 * Unlike the other nested objects, deals has no default and stays null until set.
	 */
	private DealListing deals;
	private List<BusinessImage> images = new ArrayList<BusinessImage>();
	
	private Placemark placemark = new Placemark();
	
	/**
	 * Stored alongside the listing data and read and written only through its getter and setter.
	 */
	private int pageNumber;
	private boolean isShowClaimListingButton;
	
	/**
	 * Builds a new Gson on each call and serializes the instance fields. The static
	 * serialVersionUID is left out of the output.
	 */
	public String getJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Fields are merged under different rules. Description, listing-by, hours, price level, email,
	 * payment and tag line are copied only when Utils.needToOverwrite allows it. Rating is copied
	 * unless it is NaN, and logo and phone unless they are empty. URLs are added to the existing
	 * group. Reviews are always replaced.
	 */
	public void mergeProfileData(BusinessDetails details2, UrlGroup urls) {
		if(Utils.needToOverwrite(getDetails().getDescription(), details2.getDescription())){
			getDetails().setDescription(details2.getDescription());
		}

		if(Utils.needToOverwrite(getDetails().getListingBy(), details2.getListingBy())){
			getDetails().setListingBy(details2.getListingBy());
		}

		getUrlGroup().addUrls(urls);
		if(!Double.isNaN(details2.getRating())) getDetails().setRating(details2.getRating());
		if(!TextUtils.isEmpty(details2.getLogo())) getDetails().setLogo(details2.getLogo());
		// Reviews are copied with no check, so a null or empty value from details2 replaces
		// whatever was there.
		getDetails().setReviews(details2.getReviews());
		/* merge missing data */
		if(Utils.needToOverwrite(getDetails().getHours(), details2.getHours())){
			getDetails().setHours(details2.getHours());
		}

		if(Utils.needToOverwrite(getDetails().getPriceLevel(), details2.getPriceLevel())){
			getDetails().setPriceLevel(details2.getPriceLevel());
		}

		if(!TextUtils.isEmpty(details2.getPhone())) getDetails().setPhone(details2.getPhone());
		if(Utils.needToOverwrite(getDetails().getEmail(), details2.getEmail())){
			getDetails().setEmail(details2.getEmail());
		}

		/* merge payment info */
		if(Utils.needToOverwrite(getDetails().getPayment(), details2.getPayment())){
			getDetails().setPayment(details2.getPayment());
		}

		if(Utils.needToOverwrite(getDetails().getTagLine(), details2.getTagLine())){
			getDetails().setTagLine(details2.getTagLine());
		}
	}

	/**
	 * Appends to the existing lists and does no de-duplication. Merging the same info twice
	 * doubles every entry, for example two bios become four.
	 */
	public void mergeAdditionalInfo(BusinessAdditionalInfo info) {
		/* additional info merge */
		additionalInfo.getBios().addAll( info.getBios() );
		additionalInfo.getEmails().addAll( info.getEmails() );
		additionalInfo.getEvents().addAll( info.getEvents() );
		additionalInfo.getLinks().addAll( info.getLinks() );
		additionalInfo.getMenu().addAll( info.getMenu() );
		additionalInfo.getProducts().addAll( info.getProducts() );
		additionalInfo.getVideos().addAll( info.getVideos() );
	}
	
	/**
	 * Returns false at once if the administrative-area code or name is empty. Otherwise country
	 * code, locality and thoroughfare must all be non-empty. For example, a placemark with every
	 * part set except an empty thoroughfare gives false.
	 */
	public boolean validLocationData() {
		boolean validLocation = true;
		
		if(TextUtils.isEmpty(placemark.getAaCode()) || TextUtils.isEmpty(placemark.getAdministrativeArea())) { 
			return false;
		}

		if(TextUtils.isEmpty(placemark.getCountryCode())){
			validLocation = false;
		}
		else if(TextUtils.isEmpty(placemark.getLocality())){
			validLocation = false;
		}
		else if(TextUtils.isEmpty(placemark.getCountryCode())){
			validLocation = false;
		}
		else if(TextUtils.isEmpty(placemark.getThoroughfare())){
			validLocation = false;
		}

		return validLocation;
	}

	/*
	 * Getters and setters
	 */
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the placemark
	 */
	public Placemark getPlacemark() {
		return placemark;
	}

	/**
	 * @param placemark the placemark to set
	 */
	public void setPlacemark(Placemark placemark) {
		this.placemark = placemark;
	}

	/**
	 * @return the search type
	 */
	public SearchType getSearchType() {
		return searchType;
	}

	/**
	 * @param searchType the search type to set
	 */
	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
	}

	/**
	 * @return the profileHit
	 */
	public boolean isProfileHit() {
		return profileHit;
	}

	/**
	 * @param profileHit the profileHit to set
	 */
	public void setProfileHit(boolean profileHit) {
		this.profileHit = profileHit;
	}

	/**
	 * @return the providerName
	 */
	public String getProviderName() {
		return providerName;
	}

	/**
	 * @param providerName the providerName to set
	 */
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}


	public BusinessDetails getDetails() {
		return details;
	}

	public void setDetails(BusinessDetails details) {
		this.details = details;
	}


	public UrlGroup getUrlGroup() {
		return urlGroup;
	}

	public void setUrlGroup(UrlGroup urlGroup) {
		this.urlGroup = urlGroup;
	}


	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return the additionalInfo
	 */
	public BusinessAdditionalInfo getAdditionalInfo() {
		return additionalInfo;
	}

	/**
	 * @param additionalInfo the additionalInfo to set
	 */
	public void setAdditionalInfo(BusinessAdditionalInfo additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	/**
	 * @return the deals
	 */
	public DealListing getDeals() {
		return deals;
	}

	/**
	 * @param deals the deals to set
	 */
	public void setDeals(DealListing deals) {
		this.deals = deals;
	}

	public List<BusinessImage> getImages() {
		return images;
	}

	public void setImages(List<BusinessImage> images) {
		this.images = images;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public boolean isShowClaimListingButton() {
		return isShowClaimListingButton;
	}

	public void setShowClaimListingButton(boolean isShowClaimListingButton) {
		this.isShowClaimListingButton = isShowClaimListingButton;
	}



}
