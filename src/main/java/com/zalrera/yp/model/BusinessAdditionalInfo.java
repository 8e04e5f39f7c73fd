/*
 * Groups a business's extra information by kind into seven lists of title and URL items. Every
 * list is created at construction, so a new object gives empty lists rather than null.
 */
package com.zalrera.yp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusinessAdditionalInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AdditionalInfo> bios = new ArrayList<AdditionalInfo>();
	private List<AdditionalInfo> emails = new ArrayList<AdditionalInfo>();
	private List<AdditionalInfo> events = new ArrayList<AdditionalInfo>();
	private List<AdditionalInfo> links = new ArrayList<AdditionalInfo>();
	private List<AdditionalInfo> menu = new ArrayList<AdditionalInfo>();
	private List<AdditionalInfo> products = new ArrayList<AdditionalInfo>();
	private List<AdditionalInfo> videos = new ArrayList<AdditionalInfo>();

	/**
	 * Each getter returns the held list itself, not a copy, so adding to or clearing it changes
	 * this object.
	 */
	public List<AdditionalInfo> getBios() {
		return bios;
	}

	public List<AdditionalInfo> getEmails() {
		return emails;
	}

	public List<AdditionalInfo> getEvents() {
		return events;
	}

	public List<AdditionalInfo> getLinks() {
		return links;
	}

	public List<AdditionalInfo> getMenu() {
		return menu;
	}

	public List<AdditionalInfo> getProducts() {
		return products;
	}

	public List<AdditionalInfo> getVideos() {
		return videos;
	}
}
