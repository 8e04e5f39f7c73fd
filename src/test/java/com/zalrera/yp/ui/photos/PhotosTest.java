/*
 * Drives the photo viewer that a listing's profile opens from its header photo: a grid of the
 * listing's photos, a large view of one, and menu actions to vote on or flag the photo shown.
 * openViewer saves listing b1, opens its profile, clicks the static header ImageView on
 * BusinessFragment, lets looper time pass, then finds the grid and large views in the profile.
 * showLarge picks a grid cell and waits until the large view leaves its placeholder. Votes are
 * checked through the stored listing's image scores, and flags through counted server calls.
 */
package com.zalrera.yp.ui.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalrera.yp.AppHarness;
import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.model.BusinessListing;
import com.zalrera.yp.model.enums.HitPoint;
import com.zalrera.yp.ui.profile.BusinessFragment;
import com.zalrera.yp.ui.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PhotosTest extends AppHarness {

	private ProfileActivity profile;
	private GridView grid;
	private ImageView large;

	/** A listing's profile with three photos; a tap on the header photo opens the viewer. */
	private void openViewer() throws Exception {
		BusinessListing listing = listing("pizza", "Buffalo", "b1");
		Directory.getStore().saveBusinessListing(app, listing);
		profile = open(new Intent(app, ProfileActivity.class).putExtra(ProfileActivity.EXTRA_LISTING_ID, "b1"));
		// ivBusinessPhoto and currentlyOpen are statics on BusinessFragment, so the tests read
		// them directly.
		BusinessFragment.ivBusinessPhoto.performClick();
		// Main-looper time is advanced so the viewer is in place before its views are looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		grid = (GridView) profile.findViewById(R.id.photos_grid);
		large = (ImageView) profile.findViewById(R.id.photos_large);
	}

	private void showLarge(int position) throws Exception {
		// The view argument is null; the grid's click listener receives only the position and id,
		// both set to the index here.
		grid.performItemClick(null, position, position);
		waitFor(() -> loaded(large));
	}

	private static boolean loaded(ImageView view) {
		// An image counts as loaded once its drawable no longer comes from the addphoto_default
		// placeholder resource.
		return shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.addphoto_default;
	}

	@Test
	public void headerPhotoOpensTheGridOfPhotosAndATapShowsOneLarge() throws Exception {
		openViewer();
		// While the viewer is open the header photo is not clickable and currentlyOpen is true;
		// the back test shows both restored.
		assertFalse(BusinessFragment.ivBusinessPhoto.isClickable());
		assertTrue(BusinessFragment.currentlyOpen);
		assertEquals(3, grid.getAdapter().getCount());
		ImageView first = (ImageView) grid.getAdapter().getView(0, null, grid);
		// Grid cells start on the placeholder and load their bitmaps later, so the check comes
		// before the wait.
		assertFalse(loaded(first));
		waitFor(() -> loaded(first));
		assertTrue(first.getDrawable() instanceof BitmapDrawable);
		RoboMenu menu = new RoboMenu(profile);
		// The viewer's menu carries the vote item; after back, the profile's favourites item
		// returns instead.
		profile.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menu_vote_photo) != null);

		showLarge(1);
		assertEquals(View.VISIBLE, large.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());

		shadowOf(profile).clickMenuItem(R.id.menu_goto_grid);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, large.getVisibility());
		// Returning to the grid resets its selection to the first cell.
		assertEquals(0, grid.getSelectedItemPosition());
	}

	@Test
	public void voteForThePhotoShownStoresItsNewScore() throws Exception {
		openViewer();
		// Index 2 is the third photo; only its score should change, which the later check on index
		// 1 confirms.
		showLarge(2);
		shadowOf(profile).clickMenuItem(R.id.menu_vote_photo);
		waitFor(() -> "Vote counted".equals(ShadowToast.getTextOfLatestToast()));
		int score = Directory.getStore().getBusinessListing(app).getImages().get(2).getUserScore();
		// The first vote must only bring the score to at least 1; the second must add exactly one
		// to the stored score.
		assertTrue(score >= 1);

		shadowOf(profile).clickMenuItem(R.id.menu_vote_photo);
		waitFor(() -> Directory.getStore().getBusinessListing(app).getImages().get(2).getUserScore() == score + 1);
		assertEquals(0, Directory.getStore().getBusinessListing(app).getImages().get(1).getUserScore());
	}

	@Test
	public void voteThatFailsIsToldAndStoresNothing() throws Exception {
		openViewer();
		// Points the API base at a port with nothing listening so the vote fails; finally clears
		// it so later tests reach the usual server.
		System.setProperty(HitPoint.BASE_SETTING, "http://localhost:1/api/");
		try {
			shadowOf(profile).clickMenuItem(R.id.menu_vote_photo);
			waitFor(() -> "Voting failed. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.clearProperty(HitPoint.BASE_SETTING);
		}
		// No photo was shown large, so the vote was aimed at index 0, whose score must stay 0.
		assertEquals(0, Directory.getStore().getBusinessListing(app).getImages().get(0).getUserScore());
	}

	@Test
	public void flagThePhotoShown() throws Exception {
		openViewer();
		showLarge(1);
		// After showLarge(1) the flag key names photo2, so grid positions count from 0 and photo
		// names from 1.
		int flags = api.count("flag:b1-photo2");
		shadowOf(profile).clickMenuItem(R.id.menu_flag_photo);
		waitFor(() -> "Photo has been flagged.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(flags + 1, api.count("flag:b1-photo2"));
	}

	@Test
	public void backClosesTheViewerAndTheProfileComesBack() throws Exception {
		openViewer();
		// Back closes only the viewer; the profile stays and its BusinessFragment returns to the
		// default frame.
		profile.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.default_frame) instanceof BusinessFragment);
		assertTrue(BusinessFragment.ivBusinessPhoto.isClickable());
		assertFalse(BusinessFragment.currentlyOpen);
		assertFalse(profile.isFinishing());
		RoboMenu menu = new RoboMenu(profile);
		profile.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menu_add_to_favorites) != null);
	}
}
