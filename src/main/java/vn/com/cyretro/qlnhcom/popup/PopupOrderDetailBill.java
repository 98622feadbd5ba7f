/*
 * Builds a modal dropdown of actions for one order line, anchored to a view, and picks which
 * entries appear from the line's status, item type, parent and promotion links, permissions and
 * app options. The constructor fills popupItems once and then copies them into the adapter, while
 * setEditComboListener can append one more entry later. When a row is tapped, the handler reads
 * the row's tagged item, logs a named event for most entry types, calls the matching callback and
 * dismisses the popup. show() sets the width before the popup is displayed.
 */
package vn.com.cyretro.qlnhcom.popup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BaseInvoiceDetailAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderNoteType;
import vn.com.cyretro.qlnhcom.object.ItemOrderDetailPopup;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.controller.AppController;

public class PopupOrderDetailBill extends ListPopupWindow {
    private Context context;
    private OrderDetailAdapter adapter;
    private OnItemDetailBillListener billListener;
    private OnItemEditComboListener editComboListener;
    /**
     * Holds the entries in display order. The adapter gets its own copy through addAll in
     * setupAdapter, so any entry added after construction must go into both lists, as
     * setEditComboListener does.
     */
    private List<ItemOrderDetailPopup> popupItems;
    private OrderDetail orderDetail;

    public PopupOrderDetailBill(Context context, View view, OrderDetail orderDetail, OnItemDetailBillListener billListener) {
        super(context);
        this.context = context;
        this.orderDetail = orderDetail;
        this.billListener = billListener;
        setDropDownGravity(Gravity.START);
        setAnchorView(view);
        setModal(true);
        setVerticalOffset(20);
        this.setBackgroundDrawable(ContextCompat.getDrawable(context, 2131232370));
        popupItems = new ArrayList<>();
        adapter = new OrderDetailAdapter(context, 0);
        // addStatusItems must run before setupAdapter, because addAll copies only the entries that
        // exist at that moment.
        addStatusItems();
        setupAdapter();
    }

    /**
     * The giveaway entry needs four things: the permission is on, the line is top-level (no
     * parent), the line is not already tied to a promotion, and its raw status value is not the
     * canceled value.
     */
    private void addGiveawayItem() {
        if (PermissionManager.getInstance().isFreeItemFromOrderEnabled() && orderDetail.getParentID() == null && orderDetail.getPromotionID() == null
                && orderDetail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
            ItemOrderDetailPopup popupItem = new ItemOrderDetailPopup(
                    context.getString(R.string.common_label_giveaway_by),
                    R.drawable.ic_vector_gift,
                    OrderNoteType.DISH_PROMOTION
            );
            popupItems.add(popupItem);
        }
    }

    private void addRemindKitchenItem() {
        // The isTab resource boolean comes from the application context, so the remind entry shows
        // only on tablet layouts, and only if option A, the Vietnam national type and
        // canRemindKitchen all hold as well.
        boolean isTabView = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
        if (AppController.isOptionEnabledA
                && orderDetail.canRemindKitchen()
                && PermissionManager.getNationalType() == NationalLanguage2.VIETNAM
                && isTabView) {

            ItemOrderDetailPopup popupItem = new ItemOrderDetailPopup(
                    context.getString(R.string.common_remind_kitchen),
                    R.drawable.ic_remind_black,
                    OrderNoteType.REMIND_KITCHEN
            );
            popupItems.add(popupItem);
        }
    }

