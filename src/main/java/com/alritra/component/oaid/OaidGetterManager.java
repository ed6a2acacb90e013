/*
 * Holds a single OAID getter, and a later set replaces it; until one is set, DeviceInfo reports
 * the OAID as unavailable.
 */
package com.alritra.component.oaid;

/**
 * 保存渠道注册的 OAID 获取者
 */
public class OaidGetterManager {
    private static final OaidGetterManager instance = new OaidGetterManager();
    private IOaidGetter oaidGetter;

    public static OaidGetterManager getInstance() {
        return instance;
    }

    public void setOaidGetter(IOaidGetter getter) {
        oaidGetter = getter;
    }

    public IOaidGetter getOaidGetter() {
        return oaidGetter;
    }
}
