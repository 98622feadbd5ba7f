package vn.com.cyretro.qlnhcom.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialogInternational;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.mpos.MposResponse;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.view.EllipsisTextView;
import vn.com.cyretro.qlnhcom.view.IconButton;

/**
 * Payment screen for one invoice. It shows line items, discounts, fees, VAT and payments, and
 * drives taking money, vouchers, delivery and printing. It also supplies invoice details and tax
 * data to the dialogs it opens.
 */
public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider,TaxInventoryItemListDialog.ITaxDataProvider {

    // --- Action performed on the invoice ---
    enum InvoiceAction {
        PRINT_INVOICE,
        PRINT_CHECK,
        SEND_INVOICE,
        SEND_CHECK,
        DELIVERY,
        SEND_AHAMOVE
    }

    /**
     * Static reference to the last created fragment, so other components can reach the active
     * payment screen. It holds a fragment and its views beyond their lifetime unless it is cleared
     * elsewhere.
     */
    public static PaymentFragment instance;
    @BindView(R.id.tvCurrentTime)
    TextView tvCurrentTime;
    @BindView(R.id.tvVoucherAmount)
    TextView tvVoucherAmount;
    @BindView(R.id.tvInvoiceInfo)
    TextView tvOrderInfo;
    @BindView(R.id.recyclerOrderDetail)
    RecyclerView recyclerOrderDetail;
    @BindView(R.id.tvTimeServe)
    TextView tvTimeServe;
    @BindView(R.id.layoutVoucher)
    RelativeLayout layoutVoucher;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @Nullable
    @BindView(R.id.tvSpaceForItemByTime)
    TextView tvSpaceForItemByTime;

    @BindView(R.id.tvShowDetail)
    TextView tvShowDetail;
    @BindView(R.id.tvTotalItemAmount)
    TextView tvAmount;
    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.tvRemainAmount)
    TextView tvRemainAmount;
    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;

    @BindView(R.id.btnTakeMoney)
    IconButton btnTakeMoney;
    @BindView(R.id.btnVoucher)
    IconButton btnVoucher;
    @BindView(R.id.imgBtnEditInvoice)
    View imgBtnEditInvoice;
    @BindView(R.id.imgBtnExpand)
    ImageButton imgBtnExpand;
    @BindView(R.id.btnDelivery)
    IconButton btnDelivery;
    @BindView(R.id.btnSaveBillDraft)
    IconButton btnSaveBillDraft;
    @BindView(R.id.imgShowPaymentOption)
    ImageButton imgShowPaymentOption;
    @BindView(R.id.fragmentPaymentOption)
    FrameLayout fragmentPaymentOption;
    @BindView(R.id.btnCancelEditInvoice)
    View btnCancelEditInvoice;
    @BindView(R.id.tvRoundAmount)
    TextView tvRoundAmount;
    @BindView(R.id.tvPltAmount)
    TextView tvPltAmount;
    @BindView(R.id.llPltAmount)
    LinearLayout llPltAmount;
    @BindView(R.id.llRoundAmount)
    LinearLayout llRoundAmount;
    @BindView(R.id.tvRoundAmountTitle)
    TextView tvRoundAmountTitle;
    @BindView(R.id.btnBack)
    View btnBack;
    @BindView(R.id.imgVATRight)
    ImageView imgVATRight;
    @BindView(R.id.btnPrintBillDraft)
    IconButton btnPrintBillDraft;
    @BindView(R.id.imgRemoveUseVoucher)
    ImageButton imgRemoveUseVoucher;
    @BindView(R.id.tvTitleVoucher)
    TextView tvTitleVoucher;
    @BindView(R.id.viewPaymentNote)
    View viewPaymentNote;
    @BindView(R.id.tvTitleDeliveryDiscount)
    TextView tvTitleDeliveryDiscount;
    @BindView(R.id.lnOtherPromotion)
    View lnOtherPromotion;
    @BindView(R.id.tvDeliveryDiscountAmount)
    TextView tvDeliveryDiscountAmount;
    @BindView(R.id.tvSaleOff)
    TextView tvSaleOff;
    @BindView(R.id.tvSaleOffLabel)
    TextView tvSaleOffLabel;
    @BindView(R.id.layoutTextDeliveryPersonName)
    View layoutTextDeliveryPersonName;
    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;
    @BindView(R.id.relDeliveryDiscount)
    RelativeLayout relDeliveryDiscount;
    @BindView(R.id.lnDeliveryAmount)
    View lnDeliveryAmount;
    @BindView(R.id.btnSendAhamove)
    IconButton btnSendAhamove;
    @BindView(R.id.btnPaymentParticular)
    Button btnPaymentParticular;
    @BindView(R.id.lnPaymentDetail)
    LinearLayout lnPaymentDetail;

    @BindView(R.id.tvDepositAmount)
    TextView tvDepositAmount;
    @BindView(R.id.lnPaymentAmountDetail)
    View lnPaymentAmountDetail;
    @BindView(R.id.lnAmountDetail)
    LinearLayout lnAmountDetail;
    @BindView(R.id.imgBtnRemoveCoupon)
    ImageView imgBtnRemoveCoupon;
    @BindView(R.id.tvLabelPaymentAmount)
    TextView tvLabelPaymentAmount;
    @BindView(R.id.tvLabelRemainAmount)
    TextView tvLabelRemainAmount;
    @BindView(R.id.tvLabelPreTotalItemAmount)
    TextView tvLabelPreTotalItemAmount;
    @BindView(R.id.rlPaymentAmount)
    RelativeLayout rlPaymentAmount;
    @BindView(R.id.tvPreTotalItemAmount)
    TextView tvPreTotalItemAmount;
    @BindView(R.id.relTotalItemAmount)
    RelativeLayout relTotalItemAmount;
    @BindView(R.id.tvTitleUsePoint)
    TextView tvTitleUsePoint;
    @BindView(R.id.tvLabelTotalItemAmount)
    TextView tvLabelTotalItemAmount;
    @BindView(R.id.tvLabelDeliveryName)
    TextView tvLabelDeliveryName;
    @BindView(R.id.lnServiceAmount)
    LinearLayout lnServiceAmount;
    @BindView(R.id.lnVatAmount)
    LinearLayout lnVatAmount;
    @BindView(R.id.edServiceAmount)
    EditText edServiceAmount;
    @BindView(R.id.edVatAmount)
    EditText edVatAmount;
    @BindView(R.id.chkServiceAmount)
    CheckBox chkServiceAmount;
    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;
    @BindView(R.id.tvVatAmountLabel)
    TextView tvVatAmountLabel;
    @BindView(R.id.tvServiceAmountLabel)
    TextView tvServiceAmountLabel;
    @BindView(R.id.edDeliveryAmount)
    EditText edDeliveryAmount;
    @BindView(R.id.cbIssueVatInvoice)
    CheckBox cbIssueVatInvoice;
    @BindView(R.id.llIssueVatInvoice)
    LinearLayout llIssueVatInvoice;
    @BindView(R.id.cbIssueCamInvoice)
    CheckBox cbIssueCamInvoice;
    @BindView(R.id.llIssueCamInvoice)
    LinearLayout llIssueCamInvoice;
    @BindView(R.id.tvViewVatDetail)
    TextView tvViewVatDetail;
    @BindView(R.id.tvViewCamInvoiceDetail)
    TextView tvViewCamInvoiceDetail;
    @BindView(R.id.tvIssueCamInvoice)
    TextView tvIssueCamInvoice;
    @BindView(R.id.invoice_cam_line)
    View issueTaxLine;
    @BindView(R.id.relUsePoint5Food)
    LinearLayout relUsePoint5Food;
    @BindView(R.id.tvUsePoint5Food)
    TextView tvUsePoint5Food;
    @BindView(R.id.imgRemoveUsePoint5Food)
    ImageView imgRemoveUsePoint5Food;
    @BindView(R.id.lnCouponInfo)
    LinearLayout lnCouponInfo;
    @BindView(R.id.tvNote)
    EllipsisTextView tvNote;
    @BindView(R.id.btnPointInfo)
    IconButton btnPointInfo;
    @BindView(R.id.tvCouponNameLabel)
    TextView tvCouponNameLabel;
    @BindView(R.id.tvCouponAmount)
    TextView tvCouponAmount;
    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(R.id.rlConvertAmount)
    RelativeLayout rlConvertAmount;
    @BindView(R.id.rlDepositAmount)
    RelativeLayout rlDepositAmount;
    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(R.id.relUseVoucher)
    RelativeLayout relUseVoucher;


    TakeMoneyDialog takeMoneyDialog;
    TakeMoneyDialogInternational takeMoneyDialogInternational;

    PaymentActivity paymentActivity;
    private boolean isCancelled;
    LinearLayoutManager layoutManager;
    PaymentAdapter orderDetailAdapter;
    SharedPreferences preferences;
    PaymentOptionFragment paymentOptionFragment;
    public SAInvoicePayment currentPayment;
    public SAInvoicePayment onlinePayment;
    Unbinder unbinder;
    private PrintInfo printInfo;
    SAInvoice invoice;
    private SAInvoice invoice2;
    SAInvoice invoice3;
    Order order;
    SAInvoice draftInvoice;
    SAInvoiceCoupon invoiceCoupon;
    private VoucherCard voucherCard;
    private boolean isEditLocked;
    private List<OrderDetail> orderDetails;
    private Order cancelledOrder;
    private CustomerCam customerCam;
    public boolean isAttached;
    private PushEventType pushEventType;
    private MposResponse mposResponse;
    private List<OrderDetail> detailList;
    private MobileConcurrencyDialog concurrencyDialog;
    private List<OrderDetail> orderDetails2;
    PrintInvoiceDialog printInvoiceDialog;

    public List<DinningTableReference> dinningTables;

    private double orderOnlineAmount;
    ConfirmDialog backConfirmDialog;
    private ConfirmDialog confirmDialog;
    List<CommonPickList> commonPickLists;
    private ProgressDialog progressDialog;

    private boolean isLoaded = false;
    private double amount = 0D;

    VATSAInvoice vatInvoice = null;


    ConfirmDialog confirmDialog2;
    SyncErrorDialog.SyncErrorDialogManager syncErrorDialogManager;
    /**
     * Working copy of the invoice lines being edited. The print path deep-copies it, and
     * deletedDetails collects rows removed from it so they can be deleted when saving.
     */
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    public List<SAInvoiceDetail> invoiceDetailsCopy = new ArrayList<>();
    public List<SAInvoiceDetail> deletedDetails = new ArrayList<>();
    /**
     * Payments entered on this screen. currentPayment may be pending outside this list and is
     * merged in when printing.
     */
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    List<SAInvoicePayment> deletedPayments = new ArrayList<>();
    private PermissionManager permissionManager = PermissionManager.getInstance();
    private List<SAInvoiceDetail> calculatedDetails = new ArrayList<>();
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean isPrinting = false;

    InvoiceAction paymentMode;
    String orderId;
    String invoiceCode;
    private boolean isSending = false;
    private boolean hasLoaded = false;
    private boolean hasBackup = false;
    private boolean isCancelled2 = false;
    public boolean isEditMode = false;
    String cancelReason;
    public boolean isCheckout = false;
    public boolean continuousRefNo = false;
    private List<SAInvoicePayment> invoicePayments = new ArrayList<>();

    private List<OrderDetail> addedDetails = new ArrayList<>();
    /**
     * Quantities keyed by identifier as they were before editing, used to tell which lines
     * changed.
     */
    private HashMap<String, Double> originalQuantities = new HashMap<>();

    private boolean hasApplyManyVatRate = false;
    private boolean canApplyQuantityChanges = false;

    /**
     * Print helper whose callbacks open the relevant settings screen when printing cannot proceed.
     * Both callbacks act only when isStore is true and do nothing otherwise.
     */
    PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {

        /**
         * Mở màn hình cài đặt in
         *
         * @param isStore
         */
        @Override
        public void onPrintOrderSetting(boolean isStore) {
            if (isStore) {
                try {
                    // Opens the settings activity directly on the print settings page through the
                    // menu key extra. Failures such as a detached fragment with no activity are
                    // logged instead of crashing the payment screen.
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

            }
        }

        /**
         * Mở cài đặt in bếp
         *
         * @param isStore
         */
        @Override
        public void onPrintSetting(boolean isStore) {
            try {
                if (isStore) {
                    // Checks that the activity exists because the callback can arrive after the
                    // fragment has been detached.
                    if (getActivity() != null) {
                        //cài đặt in bếp
                        CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    });

    /**
     * Gửi hóa đơn đi in
     *
     * @param fromDatabase true: lấy chi tiết và thanh toán đã lưu trong CSDL,
     *                     false: lấy theo dữ liệu đang thao tác
     */
    final void sendPrintInvoiceRequest(boolean fromDatabase) {
        // Builds the print request from invoice3 rather than invoice or invoice2. It needs
        // invoice3 to be set before the call, otherwise getRefID or the conversion fails inside
        // the try and the print is silently dropped.
        try {
            ObjectPrintSAInvoice printInvoice = new ObjectPrintSAInvoice();
            printInvoice.setSaInvoiceSimple(SAInvoicePrintHelper.toSAInvoiceSimple(invoice3));
            // Marks the printout as a draft bill only for the PRINT_CHECK action; a null
            // paymentMode prints as a final invoice.
            printInvoice.setIsBillDraft(paymentMode != null && paymentMode == InvoiceAction.PRINT_CHECK);
            List detailList;
            List<SAInvoicePayment> paymentList;
            if (fromDatabase) {
                // Reads the stored rows by the invoice RefID, so whatever the screen holds but has
                // not yet saved is left out of this printout.
                detailList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice3.getRefID());
                paymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice3.getRefID());
            } else {
                // Sao chép sâu danh sách chi tiết qua JSON
                Type detailListType = new TypeToken<List<SAInvoiceDetail>>() {}.getType();
                // Serializing and parsing back through Gson gives the printer its own list of
                // detail objects. Later edits to invoiceDetails while the print request is in
                // flight do not change what gets printed.
                detailList = (List) GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoiceDetails), detailListType);
                paymentList = new ArrayList<>();
                if (payments != null && payments.size() > 0) {
                    paymentList.addAll(payments);
                    // Adds the in-progress payment only when it is not marked for deletion and is
                    // not already in the list, so the same payment is never printed twice. It is
                    // only considered when at least one saved payment exists; with an empty
                    // payments list the current payment is skipped.
                    if (currentPayment != null && currentPayment.getEEditMode() != EditMode.DELETE && !paymentList.contains(currentPayment)) {
                        paymentList.add(currentPayment);
                    }
                }
                // An online order that is already paid gets a payment line built from the order.
                // This happens even when the local payment list is empty, so the printed bill
                // still shows how the order was settled.
                if (order != null && order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue()) {
                    paymentList.add(createPaymentFromOrder());
                }
            }
            // Details and payments are attached only when non-empty; an invoice with no rows is
            // still sent to print with just its header.
            if (detailList != null && detailList.size() > 0) {
                printInvoice.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toSAInvoiceDetailSimples(detailList));
            }
            if (paymentList != null && paymentList.size() > 0) {
                printInvoice.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toSAInvoicePaymentSimples(paymentList));
            }
            // The loading dialog stays up until the print callback runs. The callback receives the
            // dialog and the fromDatabase flag so it can close the dialog and act on the data
            // source used.
            LoadingDialog loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();
            // Any exception while building the request is logged and swallowed. The user then sees
            // no print and no loading dialog if the failure happened before show().
            SAInvoicePrintHelper.requestPrint(true, printInvoice, new PaymentFragmentPrintCallback(this, loadingDialog, fromDatabase));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
