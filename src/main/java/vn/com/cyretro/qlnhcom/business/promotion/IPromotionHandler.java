package vn.com.cyretro.qlnhcom.business.promotion;

import promotionlimit.PromotionLimitError;

import java.util.List;

import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;

public interface IPromotionHandler {

    // ==================== Listener types ====================

    interface IApplyPromotionProcess {
        /**
         * Callbacks from the promotion logic back to the payment screen while one promotion is
         * being applied.
         */
        void applyDone();
        void unCheckPromotion();
        void unCheckPromotionUnUse();
        void showMessageError();
        void showDialogConfirmReplace(String message, OnClickDialogListener onClickDialogListener);
        void showMessagePromotionLimitInvalid(PromotionLimitError error);
        /**
         * Yêu cầu màn hình hiển thị dialog chọn món tặng.
         *
         * @param availableItems danh sách món có thể tặng
         * @param pickerListener listener nhận kết quả
         */
        void showPaymentDonateItemPickerDialog(List<PromotionDetailByItem> availableItems,
                                               PaymentDonateItemPickerDialog.Listener pickerListener);
    }

    /**
     * Pairs with rollBackToCloneData: snapshot the invoice state before trying a promotion so a
     * failed or cancelled attempt can be restored.
     */
    void cloneInvoiceInfo();
    void rollBackToCloneData();

    List<SAInvoiceDetail> getSAInvoiceDetailList();
    SAInvoice getSAInvoice();
    List<Promotion> filterAndSortListPromotionAutoApply(List<Promotion> lstPromotion);

    /** Lấy tổng giá trị các item không áp dụng KM */
    double getTotalItemAmountIgnoreItemApplyPromotion();

    /**
     * Lọc danh sách promotion khi có order online.
     *
     * @param listPromotion danh sách cần lọc
     * @param online        order online tương ứng
     * @return danh sách đã lọc
     */
    List<Promotion> filterListPromotionOrderOnline(List<Promotion> listPromotion, Order online);

    /** Reset checkbox của tất cả KM trong list. */
    void resetCheckBoxPromotion(List<Promotion> listPromotion);

    /** Kiểm tra điều kiện SAInvoiceDetail trước khi áp dụng KM */
    boolean checkSAInvoiceDetailCondition(Promotion promotion, boolean isSelected);

    /** Check điều kiện có được áp dụng KM hay không */
    boolean checkPromotionCanApply(Promotion promotion, boolean autoApply);

    /** Áp dụng một KM */
    void applyPromotion(Promotion promotion, boolean autoApply, IApplyPromotionProcess listener);

    /** Kiểm tra KM đã áp dụng hay chưa */
    boolean checkPromotionIsApplied(Promotion promotion);
    void applyDiscountInvoicePromotion(Promotion promotion);
    void applyDiscountItemPromotion(Promotion promotion, boolean isApplied);
    /**
     * Takes a listener because this kind of promotion may need the user to pick items or confirm a
     * replacement before it is applied.
     */
    void applyBuyMDonateNPromotion(Promotion promotion, IApplyPromotionProcess listener);
    void applyDonatePromotion(Promotion promotion, boolean isAutoApply);
    void removePromotion(Promotion promotion);
}
