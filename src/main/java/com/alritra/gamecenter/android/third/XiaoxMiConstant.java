/*
 * Channel update time and version strings attached to Xiaomi's analytics events.
 */
package com.alritra.gamecenter.android.third;

public interface XiaoxMiConstant {
    String updateTime = "2024-12-27";
    String channelVersion = "3.4.6.1";
}
