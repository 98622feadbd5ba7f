/*
 * Builds a start and end timestamp from filterType and the current clock, shows the loading state,
 * and asks CommonService for JalbeVia items in that window. The answer replaces the contents of
 * the orders list, which GrabOrderAdapter renders by reference. initView wires the views, the
 * refresh gesture and the spinner, then issues the first load before setupRecyclerView builds the
 * adapter, so the success callback needs orderAdapter assigned by the time it runs. For the INDO
 * national type, each order is post-processed in the background and a true result redraws just
 * that row. initView's EventBus registration and the subscriptions collected in disposables are
 * released in onDestroy.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.grab.confirmed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import base.BaseFragment;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.business.GrabOrderBusiness;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.event.JalbeViaChange;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.GrabOrderAdapter;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.detail.MobileDetailJalbeViaActivity;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.JalbeVia;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.GetListJalbeViaParam;
import vn.com.cyretro.qlnhcom.service.entites.JalbeViaResponse;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.MyUnderDropdownSpinner;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Lists confirmed Grab orders for a date range chosen in its own spinner; reloads on refresh,
 * retry, spinner change and JalbeViaChange events.
 */
public class ConfirmedGrabOrderFragment extends BaseFragment {
    RecyclerView recyclerView;
    /**
     * Shared with orderAdapter by reference: loadOrders changes it in place and then notifies the
     * adapter, so reassigning the field would leave the adapter on the old list.
     */
    List<JalbeVia> orders = new ArrayList<>();
    LoadingHolderLayout loadingLayout;
    GrabOrderAdapter orderAdapter;
    View spinnerLayout;
    public MyUnderDropdownSpinner dateSpinner;
    /**
     * Holds a DateRange int value taken from the chosen spinner item's id, starting at today;
     * loadOrders compares it against DateRange values to pick the window.
     */
    private int filterType = DateRange.TODAY.getValue();
    SwipeRefreshLayout refreshLayout;
    /**
     * Collects the per-order background processing subscriptions so that onDestroy can dispose of
     * them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Each entry's id is the DateRange value that onItemSelected copies into filterType, and the
     * list order fixes the positions: 0 is today, 1 is yesterday, 2 is seven days back.
     */
    private List<ItemSpinner> getItemSpinner() {
        List<ItemSpinner> itemSpinnerList = new ArrayList<>();
        itemSpinnerList.add(new ItemSpinner(DateRange.TODAY.getValue(), this.getString(R.string.common_label_today)));
        itemSpinnerList.add(new ItemSpinner(DateRange.YESTERDAY.getValue(), this.getString(R.string.common_label_yesterday)));
        itemSpinnerList.add(new ItemSpinner(DateRange.WEEK.getValue(), this.getString(R.string.common_label_seven_day_before)));
        return itemSpinnerList;
    }

