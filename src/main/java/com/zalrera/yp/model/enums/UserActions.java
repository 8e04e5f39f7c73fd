/*
 * Actions sent by name in a member launch call; LAUNCH alone.
 */
package com.zalrera.yp.model.enums;

public enum UserActions {
	LAUNCH
}
