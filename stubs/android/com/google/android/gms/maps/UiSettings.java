package com.google.android.gms.maps;

/** Stand-in for the Maps SDK UI settings: it keeps the flags it is given. */
public class UiSettings {
	private boolean scrollGesturesEnabled = true;
	private boolean zoomControlsEnabled = true;

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGesturesEnabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
