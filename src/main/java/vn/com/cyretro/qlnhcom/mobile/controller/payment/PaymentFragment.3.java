package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.BillActionType2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.enums.PrintCallType;
import vn.com.cyretro.qlnhcom.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class PaymentFragment extends BaseFragment
        implements TaxInventoryItemListDialog.ITaxDataProvider {
    public static PaymentFragment instance;

    @BindView(R.id.cbIssueCamInvoice)
    CheckBox cbIssueCamInvoice;

    @BindView(R.id.llIssueCamInvoice)
    LinearLayout llIssueCamInvoice;

    @BindView(R.id.tvIssueCamInvoice)
    TextView tvIssueCamInvoice;

    @BindView(R.id.tvViewCamInvoiceDetail)
    TextView tvViewCamInvoiceDetail;

    public boolean hasChanged;
    public vn.com.cyretro.qlnhcom.fragment.PaymentFragment.OrderChangedEvent listener;

    String bankAccountId;

    private boolean bankAccountDisabled = false;

    List<SAInvoicePayment> payments = new ArrayList<>();

    List<SAInvoicePayment> extraPayments = new ArrayList<>();

    List<SAInvoicePayment> deletedPayments = new ArrayList<>();

    private boolean applyMultipleVATRate = false;

    private double payableAmount;
    private VoucherCard voucherCard;
    /**
     * May in duoc chon
     */
    private PrintInfo printInfo = null;
    /**
     * Request code khi mo man hinh thiet lap in
     */
    private int printSettingRequestCode = 100;

    /**
     * Dialog lua chon may in
     */
    private ChoosePrintDialog printDialog = null;

    private boolean amountEdited = false;

    /**
     * progress in đang loading
     */
    private ProgressDialog progressDialog;

    private List<PrintInfo> printInfos;
    Order order;
    private List<OrderDetail> orderDetailList;
    ListView listView;
    private List<OrderDetail> orderDetails2;
    private List<BankAccount> bankAccounts;
    SAInvoice invoice;
    SAInvoiceCoupon coupon;
    private List<SAInvoiceDetail> invoiceDetails2;
    SAInvoicePayment payment;
    public SAInvoicePayment payment2;
    private double appliedDiscount = 0.0;
    private PermissionManager permissionManager = PermissionManager.getInstance();


    private void saveBillDraft(boolean isNeedSave, final ISaveBillDraftResult isSaveBiiDraftResultReceiver, boolean isDelivery) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_SaveCheckPhone", bundle);

            // With no detail rows the method only shows a message and returns. The receiver gets
            // neither onSuccess nor onFail, so callers must not wait on it here.
            if (invoiceDetails2.isEmpty()) {
                String message = getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice);
                MessageDialog2 messageDialog = new MessageDialog2(getActivity(), message);
                messageDialog.show();
                return;
            }

            fillInvoiceDefaults(invoice, true);
            // The local save path runs only when both the multi-dish service and continuous
            // invoice numbering are off. Otherwise the invoice is sent to the server, which
            // returns the invoice number.
            if (!PermissionManager.getInstance().canServeMultiDishes() && !PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                List<SAInvoicePayment> saInvoicePayments = new ArrayList<SAInvoicePayment>();
                // A discount payment row is written only for a positive discount. The existing
                // payment is reused if there is one; otherwise an online-order payment is built.
                if (appliedDiscount > 0) {
                    if (payment != null) {
                        saInvoicePayments.add(payment);
                    } else {
                        saInvoicePayments.add(createOrderOnlinePayment());
                    }
                }
                if (payment2 != null) {
                    saInvoicePayments.add(payment2);
                }

                //Neu bat hoa don Cam ma hoa don chua co refNo thi cap phat so hoa don
                if (PermissionManager.getInstance().isCambodiaInvoiceEnabled() && MISACommon.isNullOrEmpty(invoice.getRefNo())) {
                    String refNo = SQLiteOrderBL.getInstance().requireInvoiceNo();
                    invoice.setRefNo(refNo);
                }

                boolean result = SQLiteSAInvoiceBL.getInstance().saveSAInvoice(
                        invoice,
                        (isNeedSave ? order : null),
                        invoiceDetails2,
                        saInvoicePayments,
                        this.coupon,
                        null,
                        false,
                        PaymentButtonAction.SAVE_DRAFF,
                        null,
                        null,
                        false);

                if (result) {
                    // The extra payments are appended only after the save. They appear in the
                    // audit log but are not passed to saveSAInvoice.
                    saInvoicePayments.addAll(extraPayments);
                    printInvoice2();
                    AuditingLogBuilder.logInvoicePayment(invoice, invoiceDetails2, saInvoicePayments);
                    isSaveBiiDraftResultReceiver.onSuccess();
                } else
                    isSaveBiiDraftResultReceiver.onFail();
            } else {
                this.saveInvoiceViaServer(invoice, invoiceDetails2, isSaveBiiDraftResultReceiver, isDelivery);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Kiem tra instance hien tai co thay doi hay khong
     */
    public static boolean isActiveInstance() {
        if (instance != null && instance.hasChanged) {
            return true;
        }
        return false;
    }

    /**
     * Hien thi dialog lua chon may in
     */
    private void showPrintDialog() {
        try {
            printDialog = new ChoosePrintDialog(getContext());
            // The dialog works on clones, so changes made there reach this fragment only through
            // the positive click.
            printDialog.setPrintInfos(MISAClonator.getInstance().cloneEach(printInfos, PrintInfo.class));
            printDialog.setPositiveClick(new ChoosePrintDialog.PositiveClick() {
                @Override
                public void onClick(PrintInfo printInfo, List<PrintInfo> printInfos) {
                    PaymentFragment.this.printInfo = printInfo;
                    PaymentFragment.this.printInfos = printInfos;
                    savePrintInfoList(printInfos);
                    printInvoice();

                }
            });
            printDialog.setSettingClick(new ChoosePrintDialog.SettingClick() {
                @Override
                public void onClick() {
                    printDialog.dismiss();
                    Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                    intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                    // The request code, 100, identifies the return from the print settings screen.
                    startActivityForResult(intent, printSettingRequestCode);
                }
            });
            printDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * luu hoa don thanh toan
     *
     * @param invoice
     * @param invoiceDetails
     */
    private void saveInvoiceViaServer(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails,
                                      final ISaveBillDraftResult isSaveBiiDraftResultReceiver, boolean isDelivery) {
        try {
            if (!MISACommon.isNetworkConnected(getContext())) {
                MessageDialog2 messageDialog = new MessageDialog2(getContext(),
                        getString(R.string.common_msg_not_allow_no_internet));
                messageDialog.show();
                return;
            }
            showProgressDialog();

            invoice.setDeviceID(MISACommon.getAndroidId());
            int i = 0;
            // Amounts are recomputed and sort order renumbered from 1 before sending. For example,
            // price 25000 × quantity 3 gives an outward amount of 75000, and the third row gets
            // sort order 3.
            for (SAInvoiceDetail detail : invoiceDetails) {

                detail.setOutwardAmount(PreciseNumber.multiply2(detail.getOutwardPrice(),
                        detail.getQuantity()).getValue());


                detail.setSortOrder(++i);
            }

            // Create list with current invoice details
            // plus old draft details to delete
            List<SAInvoiceDetail> saInvoiceDetailList = new ArrayList<>(invoiceDetails);
            List<SAInvoiceDetail> invoiceDetailDeletes = new ArrayList<>();

            SAInvoice draftInvoiceOfSourceOrder = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(this.invoice.getRefID());

            // Old draft rows are replaced only when the stored draft is flagged for refresh.
            // Otherwise the new rows are sent without deletes.
            if (draftInvoiceOfSourceOrder != null && draftInvoiceOfSourceOrder.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> saInvoiceDetailDraftInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(this.invoice.getRefID());

                if (saInvoiceDetailDraftInvoice != null && !saInvoiceDetailDraftInvoice.isEmpty()) {
                    for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailDraftInvoice) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        invoiceDetailDeletes.add(saInvoiceDetail);
                    }
                    saInvoiceDetailList.addAll(invoiceDetailDeletes);
                }

            }

            List<OrderDetail> mOrderDetails;
            if (orderDetails2 != null && orderDetails2.isEmpty()) {
                mOrderDetails = new ArrayList<>(orderDetails2);
            } else {
                mOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(this.order.getOrderID());
            }


            // The refresh flags are cleared before sending, so the saved invoice and order are no
            // longer treated as needing a rebuild.
            this.invoice.setRefreshSAInvoice(false);
            this.invoice.setDeviceID(MISACommon.getAndroidId());
            this.order.setRefreshSAInvoice(false);

            order.setEEditMode(EditMode.EDIT);
            // update order status
            if (this.invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                // Neu la don tai cho thi chuyen trang thai sang
                // cho thanh toan
                if (order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT)
                    order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            }


            List<SAInvoicePayment> paymentsDB = getPaymentsForInvoice(this.invoice.getRefID());
            List<SAInvoicePayment> saInvoicePaymentList = new ArrayList<>();
            if (paymentsDB != null && paymentsDB.size() > 0) {
                saInvoicePaymentList.addAll(paymentsDB);
            }

            List<DinningTableReference> dinningTableReferenceList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());
            List<SAInvoiceCoupon> saInvoiceCoupons = new ArrayList<>();
            if (coupon != null) {
                // Old coupons returned for deletion go first in the list, and the current coupon
                // is appended after them. With no coupon the list is sent empty.
                List<SAInvoiceCoupon> saInvoiceCouponsOld = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(this.invoice, coupon);
                if (saInvoiceCouponsOld != null && saInvoiceCouponsOld.size() > 0) {
                    saInvoiceCoupons.addAll(saInvoiceCouponsOld);
                }
                saInvoiceCoupons.add(coupon);
            }
            SAInvoiceData saInvoiceData = new SAInvoiceData(this.invoice,
                    saInvoiceDetailList,
                    saInvoicePaymentList,
                    order,
                    mOrderDetails,
                    dinningTableReferenceList,
                    saInvoiceCoupons,
                    BillActionType.CHECK);
            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);


            PaymentBusiness.saveInvoicesWithRetry(saInvoiceDataList, BillActionType2.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> sAInvoicesResultList) {
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (sAInvoicesResultList != null && sAInvoicesResultList.size() > 0) {
                            SAInvoiceResult saInvoiceResultTmp = null;
                            for (SAInvoiceResult saInvoiceResult : sAInvoicesResultList) {
                                // The result is matched by RefID, and only the matching result's
                                // RefNo and RefNoCam are copied. If no result matches, the local
                                // numbers stay as they were.
                                if (StringUtils.equals(saInvoiceResult.getRefID(), PaymentFragment.this.invoice.getRefID())) {
                                    saInvoiceResultTmp = saInvoiceResult;
                                    break;
                                }
                            }
                            if (saInvoiceResultTmp != null) {
                                PaymentFragment.this.invoice.setRefNo(saInvoiceResultTmp.getRefNo());
                                PaymentFragment.this.invoice.setRefNoCam(saInvoiceResultTmp.getRefNoCam());
                            }

                            // The local copy is written only after the server accepts the invoice.
                            // It skips the sync queue, because the server already has the data.
                            // The delivery flag only selects the button action recorded.
                            boolean result = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(PaymentFragment.this.invoice, invoiceDetails, invoiceDetailDeletes, saInvoicePaymentList,
                                    saInvoiceCoupons, false, (isDelivery ? PaymentButtonAction.DELIVERY : PaymentButtonAction.SAVE_DRAFF));

                            if (result) {
                                printInvoice2();
                                AuditingLogBuilder.logInvoicePayment(PaymentFragment.this.invoice, invoiceDetails, saInvoicePaymentList);
                                isSaveBiiDraftResultReceiver.onSuccess();
                            } else {
                                isSaveBiiDraftResultReceiver.onFail();
                            }
                        } else {
                            // An empty or null result list counts as a failure even though the
                            // server call succeeded.
                            isSaveBiiDraftResultReceiver.onFail();
                        }

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }


                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                }

                @Override
                public void error() {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Kiem tra co mon tinh gio nao co so luong lon hon so luong ban dau khong
     */
    private boolean hasIncreasedTimeItem(List<SAInvoiceDetail> invoiceDetails2) {
        for (SAInvoiceDetail invoiceDetail : invoiceDetails2) {
            if (invoiceDetail.isItemByTime() && invoiceDetail.getOriginQuantityItemByTime() < invoiceDetail.getQuantity())
                return true;
        }
        return false;
    }

    /**
     * luu hoa don va don hang con lai sau khi tao hoa don rieng
     */
    final void saveRemainOrderInvoice(PaymentParticularData paymentData, SAInvoice sainvoice,
                                      boolean isNeedSave, double paramAmountNoVat, SaveSAInvoiceListener saveParticularRemainOrderListener) {
        try {

            int i = 0;
            // Same recompute as the server save. Each row's amount is price × quantity, and sort
            // order runs 1, 2, 3… in list order.
            for (SAInvoiceDetail detail : invoiceDetails2) {
                detail.setOutwardAmount(PreciseNumber.multiply2(detail.getOutwardPrice(), detail.getQuantity()).getValue());
                detail.setSortOrder(++i);
            }

            // Create list with current invoice details
            // plus old draft details to delete
            List<SAInvoiceDetail> saInvoiceDetailList = new ArrayList<>(invoiceDetails2);
            List<SAInvoiceDetail> invoiceDetailDeletes = new ArrayList<>();

            // Old draft rows are deleted only when the paid part is the root order and its stored
            // draft is flagged for refresh.
            if (paymentData.getPaymentOrder().isRootOrder()) {
                SAInvoice draftInvoiceOfSourceOrder = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(paymentData.getPaymentOrder().getSAInvoice().getRefID());

                if (draftInvoiceOfSourceOrder != null && draftInvoiceOfSourceOrder.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> saInvoiceDetailDraftInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(paymentData.getPaymentOrder().getSAInvoice().getRefID());

                    if (saInvoiceDetailDraftInvoice != null && !saInvoiceDetailDraftInvoice.isEmpty()) {
                        for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailDraftInvoice) {
                            saInvoiceDetail.setEEditMode(EditMode.DELETE);
                            invoiceDetailDeletes.add(saInvoiceDetail);
                        }
                        saInvoiceDetailList.addAll(invoiceDetailDeletes);
                    }

                }
            }


            List<OrderBase> orders = null;
            List<OrderDetailBase> orderDetails = null;
            PaymentParticularWrapper remainOrder = null;
            // Without a remaining order, both orders and orderDetails stay null when passed to
            // saveInvoicesSafely.
            if ((remainOrder = paymentData.getRemainOrder()) != null) {
                orders = new ArrayList<>();
                if (remainOrder.getOrder() != null) {
                    // The remaining order is flagged for refresh so its invoice is rebuilt from
                    // the reduced item list. It is stamped with the cached device ID.
                    remainOrder.getOrder().setRefreshSAInvoice(true);
                    remainOrder.getOrder().setEEditMode(EditMode.EDIT);
                    remainOrder.getOrder().setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                    OrderBase secondOrderBase = remainOrder.getOrder().buildOrderBase();
                    orders.add(secondOrderBase);
                }

                orderDetails = new ArrayList<>();

                List<OrderDetailBase> paymentOrderDetailsBase = null;
                if (remainOrder.getOrderDetailList() != null && remainOrder.getOrderDetailList().size() > 0) {
                    paymentOrderDetailsBase = OrderDetailUtils.toOrderDetailBases(remainOrder.getOrderDetailList());
                    if (paymentOrderDetailsBase != null && paymentOrderDetailsBase.size() > 0)
                        orderDetails.addAll(paymentOrderDetailsBase);
                }

                // Cancelled rows are appended after the active rows, so both go in the same batch.
                if (remainOrder.getOrderDetailCancelList() != null && remainOrder.getOrderDetailCancelList().size() > 0) {
                    List<OrderDetailBase> ddPb2 = OrderDetailUtils.toOrderDetailBases(remainOrder.getOrderDetailCancelList());
                    if (ddPb2 != null && ddPb2.size() > 0)
                        orderDetails.addAll(ddPb2);
                }
            }

            // This uses the fragment's payments and orderDetailList, not data taken from
            // paymentData.
            SAInvoiceData saInvoiceData = new SAInvoiceData(sainvoice, saInvoiceDetailList, payments, order, orderDetailList,
                    null,
                    BillActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);

            PaymentBusiness.saveInvoicesSafely(saInvoiceDataList,
                    orders, orderDetails, new SaveParticularListener(this,
                    sainvoice,
                    paymentData,
                    saInvoiceDetailList, isNeedSave,
                    saveParticularRemainOrderListener,
                    saInvoiceData,
                    paramAmountNoVat
            ));

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Kiem tra co mon tinh gio nao co so luong nho hon so luong ban dau khong
     */
    private boolean hasDecreasedTimeItem(List<SAInvoiceDetail> invoiceDetails2) {
        for (SAInvoiceDetail invoiceDetail : invoiceDetails2) {
            if (invoiceDetail.isItemByTime() && invoiceDetail.getOriginQuantityItemByTime() > invoiceDetail.getQuantity())
                return true;
        }
        return false;
    }

    private void markAmountEdited() {
        amountEdited = true;
    }

    /**
     * Luu kieu ket noi cua may in duoc chon va danh sach may in vao cache
     */
    private void savePrintInfoList(List<PrintInfo> list) {
        // If several printers are marked selected, the last one's connection type is kept. If none
        // is selected, the cached type is left unchanged.
        for (PrintInfo info : list) {
            if (info.isSelected()) {
                CukcukCache.getInstance().putInt("TYPE_CONNECT_CURRENT", info.getEConnectType().getValue());
            }
        }
        // The whole list is cached as JSON, including the unselected printers.
        CukcukCache.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getGson().toJson(new PrintInforList(list)));
    }

    /**
     * Kiem tra co tinh phi dich vu cho loai don hang hien tai hay khong
     */
    private boolean isServiceCalcEnabledForOrder() {
        // With both service-charge switches off, no order type is charged.
        if (!permissionManager.isServiceCalcEnabled() && !permissionManager.isCalcServiceWhenRequire()) {
            return false;
        }
        OrderType orderType = order.getEOrderType();
        boolean enabled = true;
        // Take-away and delivery follow their own switches. Every other order type is charged.
        switch (orderType) {
            case BRING_HOME:
                enabled = permissionManager.isServiceCalcForBringHome();
                break;
            case DELIVERY:
                enabled = permissionManager.isServiceCalcForDelivery();
                break;
            default:
                break;
        }
        return enabled;
    }

    /**
     * Hien thi vung xuat hoa don Cam
     */
    private void initCamInvoiceView() {
        // Click listeners are attached only when Cambodia invoicing is on. When it is off, the
        // section is hidden and gets no handlers.
        if (PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
            llIssueCamInvoice.setVisibility(View.VISIBLE);
            // The detail link is enabled and the box checked only for an invoice that already
            // applies Cambodia customer info. A null invoice shows the unchecked, disabled state.
            if (invoice != null && invoice.isApplyCustomerCamInfo()) {
                tvViewCamInvoiceDetail.setEnabled(true);
                tvViewCamInvoiceDetail.setTextColor(getResources().getColor(R.color.mobile_color_link));
                cbIssueCamInvoice.setChecked(true);
            } else {
                tvViewCamInvoiceDetail.setEnabled(false);
                tvViewCamInvoiceDetail.setTextColor(getResources().getColor(R.color.color_disable));
                cbIssueCamInvoice.setChecked(false);
            }
            cbIssueCamInvoice.setOnClickListener(view -> onCamInvoiceCheckBoxClick(view));
            tvIssueCamInvoice.setOnClickListener(view -> onIssueCamInvoiceClick(view));
            tvViewCamInvoiceDetail.setOnClickListener(view -> onViewCamInvoiceDetailClick(view));
        } else {
            llIssueCamInvoice.setVisibility(View.GONE);
        }
    }

}
