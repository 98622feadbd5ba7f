package vn.com.cyretro.qlnhcom.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.builder.CompareToBuilder;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.AcceptDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.CustomerCamIssueInvoiceDialog;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.IOnCustomerCamInvoiceSelected;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.view.EllipsisTextView;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {

    private PrintInfo printInfo;
    private CustomerCam customerCam;
    SAInvoice draftInvoice;
    @BindView(R.id.cbIssueCamInvoice)
    CheckBox cbIssueCamInvoice;
    @BindView(R.id.cbIssueVatInvoice)
    CheckBox cbIssueVatInvoice;
    SAInvoiceCoupon invoiceCoupon;
    @BindView(R.id.imgBtnRemoveCoupon)
    ImageView imgBtnRemoveCoupon;
    private VoucherCard voucherCard;

    private boolean isLoaded = false;

    public boolean isAttached;

    VATSAInvoice vatInvoice = null;
    @BindView(R.id.tvNote)
    EllipsisTextView tvNote;
    @BindView(R.id.tvViewCamInvoiceDetail)
    TextView tvViewCamInvoiceDetail;
    @BindView(R.id.tvViewVatDetail)
    TextView tvViewVatDetail;
    /**
     * Danh sách hóa đơn
     **/
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();

    /**
     * Danh sách hóa đơn gốc
     **/
    public List<SAInvoiceDetail> invoiceDetailsCopy = new ArrayList<>();

    /**
     * Hóa đơn
     **/
    private SAInvoice invoice;

    /**
     * Tuỳ chọn thanh toán
     **/
    PaymentOptionFragment paymentOptionFragment;

    public boolean isEditMode = false;

    private boolean isEditLocked;

    PaymentActivity paymentActivity;

    TakeMoneyDialog takeMoneyDialog;
    SAInvoice invoice3;
    PrintInvoiceDialog printInvoiceDialog;
    Order order;
    private PushEventType pushEventType;
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    private ConfirmDialog confirmDialog;
    private HashMap<String, Double> originalQuantities = new HashMap<>();
    private boolean isPending = false;

    enum PaymentAction {
        SAVE_DRAFT,
        PRINT_DRAFT,
        TAKE_MONEY,
        BACK_AND_SAVE,
        DELIVERY,
        SEND_AHAMOVE
    }

    /**
     * Show hoá đơn cam
     **/
    private void showCamInvoiceDialog() {
        try {
            if (invoice3 == null) return;

            PaymentFragment viewModel = this;
            IOnCustomerCamInvoiceSelected listener = (refID, customerCam, isLoading) -> {
                return viewModel.updateCustomerCam(refID, customerCam, isLoading);
            };

            // An existing CAM customer is edited; otherwise the dialog is filled in from the
            // customer chosen in the payment options, which may be null.
            if (customerCam != null) {
                CustomerCamIssueInvoiceDialog dialog = new CustomerCamIssueInvoiceDialog(invoice3.getRefID(), customerCam, false, listener);
                dialog.show(getChildFragmentManager());
            } else {
                Customer customer = null;
                if (paymentOptionFragment != null) {
                    customer = paymentOptionFragment.customer;
                }
                CustomerCamIssueInvoiceDialog dialog = new CustomerCamIssueInvoiceDialog(invoice3.getRefID(), customer, false, listener);
                dialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The pay footer is always shown unless bills go directly to a printer whose IP or MAC is set;
     * only then does that printer's setting decide.
     */
    private boolean shouldShowPayFooter() {
        PrintInfoList printInfoList = MISACommon.getCachedBillPrintInfo();
        if (printInfoList == null || printInfoList.getPrintOrderType() != PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER) {
            return true;
        }

        if (printInfo == null || TextUtils.isEmpty(printInfo.getIpMac())) {
            return true;
        }

        return printInfo.hasPayFooter();
    }

    /**
     * Kiểm tra các nghiệp vụ và thực hiện các hành động thanh toán
     *
     * @param order         Đơn hàng
     * @param isEditInvoice Cờ sửa hóa đơn hay không
     * @param paymentAction Hành động sau khi hoàn tất các điều kiện
     */
    private void confirmOrderAction(Order order, boolean isEditInvoice, PaymentAction paymentAction) {
        PaymentFragment viewModel = this;
        ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog = () -> {
            viewModel.runPaymentAction(paymentAction);
        };
        // With manager-app confirm on, a remote request is sent to a manager; otherwise a local
        // confirm dialog asks for credentials. Either way, paymentAction runs only from the
        // success callback.
        if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
            if (isEditInvoice) {
                requestEditInvoice(confirmOrderDialog);
            } else {
                requestEditInvoiceDetails(confirmOrderDialog);
            }
        } else {
            ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false,
                    getString(R.string.confirm_edit_invoice_checking_out), getString(R.string.confirm_edit_invoice_login_checking_out));
            confirmDialog.setMode(ConfirmCancelOrderDialog.CancelDialogState.CHECKING_OUT);
            confirmDialog.setConfirmListener(confirmOrderDialog);
            confirmDialog.show(getChildFragmentManager());
        }
    }

    /**
     * Kiểm tra xem tổng tiền hóa đơn có lớn hơn tổng tiền của đối tác hay không
     *
     * @return true nếu tổng tiền hóa đơn vượt quá tổng tiền của đối tác
     */
    private boolean checkGrabTotalAmount() {
        boolean isExceedTotalAmount = false;
        try {
            // Applies only to Grab orders in the Indonesian market: the invoice total may not be
            // more than the amount the partner first reported.
            if (this.order != null && this.invoice3 != null && this.order.isJalbeVia()) {
                if (PermissionManager.getNationalType() == NationalLanguage2.INDO) {
                    double oldAmountFromPartner = this.order.getOldAmountFromPartner();
                    if (this.invoice3.getTotalAmount() > oldAmountFromPartner) {
                        //Hiện thông báo hỏi chỉnh sửa món hàng hóa
                        String strAmount = MISACommon.formatAmountWithMinDigits(oldAmountFromPartner);
                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.grab_indo_total_amount_exceed_error,
                                strAmount, strAmount), getString(R.string.common_btn_close), getString(R.string.common_btn_close), null);
                        // The dialog only informs; it has a single close button and no confirm
                        // action.
                        confirmDialog.setHideCancelButton(true);
                        confirmDialog.show(getChildFragmentManager());
                        isExceedTotalAmount = true;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return isExceedTotalAmount;
    }

    /**
     * Kiểm tra hành động có cần confirm hay không
     *
     * @param paymentAction Hành động thanh toán
     */
    private boolean checkNeedConfirm(PaymentAction paymentAction) {
        try {
            // In edit mode, no confirmation is asked when the manager-app confirm is off, and
            // TAKE_MONEY is never stopped here; other actions still go through the checks below.
            if (isEditMode) {
                if (!PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    return false;
                }
                if (paymentAction == PaymentAction.TAKE_MONEY) {
                    return false;
                }
            }
            // Editing an existing invoice and editing a new one's details send different confirm
            // requests; this lookup decides which one confirmOrderAction builds.
            boolean isEditInvoice = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(this.order.getOrderID());
            if (PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice()) {
                if (isEditInvoice) {
                    // VAT, delivery, service, voucher and discount amounts are compared with != on
                    // doubles, so any difference at all from the draft invoice, even a tiny
                    // rounding one, counts as a change and asks for confirmation.
                    if (MISACommon.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()
                            && (this.invoice3.getVATAmount() != this.draftInvoice.getVATAmount() || this.invoice3.getDeliveryAmount() != this.draftInvoice.getDeliveryAmount() ||
                            this.invoice3.getServiceAmount() != this.draftInvoice.getServiceAmount() || !TextUtils.equals(this.invoice3.getTimeSlotID(), this.draftInvoice.getTimeSlotID())
                            || this.invoice3.getTotalVoucherAmount() != this.draftInvoice.getTotalVoucherAmount() ||
                            this.invoice3.getDiscountAmount() != this.draftInvoice.getDiscountAmount())) {
                        confirmOrderAction(this.order, true, paymentAction);
                        return true;
                    }
                }
                for (SAInvoiceDetail invoiceDetail : this.invoiceDetails) {
                    if (invoiceDetail.isChangeQuantity()) {
                        // Unboxing the map value throws NullPointerException if a changed detail's
                        // RefDetailID was never recorded; the catch below then logs it and the
                        // method returns false, so the action goes ahead without confirmation.
                        double originalQuantity = this.originalQuantities.get(invoiceDetail.getRefDetailID());
                        if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() && invoiceDetail.getQuantity() < originalQuantity) {
                            confirmOrderAction(this.order, isEditInvoice, paymentAction);
                            return true;
                        } else if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() && invoiceDetail.getQuantity() > originalQuantity) {
                            confirmOrderAction(this.order, isEditInvoice, paymentAction);
                            return true;
                        }
                    }
                }
            }
            // This check runs whatever the admin-confirm setting above is: any item priced by time
            // whose check-in or check-out was changed needs confirmation.
            if (PermissionManager.getInstance().isConfirmWhenChangeCostByTime()) {
                for (SAInvoiceDetail invoiceDetail : this.invoiceDetails) {
                    if (invoiceDetail.isItemByTime() && invoiceDetail.isChangeTimeCheckInCheckOut()) {
                        confirmOrderAction(this.order, isEditInvoice, paymentAction);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Sort danh sách theo sortOrder
     *
     * @param invoiceDetail1 đối tượng so sánh 1
     * @param invoiceDetail2 đối tượng so sánh 2
     * @return integer
     */
    private static int compareBySortOrder(SAInvoiceDetail invoiceDetail1, SAInvoiceDetail invoiceDetail2) {
        // Sorts in ascending order of sortOrder; CompareToBuilder also handles null values.
        return new CompareToBuilder().append(invoiceDetail1.getSortOrder(), invoiceDetail2.getSortOrder()).toComparison();
    }

    /**
     * Hiển thị dialog nhập ghi chú
     */
    private void showNoteDialog() {
        try {
            AcceptDialog acceptDialog = new AcceptDialog(tvNote.getText().toString(), paymentActivity.getString(R.string.common_btn_close), new AcceptDialog.OnClickDialogListener() {
                @Override
                public void onClickAccept(AcceptDialog acceptDialog) {
                }

                @Override
                public void onClickCancel(AcceptDialog acceptDialog) {
                }
            });
            acceptDialog.setTitle(paymentActivity.getString(R.string.common_label_note));
            acceptDialog.setCloseVisible(false);
            acceptDialog.setCancelable(true);
            acceptDialog.setCancelable2(true);
            acceptDialog.show(paymentActivity.getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lọc danh sách OrderDetail theo ItemID
     *
     * @param itemID             ID của Item cần lọc
     * @param orderDetailsSelect Danh sách OrderDetail cần lọc
     * @return Danh sách OrderDetail đã lọc
     */
    private List<OrderDetail> filterOrderDetailsByItemID(String itemID, List<OrderDetail> orderDetailsSelect) {
        List<OrderDetail> result = new ArrayList<>();
        // Keeps the original order of the list; an empty or unmatched list gives an empty result,
        // never null.
        CollectionUtils.select(orderDetailsSelect, new Predicate<OrderDetail>() {
            @Override
            public boolean evaluate(OrderDetail object) {
                return TextUtils.equals(object.getItemID(), itemID);
            }
        }, result);
        return result;
    }

    /**
     * trigger onclick checkbox in
     *
     * @param view
     */
    private void triggerVatInvoiceClick(View view) {
        cbIssueVatInvoice.performClick();
    }

    /**
     * Yêu cầu xác nhận áp dụng khuyến mãi
     *
     * @param invoiceDetail Chi tiết hóa đơn thanh toán
     * @param discountType  Loại giảm giá
     * @param value         tỉ lệ hoặc số tiền giảm
     * @param discountExpr  Diễn giải giảm giá
     * @param callback      Dialog callback OnCredentialSuccess
     */
    private void requestConfirmDiscount(SAInvoiceDetail invoiceDetail, PaymentPromotionDiscountDialog.DiscountType discountType,
                                        double value, String discountExpr, ConfirmCancelOrderDialog.IConfirmOrderDialog callback) {
        try {
            // With no admin discount permission, in edit mode, or with manager-app confirm off,
            // the callback runs at once and no manager request is sent.
            if (!PermissionManager.getInstance().isAdminDiscountOrInvite() || isEditMode || !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                callback.onCredentialSuccess();
                return;
            }
            RequestConfirmManagerParam.RequestConfirmDiscountFood confirmObject = new RequestConfirmManagerParam.RequestConfirmDiscountFood(
                    invoice3.getOrderID(),
                    invoice3.getOrderNo(),
                    invoice3.getTableName(),
                    invoiceDetail.getItemName(),
                    invoiceDetail.getQuantity(),
                    invoiceDetail.getUnitPrice(),
                    invoiceDetail.getUnitName(),
                    discountExpr
            );
            String detailItemName = invoiceDetail.getItemName();
            String orderNo = invoice3.getOrderNo();
            String msgDiscount;
            if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {
                //So tien giam theo %
                double discountAmount = MISACommon.roundAmount(PreciseNumber.multiply2(value, invoiceDetail.getUnitPrice()).times(invoiceDetail.getQuantity()).dividedBy(100.0).getValue());
                confirmObject.setDiscountRate(value);
                confirmObject.setDiscountAmount(discountAmount);
                msgDiscount = getString(R.string.common_percent, MISACommon.formatCoefficient(Double.valueOf(value))) + " (" + MISACommon.formatAmount(discountAmount) + ")";
            } else {
                confirmObject.setDiscountAmount(value);
                msgDiscount = MISACommon.formatAmount(value);
            }
            RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.DISCOUNT_FOOD, GsonHelper.getGson().toJson(confirmObject));
            confirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_discount_food,
                    msgDiscount, detailItemName, orderNo);
            confirmDialog.setConfirmOrderListener(callback);
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tìm SAInvoiceDetail cha dựa vào parentID
     *
     * @param childInvoiceDetail Chi tiết hóa đơn con
     * @return Chi tiết hóa đơn cha, null nếu không tìm thấy
     */
    private SAInvoiceDetail findParentDetail(SAInvoiceDetail childInvoiceDetail) {
        // Returns the first detail whose RefDetailID equals the child's parentID; null when there
        // is no list, no child or no match.
        if (invoiceDetails == null || invoiceDetails.isEmpty() || childInvoiceDetail == null) {
            return null;
        }
        for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
            if (TextUtils.equals(invoiceDetail.getRefDetailID(), childInvoiceDetail.getParentID())) {
                return invoiceDetail;
            }
        }
        return null;
    }

    /**
     * Xử lí sự kiện khi click vào checkbox VAT
     *
     * @param view
     */
    private void onVatInvoiceChecked(View view) {
        // Disabling the view for a short time keeps a quick double tap from toggling the state
        // twice.
        MISACommon.disableViewTemporarily(view);
        // An invoice still in ADD mode must stay ADD so it is inserted rather than updated; any
        // other mode becomes EDIT so the change is saved.
        if (invoice3.getEEditMode() != EditMode.ADD) {
            invoice3.setEEditMode(EditMode.EDIT);
        }
        boolean isChecked = ((CheckBox) view).isChecked();
        invoice3.setRequestEinvoice(isChecked);
        if (isChecked) {
            tvViewVatDetail.setClickable(true);
            tvViewVatDetail.setTextColor(getResources().getColor(R.color.mobile_color_link));
            if (vatInvoice != null && vatInvoice.getEditMode() == EditMode.DELETE.getValue()) {
                vatInvoice.setEditMode(EditMode.EDIT.getValue());
            }
        } else {
            tvViewVatDetail.setClickable(false);
            tvViewVatDetail.setTextColor(getResources().getColor(R.color.color_disable));
            // A VAT invoice that was only added in this session is dropped from memory; one that
            // already exists is marked DELETE so the removal is saved. Checking the box again
            // turns a DELETE back into EDIT.
            if (vatInvoice == null || vatInvoice.getEditMode() == EditMode.ADD.getValue()) {
                vatInvoice = null;
            } else {
                vatInvoice.setEditMode(EditMode.DELETE.getValue());
            }
        }
    }

    /**
     * Yêu cầu người thanh toán cần phải xác nhận
     *
     * @param callback
     */
    private void requestEditInvoice(ConfirmCancelOrderDialog.IConfirmOrderDialog callback) {
        try {
            // The old invoice, coupon and payments go along with the new data so the manager can
            // compare before and after.
            RequestConfirmManagerParam.RequestConfirmEditInvoice confirmInvoice = new RequestConfirmManagerParam.RequestConfirmEditInvoice(invoice3, this.invoiceDetails);
            confirmInvoice.setReasonName(invoice3.getCancelReason());
            confirmInvoice.setSaInvoiceCoupon(invoiceCoupon);
            confirmInvoice.setSaInvoicePayments(payments);
            confirmInvoice.setOldSAInvoice(draftInvoice);
            confirmInvoice.updateOldInfo();
            RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_INVOICE, GsonHelper.getGson().toJson(confirmInvoice));
            confirmDialog.setFormatArgs(R.string.request_manager_confirm_waiting_msg_confirm_edit_invoice, invoice3.getRefNo());
            confirmDialog.setConfirmOrderListener(callback);
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xử lí sự kiện click, hiển thị dialog hóa đơn đỏ
     *
     * @param view
     */
    private void onRecalculateClick(View view) {
        MISACommon.disableViewTemporarily(view);
        showIssueVatInvoiceDialog();
    }

    /**
     * Yêu cầu người dùng xác nhận sửa hóa đơn
     *
     * @param callback
     */
    private void requestEditInvoiceDetails(ConfirmCancelOrderDialog.IConfirmOrderDialog callback) {
        try {
            RequestConfirmManagerParam.RequestConfirmEditInvoice confirmInvoice = new RequestConfirmManagerParam.RequestConfirmEditInvoice(invoice3, this.invoiceDetails);
            confirmInvoice.setSaInvoiceCoupon(invoiceCoupon);
            confirmInvoice.setOldSAInvoice(draftInvoice);
            // The untouched copy of the details is sent so that changes to each line can be shown
            // to the manager.
            confirmInvoice.setOldSAInvoiceDetails(invoiceDetailsCopy);
            RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_INVOICE, GsonHelper.getGson().toJson(confirmInvoice));
            confirmDialog.setFormatArgs(R.string.request_manager_confirm_waiting_msg_confirm_edit_invoice, invoice3.getRefNo());
            confirmDialog.setConfirmOrderListener(callback);
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xử lí sự kiện người dùng ấn chọn hoặc bỏ chọn hóa đơn cam
     *
     * @param view
     */
    private void onCamInvoiceChecked(View view) {

        // invoice3 is used here before its null checks below, so this line throws when invoice3 is
        // null.
        if (invoice3.getEEditMode() != EditMode.ADD) {
            invoice3.setEEditMode(EditMode.EDIT);
        }
        boolean isChecked = ((CheckBox) view).isChecked();
        if (isChecked) {
            tvViewCamInvoiceDetail.setEnabled(true);
            tvViewCamInvoiceDetail.setTextColor(getResources().getColor(R.color.mobile_color_link));
            // The CAM customer is kept on both the invoice and the order, and is cleared from both
            // when unchecked.
            if (invoice3 != null) {
                invoice3.setCustomerCam(customerCam);
            }
            if (order != null) {
                order.setCustomerCam(customerCam);
            }
        } else {
            tvViewCamInvoiceDetail.setEnabled(false);
            tvViewCamInvoiceDetail.setTextColor(getResources().getColor(R.color.color_disable));
            if (invoice3 != null) {
                invoice3.clearCustomerCam();
            }
            if (order != null) {
                order.clearCustomerCam();
            }
        }
    }

    /**
     * Yêu cầu xác nhận tặng món
     *
     * @param invoiceDetail Chi tiết hóa đơn cần áp dụng KM
     * @param totalQuantity Số lượng món tặng
     * @param discountExp   Diễn giải phiếu giảm giá
     * @param callback      Dialog callback OnCredentialSuccess
     */
    private void requestGiftFood(SAInvoiceDetail invoiceDetail, double totalQuantity, String discountExp, ConfirmCancelOrderDialog.IConfirmOrderDialog callback) {
        try {
            // Same bypass as for discounts: the gift is applied at once without asking a manager.
            if (!PermissionManager.getInstance().isAdminDiscountOrInvite() || isEditMode || !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                callback.onCredentialSuccess();
                return;
            }
            RequestConfirmManagerParam.RequestConfirmGiftFood confirmObject = new RequestConfirmManagerParam.RequestConfirmGiftFood(
                    invoice3.getOrderID(),
                    invoice3.getOrderNo(),
                    invoice3.getTableName(), invoiceDetail.getItemName(),
                    totalQuantity,
                    invoiceDetail.getUnitPrice(),
                    invoiceDetail.getUnitName(),
                    discountExp
            );
            String detailItemName = invoiceDetail.getItemName();
            String orderNo = invoice3.getOrderNo();
            RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.GIFT_FOOD, GsonHelper.getGson().toJson(confirmObject));
            confirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_give_away_food, detailItemName, MISACommon.formatQuantity(totalQuantity), orderNo);
            confirmDialog.setConfirmOrderListener(callback);
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * trigger onclick checkbox hóa đơn cam
     *
     * @param view
     */
    private void triggerCamInvoiceClick(View view) {
        cbIssueCamInvoice.performClick();
    }

    /**
     * Hiển thị dialog nhập số tiền thuế
     *
     * @param refID Giá trị tiền thuế hiện tại
     */

    private void showVatAmountKeyboard(String refID) {
        // The keyboard starts from the current value parsed from the text passed in.
        KeyboardGeneralDialog keyboardDiscount = new KeyboardGeneralDialog(getContext(), getString(R.string.common_label_enter_vat_amount), MISACommon.parseNumber(refID), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double number) {
                try {
                    // The VAT amount typed in replaces the computed one; the invoice is
                    // recalculated before the UI is refreshed so the screen shows the new totals.
                    invoice3.setVATAmount(number);
                    refreshInvoice();
                    refreshPaymentUi();
                    dialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }, ValueFormatType.MONEY);
        keyboardDiscount.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
    }


    /**
     * Xử lí sự kiện khi ấn vào thêm hóa đơn cam
     *
     * @param view
     */
    private void onIssueCamInvoiceClick(View view) {
        MISACommon.disableViewTemporarily(view);
        showCamInvoiceDialog();
    }


    /**
     * Show dialog xác nhận hủy sử dụng phiếu giảm giá hiện tại
     *
     * @param couponStatus
     */
    private void showRemoveCouponConfirm(int couponStatus) {
        try {
            // The coupon status code is mapped to a display name, and that name is the dialog
            // message.
            String couponName = CouponStatus.getCouponName(CouponStatus.getCouponStatusByType(couponStatus));
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), couponName, false, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int type) {
                    try {
                        onRemoveCouponUsedClick(imgBtnRemoveCoupon);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int type) {

                }
            });
            confirmDialog.setShowCloseButton(true);
            confirmDialog.setHideCancelButton(true);
            confirmDialog.setTitle(getString(R.string.common_dialog_title));
            // This later call overrides the earlier setShowCloseButton(true), so the close button
            // stays hidden.
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setAcceptText(getString(R.string.common_close));
            confirmDialog.show(getFragmentManager(), "Open Confirm");

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /** Áp dụng thẻ voucher làm phương thức thanh toán */
    private void applyVoucherPayment(double totalAmount, VoucherCard card) {
        try {
            voucherCard = card;
            if (paymentOptionFragment != null) {
                paymentOptionFragment.onVoucherCardSelected(card);
            }
            // The payment is built from the total passed in, not from the invoice's stored total.
            SAInvoicePayment voucherPayment = VoucherCardBusiness.getInstance()
                    .createSAInvoicePaymentFromVoucher(totalAmount, card, getInvoice());

            // Existing payments are marked deleted before the list is cleared, so the voucher
            // becomes the only payment and the old ones are removed when saved.
            markPaymentsDeleted();
            payments.clear();
            payments.add(voucherPayment);

            refreshTotals();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
