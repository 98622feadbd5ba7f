package vn.com.cyretro.qlnhcom.dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import printorder.PrintOrderDialog;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintValueHolder;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaPCListener;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AddPointBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.NetworkPinger;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FiveFoodErrorType;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.AddPointData;
import vn.com.cyretro.qlnhcom.object.AddPointOutput;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import promotionlimit.InvoiceSaver;
import java.math.BigDecimal;
import java.math.RoundingMode;
import org.apache.commons.collections4.CollectionUtils;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDenominationMoneyAdapter;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GridSpacingItemDecoration;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.PaymentCardType;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.DenominationHasConfig;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.service.EntertainmentNote;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import Decoder.BASE64Encoder;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.Toast;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewSuggestMoneyAdapter;
import vn.com.cyretro.qlnhcom.business.EInvoiceBusiness;
import vn.com.cyretro.qlnhcom.common.DenominationUtils;
import vn.com.cyretro.qlnhcom.listener.ICallback;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.mpos.MposRequest;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceParam;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.PaymentErrorType;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoicePaid;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceResult;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.BillSaveActionType;
import vn.com.cyretro.qlnhcom.enums.PaymentButtonAction;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.event.EditInvoiceEvent;
import vn.com.cyretro.qlnhcom.object.event.OnSAInvoiceEditSuccess;
import com.android.volley.VolleyError;
import org.json.JSONObject;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import android.graphics.Color;
import android.provider.Settings;
import java.util.Date;
import java.util.UUID;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.DecimalMath;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceEditCancelBL;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import android.util.Log;
import java.util.Objects;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.object.service.UpdateCouponCukCukParam;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import vn.com.cyretro.qlnhcom.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.popup.popup.RelativePopupWindow;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import butterknife.ButterKnife;
import butterknife.OnClick;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.mobile.event.OnScanCardCompletedEvent;
import vn.com.cyretro.util_common.ViewUtils;
import android.annotation.SuppressLint;
import androidx.fragment.app.FragmentManager;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TakeMoneyDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Called when the membership-point steps allow payment to go on.
     */
    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    public interface IActionCancel {
        void onCancel();
    }

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    //region View
    private TextView tvDebitAmount;
    private TextView tvTipAmount;
    private TextView tvNote;
    private LinearLayout cashLayout;
    private LinearLayout containerLayout;
    private MISAEditTextCalculator amountInput;
    private ImageView imgFirst;
    private ImageView imgScrollBottom;
    private RecyclerView cardRecyclerView;
    private RecyclerView rcvDenomination;
    private RecyclerView rcvSuggestMoney;
    private CheckBox cbDebit;
    private CheckBox cbTip;
    private CheckBox cbPrintEntertain;
    private BankAccountAdapter bankAccountAdapter;
    String currentTitle;
    private List<BankAccount> bankAccounts;
    TextView btnKey000;
    private RecyclerView rcvPayments;
    private LinearLayout layoutDebitPayment;
    private View tvDenominationTitle;
    PrintInfo printInfo;
    boolean printHasError;
    ProgressDialog progressDialog;
    private SAInvoice invoice;
    ITakeMoneyDataProvider dataProvider;
    @BindView(vn.com.cyretro.qlnh.com.R.id.btnCancel)
    View btnCancel;
    @BindView(vn.com.cyretro.qlnh.com.R.id.btnFinish)
    View btnFinish;
    @BindView(vn.com.cyretro.qlnh.com.R.id.btnPrintAndFinish)
    View btnPrintAndFinish;

    /**********************************
     * UI bindings & màn hình thanh toán
     **********/

    @BindView(R.id.btnScanCard)
    View btnScanCard;
    private List<Card> cards;
    PaymentFragment paymentFragment;
    @BindView(vn.com.cyretro.qlnh.com.R.id.cbPrintPoint)
    CheckBox cbPrintPoint;
    private List<SAInvoicePayment> payments;
    private PrintInvoiceDialog printInvoiceDialog;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private boolean isCashOnly;
    private RecycleViewCardAdapter cardAdapter;
    private boolean hasDenominations;
    private Customer customer;
    private SAInvoice originalInvoice;
    private double totalAmount;
    private Order order;
    // Khu vực hiển thị số tiền quy đổi
    @BindView(vn.com.cyretro.qlnh.com.R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    @BindView(vn.com.cyretro.qlnh.com.R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;
    private double discountAmount;
    private IActionCancel actionCancelListener;
    private double roundedTotalAmount;
    private CurrencyConverterModel currencyConverter;

    private double roundingAmount;          // tiền làm tròn
    @BindView(vn.com.cyretro.qlnh.com.R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.llConvertAmount)
    LinearLayout llConvertAmount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.lnPrintPoint)
    LinearLayout lnPrintPoint;
    private TextView tvRemainAmount;
    private TextView tvCustomerName;
    private TextView tvPaidAmount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.tvConvertAmount)
    TextView tvConvertAmount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;
    @BindView(vn.com.cyretro.qlnh.com.R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    private TextView tvTotalAmount;
    //endregion

    //region Biến
    private double cardAmount = 0.0;
    private double debitAmount; // Số tiền ghi nợ
    private double tipAmount = 0.0;
    private double changeAmount; // Số tiền thừa
    /**
     * paidAmount, receivedAmount, changeAmount and debitAmount hold main-currency amounts.
     * changeAmount is converted to the selected currency only when it is formatted for display.
     */
    private double paidAmount = 0.0;
    /**
     * When true, the bank account spinner is shown but locked, and bankAccountCode is kept even
     * while the section is hidden.
     */
    private boolean bankAccountDisabled = false;
    private boolean isContinuousRefNo = false;
    boolean isPrinting;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Xử lý bấm các phím trên bàn phím số
     */
    private final View.OnClickListener keypadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey0:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey000:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey1:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey2:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey3:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey4:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey5:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey6:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey7:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey8:
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKey9:
                        {
                            // The key text is appended to the current input to test the would-be
                            // amount before accepting the digit.
                            String newText = amountInput.getText().toString()
                                    + ((TextView) view).getText().toString();
                            // Chỉ nhập thêm khi số tiền hợp lệ hoặc đang chọn toàn bộ nội dung
                            if (!isAmountWithinLimit(Math.abs(MISACommon.parseNumber(newText).doubleValue()))
                                    && (amountInput.getSelectionStart() != 0
                                    || amountInput.getSelectionEnd() != amountInput.getText().length())) {
                                break;
                            }
                            onCalculatorKey(((TextView) view).getText().toString());
                            break;
                        }
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKeyBack:
                        deleteLastDigit();
                        break;
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKeyClear:
                        resetAmountInput();
                        break;
                    case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnKeyComma:
                        // The decimal separator comes from MISACommon.decimalFormatSymbols so
                        // typed input matches the locale used to parse and format amounts.
                        if (isIntegerAmount()) {
                            onCalculatorKey(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    boolean editLockedFlag = false;
    private Context context;
    //endregion

    public TakeMoneyDialog() {}

    final void dismissAndFinish() {
        try {
            // Chờ 100ms rồi đóng dialog in và kết thúc màn hình
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (printInvoiceDialog != null) {
                            printInvoiceDialog.dismiss();
                        }
                        // Finishing the host activity closes this dialog along with the payment
                        // screen; every print path in printOrder ends here.
                        getActivity().finish();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 100L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recomputes change, then moves all of it into the tip when the tip box is checked, so tip and
     * change are never both non-zero.
     */
    private void updateTipMoney() {
        try {
            changeAmount = calculateChange();
            if (cbTip.isChecked()) {
                // With tip checked, the whole change becomes the tip, for example 50,000 paid over
                // a 450,000 bill gives tipAmount 50,000 and changeAmount 0.
                tipAmount = changeAmount;
                changeAmount = 0.0;
            } else {
                tipAmount = 0.0;
            }
            updateAmountViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tính toán số tiền quy đổi và ẩn hiện khu vực quy đổi tiền
     */
    private void updateCurrencyConvert(double amount) {
        try {
            // The convert button stays visible in some branches only when a delivery promotion
            // amount exists and cash is not received with the promotion.
            boolean isShowButtonConvert = !invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0.0;
            List<CurrencyConverterModel> currencyConverters = MISACommon.dbOptionValues.getCurrencyConverter();
            // Nothing is converted for zero or negative amounts; both the converted row and the
            // convert button are hidden.
            if (amount > 0.0) {
                // Tính toán số tiền quy đổi
                if (currencyConverters != null && currencyConverters.size() > 0) {
                    // With exactly one converter the converted amount is shown inline; with
                    // several, only the button that opens the list popup is shown.
                    if (currencyConverters.size() == 1) {
                        llConvertAmount.setVisibility(View.VISIBLE);
                        if (!isShowButtonConvert)
                            ivShowCurrencyConvert.setVisibility(View.GONE);
                        CurrencyConverterModel item = currencyConverters.get(0);
                        double exchangeRate = item.getExchangeRate();
                        // A non-positive rate would make the division meaningless, so the labels
                        // drop the currency codes and the converted amount shows 0.
                        if (exchangeRate > 0.0) {
                            tvLabelTotalAmount.setText(String.format("%s(%s)", getString(vn.com.cyretro.qlnh.com.R.string.take_money_label_remain_amount), MISACommon.dbOptionValues.getMainCurrency()));
                            tvLabelConvertedAmount.setText(String.format("%s(%s)", getString(vn.com.cyretro.qlnh.com.R.string.phone_invoice_footer_convert_amount), item.getCurrencyID()));
                            // The amount is divided by the rate, for example 230,000 at a rate of
                            // 23,000 gives 10 in the foreign currency.
                            double sum = PreciseNumber.divide(amount, exchangeRate).getValue();
                            tvConvertAmount.setText(MISACommon.formatConvertedAmount(sum, false));
                        } else {
                            tvLabelTotalAmount.setText(getString(vn.com.cyretro.qlnh.com.R.string.take_money_label_remain_amount));
                            tvLabelConvertedAmount.setText(getString(vn.com.cyretro.qlnh.com.R.string.phone_invoice_footer_convert_amount));
                            tvConvertAmount.setText(MISACommon.formatAmount(0.0));
                        }
                    } else {
                        llConvertAmount.setVisibility(View.GONE);
                        ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    }
                } else {
                    llConvertAmount.setVisibility(View.GONE);
                    if (!isShowButtonConvert)
                        ivShowCurrencyConvert.setVisibility(View.GONE);
                }
            } else {
                llConvertAmount.setVisibility(View.GONE);
                ivShowCurrencyConvert.setVisibility(View.GONE);
            }
            // show popup hiển thị danh sách tiền quy đổi
            ivShowCurrencyConvert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (amount > 0.0)
                            showCurrencyConvertPopup(currencyConverters, amount);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            ivShowCurrencyConvertReturnAmount.setOnClickListener(view -> onButtonClick(view));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Thực hiện in phiếu phục vụ
     */
    final void printOrder(SAInvoice invoice) {
        // Kitchen or bar slips are printed only when the invoice has recipe lines, kitchen
        // printing is permitted, the bill is not being edited and this is not a partial payment;
        // otherwise the screen just closes.
        if (invoice.getOrderDetailRecipesList() != null && PermissionManager.getInstance().isPrintKitchenBarCheck() && !paymentFragment.isEditingBill()
                && !dataProvider.isPaymentParticular()) {
            boolean needShowDialog = false;
            boolean needPrintViaPC = false;
            // On multi-serve devices that allow it, direct printing opens the dialog and PC
            // printing sends via PC; in every other case only the select-print mode opens the
            // dialog.
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                    if (MISACommon.isDirectPrintOrder()) {
                        needShowDialog = true;
                    } else if (MISACommon.isPrintOrderViaPc()) {
                        needPrintViaPC = true;
                    }
                } else {
                    if (MISACommon.isSelectPrintOrder()) {
                        needShowDialog = true;
                    }
                }
            } else {
                if (MISACommon.isSelectPrintOrder()) {
                    needShowDialog = true;
                }
            }
            if (needShowDialog) {
                PrintOrderDialog dialog = PrintOrderDialog.newInstance();
                dialog.setPrintData(new PrintValueHolder(invoice.getOrderID()));
                // Success and error both close the dialog and finish, so a failed print never
                // blocks completing the payment.
                dialog.setPrintCompletedListener(new IPrintOrderCompleted() {
                    @Override
                    public void onPrintCompleted() {
                        try {
                            dialog.dismiss();
                            dismissAndFinish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onPrintError() {
                        try {
                            dialog.dismiss();
                            dismissAndFinish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                dialog.show(getChildFragmentManager());
            } else if (needPrintViaPC) {
                printReturnItems(invoice, new IPrintOrderViaPCListener() {
                    @Override
                    public void onPrintCompleted() {
                        dismissAndFinish();
                    }

                    @Override
                    public void onPrintFailed() {
                        dismissAndFinish();
                    }
                });
            } else {
                dismissAndFinish();
            }
        } else {
            dismissAndFinish();
        }
    }

    private void updateDebitMoney() {
        try {
            // Checking pence deducts the shortfall: the negative change is negated, for
            // example change -100,000 gives cardAmount 100,000 and change 0.
            if (cbPence.isChecked()) {
                // The debit option is hidden only when there is no debit amount; unchecking pence
                // always enables it again.
                if (debitAmount == 0.0) {
                    updateDebitVisibility(false);
                }
                cardAmount = changeAmount * -1.0;
                changeAmount = 0.0;
            } else {
                updateDebitVisibility(true);
                cardAmount = 0.0;
                // Change is recalculated rather than restored because the earlier value was zeroed
                // when pence was checked.
                changeAmount = calculateChange();
            }
            updateAmountViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sort order is rewritten as the list index, 0 to size-1, so stored order follows the current
     * list order; null or empty lists are left alone.
     */
    private void updateSortOrder(List<SAInvoiceDetail> details) {
        if (details != null && !details.isEmpty()) {
            for (int i = 0; i < details.size(); i++) {
                details.get(i).setSortOrder(i);
            }
        }
    }

    private String formatNumber(double value, DecimalFormatSymbols symbols) {
        // A null symbols argument falls back to the app-wide symbols used elsewhere for parsing.
        DecimalFormatSymbols formatSymbols = symbols == null ? MISACommon.decimalFormatSymbols : symbols;
        DecimalFormat format = new DecimalFormat();
        format.setDecimalFormatSymbols(formatSymbols);
        // Fraction digits are capped at the configured decimal digits, and grouping separators are
        // always on.
        format.setMaximumFractionDigits(getAmountDecimalDigits());
        format.setGroupingUsed(true);
        return format.format(value);
    }

    final void handleSavedData(SAInvoiceData data) {
        // The buttons are disabled before printing so the invoice cannot be finished twice.
        setButtonsEnabled(false);
        try {
            // Printing via PC sends the whole invoice data; otherwise the print dialog is opened
            // for the saved invoice.
            if (MISACommon.isPrintBillViaPc()) {
                printSAInvoiceData(data);
            } else {
                printInvoice(data.getSaInvoice());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateAmountViews() {
        try {
            tvTotalAmount.setText(formatAmountDue());
            tvPaidAmount.setText(MISACommon.formatAmount(Double.valueOf(cardAmount)));
            tvDebitAmount.setText(MISACommon.formatAmount(Double.valueOf(debitAmount)));
            tvTipAmount.setText(MISACommon.formatAmount(Double.valueOf(tipAmount)));
            // A negative remaining amount means overpayment, so the input shows 0 with the cursor
            // at the end instead of a negative value.
            if (paymentsDetailAdapter.getRemainingAmount() < 0.0) {
                amountInput.setText(MISACommon.formatAmount(Double.valueOf(0.0)));
                amountInput.setSelection(amountInput.getText().length());
            } else {
                amountInput.setText(MISACommon.formatAmount(Double.valueOf(paymentsDetailAdapter.getRemainingAmount())));
                // Selecting the whole remaining amount lets the next digit key replace it rather
                // than append to it.
                amountInput.setSelection(0, amountInput.getText().length());
            }
            if (customer == null) {
                tvCustomerName.setText("");
                tvCustomerName.setVisibility(View.GONE);
            } else {
                tvCustomerName.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(customer.getCustomerName())) {
                    builder.append(customer.getCustomerName());
                }
                tvCustomerName.setText(builder.toString());
            }
            // The return-amount convert button appears only when there is change to give back and
            // at least one converter is configured.
            if (changeAmount > 0.0 && MISACommon.dbOptionValues.getCurrencyConverter() != null && MISACommon.dbOptionValues.getCurrencyConverter().size() > 0) {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.VISIBLE);
            } else {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.GONE);
            }
            updateAmountButtonsState();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void loadBankAccounts() {
        try {
            List<BankAccount> allBankAccount = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            // The existing list instance is reused when possible so the adapter keeps the same
            // backing list; an empty or null result gives an empty list.
            if (allBankAccount != null && allBankAccount.size() > 0) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }
                bankAccounts.addAll(allBankAccount);
            } else {
                bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setAccounts(bankAccounts);
        } catch (Exception e) {
            MISACommon.logException(e);
            // On a database error the adapter still gets an empty list so the spinner never shows
            // stale accounts.
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setAccounts(bankAccounts);
        }
    }

    final void refreshPaymentOrder() {
        if (paymentFragment != null) {
            SelfOrderHelper.paySelfOrder(paymentFragment.getOrder());
        }
    }

    private void lockCoupon(SAInvoiceCoupon coupon, ILockCouponListener listener) {
        CommonService.getInstance()
                .lockCouponCode(coupon.getCouponCode(), invoice.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onResponse(CouponFiveFoodOutput output) {
                try {
                    // Finish is re-enabled on every response so the user can retry after any
                    // failure message.
                    View btnFinish = TakeMoneyDialog.this.btnFinish;
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (output != null) {
                        if (output.isSuccess()) {
                            CouponStatus couponStatus = CouponStatus.getCouponStatusByType(output.getData().getCouponStatus());
                            if (couponStatus != null) {
                                // Only a valid code lets saving continue; every other status shows
                                // a message and stops.
                                if (couponStatus == CouponStatus.ValidCouponCode) {
                                    // Gia hạn thời gian giữ mã coupon
                                    Calendar calendar = Calendar.getInstance();
                                    // The hold is extended from the coupon's current timeout, not
                                    // from now, by the number of seconds the server returns.
                                    calendar.setTime(coupon.getCouponCodeTimeoutDateTime());
                                    calendar.add(Calendar.SECOND, output.getData().getCouponCodeTimeout());
                                    coupon.setCouponCodeTimeoutDateTime(calendar.getTime());
                                    // The listener is called only after the extended timeout is
                                    // stored on the coupon, so the saved invoice carries the new
                                    // time.
                                    listener.onSAInvoiceCanSave();
                                } else {
                                    switch (couponStatus) {
                                        case CouponCodeUsed:
                                            new ToastMessageDialog(getActivity(),
                                                    getString(vn.com.cyretro.qlnh.com.R.string.coupon_title_coupon_code_used_by_another_invoice))
                                                    .show();
                                            break;
                                        case CouponCodeExpired:
                                            new ToastMessageDialog(getActivity(),
                                                    getString(vn.com.cyretro.qlnh.com.R.string.coupon_title_coupon_code_out_of_date))
                                                    .show();
                                            break;
                                        case IsReceivedCouponCode:
                                            new ToastMessageDialog(getActivity(),
                                                    getString(vn.com.cyretro.qlnh.com.R.string.coupon_title_coupon_code_not_get))
                                                    .show();
                                            break;
                                        case NotUseCouponCode:
                                            new ToastMessageDialog(getActivity(),
                                                    getString(vn.com.cyretro.qlnh.com.R.string.coupon_title_coupon_code_not_in_range_time))
                                                    .show();
                                            break;
                                        case CouponIsLocked:
                                            new ToastMessageDialog(getActivity(),
                                                    getString(vn.com.cyretro.qlnh.com.R.string.coupon_title_coupon_code_is_locked))
                                                    .show();
                                            break;
                                        default:
                                            new ToastMessageDialog(context,
                                                    getString(vn.com.cyretro.qlnh.com.R.string.common_msg_something_were_wrong))
                                                    .show();
                                            break;
                                    }
                                }
                            } else {
                                new ToastMessageDialog(context,
                                        getString(vn.com.cyretro.qlnh.com.R.string.common_msg_something_were_wrong))
                                        .show();
                            }
                        } else {
                            new ToastMessageDialog(context,
                                    getString(vn.com.cyretro.qlnh.com.R.string.common_msg_something_were_wrong))
                                    .show();
                        }
                    } else {
                        new ToastMessageDialog(context,
                                getString(vn.com.cyretro.qlnh.com.R.string.common_msg_something_were_wrong))
                                .show();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                try {
                    View btnFinish = TakeMoneyDialog.this.btnFinish;
                    if (btnFinish != null) {
                        // On a request error both finish buttons are re-enabled and made clickable
                        // again so payment can be retried.
                        btnFinish.setEnabled(true);
                        TakeMoneyDialog.this.btnFinish.setClickable(true);
                        btnPrintAndFinish.setEnabled(true);
                        btnPrintAndFinish.setClickable(true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    new ToastMessageDialog(context,
                            getString(vn.com.cyretro.qlnh.com.R.string.common_msg_something_were_wrong))
                            .show();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    final void handlePaymentWithMembership(View view, IPaymentWithMembershipListener listener) {
        // The membership dialog is shown only when membership is in use; otherwise payment
        // continues directly with the same listener.
        if (PermissionManager.getInstance().isMemberShipEnabled()) {
            processMembershipPoints(view, listener);
        } else {
            addPointsAfterPayment(listener);
        }
    }

    private ImageView imageView;
    String textValue;

    /**
     * Does nothing unless the order carries a non-empty booking-delivery ID. The caller's listener
     * is reached only through updateDeliveryStatus, never directly from this method.
     */
    private void updateBookingDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus status, ICommonListener<Object> listener) {
        if (order.getBookingDeliveryID() == null || order.getBookingDeliveryID().isEmpty()) {
            return;
        }
        BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
        param.setBookingStatus(status.getType());
        param.setOrderID(order.getOrderID());
        param.setBookingDeliveryID(order.getBookingDeliveryID());
        // The device type is always sent as the IOS platform value, whatever device runs this
        // code.
        param.setDeviceType(DevicePlatform.IOS.getValue());
        param.setRefID(invoice.getRefID());
        param.setRefNo(invoice.getRefNo());
        // The ref date is sent as a string with its time zone, formatted by
        // MISACommon.formatDateTimeWithZone.
        param.setRefDate(MISACommon.formatDateTimeWithZone(invoice.getRefDate()));

        // Success and failure of the booking-status call both go on to updateDeliveryStatus. A
        // failed booking update therefore never stops the delivery-status update or the listener.
        CommonService.getInstance().updateBookingStatus(param, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult data) {
                updateDeliveryStatus(order, invoice, status, listener);
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
                updateDeliveryStatus(order, invoice, status, listener);
            }
        });
    }

    /**
     * Number of decimal digits for amounts, read from the shared database options on every call.
     */
    private int getAmountDecimalDigits() {
        return MISACommon.dbOptionValues.getAmountDecimalDigits();
    }

    /**
     * Xử lý dùng điểm và tích điểm thành viên trước khi tiếp tục thanh toán
     */
    private void processMembershipPoints(View completePrinter, IPaymentWithMembershipListener iPaymentWithMembershipListener) {
        try {
            // The checkbox is read once, before any request starts. Later clicks do not change the
            // result of a request already running.
            boolean isUsePoint = cbPrintPoint.isChecked();
            SAInvoicePayment saInvoicePaymentPoint = dataProvider.getSAInvoicePaymentPoint();
            // Points count as used only when the invoice has a positive used-point value and the
            // point payment line exists and is not marked DELETE.
            boolean isMemberCard = this.invoice.getUsedPoint() > 0 && saInvoicePaymentPoint != null && saInvoicePaymentPoint.getEEditMode() != EditMode.DELETE;
            Customer customer = dataProvider.getCustomer();
            // A customer is a member only with a non-null, non-zero membership ID.
            boolean isMemberShip = customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
            // This is reset to true on every run. Only the "continue anyway" confirm dialogs set
            // it back to false.
            isCashOnly = true;
            if (progressDialog != null)
                progressDialog.show();
            // Uses points but has no membership: payment goes on with no server call.
            if (isMemberCard) {
                if (isMemberShip) {
                    // Points cannot be verified offline, so payment is blocked and the user gets
                    // the disconnect message.
                    if (NetworkPinger.isNetworkAvailable(getContext())) {
                        Long memberShipID = customer.getMemberShipID();
                        // When the option requires guest confirmation, the used points are first
                        // verified with the server. Points are added only after that succeeds.
                        if (MISACommon.dbOptionValues.isRequiredGuestConfirmWhenUsePoint5Food()) {
                            CommonService.getInstance().verifyUsePoint(memberShipID, this.invoice.getUsedPoint(), new IRequestListener<FiveFoodServiceOutput>() {
                                @Override
                                public void onResponse(FiveFoodServiceOutput result) {
                                    try {
                                        boolean isSetEnable = false;
                                        if (result != null) {
                                            if (result.isSuccess()) {
                                                if (isUsePoint) {
                                                    // Points are added on the invoice total and the
                                                    // remaining amount. The invoice takes the added and
                                                    // available points before payment goes on.
                                                    AddPointBusiness.addPoint(invoice.getTotalAmount(),
                                                            getRemainingAmount(), memberShipID,
                                                            new IRequestListener<AddPointOutput>() {
                                                                @Override
                                                                public void onResponse(AddPointOutput result) {
                                                                    try {
                                                                        // A failed or null add-point result closes the
                                                                        // progress dialog, re-enables the button and shows a
                                                                        // message; onContinuePayment is not called.
                                                                        if (result != null && result.isSuccess()) {
                                                                            AddPointData data = result.getData();
                                                                            invoice.setAddPoint(data.getAddPoint());
                                                                            invoice.setAvailablePoint(data.getAvailablePoint());
                                                                            if (iPaymentWithMembershipListener != null) {
                                                                                iPaymentWithMembershipListener.onContinuePayment();
                                                                            }
                                                                        } else {
                                                                            if (progressDialog != null)
                                                                                progressDialog.dismiss();
                                                                            completePrinter.setEnabled(true);
                                                                            new ToastMessageDialog(getActivity(), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment)).show();
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        MISACommon.logException(ex);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(RequestError error, String errorMsg) {
                                                                    try {
                                                                        if (progressDialog != null)
                                                                            progressDialog.dismiss();
                                                                        // Re-enables the button that started the payment, so
                                                                        // the user can try again or remove the points.
                                                                        completePrinter.setEnabled(true);
                                                                        MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes),
                                                                                getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                                                        dialog.setOKListener(new MessageDialog.IOKListener() {
                                                                            @Override
                                                                            public void onClose() {

                                                                            }

                                                                            @Override
                                                                            public void onOK() {
                                                                            }
                                                                        });
                                                                        dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                                                    } catch (Exception e) {
                                                                        MISACommon.logException(e);
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    if (iPaymentWithMembershipListener != null) {
                                                        iPaymentWithMembershipListener.onContinuePayment();
                                                    }
                                                }
                                            } else {
                                                completePrinter.setEnabled(true);
                                                // Known refusal types each show their own message
                                                // and dismiss the progress dialog. Any other type
                                                // falls through to the generic message below,
                                                // through isSetEnable.
                                                FiveFoodErrorType typeError = FiveFoodErrorType.getFiveFoodErrorService(result.getErrorType());
                                                if (typeError != null) {
                                                    if (typeError == FiveFoodErrorType.CUSTOMER_DONT_ALLOW_USE_POINT_ON_5FOOD) {
                                                        new ToastMessageDialog(getActivity(), getString(R.string.use_point_msg_customer_not_allow_apply_point_on_5food)).show();
                                                    } else if (typeError == FiveFoodErrorType.USE_POINT_OVER_AVAIABLE_POINT) {
                                                        new ToastMessageDialog(getActivity(), getString(R.string.use_point_msg_use_point_be_greater_than_available_point)).show();
                                                    } else if (typeError == FiveFoodErrorType.MEMBER_CARD_DONT_ALLOW_APPLY_POINT) {
                                                        new ToastMessageDialog(getActivity(), getString(R.string.use_point_msg_card_membership_not_allow_add_point)).show();
                                                    } else {
                                                        isSetEnable = true;
                                                    }
                                                    // Known types dismiss the progress dialog here; other
                                                    // types are handled below through isSetEnable.
                                                    if (!isSetEnable && progressDialog != null) {
                                                        progressDialog.dismiss();
                                                    }
                                                } else {
                                                    isSetEnable = true;
                                                }
                                            }
                                        } else {
                                            completePrinter.setEnabled(true);
                                            isSetEnable = true;
                                        }
                                        // The finish buttons are re-enabled after every verify
                                        // response, whether it succeeded or failed. This happens
                                        // even while the add-point request is still running.
                                        if (btnFinish != null && btnPrintAndFinish != null) {
                                            btnFinish.setEnabled(true);
                                            btnFinish.setClickable(true);
                                            btnPrintAndFinish.setEnabled(true);
                                            btnPrintAndFinish.setClickable(true);
                                        }
                                        if (isSetEnable) {
                                            if (progressDialog != null)
                                                progressDialog.dismiss();
                                            MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                            dialog.setOKListener(new MessageDialog.IOKListener() {
                                                @Override
                                                public void onClose() {

                                                }

                                                @Override
                                                public void onOK() {
                                                }
                                            });
                                            dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String errorMsg) {
                                    try {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                        MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                        dialog.setOKListener(new MessageDialog.IOKListener() {
                                            @Override
                                            public void onClose() {

                                            }

                                            @Override
                                            public void onOK() {
                                            }
                                        });
                                        dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            });
                        } else {
                            // Verification is not required, so points are added directly when the
                            // checkbox is checked.
                            if (isUsePoint) {
                                AddPointBusiness.addPoint(invoice.getTotalAmount(),
                                        getRemainingAmount(), memberShipID,
                                        new IRequestListener<AddPointOutput>() {
                                            @Override
                                            public void onResponse(AddPointOutput result) {
                                                try {
                                                    if (result != null && result.isSuccess()) {
                                                        AddPointData data = result.getData();
                                                        invoice.setAddPoint(data.getAddPoint());
                                                        invoice.setAvailablePoint(data.getAvailablePoint());
                                                        if (iPaymentWithMembershipListener != null) {
                                                            iPaymentWithMembershipListener.onContinuePayment();
                                                        }
                                                    } else {
                                                        onError(null, null);
                                                    }
                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
                                                }
                                            }

                                            @Override
                                            public void onError(RequestError error, String errorMsg) {
                                                try {
                                                    if (progressDialog != null)
                                                        progressDialog.dismiss();
                                                    completePrinter.setEnabled(true);
                                                    MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes),
                                                            getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                                                    dialog.setOKListener(new MessageDialog.IOKListener() {
                                                        @Override
                                                        public void onClose() {

                                                        }

                                                        @Override
                                                        public void onOK() {
                                                        }
                                                    });
                                                    dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                                                } catch (Exception e) {
                                                    MISACommon.logException(e);
                                                }
                                            }
                                        });
                            } else {
                                if (iPaymentWithMembershipListener != null) {
                                    iPaymentWithMembershipListener.onContinuePayment();
                                }
                            }
                        }
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        completePrinter.setEnabled(true);
                        MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                        dialog.setOKListener(new MessageDialog.IOKListener() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onOK() {
                            }
                        });
                        dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                    }
                } else {
                    if (iPaymentWithMembershipListener != null) {
                        iPaymentWithMembershipListener.onContinuePayment();
                    }
                }
            } else {
                // No points are used here, so only adding points matters. If the checkbox is
                // unchecked or the customer is not a member, payment goes on at once.
                if (isUsePoint && isMemberShip) {
                    if (NetworkPinger.isNetworkAvailable(getContext())) {
                        Long memberShipID = customer.getMemberShipID();
                        AddPointBusiness.addPoint(invoice.getTotalAmount(),
                                getRemainingAmount(), memberShipID,
                                new IRequestListener<AddPointOutput>() {
                                    @Override
                                    public void onResponse(AddPointOutput result) {
                                        try {
                                            if (result != null && result.isSuccess()) {
                                                AddPointData data = result.getData();
                                                invoice.setAddPoint(data.getAddPoint());
                                                invoice.setAvailablePoint(data.getAvailablePoint());
                                                if (iPaymentWithMembershipListener != null) {
                                                    iPaymentWithMembershipListener.onContinuePayment();
                                                }
                                            } else {
                                                onError(null, null);
                                            }
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error, String errorMsg) {
                                        try {
                                            if (progressDialog != null)
                                                progressDialog.dismiss();
                                            if (btnFinish != null && btnPrintAndFinish != null) {
                                                btnFinish.setEnabled(true);
                                                btnFinish.setClickable(true);
                                                btnPrintAndFinish.setEnabled(true);
                                                btnPrintAndFinish.setClickable(true);
                                            }
                                            // Only adding points failed, so the user may continue.
                                            // Choosing yes sets isCashOnly to false before payment
                                            // goes on. Choosing no leaves the dialog closed with
                                            // the buttons re-enabled.
                                            ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_something_were_wrong_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                                    getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                                    new OnClickDialogListener() {
                                                        @Override
                                                        public void clickButtonPositive(int tag) {
                                                            try {
                                                                // Marks that payment went on after points could not
                                                                // be added.
                                                                isCashOnly = false;
                                                                if (iPaymentWithMembershipListener != null) {
                                                                    iPaymentWithMembershipListener.onContinuePayment();
                                                                }

                                                            } catch (Exception e) {
                                                                MISACommon.logException(e);
                                                            }
                                                        }

                                                        @Override
                                                        public void clickButtonNegative(int tag) {

                                                        }
                                                    });
                                            dialog.setTitle(getString(R.string.url_app));
                                            dialog.show(getActivity().getSupportFragmentManager());
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        if (btnFinish != null && btnPrintAndFinish != null) {
                            btnFinish.setEnabled(true);
                            btnFinish.setClickable(true);
                            btnPrintAndFinish.setEnabled(true);
                            btnPrintAndFinish.setClickable(true);
                        }
                        // Offline only blocks adding points. The user is offered the same
                        // continue/cancel choice as when the request fails.
                        ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_do_you_want_continue_payment),
                                getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int tag) {
                                        try {
                                            isCashOnly = false;
                                            if (iPaymentWithMembershipListener != null) {
                                                iPaymentWithMembershipListener.onContinuePayment();
                                            }

                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void clickButtonNegative(int tag) {

                                    }
                                });
                        dialog.setTitle(getString(R.string.url_app));
                        dialog.show(getActivity().getSupportFragmentManager());
                    }
                } else {
                    if (iPaymentWithMembershipListener != null) {
                        iPaymentWithMembershipListener.onContinuePayment();
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reports the online order as delivered. No listener is passed, so the result and any error
     * are ignored. Does nothing when order is null.
     */
    final void markOnlineOrderDone() {
        if (order == null)
            return;
        UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
        updateStatusOrderOnlineParam.setOrderOnlineID(order.getOrderOnlineID());
        updateStatusOrderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.DoneDelivery);
        CommonService.getInstance().updateStatusOrderOnline(updateStatusOrderOnlineParam, null);

    }

    /**
     * Hàm set giá trị của tích điểm
     */
    private void addPointsAfterPayment(IPaymentWithMembershipListener iPayemntWithMembershipListener) {
        try {
            if (progressDialog != null)
                progressDialog.show();
            boolean isMemberShip = false;
            Customer customer = dataProvider.getCustomer();
            if (customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0) {
                isMemberShip = true;
            }
            // Points are added only when the checkbox is visible and checked and the customer is a
            // member. In every other case the method drops through to the continue block at the
            // end.
            if (cbPrintPoint.getVisibility() == View.VISIBLE && cbPrintPoint.isChecked() && isMemberShip) {
                if (NetworkPinger.isNetworkAvailable(getContext())) {
                    Long memberShipID = customer.getMemberShipID();
                    // Sends the total with VAT and the total without it. For example, a total of
                    // 110 with a VAT amount of 10 sends 110 and 100, along with the remaining
                    // amount.
                    CommonService.getInstance().addPointWhenPayment(memberShipID, invoice.getTotalAmount(), invoice.getTotalAmount() - invoice.getVATAmount(),
                            getRemainingAmount(),
                            new IRequestListener<MISAServiceOutput>() {
                                @Override
                                public void onResponse(MISAServiceOutput result) {
                                    try {
                                        if (result != null && result.isSuccess()) {
                                            // The data comes back as JSON and is parsed into
                                            // AddPointData. A parse failure is caught below, and
                                            // payment still goes on.
                                            AddPointData data = GsonHelper.getGson().fromJson(result.getData(), AddPointData.class);
                                            invoice.setAddPoint(data.getAddPoint());
                                            invoice.setAvailablePoint(data.getAvailablePoint());
                                        }
                                        if (iPayemntWithMembershipListener != null) {
                                            iPayemntWithMembershipListener.onContinuePayment();
                                        }
                                    } catch (Exception ex) {
                                        // An exception while applying the result must not block
                                        // payment, so payment goes on here before the exception is
                                        // logged.
                                        if (iPayemntWithMembershipListener != null) {
                                            iPayemntWithMembershipListener.onContinuePayment();
                                        }
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String errorMsg) {
                                    if (iPayemntWithMembershipListener != null) {
                                        iPayemntWithMembershipListener.onContinuePayment();
                                    }
                                }
                            });
                } else {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // When offline, payment does not go on. The user only sees the message, and
                    // the method returns below.
                    MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                    dialog.setOKListener(new MessageDialog.IOKListener() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onOK() {
                        }
                    });
                    dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                }
                // Returns so the continue block below does not run. On this path,
                // onContinuePayment is reached only through the request callbacks.
                return;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Reached when points are not added, or after an exception in the block above. Payment
        // then goes on once.
        try {
            if (iPayemntWithMembershipListener != null) {
                iPayemntWithMembershipListener.onContinuePayment();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Sends only when the dialog's order has both a customer ID and a phone number. The number
     * actually sent is taken from the invoice argument, not from the order that was checked.
     */
    final void sendCustomerTelNotice(SAInvoice invoice){
        try{
            Order order = dataProvider.getOrder();
            if(order == null)
                return;
            if(!MISACommon.isNullOrEmpty(order.getCustomerID())
            && !MISACommon.isNullOrEmpty(order.getCustomerTel())){
                sendSmsIntroduce(invoice.getCustomerTel());
            }
        }catch (Exception ex){
            MISACommon.logException(ex);
        }
    }
    String bankAccountCode;
    private double amountToPay; // Số tiền thu
    private double receivedAmount = 0.0;

    /**
     * Format tiền sau khi tính chênh lệch
     */
    private String formatAmountDue() {
        String result;
        double amount;
        // Conversion only applies when a converter is set and its currency differs from the main
        // currency. Otherwise changeAmount is already in the right unit.
        if (currencyConverter != null && !currencyConverter.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
            // The main-currency amount is divided by the exchange rate to get foreign units. For
            // example, a change of 230000 at a rate of 23000 shows as 10 in the foreign currency.
            amount = PreciseNumber.divide(changeAmount, currencyConverter.getExchangeRate()).getValue();
            // KHR and LAK amounts that are not the main currency use their own number format.
            // Every other foreign currency uses the general foreign format. The currency code is
            // appended in both cases.
            result = currencyConverter.isKhrOrLakNotMain() ? String.format("%s %s", MISACommon.formatAmountWithoutDecimals(amount), currencyConverter.getCurrencyID()) : String.format("%s %s", MISACommon.formatForeignAmount(amount), currencyConverter.getCurrencyID());
        } else {
            result = MISACommon.formatAmountWithMinDigits(changeAmount);
        }
        return result;
    }

    /**
     * In bill
     *
     * @param invoice thông tin hóa đơn
     */
    final void printInvoice(SAInvoice invoice) {
        try {
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            List<SAInvoiceDetail> listDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            // Time-billed lines are recalculated before printing so the bill shows current
            // quantities and amounts. An empty or null detail list skips this and prints the
            // remaining data.
            if (listDetail != null && listDetail.size() > 0) {
                for (SAInvoiceDetail detail : listDetail) {
                    if (detail.isItemByTime()) {
                        NegativeInvoiceHelper.calculateItemByTimeDetail(detail, false);
                    }
                }
            }

            List<SAInvoicePayment> listPayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            VATSAInvoice invoiceVAT = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(invoice.getRefID());

            wrapper.setPrintInfo(printInfo);
            // The entertainment note is only sent together with the bill when its checkbox is both
            // visible and checked.
            wrapper.setSendPrintType(isEntertainmentChecked()
                    ? ESendType.SEND_BILL_AND_ENTERTAIN
                    : ESendType.SEND_BILL);
            // A waiting number is printed only when the permission allows it, the printer setting
            // is on, and the invoice actually has a waiting number.
            wrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsForOther() && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER") && !MISACommon.isNullOrEmpty(invoice.getWaitingNumber()));
            wrapper.setInvoice(invoice);
            wrapper.setListDetail(listDetail);
            wrapper.setListPayment(listPayment);
            wrapper.setInvoiceCoupon(dataProvider.getSAInvoiceCoupon());
            wrapper.setVATInvoice(invoiceVAT);
            wrapper.setIsCheckBill(false);
            wrapper.setIsPrintDraft(false);

            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // The print dialog cannot be cancelled, so the flow always reaches
            // InvoiceCloseListener, which closes out the invoice.
            printInvoiceDialog.setDismissOnClose(false);
            printInvoiceDialog.setupPrint(wrapper, new InvoiceCloseListener(this, invoice));

            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Ghi lại thay đổi giữa hóa đơn gốc và hóa đơn cần lưu
     */
    private void logInvoiceChanges() {
        // Without a data provider there is no original or saved invoice to compare, so nothing is
        // logged.
        if (dataProvider != null) {
            new InvoiceSaver().save(dataProvider.getSAOriginalInvoice(), dataProvider.getSAInvoiceForSave());
        }
    }

    /**
     * In phiếu giải trí
     *
     * @param note    thông tin phiếu giải trí
     * @param invoice thông tin hóa đơn
     */
    final void printEntertainmentNote(EntertainmentNote note, SAInvoice invoice) {
        try {
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(context);
            progressDialog.show();
            // Both the success and the error callbacks dismiss the progress dialog, apply the
            // coupon and refresh the order. The paths differ only at the end: success prints and
            // finishes, while an error just dismisses and finishes.
            SAInvoicePrintHelper.printEntertainmentNote(true, note, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult printResult) {
                    try {
                        progressDialog.dismiss();
                        applyCouponIfNeeded(invoice);
                        refreshPaymentOrder();
                        printOrder(invoice);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    try {
                        progressDialog.dismiss();
                        applyCouponIfNeeded(invoice);
                        refreshPaymentOrder();
                        dismissAndFinish();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lưu trạng thái in phiếu giải trí của hóa đơn
     *
     * @param invoice hóa đơn
     */
    private void saveEntertainmentPrintFlag(SAInvoice invoice) {
        // The entertainment flag is persisted only while a print is in progress. Otherwise this
        // call does nothing.
        if (isPrinting) {
            try {
                SAInvoiceExtension printEntertainExt = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(invoice.getRefID());
                // The flag comes from the checkbox state alone, not from its visibility as in
                // isEntertainmentChecked.
                invoice.setPrintEntertainment(cbPrintEntertain.isChecked());
                SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(invoice, printEntertainExt);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Kiểm tra xem hóa đơn đã có tiền đặt cọc hay chưa
     *
     * @return true nếu đã có tiền đặt cọc, false nếu chưa có
     */
    private boolean hasDeposit() {
        // A deposit counts only when it is strictly positive. Zero or negative values mean no
        // deposit.
        return invoice.getDepositAmount() > 0;
    }

    /**
     * In hóa đơn
     *
     * @param data dữ liệu của hóa đơn SAInvoiceData
     */
    final void printSAInvoiceData(SAInvoiceData data) {
        try {
            SAInvoice saInvoice = data.getSaInvoice();
            List<SAInvoiceDetail> saInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(saInvoice.getRefID());
            List<SAInvoicePayment> mSaInvoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(saInvoice.getRefID());
            ObjectPrintSAInvoice objectPrintSAInvoice = new ObjectPrintSAInvoice();
            objectPrintSAInvoice.setSaInvoiceSimple(SAInvoicePrintHelper.toInvoiceSimple(saInvoice));
            EntertainmentNote note = null;
            // The detail and payment lists are attached only when non-empty, so the print object
            // may carry no details or payments at all.
            if (saInvoiceDetails != null && saInvoiceDetails.size() > 0) {
                objectPrintSAInvoice.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toDetailSimples(saInvoiceDetails));
            }
            if (mSaInvoicePaymentList != null && mSaInvoicePaymentList.size() > 0) {
                objectPrintSAInvoice.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toPaymentSimples(mSaInvoicePaymentList));
            }
            if (dataProvider.getSAInvoiceCoupon() != null) {
                objectPrintSAInvoice.setSaInvoiceCouponSimple(SAInvoicePrintHelper.toCouponSimple(dataProvider.getSAInvoiceCoupon()));
            }
            // The note stays null unless entertainment printing is selected. The listener receives
            // it either way and must handle null.
            if (isEntertainmentChecked()) {
                note = SAInvoicePrintHelper.toEntertainmentNote(saInvoice);
            }
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(context);
            progressDialog.show();
            SAInvoicePrintHelper.printInvoice(true, objectPrintSAInvoice, new EntertainmentPrintListener(this, progressDialog, saInvoice, data, note));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Update hiển thị phần tài khoản ngân hàng.
     */
    private void updateBankAccountVisibility() {
        try {
            // The bank account section is hidden when there are no accounts, no adapter, no
            // payment rows, or any cash payment row. A cash row hides it even if card rows are
            // also present.
            if (bankAccounts == null || bankAccounts.size() == 0 || paymentsDetailAdapter == null || paymentsDetailAdapter.hasCashPayment() || paymentsDetailAdapter.getData().size() == 0) {
                llBankAccount.setVisibility(View.GONE);
                // The chosen code is cleared only while the account is editable. A locked account
                // keeps its code while the section is hidden.
                if (!bankAccountDisabled) {
                    bankAccountCode = "";
                }
            } else {
                llBankAccount.setVisibility(View.VISIBLE);
                // The account is selected before the enabled state is applied, so a locked spinner
                // still shows the chosen account.
                selectBankAccount();
                if (bankAccountDisabled) {
                    spnBankAccount.setEnabled(false);
                    spnBankAccount.setBackgroundResource(vn.com.cyretro.qlnh.com.R.drawable.shape_border_background_disable);
                } else {
                    spnBankAccount.setEnabled(true);
                    spnBankAccount.setBackgroundResource(vn.com.cyretro.qlnh.com.R.drawable.bg_border_gray);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Phương thức kiểm tra trạng thái của CheckBox IN PHIẾU GIẢI TRÍ
     */
    private boolean isEntertainmentChecked() {
        return cbPrintEntertain != null
                && cbPrintEntertain.getVisibility() == View.VISIBLE
                && cbPrintEntertain.isChecked();
    }

    /**
     * Xử lý in Voucher.
     *
     * @param invoice      hoá đơn
     * @param mVoucherCard Voucher
     */
    private void processVoucherPayment(final SAInvoice invoice, final VoucherCard mVoucherCard, boolean isPayment, OnDoneListener onDoneListener) {
        try {
            // Printing the voucher is skipped, and the flow continues at once, when voucher
            // printing is off or this is not a payment.
            if (!MISACommon.isPrintVoucherEnabled() || !isPayment) {
                onDoneListener.onDone();
                return;
            }
            // A voucher with no remaining amount (zero or less) has nothing to print, so the flow
            // continues without printing.
            if (mVoucherCard == null || mVoucherCard.getRemainAmount() <= 0) {
                onDoneListener.onDone();
                return;
            }
            // When printing through the cashier PC, the voucher goes to the PC. Otherwise it is
            // printed locally through the print dialog.
            if (MISACommon.isPrintOrderViaPc()) {
                payWithVoucher(mVoucherCard, onDoneListener);
            } else {
                printVoucherInvoice(invoice, mVoucherCard, onDoneListener);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // onDoneListener is called on failure too, so the payment flow is never left waiting.
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Kiểm tra số tiền thanh toán nhỏ hơn 1E15
     *
     * @param amountToPay số tiền cần kiểm tra
     * @return true nếu số tiền nhỏ hơn giới hạn
     */
    private boolean isAmountWithinLimit(double amountToPay) {
        try {
            // BigDecimal.valueOf uses the double's string form, so 1E15 and the amount compare
            // without binary rounding noise.
            BigDecimal limit = BigDecimal.valueOf(1E15);
            BigDecimal paymentAmount = BigDecimal.valueOf(amountToPay);

            // This is a strict less-than: exactly 1E15 is rejected. Any exception also counts as
            // out of limit.
            return limit.compareTo(paymentAmount) == 1;
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    /**
     * Kiểm tra hoá đơn thanh toán online
     *
     * @return true: hoá đơn đã thanh toán online, false ngược lại
     */
    private boolean hasOrderOnlinePayment() {
        // The order counts as paid online only when the order exists and its online payment amount
        // is positive.
        return order != null && order.getPaymentAmountOrderOnline() > 0;
    }

    /**
     * Phương thức in Voucher.
     *
     * @param invoice      hoá đơn thanh toán.
     * @param mVoucherCard Voucher card
     */
    final void printVoucherInvoice(final SAInvoice invoice, final VoucherCard mVoucherCard, final OnDoneListener onDoneListener) {
        try {
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(PrintCommon.getBillPrintInfo());
            // ESendType.NONE sends no bill or note here; only the voucher card set on the wrapper
            // is printed.
            wrapper.setSendPrintType(ESendType.NONE);
            wrapper.setVoucherCard(mVoucherCard);
            wrapper.setInvoice(invoice);

            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();

            printInvoiceDialog.setupPrint(wrapper, new InvoicePrintListener(this, onDoneListener, invoice, mVoucherCard));

            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Kiểm tra có được chọn hình thức thanh toán này hay không.
     *
     * @param card hình thức thanh toán được chọn
     * @return true nếu được phép chọn
     */
    private boolean validatePaymentCard(final Card card) {
        try {
            // These restrictions apply only to delivery or promotion orders. Every other order
            // accepts any card.
            if (isDeliveryOrPromotion()) {
                // Once a voucher payment exists, no other card may be chosen.
                if (hasVoucherPayments()) {
                    new ToastMessageDialog(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return false;
                }
                // With a deposit, the card must match the deposit type. Cash is refused for
                // transfer or bank-card deposits, and non-cash cards are refused for cash
                // deposits.
                if (hasDeposit()) {
                    if (TextUtils.equals(card.getCardID(), "CASH")
                            && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        new ToastMessageDialog(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_transfer_payment_required)).show();
                        return false;
                    } else {
                        if (TextUtils.equals(card.getCardID(), "CASH")) {
                            if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                                new ToastMessageDialog(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_card_payment_required)).show();
                                return false;
                            }
                        } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                            new ToastMessageDialog(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_cash_payment_required)).show();
                            return false;
                        }
                    }
                } else if (debitAmount > 0) {
                    new ToastMessageDialog(getActivity(), getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_debit_payment_required)).show();
                    return false;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Reaching here means every rule passed, or the checks failed with an exception.
        return true;
    }

    /**
     * Phương thức kiểm tra đã có thanh toán bằng Voucher hay chưa.
     *
     * @return true nếu có thanh toán bằng Voucher
     */
    private boolean hasVoucherPayments() {
        List<SAInvoicePayment> voucherPaymentList = dataProvider.getVoucherPaymentList();
        return voucherPaymentList != null && !voucherPaymentList.isEmpty();
    }

    /**
     * Bắn máy in xử lý thanh toán Voucher theo cấu hình.
     *
     * @param data       thông tin dữ liệu hoá đơn.
     * @param onDoneListener callback gọi lại thanh toán.
     */
    final void applyVoucherPayment(SAInvoiceData data, OnDoneListener onDoneListener) {
        try {
            // The voucher flow runs only with voucher issuing permission, a voucher card among the
            // payments, and voucher printing enabled. Any missing condition continues the flow at
            // once.
            if (!PermissionManager.getInstance().canIssueVoucherCardForeign()) {
                onDoneListener.onDone();
                return;
            }
            VoucherCard mVoucherCard = NegativeInvoiceHelper.findVoucherCardFromPayments(data.getSaInvoicePayments());
            if (mVoucherCard == null) {
                onDoneListener.onDone();
                return;
            }
            if (!MISACommon.isPrintVoucherEnabled()) {
                onDoneListener.onDone();
                return;
            }

            processVoucherPayment(data.getSaInvoice(), mVoucherCard, true, onDoneListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Hiển thị danh sách card
     */
    private void setupCardList() {
        try {
            cardAdapter = new RecycleViewCardAdapter(context, new RecycleViewCardAdapter.ICardOnHandler() {
                @Override
                public void selectedItem(Card selectedCard) {
                    Bundle b = new Bundle();
                    if (PaymentCardType.getCapacity(selectedCard.getIcon()) == PaymentCardType.CASH) {
                        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectCash", b);
                    } else {
                        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_SelectBankCard", b);
                    }
                    // Choosing cash resets paidAmount before validation, so the reset stays in
                    // effect even if validation then rejects cash.
                    if (TextUtils.equals(selectedCard.getCardID(), "CASH")) {
                        paidAmount = 0;
                    }
                    if (!validatePaymentCard(selectedCard))
                        return;
                    // Cash, or no thousand rounding, applies the card amount directly. Otherwise
                    // the user confirms the amount on the keypad.
                    if (TextUtils.equals(selectedCard.getCardID(), "CASH")
                            || !RoundingHelper.getInstance().isThousandRounding()) {
                        applyCardAmount(selectedCard);
                    } else {
                        // If nothing remains (zero or less), the full amount to pay is suggested
                        // instead of the remainder.
                        double floorAmount = paymentsDetailAdapter.getRemainingAmount() <= 0
                                ? amountToPay
                                : paymentsDetailAdapter.getRemainingAmount();
                        // The invoice's rounding amount is taken off, floored at 0, then rounded
                        // up to the configured decimal digits. For example, with a remainder of
                        // 105400, a rounding amount of 400 and 0 digits, the suggestion is 105000.
                        double amount = MISACommon.roundWithMode(
                                RoundingHelper.getInstance().isThousandRounding()
                                        ? Math.max(PreciseNumber.subtract(floorAmount, invoice.getRoundingAmount()).getValue(), 0)
                                        : floorAmount,
                                MISACommon.dbOptionValues.getAmountDecimalDigits(),
                                RoundingMode.UP);
                        showAmountKeyboard(selectedCard, amount);
                    }
                }
            });
            // Cash is added first, when enabled. Transfer is added only for the Vietnam national
            // type, and before the stored cards.
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                Card cardCash = new Card();
                cardCash.setCardID("CASH");
                cardCash.setCardName(context.getString(vn.com.cyretro.qlnh.com.R.string.take_money_item_title_cash));
                cardCash.setIcon(PaymentCardType.CASH.getValue());
                cardAdapter.add(cardCash);
            }

            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                    Card transferIcon = new Card();
                    transferIcon.setCardID("TRANSFER");
                    transferIcon.setCardName(context.getString(vn.com.cyretro.qlnh.com.R.string.take_money_item_title_tranfer));
                    cardAdapter.add(transferIcon);
                }
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                cardAdapter.addAll(cards);
            }

            final androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false);

            cardRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only fully visible items are counted, so the top and bottom arrows switch
                    // only when the first or last item is entirely in view.
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstVisibleItemPosition == 0) {
                        imgFirst.setImageResource(2131231604);
                    } else {
                        imgFirst.setImageResource(2131231605);
                    }
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleItemPosition == cardAdapter.getItemCount() - 1) {
                        imgScrollBottom.setImageResource(2131231681);
                    } else {
                        imgScrollBottom.setImageResource(2131231682);
                    }
                }
            });
            cardRecyclerView.setLayoutManager(layoutManager);
            cardRecyclerView.setAdapter(cardAdapter);
            cardRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, context.getResources().getDimensionPixelSize(vn.com.cyretro.qlnh.com.R.dimen.payment_padding_item_suggest_money), false));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * In Voucher qua máy tính thu ngân.
     */
    final void payWithVoucher(VoucherCard mVoucherCard, OnDoneListener onDoneListener) {
        try {
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(context);
            progressDialog.show();
            SAInvoicePrintHelper.printVoucherCard(true, mVoucherCard, new ReceiptPrintListener(this, progressDialog, onDoneListener, mVoucherCard));
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Phương thức khởi tạo bộ tiền mệnh giá.
     */
    private void setupDenominations() {
        try {
            List<DenominationHasConfig> listRate = MISACommon.dbOptionValues.getDenominationHasConfigs();
            // A null or empty denomination list falls back to the plain amount input container.
            hasDenominations = !CollectionUtils.isEmpty(listRate);
            if (hasDenominations) {
                containerLayout.setVisibility(View.GONE);
                rcvDenomination.setVisibility(View.VISIBLE);
                tvDenominationTitle.setVisibility(View.VISIBLE);
                // Tapping a denomination goes straight to takePayment.
                AbstractListAdapter<DenominationHasConfig, RecycleViewDenominationMoneyAdapter.DenominationViewHolder> mAdapter = new RecycleViewDenominationMoneyAdapter(context, this::takePayment);
                mAdapter.addAll(listRate);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false);
                rcvDenomination.setLayoutManager(gridLayoutManager);
                rcvDenomination.addItemDecoration(new GridSpacingItemDecoration(3, context.getResources().getDimensionPixelSize(vn.com.cyretro.qlnh.com.R.dimen.payment_padding_item_suggest_money), false));
                rcvDenomination.setAdapter(mAdapter);
            } else {
                containerLayout.setVisibility(View.VISIBLE);
                rcvDenomination.setVisibility(View.GONE);
                tvDenominationTitle.setVisibility(View.GONE);
            }

            if (hasDenominations) {
                // The click handler is set only when denominations are shown. When the whole
                // amount was already paid online, a tap shows the paid-online message instead of
                // opening the keypad.
                amountInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickHelper.preventDoubleClick(v);
                        if (hasOrderOnlinePayment() && amountToPay == 0) {
                            String message = String.format(getString(vn.com.cyretro.qlnh.com.R.string.take_money_msg_warn_order_paid_all), PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline()));
                            new ToastMessageDialog(getActivity(), message).show();
                        } else {
                            showAmountKeyboard(null, 0);
                        }
                    }
                });
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private CheckBox cbDeliveryOption;
    String bankAccountId;
    boolean editLocked;

    /* In phiếu số chờ rồi gọi lại callback */
    private void printWaitingNumber(SAInvoice sAInvoice, OnDoneListener callback) {
        try {
            // Returns early when waiting-number printing is off, the setting is unset, or the
            // invoice has no waiting number. The callback still fires so the checkout flow
            // continues without printing.
            if (!PermissionManager.getInstance().isWaitingNoTsForOther()
                    || !CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    || MISACommon.isNullOrEmpty(sAInvoice.getWaitingNumber())) {
                if (callback != null) {
                    callback.onDone();
                }
                return;
            }

            PrintInfoWrapper printWrapper = new PrintInfoWrapper();
            printWrapper.setPrintInfo(printInfo);
            printWrapper.setSendPrintType(ESendType.NONE);
            // Repeats the three guard conditions, which passed above, so the flag is always true
            // here. It is still set explicitly so the print dialog prints the waiting note.
            printWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsForOther()
                    && CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    && !MISACommon.isNullOrEmpty(sAInvoice.getWaitingNumber()));
            printWrapper.setInvoice(sAInvoice);

            printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setDismissOnClose(false);
            // The listener holds the callback and the invoice, so onDone is expected to run once
            // printing finishes rather than here.
            printInvoiceDialog.setupPrint(printWrapper, new PrintInvoiceListener(this,callback,sAInvoice));
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
            if (callback != null) {
                callback.onDone();
            }
        }
    }

    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
    }

    final void processInvoiceWithPrinter(SAInvoice sAInvoice, OnDoneListener callback) {
        try {
            // Unlike the other paths, callback is not null-checked here, so a null callback throws
            // and falls into the catch below.
            if (!MISACommon.isPrinterSettingEnabled()) {
                callback.onDone();
                return;
            }

            // When bills are printed via PC, the waiting note is sent as a request; otherwise it
            // is printed locally through the print dialog.
            if (MISACommon.isPrintBillViaPc()) {
                sendWaitingPrintRequest(sAInvoice, callback);
            } else {
                printWaitingNumber(sAInvoice, callback);
            }
        } catch (Exception ex) {
            try {
                MISACommon.logException(ex);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onDone();
                }
                MISACommon.logException(e);
            }
        }
    }


    private void loadPaymentDetails(double amountDue) {
        try {
            paymentsDetailAdapter = new RecycleViewPaymentsDetailAdapter(context,amountDue, new RecycleViewPaymentsDetailAdapter.IPaymentsDetailOnHandler() {
                @Override
                public void deleteItem(PaymentTypeDetails item) {
                    try {
                        paymentsDetailAdapter.removePaymentsByKey(item.getPaymentKey());
                        // Deleting the cash row also clears the typed cash amount, so change is
                        // not computed from a payment that no longer exists.
                        if(TextUtils.equals(item.getPaymentKey(),"CASH")){
                            paidAmount = 0;
                        }
                        // The recalculation runs before the deposit and bank-account checks, so
                        // those see the updated change and amounts.
                        refreshPaymentState();
                        checkDeposit();
                        updateBankAccountVisibility();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // A default payment row is pre-filled only when something is still owed. Cash is
            // preferred. A card is used only when cash is disabled, and then the first card in the
            // list is taken.
            if (amountDue > 0) {
                if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                    // For delivery or promotion invoices, a pre-existing deposit must match the
                    // payment type. Cash is pre-filled only with no deposit or a cash deposit, and
                    // the card row only with no deposit or a card deposit.
                    if(isDeliveryOrPromotion()){
                        if(!hasDeposit() || invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()){
                            paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails("CASH", context.getString(R.string.take_money_item_title_cash), amountDue));
                        }
                    }else{
                        paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails("CASH", context.getString(R.string.take_money_item_title_cash), amountDue));
                    }
                } else if (!MISACommon.dbOptionValues.isUsedPaymentTypeByCash() && MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                    // With an empty card list, no default row is added and the list starts empty.
                    if (cardAdapter.getData().size() > 0) {
                        if(isDeliveryOrPromotion()){
                            if(!hasDeposit() || invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()){
                                paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), amountDue, cardAdapter.getItem(0).getCardType()));
                            }
                        }else{
                            paymentsDetailAdapter.addOrMergePayment(new PaymentTypeDetails(cardAdapter.getItem(0).getCardID(), cardAdapter.getItem(0).getCardName(), amountDue, cardAdapter.getItem(0).getCardType()));
                        }
                    }

                }
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            paymentsDetailRecyclerView.setLayoutManager(linearLayoutManager);
            paymentsDetailRecyclerView.setAdapter(paymentsDetailAdapter);
            paymentsDetailRecyclerView.setHasFixedSize(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    final void sendWaitingPrintRequest(SAInvoice sAInvoice, OnDoneListener callback) {
        try {
            // Uses the same guard as printWaitingNumber: without permission, setting and waiting
            // number, nothing is sent and the callback fires at once.
            if (!PermissionManager.getInstance().isWaitingNoTsForOther()
                    || !CukcukCache.getInstance().getBoolean("SETTING_WAITING_PRINTER")
                    || MISACommon.isNullOrEmpty(sAInvoice.getWaitingNumber())) {
                if (callback != null) {
                    callback.onDone();
                }
                return;
            }

            LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
            // The loading dialog is handed to the listener, which is expected to dismiss it and
            // call the callback when the request completes.
            SAInvoicePrintHelper.printWaitingNote(MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab), sAInvoice, new PrintOrderListener(this,loadingDialog,callback,sAInvoice));
        } catch (Exception ex) {
            if (callback != null) {
                callback.onDone();
            }
            MISACommon.logException(ex);
        }
    }


    private void initBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The selected position indexes bankAccounts directly, so that list must
                        // stay in the same order as the adapter's items. A mismatch is only
                        // logged.
                        bankAccountId = bankAccounts.get(position).getBankAccountID();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Mở ứng dụng mPOS để thanh toán số tiền còn phải thu
     */
    private void startMposPayment() {
        try {
            double amount;
            // For delivery or promotion invoices, mPOS is refused while voucher payments, debit,
            // or a cash deposit exist. The full amountToPay is then charged by card.
            if (isDeliveryOrPromotion()) {
                if (hasVoucherPayments()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required))
                            .show();
                    return;
                }
                if (debitAmount > 0) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required))
                            .show();
                    return;
                }
                if(invoice.getDepositAmount() > 0 && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()){
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required))
                            .show();
                    return;
                }
                amount = amountToPay;
            } else {
                // Otherwise a negative changeAmount means a shortfall, and only that remainder is
                // sent. For example, change -150000 sends 150000.
                if (changeAmount < 0) {
                    amount = Math.abs(changeAmount);
                } else {
                    amount = amountToPay;
                }
            }
            // Stops when nothing remains to charge, including when the computed amount is
            // negative.
            if (amount <= 0) {
                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_mpos_money_too_low))
                        .show();
                return;
            }
            MposRequest mposRequest = new MposRequest();
            mposRequest.orderId = invoice.getRefNo();
            // The cast truncates any fraction. For example, 99999.7 is sent as 99999.
            mposRequest.amount = (long) amount;
            mposRequest.description = getString(R.string.take_money_mpos_payment_description, invoice.getRefNo());
            mposRequest.urlCallBack = getString(R.string.uri_mpos_callback);
            String json = GsonHelper.getGson().toJson(mposRequest);
            // mPOS receives the request as Base64 of the JSON, appended to the mpos-vn scheme. A
            // missing app raises ActivityNotFoundException, which is handled below.
            String encodedData = "mpos-vn://" + new BASE64Encoder().encode(json.getBytes());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(encodedData));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.take_money_msg_mpos_app_not_found, Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void loadSuggestMoney(double amountDue) {
        try {
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                List<Double> denominations = new ArrayList<>();
                // Copies the configured denominations. A null or empty list leaves an empty input
                // for computing the suggestions.
                if (MISACommon.dbOptionValues.getDenominations() != null && MISACommon.dbOptionValues.getDenominations().size() > 0) {
                    denominations.addAll(MISACommon.dbOptionValues.getDenominations());
                }
                AbstractListAdapter<Double, RecycleViewSuggestMoneyAdapter.SuggestMoneyViewHolder> suggestMoneyAdapter = new RecycleViewSuggestMoneyAdapter(context, new RecycleViewSuggestMoneyAdapter.ISuggestMoneyOnHandler() {
                    @Override
                    public void getSuggestValue(double value) {
                        // For delivery or promotion invoices, a suggested cash amount is refused
                        // when it conflicts with vouchers, card or transfer deposits, or debit
                        // when there is no deposit.
                        if(isDeliveryOrPromotion()){
                            if(hasVoucherPayments()){
                                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required))
                                        .show();
                                return;
                            }
                            if(hasDeposit()){
                                if(invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()){
                                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required))
                                            .show();
                                    return;
                                }
                                if(invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()){
                                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required))
                                            .show();
                                    return;
                                }
                            }else{
                                if(debitAmount > 0){
                                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required))
                                            .show();
                                    return;
                                }
                            }
                            // Chỉ giữ lại Cash Payment
                            boolean isAllCash = paymentsDetailAdapter.allPaymentsMatchKey("CASH");
                            // Drops every row unless all rows are already cash, so the suggested
                            // value ends up as the only payment.
                            if (!isAllCash) {
                                paymentsDetailAdapter.removeAllPayments();
                            }
                        }
                        // Cập nhật số tiền suggest vào Cash Payment
                        paymentsDetailAdapter.updateCash(value);
                        // Resets typed cash so the suggested value in the adapter becomes the cash
                        // amount used in the recalculation.
                        paidAmount = 0;
                        refreshPaymentState();
                    }
                });

                // Suggestions are only offered while an amount is due; otherwise the grid stays
                // empty.
                if (amountDue > 0) {
                    List<Double> suggestValues = DenominationUtils.computeRemainders(denominations, amountDue);
                    suggestMoneyAdapter.addAll(suggestValues);
                }
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                rcvSuggestMoney.setLayoutManager(gridLayoutManager);
                // This adds another spacing decoration on every call, so repeated loads on the
                // same view stack the spacing.
                rcvSuggestMoney.addItemDecoration(new GridSpacingItemDecoration(3, context.getResources().getDimensionPixelSize(R.dimen.payment_padding_item_suggest_money), false));
                rcvSuggestMoney.setAdapter(suggestMoneyAdapter);
            } else {
                suggestTitleView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void applyRounding() {
        try {
            // Applies only with thousand rounding and a non-zero rounding difference; otherwise
            // the amounts stay as they are.
            if (roundingAmount == 0 || !RoundingHelper.getInstance().isThousandRounding()) {
                return;
            }
            // The rounding difference only applies to all-cash payment. With any non-cash row, the
            // unrounded discounted amount is collected and the invoice rounding is cleared.
            // Otherwise the difference is added. For example, 125400 plus -400 gives 125000.
            if (paymentsDetailAdapter.hasNonCashPayment()) {
                amountToPay = discountAmount;
                invoice.setTotalAmount(roundedTotalAmount);
                invoice.setRoundingAmount(0);
            } else {
                amountToPay = PreciseNumber.add(discountAmount, roundingAmount).getValue();
                invoice.setTotalAmount(PreciseNumber.add(roundedTotalAmount, roundingAmount).getValue());
                invoice.setRoundingAmount(roundingAmount);
            }
            paymentsDetailAdapter.setAmountDue(amountToPay);
            invoice.setRemainAmount(amountToPay);
            // A non-positive amount due is shown as zero rather than a negative value.
            if (amountToPay > 0) {
                remainAmountView.setText(MISACommon.formatAmountWithMinDigits(amountToPay));
                updateCurrencyConvert(amountToPay);
            } else {
                remainAmountView.setText(MISACommon.formatAmountWithMinDigits(0d));
                updateCurrencyConvert(0);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isChangeDue() {
        // Change is due only once nothing remains to pay and the overpayment is positive.
        return amountToPay <= 0 && changeAmount > 0;
    }

    private String formatAmountInput(String amount) {
        String result = "";
        try {
            if (!MISACommon.isNullOrEmpty(amount)) {
                // Cuts the input to the allowed number of decimal digits after the locale
                // separator. For example, with 2 digits, "12,3456" becomes "12,34" when the
                // separator is a comma.
                if (amount.length() > (getAmountDecimalDigits() + 1) && amount.contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                    int decimalPosition = amount.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator());
                    if (amount.length() > decimalPosition + getAmountDecimalDigits() + 1) {
                        amount = amount.substring(0, amount.indexOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()) + getAmountDecimalDigits() + 1);
                    }
                }
                // Grouping separators are removed and the locale decimal separator is turned into
                // a dot, so Double.parseDouble can read the value. Parse errors leave an empty
                // result.
                double result_double = Double.parseDouble(amount.replace(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()), "").replace(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()), "."));
                result = formatNumber(result_double, MISACommon.decimalFormatSymbols);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    private boolean isDeliveryOrPromotion(){
        // This is true when self-order is disabled, or when the invoice carries a delivery
        // promotion amount.
        return (PermissionManager.getInstance().hasFeature(FeatureSetting.ACCEPT_ONLY_ONE_PAYMENT_TYPE) || invoice.getDeliveryPromotionAmount() > 0);
    }

    private void showPrinterSettingConfirm() {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.print_common_message_confrim_setting_printer),
                    getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                                // Clears the task before opening printer settings, so this
                                // dialog's activity stack is not kept behind the settings screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                                startActivity(intent);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                        }
                    });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitle(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    private boolean isCouponValid(SAInvoiceCoupon saInvoiceCoupon) {
        // A null coupon, or one marked for deletion, counts as invalid.
        return saInvoiceCoupon != null
                && saInvoiceCoupon.getEditMode() != EditMode.DELETE.getValue();
    }

    private void refreshPaymentState() {
        try {
            // Clears the lock and both option checkboxes first, so every recalculation starts from
            // an unlocked, unchecked state.
            editLocked = false;
            cbDeliveryOption.setChecked(false);
            cashCheckBox.setChecked(false);
            // Rounding must run before the change is computed, because it rewrites amountToPay.
            applyRounding();
            changeAmount = calculateChange();
            cardAmount = 0;
            tipAmount = 0;
            // Debit is offered only when there is no shortfall and no debit is entered yet.
            boolean debitEligible = changeAmount >= 0 && debitAmount <=0;
            updateDebitVisibility(!debitEligible);
            // With cash, a shortfall shows the delivery option and overpayment shows the voucher.
            // Without cash, overpayment also locks payment input, because non-cash payments cannot
            // give change.
            if (paymentsDetailAdapter.hasCashPayment()) {
                if (changeAmount < 0) {
                    updateDeliveryOptionVisibility(true);
                    updateVoucherVisibility(false);
                } else if (changeAmount > 0) {
                    updateDeliveryOptionVisibility(false);
                    updateVoucherVisibility(true);
                    checkDeposit();
                } else {
                    updateDeliveryOptionVisibility(false);
                    updateVoucherVisibility(false);
                }
            } else {
                // Non-cash and other payment types
                if (amountToPay < 0) {
                    updateDeliveryOptionVisibility(false);
                    updateVoucherVisibility(true);
                    checkDeposit();
                } else if (changeAmount > 0) {
                    updateDeliveryOptionVisibility(false);
                    updateVoucherVisibility(true);
                    lockPaymentInput(true);
                } else if (changeAmount < 0) {
                    updateDeliveryOptionVisibility(true);
                    updateVoucherVisibility(false);
                } else {
                    updateDeliveryOptionVisibility(false);
                    updateVoucherVisibility(false);
                }
            }
            updateAmountViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    final boolean isCustomerMember() {
        Customer customer = dataProvider.getCustomer();
        // Both a null ID and an ID of zero mean the customer has no membership.
        return customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0;
    }


    /**
     * Tính toán giá trị làm tròn
     */
    private void applyRoundingToInvoice() {
        try {
            // Uses the same guard as applyRounding, but always adds the rounding difference,
            // whatever the payment types are.
            if (roundingAmount == 0 || !RoundingHelper.getInstance().isThousandRounding()) {
                return;
            }
            invoice.setTotalAmount(PreciseNumber.add(roundedTotalAmount, roundingAmount).getValue());
            invoice.setRoundingAmount(roundingAmount);
            // Cập nhật số tiền phải thu
            invoice.setRemainAmount(PreciseNumber.add(discountAmount, roundingAmount).getValue());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Publish hóa đơn điện tử (e-invoice)
     *
     * @param sAInvoice Hóa đơn
     */
    private void publishEInvoice(SAInvoice sAInvoice, VATSAInvoice vatSAInvoice, List<SAInvoicePayment> payments, List<SAInvoiceDetail> details, final ICallback<VATSAInvoice> callback) {
        // Publishing happens only when an e-invoice is requested and the VAT invoice is set to
        // publish now. In every other case the callback gets null at once.
        if(sAInvoice.isRequestEinvoice() && vatSAInvoice!=null && vatSAInvoice.isPublishNow()) {
            try {
                EInvoiceBusiness.getInstance().publishInvoice(getContext(), sAInvoice, vatSAInvoice, EInvoiceParam.EPublishedPlace.FROM_CHECKOUT, payments, details,
                        new EInvoicePublishListener(this, vatSAInvoice, callback));
            } catch (Exception e) {
                MISACommon.logException(e);
                // On a synchronous failure the user is told, and the callback still receives null
                // so the caller can continue.
                new ToastMessageDialog(getContext(), getString(R.string.issue_vat_invoice_issue_failed)).show();
                callback.invoke(null);
            }
        }else{
            callback.invoke(null);
        }
    }

    /**
     * Save payment
     */
    private void setupPrintAndFinishButton() {
        savePaymentCallback(btnPrintAndFinish);
    }
    private TextView cashLabel;

    /**
     * Sends the paid part of a split order to the server and, once the server returns the ref
     * numbers, saves it locally with continuous ref numbering. The listener gets exactly one
     * outcome per server callback: onSuccess only after the local save succeeds, onFailed on every
     * other path.
     */
    private void saveInvoiceWithRefNo(
            final SAInvoice invoice,
            final List<SAInvoiceDetail> invoiceDetails,
            final boolean isPaid,
            final PaymentParticularData paymentParticularData,
            final SaveSAInvoiceListener listener
    ) {
        try {

            // Copied so that appending the deleted old details below does not change the caller's
            // list.
            final List<SAInvoiceDetail> allSaInvoiceDetails = new ArrayList<>(invoiceDetails);

            final List<SAInvoiceDetail> deletedSaInvoiceDetails = new ArrayList<>();
            /*
             * Lấy ra tất cả các mục trong hóa đơn cũ của order gốc -> thêm vào danh sách đã xóa của hóa đơn mới
             */
            if (paymentParticularData.getPaymentOrder().isRootOrder()) {
                final SAInvoice oldInvoice = SQLiteSAInvoiceBL.getInstance().
                        getSAInvoiceByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                if (oldInvoice != null && oldInvoice.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> detailsOfOldInvoice = SQLiteSAInvoiceBL.getInstance().
                            getSAInvoiceDetailByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                    // A null or empty detail list leaves deletedSaInvoiceDetails empty, so nothing
                    // extra is sent or removed locally.
                    if (detailsOfOldInvoice != null && !detailsOfOldInvoice.isEmpty()) {
                        for (SAInvoiceDetail oldDetail : detailsOfOldInvoice) {
                            oldDetail.setEEditMode(EditMode.DELETE);
                            deletedSaInvoiceDetails.add(oldDetail);
                        }
                        // The DELETE details go to the server with the new ones and are also
                        // passed to the local save.
                        allSaInvoiceDetails.addAll(deletedSaInvoiceDetails);
                    }
                }
            }

            final List<OrderBase> orders;
            final List<OrderDetailBase> orderDetails;
            final PaymentParticularWrapper remainOrderWrapper = paymentParticularData.getRemainOrder();
            //order remain
            if (remainOrderWrapper != null) {

                orders = new ArrayList<>();
                Order remainOrder = remainOrderWrapper.getOrder();

                if (remainOrder != null) {
                    remainOrder.setRefreshSAInvoice(true);
                    remainOrder.setEEditMode(EditMode.EDIT);
                    // Tags the edited remaining order with this device's cached ID.
                    remainOrder.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                    OrderBase orderBase = remainOrder.buildOrderBase();
                    orders.add(orderBase);
                }

                orderDetails = new ArrayList<>();

                if (remainOrderWrapper.getOrderDetailList() != null && remainOrderWrapper.getOrderDetailList().size() > 0) {
                    orderDetails.addAll(OrderDetailUtils.toOrderDetailBases(remainOrderWrapper.getOrderDetailList()));
                }

                // Cancelled lines of the remaining order are sent along with the active ones, so
                // the server also sees the cancellations.
                if (remainOrderWrapper.getOrderDetailCancelList() != null && remainOrderWrapper.getOrderDetailCancelList().size() > 0) {
                    orderDetails.addAll(OrderDetailUtils.toOrderDetailBases(remainOrderWrapper.getOrderDetailCancelList()));
                }
            } //order paid
            else {
                orders = null;
                orderDetails = null;
            }

            final PaymentParticularWrapper paidOrderWrapper = paymentParticularData.getPaymentOrder();
            Order paidOrder = paidOrderWrapper.getOrder();
            List<OrderDetail> paidOrderDetails = paidOrderWrapper.getOrderDetailList();
            final SAInvoiceData saInvoiceData = new SAInvoiceData(
                    invoice,
                    allSaInvoiceDetails,
                    payments,
                    paidOrder,
                    paidOrderDetails,
                    paidOrderWrapper.getDinningTableReferenceList(),
                    BillActionType.INVOICE_PAYMENT
            );
            final List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);
            // All local persistence and the events happen inside the success callback, so nothing
            // is written locally unless the server accepts the invoice.
            PaymentBusiness.saveInvoicesSafely(saInvoiceDataList, orders, orderDetails,
                    new PaymentBusiness.SaveInvoiceViaSeverListener() {
                        @Override
                        public void saveSuccessful(List<SAInvoiceResult> results) {
                            try {
                                // A null or empty result list counts as a failure, even though the
                                // server call itself returned.
                                if (results != null && results.size() > 0) {
                                    SAInvoiceResult invoiceResult = null;
                                    /*
                                     * Tìm refNo trả về và cập nhật vào hóa đơn
                                     */
                                    for (SAInvoiceResult result : results) {
                                        if (StringUtils.equals(invoice.getRefID(), result.getRefID())) {
                                            invoiceResult = result;
                                            break;
                                        }
                                    }
                                    if (invoiceResult != null) {
                                        // The ref numbers come from the server and must be set
                                        // before the local save, so that the stored invoice
                                        // carries them.
                                        invoice.setRefNo(invoiceResult.getRefNo());
                                        invoice.setRefNoCam(invoiceResult.getRefNoCam());
                                        // The voucher card state is rebuilt from the payments and
                                        // passed to the local save; this runs for every payment,
                                        // voucher or not.
                                        VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper
                                                .restoreVoucherCardForInvoice(
                                                        invoice,
                                                        saInvoiceData.getSaInvoicePayments(),
                                                        false
                                                );
                                        //gửi thành công, inset vào local
                                        if (
                                                SQLiteSAInvoiceBL.getInstance().
                                                        saveSAInvoiceForPaymentParticularWithRestaurantUsingRefNoContinuous(
                                                                paymentParticularData,
                                                                deletedSaInvoiceDetails,
                                                                voucherCardInfo.getVoucherCard(),
                                                                voucherCardInfo.getVoucherCardDetail(),
                                                                isContinuousRefNo
                                                        )
                                        ) {
                                            //dialog tt
                                            new ToastMessageDialog(
                                                    getContext(),
                                                    getString(R.string.take_money_msg_payment_success)
                                            ).show();
                                            saveEntertainmentPrintFlag(invoice);
                                            // Posted on every successful save; isPaid decides
                                            // which further invoice events follow.
                                            EventBus.getDefault().post(new OnPartialOrderPaid(isPaid, invoice.getOrderID(), paymentParticularData.getPaymentOrder().getId()));

                                            // Gửi sự kiện thay đổi hóa đơn. Nếu đã tính tiền thì gửi sự kiện thanh toán hóa đơn
                                            if (isPaid) {
                                                EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                                // Gửi và xử lý sự kiện lưu tạm hóa đơn
                                                EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                                EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                            } else {
                                                EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID()));
                                            }

                                            emptyHook();
                                            logInvoiceChanges();
                                            AuditingLogBuilder.logInvoicePayment(
                                                    invoice,
                                                    allSaInvoiceDetails,
                                                    payments
                                            );
                                            // Called last, after the local save, the events and
                                            // the audit log.
                                            listener.onSuccess(saInvoiceData);
                                        } else {
                                            listener.onFailed();
                                            new ToastMessageDialog(
                                                    getContext(),
                                                    getString(R.string.common_msg_something_were_wrong)
                                            ).show();
                                        }
                                    } else {
                                        listener.onFailed();
                                        new ToastMessageDialog(
                                                getContext(),
                                                getString(R.string.common_msg_something_were_wrong)
                                        ).show();
                                    }
                                } else {
                                    listener.onFailed();
                                    new ToastMessageDialog(
                                            getContext(),
                                            getString(R.string.common_msg_something_were_wrong)
                                    ).show();
                                }
                            } catch (Exception ex) {
                                listener.onFailed();
                                new ToastMessageDialog(
                                        getContext(),
                                        getString(R.string.common_msg_something_were_wrong)
                                ).show();
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void error() {
                            try {
                                listener.onFailed();
                                new ToastMessageDialog(
                                        getContext(),
                                        getString(R.string.common_msg_something_were_wrong)
                                ).show();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void saveFailedWithErrorType(int errorType) {
                            try {
                                listener.onFailed();
                                PaymentErrorType errorTypeId = PaymentErrorType.getErrorType(errorType);
                                paymentFragment.processOrder(errorTypeId, paymentParticularData.getOrderOriginal());
                            } catch (Exception e) {
                                // onFailed can be called a second time here if processOrder throws
                                // after the first call.
                                listener.onFailed();
                                new ToastMessageDialog(
                                        getContext(),
                                        getString(R.string.common_msg_something_were_wrong)
                                ).show();
                                MISACommon.logException(e);
                            }
                        }
                    });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Edits to an invoice after it has been paid skip the membership flow. Otherwise the
     * membership flow runs when membership is allowed or the LOMAS membership option is on; it
     * gets a callback that sets up the print-and-finish button again.
     */
    private void onPrintAndFinishClicked() {
        if (!dataProvider.isEditInvoiceAfterPaid()) {
            if (!PermissionManager.getInstance().isMemberShipAllowed() && !MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                savePaymentCallback(btnPrintAndFinish);
            } else
                handlePaymentWithMembership(
                        btnPrintAndFinish,
                        this::setupPrintAndFinishButton
                );
        } else {
            savePaymentCallback(btnPrintAndFinish);
        }
    }

    /**
     * Same flow as saveInvoiceWithRefNo, except the server results are only checked for being
     * non-empty. No ref number is copied onto the invoice, no voucher card is restored, the coupon
     * list is sent too, and the local save goes through the method that does not insert into the
     * queue.
     */
    private void saveInvoiceNotInsertQueue(
            final SAInvoice invoice,
            final List<SAInvoiceDetail> invoiceDetails,
            final boolean isPaid,
            final PaymentParticularData paymentParticularData,
            final SaveSAInvoiceListener listener
    ) {
        try {

            final List<SAInvoiceDetail> allSaInvoiceDetails = new ArrayList<>(invoiceDetails);

            final List<SAInvoiceDetail> deletedSaInvoiceDetails = new ArrayList<>();
            /*
             * Lấy ra tất cả các mục trong hóa đơn cũ của order gốc -> thêm vào danh sách đã xóa của hóa đơn mới
             */
            if (paymentParticularData.getPaymentOrder().isRootOrder()) {
                final SAInvoice oldInvoice = SQLiteSAInvoiceBL.getInstance().
                        getSAInvoiceByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                if (oldInvoice != null && oldInvoice.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> detailsOfOldInvoice = SQLiteSAInvoiceBL.getInstance().
                            getSAInvoiceDetailByRefID(paymentParticularData.getPaymentOrder().getSAInvoice().getRefID());
                    if (detailsOfOldInvoice != null && !detailsOfOldInvoice.isEmpty()) {
                        for (SAInvoiceDetail oldDetail : detailsOfOldInvoice) {
                            oldDetail.setEEditMode(EditMode.DELETE);
                            deletedSaInvoiceDetails.add(oldDetail);
                        }
                        // The DELETE details go to the server only; the local save below is not
                        // given deletedSaInvoiceDetails.
                        allSaInvoiceDetails.addAll(deletedSaInvoiceDetails);
                    }
                }
            }

            final List<OrderBase> orders;
            final List<OrderDetailBase> orderDetails;
            final PaymentParticularWrapper remainOrderWrapper = paymentParticularData.getRemainOrder();
            //order remain
            if (remainOrderWrapper != null) {

                orders = new ArrayList<>();
                Order remainOrder = remainOrderWrapper.getOrder();
                List<OrderDetail> remainOderDetails = remainOrderWrapper.getOrderDetailList();

                if (remainOrder != null) {
                    remainOrder.setRefreshSAInvoice(true);
                    remainOrder.setEEditMode(EditMode.EDIT);
                    remainOrder.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                    OrderBase orderBase = remainOrder.buildOrderBase();
                    orders.add(orderBase);
                }

                orderDetails = new ArrayList<>();

                if (remainOderDetails != null && remainOderDetails.size() > 0) {
                    orderDetails.addAll(OrderDetailUtils.toOrderDetailBases(remainOderDetails));
                }

                if (remainOrderWrapper.getOrderDetailCancelList() != null && remainOrderWrapper.getOrderDetailCancelList().size() > 0) {
                    orderDetails.addAll(OrderDetailUtils.toOrderDetailBases(remainOrderWrapper.getOrderDetailCancelList()));
                }
            } //order paid
            else {
                orders = null;
                orderDetails = null;
            }

            final PaymentParticularWrapper paidOrderWrapper = paymentParticularData.getPaymentOrder();
            Order paidOrder = paidOrderWrapper.getOrder();
            List<OrderDetail> paidOrderDetails = paidOrderWrapper.getOrderDetailList();
            final SAInvoiceData saInvoiceData = new SAInvoiceData(
                    invoice,
                    allSaInvoiceDetails,
                    payments,
                    paidOrder,
                    paidOrderDetails,
                    paidOrderWrapper.getDinningTableReferenceList(),
                    paidOrderWrapper.getSAInvoiceCouponList(),
                    BillActionType.INVOICE_PAYMENT
            );
            final List<SAInvoiceData> saInvoiceDataList = new ArrayList<>();
            saInvoiceDataList.add(saInvoiceData);
            PaymentBusiness.saveInvoicesSafely(saInvoiceDataList, orders, orderDetails,
                    new PaymentBusiness.SaveInvoiceViaSeverListener() {
                        @Override
                        public void saveSuccessful(List<SAInvoiceResult> results) {
                            try {
                                // Any non-empty result list counts as success; the result contents
                                // are not checked against this invoice.
                                if (results != null && results.size() > 0) {
                                    //gửi thành công, inset vào local
                                    if (
                                            SQLiteSAInvoiceBL.getInstance().
                                                    saveSAInvoiceForPaymentParticularNotInsertQueue(
                                                            paymentParticularData,
                                                            isContinuousRefNo
                                                    )
                                    ) {
                                        //dialog tt
                                        new ToastMessageDialog(
                                                getContext(),
                                                getString(R.string.take_money_msg_payment_success)
                                        ).show();
                                        saveEntertainmentPrintFlag(invoice);
                                        EventBus.getDefault().post(new OnPartialOrderPaid(isPaid, invoice.getOrderID(), paymentParticularData.getPaymentOrder().getId()));

                                        // Gửi sự kiện thay đổi hóa đơn. Nếu đã tính tiền thì gửi sự kiện thanh toán hóa đơn
                                        if (isPaid) {
                                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                            // Gửi và xử lý sự kiện lưu tạm hóa đơn
                                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                            EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                        } else {
                                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID()));
                                        }

                                        emptyHook();
                                        logInvoiceChanges();
                                        AuditingLogBuilder.logInvoicePayment(
                                                invoice,
                                                allSaInvoiceDetails,
                                                payments
                                        );
                                        listener.onSuccess(saInvoiceData);
                                    } else {
                                        listener.onFailed();
                                        new ToastMessageDialog(
                                                getContext(),
                                                getString(R.string.common_msg_something_were_wrong)
                                        ).show();
                                    }
                                } else {
                                    listener.onFailed();
                                    new ToastMessageDialog(
                                            getContext(),
                                            getString(R.string.common_msg_something_were_wrong)
                                    ).show();
                                }
                            } catch (Exception ex) {
                                listener.onFailed();
                                new ToastMessageDialog(
                                        getContext(),
                                        getString(R.string.common_msg_something_were_wrong)
                                ).show();
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void error() {
                            try {
                                listener.onFailed();
                                new ToastMessageDialog(
                                        getContext(),
                                        getString(R.string.common_msg_something_were_wrong)
                                ).show();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void saveFailedWithErrorType(int errorType) {
                            try {
                                listener.onFailed();
                                PaymentErrorType errorTypeId = PaymentErrorType.getErrorType(errorType);
                                paymentFragment.processOrder(errorTypeId, paymentParticularData.getOrderOriginal());
                            } catch (Exception e) {
                                listener.onFailed();
                                new ToastMessageDialog(
                                        getContext(),
                                        getString(R.string.common_msg_something_were_wrong)
                                ).show();
                                MISACommon.logException(e);
                            }
                        }
                    });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Ghi sự kiện bấm nút và kiểm tra xung đột order trước khi thu tiền
     */
    private void onPaymentOkClicked(final View clickedButton) {
        try {
            // The click is logged before the conflict check, so it is recorded even when the
            // payment then stops on a conflict.
            MyApplication
                    .getInstance()
                    .getAppHelper()
                    .logEvent(
                            "GetPayment_ClickOk",
                            new Bundle()
                    );


            // With continuous ref numbers the conflict check runs on the original, unsplit order
            // from the split data; otherwise it runs on the fragment's current order.
            final Order orderOriginal = paymentFragment.continuousRefNo
                    ? dataProvider.getPaymentParticularData().getOrderOriginal()
                    : paymentFragment.getOrder();
            // The payment goes on in PaymentConflictListener, which gets the button that was
            // clicked so the result can follow that button's action.
            checkOrderConflict(
                    orderOriginal,
                    new PaymentConflictListener(
                            TakeMoneyDialog.this,
                            clickedButton,
                            orderOriginal
                    )
            );
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    String paymentNote;

    /**
     * Replaces a paid invoice with two records sent together: a negative copy that cancels the old
     * invoice, then the edited invoice. Both are saved to the server first and only then stored on
     * the device, so the local data never holds an edit the server rejected.
     */
    private void saveEditedInvoice(Order order, List<OrderDetail> orderDetailRecipesList, SAInvoice invoice, List<SAInvoiceDetail> saInvoiceDetails, SaveSAInvoiceListener listener) {
        try {
            // The negative copy must be built from the invoice as it stood before editing, so this
            // runs before refreshOrderDetails changes the order details below.
            final SAInvoiceData original = NegativeInvoiceHelper.buildNegativeInvoiceData(paymentFragment.getInvoiceToEdit());

            AddOrderBusiness.applyNumberOfPeople(order, orderDetailRecipesList);

            final SAInvoiceData newInvoiceData = PaymentBusiness.createCopiedInvoiceData(order, orderDetailRecipesList,
                    dataProvider.getDinningTableRefList(), invoice, saInvoiceDetails, payments);

            /*
             * set số khách bằng với order
             */
            newInvoiceData.getSaInvoice().setNumberOfPeople(order.getNumberOfPeople());

            // A separate copy tagged INVOICE_EDIT is what gets sent. newInvoiceData keeps its own
            // action type and is the one later stored on the device.
            final SAInvoiceData tempNew = new SAInvoiceData(newInvoiceData.getSaInvoice(),
                    newInvoiceData.getSaInvoiceDetails(),
                    newInvoiceData.getSaInvoicePayments(),
                    newInvoiceData.getOrder(),
                    newInvoiceData.getOrderDetails(),
                    newInvoiceData.getDinningTableReferences(),
                    BillActionType.INVOICE_EDIT);

            // Order matters: the original goes first and the edited invoice second. Further down,
            // results.get(1) is passed as the edited invoice's result, which relies on this order.
            List<SAInvoiceData> data = new ArrayList<>();
            data.add(original);
            data.add(tempNew);
            PaymentBusiness.saveInvoicesDirect(data, BillSaveActionType.EDIT, new PaymentBusiness.SaveInvoiceViaSeverListener() {
                // Static, so the delayed post below holds no reference to this listener.
                private static void postEditInvoiceEvent() {
                    final EditInvoiceEvent event = new EditInvoiceEvent();
                    EventBus.getDefault().post(event);
                }

                private void handleEditSuccess(SAInvoiceData data, SaveSAInvoiceListener listener) {
                    // The EditInvoiceEvent is posted 2500 ms after success, not at once. The
                    // success message and the other events below go out immediately.
                    new Handler().postDelayed(() -> postEditInvoiceEvent(), 2500);

                    new ToastMessageDialog(getContext(),
                            getString(R.string.take_money_msg_payment_success)).show();

                    saveEntertainmentPrintFlag(data.getSaInvoice());
                    EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                    EventBus.getDefault().post(new OnSAInvoiceChanged());

                    emptyHook();

                    listener.onSuccess(data);
                }

                // Runs after the original's voucher card has been saved. It decides whether the
                // voucher used by the old invoice must be written back, then finishes the edit.
                private void processVoucherSaved(VoucherCardInfo currentVoucherCard,
                                                 VoucherCardInfo newVoucherCard,
                                                 SAInvoiceData currentData,
                                                 SAInvoiceData data,
                                                 SaveSAInvoiceListener listener,
                                                 Boolean aBoolean) {
                    /*
                     * voucher cũ còn số dư mà hoá đơn mới không dùng nó nữa thì phải cập nhật lại voucher
                     */
                    boolean needUpsertVoucher = false;
                    // A write-back is needed only when the old voucher still has a balance above 0
                    // and the edited invoice either uses no voucher or uses one with a different
                    // VoucherCardID. If the old invoice had no voucher, or its balance is 0,
                    // nothing is upserted.
                    if (currentVoucherCard.getVoucherCard() != null)
                        if (currentVoucherCard.getVoucherCard().getRemainAmount() > 0) {
                            if (newVoucherCard.getVoucherCard() == null)
                                needUpsertVoucher = true;

                            if (newVoucherCard.getVoucherCard() != null)
                                if (!currentVoucherCard.getVoucherCard().getVoucherCardID()
                                        .equals(newVoucherCard.getVoucherCard().getVoucherCardID())) {
                                    needUpsertVoucher = true;
                                }
                        }

                    processVoucherPayment(currentData.getSaInvoice(), currentVoucherCard.getVoucherCard(), needUpsertVoucher,
                            () -> {
                                handleEditSuccess(data, listener);
                            });
                }

                private static void logThrowable(Throwable t) {
                    MISACommon.logException(new Exception(t));
                }

                @Override
                public void saveSuccessful(List<SAInvoiceResult> results) {
                    try {
                        // Fewer than two results means the server did not return both the negative
                        // and the edited invoice. This is treated as a failure.
                        if (results.size() >= 2) {
                            /*
                             * tìm bản ghi SA invoice result của original invoice
                             */
                            SAInvoiceResult originalResult = null;
                            // Results are matched by RefID rather than by position, so the new
                            // numbers land on the right invoice even if the server reorders them.
                            for (SAInvoiceResult result : results) {
                                if (StringUtils.equals(original.getSaInvoice().getRefID(), result.getRefID())) {
                                    originalResult = result;
                                    break;
                                }
                            }
                            /*
                             * tìm bản ghi SA invoice result của hoá đơn mới
                             */
                            SAInvoiceResult newResult = null;
                            for (SAInvoiceResult result : results) {
                                if (StringUtils.equals(tempNew.getSaInvoice().getRefID(), result.getRefID())) {
                                    newResult = result;
                                    break;
                                }
                            }
                            // Both invoices must have a result, otherwise nothing is stored
                            // locally and the listener gets onFailed.
                            if (originalResult != null && newResult != null) {
                                /*
                                 * cập nhật refno mới của original
                                 */
                                original.getSaInvoice().setRefNo(originalResult.getRefNo());
                                // The server assigns the invoice numbers. The invoice passed in
                                // gets the edited invoice's numbers so callers see the final RefNo
                                // and RefNoCam.
                                invoice.setRefNo(newResult.getRefNo());
                                /*
                                 * cập nhật ref no cam
                                 */
                                original.getSaInvoice().setRefNoCam(originalResult.getRefNoCam());
                                invoice.setRefNoCam(newResult.getRefNoCam());

                                // The true flag restores the voucher for the original (negative)
                                // invoice. The edited invoice below passes false.
                                final VoucherCardInfo originVoucherCard = NegativeInvoiceHelper.restoreVoucherCardForInvoice(original.getSaInvoice(), original.getSaInvoicePayments(), true);

                                final boolean isSaveOringinalSuccess = SQLiteSAInvoiceBL.getInstance()
                                        .saveSAInvoiceWhenBuildNegativeInvoice(original.getOrder(),
                                                original.getOrderDetails(),
                                                original.getDinningTableReferences(),
                                                original.getSaInvoice(),
                                                original.getSaInvoiceDetails(),
                                                original.getSaInvoicePayments(),
                                                null,
                                                null,
                                                originVoucherCard.getVoucherCard(),
                                                originVoucherCard.getVoucherCardDetail(),
                                                false
                                        );
                                // The edited invoice is stored only if the negative original was
                                // stored first. This keeps the device from holding the new invoice
                                // without its cancelling record.
                                if (isSaveOringinalSuccess) {
                                    newInvoiceData.getSaInvoice().setRefNo(newResult.getRefNo());
                                    newInvoiceData.getSaInvoice().setRefNoCam(newResult.getRefNoCam());

                                    final VoucherCardInfo newVoucherCard =
                                            NegativeInvoiceHelper.restoreVoucherCardForInvoice(newInvoiceData.getSaInvoice(), tempNew.getSaInvoicePayments(), false);

                                    if (SQLiteSAInvoiceBL.getInstance()
                                            .saveNewInvoiceDataWhenEditOrderWithRestaurantUsingRefNoContinuous(newInvoiceData,
                                                    newVoucherCard.getVoucherCard(), newVoucherCard.getVoucherCardDetail(), newResult)) {
                                        // The original voucher card is saved off the calling
                                        // thread. The result is observed on the scheduler from
                                        // AndroidSchedulers.c before processVoucherSaved runs. The subscription
                                        // is kept in compositeDisposable.
                                        final Disposable disposable = VoucherCardBusiness.getInstance()
                                                .saveVoucherCardInfo(originVoucherCard)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(t -> {
                                                            processVoucherSaved(originVoucherCard, newVoucherCard, newInvoiceData, tempNew, listener, t);
                                                        },
                                                        t -> {
                                                            // If the voucher save fails, the error is logged
                                                            // and the listener gets onFailed.
                                                            logThrowable(t);
                                                            listener.onFailed();
                                                            new ToastMessageDialog(getContext(),
                                                                    getString(R.string.common_msg_something_were_wrong)).show();
                                                        });
                                        compositeDisposable.add(disposable);

                                    } else {
                                        listener.onFailed();
                                        new ToastMessageDialog(getContext(),
                                                getString(R.string.common_msg_something_were_wrong)).show();
                                    }
                                } else {
                                    listener.onFailed();
                                    new ToastMessageDialog(getContext(),
                                            getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } else {
                                listener.onFailed();
                                new ToastMessageDialog(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                            }
                        } else {
                            listener.onFailed();
                            new ToastMessageDialog(getContext(),
                                    getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception ex) {
                        listener.onFailed();
                        new ToastMessageDialog(getContext(),
                                getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void error() {
                    try {
                        listener.onFailed();
                        new ToastMessageDialog(getContext(),
                                getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int errorType) {
                    try {
                        listener.onFailed();
                        new ToastMessageDialog(getContext(),
                                getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void printAndAcceptPayment() {
        try {
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_PrintAndAccept", new Bundle());
            Order regetOrder = null;
            // With continuous invoice numbering, the conflict check uses the order as originally
            // loaded rather than the fragment's current order.
            if (paymentFragment.continuousRefNo) {
                regetOrder = dataProvider.getPaymentParticularData().getOrderOriginal();
            } else {
                regetOrder = paymentFragment.getOrder();
            }

            // Payment continues only through OrderConflictListener after checkOrderConflict has
            // looked at regetOrder.
            checkOrderConflict(regetOrder, new OrderConflictListener(
                    this,
                    regetOrder
            ));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * lưu hóa đơn thanh toán, sau khi lưu thành công thì cập nhật số hóa đơn và lưu vào máy
     *
     * @param invoice
     * @param listDetail
     * @param saveSAInvoiceListener
     */
    private void savePaymentInvoice(SAInvoice invoice, List<SAInvoiceDetail> listDetail, SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            final List<SAInvoiceDetail> listDetailToSave = new ArrayList<>(listDetail);

            List<SAInvoiceDetail> listDetailToDelete = new ArrayList<>();

            // If the stored invoice is flagged for refresh, every detail already on the device is
            // marked DELETE and added to the list that is sent. The server then drops stale lines.
            // listDetail itself stays free of these, and the deletions are passed separately when
            // saving locally.
            final SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            if (saInvoice != null) {
                if (saInvoice.isRefreshSAInvoice()) {
                    List<SAInvoiceDetail> currentSAInvoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                    if (currentSAInvoiceDetails != null) {
                        if (!currentSAInvoiceDetails.isEmpty()) {
                            /*
                             * đánh dấu xóa các detail đang có trong máy
                             */
                            for (SAInvoiceDetail detail : currentSAInvoiceDetails) {
                                detail.setEEditMode(EditMode.DELETE);
                                listDetailToDelete.add(detail);
                            }
                            listDetailToSave.addAll(listDetailToDelete);
                        }
                    }
                }
            }

            invoice.setDeviceID(MISACommon.getAndroidId());

            // The order is read fresh from the database so the invoice's number of people matches
            // it. If the order is missing, the exception is caught by the outer catch and logged.
            final Order tempOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            List<OrderDetail> orderDetails = invoice.getOrderDetailRecipesList();
            // Details from the invoice are used when present; an empty or null list falls back to
            // the stored order details.
            if (orderDetails == null || orderDetails.size() == 0) {
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
            }

            AddOrderBusiness.refreshNumberOfPeople(tempOrder);
            invoice.setNumberOfPeople(tempOrder.getNumberOfPeople());

            // Payments sent are the stored non-voucher payments of this invoice followed by the
            // payments entered in this dialog. A null or empty list on either side simply adds
            // nothing.
            List<SAInvoicePayment> paymentsToSave = getNonVoucherPayments(invoice.getRefID());
            final List<SAInvoicePayment> newPayments = new ArrayList<>();
            if(paymentsToSave!=null) {
                if (paymentsToSave.size() > 0) {
                    newPayments.addAll(paymentsToSave);
                }
            }
            if(payments!=null) {
                if (payments.size() > 0) {
                    newPayments.addAll(payments);
                }
            }
            paymentsToSave = newPayments;
            final List<DinningTableReference> dinningTableRefs = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());
            final SAInvoiceData newData = new SAInvoiceData(invoice,
                    listDetailToSave,
                    paymentsToSave,
                    tempOrder,
                    orderDetails,
                    dinningTableRefs,
                    BillActionType.INVOICE_PAYMENT);

            final List<SAInvoiceData> invoiceDatas = new ArrayList<>();
            invoiceDatas.add(newData);

            PaymentBusiness.saveInvoicesDirect(invoiceDatas, BillSaveActionType.PAYMENT,
                    new PaymentBusiness.SaveInvoiceViaSeverListener() {
                        @Override
                        public void saveSuccessful(List<SAInvoiceResult> results) {
                            try {
                                if (results != null) {
                                    if (results.size() > 0) {
                                        SAInvoiceResult myResult = null;
                                        for (SAInvoiceResult result : results) {
                                            // Only the result whose RefID matches this invoice is
                                            // used. Any other results in the list are ignored.
                                            if (StringUtils.equals(result.getRefID(), invoice.getRefID())) {
                                                myResult = result;
                                                break;
                                            }
                                        }

                                        if (myResult != null) {
                                            invoice.setRefNo(myResult.getRefNo());
                                            invoice.setRefNoCam(myResult.getRefNoCam());

                                            // The false flag restores the voucher for a
                                            // non-negative invoice, matching the edited-invoice
                                            // case above.
                                            final VoucherCardInfo myVoucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, newData.getSaInvoicePayments(), false);

                                            // The server already accepted the payment. If the
                                            // local save fails, the user sees an error and none of
                                            // the success events or audit log are produced.
                                            if (!SQLiteSAInvoiceBL.getInstance()
                                                    .saveSAInvoiceWithRestaurantUsingRefNoContinuous(
                                                            invoice,
                                                            listDetail,
                                                            listDetailToDelete,
                                                            newPayments,
                                                            null,
                                                            myVoucherCardInfo.getVoucherCard(),
                                                            myVoucherCardInfo.getVoucherCardDetail(),
                                                            PaymentButtonAction.PAYMENT)) {
                                                saveSAInvoiceListener.onFailed();
                                                new ToastMessageDialog(getContext(),
                                                        getString(R.string.common_msg_something_were_wrong)).show();
                                                return;
                                            }

                                            new ToastMessageDialog(getContext(),
                                                    getString(R.string.take_money_msg_payment_success)).show();

                                            saveEntertainmentPrintFlag(invoice);
                                            // These events tell other screens that this order's
                                            // invoice changed, was saved, and was paid. They are
                                            // posted only after the local save succeeds.
                                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                            EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));

                                            emptyHook();

                                            logInvoiceChanges();

                                            // The audit entry includes the DELETE-marked details
                                            // appended to listDetailToSave.
                                            AuditingLogBuilder.logInvoicePayment(invoice, listDetailToSave, newPayments);
                                            saveSAInvoiceListener.onSuccess(newData);

                                        } else {
                                            saveSAInvoiceListener.onFailed();
                                            new ToastMessageDialog(getContext(),
                                                    getString(R.string.common_msg_something_were_wrong)).show();
                                        }
                                    } else {
                                        saveSAInvoiceListener.onFailed();
                                        new ToastMessageDialog(getContext(),
                                                getString(R.string.common_msg_something_were_wrong)).show();
                                    }
                                } else {
                                    saveSAInvoiceListener.onFailed();
                                    new ToastMessageDialog(getContext(),
                                            getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } catch (Exception ex) {
                                saveSAInvoiceListener.onFailed();
                                new ToastMessageDialog(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void error() {
                            try {
                                saveSAInvoiceListener.onFailed();
                                new ToastMessageDialog(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void saveFailedWithErrorType(int errorType) {
                            try {
                                saveSAInvoiceListener.onFailed();
                                // A typed server error is handed to the payment fragment's
                                // processOrder instead of showing the generic message. The
                                // fragment's current order is passed, not the order reloaded here.
                                final PaymentErrorType errorType2 = PaymentErrorType.getErrorType(errorType);

                                paymentFragment.processOrder(errorType2, paymentFragment.getOrder());
                            } catch (Exception ex) {
                                saveSAInvoiceListener.onFailed();
                                new ToastMessageDialog(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                                MISACommon.logException(ex);
                            }
                        }
                    });

        } catch (Exception ex) {
            saveSAInvoiceListener.onFailed();
            new ToastMessageDialog(getContext(),
                    getString(R.string.common_msg_something_were_wrong)).show();
            MISACommon.logException(ex);
        }
    }

    /**
     * Adds paidAmount to the cash collected so far. Delivery or promotion orders are first checked
     * for payment methods that must be settled another way.
     */
    private void takePayment(double paidAmount) {
        final boolean hasDeliveryOrder = isDeliveryOrPromotion();
        // For these orders, a voucher payment, a card or transfer deposit, or any debit with no
        // deposit stops the cash payment with a warning. A deposit of any other type lets it
        // continue.
        if (hasDeliveryOrder) {
            if (hasVoucherPayments()) {
                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                return;
            }
            if (hasDeposit()) {
                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                    return;
                }
                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                    return;
                }
            } else if (debitAmount > 0) {
                new ToastMessageDialog(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                return;
            }
        }
        if (hasDeliveryOrder) {
            /*
             * không phải chỉ có tiền mặt thì xoá tất cả và tính lại từ đầu
             */
            if (!paymentsDetailAdapter.allPaymentsMatchKey("CASH")) {
                paymentsDetailAdapter.removeAllPayments();
                this.paidAmount = 0;
            }
        }

        if (hasOrderOnlinePayment()) {
            // An online-paid order with nothing left to pay cannot take more cash. The warning
            // names the online payment type.
            if (amountToPay == 0) {
                final String keyPaymentName = PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline());
                String message = getString(R.string.take_money_msg_warn_order_paid_all);
                message = String.format(message, keyPaymentName);
                new ToastMessageDialog(getActivity(),
                        message).show();
                return;
            }
        }

        // Amounts add up: paying 100000 and then 50000 leaves paidAmount at 150000, and the cash
        // line shows that total.
        this.paidAmount += paidAmount;

        paymentsDetailAdapter.updateCash(this.paidAmount);
        // The payment state is refreshed before checkDeposit runs, so checkDeposit sees the
        // updated cash total.
        refreshPaymentState();

        checkDeposit();
    }
    String amountText;

    /**
     * Builds one INVOICE_PAYMENT package from the invoice, its details, payments, order and
     * tables, sends it to the server with retry, and writes to local SQLite only after the server
     * returns a non-empty result. Every path ends in exactly one listener.onSuccess or
     * listener.onFailed, except an exception thrown before the send, which is only logged, so the
     * listener is never called.
     */
    private void saveSAInvoice(final SAInvoice invoice, final List<SAInvoiceDetail> details,
                                SAInvoiceCoupon coupon, final SaveSAInvoiceListener listener) {
        try {
            List<SAInvoiceDetail> detailsToLog = new ArrayList<>(details);
            List<SAInvoiceDetail> clonedDetails = new ArrayList<>();
            SAInvoice invoicet = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            // When the stored invoice is flagged for refresh, every stored detail is resent marked
            // DELETE so the server drops the old lines before the new ones are applied. The same
            // rows go into the local save as clonedDetails.
            if (invoicet != null && invoicet.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> allDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (allDetails != null && !allDetails.isEmpty()) {
                    for (SAInvoiceDetail d : allDetails) {
                        d.setEEditMode(EditMode.DELETE);
                        clonedDetails.add(d);
                    }
                    // detailsToLog is a copy, so appending the deleted rows leaves the caller's
                    // details list holding only the new lines, which is what the local save
                    // receives as its own argument.
                    detailsToLog.addAll(clonedDetails);
                }
            }
            invoice.setDeviceID(MISACommon.getAndroidId());
            Order order;
            List<OrderDetail> currentOrderDetailList;
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            currentOrderDetailList = invoice.getOrderDetailRecipesList();
            // Falls back to the stored order details when the invoice carries no recipe list,
            // whether null or empty.
            if (currentOrderDetailList == null || currentOrderDetailList.size() == 0) {
                currentOrderDetailList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(invoice.getOrderID());
            }
            // order is used without a null check. An invoice whose OrderID has no stored order
            // throws here, and the outer catch only logs it.
            AddOrderBusiness.refreshNumberOfPeople(order);
            invoice.setNumberOfPeople(order.getNumberOfPeople());
            List<DinningTableReference> currentDinningTableList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(invoice.getOrderID());
            // The refresh flag is cleared before saving so the stored copy does not trigger the
            // delete-and-resend of details again next time.
            invoice.setRefreshSAInvoice(false);
            invoice.setDeviceID(MISACommon.getAndroidId());
            // Sent payments are the stored non-voucher payments of this invoice followed by the
            // dialog's current payments. Either part may be empty.
            List<SAInvoicePayment> paymentsToLog = getNonVoucherPayments(invoice.getRefID());
            List<SAInvoicePayment> paymentList = new ArrayList<>();
            if (paymentsToLog != null && paymentsToLog.size() > 0) {
                paymentList.addAll(paymentsToLog);
            }
            if (payments != null && payments.size() > 0) {
                paymentList.addAll(payments);
            }
            List<SAInvoiceCoupon> couponList = new ArrayList<>();
            if (coupon != null) {
                // Any older coupon that the new one replaces is sent first, then the new coupon.
                // With no coupon, an empty list is sent.
                List<SAInvoiceCoupon> oldCoupons = SQLiteSAInvoiceBL.getInstance().getCouponOldIfExistForDelete(invoice, coupon);
                if (oldCoupons != null && oldCoupons.size() > 0) {
                    couponList.addAll(oldCoupons);
                }
                couponList.add(coupon);
            }
            final List<SAInvoiceCoupon> finalCouponList = couponList;
            SAInvoiceData data = new SAInvoiceData(invoice, detailsToLog, paymentList, order, currentOrderDetailList, currentDinningTableList, couponList, BillActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> listData = new ArrayList<>();
            listData.add(data);
            PaymentBusiness.SaveInvoiceViaSeverListener saveInvoiceListener = new PaymentBusiness.SaveInvoiceViaSeverListener() {
                @Override
                public void saveSuccessful(List<SAInvoiceResult> result) {
                    try {
                        if (result != null && result.size() > 0) {
                            // Local save runs only after the server accepted the data, so a failed
                            // server call leaves the local invoice unchanged. If this local save
                            // fails, the user sees the generic error even though the server
                            // already holds the payment.
                            boolean isSSucess = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceNotInsertQueue(invoice, details, clonedDetails, paymentList, finalCouponList, isContinuousRefNo, PaymentButtonAction.PAYMENT);
                            if (!isSSucess) {
                                listener.onFailed();
                                new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                return;
                            }
                            new ToastMessageDialog(getContext(), getString(R.string.take_money_msg_payment_success)).show();
                            saveEntertainmentPrintFlag(invoice);
                            // Events are posted only after both the server and the local save
                            // succeed, so listeners always read the saved state.
                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                            EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                            emptyHook();
                            logInvoiceChanges();
                            AuditingLogBuilder.logInvoicePayment(invoice, detailsToLog, paymentList);
                            listener.onSuccess(data);
                        } else {
                            listener.onFailed();
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception e) {
                        listener.onFailed();
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void saveFailedWithErrorType(int type) {
                    try {
                        listener.onFailed();
                        PaymentErrorType errorType = PaymentErrorType.getErrorType(type);
                        paymentFragment.processOrder(errorType, paymentFragment.getOrder());
                    } catch (Exception e) {
                        listener.onFailed();
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void error() {
                    try {
                        listener.onFailed();
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            };
            PaymentBusiness.saveInvoicesWithRetry(listData, BillSaveActionType.PAYMENT, saveInvoiceListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Posts AutoLogoutEvent only when the setting for this action type is selected. Errors are
     * logged and never rethrown.
     */
    final void checkAutoLogout(AutoLogoutAction typeAutoLogout) {
        try {
            boolean isAutoLogout = MISACommon.isAutoLogoutItemSelected(typeAutoLogout);
            if (isAutoLogout) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Payments other than CASH and TRANSFER open the card-number dialog when recognising card info
     * is allowed. The payment is then added only if the user accepts. Otherwise it is added at
     * once. Equal payments may be merged by the adapter rather than appended.
     */
    private void addPaymentDetail(PaymentTypeDetails paymentDetail) {
        if (!TextUtils.equals(paymentDetail.getPaymentKey(), "CASH")
                && !TextUtils.equals(paymentDetail.getPaymentKey(), "TRANSFER")) {
            if (PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                InputCardNumberDialog dialog = new InputCardNumberDialog(paymentDetail);
                dialog.setCallBack(new InputCardNumberDialog.CallBack() {
                    @Override
                    public void onAccept(PaymentTypeDetails paymentTypeDetails) {
                        paymentsDetailAdapter.addOrMergePayment(paymentTypeDetails);
                        refreshPaymentState();
                        updateBankAccountVisibility();
                    }
                });
                dialog.show(getFragmentManager(), dialog.getTag());
                return;
            }
        }
        paymentsDetailAdapter.addOrMergePayment(paymentDetail);
        refreshPaymentState();
        updateBankAccountVisibility();
    }

    private static void logThrowable(Throwable ex) {
        MISACommon.logException(new Exception(ex));
    }

    /**
     * method thực hiện tạo một paymentdetail khi chọn thẻ để thanh toán
     *
     * @param card
     */
    private void payByCard(Card card) {
        // Empty or zero input means "pay the rest". Any other value becomes a card payment of
        // exactly that amount.
        double inputAmount = MISACommon.parseNumber(amountInput.getText().toString());
        double freeAmount = 0.0;
        // For delivery or promotion orders, the first existing payment is taken as the amount to
        // move, and all payments are cleared so the card replaces it. For example, a single 150000
        // entry becomes a 150000 card payment.
        if (isDeliveryOrPromotion() && paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
            freeAmount = paymentsDetailAdapter.getData().get(0).getPaymentValue();
            paymentsDetailAdapter.removeAllPayments();
        }
        if (inputAmount == 0) {
            if (isDeliveryOrPromotion()) {
                if (freeAmount > 0) {
                    PaymentTypeDetails paymentDetail = new PaymentTypeDetails(card.getCardID(), card.getCardName(), freeAmount, card.getCardType());
                    addPaymentDetail(paymentDetail);
                }
            } else {
                // With money still owed, one payment and the delivery box ticked, that payment's
                // value is moved onto the card. Otherwise the remaining amount is only written
                // into the input, and no payment is added until the card is picked again.
                if (paymentsDetailAdapter.getRemainingAmount() > 0) {
                    if (cbDeliveryOption.isChecked() && paymentsDetailAdapter.getItemCount() == 1) {
                        PaymentTypeDetails paymentDetail = new PaymentTypeDetails(card.getCardID(),
                                card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue(),
                                card.getCardType());
                        addPaymentDetail(paymentDetail);
                    } else {
                        amountInput.setText(MISACommon.formatAmountWithMinDigits(paymentsDetailAdapter.getRemainingAmount()));
                    }
                } else {
                    // With nothing owed, a single existing payment is moved onto the card. With
                    // several, nothing is added.
                    if (paymentsDetailAdapter.getItemCount() == 1) {
                        PaymentTypeDetails paymentDetail = new PaymentTypeDetails(card.getCardID(),
                                card.getCardName(), paymentsDetailAdapter.getItem(0).getPaymentValue(),
                                card.getCardType());
                        addPaymentDetail(paymentDetail);
                    }

                }
            }
        } else {
            PaymentTypeDetails paymentDetail = new PaymentTypeDetails(card.getCardID(), card.getCardName(), inputAmount, card.getCardType());
            addPaymentDetail(paymentDetail);
        }
        // Runs even when addPaymentDetail has already refreshed, and even while the card dialog is
        // still open, so the view shows the state before the dialog returns.
        refreshPaymentState();
        updateBankAccountVisibility();
    }

    /**
     * method chuyển đổi text khi nhập vào calculator
     * @param s
     */
    private void onCalculatorKey(String s) {
        try {
            String text = amountInput.getText().toString();
            // Empty or "0" input is replaced rather than edited. The decimal separator gives "0"
            // plus the separator, the 000 key keeps "0", and any other key replaces the text.
            if (text.length() == 0 || text.equals("0")) {
                if (s.equals(MISACommon.decimalFormatSymbols.getDecimalSeparator() + "")) {
                    text = "0" + s;
                } else if (s.equals(getString(R.string.key000))) {
                    text = "0";
                } else {
                    text = s;
                }
                amountInput.setText(text);
                amountInput.setSelection(text.length());
                return;
            }
            boolean isFormatOnlyPlace = false;
            int currentStartSelection = amountInput.getSelectionStart();
            int currentEndSelection = amountInput.getSelectionEnd();
            boolean isNegative = false;
            // The leading minus is stripped so formatting works on digits only, and the selection
            // is shifted left by one and clamped at 0. It is added back, with one extra caret
            // step, at the end.
            if (text.substring(0, 1).equals(getString(R.string.common_label_minus))) {
                text = text.substring(1);
                currentStartSelection--;
                if (--currentEndSelection < 0) {
                    currentEndSelection = 0;
                }
                if (currentStartSelection < 0) {
                    currentStartSelection = 0;
                }
                isNegative = true;
            }
            int caretIncrease = 0;
            String result;
            if (s.equals(MISACommon.decimalFormatSymbols.getDecimalSeparator() + "")) {
                // With the caret at the end, the separator is appended to the unformatted text
                // before the caret. The caret shift comes from how much formatting that prefix
                // would lengthen it.
                if (currentEndSelection == text.length()) {
                    String textBefore = text.substring(0, currentStartSelection);
                    caretIncrease = formatAmountInput(textBefore).length() - textBefore.length();
                    result = textBefore + s;
                } else {
                    // select 1 khoảng
                    if (!text.substring(currentEndSelection).contains(getString(R.string.common_label_plus))
                            && !text.substring(currentEndSelection).contains(getString(R.string.common_label_minus))
                            && MISACommon.parseNumber(text.substring(currentEndSelection)) == 0
                            && s.equals(MISACommon.decimalFormatSymbols.getDecimalSeparator() + "")) {
                        isFormatOnlyPlace = true;
                    }

                    text = text.substring(0, currentStartSelection) + s + text.substring(currentEndSelection);
                    result = formatAmountInput(text);
                    caretIncrease = result.length() - text.length();
                    if (isFormatOnlyPlace) {
                        result = result + MISACommon.decimalFormatSymbols.getDecimalSeparator();
                    }
                }
            } else {
                if (MISACommon.parseNumber(text.substring(currentEndSelection)) == 0
                        && s.equals(MISACommon.decimalFormatSymbols.getDecimalSeparator() + "")) {
                    isFormatOnlyPlace = true;
                }
                String check = MISACommon.decimalFormatSymbols.getDecimalSeparator() + "";
                String check2 = check + "0";
                // Typing 0 at the end right after the separator, or after separator plus 0, keeps
                // the zero that formatting would drop. For example, with "." as the separator,
                // "12." plus 0 gives formatted "12" plus ".0". The check on currentEndSelection >=
                // 2 guards the two-character look-back.
                if (s.equals("0") && currentEndSelection == amountInput.length() &&
                        (text.substring(currentEndSelection - 1).equals(check)
                                || (currentEndSelection >= 2 && text.substring(currentEndSelection - 2).equals(check2)))) {
                    result = formatAmountInput(text) + check2;
                    isFormatOnlyPlace = true;

                } else {
                    text = text.substring(0, currentStartSelection) + s + text.substring(currentEndSelection);
                    result = formatAmountInput(text);
                }
                // caretIncrease is how many grouping characters formatting added. It moves the
                // caret past them and is clamped to the text length below.
                caretIncrease = result.length() - text.length();
            }
            if (isNegative) {
                caretIncrease++;
                result = String.format("%s%s", getString(R.string.common_label_minus), result);
            }
            amountInput.setText(result);
            if (isFormatOnlyPlace) {
                amountInput.setSelection(result.length());
            } else {
                if (s.equals(MISACommon.decimalFormatSymbols.getDecimalSeparator() + ""))
                    amountInput.setSelection(currentStartSelection + s.length());
                else {
                    int distanceSelection = currentStartSelection + (s.length() + caretIncrease);
                    if (distanceSelection > result.length()) {
                        distanceSelection = result.length();
                    }
                    amountInput.setSelection(distanceSelection);
                }
            }


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hoàn tất quá trình lưu invoice, sẽ gọi callback onSuccess()
     *
     * @param invoice   Hóa đơn đã hoàn thành
     * @param listener  Listener callback
     * @param detailList Danh sách SAInvoiceDetail
     * @param dataVAT   Dữ liệu VAT (nếu có)
     */
    private void finishSaveInvoice(
            SAInvoice invoice,
            SaveSAInvoiceListener listener,
            List detailList,
            VATSAInvoice dataVAT) {

        // Lưu VAT info nếu có
        if (dataVAT != null) {
            SQLiteSAInvoiceBL.getInstance().saveSAVATInfo(invoice.getRefID(), dataVAT);
        }

        // Gọi callback success
        SAInvoiceData data = new SAInvoiceData(invoice, detailList, payments);
        listener.onSuccess(data);
    }

    private void sendSmsIntroduce(String smsContent) {
        try {
            // SMS is sent only to an existing customer not yet marked as sent. Only a successful
            // response marks the customer, and every error callback is ignored.
            Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
            if (customer != null && !customer.isSmsSent()) {
                CommonService.getInstance().sendDefaultSms(smsContent, new CommunicateService() {
                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onErrorService(String message) {
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        markCustomerSmsSent(customer, response.toString());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public String getTag() {
                        return "sendIntroduce5Food";
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private TextView amountView;
    private TextView btnConfirm;

    /**
     * Builds the payment rows saved with the invoice. The order is online payment, then debit,
     * then each non-cash method, then one cash row for whatever is still unpaid. Every new row is
     * marked EditMode.ADD and gets a fresh UUID.
     */
    private List<SAInvoicePayment> buildPaymentList() {
        List<SAInvoicePayment> payments = new ArrayList<>();

        double totalPaymentValue = 0;
        // The online payment is added as it is. Its amount is not added to totalPaymentValue, so
        // it does not reduce the cash remainder below.
        if (hasOrderOnlinePayment()) {
            payments.add(dataProvider.getSAInvoicePaymentOnline());
        }
        // nếu là khách nợ: tạo payment từ công nợ
        if (debitAmount > 0) {
            SAInvoicePayment paymentDebit = new SAInvoicePayment();
            paymentDebit.setSAInvoicePaymentID(UUID.randomUUID().toString());
            paymentDebit.setRefID(invoice.getRefID());
            paymentDebit.setPaymentType(InvoicePaymentType.DEBIT.getValue());
            paymentDebit.setAmount(debitAmount);
            paymentDebit.setCustomerID(customer.getCustomerID());
            paymentDebit.setCustomerName(customer.getCustomerName());
            paymentDebit.setPaymentName(getString(R.string.take_money_payment_debit_title_debit));
            paymentDebit.setCreatedDate(MISACommon.getCurrentDate());
            paymentDebit.setCreatedBy(MISACommon.getCachedUserFullName());
            paymentDebit.setEEditMode(EditMode.ADD);
            paymentDebit.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
            paymentDebit.setModifiedBy(MISACommon.getCachedUserFullName());
            payments.add(paymentDebit);
            // DecimalMath is used so the running total does not pick up floating-point drift
            // before the cash remainder is computed from it.
            totalPaymentValue = DecimalMath.add(totalPaymentValue, debitAmount);
        }

        //nếu có thu trả bằng phương thức khác tiền mặt: tạo payment từ phương thức thu trả
        if (paymentsDetailAdapter.getData() != null && paymentsDetailAdapter.getData().size() > 0) {
            for (PaymentTypeDetails item : paymentsDetailAdapter.getData()) {

                // Cash rows from the adapter are skipped here. A single cash row is derived from
                // the remainder further down, so cash is never saved twice.
                if (item.getPaymentKey() != null && item.getPaymentKey().equals("CASH")) {
                    continue;
                }
                SAInvoicePayment newItem = new SAInvoicePayment();
                newItem.setSAInvoicePaymentID(UUID.randomUUID().toString());
                newItem.setRefID(invoice.getRefID());
                if (item.getPaymentKey() != null && item.getPaymentKey().equals("CASH")) {
                    // payment type cash
                    newItem.setPaymentType(InvoicePaymentType.CASH.getValue());

                } else {
                    // payment type card
                    newItem.setPaymentType(InvoicePaymentType.CARD.getValue());
                    // For CARD_NH the card ID is left unset. TRANSFER stores a null card ID. Any
                    // other key is stored as the card ID itself.
                    if (item.getPaymentKey() != null && !item.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                        //Card ID
                        if (item.getPaymentKey().equals("TRANSFER")) {
                            newItem.setCardID(null);
                        } else {
                            newItem.setCardID(item.getPaymentKey());
                        }
                    }
                    if (item.getPaymentName() != null) {
                        newItem.setCardName(item.getPaymentName());
                    }
                }

                // Customer fields are copied only when the invoice already has a customer.
                if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                    newItem.setCustomerID(invoice.getCustomerID());
                    newItem.setCustomerName(invoice.getCustomerName());
                }

                if (item.getmPosInfomation() != null && item.getmPosInfomation().isMPOSPayment()) {
                    PaymentTypeDetails.MPosInfomation infomation = item.getmPosInfomation();
                    newItem.setMPOSPayment(true);
                    newItem.setMPOSDate(infomation.getMPOSDate());
                    // If the mPOS terminal gave no date, the current time is used so the row
                    // always has one.
                    if (newItem.getMPOSDate() == null) {
                        newItem.setMPOSDate(new Date());
                    }
                    newItem.setMPOSCode(infomation.getMPOSCode());
                    newItem.setMPOSAmount(infomation.getMPOSAmount());
                }
                //Tên payemnt
                newItem.setPaymentName(item.getPaymentName());
                newItem.setAmount(item.getPaymentValue());
                newItem.setCreatedDate(MISACommon.getCurrentDate());
                newItem.setCreatedBy(MISACommon.getCachedUserFullName());
                newItem.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                newItem.setModifiedBy(MISACommon.getCachedUserFullName());
                                newItem.setEEditMode(EditMode.ADD);
                newItem.setBankAccountID(MISACommon.isNullOrEmpty(bankAccountId) ? "" : bankAccountId);

                // Card number and approval code are stored only when the permission to save card
                // info is on.
                if (PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                    newItem.setCardNo(item.getCardNo());
                    newItem.setApprovalCode(item.getAuthenCode());
                }
                // Non-cash rows are always in the main currency at rate 1, with the exchange
                // amount equal to the paid value.
                newItem.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
                newItem.setExchangeAmount(1);
                newItem.setExchangeRateNew(1);
                newItem.setExchangeAmount(item.getPaymentValue());

                payments.add(newItem);
                totalPaymentValue = DecimalMath.add(totalPaymentValue, item.getPaymentValue());
            }
        }
        // neu co thu tra tienmat
        if (paymentsDetailAdapter.hasCashPayment()) {

            double remainAmount = DecimalMath.subtract(amountToPay, totalPaymentValue);
            if (cardAmount > 0) {
                remainAmount = DecimalMath.subtract(remainAmount, cardAmount);
            } else if (tipAmount > 0) {
                remainAmount = DecimalMath.add(remainAmount, tipAmount);
            }
            // A zero or negative remainder adds no cash row. Overpaid cash shows up as change
            // instead.
            if (remainAmount > 0) {
                SAInvoicePayment cashPayment = new SAInvoicePayment();
                cashPayment.setSAInvoicePaymentID(java.util.UUID.randomUUID().toString());
                cashPayment.setRefID(invoice.getRefID());
                cashPayment.setPaymentType(InvoicePaymentType.CASH.getValue());
                if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                    cashPayment.setCustomerID(invoice.getCustomerID());
                    cashPayment.setCustomerName(invoice.getCustomerName());
                }
                cashPayment.setPaymentName(context.getString(R.string.take_money_item_title_cash));
                cashPayment.setAmount(remainAmount);
                cashPayment.setCreatedDate(MISACommon.getCurrentDate());
                cashPayment.setCreatedBy(MISACommon.getCachedUserFullName());
                cashPayment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                cashPayment.setModifiedBy(MISACommon.getCachedUserFullName());
                cashPayment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
                cashPayment.setExchangeAmount(1);
                cashPayment.setExchangeRateNew(1);
                cashPayment.setExchangeAmount(remainAmount);
                cashPayment.setEEditMode(EditMode.ADD);


                payments.add(cashPayment);
            }

        }
        return payments;
    }

    private static void postEditInvoiceEvent() {
        EditInvoiceEvent editInvoiceEvent = new EditInvoiceEvent();
        EventBus.getDefault().post(editInvoiceEvent);
    }

    /**
     * Marks the customer as SMS-sent only when the service reply parses and reports success. An
     * empty reply does nothing. Parse or save errors are logged and swallowed.
     */
    private void markCustomerSmsSent(Customer customer, String soap11Response) {
        try {
            if (TextUtils.isEmpty(soap11Response)) {
                return;
            }
            FiveFoodServiceOutput serviceOutput = GsonHelper.getGson()
                    .fromJson(soap11Response, FiveFoodServiceOutput.class);
            if (serviceOutput != null && serviceOutput.isSuccess()) {
                customer.setSmsSent(true);
                SQLiteOrderBL.getInstance().saveCustomer(customer);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The adapter reports the remaining amount as negative when the customer overpaid. Flipping
     * the sign and rounding gives the change to hand back, for example -30000 becomes 30000. On
     * any error this returns whatever was read so far, 0 if nothing was read.
     */
    private double calculateChange() {
        double remaining = 0;
        try {
            remaining = paymentsDetailAdapter.getRemainingAmount();
            if (remaining != 0) {
                remaining = MISACommon.roundAmount(DecimalMath.multiply(remaining, -1));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return remaining;
    }

    /**
     * Runs once the payment is stored. Events are posted before listener.onSuccess, so listeners
     * see the updated invoice first.
     */
    private void onPaymentSaved(SAInvoice local, SaveSAInvoiceListener listener, List reportInvoiceChanges, List invoiceDetails, List invoicePayments) {
        new vn.com.cyretro.qlnhcom.view.ToastMessageDialog(getContext(), getString(R.string.take_money_msg_payment_success)).show();
        saveEntertainmentPrintFlag(local);
        OnSAInvoiceEditSuccess event = new OnSAInvoiceEditSuccess();
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new OnSAInvoiceChanged(local.getOrderID(), true));
        emptyHook();
        SAInvoiceData data = new SAInvoiceData(local, reportInvoiceChanges, payments, null, null, null);
        listener.onSuccess(data);
        // The edit/cancel history record is not written when the national language is Germany.
        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY)
            SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(this.originalInvoice, local, invoiceDetails, reportInvoiceChanges, invoicePayments, payments);
    }

    /**
     * Caps an existing, non-deleted point payment so it never exceeds what is still owed. For
     * example, total 300000, voucher 50000 and deposit 100000 give a cap of 150000, so 200000
     * points are cut to 150000. Negative intermediate values are clamped to 0. A point payment
     * marked DELETE is left untouched.
     */
    private void updatePointPayment() {
        boolean hasOldPoint = (dataProvider.getSAInvoicePaymentPoint() != null) && (dataProvider.getSAInvoicePaymentPoint().getEditMode() != EditMode.DELETE.getValue());
        double oldPointAmount = hasOldPoint ? dataProvider.getSAInvoicePaymentPoint().getAmount() : 0;
        double amountAfterVoucher = PreciseNumber.subtract(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).getValue();
        double maxDeduct = PreciseNumber.subtract(Math.max(amountAfterVoucher, 0), invoice.getDepositAmount()).getValue();
        maxDeduct = maxDeduct < 0 ? 0 : maxDeduct;

        if (hasOldPoint) {
            double pointToUse = oldPointAmount > maxDeduct ? maxDeduct : oldPointAmount;
            dataProvider.getSAInvoicePaymentPoint().setAmount(pointToUse);
        }
    }

    /**
     * The old voucher card needs handling only when it still had a balance and was removed or
     * replaced by a card with a different ID. The save callback runs through processVoucherPayment
     * in both cases.
     */
    private void handleVoucherCardChange(
            VoucherCardInfo oldCardInfo, VoucherCardInfo newCardInfo,
            SAInvoice invoice,
            SaveSAInvoiceListener listener,
            List reportInvoiceChanges,
            List invoiceDetails,
            List invoicePayments,
            Boolean isEditInvoice) {
        boolean needHandleCard = false;
        if (oldCardInfo.getVoucherCard() != null && oldCardInfo.getVoucherCard().getRemainAmount() > 0) {
            if (newCardInfo.getVoucherCard() == null) {
                needHandleCard = true;
            }
            if (newCardInfo.getVoucherCard() != null && !oldCardInfo.getVoucherCard().getVoucherCardID().equals(newCardInfo.getVoucherCard().getVoucherCardID())) {
                needHandleCard = true;
            }
        }
        OnDoneListener callback = () -> {
            onPaymentSaved(invoice, listener, reportInvoiceChanges, invoiceDetails, invoicePayments);
        };
        processVoucherPayment(invoice, oldCardInfo.getVoucherCard(), needHandleCard, callback);
    }

    /**
     * Runs only for cash-only payments by a member customer when the payment fragment is not yet
     * done. Any failure is logged so the save flow continues.
     */
    final void finishInvoiceSave(SAInvoice mSaInvoice) {
        try {
            if (isCashOnly && isCustomerMember() && !paymentFragment.isPaymentDone()) {
                boolean shouldGenerateCoupon = true;
                Order orderForPayment = dataProvider.getOrder();
                // A booking-delivery order is marked DONE instead of being sent to 5Food, and it
                // generates no coupon.
                if (orderForPayment != null && PermissionManager.getInstance().isDelivery5FoodEnabled() && orderForPayment.getBookingDeliveryID() != null && !orderForPayment.getBookingDeliveryID().isEmpty()) {
                    shouldGenerateCoupon = false;
                    saveBookingDeliveryStatus(mSaInvoice, orderForPayment);
                }
                if (PermissionManager.getInstance().isPublish5FoodOrMembership() && shouldGenerateCoupon) {
                    List<SAInvoiceDetail> invoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();
                    paymentFragment.sendInvoiceTo5Food(mSaInvoice, invoiceDetails, payments, paymentFragment.getSAInvoiceCoupon());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Chooses the print route. With printer hub via PC, missing hub IP, ID or port opens the PC
     * settings prompt. Otherwise an empty printer address opens the printer settings prompt. Wi-Fi
     * and Bluetooth printers are checked for connectivity first, and any other connection type
     * prints straight away.
     */
    final void printInvoice() {
        PrintInfoList printInfoList = MISACommon.getCachedBillPrintInfo();

        if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && printInfoList != null && printInfoList.getPrintOrderType() == vn.com.cyretro.qlnhcom.enums.PrintOrderMethod.PRINT_ORDER_VIA_PC) {
            if (MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPIDPC())
                    || MISACommon.isNullOrEmpty(printInfoList.getPrinterHubPortPC())
                    || MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPPC())) {
                SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(context, getFragmentManager());
            } else {
                printInvoiceDirect();
            }
        } else if (TextUtils.isEmpty(printInfo.getIpMac())) {
            showPrinterSettingConfirm();
        } else {
            if (printInfo.getEConnectType() == vn.com.cyretro.qlnhcom.enums.ConnectType.WIFI) {
                if (CommonHelper.isNetworkConnected(getActivity())) {
                    printInvoiceDirect();
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int type) {
                            // Opens general device settings so the user can turn on the network.
                            // Printing is not retried afterwards.
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }

                        @Override
                        public void clickButtonNegative(int type) {

                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            } else if (printInfo.getEConnectType() == vn.com.cyretro.qlnhcom.enums.ConnectType.BLUETOOTH) {
                if (BluetoothUtils.isBluetoothEnabled(getContext())) {
                    printInvoiceDirect();
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int type) {
                            // Only enables Bluetooth. The user has to print again afterwards.
                            BluetoothUtils.setBluetoothEnabled(getContext(), true);
                        }

                        @Override
                        public void clickButtonNegative(int type) {

                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            } else {
                printInvoiceDirect();
            }
        }
    }

    final void printInvoiceDirect() {
        try {
            // Coupons are checked before the bill prints, so the printout reflects the coupon
            // result. Exceptions are logged, not shown.
            checkCoupon(() -> onPrintAndFinishClicked());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Changing the currency refreshes both the amount-due text and the converted change stored on
     * the invoice.
     */
    private void setCurrencyConverter(CurrencyConverterModel converter) {
        currencyConverter = converter;
        btnConfirm.setText(formatAmountDue());
        updateReturnMoney();
    }


    private void saveBookingDeliveryStatus(SAInvoice invoice, Order order) {
        // The invoice is saved whether the delivery status update succeeds or fails. A failed
        // status update must not block the payment.
        updateBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, new ICommonListener<Object>() {
            @Override
            public void onFailed() {
                saveInvoice(invoice);
            }

            @Override
            public void onSuccess(Object data) {
                saveInvoice(invoice);
            }
        });

    }



    /**
     * The cash drawer opens only when some cash was taken and the open-by-cash setting is on.
     * Errors are logged so payment is not interrupted.
     */
    private void openCashBox() {
        try {
            double cashTotal = paymentsDetailAdapter.getCashTotal();
            if (cashTotal > 0) {
                if (vn.com.cyretro.qlnhcom.common.CukcukCache.getInstance().getBooleanOrDefault("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false)) {
                    PrintInfo localPrintInfo = PrintCommon.getBillPrintInfo();
                    new app.printing.CashDrawerOpener(context, localPrintInfo).connect();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Runs after the voucher payment is applied. The order is refreshed before printing, and
     * auto-logout is checked last.
     */
    private void onInvoiceSaved(SAInvoiceData data) {
        EventBus.getDefault().post(new OnChangeDetailOrder());
        refreshPaymentOrder();
        printOrder(data.getSaInvoice());
        sendCustomerTelNotice(data.getSaInvoice());
        markOnlineOrderDone();
        checkAutoLogout(AutoLogoutAction.PAYMENT_INVOICE);
    }

    private void saveInvoiceData(SAInvoiceData data) {
        OnDoneListener callback = () -> onInvoiceSaved(data);
        applyVoucherPayment(data, callback);
    }

    final void setButtonsEnabled(boolean isEnable) {
        try {
            btnCancel.setEnabled(isEnable);
            btnFinish.setEnabled(isEnable);
            btnPrintAndFinish.setEnabled(isEnable);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onButtonClick(View view) {
        showCurrencyConverter();
    }

    /**
     * Cash is always ticked here. Passing false still sets editLocked and recalculates cash. It
     * only skips disabling the controls.
     */
    private void lockPaymentInput(boolean locked) {
        cashCheckBox.setChecked(true);
        if (locked) {
            cashLayout.setEnabled(false);
            cashLayout.setAlpha(0.5f);
            cashCheckBox.setClickable(false);
            cashLabel.setClickable(false);
            btnConfirm.setEnabled(false);
            btnConfirm.setBackgroundColor(Color.TRANSPARENT);
        }
        editLocked = true;
        updateAmountButtonsState();
    }

    /**
     * For a foreign currency the change is divided by the exchange rate, for example 230000 at
     * rate 23000 gives 10. In the main currency the code is cleared and the change is stored as
     * is, which is also what happens when no currencyConverter is set.
     */
    private void updateReturnMoney() {
        if (currencyConverter != null && !currencyConverter.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
            invoice.setReturnMoneyCurrencyConvertCode(currencyConverter.getCurrencyID());
            invoice.setReturnMoneyConvertedAmount(PreciseNumber.divide(changeAmount, currencyConverter.getExchangeRate()).getValue());
        } else {
            invoice.setReturnMoneyCurrencyConvertCode(null);
            invoice.setReturnMoneyConvertedAmount(changeAmount);
        }
    }
    private TextView totalAmountView;
    private TextView returnAmountView;
    private String invoiceNo = "";

    public interface IConfirmResendInvoice5FoodListener {
        void onNextAction();
    }

    /**
     * Checks whether the order was paid, cancelled, changed or deleted elsewhere before the payment goes on
     */
    private void checkOrderConflict(final Order order, final ConflictResult conflictResult) {
        try {
            // In edit mode the stored order is not compared again, so the payment always goes on.
            if (paymentFragment.isEditMode) {
                conflictResult.success();
                return;
            }
            // With the multi-dish permission the latest order comes from the server; without it
            // the local database copy is compared.
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                if (MISACommon.isNetworkConnected(getContext())) {
                    SaveOrderDataBussines.getInstance().getOrderLatestFromServer(order.getOrderID(), DataScope.ALL, OrderEditAction.PAYMENT,
                            new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                                @Override
                                public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDataLatestResponses) {
                                    try {
                                        // An empty response, or one with no latest order, counts
                                        // as the order having been deleted.
                                        if (orderDataLatestResponses != null && orderDataLatestResponses.size() > 0 && orderDataLatestResponses.get(0).getLatestOrder() != null) {
                                            Order tmp = orderDataLatestResponses.get(0).getLatestOrder();
                                            if (tmp.getOrderStatus() == OrderStatus.PAID.getValue())
                                                conflictResult.conflict(PushEventType.INVOICE_PAID);
                                            else if (tmp.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                                                conflictResult.conflict(PushEventType.ORDER_IS_CANCEL);
                                            } else if (tmp.getTotalAmount() != order.getTotalAmount()) {
                                                conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                                            } else
                                                conflictResult.success();
                                        } else {
                                            conflictResult.conflict(PushEventType.INVOICE_DELETE);
                                        }
                                    } catch (Exception e) {
                                        // A failure while reading the response is reported as an
                                        // unknown conflict, so the caller is never left waiting.
                                        conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void getOrderDataFailedWithErrorType(int errorType) {
                                    // Server errors of any type are reported as one unknown
                                    // conflict; the error type is not passed on.
                                    conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                                }

                                @Override
                                public void error() {
                                    conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
                                }
                            });
                } else { // Trường hợp đối với mọi người không có mạng
                    // With no network, Retry runs the whole check again from the start, and Cancel
                    // closes the payment screen.
                    showRetryConnectionDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                checkOrderConflict(order, conflictResult);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                            try {
                                paymentFragment.dismissAndFinish();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }
            } else {
                // Lấy đơn mới lên để check
                Order orderAfter = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                // In the local branch, paid, cancelled and deleted orders go to the payment
                // fragment through notifyOrderChanged, and conflictResult is not called for them.
                // Only a changed total or success reaches conflictResult.
                if (orderAfter != null) {
                    if (orderAfter.getEOrderStatus() == OrderStatus.PAID) {
                        paymentFragment.notifyOrderChanged(PushEventType.INVOICE_PAID, orderAfter);
                    } else if (orderAfter.getEOrderStatus() == OrderStatus.CANCELED) {
                        paymentFragment.notifyOrderChanged(PushEventType.INVOICE_CANCEL, orderAfter);
                    } else if (order.getTotalAmount() != orderAfter.getTotalAmount()) {
                        conflictResult.conflict(PushEventType.INVOICE_CHANGED);
                    } else
                        conflictResult.success();
                } else {
                    paymentFragment.notifyOrderChanged(PushEventType.INVOICE_DELETE, orderAfter);
                }
            }
        } catch (Exception e) {
            // Any exception still ends in a conflict callback, so the flow waiting on
            // conflictResult gets an answer.
            conflictResult.conflict(PushEventType.UNKNOWN_EXCEPTION);
            MISACommon.logException(e);
        }
    }

    /**
     * Toggles debit for the invoice, unless a required payment type has to be entered first
     * @return true if a required payment type blocked it
     */
    private boolean validatePaymentInput() {
        // When a payment type is required, the user gets a message and the debit state stays as it
        // was.
        if (isDeliveryOrPromotion()) {
            if (hasVoucherPayments()) {
                new ToastMessageDialog(
                        getActivity(),
                        getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                return true;
            }
            else if (hasDeposit()) {
                // The deposit's reference type decides whether the message asks for cash, card or
                // transfer. Any of these paths returns true.
                if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    new ToastMessageDialog(
                            getActivity(),
                            getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                    new ToastMessageDialog(
                            getActivity(),
                            getString(R.string.take_money_msg_warn_card_payment_required)).show();
                } else if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    new ToastMessageDialog(
                            getActivity(),
                            getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                }
                return true;
            } else {
                // Only the first payment detail row is looked at: the key "CASH" gives the cash
                // message, and any other key gives the card message.
                if (paymentsDetailAdapter.getData() != null && !paymentsDetailAdapter.getData().isEmpty()) {
                    PaymentTypeDetails firstType = paymentsDetailAdapter.getData().get(0);
                    if (firstType != null) {
                        if (TextUtils.equals(firstType.getPaymentKey(), "CASH")) {
                            new ToastMessageDialog(
                                    getActivity(),
                                    getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                            return true;
                        } else {
                            new ToastMessageDialog(
                                    getActivity(),
                                    getString(R.string.take_money_msg_warn_card_payment_required)).show();
                            return true;
                        }
                    }
                }
            }
        }

        // Debit is switched on only inside addDebit. If the debit dialog is cancelled, the
        // checkbox stays unchecked.
        if (!cbDebit.isChecked()) {
            PaymentDebitDialog paymentDebitDialog = new PaymentDebitDialog();
            // The debit cannot be more than what is still unpaid.
            paymentDebitDialog.setMaxDebit(paymentsDetailAdapter.getRemainingAmount());
            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                paymentDebitDialog.setCustomerId(invoice.getCustomerID());
                Customer tmpCustomer = dataProvider.getCustomer();
                // The provider's customer is passed on only when it matches the invoice's
                // customer, so a stale customer is not attached.
                if (tmpCustomer != null && Objects.equals(invoice.getCustomerID(), tmpCustomer.getCustomerID())) {
                    paymentDebitDialog.setCustomer(dataProvider.getCustomer());
                }
            }
            // A customer chosen earlier in this dialog replaces the invoice's customer id.
            if (customer != null) {
                paymentDebitDialog.setCustomerId(customer.getCustomerID());
                paymentDebitDialog.setCustomer(dataProvider.getCustomer());
            }

            paymentDebitDialog.setListener(new PaymentDebitDialog.IPaymentDebit() {
                @Override
                public void addDebit(Customer customer, double debit) {
                    TakeMoneyDialog.this.customer = customer;
                    debitAmount = debit;
                    paymentsDetailAdapter.setSurcharge(debitAmount);
                    changeAmount = calculateChange();
                    // Card and tip amounts are reset because adding a debit changes how the total
                    // is split.
                    cardAmount = 0;
                    tipAmount = 0;
                    // A negative change means less was entered than is due. The input shows 0
                    // rather than a negative amount; for example, a change of -20,000 is shown as
                    // 0.
                    if (changeAmount < 0) {
                        // check lỗi nhập dư
                        amountInput.setText(MISACommon.formatAmountWithMinDigits(0.0));
                    } else {
                        amountInput.setText(MISACommon.formatAmountWithMinDigits(changeAmount));
                        updateDeliveryOptionVisibility(false);
                    }

                    updateAmountViews();
                    cbDebit.setChecked(true);
                }

                @Override
                public void cancelDebit() {

                }
            });
            paymentDebitDialog.show(getChildFragmentManager(), getTAG());
        } else {
            // Turning debit off clears the customer, the debit amount and the surcharge, then
            // recomputes the state.
            customer = null;
            cbDebit.setChecked(false);
            debitAmount = 0;
            paymentsDetailAdapter.setSurcharge(0.0);
            refreshPaymentState();
        }

        // The event is logged on both branches, but not when a required payment blocked the
        // toggle.
        Bundle param = new Bundle();
        MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickUnpaidCheckbox", param);

        // False only means nothing blocked the toggle; the debit dialog may still be open.
        return false;
    }

    private void selectBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                //check id database có tồn tại, mặc định bằng rỗng nếu chưa dược chọn
                boolean isBankAccountIdEmpty = MISACommon.isNullOrEmpty(bankAccountId);
                // An id already set, for example from a deposit, takes priority. If that id is not
                // in the list, the adapter is emptied instead of another account being picked.
                if (!isBankAccountIdEmpty) {
                    for (int position = 0, len = bankAccounts.size(); position < len; position++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(position).getBankAccountID())) {
                            spnBankAccount.setSelection(position);
                            return;
                        }
                    }
                    bankAccountAdapter.setAccounts(new ArrayList<BankAccount>());
                } else {
                    //nếu bank ID rỗng thì lấy trong preference hoặc lấy từ index 0
                    bankAccountId = CukcukCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
                    if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                        for (int position = 0, len = bankAccounts.size(); position < len; position++) {
                            if (TextUtils.equals(bankAccountId, bankAccounts.get(position).getBankAccountID())) {
                                spnBankAccount.setSelection(position);
                                return;
                            }
                        }
                        // A cached id that no longer exists is replaced by the first account, and
                        // the cache is updated to match.
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                        CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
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
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * kiểm tra amount ko fải là kiểu float
     */
    private boolean isIntegerAmount() {
        try {
            // Only the locale's decimal separator is looked for. Text such as "1.000" counts as
            // whole whenever the separator is ",".
            String amount = amountInput.getText().toString();
            if (amount.contains(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()))) {
                return false;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            // Unreadable input counts as not whole.
            return false;
        }
        return true;
    }

    /**
     * sự kiện native click vào số tiền thối lại
     */
    private void showChangeInputDialog() {
        try {
            // The keyboard starts from the tip currently shown. The value entered is the tip,
            // taken out of the change.
            KeyboardGeneralDialog keyboard = new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(amountView.getText().toString()), 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                        // Change is recomputed first, so an earlier tip does not reduce it twice.
                        changeAmount = calculateChange();
                        //check tip lớn hơn số tiền thối lại
                        if (value > changeAmount) {
                            tipAmount = changeAmount;
                            changeAmount = 0;
                        } else {
                            tipAmount = value;
                            changeAmount = changeAmount - tipAmount;
                        }
                        tvMoneyReturn.setText(formatAmountDue());
                        amountView.setText(MISACommon.formatAmountWithMinDigits((tipAmount)));
                        updateAmountViews();
                        updateReturnMoney();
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
            keyboard.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Update button state according to payment mode selection
     */
    private void updateAmountButtonsState() {
        try {
            // The tip and change fields can be edited only while the cash checkbox is visible and
            // checked. editLocked disables only the change field.
            if (cashCheckBox.getVisibility() == View.VISIBLE && cashCheckBox.isChecked()) {
                if (editLocked) {
                    tvMoneyReturn.setEnabled(false);
                    tvMoneyReturn.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    tvMoneyReturn.setEnabled(true);
                    tvMoneyReturn.setBackgroundResource(R.drawable.bg_key);
                }

                amountView.setEnabled(true);
                amountView.setBackgroundResource(R.drawable.bg_key);
            } else {
                tvMoneyReturn.setEnabled(false);
                amountView.setEnabled(false);

                tvMoneyReturn.setBackgroundColor(Color.TRANSPARENT);
                amountView.setBackgroundColor(Color.TRANSPARENT);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Load default bank account from deposit
     */
    private void loadDepositBankAccount() {
        try {
            // Without a deposit, the account stays selectable and the current bankAccountId is
            // kept.
            if (MISACommon.isNullOrEmpty(invoice.getDepositRefID())) {
                bankAccountDisabled = false;
            } else {
                BADeposit baDeposit = SQLiteBADepositBL.getInstance().getBADepositByID(invoice.getDepositRefID());
                if (baDeposit != null) {
                    // The deposit's bank account is fixed, and the selector is marked as disabled.
                    bankAccountId = baDeposit.getBankAccountID();
                    bankAccountDisabled = true;
                } else {
                    // If a deposit id has no record, the id is cleared so selectBankAccount falls
                    // back to the cache or the first account.
                    bankAccountId = "";
                    bankAccountDisabled = false;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Enters the change amount; what is left of the change goes to the tip
     */
    private void showCashReturnInputDialog() {
        try {
            // The keyboard starts from the current change. The value entered is the change to give
            // back, and the rest becomes the tip.
            KeyboardGeneralDialog keyboard = new KeyboardGeneralDialog(getContext(), changeAmount, 0.0, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                        changeAmount = calculateChange();
                        // If more than the change is entered, the tip is 0 and the change stays at
                        // the computed value. For example, with change 50,000: entering 40,000
                        // gives change 40,000 and tip 10,000.
                        if (value > changeAmount) {
                            tipAmount = 0;
                        } else {
                            tipAmount = changeAmount - value;
                            changeAmount = value;
                        }
                        tvMoneyReturn.setText(formatAmountDue());
                        amountView.setText(MISACommon.formatAmountWithMinDigits((tipAmount)));
                        updateAmountViews();
                        updateReturnMoney();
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
            keyboard.show(getFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Asks whether to resend the invoice to 5Food, then goes on with the next action
     */
    final void confirmResendInvoice(final IConfirmResendInvoice5FoodListener onNextListener, final SAInvoice invoiceTmp) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_do_you_want_to_resend_invoice_5food), getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int id) {
                try {
                    // The flag is set before finishInvoiceSave, so the resave runs in cash-only
                    // mode.
                    isCashOnly = true;
                    finishInvoiceSave(invoiceTmp);
                    // Yes and No both go on with the next action; only Yes saves again first.
                    if (onNextListener != null) {
                        onNextListener.onNextAction();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

            }

            @Override
            public void clickButtonNegative(int id) {
                try {
                    if (onNextListener != null) {
                        onNextListener.onNextAction();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Payments of the invoice other than voucher and membership ones
     */
    private List<SAInvoicePayment> getNonVoucherPayments(String refID) {
        try {
            List<SAInvoicePayment> list = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(refID);
            // Returns null when the invoice has no payments or reading fails. It returns an empty
            // list when every payment is a voucher or membership one.
            if (list != null && !list.isEmpty()) {
                ArrayList<SAInvoicePayment> nonVoucherList = new ArrayList<>();
                for (SAInvoicePayment payment : list) {
                    if (payment.getEPaymentType() != InvoicePaymentType.VOUCHER && payment.getEPaymentType() != InvoicePaymentType.MEMBERSHIP)
                        nonVoucherList.add(payment);
                }
                return nonVoucherList;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Commit coupon when committing invoice
     */
    private void commitCoupon(SAInvoiceCoupon coupon, SAInvoice saInvoice) {
        UpdateCouponCukCukParam param = new UpdateCouponCukCukParam();
        param.setCouponCode(coupon.getCouponCode());
        param.setCouponCodeId(coupon.getCouponID());
        param.setOrderId(saInvoice.getOrderID());
        param.setSARefId(saInvoice.getRefID());
        param.setSARefNo(saInvoice.getRefNo());
        // The result is only logged; nothing here waits for it or undoes the invoice if it fails.
        CommonService.getInstance().useCouponCode(param, new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput result) {
                if (result != null) {
                    try {
                        Log.d("CommitCoupon", "" + result.isSuccess());
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }

            @Override
            public void onError(RequestError requestError, String message) {
                Log.d("CommitCoupon", "onError");
            }
        });
    }

    /**
     * hiển thị ra dialog chuyển đổi đơn.
     */
    private void showCurrencyConverter() {
        // The dialog converts the current change amount; the chosen model is applied through
        // setCurrencyConverter.
        ConvertCurrencyDialog dialogConvertCurrency = ConvertCurrencyDialog.newInstance(
                MISACommon.dbOptionValues.getCurrencyConverter(),
                currencyConverter,
                changeAmount);
        dialogConvertCurrency.setAcceptListener(model -> setCurrencyConverter(model));
        dialogConvertCurrency.show(getChildFragmentManager(), dialogConvertCurrency.getTAG());
    }

    private void resetAmountInput() {
        amountInput.setText("0");
        // Keeps the cursor after the "0" so typing appends to it.
        amountInput.setSelection(amountInput.getText().toString().length());
    }

    /**
     * Opens the cash box and saves the payment, then goes on to save the invoice
     */
    final void onPaymentConfirmed(final View view) {
        // The cash box opens before saving starts, whatever the save outcome is, and also when
        // there is no payment fragment.
        openCashBox();
        if (paymentFragment != null) {
            paymentFragment.savePayment(false, new PaymentFragment.IPaymentCallback() {
                @Override
                public void onContinueSavePayment(boolean upRefNo) {
                    try {
                        // When a paid invoice is edited without permission for continuous
                        // reference numbers, a new invoice number is fetched before saving.
                        if (paymentFragment.isEditInvoiceAfterPaid() && !PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                            invoiceNo = SQLiteOrderBL.getInstance().getInvoiceNo();
                        }
                        // This flag tells the save step whether to move the reference number
                        // forward.
                        isContinuousRefNo = upRefNo;
                        confirmAndSave(view);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        isContinuousRefNo = true;
                        confirmAndSave(view);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void onConflictWhenGetRefNo() {
                    try {
                        paymentFragment.handleRefNoConflict();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onGetPaymentContinuousError() {
                    // Re-enables the button so the user can try again after the error.
                    view.setEnabled(true);
                }

                @Override
                public void onSavePaymentBillDraft(boolean upRefNo) {

                }
            });
        }
    }
    private TextView tvMemberLabel;
    private double inputAmount = 0.0;

    /**
     * A coupon marked for deletion is skipped, so only a coupon still attached to the invoice is
     * committed.
     */
    final void applyCouponIfNeeded(SAInvoice saInvoice) {
        SAInvoiceCoupon coupon = dataProvider.getSAInvoiceCoupon();

        if (coupon == null ||
                coupon.getEditMode() == EditMode.DELETE.getValue()) {
            return;
        }

        commitCoupon(coupon, saInvoice);
    }

    /**
     * Manager confirmation is needed only when all three hold: the invoice is being edited after
     * payment, the logged-in user is not a manager, and the permission requires confirmation. In
     * every other case the callback runs at once.
     */
    private void confirmInvoiceEdit(ConfirmCancelOrderDialog.IConfirmOrderDialog callback) {
        try {
            if (dataProvider.isEditInvoiceAfterPaid()
                    && !MISACommon.isAdminUser()
                    && PermissionManager.getInstance().isConfirmAdminWhenEditSAInvoice()) {

                RequestConfirmManagerParam.RequestConfirmEditInvoice requestParam =
                        new RequestConfirmManagerParam.RequestConfirmEditInvoice(invoice, dataProvider.getSAInvoiceDetailList());
                requestParam.setSaInvoicePayments(buildPaymentList());
                requestParam.setSaInvoiceCoupon(dataProvider.getSAInvoiceCoupon());
                // The old info is captured after the payments and coupon are set, so the request
                // carries both the new and the previous state.
                requestParam.updateOldInfo();
                requestParam.setReasonName(invoice.getCancelReason());

                RequestManagerConfirmDialog dialog =
                        RequestManagerConfirmDialog.newInstance(
                                RequestConfirmManagerParam.EnumConfirmType.EDIT_INVOICE,
                                GsonHelper.getGson().toJson(requestParam)
                        );

                dialog.setFormatArg(
                        R.string.request_manager_confirm_waiting_msg_confirm_edit_invoice,
                        invoice.getRefNo()
                );

                dialog.setConfirmOrderListener(callback);
                dialog.show(getChildFragmentManager());

            } else {
                callback.onCredentialSuccess();
            }

        } catch (Exception e) {
            MISACommon.logException(e);

        }
    }

    private void deleteLastDigit() {
        try {
            String text = amountInput.getText().toString();
            // A lone "0" is the floor value of the field, so backspace leaves it unchanged.
            if (text.equals("0")) return;

            // The two checks use a non-short-circuit OR; both sides are evaluated. Nothing is
            // deleted while the cursor and selection both sit at position 0.
            if (amountInput.getSelectionStart() > 0 | amountInput.getSelectionEnd() > 0) {
                if (amountInput.getSelectionStart() == amountInput.getSelectionEnd()) {
                    int position = 0;
                    int length = text.length();
                    int digitToDelete = 1;
                    if (length != 0) {
                        if (length != 1) {
                            position = amountInput.getSelectionStart();
                            // A grouping separator before the cursor is removed together with the digit in front of it
                            if (position > 1 && text.substring(position - 1, position).equals(String.valueOf(MISACommon.decimalFormatSymbols.getGroupingSeparator()))) {
                                digitToDelete = 2;
                                text = text.substring(0, position - 2) + text.substring(position);
                            } else {
                                text = text.substring(0, position - 1) + text.substring(position);
                            }
                            String newText = formatAmountInput(text);
                            // This is the number of characters formatting added or removed. The
                            // cursor is shifted by it so it stays next to the same digit. For
                            // example, "1,234" with the cursor at 5 gives "1,23", reformatted to
                            // "123": the difference is -1, so the cursor lands at 5 - 1 - 1 = 3.
                            int newTextLength = newText.length() - text.length();
                            amountInput.setText(newText);
                            if (newText.equals("0")) {
                                amountInput.setSelection(newText.length());
                            } else {
                                amountInput.setSelection(position + newTextLength - digitToDelete);
                            }
                        } else {
                            // Deleting the only character resets the field to "0" rather than
                            // leaving it empty.
                            amountInput.setText("0");
                            amountInput.setSelection(amountInput.length());
                        }
                    } else {
                        amountInput.setText(text);
                    }
                } else {
                    int start = amountInput.getSelectionStart();
                    int end = amountInput.getSelectionEnd();
                    String newText = text.substring(0, start) + text.substring(end);

                    // Removing the whole selection leaves "0" in the field, never an empty string.
                    if (newText.isEmpty()) {
                        newText = "0";
                    }

                    String formattedText = formatAmountInput(newText);
                    int newTextLength = formattedText.length() - newText.length();
                    amountInput.setText(formattedText);
                    amountInput.setSelection(start + newTextLength);


                    // This compares the unformatted text. For "0" the cursor goes to the end of
                    // the new text.
                    if (newText.equals("0")) {
                        amountInput.setSelection(newText.length());
                    } else {
                        amountInput.setSelection(start + newTextLength);
                    }
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    private void savePaymentCallback(View view) {
        try {
            if (paymentFragment != null) {
                // If the ref number conflicts, it is reloaded and not saved. Every other path goes
                // through savePaymentAfterCheck, which uses SaveInvoiceListener.
                paymentFragment.savePayment(false, new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.handleRefNoConflict();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            isContinuousRefNo = true;
                            savePaymentAfterCheck();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isContinuousRefNo) {

                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinuousRefNo) {
                        try {
                            // When a paid invoice is edited and the old invoice number is not
                            // kept, a fresh number is fetched before saving.
                            if (paymentFragment.isEditInvoiceAfterPaid() && !PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                                invoiceNo = SQLiteOrderBL.getInstance().getInvoiceNo();
                            }
                            // The outer field is set explicitly because the callback parameter
                            // shadows it.
                            TakeMoneyDialog.this.isContinuousRefNo = isContinuousRefNo;
                            savePaymentAfterCheck();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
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

    private void showAmountKeyboard(Card card, double amountToPay) {
        try {
            double currentInput = MISACommon.parseNumber(amountInput.getText().toString());
            // A zero amount to pay falls back to the value already typed, so the keyboard opens
            // with the current input.
            double calculateValue = amountToPay == 0 ? currentInput : amountToPay;

            //Bôi đen
            amountInput.setSelection(0, amountInput.getText().toString().length());

            KeyboardTakeMoneyDialog calDialog = KeyboardTakeMoneyDialog.createSimple(
                    this.getActivity(),
                    calculateValue
                    , new KeyboardTakeMoneyDialog.IOnConfirmKeyboardDialog() {
                        @Override
                        public void onAcceptDialog(BaseDialogFragment baseDialogFragment, double value) {
                            try {
                                baseDialogFragment.dismiss();
                                amountInput.setText(MISACommon.formatAmount(Double.valueOf(value)));
                                //Bôi đen
                                amountInput.setSelection(0, amountInput.getText().toString().length());
                                // The card amount is applied again only when the keyboard was
                                // opened for a card.
                                if (card != null) {
                                    applyCardAmount(card);
                                }

                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onCancelDialog(BaseDialogFragment baseDialogFragment) {
                            baseDialogFragment.dismiss();
                        }
                    });
            calDialog.show(getFragmentManager(), "KeyboardTakeMoneyDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * This follows the same flow as savePaymentCallback, but both continue paths save through
     * TakeMoneyDialogSaveSuccessListener.
     */
    private void savePaymentContinuous() {
        try {
            if (paymentFragment != null) {
                paymentFragment.savePayment(false, new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.handleRefNoConflict();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            TakeMoneyDialog.this.isContinuousRefNo = true;
                            savePaymentDefault();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinuousRefNo) {
                        try {
                            TakeMoneyDialog.this.isContinuousRefNo = isContinuousRefNo;
                            savePaymentDefault();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isContinuousRefNo) {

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

    private void updateDebitVisibility(boolean isDebitSelected) {
        try {
            // Debit is shown only when it is selected, enabled in settings and not hidden by
            // permission. Even then it stays hidden for delivery-partner orders in
            // delivery-partner mode. Whenever the layout is hidden for the non-selected case, the
            // checkbox is also cleared.
            if (isDebitSelected && MISACommon.dbOptionValues.isUsedPaymentTypeByDebit() && !!MISACommon.dbOptionValues.isUsedPaymentTypeByDebit()) {
                Order order = dataProvider.getOrder();
                if (order != null
                        && AppConfig.isDeliveryPartnerMode
                        && order.getOrderType() == OrderType.DELIVERY.getValue()
                        && !MISACommon.isNullOrEmpty(order.getDeliveryPartnerID())) {
                    layoutDebitPayment.setVisibility(View.GONE);
                } else {
                    layoutDebitPayment.setVisibility(View.VISIBLE);
                }
            } else {
                layoutDebitPayment.setVisibility(View.GONE);
                cbDebit.setChecked(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateAmountLabel(ValueFormatType amountType) {

        switch (amountType) {
            // Only price and money formats relabel the key with the currency unit; other formats
            // leave it unchanged.
            case UNIT_PRICE, MONEY -> {
                String currencyUnit = MISACommon.getCurrencyUnit();
                btnKey000.setText(currencyUnit);
            }
        }
    }

    private void notifyCanSave(ILockCouponListener listener) {
        if (listener != null) {
            listener.onSAInvoiceCanSave();
        }
    }

    private void updateVoucherVisibility(boolean isCashSelected) {
        try {
            if (isCashSelected) {
                cashLayout.setEnabled(true);
                cashLayout.setAlpha(1);
                cashLayout.setClickable(true);
                cashCheckBox.setClickable(true);
                cashLabel.setClickable(true);
                cashCheckBox.setVisibility(View.VISIBLE);
                cashLabel.setVisibility(View.VISIBLE);
                cashLayout.setVisibility(View.VISIBLE);
            } else {
                // Hiding the cash option also unchecks it, so a hidden box cannot stay selected.
                cashCheckBox.setVisibility(View.GONE);
                cashLabel.setVisibility(View.GONE);
                cashLayout.setVisibility(View.GONE);
                cashCheckBox.setChecked(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void confirmBeforeFinish(View v) {
        confirmInvoiceEdit(() -> onPaymentOkClicked(v));

    }

    private void applyCardAmount(Card selectedCard) {
        try {
            payByCard(selectedCard);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateDeliveryOptionVisibility(boolean isCashSelected) {
        try {
            if (isCashSelected) {
                // Delivery orders that have a partner never show this option, and it is also
                // cleared so it does not stay checked.
                if (dataProvider.getOrder().getOrderType() == OrderType.DELIVERY.getValue() && !MISACommon.isNullOrEmpty(dataProvider.getOrder().getDeliveryPartnerID())) {
                    cbDeliveryOption.setVisibility(View.GONE);
                    tvMemberLabel.setVisibility(View.GONE);
                    cbDeliveryOption.setChecked(false);
                } else {
                    cbDeliveryOption.setVisibility(View.VISIBLE);
                    tvMemberLabel.setVisibility(View.VISIBLE);
                }
            } else {
                cbDeliveryOption.setVisibility(View.GONE);
                tvMemberLabel.setVisibility(View.GONE);
                cbDeliveryOption.setChecked(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void confirmBeforeSave() {
        confirmInvoiceEdit(() -> printAndAcceptPayment());
    }

    private void confirmAndSave(View v) {
        savePayment(new TakeMoneyDialogSaveListener(this));
    }

    private void showCurrencyConvertPopup(List<CurrencyConverterModel> lstCurrency, double paidAmount) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            final View popup = inflater.inflate(R.layout.layout_currency_convert, null, true);
            final RelativePopupWindow popupWindow = new RelativePopupWindow(popup, (int) (this.getResources()
                    .getDimension(R.dimen.width_popup_currency_convert)),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));
            RecyclerView rcvContent = popup.findViewById(R.id.rcvContent);
            LinearLayout layoutDeliveryAmount = popup.findViewById(R.id.layoutDeliveryAmount);
            LinearLayout layoutDeliveryPartnerRemainCheckout = popup.findViewById(R.id.layoutDeliveryPartnerRemainCheckout);
            TextView tvDeliveryDiscountAmount = popup.findViewById(R.id.tvDeliveryDiscountAmount);
            TextView tvDeliveryPartnerRemainCheckout = popup.findViewById(R.id.tvDeliveryPartnerRemainCheckout);
            TextView tvTitle = popup.findViewById(R.id.tvConvertCurrencyTitle);

            // The delivery promotion rows appear only when cash is not received with the promotion
            // and the promotion is positive. The remainder is clamped at 0. For example, paying
            // 50,000 with a 70,000 promotion shows 0.
            if (!invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0) {
                layoutDeliveryAmount.setVisibility(View.VISIBLE);
                layoutDeliveryPartnerRemainCheckout.setVisibility(View.VISIBLE);
                tvDeliveryDiscountAmount.setText(MISACommon.formatAmount(Double.valueOf(invoice.getDeliveryPromotionAmount())));
                double lastPaidAmount = amountToPay - invoice.getDeliveryPromotionAmount();
                tvDeliveryPartnerRemainCheckout.setText(MISACommon.formatAmount(Double.valueOf(lastPaidAmount >= 0 ? lastPaidAmount : 0.0)));
            } else {
                layoutDeliveryAmount.setVisibility(View.GONE);
                layoutDeliveryPartnerRemainCheckout.setVisibility(View.GONE);
            }
            // Conversion rows are shown only when there is more than one currency; a single
            // currency would be the main one.
            if (lstCurrency != null && lstCurrency.size() > 1) {
                tvTitle.setVisibility(View.VISIBLE);
                rcvContent.setVisibility(View.VISIBLE);
                rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                CurrencyConverterAdapter currencyConverterAdapter = new CurrencyConverterAdapter(getContext(), lstCurrency, MISACommon.dbOptionValues.getMainCurrency(), paidAmount);
                rcvContent.setAdapter(currencyConverterAdapter);
            } else {
                tvTitle.setVisibility(View.GONE);
                rcvContent.setVisibility(View.GONE);
            }

            popupWindow.showOnAnchor(ivShowCurrencyConvert, 2, 0, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void savePaymentDefault() {
        savePayment(new TakeMoneyDialogSaveSuccessListener(this));
    }

    /**
     * Hiển thị dialog có nút cancel
     */
    private void showRetryConnectionDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(
                    getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    listener);
            dialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void disableConfirmButton() {
        btnConfirm.setEnabled(false);
        btnConfirm.setBackgroundColor(Color.TRANSPARENT);
    }

    private void savePaymentAfterCheck() {
        savePayment(new SaveInvoiceListener(this));
    }

    final void finishWithInvoiceData(SAInvoiceData data) {
        try {

            // Data is saved only after printer processing completes, through its callback.
            processInvoiceWithPrinter(data.getSaInvoice(), () -> {
                saveInvoiceData(data);
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * In món cho trường hợp Món trả
     */
    private void printReturnItems(SAInvoice saInvoice, IPrintOrderViaPCListener listener) {
        try {
            //Lấy order để in
            ObjectKitchenOrder objKitchenOrder = new ObjectKitchenOrder();
            // The order is read again from the database so that kitchen print flags are set on the
            // stored details.
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());

            //Convert dùng để in món ăn tại cashier PC
            SimpleOrder simpleOrderMaster = KitchenPrintBusiness.toSimpleOrder(order);
            List<OrderDetail> recipesItems = SQLiteOrderBL.getInstance().getRecipesItemsByOrderIDForPrint(order.getOrderID());
            List<SimpleOrderDetail> listSimpleOrderDetail = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), recipesItems);

            objKitchenOrder.setOrderMaster(simpleOrderMaster);
            objKitchenOrder.setListOrderDetail(listSimpleOrderDetail);

            //Hiển thị loading khi đang thực hiện in
            LoadingDialog loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();

            List<OrderDetail> returnDetails = saInvoice.getOrderDetailRecipesList();
            boolean isDeviceReprintHistory = PermissionManager.getInstance().canUseOnDevice();
            KitchenPrintBusiness.printOrderToCashierPC(objKitchenOrder, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult requestResult) {
                    try {
                        // After a successful print, every detail that is not canceled is marked as
                        // edited and printed, so it is not sent to the kitchen again.
                        for (OrderDetail detail : recipesItems) {
                            if (detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                detail.setEEditMode(EditMode.EDIT);
                                detail.setPrintStatus(true);
                                detail.setPrintCheckOrderStatus(true);
                            }
                        }
                        // Reprint history is written only when the order saved and there are
                        // return details. It is also skipped when the permission says to skip it.
                        if (
                                SQLiteOrderBL.getInstance().saveOrder(order, recipesItems)
                                        && returnDetails != null) {
                            List<ReprintHistoryBase> lstSaleDataReprintObjects = new ArrayList<>();
                            for (OrderDetail detail : returnDetails) {
                                if (detail.getReprintHistoryBase() != null) {
                                    lstSaleDataReprintObjects.add(detail.getReprintHistoryBase());
                                }
                            }
                            if (!lstSaleDataReprintObjects.isEmpty() && !isDeviceReprintHistory) {
                                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(lstSaleDataReprintObjects);
                            }
                        }
                        //sync data len server
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        loadingDialog.dismiss();
                        if (listener != null) {
                            listener.onPrintCompleted();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onResponsePrintError(int code) {
                    try {
                        // On print error the loading dialog is closed and the caller notified.
                        // Nothing is saved.
                        loadingDialog.dismiss();
                        if (listener != null) {
                            listener.onPrintFailed();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void emptyHook() {
    }

    private void checkCouponBeforeSave(ILockCouponListener coupon, SAInvoiceCoupon saInvoiceCoupon) {
        // Coupons need a network connection. Without one, the progress dialog is closed and the
        // finish button is re-enabled so the user can retry.
        if (!MISACommon.isNetworkConnected(context)) {
            ToastMessageDialog infoDialog = new ToastMessageDialog(context, getString(R.string.coupon_msg_coupon_feature_require_internet));

            infoDialog.show();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (btnFinish != null) {
                btnFinish.setEnabled(true);
            }
            return;
        }
        // An expired coupon time triggers a code check before saving; otherwise saving continues
        // at once.
        if (saInvoiceCoupon.isCouponDateTimeExpired()) {
            lockCoupon(saInvoiceCoupon, coupon);
        } else {
            coupon.onSAInvoiceCanSave();
        }
    }

    void updateDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus oldDeliveryStatus, ICommonListener<Object> commonListener) {
        try {
            // Only a DELIVERING booking is moved to DONE. Every other status reports success
            // without changes.
            if (oldDeliveryStatus == EBookingDeliveryStatus.DELIVERING) {
                updateBookingDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, commonListener);
            } else {
                if (oldDeliveryStatus == EBookingDeliveryStatus.DONE) {
                    commonListener.onSuccess(true);
                } else {
                    commonListener.onSuccess(true);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public double getRemainingAmount() {
        List<SAInvoicePayment> listPayment = dataProvider.getVoucherPaymentForSaveList();
        double totalAmountVoucher = 0;
        if (listPayment != null && !listPayment.isEmpty()) {
            for (SAInvoicePayment payment : listPayment) {
                // Only voucher and membership payments that are not being deleted reduce the
                // remainder. The result can be negative when the vouchers exceed the total.
                if (payment.getEEditMode() != EditMode.DELETE && (payment.getEPaymentType() == InvoicePaymentType.VOUCHER || payment.getEPaymentType() == InvoicePaymentType.MEMBERSHIP)) {
                    totalAmountVoucher += payment.getAmount();
                }
            }
        }
        return getTotalAmountAfterDiscount() - totalAmountVoucher;
    }

    public double getTotalAmountAfterDiscount() {
        // PreciseNumber is used to avoid double rounding. For example, a total of 100,000 plus a
        // tip of 10,000 minus a card amount of 30,000 gives 80,000.
        return PreciseNumber.add(invoice.getTotalAmount(), tipAmount).subtract(cardAmount).getValue();
    }
    private TextView infoTextView;
    private RecyclerView cardsRecyclerView;
    private TextView valueTextView;

    /**
     * Builds the payment rows, updates invoice totals and saves through one of several paths
     * chosen by edit mode and permissions; every path ends in exactly one listener.onSuccess or
     * listener.onFailed, except the voucher path, where the outcome is handled in
     * handleVoucherCardChange.
     */
    void savePayment(SaveSAInvoiceListener listener) {
        try {
            // A negative change means the customer paid less than the amount due, so nothing is
            // saved and the listener is told it failed.
            if (changeAmount < 0) {
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(this.getContext(), getString(R.string.take_money_total_payment_smaller_remain_money));
                messageDialog2.show();
                listener.onFailed();
                return;
            }
            // Kiem tra so tien tra lai hop le
            if (changeAmount > 0) {
                // Change may only come out of cash: with cash it must not exceed the cash total,
                // and without cash it is allowed only when amountToPay is negative and its
                // absolute value equals change plus tip, for example amountToPay -50 with change
                // 40 and tip 10.
                if ((paymentsDetailAdapter.hasCashPayment() && changeAmount > paymentsDetailAdapter.getCashTotal()) || (!paymentsDetailAdapter.hasCashPayment() && ((amountToPay < 0 && Math.abs(amountToPay) != (changeAmount + tipAmount)) || amountToPay >= 0))) {
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(this.getContext(), getString(R.string.take_money_total_payment_not_cash_lager_remain_money));
                    messageDialog2.show();
                    listener.onFailed();
                    return;
                }
            }

            // Works on a clone so a failed or rejected save leaves this.invoice unchanged for
            // another attempt.
            SAInvoice invoice = MISAClonator.getInstance().cloneObject(this.invoice, SAInvoice.class);
            payments = new ArrayList<>();
            double customerPayAmount = 0;
            double cashTotal = 0;
            // PAID is the default status; a debit amount further down replaces it with DEBIT.
            invoice.setEPaymentStatus(InvoicePaymentStatus.PAID);
            if (hasOrderOnlinePayment()) {
                // The online payment row goes first so it is kept alongside the rows built here.
                payments.add(dataProvider.getSAInvoicePaymentOnline());
            }
            List<SAInvoiceDetail> saInvoiceDetailList = dataProvider.getSAInvoiceDetailList();
            if (saInvoiceDetailList != null) {
                for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                    // Details that are new stay ADD so they are inserted; every other detail is
                    // marked EDIT so the save rewrites it.
                    if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                        saInvoiceDetail.setEEditMode(EditMode.EDIT);
                    }
                    saInvoiceDetail.setModifiedDate(MISACommon.getCurrentDate());
                    saInvoiceDetail.setModifiedBy(MISACommon.getCachedUserFullName());
                }
            }

            /**
             * Nếu khách hàng trả sau
             * */
            if (debitAmount > 0) {
                // Paying later needs a customer to carry the debt, so customer must be set
                // whenever debitAmount is positive or this line throws and the catch reports
                // failure.
                invoice.setCustomerID(customer.getCustomerID());
                invoice.setCustomerName(customer.getCustomerName());
                invoice.setCustomerTel(customer.getTel());
                invoice.setEPaymentStatus(InvoicePaymentStatus.DEBIT);
                SAInvoicePayment paymentDebit = new SAInvoicePayment();
                paymentDebit.setSAInvoicePaymentID(UUID.randomUUID().toString());
                paymentDebit.setRefID(invoice.getRefID());
                paymentDebit.setPaymentType(InvoicePaymentType.DEBIT.getValue());
                paymentDebit.setAmount(debitAmount);
                paymentDebit.setCustomerID(customer.getCustomerID());
                paymentDebit.setCustomerName(customer.getCustomerName());
                paymentDebit.setPaymentName(getString(R.string.take_money_payment_debit_title_debit));
                paymentDebit.setCreatedDate(MISACommon.getCurrentDate());
                paymentDebit.setCreatedBy(MISACommon.getCachedUserFullName());
                paymentDebit.setEEditMode(EditMode.ADD);
                paymentDebit.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                paymentDebit.setModifiedBy(MISACommon.getCachedUserFullName());
                payments.add(paymentDebit);
                // The debit counts toward what the customer has covered, so it is subtracted from
                // the cash computed below.
                customerPayAmount = DecimalMath.add(customerPayAmount, debitAmount);
            }
            /**
             * Tạo thông tin thanh toán khác
             * */
            if (paymentsDetailAdapter.getData() != null && paymentsDetailAdapter.getData().size() > 0) {
                for (PaymentTypeDetails paymentTypeDetails : paymentsDetailAdapter.getData()) {
                    // Cash rows are skipped here because the cash row is built from the remainder
                    // afterwards; that is also why the CASH branch just below never runs.
                    if (paymentTypeDetails.getPaymentKey() != null && paymentTypeDetails.getPaymentKey().equals("CASH")) {
                        continue;
                    }
                    SAInvoicePayment payment = new SAInvoicePayment();
                    payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    payment.setRefID(invoice.getRefID());
                    if (paymentTypeDetails.getPaymentKey() != null && paymentTypeDetails.getPaymentKey().equals("CASH")) {
                        payment.setPaymentType(InvoicePaymentType.CASH.getValue());
                    } else {
                        payment.setPaymentType(InvoicePaymentType.CARD.getValue());
                        // CARD_NH and a null key leave the card ID unset, TRANSFER clears it, and
                        // any other key is taken to be the card ID.
                        if (paymentTypeDetails.getPaymentKey() != null && !paymentTypeDetails.getPaymentKey().equalsIgnoreCase("CARD_NH")) {
                            if (paymentTypeDetails.getPaymentKey().equals("TRANSFER")) {
                                payment.setCardID(null);
                            } else {
                                payment.setCardID(paymentTypeDetails.getPaymentKey());
                            }
                        }
                        if (paymentTypeDetails.getPaymentName() != null) {
                            payment.setCardName(paymentTypeDetails.getPaymentName());
                        }
                    }
                    if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                        payment.setCustomerID(invoice.getCustomerID());
                        payment.setCustomerName(invoice.getCustomerName());
                    }
                    if (paymentTypeDetails.getmPosInfomation() != null && paymentTypeDetails.getmPosInfomation().isMPOSPayment()) {
                        PaymentTypeDetails.MPosInfomation mPosInfo = paymentTypeDetails.getmPosInfomation();
                        payment.setMPOSPayment(true);
                        payment.setMPOSDate(mPosInfo.getMPOSDate());
                        // An mPOS payment with no date from the terminal is stamped with the
                        // current time so the row always has one.
                        if (payment.getMPOSDate() == null) {
                            payment.setMPOSDate(new Date());
                        }
                        payment.setMPOSCode(mPosInfo.getMPOSCode());
                        payment.setMPOSAmount(mPosInfo.getMPOSAmount());
                    }
                    payment.setPaymentName(paymentTypeDetails.getPaymentName());
                    payment.setAmount(paymentTypeDetails.getPaymentValue());
                    payment.setCreatedDate(MISACommon.getCurrentDate());
                    payment.setCreatedBy(MISACommon.getCachedUserFullName());
                    payment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                    payment.setModifiedBy(MISACommon.getCachedUserFullName());
                    payment.setEEditMode(EditMode.ADD);
                    payment.setBankAccountID(MISACommon.isNullOrEmpty(bankAccountId) ? "" : bankAccountId);
                    // Card number and approval code are stored only when the permission to
                    // recognise card info is on.
                    if (PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                        payment.setCardNo(paymentTypeDetails.getCardNo());
                        payment.setApprovalCode(paymentTypeDetails.getAuthenCode());
                    }
                    payment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
                    // The exchange amount is set twice; the value that is kept is the payment
                    // value, at a rate of 1 in the main currency.
                    payment.setExchangeAmount(1);
                    payment.setExchangeRateNew(1);
                    payment.setExchangeAmount(paymentTypeDetails.getPaymentValue());
                    payments.add(payment);
                    customerPayAmount = DecimalMath.add(customerPayAmount, paymentTypeDetails.getPaymentValue());
                }
            }
            /**
             * Tạo thông tin khách hàng trả tiền mặt
             * */
            if (paymentsDetailAdapter.hasCashPayment()) {
                // Cash is whatever the non-cash and debit rows leave uncovered, for example 500
                // due minus 200 by card gives 300 cash.
                cashTotal = DecimalMath.subtract(amountToPay, customerPayAmount);
                // Thuc hien tru di tong gia tri cua giam gia khac
                if (cardAmount > 0) {
                    // A card amount is treated as an extra discount and lowers the cash; otherwise
                    // a tip raises it, for example 300 plus a tip of 20 gives 320.
                    cashTotal = DecimalMath.subtract(cashTotal, cardAmount);
                } else {
                    if (tipAmount > 0) {
                        cashTotal = DecimalMath.add(cashTotal, tipAmount);
                    }
                }
                // When the other methods already cover the total, no cash row is written.
                if (cashTotal > 0) {
                    SAInvoicePayment payment = new SAInvoicePayment();
                    payment.setSAInvoicePaymentID(UUID.randomUUID().toString());
                    payment.setRefID(invoice.getRefID());
                    payment.setPaymentType(InvoicePaymentType.CASH.getValue());
                    if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                        payment.setCustomerID(invoice.getCustomerID());
                        payment.setCustomerName(invoice.getCustomerName());
                    }
                    payment.setPaymentName(context.getString(R.string.take_money_item_title_cash));
                    payment.setAmount(cashTotal);
                    payment.setCreatedDate(MISACommon.getCurrentDate());
                    payment.setCreatedBy(MISACommon.getCachedUserFullName());
                    payment.setModifiedDate(DateTimeUtils.getCurrentGmtDate());
                    payment.setModifiedBy(MISACommon.getCachedUserFullName());
                    payment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
                    payment.setExchangeAmount(1);
                    payment.setExchangeRateNew(1);
                    payment.setExchangeAmount(cashTotal);
                    payment.setEEditMode(EditMode.ADD);
                    payments.add(payment);
                }
            }
            /**
             * Update tong tien don hang khi thanh toan
             * */

            SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
            double couponAmount = 0;
            if (saInvoiceCoupon != null) {
                // The coupon discount is subtracted from the total in both branches below.
                couponAmount = saInvoiceCoupon.getInvoiceDiscountAmount();
            }
            VATSAInvoice vatInfo = dataProvider.getSAVATInfo();
            // When there is a card amount it is recorded as another promotion and added to the
            // discount, and the total is rebuilt as sale minus discount minus coupon, for example
            // 1000 minus 150 minus 50 gives 800, then rounded and shifted by the rounding amount.
            if (cardAmount > 0) {
                invoice.setOtherPromotionAmount(cardAmount);
                invoice.setDiscountAmount(PreciseNumber.add(invoice.getDiscountAmount(), cardAmount).getValue());
                double total = PreciseNumber.subtract(invoice.getSaleAmount(), invoice.getDiscountAmount()).minus(couponAmount).getValue();
                total = MISACommon.roundAmount(total);
                if (MISACommon.isAutoRoundingRemainAmount())
                    total = PreciseNumber.add(total, invoice.getRoundingAmount()).getValue();
                invoice.setTotalAmount(total);
                updatePointPayment();
            } else {
                if (tipAmount > 0) {
                    boolean isExistTipAmount = false;
                    // Only one tip line may exist, so a new one is added only when no EXPRESS_CASH
                    // detail is present yet.
                    for (SAInvoiceDetail saInvoiceDetail : dataProvider.getSAInvoiceDetailList()) {
                        if (saInvoiceDetail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                            isExistTipAmount = true;
                            break;
                        }
                    }
                    if (!isExistTipAmount) {
                        SAInvoiceDetail express = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), invoice.getRefID(), tipAmount);
                        dataProvider.getSAInvoiceDetailList().add(express);
                    }
                    invoice.setTipAmount(tipAmount);
                    // The tip is added to the amount, the item total and the sale amount so the
                    // total recomputed below includes it; unlike the card branch, this total is
                    // not passed through roundAmount.
                    invoice.setAmount(PreciseNumber.add(invoice.getAmount(), tipAmount).getValue());
                    invoice.setTotalItemAmount(PreciseNumber.subtract(invoice.getAmount(), invoice.getPromotionItemsAmount()).getValue());
                    invoice.setSaleAmount(PreciseNumber.add(invoice.getSaleAmount(), tipAmount).getValue());
                    double total = PreciseNumber.subtract(invoice.getSaleAmount(), invoice.getDiscountAmount()).minus(couponAmount).getValue();
                    if (MISACommon.isAutoRoundingRemainAmount())
                        total = PreciseNumber.add(total, invoice.getRoundingAmount()).getValue();
                    invoice.setTotalAmount(total);
                    updatePointPayment();
                }
            }
            // After payment nothing is left owing; the change given back is stored with the
            // invoice.
            invoice.setReturnAmount(changeAmount);
            invoice.setRemainAmount(0);
            if (invoice.getEEditMode() != EditMode.ADD) {
                invoice.setEEditMode(EditMode.EDIT);
            }
            invoice.setModifiedDate(MISACommon.getCurrentDate());
            invoice.setModifiedBy(MISACommon.getCachedUserFullName());
            // Delivery orders get the payment time as their shipping date.
            if (invoice.getEOrderType() == OrderType.DELIVERY) {
                invoice.setShippingDate(MISACommon.getCurrentDate());
            }
            invoice.setEmployeeID(MISACommon.getUserId());
            invoice.setFullName(MISACommon.getCachedUserFullName());
            // Pre-tax amounts are refreshed before the detail list is read for saving, so the
            // saved rows carry the updated values.
            dataProvider.checkToUpdatePreTaxAmount();
            List<SAInvoiceDetail> saInvoiceDetailForSaveList = dataProvider.getSAInvoiceDetailForSaveList();
            updateSortOrder(saInvoiceDetailForSaveList);

            // Voucher rows are added after the cash row so they are not counted in the cash
            // remainder.
            List<SAInvoicePayment> voucherPayment = dataProvider.getVoucherPaymentForSaveList();
            if (voucherPayment != null && !voucherPayment.isEmpty()) {
                payments.addAll(voucherPayment);
            }
            //Neu sua hoa don cu
            if (dataProvider.isEditInvoiceAfterPaid()) {
                List<OrderDetail> orderDetailForSaveList = dataProvider.getOrderDetailForSaveList();
                List<OrderDetail> orderDetailDeleteList = dataProvider.getOrderDetailDeleteList();
                Order order = dataProvider.getOrderForSave();

                //Tất cả payment cũ -> DELETE
                List<SAInvoicePayment> oldPayments = dataProvider.getInvoicePaymentOldList();
                // Editing a paid invoice replaces its payments, so each old row is marked DELETE
                // and saved together with the new ones.
                for (SAInvoicePayment oldP : oldPayments) {
                    oldP.setEEditMode(EditMode.DELETE);
                }

                payments.addAll(oldPayments);

                //Xử lý danh sách orderDetail

                List<OrderDetail> orderDetailList = new ArrayList<>();
                // Deleted order details are marked DELETE and saved in the same list as the kept
                // ones, so a single save applies both.
                for (OrderDetail od : orderDetailDeleteList) {
                    od.setEEditMode(EditMode.DELETE);
                }
                orderDetailList.addAll(orderDetailDeleteList);
                orderDetailList.addAll(orderDetailForSaveList);

                Date createdDate = MISACommon.getCurrentDate();
                invoice.setCreatedDate(MISACommon.getCurrentDate());
                invoice.setModifiedDate(createdDate);
                invoice.setModifiedBy(MISACommon.getCachedUserFullName());
                invoice.setMACAddress(MISACommon.getAndroidId());
                order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                if (PermissionManager.getInstance().isCreateInvoiceWhenEditAndCancel()) {
                    if (PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                        saveEditedInvoice(order, orderDetailList, invoice, saInvoiceDetailForSaveList, listener);
                    } else {
                        // Lay chi tiet va thanh toan cu cua hoa don truoc khi luu
                        List<SAInvoiceDetail> originalInvoiceDetailsList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                        List<SAInvoicePayment> originalInvoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());

                        // Voucher card data is worked out from the new payments and saved in the
                        // same call as the invoice.
                        VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, payments, false);
                        boolean isSuccessSave = SQLiteSAInvoiceBL.getInstance()
                                .saveNewInvoiceDataWhenEditOrder(invoice, invoiceNo, saInvoiceDetailForSaveList, payments, order, saInvoiceCoupon, vatInfo, orderDetailList, dataProvider.getDinningTableRefList(), voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), isContinuousRefNo);
                        if (isSuccessSave) {
                            // The edit event is posted 2.5 seconds later instead of right away.
                            new Handler().postDelayed(() -> {
                                postEditInvoiceEvent();
                            }, 2500);
                            ToastMessageDialog dialog2 = new ToastMessageDialog(TakeMoneyDialog.this.getContext(), getString(R.string.take_money_msg_payment_success));
                            dialog2.show();

                            saveEntertainmentPrintFlag(invoice);

                            EventBus.getDefault().post(new OnSAInvoiceEditSuccess());
                            EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                            emptyHook();
                            listener.onSuccess(new SAInvoiceData(invoice, saInvoiceDetailForSaveList, payments));
                            // The edit and cancel record is saved for every country except
                            // Germany.
                            if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY) {
                                //Luu thong tin sua hoa don sau khi thanh toan
                                // Doi voi quoc gia duc khong duoc luu
                                SQLiteSAInvoiceEditCancelBL.getInstance().saveSAInvoiceEditCancel(
                                        this.originalInvoice,
                                        invoice,
                                        originalInvoiceDetailsList,
                                        saInvoiceDetailForSaveList,
                                        originalInvoicePaymentList,
                                        payments);
                            }
                        } else {
                            listener.onFailed();
                            ToastMessageDialog dialog2 = new ToastMessageDialog(TakeMoneyDialog.this.getContext(), getString(R.string.common_msg_something_were_wrong));
                            dialog2.show();
                        }
                    }
                } else {
                    // Lay chi tiet va thanh toan cu cua hoa don truoc khi luu
                    List<SAInvoiceDetail> originalInvoiceDetailsList = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                    List<SAInvoicePayment> originalInvoicePaymentList = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());

                    VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, payments, false);
                    boolean isSuccessSave = SQLiteSAInvoiceBL.getInstance()
                            .saveInvoiceDataWhenEditOrder(invoice, saInvoiceDetailForSaveList, payments, order, saInvoiceCoupon, vatInfo, orderDetailList, dataProvider.getDinningTableRefList(), voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail());
                    if (!isSuccessSave) {
                        listener.onFailed();
                        ToastMessageDialog dialog2 = new ToastMessageDialog(TakeMoneyDialog.this.getContext(), getString(R.string.common_msg_something_were_wrong));
                        dialog2.show();
                    } else {
                        //Neu sua hoa don sau khi thanh toan
                        VoucherCardInfo restoredVoucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, originalInvoicePaymentList, true);
                        Disposable disposable = VoucherCardBusiness.getInstance().saveVoucherCardInfo(restoredVoucherCardInfo).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> {
                                    handleVoucherCardChange(restoredVoucherCardInfo, voucherCardInfo, invoice, listener, saInvoiceDetailForSaveList, originalInvoiceDetailsList, originalInvoicePaymentList, result);
                                }, throwable -> {
                                    // The error is logged and the listener gets onFailed.
                                    logThrowable(throwable);
                                    listener.onFailed();
                                    new ToastMessageDialog(TakeMoneyDialog.this.getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                });
                        // The subscription is kept so it can be disposed together with the
                        // dialog's other work.
                        compositeDisposable.add(disposable);
                    }
                }
            } else {
                // When the data conflicts, nothing is saved and only the progress dialog is
                // closed, without calling the listener.
                if (!dataProvider.isConflictData()) {
                    invoice.setEditSAInvoice(false);


                    PaymentParticularData paymentParticularData = dataProvider.getPaymentParticularData();
                    // A partial payment saves only this part of the order; OnSAInvoicePaid and
                    // OnSAInvoiceSaveDraft are posted only once the last part is paid.
                    if (dataProvider.isPaymentParticular()) {
                        PaymentParticularWrapper paymentParticularOrder = paymentParticularData.getPaymentOrder();
                        paymentParticularOrder.setSAInvoice(invoice);
                        paymentParticularOrder.setSAInvoiceDetailList(saInvoiceDetailForSaveList);
                        paymentParticularOrder.setSAInvoicePaymentList(payments);
                        paymentParticularOrder.setSAInvoiceCoupon(saInvoiceCoupon);
                        boolean lastOrder = paymentParticularData.isLastOrder();
                        if (PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                            saveInvoiceWithRefNo(invoice, saInvoiceDetailForSaveList, lastOrder, paymentParticularData, listener);
                        } else {
                            if (PermissionManager.getInstance().canServeMultiDishes()) {
                                saveInvoiceNotInsertQueue(invoice, saInvoiceDetailForSaveList, lastOrder, paymentParticularData, listener);
                            } else {
                                boolean success = SQLiteSAInvoiceBL.getInstance().saveSAInvoiceForPaymentParticular(paymentParticularData, isContinuousRefNo, true);
                                if (success) {
                                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(this.getContext(), getString(R.string.take_money_msg_payment_success));
                                    messageDialog2.show();
                                    saveEntertainmentPrintFlag(invoice);

                                    EventBus.getDefault().post(new OnPartialOrderPaid(lastOrder, invoice.getOrderID(), paymentParticularData.getPaymentOrder().getId()));
                                    EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID()));
                                    if (lastOrder) {
                                        EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                                        EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                                    }
                                    emptyHook();
                                    logInvoiceChanges();
                                    AuditingLogBuilder.logInvoicePayment(invoice, saInvoiceDetailForSaveList, payments);
                                    listener.onSuccess(new SAInvoiceData(invoice, saInvoiceDetailForSaveList, payments));
                                } else {
                                    listener.onFailed();
                                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(this.getContext(), getString(R.string.common_msg_something_were_wrong));
                                    messageDialog2.show();
                                }
                            }
                        }
                        // The partial path ends here so the whole-order save below does not also
                        // run.
                        return;
                    }


                    if (paymentFragment != null) {
                        // Quantity changes in the payment screen are applied before the save so
                        // the saved details match them.
                        paymentFragment.applyQuantityChanges();
                    }

                    // Recipe lists are carried over from the original invoice because the clone is
                    // what gets saved.
                    invoice.setOrderDetailRecipesList(this.invoice.getOrderDetailRecipesList());
                    if (PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                        savePaymentInvoice(invoice, saInvoiceDetailForSaveList, listener);
                        return;
                    } else {
                        if (PermissionManager.getInstance().canServeMultiDishes()) {
                            saveSAInvoice(invoice, saInvoiceDetailForSaveList, saInvoiceCoupon, listener);
                            return;
                        }
                        VoucherCardInfo voucherCardInfo = NegativeInvoiceHelper.restoreVoucherCardForInvoice(invoice, payments, false);
                        // Plain path: saves everything in one call and, if that fails, stops
                        // before any success event is posted.
                        boolean isSuccessSave = SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoice, null, saInvoiceDetailForSaveList, payments, saInvoiceCoupon, vatInfo, isContinuousRefNo, PaymentButtonAction.PAYMENT, voucherCardInfo.getVoucherCard(), voucherCardInfo.getVoucherCardDetail(), false);
                        if (!isSuccessSave) {
                            listener.onFailed();
                            ToastMessageDialog dialog2 = new ToastMessageDialog(TakeMoneyDialog.this.getContext(), getString(R.string.common_msg_something_were_wrong));
                            dialog2.show();
                            return;
                        }
                        ToastMessageDialog dialog2 = new ToastMessageDialog(TakeMoneyDialog.this.getContext(), getString(R.string.take_money_msg_payment_success));
                        dialog2.show();
                        saveEntertainmentPrintFlag(invoice);
                        EventBus.getDefault().post(new OnSAInvoiceChanged(invoice.getOrderID(), true));
                        EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));
                        EventBus.getDefault().post(new OnSAInvoicePaid(invoice.getOrderID()));
                        emptyHook();
                        logInvoiceChanges();
                        AuditingLogBuilder.logInvoicePayment(invoice, saInvoiceDetailForSaveList, payments);
                        // The electronic invoice is published last, and finishSaveInvoice reports
                        // the result to the listener.
                        publishEInvoice(invoice, vatInfo, payments,
                                saInvoiceDetailForSaveList, (vatInvoice) -> finishSaveInvoice(invoice, listener, saInvoiceDetailForSaveList, vatInvoice)
                        );
                        return;
                    }
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            // Any exception, including a missing customer or provider data, is reported as failure
            // and logged instead of being thrown.
            listener.onFailed();
            ToastMessageDialog dialog2 = new ToastMessageDialog(TakeMoneyDialog.this.context, getString(R.string.common_msg_something_were_wrong));
            dialog2.show();
            MISACommon.logException(ex);
        }
    }

    private TextView remainAmountView, tvCustomerDetail, tvDebtValue, tvMoneyReturn;
    private TextView tvPenceValue, tvExcessCashValue, suggestTitleView;
    private CheckBox cbPence, cashCheckBox;
    private LinearLayout tipLayout;
    private LinearLayout keyboardLayout;
    private RecyclerView paymentsRecyclerView, paymentsDetailRecyclerView;

    @OnClick({R.id.btnCancel, R.id.btn_cancel})
    void clickCancel(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            Bundle bunde = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickCancel", bunde);

            // The payment state is cleared before the dialog is dismissed, and the cancel listener
            // is told last.
            if (paymentFragment != null) {
                paymentFragment.clearPaymentState();
            }

            dismiss();
            if (actionCancelListener != null) {
                actionCancelListener.onCancel();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnFinish)
    void clickFinishPayment(View v) {
        try {
            // The button stays disabled for 3000 ms so that a double tap cannot start two finish
            // flows.
            ViewUtils.disableViewTemporary(v, 3000);
            // A QRIS payment has to be confirmed in the QR dialog first; the finish flow only
            // continues in onPaymentSuccess. Closing the QR dialog cancels the finish without any
            // further action.
            PaymentTypeDetails qrisPayment = paymentsDetailAdapter.getQrisPayment();

            if (qrisPayment != null) {
                QRPaymentDialog qrPaymentDialog = new QRPaymentDialog(new QRPaymentDialog.IPaymentSuccessListener() {
                    @Override
                    public void onPaymentSuccess() {
                        confirmBeforeFinish(v);
                    }

                    @Override
                    public void onClose() {
                    }
                });
                qrPaymentDialog.setInvoice(invoice);
                qrPaymentDialog.setInvoiceDetails(dataProvider.getSAInvoiceDetailList());
                // Only the QRIS share of the payments is sent to the QR dialog, not the whole
                // amount to pay. This local variable shadows the field of the same name.
                double amountToPay = qrisPayment.getPaymentValue();
                qrPaymentDialog.setAmount(amountToPay);
                qrPaymentDialog.show(getChildFragmentManager());
                return;
            }

            confirmBeforeFinish(v);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(2131296521)
    void clickPaymentWithMPos(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            startMposPayment();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnPrintAndFinish)
    void clickPrintAndFinishPayment(View v) {
        try {
            ViewUtils.disableViewTemporary(v, 3000);
            // Without printer settings, only the confirmation for printing via PC is shown and
            // nothing is saved. The cash box opens before the QR step, so it opens even if the QR
            // payment is later closed.
            if (!MISACommon.isPrinterSettingEnabled()) {
                SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(context, getFragmentManager());
                return;
            }
            openCashBox();

            PaymentTypeDetails qrisPayment = paymentsDetailAdapter.getQrisPayment();
            if (qrisPayment != null) {
                QRPaymentDialog qrPaymentDialog = new QRPaymentDialog(new QRPaymentDialog.IPaymentSuccessListener() {
                    @Override
                    public void onPaymentSuccess() {
                        confirmBeforeSave();
                    }

                    @Override
                    public void onClose() {

                    }
                });
                qrPaymentDialog.setInvoice(invoice);
                qrPaymentDialog.setInvoiceDetails(dataProvider.getSAInvoiceDetailList());
                double amountToPay = qrisPayment.getPaymentValue();
                qrPaymentDialog.setAmount(amountToPay);
                qrPaymentDialog.show(getChildFragmentManager());
                return;
            }
            confirmBeforeSave();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    void saveInvoice(SAInvoice invoice) {
        try {
            if (dataProvider != null) {

                // Danh sách món ăn có trong hóa đơn
                List<SAInvoiceDetail> invoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();

                // Nothing is saved when either the data provider or the payment fragment is
                // missing.
                if (paymentFragment != null) {
                    paymentFragment.sendInvoiceTo5Food(invoice, invoiceDetails, payments, paymentFragment.getSAInvoiceCoupon());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    public String getTAG() {
        return TakeMoneyDialog.class.getSimpleName();
    }

    protected void initView(View view) {
        try {
            btnScanCard.setMinimumWidth(MISACommon.dpToPx(120f));
            btnCancel.setMinimumWidth(MISACommon.dpToPx(120f));
            btnPrintAndFinish.setMinimumWidth(MISACommon.dpToPx(120f));
            btnFinish.setMinimumWidth(MISACommon.dpToPx(120f));
            TextView tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
            remainAmountView = view.findViewById(R.id.tv_payables);
            tvCustomerDetail = tvCustomerName = view.findViewById(R.id.tv_customer_detail);
            tvDebtValue = tvDebitAmount = view.findViewById(R.id.tv_debt_value);
            tvMoneyReturn = tvTotalAmount = btnConfirm = view.findViewById(R.id.tv_money_return);
            tvPenceValue = tvPaidAmount = tvMemberLabel = view.findViewById(R.id.tv_pence_value);
            tvExcessCashValue = tvTipAmount = amountView = cashLabel = view.findViewById(R.id.tv_excess_cash_value);
            suggestTitleView = view.findViewById(R.id.tv_title_suggest_money);
            layoutDebitPayment = view.findViewById(R.id.ln_Debt);
            tipLayout = cashLayout = view.findViewById(R.id.lnTip);
            amountInput = view.findViewById(R.id.txt_money);
            imgFirst = view.findViewById(R.id.img_payments_scroll_top);
            imgScrollBottom = view.findViewById(R.id.img_payments_scroll_bottom);
            rcvDenomination = view.findViewById(R.id.rcvDenomination);
            tvDenominationTitle = view.findViewById(R.id.tvDenominationTitle);
            keyboardLayout = containerLayout = view.findViewById(R.id.lnKeyBoard);
            View lnPrintEntertain = view.findViewById(R.id.lnPrintEntertain);
            cbPrintEntertain = view.findViewById(R.id.cbPrintEntertain);
            paymentsRecyclerView = cardRecyclerView = view.findViewById(R.id.rcv_payments);
            paymentsDetailRecyclerView = view.findViewById(R.id.rcv_payments_details);
            rcvSuggestMoney = view.findViewById(R.id.rcv_suggest_money);
            cbDebit = view.findViewById(R.id.cb_debt);
            cbPence = cbDeliveryOption = view.findViewById(R.id.cb_pence);
            cashCheckBox = cbTip = view.findViewById(R.id.cb_excess_cash);
            ((TextView) view.findViewById(R.id.dialog_key_btnKeyComma))
                    .setText(String.valueOf(MISACommon.decimalFormatSymbols.getDecimalSeparator()));
            tvDialogTitle.setText(context.getString(R.string.take_money_label_take_money));
            imgFirst.setOnClickListener(this);
            imgScrollBottom.setOnClickListener(this);
            layoutDebitPayment.setOnClickListener(this);
            cbPence.setOnClickListener(this);
            cashCheckBox.setOnClickListener(this);
            tvMoneyReturn.setOnClickListener(this);
            tvExcessCashValue.setOnClickListener(this);
            cbPrintEntertain.setOnClickListener(this);

            // Bàn phím số
            btnKey000 = view.findViewById(R.id.dialog_key_btnKey000);
            btnKey000.setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey0).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey1).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey2).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey3).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey4).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey5).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey6).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey7).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey8).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKey9).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKeyComma).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKeyClear).setOnClickListener(keypadListener);
            view.findViewById(R.id.dialog_key_btnKeyBack).setOnClickListener(keypadListener);

            // Không có phần thập phân thì khóa phím dấu phẩy
            int decimalDigits = getAmountDecimalDigits();
            if (decimalDigits <= 0) {
                view.findViewById(R.id.dialog_key_btnKeyComma).setClickable(false);
                view.findViewById(R.id.dialog_key_btnKeyComma).setEnabled(false);
            }
            // The inner try keeps a permission lookup failure from skipping the label and
            // bank-account setup that follows.
            try {
                // With "always print invoice" on, only the print-and-finish button is shown. With
                // printer settings on, both buttons are shown. Otherwise only finish is shown. The
                // entertainment-note option goes along with printing and also needs its feature to
                // be enabled.
                if (PermissionManager.getInstance().isRequirePrintInvoice()) {
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.GONE);
                    lnPrintEntertain.setVisibility(PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE) ? View.VISIBLE : View.GONE);
                } else if (MISACommon.isPrinterSettingEnabled()) {
                    btnPrintAndFinish.setVisibility(View.VISIBLE);
                    lnPrintEntertain.setVisibility(PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE) ? View.VISIBLE : View.GONE);
                } else {
                    btnPrintAndFinish.setVisibility(View.GONE);
                    lnPrintEntertain.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            updateAmountLabel(ValueFormatType.MONEY);
            initBankAccountSpinner();
            updateBankAccountVisibility();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void setActionCancelListener(IActionCancel actionCancelListener) {
        this.actionCancelListener = actionCancelListener;
    }

    @Subscribe
    public void onEvent(OnScanCardCompletedEvent onScanCardCompletedEvent) {
        try {
            PaymentTypeDetails payment;
            // A scan result is ignored when the card list is empty. Otherwise it is booked against
            // the first card named "ATM", compared without regard to case, or against a generic
            // "CARD_NH" entry when no such card exists.
            if (cardAdapter.getData() != null && cardAdapter.getData().size() > 0) {
                Card card = null;
                for (Card item : cardAdapter.getData()) {
                    if (item.getCardName().equalsIgnoreCase("ATM")) {
                        card = item;
                        break;
                    }
                }
                if (card == null) {
                    payment = new PaymentTypeDetails("CARD_NH", getString(R.string.print_common_card), onScanCardCompletedEvent.data.transAmount);
                } else {
                    payment = new PaymentTypeDetails(card.getCardID(), card.getCardName(), onScanCardCompletedEvent.data.transAmount, card.getCardType());
                }
                PaymentTypeDetails.MPosInfomation mPosInfomation = new PaymentTypeDetails.MPosInfomation();
                mPosInfomation.setMPOSAmount(onScanCardCompletedEvent.data.transAmount);
                mPosInfomation.setMPOSPayment(true);
                mPosInfomation.setMPOSCode(onScanCardCompletedEvent.data.transCode);
                mPosInfomation.setMPOSDate(onScanCardCompletedEvent.data.transDate);
                // Code and date from the scan may be null. They are replaced with an empty code
                // and the current time, so later printing and saving always get values.
                if (mPosInfomation.getMPOSCode() == null) {
                    mPosInfomation.setMPOSCode("");
                }
                if (mPosInfomation.getMPOSDate() == null) {
                    mPosInfomation.setMPOSDate(new Date());
                }
                payment.setmPosInfomation(mPosInfomation);

                // For delivery or promotion orders the card payment replaces all existing payments
                // instead of being merged with them.
                if (isDeliveryOrPromotion()) {
                    paymentsDetailAdapter.removeAllPayments();
                }

                // Thêm payment vào adapter
                paymentsDetailAdapter.addOrMergePayment(payment);

                // Cập nhật lại UI tổng số tiền giao dịch:
                refreshPaymentState();

                // Saving continues only after checkCoupon calls back. A membership step is placed
                // in between only for a new invoice when membership is allowed, or when the LOMAS
                // membership option is on.
                checkCoupon(new ILockCouponListener() {
                    private void savePayment() {
                        savePaymentContinuous();
                    }

                    @Override
                    public void onSAInvoiceCanSave() {
                        try {

                            if (dataProvider.isEditInvoiceAfterPaid()) {
                                savePayment();
                            } else {
                                if (PermissionManager.getInstance().isMemberShipAllowed() || MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                                    handlePaymentWithMembership(btnScanCard, this::savePayment);
                                } else {
                                    savePayment();
                                }
                            }

                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public interface ICommitCouponListener {
        public void onSAInvoiceSaved(boolean isLockSuccess);
    }

    /**
     * With a null listener this does nothing, and the progress dialog stays open. Otherwise it
     * always reports a successful lock.
     */
    void commitCoupon(SAInvoiceCoupon saInvoiceCoupon, ICommitCouponListener iCommitCouponListener) {
        if (iCommitCouponListener == null) {
            return;
        }
        if (progressDialog != null)
            progressDialog.dismiss();
        iCommitCouponListener.onSAInvoiceSaved(true);
    }

    public void setDataProvider(ITakeMoneyDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Khi tiền đặt cọc (cộng tiền đã thanh toán đơn online) vượt quá số tiền phải trả
     * thì khóa nhập tiền thanh toán
     */
    public void checkDeposit() {
        // Nothing happens unless there is a deposit or an online payment on the order. When only a
        // deposit exists, the prepaid total is the deposit alone.
        if (hasDeposit() || hasOrderOnlinePayment()) {
            double depositAmount = invoice.getDepositAmount();
            // The online-order amount is added with PreciseNumber instead of plain double
            // addition, so the prepaid total does not pick up binary rounding error before it is
            // compared with amountToPay.
            double prepaidAmount = hasOrderOnlinePayment()
                    ? PreciseNumber.add(depositAmount, order.getPaymentAmountOrderOnline()).getValue()
                    : depositAmount;
            // Input is locked only when change is due and the prepaid total is strictly above the
            // amount to pay; a prepaid total exactly equal to it leaves the input open. Example:
            // deposit 50,000 plus online payment 30,000 gives 80,000, which locks the input for an
            // amount to pay of 70,000 but not for one of 80,000.
            if (isChangeDue() && prepaidAmount > amountToPay) {
                lockPaymentInput(true);
                disableConfirmButton();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        try {
            super.onActivityCreated(bundle);

            // Without an invoice the dialog cannot show anything. The payment state in the
            // fragment is cleared and the dialog closes before any further setup runs.
            if (invoice == null) {
                if (paymentFragment != null) {
                    paymentFragment.clearPaymentState();
                }
                dismiss();
                return;
            }

            // The data provider has to be set through setDataProvider before the activity is
            // created. Failing fast here keeps the setup below from running half-way; the
            // exception is caught and logged by the handler at the end of this method.
            if (this.dataProvider == null) {
                throw new NullPointerException("ITakeMoneyDataProvider chưa được triển khai!");
            }
            // Suggested amounts, cards and payment details are loaded before refreshPaymentState,
            // so the refresh sees every list already in place. Deposit checking runs last because
            // it may lock the input after everything else has been set up.
            loadSuggestMoney(amountToPay);
            setupCardList();
            loadPaymentDetails(amountToPay);
            refreshPaymentState();
            setupDenominations();

            // A zero or negative amount to pay is shown as 0 instead of a negative remainder.
            if (amountToPay > 0) {
                remainAmountView.setText(MISACommon.formatAmountWithMinDigits(amountToPay));
                updateCurrencyConvert(amountToPay);
            } else {
                remainAmountView.setText(MISACommon.formatAmountWithMinDigits(0.0));
                updateCurrencyConvert(0);
            }

            checkDeposit();
            // The print-points option is shown only when all of these hold: the customer has a
            // membership ID other than 0, the language is Vietnamese, the server connection is not
            // offline, and the invoice is not being edited after payment. Even then it needs
            // printer settings enabled.
            if (dataProvider.getCustomer() != null && dataProvider.getCustomer().getMemberShipID() != null && dataProvider.getCustomer().getMemberShipID() != 0
                    && PermissionManager.getNationalType() == NationalLanguage2.VIETNAM
                    && !AppController.isConnectServerOffline && !dataProvider.isEditInvoiceAfterPaid()) {
                lnPrintPoint.setVisibility(MISACommon.isPrinterSettingEnabled() ? View.VISIBLE : View.GONE);
            } else {
                lnPrintPoint.setVisibility(View.GONE);
            }
            /**
             * Nếu trong cửa hàng có khai báo thẻ thì mới hiển thị nút quét thẻ
             * Căn cứ vào danh sách thẻ, và On/Off của người dùng cho máy POS
             */
            if (cards != null && cards.size() > 0) {
                if (CukcukCache.getInstance().getBoolean("Setting_Using_MPOS")) {
                    btnScanCard.setVisibility(View.VISIBLE);
                } else {
                    btnScanCard.setVisibility(View.GONE);
                }
            } else {
                btnScanCard.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public void onClick(View view) {
        try {
            Bundle bundle = new Bundle();
            switch (view.getId()) {
                case R.id.tv_excess_cash_value:
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ChangeTipAmount", bundle);
                    MISACommon.disableViewTemporarily(view);
                    showChangeInputDialog();
                    break;

                case R.id.cb_excess_cash:
                    MISACommon.disableViewTemporarily(view);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ClickTipCheckbox", bundle);
                    updateTipMoney();
                    break;

                case R.id.tv_money_return:
                    MISACommon.disableViewTemporarily(view);
                    showCashReturnInputDialog();
                    break;
                case R.id.cbPrintEntertain:
                    MISACommon.disableViewTemporarily(view);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_PrintEntertainmentNote", bundle);
                    break;

                case R.id.cb_pence:
                    MISACommon.disableViewTemporarily(view);
                    MyApplication.getInstance().getAppHelper().logEvent("GetPayment_ChangeDeducted", bundle);
                    updateDebitMoney();
                    break;

                case R.id.ln_Debt:
                    MISACommon.disableViewTemporarily(view);
                    validatePaymentInput();
                    break;
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so card-scan events reach this
        // dialog for its whole lifetime, including while its view is torn down.
        EventBus.getDefault().register(TakeMoneyDialog.this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);

        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The system keyboard stays hidden because amounts are typed on the built-in keypad.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        try {
            initView(view);
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình thu tiền", "Màn hình thu tiền");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(TakeMoneyDialog.this);
        compositeDisposable.clear();
        // Rounding is applied to the invoice when the dialog is destroyed. This happens after the
        // subscriptions and disposables have been released.
        applyRoundingToInvoice();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (paymentFragment != null) {
                paymentFragment.clearPaymentState();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            printInfo = PrintCommon.getBillPrintInfo();
            // Print settings are read again and the buttons re-enabled on every resume, so changes
            // made while the dialog was in the background are picked up.
            setButtonsEnabled(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            paymentFragment= (PaymentFragment) getParentFragment();
            invoice = dataProvider.getSAInvoiceForSave();
            order = dataProvider.getOrder();

            if (invoice != null) {
                // Reloads the stored invoice by RefID so the cancel reason and canceller can be
                // set on the saved copy. When no stored row exists, an empty SAInvoice is used so
                // that originalInvoice is never null past this point.
                originalInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
                if (originalInvoice != null) {
                    originalInvoice.setCancelReason(invoice.getCancelReason());
                    originalInvoice.setCancelBy(MISACommon.getCachedUserFullName());
                } else {
                    originalInvoice = new SAInvoice();
                }
            }

            // Bank accounts are loaded only under this option; otherwise the list is left empty
            // rather than null.
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCash()) {
                loadBankAccounts();
                loadDepositBankAccount();
            } else {
                bankAccounts = new ArrayList<>();
            }


            // Takes the refund branch only when nothing is left to pay and change is owed, so
            // amountToPay turns negative; for example a return amount of 20000 gives -20000. This
            // dereferences invoice even when it was null above, and the catch below then swallows
            // the error.
            if (invoice.getRemainAmount() <= 0 && invoice.getReturnAmount() > 0) {
                amountToPay = invoice.getReturnAmount() * -1;
            } else {
                amountToPay = invoice.getRemainAmount();
                // Discount and rounded totals are set only for a non-zero rounding amount;
                // otherwise they keep their previous field values, which start at 0. For example,
                // remain 100500 with rounding 500 gives discountAmount 100000.
                if ((invoice.getRoundingAmount() != 0)) {
                    discountAmount = PreciseNumber.subtract(invoice.getRemainAmount(), invoice.getRoundingAmount()).getValue();
                    roundedTotalAmount = PreciseNumber.subtract(invoice.getTotalAmount(), invoice.getRoundingAmount()).getValue();
                    roundingAmount = invoice.getRoundingAmount();
                }
            }
            // An online order's bank account takes precedence over any account loaded above, and
            // it is cached under LAST_BANKACCOUNT_ID.
            if (order != null && !TextUtils.isEmpty(order.getBankAccountIDOrderOnline())) {
                this.bankAccountId = order.getBankAccountIDOrderOnline();
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", order.getBankAccountIDOrderOnline());
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    public void show(FragmentManager manager) {
        super.show(manager, getTAG());
    }

    /**
     * The listener is always told it can save, even when no provider is set, the coupon is
     * invalid, or an exception is thrown. The progress dialog is shown only on the path that
     * checks the coupon.
     */
    void checkCoupon(final ILockCouponListener lockCouponListener) {
        try {
            initProgressDialog();

            if (dataProvider != null) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                final SAInvoiceCoupon model = dataProvider.getSAInvoiceCoupon();
                if (isCouponValid(model)) {
                    checkCouponBeforeSave(lockCouponListener, model);
                } else {
                    notifyCanSave(lockCouponListener);
                }
            } else {
                notifyCanSave(lockCouponListener);
            }


        } catch (Exception e) {
            MISACommon.logException(e);
            // Falls back to allowing the save so a failed coupon check does not block payment.
            if (lockCouponListener != null) {
                lockCouponListener.onSAInvoiceCanSave();
            }
        }
    }

    /**
     * This constructor takes arguments, so recreation by the framework cannot supply the context.
     */
    @SuppressLint("ValidFragment")
    public TakeMoneyDialog(Context context) {
        try {
            this.context = context;
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }


    protected int getLayout() {
        return R.layout.dialog_take_money;
    }
}
