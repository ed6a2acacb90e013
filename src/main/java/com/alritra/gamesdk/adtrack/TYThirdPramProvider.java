package com.alritra.gamesdk.adtrack;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * A channel SDK that supplies extra launch-report params; the report waits until it is done.
 */
public interface TYThirdPramProvider {

    boolean isGetThirdPramCompleted();

    void waitThirdPram(SDKCallBack<Boolean> callback);
}
