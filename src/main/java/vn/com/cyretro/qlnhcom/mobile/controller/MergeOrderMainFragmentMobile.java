/*
 * A screen for merging other orders into the current order. It shows a tab of every order plus,
 * when the floor-plan option is on, one tab per top-level area; each tab page is a
 * MergeOrderAreaFragmentMobile. Callers must set the order, its table references and the callback
 * before the view is built, because initView and onViewCreated read them at once. Table changes
 * for selected orders arrive through updateSelectedOrder, and the selected orders are read from
 * orderWrappers when OK is pressed. A merge passes through validation, an optional area price
 * check, optional manager approval, and then either a server round trip or a local SQLite merge.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import base.MapPagerAdapter;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.CheckDifferentByAreaResult;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.TableOperation;
import vn.com.cyretro.qlnhcom.enums.PriceConflictType;
import vn.com.cyretro.qlnhcom.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.BookingTextHelper;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.mobile.view.ViewLoading;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.NotifyWhenMergeOrder;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Gom bàn
 */

public class MergeOrderMainFragmentMobile extends BaseFragment {
    private ViewPager viewPager;
    private TextView titleView;
    private MapPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Selected orders to merge, read by mergeSelectedOrders. This class never adds to it; it is
     * handed out through getOrderWrappers.
     */
    private List<OrderWrapper> orderWrappers = new ArrayList<>();
    /**
     * The target order. It must be set through setOrder before initView runs, since initView
     * dereferences it straight away. buildTableText and onTablesSelected also rewrite its area and
     * table fields.
     */
    Order order;
    private TextView tableListView;
    /**
     * Tables of the target order. They are sent to the local merge and the manager request, and
     * are updated by updateSelectedOrder when the keep-one-table option is off. onTablesSelected
     * replaces the whole list.
     */
    List<DinningTableReference> tableReferences;
    /**
     * A separate ArrayList seeded from tableReferences in onViewCreated. It is edited by
     * updateSelectedOrder and used for the area price check only when the keep-one-table option is
     * on.
     */
    private List<DinningTableReference> mergeTableReferences;
    private ViewLoading loadingView;

    /**
     * The table name shown before any edit. The cancel button writes it back, because building the
     * table text overwrites the order's table info.
     */
    private String savedTableName;

