package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.DiscountType2;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.SAInvoiceSimple;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;

public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    Order order;
    SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails;
    private List<OrderDetail> orderDetails;
    private List<PrintInfo> printInfoList;
    ListView lvPrintDevices;
    private ProgressDialog progressDialog;
    private PaymentActivity paymentActivity;
    private NetWorkChangeReceiver networkReceiver;
    private double returnAmount;
    private double totalAmount;
    private Reason reason;
    private double ignoreExpressCashAmount = 0;
    private String bankAccountId;// get ra từ deposit
    private boolean banckAccountLocked = false;
    public boolean isFragmentVisible;
    public static PaymentFragmentPhilippines currentInstance;
    List<SAInvoicePayment> invoicePayment = new ArrayList<>();
    List<SAInvoicePayment> invoicePayment2 = new ArrayList<>();
    List<SAInvoiceDetail> additionZeroPriceDetails = new ArrayList<>();
    private PrintInfo printInfo = null;

    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;

    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;

    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;

    @BindView(R.id.tvReturnCustomerAmount)
    TextView tvReturnCustomerAmount;

    @BindView(R.id.tvIgnoreExpressCashTitle)
    TextView tvIgnoreExpressCashTitle;

    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;

    boolean isPrinting = false;

    private void confirmPayment(View view, boolean isPartialPayment) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickOk", bundle);
            MISACommon.hideKeyboard(view);
            // The status is set to PAID before the reference-number check, so every callback path
            // below sees a paid invoice.
            invoice.setEPaymentStatus(PaymentStatus.PAID);
            checkRefNoAndPay(new PaymentFragment.IPaymentCallback() {
                @Override
                public void onSavePaymentBillDraft(boolean isPrintDraft) {

                }

                @Override
                public void onConflictWhenGetRefNo() {
                    try {
                        dismissProgressDialog();
                        // On a reference-number conflict the order is still stored locally as PAID
                        // before the conflict dialog is shown.
                        order.setEOrderStatus(OrderStatus.PAID);
                        SQLiteOrderBL.getInstance().saveOrder(order, false);
                        showDialogConflictOnSync(PushEventType.INVOICE_PAID);
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void onGetPaymentContinuousError() {

                }

                @Override
                public void onContinueSavePayment(boolean isPrintDraft) {
                    try {
                        // Printing follows the draft flag in the normal path, but always happens
                        // when payment continues with a continuous reference number.
                        isPrinting = isPrintDraft;
                        completePayment(isPartialPayment);
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        isPrinting = true;
                        completePayment(isPartialPayment);
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });
        } catch (Exception e) {
            dismissProgressDialog();
            MISACommon.handleException(e);
        }
    }

    /**
     * kết nối máy in và hiển thị trạng thái kết nối
     *
     * @param printInfo   máy in
     */
    private void connectAndPrint(PrintInfo printInfo) {
        // Without a selected printer there is nothing to connect to and the connection state is
        // left unchanged.
        if (printInfo == null) {
            return;
        }
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            InvoicePrinter printer = new InvoicePrinter(getActivity(), printInfoWrapper);
            printer.connect(new IConnectCallback() {
                @Override
                public void onConnectionSuccess(String macAdress) {
                    try {
                        printInfo.setConnected(true);
                        // The connection is only a probe: it is closed right after success or
                        // failure, and only the connected flag and status text are kept.
                        printer.disconnectPrinter();
                        showConnectState(true, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void onConnectionFailed(String error, String macAddress) {
                    try {
                        printInfo.setConnected(false);
                        printer.disconnectPrinter();
                        showConnectState(false, String.format(getResources().getString(R.string.name_and_ip_print), printInfo.getPrinterName(), printInfo.getIpMac()));
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String macAddress) {

                }

                @Override
                public void onStartConnecting(String macAddress) {

                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void saveInvoiceFromData(SAInvoiceData saInvoiceData) {
        try {
            SAInvoice saInvoice = saInvoiceData.getSaInvoice();
            List<SAInvoiceDetail> saInvoiceDetails = saInvoiceData.getSaInvoiceDetails();
            List<SAInvoicePayment> saInvoicePayments = saInvoiceData.getSaInvoicePayments();
            saveAndPrintInvoice(saInvoice, saInvoiceDetails, saInvoicePayments, false);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Set kết quả thẻ ngân hàng
     */
    private void updateBankAccountLock() {
        // The bank account is locked only for a bank-card deposit whose stored deposit has a
        // non-empty bank account id. Every other case, including a missing deposit, unlocks it.
        try {
            String eDepositId = invoice.getDepositRefID();
            if (!MISACommon.isNullOrEmpty(eDepositId)) {

                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    BADeposit baDeposit = SQLiteBADepositBL.getInstance().getBADepositByID(eDepositId);
                    if (baDeposit != null) {
                        bankAccountId = baDeposit.getBankAccountID();
                        if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                            banckAccountLocked = true;
                        } else {
                            banckAccountLocked = false;
                        }
                    } else {
                        banckAccountLocked = false;
                    }
                } else {
                    banckAccountLocked = false;
                }
            } else {
                banckAccountLocked = false;
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * With ignore express cash, the whole change moves into ignoreExpressCashAmount and nothing is
     * returned to the customer. Otherwise no change is ignored. Example: change 30 gives either
     * (return 0, ignored 30) or (return 30, ignored 0).
     */
    private void setReturnAmount(boolean usingIgnoreExpressCash) {
        double newReturnAmount = calculateReturnAmount();
        returnAmount = newReturnAmount;
        if (usingIgnoreExpressCash) {
            ignoreExpressCashAmount = returnAmount;
            returnAmount = 0;
        } else {
            ignoreExpressCashAmount = 0;
        }
    }

    /**
     * Voucher and membership payments are dropped. Returns null, not an empty list, when nothing
     * is stored or reading fails, so callers must check for null.
     */
    private List<SAInvoicePayment> getPaymentsByRefId(String refId) {
        try {
            List<SAInvoicePayment> lstPayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(refId);
            if (lstPayment != null && !lstPayment.isEmpty()) {
                List<SAInvoicePayment> lstResult = new ArrayList<>();
                for (SAInvoicePayment item : lstPayment) {
                    if (item.getEPaymentType() != PaymentType2.VOUCHER && item.getEPaymentType() != PaymentType2.MEMBERSHIP)
                        lstResult.add(item);
                }
                return lstResult;
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return null;
    }

    /**
     * hiển thị dialog in hóa đơn
     *
     * @param sAInvoice        hóa đơn
     * @param sAInvoiceDetails danh sách detail
     * @param isEditCancel     trạng thái hủy
     */
    private void showBillPrintDialog(SAInvoice sAInvoice, List<SAInvoiceDetail> sAInvoiceDetails, List<SAInvoicePayment> payments, boolean isEditCancel, boolean isCheckBill) {
        try {
            PrintInfoWrapper data = new PrintInfoWrapper();
            data.setPrintInfo(getSelectedPrintInfo());

            data.setSendPrintType(ESendType.SEND_BILL);
            data.setInvoice(sAInvoice);
            data.setIsEditInvoiceCancelled(isEditCancel);
            data.setIsCheckBill(isCheckBill);
            // The draft flag comes from the printer's pay-footer setting only for a check bill
            // with a known printer; otherwise it is left at its default.
            if (isCheckBill) {
                if (printInfo != null) {
                    data.setIsPrintDraft(printInfo.hasPayFooter());
                }
            }
            data.setOrder(order);
            data.setListDetail(sAInvoiceDetails);
            data.setListPayment(payments);

            PrintInvoiceDialog printDialog = PrintInvoiceDialog.newInstance();
            printDialog.setData(data, new PrintInvoiceDialogListener(this, isCheckBill, sAInvoice, sAInvoiceDetails, payments, isEditCancel));
            printDialog.setCancelableDialog(false);
            printDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Reads the static field once into a local, so the null check and the visibility read use the
     * same instance.
     */
    public static boolean isCurrentVisible() {
        PaymentFragmentPhilippines instance = currentInstance;
        return instance != null && instance.isFragmentVisible;
    }

    final void printInvoiceDirect(SAInvoice saInvoice, List<SAInvoiceDetail> sadetails, List<SAInvoicePayment> payments, boolean isPrintDraft) {
        try {
            ObjectPrintSAInvoice obj = new ObjectPrintSAInvoice();
            SAInvoiceSimple saInvoiceSimple = SAInvoicePrintHelper.toSAInvoiceSimple(saInvoice);
            // A draft is marked only on the simplified copy that is sent to the PC for printing.
            if (isPrintDraft) saInvoiceSimple.setBillDraft(true);

            obj.setSaInvoiceSimple(saInvoiceSimple);
            obj.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toSAInvoiceDetailSimples(sadetails));
            obj.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toSAInvoicePaymentSimples(payments));
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(getContext());
            progressDialog.show();
            SAInvoicePrintHelper.printInvoiceViaPc(false, obj, new PrintResponseListener(this, progressDialog, isPrintDraft, saInvoice, sadetails, payments));
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private boolean isVatPayment() {
        return PaymentBusiness.isVatOrderType(order.getOrderType()) || (PaymentBusiness.isVatReceiptOrderType(order.getOrderType()));
    }

    /**
     * toạ đối tượng lắng nghe sự thay đổi của mạng
     */
    private void registerNetworkReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetWorkChangeReceiver();
        networkReceiver.setNetworkChangeCallback(new NetWorkChangeReceiver.NetworkChangeCallback() {
            @Override
            public void networkChange(boolean isWifiOn) {
                if (isWifiOn) {
                    reconnectPrinter();
                } else {
                    showConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
                }
            }
        });
        getActivity().registerReceiver(networkReceiver, mIntentFilter);
    }

    /**
     * kết nối máy in
     */
    private void reconnectPrinter() {
        if (MISACommon.isPrinterConnectionDisabled())
            return;
        if (!MISACommon.hasPrinterSetup()) {
            showConnectState(false, getResources().getString(R.string.not_setup_print));
            return;
        }

        printInfoList = getCachedPrintInfoList();

        int currentConnectType = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);
        // With no network, both Wi-Fi and Bluetooth stored connection types stop here with a
        // lost-connection message; other types continue.
        if (!MISACommon.isNetworkAvailable(getActivity()) && currentConnectType == ConnectType.WIFI.getValue()) {
            showConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
            return;//không có mạng
        }

        if (!MISACommon.isNetworkAvailable(getActivity()) && currentConnectType == ConnectType.BLUETOOTH.getValue()) {
            showConnectState(false, getResources().getString(R.string.state_internet_label_lost_internet));
            return;//không có mạng
        }
        //nếu có mạng
        if (printInfoList != null && !printInfoList.isEmpty()) {
            // Every selected printer is probed, and this.printInfo ends up as the last selected
            // one in the list.
            for (PrintInfo printInfo : printInfoList) {
                if (printInfo.isSelected()) {
                    this.printInfo = printInfo;
                    showConnectState(true, getResources().getString(R.string.print_connecting));
                    connectAndPrint(printInfo);
                }
            }
        } else {
            showConnectState(false, getResources().getString(R.string.not_setup_print));
            printInfo = null;
        }
    }

    /**
     * lưu partial payment
     */
    final void saveParticularInvoice(PaymentParticularData particularData, SAInvoice saInvoice, boolean isLastParticular, double remainAmount, SaveSAInvoiceListener listener) {
        try {
            int index = 0;
            for (SAInvoiceDetail sAInvoiceDetail : invoiceDetails) {
                // Each line amount is recomputed as price times quantity with PreciseNumber to
                // avoid floating-point drift, e.g. 12.5 * 3 = 37.5. Sort order is numbered from 1
                // in list order.
                sAInvoiceDetail.setOutwardAmount(PreciseNumber.multiply(sAInvoiceDetail.getOutwardPrice(), sAInvoiceDetail.getQuantity()).getValue());
                ++index;
                sAInvoiceDetail.setSortOrder(index);
            }
            List<SAInvoiceDetail> invoiceDetailList = new ArrayList<>(invoiceDetails);
            List<SAInvoiceDetail> deleteDetailList = new ArrayList<>();
            // Only the root order of a split can have an already stored invoice to replace. When
            // that stored invoice is flagged to refresh, every stored detail is marked DELETE and
            // sent with the new details, so the old lines are removed rather than left beside the
            // new ones.
            if (particularData.getPaymentOrder().isRootOrder()) {
                SAInvoice saInvoice1 = SQLiteSAInvoiceBL.getInstance()
                        .getSAInvoiceByRefID(particularData.getPaymentOrder().getSAInvoice().getRefID());
                if (saInvoice1 != null && saInvoice1.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> details = SQLiteSAInvoiceBL.getInstance()
                            .getSAInvoiceDetailByRefID(particularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (details != null && !details.isEmpty()) {
                        for (SAInvoiceDetail detail : details) {
                            detail.setEEditMode(EditMode.DELETE);
                            deleteDetailList.add(detail);
                        }
                        invoiceDetailList.addAll(deleteDetailList);
                    }
                }
            }
            List<OrderBase> orderBaseList = null;
            List<OrderDetailBase> orderDetailBaseList = null;

            PaymentParticularWrapper paymentParticularWrapper = particularData.getRemainOrder();
            // The remaining part of a split order is saved as an edited order flagged to refresh
            // its invoice, stamped with this device's id. Its kept and cancelled details are saved
            // together.
            if (paymentParticularWrapper != null) {
                orderBaseList = new ArrayList<>();
                if (paymentParticularWrapper.getOrder() != null) {
                    paymentParticularWrapper.getOrder().setRefreshSAInvoice(true);
                    paymentParticularWrapper.getOrder().setEEditMode(EditMode.EDIT);
                    paymentParticularWrapper.getOrder().setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                    orderBaseList.add(paymentParticularWrapper.getOrder().buildOrderBase());
                }
                orderDetailBaseList = new ArrayList<>();

                if (paymentParticularWrapper.getOrderDetailList() != null && paymentParticularWrapper.getOrderDetailList().size() > 0)
                    orderDetailBaseList.addAll(OrderDetailUtils.toOrderDetailBaseList(paymentParticularWrapper.getOrderDetailList()));
                if (paymentParticularWrapper.getOrderDetailCancelList() != null && paymentParticularWrapper.getOrderDetailCancelList().size() > 0)
                    orderDetailBaseList.addAll(OrderDetailUtils.toOrderDetailBaseList(paymentParticularWrapper.getOrderDetailCancelList()));

            }
            // A single invoice data entry is sent; the listener receives both the delete list and
            // the full list so it can act on the result.
            SAInvoiceData saInvoiceData = new SAInvoiceData(saInvoice, invoiceDetailList, invoicePayment, order, orderDetails, null, BillActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);

            PartialPaymentSaveListener saveListener = new PartialPaymentSaveListener(this, saInvoice, particularData, deleteDetailList, invoiceDetailList, isLastParticular, listener, saInvoiceData, remainAmount);
            PaymentBusiness.savePartialPaymentData(saInvoiceDataList, orderBaseList, orderDetailBaseList, saveListener);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * ẩn progress dialog
     */
    final void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * lưu list máy in
     */
    private void cachePrintInfoList(List<PrintInfo> printInfoList) {
        // The connection type stored is that of the last selected device. The whole list is then
        // saved as JSON under the bill printer key that is read back as the cached list.
        for (PrintInfoBase printDevice : printInfoList) {
            if (printDevice.isSelected()) {
                CukcukCache.getInstance().putInt("TYPE_CONNECT_CURRENT", printDevice.getEConnectType().getValue());
            }
        }
        CukcukCache.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getGson().toJson(new PrintInforList(printInfoList)));
    }

    private void disableReturnAmountViews() {
        tvReturnMoney.setClickable(false);
        tvReturnCustomerAmount.setClickable(false);
        tvReturnCustomerAmount.setTextColor(getResources().getColor(R.color.black));
        tvReturnMoney.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * lưu lại hóa đơn
     */
    private void saveInvoice(SaveSAInvoiceListener saveSAInvoiceCallback) {
        try {
            // Work on a clone so the express-cash adjustments below never touch the fields of the
            // invoice shown on screen; if saving fails, the screen invoice keeps its original
            // amounts.
            SAInvoice saInvoiceClone = MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class);
            fillInvoiceInfo(saInvoiceClone);
            // tính lại số tiền cho hóa đơn theo trường hợp khi không có express cash
            saInvoiceClone.setTipAmount(0);
            // The change the customer leaves (ignoreExpressCashAmount, set by setReturnAmount) is
            // folded into the invoice as an express-cash line. Example: sale 950, paid 1000,
            // ignore checked, so ignoreExpressCashAmount = 50 and returnAmount = 0; amount, sale
            // amount and total each rise by 50.
            if (ignoreExpressCashAmount > 0) {
                boolean hasExpressCash = false;
                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                    if (saInvoiceDetail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                        hasExpressCash = true;
                        break;
                    }
                }
                // Add the express-cash detail only once. Without this check, saving the same
                // invoice twice would append a second express-cash line to invoiceDetails.
                if (!hasExpressCash) {
                    SAInvoiceDetail tipSAInvoiceDetail = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), saInvoiceClone.getRefID(), ignoreExpressCashAmount);
                    // The detail goes into the shared invoiceDetails list itself, not into a copy,
                    // so it stays there for later saves and for the partial-payment path.
                    invoiceDetails.add(tipSAInvoiceDetail);
                }

                saInvoiceClone.setTipAmount(ignoreExpressCashAmount);
                saInvoiceClone.setAmount(PreciseNumber.add(saInvoiceClone.getAmount(), ignoreExpressCashAmount).getValue());
                saInvoiceClone.setTotalItemAmount(PreciseNumber.subtract(saInvoiceClone.getAmount(), saInvoiceClone.getPromotionItemsAmount()).getValue());
                saInvoiceClone.setSaleAmount(PreciseNumber.add(saInvoiceClone.getSaleAmount(), ignoreExpressCashAmount).getValue());
                // Sale minus discount is clamped at 0, so a discount larger than the sale never
                // yields a negative total.
                double saleAmountTmp = PreciseNumber.subtract(saInvoiceClone.getSaleAmount(), saInvoiceClone.getDiscountAmount()).max(0.0).getValue();
                // Rounding is added only when it is non-zero; otherwise the clamped sale amount is
                // the total as it stands.
                saInvoiceClone.setTotalAmount(saInvoiceClone.getRoundingAmount() != 0 ? PreciseNumber.add(saleAmountTmp, saInvoiceClone.getRoundingAmount()).getValue() : saleAmountTmp);
                if (saInvoiceClone.getDeliveryPromotionValue() > 0) {
                    if (saInvoiceClone.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                        // A percent delivery promotion is taken on the total without the express
                        // cash, so the tip never raises the promotion. Example: total 1050
                        // including tip 50, 10% gives (1050 - 50) * 10 / 100 = 100.
                        saInvoiceClone.setDeliveryPromotionAmount(PreciseNumber.multiply(Math.max(saInvoiceClone.getTotalAmount() - ignoreExpressCashAmount, 0), saInvoiceClone.getDeliveryPromotionValue()).divide(100.0).getValue());
                    } else {
                        saInvoiceClone.setDeliveryPromotionAmount(saInvoiceClone.getDeliveryPromotionValue());
                    }
                }
            }
            fillDetailDates();

            // Payments are rebuilt from scratch on every save: one cash payment of totalAmount
            // first, then the extra payments from invoicePayment2. Clearing first keeps repeated
            // saves from stacking cash rows.
            invoicePayment.clear();
            SAInvoicePayment cashPayment = createCashPayment(totalAmount);
            invoicePayment.add(cashPayment);
            if (invoicePayment2 != null && !invoicePayment2.isEmpty()) {
                invoicePayment.addAll(invoicePayment2);
            }
            // The remaining amount is read before it is zeroed on the clone, then passed on as the
            // payment value, so the saved invoice has nothing left to pay.
            double paymentValue = saInvoiceClone.getRemainAmount();
            saInvoiceClone.setRemainAmount(0);
            // Zero-price details are added only to the copy for the normal save. The
            // partial-payment path gets invoiceDetails without them.
            List<SAInvoiceDetail> copy = new ArrayList<>(invoiceDetails);
            copy.addAll(additionZeroPriceDetails);
            PaymentParticularData particularData = paymentActivity.getParticularData();
            // With split (partial) payment data, the current order's payment object is pointed at
            // the clone and its lists before saving, so the particular flow sees the same invoice,
            // details and payments.
            if (paymentActivity.hasParticularData()) {
                particularData.getPaymentOrder().setSAInvoice(saInvoiceClone);
                particularData.getPaymentOrder().setSAInvoiceDetailList(invoiceDetails);
                particularData.getPaymentOrder().setSAInvoicePaymentList(invoicePayment);
                saveParticularInvoice(particularData, saInvoiceClone, particularData.isLastOrder(), paymentValue, saveSAInvoiceCallback);
            } else {
                saveSAInvoice(saInvoiceClone, copy, paymentValue, saveSAInvoiceCallback);
            }

        } catch (Exception ex) {
            // The listener is told of failure before the exception is handled, so the caller can
            // close its progress UI.
            saveSAInvoiceCallback.onFailed();
            MISACommon.handleException(ex);
        }
    }

    /**
     * Tắt các view liên quan đến tip
     */
    private void disableTipViews() {
        lnCustomerTipMoney.setEnabled(false);
        lnCustomerTipMoney.setClickable(false);
        lnCustomerTipMoney.setAlpha(0.5f);

        chkIgnoreExpressCash.setEnabled(false);
        chkIgnoreExpressCash.setClickable(false);

        tvIgnoreExpressCashAmount.setClickable(false);
        tvIgnoreExpressCashTitle.setClickable(false);
    }
}
