/*
 * A row view for one detail line of an order, built by inflating its layout into itself. bind
 * paints the background by sort order, styles cancelled lines, sets up a "more" button, and fills
 * in the name, a quantity-and-price description and a total. The more button opens a popup menu
 * whose actions go back through MoreButtonClickListener. Of those actions, cancelling removes the
 * line and records it as deleted, and changing the quantity opens a keypad. Both edit the
 * OrderDetail and then call the adapter's refreshAfterChange. The context must be a
 * FragmentActivity, because the keypad is shown through its fragment manager.
 */
package ui.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.dialog.PopupMenuOrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

public class OrderDetailItemView extends LinearLayout {
    private LayoutInflater inflater;
    private View rootView;
    private TextView nameText;
    private TextView amountText;
    private TextView descriptionText;
    private LinearLayout priceDescriptionLayout;
    private RelativeLayout rootLayout;
    /**
     * Package-private so MoreButtonClickListener can anchor its popup menu on this view.
     */
    ImageView moreButton;
    private FragmentActivity activity;
    private int position = 0;

    /**
     * Passing a context that is not a FragmentActivity throws ClassCastException in initViews.
     */
    public OrderDetailItemView(Context context, int position) {
        super(context);
        initViews(context,position);
    }

    private OrderDetailItemView initViews(Context context, int position) {
        this.position = position;
        this.activity = (FragmentActivity) context;
        this.inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the layout's children go into this LinearLayout, and the
        // inflate call returns this view.
        this.rootView = inflater.inflate(R.layout.layout_child_addition_detail, this, true);
        this.nameText = rootView.findViewById(R.id.tvName);
        this.amountText = rootView.findViewById(R.id.tvAmount);
        this.descriptionText = rootView.findViewById(R.id.tvPriceDescription);
        this.priceDescriptionLayout=rootView.findViewById(R.id.lnPriceDescription);
        this.rootLayout=rootView.findViewById(R.id.lnRootView);
        this.moreButton = rootView.findViewById(R.id.ivMore);
        return this;
    }

    /**
     * The switch uses the status of the wrapper's detail, not of item, and a null status throws
     * NullPointerException, which bind logs. Only a NOT_SEND line with an addition id gets a
     * listener. That line's button is hidden once any quantity is served, though the listener is
     * still attached. A NOT_SEND line without an id keeps its button as it was.
     */
    private void bindMoreButton(OrderDetail item, OrderDetailWrapper wrapper, AddOrderAdapterMobile mobile) {
        switch (wrapper.getOrderDetail().getEOrderDetailStatus()) {
            case NOT_SEND:
                if (!MISACommon.isNullOrEmpty(item.getInventoryItemAdditionID())) {
                    if (wrapper.getOrderDetail().getServedQuantity() > 0) {
                        moreButton.setVisibility(INVISIBLE);
                    } else moreButton.setVisibility(VISIBLE);
                    moreButton.setOnClickListener(new MoreButtonClickListener(this, wrapper, item, mobile));
                    moreButton.setImageResource(R.drawable.ic_more_action_dark);
                }
                break;
            case SERVED:
                moreButton.setVisibility(INVISIBLE);
                break;
            case SENT:
                moreButton.setVisibility(INVISIBLE);
                break;
            default:
                moreButton.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * The keypad opens with the current quantity. On accept, amount becomes value times price; for
     * example, 3 × 25000 gives 75000. The adapter is refreshed and the dialog closes. If any step
     * throws, the error is logged and the dialog stays open. Cancel does nothing.
     */
    final void showQuantityDialog(OrderDetail item, AddOrderAdapterMobile mobile) {
        KeyboardGeneralDialog k = new KeyboardGeneralDialog(activity, item.getQuantity(), 0.0, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                try {
                    item.setQuantity(value);
                    item.setAmount(value * item.getPrice());
                    mobile.refreshAfterChange();
                    dialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
            }
        }, ValueFormatType.QUANTITY);
        k.show(activity.getSupportFragmentManager(), "keyboard");
    }

    /**
     * setPaintFlags replaces the whole set of flags. The cancelled branch therefore drops
     * anti-aliasing, and the other branch must write the flags back to clear the strike-through.
     */
    private void setupCancelItemView(OrderDetail orderDetail) {
        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
            moreButton.setVisibility(INVISIBLE);
            nameText.setTextColor(Color.parseColor("#fc7c7d"));
            nameText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            descriptionText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            amountText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            descriptionText.setTextColor(Color.parseColor("#fc7c7d"));
            amountText.setTextColor(Color.parseColor("#fc7c7d"));
        } else {
            nameText.setTextColor(Color.parseColor("#585858"));
            amountText.setTextColor(ContextCompat.getColor(activity,R.color.gray_text_title));
            nameText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            amountText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            descriptionText.setTextColor(ContextCompat.getColor(activity,R.color.gray_text_title));
            descriptionText.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        }
    }

