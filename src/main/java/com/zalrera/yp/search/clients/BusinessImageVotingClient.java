/*
 * Reads a photo vote answer and attaches the query that asked for it, so a receiver on the bus
 * knows which image the score belongs to.
 */
package com.zalrera.yp.search.clients;

import com.zalrera.movies.modelcore.search.YPClient;
import com.zalrera.yp.model.queries.BusinessImageVotingQuery;
import com.zalrera.yp.model.results.BusinessImageVotingResult;

/**
 * A failed vote is answered too, so that the user is told.
 */
public class BusinessImageVotingClient extends YPClient<BusinessImageVotingQuery, BusinessImageVotingResult> {

	public BusinessImageVotingClient() {
		super(BusinessImageVotingResult.class);
	}

	@Override
	protected BusinessImageVotingResult onResult(BusinessImageVotingQuery query, BusinessImageVotingResult result) {
		// The query field is transient, so Gson never fills it and it is set here.
		result.setQuery(query);
		return result;
	}

	@Override
	protected BusinessImageVotingResult onFailure(BusinessImageVotingQuery query) {
		// A failure posts an empty result with success false, score 0 and the query set.
		return onResult(query, new BusinessImageVotingResult());
	}
}
