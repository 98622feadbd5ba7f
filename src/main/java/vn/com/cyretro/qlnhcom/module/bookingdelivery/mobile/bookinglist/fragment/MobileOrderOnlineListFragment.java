/*
 * Shows online orders fetched from the web, with their count and summed amount, and filters them
 * in memory by customer name or phone. initView binds the views, wires swipe refresh, registers on
 * the default EventBus and requests the list. The presenter answers through displayOrder(List) or
 * showErrorGetOrderOnline, and each OnEventOrderOnlineListChanged event triggers another request.
 * The latest result is kept in mOrderOnlineList for searchOrderOnline. onDestroyView unbinds,
 * clears the presenter and unregisters from EventBus, matching the setup in initView.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookingdetail.MobileBookingDeliveryDetailActivity;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.IMobileBookingDeliveryListContract;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryAdapter;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryPresenter;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.event.OnEventOrderOnlineListChanged;

public class MobileOrderOnlineListFragment extends BaseFragment implements IMobileBookingDeliveryListContract.IView {

    private IMobileBookingDeliveryListContract.IPresenter mPresenter;
    private MobileBookingDeliveryAdapter adapter;
    /**
     * Latest result from displayOrder. searchOrderOnline filters it, and it is shown again when
     * the query is empty.
     */
    private List<OrderOnline> mOrderOnlineList;
    private Unbinder unbinder;

    public MobileOrderOnlineListFragment() {
    }

    @BindView(R.id.rcvData)
    RecyclerView rcvData;
    @BindView(R.id.tvTotalOrder)
    TextView tvTotalOrder;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;

    public static MobileOrderOnlineListFragment newInstance() {
        Bundle args = new Bundle();
        MobileOrderOnlineListFragment fragment = new MobileOrderOnlineListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_delivery_booking;
    }

    /**
     * Shows the given list and its totals, both for full results and for search matches. Example:
     * orders of 200000 and 80000 give "2 order" after the total label, and 280000 passed to
     * formatAmount. Exceptions are logged.
     */
    private void showOrderOnlineList(List<OrderOnline> lstDish) {
        try {
            llEmpty.setVisibility(View.GONE);
            rcvData.setVisibility(View.VISIBLE);
            adapter.setOrderOnlineList(lstDish);
            String strTotal = String.format("%s: %s order", getString(R.string.sale_report_by_item_label_total), String.valueOf(lstDish.size()));
            tvTotalOrder.setText(strTotal);

            double totalAmount = 0;
            for (OrderOnline orderOnline : lstDish) {
                totalAmount += orderOnline.getTotalAmount();
            }
            tvTotalAmount.setText(MISACommon.formatAmount((totalAmount)));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected String getTAG() {
        return MobileOrderOnlineListFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            // The presenter comes first because the refresh listener and the event handler call
            // it. ButterKnife.bind must run before swipe or rcvData is used.
            mPresenter = new MobileBookingDeliveryPresenter(this);
            unbinder = ButterKnife.bind(this, view);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPresenter.getListBookingFromWeb();
                }
            });
            adapter = new MobileBookingDeliveryAdapter(this);
            rcvData.setAdapter(adapter);
            rcvData.setLayoutManager(new LinearLayoutManager(getContext()));
            // Registration happens after the list is wired and before the first load. It is undone
            // by the unregister in onDestroyView, so events reach this fragment only while its
            // view exists.
            EventBus.getDefault().register(this);
            mPresenter.getListBookingFromWeb();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.clear();
        }
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only delegates; visibility does not trigger any load here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Delivered on the main thread whatever thread posted the event. Each event requests the whole
     * list again, and the new result replaces both the cache and what is shown, including any
     * search result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadOrderListWebEvent(OnEventOrderOnlineListChanged event) {
        mPresenter.getListBookingFromWeb();
    }

    @Override
    public void showLoading() {
        swipe.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe.setRefreshing(false);
    }

    /**
     * Left empty, like goToBookingDeliveryDetail and displayOrder with a BookingDelivery list.
     */
    @Override
    public void onErrorLoadData() {

    }

    @Override
    public void goToBookingDeliveryDetail(String bookingId) {

    }

    @Override
    public void goToBookingDeliveryDetailWeb(OrderOnline orderOnline) {
        // Opens MobileBookingDeliveryDetailActivity with only the order ID under
        // "ORDER_ONLINE_DATA". Any exception, such as one from a null order, is logged.
        try {
            // chuyển qua màn hình chi tiết của web
            Intent intent = new Intent(getContext(), MobileBookingDeliveryDetailActivity.class);
            intent.putExtra("ORDER_ONLINE_DATA", orderOnline.getOrderOnlineID());
            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void displayOrder(List<BookingDelivery> bookingDeliveryList, boolean isGetOutOfBooking) {

    }

    @Override
    public void displayOrder(List<OrderOnline> lstOrderOnline) {
        try {
            // The cached list always follows the latest result, so a search only finds orders
            // that are shown.
            mOrderOnlineList = lstOrderOnline;
            if (lstOrderOnline != null && !lstOrderOnline.isEmpty()) {
                showOrderOnlineList(lstOrderOnline);
            } else {
                showEmptyView();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The error text is set after showEmptyView, so it replaces the default empty message.
     */
    @Override
    public void showErrorGetOrderOnline() {
        try {
            showEmptyView();
            tvEmpty.setText(R.string.message_error_get_order_online);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Filters the cached list without a request. When nothing is cached the view is left
     * unchanged, and an empty query shows the full cached list again.
     */
    public void searchOrderOnline(String inputSearch) {
        try {
            List<OrderOnline> listSearch = new ArrayList<>();
            if (mOrderOnlineList != null && !mOrderOnlineList.isEmpty()) {
                if (TextUtils.isEmpty(inputSearch)) {
                    showOrderOnlineList(mOrderOnlineList);
                    return;
                }
                String query = MISACommon.removeAccents(inputSearch).toLowerCase();
                for (OrderOnline orderOnline : mOrderOnlineList) {
                    String customerName = MISACommon.removeAccents(orderOnline.getCustomerName());
                    // The phone is compared with the raw input rather than the normalized query.
                    String customerTel = orderOnline.getCustomerTel();

                    // The query's accents are removed as well, so it matches the accent-stripped
                    // name.
                    if (customerName.toLowerCase().contains(query)) {
                        listSearch.add(orderOnline);
                    } else {
                        // Only orders whose name does not match get a phone check, so no order is
                        // added twice.
                        if (!TextUtils.isEmpty(customerTel)) {
                            if (customerTel.contains(inputSearch)) {
                                listSearch.add(orderOnline);
                            }
                        }
                    }
                }
                // With no match, the search-specific text is set after showEmptyView and replaces
                // its default. The cache stays intact for later queries.
                if (listSearch.isEmpty()) {
                    showEmptyView();
                    tvEmpty.setText(getString(R.string.label_empty_search));
                } else {
                    showOrderOnlineList(listSearch);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Left empty: this fragment loads through getListBookingFromWeb and handles the results in
     * displayOrder(List).
     */
    @Override
    public void displayOrderHasConfirm(List<OrderOnline> orderOnlineList) {
    }

    @Override
    public void showErrorGetOrderOnlineHasConfirm() {
    }

    /**
     * Hides the list, shows the empty panel and sets both totals to zero. Callers that need
     * another message set it after this call.
     */
    @Override
    public void showEmptyView() {
        try {
            llEmpty.setVisibility(View.VISIBLE);
            rcvData.setVisibility(View.GONE);
            tvEmpty.setText(R.string.label_empty_order_online_list);
            // The count text here comes from a format resource, unlike the literal format used in
            // showOrderOnlineList.
            String strTotal = String.format(getString(R.string.qs_order_list_order_serving), "0");
            tvTotalOrder.setText(strTotal);
            tvTotalAmount.setText("0");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
