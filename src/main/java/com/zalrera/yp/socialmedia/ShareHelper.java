/*
 * Builds one share text for a review, a business or the app and hands it to the system chooser as
 * a plain-text ACTION_SEND with the app name as subject. The fields are fixed at construction, and
 * share() reads only those its type needs: the review for REVIEW, the listing for BUSINESS.
 */
package com.zalrera.yp.socialmedia;

import android.app.Activity;
import android.content.Intent;

import com.zalrera.yp.R;
import com.zalrera.yp.model.BusinessListing;
import com.zalrera.yp.model.Review;

import utilities.location.Placemark;

/**
 * Shares a review, a business or the app as text through the system's chooser.
 */
public class ShareHelper {

	private final Activity mActivity;
	private final BusinessListing mListing;
	private final Review mReview;
	private final ShareType mType;

	/**
	 * @param deal not used by this program (always null)
	 */
	public ShareHelper(Activity activity, BusinessListing listing, Object deal, Review review, ShareType type) {
		mActivity = activity;
		mListing = listing;
		mReview = review;
		mType = type;
	}

	public void share() {
		String appName = mActivity.getString(R.string.app_name);
		String text;
		// Any other type, APP here, gets the invitation text, which needs neither a review nor a
		// listing.
		switch (mType) {
			case REVIEW:
				text = "My review of " + mReview.getBusinessName() + " (" + mReview.getRating() + " stars): " + mReview.getText();
				break;
			case BUSINESS:
				Placemark p = mListing.getPlacemark();
				text = mListing.getDetails().getBusinessName() + "\n" + p.getAddress1() + ", " + p.getAddress2() + "\n" + mListing.getDetails().getPrettyPhone();
				break;
			default:
				text = "Find businesses near you with " + appName + ".";
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, appName);
		send.putExtra(Intent.EXTRA_TEXT, text);
		// createChooser shows the picker every time rather than letting a remembered default app
		// take the text.
		mActivity.startActivity(Intent.createChooser(send, "Share via"));
	}
}
