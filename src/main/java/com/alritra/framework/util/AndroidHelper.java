/*
 * Turns an implicit service Intent into an explicit one. It looks up matching services through the
 * PackageManager and sets the single match as the intent's component.
 */
package com.alritra.framework.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class AndroidHelper {
    static final String TAG = AndroidHelper.class.getSimpleName();


    public static Intent createExplicitFromImplicitIntent(Context context,
                                                          Intent implicitIntent) {
        // 找到intent匹配的所有服务
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent,
                0);

        // 确认能找到一个服务
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }

        // 从intent过滤器中得到服务信息
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // 创建一个显式的intent
        Intent explicitIntent = new Intent(implicitIntent);

        // 为intent设置组件
        explicitIntent.setComponent(component);

        return explicitIntent;
    }
}