    /**
     * The result is applied asynchronously through onSuccess or onFailed; exceptions while
     * building the request are only logged.
     */
    private void loadOrders() {
        try {
            Calendar c = Calendar.getInstance();
            String fromDate;
            String toDate;
            if (filterType == DateRange.TODAY.getValue()) {
                fromDate = DateTimeUtils.formatStartOfDay(c.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
                toDate = DateTimeUtils.formatEndOfDay(c.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
            } else if (filterType == DateRange.YESTERDAY.getValue()) {
                // The calendar moves back one day before both formats, so the window is the whole
                // of yesterday.
                c.add(Calendar.DATE, -1);
                fromDate = DateTimeUtils.formatStartOfDay(c.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
                toDate = DateTimeUtils.formatEndOfDay(c.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
            } else {
                // Any filter other than today or yesterday lands here. toDate must be formatted
                // before c is moved back, because the calendar is mutated. With today on the 10th,
                // toDate is the end of the 10th and fromDate the start of the 3rd, so eight
                // calendar days are covered.
                toDate = DateTimeUtils.formatEndOfDay(c.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
                c.add(Calendar.DATE, -7);
                fromDate = DateTimeUtils.formatStartOfDay(c.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
            }
            // The loading state stays on screen until onSuccess or onFailed hides it.
            loadingLayout.showLoading();
            CommonService.getInstance().getListJalbeVia(new GetListJalbeViaParam(true, fromDate, toDate), new ICommonListener<JalbeViaResponse>() {
                @Override
                public void onSuccess(JalbeViaResponse data) {
                    try {
                        loadingLayout.hide();
                        if (data != null && data.getListFoodOrderDelivery() != null) {
                            // An empty list clears the previous orders and shows the empty view.
                            if (data.getListFoodOrderDelivery().size() > 0) {
                                // Clearing and then adding in response order keeps each index in
                                // orders equal to its index in the response list, which the
                                // per-item processing below relies on.
                                orders.clear();
                                orders.addAll(data.getListFoodOrderDelivery());

                                // Each order goes to GrabOrderBusiness on the io scheduler, and
                                // its Boolean answer is observed on the main thread, where it may
                                // touch the adapter.
                                if (PermissionManager.getNationalType() == NationalLanguage2.INDO) {
                                    for (int i = 0; i < data.getListFoodOrderDelivery().size(); i++) {
                                        // A final copy of i for the lambda; it names the row to
                                        // redraw when processing finishes.
                                        final int index = i;
                                        disposables.add(GrabOrderBusiness.processGrabOrderAsync(data.getListFoodOrderDelivery().get(i)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
                                            updateItem(index, res);
                                        }, e -> logError(e)));
                                    }
                                }
                            } else {
                                orders.clear();
                                showEmptyView();
                            }
                        } else {
                            // A null response or a null list also shows the empty view, but leaves
                            // the earlier rows in orders.
                            showEmptyView();
                        }
                        // Reached after a replace, a clear or a null answer, so the list view
                        // matches orders in each case.
                        orderAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                // Redraws one row, and only when processing answered true. That row holds the same
                // JalbeVia object that was processed, because addAll copies references.
                private void updateItem(int position, Boolean res) {
                    if (res) {
                        orderAdapter.notifyItemChanged(position);
                    }
                }

                // Wraps the Throwable in an Exception for MISACommon.logException; a failed item
                // simply leaves its row as it was.
                private static void logError(Throwable e) {
                    Exception exception = new Exception(e);
                    MISACommon.logException(exception);
                }

                // On failure the empty view and its retry action replace the loading state; orders
                // and the adapter are left untouched.
                @Override
                public void onFailed() {
                    loadingLayout.hide();
                    showEmptyView();
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void initView(View view) {
        try {
            // Paired with the unregister in onDestroy; this registration is what lets
            // JalbeViaChange events reach the subscriber below.
            EventBus.getDefault().register(this);
            spinnerLayout = view.findViewById(R.id.layoutSpinner);
            dateSpinner = view.findViewById(R.id.spinner);
            loadingLayout = view.findViewById(R.id.loadingHolderLayout);
            recyclerView = view.findViewById(R.id.rvData);
            refreshLayout = view.findViewById(R.id.swipeRefreshingLayout);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The refresh indicator is stopped at once because loadingLayout shows the
                    // progress of the reload instead.
                    refreshLayout.setRefreshing(false);
                    loadOrders();
                }
            });
            setupSpinner();
            loadOrders();
            setupRecyclerView();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupSpinner() {
        try {
            UnitSpinnerAdapter3 adapter = new UnitSpinnerAdapter3(getContext(), getItemSpinner());
            dateSpinner.setAdapter(adapter);
            dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ItemSpinner item = adapter.getItem(position);
                    if (item != null) {
                        // The item's id is already a DateRange value, so it goes straight into
                        // filterType; every selection the listener reports triggers a reload.
                        filterType = item.getId();
                        loadOrders();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grab_confirmed;
    }

    private void setupRecyclerView() {
        try {
            ConfirmedGrabOrderFragment that = this;
            // The adapter receives orders by reference, and a row click routes that row's item to
            // openDetail.
            orderAdapter = new GrabOrderAdapter(true, orders, grab -> that.openDetail(grab));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(orderAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void openDetail(JalbeVia item) {
        try {
            //mở màn hình chi tiết đơn hàng Grab
            Intent intent = new Intent(getActivity(), MobileDetailJalbeViaActivity.class);
            // The detail screen receives a JSON copy of the item, not the object held in orders,
            // plus IS_CONFIRMED set to true.
            intent.putExtra("ORDER_GRAB_DATA", GsonHelper.getGson().toJson(item));
            intent.putExtra("IS_CONFIRMED", true);
            startActivity(intent);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public static ConfirmedGrabOrderFragment newInstance() {

        Bundle args = new Bundle();

        ConfirmedGrabOrderFragment fragment = new ConfirmedGrabOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showEmptyView() {
        try {
            ConfirmedGrabOrderFragment that = this;
            // The retry click reloads with whatever filterType is current at the time of the
            // click.
            loadingLayout.showEmpty(getString(R.string.common_no_data), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    that.loadOrders();
                }
            });
            loadingLayout.getIvEmpty().setImageResource(R.drawable.ic_grab_logo_gray);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Disposing pending processing first stops late results from calling notifyItemChanged
            // after destruction; unregistering then stops event-driven reloads.
            disposables.clear();
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so loadOrders can touch the views;
     * every JalbeViaChange reloads with the current filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JalbeViaChange i) {
        loadOrders();
    }
}
