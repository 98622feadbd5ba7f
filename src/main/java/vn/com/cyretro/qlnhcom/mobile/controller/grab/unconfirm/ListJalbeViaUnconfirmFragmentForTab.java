/*
 * Tablet version of the unconfirmed Grab order list, meant to sit inside GrabOrderActivityForTab
 * next to a detail pane that the host activity controls. loadData fetches the unconfirmed orders,
 * replaces the shared orders list, marks the first order selected and asks the host to show it. An
 * empty result, a failed call or a filter with no matches shows the empty view and, while this
 * fragment is visible, tells the host too. Tapping a row moves the selection to that order and
 * shows it in the host. The host can also call loadData, getOrders and filterOrders directly, and
 * an optional ILoadDataSuccess callback receives the first order after a successful load.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.grab.unconfirm;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.GrabOrderBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.event.JalbeViaChange;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.GrabOrderActivityForTab;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.GrabOrderAdapterForTab;
import vn.com.cyretro.qlnhcom.object.JalbeVia;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.GetListJalbeViaParam;
import vn.com.cyretro.qlnhcom.service.entites.JalbeViaResponse;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;

public class ListJalbeViaUnconfirmFragmentForTab extends BaseFragment {

    /**
     * Adapter over orders; its filter backs filterOrders, and its IItemCallback drives the
     * selection and the host's detail pane.
     */
    GrabOrderAdapterForTab adapter;
    List<JalbeVia> orders = new ArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();

    LoadingHolderLayout loadingHolder;

    RecyclerView recyclerView;

    SwipeRefreshLayout swipeRefresh;

    /**
     * init recycler view {@link GrabOrderAdapterForTab}
     */
    private void initRecyclerView() {
        try {
            adapter = new GrabOrderAdapterForTab(orders, false, new GrabOrderAdapterForTab.IItemCallback() {
                @Override
                public void onClick(JalbeVia order) {
                    try {
                        for (JalbeVia o : orders) {
                            // Exactly the orders whose FoodOrderDeliveryID matches the clicked
                            // one, ignoring case, end up selected, and all others are cleared;
                            // with IDs A, B and C and a click on B, only B stays highlighted.
                            o.setSelected(o.getFoodOrderDeliveryID().equalsIgnoreCase(order.getFoodOrderDeliveryID()));
                        }
                        adapter.notifyDataSetChanged();
                        // The detail pane is updated only when the host is
                        // GrabOrderActivityForTab; in any other host the click just moves the
                        // highlight.
                        if(getActivity() instanceof GrabOrderActivityForTab) {
                            ((GrabOrderActivityForTab) getActivity()).showOrderDetail(order, false);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onFilterNoData() {
                    // When the adapter reports no matches, passing null clears the host's detail
                    // pane before the empty view is shown.
                    if(getActivity() instanceof GrabOrderActivityForTab) {
                        ((GrabOrderActivityForTab) getActivity()).showOrderDetail(null, false);
                    }
                    showNoData();
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * click button thử lại
     */
    private void onEmptyRetry(View v) {
        // Retry reloads without a callback; loadData itself still selects and shows the first
        // order.
        loadData(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grab_unconfirm_tab;
    }

    public static ListJalbeViaUnconfirmFragmentForTab newInstance() {
        Bundle args = new Bundle();
        ListJalbeViaUnconfirmFragmentForTab fragment = new ListJalbeViaUnconfirmFragmentForTab();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * hiển thị giao diện hiển thị nếu không có dữ liệu
     */
    private void showNoData() {
        try {
            loadingHolder.showEmpty(getString(R.string.common_no_data), this::onEmptyRetry);
            loadingHolder.getIvEmpty().setImageResource(R.drawable.ic_grab_logo_gray);
            // The host's own no-data state is set only while this fragment's user-visible hint is
            // true, so a tab that is not in view leaves the host as it is.
            if(getActivity() instanceof GrabOrderActivityForTab && getUserVisibleHint()) {
                ((GrabOrderActivityForTab) getActivity()).showNoData();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void initView(View rootView) {
        try {
            loadingHolder = (LoadingHolderLayout) rootView.findViewById(R.id.loadingHolderLayout);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv);
            initRecyclerView();
            // The first load passes no callback, since loadData already shows the first order in
            // the host.
            loadData(null);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshingLayout);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The swipe spinner stops at once; loadingHolder shows progress while loadData
                    // runs.
                    swipeRefresh.setRefreshing(false);
                    loadData(new ILoadDataSuccess() {
                        @Override
                        public void onSuccess(JalbeVia jalbeVia) {
                            // orders.get(0) cannot go out of range here, because loadData calls
                            // the callback only in the branch where orders is non-empty and the
                            // host is GrabOrderActivityForTab.
                            if(getActivity() instanceof GrabOrderActivityForTab) {
                                ((GrabOrderActivityForTab) getActivity()).showOrderDetail(orders.get(0), false);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * load dữ liệu đơn hàng grab từ server
     */
    public void loadData(ILoadDataSuccess callback) {
        try {
            loadingHolder.showLoading();
            CommonService.getInstance().getListJalbeVia(new GetListJalbeViaParam(false), new ICommonListener<JalbeViaResponse>() {
                @Override
                public void onSuccess(JalbeViaResponse jalbeViaResponse) {
                    try {
                        // Stops the swipe spinner in case a pull started the load; the failure
                        // path does the same.
                        swipeRefresh.setRefreshing(false);
                        loadingHolder.hide();
                        if (jalbeViaResponse != null && jalbeViaResponse.getListFoodOrderDelivery() != null) {
                            // The list is replaced, not appended, so a refresh or an
                            // JalbeViaChange event never duplicates orders.
                            orders.clear();
                            orders.addAll(jalbeViaResponse.getListFoodOrderDelivery());
                            // Selecting and showing the first order, calling the callback and
                            // starting INDO processing need both a non-empty list and a
                            // GrabOrderActivityForTab host; otherwise the else branch shows the
                            // empty view.
                            if (orders.size() > 0 && getActivity() instanceof GrabOrderActivityForTab) {
                                // Only the flag is set here; the redraw comes from
                                // notifyDataSetChanged at the end of onSuccess.
                                orders.get(0).setSelected(true);

                                ((GrabOrderActivityForTab) getActivity()).showOrderDetail(orders.get(0), false);
                                // The callback runs after the host already shows the first order,
                                // and only on this path; an empty or failed load never calls it.
                                if(callback != null) {
                                    callback.onSuccess(orders.get(0));
                                }

                                // kiem tra country id inddo
                                if(PermissionManager.getNationalType() == NationalLanguage2.INDO) {
                                    // Positions match rows in orders because orders was just
                                    // refilled from this same list in order, so a true result for
                                    // order i redraws row i.
                                    for (int i = 0; i < jalbeViaResponse.getListFoodOrderDelivery().size(); i++) {
                                        int finalI = i;
                                        // Each order is processed on the io scheduler, and its
                                        // Boolean result is delivered on the main thread for the
                                        // adapter notification.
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
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                // A false result leaves the row untouched.
                private void notifyItemIfChanged(int i, Boolean b) {
                    if(b) {
                        adapter.notifyItemChanged(i);
                    }
                }

                // The throwable becomes the cause of a new Exception for MISACommon.logException.
                private static void logError(Throwable e) {
                    MISACommon.logException(new Exception(e));
                }

                @Override
                public void onFailed() {
                    swipeRefresh.setRefreshing(false);
                    loadingHolder.hide();
                    showNoData();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns the field itself, not a copy, so the caller sees the list as later reloads change
     * it.
     */
    public List<JalbeVia> getOrders() {
        return orders;
    }

    /**
     * filter theo truyền vào
     */
    public void filterOrders(String query) {
        try {
            // The adapter's filter does the matching; when the adapter reports no matches,
            // onFilterNoData updates the host and the empty view.
            adapter.getFilter().filter(query);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            disposables.dispose();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // super.onDestroy sits outside the try, so it runs even if disposing throws.
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JalbeViaChange event) {
        // Reloads without a callback when a JalbeViaChange event is delivered.
        loadData(null);
    }

    /**
     * listener lắng nghe data
     */
    public interface ILoadDataSuccess {
        /**
         * Receives orders.get(0), the order that loadData has just selected and shown.
         */
        void onSuccess(JalbeVia jalbeVia);
    }
}
