/*
 * Shows a listing's photos in a grid, and a tap shows one photo large in place of the grid; a
 * ViewPhotoPositionEvent on the bus returns to the grid at a given position. The images come from
 * setImages before the view is built. mShown, the index of the last tapped photo, picks the photo
 * that the vote and flag menu items send. Images load through the static loadImage, which
 * BusinessFragment also calls: it shows a placeholder, then swaps in the decoded bitmap.
 */
package com.zalrera.yp.ui.photos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalrera.movies.modelcore.search.YPClient;
import com.zalrera.movies.modelcore.search.YPSearch;
import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.events.ViewPhotoPositionEvent;
import com.zalrera.yp.model.BusinessImage;
import com.zalrera.yp.model.enums.HitPoint;
import com.zalrera.yp.model.queries.BusinessImageVotingQuery;
import com.zalrera.yp.search.clients.BusinessImageVotingClient;
import com.zalrera.yp.search.clients.BusinessPhotoFlagClient;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import utilities.log.Dlog;

/**
 * The photo viewer: a grid of the listing's photos, one shown large when tapped. Its menu items
 * vote for or flag the photo shown.
 */
public class ViewPhotosFragment extends Fragment {

	private ArrayList<BusinessImage> mImages = new ArrayList<BusinessImage>();
	private GridView mGrid;
	private ImageView mLarge;
	/**
	 * Starts at 0, so a vote or flag before any tap goes to the first photo, if there is one.
	 */
	private int mShown = 0;

	public void setImages(ArrayList<BusinessImage> images) {
		mImages = images;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photos, container, false);
		mGrid = (GridView) view.findViewById(R.id.photos_grid);
		mLarge = (ImageView) view.findViewById(R.id.photos_large);
		mGrid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public Object getItem(int position) {
				return mImages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(parent.getContext());
					// Each cell spans its column and is 240 pixels high, center-cropped to fill
					// it.
					image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				String url = mImages.get(position).getUrl();
				// The tag holds the address a cell shows or is loading, so a recycled cell with
				// the same address skips a reload, while a new address starts a new load.
				if (!url.equals(image.getTag())) {
					image.setTag(url);
					loadImage(image, url);
				}
				return image;
			}
		});
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				mShown = position;
				// Hiding the grid while the large view shows keeps only one of the two visible;
				// onPosition reverses this.
				loadImage(mLarge, mImages.get(position).getUrl());
				mGrid.setVisibility(View.GONE);
				mLarge.setVisibility(View.VISIBLE);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Directory.getEventBus().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Directory.getEventBus().unregister(this);
	}

	@Subscribe
	public void onPosition(ViewPhotoPositionEvent event) {
		mLarge.setVisibility(View.GONE);
		mGrid.setVisibility(View.VISIBLE);
		mGrid.setSelection(event.getPos());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_vote_photo) {
			send(HitPoint.PHOTO_VOTE, new BusinessImageVotingClient());
			return true;
		} else if (item.getItemId() == R.id.menu_flag_photo) {
			send(HitPoint.PHOTO_FLAG, new BusinessPhotoFlagClient());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends the vote or flag for the photo shown; the answer is posted on Directory's bus.
	 */
	private <R> void send(HitPoint hitPoint, YPClient<BusinessImageVotingQuery, R> client) {
		// With an empty list or a shown index past the end, nothing is sent.
		if (mShown < mImages.size()) {
			// The search posts its result to Directory's bus; the client passed in decides which
			// request is made, and the query carries the photo id and hit point.
			YPSearch<BusinessImageVotingQuery, R> search = new YPSearch<BusinessImageVotingQuery, R>(getActivity(), null, Directory.getEventBus());
			search.setClient(client);
			search.execute(new BusinessImageVotingQuery(mImages.get(mShown).getId(), hitPoint));
		}
	}

	/**
	 * Shows the placeholder, then the image at the address once it is loaded off the main thread.
	 */
	public static void loadImage(final ImageView view, final String url) {
		// The placeholder goes up at once, so a reused view doesn't keep its old picture while
		// loading; a failed load leaves the placeholder in place.
		view.setImageResource(R.drawable.addphoto_default);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					Dlog.d("ViewPhotosFragment", "image failed: " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
