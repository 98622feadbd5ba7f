/*
 * Shows the app bookings waiting for confirmation, together with their count and total amount, and
 * requests pages from the presenter. A fresh load happens when the view is created, on
 * pull-to-refresh and on a list-changed event. Another page is requested when a downward scroll
 * reaches the last row while the previous page was full. The fragment collects every page in one
 * list that it re-renders whole on each result. On view destruction it unbinds, detaches the
 * presenter with clear() and unregisters from the EventBus.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import vn.com.cyretro.qlnhcom.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookingdetail.MobileBookingDeliveryDetailActivity;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.IMobileBookingDeliveryListContract;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryAdapter;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryPresenter;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Danh sách đặt hàng qua ứng dụng đang chờ xác nhận - Mobile: loaded a page at a time (the next
 * page when the end of the list is reached), reloaded on pull-to-refresh and when the list
 * changes elsewhere. A tap opens the booking's detail.
 */
public class MobileBookingDeliveryListFragment extends BaseFragment implements IMobileBookingDeliveryListContract.IView {

    /**
     * Set by ButterKnife when the view is bound and nulled again by unbind() in onDestroyView.
     */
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

    private IMobileBookingDeliveryListContract.IPresenter mPresenter;
    private MobileBookingDeliveryAdapter adapter;
    private Unbinder unbinder;
    /**
     * Rows from every page loaded since the last reload; the presenter sends only the new page,
     * and displayOrder appends it here.
     */
    private final List<BookingDelivery> bookingDeliveries = new ArrayList<>();
    /**
     * Taken from the last displayOrder call, and true only when that page was full.
     */
    private boolean canLoadMore = false;
    /**
     * Set when a scroll asks for the next page; cleared by displayOrder, showEmptyView and
     * onErrorLoadData, so scrolling cannot fire a second request while one is pending.
     */
    private boolean isLoadingMore = false;

    public static MobileBookingDeliveryListFragment newInstance() {
        Bundle args = new Bundle();
        MobileBookingDeliveryListFragment fragment = new MobileBookingDeliveryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_delivery_booking;
    }

    @Override
    protected String getTAG() {
        return MobileBookingDeliveryListFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            // Views are bound before the presenter is created and the first load starts, because
            // the loading callbacks use swipe and the list views.
            unbinder = ButterKnife.bind(this, view);
            mPresenter = new MobileBookingDeliveryPresenter(this);
            adapter = new MobileBookingDeliveryAdapter(this);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            rcvData.setLayoutManager(layoutManager);
            rcvData.setAdapter(adapter);
            rcvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // The next page is asked for once the last row shows.
                    if (dy > 0 && canLoadMore && !isLoadingMore
                            && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                        // The flag is raised before the call so further scroll events during the
                        // request do nothing; the presenter also refuses load-more while it is
                        // busy.
                        isLoadingMore = true;
                        mPresenter.getListBookingDelivery(true);
                    }
                }
            });
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reload();
                }
            });
            // Registered here and unregistered in onDestroyView, so list-changed events reach only
            // a live view.
            EventBus.getDefault().register(this);
            reload();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Empties the collected rows before the new first page arrives, so that page replaces the old
     * list rather than being appended to it. The adapter keeps showing the old rows until
     * displayOrder or showEmptyView runs.
     */
    private void reload() {
        bookingDeliveries.clear();
        canLoadMore = false;
        isLoadingMore = false;
        mPresenter.getListBookingDelivery(false);
    }

    /**
     * Delivered on the main thread, so reload() can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookingDeliveryListChanged(OnEventBookingDeliveryListChanged event) {
        reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Detaches the presenter before the views are gone; a response arriving later then finds
        // no view instead of the unbound null fields.
        if (mPresenter != null) {
            mPresenter.clear();
        }
        EventBus.getDefault().unregister(this);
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
     * Appends the page and then redraws everything from the full list. Example: a first page of 15
     * rows with true, then a page of 6 with false, leaves 21 rows, no further loading, and totals
     * summed over all 21.
     */
    @Override
    public void displayOrder(List<BookingDelivery> bookingDeliveryList, boolean canLoadMore) {
        try {
            this.canLoadMore = canLoadMore;
            isLoadingMore = false;
            if (bookingDeliveryList != null) {
                bookingDeliveries.addAll(bookingDeliveryList);
            }
            if (bookingDeliveries.isEmpty()) {
                showEmptyView();
                return;
            }
            llEmpty.setVisibility(View.GONE);
            rcvData.setVisibility(View.VISIBLE);
            // The adapter gets a copy, so later pages appended here do not change its list until
            // the next setData.
            adapter.setData(new ArrayList<>(bookingDeliveries));
            tvTotalOrder.setText(String.format(getString(R.string.qs_order_list_order_serving), String.valueOf(bookingDeliveries.size())));
            double totalAmount = 0;
            for (BookingDelivery bookingDelivery : bookingDeliveries) {
                totalAmount += bookingDelivery.getTotalAmount();
            }
            tvTotalAmount.setText(MISACommon.formatAmount(totalAmount));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void goToBookingDeliveryDetail(String bookingDeliveryID) {
        try {
            Intent intent = new Intent(getContext(), MobileBookingDeliveryDetailActivity.class);
            intent.putExtra(MobileBookingDeliveryDetailActivity.BOOKING_DELIVERY_ID, bookingDeliveryID);
            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Resets the counters to zero and hides the list. It also clears isLoadingMore, because the
     * presenter calls it in place of displayOrder when a fresh load is empty.
     */
    @Override
    public void showEmptyView() {
        try {
            isLoadingMore = false;
            llEmpty.setVisibility(View.VISIBLE);
            rcvData.setVisibility(View.GONE);
            tvEmpty.setText(R.string.label_empty_order_online_list);
            tvTotalOrder.setText(String.format(getString(R.string.qs_order_list_order_serving), "0"));
            tvTotalAmount.setText("0");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Rows already loaded stay on screen after a failed page; the empty state shows only when
     * nothing was loaded. The error toast shows in both cases.
     */
    @Override
    public void onErrorLoadData() {
        isLoadingMore = false;
        if (bookingDeliveries.isEmpty()) {
            showEmptyView();
        }
        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
    }

    /**
     * Only app bookings are shown here; the web-order callbacks of the view contract do nothing in
     * this fragment.
     */
    @Override
    public void displayOrder(List<OrderOnline> mDatas) {
    }

    @Override
    public void showErrorGetOrderOnline() {
    }

    @Override
    public void displayOrderHasConfirm(List<OrderOnline> mDatas) {
    }

    @Override
    public void goToBookingDeliveryDetailWeb(OrderOnline obj) {
    }

    @Override
    public void showErrorGetOrderOnlineHasConfirm() {
    }
}