    /**
     * Entries are added in a fixed order. For NOT_SEND the order is Additional, then Process or
     * Note, Change, Serve now, Times to send kitchen and finally giveaway. Every other status gets
     * only giveaway. Remind kitchen is then checked for all statuses. An exception is logged and
     * stops any further additions, so the entries added before the failure still show.
     */
    private void addStatusItems() {

        try {
            OrderDetailStatus status = orderDetail.getEOrderDetailStatus();
            ItemOrderDetailPopup popupItem;

            if (status == OrderDetailStatus.NOT_SEND) {
                // Additional item
                if (orderDetail.isHaveAddition() && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                    ItemOrderDetailPopup additionalItem = new ItemOrderDetailPopup(context.getString(R.string.menu_additional_title), R.drawable.ic_favorite_item_popup, OrderNoteType.ADDITIONAL);
                    popupItems.add(additionalItem);
                }

                // Note/Process item
                if (orderDetail.getParentID() == null && orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    ItemOrderDetailPopup processItem = new ItemOrderDetailPopup(context.getString(R.string.menu_process), 0, OrderNoteType.PROCESS);
                    popupItems.add(processItem);
                } else {
                    ItemOrderDetailPopup noteItem = new ItemOrderDetailPopup(context.getString(R.string.create_order_popup_note), R.drawable.ic_quick_note_item_popup, OrderNoteType.NOTE);
                    popupItems.add(noteItem);
                }

                // Change item
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {
                    ItemOrderDetailPopup changeItem = new ItemOrderDetailPopup(context.getString(R.string.common_label_change), 0, OrderNoteType.CHANGE);
                    popupItems.add(changeItem);
                }

                // Serve now and times to send kitchen
                if (orderDetail.getParentID() == null && orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                    // When getTimesToSendKitchenInOrder returns -1, the Serve now entry is left
                    // out.
                    if (orderDetail.getTimesToSendKitchenInOrder() != -1) {
                        popupItem = new ItemOrderDetailPopup(
                                context.getString(R.string.popup_order_detail_title_item_serve_now),
                                R.drawable.ic_pvngay,
                                OrderNoteType.SERVE_NOW
                        );
                        popupItems.add(popupItem);
                    }

                    if (AppController.isOptionEnabledA) {
                        popupItem = new ItemOrderDetailPopup(
                                context.getString(R.string.popup_order_detail_title_item_times_send_kitchen),
                                R.drawable.ic_filter_list_black_24dp,
                                OrderNoteType.TIMES_SEND_KITCHEN
                        );
                        popupItems.add(popupItem);
                    }
                }

                // Both branches add the giveaway entry, so for NOT_SEND it comes after the kitchen
                // entries and for other statuses it comes first.
                addGiveawayItem();
            } else {
                addGiveawayItem();
            }

            addRemindKitchenItem();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * If an exception is thrown here it is only logged, which can leave the popup without an
     * adapter or without a listener.
     */
    private void setupAdapter() {
        try {
            adapter.addAll(popupItems);
            adapter.setListener(billListener);
            setAdapter(adapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Each call replaces the listener but appends another Edit combo entry, so calling this twice
     * shows two rows. Taps on this entry still reach editComboListener only when billListener is
     * non-null, because the click handler checks listener first.
     */
    public void setEditComboListener(OnItemEditComboListener listener) {
        this.editComboListener = listener;

        ItemOrderDetailPopup editComboPopup = new ItemOrderDetailPopup(context.getString(R.string.menu_edit_combo_mobile), R.drawable.ic_edit_blue, OrderNoteType.EDIT_COMBO);
        popupItems.add(editComboPopup);
        adapter.add(editComboPopup);
    }

    @Override
    public void show() {
        // The width and the content width both get the resource width plus 5 dp. For example, a
        // 200 px width on a density of 2 becomes 210 px.
        int widthPopup = context.getResources().getDimensionPixelSize(R.dimen.width_popup_order_detail);
        setWidth(widthPopup + (int) MISACommon.dpToPx(5));
        setContentWidth(widthPopup + (int) MISACommon.dpToPx(5));
        super.show();
    }

    /**
     * Rows use the view-holder pattern. A row layout is inflated only when no recycled view is
     * passed in, and its holder is kept in the view's tag.
     */
    private class OrderDetailAdapter extends BaseInvoiceDetailAdapter<ItemOrderDetailPopup> {
        private int selectedIndex = -1;
        private OnItemDetailBillListener listener;

        public OrderDetailAdapter(Context context, int defaultIndex) {
            super(context, defaultIndex);
        }

        public void setListener(OnItemDetailBillListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderDetailViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_order_detail_list, null, false);
                holder = new OrderDetailViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (OrderDetailViewHolder) convertView.getTag();
            }

            ItemOrderDetailPopup item = getItem(position);
            holder.bind(item, position);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        /**
         * The click listener is attached once, when the holder is built. It reads the item from
         * itemRootView's tag rather than from a captured value, so a recycled row acts on whatever
         * item bind set last.
         */
        public class OrderDetailViewHolder {
            private LinearLayout rootView;
            private TextView nameText;
            private AppCompatImageView iconView;
            private LinearLayout itemRootView;
            private ItemOrderDetailPopup item;

            public OrderDetailViewHolder(View view) {
                nameText = view.findViewById(R.id.item_detail_additional_txtName);
                iconView = view.findViewById(R.id.imgIconItem);
                rootView = view.findViewById(R.id.lnRootView);
                itemRootView = view.findViewById(R.id.lnItemRoot);
                itemRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            ItemOrderDetailPopup item = (ItemOrderDetailPopup) view.getTag();
                            // If billListener is null, a tap does nothing and the popup stays
                            // open, and this includes the Edit combo entry.
                            if (item != null && listener != null) {
                                Bundle intent = new Bundle();
                                if (item.getItemType() == OrderNoteType.ACCEPT_EXCHANGE) {
                                    MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_ChangeItem", intent);
                                    listener.onAcceptExchange();
                                } else if (item.getItemType() == OrderNoteType.ADDITIONAL) {
                                    MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectModifiers", intent);
                                    listener.onAddition();
                                } else if (item.getItemType() == OrderNoteType.CHANGE) {
                                    MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_Change", intent);
                                    listener.onChangeOtherProduct();
                                } else if (item.getItemType() == OrderNoteType.NOTE) {
                                    MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectQuickNote", intent);
                                    listener.onNote();
                                } else if (item.getItemType() == OrderNoteType.PROCESS) {
                                    MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectItems", intent);
                                    listener.onProcess();
                                } else if (item.getItemType() == OrderNoteType.TIMES_SEND_KITCHEN) {
                                    MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectServingTime", intent);
                                    listener.onSetTimesSendKitchenOrder();
                                } else if (item.getItemType() == OrderNoteType.SERVE_NOW) {
                                    MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_ServeNow", intent);
                                    listener.onServeNow();
                                } else if (item.getItemType() == OrderNoteType.EDIT_COMBO) {
                                    MyApplication.getInstance().getAppHelper().logEvent("InventoryItemAction_SelectServingTime", intent);
                                    if (editComboListener != null)
                                        editComboListener.onEditCombo();
                                } else if (item.getItemType() == OrderNoteType.DISH_PROMOTION) {
                                    // Promotion-dish and remind-kitchen taps call their callback
                                    // without logging an event.
                                    listener.onPromotionDish();
                                }
                                else if (item.getItemType() == OrderNoteType.REMIND_KITCHEN) {
                                    listener.remindKitchenOrderDetail();
                                }

                                // The popup is dismissed after any tapped entry with a non-null
                                // item and listener, even when the type matches no branch.
                                dismiss();
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }

            /**
             * Storing the item as the clickable view's tag is what links the click handler to this
             * position.
             */
            public void bind(ItemOrderDetailPopup item, int position) {
                this.item = item;
                nameText.setText(item.getItemName());
                if (itemRootView != null) {
                    itemRootView.setTag(this.item);
                }
                int iconResId = item.getIdResourceIcon();
                // An icon id of -1 hides the icon with INVISIBLE rather than GONE, so it still
                // takes its space and the text stays aligned with the other rows.
                if (iconResId == -1) {
                    iconView.setVisibility(View.INVISIBLE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(iconResId);
                }
            }
        }
    }

    /**
     * There is one callback per entry type, except EDIT_COMBO, which goes to
     * OnItemEditComboListener instead.
     */
    public interface OnItemDetailBillListener {
        void onAcceptExchange();

        void onAddition();

        void onChangeOtherProduct();

        void onNote();

        void onProcess();

        void onServeNow();

        void onSetTimesSendKitchenOrder();

        void onPromotionDish();
        void remindKitchenOrderDetail();
    }

    public interface OnItemEditComboListener {
        void onEditCombo();
    }
}
