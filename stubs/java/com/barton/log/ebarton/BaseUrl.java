/*
 * Stand-in for the barton GA analytics SDK (com.barton.log): which collection server to use.
 */
package com.barton.log.ebarton;

public enum BaseUrl {
    INTERNAL, INTERNATIONAL
}
