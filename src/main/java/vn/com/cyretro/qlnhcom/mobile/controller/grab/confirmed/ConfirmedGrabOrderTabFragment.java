/*
 * Lists JalbeVia orders for a date range inside a pane of GrabOrderActivityForTab and keeps the
 * activity's detail pane in step with the selected row. The range comes from DateFilterChangeEvent
 * broadcasts rather than a spinner of its own. loadOrders builds the same today, yesterday or
 * seven-days-back window as ConfirmedGrabOrderFragment. A successful non-empty load under the tab
 * host marks the first order selected and passes it to an optional ILoadDataSuccess callback; the
 * refresh and date-filter paths use that callback to push the order into the detail pane. Row
 * clicks move the selection, and text search is delegated to GrabOrderAdapterForTab's filter.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.grab.confirmed;

import android.os.Bundle;
import android.view.View;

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
import events.DateFilterChangeEvent;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.GrabOrderBusiness;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.event.JalbeViaChange;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.GrabOrderActivityForTab;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.GrabOrderAdapterForTab;
import vn.com.cyretro.qlnhcom.object.JalbeVia;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.GetListJalbeViaParam;
import vn.com.cyretro.qlnhcom.service.entites.JalbeViaResponse;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ConfirmedGrabOrderTabFragment extends BaseFragment {
    RecyclerView recyclerView;
    /**
     * Shared by reference with tabAdapter and returned by getOrders; loadOrders replaces its
     * contents in place.
     */
    List<JalbeVia> orders = new ArrayList<>();
    LoadingHolderLayout loadingLayout;
    GrabOrderAdapterForTab tabAdapter;
    SwipeRefreshLayout refreshLayout;
    /**
     * Starts at today and changes only when a DateFilterChangeEvent arrives.
     */
    private DateRange dateFilter = DateRange.TODAY;
    /**
     * Holds the INDO processing subscriptions until onDestroy clears them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * listener may be null. It is called at most once per load, synchronously with the first order
     * right after that order is marked selected, and before INDO processing starts.
     */
    private void loadOrders(ILoadDataSuccess listener) {
        try {
            Calendar c = Calendar.getInstance();
            String fromDate;
            String toDate;
            if (dateFilter == DateRange.TODAY) {
                fromDate = DateTimeUtils.formatStartOfDay(c.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
                toDate = DateTimeUtils.formatEndOfDay(c.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
            } else if (dateFilter == DateRange.YESTERDAY) {
                c.add(Calendar.DATE, -1);
                fromDate = DateTimeUtils.formatStartOfDay(c.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
                toDate = DateTimeUtils.formatEndOfDay(c.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
            } else {
                // toDate is formatted before c moves back seven days: with today on the 10th, the
                // window runs from the start of the 3rd to the end of the 10th.
                toDate = DateTimeUtils.formatEndOfDay(c.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
                c.add(Calendar.DATE, -7);
                fromDate = DateTimeUtils.formatStartOfDay(c.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ");
            }
            loadingLayout.showLoading();
            CommonService.getInstance().getListJalbeVia(new GetListJalbeViaParam(true, fromDate, toDate), new ICommonListener<JalbeViaResponse>() {
                @Override
                public void onSuccess(JalbeViaResponse data) {
                    try {
                        loadingLayout.hide();
                        if (data != null && data.getListFoodOrderDelivery() != null) {
                            // Any non-null list replaces orders, so an empty answer clears the
                            // rows before the empty view appears.
                            orders.clear();
                            orders.addAll(data.getListFoodOrderDelivery());
                            // Selection, the callback and INDO processing happen only when there
                            // is data and the tab host is present. With data under any other host,
                            // the empty view is shown even though orders holds the rows.
                            if (orders.size() > 0 && getActivity() instanceof GrabOrderActivityForTab) {
                                // The first row becomes the default selection, and the listener
                                // then receives that same object.
                                orders.get(0).setSelected(true);
                                if (listener != null) listener.onSuccess(orders.get(0));
                                if (PermissionManager.getNationalType() == NationalLanguage2.INDO) {
                                    for (int i = 0; i < data.getListFoodOrderDelivery().size(); i++) {
                                        final int index = i;
                                        // Indexes match between the response list and orders
                                        // because orders was just cleared and refilled in the same
                                        // order; a true result redraws that row.
                                        disposables.add(GrabOrderBusiness.processGrabOrderAsync(data.getListFoodOrderDelivery().get(i)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
                                            updateItem(index, res);
                                        }, e -> logError(e)));
                                    }
                                }
                            } else {
                                showEmptyView();
                            }
                        } else {
                            showEmptyView();
                        }
                        tabAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                private void updateItem(int position, Boolean res) {
                    if (res) {
                        tabAdapter.notifyItemChanged(position);
                    }
                }

                private static void logError(Throwable e) {
                    Exception exception = new Exception(e);
                    MISACommon.logException(exception);
                }

                @Override
                public void onFailed() {
                    // Failure keeps the old rows in orders but shows the empty view, and
                    // showEmptyView also tells the host there is no data when this tab is visible.
                    loadingLayout.hide();
                    showEmptyView();
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupRecyclerView() {
        try {
            tabAdapter = new GrabOrderAdapterForTab(this.orders, true, new GrabOrderAdapterForTab.IItemCallback() {
                @Override
                public void onClick(JalbeVia item) {
                    try {
                        loadingLayout.hide();
                        for (JalbeVia order : orders) {
                            // Only rows whose FoodOrderDeliveryID equals the clicked one, ignoring
                            // case, stay selected; every other row is unselected. A row with a
                            // null ID throws here, and the exception is caught below.
                            order.setSelected(order.getFoodOrderDeliveryID().equalsIgnoreCase(item.getFoodOrderDeliveryID()));
                        }
                        tabAdapter.notifyDataSetChanged();
                        if (getActivity() instanceof GrabOrderActivityForTab) {
                            ((GrabOrderActivityForTab) getActivity()).showOrderDetail(item, true);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onFilterNoData() {
                    if (getActivity() instanceof GrabOrderActivityForTab) {
                        ((GrabOrderActivityForTab) getActivity()).showOrderDetail(null, true);
                    }
                    showEmptyView();
                }
            });
            recyclerView.setAdapter(tabAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The View parameter lets this::onRetry serve as the empty view's click listener. Retry passes
     * no callback, so the first order is selected but not pushed to the detail pane.
     */
    private void onRetry(View view) {
        this.loadOrders(null);
    }

    public static ConfirmedGrabOrderTabFragment newInstance() {

        Bundle args = new Bundle();

        ConfirmedGrabOrderTabFragment fragment = new ConfirmedGrabOrderTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showEmptyView() {
        try {
            // showEmptyView also tells the host activity there is no data, so a stale detail is
            // not left on screen: only when this tab is the one shown (the pager loads the other tab
            // too, whose empty answer must not hide the shown tab's detail).
            loadingLayout.showEmpty(getString(R.string.common_no_data), this::onRetry);
            loadingLayout.getIvEmpty().setImageResource(R.drawable.ic_grab_logo_gray);
            if (getActivity() instanceof GrabOrderActivityForTab && getUserVisibleHint()) {
                ((GrabOrderActivityForTab) getActivity()).showNoData();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void initView(View view) {
        try {
            // Paired with the unregister in onDestroy; without it neither date-filter changes nor
            // JalbeViaChange events would reach this tab.
            EventBus.getDefault().register(this);
            recyclerView = view.findViewById(R.id.rcv);
            loadingLayout = view.findViewById(R.id.loadingHolderLayout);
            // The first load starts before tabAdapter exists, yet its success callback calls
            // tabAdapter.notifyDataSetChanged, so it relies on setupRecyclerView having run by
            // then.
            loadOrders(null);
            setupRecyclerView();
            refreshLayout = view.findViewById(R.id.swipeRefreshingLayout);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshLayout.setRefreshing(false);
                    loadOrders(new ILoadDataSuccess() {
                        @Override
                        public void onSuccess(JalbeVia jalbeVia) {
                            if (getActivity() instanceof GrabOrderActivityForTab) {
                                ((GrabOrderActivityForTab) getActivity()).showOrderDetail(orders.get(0), true);
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grab_confirmed_tab;
    }

    /**
     * Returns the live list, not a copy, so callers see later reloads and selection changes.
     */
    public List<JalbeVia> getOrders() {
        return orders;
    }

    public void filterOrders(String text) {
        try {
            // Before setupRecyclerView has run, tabAdapter is null; the resulting exception is
            // logged and no filtering happens.
            tabAdapter.getFilter().filter(text);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Disposing first keeps late processing results from redrawing rows after destruction.
            disposables.clear();
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DateFilterChangeEvent i) {
        // Stores the new range and reloads; on success the host's detail pane shows the newly
        // selected first order.
        dateFilter = i.getDateRange();
        loadOrders(new ILoadDataSuccess() {
            @Override
            public void onSuccess(JalbeVia jalbeVia) {
                if (getActivity() instanceof GrabOrderActivityForTab) {
                    ((GrabOrderActivityForTab) getActivity()).showOrderDetail(jalbeVia, true);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JalbeViaChange i) {
        // Reloads with the current range but passes no callback, so the list selection returns to
        // the first row without a new order being pushed to the detail pane.
        loadOrders(null);
    }
}