    /**
     * In this class, onSuccess is called only after a successful local merge; onFaild is never
     * called here.
     */
    ICallback callback;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Debounces the back arrow so a double tap cannot pop two screens.
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            getActivity().onBackPressed();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.mobile_fragment_map_main;
    }

    @Override
    public void initView(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.viewpagerMap);
        titleView = (TextView) v.findViewById(R.id.title_toolbar);
        loadingView = v.findViewById(R.id.viewLoading);
        TextView orderTitleView = (TextView) v.findViewById(R.id.title_toolbar2);
        ImageView btnSetting = (ImageView) v.findViewById(R.id.ivSetting);
        btnSetting.setVisibility(View.GONE);
        pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
        // Keeps up to ten pages on each side alive, so swiping between area tabs does not recreate
        // their fragments.
        viewPager.setOffscreenPageLimit(10);



        View btnOk = v.findViewById(R.id.btnOk);
        View btnCancel = v.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables OK briefly so a double tap cannot start two merges.
                MISACommon.disableViewTemporarily(v);
                mergeSelectedOrders();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page reloads its data, so a tab reflects merges or table
                // changes made while the user was on another tab.
                reloadCurrentTab();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
                // Undoes table name changes made by buildTableText or onTablesSelected before
                // leaving without merging.
                order.setTableName(savedTableName);
                getActivity().onBackPressed();
            }
        });




        ImageView backIv = (ImageView) v.findViewById(R.id.btnLeft);
        backIv.setOnClickListener(backClickListener);
        backIv.setImageResource(R.drawable.ic_previous);

        View btnRight = v.findViewById(R.id.layoutBottom);
        btnRight.setVisibility(View.VISIBLE);
        orderTitleView.setVisibility(View.VISIBLE);
        orderTitleView.setText(BookingTextHelper.getOrderTitle(order));


        // Captured before setupTabs and updateTableText can rewrite the order's table info.
        savedTableName = order.getTableNameShowed();
        titleView.setText(getString(R.string.merge_order_label_title));
        tabLayout = (TabLayout) v.findViewById(R.id.tabLayoutMap);
        setupTabs();
        btnSetting.setImageResource(R.drawable.ic_action_search_while);
        tableListView = (TextView) v.findViewById(R.id.tvTableList);

        // Choosing tables from a floor map is only offered when the floor-plan tab is enabled;
        // otherwise the option row is hidden.
        if (MobileTabMainActivity.isFloorPlanTabEnabled()) {
            v.findViewById(R.id.lnOptionMerge).setVisibility(View.VISIBLE);
            v.findViewById(R.id.tvSelectMap).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
                    showTableSelectionMap(order);
                }
            });
        } else {
            v.findViewById(R.id.lnOptionMerge).setVisibility(View.GONE);
        }
        try {
            // The child fragment is looked up by tag first, so a recreated view does not stack a
            // second no-connection banner. commitAllowingStateLoss avoids an exception if the
            // state has already been saved.
            NoConnectToServerFragment noConnectToServerFragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
            if (noConnectToServerFragment == null) {
                getChildFragmentManager().beginTransaction().add(R.id.frmNoConnection, new NoConnectToServerFragment(), NoConnectToServerFragment.class.getSimpleName()).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The loading view's retry button rebuilds the area tabs from the database.
        loadingView.setOnClickBtnTry(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
                loadAreas();
            }
        });
        // A new list is made so that adding to or removing from mergeTableReferences leaves the
        // tableReferences list unchanged. The elements themselves are shared.
        mergeTableReferences = new ArrayList<>();
        if (tableReferences != null && !tableReferences.isEmpty()) {
            mergeTableReferences.addAll(tableReferences);
        }
        // The tabs must exist before the table text is shown; updateTableText needs tableListView,
        // which initView has already bound.
        loadAreas();
        updateTableText();
    }

    private void setupTabs() {
        // Fill gravity together with scrollable mode lets many area tabs scroll instead of being
        // squeezed.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void loadAreas() {
        try {
            // On failure the stack trace is printed and the existing tabs stay as they are; the
            // retry button calls this again.
            setupAreaTabs(SQLiteAreaBL.getInstance().getAllAreaMobile());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Xác nhận thay đổi giá khi gom bàn qua khu vực khác
     *
     * @param areaID
     * @param orders
     */
    private void confirmPriceChange(String areaID, List<Order> orders) {
        // Shown when the destination area changes prices. If hasSAInvoice holds, the user must
        // confirm editing an invoiced order, and the merge then goes through
        // mergeOrdersWithAreaId. Otherwise manager approval may be asked before mergeInArea. Both
        // paths merge with isMoveOrder true. Choosing negative does nothing, so the merge is
        // dropped.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.message_confirm_change_price_when_move_to_other_area), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int index) {
                try {
                    if (hasSAInvoice()) {
                        confirmEditOrder(order, areaID, orders);
                        return;
                    }
                    requestManagerConfirm(orders, () -> mergeInArea(orders, areaID));

                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int index) {

            }
        });
        dialog.show(getChildFragmentManager());

    }

    /**
     * Hỏi xác nhận sửa order đã có hóa đơn
     *
     * @param order  order hiện tại
     * @param areaID Khu vực
     * @param orders Danh sách Order được gom
     */
    private void confirmEditOrder(Order order, String areaID, List<Order> orders) {
        // The dialog targets the current order, not the merged ones, because that order carries
        // the invoice. EDIT_ORDER mode makes it an edit confirmation, and its confirm listener
        // starts the move-merge into areaID.
        ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                getContext().getString(R.string.confirm_edit_order_draff_bill),
                getContext().getString(R.string.confirm_edit_order_login_draff_bill)

        );
        confirmCancelOrderDialog.setMode(ConfirmCancelOrderDialog.CancelDialogState.EDIT_ORDER);
        confirmCancelOrderDialog.setConfirmListener(() -> mergeOrdersWithAreaId(orders, areaID));

        confirmCancelOrderDialog.show(getChildFragmentManager());
    }

    private void showNotSelectTableDialog() {
        // Tells the user that orders from several areas cannot be merged. Both listener callbacks
        // are empty, so closing the dialog just returns to the screen.
        MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.notice_not_select_table_different_area), false);
        dialog.setOKListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {
            }

            @Override
            public void onClose() {
            }
        });
        dialog.show(getChildFragmentManager(), "MessageDialog");
    }

    /**
     * Hiện dialog hỏi thử lại khi mất kết nối tới máy chủ
     *
     * @return: void
     */
    final void showRetryDialog(OnClickDialogListener listener) {
        try {
            // The caller's listener decides the outcome: mergeOrders passes one that retries or
            // leaves the screen. The dialog uses the parent fragment manager, and any exception is
            // only logged.
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), listener);
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Gom bàn
     *
     * @param orders
     * @param areaId
     * @param isMoveOrder
     * @return: void
     */
    final void mergeOrders(List<Order> orders, String areaId, boolean isMoveOrder) {
        try {
            // A null or empty areaId, as sent by mergeOrdersDirect, is replaced by a fixed GUID
            // constant, so both paths below receive a non-empty ID.
            if (MISACommon.isNullOrEmpty(areaId)) {
                areaId = "00000000-0000-0000-0000-000000000000";
            }
            // This permission chooses the server path, which fetches the latest order data first,
            // over the local SQLite merge below.
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                if (MISACommon.isNetworkConnected(getActivity())) {
                    // A modal, non-cancellable spinner blocks input while the server call runs.
                    // Nothing here dismisses it, so it is handed to MergeOrderLatestCallback.
                    ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    List<String> listOrderID = new ArrayList<>();
                    for (Order order : orders) {
                        listOrderID.add(order.getOrderID());
                    }
                    // The IDs of the merged orders and of the target order are sent. The
                    // normalized areaId is passed twice, along with isMoveOrder and the progress
                    // dialog.
                    SaveOrderDataBussines.getInstance().getOrderLatestForMergeOrder(order.getOrderID(), listOrderID, new MergeOrderLatestCallback(MergeOrderMainFragmentMobile.this, orders, areaId, isMoveOrder, progressDialog, areaId));
                } else { //khong co ket noi mang
                    // A copy is made because areaId is reassigned above and cannot be captured by
                    // the listener. Retry calls this method again with the same arguments; cancel
                    // leaves the screen.
                    String finalAreaId = areaId;
                    showRetryDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int index) {
                            try {
                                mergeOrders(orders, finalAreaId, isMoveOrder);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int index) {
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }
            } else {
                // The local merge uses tableReferences even when the keep-one-table option is on.
                // Result codes without a case below are ignored silently.
                NotifyWhenMergeOrder notifyMergeOrder = SQLiteOrderBL.getInstance().mergeOderMobile(order, orders, tableReferences, areaId, isMoveOrder);
                switch (notifyMergeOrder.getNotifyMergeOrder()) {
                    case NOT_SUCCESS: {//Không thành công
                        new ToastMessageDialog(getActivity(), getString(R.string.merge_order_msg_fail)).show();
                    }
                    break;
                    case SUCCESS: {//thành công
                        // On success the merge is audited, the order list is refreshed if
                        // OrderMainFragment is alive, the callback is told, and the screen closes.
                        AuditingLogBuilder.logOrderMerge(orders, order);
                        if (OrderMainFragment.instance != null)
                            OrderMainFragment.instance.refreshOrderList();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        new ToastMessageDialog(getActivity(), getString(R.string.merge_order_msg_success)).show();
                        getActivity().onBackPressed();
                    }
                    break;
                    case SAME_INVENTORY_ITEM: {//Có mặt hàng trùng
                        // The result's name, which is the conflicting item, is put into the
                        // message.
                        new ToastMessageDialog(getActivity(), String.format(getString(R.string.merge_order_msg_not_allow_merge_order), notifyMergeOrder.getName())).show();
                    }
                    break;

                    case APPLY_DIFFERENT_TIME_SLOT: {//Hai đơn ap dụng KM theo giờ không cùng khung T/gian
                        new ToastMessageDialog(getActivity(), getString(R.string.merge_order_msg_different_time_slot)).show();
                    }
                    break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Callback khi chọn bàn để gom
     *
     * @param tableReferences
     */
    private void onTablesSelected(List<DinningTableReference> tableReferences) {
        // The first table decides the order's area. The given list itself, not a copy, replaces
        // tableReferences, and mergeTableReferences is not touched. Null or empty input clears the
        // area, table name and description. On an exception only the area and name are cleared,
        // and the text is not refreshed.
        try {
            if (tableReferences != null && tableReferences.size() > 0) {
                DinningTableReference tableRef = tableReferences.get(0);
                order.setAreaID(tableRef.getAreaID());

                this.tableReferences = tableReferences;
                CommonHelper.setOrderTableInfo(tableReferences, order);
            } else {
                order.setAreaID(null);
                order.setTableName(null);
                order.setTableDescription(null);
            }
            updateTableText();
        } catch (Exception e) {
            order.setAreaID(null);
            order.setTableName(null);
        }
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    /**
     * Must be called before onViewCreated, or mergeTableReferences starts empty and the default
     * area tab cannot be found.
     */
    public void setTableReferences(List<DinningTableReference> tableReferences) {
        this.tableReferences = tableReferences;
    }

    public List<OrderWrapper> getOrderWrappers() {
        return orderWrappers;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Cập nhật hiển thị danh sách table đã chọn để gom bàn
     */
    public void updateTableText() {
        // Always shows tableReferences, whichever list updateSelectedOrder changed.
        tableListView.setText(buildTableText(tableReferences));
    }

    /**
     * Build nội dung text bàn đã chọn để gom bàn
     *
     * @param tableRefs
     * @return
     */
    private String buildTableText(List<DinningTableReference> tableRefs) {
        // The parameter is de-duplicated, but the emptiness check reads the field, so an empty
        // field yields "" even if the argument had tables. When text is built, the order's table
        // info is rewritten first as a side effect, and the text is then read back from the order.
        tableRefs = filterUniqueTables(tableRefs);
        if (tableReferences != null && tableReferences.size() > 0) {
            CommonHelper.setOrderTableInfo(tableRefs, order);
            return BookingTextHelper.getTableText(order);
        }

        return "";
    }

    /**
     * Hiển thị sơ đồ chỉ cho chọn bàn để gom bàn
     *
     * @param order
     */
    public void showTableSelectionMap(Order order) {
        try {
            // Throws ClassCastException if the host activity does not implement
            // IPutContentToFragment; that exception is caught and logged.
            IPutContentToFragment iPutContentToFragment = (IPutContentToFragment) getActivity();

            SelectTableMainFragment selectTableMainFragment = new SelectTableMainFragment();

            selectTableMainFragment.setTableAction(TableOperation.SHOW_TABLE);
            selectTableMainFragment.setOrder(order);
            selectTableMainFragment.setSelectedTables(tableReferences);
            // A map tap only toggles the object's check flag. Confirming the choice passes the
            // chosen tables to onTablesSelected, and the split flag is ignored.
            selectTableMainFragment.setMapClickListener(new IMapOnClick() {
                @Override
                public void onClickMap(MapObjectWrapper wrapper, int position) {
                    if (wrapper.isCheck()) {
                        wrapper.setCheck(false);
                    } else
                        wrapper.setCheck(true);
                }

                @Override
                public void onClickChoisedMap(boolean isSplit, List<DinningTableReference> tableObjects) {
                    onTablesSelected(tableObjects);
                }
            });

            iPutContentToFragment.putContentToFragment(selectTableMainFragment);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * update lại order đã chọn
     *
     * @param orderWrapper
     * @param isAdd
     */
    public void updateSelectedOrder(OrderWrapper orderWrapper, boolean isAdd) {
        // A null wrapper is ignored. Any exception, such as removing from a null list, is logged
        // and the text is left as it was.
        if(orderWrapper == null) {
            return;
        }

        try {
            // The tables come from the database, not from the wrapper, so they reflect the order's
            // stored tables.
            List<DinningTableReference> wrapperTableRefs = SQLiteOrderBL.getInstance()
                    .getDinningTableReferenceByOrderID(orderWrapper.getOrder().getOrderID());

            // With keep-one-table on, the selected order's tables feed the merge table list used
            // by the area price check. Otherwise they are added to the target's own tables, as the
            // tables it will move to.
            if (MISACommon.dbOptionValues.isKeepOneTableAfterMerge()) {
                //Cập nhật danh sách bàn để gom
                if (isAdd) {
                    if (mergeTableReferences != null) {
                        // Appending can add the same table twice; filterUniqueTables hides such
                        // repeats when the text is built. If the list was null, the fetched list
                        // itself is adopted.
                        mergeTableReferences.addAll(wrapperTableRefs);
                    } else {
                        mergeTableReferences = wrapperTableRefs;
                    }
                } else {
                    removeTableReferences(mergeTableReferences, wrapperTableRefs);
                }
            } else {
                //Cập nhật danh sách bàn cần chuyển
                if (isAdd) {
                    if (tableReferences != null) {
                        tableReferences.addAll(wrapperTableRefs);
                    } else {
                        this.tableReferences = wrapperTableRefs;
                    }
                } else {
                    removeTableReferences(tableReferences, wrapperTableRefs);
                }
            }

            updateTableText();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hàm này loại bỏ các bàn trùng lặp
     */
    public List<DinningTableReference> filterUniqueTables(List<DinningTableReference> allTableRefs) {
        // Later entries that share a MapObjectID with an earlier entry are collected as
        // duplicates, and the first one is kept. Example: for [A(m1), B(m1), C(m2)], i=0 finds B,
        // so the duplicates are [B] and the result is [A, C] in the original order. Null or empty
        // input returns a new empty list; a single entry is returned alone.
        List<DinningTableReference> duplicateTableRefs = new ArrayList<>();
        List<DinningTableReference> uniqueTableRefs = new ArrayList<>();

        if (allTableRefs == null || allTableRefs.size() < 1) {
            return uniqueTableRefs;
        }

        for (int i = 0; i < allTableRefs.size() - 1; i++) {
            DinningTableReference current = allTableRefs.get(i);

            for (int j = i + 1; j < allTableRefs.size(); j++) {
                DinningTableReference another = allTableRefs.get(j);

                if (isSameMapObject(current, another)) {
                    // Duplicates are de-duplicated by reference ID. A second object with an ID
                    // already in the list is not added, so the identity test below keeps it in the
                    // result.
                    addReferenceIfAbsent(duplicateTableRefs, another);
                }
            }
        }

        for (DinningTableReference tableRef : allTableRefs) {
            boolean isDuplicated = false;

            for (DinningTableReference dupTable : duplicateTableRefs) {
                // Compared by identity (==), so only the exact objects recorded above are dropped.
                if (tableRef == dupTable) {
                    isDuplicated = true;
                    break;
                }
            }

            if (!isDuplicated) {
                uniqueTableRefs.add(tableRef);
            }
        }

        return uniqueTableRefs;
    }

    private void removeTableReferences(List<DinningTableReference> allTables, List<DinningTableReference> tableRefsToRemove) {
        // Each table to remove deletes at most one matching entry, found with compare. If a table
        // was appended twice, one removal leaves one copy. A null allTables throws;
        // updateSelectedOrder catches it.
        for (DinningTableReference tableRef : tableRefsToRemove) {
            for (int i = 0; i < allTables.size(); i++) {
                if (tableRef.compare(allTables.get(i))) {
                    allTables.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Kiểm tra hai đối tượng bàn có liên kết với cùng MapObject hay không
     *
     * @param table1 Đối tượng bàn 1
     * @param table2 Đối tượng bàn 2
     * @return true nếu cùng MapObject
     */
    private boolean isSameMapObject(DinningTableReference table1, DinningTableReference table2) {
        // Only table1 needs a non-null table ID and MapObjectID; a null map ID on table2 makes
        // equals return false. So entries without a map object are never counted as duplicates.
        return table1.getDinningTableID() != null
                && table1.getMapObjectID() != null
                && table1.getMapObjectID().equals(table2.getMapObjectID());
    }

    /**
     * Kiểm tra hai đối tượng bàn có giống nhau hay không
     *
     * @param table1 Đối tượng bàn 1
     * @param table2 Đối tượng bàn 2
     * @return true nếu cùng một bàn
     */
    private boolean isSameReference(DinningTableReference table1, DinningTableReference table2) {
        // table1 must have a non-null reference ID, or this throws.
        return table1.getDinningTableReferenceID().equals(table2.getDinningTableReferenceID());
    }

    /**
     * Thêm đối tượng bàn vào danh sách nếu bàn chưa tồn tại
     *
     * @param tableList Danh sách bàn
     * @param newTable  Đối tượng bàn mới
     */
    private void addReferenceIfAbsent(List<DinningTableReference> tableList, DinningTableReference newTable) {
        boolean exists = false;

        // The whole list is scanned even after a match. The new table is added only if no existing
        // entry has the same reference ID.
        for (DinningTableReference currentTable : tableList) {
            if (isSameReference(currentTable, newTable)) {
                exists = true;
            }
        }

        if (!exists) {
            tableList.add(newTable);
        }
    }

    /**
     * The adapter's lists are cleared and the adapter is reset, so calling this again from retry
     * rebuilds the tabs from scratch. orderArea is the area of the target's tables, and
     * defaultArea is the top-level area chosen for it.
     */
    private void setupAreaTabs(List<Area> areas) {
        pagerAdapter.fragments.clear();
        pagerAdapter.titles.clear();
        viewPager.setAdapter(pagerAdapter);
        Area orderArea = CommonBussiness.getAreaOfReferences(areas, tableReferences);
        Area defaultArea = CommonBussiness.getTopLevelArea(areas, orderArea);

        // Tab 0 always lists orders from every area; a null area and null children mark it as the
        // unfiltered page.
        MergeOrderAreaFragmentMobile mapCenterFragmentMobile = new MergeOrderAreaFragmentMobile();
        mapCenterFragmentMobile.setOrder(order);
        mapCenterFragmentMobile.setMergeFragment(this);
        mapCenterFragmentMobile.setAreas(null, null);
        pagerAdapter.fragments.add(mapCenterFragmentMobile);
        pagerAdapter.titles.add(getString(R.string.merge_order_tab_all));

        if (MobileTabMainActivity.isFloorPlanTabEnabled()) {
            // areaIndex stays 0, the all tab, unless an area tab matches defaultArea. index starts
            // at 1 because tab 0 is taken.
            int areaIndex = 0;
            int index = 1;

            //duyet tong cac area cha nho ve order
            for (int j = 0; j < areas.size(); j++) {
                // Only grade-1 areas become tabs, and only those with a map or with areas below
                // them. Example: if Floor1 has neither, it is skipped and Floor2 becomes tab 1.
                Area areaJ = areas.get(j);
                if (areaJ == null || areaJ.getGrade() != 1)
                    continue;

                List<Area> childArea = CommonBussiness.getAreasBelow(areas, areaJ);
                if (areaJ.isHasMap() || (childArea != null && childArea.size() > 0)) {
                    MergeOrderAreaFragmentMobile areaMapFragmentMobile = new MergeOrderAreaFragmentMobile();
                    areaMapFragmentMobile.setOrder(order);
                    areaMapFragmentMobile.setAreas(childArea, areaJ);
                    //neu la area case con reload lai khu vuc da chon


                    // neu area la khu vuc order thi chuyen sang

                    if (defaultArea != null && defaultArea.getAreaID() != null && areaJ.getAreaID().equals(defaultArea.getAreaID())) {
                        // This tab is the top-level area of the order's tables. If the tab has
                        // sub-areas, the order's own area is preselected inside it, and the
                        // viewpager opens on this tab.
                        if (childArea != null && childArea.size() > 0) {
                            areaMapFragmentMobile.setSelectedArea(orderArea);
                        }
                        areaIndex = index;
                    }
                    areaMapFragmentMobile.setMergeFragment(this);
                    pagerAdapter.fragments.add(areaMapFragmentMobile);
                    // The description is used as the tab title when present; otherwise the area
                    // name is used.
                    if (!TextUtils.isEmpty(areaJ.getDescription()))
                        pagerAdapter.titles.add(areaJ.getDescription());
                    else
                        pagerAdapter.titles.add(areaJ.getAreaName());
                    index++;
                }
            }

            viewPager.setCurrentItem(areaIndex);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Posted so the tab strip links to the pager after the adapter change below has been
        // notified, giving tabs for the full page list.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        pagerAdapter.notifyDataSetChanged();
    }

    public void reloadCurrentTab() {
        try {
            // Every page is a MergeOrderAreaFragmentMobile, so the cast holds. An empty adapter or
            // an index out of range is only logged.
            MergeOrderAreaFragmentMobile itemAtCenter = (MergeOrderAreaFragmentMobile) pagerAdapter.getItem(viewPager.getCurrentItem());
            itemAtCenter.loadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Gom bàn theo khu vực cũ
     *
     * @param orders danh sách order được gom
     */
    private void mergeOrdersDirect(List orders) {
        // A null area makes mergeOrders use its fixed area ID. isMoveOrder false merges without
        // moving the order to another area.
        try {
            mergeOrders(orders, null, false);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Gom bàn theo khu vực mới
     *
     * @param orders                      Danh sách order được gom
     * @param checkDifferentByAreaResult kết quả trả về
     */
    private void mergeOrdersWithAreaResult(List orders, CheckDifferentByAreaResult checkDifferentByAreaResult) {
        try {
            // Uses the area from the price check result; in keep-one-table mode that is the first
            // target table's area, set in checkDifferentArea.
            mergeOrders(orders, checkDifferentByAreaResult.getAreaID(), false);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Gom bàn theo khu vực mới
     *
     * @param orders danh sách order được gom
     * @param areaId id khu vực
     */
    private void mergeOrdersWithAreaId(List orders, String areaId) {
        // Moves into areaId. There is no try block here, but mergeOrders catches its own
        // exceptions.
        mergeOrders(orders, areaId, true);
    }

    /**
     * Hàm gom bàn
     *
     * @param areaID Khu vực gom hóa đơn
     */
    private void mergeInArea(List orders, String areaID) {
        // Same call as mergeOrdersWithAreaId, reached after manager approval instead of the
        // invoice-edit confirmation.
        try {
            mergeOrders(orders, areaID, true);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    private void checkDifferentArea(List<Order> orders) throws Exception {
        // The table list checked depends on the keep-one-table option: mergeTableReferences when
        // it is on, tableReferences when it is off.
        CheckDifferentByAreaResult checkDifferentByAreaResult = SQLiteOrderBL.getInstance()
                .isApplyDifferentByArea(order, orders, MISACommon.dbOptionValues.isKeepOneTableAfterMerge() ? mergeTableReferences : tableReferences);

        PriceConflictType priceConflictType = checkDifferentByAreaResult.getNotifyMergeOrder();

        // gom không chuyển
        if (MISACommon.dbOptionValues.isKeepOneTableAfterMerge()) {

            // đơn từ nhiều khu vực thì vẫn hỏi xác nhận đổi giá theo khu vực
            if (priceConflictType == PriceConflictType.ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER) {
                // When the tables are kept, a many-area conflict becomes a price confirmation, and
                // the target area is forced to the area of the order's first table.
                priceConflictType = PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA;
            }

            if (tableReferences != null && !tableReferences.isEmpty()) {
                checkDifferentByAreaResult.setAreaID(tableReferences.get(0).getAreaID());
            }
        }

        // A price change asks the user first, and orders from many areas are refused. Otherwise
        // the merge goes ahead with isMoveOrder false after any manager approval.
        switch (priceConflictType) {
            case CONFIRM_UPDATE_PRICE_ORDER_BY_AREA: {
                //giá thay đổi. hỏi người dùng
                confirmPriceChange(checkDifferentByAreaResult.getAreaID(), orders);
            }
            break;

            case ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER: {
                //đến từ nhiều khu vực. không cho phép gom
                showNotSelectTableDialog();
            }
            break;

            default: {
                //giá ko đổi. cho gom bàn bình thường
                requestManagerConfirm(orders, () -> mergeOrdersWithAreaResult(orders, checkDifferentByAreaResult));

            }
            break;
        }
    }

    /**
     * Định nghĩa callback của màn gom bàn
     */
    public interface ICallback {
        /**
         * Raised once the merge has finished successfully.
         */
        void onSuccess();

        void onFaild();
    }

    /**
     * Thực hiện gom bàn khi nhấn ok
     */
    private void mergeSelectedOrders() {
        // Checks run in this order, and each failure stops the merge: there must be a selection
        // and target tables, no selected order may be in split-equally editing, there must be no
        // concurrent change, and no table may be in use elsewhere. Only then does pricing by area
        // decide between a direct merge and checkDifferentArea.
        try {
            if (orderWrappers == null || orderWrappers.size() == 0) {
                new ToastMessageDialog(getActivity(), getString(R.string.merge_order_msg_not_select_order_phone)).show();
                return;
            }

            // With tables missing, the user gets a toast and is sent straight to the table map.
            if (CommonBussiness.isTableMissing(this.tableReferences)) {
                new ToastMessageDialog(getActivity(), getString(R.string.merge_order_msg_please_select_table)).show();
                showTableSelectionMap(order);
                return;
            }

            List<Order> orders = new ArrayList<>();

            for (OrderWrapper wrapper : orderWrappers) {
                // Wrappers without an order are skipped. A single split-equally order cancels the
                // whole merge after its dialog is shown.
                if (wrapper.getOrder() != null) {
                    if (wrapper.getOrder().isEditSplitEqually()) {
                        DialogUtils.showSplitPaidMoveOrMergeDialog(requireContext(), getChildFragmentManager());
                        return;
                    }
                    orders.add(wrapper.getOrder());
                }
            }

            // A true result means another change conflicts; the method returns without merging.
            if (CommonBussiness.checkConcurrencyForOrders(getActivity(), order, orders, true)) {
                return;
            }

            // The target ID and the selected IDs are joined with no separator. Example: target "A"
            // and selected "B" and "C" give "ABC", which is the key passed to checkTablesInUse.
            StringBuilder orderIdBuilder = new StringBuilder(order.getOrderID());

            // Append order IDs from the orders list
            for (Order currentOrder : orders) {
                orderIdBuilder.append(currentOrder.getOrderID());
            }
            if (AddOrderBusiness.checkTablesInUse(this.tableReferences, orderIdBuilder.toString())) {
                return;
            }

            // Without pricing by area there is no price check, so after any approval the orders
            // merge into their current area.
            if (!MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                requestManagerConfirm(orders, () -> mergeOrdersDirect(orders));
                return;
            }

            checkDifferentArea(orders);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Gọi lệnh yêu cầu admin phê duyệt gộp đơn/ghép đơn nếu có
     *
     * @param callback hàm được gọi khi phê duyệt thành công
     */
    private void requestManagerConfirm(List<Order> orders, ConfirmCancelOrderDialog.IConfirmOrderDialog callback) {
        // Approval is requested only when both permission flags are on; otherwise the callback
        // runs at once. The request carries the target's number, its table name and the merged
        // orders, serialized to JSON with Gson.
        try {
            if (PermissionManager.getInstance().isConfirmAdminWhenCombineOrder()
                    && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                RequestConfirmManagerParam.RequestConfirmCombineOrder request = new RequestConfirmManagerParam.RequestConfirmCombineOrder(
                        order.getOrderNo(),
                        order.getTableName(),
                        orders
                );
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.COMBINE_ORDER,
                        GsonHelper.getGson().toJson(request));
                // The target title lists the showed names of its tables in parentheses, for
                // example order 10 on T1 and T2 shown as its title followed by "(T1, T2)"; with no
                // tables only the order title is shown.
                String baseOrderTitleTxt = getString(R.string.split_order_title_order, order.getOrderNo());
                List<String> tableTitles = new ArrayList<>();
                if (tableReferences != null && !tableReferences.isEmpty()) {
                    for (DinningTableReference tableReference : tableReferences) {
                        tableTitles.add(tableReference.getShowedNameInOrder());
                    }
                }
                if (!tableTitles.isEmpty()) {
                    baseOrderTitleTxt += " (" + getString(R.string.common_content_table, TextUtils.join(", ", tableTitles)) + ")";
                }

                List<String> titles = new ArrayList<>();
                for (Order tmpOrder : orders) {
                    String tmpOrderTxt = getString(R.string.split_order_title_order, tmpOrder.getOrderNo());
                    if (!TextUtils.isEmpty(tmpOrder.getTableName())) {
                        tmpOrderTxt += " (" + getString(R.string.common_content_table, tmpOrder.getTableName()) + ")";
                    }
                    titles.add(tmpOrderTxt);
                }
                // The merged orders' titles are the first format argument and the target's title
                // the second. The dialog calls callback when the request is approved.
                dialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_merge_order,
                        TextUtils.join(", ", titles), baseOrderTitleTxt);
                dialog.setConfirmOrderListener(callback);
                dialog.show(getChildFragmentManager());
            } else {
                callback.onCredentialSuccess();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Kiểm tra có cần xác nhận khi sửa order đã có hóa đơn không
     *
     * @return true nếu bật tùy chọn xác nhận, người dùng không phải admin và order đã có hóa đơn
     */
    private boolean hasSAInvoice() {
        // True only when confirmation on invoice edits is required, the user is not an admin, and
        // an invoice exists for the target order. Any exception gives false, so the merge goes on
        // without that confirmation.
        try {
            return MISACommon.dbOptionValues.isConfirmAdminWhenEditSAInvoice()
                    && !MISACommon.isAdminUser()
                    && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }
}
