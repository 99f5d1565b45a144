package com.valvirex.bus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Type-keyed event bus of the video SDK. Handlers run on the bus's scheduler (one dispatcher
 * thread in NemoSDK), so they see events one at a time in the order they were given. post hands
 * the event to that scheduler first; dispatch emits it at once from the calling thread.
 */
public class EventBus2 {

    private final Scheduler scheduler;
    /**
     * Serialized because post (from the scheduler) and dispatch (from callers) may call onNext on
     * different threads at once.
     */
    private final Subject<SdkEvent> subject = PublishSubject.<SdkEvent>create().toSerialized();
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Volatile so a release on one thread stops post and dispatch on others.
     */
    private volatile boolean released;

    private EventBus2(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void post(SdkEvent event) {
        if (released || event == null) {
            return;
        }
        scheduler.scheduleDirect(() -> subject.onNext(event));
    }

    public void dispatch(SdkEvent event) {
        if (released || event == null) {
            return;
        }
        // Emitted on the calling thread, yet handlers still run on the scheduler; a dispatched
        // event can reach them before an earlier post still queued.
        subject.onNext(event);
    }

    /** Calls consumer for every event whose type is one of types; errors in it are logged. */
    public Disposable subscribe(Integer[] types, Consumer<SdkEvent> consumer) {
        // A null types array throws here; duplicate types collapse.
        final Set<Integer> wanted = new HashSet<>(Arrays.asList(types));
        Disposable d = subject.filter(e -> wanted.contains(e.getType()))
                .observeOn(scheduler)
                .subscribe(e -> {
                    // Catching here keeps the subscription alive; an exception leaving the
                    // consumer would end it.
                    try {
                        consumer.accept(e);
                    } catch (Throwable t) {
                        android.log.L.e("EventBus2", "handler of " + e.getType() + " failed", t);
                    }
                });
        subscriptions.add(d);
        return d;
    }

    public Observable<SdkEvent> observe(Integer type) {
        return toObservable(type);
    }

    /**
     * Streams from observe and toObservable are not tracked, so release does not stop them.
     */
    public Observable<SdkEvent> toObservable(int type) {
        return subject.filter(e -> e.getType() == type).observeOn(scheduler);
    }

    /** Stops all handlers subscribed through {@link #subscribe}; later events are dropped. */
    public void release() {
        released = true;
        subscriptions.clear();
    }

    public static class Builder {
        private Scheduler scheduler;

        public Builder scheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public EventBus2 build() {
            return new EventBus2(scheduler != null ? scheduler : Schedulers.single());
        }
    }
}
