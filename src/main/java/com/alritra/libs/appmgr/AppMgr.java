/*
 * Wraps Android package and activity calls behind a lazily created singleton. setContext stores
 * the context and its PackageManager, which the other methods use, so it must run before them.
 * downLoadApp hands a URL to whatever activity handles ACTION_VIEW, and isInstall scans launcher
 * activities for a package. openApp relies on isInstall having just stored the matched activity
 * name in className before it builds the explicit launch intent.
 */
package com.alritra.libs.appmgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alritra.framework.util.Validator;
import com.alritra.libs.log.Log;

import java.util.List;

public class AppMgr {
    /*
    * Utils which provide some methods to download, check and open
    * installed Applications.
    *
    *
    * */

    static String TAG = "CAppMgr";

    static AppMgr instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static AppMgr getInstance() {
        if (instance == null) {
            instance = new AppMgr();
        }
        return instance;
    }

    private AppMgr() {

    }

    public void setContext(Context context) {
        this.context = context;
        this.manager = this.context.getPackageManager();

    }

    Context context;

    PackageManager manager;

    /**
     * A URL rejected by Validator.isValidString returns without action; any exception from parsing
     * or starting the activity is printed and swallowed.
     */
    public void downLoadApp(String url) {
        if (Validator.isValidString(url) == false) {
            return;
        }

        try {
            Log.i(TAG, "DownApp " + url);

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // NEW_TASK is required because the start comes from a stored Context that need not be
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Activity name of the last package matched by isInstall; openApp reads it right after calling
     * isInstall.
     */
    String className;

    public boolean isInstall(String packageName) {
        Log.i(TAG, "get app's status - " + packageName);

        boolean is_Install = false;

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> localList = manager.queryIntentActivities(
                mainIntent, 0);

        // Stops at the first launcher activity of the package, so a package with several keeps
        // whichever the query lists first; when nothing matches, className keeps its previous
        // value.
        for (ResolveInfo ri : localList) {
            if (packageName.equals(ri.activityInfo.packageName)) {
                is_Install = true;
                className = ri.activityInfo.name;
                break;
            }
        }


        return is_Install;
    }

    public void openApp(String packageName) {
        Log.i(TAG, "Open App " + packageName);

        if (isInstall(packageName)) {
            ComponentName cmp = new ComponentName(packageName,
                    className);

            Intent intent = new Intent();
            intent.setComponent(cmp);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }
}
