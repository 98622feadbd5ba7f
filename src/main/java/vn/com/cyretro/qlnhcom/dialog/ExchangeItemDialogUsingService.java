/*
 * Moves some or all of one order line, with its related lines, from the current order to another
 * open order or to a new order on chosen tables. The accept button branches on the pager page.
 * Page 0 fetches the chosen order's latest state, checks concurrency and area, and builds the move
 * in moveToExistingOrder. Page 1 builds a new Order and runs prepareMove and then saveMovedItems.
 * Either path may wait for a manager confirmation before it splits the line, recomputes both
 * totals and sends the source and target payloads together. The quantity view, areaID,
 * progressDialog and the order fields are shared by these steps.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.FragmentTabAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailCancelBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.OrderItemMover;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.AreaDiagramFragment;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.MergeOrderFragment;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.event.OnExchangeItemEvent;
import vn.com.cyretro.qlnhcom.object.event.OnReloadCheckProductFragment;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Builds its own full-width Dialog in onCreateDialog and binds views in onCreateView. The two
 * child pages are created in onViewCreated, and every other method reaches them by index.
 */
public class ExchangeItemDialogUsingService extends DialogFragment {

    /**
     * các chi tiết liên quan đến món được chuyển
     */
    List<OrderDetail> relatedDetails;

    /**
     * context
     */
    private Context context;

    /**
     * các trang của view pager
     */
    private ArrayList<Fragment> fragments;

    /**
     * id khu vực
     */
    private String areaID;

    /**
     * đối tượng tiến trình
     */
    private ProgressDialog progressDialog;

    /**
     * Quantity of the line when the dialog opened. It is the denominator for the proportional
     * value of related lines and the value onClickAccept compares with the entered quantity. E.g.
     * with an original 4 and 1 moved, a related line of 2 × 5,000 contributes 5,000 × 2 × 1 / 4 =
     * 2,500.
     */
    private double originalQuantity;

