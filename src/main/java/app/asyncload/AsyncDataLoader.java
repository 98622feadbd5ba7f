/*
 * Runs a loader's loadData on an RxJava IO thread, then calls its fillData on the Android main
 * thread once loading finishes. The subscription is added to the given CompositeDisposable so that
 * its owner can dispose it. Any error from loading is wrapped and logged instead of being thrown
 * to the caller.
 */
package app.asyncload;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.concurrent.Callable;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AsyncDataLoader {
    public static void runAsyncLoad(CompositeDisposable compositeDisposable, final ILoadDataAsync dataLoader) {
        try {
            // A null container is replaced by a new local one so that the subscription can still
            // be added.
            if (compositeDisposable == null) compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(Single.fromCallable(new Callable<Object>() {
                @Override
                public Object call() {
                    return loadDataTask(dataLoader);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ob ->
                                    fillAfterLoad(dataLoader, ob),
                            throwable -> MISACommon.logException(new Exception(throwable))));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The result is always true and only marks completion, because fillAfterLoad does not read the
     * value passed to it.
     */
    private static Object loadDataTask(ILoadDataAsync dataLoader) {
        dataLoader.loadData();
        return true;
    }

    private static void fillAfterLoad(ILoadDataAsync dataLoader, Object ob) {
        if (dataLoader != null) dataLoader.fillData();
    }
}
