/*
 * Builds a printable voucher receipt view. The constructor inflates a layout chosen by the
 * subclass, binds its child views with ButterKnife, reads the print settings and the voucher card
 * from the wrapper, and then fills the views. Filling always runs in the same order: the
 * restaurant header, then a template adjustment that depends on the connection type, then the
 * voucher details. Any exception during filling is logged and not thrown, so the caller still gets
 * a view, though some fields may keep their layout defaults. Subclasses only supply the layout
 * resource, so every layout shares these view ids and this fill logic.
 */
package vn.com.cyretro.qlnhcom.module.issuevoucher.printer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.printing.PrintFormatUtils;

import java.util.Date;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;

public abstract class BasePrintVoucherView extends LinearLayout {
    @BindView(R.id.llRoot)
    LinearLayout llRoot;
    @BindView(R.id.tvRestaurantNameReceipt)
    TextView tvRestaurantNameReceipt;
    @BindView(R.id.tvAddressReceipt)
    TextView tvAddressReceipt;
    @BindView(R.id.tvTelephoneRestaurantReceipt)
    TextView tvTelephoneRestaurantReceipt;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvVoucherCode)
    TextView tvVoucherCode;
    @BindView(R.id.tvIssueDate)
    TextView tvIssueDate;
    @BindView(R.id.tvApplicableTime)
    TextView tvApplicableTime;
    @BindView(R.id.tvVoucherValue)
    TextView tvVoucherValue;
    @BindView(R.id.tvUsedValue)
    TextView tvUsedValue;
    @BindView(R.id.tvRemainValue)
    TextView tvRemainValue;

    /**
     * Set once in the constructor from the wrapper, before loadData runs. Subclasses may read
     * them.
     */
    protected PrintInfo mPrintInfo;
    protected VoucherCard mVoucherCard;
    protected PrintInfoWrapper mPrintInfoWrapper;

    public BasePrintVoucherView(Context context, PrintInfoWrapper printInfoWrapper) {
        super(context);
        mPrintInfoWrapper = printInfoWrapper;
        // getInvoiceLayoutResId runs here, inside the superclass constructor. An override
        // therefore runs before any subclass field is initialized and must return a constant, as
        // K58 and K80 do.
        View.inflate(getContext(), getInvoiceLayoutResId(), this);
        // Binding must come after inflation because it looks up ids among the inflated children.
        // loadData below writes into these bound fields.
        ButterKnife.bind(this);
        // initData must come before loadData because every fill step reads mPrintInfo or
        // mVoucherCard.
        initData(printInfoWrapper);
        loadData();
    }

    /**
     * Lấy resId của layout
     */
    protected abstract int getInvoiceLayoutResId();

    /**
     * Khởi tạo data
     */
    private void initData(PrintInfoWrapper printInfoWrapper) {
        mPrintInfo = printInfoWrapper.getPrintInfo();
        mVoucherCard = printInfoWrapper.getVoucherCard();
    }

    /**
     * @param listViews view cần thay đổi trạng  thái
     * @param visibility trạng thái
     */
    protected void setViewVisibility(int visibility, View... listViews) {
        // Applies the same visibility to each view in turn. If no views are passed, nothing
        // changes.
        for (View v : listViews) {
            v.setVisibility(visibility);
        }
    }



    /**
     * Lấy chuỗi theo ngôn ngữ in và gán cho textView
     * @param textView
     * @param tagId
     */
    protected void updateStringResource(TextView textView, int tagId) {
        // Resolves tagId through PrintFormatUtils using the print template and display language
        // from mPrintInfo, with "/" as the last argument.
        textView.setText(PrintFormatUtils.getLocalizedText(getContext(), mPrintInfo.getEPrintTemplate(), mPrintInfo.getEPrintDisplayLanguageType(), tagId, "/"));
    }

    /**
     * set dữ liệu doang nghiệp và nhà hàng
     */
    private void setInformationRestaurant() {
        String resName = mPrintInfo.getResName();
        String resAddress = mPrintInfo.getResAddress();
        boolean boldRestaurantName;

        // Thai-market VAT invoices take their bold flags from the company-name and company-info
        // settings. Every other send type uses the restaurant name and address style flags.
        if (mPrintInfoWrapper.getSendPrintType() == ESendType.SEND_VAT_INVOICE_THAI_MARKET) {
            boldRestaurantName = mPrintInfo.isBoldCompanyName();
        } else {
            boldRestaurantName = mPrintInfo.isResNameStyle();
        }
        boolean boldResAddress;
        if (mPrintInfoWrapper.getSendPrintType() == ESendType.SEND_VAT_INVOICE_THAI_MARKET) {
            boldResAddress = mPrintInfo.isBoldCompanyInfo();
        } else {
            boldResAddress = mPrintInfo.isResAddressStyle();
        }

        // A null or empty name hides the row instead of leaving a blank line. The address below
        // follows the same rule.
        if (!TextUtils.isEmpty(resName)) {
            tvRestaurantNameReceipt.setText(resName);
            tvRestaurantNameReceipt.setVisibility(VISIBLE);
            tvRestaurantNameReceipt.setTypeface(null, boldRestaurantName ? Typeface.BOLD : Typeface.NORMAL);
        } else tvRestaurantNameReceipt.setVisibility(GONE);

        if (!TextUtils.isEmpty(resAddress)) {
            tvAddressReceipt.setText(resAddress);
            tvAddressReceipt.setVisibility(VISIBLE);
            tvAddressReceipt.setTypeface(null, boldResAddress ? Typeface.BOLD : Typeface.NORMAL);
        } else tvAddressReceipt.setVisibility(GONE);
        // The telephone row is hidden in every case; nothing in this class shows it.
        tvTelephoneRestaurantReceipt.setVisibility(GONE);
    }


    /**
     * Set dữ liệu của voucher
     */
    private void updateHeaderView() {
        // Without a voucher card, the title and all voucher rows keep whatever the inflated layout
        // holds.
        if (mVoucherCard == null) {
            return;
        }

        updateStringResource(tvTitle, R.string.close_book_voucher_label);

        // The localized label serves as a format string, and its placeholder receives the voucher
        // card code.
        tvVoucherCode.setText(String.format(PrintFormatUtils.getLocalizedText(getContext(), mPrintInfo.getEPrintTemplate(), mPrintInfo.getEPrintDisplayLanguageType(), R.string.issue_voucher_label_print_voucher_code, "/"), mVoucherCard.getVoucherCardCode()));
        // Ngay phat hanh
        if (mVoucherCard.getPurchaseDate() != null) {
            tvIssueDate.setText(DateTimeUtils.formatDateWithPattern(mVoucherCard.getPurchaseDate()));
        }
        //Thời gian áp dụng
        Date expiredDate = mVoucherCard.getExpiredDate();
        // With no expiry date, the localized unlimited-validity text is shown. Otherwise the row
        // reads "<purchase date> - <expiry date>", both formatted with the same date pattern.
        if (expiredDate == null) {
            updateStringResource(tvApplicableTime, R.string.issue_voucher_expired_date_unlimited);
        } else {
            String applicableTime = String.format("%s - %s", DateTimeUtils.formatDateWithPattern(mVoucherCard.getPurchaseDate()), DateTimeUtils.formatDateWithPattern(expiredDate));
            tvApplicableTime.setText(applicableTime);
        }
        //Giá trị
        tvVoucherValue.setText(MISACommon.formatAmountWithMinDigits(mVoucherCard.getVoucherCardAmount()));
        //Giá trị đã sử dụng
        tvUsedValue.setText(MISACommon.formatAmountWithMinDigits(PreciseNumber.subtract(mVoucherCard.getVoucherCardAmount(), mVoucherCard.getRemainAmount()).getValue()));
        //Giá trị còn lại
        tvRemainValue.setText(MISACommon.formatAmountWithMinDigits(mVoucherCard.getRemainAmount()));
    }



    /**
     * Cập nhật lại trang in theo kiểu kết nối và kiểu in
     */
    private void updatePrintTemplate() {
        // Only WIFI and BLUETOOTH connections whose print type is PRINT_DEFAULT pass the root
        // layout to PrintFormatUtils.translateView. Every other combination leaves the layout as
        // inflated.
        switch (mPrintInfo.getEConnectType()) {
            case WIFI:
            case BLUETOOTH:
                if (mPrintInfo.getEPrintType() == PrintOutputType.PRINT_DEFAULT) {
                    PrintFormatUtils.translateView(llRoot);
                }
                break;
            default:
                break;
        }
    }

    /**
     * load dữ liệu
     */
    protected void loadData() {
        // The three steps share one try block, so an exception in an earlier step skips the later
        // ones. The exception is logged and not rethrown. An override of loadData runs during the
        // base constructor.
        try {
            setInformationRestaurant();
            updatePrintTemplate();
            updateHeaderView();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
