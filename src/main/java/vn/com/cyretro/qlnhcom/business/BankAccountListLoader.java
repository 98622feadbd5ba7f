/*
 * Fetches the bank beneficiary account list from the common service on a background thread, caches
 * it as JSON, and logs any failure. A lazily created singleton exposes one entry point,
 * loadBankAccounts, which chains the private fetch, save and log helpers into a single RxJava
 * Single.
 */
package vn.com.cyretro.qlnhcom.business;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.service.CommonService;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Class tải danh sách tài khoản ngân hàng
 */
public class BankAccountListLoader {

    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile BankAccountListLoader instance;

    private BankAccountListLoader() {
        // private constructor
    }

    public static BankAccountListLoader getInstance() {
        // The first, unlocked check avoids synchronizing on every call. The second check inside
        // the lock stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (BankAccountListLoader.class) {
                if (instance == null) {
                    instance = new BankAccountListLoader();
                }
            }
        }
        return instance;
    }

    private static List fetchBankAccounts() {
        return CommonService.getInstance().getBankBeneficialAccounts();
    }

    private static void saveBankAccounts(List list) {
        // A null or empty result leaves any previously cached list untouched instead of
        // overwriting it.
        if (list != null && !list.isEmpty()) {
            CukcukCache.getInstance().putString(
                    "KEY_BANK_BENEFICIAL_ACCOUNT_LIST",
                    GsonHelper.getGson().toJson(list)
            );
        }
    }

    private static void logError(Throwable e) {
        MISACommon.logException(new Exception(e));
    }

    public void loadBankAccounts() {
        // Fire-and-forget: the service call runs on the io scheduler and the cache write on the
        // main thread. The returned subscription is not kept, so callers can neither cancel nor
        // await the load.
        Single.fromCallable(BankAccountListLoader::fetchBankAccounts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BankAccountListLoader::saveBankAccounts, BankAccountListLoader::logError);
    }
}
