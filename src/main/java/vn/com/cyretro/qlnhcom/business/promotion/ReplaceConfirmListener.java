/*
 * Handles the answer to the replace-promotion prompt using the picker listener's promotion,
 * amount, condition and process; declining unchecks the promotion.
 */
package vn.com.cyretro.qlnhcom.business.promotion;

import java.util.List;

import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

/** Listener khi người dùng xác nhận thay thế promotion cũ. */
class ReplaceConfirmListener implements OnClickDialogListener {
    final DonateItemPickerListener outer;
    final List selectedItems;

    ReplaceConfirmListener(DonateItemPickerListener outer, List selectedItems) {
        this.outer = outer;
        this.selectedItems = selectedItems;
    }

    @Override
    public void clickButtonNegative(int type) {
        outer.process.unCheckPromotion();
    }

    @Override
    public void clickButtonPositive(int type) {
        // Confirming rechecks allocation with the picked items, and only if it passes is
        // unCheckPromotionUnUse called instead of the error path.
        if (!outer.business.isAllocationPossible(outer.promotion, outer.amount, outer.condition, selectedItems)) {
            outer.process.showMessageError();
            outer.process.unCheckPromotion();
        } else {
            outer.process.unCheckPromotionUnUse();
        }
    }
}
