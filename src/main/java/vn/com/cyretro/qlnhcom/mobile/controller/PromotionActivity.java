/*
 * Reads the order id, the order type and the order's promotion lines from the intent in
 * onCreateData. onViewCreated then shows PromotionDialog full screen over those lines, unless a
 * dialog with the same tag is already attached, such as one the fragment manager restored after
 * the activity was recreated. When the dialog is accepted, its newly chosen items and its dropped
 * lines go to applyPromotions. That method rebuilds the list from promotionLines, the state shared
 * by all three steps, and posts it.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.dialog.PromotionDialog;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.mobile.event.OnPromotionOrderInfoChanged;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;

/**
 * Phone choice of the promotion programs' free items for the order being taken ("key_order_id",
 * "key_order_type"; its promotion lines so far in "key_data" as JSON): the promotion list that the
 * tablet shows as a dialog. The chosen lines go back to the order screen with
 * OnPromotionOrderInfoChanged.
 */
public class PromotionActivity extends BaseActivity {

    /**
     * Becomes the order id of every OrderDetail that applyPromotions creates.
     */
    private String orderId;
    /**
     * Stored as the raw int and turned back into an OrderType only when a new line is built.
     */
    private int orderType;
    /**
     * Filled once in onCreateData and never changed afterwards. It stays empty when "key_data" is
     * missing or empty, when parsing returns null, or when parsing throws.
     */
    private final List<OrderDetailWrapper> promotionLines = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void onCreateData() {
        try {
            orderId = getIntent().getStringExtra("key_order_id");
            // Orders opened without a type are treated as eaten at the restaurant.
            orderType = getIntent().getIntExtra("key_order_type", OrderType.AT_RESTAURANT.getValue());
            String json = getIntent().getStringExtra("key_data");
            // Null or empty JSON is skipped, so the dialog opens with no lines instead of failing
            // on the parse.
            if (!MISACommon.isNullOrEmpty(json)) {
                List<OrderDetailWrapper> lines = GsonHelper.parseList(json, OrderDetailWrapper.class);
                if (lines != null) {
                    promotionLines.addAll(lines);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void onViewCreated() {
        try {
            // Stops a second dialog from being stacked on one that is already attached under the
            // same tag.
            if (getSupportFragmentManager().findFragmentByTag(PromotionDialog.class.getSimpleName()) != null) {
                return;
            }
            // The dialog takes plain OrderDetail objects, so the wrappers are unwrapped in their
            // original order.
            List<OrderDetail> orderDetails = new ArrayList<>();
            for (OrderDetailWrapper line : promotionLines) {
                orderDetails.add(line.getOrderDetail());
            }
            final PromotionDialog dialog = new PromotionDialog(this, orderDetails);
            dialog.setClickListener(new PromotionDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(List<PromotionDetailByItem> promotionDetailByItems, List<OrderDetail> createOrders) {
                    // The dialog's second list is passed on as the lines to drop; applyPromotions
                    // matches them against promotionLines by OrderDetailID.
                    applyPromotions(promotionDetailByItems, createOrders);
                }

                @Override
                public void clickButtonNegative(int id) {
                }
            });
            // Shown under the class's simple name, the same tag that the guard at the top looks
            // for.
            showDialogAsScreen(dialog, PromotionDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Keeps the promotion lines still chosen, adds a line for each newly chosen item and sends the
     * result to the order screen.
     *
     * @param newItems     the chosen items not yet in the order
     * @param removedLines the order's promotion lines no longer chosen
     */
    private void applyPromotions(List<PromotionDetailByItem> newItems, List<OrderDetail> removedLines) {
        try {
            // Kept lines come first in their original order, followed by new lines in the order
            // chosen. For example, lines A, B, C with removed [B] and one new item X give A, C, X.
            List<OrderDetailWrapper> result = new ArrayList<>();
            for (OrderDetailWrapper line : promotionLines) {
                boolean removed = false;
                // A null removal list keeps every existing line.
                if (removedLines != null) {
                    for (OrderDetail removedLine : removedLines) {
                        // TextUtils.equals also treats two null ids as equal, so a kept line with
                        // no OrderDetailID is dropped whenever a removed line also has none.
                        if (TextUtils.equals(removedLine.getOrderDetailID(), line.getOrderDetail().getOrderDetailID())) {
                            removed = true;
                            break;
                        }
                    }
                }
                if (!removed) {
                    result.add(line);
                }
            }
            if (newItems != null) {
                for (PromotionDetailByItem item : newItems) {
                    // The item must exist in the local inventory; an unknown id is skipped
                    // silently, so the result can hold fewer new lines than were chosen.
                    InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(item.getInventoryItemID());
                    if (inventoryItem == null) {
                        continue;
                    }
                    // The promotion's quantity is used, and the int order type is mapped back to
                    // its enum with OrderType.getOrderType.
                    OrderDetail orderDetail = OrderConverter.createOrderDetailWithQuantityAndPrice(inventoryItem, orderId,
                            item.getQuantity(), OrderType.getOrderType(orderType));
                    // The promotion id and name tie the new line to the program that gave it.
                    orderDetail.setPromotionID(item.getPromotionID());
                    orderDetail.setPromotionName(item.getPromotionName());
                    OrderDetailWrapper wrapper = new OrderDetailWrapper();
                    wrapper.setOrderDetail(orderDetail);
                    result.add(wrapper);
                }
            }
            // The event carries the whole resulting list, not only the changes. If any step above
            // throws, nothing is posted.
            EventBus.getDefault().post(new OnPromotionOrderInfoChanged(result));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
