/*
 * A single-method callback that reports a finished operation as an integer code plus info text.
 */
package com.alritra.gamesdk.api;

public interface AlritraCallback {

    void onComplete(int ret, String info);
}
