/*
 * Shows the orders of one restaurant table as a list in a dialog, and expects a diagram fragment
 * as its parent. newInstance packs the table, its area ID and the orders into JSON arguments.
 * onCreate unpacks and sorts them, and onActivityCreated builds the adapter and the list through
 * updateView. Adapter callbacks and EventBus reload events then either drop a single order or
 * reload the area's orders from local storage, filter them to this table and sort them again. The
 * dialog closes itself when an order is opened, a new order is started, or too few orders remain.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.AreaParentAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewOrderByMapObjectDynamicAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.TableDialogType;
import vn.com.cyretro.qlnhcom.enums.TableStatusType;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnhcom.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.event.OnReloadOrderDiagramListDialog;
import vn.com.cyretro.qlnhcom.object.service.ServiceOutputData;
import androidx.fragment.app.FragmentManager;

/**
 * Implements IHandleLoadingCallback so the order adapter, which receives this as its loading
 * callback, can show and hide the shared progress dialog.
 */
public class ServingDialog extends BaseDialogFragment implements View.OnClickListener, IHandleLoadingCallback {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String LIST_ORDER = "LIST_ORDER";
    private static final String TABLE_NAME = "TABLE_NAME";
    private static final String MAP_OBJECT = "MAP_OBJECT";
    private static final String AREA_OBJECT = "AREA_OBJECT";
    /**
     * Set in onCreate only when the parent fragment is a DiagramFragment; opening orders and
     * reloading the diagram go through it.
     */
    private DiagramFragment diagramFragment;
    /**
     * Orders for this table in display order; removeOrderFromList removes by index from this list
     * and from the adapter's data together.
     */
    private List<Order> orders;
    private String tableName;
    private MapObject mapObject;
    /**
     * Carries only the table's area ID; when present, reload events refresh the orders of that
     * area.
     */
    private Area area;
    private RecycleViewOrderByMapObjectDynamicAdapter orderAdapter;
    private View addOrderButton;
    private LinearLayout rootLayout;
    private TextView titleText;
    private RecyclerView orderRecyclerView;
    private ProgressDialog loadingDialog;
    private View rootView;
    private int dialogWidth;

    public ServingDialog() {
    }

