/*
 * Holds the arguments of an activity result and of a permission result as public fields, each
 * filled by its constructor, so each can travel as a single object.
 */
package com.alritra.gamesdk.event.data;

import android.content.Intent;

/**
 * 游戏 Activity 的回调数据
 */
public class GameEventData {

    public static class ActivityResult {
        public int requestCode;
        public int resultCode;
        /**
         * May be null, as Android delivers it when the result carries no intent.
         */
        public Intent data;

        public ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    public static class ActivityPermissonResult {
        public int requestCode;
        public String[] permissions;
        /**
         * Lines up with permissions by index; both arrays are stored as given, not copied.
         */
        public int[] grantResults;

        public ActivityPermissonResult(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }
}
