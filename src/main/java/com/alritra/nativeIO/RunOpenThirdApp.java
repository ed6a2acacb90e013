/*
 * Opens another app through FrameworkHelper.openThirdApp, passing a package name, a scheme and an
 * app code truncated from a numeric string such as "3.0".
 */
package com.alritra.nativeIO;

import com.alritra.main.FrameworkHelper;

import java.util.Map;

class RunOpenThirdApp implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		FrameworkHelper.openThirdApp(map.get("packageName").toString(),
				map.get("scheme").toString(),
				(int)(Double.parseDouble(map.get("appCode").toString())));
	}

}
