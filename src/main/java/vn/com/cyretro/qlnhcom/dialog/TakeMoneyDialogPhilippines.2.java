package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.math.BigDecimal;
import java.util.List;

import app.printing.CashDrawerOpener;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DecimalMath;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;

/**
 * Dialog dùng để tính tiền
 */
public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {
    /**
     * Called once the membership step allows the payment to go on.
     */
    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    /**
     * Callback khi hóa đơn đã sẵn sàng để lưu
     */
    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;


    private LinearLayout containerLayout;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;

    private TextView debtValueText;

    private MISAEditTextCalculator amountInput;

    private TextView btnApplyCoupon;

    private TextView debitAmountView;

    private TextView btnApplyVoucher;

    private RecycleViewPaymentsDetailAdapter paymentDetailAdapter;

    private RecyclerView paymentsRecycler;

    private RecyclerView denominationRecycler;
    private TextView customerDetailText;
    private CheckBox cbCard;

    private SAInvoice invoice;

    private Customer customer;

    private Context context;

    private double amountPaid = 0;

    private double discountAmount = 0;

    private double bankAmount = 0;

    private double remainingAmount = 0;

    private double debitAmount = 0;

    /**
     * Có dùng số hóa đơn liên tục hay không
     */
    private boolean isContinuousRefNo = false;

    /**
     * Danh sách tài khoản ngân hàng
     */
    private List<BankAccount> bankAccounts;

    /**
     * Tài khoản ngân hàng được chọn
     */
    String bankAccountId;

    private boolean hasBankAccount = false; // Khi bật thì khóa chọn tài khoản ngân hàng

    boolean isEntertainmentEnabled = false;

    ITakeMoneyDataProvider dataProvider;

    PaymentFragmentPhilippines paymentFragment;


    /**
     * Sends the coupon together with the invoice's order ID, reference ID and reference number to
     * the coupon service.
     */
    private void commitCoupon(SAInvoiceCoupon couponCode, SAInvoice sainvoice) {
        UpdateCouponCukCukParam param = new UpdateCouponCukCukParam();
        param.setCouponCode(couponCode.getCouponCode());
        param.setCouponCodeId(couponCode.getCouponID());
        param.setOrderId(sainvoice.getOrderID());
        param.setSARefId(sainvoice.getRefID());
        param.setSARefNo(sainvoice.getRefNo());
        CommonService.getInstance().useCouponCode(param, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput object) {
                // The coupon result is only logged. A failed commit does not change the invoice or
                // stop the payment.
                if (object != null) {
                    try {
                        Log.d("CommitCoupon", object.isSuccess() + "");
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

            }

            @Override
            public void onError(RequestError error, String message) {
                Log.d("CommitCoupon", "onError");
            }
        });


    }

    private void updateSortOrder(List<SAInvoiceDetail> detailList) {
        // Sort order becomes the zero-based position in the list. A null or empty list is left as
        // is.
        if (detailList != null && !detailList.isEmpty()) {
            for (int i = 0; i < detailList.size(); i++) {
                detailList.get(i).setSortOrder(i);
            }
        }
    }

    /**
     * Nút thanh toán (xử lý cho nút thanh toán -> save phiếu)
     */
    final void onPaymentClick(View view) {
        // The drawer opens before checkBeforeSave answers. So it opens even when the save does not
        // go ahead.
        openCashBoxIfNeeded();
        if (paymentFragment != null) {
            paymentFragment.checkBeforeSave(false, new PaymentFragmentPhilippines.IPaymentCallback() {
                @Override
                public void onConflictWhenGetRefNo() {
                    try {
                        // A reference number conflict does not save the invoice here; the order is
                        // only marked paid.
                        paymentFragment.markOrderPaid();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        // The flag must be set before saving, because the save reads it from this
                        // field.
                        isContinuousRefNo = true;
                        saveInvoiceAndPrint(view);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onContinueSavePayment(boolean isContinuousRefNo) {
                    try {
                        // Copies the callback's value into the field, so the parameter's name does
                        // not shadow it here.
                        TakeMoneyDialogPhilippines.this.isContinuousRefNo = isContinuousRefNo;
                        saveInvoiceAndPrint(view);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onGetPaymentContinuousError() {
                    // Re-enables the clicked view so the user can try again after the reference
                    // number could not be fetched.
                    view.setEnabled(true);
                }

                @Override
                public void onSavePaymentBillDraft(boolean isSaveBillDraft) {

                }
            });
        }
    }

    /**
     * Hiển thị chi tiết thanh toán
     */
    private void refreshAmountViews() {
        try {
            btnApplyCoupon.setText(MISACommon.formatAmountWithMinDigits(remainingAmount));
            debtValueText.setText(MISACommon.formatAmountWithMinDigits(debitAmount));
            debitAmountView.setText(MISACommon.formatAmountWithMinDigits(discountAmount));
            btnApplyVoucher.setText(MISACommon.formatAmountWithMinDigits(bankAmount));
            // When the payments already exceed what is due, the input shows 0 with the cursor at
            // the end. Otherwise it is prefilled with the remaining amount, fully selected, so the
            // first key press replaces it.
            if (paymentDetailAdapter.getRemainingAmount() < 0)
            {
                amountInput.setText(MISACommon.formatAmountWithMinDigits(0d));
                amountInput.setSelection(amountInput.getText().length());

            }
            else {
                amountInput.setText(MISACommon.formatAmountWithMinDigits(paymentDetailAdapter.getRemainingAmount()));
                amountInput.setSelection(0,amountInput.getText().length());
            }

            // Without a customer the label is cleared and hidden. With a customer it shows the
            // name, or stays empty when the name is empty.
            if (customer == null) {
                customerDetailText.setText("");
                customerDetailText.setVisibility(View.GONE);
            } else {
                customerDetailText.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(customer.getCustomerName()))
                    sb.append(customer.getCustomerName());
                customerDetailText.setText(sb.toString());
            }

            updateCouponButtons();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // nút thanh toán và hoàn tất
    private void payAndFinish(View v) {
        try {
            if (paymentFragment != null) {
                // Same checks as the payment button, but a successful check saves and closes the
                // dialog.
                paymentFragment.checkBeforeSave(false, new PaymentFragmentPhilippines.IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.markOrderPaid();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            isContinuousRefNo = true;
                            saveInvoiceAndFinish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinuousRefNo) {
                        try {
                            TakeMoneyDialogPhilippines.this.isContinuousRefNo = isContinuousRefNo;
                            saveInvoiceAndFinish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isSaveBillDraft) {

                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xử lý update thêm detail
     */
    private void addPaymentDetail(PaymentTypeDetails paymentDetail) {
        // Payments other than CASH and TRANSFER ask for a card number when card recognition is
        // allowed. The payment is added only when that dialog is accepted.
        if (!TextUtils.equals(paymentDetail.getPaymentKey(), "CASH") &&
                !TextUtils.equals(paymentDetail.getPaymentKey(), "TRANSFER") &&
                PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
            InputCardNumberDialog dialog = new InputCardNumberDialog(paymentDetail);
            dialog.setCallBack(new InputCardNumberDialog.CallBack() {
                @Override
                public void onAccept(PaymentTypeDetails obj) {
                    // The payment is merged before refreshing, so the totals and bank account row
                    // reflect it.
                    paymentDetailAdapter.addOrMergePayment(obj);
                    refreshPaymentState();
                    updateBankAccountVisibility();
                }
            });
            dialog.show(getFragmentManager(), dialog.getTag());
        } else {
            paymentDetailAdapter.addOrMergePayment(paymentDetail);
            refreshPaymentState();
            updateBankAccountVisibility();
        }
    }

    // Nút thanh toán và tiếp tục
    private void payAndContinue() {
        try {
            if (paymentFragment != null) {
                // Same checks as the payment button, but a successful check saves and keeps the
                // dialog open for the next payment.
                paymentFragment.checkBeforeSave(false, new PaymentFragmentPhilippines.IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.markOrderPaid();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            isContinuousRefNo = true;
                            saveInvoiceAndContinue();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinuousRefNo) {
                        try {
                            TakeMoneyDialogPhilippines.this.isContinuousRefNo = isContinuousRefNo;
                            saveInvoiceAndContinue();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isSaveBillDraft) {

                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateBookingDeliveryStatus(final Order order, final SAInvoice invoice,
                                             final EBookingDeliveryStatus deliveryStatus, final ICommonListener<Object> listener) {
        // Orders without a booking delivery ID return at once, and the listener is not called.
        if (order.getBookingDeliveryID() == null || order.getBookingDeliveryID().isEmpty()) {
            return;
        }

        // Đồng bộ
        final BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
        param.setBookingStatus(deliveryStatus.getType());
        param.setOrderID(order.getOrderID());
        param.setBookingDeliveryID(order.getBookingDeliveryID());
        param.setDeviceType(DevicePlatform.IOS.getValue());
        param.setRefID(invoice.getRefID());
        param.setRefNo(invoice.getRefNo());
        // The invoice date is sent as a date-time string with its time zone.
        param.setRefDate(MISACommon.formatDateTimeWithZone(invoice.getRefDate()));

        CommonService.getInstance()
                .updateBookingStatus(param, new IRequestListener<GetDeliveryFrom5FoodResult>() {
                    // Success and error both go on to updateDeliveryStatus, so the local update
                    // runs whatever the server returns.
                    @Override
                    public void onResponse(GetDeliveryFrom5FoodResult object) {
                        updateDeliveryStatus(order, invoice, deliveryStatus, listener);
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        updateDeliveryStatus(order, invoice, deliveryStatus, listener);
                    }
                });
    }

    /**
     * Xử lý phím được nhấn trên bàn phím số
     */
    private void onNumberKeyPressed(String key) {
        // An empty field or a lone "0" is replaced by the key instead of being appended to. A
        // decimal separator becomes "0" plus the separator, and the triple-zero key becomes just
        // "0", so the field never starts with a separator or a run of zeros.
        try {
            String inputString = amountInput.getText().toString();
            if (inputString.length() == 0 || inputString.equals("0")) {
                String stringToSet = key;
                if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator())))
                    stringToSet = "0" + key;
                else if (key.equals(getString(R.string.key000)))
                    stringToSet = "0";

                amountInput.setText(stringToSet);
                amountInput.setSelection(stringToSet.length());

                return;
            }

            // Counts how many characters formatAmountInput added or removed, such as group
            // separators. It is used to shift the cursor so it stays right after the typed key.
            int lengthDiff = 0;

            int cursorPosition = amountInput.getSelectionStart();
            int endIndex = amountInput.getSelectionEnd();

            boolean isNegative = false;
            // The minus sign is taken off before editing and put back at the end. The cursor and
            // selection end move left by one to match the shortened text and are kept at zero or
            // more.
            if (inputString.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                isNegative = true;
                inputString = inputString.substring(1);
                cursorPosition = cursorPosition - 1;
                endIndex = endIndex - 1;
                if (endIndex < 0)
                    endIndex = 0;
                if (cursorPosition < 0)
                    cursorPosition = 0;
            }

            boolean isCursorAtEnd = false;
            //Phím là dấu thập phân
            if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                //TH - Cursor nằm ở cuối
                if (endIndex == inputString.length()) {
                    //Lấy ra đoạn đầu
                    String subStart = inputString.substring(0, cursorPosition);
                    String subStartReFormat = formatAmountInput(subStart);
                    lengthDiff = subStartReFormat.length() - subStart.length();

                    String subEndReFormat = subStart + key;
                    inputString = subEndReFormat;
                } else {
                    //TH - cursor không nằm ở cuối
                    //Nếu phần sau cursor không có dấu và có giá trị bằng 0
                    if (!inputString.substring(endIndex).contains(getString(R.string.common_label_plus)) &&
                            !inputString.substring(endIndex).contains(getString(R.string.common_label_minus)) &&
                            MISACommon.parseNumber(inputString.substring(endIndex)) == 0 &&
                            key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {

                        // The text after the selection has no sign and is worth zero, so the
                        // separator is kept at the end and the cursor goes there.
                        isCursorAtEnd = true;
                    }

                    // Here the separator is inserted in the middle, replacing any selected text,
                    // and the whole string is reformatted.
                    String subStart = inputString.substring(0, cursorPosition) + key + inputString.substring(endIndex);
                    String subStartIsFormat = formatAmountInput(subStart);
                    lengthDiff = subStartIsFormat.length() - subStart.length();

                    if (isCursorAtEnd)
                        inputString = subStartIsFormat + String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                    else
                        inputString = subStartIsFormat;
                }

            } else {
                if (MISACommon.parseNumber(inputString.substring(endIndex)) == 0 &&
                        key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    isCursorAtEnd = true;
                }
                String zeroDecimal = String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + "0";

                //Nhập số 0 ở cuối ngay sau dấu thập phân: giữ lại phần thập phân sau khi định dạng
                if (key.equals("0") &&
                        endIndex == amountInput.length() &&
                        (inputString.substring(endIndex - 1).equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator())) ||
                        (endIndex >= 2 && inputString.substring(endIndex - 2).equals(zeroDecimal)))) {

                    isCursorAtEnd = true;
                    String subStartReformat = formatAmountInput(inputString);
                    lengthDiff = subStartReformat.length() - inputString.length();
                    inputString = subStartReformat + zeroDecimal;
                } else {
                    //Nối string
                    inputString = inputString.substring(0, cursorPosition) + key + inputString.substring(endIndex);
                    String subStartReformat = formatAmountInput(inputString);
                    lengthDiff = subStartReformat.length() - inputString.length();
                    inputString = subStartReformat;
                }
            }

            //Thêm lại dấu âm
            if (isNegative) {
                // The restored minus sign adds one character in front of the cursor, so the offset
                // grows by one.
                lengthDiff = lengthDiff + 1;
                inputString = String.format("%s%s", getString(R.string.common_label_minus), inputString);
            }

            //Gắn lại text và chỉnh lại cursor position
            amountInput.setText(inputString);
            if (isCursorAtEnd)
                amountInput.setSelection(inputString.length());
            else if (key.equals(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator())))
                amountInput.setSelection(cursorPosition + key.length());
            else {
                // Reformatting can shorten the text, so the position is capped at the text length.
                // Otherwise setSelection would get an index past the end.
                int position = cursorPosition + key.length() + lengthDiff;
                if (position > inputString.length())
                    position = inputString.length();
                amountInput.setSelection(position);

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Báo cho listener là hóa đơn đã có thể lưu
     */
    private void notifyCanSaveInvoice(ILockCouponListener listener) {
        // A null listener is ignored.
        if (listener != null) {
            listener.onSAInvoiceCanSave();
        }
    }

    /**
     * Thực hiện đồng bộ tel
     */
    final void syncCustomerTel(final SAInvoice saInvoice) {

        try {
            Order order = dataProvider.getOrder();
            // Runs only when the order has both a customer ID and a customer phone number.
            if (order != null &&
                    !MISACommon.isNullOrEmpty(order.getCustomerID()) &&
                    !MISACommon.isNullOrEmpty(order.getCustomerTel())) {
                sendSmsToCustomer(saInvoice.getCustomerTel());
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lấy số tiền cần trả lại cho khách
     *
     * @return số tiền cần trả lại cho khách
     */
    private double getChangeAmount() {
        double returnAmount = 0;

        try {

            // The adapter's remaining amount is negative when the customer has paid too much, so
            // change is its negation. For example, remaining -50 gives change 50. When remaining
            // is 0 the change stays 0.
            double tmpRemain = paymentDetailAdapter.getRemainingAmount();
            if (tmpRemain != 0) {
                returnAmount = DecimalMath.multiply3(tmpRemain, -1d);

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return returnAmount;
    }

    private void onCardSelected(Card card) {
        try {
            payWithCard(card);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void saveEntertainmentFlag(SAInvoice saInvoice) {
        // Does nothing unless the entertainment option is enabled. The stored extension is read
        // before the flag is set from the checkbox and both are written back.
        if (isEntertainmentEnabled) {
            try {
                SAInvoiceExtension entertainmentValue = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(saInvoice.getRefID());
                saInvoice.setPrintEntertainment(cbCard.isChecked());
                SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(saInvoice, entertainmentValue);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Giới hạn số tiền thanh toán bằng điểm theo số tiền còn phải thu
     */
    private void adjustPaymentPointAmount() {

        // A payment point counts only when it exists and is not marked for deletion.
        boolean isPaymentPointValid = dataProvider.getSAInvoicePaymentPoint() != null && dataProvider.getSAInvoicePaymentPoint().getEditMode() != EditMode.DELETE.getValue();

        double sainvoicePayment = 0;
        if (isPaymentPointValid)
            sainvoicePayment = dataProvider.getSAInvoicePaymentPoint().getAmount();

        //Số tiền được phép thu = tổng tiền - voucher - tiền đặt cọc
        double totalMoneyNeed = PreciseNumber.subtract2(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).getValue();

        // A voucher larger than the total gives 0 here, not a negative amount.
        totalMoneyNeed = Math.max(totalMoneyNeed, 0);

        totalMoneyNeed = PreciseNumber.subtract2(totalMoneyNeed, invoice.getDepositAmount()).getValue();

        if (totalMoneyNeed < 0) {
            totalMoneyNeed = 0;
        }

        // The point amount is only ever lowered to what is still owed, never raised. An entry
        // marked DELETE is left as it is.
        if (isPaymentPointValid) {
            double paymentCanApply = sainvoicePayment > totalMoneyNeed ? totalMoneyNeed : sainvoicePayment;
            dataProvider.getSAInvoicePaymentPoint().setAmount(paymentCanApply);
        }
    }

    private void saveInvoiceAndPrint(final View v) {
        processPayment(new PaymentSaveListener(this));
    }


    //Ẩn/hiện bank account
    private void updateBankAccountVisibility() {
        try {
            // The bank account row is hidden when there are no accounts, no payments, or only cash
            // payments.
            if (bankAccounts == null || bankAccounts.size() == 0 || paymentDetailAdapter == null ||
                    paymentDetailAdapter.allPaymentsMatchKey("CASH") ||
                    paymentDetailAdapter.getData().size() == 0) {

                llBankAccount.setVisibility(View.GONE);
                // A locked account choice keeps its ID while hidden; otherwise the selection is
                // cleared.
                if (!hasBankAccount)
                    bankAccountId = "";
                return;
            }

            llBankAccount.setVisibility(View.VISIBLE);

            selectDefaultBankAccount();
            // When the account is locked the spinner is disabled and drawn with the disabled
            // border.
            if (hasBankAccount) {
                spnBankAccount.setEnabled(false);
                spnBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
            } else {
                spnBankAccount.setEnabled(true);
                spnBankAccount.setBackgroundResource(R.drawable.bg_border_gray);

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onPrintAndFinishClick() {
        lockCouponAndSave(new ILockCouponListener() {
            @Override
            public void onSAInvoiceCanSave() {
                // The membership step runs only for a new payment, not when editing an already
                // paid invoice. Every path ends in payAndFinish.
                if (!dataProvider.isEditInvoiceAfterPaid()) {
                    if (PermissionManager.getInstance().isMemberShipAllowed()) {
                        handleMembershipPayment(btnPrintAndFinish, new IPaymentWithMembershipListener() {
                            @Override
                            public void onContinuePayment() {
                                payAndFinish(btnPrintAndFinish);
                            }
                        });
                    } else {
                        payAndFinish(btnPrintAndFinish);
                    }
                } else {
                    payAndFinish(btnPrintAndFinish);
                }
            }
        });
    }

    /**
     * Xử lý thanh toán và giữ lại trên màn hình
     */
    private void saveInvoiceAndContinue() {
        processPayment(new PaymentNextListener(this));
    }

    // Số tiền phải nhỏ hơn 1e15
    private boolean isWithinMaxAmount(double amount) {
        // compareTo returns 1 only when 1e15 is strictly larger, so exactly 1e15 is rejected. NaN
        // or infinity makes BigDecimal.valueOf throw, and that case returns false.
        try {
            return BigDecimal.valueOf(1e15).compareTo(BigDecimal.valueOf(amount)) == 1;

        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }

    }

    private void openCashBoxIfNeeded() {
        try {
            // The drawer opens only when some cash was taken and the open-by-cash setting is on.
            // The setting defaults to off.
            if (this.paymentDetailAdapter.getCashTotal() > 0 &&
                    CukcukCache.getInstance().getBooleanOrDefault("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false)) {
                PrintInfo printInfo = PrintCommon.getBillPrintInfo();
                CashDrawerOpener cashDrawerOpener = new CashDrawerOpener(context, printInfo);
                cashDrawerOpener.connect();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Xử lý thanh toán và thu tiền xong thoát dialog
     */

    private void saveInvoiceAndFinish() {
        processPayment(new InvoiceSaveListener(this));
    }


}
