/*
 * Binds one payment-receipt row per MySAInvoiceDetail, each made of a parent invoice line plus an
 * optional list of child lines. getView reuses inflated rows through PaymentItemViewHolder and
 * fills the parent's name, quantity, unit price and amount. It then walks the children: the first
 * child may fill the promotion and remaining-amount block, and later children that are not
 * zero-price additions become extra lines built by createChildView. Tapping the edit-time icon
 * passes the parent line and its position through notifyUpdateTimeCheckIn to the
 * IEditTimeCheckInListener given at construction.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;

/**
 * The inflater, context and getItem used below are not declared in this class, so they come from
 * BaseInvoiceDetailAdapter; this class only supplies how each row is bound.
 */
public class ListviewPaymentdapter extends BaseInvoiceDetailAdapter<MySAInvoiceDetail> {
    /**
     * The listener is never null-checked. With a null listener, each tap ends in an exception that
     * notifyUpdateTimeCheckIn catches and logs.
     */
    private IEditTimeCheckInListener editTimeListener;

    public ListviewPaymentdapter(Context context, IEditTimeCheckInListener editTimeListener) {
        super(context, R.layout.item_payment_receipt);
        this.editTimeListener = editTimeListener;
    }

    /**
     * Builds one extra line for a child detail, showing its own name, quantity, unit price and
     * amount. Each call inflates a fresh view that the caller adds to layoutSubAddition, so these
     * lines are not recycled with the row.
     */
    private View createChildView(SAInvoiceDetail childInvoiceDetail) {
        View newChildView = inflater.inflate(R.layout.item_payment_receipt_child, null);
        TextView tvSubName = (TextView) newChildView.findViewById(R.id.tvSubName);
        TextView tvSubQuantity = (TextView) newChildView.findViewById(R.id.tvSubQuantity);
        TextView tvSubPrice = (TextView) newChildView.findViewById(R.id.tvSubPrice);
        TextView tvSubMoney = (TextView) newChildView.findViewById(R.id.tvSubMoney);
        tvSubName.setText(childInvoiceDetail.getItemName());
        tvSubQuantity.setText(MISACommon.formatQuantity(childInvoiceDetail.getQuantity()));
        tvSubPrice.setText(MISACommon.formatPrice(childInvoiceDetail.getUnitPrice()));
        tvSubMoney.setText(MISACommon.formatAmountWithMinDigits(childInvoiceDetail.getAmount()));
        return newChildView;
    }

