/*
 * Stand-in for the barton GA analytics SDK (com.barton.log): the kinds of event.
 */
package com.barton.log.ebarton;

public enum EventType {
    SDK, LOGIN, PAY, TRACK, ADBOX
}
