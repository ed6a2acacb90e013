/*
 * Stand-in for the version holder of the stand-in ad-network adapter (thirdSDK.ApplovinSDK), read
 * by ThirdSDKManager through reflection.
 */
package com.ads.tuyooads.third;

public class ApplovinConstant {
    public static final String ADAPTER_VERSION = "standin";
    public static final String SDK_VERSION = "standin";
}
