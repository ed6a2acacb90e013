/*
 * Stand-in for the hulk HTTP client (com.hulk.http): the result callback of one request,
 * called on the main looper: onStart, then onSuccess and onCompleted, or onError.
 */
package com.hulk.http.callback;

import com.hulk.http.exception.HulkException;

public abstract class CallBack<T> {
    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(HulkException e);

    public abstract void onSuccess(T t);
}
