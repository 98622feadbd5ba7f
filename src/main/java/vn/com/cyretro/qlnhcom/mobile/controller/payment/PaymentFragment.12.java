package vn.com.cyretro.qlnhcom.mobile.controller.payment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import java.util.ArrayList;
import java.util.List;
import promotionlimit.InvoiceSaver;
import promotionlimit.PromotionLimitError;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.adapter.SearchCommonPickListAdapter;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.ErrorType2;
import vn.com.cyretro.qlnhcom.enums.PromotionType2;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.SAInvoiceSimple;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    SAInvoice invoice;
    SAInvoiceCoupon coupon;
    Order order;
    private List<SAInvoiceDetail> invoiceDetails2;
    private List<Promotion> promotions;
    private IPromotionHandler promotionHandler;
    MobileConcurrencyDialog concurrencyDialog2;
    private double ignoreExpressCashAmount = 0.0;
    private double payableAmount, returnAmount;
    List<CommonPickList> commonPickLists;
    private PaymentActivity activity;

    /**
     * Set by amount changes and refreshes, and also through setDataChanged.
     */
    private boolean amountEdited = false;
    /**
     * thông tin máy in
     */
    private PrintInfo printInfo = null;

    private PaymentStep paymentStep;
    /**
     * Online-order payment found by loadInvoicePayments.
     */
    SAInvoicePayment payment;
    /**
     * Membership payment found by loadInvoicePayments.
     */
    public SAInvoicePayment payment2;
    /**
     * Voucher payments. Their sum becomes the invoice's total voucher amount.
     */
    List<SAInvoicePayment> extraPayments = new ArrayList<>();

    private ListviewPaymentdapter paymentAdapter;
    private double appliedDiscount = 0.0;
    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;
    @BindView(R.id.btnPrintDraft)
    Button btnPrintDraft;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;
    @BindView(R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;
    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;
    @BindView(R.id.tvMoneyCustomerTake)
    TextView tvMoneyCustomerTake;
    @BindView(R.id.tv_state_connect)
    TextView tvStateConnect;
    ListView listView;

    /**
     * Stores the amount the customer hands over, shows it and marks the screen as edited. Any
     * exception is logged and skips the remaining steps, so the views can be left partly updated.
     */
    private void setCustomerAmount(double amount) {
        try {
            payableAmount = amount;
            tvMoneyCustomerTake.setText(formatAmount(amount));
            amountEdited = true;
            paymentAdapter.notifyDataSetChanged();
            listView.setAdapter(paymentAdapter);
            // Only in the final card step: a positive tip, or an existing ignore-express-cash
            // amount, ticks the ignore box and applies the prepayment. It then locks the tip,
            // express cash and return-money views. This runs before the tip visibility update
            // below.
            if (paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                returnAmount = calculateTipAmount();
                if (returnAmount > 0 || ignoreExpressCashAmount > 0) {
                    chkIgnoreExpressCash.setChecked(true);
                    applyPrepayment(true);
                    disableTipAndExpressCash();
                    disableReturnMoneyViews();
                }
            }
            updateTipVisibility(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void printInvoice(SAInvoice currentInvoice, List<SAInvoiceDetail> invoiceDetails,
        List<SAInvoicePayment> payments, boolean isEditInvoiceCancelled, boolean isPayment,
        boolean isPrintWhenDelivery) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            PrintInfo printInfo2 = buildPrintInfo();
            printInfoWrapper.setPrintInfo(printInfo2);
            printInfoWrapper.setSendPrintType(ESendType.SEND_BILL);
            printInfoWrapper.setInvoice(currentInvoice);
            printInfoWrapper.setIsEditInvoiceCancelled(isEditInvoiceCancelled);
            // The payment, check-bill and draft flags depend on the printInfo field, not on the
            // printInfo2 built above. When the field is null, a payment bill is sent without these
            // flags.
            if (isPayment && printInfo != null) {
                printInfoWrapper.setIsPayment(true);
                printInfoWrapper.setIsCheckBill(true);
                printInfoWrapper.setIsPrintDraft(printInfo.hasPayFooter());
            }
            printInfoWrapper.setPrintWhenDelivery(isPrintWhenDelivery);
            printInfoWrapper.setOrder(order);
            printInfoWrapper.setListDetail(invoiceDetails);
            printInfoWrapper.setListPayment(payments);
            printInfoWrapper.setInvoiceCoupon(coupon);
            boolean isPrintWaitingNote = false;
            // A waiting note goes with the bill only when the permission is on, the
            // SETTING_WAITING_PRINTER cache flag is true and the invoice has a waiting number.
            if (PermissionManager.getInstance()
                .isWaitingNoTsForOther() && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")) {
                if (!MISACommon.isNullOrEmpty(currentInvoice.getWaitingNumber())) {
                    isPrintWaitingNote = true;
                }
            }
            printInfoWrapper.setPrintWaitingNote(isPrintWaitingNote);
            PrintInvoiceDialog printDialog = PrintInvoiceDialog.newInstance();
            printDialog.setupPrint(printInfoWrapper,
                new PrintInvoiceListener2(this, isPayment, currentInvoice, invoiceDetails, payments, isPrintWhenDelivery,
                        isEditInvoiceCancelled));
            printDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updatePrintStateView(boolean isDraft) {
        // The connection state shows only for drafts printed from the device, not through the PC.
        if (isDraft) {
            imgChoosePrint.setVisibility(View.VISIBLE);
            if (!MISACommon.isPrintOrderViaPc2()) {
                tvStateConnect.setVisibility(View.VISIBLE);
            } else {
                tvStateConnect.setVisibility(View.GONE);
            }
        } else {
            imgChoosePrint.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
        }
    }

    /**
     * Cập nhật trạng thái giải trí -> In hóa đơn
     */
    final void updateEntertainmentAndPrint(SAInvoice currentInvoice, List<SAInvoiceDetail> invoiceDetails,
        List<SAInvoicePayment> invoicePayments, boolean isEditInvoiceCancelled) {
        try {
            SAInvoiceExtension saInvoiceExtension;
            saInvoiceExtension = SQLiteSAInvoiceBL.getInstance()
                .getSAInvoiceExtensionByRefId(currentInvoice.getRefID());
            // The entertainment flag is cleared and saved before printing, so the stored extension
            // changes even if printing later fails.
            currentInvoice.setPrintEntertainment(false);
            SQLiteSAInvoiceBL.getInstance()
                .updateSAInvoiceExtValueForInvoice(currentInvoice, saInvoiceExtension);

            // The PC path prints a non-draft bill and does not use isEditInvoiceCancelled.
            if (MISACommon.isPrintOrderViaPc2()) {
                printInvoiceOnline(currentInvoice, invoiceDetails, invoicePayments, false,
                    false);
            } else {
                printInvoice(currentInvoice, invoiceDetails, invoicePayments, isEditInvoiceCancelled,
                    false, false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean hasDepositAmount() {
        return invoice.getDepositAmount() > 0;
    }

    final void printInvoiceOnline(SAInvoice currentInvoice, List<SAInvoiceDetail> saInvoiceDetails,
        List<SAInvoicePayment> saInvoicePayments, boolean isBillDraft, boolean isPrintWhenDelivery) {
        try {
            ObjectPrintSAInvoice object = new ObjectPrintSAInvoice();
            SAInvoiceSimple invoiceSimple = SAInvoicePrintHelper.toInvoiceSimple(currentInvoice);
            // Marked as a draft only when the bill is a draft and is not printed at delivery time.
            if (isBillDraft && !isPrintWhenDelivery) {
                invoiceSimple.setBillDraft(true);
            }
            object.setSaInvoiceSimple(invoiceSimple);
            object.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toDetailSimples(saInvoiceDetails));
            object.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toPaymentSimples(saInvoicePayments));
            LoadingDialog loadingDialog = new LoadingDialog(getContext());
            // This method never dismisses the loading dialog. It is handed to PrintOrderListener2
            // together with the data it needs.
            loadingDialog.show();
            SAInvoicePrintHelper.printInvoice(false, object,
                new PrintOrderListener2(this, loadingDialog, currentInvoice, isBillDraft,
                    saInvoiceDetails, saInvoicePayments, isPrintWhenDelivery));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A null invoiceData does nothing.
     */
    final void completeFiveFoodOrder(final SAInvoiceData invoiceData) {
        if (invoiceData != null) {
            try {
                // Success and error run the same follow-up, so the booking delivery and coupon
                // usage are updated whatever the send result.
                sendFiveFoodInvoice(invoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput result) {
                        updateBookingDelivery(invoiceData);
                        updateCouponUsage(invoiceData.getSaInvoice(), coupon);
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        updateBookingDelivery(invoiceData);
                        updateCouponUsage(invoiceData.getSaInvoice(), coupon);
                    }
                });
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * In hóa đơn thanh toán
     */
    final void printPaymentBill(SAInvoice currentInvoice, List<SAInvoiceDetail> invoiceDetails,
        List<SAInvoicePayment> payments, boolean isPrintWhenDelivery) {
        try {
            // The PC path sends it as a bill draft. The direct path prints it as a payment with
            // isEditInvoiceCancelled off.
            if (MISACommon.isPrintOrderViaPc2()) {
                printInvoiceOnline(currentInvoice, invoiceDetails, payments, true,
                    isPrintWhenDelivery);
            } else {
                printInvoice(currentInvoice, invoiceDetails, payments, false,
                    true, isPrintWhenDelivery);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isFullyDeposited() {
        return hasDepositAmount() && invoice.getDepositAmount() > invoice.getTotalAmount();
    }

    /**
     * In phiếu chờ
     */
    private void printWaitingNote(final SAInvoice invoice, final OnDoneListener listener) {
        try {
            if (!PermissionManager.getInstance()
                .isWaitingNoTsForOther() || !CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")) {
                if (listener != null) {
                    listener.onDone();
                }
                return;
            }
            if (MISACommon.isNullOrEmpty(invoice.getWaitingNumber())) {
                if (listener != null) {
                    listener.onDone();
                }
                return;
            }
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();

            PrintInfo printInfo2 = buildPrintInfo();
            printInfoWrapper.setPrintInfo(printInfo2);
            printInfoWrapper.setSendPrintType(ESendType.NONE);
            printInfoWrapper.setInvoice(invoice);
            boolean isPrintWaitingNoTes = false;
            if (PermissionManager.getInstance()
                .isWaitingNoTsForOther() && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")) {
                if (!MISACommon.isNullOrEmpty(invoice.getWaitingNumber())) {
                    isPrintWaitingNoTes = true;
                }
            }
            printInfoWrapper.setPrintWaitingNote(isPrintWaitingNoTes);
            PrintInvoiceDialog printDialog = PrintInvoiceDialog.newInstance();
            printDialog.setupPrint(printInfoWrapper, new PrintInvoiceListener(this, listener, invoice));
            printDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onDone();
            }
        }
    }

    /**
     * Cập nhật trạng thái giao hàng Booking đang giao
     *
     * @param bookingDeliveryId id booking giao hàng
     * @param orderOnlineId     id đơn hàng
     */
    private void setBookingDelivering(String bookingDeliveryId, String orderOnlineId) {
        BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
        param.setBookingStatus(EBookingDeliveryStatus.DELIVERING.getType());
        param.setOrderID(orderOnlineId);
        param.setBookingDeliveryID(bookingDeliveryId);
        param.setDeviceType(DevicePlatform.IOS.getValue());
        // Fire-and-forget: both the response and the error are ignored.
        CommonService.getInstance()
            .updateBookingStatus(param, new IRequestListener<GetDeliveryFrom5FoodResult>() {
                @Override
                public void onResponse(GetDeliveryFrom5FoodResult result) {
                }

                @Override
                public void onError(RequestError error, String message) {

                }
            });
    }

    private void updatePrintDraftVisibility() {
        try {
            // The draft button shows only with both the temporary-invoice option and the
            // permission. The else branch hides the button but leaves imgChoosePrint as it is.
            if (MISACommon.dbOptionValues.isHasPrintSAInvoiceTemporary() && PermissionManager.getInstance()
                .isPrintInvoiceStateOn()) {
                btnPrintDraft.setVisibility(View.VISIBLE);
                imgChoosePrint.setVisibility(View.VISIBLE);
            } else {
                btnPrintDraft.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * In phiếu chờ qua PC hoặc trực tiếp từ máy
     */
    final void printWaitingOrDone(SAInvoice currentInvoice, OnDoneListener listener) {
        try {
            // If neither print setting is on, this finishes at once. Unlike the other exits, it
            // does not null-check the listener. A null listener ends in the catch, where it is
            // only logged.
            boolean needHandlePrint = MISACommon.isPrintInvoiceState() || MISACommon.isPrinterSettingEnabled();
            if (!needHandlePrint) {
                listener.onDone();
                return;
            }
            // Printing orders or bills through the PC uses the service-based note. Otherwise the
            // note prints on the device through the dialog.
            if (MISACommon.isPrintOrderViaPc2() || MISACommon.isPrintBillViaPc()) {
                printWaitingNoteTab(currentInvoice, listener);
            } else {
                printWaitingNote(currentInvoice, listener);

            }
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onDone();
            }
        }
    }

    /**
     * Cập nhật trạng thái đơn online
     */
    final void updateOrderOnlineStatus(String refId, DeliveryConfirmStatus status) {
        UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
        param.setOrderOnlineID(refId);
        param.setConfirmStatus(status);
        // No listener is passed, so the outcome is not observed here.
        CommonService.getInstance().updateStatusOrderOnline(param, null);
    }

    private void showShiftClosedDialog() {
        try {
            // Only shown when there is no current shift record. Any earlier dialog is dismissed
            // first so two never stack. Both callbacks do nothing.
            if (SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord() == null) {
                if (concurrencyDialog2 != null) {
                    concurrencyDialog2.dismiss();
                }
                concurrencyDialog2 =
                    new MobileConcurrencyDialog(getActivity(), PushEventType.CLOSED_SHIFT, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType eType) {

                        }

                        @Override
                        public void onOK(PushEventType eType) {
                        }
                    });
                concurrencyDialog2.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isPaidFully() {
        // False when no discount is applied, even for a zero total. Otherwise true once the
        // discount reaches the total.
        return appliedDiscount > 0 && appliedDiscount >= invoice.getTotalAmount();
    }

    /**
     * In phiếu chờ
     */
    final void printWaitingNoteTab(final SAInvoice invoice, final OnDoneListener listener) {
        // Same guards as printWaitingNote, and a skipped print still completes the listener. After
        // the guards, the loading dialog goes to PrintOrderListener and is not dismissed here.
        try {
            if (!PermissionManager.getInstance()
                .isWaitingNoTsForOther() || !CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")) {
                if (listener != null) {
                    listener.onDone();
                }
                return;
            }
            if (MISACommon.isNullOrEmpty(invoice.getWaitingNumber())) {
                if (listener != null) {
                    listener.onDone();
                }
                return;
            }

            LoadingDialog loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();

            // The tablet resource flag is passed on so the helper can tell phone from tablet.
            boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            SAInvoicePrintHelper.printWaitingNote(isTab, invoice,
                new PrintOrderListener(this, loadingDialog, listener, invoice));
        } catch (Exception e) {
            MISACommon.logException(e);

            if (listener != null) {
                listener.onDone();
            }
        }
    }

    private void refreshPaymentView(boolean refreshExpressCash) {
        // Marked as edited before the refresh, so the refresh sees the edited state.
        amountEdited = true;
        refreshPaymentMode(refreshExpressCash);
    }

    public void hidePaymentContent() {
        try {
            // Each view is null-checked, so calls made before the views are bound skip that view.
            if (lnContentPayment != null) {
                lnContentPayment.setVisibility(View.GONE);
            }
            if (imgViewInvoiceDraft != null) {
                imgViewInvoiceDraft.setVisibility(View.GONE);
            }
            if (imgChoosePrint != null) {
                imgChoosePrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void rollBackInvoice() {
        // Restores the cloned data first, then reads invoice and details back from the handler, so
        // the recalculation and binding below use the restored objects. Promotion checkboxes are
        // reset last.
        try {
            promotionHandler.rollBackToCloneData();
            invoice = promotionHandler.getSAInvoice();
            invoiceDetails2 = promotionHandler.getSAInvoiceDetailList();
            refreshInvoiceAmounts();
            bindInvoiceInfo();
            this.refreshListView();
            promotionHandler.resetCheckBoxPromotion(promotions);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void applyVoucherTotal() {
        try {
            // The voucher total is set before recalculating, so the recalculation includes it.
            double totalVoucherAmount = this.getTotalPaidAmount();
            invoice.setTotalVoucherAmount(totalVoucherAmount);

            recalculateInvoice(false);
            this.bindInvoiceInfo();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns true when the invoice has no promotion or the promotion passes its limits. Each
     * known limit error shows its own message, with the count where one exists. An unknown error
     * shows a generic message. An exception is logged and returns true, so it does not block the
     * caller.
     */
    public boolean checkPromotionLimit() {
        try {
            String promotionID = invoice.getPromotionID();
            if (MISACommon.isNullOrEmpty(promotionID)) {
                return true;
            }
            Promotion promotion = SQLitePromotionBL.getInstance().getPromotionByPromotionID(promotionID);
            InvoiceSaver invoiceSaver = new InvoiceSaver();
            PromotionLimitError error = invoiceSaver.validate(promotion, invoice.getRefID(),
                        invoice.getCustomerID());
            if (error != null) {
                if (error instanceof PromotionLimitError.InvoiceCountMaxError) {
                    int count = ((PromotionLimitError.InvoiceCountMaxError) error).count;
                    MessageDialog.createWithButton(getString(R.string.common_btn_yes),
                        getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(count)), false)
                        .show(getChildFragmentManager(), "MessageDialog");
                } else if (error instanceof PromotionLimitError.UsedCountMaxError) {
                    int count = ((PromotionLimitError.UsedCountMaxError) error).count;
                    MessageDialog.createWithButton(getString(R.string.common_btn_yes),
                        getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(count)), false)
                        .show(getChildFragmentManager(), "MessageDialog");
                } else if (error instanceof PromotionLimitError.CustomerEmptyError) {
                    MessageDialog.createWithButton(getString(R.string.common_btn_yes),
                        getString(R.string.promotion_limit_msg_customer_is_empty), false)
                        .show(getChildFragmentManager(), "MessageDialog");
                } else {
                    MessageDialog2 messageDialog = new MessageDialog2(getActivity(),
                        getString(R.string.common_msg_error));
                    messageDialog.show();
                }
            }
            return error == null;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return true;
        }
    }

    void setupDeliveryPersonAutoComplete() {
        SearchCommonPickListAdapter pickListAdapter = new SearchCommonPickListAdapter(getActivity(), 0, 0, commonPickLists);
        autoTextDeliveryPersonName.setAdapter(pickListAdapter);
        // Picking a suggestion puts its name in the field and moves the cursor to the end.
        autoTextDeliveryPersonName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    CommonPickList commonPickList = (CommonPickList)adapterView.getItemAtPosition(position);
                    autoTextDeliveryPersonName.setText(commonPickList.getPickListName());
                    autoTextDeliveryPersonName.setSelection(autoTextDeliveryPersonName.getText().toString().length());
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Groups flat detail rows into parent entries with their children, keeping input order.
     * Children must come after their parent, because only groups already built are searched. A
     * null list gives an empty result. A parent with no children still gets an entry. A child that
     * matches no earlier parent is dropped.
     */
    public List<MySAInvoiceDetail> groupInvoiceDetails(List<SAInvoiceDetail> invoiceDetailList) {
        List<MySAInvoiceDetail> myInvoiceDetailList = new ArrayList<>();
        if (invoiceDetailList == null) {
            return myInvoiceDetailList;
        }
        for (SAInvoiceDetail invoiceDetail : invoiceDetailList) {
            if (invoiceDetail.isParent()) {
                MySAInvoiceDetail myInvoiceDetail = new MySAInvoiceDetail();
                myInvoiceDetail.setParentInvoiceDetail(invoiceDetail);
                myInvoiceDetailList.add(myInvoiceDetail);
            } else {
                // The search runs backwards, so a child joins the most recent parent it belongs
                // to. The break means each child joins one group at most.
                for (int i = myInvoiceDetailList.size() - 1; i >= 0; i--) {
                    MySAInvoiceDetail myInvoiceDetail = myInvoiceDetailList.get(i);
                    if (invoiceDetail.isChild(myInvoiceDetail.getParentInvoiceDetail())) {
                        // A matching child is kept only if it has a promotion ID or an addition
                        // ID. Without a promotion ID, it is also kept when its promotion type is
                        // DISCOUNT_ITEM or INVITED. Any other matching child is dropped.
                        if (!TextUtils.isEmpty(invoiceDetail.getPromotionID()) ||
                            !TextUtils.isEmpty(invoiceDetail.getInventoryItemAdditionID()) ||
                            (TextUtils.isEmpty(invoiceDetail.getPromotionID()) &&
                                (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionType2.DISCOUNT_ITEM
                                    || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionType2.INVITED))) {
                            myInvoiceDetail.getListChildInvoiceDetail().add(invoiceDetail);
                            break;
                        }
                    }
                }
            }
        }
        return myInvoiceDetailList;
    }

    public void setDataChanged(boolean amountEdited) {
        this.amountEdited = amountEdited;
    }

    @OnClick(2131300190)
    public void OnClickIgnoreExpressCash() {
        // Forwards the tap to the checkbox, so its own click handling runs as if the box were
        // tapped.
        chkIgnoreExpressCash.performClick();
    }

    /**
     * Sorts the stored payments by kind. Vouchers are added to extraPayments, the online-order
     * payment goes to payment and the membership payment goes to payment2. Other kinds are
     * ignored. A row that is already ADD keeps that mode and every other row becomes EDIT. Branch
     * order decides which kind wins, and for payment and payment2 the last matching row is kept.
     */
    void loadInvoicePayments() {
        try {
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            if (payments != null && !payments.isEmpty()) {
                for (SAInvoicePayment invoicePayment : payments) {
                    if (invoicePayment.getEPaymentType() == PaymentType2.VOUCHER) {
                        if (invoicePayment.getEEditMode() != EditMode.ADD) {
                            invoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        extraPayments.add(invoicePayment);
                    } else if (invoicePayment.isPaymentOrderOnline()) {
                        if (invoicePayment.getEEditMode() != EditMode.ADD) {
                            invoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        this.payment = invoicePayment;
                    } else if (invoicePayment.getEPaymentType() == PaymentType2.MEMBERSHIP) {
                        if (invoicePayment.getEEditMode() != EditMode.ADD) {
                            invoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        this.payment2 = invoicePayment;
                    }
                }
                // The voucher total is set only when vouchers exist; otherwise the invoice keeps
                // its current value.
                if (!extraPayments.isEmpty()) {
                    double totalVoucherAmount = getTotalPaidAmount();
                    invoice.setTotalVoucherAmount(totalVoucherAmount);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void showPaymentPage(ErrorType2 paymentType) {
        try {
            // Any exception from the activity, including an unset activity, is only logged.
            activity.handleOrderAction(paymentType);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Unlike hidePaymentContent, this does not restore imgChoosePrint.
     */
    public void showPaymentContent() {
        try {
            if (lnContentPayment != null) {
                lnContentPayment.setVisibility(View.VISIBLE);
            }
            if (imgViewInvoiceDraft != null) {
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
