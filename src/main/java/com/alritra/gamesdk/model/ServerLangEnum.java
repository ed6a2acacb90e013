/*
 * Two server languages, each mapped to the locale-style string returned by getValue.
 */
package com.alritra.gamesdk.model;

/**
 * 服务器语言, 作为公共参数 lang 发送
 */
public enum ServerLangEnum {
    ZH_CN("zh_CN"), EN_US("en_US");

    private final String value;

    ServerLangEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
