package com.zalrera.movies.modelcore.enums;

/**
 * GOOD_TO_GO: the call answered with data. ROTATION: a kept result handed on again. FAILED: the
 * call found nothing or did not answer.
 */
public enum ResponseType {
	GOOD_TO_GO, ROTATION, FAILED
}
