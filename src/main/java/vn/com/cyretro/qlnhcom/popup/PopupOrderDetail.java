/*
 * Shows a popup list of quick actions for one order line, built once from the line's status, item
 * type and permissions. The constructor loads the item's stored additions from the local database,
 * sizes and fills the list, then fits the height to the row count. populateList collects action
 * rows and up to three stored additions in a fixed order into a local list, adds them all to the
 * adapter, and installs one click handler. That handler sends a stored addition to onSelect, sends
 * any other row to a listener callback chosen by its type, and dismisses the popup.
 */
package vn.com.cyretro.qlnhcom.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListDetailAdditionalAdapter;
import vn.com.cyretro.qlnhcom.common.BasePopupWindow;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderNoteType;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class PopupOrderDetail extends BasePopupWindow {
    private OrderDetail orderDetail;
    private List<InventoryItemDetailAddition> additionList;
    private ListView listView;
    private ListDetailAdditionalAdapter adapter;
    private int itemIndex;

    private OnItemDetailBillListener listener;

    /**
     * Caps how many stored additions are listed; with five stored additions only the first three
     * show as rows, while selectOther still receives all five.
     */
    private int maxAdditions = 3;

    /**
     * Filled only by populateList and the two add helpers, then copied into the adapter in one
     * addAll call.
     */
    private List<InventoryItemDetailAddition> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.popup_order_detail;
    }

    @SuppressLint("InflateParams")
    public PopupOrderDetail(Context context, OrderDetail detail, int itemIndex) {
        super(context);
        this.itemIndex = itemIndex;
        this.orderDetail = detail;
        adapter = new ListDetailAdditionalAdapter(context, R.layout.popup_order_detail);
        // Must run before populateList, which reads additionList; if it was not loaded, no stored
        // additions are listed.
        loadAdditions();
        int width = context.getResources().getDimensionPixelSize(R.dimen.width_popup_order_detail);
        setWidth(width);
        setContentView(contentView);
        // Uses listView, which initViews assigns, so the view must be initialised before this
        // call.
        populateList();
        // Runs after populateList because it reads adapter.getCount(), which is zero until the
        // rows are added.
        updateHeight();
        setBackgroundDrawable(ContextCompat.getDrawable(context, 2131232370));
    }

    @Override
    protected void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lvListDetailAdditional);
    }

    @Override
    protected void setupListeners(View view) {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adds the giveaway row only when free items from an order are allowed, the line is neither a
     * child line nor already promoted, and it is not cancelled.
     */
    private void addGiveawayItem() {
        if (!PermissionManager.getInstance().isFreeItemFromOrderEnabled()) {
            return;
        }
        if (orderDetail.getParentID() != null || orderDetail.getPromotionID() != null) {
            return;
        }
        if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) return;
        InventoryItemDetailAddition ivItemPromotion = new InventoryItemDetailAddition();
        ivItemPromotion.setDescription(context.getString(R.string.common_label_giveaway_by));
        ivItemPromotion.setDetailType(OrderNoteType.DISH_PROMOTION);
        items.add(ivItemPromotion);
    }

    /**
     * All four conditions must hold: send-time choice is allowed, the line can remind the kitchen,
     * the national type is Vietnam and the device is a tablet; if any one fails, no row is added.
     */
    private void addRemindKitchenItem() {
        boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
        if (!PermissionManager.getInstance().isSendTimeChoosable()
                || !orderDetail.canRemindKitchen()
                || PermissionManager.getNationalType() != NationalLanguage2.VIETNAM
                || !isTab) {
            return;
        }
        InventoryItemDetailAddition ivItemRemindKitchen = new InventoryItemDetailAddition();
        ivItemRemindKitchen.setDescription(context.getString(R.string.common_remind_kitchen));
        ivItemRemindKitchen.setDetailType(OrderNoteType.REMIND_KITCHEN);
        items.add(ivItemRemindKitchen);
    }

    /**
     * Stored additions are read by inventory item ID only when the line says it has any; on an
     * exception the error is logged and additionList keeps its previous value, null on first load.
     */
    private void loadAdditions() {
        try {
            if (orderDetail.isHaveAddition()) {
                additionList = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void updateHeight() {
        int heightItem = context.getResources().getDimensionPixelSize(R.dimen.height_item_popup_order_detail);
        // The row count times the row height plus 10 pixels, capped at half the screen minus one
        // row. Example: rows of 48 px, 5 rows and a 1920 px screen give 250, under the cap of 912;
        // 30 rows would give 1450, cut to 912.
        int height = adapter.getCount() * heightItem + 10;
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels / 2 - context.getResources().getDimensionPixelSize(R.dimen.height_item_popup_order_detail);
        height = height > maxHeight ? maxHeight : height;
        setHeight(height);
    }

    private void populateList() {
        listView.setAdapter(adapter);
        // Only unsent lines get edit rows; any other status gets at most the giveaway and
        // remind-kitchen rows.
        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
            // Combo lines skip exchange, process, change, additions, note and other, but can still
            // get the send-time rows below.
            if (orderDetail.getEInventoryItemType() != InventoryItemType.COMBO) {

                if (orderDetail.isAcceptExchange()) {
                    InventoryItemDetailAddition ivItem = new InventoryItemDetailAddition();
                    ivItem.setDescription(context.getString(R.string.popup_order_detail_label_exchange));
                    ivItem.setDetailType(OrderNoteType.ACCEPT_EXCHANGE);
                    items.add(ivItem);
                }
                // Process and change apply only to top-level lines; change also needs an
                // OTHER_DIFFERENT item with no split-order description.
                if (orderDetail.getParentID() == null) {
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        InventoryItemDetailAddition ivItem = new InventoryItemDetailAddition();
                        ivItem.setDescription(context.getString(R.string.menu_process));
                        ivItem.setDetailType(OrderNoteType.PROCESS);
                        items.add(ivItem);
                    } else if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {
                        InventoryItemDetailAddition ivItem = new InventoryItemDetailAddition();
                        ivItem.setDescription(context.getString(R.string.common_label_change));
                        ivItem.setDetailType(OrderNoteType.CHANGE);
                        items.add(ivItem);
                    }
                }
                if (orderDetail.isHaveAddition()) {
                    // additionList may be null when the load failed; no additions are listed then.
                    if (additionList != null && additionList.size() > maxAdditions) {
                        // For example, with five stored additions only indexes 0 to 2 become rows.
                        items.addAll(additionList.subList(0, maxAdditions));
                    } else if (additionList != null) {
                        items.addAll(additionList);
                    }
                } else {

                    InventoryItemDetailAddition ivItem = new InventoryItemDetailAddition();
                    ivItem.setDescription(context.getString(R.string.create_order_popup_note));
                    ivItem.setDetailType(OrderNoteType.NOTE);
                    items.add(ivItem);
                }
                // The other row is always added for unsent non-combo lines and opens the full
                // addition list through selectOther.
                InventoryItemDetailAddition ivItem = new InventoryItemDetailAddition();
                ivItem.setDescription(context.getString(R.string.qs_detail_bill_option_favourite_other));
                ivItem.setDetailType(OrderNoteType.OTHER);
                items.add(ivItem);

                // With stored additions the note row goes after other; without them it was added
                // before other in place of the additions.
                if (orderDetail.isHaveAddition()) {
                    InventoryItemDetailAddition ivItemTempNew = new InventoryItemDetailAddition();
                    ivItemTempNew.setDescription(context.getString(R.string.create_order_popup_note));
                    ivItemTempNew.setDetailType(OrderNoteType.NOTE);
                    items.add(ivItemTempNew);
                }
            }
            // Serve now is left out when the line's send count is -1; the send-time row is added
            // whenever the permission holds and the line has an empty parent ID.
            if (PermissionManager.getInstance().isSendTimeChoosable()) {
                if (MISACommon.isNullOrEmpty(orderDetail.getParentID()) && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                    if (orderDetail.getTimesToSendKitchenInOrder() != -1) {
                        InventoryItemDetailAddition ivItemServeNow = new InventoryItemDetailAddition();
                        ivItemServeNow.setDescription(context.getString(R.string.popup_order_detail_title_item_serve_now));
                        ivItemServeNow.setDetailType(OrderNoteType.SERVE_NOW);
                        items.add(ivItemServeNow);
                    }
                    InventoryItemDetailAddition ivItemTimesToSendKitchen = new InventoryItemDetailAddition();
                    ivItemTimesToSendKitchen.setDescription(context.getString(R.string.popup_order_detail_title_item_times_send_kitchen));
                    ivItemTimesToSendKitchen.setDetailType(OrderNoteType.TIMES_SEND_KITCHEN);
                    items.add(ivItemTimesToSendKitchen);
                }
            }
            // Both branches end with the giveaway helper, so its own checks decide whether that
            // row appears for any status.
            addGiveawayItem();
        } else {
            addGiveawayItem();
        }
        // Runs for every line after all other rows, so when it applies the remind-kitchen row is
        // always last.
        addRemindKitchenItem();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
        adapter.setOnClickListOrderDetailListener(new ListDetailAdditionalAdapter.OnClickListOrderDetailListener() {
            @Override
            public void onClickView(int position) {
                try {
                    InventoryItemDetailAddition ivItem = (InventoryItemDetailAddition) adapter.getItem(position);
                    // A non-null addition ID marks a stored addition loaded from the database;
                    // action rows built here never set one, so they fall to the switch.
                    if (ivItem.getInventoryItemDetailAdditionID() != null) {
                        if (listener != null) {
                            listener.onSelect(ivItem);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        // Each case logs an analytics event and then calls the matching listener
                        // method, except the promotion and remind-kitchen cases, which log
                        // nothing; a null listener skips only the callback. A row with no detail
                        // type throws here, which is logged, and the popup stays open.
                        switch (ivItem.getDetailType()) {
                            case NOTE:
                                MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectQuickNote", bundle);
                                if (listener != null) {
                                    listener.onNote();
                                }
                                break;
                            case PROCESS:
                                MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectItems", bundle);
                                if (listener != null) {
                                    listener.onProcess();
                                }
                                break;
                            case OTHER:
                                MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectModifiers", bundle);
                                if (listener != null) {
                                    listener.selectOther(additionList);
                                }
                                break;
                            case CHANGE:
                                MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_Change", bundle);
                                if (listener != null) {
                                    listener.onChangeOtherProduct();
                                }
                                break;
                            case ACCEPT_EXCHANGE:
                                MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_ChangeItem", bundle);
                                if (listener != null) {
                                    listener.onAcceptExchange();
                                }
                                break;
                            case TIMES_SEND_KITCHEN:
                                MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectServingTime", bundle);
                                if (listener != null) {
                                    listener.onSetServiceTimes();
                                }
                                break;
                            case SERVE_NOW:
                                MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_ServeNow", bundle);
                                if (listener != null) {
                                    listener.onSetServeNow();
                                }
                                break;
                            case DISH_PROMOTION:
                                if (listener != null) {
                                    listener.onPromotionDish();
                                }
                                break;
                            case REMIND_KITCHEN:
                                if (listener != null) {
                                    listener.remindKitchenOrderDetail();
                                }
                                break;
                        }
                        dismiss();
                    }
                    // Reached after both branches, so any click that does not throw closes the
                    // popup.
                    dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Set before the user taps a row; with no listener a tap still logs its event and closes the
     * popup.
     */
    public void setOnItemDetailBillListener(OnItemDetailBillListener listener) {
        this.listener = listener;
    }

    /**
     * Each row type maps to one method; onAdd is not called by this popup's click handler.
     */
    public interface OnItemDetailBillListener {
        void onAdd();

        void onSelect(InventoryItemDetailAddition detailAddition);

        void selectOther(List<InventoryItemDetailAddition> additions);

        void onSetServiceTimes();

        void onSetServeNow();

        void onProcess();

        void onNote();

        void onAcceptExchange();

        void onChangeOtherProduct();

        void onPromotionDish();

        void remindKitchenOrderDetail();
    }

}
