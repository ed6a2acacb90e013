/*
 * Sends a request to a caller-supplied URL, adding app, device, user and game identifiers to the
 * caller's extras. The response's result object goes to a GetThirdCommon callback as JSON text.
 * Code 0 means only that a result object was found. Code 1 covers a network error, a missing or
 * malformed result, or a null response, and comes with either the exception text or a fixed
 * message. No loading dialog is used.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SDKThirdGetCommon
{
    /**
     * Created on the first getIns call; it keeps no per-request state.
     */
    private static SDKThirdGetCommon getCommon = null;

    public static SDKThirdGetCommon getIns()
    {
        if (getCommon == null)
        {
            getCommon = new SDKThirdGetCommon();
        }

        return getCommon;
    }

    public void getCommon(final String url, final Bundle extras, final SDKCallBack.GetThirdCommon callback)
    {
        Bundle params = new Bundle();
        // Extras go in first, so the fixed fields below overwrite any extra with the same key; an
        // "appId" extra, for example, loses to the SDK's app id.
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

        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("imei", AlriTraUtil.getIMEI());
        params.putString("imsi", AlriTraUtil.getIMSI());
        params.putString("androidId", AlriTraUtil.getAndroidId());
        params.putString("mac", AlriTraUtil.getEncryptMac());
        params.putString("uuid", CMacAddr2.getins().getUuid());
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        params.putString("userId", SDKWrapper.getInstance().getUid());
        params.putString("tyPackageName", SDKWrapper.getInstance().getPackageName());
        params.putString("tyGameName", SDKWrapper.getInstance().getGameName());
        params.putString("tySubGameName", SDKWrapper.getInstance().getSubGameName());
        params.putString("tyChannelName", SDKWrapper.getInstance().getChannelName());
        params.putString("tyVersionName", SDKWrapper.getInstance().getVersionName());

        // Subscription and delivery both use the main thread; unlike the other requests, no io
        // scheduler is applied here.
        ApiHelper.getInstance().get(url, params, true, null).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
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
                if (jsonObject != null)
                {
                    if (jsonObject.has("result"))
                    {
                        try
                        {
                            JSONObject jsonInfo = jsonObject.getJSONObject("result");
                            // Only the result object is passed on, and code 0 is sent without
                            // checking any code inside it.
                            String json = jsonInfo.toString();
                            if (callback != null)
                            {
                                callback.callback(0, json);
                            }

                        }
                        catch (JSONException e)
                        {
                            // getJSONObject throws when "result" is not an object; the callback
                            // then gets 1 and the exception text.
                            e.printStackTrace();
                            if (callback != null)
                            {
                                callback.callback(1, e.toString());
                            }
                        }
                    }
                    else
                    {
                        // A response without a "result" key reaches the callback as 1 with a fixed
                        // message.
                        if (callback != null)
                        {
                            callback.callback(1, "updata sync callbace have no result");
                        }
                    }
                }
                else
                {
                    // A null response also gives 1 with a fixed message, which differs from the
                    // missing-result message.
                    if (callback != null)
                    {
                        callback.callback(1, "updata sync callbace is null");
                    }
                }
            }
        });
    }
}
