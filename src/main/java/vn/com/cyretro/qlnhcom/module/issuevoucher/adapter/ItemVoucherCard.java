/*
 * Pairs a voucher card with a selected flag, the row model that the voucher card adapter draws and
 * diffs.
 */
package vn.com.cyretro.qlnhcom.module.issuevoucher.adapter;

import vn.com.cyretro.qlnhcom.object.VoucherCard;

public class ItemVoucherCard {
    /**
     * Toggled through setSelected; the adapter's differ counts a change in this flag as a changed
     * row.
     */
    private boolean isSelected;
    private VoucherCard voucherCard;

    public VoucherCard getVoucherCard() {
        return voucherCard;
    }

    public ItemVoucherCard() {
    }

    public ItemVoucherCard(boolean isSelected, VoucherCard voucherCard) {
        this.isSelected = isSelected;
        this.voucherCard = voucherCard;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setVoucherCard(VoucherCard voucherCard) {
        this.voucherCard = voucherCard;
    }
}
