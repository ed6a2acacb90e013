/*
 * Identity contract: ID, business version and real version strings.
 */
package com.alritra.gamecenter.android.thirdSDK;

public interface SDKIdentifier extends SDK {

    int getSdkBusinessVersion();

    String getSdkID();

    String getSdkRealVersion();
}
