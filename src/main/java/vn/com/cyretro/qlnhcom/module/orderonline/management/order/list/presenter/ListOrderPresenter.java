/*
 * Loads an order list off the main thread and pushes the result into the attached view. onAttach
 * must set the view and model before loadData runs. The background callable asks the model for
 * matching orders and narrows them to the current user unless the cache allows all orders. The
 * main-thread observer then updates the count and shows either the list or the empty view.
 * onDetach drops both references and cancels pending loads, so late results are ignored.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.order.list.presenter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.jetbrains.annotations.NotNull;

import io.reactivex.rxjava3.schedulers.Schedulers;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.module.orderonline.management.order.list.IListOrderContact;

public class ListOrderPresenter implements IListOrderContact.Presenter {

    protected IListOrderContact.View view;
    protected IListOrderContact.Model model;

    protected final CompositeDisposable mLoadDataDisposable = new CompositeDisposable();

    /**
     * When the cached ORDER_ALL flag is false, keeps only wrappers whose order's employee ID
     * equals the cached user ID, dropping null wrappers, orders or IDs. Otherwise the same list
     * instance is returned.
     */
    protected List<OrderWrapper> filterByUser(List<OrderWrapper> list) {
        if (!CukcukCache.getInstance().getBoolean("ORDER_ALL")) {
            String userId = CukcukCache.getInstance().getString("Cache_UserID");
            return new ArrayList<>(CollectionUtils.select(list, input -> input != null && input.getOrder() != null && input.getOrder().getEmployeeID() != null && input.getOrder().getEmployeeID().equals(userId)));
        }
        return list;
    }

    @Override
    public void loadData(String textSearch, boolean showLoading) {
        loadData(textSearch, showLoading, false);
    }

    @Override
    public void onDetach() {
        view = null;
        model = null;

        // clear() cancels pending loads but leaves the container usable, so a later onAttach and
        // loadData can add new subscriptions.
        mLoadDataDisposable.clear();
    }

    @Override
    public void loadData(String textSearch, boolean showLoading, final boolean autoClickLastOrderCard) {
        try {
            if (!showLoading) view.showLoading();

            // load in the background, deliver the result on the main thread
            Single.fromCallable(() -> {
                // This runs on an io thread and reads the model field only now. If the presenter
                // is detached first, the resulting exception reaches onError, which then returns
                // early.
                List<OrderWrapper> original = model.getListOrder(textSearch);
                return filterByUser(original);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<OrderWrapper>>() {
                        @Override
                        public void onSubscribe(@NotNull Disposable d) {
                            // Registering the subscription lets onDetach cancel it before a result
                            // arrives.
                            mLoadDataDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(@NotNull List<OrderWrapper> list) {
                            // The view is read into a local once because onDetach may null the
                            // field. A detached presenter drops the result.
                            final IListOrderContact.View view = ListOrderPresenter.this.view;
                            if (view == null) return;

                            view.hideLoading();

                            view.updateTotalOrderCount(list.size());

                            if (list.isEmpty()) {
                                view.showEmptyView();
                            } else {
                                view.displayListOrder(list, autoClickLastOrderCard);
                            }
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            final IListOrderContact.View view = ListOrderPresenter.this.view;
                            if (view == null) return;

                            view.hideLoading();
                            view.showErrorView();
                        }
                    });
        } catch (Exception e) {
            // Only failures while building the subscription land here, for example a null view at
            // the loading call. Failures inside the callable go to onError instead.
            MISACommon.logException(e);
            final IListOrderContact.View view = this.view;
            if (view == null) return;

            view.hideLoading();
            view.showErrorView();
        }
    }


    @Override
    public void onAttach(final IListOrderContact.View view, IListOrderContact.Model model) {
        this.view = view;
        this.model = model;
    }
}
