package vn.com.cyretro.qlnhcom.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import butterknife.BindView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.adapter.SearchCommonPickListAdapter;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils2;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Trang thanh toán . Màn hình sau khi bấm thanh toán
 *
 */
public class PaymentFragment extends BaseFragment
        implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {

    SAInvoice invoice3;
    public SAInvoicePayment currentPayment;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    Order order;
    public boolean isEditMode = false;
    InvoiceAction paymentMode;
    SAInvoiceCoupon invoiceCoupon;
    private PrintInfo printInfo;
    PaymentOptionFragment paymentOptionFragment;
    PaymentAdapter orderDetailAdapter;
    public boolean continuousRefNo = false;

    PrintInvoiceDialog printInvoiceDialog;
    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;
    @BindView(R.id.lnOtherPromotion)
    View lnOtherPromotion;
    List<CommonPickList> pickLists;
    public boolean isAttached;
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    private Order cancelledOrder;

    private void printInvoiceBill() {
        try {
            // The filtered copy is not passed on; the dialog reads invoiceDetails itself.
            List<SAInvoiceDetail> data = new ArrayList<>(invoiceDetails);
            removeEmptyDetails(data);
            showPrintBillDialog(false, isEditMode);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    enum InvoiceAction {
        PRINT_INVOICE, PRINT_CHECK, SEND_INVOICE, SEND_CHECK, DELIVERY, SEND_AHAMOVE
    }

    /**
     * Builds the print payload and opens the print dialog. isFromDb true reads details and
     * payments of invoice3 from SQLite for a reprint; false uses the in-memory lists of this
     * screen, including the cancelled order and chosen customer.
     */
    final void showPrintBillDialog(boolean isFromDb, boolean isEditInvoiceCancelled) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setSendPrintType(ESendType.SEND_BILL);
            printInfoWrapper.setInvoice(invoice3);
            printInfoWrapper.setInvoiceCoupon(invoiceCoupon);
            printInfoWrapper.setIsEditInvoiceCancelled(isEditInvoiceCancelled);
            printInfoWrapper.setIsPayment(true);
            printInfoWrapper.setIsCheckBill(true);
            boolean isPrintBill = false;
            if (paymentMode != null) {
                // Only PRINT_CHECK prints a draft (provisional) bill; DELIVERY instead marks the
                // print as a delivery slip. Any other mode, or a null mode, prints a normal bill.
                if (paymentMode == InvoiceAction.PRINT_CHECK) {
                    isPrintBill = true;
                } else if (paymentMode == InvoiceAction.DELIVERY) {
                    printInfoWrapper.setPrintWhenDelivery(true);
                }
            }
            printInfoWrapper.setIsPrintDraft(isPrintBill);
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsForOther() && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER") && !MISACommon.isNullOrEmpty(invoice3.getWaitingNumber()));
            if (isFromDb) {
                // Reprint from the database: by-time items are recalculated before printing
                // because their stored amounts depend on elapsed time.
                List<SAInvoiceDetail> details = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice3.getRefID());
                if (details != null && details.size() > 0) {
                    for (SAInvoiceDetail detail : details) {
                        if (detail.isItemByTime()) {
                            NegativeInvoiceHelper.calculateItemByTimeDetail(detail, false);
                        }
                    }
                }
                List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice3.getRefID());
                printInfoWrapper.setListDetail(details);
                printInfoWrapper.setListPayment(payments);
            } else {
                printInfoWrapper.setOrder(cancelledOrder);
                printInfoWrapper.setCustomer(paymentOptionFragment.customer);
                Type listType = new TypeToken<List<SAInvoiceDetail>>() {
                }.getType();
                // Deep copy through a JSON round trip, so the print dialog gets its own detail
                // objects; edits made while printing never reach the in-memory invoiceDetails
                // shown on screen.
                List<SAInvoiceDetail> details = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoiceDetails), listType);
                printInfoWrapper.setListDetail(details);

                List<SAInvoicePayment> listInva3Payment = new ArrayList<>();
                if (payments != null) {
                    listInva3Payment.addAll(payments);
                    // The payment being edited may not be in the saved list yet; it is added once,
                    // and left out when it is marked for deletion, so the bill never prints a
                    // removed payment or the same payment twice.
                    if (currentPayment != null && currentPayment.getEEditMode() != EditMode.DELETE && !listInva3Payment.contains(currentPayment)) {
                        listInva3Payment.add(currentPayment);
                    }
                }

                // Thêm phần thông tin thanh toán nếu đơn hàng online đã được thanh toán
                if (order != null && order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue()) {
                    listInva3Payment.add(createPaymentFromOrder());
                }
                printInfoWrapper.setListPayment(listInva3Payment);
            }
            // Same waiting-note rule as above, evaluated again after the detail and payment lists
            // are set.
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsForOther() && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER") && !MISACommon.isNullOrEmpty(invoice3.getWaitingNumber()));
            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setCheckKitchenPrinter(false);
            printInvoiceDialog.setData(printInfoWrapper, new PrintInvoiceCloseListener(this, isEditInvoiceCancelled, isFromDb));
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * In hóa đơn sau khi thanh toán xong . Các loại việc in : in qua laptop , in thẳng ra máy in ở FO
     */
    private void printWithDeviceCheck(boolean isNewInvoice, boolean isShowWarning) {
        try {
            // Printing through a PC takes precedence over every direct printer connection type.
            if (MISACommon.isPrintBillViaPc()) {
                // The flag is inverted here: a new invoice is passed as false.
                printSAInvoice(!isNewInvoice);
            } else {
                printByConnectType(isNewInvoice, isShowWarning);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showSomethingWrongDialog() {
        try {
            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * In hóa đơn theo kiểu kết nối : wifi hoặc máy in pos
     */
    private void printByConnectType(boolean isNewInvoice, boolean isShowWarning) {
        // No printer address configured: nothing is printed, and the settings dialog appears only
        // when isShowWarning is true.
        if (TextUtils.isEmpty(printInfo.getIpMac())) {
            if (isShowWarning) showCheckingPrintSettingDialog();
        } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
            if (CommonHelper.isNetworkConnected(getActivity())) {
                if (isNewInvoice) {
                    List<SAInvoiceDetail> data = new ArrayList<>(invoiceDetails);
                    removeEmptyDetails(data);
                    showPrintBillDialog(false, true);
                } else {
                    showPrintBillDialog(true, false);
                }
            } else if (isShowWarning) showCheckingWifiNetworkDialog();
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            if (BluetoothUtils2.isBluetoothEnabled(getContext())) {
                if (isNewInvoice) {
                    List<SAInvoiceDetail> data = new ArrayList<>(invoiceDetails);
                    removeEmptyDetails(data);
                    showPrintBillDialog(false, true);
                } else {
                    showPrintBillDialog(true, false);
                }
            } else if (isShowWarning) showCheckingBluetoothNetworkDialog();
        } else {
            // Connection types other than WiFi and Bluetooth are printed without a connectivity
            // check.
            if (isNewInvoice) { // trường hợp muốn in lại hoá đơn mới sẽ lấy dữ liệu trong memory
                List<SAInvoiceDetail> data = new ArrayList<>(invoiceDetails);
                removeEmptyDetails(data);
                showPrintBillDialog(false, true);
            } else { // trường hợp muốn in lại hoá đơn đã thanh toán thì sẽ lấy dữ liệu
                // trong database
                showPrintBillDialog(true, false);
            }
        }
    }

    /**
     * Thao tác sau khi hoá đơn đã dc lưu xuống database
     */
    private void afterInvoiceSaved() {
        try {
            //sau khi hoàn tất hoá đơn thì sẽ thực hiện hành đồng khác
            if (MISACommon.dbOptionValues.isHasPrintSAInvoiceTemporary()) {//nếu khách hàng có sử dụng in hoá đơn tạm tính
                if (MISACommon.isPrinterSettingEnabled()) {
                    // ANYPOS always reprints from the database and skips the connection checks in
                    // printWithDeviceCheck.
                    if (printInfo != null && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                        showPrintBillDialog(true, false);
                    } else {
                        printWithDeviceCheck(false, true);
                    }
                } else {
                    // With printing disabled, the provisional receipt is opened and payment
                    // finishes here; with printing enabled, finishing is left to the print
                    // dialog's close listener.
                    openProvisionalReceipt(false);
                    finishPayment();
                }
            } else {
                //nếu khách hàng không dùng in hoá đơn tạm tính
                // 1. coi trong thiết ở mục in hoá đơn có check hay không?
                if (MISACommon.isPrinterSettingEnabled()) {
                    if (!PaymentBusiness.isOffPromotionCode(invoice3.getRefNo())) {
                        new MessageDialog2(getContext(), getString(R.string.take_bill_msg_invoice_message_success)).show();
                    }

                } else {// nếu không in hóa đơn
                    openProvisionalReceipt(false);
                    finishPayment();
                }

            }

            // Lists are cleared and reloaded after the save so the adapter and totals reflect the
            // stored invoice rather than stale in-memory rows.
            clearInvoiceLists();
            loadInvoiceData();
            orderDetailAdapter.notifyDataSetChanged();

            refreshPaymentUi();
            resetQuantityMap();
            // Tells other screens the invoice list changed; posted last so listeners see the
            // reloaded data.
            EventBus.getDefault().post(new OnSAInvoiceChanged(true));
        } catch (Exception exx) {
            MISACommon.logException(exx);
        }

    }

    /**
     * In phiếu gọi số cho khách hàng
     */
    final void printWaitingNumber(SAInvoice saInvoice, OnDoneListener callback) {
        try {
            //neu khong phai la phien ban co chon so cho, hoac khong co setting cho phep in thi cho tiep payment
            if (!PermissionManager.getInstance().isWaitingNoTsForOther() ||
                    !CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER") ||
                    MISACommon.isNullOrEmpty(saInvoice.getWaitingNumber())) {
                if (callback != null) {
                    callback.onDone();
                }
                return;
            }
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(getContext());
            progressDialog.show();
            // The progress dialog is handed to the listener, which presumably closes it and then
            // calls the callback.
            SAInvoicePrintHelper.printWaitingNote(MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab), saInvoice, new PrintOrderDoneListener(this, progressDialog, callback, saInvoice));
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // On error the callback still runs, so a failed waiting-note print never blocks
            // payment.
            if (callback != null) {
                callback.onDone();
            }
        }
    }

    public boolean hasActiveCoupon() {
        // A coupon marked for deletion counts as absent.
        return invoiceCoupon != null && invoiceCoupon.getEditMode() != EditMode.DELETE.getValue();
    }

    /**
     * Kiểm tra dơn hàng đã bị thay đổi hay chưa trước khi lưu kèm notify
     */
    public boolean isOrderChanged() {
        // The Grab total check runs before every early exit, so it applies even in edit mode or
        // with continuous RefNo.
        if (checkGrabTotalAmount()) return true;

        if (continuousRefNo) {
            return false;
        }

        // don hang dang sua chua co order (FO)
        if (isEditMode)
            return false;

        if (!isAttached) return false;

        try {
            // lay thong tin order moi nhat trong DB
            String sql = "SELECT EditVersion, OrderStatus FROM [Order] WHERE OrderID = '" + order.getOrderID() + "'";
            // The query is built by concatenating the order ID into the SQL string; only the first
            // returned row is used.
            List<OrderBase> list = OrderDB.getInstance().getAll(sql);
            // No row means the order was deleted by another user or cancelled.
            if (list == null || list.size() <= 0) {
                // gio hang da bi xoa (do user khac hoac cancel)
                return notifyOrderChanged(PushEventType.INVOICE_DELETE, this.order);
            } else {
                OrderBase orderDB = list.get(0);
                int orderStatus = orderDB.getOrderStatus();
                String editVersion = orderDB.getEditVersion();

                // gio hang bi huy (nha bep heu huy)
                if (orderStatus == -1) return false;

                // kiem tra xem da co notify noi dung (muc, gia, sl, hinh..)
                PushEventType pushType = HandlerDataSyncDownload.getConcurrencyTypeByOrderedForInvoice(orderDB, order);
                // A content change (items, price, quantity) found by sync comparison takes
                // priority over an EditVersion mismatch.
                if (pushType != null) {
                    return notifyOrderChanged(pushType, this.order);
                } else {
                    // TH noti
                    if (order.getEditVersion() != null && order.getEditVersion().length() > 0 && editVersion != null && editVersion.length() > 0 && !order.getEditVersion().equalsIgnoreCase(editVersion)) {
                        // EditVersion thay doi (co user khac thay doi data), notify
                        return notifyOrderChanged(PushEventType.INVOICE_CHANGED, this.order);
                    }
                }
            }
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        }

        return false;
    }

    public void clearPromotion() {
        try {
            // Resets every promotion field, hides the other-promotion row, then recalculates
            // totals before redrawing the UI.
            invoice3.setPromotionID(null);
            invoice3.setPromotionRate(0.0);
            invoice3.setPromotionAmount(0.0);
            invoice3.setPromotionName(null);
            invoice3.setApplyForNoPromotion(false);

            lnOtherPromotion.setVisibility(View.GONE);

            recalculateAmounts(true);
            refreshPaymentUi();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    void setupDeliveryPersonAdapter() {
        SearchCommonPickListAdapter adapter = new SearchCommonPickListAdapter(getActivity(), 0, 0, pickLists);
        autoTextDeliveryPersonName.setAdapter(adapter);

        autoTextDeliveryPersonName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Shows the picked name in the field and puts the cursor at its end.
                    CommonPickList pickList = (CommonPickList) adapterView.getItemAtPosition(i);
                    autoTextDeliveryPersonName.setText(pickList.getPickListName());
                    autoTextDeliveryPersonName.setSelection(autoTextDeliveryPersonName.getText().toString().length());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

}
