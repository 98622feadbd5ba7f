package vn.com.cyretro.qlnhcom.mobile.controller.payment;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.widget.CompoundButton;
import androidx.annotation.Nullable;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnhcom.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines.TakeMoneyDialogPhilippines;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.OrderBottomView;
import vn.com.cyretro.qlnhcom.view.UsePointView;
import android.content.Intent;
import android.os.Bundle;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.BillSaveActionType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.enums.PrintCallType;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import android.text.TextUtils;
import com.google.gson.reflect.TypeToken;
import promotionlimit.InvoiceSaver;
import java.lang.reflect.Type;
import java.util.Date;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.InvoiceBuilder;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.enums.DeliveryDiscountType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.object.SAInvoice5Food;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import android.widget.AdapterView;
import java.util.Iterator;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.object.Customer;
import android.graphics.Bitmap;
import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConvertCurrencyDialog;
import vn.com.cyretro.qlnhcom.dialog.EditCheckInCheckOutTimeDialog;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.CustomerCamIssueInvoiceFragment;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.IOnCustomerCamInvoiceSelected;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.UseLomasPointDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.promotion.ApplyPromotionBusiness;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import android.os.Handler;
import java.util.Objects;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import android.text.Html;
import java.util.Calendar;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.dialog.QRPaymentDialog;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl.PaymentParticularMobileActivity;
import vn.com.cyretro.qlnhcom.service.entites.RecentSAInvoiceResponse;
import android.provider.Settings;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.common.NetworkPinger;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.object.AddPointData;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import butterknife.OnClick;
import promotionlimit.PromotionLimitError;
import vn.com.cyretro.qlnhcom.adapter.SearchCommonPickListAdapter;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PaymentErrorType;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.SAInvoiceSimple;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import util.Pair2;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import android.app.Activity;
import android.view.ViewGroup;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.module.issuevoucher.UseVoucherCardDialog;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.closeshift.ShiftRecordsChangedEvent;
import vn.com.cyretro.qlnhcom.dialog.InputCardNumberDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailHolder;
import vn.com.cyretro.qlnhcom.object.event.OnPaymentOrderConcurrency;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderPagerFragmentMobile;

/**
 * Fragment thanh toán
 */
