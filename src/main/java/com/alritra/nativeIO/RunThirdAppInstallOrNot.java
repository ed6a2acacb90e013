/*
 * Passes packageName, scheme and a numeric appCode to FrameworkHelper.thirdAppInstallOrNot;
 * nothing here catches, so a missing key throws to the caller.
 */
package com.alritra.nativeIO;

import com.alritra.main.FrameworkHelper;

import java.util.Map;

class RunThirdAppInstallOrNot implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        String packageName = map.get("packageName").toString();
        String scheme = map.get("scheme").toString();
        String appCodeStr = map.get("appCode").toString();
        // Parsed as a double, so "3.0" becomes 3.
        int appCode = (int)Double.parseDouble(appCodeStr);
        FrameworkHelper.thirdAppInstallOrNot(packageName, scheme, appCode);
    }
}