    /**
     * Page 0 of this pager hosts the existing-order picker and page 1 the table picker.
     * onClickAccept picks the move path from the current page.
     */
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tvItemName)
    TextView tvItemName;
    /**
     * Holds the quantity to move as text, and every move path rereads it with parseTextViewDouble.
     * The minus button, plus button and keyboard keep it above zero and at most the line's
     * quantity.
     */
    @BindView(R.id.tvQuantity)
    TextView tvQuantity;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    /**
     * The minus and plus controls are disabled together with the quantity view for free items, so
     * their quantity cannot be changed.
     */
    @BindView(R.id.imgRemovePage)
    ImageView imgRemovePage;
    @BindView(R.id.imgAddPage)
    ImageView imgAddPage;
    /**
     * The tab headers mirror the pager page; selectExistingOrderTab and selectNewOrderTab swap
     * their colours and backgrounds.
     */
    @BindView(R.id.tvTabExistsOrder)
    TextView mTvTabExistsOrder;
    @BindView(R.id.tvTabNewOrder)
    TextView mTvTabNewOrder;
    @BindView(R.id.tvFromTable)
    TextView tvFromTable;

    /**
     * tên bàn hiện tại
     */
    private String fromTableText;

    /**
     * chi tiết order
     */
    private OrderDetail orderDetail;

    /**
     * order hiện tại
     */
    private Order order;

    /**
     * món đã gửi bếp hay chưa
     */
    private boolean isSentToKitchen;

    /**
     * No-argument constructor for the fragment framework. It leaves order, orderDetail and
     * relatedDetails null.
     */
    public ExchangeItemDialogUsingService() {
    }

    /**
     * @param orderDetail     : chi tiết order
     * @param relatedDetails  : các chi tiết liên quan
     * @param order           : Thông tin order
     * @param fromTableString : Tên bàn hiện tại
     */
    @SuppressLint("ValidFragment")
    public ExchangeItemDialogUsingService(OrderDetail orderDetail, List<OrderDetail> relatedDetails, Order order, String fromTableString) {
        this.fromTableText = fromTableString;
        this.orderDetail = MISAClonator.getInstance().cloneObject(orderDetail, OrderDetail.class);
        this.order = MISAClonator.getInstance().cloneObject(order, Order.class);
        this.relatedDetails = MISAClonator.getInstance().cloneEach(relatedDetails, OrderDetail.class);
        // Only the SENT, PROCESSING and RETURNED statuses count as already sent to the kitchen.
        // Any other status keeps the flag false, which turns off the change flag on the target
        // order and the change history.
        switch (this.orderDetail.getEOrderDetailStatus()) {
            case SENT:
            case PROCESSING:
            case RETURNED:
                isSentToKitchen = true;
                break;
        }
        // Read once, before any edit. The stored double does not follow later changes made to
        // orderDetail by the mover calls.
        originalQuantity = this.orderDetail.getQuantity();
    }

    /**
     * Chuyển món sang order mới
     */
    private void moveToNewOrder() {
        try {
            // Index 1 must be the AreaDiagramFragment added in onViewCreated; otherwise the cast
            // throws and the exception is only logged.
            List<MapObject> listAssignTables = ((AreaDiagramFragment) this.fragments.get(1)).getSelectedTables();
            // When the online-delivery option demands a table, an empty or null selection stops
            // here, before any network check or progress dialog.
            if (MainActivity.isSelectTableRequiredForOnlineDelivery() && (listAssignTables == null || listAssignTables.isEmpty())) {
                new ToastMessageDialog(context, getString(R.string.move_item_msg_not_select_table)).show();
                return;
            }
            // Without a network, the connection dialog's retry runs this whole method again and
            // its cancel closes the move dialog.
            if (MISACommon.isNetworkConnected(getContext())) {
                Order orderNew = new Order();
                // The new order's ID is generated on the device, so the table-in-use check and all
                // later details can refer to it before it is saved.
                orderNew.setOrderID(MISACommon.generateUuid());
                String orderId = orderNew.getOrderID();
                if (listAssignTables != null && !listAssignTables.isEmpty()) {
                    // Each table ID is prefixed with an underscore; e.g. tables T1 and T2 give
                    // "_T1_T2". A true result from checkTableInUse ends the move before any
                    // progress dialog opens.
                    StringBuilder tableIds = new StringBuilder();
                    for (MapObject item : listAssignTables) {
                        tableIds.append("_").append(item.getMapObjectID());
                    }
                    if (AddOrderBusiness.checkTableInUse(tableIds.toString(), orderId))
                        return;
                }
                // The progress dialog opens only after the table checks pass, so every later exit
                // on this path must call dismissProgressDialog.
                showProcessingDialog();
                orderNew.setEOrderType(OrderType.AT_RESTAURANT);
                orderNew.setEOrderStatus(OrderStatus.SERVING);
                // The reference number comes from the local order store. The remaining fields
                // stamp the new order as an at-restaurant, serving, newly added order for the
                // current user and branch, and it keeps the source order's VAT-inclusive price
                // setting.
                orderNew.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                orderNew.setEEditMode(EditMode.ADD);
                orderNew.setOrderDate(DateTimeUtils.getCurrentGmtDate());
                orderNew.setCreatedDate(DateTimeUtils.getCurrentGmtDate());
                orderNew.setEmployeeID(MISACommon.getUserId());
                orderNew.setCreatedEmployeeID(MISACommon.getUserId());
                orderNew.setEmployeeName(MISACommon.getCachedUserFullName());
                orderNew.setBranchID(MISACommon.getCachedBranchId());
                orderNew.setInventoryItemUnitPriceIncludedVAT(order.isInventoryItemUnitPriceIncludedVAT());

                // Turns the selected tables into references tied to the new order; the result
                // feeds the area check, prepareMove and the later save.
                List<DinningTableReference> dinningTablesReference = OrderConverter.toDinningTableReferencesForOrder(listAssignTables, orderNew);
                // With sale policy by area, all chosen tables must lie in one area. A move to an
                // area other than the source order's asks for confirmation, whose message is about
                // prices changing.
                if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                    if (dinningTablesReference != null && dinningTablesReference.size() > 0) {
                        // Takes the first table's area and requires every other table to match.
                        // E.g. tables in areas A, A, B stop at the third table with a notice and
                        // close the progress dialog.
                        areaID = dinningTablesReference.get(0).getAreaID();
                        for (DinningTableReference item : dinningTablesReference) {
                            if (!StringUtils.equals(areaID, item.getAreaID())) {
                                dismissProgressDialog();
                                new ToastMessageDialog(getContext(), getString(R.string.notice_not_select_table_different_area)).show();
                                return;
                            }
                        }
                    } else {
                        // With no tables the fixed ID is used. A source order without tables gets
                        // the same fixed ID below, so two table-less orders never trigger the area
                        // confirmation.
                        areaID = "00000000-0000-0000-0000-000000000000";
                    }
                    // The source order's area is read from its first table reference in the local
                    // store.
                    List<DinningTableReference> listSelectOld = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(this.order.getOrderID());
                    String idOldArea = "00000000-0000-0000-0000-000000000000";
                    if (listSelectOld != null && listSelectOld.size() != 0) {
                        idOldArea = listSelectOld.get(0).getAreaID();
                    }
                    if (!StringUtils.equals(areaID, idOldArea)) {
                        // The confirm handler reads the areaID field when it is tapped and passes
                        // it on as the new area. Cancel only closes the progress dialog and leaves
                        // this dialog open.
                        showAreaChangeConfirm(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                prepareMove(orderNew, dinningTablesReference, areaID);
                            }

                            @Override
                            public void clickButtonNegative(int id) {
                                try {
                                    dismissProgressDialog();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                    } else {
                        // Same area: null tells the mover there is no area change.
                        prepareMove(orderNew, dinningTablesReference, null);
                    }
                } else {
                    // Without the area policy, no area is ever passed on.
                    prepareMove(orderNew, dinningTablesReference, null);
                }
            } else {
                showConnectionErrorDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            moveToNewOrder();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {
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

    /**
     * hiển thị tiến trình
     */
    final void showProcessingDialog() {
        try {
            // Each call creates a new progress dialog and stores it in the field that
            // dismissProgressDialog closes. The user cannot cancel it, so every path must dismiss
            // it.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.common_msg_processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Summary: cập nhật lại order nguồn rồi lưu cả hai order
     */
    private void updateOrdersAndSave(List listPromotionInfoForListItemMoveOrMerge, double amount, boolean isMoveOrder, List listNewDetail, List listDetailOfToOrder, Order orderNew, List listNewDetail1, List listNewDetail2) {
        try {
            // Amount taken off the source order. Under the area policy it is the sum of the
            // per-line values in the first list; otherwise it is the single amount passed in. E.g.
            // values 60,000 and 10,000 lower a source total of 200,000 to 130,000.
            PreciseNumber totalAmountOfFromOrder = PreciseNumber.zero();
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                for (Double itemAmount : (List<Double>) listPromotionInfoForListItemMoveOrMerge) {
                    totalAmountOfFromOrder.plus(itemAmount);
                }
            } else {
                totalAmountOfFromOrder.plus(amount);
            }
            // PreciseNumber subtraction gives the new source total. The order is then marked
            // edited, and its sales invoice is flagged for refresh.
            order.setTotalAmount(PreciseNumber.subtract(order.getTotalAmount(), totalAmountOfFromOrder.getValue()).getValue());
            order.setEEditMode(EditMode.EDIT);
            order.setRefreshSAInvoice(true);
            List<OrderDetail> listDetailsToSendOrder;
            // A full move sends the stored source details with the delete copies' IDs marked
            // DELETE. A partial move sends them with the split versions put in their place.
            if (isMoveOrder) {
                listDetailsToSendOrder = buildDetailList(listNewDetail, true);
            } else {
                listDetailsToSendOrder = buildDetailList(listDetailOfToOrder, false);
            }
            // Both orders carry this device's cached ID before they become service payloads.
            order.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            orderNew.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            // The source payload goes first and the target second in the list sent to the server.
            // The target's details are the two given lists joined in that order.
            OrderData orderFromData = new OrderData(order.buildOrderBase(), OrderDetailUtils.toOrderDetailBases(listDetailsToSendOrder));
            List<OrderDetail> toOrderDetails = new ArrayList<>(listNewDetail1);
            toOrderDetails.addAll(listNewDetail2);
            OrderData orderToData = new OrderData(orderNew.buildOrderBase(), OrderDetailUtils.toOrderDetailBases(toOrderDetails));
            List<OrderData> listOrderDatas = new ArrayList<>();
            listOrderDatas.add(orderFromData);
            listOrderDatas.add(orderToData);
            // Unlike the new-order path, no table list is passed on.
            saveOrdersAndFinish(listOrderDatas, orderFromData, orderToData, orderNew, listNewDetail, listNewDetail2);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Chuyển món sang đơn mới
     *
     * @param orderNew            order
     * @param listDinningTableRef danh sách bàn
     * @param newAreaID           khu vực
     */
    private void saveMovedItems(Order orderNew, String newAreaID, List listDinningTableRef) {
        try {
            // Three lists are built: delete copies for the source on a full move, the target's
            // details, and the source lines as changed by a partial split. The fourth list holds
            // the per-line values used by the area policy.
            List<OrderDetail> listNewDetail = new ArrayList<OrderDetail>();
            List<OrderDetail> listDetailOfToOrder = new ArrayList<OrderDetail>();
            List<OrderDetail> listDetailApply = new ArrayList<>();
            List listPromotionInfoForListItemMoveOrMerge = new ArrayList<>();

            boolean isMoveOrder = false;
            // Moving the whole quantity or more counts as a full move. E.g. for a line of 3,
            // entering 3 is full and entering 2 is partial.
            if (MISACommon.parseTextViewDouble(tvQuantity) >= orderDetail.getQuantity()) {
                isMoveOrder = true;
            }

            if (isMoveOrder) {
                // Full move: the source keeps a delete copy of the line, while the line itself
                // goes into the new order at sort order 1 with its kitchen round reset to 0.
                listPromotionInfoForListItemMoveOrMerge.add(orderDetail.getAmount());
                OrderDetail newDetail = OrderDetailCancelBusiness.createDeleteDetail(orderDetail);
                listNewDetail.add(newDetail);
                OrderItemMover.moveOrderDetailToOrder(orderNew, 1, order, orderDetail, newAreaID, true);
                // The sort order is read after the mover call, and it places the related lines
                // under the moved line in the target.
                int sortOrder = orderDetail.getSortOrder();
                orderDetail.setTimesToSendKitchenInOrder(0);
                listDetailOfToOrder.add(orderDetail);
                // Chuyển kèm các chi tiết liên quan
                if (relatedDetails != null && relatedDetails.size() > 0) {
                    // Each related line also gets a delete copy for the source and adds its full
                    // amount to the area-policy sum.
                    for (OrderDetail item : relatedDetails) {
                        newDetail = OrderDetailCancelBusiness.createDeleteDetail(item);
                        listNewDetail.add(newDetail);
                        listPromotionInfoForListItemMoveOrMerge.add(item.getAmount());
                    }
                    OrderItemMover.addChildOrderDetails(orderNew, order, relatedDetails, sortOrder, orderDetail);
                    listDetailOfToOrder.addAll(relatedDetails);
                }
            } else {
                // Partial move: the area-policy value is the moved quantity times the unit price,
                // e.g. 2 × 30,000 = 60,000. moveOrderDetail returns the new target line for that
                // quantity.
                double quantity = MISACommon.parseTextViewDouble(tvQuantity);
                listPromotionInfoForListItemMoveOrMerge.add(quantity * orderDetail.getUnitPrice());
                OrderDetail newDetail = OrderItemMover.moveOrderDetail(orderDetail, quantity, order, orderNew, newAreaID, true);
                // The new line is placed in the new order as its first line, with no returned
                // quantity and no kitchen round yet.
                newDetail.setOrderID(orderNew.getOrderID());
                newDetail.setReturnQuantity(0);
                newDetail.setSortOrder(1);
                newDetail.setTimesToSendKitchenInOrder(0);
                listDetailOfToOrder.add(newDetail);
                // The source line is kept in listDetailApply so buildDetailList can put it in
                // place of the stored version.
                listDetailApply.add(orderDetail);
                // Tách các chi tiết liên quan theo số lượng chuyển
                if (relatedDetails != null && relatedDetails.size() > 0) {
                    for (OrderDetail item : relatedDetails) {
                        // Related lines are valued in proportion to the moved share of
                        // originalQuantity, and lines with zero quantity or price add nothing.
                        // E.g. 3 × 5,000 with 2 of 3 moved gives 10,000.
                        if (item.getQuantity() > 0 && item.getUnitPrice() > 0) {
                            listPromotionInfoForListItemMoveOrMerge.add(item.getUnitPrice() * item.getQuantity() * quantity / originalQuantity);
                        }
                    }
                    // splitOrderDetails gives the target's part of the related lines, while the
                    // related lines themselves go to the source list.
                    listDetailOfToOrder.addAll(OrderItemMover.splitOrderDetails(orderDetail, originalQuantity, newDetail, relatedDetails));
                    listDetailApply.addAll(relatedDetails);
                }
            }

            // The new order's total is the rounded sum of its details. Without the area policy the
            // same figure is taken off the source; with it, the collected per-line values are used
            // instead.
            double totalAmountOfToOrder = MISACommon.roundAmount(CommonBussiness.calculateDetailsTotal(listDetailOfToOrder));
            PreciseNumber totalAmountOfFromOrder = PreciseNumber.zero();
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                for (Double itemAmount : (List<Double>) listPromotionInfoForListItemMoveOrMerge) {
                    totalAmountOfFromOrder.plus(itemAmount);
                }
            } else {
                totalAmountOfFromOrder.plus(totalAmountOfToOrder);
            }

            orderNew.setTotalAmount(totalAmountOfToOrder);
            order.setTotalAmount(PreciseNumber.subtract(order.getTotalAmount(), totalAmountOfFromOrder.getValue()).getValue());

            // Only a line already sent to the kitchen, with saving of change data on, marks the
            // new order as changed.
            if (isSentToKitchen && MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                orderNew.setChangeInforOrder(true);
            }
            order.setEEditMode(EditMode.EDIT);
            order.setRefreshSAInvoice(true);
            List<OrderDetail> allDetailsSend;
            if (isMoveOrder) {
                allDetailsSend = buildDetailList(listNewDetail, true);
            } else {
                allDetailsSend = buildDetailList(listDetailApply, false);
            }
            order.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            orderNew.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));

            List<OrderData> listOrderDatas = new ArrayList<>();
            // Source payload first, target second. saveMoveOrders also hands each payload to the
            // callback as the offline copy for its order.
            OrderData orderFromData = new OrderData(order.buildOrderBase(), OrderDetailUtils.toOrderDetailBases(allDetailsSend));
            listOrderDatas.add(orderFromData);
            OrderData orderToData = new OrderData(orderNew.buildOrderBase(), OrderDetailUtils.toOrderDetailBases(listDetailOfToOrder));
            listOrderDatas.add(orderToData);

            saveMoveOrders(listOrderDatas, orderFromData, orderToData, listDinningTableRef, orderNew, listNewDetail, listDetailOfToOrder);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Chuyển món sang order đã có
     *
     * @param orderNew    order
     * @param listDetails chi tiết
     * @param newAreaID   khu vực
     */
    private void moveToExistingOrder(Order orderNew, List<OrderDetail> listDetails, String newAreaID) {
        try {
            // New lines go after the highest sort order the target already has in the local store;
            // e.g. a maximum of 7 puts the moved line at 8.
            int maxSortOrderOfToOrder = SQLiteOrderBL.getInstance().getMaxSortOrderByOrderID(orderNew.getOrderID());
            int round = 0;
            if (listDetails != null && !listDetails.isEmpty()) {
                // The target's current kitchen round is the highest send count among the details
                // fetched from the server. A null or empty list leaves it at 0.
                round = KitchenRoundUtils.getMaxTimesToSendKitchen(listDetails);
            }
            List<OrderDetail> listNewDetail = new ArrayList<OrderDetail>();
            List<OrderDetail> listDetailOfToOrder = new ArrayList<OrderDetail>();
            List<OrderDetail> listDetailApply = new ArrayList<>();
            List listPromotionInfoForListItemMoveOrMerge = new ArrayList<>();
            boolean isMoveOrder = false;
            if (MISACommon.parseTextViewDouble(tvQuantity) >= orderDetail.getQuantity()) {
                isMoveOrder = true;
            }
            if (isMoveOrder) {
                listPromotionInfoForListItemMoveOrMerge.add(orderDetail.getAmount());
                OrderDetail newDetail = OrderDetailCancelBusiness.createDeleteDetail(orderDetail);
                listNewDetail.add(newDetail);
                OrderItemMover.moveOrderDetailToOrder(orderNew, maxSortOrderOfToOrder + 1, order, orderDetail, newAreaID, true);
                int sortOrder = orderDetail.getSortOrder();
                // Lần gửi bếp tiếp theo, tối đa 9
                if (round > 0) {
                    int timeSent = round + 1;
                    timeSent = timeSent > 9 ? 9 : timeSent;
                    orderDetail.setTimesToSendKitchenInOrder(timeSent);
                } else {
                    orderDetail.setTimesToSendKitchenInOrder(0);
                }
                listDetailOfToOrder.add(orderDetail);
                // Chuyển kèm các chi tiết liên quan
                if (relatedDetails != null && relatedDetails.size() > 0) {
                    for (OrderDetail item : relatedDetails) {
                        newDetail = OrderDetailCancelBusiness.createDeleteDetail(item);
                        listNewDetail.add(newDetail);
                        listPromotionInfoForListItemMoveOrMerge.add(item.getAmount());
                    }

                    OrderItemMover.addChildOrderDetails(orderNew, order, relatedDetails, sortOrder, orderDetail);
                    listDetailOfToOrder.addAll(relatedDetails);
                }
            } else {
                // Partial move into an existing order: the split is the same as for a new order,
                // but the new line takes the next sort order and the next kitchen round.
                listPromotionInfoForListItemMoveOrMerge.add(MISACommon.parseTextViewDouble(tvQuantity) * orderDetail.getUnitPrice());
                OrderDetail newDetail = OrderItemMover.moveOrderDetail(orderDetail, MISACommon.parseTextViewDouble(tvQuantity), order, orderNew, newAreaID, true);
                newDetail.setOrderID(orderNew.getOrderID());
                newDetail.setReturnQuantity(0);
                newDetail.setSortOrder(maxSortOrderOfToOrder + 1);
                if (round > 0) {
                    round += 1;
                    round = round > 9 ? 9 : round;
                    newDetail.setTimesToSendKitchenInOrder(round);
                } else {
                    newDetail.setTimesToSendKitchenInOrder(0);
                }
                listDetailOfToOrder.add(newDetail);
                listDetailApply.add(orderDetail);
                // Tách các chi tiết liên quan theo số lượng chuyển
                if (relatedDetails != null && relatedDetails.size() > 0) {
                    for (OrderDetail item : relatedDetails) {
                        if (item.getQuantity() > 0 && item.getUnitPrice() > 0) {
                            listPromotionInfoForListItemMoveOrMerge.add(item.getUnitPrice() * item.getQuantity() * MISACommon.parseTextViewDouble(tvQuantity) / originalQuantity);
                        }
                    }
                    listDetailOfToOrder.addAll(OrderItemMover.splitOrderDetails(orderDetail, originalQuantity, newDetail, relatedDetails));
                    listDetailApply.addAll(relatedDetails);
                }
            }

            // The moved lines' rounded total is added to the target's current total, e.g. 150,000
            // + 60,000 = 210,000.
            double amount = MISACommon.roundAmount(CommonBussiness.calculateDetailsTotal(listDetailOfToOrder));
            orderNew.setTotalAmount(PreciseNumber.add(orderNew.getTotalAmount(), amount).getValue());
            orderNew.setEEditMode(EditMode.EDIT);
            orderNew.setRefreshSAInvoice(true);
            if (isSentToKitchen && MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                orderNew.setChangeInforOrder(true);
            }

            // This method neither changes the source order's total nor saves anything. Both are
            // left to the callback, which runs after any manager confirmation.
            confirmManagerIfNeeded(orderNew,
                    new MoveItemDoneCallback(this, listPromotionInfoForListItemMoveOrMerge, amount, isMoveOrder, listNewDetail, listDetailApply, orderNew, listDetails, listDetailOfToOrder));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Chuẩn bị chuyển món
     *
     * @param orderNew            order
     * @param listDinningTableRef danh sách bàn
     * @param newAreaID           khu vực
     */
    private void prepareMove(Order orderNew, List<DinningTableReference> listDinningTableRef, String newAreaID) {
        try {
            // With the time-slot sale policy, the slot that applies now for the cached branch is
            // copied onto the new order if there is one.
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                TimeSlot timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MISACommon.getCachedBranchId());
                if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                    orderNew.setTimeSlotID(timeSlot.getTimeSlotID());
                }
            }

            if (listDinningTableRef != null) {
                // Guest count is the sum of table capacities; e.g. tables of 4 and 6 give 10. It
                // is written only when the option to show it on table selection is on, and a null
                // table list skips it.
                int no = 0;
                for (DinningTableReference dinningTableRef : listDinningTableRef) {
                    no += dinningTableRef.getCapacity();
                }
                if (MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    orderNew.setNumberOfPeople(no);
                }
            }

            // Stores the dining-list option and the tables on the new order before saveMovedItems
            // builds the payloads.
            orderNew.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
            CommonBussiness.setOrderDinningList(orderNew, listDinningTableRef);
            CommonHelper.setOrderTableInfo(listDinningTableRef, orderNew);
            // The split and save run only after any manager confirmation has been given.
            confirmManagerIfNeeded(orderNew, () -> {
                saveMovedItems(orderNew, newAreaID, listDinningTableRef);
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Save order history cho trường hợp chuyển món sau khi gửi bếp
     *
     * @param orderNew    order mới
     * @param listDetails chi tiết
     */
    final void saveOrderHistoryForChange(Order orderNew, List<OrderDetail> listDetails) {
        try {
            // History is written only for lines already sent to the kitchen with change-data
            // saving on. A null list does nothing.
            if (isSentToKitchen && MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                if (listDetails == null)
                    return;
                List<OrderDetail> listDetailsRemove = new ArrayList<>();
                // Keeps every detail whose edit mode is not DELETE; only those feed the exchange
                // histories.
                for (OrderDetail detail : listDetails) {
                    if (detail.getEditMode() != EditMode.DELETE.getValue()) {
                        listDetailsRemove.add(detail);
                    }
                }
                List<OrderHistory> listOrderHistory = PrintOrderChangeBusiness.createExchangeItemHistories(order, orderNew, listDetailsRemove);
                // If no histories are created, nothing is saved or synced.
                if (listOrderHistory == null || listOrderHistory.isEmpty()) {
                    return;
                }
                SQLiteOrderHistoryBL.getInstance().saveOrderHistory(listOrderHistory, false);
                List<OrderHistory> listMergerOrderHistory = new ArrayList<>();
                // When both permission checks hold, the role-based print setting decides;
                // otherwise the general print-change setting does.
                boolean isRolePrint = PermissionManager.getInstance().isAlwaysDisabled()
                        && PermissionManager.getInstance().isDefaultAllowed();
                if (isRolePrint ? MISACommon.isPrintChangeItemForRole() : MISACommon.isPrintChangeItem()) {
                    // If printing is on, the target's stored exchange and merge histories are
                    // marked printed and queued for sync. If it is off, the sync call gets an
                    // empty list.
                    List<OrderHistory> listMergerOrderHistoryRemove = SQLiteOrderHistoryBL.getInstance().getOrderHistoryIsExchangeItemOrMergeOrder(orderNew.getOrderID());
                    if (listMergerOrderHistoryRemove != null) {
                        for (OrderHistory orderHistory : listMergerOrderHistoryRemove) {
                            orderHistory.setPrint(true);
                        }
                        listMergerOrderHistory.addAll(listMergerOrderHistoryRemove);
                    }
                }
                SQLiteOrderHistoryBL.getInstance().saveOrderHistoryToSync(listMergerOrderHistory);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    private void showAreaChangeConfirm(OnClickDialogListener onClickDialogListener) {
        new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), onClickDialogListener)
                .show(getFragmentManager());
    }

    /**
     * Summary: Yêu cầu quản lý xác nhận nếu cần
     *
     * @param orderToMove
     * @param onDoneListener
     */
    private void confirmManagerIfNeeded(Order orderToMove, OnDoneListener onDoneListener) {
        try {
            // Manager confirmation applies only when that feature is on. It is needed if detaching
            // orders requires it. Otherwise, when invoice edits require it, a source with an
            // invoice uses the decrease-quantity setting, and failing that a target with an
            // invoice uses the increase-quantity setting.
            if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                boolean isDoing = PermissionManager.getInstance().isConfirmAdminWhenDetachOrder();
                if (!isDoing && PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice()) {
                    if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                        isDoing = PermissionManager.getInstance().isConfirmWhenDecreaseQuantity();
                    }
                    if (!isDoing && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderToMove.getOrderID())) {
                        isDoing = PermissionManager.getInstance().isConfirmWhenIncreaseQuantity();
                    }
                }
                if (isDoing) {
                    // The request carries both order numbers, both table names, the quantity and
                    // the line, serialized to JSON for the request dialog.
                    RequestConfirmManagerParam.RequestConfirmMoveFood param = new RequestConfirmManagerParam.RequestConfirmMoveFood(order.getOrderNo(),
                            orderToMove.getOrderNo(), order.getTableName(), orderToMove.getTableName(),
                            MISACommon.parseTextViewDouble(tvQuantity), orderDetail);
                    RequestManagerConfirmDialog requestDialog = RequestManagerConfirmDialog.
                            newInstance(RequestConfirmManagerParam.EnumConfirmType.MOVE_FOOD, GsonHelper.getGson().toJson(param));
                    // Each title is the order label, followed by the table in parentheses when the
                    // order has a table name.
                    String fromOrderTitle = getString(R.string.split_order_title_order, order.getOrderNo());
                    if (!TextUtils.isEmpty(order.getTableName())) {
                        fromOrderTitle += " (" + getString(R.string.common_content_table, order.getTableName()) + ")";
                    }
                    String toOrderTitle = getString(R.string.split_order_title_order, orderToMove.getOrderNo());
                    if (!TextUtils.isEmpty(orderToMove.getTableName())) {
                        toOrderTitle += " (" + getString(R.string.common_content_table, orderToMove.getTableName()) + ")";
                    }
                    requestDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_move_food,
                            orderDetail.getItemName(), fromOrderTitle, toOrderTitle);
                    // The move continues only from the confirm listener. Returning here keeps
                    // onDone from running before the manager answers.
                    requestDialog.setConfirmOrderListener(onDoneListener::onDone);
                    requestDialog.show(getChildFragmentManager());
                    return;
                }
            }
            // If no confirmation is needed, the move continues at once. An exception in the checks
            // also continues the move, so a failed check never blocks it.
            onDoneListener.onDone();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            onDoneListener.onDone();
        }
    }

    /**
     * hiển thị dialog khi có lỗi xảy ra
     */
    final void showRetryDialog(OnClickDialogListener onClickDialogListener) {
        try {
            // Shows retry and cancel buttons; the listener decides what each one does.
            new ConfirmDialog(getContext(), getString(R.string.common_msg_not_allow_pls_retry), getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), onClickDialogListener)
                    .show(getFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Summary: Hiển thị hộp thoại khi xảy ra lỗi khi kết nối đến server
     */
    final void showConnectionErrorDialog(OnClickDialogListener onClickDialogListener) {
        try {
            // Has the same buttons as the retry dialog, with a server-connection message and a
            // title.
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again), getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), onClickDialogListener);
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * view khi chọn tab đơn hàng có sẵn
     */
    private void selectExistingOrderTab() {
        try {
            // The selected tab gets white text on the pressed background; the other tab gets
            // primary-coloured text on its unpressed background.
            mTvTabExistsOrder.setTextColor(getResources().getColor(R.color.white));
            mTvTabNewOrder.setTextColor(getResources().getColor(R.color.color_primary));
            mTvTabExistsOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_extend_pressed));
            mTvTabNewOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_history_not_pressed));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * view khi chọn tab tạo đơn hàng mới
     */
    private void selectNewOrderTab() {
        try {
            mTvTabNewOrder.setTextColor(getResources().getColor(R.color.white));
            mTvTabExistsOrder.setTextColor(getResources().getColor(R.color.color_primary));
            mTvTabNewOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_history_pressed));
            mTvTabExistsOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_extend_not_pressed));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Gọi cập nhật order từ callback bên ngoài
     */
    public static void invokeUpdateOrders(ExchangeItemDialogUsingService exchangeItemDialog, List listPromotionInfoForListItemMoveOrMerge, double totalAmountOfToOrder, boolean isMoveOrder, List listNewDetail, List listDetailOfToOrder, Order orderNew, List listNewDetail1, List listNewDetail2) {
        // Static entry into the private updateOrdersAndSave; the target total arrives as its
        // amount argument.
        exchangeItemDialog.updateOrdersAndSave(listPromotionInfoForListItemMoveOrMerge, totalAmountOfToOrder, isMoveOrder, listNewDetail, listDetailOfToOrder, orderNew, listNewDetail1, listNewDetail2);
    }

    /**
     * Lấy danh sách chi tiết của order nguồn sau khi chuyển món
     *
     * @param listOrderDetailsSplit chi tiết được chuyển
     * @param isMoveOrder           chuyển toàn bộ món
     * @return danh sách chi tiết
     */
    private List<OrderDetail> buildDetailList(List<OrderDetail> listOrderDetailsSplit, boolean isMoveOrder) {
        try {
            // Starts from the source order's details as stored locally, not from the in-memory
            // order.
            List<OrderDetail> orderDetailsTotal = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            List<OrderDetail> ret = new ArrayList<>();
            // Full move: every stored detail whose ID matches one in the given list is marked
            // DELETE, and all stored details are returned. E.g. stored A, B, C with B listed gives
            // A, B (deleted), C.
            if (isMoveOrder) {
                if (orderDetailsTotal != null && orderDetailsTotal.size() > 0) {
                    for (OrderDetail detailTotal : orderDetailsTotal) {
                        if (listOrderDetailsSplit != null && listOrderDetailsSplit.size() > 0) {
                            for (OrderDetail detailSplit : listOrderDetailsSplit) {
                                if (detailTotal.getOrderDetailID().equals(detailSplit.getOrderDetailID())) {
                                    detailTotal.setEEditMode(EditMode.DELETE);
                                    break;
                                }
                            }
                        }
                        ret.add(detailTotal);
                    }
                }
            } else {
                // Partial move: stored details come back in stored order, with any matching ID
                // replaced by the given version. E.g. stored A, B, C with B' gives A, B', C.
                if (orderDetailsTotal != null && orderDetailsTotal.size() > 0) {
                    for (OrderDetail detailTotal : orderDetailsTotal) {
                        boolean isAdded = false;
                        for (OrderDetail detailSplit : listOrderDetailsSplit) {
                            if (detailTotal.getOrderDetailID().equals(detailSplit.getOrderDetailID())) {
                                ret.add(detailSplit);
                                isAdded = true;
                                break;
                            }
                        }
                        if (!isAdded) {
                            ret.add(detailTotal);
                        }
                    }
                }
            }
            // An empty or missing stored list gives an empty result; an exception gives null.
            return ret;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    /**
     * Summary: Cập nhật order
     *
     * @param dataToSend          Dữ liệu để gửi đến server
     * @param dataToOfflineSource Dữ liệu để lưu offline ở order gốc
     * @param dataToOfflineTarget Dữ liệu để lưu offline ở order đích
     * @param listDinningTableRef Danh sách bàn của order đích
     * @param updateTargetOrder   Thông tin order đích
     * @param listDeleteDetail    Danh sách order detail bị xóa
     * @param listOrderDetailNew  Danh sách order detail mới
     */

    final void saveMoveOrders(List<OrderData> dataToSend,
                        OrderData dataToOfflineSource,
                        OrderData dataToOfflineTarget,
                        List<DinningTableReference> listDinningTableRef,
                        Order updateTargetOrder,
                        List<OrderDetail> listDeleteDetail,
                        List<OrderDetail> listOrderDetailNew) {
        try {
            // Both orders go in one exchange call. The callback also gets the table list and the
            // offline copy of each order.
            SaveOrderDataBussines.getInstance().exchangeItem(dataToSend, new ExchangeSaveWithSplitCallback(this, dataToOfflineSource, dataToOfflineTarget, listDinningTableRef, updateTargetOrder, listDeleteDetail, listOrderDetailNew, dataToSend));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    final void saveOrdersAndFinish(List<OrderData> dataToSend, OrderData dataToOfflineSource, OrderData dataToOfflineTarget, Order updateTargetOrder, List<OrderDetail> listDeleteDetail, List<OrderDetail> listOrderDetailNew) {
        // The existing-order path uses the same exchange call, without a table list and without a
        // catch here.
        SaveOrderDataBussines.getInstance().exchangeItem(dataToSend, new ExchangeSaveCallback(this, dataToOfflineSource, dataToOfflineTarget, updateTargetOrder, listDeleteDetail, listOrderDetailNew, dataToSend));
    }

    /**
     * dismiss dialog
     */
    final void dismissProgressDialog() {
        try {
            // Closes only the progress dialog created last. A null field, from before any dialog
            // was shown, is skipped.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * đẩy dữ liệu cho các view khác update lại
     */
    final void finishMoveOrder(Order updateTargetOrder, boolean isExistingOrder) {
        try {
            // Events are published only when a target order exists and the parent is an
            // AddOrderFragment or MapFragment. Otherwise nothing happens and the dialog stays
            // open.
            if (updateTargetOrder != null && (getParentFragment() instanceof AddOrderFragment || getParentFragment() instanceof MapFragment)) {
                try {
                    // Update info order
                    List<OrderReference> orderReferenceUpdateFroms = new ArrayList<>();
                    // The target's event type is the map variant when the grandparent is a
                    // MapFragment, and the card variant otherwise. The source event below follows
                    // the same rule.
                    EnumEventType.EnumOrderEventType orderEventTypeTo = EnumEventType.EnumOrderEventType.SplitOrder_Target_Card_Android;
                    if (getParentFragment().getParentFragment() instanceof MapFragment)
                        orderEventTypeTo = EnumEventType.EnumOrderEventType.SplitOrder_Target_Map_Android;
                    // For a new target, the source order is reloaded from the local store, and
                    // that fresh copy becomes the reference and the event payload. For an existing
                    // target, the in-memory source order is used.
                    if (!isExistingOrder) {
                        Order updateFromOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        List<OrderReference> orderReferenceUpdateTos = new ArrayList<>();
                        OrderReference orderReferenceUpdateTo = new OrderReference();
                        orderReferenceUpdateTo.setOrderID(updateFromOrder.getOrderID());
                        orderReferenceUpdateTo.setOrderNo(updateFromOrder.getOrderNo());
                        orderReferenceUpdateTos.add(orderReferenceUpdateTo);
                        EventOrderBuilder.newInstance()
                                .setOrder(updateTargetOrder)
                                .setLoadOrderDetails(true)
                                .setLoadDinningTables(true)
                                .withOrderReferences(orderReferenceUpdateTos)
                                .withEventType(orderEventTypeTo)
                                .withEmployee(AppController.employee)
                                .loadAndPublish();
                        OrderReference orderReferenceUpdateFrom = new OrderReference();
                        orderReferenceUpdateFrom.setOrderID(updateTargetOrder.getOrderID());
                        orderReferenceUpdateFrom.setOrderNo(updateTargetOrder.getOrderNo());
                        orderReferenceUpdateFroms.add(orderReferenceUpdateFrom);
                        // Posts the exchange event with the reloaded source and the new target.
                        EventBus.getDefault().post(new OnExchangeItemEvent(updateFromOrder, updateTargetOrder, OnExchangeItemEvent.ExChangeItemType.NEW_ORDER));
                    } else {
                        List<OrderReference> orderReferenceUpdateTos = new ArrayList<>();
                        OrderReference orderReferenceUpdateTo = new OrderReference();
                        orderReferenceUpdateTo.setOrderID(order.getOrderID());
                        orderReferenceUpdateTo.setOrderNo(order.getOrderNo());
                        orderReferenceUpdateTos.add(orderReferenceUpdateTo);
                        EventOrderBuilder.newInstance()
                                .setOrder(updateTargetOrder)
                                .setLoadOrderDetails(true)
                                .setLoadDinningTables(true)
                                .withOrderReferences(orderReferenceUpdateTos)
                                .withEventType(orderEventTypeTo)
                                .withEmployee(AppController.employee)
                                .loadAndPublish();
                        OrderReference orderReferenceUpdateFrom = new OrderReference();
                        orderReferenceUpdateFrom.setOrderID(updateTargetOrder.getOrderID());
                        orderReferenceUpdateFrom.setOrderNo(updateTargetOrder.getOrderNo());
                        orderReferenceUpdateFroms.add(orderReferenceUpdateFrom);
                        EventBus.getDefault().post(new OnExchangeItemEvent(order, updateTargetOrder, OnExchangeItemEvent.ExChangeItemType.EXIST_ORDER));
                    }

                    // The source order's event carries the target as its reference, mirroring the
                    // target's event.
                    EnumEventType.EnumOrderEventType orderEventTypeFrom = EnumEventType.EnumOrderEventType.SplitOrder_Source_Card_Android;
                    if (getParentFragment().getParentFragment() instanceof MapFragment)
                        orderEventTypeFrom = EnumEventType.EnumOrderEventType.SplitOrder_Source_Map_Android;
                    EventOrderBuilder.newInstance()
                            .setOrder(order)
                            .setLoadOrderDetails(true)
                            .setLoadDinningTables(true)
                            .withOrderReferences(orderReferenceUpdateFroms)
                            .withEventType(orderEventTypeFrom)
                            .withEmployee(AppController.employee)
                            .loadAndPublish();
                    long i = Calendar.getInstance().getTimeInMillis();
                    long j = Calendar.getInstance().getTimeInMillis();

                    i = j - i;
                    ToastUtils.showAmountToast(i);

                    // Asks the check-product screen of the source order to reload, then refreshes
                    // the table diagram when hosted by MainActivity.
                    EventBus.getDefault().post(new OnReloadCheckProductFragment(order.getOrderID()));

                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).refreshDiagram();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

                // Dismissal and reopening run even when publishing fails, since that failure is
                // caught above. The parent AddOrderFragment then opens the target order.
                dismiss();
                AddOrderFragment addOrderFragment = (AddOrderFragment) getParentFragment();
                if (addOrderFragment != null) {
                    addOrderFragment.openOrderWithCheck(updateTargetOrder.getOrderID(), true, true);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Chuyển món sang order muốn chuyển đến
     *
     * @param orderTo    order muốn chuyển đến
     * @param listDetail chi tiết của orderTo
     * @param no         số tham chiếu
     */
    private void moveToLatestOrder(Order orderTo, List<OrderDetail> listDetail, String no) {
        try {
            // A null latest order shows the concurrency message with the order number captured
            // before the fetch.
            if (orderTo == null) {
                dismissProgressDialog();
                new ToastMessageDialog(context, String.format(getString(R.string.move_item_msg_concurrency_delete_or_merge), no)).show();
                return;
            }
            List<Order> listOrderToCheck = new ArrayList<>();
            listOrderToCheck.add(orderTo);
            // Stops when the concurrency check between source and target reports a conflict.
            if (CommonBussiness.checkConcurrencyForOrders(getActivity(), order, listOrderToCheck, false)) {
                dismissProgressDialog();
                return;
            }
            // Target tables come from the local store. Under the area policy they must share one
            // area, and an area different from the source's asks for confirmation, as in
            // moveToNewOrder.
            List<DinningTableReference> listDinningTableRef = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderTo.getOrderID());

            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {

                if (listDinningTableRef != null && listDinningTableRef.size() > 0) {
                    areaID = listDinningTableRef.get(0).getAreaID();
                    for (DinningTableReference item : listDinningTableRef) {
                        if (!StringUtils.equals(areaID, item.getAreaID())) {
                            dismissProgressDialog();
                            new ToastMessageDialog(getContext(), getString(R.string.notice_not_select_table_different_area)).show();
                            return;
                        }
                    }
                } else {
                    areaID = "00000000-0000-0000-0000-000000000000";
                }
                List<DinningTableReference> listSelectOld = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(this.order.getOrderID());
                String idOldArea = "00000000-0000-0000-0000-000000000000";
                if (listSelectOld != null && listSelectOld.size() != 0) {
                    idOldArea = listSelectOld.get(0).getAreaID();
                }
                if (!StringUtils.equals(areaID, idOldArea)) {
                    showAreaChangeConfirm(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            // Uses the areaID field as it stands when the button is tapped.
                            moveToExistingOrder(orderTo, listDetail, areaID);
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                            try {
                                dismissProgressDialog();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });

                } else {
                    moveToExistingOrder(orderTo, listDetail, null);
                }

            } else {
                moveToExistingOrder(orderTo, listDetail, null);
            }

        } catch (Exception ex) {
            // Any exception here closes the progress dialog so the screen is not left blocked.
            dismissProgressDialog();
            MISACommon.logException(ex);
        }
    }

    /**
     * lấy order mới nhất từ server rồi chuyển món
     */
    private void fetchLatestOrderAndMove() {
        try {
            // Index 0 must be the MergeOrderFragment; if no order is selected, a notice is shown
            // and nothing else happens.
            Order selectedOrder = ((MergeOrderFragment) this.fragments.get(0)).getSelectedOrder();
            if (selectedOrder == null) {
                new ToastMessageDialog(context, getString(R.string.move_item_msg_not_select_order)).show();
                return;
            }
            if (!MISACommon.isNetworkConnected(getContext())) {
                showConnectionErrorDialog(new OnClickDialogListener() {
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
                            fetchLatestOrderAndMove();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                    }
                });
            } else {
                showProcessingDialog();
                // The number is kept for the concurrency message, because the latest order may
                // come back null.
                final String no = selectedOrder.getOrderNo();
                // Fetches the selected order with all its data for an item exchange. Each failure
                // path closes the progress dialog and offers a retry that reruns this method from
                // the selection.
                SaveOrderDataBussines.getInstance().getOrderLatestFromServer(selectedOrder.getOrderID(), DataScope.ALL, OrderEditAction.EXCHANGE_ITEM, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                    @Override
                    public void getOrderDataFailedWithErrorType(int errorType) {
                        try {
                            dismissProgressDialog();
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
                                        fetchLatestOrderAndMove();
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void getOrderDataSuccessful(List<OrderDataLatestResponse> arrayOrderDataLatestResponse) {
                        try {
                            // Only the first response is used. A null entry leads to the retry
                            // dialog, and an empty list throws, which closes the progress dialog.
                            OrderDataLatestResponse response = arrayOrderDataLatestResponse.get(0);
                            if (response != null) {
                                moveToLatestOrder(response.getLatestOrder(), response.getOrderDetailList(), no);
                            } else {
                                dismissProgressDialog();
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
                                            fetchLatestOrderAndMove();
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });

                            }
                        } catch (Exception ex) {
                            dismissProgressDialog();
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void error() {
                        // A connection error offers the same retry-or-close choice as the offline
                        // case.
                        try {
                            dismissProgressDialog();
                            showConnectionErrorDialog(new OnClickDialogListener() {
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
                                        fetchLatestOrderAndMove();
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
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

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the formatted quantity set here replaces the raw value set
        // there. The source table name is rendered as HTML.
        try {
            if (orderDetail != null) {
                tvQuantity.setText(MISACommon.formatQuantity(orderDetail.getQuantity()));
                tvItemName.setText(orderDetail.getItemName());
                tvFromTable.setText(Html.fromHtml(fromTableText));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.image_title_save)
    void onClickAccept(View view) {
        try {
            // Blocks a repeated tap for the default delay.
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            // Inside AddOrderFragment, moving the whole quantity of the only parent line is
            // refused, e.g. a single line of 2 with 2 entered. The notice names the source order.
            if (getParentFragment() instanceof AddOrderFragment && ((AddOrderFragment) getParentFragment()).countParentItems() == 1 && originalQuantity == MISACommon.parseTextViewDouble(tvQuantity)) {
                new ToastMessageDialog(context, String.format(getString(R.string.move_item_msg_can_not_move_all_item), order.getOrderNo())).show();
                return;
            }
            // Page 0 moves to an existing order; any other page moves to a new one.
            if (mViewPager.getCurrentItem() == 0) {
                fetchLatestOrderAndMove();
            } else {
                moveToNewOrder();
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnCancel)
    void onClickCancel(View view) {
        try {
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.DEFAULT_DELAY);
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.img_close_dialog)
    void onClickCloseDialog() {
        try {
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.imgRemovePage)
    void onClickMinus() {
        try {
            // Steps down by one only while the value is above 1, so 3 gives 2 and 1.5 gives 0.5.
            // At 1 or less, a warning is shown instead.
            double quantityOld = MISACommon.parseTextViewDouble(tvQuantity);
            if (quantityOld > 1) {
                tvQuantity.setText(MISACommon.formatQuantity(quantityOld - 1));
            } else {
                new ToastMessageDialog(getContext(), getString(R.string.move_item_msg_warning_quantity_0)).show();
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.imgAddPage)
    void onClickPlus() {
        try {
            // Steps up by one only up to the line's quantity; e.g. with 3 on the line, 2.5 would
            // become 3.5 and is refused. The warning shows the quantity truncated to an integer.
            double quantityNew = MISACommon.parseTextViewDouble(tvQuantity) + 1;
            if (quantityNew <= orderDetail.getQuantity()) {
                tvQuantity.setText(MISACommon.formatQuantity(quantityNew));
            } else {
                new ToastMessageDialog(getContext(), String.format(getString(R.string.move_item_msg_warning_max_quantity), "" + (int) orderDetail.getQuantity())).show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvQuantity)
    void onClickQuantity() {
        try {
            MISACommon.hideKeyboardFromViewAndContext(tvQuantity, getActivity());
            // Opens the number keyboard with the current value. A value of zero or less, or above
            // the line's quantity, shows a warning and keeps the keyboard open; any other value is
            // written and closes it.
            final KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getActivity(), MISACommon.parseTextViewDouble(tvQuantity), 0.0, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, final Double value) {
                    if (value <= 0) {
                        new ToastMessageDialog(getContext(), getString(R.string.move_item_msg_warning_quantity_0)).show();
                    } else if (value > orderDetail.getQuantity()) {
                        new ToastMessageDialog(getContext(), String.format(getString(R.string.move_item_msg_warning_max_quantity), "" + (int) orderDetail.getQuantity())).show();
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
            dialog.show(getChildFragmentManager(), dialog.getTag());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @OnClick(R.id.tvTabExistsOrder)
    void onClickTabExitsOrder() {
        try {
            // Tab taps set the look first, then animate the pager; the page listener then sets the
            // same look again.
            selectExistingOrderTab();
            mViewPager.setCurrentItem(0, true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvTabNewOrder)
    void onClickTabNewOrder() {
        try {
            selectNewOrderTab();
            mViewPager.setCurrentItem(1, true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog gets the inflated layout, no title, a transparent window and full width.
        // DialogFragment later sets the view from onCreateView as its content, and that is the
        // view bound to fields.
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        Dialog mDialog = new Dialog(getActivity());
        try {
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.setContentView(view);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int statusBarHeight = CommonHelper.getStatusBarHeight(getActivity());
            // The height fills the screen below the status bar, e.g. 1920 − 72 = 1848 pixels.
            int screenHeight = displayMetrics.heightPixels - statusBarHeight;
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        try {
            // Keeps the view's context for the notice dialogs, and binds the annotated fields and
            // click handlers to this view.
            context = view.getContext();
            ButterKnife.bind(this, view);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return view;
    }

    protected int getLayout() {
        // Subclasses may supply another layout, which must contain every bound view ID.
        return R.layout.dialog_exchange_item;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            tvTitle.setText(getString(R.string.move_item_label_title));
            // Raw quantity text; onActivityCreated later writes the formatted value.
            tvQuantity.setText(String.valueOf(orderDetail.getQuantity()));
            // The page order is fixed: 0 is the existing-order picker and 1 the table picker. The
            // accept logic and both move paths cast by these indexes.
            fragments = new ArrayList<>();
            MergeOrderFragment mergeOrderFragment = MergeOrderFragment.newInstance(order, orderDetail);
            AreaDiagramFragment areaDiagramFragment = AreaDiagramFragment.newInstance(order);
            fragments.add(mergeOrderFragment);
            fragments.add(areaDiagramFragment);
            FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());
            adapter.fragments = fragments;
            mViewPager.setAdapter(adapter);
            // Swiping keeps the tab headers in step with the page.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        switch (position) {
                            case 0:
                                selectExistingOrderTab();
                                break;
                            case 1:
                                selectNewOrderTab();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // A free item's moved quantity cannot be changed: the view gets a plain background and
            // the quantity controls are disabled, so the full quantity moves.
            if (orderDetail.isFreeItemFromOrder()) {
                tvQuantity.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.backgroud_color));
            } else {
                tvQuantity.setBackgroundResource(R.drawable.background_border_no_conner);
            }
            tvQuantity.setEnabled(!orderDetail.isFreeItemFromOrder());
            imgRemovePage.setEnabled(!orderDetail.isFreeItemFromOrder());
            imgAddPage.setEnabled(!orderDetail.isFreeItemFromOrder());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
