/*
 * Holds a single boolean flag, false until set, which callers read back through isWasAccepted.
 */
package com.zalrera.yp.events;

public class UserPermissionEvent {

	private boolean wasAccepted;
	

	public boolean isWasAccepted() {
		return wasAccepted;
	}

	public void setWasAccepted(boolean wasAccepted) {
		this.wasAccepted = wasAccepted;
	}
	
	
	
}
