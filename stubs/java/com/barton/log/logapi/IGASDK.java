/*
 * Stand-in for the barton GA analytics SDK (com.barton.log): a tracker.
 */
package com.barton.log.logapi;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;

public interface IGASDK {
    void setUserId(String userId);

    void track(EventType type, String event, ParamsBuilder params);

    void track(String event, ParamsBuilder params);
}
