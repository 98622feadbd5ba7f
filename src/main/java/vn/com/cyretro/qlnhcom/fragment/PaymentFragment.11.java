package vn.com.cyretro.qlnhcom.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.CustomerCamBusiness;
import vn.com.cyretro.qlnhcom.business.InvoiceBuilder;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ErrorType2;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus2;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnhcom.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InvoiceData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoice5Food;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

/**
 * Phần thanh toán
 */
public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {

    private static final String TAG_PAYMENT = "CUKCUK_SALE_R45";

    // bản sao hoá đơn ban đầu
    SAInvoice invoice;

    SAInvoiceCoupon invoiceCoupon;

    public SAInvoicePayment currentPayment;

    public SAInvoicePayment onlinePayment;

    private CustomerCam customerCam;

    PaymentOptionFragment paymentOptionFragment;

    /**
     * Danh sách món ăn
     */
    private List<OrderDetail> orderDetails;

    private SAInvoice invoice2;

    @BindView(vn.com.cyretro.qlnh.com.R.id.chkVatAmount)
    CheckBox chkVatAmount;

    private boolean isEditLocked;

    private Order cancelledOrder;

    private List<OrderDetail> detailList;

    public List<DinningTableReference> dinningTables;

    SyncErrorDialog.SyncErrorDialogManager syncErrorDialogManager;


    String orderId;

    String invoiceCode;
    InvoiceAction paymentMode;
    // ly do huy don/sua don
    String cancelReason;

    // order gốc copy từ màn hình order sang
    Order order;

    /**
     * Tổng tiền cần thanh toán qua hình thức thanh toán online
     */
    private double orderOnlineAmount;

    // thong tin hoa don
    SAInvoice invoice3;

    // so tien thanh toan
    private double amount = 0;

    // thong tin hoa don VAT
    VATSAInvoice vatInvoice = null;

    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();

    public List<SAInvoiceDetail> invoiceDetailsCopy = new ArrayList<>();

    // danh sach thu tien voucher
    private final List<SAInvoicePayment> payments = new ArrayList<>();

    private boolean hasLoaded = false;

    // đnag sửa hay không
    public boolean isEditMode = false;

    private List<SAInvoicePayment> invoicePayments = new ArrayList<>();

    private boolean hasApplyManyVatRate = false;

    public interface IPaymentCallback {
        void onContinueSavePayment(boolean continueSavePayment);

        void onSavePaymentBillDraft(boolean isPublish);

        void onContinuePaymentWithContinuousRefNo();

        void onGetPaymentContinuousError();

        void onConflictWhenGetRefNo();
    }


    /**
     * Load dữ liệu hóa đơn
     */
    void loadInvoiceData() {
        try {
            SAInvoice invoiceOld;
            if (isEditMode) {
                if (PermissionManager.getInstance().isUseServerInvoiceData()) {
                    invoiceOld = MISAClonator.getInstance().cloneObject(invoice2, SAInvoice.class);
                } else {
                    invoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoiceCode);
                }
            } else {
                invoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderId);
            }

            loadPaymentData();

            if (isEditMode) {
                if (PermissionManager.getInstance().isUseServerInvoiceData()) {
                    InvoiceData invoiceData = invoice2.getInvoiceData();

                    cancelledOrder = MISAClonator.getInstance().cloneObject(invoiceData.getOrder(), Order.class);
                    detailList = MISAClonator.getInstance().cloneList(invoiceData.getOrderDetails(), OrderDetail.class);
                    dinningTables = MISAClonator.getInstance().cloneList(invoiceData.getDinningTableReferences(), DinningTableReference.class);
                }
                // lấy thông tin order cũ
                else {
                    cancelledOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                    detailList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
                    dinningTables = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderId);
                }
            }

            // ngày
            Date nowDate = MISACommon.getCurrentDate();

            // The invoice is locked for editing, and so rebuilt from the order, when no invoice is
            // stored yet, when the stored one is flagged for refresh, or when it is outdated
            // against the order. Otherwise the stored invoice and its stored details are reused as
            // they are.
            isEditLocked = invoiceOld == null || invoiceOld.isRefreshSAInvoice() || PaymentBusiness.isInvoiceOutdated(invoiceOld, order);
            if (isEditLocked) {
                // These keep the identity of an existing invoice (reference, number, delivery
                // employee, customer) through the rebuild. When there is no stored invoice, a
                // fresh reference ID and invoice number are taken instead.
                String invoiceRefId = null;
                String invoiceNo = null;
                String deliveryEmployee = null;
                String customerId = null;
                String customerName = null;
                String memberLevel = null;
                String memberCardNo = null;

                if (invoiceOld != null) {
                    invoiceRefId = invoiceOld.getRefID();
                    invoiceNo = invoiceOld.getRefNo();
                    deliveryEmployee = invoiceOld.getDeliveryEmployeeName();
                    customerId = invoiceOld.getCustomerID();
                    customerName = invoiceOld.getCustomerName();
                    memberLevel = invoiceOld.getMemberLevelName();
                    memberCardNo = invoiceOld.getMemberCard();
                } else {
                    invoiceRefId = MISACommon.generateRefID();
                    invoiceNo = SQLiteOrderBL.getInstance().getInvoiceNo();
                }

                // convert từ loại đơn sang loại hoá đơn
                if (invoiceOld == null) {
                    invoice3 = OrderConverter.toSAInvoice(order);
                } else {
                    invoice3 = invoiceOld;

                    // Nghiệp vụ hoá đơn được tự động cập nhật
                    // set lại thông tin hoá đơn theo đơn nếu hoá đơn đã tồn tại
                    PaymentBusiness.updateInvoiceFromOrder(order, invoiceOld);
                }

                // cập nhật lại khách hàng của hóa đơn theo order nếu đổi KH
                if (invoiceOld != null && order != null && invoiceOld.isRefreshSAInvoice() && order.isRefreshSAInvoice()) {
                    // có KH mới
                    if (!TextUtils.isEmpty(order.getCustomerID()) && !TextUtils.equals(order.getCustomerID(), customerId)) {
                        customerId = order.getCustomerID();
                        customerName = order.getCustomerName();
                        memberLevel = order.getMemberLevelName();
                        memberCardNo = order.getMemberCardNo();
                    }
                }

                // The customer fields are written back only when the stored invoice is flagged for
                // refresh. Otherwise the customer that updateInvoiceFromOrder left on the invoice
                // stays.
                if (invoiceOld != null && invoiceOld.isRefreshSAInvoice()) {
                    invoice3.setCustomerID(customerId);
                    invoice3.setCustomerName(customerName);
                    invoice3.setMemberLevelName(memberLevel);
                    invoice3.setMemberCard(memberCardNo);
                }


                // Tìm kiếm thông tin KH bằng mã thẻ thành viên khi đơn của khách có mã thành viên
                if (order != null && invoice3 != null && TextUtils.isEmpty(invoice3.getCustomerID())) {

                    OrderExtensionBase orderExtension = SQLiteOrderBL.getInstance().getOrderExtensionByOrderID(order.getOrderID());
                    if (orderExtension != null) {
                        String memberShipCode = orderExtension.getMemberShipCode();
                        if (!TextUtils.isEmpty(memberShipCode)) {
                            Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(memberShipCode);
                            if (customer != null) {
                                invoice3.setCustomerID(customer.getCustomerID());
                                invoice3.setCustomerName(customer.getCustomerName());
                                invoice3.setMemberLevelName(customer.getMemberLevelName());
                                invoice3.setMemberCard(customer.getMemberCardNo());
                                invoice3.setTel(customer.getTel());
                            }
                        }
                    }

                }


                // This is a fallback in case the order converted to no invoice, so the setters
                // below always have an object to work on.
                if (invoice3 == null)
                    invoice3 = new SAInvoice();

                // EDIT means an update to an existing stored invoice. ADD means a new one.
                if (invoiceOld != null)
                    invoice3.setEEditMode(EditMode.EDIT);
                else
                    invoice3.setEEditMode(EditMode.ADD);

                invoice3.setRefID(invoiceRefId);
                invoice3.setRefNo(invoiceNo);
                invoice3.setBranchID(MISACommon.getBranchID());
                invoice3.setDeliveryEmployeeName(deliveryEmployee);
                // Any order type other than delivery must not carry delivery charges or shipping
                // data, so those fields are cleared even when they came from the stored invoice.
                if (invoice3.getEOrderType() != OrderType.DELIVERY) {
                    invoice3.setDeliveryAmount(0);
                    invoice3.setDeliveryEmployeeName(null);
                    invoice3.setShippingDueDate(null);
                    invoice3.setShippingAddress(null);
                    invoice3.setShippingDate(null);
                }

                // The creation date, creator and MAC address are kept if already set, so a rebuild
                // does not change who created the invoice. The modified fields are always
                // refreshed.
                if (invoice3.getCreatedDate() == null)
                    invoice3.setCreatedDate(nowDate);

                if (TextUtils.isEmpty(invoice3.getCreatedBy()))
                    invoice3.setCreatedBy(MISACommon.getUserName());

                if (invoice3.getMACAddress() == null)
                    invoice3.setMACAddress(MISACommon.getMACAddress());

                invoice3.setModifiedDate(nowDate);
                invoice3.setModifiedBy(MISACommon.getUserName());

                // xóa bỏ món đã trả lại khách hàng
                for (OrderDetail orderDetail : orderDetails) {
                    if (orderDetail.getReturnSAInvoiceQuantity() > 0) {
                        orderDetail.setReturnSAInvoiceQuantity(0);
                    }
                }
                // The child items must be collected before they are removed from the list. The
                // merge and the combo promotion both need them afterwards.
                List<OrderDetail> orderDetailSubItem = PaymentBusiness.getChildOrderDetails(orderDetails);
                PaymentBusiness.removeChildOrderDetails(orderDetails);

                // cập nhật lại đơn vị tính khuyến mại theo bảng món ăn
                PaymentBusiness.updatePromotionUnits(orderDetails);

                // gộp các món ăn tạo khuyến mại theo bảng
                orderDetails = OrderDetailMerger.merge(orderDetails, orderDetailSubItem);
                // This runs on the merged list, so combo promotions see the merged lines rather
                // than the raw order lines.
                PaymentBusiness.applyComboPromotion(orderDetails, orderDetailSubItem);// khuyến mại theo combo

                // Tạo chi tiết hóa đơn theo danh sách chi tiết đơn
                invoiceDetails.addAll(OrderConverter.toSAInvoiceDetails(orderDetails, invoice3));
            }
            // neu trang thai hoa don chua khoa
            else {
                invoice3 = invoiceOld;
                // This keeps an unmodified clone of the stored invoice. invoice3 is the same
                // object as invoiceOld and gets edited from here on.
                invoice = MISAClonator.getInstance().cloneObject(invoiceOld, SAInvoice.class);
                invoice3.setEEditMode(EditMode.EDIT);

                if (isEditMode && PermissionManager.getInstance().isUseServerInvoiceData()) {
                    invoiceDetails.addAll(MISAClonator.getInstance().cloneList(invoice2.getInvoiceData().getSaInvoiceDetails(), SAInvoiceDetail.class));
                } else {
                    invoiceDetails.addAll(SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice3.getRefID()));
                }

                // sửa lại khách hàng và số hóa đơn theo đơn hàng
                if (PermissionManager.getInstance().isUpdateInvoiceByOrder()) {
                    if (isEditMode) {
                        invoice3.setCancelReason(cancelReason);
                        invoice.setCancelReason(cancelReason);
                        // In server mode the existing invoice number is kept. Otherwise a new
                        // number is taken from the local store.
                        String invoiceNo = PermissionManager.getInstance().isServerMode() ? invoice3.getRefNo()
                                : SQLiteOrderBL.getInstance().getInvoiceNo();
                        invoice3.setRefNo(invoiceNo);
                        if (order != null && !TextUtils.isEmpty(order.getCustomerID())) {
                            // Có KH mà đổi mã thành viên thì sửa theo order
                            if (!TextUtils.equals(order.getCustomerID(), invoiceOld.getCustomerID()) && order.isRefreshSAInvoice()) {
                                // Chỉ áp dụng đối với đơn tại quầy
                                if (order.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                                    Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID());
                                    if (customer != null) {
                                        invoice3.setCustomerID(customer.getCustomerID());
                                        invoice3.setCustomerName(customer.getCustomerName());
                                        invoice3.setMemberLevelName(order.getMemberLevelName());
                                        invoice3.setMemberCard(order.getMemberCardNo());
                                        invoice3.setTel(customer.getTel());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Các cài đặt cho chỉ Việt Nam
            if (PermissionManager.getNationalLanguage() == NationalLanguage2.VIETNAM) {
                // These tax options are applied only when the national language is Vietnam. Other
                // languages keep whatever the invoice already holds.
                invoice3.setApplyVATType(MISACommon.dbOptionValues.getApplyVATType());
                invoice3.setInventoryItemUnitPriceAfterTax(MISACommon.dbOptionValues.isInventoryItemUnitPriceAfterTax());
                invoice3.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isTaxForServiceEachInventoryItem());
            }

            // tìm kiếm dữ liệu khách hàng tiềm năng
            if (invoice3 != null && invoice3.hasCustomerCam() && PermissionManager.getInstance().isCustomerCamEnabled()) {
                customerCam = CustomerCamBusiness.getCustomerCam(invoice3.getCustomerCamID());
            }

            // phân bổ ưu đãi vào các chi tiết hóa đơn
            if (PermissionManager.getInstance().isApplyManyVatRate() && hasApplyManyVatRate) {
                // Promotions are spread over the details only when several VAT rates are enabled
                // and already applied. This must happen before the copy below, so the copy holds
                // the allocated values.
                PaymentBusiness.allocatePromotionToDetails(order, invoiceDetails);
            }

            // The copy is a separate clone of the details as loaded, so later edits to
            // invoiceDetails do not change it.
            invoiceDetailsCopy.addAll(MISAClonator.getInstance().cloneList(invoiceDetails, SAInvoiceDetail.class));
            invoice3.setRefDate(nowDate);

            // cập nhật lại section để lưu hóa đơn
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (shiftRecord != null) {
                invoice3.setShiftRecordID(shiftRecord.getShiftRecordID());
            }

            // This must run after invoice3 is chosen, because the stored payments are looked up by
            // its reference ID.
            loadPayments();

            // A rebuilt invoice drops its point payment and recalculates all amounts. A reused
            // invoice is recalculated only in edit mode, and then has its time-based items
            // refreshed.
            if (isEditLocked) {
                removePointPayment();
                recalculateAmounts(true);
            } else {
                if (isEditMode) {
                    recalculateInvoice(invoiceOld, invoiceDetails);
                }
                // tính lại chi tiết món tính theo thời gian
                if (invoiceDetails != null && invoiceDetails.size() > 0) {
                    for (SAInvoiceDetail detail : invoiceDetails) {
                        if (detail.isItemByTime()) {
                            NegativeInvoiceHelper.calculateItemByTimeDetail(detail, true);
                        }
                    }
                }
            }

            hasLoaded = true;
            // Tổng tiền cần thanh toán
            amount = invoice3.getRoundingAmount();

            // Load lại trạng thái thanh toán
            reloadPaymentState();

            // Cập nhật lý do hủy cho hóa đơn
            if (isEditMode) {
                // In edit mode the cancel or edit reason is set both on the working invoice and on
                // the original copy.
                invoice3.setCancelReason(cancelReason);
                invoice.setCancelReason(cancelReason);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Tính lại tiền chi tiết hoá đơn theo loại đơn và cài đặt thuế
     */
    public void checkPaymentPermission() {
        // Every branch ends in recalculating the detail amounts, with one exception. When several
        // VAT rates are enabled and already applied, the recalculation is skipped for VAT-required
        // order types and for VAT-optional ones with the VAT box ticked.
        if (PaymentBusiness.isVatRequiredOrderType(order.getOrderType())) {
            if (PermissionManager.getInstance().isApplyManyVatRate()) {
                if (!hasApplyManyVatRate)
                    calculateInvoiceDetailAmounts();
            } else
                calculateInvoiceDetailAmounts();
        } else if (PaymentBusiness.isVatOptionalOrderType(order.getOrderType())) {
            // If the checkbox is not bound, this counts as unticked and the amounts are always
            // recalculated.
            if (chkVatAmount != null && chkVatAmount.isChecked()) {
                if (PermissionManager.getInstance().isApplyManyVatRate()) {
                    if (!hasApplyManyVatRate)
                        calculateInvoiceDetailAmounts();
                } else
                    calculateInvoiceDetailAmounts();
            } else
                calculateInvoiceDetailAmounts();
        } else {
            calculateInvoiceDetailAmounts();
        }
    }

    /**
     * Thanh toán
     */
    public void savePaymentWithCallback(IPaymentCallback callback) {
        savePayment(true, callback);
    }

    /**
     * Kiểm tra hoá đơn yêu cầu E-invoice
     * <p>
     * TRUE nếu đã hiện hộp thoại phát hành hoá đơn
     * FALSE thì tiếp tục thanh toán
     */
    public boolean handleEinvoiceRequest() {
        // Nếu được phép yêu cầu E-invoice
        if (PermissionManager.getInstance().isEInvoiceEnabled() && invoice3.isRequestEinvoice()) {

            // The issue dialog is shown when no VAT invoice data exists yet, or when it is set to
            // publish now without an invoice series. In that case payment must wait for the
            // dialog.
            if (vatInvoice == null || (vatInvoice.isPublishNow()
                    && TextUtils.isEmpty(vatInvoice.getInvoiceSeries()))) {
                showIssueVatInvoiceDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * Lưu phiếu tạm tính
     */
    public void saveBillDraft4(final ISaveBillDraftResult result, final boolean takeOrder, final boolean isDraftSave) {
        try {
            // Trạng thái hoá đơn chưa thanh toán
            invoice3.setEPaymentStatus(PaymentStatus2.NOT_PAY);

            invoice3.setModifiedDate(MISACommon.getCurrentDate());
            invoice3.setModifiedBy(MISACommon.getUserName());

            // Cập nhật số lượng món ăn cho hoá đơn
            applyQuantityChanges();

            // Lấy tất cả chi tiết hoá đơn
            List<SAInvoiceDetail> invoiceDetails = getAllInvoiceDetails();

            // In server mode saving goes through saveInvoice. The local path below links the
            // coupon and VAT data to the invoice reference before writing.
            if (PermissionManager.getInstance().isServerMode()) {
                saveInvoice(invoiceDetails, result, isDraftSave);
            } else {
                if (invoiceCoupon != null && invoice3 != null) {
                    invoiceCoupon.setRefID(invoice3.getRefID());
                    invoiceCoupon.setOrderID(invoice3.getOrderID());
                }

                if (vatInvoice != null && invoice3 != null)
                    vatInvoice.setRefID(invoice3.getRefID());

                // Lấy danh sách thu tiền
                List<SAInvoicePayment> saInvoicePayments = getAllPayments();

                // thêm thông tin thu tiền cho đơn đặt trước
                if (orderOnlineAmount > 0) {
                    if (onlinePayment != null) {
                        saInvoicePayments.add(onlinePayment);
                    } else { // Chưa có thu tiền online -> Sinh payment mới
                        saInvoicePayments.add(createPaymentFromOrder());
                    }
                }
                // cập nhật lại số hóa đơn mới nếu số hóa đơn hiện tại không hợp lệ
                if (PermissionManager.getInstance().isCustomerCamEnabled() && MISACommon.isInvalidRefNo(invoice3.getRefNo())) {
                    invoice3.setRefNo(SQLiteOrderBL.getInstance().requireInvoiceNo());
                }

                // The order is written along with the invoice only when takeOrder is set.
                Boolean flag = SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoice3
                        , takeOrder ? order : null, invoiceDetails, saInvoicePayments, invoiceCoupon
                        , vatInvoice, PermissionManager.getInstance().isServerMode()
                                && !PermissionManager.getInstance().isCustomerCamEnabled(), PaymentButtonAction.SAVE_DRAFF, null, null, false);

                // Printing and the audit log happen only after the local save succeeded.
                if (flag) {
                    printInvoice();

                    AuditingLogBuilder.logInvoicePayment(invoice3, invoiceDetails, saInvoicePayments);
                    result.onSuccess();
                } else {

                    result.onFail();
                }
            }
        } catch (Exception e) {
            // Any exception on this path is reported to the caller as a failure.
            result.onFail();
            MISACommon.handleException(e);
        }
    }


    /**
     * Lấy ra phiếu thu tiền
     */
    void loadPayments() {
        try {
            List<SAInvoicePayment> tempPayments;

            // Neu la sua/huy don
            if (isEditMode && PermissionManager.getInstance().isUseServerInvoiceData()) {
                // When editing with server data, the payments come from a clone of the server
                // invoice data. Otherwise they are read from the local store by reference ID.
                tempPayments = MISAClonator.getInstance().cloneList(invoice2.getInvoiceData().getSaInvoicePayments(), SAInvoicePayment.class);
            } else {
                tempPayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice3.getRefID());
            }

            // Payments are sorted by type. Vouchers collect in a list. A membership payment and an
            // online order payment each fill a single field, so the last one found wins. Other
            // payments are kept only in edit mode.
            if (tempPayments != null && !tempPayments.isEmpty()) {
                for (SAInvoicePayment payment : tempPayments) {
                    if (payment.getEPaymentType() == PaymentType2.VOUCHER) {
                        // Any payment loaded from storage is marked EDIT so that saving updates
                        // it. A payment still marked ADD stays new.
                        if (payment.getEEditMode() != EditMode.ADD) {
                            payment.setEEditMode(EditMode.EDIT);
                        }
                        payments.add(payment);
                    } else if (payment.getEPaymentType() == PaymentType2.MEMBERSHIP) {
                        if (payment.getEEditMode() != EditMode.ADD) {
                            payment.setEEditMode(EditMode.EDIT);
                        }
                        currentPayment = payment;
                    } else if (payment.isPaymentOrderOnline()) {
                        if (payment.getEEditMode() != EditMode.ADD) {
                            payment.setEEditMode(EditMode.EDIT);
                        }
                        onlinePayment = payment;
                    } else if (isEditMode) {
                        invoicePayments.add(payment);
                    }

                }

                // Thêm các khoản voucher vào tổng thu tiền của hoá đơn
                if (!payments.isEmpty()) {
                    // The voucher total is set only when vouchers exist. Otherwise the value
                    // already on the invoice stays.
                    double voucherAmount = getPaidAmountExcludingMembership();
                    invoice3.setTotalVoucherAmount(voucherAmount);
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Gửi thông tin hóa đơn lên 5Food
     */
    public void sendInvoiceTo5Food(SAInvoice refreshInvoice, List<SAInvoiceDetail> invoiceDetails, List<SAInvoicePayment> SAInvoicePayments, SAInvoiceCoupon invoiceCoupon) {
        try {
            // Tạo đối tượng hóa đơn để gửi lên 5 food
            SAInvoice5Food invoiceEx = InvoiceBuilder.build5FoodInvoice(refreshInvoice
                    , paymentOptionFragment != null ? paymentOptionFragment.customer : null
                    , invoiceDetails, SAInvoicePayments, invoiceCoupon);
            if (invoiceEx != null) {
                // The request runs asynchronously. Its result is only logged and never affects the
                // payment flow.
                CommonService.getInstance().sendSaInvoiceTo5Food(invoiceEx, new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput response) {

                        try {
                            if (response == null || !response.isSuccess()) {
                                Log.d(TAG_PAYMENT, "Send Invoice 2 5Food failed!");
                            } else {
                                Log.d(TAG_PAYMENT, "Send Invoice 2 5Food successfully!");
                            }
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        Log.d(TAG_PAYMENT, "Send Invoice 2 5Food failed! Error: " + message);
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }


    public void clearPaymentState() {
    }

    public boolean isEditingBill() {
        return isEditMode;
    }

    /**
     * Gửi hóa đơn vào bảng xử lí lỗi khi khởi tạo hóa đơn xảy ra lỗi
     */
    public void processOrder(ErrorType2 errorType2, Order order) {
        try {
            // Errors while queuing the sync error are handled here and do not reach the caller.
            sendInvoiceToSyncError(errorType2, order);

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
}
