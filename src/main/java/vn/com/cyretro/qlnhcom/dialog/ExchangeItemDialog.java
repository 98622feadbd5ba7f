/*
 * Moves some or all of one order line, with its child lines, from a source order into another open
 * order or into a new order on chosen tables. The quantity is set with plus/minus buttons or a
 * keypad, and a two-page pager picks the target: page 0 lists existing orders, page 1 shows the
 * table diagram. Accept runs guard checks, area-price confirmation and an optional manager
 * confirmation, then builds modified and deleted detail lists, adjusts both totals and saves
 * everything in one database call. After a successful save it records history, audit and weigh
 * data, publishes order events and reopens the destination order.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.kitchen.KitchenRoundUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.FragmentTabAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.OrderChangedHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderDetailCancelBusiness;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.business.OrderItemMover;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.AreaDiagramFragment;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.MergeOrderFragment;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.object.event.OnExchangeItemEvent;
import vn.com.cyretro.qlnhcom.object.event.OnReloadCheckProductFragment;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Dialog fragment whose state is passed through the argument constructor rather than a Bundle, so
 * every method below assumes that constructor was used and the fields are set.
 */
public class ExchangeItemDialog extends DialogFragment {
    /**
     * Context of the inflated content view, captured in onCreateView and used for most toast
     * messages.
     */
    private Context context;
    /**
     * The order line being moved. In a full move it is re-pointed to the destination order; in a
     * partial move it stays in the source order and a new line is split from it.
     */
    private OrderDetail orderDetail;
    /**
     * Child lines belonging to orderDetail; they are moved, or split proportionally, together with
     * it and may be null or empty.
     */
    List<OrderDetail> subOrderDetails;
    /**
     * True when the line was already returned, sent or processing at construction time; it gates
     * change-history saving and the change-info flag on the destination order.
     */
    private boolean hasSentStatus;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    @BindView(R.id.imgRemovePage)
    ImageView imgRemovePage;
    @BindView(R.id.imgAddPage)
    ImageView imgAddPage;
    @BindView(R.id.tvTabExistsOrder)
    TextView mTvTabExistsOrder;
    @BindView(R.id.tvTabNewOrder)
    TextView mTvTabNewOrder;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tvQuantity)
    TextView tvQuantity;
    @BindView(R.id.tvItemName)
    TextView tvItemName;
    @BindView(R.id.tvFromTable)
    TextView tvFromTable;
    /**
     * Pager pages in fixed order: index 0 is the existing-order list, index 1 the table diagram.
     * Accept handling casts by these indexes, so the order must not change.
     */
    private ArrayList<Fragment> fragments;
    private Order sourceOrder;
    /**
     * HTML snippet describing the source table, rendered into tvFromTable.
     */
    private String fromTableHtml;
    /**
     * Area id of the chosen destination tables, written by the area checks and passed on as the
     * move area only when the user accepted an area price change.
     */
    private String areaId;
    /**
     * Quantity of the line when the dialog was created, kept separately because the moving helpers
     * can change orderDetail itself. It drives the last-item and weighed-item checks and the
     * proportional split of child lines.
     */
    private double originalQuantity;

    public ExchangeItemDialog() {
    }

    /**
     * Stores the arguments directly in fields, which is why the ValidFragment lint check is
     * suppressed. A fragment re-created by the system would come back through the no-argument
     * constructor with all these fields null.
     */
    @SuppressLint("ValidFragment")
    public ExchangeItemDialog(OrderDetail orderDetail, List<OrderDetail> subOrderDetails, Order sourceOrder, String fromTableHtml) {
        super();
        this.orderDetail = orderDetail;
        this.fromTableHtml = fromTableHtml;
        this.subOrderDetails = subOrderDetails;
        this.sourceOrder = sourceOrder;
        // Only RETURNED, SENT and PROCESSING set the flag; any other status leaves it false.
        switch (this.orderDetail.getEOrderDetailStatus()) {
            case RETURNED:
            case SENT:
            case PROCESSING:
                hasSentStatus = true;
                break;
            default:
                break;
        }
        originalQuantity = this.orderDetail.getQuantity();
    }

    /**
     * Decreases the quantity by one only while it is above 1, so 3 becomes 2 but 1 shows the
     * zero-quantity warning instead of becoming 0. A fractional value such as 1.5 still steps down
     * to 0.5.
     */
    @OnClick({R.id.btnMinus})
    void onClickMinus(View view) {
        try {
            // Briefly disables the tapped button so a rapid double tap cannot apply the change
            // twice.
            MISACommon.disableViewTemporarily(view);
            double curQuantity = MISACommon.parseTextViewDouble(tvQuantity);
            if (curQuantity > 1) {
                tvQuantity.setText(MISACommon.formatQuantity(curQuantity - 1));
            } else {
                new ToastMessageDialog(getContext(), getString(R.string.move_item_msg_warning_quantity_0)).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Increases the quantity by one as long as the result does not exceed the line's quantity. For
     * a line of 5, 4 becomes 5, while 5 would become 6 and instead shows the maximum warning with
     * the limit formatted as its integer part.
     */
    @OnClick({R.id.btnPlus})
    void onClickPlus() {
        try {
            double curQuantity = MISACommon.parseTextViewDouble(tvQuantity);
            curQuantity++;
            if (curQuantity <= orderDetail.getQuantity()) {
                tvQuantity.setText(MISACommon.formatQuantity(curQuantity));
            } else {
                new ToastMessageDialog(getContext(), String.format(getString(R.string.move_item_msg_warning_max_quantity), (int) orderDetail.getQuantity() + "")).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens the numeric keypad seeded with the current quantity. The keypad stays open on invalid
     * input and only closes after a value in the range (0, line quantity] is written back or the
     * user cancels.
     */
    @OnClick({R.id.tvQuantity})
    void onClickQuantity(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            MISACommon.hideKeyboardFromViewAndContext(tvQuantity, getActivity());
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getActivity(), MISACommon.parseTextViewDouble(tvQuantity), 0.0, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    // A zero or negative entry is rejected, so the field can never hold a quantity
                    // that would move nothing.
                    if (value <= 0) {
                        new ToastMessageDialog(getContext(), getString(R.string.move_item_msg_warning_quantity_0)).show();
                    } else if (value > orderDetail.getQuantity()) {
                        new ToastMessageDialog(getContext(), String.format(getString(R.string.move_item_msg_warning_max_quantity), (int) orderDetail.getQuantity() + "")).show();
                    } else {
                        tvQuantity.setText(MISACommon.formatQuantity(value));
                        dialog.dismiss();
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    dialog.dismiss();
                }
            }, ValueFormatType.QUANTITY);
            keyboardGeneralDialog.show(getChildFragmentManager(), keyboardGeneralDialog.getTag());

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Highlights the existing-order tab and animates the pager to page 0; the page-change listener
     * highlights again, which is harmless because both set the same colours.
     */
    @OnClick({R.id.tvTabExistsOrder})
    void onClickTabExitsOrder(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            highlightExistsTab();
            mViewPager.setCurrentItem(0, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same as the existing-order tab but for page 1, the table diagram used to create a new order.
     */
    @OnClick({R.id.tvTabNewOrder})
    void onClickTabNewOrder(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            highlightNewTab();
            mViewPager.setCurrentItem(1, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick({R.id.btnCancel})
    void onClickCancel(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            dismiss();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Close icon handler; it only dismisses, exactly like the cancel button, without touching
     * either order.
     */
    @OnClick(2131296568)
    void onClickCloseDialog(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Entry point of the move. It rejects two cases before dispatching on the visible pager page:
     * moving the whole of the only remaining parent item out of the order, and moving only part of
     * a weighed item.
     */
    @OnClick({R.id.btnAccept})
    void onClickAccept(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            //kiểm tra xem có còn order nào không
            //nếu không còn thì ko cho đổi sang order của bàn khác nữa
            if (this.getParentFragment() instanceof AddOrderFragment
                    && ((AddOrderFragment) getParentFragment()).countParentItems() == 1
                    && originalQuantity == MISACommon.parseTextViewDouble(tvQuantity)) {
                String msgError = String.format(getString(R.string.move_item_msg_can_not_move_all_item), sourceOrder.getOrderNo());
                new ToastMessageDialog(context, msgError).show();
                return;
            }

            // A weighed item can only move in full; any quantity below originalQuantity is refused
            // because its weighed record cannot be split.
            if (orderDetail.isRequireWeighingItem() && originalQuantity > MISACommon.parseTextViewDouble(tvQuantity)) {
                String msgError = String.format(getString(R.string.warining_not_exchange_weigh_item), orderDetail.getItemName());
                new ToastMessageDialog(context, msgError).show();
                return;
            }

            // The page index, not the last tab tapped, decides the target, so a swipe between
            // pages is respected too.
            if (mViewPager.getCurrentItem() == 0) {
                processExistingOrderTab();
            } else {
                processNewOrderTab();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reads the order picked on page 0, then reloads it by id from the database so the later
     * checks and totals use current stored data, not the list's copy.
     */
    private void processExistingOrderTab() {
        try {
            Order selectedOrder = ((MergeOrderFragment) fragments.get(0)).getSelectedOrder();
            if (selectedOrder == null) {
                new ToastMessageDialog(context, getString(R.string.move_item_msg_not_select_order)).show();
                return;
            }

            // The order number is taken before reloading because the reload returns null when the
            // order was deleted or merged on another device, and the message still needs the name.
            String tableName = selectedOrder.getOrderNo();
            selectedOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(selectedOrder.getOrderID());
            if (selectedOrder == null) {
                new ToastMessageDialog(context, String.format(getString(R.string.move_item_msg_concurrency_delete_or_merge), tableName)).show();
                return;
            }

            // Orders being split equally cannot receive items; a dedicated dialog explains this
            // and the move stops.
            if (selectedOrder.isEditSplitEqually()) {
                DialogUtils.showSplitPaidMoveOrMergeDialog(context, getChildFragmentManager());
                return;
            }

            //báo nếu k cho đổi giữa các khu vực
            checkAreaAndExchange(selectedOrder);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * When area-based pricing is on, every table of the target order must lie in one area, and
     * that area is compared with the first table area of the source order. A different area asks
     * the user to accept price recalculation before continuing; declining simply leaves the dialog
     * open.
     */
    private void checkAreaAndExchange(Order selectedOrder) {
        try {
            List<DinningTableReference> dinningSelectedOrder = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(selectedOrder.getOrderID());
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                //lấy id khu vực để tính lại giá
                areaId = "00000000-0000-0000-0000-000000000000";
                if (dinningSelectedOrder != null && dinningSelectedOrder.size() > 0) {
                    areaId = dinningSelectedOrder.get(0).getAreaID();
                    // Any table in a second area stops the move; for tables in areas X, X, Y the
                    // loop exits at Y with the warning.
                    for (DinningTableReference item : dinningSelectedOrder) {
                        if (!StringUtils.equals(areaId, item.getAreaID())) {
                            new ToastMessageDialog(getContext(), getString(R.string.notice_not_select_table_different_area)).show();
                            return;
                        }
                    }
                }
                // The source area comes only from its first table reference, with the same
                // fallback when the source has none.
                List<DinningTableReference> dinningOldOrder = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(sourceOrder.getOrderID());
                String areaOldID = "00000000-0000-0000-0000-000000000000";
                if (dinningOldOrder != null && dinningOldOrder.size() != 0) {
                    areaOldID = dinningOldOrder.get(0).getAreaID();
                }

                if (!StringUtils.equals(areaId, areaOldID)) {
                    //khác area thì báo tính lại giá đối với món mới
                    showPriceChangeConfirm(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int value) {
                            checkAndExchangeToOrder(selectedOrder, true);
                        }

                        @Override
                        public void clickButtonNegative(int value) {

                        }
                    });
                } else { // cùng khu vực thì đổi bth
                    checkAndExchangeToOrder(selectedOrder, false);
                }
            } else {
                // With area pricing off the area is never compared and prices are kept.
                checkAndExchangeToOrder(selectedOrder, false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Checks whether the source or the target order is currently open on another device and stops
     * if so, then runs the actual move after any required manager confirmation. The
     * isExchangeItemBetweenArea flag tells the move to reprice for areaId.
     */
    private void checkAndExchangeToOrder(Order selectedOrder, boolean isExchangeItemBetweenArea) {
        try {
            //danh sách order đc select, kiểm tra xem có đang mở bàn ở máy khác ko
            List<Order> orderSelected = new ArrayList<>();
            orderSelected.add(selectedOrder);
            boolean isExist = CommonBussiness.checkConcurrencyForOrders(getActivity(), sourceOrder, orderSelected, false);
            if (isExist) {
                return;
            }
            confirmManagerRequest(selectedOrder, () -> exchangeToExistingOrder(selectedOrder, isExchangeItemBetweenArea));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds a new serving, at-restaurant order for the tables chosen on page 1. An empty
     * selection is refused only when the online-delivery setting requires a table; otherwise the
     * order may be created without tables.
     */
    private void processNewOrderTab() {
        try {
            List<MapObject> selectedTables = ((AreaDiagramFragment) fragments.get(1)).getSelectedTables();
            if (MainActivity.isSelectTableRequiredForOnlineDelivery() && (selectedTables == null || selectedTables.isEmpty())) {
                new ToastMessageDialog(context, getString(R.string.move_item_msg_not_select_table)).show();
                return;
            }
            Order order = new Order();
            // The new id is generated first because the table-in-use check needs it to tell the
            // new order apart from other orders holding the same tables.
            order.setOrderID(MISACommon.generateUuid());
            String orderIdOfTable = order.getOrderID();

            if (selectedTables != null && !selectedTables.isEmpty()) {
                // Table ids are joined with a leading underscore each, so tables A and B give
                // "_A_B"; the check stops the move when any of them is already in use.
                StringBuilder tablesID = new StringBuilder();
                for (MapObject table : selectedTables) {
                    tablesID.append("_" + table.getMapObjectID());
                }

                boolean isExist = AddOrderBusiness.checkTableInUse(tablesID.toString(), orderIdOfTable);
                if (isExist) return;
            }
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
            // Takes the next order number from the database counter; the counter is advanced by
            // updateAutoID only after a successful save.
            order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
            order.setEEditMode(EditMode.ADD);
            order.setOrderDate(DateTimeUtils.getCurrentGmtDate());
            order.setCreatedDate(DateTimeUtils.getCurrentGmtDate());
            order.setMACAddress(MISACommon.getAndroidId());
            order.setEmployeeID(MISACommon.getUserId());
            order.setCreatedEmployeeID(MISACommon.getUserId());
            order.setEmployeeName(MISACommon.getCachedUserFullName());
            order.setBranchID(MISACommon.getCachedBranchId());
            // The new order inherits the source's VAT-included pricing mode so moved prices keep
            // the same meaning.
            order.setInventoryItemUnitPriceIncludedVAT(this.sourceOrder.isInventoryItemUnitPriceIncludedVAT());

            prepareNewOrderFromMap(order, selectedTables);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shows the confirm dialog asking whether prices may be recalculated for the new area; the
     * caller's listener decides what happens on each button.
     */
    private void showPriceChangeConfirm(OnClickDialogListener onClickDialogListener) {
        String msg = getString(R.string.message_confirm_change_price_when_move_to_other_area);
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), msg, onClickDialogListener);
        confirmDialog.show(getFragmentManager());
    }

    /**
     * Runs listener.onDone either at once or after a manager approves the move. Confirmation is
     * needed only when manager approval through the app is enabled and either detaching orders
     * requires it, or invoice-edit confirmation is on and a sales invoice exists for the source
     * (decrease rule) or, failing that, for the target (increase rule).
     */
    private void confirmManagerRequest(Order order, OnDoneListener listener) {
        try {
            if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                boolean isRequireConfirm = PermissionManager.getInstance().isConfirmAdminWhenDetachOrder();
                if (!isRequireConfirm && PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice()) {
                    if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(sourceOrder.getOrderID())) {
                        isRequireConfirm = PermissionManager.getInstance().isConfirmWhenDecreaseQuantity();
                    }
                    if (!isRequireConfirm && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                        isRequireConfirm = PermissionManager.getInstance().isConfirmWhenIncreaseQuantity();
                    }
                }

                // The request carries both order numbers, both table names, the chosen quantity
                // and the line, serialized to JSON for the approval dialog; the move runs only
                // from the dialog's confirm callback.
                if (isRequireConfirm) {
                    RequestConfirmManagerParam.RequestConfirmMoveFood requestConfirmMoveFood = new RequestConfirmManagerParam.RequestConfirmMoveFood(
                            sourceOrder.getOrderNo(),
                            order.getOrderNo(),
                            sourceOrder.getTableName(),
                            order.getTableName(),
                            MISACommon.parseTextViewDouble(tvQuantity),
                            orderDetail);
                    RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.MOVE_FOOD, GsonHelper.getGson().toJson(requestConfirmMoveFood));
                    // Builds readable labels such as an order number followed by its table name in
                    // brackets; the bracket part is omitted when the order has no table.
                    String sourceOrderNo = getString(R.string.split_order_title_order, sourceOrder.getOrderNo());
                    if (!TextUtils.isEmpty(sourceOrder.getTableName())) {
                        sourceOrderNo += " (" + getString(R.string.common_content_table, sourceOrder.getTableName()) + ")";
                    }
                    String targetOrderNo = getString(R.string.split_order_title_order, order.getOrderNo());
                    if (!TextUtils.isEmpty(order.getTableName())) {
                        targetOrderNo += " (" + getString(R.string.common_content_table, order.getTableName()) + ")";
                    }
                    requestManagerConfirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_move_food, orderDetail.getItemName(), sourceOrderNo, targetOrderNo);
                    requestManagerConfirmDialog.setConfirmOrderListener(listener::onDone);
                    requestManagerConfirmDialog.show(getChildFragmentManager());
                } else {
                    listener.onDone();
                }
            } else {
                listener.onDone();
            }
        } catch (Exception exp) {
            MISACommon.logException(exp);
            listener.onDone();
        }
    }

    /**
     * Marks the existing-order tab as selected with white text on the pressed background and
     * resets the other tab; highlightNewTab is its mirror image.
     */
    private void highlightExistsTab() {
        try {
            mTvTabExistsOrder.setTextColor(getResources().getColor(R.color.white));
            mTvTabNewOrder.setTextColor(getResources().getColor(R.color.color_primary));
            mTvTabExistsOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_extend_pressed));
            mTvTabNewOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_history_not_pressed));
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    private void highlightNewTab() {
        try {
            mTvTabNewOrder.setTextColor(getResources().getColor(R.color.white));
            mTvTabExistsOrder.setTextColor(getResources().getColor(R.color.color_primary));
            mTvTabNewOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_history_pressed));
            mTvTabExistsOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_extend_not_pressed));
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Single source of the layout id, used both by onCreateDialog and onCreateView.
     */
    protected int getLayout() {
        return R.layout.dialog_exchange_item;
    }

    /**
     * Fills the item name, source table and starting quantity. The null check covers an instance
     * made with the no-argument constructor, where none of the fields are set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (orderDetail != null) {
                tvQuantity.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));
                tvItemName.setText(orderDetail.getItemName());
                tvFromTable.setText(Html.fromHtml(fromTableHtml));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Creates a title-less dialog with a transparent window background that ignores the soft
     * keyboard, sized to full width and to the screen height minus the status bar. Example: a
     * 1920-pixel-high screen with a 72-pixel status bar gives a 1848-pixel dialog.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int statusBarHeight = CommonHelper.getStatusBarHeight(getActivity());
            int height = dm.heightPixels - statusBarHeight;
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return dialog;
    }

    /**
     * Inflates the content view and binds the annotated views to it; the bound views and the saved
     * context come from this view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(getLayout(), container, false);
        try {
            context = v.getContext();
            ButterKnife.bind(this, v);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Sets the title, builds the two pager pages and keeps tab highlighting in sync with swipes.
     * For a line given free with the order, quantity editing and both page icons are disabled and
     * the field is greyed out, so only the full quantity can move.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //setup data
        try {
            tvTitle.setText(getString(R.string.move_item_label_title));
            tvQuantity.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));
            fragments = new ArrayList<>();
            // The existing-order list gets both the source order and the line, the diagram gets
            // only the source order.
            MergeOrderFragment mergeOrderFragment = MergeOrderFragment.newInstance(sourceOrder, orderDetail);
            AreaDiagramFragment areaDiagramFragment = AreaDiagramFragment.newInstance(sourceOrder);
            fragments.add(mergeOrderFragment);
            fragments.add(areaDiagramFragment);
            FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getChildFragmentManager());
            fragmentTabAdapter.fragments = fragments;
            mViewPager.setAdapter(fragmentTabAdapter);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        switch (position) {
                            case 0:
                                highlightExistsTab();
                                break;
                            case 1:
                                highlightNewTab();
                                break;
                        }
                    } catch (Exception exp) {
                        MISACommon.logException(exp);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        // Guards the free-item styling below, which reads orderDetail directly outside the try
        // block.
        if (this.orderDetail == null) {
            return;
        }
        if (this.orderDetail.isFreeItemFromOrder()) {
            tvQuantity.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.backgroud_color));
        } else {
            tvQuantity.setBackgroundResource(R.drawable.background_border_no_conner);
        }
        tvQuantity.setEnabled(!this.orderDetail.isFreeItemFromOrder());
        imgRemovePage.setEnabled(!this.orderDetail.isFreeItemFromOrder());
        imgAddPage.setEnabled(!this.orderDetail.isFreeItemFromOrder());

    }

    /**
     * Turns the selected map objects into table references for the new order, then applies the
     * same single-area rule and area price confirmation as for existing orders before preparing
     * the order.
     */
    private void prepareNewOrderFromMap(Order order, List<MapObject> selectedTables) {
        try {
            List<DinningTableReference> dinningTables = OrderConverter.toDinningTableReferencesForOrder(selectedTables, order);
            //trường hợp đổi giữa các khu vực thì tính lại giá
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                areaId = "00000000-0000-0000-0000-000000000000";
                if (dinningTables != null && dinningTables.size() > 0) {
                    areaId = dinningTables.get(0).getAreaID();
                    for (DinningTableReference i : dinningTables) {
                        if (!StringUtils.equals(areaId, i.getAreaID())) {
                            new ToastMessageDialog(getContext(), getString(R.string.notice_not_select_table_different_area)).show();
                            return;
                        }
                    }
                }
                List<DinningTableReference> dinningOldOrder = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(sourceOrder.getOrderID());
                String areaOldID = "00000000-0000-0000-0000-000000000000";
                if (dinningOldOrder != null && dinningOldOrder.size() != 0) {
                    areaOldID = dinningOldOrder.get(0).getAreaID();
                }
                if (!StringUtils.equals(areaId, areaOldID)) {
                    //khác area thì báo tính lại giá đối với món mới
                    showPriceChangeConfirm(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int value) {
                            prepareNewOrder(order, dinningTables, true);
                        }

                        @Override
                        public void clickButtonNegative(int value) {

                        }
                    });
                } else {// cùng khu vực thì đổi bth
                    prepareNewOrder(order, dinningTables, false);
                }
            } else {// tắt option thì ddooir bth
                prepareNewOrder(order, dinningTables, false);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Completes the new order before the move: attaches the sale-policy time slot active now for
     * the branch, optionally sets guests to the sum of table capacities, and stores the dining
     * table list and table info. It then requests manager approval and finally performs the move.
     */
    private void prepareNewOrder(Order order, List<DinningTableReference> dinningTables, boolean isChangeArea) {
        try {
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                //tìm khung giờ chính sách hiện tại để gắn vào đơn hàng
                TimeSlot currentTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MISACommon.getCachedBranchId());
                if (currentTimeSlot != null && currentTimeSlot.getTimeSlotID() != null) {
                    order.setTimeSlotID(currentTimeSlot.getTimeSlotID());
                }
            }
            //cập nhật số khách khi chuyển vào orderTable
            if (dinningTables != null) {
                // Example: tables with capacities 4 and 6 give 10 guests, applied only when the
                // option to show guests on table selection is on.
                int numberOfPeople = 0;
                for (DinningTableReference dinningTableReference : dinningTables) {
                    numberOfPeople += dinningTableReference.getCapacity();
                }
                if (MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    order.setNumberOfPeople(numberOfPeople);
                }

            }
            order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
            CommonBussiness.setOrderDinningList(order, dinningTables);
            CommonHelper.setOrderTableInfo(dinningTables, order);
            confirmManagerRequest(order, () -> exchangeToNewOrder(order, isChangeArea, dinningTables));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Performs the move into the new order. A quantity equal to or above the line's quantity moves
     * the whole line and its children; a smaller quantity splits off a new line. The destination
     * total is the rounded sum of the moved lines, and the source total is reduced as explained
     * below.
     */
    private void exchangeToNewOrder(Order order, boolean isChangeArea, List dinningTables) {
        try {
            List<OrderDetail> modifiedDetails = new ArrayList<>();
            List<OrderDetail> deletedDetails = new ArrayList<>();
            List<Double> tempCeateSaSourceTotalAmounts = new ArrayList<>();
            String areaIdMove = null;
            if (isChangeArea) {
                areaIdMove = areaId;
            }
            // Full move: the source gets a delete record for the line, the line itself is
            // re-pointed to the new order as its first item, and its kitchen round is reset to 0.
            if (MISACommon.parseTextViewDouble(tvQuantity) >= orderDetail.getQuantity()) { //đổi toàn bộ detail
                double subtotalAmount = orderDetail.getAmount();

                OrderDetail toDelete = OrderDetailCancelBusiness.createDeleteDetail(orderDetail);
                deletedDetails.add(toDelete);

                // chuyển sang đơn đích
                OrderItemMover.moveOrderDetailToOrder(order, 1, sourceOrder, orderDetail, areaIdMove, true);

                int oldSortOrder = orderDetail.getSortOrder();

                orderDetail.setTimesToSendKitchenInOrder(0);
                modifiedDetails.add(orderDetail);

                // Child lines follow the parent: each gets a delete record in the source, its
                // current amount is remembered, and it is re-added under the new order after the
                // parent's old sort order.
                if (subOrderDetails != null && subOrderDetails.size() > 0) {
                    // cập nhật SubOrderDetails
                    for (OrderDetail subOrderDetail : subOrderDetails) {
                        deletedDetails.add(OrderDetailCancelBusiness.createDeleteDetail(subOrderDetail));
                        tempCeateSaSourceTotalAmounts.add(subOrderDetail.getAmount());
                    }
                    OrderItemMover.addChildOrderDetails(order, sourceOrder, subOrderDetails, oldSortOrder, orderDetail);
                    modifiedDetails.addAll(subOrderDetails);
                }
                // The parent's pre-move amount is collected too, so the list holds what leaves the
                // source at source prices.
                tempCeateSaSourceTotalAmounts.add(subtotalAmount);
            } else { // đổi 1 nửa
                // Gán lại ID đơn đích cho OrderDetail source
                double unitChangePrice = MISACommon.parseTextViewDouble(tvQuantity) * orderDetail.getUnitPrice();
                double originQuantityBefore = originalQuantity;

                // tạo order detail đơn đích
                double mQuantity = MISACommon.parseTextViewDouble(tvQuantity);
                OrderDetail createNewOrderDetail = OrderItemMover.moveOrderDetail(orderDetail, mQuantity, sourceOrder, order, areaIdMove, true);
                createNewOrderDetail.setOrderID(order.getOrderID());
                createNewOrderDetail.setReturnQuantity(0);
                createNewOrderDetail.setSortOrder(1);
                createNewOrderDetail.setTimesToSendKitchenInOrder(0);
                modifiedDetails.add(createNewOrderDetail);

                // cập nhật orderDetail đơn nguồn
                deletedDetails.add(orderDetail);

                if (subOrderDetails != null && subOrderDetails.size() > 0) {
                    // tạo ra SubOrderDetails đơn destination
                    for (OrderDetail item : subOrderDetails) {
                        //báo cáo tính giá theo khu vực
                        if (item.getQuantity() > 0 && item.getUnitPrice() > 0) {
                            // Child amounts are prorated by the moved share of the parent.
                            // Example: a child at 10000 with quantity 2, moving 1 of 4 parents,
                            // gives 10000 × 2 × 1 / 4 = 5000. Children with zero quantity or price
                            // add nothing.
                            double calPrice = item.getUnitPrice() * item.getQuantity() * mQuantity / originQuantityBefore;
                            tempCeateSaSourceTotalAmounts.add(calPrice);
                        }
                    }

                    // Splits each child between the two lines in the same proportion; the returned
                    // lines are saved with the destination and the originals are handed over in
                    // the deleted list.
                    List<OrderDetail> orderDetailSourceUpdate = OrderItemMover.splitOrderDetails(orderDetail, originQuantityBefore, createNewOrderDetail, subOrderDetails);
                    modifiedDetails.addAll(orderDetailSourceUpdate);
                    deletedDetails.addAll(subOrderDetails);
                }
                tempCeateSaSourceTotalAmounts.add(unitChangePrice);
            }
            double totalAmountToDelete = CommonBussiness.calculateDetailsTotal(modifiedDetails);
            totalAmountToDelete = MISACommon.roundAmount(totalAmountToDelete);
            order.setTotalAmount(totalAmountToDelete);

            // Order cũ
            PreciseNumber totalCreateSaSourceAmount = PreciseNumber.zero();
            // With area pricing the moved lines may be repriced for the new area, so the source
            // loses its own pre-move amounts rather than the destination total. Example: source
            // 200000, collected 60000 gives 140000, whatever the repriced destination total is.
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                for (Double d : tempCeateSaSourceTotalAmounts) {
                    totalCreateSaSourceAmount.plus(d);
                }
            } else {
                totalCreateSaSourceAmount.plus(totalAmountToDelete);
            }
            sourceOrder.setTotalAmount(PreciseNumber.subtract(sourceOrder.getTotalAmount(), totalCreateSaSourceAmount.getValue()).getValue());
            sourceOrder.setEEditMode(EditMode.EDIT);

            sourceOrder.setRefreshSAInvoice(true);
            // Both orders are stamped with the device id from the app cache before saving.
            sourceOrder.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            order.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));

            // The change-info flag is raised only for items already sent to the kitchen and only
            // when change data is being kept.
            if (hasSentStatus && MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                order.setChangeInforOrder(true);
            }
            //xoá trạng thái trả hàng của các món được chuyển
            for (OrderDetail orderDetail : modifiedDetails) {
                orderDetail.setReturnSAInvoiceQuantity(0D);
            }
            // cập nhật database.
            if (SQLiteOrderBL.getInstance().saveOrderWhenExchangeItemToNewOrder(order, modifiedDetails, dinningTables, sourceOrder, deletedDetails)) {
                // Advances the order-number counter only after the new order is actually stored.
                SQLiteOrderTabletBL.getInstance().updateAutoID();

                // Devices with the on-device feature mark the order's change history as a
                // transfer; others write detailed change history instead.
                if (PermissionManager.getInstance().canUseOnDevice()) {
                    OrderChangedHistory orderChangedHistory = OrderChangedHistoryBusiness.getOrCreateHistoryForOrder(order);
                    orderChangedHistory.setTranferItem(true);
                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(order.getOrderID(), false, false, orderChangedHistory, true);
                } else {
                    saveChangedHistory(order, modifiedDetails);
                }

                // Audit logging failures are logged and do not stop the weigh update or event
                // publishing.
                try {
                    AuditingLogBuilder.logMoveItemsBetweenOrders(orderDetail, order, sourceOrder);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                if (orderDetail.isRequireWeighingItem()) {
                    updateWeighItemOrder(order, orderDetail);
                }

                sendExchangeEvents(true, order);
            } else {
                ToastMessageDialog messageDialog = new ToastMessageDialog(context, getString(R.string.common_msg_error));
                messageDialog.show();
                this.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Performs the move into an existing order. It follows the same full or partial paths as
     * exchangeToNewOrder, but places moved lines after the target's highest sort order, continues
     * its kitchen round numbering, and adds the moved amount to the target's existing total.
     */
    private void exchangeToExistingOrder(Order selectedOrder, boolean isChangeArea) {
        try {
            int maxSortOrder = SQLiteOrderBL.getInstance().getMaxSortOrderByOrderID(selectedOrder.getOrderID());
            List<OrderDetail> orderDetailsSelectedOrder = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(selectedOrder.getOrderID());
            int maxTimes = 0;
            if (orderDetailsSelectedOrder != null && !orderDetailsSelectedOrder.isEmpty()) {
                // The highest kitchen round among the target's current lines decides which round
                // the moved lines join.
                maxTimes = KitchenRoundUtils.getMaxTimesToSendKitchen(orderDetailsSelectedOrder);
            }
            List<OrderDetail> modifiedDetails = new ArrayList<>();
            List<OrderDetail> deletedDetails = new ArrayList<>();
            List<Double> tempCeateSaSourceTotalAmounts = new ArrayList<>();

            String areaIdMove = null;
            if (isChangeArea) {
                areaIdMove = areaId;
            }
            if (MISACommon.parseTextViewDouble(tvQuantity) >= orderDetail.getQuantity()) { //đổi toàn bộ detail
                double subtotalAmount = orderDetail.getAmount();

                OrderDetail toDelete = OrderDetailCancelBusiness.createDeleteDetail(orderDetail);
                deletedDetails.add(toDelete);

                // chuyển sang đơn đích
                OrderItemMover.moveOrderDetailToOrder(selectedOrder, maxSortOrder + 1, sourceOrder, orderDetail, areaIdMove, true);

                int oldSortOrder = orderDetail.getSortOrder();

                // Moved lines go into the next kitchen round, capped at 9: a target at round 3
                // gives 4, at round 9 stays 9, and a target never sent keeps 0.
                if (maxTimes > 0) {
                    int mTimes = maxTimes + 1;
                    if (mTimes > 9) {
                        mTimes = 9;
                    }
                    orderDetail.setTimesToSendKitchenInOrder(mTimes);
                } else {
                    orderDetail.setTimesToSendKitchenInOrder(0);
                }

                modifiedDetails.add(orderDetail);

                if (subOrderDetails != null && subOrderDetails.size() > 0) {
                    // cập nhật SubOrderDetails
                    for (OrderDetail subOrderDetail : subOrderDetails) {
                        deletedDetails.add(OrderDetailCancelBusiness.createDeleteDetail(subOrderDetail));
                        tempCeateSaSourceTotalAmounts.add(subOrderDetail.getAmount());
                    }

                    OrderItemMover.addChildOrderDetails(selectedOrder, sourceOrder, subOrderDetails, oldSortOrder, orderDetail);
                    modifiedDetails.addAll(subOrderDetails);
                }
                tempCeateSaSourceTotalAmounts.add(subtotalAmount);
            } else { // đổi 1 nửa
                // Gán lại ID đơn đích cho OrderDetail source
                double unitChangePrice = MISACommon.parseTextViewDouble(tvQuantity) * orderDetail.getUnitPrice();
                double originQuantityBefore = originalQuantity;

                // tạo order detail đơn đích
                double mQuantity = MISACommon.parseTextViewDouble(tvQuantity);
                OrderDetail createNewOrderDetail = OrderItemMover.moveOrderDetail(orderDetail, mQuantity, sourceOrder, selectedOrder, areaIdMove, true);
                createNewOrderDetail.setOrderID(selectedOrder.getOrderID());
                createNewOrderDetail.setReturnQuantity(0);
                createNewOrderDetail.setSortOrder(maxSortOrder + 1);

                if (maxTimes > 0) {
                    int mTimes = maxTimes + 1;
                    if (mTimes > 9) {
                        mTimes = 9;
                    }
                    createNewOrderDetail.setTimesToSendKitchenInOrder(mTimes);
                } else {
                    createNewOrderDetail.setTimesToSendKitchenInOrder(0);
                }

                modifiedDetails.add(createNewOrderDetail);

                // cập nhật orderDetail đơn nguồn
                deletedDetails.add(orderDetail);

                if (subOrderDetails != null && subOrderDetails.size() > 0) {
                    // tạo ra SubOrderDetails đơn destination
                    for (OrderDetail item : subOrderDetails) {
                        if (item.getQuantity() > 0 && item.getUnitPrice() > 0) {
                            double calPrice = item.getUnitPrice() * item.getQuantity() * mQuantity / originQuantityBefore;
                            tempCeateSaSourceTotalAmounts.add(calPrice);
                        }
                    }

                    List<OrderDetail> orderDetailSourceUpdate = OrderItemMover.splitOrderDetails(orderDetail, originQuantityBefore, createNewOrderDetail, subOrderDetails);
                    if (orderDetailSourceUpdate != null && orderDetailSourceUpdate.size() > 0) {
                        modifiedDetails.addAll(orderDetailSourceUpdate);
                    }
                    deletedDetails.addAll(subOrderDetails);
                }
                tempCeateSaSourceTotalAmounts.add(unitChangePrice);
            }

            // Order đích
            double amount = CommonBussiness.calculateDetailsTotal(modifiedDetails);
            amount = MISACommon.roundAmount(amount);
            // Destination total is its stored total plus the rounded moved amount, for example
            // 150000 + 60000 = 210000.
            selectedOrder.setTotalAmount(PreciseNumber.add(selectedOrder.getTotalAmount(), amount).getValue());
            selectedOrder.setEEditMode(EditMode.EDIT);

            // Order cũ
            PreciseNumber totalCreateSaSourceAmount = PreciseNumber.zero();
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                for (Double d : tempCeateSaSourceTotalAmounts) {
                    totalCreateSaSourceAmount.plus(d);
                }
            } else {
                totalCreateSaSourceAmount.plus(amount);
            }
            sourceOrder.setTotalAmount(PreciseNumber.subtract(sourceOrder.getTotalAmount(), totalCreateSaSourceAmount.getValue()).getValue());
            sourceOrder.setEEditMode(EditMode.EDIT);

            sourceOrder.setRefreshSAInvoice(true);

            if (hasSentStatus && MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                selectedOrder.setChangeInforOrder(true);
            }

            //xoá trạng thái trả hàng của order cũ
            if (orderDetailsSelectedOrder != null && orderDetailsSelectedOrder.size() > 0) {
                for (OrderDetail orderDetail : orderDetailsSelectedOrder) {
                    orderDetail.setReturnSAInvoiceQuantity(0D);
                }
            }

            for (OrderDetail orderDetail : modifiedDetails) {
                orderDetail.setReturnSAInvoiceQuantity(0D);
            }

            // The save receives every destination line, old and moved, together with the source
            // and the deleted lines.
            List<OrderDetail> allOrderdetailDestOrder = new ArrayList<>();
            if (orderDetailsSelectedOrder != null) {
                allOrderdetailDestOrder.addAll(orderDetailsSelectedOrder);
            }

            allOrderdetailDestOrder.addAll(modifiedDetails);

            // cập nhật database.
            if (SQLiteOrderBL.getInstance().saveOrderWhenExchangeItemToExistOrder(selectedOrder, allOrderdetailDestOrder, sourceOrder, deletedDetails)) {

                if (PermissionManager.getInstance().canUseOnDevice()) {
                    OrderChangedHistory orderChangedHistory = OrderChangedHistoryBusiness.getOrCreateHistoryForOrder(selectedOrder);
                    orderChangedHistory.setTranferItem(true);
                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(selectedOrder.getOrderID(), false, false, orderChangedHistory, true);
                } else {
                    saveChangedHistory(selectedOrder, modifiedDetails);
                }

                try {
                    AuditingLogBuilder.logMoveItemsBetweenOrders(orderDetail, selectedOrder, sourceOrder);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                if (orderDetail.isRequireWeighingItem()) {
                    updateWeighItemOrder(selectedOrder, orderDetail);
                }

                sendExchangeEvents(false, selectedOrder);
            } else {
                ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.common_msg_error));
                messageDialog.show();
                this.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Re-points the weigh record of the moved line to the destination order, table, order number
     * and line. It looks the record up by the field orderDetail's weigh id, and does nothing when
     * that id is empty or the record is missing.
     */
    private void updateWeighItemOrder(Order orderDest, OrderDetail detail) {
        try {
            if (!MISACommon.isNullOrEmpty(orderDetail.getWeighItemID())) {
                WeighItem weighItem = SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(orderDetail.getWeighItemID());
                if (weighItem != null) {
                    weighItem.setTableName(orderDest.getTableName());
                    weighItem.setOrderDetailID(detail.getOrderDetailID());
                    weighItem.setOrderID(orderDest.getOrderID());
                    weighItem.setOrderNo(orderDest.getOrderNo());
                    weighItem.setEEditMode(EditMode.EDIT);
                    SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Runs only when the dialog sits on the order-card or map screen. Publishes a split-order
     * target event for the destination referencing the source and a source event referencing the
     * destination, with card or map event types chosen by the grandparent fragment. It then posts
     * local bus events, refreshes the diagram, closes the dialog and opens the destination order
     * in the parent.
     */
    private void sendExchangeEvents(boolean isNewOrder, Order orderDest) {
        try {
            //check trường hợp gọi tư màn thẻ hoặc bản đồ
            if (getParentFragment() instanceof AddOrderFragment ||getParentFragment() instanceof MapFragment ) {
                try {
                    //ghi event
                    List<OrderReference> srcOrderReference = new ArrayList<>();
                    EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.SplitOrder_Target_Card_Android;
                    if (getParentFragment().getParentFragment() instanceof MapFragment) {
                        eventType = EnumEventType.EnumOrderEventType.SplitOrder_Target_Map_Android;
                    }
                    if (isNewOrder) {
                        //ghi event cho đơn có :
                        Order originOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(sourceOrder.getOrderID());
                        List<OrderReference> destOrderReference = new ArrayList<>();
                        OrderReference sour = new OrderReference();
                        sour.setOrderID(originOrder.getOrderID());
                        sour.setOrderNo(originOrder.getOrderNo());
                        destOrderReference.add(sour);

                        EventOrderBuilder.newInstance()
                                .setOrder(orderDest)
                                .setLoadOrderDetails(true)
                                .setLoadDinningTables(true)
                                .withOrderReferences(destOrderReference)
                                .withEventType(eventType)
                                .withEmployee(AppController.employee)
                                .loadAndPublish();


                        //ghi event cho đơn mới:
                        OrderReference dest = new OrderReference();
                        dest.setOrderID(orderDest.getOrderID());
                        dest.setOrderNo(orderDest.getOrderNo());
                        srcOrderReference.add(dest);

                        // Tells listeners which orders were involved and whether the target is new
                        // or existing.
                        EventBus.getDefault().post(new OnExchangeItemEvent(originOrder, orderDest, OnExchangeItemEvent.ExChangeItemType.NEW_ORDER));
                    } else {
                        //ghi event cho đơn có :
                        List<OrderReference> destOrderReference = new ArrayList<>();
                        OrderReference sour = new OrderReference();
                        sour.setOrderID(sourceOrder.getOrderID());
                        sour.setOrderNo(sourceOrder.getOrderNo());
                        destOrderReference.add(sour);

                        EventOrderBuilder.newInstance()
                                .setOrder(orderDest)
                                .setLoadOrderDetails(true)
                                .setLoadDinningTables(true)
                                .withOrderReferences(destOrderReference)
                                .withEventType(eventType)
                                .withEmployee(AppController.employee)
                                .loadAndPublish();

                        //ghi event cho đơn mới:
                        OrderReference dest = new OrderReference();
                        dest.setOrderID(orderDest.getOrderID());
                        dest.setOrderNo(orderDest.getOrderNo());
                        srcOrderReference.add(dest);

                        EventBus.getDefault().post(new OnExchangeItemEvent(sourceOrder, orderDest, OnExchangeItemEvent.ExChangeItemType.EXIST_ORDER));
                    }

                    // Source event type follows the same card-or-map rule as the target event
                    // type.
                    EnumEventType.EnumOrderEventType eventTypeSource = EnumEventType.EnumOrderEventType.SplitOrder_Source_Card_Android;
                    if (getParentFragment().getParentFragment() instanceof MapFragment) {
                        eventTypeSource = EnumEventType.EnumOrderEventType.SplitOrder_Source_Map_Android;
                    }
                    //ghi event cho đơn nguồn:
                    EventOrderBuilder.newInstance()
                            .setOrder(sourceOrder)
                            .setLoadOrderDetails(true)
                            .setLoadDinningTables(true)
                            .withOrderReferences(srcOrderReference)
                            .withEventType(eventTypeSource)
                            .withEmployee(AppController.employee)
                            .loadAndPublish();
                    //gửi event reload lại số lượng món của đơn nguồn
                    EventBus.getDefault().post(new OnReloadCheckProductFragment(sourceOrder.getOrderID()));
                    //gủi event tải lại sơ đồ :
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).refreshDiagram();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                //đóng màn hình.
                this.dismiss();
                AddOrderFragment fragment = (AddOrderFragment) getParentFragment();
                if (fragment != null) {
                    fragment.openOrderWithCheck(orderDest.getOrderID(), true, false);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Writes change history for moved lines only when they were already sent to the kitchen and
     * change data is kept. Lines marked DELETE are left out. The saved histories are then marked
     * printed and queued for sync when the printing mode selected by the multi-serve settings
     * applies; otherwise an empty list is passed to the sync save.
     */
    private void saveChangedHistory(Order order, List<OrderDetail> modifiedDetails) {
        try {
            //nếu trạng thái đã gửi --> đang chế biến --> đã trả lên thì mới lưu lịch sử thay đổi
            if (hasSentStatus && MISACommon.dbOptionValues.isSaveDataForChangeOrder() && modifiedDetails != null) {
                List<OrderDetail> modifiedDetailsExchanged = new ArrayList<>();
                for (OrderDetail detail : modifiedDetails) {
                    if (detail.getEditMode() != EditMode.DELETE.getValue()) {
                        modifiedDetailsExchanged.add(detail);
                    }
                }

                List<OrderHistory> orderHistoriesExchangeItem = PrintOrderChangeBusiness.createExchangeItemHistories(sourceOrder, order, modifiedDetailsExchanged);

                if (orderHistoriesExchangeItem != null && !orderHistoriesExchangeItem.isEmpty()) {
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistoriesExchangeItem);

                    List<OrderHistory> orderHistoriesSync = new ArrayList<>();
                    // The print mode tested depends on the multi-serve settings: with multi-serve
                    // on the device, direct printing applies when multi-serve is allowed and
                    // selective printing when it is not; without it, selective printing applies.
                    if (PermissionManager.getInstance().isMultiServeDishOnDevice() ? (
                            PermissionManager.getInstance().isAllowMultiServeDish()
                                    ? MISACommon.isDirectPrintOrder() : MISACommon.isSelectPrintOrder())
                            : MISACommon.isSelectPrintOrder()) {
                        // lấy các lịch sử đồ chuyển món vừa lưu
                        List<OrderHistory> exchangeModifiedHistories = SQLiteOrderHistoryBL.getInstance().getOrderHistoryIsExchangeItemOrMergeOrder(order.getOrderID());
                        if (exchangeModifiedHistories != null) {
                            for (OrderHistory orderHistory : exchangeModifiedHistories) {
                                orderHistory.setPrint(true);
                            }
                            orderHistoriesSync.addAll(exchangeModifiedHistories);
                        }
                    }
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistoryToSync(orderHistoriesSync);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
