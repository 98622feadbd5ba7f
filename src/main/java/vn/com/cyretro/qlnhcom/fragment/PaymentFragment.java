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
import android.text.TextUtils;
import java.util.Date;
import java.util.Iterator;
import vn.com.cyretro.qlnhcom.business.CustomerCamBusiness;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.InvoiceData;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import org.apache.commons.lang3.StringUtils;
import printorder.PrintOrderDialog;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.BillSaveActionType;
import vn.com.cyretro.qlnhcom.enums.PaymentErrorType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.service.entites.CreateOrderAhaMoveData;
import vn.com.cyretro.qlnhcom.service.entites.OrderAhamove;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.builder.CompareToBuilder;
import vn.com.cyretro.qlnhcom.dialog.AcceptDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.CustomerCamIssueInvoiceDialog;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.IOnCustomerCamInvoiceSelected;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnhcom.ProvisionalReceiptActivity;
import vn.com.cyretro.qlnhcom.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.dialog.UsePointDialog;
import vn.com.cyretro.qlnhcom.dialog.issuevatinvoice.IssueVatInvoiceDialog;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.popup.popup.RelativePopupWindow;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailKitchenHelper;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import android.util.Pair;
import promotionlimit.InvoiceSaver;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.DeliveryDiscountType;
import vn.com.cyretro.qlnhcom.mobile.event.OnEditInvoiceDetail;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl.PaymentParticularControlActivity;
import android.provider.Settings;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.object.Tax;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.business.OrderBusinessHelper;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailHolder;
import android.widget.AdapterView;
import vn.com.cyretro.qlnhcom.adapter.SearchCommonPickListAdapter;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.sync.HandlerDataSyncDownload;
import android.util.Log;
import vn.com.cyretro.qlnhcom.business.InvoiceBuilder;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnhcom.object.SAInvoice5Food;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import anypos.AnyPosChecker;
import app.printing.CustomerDisplay;
import util.Pair2;
import android.os.Handler;
import butterknife.OnClick;
import vn.com.cyretro.qlnhcom.EditOrderInvoicePaymentActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Reason;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.object.Booking;
import android.content.Context;
import butterknife.ButterKnife;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnhcom.IUserVoucherArgs;
import vn.com.cyretro.qlnhcom.common.VersionFlags;
import vn.com.cyretro.qlnhcom.dialog.UseVoucherDialog;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.event.OnScanCardCompletedCheckConflicEvent;
import vn.com.cyretro.qlnhcom.module.issuevoucher.UseVoucherCardDialog;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.event.OnPaymentOrderConcurrency;
import android.annotation.SuppressLint;
import com.google.gson.Gson;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.mobile.event.OnScanCardCompletedEvent;
import promotionlimit.PromotionLimitError;
import vn.com.cyretro.qlnhcom.IDetailVoucherArgs;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.dialog.VoucherDetailDialog;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintValueHolder;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import android.app.Activity;
import android.graphics.Typeface;
import android.widget.PopupWindow;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnhcom.BaseViewHolder;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import android.graphics.Color;
import vn.com.cyretro.qlnhcom.dialog.EditCheckInCheckOutTimeDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionGiveawayDialog;
import vn.com.cyretro.qlnhcom.enums.PromotionType;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailChild;
import vn.com.cyretro.qlnhcom.popup.PaymentOrderDetailPromotionPopup;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;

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

    //region UI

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
    /**
     * LinearLayout chứa mã điểm
     */
    @BindView(R.id.relUsePoint5Food)
    LinearLayout relUsePoint5Food;
    @BindView(R.id.tvUsePoint5Food)
    TextView tvUsePoint5Food;
    @BindView(R.id.imgRemoveUsePoint5Food)
    ImageView imgRemoveUsePoint5Food;

    /**
     * LinearLayout chứa thông tin Coupon (Mã giảm giá)
     */
    @BindView(R.id.lnCouponInfo)
    LinearLayout lnCouponInfo;
    @BindView(R.id.tvNote)
    EllipsisTextView tvNote;
    /**
     * IconButton chứa thông tin điểm
     */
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
    /**
     * PaymentActivity
     */
    PaymentActivity paymentActivity;
    /**
     * Hủy hóa đơn hay không
     */
    private boolean isCancelled = false;
    LinearLayoutManager layoutManager;
    PaymentAdapter orderDetailAdapter;
    SharedPreferences preferences;
    /**
     * PaymentOptionFragment chứa các phương thức thanh toán
     */
    PaymentOptionFragment paymentOptionFragment;
    /**
     * Đối tượng phương thức thanh toán hiện tại
     */
    public SAInvoicePayment currentPayment;
    public SAInvoicePayment onlinePayment;
    Unbinder unbinder;
    private PrintInfo printInfo;

    // bản sao hoá đơn ban đầu
    SAInvoice invoice;
    /**
     * Hóa đơn
     */
    private SAInvoice invoiceToEdit;

    // thong tin hoa don
    SAInvoice currentInvoice;

    // order gốc copy từ màn hình order sang
    Order order;
    /**
     * Hóa đơn nháp
     */
    SAInvoice draftInvoice;
    /**
     * Đối tượng mã giảm giá
     */
    SAInvoiceCoupon invoiceCoupon;
    private VoucherCard voucherCard;
    private boolean isEditLocked;
    private List<OrderDetail> orderDetails = new ArrayList<>();
    private Order cancelledOrder;
    private CustomerCam customerCam;
    public boolean isAttached;
    private PushEventType pushEventType;
    private MposResponse mposResponse;
    private List<OrderDetail> detailList;
    private MobileConcurrencyDialog concurrencyDialog;

    /**
     * list thông tin các order detail cho màn hình sửa
     */
    private List<OrderDetail> orderDetails2;
    PrintInvoiceDialog printInvoiceDialog;

    public List<DinningTableReference> dinningTables;

    /**
     * Tổng tiền cần thanh toán qua hình thức thanh toán online
     */
    private double orderOnlineAmount;
    ConfirmDialog backConfirmDialog;
    private ConfirmDialog confirmDialog;
    List<CommonPickList> commonPickLists;
    /**
     * Dialog hiện khi chờ lấy data
     */
    private ProgressDialog progressDialog;

    private boolean isLoaded = false;

    // so tien thanh toan
    private double amount = 0;

    // thong tin hoa don VAT
    VATSAInvoice vatInvoice = null;


    ConfirmDialog promotionRemovalConfirmDialog;
    SyncErrorDialog.SyncErrorDialogManager syncErrorDialogManager;
    /**
     * Working copy of the invoice lines being edited. The print path deep-copies it, and
     * deletedDetails collects rows removed from it so they can be deleted when saving.
     */
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    /**
     * Clone list các detail của hóa đơn
     */
    public List<SAInvoiceDetail> invoiceDetailsCopy = new ArrayList<>();
    /**
     * List các detail của hóa đơn muốn xóa
     */
    public List<SAInvoiceDetail> deletedDetails = new ArrayList<>();
    /**
     * Payments entered on this screen. currentPayment may be pending outside this list and is
     * merged in when printing.
     */
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    /**
     * List các payment(phương thức thanh toán) đã bị xóa
     */
    List<SAInvoicePayment> deletedPayments = new ArrayList<>();
    private PermissionManager permissionManager = PermissionManager.getInstance();
    private List<SAInvoiceDetail> calculatedDetails = new ArrayList<>();
    /// list thong tin thuế để tính lại total
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean isPrinting = false;
    /**
     * loại thanh toán hiện tại
     */
    InvoiceAction paymentMode;
    /**
     * String id của order
     */
    String orderId;
    String invoiceCode;
    private boolean isSending = false;
    /**
     * load dữ liệu từ detail
     */
    private boolean hasLoaded = false;
    /**
     * load dữ liệu từ nháp
     */
    private boolean hasBackup = false;
    private boolean isCancelled2 = false;
    /**
     * Có phải chế độ sửa hay không
     */
    public boolean isEditMode = false;
    // ly do huy don/sua don
    String cancelReason;
    /**
     * Đang ở chế độ check out hay không
     */
    public boolean isCheckout = false;
    /**
     * Có dữ liệu thanh toán tách từ {@link PaymentActivity} hay không
     */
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
        // Builds the print request from currentInvoice rather than invoice or invoiceToEdit. It needs
        // currentInvoice to be set before the call, otherwise getRefID or the conversion fails inside
        // the try and the print is silently dropped.
        try {
            ObjectPrintSAInvoice printInvoice = new ObjectPrintSAInvoice();
            printInvoice.setSaInvoiceSimple(SAInvoicePrintHelper.toInvoiceSimple(currentInvoice));
            // Marks the printout as a draft bill only for the PRINT_CHECK action; a null
            // paymentMode prints as a final invoice.
            printInvoice.setIsBillDraft(paymentMode != null && paymentMode == InvoiceAction.PRINT_CHECK);
            List detailList;
            List<SAInvoicePayment> paymentList;
            if (fromDatabase) {
                // Reads the stored rows by the invoice RefID, so whatever the screen holds but has
                // not yet saved is left out of this printout.
                detailList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(currentInvoice.getRefID());
                paymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(currentInvoice.getRefID());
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
                printInvoice.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toDetailSimples(detailList));
            }
            if (paymentList != null && paymentList.size() > 0) {
                printInvoice.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toPaymentSimples(paymentList));
            }
            // The loading dialog stays up until the print callback runs. The callback receives the
            // dialog and the fromDatabase flag so it can close the dialog and act on the data
            // source used.
            PrintViaPcProgressDialog loadingDialog = new PrintViaPcProgressDialog(getContext());
            loadingDialog.show();
            // Any exception while building the request is logged and swallowed. The user then sees
            // no print and no loading dialog if the failure happened before show().
            SAInvoicePrintHelper.printInvoice(true, printInvoice, new PrintOrderSaveListener(this, loadingDialog, fromDatabase));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật lại số lượng các mặt hàng và tính lại tiền
     *
     * @param invoice                thông tin hóa đơn
     * @param list                   List các detail của hóa đơn
     */
    private void recalculateInvoice(SAInvoice invoice, List<SAInvoiceDetail> list) {
        try {
            // Every stored payment except a voucher is marked DELETE and queued in
            // deletedPayments. The voucher amounts alone become the new TotalVoucherAmount. If the
            // lookup returns null, nothing on the invoice changes.
            final List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());

            if (payments != null) {
                double totalVoucherAmount = 0;
                Iterator<SAInvoicePayment> iterator = payments.iterator();

                while (iterator.hasNext()) {
                    SAInvoicePayment item = iterator.next();
                    if (item.getEPaymentType() != InvoicePaymentType.VOUCHER) {
                        item.setEEditMode(EditMode.DELETE);
                        deletedPayments.add(item);
                    } else
                        totalVoucherAmount += item.getAmount();

                }

                invoice.setTotalVoucherAmount(totalVoucherAmount);

                // An empty or null detail list skips the whole recalculation, and only the voucher
                // total is updated.
                if (list != null && !list.isEmpty()) {
                    Iterator<SAInvoiceDetail> detailIterator = list.iterator();
                    double netTotalAmount = 0;

                    while (detailIterator.hasNext()) {
                        final SAInvoiceDetail next = detailIterator.next();
                        // Express-cash lines are removed from the list through the iterator, so
                        // the loop does not fail on concurrent modification. Their amount is taken
                        // back off every invoice total, the tip is cleared, and the line is queued
                        // for deletion.
                        if (next.getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                            invoice.setAmount(invoice.getAmount() - next.getAmount());
                            invoice.setSaleAmount(invoice.getSaleAmount() - next.getAmount());
                            invoice.setTotalItemAmount(invoice.getTotalItemAmount() - next.getAmount());
                            invoice.setTotalAmount(invoice.getTotalAmount() - next.getAmount());
                            invoice.setTipAmount(0);
                            next.setEEditMode(EditMode.DELETE);
                            deletedDetails.add(next);
                            detailIterator.remove();
                        } else {
                            // Per-dish promotion lines are left out of the net amount, but they
                            // stay in the list.
                            if (next.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                                netTotalAmount += next.getAmount();
                            }

                        }
                    }

                    // Other promotions are folded back into the discount and then zeroed, so they
                    // are not subtracted twice; for example a discount of 50 with 20 other
                    // promotion leaves a discount of 30 and other promotion 0.
                    double otherPromotionAmount = currentInvoice.getOtherPromotionAmount();
                    double discountAmount = PreciseNumber.subtract(invoice.getDiscountAmount(), otherPromotionAmount).getValue();
                    invoice.setDiscountAmount(discountAmount);
                    invoice.setOtherPromotionAmount(0);
                    final double couponDiscountAmount = hasActiveCoupon() ? invoiceCoupon.getInvoiceDiscountAmount() : 0;

                    double vatAmount = 0;
                    // VAT is added on top only when unit prices exclude it. When prices already
                    // include VAT, the tax term falls to PLT below.
                    if (!currentInvoice.isInventoryItemUnitPriceIncludedVAT()) {
                        vatAmount = invoice.getVATAmount();
                    }

                    final double pltAmount = currentInvoice.getPLTAmount();
                    PreciseNumber vat = PreciseNumber.of(vatAmount);
                    PreciseNumber decimal2 = vat;
                    // PLT stands in for the tax term only when there is no VAT amount and PLT is
                    // positive.
                    if (vatAmount == 0 && pltAmount > 0) {
                        decimal2 = PreciseNumber.of(pltAmount);
                    }

                    // Total = round(tax + net item amount + service + delivery) − discount −
                    // coupon discount. Only the pre-discount sum is rounded. For example tax 10,
                    // items 200, service 0 and delivery 15 give 225; minus a discount of 30 and a
                    // coupon of 5 this leaves 190.
                    double totalAmount = PreciseNumber.subtract(MISACommon.roundAmount(decimal2.plus(netTotalAmount).plus(invoice.getServiceAmount()).plus(invoice.getDeliveryAmount()).getValue()), discountAmount).minus(couponDiscountAmount).getValue();
                    invoice.setTotalAmount(totalAmount);

                    // Vouchers cannot push the payable below zero before the deposit is taken off,
                    // so a deposit can still drive it negative. For example a total of 190,
                    // vouchers of 200 and a deposit of 10 give max(−10, 0) − 10 = −10.
                    double totalPayable = PreciseNumber.subtract(Math.max(PreciseNumber.subtract(totalAmount, invoice.getTotalVoucherAmount()).getValue(), 0), invoice.getDepositAmount()).getValue();
                    boolean currentPaymentValid = (currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue());
                    double paymentAmount = currentPaymentValid ? currentPayment.getAmount() : 0;
                    if (currentPaymentValid) {
                        // The current payment is capped at the amount still payable, so it never
                        // records more than is due after vouchers and the deposit.
                        if (paymentAmount > totalPayable) {
                            paymentAmount = totalPayable;
                        }

                        currentPayment.setAmount(paymentAmount);
                        totalPayable = Math.max(PreciseNumber.subtract(totalPayable, paymentAmount).getValue(), 0);
                    }

                    // A non-positive payable is turned into change. A payable of −10 gives a
                    // ReturnAmount of 10, and the remaining payable becomes 0.
                    if (totalPayable <= 0) {
                        invoice.setReturnAmount(-totalPayable);
                        totalPayable = 0.0;
                    }

                    // The rounding adjustment is added to both the remaining amount and the
                    // invoice total, so the two stay consistent. A zero adjustment clears
                    // RoundingAmount from any earlier pass.
                    final double exchangedAmount = calculateExchangedAmount(totalPayable);
                    if (exchangedAmount != 0.0) {
                        totalPayable = MISACommon.roundAmount(PreciseNumber.add(totalPayable, exchangedAmount).getValue());
                        invoice.setRoundingAmount(exchangedAmount);
                        invoice.setTotalAmount(PreciseNumber.add(totalAmount, exchangedAmount).getValue());
                    } else
                        invoice.setRoundingAmount(0.0);


                    invoice.setRemainAmount(totalPayable);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * An empty code does nothing. The progress dialog stays up until one of the callbacks
     * dismisses it.
     */
    private void applyCouponCode(String couponCode) {
        if (TextUtils.isEmpty(couponCode)) {
            return;
        }
        showProgress();
        final IRequestListener<CouponFiveFoodOutput> req = new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onResponse(CouponFiveFoodOutput result) {
                dismissProgress();
                try {
                    if (result.isSuccess()) {
                        // A coupon that matches the voucher code of the connected online order is
                        // applied even when the service does not report it as valid.
                        final String orderConnectedVoucherCode = order != null ? order.getVoucherCodeOrderOnline() : "";

                        if (result.getData().getCouponStatus() == CouponStatus.ValidCouponCode.getType()
                                || TextUtils.equals(couponCode, orderConnectedVoucherCode)) {
                            SAInvoiceCoupon invoiceCoupon = OrderConverter.toSAInvoiceCouponFromOutput(currentInvoice.getRefID(), result);
                            if (paymentOptionFragment != null) {
                                paymentOptionFragment.setCoupon(invoiceCoupon);
                            }
                            if (invoiceCoupon != null) {
                                invoiceCoupon.setOrderID(currentInvoice.getOrderID());
                            }
                            onCouponApply(invoiceCoupon);

                            // The online order's own voucher cannot be removed here. Any other
                            // coupon can.
                            if (TextUtils.equals(couponCode, orderConnectedVoucherCode)) {
                                setCouponRemoveEnabled(false);
                            } else {
                                setCouponRemoveEnabled(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
                dismissProgress();
            }
        };

        // The membership option decides which service endpoint is asked for the coupon. Both calls
        // share the same listener.
        if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
            CommonService.getInstance().getCouponByCode(couponCode, currentInvoice.getOrderID(), true, req);
        } else {
            CommonService.getInstance().getCouponInfo(couponCode, currentInvoice.getOrderID(), true, req);
        }
    }

    /**
     * Returns false for a null or empty detail list.
     */
    private boolean hasItemByTime() {
        if (invoiceDetails != null && invoiceDetails.size() > 0) {
            for (SAInvoiceDetail item : invoiceDetails) {
                if (item.isItemByTime()) {
                    return true;
                }
            }
        }

        return false;
    }

    private void setPointInfoEnabled(boolean enabled) {
        btnPointInfo.setEnabled(enabled);
        // A disabled button is drawn at 60% opacity and ignores clicks.
        btnPointInfo.setAlpha(enabled ? 1.0f : 0.6f);
        btnPointInfo.setClickable(enabled);
    }

    /**
     * A draft copy is taken only when data has been loaded and a backup is requested. Otherwise
     * draftInvoice is left as it was.
     */
    private void backupInvoice() {
        if (hasLoaded) {
            if (hasBackup) {
                draftInvoice = MISAClonator.getInstance().cloneObject(currentInvoice, SAInvoice.class);
            }
        }
    }


    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void removeCoupon2() {
        try {
            if (invoiceCoupon != null) {
                // The availability check is sent without waiting for its reply, and both callbacks
                // ignore the result.
                CommonService.getInstance().checkAvailableCoupon(invoiceCoupon.getCouponCode(), order.getOrderID(), new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput result) {

                    }

                    @Override
                    public void onError(RequestError error, String errorMsg) {

                    }
                });
            }
            lnCouponInfo.setVisibility(View.GONE);
            if (invoiceCoupon != null) {
                // A coupon that has been saved is kept and marked DELETE so the removal is
                // persisted. A coupon that was only added in this session is simply dropped.
                if (invoiceCoupon.getEditMode() != EditMode.ADD.getValue()) {
                    invoiceCoupon.setEditMode(EditMode.DELETE.getValue());
                } else {
                    invoiceCoupon = null;
                }

            }

            // paymentOptionFragment is used here without a null check, unlike in applyCouponCode.
            // The coupon fields on the invoice are cleared before the amounts are recalculated.
            paymentOptionFragment.setCoupon(invoiceCoupon);
            currentInvoice.setCouponID(null);
            currentInvoice.setOpenAPICouponId(null);
            currentInvoice.setCouponCode(null);
            recalculateAmounts(true);
            refreshPaymentUi();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * One dialog is created once and reused. It cannot be cancelled by touch or by back, so every
     * request path must dismiss it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void checkCouponCode(String code) {
        try {
            showProgress();
            if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                CommonService.getInstance().getCouponByCode(code, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput result) {
                        try {
                            dismissProgress();
                            if (result != null && result.isSuccess()) {
                                SAInvoiceCoupon invoiceCoupon = OrderConverter.toSAInvoiceCouponFromOutput(currentInvoice.getRefID(), result);
                                if (invoiceCoupon != null) {
                                    invoiceCoupon.setOrderID(order.getOrderID());
                                    // A valid code needs no action. A received code that allows
                                    // unreleased codes is also accepted. Any other status asks the
                                    // user whether to remove the coupon.
                                    if (invoiceCoupon.getCouponStatus() != CouponStatus.ValidCouponCode.getType()) {
                                        if (invoiceCoupon.getCouponStatus() != CouponStatus.IsReceivedCouponCode.getType() || !invoiceCoupon.isApplyUnReleaseCode()) {
                                            showRemoveCouponConfirm(invoiceCoupon.getCouponStatus());
                                        }
                                    } else
                                        return;
                                }
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorMsg) {
                        try {
                            dismissProgress();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else {
                CommonService.getInstance().getCouponInfo(code, order.getOrderID(), true, new IRequestListener<CouponFiveFoodOutput>() {
                    @Override
                    public void onResponse(CouponFiveFoodOutput result) {
                        try {
                            dismissProgress();
                            if (result != null && result.isSuccess()) {
                                SAInvoiceCoupon invoiceCoupon = OrderConverter.toSAInvoiceCouponFromOutput(currentInvoice.getRefID(), result);

                                // In this branch any status other than valid leads to the removal
                                // prompt. A null result or a failed result does nothing.
                                if (invoiceCoupon != null && invoiceCoupon.getCouponStatus() != CouponStatus.ValidCouponCode.getType()) {
                                    showRemoveCouponConfirm(invoiceCoupon.getCouponStatus());
                                }
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorMsg) {
                        try {
                            dismissProgress();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Walks the list backwards so that removing items does not shift the indices still to be
     * visited. Only addition lines, those with a non-empty InventoryItemAdditionID, are removed,
     * and only when the amount or the price times quantity is zero or negative.
     */
    private void removeEmptyDetails(List<SAInvoiceDetail> details) {
        if (!details.isEmpty()) {

            for (int i = details.size() - 1; i >= 0; i--) {
                SAInvoiceDetail detail = details.get(i);
                if (!MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID()) && (detail.getAmount() <= 0 || detail.getUnitPrice() * detail.getQuantity() <= 0)) {
                    details.remove(i);
                }
            }
        }
    }

    /**
     * lấy ra các phương thức thanh toán bên ngòai
     *
     * @param referID key của hóa đơn để tìm kiếm
     * @return những phương thức thanh toán bên ngòai
     */

    private List<SAInvoicePayment> getNormalPayments(String referID) {
        try {
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(referID);
            if (payments != null && !payments.isEmpty()) {
                List<SAInvoicePayment> normalPayments = new ArrayList<>();
                for (SAInvoicePayment payment : payments) {
                    if (payment.getEPaymentType() != InvoicePaymentType.VOUCHER &&
                            payment.getEPaymentType() != InvoicePaymentType.MEMBERSHIP &&
                            !payment.isPaymentOrderOnline()) {
                        normalPayments.add(payment);
                    }
                }
                return normalPayments;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return null;
    }

    /**
     * Hủy payment điểm
     */
    private void removePointPayment() {
        // Nothing changes if there is no current payment. A saved point payment is marked DELETE,
        // and one added in this session is dropped. All point fields on the invoice are then
        // reset.
        if (currentPayment != null) {
            if (currentPayment.getEEditMode() != EditMode.ADD) {
                currentPayment.setEEditMode(EditMode.DELETE);
            } else {
                currentPayment = null;
            }
            currentInvoice.setUsedPoint(0);
            currentInvoice.setAvailablePoint(0);
            currentInvoice.setAddPoint(0);
            if (relUsePoint5Food != null) {
                relUsePoint5Food.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Load dữ liệu từ hóa đơn
     *
     * @param order
     * @param orderDetails
     */
    private void loadInvoiceFromOrder(Order order, List<OrderDetail> orderDetails) {
        try {
            String cancelReason = "";
            // The cancel reason is kept only when editing with the
            // create-invoice-on-edit-and-cancel permission. Otherwise it is reset to empty below.
            if (currentInvoice != null && PermissionManager.getInstance().isCreateInvoiceWhenEditAndCancel() && isEditMode) {
                cancelReason = currentInvoice.getCancelReason();
            }

            // All the previously loaded details are queued as deletions before the list is rebuilt
            // from the order, so the old lines are removed when the invoice is saved.
            deletedDetails.clear();
            deletedDetails.addAll(invoiceDetailsCopy);
            for (SAInvoiceDetail clone : deletedDetails) {
                clone.setEEditMode(EditMode.DELETE);
            }

            invoiceDetails.clear();
            payments.clear();

            this.order = order;

            final Date now = MISACommon.getCurrentDate();
            isEditLocked = true;
            int usePoint = 0;
            int addPoint = 0;
            int availablePoint = 0;
            String refID = null;
            String refNo = null;
            String deliveryEmployeeName = null;
            String customerID = null;
            String customerName = null;
            String memberShipLevel = null;
            // The reference ID, number, points, customer and delivery employee are carried over
            // from the previous invoice, so a reload keeps the same identity. The first load gets
            // a new GUID and invoice number.
            if (currentInvoice != null) {
                refID = currentInvoice.getRefID();
                refNo = currentInvoice.getRefNo();
                usePoint = currentInvoice.getUsedPoint();
                addPoint = currentInvoice.getAddPoint();
                availablePoint = currentInvoice.getAvailablePoint();
                deliveryEmployeeName = currentInvoice.getDeliveryEmployeeName();
                customerID = currentInvoice.getCustomerID();
                customerName = currentInvoice.getCustomerName();
                memberShipLevel = currentInvoice.getMemberLevelName();
            } else {
                refID = MISACommon.generateUuid();
                refNo = SQLiteOrderBL.getInstance().getInvoiceNo();
            }

            // The invoice is rebuilt from the order. The fields saved above are then written back
            // over the converted values.
            currentInvoice = OrderConverter.toSAInvoice(order);
            currentInvoice.setUsedPoint(usePoint);
            currentInvoice.setAvailablePoint(availablePoint);
            currentInvoice.setAddPoint(addPoint);
            currentInvoice.setCustomerID(customerID);
            currentInvoice.setCustomerName(customerName);
            currentInvoice.setMemberLevelName(memberShipLevel);
            currentInvoice.setRefreshSAInvoice(true);
            currentInvoice.setApplyTaxWhenRequire(isVatAmountIncluded());
            currentInvoice.setApplyServiceFeeWhenRequire(isServiceAmountIncluded());
            currentInvoice.setEEditMode(EditMode.EDIT);

            if (currentInvoice == null) {
                currentInvoice = new SAInvoice();
            }

            currentInvoice.setRefID(refID);
            currentInvoice.setRefNo(refNo);

            currentInvoice.setBranchID(MISACommon.getCachedBranchId());
            currentInvoice.setDeliveryEmployeeName(deliveryEmployeeName);

            // Delivery fields apply only to delivery orders and are cleared for every other order
            // type.
            if (currentInvoice.getEOrderType() != OrderType.DELIVERY) {
                currentInvoice.setDeliveryAmount(0.0);
                currentInvoice.setDeliveryEmployeeName(null);
                currentInvoice.setShippingDueDate(null);
                currentInvoice.setShippingAddress(null);

                currentInvoice.setShippingDate(null);
            }

            // Creation data and the MAC address are filled in only when missing. The modified
            // fields are always set to now and the current user.
            if (currentInvoice.getCreatedDate() == null) {
                currentInvoice.setCreatedDate(now);
            }

            if (TextUtils.isEmpty(currentInvoice.getCreatedBy())) {
                currentInvoice.setCreatedBy(MISACommon.getCachedUserFullName());
            }

            if (currentInvoice.getMACAddress() == null) {
                currentInvoice.setMACAddress(MISACommon.getMacAddress());
            }

            currentInvoice.setModifiedDate(now);
            currentInvoice.setModifiedBy(MISACommon.getCachedUserFullName());
            currentInvoice.setCancelReason(cancelReason);

            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                currentInvoice.setApplyVATType(MISACommon.dbOptionValues.getApplyVATType());
                currentInvoice.setInventoryItemUnitPriceAfterTax(MISACommon.dbOptionValues.isInventoryItemUnitPriceAfterTax());
                currentInvoice.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isServiceTaxPerInventoryItem());
            }

            if (currentInvoice != null && currentInvoice.hasCustomerCam() && PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                customerCam = CustomerCamBusiness.getCustomerCamById(currentInvoice.getCustomerCamID());
            }

            this.orderDetails = new ArrayList<>();
            this.orderDetails.addAll(orderDetails);
            loadInventoryItemTaxRates(this.orderDetails);
            // Order matters here. Combo and material details are collected first, the children are
            // linked and then removed, the remaining lines are merged with the collected ones, and
            // only then is the child JSON filled in and the lines converted.
            List<OrderDetail> comboOrMatDetails = PaymentBusiness.filterComboOrMaterialDetails(this.orderDetails);
            PaymentBusiness.linkComboChildrenItemIds(this.orderDetails);
            PaymentBusiness.removeComboAndMaterialChildren(this.orderDetails);
            this.orderDetails = OrderDetailMerger.combineForPayment(this.orderDetails, comboOrMatDetails);
            PaymentBusiness.setComboChildDetails(this.orderDetails, comboOrMatDetails);
            invoiceDetails.addAll(OrderConverter.toInvoiceDetails(this.orderDetails, currentInvoice));
            // Tax rates per item are assigned only when not editing, with the many-VAT-rate
            // permission and hasApplyManyVatRate set.
            if (!isEditMode && PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                PaymentBusiness.updateTaxRates(this.order, invoiceDetails);
            }


            currentInvoice.setRefDate(now);
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (shiftRecord != null) {
                currentInvoice.setShiftRecordID(shiftRecord.getShiftRecordID());
            }

            // Payments must be loaded before recalculating, because the amounts depend on them.
            loadPayments();
            recalculateAmounts(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy dữ liệu gửi từ {@link PaymentActivity}
     *
     * @throws Exception
     */
    private void loadPaymentData() throws Exception {
        // When split-payment data is present it takes priority. The order and its details come
        // from the payment wrapper, and the details are deep-copied through a Gson round trip.
        continuousRefNo = paymentActivity.hasPaymentParticularData();
        if (continuousRefNo) {
            final PaymentParticularData data = paymentActivity.getPaymentParticularData();
            if (data != null) {
                if (data.getRemainOrder() != null) {
                    data.getRemainOrder().getOrder().setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                }

                if (data.getPaymentOrder() != null) {
                    data.getPaymentOrder().getOrder().setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                }

                final PaymentParticularWrapper wrapper = data.getPaymentOrder();
                order = MISAClonator.getInstance().cloneObject(wrapper.getOrder(), Order.class);
                isCheckout = wrapper.isRootOrder();

                Type typeList = new TypeToken<List<OrderDetail>>() {
                }.getType();
                // Both detail fields refer to the same copied list, so a change through one is
                // visible through the other.
                orderDetails2 = orderDetails = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(wrapper.getOrderDetailList()), typeList);


            }
        } else {
            isCheckout = false;
            // In edit mode with a Germany login, the order is cloned from the invoice's stored
            // data instead of being read from SQLite.
            if (isEditMode && PermissionManager.getInstance().isGermanyLoggedIn()) {
                InvoiceData invoiceData = invoiceToEdit.getInvoiceData();
                order = MISAClonator.getInstance().cloneObject(invoiceData.getOrder(), Order.class);
                orderDetails = MISAClonator.getInstance().cloneEach(invoiceData.getOrderDetails(), OrderDetail.class);
                orderDetails2 = MISAClonator.getInstance().cloneEach(invoiceData.getOrderDetails(), OrderDetail.class);
            } else {
                order = SQLiteOrderBL.getInstance().getOrderForPaymentByOrderID(orderId);
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailForPaymentByOrderID(orderId);
                orderDetails2 = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
            }
        }

        // The online paid amount is recorded only for delivery orders. For other types the earlier
        // value is left as it was.
        if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue()) {
            orderOnlineAmount = order.getPaymentAmountOrderOnline();
        }
    }
    List<CommonPickList> pickLists;
    String textValue;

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
                        new ToastMessageDialog(getActivity(), getString(R.string.issue_voucher_msg_voucher_invalid)).show();
                        return false;
                    }

                    switch (card.getStatus()) {
                        case Useless:
                            new ToastMessageDialog(getActivity(), getString(R.string.issue_voucher_msg_voucher_usless)).show();
                            return false;
                        case Expired:
                            new ToastMessageDialog(getActivity(), getString(R.string.issue_voucher_msg_voucher_expired)).show();
                            return false;
                        case Valid:
                            // Số dư còn lại không đủ
                            if (Double.compare(card.getRemainAmount(), voucherPayment.getAmount()) < 0) {
                                new ToastMessageDialog(getActivity(), getString(R.string.issue_voucher_msg_voucher_remain_amount_not_enough)).show();
                                return false;
                            }
                            break;
                        default:
                            break;
                    }
                }

                // trường hợp update payment
                if (card == null && isEditMode) {
                    card = NegativeInvoiceHelper.findVoucherCardFromPayments(SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(currentInvoice.getRefID()));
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
                    && (currentInvoice.getServiceAmount() > 0) || (currentInvoice.getServiceAmount() < 0 && currentInvoice.isNegativeInvoiceAmount()))) {

                Double serviceTax = PermissionManager.getInstance().getServiceTax();
                // A negative configured service tax rate is treated as "no rate" and stored as
                // null rather than as a negative rate.
                if (serviceTax != null && Double.compare(serviceTax, 0.0) == -1) {
                    serviceTax = null;
                }
                // When service tax is set per inventory item, the invoice-level service rate stays
                // null so the rate is taken from each item instead.
                if (currentInvoice.isTaxForServiceEachInventoryItem()) {
                    currentInvoice.setServiceTaxRate(null);
                } else {
                    currentInvoice.setServiceTaxRate(serviceTax);
                }
            } else {
                currentInvoice.setServiceTaxRate(null);
            }

            // Delivery tax needs VAT to be included (or a non-Vietnam setup), the VAT-for-ship
            // option, and a positive delivery amount, or a negative one on a negative amount
            // invoice.
            if ((PermissionManager.getNationalType() != NationalLanguage2.VIETNAM || isVatAmountIncluded())
                    && MISACommon.dbOptionValues.isVATForShip()
                    && (currentInvoice.getDeliveryAmount() > 0 || (currentInvoice.getDeliveryAmount() < 0 && currentInvoice.isNegativeInvoiceAmount()))) {
                Double deliveryTax = PermissionManager.getInstance().getDeliveryTax();
                // A negative configured delivery tax rate is stored as null, the same rule as for
                // service tax.
                currentInvoice.setDeliveryTaxRate(deliveryTax != null && Double.compare(deliveryTax, 0.0) == -1 ? null : deliveryTax);
            } else {
                currentInvoice.setDeliveryTaxRate(null);
            }

            // Giảm giá theo coupon
            double discountCoupon = 0;
            if (hasActiveCoupon()) {
                discountCoupon = invoiceCoupon.getInvoiceDiscountAmount();
            }
            // Promotions are allocated onto the details before filtering and grouping, because the
            // tax groups are built from the allocated amounts.
            PaymentBusiness.allocatePromotionAmounts(currentInvoice, invoiceDetails, discountCoupon);
            calculatedDetails = PaymentBusiness.filterDetailsWithTaxRate(invoiceDetails);
            List<SAInvoiceDetail> taxCalculationDetails = PaymentBusiness.collectUntaxedDetails(currentInvoice, invoiceDetails);
            taxWrappers = PaymentBusiness.buildGroupedTaxWrappers(currentInvoice, calculatedDetails, taxCalculationDetails);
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
                new ToastMessageDialog(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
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
                        .multiply(billDetail.getOutwardPrice(), billDetail.getQuantity()).getValue());

                index++;
                billDetail.setSortOrder(index);
            }

            List<SAInvoiceDetail> saInvoiceDetails = new ArrayList<>(invoiceDetails);
            List<SAInvoiceDetail> deletedInvoice = new ArrayList<>();
            SAInvoice oSaInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(currentInvoice.getRefID());
            // When the stored invoice is flagged for refresh, every stored detail is sent again
            // marked DELETE alongside the current details, so the server replaces the old set.
            if (oSaInvoice !=null && oSaInvoice.isRefreshSAInvoice()){
                List<SAInvoiceDetail> oSAInvoiceDetails=SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(currentInvoice.getRefID());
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
            currentInvoice.setRefreshSAInvoice(false);
            currentInvoice.setDeviceID(MISACommon.getAndroidId());
            order.setRefreshSAInvoice(false);
            order.setEEditMode(EditMode.EDIT);
            // Saving an at-restaurant invoice moves the order to REQUEST_PAYMENT if it is not
            // already there.
            if (currentInvoice.getEOrderType() == OrderType.AT_RESTAURANT && order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                // Yêu cầu thanh toán
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            }
            // The payment list sent is stored normal payments, then the current payments, then one
            // online payment when the online amount is positive, created from the order if none
            // exists.
            List<SAInvoicePayment> saInvoicePayments=getNormalPayments(currentInvoice.getRefID());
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
                List<SAInvoiceCoupon> saInvoiceCouponOlds =  SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(currentInvoice,invoiceCoupon);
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
                    CommonBussiness.setOrderDinningList(order, dinningTableList);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            SAInvoiceData invoiceData = new SAInvoiceData(currentInvoice, saInvoiceDetails, payments, order, orderDetailsToSubmit ,dinningTables, invoiceCoupons, BillActionType.CHECK);
            List<SAInvoiceData> arrInvoiceData = new ArrayList<>();
            arrInvoiceData.add(invoiceData);

            PaymentBusiness.saveInvoicesWithRetry(arrInvoiceData, BillSaveActionType.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        dismissProgress();
                        processOrder(PaymentErrorType.getErrorType(errorType), order);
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
                                if (StringUtils.equals(result.getRefID(), currentInvoice.getRefID())) {
                                    saInvoiceResult = result;
                                    break;
                                }
                            }

                            // The server-assigned RefNo values are copied before the local save,
                            // so the local record and the printed invoice carry them.
                            if (saInvoiceResult != null) {
                                // bổ sung thông tin RefNo từ server trả về
                                currentInvoice.setRefNo(saInvoiceResult.getRefNo());
                                currentInvoice.setRefNoCam(saInvoiceResult.getRefNoCam());
                                // SAVE invoice DB
                                if (!(SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(currentInvoice, invoiceDetails, deletedInvoice, payments, invoiceCoupons,
                                        PermissionManager.getInstance().canContinuousInvoiceRefNo(),
                                        (isDelivery ? PaymentButtonAction.DELIVERY : PaymentButtonAction.SAVE_DRAFF)))
                                        ) {
                                    isSaveBillDraft.onFail();
                                    return;
                                }
                                printInvoice();
                                AuditingLogBuilder.logInvoicePayment(currentInvoice, invoiceDetails, payments);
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
            if (cbIssueCamInvoice.isChecked() && !currentInvoice.hasCustomerCam() && PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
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
        switch (currentInvoice.getEOrderType()) {
            case BRING_HOME:
                /*
                Trường hợp vào Bán mang về, nếu không được thiết lập: Không tính phí phục vụ
                 */
                if (!MISACommon.dbOptionValues.isApplyServiceFeeToBringHome()) {
                    return false;
                }
                break;
            case DELIVERY:
                /*
                Trường hợp vào Bán giao hàng, nếu không được thiết lập: Không tính phí phục vụ
                 */
                if (!MISACommon.dbOptionValues.isApplyServiceFeeToDelivery()) {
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
                if (currentInvoice.getServiceAmount() > 0) {
                    return true;
                } else {
                    return currentInvoice.isApplyServiceFeeWhenRequire();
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
                if (currentInvoice.getVATAmount() > 0) {
                    return true;
                } else {
                    return currentInvoice.isApplyTaxWhenRequire();
                }
            }
        } else {
            // Không áp dụng VAT
            return false;
        }
    }
    private boolean isPending = false;

    /**
     * Hành động thanh toán
     */
    enum PaymentAction {
        SAVE_DRAFT, // lưu tạm tính
        PRINT_DRAFT, // in tạm tính
        TAKE_MONEY, // thanh toán
        BACK_AND_SAVE,
        DELIVERY, // Giao hàng
        SEND_AHAMOVE // Giao hàng AhaMove
    }

    /**
     * Show hoá đơn cam
     **/
    private void showCamInvoiceDialog() {
        try {
            if (currentInvoice == null) return;

            PaymentFragment viewModel = this;
            IOnCustomerCamInvoiceSelected listener = (refID, customerCam, isLoading) -> {
                return viewModel.updateCustomerCam(refID, customerCam, isLoading);
            };

            // An existing CAM customer is edited; otherwise the dialog is filled in from the
            // customer chosen in the payment options, which may be null.
            if (customerCam != null) {
                CustomerCamIssueInvoiceDialog dialog = new CustomerCamIssueInvoiceDialog(currentInvoice.getRefID(), customerCam, false, listener);
                dialog.show(getChildFragmentManager());
            } else {
                Customer customer = null;
                if (paymentOptionFragment != null) {
                    customer = paymentOptionFragment.customer;
                }
                CustomerCamIssueInvoiceDialog dialog = new CustomerCamIssueInvoiceDialog(currentInvoice.getRefID(), customer, false, listener);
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
            viewModel.handlePaymentAction(paymentAction);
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
            if (this.order != null && this.currentInvoice != null && this.order.isJalbeVia()) {
                if (PermissionManager.getNationalType() == NationalLanguage2.INDO) {
                    double oldAmountFromPartner = this.order.getOldAmountFromPartner();
                    if (this.currentInvoice.getTotalAmount() > oldAmountFromPartner) {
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
                            && (this.currentInvoice.getVATAmount() != this.draftInvoice.getVATAmount() || this.currentInvoice.getDeliveryAmount() != this.draftInvoice.getDeliveryAmount() ||
                            this.currentInvoice.getServiceAmount() != this.draftInvoice.getServiceAmount() || !TextUtils.equals(this.currentInvoice.getTimeSlotID(), this.draftInvoice.getTimeSlotID())
                            || this.currentInvoice.getTotalVoucherAmount() != this.draftInvoice.getTotalVoucherAmount() ||
                            this.currentInvoice.getDiscountAmount() != this.draftInvoice.getDiscountAmount())) {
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
                    currentInvoice.getOrderID(),
                    currentInvoice.getOrderNo(),
                    currentInvoice.getTableName(),
                    invoiceDetail.getItemName(),
                    invoiceDetail.getQuantity(),
                    invoiceDetail.getUnitPrice(),
                    invoiceDetail.getUnitName(),
                    discountExpr
            );
            String detailItemName = invoiceDetail.getItemName();
            String orderNo = currentInvoice.getOrderNo();
            String msgDiscount;
            if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {
                //So tien giam theo %
                double discountAmount = MISACommon.roundAmount(PreciseNumber.multiply(value, invoiceDetail.getUnitPrice()).times(invoiceDetail.getQuantity()).dividedBy(100.0).getValue());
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
        if (currentInvoice.getEEditMode() != EditMode.ADD) {
            currentInvoice.setEEditMode(EditMode.EDIT);
        }
        boolean isChecked = ((CheckBox) view).isChecked();
        currentInvoice.setRequestEinvoice(isChecked);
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
            RequestConfirmManagerParam.RequestConfirmEditInvoice confirmInvoice = new RequestConfirmManagerParam.RequestConfirmEditInvoice(currentInvoice, this.invoiceDetails);
            confirmInvoice.setReasonName(currentInvoice.getCancelReason());
            confirmInvoice.setSaInvoiceCoupon(invoiceCoupon);
            confirmInvoice.setSaInvoicePayments(payments);
            confirmInvoice.setOldSAInvoice(draftInvoice);
            confirmInvoice.updateOldInfo();
            RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_INVOICE, GsonHelper.getGson().toJson(confirmInvoice));
            confirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_edit_invoice, currentInvoice.getRefNo());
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
            RequestConfirmManagerParam.RequestConfirmEditInvoice confirmInvoice = new RequestConfirmManagerParam.RequestConfirmEditInvoice(currentInvoice, this.invoiceDetails);
            confirmInvoice.setSaInvoiceCoupon(invoiceCoupon);
            confirmInvoice.setOldSAInvoice(draftInvoice);
            // The untouched copy of the details is sent so that changes to each line can be shown
            // to the manager.
            confirmInvoice.setOldSAInvoiceDetails(invoiceDetailsCopy);
            RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_INVOICE, GsonHelper.getGson().toJson(confirmInvoice));
            confirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_edit_invoice, currentInvoice.getRefNo());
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

        // currentInvoice is used here before its null checks below, so this line throws when currentInvoice is
        // null.
        if (currentInvoice.getEEditMode() != EditMode.ADD) {
            currentInvoice.setEEditMode(EditMode.EDIT);
        }
        boolean isChecked = ((CheckBox) view).isChecked();
        if (isChecked) {
            tvViewCamInvoiceDetail.setEnabled(true);
            tvViewCamInvoiceDetail.setTextColor(getResources().getColor(R.color.mobile_color_link));
            // The CAM customer is kept on both the invoice and the order, and is cleared from both
            // when unchecked.
            if (currentInvoice != null) {
                currentInvoice.setCustomerCam(customerCam);
            }
            if (order != null) {
                order.setCustomerCam(customerCam);
            }
        } else {
            tvViewCamInvoiceDetail.setEnabled(false);
            tvViewCamInvoiceDetail.setTextColor(getResources().getColor(R.color.color_disable));
            if (currentInvoice != null) {
                currentInvoice.clearCustomerCam();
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
                    currentInvoice.getOrderID(),
                    currentInvoice.getOrderNo(),
                    currentInvoice.getTableName(), invoiceDetail.getItemName(),
                    totalQuantity,
                    invoiceDetail.getUnitPrice(),
                    invoiceDetail.getUnitName(),
                    discountExp
            );
            String detailItemName = invoiceDetail.getItemName();
            String orderNo = currentInvoice.getOrderNo();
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
                    currentInvoice.setVATAmount(number);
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
                    .createSAInvoicePaymentFromVoucher(totalAmount, card, getSaInvoice());

            // Existing payments are marked deleted before the list is cleared, so the voucher
            // becomes the only payment and the old ones are removed when saved.
            markPaymentsDeleted();
            payments.clear();
            payments.add(voucherPayment);

            refreshPaymentView();
            refreshVoucherAmount();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The PLT row is shown only for Cambodia, when the invoice has a positive PLT amount and unit
     * prices exclude VAT; otherwise it is hidden.
     */
    private void updatePltAmount() {
        try {
            if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA
                    && currentInvoice.getPLTAmount() > 0 && !currentInvoice.isInventoryItemUnitPriceIncludedVAT()) {
                // The first time the row is shown, the VAT container is made visible and its
                // content is replaced by the PLT row alone. Later calls find the container visible
                // and leave it as it is.
                if (lnVatAmount.getVisibility() == View.GONE) {
                    lnVatAmount.setVisibility(View.VISIBLE);
                    lnVatAmount.removeAllViews();
                    lnVatAmount.addView(llPltAmount);
                }
                llPltAmount.setVisibility(View.VISIBLE);
                tvPltAmount.setText(MISACommon.formatAmountWithMinDigits(currentInvoice.getPLTAmount()));
            } else {
                llPltAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Finishes the activity only when payment was started from the delivery book action.
     */
    void finishActivityIfPaid() {
        try {
            if (paymentActivity.isFromActionPaymentDeliveryBookFlag())
                getActivity().finish();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void finishActivityIfDone() {
        try {
            if (paymentActivity.isFromActionPaymentDeliveryBookFlag())
                getActivity().finish();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showCurrencyConvertPopup(List<CurrencyConverterModel> currencyConverters, double amount) {
        try {
            View popupAction = LayoutInflater.from(getContext()).inflate(R.layout.layout_currency_convert, null, true);
            RelativePopupWindow currencyConvertPopup = new RelativePopupWindow(popupAction, (int) getResources().getDimension((R.dimen.width_popup_currency_convert)), ViewGroup.LayoutParams.WRAP_CONTENT);
            currencyConvertPopup.setOutsideTouchable(true);
            currencyConvertPopup.setFocusable(true);
            currencyConvertPopup.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
            RecyclerView rcvContent = popupAction.findViewById(R.id.rcvContent);
            rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            rcvContent.setAdapter(new CurrencyConverterAdapter(getContext(), currencyConverters, MISACommon.dbOptionValues.getMainCurrency(), amount));
            currencyConvertPopup.showOnAnchor(tvRemainAmount, 1, 4, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The customer is applied to the invoice, the order and this fragment only when the reference
     * ID matches the loaded invoice. Even without a match the result is true and the Cambodia
     * invoice box is checked; it is false only when an exception occurs.
     */
    private boolean updateCustomerCam(String refInvoiceId, CustomerCam customerCam, boolean isEditInvoiceCancelled) {
        boolean isSuccess = false;
        try {
            if (currentInvoice != null && Objects.equals(currentInvoice.getRefID(),refInvoiceId)) {
                currentInvoice.setCustomerCam(customerCam);
                if (order != null)
                    order.setCustomerCam(customerCam);
                this.customerCam = customerCam;
            }
            isSuccess = true;
            cbIssueCamInvoice.setChecked(true);
        } catch (Exception e) {
            isSuccess = false;
            MISACommon.logException(e);
        }
        return isSuccess;
    }

    private void showTaxInventoryDialog() {
        TaxInventoryItemListDialog dialog = TaxInventoryItemListDialog.newInstance();
        dialog.setTaxDataProvider(this);
        dialog.show(getChildFragmentManager());
    }

    final void checkAutoLogout(AutoLogoutAction type) {
        if (MISACommon.isAutoLogoutItemSelected(type)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    private void handlePaymentAction(PaymentAction paymentAction) {
        try {
            switch (paymentAction) {
                case SAVE_DRAFT:
                    confirmSaveBillDraft(null, false, false, true);
                    break;
                case PRINT_DRAFT:
                    savePayment();
                    break;
                case TAKE_MONEY:
                    showTakeMoneyDialog();
                    break;
                case BACK_AND_SAVE:
                    // Back saves directly only when the order is unchanged; a changed order is not
                    // saved here.
                    if (!isOrderChanged()) {
                        savePaymentDirect();
                    }
                    break;
                case DELIVERY:
                    startDelivery();
                    break;
                case SEND_AHAMOVE:
                    sendAhamoveOrder();
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Points cannot be used in edit mode. The payment option fragment must hold a non-null
     * customer, or the dialog is not shown and the error is only logged.
     */
    private void showUsePointDialog() {
        try {
            if (isEditMode) {
                return;
            }
            if (paymentOptionFragment != null) {
                Customer customer = paymentOptionFragment.customer;
                Long memShipID = customer.getMemberShipID();
                UsePointDialog usePointDialog = UsePointDialog.newInstance(currentInvoice.getUsedPoint(), memShipID != null ? String.valueOf(memShipID) : null, customer.getCustomerName(), customer.getTel(), customer.getMemberLevelName());
                usePointDialog.setListenerArgs(new UsePointDialog.IUsePointListenerArgs() {
                    @Override
                    public SAInvoicePayment getUsePointPayment() {
                        return currentPayment;
                    }
                });
                usePointDialog.setListener(new UsePointDialog.IUsePointListener() {
                    @Override
                    public void onAccept(double usedPoint, SAInvoicePayment usePointPayment) {
                        try {
                            applyPointPayment(usedPoint, usePointPayment);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                usePointDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns 0 when quantity changes cannot be applied. Otherwise it takes the count from the
     * first detail already printed and adds one. For example, a detail printed twice gives 3, and
     * details never printed give 1. Only the first nonzero count is used, so details are assumed
     * to share one count. orderDetails2 must be non-null when the flag is set.
     */
    private int getPrintCheckCount() {
        int printCheckCount = 0;
        if (canApplyQuantityChanges) {
            for (OrderDetail item : orderDetails2) {
                if (item.getPrintCheckOrderCount() > 0) {
                    printCheckCount = item.getPrintCheckOrderCount();
                    break;
                }
            }
            printCheckCount++;
        }
        return printCheckCount;
    }

    private void setVatInvoice(VATSAInvoice vatInvoice) {
        this.vatInvoice = vatInvoice;
    }

    private void showIssueVatInvoiceDialog() {
        new IssueVatInvoiceDialog(currentInvoice, invoiceDetails, invoiceCoupon, vatInvoice,
                paymentOptionFragment.customer,
                (IssueVatInvoiceDialog.IOnChangedVatInvoice) vatInvoice -> setVatInvoice(vatInvoice)).show(getChildFragmentManager());
    }

    /**
     * Opens the fragment by order ID and invoice reference ID. newInstanceFromInvoice instead
     * carries the whole invoice as JSON.
     */
    public static PaymentFragment newInstance(String idxx, String refIdSainvoice, String cancelReason, boolean isEditInvoiceCancelled) {
        PaymentFragment fg = new PaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", idxx);
        bundle.putString("sa_ref_id", refIdSainvoice);
        bundle.putString("sa_cancel_reason", cancelReason);
        bundle.putBoolean("KEY_EDIT_INVOICE_CANCELLED", isEditInvoiceCancelled);
        fg.setArguments(bundle);
        return fg;
    }

    /**
     * Orders details by ascending quantity only. Collections.sort is stable, so details with equal
     * quantity keep their existing relative order.
     */
    private void sortOrderDetails(List<OrderDetail> orderDetails2) {
        Collections.sort(orderDetails2, new Comparator<OrderDetail>() {
            @Override
            public int compare(OrderDetail orderDetail, OrderDetail t1) {
                return new CompareToBuilder()
                        .append(orderDetail.getQuantity(), t1.getQuantity())
                        .toComparison();
            }
        });
    }

    public static PaymentFragment newInstanceFromInvoice(SAInvoice invoice, String cancelReason, boolean isEditInvoiceCancelled) {
        PaymentFragment fg = new PaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SAINVOICE", GsonHelper.getGson().toJson(invoice));
        bundle.putString("sa_cancel_reason", cancelReason);
        bundle.putBoolean("KEY_EDIT_INVOICE_CANCELLED", isEditInvoiceCancelled);
        fg.setArguments(bundle);

        return fg;
    }

    /**
     * In normal mode, the receipt screen is given only the invoice RefID. In edit mode, the whole
     * invoice, its details and its coupon are passed as JSON, after missing names, notes, phone
     * and member level have been filled in.
     */
    private void openProvisionalReceipt(boolean allowPrint) {
        Intent intent = null;
        if(!isEditMode){
            intent = new Intent(getActivity(), ProvisionalReceiptActivity.class);
            intent.putExtra("SA_INVOICE", currentInvoice.getRefID());
            intent.putExtra("IS_FORCE_PRINT_USED_POINT", currentInvoice.getUsedPoint() > 0);
            intent.putExtra("SA_INVOICE_TOTAL_VOUCHER_AMOUNT", currentInvoice.getTotalVoucherAmount());
            intent.putExtra("IS_PAYMENT", true);

        }else {
            try {
                // These fills are wrapped in their own try block. A failure, such as a null
                // cancelledOrder, is logged and skipped, and the receipt still opens with whatever
                // was filled.
                if (!TextUtils.isEmpty(currentInvoice.getEmployeeID()) && MISACommon.isNullOrEmpty(currentInvoice.getFullName())) {
                    Employee employee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(currentInvoice.getEmployeeID());
                    currentInvoice.setFullName(employee.getFullName());
                }
                if (!MISACommon.isNullOrEmpty(cancelledOrder.getPaymentDescription())) {
                    currentInvoice.setRequestDescription(cancelledOrder.getPaymentDescription());
                }
                if (!TextUtils.isEmpty(cancelledOrder.getPaymentNote())) {
                    currentInvoice.setPaymentNote(cancelledOrder.getPaymentNote());
                }
                if (!TextUtils.isEmpty(cancelledOrder.getPaymentNoteDetail())) {
                    currentInvoice.setPaymentNoteDetail(cancelledOrder.getPaymentNoteDetail());
                }
                // The description is always rebuilt from the cancelled order's note parts, even
                // when all of them are empty.
                currentInvoice.setSADescription(PaymentBusiness.joinNoteParts(cancelledOrder.getPaymentNote(), cancelledOrder.getPaymentNoteDetail(), cancelledOrder.getPaymentDescription()));
                if (paymentOptionFragment.customer != null) {
                    if (MISACommon.isNullOrEmpty(currentInvoice.getMemberLevelName())) {
                        currentInvoice.setMemberLevelName(paymentOptionFragment.customer.getMemberLevelName());
                    }
                    if (MISACommon.isNullOrEmpty(currentInvoice.getTel())) {
                        currentInvoice.setTel(paymentOptionFragment.customer.getTel());
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            intent = new Intent(getActivity(), ProvisionalReceiptActivity.class);
            intent.putExtra(ProvisionalReceiptActivity.KEY_SA_INVOICE_JSON, GsonHelper.getGson().toJson(currentInvoice));
            intent.putExtra(ProvisionalReceiptActivity.KEY_SA_INVOICE_DETAILS_JSON, GsonHelper.getGson().toJson(invoiceDetails));
            intent.putExtra("IS_FORCE_PRINT_USED_POINT", currentInvoice.getUsedPoint() > 0);
            if(invoiceCoupon!=null){
                intent.putExtra(ProvisionalReceiptActivity.KEY_SA_INVOICE_COUPON_JSON, GsonHelper.getGson().toJson(invoiceCoupon));
            }
            intent.putExtra("SA_INVOICE_TOTAL_VOUCHER_AMOUNT", currentInvoice.getTotalVoucherAmount());
            intent.putExtra("IS_PAYMENT", true);
            intent.putExtra(ProvisionalReceiptActivity.KEY_IS_EDIT_INVOICE, true);
        }

        intent.putExtra("KEY_IS_ALLOW_PRINT", allowPrint);
        // The receipt counts as a draft print only when the mode is PRINT_CHECK; a null mode
        // counts as not a draft.
        intent.putExtra("KEY_IS_PRINT_DRAFT", paymentMode != null && paymentMode == InvoiceAction.PRINT_CHECK);
        startActivity(intent);
    }

    /**
     * The option for temporary invoice printing chooses between the print actions and the send
     * actions. When printing is not enabled, a draft action is always used. When printing is
     * enabled, the choice depends on shouldShowPayFooter: the draft action when it is true, the
     * final action when it is false.
     */
    private void updatePrintButton() {
        try {
            // The button is never hidden here, so in edit mode it keeps whatever visibility it
            // already had.
            if (!isEditMode) {
                btnPrintBillDraft.setVisibility(View.VISIBLE);
            }

            if (MISACommon.dbOptionValues.isHasPrintSAInvoiceTemporary()) {
                paymentMode = InvoiceAction.PRINT_CHECK;
                if (MISACommon.isPrinterSettingEnabled()) {
                    if (shouldShowPayFooter()){
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_print_draft_invoice));
                        paymentMode = InvoiceAction.PRINT_CHECK;
                    }
                    else {
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_print_invoice));
                        paymentMode = InvoiceAction.PRINT_INVOICE;
                    }
                }
                else {
                    btnPrintBillDraft.setText(getString(R.string.take_bill_btn_print_draft_invoice));
                    paymentMode = InvoiceAction.PRINT_CHECK;
                }
            } else {
                paymentMode = InvoiceAction.SEND_INVOICE;

                if (MISACommon.isPrinterSettingEnabled()) {
                    if (shouldShowPayFooter()) {
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_send_draft_invoice));
                        paymentMode = InvoiceAction.SEND_CHECK;
                    } else {
                        btnPrintBillDraft.setText(getString(R.string.take_bill_btn_send_invoice));
                        paymentMode = InvoiceAction.SEND_INVOICE;
                    }
                } else {
                    btnPrintBillDraft.setText(getString(R.string.take_bill_btn_send_draft_invoice));
                    paymentMode = InvoiceAction.SEND_CHECK;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Every outcome of the save, whether failure, success or exception, ends in dismissAndFinish,
     * so the screen never stays open after this call.
     */
    private void saveBillDraftAndPrint(boolean printPdf) {
        try {
            saveBillDraft4(new ISaveBillDraftResult() {
                @Override
                public void onFail() {
                    try {
                        // Uses the application context, so the message can still be shown if the
                        // fragment is no longer attached.
                        new ToastMessageDialog(MyApplication.getAppContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        dismissAndFinish();
                    } catch (Exception e) {
                        dismissAndFinish();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onSuccess() {
                    try {
                        new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_invoice_draft_saved)).show();
                        // The refresh event carries an extra true flag unless the flow came from
                        // the add-order screen.
                        if (paymentActivity.isFromAddOrderScreenFlag()) {
                            EventBus.getDefault().post(new OnSAInvoiceChanged(orderId));
                        } else {
                            EventBus.getDefault().post(new OnSAInvoiceChanged(orderId, true));
                        }

                        backupInvoice();
                        dismissAndFinish();
                    } catch (Exception e) {
                        dismissAndFinish();
                        MISACommon.logException(e);
                    }
                }
            }, printPdf, false);
        } catch (Exception e) {
            dismissAndFinish();

            MISACommon.logException(e);
        }
    }

    /**
     * Copies the print-check state of a parent onto each of its direct children, matched by
     * ParentID. Deeper descendants are not reached. Objects.equals keeps a null ParentID from
     * throwing.
     */
    private void copyPrintCheckStatus(OrderDetail orderDetailParent, List<OrderDetail> listOrderDetails) {
        for (OrderDetail childDetail : listOrderDetails) {
            if (Objects.equals(childDetail.getParentID(), orderDetailParent.getOrderDetailID())) {
                childDetail.setPrintCheckOrderCount(orderDetailParent.getPrintCheckOrderCount());
                childDetail.setChangeReturnQuantity(orderDetailParent.isChangeReturnQuantity());
                childDetail.setPrintCheckOrderStatus(orderDetailParent.isPrintCheckOrderStatus());
                childDetail.setDontRePrintRecipesItemZeroQuantity(orderDetailParent.isDontRePrintRecipesItemZeroQuantity());
            }
        }
    }

    // Sums the amounts of details that are not covered by a dish promotion.
    private double calculateNonPromotionTotal() {
        List<String> promoDishParentIds = new ArrayList<>();
        // PreciseNumber accumulates the sum so that adding many decimal amounts does not drift the
        // way repeated double addition can.
        PreciseNumber nonPromotionTotal = new PreciseNumber(0.0d);
        // A null or empty detail list yields 0 rather than throwing.
        if (invoiceDetails == null || invoiceDetails.isEmpty())
            return nonPromotionTotal.getValue();

        for (SAInvoiceDetail detail : invoiceDetails) {
            // A promotion line points at its dish through its ParentID, so these IDs are the
            // RefDetailIDs of promoted dishes.
            if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue())
                promoDishParentIds.add(detail.getParentID());
        }

        for (SAInvoiceDetail detail : invoiceDetails) {
            // Promotion lines are never counted, whichever dish they belong to.
            if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue())
                continue;
            // An addition (topping) is matched through its ParentID, so it is excluded together
            // with the promoted dish it hangs off. A plain dish is matched by its own RefDetailID.
            // For example, dish A of 50 has topping T of 10 and a promotion on A, and dish B is
            // 30: only B counts, so the total is 30.
            if (detail.isInventoryItemAddition()) {
                if (!promoDishParentIds.contains(detail.getParentID()))
                    nonPromotionTotal.plus(detail.getAmount());
            } else {
                if (!promoDishParentIds.contains(detail.getRefDetailID()))
                    nonPromotionTotal.plus(detail.getAmount());
            }
        }

        return nonPromotionTotal.getValue();
    }

    private void handlePrimaryAction() {
        if (!isEditMode) {
            saveInvoice();
        } else {
            printTemporaryInvoice();
        }
    }

    /**
     * Shows the remaining amount in another currency only when it is positive and at least one
     * converter is configured; in every other case both convert views are hidden. With one
     * converter the value is shown inline. With several, only an icon is shown, and it opens a
     * popup list.
     */
    private void showConvertedAmount(double remainAmount) {
        try {
            if (remainAmount > 0) {
                List<CurrencyConverterModel> currencyConverters = MISACommon.dbOptionValues.getCurrencyConverter();
                if (currencyConverters != null && currencyConverters.size() > 0) {
                    if (currencyConverters.size() == 1) {
                        ivShowCurrencyConvert.setVisibility(View.GONE);
                        rlConvertAmount.setVisibility(View.VISIBLE);
                        CurrencyConverterModel currencyConverter = currencyConverters.get(0);
                        double rate = currencyConverter.getExchangeRate();
                        // A zero or negative rate shows 0 instead of dividing. For example, 100000
                        // remaining at a rate of 4000 shows 25.
                        if (rate > 0) {
                            tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_convert_amount), currencyConverter.getCurrencyID()));
                            tvConvertAmount.setText(currencyConverter.isKhrOrLakNotMain() ? MISACommon.formatAmountWithoutDecimals(PreciseNumber.divide(remainAmount, rate).getValue()) : MISACommon.formatAmountWithMinDigits(PreciseNumber.divide(remainAmount, rate).getValue()));
                        } else {
                            tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                            tvConvertAmount.setText(currencyConverter.isKhrOrLakNotMain() ? MISACommon.formatAmountWithoutDecimals(0.0d) : MISACommon.formatAmountWithMinDigits(0.0d));
                        }
                    } else {
                        ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                        rlConvertAmount.setVisibility(View.GONE);
                        ivShowCurrencyConvert.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Disabling the view for a moment stops a double tap from
                                    // opening two popups.
                                    MISACommon.disableViewTemporarily(v);
                                    // The listener captures remainAmount from this call, so the
                                    // popup uses the value from the last refresh, not a live
                                    // value.
                                    if (remainAmount > 0) {
                                        showCurrencyConvertPopup(currencyConverters, remainAmount);
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
                    }

                } else {
                    rlConvertAmount.setVisibility(View.GONE);
                    ivShowCurrencyConvert.setVisibility(View.GONE);
                }
            } else {
                rlConvertAmount.setVisibility(View.GONE);
                ivShowCurrencyConvert.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }
    private PushEventType eventType;
    //endregion Public

    //region Interface
    public interface IPaymentCallback {
        void onConflictWhenGetRefNo();

        void onContinueSavePayment(boolean isDraft);

        void onSavePaymentBillDraft(boolean isDraft);

        void onContinuePaymentWithContinuousRefNo();

        void onGetPaymentContinuousError();
    }

    /**
     * Phân bổ số lượng trả cho từng chi tiết đơn hàng dựa trên orderDetailID và parentID
     */
    private void distributeReturnQuantity(SAInvoiceDetail saInvoiceDetail, double returnQuantity) {
        // The return quantity is cumulative: the stored value plus this delta. For example, a
        // stored 2 and a delta of -3 give -1, so sign is -1 and 1 unit is distributed.
        double remainingReturnQuantity = saInvoiceDetail.getReturnQuantity() + returnQuantity;
        saInvoiceDetail.setReturnQuantity(remainingReturnQuantity);
        int sign = remainingReturnQuantity < 0 ? -1 : 1;
        String listOrderDetailID = saInvoiceDetail.getListOrderDetailID();
        String[] orderDetailIDs = listOrderDetailID.split(";");
        if (orderDetailIDs.length == 0) return;
        List<OrderDetail> localOrderDetails = new ArrayList<>();
        // Works on a copy of orderDetails2 so that filtering and sorting never reorder the field
        // list. The OrderDetail objects are shared, though, so the setters below change the lines
        // held in orderDetails2.
        localOrderDetails.addAll(orderDetails2);
        List<OrderDetail> matchedDetails = filterOrderDetailsByItemID(saInvoiceDetail.getItemID(), localOrderDetails);
        sortOrderDetails(matchedDetails);
        // Only the magnitude is spread across lines, and the sign is put back on each line. For
        // example, -5 over lines of quantity 3 and 4 gives -3 and -2.
        double qtyToDistribute = Math.abs(remainingReturnQuantity);
        if (qtyToDistribute > 0) {
            for (OrderDetail detail : matchedDetails) {
                // Once the quantity is used up, the remaining lines are passed over and keep their
                // previous ReturnSAInvoiceQuantity.
                if (qtyToDistribute <= 0) continue;
                for (int i = 0; i < orderDetailIDs.length; i++) {
                    // Only parent lines (those with no ParentID) whose ID appears in the
                    // ';'-separated ListOrderDetailID take a share.
                    if (TextUtils.equals(orderDetailIDs[i], detail.getOrderDetailID())
                            && MISACommon.isNullOrEmpty(detail.getParentID())) {
                        double oldTotalQty = detail.getReturnQuantity() + detail.getReturnSAInvoiceQuantity();
                        // Each line takes at most its own quantity, and the rest moves on to the
                        // next sorted line.
                        double distributedQty = qtyToDistribute < detail.getQuantity() ? qtyToDistribute : detail.getQuantity();
                        detail.setReturnSAInvoiceQuantity(sign * (distributedQty + 0.0));
                        detail.setQuantityChangeForRecipesItem(true);
                        detail.setSetPrintCheckOrderStatusTrue(false);
                        double newTotalQty = detail.getReturnQuantity() + detail.getReturnSAInvoiceQuantity();
                        // If the total returned was not positive before or after this change, the
                        // line is flagged so that its zero-quantity recipe is not printed again.
                        if (oldTotalQty <= 0 && newTotalQty <= 0) {
                            detail.setDontRePrintRecipesItemZeroQuantity(true);
                        }
                        copyPrintCheckStatus(detail, localOrderDetails);
                        // PreciseNumber is used so that repeated subtraction of fractional
                        // quantities does not drift as plain double arithmetic would.
                        qtyToDistribute = PreciseNumber.subtract(qtyToDistribute, distributedQty).getValue();
                        // The ID is already matched, so the rest of the ID list is not scanned for
                        // this line.
                        break;
                    }
                }
            }
        } else if (qtyToDistribute == 0 && !matchedDetails.isEmpty()){
            OrderDetail matchedOrderDetail = matchedDetails.get(0);
            matchedOrderDetail.setQuantityChangeForRecipesItem(true);
            matchedOrderDetail.setSetPrintCheckOrderStatusTrue(false);

            double oldTotalQty = matchedOrderDetail.getReturnQuantity() + matchedOrderDetail.getReturnSAInvoiceQuantity();
            matchedOrderDetail.setReturnSAInvoiceQuantity(sign * qtyToDistribute);

            double newTotalQty = matchedOrderDetail.getReturnQuantity() + matchedOrderDetail.getReturnSAInvoiceQuantity();
            if (oldTotalQty <= 0 && newTotalQty <= 0) {
                matchedOrderDetail.setDontRePrintRecipesItemZeroQuantity(true);
            }
            copyPrintCheckStatus(matchedOrderDetail, localOrderDetails);
        }
    }

    private SAInvoicePayment getSAInvoicePayment() {
        // A payment already set on onlinePayment wins; otherwise a new one is built from the order
        // on every call, each time with a new ID.
        return onlinePayment != null ? onlinePayment : createPaymentFromOrder();
    }

    private void savePayment() {
        savePayment(true, new IPaymentCallback() {
            @Override
            public void onContinuePaymentWithContinuousRefNo() {
            }

            @Override
            public void onConflictWhenGetRefNo() {
                handleRefNoConflict();
            }

            @Override
            public void onGetPaymentContinuousError() {

            }

            @Override
            public void onContinueSavePayment(boolean isShowPrintDialog) {
                try {
                    handlePrimaryAction();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onSavePaymentBillDraft(boolean isShowPrintDialog) {
                try {
                    handlePrimaryAction();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * hàm xử lí gửi bếp xong
     */
    private void sendKitchenToArea(SendOrderByArea orderByArea, OrderDetail saInvoiceDetail) {
        // OTHER_DIFFERENT lines get the kitchen-area update only when they carry a
        // PrintKitchenBarID; all other types always get it.
        boolean isUpdateInOrderDetail = saInvoiceDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(saInvoiceDetail.getPrintKitchenBarID());
        if (saInvoiceDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isUpdateInOrderDetail) {
            SQLiteOrderBL.getInstance().updateSendKitchenToAreaForRecipesItems(saInvoiceDetail, orderByArea);
        }
        if (saInvoiceDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            // For a parent dish-by-material line, only the first child found is updated, because
            // of the break below.
            for (OrderDetail orderDetail2 : orderDetails2) {
                if (MISACommon.isNullOrEmpty(saInvoiceDetail.getParentID())
                        && TextUtils.equals(saInvoiceDetail.getOrderDetailID(), orderDetail2.getParentID())) {
                    boolean isChildUpdate = orderDetail2.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail2.getPrintKitchenBarID());
                    if (orderDetail2.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isChildUpdate) {
                        SQLiteOrderBL.getInstance().updateSendKitchenToAreaForRecipesItems(orderDetail2, orderByArea);
                    }
                    // The child item and kitchen-bar IDs are filled only when one of them is
                    // missing. The OtherPrintKitchenBarID is used when the child has no
                    // PrintKitchenBarID of its own.
                    if (MISACommon.isNullOrEmpty(saInvoiceDetail.getChildItemID()) || MISACommon.isNullOrEmpty(saInvoiceDetail.getChildPrintKitchenBarID())) {
                        saInvoiceDetail.setChildItemID(orderDetail2.getItemID());
                        String printKitchenBarID2 = MISACommon.isNullOrEmpty(orderDetail2.getPrintKitchenBarID()) ? orderDetail2.getOtherPrintKitchenBarID() : orderDetail2.getPrintKitchenBarID();
                        saInvoiceDetail.setChildPrintKitchenBarID(printKitchenBarID2);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Áp dụng số lượng trả cho chi tiết đơn hàng
     */
    private void applyReturnQuantityToDetails(SAInvoiceDetail saInvoiceDetail, double returnQuantity) {
        // This is the same cumulative rule as distributeReturnQuantity. Here the sign comes from
        // isOffsetReturnLogged, and each share is negated when the total is negative.
        double remainingReturnQuantity = saInvoiceDetail.getReturnQuantity() + returnQuantity;
        saInvoiceDetail.setReturnQuantity(remainingReturnQuantity);
        String listOrderDetailID = saInvoiceDetail.getListOrderDetailID();
        String[] orderDetailIDs = listOrderDetailID.split(";");
        if (orderDetailIDs.length == 0) return;
        List<OrderDetail> localOrderDetails = new ArrayList<>();
        List<OrderDetail> orderDetailParentsForRecipesItem = new ArrayList<>();
        localOrderDetails.addAll(orderDetails2);
        List<OrderDetail> matchedDetails = filterOrderDetailsByItemID(saInvoiceDetail.getItemID(), localOrderDetails);
        sortOrderDetails(matchedDetails);
        boolean isOffsetReturnLogged = false;
        if (remainingReturnQuantity < 0) {
            isOffsetReturnLogged = true;
        }
        double qtyToDistribute = Math.abs(remainingReturnQuantity);
        // qtyToDistribute never drops below zero here, so every matched parent line is visited.
        // Lines reached after the quantity runs out are written 0 and are still flagged as
        // changed.
        for (OrderDetail detail : matchedDetails) {
            if (qtyToDistribute < 0) continue;
            for (int i = 0; i < orderDetailIDs.length; i++) {
                String id = orderDetailIDs[i];
                // There is no break after a match, so an ID listed twice in ListOrderDetailID is
                // applied twice to the same line.
                if (TextUtils.equals(id, detail.getOrderDetailID())) {
                    // Nếu là child
                    if (!MISACommon.isNullOrEmpty(detail.getParentID())) {
                        continue;
                    }
                    // Trường hợp là parent
                    double q = detail.getReturnQuantity() + detail.getReturnSAInvoiceQuantity();
                    double returnSAInvoiceQuantity2 = qtyToDistribute < detail.getQuantity() ? qtyToDistribute : detail.getQuantity();
                    if (isOffsetReturnLogged) {
                        returnSAInvoiceQuantity2 *= -1;
                    }
                    detail.setReturnSAInvoiceQuantity(returnSAInvoiceQuantity2);
                    detail.setQuantityChangeForRecipesItem(true);
                    detail.setSetPrintCheckOrderStatusTrue(false);
                    double qNew = detail.getReturnQuantity() + detail.getReturnSAInvoiceQuantity();
                    if (q <= 0 && qNew <= 0) {
                        detail.setDontRePrintRecipesItemZeroQuantity(true);
                    }
                    copyPrintCheckStatus(detail, localOrderDetails);
                    // The subtraction uses the magnitude, because returnSAInvoiceQuantity2 may
                    // already be negated.
                    qtyToDistribute = PreciseNumber.subtract(qtyToDistribute, Math.abs(returnSAInvoiceQuantity2)).getValue();
                }
            }
        }
    }

    /**
     * Hàm tạo payment từ order
     */
    private SAInvoicePayment createPaymentFromOrder() {
        // Payment fields come from the online-order data on the order and the customer data on the
        // invoice; each block is skipped when its source is null.
        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
        saInvoicePayment.setSAInvoicePaymentID(MISACommon.generateUuid());

        if (order != null) {
            saInvoicePayment.setPaymentType(order.getCardTypeOrderOnline());
            saInvoicePayment.setCardID(order.getCardIDOrderOnline());
            saInvoicePayment.setAmount(order.getPaymentAmountOrderOnline());
            saInvoicePayment.setPaymentName(order.getCardNameOrderOnline());
        }

        if (currentInvoice != null) {
            saInvoicePayment.setRefID(currentInvoice.getRefID());
            saInvoicePayment.setCustomerID(currentInvoice.getCustomerID());
            saInvoicePayment.setCustomerName(currentInvoice.getCustomerName());
        }

        saInvoicePayment.setPaymentOrderOnline(true);
        saInvoicePayment.setCreatedDate(MISACommon.getCurrentDate());
        saInvoicePayment.setCreatedBy(MISACommon.getCachedUserFullName());
        saInvoicePayment.setEEditMode(EditMode.ADD);
        saInvoicePayment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
        saInvoicePayment.setModifiedBy(MISACommon.getCachedUserFullName());
        saInvoicePayment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
        // The exchange rate is 1 in the main currency, so the exchange amount equals the online
        // payment amount.
        saInvoicePayment.setExchangeRate(1.0);
        saInvoicePayment.setExchangeRateNew(1.0);
        saInvoicePayment.setExchangeAmount(order.getPaymentAmountOrderOnline());
        return saInvoicePayment;
    }

    /**
     * Lưu hóa đơn draft
     */
    private void saveBillDraft3(ISaveBillDraftResult iSaveBillDraftResult, boolean isContinueUsing, boolean isLoadData, boolean isShowMessage) {
        saveBillDraft4(new ISaveBillDraftResult() {
            @Override
            public void onSuccess() {
                // The draft-saved message is shown only when asked for and when
                // PaymentBusiness.isOffPromotionCode accepts the invoice RefNo.
                if (isShowMessage && PaymentBusiness.isOffPromotionCode(currentInvoice.getRefNo())) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_invoice_draft_saved)).show();
                }
                // Change events are posted before the refresh and before the caller's callback.
                // The screen closes last, after the auto-logout check.
                EventBus.getDefault().post(new OnSAInvoiceChanged(true));
                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(currentInvoice.getOrderID()));
                refreshPaymentView();
                if (iSaveBillDraftResult != null) {
                    iSaveBillDraftResult.onSuccess();
                }
                checkAutoLogout(AutoLogoutAction.PRINT_DRAFT_ORDER_SAVE_DRAFT);
                dismissAndFinish();
            }

            @Override
            public void onFail() {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                if (iSaveBillDraftResult != null) {
                    iSaveBillDraftResult.onFail();
                }
            }
        }, isContinueUsing, isLoadData);
    }

    /**
     * Đồng bộ orderDetails với orderDetails2, chỉ cập nhật các trường liên quan đến giá
     * nếu orderDetail2 không bị hủy; các dòng bị hủy thì xóa khỏi danh sách
     */
    private void syncOrderDetailPrices(List<OrderDetail> orderDetails2) {
        try {
            // The passed list is changed in place: canceled lines are removed through the
            // iterator, which is the only safe way to remove while iterating.
            if (orderDetails2 == null || orderDetails2.isEmpty()) return;

            Iterator<OrderDetail> iterator = orderDetails2.iterator();
            while (iterator.hasNext()) {
                OrderDetail orderDetail2 = iterator.next();
                boolean isCancelOrder = orderDetail2.getEOrderDetailStatus() == OrderDetailStatus.CANCELED;
                boolean isParentNullOrEmpty = MISACommon.isNullOrEmpty(orderDetail2.getParentID());
                boolean isParentNotNullOrEmpty = !MISACommon.isNullOrEmpty(orderDetail2.getParentID());

                // The ParentID test is true for any line, so every non-canceled line, parent or
                // child, has its price fields copied onto the orderDetails entry with the same ID.
                if (!isCancelOrder && (isParentNullOrEmpty || isParentNotNullOrEmpty)) {
                    if (orderDetails == null || orderDetails.isEmpty()) continue;
                    for (OrderDetail orderDetail : orderDetails) {
                        if (TextUtils.equals(orderDetail.getOrderDetailID(), orderDetail2.getOrderDetailID())) {
                            orderDetail.setPrice(orderDetail2.getPrice());
                            orderDetail.setOutwardPrice(orderDetail2.getOutwardPrice());
                            orderDetail.setOriginalPrice(orderDetail2.getOriginalPrice());
                            orderDetail.setUnitPrice(orderDetail2.getUnitPrice());
                            orderDetail.setServedQuantityNotYet(orderDetail2.getServedQuantityNotYet());
                            orderDetail.setTakeAwayItem(orderDetail2.isTakeAwayItem());

                            // Nếu orderDetail không có inventoryItemID thì cập nhật từ orderDetail2
                            if (TextUtils.isEmpty(orderDetail.getInventoryItemID()) && !TextUtils.isEmpty(orderDetail2.getInventoryItemID())) {
                                orderDetail.setInventoryItemID(orderDetail2.getInventoryItemID());
                            }
                        }
                    }
                } else {
                    // Nếu orderDetail2 bị cancel, xóa khỏi danh sách
                    if (orderDetail2.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hàm phân bổ tiền khuyến mại và tính tiền trước thuế cho từng món của hóa đơn,
     * đặt tiền thuế về 0
     */
    private void calculateInvoiceDetailAmounts() {
        List<SAInvoiceDetail> invoiceDetails = getInvoiceDetails();
        for (SAInvoiceDetail detail : invoiceDetails) {
            // Promotion-by-dish rows are not allocated themselves. Their amount is subtracted from
            // the item they belong to, found through indexOfPromotion.
            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) continue;
            double itemAmount = detail.getAmount();
            int promoIndex = indexOfPromotion(detail);
            SAInvoiceDetail promoDetail = promoIndex == -1 ? null : invoiceDetails.get(promoIndex);
            double promoItemAmount = (promoDetail == null) ? 0 : promoDetail.getAmount();
            double promotionAmount2 = 0;
            // The invoice promotion is split in proportion to the net item amount. For example, an
            // item of 100 with a dish promotion of 10, an invoice promotion of 45 and a total of
            // 450 gives 45/450 × 90 = 9, so the pre-tax amount is 81.
            double totalItemAmount = currentInvoice.getTotalItemAmount();
            if (totalItemAmount > 0) {
                double netItemAmount = PreciseNumber.subtract(itemAmount, promoItemAmount).getValue();
                promotionAmount2 = PreciseNumber
                        .divide(currentInvoice.getPromotionAmount(), totalItemAmount)
                        .times(netItemAmount)
                        .getValue();
            }
            double preTaxAmount = PreciseNumber
                    .subtract(itemAmount, promoItemAmount)
                    .minus(promotionAmount2)
                    .getValue();
            // The pre-tax amount is clamped at 0 when the promotions exceed the item amount.
            if (preTaxAmount < 0) preTaxAmount = 0;

            detail.setPromotionAmount(promotionAmount2);
            detail.setPreTaxAmount(preTaxAmount);
            // Tax and service tax are reset to 0. The tax rate is cleared for every type except
            // OTHER_DIFFERENT, which keeps its own rate.
            detail.setTaxAmount(0);
            detail.setTaxServiceAmount(0d);

            if (detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                detail.setTaxRate(null);
            }
        }
    }

    private void savePaymentDirect() {
        savePaymentWithCallback(new IPaymentCallback() {
            @Override
            public void onContinuePaymentWithContinuousRefNo() {
            }

            @Override
            public void onConflictWhenGetRefNo() {
                handleRefNoConflict();
            }

            @Override
            public void onGetPaymentContinuousError() {

            }

            @Override
            public void onContinueSavePayment(boolean isSaveAndPay) {
                try {
                    saveBillDraftAndPrint(false);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onSavePaymentBillDraft(boolean isSaveAndPay) {
                try {
                    saveBillDraftAndPrint(false);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Hàm cập nhật giá và thuế suất của OrderDetail theo InventoryItem tương ứng
     */
    private void loadInventoryItemTaxRates(List<OrderDetail> orderDetails) {
        try {
            if (orderDetails == null || orderDetails.isEmpty()) return;
            StringBuilder inventoryItemIDs = new StringBuilder();
            for (OrderDetail orderDetail : orderDetails) {
                // The item IDs are joined with ';', including a trailing separator, for the lookup
                // by ItemID.
                inventoryItemIDs.append(orderDetail.getItemID()).append(";");
            }
            List<InventoryItem> inventoryItems = SQLiteInventoryItemBL.getInstance().getInventoryItemListByItemID(inventoryItemIDs.toString());
            if (inventoryItems == null || inventoryItems.isEmpty()) return;
            for (InventoryItem inventoryItem : inventoryItems) {
                for (OrderDetail orderDetail : orderDetails) {
                    // Lines in EditMode NONE and lines without an ItemID keep their stored prices
                    // and tax rate.
                    if (orderDetail.getEEditMode() == EditMode.NONE || MISACommon.isNullOrEmpty(orderDetail.getItemID()))
                        continue;
                    if (TextUtils.equals(orderDetail.getItemID(), inventoryItem.getInventoryItemID())) {
                        orderDetail.setOutwardPrice(inventoryItem.getOutwardPrice());
                        if (MISACommon.isNullOrEmpty(orderDetail.getInventoryItemID())) {
                            orderDetail.setInventoryItemID(inventoryItem.getInventoryItemID());
                        }
                        orderDetail.setOriginalPrice(inventoryItem.getOriginalPrice());
                        // The tax rate is chosen in this order: the item rate when Vietnam with
                        // many VAT rates applies, then the take-away rate, then the rate for the
                        // order type.
                        if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM
                                && PermissionManager.getInstance().isManyVATRateApplied()) {
                            orderDetail.setTaxRate(inventoryItem.getTaxRate());
                        } else if (orderDetail.isTakeAwayItem()) {
                            orderDetail.setTaxRate(inventoryItem.getTakeAwayTaxRate());
                        } else {
                            orderDetail.setTaxRate(inventoryItem.getTaxRateByTimeOrOrderType(order.getEOrderType()));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tính số tiền làm tròn khi bật làm tròn tự động, ngược lại trả về 0
     *
     * @param totalMustPayAmount Tổng số tiền khách cần phải thanh toán
     */
    private double calculateExchangedAmount(double totalMustPayAmount) {
        try {
            // The result is also stored in the amount field. Rounding applies only to positive
            // totals when auto rounding is on. If an exception is thrown, the previous field value
            // is returned.
            if (MISACommon.isAutoRoundingRemainAmount() && totalMustPayAmount > 0) {
                amount = RoundingHelper.getInstance().round(totalMustPayAmount);
            } else {
                amount = 0;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return amount;
    }

    /**
     * Lưu hóa đơn tạm
     */
    private void confirmSaveBillDraft(ISaveBillDraftResult iSaveBillDraftResult, boolean isBackToPrint, boolean isPrintExtraInvoice, boolean isShowMassage) {
        savePayment(true, new IPaymentCallback() {
            @Override
            public void onContinuePaymentWithContinuousRefNo() {
            }

            @Override
            public void onConflictWhenGetRefNo() {
                handleRefNoConflict();
            }

            @Override
            public void onGetPaymentContinuousError() {

            }

            @Override
            public void onContinueSavePayment(boolean isShowPrintDialog) {
                try {
                    saveBillDraft3(iSaveBillDraftResult, isBackToPrint, isPrintExtraInvoice, isShowMassage);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onSavePaymentBillDraft(boolean isShowPrintDialog) {
                try {
                    saveBillDraft3(iSaveBillDraftResult, isBackToPrint, isPrintExtraInvoice, isShowMassage);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Chuẩn bị danh sách món chế biến có thay đổi số lượng để in lại
     */
    private void prepareOrderRecipesForPrint() {
        String printBatch = MISACommon.generateUuid();
        Date createdDate = MISACommon.getCurrentDate();
        int printCheckCount = getPrintCheckCount();
        SendOrderByArea orderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
        boolean hasQuantityChange = false;
        // The first pass checks whether any line has a real change, meaning it has a non-zero
        // return or was flagged as changed without the zero-quantity skip.
        for (OrderDetail recipe : orderDetails2) {
            if ((recipe.getReturnSAInvoiceQuantity() != 0 || recipe.isQuantityChangeForRecipesItem())
                    && !recipe.isDontRePrintRecipesItemZeroQuantity()) {
                hasQuantityChange = true;
                break;
            }

        }
        boolean isMultiServe = PermissionManager.getInstance().isMultiServeDishOnDevice();
        boolean isSelectPrintOrder = MISACommon.isSelectPrintOrder();
        boolean allowPrintOrder = PrintCommon.isPrintEnabled();
        boolean isAllowMultipleServe = PermissionManager.getInstance().isAllowMultiServeDish();
        String areaServiceID = KitchenPrintBusiness.getKitchenAreaServiceId();
        boolean hasReprintChange = false;
        // Every changed line is switched to EDIT. Zero-quantity lines skip the reprint setup only
        // when no other line has a real change; otherwise they are printed along with it.
        for (OrderDetail orderDetail : orderDetails2) {
            if (orderDetail.getReturnSAInvoiceQuantity() != 0 || orderDetail.isQuantityChangeForRecipesItem()) {
                orderDetail.setEEditMode(EditMode.EDIT);
                if (orderDetail.isDontRePrintRecipesItemZeroQuantity() && !hasQuantityChange) continue;
                orderDetail.setPrintCheckOrderCount(printCheckCount);
                orderDetail.setReturnAreaServiceID(areaServiceID);
                // The kitchen area is updated here only when dishes are not multi-served on this
                // device.
                if (!isMultiServe) {
                    sendKitchenToArea(orderByArea, orderDetail);
                }
                if (MISACommon.dbOptionValues.isHasOrderHistoryStorage()
                        && !PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                    // A reprint history entry is created only for lines with a non-zero return,
                    // when order history storage is on and multi-serve on the device is off.
                    if (orderDetail.getReturnSAInvoiceQuantity() != 0) {
                        OrderDetailKitchenHelper.assignChildKitchenBar(orderDetail, orderDetails2);
                        orderDetail.setReprintHistoryBase(SendKitchenBarUtils.createOrderReprint(printBatch, 1, order, orderDetail, createdDate));
                    }
                }
                // With multi-serve, allowed multi-serve and print selection off, the status is
                // forced to true. In every other case it is false when printing is selected and
                // true otherwise.
                if (isMultiServe) {
                    if (isAllowMultipleServe) {
                        if (isSelectPrintOrder) {
                            if (allowPrintOrder) {
                                orderDetail.setPrintCheckOrderStatus(false);
                            } else {
                                orderDetail.setPrintCheckOrderStatus(false);
                            }
                        } else {
                            orderDetail.setSetPrintCheckOrderStatusTrue(true);
                            orderDetail.setPrintCheckOrderStatus(true);
                        }
                    } else {
                        orderDetail.setPrintCheckOrderStatus(!isSelectPrintOrder);
                    }
                } else {
                    orderDetail.setPrintCheckOrderStatus(!isSelectPrintOrder);
                }
                EmployeeBase employee = AppController.employee;
                if (employee != null) {
                    orderDetail.setSenderName(employee.getFullName());
                }
                // Child recipe lines of a dish-by-material parent copy the parent's print status
                // and return area, so they are printed together.
                if (orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
                        && MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                    for (OrderDetail recipe : orderDetails2) {
                        if (recipe.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
                                && TextUtils.equals(recipe.getParentID(), orderDetail.getOrderDetailID())) {
                            recipe.setPrintCheckOrderStatus(orderDetail.isPrintCheckOrderStatus());
                            recipe.setReturnAreaServiceID(areaServiceID);
                        }
                    }
                }
                hasReprintChange = true;
            }
        }
        // isLoaded records whether a recipes list is attached to the invoice. When nothing
        // changed, the list is set to null so that nothing is reprinted.
        if (hasReprintChange) {
            isLoaded = true;
            currentInvoice.setOrderDetailRecipesList(orderDetails2);
        } else {
            isLoaded = false;
            currentInvoice.setOrderDetailRecipesList(null);
        }
    }
    private boolean initialized = false;

    /**
     * Sums pre-tax and tax amounts for top-level lines only, meaning those whose RefDetailID is
     * the all-zero GUID. It returns (preTax, tax). A null or empty list gives (0, 0).
     */
    private Pair<Double, Double> sumPreTaxAndTaxAmounts(List<SAInvoiceDetail> items) {
        PreciseNumber totalTaxAmount = PreciseNumber.of(0.0);
        PreciseNumber totalPreTaxAmount = PreciseNumber.of(0.0);

        if (items != null && !items.isEmpty()) {
            for (SAInvoiceDetail item : items) {
                if (TextUtils.equals(item.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                    totalTaxAmount.plus(item.getTaxAmount());
                    totalPreTaxAmount.plus(item.getPreTaxAmount());
                }
            }
        }

        return new Pair<>(totalPreTaxAmount.getValue(), totalTaxAmount.getValue());
    }

    /**
     * Show dialog thanh toán
     */
    private void showTakeMoneyDialog() {
        if (shouldIssueCamInvoice()) {
            return;
        }
        if (!validatePromotionLimit()) {
            return;
        }
        if (isOrderChanged()) {
            return;
        }
        if (handleEinvoiceRequest()) {
            return;
        }

        if (!validateVoucherPayment()) {
            return;
        }

        // Any previous dialog is dismissed first, so that two take-money dialogs are never shown
        // at once.
        if (takeMoneyDialog != null) {
            takeMoneyDialog.dismiss();
        }

        if (takeMoneyDialogInternational != null) {
            // huy trước khi khởi tạo
            takeMoneyDialogInternational.dismiss();
        }

        // The international dialog is used only when currency conversion is on and there is no
        // delivery promotion amount, and not on the Philippines screen, whose own dialog shows the
        // converted amounts. Both dialogs get identical providers that read live fragment
        // state when asked, not a snapshot.
        if (MISACommon.isCurrencyConversionEnabled() && !(currentInvoice.getDeliveryPromotionAmount() > 0.0)
                && !PermissionManager.getInstance().isPhilippinesMarket()) {
            takeMoneyDialogInternational = new TakeMoneyDialogInternational(getActivity());
            takeMoneyDialogInternational.setDataProvider(new ITakeMoneyDataProvider() {
                @Override
                public void checkToUpdatePreTaxAmount() {
                    checkPaymentPermission();
                }

                @Override
                public List<DinningTableReference> getDinningTableRefList() {
                    return getDinningTableRefs();
                }

                @Override
                public List<SAInvoiceDetail> getSAInvoiceDetailList() {
                    return getInvoiceDetails();
                }

                @Override
                public SAInvoice getSAInvoiceForSave() {
                    return getSaInvoice();
                }

                @Override
                public List<SAInvoiceDetail> getSAInvoiceDetailForSaveList() {
                    return getInvoiceDetailsToSave();
                }

                @Override
                public List<OrderDetail> getOrderDetailForSaveList() {
                    return getDetailList();
                }

                @Override
                public SAInvoice getSAInvoice() {
                    return getInvoice();
                }

                @Override
                public boolean hasInvoiceCoupon() {
                    return hasActiveCoupon();
                }

                @Override
                public SAInvoiceCoupon getSAInvoiceCoupon() {
                    return PaymentFragment.this.getSAInvoiceCoupon();
                }

                @Override
                public List<OrderDetail> getOrderDetailDeleteList() {
                    return addedDetails;
                }

                @Override
                public Order getOrderForSave() {
                    return getCancelledOrder();
                }

                @Override
                public Order getOrder() {
                    return PaymentFragment.this.getOrder();
                }

                @Override
                public SAInvoice getSAOriginalInvoice() {
                    return draftInvoice;
                }

                @Override
                public SAInvoicePayment getSAInvoicePaymentPoint() {
                    return currentPayment;
                }

                @Override
                public SAInvoicePayment getSAInvoicePaymentOnline() {
                    return getSAInvoicePayment();
                }

                @Override
                public List<SAInvoicePayment> getInvoicePaymentOldList() {
                    return getInvoicePayments();
                }

                @Override
                public Customer getCustomer() {
                    return paymentOptionFragment.customer;
                }

                @Override
                public VATSAInvoice getSAVATInfo() {
                    return getVatInvoice();
                }

                @Override
                public List<SAInvoicePayment> getVoucherPaymentForSaveList() {
                    return getAllPayments();
                }

                @Override
                public List<SAInvoicePayment> getVoucherPaymentList() {
                    return getSavedPayments();
                }

                @Override
                public boolean isEditInvoiceAfterPaid() {
                    return isEditMode;
                }

                @Override
                public boolean isConflictData() {
                    return isOrderChanged();
                }

                @Override
                public PaymentParticularData getPaymentParticularData() {
                    return paymentActivity.getPaymentParticularData();
                }

                @Override
                public boolean isPaymentParticular() {
                    return paymentActivity.hasPaymentParticularData();
                }
            });
            takeMoneyDialogInternational.setCancelListener(this::finishActivityIfDone);
            takeMoneyDialogInternational.show(getChildFragmentManager());
        } else {
            showTakeMoneyDialog(new ITakeMoneyDataProvider() {
                @Override
                public void checkToUpdatePreTaxAmount() {
                    checkPaymentPermission();
                }

                @Override
                public List<DinningTableReference> getDinningTableRefList() {
                    return getDinningTableRefs();
                }

                @Override
                public List<SAInvoiceDetail> getSAInvoiceDetailList() {
                    return getInvoiceDetails();
                }

                @Override
                public SAInvoice getSAInvoiceForSave() {
                    return getSaInvoice();
                }

                @Override
                public List<SAInvoiceDetail> getSAInvoiceDetailForSaveList() {
                    return getInvoiceDetailsToSave();
                }

                @Override
                public List<OrderDetail> getOrderDetailForSaveList() {
                    return getDetailList();
                }

                @Override
                public SAInvoice getSAInvoice() {
                    return getInvoice();
                }

                @Override
                public boolean hasInvoiceCoupon() {
                    return hasActiveCoupon();
                }

                @Override
                public SAInvoiceCoupon getSAInvoiceCoupon() {
                    return PaymentFragment.this.getSAInvoiceCoupon();
                }

                @Override
                public List<OrderDetail> getOrderDetailDeleteList() {
                    return addedDetails;
                }

                @Override
                public Order getOrderForSave() {
                    return getCancelledOrder();
                }

                @Override
                public Order getOrder() {
                    return PaymentFragment.this.getOrder();
                }

                @Override
                public SAInvoice getSAOriginalInvoice() {
                    return draftInvoice;
                }

                @Override
                public SAInvoicePayment getSAInvoicePaymentPoint() {
                    return currentPayment;
                }

                @Override
                public SAInvoicePayment getSAInvoicePaymentOnline() {
                    return getSAInvoicePayment();
                }

                @Override
                public List<SAInvoicePayment> getInvoicePaymentOldList() {
                    return getInvoicePayments();
                }

                @Override
                public Customer getCustomer() {
                    return paymentOptionFragment.customer;
                }

                @Override
                public VATSAInvoice getSAVATInfo() {
                    return getVatInvoice();
                }

                @Override
                public List<SAInvoicePayment> getVoucherPaymentForSaveList() {
                    return getAllPayments();
                }

                @Override
                public List<SAInvoicePayment> getVoucherPaymentList() {
                    return getSavedPayments();
                }

                @Override
                public boolean isEditInvoiceAfterPaid() {
                    return isEditMode;
                }

                @Override
                public boolean isConflictData() {
                    return isOrderChanged();
                }

                @Override
                public PaymentParticularData getPaymentParticularData() {
                    return paymentActivity.getPaymentParticularData();
                }

                @Override
                public boolean isPaymentParticular() {
                    return paymentActivity.hasPaymentParticularData();
                }
            });
        }
        orderDetailAdapter.notifyDataSetChanged();
    }

    /**
     * The take-money dialog of this screen; the Philippines screen shows its own.
     */
    void showTakeMoneyDialog(ITakeMoneyDataProvider dataProvider) {
        takeMoneyDialog = new TakeMoneyDialog(getActivity());
        takeMoneyDialog.setDataProvider(dataProvider);
        takeMoneyDialog.setActionCancelListener(this::finishActivityIfPaid);
        takeMoneyDialog.show(getChildFragmentManager());
    }

    /**
     * The option pane of this screen; the Philippines screen shows its own.
     */
    PaymentOptionFragment newPaymentOptionFragment() {
        return new PaymentOptionFragment();
    }

    /**
     * Truoc khi luu tam tinh validate du lieu
     */
    private boolean validateBeforeSaveDraft() {
        try {
            if (invoiceDetails.isEmpty()) {
                new ToastMessageDialog(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.take_bill_msg_no_invoice_detail_when_save_draft_invoice)).show();
                return false;
            }
            if (checkNeedConfirm(PaymentAction.BACK_AND_SAVE)) {
                return false;
            }
            if (shouldIssueCamInvoice()) {
                return false;
            }
            if (!validatePromotionLimit()) {
                return false;
            }
            if (isOrderChanged()) {
                return false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return true;
    }

    private void printInvoice() {
        InvoiceSaver saver = new InvoiceSaver();
        saver.save(draftInvoice, currentInvoice);
    }


    /**
     * Tinh toan lai cac khoan tien cua don hang
     */
    private void recalculateAmounts2(boolean debugTaxInfo) {
        // Recomputes every money field of currentInvoice from invoiceDetails, in order: item totals,
        // order promotion, coupon, service, VAT, sale total, amount due, rounding, then delivery
        // promotion. Each step reads values written by the one before, so the order must be kept.
        // When debugTaxInfo is true, service and VAT are recalculated even if currentInvoice already
        // holds a non-zero value. Any exception is logged and swallowed, which can leave currentInvoice
        // partly updated.
        try {
            List<String> itemInvoiceRefIDList = new ArrayList<>();
            PreciseNumber totalPreTaxInvoiceItem = PreciseNumber.of(0.0);
            PreciseNumber totalPromotionOnDishAmount = PreciseNumber.of(0.0);
            PreciseNumber totalItemAmount = PreciseNumber.of(0.0);

            if (!invoiceDetails.isEmpty()) {
                // First pass: collect the parent IDs of every per-dish promotion line. The second
                // pass needs the full list before it starts, so the two loops cannot be merged.
                for (SAInvoiceDetail dish : invoiceDetails) {
                    if (dish.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        itemInvoiceRefIDList.add(dish.getParentID());
                    }
                }

                for (SAInvoiceDetail dish : invoiceDetails) {
                    if (dish.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        totalPromotionOnDishAmount.plus(dish.getAmount());
                    } else {
                        // A line whose dish (its own RefDetailID, or its parent's for an addition)
                        // has a per-dish promotion is left out of totalPreTaxInvoiceItem. It still
                        // counts in totalItemAmount. For example, dishes of 100 and 50 where the
                        // 50 has a promotion give totalItemAmount 150 and totalPreTaxInvoiceItem
                        // 100.
                        if (dish.isInventoryItemAddition()) {
                            if (!itemInvoiceRefIDList.contains(dish.getParentID())) {
                                totalPreTaxInvoiceItem.plus(dish.getAmount());
                            }
                        } else {
                            if (!itemInvoiceRefIDList.contains(dish.getRefDetailID())) {
                                totalPreTaxInvoiceItem.plus(dish.getAmount());
                            }
                        }
                        totalItemAmount.plus(dish.getAmount());
                    }
                }
            }

            // tong chiet khau
            double promotionItemsAmount = MISACommon.roundAmount(totalPromotionOnDishAmount.getValue());
            // Tổng tiền hàng
            double amount = MISACommon.roundAmount(totalItemAmount.getValue());
            currentInvoice.setAmount(amount);
            currentInvoice.setPromotionItemsAmount(promotionItemsAmount);

            // Tổng tiền mặt hàng sau chiết khấu
            double netTotalItemAmount = PreciseNumber.subtract(amount, promotionItemsAmount).getValue();
            netTotalItemAmount = MISACommon.roundAmount(netTotalItemAmount);
            currentInvoice.setTotalItemAmount(netTotalItemAmount);
            currentInvoice.setTotalItemAmountAfterTax(netTotalItemAmount);
            currentInvoice.setTotalItemAmountAfterTax(netTotalItemAmount);

            // Tính tiền chiết khấu đơn hàng
            if (currentInvoice.getPromotionRate() > 0.0) {
                String promotionID = currentInvoice.getPromotionID();
                if (!MISACommon.isNullOrEmpty(promotionID)) {
                    double totalPreTaxInvoiceItemVal = totalPreTaxInvoiceItem.getValue();
                    double promotionAmount = new InvoiceSaver().calculatePromotionAmount(promotionID, netTotalItemAmount, totalPreTaxInvoiceItemVal, currentInvoice);
                    currentInvoice.setPromotionAmount(promotionAmount);
                } else {
                    if (currentInvoice.isApplyForNoPromotion()) {
                        double promotionAmount = PreciseNumber.multiply(totalPreTaxInvoiceItem.getValue()
                                , currentInvoice.getPromotionRate()).dividedBy(100.0)
                                .getValue();
                        promotionAmount = MISACommon.roundAmount(promotionAmount);
                        currentInvoice.setPromotionAmount(promotionAmount);
                    } else {
                        double promotionAmount = PreciseNumber.multiply(netTotalItemAmount, currentInvoice.getPromotionRate()).dividedBy(100.0).getValue();
                        promotionAmount = MISACommon.roundAmount(promotionAmount);
                        currentInvoice.setPromotionAmount(promotionAmount);
                    }
                }
            }

            if (currentInvoice.getNumberOfPWD() > 0 || currentInvoice.getNumberOfStudent() > 0) {
                // Philippines: the PWD and student discounts, as the phone's Philippines payment works them out
                vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines.PaymentFragmentPhilippines.calcDiscountsAndService(currentInvoice, invoiceDetails, debugTaxInfo);
            }
            // Số tiền chiết khấu
            double promotionAmount = currentInvoice.getPromotionAmount();

            // Chi cho phep chiet khau nho hon tong tien tinh tu cac mon an
            if (promotionAmount > netTotalItemAmount) {
                currentInvoice.setPromotionAmount(netTotalItemAmount);
                promotionAmount = netTotalItemAmount;
            }
            double beforeDiscountAmount = netTotalItemAmount - promotionAmount; // Tong tien hang sau chiet khau

            if (hasActiveCoupon()) {
                double invoiceDiscountAmount = invoiceCoupon.getDiscountAmount();

                // Tính tiền chiết khấu của coupon
                if (DiscountType.getType(invoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
                    // Percent coupon: for example, 200000 after promotion at 10% gives 20000. If
                    // DiscountMax is 15000, the discount becomes 15000. A DiscountMax of zero or
                    // less means no cap.
                    invoiceDiscountAmount = PreciseNumber.multiply(beforeDiscountAmount, invoiceCoupon.getDiscountPercent()).dividedBy(100.0)
                            .getValue();
                    invoiceDiscountAmount = MISACommon.roundAmount(invoiceDiscountAmount);
                    // Nếu có giá trị tối đa
                    if (invoiceCoupon.getDiscountMax() > 0) {
                        // Lớn hơn, so sánh với giá trị tối đa
                        if (invoiceDiscountAmount > invoiceCoupon.getDiscountMax()) {
                            invoiceDiscountAmount = invoiceCoupon.getDiscountMax();
                        }
                    }
                }


                // Nếu tiền chiết khấu lớn hơn Tổng tiền mặt hàng(sau chiết khấu) thì lấy mức tối đa là tổng tiền mặt hàng
                if (invoiceDiscountAmount > beforeDiscountAmount) {
                    invoiceDiscountAmount = beforeDiscountAmount;
                }
                // From here on beforeDiscountAmount holds the coupon discount rather than the
                // post-promotion item total. It is subtracted once more when the total payment is
                // computed.
                beforeDiscountAmount = invoiceDiscountAmount;
                invoiceCoupon.setInvoiceDiscountAmount(invoiceDiscountAmount);
            } else {
                // With no active coupon this must be zero, or the item total would be subtracted
                // from the payment total.
                beforeDiscountAmount = 0;
            }

            // The discount total is the order promotion plus the per-dish promotions plus other
            // promotions. The coupon is not included here; it is subtracted separately.
            double discountAmount = PreciseNumber.add(promotionAmount, currentInvoice.getPromotionItemsAmount()).plus(currentInvoice.getOtherPromotionAmount()).getValue();
            discountAmount = MISACommon.roundAmount(discountAmount);
            currentInvoice.setDiscountAmount(discountAmount);
            //=========================tính tiền dịch vụ================================
            if (currentInvoice.getServiceAmount() == 0.0 || debugTaxInfo) {
                if (isServiceAmountIncluded()) {
                    PaymentBusiness.applyServiceAmount(currentInvoice, invoiceDetails, hasActiveCoupon() ? invoiceCoupon.getInvoiceDiscountAmount() : null);
                } else {
                    PaymentBusiness.clearServiceAmounts(currentInvoice, invoiceDetails);
                }
            }

            double deliveryPromotionAmount = currentInvoice.getDeliveryAmount();
            //=========================tính tiền thuế================================
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory()
                    && hasApplyManyVatRate) {
                calculateTaxes();
            }
            double vatAmount = currentInvoice.getVATAmount();
            // The VAT is recomputed only when it is zero or debugTaxInfo is set. With many rates
            // the invoice-level VATRate is zeroed and the tax comes from the items. Otherwise the
            // default option rate is used. When VAT is not included, Cambodia still computes a VAT
            // and other countries use zero.
            if (vatAmount == 0.0 || debugTaxInfo) {
                if (isVatAmountIncluded()) {
                    if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                        currentInvoice.setVATRate(0.0);
                        vatAmount = computeVatAmount(true);
                    } else {
                        currentInvoice.setVATRate(MISACommon.dbOptionValues.getVATRate());
                        vatAmount = getTaxAmount();
                    }
                } else {
                    if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                        vatAmount = calculateTaxAmount(true);
                    } else {
                        vatAmount = 0;
                    }
                }
                currentInvoice.setVATAmount(vatAmount);
            } else {
                // When a VAT amount already exists and the box is checked, computeVatAmount(false)
                // runs only for its effect on the items. Its result is discarded and the stored
                // VATAmount stays.
                if (chkVatAmount != null && chkVatAmount.isChecked()) {
                    if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                        computeVatAmount(false);
                    }
                }
            }
            double plt = currentInvoice.getPLTAmount();
            PreciseNumber vatAmount2 = PreciseNumber.of(vatAmount);
            // Neu thue GTGT = 0 thi cong tiet giam thue
            if (vatAmount == 0 && plt > 0) {
                vatAmount2 = PreciseNumber.of(plt);
            }
            // Tổng tiền hàng sau thuế
            double saleAmount = PreciseNumber.add(amount, currentInvoice.getServiceAmount()).plus(vatAmount2.getValue()).plus(deliveryPromotionAmount).getValue();
            saleAmount = MISACommon.roundAmount(saleAmount);
            currentInvoice.setSaleAmount(saleAmount);

            // Tổng thanh toán
            double totalAmount = PreciseNumber.subtract(saleAmount, discountAmount).minus(beforeDiscountAmount)
                    .minus(currentInvoice.getDiscountOfPWD()).minus(currentInvoice.getTaxAmountOfPWD()).minus(currentInvoice.getDiscountOfStudent()).getValue();
            totalAmount = MISACommon.roundAmount(totalAmount);
            currentInvoice.setTotalAmount(totalAmount);

            //=========================tính tiền trả hoặc dư của khách================================
            boolean hasValue = currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue();
            double giveMoney = hasValue ? currentPayment.getAmount() : 0d;

            // tinh tien hang can thu
            double needGetMoney = Math.max(PreciseNumber.subtract(totalAmount, currentInvoice.getTotalVoucherAmount()).getValue(), 0);
            needGetMoney = PreciseNumber.subtract(needGetMoney, currentInvoice.getDepositAmount()).getValue();
            if (orderOnlineAmount > 0) {
                needGetMoney = PreciseNumber.subtract(needGetMoney, orderOnlineAmount).getValue();
            }

            double returnAmount = 0;
            // A negative remainder becomes change. For example, remaining −20000 gives
            // returnAmount 20000 and needGetMoney 0.
            if (needGetMoney < 0) {
                returnAmount = -needGetMoney;
                needGetMoney = 0;
            }
            // so tien mat khach dua khong duoc qua lon hon so tien can thu
            if (hasValue) {
                double giveMoneyFixed = giveMoney > needGetMoney ? needGetMoney : giveMoney;
                currentPayment.setAmount(giveMoneyFixed);
                giveMoney = giveMoneyFixed;
                double remainedAmount = PreciseNumber.subtract(needGetMoney, giveMoney).getValue();
                needGetMoney = Math.max(remainedAmount, 0);
            }
            // tinh tien sau lam tron
            double exchangedAmount = calculateExchangedAmount(needGetMoney);
            // Neu co lam tron thi so tien con phai thu cung phai la gia tri lam tron
            if (exchangedAmount != 0) {
                needGetMoney = PreciseNumber.add(needGetMoney, exchangedAmount).getValue();
                needGetMoney = MISACommon.roundAmount(needGetMoney);
                currentInvoice.setRoundingAmount(exchangedAmount);
                currentInvoice.setTotalAmount(PreciseNumber.add(totalAmount, exchangedAmount).getValue());
            } else {
                currentInvoice.setRoundingAmount(0.0);
            }

            currentInvoice.setRemainAmount(needGetMoney); // so tien con phai thu
            currentInvoice.setReturnAmount(returnAmount); // tien tra lai khach

            // tinh tien khuyen mai giao hang
            if (currentInvoice.getDeliveryPromotionValue() > 0) {
                if (currentInvoice.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
                    currentInvoice.setDeliveryPromotionAmount(PreciseNumber.multiply(currentInvoice.getTotalAmount(), currentInvoice.getDeliveryPromotionValue()).dividedBy(100.0).getValue());
                } else {
                    currentInvoice.setDeliveryPromotionAmount(currentInvoice.getDeliveryPromotionValue());
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void openParticularPayment() {
        Intent go = new Intent(getActivity(), PaymentParticularControlActivity.class);
        go.putExtra("KEY_BUNDLE_ORDER", GsonHelper.getInstance().toJson(order));
        startActivity(go);
    }

    /**
     * Khởi tạo quantity cũ thành quantity mới của phiếu xuất
     */
    private void resetQuantityMap() {
        try {
            originalQuantities.clear();
            if (invoiceDetails != null) {
                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                    originalQuantities.put(invoiceDetail.getRefDetailID(), invoiceDetail.getQuantity());
                    invoiceDetail.setChangeQuantity(false);
                }
                currentInvoice.setOrderDetailRecipesList(null);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Nạp lại dữ liệu
     */
    private void reloadData() {
        try {
            clearInvoiceLists();
            clearCalculatedDetails();
            loadInvoiceData();
            refreshPaymentView();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tính tiền thuế GTGT theo giá đã gồm thuế hoặc chưa gồm thuế
     */
    private double computeVatAmount(boolean reset) {
        if (currentInvoice.isInventoryItemUnitPriceIncludedVAT()) {
            return calculateVATAmount(reset, currentInvoice.getTotalItemAmountAfterTax()); // tổng sau thuế
        } else {
            return calculateVATAmount(reset);
        }
    }

    /**
     * Gửi sự kiện cập nhật order và lưu tạm tính rồi đóng màn hình
     */
    private void sendEditEvents() {
        // The order edit event is posted before the draft-save event, and only then does the
        // screen close. If the lookup throws, nothing is posted and the screen stays open.
        try {
            OnEditInvoiceDetail editInvoiceDetailEvent = new OnEditInvoiceDetail(SQLiteOrderBL.getInstance().getOrderByOrderID(currentInvoice.getOrderID()), true);
            EventBus.getDefault().post(editInvoiceDetailEvent);
            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(currentInvoice.getOrderID()));
            dismissAndFinish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * This saves the invoice as a check through the server and writes it locally only after the
     * server accepts it. It needs a network connection, and without one it shows a message and
     * returns before the progress indicator appears.
     */
    private void saveInvoiceWithCheck() {
        try {
            if (!MISACommon.isNetworkConnected(getContext())) {
                ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                messageDialog.show();
                return;
            }
            showProgress();

            List<SAInvoiceDetail> listInvoiceDetailSave = getInvoiceDetailsToSave();
            // tính toán xuất kho
            int sortOrder = 0;
            // Sort order is renumbered from 1 in list order each time the invoice is saved.
            for (SAInvoiceDetail invoiceDetail : listInvoiceDetailSave) {
                PreciseNumber outwardAmount = PreciseNumber.multiply((invoiceDetail.getOutwardPrice()), invoiceDetail.getQuantity());
                invoiceDetail.setOutwardAmount(outwardAmount.getValue());
                sortOrder += 1;
                invoiceDetail.setSortOrder(sortOrder);
            }

            List<SAInvoiceDetail> invoiceDetails = new ArrayList<>(listInvoiceDetailSave);
            List<SAInvoiceDetail> invoiceDetailsForDeleteLocal = new ArrayList<>();
            SAInvoice invoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(currentInvoice.getRefID());
            // When the invoice is flagged for refresh, every stored detail is sent to the server
            // marked DELETE together with the new details. The same rows are kept so that they can
            // be deleted locally after the save succeeds.
            if (invoiceOld != null && invoiceOld.isRefreshSAInvoice()) {
                // Chi tiết cũ ban đầu trong database
                List<SAInvoiceDetail> invoiceDetailsOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(currentInvoice.getRefID());
                if (invoiceDetailsOld != null && !invoiceDetailsOld.isEmpty()) {
                    for (SAInvoiceDetail invoiceDetail : invoiceDetailsOld) {
                        invoiceDetail.setEEditMode(EditMode.DELETE);
                        invoiceDetailsForDeleteLocal.add(invoiceDetail); // data local
                    }
                    invoiceDetails.addAll(invoiceDetailsForDeleteLocal); // data api
                }
            }

            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());

            // The refresh flag is cleared before sending, so the saved invoice is not refreshed
            // again.
            currentInvoice.setRefreshSAInvoice(false);
            currentInvoice.setDeviceID(MISACommon.getDeviceID());
            List<SAInvoicePayment> saInvoicePaymentsOld = getNormalPayments(currentInvoice.getRefID());
            List<SAInvoicePayment> saInvoicePayments = new ArrayList<>();
            if (saInvoicePaymentsOld != null && saInvoicePaymentsOld.size() > 0) {
                saInvoicePayments.addAll(saInvoicePaymentsOld);

            }
            List<SAInvoicePayment> allPayments = getAllPayments();
            if (allPayments != null && allPayments.size() > 0) {
                saInvoicePayments.addAll(allPayments);
            }

            List<SAInvoiceCoupon> saInvoiceCoupons = new ArrayList<>();
            if (invoiceCoupon != null) {
                // Coupons stored earlier for this invoice are sent for deletion ahead of the
                // current coupon.
                List<SAInvoiceCoupon> couponOldForDelete = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(currentInvoice, invoiceCoupon);// coupon cũ bên api
                if (couponOldForDelete != null && couponOldForDelete.size() > 0)
                    saInvoiceCoupons.addAll(couponOldForDelete);
                saInvoiceCoupons.add(invoiceCoupon);
            }
            SAInvoiceData saInvoiceData = new SAInvoiceData(currentInvoice, invoiceDetails, saInvoicePayments, order, orderDetails, this.dinningTables, saInvoiceCoupons, BillActionType.CHECK);
            List<SAInvoiceData> saInvoiceDatas = new ArrayList<>();
            saInvoiceDatas.add(saInvoiceData);
            PaymentBusiness.saveInvoicesWithRetry(saInvoiceDatas, BillSaveActionType.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void error() {
                    try {
                        dismissProgress();
                        showSomethingWrongDialog();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        dismissProgress();
                        PaymentErrorType errorType1 = PaymentErrorType.getErrorType(errorType);
                        processOrder(errorType1, order);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
                    try {
                        dismissProgress();
                        // An empty or null result list dismisses the progress indicator and shows
                        // nothing else.
                        if (saInvoiceResults != null && saInvoiceResults.size() > 0) {
                            SAInvoiceResult invoiceSave = null;
                            for (SAInvoiceResult saInvoiceResult : saInvoiceResults) {
                                // Only the result whose RefID matches this invoice is used. If
                                // none matches, an error is shown.
                                if (StringUtils.equals(saInvoiceResult.getRefID(), currentInvoice.getRefID())) {
                                    invoiceSave = saInvoiceResult;
                                    break;
                                }
                            }
                            if (invoiceSave != null) {
                                currentInvoice.setRefNo(invoiceSave.getRefNo());
                                currentInvoice.setRefNoCam(invoiceSave.getRefNoCam());
                                // Update vào local
                                boolean status = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(currentInvoice, getInvoiceDetailsToSave(),
                                        invoiceDetailsForDeleteLocal, saInvoicePayments, saInvoiceCoupons,
                                        PermissionManager.getInstance().canContinuousInvoiceRefNo(), PaymentButtonAction.PRINT_PROVISIONAL_RECEIPT);

                                if (status) {
                                    afterInvoiceSaved();
                                } else {
                                    showSomethingWrongDialog();
                                }
                            } else {
                                showSomethingWrongDialog();
                            }
                        }
                    } catch (Exception ex) {
                        dismissProgress();
                        showSomethingWrongDialog();
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void updateOrderOnlineStatus(String orderOnlineID, DeliveryConfirmStatus deliveryConfirmStatus) {
        UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
        updateStatusOrderOnlineParam.setOrderOnlineID(orderOnlineID);
        updateStatusOrderOnlineParam.setConfirmStatus(deliveryConfirmStatus);
        // This sends the status without a callback, so the result of the update is not observed.
        CommonService.getInstance().updateStatusOrderOnline(updateStatusOrderOnlineParam, null);
    }

    private void showCheckingBluetoothNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth),
                getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int whichButton) {
                BluetoothUtils.setBluetoothEnabled(getContext(), true);
            }

            @Override
            public void clickButtonNegative(int whichButton) {
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    private void showCheckingPrintSettingDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_printer),
                getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int whichButton) {
                try {
                    Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                    // This clears the task, so the settings screen is started as the only
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        MISACommon.logException(e);
                    } catch (Exception e2) {
                        MISACommon.logException(e2);
                    }
                }
            }

            @Override
            public void clickButtonNegative(int whichButton) {
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    private void showCheckingWifiNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int whichButton) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void clickButtonNegative(int whichButton) {
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    private void showConfirmEditOrderOnline(OnClickDialogListener onClickDialogListener) {
        // An online order that is not yet paid goes straight on without asking. The positive
        // callback is invoked with 0.
        if (order != null && order.getPaymentStatusOrderOnline() != PaymentStatus.PAID.getValue()
                && onClickDialogListener != null) {
            onClickDialogListener.clickButtonPositive(0);
            return;
        }
        String paymentTypeName = getString(R.string.take_money_item_title_tranfer);
        // The transfer label is used only when there is no order. Otherwise the name comes from
        // the order's online payment type.
        if (order != null) {
            paymentTypeName = PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
        }
        String strMessage = String.format(getString(R.string.message_confirm_edit_order_online_had_payment), paymentTypeName);
        String strCancel = getString(R.string.common_btn_no_1);
        String strOK = getString(R.string.common_btn_yes_1);
        confirmDialog = new ConfirmDialog(getContext(), strMessage, strOK, strCancel, onClickDialogListener);
        confirmDialog.setTitle(getString(R.string.check_item_btn_edit_order));
        confirmDialog.show(getChildFragmentManager());
    }

    // Hàm tính thuế
    private double calculateVATAmount(boolean isAllocPromotion, double totalPromotionAmount) {
        if (taxWrappers == null) return 0;
        PreciseNumber preciseVATAmount = PreciseNumber.of(0);
        List<SAInvoiceDetail> linkDiscountIDList = new ArrayList<>();
        List<SAInvoiceDetail> listSmallFood = new ArrayList<>();
        for (TaxWrapper taxWrapper : taxWrappers) {
            if (taxWrapper.getTax() != null) {
                List<SAInvoiceDetail> detailList = taxWrapper.getSAInvoiceDetail();
                Tax tax = taxWrapper.getTax();
                boolean isEqualToServiceTax = tax.getTaxRate() != null
                        && currentInvoice.getServiceTaxRate() != null
                        && Double.compare(tax.getTaxRate(), currentInvoice.getServiceTaxRate()) == 0;
                boolean isEqualToDeliveryTax = tax.getTaxRate() != null
                        && currentInvoice.getDeliveryTaxRate() != null
                        && Double.compare(tax.getTaxRate(), currentInvoice.getDeliveryTaxRate()) == 0;
                // The zero-tax case counts a rate that is null or negative, not one equal to zero,
                // because Double.compare must return -1.
                boolean isEqualZeroTax = (tax.getTaxRate() == null || Double.compare(tax.getTaxRate(), 0) == -1)
                        && (currentInvoice.getServiceTaxRate() == null || Double.compare(currentInvoice.getServiceTaxRate(), 0) == -1
                        || currentInvoice.getDeliveryTaxRate() == null || Double.compare(currentInvoice.getDeliveryTaxRate(), 0) == -1);
                if (isEqualToServiceTax || isEqualToDeliveryTax || isEqualZeroTax || currentInvoice.isTaxForServiceEachInventoryItem()) {
                    // Matching groups get their base totals here. The second loop then adds the
                    // allocated amounts of their details to these totals.
                    Pair<Double, Double> taxTotals = sumPreTaxAndTaxAmounts(detailList);
                    taxWrapper.setTotalPreVATAmount(taxTotals.first);
                    taxWrapper.setTotalVATAmount(taxTotals.second);
                    List<SAInvoiceDetail> haveToppingList = new ArrayList<>();
                    // Details with an addition ID are moved out of the tax group into
                    // listSmallFood, so they are not allocated on their own.
                    // allocatePromotionToChildren later folds them into their parent.
                    for (Iterator<SAInvoiceDetail> detailIterator = detailList.iterator(); detailIterator.hasNext(); ) {
                        SAInvoiceDetail invoiceDetail = detailIterator.next();
                        // Details with this RefDetailID stay in the group but are left out of
                        // allocation. Their totals come only from calculateTaxTotals.
                        if (TextUtils.equals(invoiceDetail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                            continue;
                        }
                        if (!MISACommon.isNullOrEmpty(invoiceDetail.getInventoryItemAdditionID())) {
                            listSmallFood.add(invoiceDetail);
                            detailIterator.remove();
                            continue;
                        }
                        haveToppingList.add(invoiceDetail);
                    }
                    linkDiscountIDList.addAll(haveToppingList);
                } else {
                    // những hàng hóa không phải hàng Combo,Topping
                    List<SAInvoiceDetail> haveToppingList = new ArrayList<>();
                    for (Iterator<SAInvoiceDetail> detailIterator = detailList.iterator(); detailIterator.hasNext(); ) {
                        SAInvoiceDetail invoiceDetail = detailIterator.next();
                        if (!MISACommon.isNullOrEmpty(invoiceDetail.getInventoryItemAdditionID())) {
                            listSmallFood.add(invoiceDetail);
                            detailIterator.remove();
                            continue;
                        }
                        haveToppingList.add(invoiceDetail);
                    }
                    linkDiscountIDList.addAll(haveToppingList);
                }
            }
        }
        if (!linkDiscountIDList.isEmpty()) {
            // Allocation order matters, because the last detail in the sorted list absorbs the
            // rounding remainders.
            Collections.sort(linkDiscountIDList, (discount1, discount2) -> compareBySortOrder(discount1, discount2));
        }
        // isAllocPromotion: có phân bổ chiết khấu tm ko
        if (isAllocPromotion) {
            // Nếu có sử dụng khuyến mại
            double invoiceDiscount = hasActiveCoupon() ? invoiceCoupon.getInvoiceDiscountAmount() : 0;
            double promotionOthers = currentInvoice.getOtherPromotionAmount();
            double totalBillDiscountAmount = currentInvoice.getPromotionAmount();
            if (!linkDiscountIDList.isEmpty()) {
                PreciseNumber precisePromotionAllocated = PreciseNumber.of(0);
                PreciseNumber precisePreTaxAmount = PreciseNumber.of(0);
                PreciseNumber preciseInvoiceDiscountAllocated = PreciseNumber.of(0);
                PreciseNumber precisePLTAmount = PreciseNumber.of(0);
                PreciseNumber preciseVATPLTAmount = PreciseNumber.of(0);
                int size = linkDiscountIDList.size();
                // When this flag is set, the promotion is spread over the non-promotion total and
                // details that have a promotion line may get nothing.
                boolean finishAllocPromotion = currentInvoice.isApplyForNoPromotion();
                for (int i = 0; i < size; i++) {
                    SAInvoiceDetail item = linkDiscountIDList.get(i);
                    if (item.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                        PreciseNumber preciseVATAmountItem = PreciseNumber.of(0);
                        double amountAfterTaxAfterAllocItem = PaymentBusiness.allocatePromotionToChildren(item, listSmallFood);

                        // Số tiền trước thuế
                        double taxRateItem = item.getTaxRate() == null ? 0 : item.getTaxRate();
                        // This is the tax factor for inclusive prices. A tax rate of 10 gives 1 +
                        // 10 / 100 = 1.1, so an amount of 110 including tax becomes 100 before
                        // tax.
                        double taxFtem = PreciseNumber.add(1, PreciseNumber.divide(taxRateItem, 100).getValue()).getValue();
                        double preTaxAmountBeforePromotionItem = PreciseNumber.divide(amountAfterTaxAfterAllocItem, taxFtem).getValue();
                        preTaxAmountBeforePromotionItem = MISACommon.roundAmount(preTaxAmountBeforePromotionItem);
                        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                            // For Cambodia the pre-tax sum also removes PLT, charged on 20% of the
                            // base. A PLT rate of 10 gives a divisor of 1 + 10 * 0.2 / 100 = 1.02.
                            precisePreTaxAmount.plus(MISACommon.roundAmount(PreciseNumber.of(preTaxAmountBeforePromotionItem).dividedBy(PreciseNumber.of(item.getPLTTaxRate()).times(0.2).dividedBy(100).plus(1).getValue()).getValue()));
                        } else {
                            precisePreTaxAmount.plus(preTaxAmountBeforePromotionItem);
                        }
                        int indexNext = indexOfPromotion(item);
                        // indexOfPromotion returns an index into the invoiceDetails field, not
                        // into linkDiscountIDList. A value of -1 means the detail has no promotion
                        // line.
                        SAInvoiceDetail itemNext = indexNext == -1 ? null : invoiceDetails.get(indexNext);
                        double plusAmountItem = itemNext == null ? 0 : MISACommon.roundAmount(itemNext.getAmount());

                        double remainAmountItem = PreciseNumber.subtract(amountAfterTaxAfterAllocItem, plusAmountItem).getValue();
                        double preTaxAmountBeforePromotion = MISACommon.roundAmount(PreciseNumber.divide(plusAmountItem, taxFtem).getValue());
                        double amountItemPromotion = PreciseNumber.add(promotionOthers, totalBillDiscountAmount).getValue();
                        preciseVATAmountItem.plus(PreciseNumber.subtract(plusAmountItem, preTaxAmountBeforePromotion).getValue());
                        // tính % khuyến mãi tm giảm trừ
                        double percent = 0;
                        if (finishAllocPromotion) {
                            // The percent divides the bill promotion by the base it is spread
                            // over: the non-promotion total when only items without a promotion
                            // count, otherwise the passed totalPromotionAmount. A zero base leaves
                            // percent at 0.
                            double promotionNotCoupon = calculateNonPromotionTotal();
                            if (promotionNotCoupon > 0)
                                percent = PreciseNumber.divide(amountItemPromotion, promotionNotCoupon).getValue();
                        } else {
                            if (totalPromotionAmount > 0)
                                percent = PreciseNumber.divide(amountItemPromotion, totalPromotionAmount).getValue();

                        }
                        double promotionItemActual;
                        // When the bill promotion applies only to items without a promotion, a
                        // detail that has a promotion line at a positive index gets no share. It
                        // is also left out of the running total.
                        if (finishAllocPromotion && indexNext > 0) {
                            promotionItemActual = 0;
                        } else if (i >= (size - 1) && size != 1) {
                            // The last detail takes whatever promotion is left after the others
                            // have been rounded, so the allocated parts add up exactly to the
                            // total. For example, a total of 100 split three ways gives 33, 33 and
                            // 34 instead of 33, 33 and 33. The check on size keeps a single detail
                            // on the percentage branch.
                            promotionItemActual = MISACommon.roundAmount(PreciseNumber.subtract(amountItemPromotion, precisePromotionAllocated.getValue()).getValue());
                        } else {
                            // A detail's promotion share is its allocated amount minus the
                            // attached promotion line, times percent. With an amount of 200, a
                            // promotion line of 20 and a percent of 0.1, the share is (200 - 20) *
                            // 0.1 = 18. It is added to the running total that the last detail
                            // subtracts from.
                            promotionItemActual = MISACommon.roundAmount(PreciseNumber.multiply(PreciseNumber.add(amountAfterTaxAfterAllocItem, 0).minus(plusAmountItem).getValue(), percent).getValue());
                            precisePromotionAllocated.plus(promotionItemActual);
                        }

                        // tính toán chiết khấu riêng lẻ
                        double invoiceDiscountItem = 0;
                        double invoiceDiscountPercent = 0;
                        if (totalPromotionAmount > totalBillDiscountAmount) {
                            // The invoice discount is spread over the promotion total minus the
                            // bill discount. When that base is zero or negative the percent stays
                            // 0, which avoids dividing by zero.
                            invoiceDiscountPercent = PreciseNumber.divide(invoiceDiscount, PreciseNumber.subtract(totalPromotionAmount, totalBillDiscountAmount).getValue()).getValue();
                        }
                        if (i >= (size - 1) && size != 1)
                            invoiceDiscountItem = MISACommon.roundAmount(PreciseNumber.subtract(invoiceDiscount, preciseInvoiceDiscountAllocated.getValue()).getValue());
                        else {
                            // The invoice discount share is taken from what remains after the
                            // promotion line and this detail's promotion share have been removed.
                            invoiceDiscountItem = MISACommon.roundAmount(PreciseNumber.multiply(PreciseNumber.add(amountAfterTaxAfterAllocItem, 0).minus(plusAmountItem).minus(promotionItemActual).getValue(), invoiceDiscountPercent).getValue());
                            preciseInvoiceDiscountAllocated.plus(invoiceDiscountItem);
                        }

                        // tổng chiết khấu
                        double totalPromotionItem = PreciseNumber.add(promotionItemActual, invoiceDiscountItem).getValue();
                        double amountAfterPromotionItem = PreciseNumber.subtract(remainAmountItem, totalPromotionItem).getValue();
                        double preTaxAmountPromotionItem = MISACommon.roundAmount(PreciseNumber.divide(totalPromotionItem, taxFtem).getValue());
                        preciseVATAmountItem.plus(PreciseNumber.subtract(totalPromotionItem, preTaxAmountPromotionItem).getValue());
                        // The pre-tax amount of a detail is its pre-promotion pre-tax amount minus
                        // the pre-tax part of its promotion line and the pre-tax part of its
                        // allocated discounts. Each part is rounded on its own before it is
                        // subtracted.
                        double preTaxAmountItem = PreciseNumber.subtract(preTaxAmountBeforePromotionItem, preTaxAmountBeforePromotion).minus(preTaxAmountPromotionItem).getValue();
                        double vatAmount = PreciseNumber.subtract(amountAfterPromotionItem, preTaxAmountItem).getValue();
                        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                            // For Cambodia the pre-tax amount is split into a base and a PLT part,
                            // where PLT is 20% of the base times the PLT rate. The stored
                            // PreTaxAmount is the base plus the PLT, and the VAT on the PLT is
                            // kept separately.
                            double preTaxAmount = MISACommon.roundAmount(PreciseNumber.of(preTaxAmountItem).dividedBy(PreciseNumber.of(item.getPLTTaxRate()).times(0.2).dividedBy(100).plus(1).getValue()).getValue());
                            double amount = MISACommon.roundAmount(PreciseNumber.of(preTaxAmount).times(0.2).times(item.getPLTTaxRate()).dividedBy(100).getValue());
                            double vatAmountPLT = MISACommon.roundAmount(PreciseNumber.of(amount).times(taxRateItem).dividedBy(100).getValue());
                            item.setPLTAmount(amount);
                            precisePLTAmount.plus(amount);
                            item.setVATPLTAmount(vatAmountPLT);
                            preciseVATPLTAmount.plus(vatAmountPLT);
                            item.setPreTaxAmount(PreciseNumber.add(preTaxAmount, amount).getValue());
                            item.setTaxAmount(vatAmount);
                        } else {
                            item.setPreTaxAmount(preTaxAmountItem);
                            item.setTaxAmount(vatAmount);
                        }
                        item.setAllocationAmountForTax(preciseVATAmountItem.getValue());
                        item.setPreTaxAmountBeforePromotion(preTaxAmountBeforePromotionItem);
                    }
                }
                // The invoice amount is replaced only when allocation ran. Otherwise the previous
                // value is kept.
                currentInvoice.setAmount(precisePreTaxAmount.getValue());
                currentInvoice.setPLTAmountInfo(precisePLTAmount.getValue(), preciseVATPLTAmount.getValue());
            }
        }
        for (Iterator<TaxWrapper> iterator = taxWrappers.iterator(); iterator.hasNext(); ) {
            TaxWrapper taxWrapper = iterator.next();
            if (taxWrapper.getTax() != null) {
                Tax tax = taxWrapper.getTax();
                List<SAInvoiceDetail> detailList = taxWrapper.getSAInvoiceDetail();
                if (detailList != null && !detailList.isEmpty()) {
                    PreciseNumber preciseTotalVATAmount = PreciseNumber.of(0);
                    PreciseNumber preciseTotalPreVATAmount = PreciseNumber.of(0);
                    // Each group sums the allocated amounts of all allocated details that have the
                    // same tax rate, and adds them to the totals it already had. The sum is keyed
                    // on the rate, not on membership in the group.
                    for (SAInvoiceDetail saInvoiceDetail : linkDiscountIDList) {
                        if (saInvoiceDetail.getTaxRate() != null && tax.getTaxRate() != null && Double.compare(saInvoiceDetail.getTaxRate(), tax.getTaxRate()) == 0) {
                            preciseTotalVATAmount.plus(saInvoiceDetail.getTaxAmount());
                            preciseTotalPreVATAmount.plus(saInvoiceDetail.getPreTaxAmount());
                        }
                    }
                    taxWrapper.setTotalVATAmount(PreciseNumber.add(taxWrapper.getTotalVATAmount(), preciseTotalVATAmount.getValue()).getValue());
                    taxWrapper.setTotalPreVATAmount(PreciseNumber.add(taxWrapper.getTotalPreVATAmount(), preciseTotalPreVATAmount.getValue()).getValue());
                    //cộng tổng tiền thuế
                    preciseVATAmount.plus(taxWrapper.getTotalVATAmount());
                } else {
                    // Groups whose detail list is empty, including those emptied by moving
                    // additions out, are removed. This changes the taxWrappers field for later
                    // callers.
                    iterator.remove();
                }
            }
        }
        return preciseVATAmount.getValue();
    }

    private void startDelivery() {
        try {
            if (!validateVoucherPayment())
                return;
            // Only orders that are waiting for delivery, not yet processed, or already sent to
            // Ahamove move to DELIVERING. An order in any other status keeps its status, but it is
            // still saved and printed below.
            if (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue() || order.getEOrderStatus() == OrderStatus.AHAMOVE_ORDER_SEND) {
                order.setEOrderStatus(OrderStatus.DELIVERING);
                // An unchanged order is flagged as EDIT so the status change is included when the
                // draft is saved.
                if (order.getEditMode() == EditMode.NONE.getValue()) {
                    order.setEEditMode(EditMode.EDIT);
                }
            }
            if(currentInvoice!=null){
                currentInvoice.setShippingDate(MISACommon.getCurrentDate());
            }
            paymentMode = InvoiceAction.DELIVERY;
            confirmSaveBillDraft(new ISaveBillDraftResult() {
                @Override
                public void onSuccess() {
                    try {
                        if (!MISACommon.isNullOrEmpty(order.getBookingDeliveryID()))
                            OrderBusinessHelper.notifyDeliveryStatus(order);
                        // Update delivery status of AppOrder (if any)
                        if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID()))
                            updateOrderOnlineStatus(order.getOrderOnlineID(), DeliveryConfirmStatus.DeliveryInProcessing);
                        if (MISACommon.isPrinterSettingEnabled())
                            printWithDeviceCheck(false, false);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onFail() {

                }
            }, true, true, false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Saves the check on the server first. The server's RefNo and RefNoCam are then copied into
     * the invoice before the local save, so the local invoice keeps the server's numbering. This
     * needs a network connection and stops with a message when there is none.
     */
    private void saveCheckInvoice() {
        try {
            if (!MISACommon.isNetworkConnected(getContext())) {
                ToastMessageDialog dialog = new ToastMessageDialog(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                dialog.show();
                return;
            }
            showProgress();
            List<SAInvoiceDetail> saInvoiceDetails = getInvoiceDetailsToSave();
            int count = 0;
            for (SAInvoiceDetail invoiceDetail : saInvoiceDetails) {
                // Outward amounts and sort orders (starting at 1) are recomputed on every save, so
                // the row order sent matches the current list order.
                invoiceDetail.setOutwardAmount(PreciseNumber.multiply(invoiceDetail.getOutwardPrice(), invoiceDetail.getQuantity()).getValue());
                invoiceDetail.setSortOrder(++count);
            }
            List<SAInvoiceDetail> saInvoiceDetailsList = new ArrayList<>(saInvoiceDetails);
            List<SAInvoiceDetail> saInvoiceDetailsListDelete = new ArrayList<>();

            // lay ra sa_invoice_detail can xoa
            SAInvoice oldInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(currentInvoice.getRefID());
            // When the stored invoice is marked for refresh, all of its stored local details are
            // sent again marked DELETE, together with the current details, so the server replaces
            // the old rows.
            if (oldInvoice != null && oldInvoice.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> listSADetailLocal = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(currentInvoice.getRefID());
                if (listSADetailLocal != null && !listSADetailLocal.isEmpty()) {
                    for (SAInvoiceDetail saInvoiceDetail : listSADetailLocal) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        saInvoiceDetailsListDelete.add(saInvoiceDetail);
                    }
                    saInvoiceDetailsList.addAll(saInvoiceDetailsListDelete);
                }
            }
            List<OrderDetail> listOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            // The refresh flag is cleared here, before the server responds; it is not restored if
            // the save fails.
            order.setRefreshSAInvoice(false);
            order.setEEditMode(EditMode.EDIT);
            // A dine-in order moves to REQUEST_PAYMENT once its check is sent.
            if (currentInvoice.getEOrderType() == OrderType.AT_RESTAURANT && order.getEOrderStatus() != OrderStatus.REQUEST_PAYMENT) {
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            }

            // lay ra invoicePayment
            List<SAInvoicePayment> saInvoicePayments = getNormalPayments(currentInvoice.getRefID());
            List<SAInvoicePayment> saInvoicePaymentsList = new ArrayList<>();
            if (saInvoicePayments != null && saInvoicePayments.size() > 0) {
                saInvoicePaymentsList.addAll(saInvoicePayments);
            }
            List<SAInvoicePayment> particularPayments = getAllPayments();
            if (particularPayments != null && particularPayments.size() > 0) { // ko rỗng thì load vào danh sách thanh toán
                saInvoicePaymentsList.addAll(particularPayments);
            }

            List<SAInvoiceData> data = new ArrayList<>();
            SAInvoiceData saInvoiceData = new SAInvoiceData(currentInvoice, saInvoiceDetailsList, saInvoicePaymentsList, order, listOrderDetails, dinningTables, BillActionType.CHECK);
            data.add(saInvoiceData);
            PaymentBusiness.saveInvoicesDirect(data, BillSaveActionType.CHECK, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> saInvoiceResults) {
                    try {
                        dismissProgress();
                        // An empty or null result list dismisses the progress dialog and shows
                        // nothing else, not even an error.
                        if (saInvoiceResults != null && saInvoiceResults.size() > 0) {
                            SAInvoiceResult resultSave = null;
                            for (SAInvoiceResult invoiceResult : saInvoiceResults) {
                                if (StringUtils.equals(invoiceResult.getRefID(), currentInvoice.getRefID())) {
                                    resultSave = invoiceResult;
                                    break;
                                }
                            }
                            if (resultSave != null) {
                                currentInvoice.setRefNo(resultSave.getRefNo());
                                currentInvoice.setRefNoCam(resultSave.getRefNoCam());
                                // The local save receives saInvoiceDetails without the DELETE
                                // rows; the deleted rows are passed separately.
                                if (SQLiteSAInvoiceBL.getInstance().saveSAInvoiceWithRestaurantUsingRefNoContinuous(currentInvoice, saInvoiceDetails, saInvoiceDetailsListDelete, saInvoicePaymentsList, invoiceCoupon, null, null, PaymentButtonAction.PRINT_PROVISIONAL_RECEIPT)) {
                                    afterInvoiceSaved();
                                } else {
                                    showSomethingWrongDialog();
                                }
                            } else {
                                showSomethingWrongDialog();
                            }
                        }
                    } catch (Exception e) {
                        dismissProgress();
                        showSomethingWrongDialog();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        dismissProgress();
                        PaymentErrorType e = PaymentErrorType.getErrorType(errorType);
                        processOrder(e, order);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        dismissProgress();
                        showSomethingWrongDialog();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * @param refreshVATInfo Có tính VAT hay không ?
     */
    private double calculateVATAmount(boolean refreshVATInfo) {
        PreciseNumber totalVATAmount = PreciseNumber.of(0.0);
        for (int i = 0; i < taxWrappers.size(); i++) {
            TaxWrapper taxWrapper = taxWrappers.get(i);
            if (taxWrapper.getTax() != null) {
                List<SAInvoiceDetail> listItemWrapper = taxWrapper.getSAInvoiceDetail();
                PreciseNumber itemVATAmount = PreciseNumber.of(0.0);
				// The coupon discount is counted only when a coupon is active; otherwise every
				// item's coupon share below comes out as zero.
				double invoiceDiscountAmount = (hasActiveCoupon()) ? invoiceCoupon.getInvoiceDiscountAmount() : 0;
                if (listItemWrapper != null && !listItemWrapper.isEmpty()) {
					//Nếu áp dụng cho các món không có KM thì tổng thực đơn cần phải trừ đi số tiền giảm giá của món đó
					boolean isApplyForNoPromotion = currentInvoice.isApplyForNoPromotion();
                    for (int j = 0; j < listItemWrapper.size(); j++) {
                        SAInvoiceDetail invoiceDetail = listItemWrapper.get(j);
						if (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
							// Promotion-by-dish rows are skipped.
							continue;
						}
                        if (!invoiceDetail.isInventoryItemAddition()) {
                            // A detail whose RefDetailID is the all-zero GUID is never
                            // recalculated, even when refreshVATInfo is true.
                            if (TextUtils.equals("00000000-0000-0000-0000-000000000000", invoiceDetail.getRefDetailID())) {
                                // Detail with an empty ID: its stored tax amount is taken, rounded.
                                itemVATAmount.plus(MISACommon.roundAmount(invoiceDetail.getTaxAmount()));
                                continue;
                            } else if (refreshVATInfo) {
                                // Refresh preTaxAmount(CSHT) and taxAmount(CSHTGTGT) per item

                                // Modifier item price
                                double itemAmount = invoiceDetail.getAmount();
                                double modifierAmount = 0;
                                // Modifier rows are expected to follow their parent directly; the
                                // scan stops at the first row whose parent ID differs, so a
                                // modifier placed after an unrelated row is not added to the item
                                // amount.
                                for (int k = j + 1; k < listItemWrapper.size(); k++) {
                                    SAInvoiceDetail saInvoiceDetailModify = listItemWrapper.get(k);
                                    if (invoiceDetail.getRefDetailID().equals(saInvoiceDetailModify.getParentID())) {
                                        if (saInvoiceDetailModify.isInventoryItemAddition())
                                            modifierAmount += saInvoiceDetailModify.getAmount();
                                    } else
                                        break;
                                }
                                // Example: item amount 100 with two modifiers of 10 and 5 gives
                                // amountWithModify 115, which is the base for promotion, coupon
                                // and tax shares.
                                double amountWithModify = itemAmount + modifierAmount;

                                // promotion amount (allocate to item)
                                int index = indexOfPromotion(invoiceDetail);
                                SAInvoiceDetail detail = index == -1 ? null : invoiceDetails.get(index);
                                double amountPromotionDetail = detail == null ? 0 : detail.getAmount();

                                // When the coupon applies only to non-promotion items, the
                                // promotion is spread over the non-promotion total instead of the
                                // invoice's total item amount.
                                double totalItemAmountWithoutDetailPromotion = isApplyForNoPromotion
										? calculateNonPromotionTotal()
										: currentInvoice.getTotalItemAmount();
                                /* Nếu coupon được áp dụng cho món không có khuyến mại thì không cần trừ khuyến mại của từng món*/
                                double quantityPromotionApportion = isApplyForNoPromotion && index >= 0 ? 0 :
                                	totalItemAmountWithoutDetailPromotion > 0
											? PreciseNumber.divide(currentInvoice.getPromotionAmount(), totalItemAmountWithoutDetailPromotion)
												.times(PreciseNumber.subtract(amountWithModify, amountPromotionDetail).getValue()).getValue()
                                			: 0;

                                // coupon amount (allocate to item)
                                double quantityCouponApportion = currentInvoice.getTotalItemAmount() > currentInvoice.getPromotionAmount()
										? PreciseNumber.divide(invoiceDiscountAmount
												, PreciseNumber.subtract(currentInvoice.getTotalItemAmount(), currentInvoice.getPromotionAmount()).getValue())
											.times(PreciseNumber.subtract(amountWithModify, amountPromotionDetail)
												.minus(quantityPromotionApportion).getValue()).getValue()
										: 0;

                                // A null tax rate counts as 0%, so the item contributes no VAT.
                                double itemTaxRate = invoiceDetail.getTaxRate() == null ? 0 : invoiceDetail.getTaxRate();
                                // Tax = (amountWithModify − own promotion − promotion share −
                                // coupon share) × rate / 100. Example: (115 − 0 − 10 − 9) × 10 /
                                // 100 = 9.6.
                                double itemTaxAmount = PreciseNumber.multiply(
                                        PreciseNumber.subtract(amountWithModify, amountPromotionDetail)
                                                .plus(0.0)
                                                .minus(quantityPromotionApportion).minus(quantityCouponApportion).getValue(),
                                        itemTaxRate).dividedBy(100).getValue();

                                double itemPreTaxAmount = PreciseNumber.subtract(amountWithModify, amountPromotionDetail)
										                        .minus(quantityPromotionApportion)
										                        .minus(quantityCouponApportion).getValue();
                                // Only the pre-tax amount is clamped at zero; the tax amount
                                // computed above is not clamped, so a negative base can still give
                                // negative tax.
                                if (itemPreTaxAmount < 0) {
                                    itemPreTaxAmount = 0;
                                }

                                invoiceDetail.setPromotionAmount(quantityPromotionApportion);
                                invoiceDetail.setCouponDiscountAmount(quantityCouponApportion);
                                // The stored per-item values are rounded, but the unrounded tax is
                                // added to the group total, so the group total can differ slightly
                                // from the sum of the stored item taxes.
                                invoiceDetail.setPreTaxAmount(MISACommon.roundAmount(itemPreTaxAmount));
                                invoiceDetail.setTaxAmount(MISACommon.roundAmount(itemTaxAmount));
                                itemVATAmount.plus(itemTaxAmount);
                            } else {
                                itemVATAmount.plus(invoiceDetail.getTaxAmount());
                            }
                        } else {
                            // Modifier rows carry no tax of their own; their amount was already
                            // folded into the parent item above, so every tax field is zeroed here
                            // to avoid counting it twice.
                            invoiceDetail.setPreTaxAmount(0);
                            invoiceDetail.setTaxAmount(0);
                            invoiceDetail.setTaxServiceAmount(0d);
                            invoiceDetail.setVATPLTAmount(0);
                            invoiceDetail.setPLTAmount(0);
                        }
                    }
                }

                double totalVATAmount1 = itemVATAmount.getValue();
                taxWrapper.setTotalVATAmount(totalVATAmount1);
                totalVATAmount.plus(totalVATAmount1);
            }
        }

        PreciseNumber totalPltAmount = PreciseNumber.of(0.0);
        PreciseNumber totalPltVatAmount = PreciseNumber.of(0.0);

        // PLT amounts are only gathered for the Cambodia national type; for other types both
        // totals stay zero, but they are still written to the invoice.
        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA
                && !MISACommon.isNullOrEmpty(invoiceDetails)) {
            for (SAInvoiceDetailHolder detailHolder : SAInvoiceDetailHolder.group(invoiceDetails)) {
                totalPltAmount.plus(detailHolder.calculatePLTAmountPriceNotInclude());
                totalPltVatAmount.plus(detailHolder.calculatePltVatAmountMultiTaxRate());
            }
        }

        currentInvoice.setPLTAmountInfo(totalPltAmount.getValue(), totalPltVatAmount.getValue());

        // Refresh totalVATAmount - set total VAT amount & VAT PLT per tax
        for (TaxWrapper taxWrapper : taxWrappers) {
            taxWrapper.setTotalVATAmount(PreciseNumber.of(taxWrapper.getTotalVATAmount())
                    .plus(taxWrapper.getTotalVATPLTAmount())
                    .getValue());
        }

        // Return totalVATAmount include pltVatAmount and pltAmount
        return totalVATAmount.plus(totalPltVatAmount.getValue())
                .plus(totalPltAmount.getValue())
                .getValue();
    }

    private void showAhamoveDisconnectDialog() {
        try {
            String message = (!MISACommon.isNetworkConnected(getContext())) ? getString(R.string.message_error_disconnect_network_ahamove) : getString(R.string.message_error_disconnect_ahamove);
            ConfirmDialog confirmDeleteDialog2 = new ConfirmDialog(getContext(), message, getString(R.string.delivery_restaurant), getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int typeDialog) {
                    sendEditEvents();
                }

                @Override
                public void clickButtonNegative(int typeDialog) {

                }
            });
            confirmDeleteDialog2.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Printing a temporary invoice always leaves the invoice unpaid and stamps who changed it and
     * when. Without a printer setting the provisional receipt screen opens instead.
     */
    private void printTemporaryInvoice() {
        try {
            currentInvoice.setEPaymentStatus(InvoicePaymentStatus.NOT_PAY);
            currentInvoice.setModifiedDate(MISACommon.getCurrentDate());
            currentInvoice.setModifiedBy(MISACommon.getCachedUserFullName());
            if (MISACommon.dbOptionValues.isHasPrintSAInvoiceTemporary()) {
                if (MISACommon.isPrinterSettingEnabled()) {
                    // An ANYPOS printer uses the invoice bill path; every other connection type
                    // checks the device first.
                    if (printInfo != null && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                        printInvoiceBill();
                    } else {
                        printWithDeviceCheck(true, true);
                    }
                } else {
                    openProvisionalReceipt(false);
                }
            } else {
                if (MISACommon.isPrinterSettingEnabled()) {
                    if (!PaymentBusiness.isOffPromotionCode(currentInvoice.getRefNo())) {
                        ToastMessageDialog dialog = new ToastMessageDialog(getContext(), getString(R.string.take_bill_msg_invoice_message_success));
                        dialog.show();
                    }
                } else {
                    openProvisionalReceipt(false);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateButtonStates() {
        // When continuous reference numbers are in use, the draft, particular-payment and edit
        // controls are dimmed to 30% and disabled; otherwise they are restored.
        if (continuousRefNo) {
            btnPaymentParticular.setEnabled(false);
            btnPaymentParticular.setAlpha(0.3f);
            btnPrintBillDraft.setEnabled(false);
            btnPrintBillDraft.setAlpha(0.3f);
            btnSaveBillDraft.setEnabled(false);
            btnSaveBillDraft.setAlpha(0.3f);
            imgBtnEditInvoice.setEnabled(false);
            imgBtnEditInvoice.setAlpha(0.3f);
        } else {
            btnPaymentParticular.setEnabled(true);
            btnPaymentParticular.setAlpha(1f);
            btnPrintBillDraft.setEnabled(true);
            btnPrintBillDraft.setAlpha(1f);
            btnSaveBillDraft.setEnabled(true);
            btnSaveBillDraft.setAlpha(1f);
            imgBtnEditInvoice.setEnabled(true);
            imgBtnEditInvoice.setAlpha(1f);
        }

        boolean isFormDelivery;
        if (order != null) {
            // The && binds only the Ahamove test: an AHM delivery order counts only when it
            // already has a bill number, while DELIVERING or DELIVERED count on their own.
            isFormDelivery = (order.getEOrderType() == OrderType.DELIVERY && (order.getEOrderStatus() == OrderStatus.DELIVERING
                    || order.getEOrderStatus() == OrderStatus.DELIVERED
                    // Ahamove order that already has a bill number
                    || (TextUtils.equals("AHM", order.getDeliveryForm()))
                    && !TextUtils.isEmpty(order.getBillNo())));
        } else {
            isFormDelivery = false;
        }

        // Once hidden, the edit button is never made visible again by this method.
        if (paymentActivity.isFromActionDeliveringDeliveryBookFlag()
                || paymentActivity.isFromActionPaymentDeliveryBookFlag()
                || isFormDelivery)
            imgBtnEditInvoice.setVisibility(View.GONE);
    }

    private void saveBillDraft2() {
        try {
            if (!isEditMode) {
                Bundle params = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("Checkout_SaveCheck", params);
                // Checks run in this order: no details, Cambodia invoice, input, order changed,
                // then confirmation. Each check may show its own dialog and stop the save.
                if (this.invoiceDetails.isEmpty()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice)).show();
                    return;
                }
                if (shouldIssueCamInvoice()) return;
                if (!validatePromotionLimit()) {
                    return;
                }
                if (isOrderChanged()){
                    return;
                }
                if (checkNeedConfirm(PaymentAction.SAVE_DRAFT)) {
                    return;
                }
                confirmSaveBillDraft(null, false, false, true);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void saveInvoice() {
        try {
            // An invoice with edit mode NONE has no changes, so nothing is saved.
            if (currentInvoice.getEEditMode() != EditMode.NONE) {
                if (shouldIssueCamInvoice())
                    return;
                if (!validatePromotionLimit())
                    return;
                if( isOrderChanged()){
                    return;
                }
                currentInvoice.setEPaymentStatus(InvoicePaymentStatus.NOT_PAY);
                currentInvoice.setModifiedDate(MISACommon.getCurrentDate());
                currentInvoice.setModifiedBy(MISACommon.getCachedUserFullName());
                currentInvoice.setFullName(MISACommon.getCachedUserFullName());
                applyQuantityChanges();

                // There are three paths: continuous numbering without Cambodia invoices saves
                // through the server; without the multi-dish permission the invoice is saved
                // locally; otherwise the check path is used.
                if (PermissionManager.getInstance().canContinuousInvoiceRefNo() && !PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                    saveCheckInvoice();
                } else if (!PermissionManager.getInstance().canServeMultiDishes()) {
                    // The coupon and VAT invoice are tied to the invoice's RefID before saving, so
                    // they are stored with this invoice.
                    if (currentInvoice != null) {
                        if (hasActiveCoupon()) {
                            invoiceCoupon.setRefID(currentInvoice.getRefID());
                            invoiceCoupon.setOrderID(currentInvoice.getOrderID());
                        }
                        if (vatInvoice != null) {
                            vatInvoice.setRefID(currentInvoice.getRefID());
                        }
                    }
                    // lay ra invoicePayment
                    List<SAInvoicePayment> saInvoicePayments = getNormalPayments(currentInvoice.getRefID());
                    List<SAInvoicePayment> paymentList = new ArrayList<>();
                    if (saInvoicePayments != null && saInvoicePayments.size() > 0) {
                        paymentList.addAll(saInvoicePayments);
                    }
                    List<SAInvoicePayment> particularPayments = getAllPayments();
                    if (particularPayments != null && particularPayments.size() > 0) { // ko rỗng thì load vào danh sách thanh toán
                        paymentList.addAll(particularPayments);
                    }
                    // A Cambodia invoice number is requested only once; an invoice that already
                    // has a RefNo keeps it.
                    if (PermissionManager.getInstance().isCambodiaInvoiceEnabled() && MISACommon.isNullOrEmpty(currentInvoice.getRefNo())) {
                        // Request bill number if necessary and it wasn't created yet
                        currentInvoice.setRefNo(SQLiteOrderBL.getInstance().requireInvoiceNo());
                    }
					boolean saved = SQLiteSAInvoiceBL.getInstance().saveSAInvoice(currentInvoice, null, getInvoiceDetailsToSave(),
							paymentList, invoiceCoupon, vatInvoice,
							PermissionManager.getInstance().canContinuousInvoiceRefNo() && !PermissionManager.getInstance().isCambodiaInvoiceEnabled(), PaymentButtonAction.PRINT_PROVISIONAL_RECEIPT, null, null, false);
                    if (saved) {
                        afterInvoiceSaved();
                    } else {
                        showSomethingWrongDialog();
                    }
                } else {
                    saveInvoiceWithCheck();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void sendAhamoveOrder() {
        try {
            if (!validateVoucherPayment())
                return;
            // The order is marked as sent to Ahamove before the send is tried. A send that throws
            // is only logged, so the status change stays in place.
            order.setEOrderStatus(OrderStatus.AHAMOVE_ORDER_SEND);
            if (order.getEditMode() == EditMode.NONE.getValue()) {
                order.setEEditMode(EditMode.EDIT);
            }
            try {
				sendAhamoveDelivery(order, invoiceDetails, currentInvoice.getRemainAmount());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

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

    /**
     * Builds the print payload and opens the print dialog. isFromDb true reads details and
     * payments of currentInvoice from SQLite for a reprint; false uses the in-memory lists of this
     * screen, including the cancelled order and chosen customer.
     */
    final void showPrintBillDialog(boolean isFromDb, boolean isEditInvoiceCancelled) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setSendPrintType(ESendType.SEND_BILL);
            printInfoWrapper.setInvoice(currentInvoice);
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
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsForOther() && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER") && !MISACommon.isNullOrEmpty(currentInvoice.getWaitingNumber()));
            if (isFromDb) {
                // Reprint from the database: by-time items are recalculated before printing
                // because their stored amounts depend on elapsed time.
                List<SAInvoiceDetail> details = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(currentInvoice.getRefID());
                if (details != null && details.size() > 0) {
                    for (SAInvoiceDetail detail : details) {
                        if (detail.isItemByTime()) {
                            NegativeInvoiceHelper.calculateItemByTimeDetail(detail, false);
                        }
                    }
                }
                List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(currentInvoice.getRefID());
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
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsForOther() && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER") && !MISACommon.isNullOrEmpty(currentInvoice.getWaitingNumber()));
            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setDismissOnClose(false);
            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceCloseListener(this, isEditInvoiceCancelled, isFromDb));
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
                sendPrintInvoiceRequest(!isNewInvoice);
            } else {
                printByConnectType(isNewInvoice, isShowWarning);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showSomethingWrongDialog() {
        try {
            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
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
            if (BluetoothUtils.isBluetoothEnabled(getContext())) {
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
                    handlePrintAfterPayment();
                }
            } else {
                //nếu khách hàng không dùng in hoá đơn tạm tính
                // 1. coi trong thiết ở mục in hoá đơn có check hay không?
                if (MISACommon.isPrinterSettingEnabled()) {
                    if (!PaymentBusiness.isOffPromotionCode(currentInvoice.getRefNo())) {
                        new ToastMessageDialog(getContext(), getString(R.string.take_bill_msg_invoice_message_success)).show();
                    }

                } else {// nếu không in hóa đơn
                    openProvisionalReceipt(false);
                    handlePrintAfterPayment();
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
            // reloaded data. The draft is not a payment: the order screen behind reloads its order
            // (now asking for payment) as saveBillDraftAndPrint has it.
            EventBus.getDefault().post(paymentActivity.isFromAddOrderScreenFlag()
                    ? new OnSAInvoiceChanged(orderId) : new OnSAInvoiceChanged(orderId, true));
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
            currentInvoice.setPromotionID(null);
            currentInvoice.setPromotionRate(0.0);
            currentInvoice.setPromotionAmount(0.0);
            currentInvoice.setPromotionName(null);
            currentInvoice.setApplyForNoPromotion(false);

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

    private static final String TAG_PAYMENT = "CUKCUK_SALE_R45";


    /**
     * Load dữ liệu hóa đơn
     */
    void loadInvoiceData() {
        try {
            SAInvoice invoiceOld;
            if (isEditMode) {
                if (PermissionManager.getInstance().isOnlineMode()) {
                    invoiceOld = MISAClonator.getInstance().cloneObject(invoiceToEdit, SAInvoice.class);
                } else {
                    invoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoiceCode);
                }
            } else {
                invoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderId);
            }

            loadPaymentData();

            if (isEditMode) {
                if (PermissionManager.getInstance().isOnlineMode()) {
                    InvoiceData invoiceData = invoiceToEdit.getInvoiceData();

                    cancelledOrder = MISAClonator.getInstance().cloneObject(invoiceData.getOrder(), Order.class);
                    detailList = MISAClonator.getInstance().cloneEach(invoiceData.getOrderDetails(), OrderDetail.class);
                    dinningTables = MISAClonator.getInstance().cloneEach(invoiceData.getDinningTableReferences(), DinningTableReference.class);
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
            isEditLocked = invoiceOld == null || invoiceOld.isRefreshSAInvoice() || PaymentBusiness.isTaxSettingChanged(invoiceOld, order);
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
                    invoiceRefId = MISACommon.generateUuid();
                    invoiceNo = SQLiteOrderBL.getInstance().getInvoiceNo();
                }

                // convert từ loại đơn sang loại hoá đơn
                if (invoiceOld == null) {
                    currentInvoice = OrderConverter.toSAInvoice(order);
                } else {
                    currentInvoice = invoiceOld;

                    // Nghiệp vụ hoá đơn được tự động cập nhật
                    // set lại thông tin hoá đơn theo đơn nếu hoá đơn đã tồn tại
                    PaymentBusiness.copyOrderToInvoice(order, invoiceOld);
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
                    currentInvoice.setCustomerID(customerId);
                    currentInvoice.setCustomerName(customerName);
                    currentInvoice.setMemberLevelName(memberLevel);
                    currentInvoice.setMemberCard(memberCardNo);
                }


                // Tìm kiếm thông tin KH bằng mã thẻ thành viên khi đơn của khách có mã thành viên
                if (order != null && currentInvoice != null && TextUtils.isEmpty(currentInvoice.getCustomerID())) {

                    OrderExtensionBase orderExtension = SQLiteOrderBL.getInstance().getOrderExtensionByOrderID(order.getOrderID());
                    if (orderExtension != null) {
                        String memberShipCode = orderExtension.getMemberShipCode();
                        if (!TextUtils.isEmpty(memberShipCode)) {
                            Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(memberShipCode);
                            if (customer != null) {
                                currentInvoice.setCustomerID(customer.getCustomerID());
                                currentInvoice.setCustomerName(customer.getCustomerName());
                                currentInvoice.setMemberLevelName(customer.getMemberLevelName());
                                currentInvoice.setMemberCard(customer.getMemberCardNo());
                                currentInvoice.setTel(customer.getTel());
                            }
                        }
                    }

                }


                // This is a fallback in case the order converted to no invoice, so the setters
                // below always have an object to work on.
                if (currentInvoice == null)
                    currentInvoice = new SAInvoice();

                // EDIT means an update to an existing stored invoice. ADD means a new one.
                if (invoiceOld != null)
                    currentInvoice.setEEditMode(EditMode.EDIT);
                else
                    currentInvoice.setEEditMode(EditMode.ADD);

                currentInvoice.setRefID(invoiceRefId);
                currentInvoice.setRefNo(invoiceNo);
                currentInvoice.setBranchID(MISACommon.getCachedBranchId());
                currentInvoice.setDeliveryEmployeeName(deliveryEmployee);
                // Any order type other than delivery must not carry delivery charges or shipping
                // data, so those fields are cleared even when they came from the stored invoice.
                if (currentInvoice.getEOrderType() != OrderType.DELIVERY) {
                    currentInvoice.setDeliveryAmount(0);
                    currentInvoice.setDeliveryEmployeeName(null);
                    currentInvoice.setShippingDueDate(null);
                    currentInvoice.setShippingAddress(null);
                    currentInvoice.setShippingDate(null);
                }

                // The creation date, creator and MAC address are kept if already set, so a rebuild
                // does not change who created the invoice. The modified fields are always
                // refreshed.
                if (currentInvoice.getCreatedDate() == null)
                    currentInvoice.setCreatedDate(nowDate);

                if (TextUtils.isEmpty(currentInvoice.getCreatedBy()))
                    currentInvoice.setCreatedBy(MISACommon.getCachedUserFullName());

                if (currentInvoice.getMACAddress() == null)
                    currentInvoice.setMACAddress(MISACommon.getMacAddress());

                currentInvoice.setModifiedDate(nowDate);
                currentInvoice.setModifiedBy(MISACommon.getCachedUserFullName());

                // xóa bỏ món đã trả lại khách hàng
                for (OrderDetail orderDetail : orderDetails) {
                    if (orderDetail.getReturnSAInvoiceQuantity() > 0) {
                        orderDetail.setReturnSAInvoiceQuantity(0);
                    }
                }
                // The child items must be collected before they are removed from the list. The
                // merge and the combo promotion both need them afterwards.
                List<OrderDetail> orderDetailSubItem = PaymentBusiness.filterComboOrMaterialDetails(orderDetails);
                PaymentBusiness.removeComboAndMaterialChildren(orderDetails);

                // cập nhật lại đơn vị tính khuyến mại theo bảng món ăn
                PaymentBusiness.linkComboChildrenItemIds(orderDetails);

                // gộp các món ăn tạo khuyến mại theo bảng
                orderDetails = OrderDetailMerger.combineForPayment(orderDetails, orderDetailSubItem);
                // This runs on the merged list, so combo promotions see the merged lines rather
                // than the raw order lines.
                PaymentBusiness.setComboChildDetails(orderDetails, orderDetailSubItem);// khuyến mại theo combo

                // Tạo chi tiết hóa đơn theo danh sách chi tiết đơn
                invoiceDetails.addAll(OrderConverter.toInvoiceDetails(orderDetails, currentInvoice));
            }
            // neu trang thai hoa don chua khoa
            else {
                currentInvoice = invoiceOld;
                // This keeps an unmodified clone of the stored invoice. currentInvoice is the same
                // object as invoiceOld and gets edited from here on.
                invoice = MISAClonator.getInstance().cloneObject(invoiceOld, SAInvoice.class);
                currentInvoice.setEEditMode(EditMode.EDIT);

                if (isEditMode && PermissionManager.getInstance().isOnlineMode()) {
                    invoiceDetails.addAll(MISAClonator.getInstance().cloneEach(invoiceToEdit.getInvoiceData().getSaInvoiceDetails(), SAInvoiceDetail.class));
                } else {
                    invoiceDetails.addAll(SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(currentInvoice.getRefID()));
                }

                // sửa lại khách hàng và số hóa đơn theo đơn hàng
                if (PermissionManager.getInstance().isCreateInvoiceWhenEditAndCancel()) {
                    if (isEditMode) {
                        currentInvoice.setCancelReason(cancelReason);
                        invoice.setCancelReason(cancelReason);
                        // In server mode the existing invoice number is kept. Otherwise a new
                        // number is taken from the local store.
                        String invoiceNo = PermissionManager.getInstance().canContinuousInvoiceRefNo() ? currentInvoice.getRefNo()
                                : SQLiteOrderBL.getInstance().getInvoiceNo();
                        currentInvoice.setRefNo(invoiceNo);
                        if (order != null && !TextUtils.isEmpty(order.getCustomerID())) {
                            // Có KH mà đổi mã thành viên thì sửa theo order
                            if (!TextUtils.equals(order.getCustomerID(), invoiceOld.getCustomerID()) && order.isRefreshSAInvoice()) {
                                // Chỉ áp dụng đối với đơn tại quầy
                                if (order.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                                    Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID());
                                    if (customer != null) {
                                        currentInvoice.setCustomerID(customer.getCustomerID());
                                        currentInvoice.setCustomerName(customer.getCustomerName());
                                        currentInvoice.setMemberLevelName(order.getMemberLevelName());
                                        currentInvoice.setMemberCard(order.getMemberCardNo());
                                        currentInvoice.setTel(customer.getTel());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Các cài đặt cho chỉ Việt Nam
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                // These tax options are applied only when the national language is Vietnam. Other
                // languages keep whatever the invoice already holds.
                currentInvoice.setApplyVATType(MISACommon.dbOptionValues.getApplyVATType());
                currentInvoice.setInventoryItemUnitPriceAfterTax(MISACommon.dbOptionValues.isInventoryItemUnitPriceAfterTax());
                currentInvoice.setTaxForServiceEachInventoryItem(PermissionManager.getInstance().isServiceTaxPerInventoryItem());
            }

            // tìm kiếm dữ liệu khách hàng tiềm năng
            if (currentInvoice != null && currentInvoice.hasCustomerCam() && PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                customerCam = CustomerCamBusiness.getCustomerCamById(currentInvoice.getCustomerCamID());
            }

            // phân bổ ưu đãi vào các chi tiết hóa đơn
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                // Promotions are spread over the details only when several VAT rates are enabled
                // and already applied. This must happen before the copy below, so the copy holds
                // the allocated values.
                PaymentBusiness.updateTaxRates(order, invoiceDetails);
            }

            // The copy is a separate clone of the details as loaded, so later edits to
            // invoiceDetails do not change it.
            invoiceDetailsCopy.addAll(MISAClonator.getInstance().cloneEach(invoiceDetails, SAInvoiceDetail.class));
            currentInvoice.setRefDate(nowDate);

            // cập nhật lại section để lưu hóa đơn
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            if (shiftRecord != null) {
                currentInvoice.setShiftRecordID(shiftRecord.getShiftRecordID());
            }

            // This must run after currentInvoice is chosen, because the stored payments are looked up by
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
            amount = currentInvoice.getRoundingAmount();

            // Load lại trạng thái thanh toán
            clearPaymentState();

            // Cập nhật lý do hủy cho hóa đơn
            if (isEditMode) {
                // In edit mode the cancel or edit reason is set both on the working invoice and on
                // the original copy.
                currentInvoice.setCancelReason(cancelReason);
                invoice.setCancelReason(cancelReason);
            }
            // A stored invoice is copied as loaded, so the confirm checks compare the edits with it.
            hasBackup = invoiceOld != null;
            backupInvoice();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tính lại tiền chi tiết hoá đơn theo loại đơn và cài đặt thuế
     */
    public void checkPaymentPermission() {
        // Every branch ends in recalculating the detail amounts, with one exception. When several
        // VAT rates are enabled and already applied, the recalculation is skipped for VAT-required
        // order types and for VAT-optional ones with the VAT box ticked.
        if (PaymentBusiness.isVATApplicable(order.getOrderType())) {
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                if (!hasApplyManyVatRate)
                    calculateInvoiceDetailAmounts();
            } else
                calculateInvoiceDetailAmounts();
        } else if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) {
            // If the checkbox is not bound, this counts as unticked and the amounts are always
            // recalculated.
            if (chkVatAmount != null && chkVatAmount.isChecked()) {
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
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
        if (PermissionManager.getInstance().isMachinePublishingForVietnam() && currentInvoice.isRequestEinvoice()) {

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
            currentInvoice.setEPaymentStatus(InvoicePaymentStatus.NOT_PAY);

            currentInvoice.setModifiedDate(MISACommon.getCurrentDate());
            currentInvoice.setModifiedBy(MISACommon.getCachedUserFullName());

            // Cập nhật số lượng món ăn cho hoá đơn
            applyQuantityChanges();

            // Lấy tất cả chi tiết hoá đơn
            List<SAInvoiceDetail> invoiceDetails = getInvoiceDetailsToSave();

            // In server mode saving goes through saveInvoice. The local path below links the
            // coupon and VAT data to the invoice reference before writing.
            if (PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                saveInvoice(invoiceDetails, result, isDraftSave);
            } else {
                if (invoiceCoupon != null && currentInvoice != null) {
                    invoiceCoupon.setRefID(currentInvoice.getRefID());
                    invoiceCoupon.setOrderID(currentInvoice.getOrderID());
                }

                if (vatInvoice != null && currentInvoice != null)
                    vatInvoice.setRefID(currentInvoice.getRefID());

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
                if (PermissionManager.getInstance().isCambodiaInvoiceEnabled() && MISACommon.isInvalidRefNo(currentInvoice.getRefNo())) {
                    currentInvoice.setRefNo(SQLiteOrderBL.getInstance().requireInvoiceNo());
                }

                // The order is written along with the invoice only when takeOrder is set.
                Boolean flag = SQLiteSAInvoiceBL.getInstance().saveSAInvoice(currentInvoice
                        , takeOrder ? order : null, invoiceDetails, saInvoicePayments, invoiceCoupon
                        , vatInvoice, PermissionManager.getInstance().canContinuousInvoiceRefNo()
                                && !PermissionManager.getInstance().isCambodiaInvoiceEnabled(), PaymentButtonAction.SAVE_DRAFF, null, null, false);

                // Printing and the audit log happen only after the local save succeeded.
                if (flag) {
                    printInvoice();

                    AuditingLogBuilder.logInvoicePayment(currentInvoice, invoiceDetails, saInvoicePayments);
                    result.onSuccess();
                } else {

                    result.onFail();
                }
            }
        } catch (Exception e) {
            // Any exception on this path is reported to the caller as a failure.
            result.onFail();
            MISACommon.logException(e);
        }
    }


    /**
     * Lấy ra phiếu thu tiền
     */
    void loadPayments() {
        try {
            List<SAInvoicePayment> tempPayments;

            // Neu la sua/huy don
            if (isEditMode && PermissionManager.getInstance().isOnlineMode()) {
                // When editing with server data, the payments come from a clone of the server
                // invoice data. Otherwise they are read from the local store by reference ID.
                tempPayments = MISAClonator.getInstance().cloneEach(invoiceToEdit.getInvoiceData().getSaInvoicePayments(), SAInvoicePayment.class);
            } else {
                tempPayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(currentInvoice.getRefID());
            }

            // Payments are sorted by type. Vouchers collect in a list. A membership payment and an
            // online order payment each fill a single field, so the last one found wins. Other
            // payments are kept only in edit mode.
            if (tempPayments != null && !tempPayments.isEmpty()) {
                for (SAInvoicePayment payment : tempPayments) {
                    if (payment.getEPaymentType() == InvoicePaymentType.VOUCHER) {
                        // Any payment loaded from storage is marked EDIT so that saving updates
                        // it. A payment still marked ADD stays new.
                        if (payment.getEEditMode() != EditMode.ADD) {
                            payment.setEEditMode(EditMode.EDIT);
                        }
                        payments.add(payment);
                    } else if (payment.getEPaymentType() == InvoicePaymentType.MEMBERSHIP) {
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
                    currentInvoice.setTotalVoucherAmount(voucherAmount);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Gửi thông tin hóa đơn lên 5Food
     */
    public void sendInvoiceTo5Food(SAInvoice refreshInvoice, List<SAInvoiceDetail> invoiceDetails, List<SAInvoicePayment> SAInvoicePayments, SAInvoiceCoupon invoiceCoupon) {
        try {
            // Tạo đối tượng hóa đơn để gửi lên 5 food
            SAInvoice5Food invoiceEx = InvoiceBuilder.buildInvoice5Food(refreshInvoice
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
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        Log.d(TAG_PAYMENT, "Send Invoice 2 5Food failed! Error: " + message);
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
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
    public void processOrder(PaymentErrorType errorType2, Order order) {
        try {
            // Errors while queuing the sync error are handled here and do not reach the caller.
            handleOrderError(errorType2, order);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    SAInvoice originalInvoice;

    /**
     * Rebinds every amount row of the payment screen from the current invoice, order, coupon and
     * payment list. It writes back to the invoice and the first payment when the voucher total
     * exceeds the invoice total, so it is not a pure view refresh.
     */
    public void refreshPaymentUi() {
        // In this method invoice names the current invoice (currentInvoice) and originalInvoice the copy of the stored one (invoice).
        SAInvoice originalInvoice = this.invoice;
        SAInvoice invoice = currentInvoice;
        boolean isAfterTaxPrice = invoice.isInventoryItemUnitPriceIncludedVAT();

        tvLabelTotalItemAmount.setText(getString(isAfterTaxPrice ? R.string.take_bill_label_after_tax_amount : R.string.take_bill_label_amount));
        if (isAfterTaxPrice) {
            relTotalItemAmount.setVisibility(View.VISIBLE);
            tvAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getTotalItemAmountAfterTax()));
        } else {
            relTotalItemAmount.setVisibility(View.GONE);
            tvAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getTotalItemAmount()));
        }

        // The subtotal is the total minus rounding and VAT. For example, a total of 110500 with
        // rounding 500 and VAT 10000 gives 100000.
        PreciseNumber preciseNumber = PreciseNumber.of(invoice.getTotalAmount()).minus(invoice.getRoundingAmount()).minus(invoice.getVATAmount());
        if (!isAfterTaxPrice) {
            preciseNumber.minus(invoice.getPLTAmount());
        }
        tvPreTotalItemAmount.setText(MISACommon.formatAmountWithMinDigits(preciseNumber.getValue()));

        boolean isServiceApplicable;
        switch (invoice.getEOrderType()) {
            case BRING_HOME:
                isServiceApplicable = MISACommon.dbOptionValues.isApplyServiceFeeToBringHome();
                break;
            case DELIVERY:
                isServiceApplicable = MISACommon.dbOptionValues.isApplyServiceFeeToDelivery();
                break;
            default:
                isServiceApplicable = true;
                break;
        }

        // Two service modes. The always-calculated mode shows a fixed amount, editable only with
        // the per-order permission. The on-request mode lets the checkbox switch the fee on or
        // off.
        if (isServiceApplicable && permissionManager.isServiceCalcEnabled()) {
            lnServiceAmount.setVisibility(View.VISIBLE);
            lnServiceAmount.setEnabled(false);
            chkServiceAmount.setVisibility(PermissionManager.getInstance().isAllowChangeServiceAmountEachOrder() ? View.VISIBLE : View.GONE);

            String labelRate;
            // A rate takes precedence over a fixed service amount. If neither is configured, the
            // label is empty.
            if (MISACommon.dbOptionValues.isHasServiceRate()) {
                labelRate = getString(R.string.take_bill_label_service_amount_with_rate, MISACommon.formatCoefficient(MISACommon.dbOptionValues.getServiceRate()));
            } else if (MISACommon.dbOptionValues.isHasAmountService()) {
                labelRate = getString(R.string.take_bill_label_service_amount) + " " + MISACommon.formatAmountWithMinDigits(MISACommon.dbOptionValues.getAmountService());
            } else {
                labelRate = "";
            }

            tvServiceAmountLabel.setText(labelRate);
            edServiceAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getServiceAmount()));
            edServiceAmount.setEnabled(PermissionManager.getInstance().isAllowChangeServiceAmountEachOrder());

            if (!PermissionManager.getInstance().isAllowChangeServiceAmountEachOrder()) {
                edServiceAmount.setBackgroundResource(android.R.color.transparent);
            }
        } else if (isServiceApplicable && permissionManager.isCalcServiceWhenRequire()) {
            lnServiceAmount.setVisibility(View.VISIBLE);
            lnServiceAmount.setEnabled(true);
            String labelRate;
            if (MISACommon.dbOptionValues.isHasServiceRate()) {
                labelRate = getString(R.string.take_bill_label_service_amount_with_rate, MISACommon.formatCoefficient(MISACommon.dbOptionValues.getServiceRate()));
            } else if (MISACommon.dbOptionValues.isHasAmountService()) {
                labelRate = getString(R.string.take_bill_label_service_amount) + " " + MISACommon.formatAmountWithMinDigits(MISACommon.dbOptionValues.getAmountService());
            } else {
                labelRate = "";
            }

            tvServiceAmountLabel.setText(labelRate);

            chkServiceAmount.setVisibility(View.VISIBLE);
            edServiceAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getServiceAmount()));

            // The box is checked when a service amount already exists or the invoice asks for the
            // fee on request. Otherwise it is checked only while printing.
            if (invoice.getServiceAmount() > 0 || invoice.isApplyServiceFeeWhenRequire()) {
                edServiceAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                chkServiceAmount.setChecked(true);
                edServiceAmount.setEnabled(true);
            } else {
                if (isPrinting) {
                    chkServiceAmount.setChecked(true);
                    edServiceAmount.setEnabled(true);
                    edServiceAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                } else {
                    chkServiceAmount.setChecked(false);
                    edServiceAmount.setEnabled(false);
                    edServiceAmount.setBackgroundResource(android.R.color.transparent);
                }
            }
        } else {
            lnServiceAmount.setVisibility(View.GONE);
        }

        if (PaymentBusiness.isVATApplicable(order.getOrderType())) {
            lnVatAmount.setVisibility(View.VISIBLE);
            lnVatAmount.setBackgroundResource(R.drawable.selector_btn_default);

            {
                // Prices already include tax, so VAT cannot be toggled per order here.
                if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                    chkVatAmount.setVisibility(View.GONE);
                } else {
                    chkVatAmount.setVisibility(PermissionManager.getInstance().isAllowChangeVATEachOrder() ? View.VISIBLE : View.GONE);
                }

                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                    String labelRate = getString(R.string.provisional_title_vat_amount);
                    lnVatAmount.setClickable(false);
                    lnVatAmount.setBackgroundResource(0);
                    // Two or more tax rates: the amount is styled as a link with an arrow, so the
                    // per-rate detail can be opened.
                    if (taxWrappers != null && taxWrappers.size() > 1) {
                        edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        imgVATRight.setVisibility(View.VISIBLE);
                        edVatAmount.setClickable(true);

                        tvVatAmountLabel.setText(labelRate);
                        imgVATRight.setClickable(true);
                    } else if (taxWrappers != null && taxWrappers.size() == 1) {
                        if (taxWrappers.get(0).getTax() != null && taxWrappers.get(0).getTax().getTaxRate() != null)
                            labelRate = labelRate + " (" + MISACommon.formatCoefficient(taxWrappers.get(0).getTax().getTaxRate()) + "%)";

                        if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                            edVatAmount.setTextColor(getResources().getColor(R.color.black));
                            imgVATRight.setVisibility(View.GONE);
                            imgVATRight.setClickable(false);
                            edVatAmount.setClickable(false);

                            tvVatAmountLabel.setText(labelRate);
                        } else {
                            tvVatAmountLabel.setText(labelRate);
                            edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                            edVatAmount.setClickable(true);
                            imgVATRight.setVisibility(View.VISIBLE);
                            imgVATRight.setClickable(true);
                        }
                    } else {
                        edVatAmount.setTextColor(getResources().getColor(R.color.black));
                        imgVATRight.setVisibility(View.GONE);
                        imgVATRight.setClickable(false);
                        edVatAmount.setClickable(false);

                        tvVatAmountLabel.setText(labelRate);
                    }

                } else {
                    edVatAmount.setClickable(PermissionManager.getInstance().isAllowChangeVATEachOrder());
                    lnVatAmount.setClickable(false);
                    imgVATRight.setClickable(false);
                    lnVatAmount.setBackgroundResource(0);
                    String labelRate = getString(R.string.take_bill_label_vat_amount_with_rate, MISACommon.formatCoefficient(MISACommon.dbOptionValues.getVATRate()));
                    tvVatAmountLabel.setText(labelRate);
                    imgVATRight.setVisibility(View.GONE);
                }
                edVatAmount.setBackgroundResource(android.R.color.transparent);
            }
            // When unit prices include VAT, the stored VAT amount is shown as is. Otherwise PLT is
            // taken out first: VAT 10000 with PLT 2000 shows 8000.
            edVatAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.isInventoryItemUnitPriceIncludedVAT()
                    ? invoice.getVATAmount() : PreciseNumber.subtract(invoice.getVATAmount(), invoice.getPLTAmount()).getValue()));
            updatePltAmount();

        } else if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) {
            lnVatAmount.setVisibility(View.VISIBLE);
            lnVatAmount.setEnabled(true);
            lnVatAmount.setBackgroundResource(R.drawable.selector_btn_default);

            {
                // The VAT box starts checked when the VAT shown (computed as in the field text) is
                // above zero, or when the invoice is flagged to apply tax on request.
                boolean isInvoiceVatChecked = (invoice.isInventoryItemUnitPriceIncludedVAT()
                        ? invoice.getVATAmount() : PreciseNumber.subtract(invoice.getVATAmount(), invoice.getPLTAmount()).getValue()) > 0
                        || invoice.isApplyTaxWhenRequire();
                if (isInvoiceVatChecked) {
                    if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                        edVatAmount.setBackgroundResource(android.R.color.transparent);
                        if (hasApplyManyVatRate)
                            edVatAmount.setEnabled(true);
                    } else {
                        edVatAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                        edVatAmount.setEnabled(true);
                    }
                    chkVatAmount.setChecked(true);
                } else {
                    // While printing, the box is forced on even with no VAT amount. With many VAT
                    // rates per item, the field stays disabled because the amount comes from the
                    // per-rate breakdown.
                    if (isSending) {
                        chkVatAmount.setChecked(true);
                        edVatAmount.setEnabled(true);
                        if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                            edVatAmount.setBackgroundResource(android.R.color.transparent);
                            edVatAmount.setEnabled(false);
                        } else {
                            edVatAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                            edVatAmount.setEnabled(true);
                        }
                    } else {
                        chkVatAmount.setChecked(false);
                        edVatAmount.setEnabled(false);
                        edVatAmount.setBackgroundResource(android.R.color.transparent);
                    }
                }
                chkVatAmount.setVisibility(View.VISIBLE);

                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                    String labelRate = getString(R.string.provisional_title_vat_amount);
                    // The same rate-count rules as above, but the link styling applies only while
                    // the VAT box is checked.
                    if (taxWrappers != null && taxWrappers.size() > 1) {
                        tvVatAmountLabel.setText(labelRate);
                        edVatAmount.setClickable(true);
                        if (chkVatAmount.isChecked()) {

                            edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                            imgVATRight.setVisibility(View.VISIBLE);
                            imgVATRight.setClickable(true);
                        } else {
                            imgVATRight.setClickable(false);
                            imgVATRight.setVisibility(View.GONE);
                            edVatAmount.setTextColor(getResources().getColor(R.color.black));
                        }
                    } else if (taxWrappers != null && taxWrappers.size() == 1) {
                        if (taxWrappers.get(0).getTax() != null && taxWrappers.get(0).getTax().getTaxRate() != null)
                            labelRate = labelRate + " (" + MISACommon.formatCoefficient(taxWrappers.get(0).getTax().getTaxRate()) + "%)";
                        imgVATRight.setVisibility(View.GONE);
                        edVatAmount.setClickable(true);

                        if (chkVatAmount.isChecked()) {
                            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                                imgVATRight.setClickable(false);
                                imgVATRight.setVisibility(View.GONE);
                                edVatAmount.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                imgVATRight.setClickable(true);
                                edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                                imgVATRight.setVisibility(View.VISIBLE);
                            }
                            tvVatAmountLabel.setText(labelRate);
                        } else {
                            imgVATRight.setClickable(false);
                            imgVATRight.setVisibility(View.GONE);
                            edVatAmount.setTextColor(getResources().getColor(R.color.black));
                            tvVatAmountLabel.setText(getString(R.string.provisional_title_vat_amount));
                        }
                    } else {
                        tvVatAmountLabel.setText(labelRate);
                        edVatAmount.setTextColor(getResources().getColor(R.color.black));
                        imgVATRight.setVisibility(View.GONE);
                        imgVATRight.setClickable(false);
                        edVatAmount.setClickable(false);
                    }
                    edVatAmount.setBackgroundResource(android.R.color.transparent);
                } else {
                    edVatAmount.setClickable(true);

                    String labelRate = getString(R.string.take_bill_label_vat_amount_with_rate, MISACommon.formatCoefficient(MISACommon.dbOptionValues.getVATRate()));
                    tvVatAmountLabel.setText(labelRate);
                    imgVATRight.setVisibility(View.GONE);
                }
            }
            edVatAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.isInventoryItemUnitPriceIncludedVAT()
                    ? invoice.getVATAmount() : PreciseNumber.subtract(invoice.getVATAmount(), invoice.getPLTAmount()).getValue()));
        } else {
            lnVatAmount.setVisibility(View.GONE);
        }

        updatePltAmount();

        // An empty or null promotion name hides the promotion row, even if a promotion amount
        // exists.
        if (!TextUtils.isEmpty(invoice.getPromotionName())) {
            lnOtherPromotion.setVisibility(View.VISIBLE);
            tvSaleOff.setText(MISACommon.formatAmountWithMinDigits(invoice.getPromotionAmount()));
            tvSaleOffLabel.setText(invoice.getPromotionName());
        } else {
            lnOtherPromotion.setVisibility(View.GONE);
        }

        // The coupon row is driven by hasActiveCoupon(); its amount is the invoice-level coupon
        // discount.
        if (hasActiveCoupon()) {
            lnCouponInfo.setVisibility(View.VISIBLE);
            tvCouponNameLabel.setText(PaymentBusiness.getCouponTitle(invoiceCoupon));
            tvCouponAmount.setText(MISACommon.formatAmountWithMinDigits(invoiceCoupon.getInvoiceDiscountAmount()));
        } else {
            lnCouponInfo.setVisibility(View.GONE);
        }

        // The delivery fee field is refreshed only for delivery orders; for other types it keeps
        // its current text.
        if (invoice.getEOrderType() == OrderType.DELIVERY) {
            edDeliveryAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getDeliveryAmount()));
        }

        // With auto-rounding on, the total row shows the amount before rounding. A total of 100400
        // with a rounding amount of 400 is shown as 100000, and the rounding row below shows the
        // 400.
        if (MISACommon.isAutoRoundingRemainAmount() && amount != 0) {
            tvTotalAmount.setText(MISACommon.formatAmountWithMinDigits(PreciseNumber.subtract(invoice.getTotalAmount(), amount).getValue()));
        } else {
            tvTotalAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getTotalAmount()));
        }
        // The rounding row is shown for any non-zero rounding amount, whether positive or
        // negative, and regardless of the auto-rounding setting.
        if (amount != 0) {
            llRoundAmount.setVisibility(View.VISIBLE);
            tvRoundAmount.setText(MISACommon.formatAmountWithMinDigits(amount));
        } else {
            llRoundAmount.setVisibility(View.GONE);
        }

        if (!payments.isEmpty()) {
            relUseVoucher.setVisibility(View.VISIBLE);
            // Caps the voucher at the invoice total and copies the capped value into the first
            // payment's voucher, voucher-all and amount fields. For example, a total of 150000 and
            // a voucher of 200000 both become 150000. Only payments.get(0) is adjusted.
            if (invoice.getTotalAmount() < invoice.getTotalVoucherAmount()) {
                invoice.setTotalVoucherAmount(invoice.getTotalAmount());
                payments.get(0).setVoucherAmount(invoice.getTotalVoucherAmount());
                payments.get(0).setVoucherAllAmount(invoice.getTotalVoucherAmount());
                payments.get(0).setAmount(invoice.getTotalVoucherAmount());
            }

            tvVoucherAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getTotalVoucherAmount()));

            // With this permission, the voucher row shows the card code and a remove button, and
            // the row itself is not tappable.
            if (PermissionManager.getInstance().canIssueVoucherCardForeign()) {
                relUseVoucher.setEnabled(false);
                imgRemoveUseVoucher.setVisibility(View.VISIBLE);
                tvTitleVoucher.setText(payments.get(0).getVoucherCardCode());
            } else {
                relUseVoucher.setEnabled(true);
                imgRemoveUseVoucher.setVisibility(View.GONE);
                tvTitleVoucher.setText("");
            }
            // Repeats the remove button's visibility from the same permission as the branch above.
            imgRemoveUseVoucher.setVisibility(PermissionManager.getInstance().canIssueVoucherCardForeign() ? View.VISIBLE : View.GONE);
        } else relUseVoucher.setVisibility(View.GONE);

        // bind use point 5 food
        if (invoice.getUsedPoint() > 0 && currentPayment != null && currentPayment.getEEditMode() != EditMode.DELETE) {
            relUsePoint5Food.setVisibility(View.VISIBLE);

            tvTitleUsePoint.setText(String.format(getString(R.string.use_point_label_use_point_with_quantity), MISACommon.formatWholeNumber(invoice.getUsedPoint())));
            tvUsePoint5Food.setText(MISACommon.formatAmount(currentPayment.getAmount()));
        } else {
            relUsePoint5Food.setVisibility(View.GONE);
        }

        // bind deposit
        if (invoice.getDepositAmount() > 0) {
            rlDepositAmount.setVisibility(View.VISIBLE);
            tvDepositAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getDepositAmount()));
        } else {
            rlDepositAmount.setVisibility(View.GONE);
        }

        // The online-paid row appears only when a positive amount was already paid through the
        // online order. Its label names that order's payment type.
        if (orderOnlineAmount > 0) {
            rlPaymentAmount.setVisibility(View.VISIBLE);
            tvLabelPaymentAmount.setText(String.format("%s (%s)", getString(R.string.delivery_booking_state_paid), PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline())));
            tvPaymentAmount.setText(MISACommon.formatAmountWithMinDigits(orderOnlineAmount));
        } else {
            rlPaymentAmount.setVisibility(View.GONE);
        }

        String deliverySourceID = order.getSaleChanelID();
        String shipperId = order.getDeliveryPartnerID();
        // The delivery discount row is hidden only when both the sale channel and the delivery
        // partner are null.
        if (deliverySourceID == null && shipperId == null) {
            relDeliveryDiscount.setVisibility(View.GONE);
        } else {
            relDeliveryDiscount.setVisibility(View.VISIBLE);
            tvDeliveryDiscountAmount.setText(MISACommon.formatAmount(invoice.getDeliveryPromotionAmount()));
            String labelDeliveryDiscount = getString(R.string.payment_delivery_discount);
            // The percentage is added to the title only for percent-type delivery discounts. A
            // fixed discount shows the bare title.
            if (invoice.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
                tvTitleDeliveryDiscount.setText(labelDeliveryDiscount + " ("
                        + MISACommon.formatCoefficient(invoice.getDeliveryPromotionValue()) + "%)");
            } else tvTitleDeliveryDiscount.setText(labelDeliveryDiscount);
        }

        String remainAmountText;
        // A zero or negative remaining amount is displayed as 0, and 0 is sent to the
        // converted-amount view and the display text.
        if (invoice.getRemainAmount() > 0) {
            tvRemainAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getRemainAmount()));

            remainAmountText = String.format("%s %s", MISACommon.formatAmountWithMinDigits(invoice.getRemainAmount()), MISACommon.dbOptionValues.getMainCurrency());
            showConvertedAmount(invoice.getRemainAmount());
        } else {
            tvRemainAmount.setText("0");

            remainAmountText = String.format("0 %s", MISACommon.dbOptionValues.getMainCurrency());
            showConvertedAmount(0);
        }
        // The currency suffix is added to the label only when exactly one currency converter is
        // configured.
        boolean isCurrencyConverter = MISACommon.dbOptionValues.getCurrencyConverter() != null && MISACommon.dbOptionValues.getCurrencyConverter().size() == 1;
        // A non-zero rounding amount switches the label to the "after rounding" wording.
        if (amount != 0) {
            if (isCurrencyConverter) {
                tvLabelRemainAmount.setText(String.format("%s(%s)", getString(R.string.print_common_money_after_round), MISACommon.dbOptionValues.getMainCurrency()));
            } else {
                tvLabelRemainAmount.setText(getString(R.string.print_common_money_after_round));
            }

        } else {
            if (isCurrencyConverter) {
                tvLabelRemainAmount.setText(String.format("%s(%s)", getString(R.string.take_bill_label_remain_amount), MISACommon.dbOptionValues.getMainCurrency()));
            } else {
                tvLabelRemainAmount.setText(getString(R.string.take_bill_label_remain_amount));
            }
        }

        // show the remaining amount on the customer display
        try {
            if (AnyPosChecker.isConnected()) {
                AnyPosChecker.showText(remainAmountText);
            }
            CustomerDisplay.getInstance().print(MISACommon.formatAmountWithMinDigits(invoice.getRemainAmount()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        // Serving time is shown only for dine-in orders when service is charged in either mode.
        if (order.getOrderType() == OrderType.AT_RESTAURANT.getValue() && (PermissionManager.getInstance().isServiceCalcEnabled() || PermissionManager.getInstance().isCalcServiceWhenRequire())) {
            // Serving time runs to now for a refreshed invoice or when there is no original
            // invoice. Otherwise it runs to the original invoice's date.
            Date endDate = invoice.isRefreshSAInvoice() || originalInvoice == null ? MISACommon.getCurrentDate() : originalInvoice.getRefDate();
            Pair2<String, String> pair = MISACommon.getTimeRangeAndDuration(order.getOrderDate(), endDate);

            String startTime = pair.first;
            String endTime = pair.second;

            // If either time is null, tvTimeServe keeps its previous visibility and text.
            if (startTime != null && endTime != null) {
                String contentTimeService = String.format(getString(R.string.time_serve), startTime, endTime);
                Spannable spannable = new SpannableString(contentTimeService);
                int start = getString(R.string.time_serve_title).length();
                // Enlarges the start time by 1.2x. This assumes the formatted time_serve text
                // begins with exactly the time_serve_title text. For a title of length 10 and a
                // start time "08:30", the span covers characters 10 to 16: the five time
                // characters plus the one after them.
                spannable.setSpan(new RelativeSizeSpan(1.2f), start, start + startTime.length() + 1, 0);
                tvTimeServe.setVisibility(View.VISIBLE);
                tvTimeServe.setText(spannable);
                tvTimeServe.setSelected(true);
            }
        } else {
            tvTimeServe.setVisibility(View.GONE);
        }

        // The VAT detail link is active only when an e-invoice was requested; otherwise it is
        // greyed out and not clickable.
        if (invoice.isRequestEinvoice()) {
            tvViewVatDetail.setClickable(true);
            tvViewVatDetail.setTextColor(getResources().getColor(R.color.mobile_color_link));
        } else {
            tvViewVatDetail.setClickable(false);
            tvViewVatDetail.setTextColor(getResources().getColor(R.color.color_disable));
        }
    }
    PaymentAdapter invoiceDetailAdapter;
    private List<SAInvoicePayment> paymentList = new ArrayList<>();
    InvoiceAction screenMode;
    private PushEventType lastEventType;

    public void applyPointPayment(double pointAmount, SAInvoicePayment payment) {
        try {
            // Any fractional part of the point amount is discarded by the cast to int.
            currentInvoice.setUsedPoint((int) pointAmount);

            if (payment != null) {
                payment.setRefID(currentInvoice.getRefID());

                // Customer fields are copied only when the invoice has a customer, so an existing
                // customer on the payment is not cleared.
                if (!TextUtils.isEmpty(currentInvoice.getCustomerID())) {
                    payment.setCustomerID(currentInvoice.getCustomerID());
                    payment.setCustomerName(currentInvoice.getCustomerName());
                }
                // When a payment already exists and is not a new one, the replacement keeps that
                // payment's ID and is marked EDIT. This updates the existing record instead of
                // adding a second one.
                if (currentPayment != null && currentPayment.getEEditMode() != EditMode.ADD) {
                    payment.setEEditMode(EditMode.EDIT);
                    payment.setSAInvoicePaymentID(currentPayment.getSAInvoicePaymentID());
                }
            }
            currentPayment = payment;

            refreshInvoice();
            refreshPaymentUi();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public boolean handleOrderChanged(PushEventType eventType, Order order, boolean reloadOrder) {
        Log.d("OnOrderChanged", "OnOrderChanged " + eventType.toString());
        // Nothing is shown while the fragment is detached. Returning false tells the caller the
        // event was not handled here.
        if (!isAttached) return false;
        // An INVOICE_CHANGED push that asks to reload is ignored when neither the order details
        // nor the order itself differ from what this screen holds. Other event types always go on
        // to the dialog.
        if (eventType == PushEventType.INVOICE_CHANGED && reloadOrder
                && !CommonBussiness.checkOrderDetailsChanged(order.getOrderID(), orderDetails2,
                new UpdateOrderStatusOnCheckChanged() {
                    @Override
                    public void updated(String orderId, OrderDetail detail) {

                    }

                    @Override
                    public void onUpdatedCompleted() {

                    }
                })
                && !CommonBussiness.isOrderChanged(order)) {
            return false;
        }
        try {
            // the same event is shown only once in a row
            if (lastEventType == null) {
                lastEventType = eventType;
            } else {
                if (lastEventType == eventType) {
                    return false;
                } else {
                    lastEventType = eventType;
                }
            }

            Log.d("OnOrderChanged", "OnOrderChanged mBackConfirmDialog ");
            // Any open back-confirm or concurrency dialog is dismissed first, so only the new
            // concurrency dialog remains on screen. A failure while dismissing is logged and does
            // not stop the new dialog.
            try {
                if (backConfirmDialog != null)
                    backConfirmDialog.dismiss();
                if (concurrencyDialog != null)
                    concurrencyDialog.dismiss();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

            Log.d("OnOrderChanged", "OnOrderChanged getActivity " + getActivity());

            // The method returns true only when the dialog was actually shown. Without an activity
            // it falls through and returns false.
            if (getActivity() != null) {
                Log.d("OnOrderChanged", "OnOrderChanged getActivity" + eventType.toString());
                concurrencyDialog = new MobileConcurrencyDialog(
                        getActivity(),
                        eventType,
                        order.getOrderNo(),
                        new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                            // Both buttons save the draft for this order and close the screen. The
                            // user can only acknowledge the concurrent change, not continue
                            // editing.
                            @Override
                            public void onCancel(PushEventType eventType) {
                                lastEventType = null;
                                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(currentInvoice.getOrderID()));
                                dismissAndFinish();
                            }

                            @Override
                            public void onOK(PushEventType eventType) {
                                lastEventType = null;
                                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(currentInvoice.getOrderID()));
                                dismissAndFinish();
                            }
                        });
                concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
                return true;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment;
    }

    @OnClick(R.id.btnBack)
    void clickBack() {
        try {
            MISACommon.disableViewTemporarily(btnBack);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_Back", bundle);

            // Any previous back dialog is dismissed first, so repeated back presses do not stack
            // dialogs.
            if (backConfirmDialog != null)
                backConfirmDialog.dismiss();

            // In continuous ref-number mode, back goes to the cancel-payment flow instead of
            // offering to save a draft.
            if (!continuousRefNo) {
                backConfirmDialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_msg_navigate_invoice_changed), getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int which) {
                        try {
                            // The draft is saved only when validation passes. Otherwise the dialog
                            // action does nothing further.
                            if (validateBeforeSaveDraft()) {
                                savePaymentDirect();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int which) {
                        try {
                            dismissAndFinish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                backConfirmDialog.setTitle(getString(R.string.url_app));
                backConfirmDialog.show(getChildFragmentManager());
            } else {
                showCancelPaymentDialog();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnCancelEditInvoice)
    void clickCancelEditSAInvoice() {
        try {
            MISACommon.disableViewTemporarily(btnCancelEditInvoice);

            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_Cancel", bundle);

            backConfirmDialog = new ConfirmDialog(getActivity(),
                    getString(R.string.payment_dialog_are_you_sure_cancel_edit_bill),
                    getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int which) {
                            try {
                                dismissAndFinish();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int which) {

                        }
                    });
            backConfirmDialog.setTitle(getString(R.string.url_app));
            backConfirmDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public List<DinningTableReference> getDinningTableRefs() {
        return dinningTables;
    }

    @OnClick(R.id.btnDelivery)
    void delivery(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            // The checks run in order and stop at the first one that handles the action. The
            // empty-invoice check comes first, then the Cambodian invoice, validation, concurrent
            // change, e-invoice, and confirmation, and only after all of them does delivery start.
            if (invoiceDetails.isEmpty()) {
                new ToastMessageDialog(
                        getActivity(),
                        getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice))
                        .show();
                return;
            }

            if (shouldIssueCamInvoice()) return;

            if (!validatePromotionLimit()) return;

            if (isOrderChanged()) return;

            if (handleEinvoiceRequest()) return;
            if (checkNeedConfirm(PaymentAction.DELIVERY)) {
                return;
            }
            startDelivery();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(2131296527)
    void handleSendOrderToAhamove(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            if (invoiceDetails.isEmpty()) {
                new ToastMessageDialog(
                        getActivity(),
                        getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice))
                        .show();
                return;
            }

            if (shouldIssueCamInvoice()) return;

            if (!validatePromotionLimit()) return;

            if (isOrderChanged()) return;

            if (handleEinvoiceRequest()) return;
            if (checkNeedConfirm(PaymentAction.SEND_AHAMOVE)) {
                return;
            }
            sendAhamoveOrder();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(2131297374)
    void editInvoice(View view) {
        try {
            MISACommon.disableViewTemporarily(view);

            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_EditOrder", bundle);
            showConfirmEditOrderOnline(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    // In edit mode the edited order, its details and its tables are passed as JSON
                    // to the edit activity, whose result comes back with request code 105. Outside
                    // edit mode, an edit event is posted, the draft is saved, and the screen
                    // closes.
                    if (isEditMode) {
                        // start Edit Invoice Payment Activity
                        Intent intent = new Intent(getActivity(), EditOrderInvoicePaymentActivity.class);
                        intent.putExtra("KEY_ORDER_INVOICE_CANCELLED", GsonHelper.getGson().toJson(cancelledOrder));
                        if (detailList != null) {
                            intent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getGson().toJson(detailList));
                        }
                        if (dinningTables != null) {
                            intent.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getGson().toJson(dinningTables));
                        }
                        startActivityForResult(intent, 105);
                    } else {
                        try {
                            ViewClickHelper.preventDoubleClick(view);
                            EventBus.getDefault().
                                    post(new OnEditInvoiceDetail(SQLiteOrderBL.getInstance().getOrderByOrderID(currentInvoice.getOrderID())));
                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(currentInvoice.getOrderID()));
                            dismissAndFinish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void clickButtonNegative(int which) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.imgBtnExpand)
    void expand(View view) {
        try {
            MISACommon.disableViewTemporarily(view);

            setAmountDetailVisible(lnPaymentAmountDetail.getVisibility() != View.VISIBLE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    void setAmountDetailVisible(boolean show) {
        if (!show) {
            lnPaymentAmountDetail.setVisibility(View.GONE);
            imgBtnExpand.setImageResource(R.drawable.ic_vector_move_up);
        } else {
            lnPaymentAmountDetail.setVisibility(View.VISIBLE);
            imgBtnExpand.setImageResource(R.drawable.ic_vector_move_down);
        }
    }

    void setPaymentOptionVisible(boolean show) {
        try {
            if (show) {
                imgShowPaymentOption.setImageResource(R.drawable.ic_vector_expand_left);
                fragmentPaymentOption.setVisibility(View.VISIBLE);
            } else {
                imgShowPaymentOption.setImageResource(R.drawable.ic_vector_expand_right);
                fragmentPaymentOption.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The method returns the index of the first PROMOTION_BY_DISH row among the rows that directly
     * follow the given detail and share its RefDetailID as their ParentID. The scan stops at the
     * first row with a different parent. It returns -1 when the detail is null, not in the list,
     * or has no such promotion. This relies on child rows being stored right after their parent.
     */
    int indexOfPromotion(SAInvoiceDetail invoiceDetail) {
        if (invoiceDetail != null) {
            int index = invoiceDetails.indexOf(invoiceDetail);
            if (index != -1) {
                index++;
                while (index < invoiceDetails.size()) {
                    SAInvoiceDetail searchPromo = invoiceDetails.get(index);
                    if (TextUtils.equals(invoiceDetail.getRefDetailID(), searchPromo.getParentID())) {
                        if (searchPromo.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            // find first promotion
                            return index;
                        }
                    } else {
                        break;
                    }
                    index++;
                }
            }
        }
        return -1;
    }

    public List<SAInvoiceDetail> getDeletedInvoiceDetails() {
        return deletedDetails;
    }

    /**
     * Despite its name, this returns the deleted payments, not paymentList.
     */
    public List<SAInvoicePayment> getInvoicePayments() {
        return deletedPayments;
    }

    public List<SAInvoicePayment> getPaymentList() {
        return paymentList;
    }

    public SAInvoice getInvoice() {
        return invoice;
    }

    public SAInvoiceCoupon getSAInvoiceCoupon() {
        return invoiceCoupon;
    }

    public List<SAInvoiceDetail> getInvoiceDetails() {
        return invoiceDetails;
    }

    /**
     * The returned list holds the live details followed by the deleted ones, with the deleted ones
     * marked DELETE so the save step removes them. Dates that are missing are filled with the
     * current time, while existing dates are kept. Note that this changes the detail objects
     * themselves, not copies.
     */
    public List<SAInvoiceDetail> getInvoiceDetailsToSave() {
        List<SAInvoiceDetail> list = new ArrayList<>();
        if (!invoiceDetails.isEmpty()) {
            list.addAll(invoiceDetails);
        }
        if (!deletedDetails.isEmpty()) {
            for (SAInvoiceDetail detail : deletedDetails) {
                detail.setEEditMode(EditMode.DELETE);
            }
            list.addAll(deletedDetails);
        }
        if (!list.isEmpty()) {
            for (SAInvoiceDetail detail : list) {
                if (detail.getModifiedDate() == null) {
                    detail.setModifiedDate(MISACommon.getCurrentDate());
                }
                if (detail.getCreatedDate() == null) {
                    detail.setCreatedDate(MISACommon.getCurrentDate());
                }
            }
        }
        return list;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public List<OrderDetail> getDetailList() {
        return detailList;
    }

    public Order getCancelledOrder() {
        return cancelledOrder;
    }

    public PaymentOptionFragment getPaymentOptionFragment() {
        return paymentOptionFragment;
    }

    public void refreshInvoiceDetails() {
        recalculateAmounts(true);
        invoiceDetailAdapter.notifyDataSetChanged();
        refreshPaymentUi();
    }

    /**
     * Back behaves as cancel-edit in edit mode, and as the normal back flow otherwise.
     */
    public void handleBack() {
        try {
            if (isEditMode) {
                clickCancelEditSAInvoice();
            } else {
                clickBack();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void addIPromotion(String promotionID, String promotionName, double promotionRate, double promotionAmount) {
        applyPromotion(promotionID, promotionName, promotionRate, promotionAmount, currentInvoice.isApplyForNoPromotion());
    }

    @Override
    public void calculateISAInvoice(boolean refresh) {
        recalculateAmounts(refresh);
    }

    public void applyPromotion(String promotionID, String promotionName, double promotionRate, double promotionAmount,
                               boolean applyForNoPromotion) {
        currentInvoice.setPromotionID(promotionID);
        currentInvoice.setPromotionName(promotionName);
        currentInvoice.setPromotionRate(promotionRate);
        currentInvoice.setPromotionAmount(promotionAmount);
        currentInvoice.setApplyForNoPromotion(applyForNoPromotion);
        recalculateAmounts(true);
        // The amount breakdown is expanded so the newly applied discount is visible.
        if (lnPaymentAmountDetail.getVisibility() != View.VISIBLE) {
            setAmountDetailVisible(true);
        }
        refreshPaymentUi();
    }

    public void applyOrderDiscount(PaymentPromotionDialog.DiscountType discountType, double value, Reason reason,
                                   boolean applyForNoPromotion) {
        try {
            PaymentPromotionDialog.DiscountType percentage = PaymentPromotionDialog.DiscountType.PERCENTAGE;
            // The label shows a percentage as a plain number followed by "%", and a fixed amount
            // in money format. If there is a reason name, it is appended in parentheses.
            String discountText = getString(R.string.take_bill_add_order_discount_by,
                    discountType == percentage ? MISACommon.formatAmount(Double.valueOf(value)) + "%"
                            : MISACommon.formatAmount(Double.valueOf(value)));
            String promotionName = !TextUtils.isEmpty(reason.getReasonName())
                    ? discountText + " (" + reason.getReasonName() + ")"
                    : discountText;
            double discountAmount;
            if (discountType == percentage) {
                // A percentage above 100 is clamped to 100, so the discount can never exceed the
                // pre-tax item total. Example: 150% on 200000 becomes 100%, a discount of 200000.
                if (value > 100.0) {
                    value = 100.0;
                }
                // The percentage discount is computed on the pre-tax item total through
                // PreciseNumber, then rounded. Example: 10% of 123456 gives 12345.6 before
                // rounding.
                discountAmount = MISACommon.roundAmount(
                        PreciseNumber.multiply(currentInvoice.getTotalItemAmount(), value).divide(100.0).getValue());
            } else {
                // Fixed-amount discounts are capped at the after-tax item total and then stored
                // with a rate of 0. The rate being zero is how applyPromotion records a
                // fixed-amount discount rather than a percentage one. Example: value 500000 on an
                // after-tax total of 320000 gives a discount of 320000.
                discountAmount = value > currentInvoice.getTotalItemAmountAfterTax() ? currentInvoice.getTotalItemAmountAfterTax() : value;
                value = 0.0;
            }
            applyPromotion(null, promotionName, value, discountAmount, applyForNoPromotion);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public List<InventoryItemSalePriceByTimeSlot> getAllInventoryItemSalePriceByTimeSlot() {
        return MainActivity.sSalePriceByTimeSlots;
    }

    @Override
    public List<SAInvoiceDetail> getIDeletedSAInvoiceDetailList() {
        return getDeletedInvoiceDetails();
    }

    @Override
    public SAInvoice getISAInvoiceDetail() {
        return getSaInvoice();
    }

    @Override
    public List<SAInvoiceDetail> getISAInvoiceDetailList() {
        return getInvoiceDetails();
    }

    @Override
    public List<TaxWrapper> getListTax() {

        // A copy is taken, so the Cambodian PLT entry added below never goes into taxWrappers
        // itself.
        List<TaxWrapper> taxes = new ArrayList<>(taxWrappers);

        // In Cambodia, items with PLT tax enabled and a positive rate are grouped into one extra
        // wrapper marked as PLT. No wrapper is added when no item qualifies.
        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
            List<SAInvoiceDetail> pltTaxItems = new ArrayList<>();
            for (SAInvoiceDetail item : invoiceDetails) {
                if (item.isApplyPLTTax() && item.getPLTTaxRate() > 0) {
                    pltTaxItems.add(item);
                }
            }

            if (!MISACommon.isNullOrEmpty(pltTaxItems)) {
                TaxWrapper pltTaxWrapper = new TaxWrapper(null, pltTaxItems, invoice);
                pltTaxWrapper.setPLTTax(true);
                taxes.add(pltTaxWrapper);
            }
        }

        return taxes;
    }

    @Override
    public double getTotalItemAmountIgnoreItemApplyPromotion() {
        List<String> itemIDHasPromotion = new ArrayList<>();
        PreciseNumber amount = new PreciseNumber(0.0);
        if (invoiceDetails == null || invoiceDetails.isEmpty()) {
            return amount.getValue();
        }
        for (SAInvoiceDetail detail : invoiceDetails) {
            // First pass: collect the parent IDs of dishes that carry a per-dish promotion. A
            // duplicate ID does no harm because it is only used in contains().
            if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                itemIDHasPromotion.add(detail.getParentID());
            }
        }
        // Second pass: promotion rows are skipped, and so is the amount of any dish with its own
        // promotion. For an addition, the parent's ID decides whether it is excluded, so additions
        // of a promoted dish are left out too.
        for (SAInvoiceDetail detail : invoiceDetails) {
            if (detail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                continue;
            }
            if (detail.isInventoryItemAddition()) {
                if (!itemIDHasPromotion.contains(detail.getParentID())) {
                    amount.plus(detail.getAmount());
                }
            } else if (!itemIDHasPromotion.contains(detail.getRefDetailID())) {
                amount.plus(detail.getAmount());
            }
        }
        return amount.getValue();
    }

    /**
     * This reports whether the screen has been initialized, not whether a payment has finished.
     */
    public boolean isPaymentDone() {
        return initialized;
    }

    public boolean notifyOrderChanged(PushEventType pushEventType, Order order) {
        return handleOrderChanged(pushEventType, order, true);
    }

    public void dismissAndFinish() {
        try {
            if (takeMoneyDialog != null)
                takeMoneyDialog.dismiss();

            if (takeMoneyDialogInternational != null)
                takeMoneyDialogInternational.dismiss();

            // The activity is finished after a 100 ms delay, which gives the money dialogs time to
            // dismiss first. It runs on the handler of the thread that called this method.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getActivity().finish();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, 100L);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Override
    public void initData() {
        try {
            hasApplyManyVatRate = MISACommon.dbOptionValues.isHasApplyManyVATRate();

            canApplyQuantityChanges = PermissionManager.getInstance().isPrintKitchenBarCheck();
            cancelReason = getArguments().getString("sa_cancel_reason");
            isEditMode = getArguments().getBoolean("KEY_EDIT_INVOICE_CANCELLED");

            // Only a Germany login editing a cancelled invoice takes the invoice from arguments;
            // every other case needs an order id.
            if (PermissionManager.getInstance().isGermanyLoggedIn() && isEditMode) {
                String invoiceJSON = getArguments().getString("KEY_SAINVOICE");
                if (MISACommon.isNullOrEmpty(invoiceJSON))
                    throw new NullPointerException("invoice is NULL");
                // The whole invoice comes from the serialized argument, so a blank string or a
                // JSON null both abort setup through the catch below.
                invoiceToEdit = GsonHelper.getGson().fromJson(invoiceJSON, SAInvoice.class);
                if (invoiceToEdit == null)
                    throw new NullPointerException("invoice is NULL");
            } else {
                orderId = getArguments().getString("order_id");
                invoiceCode = getArguments().getString("sa_ref_id");

                // Open Invoice From Order
                if (orderId == null) throw new NullPointerException("order-id is NULL");
            }

            // Lists and calculated details are cleared before loading so a reused fragment does
            // not mix old rows into the new invoice.
            clearInvoiceLists();
            clearCalculatedDetails();

            loadInvoiceData();

            // Coupon re-check runs only for new invoices on non-online orders that are not
            // edit-locked.
            if (!isEditMode) {
                if (MISACommon.isNullOrEmpty(order.getOrderOnlineID()) && !isEditLocked) {
                    SAInvoiceCoupon coupon = invoiceCoupon;
                    if (coupon != null) {
                        checkCouponCode(coupon.getCouponCode());
                    }
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void initViews() {
        if (currentInvoice == null) {
            dismissAndFinish();
            return;
        }
        String newRefNo = currentInvoice.getRefNo();

        updateButtonStates();
        try {
            if (PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                tvOrderInfo.setVisibility(View.GONE);
            } else{
                // A reference number containing "Temp" is treated like an empty one. The label
                // becomes INVISIBLE rather than GONE, so it still keeps its space in the layout.
                if (TextUtils.isEmpty(newRefNo) || StringUtils.contains(currentInvoice.getRefNo(), "Temp")) {
                    tvOrderInfo.setVisibility(View.INVISIBLE);
                } else {
                    tvOrderInfo.setText(newRefNo);
                    tvOrderInfo.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        String couponCode = "";
        if (order != null) {
            // trong trường hợp thanh toán order online
            orderOnlineAmount = order.getPaymentAmountOrderOnline();
            // An order's own coupon code takes priority. The online voucher code is used only when
            // the order has no coupon code.
            if (TextUtils.isEmpty(order.getCouponCode())) {
                couponCode = order.getVoucherCodeOrderOnline();
            } else {
                couponCode = order.getCouponCode();
            }
        }
        try {
            if (currentInvoice != null) {
                invoiceCoupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(currentInvoice.getRefID());

                if (invoiceCoupon != null) {
                    // A saved coupon is dropped when the order no longer has one. It is replaced
                    // only when the code has changed. In edit mode, or without an order, it is
                    // kept and marked EDIT.
                    if (!isEditMode && order != null) {
                        if (TextUtils.isEmpty(order.getCouponCode())) {
                            invoiceCoupon.setEditMode(EditMode.DELETE.getValue());
                        } else {
                            // nếu coupon cũ và mới khác nhau thì cập nhật lại
                            if (!TextUtils.equals(invoiceCoupon.getCouponCode(), couponCode)) {
                                applyCouponCode(couponCode);
                            }
                        }
                    } else {
                        invoiceCoupon.setEditMode(EditMode.EDIT.getValue());
                    }
                } else {
                    // With no saved coupon for the invoice, a code taken from the order is applied
                    // only when the code is non-empty.
                    if (order != null && !TextUtils.isEmpty(couponCode)) {
                        applyCouponCode(couponCode);
                    }
                }
            } else {
                if (order != null && !TextUtils.isEmpty(couponCode)) {
                    applyCouponCode(couponCode);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // ma giam gia lay trong online
        if (MISACommon.dbOptionValues.isUsedPaymentTypeByVoucher() &&
                !PermissionManager.getInstance().isOnlyOrderOnline()
                && !PermissionManager.getInstance().isLaoStarterLicense()) {
            // Delivery orders that have a delivery partner never show the voucher button, even
            // when voucher payment is enabled.
            if (order != null && order.getOrderType() == OrderType.DELIVERY.getValue() && !MISACommon.isNullOrEmpty(order.getDeliveryPartnerID())) {
                btnVoucher.setVisibility(View.GONE);
            } else btnVoucher.setVisibility(View.VISIBLE);
        } else btnVoucher.setVisibility(View.GONE);

        // tinh thue truoc khuyen mai
        if(PermissionManager.getInstance().isCalcTaxBeforePromotion()) {
            // With tax calculated before promotion, the VAT row moves to the top of the amount
            // breakdown (index 0). Removing it first is required because a view that already has a
            // parent cannot be added again.
            lnAmountDetail.removeView(lnVatAmount);
            lnAmountDetail.addView(lnVatAmount, 0);
        } else if(!PermissionManager.getInstance().isCalcTaxForService()){
            // VAT is not charged on the service fee here, so the VAT row is placed just above the
            // service row. indexOfChild is read after the removal, so the index refers to the list
            // without the VAT row.
            lnAmountDetail.removeView(lnVatAmount);
            lnAmountDetail.addView(lnVatAmount, lnAmountDetail.indexOfChild(lnServiceAmount));
        }
        // trường hợp đơn mang về
        if (currentInvoice.getEOrderType() == OrderType.DELIVERY) {
            tvLabelDeliveryName.setVisibility(View.VISIBLE);
            lnDeliveryAmount.setVisibility(View.VISIBLE);
            layoutTextDeliveryPersonName.setVisibility(View.VISIBLE);
            btnPaymentParticular.setVisibility(View.GONE);
            autoTextDeliveryPersonName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        if (editable.length() == 0) {
                            // Clearing the text resets the suggestion adapter. Every edit,
                            // including an empty one, is written straight into the invoice's
                            // delivery employee name.
                            setupDeliveryPersonAdapter();
                        }
                        currentInvoice.setDeliveryEmployeeName(editable.toString());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });


            try {
                // The pick list has to be loaded before setupDeliveryPersonAdapter uses it. A
                // failure is only logged, and the rest of the screen still builds.
                pickLists = SQLiteSAInvoiceBL.getInstance().GetAllCommomPickList();
                setupDeliveryPersonAdapter();

            } catch (Exception e) {
                MISACommon.logException(e);
            }
            if (MISACommon.dbOptionValues.isVATForShip()) {
                // When shipping carries VAT, the delivery row is moved just above the VAT row.
                // This depends on the VAT row's position already being settled by the block above,
                // so the two blocks must stay in this order.
                lnAmountDetail.removeView(lnDeliveryAmount);
                lnAmountDetail.addView(lnDeliveryAmount, lnAmountDetail.indexOfChild(lnVatAmount));
            }
        } else {

            tvLabelDeliveryName.setVisibility(View.GONE);
            layoutTextDeliveryPersonName.setVisibility(View.GONE);

            // Split payment is offered only for orders that are not delivery orders and only
            // outside edit mode.
            if(PermissionManager.getInstance().isPaymentParticular() && !isEditMode){
                btnPaymentParticular.setVisibility(View.VISIBLE);
                Drawable img = VectorDrawableCompat.create(getResources(), R.drawable.ic_payment_particular, null);
                btnPaymentParticular.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }else {
                btnPaymentParticular.setVisibility(View.GONE);
            }
            lnDeliveryAmount.setVisibility(View.GONE);
        }
        // This runs after the listener is attached, so setting the stored name also fires
        // afterTextChanged and writes the same name back into the invoice.
        autoTextDeliveryPersonName.setText(currentInvoice.getDeliveryEmployeeName());
        // cap nhat thoi gian
        tvCurrentTime.setText(DateTimeUtils.formatDate(currentInvoice.getRefDate(), "dd/MM/yyyy hh:mm a"));
        // Cap nhat thong tin chiet khau
        boolean isPaidPayments = hasActivePayment();

        paymentOptionFragment = newPaymentOptionFragment();
        paymentOptionFragment.setInvoiceDetailProvider(this);
        paymentOptionFragment.setCoupon(invoiceCoupon);
        paymentOptionFragment.setReadOnlyMode(isPaidPayments);
        getFragmentManager().beginTransaction().add(
                R.id.fragmentPaymentOption,
                paymentOptionFragment
        ).commit();

        recyclerOrderDetail.setLayoutManager(
                layoutManager = new LinearLayoutManager(getActivity())
        );
        orderDetailAdapter = invoiceDetailAdapter = paymentAdapter = new PaymentAdapter();
        recyclerOrderDetail.setAdapter(orderDetailAdapter);
        // The item animator is removed so that rows redraw in place without animation after
        // amounts are recalculated.
        recyclerOrderDetail.setHasFixedSize(true);
        recyclerOrderDetail.setItemAnimator(null);

        isPrinting = false;
        isSending = false;
        // bam vao dong phuc vu/thue thi bam vao checkbox tuong ung
        lnServiceAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the row are forwarded to the checkbox. The row is briefly disabled so
                // that quick double taps do not toggle the checkbox twice.
                MISACommon.disableViewTemporarily(view);
                chkServiceAmount.performClick();
            }
        });
        lnVatAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MISACommon.disableViewTemporarily(view);
                chkVatAmount.performClick();
            }
        });

        // neu shop tinh tien dich vu tu ban dau, thi check chk phuc vu di 
        chkServiceAmount.setChecked(MISACommon.dbOptionValues.isHasCalcService() && currentInvoice.getServiceAmount() > 0);
        // Bóng vùng nhập % Phục vụ chỉ hiển thị khi được phép tính Phục vụ
        edServiceAmount.setBackgroundResource(chkServiceAmount.isChecked() ? R.drawable.selector_bg_edittext : android.R.color.transparent);

        chkServiceAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MISACommon.disableViewTemporarily(view);
                boolean isChecked = ((android.widget.CheckBox) view).isChecked();

                currentInvoice.setApplyServiceFeeWhenRequire(isChecked);
                // A newly added invoice keeps ADD mode. Only invoices that already exist are
                // switched to EDIT.
                if (currentInvoice.getEEditMode() != EditMode.ADD) {
                    currentInvoice.setEEditMode(EditMode.EDIT);
                }

                if (isChecked) {
                    isPrinting = true;
                    // truyen them thong tin giam gia tren tong de tinh toan phu thu
                    PaymentBusiness.applyServiceAmount(currentInvoice,invoiceDetails, hasActiveCoupon() ? Double.valueOf(invoiceCoupon.getInvoiceDiscountAmount()) : null);
                    currentInvoice.setServiceRate(MISACommon.dbOptionValues.getServiceRate());
                    edServiceAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                } else {
                    isPrinting = false;
                    // khi bo phu thu thi clear het phu thu tren tung mon
                    PaymentBusiness.clearServiceAmounts(currentInvoice, invoiceDetails);
                    edServiceAmount.setBackgroundResource(android.R.color.transparent);
                }
                // Tính lại giá trị khi lựa chọn khác
                if (PermissionManager.getInstance().isCalcTaxForService())
                    recalculateAmounts(true);
                else recalculateAmounts(false);
                refreshPaymentUi();
            }
        });

        // check thue
        double sumVAT = currentInvoice.isInventoryItemUnitPriceIncludedVAT() ? currentInvoice.getVATAmount() : PreciseNumber.subtract(currentInvoice.getVATAmount(), currentInvoice.getPLTAmount()).getValue();
        // The VAT checkbox starts checked when VAT applies to the order type and either prices are
        // after tax or the net VAT is above zero.
        chkVatAmount.setChecked(PaymentBusiness.isVATApplicable(order.getOrderType()) && (PermissionManager.getInstance().isInventoryUnitPriceAfterTax() || sumVAT > 0));
        chkVatAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MISACommon.disableViewTemporarily(view);
                boolean isChecked = ((android.widget.CheckBox) view).isChecked();
                currentInvoice.setApplyTaxWhenRequire(isChecked);
                if (currentInvoice.getEEditMode() != EditMode.ADD) {
                    currentInvoice.setEEditMode(EditMode.EDIT);
                }
                double vatAmount = 0;
                if (isChecked) {
                    isSending = true;
                    // tinh lai thue tren MH
                    if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                        // With several VAT rates, tax is assigned per line and summed. The
                        // invoice-level rate is set to 0 because no single rate applies, and the
                        // rate field is not styled as editable.
                        if (hasApplyManyVatRate) {
                            PaymentBusiness.updateTaxRates(order, invoiceDetails);
                            calculateTaxes();
                            vatAmount = computeVatAmount(true);
                            // The invoice VAT rate is set to 0 here; the tax comes from the
                            // per-line rates summed above.
                            currentInvoice.setVATRate(0);
                            edVatAmount.setBackgroundResource(android.R.color.transparent);
                        } else {
                            vatAmount = getTaxAmount();
                            calculateInvoiceDetailAmounts();
                            currentInvoice.setVATRate(MISACommon.dbOptionValues.getVATRate());
                            edVatAmount.setBackgroundResource(android.R.color.transparent);
                        }
                    } else {
                        vatAmount = getTaxAmount();
                        currentInvoice.setVATRate(MISACommon.dbOptionValues.getVATRate());
                        calculateInvoiceDetailAmounts();
                        // Only the single-rate path shows the VAT field styled as an editable
                        // input.
                        edVatAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                    }
                } else {
                    isSending = false;
                    currentInvoice.setVATRate(0);
                    calculateInvoiceDetailAmounts();
                    edVatAmount.setBackgroundResource(android.R.color.transparent);
                }
                // vatAmount stays 0 when the box is unchecked, so unchecking clears the invoice
                // VAT.
                currentInvoice.setVATAmount(vatAmount);

                // Tính lại giá trị khi lựa chọn khác
                refreshInvoice();
                refreshPaymentUi();
            }
        });

        // giá trị mặc định
        lnPaymentAmountDetail.setVisibility(View.VISIBLE);
        imgBtnExpand.setImageResource(R.drawable.ic_vector_move_down);
        // ap dung nhieu thue suat thi tinh lai thue cho tung mon
        if (!isEditLocked && (currentInvoice.getVATAmount() > 0 || currentInvoice.isApplyTaxWhenRequire()) && PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
            calculateTaxes();
            computeVatAmount(false);
        }

        if(PermissionManager.getInstance().isMachinePublishingForVietnam()){
            llIssueVatInvoice.setVisibility(View.VISIBLE);
            llIssueVatInvoice.setOnClickListener(this::triggerVatInvoiceClick);

            vatInvoice = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(currentInvoice.getRefID());
            // A locked invoice defaults to requesting an e-invoice when the shop publishes by
            // default. This happens before the checkbox reads the flag.
            if(isEditLocked && PermissionManager.getInstance().isDefaultPublishEinvoice()) currentInvoice.setRequestEinvoice(true);
            cbIssueVatInvoice.setChecked(currentInvoice.isRequestEinvoice());

            cbIssueVatInvoice.setOnClickListener(this::onVatInvoiceChecked);
            tvViewVatDetail.setOnClickListener(this::onRecalculateClick);

        } else llIssueVatInvoice.setVisibility(View.GONE);

        if(PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
            llIssueCamInvoice.setVisibility(View.VISIBLE);
            issueTaxLine.setVisibility(View.VISIBLE);
            // The detail link for the invoice is enabled and coloured as a link only when customer
            // information has been applied.
            if (currentInvoice != null && currentInvoice.isApplyCustomerCamInfo()) {
                tvViewCamInvoiceDetail.setEnabled(true);
                tvViewCamInvoiceDetail.setTextColor(getResources().getColor(R.color.mobile_color_link));
                cbIssueCamInvoice.setChecked(true);
            } else {
                tvViewCamInvoiceDetail.setEnabled(false);
                tvViewCamInvoiceDetail.setTextColor(getResources().getColor(R.color.color_disable));
                cbIssueCamInvoice.setChecked(false);
            }
            cbIssueCamInvoice.setOnClickListener(this::onCamInvoiceChecked);
            tvIssueCamInvoice.setOnClickListener(this::triggerCamInvoiceClick);
            tvViewCamInvoiceDetail.setOnClickListener(this::onIssueCamInvoiceClick);
        } else {
            llIssueCamInvoice.setVisibility(View.GONE);
            issueTaxLine.setVisibility(View.GONE);
        }
        refreshPaymentUi();
        tvShowDetail.setText(R.string.take_bill_label_more);
        // ghi chú đơn hàng
        StringBuilder note = new StringBuilder();

        // thong tin thanh toán
        if (!TextUtils.isEmpty(order.getPaymentNote())) {
            viewPaymentNote.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(order.getPaymentNoteDetail())) {
                note.append(String.format("%s - %s", order.getPaymentNote(), order.getPaymentNoteDetail()));
            } else {
                note.append(order.getPaymentNote());
            }
        }
        if (!TextUtils.isEmpty(order.getPaymentNote())) {
            currentInvoice.setPaymentNote(order.getPaymentNote());
        }
        if (!TextUtils.isEmpty(order.getPaymentNoteDetail())) {
            currentInvoice.setPaymentNoteDetail(order.getPaymentNoteDetail());
        }

        // Neu co chu thich ta phai xuong dong
        if (!TextUtils.isEmpty(order.getPaymentDescription())) {
            // A line break separates the payment description from any note before it. Line 530
            // later turns every break into " - " so the note fits on one line.
            if (!TextUtils.isEmpty(note.toString())) {
                note.append("\n");
            }
            note.append(order.getPaymentDescription());
        }
        // trường hợp hiển thị đặt bàn từ khi nào
        if (!TextUtils.isEmpty(order.getBookingID())) {
            try {
                Booking booking = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());
                if (booking != null) {
                    // Booking details are added only when the booking record exists. A lookup
                    // failure is logged and the note is kept as it stands.
                    if (!TextUtils.isEmpty(note.toString())) {
                        note.append("\n");
                    }
                    // sdt ten khach hang
                    if (!TextUtils.isEmpty(order.getCustomerName())) {
                        note.append(order.getCustomerName());
                    }
                    if (!TextUtils.isEmpty(order.getCustomerTel())) {
                        note.append(" - ");
                        note.append(order.getCustomerTel());
                    }
                    if (booking.getFromTime() != null) {
                        note.append(" - ");
                        note.append(getString(R.string.payment_label_booking_from_tim));
                        note.append(DateTimeUtils.formatDate(booking.getCreatedDate(), "dd/MM/yyyy"));
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        tvNote.setText(note.toString().replace("\n", " - "));
        tvNote.addEllipsisListener(new EllipsisTextView.EllipsisListener() {
            @Override
            public void ellipsisStateChanged(boolean isEllipsized) {
                // The "show more" control appears only while the note is cut off.
                tvShowDetail.setVisibility(isEllipsized ? View.VISIBLE : View.GONE);
            }
        });

        // giấu đi khi rỗng
        if (TextUtils.isEmpty(tvNote.getText().toString())) {
            viewPaymentNote.setVisibility(View.GONE);
            tvShowDetail.setVisibility(View.GONE);
        }

        updateButtonVisibility();

        // The expanded state of the payment options is kept in preferences and defaults to
        // collapsed.
        boolean isExpand = preferences.getBoolean("pref_expand_payment_option", false);
        setPaymentOptionVisible(isExpand);
        imgShowPaymentOption.setSelected(isExpand);
        // In edit mode, points cannot be viewed or removed. The listeners are cleared as well as
        // the views being disabled.
        if(isEditMode){
            btnPointInfo.setEnabled(false);
            btnPointInfo.setClickable(false);
            btnPointInfo.setAlpha(0.5f);
            btnPointInfo.setOnClickListener(null);
            //remove use point
            relUsePoint5Food.setEnabled(false);
            relUsePoint5Food.setClickable(false);
            relUsePoint5Food.setBackgroundResource(0);
            relUsePoint5Food.setOnClickListener(null);
            imgRemoveUsePoint5Food.setVisibility(View.GONE);
        }
        // The delivery button is offered only outside edit mode, for delivery orders that are
        // waiting, not processed or already sent. Orders that are delivering or delivered qualify
        // only when the invoice is locked.
        if(!isEditMode && order.getOrderType() == OrderType.DELIVERY.getValue() &&
                (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() || order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue() || order.getOrderStatus() == OrderStatus.AHAMOVE_ORDER_SEND.getValue() ||
                        ((order.getOrderStatus() == OrderStatus.DELIVERING.getValue() || order.getOrderStatus() == OrderStatus.DELIVERED.getValue()) && isEditLocked))){
            // A delivery form of "AHM" with no bill number yet shows the send button instead of
            // the delivery button.
            if(TextUtils.equals(order.getDeliveryForm(), "AHM") && TextUtils.isEmpty(order.getBillNo())){
                btnDelivery.setVisibility(View.GONE);
                btnSendAhamove.setVisibility(View.VISIBLE);
            }else{
                btnDelivery.setVisibility(View.VISIBLE);
                btnSendAhamove.setVisibility(View.GONE);
            }

        }else{
            btnDelivery.setVisibility(View.GONE);
            btnSendAhamove.setVisibility(View.GONE);
        }

        // Rows can be selected only when some line is charged by time, and the spacer is shown
        // only in that case.
        if (hasItemByTime()) {
            orderDetailAdapter.setSelectable(true);
            if (tvSpaceForItemByTime != null) {
                tvSpaceForItemByTime.setVisibility(View.VISIBLE);
            }
        } else {
            orderDetailAdapter.setSelectable(false);
            if (tvSpaceForItemByTime != null) {
                tvSpaceForItemByTime.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isApplySalePolicyByTimeSlot() {
        return MainActivity.isSalePolicyByTimeSlotEnabled();
    }

    @Override
    public Boolean isTaxForServiceEachInventoryItem() {
        return currentInvoice.isTaxForServiceEachInventoryItem();
    }
    private Order editedOrder;
    private List<SAInvoiceDetail> originalInvoiceDetails = new ArrayList<>();
    private boolean isCustomerReselected = false;

    public SAInvoice getSaInvoice() {
        return currentInvoice;
    }

    public VATSAInvoice getVatInvoice() {
        return vatInvoice;
    }

    @OnClick(R.id.tvUseGiftVoucher)
    void onClickVoucher(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundl0 = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_Voucher",bundl0);
            // When a deposit exists and self-order is disabled or a delivery promotion applies,
            // vouchers are refused. The message shown depends on how the deposit was paid, and
            // other deposit types show nothing.
            if ((PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE) || currentInvoice.getDeliveryPromotionAmount() > 0) && currentInvoice.getDepositAmount() > 0) {
                if (currentInvoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                } else if (currentInvoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                } else if (currentInvoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                }
            } else {
                // Chooses between the plain voucher dialog and the voucher card dialog based on
                // the foreign voucher card permission.
                if (!PermissionManager.getInstance().canIssueVoucherCardForeign()) {
                    final UseVoucherDialog dialog = new UseVoucherDialog();
                    dialog.setUserVoucherArgs(new IUserVoucherArgs() {
                        @Override
                        public List<SAInvoiceDetail> IGetInvoiceDetailList() {
                            return getInvoiceDetails();
                        }

                        @Override
                        public List<SAInvoiceDetail> IFindInvoiceDetailChildren(SAInvoiceDetail sAInvoiceDetail) {
                            return getPaymentOptionFragment().getChildDetails(sAInvoiceDetail);
                        }

                        @Override
                        public SAInvoice IGetSAInvoice() {
                            return getSaInvoice();
                        }

                        @Override
                        public List<SAInvoicePayment> IGetVoucherPaymentList() {
                            return getSavedPayments();
                        }
                    });
                    dialog.setOnClickDialog(new UseVoucherDialog.OnClickDialog() {
                        @Override
                        public void onClickAccept(UseVoucherDialog useVoucherDialog, SAInvoicePayment invoicePayment) {
                            try {
                                KeyboardUtils.hideKeyboardDelayed(getActivity());
                                // A null payment from the dialog adds nothing, but the voucher
                                // list is still refreshed and the dialog is dismissed.
                                if (invoicePayment != null) {
                                    payments.add(invoicePayment);
                                }
                                refreshPaymentView();
                                useVoucherDialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(UseVoucherDialog dialog) {
                        }
                    });
                    dialog.show(getChildFragmentManager());
                } else {
                    UseVoucherCardDialog dialog = UseVoucherCardDialog.newInstance(getSaInvoice(), voucherCard);
                    dialog.setOnClickAcceptListener((amount1, voucherCard1) -> {
                        applyVoucherPayment(amount1, voucherCard1);
                    });
                    dialog.show(getChildFragmentManager(), dialog.getTAG());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.llUsePointLayout)
    void onOpenUsedPointDialog(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            showUsePointDialog();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public void onCouponApply(SAInvoiceCoupon coupon) {
        try {
            invoiceCoupon = coupon;
            currentInvoice.setOpenAPICouponId((long) coupon.getCouponID());
            recalculateAmounts(true);
            refreshPaymentView();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public SAInvoice getInvoiceToEdit() {
        return invoiceToEdit;
    }

    @Override
    public void notifyIInvoiceUpdated() {
        refreshPaymentView();
    }

    public void refreshInvoice() {
        recalculateAmounts(false);
    }

    @OnClick(2131296908)
    void modifyDeliveryAmount(EditText sender) {
        try {
            MISACommon.disableViewTemporarily(sender);
            new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(sender.getText().toString()), 0.0, getString(R.string.common_label_enter_delivery_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double number) {
                    try {
                        currentInvoice.setDeliveryAmount(number);
                        // When VAT applies to shipping, a new delivery amount resets VAT amount
                        // and rate to zero so that refreshInvoice recomputes them from the new
                        // base.
                        if (MISACommon.dbOptionValues.isVATForShip()) {
                            currentInvoice.setVATAmount(0);
                            currentInvoice.setVATRate(0D);
                        }
                        refreshInvoice();
                        refreshPaymentUi();
                        keyboardDialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double number) {
                    try {
                        keyboardDialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, ValueFormatType.MONEY).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.edtServiceAmount)
    void modifyServiceAmount(EditText sender) {
        try {
            // The service amount is only editable while its checkbox is ticked.
            if (!chkServiceAmount.isChecked()) return;
            MISACommon.disableViewTemporarily(sender);
            new KeyboardGeneralDialog(getContext(), getString(R.string.common_label_enter_service_amount),
                    MISACommon.parseNumber(sender.getText().toString()), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double number) {
                    try {
                        // Old per-detail service amounts are cleared first. Otherwise the new
                        // amount would be distributed on top of the previous one.
                        PaymentBusiness.clearServiceAmounts(currentInvoice, invoiceDetails);
                        double serviceAmount = number;
                        double discount = 0;
                        // An active coupon's invoice discount is passed in so the distribution is
                        // based on the discounted amount.
                        if (hasActiveCoupon()) {
                            discount = invoiceCoupon.getInvoiceDiscountAmount();
                        }
                        PaymentBusiness.setServiceAmountAndDistribute(serviceAmount, currentInvoice, invoiceDetails, discount);
                        currentInvoice.setServiceAmount(number);
                        // When tax is calculated on service, or per-order VAT is enabled and
                        // ticked, VAT is reset to zero so that it is recomputed with the new
                        // service amount.
                        boolean vatApplicable = PaymentBusiness.isVATApplicable(order.getOrderType()) && PermissionManager.getInstance().isAllowChangeVATEachOrder() && chkVatAmount.isChecked();
                        if (PermissionManager.getInstance().isCalcTaxForService() || vatApplicable) {
                            currentInvoice.setVATAmount(0);
                            currentInvoice.setVATRate(0D);
                        }
                        refreshInvoice();
                        refreshPaymentUi();
                        keyboardDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double number) {
                    try {
                        keyboardDialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, ValueFormatType.MONEY).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Pushes quantity edits made on the payment screen back onto the underlying order details. It
     * only runs once canApplyQuantityChanges is set, and never in edit mode or in continuous
     * reference number mode.
     */
    public void applyQuantityChanges() {
        // This gate lets the caller decide when the quantity snapshot in originalQuantities is
        // ready to compare against.
        if (!canApplyQuantityChanges) {
            return;
        }
        // With no snapshot, or while editing a paid invoice or numbering continuously, nothing is
        // redistributed and no recipe printing is prepared.
        if (originalQuantities == null || invoiceDetails == null || isEditMode || continuousRefNo) {
            // Nếu không có dữ liệu gốc, không cần tính toán thay đổi
            return;
        }

        // Kiểm tra xem có detail nào có số lượng thay đổi không
        boolean hasQuantityChange = false;
        // A single changed detail is enough to do the full pass below. If nothing changed, the
        // method returns before touching orderDetails2 or the print state.
        for (SAInvoiceDetail detail : invoiceDetails) {
            if (detail.isChangeQuantity()) {
                hasQuantityChange = true;
                break;
            }
        }

        // Nếu không có thay đổi số lượng, không cần tính toán
        if (!hasQuantityChange) {
            return;
        }

        // Details whose quantity did not change but that carry a return quantity still have their
        // root order detail (the one with an empty ParentID) flagged. Recipe items are then
        // reprinted and the check-order print flag is cleared.
        for (SAInvoiceDetail detail : invoiceDetails) {
            if (!detail.isChangeQuantity()) {
                if (detail.getReturnQuantity() > 0 && hasQuantityChange) {
                    for (OrderDetail e : orderDetails2) {
                        if (TextUtils.equals(detail.getOrderDetailID(), e.getOrderDetailID()) && MISACommon.isNullOrEmpty(e.getParentID())) {
                            e.setQuantityChangeForRecipesItem(true);
                            e.setSetPrintCheckOrderStatusTrue(false);
                            break;
                        }
                    }
                }
                continue;
            }


            // The original quantity is looked up by RefDetailID, so every changed detail is
            // expected to have an entry in originalQuantities.
            String refDetailID = detail.getRefDetailID();
            double newQuantity = detail.getQuantity();

            // Lấy số lượng gốc từ memory
            double originalQuantity = originalQuantities.get(refDetailID);

            // The change is original minus new, so it is positive when the quantity goes down. For
            // example, original 5 and new 3 gives 2; original 5 and new 7 gives -2.
            double quantityChange = PreciseNumber.subtract(originalQuantity, newQuantity).getValue();

            // A decrease hands the difference back across the linked order details, and an
            // increase consumes previously returned quantity. Both only happen when the detail
            // lists its source OrderDetailIDs.
            if (newQuantity < originalQuantity) {
                // Giảm số lượng - hoàn lại số lượng cho các record gốc
                if (!MISACommon.isNullOrEmpty(detail.getListOrderDetailID())) {
                    distributeReturnQuantity(detail, quantityChange);
                }
            } else if (newQuantity > originalQuantity) {
                // Tăng số lượng - trừ đi số lượng đã hoàn lại
                if (!MISACommon.isNullOrEmpty(detail.getListOrderDetailID())) {
                    applyReturnQuantityToDetails(detail, quantityChange);
                }
            }
            // Nếu bằng nhau thì không cần xử lý
        }

        // Runs after all details have been processed, so printing sees the final flags and
        // quantities.
        prepareOrderRecipesForPrint();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 105 is the result of editing the order from this screen. It is only
        // honoured in edit mode and when data was returned.
        if (isEditMode && requestCode == 105 && data != null) {
            Order resultOrder = GsonHelper.getGson().fromJson(data.getStringExtra("KEY_ORDER_EDITED"), Order.class);
            Type orderDetailListType = new TypeToken<List<OrderDetail>>() {}.getType();
            List<OrderDetail> editedDetails = GsonHelper.getGson().fromJson(data.getStringExtra("KEY_ORDER_DETAIL_LIST_EDITED"), orderDetailListType);
            Type tableListType = new TypeToken<List<DinningTableReference>>() {}.getType();
            List<DinningTableReference> tables = GsonHelper.getGson().fromJson(data.getStringExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED"), tableListType);
            List<OrderDetail> deletedDetails = GsonHelper.getGson().fromJson(data.getStringExtra("KEY_ORDER_DETAIL_LIST_DELETE"), orderDetailListType);
            TimeSlot timeSlot = GsonHelper.getGson().fromJson(data.getStringExtra("KEY_TIMESLOT"), TimeSlot.class);
            orderId = resultOrder.getOrderID();
            editedOrder = cancelledOrder = resultOrder;
            // Deleted lines are added to addedDetails, and every entry in that list is then marked
            // DELETE, including entries that were already there.
            if (deletedDetails != null && !deletedDetails.isEmpty()) {
                addedDetails.addAll(deletedDetails);
                for (OrderDetail detail : addedDetails) {
                    detail.setEEditMode(EditMode.DELETE);
                }
            }
            // detailList, the order's lines to save, is rebuilt from copies made with EntityMapper, so
            // later changes to the edited list do not alias it. A copy failure stops the loop
            // part-way and leaves a partial list.
            detailList = new ArrayList<>();
            try {
                for (OrderDetail detail : editedDetails) {
                    OrderDetail copy = new OrderDetail();
                    EntityMapper.copyProperties(copy, detail);
                    detailList.add(copy);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            dinningTables = tables;
            // Order details and bindings are refreshed before the option fragment rebuilds its
            // views, so those views read the edited data.
            syncOrderDetailPrices(editedDetails);
            loadInvoiceFromOrder(resultOrder, editedDetails);
            paymentOptionFragment.initViews();
            if (timeSlot != null) {
                // A null ID or the all-zero GUID both mean no time slot, and both the invoice and
                // the order are cleared. A null timeSlot leaves them unchanged.
                if (timeSlot.getTimeSlotID() != null
                        && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
                    currentInvoice.setTimeSlotID(timeSlot.getTimeSlotID());
                    resultOrder.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    currentInvoice.setTimeSlotID(null);
                    resultOrder.setTimeSlotID(null);
                }
            }
            paymentOptionFragment.setTimeSlot(timeSlot);
            // The activity is told about the edited order last, after this fragment has finished
            // its own refresh.
            refreshInvoiceDetails();
            ((PaymentActivity) getActivity()).updateOrder(editedOrder);
        }
    }

    @OnClick(R.id.vatAmount)
    void modifyVatAmount(EditText sender) {
        try {
            MISACommon.disableViewTemporarily(sender);
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                // With several VAT rates per item, the tax dialog only opens for VAT-eligible
                // orders when the box is ticked. There must be more than one rate, or the country
                // must not be Vietnam.
                if (chkVatAmount != null && chkVatAmount.isChecked() && (PaymentBusiness.isVATApplicable(order.getOrderType()) || PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) && hasApplyManyVatRate) {
                    if (taxWrappers != null && !taxWrappers.isEmpty() && (taxWrappers.size() > 1 || PermissionManager.getNationalType() != NationalLanguage2.VIETNAM)) {
                        showTaxInventoryDialog();
                    }
                }
            } else {
                boolean isVATApplicable = PaymentBusiness.isVATApplicable(order.getOrderType()) && PermissionManager.getInstance().isAllowChangeVATEachOrder();
                if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType()) || isVATApplicable) {
                    // Manual VAT entry is blocked when unit prices already include VAT.
                    if (chkVatAmount != null && chkVatAmount.isChecked() && !currentInvoice.isInventoryItemUnitPriceIncludedVAT()) {
                        showVatAmountKeyboard(sender.getText().toString());
                    }
                }
            }
        } catch (Exception ex) {
            vn.com.cyretro.qlnhcom.common.MISACommon.logException(ex);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PaymentActivity; any other host fails with a ClassCastException.
        paymentActivity = (PaymentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by unregistering in onDestroy, not in onDestroyView.
        EventBus.getDefault().register(this);
        preferences = getActivity().getSharedPreferences("vn.com.cyretro.cashier.Payment", Context.MODE_PRIVATE);
        MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình tính tiền", "Màn hình tính tiền");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Any customer change drops applied member points. In edit mode, a customer change with no
     * points applied is recorded as a reselection.
     */
    @Override
    public void onCustomerSelected(boolean hasCustomer, boolean isCustomerChanged) {
        try {
            if (PermissionManager.getInstance().isMemberShipEnabled()) {
                if (isEditMode && isCustomerChanged && currentPayment == null) {
                    isCustomerReselected = true;
                }
                onRemoveUsedPoint5FoodClick();
                // Point use is never offered while editing a paid invoice.
                setPointInfoEnabled(hasCustomer && !isEditMode);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Clears the static instance before the views go away, so outside code does not reach unbound
     * views.
     */
    @Override
    public void onDestroyView() {
        instance = null;
        super.onDestroyView();
        try {
            if (AnyPosChecker.isInitialized()) {
                AnyPosChecker.release();
            }
            if (confirmDialog != null) {
                confirmDialog.dismissAllowingStateLoss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Unbinding comes last because the cleanup above may still touch the dialogs.
        unbinder.unbind();
    }

    @Subscribe
    public void onEvent(final OnPaymentOrderConcurrency event) {
        try {
            this.reloadData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe
    public void onEventMainThread(OnScanCardCompletedCheckConflicEvent event) {
        // Only a non-null response replaces the stored mpos data, so an empty event keeps the
        // previous scan.
        if (event != null && event.data != null) {
            mposResponse = event.data;
        }
    }

    /**
     * Payment data is loaded only after the option fragment reports it is ready, because the
     * customer and views come from it.
     */
    @Override
    public void onPaymentOptionInitialized() {
        try {
            initialized = true;
            refreshPaymentView();
            if (PermissionManager.getInstance().isMemberShipEnabled() && !isEditMode) {
                Customer customer = paymentOptionFragment.customer;
                // A membership ID of zero counts as no member.
                if (customer != null && customer.getMemberShipID() != null && paymentOptionFragment.customer.getMemberShipID().longValue() != 0L) {
                    setPointInfoEnabled(true);
                } else {
                    setPointInfoEnabled(false);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Stops early when a Cambodian-style invoice is issued instead or validation fails. Otherwise
     * exactly one callback is chosen based on edit state and reference number settings.
     */
    public void savePayment(boolean isFastPrint, IPaymentCallback callback) {
        if (shouldIssueCamInvoice()) {
            return;
        }

        if (!validatePromotionLimit()) {
            return;
        }
        try {
            if (!isEditInvoiceAfterPaid()) {
                if (PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                    if (VersionFlags.atLeast53Primary) {
                        if (isFastPrint) {
                            // For fast print, a reference number containing "Temp" marks an
                            // existing draft number (true). An empty or real number asks for a new
                            // draft (false).
                            if (MISACommon.isNullOrEmpty(currentInvoice.getRefNo()) || !StringUtils.contains(currentInvoice.getRefNo(), "Temp")) {
                                callback.onSavePaymentBillDraft(false);
                            } else {
                                callback.onSavePaymentBillDraft(true);
                            }
                        } else {
                            if (continuousRefNo) {
                                callback.onContinuePaymentWithContinuousRefNo();
                            } else {
                                callback.onContinuePaymentWithContinuousRefNo();
                            }

                        }
                    } else {
                        // On older versions, an existing reference number goes to the
                        // conflict-checking save path.
                        if (!MISACommon.isNullOrEmpty(currentInvoice.getRefNo())) {
                            callback.onContinueSavePayment(true);
                        } else {
                            callback.onContinuePaymentWithContinuousRefNo();
                        }
                    }
                } else {
                    callback.onContinueSavePayment(false);
                }
            } else {
                // When editing a paid invoice with create-on-edit enabled, a negative invoice of the
                // stored invoice (invoice, not the edited currentInvoice) is created first unless
                // numbering is continuous. If that creation returns null, the
                // save is abandoned and an error is shown.
                if (PermissionManager.getInstance().isCreateInvoiceWhenEditAndCancel()) {
                    if (PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                        callback.onContinuePaymentWithContinuousRefNo();
                    } else {
                        if (NegativeInvoiceHelper.createNegativeInvoice(invoice) != null) {
                            callback.onContinueSavePayment(false);
                        } else {
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    }
                } else {
                    callback.onContinueSavePayment(false);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    PaymentAdapter paymentAdapter;
    private PaymentStep paymentFlow;
    SharedPreferences sharedPreferences;
    InvoiceAction invoiceAction;
    private boolean isProcessing;

    //region Lifecycle
    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        try {

            // A stored card-scan result is replayed only when the order has not changed. It is
            // passed through a Gson round trip so subscribers receive a separate copy, and it is
            // cleared so it is posted only once.
            if (!isOrderChanged()) {
                if (mposResponse != null) {
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(mposResponse);
                    MposResponse tempData = gson.fromJson(jsonString, MposResponse.class);
                    EventBus.getDefault().post(new OnScanCardCompletedEvent(tempData));
                    mposResponse = null;
                }
            }
            PrintCommon common = new PrintCommon();
            printInfo = common.loadPrintInfoBySendType("CACHED_LIST_PRINT_DATA_BILL", ESendType.SEND_BILL);
            updatePrintButton();

            // A cancelled flow reloads data once on the next resume, and the flag is reset first.
            if (isCancelled) {
                isCancelled = false;
                reloadData();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        instance = this;
        super.onStart();
        isAttached = true;
    }

    @Override
    public void onStop() {
        isAttached = false;
        super.onStop();
    }
    //endregion Lifecycle

    //region CallBack
    @Override
    public void onUsePointAccept(double targetPoint, double usedPoint, SAInvoicePayment foodPayment) {
        try {
            // Points are cast to int, so any fractional part is dropped.
            currentInvoice.setUsedPoint((int) usedPoint);
            if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                currentInvoice.setAvailablePoint((int) targetPoint);
                currentInvoice.setAddPoint(0);
            }

            if (foodPayment != null) {
                foodPayment.setRefID(currentInvoice.getRefID());

                if (!TextUtils.isEmpty(currentInvoice.getCustomerID())) {
                    foodPayment.setCustomerID(currentInvoice.getCustomerID());
                    foodPayment.setCustomerName(currentInvoice.getCustomerName());
                }

                // If the existing payment is already saved (not ADD), the new point payment takes
                // its ID and is marked EDIT, so it updates that record instead of adding a
                // duplicate.
                if (currentPayment != null && currentPayment.getEEditMode() != EditMode.ADD) {
                    foodPayment.setEEditMode(EditMode.EDIT);
                    foodPayment.setSAInvoicePaymentID(currentPayment.getSAInvoicePaymentID());
                }
            }
            // This replaces the current payment even when foodPayment is null.
            currentPayment = foodPayment;
            refreshInvoice();
            refreshPaymentUi();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    //endregion CallBack

    //region Onclick
    @OnClick(R.id.imgRemoveUsePoint5Food)
    void onRemoveUsedPoint5FoodClick() {
        try {
            MISACommon.disableViewTemporarily(imgRemoveUsePoint5Food);
            // In edit mode the removal is ignored; the view is still disabled briefly.
            if (isEditMode) return;
            removePointPayment();
            refreshInvoice();
            refreshPaymentUi();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @OnClick(R.id.imgBtnRemoveCoupon)
    void onRemoveCouponUsedClick(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            if (isEditMode) return;
            removeCoupon2();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @OnClick(R.id.ll5FoodAvailablePointContainer_1)
    void onUsePointDetailLayout(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            showUsePointDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @OnClick(R.id.linearPaymentParticularNoClick)
    void onPaymentParticular(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_CheckoutSeparately", bundle);
            if (PermissionManager.getInstance().isPaymentParticular()) {

                // Paying separately is refused while the order has a deposit. Otherwise promotions
                // are cleared first so the split starts from undiscounted amounts.
                if (currentInvoice.getDepositAmount() > 0) {
                    MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_close), getString(R.string.payment_particular_msg_order_has_deposit_money), false);
                    dialog.setOKListener(new MessageDialog.IOKListener() {
                        @Override
                        public void onOK() {

                        }

                        @Override
                        public void onClose() {

                        }
                    });
                    dialog.show(getFragmentManager(), "MessageDialog");
                } else {
                    if (paymentOptionFragment != null) {

                        paymentOptionFragment.uncheckAllPromotions();
                        if (currentInvoice.getPromotionAmount() > 0 && !MISACommon.isNullOrEmpty(currentInvoice.getPromotionName())) {
                            clearPromotion();
                            paymentOptionFragment.uncheckDiscountInvoicePromotion();
                        }
                    }
                    openParticularPayment();
                }

            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(2131296491)
    void printBillDraft(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_PrintBill", bundle);
            if (invoiceDetails.isEmpty()) {
                new ToastMessageDialog(getActivity(),
                        getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice)).show();
                return;
            }
            if (checkNeedConfirm(PaymentAction.PRINT_DRAFT)) {
                return;
            }
            // In edit mode the draft is printed directly; otherwise the invoice is saved first and
            // printing runs from the save callbacks.
            if (isEditMode) {
                printTemporaryInvoice();
            } else {
                savePayment(true, new IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                        PaymentFragment.this.handleRefNoConflict();
                    }

                    @Override
                    public void onContinueSavePayment(boolean isDraft) {
                        try {
                            PaymentFragment.this.saveInvoice();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isDraft) {
                        try {
                            PaymentFragment.this.saveInvoice();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                    }

                    @Override
                    public void onGetPaymentContinuousError() {
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(2131296518)
    public void saveBillDraft(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            saveBillDraft2();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(2131297387)
    void showDeliveryPeople(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            setupDeliveryPersonAdapter();
            // The short delay lets the delivery-person list load before the dropdown opens.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        PaymentFragment.this.autoTextDeliveryPersonName.showDropDown();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 200L);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(2131297486)
    @SuppressLint("ApplySharedPref")
    void showPaymentOption(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            boolean expanded = !view.isSelected();
            setPaymentOptionVisible(expanded);
            view.setSelected(expanded);
            // commit() writes synchronously so the expand state is stored immediately.
            preferences.edit().putBoolean("pref_expand_payment_option", expanded).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.imgInvoiceNoteDetail)
    void showDetailNote(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            showNoteDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @OnClick(R.id.layoutUsedVoucherCard)
    void removeVoucherCard(View view) {
        // Existing payments are marked deleted before the list is cleared, so they are still
        // returned by getAllPayments.
        markPaymentsDeleted();
        payments.clear();
        voucherCard = null;
        refreshPaymentView();
        refreshVoucherAmount();
    }

    @OnClick(R.id.layoutOtherPromotion)
    void removeOtherPromotion(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            clearPromotion();
            paymentOptionFragment.uncheckDiscountInvoicePromotion();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tvViewAllCouponInfo)
    void onViewDetailCouponInfo(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            if (paymentOptionFragment != null) {
                paymentOptionFragment.onShowCheckingCouponDialog();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.layoutTaxDetail)
    void openTaxDetailListDialog(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_ShowTaxDetail", bundle);
            boolean canShow = false;
            // Tax details open only in multi-rate mode with tax rows present, and for order types
            // where VAT is optional only when the VAT box is checked.
            if (PaymentBusiness.isVATApplicable(order.getOrderType())) {
                canShow = true;
            } else if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) {
                if (chkVatAmount != null && chkVatAmount.isChecked()) {
                    canShow = true;
                }
            }
            if (canShow) {
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                    if (taxWrappers != null && !taxWrappers.isEmpty()) {
                        showTaxInventoryDialog();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    //endregion OnClick

    //region Override
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The promotion step is skipped by going straight to taking money when the setting is
            // on or the delivery-book flow started this screen.
            if (CukcukCache.getInstance().getBoolean("Setting_Dismiss_Promotion") ||
                    paymentActivity.isFromActionPaymentDeliveryBookFlag()) {
                if (getView() != null) {
                    takeMoney(getView());
                }

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void removeCoupon() {
        try {
            onRemoveCouponUsedClick(imgBtnRemoveCoupon);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void removeIDiscountInvoicePromotion() {
        clearPromotion();
    }

    @Override
    public void removePoint() {
        try {
            onRemoveUsedPoint5FoodClick();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    //endregion Override

    //region Public
    public void recalculateAmounts(boolean override) {
        // VAT-inclusive prices use the full recalculation here; other invoices use the alternate
        // path.
        if (currentInvoice.isInventoryItemUnitPriceIncludedVAT()) {
            calculateInvoiceTotals(override);
        } else {
            recalculateAmounts2(override);
        }
    }

    /**
     * Membership payments are excluded, and deleted and current payments are not in this list.
     */
    public double getPaidAmountExcludingMembership() {
        if (payments.isEmpty()) {
            return 0.0;
        }
        double totalAmount = 0.0;
        for (SAInvoicePayment payment : payments) {
            if (payment.getEPaymentType() != InvoicePaymentType.MEMBERSHIP) {
                totalAmount = PreciseNumber.add(totalAmount, payment.getAmount()).getValue();
            }
        }
        return totalAmount;
    }

    void notifyPaymentAdapter() {
        paymentAdapter.notifyDataSetChanged();
    }

    public void calculateInvoiceTotals(boolean forceUpdateServiceAmount) {
        //region Init
        List<String> comboIds = new ArrayList<>();
        PreciseNumber totalAmountWithoutPromotion = PreciseNumber.of(0);
        PreciseNumber totalPromotionItemAmount = PreciseNumber.of(0);
        PreciseNumber calculatedVatTotal = PreciseNumber.of(0);
        PreciseNumber totalItemAmount = PreciseNumber.of(0);
        //endregion
        //region 1st Loop: Collect parents of promotion items
        for (SAInvoiceDetail detail : invoiceDetails) {
            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                comboIds.add(detail.getParentID());
            }
        }
        //endregion
        //region 2nd Loop: Calculate Totals
        for (SAInvoiceDetail detail : invoiceDetails) {
            // promo item
            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                // Promotion items only feed the promotion-item total; they are never part of the
                // promotable base or the pre-tax VAT sum.
                totalPromotionItemAmount.plus(detail.getAmount());
                continue;
            } else {
                // Amount without promotion
                if (detail.isInventoryItemAddition()) {
                    // Additions whose parent has a per-dish promotion are skipped for the same
                    // reason as their parent dish.
                    if (comboIds.contains(detail.getParentID())) {
                        // skip in combo addition.
                    }
                    else
                    {
                        totalAmountWithoutPromotion.plus(detail.getAmount());
                    }
                } else {
                    // A dish that has a PROMOTION_BY_DISH child is left out of the promotable
                    // base, so a dish already discounted by item is not discounted again.
                    if (!comboIds.contains(detail.getRefDetailID())) {
                        totalAmountWithoutPromotion.plus(detail.getAmount());
                    }
                }
            }

            // Pre-tax amount of the item
            double taxRate = detail.getTaxRate() != null ? detail.getTaxRate() : 0.0;
            // Converts a tax-inclusive amount to its pre-tax part; a null tax rate counts as 0%.
            // Example: amount 110 at rate 10 gives factor 1.1 and a pre-tax amount of 100.
            double taxFactor = PreciseNumber.add(1.0, PreciseNumber.divide(taxRate, 100.0).getValue()).getValue();
            double preTaxAmount = PreciseNumber.divide(detail.getAmount(), taxFactor).getValue();
            // Each item's pre-tax amount is rounded before it is added, so the invoice amount is a
            // sum of rounded lines and can differ slightly from rounding the total once.
            calculatedVatTotal.plus(MISACommon.roundAmount(preTaxAmount ));

            // Aggregate totals
            totalItemAmount.plus(detail.getAmount());
        }
        //endregion

        //region 3. Finalize Promotion & Discounts
        // Promo Item Total
        double promotionItemsAmt = MISACommon.roundAmount(totalPromotionItemAmount.getValue());
        currentInvoice.setPromotionItemsAmount(promotionItemsAmt);

        // Amount excluding VAT
        currentInvoice.setAmount(MISACommon.roundAmount(calculatedVatTotal.getValue()));
        // Items Amount (without promotion items)
        double totalItemsAmt = MISACommon.roundAmount(totalItemAmount.getValue());

        // Amount Before Promo (Items Total - Promo Items Total)
        double preTaxItemAmt = MISACommon.roundAmount(PreciseNumber.subtract(totalItemsAmt, promotionItemsAmt).getValue());

        // Non-Promo Amount (Amount to apply promotions to)
        double beforePromoAmt = MISACommon.roundAmount(totalAmountWithoutPromotion.getValue());

        // Promotion Amount Calculation
        if (currentInvoice.getPromotionRate() > 0) {
            String promoId = currentInvoice.getPromotionID();
            if (!MISACommon.isNullOrEmpty(promoId)) {
                // Promotion amount from the promotion program
                InvoiceSaver invoiceSaver = new InvoiceSaver();
                currentInvoice.setPromotionAmount(invoiceSaver.calculatePromotionAmount(promoId, preTaxItemAmt, beforePromoAmt, currentInvoice));

            } else if (currentInvoice.isApplyForNoPromotion()) {
                // All Items Percentage Discount (applies to non-promo items)
                // Formula: NonPromoAmount * PromoRate / 100
            currentInvoice.setPromotionAmount(MISACommon.roundAmount(PreciseNumber.multiply(beforePromoAmt, currentInvoice.getPromotionRate()).dividedBy(100).getValue()));
            } else {
                currentInvoice.setPromotionAmount(MISACommon.roundAmount(PreciseNumber.multiply(preTaxItemAmt, currentInvoice.getPromotionRate()).dividedBy(100).getValue()));
            }
        }
        // This setter receives the pre-promotion item amount, not an after-tax figure.
        currentInvoice.setTotalItemAmountAfterTax(preTaxItemAmt);
        if (currentInvoice.getNumberOfPWD() > 0 || currentInvoice.getNumberOfStudent() > 0) {
            // Philippines: the PWD and student discounts, as the phone's Philippines payment works them out
            vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines.PaymentFragmentPhilippines.calcDiscountsAndService(currentInvoice, invoiceDetails, forceUpdateServiceAmount);
        }
        double totalPromotionAmount = currentInvoice.getPromotionAmount();
        // Cap Promo at the amount before promotion
        if (totalPromotionAmount > preTaxItemAmt) {
            currentInvoice.setPromotionAmount(preTaxItemAmt);
            totalPromotionAmount = preTaxItemAmt;
        }
        // Compute Combined Promo Amount
        double promotionAmt2 = PreciseNumber.add(promotionItemsAmt, totalPromotionAmount).getValue();
        // Subtotal after Promo (Before Tax)
        double totalAfterPromo = preTaxItemAmt - totalPromotionAmount;
        //endregion

        //region 4. Coupon / Voucher Logic
        double invoiceDiscount = 0.0;
        boolean hasCoupon = hasActiveCoupon();

        if (hasCoupon) {
            invoiceDiscount = invoiceCoupon.getDiscountAmount();

            // Percent coupon, capped at its maximum
            if (DiscountType.getType(invoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
                // Formula: AmountAfterPromo * CouponRate / 100
                invoiceDiscount = MISACommon.roundAmount( PreciseNumber.multiply(totalAfterPromo, invoiceCoupon.getDiscountPercent()).dividedBy(100).getValue());

                if (invoiceCoupon.getDiscountMax() > 0) {
                    if (invoiceDiscount > invoiceCoupon.getDiscountMax()) {
                        invoiceDiscount = invoiceCoupon.getDiscountMax();
                    }
                }
            }

            // Cap at Total Amount
            if (invoiceDiscount > totalAfterPromo) {
                invoiceDiscount = totalAfterPromo;
            }

            invoiceCoupon.setInvoiceDiscountAmount(invoiceDiscount);
        }
        //endregion

        //region 5. Service Amount Logic
        if (currentInvoice.getServiceAmount() == 0.0 || forceUpdateServiceAmount) {
            if (isServiceAmountIncluded()) {
                // Apply Service Charge if Enabled
                PaymentBusiness.applyServiceAmount(currentInvoice, invoiceDetails,
                        hasActiveCoupon() ? invoiceCoupon.getInvoiceDiscountAmount() : null);
            } else {
                // Clear Service Charge if Disabled
                PaymentBusiness.clearServiceAmounts(currentInvoice, invoiceDetails);
            }
        }
        //endregion

        //region 6. Tax Logic (VAT)
        if (!PermissionManager.getInstance().isApplyManyVATRateForInventory() || !hasApplyManyVatRate) {
            // nothing to do...
        } else {
            calculateTaxes();
        }
        double vatAmount = currentInvoice.getVATAmount();
        // VAT follows the same rule as service charge: it is recomputed only when it is zero or a
        // recalculation is forced.
        if (vatAmount == 0.0 || forceUpdateServiceAmount) {
            if (isVatAmountIncluded()) {
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                    // In multi-rate mode the single invoice rate is set to 0 and VAT comes from
                    // the per-item rates.
                    currentInvoice.setVATRate(0.0);
                    vatAmount = MISACommon.roundAmount(calculateVATAmount(true, preTaxItemAmt));
                    currentInvoice.setApplyTaxWhenRequire(true);
                } else {
                    currentInvoice.setVATRate(MISACommon.dbOptionValues.getVATRate());
                    if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                        vatAmount = PaymentBusiness.calculateTaxTotalWithCoupon(currentInvoice, invoiceDetails, invoiceCoupon);
                    } else {
                        vatAmount = getTaxAmount();
                    }
                }
            }
            else
            {
                // Without VAT, Cambodia still needs its exchanged amounts refreshed. vatAmount
                // keeps the stored value here, which is 0 unless a recalculation was forced.
                if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                    calculateTaxAmount(true);
                }
            }
            currentInvoice.setVATAmount(vatAmount);

        } else {
            // Reuse existing VAT if available and checkbox is checked
            if ( chkVatAmount != null && chkVatAmount.isChecked()) {
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                    computeVatAmount(false);
                }
            }
        }
        //endregion

        //region 8. Final Totals Aggregation
        double sumPreTaxItems = 0.0;
        for (SAInvoiceDetail detail : invoiceDetails) {
            // The total item amount is taken from each detail's own pre-tax amount, which the
            // service and tax steps above may have set, so those steps must run first.
            sumPreTaxItems = PreciseNumber.add(sumPreTaxItems, detail.getPreTaxAmount()).getValue();
        }
        currentInvoice.setTotalItemAmount(sumPreTaxItems);

        // Sum Discounts: PromoCombined + OtherPromo
        double totalDiscountAmount = MISACommon.roundAmount(PreciseNumber.add(promotionAmt2, currentInvoice.getOtherPromotionAmount()).getValue());
        currentInvoice.setDiscountAmount(totalDiscountAmount);

        // Delivery Amount
        double deliveryAmt = currentInvoice.getDeliveryAmount();

        // Raw Total without Tax & Discount (Items + Service + Shipping)
       double totalAmountToPay = MISACommon.roundAmount(PreciseNumber.add(totalItemsAmt, currentInvoice.getServiceAmount()).plus(deliveryAmt).getValue());

        // Vietnam Specific Logic: Add Service VAT and Shipping VAT
        if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            if (isVatAmountIncluded()) {
                if (PermissionManager.getInstance().isCalcTaxForService()) {
                    totalAmountToPay = PreciseNumber.add(totalAmountToPay,
                            PaymentBusiness.calculateServiceTaxAmount(currentInvoice, invoiceDetails)).getValue();
                }

                if (MISACommon.dbOptionValues.isVATForShip()) {
                    totalAmountToPay = PreciseNumber.add(totalAmountToPay,
                            PaymentBusiness.calculateVatAmount(currentInvoice.getDeliveryAmount())).getValue();
                }
            }
        }

        currentInvoice.setSaleAmount(totalAmountToPay); // items, service and shipping, with their VAT where applied

        // Final Total Amount (Sale - Discount - Coupon - the PWD and student discounts)
        double finalTotalAmount = MISACommon.roundAmount(PreciseNumber.subtract(totalAmountToPay, totalDiscountAmount).minus(
                invoiceDiscount).minus(currentInvoice.getDiscountOfPWD()).minus(currentInvoice.getTaxAmountOfPWD()).minus(currentInvoice.getDiscountOfStudent()).getValue());

        currentInvoice.setTotalAmount(finalTotalAmount);
        //endregion

        //region 9. Payment Logic (Cash/Remain)
        double remainingBalance = PreciseNumber.subtract(
                Math.max(PreciseNumber.subtract(finalTotalAmount, currentInvoice.getTotalVoucherAmount()).getValue(), 0),
                currentInvoice.getDepositAmount()).getValue();

        // Subtract online order amount if applicable
        if (orderOnlineAmount > 0) {
            remainingBalance = PreciseNumber.subtract(remainingBalance, orderOnlineAmount).getValue();
        }

        double changeAmount = 0.0;

        // If remaining is negative, money is returned
        if (remainingBalance < 0) {
            changeAmount = -remainingBalance;
            remainingBalance = 0.0;
        }

        // A payment marked DELETE counts as 0 and is not capped or changed.
        double currentPaymentAmount = (currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue())
                ? currentPayment.getAmount()
                : 0.0;

        if (currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue()) {
            // Cap Current Payment at Remaining Balance
            if (currentPaymentAmount > remainingBalance) {
                currentPaymentAmount = remainingBalance;
            }

            currentPayment.setAmount(currentPaymentAmount);
            remainingBalance = Math.max(PreciseNumber.subtract(remainingBalance, currentPaymentAmount).getValue(), 0);
        }

        // Calculate Rounding Amount (based on remaining balance)
        double roundingDiff = calculateExchangedAmount(remainingBalance);

        // Apply Rounding if needed
        if (roundingDiff != 0) {
            // Adjust Remaining Balance by Rounding Diff
            remainingBalance = MISACommon.roundAmount( PreciseNumber.add(remainingBalance, roundingDiff).getValue());

            // Set Rounding Amount
            currentInvoice.setRoundingAmount(roundingDiff);

            currentInvoice.setTotalAmount(PreciseNumber.add(finalTotalAmount, roundingDiff).getValue());
        } else {
            currentInvoice.setRoundingAmount(0.0);
        }

        // Final Assignments
        currentInvoice.setRemainAmount(remainingBalance);
        currentInvoice.setReturnAmount(changeAmount);
        //endregion

        //region 10. Delivery Promotion Calculation
        if (currentInvoice.getDeliveryPromotionValue() > 0) {
            // A percentage delivery promotion is taken on the total after rounding. Example: total
            // 200 at 10 gives 20. A value of 0 leaves the previous delivery promotion amount
            // unchanged.
            if (currentInvoice.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
                // Formula: TotalAmount * PromoValue / 100
                currentInvoice.setDeliveryPromotionAmount(
                        PreciseNumber.multiply(currentInvoice.getTotalAmount(), currentInvoice.getDeliveryPromotionValue()).dividedBy(100).getValue()
                );
            } else {
                // Fixed Amount
                currentInvoice.setDeliveryPromotionAmount(currentInvoice.getDeliveryPromotionValue());
            }
        }
        //endregion
    }




    /**
     * The result combines saved, deleted and current payments. When a customer is chosen, that
     * customer is stamped onto every payment in the result, which also changes the objects held in
     * the lists.
     */
    public List<SAInvoicePayment> getAllPayments() {
        List<SAInvoicePayment> result = new ArrayList<>();
        if (!payments.isEmpty()) {
            result.addAll(payments);
        }

        if (!deletedPayments.isEmpty()) {
            result.addAll(deletedPayments);
        }

        if (currentPayment != null) {
            result.add(currentPayment);
        }
        // paymentOptionFragment must not be null whenever there is at least one payment.
        if (!result.isEmpty() && paymentOptionFragment.customer != null)
            for (SAInvoicePayment salesPayment : result) {

                salesPayment.setCustomerID(paymentOptionFragment.customer.getCustomerID());
                salesPayment.setCustomerName(paymentOptionFragment.customer.getCustomerName());

            }
        return result;
    }

    public List<SAInvoicePayment> getSavedPayments() {
        // The live list is returned, not a copy, so callers that change it change this fragment's
        // state.
        return payments;
    }
    private Order savedOrder;
    String extraText;
    private boolean isProcessed = false;

    @OnClick(2131299242)
    void showVoucherDetailList(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            // The voucher list only opens when at least one payment exists. The view is disabled
            // first, so repeated taps do nothing.
            if (payments == null || payments.isEmpty()) {
                return;
            }
            VoucherDetailDialog dialog = new VoucherDetailDialog();
            dialog.setDetailVoucherArgs(new IDetailVoucherArgs() {
                @Override
                public List<SAInvoicePayment> getISAInvoicePaymentDeletedList() {
                    return getInvoicePayments();
                }

                @Override
                public List<SAInvoicePayment> getISAInvoicePaymentList() {
                    return getPaymentList();
                }

                @Override
                public double getIVoucherAmount() {
                    return getPaidAmountExcludingMembership();
                }
            });
            dialog.setDialogListener(new VoucherDetailDialog.IDetailVoucherDialogListener() {
                @Override
                public void onCancel() {
                    refreshVoucherAmount();
                }

                @Override
                public void onDeleteItem() {
                    // Deleting an item clears the selected card. The voucher payments are then
                    // rebuilt before the totals are recalculated from them.
                    voucherCard = null;
                    refreshPaymentView();
                    refreshVoucherAmount();
                }
            });
            dialog.show(getChildFragmentManager(), VoucherDetailDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    void refreshPaymentView() {
        notifyPaymentAdapter();
        refreshPaymentUi();
    }

    @OnClick(2131296537)
    void takeMoney(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("Checkout_GetPayment", bundle);
            // Taking money on an empty invoice is refused before any checks or dialogs run.
            if (invoiceDetails.isEmpty()) {
                new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_take_money)).show();
                return;
            }
            // Vouchers must cover the whole bill when the voucher check permission is on or there
            // is a delivery promotion. If any payment exists and something still remains, taking
            // money is blocked.
            if (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE) || currentInvoice.getDeliveryPromotionAmount() > 0) {
                if (payments != null && !payments.isEmpty() && currentInvoice.getRemainAmount() > 0) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_value_not_enough_to_pay)).show();
                    return;
                }
            }
            if (checkNeedConfirm(PaymentAction.TAKE_MONEY)) {
                return;
            }
            MISACommon.hideKeyboard(getContext());
            showTakeMoneyDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The voucher total excludes membership payments. The invoice amounts are recalculated before
     * the UI refreshes so the shown totals match.
     */
    public void refreshVoucherAmount() {
        try {
            double paidAmount = getPaidAmountExcludingMembership();
            currentInvoice.setTotalVoucherAmount(paidAmount);
            recalculateAmounts(false);
            refreshPaymentUi();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    double getTaxAmount() {
        return calculateTaxAmount(false);
    }

    /**
     * Builds the VAT for the invoice from a taxable base, then adds service, delivery and
     * Cambodian PLT parts. When isPLT is true it only records and returns the PLT price part and
     * skips VAT. Whichever branch runs, the result is rounded once at the end with
     * MISACommon.roundAmount.
     */
    double calculateTaxAmount(boolean isPLT) {
        boolean isInvoiceHaveFixedDiscount = hasActiveCoupon();
        double fixedDiscount = isInvoiceHaveFixedDiscount ? invoiceCoupon.getInvoiceDiscountAmount() : 0;

        double tax = 0;
        double deliveryTax = 0;
        PreciseNumber pltPrice = PreciseNumber.of(0);

        PreciseNumber pltVat = PreciseNumber.of(0);

        // The branch picks the taxable base. Before promotion, the base is item total plus
        // promotion-item amount. After promotion, the base is item total minus promotion minus any
        // fixed coupon discount, rounded right away. For example, 500 items, 50 promotion and a 20
        // coupon give a base of 430.
        if (PermissionManager.getInstance().isCalcTaxBeforePromotion()) {
            // Tính thuế trước chiết khấu thường
            tax = currentInvoice.getTotalItemAmount() + currentInvoice.getPromotionItemsAmount();

            // The PLT parts are only summed for Cambodia and a non-empty detail list. Otherwise
            // pltPrice and pltVat stay at zero and add nothing to the result. The detail amounts
            // are recalculated before grouping so each holder reads current values.
            if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA && !MISACommon.isNullOrEmpty(invoiceDetails)) {
                calculateInvoiceDetailAmounts();
                List<SAInvoiceDetailHolder> invoiceDetailHolderList = SAInvoiceDetailHolder.group(invoiceDetails);
                for (SAInvoiceDetailHolder itemDetail : invoiceDetailHolderList) {
                    // PreciseNumber.plus is called here without using its return value, so the sum
                    // relies on plus changing pltPrice in place. Both branches keep this same
                    // order of steps.
                    pltPrice.plus(itemDetail.calculatePLTAmountPriceNotInclude());
                    pltVat.plus(itemDetail.calculatePltVatAmountOneTaxRate(MISACommon.dbOptionValues.getVATRate()));
                }
            }
        } else {
            // Tính thuế sau chiết khấu thường
            if (isInvoiceHaveFixedDiscount) {
                tax = MISACommon.roundAmount(PreciseNumber.subtract(currentInvoice.getTotalItemAmount(), currentInvoice.getPromotionAmount())
                        .minus(fixedDiscount)
                        .getValue());
            } else {
                tax = MISACommon.roundAmount(PreciseNumber.subtract(currentInvoice.getTotalItemAmount(), currentInvoice.getPromotionAmount()).getValue());
            }
            if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA && !MISACommon.isNullOrEmpty(invoiceDetails)) {
                calculateInvoiceDetailAmounts();
                List<SAInvoiceDetailHolder> invoiceDetailHolderList = SAInvoiceDetailHolder.group(invoiceDetails);
                for (SAInvoiceDetailHolder itemDetail : invoiceDetailHolderList) {
                    pltPrice.plus(itemDetail.calculatePLTAmountPriceNotInclude());
                    pltVat.plus(itemDetail.calculatePltVatAmountOneTaxRate(MISACommon.dbOptionValues.getVATRate()));
                }
            }
        }

        // In PLT-only mode the PLT VAT is stored as 0. The PLT price is returned as 0 when unit
        // prices already include VAT, so it is not added a second time.
        if (isPLT) {
            currentInvoice.setPLTAmountInfo(pltPrice.getValue(), 0);
            return currentInvoice.isInventoryItemUnitPriceIncludedVAT() ? 0 : pltPrice.getValue();
        }
        PreciseNumber amount;
        Double itemTaxRate;
        // Service is taxed apart at the option VAT rate only when many rates are enabled and this
        // invoice uses them. A negative option rate is treated as no rate and gives 0 tax. For
        // example, a 200 service at 10 gives 20.
        boolean isApplyTwoTaxRate = PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate;
        if (isApplyTwoTaxRate) {
            itemTaxRate = MISACommon.dbOptionValues.getVATRate();
            if (itemTaxRate < 0) {
                itemTaxRate = null;
            }
            amount = PreciseNumber.multiply(currentInvoice.getServiceAmount(), itemTaxRate != null ? itemTaxRate : 0).dividedBy(100);
            // When tax is counted per inventory item, the service rate is cleared instead of set.
            // The separate service amount is still added to the result either way.
            if (currentInvoice.isTaxForServiceEachInventoryItem()) {
                currentInvoice.setServiceTaxRate(null);
            } else {
                currentInvoice.setServiceTaxRate(itemTaxRate);
            }
        } else {
            // In the single-rate case, service is folded into the shared base, and only when
            // service tax is enabled. The separate service part then stays 0.
            if (PermissionManager.getInstance().isCalcTaxForService()) {
                tax = MISACommon.roundAmount(PreciseNumber.add(tax, currentInvoice.getServiceAmount()).getValue());
            }
            amount = PreciseNumber.of(0);
            currentInvoice.setServiceTaxRate(null);
        }

        // Delivery is taxed apart only when many rates are enabled but not used by this invoice.
        // Otherwise the delivery amount joins the shared base and its stored rate is cleared.
        if (MISACommon.dbOptionValues.isVATForShip()) {
            if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && !hasApplyManyVatRate) {
                itemTaxRate = MISACommon.dbOptionValues.getVATRate();
                if (itemTaxRate < 0) itemTaxRate = null;
                deliveryTax = PreciseNumber.multiply(currentInvoice.getDeliveryAmount(), itemTaxRate != null ? itemTaxRate : 0).dividedBy(100).getValue();
                currentInvoice.setDeliveryTaxRate(itemTaxRate);
            } else {
                tax = MISACommon.roundAmount(PreciseNumber.add(tax, currentInvoice.getDeliveryAmount()).getValue());
                currentInvoice.setDeliveryTaxRate(null);
            }
        }

        // Final VAT is base × option rate / 100, plus the separate service, delivery, PLT VAT and
        // PLT price parts. For example, a base of 430 at 10 gives 43, and with a 20 service part
        // the total is 63.
        PreciseNumber preciseResult = PreciseNumber.multiply(tax, MISACommon.dbOptionValues.getVATRate())
                .dividedBy(100);
        PreciseNumber result = PreciseNumber.add(preciseResult.getValue(), amount.getValue())
                .plus(deliveryTax)
                .plus(pltVat.getValue())
                .plus(pltPrice.getValue());

        // PLT info is written on every non-PLT call too, so the invoice keeps the latest PLT price
        // and VAT.
        currentInvoice.setPLTAmountInfo(pltPrice.getValue(), pltVat.getValue());
        return MISACommon.roundAmount(result.getValue());
    }

    /**
     * Returns true when there is no promotion, when the limit is not reached, or when an exception
     * is thrown. It shows a message and returns false only when checkLimit reports an error.
     */
    public boolean validatePromotionLimit() {
        try {
            String promotionId = currentInvoice.getPromotionID();
            if (MISACommon.isNullOrEmpty(promotionId)) {
                return true;
            }

            // When no customer is chosen, a null customer ID is passed. A limit that needs a
            // customer can then report CustomerEmptyError.
            String customerID = paymentOptionFragment.customer != null ? paymentOptionFragment.customer.getCustomerID() : null;
            Promotion promotion = SQLitePromotionBL.getInstance().getPromotionByPromotionID(promotionId);
            InvoiceSaver saver = new InvoiceSaver();
            PromotionLimitError limitError = saver.checkLimit(promotion, currentInvoice.getRefID(), customerID);
            if (limitError != null) {
                if (limitError instanceof PromotionLimitError.InvoiceCountMaxError) {
                    int invoiceCount = ((PromotionLimitError.InvoiceCountMaxError) limitError).count;
                    MessageDialog.createWithButton(getString(R.string.common_btn_yes),
                            getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(invoiceCount)), false).show(getChildFragmentManager(), "MessageDialog");
                } else if (limitError instanceof PromotionLimitError.UsedCountMaxError) {
                    int usedCount = ((PromotionLimitError.UsedCountMaxError) limitError).count;
                    MessageDialog.createWithButton(getString(R.string.common_btn_yes),
                            getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(usedCount)), false).show(getChildFragmentManager(), "MessageDialog");
                } else if (limitError instanceof PromotionLimitError.CustomerEmptyError) {
                    MessageDialog.createWithButton(getString(R.string.common_btn_yes),
                            getString(R.string.promotion_limit_msg_customer_is_empty), false).show(getChildFragmentManager(), "MessageDialog");
                } else {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                }
            }

            return limitError == null;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    public void handleRefNoConflict() {
        try {
            order.setEOrderStatus(OrderStatus.PAID);

            SQLiteOrderBL.getInstance().saveOrder(order, false);

            notifyOrderChanged(PushEventType.INVOICE_PAID, order);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * After payment the invoice print dialog is closed. Kitchen orders may also be printed, either
     * as temp orders or via the cashier PC, depending on the multi-serve and print mode
     * permissions.
     */
    public void handlePrintAfterPayment() {
        try {
            // Edit mode and continuous ref numbers skip all order printing and only close the
            // dialog.
            if (isEditMode || continuousRefNo) {
                if (printInvoiceDialog != null) {
                    printInvoiceDialog.dismiss();
                }
                return;
            }
            boolean shouldPrintOrderWaitingForMoreItems;
            boolean shouldPrintTempOrders;
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                    if (!MISACommon.isDirectPrintOrder()) {
                        shouldPrintOrderWaitingForMoreItems = MISACommon.isPrintOrderViaPc();
                        shouldPrintTempOrders = false;
                    } else {
                        shouldPrintTempOrders = true;
                        shouldPrintOrderWaitingForMoreItems = false;
                    }
                } else {
                    shouldPrintTempOrders = MISACommon.isSelectPrintOrder();
                    shouldPrintOrderWaitingForMoreItems = false;
                }
            } else {
                shouldPrintTempOrders = MISACommon.isSelectPrintOrder();
                shouldPrintOrderWaitingForMoreItems = false;
            }

            // Nothing more is printed unless quantity changes apply and the screen has finished
            // loading. isLoaded is reset either way.
            if (!canApplyQuantityChanges || !isLoaded) {
                isLoaded = false;
                if (printInvoiceDialog != null) {
                    printInvoiceDialog.dismiss();
                }
                return;
            }


            if (shouldPrintTempOrders) {
                // Kiểm tra trạng thái in của order
                PrintCommon.PrintAction printOrderState =
                        printCommon != null ? printCommon.checkPrintState(getActivity(), getChildFragmentManager(), false) : PrintCommon.PrintAction.CANCEL_PRINT;
                switch (printOrderState) {
                    case PROCESS_PRINT:
                        final PrintOrderDialog printOrderDialog = PrintOrderDialog.newInstance();
                        printOrderDialog.setPrintData(new PrintValueHolder(currentInvoice.getOrderID()));
                        printOrderDialog.setPrintCompletedListener(new IPrintOrderCompleted() {
                            @Override
                            public void onPrintCompleted() {
                                closePrintDialogs(printOrderDialog);
                            }

                            @Override
                            public void onPrintError() {
                                closePrintDialogs(printOrderDialog);
                            }
                        });
                        printOrderDialog.show(getChildFragmentManager());

                        break;
                    default:
                        break;
                }
            } else if (shouldPrintOrderWaitingForMoreItems) {
                // Kiểm tra trạng thái in của order
                PrintCommon.PrintAction printOrderState =
                        printCommon != null ? printCommon.checkPrintOrderState(getActivity(), getChildFragmentManager(), true) : PrintCommon.PrintAction.CANCEL_PRINT;
                switch (printOrderState) {
                    // Only SETTING_PRINT stops the flow here. Any other state, cancel included,
                    // still sends to the cashier PC.
                    case SETTING_PRINT:
                        return;
                    default:
                        break;
                }

                ObjectKitchenOrder objectData = new ObjectKitchenOrder();
                SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(order);
                List<OrderDetail> orderDetailList =
                        SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintReturnOrderMultiKitchen(order.getOrderID());
                List<SimpleOrderDetail> simpleOrderDetailList = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), orderDetailList);
                objectData.setOrderMaster(simpleOrder);
                objectData.setListOrderDetail(simpleOrderDetailList);
                PrintViaPcProgressDialog dialogPrintViaPc = new PrintViaPcProgressDialog(getActivity());
                dialogPrintViaPc.show();
                KitchenPrintBusiness.printOrderToCashierPC(objectData, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                    @Override
                    public void onResponsePrintComplete(PrintRequestResult result) {
                        try {
                            // Canceled details are left untouched. All others are marked printed
                            // and check-printed before saving.
                            for (OrderDetail orderDetail : orderDetailList) {
                                if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                    orderDetail.setEEditMode(EditMode.EDIT);
                                    orderDetail.setPrintStatus(true);
                                    orderDetail.setPrintCheckOrderStatus(true);
                                }
                            }

                            // Reprint history is saved only when the order save succeeds. A sync
                            // runs afterwards whatever the save result.
                            boolean isSaveSuccess = SQLiteOrderBL.getInstance().saveOrder(order, orderDetailList, EnumEventType.EnumOrderEventType.OrderCreated_Card_Android, false);
                            if (isSaveSuccess) {
                                List<ReprintHistoryBase> reprintHistoryList = new ArrayList<>();
                                for (OrderDetail orderDetail : orderDetailList) {
                                    if (orderDetail.getReprintHistoryBase() != null) {
                                        reprintHistoryList.add(orderDetail.getReprintHistoryBase());
                                    }
                                }
                                if (!reprintHistoryList.isEmpty()) {
                                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryList);
                                }
                            }
                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                            dialogPrintViaPc.dismiss();
                            isLoaded = false;
                            if (printInvoiceDialog != null && printInvoiceDialog.isVisible()) {
                                printInvoiceDialog.dismiss();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onResponsePrintError(int errorType) {
                        try {
                            dialogPrintViaPc.dismiss();
                            isLoaded = false;
                            if (printInvoiceDialog != null && printInvoiceDialog.isVisible()) {
                                printInvoiceDialog.dismiss();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else {
                isLoaded = false;
                if (printInvoiceDialog != null) {
                    printInvoiceDialog.dismiss();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Each case writes the server's order state to the local database, then notifies. A merged
     * order is saved as deleted, a paid order is marked paid, and a canceled order is marked
     * canceled. A missing local order skips the write but still notifies.
     */
    public void handleOrderError(PaymentErrorType errorType, Order order) {
        try {
            switch (errorType) {
                case ORDER_IS_MERGE:
                    try {
                        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (currentOrder != null) {
                            OrderBase orderBase = new OrderBase();
                            currentOrder.setEEditMode(EditMode.DELETE);
                            EntityMapper.copyProperties(orderBase, currentOrder);
                            List<OrderBase> listOrder = new ArrayList<>();
                            listOrder.add(orderBase);
                            OrderDB.getInstance().saveData(listOrder, false);
                        }

                        notifyOrderChanged(PushEventType.ORDER_DELETE, order);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case ORDER_IS_PAYMENT:
                    try {
                        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (currentOrder != null) {
                            currentOrder.setEOrderStatus(OrderStatus.PAID);
                            currentOrder.setEEditMode(EditMode.EDIT);
                            OrderBase orderBase = new OrderBase();
                            EntityMapper.copyProperties(orderBase, currentOrder);
                            OrderDB.getInstance().updateSync(orderBase);
                        }

                        notifyOrderChanged(PushEventType.INVOICE_PAID, order);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case ORDER_IS_CANCEL:
                    try {
                        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (currentOrder != null) {
                            currentOrder.setEOrderStatus(OrderStatus.CANCELED);
                            currentOrder.setEEditMode(EditMode.EDIT);
                            OrderBase orderBase = new OrderBase();
                            EntityMapper.copyProperties(orderBase, currentOrder);
                            OrderDB.getInstance().updateSync(orderBase);
                        }

                        notifyOrderChanged(PushEventType.ORDER_CANCEL, order);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                default:
                    new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void addIPromotion(PaymentPromotionDialog.DiscountType type, double discount, Reason reason, boolean isEditing) {
        applyOrderDiscount(type, discount, reason, false);
    }
    public static class OrderChangedEvent {
        private String[] deletedOrderIds;
        private List<OrderBase> orderBases;

        public OrderChangedEvent(String[] deletedOrderIds, List<OrderBase> orderBases) {
            this.deletedOrderIds = deletedOrderIds;
            // Null deleted IDs become an empty array, so callers can read the length without a
            // null check.
            if (deletedOrderIds == null) {
                this.deletedOrderIds = new String[0];
            }
            this.orderBases = orderBases;
        }

        public String[] getDeletedOrderIds() {
            return deletedOrderIds;
        }

        public List<OrderBase> getOrderBases() {
            return orderBases;
        }
    }

    private PushEventType pendingEventType;
    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public SAInvoicePayment getIUsePointPayment() {
        return currentPayment;
    }

    @Override
    public boolean isINew() {
        return isEditLocked;
    }

    @Override
    public boolean isEditInvoiceAfterPaid() {
        return isEditMode;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderChangedEvent event) {
        Log.d("OnOrderChanged", "OnOrderChanged");
        if (event != null) {
            try {
                // Nếu order bị xóa
                if (event.getDeletedOrderIds() != null && event.getDeletedOrderIds().length > 0) {
                    for (int i = 0; i < event.getDeletedOrderIds().length; i++) {
                        if (order.getOrderID().equalsIgnoreCase(event.getDeletedOrderIds()[i])) {
                            notifyOrderChanged(PushEventType.INVOICE_DELETE, order);
                            return;
                        }
                    }
                }
                List<OrderBase> orderBases = event.getOrderBases();
                if (orderBases != null && orderBases.size() > 0) {
                    PushEventType orderPushType = null;
                    for (OrderBase orderBase : orderBases) {
                        if (order != null) {

                            if (order.getOrderID().equals(orderBase.getOrderID())) {
                                // When the concurrency type cannot be determined, a change to the
                                // same order is still reported as INVOICE_CHANGED.
                                orderPushType = HandlerDataSyncDownload.getConcurrencyTypeByOrderedForInvoice(orderBase, order);
                                if (orderPushType == null) {
                                    orderPushType = PushEventType.INVOICE_CHANGED;
                                }
                            }
                            // orderPushType is declared outside the loop, so after one match every
                            // later OrderBase in the list sends the same notification again.
                            if (orderPushType != null) {

                                notifyOrderChanged(orderPushType, order);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            // Partial-payment events are ignored in continuous-reference-number mode. Otherwise
            // the screen closes on the last order, or is marked cancelled for any earlier one.
            if (!continuousRefNo) {
                if (event.isLastOrder) {
                    getActivity().finish();
                } else {
                    isCancelled = true;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSyncCompletedEvent event) {
        if (event.isSuccess()) {
            if (syncErrorDialogManager != null) {
                if (event.getStartSyncDate() != null && event.getEndSyncDate() != null) {
                    // The error dialog is dismissed only when it was shown before both the start
                    // and the end of the sync. With no sync dates, it is dismissed whenever the
                    // sync succeeds.
                    if (syncErrorDialogManager.getDateShowErrorDialog().before(event.getStartSyncDate()) &&
                            syncErrorDialogManager.getDateShowErrorDialog().before(event.getEndSyncDate())) {
                        syncErrorDialogManager.checkToDimissDialog(event.isSuccess() ? EnumSyncErrorType.Success.getValue() : EnumSyncErrorType.ErrorSynData.getValue());
                    }
                } else {
                    syncErrorDialogManager.checkToDimissDialog(event.isSuccess() ? EnumSyncErrorType.Success.getValue() : EnumSyncErrorType.ErrorSynData.getValue());
                }
            }
        }
    }

    @OnClick(R.id.lnObtainedPointsContainer)
    void showUsePointDetail(View view) {

    }

    @OnClick(R.id.tvInvoiceNote)
    void showNote() {

    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        boolean selectable = false;

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        @Override
        public int getItemCount() {
            return invoiceDetails.size();
        }

        @Override
        public int getItemViewType(int position) {
            SAInvoiceDetail orderDetail = invoiceDetails.get(position);

            /**
             * Nếu là món thêm
             * Và tổng thành tiền là 0
             */
            if (orderDetail.isInventoryItemAddition() && PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue() == 0) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            // Type -1 rows use EmptyViewHolder, and casting them to OrderDetailViewHolder would
            // fail, so they must be skipped here.
            if (getItemViewType(position) == -1) {
                // skip zero-amount addition item
            } else {
                // bind data
                SAInvoiceDetail detail = invoiceDetails.get(position);
                // Only the first quantity seen for each RefDetailID is kept; later binds never
                // overwrite it, so it remains the baseline for change detection.
                if (!originalQuantities.containsKey(detail.getRefDetailID())) {
                    originalQuantities.put(detail.getRefDetailID(), detail.getQuantity());
                }
                OrderDetailViewHolder orderDetailViewHolder = (OrderDetailViewHolder) holder;
                orderDetailViewHolder.setKeepEditTimeSpace(selectable);
                orderDetailViewHolder.bind(detail);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == -1) {
                return new EmptyViewHolder(new View(requireContext()));
            } else {
                return new OrderDetailViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_payment_order_detail, parent, false));
            }
        }
    }


    class OrderDetailViewHolder extends BaseViewHolder<SAInvoiceDetail> {

        @BindView(R.id.root)
        View root;
        @BindView(R.id.tvName)
        TextView tvName;

        @BindView(R.id.tvQuantity)
        TextView tvQuantity;

        @BindView(R.id.tvUnitPrice)
        TextView tvUnitPrice;

        @BindView(R.id.tvPrice)
        TextView tvPrice;

        @BindView(R.id.tvDescription)
        TextView tvDescription;

        @BindView(R.id.imgBtnRemove)
        View imgBtnRemove;

        @BindView(R.id.imgBtnPromotion)
        View imgBtnPromotion;

        @BindView(R.id.imgEditTime)
        View imgEditTime;

        private void onPromotionClick(View imgBtnPromotion) {
            try {
                // When the dish has no promotion yet, the menu opens straight away. Otherwise the
                // user must first confirm replacing the existing promotion.
                if (indexOfPromotion(currentDetail) == -1) showPromotionPopup(imgBtnPromotion, currentDetail);
                else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                            getString(R.string.take_bill_msg_promotion_discount_msg_has_existing_promotion)
                            , new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int whichButton) {
                            showPromotionPopup(imgBtnPromotion, currentDetail);
                        }

                        @Override
                        public void clickButtonNegative(int whichButton) {

                        }
                    });
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        private void disableQuantityEdit() {
            tvQuantity.setClickable(false);
            tvQuantity.setEnabled(false);
            tvQuantity.setBackgroundResource(android.R.color.transparent);
        }

        boolean isBound = false;

        private void onDiscountItemPicked(PopupWindow popupWindow) {
            try {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("Checkout_DiscountItem", bundle);
                popupWindow.dismiss();
                showDiscountDialog();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        SAInvoiceDetail currentDetail;

        OrderDetailViewHolder(View itemView) {
            super(itemView);
        }

        private void applyDiscount(PaymentPromotionDiscountDialog.DiscountType discountType, double discountValue, Reason reason) {
            try {
                double promotionRate;
                double discountAmount;
                SAInvoiceDetail promotionDetail;
                String promotionId = null;
                int promotionIndex = indexOfPromotion(currentDetail);
                // indexOfPromotion returns -1 when the dish has no promotion row yet; otherwise
                // the existing row is reused, so each dish has at most one promotion row.
                boolean isCreating = promotionIndex == -1;
                String promotionName;
                if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {
                    promotionName = getString(R.string.common_label_discount_item_by, MISACommon.formatCoefficient(discountValue) + "%");
                } else {
                    promotionName = getString(R.string.common_label_discount_item_by, MISACommon.formatAmountWithMinDigits(discountValue));
                }
                if (!TextUtils.isEmpty(reason.getReasonName())) {
                    promotionName += " (" + reason.getReasonName() + ")";
                }
                if (isCreating) {
                    promotionDetail = new SAInvoiceDetail();
                    promotionDetail.setRefID(currentInvoice.getRefID());
                    promotionDetail.setParentID(currentDetail.getRefDetailID());
                    promotionDetail.setRefDetailID(MISACommon.generateUuid());
                    promotionDetail.setEEditMode(EditMode.ADD);
                } else {
                    promotionDetail = invoiceDetails.get(promotionIndex);
                    // Rows still in ADD mode stay ADD, so a row not yet saved is inserted, never
                    // sent as an update.
                    if (promotionDetail.getEEditMode() != EditMode.ADD) {
                        promotionDetail.setEEditMode(EditMode.EDIT);
                    }
                    promotionId = promotionDetail.getPromotionID();
                }
                // Clearing PromotionID marks the row as a manual per-dish promotion, detached from
                // any promotion picked in the option list; that list's promotion is unchecked
                // further down.
                promotionDetail.setPromotionID(null);
                promotionDetail.setItemName(promotionName);
                promotionDetail.setPromotionName(promotionName);
                promotionDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                promotionDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                promotionDetail.setPromotionType(InvoiceDetailPromotionType.DISCOUNT_ITEM.getValue());
                promotionDetail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DISCOUNT_ITEM);
                // A discount row carries its value only in Amount; quantity stays 0 so it adds no
                // item count of its own.
                promotionDetail.setQuantity(0);


                if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {
                    promotionRate = discountValue;
                    // Percentage discount = rate × unit price × quantity / 100, then rounded; e.g.
                    // 10% of 2 × 50,000 gives 10,000. The amount is fixed here and is not
                    // recomputed when the parent quantity changes later.
                    discountAmount = MISACommon.roundAmount(PreciseNumber.multiply(discountValue, currentDetail.getUnitPrice()).times(currentDetail.getQuantity()).dividedBy(100).getValue());
                    promotionDetail.setPromotionRate(promotionRate);
                    promotionDetail.setAmount(discountAmount);
                } else {
                    promotionDetail.setPromotionRate(0);
                    promotionDetail.setAmount(discountValue);
                }

                // A new promotion row goes directly below its parent dish, so every row after it
                // shifts by one. The rows from position + 1 onward are rebound so holders holding
                // the old positions get refreshed.
                if (isCreating) {
                    promotionIndex = getAdapterPosition();
                    int position = promotionIndex + 1;
                    invoiceDetails.add(position, promotionDetail);
                    orderDetailAdapter.notifyItemInserted(position);
                    // With the parent at p, the new row is at p + 1 and the rebinding starts at p
                    // + 2, covering the remaining count minus (p + 1) rows, which is every row
                    // after the insert.
                    orderDetailAdapter.notifyItemRangeChanged(promotionIndex + 2, orderDetailAdapter.getItemCount() - position);
                } else {
                    orderDetailAdapter.notifyItemChanged(promotionIndex);
                    // An edited row used to belong to the promotion with this ID, so that option
                    // is unchecked to keep a promotion from being counted twice.
                    paymentOptionFragment.uncheckPromotion(promotionId);
                }
                // recompute
                recalculateAmounts(true);
                refreshPaymentUi();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        private void confirmDiscount(PaymentPromotionDiscountDialog.DiscountType discountType, double discountValue, Reason reason) {
            try {
                KeyboardUtils.hideKeyboardDelayed(getActivity());
                // limit percentage to 100
                if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE && discountValue > 100) {
                    discountValue = 100;
                }
                // check discount value
                if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE && (discountValue < 0 || discountValue > 100) ||
                        discountType == PaymentPromotionDiscountDialog.DiscountType.MONEY && discountValue > currentDetail.getQuantity() * currentDetail.getUnitPrice()) {
                    return;
                }
                // A copy of discountValue is taken so the lambda can capture it, because
                // discountValue is reassigned above and so is not effectively final.
                double finalDiscountValue = discountValue;
                requestConfirmDiscount(currentDetail, discountType, discountValue, reason.getReasonName(), () -> applyDiscount(discountType, finalDiscountValue, reason));
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }


        private void onQuantityUpdated() {
            try {
                NegativeInvoiceHelper.calculateItemByTimeDetail(currentDetail, false);
                // The original quantity is recorded the first time the row binds, so
                // ChangeQuantity here compares against the quantity the dish had when the screen
                // opened. Doubles are compared with != here.
                currentDetail.setChangeQuantity(currentDetail.getQuantity() != originalQuantities.get(currentDetail.getRefDetailID()));
                // A full refresh is used because calculateItemByTimeDetail may change other rows
                // as well as this one.
                orderDetailAdapter.notifyDataSetChanged();

                boolean isVATChecked;
                double vatAmount;
                vatAmount = currentInvoice.getVATAmount();
                /**Check kiểm tra tính phí dịch vụ
                 */
                isVATChecked = PaymentBusiness.isVATRequiredApplicable(order.getOrderType()) &&
                        (PermissionManager.getInstance().isInventoryUnitPriceAfterTax() ||
                                vatAmount == 0 && currentDetail.getAmount() > 0) &&
                        PermissionManager.getInstance().isServiceCalcEnabled() && PermissionManager.getInstance().isAllowChangeServiceAmountEachOrder();
                if (isVATChecked) {
                    chkServiceAmount.setChecked(true);
                }
                recalculateAmounts(true);
                refreshPaymentUi();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        private void applyGiveaway(Reason reason, double quantity) {
            try {
                SAInvoiceDetail detail;
                int index = indexOfPromotion(currentDetail);
                String promotionId = null;
                boolean isCreating = index == -1;
                if (isCreating) {
                    // if promotion not found create new one
                    detail = new SAInvoiceDetail();
                    detail.setEEditMode(EditMode.ADD);
                    detail.setRefID(currentInvoice.getRefID());
                    detail.setParentID(currentDetail.getRefDetailID());
                    detail.setRefDetailID(MISACommon.generateUuid());
                } else {
                    // found, update current one
                    detail = invoiceDetails.get(index);
                    if (detail.getEEditMode() != EditMode.ADD) {
                        detail.setEEditMode(EditMode.EDIT);
                    }
                    promotionId = detail.getPromotionID();
                }

                // promotion name
                String promotionName = getString(R.string.common_label_giveaway_by);
                if (!TextUtils.isEmpty(reason.getReasonName())) {
                    promotionName += " (" + reason.getReasonName() + ")";
                }


                detail.setPromotionID(null);
                detail.setItemName(promotionName);
                detail.setPromotionName(promotionName);
                detail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                detail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                detail.setPromotionType(InvoiceDetailPromotionType.INVITED.getValue());
                detail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.INVITED);
                detail.setQuantity(quantity);
                detail.setUnitPrice(currentDetail.getUnitPrice());
                detail.setPromotionRate(0);
                // Giveaway amount = given quantity × unit price, rounded; e.g. 2 free at 30,000
                // gives 60,000.
                detail.setAmount(MISACommon.roundAmount(PreciseNumber.multiply(quantity, currentDetail.getUnitPrice()).getValue()));

                if (isCreating) {
                    index = getAdapterPosition();
                    int position = index + 1;
                    invoiceDetails.add(position, detail);
                    orderDetailAdapter.notifyItemInserted(position);
                    orderDetailAdapter.notifyItemRangeChanged(index + 2, orderDetailAdapter.getItemCount() - position);
                } else {
                    orderDetailAdapter.notifyItemChanged(index);
                    paymentOptionFragment.uncheckPromotion(promotionId);
                }
                // recalculate total cost
                recalculateAmounts(true);
                refreshPaymentUi();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        private void onGiveawayQuantityEntered(double quantity, Reason reason) {
            try {
                KeyboardUtils.hideKeyboardDelayed(getActivity());
                // The giveaway quantity has to be greater than 0 and no more than the dish
                // quantity; any other value is dropped without a message.
                if (quantity <= 0 || quantity > currentDetail.getQuantity()) {
                    return;
                }

                requestGiftFood(currentDetail, quantity, reason.getReasonName(), () -> {
                    applyGiveaway(reason, quantity);
                });

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        private void enableQuantityEdit() {
            tvQuantity.setClickable(true);
            tvQuantity.setEnabled(true);
            tvQuantity.setBackgroundResource(R.drawable.bg_quantity_selector);
        }

        private void updateQuantityEditable() {
            // In continuous-reference-number mode every quantity stays locked.
            if (continuousRefNo) {
                disableQuantityEdit();
            } else {
                // An addition row is editable only when it has a positive price or is a menu item,
                // and its parent combo exists with quantity exactly 1. With any other parent
                // quantity it is locked.
                if (!MISACommon.isNullOrEmpty(currentDetail.getInventoryItemAdditionID())) {
                    // no positive unit price and not a menu item, disable
                    if (!(currentDetail.getUnitPrice() > 0 || currentDetail.isMenu())) {
                        disableQuantityEdit();
                    } else {
                        SAInvoiceDetail combo = findParentDetail(currentDetail);
                        if (combo != null) {
                            // only allow editing when the parent quantity equals 1
                            boolean allow = combo.getQuantity() == 1;
                            if (allow) {
                                enableQuantityEdit();
                            } else {
                                disableQuantityEdit();
                            }
                        } else {
                            disableQuantityEdit();
                        }
                    }
                } else {
                    // if item is by time, disable
                    if (currentDetail.isItemByTime()) {
                        disableQuantityEdit();
                    } else {
                        enableQuantityEdit();
                    }
                }
            }
        }

        private void onFreeItemPicked(PopupWindow popupWindow) {
            try {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("Checkout_FreeItem", bundle);
                popupWindow.dismiss();
                showGiveawayDialog();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }



        private void setQuantityStyle(TextView textView, boolean isHighlight) {
            try {
                if (isHighlight) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setTextColor(ContextCompat.getColor(PaymentFragment.this.getContext(), R.color.color_primary));
                    textView.setBackground(ContextCompat.getDrawable(PaymentFragment.this.getContext(), R.drawable.bg_quantity_light_selector));
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                    textView.setTextColor(ContextCompat.getColor(PaymentFragment.this.getContext(), R.color.primary_text_color));
                    textView.setBackground(ContextCompat.getDrawable(PaymentFragment.this.getContext(), R.drawable.bg_quantity_selector));
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void bind(SAInvoiceDetail detail) {
            try {
                this.currentDetail = detail;

                boolean isPromotion = (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH);
                boolean isMainDetail = (detail.getParentID() == null);

                // The row colour alternates by adapter position, so rows must be rebound whenever
                // earlier rows are removed.
                root.setBackgroundColor(getAdapterPosition() % 2 == 0 ? Color.WHITE : getResources().getColor(R.color.even_row_color));

                String itemName = detail.getItemName();
                tvName.setText(itemName);
                // Child lines never allow their quantity to be edited.
                this.tvQuantity.setEnabled(detail.getParentID() != null ? false : true); // mọi dòng detail con đều không cho sửa số lượng
                if(currentDetail.isItemByTime()){
                    if(!MISACommon.isNullOrEmpty(currentDetail.getDescriptionItemByTime())){
                        tvDescription.setVisibility(View.VISIBLE);
                        tvDescription.setText(currentDetail.getDescriptionItemByTime());
                    }
                    else{
                        tvDescription.setVisibility(View.GONE);
                    }
                }
                else {
                    tvDescription.setVisibility(View.GONE);
                }

                if (isMainDetail) {
                    this.tvName.setTypeface(null, Typeface.NORMAL);
                    tvName.setPadding(0, tvName.getPaddingTop(), tvName.getPaddingRight(), tvName.getPaddingBottom());
                    if (isPromotion) {
                        imgBtnRemove.setVisibility(View.GONE);
                        imgBtnPromotion.setVisibility(View.VISIBLE);
                    } else {
                        imgBtnRemove.setVisibility(View.GONE);
                        imgBtnPromotion.setVisibility(View.VISIBLE);
                    }
                    if(detail.isItemByTime()){
                        imgEditTime.setVisibility(View.VISIBLE);
                    }
                    else {
                        // When the holder is asked to keep the edit-time space, the icon is hidden
                        // with INVISIBLE so columns stay aligned. Otherwise it uses GONE and frees
                        // the space.
                        if(isBound){
                            imgEditTime.setVisibility(View.INVISIBLE);
                        }
                        else {
                            imgEditTime.setVisibility(View.GONE);
                        }
                    }

                } else {

                    if(isBound){
                        imgEditTime.setVisibility(View.INVISIBLE);
                    }
                    else {
                        imgEditTime.setVisibility(View.GONE);
                    }
                    this.tvName.setTypeface(null, Typeface.ITALIC);
                    tvName.setPadding((int) MISACommon.dpToPx(16), tvName.getPaddingTop(), tvName.getPaddingRight(), tvName.getPaddingBottom());
                    imgBtnPromotion.setVisibility(View.INVISIBLE);
                    if (isPromotion) {
                        imgBtnRemove.setVisibility(View.VISIBLE);
                        imgBtnPromotion.setVisibility(View.GONE);
                    } else {
                        imgBtnRemove.setVisibility(View.GONE);
                    }
                }

                if (isPromotion) {
                    // Promotion lines show their amount negated, since they reduce the total.
                    tvPrice.setText(MISACommon.formatAmountWithMinDigits(-detail.getAmount()));

                    // A discount-type promotion has no meaningful quantity or unit price, so both
                    // cells are blanked.
                    if (detail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DISCOUNT_ITEM) {
                        this.tvQuantity.setText("");
                        this.tvUnitPrice.setText("");
                    } else {
                        tvQuantity.setText(MISACommon.formatQuantity(detail.getQuantity()));
                        tvUnitPrice.setText(MISACommon.formatPrice(detail.getUnitPrice()));
                    }
                } else {
                    tvPrice.setText(MISACommon.formatAmountWithMinDigits(detail.getAmount()));
                    tvQuantity.setText(MISACommon.formatQuantity(detail.getQuantity()));
                    tvUnitPrice.setText(MISACommon.formatPrice(detail.getUnitPrice()));

                    updateQuantityEditable();
                }
                setQuantityStyle(this.tvQuantity, currentDetail.isChangeQuantity());
                // A "buy M, get N" line with zero price and zero quantity acts as a label row, so
                // its quantity and unit price are blanked. This runs after setQuantityStyle, so it
                // overrides the text set above.
                if(detail.getUnitPrice() == 0 && detail.getQuantity() == 0 && detail.getPromotionType() == PromotionType.BUY_M_SALE_N.getValue()){
                    tvQuantity.setText("");
                    tvUnitPrice.setText("");
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        private void showCheckInOutTimeDialog(){
            try {
                EditCheckInCheckOutTimeDialog dialog = new EditCheckInCheckOutTimeDialog(currentDetail, () -> {
                    onQuantityUpdated();
                });
                dialog.show(getChildFragmentManager());
            }
            catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @OnClick(R.id.imgEditTime)
        void showEditTimeDialog(View v){
            MISACommon.disableViewTemporarily(v);
            showCheckInOutTimeDialog();
        }


        @OnClick(R.id.tvQuantity)
        void clickQuantity(View v) {
            try {
                MISACommon.disableViewTemporarily(v);
                Bundle params = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("Checkout_ChangeItemQuantity", params);
                // Combo quantities cannot be changed at checkout; the user is told to go back and
                // edit the order.
                if(currentDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_change_quantity_combo_back_to_edit_order)).show();
                    return;
                }

                // The user is asked to confirm when the line has a promotion at a known position
                // or a promotion ID from the options panel, because changing the quantity removes
                // that promotion. Otherwise the keyboard opens directly.
                int position = indexOfPromotion(currentDetail);
                String id = paymentOptionFragment.findPromotionForDetail(currentDetail);
                if (position == -1 && TextUtils.isEmpty(id)) {
                    showQuantityKeyboard(position, id);
                } else {
                    if (promotionRemovalConfirmDialog != null)
                        promotionRemovalConfirmDialog.dismiss();
                    promotionRemovalConfirmDialog = new ConfirmDialog(getActivity(),
                            getString(R.string.take_bill_msg_promotion_removed_edit_quantity),
                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int which) {
                            try {
                                promotionRemovalConfirmDialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                        @Override
                        public void clickButtonPositive(int which) {
                            try {
                                promotionRemovalConfirmDialog.dismiss();
                                showQuantityKeyboard(position, id);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });

                    promotionRemovalConfirmDialog.setTitle(getString(R.string.url_app));
                    promotionRemovalConfirmDialog.show(getChildFragmentManager());
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        void showQuantityKeyboard(int position, String id) {
            // The keyboard starts from the displayed quantity, parsed back from the formatted
            // text.
            KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(tvQuantity.getText().toString()), 0.0,
                    getString(R.string.common_label_enter_quantity),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                @Override
                public void onClickAccept(KeyboardGeneralDialog mKeyboard, Double data) {
                    try {
                        mKeyboard.dismiss();

                        double oldQuantity = currentDetail.getQuantity();

                        // A line still in ADD mode stays ADD, so the save step inserts it instead
                        // of treating it as an edit of a stored row.
                        if (currentDetail.getEEditMode() != EditMode.ADD) {
                            currentDetail.setEEditMode(EditMode.EDIT);
                        }

                        currentDetail.setQuantity(data);
                        // Amount is recomputed as quantity times unit price, e.g. 3 * 25000 =
                        // 75000. Any per-line discount already held in the amount is dropped here.
                        currentDetail.setAmount(data * currentDetail.getUnitPrice());
                        // The flag compares against the quantity recorded for this detail's ref
                        // ID. The map lookup unboxes to double, so a detail with no recorded
                        // quantity throws here, and the logger in the catch swallows it before the
                        // later steps run.
                        currentDetail.setChangeQuantity(data.doubleValue() != originalQuantities.get(currentDetail.getRefDetailID()));
                        getPaymentFragment().orderDetailAdapter.notifyItemChanged(getAdapterPosition());

                        // The promotion line found before the keyboard opened is invalidated by
                        // the quantity change. A line with no promotion ID is removed by its own
                        // position; a line with one removes every line sharing that ID.
                        if (position != -1) {
                            SAInvoiceDetail promotionDetail = invoiceDetails.get(position);
                            String promotionId = promotionDetail.getPromotionID();
                            if (promotionId == null) {
                                // Only lines already stored are queued in deletedDetails for
                                // deletion. Lines added in this session are dropped from the list
                                // without a trace.
                                if (promotionDetail.getEEditMode()  != EditMode.ADD) {
                                    promotionDetail.setEEditMode(EditMode.DELETE);
                                    deletedDetails.add(promotionDetail);
                                }
                                // The removal happens before the child loop below, so the indexes
                                // used there match the current list.
                                invoiceDetails.remove(position);
                                orderDetailAdapter.notifyItemRemoved(position);
                            } else {
                                removePromotionDetails(promotionId);
                            }
                        }

                        if (!TextUtils.isEmpty(id)) {
                            removePromotionDetails(id);
                        }

                        // Only a top-level line pushes its new quantity down to its children.
                        // Children cannot be edited themselves, since tvQuantity is disabled for
                        // them in bind.
                        if (currentDetail.getParentID() == null) {
                            for (int i = 0; i < invoiceDetails.size(); i++) {
                                SAInvoiceDetail detail = invoiceDetails.get(i);

                                if (TextUtils.equals(currentDetail.getRefDetailID(), detail.getParentID())) {
                                    if (detail.getEEditMode() != EditMode.ADD) {
                                        detail.setEEditMode(EditMode.EDIT);
                                    }

                                    // Children scale with the parent, keeping each child's
                                    // quantity per unit of parent. Example: child 4, parent 2 to
                                    // 3, so 4 * 3 / 2 = 6. If the old parent quantity was zero or
                                    // below, the child takes the parent's new quantity instead, so
                                    // that case never divides by zero.
                                    double newQuantity = oldQuantity > 0 ? (detail.getQuantity() * currentDetail.getQuantity() / oldQuantity) : currentDetail.getQuantity();

                                    detail.setQuantity(newQuantity);
                                    detail.setAmount(newQuantity * detail.getUnitPrice());

                                    orderDetailAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                        // chỉ cập nhật  lại childDetails để nó tính lại các khoản thuế
                        if(currentDetail.getEInventoryItemType() == InventoryItemType.COMBO){
                            // Combo child quantities are stored both on the objects and as a JSON
                            // string on the detail. The string is rewritten after scaling so that
                            // tax recalculation reads the new values.
                            List<SAInvoiceDetailChild> childDetails = currentDetail.getListSAInvoiceDetailChild();
                            if(childDetails != null && childDetails.isEmpty()){
                                for (SAInvoiceDetailChild child : childDetails) {
                                    child.setQuantity(PreciseNumber.multiply(currentDetail.getQuantity(), child.getQuantity()).dividedBy(oldQuantity).getValue());
                                }
                                currentDetail.setListChildDetail(GsonHelper.getGson().toJson(childDetails));
                            }
                        }
                        // The totals must be recalculated before the payment UI refreshes and
                        // before promotions are re-evaluated, because both read the new amounts.
                        recalculateAmounts(true);
                        refreshPaymentUi();
                        paymentOptionFragment.refreshPromotions();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog mKeyboard, Double data) {
                    try {
                        mKeyboard.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, ValueFormatType.QUANTITY);
            keyboardDialog.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        }

        @OnClick(R.id.imgBtnRemove)
        void remove() {
            try {
                // The adapter position is read before any removal; after notifyItemRemoved it no
                // longer points at this row.
                SAInvoiceDetail removedDetail = invoiceDetails.get(this.getAdapterPosition());
                removedDetail.setEEditMode(EditMode.DELETE);
                deletedDetails.add(removedDetail);

                int position = this.getAdapterPosition();
                invoiceDetails.remove(position);
                orderDetailAdapter.notifyItemRemoved(position);
                // Rows after the removed one are rebound so their alternating background colours
                // stay correct. The count is the number of rows left after the gap.
                orderDetailAdapter.notifyItemRangeChanged(position + 1, invoiceDetails.size() - position - 1);

                // The matching promotion option is unchecked so the options panel agrees with the
                // list.
                paymentOptionFragment.uncheckPromotion(removedDetail.getPromotionID());

                recalculateAmounts(true);
                refreshPaymentUi();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        void removePromotionDetails(String promotionId) {
            // A promotion applied to the whole invoice is cleared at invoice level. Otherwise the
            // matching lines are removed one by one.
            if (TextUtils.equals(currentInvoice.getPromotionID(), promotionId)) {
                clearPromotion();
                paymentOptionFragment.uncheckDiscountInvoicePromotion();
            } else {
                // The loop walks backwards so that removing a line does not shift the indexes
                // still to be visited.
                for (int i = invoiceDetails.size() - 1; i >= 0; i--) {
                    SAInvoiceDetail detail = invoiceDetails.get(i);
                    if (TextUtils.equals(detail.getPromotionID(), promotionId)) {
                        if (detail.getEEditMode() != EditMode.ADD) {
                            detail.setEEditMode(EditMode.DELETE);
                            deletedDetails.add(detail);
                        }
                        invoiceDetails.remove(i);
                        orderDetailAdapter.notifyItemRemoved(i);
                    }
                }
                paymentOptionFragment.uncheckPromotion(promotionId);
            }
        }

        @OnClick(R.id.imgBtnPromotion)
        void showPromotion(View v) {
            try {
                MISACommon.disableViewTemporarily(v);
                onPromotionClick(v);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        void showPromotionPopup(View v, SAInvoiceDetail detail) {
            PaymentOrderDetailPromotionPopup popup = new PaymentOrderDetailPromotionPopup(detail, getActivity(),
                    new PaymentOrderDetailPromotionPopup.OnPopupItemClickListener() {

                @Override
                public void onDiscountClicked(PopupWindow popup) {
                    try {
                        // An admin confirmation is shown first when the permission demands it, the
                        // invoice is not in edit mode, and in-app manager confirmation is off.
                        // Otherwise the discount applies at once.
                        if (PermissionManager.getInstance().isAdminDiscountOrInvite()
                                && !isEditMode
                                &&  !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                                    order.getOrderNo(), false, false,
                                    getString(R.string.concurency_dialog_title),
                                    getString(R.string.message_confirm_admin_when_apply_promotion));
                            dialog.setConfirmListener(() -> discountItemPicked(popup));
                            dialog.show(getChildFragmentManager());
                        }
                        else {
                            discountItemPicked(popup);
                        }
                    }
                    catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onGiveawayClicked(PopupWindow popup) {
                    try {
                        // This follows the same confirmation rule as the discount path above.
                        if (PermissionManager.getInstance().isAdminDiscountOrInvite()
                                && !isEditMode
                                &&  !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                                    order.getOrderNo(), false, false,
                                    getString(R.string.concurency_dialog_title),
                                    getString(R.string.message_confirm_admin_when_apply_promotion));
                            dialog.setConfirmListener(() -> freeItemPicked(popup));
                            dialog.show(getChildFragmentManager());
                        }
                        else {
                            freeItemPicked(popup);
                        }
                    }
                    catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                private void discountItemPicked(PopupWindow popup) {
                    OrderDetailViewHolder.this.onDiscountItemPicked(popup);
                }

                private void freeItemPicked(PopupWindow popup) {
                    OrderDetailViewHolder.this.onFreeItemPicked(popup);
                }
            });
            popup.showAsDropDown(v);
        }

        void showDiscountDialog() {
            PaymentPromotionDiscountDialog dialog = new PaymentPromotionDiscountDialog();
            // The discount cannot exceed the line's gross value, unit price times quantity.
            dialog.setMaxMoney(currentDetail.getUnitPrice() * currentDetail.getQuantity());
            dialog.setOnDoneListener((discountType, value, reason)
                    -> confirmDiscount(discountType, value, reason));
            dialog.show(getChildFragmentManager());
        }

        void showGiveawayDialog() {
            try {
                PaymentPromotionGiveawayDialog dialog = new PaymentPromotionGiveawayDialog();
                // The giveaway quantity is capped at the line's current quantity.
                dialog.setMaxQuantity(currentDetail.getQuantity());
                dialog.setOnDoneListener((value, reason)
                        -> onGiveawayQuantityEntered(value, reason));
                dialog.show(getChildFragmentManager());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        final PaymentFragment getPaymentFragment() {
            return PaymentFragment.this;
        }

        /**
         * When this is true, the hidden time icon keeps its space (INVISIBLE) on later binds
         * instead of collapsing (GONE).
         */
        public void setKeepEditTimeSpace(boolean isSpace) {
            isBound = isSpace;
        }
    }

    SAInvoice savedInvoice;
    private SAInvoice pendingInvoice;
    private boolean isChanged = false;
    private double totalAmount = 0.0;
    public boolean isViewOnly = false;
    private boolean isPaying = false;
}
