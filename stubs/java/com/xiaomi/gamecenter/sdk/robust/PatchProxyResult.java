/*
 * Stand-in for the Xiaomi game-center SDK's hot-patch result: whether a patch ran, and its result.
 */
package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
