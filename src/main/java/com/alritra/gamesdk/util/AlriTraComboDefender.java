/*
 * Turns clicks on a view into an RxJava stream that keeps only the first click in each time
 * window. Set the window and the view on the Builder, then call start and subscribe.
 */
package com.alritra.gamesdk.util;

import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

/**
 * 防连点: 间隔内的多次点击只发出第一次
 */
public class AlriTraComboDefender {

    public static class Builder {
        private long maxIntervalMillis;
        private View view;

        public Builder maxIntervalMillis(long millis) {
            maxIntervalMillis = millis;
            return this;
        }

        public Builder defend(View view) {
            this.view = view;
            return this;
        }

        public Observable<View> start() {
            // throttleFirst emits a click and then drops others for maxIntervalMillis. With 500
            // ms, clicks at 0, 200 and 600 ms emit at 0 and 600.
            return Observable.create(new Observable.OnSubscribe<View>() {
                @Override
                public void call(final Subscriber<? super View> subscriber) {
                    // Subscribing replaces the view's click listener, so a later subscription
                    // takes the clicks from the earlier one.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(v);
                            }
                        }
                    });
                }
            }).throttleFirst(maxIntervalMillis, TimeUnit.MILLISECONDS);
        }
    }
}
