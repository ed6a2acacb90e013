/*
 * Stand-in for the cocos2d-x engine's host activity (org.cocos2dx.lib.Cocos2dxActivity).
 * The engine itself (renderer, scenes, scripts) is not rebuilt: this Activity only keeps a
 * "GL thread" (a HandlerThread) for runOnGLThread, and plays the game's scripts: when the system
 * property "engine.script" names a file, after onCreate it hands each JSON command line of that
 * file (blank and # lines skipped) to FrameworkHelper.callJavaFunction on the GL thread. A line
 * "await <cmd>" waits, as a game script does, until the engine has received a message with that
 * cmd since the previous command (at most 60 s).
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
import java.util.List;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    private HandlerThread mGLThread;
    private Handler mGLHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 先加载引擎的本地库
        System.loadLibrary("nicai");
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                playScript(script);
            }
        }, "engine-script").start();
    }

    private void playScript(String path) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            int mark = 0;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("await ")) {
                    awaitMessage(line.substring(6).trim(), mark);
                    continue;
                }
                final String command = line;
                mark = Cocos2dxHelper.nativeCalls().size();
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        FrameworkHelper.callJavaFunction(command);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "script " + path + " failed", e);
        }
    }

    private static void awaitMessage(String cmd, int from) throws InterruptedException {
        String tag = "\"cmd\":\"" + cmd + "\"";
        for (int tries = 0; tries < 1200; tries++, Thread.sleep(50)) {
            List<String[]> calls = Cocos2dxHelper.nativeCalls();
            for (int i = from; i < calls.size(); i++) {
                if (calls.get(i)[0].equals("callNativeFunction") && calls.get(i)[1].contains(tag)) {
                    return;
                }
            }
        }
        Log.w(TAG, "script: no " + cmd + " within 60 s");
    }

    public void runOnGLThread(Runnable runnable) {
        // Runs the task on this Activity's HandlerThread; cocos2d-x queues it to the
        // GLSurfaceView's render thread.
        mGLHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGLThread.quitSafely();
    }
}
