/*
 * Sends a third-party id, encoded as snsId, to the server's sync/third endpoint along with app,
 * device and user identifiers. A shared loading dialog is shown while the request runs. syncThird
 * builds the query, subscribes with io for the request and the main thread for the dialog and
 * results, and reduces each outcome to 0 or 1 for the caller's SyncThird callback.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SDKSyncThird
{
    /**
     * Created on the first getIns call; all syncs share it and its loading dialog.
     */
    private static SDKSyncThird syncThird = null;

    private Dialog loading = null;

    public static SDKSyncThird getIns()
    {
        if (syncThird == null)
        {
            syncThird = new SDKSyncThird();
            syncThird.init();
        }

        return syncThird;
    }

    private void init()
    {

    }

    /**
     * With no extras, only the fixed fields below are sent.
     */
    public void syncThird(final String thirdId, final Bundle extras, final SDKCallBack.SyncThird callback)
    {
        Bundle params = new Bundle();
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("imei", AlriTraUtil.getIMEI());
        params.putString("imsi", AlriTraUtil.getIMSI());
        params.putString("androidId", AlriTraUtil.getAndroidId());
        params.putString("mac", AlriTraUtil.getEncryptMac());
        params.putString("uuid", CMacAddr2.getins().getUuid());
        // The third-party id is sent under the snsId key after passing through desEncodeString.
        params.putString("snsId", AlriTraUtil.desEncodeString(thirdId));
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        params.putString("userId", SDKWrapper.getInstance().getUid());
        // Extras are added after the fixed fields, so a key such as "userId" in extras replaces
        // the SDK's value.
        if (extras != null)
        {
            Set<String> adprefixkeys = extras.keySet();
            Iterator<String> iterator = adprefixkeys.iterator();
            while (iterator.hasNext())
            {
                String key = iterator.next();
                params.putString(key, extras.getString(key));
            }
        }
        String url = SDKWrapper.getInstance().getServer() + "open/v6/user/update/sync/third";

        // The first subscribeOn(io) decides where the request runs. The later
        // subscribeOn(mainThread) puts showLoading on the main thread, and observeOn delivers
        // results there.
        ApiHelper.getInstance().get(url, params, true, null).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0()
        {
            @Override
            public void call()
            {
                showLoading();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                // Network errors go to SDKWrapper first; the callback then gets code 1 and the
                // exception's string form.
                dismissLoading();

                SDKWrapper.getInstance().handledNetworkError(e);

                if (callback != null)
                {
                    String json = e.toString();
                    int result = 1;
                    callback.callback(result, json);
                }
            }

            @Override
            public void onNext(JSONObject jsonObject)
            {
                dismissLoading();

                // When there is no callback the response is dropped, although the dialog has
                // already been dismissed.
                if (jsonObject != null && callback != null)
                {
                    if (jsonObject.has("result"))
                    {
                        try
                        {
                            JSONObject jsonInfo = jsonObject.getJSONObject("result");
                            String json = jsonObject.toString();

                            if (jsonInfo.has("code"))
                            {
                                // Any nonzero server code collapses to 1; for example, code 1003
                                // arrives as 1. The callback always receives the whole response,
                                // not just the result object.
                                int result = jsonInfo.getInt("code");
                                result = result == 0 ? 0 : 1;

                                callback.callback(result, json);
                            }
                            else
                            {
                                callback.callback(1, json);
                            }

                        }
                        catch (JSONException e)
                        {
                            // Thrown when "result" is not a JSON object, or "code" is not an int;
                            // the callback then gets 1 and the full response.
                            callback.callback(1, jsonObject.toString());
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // A response with no "result" key counts as failure.
                        callback.callback(1, jsonObject.toString());
                    }
                }
            }
        });
    }

    /**
     * On the first call the dialog is only created; on later calls a hidden dialog is shown again.
     */
    private void showLoading()
    {
        if (loading == null)
        {
            loading = DialogFactory.loading();
        }
        else if (!loading.isShowing())
        {
            loading.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    private void dismissLoading()
    {
        if (loading != null && loading.isShowing())
        {
            loading.dismiss();
        }
    }
}
