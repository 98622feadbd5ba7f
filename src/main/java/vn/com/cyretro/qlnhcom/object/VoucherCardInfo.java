/*
 * Pairs one VoucherCard with one VoucherCardDetail. Both start null, and the detail can also be
 * read or written through its public field.
 */
package vn.com.cyretro.qlnhcom.object;

public class VoucherCardInfo {
    private VoucherCard voucherCard;
    public VoucherCardDetail voucherCardDetail;

    public VoucherCard getVoucherCard() {
        return voucherCard;
    }

    public VoucherCardDetail getVoucherCardDetail() {
        return voucherCardDetail;
    }

    public void setVoucherCard(VoucherCard voucherCard) {
        this.voucherCard = voucherCard;
    }

    public void setVoucherCardDetail(VoucherCardDetail voucherCardDetail) {
        this.voucherCardDetail = voucherCardDetail;
    }
}
