package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import androidx.fragment.app.e_2;

import butterknife.BindView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.business.AddPointBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.NetworkPinger;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FiveFoodErrorType;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.AddPointData;
import vn.com.cyretro.qlnhcom.object.AddPointOutput;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * @Description: Dialog payment: xử lý khi khách hàng cần thanh toán
 */
public class TakeMoneyDialog extends e_2 implements View.OnClickListener {

    private ImageView imageView;
    String textValue;
    ITakeMoneyDataProvider dataProvider;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    private List<Card> cards;
    @BindView(R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    private Context context;

    ProgressDialog progressDialog;
    private double paidAmount = 0;
    private double cardAmount = 0;

    private Order order;
    private SAInvoice invoice;
    private SAInvoice originalInvoice;

    private List<SAInvoicePayment> payments;
    private boolean isCashOnly;
    private Customer customer;

    /**
     * Does nothing unless the order carries a non-empty booking-delivery ID. The caller's listener
     * is reached only through updateDeliveryStatus, never directly from this method.
     */
    private void updateBookingDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus status, ICommonListener<Object> listener) {
        if (order.getBookingDeliveryID() == null || order.getBookingDeliveryID().isEmpty()) {
            return;
        }
        BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
        param.setBookingStatus(status.getType());
        param.setOrderID(order.getOrderID());
        param.setBookingDeliveryID(order.getBookingDeliveryID());
        // The device type is always sent as the IOS platform value, whatever device runs this
        // code.
        param.setDeviceType(DevicePlatform.IOS.getValue());
        param.setRefID(invoice.getRefID());
        param.setRefNo(invoice.getRefNo());
        // The ref date is sent as a string with its time zone, formatted by
        // MISACommon.formatDateTimeWithZone.
        param.setRefDate(MISACommon.formatDateTimeWithZone(invoice.getRefDate()));

        // Success and failure of the booking-status call both go on to updateDeliveryStatus. A
        // failed booking update therefore never stops the delivery-status update or the listener.
        CommonService.getInstance().updateBookingStatus(param, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult data) {
                updateDeliveryStatus(order, invoice, status, listener);
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
                updateDeliveryStatus(order, invoice, status, listener);
            }
        });
    }

    /**
     * Number of decimal digits for amounts, read from the shared database options on every call.
     */
    private int getAmountDecimalDigits() {
        return MISACommon.dbOptionValues.getAmountDecimalDigits();
    }

    /**
     * Xử lý dùng điểm và tích điểm thành viên trước khi tiếp tục thanh toán
     */
    private void processMembershipPoints(View completePrinter, IPaymentWithMembershipListener iPaymentWithMembershipListener) {
        try {
            // The checkbox is read once, before any request starts. Later clicks do not change the
            // result of a request already running.
            boolean isUsePoint = cbPrintPoint.isChecked();
            SAInvoicePayment saInvoicePaymentPoint = dataProvider.getSAInvoicePaymentPoint();
            // Points count as used only when the invoice has a positive used-point value and the
            // point payment line exists and is not marked DELETE.
            boolean isMemberCard = this.invoice.getUsedPoint() > 0 && saInvoicePaymentPoint != null && saInvoicePaymentPoint.getEEditMode() != EditMode.DELETE;
            Customer customer = dataProvider.getCustomer();
            // A customer is a member only with a non-null, non-zero membership ID.
            boolean isMemberShip = customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
            // This is reset to true on every run. Only the "continue anyway" confirm dialogs set
            // it back to false.
            isCashOnly = true;
            if (progressDialog != null)
                progressDialog.show();
            // Uses points but has no membership: payment goes on with no server call.
            if (isMemberCard) {
                if (isMemberShip) {
                    // Points cannot be verified offline, so payment is blocked and the user gets
                    // the disconnect message.
                    if (NetworkPinger.isNetworkAvailable(getContext())) {
                        Long memberShipID = customer.getMemberShipID();
                        // When the option requires guest confirmation, the used points are first
                        // verified with the server. Points are added only after that succeeds.
                        if (MISACommon.dbOptionValues.isRequiredGuestConfirmWhenUsePoint5Food()) {
                            CommonService.getInstance().verifyUsePoint(memberShipID, this.invoice.getUsedPoint(), new IRequestListener<FiveFoodServiceOutput>() {
                                @Override
                                public void onResponse(FiveFoodServiceOutput result) {
                                    try {
                                        boolean isSetEnable = false;
                                        if (result != null) {
                                            if (result.isSuccess()) {
                                                if (isUsePoint) {
                                                    // Points are added on the invoice total and the
                                                    // remaining amount. The invoice takes the added and
                                                    // available points before payment goes on.
                                                    AddPointBusiness.addPoint(invoice.getTotalAmount(),
                                                            getRemainingAmount(), memberShipID,
                                                            new IRequestListener<AddPointOutput>() {
                                                                @Override
                                                                public void onResponse(AddPointOutput result) {
                                                                    try {
                                                                        // A failed or null add-point result does nothing at
                                                                        // all. No message is shown and onContinuePayment is
                                                                        // not called.
                                                                        if (result != null && result.isSuccess()) {
                                                                            AddPointData data = result.getData();
                                                                            invoice.setAddPoint(data.getAddPoint());
                                                                            invoice.setAvailablePoint(data.getAvailablePoint());
                                                                            if (iPaymentWithMembershipListener != null) {
                                                                                iPaymentWithMembershipListener.onContinuePayment();
                                                                            }
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        MISACommon.logException(ex);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(RequestError error, String errorMsg) {
                                                                    try {
                                                                        // Re-enables the button that started the payment, so
                                                                        // the user can try again or remove the points.
                                                                        completePrinter.setEnabled(true);
                                                                        MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes),
                                                                                getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                                                        dialog.setOKListener(new MessageDialog.IOKListener() {
                                                                            @Override
                                                                            public void onClose() {

                                                                            }

                                                                            @Override
                                                                            public void onOK() {
                                                                            }
                                                                        });
                                                                        dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                                                    } catch (Exception e) {
                                                                        MISACommon.logException(e);
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    if (iPaymentWithMembershipListener != null) {
                                                        iPaymentWithMembershipListener.onContinuePayment();
                                                    }
                                                }
                                            } else {
                                                completePrinter.setEnabled(true);
                                                // Known refusal types each show their own message
                                                // and dismiss the progress dialog. Any other type
                                                // falls through to the generic message below,
                                                // through isSetEnable.
                                                FiveFoodErrorType typeError = FiveFoodErrorType.getFiveFoodErrorService(result.getErrorType());
                                                if (typeError != null) {
                                                    if (typeError == FiveFoodErrorType.CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD) {
                                                        new MessageDialog2(getActivity(), getString(R.string.use_point_msg_customer_not_allow_apply_point_on_5food)).show();
                                                    } else if (typeError == FiveFoodErrorType.USE_POINT_OVER_AVAIABLE_POINT) {
                                                        new MessageDialog2(getActivity(), getString(R.string.use_point_msg_use_point_be_greater_than_available_point)).show();
                                                    } else if (typeError == FiveFoodErrorType.MEMBER_CARD_DONT_ALLOW_APPLY_POINT) {
                                                        new MessageDialog2(getActivity(), getString(R.string.use_point_msg_card_membership_not_allow_add_point)).show();
                                                    } else {
                                                        isSetEnable = true;
                                                    }
                                                    // When typeError is null, the progress dialog is not
                                                    // dismissed here, and isSetEnable stays false, so no
                                                    // message is shown either.
                                                    if (!isSetEnable && progressDialog != null) {
                                                        progressDialog.dismiss();
                                                    }
                                                }
                                            }
                                        } else {
                                            completePrinter.setEnabled(true);
                                            isSetEnable = true;
                                        }
                                        // The finish buttons are re-enabled after every verify
                                        // response, whether it succeeded or failed. This happens
                                        // even while the add-point request is still running.
                                        if (btnFinish != null && btnPrintAndFinish != null) {
                                            btnFinish.setEnabled(true);
                                            btnFinish.setClickable(true);
                                            btnPrintAndFinish.setEnabled(true);
                                            btnPrintAndFinish.setClickable(true);
                                        }
                                        if (isSetEnable) {
                                            if (progressDialog != null)
                                                progressDialog.dismiss();
                                            MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                            dialog.setOKListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onClose() {

                                                }

                                                @Override
                                                public void onOK() {
                                                }
                                            });
                                            dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String errorMsg) {
                                    try {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                        MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                        dialog.setOKListener(new MessageDialog.IOKListener() {
                                            @Override
                                            public void onClose() {

                                            }

                                            @Override
                                            public void onOK() {
                                            }
                                        });
                                        dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            });
                        } else {
                            // Verification is not required, so points are added directly when the
                            // checkbox is checked.
                            if (isUsePoint) {
                                AddPointBusiness.addPoint(invoice.getTotalAmount(),
                                        getRemainingAmount(), memberShipID,
                                        new IRequestListener<AddPointOutput>() {
                                            @Override
                                            public void onResponse(AddPointOutput result) {
                                                try {
                                                    if (result != null && result.isSuccess()) {
                                                        AddPointData data = result.getData();
                                                        invoice.setAddPoint(data.getAddPoint());
                                                        invoice.setAvailablePoint(data.getAvailablePoint());
                                                        if (iPaymentWithMembershipListener != null) {
                                                            iPaymentWithMembershipListener.onContinuePayment();
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
                                                }
                                            }

                                            @Override
                                            public void onError(RequestError error, String errorMsg) {
                                                try {
                                                    completePrinter.setEnabled(true);
                                                    MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes),
                                                            getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                                    dialog.setOKListener(new MessageDialog.IOKListener() {
                                                        @Override
                                                        public void onClose() {

                                                        }

                                                        @Override
                                                        public void onOK() {
                                                        }
                                                    });
                                                    dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                                } catch (Exception e) {
                                                    MISACommon.logException(e);
                                                }
                                            }
                                        });
                            } else {
                                if (iPaymentWithMembershipListener != null) {
                                    iPaymentWithMembershipListener.onContinuePayment();
                                }
                            }
                        }
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        completePrinter.setEnabled(true);
                        MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                        dialog.setOKListener(new MessageDialog.IOKListener() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onOK() {
                            }
                        });
                        dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                    }
                } else {
                    if (iPaymentWithMembershipListener != null) {
                        iPaymentWithMembershipListener.onContinuePayment();
                    }
                }
            } else {
                // No points are used here, so only adding points matters. If the checkbox is
                // unchecked or the customer is not a member, payment goes on at once.
                if (isUsePoint && isMemberShip) {
                    if (NetworkPinger.isNetworkAvailable(getContext())) {
                        Long memberShipID = customer.getMemberShipID();
                        AddPointBusiness.addPoint(invoice.getTotalAmount(),
                                getRemainingAmount(), memberShipID,
                                new IRequestListener<AddPointOutput>() {
                                    @Override
                                    public void onResponse(AddPointOutput result) {
                                        try {
                                            if (result != null && result.isSuccess()) {
                                                AddPointData data = result.getData();
                                                invoice.setAddPoint(data.getAddPoint());
                                                invoice.setAvailablePoint(data.getAvailablePoint());
                                                if (iPaymentWithMembershipListener != null) {
                                                    iPaymentWithMembershipListener.onContinuePayment();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error, String errorMsg) {
                                        try {
                                            if (progressDialog != null)
                                                progressDialog.dismiss();
                                            if (btnFinish != null && btnPrintAndFinish != null) {
                                                btnFinish.setEnabled(true);
                                                btnFinish.setClickable(true);
                                                btnPrintAndFinish.setEnabled(true);
                                                btnPrintAndFinish.setClickable(true);
                                            }
                                            // Only adding points failed, so the user may continue.
                                            // Choosing yes sets isCashOnly to false before payment
                                            // goes on. Choosing no leaves the dialog closed with
                                            // the buttons re-enabled.
                                            ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                                    getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                                    new OnClickDialogListener() {
                                                        @Override
                                                        public void clickButtonPositive(int tag) {
                                                            try {
                                                                // Marks that payment went on after points could not
                                                                // be added.
                                                                isCashOnly = false;
                                                                if (iPaymentWithMembershipListener != null) {
                                                                    iPaymentWithMembershipListener.onContinuePayment();
                                                                }

                                                            } catch (Exception e) {
                                                                MISACommon.logException(e);
                                                            }
                                                        }

                                                        @Override
                                                        public void clickButtonNegative(int tag) {

                                                        }
                                                    });
                                            dialog.setTitle(getString(R.string.url_app));
                                            dialog.show(getActivity().getSupportFragmentManager());
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        if (btnFinish != null && btnPrintAndFinish != null) {
                            btnFinish.setEnabled(true);
                            btnFinish.setClickable(true);
                            btnPrintAndFinish.setEnabled(true);
                            btnPrintAndFinish.setClickable(true);
                        }
                        // Offline only blocks adding points. The user is offered the same
                        // continue/cancel choice as when the request fails.
                        ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int tag) {
                                        try {
                                            isCashOnly = false;
                                            if (iPaymentWithMembershipListener != null) {
                                                iPaymentWithMembershipListener.onContinuePayment();
                                            }

                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void clickButtonNegative(int tag) {

                                    }
                                });
                        dialog.setTitle(getString(R.string.url_app));
                        dialog.show(getActivity().getSupportFragmentManager());
                    }
                } else {
                    if (iPaymentWithMembershipListener != null) {
                        iPaymentWithMembershipListener.onContinuePayment();
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reports the online order as delivered. No listener is passed, so the result and any error
     * are ignored. Does nothing when order is null.
     */
    final void markOnlineOrderDone() {
        if (order == null)
            return;
        UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
        updateStatusOrderOnlineParam.setOrderOnlineID(order.getOrderOnlineID());
        updateStatusOrderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.DoneDelivery);
        CommonService.getInstance().updateStatusOrderOnline(updateStatusOrderOnlineParam, null);

    }

    /**
     * Hàm set giá trị của tích điểm
     */
    private void addPointsAfterPayment(IPaymentWithMembershipListener iPayemntWithMembershipListener) {
        try {
            if (progressDialog != null)
                progressDialog.show();
            boolean isMemberShip = false;
            Customer customer = dataProvider.getCustomer();
            if (customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0) {
                isMemberShip = true;
            }
            // Points are added only when the checkbox is visible and checked and the customer is a
            // member. In every other case the method drops through to the continue block at the
            // end.
            if (cbPrintPoint.getVisibility() == View.VISIBLE && cbPrintPoint.isChecked() && isMemberShip) {
                if (NetworkPinger.isNetworkAvailable(getContext())) {
                    Long memberShipID = customer.getMemberShipID();
                    // Sends the total with VAT and the total without it. For example, a total of
                    // 110 with a VAT amount of 10 sends 110 and 100, along with the remaining
                    // amount.
                    CommonService.getInstance().addPointWhenPayment(memberShipID, invoice.getTotalAmount(), invoice.getTotalAmount() - invoice.getVATAmount(),
                            getRemainingAmount(),
                            new IRequestListener<MISAServiceOutput>() {
                                @Override
                                public void onResponse(MISAServiceOutput result) {
                                    try {
                                        if (result != null && result.isSuccess()) {
                                            // The data comes back as JSON and is parsed into
                                            // AddPointData. A parse failure is caught below, and
                                            // payment still goes on.
                                            AddPointData data = GsonHelper.getGson().fromJson(result.getData(), AddPointData.class);
                                            invoice.setAddPoint(data.getAddPoint());
                                            invoice.setAvailablePoint(data.getAvailablePoint());
                                        }
                                        if (iPayemntWithMembershipListener != null) {
                                            iPayemntWithMembershipListener.onContinuePayment();
                                        }
                                    } catch (Exception ex) {
                                        // An exception while applying the result must not block
                                        // payment, so payment goes on here before the exception is
                                        // logged.
                                        if (iPayemntWithMembershipListener != null) {
                                            iPayemntWithMembershipListener.onContinuePayment();
                                        }
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String errorMsg) {
                                    if (iPayemntWithMembershipListener != null) {
                                        iPayemntWithMembershipListener.onContinuePayment();
                                    }
                                }
                            });
                } else {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // When offline, payment does not go on. The user only sees the message, and
                    // the method returns below.
                    MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                    dialog.setOKListener(new MessageDialog.IOKListener() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onOK() {
                        }
                    });
                    dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                }
                // Returns so the continue block below does not run. On this path,
                // onContinuePayment is reached only through the request callbacks.
                return;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Reached when points are not added, or after an exception in the block above. Payment
        // then goes on once.
        try {
            if (iPayemntWithMembershipListener != null) {
                iPayemntWithMembershipListener.onContinuePayment();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Called when the membership-point steps allow payment to go on.
     */
    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    /**
     * Sends only when the dialog's order has both a customer ID and a phone number. The number
     * actually sent is taken from the invoice argument, not from the order that was checked.
     */
    final void sendCustomerTelNotice(SAInvoice invoice){
        try{
            Order order = dataProvider.getOrder();
            if(order == null)
                return;
            if(!MISACommon.isNullOrEmpty(order.getCustomerID())
            && !MISACommon.isNullOrEmpty(order.getCustomerTel())){
                sendSmsIntroduce(invoice.getCustomerTel());
            }
        }catch (Exception ex){
            MISACommon.logException(ex);
        }
    }
}