    /**
     * Order matters: setupCancelItemView can hide the more button before bindMoreButton decides
     * it. Any exception is logged and leaves the row partly bound. The position argument is not
     * stored.
     */
    public OrderDetailItemView bind(OrderDetail item, int position, OrderDetailWrapper wrapper, AddOrderAdapterMobile mobile) {
        try {
            setupItemRowBackground(item);
            setupCancelItemView(item);
            bindMoreButton(item, wrapper, mobile);
            String itemName = item.getItemName();
            this.nameText.setText(itemName);
            // The price line shows for priced items and for menu items, even when a menu item's
            // price is 0.
            if (item.getPrice()>0 || item.isMenu()) {
                priceDescriptionLayout.setVisibility(VISIBLE);
                // The total uses the rounded unit price times quantity. The description uses
                // getPrice, as quantity, optional unit, x, price. For example, quantity 2, unit
                // cup and price P give "2 cup x P".
                double result = MISACommon.roundAmount(item.getUnitPrice()) * item.getQuantity();

                amountText.setText(String.format("= %s", MISACommon.formatAmount(result)));
                String  unitName = item.getUnitName();
                String description = "";
                if (!MISACommon.isNullOrEmpty(unitName)) {
                    description = String.format("%s %s x %s",  MISACommon.formatQuantity(item.getQuantity()), unitName, MISACommon.formatAmount(item.getPrice()));
                } else {
                    description = String.format("%s x %s", MISACommon.formatQuantity(item.getQuantity()), MISACommon.formatAmount(item.getPrice()));
                }
                descriptionText.setText(description);
            } else {
                priceDescriptionLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
        return this;
    }

    /**
     * Even sort orders get white and odd ones the list colour. For example, 3 % 2 = 1 gives
     * colour, and -3 % 2 = -1 also gives colour.
     */
    public void setupItemRowBackground(OrderDetail orderDetail) {
        if(orderDetail.getSortOrder()%2==0){
            rootLayout.setBackgroundColor(Color.WHITE);
        }
        else {
            rootLayout.setBackgroundColor(ContextCompat.getColor(activity,R.color.mobile_color_blue_item_list));
        }
    }

    /**
     * A static nested class that keeps explicit references to the row and its data, captured at
     * bind time.
     */
    static class MoreButtonClickListener implements OnClickListener {
        private final AddOrderAdapterMobile mobile;
        private final OrderDetailWrapper wrapper;
        private final OrderDetail detail;
        private final OrderDetailItemView itemView;

        MoreButtonClickListener(OrderDetailItemView itemView, OrderDetailWrapper wrapper, OrderDetail detail, AddOrderAdapterMobile mobile) {
            this.itemView = itemView;
            this.wrapper = wrapper;
            this.detail = detail;
            this.mobile = mobile;
        }

        @Override
        public void onClick(View v) {
            try {
                // The menu is anchored on the more button. The split and quick-note entries are
                // hidden.
                PopupMenuOrderDetail popupMenuOrderDetail = new PopupMenuOrderDetail(itemView.getContext(), itemView.moreButton, wrapper, detail, new MenuOrderActionListener(this));
                popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_split_order, false);
                popupMenuOrderDetail.setMenuItemVisible(R.id.mnu_enter_quick_note, false);
                popupMenuOrderDetail.show();
            }
            catch (Exception e){
                MISACommon.logException(e);
            }
        }

        static class MenuOrderActionListener implements PopupMenuOrderDetail.MenuOrderListener {
            private final MoreButtonClickListener moreButtonListener;

            MenuOrderActionListener(MoreButtonClickListener moreButtonListener) {
                this.moreButtonListener = moreButtonListener;
            }

            @Override
            public void onPromotionDish() {

            }

            @Override
            public void onNote() {

            }

            @Override
            public void onSetServeNow() {

            }

            /**
             * The line is removed from the wrapper's children, marked DELETE and added to the
             * adapter's deleted list before the refresh, so the refreshed view reflects all three
             * changes.
             */
            @Override
            public void onCancelOrder() {
                try {
                    moreButtonListener.wrapper.getListChild().remove(moreButtonListener.detail);
                    moreButtonListener.detail.setEEditMode(EditMode.DELETE);
                    moreButtonListener.mobile.getDeletedDetails().add(moreButtonListener.detail);
                    moreButtonListener.mobile.refreshAfterChange();
                }
                catch (Exception e){
                    MISACommon.logException(e);
                }
            }

            /**
             * Opens the quantity keypad on the original row view, for this listener's detail.
             */
            @Override
            public void onChangeQuantity() {
                try {
                    moreButtonListener.itemView.showQuantityDialog(moreButtonListener.detail, moreButtonListener.mobile);
                }
                catch (Exception e){
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onEditPrice() {

            }

            @Override
            public void onSplitOrder() {

            }

            @Override
            public void onEditTimeCheckIn() {

            }

            @Override
            public void onPauseCountingTime() {

            }

            @Override
            public void onPlayCountingTime() {

            }

            @Override
            public void selectOther() {

            }

            @Override
            public void onSetServiceTimes() {

            }

            @Override
            public void onRemindKitchenOrderDetail() {

            }
        }
    }
}
