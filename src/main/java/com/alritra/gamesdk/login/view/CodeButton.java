/*
 * Button for requesting a verification code: a click first asks the optional Conditioner, then
 * starts a disabled 60-second countdown and calls the listener with 0. setState drives both modes.
 * Entering COUNTING saves the current label, and returning to NOMAL restores that label and
 * enables the button again. One CountDownTimer field is cancelled on every state change, so a new
 * countdown never runs alongside an old one.
 */
package com.alritra.gamesdk.login.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮：点击时先问 Conditioner，通过后回调 onGetCode(0) 并开始 60 秒倒计时
 */
public class CodeButton extends Button implements View.OnClickListener {

    private static final int COUNT_SECONDS = 60;
    private Conditioner conditioner;
    private CodeListener listener;
    private CountDownTimer timer;
    private CharSequence normalText;

    public interface Conditioner {
        boolean condition();
    }

    public interface CodeListener {
        void onGetCode(int code);
    }

    public enum State {
        NOMAL, COUNTING
    }

    public CodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setConditioner(Conditioner conditioner) {
        this.conditioner = conditioner;
    }

    public void setListener(CodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (conditioner != null && !conditioner.condition()) {
            return;
        }
        // The countdown starts before the listener runs, so the listener can call setState(NOMAL)
        // to end it at once.
        setState(State.COUNTING);
        if (listener != null) {
            listener.onGetCode(0);
        }
    }

    public void setState(State state) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (state == State.NOMAL) {
            // normalText is null until the first countdown, so NOMAL before any countdown keeps
            // the current text.
            if (normalText != null) {
                setText(normalText);
            }
            setEnabled(true);
            return;
        }
        normalText = getText();
        setEnabled(false);
        timer = new CountDownTimer(COUNT_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded down: 59500 ms remaining shows as 59s.
                setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When 60 seconds pass, the button gets its saved label back and is enabled again.
                setState(State.NOMAL);
            }
        };
        timer.start();
    }
}
