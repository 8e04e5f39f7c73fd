package com.zalrera.yp.search.clients;

import com.zalrera.movies.modelcore.search.YPClient;
import com.zalrera.yp.Directory;
import com.zalrera.yp.model.queries.BusinessLaunchQuery;
import com.zalrera.yp.model.results.BusinessLaunchResult;

/**
 * Once the business launch call has answered, it is not made again this session.
 */
public class BusinessLaunchClient extends YPClient<BusinessLaunchQuery, BusinessLaunchResult> {

	public BusinessLaunchClient() {
		super(BusinessLaunchResult.class);
	}

	@Override
	protected BusinessLaunchResult onResult(BusinessLaunchQuery query, BusinessLaunchResult result) {
		Directory.LAUNCHED_BUSINESS_SESSION = true;
		return result;
	}
}
