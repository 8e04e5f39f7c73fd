/*
 * A title and URL pair, one item of a business's extra information; it has no setters.
 */
package com.zalrera.yp.model;

import java.io.Serializable;

public class AdditionalInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
