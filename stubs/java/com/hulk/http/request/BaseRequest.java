/*
 * Stand-in for the hulk HTTP client (com.hulk.http): what GET and POST requests share. The call
 * runs on OkHttp's threads, with the retries set on HulkHttp; the callbacks run on the main looper.
 */
package com.hulk.http.request;

import android.os.Handler;
import android.os.Looper;

import com.hulk.http.HulkHttp;
import com.hulk.http.callback.CallBack;
import com.hulk.http.exception.HulkException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String mUrl;
    protected boolean mTimeStamp;

    BaseRequest(String url) {
        mUrl = url;
    }

    @SuppressWarnings("unchecked")
    public R timeStamp(boolean timeStamp) {
        mTimeStamp = timeStamp;
        return (R) this;
    }

    /** The full url: the base url joined with the path, plus the time stamp if asked for. */
    protected HttpUrl.Builder url() {
        String base = HulkHttp.getInstance().getBaseUrl();
        String url = mUrl.startsWith("http") ? mUrl
                : base.replaceAll("/+$", "") + "/" + mUrl.replaceAll("^/+", "");
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (mTimeStamp) {
            builder.addQueryParameter("timeStamp", String.valueOf(System.currentTimeMillis()));
        }
        return builder;
    }

    protected abstract Request build();

    public void execute(final CallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request request = build();
        HulkHttp.getInstance().log("--> " + request.method() + " " + request.url());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        send(request, 0, main, callBack);
    }

    private void send(final Request request, final int attempt, final Handler main, final CallBack<String> callBack) {
        HulkHttp.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (attempt < HulkHttp.getInstance().getRetryCount()) {
                    try {
                        Thread.sleep(HulkHttp.getInstance().getRetryDelay(attempt + 1));
                        send(request, attempt + 1, main, callBack);
                        return;
                    } catch (InterruptedException ignored) {
                        Thread.currentThread().interrupt();
                    }
                }
                fail(new HulkException(-1, e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    fail(new HulkException(-1, e.getMessage(), e));
                    return;
                } finally {
                    response.close();
                }
                HulkHttp.getInstance().log("<-- " + response.code() + " " + request.url() + " " + body);
                if (!response.isSuccessful()) {
                    fail(new HulkException(response.code(), response.message() + " " + body, null));
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(body);
                        callBack.onCompleted();
                    }
                });
            }

            private void fail(final HulkException e) {
                HulkHttp.getInstance().log("<-- " + request.url() + " failed: " + e.getMessage());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(e);
                    }
                });
            }
        });
    }
}
