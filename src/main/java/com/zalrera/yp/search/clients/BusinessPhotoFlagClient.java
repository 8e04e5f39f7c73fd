package com.zalrera.yp.search.clients;

import com.zalrera.movies.modelcore.search.YPClient;
import com.zalrera.yp.events.BusinessPhotoFlaggedEvent;
import com.zalrera.yp.model.queries.BusinessImageVotingQuery;

/**
 * A failed flag is answered too, so that the user is told.
 */
public class BusinessPhotoFlagClient extends YPClient<BusinessImageVotingQuery, BusinessPhotoFlaggedEvent> {

	public BusinessPhotoFlagClient() {
		super(BusinessPhotoFlaggedEvent.class);
	}

	@Override
	protected BusinessPhotoFlaggedEvent onFailure(BusinessImageVotingQuery query) {
		return new BusinessPhotoFlaggedEvent(false);
	}
}
