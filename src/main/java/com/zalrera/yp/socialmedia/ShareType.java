/*
 * The three kinds of content ShareHelper can share; each picks its text.
 */
package com.zalrera.yp.socialmedia;

public enum ShareType {
	REVIEW, BUSINESS, APP
}
