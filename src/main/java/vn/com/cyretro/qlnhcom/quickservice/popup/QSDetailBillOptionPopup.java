/*
 * Shows a modal drop-down list of actions for one order line, anchored to a given view. For a
 * non-promotion line, the constructor first loads the item's favourite additions from the local
 * store. buildOptions then turns the line's state into InventoryItemDetailAddition rows, which the
 * adapter displays. A tap goes back through IItemDetailBillListener: a row with an addition ID
 * counts as a favourite, and any other row is sent on by its detail type, after which the popup
 * closes. showComboOptions swaps the rows for a single combo-edit entry, and show sets the width
 * before displaying.
 */
package vn.com.cyretro.qlnhcom.quickservice.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderNoteType;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.order.QSDetailBillOptionAdapter;

public class QSDetailBillOptionPopup extends ListPopupWindow {
    private List<InventoryItemDetailAddition> additionList;
    private List<InventoryItemDetailAddition> optionList;
    private Context context;
    private OrderDetail orderDetail;
    private boolean isPromotion;
    private IItemDetailBillListener listener;
    private QSDetailBillOptionAdapter adapter;
    /**
     * Caps how many favourite additions are listed directly. The OTHER row hands over the full
     * list. Example: with 5 loaded additions, the first 3 are shown, followed by OTHER.
     */
    private int maxShownAdditions = 3;

    public QSDetailBillOptionPopup(Context context, View anchor, OrderDetail orderDetail, boolean isPromotion) {
        super(context);
        this.context = context;
        this.orderDetail = orderDetail;
        this.isPromotion = isPromotion;
        setDropDownGravity(Gravity.START);
        setAnchorView(anchor);
        // Modal, so the popup takes focus and an outside touch closes it instead of reaching the
        // screen below.
        setModal(true);
        // Moves the list 20 pixels below the anchor.
        setVerticalOffset(20);

        setBackgroundDrawable(ContextCompat.getDrawable(context, 2131232370));

        // Both lists start empty, so they are non-null even when loadAdditions is skipped or
        // throws.
        additionList = new ArrayList<>();
        optionList = new ArrayList<>();
        // A promotion menu shows no favourites, so the database lookup is skipped.
        if (isPromotion == false)
            loadAdditions();
        adapter = new QSDetailBillOptionAdapter(context, 0);
        buildOptions();
        adapter.setItems(this.optionList);
        adapter.setItemClickListener(new QSDetailBillOptionAdapter.IDetailBillPopupItemClick() {
            @Override
            public void onItemClick(InventoryItemDetailAddition item) {
                // dismiss is inside this check, so with no listener set a tap does nothing and the
                // popup stays open.
                if (listener != null) {
                    // The synthetic rows made in buildOptions set no addition ID, so a non-null ID
                    // marks a row loaded from the favourites store.
                    if (item.getInventoryItemDetailAdditionID() != null) {
                        listener.onItemFavorite(item);
                    } else {
                        // A type with no case here, such as PROMOTION_TITLE, fires no callback,
                        // but the popup still closes below.
                        switch (item.getDetailType()) {
                            case PROMOTION_DECREASE_PRICE:
                                listener.onDecreasePrice();
                                break;
                            case PROMOTION_DONATE:
                                listener.onGiveAwayItem();
                                break;
                            case PROMOTION_CANCEL:
                                listener.onCancelPromotion();
                                break;
                            case PROCESS:
                                listener.onSelectProductToMake();
                                break;
                            case CHANGE:
                                listener.onChangeOtherProduct();
                                break;
                            case NOTE:
                                listener.onItemNote();
                                break;
                            case OTHER:
                                // Hands over the whole loaded list, not just the first
                                // maxShownAdditions rows shown in the menu.
                                if (listener != null && additionList != null) {
                                    listener.onItemAdditional(additionList);
                                }
                                break;
                            case CANCEL_ORDER_DETAIL:
                                listener.onDelete();
                                break;
                            case ALLOW_ADJUST_PRICE:
                                listener.onEditPrice();
                                break;
                            case EDIT_COMBO:
                                listener.onSelectCombo();
                        }
                    }
                    dismiss();
                }
            }
        });
        setAdapter(adapter);
    }


