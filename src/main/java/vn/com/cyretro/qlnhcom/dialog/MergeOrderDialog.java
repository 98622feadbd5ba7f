/*
 * Dialog fragment that lets a user pick more orders to fold into one target order, choose the
 * tables the merged order will hold, and then check and save the merge. onCreate loads the target
 * order from the "ORDER" argument. onActivityCreated puts that order at position 0 of the
 * selected-orders strip and fills the area list and the grid of candidate orders; taps on the grid
 * then add or remove orders together with their tables. Accept runs onClickAccept, which sends the
 * merge either down the networked path (mergeWithAreaCheck, saveMergeOrder,
 * MergeOrderLatestListener) or the local path (validateAndMerge, requestManagerConfirm,
 * saveMergedOrder). On success it posts EventBus events so parent screens reload, then dismisses
 * itself.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.kitchen.KitchenRoundUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.AreaAdapter;
import vn.com.cyretro.qlnhcom.adapter.MergeOrderDialogAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderNameAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter2;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.AreaStatisticsBL;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderDetailCancelBusiness;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.business.SalePolicyHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.IdListHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.CheckDifferentByAreaResult;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.OrderDetailActionType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.PriceConflictType;
import vn.com.cyretro.qlnhcom.enums.PromotionConflictStatus;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.enums.TableDialogType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.AllOrderCashierFragment;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderListFragment;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.object.event.OnMergeOrderEvent;
import vn.com.cyretro.qlnhcom.object.event.OnReloadOrderDiagramListDialog;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.object.service.ServiceOutputData;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Handles its own button taps through onClick and search-text changes through textSearchAction.
 * The view fields are bound in initView, the adapters are built across onCreate, onActivityCreated
 * and the table-search helpers, and the order and table lists are then shared by every later step
 * of the merge.
 */
