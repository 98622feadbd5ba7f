package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import saver.InvoiceSaver;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.NetworkPinger;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.object.AddPointData;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    private Context context;

    ITakeMoneyDataProvider dataProvider;

    private PrintInvoiceDialog printInvoiceDialog;
    private List<SAInvoicePayment> invoicePayments;
    private double discountAmount = 0;
    private SAInvoice invoice;
    ProgressDialog progressDialog;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private PrintInfo printInfo;
    private List<Card> cards;
    private List<BankAccount> bankAccounts;
    @BindView(R.id.tvTitleOtherPaymentMainCurrency)
    TextView tvTitleOtherPaymentMainCurrency;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    @BindView(R.id.tvTitleAmountPaymentDetail)
    TextView tvTitleAmountPaymentDetail;

    private CheckBox cbDebitPayment;
    String bankAccountId;
    private boolean bankAccountReadOnly = false;
    boolean isCashPayment = false;
    private boolean entertainEnabled;

    /**
     * Persists through InvoiceSaver only when a data provider is set; with no provider nothing is
     * saved and no error is raised.
     */
    private void saveInvoice() {
        if (dataProvider != null) {
            new InvoiceSaver().save(dataProvider.getSAOriginalInvoice(), dataProvider.getSAInvoiceForSave());
        }
    }

    /**
     * Points are added only when the print-point box is visible and checked and the customer has a
     * non-zero membership ID. In every other case, including an exception while checking, the
     * listener is called at once so payment goes on without points.
     */
    private void addPointAndContinuePayment(IPaymentWithMembershipListener iPaymentWithMembershipListener) {
        try {
            if (progressDialog != null)
                progressDialog.show();
            Customer customer = dataProvider.getCustomer();
            boolean isCustomerHasMembership = customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
            // Both the checkbox state and a real membership are required; a customer with a null
            // or zero membership ID skips the point service.
            if (cbPrintPoint.getVisibility() == View.VISIBLE && cbPrintPoint.isChecked() && isCustomerHasMembership) {
                // Offline with points requested, payment is stopped: the progress dialog is
                // closed, a message is shown and onContinuePayment is never called, so the user
                // must reconnect or untick points.
                if (NetworkPinger.isNetworkAvailable(getContext())) {
                    Long memberShipID = customer.getMemberShipID();
                    // The service receives the total, the total minus VAT and the amount excluding
                    // vouchers. For example a total of 110 with VAT 10 sends 110 and 100.
                    CommonService.getInstance().addPointWhenPayment(memberShipID,
                            invoice.getTotalAmount(), invoice.getTotalAmount() - invoice.getVATAmount(),
                            getAmountExcludingVouchers(), new IRequestListener<MISAServiceOutput>() {
                                @Override
                                public void onResponse(MISAServiceOutput serviceOutput) {
                                    try {
                                        // A failed or null response leaves the invoice points
                                        // unchanged but still continues payment, so a
                                        // point-service failure never blocks checkout.
                                        if (serviceOutput != null && serviceOutput.isSuccess()) {
                                            AddPointData addPointData = GsonHelper.getGson().fromJson(serviceOutput.getData(), AddPointData.class);
                                            invoice.setAddPoint(addPointData.getAddPoint());
                                            invoice.setAvailablePoint(addPointData.getAvailablePoint());
                                        }
                                        if (iPaymentWithMembershipListener != null)
                                            iPaymentWithMembershipListener.onContinuePayment();
                                    } catch (Exception ex) {
                                        if (iPaymentWithMembershipListener != null)
                                            iPaymentWithMembershipListener.onContinuePayment();
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String erroMessage) {
                                    if (iPaymentWithMembershipListener != null)
                                        iPaymentWithMembershipListener.onContinuePayment();
                                }
                            });
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    MessageDialog messageDialog = MessageDialog.newInstance(getResources()
                                    .getString(R.string.common_btn_yes),
                            getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                    messageDialog.setOkListener(new MessageDialog.IOKListener() {
                        @Override
                        public void onOK() {

                        }

                        @Override
                        public void onClose() {

                        }
                    });
                    messageDialog.show(getActivity().getSupportFragmentManager(),
                            "MessageDialog");
                }
                // Return here so the fallback below does not call onContinuePayment a second time;
                // the service callbacks or the offline message own the next step.
                return;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Separate try so that an exception in the checks above still lets payment continue.
        try {
            if (iPaymentWithMembershipListener != null)
                iPaymentWithMembershipListener.onContinuePayment();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only writes when entertainment printing is enabled; the checkbox state is stored on the
     * invoice and saved with the extension row looked up by its RefID.
     */
    private void saveEntertainmentFlag(SAInvoice saInvoice) {
        try {
            if (entertainEnabled) {
                SAInvoiceExtension saInvoiceExtension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(saInvoice.getRefID());
                saInvoice.setPrintEntertainment(cbDebitPayment.isChecked());
                SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(saInvoice, saInvoiceExtension);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * cập nhật lại các label theo đồng tiền chính
     */
    private void updateCurrencyLabels() {
        try {
            tvTitleOtherPaymentMainCurrency.setText(getString(R.string.take_money_other_cash, MISACommon.dbOptionValues.getMainCurrency()));
            tvTitleAmountPaymentDetail.setText(getString(R.string.take_money_value, MISACommon.dbOptionValues.getMainCurrency()));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * tạo progress dialog
     */
    private void createProgressDialog() {
        // Created once and reused; it cannot be cancelled or dismissed by touch, so the code that
        // shows it must also dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    // chuẩn bị dữ liệu in và mở dialog in hóa đơn
    final void printInvoice(SAInvoice invoice) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            // Time-based items are recalculated before printing so the printed lines reflect the
            // current duration.
            List<SAInvoiceDetail> saInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            if (saInvoiceDetails != null && saInvoiceDetails.size() > 0) {
                for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                    if (saInvoiceDetail.isItemByTime())
                        NegativeInvoiceHelper.calculateItemByTimeDetail(saInvoiceDetail, false);
                }
            }

            List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            // A voucher card is attached only when one is found among the stored payments.
            VoucherCard voucherCard = NegativeInvoiceHelper.findVoucherCardFromPayments(saInvoicePayments);
            if (voucherCard != null) {
                printInfoWrapper.setVoucherCard(voucherCard);
            }
            printInfoWrapper.setPrintInfo(printInfo);
            // Sends the entertainment slip together with the bill when required, otherwise the
            // bill alone.
            if (shouldPrintEntertainment()) {
                printInfoWrapper.setSendPrintType(ESendType.SEND_BILL_AND_ENTERTAIN);
            } else
                printInfoWrapper.setSendPrintType(ESendType.SEND_BILL);

            // A waiting note prints only when the permission, the cached printer setting and a
            // non-empty waiting number are all present.
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsForOther()
                    && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    && !MISACommon.isNullOrEmpty(invoice.getWaitingNumber()));
            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setListDetail(saInvoiceDetails);
            printInfoWrapper.setListPayment(saInvoicePayments);
            printInfoWrapper.setInvoiceCoupon(dataProvider.getSAInvoiceCoupon());
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);

            // A new print dialog is made on each call and shown without preview; the listener
            // receives this dialog and the invoice.
            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setShowPreview(false);
            printInvoiceDialog.setData(printInfoWrapper, new PrintInvoiceListener(this, invoice));
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * hiện thông tin tài khoản ngân hàng
     *
     */
    private void updateBankAccountVisibility() {
        try {
            // The bank account row is hidden when there are no bank accounts, no payments, or all
            // payments are cash.
            if (bankAccounts == null || bankAccounts.size() == 0 ||
                    paymentsDetailAdapter == null || paymentsDetailAdapter.allPaymentsMatchKey("CASH") || paymentsDetailAdapter.getData().size() == 0) {
                llBankAccount.setVisibility(View.GONE);
                // A read-only bank account keeps its ID even while hidden; otherwise the selection
                // is cleared to an empty string.
                if (!bankAccountReadOnly) {
                    bankAccountId = "";
                }
            } else {
                llBankAccount.setVisibility(View.VISIBLE);
                // Select the account before applying the read-only state so the locked spinner
                // shows the chosen account.
                selectBankAccount();
                if (bankAccountReadOnly) {
                    spnBankAccount.setEnabled(false);
                    spnBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                } else {
                    spnBankAccount.setEnabled(true);
                    spnBankAccount.setBackgroundResource(R.drawable.bg_border_gray);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
