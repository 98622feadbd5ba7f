/*
 * Builds the item rows of a provisional receipt for printing, one row per invoice line, each made
 * of a parent detail and its child details. Rows are inflated once and bound through an ItemHolder
 * kept in the view tag. The holder fills in name, quantity, price and amount, a note line, a
 * promotion discount taken from the first child, and sub-rows for the other children. The reversed
 * flag, fixed at construction, flips signs the same way in rows and sub-rows. Zero-price additions
 * are merged into one name-only sub-row when the print settings allow.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.printing.PrintFormatUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class ProvisionalReceiptAdapter extends BaseInvoiceDetailAdapter<MySAInvoiceDetail> {
    private PrintInfo printInfo;
    /**
     * When true, quantity -2 prints as 2 and a price or amount of 50000 prints as -50000; values
     * that already have the printed sign are left as they are.
     */
    private boolean reversed;

    public ProvisionalReceiptAdapter(Context context, PrintInfo mPrintInfo, boolean reversed) {
        super(context, R.layout.item_print_provisional_receipt_cam_k80);
        printInfo = mPrintInfo;
        this.reversed = reversed;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PageType oPageType = printInfo.getEPageType();
        ItemHolder itemHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_print_provisional_receipt_cam_k80, parent, false);
            itemHolder = new ItemHolder(convertView, printInfo);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        // Items come from ArrayAdapter's own list; the position and count let the holder style the
        // last row differently.
        itemHolder.bind((MySAInvoiceDetail) getItem(position), position, getCount());
        return convertView;
    }

    private class ItemHolder {
        private TextView nameView, quantityView, priceView, moneyView, discountView, descriptionView;
        private LinearLayout rootLayout, additionLayout, promotionLayout;
        private View bottomLine;
        private PrintInfo printInfo;

        /**
         * printInfo is captured once per inflated view, so every row reuses the settings the
         * adapter was built with.
         */
        public ItemHolder(View itemView, PrintInfo printInfo) {
            this.printInfo = printInfo;
            nameView = itemView.findViewById(R.id.tvItemName);
            quantityView = itemView.findViewById(R.id.tvQuantity);
            priceView = itemView.findViewById(R.id.tvPrice);
            moneyView = itemView.findViewById(R.id.tvMoney);
            discountView = itemView.findViewById(R.id.tvDisc);
            bottomLine = itemView.findViewById(R.id.iBottomLine);
            descriptionView = itemView.findViewById(R.id.tvChildDescription);
            // The promotion container is looked up only for the K58 page type and stays null
            // otherwise.
            if (this.printInfo.getEPageType() == PageType.K58) {
                promotionLayout = itemView.findViewById(R.id.lnSubPromotion);
            }
            rootLayout = itemView.findViewById(R.id.layout_root);
            additionLayout = itemView.findViewById(R.id.layout_sub_addition);
        }

        public void bind(MySAInvoiceDetail mDetail, int position, int itemCount) {
            // Both branches set both the line and the background, so a recycled row never keeps
            // the last-row style.
            if (position != itemCount - 1) {
                // Item in the middle
                bottomLine.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
            } else {
                //Item at last
                bottomLine.setVisibility(View.GONE);
                rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }
            SAInvoiceDetail detail = mDetail.getParentInvoiceDetail();
            List<SAInvoiceDetail> listChildDetail = mDetail.getListChildInvoiceDetail();
            String displayName = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), detail.getInventoryItemCode(), detail.getItemName());
            if (printInfo.isDisplayFoodIndex()) {
                // Numbering is one-based: position 0 prints as 1. followed by the name.
                nameView.setText(String.format("%d. %s", position + 1, displayName));
            } else {
                nameView.setText(displayName);
            }
            double quantity = detail.getQuantity();
            // A positive quantity stays positive when reversed; only a negative one is flipped.
            if (quantity < 0 && reversed) {
                quantity = quantity * (-1);
            }
            double unitPrice = detail.getUnitPrice();
            if (unitPrice > 0 && reversed) {
                unitPrice = (unitPrice * (-1));
            }
            double amount;
            // This amount prints first and may be replaced below by the amount left after a
            // promotion.
            amount = detail.getAmount();
            if (amount > 0 && reversed) {
                amount = amount * (-1);
            }
            quantityView.setText(MISACommon.formatQuantity(quantity));
            priceView.setText(MISACommon.formatPrice(unitPrice));
            moneyView.setText(MISACommon.formatAmountWithMinDigits(amount));
            String listChildDescription = detail.getListChildDescription(printInfo.getEDisplayItemType());
            // Combo and dish-by-material items show their children's description as a note;
            // otherwise an item sold by time shows its time note, and any other row hides the note
            // view.
            if ((detail.getEInventoryItemType() == InventoryItemType.COMBO || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) && !TextUtils.isEmpty(listChildDescription)) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(String.format(getContext().getString(R.string.common_note_group), listChildDescription));
            } else {
                // Neu mat hang la hang ban theo thoi gian thi hien thi ghi chu
                if (detail.isItemByTime() && !MISACommon.isNullOrEmpty(detail.getDescriptionItemByTime())) {
                    descriptionView.setVisibility(View.VISIBLE);
                    descriptionView.setText(detail.getDescriptionItemByTime());
                } else {
                    descriptionView.setVisibility(View.GONE);
                }
            }
            // Sub-rows from an earlier bind of this recycled view are removed before new ones are
            // added.
            additionLayout.removeAllViews();
            discountView.setText(MISACommon.formatAmountWithMinDigits(0.0));
            List<SAInvoiceDetail> listInvoiceDtlZeroPrice = new ArrayList<>();
            if (listChildDetail != null && !listChildDetail.isEmpty()) {
                for (int i = 0; i < listChildDetail.size(); i++) {
                    SAInvoiceDetail item = listChildDetail.get(i);
                    // Zero-price additions are only collected here; they print later as one merged
                    // row, or not at all when the setting is off.
                    if (item.isAdditionZeroPrice()) {
                        listInvoiceDtlZeroPrice.add(item);
                    } else {
                        // Only the first child can be a promotion: if it is not an addition, it
                        // changes the main money and discount instead of getting a sub-row.
                        if (i == 0) {
                            if (!item.isInventoryItemAddition()) {
                                double promotionAmount = item.getAmount();
                                if (promotionAmount > 0 && reversed) {
                                    promotionAmount = promotionAmount * (-1);
                                }
                                // Both sides are taken as absolute values, so an amount of -100000
                                // with a promotion of 20000 gives 80000; when reversed, a positive
                                // remainder is flipped like the amount, so it shows as -80000.
                                double remainingAmount = Math.abs(amount) - Math.abs(promotionAmount);
                                if (remainingAmount > 0 && reversed) {
                                    remainingAmount = remainingAmount * (-1);
                                }
                                moneyView.setText(MISACommon.formatAmountWithMinDigits(remainingAmount));
                                discountView.setText(MISACommon.formatAmountWithMinDigits(promotionAmount));
                            } else {
                                // A first child that is an addition is shown like any later child,
                                // as an italic sub-row.
                                View view = createSubItemView(item);
                                additionLayout.addView(view);
                            }
                        } else {
                            View view = createSubItemView(item);
                            additionLayout.addView(view);
                        }
                    }
                }
                // Add Dummy record for addition item that's price equals to zero
                if (printInfo.isShowAdditionZeroPrice() && listInvoiceDtlZeroPrice.size() > 0) {
                    SAInvoiceDetail item = new SAInvoiceDetail();
                    StringBuilder mItemName = new StringBuilder();
                    StringBuilder mInventoryItemCode = new StringBuilder();
                    for (int i = 0; i < listInvoiceDtlZeroPrice.size(); i++) {
                        SAInvoiceDetail sa = listInvoiceDtlZeroPrice.get(i);
                        mItemName.append(sa.getItemName());
                        mInventoryItemCode.append(sa.getInventoryItemCode());
                        if (i != listInvoiceDtlZeroPrice.size() - 1) {
                            mItemName.append(", ");
                            mInventoryItemCode.append(", ");
                        }
                    }
                    item.setItemName(mItemName.toString());
                    item.setInventoryItemCode(mInventoryItemCode.toString());
                    View view = createSubItemView(item);
                    // The merged row shows only the joined name; its quantity, price and money
                    // fields are hidden.
                    view.findViewById(R.id.tvSubQuantity).setVisibility(View.GONE);
                    view.findViewById(R.id.tvSubPrice).setVisibility(View.GONE);
                    view.findViewById(R.id.tvSubMoney).setVisibility(View.GONE);
                    additionLayout.addView(view);
                }
            } else {
                // A row with no children shows a zero discount. The discount is reset before the
                // children are read, so a recycled view does not keep an earlier value there.
                discountView.setText(MISACommon.formatAmountWithMinDigits(0.0));
            }
        }
    }

    /**
     * Builds one italic sub-row for a child detail and applies the same reversed sign rules as the
     * main row.
     */
    private View createSubItemView(SAInvoiceDetail mPromotion) {
        // Inflated with no parent, so the layout_ attributes of the XML root are not applied;
        // addView later gives it the container's default parameters.
        View view = inflater.inflate(R.layout.item_print_sub_item_provisional_cam_k80, null);
        TextView tvSubName = view.findViewById(R.id.tvSubName);
        TextView tvSubQuantity = view.findViewById(R.id.tvSubQuantity);
        TextView tvSubPrice = view.findViewById(R.id.tvSubPrice);
        TextView tvSubMoney = view.findViewById(R.id.tvSubMoney);
        tvSubName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), mPromotion.getInventoryItemCode(), mPromotion.getItemName()));
        // Keeps the current typeface and adds the italic style.
        tvSubName.setTypeface(tvSubName.getTypeface(), Typeface.ITALIC);
        double quantity = mPromotion.getQuantity();
        if (quantity < 0 && reversed) {
            quantity = quantity * (-1);
        }
        double unitPrice = mPromotion.getUnitPrice();
        if (unitPrice > 0 && reversed) {
            unitPrice = unitPrice * (-1);
        }
        tvSubQuantity.setText(MISACommon.formatQuantity(quantity));
        tvSubPrice.setText(MISACommon.formatPrice(unitPrice));
        double amount = mPromotion.getAmount();
        if (amount > 0 && reversed) {
            amount = amount * (-1);
        }
        tvSubMoney.setText(MISACommon.formatAmountWithMinDigits(amount));
        return view;
    }
}
