/*
 * Holds a business's profile fields as plain Serializable data and formats the phone for display.
 * Name and featured have only getters; every other field can also be changed through its setter.
 */
package com.zalrera.yp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusinessDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean featured;
	private String businessName;
	private String phone;
	private String description;
	private String listingBy;
	private double rating;
	private String logo;
	/**
	 * Starts as an empty list, so getReviews on a new object is never null until setReviews
	 * replaces it.
	 */
	private List<Review> reviews = new ArrayList<Review>();
	private String hours;
	private String priceLevel;
	private String email;
	private String payment;
	private String tagLine;

	public boolean isFeatured() {
		return featured;
	}

	public String getBusinessName() {
		return businessName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * A ten-digit phone as (555) 555-0100; any other phone as it is.
	 */
	public String getPrettyPhone() {
		// Keeps only the digits, and null becomes empty: "+1 (555) 555-0100" gives "15555550100".
		String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
		// Eleven digits with a leading 1 drop that 1, so "15555550100" becomes "5555550100".
		if (digits.length() == 11 && digits.startsWith("1")) {
			digits = digits.substring(1);
		}
		// Any other length, such as the seven digits of "555-0100" or zero digits, returns the
		// stored phone unchanged, null included.
		if (digits.length() != 10) {
			return phone;
		}
		// Splits the ten digits 3-3-4: "5555550100" gives "(555) 555-0100".
		return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getListingBy() {
		return listingBy;
	}

	public void setListingBy(String listingBy) {
		this.listingBy = listingBy;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public List<Review> getReviews() {
		return reviews;
	}

	public void setReviews(List<Review> reviews) {
		this.reviews = reviews;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getPriceLevel() {
		return priceLevel;
	}

	public void setPriceLevel(String priceLevel) {
		this.priceLevel = priceLevel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getTagLine() {
		return tagLine;
	}

	public void setTagLine(String tagLine) {
		this.tagLine = tagLine;
	}
}
