package app.asyncload;

import f3.n_2;

import g3.a_2;

import java.util.concurrent.Callable;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;

/**
 * Runs an ILoadDataAsync off the caller's thread: loadData inside the Callable, then fillData once
 * the result arrives. A null container gets a fresh one, so the subscription is then never
 * disposed by the caller.
 */
public class AsyncDataLoader {
    public static void runAsyncLoad(a_2 compositeDisposable, final ILoadDataAsync dataLoader) {
        try {
            if (compositeDisposable == null) compositeDisposable = new a_2();
            compositeDisposable.b(n_2.e(new Callable<Object>() {
                @Override
                public Object call() {
                    return loadDataTask(dataLoader);
                }
            })
                    .j(v3.a_2.b())
                    .f(e3.b_2.c())
                    .g(ob ->
                                    fillAfterLoad(dataLoader, ob)));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The returned true is only a non-null value for the stream; fillAfterLoad ignores it.
     */
    private static Object loadDataTask(ILoadDataAsync dataLoader) {
        dataLoader.loadData();
        return true;
    }

    private static void fillAfterLoad(ILoadDataAsync dataLoader, Object ob) {
        if (dataLoader != null) dataLoader.fillData();
    }
}
