/*
 * Receives the donate-item picker's result for one promotion and decides whether to apply it,
 * reject it, or ask to replace conflicting promotions. The promotion, amount and condition stored
 * at construction feed ApplyPromotionBusiness checks, and outcomes go out through the
 * IApplyPromotionProcess callbacks; ReplaceConfirmListener reads these same fields.
 */
package vn.com.cyretro.qlnhcom.business.promotion;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnhcom.object.ConflictedInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.object.PromotionQuantityCondition;

/** Listener của PaymentDonateItemPickerDialog. */
class DonateItemPickerListener implements PaymentDonateItemPickerDialog.Listener {
    final ApplyPromotionBusiness business;
    final Promotion promotion;
    final double amount;
    final PromotionQuantityCondition condition;
    final IPromotionHandler.IApplyPromotionProcess process;

    DonateItemPickerListener(ApplyPromotionBusiness business, Promotion promotion, double amount,
                             PromotionQuantityCondition condition,
                             IPromotionHandler.IApplyPromotionProcess process) {
        this.business = business;
        this.promotion = promotion;
        this.amount = amount;
        this.condition = condition;
        this.process = process;
    }

    @Override
    public void onCancel(PaymentDonateItemPickerDialog dialog) {
        // Cancelling unchecks the promotion before the dialog is dismissed.
        process.unCheckPromotion();
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onDone(PaymentDonateItemPickerDialog dialog, List<PromotionDetailByItem> lstPromotionDetailByItems) {
        try {
            // Trường hợp có promotion_detail_order khác đang sử dụng xoá những
            // promotion_detail_order phát sinh xung đột
            List<ConflictedInvoiceDetail> lstConflictedInvoiceDetail = business.findConflictedInvoiceDetails(promotion);
            // Walks both lists from the end so that removing by index does not shift entries still
            // to be visited. A conflict stays only if one of its item names was picked: items [A,
            // B] with picks [B, C] leave [B], so the conflict stays, while picks [C] empty it and
            // drop it. Entries with a null or empty item list are kept.
            for (int i = lstConflictedInvoiceDetail.size() - 1; i >= 0; i--) {
                List<String> itemList = lstConflictedInvoiceDetail.get(i).getItemList();
                if (itemList != null && !itemList.isEmpty()) {
                    for (int j = itemList.size() - 1; j >= 0; j--) {
                        boolean isContains = false;
                        for (PromotionDetailByItem promotionDetailByItem : lstPromotionDetailByItems) {
                            if (TextUtils.equals(promotionDetailByItem.getInventoryItemName(), itemList.get(j))) {
                                isContains = true;
                                break;
                            }
                        }
                        if (!isContains) {
                            itemList.remove(j);
                        }
                    }
                    if (itemList.isEmpty()) {
                        lstConflictedInvoiceDetail.remove(i);
                    }
                }
            }

            // With no conflict left, the dialog closes only if allocation is possible; otherwise
            // it stays open while the error is shown and the promotion is unchecked.
            if (lstConflictedInvoiceDetail.isEmpty()) {
                if (business.isAllocationPossible(promotion, amount, condition, lstPromotionDetailByItems)) {
                    dialog.dismiss();
                    process.applyDone();

                } else {
                    process.showMessageError();
                    process.unCheckPromotion();
                }
            } else {
                // With conflicts, the picker closes first and the picked items pass to
                // ReplaceConfirmListener, which repeats the allocation check after confirmation.
                dialog.dismiss();
                String message = business.buildConflictMessage(promotion.getPromotionName(), lstConflictedInvoiceDetail);
                process.showDialogConfirmReplace(message, new ReplaceConfirmListener(this, lstPromotionDetailByItems));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
