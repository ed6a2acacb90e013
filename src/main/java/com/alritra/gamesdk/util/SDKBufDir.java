/*
 * Returns absolute paths of named folders under the app's private files directory and creates each
 * folder the first time it is asked for. readFile reads a whole file as UTF-8 text.
 */
package com.alritra.gamesdk.util;

import android.content.Context;

import com.alritra.gamesdk.api.SDKWrapper;

import java.io.File;
import java.io.FileInputStream;

/**
 * SDK 的缓存目录 (应用私有目录下)
 */
public class SDKBufDir {

    private static String getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            // mkdirs also creates missing parent folders, so a name with slashes gives nested
            // folders.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String GetBufDir(String name) {
        return getDir(SDKWrapper.getInstance().getContext(), name);
    }

    // 账号数据库目录 (各应用共用)
    public static String GetAccountDBFile(Context context) {
        return getDir(context, "alritra_account");
    }

    // 某个应用的账号数据库目录
    public static String GetAccountDBFile(Context context, String appId) {
        // appId is appended to the folder name unchanged.
        return getDir(context, "alritra_account_" + appId);
    }

    // 读取失败时为 ""
    public static String readFile(String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            // The buffer is sized by available() and filled in one read; on an empty file read
            // returns -1, and Math.max turns that into 0 characters.
            byte[] data = new byte[in.available()];
            int len = in.read(data);
            in.close();
            return new String(data, 0, Math.max(len, 0), "UTF-8");
        } catch (Exception e) {
            SDKLog.e("readFile error:" + path);
            return "";
        }
    }
}
