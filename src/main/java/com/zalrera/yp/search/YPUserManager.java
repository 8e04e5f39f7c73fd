package com.zalrera.yp.search;

import android.content.Context;

import com.zalrera.movies.modelcore.queries.YPQuery;
import com.zalrera.movies.modelcore.search.YPClient;
import com.zalrera.movies.modelcore.search.YPSearch;
import com.zalrera.yp.Directory;
import com.zalrera.yp.model.enums.HitPoint;
import com.zalrera.yp.model.enums.UserActions;

/**
 * Asks the member service for the user's status. The member service is a sign-in service; its
 * stand-in always answers "not signed in".
 */
public class YPUserManager {

	/** True while a launch call is waiting for its answer. */
	public static boolean isLaunchSearching = false;

	public YPUserManager(Context ctx) {
	}

	public void performSearch(Context ctx, final UserActions action) {
		isLaunchSearching = true;
		YPSearch<YPQuery, MemberStatus> search = new YPSearch<YPQuery, MemberStatus>(ctx, null, Directory.getEventBus());
		search.setClient(new YPClient<YPQuery, MemberStatus>(MemberStatus.class) {
			@Override
			protected MemberStatus onResult(YPQuery query, MemberStatus result) {
				isLaunchSearching = false;
				return result;
			}

			@Override
			protected MemberStatus onFailure(YPQuery query) {
				isLaunchSearching = false;
				return null;
			}
		});
		search.execute(new YPQuery() {
			@Override
			public String getUrlString(Context ctx) {
				return HitPoint.MEMBER_LAUNCH.getUrl() + "&action=" + action.name() + Directory.getStats(ctx).getUrlParams(ctx, true);
			}
		});
	}

	/**
	 * The member service's answer.
	 */
	public static class MemberStatus {

		private boolean signedIn;

		public boolean isSignedIn() {
			return signedIn;
		}
	}
}
