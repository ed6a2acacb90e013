/*
 * Mutable holder for device description strings such as model, phone type, OS name and version,
 * hardware name and API level. Each field is set separately through its setter.
 */
package com.alritra.gamesdk.model;

/**
 * 设备信息
 */
public class PhoneInfo {
    private String device;
    private String phoneType;
    private String cpuId;
    private String deviceName;
    private String phoneNum;
    private String buildName;
    private String hardwareName;
    private String osVersion;
    private String osName;
    /**
     * The API level is kept as a string like the other fields, not as a number.
     */
    private String apiLevel;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setCpuId(String cpuId) {
        this.cpuId = cpuId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getHardwareName() {
        return hardwareName;
    }

    public void setHardwareName(String hardwareName) {
        this.hardwareName = hardwareName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setApiLevel(String apiLevel) {
        this.apiLevel = apiLevel;
    }
}
