/*
 * Holds a third-party account's type, identity string, id map and extra Bundle as plain public
 * fields.
 */
package com.alritra.gamesdk.login.model;

import android.os.Bundle;

import java.util.HashMap;

/**
 * 第三方账号信息
 */
public class SnsInfo {
    public String type;
    public String indentity;
    public HashMap<String, String> ids;
    public Bundle extras;
}