    /**
     * Forwards the tap to the listener and logs any exception it throws, so a failing listener
     * does not propagate out of the click handler.
     */
    private void notifyUpdateTimeCheckIn(SAInvoiceDetail iParentInvoiceDetail, int position, View view) {
        try {
            editTimeListener.upDateTimeCheckIn(iParentInvoiceDetail, position);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentItemViewHolder holder;
        // A row is inflated only when the list offers no recycled view; otherwise the holder kept
        // in the view's tag is reused. Every field below must therefore be set on each bind, or
        // the row keeps what an earlier item showed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_payment_receipt, parent, false);

            // Voi moi hang trong listview phai tao 1 cai holder de xu ly
            holder = new PaymentItemViewHolder();
            holder.itemName = (TextView) convertView.findViewById(R.id.tvItemName);
            holder.quantity = (TextView) convertView.findViewById(R.id.tvQuantity);
            holder.price = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.money = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.bottomLine = convertView.findViewById(R.id.iBottomLine);
            holder.promotionName = (TextView) convertView.findViewById(R.id.tvPromotionName);
            holder.promotionQuantity = (TextView) convertView.findViewById(R.id.tvPromotionQuantity);
            holder.promotionPrice = (TextView) convertView.findViewById(R.id.tvPromotionPrice);
            holder.promotionMoney = (TextView) convertView.findViewById(R.id.tvPromotionMoney);
            holder.childDescription = (TextView) convertView.findViewById(R.id.tvChildDescription);
            holder.remainMoney = (TextView) convertView.findViewById(R.id.tvRemainMoney);
            holder.layoutPromotion = (LinearLayout) convertView.findViewById(R.id.layout_promotion);
            holder.layoutChildDescription = (LinearLayout) convertView.findViewById(R.id.lnChildDescription);
            holder.layoutRemain = (LinearLayout) convertView.findViewById(R.id.layout_remain);
            holder.layoutRoot = (LinearLayout) convertView.findViewById(R.id.layout_root);
            holder.layoutSubAddition = (LinearLayout) convertView.findViewById(R.id.layout_sub_addition);
            holder.descriptionItemByTimeLayout = (RelativeLayout) convertView.findViewById(R.id.rlDescriptionItemByTime);
            holder.descriptionItemByTime = (TextView) convertView.findViewById(R.id.tvDescriptionItemByTime);
            holder.editTimeCheckInIcon = (ImageView) convertView.findViewById(R.id.ivEditTimeCheckIn);
            // dua ra vung nho
            convertView.setTag(holder);
        } else {
            holder = (PaymentItemViewHolder) convertView.getTag();
        }
        MySAInvoiceDetail myInvoiceDetail = getItem(position);
        // Every row except the last shows a divider and the bottom-edged background. With three
        // items, positions 0 and 1 show the line, and position 2 hides it and uses the _1
        // background.
        if (position != this.getCount() - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
            holder.layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
        }
        final SAInvoiceDetail iParentInvoiceDetail = myInvoiceDetail.getParentInvoiceDetail();
        List<SAInvoiceDetail> listChildInvoiceDetail = myInvoiceDetail.getListChildInvoiceDetail();
        holder.itemName.setText(iParentInvoiceDetail.getItemName());
        holder.quantity.setText(MISACommon.formatQuantity(iParentInvoiceDetail.getQuantity()));
        holder.price.setText(MISACommon.formatPrice(iParentInvoiceDetail.getUnitPrice()));
        holder.money.setText(MISACommon.formatAmountWithMinDigits(iParentInvoiceDetail.getAmount()));

        // Hien thi phan ghi chu mon con
        String listChildDescription = iParentInvoiceDetail.getListChildDescription();
        // The note about child dishes is shown only for COMBO and DISH_BY_MATERIAL items, and only
        // when the note text is non-empty; every other row hides the block. The text is inserted
        // into the common_note_group string.
        if ((iParentInvoiceDetail.getEInventoryItemType() == InventoryItemType.COMBO || iParentInvoiceDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) && !TextUtils.isEmpty(listChildDescription)) {
            holder.layoutChildDescription.setVisibility(View.VISIBLE);
            holder.childDescription.setText(String.format(context.getString(R.string.common_note_group), listChildDescription));
        } else {
            holder.layoutChildDescription.setVisibility(View.GONE);
        }

        // hien thi dich vu tinh theo gio
        if (iParentInvoiceDetail.isItemByTime()) {
            holder.descriptionItemByTimeLayout.setVisibility(View.VISIBLE);
            if (MISACommon.isNullOrEmpty(iParentInvoiceDetail.getDescriptionItemByTime())) {
                holder.descriptionItemByTime.setText("");
            } else {
                holder.descriptionItemByTime.setText(iParentInvoiceDetail.getDescriptionItemByTime());
            }
        } else {
            holder.descriptionItemByTimeLayout.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so that it captures this row's parent line and
        // position, not those of the item the view was first inflated for.
        holder.editTimeCheckInIcon.setOnClickListener(v -> {
            notifyUpdateTimeCheckIn(iParentInvoiceDetail, position, v);
        });
        // Clears the child lines added when this view was last bound. Without this, extra lines
        // would pile up each time the row is reused.
        holder.layoutSubAddition.removeAllViews();

        if (listChildInvoiceDetail != null && !listChildInvoiceDetail.isEmpty()) {
            int size = listChildInvoiceDetail.size();
            SAInvoiceDetail iChildInvoiceDetail;
            // Only the child at index 0 can drive the promotion and remainder blocks; children
            // after it are only ever plain extra lines.
            for (int i = 0; i < size; i++) {
                iChildInvoiceDetail = listChildInvoiceDetail.get(i);
                // For the first child: a zero-price addition hides the promotion and remainder
                // blocks and adds nothing; a paid addition hides them and becomes an extra line;
                // anything else is shown as a promotion applied to the parent line.
                if (i == 0) {
                    if (iChildInvoiceDetail.isAdditionZeroPrice()) {
                        holder.layoutPromotion.setVisibility(View.GONE);
                        holder.layoutRemain.setVisibility(View.GONE);
                    } else {
                        if (iChildInvoiceDetail.isInventoryItemAddition()) {
                            holder.layoutPromotion.setVisibility(View.GONE);
                            holder.layoutRemain.setVisibility(View.GONE);
                            View newChildView = createChildView(iChildInvoiceDetail);
                            holder.layoutSubAddition.addView(newChildView);
                        } else {
                            holder.layoutPromotion.setVisibility(View.VISIBLE);
                            holder.layoutRemain.setVisibility(View.VISIBLE);
                            StringBuilder promoBuilder = new StringBuilder();

                            // check khuyen mai, khuyen mai hang, mon duoc moi,su dung bo qua gia.
                            if (iChildInvoiceDetail.getPromotionType() == InvoiceDetailPromotionType.DONATE.getValue()) {
                                promoBuilder.append(context.getString(R.string.phone_invoice_label_donate));
                                promoBuilder.append(" (").append(iChildInvoiceDetail.getPromotionName()).append(")");
                            } else if (iChildInvoiceDetail.getPromotionType() == InvoiceDetailPromotionType.INVITED.getValue()) {
                                promoBuilder.append(iChildInvoiceDetail.getItemName());
                            } else {
                                promoBuilder.append(String.format("%s (%s)", getContext().getString(R.string.common_label_discount_item), iChildInvoiceDetail.getPromotionName()));
                            }
                            // neu khuyen mai co phan tram
                            if (iChildInvoiceDetail.getPromotionRate() > 0) {
                                promoBuilder.append(" (" + MISACommon.formatQuantity(iChildInvoiceDetail.getPromotionRate()) + "%)");
                            }

                            holder.promotionName.setText(promoBuilder.toString());
                            // neu khuyen mai khong phai tang so luong
                            if (iChildInvoiceDetail.getQuantity() > 0) {
                                holder.promotionQuantity.setText(MISACommon.formatQuantity(iChildInvoiceDetail.getQuantity()));
                                holder.promotionQuantity.setVisibility(View.VISIBLE);
                            } else {
                                holder.promotionQuantity.setVisibility(View.INVISIBLE);
                            }
                            if (iChildInvoiceDetail.getUnitPrice() > 0) {
                                holder.promotionPrice.setText(MISACommon.formatPrice(iChildInvoiceDetail.getUnitPrice()));
                                holder.promotionPrice.setVisibility(View.VISIBLE);
                            } else {
                                holder.promotionPrice.setVisibility(View.INVISIBLE);
                            }
                            holder.promotionMoney.setText(MISACommon.formatAmountWithMinDigits(iChildInvoiceDetail.getAmount()));
                            // The remaining amount is the parent amount minus the first child's
                            // amount. For example, a parent of 100000 with a 20000 promotion shows
                            // 80000.
                            holder.remainMoney.setText(MISACommon.formatAmountWithMinDigits(iParentInvoiceDetail.getAmount() - iChildInvoiceDetail.getAmount()));
                        }
                    }

                } else {
                    // Later children become extra lines unless they are zero-price additions,
                    // which are never shown.
                    if (iChildInvoiceDetail.isAdditionZeroPrice() == false) {
                        View newChildView = createChildView(iChildInvoiceDetail);
                        holder.layoutSubAddition.addView(newChildView);
                    }
                }
            }
        } else {
            // With no children, both blocks are hidden so a recycled row does not show an earlier
            // item's promotion.
            holder.layoutPromotion.setVisibility(View.GONE);
            holder.layoutRemain.setVisibility(View.GONE);
        }
        return convertView;
    }

    // lop view holder de dua vao vung nho
    private static class PaymentItemViewHolder {
        private TextView itemName;
        private TextView quantity;
        private TextView price;
        private TextView money;
        private TextView promotionName;
        private TextView promotionQuantity;
        private TextView promotionPrice;
        private TextView promotionMoney;
        private TextView remainMoney;
        private TextView childDescription;
        private LinearLayout layoutPromotion;
        private LinearLayout layoutRemain;
        private LinearLayout layoutRoot;
        private LinearLayout layoutSubAddition;
        private LinearLayout layoutChildDescription;
        public View bottomLine;

        // dich vu gio
        private RelativeLayout descriptionItemByTimeLayout;
        private TextView descriptionItemByTime;
        private ImageView editTimeCheckInIcon;
    }

    /**
     * interface lang nghe tac dong cua nguoi dung tren danh sach mon an da chon
     */
    public interface IEditTimeCheckInListener {
        /**
         * Called with the parent invoice line of the tapped row and that row's adapter position.
         */
        public void upDateTimeCheckIn(SAInvoiceDetail iInvoiceDetail, int position);
    }
}
