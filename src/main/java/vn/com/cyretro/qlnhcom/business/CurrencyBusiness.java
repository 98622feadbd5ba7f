/*
 * Keeps the list of currency denominations in the string cache as JSON under one key. A refresh
 * loads the list from the common service on an IO thread and overwrites the cache on the main
 * thread, unless the list is empty. A read returns the cached list, or calls the service directly
 * when the key holds nothing and caches a non-null result. getDenominations does its work only
 * when the returned Single is subscribed.
 */
package vn.com.cyretro.qlnhcom.business;

import schedulers.SchedulerProvider;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.schedulers.Schedulers;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.CurrencyDenomination;
import vn.com.cyretro.qlnhcom.service.CommonService;

public class CurrencyBusiness {

    /**
     * volatile so the double-checked lazy creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile CurrencyBusiness instance;

    private CurrencyBusiness() {}

    public static CurrencyBusiness getInstance() {
        if (instance == null) {
            synchronized (CurrencyBusiness.class) {
                if (instance == null) {
                    instance = new CurrencyBusiness();
                }
            }
        }
        return instance;
    }

    private static List loadDenominationsFromServer() {
        return CommonService.getInstance().getAllCurrencyDenominations();
    }

    private static void saveDenominationsToCache(List denominations) {
        // An empty list is not written, so an earlier cached list survives.
        if (denominations.isEmpty()) return;
        CukcukCache.getInstance().putString(
                "KEY_CURRENCY_DENOMINATION",
                GsonHelper.getGson().toJson(denominations));
    }

    private static void logError(Throwable throwable) {
        MISACommon.logException(new Exception(throwable));
    }

    private List getCachedDenominations() {
        String jsonDenominations = CukcukCache.getInstance()
                .getString("KEY_CURRENCY_DENOMINATION");

        // On a cache miss the service is called synchronously on the subscriber's thread; a null
        // result yields an empty list and nothing is cached.
        if (jsonDenominations == null) {
            List<CurrencyDenomination> denominations =
                    CommonService.getInstance().getAllCurrencyDenominations();
            if (denominations != null) {
                CukcukCache.getInstance().putString(
                        "KEY_CURRENCY_DENOMINATION",
                        GsonHelper.getGson().toJson(denominations));
                return denominations;
            }
            return new ArrayList<>();
        }

        Type typeOfList = new TypeToken<List<CurrencyDenomination>>(){}.getType();
        return GsonHelper.getGson().fromJson(jsonDenominations, typeOfList);
    }

    public void refreshDenominationCache() {
        // Fire-and-forget: the subscription is not kept, and errors are only logged.
        Single.fromCallable(CurrencyBusiness::loadDenominationsFromServer)
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(CurrencyBusiness::saveDenominationsToCache,
                   CurrencyBusiness::logError);
    }

    public Single<List<CurrencyDenomination>> getDenominations() {
        CurrencyBusiness business = this;
        return Single.fromCallable(() -> business.getCachedDenominations());
    }
}