public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    /**
     * Static, so this reference belongs to the class rather than to one screen. Whatever it points
     * at keeps that fragment and all its bound views reachable for as long as the field holds it.
     */
    public static PaymentFragment instance;
    Order order;//luon la don hang cha
    /**
     * Written with its full package because this class has the same simple name as the other
     * PaymentFragment, whose nested OrderChangedEvent type this is.
     */
    public vn.com.cyretro.qlnhcom.fragment.PaymentFragment.OrderChangedEvent listener;

    /**
     * Public and false by default, so code outside the class can set or clear it directly.
     */
    public boolean hasChanged;

    private String orderId;
    // Fragment in hóa đơn.
    private PrintInvoiceFragment printInvoiceFragment;
    /**
     * Holds MySAInvoiceDetail items, while invoiceDetails2 holds SAInvoiceDetail, so the two lists
     * cannot be swapped for each other.
     */
    List<MySAInvoiceDetail> invoiceDetails;
    private List<OrderDetail> orderDetails;
    /**
     * Public, unlike payment, so outside code can replace it without going through this class.
     */
    public SAInvoicePayment payment2;
    ListView listView;
    private List<OrderDetail> orderDetails2;
    /**
     *  List chứa danh sách invoiceDetail của hóa đơn
     */
    private List<SAInvoiceDetail> invoiceDetails2;
    private BankAccountAdapter adapter;
    private List<BankAccount> bankAccounts;

    private List<PrintInfo> printInfos;

    /**
     * Hóa đơn đang thanh toán
     */
    SAInvoice invoice;

    // ── Fields ────────────────────────────────────────────────────────────────

    String bankAccountId;


    /**
     * Kept apart from invoice, so setting one leaves the other as it was.
     */
    private SAInvoice draftInvoice;

    List<CommonPickList> commonPickLists;
    private Card card;
    private VoucherCard voucherCard;
    /**
     * Online-order payment found by loadInvoicePayments.
     */
    SAInvoicePayment payment;


	//CA
    private CustomerCam customerCam;
    private List<Card> cards;
    private CurrencyConverterModel currencyConverter;

	/**
	 * Danh sách khuyến mãi.
	 */
	private List<Promotion> promotions;
    /**
     * Kept as double, so sums of fractional amounts carry binary rounding; 0.1 + 0.2 gives
     * 0.30000000000000004. Compare amounts with a tolerance rather than ==.
     */
    private double payableAmount;

	/**
	 * Số tiền trả lại.
	 */
	private double returnAmount;
    SAInvoiceCoupon coupon;
    /**
     * Separate from loadingDialog, so dismissing one leaves the other on screen.
     */
    private ProgressDialog progressDialog;
    private PaymentTypeDetails paymentTypeDetails;
	/**
	 * adapter cho gridview payment
	 */
	private ListviewPaymentdapter paymentAdapter;

    private NetWorkChangeReceiver networkReceiver;
    private ProgressDialog loadingDialog;
    /**
     * Xác định xem đang tiến hành thanh toán ở bước nào:
     * tiến hành thanh toán luôn hay bấm vào vào hóa đơn xem bill hay bấm vào nút chuyen hình thức thanh toán
     */
    private PaymentStep paymentStep;

	/**
	 * nghiệp vụ khuyến mãi
	 */
	private IPromotionHandler promotionHandler;

    private ConcurrencyDialog concurrencyDialog;


    /**
     * Of a different type from concurrencyDialog, and each is shown and dismissed on its own.
     */
    MobileConcurrencyDialog concurrencyDialog2;

    private Reason reason;

    private BSPaymentOptionDialog paymentOptionDialog;

    /**
     * dialog đồng bộ cho các man hinh trong phần pay
     */
    private PushEventType screenType;
    private PaymentActivity paymentActivity;
    /**
     * False until set.
     */
    private boolean isAdvanceReceiptPayment;


    @BindView(R.id.layoutCashierEmployee)
    LinearLayout layoutCashierEmployee;
    @BindView(R.id.layoutDeliveryEmployee)
    LinearLayout layoutDeliveryEmployee;
    @BindView(R.id.layoutOrderEmployee)
    LinearLayout layoutOrderEmployee;
    @BindView(R.id.layoutCustomerCard)
    LinearLayout layoutCustomerCard;
    @BindView(R.id.layoutShipperName)
    LinearLayout layoutShipperName;
    @BindView(R.id.tvOrderEmployee)
    TextView tvOrderEmployee;
    @BindView(R.id.layoutGuessNumber)
    LinearLayout layoutGuessNumber;
    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;
    @BindView(R.id.layoutDelivery)
    RelativeLayout layoutDelivery;
    @BindView(R.id.layoutPromotionByInvoice)
    LinearLayout layoutPromotionByInvoice;
    @BindView(R.id.layoutSelectBankAccount)
    LinearLayout layoutSelectBankAccount;
    @BindView(R.id.layoutPromotionByItem)
    LinearLayout layoutPromotionByItem;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    /**
     * Declared as plain View, so any widget under this id binds, but only View methods are
     * available without a cast.
     */
    @BindView(R.id.ivDeletePoint)
    View ivDeletePoint;
    /**
     * Plain View, so any widget type under this id binds.
     */
    @BindView(R.id.ivDeleteCoupon)
    View ivDeleteCoupon;
    /**
     * Binding follows the id, not the field name, so renaming the field does not affect the
     * lookup.
     */
    @BindView(R.id.iv_deletePromotionAmount)
    ImageView iv_deletePromotionAmount;
    @BindView(R.id.tvLabelPaymentAmount)
    TextView tvLabelPaymentAmount;
    @BindView(R.id.tvPointAmount)
    TextView tvPointAmount;
    @BindView(R.id.llPointAmount)
    LinearLayout llPointAmount;
    @BindView(R.id.tvLabelPointAmount)
    TextView tvLabelPointAmount;
    @BindView(R.id.llCouponAmount)
    LinearLayout llCouponAmount;
    @BindView(R.id.tvLabelCouponAmount)
    TextView tvLabelCouponAmount;
    @BindView(R.id.tvPltAmount)
    TextView tvPltAmount;
    @BindView(R.id.llPaymentAmount)
    LinearLayout llPaymentAmount;
    @BindView(R.id.cbIssueCamInvoice)
    CheckBox cbIssueCamInvoice;
    @BindView(R.id.tvIssueCamInvoice)
    TextView tvIssueCamInvoice;
    @BindView(R.id.llIssueCamInvoice)
    LinearLayout llIssueCamInvoice;
    @BindView(R.id.llPltAmount)
    LinearLayout llPltAmount;
    @BindView(R.id.tvCouponAmount)
    TextView tvCouponAmount;
    @BindView(R.id.cbVAT)
    CheckBox cbVAT;
    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;
    @BindView(R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;
    @BindView(R.id.cbServiceFee)
    CheckBox cbServiceFee;
    @BindView(R.id.tvRoundAmount)
    TextView tvRoundAmount;

    @BindView(R.id.scrInvoicePreview)
    ScrollView scrInvoicePreview;
    /**
     * Declared as LinearLayout despite the name, so the element with this id in the layout must be
     * a LinearLayout or binding fails.
     */
    @BindView(R.id.relPaymentFuncButton)
    LinearLayout relPaymentFuncButton;
    @BindView(R.id.tvGuessNumber)
    TextView tvGuessNumber;
    @BindView(R.id.tvTitlePreTax)
    TextView tvTitlePreTax;
    @BindView(R.id.tvTotalAmountBeforeVat)
    TextView tvTotalAmountBeforeVat;
    @BindView(R.id.tvTotalAmountVAT)
    TextView tvTotalAmountVAT;
    @BindView(R.id.lnTotalAmountBeforeVATDetail)
    LinearLayout lnTotalAmountBeforeVATDetail;
    @BindView(R.id.tvTotalAmountVATTitle)
    TextView tvTotalAmountVATTitle;
    @BindView(R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;
    @BindView(R.id.ivInvoicePreview)
    ImageView ivInvoicePreview;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvReceiptCode)
    TextView tvReceiptCode;
    @BindView(R.id.tvTimeServe)
    TextView tvTimeServe;
    @BindView(R.id.tvReceiptTable)
    TextView tvReceiptTable;
    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;
    @BindView(R.id.tvOrderPartnerCode)
    TextView tvOrderPartnerCode;
    @BindView(R.id.tvTelephoneReceipt)
    TextView tvTelephoneReceipt;
    @BindView(R.id.tvCustomerReceipt)
    TextView tvCustomerReceipt;
    @BindView(R.id.tvAddressCustomerReceipt)
    TextView tvAddressCustomerReceipt;
    @BindView(R.id.tvCoupon)
    TextView tvCoupon;
    @BindView(R.id.tvNoteReceipt)
    TextView tvNoteReceipt;
    @BindView(R.id.tvReceivableTotal)
    TextView tvReceivableTotal;
    @BindView(R.id.tvMoney)
    TextView tvMoney;
    @BindView(R.id.tvThankFooter)
    TextView tvThankFooter;
    @BindView(R.id.tvRecentInvoice)
    TextView tvRecentInvoice;
    @BindView(R.id.tvReturnCustomerAmount)
    TextView tvReturnCustomerAmount;
    @BindView(R.id.tvCashierEmployee)
    TextView tvCashierEmployee;
    @BindView(R.id.tvMoneyCustomerTake)
    TextView tvMoneyCustomerTake;

    @BindView(R.id.lnPaymentWithCash)
    RelativeLayout lnPaymentWithCash;
    @BindView(R.id.lnPaymentWithCard)
    RelativeLayout lnPaymentWithCard;
    @BindView(R.id.lnPaymentParticular)
    RelativeLayout lnPaymentParticular;
    @BindView(R.id.lnPromotion)
    RelativeLayout lnPromotion;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    @BindView(R.id.imbPaymentParticular)
    ImageView imbPaymentParticular;
    @BindView(R.id.imbPaymentWithCash)
    ImageView imbPaymentWithCash;
    @BindView(R.id.imbPaymentWithCard)
    ImageView imbPaymentWithCard;
    @BindView(R.id.imbPromotion)
    ImageView imbPromotion;
    @BindView(R.id.tvPaymentWithCard)
    TextView tvPaymentWithCard;
    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.lnCustomerCash)
    LinearLayout lnCustomerCash;
    @BindView(R.id.tvCustomerCashAmount)
    TextView tvCustomerCashAmount;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(R.id.ivVATArrow)
    ImageView ivVATArrow;
    @BindView(R.id.imgDetailTaxArrow)
    ImageView imgDetailTaxArrow;
    @BindView(R.id.ivServiceArrow)
    ImageView ivServiceArrow;
    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;
    @BindView(R.id.lnVatTaxDetail)
    LinearLayout lnVatTaxDetail;
    @BindView(R.id.lnTotalAmountBeforeVAT)
    LinearLayout lnTotalAmountBeforeVAT;
    @BindView(R.id.lnPromotionMoneyReceipt)
    LinearLayout lnPromotionMoneyReceipt;
    @BindView(R.id.tvPromotionMoneyReceipt)
    TextView tvPromotionMoneyReceipt;
    @BindView(R.id.llFeeContainer)
    LinearLayout llFeeContainer;
    @BindView(R.id.tvServiceChargeceipt)
    TextView tvServiceChargeceipt;
    @BindView(R.id.lnDeliveryAddressReceipt)
    LinearLayout lnDeliveryAddressReceipt;

    // ── UI Bindings ───────────────────────────────────────────────────────────

    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.lnMoney)
    LinearLayout lnMoney;
    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;
    @BindView(R.id.tvDeliveryDateReceipt)
    TextView tvDeliveryDateReceipt;
    @BindView(R.id.tvDeliveryDiscountAmount)
    TextView tvDeliveryDiscountAmount;
    @BindView(R.id.tvDeliveryDiscountTitle)
    TextView tvDeliveryDiscountTitle;
    @BindView(R.id.lnDeliveryDiscount)
    LinearLayout lnDeliveryDiscount;
    @BindView(R.id.tvServiceChargReceiptTitle)
    TextView tvServiceChargReceiptTitle;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    @BindView(R.id.ivDropdownBank)
    ImageView ivDropdownBank;
    @BindView(R.id.lnTitleApp)
    LinearLayout lnTitleApp;
    @BindView(R.id.tvPromotionInvoice)
    TextView tvPromotionInvoice;
    @BindView(R.id.tvPromotionInvoiceTitle)
    TextView tvPromotionInvoiceTitle;
    @BindView(R.id.tvPromotionItem)
    TextView tvPromotionItem;
    @BindView(R.id.tvCustomerCard)
    TextView tvCustomerCard;
    @BindView(R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;
    @BindView(R.id.lnReturnMoney)
    LinearLayout lnReturnMoney;
    @BindView(R.id.lnDeliveryShipReceipt)
    LinearLayout lnDeliveryShipReceipt;
    @BindView(R.id.tvDeliveryShipReceipt)
    TextView tvDeliveryShipReceipt;
    @BindView(R.id.btnPrintDraft)
    Button btnPrintDraft;
    @BindView(R.id.lnServiceChargeceipt)
    LinearLayout lnServiceChargeceipt;
    @BindView(R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;
    @BindView(R.id.lnReceivable)
    LinearLayout lnReceivable;
    @BindView(R.id.lnTotalMoney)
    LinearLayout lnTotalMoney;
    @BindView(R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;
    @BindView(R.id.tvCustomerTakeMoneyTitle)
    TextView tvCustomerTakeMoneyTitle;

    @BindView(R.id.lnOrderBy)
    LinearLayout lnOrderBy;
    @BindView(R.id.tvDepositAmountReceipt)
    TextView tvDepositAmountReceipt;
    @BindView(R.id.lnDepositAmountReceipt)
    LinearLayout lnDepositAmountReceipt;
    @BindView(R.id.lnOrderPromotion)
    LinearLayout lnOrderPromotion;
    @BindView(R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;
    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;
    @BindView(R.id.lnRoundAmountMoney)
    LinearLayout lnRoundAmountMoney;
    @BindView(R.id.lnReceiptTable)
    LinearLayout lnReceiptTable;
    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;
    @BindView(R.id.lnCoupon)
    LinearLayout lnCoupon;
    @BindView(R.id.tvDeliveryEmployee)
    TextView tvDeliveryEmployee;
    @BindView(R.id.layoutPromotionByInvoiceContent)
    LinearLayout layoutPromotionByInvoiceContent;
    /**
     * Bound by the id tv_state_connect, whatever the field is called.
     */
    @BindView(R.id.tv_state_connect)
    TextView tvStateConnect;
    @BindView(R.id.prbLoadingIndicator)
    ProgressBar prbLoadingIndicator;
    @BindView(R.id.tvDeliveryReceipt)
    TextView tvDeliveryReceipt;
    @BindView(R.id.lnCustomerTake)
    LinearLayout lnCustomerTake;
    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;
    @BindView(R.id.tvIgnoreExpressCashTitle)
    TextView tvIgnoreExpressCashTitle;
    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    @BindView(R.id.imgViewInvoiceDraft)
    ImageView imgViewInvoiceDraft;
    @BindView(R.id.lnRecentInvoice)
    LinearLayout lnRecentInvoice;


    @BindView(R.id.lnConvertedAmount)
    LinearLayout lnConvertedAmount;

    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;
    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;
    @BindView(R.id.lnContentDraftBill)
    LinearLayout lnContentDraftBill;

    @BindView(R.id.tvBillNotVat)
    TextView tvBillNotVat;
    @BindView(R.id.rlVoucher)
    RelativeLayout rlVoucher;

    @BindView(R.id.imgCustomerTakeMoney)
    ImageView imgCustomerTakeMoney;


 
    @BindView(R.id.imbVoucher)
    ImageView imbVoucher;

    @BindView(R.id.tvTotalMoney)
    TextView tvTotalMoney;
    @BindView(R.id.tvVatTax)
    TextView tvVatTax;

    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;
    @BindView(R.id.tvViewCamInvoiceDetail)
    TextView tvViewCamInvoiceDetail;
    @BindView(R.id.tvTotalItemAmount)
    TextView tvTotalItemAmount;

    @BindView(R.id.viewBootom)
    OrderBottomView viewBootom;
    @BindView(R.id.vUsePoint)
    @Nullable
    UsePointView vUsePoint;
    List<SAInvoicePayment> payments = new ArrayList<>();
    /**
     * Afterwards this list keeps only entries marked DELETE, each of which is also held in
     * deletedPayments.
     */
    List<SAInvoicePayment> extraPayments = new ArrayList<>();
    List<SAInvoicePayment> deletedPayments = new ArrayList<>();

    /**
     * The part of the change the customer lets the restaurant keep. It is always between 0 and the
     * change computed at entry time.
     */
    private double ignoreExpressCashAmount = 0;
    private boolean draftBillShown = false;
    /**
     * Dữ liệu thuế áp dụng cho hàng hóa của nhà hàng
     */
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    /**
     * Có tính thuế theo nhiều thuế suất hay không
     */
    private boolean applyMultipleVATRate = false;
    /**
     * Đánh dấu có sự kiện đang chờ.
     */
    public boolean hasPendingEvent = false;

    /**
     * Set by amount changes and refreshes, and also through setDataChanged.
     */
    private boolean amountEdited = false;
    /**
     * Biến xác định là người dùng có sửa đổi số tiền mà khách phải trả hay không
     */
    private boolean amountAdjusted = false;
    private double roundingAmount = 0;
    /**
     * Số tiền chiết khấu mà khách hàng được hưởng
     */
    private double appliedDiscount = 0.0;
    private boolean isPriceIncludedVAT = false;
    private PermissionManager permissionManager = PermissionManager.getInstance();
    /**
     * An ADD-mode point payment is dropped outright. Any other point payment is kept and marked
     * DELETE. Points are reset only when a point payment existed.
     */
    private void clearPointPayment() {
        try {
            if (payment2 != null) {
                if (payment2.getEEditMode() == EditMode.ADD) {
                    payment2 = null;
                } else {
                    payment2.setEEditMode(EditMode.DELETE);
                }
                invoice.setUsedPoint(0);
                invoice.setAvailablePoint(0);
                invoice.setAddPoint(0);
                // llPointAmount may be null when the view is not bound.
                if(llPointAmount!=null){
                    llPointAmount.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isReadyToPay() {
        if (showGrabIndoExceedDialogIfNeeded()) {
            return true;
        }
        return false;
    }

    /**
     * Null-safe. A null list counts as having no payments.
     */
    private boolean hasPayments() {
        return extraPayments != null && !extraPayments.isEmpty();
    }

    /** The bill's total less the deposit, the vouchers taken and the applied discount. */
    private double getAmountStillOwed() {
        double amount = invoice.getTotalAmount() - invoice.getDepositAmount() - invoice.getTotalVoucherAmount();
        if (appliedDiscount > 0) {
            amount = PreciseNumber.subtract(amount, appliedDiscount).getValue();
        }
        return amount;
    }

    /** A voucher taken must stay the only payment type when only one type is accepted or a delivery promotion applies. */
    private boolean isVoucherPaymentRequired() {
        return (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE) || invoice.getDeliveryPromotionAmount() > 0) && hasPayments();
    }

    private void printBill() {
        if (!MISACommon.isPrintInvoiceState()) {
            new ToastMessageDialog(getContext(), getString(R.string.please_setup_print)).show();
            return;
        }

        if (PermissionManager.getInstance().canServeMultiDishes() || PermissionManager.getInstance().isOnlineMode()) {
            if (!MISACommon.isNetworkConnected(getContext())) {
                new ToastMessageDialog(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        }
        // Defaults to -1 when nothing is cached. That value matches neither WIFI nor BLUETOOTH, so
        // both connection checks below are skipped.
        int connectType = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT",-1);
        // A Wi-Fi printer needs network access, so printing stops here and the Wi-Fi check dialog
        // is shown instead.
        if(!MISACommon.isNetworkConnected(getActivity())  && connectType==ConnectType.WIFI.getValue()){
            hideProgressDialog();
            showCheckingWifiNetworkDialog();
            return;
        }
        // A Bluetooth printer needs the adapter enabled. Otherwise the user is asked to turn it
        // on.
        if(!BluetoothAdapter.getDefaultAdapter().isEnabled() && connectType==ConnectType.BLUETOOTH.getValue()){
            hideProgressDialog();
            showBluetoothConfirmDialog();
            return;
        }
        final List<SAInvoicePayment> paymentList;
        paymentList = new ArrayList<>();
        // With a discount applied, an online-order payment is added to the printed payments only.
        // It is not added to payments or extraPayments.
        if(appliedDiscount > 0) {
            SAInvoicePayment saInvoicePayment = createOrderOnlinePayment();
            paymentList.add(saInvoicePayment);
        }
        PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
        // Printing via PC needs the hub ID, port and IP all set. One missing value blocks
        // printing.
        if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc()) {
            if (printInforList != null  && printInforList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                if (MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPIDPC())
                        || MISACommon.isNullOrEmpty(printInforList.getPrinterHubPortPC())
                        || MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPPC())) {
                    hideProgressDialog();
                    new ToastMessageDialog(getContext(), getResources().getString(R.string.please_setup_print)).show();
                } else {
                    // The bill draft is saved first, and printing and the PaymentSupport event
                    // happen only on success. On failure nothing is printed or posted.
                    saveBillDraft(false, new ISaveBillDraftResult() {
                        @Override
                        public void onSuccess() {
                            try {
                                printPaymentBill(invoice, invoiceDetails2, paymentList, false);
                                EventBus.getDefault().post(new PaymentSupport());
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    }, false);
                }
            } else {
                // Direct printing needs a printer chosen in printInfo.
                if (printInfo == null) {
                    hideProgressDialog();
                    new ToastMessageDialog(getContext(), getResources().getString(R.string.please_setup_print)).show();
                } else {
                    saveBillDraft(false, new ISaveBillDraftResult() {
                        @Override
                        public void onSuccess() {
                            try {
                                printPaymentBill(invoice, invoiceDetails2, paymentList, false);
                                EventBus.getDefault().post(new PaymentSupport());
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    }, false);
                }
            }
        } else {
            if (printInfo == null) {
                hideProgressDialog();
                new ToastMessageDialog(getContext(), getResources().getString(R.string.please_setup_print)).show();
            } else {
                saveBillDraft(false, new ISaveBillDraftResult() {
                    @Override
                    public void onSuccess() {
                        try {
                            printPaymentBill(invoice, invoiceDetails2, paymentList, false);
                            EventBus.getDefault().post(new PaymentSupport());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                }, false);
            }
        }
    }

    private void showPaidStateAndReset() {
        showPaidState();
        updatePrintStateView(false);
    }

    /**
     * Every click bound to this listener goes through onVatTaxItemClicked.
     */
    private View.OnClickListener clickListener = this::onVatTaxItemClicked;


    /**
     * Checks whether the order changed elsewhere before payment and reports exactly one outcome to
     * conflictResult. It reads the local database when the app is not in multi-dish or online
     * mode, and asks the server otherwise.
     */
    final void checkOrderConflict(Order currentOrderDetail, ConflictResult conflictResult) {
        try {
            if (!(PermissionManager.getInstance().canServeMultiDishes() || PermissionManager.getInstance().isOnlineMode())) {
                Order orderDB = SQLiteOrderBL.getInstance().getOrderByOrderID(currentOrderDetail.getOrderID());
                //Neu order khong ton tai trong du lieu local
                if (orderDB != null) {
                    if (orderDB.getEOrderStatus() == OrderStatus.PAID) {
                        conflictResult.conflict(PushEventType.INVOICE_PAID);
                        return;
                    }

                    if (orderDB.getEOrderStatus() == OrderStatus.CANCELED) {
                        conflictResult.conflict(PushEventType.INVOICE_CANCEL);
                        return;
                    }
                    // Checks run in this order: paid, canceled, then total changed. Only the first
                    // match is reported. Totals are compared with exact double equality, so any
                    // difference counts as a change.
                    if (currentOrderDetail.getTotalAmount() != orderDB.getTotalAmount()) {
                        conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                        return;
                    }
                    conflictResult.success();

                } else {
                    // An order missing from the local database is reported as deleted.
                    conflictResult.conflict(PushEventType.INVOICE_DELETE);
                }
            } else {
                // In this branch the result comes through OrderLatestCheckListener, not from this
                // method.
                SaveOrderDataBussines.getInstance()
                        .getOrderLatestFromServer(currentOrderDetail.getOrderID(), DataScope.ALL, OrderEditAction.PAYMENT,
                                new OrderLatestCheckListener(this, conflictResult, currentOrderDetail));
            }
        } catch (Exception e) {
            // Any exception still ends in a conflict, so the caller always gets an answer.
            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
            MISACommon.logException(e);
        }
    }
    /**
     * Listens for connectivity changes. Reconnecting calls printInvoice(), while losing the
     * connection only updates the state label. Any failure, including registration, is logged and
     * swallowed.
     */
    private void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetWorkChangeReceiver();
            networkReceiver.setNetworkChangeCallback(new NetWorkChangeReceiver.NetworkChangeCallback() {
                @Override
                public void networkChange(boolean isConnected) {
                    if (isConnected) {
                        printInvoice();
                    } else {
                        setConnectionState(false, getResources().getString(R.string.state_internet_label_lost_internet));
                    }
                }

            });
            getActivity().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private void updateConvertedAmountVisibility() {
        try {
            // The converted-amount row shows whenever at least one currency converter is
            // configured.
            boolean isShowCurrencyConvert = !MISACommon.isNullOrEmpty(MISACommon.dbOptionValues.getCurrencyConverter());
            if (lnConvertedAmount != null) {
                if (isShowCurrencyConvert) {
                    lnConvertedAmount.setVisibility(View.VISIBLE);
                } else {
                    lnConvertedAmount.setVisibility(View.GONE);
                }
            }
            if (ivShowCurrencyConvertReturnAmount != null) {
                // The return-amount conversion icon also requires a positive return amount.
                if (returnAmount > 0 && isShowCurrencyConvert) {
                    ivShowCurrencyConvertReturnAmount.setVisibility(View.VISIBLE);
                } else {
                    ivShowCurrencyConvertReturnAmount.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Connects only to probe the printer. In both the success and failure callbacks it records
     * pi.setConnected, disconnects at once and updates the state label. A null pi is ignored.
     */
    private void connectPrinter(PrintInfo pi) {
        if (pi == null) return;
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(pi);
            InvoicePrinter printer = new InvoicePrinter(getActivity(), printInfoWrapper);
            printer.connectPrinter(new IConnectCallback() {
                @Override
                public void onStartConnecting(String printerId) {

                }

                @Override
                public void onConnectionSuccess(String printerId) {
                    try {
                        pi.setConnected(true);
                        printer.disconnectPrinter();
                        setConnectionState(true, String.format(getResources().getString(R.string.name_and_ip_print), pi.getPrinterName(), pi.getIpMac()));

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onConnectionFailed(String printerId, String error) {
                    try {
                        pi.setConnected(false);
                        printer.disconnectPrinter();
                        setConnectionState(false, String.format(getResources().getString(R.string.name_and_ip_print), pi.getPrinterName(), pi.getIpMac()));

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onConnectionCancelled(String printerId) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * The dialog is created once and reused. It cannot be dismissed by touch or back, so the user
     * must wait for hideProgressDialog().
     */
    void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);

        }
        progressDialog.show();
    }
    boolean paymentCompleted = false;

    private boolean bankAccountDisabled = false;
    /**
     * May in duoc chon
     */
    private PrintInfo printInfo = null;
    private void updateRoundAmountVisibility(){
        if (MISACommon.isAutoRoundingRemainAmount()) {
           lnRoundAmountMoney.setVisibility(View.VISIBLE);
        } else {
            lnRoundAmountMoney.setVisibility(View.GONE);
        }
    }
    /**
     * The bank account is locked only when the deposit was made by bank card and its deposit
     * record has a non-empty bank account ID. bankAccountId is assigned even when that ID is
     * empty. On an exception, bankAccountDisabled keeps its previous value.
     */
    private void checkDepositBankAccount() {
        try {
            if (!MISACommon.isNullOrEmpty(invoice.getDepositRefID())) {
                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    BADeposit bankAccountsObj = SQLiteBADepositBL.getInstance().getBADepositByID(invoice.getDepositRefID());
                    if (bankAccountsObj != null) {
                        bankAccountId = bankAccountsObj.getBankAccountID();
                        bankAccountDisabled = !MISACommon.isNullOrEmpty(bankAccountId);
                    } else {
                        bankAccountDisabled = false;
                    }
                } else {
                    bankAccountDisabled = false;
                }
            } else {
                bankAccountDisabled = false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private int printRetryLimit = 100;
    /**
     * cards is reset to an empty list on every call. When card payment is off, it stays empty and
     * neither view refresh runs.
     */
    private void loadCards() {
        try {
            cards = new ArrayList<>();
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                // In Vietnam a TRANSFER entry is added ahead of the stored cards, so it comes
                // first in the list.
                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                    Card card = new Card();
                    card.setCardID("TRANSFER");
                    card.setCardName(getString(R.string.take_money_item_title_tranfer));
                    cards.add(card);
                }
                cards.addAll(SQLiteSAInvoiceBL.getInstance().getAllCard());
                refreshCardList();
                updateBankAccountView();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Hands the loaded cards to the card sheet already made, and loads the bank accounts that the
     * card payment's account row lists.
     */
    private void refreshCardList() {
        if (paymentOptionDialog != null) {
            paymentOptionDialog.setCards(cards);
        }
        loadBankAccounts();
    }

    /**
     * Returns null, not an empty list, when no payments are stored or on error. It can return an
     * empty list when every payment is filtered out.
     */
    private List<SAInvoicePayment> getPaymentsForInvoice(String referenceID) {
        try {
            List<SAInvoicePayment> list = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(referenceID);
            if (list == null || list.isEmpty()) {
                return null;
            }
            List<SAInvoicePayment> filtered = new ArrayList<>();
            for (SAInvoicePayment payment : list) {
                // Voucher, membership and online-order payments are left out of the editable
                // payment list.
                if (payment.getEPaymentType() == InvoicePaymentType.VOUCHER
                        || payment.getEPaymentType() == InvoicePaymentType.MEMBERSHIP
                        || payment.isPaymentOrderOnline()) {
                    continue;
                }
                filtered.add(payment);
            }
            return filtered;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Dialog lua chon may in
     */
    private ChoosePrintDialog printDialog = null;

    private void setupTaxControls() {
        try {
            ivVATArrow.setVisibility(View.GONE);
            // When unit prices include VAT, the invoice VAT amount is used as is. Otherwise
            // PLTAmount is subtracted first. For example, VATAmount 110 and PLTAmount 10 give 100.
            double vatAmount = invoice.isInventoryItemUnitPriceIncludedVAT()
                    ? invoice.getVATAmount()
                    : PreciseNumber.subtract(invoice.getVATAmount(), invoice.getPLTAmount()).getValue();

            // --- VAT checkboxes ---
            if (PaymentBusiness.isVATApplicable(order.getOrderType())) {
                // VAT applies to this order type
                cbVAT.setChecked(!isPriceIncludedVAT || vatAmount > 0);
                cbVAT.setVisibility(PermissionManager.getInstance().isAllowChangeVATEachOrder() ? View.VISIBLE : View.GONE);
                cbVATTaxItem.setVisibility(PermissionManager.getInstance().isAllowChangeVATEachOrder() ? View.VISIBLE : View.GONE);
                cbVATTaxItem.setChecked(vatAmount > 0);

                // This hides both boxes when unit prices are after tax, even if changing VAT per
                // order is allowed.
                if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                    cbVAT.setVisibility(View.GONE);
                    cbVATTaxItem.setVisibility(View.GONE);
                }

                // This runs after the after-tax check, so outside Vietnam it alone decides whether
                // cbVATTaxItem is shown.
                if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                    if (!applyMultipleVATRate && PermissionManager.getInstance().isAllowChangeVATEachOrder()) {
                        cbVATTaxItem.setVisibility(View.VISIBLE);
                    } else {
                        cbVATTaxItem.setVisibility(View.GONE);
                    }
                }
            } else if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) {
                // VAT applies to this order type only on request
                cbVAT.setChecked(isPriceIncludedVAT && vatAmount > 0);
                cbVAT.setVisibility(View.VISIBLE);
                cbVATTaxItem.setVisibility(View.VISIBLE);
                cbVATTaxItem.setChecked(isPriceIncludedVAT && vatAmount > 0);
                if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                    if (applyMultipleVATRate) {
                        cbVATTaxItem.setVisibility(View.GONE);
                    } else {
                        cbVATTaxItem.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                cbVAT.setVisibility(View.GONE);
                cbVATTaxItem.setVisibility(View.GONE);
            }

            // Unchecking zeroes the VAT amount before totals are recomputed, so the refresh sees
            // no VAT. Unlike cbVAT, this box does not call refreshVatState().
            cbVATTaxItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        invoice.setVATAmount(0.0);
                    }
                    invoice.setApplyTaxWhenRequire(isChecked);
                    refreshInvoiceAmounts();
                    bindInvoiceInfo();
                }
            });

            // Runs once here with the initial checked state, before cbVAT gets its listener.
            refreshVatState();

            cbVAT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        invoice.setVATAmount(0.0);
                    }
                    invoice.setApplyTaxWhenRequire(isChecked);
                    refreshVatState();
                    refreshInvoiceAmounts();
                    bindInvoiceInfo();
                }
            });

            lnVatTax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The VAT dialog opens only when VAT is on, the box is visible and unit prices
                    // exclude VAT.
                    if (cbVAT.isChecked()) {
                        if (cbVAT.getVisibility() == View.VISIBLE &&!invoice.isInventoryItemUnitPriceIncludedVAT()) {
                            openVatTaxDialog();
                        }
                    }
                }
            });

            // --- Service fee ---
            if (MISACommon.dbOptionValues.isHasCalcService()) {
                boolean serviceEnabled;
                // Delivery and take-home orders need their own permission for a service fee. All
                // other order types allow it.
                switch (order.getEOrderType()) {
                    case DELIVERY:
                        serviceEnabled = MISACommon.dbOptionValues.isApplyServiceFeeToDelivery();
                        break;
                    case BRING_HOME:
                        serviceEnabled = MISACommon.dbOptionValues.isApplyServiceFeeToBringHome();
                        break;
                    default:
                        serviceEnabled = true;
                        break;
                }
                if (serviceEnabled) {
                    // Same rule as VAT: checked when prices exclude VAT, or when a service amount
                    // already exists.
                    cbServiceFee.setChecked(!isPriceIncludedVAT || invoice.getServiceAmount() > 0);
                    cbServiceFee.setVisibility(PermissionManager.getInstance().isAllowChangeServiceAmountEachOrder()  ? View.VISIBLE : View.GONE);
                } else {
                    cbServiceFee.setVisibility(View.GONE);
                    lnServiceChargeceipt.setVisibility(View.GONE);
                }
            } else if (MISACommon.dbOptionValues.isHasCalcServiceWhenRequire()) {
                // On-request service fee starts checked only when prices include VAT and a service
                // amount exists.
                cbServiceFee.setChecked(isPriceIncludedVAT && invoice.getServiceAmount() > 0);
                cbServiceFee.setVisibility(View.VISIBLE);
            } else {
                cbServiceFee.setVisibility(View.GONE);
                lnServiceChargeceipt.setVisibility(View.GONE);
            }

            refreshServiceFeeState();

            cbServiceFee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Clears service amounts on the invoice and on every detail line before totals
                    // are recomputed.
                    if (!isChecked) {
                        PaymentBusiness.clearServiceAmounts(invoice, invoiceDetails2);
                    }
                    invoice.setApplyServiceFeeWhenRequire(isChecked);
                    refreshServiceFeeState();
                    refreshInvoiceAmounts();
                    bindInvoiceInfo();
                }
            });
            lnServiceChargeceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbServiceFee.isChecked() && cbServiceFee.getVisibility() == View.VISIBLE) {
                        openServiceFeeDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Request code khi mo man hinh thiet lap in
     */
    private int printSettingRequestCode = 100;
    private List<OrderDetail> orderDetailList;


    private void saveBillDraft(boolean isNeedSave, final ISaveBillDraftResult isSaveBiiDraftResultReceiver, boolean isDelivery) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_SaveCheckPhone", bundle);

            // With no detail rows the method only shows a message and returns. The receiver gets
            // neither onSuccess nor onFail, so callers must not wait on it here.
            if (invoiceDetails2.isEmpty()) {
                String message = getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice);
                ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), message);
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
                ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(),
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

                detail.setOutwardAmount(PreciseNumber.multiply(detail.getOutwardPrice(),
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


            PaymentBusiness.saveInvoicesWithRetry(saInvoiceDataList, BillSaveActionType.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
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
                detail.setOutwardAmount(PreciseNumber.multiply(detail.getOutwardPrice(), detail.getQuantity()).getValue());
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
                    List<OrderDetailBase> canceledDetails = OrderDetailUtils.toOrderDetailBases(remainOrder.getOrderDetailCancelList());
                    if (canceledDetails != null && canceledDetails.size() > 0)
                        orderDetails.addAll(canceledDetails);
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
                enabled = MISACommon.dbOptionValues.isApplyServiceFeeToBringHome();
                break;
            case DELIVERY:
                enabled = MISACommon.dbOptionValues.isApplyServiceFeeToDelivery();
                break;
            default:
                break;
        }
        return enabled;
    }

    /**
     * Hien thi vung xuat hoa don Cam
     */
    private void updateCamInvoiceView() {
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
            cbIssueCamInvoice.setOnClickListener(view -> onCamInvoiceCheckChanged(view));
            tvIssueCamInvoice.setOnClickListener(view -> toggleCustomerCamInvoice(view));
            tvViewCamInvoiceDetail.setOnClickListener(view -> handleCustomerCamInvoiceClick(view));
        } else {
            llIssueCamInvoice.setVisibility(View.GONE);
        }
    }
    private PaymentActivity activity;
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
                invoiceClone.setAmount(PreciseNumber.add(invoiceClone.getAmount(), ignoreExpressCashAmount).getValue());
                invoiceClone.setTotalItemAmount(PreciseNumber.subtract(invoiceClone.getAmount(),
                        invoiceClone.getPromotionItemsAmount()).getValue());
                invoiceClone.setSaleAmount(PreciseNumber.add(invoiceClone.getSaleAmount(), ignoreExpressCashAmount).getValue());
                double couponDiscountAmount = coupon != null ? coupon.getInvoiceDiscountAmount() : 0.0;
                // Total is sale minus discount minus coupon discount, plus rounding only when
                // rounding is non-zero. Example: sale 120000, discount 10000, coupon 5000 and no
                // rounding gives 105000.
                double totalAmount = PreciseNumber.subtract(invoiceClone.getSaleAmount(), invoiceClone.getDiscountAmount())
                        .subtract(couponDiscountAmount).getValue();
                invoiceClone.setTotalAmount(invoiceClone.getRoundingAmount() != 0.0
                        ? PreciseNumber.add(totalAmount, invoiceClone.getRoundingAmount()).getValue()
                        : totalAmount);
                if (invoiceClone.getDeliveryPromotionValue() > 0.0) {
                    if (invoiceClone.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
                        // A percent delivery promotion is taken on the total without express cash,
                        // floored at 0. Example: total 105000, express cash 20000 and a value of
                        // 10 gives 8500. This is only recomputed when express cash is present.
                        invoiceClone.setDeliveryPromotionAmount(PreciseNumber.multiply(
                                Math.max(invoiceClone.getTotalAmount() - ignoreExpressCashAmount, 0.0),
                                invoiceClone.getDeliveryPromotionValue()).divide(100.0).getValue());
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

                // Partial orders go to the server only when orders are saved through it (multi-dish
                // serving) or online, as the draft bill decides; the normal flow also when the server
                // numbers the invoices. Otherwise the save is local and queued for sync.
                if (PermissionManager.getInstance().canServeMultiDishes()
                        || PermissionManager.getInstance().isOnlineMode()) {
                    saveRemainOrderInvoice(paymentParticularData, invoiceClone, isLastOrder, remainAmount, saveSAInvoiceListener);
                } else {
                    // Lưu local
                    if (SQLiteSAInvoiceBL.getInstance()
                            .saveSAInvoiceForPaymentParticular(paymentParticularData, isCashPayment, true)) {
                        new ToastMessageDialog(getContext(),
                                getString(R.string.take_money_msg_payment_success)).show();

                        InvoiceSaver invoiceSaver = new InvoiceSaver();
                        invoiceSaver.save(invoiceClone);

                        AuditingLogBuilder.logInvoicePayment(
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
                        new ToastMessageDialog(MyApplication.getInstance(),
                                getString(R.string.common_msg_something_were_wrong)).show();
                        invoiceClone.setRemainAmount(remainAmount);
                    }
                }
            } else {
                // ----- NORMAL FLOW -----
                if (PermissionManager.getInstance().canServeMultiDishes()
                        || PermissionManager.getInstance().isOnlineMode()
                        || PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                    submitInvoicePayment(invoiceClone, saInvoiceDetails, remainAmount, saveSAInvoiceListener);
                } else {
                    // Lưu local
                    if (SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoiceClone, null, saInvoiceDetails, payments,
                            coupon, null, isCashPayment, PaymentButtonAction.PAYMENT, null, null, false)) {
                        new ToastMessageDialog(getContext(),
                                getString(R.string.take_money_msg_payment_success)).show();
                        // The normal local flow prints here, while the partial-order flow only
                        // stores the invoice through InvoiceSaver.
                        printInvoice2();

                        AuditingLogBuilder.logInvoicePayment(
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
                        new ToastMessageDialog(MyApplication.getInstance(),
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

            AddOrderBusiness.applyNumberOfPeople(order, orderDetails);

            invoiceClone.setNumberOfPeople(order.getNumberOfPeople());

            // Outward amount is price times quantity, for example 25000 × 3 = 75000. Sort order is
            // renumbered 1..n in list order. Both changes are made on the passed details.
            int count = 0;
            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                invoiceDetail.setOutwardAmount(PreciseNumber.multiply(
                        invoiceDetail.getOutwardPrice(),
                        invoiceDetail.getQuantity()).getValue());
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
                    BillSaveActionType.PAYMENT,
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
        if (!MISACommon.isPhonePrintBillViaPc()) {
            if (!MISACommon.isPrintInvoiceState()) {
                setConnectionState(false, getResources().getString(R.string.not_setup_print));
                return;
            }
            // Load printers
            printInfos = loadPrintInfos();
            // Connect type falls back to -1 when nothing is cached. Without a network, only WIFI
            // and BLUETOOTH types stop here.
            int typeConnect = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);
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
        SAInvoice5Food saInvoice5Food = InvoiceBuilder.buildInvoice5Food(
                invoiceTmp,
                SQLiteCustomerBL.getInstance().getCustomerById(order != null ? order.getCustomerID() : ""),
                saInvoiceData.getSaInvoiceDetails(),
                saInvoiceData.getSaInvoicePayments(),
                coupon
        );
        // Nothing is sent when the builder returns null.
        if (saInvoice5Food != null) {
            CommonService.getInstance().sendSaInvoiceTo5Food(saInvoice5Food, iSaveInvoiceRequest);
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
                fromDateString = DateTimeUtils.formatDate(fromDate, "yyyy-MM-dd HH:mm:ss");

            if (endDate != null)
                endDateString = DateTimeUtils.formatDate(endDate, "yyyy-MM-dd HH:mm:ss");

            if (currentDate != null)
                currentDateString = DateTimeUtils.formatDate(currentDate, "yyyy-MM-dd HH:mm:ss");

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
            invoice.setReturnMoneyConvertedAmount(PreciseNumber.divide(returnAmount, currencyConverter.getExchangeRate()).getValue());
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
            if ((PermissionManager.getNationalType() != NationalLanguage2.VIETNAM
                    || (PermissionManager.getInstance().isCalcTaxForService() && isVatChecked()))
                    && invoice.getServiceAmount() > 0
                    || (invoice.getServiceAmount() < 0 && invoice.isNegativeInvoiceAmount())) {

                Double tax = PermissionManager.getInstance().getServiceTax();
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
            if ((PermissionManager.getNationalType() != NationalLanguage2.VIETNAM || isVatChecked())
                    && MISACommon.dbOptionValues.isVATForShip()
                    && (invoice.getDeliveryAmount() > 0
                    || (invoice.getDeliveryAmount() < 0 && invoice.isNegativeInvoiceAmount()))) {

                Double deliveryTax = PermissionManager.getInstance().getDeliveryTax();
                if (deliveryTax != null && (Double.compare(deliveryTax, 0.0) == -1))
                    deliveryTax = null;
                invoice.setDeliveryTaxRate(deliveryTax);
            } else {
                invoice.setDeliveryTaxRate(null);
            }

            // The coupon's invoice discount is passed as the delivery promotion amount, or 0 when
            // no coupon is active.
            double deliveryAmountPromo = 0.0;
            if (isCouponApplied()) {
                deliveryAmountPromo = coupon.getInvoiceDiscountAmount();
            }
            // Runs after the service and delivery rates above are set on invoice. The tax wrappers
            // are then rebuilt from the allocated details.
            PaymentBusiness.allocatePromotionAmounts(invoice, invoiceDetails2, deliveryAmountPromo);

            List<SAInvoiceDetail> withTaxDetails = PaymentBusiness.filterDetailsWithTaxRate(invoiceDetails2);
            List<SAInvoiceDetail> vatDetails = PaymentBusiness.collectUntaxedDetails(invoice, invoiceDetails2);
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
                    bankAccountId = CukcukCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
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
                            CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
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
    /**
     * Request code for the print settings screen. Results for this fragment are matched on this
     * value.
     */
    private int requestCodePrintSetting = 100;



    private void refreshVatState() {
        boolean vatChecked = cbVAT.isChecked();
        // A hidden VAT checkbox counts as off even when it is ticked, so the arrow and the
        // highlight only show for a VAT line the user can see.
        boolean vatEnabled = vatChecked && cbVAT.getVisibility() == View.VISIBLE;
        ivVATArrow.setVisibility(vatEnabled ? View.VISIBLE : View.GONE);
        int color = vatEnabled ?
                getResources().getColor(R.color.my_blue) :
                getResources().getColor(R.color.black);

        tvVatTaxTitle.setTextColor(color);
        tvVatTax.setTextColor(color);
    }
    private void loadInvoiceDetails() {
        invoiceDetails = groupInvoiceDetails(invoiceDetails2);
    }
    private void setPrintButtonsVisible(boolean isVisible) {
        if (!isVisible) {
            imgChoosePrint.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.GONE);
        } else {
            imgChoosePrint.setVisibility(View.VISIBLE);
            // The connection label is shown only for a non-built-in printer. With the built-in
            // printer it stays hidden.
            if (!MISACommon.isBuiltInPrinter()) {
                tvStateConnect.setVisibility(View.VISIBLE);
            } else {
                tvStateConnect.setVisibility(View.GONE);
            }
            btnPrintInvoice.setVisibility(View.VISIBLE);
        }
    }
    private void refreshServiceFeeState() {
        // Same rule as VAT: the fee is highlighted only when the checkbox is both ticked and
        // visible.
        boolean isService = cbServiceFee.isChecked() && cbServiceFee.getVisibility() == View.VISIBLE;
        ivServiceArrow.setVisibility(isService ? View.VISIBLE : View.GONE);
        int color = isService ? getResources().getColor(R.color.my_blue) : getResources().getColor(R.color.black);
        tvServiceChargReceiptTitle.setTextColor(color);
        tvServiceChargeceipt.setTextColor(color);
    }


    private void setupBankAccountSpinner() {
        try {
            adapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(adapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Child 0 of the spinner is the view of the selected item. It is
                        // recoloured on each selection.
                        TextView selectedText = (TextView) parent.getChildAt(0);
                        selectedText.setTextColor(getContext().getResources().getColor(R.color.my_blue));
                        // position indexes bankAccounts, so that list must match the adapter's
                        // items in the same order.
                        bankAccountId = bankAccounts.get(position).getBankAccountID();
                        // The chosen account is kept in CukcukCache under this key, so the choice
                        // outlives this screen.
                        CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setConnectionState(boolean isConnected, String text) {
        if (isConnected) {
            tvStateConnect.setBackgroundColor(getContext().getResources().getColor(R.color.my_green));
        } else {
            tvStateConnect.setBackgroundColor(getContext().getResources().getColor(R.color.my_red));
        }
        tvStateConnect.setText(text);
    }
    /**
     * QRIS applies only when the QRIS permission is on, the card type is 2 and the card name is
     * exactly "QRIS", with matching case. With no card it is false.
     */
    private boolean isQrisCard() {
        if (card == null) return false;
        boolean qrisEnabled = PermissionManager.getInstance().isQrisUsed() && card.getCardType() == 2
                && card.getCardName().equals("QRIS");
        return qrisEnabled;
    }
    private void setupClickListeners() {
        if (lnTotalAmountVAT != null) {
            lnTotalAmountVAT.setOnClickListener(clickListener);
        }
        imgChoosePrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableViewTemporarily(v);
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAppHelper().logEvent("Checkout_SetPrinter", bundle);
                    // Print settings open when printing is disabled, when the built-in printer is
                    // used, or when no printer info is loaded. The print dialog opens only when a
                    // non-built-in printer is enabled and at least one printer is configured. The
                    // result returns under requestCodePrintSetting.
                    if (!MISACommon.isPrinterSettingEnabled()) {
                        Intent myintent = new Intent(getActivity(), PrintSettingActivity.class);
                        myintent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                        startActivityForResult(myintent, requestCodePrintSetting);
                    } else {
                        if (MISACommon.isBuiltInPrinter()) {
                            Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                            intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                            startActivityForResult(intent, requestCodePrintSetting);
                        } else {
                            if (printInfos == null || printInfos.isEmpty()) {
                                Intent myintent = new Intent(getActivity(), PrintSettingActivity.class);
                                myintent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                                startActivityForResult(myintent, requestCodePrintSetting);
                            } else {
                                showPrintDialog();
                            }
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        chkIgnoreExpressCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MISACommon.disableViewTemporarily(view);
                    boolean isChecked = ((CheckBox) view).isChecked();
                    // Editing prepayment marks the amount as edited before the totals and the
                    // change due are recalculated.
                    amountEdited = true;
                    // Prepayment is applied first because the change due and the currency toggle
                    // depend on the new total.
                    applyPrepayment(isChecked);
                    updateReturnMoney2();
                    updateConvertedAmountVisibility();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        iv_deletePromotionAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableViewTemporarily(v);
                    if (!TextUtils.isEmpty(invoice.getPromotionID()) &&
                            promotions != null && !promotions.isEmpty()) {
                        // Only the first promotion whose ID matches is unticked.
                        for (Promotion promo : promotions) {
                            if (TextUtils.equals(promo.getPromotionID(), invoice.getPromotionID())) {
                                promo.setChecked(false);
                                break;
                            }
                        }
                    }
                    // All promotion fields are cleared together, and the reason is dropped with
                    // them. Otherwise rate, amount or reason from the removed promotion could
                    // remain on the invoice.
                    invoice.setPromotionID(null);
                    invoice.setPromotionName(null);
                    invoice.setPromotionRate(0);
                    invoice.setPromotionAmount(0);
                    invoice.setApplyForNoPromotion(false);
                    reason = null;
                    amountEdited = true;
                    // Remember the amount the user adjusted so it can be restored after recalculation
                    Double prevCustomerAmount = amountAdjusted ? payableAmount : null;
                    refreshInvoiceAmounts();
                    bindInvoiceInfo();
                    // With the promotion gone, prepayment is turned off and undone, so the new
                    // total is not reduced by an amount that was applied against the old one.
                    if (chkIgnoreExpressCash.isChecked()) {
                        chkIgnoreExpressCash.setChecked(false);
                        applyPrepayment(false);
                    }
                    // Runs after the recalculation and the prepayment reset so the user's own
                    // figure has the last word. For example, with an adjusted 480 and a new
                    // payable of 500 once the promotion is gone, 480 is put back. amountAdjusted
                    // is set again so that later recalculations still treat it as user-entered.
                    if (prevCustomerAmount != null && prevCustomerAmount != payableAmount) {
                        setCustomerAmount(prevCustomerAmount);
                        amountAdjusted = true;
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        layoutPromotionByInvoiceContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableViewTemporarily(v);
                    // An absent reason is passed as an empty name rather than null.
                    String reasonName = (reason == null) ? "" : reason.getReasonName();
                    showPromotionFragment(invoice.getPromotionRate(), invoice.getPromotionAmount(), reasonName);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        ivDeleteCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableViewTemporarily(v);
                    removeCoupon();
                    // The coupon is removed before the totals are recalculated, and the screen is
                    // rebound only after that, so it shows amounts without the coupon.
                    refreshInvoiceAmounts();
                    bindInvoiceInfo();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        vUsePoint.setUsePointClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUsePointDialog();
            }
        });
        vUsePoint.setOnCustomerChangedListener(new UsePointView.OnCustomerChangedListener() {
            @Override
            public void onCustomerChanged(Customer customer) {
                try {
                    // The customer is written to both the invoice and the order so the two agree.
                    // Clearing the customer also clears both and hides the recent invoices. It
                    // also calls onRemoveUsedPoint5FoodClick, so points used for the old customer
                    // do not stay on the bill.
                    if (customer != null) {
                        invoice.setCustomerID(customer.getCustomerID());
                        invoice.setCustomerName(customer.getCustomerName());
                        invoice.setCustomerTel(customer.getTel());
                        order.setCustomerID(customer.getCustomerID());
                        order.setCustomerName(customer.getCustomerName());
                        order.setCustomerTel(customer.getTel());
                        loadRecentInvoice(customer.getCustomerID());
                    } else {
                        invoice.setCustomerID(null);
                        invoice.setCustomerName(null);
                        invoice.setCustomerTel(null);
                        order.setCustomerID(null);
                        order.setCustomerName(null);
                        order.setCustomerTel(null);
                        lnRecentInvoice.setVisibility(View.GONE);
                        onRemoveUsedPoint5FoodClick();
                        loadRecentInvoice(null);
                    }
                    // Rebinds after either branch so the screen shows the new customer or its
                    // absence.
                    bindInvoiceInfo();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        ivShowCurrencyConvertReturnAmount.setOnClickListener(view -> showCurrencyConverterDialog());
    }

    private void showBluetoothConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int typeDialog) {
                        try {
                            BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
                            // Turning Bluetooth on only when the user confirms with the positive
                            // button. Cancel does nothing.
                            bt.enable();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int typeDialog) {

                    }
                });
        // No close button, so the user must answer yes or cancel.
        dialog.setShowCloseButton(false);
        dialog.setTitle(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }
    private void processPayment(boolean isTryContinue) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickOk", bundle);
            // The invoice is marked PAID before continueSavePayment, so the status travels with
            // the saved invoice.
            invoice.setEPaymentStatus(InvoicePaymentStatus.PAID);
            continueSavePayment(new vn.com.cyretro.qlnhcom.fragment.PaymentFragment.IPaymentCallback() {

                @Override
                public void onContinueSavePayment(boolean isCashPayment) {
                    try {
                        PaymentFragment.this.isCashPayment = isCashPayment;
                        // The callback's isCashPayment is kept on the fragment before the shift
                        // check so later steps can read it.
                        ensureShiftOpen(isTryContinue);
                    } catch (Exception ex2) {
                        MISACommon.logException(ex2);
                    }
                }

                @Override
                public void onGetPaymentContinuousError() {
                }

                @Override
                public void onConflictWhenGetRefNo() {
                    // On a reference-number conflict, the order is still stored locally as PAID
                    // before the conflict dialog is shown.
                    try {
                        hideProgressDialog();
                        order.setEOrderStatus(OrderStatus.PAID);
                        SQLiteOrderBL.getInstance().saveOrder(order, false);
                        showDialogConflictOnSync(PushEventType.INVOICE_PAID);
                    } catch (Exception ex2) {
                        MISACommon.logException(ex2);
                    }
                }

                @Override
                public void onSavePaymentBillDraft(boolean isCashPayment) {
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {

                        // This path always continues as a cash payment, whatever the user chose.
                        PaymentFragment.this.isCashPayment = true;
                        ensureShiftOpen(isTryContinue);
                    } catch (Exception ex2) {
                        MISACommon.logException(ex2);
                    }
                }
            });
        } catch (Exception ex) {
            hideProgressDialog();
            MISACommon.logException(ex);
        }
    }
    // Shows the conflict dialog for the change made to the current order elsewhere
    private void handleOrderConflict(vn.com.cyretro.qlnhcom.fragment.PaymentFragment.OrderChangedEvent event) throws Exception {
        // The order is reloaded from the local database so the change is resolved against its
        // stored state, not the in-memory copy.
        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
        PushEventType eventType = OrderDetailUtils.resolveOrderChange(currentOrder, event);

        showDialogConflictOnSync(eventType);
    }
    /**
     * Payments still in ADD mode were never stored, so they are just dropped. Any other payment is
     * marked DELETE in both its int and enum edit-mode fields and queued in deletedPayments so the
     * save can remove it. The iterator's remove is needed because removing from the list inside
     * the loop would fail with ConcurrentModificationException.
     */
    private void markPaymentsForDeletion() {
        try {
            if (!extraPayments.isEmpty()) {
                Iterator<SAInvoicePayment> it = extraPayments.iterator();
                while (it.hasNext()) {
                    SAInvoicePayment p = it.next();
                    if (p.getEditMode() == EditMode.ADD.getValue()) {
                        it.remove();
                    } else {
                        p.setEditMode(EditMode.DELETE.getValue());
                        p.setEEditMode(EditMode.DELETE);
                        deletedPayments.add(p);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    private boolean hasPaymentPermission() {
        // Either the cashier or the manager role is enough.
        return MISACommon.isCashierLogin() || PermissionManager.getInstance().hasManagerRole();
    }
    private void disableReturnMoneyViews() {
        // The change-due views are made non-clickable and turned black, so they no longer look
        // interactive.
        tvReturnMoney.setClickable(false);
        tvReturnCustomerAmount.setClickable(false);
        tvReturnCustomerAmount.setTextColor(getActivity().getResources().getColor(R.color.black));
        tvReturnMoney.setTextColor(getActivity().getResources().getColor(R.color.black));
    }
    // Returns true when a warning was shown and cash payment must not go on
    private boolean validateCashPayment() {
        // Existing voucher payments block cash payment first, before any deposit check, where
        // only one payment type is accepted (as in the take-money dialog).
        if (isVoucherPaymentRequired()) {
            new ToastMessageDialog(getActivity(),
                    getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
            return true;
        }
        // Only a cash deposit blocks cash payment here. Card and transfer deposits are checked in
        // validateNonCashPayment.
        if (hasDepositAmount() && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
            new ToastMessageDialog(getActivity(),
                    getString(R.string.take_money_msg_warn_cash_payment_required)).show();
            return true;
        }
        return false;
    }

    private void disableTipAndExpressCash() {
        lnCustomerTipMoney.setEnabled(false);
        lnCustomerTipMoney.setClickable(false);
        // Tip entry is shown at half opacity as well as disabled, so it reads as unavailable.
        // Prepayment is disabled through both its checkbox and its labels.
        lnCustomerTipMoney.setAlpha(0.5f);

        chkIgnoreExpressCash.setEnabled(false);
        chkIgnoreExpressCash.setClickable(false);

        tvIgnoreExpressCashAmount.setClickable(false);
        tvIgnoreExpressCashTitle.setClickable(false);
    }
    // Returns true when a warning was shown and card or transfer payment must not go on
    private boolean validateNonCashPayment() {
        // Existing voucher payments block card and transfer payment first, before any deposit
        // check, where only one payment type is accepted.
        if (isVoucherPaymentRequired()) {
            new ToastMessageDialog(getActivity(),
                    getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
            return true;
        }
        // A card deposit or a transfer deposit blocks this path, each with its own message. A cash
        // deposit does not.
        if (hasDepositAmount()) {
            if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                new ToastMessageDialog(getActivity(),
                        getString(R.string.take_money_msg_warn_card_payment_required)).show();
                return true;
            }
            if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                new ToastMessageDialog(getActivity(),
                        getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                return true;
            }
        }
        return false;
    }
    ListView lvPayment;
    private BankAccountAdapter bankAccountAdapter;
    private SAInvoice originalInvoice;
    private boolean isChanged = false;
    private double otherAmount = 0.0;
    private int percent = 100;
    /**
     * Passes the configured currency list, the current selection and returnAmount; on accept, the
     * chosen converter goes to setReturnCurrency (the lambda parameter shadows the field of the
     * same name).
     */
    private void showCurrencyConverterDialog() {
        ConvertCurrencyDialog dialog = ConvertCurrencyDialog.newInstance(MISACommon.dbOptionValues.getCurrencyConverter(), currencyConverter, returnAmount);
        dialog.setAcceptListener(currencyConverter -> {
            PaymentFragment.this.setReturnCurrency(currencyConverter);
        });
        dialog.show(getChildFragmentManager(), dialog.getTAG());
    }

    /**
     * Returns true only when the customer screen was opened, so the caller should stop and wait;
     * any exception is logged and treated as "not opened".
     */
    private boolean openCustomerCamInvoiceIfNeeded() {
        try {
            if (!cbIssueCamInvoice.isChecked()) return false;
            if (invoice.hasCustomerCam()) return false;
            if (!PermissionManager.getInstance().isCambodiaInvoiceEnabled()) return false;
            // Show CustomerCam issue invoice screen
            showCustomerCamIssueInvoice();
            return true;
        }catch (Exception e){
            MISACommon.logException(e);
        }
        return false;
    }
    private void showCustomerCamIssueInvoice(){
        try {
            if(invoice == null) return;
            IOnCustomerCamInvoiceSelected listener = (phoneNumber, customerCam, accept) -> applyCustomerCam(phoneNumber, customerCam, accept);
            CustomerCamIssueInvoiceFragment camIssueInvoiceFragment = null;
            // Reuses a previously chosen CustomerCam; otherwise seeds the screen with the member
            // customer from vUsePoint, which is nullable, so the customer passed may be null.
            if(this.customerCam != null) {
                camIssueInvoiceFragment = new CustomerCamIssueInvoiceFragment(invoice.getRefID(), this.customerCam, false, listener);
            }else {
                Customer customer = null;
                if(vUsePoint != null){
                    customer = vUsePoint.getCustomer();
                }
                camIssueInvoiceFragment = new CustomerCamIssueInvoiceFragment(invoice.getRefID(), customer,false, listener);
            }

            // Adds the screen to the activity's frContent container, tagged with the fragment's
            // simple class name.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right)
                    .add(R.id.frContent, camIssueInvoiceFragment, CustomerCamIssueInvoiceFragment.class.getSimpleName())
                    .commitAllowingStateLoss();

        }catch (Exception e){
            MISACommon.logException(e);
        }
    }
    private void printDraftBill() {
		try {
			PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
			// A Gson round trip builds new detail objects, so print preparation cannot alter
			// invoiceDetails2.
			List<SAInvoiceDetail> list = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoiceDetails2), new TypeToken<List<SAInvoiceDetail>>() {
			}.getType());
			// Falls back to getPrintInfo when no current print info exists; a null from both
			// throws here, before the spinner is shown, and the catch below only logs it.
			PrintInfo currentPrintInfo = getCurrentPrintInfo();
			if (currentPrintInfo == null) {
				currentPrintInfo = getPrintInfo();
			}
			PageType pageType = currentPrintInfo.getEPageType();
			// The spinner is hidden in the else branch, or in the render callback only after a
			// non-null bitmap was drawn.
			prbLoadingIndicator.setVisibility(View.VISIBLE);
			// Re-renders only after amounts changed since the last preview; otherwise the image
			// already in ivInvoicePreview is shown again.
			if (amountEdited) {
				printInfoWrapper.setPrintInfo(currentPrintInfo);
				// The invoice is copied the same way so prepareInvoiceForPrint works on a separate
				// object.
				printInfoWrapper.setInvoice(GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoice), SAInvoice.class));
				printInfoWrapper.setListDetail(list);
				printInfoWrapper.setListPayment(null);
				printInfoWrapper.setInvoiceCoupon(coupon);
				printInfoWrapper.setIsPrintDraft(true);
				printInfoWrapper.setIsCheckBill(true);
				printInfoWrapper.setFooterLikeInvoiceOnPhone(false);
				prepareInvoiceForPrint(printInfoWrapper);

				printInvoiceFragment.setupPrintViews(printInfoWrapper, new PrintInvoiceFragment.IPrintListener() {
					@Override
					public void onInitViewPrintSuccess() {
						try {
							Bitmap bitmap = printInvoiceFragment.getInvoiceBitmapHighlighted();
							if (bitmap != null) {
								// K80 previews use the full screen width; other page types shrink
								// by the K58/K80 width ratio. For example, 384px and 576px dimens
								// give 0.667, so a 1080px screen yields w2 = 720.
								double factor = 1;
								if (pageType != PageType.K80) {
									int widthK58 = getResources().getDimensionPixelOffset(R.dimen.width_receipt_k58);
									int widthK80 = getResources().getDimensionPixelOffset(R.dimen.width_receipt_k80);
									factor = PreciseNumber.divide(widthK58, widthK80).getValue();
								}
								int maxWidth = MISACommon.getScreenWidth(getActivity());
								int w2 = (int) (maxWidth * factor);
								// Keeps the aspect ratio by multiplying before dividing. For
								// example, a 576x2000 bitmap scaled to w2 = 720 gives h2 =
								// 720*2000/576 = 2500.
								int h2 = (int) (PreciseNumber.multiply(w2, bitmap.getHeight()).dividedBy(bitmap.getWidth()).getValue());
								bitmap = Bitmap.createScaledBitmap(bitmap, w2, h2, true);
								ivInvoicePreview.setImageBitmap(bitmap);
								lnContentDraftBill.setVisibility(View.VISIBLE);
								// INVISIBLE rather than GONE keeps the payment layout's space
								// while the preview is on top.
								lnContentPayment.setVisibility(View.INVISIBLE);
								prbLoadingIndicator.setVisibility(View.GONE);
								updatePrintDraftVisibility();
								// Cleared only after a successful render, so a failed render is
								// retried on the next call.
								amountEdited = false;
							}
						} catch (Exception e) {
							MISACommon.logException(e);
						}
					}
				});
			} else {
				lnContentDraftBill.setVisibility(View.VISIBLE);
				lnContentPayment.setVisibility(View.INVISIBLE);
				updatePrintDraftVisibility();
				prbLoadingIndicator.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Service fee rules: with automatic service calculation, the fee applies unless the order
	 * type's permission turns it off, and when per-order change is allowed it also needs the
	 * checkbox. With "when required" mode, the checkbox decides if it exists. Otherwise an
	 * existing service amount or the invoice flag decides. With neither option set, there is no
	 * fee.
	 */
	private boolean isServiceFeeApplied() {
		if (MISACommon.dbOptionValues.isHasCalcService()) {
			boolean isApplyServiceFee = true;
			switch (invoice.getEOrderType()) {
                case BRING_HOME:
                    isApplyServiceFee = MISACommon.dbOptionValues.isApplyServiceFeeToBringHome();
                    break;
                case DELIVERY:
                    isApplyServiceFee = MISACommon.dbOptionValues.isApplyServiceFeeToDelivery();
                    break;
			}
        if (PermissionManager.getInstance().isAllowChangeServiceAmountEachOrder()) {
            // Without the checkbox, only the order-type rule decides.
            if (cbServiceFee == null) return isApplyServiceFee;
            return isApplyServiceFee && cbServiceFee.isChecked();

        } else {
            return isApplyServiceFee;
        }
		} else if (MISACommon.dbOptionValues.isHasCalcServiceWhenRequire()) {
			if (cbServiceFee != null) {
				return cbServiceFee.isChecked();
			} else {
				// A positive service amount already on the invoice counts as applied even when the
				// flag is false.
				if (invoice.getServiceAmount() > 0) {
					return true;
				}
				return invoice.isApplyServiceFeeWhenRequire();
			}
		}
		return false;
	}

    private void showConfirmCancelOrderDialog(ConfirmCancelOrderDialog.IConfirmOrderDialog callback) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_change_item_by_time));
            dialog.setConfirmListener(callback);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void enableReturnMoneyViews() {
        tvReturnMoney.setClickable(true);
        tvReturnCustomerAmount.setClickable(true);
        tvReturnCustomerAmount.setTextColor(getResources().getColor(R.color.color_primary));
        tvReturnMoney.setTextColor(getResources().getColor(R.color.color_primary));
    }

    /**
     * In the "applicable" mode VAT is on by default and a missing checkbox counts as checked. In
     * the "required" mode VAT is opt-in and a missing checkbox counts as unchecked. Any exception
     * yields false.
     */
    private boolean isVatChecked() {
        try {
            if (PaymentBusiness.isVATApplicable(order.getOrderType())) {
                // Prices already include tax, so VAT always counts and no checkbox is consulted.
                if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                    return true;
                } else if (PermissionManager.getInstance().isAllowChangeVATEachOrder()) {
                    // The per-item checkbox is used for the many-rate setup; otherwise cbVAT is
                    // used.
                    if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM && PermissionManager.getInstance().isManyVATRateApplied()) {
                        return cbVATTaxItem == null || cbVATTaxItem.isChecked();
                    } else if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && !applyMultipleVATRate) {
                        return cbVATTaxItem == null || cbVATTaxItem.isChecked();
                    } else
                        return cbVAT == null || cbVAT.isChecked();
                } else
                    return true;
            } else if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) {
                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM && PermissionManager.getInstance().isManyVATRateApplied()) {
                    return cbVATTaxItem != null && cbVATTaxItem.isChecked();
                } else if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && !applyMultipleVATRate) {
                    return cbVATTaxItem != null && cbVATTaxItem.isChecked();
                } else {
                    return cbVAT != null && cbVAT.isChecked();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;

    }

    /**
     * Confirming the dialog's delete action removes this detail through deleteInvoiceDetail.
     */
    private void showEditCheckInCheckOutTimeDialog(final SAInvoiceDetail sAInvoiceDetail) {
        EditCheckInCheckOutTimeDialog editCheckInCheckOutTimeDialog = new EditCheckInCheckOutTimeDialog(sAInvoiceDetail, () -> deleteInvoiceDetail(sAInvoiceDetail));
        editCheckInCheckOutTimeDialog.show(getChildFragmentManager());
    }

    private void enableTipViews() {
        lnCustomerTipMoney.setEnabled(true);
        lnCustomerTipMoney.setClickable(true);
        lnCustomerTipMoney.setAlpha(1f);
        chkIgnoreExpressCash.setClickable(true);
        chkIgnoreExpressCash.setEnabled(true);
        tvIgnoreExpressCashAmount.setClickable(true);
        tvIgnoreExpressCashTitle.setClickable(true);
    }

	private boolean validatePayment() {
	    if (invoiceDetails2 == null || invoiceDetails2.isEmpty()) {
	        new ToastMessageDialog(MyApplication.getAppContext(), getString(R.string.take_bill_msg_no_invoice_detail_when_take_money)).show();
	        return false;
        }
        // Amount still owed, for example total 500,000 minus deposit 100,000 (and any vouchers)
        // minus discount 50,000 gives 350,000.
        double payableAmount = getAmountStillOwed();
        // A second payment counts unless it is marked for deletion.
        boolean isOtherPaymentEdited = payment2 != null && payment2.getEditMode() != EditMode.DELETE.getValue();
        double otherPaymentAmount = isOtherPaymentEdited ? payment2.getAmount() : 0.0;
        double remainAmount = payableAmount;
        if (isOtherPaymentEdited) {
            // This check changes payment2 itself, capping it at the amount owed. For example,
            // 400,000 against 350,000 owed is set to 350,000, leaving 0.
            payment2.setAmount(otherPaymentAmount > remainAmount ? remainAmount : otherPaymentAmount);
            // The remainder never goes below zero.
            remainAmount = Math.max(PreciseNumber.subtract(remainAmount, otherPaymentAmount).getValue(), 0);
        }
        // this.payableAmount is the entered amount, not the local value above. It is skipped when
        // the deposit covers the total. For example, 300,000 entered against 350,000 remaining is
        // rejected.
        if (invoice.getDepositAmount() < invoice.getTotalAmount() && this.payableAmount < remainAmount) {
            new ToastMessageDialog(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
            return false;
        }
        // Which check runs depends on whether a card is set, and payment passes only when that
        // check returns false.
        if(this.card != null) {
            return !validateCashPayment();
        } else {
            return !validateNonCashPayment();
        }
    }

    /**
     * Payment starts only after the shift dialog reports success. A failure shows a generic error,
     * cancel just dismisses, and force finish does nothing.
     */
    private void showOpenShiftDialogAndPay() {
        try {
            OpenShiftDialog dialog = new OpenShiftDialog();
            dialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickCancel(OpenShiftDialog openShiftDialog) {
                    openShiftDialog.dismiss();
                }

                @Override
                public void onForceFinish(OpenShiftDialog openShiftDialog) {

                }

                @Override
                public void onClickAccept(OpenShiftDialog openShiftDialog, ShiftRecord shiftRecord, boolean isSuccess) {
                    try {
                        if (isSuccess) {
                            AppController.setShiftOpened(true);
                            openShiftDialog.dismiss();
                            if(validatePayment()) {
                                // For a final cash payment the card is dropped after validation
                                // and before saving, and the bank account view is refreshed to
                                // match.
                                if(paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                                    card = null;
                                    updateBankAccountView();
                                }
                                showProgressDialog2();
                                saveInvoice(new SaveSAInvoiceListener() {
                                    @Override
                                    public void onSuccess(SAInvoiceData saInvoiceData) {
                                        try {
                                            // Ensures sendFiveFoodInvoice runs at most once per
                                            // payment; the membership send below is skipped if it
                                            // already ran.
                                            boolean isSendFiveFoodCard = false;
                                            // A booking delivery takes precedence over an online
                                            // order; coupons are sent only in the online-order and
                                            // plain branches.
                                            if (!TextUtils.isEmpty(order.getBookingDeliveryID())) {
                                                completeFiveFoodOrder(saInvoiceData);
                                            } else if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                                                updateOrderOnlineStatus(order.getOrderOnlineID(), DeliveryConfirmStatus.DoneDelivery);
                                                if (coupon != null) {
                                                    sendFiveFoodInvoice(saInvoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                                                        @Override
                                                        public void onResponse(FiveFoodServiceOutput response) {
                                                            // Coupon usage is updated whether the send succeeds
                                                            // or fails.
                                                            updateCouponUsage(saInvoiceData.getSaInvoice(), coupon);
                                                        }

                                                        @Override
                                                        public void onError(RequestError requestError, String message) {
                                                            updateCouponUsage(saInvoiceData.getSaInvoice(), coupon);
                                                        }
                                                    });
                                                    isSendFiveFoodCard = true;
                                                }
                                            } else if (coupon != null) {
                                                sendFiveFoodInvoice(saInvoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                                                    @Override
                                                    public void onResponse(FiveFoodServiceOutput response) {
                                                        updateCouponUsage(saInvoiceData.getSaInvoice(), coupon);
                                                    }

                                                    @Override
                                                    public void onError(RequestError requestError, String message) {
                                                        updateCouponUsage(saInvoiceData.getSaInvoice(), coupon);
                                                    }
                                                });
                                                isSendFiveFoodCard = true;
                                            }
                                            // Remembers the bank account so the next payment can
                                            // preselect it.
                                            if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                                                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                                            }

                                            hideProgressDialog();
                                            boolean hasParticular = false;
                                            try {
                                                if (activity != null) {
                                                    hasParticular = activity.hasParticularData();
                                                }
                                            } catch (Exception ex) {
                                                MISACommon.logException(ex);
                                            }
                                            // Each follow-up step has its own guard, so one
                                            // failure cannot stop the activity from finishing.
                                            try {
                                                MapMainFragment.instance.reloadCurrentMap();
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                            // if membership is enable, send fivefood apply account member ship after payment
                                            try {
                                                // Runs only when nothing was sent above; coupon can
                                                // be null here.
                                                if (!isSendFiveFoodCard && order.getMemberShipID() > 0 && PermissionManager.getInstance().isMemberShipAllowed()) {
                                                    sendFiveFoodInvoice(saInvoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                                                        @Override
                                                        public void onResponse(FiveFoodServiceOutput response) {
                                                            updateCouponUsage(saInvoiceData.getSaInvoice(), coupon);
                                                        }

                                                        @Override
                                                        public void onError(RequestError requestError, String message) {
                                                            updateCouponUsage(saInvoiceData.getSaInvoice(), coupon);
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                            // The self order is paid only when the activity
                                            // reports no particular data; a null activity or a
                                            // failed check counts as none.
                                            if (!hasParticular) {
                                                SelfOrderHelper.paySelfOrder(order);
                                            }
                                            // Only a successful save closes the payment screen;
                                            // onFailed just hides the progress dialog and leaves
                                            // the user here.
                                            getActivity().finish();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onFailed() {
                                        try {
                                            // Hide Process Dialog
                                            hideProgressDialog();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                            }

                        } else {
                            ToastMessageDialog alertDialog = new ToastMessageDialog(getContext(), getString(R.string.common_msg_error));
                            alertDialog.show();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private int maxPercent = 100;

    /**
     * Kiem tra hoa don Grab o Indo, neu tong tien lon hon oldAmountFromPartner
     * hien thi popup thong bao
     */
    private boolean showGrabIndoExceedDialogIfNeeded() {
        // Returns true only when the warning was shown, which needs a Grab order in Indonesia
        // whose total is strictly above the partner's earlier amount. An equal amount, missing
        // data or any exception returns false.
        try {
            if (order == null || invoice == null)
                return false;
            if (!order.isJalbeVia())
                return false;
            if (PermissionManager.getNationalType() != NationalLanguage2.INDO)
                return false;

            double oldAmountPartner = order.getOldAmountFromPartner();
            double totalAmount = invoice.getTotalAmount();
            if (totalAmount > oldAmountPartner) {
                String price = MISACommon.formatAmountWithMinDigits(oldAmountPartner);
                // The formatted amount fills both placeholders of the message. Both buttons read
                // "close" and the listener is null, so the dialog only informs.
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                        getString(R.string.grab_indo_total_amount_exceed_error, price, price),
                        getString(R.string.common_btn_close),
                        getString(R.string.common_btn_close),
                        null);
                confirmDialog.setHideCancelButton(true);
                confirmDialog.show(getChildFragmentManager());
                return true;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    private void applyVoucherCard(double payToInvoice, VoucherCard voucherCard) {
        try {
            // The card is stored before the payment is built, so it stays set even if building the
            // payment throws.
            this.voucherCard = voucherCard;
            SAInvoicePayment saInvoicePayment = VoucherCardBusiness.getInstance().createSAInvoicePaymentFromVoucher(payToInvoice, voucherCard, invoice);
            // Existing payments are marked for deletion before extraPayments is replaced.
            // Afterwards extraPayments holds only the voucher payment.
            markPaymentsForDeletion();
            extraPayments.clear();
            extraPayments.add(saInvoicePayment);
            applyVoucherTotal();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị dialog nhập tiền khách đưa
     */
    private void showCustomerTakeMoneyDialog() {
        // The amount offered to the dialog is total minus deposit, minus any applied discount,
        // minus the live payment2 amount, floored at 0. For example, total 500, deposit 100 and
        // discount 50 give 350; a payment2 of 400 is cut to 350 and written back, leaving 0. A
        // payment2 already marked DELETE is not counted.
        try {
            // Lấy số tiền khách phải trả sau khi trừ đi tiền cọc
            double totals = getAmountStillOwed();
            boolean paymentExists = payment2 != null && payment2.getEditMode() != EditMode.DELETE.getValue();
            double paidValue = paymentExists ? payment2.getAmount() : 0.0;
            if (paymentExists) {
                if (paidValue > totals) {
                    paidValue = totals;
                }
                payment2.setAmount(paidValue);
                totals = PreciseNumber.subtract(totals, paidValue).getValue();
                // - Sau khi normalize đảm bảo totals không âm
                totals = Math.max(totals, 0.0);
            }

            TakeMoneyDialogPhilippines takeMoneyDialog = TakeMoneyDialogPhilippines.newInstance(payableAmount, totals);
            takeMoneyDialog.setTakeMoneyListener(new TakeMoneyDialogPhilippines.IOnClickListener() {
                @Override
                public void onAceept(double totalMoney) {
                    try {
                        // Both flags are set on every accept, even when the amount is unchanged,
                        // so later logic treats the amount as chosen by the user.
                        amountAdjusted = true;
                        payableAmount = totalMoney;
                        tvMoneyCustomerTake.setText(formatMoneyWithCurrency(totalMoney));
                        // da chinh tien khach dua
                        amountEdited = true;
                        paymentAdapter.notifyDataSetChanged();
                        // The adapter is set again after the notify so the list is fully rebound
                        // with the new amount.
                        listView.setAdapter(paymentAdapter);
                        // Only in the card final step does a positive tip, or a nonzero ignored
                        // express-cash amount, force the checkbox on before applyPrepayment(true)
                        // and lock the tip, express-cash and change views.
                        if (paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                            returnAmount = calculateTipAmount();
                            if (returnAmount > 0 || ignoreExpressCashAmount > 0) {
                                chkIgnoreExpressCash.setChecked(true);
                                applyPrepayment(true);
                                disableTipAndExpressCash();
                                disableReturnMoneyViews();
                            }
                        }
                        // This runs on every accept, whatever the payment step.
                        updateTipVisibility(false);
                    } catch (
                            Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            takeMoneyDialog.show(getChildFragmentManager());
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Bật tắt cbIssueCamInvoice để bắn vào hàm onCamInvoiceCheckChanged
     */
    private void toggleCustomerCamInvoice(View view) {
        cbIssueCamInvoice.performClick();
    }

    private void openServiceFeeDialog() {
        try {
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), invoice.getServiceAmount(), 0.0d, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double newValue) {
                    try {
                        // Zero and negative values are rejected and the dialog stays open, since
                        // dismiss is never reached.
                        if (newValue <= 0) {
                            showToast(R.string.common_msg_keyboard_money_than_0);
                            return;
                        }
                        // Existing service amounts are cleared before the new value is spread over
                        // the invoice and its details. The coupon's invoice discount is used as
                        // the base only when a coupon is active.
                        PaymentBusiness.clearServiceAmounts(invoice, invoiceDetails2);
                        double discountBase = isCouponApplied() ? coupon.getInvoiceDiscountAmount() : 0.0;
                        PaymentBusiness.setServiceAmountAndDistribute(newValue, invoice, invoiceDetails2, discountBase);
                        // A VAT amount entered earlier is zeroed here whenever the service amount
                        // changes.
                        invoice.setVATAmount(0);
                        recalculateInvoice(false);
                        bindInvoiceInfo();
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, ValueFormatType.MONEY);
            dialog.show(getChildFragmentManager(), "keyboardGeneralDialog");
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadBankAccounts() {
        try {
            List<BankAccount> bankAccountList = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (bankAccountList != null && bankAccountList.size() > 0) {
                // A non-empty result refills the existing list object instead of replacing it. An
                // empty result, null or a failure gives a fresh empty list, so the adapter always
                // gets a non-null list.
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }
                bankAccounts.addAll(bankAccountList);
            } else {
                bankAccounts = new ArrayList<>();
            }
            adapter.setAccounts(bankAccounts);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            bankAccounts = new ArrayList<>();
            adapter.setAccounts(bankAccounts);
        }
    }

    private void handleCustomerCamInvoiceClick(View view) {
        // The view is disabled for a short time so repeated taps do not open the dialog more than
        // once.
        MISACommon.disableViewTemporarily(view);
        showCustomerCamIssueInvoice();
    }

    private void openVatTaxDialog() {
        try {
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), invoice.getVATAmount(), 0.0d, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double newValue) {
                    try {
                        // As with the service amount, zero is not accepted and the dialog stays
                        // open.
                        if (newValue <= 0) {
                            showToast(R.string.common_msg_keyboard_money_than_0);
                            return;
                        }
                        invoice.setVATAmount(newValue);
                        recalculateInvoice(false);
                        bindInvoiceInfo();
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, ValueFormatType.MONEY);
            dialog.show(getChildFragmentManager(), "keyboardGeneralDialog");
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onCamInvoiceCheckChanged(View view) {
        // An invoice still in ADD mode keeps that mode. Any other invoice is marked EDIT.
        if (invoice.getEEditMode() != EditMode.ADD) {
            invoice.setEEditMode(EditMode.EDIT);
        }
        CheckBox cb = (CheckBox) view;
        // Checking attaches customerCam to both invoice and order; unchecking clears it from both,
        // so the two stay in step.
        if (cb.isChecked()) {
            tvViewCamInvoiceDetail.setEnabled(true);
            tvViewCamInvoiceDetail.setTextColor(getResources().getColor(R.color.mobile_color_link));
            if (invoice != null) {
                invoice.setCustomerCam(customerCam);
            }
            if (order != null) {
                order.setCustomerCam(customerCam);
            }
        } else {
            tvViewCamInvoiceDetail.setEnabled(false);
            tvViewCamInvoiceDetail.setTextColor(getResources().getColor(R.color.color_disable));
            if (invoice != null) {
                invoice.clearCustomerCam();
            }
            if (order != null) {
                order.clearCustomerCam();
            }
        }
    }

    private void updatePltAmountVisibility() {
        try {
            if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                // The PLT row shows only in Cambodia, only for a positive PLT amount, and only
                // when unit prices exclude VAT.
                if (invoice.getPLTAmount() > 0 && !invoice.isInventoryItemUnitPriceIncludedVAT()) {
                    llPltAmount.setVisibility(View.VISIBLE);
                    tvPltAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getPLTAmount()));
                } else {
                    llPltAmount.setVisibility(View.GONE);
                }
            } else {
                llPltAmount.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Nullable
    private PrintInfo getCurrentPrintInfo() {
        if (printInfos == null)
            return null;
        // Only the first selected printer is returned, and its restaurant info is reset to
        // defaults before returning.
        for (PrintInfo printInfo : printInfos) {
            if (printInfo.isSelected()) {
                printInfo.updateRestaurantInfoDefault();
                return printInfo;
            }
        }
        return null;
    }

    private void onCurrencyConverterClicked(View view) {
        showCurrencyConverterDialog();
    }

    private void showPromotionFragment(double taxAmount, double totalDiscountAmount, String customerId) {
        try {
            // Skipped when the fragment is detached. The host is expected to be a PaymentActivity.
            if (getActivity() != null) {
                ((PaymentActivity) getActivity()).showPromotionFragment(taxAmount, totalDiscountAmount, customerId);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tải danh sách máy in  từ cache vào
     */
    private List<PrintInfo> loadPrintInfos() {
        // With nothing cached the default is an empty string, which Gson parses to null, so the
        // result is null.
        String json = CukcukCache.getInstance().getStringOrDefault("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", "");
        return parsePrintInfos(json);
    }

    private void onVatTaxItemClicked(View view) {
        try {
            if (cbVATTaxItem.isChecked() && PermissionManager.getInstance().isApplyManyVATRateForInventory() && applyMultipleVATRate) {
                // Hien thi dialog de nguoi dung co the nhap % VAT chi tiet
                if (taxWrappers != null && !taxWrappers.isEmpty()) {
                    // In Vietnam a single tax rate does not open the detail dialog. Elsewhere one
                    // rate is enough.
                    if (taxWrappers.size() > 1 || PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                        TaxInventoryItemListDialog dialog = TaxInventoryItemListDialog.newInstance();
                        dialog.setTaxDataProvider(this);
                        dialog.show(getChildFragmentManager());
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * hien thong bao bi mat ket noi toi may chu local
     */
    final void showNoConnectionDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel), listener);
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            // Uses getFragmentManager, not the child manager, unlike the other dialogs here.
            confirmDialog.show(getFragmentManager());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Phan tich danh sach may in tu chuoi json
     */
    private List<PrintInfo> parsePrintInfos(String json) {
        // Gson throws on malformed JSON. That is not caught here, so callers see the exception.
        PrintInforList printInfoList = GsonHelper.getGson().fromJson(json, PrintInforList.class);
        if (printInfoList != null) {
            return printInfoList.getPrintInfoList();
        }
        return null;
    }

    private void onAcceptPaymentClicked(View view) {
        try {
            acceptPayment(view);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hien thi dialog su dung loyalty point
     */
    private void openUsePointDialog() {
        try {
            if (vUsePoint != null && vUsePoint.getCustomer() != null) {
                Customer customer = vUsePoint.getCustomer();
                String memberShipCode = customer.getMemberShipCode();
                int usePointCurrent = invoice.getUsedPoint();
                // Voucher amount is taken off first and that part is floored at 0, then the
                // deposit is subtracted. For example, total 500, voucher 100 and deposit 50 give
                // 350.
                double totalInvoice = PreciseNumber.subtract(Math.max(PreciseNumber.subtract(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).getValue(), 0), invoice.getDepositAmount()).getValue();
                UseLomasPointDialog dialog = UseLomasPointDialog.newInstance(usePointCurrent, memberShipCode, customer.getCustomerName(), customer.getTel(), totalInvoice);
                // The supplier is called lazily, so the dialog reads the payment as it is at that
                // moment, not when it opened.
                dialog.setListenerArgs(() -> getInvoicePayment());
                dialog.setListener(new UseLomasPointDialog.IUsePointListener() {
                    @Override
                    public void onAccept(long availablePoint, double pointPrice, SAInvoicePayment invoicePayment) {
                        try {
                            // The casts drop any fraction: a pointPrice of 12.7 is stored as 12.
                            invoice.setUsedPoint((int) pointPrice);
                            invoice.setAvailablePoint((int) availablePoint);
                            invoice.setAddPoint(0);
                            if (invoicePayment != null) {
                                invoicePayment.setRefID(invoice.getRefID());
                                if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                                    invoicePayment.setCustomerID(invoice.getCustomerID());
                                    invoicePayment.setCustomerName(invoice.getCustomerName());
                                }
                                // When the current payment is not new, the replacement takes over
                                // its ID and is marked EDIT, so it updates that record.
                                if (payment2 != null && payment2.getEEditMode() != EditMode.ADD) {
                                    invoicePayment.setEEditMode(EditMode.EDIT);
                                    invoicePayment.setSAInvoicePaymentID(payment2.getSAInvoicePaymentID());
                                }
                            }
                            // payment2 is replaced even when the dialog returns null.
                            payment2 = invoicePayment;
                            refreshInvoiceAmounts();
                            bindInvoiceInfo();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                dialog.show(getChildFragmentManager());
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private String formatMoneyWithCurrency(double money) {
        // With an empty symbol the plain formatAmount is used instead of the min-digits format.
        // For symbol "$", ND gives amount + "$", DN gives "$" + amount, and N_D and D_N add a
        // space between. Any other position falls back to the ND form.
        if (!TextUtils.isEmpty(MISACommon.dbOptionValues.getSymbolCurrency())) {
            switch (MISACommon.dbOptionValues.getEPositionCurrency()) {
                case ND: {
                    return MISACommon.formatAmountWithMinDigits(money) + (MISACommon.dbOptionValues.getSymbolCurrency());
                }
                case DN: {
                    return (MISACommon.dbOptionValues.getSymbolCurrency()) + MISACommon.formatAmountWithMinDigits(money);
                }
                case N_D: {
                    return MISACommon.formatAmountWithMinDigits(money) + " " + (MISACommon.dbOptionValues.getSymbolCurrency());
                }
                case D_N: {
                    return MISACommon.dbOptionValues.getSymbolCurrency() + " " + MISACommon.formatAmountWithMinDigits(money);
                }
                default: {
                    return MISACommon.formatAmountWithMinDigits(money) + MISACommon.dbOptionValues.getSymbolCurrency();
                }
            }
        } else {
            return MISACommon.formatAmount(money);
        }
    }

    private void onPrintAndAcceptClicked(View view) {
        printAndAccept(view);
    }
    private boolean flag;

    /**
     * khởi tạo view cho màn hình thanh toán
     */
    private void setupPaymentViews() {
        // nếu show thanh toán bằng thẻ
        if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
            relPaymentFuncButton.setVisibility(View.VISIBLE);
            lnPaymentWithCard.setVisibility(View.VISIBLE);
        } else {
            lnPaymentWithCard.setVisibility(View.GONE);
        }

        boolean isItemByTime = ((PaymentActivity) getActivity()).isItemByTime();

        // Partial payment is offered only with the permission, and never for item-by-time orders
        // or delivery orders.
        if (PermissionManager.getInstance().isPaymentParticular() && !isItemByTime && order.getEOrderType() != OrderType.DELIVERY) {
            lnPaymentParticular.setVisibility(View.VISIBLE);
        } else {
            lnPaymentParticular.setVisibility(View.GONE);
        }

        // check hiển thị trường thông tin giao hàng
        if (order.getOrderType() == OrderType.DELIVERY.getValue() &&
            (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() ||
                    order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue() ||
                    (order.getOrderStatus() == OrderStatus.DELIVERING.getValue() ||
                    order.getOrderStatus() == OrderStatus.DELIVERED.getValue()) && flag )) {
            layoutDelivery.setVisibility(View.VISIBLE);
            // The shipper name input is shown only when the order has no delivery partner ID,
            // meaning it is null, empty or the all-zero ID.
            if(MISACommon.isNullOrEmpty(order.getDeliveryPartnerID()) || StringUtils.equals(order.getDeliveryPartnerID(), "00000000-0000-0000-0000-000000000000")){
                layoutShipperName.setVisibility(View.VISIBLE);
            } else {
                layoutShipperName.setVisibility(View.GONE);
            }
            autoTextDeliveryPersonName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Every edit writes the name straight into the invoice and marks the screen as
                // edited. Clearing the field rebuilds the suggestion list.
                @Override
                public void afterTextChanged(final Editable editable) {
                    try {
                        if (editable.length() == 0) {
                            setupDeliveryPersonAutoComplete();
                        }

                        invoice.setDeliveryEmployeeName(editable.toString());

                        amountEdited = true;
                        // The summary row is shown only for a non-empty name, so clearing the
                        // field hides it.
                        if (!TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
                            tvDeliveryEmployee.setText(invoice.getDeliveryEmployeeName());
                            layoutDeliveryEmployee.setVisibility(View.VISIBLE);
                        } else {
                            layoutDeliveryEmployee.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            try {
                // The pick list is loaded before the autocomplete is set up, because the setup
                // runs on this list.
                commonPickLists = SQLiteSAInvoiceBL.getInstance().GetAllCommomPickList();
                setupDeliveryPersonAutoComplete();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        } else {
            layoutDelivery.setVisibility(View.GONE);
            layoutShipperName.setVisibility(View.GONE);
        }

        // These run after the card and delivery settings above, so the function bar always ends up
        // visible and the accept and print buttons always hidden.
        relPaymentFuncButton.setVisibility(View.VISIBLE);
        btnAccept.setVisibility(View.GONE);
        btnPrintInvoice.setVisibility(View.GONE);
        updatePrintStateView(false);
    }

    private void handleInvoiceDetail(SAInvoiceDetail detail, int position) {
        showEditCheckInCheckOutTimeDialog(detail);
    }

    /**
     * Cập nhật hiển thị số tiền sau cùng, nếu có chênh lệch trả về chi tiêt
     *
     * @param amount Số tiền khách hàng trả
     */
    private void updateAmountDisplay(double amount) {
        try {
            // check có là trả đủ hay không
            int labelTextId;
            if (amount != invoice.getTotalAmount()) {
                lnReceivable.setVisibility(View.VISIBLE);
                tvReceivableTotal.setText(MISACommon.formatAmount(amount));
                labelTextId = R.string.print_common_remain_amount;
            } else {
                lnReceivable.setVisibility(View.GONE);
                labelTextId = R.string.phone_invoice_footer_subtotal_amount;
            }

            // clear converted amount view and converted amount
            try {
                // The old rows are removed first so that repeated calls do not stack duplicate
                // currency rows.
                lnConvertedAmount.removeAllViews();
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            // hiển thị view chuyển đổi tiền
            if (amount > 0) {
                List<CurrencyConverterModel> currencyList = MISACommon.dbOptionValues.getCurrencyConverter();
                if (currencyList != null && currencyList.size() > 0) {
                    lnConvertedAmount.setVisibility(View.VISIBLE);
                    int ct = 0;
                    for (CurrencyConverterModel item : currencyList) {
                        // Each currency row shows amount / rate. For example, 100000 at rate 25000
                        // shows 4. Currencies with a rate of 0 or below get no row, which also
                        // avoids dividing by zero.
                        double exchangeRate = item.getExchangeRate();
                        if (exchangeRate > 0) {
                            // TH rate = 0 thì bỏ qua
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_currency_convert_for_phone, null);
                            TextView tvTitle = view.findViewById(R.id.tvLabelConvertedAmount);
                            TextView tvAmount = view.findViewById(R.id.tvConvertAmount);

                            tvTitle.setText(String.format("%s(%s)", getString(labelTextId), item.getCurrencyID()));
                            String text;
                            // KHR or LAK, when not the main currency, is shown with rounded
                            // formatting. Other currencies use plain number formatting.
                            if (item.isKhrOrLakNotMain()) {
                                text = MISACommon.formatAmountWithoutDecimals(Double.valueOf(PreciseNumber.divide(amount, exchangeRate).getValue()));
                            } else {
                                text = MISACommon.formatAmount(PreciseNumber.divide(amount, exchangeRate).getValue(), false);
                            }
                            tvAmount.setText(text);

                            lnConvertedAmount.addView(view);

                            ct++;
                        }
                    }

                    // The main currency code is added to the total label only when at least one
                    // converted row was added.
                    if (ct != 0) {
                        tvLabelTotalAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_subtotal_amount), MISACommon.dbOptionValues.getMainCurrency()));
                    }

                } else {
                    lnConvertedAmount.setVisibility(View.GONE);
                }

            } else {
                lnConvertedAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds a new card payment line for the current invoice, in the main currency at rate 1, so
     * the exchange amount equals the amount.
     */
    private SAInvoicePayment createCardPayment(Card card, double amount) {
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(MISACommon.generateUuid());
        payment.setRefID(invoice.getRefID());

        payment.setPaymentType(InvoicePaymentType.CARD.getValue());
        // card "TRANSFER" không có CardID
        if (card.getCardID().equals("TRANSFER")) {
            // The "TRANSFER" pseudo-card is stored with a null CardID.
            payment.setCardID(null);
        } else {
            payment.setCardID(card.getCardID());
        }
        // Customer fields are copied only when the invoice has a customer ID. The cash payment
        // copies them unconditionally.
        if (!TextUtils.isEmpty(invoice.getCustomerID())) {
            payment.setCustomerID(invoice.getCustomerID());
            payment.setCustomerName(invoice.getCustomerName());
        }
        payment.setPaymentName(card.getCardName());
        payment.setAmount(amount);

        Date date = MISACommon.getCurrentDate();
        payment.setCreatedDate(date);
        payment.setCreatedBy(MISACommon.getCachedUserFullName());
        payment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
        payment.setModifiedBy(MISACommon.getCachedUserFullName());
        payment.setEEditMode(EditMode.ADD);

        // A null bank account is stored as an empty string rather than null.
        payment.setBankAccountID(bankAccountId != null ? bankAccountId : "");
        if (!MISACommon.isNullOrEmpty(bankAccountId)) {
            // Phục vụ cho màn hình chọn số tài khoản lần sau hiển thị đúng số tài khoản lần trước đã chọn
            CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
        }

        // Card number, approval code and card name come from the entered payment details. Each is
        // set only when non-empty, so blank input leaves the field unset.
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getCardNo())) {
            payment.setCardNo(paymentTypeDetails.getCardNo());
        }
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getAuthenCode())) {
            payment.setApprovalCode(paymentTypeDetails.getAuthenCode());
        }

        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getPaymentName())) {
            payment.setCardName(paymentTypeDetails.getPaymentName());
        }
        payment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
        payment.setExchangeRateNew(1);
        payment.setExchangeRate(1);
        payment.setExchangeAmount(amount);
        return payment;
    }

    private void setReturnCurrency(CurrencyConverterModel currencyConverter) {
        this.currencyConverter = currencyConverter;
        tvReturnMoney.setText(getTipDisplayText());
        updateReturnMoney();
    }

    /**
     * Builds a new cash payment line for the amount handed over, in the main currency at rate 1.
     */
    private SAInvoicePayment createCashPayment(double amountGiven) {
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(MISACommon.generateUuid());
        payment.setRefID(invoice.getRefID());

        payment.setPaymentType(InvoicePaymentType.CASH.getValue());
        payment.setAmount(amountGiven);
        payment.setCustomerID(invoice.getCustomerID());
        payment.setCustomerName(invoice.getCustomerName());
        payment.setPaymentName(getString(R.string.take_money_item_title_cash));

        Date date = MISACommon.getCurrentDate();
        payment.setCreatedDate(date);
        payment.setCreatedBy(MISACommon.getCachedUserFullName());
        payment.setEEditMode(EditMode.ADD);
        payment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
        payment.setModifiedBy(MISACommon.getCachedUserFullName());
        payment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
        payment.setExchangeRateNew(1);
        payment.setExchangeRate(1);
        payment.setExchangeAmount(amountGiven);
        return payment;
    }

    /**
     * Loads the order and either rebuilds its invoice or reuses the saved one. It then sets up
     * taxes, payments, bank account and promotions. A missing order ID or order stops it early,
     * leaving invoice unset.
     */
    private void initData() {
        try {
            orderId = getArguments().getString("KEY_ORDER");
            if (orderId == null) {
                return;
            }

            loadOrderData();


            if (order == null) {
                return;
            }

            // For an online order already paid online, the paid amount is kept and later
            // subtracted from what is still payable.
            if(!TextUtils.isEmpty(order.getOrderOnlineID()) && order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue()){
                if(order.getPaymentAmountOrderOnline() > 0){
                    appliedDiscount = order.getPaymentAmountOrderOnline();
                }
            }

            if (orderDetails != null) {
                // get saved invoice if have
                SAInvoice savedInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderId);
                // The invoice is rebuilt when none is saved, when the saved one is marked for
                // refresh, or when it no longer matches the order. Otherwise the saved invoice is
                // used as is.
                flag = savedInvoice == null || savedInvoice.isRefreshSAInvoice() || PaymentBusiness.isTaxSettingChanged(savedInvoice, order);
                if (flag) {
                    String refID, refNo, deliveryEmployeeName, customerID, customerName, memberLevelName, memberCard;

                    // A saved invoice keeps its RefID, RefNo, delivery employee and customer. A
                    // new invoice gets a new GUID and the next invoice number.
                    if (savedInvoice != null) {
                        refID = savedInvoice.getRefID();
                        refNo = savedInvoice.getRefNo();
                        deliveryEmployeeName = savedInvoice.getDeliveryEmployeeName();

                        customerID = savedInvoice.getCustomerID();
                        customerName = savedInvoice.getCustomerName();
                        memberLevelName = savedInvoice.getMemberLevelName();
                        memberCard = savedInvoice.getMemberCard();


                    } else {
                        refID = MISACommon.generateUuid();
                        refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
                        deliveryEmployeeName = null;
                        customerID = null;
                        customerName = null;
                        memberLevelName = null;
                        memberCard = null;
                    }

                    if (savedInvoice == null) {
                        // create invoice from order model
                        invoice = OrderConverter.toSAInvoice(order);
                        invoice.setEEditMode(EditMode.ADD);

                    } else {
                        // add saved invoice data to order
                        invoice = savedInvoice;

                        PaymentBusiness.copyOrderToInvoice(order, savedInvoice);

                        invoice.setEEditMode(EditMode.EDIT);
                    }

                    // lấy khách hàng từ order nếu khác khách hàng của invoice đã lưu
                    if (savedInvoice != null && order != null && savedInvoice.isRefreshSAInvoice() && order.isRefreshSAInvoice()) {
                        if (!TextUtils.isEmpty(order.getCustomerID())) {
                            if (!TextUtils.equals(order.getCustomerID(), customerID)) {
                                customerID = order.getCustomerID();
                                customerName = order.getCustomerName();
                                memberLevelName = order.getMemberLevelName();
                                memberCard = order.getMemberCardNo();
                            }
                        }
                    }

                    // Customer fields are written back only for a refreshed saved invoice.
                    if (savedInvoice != null &&
                            savedInvoice.isRefreshSAInvoice()) {
                        invoice.setCustomerID(customerID);
                        invoice.setCustomerName(customerName);
                        invoice.setMemberLevelName(memberLevelName);
                        invoice.setMemberCard(memberCard);
                    }

                    if (order != null && invoice != null) {
                        // With still no customer, the membership code on the order extension is
                        // used to look one up. If that finds nothing, the invoice stays without a
                        // customer.
                        if (TextUtils.isEmpty(invoice.getCustomerID())) {
                            // lấy khách hàng theo mã thành viên của order
                            OrderExtensionBase orderExtension = SQLiteOrderBL.getInstance().getOrderExtensionByOrderID(order.getOrderID());
                            if (orderExtension != null) {
                                String memberShipCode = orderExtension.getMemberShipCode();
                                if (!TextUtils.isEmpty(memberShipCode)) {
                                    Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(memberShipCode);
                                    if (customer != null) {
                                        invoice.setCustomerID(customer.getCustomerID());
                                        invoice.setCustomerName(customer.getCustomerName());
                                        invoice.setMemberLevelName(customer.getMemberLevelName());
                                        invoice.setMemberCard(customer.getMemberCardNo());
                                        invoice.setTel(customer.getTel());
                                    }
                                }
                            }
                        }
                    }

                    if (invoice == null) {
                        invoice = new SAInvoice();
                    }
                    // set các thông tin cần thiết cho invoice
                    invoice.setRefID(refID);
                    invoice.setRefNo(refNo);
                    invoice.setBranchID(MISACommon.getCachedBranchId());

                    invoice.setDeliveryEmployeeName(deliveryEmployeeName);

                    // Delivery amount and shipping fields are cleared for every order type except
                    // delivery.
                    if (invoice.getEOrderType() != OrderType.DELIVERY) {
                        invoice.setDeliveryAmount(0);
                        invoice.setDeliveryEmployeeName(null);
                        invoice.setShippingDueDate(null);
                        invoice.setShippingAddress(null);
                        invoice.setShippingDate(null);
                    }


                    // Created fields are filled only when missing, so a reused invoice keeps its
                    // original creation data. Modified fields are always refreshed.
                    Date dateSetTimeZone = DateTimeUtils.getCurrentGmtDate();
                    if (invoice.getCreatedDate() == null) {
                        invoice.setCreatedDate(dateSetTimeZone);
                    }
                    if (TextUtils.isEmpty(invoice.getCreatedBy())) {
                        invoice.setCreatedBy(MISACommon.getCachedUserFullName());
                    }
                    if (invoice.getMACAddress() == null) {
                        invoice.setMACAddress(MISACommon.getMacAddress());
                    }


                    invoice.setModifiedDate(dateSetTimeZone);
                    invoice.setModifiedBy(MISACommon.getCachedUserFullName());

                    // prepare invoice details
                    List<OrderDetail> innerItems = PaymentBusiness.filterComboOrMaterialDetails(orderDetails);

                    PaymentBusiness.linkComboChildrenItemIds(orderDetails);
                    PaymentBusiness.removeComboAndMaterialChildren(orderDetails);

                    this.orderDetails = OrderDetailMerger.combineForPayment(orderDetails, innerItems);
                    PaymentBusiness.setComboChildDetails(this.orderDetails, innerItems);
                    invoiceDetails2 = OrderConverter.toInvoiceDetails(orderDetails, invoice);

                } else {
                    // Path for reusing the saved invoice. This is the only place
                    // isPriceIncludedVAT is set to true.
                    isPriceIncludedVAT = true;
                    invoice = savedInvoice;
                    // A copy of the saved invoice is taken before it is switched to edit mode.
                    draftInvoice = MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class);
                    invoice.setEEditMode(EditMode.EDIT);
                    // add data to saved invoice details
                    invoiceDetails2 = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                    for (SAInvoiceDetail detail: invoiceDetails2) {
                        // Item-by-time details are recalculated after loading rather than taken
                        // from the stored values.
                        if (detail.isItemByTime()) { NegativeInvoiceHelper.calculateItemByTimeDetail(detail, false); }
                    }

                    // Payable is total minus deposit, floored at 0. For example, total 500000 with
                    // deposit 200000 gives 300000, and deposit 600000 gives 0.
                    if (hasDepositAmount()) {
                        if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                            payableAmount = 0;
                        } else {
                            payableAmount = invoice.getTotalAmount() - invoice.getDepositAmount();
                        }
                    } else {
                        payableAmount = invoice.getTotalAmount();
                    }

                    if (appliedDiscount > 0) {
                        // The online-paid amount is subtracted after the deposit, and this result
                        // is not floored. For example, 300000 payable with 300000 paid online
                        // gives 0.
                        payableAmount = PreciseNumber.subtract(payableAmount, appliedDiscount).getValue();
                    }

                }


                invoice.setFullName(MISACommon.getCachedUserFullName());

                // VAT application settings are copied onto the invoice only for the Vietnam
                // national language.
                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                    invoice.setApplyVATType(MISACommon.dbOptionValues.getApplyVATType());
                    invoice.setInventoryItemUnitPriceAfterTax(MISACommon.dbOptionValues.isInventoryItemUnitPriceAfterTax());
                    invoice.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isServiceTaxPerInventoryItem());
                }
                this.checkDepositBankAccount();
                // Per-item tax rates are applied only when the multiple-tax-rate permission and
                // applyMultipleVATRate are both on.
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && applyMultipleVATRate) {
                    PaymentBusiness.updateTaxRates(order, invoiceDetails2);
                }
                loadInvoicePayments();

                // A rebuilt invoice has its amounts recalculated. A reused one keeps its stored
                // amounts and rounding. Its tax breakdown is rebuilt only when it has VAT or tax
                // is applied on request.
                if (flag) {

                    refreshInvoiceAmounts();
                } else {
                    if ((invoice.getVATAmount() > 0 || invoice.isApplyTaxWhenRequire()) && PermissionManager.getInstance().isApplyManyVATRateForInventory() && applyMultipleVATRate) {
                        updateTaxRates();
                        PaymentBusiness.calculateTaxWrapperAmounts(taxWrappers, invoice, invoiceDetails2, invoice.getTotalAmount(), false);
                    }
                    roundingAmount = invoice.getRoundingAmount();
                }
            }

            // The online order's bank account overrides any earlier choice. It is cached as the
            // last used account before the card is auto-selected.
            if (!TextUtils.isEmpty(order.getBankAccountIDOrderOnline())) {
                bankAccountId = order.getBankAccountIDOrderOnline();
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
            }
            autoSelectCardForOnlineOrder();


            loadPromotions(order.getOrderDate(), invoice.getRefDate(), null);

            Customer customer = null;

            // The customer is looked up only when the invoice has a customer ID. Otherwise
            // promotions are applied with no customer.
            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
            }
            promotionHandler = new ApplyPromotionBusiness(invoice, invoiceDetails2, customer, getContext());
            applyAutoPromotions();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

	public SAInvoicePayment selectedPayment;

	/**
	 * The invoice, the order and the cached customerCam change only when refID matches the current
	 * invoice. The issue checkbox is ticked either way. The result is true even on a mismatch and
	 * false only when an exception is caught.
	 */
	private boolean applyCustomerCam(String refID, CustomerCam customerCam, boolean isShowDialog) {
		try {
			// update ca cho thanh toán
			if (invoice != null && Objects.equals(invoice.getRefID(), refID)) {
				invoice.setCustomerCam(customerCam);
				if (order != null) {
					order.setCustomerCam(customerCam);
				}
				this.customerCam = customerCam;
			}
			cbIssueCamInvoice.setChecked(true);
			return true;
		} catch (Exception e) {
			MISACommon.logException(e);
			return false;
		}
	}

	private void showPaidState() {
		try {
			tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.phone_invoice_footer_receive_from_customer));
			if (isFullyDeposited() || isPaidFully()) {
				disableTipAndExpressCash();
				disableReturnMoneyViews();
			} else {
				tvCustomerTakeMoneyTitle.setTextColor(getResources().getColor(R.color.my_primary));
				tvMoneyCustomerTake.setTextColor(getResources().getColor(R.color.my_primary));
				// Unchecking must come before applyPrepayment(false), so the prepayment is
				// recalculated with express cash no longer ignored. Only after that are the tip
				// and return texts refreshed.
				if (chkIgnoreExpressCash.isChecked()) {
					chkIgnoreExpressCash.setChecked(false);
					applyPrepayment(false);
					enableTipViews();
					disableReturnMoneyViews();
					tvReturnMoney.setText(getTipDisplayText());
					tvIgnoreExpressCashAmount.setText(formatMoneyWithCurrency(ignoreExpressCashAmount));
				} else {
					disableReturnMoneyViews();
				}
			}
			lnTotalAmountVAT.setOnClickListener(clickListener);
			lnCustomerTake.setClickable(true);
			imgCustomerTakeMoney.setVisibility(View.VISIBLE);

			lnTotalAmountVAT.setClickable(true);
			// The tax total is highlighted and given a detail arrow only when per-item VAT is on
			// and there is more than one tax group, or the country is not Vietnam.
			if (cbVATTaxItem.isChecked() && (taxWrappers.size() > 1 || PermissionManager.getNationalType() != NationalLanguage2.VIETNAM)) {
				tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.my_primary));
				tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.my_primary));
				imgDetailTaxArrow.setVisibility(View.VISIBLE);
			}else {
				tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));
				tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));
				imgDetailTaxArrow.setVisibility(View.GONE);
			}
			relPaymentFuncButton.setVisibility(View.VISIBLE);
			btnAccept.setVisibility(View.GONE);
			btnPrintInvoice.setVisibility(View.GONE);
			// Entering the paid state always drops the chosen card and marks the amount as edited.
			card = null;
			amountEdited = true;
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private SAInvoicePayment createOrderOnlinePayment() {
		SAInvoicePayment payment = new SAInvoicePayment();
		payment.setSAInvoicePaymentID(MISACommon.generateUuid());
		if (order != null) {
			payment.setPaymentType(order.getCardTypeOrderOnline());
			payment.setCardID(order.getCardIDOrderOnline());
			payment.setAmount(order.getPaymentAmountOrderOnline());
			payment.setPaymentName(order.getCardNameOrderOnline());
		}
		if (invoice != null) {
			payment.setRefID(invoice.getRefID());
			payment.setCustomerID(invoice.getCustomerID());
			payment.setCustomerName(invoice.getCustomerName());
		}
		payment.setPaymentOrderOnline(true);
		payment.setCreatedDate(MISACommon.getCurrentDate());
		payment.setCreatedBy(MISACommon.getUserId());
		payment.setEEditMode(EditMode.ADD);
		payment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
		payment.setModifiedBy(MISACommon.getCachedUserFullName());
		payment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
		// The exchange rate is fixed at 1, so the exchange amount equals the online-order amount
		// in the main currency.
		payment.setExchangeRateNew(1d);
		payment.setExchangeRate(1d);
		payment.setExchangeAmount(order.getPaymentAmountOrderOnline());

		return payment;
	}

	private void deleteInvoiceDetail(SAInvoiceDetail invoiceDetail) {
		try {

			NegativeInvoiceHelper.calculateItemByTimeDetail(invoiceDetail, false);
			// Totals are recalculated before the adapter is notified and the invoice info is
			// rebound. Both then show the amounts after the detail change.
			recalculateInvoice(true);
			paymentAdapter.notifyDataSetChanged();
			bindInvoiceInfo();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private void updateReturnMoney2() {
		// This takes the express-cash path: isNotExpressCash is false.
		updateReturnMoneyDelayed(false);
	}

	/**
	 * Cập nhật hiển thị hóa đơn VAT
	 */
	private void updateVatDisplay(List<SAInvoiceDetail> details, double totalAmountPreTax) {
		try {
			lnTotalAmountBeforeVatAndVat.setVisibility(View.VISIBLE);
			List<TaxWrapper> taxWrappers = PaymentBusiness.groupTaxWrappers(invoice, details);
			if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && MISACommon.dbOptionValues.isHasApplyManyVATRate())
			{
				List<SAInvoiceDetail> invoiceDetailPromotion = PaymentBusiness.collectUntaxedDetails(invoice, details);
				if (!taxWrappers.isEmpty()) {
					PreciseNumber totalAmountPre = PreciseNumber.of(0d);
					//case: trường hợp chỉ có 1 loại thuế
					if (taxWrappers.size() == 1 && invoiceDetailPromotion.isEmpty()) {
						lnTotalAmountBeforeVATDetail.removeAllViews();
						tvTotalAmountBeforeVat.setText(formatMoneyWithCurrency(totalAmountPreTax));
						// In single-rate mode, the pre-VAT row is shown only when the invoice
						// amount differs from the pre-tax total and VAT is positive.
						if (invoice.getAmount() != totalAmountPreTax && invoice.getVATAmount() > 0d) {
							lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
						} else {
							lnTotalAmountBeforeVAT.setVisibility(View.GONE);
						}
					} else {
						// With several tax groups, or any promotion detail lines, the pre-VAT row
						// is always shown. Wrappers with no tax rate are skipped.
						lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
						lnTotalAmountBeforeVATDetail.removeAllViews();
						for (TaxWrapper taxWrapper : taxWrappers) {
							if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null)
								continue;

							PreciseNumber groupAmountPre = PreciseNumber.of(0d);
							List<SAInvoiceDetail> groupInvoiceDetail = taxWrapper.getSAInvoiceDetail();
							double groupAmount;
							if (groupInvoiceDetail != null && !groupInvoiceDetail.isEmpty() && taxWrapper.getTax() != null) {
								for (SAInvoiceDetail detail : groupInvoiceDetail) {
									groupAmountPre.plus(detail.getPreTaxAmount());
								}
								groupAmount = groupAmountPre.getValue();
							} else {
								groupAmount = 0d;
							}
							totalAmountPre.plus(groupAmount);
						}
					}

					lnVatTaxDetail.removeAllViews();
					if (taxWrappers.size() > 1)// multi tax
					{
						lnVatTax.setVisibility(View.GONE);
						// With several rates, the tax row is shown only when VAT is positive or
						// the order type is special. Otherwise the whole before-VAT and VAT block
						// is hidden.
						if (invoice.getVATAmount() > 0d || isSpecialOrderType()) {
							for (TaxWrapper taxWrapper : taxWrappers) {
								PreciseNumber totalTax = PreciseNumber.of(0d);
								if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null)
									continue;

								List<SAInvoiceDetail> groupInvoiceDetail = taxWrapper.getSAInvoiceDetail();
								if (groupInvoiceDetail != null && !groupInvoiceDetail.isEmpty() && taxWrapper.getTax() != null) {
									for (SAInvoiceDetail detail : groupInvoiceDetail) {
										totalTax.plus(detail.getTaxAmount());
									}
								}
							}
							double taxAmount = 0;
							// When unit prices already include VAT, the full VAT amount is shown.
							// Otherwise PLTAmount is taken out first: VAT 10,000 with PLT 2,000
							// displays 8,000.
							taxAmount = invoice.isInventoryItemUnitPriceIncludedVAT() ? invoice.getVATAmount() : PreciseNumber.subtract(invoice.getVATAmount(), invoice.getPLTAmount()).getValue();

							tvTotalAmountVAT.setText(formatMoneyWithCurrency(taxAmount));
							lnTotalAmountVAT.setVisibility(View.VISIBLE);
							// cập nhật title, thuế suất
							String title = getString(R.string.phone_invoice_tax_title);
							tvTotalAmountVATTitle.setText(title);
							lnVatTaxDetail.setVisibility(View.GONE);// nhiều mặt hàng đều ẩn
						} else {
							lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
						}
					} else if (taxWrappers.size() == 1) // 1 tax
					{
						lnVatTaxDetail.setVisibility(View.GONE);
						lnVatTax.setVisibility(View.GONE);
						tvTotalAmountVATTitle.setVisibility(View.VISIBLE);
						TaxWrapper taxWrapper = taxWrappers.get(0);
						if (taxWrapper != null) {
							Double taxRate = taxWrapper.getTax().getTaxRate();
							if (taxRate != null) {
								List<SAInvoiceDetail> groupInvoiceDetail = taxWrapper.getSAInvoiceDetail();
								PreciseNumber totalTax = PreciseNumber.of(0d);
								if (groupInvoiceDetail != null && !groupInvoiceDetail.isEmpty()) {
									for (SAInvoiceDetail detail : groupInvoiceDetail) {
										totalTax.plus(detail.getTaxAmount());
									}
									totalTax.getValue();
									if (invoice.getVATAmount() > 0d) {
										lnTotalAmountVAT.setVisibility(View.VISIBLE);
										// cập nhật title, thuế suất
										String title = getString(R.string.phone_invoice_tax_title);
										// The rate is appended to the title only for a positive
										// rate, no promotion detail lines and per-item VAT
										// checked. For example, a title with 10 becomes "title
										// (10%)".
										if (taxRate > 0 && invoiceDetailPromotion != null && invoiceDetailPromotion.isEmpty()) {
											CompoundButton cbVATTaxItem = this.cbVATTaxItem;
											if (cbVATTaxItem != null && cbVATTaxItem.isChecked()) {
												title = title + " (" + MISACommon.formatCoefficient(taxRate) + "%)";
											}
										}
										tvTotalAmountVATTitle.setText(title);
									}else if (isSpecialOrderType()){
										String title = getString(R.string.phone_invoice_tax_title);
										tvTotalAmountVATTitle.setText(title);
									} else {
										lnTotalAmountVAT.setVisibility(View.GONE);
										lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
									}
								}
							}
							tvTotalAmountVAT.setText(formatMoneyWithCurrency(invoice.getVATAmount()));
						} else {
							tvTotalAmountVATTitle.setVisibility(View.GONE);
							lnTotalAmountVAT.setVisibility(View.GONE);
							lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
						}
					}

					// This check reads the field this.taxWrappers, not the local list grouped at
					// the top of this method. The highlight and arrow therefore follow the
					// wrappers last stored on the fragment. The rule is the same as in
					// showPaidState: more than one tax group, or any country other than Vietnam.
					if (cbVATTaxItem.isChecked() && (this.taxWrappers.size() > 1 || PermissionManager.getNationalType() != NationalLanguage2.VIETNAM)) {
						tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.my_primary));
						tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.my_primary));
						imgDetailTaxArrow.setVisibility(View.VISIBLE);
					}else {
						tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));
						tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));
						imgDetailTaxArrow.setVisibility(View.GONE);
					}

					// Returning here skips the single-rate and old-style layout below. Both VAT
					// branches of this method never render together.
					return;
				} else {
					lnTotalAmountVAT.setVisibility(View.GONE);
					lnVatTax.setVisibility(View.GONE);
				}
			}

			boolean showAmountVATFromInvoice = false;
			// An invoice that applies tax on request but has zero VAT still shows its VAT row in
			// many-rate mode. Special order types always do.
			if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && invoice.isApplyTaxWhenRequire() && (invoice.getVATAmount() == 0d)) {
				showAmountVATFromInvoice = true;
			} else if (isSpecialOrderType()) {
				showAmountVATFromInvoice = true;
			}

			if (invoice.getVATAmount() > 0d || showAmountVATFromInvoice) {
				lnVatTaxDetail.setVisibility(View.GONE);
				if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
					boolean isManyLevel = false;
					if (taxWrappers != null) {
						for (TaxWrapper taxWrapper : taxWrappers) {
							// Double.compare returns a positive value only when the rate is above
							// zero, so isManyLevel stays false when every rate is zero or
							// negative. When that happens and many-VAT-rate mode is on, the whole
							// tax block is hidden and the method returns early.
							if (taxWrapper.getTax().getTaxRate() != null && Double.compare(taxWrapper.getTax().getTaxRate(), 0d) >= 1) {
								isManyLevel = true;
							}
						}
					}
					// Không có mức thuế nào > 0 mà đang dùng nhiều thuế suất thì ẩn phần thuế
					if (!isManyLevel && MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
						lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
						return;
					}
					lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);
					lnVatTax.setVisibility(View.GONE);
					lnVatTaxDetail.setVisibility(View.GONE);

					lnTotalAmountVAT.setVisibility(View.VISIBLE);
					tvTotalAmountVAT.setText(formatMoneyWithCurrency(invoice.isInventoryItemUnitPriceIncludedVAT() ? invoice.getVATAmount() :
							PreciseNumber.subtract(invoice.getVATAmount(), invoice.getPLTAmount()).getValue()));

					String title = getString(R.string.phone_invoice_tax_title);
					if (invoice.getVATRate() > 0) {
						CompoundButton cbVATTaxItem = this.cbVATTaxItem;
						if (cbVATTaxItem != null && cbVATTaxItem.isChecked()) {
							title = title + " (" + MISACommon.formatCoefficient(invoice.getVATRate()) + "%)";
						}
					}
					tvTotalAmountVATTitle.setText(title);
					tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));// mặc định màu đen cho tổng số tiền sau thuế
					tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));// mặc định màu đen cho tổng số tiền sau thuế
				} else {
					lnVatTax.setVisibility(View.VISIBLE);
					lnTotalAmountVAT.setVisibility(View.GONE);

					tvVatTax.setText(formatMoneyWithCurrency(invoice.getVATAmount()));
					String title = getString(R.string.provisional_fee_vat);
					// In the single-VAT layout the rate is appended whenever it is positive,
					// without the per-item checkbox condition used in many-rate mode.
					if (invoice.getVATRate() > 0) {
						title = title + " (" + MISACommon.formatCoefficient(Double.valueOf(invoice.getVATRate())) + "%)";
					}
					tvVatTaxTitle.setText(title);
				}
			} else {
				lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private PrintInfo getPrintInfo() {
		return PrintCommon.createBillPrintInfo();
	}

	private SAInvoicePayment getInvoicePayment() {
		return selectedPayment;
	}

	private void updateReturnMoneyDelayed(final boolean isNotExpressCash) {
		try {

			if (invoice != null) {
				// The current returnAmount is copied into the invoice before any view logic runs.
				// The invoice always carries the latest value, even if the view update below
				// throws.
				invoice.setReturnAmount(returnAmount);
			}
			if (chkIgnoreExpressCash.isChecked()) {
				// The return-money views are enabled only when express cash is ignored, the step
				// is not a final card payment, and the invoice is neither fully deposited nor
				// fully paid. Every other combination disables them.
				if (isNotExpressCash || paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
					disableReturnMoneyViews();
				} else if (isFullyDeposited() || isPaidFully()) {
					disableReturnMoneyViews();
				} else {
					enableReturnMoneyViews();
				}
			} else {
				disableReturnMoneyViews();
			}


			// The texts are written 300 ms later on a Handler bound to the calling thread's
			// looper. This method must therefore run on the main thread, and the text update
			// happens after the enable and disable calls above.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tvReturnMoney.setText(getTipDisplayText());
					tvIgnoreExpressCashAmount.setText(formatMoneyWithCurrency(ignoreExpressCashAmount));
				}
			}, 300);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * thực hiện áp dụng khuyến mãi tự động.
	 */
	private void applyAutoPromotions() {
		try {
			// Automatic promotions are never applied when the shop only takes online orders, or
			// when no promotions are loaded.
			if (PermissionManager.getInstance().isOnlyOrderOnline()) return;

			if (promotions == null || promotions.isEmpty())
				return;

			List<Promotion> promotionOrderOnlines = promotionHandler.filterListPromotionOrderOnline(promotions, order);

			List<Promotion> filterAndSortListPromotionAutoApply = promotionHandler.filterAndSortListPromotionAutoApply(promotions);

			// Auto-apply promotions are added first and online-order promotions after them, so the
			// auto-apply order is tried first. A promotion present in both lists is checked again
			// through checkPromotionIsApplied.
			List<Promotion> promotionListApply = new ArrayList<>();
			if (filterAndSortListPromotionAutoApply != null) {
				promotionListApply.addAll(filterAndSortListPromotionAutoApply);
			}

			if (promotionOrderOnlines != null) {
				promotionListApply.addAll(promotionOrderOnlines);
			}
			boolean hasPromotion = false;
			for (Promotion promotion : promotionListApply) {
				boolean enableSaveInvoice = new InvoiceSaver().canApply(promotion, invoice.getRefID(), invoice.getCustomerID());
				boolean canApplyPromotion = promotionHandler.checkPromotionCanApply(promotion, false) && enableSaveInvoice;
				boolean canApplyCondition = promotionHandler.checkSAInvoiceDetailCondition(promotion, false);
				boolean isPromotionApplied = promotionHandler.checkPromotionIsApplied(promotion);
				if (canApplyPromotion && canApplyCondition && !isPromotionApplied) {
					promotion.setChecked(true);
					hasPromotion = true;
					// Types other than these three are marked checked and count as applied, but
					// nothing is applied for them.
					switch (promotion.getEPromotionType()) {
						case DISCOUNT_INVOICE:
							promotionHandler.applyDiscountInvoicePromotion(promotion);
							break;
						case DISCOUNT_ITEM:
							promotionHandler.applyDiscountItemPromotion(promotion, true);
							break;
						case DONATE:
							promotionHandler.applyDonatePromotion(promotion, true);
							break;
					}
				}
			}
			// Amounts, invoice info and the list are refreshed only when at least one promotion
			// passed all checks.
			if (hasPromotion) {
				refreshInvoiceAmounts();
				bindInvoiceInfo();
				refreshListView();
			}
			// Checkbox state is reset on every run, including runs where nothing was applied.
			promotionHandler.resetCheckBoxPromotion(promotions);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * The order travels as a string under "KEY_ORDER" in the fragment arguments.
	 */
	public static PaymentFragment newInstance(String orderStr) {
		Bundle args = new Bundle();
		args.putString("KEY_ORDER", orderStr);
		PaymentFragment fragment = new PaymentFragment();
		fragment.setArguments(args);
		return fragment;
	}
    private int defaultPercent = 100;

    private void refreshPaymentMode(boolean isTakeBackFromCustomer) {
        try {
            if (isTakeBackFromCustomer) {
                // On the card or transfer screen, any return or ignored express cash is folded
                // into prepayment, and the tip and return inputs are locked.
                if (returnAmount > 0 || ignoreExpressCashAmount > 0) {
                    chkIgnoreExpressCash.setChecked(true);
                    applyPrepayment(true);
                    disableTipAndExpressCash();
                    disableReturnMoneyViews();
                }
                String takeFromCustomer;
                // Payment type details take precedence. Otherwise card must be set here, since its
                // ID picks the transfer or restaurant-card title.
                if (paymentTypeDetails != null) {
                    takeFromCustomer = paymentTypeDetails.getDisplayString(getContext());
                } else {
                    takeFromCustomer = card.getCardID().equals("TRANSFER") ?
                            getResources().getString(R.string.take_money_item_title_tranfer) :
                            getResources().getString(R.string.invoice_detail_title_restaurant_card);
                }
                tvCustomerTakeMoneyTitle.setText(takeFromCustomer);
            } else {
                if (isFullyDeposited() && !isPaidFully()) {
                    if (ignoreExpressCashAmount > 0) {
                        chkIgnoreExpressCash.setChecked(true);
                        applyPrepayment(true);
                        disableTipAndExpressCash();
                        disableReturnMoneyViews();
                    }
                } else {
                    enableTipViews();
                }
                tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.invoice_detail_title_cash));
            }
            updateReturnMoneyDelayed(isTakeBackFromCustomer);
            relPaymentFuncButton.setVisibility(View.GONE);
            // When printing is required, Accept is hidden and only Print is offered. Otherwise
            // Print also needs payment permission.
            if (PermissionManager.getInstance().isRequirePrintInvoice()) {
                btnAccept.setVisibility(View.GONE);
                btnPrintInvoice.setVisibility(View.VISIBLE);
                updatePrintStateView(true);
            } else {
                btnAccept.setVisibility(View.VISIBLE);
                if (hasPaymentPermission()) {
                    btnPrintInvoice.setVisibility(View.VISIBLE);
                    updatePrintStateView(true);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Mutates the wrapper's invoice and detail list in place. Each call adds the ignored
     * express-cash amount again, so run it once per wrapper.
     */
    private void prepareInvoiceForPrint(PrintInfoWrapper printInfoWrapper) {
        SAInvoice invoice = printInfoWrapper.getInvoice();
        List<SAInvoiceDetail> details = printInfoWrapper.getListDetail();

        if (ignoreExpressCashAmount > 0) {
            details.add(new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), invoice.getRefID(), ignoreExpressCashAmount));
            invoice.setAmount(PreciseNumber.add(invoice.getAmount(), ignoreExpressCashAmount).getValue());
            // Runs after Amount is raised, so the item total includes the express cash. Example:
            // Amount 100,000 plus 5,000 gives 105,000; minus 10,000 promotion items gives
            // TotalItemAmount 95,000.
            invoice.setTotalItemAmount(PreciseNumber.subtract(invoice.getAmount(), invoice.getPromotionItemsAmount()).getValue());
            invoice.setSaleAmount(PreciseNumber.add(invoice.getSaleAmount(), ignoreExpressCashAmount).getValue());
            double saleAmountExpress = PreciseNumber.subtract(invoice.getSaleAmount(), invoice.getDiscountAmount()).minus(0).getValue();
            // TotalAmount is SaleAmount minus discount, plus rounding when it is non-zero.
            // Example: sale 105,000, discount 15,000, rounding 500 gives 90,500.
            invoice.setTotalAmount(invoice.getRoundingAmount() != 0 ? PreciseNumber.add(saleAmountExpress, invoice.getRoundingAmount()).getValue() : saleAmountExpress);
        }

        List<SAInvoicePayment> payments = new ArrayList<>();
        // Only a final payment step adds a payment line. A paid online order adds its own line as
        // well.
        if (paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CARD || paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
            SAInvoicePayment sAInvoicePayment = createPayment(payableAmount);
            payments.add(sAInvoicePayment);
        }
        if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID()) && order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue()) {
            SAInvoicePayment sAInvoicePayment = createOrderOnlinePayment();
            payments.add(sAInvoicePayment);
        }
        printInfoWrapper.setListPayment(payments);
    }

    private double calculateTipAmount() {
        double tipAmount = 0;
        try {
            // Tip is whatever the customer gives beyond what is owed: payable plus deposit minus
            // total, plus any applied discount, floored at 0. Example: 200,000 + 50,000 - 230,000
            // = 20,000, or 30,000 with a 10,000 discount.
            tipAmount = PreciseNumber.add(payableAmount, invoice.getDepositAmount())
                    .minus(invoice.getTotalAmount()).getValue();
            if (appliedDiscount > 0) {
                tipAmount = PreciseNumber.add(tipAmount, appliedDiscount).getValue();
            }
            if (tipAmount < 0) tipAmount = 0;
        } catch (Exception e) {
            MISACommon.logException(e);
            // Any failure counts as no tip, so the tip row is hidden rather than showing a bad
            // amount.
            return 0;
        }
        return tipAmount;
    }

    class MembershipPaymentListener implements IPaymentWithMembershipListener {
        boolean isCashPayment;
        boolean isAlreadyDepositedFully;

        public MembershipPaymentListener(boolean isAlreadyDepositedFully) {
            this.isAlreadyDepositedFully = isAlreadyDepositedFully;
            // The payment kind is captured when the listener is built, so a later change to
            // paymentStep does not affect the eat-in invoice it creates.
            this.isCashPayment = paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CASH;
        }

        @Override
        public void onContinuePayment() {
            try {
                saveInvoice(new SaveInvoiceListener(new vn.com.cyretro.qlnhcom.mobile.controller.payment.MembershipPaymentListener(PaymentFragment.this, isAlreadyDepositedFully)));
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    private void ensureShiftOpen(boolean isAlreadyDepositedFully) {
        try {
            if (paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                // Clearing the card makes createPayment build a cash payment for a cash final
                // step.
                card = null;
            }

            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            // Without an open shift, payment stops here and resumes through the open-shift dialog.
            // The progress dialog is hidden first so it does not stay on screen.
            if (shiftRecord == null) {
                hideProgressDialog();
                showOpenShiftDialogAndPay();
                return;
            }

            if (validatePayment()) {
                addMembershipPoints(new MembershipPaymentListener(isAlreadyDepositedFully));
            } else {
                hideProgressDialog();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * tự động chọn thẻ cho đơn hàng online
     */
    private void autoSelectCardForOnlineOrder() {
        // Only applies when a discount covers the whole bill. Delivery orders qualify only once
        // they are in the DELIVERING status.
        if (appliedDiscount > 0 && payableAmount == 0) {
            if (order != null && (order.getEOrderType() != OrderType.DELIVERY || order.getOrderStatus() == OrderStatus.DELIVERING.getValue())) {
                if (cards != null && !cards.isEmpty()) {
                    for (Card card : cards) {
                        // If no card matches the online order's card ID, the previously selected
                        // card is kept.
                        if (TextUtils.equals(card.getCardID(), order.getCardIDOrderOnline())) {
                            this.card = card;
                            break;
                        }
                    }
                }
                // Payment selection is locked even when no card matched.
                paymentStep = PaymentStep.DISABLE_SELECT_PAYMENT;
                updateBankAccountView();
                refreshPaymentView(true);
            }
        }
    }

    /**
     * @param isTakeBackFromCustomer : đang là màn hình lựa chọn loại hình thanh toán
     *                               : true : tiền lấy từ thẻ/ ngân hàng
     *                               : false: tiền mặt
     */
    private void updateTipVisibility(boolean isTakeBackFromCustomer) {
        try {
            // returnAmount is recomputed first because every visibility decision below reads it.
            returnAmount = calculateTipAmount();
            if (returnAmount > 0) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);
            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }

            if (isTakeBackFromCustomer) {
                // On the card screen the tip row also stays visible when the order is fully
                // deposited or paid, even with no tip.
                if (returnAmount > 0 || isFullyDeposited() || isPaidFully()) {
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                }

                if (isFullyDeposited() || isPaidFully()) {
                    chkIgnoreExpressCash.setChecked(true);
                    applyPrepayment(true);
                    disableTipAndExpressCash();
                    disableReturnMoneyViews();
                }
            } else {
                if (returnAmount > 0) {
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                }

                // On the cash screen, prepayment is reapplied if the user had already ticked the
                // checkbox.
                if (chkIgnoreExpressCash.isChecked()) {
                    applyPrepayment(true);
                    chkIgnoreExpressCash.setChecked(true);
                }
            }
            updateConvertedAmountVisibility();
            updateReturnMoney2();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private String getTipDisplayText() {
        if (currencyConverter != null && !currencyConverter.getCurrencyID()
                .equals(MISACommon.dbOptionValues.getMainCurrency())) {
            // For a non-main currency the tip is shown converted by the exchange rate. Example:
            // 50,000 at a rate of 25,000 shows 2 with the currency ID. KHR or LAK as a non-main
            // currency is rounded down.
            double value = PreciseNumber.divide(returnAmount, currencyConverter.getExchangeRate()).getValue();
            return String.format("%s %s",
                    currencyConverter.isKhrOrLakNotMain() ? MISACommon.formatPriceRoundDown(value) : MISACommon.formatPrice(value),
                    currencyConverter.getCurrencyID());
        } else {
            return MISACommon.formatAmount(returnAmount);
        }
    }

    final void printInvoice2() {
        new InvoiceSaver().save(draftInvoice, invoice);
    }

    private void calculatePromotionAllocation() {
        for (SAInvoiceDetail item : invoiceDetails2) {
            if (item.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                double preDiscountAmount = item.getAmount();
                int idx = findPromotionDishIndex(item);
                SAInvoiceDetail promotionDish = idx == -1 ? null : invoiceDetails2.get(idx);
                double discountAmount = promotionDish == null ? 0 : promotionDish.getAmount();
                double promotionAmount = 0;
                double totalItemAmount = invoice.getTotalItemAmount();

                // With a zero or negative item total nothing is allocated, which also avoids
                // dividing by zero.
                if (totalItemAmount > 0) {
                    // The invoice-level promotion is spread over items in proportion to each
                    // item's amount after its own dish discount. Example: promotion 20,000 and
                    // item total 200,000; an item of 50,000 with a 10,000 dish discount gets
                    // 4,000, leaving pre-tax 36,000.
                    promotionAmount = PreciseNumber.divide(invoice.getPromotionAmount(), totalItemAmount)
                            .times(PreciseNumber.subtract(preDiscountAmount, discountAmount).getValue()).getValue();
                }

                double preTaxAmount = PreciseNumber.subtract(preDiscountAmount, discountAmount)
                        .minus(promotionAmount).getValue();
                preTaxAmount = preTaxAmount < 0 ? 0 : preTaxAmount;
                item.setPromotionAmount(promotionAmount);
                item.setPreTaxAmount(preTaxAmount);
                item.setTaxAmount(0D);
                item.setTaxServiceAmount(0D);
                // Tax fields are zeroed on every line, but OTHER_DIFFERENT items keep their own
                // tax rate.
                if (item.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                    item.setTaxRate(null);
                }
            }
        }
    }

    private void openPaymentParticular() {
        Intent intent = new Intent(getActivity(), PaymentParticularMobileActivity.class);
        // The order ID is passed under KEY_BUNDLE_ORDER.
        intent.putExtra("KEY_BUNDLE_ORDER", orderId);
        startActivity(intent);
    }

    private void loadRecentInvoice(String customerId) {
        // The recent-invoice row is hidden when the option is off or there is no customer, and no
        // request is made.
        if (!MISACommon.dbOptionValues.isShowRecentSAInvoice() || MISACommon.isNullOrEmpty(customerId)) {
            lnRecentInvoice.setVisibility(View.GONE);
            return;
        }
        showProgressDialog2();
        try {
            CommonService.getInstance().getRecentSAInvoiceByCustomerId(getActivity(), customerId, new IRequestListener<RecentSAInvoiceResponse>() {
                @Override
                public void onResponse(RecentSAInvoiceResponse response) {
                    try {
                        hideProgressDialog();
                        if (response == null || response.getRefDate() == null) {
                            lnRecentInvoice.setVisibility(View.GONE);
                            return;
                        }
                        Calendar currentCalendar = Calendar.getInstance();
                        Calendar refDateCalendar = Calendar.getInstance();
                        refDateCalendar.setTime(response.getRefDate());
                        long diff = currentCalendar.getTimeInMillis() - refDateCalendar.getTimeInMillis();
                        // Integer division floors to whole days. A negative value means the ref
                        // date is in the future; both that and anything over a year hide the row.
                        long numberDays = diff / 1000 / 60 / 60 / 24;
                        if (numberDays > 365 || numberDays < 0) {
                            lnRecentInvoice.setVisibility(View.GONE);
                            return;
                        }
                        String diffDay;
                        if (currentCalendar.get(Calendar.YEAR) != refDateCalendar.get(Calendar.YEAR)) {
                            // The 365-day cap keeps the two dates less than 366 days apart, so at
                            // most one year boundary is crossed and one year-length correction is
                            // enough. Example: a ref date of Dec 31 (day 365, non-leap year) and a
                            // current date of Jan 2 (day 2) give 2 + 365 - 365 = 2.
                            diffDay = DateTimeUtils.isLeapYear(refDateCalendar) ? String.valueOf(currentCalendar.get(Calendar.DAY_OF_YEAR) + 366 - refDateCalendar.get(Calendar.DAY_OF_YEAR))
                                    : String.valueOf(currentCalendar.get(Calendar.DAY_OF_YEAR) + 365 - refDateCalendar.get(Calendar.DAY_OF_YEAR));
                        } else {
                            diffDay = String.valueOf(currentCalendar.get(Calendar.DAY_OF_YEAR) - refDateCalendar.get(Calendar.DAY_OF_YEAR));
                        }
                        lnRecentInvoice.setVisibility(View.VISIBLE);
                        tvRecentInvoice.setText(Html.fromHtml(getString(R.string.payment_header_recent_invoice_date_value,
                                DateTimeUtils.formatDate(response.getRefDate(), "dd/MM/yyyy (HH:mm)"), diffDay)));

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onError(RequestError error, String message) {
                    try {
                        // On any error, the progress dialog is hidden and the row stays hidden.
                        hideProgressDialog();
                        lnRecentInvoice.setVisibility(View.GONE);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
            hideProgressDialog();
            lnRecentInvoice.setVisibility(View.GONE);
        }
    }


    private void acceptPayment(View view) {
        // Blocks repeat taps for 3000 ms so one tap cannot submit the payment twice.
        ViewClickHelper.preventDoubleClick(view, 3000);
        if (openCustomerCamInvoiceIfNeeded()) return;

        if (!checkPromotionLimit()) return;

        Order orderOriginal;
        // The conflict check runs against the original order from the particular data when it
        // exists.
        if (activity.hasParticularData()) {
            orderOriginal = activity.getParticularData().getOrderOriginal();
        } else {
            orderOriginal = order;
        }
        // Without multi-dish serving and continuous ref numbers, the conflict check runs without
        // first testing the network. Otherwise a connection is required.
        if (!PermissionManager.getInstance().canServeMultiDishes() && !PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
            showProgressDialog2();
            checkOrderConflict(orderOriginal, new ConflictResult() {
                @Override
                public void success() {
                    try {
                        processPaymentWithQr(view, false);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void conflict(PushEventType pushEventType) {
                    try {
                        hideProgressDialog();
                        activity.showConcurrencyDialogChecked(pushEventType, orderOriginal, false);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } else if (MISACommon.isNetworkConnected(getContext())) {
            showProgressDialog2();
            checkOrderConflict(orderOriginal, new ConflictResult() {
                @Override
                public void success() {
                    try {
                        processPaymentWithQr(view, false);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void conflict(PushEventType pushEventType) {
                    try {
                        hideProgressDialog();
                        activity.showConcurrencyDialogChecked(pushEventType, orderOriginal, false);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } else {
            // Offline: the negative button closes the screen, and the positive button retries the
            // whole accept flow.
            showNoConnectionDialog(new OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int requestCode) {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonPositive(int requestCode) {
                    try {
                        onClickAccept(view);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
    }

    private double calculateServiceCharge(double remainingAmount) {
        try {
            // Rounding applies only to a positive remainder with auto-rounding on.
            // Thousand-rounding is skipped for card final payments. The result is also stored in
            // roundingAmount. On an exception the field's previous value is returned.
            if (MISACommon.isAutoRoundingRemainAmount() && remainingAmount > 0) {

                if(RoundingHelper.getInstance().isThousandRounding() && paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CARD){
                    roundingAmount= 0;
                }else{
                    roundingAmount = RoundingHelper.getInstance().round(remainingAmount);
                }
            } else {
                roundingAmount = 0;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return roundingAmount;
    }

    // Utility: Tạo payment object
    private SAInvoicePayment createPayment(double payableAmount) {
        SAInvoicePayment payment;
        // Cash pays the invoice's remaining amount plus any ignored express cash, and the
        // payableAmount argument is not used. A card pays payableAmount.
        if (card == null) {
            double amount = invoice.getRemainAmount();
            if (ignoreExpressCashAmount > 0) {
                amount = PreciseNumber.add(amount, ignoreExpressCashAmount).getValue();
            }
            payment = createCashPayment(amount);
        } else {
            payment = createCardPayment(card, payableAmount);
        }
        return payment;
    }

    private void processPaymentWithQr(View view, boolean isAlreadyDepositedFully) {
        try {
            MISACommon.disableViewTemporarily(view);
            // A QRIS card shows a QR dialog for the remaining amount. Payment continues only on
            // success, and closing the dialog just hides the progress dialog.
            if (isQrisCard()) {
                QRPaymentDialog qrPaymentDialog = new QRPaymentDialog(new QRPaymentDialog.IPaymentSuccessListener() {
                    @Override
                    public void onPaymentSuccess() {
                        processPayment(isAlreadyDepositedFully);
                    }

                    @Override
                    public void onClose() {
                        hideProgressDialog();
                    }
                });
                qrPaymentDialog.setInvoice(invoice);
                qrPaymentDialog.setInvoiceDetails(invoiceDetails2);
                qrPaymentDialog.setAmount(invoice.getRemainAmount());
                qrPaymentDialog.show(getChildFragmentManager());
            } else {
                processPayment(isAlreadyDepositedFully);
            }
        } catch (Exception e) {
            // Hides progress on failure so the screen does not stay blocked.
            hideProgressDialog();
            MISACommon.logException(e);
        }
    }

    // Utility: Cấu hình thông tin hóa đơn
    private void fillInvoiceDefaults(SAInvoice draftInvoice, boolean isDeposit) {
        try {
            // One GMT timestamp is used for the ref, created and modified dates, so they always
            // match.
            Date currentTime = DateTimeUtils.getCurrentGmtDate();
            draftInvoice.setRefDate(currentTime);
            draftInvoice.setCreatedDate(currentTime);

            // A deposit invoice is saved as not yet paid; any other invoice is saved as paid.
            if (isDeposit) {
                draftInvoice.setEPaymentStatus(InvoicePaymentStatus.NOT_PAY);
            } else {
                draftInvoice.setEPaymentStatus(InvoicePaymentStatus.PAID);
            }

            draftInvoice.setMACAddress(MISACommon.getAndroidId());
            draftInvoice.setModifiedDate(currentTime);

            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            // With no open shift, the shift record ID is left as it was.
            if (shiftRecord != null) {
                draftInvoice.setShiftRecordID(shiftRecord.getShiftRecordID());
            }

            draftInvoice.setEmployeeID(MISACommon.getUserId());
            draftInvoice.setModifiedBy(MISACommon.getCachedUserFullName());
            draftInvoice.setCreatedBy(MISACommon.getCachedUserFullName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    final void applyInvoiceData(SAInvoiceData invoiceData) {
        try {

            updateEntertainmentAndPrint(invoiceData.getSaInvoice(),
                    invoiceData.getSaInvoiceDetails(),
                    invoiceData.getSaInvoicePayments(), false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void reloadData() {
        // The step is reset before initData so data loading starts from the first payment step.
        paymentStep = PaymentStep.START_PAYMENT;
        initData();

        if (order != null) {
            // An online-order voucher takes precedence over the order's own coupon code.
            String couponCode = !TextUtils.isEmpty(order.getVoucherCodeOrderOnline())
                    ? order.getVoucherCodeOrderOnline() : order.getCouponCode();
            if (!TextUtils.isEmpty(couponCode)) {
                applyCoupon(couponCode);
            }
            applyCoupon(order.getVoucherCodeOrderOnline());
        }

        invoiceDetails.clear();
        loadInvoiceDetails();

        paymentAdapter.clear();
        paymentAdapter.addAll(invoiceDetails);
        paymentAdapter.notifyDataSetChanged();
        bindInvoiceInfo();
        setupPaymentViews();

        // Runs after the views are set up, so its step and card choice override the defaults they
        // apply.
        autoSelectCardForOnlineOrder();
        // Tip state is refreshed last, for the cash screen, from the reloaded amounts.
        updateTipVisibility(false);
    }

    private void removeCoupon() {
        // Clears every coupon identifier on the invoice along with the cached coupon, so none is
        // left applied.
        invoice.setCouponID(null);
        invoice.setOpenAPICouponId(null);
        invoice.setCouponCode(null);
        coupon = null;
    }
    private int limitValue = 100;
    private boolean isHandled = false;

    /**
     * Giao diện lắng nghe kết quả thanh toán với thông tin hội viên
     */
    public interface IPaymentWithMembershipListener {
        /**
         * Tiếp tục thực hiện thanh toán
         */
        void onContinuePayment();
    }

    /**
     * Checks run in this order: print setup, customer-cam invoice, promotion limit. Any check that
     * fails ends the handler before the conflict check or printing starts.
     */
    private void printAndAccept(View view) {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppHelper().logEvent(
                "GetPayment_PrintAndAccept",
                bundle
        );
        if (!MISACommon.isPrintInvoiceState()) {
            new ToastMessageDialog(getContext(), getResources().getString(R.string.please_setup_print)).show();
            return;
        }

        if (openCustomerCamInvoiceIfNeeded()) return;

        if (!checkPromotionLimit()) return;

        // Without either permission, the conflict check runs even when the device is offline. With
        // one of them, an offline device skips the check and goes to the print confirmation below.
        if (!PermissionManager.getInstance().canServeMultiDishes() && !PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
            showProgressDialog2();
            // When the activity has an order holder, its original order is checked for conflicts
            // instead of the order field.
            checkOrderConflict(activity.hasParticularData() ? activity.getParticularData().getOrderOriginal() : order, new ConflictResult() {
                @Override
                public void conflict(PushEventType pushEventType) {
                    hideProgressDialog();
                    activity.showConcurrencyDialogChecked(
                            pushEventType,
                            order,
                            false);
                }

                @Override
                public void success() {
                    try {
                        // The default of -1 matches neither Wi-Fi nor Bluetooth, so with no cached
                        // connection type both checks are skipped and printer selection follows.
                        int typeConnect = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);

                        // A Wi-Fi printer needs a network. The user is offered system settings
                        // instead of a print attempt.
                        if (!MISACommon.isNetworkConnected(getActivity()) && typeConnect == ConnectType.WIFI.getValue()) {
                            hideProgressDialog();
                            showCheckingWifiNetworkDialog();
                            return;
                        }

                        // Bluetooth printing needs the adapter turned on, so the user is prompted
                        // before any print is started.
                        if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && typeConnect == ConnectType.BLUETOOTH.getValue()) {
                            hideProgressDialog();
                            showBluetoothConfirmDialog();
                            return;
                        }
                        PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
                        // Printing via PC needs the permission and cached LAN info set to
                        // PRINT_ORDER_VIA_PC. The hub IP ID, port and IP must all be non-empty,
                        // otherwise the user is asked to set up printing. In every other case the
                        // printInfo field decides, and null means no printer is set.
                        if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && printInforList != null && printInforList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                            if (!MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPIDPC()) && !MISACommon.isNullOrEmpty(printInforList.getPrinterHubPortPC()) &&
                                    !MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPPC())) {
                                // The progress dialog is not hidden on this path. Every other exit
                                // from this callback hides it.
                                processPaymentWithQr(view, true);
                            } else {
                                hideProgressDialog();
                                new ToastMessageDialog(getContext(), getResources().getString(R.string.please_setup_print)).show();
                            }
                        } else {
                            if (printInfo == null) {
                                hideProgressDialog();
                                new ToastMessageDialog(getContext(), getResources().getString(R.string.please_setup_print)).show();
                            } else {
                                processPaymentWithQr(view, true);
                            }
                        }
                    } catch (Exception e) {
                        // Errors are logged and the dialog is closed so the screen is not left
                        // blocked.
                        hideProgressDialog();
                        MISACommon.logException(e);
                    }
                }
            });
        } else if (MISACommon.isNetworkConnected(getContext())) {
            showProgressDialog2();
            checkOrderConflict(activity.hasParticularData() ? activity.getParticularData().getOrderOriginal() : order, new ConflictResult() {
                @Override
                public void conflict(PushEventType pushEventType) {
                    try {
                        hideProgressDialog();
                        activity.showConcurrencyDialogChecked(
                                pushEventType,
                                order,
                                false);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void success() {
                    try {
                        int typeConnect = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);

                        if (!MISACommon.isNetworkConnected(getActivity()) && typeConnect == ConnectType.WIFI.getValue()) {
                            hideProgressDialog();
                            showCheckingWifiNetworkDialog();
                            return;
                        }

                        if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && typeConnect == ConnectType.BLUETOOTH.getValue()) {
                            hideProgressDialog();
                            showBluetoothConfirmDialog();
                            return;
                        }
                        PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
                        if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && printInforList != null && printInforList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                            if (!MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPIDPC()) && !MISACommon.isNullOrEmpty(printInforList.getPrinterHubPortPC()) &&
                                    !MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPPC())) {
                                processPaymentWithQr(view, true);
                            } else {
                                hideProgressDialog();
                                new ToastMessageDialog(getContext(), getResources().getString(R.string.please_setup_print)).show();
                            }
                        } else {
                            if (printInfo == null) {
                                hideProgressDialog();
                                new ToastMessageDialog(getContext(), getResources().getString(R.string.please_setup_print)).show();
                            } else {
                                processPaymentWithQr(view, true);
                            }
                        }
                    } catch (Exception e) {
                        hideProgressDialog();
                        MISACommon.logException(e);
                    }
                }
            });
        } else {
            // Offline with one of the permissions, there is no conflict check. Accepting prints
            // through onClickPrintInvoice, and declining closes the payment activity without
            // printing.
            showNoConnectionDialog(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int pos) {
                    try {
                        onClickPrintInvoice(view);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int pos) {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
    }


    /**
     * method gán thông tin ngày mặc định cho chi tiết phiếu
     * <p>
     * SAInvoiceDetail : setCreatedDate, SAInvoiceDetail : setModifiedDate
     */
    private void setDefaultDates() {
        try {
            // A null list is a no-op. Only missing dates are filled and existing ones are kept, so
            // repeated calls do not move the dates.
            if (invoiceDetails2 == null) return;

            for (SAInvoiceDetail invoiceDetail : invoiceDetails2) {
                /**
                 * Nếu 2 trường ngày đang là null thì lấy giờ hiện tại gán
                 */
                if (invoiceDetail.getModifiedDate() == null) {
                    invoiceDetail.setModifiedDate(MISACommon.getCurrentDate());
                }
                if (invoiceDetail.getCreatedDate() == null) {
                    invoiceDetail.setCreatedDate(MISACommon.getCurrentDate());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showCheckingWifiNetworkDialog() {
        // Yes opens the general device settings screen and Cancel only closes. The close button is
        // hidden so one of the two must be chosen.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int pos) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void clickButtonNegative(int pos) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * - Nếu là trả trước thì lấy số tiền cần trả làm tiền khách trả và đặt tiền trả lại về 0
     * - Nếu là trả sau thì không lấy.
     */
    private void applyPrepayment(boolean isPayBeforeStartOrder) {
        // The value from calculateTipAmount is used as the money the customer gave. For example,
        // with 50,000 and prepayment, ignoreExpressCashAmount becomes 50,000 and returnAmount
        // becomes 0. Without prepayment, returnAmount is 50,000 and ignoreExpressCashAmount is 0.
        double customerGaveMoney = calculateTipAmount();
        returnAmount = customerGaveMoney;
        if (isPayBeforeStartOrder) {
            ignoreExpressCashAmount = customerGaveMoney;
            returnAmount = 0;
        } else {
            ignoreExpressCashAmount = 0d;
        }
    }


    /**
     * method cập nhật trạng thái hoàn thành cho booking delivery
     */
    void updateBookingDelivery(final SAInvoiceData data) {
        // This local invoice, taken from the passed data, shadows the field. Ref ID, ref number
        // and ref date come from it, not from the field.
        SAInvoice invoice = data.getSaInvoice();
        BookingDeliveryStatusParam deliveryStatusParam = new BookingDeliveryStatusParam();
        deliveryStatusParam.setBookingStatus(EBookingDeliveryStatus.DONE.getType());
        deliveryStatusParam.setOrderID(orderId);
        deliveryStatusParam.setBookingDeliveryID(order.getBookingDeliveryID());
        deliveryStatusParam.setDeviceType(DevicePlatform.IOS.getValue());
        deliveryStatusParam.setRefID(invoice.getRefID());
        deliveryStatusParam.setRefNo(invoice.getRefNo());
        deliveryStatusParam.setRefDate(MISACommon.formatDateTimeWithZone(invoice.getRefDate()));
        // The booking is marked DONE on the server. A failed response or a request error falls
        // back to setBookingDelivering for this order's booking, and success needs no further
        // step.
        CommonService.getInstance().updateBookingStatus(deliveryStatusParam, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {
                if (!response.isSuccess())
                    setBookingDelivering(order.getBookingDeliveryID(), order.getOrderID());
            }

            @Override
            public void onError(RequestError volleyError, String message) {
                setBookingDelivering(order.getBookingDeliveryID(), order.getOrderID());
            }
        });
    }

    /**
     * * thực hiện giao hàng
     * <p>
     * - Chuyển trạng thái order sang đang giao hàng.
     * - Lưu thời điểm giao hàng, lưu nháp rồi in hóa đơn hoặc kết thúc.
     *
     * @param printBill là in hóa đơn của khách hàng hay ko.
     */
    private void deliverOrder(final boolean printBill) {
        try {
            // Only orders waiting for delivery or not yet processed move to DELIVERING. Other
            // statuses stay as they are, but the shipping date and the save below still apply.
            if (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() ||
                    order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue()) {
                order.setEOrderStatus(OrderStatus.DELIVERING);
                // order chưa sửa thì đánh dấu là sửa
                if (order.getEditMode() == EditMode.NONE.getValue()) {
                    order.setEEditMode(EditMode.EDIT);
                }
            }
            if (invoice != null) {
                // Thời điểm chuyển trạng thái giao hàng
                invoice.setShippingDate(MISACommon.getCurrentDate());
            }

            // Save runs first. Notifying, building payments, printing and the event post happen
            // only after it succeeds, and a failed save does nothing further.
            saveBillDraft(true, new ISaveBillDraftResult() {
                @Override
                public void onSuccess() {
                    try {
                        // A booking delivery ID takes precedence over an online order ID, so only
                        // one of the two is notified.
                        if (!MISACommon.isNullOrEmpty(order.getBookingDeliveryID()))
                            OrderBusinessHelper.notifyDeliveryStatus(order);
                        else if (!TextUtils.isEmpty(order.getOrderOnlineID()))
                            updateOrderOnlineStatus(order.getOrderOnlineID(), DeliveryConfirmStatus.DeliveryInProcessing);

                        List<SAInvoicePayment> selectedPayments = new ArrayList<>();
                        // nếu có thu từ đơn online thì append vào dánh sách chi tiết thanh toán
                        if (appliedDiscount > 0d) {
                            SAInvoicePayment orderOnlinePayment = createOrderOnlinePayment();
                            selectedPayments.add(orderOnlinePayment);
                        }

                        /**
                         * kiểm tra in hóa đơn
                         */
                        if (printBill) {
                            printPaymentBill(invoice, invoiceDetails2, selectedPayments, true);
                        } else {
                            // Without printing the bill, the activity closes once
                            // printWaitingOrDone reports done.
                            printWaitingOrDone(invoice, new OnDoneListener() {
                                @Override
                                public void onDone() {
                                    try {
                                        getActivity().finish();
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            });
                        }
                        // Posted on both paths right after printing or waiting is started, not
                        // after it finishes.
                        EventBus.getDefault().post(new PaymentSupport());
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onFail() {
                }
            }, true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Cộng điểm thành viên cho khách (nếu có) rồi tiếp tục thanh toán
     */
    private void addMembershipPoints(IPaymentWithMembershipListener listener) {
        try {
            // vUsePoint is an optional binding. Points are added only when it exists and holds a
            // customer with a non-zero membership ID.
            if (vUsePoint != null) {
                Customer customer = vUsePoint.getCustomer();
                if (customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0) {
                    if (NetworkPinger.isNetworkAvailable(getContext())) {
                        Long memberShipID = customer.getMemberShipID();
                        // The amounts sent are the total, the total without VAT, and the amount
                        // left after non-cash payments. For example, a total of 110,000 with
                        // 10,000 VAT sends 100,000 as the second amount.
                        CommonService.getInstance().addPointWhenPayment(memberShipID, invoice.getTotalAmount(), invoice.getTotalAmount() - invoice.getVATAmount(),
                                getAmountAfterNonCashPayments(), new IRequestListener<MISAServiceOutput>() {

                                    @Override
                                    public void onResponse(MISAServiceOutput response) {
                                        try {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                            if (response != null && response.isSuccess()) {
                                                // Point fields change only on a successful response.
                                                // Otherwise the invoice keeps its earlier point
                                                // values.
                                                AddPointData addPointData = GsonHelper.getGson().fromJson(response.getData(), AddPointData.class);
                                                invoice.setAddPoint(addPointData.getAddPoint());
                                                invoice.setAvailablePoint(addPointData.getAvailablePoint());
                                            }
                                            if (listener != null) {
                                                listener.onContinuePayment();
                                            }
                                        } catch (Exception e) {
                                            // Payment continues even when reading the response
                                            // fails, so a points error never blocks payment.
                                            if (listener != null) {
                                                listener.onContinuePayment();
                                            }
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error, String message) {
                                        if (listener != null) {
                                            listener.onContinuePayment();
                                        }
                                    }
                                });
                    } else {
                        hideProgressDialog();
                        MessageDialog messageDialog = MessageDialog.createWithButton(
                                getResources().getString(R.string.common_btn_yes),
                                getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                false
                        );
                        messageDialog.setOKListener(new MessageDialog.IOKListener() {
                            @Override
                            public void onOK() {
                            }

                            @Override
                            public void onClose() {

                            }
                        });
                        messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                    }
                    // Without network the user sees a message and the method returns without
                    // calling the listener, so payment does not continue until the user retries or
                    // removes the points. Every other path ends by continuing the payment.
                    return;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        if (listener != null) {
            listener.onContinuePayment();
        }
    }

    /**
     * method cập nhật thông tin view ngân hàng
     */
    private void updateBankAccountView() {
        try {
            // Cash-only steps hide the account row and clear the selected account unless selection
            // is disabled, in which case the locked ID is kept. Other steps show the row and
            // reselect the last account.
            if (paymentStep == PaymentStep.START_PAYMENT ||
                    paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CASH
            ) {
                llBankAccount.setVisibility(View.GONE);
                if (!bankAccountDisabled) {
                    bankAccountId = "";
                }
            } else {
                llBankAccount.setVisibility(View.VISIBLE);
                selectLastBankAccount();
                // With selection disabled, the dropdown icon's click listener is removed so the
                // spinner cannot be opened through the icon.
                if (bankAccountDisabled) {
                    spnBankAccount.setEnabled(false);
                    // Nền vô hiệu
                    layoutSelectBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                    // Remove onclick
                    ivDropdownBank.setOnClickListener(null);
                } else {
                    spnBankAccount.setEnabled(true);
                    // Nền có thể chọn
                    layoutSelectBankAccount.setBackgroundResource(R.drawable.selector_bg_edittext);
                    // Set onclick
                    ivDropdownBank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                spnBankAccount.performClick();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Kiểm tra mã coupon và áp dụng vào hóa đơn
     */
    private void applyCoupon(String code) {
        // The progress dialog is shown before the request, and every callback and the outer catch
        // hide it.
        showProgressDialog2();
        try {
            IRequestListener<CouponFiveFoodOutput> listener = new IRequestListener<CouponFiveFoodOutput>() {
                @Override
                public void onResponse(CouponFiveFoodOutput response) {
                    try {
                        hideProgressDialog();
                        if (response != null) {
                            if (response.isSuccess()) {
                                // Lấy mã voucher của đơn online
                                String couponCodeOnline = "";
                                if (order != null)
                                    couponCodeOnline = order.getVoucherCodeOrderOnline();

                                // Nếu coupon hợp lệ || couponCodeOnline = code vừa quét
                                if (response.getData().getCouponStatus() == CouponStatus.ValidCouponCode.getType() || TextUtils.equals(code, couponCodeOnline)) {
                                    // Là gọi lomas, thì setOpenAPICouponId
                                    if (MISACommon.dbOptionValues.isUseMemberShipLOMAS())
                                        invoice.setOpenAPICouponId((long) response.getData().getCouponCodeId());
                                    coupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), response);
                                    // Amounts are recalculated and rebound only when conversion
                                    // yields a coupon.
                                    if (coupon != null) {
                                        coupon.setOrderID(orderId);
                                        refreshInvoiceAmounts();
                                        bindInvoiceInfo();
                                    }

                                    // Là coupon online => ko sửa được
                                    if (TextUtils.equals(code, couponCodeOnline)) {
                                        llCouponAmount.setEnabled(false);
                                        ivDeleteCoupon.setEnabled(false);
                                    }
                                }
                            } else {
                                removeCoupon();
                            }
                        } else {
                            removeCoupon();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onError(RequestError volleyError, String message) {
                    try {
                        hideProgressDialog();
                        // On a request error the coupon is removed and amounts are recalculated
                        // and rebound. The unsuccessful-response branches above only remove it.
                        removeCoupon();
                        refreshInvoiceAmounts();
                        bindInvoiceInfo();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            };

            // LOMAS uses getCouponByCode and otherwise getCouponInfo. Both share the same
            // listener, so results are handled the same way.
            if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                CommonService.getInstance().getCouponByCode(code, orderId, true, listener);
                return;
            }

            CommonService.getInstance().getCouponInfo(code, orderId, true, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            hideProgressDialog();
        }
    }

    /**
     * Stores the amount the customer hands over, shows it and marks the screen as edited. Any
     * exception is logged and skips the remaining steps, so the views can be left partly updated.
     */
    private void setCustomerAmount(double amount) {
        try {
            payableAmount = amount;
            tvMoneyCustomerTake.setText(formatMoneyWithCurrency(amount));
            amountEdited = true;
            paymentAdapter.notifyDataSetChanged();
            listView.setAdapter(paymentAdapter);
            // Only in the final card step: a positive tip, or an existing ignore-express-cash
            // amount, ticks the ignore box and applies the prepayment. It then locks the tip,
            // express cash and return-money views. This runs before the tip visibility update
            // below.
            if (paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                returnAmount = calculateTipAmount();
                if (returnAmount > 0 || ignoreExpressCashAmount > 0) {
                    chkIgnoreExpressCash.setChecked(true);
                    applyPrepayment(true);
                    disableTipAndExpressCash();
                    disableReturnMoneyViews();
                }
            }
            updateTipVisibility(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    void printInvoice(SAInvoice currentInvoice, List<SAInvoiceDetail> invoiceDetails,
        List<SAInvoicePayment> payments, boolean isEditInvoiceCancelled, boolean isPayment,
        boolean isPrintWhenDelivery) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            PrintInfo printInfo2 = getPrintInfo();
            printInfoWrapper.setPrintInfo(printInfo2);
            printInfoWrapper.setSendPrintType(ESendType.SEND_BILL);
            printInfoWrapper.setInvoice(currentInvoice);
            printInfoWrapper.setIsEditInvoiceCancelled(isEditInvoiceCancelled);
            // The payment, check-bill and draft flags depend on the printInfo field, not on the
            // printInfo2 built above. When the field is null, a payment bill is sent without these
            // flags. A bill not printed at delivery is a draft, as printInvoiceOnline sends it.
            if (isPayment && printInfo != null) {
                printInfoWrapper.setIsPayment(true);
                printInfoWrapper.setIsCheckBill(true);
                printInfoWrapper.setIsPrintDraft(!isPrintWhenDelivery || printInfo.hasPayFooter());
            }
            printInfoWrapper.setPrintWhenDelivery(isPrintWhenDelivery);
            printInfoWrapper.setOrder(order);
            printInfoWrapper.setListDetail(invoiceDetails);
            printInfoWrapper.setListPayment(payments);
            printInfoWrapper.setInvoiceCoupon(coupon);
            boolean isPrintWaitingNote = false;
            // A waiting note goes with the bill only when the permission is on, the
            // SETTING_WAITING_PRINTER cache flag is true and the invoice has a waiting number.
            if (PermissionManager.getInstance()
                .isWaitingNoTsForOther() && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")) {
                if (!MISACommon.isNullOrEmpty(currentInvoice.getWaitingNumber())) {
                    isPrintWaitingNote = true;
                }
            }
            printInfoWrapper.setPrintWaitingNote(isPrintWaitingNote);
            PrintInvoiceDialog printDialog = PrintInvoiceDialog.newInstance();
            printDialog.setupPrint(printInfoWrapper,
                new PaymentInvoicePrintListener(this, isPayment, currentInvoice, invoiceDetails, payments, isPrintWhenDelivery,
                        isEditInvoiceCancelled));
            printDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updatePrintStateView(boolean isDraft) {
        // The connection state shows only for drafts printed from the device, not through the PC.
        if (isDraft) {
            imgChoosePrint.setVisibility(View.VISIBLE);
            if (!MISACommon.isPhonePrintBillViaPc()) {
                tvStateConnect.setVisibility(View.VISIBLE);
            } else {
                tvStateConnect.setVisibility(View.GONE);
            }
        } else {
            imgChoosePrint.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
        }
    }

    /**
     * Cập nhật trạng thái giải trí -> In hóa đơn
     */
    final void updateEntertainmentAndPrint(SAInvoice currentInvoice, List<SAInvoiceDetail> invoiceDetails,
        List<SAInvoicePayment> invoicePayments, boolean isEditInvoiceCancelled) {
        try {
            SAInvoiceExtension saInvoiceExtension;
            saInvoiceExtension = SQLiteSAInvoiceBL.getInstance()
                .getSAInvoiceExtensionByRefId(currentInvoice.getRefID());
            // The entertainment flag is cleared and saved before printing, so the stored extension
            // changes even if printing later fails.
            currentInvoice.setPrintEntertainment(false);
            SQLiteSAInvoiceBL.getInstance()
                .updateSAInvoiceExtValueForInvoice(currentInvoice, saInvoiceExtension);

            // The PC path prints a non-draft bill and does not use isEditInvoiceCancelled.
            if (MISACommon.isPhonePrintBillViaPc()) {
                printInvoiceOnline(currentInvoice, invoiceDetails, invoicePayments, false,
                    false);
            } else {
                printInvoice(currentInvoice, invoiceDetails, invoicePayments, isEditInvoiceCancelled,
                    false, false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean hasDepositAmount() {
        return invoice.getDepositAmount() > 0;
    }

    final void printInvoiceOnline(SAInvoice currentInvoice, List<SAInvoiceDetail> saInvoiceDetails,
        List<SAInvoicePayment> saInvoicePayments, boolean isBillDraft, boolean isPrintWhenDelivery) {
        try {
            ObjectPrintSAInvoice object = new ObjectPrintSAInvoice();
            SAInvoiceSimple invoiceSimple = SAInvoicePrintHelper.toInvoiceSimple(currentInvoice);
            // Marked as a draft only when the bill is a draft and is not printed at delivery time.
            if (isBillDraft && !isPrintWhenDelivery) {
                invoiceSimple.setBillDraft(true);
            }
            object.setSaInvoiceSimple(invoiceSimple);
            object.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toDetailSimples(saInvoiceDetails));
            object.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toPaymentSimples(saInvoicePayments));
            LoadingDialog loadingDialog = new LoadingDialog(getContext());
            // This method never dismisses the loading dialog. It is handed to PrintInvoiceOnlineListener
            // together with the data it needs.
            loadingDialog.show();
            SAInvoicePrintHelper.printInvoice(false, object,
                new PrintInvoiceOnlineListener(this, loadingDialog, currentInvoice, isBillDraft,
                    saInvoiceDetails, saInvoicePayments, isPrintWhenDelivery));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A null invoiceData does nothing.
     */
    final void completeFiveFoodOrder(final SAInvoiceData invoiceData) {
        if (invoiceData != null) {
            try {
                // Success and error run the same follow-up, so the booking delivery and coupon
                // usage are updated whatever the send result.
                sendFiveFoodInvoice(invoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput result) {
                        updateBookingDelivery(invoiceData);
                        updateCouponUsage(invoiceData.getSaInvoice(), coupon);
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        updateBookingDelivery(invoiceData);
                        updateCouponUsage(invoiceData.getSaInvoice(), coupon);
                    }
                });
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * In hóa đơn thanh toán
     */
    final void printPaymentBill(SAInvoice currentInvoice, List<SAInvoiceDetail> invoiceDetails,
        List<SAInvoicePayment> payments, boolean isPrintWhenDelivery) {
        try {
            // The PC path sends it as a bill draft. The direct path prints it as a payment with
            // isEditInvoiceCancelled off.
            if (MISACommon.isPhonePrintBillViaPc()) {
                printInvoiceOnline(currentInvoice, invoiceDetails, payments, true,
                    isPrintWhenDelivery);
            } else {
                printInvoice(currentInvoice, invoiceDetails, payments, false,
                    true, isPrintWhenDelivery);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isFullyDeposited() {
        return hasDepositAmount() && invoice.getDepositAmount() > invoice.getTotalAmount();
    }

    /**
     * In phiếu chờ
     */
    void printWaitingNote(final SAInvoice invoice, final OnDoneListener listener) {
        try {
            if (!PermissionManager.getInstance()
                .isWaitingNoTsForOther() || !CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")) {
                if (listener != null) {
                    listener.onDone();
                }
                return;
            }
            if (MISACommon.isNullOrEmpty(invoice.getWaitingNumber())) {
                if (listener != null) {
                    listener.onDone();
                }
                return;
            }
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();

            PrintInfo printInfo2 = getPrintInfo();
            printInfoWrapper.setPrintInfo(printInfo2);
            printInfoWrapper.setSendPrintType(ESendType.NONE);
            printInfoWrapper.setInvoice(invoice);
            boolean isPrintWaitingNoTes = false;
            if (PermissionManager.getInstance()
                .isWaitingNoTsForOther() && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")) {
                if (!MISACommon.isNullOrEmpty(invoice.getWaitingNumber())) {
                    isPrintWaitingNoTes = true;
                }
            }
            printInfoWrapper.setPrintWaitingNote(isPrintWaitingNoTes);
            PrintInvoiceDialog printDialog = PrintInvoiceDialog.newInstance();
            printDialog.setupPrint(printInfoWrapper, new PrintInvoiceListener(this, listener, invoice));
            printDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onDone();
            }
        }
    }

    /**
     * Cập nhật trạng thái giao hàng Booking đang giao
     *
     * @param bookingDeliveryId id booking giao hàng
     * @param orderOnlineId     id đơn hàng
     */
    private void setBookingDelivering(String bookingDeliveryId, String orderOnlineId) {
        BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
        param.setBookingStatus(EBookingDeliveryStatus.DELIVERING.getType());
        param.setOrderID(orderOnlineId);
        param.setBookingDeliveryID(bookingDeliveryId);
        param.setDeviceType(DevicePlatform.IOS.getValue());
        // Fire-and-forget: both the response and the error are ignored.
        CommonService.getInstance()
            .updateBookingStatus(param, new IRequestListener<GetDeliveryFrom5FoodResult>() {
                @Override
                public void onResponse(GetDeliveryFrom5FoodResult result) {
                }

                @Override
                public void onError(RequestError error, String message) {

                }
            });
    }

    private void updatePrintDraftVisibility() {
        try {
            // The draft button shows only with both the temporary-invoice option and the
            // permission. The else branch hides the button but leaves imgChoosePrint as it is.
            if (MISACommon.dbOptionValues.isHasPrintSAInvoiceTemporary() && PermissionManager.getInstance()
                .isPrintInvoiceStateOn()) {
                btnPrintDraft.setVisibility(View.VISIBLE);
                imgChoosePrint.setVisibility(View.VISIBLE);
            } else {
                btnPrintDraft.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * In phiếu chờ qua PC hoặc trực tiếp từ máy
     */
    final void printWaitingOrDone(SAInvoice currentInvoice, OnDoneListener listener) {
        try {
            // If neither print setting is on, this finishes at once. Unlike the other exits, it
            // does not null-check the listener. A null listener ends in the catch, where it is
            // only logged.
            boolean needHandlePrint = MISACommon.isPrintInvoiceState() || MISACommon.isPrinterSettingEnabled();
            if (!needHandlePrint) {
                listener.onDone();
                return;
            }
            // Printing orders or bills through the PC uses the service-based note. Otherwise the
            // note prints on the device through the dialog.
            if (MISACommon.isPhonePrintBillViaPc() || MISACommon.isPrintBillViaPc()) {
                printWaitingNoteTab(currentInvoice, listener);
            } else {
                printWaitingNote(currentInvoice, listener);

            }
        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onDone();
            }
        }
    }

    /**
     * Cập nhật trạng thái đơn online
     */
    final void updateOrderOnlineStatus(String refId, DeliveryConfirmStatus status) {
        UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
        param.setOrderOnlineID(refId);
        param.setConfirmStatus(status);
        // No listener is passed, so the outcome is not observed here.
        CommonService.getInstance().updateStatusOrderOnline(param, null);
    }

    private void showShiftClosedDialog() {
        try {
            // Only shown when there is no current shift record. Any earlier dialog is dismissed
            // first so two never stack. Both callbacks do nothing.
            if (SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord() == null) {
                if (concurrencyDialog2 != null) {
                    concurrencyDialog2.dismiss();
                }
                concurrencyDialog2 =
                    new MobileConcurrencyDialog(getActivity(), PushEventType.CLOSED_SHIFT, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType eType) {

                        }

                        @Override
                        public void onOK(PushEventType eType) {
                        }
                    });
                concurrencyDialog2.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isPaidFully() {
        // False when no discount is applied, even for a zero total. Otherwise true once the
        // discount reaches the total.
        return appliedDiscount > 0 && appliedDiscount >= invoice.getTotalAmount();
    }

    /**
     * In phiếu chờ
     */
    final void printWaitingNoteTab(final SAInvoice invoice, final OnDoneListener listener) {
        // Same guards as printWaitingNote, and a skipped print still completes the listener. After
        // the guards, the loading dialog goes to PrintOrderListener and is not dismissed here.
        try {
            if (!PermissionManager.getInstance()
                .isWaitingNoTsForOther() || !CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")) {
                if (listener != null) {
                    listener.onDone();
                }
                return;
            }
            if (MISACommon.isNullOrEmpty(invoice.getWaitingNumber())) {
                if (listener != null) {
                    listener.onDone();
                }
                return;
            }

            LoadingDialog loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();

            // The tablet resource flag is passed on so the helper can tell phone from tablet.
            boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            SAInvoicePrintHelper.printWaitingNote(isTab, invoice,
                new PrintOrderListener(this, loadingDialog, listener, invoice));
        } catch (Exception e) {
            MISACommon.logException(e);

            if (listener != null) {
                listener.onDone();
            }
        }
    }

    private void refreshPaymentView(boolean refreshExpressCash) {
        // Marked as edited before the refresh, so the refresh sees the edited state.
        amountEdited = true;
        refreshPaymentMode(refreshExpressCash);
    }

    public void hidePaymentContent() {
        try {
            // Each view is null-checked, so calls made before the views are bound skip that view.
            if (lnContentPayment != null) {
                lnContentPayment.setVisibility(View.GONE);
            }
            if (imgViewInvoiceDraft != null) {
                imgViewInvoiceDraft.setVisibility(View.GONE);
            }
            if (imgChoosePrint != null) {
                imgChoosePrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void rollBackInvoice() {
        // Restores the cloned data first, then reads invoice and details back from the handler, so
        // the recalculation and binding below use the restored objects. Promotion checkboxes are
        // reset last.
        try {
            promotionHandler.rollBackToCloneData();
            invoice = promotionHandler.getSAInvoice();
            invoiceDetails2 = promotionHandler.getSAInvoiceDetailList();
            refreshInvoiceAmounts();
            bindInvoiceInfo();
            this.refreshListView();
            promotionHandler.resetCheckBoxPromotion(promotions);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void applyVoucherTotal() {
        try {
            // The voucher total is set before recalculating, so the recalculation includes it.
            double totalVoucherAmount = this.getTotalPaidAmount();
            invoice.setTotalVoucherAmount(totalVoucherAmount);

            recalculateInvoice(false);
            this.bindInvoiceInfo();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns true when the invoice has no promotion or the promotion passes its limits. Each
     * known limit error shows its own message, with the count where one exists. An unknown error
     * shows a generic message. An exception is logged and returns true, so it does not block the
     * caller.
     */
    public boolean checkPromotionLimit() {
        try {
            String promotionID = invoice.getPromotionID();
            if (MISACommon.isNullOrEmpty(promotionID)) {
                return true;
            }
            Promotion promotion = SQLitePromotionBL.getInstance().getPromotionByPromotionID(promotionID);
            InvoiceSaver invoiceSaver = new InvoiceSaver();
            PromotionLimitError error = invoiceSaver.checkLimit(promotion, invoice.getRefID(),
                        invoice.getCustomerID());
            if (error != null) {
                if (error instanceof PromotionLimitError.InvoiceCountMaxError) {
                    int count = ((PromotionLimitError.InvoiceCountMaxError) error).count;
                    MessageDialog.createWithButton(getString(R.string.common_btn_yes),
                        getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(count)), false)
                        .show(getChildFragmentManager(), "MessageDialog");
                } else if (error instanceof PromotionLimitError.UsedCountMaxError) {
                    int count = ((PromotionLimitError.UsedCountMaxError) error).count;
                    MessageDialog.createWithButton(getString(R.string.common_btn_yes),
                        getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(count)), false)
                        .show(getChildFragmentManager(), "MessageDialog");
                } else if (error instanceof PromotionLimitError.CustomerEmptyError) {
                    MessageDialog.createWithButton(getString(R.string.common_btn_yes),
                        getString(R.string.promotion_limit_msg_customer_is_empty), false)
                        .show(getChildFragmentManager(), "MessageDialog");
                } else {
                    ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(),
                        getString(R.string.common_msg_error));
                    messageDialog.show();
                }
            }
            return error == null;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return true;
        }
    }

    void setupDeliveryPersonAutoComplete() {
        SearchCommonPickListAdapter pickListAdapter = new SearchCommonPickListAdapter(getActivity(), 0, 0, commonPickLists);
        autoTextDeliveryPersonName.setAdapter(pickListAdapter);
        // Picking a suggestion puts its name in the field and moves the cursor to the end.
        autoTextDeliveryPersonName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    CommonPickList commonPickList = (CommonPickList)adapterView.getItemAtPosition(position);
                    autoTextDeliveryPersonName.setText(commonPickList.getPickListName());
                    autoTextDeliveryPersonName.setSelection(autoTextDeliveryPersonName.getText().toString().length());
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Groups flat detail rows into parent entries with their children, keeping input order.
     * Children must come after their parent, because only groups already built are searched. A
     * null list gives an empty result. A parent with no children still gets an entry. A child that
     * matches no earlier parent is dropped.
     */
    public List<MySAInvoiceDetail> groupInvoiceDetails(List<SAInvoiceDetail> invoiceDetailList) {
        List<MySAInvoiceDetail> myInvoiceDetailList = new ArrayList<>();
        if (invoiceDetailList == null) {
            return myInvoiceDetailList;
        }
        for (SAInvoiceDetail invoiceDetail : invoiceDetailList) {
            if (invoiceDetail.isParent()) {
                MySAInvoiceDetail myInvoiceDetail = new MySAInvoiceDetail();
                myInvoiceDetail.setParentInvoiceDetail(invoiceDetail);
                myInvoiceDetailList.add(myInvoiceDetail);
            } else {
                // The search runs backwards, so a child joins the most recent parent it belongs
                // to. The break means each child joins one group at most.
                for (int i = myInvoiceDetailList.size() - 1; i >= 0; i--) {
                    MySAInvoiceDetail myInvoiceDetail = myInvoiceDetailList.get(i);
                    if (invoiceDetail.isChild(myInvoiceDetail.getParentInvoiceDetail())) {
                        // A matching child is kept only if it has a promotion ID or an addition
                        // ID. Without a promotion ID, it is also kept when its promotion type is
                        // DISCOUNT_ITEM or INVITED. Any other matching child is dropped.
                        if (!TextUtils.isEmpty(invoiceDetail.getPromotionID()) ||
                            !TextUtils.isEmpty(invoiceDetail.getInventoryItemAdditionID()) ||
                            (TextUtils.isEmpty(invoiceDetail.getPromotionID()) &&
                                (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DISCOUNT_ITEM
                                    || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED))) {
                            myInvoiceDetail.getListChildInvoiceDetail().add(invoiceDetail);
                            break;
                        }
                    }
                }
            }
        }
        return myInvoiceDetailList;
    }

    public void setDataChanged(boolean amountEdited) {
        this.amountEdited = amountEdited;
    }

    @OnClick(2131300190)
    public void OnClickIgnoreExpressCash() {
        // Forwards the tap to the checkbox, so its own click handling runs as if the box were
        // tapped.
        chkIgnoreExpressCash.performClick();
    }

    /**
     * Sorts the stored payments by kind. Vouchers are added to extraPayments, the online-order
     * payment goes to payment and the membership payment goes to payment2. Other kinds are
     * ignored. A row that is already ADD keeps that mode and every other row becomes EDIT. Branch
     * order decides which kind wins, and for payment and payment2 the last matching row is kept.
     */
    void loadInvoicePayments() {
        try {
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            if (payments != null && !payments.isEmpty()) {
                for (SAInvoicePayment invoicePayment : payments) {
                    if (invoicePayment.getEPaymentType() == InvoicePaymentType.VOUCHER) {
                        if (invoicePayment.getEEditMode() != EditMode.ADD) {
                            invoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        extraPayments.add(invoicePayment);
                    } else if (invoicePayment.isPaymentOrderOnline()) {
                        if (invoicePayment.getEEditMode() != EditMode.ADD) {
                            invoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        this.payment = invoicePayment;
                    } else if (invoicePayment.getEPaymentType() == InvoicePaymentType.MEMBERSHIP) {
                        if (invoicePayment.getEEditMode() != EditMode.ADD) {
                            invoicePayment.setEEditMode(EditMode.EDIT);
                        }
                        this.payment2 = invoicePayment;
                    }
                }
                // The voucher total is set only when vouchers exist; otherwise the invoice keeps
                // its current value.
                if (!extraPayments.isEmpty()) {
                    double totalVoucherAmount = getTotalPaidAmount();
                    invoice.setTotalVoucherAmount(totalVoucherAmount);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void showPaymentPage(PaymentErrorType paymentType) {
        try {
            // Any exception from the activity, including an unset activity, is only logged.
            activity.handleOrderAction(paymentType);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Unlike hidePaymentContent, this does not restore imgChoosePrint.
     */
    public void showPaymentContent() {
        try {
            if (lnContentPayment != null) {
                lnContentPayment.setVisibility(View.VISIBLE);
            }
            if (imgViewInvoiceDraft != null) {
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the receipt views from the current invoice; hides the list when there is no invoice.
     */
    public void bindInvoiceInfo() {
        // When invoice is non-null, order is dereferenced without a null check further down, so
        // order must also be set before this is called.
        if (invoice != null) {
            //update view
            boolean isInvoiceTaxIncluded = invoice.isInventoryItemUnitPriceIncludedVAT();

            // The label depends on whether unit prices already include VAT.
            tvTotalItemAmount.setText(getResources().getString(isInvoiceTaxIncluded ? R.string.take_bill_label_after_tax_amount : R.string.phone_invoice_footer_amount));
            listView.setVisibility(View.VISIBLE);

            // RefNoCam takes priority over RefNo. With neither present, the code is cleared and
            // hidden.
            if (!MISACommon.isNullOrEmpty(invoice.getRefNoCam())) {
                tvReceiptCode.setText(String.format(getString(R.string.phone_invoice_footer_ref_no), invoice.getRefNoCam()));
                tvReceiptCode.setVisibility(View.VISIBLE);
            } else if (!MISACommon.isNullOrEmpty(invoice.getRefNo())) {
                tvReceiptCode.setText(String.format(getString(R.string.phone_invoice_footer_ref_no), invoice.getRefNo()));
                tvReceiptCode.setVisibility(View.VISIBLE);
            } else {
                tvReceiptCode.setText(String.format(getString(R.string.phone_invoice_footer_ref_no), ""));
                tvReceiptCode.setVisibility(View.GONE);
            }
            // Order types other than these three leave tvDeliveryReceipt as it was. A null order
            // type makes the switch throw NullPointerException.
            switch (invoice.getEOrderType()) {
                case BRING_HOME:
                    //update view
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + getString(R.string.common_take_away) + ")");
                    break;
                case DELIVERY:
                    //update view
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + getString(R.string.common_delivery) + ")");
                    break;
                case AT_RESTAURANT:
                    tvDeliveryReceipt.setVisibility(View.GONE);
                    break;
            }


            if (!TextUtils.isEmpty(invoice.getTableName())) {
                tvReceiptTable.setText(invoice.getTableNameShowed());
                lnReceiptTable.setVisibility(View.VISIBLE);
            } else {
                lnReceiptTable.setVisibility(View.GONE);
            }

            if (invoice.getNumberOfPeople() > 0) {
                tvGuessNumber.setText(String.valueOf(invoice.getNumberOfPeople()));
                layoutGuessNumber.setVisibility(View.VISIBLE);
            } else {
                layoutGuessNumber.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(invoice.getWaiterEmployeeName())) {
                tvOrderEmployee.setText(invoice.getWaiterEmployeeName());
                layoutOrderEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutOrderEmployee.setVisibility(View.GONE);
            }

            // Unlike the other rows, the cashier row is hidden only for a null name. An empty name
            // still shows the row.
            if (invoice.getFullName() != null) {
                tvCashierEmployee.setText(invoice.getFullName());
                layoutCashierEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutCashierEmployee.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
                tvDeliveryEmployee.setText(invoice.getDeliveryEmployeeName());
                layoutDeliveryEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutDeliveryEmployee.setVisibility(View.GONE);
            }
            if (!MISACommon.isNullOrEmpty(invoice.getDeliveryEmployeeName())) {
                autoTextDeliveryPersonName.setText(invoice.getDeliveryEmployeeName());
            }

            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                vUsePoint.setCustomerID(invoice.getCustomerID());
                vUsePoint.setCustomerName(invoice.getCustomerName());
                tvCustomerReceipt.setText(invoice.getCustomerName());
                lnCustomerReceipt.setVisibility(View.VISIBLE);
            } else if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                lnCustomerReceipt.setVisibility(View.VISIBLE);
            } else {
                lnCustomerReceipt.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(invoice.getMemberLevelName())) {
                //update view
                tvCustomerCard.setText(invoice.getMemberLevelName());
                layoutCustomerCard.setVisibility(View.VISIBLE);
            } else {
                layoutCustomerCard.setVisibility(View.GONE);
            }
            String phonenum = "";
            // The invoice's own phone number wins. The customer's number is used only when the
            // invoice number is empty.
            if (TextUtils.isEmpty(invoice.getTel())) {
                phonenum = invoice.getCustomerTel();
            } else {
                phonenum = invoice.getTel();
            }
            if (!TextUtils.isEmpty(phonenum)) {
                //update view
                tvTelephoneReceipt.setText(phonenum);
                lnTelephoneReceipt.setVisibility(View.VISIBLE);
            } else {
                lnTelephoneReceipt.setVisibility(View.GONE);
            }

            if (invoice.getShippingDueDate() != null) {
                tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(invoice.getShippingDueDate()), DateTimeUtils.formatWithConfiguredPattern(invoice.getShippingDueDate())));
                lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDeliveryDateReceipt.setVisibility(View.GONE);
            }
            if (!MISACommon.isNullOrEmpty(invoice.getOrderPartnerCode())) {
                lnOrderPartnerCode.setVisibility(View.VISIBLE);
                tvOrderPartnerCode.setText(invoice.getOrderPartnerCode());
            } else {
                lnOrderPartnerCode.setVisibility(View.GONE);
            }
            String note = invoice.getSADescription();
            // SADescription wins. The joined payment note parts are used only when it is empty.
            if (TextUtils.isEmpty(note)) {
                note = PaymentBusiness.joinNoteParts(invoice.getPaymentNote(), invoice.getPaymentNoteDetail(), invoice.getRequestDescription());
            }
            if (!TextUtils.isEmpty(note)) {
                //update view
                tvNoteReceipt.setText(note);
                lnNoteReceipt.setVisibility(View.VISIBLE);
            } else {
                lnNoteReceipt.setVisibility(View.GONE);
            }

            // Some order types show the VAT row even when VAT is zero.
            if (invoice.getVATAmount() > 0 || isSpecialOrderType()) {
                // When unit prices exclude VAT, the PLT amount is taken out of the VAT figure. For
                // example, VAT 15 with PLT 5 shows 10. With tax-included prices, VAT is shown as
                // stored.
                tvVatTax.setText(formatMoneyWithCurrency(isInvoiceTaxIncluded ? invoice.getVATAmount() : PreciseNumber.subtract(invoice.getVATAmount(), invoice.getPLTAmount()).getValue()));

                tvVatTaxTitle.setText(String.format(getString(R.string.phone_invoice_footer_vat_amount), MISACommon.formatCoefficient(invoice.getVATRate()) + "%"));
                lnVatTax.setVisibility(View.VISIBLE);
            } else {
                lnVatTax.setVisibility(View.GONE);
            }
            // Item subtotal shown as "before VAT" is the total less rounding and VAT. For example,
            // a total of 110 with rounding 0 and VAT 10 gives 100.
            PreciseNumber itemAmount = PreciseNumber.of(invoice.getTotalAmount()).minus(invoice.getRoundingAmount()).minus(invoice.getVATAmount());
            if (!isInvoiceTaxIncluded) {
                itemAmount.minus(invoice.getPLTAmount());
            }
            tvTotalAmountBeforeVat.setText(formatMoneyWithCurrency(itemAmount.getValue()));

            updatePltAmountVisibility();

            //update
            tvTitlePreTax.setText(getString(R.string.provisional_title_amount_bf_tax));
            updateVatDisplay(invoiceDetails2, itemAmount.getValue());
            lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);
            // Both rows are detached first because a view that already has a parent cannot be
            // added again. This also keeps repeated calls from stacking duplicates. The add order
            // then decides whether shipping sits above or below the pre-VAT subtotal.
            lnOrderBy.removeAllViews();
            if (MobileTabMainActivity.isVATForShip()) {
                lnOrderBy.addView(lnDeliveryShipReceipt);
                lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
            } else {
                lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
                lnOrderBy.addView(lnDeliveryShipReceipt);
            }
            //phí phục vụ
            if (invoice.getServiceAmount() > 0 || isServiceCalcEnabledForOrder()) {
                tvServiceChargeceipt.setText(formatMoneyWithCurrency(invoice.getServiceAmount()));

                StringBuilder builderService = new StringBuilder();
                builderService.append(getString(R.string.phone_invoice_footer_service_amount));
                if (invoice.getServiceRate() > 0) {
                    builderService.append(" (" + MISACommon.formatCoefficient(invoice.getServiceRate()) + "%)");
                }
                tvServiceChargReceiptTitle.setText(builderService.toString());
                lnServiceChargeceipt.setVisibility(View.VISIBLE);
            } else {
                lnServiceChargeceipt.setVisibility(View.GONE);
            }
            // When service is not taxed and both VAT and service are present, the VAT block is
            // moved to sit directly above the service charge row. The index is read after removal,
            // so it counts children without lnOrderBy.
            if (!PermissionManager.getInstance().isCalcTaxForService() && invoice.getVATAmount() > 0 && invoice.getServiceAmount() > 0) {
                llFeeContainer.removeView(lnOrderBy);
                llFeeContainer.addView(lnOrderBy, llFeeContainer.indexOfChild(lnServiceChargeceipt));
            }
            // When tax is calculated before promotion, the promotion row is moved to sit directly
            // above the grand total.
            if (PermissionManager.getInstance().isCalcTaxBeforePromotion()) {
                llFeeContainer.removeView(lnPromotionMoneyReceipt);
                llFeeContainer.addView(lnPromotionMoneyReceipt, llFeeContainer.indexOfChild(lnTotalMoney));
            }

            String addressShip = invoice.getShippingAddress();
            if (!TextUtils.isEmpty(addressShip)) {
                //update view
                lnDeliveryAddressReceipt.setVisibility(View.VISIBLE);
                tvAddressCustomerReceipt.setText(addressShip);
            } else {
                lnDeliveryAddressReceipt.setVisibility(View.GONE);
            }

            if (invoice.getDeliveryAmount() > 0) {
                tvDeliveryShipReceipt.setText(formatMoneyWithCurrency(invoice.getDeliveryAmount()));

                lnDeliveryShipReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDeliveryShipReceipt.setVisibility(View.GONE);
            }

            // Coupon invoice discount is added to the invoice discount. For example, 20 plus a
            // coupon of 5 shows 25. The sub-rows below use only the invoice's own amounts.
            double discount = coupon != null ? coupon.getInvoiceDiscountAmount() : 0;
            double totalDiscount = PreciseNumber.add(invoice.getDiscountAmount(), discount).getValue();
            if (totalDiscount > 0) {
                tvPromotionMoneyReceipt.setText(formatMoneyWithCurrency(totalDiscount));
                lnPromotionMoneyReceipt.setVisibility(View.VISIBLE);

                double discountItem = invoice.getPromotionItemsAmount();
                if (discountItem > 0) {
                    layoutPromotionByItem.setVisibility(View.VISIBLE);
                    tvPromotionItem.setText(formatMoneyWithCurrency(discountItem));
                } else {
                    layoutPromotionByItem.setVisibility(View.GONE);
                }
                double discountInvoice = invoice.getPromotionAmount();
                if (discountInvoice > 0) {
                    layoutPromotionByInvoice.setVisibility(View.VISIBLE);
                    tvPromotionInvoiceTitle.setText(invoice.getPromotionName());
                    tvPromotionInvoice.setText(formatMoneyWithCurrency(discountInvoice));
                } else {
                    layoutPromotionByInvoice.setVisibility(View.GONE);
                }
            } else {
                lnPromotionMoneyReceipt.setVisibility(View.GONE);
                layoutPromotionByItem.setVisibility(View.GONE);
                layoutPromotionByInvoice.setVisibility(View.GONE);
            }

            // A positive appliedDiscount is shown negated as an already-paid line. The online card
            // name is appended when present.
            if (appliedDiscount > 0) {
                llPaymentAmount.setVisibility(View.VISIBLE);
                tvPaymentAmount.setText(formatMoneyWithCurrency(appliedDiscount * -1));
                if (!TextUtils.isEmpty(order.getCardNameOrderOnline())) {
                    tvLabelPaymentAmount.setText(String.format("%s(%s)", getString(R.string.delivery_booking_state_paid), order.getCardNameOrderOnline()));
                } else {
                    tvLabelPaymentAmount.setText(R.string.delivery_booking_state_paid);
                }
            } else {
                llPaymentAmount.setVisibility(View.GONE);
            }

            if (coupon != null) {
                llCouponAmount.setVisibility(View.VISIBLE);
                tvLabelCouponAmount.setText(PaymentBusiness.getCouponTitle(coupon));
                tvCouponAmount.setText(formatMoneyWithCurrency(coupon.getInvoiceDiscountAmount()));
            } else {
                llCouponAmount.setVisibility(View.GONE);
            }

            if (invoice.getDepositAmount() > 0) {
                tvDepositAmountReceipt.setText(formatMoneyWithCurrency(invoice.getDepositAmount()));

                lnDepositAmountReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDepositAmountReceipt.setVisibility(View.GONE);
            }

            // Points are shown only when some were used and the point payment exists and is not
            // marked for deletion.
            if (invoice.getUsedPoint() > 0 && payment2 != null && payment2.getEEditMode() != EditMode.DELETE) {
                llPointAmount.setVisibility(View.VISIBLE);
                tvLabelPointAmount.setText(String.format(getString(R.string.use_point_label_use_point_with_quantity), MISACommon.formatWholeNumber(invoice.getUsedPoint())));
                tvPointAmount.setText(MISACommon.formatAmount(payment2.getAmount()));
            } else {
                llPointAmount.setVisibility(View.GONE);
            }


            // The line amount adds back item-level promotions, so it shows the value before those
            // promotions. For example, items at 90 after a promotion of 10 show 100.
            if (isInvoiceTaxIncluded) {
                PreciseNumber afterTax = PreciseNumber.add(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionItemsAmount());
                tvMoney.setText(formatMoneyWithCurrency(afterTax.getValue()));
            } else {
                PreciseNumber beforeTax = PreciseNumber.add(invoice.getTotalItemAmount(), invoice.getPromotionItemsAmount());
                tvMoney.setText(formatMoneyWithCurrency(beforeTax.getValue()));
            }
            // The printed total excludes the roundingAmount field and is then rounded. For
            // example, 100,500 with rounding 500 prints 100,000.
            double totalAmountPrint = PreciseNumber.subtract(invoice.getTotalAmount(), roundingAmount).getValue();
            tvTotalMoney.setText(formatMoneyWithCurrency(MISACommon.roundAmount(totalAmountPrint)));

            String saleChanelIDReceived = order.getSaleChanelID();
            String deliveryPartnerIDReceived = order.getDeliveryPartnerID();
            // The delivery discount row needs a sale channel or delivery partner on the order and
            // a positive delivery promotion amount. The percentage suffix appears only for
            // percent-type promotions.
            if (((saleChanelIDReceived == null && deliveryPartnerIDReceived == null)) || !(invoice.getDeliveryPromotionAmount() > 0)) {
                lnDeliveryDiscount.setVisibility(View.GONE);
            } else {
                lnDeliveryDiscount.setVisibility(View.VISIBLE);
                String tvTitle = getString(R.string.payment_delivery_discount);
                if (invoice.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
                    tvDeliveryDiscountTitle.setText(tvTitle + " (" + MISACommon.formatCoefficient(invoice.getDeliveryPromotionValue()) + "%)");
                } else {
                    tvDeliveryDiscountTitle.setText(tvTitle);
                }
                tvDeliveryDiscountAmount.setText(MISACommon.formatAmount(invoice.getDeliveryPromotionAmount()));
            }

            updateAmountDisplay(invoice.getRemainAmount());

            // Rounding can be negative, so any non-zero value shows the row.
            if (roundingAmount != 0) {
                lnRoundAmountMoney.setVisibility(View.VISIBLE);
                tvRoundAmount.setText(formatMoneyWithCurrency(roundingAmount));
            } else {
                lnRoundAmountMoney.setVisibility(View.GONE);
            }

            tvMoneyCustomerTake.setText(formatMoneyWithCurrency(payableAmount));
            double cashReturn;
            // For example, total 300, deposit 500 and return 0 gives -200. Total 300, deposit 100
            // and return 50 gives 250.
            if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                cashReturn = invoice.getReturnAmount() - (invoice.getDepositAmount() - invoice.getTotalAmount());
            } else {
                cashReturn = invoice.getReturnAmount() + invoice.getTotalAmount() - invoice.getDepositAmount();
            }
            tvCustomerCashAmount.setText(formatMoneyWithCurrency(cashReturn));
            if (invoice.getRefDate() != null && invoice.getOrderDate() != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(invoice.getRefDate()), DateTimeUtils.formatWithConfiguredPattern(invoice.getRefDate())));
                tvReceiptDate.setVisibility(View.VISIBLE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }
            tvThankFooter.setVisibility(View.GONE);
            tvBillNotVat.setVisibility(View.GONE);
            lnOrderPromotion.setVisibility(View.GONE);
            tvReturnCustomerAmount.setText(getString(R.string.phone_invoice_footer_return_amount));
            tvReturnMoney.setText(getTipDisplayText());
            tvIgnoreExpressCashAmount.setText(formatMoneyWithCurrency(ignoreExpressCashAmount));

            if (isInvoiceTaxIncluded) {
                lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
            } else {
                lnTotalAmountBeforeVAT.setVisibility(View.GONE);
            }

            // The serving time is shown only for dine-in orders when service charge calculation is
            // enabled or applied on request.
            if (order.getOrderType() == OrderType.AT_RESTAURANT.getValue() && (PermissionManager.getInstance().isServiceCalcEnabled() || PermissionManager.getInstance().isCalcServiceWhenRequire())) {
                // Serving time ends now when the invoice is being refreshed or no draft exists.
                // Otherwise it ends at the draft's RefDate, so a reopened draft keeps its original
                // end time.
                Date endTime = ((invoice.isRefreshSAInvoice()) || draftInvoice == null) ? MISACommon.getCurrentDate() : draftInvoice.getRefDate();
                Pair2<String, String> result = MISACommon.getTimeRangeAndDuration(order.getOrderDate(),
                        endTime);
                String startTime = result.first;
                String endTimeResult = result.second;
                // If either formatted time is null, tvTimeServe keeps its previous visibility and
                // text.
                if (startTime != null && endTimeResult != null) {
                    String timerServe = String.format(getString(R.string.time_serve), startTime, endTimeResult);
                    Spannable spannable = new SpannableString(timerServe);
                    // The span assumes the time_serve text begins with exactly the
                    // time_serve_title text, followed by the start time. It enlarges the start
                    // time plus one more character by 1.2x. For example, with a title of length 10
                    // and start time "10:30", it covers indices 10 to 16. If the format leaves
                    // fewer characters than that, setSpan throws.
                    int startSpan = getString(R.string.time_serve_title).length();
                    spannable.setSpan(new RelativeSizeSpan(1.2f), startSpan, startTime.length() + startSpan + 1, 0);
                    tvTimeServe.setVisibility(View.VISIBLE);
                    tvTimeServe.setText(spannable);
                    tvTimeServe.setSelected(true);
                }
            } else {
                tvTimeServe.setVisibility(View.GONE);
            }
        } else {
            // With no invoice, only the list is hidden. The other receipt views keep whatever they
            // last showed.
            listView.setVisibility(View.GONE);
        }
    }

    private int permissionRequestCode = 100;

    // Gắn header, footer và adapter cho danh sách món trong phiếu thanh toán
    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View headerView = inflater.inflate(R.layout.view_payment_header, null, false);
            ViewGroup footerView = (ViewGroup) inflater.inflate(R.layout.view_payment_footer, null, false);
            listView = (ListView) view.findViewById(R.id.lvReceipt);
            // Header and footer are added before setAdapter. Older Android versions throw if
            // addHeaderView or addFooterView is called after an adapter is set.
            listView.addHeaderView(headerView);
            listView.addFooterView(footerView);
            // paymentAdapter is created in onCreate, which runs before the view is bound. If
            // onCreate failed before that point, the list gets a null adapter.
            listView.setAdapter(paymentAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns the row index of the per-dish promotion that belongs to the given dish, or -1 if
     * there is none. It relies on a dish's child rows sitting directly after it. The scan stops
     * with -1 at the first row whose ParentID differs from the dish's RefDetailID. Child rows of
     * other types are skipped. A null dish or one not in invoiceDetails2 also gives -1.
     */
    int findPromotionDishIndex(SAInvoiceDetail sAInvoiceDetail) {
        if (sAInvoiceDetail != null) {
            int normalDish = invoiceDetails2.indexOf(sAInvoiceDetail);
            if (normalDish != -1) {
                for (int i = normalDish + 1; i < invoiceDetails2.size(); i++) {
                    SAInvoiceDetail detail = invoiceDetails2.get(i);
                    if (TextUtils.equals(sAInvoiceDetail.getRefDetailID(), detail.getParentID())) {
                        if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            return i;
                        }
                    } else {
                        return -1;
                    }
                }
            }
        }
        return -1;
    }


    @OnClick(R.id.tvLinkVoucherPrint)
    void applyVoucher(View v) {
        try {
            // Disabling the view briefly stops a double tap from opening two voucher dialogs.
            MISACommon.disableViewTemporarily(v);
            UseVoucherCardDialog useVoucherCardDialog = UseVoucherCardDialog.newInstance(invoice, voucherCard);
            useVoucherCardDialog.setOnClickAcceptListener(this::applyVoucherCard);
            useVoucherCardDialog.show(getChildFragmentManager(), useVoucherCardDialog.getTAG());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public IPromotionHandler getPromotionHandler() {
        return promotionHandler;
    }

    @Override
    public List<TaxWrapper> getListTax() {
        // A copy is returned so the PLT wrapper added below never lands in the field. Otherwise
        // every call would append another PLT entry.
        List<TaxWrapper> taxWrappers = new ArrayList<>(this.taxWrappers);
        // Chỉ áp dụng thuế PLT khi là quốc gia Cam-pu-chia
        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {

            List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>();
            for (SAInvoiceDetail saInvoiceDetail : invoiceDetails2) {
                // Nếu chi tiết áp dụng thuế PLT sẽ được thêm vào list
                if (saInvoiceDetail.isApplyPLTTax() && saInvoiceDetail.getPLTTaxRate() > 0) {
                    saInvoiceDetails.add(saInvoiceDetail);
                }
            }
            // The PLT wrapper is added only when at least one detail qualifies. A Cambodian
            // invoice with no PLT items gets the plain tax list.
            if (!MISACommon.isNullOrEmpty(saInvoiceDetails)) {
                TaxWrapper pltTax = new TaxWrapper(null, saInvoiceDetails, null);
                pltTax.setPLTTax(true);
                taxWrappers.add(pltTax);
            }
        }
        return taxWrappers;
    }

    @Override
    protected String getTAG() {
        return PaymentFragment.class.getSimpleName();
    }


    /**
     * Lấy số tiền cần thanh toán trừ thanh toán bằng Voucher hoặc Bằng điểm
     */
    public double getAmountAfterNonCashPayments() {
        List<SAInvoicePayment> payments = getAllPayments();
        double total = 0;
        if (payments != null && !payments.isEmpty()) {
            for (SAInvoicePayment payment : payments) {
                if (payment.getEEditMode() != EditMode.DELETE &&
                        (payment.getEPaymentType() == InvoicePaymentType.VOUCHER ||
                                payment.getEPaymentType() == InvoicePaymentType.MEMBERSHIP)) {
                    total += payment.getAmount();
                }
            }
        }
        double amountAfter = getRemainingAmount() - total;
        return amountAfter;
    }

    @OnClick(R.id.btnPickup)
    void handleDelivery(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            // A true result from isReadyToPay stops delivery here. The same guard is used by the
            // accept and print handlers.
            if (isReadyToPay()) {
                return;
            }
            if (MISACommon.dbOptionValues.isHasPrintSAInvoiceTemporary() && PermissionManager.getInstance().isPrintInvoiceStateOn()) {
                // lấy thông tin loại kết nối
                int connectType = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);
                if (!MISACommon.isNetworkConnected(getActivity()) && connectType == ConnectType.WIFI.getValue()) {
                    hideProgressDialog();
                    showCheckingWifiNetworkDialog();
                } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && connectType == ConnectType.BLUETOOTH.getValue()) {
                    hideProgressDialog();
                    showBluetoothConfirmDialog();
                } else {
                    PrintInforList lanPrinter = MISACommon.getLanPrintInfoFromCache();
                    // Printing through the PC needs the hub ID, port and IP all set. If any is
                    // empty, the user is asked to set up printing instead of delivering.
                    if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && lanPrinter != null && lanPrinter.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                        if (MISACommon.isNullOrEmpty(lanPrinter.getPrinterHubIPIDPC())
                                || MISACommon.isNullOrEmpty(lanPrinter.getPrinterHubPortPC())
                                || MISACommon.isNullOrEmpty(lanPrinter.getPrinterHubIPPC())) {
                            hideProgressDialog();
                            new ToastMessageDialog(getContext(), getString(R.string.please_setup_print)).show();
                        } else {
                            deliverOrder(true);
                        }
                    } else if (printInfo == null) {
                        hideProgressDialog();
                        new ToastMessageDialog(getContext(), getString(R.string.please_setup_print)).show();
                    } else {
                        deliverOrder(true);
                    }
                }
            } else {
                // With temporary-invoice printing off, delivery goes ahead without printing.
                deliverOrder(false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void loadOrder(String orderID) {
        try {
            // The order id replaces the fragment arguments under "KEY_ORDER" before initData runs
            // again for the new order.
            Bundle mArgs = new Bundle();
            mArgs.putString("KEY_ORDER", orderID);
            setArguments(mArgs);
            initData();
            if (order != null) {
                String coupon;
                // The online-order voucher code takes precedence over the order's coupon code.
                // Nothing is applied when both are empty. onCreate repeats this logic.
                if (!TextUtils.isEmpty(order.getVoucherCodeOrderOnline())) {
                    coupon = order.getVoucherCodeOrderOnline();
                } else {
                    coupon = order.getCouponCode();
                }

                if (!TextUtils.isEmpty(coupon)) {
                    applyCoupon(coupon);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Ánh xạ view, load dữ liệu
     */
    @Override
    protected void initView(View view) {
        try {
            // the draft print's button (its binding wires the preview's btnPrintDraft only)
            view.findViewById(R.id.ll_print_tem).setOnClickListener(this::printDraft);
            // nếu là đặt món online
            boolean isOrderDelivery = invoice.getOrderType() == OrderType.DELIVERY.getValue() && !MISACommon.isNullOrEmpty(invoice.getDeliveryPartnerID());

            // sử dụng membership Lomas
            if (MISACommon.dbOptionValues.isUseMemberShipLOMAS() && !isOrderDelivery) {
                if (vUsePoint != null) {
                    vUsePoint.setVisibility(View.VISIBLE);
                }
                tvCustomerReceipt.setVisibility(View.GONE);
            } else {
                if (vUsePoint != null) {
                    vUsePoint.setVisibility(View.GONE);
                }
                tvCustomerReceipt.setVisibility(View.VISIBLE);
            }
            if (vUsePoint != null) {
                vUsePoint.setActivity(getActivity());
            }

            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                tvPaymentWithCard.setText(R.string.payment_title_take_money_card_transfer);
            } else {
                tvPaymentWithCard.setText(R.string.shift_report_label_bank_card);
            }

            updateCamInvoiceView();
            setupBankAccountSpinner();
            loadCards();
            updateBankAccountView();
            updateRoundAmountVisibility();
            updateConvertedAmountVisibility();
            setupTaxControls();

            loadRecentInvoice(invoice.getCustomerID());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public Boolean isTaxForServiceEachInventoryItem() {
        return invoice.isTaxForServiceEachInventoryItem();
    }

    public void applyPromotion(String promotionID, String promotionName, double promotionRate, double promotionAmount, boolean isApplyPromotionForNoPromotionDetail) {
        invoice.setPromotionID(promotionID);
        invoice.setPromotionName(promotionName);
        invoice.setPromotionRate(promotionRate);
        invoice.setPromotionAmount(promotionAmount);
        invoice.setApplyForNoPromotion(isApplyPromotionForNoPromotionDetail);

        // The amount the customer entered is remembered only if it was adjusted by hand. After the
        // promotion changes the totals it is put back if the payable amount moved, so the entry
        // survives the recalculation.
        Double lastAmount = null;
        if (amountAdjusted) {
            lastAmount = payableAmount;
        }

        refreshInvoiceAmounts();
        bindInvoiceInfo();

        if (lastAmount != null && lastAmount != payableAmount) {
            setCustomerAmount(lastAmount);
            amountAdjusted = true;
        }

        // amountEdited is set on every promotion change, whether or not the customer amount was
        // restored.
        amountEdited = true;
    }

    /**
     * Xử lý khi chọn khuyến mại của hóa đơn
     *
     * @param discountType:        ('%' hoặc số tiền)
     * @param discountValue
     * @param reasonData
     * @param isApplyPromotionForNoPromotionDetail
     */
    public void applyInvoicePromotion(PaymentPromotionDialog.DiscountType discountType, double discountValue, Reason reasonData, boolean isApplyPromotionForNoPromotionDetail) {
        try {
            reason = reasonData;
            // reasonData must not be null. A null reason throws here, the catch only logs it, and
            // no promotion is applied.
            String promotionName = String.format(getString(R.string.promotion_invoice_message), this.reason.getReasonName());

            double promotionAmount;
            double promotionRate;
            if (discountType == PaymentPromotionDialog.DiscountType.PERCENTAGE) {
                // Percentages above 100 are capped at 100, so the discount never exceeds the
                // pre-tax item total. Example: 250,000 at 10% gives 25,000 before roundAmount.
                // PreciseNumber does the multiply and divide to avoid double rounding noise.
                promotionRate = discountValue > 100 ? 100 : discountValue;
                double totalAmount = PreciseNumber.multiply(invoice.getTotalItemAmount(), promotionRate).dividedBy(100).getValue();
                promotionAmount = MISACommon.roundAmount(totalAmount);

            } else {
                // A fixed discount carries rate 0 and is capped at the after-tax item total. The
                // percentage branch works on the pre-tax total instead.
                promotionRate = 0;
                promotionAmount = discountValue > invoice.getTotalItemAmountAfterTax() ? invoice.getTotalItemAmountAfterTax() : discountValue;
            }
            applyPromotion(null, promotionName, promotionRate, promotionAmount, isApplyPromotionForNoPromotionDetail);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public void continueSavePayment(vn.com.cyretro.qlnhcom.fragment.PaymentFragment.IPaymentCallback iPaymentCallback) {
        try {
            // The callback receives whether Cambodian invoices are enabled, so it can decide
            // whether to check them before saving.
            boolean isCheckCamInvoice = PermissionManager.getInstance().isCambodiaInvoiceEnabled();
            iPaymentCallback.onContinueSavePayment(isCheckCamInvoice);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            updateView();
            // Without an order id there is nothing to pay, so the payment content stays hidden.
            if (orderId == null) {
                hidePaymentContent();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // permissionRequestCode must match the code used when starting the permission screen.
        // Print buttons come back, and the invoice prints, only if permission is now held.
        if (requestCode == permissionRequestCode && resultCode == Activity.RESULT_OK) {
            if (hasPaymentPermission()) {
                setPrintButtonsVisible(true);
                printInvoice();
            } else {
                setPrintButtonsVisible(false);
            }
        }
    }

    /**
     * click button thanh toán
     */
    @OnClick(R.id.btnAccept)
    void onClickAccept(View v) {
        try {
            if (isReadyToPay()) {
                return;
            }
            // Admin confirmation is asked only when this option is on and some time-priced item
            // changed, unless confirmation happens on the manager app. Any one of the three checks
            // below shows the dialog. Payment then goes through confirmAcceptPayment. If none
            // match, payment goes ahead directly.
            if (PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice()) {
                if (!hasChangeTimeItem(invoiceDetails2) || PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    acceptPayment(v);
                    return;
                }
                ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog = () -> acceptPayment(v);
                if (PermissionManager.getInstance().isConfirmWhenChangeCostByTime()) {
                    showConfirmCancelOrderDialog(iConfirmOrderDialog);
                    return;
                }
                if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() &&
                        hasIncreasedTimeItem(invoiceDetails2)) {
                    showConfirmCancelOrderDialog(iConfirmOrderDialog);
                    return;
                }
                if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() &&
                        hasDecreasedTimeItem(invoiceDetails2)) {
                    showConfirmCancelOrderDialog(iConfirmOrderDialog);
                    return;
                }
            }
            acceptPayment(v);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnBack)
    public void onClickBack() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_Back", bundle);
            // In the first two steps Back either closes the draft bill or leaves the screen. In
            // every other step it closes the draft bill, or else returns to START_PAYMENT.
            if (paymentStep == PaymentStep.START_PAYMENT || paymentStep == PaymentStep.DISABLE_SELECT_PAYMENT) {
                if (draftBillShown) {
                    tvTitle.setText(getString(R.string.phone_invoice_title));

                    lnContentDraftBill.setVisibility(View.INVISIBLE);
                    lnContentPayment.setVisibility(View.VISIBLE);

                    draftBillShown = false;
                    imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                    imgChoosePrint.setVisibility(View.GONE);
                    // Here the print state is restored only if the print button was already
                    // visible. The branch below restores it whenever the user has permission.
                    if (hasPaymentPermission() && btnPrintInvoice.getVisibility() == View.VISIBLE) {
                        updatePrintStateView(true);
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            } else if (draftBillShown) {
                tvTitle.setText(getString(R.string.phone_invoice_title));

                lnContentDraftBill.setVisibility(View.INVISIBLE);
                lnContentPayment.setVisibility(View.VISIBLE);

                draftBillShown = false;
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                imgChoosePrint.setVisibility(View.GONE);

                if (hasPaymentPermission()) {
                    updatePrintStateView(true);
                }
            } else {
                tvTitle.setText(getString(R.string.phone_invoice_title));
                imgViewInvoiceDraft.setVisibility(View.VISIBLE);
                // Leaving the card step under thousand rounding needs a recalculation, because the
                // card step can change the rounded payable amount. The step is reset to
                // START_PAYMENT first so recalculateInvoice sees the cash step.
                boolean needReset = paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CARD
                        && RoundingHelper.getInstance().isThousandRounding();
                paymentStep = PaymentStep.START_PAYMENT;
                if (needReset) {
                    Double lastAmount = null;
                    if (amountAdjusted) {
                        lastAmount = payableAmount;
                    }

                    recalculateInvoice(false);

                    bindInvoiceInfo();
                    // Unlike applyPromotion, the earlier customer amount is put back only if it is
                    // greater than the new payable amount. A smaller entry is dropped.
                    if (lastAmount != null && lastAmount > payableAmount) {
                        setCustomerAmount(lastAmount);
                        amountAdjusted = true;
                    }
                }
                updateBankAccountView();
                showPaidStateAndReset();
            }


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @OnClick(R.id.btnCustomerTake)
    void onClickCustomerTakeMoney() {
        try {
            MISACommon.disableViewTemporarily(lnCustomerTake);
            showCustomerTakeMoneyDialog();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.img_choose_print)
    void onClickPrintInvoice(View v) {
        try {
            if (isReadyToPay()) {
                return;
            }
            // Blocks repeat taps for 3000 ms, so one tap cannot print and pay twice.
            ViewClickHelper.preventDoubleClick(v, 3000);
            ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog = () -> printAndAccept(v);
            // The same confirmation gate as onClickAccept, leading to printAndAccept instead
            // of acceptPayment.
            if (PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice()) {
                if (!hasChangeTimeItem(invoiceDetails2) || PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    printAndAccept(v);
                    return;
                }
                if (PermissionManager.getInstance().isConfirmWhenChangeCostByTime()) {
                    showConfirmCancelOrderDialog(iConfirmOrderDialog);
                    return;
                }
                if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() &&
                        hasIncreasedTimeItem(invoiceDetails2)) {
                    showConfirmCancelOrderDialog(iConfirmOrderDialog);
                    return;
                }
                if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() &&
                        hasDecreasedTimeItem(invoiceDetails2)) {
                    showConfirmCancelOrderDialog(iConfirmOrderDialog);
                    return;
                }
            }
            printAndAccept(v);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * ham khoi tao
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered here and unregistered in onDestroy, so each instance is subscribed
            // exactly once during its lifetime.
            EventBus.getDefault().register(this);
            // paymentStep is set before initData, so the data load always sees the starting step.
            paymentStep = PaymentStep.START_PAYMENT;
            applyMultipleVATRate = MISACommon.dbOptionValues.isHasApplyManyVATRate();
            initData();
            if (order != null) {
                String coupon;
                if (!TextUtils.isEmpty(order.getVoucherCodeOrderOnline())) {
                    coupon = order.getVoucherCodeOrderOnline();
                } else {
                    coupon = order.getCouponCode();
                }

                if (!TextUtils.isEmpty(coupon)) {
                    applyCoupon(coupon);
                }
            }
            paymentAdapter = new ListviewPaymentdapter(getContext(), (invoiceDetail, deletePosition) -> handleInvoiceDetail(invoiceDetail, deletePosition));

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(PaymentFragment.this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    @OnClick(R.id.lnExpressCash)
    public void onEnterExpressCashDialog() {
        try {
            // The keyboard opens only while the ignore-express-cash box is checked.
            if (!chkIgnoreExpressCash.isChecked()) {
                return;
            }
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(),
                    ignoreExpressCashAmount, 0.0,
                    getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double inputNumberCustomer) {
                            try {
                                dialog.dismiss();
                                amountEdited = true;
                                // The change is recalculated from calculateTipAmount each time, so
                                // repeated edits don't compound. The ignored part is capped at the
                                // change. Example: change 30,000 and input 50,000 gives ignored
                                // 30,000 and change 0. Input 10,000 gives ignored 10,000 and
                                // change 20,000.
                                returnAmount = calculateTipAmount();
                                if (inputNumberCustomer > returnAmount) {
                                    ignoreExpressCashAmount = returnAmount;
                                    returnAmount = 0;
                                } else {
                                    ignoreExpressCashAmount = inputNumberCustomer;
                                    returnAmount = returnAmount - ignoreExpressCashAmount;
                                }
                                if (invoice != null) {
                                    invoice.setReturnAmount(returnAmount);
                                }

                                tvReturnMoney.setText(getTipDisplayText());
                                tvIgnoreExpressCashAmount.setText(formatMoneyWithCurrency(ignoreExpressCashAmount));
                                updateConvertedAmountVisibility();
                                updateReturnMoney();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, ValueFormatType.MONEY);
            keyboardGeneralDialog.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private boolean dataLoaded = false;
    private int requestCode = 100;
    private ChoosePrintDialog choosePrintDialog = null;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(vn.com.cyretro.qlnhcom.fragment.PaymentFragment.OrderChangedEvent event) {
        try {
            boolean canHandleEvent = !activity.isProcessing();

            if (hasChanged && canHandleEvent) {
                // Fragment active and activity idle: handle now
                handleOrderConflict(event);
            } else {
                // Otherwise keep the event until the fragment resumes
                if (canHandleEvent) {
                    // The event is kept only when the activity is idle, and a newer one replaces
                    // an older one. If the activity is busy, only the pending flag is set, so
                    // onResume reloads data without running conflict handling.
                    listener = event;
                }
                hasPendingEvent = true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so that order events arriving while paused are deferred, not handled on a
        // hidden screen.
        hasChanged = false;
        // Pairs with registerNetworkReceiver in onResume. The two calls must stay balanced or
        // unregistering fails.
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerNetworkReceiver();
        try {
            instance = this;
            hasChanged = true;
            // The stored conflict is handled first, then the data is reloaded. The stored event is
            // cleared so it is not handled again on the next resume.
            if (hasPendingEvent) {
                if (listener != null) {
                    handleOrderConflict(listener);
                    listener = null;
                }
                hasPendingEvent = false;
                reloadData();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        // The static instance is set before super.onStart, so it already points at this fragment
        // while the start callbacks run.
        instance = this;
        super.onStart();
        hasChanged = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        hasChanged = false;
    }

    @Subscribe
    public void onEvent(ShiftRecordsChangedEvent stub) {
        try {
            showShiftClosedDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private double ignoreExpressCashAmount2 = 0;

    @OnClick(2131300601)
    public void onEnterReturnAmountDialog() {
        try {
            // The return amount can be typed in only while the ignore-express-cash box is checked.
            if (!chkIgnoreExpressCash.isChecked())
                return;

            new KeyboardGeneralDialog(getContext(), returnAmount, 0.0, getString(R.string.common_label_enter_money_amount),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                amountEdited = true;
                                // The tip is recomputed before the entered value is compared, so
                                // earlier edits do not build on each other. With a tip of 50,000
                                // and an entry of 30,000, the ignored amount is 20,000 and the
                                // return amount is 30,000. With an entry of 60,000, the ignored
                                // amount is 0 and the return amount stays 50,000.
                                returnAmount = calculateTipAmount();
                                if (value > returnAmount) {
                                    ignoreExpressCashAmount2 = 0;
                                } else {
                                    ignoreExpressCashAmount2 = PreciseNumber.subtract(returnAmount, value).getValue();
                                    returnAmount = value;
                                }
                                if (invoice != null) {
                                    invoice.setReturnAmount(returnAmount);
                                }
                                tvReturnMoney.setText(getTipDisplayText());
                                tvIgnoreExpressCashAmount.setText(formatMoneyWithCurrency(ignoreExpressCashAmount2));
                                updateConvertedAmountVisibility();
                                updateReturnMoney();
                                dialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }, ValueFormatType.MONEY).show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.imgViewInvoiceDraft)
    void onViewInvoiceDraft() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_ShowInvoicePreview", bundle);
            // While the draft bill is shown, the title changes and the print and preview icons are
            // hidden.
            draftBillShown = true;
            tvTitle.setText(getString(R.string.common_tab_rereipt_mobile));
            imgChoosePrint.setVisibility(View.GONE);
            imgViewInvoiceDraft.setVisibility(View.GONE);
            printDraftBill();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public boolean isPaymentLocked() {
        return isPriceIncludedVAT;
    }

    public SAInvoice getInvoice() {
        return invoice;
    }

    @OnClick(R.id.tv_payment_particular)
    void paymentParticular(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_CheckoutSeparately", bundle);
            // A true result from isReadyToPay stops the split payment.
            if (isReadyToPay()) {
                return;
            }
            if (!PermissionManager.getInstance().isPaymentParticular()) {
                return;
            }

            // Orders with a deposit cannot be split. The user is told why and the flow stops.
            if (invoice.getDepositAmount() > 0) {

                DialogUtils.showMessageDialog(getActivity(), getString(R.string.more_setting_product_info_label_url_app), getString(R.string.payment_particular_msg_order_has_deposit_money), getResources().getString(R.string.common_btn_close), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return;
            }

            openPaymentParticular();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @OnClick(R.id.tv_payment_promotion)
    void paymentPromotion(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            // A missing reason is passed as an empty name.
            String reasonName = reason == null ? "" : reason.getReasonName();
            showPromotionFragment(invoice.getPromotionRate(),invoice.getPromotionAmount(),reasonName);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tv_payment_with_card)
    void paymentWithCard(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectBankCard", bundle);
            if (isReadyToPay())
                return;

            // Remaining amount is total minus deposit and vouchers minus any applied discount. For example,
            // 500,000 - 100,000 - 50,000 = 350,000. An existing payment of 400,000 is capped to
            // 350,000 and written back, which leaves 0 remaining, never a negative amount.
            double remainingAmount = getAmountStillOwed();
            // A payment marked with the DELETE edit mode counts as no payment.
            boolean hasPayment = payment2 != null && payment2.getEditMode() != EditMode.DELETE.getValue();
            double paymentAmount = hasPayment ? payment2.getAmount() : 0;
            if (hasPayment) {
                if (paymentAmount > remainingAmount) {
                    paymentAmount = remainingAmount;
                }
                payment2.setAmount(paymentAmount);
                remainingAmount = Math.max(PreciseNumber.subtract(remainingAmount, paymentAmount).getValue(), 0);
            }

            // Blocks payment when the payable amount is below what is still owed. This check is
            // skipped when the deposit already covers the total.
            if (invoice.getDepositAmount() < invoice.getTotalAmount() && payableAmount < remainingAmount) {
                ToastMessageDialog dialog = new ToastMessageDialog(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount));
                dialog.show();
                return;
            }

            // A true result ends the flow before the card dialog opens.
            if (validateCashPayment()) return;

            // The dialog and its card list are created only once. The selected card is reset on
            // every open.
            if (paymentOptionDialog == null) {
                paymentOptionDialog = new BSPaymentOptionDialog();
                paymentOptionDialog.setCards(cards);
            }

            paymentOptionDialog.setSelectedCard(card);
            paymentOptionDialog.setListener(new BSPaymentOptionDialog.IPaymentTypeAdapter() {

                @Override
                public void onContinuePayment(Card card) {
                    try {
                        // Without card-info recognition, the chosen card is applied at once. With
                        // it, an input dialog comes first, and the state changes only when that
                        // dialog is accepted.
                        if (!PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                            if (card == null) return;
                            PaymentFragment.this.card = card;
                            paymentStep = PaymentStep.FINAL_PAYMENT_WITH_CARD;
                            // With thousand rounding, recalculation may lower the payable amount.
                            // A user-adjusted amount that was higher is restored, and the adjusted
                            // flag is set again. For example, an adjusted 150,000 against a
                            // recalculated 149,000 keeps 150,000.
                            if (RoundingHelper.getInstance().isThousandRounding()) {
                                Double initialPayableAmount = amountAdjusted ? payableAmount : null;
                                recalculateInvoice(false);
                                bindInvoiceInfo();
                                if (initialPayableAmount != null && initialPayableAmount > payableAmount) {
                                    setCustomerAmount(initialPayableAmount);
                                    amountAdjusted = true;
                                }
                            }
                            updateBankAccountView();
                            refreshPaymentView(true);
                            // The dialog is dismissed only after the card, step and view have been
                            // updated.
                            paymentOptionDialog.dismiss();
                        } else {
                            PaymentTypeDetails paymentTypeDetails = new PaymentTypeDetails(card.getCardID(),
                                    card.getCardName(), payableAmount, card.getCardType());
                            InputCardNumberDialog dialog = new InputCardNumberDialog(paymentTypeDetails);
                            dialog.setCallBack(new InputCardNumberDialog.CallBack() {
                                @Override
                                public void onAccept(PaymentTypeDetails paymentTypeDetails) {
                                    PaymentFragment.this.paymentTypeDetails = paymentTypeDetails;
                                    PaymentFragment.this.card = card;
                                    paymentStep = PaymentStep.FINAL_PAYMENT_WITH_CARD;
                                    if (RoundingHelper.getInstance().isThousandRounding()) {
                                        Double initialPayableAmount = amountAdjusted ? payableAmount : null;
                                        recalculateInvoice(false);
                                        bindInvoiceInfo();
                                        if (initialPayableAmount != null && initialPayableAmount > payableAmount) {
                                            setCustomerAmount(initialPayableAmount);
                                            amountAdjusted = true;
                                        }
                                    }
                                    updateBankAccountView();
                                    refreshPaymentView(true);
                                    paymentOptionDialog.dismiss();
                                }
                            });
                            dialog.show(getFragmentManager(), dialog.getTag());
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onSelectedItem(Card card) {
                    try {
                        paymentOptionDialog.enableContinueButton();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            paymentOptionDialog.show(getFragmentManager(), BSPaymentOptionDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tv_payment_with_cash)
    void paymentWithCash(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectCash", bundle);
            if (isReadyToPay())
                return;

            double remainingAmount = getAmountStillOwed();
            // Same remaining-amount and cap rules as the card path, with a deleted payment
            // counting as none.
            boolean hasPayment = payment2 != null && payment2.getEditMode() != EditMode.DELETE.getValue();
            double paymentAmount = hasPayment ? payment2.getAmount() : 0;
            if (hasPayment) {
                if (paymentAmount > remainingAmount) {
                    paymentAmount = remainingAmount;
                }
                payment2.setAmount(paymentAmount);
                remainingAmount = Math.max(PreciseNumber.subtract(remainingAmount, paymentAmount).getValue(), 0);
            }

            if (invoice.getDepositAmount() < invoice.getTotalAmount() && payableAmount < remainingAmount) {
                ToastMessageDialog dialog = new ToastMessageDialog(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount));
                dialog.show();
                return;
            }

            // A true result stops the switch to cash payment.
            if (validateNonCashPayment()) return;

            paymentStep = PaymentStep.FINAL_PAYMENT_WITH_CASH;
            // Restores a higher user-adjusted amount after rounding recalculation, as in the card
            // path.
            if (RoundingHelper.getInstance().isThousandRounding()) {
                Double initialPayableAmount = amountAdjusted ? payableAmount : null;
                recalculateInvoice(false);
                bindInvoiceInfo();
                if (initialPayableAmount != null && initialPayableAmount > payableAmount) {
                    setCustomerAmount(initialPayableAmount);
                    amountAdjusted = true;
                }
            }
            updateBankAccountView();
            refreshPaymentView(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @OnClick(R.id.ll_print_tem)
    void printDraft(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            if (isReadyToPay()) {
                return;
            }
            ConfirmCancelOrderDialog.IConfirmOrderDialog confirmCancelOrder = () -> {
                printBill();
            };

            // The approval dialog is shown only when admin confirmation is on, time-priced items
            // changed, and the manager-side confirmation option is off. Otherwise the bill prints
            // directly.
            if (PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice()) {
                if (!hasChangeTimeItem(invoiceDetails2) || PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    printBill();
                } else {
                    if (PermissionManager.getInstance().isConfirmWhenChangeCostByTime()) {
                        showConfirmCancelOrderDialog(confirmCancelOrder);
                    } else if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() && hasIncreasedTimeItem(invoiceDetails2)) {
                        showConfirmCancelOrderDialog(confirmCancelOrder);
                    } else if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() && hasDecreasedTimeItem(invoiceDetails2)) {
                        showConfirmCancelOrderDialog(confirmCancelOrder);
                    } else {
                        printBill();
                    }
                }
            } else {
                printBill();
            }
        } catch (Exception e) {
            MISACommon.logException(e);

        }
    }


    @OnClick(R.id.iv_delete_point)
    void onRemoveUsedPoint5FoodClick() {
        try {
            MISACommon.disableViewTemporarily(ivDeletePoint);
            // Totals are recalculated after the point payment is cleared, and the view is bound
            // last so it shows the new amounts.
            clearPointPayment();
            refreshInvoiceAmounts();
            bindInvoiceInfo();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void refreshInvoiceAmounts() {
        boolean checkedVAT = isVatChecked();
        boolean checkedSerivce = isServiceFeeApplied();

        // The calculation path depends on whether item unit prices include VAT. The last argument
        // is true unless the setup is order-online only.
        if (invoice.isInventoryItemUnitPriceIncludedVAT()) {
            calculateInvoiceAmounts(invoice, invoiceDetails2, checkedVAT, checkedSerivce,
                    !PermissionManager.getInstance().isOnlyOrderOnline());
        } else {
            calculateAmountsExclusiveVAT(invoice, invoiceDetails2, checkedVAT, checkedSerivce,
                    !PermissionManager.getInstance().isOnlyOrderOnline());
        }
        // Totals were just rebuilt, so any earlier manual amount adjustment no longer applies.
        amountAdjusted = false;
    }


    public double getRemainingAmount() {
        // For example, a total of 200,000 plus an ignored change of 20,000 gives 220,000.
        return PreciseNumber.add(invoice.getTotalAmount(), ignoreExpressCashAmount2).getValue();
    }

    public void refreshListView() {
        // Does nothing before the adapter exists. Details are reloaded before the adapter is
        // cleared, so the list is refilled from fresh data.
        if (paymentAdapter != null) {
            loadInvoiceDetails();
            paymentAdapter.clear();
            paymentAdapter.addAll(invoiceDetails);
            paymentAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Số tiền khách cần thanh toán
     */
    private double billAmount;

    /**
     * Recomputes the invoice amounts when unit prices exclude VAT and writes them onto saInvoice.
     * A null invoice or detail list leaves everything unchanged.
     */
    public void calculateAmountsExclusiveVAT(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailList, boolean isVatChecked, boolean isServiceChecked, boolean calServiceNoCheck) {
        if (saInvoice == null || saInvoiceDetailList == null) return;
        double totalSaleAmount = 0;

        PreciseNumber totalItemAmountVal = PreciseNumber.of(0.0);
        PreciseNumber promotionAmountVal = PreciseNumber.of(0.0);
        PreciseNumber saleAmountVal = PreciseNumber.of(0.0);
        if (!saInvoiceDetailList.isEmpty()) {
            List<String> promotionParentIDList = new ArrayList<>();
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                if (saInvoiceDetail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                    promotionParentIDList.add(saInvoiceDetail.getParentID());
                }
            }
            // Per-dish promotion rows count only as promotion and are kept out of the sale amount.
            // Items carrying such a promotion, and additions through their parent, stay in the
            // sale amount but are left out of the item base used by the no-promotion option.
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    // The result of plus is dropped, so these sums rely on plus updating the
                    // instance itself.
                    promotionAmountVal.plus(saInvoiceDetail.getAmount());
                    continue;
                } else if (saInvoiceDetail.isInventoryItemAddition()) {
                    if (!promotionParentIDList.contains(saInvoiceDetail.getParentID())) {
                        totalItemAmountVal.plus(saInvoiceDetail.getAmount());
                    }

                } else {
                    if (!promotionParentIDList.contains(saInvoiceDetail.getRefDetailID())) {
                        totalItemAmountVal.plus(saInvoiceDetail.getAmount());
                    }

                }
                saleAmountVal.plus(saInvoiceDetail.getAmount());
            }
        }

        double promotionAmountFormat = MISACommon.roundAmount(promotionAmountVal.getValue());
        double saleAmountFormat = MISACommon.roundAmount(saleAmountVal.getValue());
        totalSaleAmount = saleAmountFormat;
        saInvoice.setAmount(totalSaleAmount);
        saInvoice.setPromotionItemsAmount(promotionAmountFormat);
        // Item total net of per-dish promotions, e.g. sale 350000 minus per-dish promotion 50000
        // gives 300000.
        double totalItemMoney = MISACommon.roundAmount(PreciseNumber.subtract(totalSaleAmount, promotionAmountFormat).getValue());
        saInvoice.setTotalItemAmount(totalItemMoney);
        invoice.setTotalItemAmountAfterTax(totalItemMoney);
        double lastPromotionMoney = saInvoice.getPromotionAmount();

        // A positive rate recomputes the invoice promotion. With rate 10 and item total 300000,
        // the last branch gives 30000. The no-promotion option uses the item base without promoted
        // dishes instead.
        if (saInvoice.getPromotionRate() > 0) {
            String promotionID = saInvoice.getPromotionID();
            if (!MISACommon.isNullOrEmpty(promotionID)) {
                lastPromotionMoney = new InvoiceSaver().calculatePromotionAmount(promotionID, totalItemMoney, totalItemAmountVal.getValue(), saInvoice);
            } else if (saInvoice.isApplyForNoPromotion()) {
                lastPromotionMoney = MISACommon.roundAmount(PreciseNumber.multiply(totalItemAmountVal.getValue(), saInvoice.getPromotionRate()).dividedBy(100.0).getValue());
            } else {
                lastPromotionMoney = MISACommon.roundAmount(PreciseNumber.multiply(totalItemMoney, saInvoice.getPromotionRate()).dividedBy(100.0).getValue());
            }
            saInvoice.setPromotionAmount(lastPromotionMoney);
        }

        // The invoice promotion never exceeds the item total.
        if (lastPromotionMoney > totalItemMoney) {
            saInvoice.setPromotionAmount(totalItemMoney);
            lastPromotionMoney = totalItemMoney;
        }
        double saleMoneySub = 0;
        // tien chiet khau = tong tien hang - tien khuyen mai cua hoa don
        if (coupon != null) {
            saleMoneySub = totalItemMoney - lastPromotionMoney;
            double couponDiscountAmount = coupon.getDiscountAmount();
            // A percent coupon works on the amount left after the invoice promotion and is capped
            // by DiscountMax when that is positive. For example, 10 percent of 180000 is 18000,
            // cut to 15000 with a cap of 15000.
            if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.PERCENT) {
                couponDiscountAmount =
                        MISACommon.roundAmount(PreciseNumber.
                                multiply(saleMoneySub,
                                        coupon.getDiscountPercent()).dividedBy(100.0).getValue());
                if (coupon.getDiscountMax() > 0 && couponDiscountAmount > coupon.getDiscountMax()) {
                    couponDiscountAmount = coupon.getDiscountMax();
                }
            }
            // The coupon never takes more than the amount left after the promotion.
            if (couponDiscountAmount > saleMoneySub) {
                couponDiscountAmount = saleMoneySub;
            }
            coupon.setInvoiceDiscountAmount(couponDiscountAmount);
            saleMoneySub = couponDiscountAmount;
        }
        // tổng tiền giảm giá của hóa đơn = tổng giảm giá trên 01 mặt hàng + giảm giá toàn hóa đơn + khuyến mãi khác
        double totalDiscount = PreciseNumber.add(lastPromotionMoney, saInvoice.getPromotionItemsAmount()).
                plus(saInvoice.getOtherPromotionAmount()).getValue();
        totalDiscount = MISACommon.roundAmount(totalDiscount);
        saInvoice.setDiscountAmount(totalDiscount);
        // tính phí dịch vụ
        if ((saInvoice.getServiceAmount() == 0 || calServiceNoCheck) && isServiceChecked) {
            PaymentBusiness.applyServiceAmount(saInvoice, saInvoiceDetailList, isCouponApplied() ? coupon.getInvoiceDiscountAmount() : null);
        }

        double deliveryAmount = saInvoice.getDeliveryAmount();
        double vatAmount = saInvoice.getVATAmount();

        PreciseNumber pltAmount = PreciseNumber.of(saInvoice.getPLTAmount());
        PreciseNumber vatPltAmount = PreciseNumber.of(saInvoice.getVATPLTAmount());

        // 	TH1 : doanh nghiep co khai bao nhieu thue suat, tham so dat booc penh=true
        // 	hoac tham so dat false nhung thay doi thue su khac thue dang chon
        if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && applyMultipleVATRate) {
            updateTaxRates();
            // A kept VAT amount is not recalculated below: the rebuilt wrappers take each line's tax.
            if (vatAmount != 0 && !calServiceNoCheck) {
                PaymentBusiness.calculateTaxWrapperAmounts(taxWrappers, saInvoice, saInvoiceDetailList, totalItemMoney, false);
            }
        }
        // 	bat booc tinh vat (OR) select tinh vat trong popup
        // 	va ( doanh nghiep khong khai bao nhieu thue suat.hoac trường hop co nhưng gia tri % khai bao la 0)
        if ((vatAmount == 0) || calServiceNoCheck) {
            if (isVatChecked) {
                // doanh nghiep co khai bao nhieu thue xuat
                // tinh thue theo tung mat hang
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && applyMultipleVATRate) {
                    // With per-item rates the invoice rate is zero and the total comes from the
                    // tax wrappers refreshed above.
                    saInvoice.setVATRate(0.0);
                    vatAmount = PaymentBusiness.calculateVatTotal(taxWrappers, saInvoice, saInvoiceDetailList,
                            calServiceNoCheck);
                    pltAmount = PreciseNumber.of(saInvoice.getPLTAmount());
                    vatPltAmount = PreciseNumber.of(saInvoice.getVATPLTAmount());
                } else {
                    pltAmount = PreciseNumber.of(0.0);
                    vatPltAmount = PreciseNumber.of(0.0);
                    saInvoice.setVATRate(MISACommon.dbOptionValues.getVATRate());
                    // Single-rate base: the item total plus per-dish promotions when tax is taken
                    // before promotion; otherwise the item total minus the invoice promotion and
                    // the coupon discount.
                    double amountWithoutTax = PermissionManager.getInstance().isCalcTaxBeforePromotion() ?
                            saInvoice.getTotalItemAmount() + this.invoice.getPromotionItemsAmount() : MISACommon.roundAmount(PreciseNumber.subtract(saInvoice.getTotalItemAmount(),
                            saInvoice.getPromotionAmount()).minus(saleMoneySub).getValue());
                    // tinh PLT
                    // chi tinh cho kho tinh vat theo gia chua bao gom vat
                    if ((PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) && !MISACommon.isNullOrEmpty(saInvoiceDetailList)) {
                        // Allocation runs before the details are grouped, so the holder PLT
                        // amounts are computed after it.
                        calculatePromotionAllocation();
                        List<SAInvoiceDetailHolder> saInvoiceDetailHolderList = SAInvoiceDetailHolder.group(saInvoiceDetailList);//group lai
                        for (SAInvoiceDetailHolder holder : saInvoiceDetailHolderList) {
                            pltAmount.plus(holder.calculatePLTAmountPriceNotInclude());
                            vatPltAmount.plus(holder.calculatePltVatAmountOneTaxRate(MISACommon.dbOptionValues.getVATRate()));
                        }
                    }
                    // vat tinh tren tong tien hang (da chiet khau, cot % KM) + tien phi dich vu (co the duoc tinh vat)
                    if (PermissionManager.getInstance().isCalcTaxForService()) {
                        amountWithoutTax = MISACommon.roundAmount(PreciseNumber.add(amountWithoutTax, saInvoice.getServiceAmount()).getValue());
                    }
                    // cai dat tinh vat tren phi ship
                    double amountVAT;
                    if (MISACommon.dbOptionValues.isVATForShip()) {
                        if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && !MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                            Double tax = MISACommon.dbOptionValues.getVATRate();
                            // A negative configured rate counts as no rate: the delivery tax rate
                            // is stored as null and the shipping tax is 0.
                            if (Double.compare(tax, 0d) == -1) {
                                tax = null;
                            }
                            double amountShipTax = PreciseNumber.multiply(saInvoice.getDeliveryAmount(), tax != null ? tax : 0.d).dividedBy(100.0).getValue();
                            // Ghi nhan rate cua phi ship
                            saInvoice.setDeliveryTaxRate(tax);
                            amountVAT = PreciseNumber.add(MISACommon.roundAmount(PreciseNumber.multiply(amountWithoutTax, MISACommon.dbOptionValues.getVATRate()).dividedBy(100.0).getValue()), amountShipTax).getValue();
                        } else {
                            // Shipping is taxed together with the items, e.g. (100000 + 20000) at
                            // 10 percent gives 12000.
                            double amountBase = MISACommon.roundAmount(PreciseNumber.add(amountWithoutTax, saInvoice.getDeliveryAmount()).getValue());
                            amountVAT = MISACommon.roundAmount(PreciseNumber.multiply(amountBase, MISACommon.dbOptionValues.getVATRate()).dividedBy(100.0).getValue());
                        }
                    } else {
                        amountVAT = MISACommon.roundAmount(PreciseNumber.multiply(amountWithoutTax, MISACommon.dbOptionValues.getVATRate()).dividedBy(100.0).getValue());
                    }
                    // PLT and its VAT are added on top of the VAT in this branch.
                    amountVAT = PreciseNumber.of(amountVAT).plus(vatPltAmount.getValue()).plus(pltAmount.getValue()).getValue();
                    vatAmount = amountVAT;
                }
            } else if ((PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) && !MISACommon.isNullOrEmpty(saInvoiceDetailList)) {// tinh PLT nguon PLT = kho
                vatAmount = PaymentBusiness.calculateCambodiaVat(saInvoice, saInvoiceDetailList);
                pltAmount = PreciseNumber.of(saInvoice.getPLTAmount());
                vatPltAmount = PreciseNumber.of(saInvoice.getVATPLTAmount());
            }
            saInvoice.setApplyTaxWhenRequire(isVatChecked);
            saInvoice.setPLTAmountInfo(pltAmount.getValue(), vatPltAmount.getValue());
            saInvoice.setVATAmount(vatAmount);
        }
        PreciseNumber vatPN = PreciseNumber.of(vatAmount);
        // When no VAT came out but PLT is positive, the PLT amount stands in as the tax part of
        // the bill.
        PreciseNumber finalVATPN = vatAmount != 0 || !(pltAmount.getValue() > 0) ?
                vatPN : pltAmount;

        // Gross bill before discounts, e.g. 300000 sale + 15000 service + 31500 tax + 20000
        // delivery = 366500.
        double billNowAmount = MISACommon.roundAmount(PreciseNumber.add(totalSaleAmount, saInvoice.getServiceAmount())
                .plus(finalVATPN.getValue()).plus(deliveryAmount).getValue());
        saInvoice.setSaleAmount(billNowAmount);

        //// tien sau khi chiet khau
        double totalAmount = MISACommon.roundAmount(PreciseNumber.subtract(billNowAmount,
                totalDiscount).minus(saleMoneySub).getValue());//tong tien phai tra

        saInvoice.setTotalAmount(totalAmount);

        // Vouchers are taken off first and that result is floored at zero, but the deposit is not,
        // so the remainder can go negative. For example, total 100000, vouchers 30000 and deposit
        // 80000 give 70000 - 80000 = -10000.
        double remainAmount = PreciseNumber.subtract(Math.max(PreciseNumber.subtract(totalAmount, saInvoice.getTotalVoucherAmount()).getValue(), 0d), saInvoice.getDepositAmount()).getValue();

        // ap dung chiet khau => tru vao tong tien khach phai tra
        if (appliedDiscount > 0) {
            remainAmount = PreciseNumber.subtract(remainAmount, appliedDiscount).getValue();
        }

        double collectedAmount = 0;
        double refundAmount = 0;
        // A main payment marked as deleted is treated as absent.
        boolean isHaveSAInvoicePayment2 = payment2 != null && payment2.getEditMode() != EditMode.DELETE.getValue();
        if (isHaveSAInvoicePayment2)
            collectedAmount = payment2.getAmount();
        if (isHaveSAInvoicePayment2) {
            // The main payment is cut to what is still owed and written back. After this the
            // remainder cannot drop below zero.
            collectedAmount = collectedAmount > remainAmount ? remainAmount : collectedAmount;
            payment2.setAmount(collectedAmount);

            remainAmount = PreciseNumber.subtract(remainAmount, collectedAmount).getValue();
            remainAmount = Math.max(remainAmount, 0);
        }

        // Reached with a negative remainder only when there is no active main payment, since that
        // branch floors the remainder at zero. A remainder of -10000 becomes a refund of 10000 and
        // a remainder of 0.
        if (remainAmount < 0) {
            refundAmount = -remainAmount;
            remainAmount = 0;
        }

        double roundingAmount = calculateServiceCharge(remainAmount);

        if (roundingAmount != 0) {
            remainAmount = PreciseNumber.add(remainAmount, roundingAmount).getValue();
            remainAmount = MISACommon.roundAmount(remainAmount);
            saInvoice.setRoundingAmount(roundingAmount);
        } else {
            saInvoice.setRoundingAmount(0);
        }

        saInvoice.setRemainAmount(remainAmount);
        saInvoice.setReturnAmount(refundAmount);

        /*
         * Số tiền khách cần thanh toán
         */
        if (hasDepositAmount()) {
            if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                payableAmount = 0.0d;
            } else {
                payableAmount = invoice.getTotalAmount() - invoice.getDepositAmount();
            }
        } else {
            payableAmount = invoice.getTotalAmount();
        }
        if (appliedDiscount > 0) {
            payableAmount = PreciseNumber.subtract(payableAmount, appliedDiscount).getValue();
        }
        if (collectedAmount > 0) {
            payableAmount = PreciseNumber.subtract(payableAmount, collectedAmount).getValue();
        }
        // The vouchers taken pay their part of the bill.
        payableAmount = PreciseNumber.subtract(payableAmount, saInvoice.getTotalVoucherAmount()).getValue();

        /*
         *  tính làm tròn
         */
        roundingAmount = calculateServiceCharge(payableAmount);

        if (roundingAmount != 0) {
            payableAmount = PreciseNumber.add(payableAmount, roundingAmount).getValue();
            payableAmount = MISACommon.roundAmount(payableAmount);
            saInvoice.setTotalAmount(MISACommon.roundAmount(PreciseNumber.add(totalAmount, roundingAmount).getValue()));
            saInvoice.setRoundingAmount(roundingAmount);
        } else {
            saInvoice.setRoundingAmount(0);
        }

        /*
         * Tính giảm tiền giao hàng (theo phần trăm hoặc tiền mặt)
         */
        if (saInvoice.getDeliveryPromotionValue() > 0) {
            if (saInvoice.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
                // A percent reduction works on the total minus ignoreExpressCashAmount, floored at
                // zero. For example, 10 percent of (200000 - 50000) gives 15000. A cash reduction
                // uses the value as it is.
                double amount = Math.max(saInvoice.getTotalAmount() - ignoreExpressCashAmount, 0d);

                saInvoice.setDeliveryPromotionAmount(PreciseNumber.multiply(amount, saInvoice.getDeliveryPromotionValue())
                        .dividedBy(100d).getValue());
            } else {
                saInvoice.setDeliveryPromotionAmount(saInvoice.getDeliveryPromotionValue());
            }
        }
    }

    /**
     * Sums only the extra payments, not the main one. With no extra payments this gives 0.
     */
    public double getTotalPaidAmount() {
        double paidAmount = 0;

        if (extraPayments != null && !extraPayments.isEmpty()) {
            for (SAInvoicePayment invoicePayment : extraPayments) {
                paidAmount = PreciseNumber.add(paidAmount, invoicePayment.getAmount()).getValue();
            }
        }

        return paidAmount;
    }

    @OnClick(R.id.imgDropDownPerson)
    void showDeliveryPeople(View ivDropDown) {
        try {
            MISACommon.disableViewTemporarily(ivDropDown);
            setupDeliveryPersonAutoComplete();

            // The Handler is created on the click thread, so the dropdown opens there 200 ms after
            // setup. Errors are logged, not thrown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        autoTextDeliveryPersonName.showDropDown();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 200);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    public void showDialogConflictOnSync(PushEventType type) {
        try {
            // The activity flag keeps a second conflict dialog from opening over one already
            // showing.
            if (activity.concurrencyDialogShowing)
                return;
            //neu truyen vao=null
            if (type == null)
                return;

            //neu ko nam trong cac ban ghi thay doi
            if (!CommonBussiness.checkOrderDetailsChanged(order.getOrderID(), orderDetails2, null)
                    && !CommonBussiness.isOrderChanged(order))
                return;

            //neu man hinh ko phai man hinh order thi xem thu co bao dong trung voi man hinh hien tai ko
            if (screenType == null)
                screenType = type;
            else {
                //neu trung voi man hien tai thi ko hien dialog
                if (screenType == type)
                    return;
                screenType = type;
            }

            if (getActivity() == null)
                return;
            if (concurrencyDialog != null && concurrencyDialog.isShowing())
                concurrencyDialog.dismiss();
            concurrencyDialog = new ConcurrencyDialog(getActivity(), type, order.getOrderNo(),
                    new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType type) {
                            try {
                                activity.concurrencyDialogShowing = false;
                                concurrencyDialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }

                        }

                        @Override
                        public void onOK(PushEventType type) {
                            try {
                                EventBus.getDefault().post(new OnPaymentOrderConcurrency());
                                // This extra tells the caller to close as well.
                                Intent iFinishActivity = new Intent();
                                iFinishActivity.putExtra("FINISH_PARENT_ACTIVITY", true);
                                getActivity().setResult(Activity.RESULT_OK, iFinishActivity);
                                getActivity().finish();
                                concurrencyDialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }

                        }
                    });

            // Set before showing, so events that arrive meanwhile are turned away.
            activity.concurrencyDialogShowing = true;
            concurrencyDialog.showConflictDialog(getChildFragmentManager(), "MobileConcurrencyDialog");
        } catch (Exception ex) {
            // Cleared on failure, so the same event type is not suppressed next time.
            screenType = null;
            MISACommon.logException(ex);
        }
    }

    /**
     * tinh toan lai gia tri hoa don
     */
    public void recalculateInvoice(boolean isCalculateTax) {
        // isCalculateTax is passed on as calServiceNoCheck, which forces the service fee and VAT
        // to be recomputed even when already set. Prices that include VAT take the inclusive path.
        boolean isVATChecked = isVatChecked();
        boolean isServiceChecked = isServiceFeeApplied();
        if (invoice.isInventoryItemUnitPriceIncludedVAT())
            calculateInvoiceAmounts(invoice, invoiceDetails2, isVATChecked, isServiceChecked, isCalculateTax);
        else
            calculateAmountsExclusiveVAT(invoice, invoiceDetails2, isVATChecked, isServiceChecked, isCalculateTax);
        amountAdjusted = false;
    }

    /**
     * @return : lấy ra toàn bộ phương thức thanh toán
     */
    public List<SAInvoicePayment> getAllPayments() {
        // Extra payments come first and the main payment last. The main payment is included even
        // if it is marked as deleted.
        List<SAInvoicePayment> payments = new ArrayList<>();
        if (!extraPayments.isEmpty()) {
            payments.addAll(extraPayments);
        }
        if (payment2 != null) {
            payments.add(payment2);
        }

        if (!payments.isEmpty()) {
            // Customer fields are set on the payment objects themselves, and only when the invoice
            // has a customer ID.
            if (invoice.getCustomerID() != null) {
                for (SAInvoicePayment payment : payments) {
                    payment.setCustomerID(invoice.getCustomerID());
                    payment.setCustomerName(invoice.getCustomerName());
                }
            }
        }

        return payments;
    }

    /**
     * Tính toán các thành phần tiền cho hóa đơn (doanh thu, voucher, chiết khấu, thuế, dịch vụ, v.v.).
     */
    public void calculateInvoiceAmounts(SAInvoice invoice, List<SAInvoiceDetail> listDetails, boolean agreeVat, boolean forceAcceptCalculateService, boolean forceCalculatePay) {
        // Returns without changing anything when either input is null. Some later steps read or
        // write the fields invoice and invoiceDetails2 instead of the parameters, so the results
        // agree only when the parameters are those same objects.
        if (invoice == null || listDetails == null) return;

        // Collects the parent IDs of promotion-by-dish lines. Any item tied to one of these IDs is
        // left out of totalItemAmount, which is the base used when the promotion applies only to
        // items without a promotion.
        List<String> sPromotionID = new ArrayList<>();
        PreciseNumber promotionAmount = PreciseNumber.of(0.0);
        PreciseNumber totalItemAmount = PreciseNumber.of(0.0);
        PreciseNumber totalItemAmountBeforeDiscount = PreciseNumber.of(0.0);
        PreciseNumber itemsAmount = PreciseNumber.of(0.0);
        for (SAInvoiceDetail invoiceDetail : listDetails) {
            if (invoiceDetail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue())
                sPromotionID.add(invoiceDetail.getParentID());
        }
        // Promotion-by-dish lines are totalled on their own and skipped. They never reach the
        // pre-tax sum or itemsAmount.
        for (SAInvoiceDetail invoiceDetail : listDetails) {
            if (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                promotionAmount.plus(invoiceDetail.getAmount());
                continue;
            }
            // Additions are matched through their parent ID, and other lines through their own ref
            // detail ID.
            if (invoiceDetail.isInventoryItemAddition()) {
                if (!sPromotionID.contains(invoiceDetail.getParentID()))
                    totalItemAmount.plus(invoiceDetail.getAmount());
            } else {
                if (!sPromotionID.contains(invoiceDetail.getRefDetailID()))
                    totalItemAmount.plus(invoiceDetail.getAmount());
            }
            double taxRate;
            if (invoiceDetail.getTaxRate() != null) taxRate = invoiceDetail.getTaxRate();
            else taxRate = 0;
            // Backs tax out of a tax-inclusive amount: amount / (1 + rate/100). For example, 110
            // at 10% gives 110 / 1.1 = 100. A null tax rate counts as 0.
            double num = PreciseNumber.add(1, PreciseNumber.divide(taxRate, 100.0).getValue()).getValue();
            double detailAmount = PreciseNumber.divide(invoiceDetail.getAmount(), num).getValue();
            detailAmount = MISACommon.roundAmount(detailAmount);
            // Cambodia divides once more by 1 + PLTTaxRate * 0.2 / 100. For example, 102 with a
            // PLT rate of 10 gives 102 / 1.02 = 100. The result is rounded again.
            if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                detailAmount = PreciseNumber.of(detailAmount).dividedBy(PreciseNumber.of(invoiceDetail.getPLTTaxRate()).times(0.2).dividedBy(100.0).plus(1.0).getValue()).getValue();
                totalItemAmountBeforeDiscount.plus(MISACommon.roundAmount(detailAmount));
            } else {
                totalItemAmountBeforeDiscount.plus(detailAmount);
            }
            itemsAmount.plus(invoiceDetail.getAmount());
        }
        double promotionItemsAmount = MISACommon.roundAmount(promotionAmount.getValue());
        invoice.setPromotionItemsAmount(promotionItemsAmount);
        invoice.setAmount(MISACommon.roundAmount(totalItemAmountBeforeDiscount.getValue()));
        double totalItemAmountAfterDiscount = MISACommon.roundAmount(itemsAmount.getValue());
        // Item total after taking off the promotion-by-dish lines. It is the base for the invoice
        // promotion, the coupon and the caps below.
        double amountAfterPromotionItems = MISACommon.roundAmount(PreciseNumber.subtract(totalItemAmountAfterDiscount, promotionItemsAmount).getValue());
        // The promotion amount is recomputed only when the rate is above 0. Otherwise the value
        // already on the invoice is kept.
        if (invoice.getPromotionRate() > 0) {
            final String promotionID = invoice.getPromotionID();
            if (!MISACommon.isNullOrEmpty(promotionID)) {
                InvoiceSaver invoiceSaver = new InvoiceSaver();
                invoice.setPromotionAmount(invoiceSaver.calculatePromotionAmount(promotionID, amountAfterPromotionItems, totalItemAmount.getValue(), this.invoice));
            } else if (invoice.isApplyForNoPromotion()) {
                invoice.setPromotionAmount(MISACommon.roundAmount(PreciseNumber.multiply(totalItemAmount.getValue(), invoice.getPromotionRate()).dividedBy(100).getValue()));
            } else {
                invoice.setPromotionAmount(MISACommon.roundAmount(PreciseNumber.multiply(amountAfterPromotionItems, invoice.getPromotionRate()).dividedBy(100).getValue()));
            }
        }
        double promotionAmount2 = invoice.getPromotionAmount();
        // Caps the invoice promotion so it never exceeds the items left after dish promotions.
        if (promotionAmount2 > amountAfterPromotionItems) {
            invoice.setPromotionAmount(amountAfterPromotionItems);
            promotionAmount2 = amountAfterPromotionItems;
        }
        this.invoice.setTotalItemAmountAfterTax(amountAfterPromotionItems);
        double discountForPrintInvoice = 0.0;
        // Coupon base is the items after both promotions. With 200 at 15% the discount is 30, and
        // a max of 25 lowers it to 25. A fixed amount is used as is. Either result is capped at
        // the base.
        if ((coupon != null)) {
            double totalItemAmountForDiscount = amountAfterPromotionItems - promotionAmount2;
            double n = coupon.getDiscountAmount();
            if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.PERCENT) {
                double m = PreciseNumber.multiply(totalItemAmountForDiscount, coupon.getDiscountPercent()).dividedBy(100.0).getValue();
                n = MISACommon.roundAmount(m);
                if (coupon.getDiscountMax() > 0 && n > coupon.getDiscountMax()) {
                    n = coupon.getDiscountMax();
                }
            }
            if (n > totalItemAmountForDiscount) n = totalItemAmountForDiscount;
            discountForPrintInvoice = n;
            coupon.setInvoiceDiscountAmount(discountForPrintInvoice);
        }
        // The coupon is not part of totalDiscount. It is taken off separately when totalAmount is
        // formed.
        double totalDiscount = MISACommon.roundAmount(PreciseNumber.add(promotionAmount2, invoice.getPromotionItemsAmount()).plus(invoice.getOtherPromotionAmount()).getValue());
        invoice.setDiscountAmount(totalDiscount);
        // Service is recalculated only when it is 0 or forced, and only if
        // forceAcceptCalculateService is set. The coupon discount is passed only for a coupon that
        // is not being deleted.
        if ((invoice.getServiceAmount() == 0 || forceCalculatePay) && forceAcceptCalculateService) {
            PaymentBusiness.applyServiceAmount(invoice, invoiceDetails2, isCouponApplied() ? Double.valueOf(coupon.getInvoiceDiscountAmount()) : null);
        }
        double shipAmount = invoice.getDeliveryAmount();
        // An existing VAT amount is kept unless it is 0 or forceCalculatePay is set.
        double taxAmount = invoice.getVATAmount();
        // Tax wrappers are rebuilt here so the per-item tax calculation below reads current data.
        if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && applyMultipleVATRate) {
            updateTaxRates();
            // A kept VAT amount is not recalculated below: the rebuilt wrappers take each line's tax.
            if (taxAmount != 0 && !forceCalculatePay) {
                PaymentBusiness.calculateTaxWrapperAmounts(taxWrappers, invoice, listDetails, amountAfterPromotionItems, false);
            }
        }

        if (taxAmount == 0 || forceCalculatePay) {
            if (agreeVat) {
                //thuế GTGT theo từng món
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory()  && applyMultipleVATRate) {
                    // With per-item rates the invoice-level rate is zeroed.
                    invoice.setVATRate(0);
                    taxAmount = PaymentBusiness.calculateTaxWrapperAmounts(taxWrappers, invoice, listDetails, amountAfterPromotionItems, forceCalculatePay);
                    taxAmount = MISACommon.roundAmount(taxAmount);
                } else {
                    invoice.setVATRate(MISACommon.dbOptionValues.getVATRate());
                    if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                        taxAmount = PaymentBusiness.calculateTaxTotalWithCoupon(this.invoice, invoiceDetails2, coupon);
                    } else {
                        double totalRequireTaxAmount;
                        PreciseNumber totalPLTWithoutVATAmount = PreciseNumber.of(0.0);
                        PreciseNumber totalVATPLTAmount = PreciseNumber.of(0.0);
                        // invoice.getTotalItemAmount() still holds the value from before this
                        // call, because it is overwritten only after the tax step.
                        if (PermissionManager.getInstance().isCalcTaxBeforePromotion()) {
                            totalRequireTaxAmount = invoice.getTotalItemAmount() + invoice.getPromotionItemsAmount();
                        } else {
                            totalRequireTaxAmount = MISACommon.roundAmount((PreciseNumber.subtract(invoice.getTotalItemAmount(), invoice.getPromotionAmount()).minus(discountForPrintInvoice)).getValue());
                        }
                        // Kenh ban hang Campuchia co them phi
                        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA && !MISACommon.isNullOrEmpty(listDetails)) {
                            calculatePromotionAllocation();
                            List<SAInvoiceDetailHolder> listDetailGroupPlt = SAInvoiceDetailHolder.group(listDetails);
                            for (SAInvoiceDetailHolder detailHolder : listDetailGroupPlt) {
                                totalPLTWithoutVATAmount.plus(detailHolder.calculatePLTAmountPriceNotInclude());
                                totalVATPLTAmount.plus(detailHolder.calculatePltVatAmountOneTaxRate(MISACommon.dbOptionValues.getVATRate()));
                            }
                        }
                        if (PermissionManager.getInstance().isCalcTaxForService())
                            totalRequireTaxAmount = MISACommon.roundAmount(PreciseNumber.add(totalRequireTaxAmount, invoice.getServiceAmount()).getValue());

                        if (MISACommon.dbOptionValues.isVATForShip()) {
                            //tax for ship
                            if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && !MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                                Double vatRate = MISACommon.dbOptionValues.getVATRate();
                                // A negative VAT rate is stored as a null delivery tax rate, and
                                // the delivery tax becomes 0.
                                if (Double.compare(vatRate, 0) == -1)
                                    vatRate = null;
                                double taxDelivery = invoice.getDeliveryAmount();
                                taxDelivery = PreciseNumber.multiply(taxDelivery, (vatRate != null ? vatRate : 0)).dividedBy(100).getValue();
                                invoice.setDeliveryTaxRate(vatRate);
                                //Tính ra thuế món
                                double number = MISACommon.roundAmount(PreciseNumber.multiply(totalRequireTaxAmount, MISACommon.dbOptionValues.getVATRate()).dividedBy(100.0).getValue());
                                taxAmount = PreciseNumber.add(number, taxDelivery).getValue();
                            } else {
                                // The rate is applied once to items plus delivery. For example,
                                // (1000 + 50) * 10% = 105.
                                double number = MISACommon.roundAmount(PreciseNumber.add(totalRequireTaxAmount, invoice.getDeliveryAmount()).getValue());
                                taxAmount = MISACommon.roundAmount(PreciseNumber.multiply(number, MISACommon.dbOptionValues.getVATRate()).dividedBy(100.0).getValue());
                            }
                        }
                        // PLT and PLT VAT are added into the VAT amount. Both stay 0 unless the
                        // Cambodia branch ran.
                        taxAmount = PreciseNumber.of(taxAmount).plus(totalVATPLTAmount.getValue()).plus(totalPLTWithoutVATAmount.getValue()).getValue();
                        invoice.setPLTAmountInfo(totalPLTWithoutVATAmount.getValue(), totalVATPLTAmount.getValue());
                    }
                }
            } else {
                // Without VAT each line's pre-tax amount is its amount after promotions.
                calculatePromotionAllocation();
            }
            invoice.setApplyTaxWhenRequire(agreeVat);
            invoice.setVATAmount(taxAmount);
        }
        // Total item amount is rebuilt from the per-line pre-tax amounts, after tax has used the
        // old value.
        double totalItemAmount_Tax = 0;
        for (SAInvoiceDetail detailInvoice : listDetails) {
            totalItemAmount_Tax = PreciseNumber.add(totalItemAmount_Tax, detailInvoice.getPreTaxAmount()).getValue();
        }
        invoice.setTotalItemAmount(totalItemAmount_Tax);
        // DOANH THU gồm tổng tiền món, tiền dịch vụ và tiền giao hàng
        double saleAmount = MISACommon.roundAmount(PreciseNumber.add(totalItemAmountAfterDiscount, invoice.getServiceAmount()).plus(shipAmount).getValue());

        // In Vietnam, service VAT and shipping VAT are added to revenue only when
        // isVatChecked() allows it and the matching option is on.
        if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM && isVatChecked()) {
            if (PermissionManager.getInstance().isCalcTaxForService()) {
                double serviceVat = PaymentBusiness.calculateServiceTaxAmount(invoice, listDetails);
                saleAmount = PreciseNumber.add(saleAmount, serviceVat).getValue();
            }
            if (MISACommon.dbOptionValues.isVATForShip()) {
                double shipVat = PaymentBusiness.calculateVatAmount(invoice.getDeliveryAmount());
                saleAmount = PreciseNumber.add(saleAmount, shipVat).getValue();
            }

        }
        invoice.setSaleAmount(saleAmount);
        double totalAmount = MISACommon.roundAmount(PreciseNumber.subtract(saleAmount, totalDiscount).minus(discountForPrintInvoice).getValue());
        invoice.setTotalAmount(totalAmount);

        // Vouchers can only bring the total down to 0, but the deposit is subtracted after that.
        // For example, total 100, voucher 120 and deposit 30 give 0 - 30 = -30.
        double remainAmount = PreciseNumber.subtract(Math.max(PreciseNumber.subtract(totalAmount, invoice.getTotalVoucherAmount()).getValue(), 0), invoice.getDepositAmount()).getValue();

        if ((appliedDiscount > 0)) {
            remainAmount = PreciseNumber.subtract(remainAmount, appliedDiscount).getValue();
        }
        // A payment marked for deletion counts as no payment.
        boolean hasPayment = payment2 != null && payment2.getEditMode() != EditMode.DELETE.getValue();
        double paymentAmount = hasPayment ? payment2.getAmount() : 0;

        if (hasPayment) {
            // The payment is capped at what remains, and what remains is then kept at 0 or more.
            paymentAmount = paymentAmount > remainAmount ? remainAmount : paymentAmount;
            payment2.setAmount(paymentAmount);
            remainAmount = PreciseNumber.subtract(remainAmount, paymentAmount).getValue();
            remainAmount = Math.max(remainAmount, 0);
        }

        // Change can only come from a negative remainder. Because of the clamp above, that happens
        // only when there is no live payment.
        double changeAmount = 0;
        if (remainAmount < 0) {
            changeAmount = -remainAmount;
            remainAmount = 0;
        }

        // The rounding from calculateServiceCharge is applied to the remainder here. It is
        // recomputed on payableAmount below, and that second call overwrites the stored rounding
        // amount.
        double rounding = calculateServiceCharge(remainAmount);
        if (rounding != 0) {
            remainAmount = MISACommon.roundAmount(PreciseNumber.add(remainAmount, rounding).getValue());
            invoice.setRoundingAmount(rounding);
        } else {
            invoice.setRoundingAmount(0.0);
        }
        invoice.setRemainAmount(remainAmount);
        invoice.setReturnAmount(changeAmount);

        // Tính tổng tiền khách phải trả, khấu trừ đi tiền đặt cọc (nếu có)
        if (hasDepositAmount()) {
            // A deposit larger than the total makes the payable amount 0.
            if (this.invoice.getDepositAmount() > this.invoice.getTotalAmount()) payableAmount = 0;
            else payableAmount = this.invoice.getTotalAmount() - this.invoice.getDepositAmount();
        } else {
            payableAmount = this.invoice.getTotalAmount();
        }
        if ((appliedDiscount > 0)) {
            payableAmount = PreciseNumber.subtract(payableAmount, appliedDiscount).getValue();
        }
        if (paymentAmount > 0) {
            payableAmount = PreciseNumber.subtract(payableAmount, paymentAmount).getValue();
        }
        // The vouchers taken pay their part of the bill.
        payableAmount = PreciseNumber.subtract(payableAmount, invoice.getTotalVoucherAmount()).getValue();
        rounding = calculateServiceCharge(payableAmount);
        if (rounding != 0) {
            payableAmount = MISACommon.roundAmount(PreciseNumber.add(payableAmount, rounding).getValue());
            // Rounding is added to the local totalAmount, not to the invoice's current total.
            invoice.setTotalAmount(MISACommon.roundAmount(PreciseNumber.add(totalAmount, rounding).getValue()));
            invoice.setRoundingAmount(rounding);
        } else {
            invoice.setRoundingAmount(0.0);
        }
        // Runs only when the delivery promotion value is above 0. Percent mode uses the rounded
        // total minus ignoreExpressCashAmount, floored at 0. For example, 500 - 100 at 10% gives
        // 40.
        if (invoice.getDeliveryPromotionValue() > 0) {
            if (invoice.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
                invoice.setDeliveryPromotionAmount(PreciseNumber.multiply(Math.max(invoice.getTotalAmount() - ignoreExpressCashAmount, 0), invoice.getDeliveryPromotionValue()).dividedBy(100).getValue());
            } else {
                invoice.setDeliveryPromotionAmount(invoice.getDeliveryPromotionValue());
            }
        }
    }


    /**
     * Cập nhật giao diện cho fragment thanh toán.
     * Thực hiện khởi tạo các thành phần UI, cập nhật thông tin hóa đơn và các lựa chọn thuế.
     */
    public void updateView() {
        try {
            // The print fragment must be looked up before printInvoice() uses it.
            printInvoiceFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.frPrintView);

            printInvoice();

            // Details and tax rates are loaded before the adapter is filled.
            loadInvoiceDetails();
            updateTaxRates();
            // The rebuilt wrappers take each line's tax, which the VAT row's list shows.
            PaymentBusiness.calculateTaxWrapperAmounts(taxWrappers, invoice, invoiceDetails2, invoice.getTotalAmount(), false);
            paymentAdapter.addAll(invoiceDetails);
            paymentAdapter.notifyDataSetChanged();

            setupPaymentViews();

            returnAmount = calculateTipAmount();
            // The tip row is shown when there is change, or when the invoice is fully deposited or
            // fully paid.
            if (returnAmount > 0 || isFullyDeposited() || isPaidFully()) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);
            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }
            // For a fully deposited or fully paid invoice, express cash is checked and prepayment
            // is applied before tip and return views are disabled.
            if (isFullyDeposited() || isPaidFully()) {
                chkIgnoreExpressCash.setChecked(true);
                applyPrepayment(true);
                disableTipAndExpressCash();
                disableReturnMoneyViews();
                // The return amount is zeroed only when there is no change and an ignored
                // express-cash amount exists.
                if (returnAmount == 0 && ignoreExpressCashAmount > 0)
                    invoice.setReturnAmount(0);
            }

            autoSelectCardForOnlineOrder();


            bindInvoiceInfo();

            setupClickListeners();
            setDataChanged(false);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public boolean isCouponApplied() {
        return (coupon != null && coupon.getEditMode() != EditMode.DELETE.getValue());
    }

    /**
     * Xử lý sự kiện khi đơn hàng được thanh toán từng phần.
     * Nếu là đơn cuối cùng, đóng màn hình thanh toán.
     * Nếu không, đánh dấu có sự kiện đang chờ.
     */
    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            // Ignored when the activity has particular data. The last order closes the screen, and
            // other orders leave a pending flag.
            if (!activity.hasParticularData()) {
                if (event.isLastOrder) {
                    getActivity().finish();
                } else {
                    hasPendingEvent = true;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xử lý sự kiện khi có xung đột thanh toán đơn hàng.
     * Bỏ đánh dấu sự kiện đang chờ và tải lại dữ liệu.
     */
    @Subscribe
    public void onEvent(OnPaymentOrderConcurrency event) {
        try {
            // Clears the conflict remembered on the shared pager instance before the pending flag is
            // dropped and data is reloaded.
            OrderPagerFragmentMobile.currentInstance.setConcurrencyError(null);
            hasPendingEvent = false;

            reloadData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_payment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // True while the fragment is visible.
        this.hasChanged = !hidden;
    }


}
