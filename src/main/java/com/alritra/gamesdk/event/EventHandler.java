/*
 * Declares an event handler as an RxJava Action1, so any EventBus subscriber can also be passed
 * wherever Action1 is expected.
 */
package com.alritra.gamesdk.event;

import rx.functions.Action1;

/**
 * EventBus 事件的处理者
 */
public interface EventHandler<T> extends Action1<T> {
    @Override
    void call(T t);
}
