package com.zalrera.yp.model;

import java.io.Serializable;

/**
 * A listing's deals; this program shows none.
 */
public class DealListing implements Serializable {

	private static final long serialVersionUID = 1L;
}
