package com.zalrera.yp.events;

/**
 * An address that answered 404.
 */
public class FourOFourUrlEvent {
}
