package com.alritra.framework.recorder;

/**
 * 录音回调: 已录秒数, 音量, 错误码, 录完后的 base64 音频.
 */
public interface RecorderListener {
    void onTimePassed(int secondPassed);

    void onVolumeChanged(int newVolume);

    void onError(int errCode);

    void onEncodedAudio(String encodedAudio);
}
