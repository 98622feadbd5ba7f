/*
 * Renders one child row of an order line, such as an item inside a combo or an addition, in the
 * mobile order-entry list, and lets the user edit it in place. bind() fills the row from an
 * OrderDetail and its parent OrderDetailWrapper, and picks which action button and click handlers
 * appear from the parent's status and type. Those handlers open dialogs for item exchange,
 * quantity, note and context menus, change the OrderDetail objects directly, and push structural
 * changes back through the adapter's data, deleted-details list and refreshAfterChange(). The
 * fields groupPosition and position locate this row inside the adapter data between calls, and
 * every view field comes from initViews, which each constructor runs before bind can be used.
 */
package ui.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogChangeInventoryItem;
import vn.com.cyretro.qlnhcom.mobile.dialog.MenuNoteOrderItem;
import vn.com.cyretro.qlnhcom.mobile.dialog.MenuOrderChildPopup;
import vn.com.cyretro.qlnhcom.mobile.dialog.NoteOrderItem;
import vn.com.cyretro.qlnhcom.mobile.dialog.PopupMenuOrderDetail;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

public class OrderItemView extends LinearLayout {
    private FragmentActivity activity;
    private TextView nameView;
    /**
     * Set to true when an exchange removes this child or inserts a new sibling; nothing in this
     * class ever resets it, and it is package-visible so other code in the package can read it.
     */
    boolean changed = false;
    /**
     * Index in adapter.getData() of the wrapper that owns this row; only the four-argument
     * constructor sets it, so with the other constructors it stays 0 and exchange edits address
     * the first group.
     */
    private int groupPosition;
    private ImageView checkedView;
    private View exchangeView;
    private ImageView moreView;
    private TextView priceView, unitView, descriptionView;
    private OrderConverter business;
    /**
     * Index of this row's OrderDetail within the wrapper's child list, refreshed on every bind;
     * used to remove this child and to insert replacements directly after it.
     */
    private int position;
    private View rootView;
    private LayoutInflater inflater;

    public OrderItemView(Context context) {
        super(context);
        initViews(context);
    }

    public OrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OrderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public OrderItemView(Context context, int groupPosition) {
        super(context);
        this.groupPosition = groupPosition;
        initViews(context);
    }

