package com.zalrera.yp.model.results;

/**
 * The business launch call's answer: how many businesses the directory holds.
 */
public class BusinessLaunchResult {

	private int businessCount;
}
