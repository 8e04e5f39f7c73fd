package com.zalrera.yp.events;

import com.zalrera.yp.model.BusinessImage;

import java.util.List;

/**
 * Asks the profile to open the photo viewer on the listing's images.
 */
public class ViewBusinessPhotosEvent {

	private final List<BusinessImage> images;

	public ViewBusinessPhotosEvent(List<BusinessImage> images) {
		this.images = images;
	}

	public List<BusinessImage> getImages() {
		return images;
	}
}