    /**
     * Opens the exchange dialog for a combo child. On the first exchange the current item ID and
     * unit price are recorded as the original; on a later one the original price is reloaded from
     * the catalog in MobileTabMainActivity.inventoryWrappers, and the surcharge already paid is
     * passed to the dialog as firstIncurred.
     */
    private void showChangeItemDialog(OrderDetail orderDetail, AddOrderAdapterMobile adapter) {
        double firstIncurred = 0;
        if (orderDetail.getOriginalItemID() == null) {
            orderDetail.setOriginalItemID(orderDetail.getItemID());
            orderDetail.setOriginalPrice(orderDetail.getUnitPrice());
        } else {
            List<InventoryItem> inventoryItems = new ArrayList<>();
            // When the shared catalog is null or empty, the lookup below runs over an empty list.
            if (MobileTabMainActivity.inventoryWrappers != null && MobileTabMainActivity.inventoryWrappers.size() > 0) {
                for (InventoryWrapper inwp : MobileTabMainActivity.inventoryWrappers)
                    inventoryItems.add(inwp.getInventoryItem());
            }
            InventoryItem item = InventoryItemFilterUtils.findInventoryItemById(orderDetail.getOriginalItemID(), inventoryItems);
            orderDetail.setOriginalPrice(item.getPrice());
            // extra amount already charged for the current swap, never negative
            firstIncurred = (orderDetail.getUnitPrice() - orderDetail.getOriginalPrice()) * orderDetail.getQuantity();
            // For example unit price 45000, original 40000 and quantity 2 give 10000; a cheaper
            // current item at 35000 gives -10000, which is clamped to 0.
            firstIncurred = firstIncurred < 0 ? 0 : firstIncurred;
        }
        double finalFirstIncurred = firstIncurred;
        DialogChangeInventoryItem dailog = new DialogChangeInventoryItem(activity, orderDetail, finalFirstIncurred);
        dailog.setChangeProductListener(new DialogChangeInventoryItem.IChangeProductMobile() {
            @Override
            public void onChange(List<InventoryItem> listItemChange, double swapExtraPriceTotal,
                                 double totalQuantitySelected) {
                // The callback receives the replacement items, the total surcharge for the swap
                // and how many units of this child were swapped out.
                String idParent = orderDetail.getParentID();
                List<OrderDetail> listChild = new ArrayList<>();
                // find the parent combo above this item and spread the extra price over it
                for (int i = groupPosition; i >= 0; i--) {
                    OrderDetail orderDetailParent = ((OrderDetailWrapper) adapter.getData().get(i)).getOrderDetail();
                    // With a null parent ID no entry matches, so the loop runs down to index 0 and
                    // listChild stays empty, which makes every replacement a new row.
                    if (idParent != null && orderDetailParent.getOrderDetailID().equals(idParent)) {
                        orderDetailParent.setEEditMode(EditMode.EDIT);
                        // The surcharge is spread per unit of the parent: a combo of quantity 2
                        // with a total surcharge of 20000 gets 10000 added to its unit price.
                        // setFirstIncurred stores the total for this swap, replacing any earlier
                        // value rather than adding to it.
                        orderDetailParent.setUnitPrice(orderDetailParent.getUnitPrice() + (swapExtraPriceTotal / orderDetailParent.getQuantity()));
                        orderDetailParent.setFirstIncurred(swapExtraPriceTotal);
                        adapter.notifyItemChanged(i);
                        // listChild is a new list holding the parent's children, so merges in
                        // addInventoryItems change the shared OrderDetail objects, while new rows
                        // go straight into the adapter data instead.
                        listChild.addAll(((OrderDetailWrapper) adapter.getData().get(i)).getListChild());
                        break;
                    }
                }
                addInventoryItems(listItemChange, listChild, orderDetail, adapter);
                // A partial swap only lowers the quantity: 3 units with 1 swapped leave 2. A full
                // swap removes the child at position and records it in the deleted list. Because
                // addInventoryItems inserts at position + 1, position still points at this row
                // when it is removed.
                if (totalQuantitySelected < orderDetail.getQuantity()) {
                    orderDetail.setQuantity(orderDetail.getQuantity() - totalQuantitySelected);
                    adapter.notifyItemChanged(groupPosition);
                } else {
                    adapter.getDeletedDetails().add((OrderDetail) ((OrderDetailWrapper) adapter.getData().get(groupPosition)).getListChild().get(position));
                    ((OrderDetailWrapper) adapter.getData().get(groupPosition)).getListChild().remove(position);
                    changed = true;
                }
                // Runs once, after all the parent, sibling and removal edits are done.
                adapter.refreshAfterChange();
            }
        });
        dailog.show(activity.getSupportFragmentManager(), "DialogChangeInventoryItem");
    }

