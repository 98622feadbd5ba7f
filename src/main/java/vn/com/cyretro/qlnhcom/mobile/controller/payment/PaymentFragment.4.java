package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;

import helper.InvoiceSaver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.InvoiceBuilder;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.AppCache;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.BillActionType2;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.DiscountType2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoice5Food;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Fragment màn hình Thanh toán.
 */
public class PaymentFragment extends BaseFragment
        implements TaxInventoryItemListDialog.ITaxDataProvider {

    // ── UI Bindings ───────────────────────────────────────────────────────────

    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;

    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;

    // ── Fields ────────────────────────────────────────────────────────────────

    String bankAccountId;
    SAInvoice invoice;
    private List<PrintInfo> printInfos;
    private PaymentActivity activity;
    private List<OrderDetail> orderDetails2;
    private CurrencyConverterModel currencyConverter;
    SAInvoiceCoupon coupon;
    public SAInvoicePayment payment2;
    private String orderId;
    private List<Promotion> promotions;
    private List<OrderDetail> orderDetails;
    private List<BankAccount> bankAccounts;
    private List<SAInvoiceDetail> invoiceDetails2;
    List<SAInvoicePayment> payments = new ArrayList<>();
    List<SAInvoicePayment> extraPayments = new ArrayList<>();
    SAInvoicePayment payment;
    Order order;
    private double appliedDiscount = 0.0;
    private double payableAmount;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private double returnAmount;
    private ProgressDialog loadingDialog;
    private double ignoreExpressCashAmount = 0;
    private PrintInfo printInfo = null;
    boolean isCashPayment = false;

    /**
     * Works on a clone, so the invoice field stays as it was for another attempt. Callers must
     * pass a non-null listener, because the failure and exception paths call it without a check.
     */
    final void saveInvoice(SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            // 1. Clone invoice GỐC
            SAInvoice invoiceClone = MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class);
            fillInvoiceDefaults(invoiceClone, false);
            invoiceClone.setTipAmount(0.0);

            // 2. Cộng tiền express cash (tip) vào hóa đơn
            if (ignoreExpressCashAmount > 0) {
                // Thêm dòng express cash nếu chưa có
                SAInvoiceDetail expressCashDetail = null;
                // Reuses an existing express cash line so repeated saves do not add a second one.
                // A new line is added to the invoiceDetails2 field itself, so it is still there on
                // the next call.
                for (SAInvoiceDetail d : invoiceDetails2) {
                    if (d.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                        expressCashDetail = d;
                        break;
                    }
                }
                if (expressCashDetail == null) {
                    expressCashDetail = new SAInvoiceDetail()
                            .initSaInvoiceDetailExpressCash(getContext(), invoiceClone.getRefID(), ignoreExpressCashAmount);
                    invoiceDetails2.add(expressCashDetail);
                }

                invoiceClone.setTipAmount(ignoreExpressCashAmount);
                // Worked example: amount 100000 with express cash 20000 gives 120000. The item
                // total is then this amount minus the promotion items amount.
                invoiceClone.setAmount(PreciseNumber.add(invoiceClone.getAmount(), ignoreExpressCashAmount).doubleValue());
                invoiceClone.setTotalItemAmount(PreciseNumber.subtract(invoiceClone.getAmount(),
                        invoiceClone.getPromotionItemsAmount()).doubleValue());
                invoiceClone.setSaleAmount(PreciseNumber.add(invoiceClone.getSaleAmount(), ignoreExpressCashAmount).doubleValue());
                double couponDiscountAmount = coupon != null ? coupon.getInvoiceDiscountAmount() : 0.0;
                // Total is sale minus discount minus coupon discount, plus rounding only when
                // rounding is non-zero. Example: sale 120000, discount 10000, coupon 5000 and no
                // rounding gives 105000.
                double totalAmount = PreciseNumber.subtract(invoiceClone.getSaleAmount(), invoiceClone.getDiscountAmount())
                        .subtract(couponDiscountAmount).doubleValue();
                invoiceClone.setTotalAmount(invoiceClone.getRoundingAmount() != 0.0
                        ? PreciseNumber.add(totalAmount, invoiceClone.getRoundingAmount()).doubleValue()
                        : totalAmount);
                if (invoiceClone.getDeliveryPromotionValue() > 0.0) {
                    if (invoiceClone.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                        // A percent delivery promotion is taken on the total without express cash,
                        // floored at 0. Example: total 105000, express cash 20000 and a value of
                        // 10 gives 8500. This is only recomputed when express cash is present.
                        invoiceClone.setDeliveryPromotionAmount(PreciseNumber.multiply(
                                Math.max(invoiceClone.getTotalAmount() - ignoreExpressCashAmount, 0.0),
                                invoiceClone.getDeliveryPromotionValue()).divide(100.0).doubleValue());
                    } else {
                        invoiceClone.setDeliveryPromotionAmount(invoiceClone.getDeliveryPromotionValue());
                    }
                }
            }

            setDefaultDates();

            // 3. Build payments
            payments.clear();

            // When a discount is applied, the cash payment is added only if something is still
            // payable. It is followed by the given payment, or by an online-order payment if none
            // is set. Without a discount, exactly one payment of payableAmount is added, even when
            // it is 0.
            if (appliedDiscount > 0) {
                if (payableAmount > 0) {
                    payments.add(createPayment(payableAmount));
                }
                if (payment != null) {
                    payments.add(payment);
                } else {
                    payments.add(createOrderOnlinePayment());
                }
            } else {
                payments.add(createPayment(payableAmount));
            }

            // The order of the list is the primary payment(s), then payment2, then the extra
            // payments.
            if (payment2 != null) {
                payments.add(payment2);
            }
            if (extraPayments != null && !extraPayments.isEmpty()) {
                payments.addAll(extraPayments);
            }

            // Remain amount is zeroed for the save and kept so the local failure paths can put it
            // back.
            double remainAmount = invoiceClone.getRemainAmount();
            invoiceClone.setRemainAmount(0);

            // 4. Prepare details list cho callback
            ArrayList<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(invoiceDetails2);

            PaymentParticularData paymentParticularData = activity.getParticularData();
            if (activity.hasParticularData()) {
                // ----- PAYMENT PARTICULAR FLOW -----
                paymentParticularData.getPaymentOrder().setSAInvoice(invoiceClone);
                paymentParticularData.getPaymentOrder().setSAInvoiceDetailList(invoiceDetails2);
                paymentParticularData.getPaymentOrder().setSAInvoicePaymentList(payments);

                boolean isLastOrder = paymentParticularData.isLastOrder();

                // Partial orders go to the server only for save-via-server or online mode. The
                // normal flow also accepts invoice-via-server.
                if (PermissionManager.getInstance().isSaveViaServer()
                        || PermissionManager.getInstance().isOnlineMode()) {
                    saveRemainOrderInvoice(paymentParticularData, invoiceClone, isLastOrder, remainAmount, saveSAInvoiceListener);
                } else {
                    // Lưu local
                    if (SQLiteSAInvoiceBL.getInstance()
                            .saveSAInvoiceForPaymentParticular(paymentParticularData, isCashPayment, true)) {
                        new MessageDialog2(getContext(),
                                getString(R.string.take_money_msg_payment_success)).show();

                        InvoiceSaver invoiceSaver = new InvoiceSaver();
                        invoiceSaver.save(invoiceClone);

                        AuditingLogBuilder.logPayment(
                                invoiceClone,
                                invoiceDetails2,
                                payments
                        );

                        // PaymentSupport is posted before the listener runs. OnPartialOrderPaid
                        // carries whether this was the last partial order.
                        EventBus.getDefault().post(new PaymentSupport());
                        EventBus.getDefault().post(
                                new OnPartialOrderPaid(isLastOrder, invoiceClone.getOrderID(),
                                        paymentParticularData.getPaymentOrder().getId()));

                        if (saveSAInvoiceListener != null) {
                            SAInvoiceData saInvoiceData = new SAInvoiceData(
                                    invoiceClone,
                                    invoiceDetails2,
                                    payments,
                                    null,
                                    null,
                                    null
                            );
                            saveSAInvoiceListener.onSuccess(saInvoiceData);
                        }
                    } else {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(MyApplication.getInstance(),
                                getString(R.string.common_msg_something_were_wrong)).show();
                        invoiceClone.setRemainAmount(remainAmount);
                    }
                }
            } else {
                // ----- NORMAL FLOW -----
                if (PermissionManager.getInstance().isSaveViaServer()
                        || PermissionManager.getInstance().isOnlineMode()
                        || PermissionManager.getInstance().isInvoiceViaServer()) {
                    submitInvoicePayment(invoiceClone, saInvoiceDetails, remainAmount, saveSAInvoiceListener);
                } else {
                    // Lưu local
                    if (SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoiceClone, null, saInvoiceDetails, payments,
                            coupon, null, isCashPayment, PaymentButtonAction.PAYMENT, null, null, false)) {
                        new MessageDialog2(getContext(),
                                getString(R.string.take_money_msg_payment_success)).show();
                        // The normal local flow prints here, while the partial-order flow only
                        // stores the invoice through InvoiceSaver.
                        printInvoice2();

                        AuditingLogBuilder.logPayment(
                                invoiceClone,
                                saInvoiceDetails,
                                payments
                        );

                        EventBus.getDefault().post(new PaymentSupport());

                        if (saveSAInvoiceListener != null) {
                            SAInvoiceData saInvoiceData = new SAInvoiceData(
                                    invoiceClone,
                                    saInvoiceDetails,
                                    payments,
                                    null,
                                    null,
                                    null
                            );
                            saveSAInvoiceListener.onSuccess(saInvoiceData);
                        }
                    } else {
                        saveSAInvoiceListener.onFailed();
                        new MessageDialog2(MyApplication.getInstance(),
                                getString(R.string.common_msg_something_were_wrong)).show();
                        invoiceClone.setRemainAmount(remainAmount);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception during the build or save ends in onFailed and is logged.
            saveSAInvoiceListener.onFailed();
            MISACommon.logException(ex);
        }
    }

    /**
     * Xác định có phải order type đặc biệt (VAT applicable hoặc VAT required).
     */
    private boolean isSpecialOrderType() {
        // Requires order to be loaded; a null order throws here.
        return PaymentBusiness.isVATApplicable(order.getOrderType())
                || PaymentBusiness.isVATRequiredApplicable(order.getOrderType());
    }


    /**
     * Gửi hóa đơn thanh toán lên server để lưu.
     * @param invoiceClone Invoice đã clone, KHÔNG phải invoice gốc từ field
     */
    final void submitInvoicePayment(SAInvoice invoiceClone, List<SAInvoiceDetail> invoiceDetails,
                                     double remainAmount, SaveSAInvoiceListener listener) {
        // Order, details and table references are re-read from SQLite by the clone's order id. The
        // order totals are recalculated before being sent with the invoice.
        try {
            invoiceClone.setDeviceID(MISACommon.getAndroidId());
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoiceClone.getOrderID());
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoiceClone.getOrderID());
            List<DinningTableReference> dinningTableReferences = SQLiteOrderBL.getInstance()
                    .getDinningTableReferenceByOrderID(invoiceClone.getOrderID());

            AddOrderBusiness.calculateOrderAmount(order, orderDetails);

            invoiceClone.setNumberOfPeople(order.getNumberOfPeople());

            // Outward amount is price times quantity, for example 25000 × 3 = 75000. Sort order is
            // renumbered 1..n in list order. Both changes are made on the passed details.
            int count = 0;
            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                invoiceDetail.setOutwardAmount(PreciseNumber.multiply(
                        invoiceDetail.getOutwardPrice(),
                        invoiceDetail.getQuantity()).doubleValue());
                count++;
                invoiceDetail.setSortOrder(count);
            }

            List<SAInvoiceDetail> listMerge = new ArrayList<>(invoiceDetails);

            List<SAInvoiceDetail> oldDetailDeletes = new ArrayList<>();
            // A stored invoice flagged for refresh has its old details appended with DELETE mode.
            // This is so they go out in the same request as the new lines.
            SAInvoice oldInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            if (oldInvoice != null && oldInvoice.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> oldDetails = SQLiteSAInvoiceBL.getInstance()
                        .getSAInvoiceDetailByRefID(invoice.getRefID());
                if (oldDetails != null && !oldDetails.isEmpty()) {
                    for (SAInvoiceDetail saInvoiceDetail : oldDetails) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        oldDetailDeletes.add(saInvoiceDetail);
                    }
                    listMerge.addAll(oldDetailDeletes);
                }
            }
            // The refresh flag is cleared only on the copy being sent.
            invoiceClone.setRefreshSAInvoice(false);

            invoiceClone.setDeviceID(MISACommon.getAndroidId());

            // Merged payments are ordered as stored payments first, then extras, then the payments
            // built in saveInvoice.
            List<SAInvoicePayment> paymentsOld = getPaymentsForInvoice(invoiceClone.getRefID());
            List<SAInvoicePayment> paymentListMerge = new ArrayList<>();
            if (paymentsOld != null && paymentsOld.size() > 0) {
                paymentListMerge.addAll(paymentsOld);
            }
            if (extraPayments != null && extraPayments.size() > 0) {
                paymentListMerge.addAll(extraPayments);
            }
            if (payments != null && payments.size() > 0) {
                paymentListMerge.addAll(payments);
            }

            SAInvoiceData saInvoiceData = new SAInvoiceData(invoiceClone, listMerge, paymentListMerge,
                    order, orderDetails, dinningTableReferences, BillActionType.INVOICE_PAYMENT);
            if (coupon != null) {
                List<SAInvoiceCoupon> saInvoiceCouponList = new ArrayList<>();
                saInvoiceCouponList.add(coupon);
                saInvoiceData.setSaInvoiceCoupons(saInvoiceCouponList);
            }

            List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);

            // The listener receives the original details, the deleted ones and the merged lists
            // separately, plus the remain amount to restore.
            SaveViaServerListener saveListener = new SaveViaServerListener(this, invoiceClone,
                    invoiceDetails, oldDetailDeletes, paymentListMerge, listMerge, listener, saInvoiceData, remainAmount);

            PaymentBusiness.saveInvoicesWithRetry(
                    saInvoiceDataList,
                    BillActionType2.PAYMENT,
                    saveListener
            );
        } catch (Exception e) {
            // Errors here are only logged, and listener gets no callback from this path.
            MISACommon.logException(e);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Helpers private
    // ─────────────────────────────────────────────────────────────────────────

    private void printInvoice() {
        // Local printer setup is skipped entirely when printing goes through the PC.
        if (!MISACommon.isPrintOrderViaPc2()) {
            if (!MISACommon.isPrintInvoiceState()) {
                setConnectionState(false, getResources().getString(R.string.not_setup_print));
                return;
            }
            // Load printers
            printInfos = loadPrintInfos();
            // Connect type falls back to -1 when nothing is cached. Without a network, only WIFI
            // and BLUETOOTH types stop here.
            int typeConnect = AppCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);
            if (!MISACommon.isNetworkConnected(getActivity())
                    && typeConnect == ConnectType.WIFI.getValue()) {
                setConnectionState(false, getResources().getString(R.string.state_internet_label_lost_internet));
                return;
            }
            if (!MISACommon.isNetworkConnected(getActivity())
                    && typeConnect == ConnectType.BLUETOOTH.getValue()) {
                setConnectionState(false, getResources().getString(R.string.state_internet_label_lost_internet));
                return;
            }
            if (null != printInfos && !printInfos.isEmpty()) {
                // Every selected printer is connected, and printInfo ends up as the last selected
                // one.
                for (PrintInfo info : printInfos) {
                    if (info.isSelected()) {
                        printInfo = info;
                        setConnectionState(true, getResources().getString(R.string.print_connecting));
                        connectPrinter(info);
                    }
                }
            } else {
                this.setConnectionState(false, getResources().getString(R.string.not_setup_print));
                printInfo = null;
            }
        }
    }

    private void loadOrderData() throws Exception {
        // The host activity must be a PaymentActivity, or this cast throws.
        activity = (PaymentActivity) getActivity();
        // If the particular data is null, the order fields keep their previous values.
        if (activity.hasParticularData()) {
            PaymentParticularData paymentParticularData = activity.getParticularData();
            if (paymentParticularData != null) {
                order = MISAClonator.getInstance().cloneObject(paymentParticularData.getPaymentOrder().getOrder(), Order.class);
                // The JSON round trip gives orderDetails and orderDetails2 separate objects, so
                // editing one list does not change the other or the source.
                Type type = new TypeToken<List<OrderDetail>>() {
                }.getType();
                orderDetails = GsonHelper.getGson().fromJson(
                        GsonHelper.getGson().toJson(paymentParticularData.getPaymentOrder().getOrderDetailList()),
                        type);
                orderDetails2 = GsonHelper.getGson().fromJson(
                        GsonHelper.getGson().toJson(paymentParticularData.getPaymentOrder().getOrderDetailList()),
                        type);
            }
        } else {
            order = SQLiteOrderBL.getInstance().getOrderForPaymentByOrderID(orderId);
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailForPaymentByOrderID(orderId);
            orderDetails2 = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
        }
    }


    /**
     * Gửi hóa đơn lên 5 Food.
     */
    final void sendFiveFoodInvoice(SAInvoiceData saInvoiceData, IRequestListener<FiveFoodServiceOutput> iSaveInvoiceRequest) throws Exception {
        SAInvoice invoiceTmp = saInvoiceData.getSaInvoice();
        SAInvoice5Food saInvoice5Food = InvoiceBuilder.build(
                invoiceTmp,
                SQLiteCustomerBL.getInstance().getCustomerById(order != null ? order.getCustomerID() : ""),
                saInvoiceData.getSaInvoiceDetails(),
                saInvoiceData.getSaInvoicePayments(),
                coupon
        );
        // Nothing is sent when the builder returns null.
        if (saInvoice5Food != null) {
            CommonService.getInstance().saveFiveFoodInvoice(saInvoice5Food, iSaveInvoiceRequest);
        }
    }


    private boolean hasChangeTimeItem(List<SAInvoiceDetail> listSAInvoiceDetail) {
        for (SAInvoiceDetail saInvoiceDetail : listSAInvoiceDetail) {
            if (saInvoiceDetail.isItemByTime() && saInvoiceDetail.isChangeTimeCheckInCheckOut())
                return true;
        }
        return false;
    }

    final void showProgressDialog2() {
        try {
            // The dialog is created once and reused. It cannot be cancelled by touch or back, so
            // hideProgressDialog must close it.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
            }
            // The isShowing check stops a second show call on an already visible dialog.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    final void hideProgressDialog() {
        try {
            if (loadingDialog != null) {
                // The instance is kept after dismiss so showProgressDialog2 can show it again.
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadPromotions(Date fromDate, Date endDate, Date currentDate) {
        try {
            // The list is reset on every call, so an empty result or a later exception leaves it
            // empty rather than stale.
            promotions = new ArrayList<>();
            // A null date is passed as an empty string. Others use the "yyyy-MM-dd HH:mm:ss"
            // format.
            String fromDateString = "";
            String endDateString = "";
            String currentDateString = "";
            if (fromDate != null)
                fromDateString = DateUtils2.formatDate(fromDate, "yyyy-MM-dd HH:mm:ss");

            if (endDate != null)
                endDateString = DateUtils2.formatDate(endDate, "yyyy-MM-dd HH:mm:ss");

            if (currentDate != null)
                currentDateString = DateUtils2.formatDate(currentDate, "yyyy-MM-dd HH:mm:ss");

            List<Promotion> promotionList = SQLitePromotionBL.getInstance().getPromotionForPayment(fromDateString, endDateString, currentDateString);
            if (promotionList != null && promotionList.size() > 0) {
                promotions.clear();
                promotions.addAll(promotionList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateReturnMoney() {
        // For a foreign currency the change is converted, for example 230000 / 23000 = 10. In the
        // main currency the code is cleared and the amount is kept as is.
        if (!currencyConverter.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
            invoice.setReturnMoneyCurrencyConvertCode(currencyConverter.getCurrencyID());
            invoice.setReturnMoneyConvertedAmount(PreciseNumber.divide(returnAmount, currencyConverter.getExchangeRate()).doubleValue());
        } else {
            invoice.setReturnMoneyCurrencyConvertCode(null);
            invoice.setReturnMoneyConvertedAmount(returnAmount);
        }
    }

    /**
     * Sent with a null listener, so the result is not observed. Any exception is logged without
     * being raised.
     */
    final void updateCouponUsage(SAInvoice invoiceTmp, SAInvoiceCoupon couponTmp) {
        try {
            UpdateCouponCukCukParam updateCouponCukCukParam = new UpdateCouponCukCukParam();
            updateCouponCukCukParam.setCouponCode(couponTmp.getCouponCode());
            updateCouponCukCukParam.setCouponCodeId(couponTmp.getCouponID());
            updateCouponCukCukParam.setOrderId(invoiceTmp.getOrderID());
            updateCouponCukCukParam.setSARefId(invoiceTmp.getRefID());
            updateCouponCukCukParam.setSARefNo(invoiceTmp.getRefNo());
            CommonService.getInstance().updateCoupon(updateCouponCukCukParam, null);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void updateTaxRates() {
        try {
            // Thuế phí dịch vụ
            if ((PermissionManager.getNationalLanguage() != NationalLanguage2.VIETNAM
                    || (PermissionManager.getInstance().isUseVAT() && isVatChecked()))
                    && invoice.getServiceAmount() > 0
                    || (invoice.getServiceAmount() < 0 && invoice.isNegativeInvoiceAmount())) {

                Double tax = PermissionManager.getInstance().getServiceTaxRate();
                // A negative configured rate is treated as no rate.
                if (tax != null && (Double.compare(tax, 0.0) == -1))
                    tax = null;

                // When service tax is set per inventory item, the invoice-level rate stays null.
                if (invoice.isTaxForServiceEachInventoryItem()) {
                    invoice.setServiceTaxRate(null);
                } else {
                    invoice.setServiceTaxRate(tax);
                }
            } else {
                invoice.setServiceTaxRate(null);
            }

            // Thuế phí giao hàng
            if ((PermissionManager.getNationalLanguage() != NationalLanguage2.VIETNAM || isVatChecked())
                    && MISACommon.dbOptionValues.isVATForShip()
                    && (invoice.getDeliveryAmount() > 0
                    || (invoice.getDeliveryAmount() < 0 && invoice.isNegativeInvoiceAmount()))) {

                Double deliveryTax = PermissionManager.getInstance().getDeliveryTaxRate();
                if (deliveryTax != null && (Double.compare(deliveryTax, 0.0) == -1))
                    deliveryTax = null;
                invoice.setDeliveryTaxRate(deliveryTax);
            } else {
                invoice.setDeliveryTaxRate(null);
            }

            // The coupon's invoice discount is passed as the delivery promotion amount, or 0 when
            // no coupon is active.
            double deliveryAmountPromo = 0.0;
            if (isCouponActive()) {
                deliveryAmountPromo = coupon.getInvoiceDiscountAmount();
            }
            // Runs after the service and delivery rates above are set on invoice. The tax wrappers
            // are then rebuilt from the allocated details.
            PaymentBusiness.allocatePromotionAmounts(invoice, invoiceDetails2, deliveryAmountPromo);

            List<SAInvoiceDetail> withTaxDetails = PaymentBusiness.filterDetailsWithTaxRate(invoiceDetails2);
            List<SAInvoiceDetail> vatDetails = PaymentBusiness.getVatDetails(invoice, invoiceDetails2);
            taxWrappers = PaymentBusiness.buildGroupedTaxWrappers(invoice, withTaxDetails, vatDetails);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void selectLastBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                // A preselected id is matched against the list. If it is not found, the spinner
                // selection is left unchanged.
                if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                    for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            break;
                        }
                    }
                } else {
                    // With no preselected id, the last used account cached under
                    // LAST_BANKACCOUNT_ID is tried.
                    bankAccountId = AppCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
                    if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                        boolean isExist = false;
                        for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                            if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                                isExist = true;
                                spnBankAccount.setSelection(i);
                                break;
                            }
                        }
                        // If the cached account is no longer in the list, the first account is
                        // selected and written back to the cache.
                        if (!isExist) {
                            bankAccountId = bankAccounts.get(0).getBankAccountID();
                            spnBankAccount.setSelection(0);
                            AppCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                        }
                    } else {
                        // With no cached id, the first account is selected but not cached.
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                    }
                }
            } else {
                // With no bank accounts, the whole bank account row is hidden.
                llBankAccount.setVisibility(View.GONE);
            }
        } catch (Exception e){
            MISACommon.logException(e);
        }
    }
}
