/*
 * Sends device and user identifiers for a user to the server's set_user_metadata endpoint and
 * records analytics events around the request. report collects the values into a Bundle, which is
 * posted as is. It also copies every entry except the token into a JSON string used as the
 * tracking payload. A start event is tracked before the post, then a success or failure event when
 * the response arrives on the main thread. The helpers turn configuration and carrier data into
 * strings and never throw.
 */
package com.alritra.gamesdk.login;

import android.os.Bundle;

import com.alritra.component.device.DeviceInfo;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportUtil {

    private static final String PATH = "open/v4/tools/set_user_metadata";

    public static void report(String userId, String orginToken) {
        // The path has no leading slash, so getServer() is expected to end with one.
        String url = SDKWrapper.getInstance().getServer() + PATH;
        Bundle p = new Bundle();
        p.putString("userId", userId);
        // The token is posted to the server but left out of the tracking payload.
        p.putString("token", orginToken);

        p.putString("imei1", AlriTraUtil.getIMEI1());
        p.putString("imei2", AlriTraUtil.getIMEI2());
        p.putString("imsi", AlriTraUtil.getIMSI());
        p.putString("androidID", AlriTraUtil.getAndroidId());
        p.putString("oaid", SDKWrapper.getInstance().getOaid());
        p.putString("hardwareModel", AlriTraUtil.getDeviceName());
        p.putString("languageSetting", DeviceInfo.getInstance().getLanguage());
        p.putString("osVersion", DeviceInfo.getInstance().getOsVersion());
        p.putString("macAddress", CMacAddr2.getRealMacAddress());
        p.putString("sdkVersion", DeviceInfo.getInstance().getApiLevel());
        p.putString("manufacturer", DeviceInfo.getInstance().getPhoneMaker());
        p.putString("gsmNetworkType", DeviceInfo.getInstance().getNetworkType());
        p.putString("netOperator", formatNetOperator(DeviceInfo.getInstance().getCarrier()));
        p.putString("networkCode", getNetworkCode());
        p.putString("countryCode", getCountryCode());

        String reportInfo = "";
        JSONObject jsonObject = new JSONObject();
        // The string is rebuilt after each put, so it ends up holding every key except "token".
        // Bundle key order is not defined, so the field order in the JSON can vary.
        for (String k : p.keySet()) {
            if ("token".equals(k)) {
                continue;
            }
            try {
                jsonObject.put(k, p.getString(k));
                // If a put throws, the string keeps the last value that succeeded.
                reportInfo = jsonObject.toString();
            } catch (JSONException ignored) {
            }
        }


        GASDKMnanger.getGASDK().track("sdk_c_user_info_report_start", SDKParamsBuilder.newInstance()
                .append("sdk_report_info", reportInfo)
                .append("sdk_event_type", "normal"));

        // Copied to a final local so the anonymous subscriber can capture it.
        final String finalReportInfo = reportInfo;
        ApiHelper.getInstance().post(url, p, true, 3).subscribeOn(Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()
        ).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
                SDKLog.d("report, onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.d("report, onError, e:"+e.getMessage());
                GASDKMnanger.getGASDK().track("sdk_c_user_info_report_fail", SDKParamsBuilder.newInstance()
                        .append("sdk_report_info", finalReportInfo)
                        .append("sdk_error_msg", e.getMessage())
                        .append("sdk_event_type", "abnormal"));
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.d("report, onNext, jsonObject:"+jsonObject);
                // A null response counts as a failure and is tracked with its own message instead
                // of as a success.
                if (jsonObject == null) {
                    GASDKMnanger.getGASDK().track("sdk_c_user_info_report_fail", SDKParamsBuilder.newInstance()
                            .append("sdk_report_info", finalReportInfo)
                            .append("sdk_error_msg", "server return null")
                            .append("sdk_event_type", "abnormal"));
                    return;
                }
                GASDKMnanger.getGASDK().track("sdk_c_user_info_report_succ", SDKParamsBuilder.newInstance()
                        .append("sdk_report_info", finalReportInfo)
                        .append("sdk_event_tips", jsonObject.toString())
                        .append("sdk_event_type", "normal"));
            }
        });
    }

    private static String getCountryCode() {
        try {
            // mcc is the mobile country code from the resource configuration, and it is 0 when
            // undefined; any failure, such as a missing context, gives "".
            int mcc = SDKWrapper.getInstance().getContext().getResources().getConfiguration().mcc;
            return String.valueOf(mcc);
        } catch (Exception e) {
            return "";
        }
    }

    private static String getNetworkCode() {
        try {
            // Same as getCountryCode, but for the mobile network code.
            int mnc = SDKWrapper.getInstance().getContext().getResources().getConfiguration().mnc;
            return String.valueOf(mnc);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Maps operator codes starting with country code 460 to a Chinese operator name; for example,
     * "46001" falls in the second group. A null or unlisted code gives "unknown".
     */
    private static String formatNetOperator(String carrier) {
        if ("46000".equals(carrier) || "46002".equals(carrier)
                || "46007".equals(carrier) || "46008".equals(carrier)) {
            return "中国移动";
        } else if ("46001".equals(carrier) || "46006".equals(carrier)
                || "46009".equals(carrier)) {
            return "中国联通";
        } else if ("46003".equals(carrier) || "46005".equals(carrier)
                || "46011".equals(carrier)) {
            return "中国电信";
        } else if ("46004".equals(carrier)) {
            return "中国卫通";
        } else if ("46020".equals(carrier)) {
            return "中国铁通";
        } else {
            return "unknown";
        }
    }
}
