/*
 * A user review as plain data: its text, its rating and the reviewed business's name, all readable
 * and settable. Being Serializable, its fields are written out with it.
 */
package com.zalrera.yp.model;

import java.io.Serializable;

public class Review implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private double rating;
	private String businessName;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
}
