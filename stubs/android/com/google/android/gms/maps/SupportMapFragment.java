package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Maps SDK map fragment as a support Fragment; the map is not drawn, only named.
 * getMapAsync hands its one GoogleMap to the callback on the main thread, as the real one does.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(inflater.getContext());
		view.setText("[map]");
		return view;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
