package com.zalrera.yp.model.results;

import com.zalrera.yp.model.queries.BusinessImageVotingQuery;

/**
 * The answer to a photo vote: the image's new score.
 */
public class BusinessImageVotingResult {

	private boolean success;
	private int score;
	private transient BusinessImageVotingQuery query;

	public boolean isSuccess() {
		return success;
	}

	public int getScore() {
		return score;
	}

	public BusinessImageVotingQuery getQuery() {
		return query;
	}

	public void setQuery(BusinessImageVotingQuery query) {
		this.query = query;
	}
}
