package vn.com.cyretro.qlnhcom.module.philippines.ui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.CloseBookCalculator;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.CloseBookType;
import vn.com.cyretro.qlnhcom.object.CloseBook;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

/**
 * View that shows a close-book (shift or day) summary, either as an on-screen preview or as the
 * printable layout. Which XML layout is inflated is decided once, in initLayout, from isPrint as
 * it stands at construction time.
 */
public class PreviewCloseBookView extends LinearLayout {
    private Context context;
    private ScrollView scrollView;
    private TextView tvCloseBookNumber;                 //chứng từ kết ca
    private TextView tvCloseTimeValue;                   //Thời gian kết ca
    private TextView tvRegisterValue;                   //Máy tính tiền
    private TextView tvStoreValue;                      //Công ty
    private TextView tvVatRegTinValue;                 //VATREGTIN (mã số thuế)
    private TextView tvMinValue;                        //MIN (mã số nhà sản xuất)
    private TextView tvPosSerialNoValue;                //Số seri máy tính tiền
    private TextView tvCashierName;                     //Tên nhân viên kết ca
    private TextView tvGrossSalesValue;                 //Doanh số gộp
    private TextView tvLessDiscountValue;               //Discounts
    private TextView tvLessRefundValue;                 //Refunds
    private TextView tvLessVoidCancel;                  //VOID / Cancel
    private TextView tvVatFromSCPWDValue;               //VAT từu chương trình SC/PWD/Others
    private TextView tvNetSalesValue;                   //Doanh số thuần
    private TextView tvCashTransactionValue;            //Tổng số chuyển dịch bằng tiền mặt
    private TextView tvBankCardTransactionValue;        //Tổng số chyển dịch trả bằng thẻ ngân hàng
    private TextView tvVoucherTransactionValue;         //Tổng số chuyển dịch trả voucher
    private TextView tvPointsTransactionAmount;
    private TextView tvTotalTransactionValue;           //Tổng tất cả chuyển dịch
    private TextView tvCashAmountValue;                 //Tổng số tiền mặt
    private TextView tvBankCardAmountValue;             // Tỏng số tiền thẻ ngân hàng
    private TextView tvVoucherAmountValue;              //Tổng số tiền voucher
    private TextView tvPointAmountValue;                //Tổng số điểm
    private TextView tvTotalPaymentAmountValue;         //Tổng số tiền thanh toán
    private TextView tvTotalAmount;               // Tổng cùng loại thanh toán
    private TextView tvVATableSaleAmountValue;          //Doanh thu chịu thuế
    private TextView tvVATExemptSalesAmountVale;        //Doanh thu miễn thuế
    private TextView tvVATAmountValue;                  //Tổng tiền thuê
    private TextView tvZeroRatedSalesAmountVale;        //Doanh số bán hàng mức 0
    private TextView tvSCDiscountAmountValue;           //SC Discount
    private TextView tvPWDDiscountAmountValue;          //PWD Discount
    private TextView tvRegularDiscountAmountValue;      //Regular Discount
    private TextView tvTotalDiscountAmountValue;        //Tổng tiền chiết khấu
    private TextView tvBegORValue;                      // Số OR đầu tiên
    private TextView tvEndOrValue;                      // Số OR cuối cùng
    private TextView tvTotalInvoiceIssuedVale;          // Tổng hóa đơn GTGT
    private LinearLayout layoutBankCardAmount;          // layout tiền thẻ ngân hàng
    private LinearLayout layoutVoucherAmount;           // layout voucher
    private LinearLayout layoutPointsAmount;            // layout điểm thưởng
    private LinearLayout layoutCloseTime;               // layout thời gian
    private LinearLayout layoutStore;                   // layout tên kho/cử hàng
    private LinearLayout layoutZCount;                  // layout ZCount
    private LinearLayout layoutVatRegTin;               // layout VATREGTIN (Mã số thuế)
    private LinearLayout layoutMIN;                     // layout MIN
    private LinearLayout layoutPosSerialNo;             // layout Số Seri
    private LinearLayout layoutCashier;                 //Nhân viên kết ca
    private LinearLayout layoutOldGross;                // layout Tổng Old Gross Sales
    private LinearLayout layoutAccumulatedGrandTotalSales;      //Tổng tích lũy
    private TextView tvZCountValue;                     //Giá trị Z Count
    private TextView tvOldGrossAmountValue;             //Old Gross Sale
    private TextView tvAccumulatedGrandTotalSalesValue; //Accumulated Grand TotalSale
    private LinearLayout lnSignatureCashier;            //Chữ ký nhân viên kết ca
    private LinearLayout lnSignatureManager;            //Chữ ký quản lý
    private CloseBook closeBook;
    private LinearLayout layoutServiceDeliveryAmount;                           //Tổng tiền mang về/Delivery
    private LinearLayout layoutRoundingAmount;                                  // Layout Tổng tiền làm tròn/Rounding
    private TextView tvServiceDeliveryAmount;                                   //Tổng tiền mang về/Delivery
    private TextView tvRoundAmount;                                             //Tổng tiền làm tròn/Rounding
    private List<SAInvoice> listPromotionDetail;
    private LinearLayout layoutTipAmount;
    private LinearLayout layoutDetailOtherDiscount;
    private LinearLayout layoutRegisterNumber;
    private TextView tvTipAmount;
    private TextView tvDebitTransaction;
    private TextView tvDebitAmount;
    private LinearLayout layoutDebitAmount;
    /**
     * Chooses the print or preview layout when initLayout runs, and afterwards also chooses the
     * signature blocks and the layout used for the other-discount detail rows.
     */
    private boolean isPrint;

