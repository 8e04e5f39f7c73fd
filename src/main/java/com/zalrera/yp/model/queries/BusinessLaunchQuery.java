package com.zalrera.yp.model.queries;

import android.content.Context;

import com.zalrera.movies.modelcore.queries.YPQuery;
import com.zalrera.yp.Directory;
import com.zalrera.yp.model.enums.HitPoint;

/**
 * The launch call that asks how many businesses the directory holds.
 */
public class BusinessLaunchQuery extends YPQuery {

	@Override
	public String getUrlString(Context ctx) {
		return HitPoint.BUSINESS_LAUNCH.getUrl() + Directory.getStats(ctx).getUrlParams(ctx, true);
	}
}
