/*
 * Plays one audio file named through setFileName and deletes that file once playback completes.
 * Each Play call builds a fresh MediaPlayer and returns a status code: 8 when the file is missing,
 * 1 when setting the data source fails, 2 when prepare fails, and 0 once playback has started.
 * Every failing path releases the new player before returning. Release after normal playback is
 * left to the completion listener.
 */
package com.alritra.framework.recorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.alritra.framework.util.AndroidFileOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer {
    static String TAG = "AudioPlayer";
    String audioFileName = null;
    Context ctx;
    MediaPlayer mp;
    AndroidFileOperation oper;

    public AudioPlayer(Context context) {
        ctx = context;
        oper = AndroidFileOperation.getInstance();
    }

    public void setFileName(String fname) {
        audioFileName = fname;
    }

    // 0 ：正常播放; 1:IllegalArgumentException,SecurityException,IllegalStateException,IOException;
    // 2：IllegalStateException,IOException; 8:没有该音频文件
    public int Play() {
        Log.i(TAG, "play file " + audioFileName);
        // An earlier player is not touched here; its own completion listener releases it when it
        // finishes.
        mp = new MediaPlayer();
        // 播放音频
        File f;
        // setFileName must have been called first, because new File(null) throws
        // NullPointerException.
        f = new File(audioFileName);
        if (!f.exists()) {
            Log.e(TAG, "no such file to play " + audioFileName);
            releasePlayer();
            return 8;
        }
        try {
            mp.reset();
            FileInputStream fis = new FileInputStream(f);
            // The player takes its own hold on the descriptor, so the stream can be closed right
            // after this call.
            mp.setDataSource(fis.getFD());
            fis.close();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            releasePlayer();
            return 1;
        } catch (SecurityException e) {
            e.printStackTrace();
            releasePlayer();
            return 1;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releasePlayer();
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer();
            return 1;
        }

        try {
            mp.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releasePlayer();
            return 2;
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer();
            return 2;
        }
        mp.start();
        // The listener reads audioFileName when playback ends, not when it starts. A setFileName
        // call made during playback changes which file gets deleted.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer entrymp) {
                entrymp.release();
                // Clears the field only when it still points at this player, so a player started
                // by a later Play call is kept.
                if (mp == entrymp) {
                    mp = null;
                }
                Log.i(TAG, "play over.");
                Log.i(TAG, "Del file " + audioFileName);
                oper.deleteAFile(audioFileName); // 暂时播放完就删除
            }
        });
        return 0;
    }

    /**
     * Nulling after release makes repeated calls harmless.
     */
    private void releasePlayer() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }
}
