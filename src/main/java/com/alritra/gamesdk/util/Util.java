/*
 * Holds helpers for HTTP requests, views and JSON. sendMsg runs a blocking HttpURLConnection
 * request on its own thread. It can add the signature param, then form-encodes the params into a
 * GET query or a POST body. It reads the whole response as UTF-8 and reports through
 * RequestListener, on that worker thread, so any UI work must be posted by the listener.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Util {

    /**
     * On success onComplete gets the tag and the body; each of the three I/O exception kinds goes
     * to its own method.
     */
    public interface RequestListener {
        void onComplete(String tag, String response);

        void onIOException(IOException e);

        void onMalformedURLException(MalformedURLException e);

        void onFileNotFoundException(FileNotFoundException e);
    }

    // Retrofit 的 QueryMap 不接受 null 的 key 或 value
    public static HashMap<String, String> getRetrofitAcceptableMap(HashMap<String, String> map) {
        // Copies into a new map, so the input is never changed; a null input gives an empty map.
        HashMap<String, String> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    /**
     * 在后台线程发送请求, 结果回调 listener; encrypt 时加签名参数 code
     */
    public static void sendMsg(final String url, final Bundle params, final boolean encrypt,
                               final RequestListener listener, final String tag, final String httpMethod) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The signature is computed before "code" is added, so it does not sign
                    // itself, and it is then sent with the rest of the params.
                    if (encrypt) {
                        // Writes into the caller's Bundle, which still holds "code" after the
                        // call.
                        params.putString("code", Http.createUrlEncryptCode(params));
                    }
                    StringBuilder query = new StringBuilder();
                    for (String key : params.keySet()) {
                        if (query.length() > 0) {
                            query.append("&");
                        }
                        query.append(URLEncoder.encode(key, "UTF-8")).append("=")
                                .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                    }
                    boolean post = "POST".equalsIgnoreCase(httpMethod);
                    // For GET, the query is joined with "&" if the url already has "?", otherwise
                    // with "?": "a?x=1" becomes "a?x=1&k=v".
                    HttpURLConnection conn = (HttpURLConnection) new URL(post ? url
                            : url + (url.contains("?") ? "&" : "?") + query).openConnection();
                    // Connect and read each time out after 20 seconds.
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    if (post) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(query.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    // An error status makes getInputStream throw; a 404 comes out as
                    // FileNotFoundException and goes to onFileNotFoundException.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        bytes.write(buf, 0, len);
                    }
                    in.close();
                    conn.disconnect();
                    listener.onComplete(tag, bytes.toString("UTF-8"));
                } catch (MalformedURLException e) {
                    listener.onMalformedURLException(e);
                } catch (FileNotFoundException e) {
                    listener.onFileNotFoundException(e);
                } catch (IOException e) {
                    listener.onIOException(e);
                }
            }
        }).start();
    }

    // activity 是否在最前台
    public static boolean isActivityTop(Activity activity) {
        // Compares by identity with the tracked foreground activity.
        return activity != null && activity == ActivityTaskStackUtil.getForegroundActivity();
    }

    public static boolean isTablet(Context context) {
        // True for the large and xlarge screen-size classes.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // 解析失败返回 null
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // A null json also gives null; a parse error is logged and gives null.
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            SDKLog.e("fromJson error", e);
            return null;
        }
    }
}
