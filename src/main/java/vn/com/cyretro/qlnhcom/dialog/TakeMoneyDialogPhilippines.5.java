package vn.com.cyretro.qlnhcom.dialog;

import Decoder.BASE64Encoder;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.e_2;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import printorder.PrintOrderDialog;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType3;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintValueHolder;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaPCListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.mpos.MposRequest;
import vn.com.cyretro.qlnhcom.object.service.EntertainmentNote;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Dialog for taking payment in the Philippines flow. It handles amount entry, card payment through
 * an external app, and printing of the invoice, voucher card and kitchen items before the activity
 * closes.
 */
public class TakeMoneyDialogPhilippines extends e_2 implements View.OnClickListener {
    private MISAEditTextCalculator amountInput;
    private TextView btnApplyCoupon;
    //dữ liệu
    private List<SAInvoicePayment> invoicePayments;
    private List<Card> cards;
    private SAInvoice invoice;
    private double amountDue, remainingAmount = 0, amountPaid = 0;
    private double debitAmount = 0;
    private RecycleViewPaymentsDetailAdapter paymentDetailAdapter;
    private LinearLayout containerLayout;
    TextView currencyUnitText;
    private Context context;

    private PrintInvoiceDialog printInvoiceDialog;

    ProgressDialog progressDialog;

    ITakeMoneyDataProvider dataProvider;
    PaymentFragmentPhilippines paymentFragment;
    private PrintInfo printInfo;

    /**
     * Resets the amount to "0".
     */
    private void resetCalculatorText() {
        this.amountInput.setText("0");
        //Make sure a cursor is set at the end of the string. For LTR languages it means to the right.
        this.amountInput.setSelection(this.amountInput.getText().toString().length());
    }

