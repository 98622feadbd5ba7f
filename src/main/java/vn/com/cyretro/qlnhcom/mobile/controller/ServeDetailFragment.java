/*
 * Lists the order details still to be served for one dish and saves serve actions on them. The
 * caller sets the details list, and optionally the tab mode and title, before the view is set up.
 * setupView builds the recycler with an empty adapter, then onViewCreated fills it through
 * reloadData, which a swipe refresh repeats. Tapping serve on a row splits its sub-orders into
 * booking details and order details via OrderServeHelper and saves both. If the order details
 * save, it posts an event, drops the row from the shared list, and goes back once the list is
 * empty.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderServeHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.TabMode;
import vn.com.cyretro.qlnhcom.mobile.adapter.ServeDetailAdaperMobile;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderDetailRerve;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SubOrder;

public class ServeDetailFragment extends BaseFragment {
    /**
     * Holds the caller's list itself, as setOrderDetails stores the reference, so rows removed in
     * saveServedDetail also disappear from the caller's list.
     */
    private List<OrderDetail> orderDetails;
    /**
     * Re-applied to the adapter on every reloadData, so setTabType takes effect on the next
     * reload.
     */
    private TabMode tabType = TabMode.TAB_BY_ITEM;
    private ObservableRecyclerView recyclerView;
    private ServeDetailAdaperMobile serveAdapter;
    private OrderServeHelper serveBusiness;
    private String customTitle;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set up when the field is created, so it can be attached as soon as the back button is found
     * in setupView.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Rebuilds the adapter's list from orderDetails through a temporary copy, re-applies the tab
     * filter and redraws all rows. The refresh indicator is switched off 500 ms later rather than
     * at once.
     */
    private void reloadData() {
        try {
            List<OrderDetail> orderDetailsTemp = new ArrayList<>();
            orderDetailsTemp.addAll(getOrderDetails());
            serveAdapter.getData().clear();
            serveAdapter.getData().addAll(orderDetailsTemp);
            serveAdapter.setFilterByTab(tabType);
            serveAdapter.notifyDataSetChanged();
            if (swipeRefresh != null) {
                swipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void initData(Bundle extras) {

    }

    @Override
    public void setupView(View view) {
        try {

            titleView = view.findViewById(R.id.title_toolbar);
            backButton = view.findViewById(R.id.btnLeft);
            swipeRefresh = view.findViewById(R.id.swipeMain);
            recyclerView = view.findViewById(R.id.recycler);
            serveBusiness = new OrderServeHelper();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            serveAdapter = new ServeDetailAdaperMobile(getActivity());
            // Starts empty; the first real fill comes from reloadData in onViewCreated.
            serveAdapter.setData(new ArrayList<OrderDetail>());
            recyclerView.setAdapter(serveAdapter);
            if (swipeRefresh != null) {
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        reloadData();
                    }
                });
                swipeRefresh.setRefreshing(false);
            }
            backButton.setImageResource(R.drawable.ic_previous);
            backButton.setOnClickListener(backClickListener);
            // Reads the first order detail, so orderDetails must be set and non-empty first. On an
            // empty list the throw is caught and logged, and the click listener and screen
            // tracking below are never set up. A non-empty custom title replaces the item name.
            titleView.setText(orderDetails.get(0).getItemName());
            if (!TextUtils.isEmpty(customTitle)) {
                titleView.setText(customTitle);
            }

            serveAdapter.setClickListener(new ServeDetailAdaperMobile.IClickOrderDetail() {

                @Override
                public void onClickServe(OrderDetail orderDetail, int positionServe) {
                    try {
                        saveServedDetail(orderDetail, positionServe);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // Reports this screen's name to the application helper for the current activity.
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình trả món", "Màn hình trả món");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Does nothing when the row has no sub-order list. Each sub-order is cast to SubOrder and
     * routed by isBooking: booking ones become booking details to save, the rest order details,
     * both built from the parent row, the sub-order's id and quantity. Booking details are saved
     * whatever the order-detail save returns. The event, row removal and reload happen only when
     * saveOrderDetails reports success.
     */
    private void saveServedDetail(OrderDetail orderDetail, int quantity) {
        try {
            if (orderDetail.getListSubOrders() != null) {
                List<OrderDetail> dataSave = new ArrayList<>();
                List<BookingDetail> bookingDetailSave = new ArrayList<>();
                for (int i = 0; i < orderDetail.getListSubOrders().size(); i++) {
                    SubOrder orderSubItem = (SubOrder) orderDetail.getListSubOrders().get(i);
                    String orderDetailId = orderSubItem.getOrderDetailID();
                    if (orderSubItem.isBooking()) {
                        List<BookingDetail> bookings = serveBusiness.getBookingDetailsToServe(orderDetail, orderDetailId, quantity);
                        bookingDetailSave.addAll(bookings);
                    } else {
                        List<OrderDetail> listOrderDetails = serveBusiness.getOrderDetailsToServe(orderDetail, orderDetailId, quantity);
                        dataSave.addAll(listOrderDetails);
                    }
                }
                SQLiteBookingBL.getInstance().saveListBookingDetail(bookingDetailSave);
                boolean isSuccess = SQLiteOrderBL.getInstance().saveOrderDetails(dataSave, true);
                if (isSuccess) {
                    EventBus.getDefault().post(new OnOrderDetailRerve(orderDetail));
                    // Removal uses the list's equals lookup on the shared list. When the last row
                    // goes, back is pressed, and reloadData still runs afterwards on the now-empty
                    // list.
                    getOrderDetails().remove(orderDetail);
                    if (getOrderDetails() == null || getOrderDetails().size() == 0) {
                        getActivity().onBackPressed();
                    }
                    reloadData();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_serve_detail;
    }

    public ServeDetailFragment() {
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setTabType(TabMode typeTab) {
        this.tabType = typeTab;
    }

    /**
     * Read only in setupView, so it must be called before the view is set up to show.
     */
    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after setupView has made the adapter, so the first load fills the list from
        // orderDetails.
        reloadData();
    }
}
