/*
 * Routes events by string name through one shared map of RxJava subjects held by a single lazily
 * built instance. Publishers call publish with a name and a payload, and every subscribe overload
 * resolves the name through getSubject, which creates a PublishSubject the first time a name is
 * seen. Three lifecycle names are preloaded as ReplaySubjects, so their events are kept and handed
 * to subscribers that attach later.
 */
package com.alritra.gamesdk.event;

import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.Map;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

public class EventBus {

    private static EventBus instance;

    /**
     * Keys are event names; registerSubject overwrites an existing entry, so handlers attached to
     * the replaced subject stop receiving new publishes for that name.
     */
    private Map<String, Subject> subjectMap = new HashMap<>();

    private static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
            // instance is assigned before loadSubject runs, so the getInstance call inside
            // registerSubject returns this object rather than building a second one.
            instance.loadSubject();
        }
        return instance;
    }

    /**
     * Creates and stores a subject on demand, so publishing or subscribing to an unknown name
     * registers it.
     */
    private <T> Subject<T, T> getObservable(String event) {
        Subject<T, T> observable = getInstance().subjectMap.get(event);
        if (observable == null) {
            observable = PublishSubject.create();
            getInstance().subjectMap.put(event, observable);
        }
        return observable;
    }

    /**
     * True once the name has been preloaded, registered, published to or subscribed to, because
     * getObservable stores every subject it creates.
     */
    public static boolean containObservable(String eventName) {
        Subject subject = getInstance().subjectMap.get(eventName);
        boolean exist = subject != null;
        return exist;
    }

    private void loadSubject() {
        registerSubject("APPLICATION_CREATE", ReplaySubject.create());
        registerSubject("ACTIVITY_CREATE", ReplaySubject.create());
        registerSubject("ACTIVITY_DESTROY", ReplaySubject.create());
    }

    public static void registerSubject(String eventName, Subject eventSubject) {
        getInstance().subjectMap.put(eventName, eventSubject);
    }

    /**
     * With no observers the event is logged and dropped, except for replay subjects, which keep it
     * for later subscribers.
     */
    public static <T> void publish(String event, T eventData) {
        Subject<T, T> observable = getSubject(event);
        // A ReplaySubject with no observers still takes the value so late subscribers get it; a
        // PublishSubject with none only logs.
        if (observable.hasObservers() || observable instanceof ReplaySubject) {
            observable.onNext(eventData);
        } else {
            SDKLog.w("there is no Observers subscribed this event:[" + event + "]");
        }
    }

    public static Subscription subscribe(String event, EventHandler handler) {
        return subscribe(event, 500L, handler);
    }

    /**
     * Handlers run on the Android main thread, and items that arrive while the handler is still
     * busy are dropped.
     */
    public static Subscription subscribe(String event, long timeout, EventHandler handler) {
        return getSubject(event)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler);
    }

    /**
     * Same pipeline as the main-thread overload, but the caller picks both the delivery and the
     * subscription schedulers.
     */
    public static Subscription subscribe(String event, Scheduler observeScheduler,
                                         Scheduler subscribeScheduler, EventHandler handler) {
        Subscription subscription = getSubject(event)
                .onBackpressureDrop()
                .observeOn(observeScheduler)
                .subscribeOn(subscribeScheduler)
                .subscribe(handler);
        return subscription;
    }

    private static <T> Subject<T, T> getSubject(String event) {
        return getInstance().getObservable(event);
    }

    /**
     * No backpressure drop or thread switch here: the handler runs on whichever thread calls
     * publish, and errors go to errorHandler.
     */
    public static Subscription subscribe(String event, final EventHandler handler, EventHandler<Throwable> errorHandler) {
        Subscription subscription = getSubject(event).subscribe(handler, errorHandler);
        return subscription;
    }
}
