/*
 * Abstract base for share callbacks that records whether a toast has already been shown.
 */
package com.alritra.gamesdk.api;

public abstract class SampleSns implements SDKCallBack.Sns {

    private boolean mShowedToast = false;

    public void setShowedToast(boolean is) {
        mShowedToast = is;
    }

    public boolean hasShowedToast() {
        return mShowedToast;
    }


}
