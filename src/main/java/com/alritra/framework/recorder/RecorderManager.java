/*
 * Wraps AudioRecorder with a one-recording-at-a-time guard and per-recording file names.
 * initRecordFilepath must run before startRecord: it picks a random UUID-named .amr path in the
 * output directory, startRecord creates that file if needed, and stopRecorder passes the path to
 * the recorder. saveRecordFile goes the other way, decoding a Base64 string into a file under a
 * fresh name. Error codes 8, 1 and 6 mean start while recording, no usable file, and stop without
 * a start.
 */
package com.alritra.framework.recorder;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.main.FrameworkConstant;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class RecorderManager {
    private static String TAG = "RecorderManager";
    AudioRecorder recorder;
    String audioFileName = null;
    AndroidFileOperation fileOper = null;
    boolean m_bRecording = false;

    /**
     * Constructor of RecorderManager class.
     */
    public RecorderManager(Context context) {
        recorder = new AudioRecorder();
        fileOper = AndroidFileOperation.getInstance();
    }

    public void saveRecordFile(String voicestring) {
        // This replaces audioFileName, so a later startRecord without a new initRecordFilepath
        // would record into the saved file.
        initRecordFilepath();
        BufferedOutputStream outFile = null;
        // Malformed Base64 throws IllegalArgumentException here, outside the try, so it reaches
        // the caller.
        byte[] voicedata = Base64.decode(voicestring, Base64.NO_WRAP);
        try {
            outFile = new BufferedOutputStream(new FileOutputStream(audioFileName));
            outFile.write(voicedata);
            outFile.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outFile != null) {
                    outFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化录音文件路径
     */
    public String initRecordFilepath() {
        String guid = UUID.randomUUID().toString();
        Log.i(TAG, "guid:" + guid);
        // Produces a name like "<random uuid>.amr", so each call gives a new file.
        String fileName = guid + ".amr";
        // getWholePath reads the file-operation singleton's context, which must already be set
        // through setContext.
        audioFileName = fileOper.getWholePath(FrameworkConstant.PROJECT_NAME, fileName);
        Log.i(TAG, " init fileName:" + audioFileName);
        return audioFileName;
    }


    public void startRecord(RecorderListener listener) {
        Log.i(TAG, " Start Record");

        if (m_bRecording == true) {
            listener.onError(8);
            return;
        }

        if (null == audioFileName || audioFileName.equals("")) {
            listener.onError(1);
            return;
        } else {
            File audioFile = new File(audioFileName);
            if (audioFile.exists() == false) {
                try {
                    // If creation fails, the error is reported as code 1 and no recording starts.
                    audioFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onError(1);
                    return;
                }
            }

            recorder.startRecord(audioFile, listener);
            // The recorder drops its MediaRecorder when it reports an error through the listener.
            m_bRecording = recorder.mediaRecorder != null;
        }
    }

    public void stopRecorder(RecorderListener listener) {
        Log.i(TAG, " Stop Record");

        if (m_bRecording == false) {
            listener.onError(6);
            return;
        }

        // The flag is cleared even when stopRecord reports an error, so a new recording can always
        // start afterwards.
        recorder.stopRecord(listener, audioFileName);
        m_bRecording = false;
    }

    public String getSavedAudioFileName() {
        return audioFileName;
    }

    public void delRecordedAudio(String path) {
        // deleteAFile also removes a directory tree if the path names a directory.
        fileOper.deleteAFile(path);
    }
}
