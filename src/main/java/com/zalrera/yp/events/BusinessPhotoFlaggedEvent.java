package com.zalrera.yp.events;

/**
 * The API's answer to a photo flag.
 */
public class BusinessPhotoFlaggedEvent {

	private boolean flagged;

	public BusinessPhotoFlaggedEvent(boolean flagged) {
		this.flagged = flagged;
	}

	public boolean isFlagged() {
		return flagged;
	}
}
