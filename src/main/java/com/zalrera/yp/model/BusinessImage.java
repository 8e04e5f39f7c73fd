/*
 * A business photo: its id, its URL and the user score, which is the only field with a setter.
 */
package com.zalrera.yp.model;

import java.io.Serializable;

public class BusinessImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String url;
	private int userScore;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public int getUserScore() {
		return userScore;
	}

	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}
}
