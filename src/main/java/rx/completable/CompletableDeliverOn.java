/*
 * Subscribes to the source on the caller's thread but moves its terminal signal onto the given
 * scheduler. DeliverOnObserver is at once the upstream observer, the disposable handed downstream
 * and the task run on the scheduler. Its atomic reference holds the upstream disposable until a
 * terminal event swaps in the scheduled task's disposable, so dispose reaches whichever one is
 * current. The error field carries a failure from onError over to run.
 */
package rx.completable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Scheduler;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Relays the terminal event of the source to the downstream observer on the given scheduler.
 */
public final class CompletableDeliverOn extends Completable {

    final CompletableSource source;

    final Scheduler scheduler;

    public CompletableDeliverOn(CompletableSource source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(new DeliverOnObserver(observer, scheduler));
    }

    static final class DeliverOnObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Runnable {

        final CompletableObserver downstream;

        final Scheduler scheduler;

        Throwable error;

        DeliverOnObserver(CompletableObserver downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce accepts only the first upstream disposable; a later one is disposed, and
            // downstream is told about the subscription just once.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Stored before scheduling so that run, on the scheduler's thread, can tell failure
            // from completion; a null field means completion.
            error = e;
            // replace does not dispose the old upstream disposable, which has already terminated;
            // if this observer was already disposed, it disposes the new task instead, so nothing
            // is delivered.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onComplete() {
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void run() {
            Throwable ex = error;
            if (ex != null) {
                // Cleared before delivery so the observer no longer holds the throwable once it is
                // handed on.
                error = null;
                downstream.onError(ex);
            } else {
                downstream.onComplete();
            }
        }
    }
}
