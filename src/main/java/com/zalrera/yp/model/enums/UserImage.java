/*
 * Maps each user-image constant to a drawable resource: the eight USER_ sizes all use
 * ic_menu_defaultprofile, and the eight USER_ADD_PHOTO_ sizes all use addphoto_default.
 */
package com.zalrera.yp.model.enums;

public enum UserImage {

	USER_70(com.zalrera.yp.R.drawable.ic_menu_defaultprofile),
	USER_120(com.zalrera.yp.R.drawable.ic_menu_defaultprofile),
	USER_140(com.zalrera.yp.R.drawable.ic_menu_defaultprofile),
	USER_200(com.zalrera.yp.R.drawable.ic_menu_defaultprofile),
	USER_240(com.zalrera.yp.R.drawable.ic_menu_defaultprofile),
	USER_300(com.zalrera.yp.R.drawable.ic_menu_defaultprofile),
	USER_400(com.zalrera.yp.R.drawable.ic_menu_defaultprofile),
	USER_600(com.zalrera.yp.R.drawable.ic_menu_defaultprofile),
	
	USER_ADD_PHOTO_70(com.zalrera.yp.R.drawable.addphoto_default),
	USER_ADD_PHOTO_120(com.zalrera.yp.R.drawable.addphoto_default),
	USER_ADD_PHOTO_140(com.zalrera.yp.R.drawable.addphoto_default),
	USER_ADD_PHOTO_200(com.zalrera.yp.R.drawable.addphoto_default),
	USER_ADD_PHOTO_240(com.zalrera.yp.R.drawable.addphoto_default),
	USER_ADD_PHOTO_300(com.zalrera.yp.R.drawable.addphoto_default),
	USER_ADD_PHOTO_400(com.zalrera.yp.R.drawable.addphoto_default),
	USER_ADD_PHOTO_600(com.zalrera.yp.R.drawable.addphoto_default);
	
	/**
	 * Package-visible and changeable through setDrawable. Because each constant is a single shared
	 * instance, a change applies wherever that constant is used.
	 */
	int drawable;

	UserImage(int drawable) {
		this.drawable = drawable;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	
}
