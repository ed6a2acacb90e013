/*
 * Stand-in for the Xiaomi game-center SDK's hot-patch dispatcher. No patch is installed, so it
 * always answers "not patched" and the original code runs.
 */
package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxy {
    public static PatchProxyResult proxy(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic,
                                         int methodNumber, Class[] paramTypes, Class returnType) {
        return new PatchProxyResult();
    }
}
