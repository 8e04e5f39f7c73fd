package com.zalrera.yp.model.enums;

/**
 * The type parameter of a listings search.
 */
public enum SearchType {
	BUSINESS("business"),
	PEOPLE("people");

	private final String str;

	SearchType(String str) {
		this.str = str;
	}

	public String getStr() {
		return str;
	}
}
