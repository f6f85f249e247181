/*
 * App-wide event bus over an RxJava PublishSubject. post sends an object to every current
 * subscriber whose type matches. toObservable filters by class and, for a lifecycle owner,
 * completes the stream when that owner is destroyed. Events posted before a subscription are not
 * replayed.
 */
package com.ralrevia.salesmanagement.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：post 的事件发给所有订阅该类型的观察者；订阅随 owner（Activity/Fragment）销毁而结束
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * toSerialized lets post be called from several threads without interleaving onNext calls.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Object owner, Class<T> type) {
        // ofType matches by instanceof, so subscribers to a supertype also get subclass events.
        Observable<T> observable = bus.ofType(type);
        if (!(owner instanceof LifecycleOwner)) {
            // For any other owner the stream never completes by itself, and the caller must
            // dispose the subscription.
            return observable;
        }
        final PublishSubject<Object> destroyed = PublishSubject.create();
        ((LifecycleOwner) owner).getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Removing the observer here keeps the lifecycle from holding on to it after
                    // destroy.
                    source.getLifecycle().removeObserver(this);
                    destroyed.onNext(event);
                }
            }
        });
        // takeUntil completes the stream on the first destroyed signal, which ends the
        // subscriber's subscription.
        return observable.takeUntil(destroyed);
    }
}
