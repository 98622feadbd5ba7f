package vn.com.cyretro.qlnhcom.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import butterknife.BindView;
import butterknife.Unbinder;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import printing.PrintOrderDialog;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.BillActionType2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ErrorType2;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.CreateOrderAhaMoveData;
import vn.com.cyretro.qlnhcom.service.entites.OrderAhamove;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    SAInvoiceCoupon invoiceCoupon;
    public SAInvoicePayment currentPayment;
    public SAInvoicePayment onlinePayment;
    private PushEventType pushEventType;
    Unbinder unbinder;
    private SAInvoice invoice;
    @BindView(R.id.btnBack)
    View btnBack;
    @BindView(R.id.btnCancelEditInvoice)
    View btnCancelEditInvoice;
    @BindView(R.id.btnPrintBillDraft)
    IconButton btnPrintBillDraft;
    @BindView(R.id.btnSaveBillDraft)
    IconButton btnSaveBillDraft;
    private List<OrderDetail> orderDetails2;
    @BindView(R.id.cbIssueCamInvoice)
    CheckBox cbIssueCamInvoice;
    @BindView(R.id.chkServiceAmount)
    CheckBox chkServiceAmount;
    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;
    private ConfirmDialog confirmDialog;
    List<CommonPickList> pickLists;
    public boolean isAttached;
    private List<OrderDetail> orderDetails;
    public List<DinningTableReference> dinningTables;
    @BindView(R.id.imgBtnRemoveCoupon)
    ImageView imgBtnRemoveCoupon;
    TakeMoneyDialog takeMoneyDialog;
    ConfirmDialog backConfirmDialog;
    PrintInvoiceDialog printInvoiceDialog;
    String textValue;
    Order order;
    private double orderOnlineAmount;
    SAInvoice invoice3;
    private boolean isLoaded = false;
    private double amount = 0.0;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    public List<SAInvoiceDetail> deletedDetails = new ArrayList<>();
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    List<SAInvoicePayment> deletedPayments = new ArrayList<>();
    private PermissionManager permissionManager = PermissionManager.getInstance();
    private List<SAInvoiceDetail> calculatedDetails = new ArrayList<>();
    private List<TaxWrapper> taxWrappers = new ArrayList<>();

    public boolean isEditMode = false;

    /**
     * Kiểm tra Voucher payment hợp lệ
     */
    private boolean validateVoucherPayment() {
        try {
            if (payments != null && !payments.isEmpty()) {
                // trường hợp add payment
                SAInvoicePayment voucherPayment = NegativeInvoiceHelper.findVoucherPayment(payments);
                VoucherCard card = null;
                if (voucherPayment != null) {
                    card = VoucherCardBusiness.getInstance().getVoucherCardByID(voucherPayment.getVoucherCardID());
                    if (card == null) {
                        new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_invalid)).show();
                        return false;
                    }

                    switch (card.getStatus()) {
                        case Useless:
                            new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_usless)).show();
                            return false;
                        case Expired:
                            new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_expired)).show();
                            return false;
                        case Valid:
                            // Số dư còn lại không đủ
                            if (Double.compare(card.getRemainAmount(), voucherPayment.getAmount()) < 0) {
                                new MessageDialog2(getActivity(), getString(R.string.issue_voucher_msg_voucher_remain_amount_not_enough)).show();
                                return false;
                            }
                            break;
                        default:
                            break;
                    }
                }

                // trường hợp update payment
                if (card == null && isEditMode) {
                    card = NegativeInvoiceHelper.findVoucherCardFromPayments(SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice3.getRefID()));
                }

                // trường hợp có voucher
                if (card != null && !PrintCommon.isPrinterUnavailable(true)) {
                    SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(getContext(), getChildFragmentManager());
                    return false;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return true;
    }

    private void calculateTaxes() {
        try {
            // Thiết lập Thuế cho các chi phí
            if (((PermissionManager.getNationalType() != NationalLanguage2.VIETNAM || (PermissionManager.getInstance().isCalcTaxForService() && isVatAmountIncluded()))
                    && (invoice3.getServiceAmount() > 0) || (invoice3.getServiceAmount() < 0 && invoice3.isNegativeInvoiceAmount()))) {

                Double serviceTax = PermissionManager.getInstance().getServiceTax();
                // A negative configured service tax rate is treated as "no rate" and stored as
                // null rather than as a negative rate.
                if (serviceTax != null && Double.compare(serviceTax, 0.0) == -1) {
                    serviceTax = null;
                }
                // When service tax is set per inventory item, the invoice-level service rate stays
                // null so the rate is taken from each item instead.
                if (invoice3.isTaxForServiceEachInventoryItem()) {
                    invoice3.setServiceTaxRate(null);
                } else {
                    invoice3.setServiceTaxRate(serviceTax);
                }
            } else {
                invoice3.setServiceTaxRate(null);
            }

            // Delivery tax needs VAT to be included (or a non-Vietnam setup), the VAT-for-ship
            // option, and a positive delivery amount, or a negative one on a negative amount
            // invoice.
            if ((PermissionManager.getNationalType() != NationalLanguage2.VIETNAM || isVatAmountIncluded())
                    && MISACommon.dbOptionValues.isVATForShip()
                    && (invoice3.getDeliveryAmount() > 0 || (invoice3.getDeliveryAmount() < 0 && invoice3.isNegativeInvoiceAmount()))) {
                Double deliveryTax = PermissionManager.getInstance().getDeliveryTax();
                // A negative configured delivery tax rate is stored as null, the same rule as for
                // service tax.
                invoice3.setDeliveryTaxRate(deliveryTax != null && Double.compare(deliveryTax, 0.0) == -1 ? null : deliveryTax);
            } else {
                invoice3.setDeliveryTaxRate(null);
            }

            // Giảm giá theo coupon
            double discountCoupon = 0;
            if (hasActiveCoupon()) {
                discountCoupon = invoiceCoupon.getInvoiceDiscountAmount();
            }
            // Promotions are allocated onto the details before filtering and grouping, because the
            // tax groups are built from the allocated amounts.
            PaymentBusiness.allocatePromotionAmounts(invoice3, invoiceDetails, discountCoupon);
            calculatedDetails = PaymentBusiness.filterDetailsWithTaxRate(invoiceDetails);
            List<SAInvoiceDetail> taxCalculationDetails = PaymentBusiness.getTaxDetails(invoice3, invoiceDetails);
            taxWrappers = PaymentBusiness.buildGroupedTaxWrappers(invoice3, calculatedDetails, taxCalculationDetails);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Dữ liệu được sắp xếp theo SortOrder
     */
    private void saveInvoice(List<SAInvoiceDetail> invoiceDetails, ISaveBillDraftResult isSaveBillDraft, boolean isDelivery) {
        try {
            if (!MISACommon.isNetworkConnected(getContext())) {
                new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                return;
            }
            showProgress();

            // lưu sort order
            int index = 0;
            // Outward amount is recomputed as price times quantity, and sort order is numbered
            // from 1 in list order, e.g. three details get 1, 2, 3.
            for (SAInvoiceDetail billDetail :
                    invoiceDetails) {
                billDetail.setOutwardAmount(PreciseNumber
                        .multiply2(billDetail.getOutwardPrice(), billDetail.getQuantity()).getValue());

                index++;
                billDetail.setSortOrder(index);
            }

            List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(invoiceDetails);
            List<SAInvoiceDetail> deletedInvoice = new ArrayList<>();
            SAInvoice oSaInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice3.getRefID());
            // When the stored invoice is flagged for refresh, every stored detail is sent again
            // marked DELETE alongside the current details, so the server replaces the old set.
            if (oSaInvoice !=null && oSaInvoice.isRefreshSAInvoice()){
                List<SAInvoiceDetail> oSAInvoiceDetails=SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice3.getRefID());
                if (oSAInvoiceDetails!=null&&!oSAInvoiceDetails.isEmpty()){
                    for (SAInvoiceDetail sa:oSAInvoiceDetails
                         ) {
                        sa.setEEditMode(EditMode.DELETE);
                        deletedInvoice.add(sa);
                    }
                    saInvoiceDetails.addAll(deletedInvoice);
                }
            }
            List<OrderDetail> orderDetailsToSubmit;
            // An empty order detail list is sent as empty; a non-empty or null list is replaced by
            // the details read from the database for this order.
            if (orderDetails2!=null){
                if (orderDetails2.isEmpty()){
                    orderDetailsToSubmit = new ArrayList<>(orderDetails2);
                }else{
                    orderDetailsToSubmit = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                }
            }else {
                orderDetailsToSubmit = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            }
            invoice3.setRefreshSAInvoice(false);
            invoice3.setDeviceID(MISACommon.getAndroidId());
            order.setRefreshSAInvoice(false);
            order.setEEditMode(EditMode.EDIT);
            // Saving an at-restaurant invoice moves the order to REQUEST_PAYMENT if it is not
            // already there.
            if (invoice3.getEOrderType() == OrderType.AT_RESTAURANT && order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                // Yêu cầu thanh toán
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            }
            // The payment list sent is stored normal payments, then the current payments, then one
            // online payment when the online amount is positive, created from the order if none
            // exists.
            List<SAInvoicePayment> saInvoicePayments=getNormalPayments(invoice3.getRefID());
            List<SAInvoicePayment> payments = new ArrayList<>();
            if (saInvoicePayments!=null&&saInvoicePayments.size()>0){
                payments.addAll(saInvoicePayments);
            }
            List<SAInvoicePayment> payments2=getAllPayments();
            if (payments2!=null&&payments2.size()>0){
                payments.addAll(payments2);
            }
            if (orderOnlineAmount>0){
                if (onlinePayment!=null){
                    payments.add(onlinePayment);
                }else {
                    payments.add(createPaymentFromOrder());
                }
            }
            List<SAInvoiceCoupon> invoiceCoupons = new ArrayList<>();
            // Older coupons for this invoice are sent marked DELETE before the current coupon, so
            // only one coupon remains after the save.
            if (invoiceCoupon != null) {
                List<SAInvoiceCoupon> saInvoiceCouponOlds =  SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(invoice3,invoiceCoupon);
                if (saInvoiceCouponOlds!=null&&saInvoiceCouponOlds.size()>0){
                    for (SAInvoiceCoupon saInvoiceCouponOld:saInvoiceCouponOlds) {
                        saInvoiceCouponOld.setEditMode(EditMode.DELETE.getValue());
                    }
                    invoiceCoupons.addAll(saInvoiceCouponOlds);
                }
                invoiceCoupons.add(invoiceCoupon);
            }
            try {
                // cập nhật dinning list

                if (!MISACommon.isNullOrEmpty(order.getDinningList())) {
                    // Dinning tables not marked DELETE are resent as ADD; a parse failure is only
                    // logged and the save continues.
                    Type dinningListType = new TypeToken<List<DinningTableReference>> () {}.getType();
                    List<DinningTableReference> dinningTableList = GsonHelper.getGson().fromJson(order.getDinningList(), dinningListType);
                    for (DinningTableReference dinningTable : dinningTableList) {
                        if (dinningTable.getEEditMode() != EditMode.DELETE) {
                            dinningTable.setEEditMode(EditMode.ADD);
                        }
                    }
                    CommonBussiness.updateDinningList(order, dinningTableList);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            SAInvoiceData invoiceData = new SAInvoiceData(invoice3, saInvoiceDetails, payments, order, orderDetailsToSubmit ,dinningTables, invoiceCoupons, BillActionType.CHECK);
            List<SAInvoiceData> arrInvoiceData = new ArrayList<>();
            arrInvoiceData.add(invoiceData);

            PaymentBusiness.saveInvoicesWithRetry(arrInvoiceData, BillActionType2.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        dismissProgress();
                        processOrder(ErrorType2.getErrorType(errorType), order);
                    } catch (final Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void saveSuccessful(List<SAInvoiceResult> listInvoiceResults) {
                    try {
                        dismissProgress();
                        // Only the result whose RefID matches this invoice is used; if none
                        // matches, the callback returns without calling onSuccess or onFail.
                        if (listInvoiceResults != null && listInvoiceResults.size() > 0) {
                            // Với cách lưu này listInvoiceResult chỉ có 1 bản ghi
                            // Lưu số Invoice
                            SAInvoiceResult saInvoiceResult = null;
                            for (SAInvoiceResult result : listInvoiceResults) {
                                if (StringUtils.equals(result.getRefID(), invoice3.getRefID())) {
                                    saInvoiceResult = result;
                                    break;
                                }
                            }

                            // The server-assigned RefNo values are copied before the local save,
                            // so the local record and the printed invoice carry them.
                            if (saInvoiceResult != null) {
                                // bổ sung thông tin RefNo từ server trả về
                                invoice3.setRefNo(saInvoiceResult.getRefNo());
                                invoice3.setRefNoCam(saInvoiceResult.getRefNoCam());
                                // SAVE invoice DB
                                if (!(SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(invoice3, invoiceDetails, deletedInvoice, payments, invoiceCoupons,
                                        PermissionManager.getInstance().canContinuousInvoiceRefNo(),
                                        (isDelivery ? PaymentButtonAction.DELIVERY : PaymentButtonAction.SAVE_DRAFF)))
                                        ) {
                                    isSaveBillDraft.onFail();
                                    return;
                                }
                                printInvoice();
                                AuditingLogBuilder.logInvoicePayment(invoice3, invoiceDetails, payments);
                                isSaveBillDraft.onSuccess();
                                return;
                            }
                            return;
                        }
                        isSaveBillDraft.onFail();
                    } catch (final Exception ex) {
                        isSaveBillDraft.onFail();
                        MISACommon.logException(ex);
                    }

                }

                @Override
                public void error() {
                    try {
                        dismissProgress();
                        isSaveBillDraft.onFail();
                    } catch (final Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Clears the cached tax results; a null detail list is replaced with a new one instead of
     * being cleared.
     */
    private void clearCalculatedDetails() {
        try {
            if (calculatedDetails == null) {
                calculatedDetails = new ArrayList<>();
            } else {
                calculatedDetails.clear();
            }
            taxWrappers.clear();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void clearInvoiceLists() {
        try {
            deletedDetails.clear();
            invoiceDetails.clear();
            payments.clear();
            deletedPayments.clear();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns true only after opening the Cambodia invoice dialog, which happens when the box is
     * checked, the invoice has no Cambodia customer and the feature is enabled.
     */
    private boolean shouldIssueCamInvoice() {
        try {
            if (cbIssueCamInvoice.isChecked() && !invoice3.hasCustomerCam() && PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                showCamInvoiceDialog();
                return true;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    private void sendAhamoveDelivery(Order order, List<SAInvoiceDetail> invoiceDetails, double amount) {
        // HAN-POOL orders above 1,000,000 are refused; pressing OK in the message sends the edit
        // events instead of creating the delivery.
        if(amount > 1000000 && TextUtils.equals(order.getServiceType(), "HAN-POOL")){
            MessageDialog messageDialog = MessageDialog.createWithMessage(getString(R.string.message_error_ahamove_chip_over_load));
            messageDialog.show(getChildFragmentManager(), "MessageDialog");
            messageDialog.setOKListener(new MessageDialog.IOKListener() {
                @Override
                public void onOK() {
                    sendEditEvents();
                }

                @Override
                public void onClose() {

                }
            });
            return;
        }
        OrderAhamove orderAhamove = OrderFactory.toOrderAhamove(order, invoiceDetails, amount);
        // No Ahamove request is sent when the order cannot be converted.
        if (orderAhamove == null) {
            return;
        }
        showProgress();
        CommonService.getInstance().createOrderAhamove(orderAhamove, new ICommonListener<CreateOrderAhaMoveData>() {
            @Override
            public void onSuccess(CreateOrderAhaMoveData response) {
                try {
                    dismissProgress();
                    // On success the partner order code and status are saved to the order before
                    // the draft save; if that save fails, the screen is closed.
                    if (response.isSuccess()) {
                        order.setBillNo(response.getOrderCode());
                        order.setDeliveryProviderStatus(response.getPartnerStatus());
                        SQLiteOrderBL.getInstance().saveOrder(order);
                        confirmSaveBillDraft(new ISaveBillDraftResult() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFail() {
                                dismissAndFinish();
                            }
                        }, true, true, false);
                    } else {
                        MessageDialog
                                .createWithMessage(response.getDescription())
                                .show(getChildFragmentManager(), "MessageDialog");
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onFailed() {
                try {
                    dismissProgress();
                    showAhamoveDisconnectDialog();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    private void setCouponRemoveEnabled(boolean isStatus) {
        imgBtnRemoveCoupon.setClickable(isStatus);
        imgBtnRemoveCoupon.setEnabled(isStatus);
    }

    /**
     * Đóng các dialog in nếu có
     */
    private void closePrintDialogs(PrintOrderDialog printOrderDialog) {
        try {
            printOrderDialog.dismiss();
            isLoaded = false;
            if (printInvoiceDialog != null && printInvoiceDialog.isVisible()) {
                printInvoiceDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private boolean hasActivePayment() {
        // A payment marked DELETE counts as no active payment.
        return currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue();
    }

    /**
     * Hiện dialog hỏi bỏ thanh toán khi chọn back
     */
    private void showCancelPaymentDialog() {
        backConfirmDialog = new ConfirmDialog(getActivity(), String.format(getString(R.string.take_bill_particular_confirm_cancel_payment), order.getOrderNo()), getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int requestCode) {
                try {
                    dismissAndFinish();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int requestCode) {

            }
        });
        backConfirmDialog.setTitle(getString(R.string.url_app));
        backConfirmDialog.show(getChildFragmentManager());
    }

    /**
     * Cờ đánh dấu là xóa
     */
    private void markPaymentsDeleted() {
        try {
            if (!payments.isEmpty()) {
                // Payments added in this session are dropped from the list, while saved ones stay
                // in it marked DELETE and are also queued in deletedPayments for the server.
                for (Iterator<SAInvoicePayment> iter = payments.iterator(); iter.hasNext(); ) {
                    SAInvoicePayment sAInvoicePayment = iter.next();
                    if (sAInvoicePayment.getEditMode() != EditMode.ADD.getValue()) {
                        sAInvoicePayment.setEditMode(EditMode.DELETE.getValue());
                        sAInvoicePayment.setEEditMode(EditMode.DELETE);
                        deletedPayments.add(sAInvoicePayment);
                    } else {
                        iter.remove();
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Kiểm tra có tính toán Service Hay không
     */
    private boolean isServiceAmountIncluded() {
        // false nếu bị thiết lập ở option của service type
        switch (invoice3.getEOrderType()) {
            case BRING_HOME:
                /*
                Trường hợp vào Bán mang về, nếu không được thiết lập: Không tính phí phục vụ
                 */
                if (!permissionManager.isCalcServiceForBringHome()) {
                    return false;
                }
                break;
            case DELIVERY:
                /*
                Trường hợp vào Bán giao hàng, nếu không được thiết lập: Không tính phí phục vụ
                 */
                if (!permissionManager.isCalcServiceForDelivery()) {
                    return false;
                }
                break;
            default:
                break;
        }

        // With service always calculated, the checkbox decides only when per-order changes are
        // allowed; otherwise the fee applies.
        if (MISACommon.dbOptionValues.isHasCalcService()) {
            if (PermissionManager.getInstance().isAllowChangeServiceAmountEachOrder()) {
                if (chkServiceAmount != null) {
                    return chkServiceAmount.isChecked();
                }
            }
            return true;
        } else if (MISACommon.dbOptionValues.isHasCalcServiceWhenRequire()) {
            if (chkServiceAmount != null) {
                return chkServiceAmount.isChecked();
            } else {
                // Without the checkbox, an on-request fee applies when a positive service amount
                // exists or the invoice flag asks for it.
                if (invoice3.getServiceAmount() > 0) {
                    return true;
                } else {
                    return invoice3.isApplyServiceFeeWhenRequire();
                }
            }
        }
        return false;
    }

    private void updateButtonVisibility() {
        try {
            // Edit mode hides draft, print, back and coupon removal, leaving only cancel edit;
            // leaving edit mode does not make coupon removal visible again.
            if (isEditMode) {
                btnSaveBillDraft.setVisibility(View.GONE);
                btnPrintBillDraft.setVisibility(View.GONE);
                btnBack.setVisibility(View.GONE);
                btnCancelEditInvoice.setVisibility(View.VISIBLE);
                imgBtnRemoveCoupon.setVisibility(View.GONE);
            } else {
                btnBack.setVisibility(View.VISIBLE);
                btnCancelEditInvoice.setVisibility(View.GONE);
                btnSaveBillDraft.setVisibility(View.VISIBLE);
                btnPrintBillDraft.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Kiểm tra hóa đơn có tính VAT hay không
     */
    private boolean isVatAmountIncluded() {
        if (PaymentBusiness.isVATApplicable(order.getOrderType())) {
            // When unit prices already include tax, VAT always applies and the checkbox is
            // ignored.
            if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                // Là áp VAT luôn
                return true;
            } else if (PermissionManager.getInstance().isAllowChangeVATEachOrder()) {
                // Có cho sửa VAT lấy theo checkbox
                if (chkVatAmount != null) {
                    return chkVatAmount.isChecked();
                }
            }
            // Không có Option cho sửa VAT từng hóa đơn, luôn là có
            return true;
        } else if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) {
            // Có áp dụng VAT theo yêu cầu
            if (chkVatAmount != null) {
                return chkVatAmount.isChecked();
            } else {
                // Without the checkbox, on-request VAT applies when a positive VAT amount exists
                // or the invoice flag asks for it.
                if (invoice3.getVATAmount() > 0) {
                    return true;
                } else {
                    return invoice3.isApplyTaxWhenRequire();
                }
            }
        } else {
            // Không áp dụng VAT
            return false;
        }
    }

}
