/*
 * Lists the items of an order so the user can choose how much of each to return. Each OrderDetail
 * holds a pending amount (returnQuantityTemp) beside its saved returnQuantity. The plus and minus
 * buttons and the quantity keyboard change only the pending amount, keeping it between 0 and
 * quantity + returnQuantity. They also set the changed flag whenever it differs from the saved
 * amount. bind reads these values back to draw the row, dim the buttons at the limits and
 * highlight changed amounts, while isReturnable checks parent links across the whole list to
 * decide whether a row shows the buttons at all.
 */
package app.pos.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class OrderDetailAdapter extends AbstractListAdapter<OrderDetail, OrderDetailAdapter.OrderDetailViewHolder> {

    /**
     * Held only to show the quantity keyboard dialog.
     */
    private FragmentManager fragmentManager;

    public OrderDetailAdapter(Activity activity, FragmentManager fragmentManager) {
        super(activity);
        this.fragmentManager = fragmentManager;
    }

    /**
     * Bold primary-coloured text and a light stroked border mark a pending amount that differs
     * from the saved one; the else branch restores the normal look, which recycled holders need.
     */
    private void applyHighlight(TextView tvNumber, View layoutNumber, boolean changed) {
        try {
            if (changed) {
                tvNumber.setTypeface(Typeface.DEFAULT_BOLD);
                tvNumber.setTextColor(ContextCompat.getColor(context, R.color.color_primary));

                layoutNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_border_radius_light_stroke));
            } else {
                tvNumber.setTypeface(Typeface.DEFAULT);
                tvNumber.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));

                layoutNumber.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_border_radius_while_stroke));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens a numeric keyboard starting at 0. On accept it applies the typed value to this one
     * OrderDetail and updates the given views directly, without rebinding the list.
     */
    private void showQuantityKeyboard(TextView tvNumber, View layoutNumber, OrderDetail orderDetail) {
        KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(context, context.getString(R.string.common_label_enter_quantity), 0D, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double number) {
                try {
                    // Typed values are clamped into 0..quantity + returnQuantity; e.g. with
                    // quantity 3 and returnQuantity 1, typing 7 stores 4 and typing -2 stores 0.
                    double quantity = number;
                    if (quantity > orderDetail.getQuantity() + orderDetail.getReturnQuantity()) {
                        quantity = orderDetail.getQuantity() + orderDetail.getReturnQuantity();
                    }
                    if (quantity < 0) {
                        quantity = 0;
                    }

                    orderDetail.setReturnQuantityTemp(quantity);
                    tvNumber.setText(MISACommon.formatQuantity(quantity));
                    // Only the number text and its highlight are updated here; the row's other
                    // parts, such as button dimming and the used count, are refreshed on its next
                    // bind.
                    orderDetail.setChangeReturnQuantity(orderDetail.getReturnQuantityTemp() != orderDetail.getReturnQuantity());
                    applyHighlight(tvNumber, layoutNumber, quantity != orderDetail.getReturnQuantity());
                    keyboardGeneralDialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double number) {

            }
        }, ValueFormatType.QUANTITY);
        keyboardGeneralDialog.show(this.fragmentManager, "keyboard");
    }

    /**
     * A top-level row is returnable unless it is a combo or a dish by material. A child row is
     * refused if it is a topping (it has an addition ID), if the list is empty, or if its parent
     * in the list is a combo or dish by material. Otherwise it is allowed, including when no row
     * with the parent ID is found.
     */
    boolean isReturnable(OrderDetail orderDetail) {

        if (orderDetail == null) {
            return false;
        }
        String parentID = orderDetail.getParentID();
        if (parentID == null) {
            //mặt hàng ko phải combo SP, ko phải là SP theo NNL
            if (orderDetail.getEInventoryItemType() != InventoryItemType.COMBO &&
                    orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                return true;
            }
        } else {
            try {
                if (orderDetail.getInventoryItemAdditionID() != null) {//đây là topping => ko cho hoàn
                    return false;
                }
                // The parent is found by scanning the adapter's own data, so a child is judged
                // against what is loaded now, at one pass over the list per bound child row.
                List<OrderDetail> list = getData();
                if (list == null || list.isEmpty()) {
                    return false;
                }
                //món con của combo hoặc SP theo NNL => ko cho hoàn
                for (OrderDetail parent : list) {
                    if (parent.getOrderDetailID().equals(parentID)) {
                        if (parent.getEInventoryItemType() == InventoryItemType.COMBO ||
                                parent.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            return false;
                        }
                    }
                }
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return true;
            }
        }
        // Reached only for a top-level combo or dish by material.
        return false;
    }

    @Override
    public void onBindViewHolder(OrderDetailViewHolder viewHolder, int position) {
        viewHolder.bind(mData.get(position), position);
    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_check_order, viewGroup, false);
        OrderDetailViewHolder vh = new OrderDetailViewHolder(view);
        return vh;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class OrderDetailViewHolder extends RecyclerView.ViewHolder {
        private View rowView;
        private TextView unitUseText;
        private View contentView;
        private View nullView;
        private View buttonsLayout;

        private TextView nullMarginText;
        private TextView nameText;
        private TextView descriptionText;
        private TextView promotionText;
        private TextView numberText;
        private TextView unitText;
        private View subButton;
        private View addButton;
        private View numberLayout;

        public OrderDetailViewHolder(View view) {
            super(view);
            rowView = view;
            unitUseText = (TextView) view.findViewById(R.id.tvUnitUse);
            nameText = (TextView) rowView.findViewById(R.id.tvName);
            descriptionText = (TextView) rowView.findViewById(R.id.tvDescription);
            promotionText = (TextView) rowView.findViewById(R.id.tvDescriptionPromption);
            // The asset font is loaded once per holder, not on each bind.
            nameText.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "font/roboto_medium.ttf"));
            numberText = (TextView) rowView.findViewById(R.id.tvNumber);
            unitText = (TextView) rowView.findViewById(R.id.tvUnit);
            nullMarginText = (TextView) rowView.findViewById(R.id.tvNullMargin);
            subButton = rowView.findViewById(R.id.ivSub);
            addButton = rowView.findViewById(R.id.ivAdd);
            nullView = view.findViewById(R.id.tvNull);
            contentView = view.findViewById(R.id.viewRoot);
            buttonsLayout = view.findViewById(R.id.layoutButtons);
            numberLayout = view.findViewById(R.id.layoutNumber);
        }

        public void bind(OrderDetail orderDetail, int position) {
            // A row without an order ID shows only the placeholder view, and the early return
            // skips all other setup for it.
            if (orderDetail.getOrderID() == null) {
                nullView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                return;
            } else {
                nullView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
            // The promotion label shows only on top-level promoted items, so children of a
            // promoted item don't repeat it.
            if (orderDetail.getPromotionID() != null && orderDetail.getParentID() == null) {
                promotionText.setText(context.getString(R.string.order_detail_label_item_promotion));
                promotionText.setVisibility(View.VISIBLE);
            } else {
                promotionText.setVisibility(View.GONE);
            }
            // Even positions are white and odd ones light blue; both branches set a colour so
            // recycled rows don't keep the old one.
            if (position % 2 == 0) {
                rowView.setBackgroundColor(Color.WHITE);
            } else {
                rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.mobile_color_blue_item_list));
            }

            // The total is quantity + returnQuantity; e.g. quantity 2, returnQuantity 1 and a unit
            // name shows 3 followed by that unit name.
            if (orderDetail.getUnitName() != null) {
                String unitParam = MISACommon.formatQuantity(orderDetail.getQuantity() + orderDetail.getReturnQuantity());
                String unitNameParam = orderDetail.getUnitName();
                unitText.setText(unitParam + " " + unitNameParam);
            } else {
                unitText.setText(MISACommon.formatQuantity(orderDetail.getQuantity() + orderDetail.getReturnQuantity()));
            }
            nameText.setText(orderDetail.getItemName());
            numberText.setText(MISACommon.formatQuantity(orderDetail.getReturnQuantityTemp()));
            String unitUsedText = context.getString(R.string.check_item_label_used_phone);
            // Used is the total minus the pending return; e.g. quantity 2, returnQuantity 1 and
            // pending 1 gives 2.
            String unitUsedValue = MISACommon.formatQuantity(orderDetail.getQuantity() + orderDetail.getReturnQuantity() - orderDetail.getReturnQuantityTemp());
            unitUseText.setText(unitUsedText + ": " + unitUsedValue);
            if (orderDetail.getReturnQuantityTemp() == 0) {
                // Zero-duration animators just set alpha; 0.5 dims the minus button at 0 and the
                // plus button once the pending value reaches quantity + returnQuantity.
                ObjectAnimator.ofFloat(subButton, "alpha", 0.5f, 0.5f).setDuration(0).start();
            } else {
                ObjectAnimator.ofFloat(subButton, "alpha", 0.5f, (float) 1).setDuration(0).start();
            }

            // Compared against the same total that the plus button and the keyboard cap to.
            if (orderDetail.getReturnQuantityTemp() >= orderDetail.getQuantity() + orderDetail.getReturnQuantity()) {
                ObjectAnimator.ofFloat(addButton, "alpha", 0.5f, 0.5f).setDuration(0).start();
            } else {
                ObjectAnimator.ofFloat(addButton, "alpha", 0.5f, (float) 1).setDuration(0).start();
            }
            if (!MISACommon.isNullOrEmpty(orderDetail.getDescription())) {
                descriptionText.setText(String.format("(%s)", orderDetail.getDescription()));
                descriptionText.setVisibility(View.VISIBLE);
            } else {
                descriptionText.setVisibility(View.GONE);
            }
            // Follows the stored changed flag, so the highlight survives the rebinds that the
            // buttons trigger.
            applyHighlight(numberText, numberLayout, orderDetail.isChangeReturnQuantity());

            // Listeners are replaced on every bind so they capture this row's current OrderDetail,
            // and a recycled holder never acts on its previous item.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps up by one and ignores the tap once that would pass the total; e.g.
                    // with total 3 and pending 2.5 the tap is refused because 3.5 > 3.
                    double newQuantity = orderDetail.getReturnQuantityTemp() + 1;
                    if (newQuantity <= orderDetail.getQuantity() + orderDetail.getReturnQuantity()) {
                        orderDetail.setReturnQuantityTemp(newQuantity);
                        orderDetail.setChangeReturnQuantity(orderDetail.getReturnQuantityTemp() != orderDetail.getReturnQuantity());
                        // notifyDataSetChanged rebinds the visible rows, which redraws this row's
                        // number, used count, dimming and highlight from the updated OrderDetail.
                        notifyDataSetChanged();
                    }
                }
            });
            subButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens at 0; a fractional pending value such as 0.4 goes straight
                    // to 0, and 2.5 becomes 1.5.
                    if (orderDetail.getReturnQuantityTemp() > 0) {
                        // Steps down by 1 but not below 0.
                        double newQuantity = orderDetail.getReturnQuantityTemp()
                                - (orderDetail.getReturnQuantityTemp() >= 1 ? 1 : orderDetail.getReturnQuantityTemp());
                        orderDetail.setReturnQuantityTemp(newQuantity);
                        orderDetail.setChangeReturnQuantity(orderDetail.getReturnQuantityTemp() != orderDetail.getReturnQuantity());
                        notifyDataSetChanged();
                    }
                }
            });
            numberText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showQuantityKeyboard(numberText, numberLayout, orderDetail);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            unitUseText.setVisibility(View.VISIBLE);
            // Only returnable rows get the plus, minus and number controls.
            if (isReturnable(orderDetail)) {
                buttonsLayout.setVisibility(View.VISIBLE);
            } else {
                buttonsLayout.setVisibility(View.GONE);
            }

            //Ẩn đơn vị tính ở topping không thuộc thực đơn và không có giá
            if (orderDetail.getParentID() != null && orderDetail.getInventoryItemAdditionID() != null) {
                // Only a child topping (parent and addition ID both set) can hide its unit text,
                // and it does so only when it is off the menu and priced at 0 or less; every other
                // row shows it.
                if (orderDetail.isMenu() || orderDetail.getUnitPrice() > 0) {
                    unitText.setVisibility(View.VISIBLE);
                } else {
                    unitText.setVisibility(View.GONE);
                }
            } else {
                unitText.setVisibility(View.VISIBLE);
            }

            // Top-level rows are bold with no indent. Child rows use a run of spaces in the margin
            // text to sit indented under their parent. Both branches set the text, so recycled
            // rows never keep the wrong indent.
            if (orderDetail.getParentID() == null) {
                nullMarginText.setText("");
                nameText.setTypeface(null, Typeface.BOLD);
            } else {
                nameText.setTypeface(null, Typeface.NORMAL);
                nullMarginText.setText("      ");
            }
        }
    }
}
