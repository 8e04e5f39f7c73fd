package com.zalrera.yp.events;

/**
 * Asks the photo viewer to show its grid at a position.
 */
public class ViewPhotoPositionEvent {

	private int pos;

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
}