    private void loadAdditions() {
        try {
            // Only a line flagged as having additions queries the store. If the call throws, the
            // error is logged and additionList stays the empty list made in the constructor.
            if (this.orderDetail.isHaveAddition() == true)
                additionList = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(this.orderDetail.getInventoryItemID());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Picks rows by branch. A promotion line gets rows only when it is top-level (no parent). A
     * non-promotion line with additions gets up to three favourites plus OTHER and NOTE. Another
     * top-level line gets PROCESS when its item is a dish made from materials. A child line gets
     * NOTE unless it is itself an addition. Example: a top-level promotion line under online-only
     * ordering yields title, decrease price and cancel, which is three rows. An exception is
     * logged and keeps the rows added before it.
     */
    private void buildOptions() {
        try {
            if (this.orderDetail != null) {
                if (isPromotion) {
                    // A child line in promotion mode gets no rows at all, so its popup opens
                    // empty.
                    if (orderDetail.getParentID() == null) {
                        InventoryItemDetailAddition title = new InventoryItemDetailAddition();
                        title.setDescription(context.getString(R.string.qs_detail_bill_option_promotion_title));
                        // The title row has no click case, so tapping it only closes the popup.
                        title.setDetailType(OrderNoteType.PROMOTION_TITLE);
                        optionList.add(title);

                        InventoryItemDetailAddition decreasePrice = new InventoryItemDetailAddition();
                        decreasePrice.setDescription(context.getString(R.string.qs_detail_bill_option_promotion_decrease_price));
                        decreasePrice.setDetailType(OrderNoteType.PROMOTION_DECREASE_PRICE);
                        optionList.add(decreasePrice);

                        // The give-away row is hidden when the account is limited to online
                        // ordering.
                        if (PermissionManager.getInstance().isOnlyOrderOnline() == false) {
                            InventoryItemDetailAddition donate = new InventoryItemDetailAddition();
                            donate.setDescription(context.getString(R.string.qs_detail_bill_option_promotion_donate));
                            donate.setDetailType(OrderNoteType.PROMOTION_DONATE);
                            optionList.add(donate);
                        }

                        if (PermissionManager.getInstance().canUpdateSalePrice() && orderDetail.isAllowAdjustPrice() == true) {
                            if (orderDetail.getPromotionID() == null) {
                            }
                        }

                        InventoryItemDetailAddition deleteItem = new InventoryItemDetailAddition();
                        deleteItem.setDescription(context.getString(R.string.qs_detail_bill_option_cancel_inventory_item));
                        deleteItem.setDetailType(OrderNoteType.CANCEL_ORDER_DETAIL);
                        optionList.add(deleteItem);

                    }


                } else {
                    if (this.orderDetail.isHaveAddition()) {
                        // Example: 2 loaded additions are all added; 5 are cut to subList(0, 3),
                        // the first three.
                        if (additionList.size() > this.maxShownAdditions)
                            optionList.addAll(additionList.subList(0, this.maxShownAdditions));
                        else
                            optionList.addAll(additionList);
                        InventoryItemDetailAddition other = new InventoryItemDetailAddition();
                        other.setDescription(context.getString(R.string.qs_detail_bill_option_favourite_other));
                        other.setDetailType(OrderNoteType.OTHER);
                        optionList.add(other);

                        // ghi chú
                        InventoryItemDetailAddition note = new InventoryItemDetailAddition();
                        note.setDescription(context.getString(R.string.qs_detail_bill_option_note));
                        note.setDetailType(OrderNoteType.NOTE);
                        optionList.add(note);
                    } else if (orderDetail.getParentID() == null) {
                        // không cho các mã con có nút chế biến
                        if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            InventoryItemDetailAddition process = new InventoryItemDetailAddition();
                            process.setDescription(context.getString(R.string.qs_detail_bill_option_process));
                            process.setDetailType(OrderNoteType.PROCESS);
                            optionList.add(process);
                        } else if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {// món con của combo

                            if (orderDetail.getParentID() != null && orderDetail.getInventoryItemAdditionID() == null) {
                                // ghi chú của mã con trong combo
                                InventoryItemDetailAddition note = new InventoryItemDetailAddition();
                                note.setDescription(context.getString(R.string.qs_detail_bill_option_note));
                                note.setDetailType(OrderNoteType.NOTE);
                                optionList.add(note);
                            }
                        }

                    } else {
                        // A child line that is itself an addition gets no note row.
                        if (orderDetail.getInventoryItemAdditionID() == null) {
                            // ghi chú của mã con trong combo
                            InventoryItemDetailAddition note = new InventoryItemDetailAddition();
                            note.setDescription(context.getString(R.string.qs_detail_bill_option_note));
                            note.setDetailType(OrderNoteType.NOTE);
                            optionList.add(note);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setListener(IItemDetailBillListener listener) {
        this.listener = listener;
    }


    public interface IItemDetailBillListener {
        public void onItemAdditional(List<InventoryItemDetailAddition> additions);

        public void onItemNote();

        public void onItemFavorite(InventoryItemDetailAddition itemFavorite);

        public void onCancelPromotion();

        public void onDecreasePrice();

        public void onSelectProductToMake();

        public void onChangeOtherProduct();

        public void onGiveAwayItem();

        public void onDelete();

        public void onEditPrice();

        public void onSelectCombo();
    }


    /**
     * Drops every row built so far, leaves only the combo-edit entry, and then notifies the
     * adapter. A tap on that entry reaches onSelectCombo.
     */
    public void showComboOptions() {
        optionList.clear();
        InventoryItemDetailAddition other = new InventoryItemDetailAddition();
        other.setDescription(context.getResources().getString(R.string.menu_edit_combo_mobile));
        other.setDetailType(OrderNoteType.EDIT_COMBO);
        optionList.add(other);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        // The width is the dimension resource plus dpToPx(25), applied as both window and content
        // width. Example: if the resource is 300 and dpToPx(25) returns 50, both become 350.
        int width = context.getResources().getDimensionPixelSize(R.dimen.width_popup_order_detail);
        int wPopUp = (int) MISACommon.dpToPx(25);
        setWidth(wPopUp + width);
        setContentWidth((int) MISACommon.dpToPx(25) + width);
        super.show();
    }

}
