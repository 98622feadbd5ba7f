package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.business.AddPointBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.NetworkPinger;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.FiveFoodErrorType;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.object.AddPointData;
import vn.com.cyretro.qlnhcom.object.AddPointOutput;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Payment-taking dialog that checks a customer's 5Food membership points (use points, add points)
 * before it lets payment continue, and prints the finished invoice.
 */
public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {

    /**
     * Callback that lets the caller finish the payment once the membership point checks in
     * handlePayWithMembership allow it.
     */
    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    TextView tvTotal;
    ITakeMoneyDataProvider dataProvider;
    ProgressDialog progressDialog;
    private Context context;
    private double amountPaid = 0;
    private List<Card> cards;
    private PrintInvoiceDialog printInvoiceDialog;
    /**
     * Set to true at the start of every membership check. Set to false only when the cashier
     * chooses to continue after adding points failed or no network was found, so later steps can
     * tell that points were not added.
     */
    private boolean canProcessPayment;
    private Customer currentCustomer;

    private PrintInfo printInfo;
    private SAInvoice invoice;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;

    /**
     * Decides whether payment may go on, based on two inputs: points spent on this invoice and the
     * "print point" box. The listener fires only when the points step has passed, is not needed,
     * or the cashier accepts going on without it. On every failure path the listener is not
     * called, so payment stops there. Any exception is logged and swallowed, which also leaves
     * payment stopped.
     */
    final void handlePayWithMembership(View v, IPaymentWithMembershipListener onContinuePayListener) {
        try {
            // Read once before any request starts. Changing the checkbox while a request is
            // running does not change which path the callback takes.
            boolean isPrintPoint = cbPrintPoint.isChecked();
            boolean isUsePoint = false;
            SAInvoicePayment invoicePayment = dataProvider.getSAInvoicePaymentPoint();
            // Points count as used only when the invoice spends more than zero points and the
            // point payment row exists and is not marked for deletion. A removed point payment is
            // treated as not using points.
            if (invoice.getUsedPoint() > 0 && invoicePayment != null && invoicePayment.getEEditMode() != EditMode.DELETE) {
                isUsePoint = true;
            }
            Customer customer = dataProvider.getCustomer();
            // A missing membership ID and an ID of 0 both mean the customer is not a member.
            boolean isMembership = customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
            canProcessPayment = true;
            // Shown before any branch. Error paths dismiss it here. Success paths leave it open
            // for the continuation to handle.
            if (progressDialog != null) progressDialog.show();
            if (isUsePoint) {
                if (isMembership) {
                    // Spending points needs the server. With no network this path blocks payment
                    // outright. The add-point-only path instead offers to continue.
                    if (NetworkPinger.isNetworkAvailable(getContext())) {
                        Long membershipID = customer.getMemberShipID();
                        // When guest confirmation is required, the server must approve the point
                        // spend before any points are added or payment continues.
                        if (MISACommon.dbOptionValues.isRequiredGuestConfirmWhenUsePoint5Food()) {
                            CommonService.getInstance().verifyUsePoint(membershipID, invoice.getUsedPoint(), new IRequestListener<FiveFoodServiceOutput>() {
                                @Override
                                public void onResponse(FiveFoodServiceOutput object) {
                                    // Set when the response is null or carries an error type
                                    // without its own message. Either case ends in the generic
                                    // "something went wrong" dialog below.
                                    boolean isSoError = false;
                                    try {
                                        if (object == null) {
                                            isSoError = true;
                                            v.setEnabled(true);
                                        } else {
                                            if (object.isSuccess()) {
                                                // truong hop su dung member ship
                                                if (isPrintPoint) {//thực hiện tích điểm cho hóa đơn này
                                                    // Points are added only after the spend is approved.
                                                    // The invoice total and the net payable amount are
                                                    // sent with the membership ID.
                                                    AddPointBusiness.addPointForInvoice(invoice.getTotalAmount(), getNetPayableAmount(), membershipID, new IRequestListener<AddPointOutput>() {
                                                        @Override
                                                        public void onResponse(AddPointOutput object) {
                                                            try {
                                                                // Only a successful response continues the payment,
                                                                // after the added and available points from the
                                                                // server are stored on the invoice.
                                                                if (object != null && object.isSuccess()) {
                                                                    AddPointData addPoint = object.getData();
                                                                    invoice.setAddPoint(addPoint.getAddPoint());
                                                                    invoice.setAvailablePoint(addPoint.getAvailablePoint());
                                                                    if (onContinuePayListener != null)
                                                                        onContinuePayListener.onContinuePayment();
                                                                }
                                                            } catch (Exception ex) {
                                                                MISACommon.logException(ex);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(RequestError error, String message) {
                                                            try {
                                                                v.setEnabled(true);
                                                                // When points are being spent and adding points
                                                                // fails, the cashier gets only an OK message with no
                                                                // way to continue. The payment stays stopped until
                                                                // they retry or remove the point payment.
                                                                MessageDialog messageDialog = MessageDialog.createWithButton(TakeMoneyDialogPhilippines.this.getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                                                messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                                                    @Override
                                                                    public void onClose() {
                                                                    }

                                                                    @Override
                                                                    public void onOK() {

                                                                    }
                                                                });

                                                                messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                                            } catch (Exception ex) {
                                                                MISACommon.logException(ex);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    if (onContinuePayListener != null)
                                                        onContinuePayListener.onContinuePayment();
                                                }
                                            } else {
                                                // A rejected spend re-enables the clicked view so
                                                // the cashier can change the points and try again.
                                                v.setEnabled(true);
                                                // Each recognised rejection shows its own message.
                                                // Any other type falls through to the generic
                                                // dialog.
                                                FiveFoodErrorType error = FiveFoodErrorType.getFiveFoodErrorService(object.getErrorType());
                                                if (error != null) {
                                                    if (error == FiveFoodErrorType.CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD) {
                                                        // show dialog customer dont allow use point on 5food
                                                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_customer_not_allow_apply_point_on_5food));
                                                        dialog.show();
                                                    } else if (error == FiveFoodErrorType.USE_POINT_OVER_AVAIABLE_POINT) {
                                                        // show dialog use point be greater than available point
                                                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_use_point_be_greater_than_available_point));
                                                        dialog.show();
                                                    } else if (error == FiveFoodErrorType.MEMBER_CARD_DONT_ALLOW_APPLY_POINT) {
                                                        // show dialog membership card not allowed to add point
                                                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.use_point_msg_card_membership_not_allow_add_point));
                                                        dialog.show();
                                                    } else {
                                                        // The error type is known to the service but has no
                                                        // dedicated message here, so the generic failure
                                                        // dialog is used instead.
                                                        isSoError = true;
                                                    }
                                                    // The specific message has already been shown, so
                                                    // only the progress dialog needs closing.
                                                    if (!isSoError) {
                                                        if (progressDialog != null)
                                                            progressDialog.dismiss();// dong progress
                                                    }
                                                }
                                            }
                                        }
                                        // Runs after every verify response, success included, so
                                        // both finish buttons can be pressed again. The null check
                                        // covers views that are not bound.
                                        if (btnFinish != null && btnPrintAndFinish != null) {
                                            btnFinish.setEnabled(true);
                                            btnFinish.setClickable(true);
                                            btnPrintAndFinish.setEnabled(true);
                                            btnPrintAndFinish.setClickable(true);
                                        }

                                        // The generic dialog is shown after the buttons are
                                        // re-enabled, so it appears in both the null-response case
                                        // and the unhandled-error case.
                                        if (isSoError) {
                                            if (progressDialog != null)
                                                progressDialog.dismiss();// dong progress
                                            MessageDialog messageDialog = MessageDialog.createWithButton(TakeMoneyDialogPhilippines.this.getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                            messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onClose() {
                                                }

                                                @Override
                                                public void onOK() {

                                                }
                                            });

                                            messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                                // A failed verify request also stops payment with the generic
                                // message. Unlike the response path, it does not re-enable the
                                // clicked view or the buttons.
                                @Override
                                public void onError(RequestError error, String message) {
                                    try {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();// dong progress
                                        MessageDialog messageDialog = MessageDialog.createWithButton(TakeMoneyDialogPhilippines.this.getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                        messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onOK() {

                                            }
                                        });

                                        messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });

                        } else {
                            // Without the guest confirmation step, points are added straight away
                            // if requested. Otherwise payment continues at once.
                            if (isPrintPoint) {//thực hiện tích điểm cho hóa đơn này
                                AddPointBusiness.addPointForInvoice(invoice.getTotalAmount(), getNetPayableAmount(), membershipID, new IRequestListener<AddPointOutput>() {
                                    @Override
                                    public void onResponse(AddPointOutput object) {
                                        try {
                                            if (object != null && object.isSuccess()) {
                                                AddPointData addPoint = object.getData();
                                                invoice.setAddPoint(addPoint.getAddPoint());
                                                invoice.setAvailablePoint(addPoint.getAvailablePoint());
                                                if (onContinuePayListener != null)
                                                    onContinuePayListener.onContinuePayment();
                                            }
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error, String message) {
                                        try {
                                            v.setEnabled(true);
                                            MessageDialog messageDialog = MessageDialog.createWithButton(TakeMoneyDialogPhilippines.this.getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                            messageDialog.setOKListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onClose() {
                                                }

                                                @Override
                                                public void onOK() {

                                                }
                                            });

                                            messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                            } else {
                                if (onContinuePayListener != null) onContinuePayListener.onContinuePayment();
                            }
                        }

                    } else {
                        // Points are in use but there is no network. Payment is blocked and the
                        // view is re-enabled so the cashier can retry or remove the point payment.
                        if (progressDialog != null)
                            progressDialog.dismiss();// dong progress
                        v.setEnabled(true);
                        MessageDialog messageDialog = MessageDialog.createWithButton(TakeMoneyDialogPhilippines.this.getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                        messageDialog.setOKListener(new MessageDialog.IOKListener() {
                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onOK() {

                            }
                        });

                        messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                    }
                } else {
                    // Points are recorded on the invoice but the customer has no membership, so
                    // there is nothing to verify and payment continues.
                    if (onContinuePayListener != null)
                        onContinuePayListener.onContinuePayment();
                }
            } else {
                // No points are spent. Talking to the server is only needed when the cashier asked
                // to add points.
                if (isPrintPoint) { // khong su dung diem
                    // cho phep in diem khi ko su dung tich diem
                    if (isMembership) {
                        // Here a failure to add points does not block payment. The cashier is
                        // asked whether to go on without them.
                        if (NetworkPinger.isNetworkAvailable(getContext())) {

                            // add point (goi len server)
                            AddPointBusiness.addPointForInvoice(invoice.getTotalAmount(), getNetPayableAmount(), customer.getMemberShipID(), new IRequestListener<AddPointOutput>() {
                                @Override
                                public void onResponse(AddPointOutput object) {
                                    try {
                                        if (object != null && object.isSuccess()) {
                                            AddPointData addPoint = object.getData();
                                            invoice.setAddPoint(addPoint.getAddPoint());
                                            invoice.setAvailablePoint(addPoint.getAvailablePoint());
                                            if (onContinuePayListener != null)
                                                onContinuePayListener.onContinuePayment();
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                                // Re-enables the buttons before asking, so that choosing "No"
                                // leaves the dialog ready for another try.
                                @Override
                                public void onError(RequestError error, String message) {
                                    try {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();// dong progress
                                        if (btnFinish != null && btnPrintAndFinish != null) {
                                            btnFinish.setEnabled(true);
                                            btnFinish.setClickable(true);
                                            btnPrintAndFinish.setEnabled(true);
                                            btnPrintAndFinish.setClickable(true);
                                        }
                                        ConfirmDialog confirmDialog =
                                                new ConfirmDialog(getActivity(),
                                                        getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                                        getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                                                    @Override
                                                    public void clickButtonPositive(int id) {
                                                        try {
                                                            // Marks that payment goes on without points being
                                                            // added.
                                                            canProcessPayment = false;
                                                            if (onContinuePayListener != null)
                                                                onContinuePayListener.onContinuePayment();
                                                        } catch (Exception e) {
                                                            MISACommon.logException(e);
                                                        }
                                                    }

                                                    @Override
                                                    public void clickButtonNegative(int id) {

                                                    }
                                                });
                                        confirmDialog.setTitle(getString(R.string.url_app));
                                        confirmDialog.show(getActivity().getSupportFragmentManager());
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                        } else {
                            // Same choice as a failed request: continue without adding points, or
                            // stop and retry.
                            if (progressDialog != null)
                                progressDialog.dismiss();// dong progress
                            if (btnFinish != null && btnPrintAndFinish != null) {
                                btnFinish.setEnabled(true);
                                btnFinish.setClickable(true);
                                btnPrintAndFinish.setEnabled(true);
                                btnPrintAndFinish.setClickable(true);
                            }
                            ConfirmDialog confirmDialog =
                                    new ConfirmDialog(getActivity(),
                                            getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int id) {
                                            try {
                                                canProcessPayment = false;
                                                if (onContinuePayListener != null)
                                                    onContinuePayListener.onContinuePayment();
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int id) {

                                        }
                                    });
                            confirmDialog.setTitle(getString(R.string.url_app));
                            confirmDialog.show(getActivity().getSupportFragmentManager());
                        }
                    } else {
                        // Non-members cannot earn points, so the "print point" box has no effect
                        // and payment continues.
                        if (onContinuePayListener != null)
                            onContinuePayListener.onContinuePayment();
                    }
                } else {
                    if (onContinuePayListener != null) onContinuePayListener.onContinuePayment();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns the invoice's payments without voucher and membership rows. Returns null when the
     * invoice has no payments or the read throws. Returns an empty list when every payment is a
     * voucher or membership row, so callers must handle both null and empty.
     */
    private List<SAInvoicePayment> getPaymentsWithoutVoucher(String invoiceID) {
        try {
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoiceID);
            if (payments == null || payments.isEmpty()) return null;
            List<SAInvoicePayment> paymentWithoutCouponAndMembership = new ArrayList<>();
            for (SAInvoicePayment payment : payments) {
                // Both voucher and membership payments are excluded, not just vouchers.
                if (payment.getEPaymentType() != PaymentType2.VOUCHER && payment.getEPaymentType() != PaymentType2.MEMBERSHIP) {
                    paymentWithoutCouponAndMembership.add(payment);
                }
            }
            return paymentWithoutCouponAndMembership;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Builds the print job from rows read fresh from the database by the invoice RefID, not from
     * the in-memory lists. Saved changes must therefore be written before calling this.
     */
    private void printInvoice(SAInvoice invoice) {
        try {
            // khoi tao đối tượng cấu hình printInfo
            PrintInfoWrapper infoWrapper;
            infoWrapper = new PrintInfoWrapper();
            //lấy danh sách sản phẩm của hoạ đơn
            List<SAInvoiceDetail> details = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            // lấy danh sach hình thức thanh toán của hoá đơn
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());

            // Uses the printInfo field as it is when this runs. A null value is passed on
            // unchanged.
            infoWrapper.setPrintInfo(printInfo);
            // The second checkbox adds the entertainment ticket to the bill print job.
            if (isSecondCheckBoxChecked()) {
                infoWrapper.setSendPrintType(ESendType.SEND_BILL_AND_ENTERTAIN);
            } else {
                infoWrapper.setSendPrintType(ESendType.SEND_BILL);
            }
            infoWrapper.setInvoice(invoice);
            infoWrapper.setListDetail(details);
            infoWrapper.setListPayment(payments);
            infoWrapper.setInvoiceCoupon(dataProvider.getSAInvoiceCoupon());
            // A final bill: not a check bill and not a draft.
            infoWrapper.setIsCheckBill(false);
            infoWrapper.setIsPrintDraft(false);
            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // The print dialog stays open after its close event. PrintInvoiceListener, built with
            // this dialog and the invoice, handles what happens after printing.
            printInvoiceDialog.setDismissOnClose(false);
            printInvoiceDialog.setupPrint(infoWrapper, new PrintInvoiceListener(this, invoice));
            // Shown in the child fragment manager, so its lifetime is tied to this dialog.
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
