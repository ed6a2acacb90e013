/*
 * Receiver for DeviceInfo.getDeviceId; onOAIDAvalid is relayed from the registered OAID getter.
 */
package com.alritra.component.listener;

/**
 * 设备标识回调: onDeviceId 与 onGAID 各回调一次
 */
public interface UniqueIdListener {
    void onDeviceId(String deviceId);

    void onGAID(boolean success, String gaid);

    void onOAIDAvalid(boolean success, String oaid, String vaid, String aaid);
}
