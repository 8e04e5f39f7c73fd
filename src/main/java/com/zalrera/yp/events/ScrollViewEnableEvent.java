package com.zalrera.yp.events;

/**
 * Asks the profile to scroll again.
 */
public class ScrollViewEnableEvent {
}