    /**
     * Sends the entertainment note to print. The coupon is saved and the order updated whether
     * printing succeeds or fails. Only success goes on to the kitchen print step; failure closes
     * straight away.
     */
    final void printEntertainmentNote(EntertainmentNote entertainmentNote, SAInvoice saInvoice) {
        try {
            final LoadingDialog loadingDialog = new LoadingDialog(this.context);
            loadingDialog.show();
            SAInvoicePrintHelper.printEntertainmentNote(true, entertainmentNote, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult serverResponse) {
                    try {
                        loadingDialog.dismiss();
                        saveCoupon(saInvoice);
                        //Cập nhật lại order
                        updateOrderState();
                        printAfterPayment(saInvoice);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    try {
                        loadingDialog.dismiss();
                        saveCoupon(saInvoice);
                        //Cập nhật lại order
                        updateOrderState();
                        closeDialogDelayed();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception e) {

            MISACommon.logException(e);
        }
    }

    private void deleteLastDigit() {
        try {
            String strFormat = this.amountInput.getText().toString();
            // A field showing only "0" has nothing to delete.
            if (strFormat.equals("0")) {
                return;
            }
            // Nothing happens when both selection ends are at 0, since there is no character
            // before the cursor to delete.
            if (this.amountInput.getSelectionStart() > 0 | this.amountInput.getSelectionEnd() > 0) {
                if (this.amountInput.getSelectionStart() == this.amountInput.getSelectionEnd()) {
                    int length = strFormat.length();
                    if (length == 0) {
                        this.amountInput.setText(strFormat);
                    } else if (length != 1) {
                        String newText;
                        int index = this.amountInput.getSelectionStart();
                        //-> cần xóa bỏ đi ký tự (tiền tệ) trước ký tự con, mà ký tự hiện tại là ký tự không cho xử lý (ký tự phân cách)
                        int positionNeedToDelete = 1;
                        int movingStep = 1;
                        //Special case: the character before the cursor is a grouping separator
                        if (index >1 &&  (strFormat.substring(index - movingStep, index))  //Lấy ký tự tại vị trí con trỏ -
                                .equals(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()))) {
                            String strBeforeNormalSymbol = strFormat.substring(0, index - 2);
                            String strAfterNormalSymbol = strFormat.substring(index);
                            newText = strBeforeNormalSymbol + strAfterNormalSymbol;
                            //Tiếp tục xử lý, tăng bước nhảy lên
                            positionNeedToDelete = 2;
                        } else {
                            String strBeforeNormalSymbol = strFormat.substring(0, index - positionNeedToDelete);
                            String strAfterNormalSymbol = strFormat.substring(index);
                            newText = strBeforeNormalSymbol + strAfterNormalSymbol;
                        }

                        //Tính xem chuổi sau khi phân cách bằng ký tự phân cách so với chuổi gốc đã có Số Ký tự tăng lên Bao nhiêu
                        String formattedText = formatAmountInput(newText);
                        // This is how many characters reformatting added or removed. It is
                        // negative when the reformatted text has fewer grouping separators than
                        // before, and it shifts the cursor so it stays next to the same digit.
                        int amountOfSymbolGrouping = formattedText.length() - newText.length();
                        newText = formattedText;

                        this.amountInput.setText(newText);
                        if (newText.equals("0")) {
                            this.amountInput.setSelection(newText.length());
                        } else {
                            // The new cursor is the old index, minus the characters deleted, plus
                            // the change in separator count.
                            this.amountInput.setSelection(index - positionNeedToDelete + amountOfSymbolGrouping);
                        }


                    } else {
                        // A single remaining character is replaced by "0" rather than left empty,
                        // so the field always holds a number.
                        this.amountInput.setText("0");
                        this.amountInput.setSelection(this.amountInput.length());
                    }
                } else {
                    int start = this.amountInput.getSelectionStart();
                    int end = this.amountInput.getSelectionEnd();
                    // A range selection deletes exactly the selected characters. An empty result
                    // becomes "0" before it is reformatted.
                    String newText = strFormat.substring(0, start) + strFormat.substring(end);
                    if (newText.isEmpty()) {
                        newText = "0";
                    }
                    String formattedText = formatAmountInput(newText);
                    int amountOfSymbolGrouping = formattedText.length() - newText.length();
                    this.amountInput.setText(formattedText);
                    this.amountInput.setSelection(start + amountOfSymbolGrouping);

                    // The check uses the text before formatting, so only a selection that emptied
                    // the field, or left it as exactly "0", puts the cursor at the end.
                    if (newText.equals("0")) {
                        this.amountInput.setSelection(newText.length());
                    } else {
                        this.amountInput.setSelection(start + amountOfSymbolGrouping);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Print hóa đơn bán hàng
     *
     * @param saInvoice Hóa đơn bán hàng
     */
    private void printSAInvoice(SAInvoice saInvoice) {
        try {
            //Lấy dữ liệu hóa đơn chi tiết
            List<SAInvoiceDetail> saInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(saInvoice.getRefID());
            //Lấy dữ liệu hóa đơn thanh toán
            List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
            ObjectPrintSAInvoice objectPrintSAInvoice = new ObjectPrintSAInvoice();
            objectPrintSAInvoice.setSaInvoiceSimple(SAInvoicePrintHelper.toInvoiceSimple(saInvoice));
            if (saInvoiceDetails != null && saInvoiceDetails.size() > 0)
                objectPrintSAInvoice.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toDetailSimples(saInvoiceDetails));
            if (saInvoicePayments != null && saInvoicePayments.size() > 0)
                objectPrintSAInvoice.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toPaymentSimples(saInvoicePayments));
            if (dataProvider.getSAInvoiceCoupon() != null)
                objectPrintSAInvoice.setSaInvoiceCouponSimple(SAInvoicePrintHelper.toCouponSimple(dataProvider.getSAInvoiceCoupon()));
            //Kiểm xem có in phiếu văn nghệ kèm không
            final EntertainmentNote entertainmentNote = isSecondCheckBoxChecked() ? SAInvoicePrintHelper.toEntertainmentNote(saInvoice) : null;
            final LoadingDialog loadingDialog = new LoadingDialog(this.context);
            loadingDialog.show();
            SAInvoicePrintHelper.printInvoice(true, objectPrintSAInvoice, new PrintResponseListener(this, loadingDialog, entertainmentNote, saInvoice));
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    final void saveCoupon(SAInvoice saInvoice) {

        SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
        // A coupon that is absent or marked for deletion is not committed.
        if (saInvoiceCoupon == null || saInvoiceCoupon.getEditMode() == EditMode.DELETE.getValue()) {
            return;
        }
        commitCoupon(saInvoiceCoupon, saInvoice);

    }

    /**
     * Xử lý thanh toán bằng thẻ giá trị
     */
    private void handleVoucherPayment(SAInvoice saInvoice, VoucherCard voucherCard, boolean hasVoucherPayment, OnDoneListener onDoneListener) {
        try {
            //Trường hợp cửa hàng không cấu hình máy in
            if (!MISACommon.isPrinterSettingEnabled() || !hasVoucherPayment) {
                onDoneListener.onDone();
                return;
            }
            // A card with no remaining balance is not printed.
            if (voucherCard == null || voucherCard.getRemainAmount() <= 0) {
                onDoneListener.onDone();
                return;
            }
            // Printing goes through the PC when bill printing via PC is set, otherwise through the
            // on-device print dialog.
            if (MISACommon.isPrintBillViaPc()) {
                sendVoucherRequest(voucherCard, onDoneListener);
            } else {
                showPrintInvoiceDialog(saInvoice, voucherCard, onDoneListener);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }


    /**
     * Only money and unit-price formats show the currency unit. Other formats leave the label
     * unchanged.
     */
    private void updateAmountDisplay(ValueFormatType valueFormatType) {
        switch (valueFormatType) {
            case UNIT_PRICE:
            case MONEY:
                String currencyUnit = MISACommon.getCurrencyUnit();
                currencyUnitText.setText(currencyUnit);
                break;
        }

    }

    /**
     * Opens the on-device print dialog for the bill with the voucher card and invoice. A failure
     * still calls onDone.
     */
    final void showPrintInvoiceDialog(SAInvoice saInvoice, VoucherCard voucherCard, OnDoneListener onDoneListener) {
        try {
            PrintInfoWrapper printInfoData = new PrintInfoWrapper();
            printInfoData.setPrintInfo(PrintCommon.getBillPrintInfo());
            printInfoData.setSendPrintType(ESendType.NONE);
            printInfoData.setVoucherCard(voucherCard);
            printInfoData.setInvoice(saInvoice);

            PrintInvoiceDialog fragment = PrintInvoiceDialog.newInstance();
            fragment.setupPrint(printInfoData, new PrintInvoiceListener2(this, onDoneListener, saInvoice, voucherCard));
            fragment.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Checks the issue-voucher permission, then looks for a voucher card among the payments, then
     * checks the printer setting. Each failed step ends the flow through onDone.
     */
    private void checkVoucherCard(SAInvoiceData invoiceData, OnDoneListener onDoneListener) {
        VoucherCard voucherCard = null;
        try {
            if (!PermissionManager.getInstance().canIssueVoucherCardForeign()) {
                onDoneListener.onDone();
                return;
            }
            voucherCard = NegativeInvoiceHelper.findVoucherCardFromPayments(invoiceData.getSaInvoicePayments());
            if (voucherCard == null) {
                onDoneListener.onDone();
                return;
            }
            //Trường hợp cửa hàng không cấu hình máy in
            if (!MISACommon.isPrinterSettingEnabled()) {
                onDoneListener.onDone();
                return;
            }


            // True is passed because a voucher card was found among the payments.
            handleVoucherPayment(invoiceData.getSaInvoice(), voucherCard, true, onDoneListener);
        } catch (Exception e) {
            MISACommon.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    private void disableConfirmButton() {
        btnApplyCoupon.setEnabled(false);
        btnApplyCoupon.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Prints the voucher card through the PC while a loading dialog is shown. A failure to start
     * still calls onDone.
     */
    final void sendVoucherRequest(VoucherCard voucherCard, OnDoneListener onDoneListener) {
        try {
            final LoadingDialog loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();
            SAInvoicePrintHelper.printVoucherCard(true, voucherCard, new PrintDoneListener(this, loadingDialog, onDoneListener, voucherCard));
        } catch (Exception e) {
            MISACommon.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * in các món hủy ăn
     *
     * @param saInvoice
     */
    private void printReturnItems(SAInvoice saInvoice, IPrintOrderViaPCListener printOrderViaPC) {

        try {
            ObjectKitchenOrder objectKitchenOrder = new ObjectKitchenOrder();
            Order orderMaster = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
            SimpleOrder orderMasterSimple = KitchenPrintBusiness.toSimpleOrder(orderMaster);
            final List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance().getRecipesItemsByOrderIDForPrint(orderMaster.getOrderID());
            List<SimpleOrderDetail> listOrderDetailSimple = KitchenPrintBusiness.toSimpleOrderDetails(orderMaster.getOrderID(), listOrderDetail);
            objectKitchenOrder.setOrderMaster(orderMasterSimple);
            objectKitchenOrder.setListOrderDetail(listOrderDetailSimple);
            final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
            final List<OrderDetail> orderDetails = saInvoice.getOrderDetailRecipesList();
            final boolean isBuildInVersion = PermissionManager.getInstance().canUseOnDevice();
            KitchenPrintBusiness.printKitchenOrder(objectKitchenOrder, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult serverResponse) {
                    try {
                        //update trạng thái đã in
                        for (OrderDetail orderDetail : listOrderDetail) {
                            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                orderDetail.setEEditMode(EditMode.EDIT);
                                orderDetail.setPrintStatus(true);
                                orderDetail.setPrintCheckOrderStatus(true);
                            }
                        }
                        Boolean result = SQLiteOrderBL.getInstance().saveOrder(orderMaster, listOrderDetail);
                        // Reprint history is stored only when the order saved, and never when
                        // running on the device itself.
                        if (result && orderDetails != null) {
                            List<ReprintHistoryBase> reprintHistorys = new ArrayList<>();
                            for (OrderDetail orderDetail : orderDetails) {
                                if (orderDetail.getReprintHistoryBase() != null) {
                                    reprintHistorys.add(orderDetail.getReprintHistoryBase());
                                }
                            }
                            if (!reprintHistorys.isEmpty() && !isBuildInVersion) {
                                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistorys);
                            }
                        }

                        // A full sync runs before the loading dialog is dismissed and the caller
                        // is notified.
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        loadingDialog.dismiss();
                        if (printOrderViaPC != null) {
                            printOrderViaPC.onPrintCompleted();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    try {
                        loadingDialog.dismiss();
                        if (printOrderViaPC != null) {
                            printOrderViaPC.onPrintFailed();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void startMposPayment() {
        try {
            double paymentAmount;
            // With the delivery promotion, card payment is allowed only when there is no voucher
            // payment, no debit amount and no cash deposit, and then it always charges the full
            // amountDue.
            if (canUseDeliveryPromotion()) {
                if (hasVoucherPayments()) {
                    new MessageDialog2(
                            getActivity(),
                            getString(R.string.take_money_msg_warn_voucher_payment_required)
                    ).show();
                    return;
                } else if (debitAmount > 0) {
                    new MessageDialog2(
                            getActivity(),
                            getString(R.string.take_money_msg_warn_debit_payment_required)
                    ).show();
                    return;
                } else if (invoice.getDepositAmount() > 0 && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    new MessageDialog2(
                            getActivity(),
                            getString(R.string.take_money_msg_warn_cash_payment_required)
                    ).show();
                    return;
                }
                paymentAmount = amountDue;
            } else {

                // Otherwise the full amountDue is sent while nothing is overpaid. A negative
                // remainingAmount sends its absolute value instead.
                if (remainingAmount >= 0) {
                    paymentAmount = amountDue;
                } else {
                    paymentAmount = Math.abs(remainingAmount);
                }
            }
            // A zero or negative amount is rejected before any request is built.
            if (paymentAmount <= 0) {
                new MessageDialog2(
                        getActivity(),
                        getString(R.string.take_money_msg_mpos_money_too_low)
                ).show();
                return;
            }
            MposRequest mposRequest = new MposRequest();
            mposRequest.orderId = invoice.getRefNo();
            // The cast truncates any fractional part: 1234.56 is sent as 1234.
            mposRequest.amount = (long) paymentAmount;
            mposRequest.description = getString(R.string.take_money_mpos_payment_description, invoice.getRefNo());
            mposRequest.urlCallBack = getString(R.string.uri_mpos_callback);
            String data = GsonHelper.getGson().toJson(mposRequest);
            String uri = "mpos-vn://" + new BASE64Encoder().encode(data.getBytes());
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getContext(), R.string.take_money_msg_mpos_app_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Dismisses the invoice print dialog and finishes the host activity 100 ms later on the main
     * thread. A null activity at that point throws inside run and is only logged.
     */
    final void closeDialogDelayed() {
        try {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {


                        if (printInvoiceDialog != null) {
                            printInvoiceDialog.dismiss();
                        }
                        getActivity().finish();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 100);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String formatAmountInput(String newText) {
        String formattedAmount = "";
        try {
            if (!MISACommon.isNullOrEmpty(newText)) {
                // Extra decimal places are cut to getDecimalDigits() before parsing. With 2 digits
                // and "." as the separator, "12.345" has maxLength 2 + 2 + 1 = 5 and becomes
                // "12.34".
                if (newText.length() > getDecimalDigits() + 1) {
                    if (newText.contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                        int maxLength = newText.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + getDecimalDigits() + 1;
                        if (newText.length() > maxLength) {
                            newText = newText.substring(0, newText.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + getDecimalDigits() + 1);
                        }
                    }
                }
                // bỏ các dấu phẩy, dấutrong phần hiển thị
                newText = newText.replace(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()), "");
                // đổi ngược chuỗi về số và cho hiển thị trong edittext
                newText = newText.replace(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()), ".");
                double longval = Double.parseDouble(newText);
                formattedAmount = formatNumber(longval, MISACommon.decimalFormatSymbols);

            }
        } catch (Exception ex) {
            MISACommon.logException(ex);

        }
        // Returns "" for null or empty input, or when parsing fails, because the exception is
        // logged and swallowed.
        return formattedAmount;
    }

    /**
     * Posts an auto-logout event only when that action type is selected for auto logout.
     */
    final void checkAutoLogout(OrderActionType3 actionType) {
        try {
            if (MISACommon.isAutoLogoutItemSelected(actionType)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * In chế biến sau khi thanh toán
     */
    final void printAfterPayment(SAInvoice saInvoice) {
        // Kitchen printing is skipped when there are no recipe items, when kitchen/bar check
        // printing is off, in local mode, or for a particular payment.
        if (saInvoice.getOrderDetailRecipesList() != null
                && PermissionManager.getInstance().isPrintKitchenBarCheck()
                && !this.paymentFragment.isLocalMode()
                && !dataProvider.isPaymentParticular()) {

            boolean canPrintViaDialog = false;
            boolean canPrintViaPc = false;
            // With multi-serve dishes allowed on the device, the direct-print setting chooses the
            // dialog. Otherwise PC printing is used only when printing via PC is set. Without that
            // permission, only the select-print setting enables the dialog.
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                    //in qua pc
                    if (!MISACommon.isDirectPrintOrder()) {
                        if (MISACommon.isPrintOrderViaPc()) {
                            canPrintViaPc = true;
                        }
                    } else {
                        canPrintViaDialog = true;
                    }
                } else if (MISACommon.isSelectPrintOrder()) {
                    canPrintViaDialog = true;
                }
            } else {
                if (MISACommon.isSelectPrintOrder()) {
                    canPrintViaDialog = true;
                }
            }


            if (canPrintViaDialog) {// Neu dang ky case IN KICH hoac viec chon cua ng dung IN KICH
                PrintOrderDialog dialog = PrintOrderDialog.newInstance();
                dialog.setPrintData(new PrintValueHolder(saInvoice.getOrderID()));
                dialog.setOnPrintCompleted(new IPrintOrderCompleted() {
                    @Override
                    public void onPrintCompleted() {
                        try {
                            dialog.dismiss();
                            closeDialogDelayed();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                    }

                    @Override
                    public void onPrintError() {
                        try {
                            dialog.dismiss();
                            closeDialogDelayed();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
                dialog.show(this.getChildFragmentManager());

            } else {
                if (canPrintViaPc) {// Neu dang ky case IN QUA PC or Viec chon cua ng dung IN QUA PC
                    printReturnItems(saInvoice, new IPrintOrderViaPCListener() {
                        @Override
                        public void onPrintCompleted() {
                            closeDialogDelayed();
                        }

                        @Override
                        public void onPrintFailed() {
                            closeDialogDelayed();
                        }
                    });
                } else {
                    closeDialogDelayed();
                }
            }

        } else {
            closeDialogDelayed();
        }
    }


}
