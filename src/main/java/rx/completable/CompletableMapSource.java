/*
 * Moves the subscription to the source onto a scheduler, while events go back to the downstream
 * observer on whatever thread the source signals them. MapSourceObserver serves as the
 * downstream's disposable, the upstream observer and the scheduled task. Its atomic reference
 * holds the source's own disposable, and its SequentialDisposable holds the scheduled subscription
 * task. As a result, dispose cancels both, whether it comes before or after run.
 */
package rx.completable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Scheduler;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.disposables.SequentialDisposable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the source Completable on the given scheduler and relays its terminal events
 * to a downstream CompletableObserver.
 */
public final class CompletableMapSource extends Completable {

    final CompletableSource source;

    final Scheduler scheduler;

    public CompletableMapSource(CompletableSource source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        MapSourceObserver parent = new MapSourceObserver(observer, source);
        // Downstream receives the disposable before anything is scheduled, so it can cancel even
        // the pending subscription.
        observer.onSubscribe(parent);
        Disposable d = scheduler.scheduleDirect(parent);
        // If dispose already ran, replace disposes d at once and the source is never subscribed;
        // otherwise the task is kept so a later dispose can cancel it.
        parent.disposables.replace(d);
    }

    static final class MapSourceObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Runnable {

        final CompletableObserver downstream;

        final SequentialDisposable disposables;

        final CompletableSource source;

        MapSourceObserver(CompletableObserver downstream, CompletableSource source) {
            this.downstream = downstream;
            this.source = source;
            this.disposables = new SequentialDisposable();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The result of setOnce is ignored because downstream already got its disposable in
            // subscribeActual, so no second onSubscribe is sent.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            disposables.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void run() {
            // Runs on the scheduler's thread; passing this observer makes the source's disposable
            // land in the atomic reference.
            source.subscribe(this);
        }
    }
}
