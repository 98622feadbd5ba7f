/*
 * Lets the user move an existing order to other dining tables. onCreate reads the order id from
 * the arguments, then loads the order and its current table references from SQLite.
 * onActivityCreated embeds a DiagramFragmentMoveTable that starts with those tables selected.
 * Pressing Accept runs moveTable, which checks the selection, the printer setup, area consistency
 * and the price-change and manager confirmations. It then hands off to moveTables, which builds
 * the new table references and either forwards them to the server or saves them locally.
 * onMoveSuccess refreshes the table diagrams through EventBus, notifies the listener and closes
 * the dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.OrderAction;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.enums.TableDialogType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.AllOrderCashierFragment;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragmentMoveTable;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderListFragment;
import vn.com.cyretro.qlnhcom.listener.MoveTableListener;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.service.AsynApiClient;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.object.event.OnOrderChanged;
import vn.com.cyretro.qlnhcom.object.event.OnReloadOrderDiagramListDialog;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class MoveTableDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Child diagram created in onActivityCreated; moveTable and moveTables read the selected
     * tables, the people count and the table note from it.
     */
    private DiagramFragmentMoveTable diagramFragment;
    private TextView titleView;
    /**
     * Read from the IS_CONFIRMED argument; when true, the draft-bill admin confirmation in the
     * area-price path is skipped.
     */
    private boolean isConfirmed;
    /**
     * Loaded from the database in onCreate from the ORDER argument; it stays null when that
     * argument is missing or empty.
     */
    private Order order;

    /**
     * The order's current table references; they are converted to map objects to seed the
     * diagram's initial selection.
     */
    private List<DinningTableReference> dinningTableReferences;
    private MoveTableListener moveTableListener;
    /**
     * Created on the first move attempt that has auto-send-to-kitchen on, then reused on later
     * attempts from the same dialog.
     */
    private PrintCommon printCommon;
    /**
     * Accept-button entry point; it validates and confirms, then delegates the actual move to
     * moveTables through one of the moveTables* wrappers.
     */
    private void moveTable() {
        // Stops before anything else when CommonBussiness reports the order changed concurrently.
        if (CommonBussiness.isOrderConcurrencyConflict(getActivity(), order, getChildFragmentManager())) {
            return;
        }
        try {
            if (order != null) {
                // Copies the edited people count into the order, because moveTables later reads it
                // from this field rather than from the diagram.
                order.setNumberOfPeople(diagramFragment.getCustomerQuantity());
            }
            List<MapObject> mapObjects = new ArrayList<>();
            // The diagram's selected list is filtered again by each object's own selected flag;
            // only flagged tables count toward the move.
            for (MapObject mapObj : diagramFragment.getTableMapView().getListSelecteds()) {
                if (mapObj.isIsSelected()) {
                    mapObjects.add(mapObj);
                }
            }

            // With no table chosen, the else branch only shows a prompt and leaves the dialog
            // open.
            if (mapObjects.size() > 0) {
                // When kitchen auto-send is on, the printer state is checked first; a
                // SETTING_PRINT result aborts the move so the user can fix printer setup through
                // the callbacks below.
                if (PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                    if (printCommon == null) {
                        // The callbacks only act when the user agreed: one opens SettingsActivity
                        // on the print settings page, the other opens kitchen print settings with
                        // the cached print data.
                        printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                            @Override
                            public void onPrintOrderSetting(boolean isOk) {
                                if (isOk) {
                                    try {
                                        Intent orderSettingIntent = new Intent(getActivity(), SettingsActivity.class);
                                        orderSettingIntent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                                        startActivity(orderSettingIntent);
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            }

                            @Override
                            public void onPrintSetting(boolean isOk) {
                                if (isOk) {
                                    try {
                                        CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            }
                        });
                    }
                    // Only one check runs: the general print check takes precedence, and the
                    // order-print check runs only when printing is disabled but order printing is
                    // required.
                    if (PrintCommon.isPrintEnabled()) {
                        PrintCommon.PrintAction state = printCommon != null
                                ? printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true)
                                : PrintCommon.PrintAction.CANCEL_PRINT;
                        if (state == PrintCommon.PrintAction.SETTING_PRINT) {
                            return;
                        }
                    } else if (PrintCommon.isPrintOrderRequired()) {
                        PrintCommon.PrintAction state = printCommon != null
                                ? printCommon.checkPrintOrderState(getActivity(), getChildFragmentManager(), true)
                                : PrintCommon.PrintAction.CANCEL_PRINT;
                        if (state == PrintCommon.PrintAction.SETTING_PRINT) {
                            return;
                        }
                    }

                }

                // isSameArea returns true whenever area pricing is off, so tables from mixed areas
                // are rejected only under area pricing.
                if (isSameArea(mapObjects)) {
                    // The original selection is the set of tables the order held when the diagram
                    // opened; it is compared with the new set in moveTables.
                    List<MapObject> mapObjectsOld = diagramFragment.getTableMapView().getListSelectedOriginal();
                    // The first selected table stands for the whole selection, since isSameArea
                    // has already ensured all selected tables share its area when area pricing is
                    // on.
                    String newAreaId = mapObjects.get(0).getAreaID();
                    String oldAreaId = "00000000-0000-0000-0000-000000000000";
                    // oldAreaId is replaced only when an original selection exists; otherwise the
                    // fixed default above is used in the comparison.
                    if (mapObjectsOld != null && mapObjectsOld.size() != 0) {
                        oldAreaId = mapObjectsOld.get(0).getAreaID();
                    }
                    // Moving to another area under area pricing needs a price-change confirmation
                    // first; choosing negative does nothing and leaves the dialog open.
                    if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && !StringUtils.equals(newAreaId, oldAreaId)) {
                        showPriceChangeConfirm(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                try {
                                    // The draft-bill check needs all of these: not pre-confirmed,
                                    // both admin options on, a non-admin user, and an existing
                                    // invoice for the order.
                                    if (!isConfirmed && MISACommon.dbOptionValues.isConfirmAdminWhenEditSAInvoice()
                                            && MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()
                                            && !MISACommon.isAdminUser()
                                            && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                                        // Unless manager-app confirmation is fully enabled, the
                                        // local draft-bill dialog replaces the manager request,
                                        // and its listener moves the tables with confirmed set to
                                        // true.
                                        if (!PermissionManager.getInstance().isConfirmAdminWhenChangeTable() || !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                                            ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.confirm_edit_order_draff_bill), getString(R.string.confirm_edit_order_login_draff_bill));
                                            confirmDialog.setMode(ConfirmCancelOrderDialog.CancelDialogState.EDIT_ORDER);
                                            confirmDialog.setConfirmListener(() -> moveTablesConfirmed(mapObjects, mapObjectsOld));
                                            confirmDialog.show(getChildFragmentManager());
                                            return;
                                        }
                                    }
                                    // Reached when the draft-bill check does not apply or
                                    // manager-app confirmation is enabled; the move still runs
                                    // with confirmed set to true, after any manager approval.
                                    confirmWithManager(mapObjects, () -> moveTablesConfirmedSafely(mapObjects, mapObjectsOld));
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {
                            }
                        });
                    } else {
                        // Same area, or area pricing off: the move runs with confirmed set to
                        // false once confirmWithManager approves or skips.
                        confirmWithManager(mapObjects, () -> moveTablesWithoutConfirm(mapObjects, mapObjectsOld));
                    }
                } else {
                    // Shown when area pricing is on and the selected tables span more than one
                    // area.
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.notice_not_select_table_different_area));
                    messageDialog2.show();
                }
            } else {
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.move_table_msg_please_select_table));
                messageDialog2.show();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Starts from an empty list, so a database exception leaves an empty list rather than stale
     * data; a null result from the query is kept as is.
     */
    private void loadDinningTableReferences() {
        dinningTableReferences = new ArrayList<>();
        try {
            dinningTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
            // With exactly one table, its note is copied onto the order so moveTables can tell
            // whether the user edited the note.
            if (dinningTableReferences != null && dinningTableReferences.size() == 1) {
                order.setTableNote(dinningTableReferences.get(0).getTableNote());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Feeds the current tables to the diagram as its initial selection; onCreate must have loaded
     * dinningTableReferences first.
     */
    private List<MapObject> getDinningTableMapObjects() {
        return OrderConverter.toMapObjects(dinningTableReferences);
    }

    /**
     * Same call as moveTablesConfirmedSafely but without its own exception guard; moveTables
     * already catches and logs internally.
     */
    private void moveTablesConfirmed(List<MapObject> newMapObjects, List<MapObject> oldMapObjects) {
        moveTables(newMapObjects, oldMapObjects, true);
    }

    private void moveTablesConfirmedSafely(List<MapObject> newMapObjects, List<MapObject> oldMapObjects) {
        try {
            moveTables(newMapObjects, oldMapObjects, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Package-visible and reentrant: the offline retry button calls it again with the same
     * arguments, and confirmed is forwarded to the server or local save.
     */
    final void moveTables(List<MapObject> newMapObjects, List<MapObject> oldMapObjects, boolean confirmed) {
        try {
            // Sets the dining-list flag on the in-memory order as well as on the reloaded copy
            // below.
            order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
            // không thay đổi danh sách bàn
            if (CommonHelper.isSameMapObjects(newMapObjects, oldMapObjects)
                    && CommonHelper.isSameSingleMapObjectName(newMapObjects, oldMapObjects, order.getTableNote(), diagramFragment.getNoteText())
            ) {
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.move_table_msg_success));
                messageDialog2.show();
                dismiss();
                return;
            }
            // Edits go to a fresh copy read from the database, while this.order still supplies the
            // people count and note entered in this dialog.
            Order orderTypeSaveOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            orderTypeSaveOrder.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
            //New list table
            List<DinningTableReference> listDinningTable = OrderConverter.toDinningTableReferencesForOrder(newMapObjects, orderTypeSaveOrder);
            //Old list table
            OrderConverter.toDinningTableReferencesForOrder(oldMapObjects, orderTypeSaveOrder);

            // A note is kept only when exactly one table is chosen; choosing several tables clears
            // the order's note.
            if (listDinningTable != null && listDinningTable.size() == 1) {
                listDinningTable.get(0).setTableNote(diagramFragment.getNoteText());
                orderTypeSaveOrder.setTableNote(diagramFragment.getNoteText());
            } else {
                orderTypeSaveOrder.setTableNote(null);
            }

            // kiem tra ban duoc chuyen co dang duoc su dung, ban duoc chuyen den co khong dang su dung
            if (AddOrderBusiness.checkTablesInUse(listDinningTable, orderTypeSaveOrder.getOrderID())) {
                return;
            }
            CommonBussiness.setOrderDinningList(orderTypeSaveOrder, listDinningTable);
            // chuyen thong tin ban sang don hang
            CommonHelper.setOrderTableInfo(listDinningTable, orderTypeSaveOrder);
            // chuyen thông tin số khách tự động theo bàn
            orderTypeSaveOrder.setNumberOfPeople(order.getNumberOfPeople() == 0 && MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()
                    ? AddOrderBusiness.getTotalCapacity(listDinningTable)
                    : order.getNumberOfPeople());
            // The event type records where the move started: Map when the parent is MapFragment,
            // Card for any other parent.
            EnumEventType.EnumOrderEventType tableChanged_On_Android = EnumEventType.EnumOrderEventType.TableChanged_Card_Android;
            if (getParentFragment() instanceof MapFragment) {
                tableChanged_On_Android = EnumEventType.EnumOrderEventType.TableChanged_Map_Android;
            }
            orderTypeSaveOrder.setEventType(tableChanged_On_Android);
            // canUseOnDevice decides whether the change goes into order change history or only
            // sets the print-change flag.
            if (PermissionManager.getInstance().canUseOnDevice()) {
                OrderChangedHistoryBusiness.markOrderChangeInfo(orderTypeSaveOrder);
            } else {
                PrintOrderChangeBusiness.updateChangeInfoFlag(orderTypeSaveOrder);
            }
            // This branch needs a network connection; the non-cancelable progress dialog, the
            // saved order and the original arguments are all handed to ForwardTableCallback.
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                if (MISACommon.isNetworkConnected(getContext())) {
                    ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    CommonBussiness.forwardTable(orderTypeSaveOrder, listDinningTable, confirmed, new ForwardTableCallback(this, progressDialog, orderTypeSaveOrder, newMapObjects, oldMapObjects, confirmed));
                } else {
                    // Without a connection, a retry dialog appears: retry reruns the whole move,
                    // which rereads the order from the database, while cancel closes this dialog.
                    showRetryDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int id) {
                            try {
                                dismiss();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }

                        }

                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                moveTables(newMapObjects, oldMapObjects, confirmed);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });

                }
            } else {
                // Local save returns a success flag; on failure only a message is shown and the
                // dialog stays open for another try.
                if (SQLiteOrderBL.getInstance().saveOrderWhenForwardTable(orderTypeSaveOrder, listDinningTable, tableChanged_On_Android, confirmed)) {
                    onMoveSuccess(orderTypeSaveOrder);
                } else {
                    new ToastMessageDialog(getActivity(), getString(R.string.move_table_msg_fail)).show();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Package-visible so the forward callback can finish the move; the parameter shadows the
     * field, so events carry the saved copy rather than the one loaded in onCreate.
     */
    final void onMoveSuccess(Order order) {
        try {
            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.move_table_msg_success));
            messageDialog2.show();
            // For the ORDER role, a MapFragment parent reloads its diagram at once; any other
            // parent is cast to OrderListFragment.
            if (AppController.currentRole == LoginRoleType.ORDER) {
                if (getParentFragment() instanceof MapFragment) {
                    DiagramFragment diagramFragment = ((MapFragment) getParentFragment()).getDiagramFragment();
                    if (diagramFragment != null) {
                        EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.MOVE_TABLE));
                        diagramFragment.loadAreas(false);
                        EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(order, TableDialogType.MOVE_TABLE_DIALOG));
                    }
                } else {
                    // A list parent only marks the main diagram for a later reload instead of
                    // reloading it now.
                    OrderListFragment orderListFragment = (OrderListFragment) getParentFragment();
                    if (orderListFragment != null) {
                        EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.MOVE_TABLE));
                        refreshDiagramFragment();
                    }
                }
            } else {
                // Other roles handle three parent kinds: a map or diagram parent reloads areas
                // directly, and any other parent is cast to AllOrderCashierFragment.
                if (getParentFragment() instanceof MapFragment) {
                    DiagramFragment diagramFragment = ((MapFragment) getParentFragment()).getDiagramFragment();
                    if (diagramFragment != null) {
                        EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.MOVE_TABLE));
                        diagramFragment.loadAreas(false);
                        EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(order, TableDialogType.MOVE_TABLE_DIALOG));
                    }
                } else if (getParentFragment() instanceof DiagramFragment) {
                    DiagramFragment diagramFragment = (DiagramFragment) getParentFragment();
                    EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.MOVE_TABLE));
                    diagramFragment.loadAreas(false);

                    EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(order, TableDialogType.MOVE_TABLE_DIALOG));
                } else {
                    AllOrderCashierFragment orderListFragment = (AllOrderCashierFragment) getParentFragment();
                    if (orderListFragment != null) {
                        EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.MOVE_TABLE));
                        refreshDiagramFragment();
                    }
                }
            }
            // These steps run after every successful move, whatever the parent: notify detail
            // views, call the listener, close, then check auto-logout.
            EventBus.getDefault().post(new OnChangeDetailOrder());
            if (moveTableListener != null) {
                moveTableListener.onSuccess();
            }
            dismiss();
            // Runs after dismiss, so the auto-logout event is posted once the dialog is already
            // closing.
            checkAutoLogout(AutoLogoutAction.CHANGE_TABLE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void moveTablesWithoutConfirm(List<MapObject> newMapObjects, List<MapObject> oldMapObjects) {
        try {
            moveTables(newMapObjects, oldMapObjects, false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Only the order id is stored; onCreate reads the order back from SQLite, and IS_CONFIRMED is
     * absent, so it reads as false.
     */
    public static MoveTableDialog newInstance(String currentOrder) {
        MoveTableDialog dialog = null;
        dialog = new MoveTableDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ORDER", currentOrder);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Use when the draft-bill admin confirmation has already been given elsewhere; pass true to
     * skip it.
     */
    public static MoveTableDialog newInstance(String currentOrder, boolean isConfirmed) {
        MoveTableDialog dialog = null;
        dialog = new MoveTableDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ORDER", currentOrder);
        bundle.putBoolean("IS_CONFIRMED", isConfirmed);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Sets a reload flag only; the main diagram reloads itself later, and nothing happens outside
     * MainActivity or without a map or diagram.
     */
    private void refreshDiagramFragment() {
        if (getActivity() instanceof MainActivity) {
            MapFragment mapFragment = ((MainActivity) getActivity()).getMenuFragment();
            if (mapFragment != null) {
                DiagramFragment diagramFragment = mapFragment.getDiagramFragment();
                if (diagramFragment != null) {
                    diagramFragment.setNeedsReload(true);
                }
            }
        }
    }

    public void setMoveTableListener(MoveTableListener moveTableListener) {
        this.moveTableListener = moveTableListener;
    }

    @Override
    protected int getDialogWidth() {
        // The dialog takes 95% of AppConfig.counter; e.g. 1000 gives 950, truncated by the int
        // cast.
        return (int) (AppConfig.counter * 0.95);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_move_table;
    }

    @Override
    public String getTAG() {
        return MoveTableDialog.class.getSimpleName();
    }

    /**
     * Binds the title and the three buttons; Cancel and the title close button share the same
     * dismiss handling in onClick.
     */
    @Override
    protected void initView(View view) {
        try {
            titleView = view.findViewById(R.id.tv_dialog_title);
            view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
            view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds the diagram here, after onCreate has loaded the order and its tables, so the initial
     * selection and people count are available.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            diagramFragment = DiagramFragmentMoveTable.newInstance(true, getDinningTableMapObjects());
            diagramFragment.setShowInMoveTable(true);
            if (order != null) {
                diagramFragment.setCustomerQuantity(order.getNumberOfPeople());
            }
            fragmentTransaction.add(R.id.frag_move_table_frame_layout, diagramFragment);
            fragmentTransaction.commit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Briefly disables the tapped view through MISACommon before any action runs.
            MISACommon.disableViewTemporarily(view);
            int id = view.getId();
            switch (id) {
                case R.id.dialog_key_btnAccept:
                    try {
                        moveTable();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                // Falls through on purpose: Cancel and the title close button both just dismiss.
                case R.id.dialog_key_btnCancel:

                case R.id.btn_title_dialog_close:
                    try {
                        dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The order must be loaded before its table references, because loadDinningTableReferences
     * queries by this order's id.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                String guid = bundle.getString("ORDER");
                if (!MISACommon.isNullOrEmpty(guid)) {
                    order = SQLiteOrderBL.getInstance().getOrderByOrderID(guid);
                    loadDinningTableReferences();
                }

                // A missing IS_CONFIRMED key yields false, which is what the one-argument
                // newInstance produces.
                isConfirmed = bundle.getBoolean("IS_CONFIRMED");
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateView();
    }

    /**
     * Posts an AutoLogoutEvent only when MISACommon reports this action selected for auto-logout.
     */
    private void checkAutoLogout(AutoLogoutAction autoLogoutType) {
        if (MISACommon.isAutoLogoutItemSelected(autoLogoutType)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    /**
     * Shown through getFragmentManager, not the child manager that the other confirmation dialogs
     * in this class use.
     */
    private void showPriceChangeConfirm(OnClickDialogListener listener) {
        new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area),
                listener).show(getFragmentManager());
    }

    /**
     * Manager approval is requested only when admin confirmation for table changes is on, the
     * order has a table name, and manager-app confirmation is on; otherwise the callback runs at
     * once.
     */
    private void confirmWithManager(List<MapObject> newMapObjects, ConfirmCancelOrderDialog.IConfirmOrderDialog callback) {
        try {
            if (PermissionManager.getInstance().isConfirmAdminWhenChangeTable() && !MISACommon.isNullOrEmpty(order.getTableName())
                    && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()
            ) {
                int titleRes;
                List<String> formatArgs;
                List<String> tableNames = new ArrayList<>();
                // Example: order at "A1" moving to A2 and A3 builds "A2, A3" and the change-table
                // message with (A1, "A2, A3"); with no new tables, the remove-table message uses
                // the order number instead.
                if (newMapObjects != null && !newMapObjects.isEmpty()) {
                    for (MapObject obj : newMapObjects) {
                        tableNames.add(obj.getMapObjectName());
                    }
                }
                String newTableName = TextUtils.join(", ", tableNames);
                if (!tableNames.isEmpty()) {
                    titleRes = R.string.request_manager_confirm_waiting_msg_confirm_change_table;
                    formatArgs = Arrays.asList(order.getTableName(), newTableName);
                } else {
                    titleRes = R.string.request_manager_confirm_waiting_msg_confirm_remove_table;
                    formatArgs = Arrays.asList(order.getTableName(), order.getOrderNo());
                }
                // The request payload carries the order number and old and new table names,
                // serialized to JSON by GsonHelper for the manager request.
                RequestConfirmManagerParam.RequestConfirmMoveOrder requestConfirmMoveOrder =
                        new RequestConfirmManagerParam.RequestConfirmMoveOrder(
                                order.getOrderNo(),
                                order.getTableName(),
                                newTableName
                        );

                RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CHANGE_TABLE
                        , GsonHelper.getInstance().toJson(requestConfirmMoveOrder));
                confirmDialog.setFormatArgs(titleRes, formatArgs);
                confirmDialog.setConfirmOrderListener(callback);
                confirmDialog.show(getChildFragmentManager());

            } else {
                // Without manager approval needed, the move proceeds synchronously inside this
                // call.
                callback.onCredentialSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Package-visible for reuse by the forward callback; the listener decides what retry and
     * cancel do.
     */
    final void showRetryDialog(OnClickDialogListener listen) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext()
                    , getString(R.string.loss_of_connection_to_the_local_server_pls_try_again)
                    , getString(R.string.dialog_retry_print_btn_retry)
                    , getString(R.string.common_btn_cancel)
                    , listen
            );
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Example: areas [X, X, Y] returns false at the third table; a null or empty list, or area
     * pricing off, returns true. StringUtils.equals treats two null areas as equal.
     */
    private boolean isSameArea(List<MapObject> list) {
        boolean isSame = true;
        if (!MISACommon.dbOptionValues.isApplySalePolicyByArea()
                || list == null || list.size() <= 0) {
            return isSame;
        }
        String areaId = list.get(0).getAreaID();
        for (MapObject mapObject : list) {
            if (!StringUtils.equals(mapObject.getAreaID(), areaId)) {
                isSame = false;
                break;
            }
        }
        return isSame;
    }

    /**
     * Example: order number 15 with table "A1" gives the title label, a space, "15", then "(prefix
     * A1)". The table part uses the displayed name, but appears only when the raw table name is
     * non-empty.
     */
    private void updateView() {
        try {
            StringBuilder title = new StringBuilder();
            title.append(getString(R.string.move_table_label_title_tab));
            title.append(StringUtils.SPACE);
            title.append(MISACommon.getEmptyString());
            title.append(order.getOrderNo());
            if (!TextUtils.isEmpty(order.getTableName())) {
                title.append(StringUtils.SPACE);
                title.append(String.format("(%s %s)", getString(R.string.common_label_table_prefix), order.getTableNameShowed()));
            }
            titleView.setText(title.toString());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