    public PreviewCloseBookView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public PreviewCloseBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public PreviewCloseBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }

    /**
     * The only constructor that sets isPrint before initLayout, so it is the only way to get the
     * print layout. The other constructors leave isPrint false and closeBook null, which inflates
     * the preview layout and fills nothing until updateData is called.
     */
    public PreviewCloseBookView(Context context, CloseBook closeBook, List<SAInvoice> listPromotionDetail, boolean isPrint) {
        super(context);
        this.context = context;
        this.closeBook = closeBook;
        this.listPromotionDetail = listPromotionDetail;
        this.isPrint = isPrint;
        initLayout();
    }

    /**
     * @return closeBook
     */
    public CloseBook getCloseBook() {
        return closeBook;
    }

    /**
     * set data cho view Preview In kết ca
     */
    private void fillData() {
        // Any exception while filling is only logged. Views set before the failing line keep their
        // new values and the rest keep their previous ones, so the view can show a mix of old and
        // new data.
        try {
            // With a null closeBook every view keeps its current text and visibility. Nothing is
            // cleared.
            if (closeBook != null) {
                // Only CLOSE_BOOK_SHIFT takes this branch. Every other type value falls into the
                // day branch below.
                if (closeBook.getCloseBookType() == CloseBookType.CLOSE_BOOK_SHIFT.getValue()) {
                    tvCloseBookNumber.setText(String.format("%s(%s)", context.getString(R.string.close_book_on_shift), this.closeBook.getCloseBookNo()));
                    layoutZCount.setVisibility(GONE);
                    layoutVatRegTin.setVisibility(VISIBLE);
                    tvVatRegTinValue.setText(this.closeBook.getVATREGTIN());
                    layoutMIN.setVisibility(VISIBLE);
                    tvMinValue.setText(this.closeBook.getMINCode());
                    layoutPosSerialNo.setVisibility(VISIBLE);
                    tvPosSerialNoValue.setText(this.closeBook.getSerialNumber());
                    layoutCashier.setVisibility(VISIBLE);
                    if (!MISACommon.isNullOrEmpty(this.closeBook.getCashierName())) {
                        layoutCashier.setVisibility(VISIBLE);
                        tvCashierName.setText(this.closeBook.getCashierName());
                    } else {
                        layoutCashier.setVisibility(GONE);
                    }
                    layoutOldGross.setVisibility(GONE);
                    layoutAccumulatedGrandTotalSales.setVisibility(GONE);
                    // For a shift close, both the cashier and manager signature lines appear only
                    // on the printed form.
                    if (isPrint) {
                        lnSignatureCashier.setVisibility(VISIBLE);
                        lnSignatureManager.setVisibility(VISIBLE);
                    } else {
                        lnSignatureCashier.setVisibility(GONE);
                        lnSignatureManager.setVisibility(GONE);
                    }

                } else {
                    //Nếu là kết ngày hiển thị Z Count và ẩn đi 1 số trường kết ca
                    tvCloseBookNumber.setText(String.format("%s(%s)", context.getString(R.string.close_book_on_day), this.closeBook.getCloseBookNo()));
                    tvZCountValue.setText(String.valueOf(this.closeBook.getZCount()));
                    layoutZCount.setVisibility(VISIBLE);
                    layoutVatRegTin.setVisibility(GONE);
                    layoutMIN.setVisibility(GONE);
                    layoutPosSerialNo.setVisibility(GONE);
                    layoutCashier.setVisibility(GONE);
                    layoutOldGross.setVisibility(VISIBLE);
                    tvOldGrossAmountValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getOldGrossSale()));
                    layoutAccumulatedGrandTotalSales.setVisibility(VISIBLE);
                    tvAccumulatedGrandTotalSalesValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getGrandTotalSale()));
                    if (isPrint) {
                        lnSignatureCashier.setVisibility(GONE);
                        lnSignatureManager.setVisibility(VISIBLE);
                    } else {
                        lnSignatureCashier.setVisibility(GONE);
                        lnSignatureManager.setVisibility(GONE);
                    }
                }
                // Thời gian kết ca (Đến ngày)
                if (this.closeBook.getToDate() != null) {
                    // "hh" with "a" gives 12-hour time, so 14:05 on 3 March prints as "03/03/yyyy
                    // 02:05 PM". A null end date hides the whole time row rather than showing an
                    // empty one.
                    tvCloseTimeValue.setText(DateTimeUtils.formatDate(this.closeBook.getToDate(), "dd/MM/yyyy hh:mm a"));
                    layoutCloseTime.setVisibility(VISIBLE);
                } else {
                    layoutCloseTime.setVisibility(GONE);
                }

                //Máy tính tiền (Số máy tính tiền)
                if (!MISACommon.isNullOrEmpty(this.closeBook.getRegisterNumber())) {
                    tvRegisterValue.setText(this.closeBook.getRegisterNumber());
                    layoutRegisterNumber.setVisibility(VISIBLE);
                } else {
                    layoutRegisterNumber.setVisibility(GONE);
                }

                //Công ty (Kho/Cửa hàng)
                if (!MISACommon.isNullOrEmpty(closeBook.getStoreName())) {
                    tvStoreValue.setText(this.closeBook.getStoreName());
                    layoutStore.setVisibility(VISIBLE);
                } else {
                    layoutStore.setVisibility(GONE);
                }
                // Doanh số gộp
                tvGrossSalesValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getGrossSales()));
                // Chiết khấu
                tvLessDiscountValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getLessDiscount()));
                // Hàng bán lại
                tvLessRefundValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getLessRefund()));
                //Hủy hóa đơn
                tvLessVoidCancel.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getTotalCancelAmount()));
                //VAT từ chương trình SC/PWD/Others
                tvVatFromSCPWDValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getVATFromScPwdOthers()));
                // Doanh số thuần
                tvNetSalesValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getNetSales()));
                // Số tiền bằng tiền mặt
                tvCashAmountValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getCashAmount()));
                // Số chuyển dịch bằng tiền mặt
                tvCashTransactionValue.setText(String.valueOf(this.closeBook.getCashTransaction()));
                // Nếu tổng số tiền thẻ ngân hàng lớn hơn 0 thì mới hiển thị lên
                if (this.closeBook.getBankCardAmount() > 0) {
                    layoutBankCardAmount.setVisibility(VISIBLE);
                    // Tổng số tiền thẻ ngân hàng
                    tvBankCardAmountValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getBankCardAmount()));
                    // Số thẻ ngân hàng đã sử dụng
                    tvBankCardTransactionValue.setText(String.valueOf(this.closeBook.getBankCardTransaction()));
                } else {
                    layoutBankCardAmount.setVisibility(GONE);
                }
                //Nếu tổng số tiền voucher lớn hơn 0 thì mới hiển thị lên
                if (this.closeBook.getVoucherAmount() > 0) {
                    layoutVoucherAmount.setVisibility(VISIBLE);
                    // Số tiền Voucher
                    tvVoucherAmountValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getVoucherAmount()));
                    // Số Voucher đã sử dụng
                    tvVoucherTransactionValue.setText(String.valueOf(this.closeBook.getVoucherTransaction()));
                } else {
                    layoutVoucherAmount.setVisibility(GONE);
                }
                //Nếu tổng số tiền điểm lớn hơn 0 thì mới hiển thị lên
                if (this.closeBook.getPointAmount() > 0) {
                    layoutPointsAmount.setVisibility(VISIBLE);
                    // Tiền điểm
                    tvPointAmountValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getPointAmount()));
                    // Số điểm đã sử dụng.
                    tvPointsTransactionAmount.setText(String.valueOf(this.closeBook.getPointTransaction()));
                } else {
                    layoutPointsAmount.setVisibility(GONE);
                }

                //Nếu có công nợ mới hiển thị
                if (this.closeBook.getDebitAmount() > 0) {
                    layoutDebitAmount.setVisibility(VISIBLE);
                    tvDebitAmount.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getDebitAmount()));
                    tvDebitTransaction.setText(String.valueOf(closeBook.getDebitTransaction()));

                } else {
                    layoutDebitAmount.setVisibility(GONE);
                }
                // Tổng số tiền
                tvTotalPaymentAmountValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getTotalCollections()));
                // Tổng số giao dịch
                tvTotalTransactionValue.setText(String.valueOf(this.closeBook.getTotalTransaction()));
                // Doanh thu chịu thuế
                tvVATableSaleAmountValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getVATableSales()));
                // VAT
                tvVATAmountValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getVATAmount()));
                // Tiền miển thuế
                tvVATExemptSalesAmountVale.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getVATExemptSales()));
                // Doanh số bán hàng mức 0
                tvZeroRatedSalesAmountVale.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getZeroRatedSales()));
                // Tổng
                tvTotalAmount.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getTotal()));
                //SC Discount
                tvSCDiscountAmountValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getSCDiscount()));
                //PWD Discount
                tvPWDDiscountAmountValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getPWDDiscount()));
                //PWD Discount
                tvPWDDiscountAmountValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getPWDDiscount()));
                // Others Discount
                tvRegularDiscountAmountValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getOthersDiscount()));
                //Hiển thị thông tin chi tiết chiết khấu khác
                layoutDetailOtherDiscount.removeAllViews();
                // Only the invoices this filter returns get a detail row. A null or empty result
                // leaves the container empty after the clear above.
                List<SAInvoice> listOtherDiscounts = CloseBookCalculator.filterOthersDiscountInvoices(listPromotionDetail);
                if (listOtherDiscounts != null && listOtherDiscounts.size() > 0) {
                    for (SAInvoice saInvoice : listOtherDiscounts) {
                        View view;
                        // The row layout follows the current isPrint, which updateData can change
                        // even though the surrounding layout was inflated with the earlier value.
                        if (isPrint) {
                            // Inflated with no parent, so the root layout params in the row XML
                            // are not applied, and addView gives the row this container's default
                            // params.
                            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_other_promotion_print, null);
                        } else {
                            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_other_promotion_preview, null);
                        }
                        TextView tvTitleOtherPromotion = view.findViewById(R.id.tvTitleOtherPromotion);
                        TextView tvOtherPromotionValue = view.findViewById(R.id.tvOtherPromotionValue);
                        // Each row pairs the invoice's promotion name with its formatted promotion
                        // amount. One row is added per returned invoice, in list order.
                        tvTitleOtherPromotion.setText(saInvoice.getPromotionName());
                        tvOtherPromotionValue.setText(MISACommon.formatAmountWithMinDigits(saInvoice.getPromotionAmount()));
                        layoutDetailOtherDiscount.addView(view);
                    }
                }

                // Tổng Tiền ưu đãi đã sử dụng
                tvTotalDiscountAmountValue.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getTotalDiscount()));
                // Begin OR
                tvBegORValue.setText(this.closeBook.getFirstRefNo());
                // END OR
                tvEndOrValue.setText(this.closeBook.getLastRefNo());
                // Tổng số hóa đơn hoàn thành
                tvTotalInvoiceIssuedVale.setText(String.valueOf(this.closeBook.getTotalSAInvoice()));
                //Nếu có tổng tiền dich vụ/delivery thì hiển thị
                if (this.closeBook.getServiceDeliveryAmount() > 0) {
                    layoutServiceDeliveryAmount.setVisibility(VISIBLE);
                    tvServiceDeliveryAmount.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getServiceDeliveryAmount()));
                } else {
                    layoutServiceDeliveryAmount.setVisibility(GONE);
                }
                //Nếu có tổng tiền rounding thì hiển thị
                if (this.closeBook.getRoundingAmount() > 0) {
                    layoutRoundingAmount.setVisibility(VISIBLE);
                    tvRoundAmount.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getRoundingAmount()));
                } else {
                    layoutRoundingAmount.setVisibility(GONE);
                }
                //Nếu có tổng tiền tip thì hiển thị
                if (this.closeBook.getTipAmount() > 0) {
                    layoutTipAmount.setVisibility(VISIBLE);
                    tvTipAmount.setText(MISACommon.formatAmountWithMinDigits(this.closeBook.getTipAmount()));
                } else {
                    layoutTipAmount.setVisibility(GONE);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The layout must be inflated before any findViewById call, and every field must be bound
     * before fillData runs, because fillData touches nearly all of them.
     */
    private void initLayout() {
        // isPrint is read here, so it must be assigned before initLayout is called. Setting it
        // later does not swap the inflated layout.
        if (isPrint) {
            LayoutInflater.from(context).inflate(R.layout.layout_print_close_book, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_preview_close_book, this);
        }
        scrollView = findViewById(R.id.scrollView);
        tvCloseBookNumber = findViewById(R.id.tvCloseBookNumber);
        tvCloseTimeValue = findViewById(R.id.tvCloseTimeValue);
        tvRegisterValue = findViewById(R.id.tvRegisterValue);
        tvStoreValue = findViewById(R.id.tvStoreValue);
        tvVatRegTinValue = findViewById(R.id.tvVatRegTinValue);
        tvMinValue = findViewById(R.id.tvMinValue);
        tvPosSerialNoValue = findViewById(R.id.tvPosSerialNoValue);
        tvCashierName = findViewById(R.id.tvCashierName);
        tvGrossSalesValue = findViewById(R.id.tvGrossSalesValue);
        tvLessDiscountValue = findViewById(R.id.tvLessDiscountValue);
        tvLessRefundValue = findViewById(R.id.tvLessRefundValue);
        tvLessVoidCancel = findViewById(R.id.tvLessVoidCancel);
        tvVatFromSCPWDValue = findViewById(R.id.tvVatFromSCPWDValue);
        tvNetSalesValue = findViewById(R.id.tvNetSalesValue);
        tvCashTransactionValue = findViewById(R.id.tvCashTransactionValue);
        tvBankCardTransactionValue = findViewById(R.id.tvBankCardTransactionValue);
        tvVoucherTransactionValue = findViewById(R.id.tvVoucherTransactionValue);
        tvPointsTransactionAmount = findViewById(R.id.tvPointsTransactionAmount);
        tvTotalTransactionValue = findViewById(R.id.tvTotalTransactionValue);
        tvCashAmountValue = findViewById(R.id.tvCashAmountValue);
        tvBankCardAmountValue = findViewById(R.id.tvBankCardAmountValue);
        tvVoucherAmountValue = findViewById(R.id.tvVoucherAmountValue);
        tvPointAmountValue = findViewById(R.id.tvPointAmountValue);
        tvTotalPaymentAmountValue = findViewById(R.id.tvTotalPaymentAmountValue);
        tvVATableSaleAmountValue = findViewById(R.id.tvVATableSaleAmountValue);
        tvVATExemptSalesAmountVale = findViewById(R.id.tvVATExemptSalesAmountVale);
        tvVATAmountValue = findViewById(R.id.tvVATAmountValue);
        tvZeroRatedSalesAmountVale = findViewById(R.id.tvZeroRatedSalesAmountVale);
        tvSCDiscountAmountValue = findViewById(R.id.tvSCDiscountAmountValue);
        tvPWDDiscountAmountValue = findViewById(R.id.tvPWDDiscountAmountValue);
        tvRegularDiscountAmountValue = findViewById(R.id.tvRegularDiscountAmountValue);
        tvTotalDiscountAmountValue = findViewById(R.id.tvTotalDiscountAmountValue);
        tvEndOrValue = findViewById(R.id.tvEndOrValue);
        tvTotalInvoiceIssuedVale = findViewById(R.id.tvTotalInvoiceIssuedValue);
        layoutBankCardAmount = findViewById(R.id.layoutBankCardAmount);
        layoutVoucherAmount = findViewById(R.id.layoutVoucherAmount);
        layoutPointsAmount = findViewById(R.id.layoutPointsAmount);
        layoutCloseTime = findViewById(R.id.layoutCloseTime);
        layoutStore = findViewById(R.id.layoutStore);
        layoutZCount = findViewById(R.id.layoutZCount);
        layoutVatRegTin = findViewById(R.id.layoutVatRegTin);
        tvBegORValue = findViewById(R.id.tvBegORValue);
        layoutMIN = findViewById(R.id.layoutMIN);
        layoutPosSerialNo = findViewById(R.id.layoutPosSerialNo);
        layoutCashier = findViewById(R.id.layoutCashier);
        layoutOldGross = findViewById(R.id.layoutOldGross);
        layoutAccumulatedGrandTotalSales = findViewById(R.id.layoutAccumulatedGrandTotalSales);
        tvZCountValue = findViewById(R.id.tvZCountValue);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvOldGrossAmountValue = findViewById(R.id.tvOldGrossAmountValue);
        tvAccumulatedGrandTotalSalesValue = findViewById(R.id.tvAccumulatedGrandTotalSalesValue);
        lnSignatureCashier = findViewById(R.id.lnSignatureCashier);
        lnSignatureManager = findViewById(R.id.lnSignatureManager);
        layoutServiceDeliveryAmount = findViewById(R.id.layoutServiceDeliveryAmount);
        layoutRoundingAmount = findViewById(R.id.layoutRoundingAmount);
        tvServiceDeliveryAmount = findViewById(R.id.tvServiceDeliveryAmount);
        tvRoundAmount = findViewById(R.id.tvRoundAmount);
        layoutTipAmount = findViewById(R.id.layoutTipAmount);
        tvTipAmount = findViewById(R.id.tvTipAmount);
        tvDebitTransaction = findViewById(R.id.tvDebitTransaction);
        tvDebitAmount = findViewById(R.id.tvDebitAmount);
        layoutDetailOtherDiscount = findViewById(R.id.layoutDetailOtherDiscount);
        layoutRegisterNumber = findViewById(R.id.layoutRegisterNumber);
        layoutDebitAmount = findViewById(R.id.layoutDebitAmount);
        // The view is filled straight away so that the four-argument constructor shows its data
        // with no further call.
        fillData();
    }

    /**
     * scroll view preview lên đầu
     */
    public void scrollToTop() {
        // The scroll is posted with a delay so it runs after pending layout passes. Scrolling
        // before the content has been measured could leave the position off the top.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets both axes to the origin of the scroll content.
                scrollView.scrollTo(0, 0);
            }
        }, 300L);
    }

    /**
     * update data cho view
     *
     * @param closeBook          đối tượng kết ca
     * @param listPromotionDetail danh sách chi tiết chiết khấu.
     */
    public void updateData(CloseBook closeBook, List<SAInvoice> listPromotionDetail, boolean isPrint) {
        this.closeBook = closeBook;
        this.listPromotionDetail = listPromotionDetail;
        this.isPrint = isPrint;
        // Can be called repeatedly. The other-discount rows are rebuilt each time, but optional
        // rows are reset only when closeBook is non-null.
        fillData();
    }
}
