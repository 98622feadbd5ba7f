package rx.completable;

import reactive.Completable;
import reactive.CompletableObserver;

import disposables.Disposable;
import disposables.Disposables;

import exceptions.Exceptions;

import functions.Action;

import plugins.RxJavaPlugins;

public final class RunnableCompletable extends Completable {

    final Action action;

    public RunnableCompletable(Action action) {
        this.action = action;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        Disposable d = Disposables.empty();
        // The observer can dispose from onSubscribe, and the action then never runs.
        observer.onSubscribe(d);
        if (d.isDisposed()) {
            return;
        }

        try {
            action.run();
        } catch (Throwable e) {
            // Fatal errors are rethrown. Other errors go to the global handler once the observer
            // has disposed, since it no longer takes events.
            Exceptions.throwIfFatal(e);
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
            return;
        }
        if (!d.isDisposed()) {
            observer.onComplete();
        }
    }
}