public class MergeOrderDialog extends BaseDialogFragment
        implements View.OnClickListener, OnKeySearchChange {
    /**
     * Grid of candidate orders, four columns, fed by orderAdapter and filtered by the search box.
     */
    private RecyclerView orderRecycler;

    private RecyclerView areaRecycler;

    /**
     * Shown or hidden together with areaLayout, tableButton and tableNameRecycler by
     * updateTableSearchVisibility.
     */
    private LinearLayout allRestaurantLayout;

    private LinearLayout areaLayout;

    /**
     * Horizontal strip of the tables that the merged order will keep. It is given a layout manager
     * and tableAdapter only in setupTableList.
     */
    private RecyclerView tableNameRecycler;

    /**
     * Horizontal strip of the orders in the merge, with currentOrder first.
     */
    private RecyclerView selectedOrderRecycler;

    private TextView tableButton;

    /**
     * Doubles as a search icon and a clear button. textSearchAction swaps its image, and onClick
     * either opens the keyboard or clears the text depending on whether the box is empty.
     */
    private ImageView clearImage;

    private AutoCompleteForRecycleViewAllOrder searchView;

    /**
     * The order that receives the merge. It is set in onCreate only when the "ORDER" argument is
     * non-empty, and later methods read it without a null check, so the dialog is meant to be
     * built through newInstance with an order id.
     */
    Order currentOrder;

    /**
     * Starts empty in onCreate and is handed to AreaAdapter.setData in setupAreaList and
     * hideAreaViews. loadAreas fills the adapter from a local list of the same name, not from this
     * field.
     */
    private List<Area> areas;
    /**
     * The candidate orders currently behind the grid. loadAllOrders and loadOrdersByArea replace
     * it, and both first strip out currentOrder and re-mark earlier picks through
     * filterAndMarkSelectedOrders.
     */
    private List<Order> orders;

    /**
     * Position 0 holds currentOrder, placed there in onActivityCreated. Later entries are the
     * orders picked on the grid, so the code takes the orders to merge as subList(1, count).
     */
    private OrderAdapter selectedOrderAdapter;
    /**
     * Holds the MapObject tables for the merged order. It is created in showTableSearchUi or
     * hideAreaViews and replaced wholesale by the table-picker dialog.
     */
    private OrderNameAdapter tableAdapter;
    private AreaAdapter areaAdapter;
    /**
     * Created in onCreate, before the view exists, so that loadAreas and the click listener find
     * it ready in onActivityCreated.
     */
    private MergeOrderDialogAdapter orderAdapter;
    private UnitSpinnerAdapter2 spinnerAdapter;

    private TextView infoText;

    private Spinner chooseOrderSpinner;

    /**
     * Tables of currentOrder at the moment the dialog opens, converted to MapObjects carrying that
     * order's id; they seed tableAdapter.
     */
    private List<MapObject> tableObjects;
    /**
     * Used only when the keep-one-table option is on. It gathers the starting tables plus those of
     * each order picked later, tagged with their order ids, so that mergeWithAreaCheck can check
     * prices by area against every table involved while the visible table list stays unchanged.
     */
    private List<MapObject> keptTables;

    @Override
    protected int getLayout() {
        return R.layout.dialog_merge_order;
    }

    @Override
    protected int getDialogWidth() {
        // Width is 85 percent of AppConfig.counter with the fraction cut off, so a counter of 1000
        // gives 850 and 1001 gives 850 as well.
        return (int) (AppConfig.counter * 0.85);
    }

    @Override
    public String getTAG() {
        return MergeOrderDialog.class.getSimpleName();
    }

    /**
     * Binds every view and registers this fragment as the click handler for close, cancel, accept,
     * the table button, the all-restaurant row and the clear icon. An exception is logged and
     * swallowed, so a view lookup that fails leaves the fields after it null.
     */
    @Override
    protected void initView(View view) {
        try {
            orderRecycler = view.findViewById(R.id.dialog_mergo_order_recycleview);
            areaRecycler = view.findViewById(R.id.dialog_mergo_order_recycleview_area);
            allRestaurantLayout = view.findViewById(R.id.dialog_merge_order_layoutAllRestaurant);
            areaLayout = view.findViewById(R.id.dialog_mergo_order_layout_recycleview_area);
            tableNameRecycler = view.findViewById(R.id.dialog_mergo_order_recycleview_tablename);
            selectedOrderRecycler = view.findViewById(R.id.dialog_mergo_order_recycleview_ordername);
            clearImage = view.findViewById(R.id.frag_all_product_imgClear);
            clearImage.setOnClickListener(this);
            searchView = view.findViewById(R.id.frag_all_product_txtSearch);
            orderRecycler.setItemAnimator(new DefaultItemAnimator());
            view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
            tableButton = view.findViewById(R.id.dialog_mergo_order_btnTable);
            tableButton.setOnClickListener(this);
            view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
            view.findViewById(R.id.dialog_merge_order_allRestaurant).setOnClickListener(this);
            TextView tvTitle =  view.findViewById(R.id.tv_dialog_title);
            chooseOrderSpinner = view.findViewById(R.id.spnChooseAllOrder);
            infoText = view.findViewById(R.id.dialog_mergo_order_tvInfo);
            tvTitle.setText(getString(R.string.merge_order_label_title));

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs after onCreate and initView, so currentOrder, orderAdapter and the view fields already
     * exist. Order of work: selected list, table lists, adapters through
     * updateTableSearchVisibility, then loadAreas, then wiring of the grid and the spinner.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must exist before loadAreas, because filterAndMarkSelectedOrders reads its data to
        // re-mark picked orders.
        selectedOrderAdapter = new OrderAdapter(getActivity());
        initSearchSpinner();

        // Seeds the selection with the target order alone; any extra picks are appended behind it.
        List<Order> selectedOrders = new ArrayList<>();
        selectedOrders.add(currentOrder);
        selectedOrderAdapter.setData(selectedOrders);

        tableObjects = new ArrayList<>();
        // A null result, which getTableReferencesByOrderId returns on a query error, leaves
        // tableObjects empty and the dialog opens with no tables.
        List<DinningTableReference> tableReferences = getTableReferencesByOrderId(currentOrder.getOrderID());
        if (tableReferences != null) {
            List<MapObject> tables = OrderConverter.toMapObjectsWithOrderId(tableReferences, currentOrder.getOrderID());
            if (tables != null && tables.size() > 0) {
                tableObjects.addAll(tables);
                // Lưu bàn đã chọn ban đầu.
                if (MISACommon.dbOptionValues.isKeepOneTableAfterMerge()) {
                    if (keptTables == null) {
                        keptTables = new ArrayList<>();
                    }
                    keptTables.addAll(tables);
                }
            }
        }

        // A table note is used as the suffix only when the order sits at exactly one table; with
        // two tables or none the tag is the empty string.
        String selectedTableTag = tableReferences != null && tableReferences.size() == 1
                ? tableReferences.get(0).getTableNote() : "";
        // This must run before loadAreas. It creates tableAdapter and areaAdapter, and loadAreas
        // and the click handlers use both.
        updateTableSearchVisibility(selectedTableTag);

        // loadAreas ends up calling loadAllOrders or loadOrdersByArea, which replace the orders
        // field.
        loadAreas();
        // Re-registers the orders list left by loadAreas as the search source, then links the
        // label that orderAdapter uses to show its empty state.
        orderAdapter.setListOriginal(orders);
        orderAdapter.setEmptyLabel(infoText);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL,
                false);
        selectedOrderRecycler.setLayoutManager(layoutManager);
        selectedOrderRecycler.setAdapter(selectedOrderAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        orderRecycler.setLayoutManager(gridLayoutManager);
        // The search box filters orderAdapter inside orderRecycler and reports text changes to
        // this fragment through textSearchAction.
        searchView.setRecyclerView(orderRecycler);
        searchView.setAdapter(orderAdapter);
        searchView.initSearch(true, this, getActivity());
        // The clicked order's selected flag is read after the tap. When true, the order is
        // appended to the selection and its tables are added; when false, it and its tables are
        // taken out again.
        orderAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                Order orderClicked = orderAdapter.getData().get(position);
                // When this is true, the order has just been picked and is appended to the
                // selected strip.
                if (orderClicked.isIsSelected()) {
                    // Thêm vào danh sách chọn gộp các đơn hàng.
                    selectedOrderAdapter.getData().add(orderClicked);
                    // Lấy dữ liệu bàn tương ứng.
                    List<DinningTableReference> tableReferences = getTableReferencesByOrderId(orderClicked.getOrderID());
                    if (tableReferences != null) {
                        // Only references that the adapter reports as not already shown are kept,
                        // so a table shared with an order already in the merge is not listed
                        // twice.
                        List<DinningTableReference> freshTables = tableAdapter.filterNewTables(tableReferences);
                        if (freshTables.size() > 0) {
                            // With the keep-one-table option the new tables go only to keptTables,
                            // and the visible table strip keeps its current choice.
                            if (MISACommon.dbOptionValues.isKeepOneTableAfterMerge()) {
                                keptTables.addAll(OrderConverter.toMapObjectsWithOrderId(freshTables, orderClicked.getOrderID()));
                            } else {
                                tableAdapter.addAll(OrderConverter.toMapObjectsWithOrderId(freshTables, orderClicked.getOrderID()));
                                // A suffix is set only when this addition leaves exactly one
                                // table, taken from that table's note.
                                if (tableAdapter.getData().size() == 1) {
                                    tableAdapter.setTableSuffix(freshTables.get(0).getTableNote());
                                }
                                tableAdapter.notifyDataSetChanged();
                                // Scrolls to the end so the newly added table is in view.
                                tableNameRecycler.smoothScrollToPosition(tableAdapter.getItemCount());
                            }
                        }
                    }
                } else {
                    // Xóa khỏi danh sách chọn gộp các đơn hàng.
                    selectedOrderAdapter.removeOrder(orderClicked.getOrderID());

                    // Removal mirrors the add branch: keptTables when the keep-one-table option is
                    // on, otherwise the visible table strip, in both cases matched by order id.
                    if (MISACommon.dbOptionValues.isKeepOneTableAfterMerge()) {
                        removeKeptTablesForOrder(orderClicked.getOrderID());

                    } else {
                        // Xóa bàn ứng với đơn hàng đã bỏ.
                        tableAdapter.removeOrder(orderClicked.getOrderID());
                        tableAdapter.notifyDataSetChanged();
                        tableNameRecycler.smoothScrollToPosition(tableAdapter.getItemCount());
                    }
                }
                // Refreshed on both branches, then scrolled to the end so the latest pick shows.
                selectedOrderAdapter.notifyDataSetChanged();
                selectedOrderRecycler.smoothScrollToPosition(selectedOrderAdapter.getData().size());
            }
        });

        // Adapter built earlier in initSearchSpinner.
        chooseOrderSpinner.setAdapter(spinnerAdapter);

        chooseOrderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    searchView.clearText();
                    ItemSpinner itemSpinner = spinnerAdapter.getItem(position);
                    // Ids come from initSearchSpinner: 1 searches by table and 0 by order. The
                    // table entry sits at position 0, so it is the spinner's first selection; any
                    // other id leaves the search type unchanged.
                    switch (itemSpinner.getId()) {
                        case 1:
                            searchView.setHint(itemSpinner.getHint());
                            orderAdapter.setSearchType(SearchType.TABLE);
                            break;
                        case 0:
                            searchView.setHint(itemSpinner.getHint());
                            orderAdapter.setSearchType(SearchType.ORDER);
                            break;
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        try {
            // Each tap first passes its view to MISACommon.disableViewTemporarily before dispatch
            // by view id.
            MISACommon.disableViewTemporarily(view);
            switch (view.getId()) {
                // Close and Cancel both hide the soft keyboard before dismissing, so it does not
                // stay open over the parent screen.
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    try {
                        KeyboardUtils.hideSoftInput(getContext(), view);
                        dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                case R.id.dialog_key_btnAccept:
                    try {
                        onClickAccept();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                // Drops the area filter and shows candidates from every area.
                case R.id.dialog_merge_order_allRestaurant:
                    try {
                        reloadAllOrders();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                case R.id.dialog_mergo_order_btnTable:
                    showSelectTableDialog();
                    break;
                case R.id.frag_all_product_imgClear: {
                    try {
                        // An empty box means the icon is showing search, so the tap focuses the
                        // box and opens the keyboard; otherwise the icon is showing cancel and the
                        // tap clears the text.
                        if (TextUtils.isEmpty(searchView.getText().toString())) {
                            searchView.requestFocus();
                            // Posted so the keyboard is requested on a later pass of the UI
                            // thread, after requestFocus has been handled.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    MISACommon.showKeyboard(searchView, getActivity());
                                }
                            });
                        } else {
                            searchView.clearText();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
                break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Runs before the view exists. The collections and orderAdapter are created only when a
     * non-empty order id arrives; with no arguments or an empty id they stay null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle bundle = getArguments();
            if (bundle == null) {
                return;
            }
            String orderId = bundle.getString("ORDER");
            if (!MISACommon.isNullOrEmpty(orderId)) {
                SQLiteOrderBL orderBL = SQLiteOrderBL.getInstance();
                // Reads the order from the local SQLite store by id.
                currentOrder = orderBL.getOrderByOrderID(orderId);
                areas = new ArrayList<>();
                orderAdapter = new MergeOrderDialogAdapter(getActivity());
                orders = new ArrayList<>();
                // Always starts empty here; onActivityCreated may append to it and
                // showSelectTableDialog may clear and refill it.
                keptTables = new ArrayList<>();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onFinish(int dialogType) {

    }

    /**
     * Switches the clear icon between cancel when text is present and search when empty; onClick
     * relies on that state to decide what the same icon does.
     */
    @Override
    public void textSearchAction(int tag, String text) {
        if (!TextUtils.isEmpty(text)) {
            clearImage.setImageResource(R.drawable.ic_action_cancel);
        } else {
            clearImage.setImageResource(R.drawable.ic_search);
        }

    }

    /**
     * Khởi tạo bộ lọc theo bàn hoặc đơn hàng.
     */
    private void initSearchSpinner() {
        // Each entry carries an id, a label and a hint. The table entry is added first and takes
        // id 1, the order entry takes id 0; the spinner listener switches on these ids.
        List<ItemSpinner> itemSpinners = new ArrayList<>();
        itemSpinners.add(new ItemSpinner(1, getString(R.string.merge_order_label_find_table), getString(R.string.merge_order_hint_find_by_table)));
        itemSpinners.add(new ItemSpinner(0, getString(R.string.merge_order_label_find_order), getString(R.string.merge_order_hint_find_by_order)));
        spinnerAdapter = new UnitSpinnerAdapter2(getActivity(), itemSpinners);
    }

    /**
     * Load danh sách bàn ăn đã được tải trước đó.
     */
    private void setupTableList() {
        // Requires tableAdapter to be built first; showTableSearchUi creates it just before
        // calling this.
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            tableNameRecycler.setLayoutManager(layoutManager);
            tableNameRecycler.setAdapter(tableAdapter);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Load danh sách khu vực.
     */
    private void setupAreaList() {
        // Builds a fresh AreaAdapter over the areas field. Tapping an area clears the grid's data
        // and reloads candidates for that area. The adapter is attached to areaRecycler later, at
        // the end of loadAreas.
        try {
            areaAdapter = new AreaAdapter(getActivity());
            areaAdapter.setData(areas);
            areaRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            areaAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int pos) {
                    String idArea = areaAdapter.getData().get(pos).getAreaID();
                    orderAdapter.getData().clear();
                    loadOrdersByArea(idArea);
                }
            });
            areaRecycler.setHasFixedSize(true);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Load danh sách đơn hàng có thể gộp.
     */
    private void loadAllOrders() {
        // Has no catch of its own; callers such as reloadAllOrders and loadAreas wrap it.
        orders = SQLiteAreaBL.getInstance().getAllOrderForMergeOrder();
        // Drops currentOrder from the fetched list and re-marks orders already picked, so
        // reopening the full list keeps earlier choices checked.
        filterAndMarkSelectedOrders(orders);
        orderAdapter.setListOriginal(orders);
        // Clears the search text so the new list is not shown through a stale filter.
        searchView.setText("");
        // A position of -1 clears the highlighted area, since this list spans all areas.
        areaAdapter.setSelectedPosition(-1);
        areaAdapter.notifyDataSetChanged();
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Load các khu vực.
     */
    private void loadAreas() {
        try {
            // The first entry of AreaStatisticsBL.getAreas() is left out through subList(1, size).
            // For [X, A, B] the adapter gets [A, B]; a list of just [X] gives an empty adapter.
            List<Area> areas = AreaStatisticsBL.getAreas();
            if (areas != null && !areas.isEmpty()) {
                areaAdapter.clear();
                areaAdapter.addAll(areas.subList(1, areas.size()));
                // Highlights the area of the first starting table. For tables in area B and
                // adapter [A, B], position 1 is chosen and the loop stops. With no starting tables
                // every pass sets -1, and with no match the position is left as it was.
                if (currentOrder != null) {
                    if (areaAdapter.getData() != null && !areaAdapter.getData().isEmpty()) {
                        for (int i = 0; i < areaAdapter.getData().size(); i++) {
                            if (tableObjects != null && tableObjects.size() > 0) {
                                if (areaAdapter.getItem(i).getAreaID().equals(tableObjects.get(0).getAreaID())) {
                                    areaAdapter.setSelectedPosition(i);
                                    break;
                                }
                            } else {
                                areaAdapter.setSelectedPosition(-1);
                            }
                        }
                    } else {
                        areaAdapter.setSelectedPosition(-1);
                    }
                }
                // A highlighted area loads only that area's orders; otherwise every mergeable
                // order is loaded.
                if (areaAdapter.getSelectedPosition() > -1) {
                    loadOrdersByArea(areaAdapter.getItem(areaAdapter.getSelectedPosition()).getAreaID());
                } else {
                    loadAllOrders();
                }
            } else {
                areaAdapter.setSelectedPosition(-1);
                loadAllOrders();
            }
            areaAdapter.notifyDataSetChanged();
            // The adapter is attached only here, after its data and selection are set.
            areaRecycler.setAdapter(areaAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Load danh sách đơn hàng theo khu vực.
     */
    private void loadOrdersByArea(String idArea) {
        // Starts with an empty result so the code below still runs when the area query throws.
        ServiceOutputData serviceOutputData = new ServiceOutputData();
        try {
            serviceOutputData = SQLiteAreaBL.getInstance().getServiceOutputDataByIDForTabletMergeOrder(idArea);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the area result carries no order list, the orders field keeps whatever it held
        // before and that is what gets redisplayed.
        if (serviceOutputData.getListOrder() != null) {
            orders = serviceOutputData.getListOrder();
            filterAndMarkSelectedOrders(orders);
        }

        orderAdapter.setListOriginal(orders);
        searchView.setText("");
        orderAdapter.notifyDataSetChanged();

    }

    /**
     * Lấy danh sách bàn của đơn hàng.
     */
    private List<DinningTableReference> getTableReferencesByOrderId(String orderId) {
        // Returns null when the query throws; callers test for null before use.
        List<DinningTableReference> tableReferences = null;
        try {
            tableReferences =
                    SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(orderId);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return tableReferences;
    }

    /**
     * Changes the given list in place. Pass one walks backwards so that removing currentOrder does
     * not shift indexes still to be visited. Pass two sets isSelected on every candidate whose id
     * matches an entry of the selected strip, stopping at the first match per entry. Example:
     * candidates [A, B, C] with current A and strip [A, C] give [B, C] with C marked.
     */
    private void filterAndMarkSelectedOrders(List<Order> orders) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (currentOrder.getOrderID().equals(orders.get(i).getOrderID())) {
                orders.remove(i);
                continue;
            }
        }
        for (int i = 0; i < selectedOrderAdapter.getData().size(); i++) {
            Order s_order = selectedOrderAdapter.getData().get(i);
            for (int j = 0; j < orders.size(); j++) {
                Order tempOrder = orders.get(j);
                if (s_order.getOrderID().equals(tempOrder.getOrderID())) {
                    tempOrder.setIsSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * True only when the option to confirm edits of invoiced orders is on, the user is not an
     * admin, and an SAInvoice exists for currentOrder. Any exception yields false, so no extra
     * confirmation is requested.
     */
    private boolean needConfirmAdminEdit() {
        boolean isEdit = false;
        try {
            if (MISACommon.dbOptionValues.isConfirmAdminWhenEditSAInvoice() && !MISACommon.isAdminUser()) {
                boolean isExistSAInvoice = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(currentOrder.getOrderID());
                if (isExistSAInvoice) {
                    isEdit = true;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return isEdit;
    }

    /**
     * Collects detail rows that carry a promotion id and are parents. It then returns the first
     * row whose item id reappears in another parent row from a different order. Rows from the same
     * order never match each other. Example: parents [P from A, Q from A, P from B] return the P
     * row from A; with no such pair it returns null.
     */
    private OrderDetail findDuplicatePromotionDetail(List<OrderDetail> details) {
        List<OrderDetail> promotionParents = new ArrayList<>();
        for (OrderDetail orderDetail : details) {
            if (orderDetail.getPromotionID() != null && orderDetail.isParent()) {
                promotionParents.add(orderDetail);
            }
        }

        if (!promotionParents.isEmpty()) {
            for (int i = 0; i < promotionParents.size() - 1; i++) {
                final OrderDetail detail1 = promotionParents.get(i);
                for (int j = i + 1; j < promotionParents.size(); j++) {
                    OrderDetail detail2 = promotionParents.get(j);
                    if (TextUtils.equals(detail2.getItemID(), detail1.getItemID())
                            && !TextUtils.equals(detail2.getOrderID(), detail1.getOrderID())) {
                        return detail1;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Local merge path. It aborts with a message on tables in use, a different time slot, tables
     * in different areas, differing coupons, or membership used on both sides. It then builds the
     * merged detail list, history and coupon record and passes them through manager confirmation
     * to saveMergedOrder. When orders span areas with different prices, the user must first agree
     * to a price change.
     */
    private void validateAndMerge(List<Order> selectedOrders, List<DinningTableReference> tableRefs) {
        try {
            // Sao lưu thông tin đơn hàng trước khi gộp.
            String order_table = currentOrder.getOrderID();
            // Ids joined with "_", target first: target A with picks B and C gives "A_B_C".
            StringBuilder orderIDs = new StringBuilder(order_table);
            // A copy of the target taken before anything is changed. Each abort path restores the
            // number of guests from it, and the history step compares against it.
            Order oldOrder = MISAClonator.getInstance().cloneObject(currentOrder, Order.class);
            for (Order order : selectedOrders) {
                orderIDs.append("_");
                orderIDs.append(order.getOrderID());
            }

            // A true result stops the merge here.
            if (AddOrderBusiness.checkTablesInUse(tableRefs, orderIDs.toString())) {
                return;
            }

            if (SalePolicyHelper.hasDifferentTimeSlots(currentOrder, selectedOrders)) {
                new ToastMessageDialog(getActivity(), getString(R.string.merge_order_msg_different_time_slot)).show();
                return;
            }

            if (SalePolicyHelper.hasDifferentAreas(tableRefs)) {
                new ToastMessageDialog(getActivity(), getString(R.string.notice_not_select_table_different_area)).show();
                return;
            }

            // Filled as an output by checkCouponConflict with the coupons of the picked orders;
            // the couponBase branch below reads its first entry.
            List<SAInvoiceCoupon> listCoupons = new ArrayList<>();
            SAInvoice saInvoice = null;
            PromotionConflictStatus status = null;
            try {
                saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(currentOrder.getOrderID());
                // Must run before the membership check, because status is reassigned right after
                // it.
                status = checkCouponConflict(selectedOrders, saInvoice, listCoupons);
                // Only different coupon codes stop the merge here. Same-code statuses go on to
                // the couponBase branch further down.
                if (status == PromotionConflictStatus.MANY_OTHER_COUPON_APPLIED) {
                    new ToastMessageDialog(getActivity(), getString(R.string.coupon_msg_many_coupon_applied)).show();
                    return;
                }

                // Returns MEMBERSHIP_CARD_HAS_APPLIED_ON_MANY_ORDER only when the target's invoice
                // and a picked order's invoice both hold a membership payment.
                status = checkMembershipConflict(saInvoice, selectedOrders);
                if (status != PromotionConflictStatus.NO_CONFLICT) {
                    new ToastMessageDialog(getActivity(), getString(R.string.used_point_msg_membership_card_has_applied_on_many_order)).show();
                    return;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

            // Kiểm tra đơn hàng có lệch giá theo khu vực không ?
            boolean isDifferentArea = SalePolicyHelper.hasOrdersInDifferentAreas(currentOrder, selectedOrders);

            // Lấy danh sách chi tiết đơn hàng hiện có của đơn hàng chính.
            List<OrderDetail> newDetails = new ArrayList<>();
            // oldDetails is replaced below by a deep copy, addedDetails collects the picked
            // orders' rows, and the map keys each picked order id to its active rows, all for the
            // history records.
            List<OrderDetail> oldDetails = new ArrayList<>();
            List<OrderDetail> addedDetails = new ArrayList<>();
            HashMap<String, List<OrderDetail>> orderAddDetailMap = new HashMap<>();

            // Danh sách cân điện tử của đơn gộp.
            List<WeighItem> listNewWeighItem = new ArrayList<>();

            try {
                // Starts from the target's own rows, to which the picked orders' rows are appended
                // further down.
                List<OrderDetail> oldList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(currentOrder.getOrderID());
                if (oldList != null && oldList.size() > 0) {
                    newDetails.addAll(oldList);
                }

                // Highest kitchen round among the target's rows; zero is read as nothing sent to
                // the kitchen yet.
                int maxTimesToSendKitchen = KitchenRoundUtils.getMaxTimesToSendKitchen(
                        newDetails);
                boolean hasSentKitchen = maxTimesToSendKitchen > 0;

                // Round trip through JSON so oldDetails is a separate copy that stays as it was
                // while the live rows are edited below.
                Type setOfDetail = new TypeToken<List<OrderDetail>>() {
                }.getType();
                Gson newGson = GsonHelper.getGson();
                String json = newGson.toJson(newDetails);
                oldDetails = newGson.fromJson(json, setOfDetail);

                for (OrderDetail detail : newDetails) {

                    // Target rows are marked as edited, and the target's order number, table name,
                    // customer name and order type are stamped onto them.
                    detail.setEditMode(EditMode.EDIT.getValue());

                    // Cập nhật lại thông tin trước khi lưu xuống database.
                    // 1. Số PO/Số bàn/Tên khách ở order_detail.
                    detail.setOrderNo(currentOrder.getOrderNo());
                    detail.setTableName(currentOrder.getTableName());
                    detail.setCustomerName(currentOrder.getCustomerName());

                }

                if (!newDetails.isEmpty()) {
                    for (OrderDetail detail : newDetails) {
                        detail.setOrderType(currentOrder.getOrderType());
                    }
                }

                // For each picked order: add its guest count to the target, fetch its rows and
                // weigh items, move its rows into the next kitchen round, and queue them in
                // newDetails.
                for (Order order : selectedOrders) {

                    // Cập nhật số khách hiện tại của đơn hàng chính.
                    currentOrder.setNumberOfPeople(
                            currentOrder.getNumberOfPeople() + order.getNumberOfPeople());

                    // Lặp quanh chi tiết đơn hàng cần gộp.
                    List<OrderDetail> cloneDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                    // A picked order whose rows come back null adds only its guest count, with no
                    // rows and no weigh items.
                    if (cloneDetails != null) {
                        // Weigh items of picked orders are gathered only for weighing-balance
                        // staff; saveWeighItemsForMerge later writes them under the target.
                        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                            List<WeighItem> tempList = SQLiteWeighItemBL.getInstance().getListWeighItemByOrderId(order.getOrderID());
                            if (tempList != null && !tempList.isEmpty()) {
                                listNewWeighItem.addAll(tempList);
                            }
                        }
                        // Tăng số đợt gửi bếp của item muốn gộp.
                        int sentTimeOfDetail = maxTimesToSendKitchen + 1;
                        // The round is one past the target's highest and capped at 9: a highest
                        // round of 3 gives 4, and 9 gives 10, stored as 9.
                        if (sentTimeOfDetail > 9) {
                            sentTimeOfDetail = 9;
                        }

                        for (OrderDetail detail : cloneDetails) {

                            // Picked rows keep their own order number, table, customer and order
                            // type and are tagged as merge actions.
                            detail.setActionType(OrderDetailActionType.MERGE_ORDER);

                            // Cập nhật lại thông tin trước khi lưu xuống database.
                            // 1. Số PO/Số bàn/Tên khách ở order_detail.
                            detail.setOrderNo(order.getOrderNo());
                            detail.setTableName(order.getTableName());
                            detail.setCustomerName(order.getCustomerName());

                            detail.setOrderType(order.getOrderType());

                            // If the target has never been sent to the kitchen, merged rows get
                            // round 0 so they are not placed in a round of their own; otherwise
                            // they go to the capped next round.
                            if (!hasSentKitchen) {
                                detail.setTimesToSendKitchenInOrder(0);
                            } else {
                                detail.setTimesToSendKitchenInOrder(sentTimeOfDetail);
                            }

                            newDetails.add(detail);
                        }

                        // Same row objects as those added to newDetails, so the edits above show
                        // in both lists.
                        addedDetails.addAll(cloneDetails);

                        // Only active rows are kept per picked order for the history map; a null
                        // filter result leaves that order out of the map.
                        List<OrderDetail> filteredDetails = PrintOrderChangeBusiness.filterActiveDetails(cloneDetails);
                        if (filteredDetails != null) {
                            orderAddDetailMap.put(order.getOrderID(), filteredDetails);
                        }
                    }
                }

                // Không cho gộp khi cùng một khuyến mãi đã áp dụng ở nhiều đơn.
                OrderDetail duplicateDetail = findDuplicatePromotionDetail(newDetails);
                // The guest count already raised in the loop is put back before returning, so the
                // target is not left with the added guests.
                if (duplicateDetail != null) {
                    new ToastMessageDialog(getActivity(), String.format(getString(R.string.merge_order_msg_not_allow_merge_order),
                            duplicateDetail.getItemName())).show();
                    currentOrder.setNumberOfPeople(oldOrder.getNumberOfPeople());
                    return;
                }

            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

            List<OrderHistory> orderHistories = new ArrayList<>();

            // History is written only when the option to save data for order changes is on;
            // otherwise an empty list is passed on.
            if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                List<OrderHistory> listOrderHistory = PrintOrderChangeBusiness.createMergeOrderHistories(
                        oldOrder, currentOrder, selectedOrders,
                        oldDetails, addedDetails, newDetails, orderAddDetailMap);

                if (listOrderHistory != null && listOrderHistory.size() > 0) {
                    orderHistories.addAll(listOrderHistory);
                }
            }


            SAInvoiceCouponBase couponBase;
            // A coupon record is built only when status equals SAME_COUPON_CODE_IN_ORDER_MERGE, at
            // least one coupon was collected and the target has an invoice. In every other case
            // null is passed to the save.
            if (status != null && status != PromotionConflictStatus.NO_CONFLICT && !listCoupons.isEmpty()) {
                final SAInvoiceCoupon coupon = listCoupons.get(0);
                if (status == PromotionConflictStatus.SAME_COUPON_CODE_IN_ORDER_MERGE && saInvoice != null) {
                    couponBase = createCouponBase(saInvoice, coupon);
                } else {
                    couponBase = null;
                }
            } else {
                couponBase = null;
            }

            // Finals capture the current lists for the callbacks. A positive answer goes to
            // manager confirmation and then saves with price update; a negative answer only
            // restores the guest count.
            if (isDifferentArea) {
                final List<OrderDetail> finalNewDetails = newDetails;
                final List<OrderHistory> finalOrderHistories = orderHistories;
                final SAInvoiceCouponBase finalCouponBase = couponBase;
                final List<WeighItem> finalListNewWeighItem = listNewWeighItem;

                showConfirmDialog(new OnClickDialogListener() {
                            // Saves with isUpdatePrice true so detail prices are recomputed for
                            // the new area.
                            private void mergeWithPrice(
                                    List<Order> selectedOrders,
                                    List<DinningTableReference> tableRefs,
                                    List<OrderDetail> orderDetails,
                                    List<OrderHistory> orderHistories,
                                    SAInvoiceCouponBase couponBase,
                                    List<WeighItem> listNewWeighItem) {
                                try {
                                    saveMergedOrder(selectedOrders, tableRefs, orderDetails, orderHistories, couponBase, true,
                                            listNewWeighItem);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonPositive(int index) {
                                requestManagerConfirm(selectedOrders, tableRefs, () -> mergeWithPrice(selectedOrders, tableRefs,
                                        finalNewDetails, finalOrderHistories,
                                        finalCouponBase,
                                        finalListNewWeighItem));
                            }

                            @Override
                            public void clickButtonNegative(int index) {
                                currentOrder.setNumberOfPeople(oldOrder.getNumberOfPeople());
                            }

                        });
            } else {
                // Same areas: no price prompt, and the save keeps existing prices.
                requestManagerConfirm(selectedOrders, tableRefs, () -> mergeOrdersWithoutPriceUpdate(selectedOrders, tableRefs,
                        newDetails, orderHistories,
                        couponBase,
                        listNewWeighItem));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Properties are copied from the collected coupon first, and the fields after that overwrite
     * them: the target invoice's RefID, this device, ADD edit mode, a fresh id, the cached user
     * name and the current time.
     */
    private SAInvoiceCouponBase createCouponBase(SAInvoice saInvoice, SAInvoiceCoupon coupon) {
        SAInvoiceCouponBase couponBase = new SAInvoiceCouponBase();
        EntityMapper.copyProperties(couponBase, coupon);
        couponBase.setRefID(saInvoice.getRefID());
        couponBase.setDeviceID(MISACommon.getDeviceID());
        couponBase.setEditMode(EditMode.ADD.getValue());
        couponBase.setSAInvoiceCouponID(MISACommon.generateUuid());
        couponBase.setCreatedBy(MISACommon.getCachedUserFullName());
        couponBase.setCreatedDate(new Date());
        return couponBase;
    }

    private String getOrderIdsAsString(List<Order> orders) {
        // Joins the order ids in the form IdListHelper.getIdListAsString produces, for the
        // coupon-list query in checkCouponConflict.
        return new IdListHelper<Order>(orders) {
            @Override
            public String getItemId(int index) {
                return getList().get(index).getOrderID();
            }
        }.getIdListAsString();
    }

    /**
     * Writes a merge built by validateAndMerge. It flags the target for invoice refresh,
     * optionally reprices rows by area, copies rows, re-points tables to the target, splits off
     * duplicate tables, and totals and rounds the amount. It then folds deposits in and persists
     * everything in one mergeOderTablet call. Only a true result leads to weigh item saves, audit
     * logging, screen refresh events, the auto-logout check and dismissal.
     */
    private void saveMergedOrder(
            List<Order> selectedOrders,
            List<DinningTableReference> tableRefs,
            List<OrderDetail> orderDetails,
            List<OrderHistory> listOrderHistory,
            SAInvoiceCouponBase couponBase,
            boolean isUpdatePrice,
            List<WeighItem> listNewWeighItem) {
        try {
            currentOrder.setRefreshSAInvoice(true);
            currentOrder.setEditMode(EditMode.EDIT.getValue());
            currentOrder.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());

            // Reprices with the first table's area, or with a fixed constant id when there are no
            // tables.
            if (isUpdatePrice) {
                String areaId = tableRefs == null || tableRefs.size() == 0 ? "00000000-0000-0000-0000-000000000000"
                        : tableRefs.get(0).getAreaID();
                SQLiteOrderBL.getInstance().updatePriceForDetail(currentOrder, areaId, orderDetails);
            }

            // Lấy danh sách detail phù hợp để lưu vào bảng.
            List<OrderDetail> orderDetailList = OrderDetailCancelBusiness.copyOrderDetails(currentOrder, orderDetails, listNewWeighItem);

            // Cập nhật lại thông tin bàn/Order_ID
            updateReferenceOrderIds(currentOrder, tableRefs);

            // Biến lưu trữ mảng bàn đã gộp vào đơn hàng này.
            List<DinningTableReference> mergeTableRefs = new ArrayList<>();

            // Tách các bàn trùng lặp.
            removeDuplicateReferences(tableRefs, mergeTableRefs);

            // Lưu bàn cho đơn hàng mới.
            CommonBussiness.setOrderDinningList(currentOrder, tableRefs);

            // Table info is set from the references after duplicates have been split off.
            CommonHelper.setOrderTableInfo(tableRefs, currentOrder);

            // The total is taken from the copied rows, not from the rows passed in, and rounded
            // before it is stored.
            double amount = CommonBussiness.calculateDetailsTotal(orderDetailList);
            currentOrder.setTotalAmount(MISACommon.roundAmount(amount));
            CommonBussiness.mergeDepositAmount(currentOrder, selectedOrders);

            // A false result shows the failure toast and keeps the dialog open so the user can
            // retry.
            boolean result = SQLiteOrderBL.getInstance().mergeOderTablet(currentOrder, selectedOrders, orderDetailList, tableRefs, mergeTableRefs, listOrderHistory, couponBase);

            if (result) {
                new ToastMessageDialog(getActivity(), getString(R.string.merge_order_msg_success)).show();
                // Weigh items are written only after the main merge has succeeded, so the target
                // already has its new table name.
                if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
                    saveWeighItemsForMerge(currentOrder, listNewWeighItem);
                }
                AuditingLogBuilder.logOrderMerge(selectedOrders, currentOrder);

                // Refresh sơ đồ hoặc danh sách đơn hàng (đã bị gộp).
                if (AppController.currentRole == LoginRoleType.ORDER) {
                    if (getParentFragment() instanceof MapFragment) {
                        MapFragment parentFragment = (MapFragment) getParentFragment();
                        DiagramFragment diagramFragment = parentFragment.getDiagramFragment();
                        if (diagramFragment != null) {
                            // The merge event is posted before the diagram reload, and the
                            // list-dialog reload event after it.
                            EventBus.getDefault().post(new OnMergeOrderEvent(currentOrder, selectedOrders));

                            diagramFragment.loadAreas(false);
                            EventBus.getDefault().post(
                                    new OnReloadOrderDiagramListDialog(currentOrder, TableDialogType.MERGE_TABLE_DIALOG));
                        }
                    } else {
                        OrderListFragment listFragment = (OrderListFragment) getParentFragment();
                        if (listFragment != null) {
                            EventBus.getDefault().post(new OnMergeOrderEvent(currentOrder, selectedOrders));
                            refreshDiagram();
                        }
                    }
                } else {
                    if (getParentFragment() instanceof MapFragment) {
                        MapFragment parentFragment = (MapFragment) getParentFragment();
                        DiagramFragment diagramFragment = parentFragment.getDiagramFragment();
                        if (diagramFragment != null) {
                            EventBus.getDefault().post(new OnMergeOrderEvent(currentOrder, selectedOrders));

                            diagramFragment.loadAreas(false);
                            EventBus.getDefault().post(
                                    new OnReloadOrderDiagramListDialog(currentOrder, TableDialogType.MERGE_TABLE_DIALOG));
                        }
                    } else {
                        AllOrderCashierFragment listFragment = (AllOrderCashierFragment) getParentFragment();
                        if (listFragment != null) {
                            EventBus.getDefault().post(new OnMergeOrderEvent(currentOrder, selectedOrders));
                            refreshDiagram();
                        }
                    }
                }
                // Broadcast to every screen that shows order details; it is posted whichever
                // parent branch ran.
                EventBus.getDefault().post(new OnChangeDetailOrder());
                checkAutoLogout(AutoLogoutAction.MERGE_ORDER);
                dismiss();
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.merge_order_msg_fail)).show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Xử lý sau khi gộp đơn thành công.
     */
    final void onMergeSuccess(List<Order> selectedOrders) {
        try {

            // Hiển thị thông báo.
            new ToastMessageDialog(getActivity(), getString(R.string.merge_order_msg_success)).show();

            // Refresh sơ đồ hoặc danh sách đơn hàng (đã bị gộp).
            if (AppController.currentRole == LoginRoleType.ORDER) {
                if (getParentFragment() instanceof MapFragment) {
                    MapFragment parentFragment = (MapFragment) getParentFragment();
                    DiagramFragment diagramFragment = parentFragment.getDiagramFragment();
                    if (diagramFragment != null) {
                        EventBus.getDefault().post(new OnMergeOrderEvent(currentOrder, selectedOrders));

                        diagramFragment.loadAreas(false);
                        EventBus.getDefault().post(
                                new OnReloadOrderDiagramListDialog(currentOrder, TableDialogType.MERGE_TABLE_DIALOG));
                    }
                } else {
                    OrderListFragment listFragment = (OrderListFragment) getParentFragment();
                    if (listFragment != null) {
                        EventBus.getDefault().post(new OnMergeOrderEvent(currentOrder, selectedOrders));
                        refreshDiagram();
                    }
                }
            } else {
                if (getParentFragment() instanceof MapFragment) {
                    MapFragment parentFragment = (MapFragment) getParentFragment();
                    DiagramFragment diagramFragment = parentFragment.getDiagramFragment();
                    if (diagramFragment != null) {
                        EventBus.getDefault().post(new OnMergeOrderEvent(currentOrder, selectedOrders));

                        diagramFragment.loadAreas(false);
                        EventBus.getDefault().post(
                                new OnReloadOrderDiagramListDialog(currentOrder, TableDialogType.MERGE_TABLE_DIALOG));
                    }
                } else {
                    AllOrderCashierFragment listFragment = (AllOrderCashierFragment) getParentFragment();
                    if (listFragment != null) {
                        EventBus.getDefault().post(new OnMergeOrderEvent(currentOrder, selectedOrders));
                        refreshDiagram();
                    }
                }
            }
            checkAutoLogout(AutoLogoutAction.MERGE_ORDER);
            EventBus.getDefault().post(new OnChangeDetailOrder());
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Compares every pair; a later reference matching an earlier one by compare is added once to
     * mergeTableRefs, and removeAll then drops from tableReferences every element equal to an
     * entry there. If equals matches only the same instance, [T1, T2, T1'] with T1 matching T1'
     * ends as [T1, T2] and mergeTableRefs [T1']. Null or single-element lists are left alone.
     */
    public void removeDuplicateReferences(
            List<DinningTableReference> tableReferences,
            List<DinningTableReference> mergeTableRefs) {
        if (tableReferences != null && tableReferences.size() > 1) {
            for (int i = 0; i < tableReferences.size() - 1; i++) {
                final DinningTableReference ref1 = tableReferences.get(i);
                for (int j = i + 1; j < tableReferences.size(); j++) {
                    final DinningTableReference ref2 = tableReferences.get(j);
                    if (ref1.compare(ref2)) {
                        addReferenceIfAbsent(mergeTableRefs, ref2);
                    }
                }
            }
            tableReferences.removeAll(mergeTableRefs);
        }
    }

    /**
     * An equals-based containment test: the reference is appended only when no element of the list
     * equals it.
     */
    private void addReferenceIfAbsent(List<DinningTableReference> list, DinningTableReference reference) {
        boolean flag = false;
        for (DinningTableReference ref : list) {
            if (ref.equals(reference)) {
                flag = true;
            }
        }

        if (!flag) {
            list.add(reference);
        }
    }

    /**
     * Walks backwards so removals do not skip entries; every kept table tagged with the given
     * order id is dropped.
     */
    public void removeKeptTablesForOrder(String orderId) {
        if (keptTables != null && !keptTables.isEmpty()) {
            for (int i = keptTables.size() - 1; i >= 0; i--) {
                if (keptTables.get(i).getOrderID().equals(orderId)) {
                    keptTables.remove(i);
                }
            }
        }
    }

    /**
     * Khởi tạo và hiện dialog chọn bàn.
     */
    private void showSelectTableDialog() {
        try {
            // The picker starts from the tables on screen and the current suffix. Multi-select is
            // on, and the guest count is passed in as the selected index, since the picker also
            // edits the number of guests.
            final SelectTableDialog dlgTable = new SelectTableDialog(tableAdapter.getData(), tableAdapter.getTableSuffix());
            dlgTable.setMultiSelectEnabled(true);
            if (currentOrder != null) {
                dlgTable.setSelectedIndex(currentOrder.getNumberOfPeople());
            }
            dlgTable.setClickDialogListener(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int index) {
                    // The guest count is written back to the target as soon as the choice is
                    // accepted, before the tables are checked.
                    List<MapObject> tables = dlgTable.getSelectedTables();
                    // Hien thi so khach tren order
                    if (currentOrder != null) {
                        currentOrder.setNumberOfPeople(dlgTable.getSelectedIndex());
                    }
                    if (tables != null) {
                        // Builds "_t1_t2" with a leading underscore before each table id, and the
                        // order ids with the target first, "A_B".
                        StringBuilder stringBuilderTableIds = new StringBuilder();
                        for (MapObject table : tables) {
                            stringBuilderTableIds.append("_").append(table.getMapObjectID());
                        }

                        // subList is a view over the strip's data with the target at index 0
                        // skipped.
                        List<Order> otherOrders = selectedOrderAdapter.getData().subList(1, selectedOrderAdapter.getItemCount());
                        StringBuilder orderIDs = new StringBuilder(currentOrder.getOrderID());
                        for (Order order : otherOrders) {
                            orderIDs.append("_").append(order.getOrderID());
                        }

                        // A true result returns before dlgTable.dismiss(), so the picker stays
                        // open for another choice.
                        if (AddOrderBusiness.checkTableInUse(stringBuilderTableIds.toString(), orderIDs.toString())) {
                            return;
                        }

                        // The chosen tables replace the whole visible list. With keep-one-table,
                        // keptTables is reset to just these tables, which also drops the tables
                        // that earlier picks had added there.
                        tableAdapter.clear();
                        tableAdapter.addAll(tables);
                        if (MISACommon.dbOptionValues.isKeepOneTableAfterMerge()) {
                            if (keptTables != null) {
                                keptTables.clear();
                            } else {
                                keptTables = new ArrayList<>();
                            }
                            keptTables.addAll(tables);
                        }
                        if (tableAdapter.getData().size() == 1) {
                            tableAdapter.setTableSuffix(dlgTable.getSelectedTag());
                        }
                        tableAdapter.notifyDataSetChanged();
                    }
                    dlgTable.dismiss();
                }

                @Override
                public void clickButtonNegative(int index) {

                }

            });
            dlgTable.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Offers retry or cancel when the local server cannot be reached, using the callback passed
     * in.
     */
    final void showRetryConnectionDialog(OnClickDialogListener callBackAfterRetry) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), callBackAfterRetry);
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lưu lại đơn hàng được gộp vào đơn hàng muốn giữ lại.
     */
    final void saveMergeOrder(
            List<String> listOderID,
            List<Order> selectedOrders,
            List<DinningTableReference> tableRefs,
            String areaID, boolean isUpdatePrice) {
        try {
            if (MISACommon.isNetworkConnected(getActivity())) {
                ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setIndeterminate(true);
                dialog.setMessage(getActivity().getString(R.string.coupon_msg_please_wait));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                SaveOrderDataBussines.getInstance().getOrderLatestForMergeOrder(currentOrder.getOrderID(), listOderID, new MergeOrderLatestListener(this, selectedOrders, tableRefs, areaID, isUpdatePrice, dialog, listOderID));
            } else {
                showRetryConnectionDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            saveMergeOrder(listOderID, selectedOrders, tableRefs, areaID, isUpdatePrice);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                    }

                    @Override
                    public void clickButtonNegative(int index) {
                        try {
                            dismiss();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showConfirmDialog(OnClickDialogListener callBackAfterRetry) {
        // Price-change confirmation for the local path. It is shown on getFragmentManager, unlike
        // the child manager used by the networked path's prompt.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                getString(R.string.message_confirm_change_price_when_move_to_other_area),
                callBackAfterRetry);
        confirmDialog.show(getFragmentManager());

    }

    /*
     * Gán các bàn ăn cho đơn hàng chính.
     */
    private void updateReferenceOrderIds(Order targetOrder, List<DinningTableReference> tableReferences) {
        for (DinningTableReference ref : tableReferences) {
            ref.setRefID(targetOrder.getOrderID());
        }
    }

    /**
     * Shown when needConfirmAdminEdit is true on the networked path. It opens the edit-order
     * confirmation for the target, and its listener continues with saveMergeWithPriceUpdate.
     */
    private void showConfirmCancelOrder(Order destEditOrder, String areaId, List<Order> orders,
                                        List<String> listOderID, List<DinningTableReference> tableRefs) {
        ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(
                destEditOrder.getOrderID(),
                destEditOrder.getOrderNo(),
                false,
                false,
                getString(R.string.confirm_edit_order_draff_bill),
                getString(R.string.confirm_edit_order_login_draff_bill));

        confirmCancelOrderDialog.setMode(ConfirmCancelOrderDialog.CancelDialogState.EDIT_ORDER);

        confirmCancelOrderDialog.setConfirmListener(
                () -> saveMergeWithPriceUpdate(listOderID, orders, tableRefs, areaId));

        confirmCancelOrderDialog.show(getChildFragmentManager());
    }

    /**
     * Stores the order id under "ORDER", the key onCreate reads.
     */
    public static MergeOrderDialog newInstance(String order) {
        MergeOrderDialog mergeOrderDialog = new MergeOrderDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ORDER", order);
        mergeOrderDialog.setArguments(bundle);

        return mergeOrderDialog;
    }

    /**
     * Networked save with isUpdatePrice forced to true.
     */
    private void saveMergeWithPriceUpdate(List<String> listOderID, List<Order> orders, List<DinningTableReference> tableRefs,
                                          String areaId) {
        try {

            saveMergeOrder(listOderID, orders, tableRefs, areaId, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The arguments go to saveMergedOrder by position as selected orders, table references, rows,
     * histories and coupon record, with isUpdatePrice false. The parameter names do not match
     * those roles.
     */
    private void mergeOrdersWithoutPriceUpdate(List<Order> destEditOrder,
                                               List<DinningTableReference> selectedOrders,
                                               List<OrderDetail> orders,
                                               List<OrderHistory> listOderID,
                                               SAInvoiceCouponBase tableRefs,
                                               List<WeighItem> listNewWeighItem) {
        try {
            saveMergedOrder(destEditOrder, selectedOrders, orders, listOderID, tableRefs, false,
                    listNewWeighItem);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills listCoupons with the coupons of the picked orders and compares codes. If the target
     * has a coupon: none on the picks gives NO_CONFLICT, every pick on the same code gives
     * SAME_COUPON_CODE, any other code gives MANY_OTHER_COUPON_APPLIED. If it has none: picks
     * ["B","B"] give SAME_COUPON_CODE_IN_ORDER_MERGE, ["B","C"] give MANY_OTHER_COUPON_APPLIED, no
     * coupons give NO_CONFLICT. An exception returns the status reached so far.
     */
    private PromotionConflictStatus checkCouponConflict(List<Order> selectedOrders, SAInvoice saInvoice, List<SAInvoiceCoupon> listCoupons) {
        PromotionConflictStatus status = PromotionConflictStatus.NO_CONFLICT;
        try {
            SAInvoiceCoupon saInvoiceCoupon = null;
            if (saInvoice != null) {
                saInvoiceCoupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(saInvoice.getRefID());
            }

            String selectedOrderIds = getOrderIdsAsString(selectedOrders);
            List<SAInvoiceCoupon> tempCouponList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponListByOrderIDList(selectedOrderIds);
            if(tempCouponList != null && !tempCouponList.isEmpty()) {
                listCoupons.addAll(tempCouponList);
            }

            if (saInvoiceCoupon != null) {
                if (listCoupons == null || listCoupons.isEmpty()) {
                    status = PromotionConflictStatus.NO_CONFLICT;
                } else {
                    for (SAInvoiceCoupon item : listCoupons) {
                        if (!TextUtils.equals(item.getCouponCode(), saInvoiceCoupon.getCouponCode())) {
                            status = PromotionConflictStatus.MANY_OTHER_COUPON_APPLIED;
                            break;
                        }
                    }
                    if (status == PromotionConflictStatus.NO_CONFLICT) {
                        status = PromotionConflictStatus.SAME_COUPON_CODE;
                    }
                }
            } else {
                if (listCoupons != null && !listCoupons.isEmpty()) {
                    String firstCode = listCoupons.get(0).getCouponCode();
                    for (SAInvoiceCoupon item : listCoupons) {
                        if (!TextUtils.equals(firstCode, item.getCouponCode())) {
                            status = PromotionConflictStatus.MANY_OTHER_COUPON_APPLIED;
                            break;
                        }
                    }
                    if (status == PromotionConflictStatus.NO_CONFLICT) {
                        status = PromotionConflictStatus.SAME_COUPON_CODE_IN_ORDER_MERGE;
                    }
                } else {
                    status = PromotionConflictStatus.NO_CONFLICT;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return status;
    }

    /**
     * A target without an invoice never conflicts. Otherwise the picked orders are scanned until
     * one has an invoice with a membership payment while the target's invoice has one too. Query
     * exceptions propagate to the caller.
     */
    private PromotionConflictStatus checkMembershipConflict(SAInvoice saInvoice, List<Order> selectedOrders) throws Exception {
        PromotionConflictStatus status = PromotionConflictStatus.NO_CONFLICT;

        if (saInvoice != null) {
            boolean isExistedMembershipPayment = hasMembershipPayment(saInvoice.getRefID());

            for (Order order : selectedOrders) {
                SAInvoice otherSAInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(order.getOrderID());
                if (otherSAInvoice != null) {
                    boolean otherHasMembershipPayment = hasMembershipPayment(otherSAInvoice.getRefID());
                    if (isExistedMembershipPayment && otherHasMembershipPayment) {
                        status = PromotionConflictStatus.MEMBERSHIP_CARD_HAS_APPLIED_ON_MANY_ORDER;
                        break;
                    }
                }
            }
        }

        return status;
    }

    /**
     * Gathers the picked orders' weigh items followed by the target's own. It stamps them all with
     * the target's table name and EDIT mode and saves them in one call; with neither list holding
     * items nothing is saved.
     */
    private void saveWeighItemsForMerge(Order destEditOrder, List<WeighItem> list) {
        try {
            List<WeighItem> finalListWeighItem = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                finalListWeighItem.addAll(list);
            }
            List<WeighItem> originalWeighItem = SQLiteWeighItemBL.getInstance().getListWeighItemByOrderId(destEditOrder.getOrderID());
            if (originalWeighItem != null && !originalWeighItem.isEmpty()) {
                finalListWeighItem.addAll(originalWeighItem);
            }
            if (!finalListWeighItem.isEmpty()) {
                for (WeighItem weighItem : finalListWeighItem) {
                    weighItem.setTableName(destEditOrder.getTableName());
                    weighItem.setEEditMode(EditMode.EDIT);
                }
                SQLiteWeighItemBL.getInstance().saveListWeighItem(finalListWeighItem);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds both adapters even though their views are hidden, so later code that reads
     * tableAdapter and areaAdapter still works. Neither adapter is attached to a RecyclerView, and
     * the area adapter gets no click listener.
     */
    private void hideAreaViews() {
        tableAdapter = new OrderNameAdapter(getActivity());
        tableAdapter.setData(tableObjects);
        areaAdapter = new AreaAdapter(getActivity());
        areaAdapter.setData(areas);
        allRestaurantLayout.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        tableButton.setVisibility(View.GONE);
        tableNameRecycler.setVisibility(View.GONE);
    }

    /**
     * Shows the area and table controls, then builds tableAdapter over the starting tables and
     * adds the suffix only when there is exactly one. setupTableList and setupAreaList follow, and
     * both rely on the adapters set up here.
     */
    private void showTableSearchUi(String tag) {
        try {
            allRestaurantLayout.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.VISIBLE);
            tableButton.setVisibility(View.VISIBLE);
            tableNameRecycler.setVisibility(View.VISIBLE);
            tableAdapter = new OrderNameAdapter(getActivity());
            tableAdapter.setData(tableObjects);
            if (tableObjects != null && tableObjects.size() == 1) {
                tableAdapter.setTableSuffix(tag);
            }
            setupTableList();
            setupAreaList();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void updateTableSearchVisibility(String tag) {
        // Unsupported devices hide area and table selection. The adapters are still created.
        if (MainActivity.shouldShowMap()) {
            showTableSearchUi(tag);
            // The hint says that both tables and orders can be searched; the hidden branch below
            // allows orders only.
            searchView.setHint(R.string.merge_order_hint_enter_table_or_order);
        } else {
            hideAreaViews();
            searchView.setHint(R.string.merge_order_hint_enter_order);
        }
    }

    /**
     * The first argument holds the picked orders despite its name. When both manager-confirmation
     * permissions are on, it builds a request naming the target and each picked order, with their
     * tables, and shows a waiting dialog that runs the callback once confirmed. Otherwise the
     * callback runs at once. If building the request throws, the error is logged and the callback
     * still runs.
     */
    private void requestManagerConfirm(List<Order> listOderID, List<DinningTableReference> tableRefs,
                                       ConfirmCancelOrderDialog.IConfirmOrderDialog callback) {
        try {
            if (PermissionManager.getInstance().isConfirmAdminWhenCombineOrder() &&
                    PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                RequestConfirmManagerParam.RequestConfirmCombineOrder combineOrder = new RequestConfirmManagerParam.RequestConfirmCombineOrder(currentOrder.getOrderNo(), currentOrder.getTableName(), listOderID);
                String params = GsonHelper.getGson().toJson(combineOrder);
                RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.COMBINE_ORDER, params);
                String primaryOrder = getString(R.string.split_order_title_order, currentOrder.getOrderNo());
                List<String> tables = new ArrayList<>();
                if (tableRefs != null && !tableRefs.isEmpty()) {
                    for (DinningTableReference ref : tableRefs) {
                        // Builds the table list for the target's label; with no references the
                        // label has no table part.
                        tables.add(ref.getShowedNameInOrder());
                    }
                }
                if (!tables.isEmpty()) {
                    primaryOrder = primaryOrder + " (" + getString(R.string.common_content_table, TextUtils.join(", ", tables)) + ")";
                }
                List<String> items = new ArrayList<>();
                for (Order order : listOderID) {
                    String orderNo = getString(R.string.split_order_title_order, order.getOrderNo());
                    // A picked order's label gets a table part only when its table name is
                    // non-empty.
                    if (!TextUtils.isEmpty(order.getTableName())) {
                        orderNo = orderNo + " (" + getString(R.string.common_content_table, order.getTableName()) + ")";
                    }
                    items.add(orderNo);
                }
                confirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_merge_order, TextUtils.join(", ", items), primaryOrder);
                confirmDialog.setConfirmOrderListener(callback);
                confirmDialog.show(getChildFragmentManager());
            } else {
                callback.onCredentialSuccess();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            callback.onCredentialSuccess();
        }
    }

    /**
     * Wraps loadAllOrders so a failure is logged instead of passing to onClick.
     */
    private void reloadAllOrders() {
        try {
            loadAllOrders();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A count above 1 means at least one order besides the target is picked; otherwise a message
     * asks for a selection.
     */
    private void onClickAccept() {
        try {


            if (selectedOrderAdapter.getItemCount() > 1) {
                // Kiểm tra bàn.
                if (MainActivity.isSelectTableRequiredForOnlineDelivery() && tableAdapter.getData().isEmpty()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.merge_order_msg_please_select_table)).show();
                    // Gọi dialog hỗ trợ chọn nhiều bàn.
                    showSelectTableDialog();
                    return;
                }
                // Cập nhật lại thông tin bàn.
                if (tableAdapter.getData().size() > 0) {
                    // The target's table name becomes the first table and its area joined by " -
                    // ", for example "T1 - Floor 1", and its note becomes the table suffix.
                    String currentTableName = tableAdapter.getData().get(0).getMapObjectName();
                    String areaNameOfMapobject = tableAdapter.getData().get(0).getAreaName();
                    currentOrder.setTableName(currentTableName + " - " + areaNameOfMapobject);
                    currentOrder.setTableNote(tableAdapter.getTableSuffix());
                }

                List<Order> selectedOrders = selectedOrderAdapter.getData().subList(1, selectedOrderAdapter.getItemCount());
                for (Order order : selectedOrders) {
                    // The first picked order whose split-payment edit flag is set blocks the whole
                    // merge with a dialog.
                    if (order.isEditSplitEqually()) {
                        DialogUtils.showSplitPaidMoveOrMergeDialog(requireContext(), getChildFragmentManager());
                        return;
                    }
                }

                // A true result stops the merge here.
                if (CommonBussiness.checkConcurrencyForOrders(getActivity(), currentOrder, selectedOrders, true)) {
                    return;
                }

                // The event type defaults to the map-screen merge and switches to the card type
                // when the parent is OrderListFragment.
                currentOrder.setEventType(EnumEventType.EnumOrderEventType.MergeOrder_Main_Map_Android);
                if (getParentFragment() instanceof OrderListFragment) {
                    currentOrder.setEventType(EnumEventType.EnumOrderEventType.MergeOrder_Main_Card_Android);
                }

                // Table references for the target are built from the visible table list, not from
                // keptTables.
                List<DinningTableReference> newTableRefs = OrderConverter.toDinningTableReferencesForOrder(tableAdapter.getData(), currentOrder);
                // Users who can serve multiple dishes take the networked path after a
                // tables-in-use check; everyone else takes validateAndMerge, which makes the same
                // check itself.
                if (PermissionManager.getInstance().canServeMultiDishes()) {
                    List<String> listOderID = new ArrayList<>();
                    StringBuilder orderIDStringBuilder = new StringBuilder(currentOrder.getOrderID());
                    for (Order order : selectedOrders) {
                        listOderID.add(order.getOrderID());
                        // These ids are joined with "_", the same form used in validateAndMerge.
                        orderIDStringBuilder.append("_");
                        orderIDStringBuilder.append(order.getOrderID());
                    }

                    if (AddOrderBusiness.checkTablesInUse(newTableRefs, orderIDStringBuilder.toString())) {
                        return;
                    }

                    mergeWithAreaCheck(listOderID, newTableRefs, selectedOrders);
                } else {
                    validateAndMerge(selectedOrders, newTableRefs);
                }

            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.dialog_merge_order_msg_not_select_order)).show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Kiểm tra có khác khu vực không và xử lý gộp đơn.
     */
    private void mergeWithAreaCheck(List<String> listOrderID,
                                    List<DinningTableReference> tableRefs,
                                    List<Order> selectedOrders) throws Exception {
        // With sale policy by area off, the merge is saved at once with no area and no price
        // update.
        if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
            // keptTables is converted in any case but sent to the area check only when the
            // keep-one-table option is on, so prices are judged against every table involved, not
            // just the one kept.
            List<DinningTableReference> newTableRefs = OrderConverter.toDinningTableReferencesForOrder(keptTables, currentOrder);
            CheckDifferentByAreaResult checkResult = SQLiteOrderBL.getInstance().isApplyDifferentByArea(
                    currentOrder, selectedOrders,
                    MISACommon.dbOptionValues.isKeepOneTableAfterMerge() ? newTableRefs : tableRefs);
            PriceConflictType notifyMergeOrder = checkResult.getNotifyMergeOrder();

            // With keep-one-table, a many-area result is turned into a price-update prompt. The
            // target area then becomes that of the first visible table, since that is the table
            // the merged order keeps.
            if (MISACommon.dbOptionValues.isKeepOneTableAfterMerge()) {
                if (notifyMergeOrder == PriceConflictType.ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER) {
                    notifyMergeOrder = PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA;
                }

                if (tableRefs != null && !tableRefs.isEmpty()) {
                    checkResult.setAreaID(tableRefs.get(0).getAreaID());
                }
            }

            // A price-update result asks the user first, a many-area result shows a refusal
            // message, and any other result saves without repricing in the area returned by the
            // check.
            switch (notifyMergeOrder) {
                case CONFIRM_UPDATE_PRICE_ORDER_BY_AREA:
                    showConfirmPriceChangeDialog(listOrderID, tableRefs, checkResult.getAreaID(), selectedOrders);
                    break;
                case ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER:
                    showNotSelectTableDifferentAreaMessage();
                    break;
                default:
                    saveMergeOrder(listOrderID, selectedOrders, tableRefs, checkResult.getAreaID(), false);
                    break;
            }
        } else {
            saveMergeOrder(listOrderID, selectedOrders, tableRefs, null, false);
        }
    }

    /**
     * Xác nhận có lệch giá hay không?
     */
    private void showConfirmPriceChangeDialog(List<String> listOrderID,
                                              List<DinningTableReference> tableRefs,
                                              String areaId, List<Order> selectedOrders) {
        // A positive answer saves with repricing, going through edit confirmation first when
        // needConfirmAdminEdit is true. A negative answer does nothing and the dialog stays open.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                getString(R.string.message_confirm_change_price_when_move_to_other_area),
                new OnClickDialogListener() {

                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            if (needConfirmAdminEdit()) {
                                showConfirmCancelOrder(currentOrder, areaId, selectedOrders, listOrderID, tableRefs);
                            } else {
                                saveMergeOrder(listOrderID, selectedOrders, tableRefs, areaId, true);
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int index) {

                    }

                });
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Hiển thị thông báo không thể gộp đơn vì lệch khu vực.
     */
    private void showNotSelectTableDifferentAreaMessage() {
        // Informational only: both listener methods are empty, so closing the message leaves the
        // merge dialog as it was.
        MessageDialog messageDialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes),
                getString(R.string.notice_not_select_table_different_area), false);
        messageDialog.setOKListener(new MessageDialog.IOKListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onOK() {

            }
        });
        messageDialog.show(getChildFragmentManager(), "MessageDialog");
    }

    /**
     * Kiểm tra tự động đăng xuất theo thao tác.
     */
    private void checkAutoLogout(AutoLogoutAction actionType) {
        try {
            // Posts AutoLogoutEvent only when merging is among the actions set to log the user out
            // automatically.
            if (MISACommon.isAutoLogoutItemSelected(actionType)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reaches the diagram through MainActivity's menu fragment and only flags it for reload.
     * Nothing happens if the activity is not a MainActivity or either fragment is missing.
     */
    private void refreshDiagram() {
        try {
            if (getActivity() instanceof MainActivity) {
                MapFragment menuFragment = ((MainActivity) getActivity()).getMenuFragment();
                if (menuFragment != null) {
                    DiagramFragment diagramFragment = menuFragment.getDiagramFragment();
                    if (diagramFragment != null) {
                        diagramFragment.setNeedsReload(true);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * True as soon as any payment of the invoice has the MEMBERSHIP type; an empty payment list
     * gives false.
     */
    private boolean hasMembershipPayment(String SAInvoiceID) throws Exception {
        List<SAInvoicePayment> listPayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(SAInvoiceID);
        boolean isExistedMembershipPayment = false;
        if (!listPayment.isEmpty()) {
            for (SAInvoicePayment item : listPayment) {
                if (item.getEPaymentType() == InvoicePaymentType.MEMBERSHIP) {
                    isExistedMembershipPayment = true;
                    break;
                }
            }
        }
        return isExistedMembershipPayment;
    }
}
