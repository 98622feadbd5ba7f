/*
 * Fetches unconfirmed Grab orders from CommonService and shows them as a vertical list in a phone
 * fragment. A loading view shows while the request runs, and an empty view with a retry action
 * appears when nothing comes back or the call fails. initView wires the views, builds the adapter
 * over the shared orders list and starts the first load; swipe-to-refresh, the retry button and
 * each JalbeViaChange event delivered on the main thread all call loadData again. For the INDO
 * national type, each fetched order is also processed in the background, and its row is redrawn
 * when processing reports a change. Tapping a row serializes the order to JSON and opens
 * MobileDetailJalbeViaActivity.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.grab.unconfirm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.GrabOrderBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.event.JalbeViaChange;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.GrabOrderAdapter;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.detail.MobileDetailJalbeViaActivity;
import vn.com.cyretro.qlnhcom.object.JalbeVia;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.GetListJalbeViaParam;
import vn.com.cyretro.qlnhcom.service.entites.JalbeViaResponse;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;

/**
 * Phone list of unconfirmed Grab orders; tapping a row opens MobileDetailJalbeViaActivity.
 */
public class ListJalbeViaUnconfirmFragment extends BaseFragment {

    /**
     * Built once in initRecyclerView over orders, so each reload changes orders and then notifies
     * this same adapter rather than building a new one.
     */
    GrabOrderAdapter adapter;
    /**
     * Shared with the adapter; loadData clears and refills it, so row positions here match
     * positions in the server's list for the background processing callbacks.
     */
    List<JalbeVia> orders = new ArrayList<>();
    /**
     * Holds the subscriptions of the per-order background processing; onDestroy disposes it so
     * results that arrive later are no longer delivered to the adapter.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    LoadingHolderLayout loadingHolder;

    RecyclerView recyclerView;

    SwipeRefreshLayout swipeRefresh;

    /**
     * load dữ liệu đơn hàng grab từ server
     */
    private void loadData() {
        try {
            // The loading view stays up until onSuccess or onFailed hides it.
            loadingHolder.showLoading();
            CommonService.getInstance().getListJalbeVia(new GetListJalbeViaParam(false), new ICommonListener<JalbeViaResponse>() {
                @Override
                public void onSuccess(JalbeViaResponse jalbeViaResponse) {
                    try {
                        loadingHolder.hide();
                        if (jalbeViaResponse != null && jalbeViaResponse.getListFoodOrderDelivery() != null) {
                            // The previous orders are cleared first, so an empty list shows the
                            // no-data view with no old rows beneath it.
                            orders.clear();
                            if (jalbeViaResponse.getListFoodOrderDelivery().size() > 0) {
                                orders.addAll(jalbeViaResponse.getListFoodOrderDelivery());

                                // kiem tra country id inddo
                                if(PermissionManager.getNationalType() == NationalLanguage2.INDO) {
                                    // Index i is the same in the response list and in orders,
                                    // because orders was just cleared and refilled from that list
                                    // in order; for example, the third fetched order is row 2, so
                                    // a true result for it redraws only row 2.
                                    for (int i = 0; i < jalbeViaResponse.getListFoodOrderDelivery().size(); i++) {
                                        // The copy is needed because the lambda can capture only
                                        // an effectively final variable, and the loop counter
                                        // changes.
                                        int finalI = i;
                                        // Processing runs on the io scheduler, and its Boolean
                                        // result arrives on the main thread, where RecyclerView
                                        // notifications must be made.
                                        disposables.add(GrabOrderBusiness.processGrabOrderAsync(jalbeViaResponse.getListFoodOrderDelivery().get(i))
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(b -> notifyItemIfChanged(finalI, b),
                                                        e -> logError(e)));
                                    }
                                }
                            } else {
                                showNoData();
                            }
                        } else {
                            showNoData();
                        }
                        // Runs on every successful response, whether or not rows were added, so
                        // the list redraws to match orders.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                // Only a true result redraws row i; false leaves the row as it is.
                private void notifyItemIfChanged(int i, Boolean b) {
                    if(b) {
                        adapter.notifyItemChanged(i);
                    }
                }

                // The throwable becomes the cause of a new Exception before it is handed to
                // MISACommon.logException.
                private static void logError(Throwable e) {
                    MISACommon.logException(new Exception(e));
                }

                @Override
                public void onFailed() {
                    // A failed request shows the empty view with its retry action.
                    loadingHolder.hide();
                    showNoData();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * init recycler view {@link GrabOrderAdapter}
     */
    private void initRecyclerView() {
        // The adapter gets the same orders list that loadData fills, and this::openDetail as its
        // row-click handler.
        adapter = new GrabOrderAdapter(false, orders, this::openDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * mở chi tiết order grab
     */
    private void openDetail(JalbeVia jalbeVia) {
        try {
            Intent intent = new Intent(getActivity(), MobileDetailJalbeViaActivity.class);
            // The order travels as a Gson JSON string under ORDER_GRAB_DATA, with IS_CONFIRMED set
            // to false for this unconfirmed list.
            intent.putExtra("ORDER_GRAB_DATA", GsonHelper.getGson().toJson(jalbeVia));
            intent.putExtra("IS_CONFIRMED", false);
            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * click button thử lại
     */
    private void onEmptyRetry(View v) {
        // Retrying repeats the whole fetch, including the loading view.
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grab_unconfirm;
    }

    public static ListJalbeViaUnconfirmFragment newInstance() {
        Bundle args = new Bundle();
        ListJalbeViaUnconfirmFragment fragment = new ListJalbeViaUnconfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * hiển thị giao diện hiển thị nếu không có dữ liệu
     */
    private void showNoData() {
        try {
            // The empty view carries onEmptyRetry, so tapping retry reloads; the image is then
            // swapped for the gray Grab logo.
            loadingHolder.showEmpty(getString(R.string.common_no_data), this::onEmptyRetry);
            loadingHolder.getIvEmpty().setImageResource(R.drawable.ic_grab_logo_gray);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void initView(View rootView) {
        try {
            // The fragment registers itself so JalbeViaChange events trigger a reload; it
            // unregisters in onDestroy.
            EventBus.getDefault().register(this);
            loadingHolder = (LoadingHolderLayout) rootView.findViewById(R.id.loadingHolderLayout);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rvData);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshingLayout);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The swipe spinner stops at once; loadData shows its own progress through
                    // loadingHolder instead.
                    swipeRefresh.setRefreshing(false);
                    loadData();
                }
            });
            // The adapter must exist before loadData runs, since the success callback notifies it.
            initRecyclerView();
            loadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Disposing first stops pending order processing from notifying the adapter after the
            // fragment is gone.
            disposables.dispose();
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JalbeViaChange event) {
        // Any JalbeViaChange event refetches the full list.
        loadData();
    }
}
