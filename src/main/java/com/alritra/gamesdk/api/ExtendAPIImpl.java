/*
 * Implements ExtendAPI by building a JSON request whose "action" key names the operation, adding
 * any payload fields, and passing it to SDKAPI.getIns().thirdExtend. The integer code in the
 * Extend callback is then mapped to ExtendCallBack codes: 0 becomes CODE_SUCC, and any other value
 * becomes CODE_FAIL. jumpSpecialUrl is the only method that skips thirdExtend and opens the URL
 * itself with an ACTION_VIEW intent. A single instance is held in a nested holder class.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.model.QueryAllProductDetailsParams;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAPIImpl implements ExtendAPI {

    /**
     * INS is created when CREATOR is first initialised, on the first getIns call; class
     * initialisation makes this happen once.
     */
    protected static ExtendAPI getIns() {
        return ExtendAPIImpl.CREATOR.INS;
    }

    private static final class CREATOR {

        private static final ExtendAPI INS = new ExtendAPIImpl();
    }

    @Override
    public void queryAllProductDetailsAsync(QueryAllProductDetailsParams params, final ExtendCallBack<String> back) {
        // A null params is reported at once as CODE_FAIL and no request is sent. If back is also
        // null, nothing happens.
        if (null == params) {
            if (null != back) {
                back.onResult(ExtendCallBack.CODE_FAIL, null, "miss param");
            }
            return;
        }

        // A null back is replaced by a callback that only logs, so the code below can call cb
        // without null checks.
        final ExtendCallBack<String> cb = null == back ? new ExtendCallBack<String>() {
            @Override
            public void onResult(int errCode, String str, String errmsg) {
                SDKLog.d("code:" + errCode + ",result:" + str + ",errorMsg:" + errmsg);
            }
        } : back;

        // SUBS selects the subscription action; any other type falls through to the product query.
        if (params.getType() == PayEventData.ProductType.SUBS) {
            // 查询订阅
            JSONObject subsJson = new JSONObject();
            try {
                subsJson.put("action", "ACTION_GET_SUBS_SKU_DETAILS_LIST");
            } catch (JSONException e) {
                e.printStackTrace();
                cb.onResult(ExtendCallBack.CODE_FAIL, null, e.getMessage());

                return;
            }

            SDKAPI.getIns().thirdExtend(subsJson.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int code, String msg) {
                    // On success msg is passed as data with a null errmsg; on failure msg becomes
                    // errmsg and data is null.
                    if (code == 0) {
                        cb.onResult(ExtendCallBack.CODE_SUCC, msg, null);

                    } else {
                        cb.onResult(ExtendCallBack.CODE_FAIL, null, msg);
                    }
                }
            });

        } else {
            // 查询商品
            JSONObject json = new JSONObject();
            try {
                json.put("action", "ACTION_GET_SKU_DETAILS_LIST");

            } catch (JSONException e) {
                e.printStackTrace();
                cb.onResult(ExtendCallBack.CODE_FAIL, null, e.getMessage());

                return;
            }

            SDKAPI.getIns().thirdExtend(json.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int code, String msg) {
                    if (code == 0) {
                        cb.onResult(ExtendCallBack.CODE_SUCC, msg, null);

                    } else {
                        cb.onResult(ExtendCallBack.CODE_FAIL, null, msg);
                    }
                }
            });
        }
    }

    @Override
    public void getTiktokOpenExtraInfo(final ExtendCallBack<String> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "ACTION_GET_OPEN_EXTRA_INFO");
            SDKAPI.getIns().thirdExtend(json.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int i, String s) {
                    if (i == 0) {
                        callBack.onResult(ExtendCallBack.CODE_SUCC, s, "");
                    } else {
                        callBack.onResult(ExtendCallBack.CODE_FAIL, "", s);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(String name, JSONObject param) {
        SDKLog.d("onEvent, name:" + name + ", param:" + param);
        JSONObject json = new JSONObject();
        try {
            json.put("action", "onEvent");
            json.put("name", name);
            // With org.json, putting a null value removes the key, so a null param leaves "param"
            // out of the request.
            json.put("param", param);
            SDKAPI.getIns().thirdExtend(json.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int i, String msg) {
                    // The result is only logged; onEvent gives the caller no outcome.
                    SDKLog.d("onEvent,code:" + i + ",msg:" + msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jumpSpecialUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Any exception, such as a null url or no activity able to handle the intent, is printed
        // and swallowed.
        try {
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void configLoginWay(String flag) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "yd_config_login_way");
            json.put("flag", flag);
            // The result of the login-way configuration is only logged.
            SDKAPI.getIns().thirdExtend(json.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int i, String s) {
                    SDKLog.d("configLoginWay, code:" + i + ", msg:" + s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportGameUserInfoToChannel(JSONObject param, final ExtendCallBack<String> callBack) {
        SDKLog.d("reportGameUserInfoToChannel, gameUserInfo:" + param);
        JSONObject json = new JSONObject();
        try {
            json.put("action", "ACTION_REPORT_GAME_USER_INFO");
            json.put("param", param);
            // The callback runs whenever thirdExtend responds. An exception while building the
            // JSON skips the callback entirely.
            SDKAPI.getIns().thirdExtend(json.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int i, String msg) {
                    SDKLog.d("reportGameUserInfoToChannel,code:" + i + ",msg:" + msg);
                    if (i == 0) {
                        callBack.onResult(ExtendCallBack.CODE_SUCC, msg, "");
                    } else {
                        callBack.onResult(ExtendCallBack.CODE_FAIL, "", msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
