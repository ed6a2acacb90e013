/*
 * Stand-in for the cocos2d-x engine's host activity (org.cocos2dx.lib.Cocos2dxActivity).
 * The engine itself (renderer, scenes, scripts) is not rebuilt: this Activity only keeps a
 * "GL thread" (a HandlerThread) for runOnGLThread, and plays the game's scripts: when the system
 * property "engine.script" names a file, after onCreate it hands each JSON command line of that
 * file (blank and # lines skipped) to FrameworkHelper.callJavaFunction on the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.alritra.main.FrameworkHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    private HandlerThread mGLThread;
    private Handler mGLHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGLThread = new HandlerThread("GLThread");
        mGLThread.start();
        mGLHandler = new Handler(mGLThread.getLooper());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final String script = System.getProperty("engine.script");
        if (script == null || script.isEmpty()) {
            return;
        }
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                playScript(script);
            }
        });
    }

    private static void playScript(String path) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                FrameworkHelper.callJavaFunction(line);
            }
        } catch (Exception e) {
            Log.e(TAG, "script " + path + " failed", e);
        }
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGLThread.quitSafely();
    }
}
