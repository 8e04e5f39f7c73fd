/*
 * Builds the address for a vote or a flag on one photo: the given hit point's address followed by
 * the URL-encoded image id.
 */
package com.zalrera.yp.model.queries;

import android.content.Context;

import com.zalrera.movies.modelcore.queries.YPQuery;
import com.zalrera.yp.model.enums.HitPoint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A vote for a photo, or with PHOTO_FLAG a flag on it.
 */
public class BusinessImageVotingQuery extends YPQuery {

	private final String imageId;
	private final HitPoint hitPoint;

	public BusinessImageVotingQuery(String imageId, HitPoint hitPoint) {
		this.imageId = imageId;
		this.hitPoint = hitPoint;
	}

	@Override
	public String getUrlString(Context ctx) {
		try {
			// The hit point address ends in "?", so id "a b" gives "...?&imageId=a+b".
			return hitPoint.getUrl() + "&imageId=" + URLEncoder.encode(imageId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this branch is not reached in practice.
			return null;
		}
	}

	public String getImageId() {
		return imageId;
	}
}
