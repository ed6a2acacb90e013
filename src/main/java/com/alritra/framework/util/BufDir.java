/*
 * Holds the app's internal files directory path, set by init, and deletes files by path.
 */
package com.alritra.framework.util;

import android.content.Context;

import java.io.File;

/**
 * 游戏的缓存目录
 */
public class BufDir {
    private static String sBufDir;

    public static void init(Context context) {
        sBufDir = context.getFilesDir().getAbsolutePath();
    }

    public static boolean DelFile(String path) {
        File file = new File(path);
        // Returns false both when the file is missing and when deletion fails.
        return file.exists() && file.delete();
    }
}
