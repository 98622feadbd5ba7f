/*
 * Shows the confirmed online orders for a chosen date range, with their count and summed amount,
 * and filters them in memory by customer name or phone. initView binds the views, wires swipe
 * refresh and a date-range spinner, and asks the presenter for orders using mDateTimeType. Results
 * come back through displayOrderHasConfirm, and failures come back through
 * showErrorGetOrderOnlineHasConfirm. The latest result is kept in mOrderOnlineList, which
 * searchOrderOnline filters without sending a new request. The view fields can be used only
 * between initView and onDestroyView, because unbinding sets them to null.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookingdetail.MobileOrderOnlineDetailActivity;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.IMobileBookingDeliveryListContract;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryAdapter;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryPresenter;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.view.MyUnderDropdownSpinner;

public class MobileOrderOnlineConfirmedListFragment extends BaseFragment implements
        IMobileBookingDeliveryListContract.IView {

    private IMobileBookingDeliveryListContract.IPresenter mPresenter;
    private MobileBookingDeliveryAdapter adapter;
    /**
     * Latest list delivered by the presenter. searchOrderOnline filters it, and it is shown again
     * whenever the query is empty.
     */
    private List<OrderOnline> mOrderOnlineList;
    private UnitSpinnerAdapter3 mSpinnerAdapter;
    private Unbinder unbinder;
    /**
     * Range sent with every request, from both the spinner and swipe refresh, so a refresh reloads
     * the range picked last. It starts at TODAY, which is also the spinner's first entry.
     */
    private int mDateTimeType = DateRange.TODAY.getValue();

    /**
     * Builds three entries in the order today, yesterday, seven days. Each id is a DateRange value
     * that onItemSelected copies into mDateTimeType, so positions and ids must stay in step.
     * getString needs the fragment to be attached to a context.
     */
    private List<ItemSpinner> getItemSpinner() {
        List<ItemSpinner> itemSpinnerList = new ArrayList<>();
        itemSpinnerList.add(new ItemSpinner(DateRange.TODAY.getValue(), getString(R.string.common_label_today)));
        itemSpinnerList.add(new ItemSpinner(DateRange.YESTERDAY.getValue(), getString(R.string.common_label_yesterday)));
        itemSpinnerList.add(new ItemSpinner(DateRange.WEEK.getValue(), getString(R.string.common_label_seven_day_before)));
        return itemSpinnerList;
    }

    public MobileOrderOnlineConfirmedListFragment() {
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
    @BindView(R.id.spinner)
    MyUnderDropdownSpinner spinner;

    /**
     * The arguments bundle is empty, and the fragment reads no arguments.
     */
    public static MobileOrderOnlineConfirmedListFragment newInstance() {
        Bundle args = new Bundle();
        MobileOrderOnlineConfirmedListFragment fragment = new MobileOrderOnlineConfirmedListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_online_has_confirm;
    }

    /**
     * Shows the given list and sets both totals from it; it is used for full results and for
     * search matches alike. Example: orders of 100000, 50000 and 25000 give a count text of the
     * total label, a colon, then "3 order", and 175000 passed to formatAmount. Any exception is
     * logged and not rethrown.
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
        return MobileOrderOnlineConfirmedListFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            // The presenter is created first because the refresh and spinner listeners call it.
            // ButterKnife.bind must run before swipe, rcvData or spinner is touched, since those
            // fields are null until then.
            mPresenter = new MobileBookingDeliveryPresenter(this);
            unbinder = ButterKnife.bind(this, view);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reloads with the range picked last, not with the default.
                    mPresenter.getListOrderHasConfirm(mDateTimeType);
                }
            });
            adapter = new MobileBookingDeliveryAdapter(this);
            rcvData.setAdapter(adapter);
            rcvData.setLayoutManager(new LinearLayoutManager(getContext()));
            // The first load is requested before the spinner is set up, using the initial TODAY
            // range.
            mPresenter.getListOrderHasConfirm(mDateTimeType);
            mSpinnerAdapter = new UnitSpinnerAdapter3(getContext(), getItemSpinner());
            spinner.setAdapter(mSpinnerAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                    // The position follows the order of getItemSpinner. A null item is skipped, so
                    // the previous range and list stay as they were.
                    ItemSpinner item = mSpinnerAdapter.getItem(position);
                    if (item != null) {
                        mDateTimeType = item.getId();
                        mPresenter.getListOrderHasConfirm(mDateTimeType);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        // Both null checks cover an initView that threw before assigning unbinder or mPresenter.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.clear();
        }
    }

    @Override
    public void showLoading() {
        // The swipe indicator also serves as the loading indicator for presenter requests.
        swipe.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipe.setRefreshing(false);
    }

    /**
     * Left empty, like goToBookingDeliveryDetail, both displayOrder overloads and
     * showErrorGetOrderOnline. This fragment acts on confirmed-order results, loading state, the
     * empty view and opening an order.
     */
    @Override
    public void onErrorLoadData() {

    }

    @Override
    public void goToBookingDeliveryDetail(String bookingId) {

    }

    /**
     * Opens the confirmed-order detail screen. Only the order ID is passed, under the key
     * "ORDER_ONLINE_DATA", so the activity must read it with that key and the ID's type.
     */
    @Override
    public void goToBookingDeliveryDetailWeb(OrderOnline orderOnline) {
        // chuyển qua màn hình chi tiết của web
        Intent intent = new Intent(getContext(), MobileOrderOnlineDetailActivity.class);
        intent.putExtra("ORDER_ONLINE_DATA", orderOnline.getOrderOnlineID());
        startActivity(intent);
    }

    @Override
    public void displayOrder(List<OrderOnline> lstOrderOnline) {
    }

    @Override
    public void displayOrder(List<BookingDelivery> bookingDeliveryList, boolean isGetOutOfBooking) {
    }

    @Override
    public void displayOrderHasConfirm(List<OrderOnline> orderOnlineList) {
        try {
            // Every result replaces the search source. A null or empty result shows the empty
            // view and clears the earlier list, so a later search cannot match old orders.
            mOrderOnlineList = orderOnlineList;
            if (orderOnlineList != null && !orderOnlineList.isEmpty()) {
                showOrderOnlineList(orderOnlineList);
            } else {
                showEmptyView();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void showErrorGetOrderOnline() {
    }

    /**
     * Shows the empty panel, hides the list and sets both totals to zero. It sets the default
     * empty text, so a caller that wants another message must set it after this call.
     */
    @Override
    public void showEmptyView() {
        try {
            llEmpty.setVisibility(View.VISIBLE);
            rcvData.setVisibility(View.GONE);
            tvEmpty.setText(R.string.label_empty_order_online_list);
            // The count label here comes from a different format resource than in
            // showOrderOnlineList, filled with "0".
            String strTotal = String.format(getString(R.string.qs_order_list_order_serving), "0");
            tvTotalOrder.setText(strTotal);
            tvTotalAmount.setText("0");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void showErrorGetOrderOnlineHasConfirm() {
        try {
            // Order matters: showEmptyView writes the default empty text, and the error text set
            // next replaces it.
            showEmptyView();
            tvEmpty.setText(R.string.message_error_get_order_online);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Filters the cached list in memory. When nothing is cached the call does nothing and the view
     * stays as it is. An empty query restores the full cached list.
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
                    // The phone is read raw and is later compared with the raw input, not with the
                    // accent-stripped, lowercased query.
                    String customerTel = orderOnline.getCustomerTel();

                    // Both the name and the query have their accents removed, so accented and
                    // plain queries match alike.
                    if (customerName.toLowerCase().contains(query)) {
                        listSearch.add(orderOnline);
                    } else {
                        // The phone is checked only when the name does not match, so each order is
                        // added at most once. Example: the input "090" matches the phone
                        // "0901234567" even if the name does not match.
                        if (!TextUtils.isEmpty(customerTel)) {
                            if (customerTel.contains(inputSearch)) {
                                listSearch.add(orderOnline);
                            }
                        }
                    }
                }
                // With no match, the empty panel shows a search-specific text, set after
                // showEmptyView so it replaces the default. The cache is kept, so clearing the
                // query brings the orders back.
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
}
