/*
 * Shows each order line as a row on a check screen where the user sets how much of it is returned,
 * keeping that amount in the row's temporary return quantity. bind fills a row from its
 * OrderDetail, derives the displayed totals, and wires the keyboard dialog and the plus and minus
 * buttons. Each edit checks the new value against the row's total, marks the row as edited, pushes
 * the change to the child rows that follow it through updateChildReturnQuantities, and compares it
 * with the baseline kept in returnQuantities to decide the highlight drawn by styleReturnQuantity.
 * notifyItemChanged then rebinds the touched rows so their texts and button states are recomputed
 * from the updated model.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import androidx.fragment.app.FragmentManager;

@SuppressLint({})
public class CheckProductAdapter extends AbstractListAdapter<OrderDetail, CheckProductAdapter.CheckProductViewHolder> {
    private int selectedPosition = -1;
    // Needed to show the quantity keyboard dialog, which is displayed through this manager when
    // the return quantity text is tapped.
    FragmentManager fragmentManager;

    // Baseline return quantity per item ID, recorded the first time a row with that ID is bound
    // and not overwritten afterwards; edits compare against it to decide whether a row counts as
    // changed. Rows that share an item ID share the one baseline stored for whichever of them was
    // bound first.
    HashMap<String, Double> returnQuantities = new HashMap<>();

    // Starts a fresh baseline map along with clearing the rows, so data loaded next records its
    // own return quantities instead of matching entries left from earlier rows by item ID.
    @Override
    public void clear() {
        returnQuantities = new HashMap<>();
        super.clear();
    }

    public CheckProductAdapter(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    // The position is passed on so the holder can pick the alternating background and know where
    // the row's child rows start.
    @Override
    public void onBindViewHolder(CheckProductViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public CheckProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckProductViewHolder(mInflater.inflate(R.layout.item_check_product, parent, false));
    }

    // Holds the views of one row; its bind method redraws the row from the model each time, so
    // visibilities, styles and listeners are set on each bind rather than relied on from a
    // recycled view.
    public class CheckProductViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutName;
        private TextView txtName;
        private TextView txtDescription;
        private TextView txtQuantity;
        TextView txtReturnQuantity;
        private TextView txtRealUsed;

        private ImageView imgPlus;
        private ImageView imgMinus;
        private View rootView;
        /**
         * The row model last bound; the click listeners read and update it.
         */
        OrderDetail orderDetail;

        public CheckProductViewHolder(View view) {
            super(view);
            rootView = view;
            txtName = view.findViewById(R.id.item_check_product_txtName);
            txtDescription = view.findViewById(R.id.item_check_product_txtDescription);
            txtQuantity = view.findViewById(R.id.item_check_product_txtQuantity);
            txtReturnQuantity = view.findViewById(R.id.item_check_product_txtReturnQuantity);
            imgMinus = view.findViewById(R.id.item_check_product_imgMinus);
            imgPlus = view.findViewById(R.id.item_check_product_imgPlus);
            txtRealUsed = view.findViewById(R.id.item_check_product_tvRealUsed);
            layoutName = view.findViewById(R.id.item_check_product_layout_name);
        }

        /**
         * Child rows (those with a parent ID) are drawn in italics, top-level rows in the normal
         * style. In both, a canceled line gets strikethrough and the canceled color, while the
         * other listed statuses clear the paint flags and use the order color. Anti-aliasing is
         * switched back on after each flag change because setPaintFlags replaces the whole flag
         * set.
         */
        private void applyItemStyle(OrderDetail orderDetail) {
            if (orderDetail.getParentID() != null) {
                txtName.setTypeface(txtName.getTypeface(), Typeface.ITALIC);
                txtQuantity.setTypeface(txtName.getTypeface(), Typeface.ITALIC);
                switch (orderDetail.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case PROCESSING:
                    case SENT:
                    case SERVED:
                    case RETURNED:
                        txtName.setPaintFlags(0);
                        txtQuantity.setPaintFlags(0);
                        txtName.getPaint().setAntiAlias(true);
                        txtQuantity.getPaint().setAntiAlias(true);
                        txtName.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        break;
                    case CANCELED:
                        txtName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtName.getPaint().setAntiAlias(true);
                        txtQuantity.getPaint().setAntiAlias(true);
                        txtName.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        break;
                    // Any other status keeps whatever flags and color the view already had, which
                    // on a recycled view come from the row bound before.
                    default:
                        break;
                }
            } else {
                txtName.setTypeface(Typeface.create(txtName.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                txtQuantity.setTypeface(txtName.getTypeface(), Typeface.NORMAL);
                switch (orderDetail.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case PROCESSING:
                    case SENT:
                    case SERVED:
                    case RETURNED:
                        txtName.setPaintFlags(0);
                        txtQuantity.setPaintFlags(0);
                        txtName.getPaint().setAntiAlias(true);
                        txtQuantity.getPaint().setAntiAlias(true);
                        txtName.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        break;
                    case CANCELED:
                        txtName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        txtName.getPaint().setAntiAlias(true);
                        txtQuantity.getPaint().setAntiAlias(true);
                        txtName.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Fills the description line for the listed active statuses and hides it for any other
         * status. A child row or a plain top-level row shows its description through the group
         * label format, or hides the line when the description is empty; a top-level promotion row
         * always shows the promotion label.
         */
        private void bindDescription(OrderDetail mOrderDetail) {
            switch (mOrderDetail.getEOrderDetailStatus()) {
                case NOT_SEND:
                case PROCESSING:
                case SENT:
                case SERVED:
                case RETURNED:
                    if (mOrderDetail.getParentID() != null) {
                        if (!TextUtils.isEmpty(mOrderDetail.getDescription())) {
                            txtDescription.setText(String.format(context.getString(R.string.common_label_group), mOrderDetail.getDescription()));
                            txtDescription.setVisibility(View.VISIBLE);
                        } else {
                            txtDescription.setVisibility(View.GONE);
                        }
                    } else {
                        if (mOrderDetail.getPromotionID() != null) {
                            txtDescription.setVisibility(View.VISIBLE);
                            String description = mOrderDetail.getDescription();
                            String productTitle = context.getString(R.string.order_detail_label_item_promotion);
                            // With a description such as Extra, the text becomes the description
                            // in parentheses, a line break, then the promotion label; with no
                            // description, only the label.
                            String label = !MISACommon.isNullOrEmpty(description) ?
                                    String.format("(%s)", description) + "\n" + productTitle : productTitle;
                            txtDescription.setText(label);
                        } else {
                            if (!TextUtils.isEmpty(mOrderDetail.getDescription())) {
                                txtDescription.setText(String.format(context.getString(R.string.common_label_group), mOrderDetail.getDescription()));
                                txtDescription.setVisibility(View.VISIBLE);
                            } else {
                                txtDescription.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                default:
                    txtDescription.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Decides which quantity views a row shows after bind has set its own visibilities, so the
         * INVISIBLE set here overrides the GONE that bind gives a child's return quantity when the
         * child is an addition.
         */
        private void updateQuantityVisibility(OrderDetail mOrderDetail) {
            if (mOrderDetail.getParentID() != null) {
                if (mOrderDetail.getInventoryItemAdditionID() != null) {
                    // INVISIBLE rather than GONE keeps the space these views take, so the row
                    // keeps its layout.
                    txtReturnQuantity.setVisibility(View.INVISIBLE);
                    txtRealUsed.setVisibility(View.INVISIBLE);
                    txtReturnQuantity.setBackgroundResource(0);

                    // An addition's own quantity is shown only when it is priced or is a menu
                    // item; a free addition shows no numbers at all.
                    if (mOrderDetail.getUnitPrice() > 0 || mOrderDetail.isMenu()) {
                        txtQuantity.setVisibility(View.VISIBLE);
                    } else {
                        txtQuantity.setVisibility(View.INVISIBLE);
                    }
                } else {
                    txtQuantity.setVisibility(View.VISIBLE);
                    txtRealUsed.setVisibility(View.VISIBLE);
                    txtReturnQuantity.setBackgroundResource(R.drawable.bg_quantity_check_product_selector);
                }
            } else {
                txtQuantity.setVisibility(View.VISIBLE);
                txtRealUsed.setVisibility(View.VISIBLE);

                txtReturnQuantity.setBackgroundResource(R.drawable.bg_quantity_check_product_selector);
            }

        }

        /**
         * Builds the row from the model: name and indent, controls by row kind, description,
         * style, quantities, alternating background, button enablement, highlight, then the three
         * edit listeners. The position passed in is captured by the listeners for
         * notifyItemChanged and for finding the child rows.
         */
        public void bind(OrderDetail mOrderDetail, int position) {
            orderDetail = mOrderDetail;

            // Only the first bind for an item ID records the baseline, so rebinds after edits do
            // not move it.
            if (!returnQuantities.containsKey(mOrderDetail.getItemID())) {
                returnQuantities.put(mOrderDetail.getItemID(), mOrderDetail.getReturnQuantity());
            }
            // Child rows are prefixed with a plus sign, indented further and hide their own edit
            // controls; their pending return changes only through their parent.
            if (orderDetail.getParentID() != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("+ ");
                builder.append(orderDetail.getItemName());
                if (!TextUtils.isEmpty(orderDetail.getUnitName())) {
                    builder.append(" (").append(orderDetail.getUnitName()).append(")");
                }
                txtName.setText(builder.toString());
                layoutName.setPadding(40, 0, 0, 0);

                imgMinus.setVisibility(View.INVISIBLE);
                imgPlus.setVisibility(View.INVISIBLE);
                txtReturnQuantity.setVisibility(View.GONE);
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(orderDetail.getItemName());
                if (!TextUtils.isEmpty(orderDetail.getUnitName())) {
                    builder.append(" (").append(orderDetail.getUnitName()).append(")");
                }
                txtName.setText(builder.toString());
                layoutName.setPadding(10, 0, 0, 0);

                // Combo and dish-by-material rows hide the minus button and the return field and
                // leave only invisible space for the plus button; other item types show all three.
                switch (orderDetail.getEInventoryItemType()) {
                    case COMBO:
                    case DISH_BY_MATERIAL:
                        imgMinus.setVisibility(View.GONE);
                        imgPlus.setVisibility(View.INVISIBLE);
                        txtReturnQuantity.setVisibility(View.GONE);
                        break;
                    default:
                        imgMinus.setVisibility(View.VISIBLE);
                        imgPlus.setVisibility(View.VISIBLE);
                        txtReturnQuantity.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // These three run after the visibility switch above and may override it, so their
            // order relative to it matters.
            bindDescription(mOrderDetail);
            applyItemStyle(mOrderDetail);
            updateQuantityVisibility(mOrderDetail);

            // The total is quantity plus return quantity, and the amount really used is that total
            // minus the pending return. For example, quantity 3, return quantity 1 and pending
            // return 1 show a total of 4 and a real use of 3.
            txtReturnQuantity.setText(MISACommon.formatQuantity(orderDetail.getReturnQuantityTemp()));
            double quantity = orderDetail.getQuantity() + orderDetail.getReturnQuantity() - orderDetail.getReturnQuantityTemp();

            txtRealUsed.setText(MISACommon.formatQuantity(quantity));
            txtQuantity.setText(MISACommon.formatQuantity(orderDetail.getQuantity() + orderDetail.getReturnQuantity()));


            // Even and odd positions alternate between two backgrounds.
            if (position % 2 == 0) {
                rootView.setBackgroundResource(R.drawable.bg_item_check_product_0);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_item_check_product_1);
            }

            // The limits below are read back from the text just written, so they follow the
            // pending return quantity as formatted.
            Double quantityServing = MISACommon.parseTextViewDouble(txtReturnQuantity);

            // Plus is disabled once the pending return reaches the total; with a total of 4 and a
            // pending return of 4, only minus stays active.
            if (quantityServing >= orderDetail.getQuantity() + orderDetail.getReturnQuantity()) {
                imgPlus.setClickable(false);
                imgPlus.setEnabled(false);
            } else {
                imgPlus.setClickable(true);
                imgPlus.setEnabled(true);
            }

            // Minus is disabled at zero so the pending return cannot be stepped below it through
            // the button.
            if (quantityServing <= 0) {
                imgMinus.setClickable(false);
                imgMinus.setEnabled(false);
            } else {
                imgMinus.setClickable(true);
                imgMinus.setEnabled(true);
            }
            // The changed flag set by the listeners drives this highlight on the next bind.
            styleReturnQuantity(mOrderDetail, txtReturnQuantity, mOrderDetail.isChangeReturnQuantity());

            // Opens the quantity keyboard seeded with the current pending return.
            txtReturnQuantity.setOnClickListener(v -> {
                Double oldQuantity = MISACommon.parseTextViewDouble(txtReturnQuantity);
                new KeyboardGeneralDialog(context, oldQuantity, 0D, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double data) {

                        // Accepted values may not exceed the total; a larger value leaves the
                        // dialog undismissed and shows the limit message instead.
                        if (data <= orderDetail.getQuantity() + orderDetail.getReturnQuantity()) {
                            // The quantity itself is not changed by this edit, so it serves as the
                            // divisor when child rows are scaled in updateChildReturnQuantities.
                            double oldQuantity = orderDetail.getQuantity();
                            // Rows still marked as added keep that mode; any other row becomes
                            // edited.
                            if (orderDetail.getEEditMode() != EditMode.ADD)
                                orderDetail.setEEditMode(EditMode.EDIT);
                            orderDetail.setReturnQuantityTemp(data);
                            updateChildReturnQuantities(orderDetail, position, oldQuantity);
                            // The row counts as changed only while the new value differs from the
                            // baseline recorded in bind, so typing the original value back clears
                            // the highlight. The baseline entry is there because bind stored it
                            // for this item ID before attaching the listener.
                            mOrderDetail.setChangeReturnQuantity(data.doubleValue() != returnQuantities.get(orderDetail.getItemID()).doubleValue());
                            // Rebinding recomputes the texts, button states and highlight from the
                            // updated model.
                            notifyItemChanged(position);
                            dialog.dismiss();
                        } else {
                            new ToastMessageDialog(context, context.getString(R.string.order_detail_msg_serve_limit)).show();
                        }
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double data) {
                    }
                }, ValueFormatType.QUANTITY).show(fragmentManager, KeyboardDialog.class.getSimpleName());
            });
            imgMinus.setOnClickListener(v -> {
                // Steps the pending return down by one; going below zero is refused with a
                // message, so for example a pending return of 0.5 cannot be decreased.
                double decreasedQuantity = orderDetail.getReturnQuantityTemp() - 1;
                if (decreasedQuantity >= 0) {
                    double oldQuantity = orderDetail.getQuantity();
                    if (orderDetail.getEEditMode() != EditMode.ADD)
                        orderDetail.setEEditMode(EditMode.EDIT);
                    orderDetail.setReturnQuantityTemp(decreasedQuantity);
                    updateChildReturnQuantities(orderDetail, position, oldQuantity);
                    mOrderDetail.setChangeReturnQuantity(decreasedQuantity != returnQuantities.get(orderDetail.getItemID()));
                    notifyItemChanged(position);
                } else {
                    new ToastMessageDialog(context, context.getString(R.string.check_item_msg_served_smaller_than_0)).show();
                }
            });
            imgPlus.setOnClickListener(v -> {
                // Steps up by one as long as the result stays within the total; with a total of 4
                // and a pending return of 3.5, the step to 4.5 is refused.
                double increasedQuantity = orderDetail.getReturnQuantityTemp() + 1;
                if (increasedQuantity <= orderDetail.getQuantity() + orderDetail.getReturnQuantity()) {
                    double oldQuantity = orderDetail.getQuantity();
                    if (orderDetail.getEEditMode() != EditMode.ADD)
                        orderDetail.setEEditMode(EditMode.EDIT);
                    orderDetail.setReturnQuantityTemp(increasedQuantity);
                    updateChildReturnQuantities(orderDetail, position, oldQuantity);
                    mOrderDetail.setChangeReturnQuantity(increasedQuantity != returnQuantities.get(orderDetail.getItemID()));
                    notifyItemChanged(position);
                } else {
                    new ToastMessageDialog(context, context.getString(R.string.check_item_msg_serve_limit)).show();
                }
            });
        }
    }

    // Restores the selectable background used by editable return fields.
    private void applyQuantityBackground(TextView quantityView) {
        quantityView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_quantity_check_product_selector));
    }

    // Highlights a changed return quantity with bold primary-colored text and a bordered
    // background; otherwise resets the text style and picks the background by row kind, none for
    // child additions and the selectable one for the rest. Any exception is logged and the view is
    // left as styled up to that point.
    private void styleReturnQuantity(OrderDetail orderDetail, TextView quantityView, boolean isChangeReturnQuantity) {
        try {
            if (isChangeReturnQuantity) {
                quantityView.setTypeface(Typeface.DEFAULT_BOLD);
                quantityView.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                quantityView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_border_radius_light_stroke));
            } else {
                quantityView.setTypeface(Typeface.DEFAULT);
                quantityView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
                if (orderDetail.getParentID() != null) {
                    // Xử lý riêng cho menu con
                    if (orderDetail.getInventoryItemAdditionID() != null) {
                        // Là addition -> số lượng an toạn
                        quantityView.setBackgroundResource(0);
                    } else {
                        // Không phải addition -> cho phép trả nguyên liệu ở menu con
                        applyQuantityBackground(quantityView);
                    }
                } else {
                    applyQuantityBackground(quantityView);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Copies a top-level row's new pending return to its child rows, which must directly follow it
    // in the list: the scan starts at the next position and stops at the first row whose parent ID
    // is not this row's order detail ID. A child row passed in changes nothing. Promotion rows and
    // combos scale each child proportionally, dish-by-material rows return all or none of each
    // child, and each touched child is rebound.
    final void updateChildReturnQuantities(OrderDetail orderDetail, int position, double oldQuantity) {
        if (orderDetail.getParentID() == null) {
            if (orderDetail.getPromotionID() != null) {
                for (int i = position + 1; i < mData.size(); i++) {
                    OrderDetail temp = mData.get(i);
                    if (temp.getParentID() != null && orderDetail.getOrderDetailID().equals(temp.getParentID())) {
                        temp.setEEditMode(EditMode.EDIT);
                        if (orderDetail.getReturnQuantityTemp() > 0) {
                            // Scales the child by the parent's returned share: a parent quantity
                            // of 2 with a pending return of 1 gives a child of quantity 4 a
                            // pending return of 2.
                            temp.setReturnQuantityTemp(temp.getQuantity() * orderDetail.getReturnQuantityTemp() / oldQuantity);
                        } else {
                            // A zero return on the parent clears each child's pending return.
                            temp.setReturnQuantityTemp(0);
                        }
                        notifyItemChanged(i);
                    } else {
                        // The first non-child ends the scan, so child rows placed elsewhere in the
                        // list are not updated.
                        break;
                    }
                }
            } else if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                // Combos follow the same proportional rule as promotion rows.
                for (int i = position + 1; i < mData.size(); i++) {
                    OrderDetail temp = mData.get(i);
                    if (temp.getParentID() != null && orderDetail.getOrderDetailID().equals(temp.getParentID())) {
                        temp.setEEditMode(EditMode.EDIT);
                        if (orderDetail.getReturnQuantityTemp() > 0) {
                            temp.setReturnQuantityTemp(temp.getQuantity() * orderDetail.getReturnQuantityTemp() / oldQuantity);
                        } else {
                            temp.setReturnQuantityTemp(0);
                        }
                        notifyItemChanged(i);
                    } else {
                        break;
                    }
                }
            } else if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                for (int i = position + 1; i < mData.size(); i++) {
                    OrderDetail temp = mData.get(i);
                    if (temp.getParentID() != null && orderDetail.getOrderDetailID().equals(temp.getParentID())) {
                        // Children of a dish by material are returned in full only when the whole
                        // total is returned: for quantity 2, return quantity 0 and pending return
                        // 2, each child gets its full quantity, while a pending return of 1 sets
                        // each child back to 0. Only the full case marks the child edited.
                        if (orderDetail.getReturnQuantityTemp() == orderDetail.getQuantity() + orderDetail.getReturnQuantity()) {
                            temp.setEEditMode(EditMode.EDIT);
                            temp.setReturnQuantityTemp(temp.getQuantity());
                        } else {
                            temp.setReturnQuantityTemp(0);
                        }
                        notifyItemChanged(i);
                    } else {
                        break;
                    }
                }
            }
        }
    }
}
