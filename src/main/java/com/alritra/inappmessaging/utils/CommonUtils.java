/*
 * Reads device and network facts for the report payloads: a whitespace-free model name, an
 * operator label derived from the configuration's MCC and MNC, a coarse network class, and the
 * current process name. getNetworkType and getCurrentProcessName take their context from
 * InappmessagingManager, while getNetworkOperatorName receives one from the caller. Missing data
 * gives an empty string or a fixed label rather than null.
 */
package com.alritra.inappmessaging.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alritra.inappmessaging.InappmessagingManager;

import java.util.List;

/**
 * Description: 工具类
 */
public class CommonUtils {

	/**
	 * 获取设备型号名称
	 * @return 设备型号名称（去除空白字符）
	 */
	public static String getModel() {
		String model = Build.MODEL;
		if (model != null) {
			// The \\s* pattern removes every whitespace run, e.g. " SM G960 " becomes "SMG960".
			model = model.trim().replaceAll("\\s*", "");
		} else {
			model = "";
		}
		return model;
	}

	public static String getNetworkOperatorName(Context context) {
		try {
			// Packs MCC and MNC into one number, e.g. MCC 460 and MNC 1 give 46001, which
			// networkOpreate labels Unicom. Any exception, such as from a null context, returns an
			// empty string.
			int mcc = (context.getResources().getConfiguration().mcc * 100)
					+ context.getResources().getConfiguration().mnc; // MCCMNC
			return networkOpreate(mcc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 判断网络类型
	 */
	public static String getNetworkType() {
		String sType = "";
		try {
			NetworkInfo info = getActiveNetworkInfo();
			// No active network, or an unavailable one, leaves the result empty. Connection types
			// other than Wi-Fi and mobile also return empty.
			if (info != null && info.isAvailable()) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					sType = "wifi";
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					// type == ConnectivityManager.TYPE_MOBILE
					int subType = info.getSubtype();
					switch (subType) {
						case TelephonyManager.NETWORK_TYPE_1xRTT: // 7
						case TelephonyManager.NETWORK_TYPE_CDMA: // 4
						case TelephonyManager.NETWORK_TYPE_EDGE: // 2
						case TelephonyManager.NETWORK_TYPE_GPRS: // 1
						case TelephonyManager.NETWORK_TYPE_IDEN: // 11
						case TelephonyManager.NETWORK_TYPE_GSM: // 16
							sType = "2G";
							break;
						case TelephonyManager.NETWORK_TYPE_HSPA:// 10
						case TelephonyManager.NETWORK_TYPE_EVDO_A:// 6
						case TelephonyManager.NETWORK_TYPE_EHRPD:// 14
						case TelephonyManager.NETWORK_TYPE_EVDO_0:// 5
						case TelephonyManager.NETWORK_TYPE_HSDPA:// 8
						case TelephonyManager.NETWORK_TYPE_HSPAP:// 15
						case TelephonyManager.NETWORK_TYPE_HSUPA:// 9
						case TelephonyManager.NETWORK_TYPE_UMTS:// 3
						case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12
						case TelephonyManager.NETWORK_TYPE_TD_SCDMA: // 17
							sType = "3G";
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:// 13
						case TelephonyManager.NETWORK_TYPE_IWLAN:// 18
							sType = "4G";
							break;
						// Unlisted subtypes fall back to matching the subtype name. Only TD-SCDMA,
						// WCDMA and CDMA2000 count as 3G, and anything else stays empty.
						default:
							String subTypeName = info.getSubtypeName();
							if (subTypeName.equalsIgnoreCase("TD-SCDMA")
									|| subTypeName.equalsIgnoreCase("WCDMA")
									|| subTypeName.equalsIgnoreCase("CDMA2000")) {
								sType = "3G";
							} else {
								sType = "";
							}
							break;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sType;
	}

	private static NetworkInfo getActiveNetworkInfo() {
		try {
			ConnectivityManager connectivity = null;
			NetworkInfo activeNetInfo = null;
			Context context = InappmessagingManager.getInstance().getmContext();
			// With no manager context the method returns null, which getNetworkType treats the
			// same as having no network.
			if (context != null) {
				connectivity = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				if (connectivity == null) {
					return null;
				}

				activeNetInfo = connectivity.getActiveNetworkInfo();
			}
			return activeNetInfo;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getCurrentProcessName() {
		String processName = "";
		Context context = InappmessagingManager.getInstance().getmContext();
		if (context != null) {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processLists =
					mActivityManager.getRunningAppProcesses();//获取运行的进程列表
			if (null != processLists) {
				// The loop does not stop at a match, so the last entry with this pid wins. No
				// match leaves an empty string.
				for (ActivityManager.RunningAppProcessInfo appProcess : processLists) {
					if (appProcess.pid == pid) {
						processName = appProcess.processName;
					}
				}
			}
		}

		return processName;
	}

	/**
	 * Maps the packed MCCMNC value to a label. A value of 0, as when both parts are zero, gives
	 * None, and any unlisted value gives Other.
	 */
	private static String networkOpreate(int mccmnc){
		String operator = "Other";
		switch (mccmnc) {
			case 46000:
			case 46002:
			case 46004:
			case 46007:
			case 46008: operator="Mobile";
				break;
			case 46001:
			case 46006:
			case 46009: operator="Unicom";
				break;
			case 46003:
			case 46005:
			case 46011: operator="Telecom";
				break;
			case 46020: operator="Tietong";
				break;
			case 0: operator="None";
				break;
			default:
				break;
		}
		return operator;
	}
}
