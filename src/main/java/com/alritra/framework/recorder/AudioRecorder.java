/*
 * Records microphone audio as AMR-NB into a given file. While recording, it reports elapsed
 * seconds and a volume level to a RecorderListener. startRecord prepares the recorder and
 * schedules a 200 ms timer whose task posts updateState onto the Handler's thread. stopRecord
 * cancels the timer, stops and releases the recorder, then passes the file name through
 * StringUtils.convertToBase64 and hands the result to onEncodedAudio. Failures are reported
 * through onError codes: 5 when no recorder exists, 2 when prepare or start throws, and 7 when no
 * file name is given.
 */
package com.alritra.framework.recorder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.alritra.framework.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecorder
{
    private static String TAG = "AudioRecorder";
    MediaRecorder mediaRecorder = null;
    Timer timer = null;
    int m_time = 0;
    RecorderListener listener;
    /**
     * Set first in stopRecord, so a timer tick that already fired posts no further update.
     */
    boolean bStoped = false; //录音结束标志
    TimerTask task;
    final int VOLUMEBASE = 600;
    /**
     * Bound to the Looper of the thread that constructs this object, so construction must happen
     * on a thread with a Looper; updateState then runs on that thread.
     */
    Handler mHandler = new Handler();

    public AudioRecorder() {
    }

    /**
     * Builds and configures a recorder only when none exists. Setter exceptions are printed rather
     * than passed up.
     */
    private void initRecorder() {
        try {
            // 创建MediaRecorder对象
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
                // 设定录音的来源为麦克风
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  //short voice
                // 设定音频文件输出格式
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                // 设定音频文件的编码
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startRecord(File audiofile, RecorderListener callback) {
        Log.i(TAG, "Start Record");
        // The do/while(false) lets each error path report through the callback and leave with
        // break.
        do {
            initRecorder();
            if (mediaRecorder == null) {
                callback.onError(5);
                break;
            }
            try {
                FileOutputStream outStream = new FileOutputStream(audiofile);
                // The descriptor must be set before prepare; the stream is closed only after
                // prepare.
                mediaRecorder.setOutputFile(outStream.getFD());
                // 准备录音
                mediaRecorder.prepare();
                outStream.close();
                // 开始录音
                mediaRecorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Nulling the recorder makes the next startRecord build a new one, and it lets
                // RecorderManager see that the start failed.
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
                callback.onError(2);
                break;
            }
            listener = callback;
            // The tick counter restarts for each recording.
            m_time = 0;
            timer = new Timer();
            bStoped = false;
            task = new TimerTask() {
                public void run() {
                    if (bStoped) {
                        return;
                    }
                    if (mediaRecorder == null) {
                        return;
                    }

                    mHandler.post(new Runnable() {
                        public void run() {
                            updateState();
                        }
                    });
                }
            };
            // The first tick fires after 200 ms and then every 200 ms, so five ticks make one
            // second.
            timer.schedule(task, 200, 200);
        } while (false);
    }

    /**
     * Shares the object lock with updateState, so a posted update cannot run in the middle of the
     * teardown.
     */
    public synchronized void stopRecord(RecorderListener callback, String audioFileName) {
        bStoped = true;
        if (timer != null) {
            task.cancel();
            timer.cancel();
            timer = null;
        }

        if (mediaRecorder != null) {
            try {
                // stop throws a RuntimeException when too little was recorded. It is caught so
                // release still runs.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }

        // The recorder is already released here, so a missing name only loses the encoding step.
        if (audioFileName == null || audioFileName.equals("")) {
            callback.onError(7); //无文件可保存
            return;
        }

        Log.d(TAG, "Send voice chat Msg");
        String cacheddata = StringUtils.convertToBase64(audioFileName);
        // A null or empty result ends the call without any callback.
        if (null == cacheddata || cacheddata.length() <= 0)
            return;
        // A carriage return or newline is only logged; the data is still delivered.
        if (-1 != cacheddata.indexOf("\r")) {
            Log.e(TAG, "HAS unstandard chat 1  !!!!!");
        }
        if (-1 != cacheddata.indexOf("\n")) {
            Log.e(TAG, "HAS unstandard chat 2 !!!!!");
        }
        callback.onEncodedAudio(cacheddata);
    }

    synchronized void updateState() {
        int vmax = 0;
        if (listener == null) {
            return;
        }
        if (mediaRecorder == null)
            return;
        double hx = 0;
        m_time++;
        // Integer division turns ticks into whole seconds: ticks 1 to 4 report 0, and tick 5
        // reports 1.
        listener.onTimePassed(m_time / 5);
        // 获取分贝
        hx = mediaRecorder.getMaxAmplitude() / 600.0;// 这时返回自打开以来的最大值
        // Amplitudes up to 600 give 0. An amplitude of 6000 gives hx 10 and a level of 20. The
        // maximum of 32767 gives hx about 54.6 and a level of 34.
        vmax = hx > 1 ? (int) (20 * Math.log10(hx)) : 0;
        listener.onVolumeChanged(vmax);
    }
}
