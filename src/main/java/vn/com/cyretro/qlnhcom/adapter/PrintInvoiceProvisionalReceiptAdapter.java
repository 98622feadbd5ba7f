/*
 * Builds one printable receipt row per MySAInvoiceDetail for a provisional receipt. getView picks
 * the K58 or K80 layout from the page type, reuses rows through an ItemViewHolder, and calls bind
 * for each position. bind fills the parent line. It treats the first child as a promotion with a
 * remaining-amount line unless that child is an addition, adds any further children as italic sub
 * rows through createSubItemView, and merges zero-price additions into one name-only row. The
 * negateAmounts flag, fixed at construction, flips signs in every amount shown, and PrintInfo
 * settings decide layout, labels, borders and the final translateView pass.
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
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.LanguageType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * Adapter whose rows are sized for K58 or K80 thermal paper, with all display choices read from
 * the single PrintInfo passed in.
 */
public class PrintInvoiceProvisionalReceiptAdapter extends BaseInvoiceDetailAdapter<MySAInvoiceDetail> {
    private PrintInfo printInfo;
    /**
     * When true, a negative quantity is shown as positive, while a positive unit price or amount
     * is shown as negative; values already of the target sign are left unchanged. For example,
     * quantity -2, price 50000 and amount 100000 print as 2, -50000 and -100000.
     */
    private boolean negateAmounts;

    public PrintInvoiceProvisionalReceiptAdapter(Context context, PrintInfo printInfo, boolean negateAmounts) {
        // The K80 layout id is handed to the base class, but getView inflates its own layout
        // chosen from the page type, so K58 rows do not depend on this id.
        super(context, R.layout.item_print_provisional_receipt_k80);
        this.printInfo = printInfo;
        this.negateAmounts = negateAmounts;
    }

