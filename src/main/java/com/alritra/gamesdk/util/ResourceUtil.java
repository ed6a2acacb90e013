/*
 * Looks up resources in the host app's own package by name and type through getIdentifier, with
 * one shortcut per type. A missing name gives id 0, and the dimension and string helpers turn that
 * 0 into 0 px or "" instead of throwing.
 */
package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * 按名称取资源 id; 没有时为 0
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Searches the context's own package, so a resource is found only if it is part of that
        // app.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    // 尺寸 (px); 没有时为 0
    public static int getDimens(Context context, String name) {
        int id = getIdentifier(context, name, "dimen");
        // Guarded because looking up id 0 throws; getDimensionPixelSize returns whole pixels.
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    // 没有时为 ""
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }
}