    /**
     * Hàm khởi tạo instance
     */
    public static ServingDialog newInstance(List<Order> orders, String tableName, MapObject mapObject) {
        // The table and the orders travel as JSON strings in the arguments bundle, so they are
        // restored with the fragment; a null table or null list leaves its key out, and onCreate
        // then leaves the matching field unset.
        ServingDialog fragment = new ServingDialog();
        Bundle args = new Bundle();
        if (mapObject != null) {
            Gson gson = GsonHelper.getGson();
            String mapObjectStr = gson.toJson(mapObject);
            args.putString(MAP_OBJECT, mapObjectStr);
            // The table's area, so that merge and split events reload the orders of the area.
            Area area = new Area();
            area.setAreaID(mapObject.getAreaID());
            args.putString(AREA_OBJECT, gson.toJson(area));
        }
        if (orders != null) {
            Gson gson = GsonHelper.getGson();
            String ordersStr = gson.toJson(orders);
            args.putString(LIST_ORDER, ordersStr);
        }
        args.putString(TABLE_NAME, tableName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removes the first order that matches the given one and closes the dialog once a single order
     * is left. Booking orders match on booking ID: a missing booking ID on either side is first
     * filled with that order's own order ID, which changes those objects. Other orders match on
     * order ID only.
     */
    private void removeOrderFromList(Order order) {
        // Does nothing before updateView has built the adapter or when there are no orders.
        if (orderAdapter == null) return;
        if (orders == null || orders.size() <= 0) return;
        // Xóa đơn hàng đã chuyển khỏi danh sách
        for (int i = 0; i < orders.size(); i++) {
            // Nếu là đặt bàn: remove theo bookingID. Nếu không phải: remove theo orderID
            if (order.getEOrderType() == OrderType.BOOKING) {
                if (MISACommon.isNullOrEmpty(order.getBookingID())) order.setBookingID(order.getOrderID());
                if (MISACommon.isNullOrEmpty(orders.get(i).getBookingID())) {
                    orders.get(i).setBookingID(orders.get(i).getOrderID());
                }
                // Removing at the same index i from orders and from the adapter's data relies on
                // both holding the same orders in the same sequence, as updateView, setOrders and
                // loadOrdersForArea fill them.
                if (TextUtils.equals(order.getBookingID(), orders.get(i).getBookingID())) {
                    orders.remove(i);
                    orderAdapter.getData().remove(i);
                    orderAdapter.notifyItemRemoved(i);
                    // Đóng dialog khi chỉ còn một đơn hàng
                    if (orders.size() == 1) {
                        this.dismiss();
                    }
                    // Only the first match is removed; continuing after remove(i) would skip the
                    // element that moved into index i.
                    break;
                }
            } else if (TextUtils.equals(order.getOrderID(), orders.get(i).getOrderID())) {
                orders.remove(i);
                orderAdapter.getData().remove(i);
                orderAdapter.notifyItemRemoved(i);
                // Đóng dialog khi chỉ còn một đơn hàng
                if (orders.size() == 1) {
                    this.dismiss();
                }
                break;
            }
        }
    }

    /**
     * Sắp xếp orders theo thứ tự ưu tiên
     *
     * @param orders Danh sách order cần sắp xếp
     */
    private void sortOrdersByPriority(List<Order> orders) {
        // A null list is left alone, so callers can pass orders straight from parsed arguments.
        if (orders == null) return;

        // Priorities are written onto the orders themselves; any status other than serving,
        // add-more or request-payment keeps the priority the order already had.
        try {
            // Gán priority cho từng order
            for (Order order : orders) {
                if (order.getEOrderType() == OrderType.BOOKING) {
                    // Ưu tiên 2: Đặt bàn
                    order.setPriority(2);
                } else {
                    switch (order.getEOrderStatus()) {
                        case SERVING:
                        case ADD_MORE:
                            // Ưu tiên 1: Đang phục vụ
                            order.setPriority(1);
                            break;
                        case REQUEST_PAYMENT:
                            // Ưu tiên 0: Gọi thanh toán
                            order.setPriority(0);
                            break;
                    }
                }
            }

            // Sắp xếp theo priority tăng dần, cùng priority thì sắp xếp theo orderDate tăng dần
            Collections.sort(orders, new Comparator<Order>() {
                // Lower priority comes first, so request-payment (0) precedes serving (1), which
                // precedes booking (2); an earlier booking still follows a later serving order.
                // Equal priorities go by order time, earliest first.
                @Override
                public int compare(Order o1, Order o2) {
                    // So sánh priority trước
                    if (o1.getPriority() > o2.getPriority()) {
                        return 1;
                    } else if (o1.getPriority() == o2.getPriority()) {
                        // Cùng priority thì so sánh orderDate
                        try {
                            // A missing order date throws here, and the pair is then reported as
                            // -1 instead of stopping the sort.
                            return Double.compare(o1.getOrderDate().getTime(), o2.getOrderDate().getTime());
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                }
            });
        } catch (Exception ex) {
            // Any failure is logged rather than thrown, so callers always go on to show the list.
            MISACommon.logException(ex);
        }
    }

    /**
     * Hàm update view
     */
    private void updateView() {
        // set tên bàn
        titleText.setText(String.format("%s %s%s", getString(R.string.common_label_table_prefix), MISACommon.getEmptyString2(), mapObject.getTableNameShowed()));
        // khởi tạo orderAdapter
        if (diagramFragment != null) {
            // When the diagram sits inside a MapFragment, the adapter also gets that map fragment;
            // otherwise it gets null in its place.
            if (diagramFragment.getParentFragment() instanceof MapFragment) {
                MapFragment mapFragment = (MapFragment) diagramFragment.getParentFragment();
                orderAdapter = new RecycleViewOrderByMapObjectDynamicAdapter(getActivity(), diagramFragment, mapFragment, this);
            } else orderAdapter = new RecycleViewOrderByMapObjectDynamicAdapter(getActivity(), diagramFragment, null, this);
        }
        // The adapter exists only if onCreate found a DiagramFragment parent; updateView also
        // needs mapObject from the arguments.
        orderAdapter.setLoadingCallback(this);
        // Receives the list that onCreate already sorted.
        orderAdapter.addAll(orders);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Popup visibility changes need no handling in this dialog.
        orderAdapter.setMenuPopupListener(new IOrderButtonMenuPopup() {

            @Override
            public void onPopupViewChange(boolean isShow) {
            }
        });

        orderAdapter.setOrderItemMapListener(new RecycleViewOrderByMapObjectDynamicAdapter.IOrderItemMapListener() {
            @Override
            public void onOrderItemClicker(View view, Order order) {
                // A booking is opened with its booking ID set to its order ID, the same
                // substitution removeOrderFromList makes, and then the dialog closes.
                try {
                    if (order.getEOrderType() == OrderType.BOOKING) order.setBookingID(order.getOrderID());
                    diagramFragment.openTableOrderWithOrder(order, null);
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onButtonOrderCardClicker(Order object) {
                try {
                    // The card button only closes this dialog.
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onOrderPaidEqually() {
                try {
                    // The split-payment dialog is shown through the parent fragment's child
                    // fragment manager rather than this dialog's own.
                    DialogUtils.showSplitPaidDialog(requireContext(), getParentFragment().getChildFragmentManager());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onReloadOrderList(Order order, TableDialogType type) {
                try {
                    // Payment requests also reload the whole diagram before the list is rebuilt.
                    if (type == TableDialogType.REQUEST_PAYMENT || type == TableDialogType.REQUEST_PAYMENT_NOTE) {
                        diagramFragment.reload();
                    }
                    // When the diagram has a selected area, the list is rebuilt from that area's
                    // orders, and the return skips the height change below.
                    AreaParentAdapter adapter = diagramFragment.getAreaAdapter();
                    if (adapter != null) {
                        Area area = adapter.getItem(adapter.getSelectedPosition());
                        if (area != null) {
                            loadOrdersForArea(area);
                            return;
                        }
                    }
                    // Without a selected area, the adapter redraws its current data and the list
                    // height is recalculated for the new count.
                    orderAdapter.notifyDataSetChanged();
                    // More than three orders keep the fixed 345dp height set in updateView; fewer
                    // orders use wrap content.
                    if (orderAdapter.getItemCount() > 3) {

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MISACommon.dpToPx(345));
                        orderRecyclerView.setLayoutParams(params);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        orderRecyclerView.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        // Only the tall case is set on first build; with three or fewer orders the list keeps the
        // height from the layout file.
        if (orderAdapter.getItemCount() > 3) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MISACommon.dpToPx(345));
            orderRecyclerView.setLayoutParams(params);
        }
        // A very large cache keeps row views that scroll off screen instead of handing them back
        // for rebinding.
        orderRecyclerView.setItemViewCacheSize(1024 * 1024);
        orderRecyclerView.setAdapter(orderAdapter);
        // The add-order button shows for booked tables, and for other tables only when merging
        // tables is enabled in the options.
        if (mapObject.getEStatus() == TableStatusType.BOOKING) {
            addOrderButton.setVisibility(View.VISIBLE);
        } else {
            if (MISACommon.dbOptionValues.isOptionAllowMergeTable()) {
                addOrderButton.setVisibility(View.VISIBLE);
            } else addOrderButton.setVisibility(View.GONE);
        }
    }

    public List<Order> getOrders() {
        return orders;
    }


    public MapObject getMapObject() {
        return mapObject;
    }

    public RecycleViewOrderByMapObjectDynamicAdapter getAdapter() {
        return orderAdapter;
    }

    /**
     * Hàm load orders cho một khu vực cụ thể
     * @param area Khu vực cần load orders
     */
    public void loadOrdersForArea(Area area) {
        // Reads the area's data from local storage. Orders are then filtered to this table and
        // sorted, and they replace the adapter's contents.
        try {
            // Load orders theo area
            ServiceOutputData outputData = SQLiteAreaBL.getInstance().getServiceOutputDataByIDForTablet(area.getAreaID());
            if (outputData.getListOrder() != null) {
                // If the area has no order list, the current orders are filtered again instead.
                orders = outputData.getListOrder();
            }

            // Filter orders theo bàn
            List<Order> filteredOrders = OrderConverter.filterOrdersByTable(mapObject, orders);

            // Sắp xếp orders theo thứ tự ưu tiên
            sortOrdersByPriority(filteredOrders);
            // orders points to the filtered list, so later removals by index use the same list
            // that the adapter shows.
            orders = filteredOrders;

            // Update adapter với dữ liệu mới
            orderAdapter.clear();
            orderAdapter.addAll(filteredOrders);
            orderAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getDialogWidth() {
        TypedValue tv = new TypedValue();
        getActivity().getResources().getValue(R.dimen.width_dialog_serving, tv, true);
        // The width is the dimension resource read as a float, scaled by AppConfig.counter and
        // truncated; for example 0.5 with a counter of 1000 gives 500.
        dialogWidth = (int) (tv.getFloat() * AppConfig.counter);
        return dialogWidth;
    }

    @Override
    public String getTAG() {
        return ServingDialog.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_serving;
    }

    @Override
    public void hideLoadingDialog() {
        // Does nothing if the progress dialog was never created.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void initView(View rootView) {
        // Keeps the root view and wires the click handlers; the list content comes from
        // updateView.
        this.rootView = rootView;
        titleText = rootView.findViewById(R.id.tv_dialog_title);
        // title in đậm
        titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);
        // ẩn nút bấm đóng dialog
        rootView.findViewById(R.id.btn_title_dialog_close).setVisibility(View.GONE);

        // The bottom close text is the only close control, because the title's close button is
        // hidden above.
        rootView.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addOrderButton = rootView.findViewById(R.id.popup_serving_tvAddOrder);
        orderRecyclerView = rootView.findViewById(R.id.recyclerViewOrder);

        addOrderButton.setOnClickListener(this);
        rootLayout = rootView.findViewById(R.id.popup_serving_root_layout);
        // Clicks on the root layout reach onClick too, but no branch handles its ID.
        rootLayout.setOnClickListener(this);
    }

    public void setOrders(List<Order> orders) {
        try {
            // Sorts the given list in place and keeps that same list as orders. Before the adapter
            // exists, the error is logged and nothing is shown.
            this.orders = orders;
            // Sắp xếp orders theo thứ tự ưu tiên
            sortOrdersByPriority(this.orders);
            orderAdapter.clear();
            orderAdapter.addAll(orders);
            orderAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate, so orders and mapObject are already parsed when the list is built.
        updateView();
    }

    @Override
    public void onClick(View v) {
        // Only the add-order button is handled here.
        if (v.getId() == R.id.popup_serving_tvAddOrder) {
            try {
                Bundle bundle = new Bundle();
                // Logs an analytics event with an empty bundle, then opens a new order on this
                // table and closes the dialog.
                MyApplication.getInstance().getAppHelper().logEvent("ListOrder_AddOrder", bundle);
                diagramFragment.openTableOrder(mapObject);
                dismiss();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    public interface OnClickDialogListener {
        void clickButtonPositive(ServingDialog ccDialog);

        void clickButtonNegative(ServingDialog ccDialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so reload events arrive for the whole
        // life of the fragment; onEvent ignores them while the dialog is hidden.
        try {
            // đăng ký nhận sự kiện
            EventBus.getDefault().register(this);
            // With any other parent, diagramFragment stays null and updateView creates no adapter.
            if (getParentFragment() instanceof DiagramFragment) {
                diagramFragment = (DiagramFragment) getParentFragment();
            }


            Bundle bundle = getArguments();
            if (bundle != null) {
                Gson gson = GsonHelper.getGson();
                String ordersStr = bundle.getString(LIST_ORDER);
                // Lấy danh sách đơn hàng
                if (!TextUtils.isEmpty(ordersStr)) {
                    // The anonymous TypeToken keeps the List<Order> element type, so Gson builds
                    // Order objects rather than maps.
                    final Type type = new TypeToken<List<Order>>() {
                    }.getType();
                    orders = gson.fromJson(ordersStr, type);
                }
                // Sắp xếp orders theo thứ tự ưu tiên
                sortOrdersByPriority(orders);
                // Lấy thông tin bàn
                String mapObjectString = bundle.getString(MAP_OBJECT);
                if (!TextUtils.isEmpty(mapObjectString)) {
                    mapObject = gson.fromJson(mapObjectString, MapObject.class);
                }
                // Lấy thông tin khu vực (nếu có)
                String areaObjectString = bundle.getString(AREA_OBJECT);
                // newInstance writes AREA_OBJECT from the table's area; without a table, area
                // stays null and area-based reloads are skipped.
                if (!TextUtils.isEmpty(areaObjectString)) {
                    area = gson.fromJson(areaObjectString, Area.class);
                }
                // lấy tên bàn
                tableName = bundle.getString(TABLE_NAME);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        // hủy đăng ký sự kiện
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sự kiện reload list orders từ dialog ChangeTable hoặc dialog MergeTable
     */
    @Subscribe
    public void onEvent(OnReloadOrderDiagramListDialog event) {
        // Events are ignored while the dialog is not visible or when they carry no order.
        try {
            if (!isVisible() || event == null || event.getOrder() == null) return;
            // A move drops only that order. A merge closes the dialog when no orders are listed,
            // and otherwise reloads the area. Split and all other event types reload the area.
            // Without an area, nothing changes.
            if (event.getType() == TableDialogType.MOVE_TABLE_DIALOG) {
                removeOrderFromList(event.getOrder());
            } else if (event.getType() == TableDialogType.MERGE_TABLE_DIALOG) {
                // Reload orders for current area after table merge
                if (orders.size() == 0) this.dismiss();
                else {
                    // Reload orders if area is available
                    if (area != null) {
                        loadOrdersForArea(area);
                    }
                }
            } else if (event.getType() == TableDialogType.SPLIT_ORDER) {
                // Reload orders after split order
                if (area != null) {
                    loadOrdersForArea(area);
                }
            } else {
                if (area != null) {
                    loadOrdersForArea(area);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back presses and taps outside close the dialog; if no Dialog was created, the fragment
        // dismisses itself at once.
        setCancelable(true);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        } else {
            dismiss();
        }
    }

    @Override
    public void show(FragmentManager fm) {
        try {
            super.show(fm);
            // Runs the pending add right away, so the dialog is attached when show returns; a
            // failure is logged instead of thrown.
            fm.executePendingTransactions();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void showLoadingDialog() {
        try {
            // Created once and reused; back presses and taps outside cannot cancel it, so only
            // hideLoadingDialog closes it.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
