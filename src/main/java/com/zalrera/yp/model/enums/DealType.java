package com.zalrera.yp.model.enums;

import com.zalrera.yp.R;

/**
 * Deal categories, each pairing a type string with a drawable resource id.
 */
public enum DealType {
	/**
	 * ALL has no type string and a resource id of 0, so callers must not treat it as a real
	 * category or icon.
	 */
	ALL(null, 0),
	RESTAURANT("restaurants", R.drawable.ic_deals_restaurants),
	ENTERTAINMENT("entertainment", R.drawable.ic_deals_entertainment),
	PETS("pets", R.drawable.ic_deals_pets),
	AUTO("auto", R.drawable.ic_deals_auto),
	SHOPPING("shopping", R.drawable.ic_deals_shopping),
	BEAUTY("healthandbeauty", R.drawable.ic_deals_beauty),
	HOME("home", R.drawable.ic_deals_home),
	SERVICES("services", R.drawable.ic_deals_services);

	private String type;		
	private int resId;
	
	private DealType(String type, int resId) {
		this.type = type;
		this.resId = resId;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * Enum constants are single shared instances, so these setters change the value for every user
	 * of that constant across the app.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	public int getResId() {
		return resId;
	}
	
	public void setResId(int resId) {
		this.resId = resId;
	}

	
	
}