    /**
     * The value bind passes as price is the current quantity; the served quantity goes to the
     * dialog as the second value, with 1 used in its place when nothing has been served.
     */
    private void showQuantityKeyboard(final TextView view, double price, OrderDetail detail) {
        double quantity =
                detail.getServedQuantity() == 0 ? 1 : detail.getServedQuantity();

        KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(activity, price, quantity, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog fragment, Double value) {
                // If formatting throws, the exception is logged and dismiss is skipped, so the
                // keyboard stays open.
                try {
                    if (detail.getUnitName() != null) {
                        view.setText(MISACommon.formatQuantity(value) + " " + detail.getUnitName());
                    } else {
                        view.setText(("" + MISACommon.formatQuantity(value)));
                    }
                    // The model is only updated when the target is the unit label; for any other
                    // view only its text changes.
                    if (view.getId() == R.id.tvUnit) {
                        detail.setQuantity(value);
                    }
                    fragment.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog fragment, Double value) {

            }
        }, ValueFormatType.QUANTITY);
        dialog.show(activity.getSupportFragmentManager(), "keyboard");
    }

    /**
     * Chooses the visibility, icon and click handler of the more button from the parent line's
     * status. Rows whose parent is SERVED or SENT, or has any status other than NOT_SEND, hide it.
     * Under a NOT_SEND parent, additions get the detail popup whose only active action is cancel.
     * Combo children hide it once the parent has any served quantity. Other children hide it only
     * when they themselves are SERVED.
     */
    private void updateMoreView(OrderDetail orderDetail, OrderDetailWrapper wrapper, AddOrderAdapterMobile adapter) {
        switch (wrapper.getOrderDetail().getEOrderDetailStatus()) {
            case SERVED:
                moreView.setVisibility(INVISIBLE);
                break;
            case SENT:
                moreView.setVisibility(INVISIBLE);
                break;
            case NOT_SEND:
                // For an addition the listener is attached even when the button is hidden, because
                // visibility depends on the parent's served quantity.
                if (orderDetail.getInventoryItemAdditionID() != null) {
                    if (wrapper.getOrderDetail().getServedQuantity() > 0) {
                        moreView.setVisibility(INVISIBLE);
                    } else {
                        moreView.setVisibility(VISIBLE);
                    }
                    moreView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                PopupMenuOrderDetail menuPopup = new PopupMenuOrderDetail(getContext(), moreView,
                                        wrapper, new PopupMenuOrderDetail.MenuOrderListener() {

                                    @Override
                                    public void onSplitOrder() {

                                    }

                                    @Override
                                    public void onSetServiceTimes() {

                                    }

                                    @Override
                                    public void onSetServeNow() {

                                    }

                                    @Override
                                    public void onRemindKitchenOrderDetail() {

                                    }

                                    @Override
                                    public void onPromotionDish() {

                                    }

                                    @Override
                                    public void onEditTimeCheckIn() {

                                    }

                                    @Override
                                    public void onCancelOrder() {
                                        // The addition leaves the parent's child list, is marked
                                        // DELETE and is kept in the adapter's deleted list, so the
                                        // adapter still tracks it after it disappears from the
                                        // rows.
                                        wrapper.getListChild().remove(orderDetail);
                                        orderDetail.setEEditMode(EditMode.DELETE);
                                        adapter.getDeletedDetails().add(orderDetail);
                                        adapter.refreshAfterChange();
                                    }

                                    @Override
                                    public void onPauseCountingTime() {

                                    }

                                    @Override
                                    public void onPlayCountingTime() {

                                    }

                                    @Override
                                    public void onNote() {

                                    }

                                    @Override
                                    public void onEditPrice() {

                                    }

                                    @Override
                                    public void onChangeQuantity() {

                                    }

                                    @Override
                                    public void selectOther() {

                                    }
                                });
                                // For additions the popup drops the split and quick-note entries;
                                // the remaining callbacks besides cancel do nothing.
                                menuPopup.setMenuItemVisible(R.id.mnu_split_order, false);
                                menuPopup.setMenuItemVisible(R.id.mnu_enter_quick_note, false);
                                menuPopup.show();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                    moreView.setImageResource(R.drawable.ic_more_action_dark);
                } else {
                    if (wrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.COMBO) {
                            // Any served quantity on this combo child hides the button, so
                            // exchange and the other child actions become unavailable.
                            if(orderDetail.getServedQuantity() > 0 ){
                                moreView.setVisibility(INVISIBLE);
                            }else {
                                moreView.setImageResource(R.drawable.ic_more_action_dark);
                                moreView.setOnClickListener(new OrderItemClickListener(orderDetail, wrapper, adapter));
                                moreView.setVisibility(VISIBLE);
                            }
                    } else {
                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                            moreView.setVisibility(INVISIBLE);
                        } else {
                            moreView.setImageResource(R.drawable.ic_more_action_dark);
                            moreView.setOnClickListener(new OrderItemClickListener(orderDetail, wrapper, adapter));
                            moreView.setVisibility(VISIBLE);
                        }

                    }
                }
                break;
            default:
                moreView.setVisibility(INVISIBLE);
                break;
        }
    }

    private OrderItemView initViews(Context context) {
        // The cast requires the context to be a FragmentActivity, because every dialog here is
        // shown through its fragment manager; any other context throws ClassCastException.
        activity = (FragmentActivity) context;
        inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, inflate adds the layout under this LinearLayout and
        // returns this view itself, so rootView is this row, and the background colour set in bind
        // applies to the whole row.
        rootView = inflater.inflate(R.layout.layout_child_order_item, this, true);
        nameView = rootView.findViewById(R.id.tvName);
        checkedView = rootView.findViewById(R.id.ivChecked);
        exchangeView = rootView.findViewById(R.id.ivExchange);
        priceView = rootView.findViewById(R.id.tvPrice);
        unitView = rootView.findViewById(R.id.tvUnit);
        descriptionView = rootView.findViewById(R.id.tvDescription);
        moreView = rootView.findViewById(R.id.ivMore);
        business = new OrderConverter();
        return this;
    }

    /**
     * Resets every visual state from the given item, so the same view can be bound again to a
     * different detail. updateMoreView runs before setupCancelItem, so a cancelled item ends with
     * the more button hidden whatever the parent's status.
     */
    public OrderItemView bind(OrderDetail item, int position, OrderDetailWrapper wrapper,
                              AddOrderAdapterMobile adapter) {
        this.position = position;
        updateMoreView(item, wrapper, adapter);
        if (item.isAcceptExchange() && wrapper.getOrderDetail().getPromotionID() == null) {
            exchangeView.setVisibility(INVISIBLE);
        } else {
            exchangeView.setVisibility(INVISIBLE);
        }
        exchangeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exchange action is ignored for promotional items.
                if (item.getPromotionID() == null) {
                    showChangeItemDialog(item, adapter);
                }
            }
        });
        nameView.setText(item.getItemName());
        if (item.getInventoryItemAdditionID() != null) {
            // Additions show their line total: price 5000 and quantity 3 display 15000. The int
            // cast means any price whose magnitude is below 1 counts as zero and hides the label.
            if ((int) item.getPrice() != 0) {
                priceView.setText("" + MISACommon.formatAmount(item.getPrice() * item.getQuantity()));
            } else {
                priceView.setVisibility(INVISIBLE);
            }
            unitView.setText("");
            unitView.setVisibility(INVISIBLE);
        } else {
            // Other children show the quantity with the unit name when there is one, and the price
            // label is blanked.
            unitView.setVisibility(VISIBLE);
            priceView.setText("");
            if (item.getUnitName() != null)
                unitView.setText(MISACommon.formatQuantity(item.getQuantity()) + " " + item.getUnitName());
            else {
                unitView.setText(("" + MISACommon.formatQuantity(item.getQuantity())));
            }
        }
        // Rows alternate colour by sort order parity; a negative odd sort order gives -1 here, not
        // 0, and so also gets the blue background.
        if (item.getSortOrder() % 2 == 0) {
            rootView.setBackgroundColor(Color.WHITE);
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.mobile_color_blue_item_list));
        }
        // A null or blank note hides the label; the bracketed text is still set below but is not
        // shown.
        if (item.getDescription() == null || item.getDescription().trim().equals("")) {
            descriptionView.setVisibility(GONE);
        } else {
            descriptionView.setVisibility(VISIBLE);
        }
        descriptionView.setText("(" + item.getDescription() + ")");
        setupCancelItem(item);
        unitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuantityKeyboard(unitView, item.getQuantity(), item);
            }
        });
        // setOnClickListener above makes the label clickable, so this setClickable call is what
        // switches quantity editing off again unless the parent is a dish by material that has not
        // been sent.
        boolean isCheckInventoryType = false;
        if (wrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
            isCheckInventoryType = true;
        }
        unitView.setClickable(isCheckInventoryType);
        MobileCommonUtils.setOrderDetailStatusIcon(item, checkedView);
        return this;
    }

    /**
     * Both branches set colours and paint flags so a repeat bind never keeps the previous row's
     * look. setPaintFlags replaces the whole flag set, so the strike-through branch also drops the
     * kerning and anti-alias flags the other branch sets.
     */
    private void setupCancelItem(OrderDetail orderDetail) {
        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
            moreView.setVisibility(INVISIBLE);
            // ẩn more, hiển thị đỏ, gạch
            nameView.setTextColor(Color.parseColor("#fc7c7d"));
            nameView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            unitView.setTextColor(Color.parseColor("#fc7c7d"));
            unitView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceView.setTextColor(Color.parseColor("#fc7c7d"));
            descriptionView.setTextColor(Color.parseColor("#fc7c7d"));
            priceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            descriptionView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            nameView.setTextColor(Color.parseColor("#585858"));
            nameView.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            unitView.setTextColor(ContextCompat.getColor(activity, R.color.mobile_color_blue_text));
            unitView.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            priceView.setTextColor(Color.parseColor("#585858"));
            descriptionView.setTextColor(ContextCompat.getColor(activity, R.color.mobile_color_note));
            priceView.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            descriptionView.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * For each replacement item, looks in listChild for a sibling with the same item ID that still
     * accepts exchange and is not SERVED, and adds the new quantity to it. k reaching the list
     * size means no match, and a new child built from the item and this row is then inserted right
     * after this row.
     */
    private void addInventoryItems(List<InventoryItem> listItemChange, List<OrderDetail> listChild,
                                   OrderDetail orderDetail, AddOrderAdapterMobile adapter) {
        for (int j = 0; j < listItemChange.size(); j++) {
            InventoryItem inventoryItem = listItemChange.get(j);
            // merge into a matching exchangeable child, otherwise insert a new child after this one
            int k = 0;
            // listChild is never extended with inserted rows, so two equal items in listItemChange
            // that match no sibling each create their own new row.
            while (k < listChild.size()) {
                OrderDetail orderDetailChild = listChild.get(k);
                if ((orderDetailChild.getItemID().equals(inventoryItem.getInventoryItemID())) &&
                        orderDetailChild.isAcceptExchange() && orderDetailChild.getEOrderDetailStatus() != OrderDetailStatus.SERVED) {
                    orderDetailChild.setQuantity(orderDetailChild.getQuantity() + inventoryItem.getQuantity());
                    break;
                }
                k++;
            }
            if (k == listChild.size()) {
                OrderDetail orderDetailNew = OrderConverter.createComboOrderDetail(inventoryItem, orderDetail);
                orderDetailNew.setInventoryItemType(inventoryItem.getInventoryItemType());
                // Each insert goes to position + 1, so new items A then B end up in the order this
                // row, B, A, all with the same sort order.
                orderDetailNew.setSortOrder(position + 1);
                ((OrderDetailWrapper) adapter.getData().get(groupPosition)).getListChild().add(position + 1,
                        orderDetailNew);
                changed = true;
            }
        }
    }

    /**
     * Click handler for the more button on non-addition children. It keeps the detail, its parent
     * wrapper and the adapter so menu actions can change them later.
     */
    private class OrderItemClickListener implements View.OnClickListener {
        private OrderDetail detail;
        private OrderDetailWrapper wrapper;
        private AddOrderAdapterMobile adapter;

        public OrderItemClickListener(OrderDetail detail, OrderDetailWrapper wrapper,
                                      AddOrderAdapterMobile adapter) {
            this.detail = detail;
            this.wrapper = wrapper;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (detail.getInventoryItemAdditionID() != null) {
                new MenuOrderChildPopup(getContext(), moreView, new MenuOrderChildPopup.MenuOrderListener() {
                    @Override
                    public void onChange() {

                    }

                    @Override
                    public void onDelete() {
                        deleteDetail();
                    }

                    @Override
                    public void onNote() {
                        showNoteDialog();
                    }

                    @Override
                    public void onCancel() {
                        deleteDetail();
                    }
                }, 1, null, wrapper).show();
            } else {
                // Children of a dish by material get the note menu with cancel, quantity, delete
                // and note, and the parent's status is passed to it both in the constructor and
                // through setOrderStatus.
                if (wrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    MenuNoteOrderItem menuNote =
                            new MenuNoteOrderItem(getContext(), wrapper.getOrderDetail().getEOrderDetailStatus(), moreView,
                                    new MenuNoteOrderItem.MenuOrderListener() {
                                        @Override
                                        public void onCancel() {
                                            try{
                                                deleteDetail();
                                            }catch (Exception ex){
                                                // Exceptions from menu actions are only printed, so
                                                // a failing action leaves the menu and the data as
                                                // they were at the point of failure.
                                                ex.printStackTrace();;
                                            }
                                        }

                                        @Override
                                        public void onChangeQuanlity() {
                                            try {
                                                showQuantityDialog();
                                            }catch (Exception ex){
                                                ex.printStackTrace();;
                                            }
                                        }

                                        @Override
                                        public void onDelete() {
                                            try{
                                                deleteDetail();
                                            }catch (Exception ex){
                                                ex.printStackTrace();;
                                            }
                                        }

                                        @Override
                                        public void onNote() {
                                            try{
                                                showNoteDialog();
                                            }catch (Exception ex){
                                                ex.printStackTrace();;
                                            }
                                        }
                                    });
                    menuNote.setOrderStatus(wrapper.getOrderDetail().getEOrderDetailStatus());
                    menuNote.show();
                } else {
                    // 2 enables exchanging a combo child, 0 is the plain menu
                    int mode = 0;
                    // Only a combo child that accepts exchange gets mode 2; every other case keeps
                    // mode 0.
                    if (wrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.COMBO) {
                        if (detail.isAcceptExchange())
                            mode = 2;
                    }
                    new MenuOrderChildPopup(getContext(), moreView, new MenuOrderChildPopup.MenuOrderListener() {
                        @Override
                        public void onChange() {
                            showChangeItemDialog(detail, adapter);
                        }

                        @Override
                        public void onDelete() {
                        }

                        @Override
                        public void onNote() {
                            showNoteDialog();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, mode, detail, wrapper).show();
                }
            }
        }

        /**
         * Wraps the detail in a fresh wrapper and hands it, with the parent wrapper and the
         * adapter's deleted list, to the shared remove-or-serve routine.
         */
        protected void deleteDetail() {
            OrderDetailWrapper orderDetailWrapper = new OrderDetailWrapper();
            orderDetailWrapper.setOrderDetail(detail);
            new CommonBussiness().removeOrServeItem(activity, wrapper, orderDetailWrapper, 0, adapter,
                    adapter.getDeletedDetails());
        }

        /**
         * Prefilled with the current note. When the adapter has a fragment, the dialog is shown on
         * that fragment's child manager; otherwise on the activity's manager.
         */
        protected void showNoteDialog() {
            NoteOrderItem dialog = new NoteOrderItem(activity, detail.getDescription());
            dialog.setOnSubmit(new NoteOrderItem.OnSubmit() {
                @Override
                public void onSubmit(String text) {
                    applyNote(text);
                }
            });
            if (adapter.getFragment() != null) {
                dialog.show(adapter.getFragment().getChildFragmentManager(), "NoteOrderItem");
            } else {
                dialog.show(activity.getSupportFragmentManager(), "NoteOrderItem");
            }

        }

        /**
         * The text is always stored on the detail, including an empty one, but the label is shown
         * only for non-empty text.
         */
        private void applyNote(String text) {
            detail.setDescription(text);
            if (!MISACommon.isNullOrEmpty(text)) {
                descriptionView.setText("(" + detail.getDescription() + ")");
                descriptionView.setVisibility(VISIBLE);
            } else {
                descriptionView.setVisibility(GONE);
            }
        }
        /**
         * Like showQuantityKeyboard, but the value is always written to the detail and then shown
         * with its unit in the quantity label.
         */
        protected void showQuantityDialog() {
            double quantity = detail.getServedQuantity() == 0 ? 1 : detail.getServedQuantity();
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(activity, detail.getQuantity(),quantity, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog fragment, Double value) {
                    try {
                        // The quantity is set before formatting, so if formatting throws, the
                        // model keeps the new value while the dialog stays open.
                        detail.setQuantity(value);
                        String strQuantiy = MISACommon.formatQuantity(detail.getQuantity());
                        if (detail.getUnitName() != null)
                            strQuantiy += " " + detail.getUnitName();
                        unitView.setText(strQuantiy);
                        fragment.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog fragment, Double value) {

                }
            }, ValueFormatType.QUANTITY);
            dialog.show(activity.getSupportFragmentManager(), "keyboard");
        }
    }
}
