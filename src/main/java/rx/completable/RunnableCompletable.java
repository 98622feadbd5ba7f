/*
 * Runs the action synchronously on the subscribing thread and reports its completion or failure.
 * Downstream gets an empty disposable, whose state is checked before the action runs, before an
 * error is reported and before completion; disposing cannot interrupt an action already running.
 */
package rx.completable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.functions.Action;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class RunnableCompletable extends Completable {

    final Action action;

    public RunnableCompletable(Action action) {
        this.action = action;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        Disposable d = Disposable.empty();
        observer.onSubscribe(d);
        if (d.isDisposed()) {
            return;
        }

        try {
            action.run();
        } catch (Throwable e) {
            // Fatal errors, such as a VirtualMachineError, are rethrown here rather than
            // delivered.
            Exceptions.throwIfFatal(e);
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                // Downstream has disposed, so the error goes to the global RxJava handler instead
                // of being dropped.
                RxJavaPlugins.onError(e);
            }
            return;
        }
        if (!d.isDisposed()) {
            observer.onComplete();
        }
    }
}