    /**
     * Inflates one sub row with no parent, so its layout params come from the LinearLayout it is
     * later added to. It applies the same name rule and the same negateAmounts sign rules as the
     * parent line.
     */
    private View createSubItemView(SAInvoiceDetail childInvoiceDetail) {
        // The sub row layout must match the page width chosen in getView, or the columns would not
        // line up with the parent row.
        int subItemLayout = printInfo.getEPageType() == PageType.K58 ? R.layout.item_print_sub_item_provisional_k58 : R.layout.item_print_sub_item_provisional_k80;
        View subItemView = inflater.inflate(subItemLayout, null);
        TextView tvSubName = subItemView.findViewById(R.id.tvSubName);
        TextView tvSubQuantity = subItemView.findViewById(R.id.tvSubQuantity);
        TextView tvSubPrice = subItemView.findViewById(R.id.tvSubPrice);
        TextView tvSubMoney = subItemView.findViewById(R.id.tvSubMoney);
        String name = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), childInvoiceDetail.getInventoryItemCode(), childInvoiceDetail.getItemName());
        tvSubName.setText(name);
        // Italic keeps the appended sub rows visually apart from the parent item line.
        tvSubName.setTypeface(tvSubName.getTypeface(), Typeface.ITALIC);

        //set gia tri quantity
        double tmpQuantity = childInvoiceDetail.getQuantity();
        // Only a negative quantity is flipped, so a positive quantity stays positive whether or
        // not negation is on.
        if (tmpQuantity < 0 && negateAmounts) {
            tmpQuantity *= -1;
        }
        double tmpUnitPrice = childInvoiceDetail.getUnitPrice();
        // Prices are forced negative only when negating; a zero or already negative price is
        // printed unchanged.
        if (tmpUnitPrice > 0 && negateAmounts) {
            tmpUnitPrice *= -1;
        }
        String quantity = MISACommon.formatQuantity(tmpQuantity);
        String price = MISACommon.formatPrice(tmpUnitPrice);
        tvSubQuantity.setText(quantity);
        tvSubPrice.setText(price);
        //set tien
        double amount = childInvoiceDetail.getAmount();
        if (amount > 0 && negateAmounts) {
            amount *= -1;
        }
        String money = MISACommon.formatAmountWithMinDigits(amount);
        tvSubMoney.setText(money);
        return subItemView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PageType pageType = printInfo.getEPageType();
        ItemViewHolder holder;
        // A fresh view gets a holder stored as its tag; a recycled view reuses that holder, so
        // bind must reset every view state it touches.
        if (convertView == null) {
            int layoutItem = pageType == PageType.K58 ? R.layout.item_print_provisional_receipt_k58 : R.layout.item_print_provisional_receipt_k80;
            convertView = inflater.inflate(layoutItem, parent, false);
            holder = new ItemViewHolder(convertView, printInfo);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // The total count is passed so bind can tell whether this row is the last one and change
        // its border.
        holder.bind(getItem(position), position, getCount());
        return convertView;
    }

    /**
     * Caches the row's child views so bind does not look them up again on each call. The K58-only
     * fields stay null on K80 rows.
     */
    private class ItemViewHolder {
        private PrintInfo printInfo;
        private TextView itemNameView;
        private TextView quantityView;
        private TextView priceView;
        private TextView moneyView;
        private View bottomLineView;

        //promotion
        private TextView promotionNameView;
        private TextView promotionQuantityView;
        private TextView promotionPriceView;
        private TextView promotionMoneyView;
        private TextView childDescriptionView;
        private TextView promotionMoneyK58View;
        private LinearLayout subPromotionLayout;
        private TextView remainNameView;
        private TextView remainMoneyView;
        private LinearLayout promotionLayout;
        private LinearLayout remainLayout;
        private LinearLayout rootLayout;
        private LinearLayout subAdditionLayout;

        public ItemViewHolder(View itemView, PrintInfo printInfo) {
            this.printInfo = printInfo;
            itemNameView = itemView.findViewById(R.id.tvItemName);
            quantityView = itemView.findViewById(R.id.tvQuantity);
            priceView = itemView.findViewById(R.id.tvPrice);
            moneyView = itemView.findViewById(R.id.tvMoney);
            bottomLineView = itemView.findViewById(R.id.iBottomLine);

            //km
            promotionNameView = itemView.findViewById(R.id.tvPromotionName);
            promotionQuantityView = itemView.findViewById(R.id.tvPromotionQuantity);
            promotionPriceView = itemView.findViewById(R.id.tvPromotionPrice);
            promotionMoneyView = itemView.findViewById(R.id.tvPromotionMoney);
            childDescriptionView = itemView.findViewById(R.id.tvChildDescription);
            // These two views are looked up only for K58 pages, and bind touches them only under
            // the same page-type check, so K80 rows never reach the null fields.
            if (this.printInfo.getEPageType() == PageType.K58) {
                promotionMoneyK58View = itemView.findViewById(R.id.tvPromotionMoneyK58);
                subPromotionLayout = itemView.findViewById(R.id.lnSubPromotion);
            }

            remainNameView = itemView.findViewById(R.id.tvRemainName);
            remainMoneyView = itemView.findViewById(R.id.tvRemainMoney);
            promotionLayout = itemView.findViewById(R.id.layout_promotion);
            remainLayout = itemView.findViewById(R.id.layout_remain);
            rootLayout = itemView.findViewById(R.id.layout_root);
            //sub addition
            subAdditionLayout = itemView.findViewById(R.id.layout_sub_addition);
        }

        public void bind(MySAInvoiceDetail item, int position, int count) {
            // Every row except the last gets a bottom line and the left-right-bottom border; the
            // last row uses the variant background. The connection check at the end of bind may
            // override both.
            if (position != count - 1) {
                bottomLineView.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
            } else {
                bottomLineView.setVisibility(View.GONE);
                rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }
            SAInvoiceDetail invoiceDetail = item.getParentInvoiceDetail();
            List<SAInvoiceDetail> listChild = item.getListChildInvoiceDetail();
            //set name
            String name = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), invoiceDetail.getInventoryItemCode(), invoiceDetail.getItemName());
            // With food index on, position 0 prints as "1. name", position 1 as "2. name", and so
            // on.
            if (printInfo.isDisplayFoodIndex()) {
                itemNameView.setText(String.format("%d. %s", position + 1, name));
            } else {
                itemNameView.setText(name);
            }
            //set gia tri quantity
            double quantityValue = invoiceDetail.getQuantity();
            // The parent line uses the same sign rules as the sub rows, and moneyValue keeps the
            // possibly negated amount for the remaining-amount sum below.
            if (quantityValue < 0 && negateAmounts) {
                quantityValue *= -1;
            }
            double priceValue = invoiceDetail.getUnitPrice();
            if (priceValue > 0 && negateAmounts) {
                priceValue *= -1;
            }
            double moneyValue = invoiceDetail.getAmount();
            if (moneyValue > 0 && negateAmounts) {
                moneyValue *= -1;
            }
            String quantity = MISACommon.formatQuantity(quantityValue);
            String price = MISACommon.formatPrice(priceValue);
            String money = MISACommon.formatAmountWithMinDigits(moneyValue);
            quantityView.setText(quantity);
            priceView.setText(price);
            moneyView.setText(money);
            // set ghi chu cho mon an
            String listChildDescription = invoiceDetail.getListChildDescription(printInfo.getEDisplayItemType());
            // Combo and dish-by-material items with a non-empty child description take priority.
            // Next comes an item-by-time item's own description. Otherwise the description view is
            // hidden, so a recycled row does not keep an old note.
            if ((invoiceDetail.getEInventoryItemType() == InventoryItemType.COMBO || invoiceDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                    && !TextUtils.isEmpty(listChildDescription)) {
                childDescriptionView.setVisibility(View.VISIBLE);
                String detailDesc = String.format(getContext().getString(R.string.common_note_group), listChildDescription);
                childDescriptionView.setText(detailDesc);
            } else if (invoiceDetail.isItemByTime() && !MISACommon.isNullOrEmpty(invoiceDetail.getDescriptionItemByTime())) {
                childDescriptionView.setVisibility(View.VISIBLE);
                childDescriptionView.setText(invoiceDetail.getDescriptionItemByTime());
            } else {
                childDescriptionView.setVisibility(View.GONE);
            }
            //item con
            subAdditionLayout.removeAllViews();
            // Zero-price additions are collected here instead of getting their own rows and are
            // merged into one line after the loop.
            List<SAInvoiceDetail> listItemZeroPrice = new ArrayList<>();
            if (listChild != null && !listChild.isEmpty()) {
                for (int i = 0; i < listChild.size(); i++) {
                    final SAInvoiceDetail childInvoiceDetail = listChild.get(i);
                    // item 0d gop lai
                    if (childInvoiceDetail.isAdditionZeroPrice()) {
                        listItemZeroPrice.add(childInvoiceDetail);
                        // Promotion and remain visibility is decided only at index 0, and a
                        // non-empty list always has index 0, so each branch sets both views for
                        // recycled rows.
                        if (i == 0) {
                            promotionLayout.setVisibility(View.GONE);
                            remainLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // item con dau tien
                        if (i == 0) {
                            // A first child that is an addition is shown as an ordinary sub row,
                            // and the promotion block stays hidden.
                            if (childInvoiceDetail.isInventoryItemAddition()) {
                                promotionLayout.setVisibility(View.GONE);
                                remainLayout.setVisibility(View.GONE);
                                View subItemView = createSubItemView(childInvoiceDetail);
                                subAdditionLayout.addView(subItemView);
                            } else {
                                // Any other first child is printed as the promotion line, followed
                                // by a remaining-amount line.
                                promotionLayout.setVisibility(View.VISIBLE);
                                remainLayout.setVisibility(View.VISIBLE);
                                //set name proomo
                                StringBuilder promotionNameBuilder = new StringBuilder();
                                promotionNameBuilder.append(PrintFormatUtils.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(),
                                        this.printInfo.getEPrintDisplayLanguageType(), R.string.print_common_label_promotion, "/"));
                                // The localized label is followed directly by getNumPromotion,
                                // then by the rate in parentheses when it is above zero, e.g. rate
                                // 10 adds " (" + formatted 10 + "%)".
                                promotionNameBuilder.append(childInvoiceDetail.getNumPromotion());
                                if (childInvoiceDetail.getPromotionRate() > 0) {
                                    promotionNameBuilder.append(" (" + MISACommon.formatQuantity(childInvoiceDetail.getPromotionRate()) + "%)");
                                }
                                //quantity
                                double tmpQuantityValue = childInvoiceDetail.getQuantity();
                                if (tmpQuantityValue < 0 && negateAmounts) {
                                    tmpQuantityValue *= -1;
                                }
                                double tmpPriceValue = childInvoiceDetail.getUnitPrice();
                                if (tmpPriceValue > 0 && negateAmounts) {
                                    tmpPriceValue *= -1;
                                }
                                double tmpMoneyValue = childInvoiceDetail.getAmount();
                                if (tmpMoneyValue > 0 && negateAmounts) {
                                    tmpMoneyValue *= -1;
                                }
                                String tmpPromotionName = promotionNameBuilder.toString();
                                promotionNameView.setText(tmpPromotionName);
                                // A zero quantity uses INVISIBLE rather than GONE, so the view
                                // still takes up its space and the price and money columns stay in
                                // place.
                                if (tmpQuantityValue != 0) {
                                    String tmpPromotionQuantity = MISACommon.formatQuantity(tmpQuantityValue);
                                    promotionQuantityView.setText(tmpPromotionQuantity);
                                    promotionQuantityView.setVisibility(View.VISIBLE);
                                } else {
                                    promotionQuantityView.setVisibility(View.INVISIBLE);
                                }
                                if (tmpPriceValue != 0) {
                                    String tmpPromotionPrice = MISACommon.formatPrice(tmpPriceValue);
                                    promotionPriceView.setText(tmpPromotionPrice);
                                    promotionPriceView.setVisibility(View.VISIBLE);
                                } else {
                                    promotionPriceView.setVisibility(View.INVISIBLE);
                                }
                                String tmpPromotionMoney = MISACommon.formatAmountWithMinDigits(tmpMoneyValue);
                                promotionMoneyView.setText(tmpPromotionMoney);
                                // On K58, a promotion quantity above zero shows the sub-promotion
                                // row and hides the separate K58 money view; a quantity of zero or
                                // below does the reverse. With negation on, the quantity has
                                // already been made non-negative here.
                                if (printInfo.getEPageType() == PageType.K58) {
                                    promotionMoneyK58View.setText(tmpPromotionMoney);
                                    promotionMoneyK58View.setVisibility(tmpQuantityValue > 0 ? View.GONE : View.VISIBLE);
                                    subPromotionLayout.setVisibility(tmpQuantityValue > 0 ? View.VISIBLE : View.GONE);
                                }
                                String tmpRemainName = PrintFormatUtils.getLocalizedText(getContext(), this.printInfo.getEPrintTemplate(),
                                        this.printInfo.getEPrintDisplayLanguageType(), R.string.print_common_label_remain, "/");
                                remainNameView.setText(tmpRemainName);

                                // Absolute values cancel any negation applied above, e.g. parent
                                // 100000 and promotion -20000 give 80000. The sign is then added
                                // back from negateAmounts, giving -80000 when negating.
                                double remainAmount = Math.abs(moneyValue) - Math.abs(tmpMoneyValue);
                                if (negateAmounts) {
                                    String tmpRemainMoney = MISACommon.formatAmountWithMinDigits(-remainAmount);
                                    remainMoneyView.setText(tmpRemainMoney);
                                } else {
                                    String tmpRemainMoney = MISACommon.formatAmountWithMinDigits(remainAmount);
                                    remainMoneyView.setText(tmpRemainMoney);
                                }
                            }
                        } else {
                            //item con thu 2 tro di
                            View subItemView = createSubItemView(childInvoiceDetail);
                            subAdditionLayout.addView(subItemView);
                        }
                    }
                }
                // neu co hien thi item 0d
                if (printInfo.isShowAdditionZeroPrice() && listItemZeroPrice.size() > 0) {
                    SAInvoiceDetail invoice = new SAInvoiceDetail();
                    StringBuilder zeroPriceName = new StringBuilder();
                    StringBuilder zeroPriceCode = new StringBuilder();
                    for (int j = 0; j < listItemZeroPrice.size(); j++) {
                        SAInvoiceDetail child = listItemZeroPrice.get(j);
                        zeroPriceName.append(child.getItemName());
                        zeroPriceCode.append(child.getInventoryItemCode());
                        if (j != listItemZeroPrice.size() - 1) {
                            zeroPriceName.append(", ");
                            zeroPriceCode.append(", ");
                        }
                    }
                    invoice.setItemName(zeroPriceName.toString());
                    invoice.setInventoryItemCode(zeroPriceCode.toString());
                    View subItemView = createSubItemView(invoice);
                    // The merged row has no real quantity, price or amount of its own, so its
                    // numeric columns are removed and only the joined name is printed.
                    subItemView.findViewById(R.id.tvSubQuantity).setVisibility(View.GONE);
                    subItemView.findViewById(R.id.tvSubPrice).setVisibility(View.GONE);
                    subItemView.findViewById(R.id.tvSubMoney).setVisibility(View.GONE);
                    subAdditionLayout.addView(subItemView);
                }
            } else {
                // With no children, both the promotion and remain blocks are hidden, so a recycled
                // row does not show values from an earlier item.
                promotionLayout.setVisibility(View.GONE);
                remainLayout.setVisibility(View.GONE);
            }
            // For default print output on any connection except ANYPOS, every row, the last one
            // included, gets the bottom line and the bottom-only background, replacing the choice
            // made at the start of bind.
            if (this.printInfo.getEConnectType() != ConnectType.ANYPOS && this.printInfo.getEPrintType() == PrintOutputType.PRINT_DEFAULT) {
                bottomLineView.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_bottom);
                // WIFI rows always go through translateView; other connections do so only when the
                // language type is NO_DIACRITIC.
                if (this.printInfo.getEConnectType() == ConnectType.WIFI) {
                    PrintFormatUtils.translateView(rootLayout);
                } else {
                    if (this.printInfo.getELanguageType() == LanguageType.NO_DIACRITIC) {
                        PrintFormatUtils.translateView(rootLayout);
                    }
                }
            }
        }
    }
}
