/*
 * Runs the screen that closes the cashier's open shift. It loads the shift record and its sales,
 * tax, tip, card, transfer, payout and debit figures from the local stores and shows them. It then
 * lets the cashier enter the counted cash, either as one amount or by denomination, and per
 * currency when currency conversion is on. Accept saves a Gson copy of the shift with its
 * denomination details on an io thread and waits for the sync-done local broadcast before
 * finishing, logging out or asking for a new shift. The live shiftRecord, the cash text views and
 * examineDetail are shared state that printing and saving read back. Printing fills another copy
 * the same way and sends it either to a cashier PC or to a direct printer dialog.
 */
package vn.com.cyretro.qlnhcom;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.core.Single;
import base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BaseRecycleViewAdapter;
import vn.com.cyretro.qlnhcom.adapter.TaxLevelAdapter;
import vn.com.cyretro.qlnhcom.business.CurrencyBusiness;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.business.SharedStateManager;
import vn.com.cyretro.qlnhcom.business.PrintDataMapper;
import vn.com.cyretro.qlnhcom.business.PrintOptions;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCAPaymentBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCloseBookBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.DetailCashesDialog;
import vn.com.cyretro.qlnhcom.dialog.DetailIncomeCloseShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.OrderNotPaymentDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintShiftHandOverDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnhcom.dialog.printcustomcloseshift.IPrintCustomCloseShiftListener;
import vn.com.cyretro.qlnhcom.dialog.printcustomcloseshift.PrintCustomCloseShiftDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.CardTransactionType;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.CloseShiftEventBuilder;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.module.handoverorder.HandOverOrderActivity;
import vn.com.cyretro.qlnhcom.object.CurrencyDenomination;
import vn.com.cyretro.qlnhcom.object.DeliveryPartnerAmountByShiftRecord;
import vn.com.cyretro.qlnhcom.object.DetailCardRevenue;
import vn.com.cyretro.qlnhcom.object.DetailRevenueSale;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PrintCustomCloseShiftParam;
import vn.com.cyretro.qlnhcom.object.PrintDataWrapper;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnhcom.object.ShiftRecordDetail;
import vn.com.cyretro.qlnhcom.object.ShiftRecordExtension;
import vn.com.cyretro.qlnhcom.object.TaxByLevel;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.event.OnDialogOpenShiftShow;
import vn.com.cyretro.qlnhcom.object.service.Money;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintShiftRecord;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Activity đóng ca
 *
 */
public class CloseShiftsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Open shift loaded by loadShiftData; stays null when no shift matches the stored start time.
     * Keyboard callbacks write quantities straight into it, while accept and print work on Gson
     * deep copies, so the field itself never receives fillShiftRecord's closing values.
     */
    private ShiftRecord shiftRecord;
    /**
     * Single-currency denomination counts, one Money per configured denomination, built in
     * onCreate with every count at 0 and rebuilt the same way when a cash amount is typed
     * directly.
     */
    public List<Money> moneyList;
    private TextView shiftTimeView;
    private TextView handedNameView;
    private TextView startShiftView;
    private TextView closeShiftView;
    private TextView currentCashesView;
    private TextView differenceView;
    private RadioButton realityCashesRadio;
    private TextView handOverValueView;
    private TextView totalBillView;
    private TextView totalStubsView;
    private TextView totalVoucherView;
    private EditText noteInput;
    private RadioGroup shiftTypeGroup;
    private EditText handOverNameInput;
    private TextView detailIncomeButton;
    /**
     * True only after the denomination dialog has produced the counted total; typing an amount
     * resets it. It decides whether single-currency denomination rows are saved and printed, and
     * it is copied into the shift's ExamineDetail flag.
     */
    private boolean examineDetail = false;
    private TextView closeShiftLabelView;
    private TextView shiftTypeView;
    private TextView differenceTitleView;
    private TextView totalOrderCancelView;
    private TextView totalCancelView;
    private RelativeLayout handOverShiftLayout;
    private LinearLayout handOverShiftCurrencyLayout;
    private LinearLayout handOverCashCurrencyLayout;
    private LinearLayout handOverCashCurrencyParent;
    private View shiftCurrencyDivider;
    private RadioGroup shiftTypeCurrencyGroup;
    private RadioButton realityCashesCurrencyRadio;

    /**
     * May be null when the shift has no sales summary; every read below falls back to 0 in that
     * case.
     */
    private DetailRevenueSale revenueSale;
    /**
     * One entry per VAT rate when several rates apply, otherwise a single entry at the configured
     * rate; built in loadShiftData before updateForPrint uses it.
     */
    private List<TaxByLevel> taxByLevels;

    private TextView saleBeforeTaxView;
    private TextView taxView;
    private RecyclerView taxByLevelList;
    private TextView pltTaxView;
    private TextView pltTaxTitleView;
    private TextView saleAfterTaxView;
    private TextView serviceAmountView;
    private TextView tipView;
    private TextView tipCashView;
    private TextView tipCardView;
    private TextView tipCashTitleView;
    private TextView tipCardTitleView;
    private TextView orderNotPaymentQuantityView;
    private TextView orderNotPaymentDetailView;

    /**
     * Orders still unpaid (or the quick-service list, depending on a config flag); shown as a
     * count, listed in a dialog and passed to both print paths.
     */
    private List<Order> orderNotPaymentList;
    /**
     * Print section switches: read from the cache in onCreate, replaced by the custom-print
     * dialog, and written back to the cache by printShift and by that dialog's accept.
     */
    private PrintCustomCloseShiftParam printCustomParam;

    /**
     * Danh sách phiếu chi, doanh thu theo thẻ/chuyển khoản và công nợ khách hàng của ca
     */
    private List<ShiftRecordExtension> caPaymentList, cardRevenueList, debitList;
    /**
     * Read in onCreate from the common helper; back and cancel then open the login screen in a
     * cleared task, and after sync it selects the branch that may ask for a new shift.
     */
    private boolean returnToLogin;
    /**
     * Taken from the intent extra; after a successful close it makes the screen just finish
     * instead of logging out.
     */
    private boolean stayInApp;

    /**
     * One row per currency for this shift, main currency first. It starts empty and stays empty
     * unless currency conversion is on and the async load returns rows, and it is handed to the
     * save and print calls in either case.
     */
    private List<ShiftRecordByCurrency> currencyShiftRecords = new ArrayList<>();
    /**
     * Danh sách mệnh giá tiền theo loại tiền tệ.
     */
    private final List<CurrencyDenomination> currencyDenominations = new ArrayList<>();
    /**
     * Map lưu chi tiết mệnh giá đã nhập theo currencyID.
     * Key: currencyID (vd: "VND", "USD")
     * Value: danh sách Money (mệnh giá + số lượng) đã nhập/hiển thị
     */
    private final Map<String, List<Money>> denominationsByCurrency = new HashMap<>();

    /**
     * Non-cancelable dialog shown from accept until the sync broadcast or a save error dismisses
     * it.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds every async subscription; onDestroy clears it, which disposes them so no result is
     * delivered to a destroyed screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View getContentView() {
        return findViewById(R.id.content);
    }

    @Override
    public View getTitleView() {
        return findViewById(R.id.title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_close_shift;
    }

    /**
     * Each branch catches its own exceptions, so a failing handler is logged and the screen stays
     * usable; the outer catch covers the shared first steps.
     */
    @Override
    public void onClick(View v) {
        try {
            Intent mainIntent;
            MISACommon.disableViewTemporarily(v);
            switch (v.getId()) {
                // Back leaves without setting a result, so the caller gets the default
                // RESULT_CANCELED; the login screen is started first only when returnToLogin is
                // set.
                case R.id.imgBtnBack:
                    try {
                        if (returnToLogin) {
                            mainIntent = new Intent(getApplicationContext(), LoginV2Activity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mainIntent);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    finish();
                    break;

                // Same as back, but with an explicit RESULT_CANCELED and an empty intent.
                case R.id.dialog_key_btnCancel:
                    try {
                        if (returnToLogin) {
                            mainIntent = new Intent(getApplicationContext(), LoginV2Activity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mainIntent);
                        }
                        setResult(RESULT_CANCELED, new Intent());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    finish();
                    break;
                // Accept: build a filled copy and its denomination rows, mark the shift closed,
                // then close the book on an io thread and save on the main thread.
                case R.id.dialog_key_btnAccept:
                    try {
                        MISACommon.hideKeyboardFromActivity(this);
                        // Sao chép ca hiện tại để lưu dữ liệu đóng ca
                        ShiftRecord shiftRecord = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(this.shiftRecord),
                                ShiftRecord.class);
                        fillShiftRecord(shiftRecord); // Bổ sung thông tin cho ca
                        // With currency conversion, detail rows come from every currency's entered
                        // denominations, keyed by currency ID. Otherwise they are added only when
                        // the cash was counted by denomination. Zero counts are skipped in both
                        // cases, so 3 × 50,000 and 0 × 20,000 give one row.
                        List<ShiftRecordDetail> shiftRecordDetails = new ArrayList<>();
                        if (MISACommon.isCurrencyConversionEnabled()) {
                            for (Map.Entry<String, List<Money>> entry : denominationsByCurrency.entrySet()) {
                                for (Money money : entry.getValue()) {
                                    if (money.getCount() <= 0) continue;
                                    shiftRecordDetails.add(createShiftRecordDetail(money, shiftRecord.getShiftRecordID(), entry.getKey()));
                                }
                            }
                        } else {
                            if (examineDetail && moneyList != null && moneyList.size() > 0) {
                                for (Money money : moneyList) {
                                    if (money.getCount() <= 0) continue;
                                    shiftRecordDetails.add(createShiftRecordDetail(money, shiftRecord.getShiftRecordID(),
                                            null));
                                }
                            }
                        }
                        // The progress dialog cannot be cancelled; it is dismissed when sync
                        // completes or the save fails.
                        AppController.setShiftOpened(false);
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage(getString(R.string.common_msg_processing));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // The copy and its detail list are captured now, so later edits on screen
                        // do not change what gets saved. Because the shift was flagged closed just
                        // before, both failure paths set it back to open.
                        Disposable d = Single.fromCallable(() -> closeBookIfNeeded(shiftRecord))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(result -> saveShiftRecordAndSync(shiftRecord, shiftRecordDetails, result),
                                        throwable -> onSaveError(throwable)
                                );
                        // Kept so onDestroy can dispose the chain if the screen goes away
                        // mid-save.
                        disposables.add(d);
                    } catch (Exception ex) {
                        MISACommon.logError(ex, "Error");
                    }
                    break;

                case R.id.txt_detail_cashes:
                    try {
                        // The dialog edits the single-currency denomination list; its callback
                        // shows the total, recomputes hand-over and difference and sets
                        // examineDetail.
                        new DetailCashesDialog(this, moneyList, (total, list) -> onDetailCashesSaved(total, list))
                                .show(getSupportFragmentManager(), "DetailCashesDialog");
                    } catch (Exception ex) {
                        MISACommon.logError(ex, "Error");
                    }
                    break;
                // Invoice count keyboard: starts from the shown number, clamps negatives to 0 and
                // stores the whole part (12.0 becomes 12) into the live shift's SAInvoiceQuantity.
                case R.id.txt_total_bill:
                    try {
                        MISACommon.hideKeyboardFromActivity(this);
                        final double totalBill = MISACommon
                                .parseNumber(((totalBillView.getText().toString())));
                        new KeyboardGeneralDialog(this, totalBill, 0d, getString(R.string.close_shift_total_bill),
                                new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                                    @Override
                                    public void onClickAccept(KeyboardGeneralDialog dialog, Double amount) {
                                        try {
                                            amount = amount < 0 ? 0 : amount;
                                            totalBillView.setText(MISACommon.formatAmountWithMinDigits(amount));
                                            shiftRecord.setSAInvoiceQuantity(amount.intValue());
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onClickCancel(KeyboardGeneralDialog dialog, Double amount) {
                                    }
                                }, ValueFormatType.INTEGER).show(getSupportFragmentManager(), "keyboard");
                    } catch (Exception e) {
                        MISACommon.logError(e, "Error");
                    }
                    break;
                // Same pattern for the card/stub count, stored as CardQuantity.
                case R.id.txt_total_stubs:
                    try {
                        MISACommon.hideKeyboardFromActivity(this);
                        final double totalStubs = MISACommon
                                .parseNumber(((totalStubsView.getText().toString())));
                        new KeyboardGeneralDialog(this, totalStubs, 0d, getString(R.string.close_shift_total_stubs),
                                new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                                    @Override
                                    public void onClickAccept(KeyboardGeneralDialog dialog, Double amount) {
                                        try {
                                            amount = amount < 0 ? 0 : amount;
                                            totalStubsView.setText(MISACommon
                                                    .formatAmountWithMinDigits(amount));
                                            shiftRecord.setCardQuantity(amount.intValue());
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onClickCancel(KeyboardGeneralDialog dialog, Double amount) {

                                    }
                                }, ValueFormatType.INTEGER).show(getSupportFragmentManager(), "keyboard");
                    } catch (Exception e) {
                        MISACommon.logError(e, "Error");
                    }
                    break;
                // Same pattern for the voucher count, stored as VoucherQuantity; the view is
                // hidden when revenue is not shown to the cashier.
                case R.id.txt_total_voucher:
                    try {
                        MISACommon.hideKeyboardFromActivity(this);
                        final double totalVoucher = MISACommon.parseNumber(totalVoucherView.getText().toString());
                        new KeyboardGeneralDialog(this, totalVoucher, 0d, getString(R.string.close_shift_total_voucher),
                                new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                                    @Override
                                    public void onClickAccept(KeyboardGeneralDialog dialog, Double amount) {
                                        try {
                                            amount = amount < 0 ? 0 : amount;
                                            totalVoucherView.setText(MISACommon
                                                    .formatAmountWithMinDigits(amount));
                                            shiftRecord.setVoucherQuantity(amount.intValue());
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onClickCancel(KeyboardGeneralDialog dialog, Double amount) {

                                    }
                                }, ValueFormatType.INTEGER).show(getSupportFragmentManager(), "keyboard");
                    } catch (Exception e) {
                        MISACommon.logError(e, "Error");
                    }
                    break;
                // A directly typed cash amount replaces any denomination count: moneyList is
                // rebuilt with zero counts and examineDetail cleared, so earlier per-note counts
                // are neither saved nor printed.
                case R.id.txt_cashes_value:
                    try {
                        MISACommon.hideKeyboardFromActivity(this);
                        final double currCashes = MISACommon
                                .parseNumber((currentCashesView.getText().toString()));
                        new KeyboardGeneralDialog(this, currCashes, 0d, getString(R.string.close_shift_current_cashes),
                                new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                                    @Override
                                    public void onClickAccept(KeyboardGeneralDialog dialog, Double amount) {
                                        try {
                                            amount = amount < 0 ? 0 : amount;
                                            currentCashesView.setText(MISACommon
                                                    .formatAmountWithMinDigits(amount));
                                            // Hand-over is refreshed first because it copies the
                                            // counted text; the difference then compares that same
                                            // text with the book amount.
                                            updateHandOverAmount();
                                            updateDifference();
                                            moneyList = new ArrayList<>();
                                            for (Double d : MISACommon.dbOptionValues.getDenominations()) {
                                                moneyList.add(new Money(d, 0));
                                            }
                                            examineDetail = false;
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onClickCancel(KeyboardGeneralDialog dialog, Double amount) {
                                    }
                                }, ValueFormatType.MONEY).show(getSupportFragmentManager(), "keyboard");
                    } catch (Exception e) {
                        MISACommon.logError(e, "Error");
                    }
                    break;
                case R.id.btn_detail_income:
                    try {
                        // Receives the live shift record, which already holds the values
                        // updateForPrint and the keyboards set.
                        new DetailIncomeCloseShiftDialog(this, shiftRecord)
                                .show(getSupportFragmentManager(), "detailIncomeCloseShiftDialog");
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case R.id.txtViewDetailOrderNotPayment:
                    try {
                        // Ẩn bàn phím
                        MISACommon.hideKeyboardFromActivity(this);
                        // Shows the list gathered in loadShiftData; the link is hidden when that
                        // list is empty, so it is not normally reached with no orders.
                        OrderNotPaymentDialog dialogOrder = OrderNotPaymentDialog.newInstance();
                        dialogOrder.setOrders(orderNotPaymentList);
                        dialogOrder.show(getSupportFragmentManager(), "OrderNotPaymentDialog");
                    } catch (Exception e) {
                        MISACommon.logError(e, "Error");
                    }
                    break;
                case R.id.btnPrintHandOver:
                    printShift();
                    break;
                case R.id.btnPrintCustomSetting:
                    showPrintCustomDialog();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds one new denomination row in ADD mode with a fresh UUID. The denomination value
     * becomes its DenominationID and the count its Quantity; currencyID is null in single-currency
     * mode.
     */
    private ShiftRecordDetail createShiftRecordDetail(Money money, String shiftRecordID, String currencyID) {
        ShiftRecordDetail shiftRecordDetail = new ShiftRecordDetail();
        shiftRecordDetail.setCreatedDate(new Date());
        shiftRecordDetail.setDenominationID(money.getValue());
        shiftRecordDetail.setQuantity(money.getCount());
        shiftRecordDetail.setModifiedDate(new Date());
        shiftRecordDetail.setShiftRecordID(shiftRecordID);
        shiftRecordDetail.setShiftRecordDetailID(MISACommon.generateUuid());
        shiftRecordDetail.setEditMode(EditMode.ADD.getValue());
        shiftRecordDetail.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
        shiftRecordDetail.setCurrencyID(currencyID);
        return shiftRecordDetail;
    }

    /**
     * Runs last in onCreate, after loadShiftData, so it can override loaded values. Without
     * revenue permission it hides every revenue and book-cash figure, zeroes the counted and
     * hand-over text and forces the real-cash rule (1). It then recomputes the difference, which
     * becomes 0 minus the rounded book amount, for example −2,300,000, while hidden.
     */
    private void applyPermissionVisibility() {
        if (PermissionManager.getInstance().isNotShowRevenueForCashier()) {
            detailIncomeButton.setVisibility(View.GONE);
            differenceTitleView.setVisibility(View.GONE);
            differenceView.setVisibility(View.GONE);
            closeShiftView.setVisibility(View.GONE);
            closeShiftLabelView.setVisibility(View.GONE);
            shiftTypeView.setVisibility(View.GONE);
            shiftTypeGroup.setVisibility(View.GONE);
            currentCashesView.setText(MISACommon.formatAmountWithMinDigits(0d));
            handOverValueView.setText(MISACommon.formatAmountWithMinDigits(0d));
            shiftRecord.setUnequalDispose(1);
            updateDifference();
            return;
        }

        detailIncomeButton.setVisibility(View.VISIBLE);
        differenceTitleView.setVisibility(View.VISIBLE);
        differenceView.setVisibility(View.VISIBLE);
        // The book-cash row is hidden for the German market. Cancelled-invoice counts are shown
        // only outside the German and Vietnamese markets.
        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY) {
            closeShiftView.setVisibility(View.VISIBLE);
            closeShiftLabelView.setVisibility(View.VISIBLE);
        }
        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY
                && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
            totalOrderCancelView.setVisibility(View.VISIBLE);
            totalCancelView.setVisibility(View.VISIBLE);
        } else {
            totalOrderCancelView.setVisibility(View.GONE);
            totalCancelView.setVisibility(View.GONE);
        }
        shiftTypeView.setVisibility(View.VISIBLE);
        shiftTypeGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the static option state, cached preferences and shared state and stops data sync
     * before starting login in a new cleared task, so nothing from this session carries over; it
     * then finishes this screen.
     */
    private void logoutToLogin() {
        try {
            if (MISACommon.dbOption != null) {
                MISACommon.dbOption = null;
            }
            if (MISACommon.orderMenuButtons != null) {
                MISACommon.orderMenuButtons.clear();
            }
            MISACommon.clearCachedPreferences();
            SharedStateManager.getInstance().release();

            SynchronizeController.getInstance().stopSyncData();
            Intent intent = new Intent(getApplicationContext(), LoginV2Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * In báo cáo ca
     *
     * @param shiftRecord    Ca làm việc
     * @param orderNotPayment Danh sách hóa đơn chưa thanh toán
     */
    private void printShiftReport(ShiftRecord shiftRecord, List<Order> orderNotPayment) {
        // Cashier-PC print path: maps the filled copy and the print switches into the PC request
        // object. Area revenue is queried only when that section is enabled, and delivery partner
        // amounts are attached only when there are some. A progress dialog stays up until the
        // callback; a null or unsuccessful result, or an error code, opens the retry dialog.
        try {
            if (printCustomParam == null) printCustomParam = new PrintCustomCloseShiftParam();
            boolean printShiftRecordDetail = printCustomParam.isPrintShiftRecordDetail();
            boolean printOrderNotPayment = printCustomParam.isPrintOrderNotPayment();

            ObjectPrintShiftRecord objectPrintShiftRecord = new ObjectPrintShiftRecord();
            objectPrintShiftRecord.setShiftRecordParam(PrintDataMapper.buildShiftRecordParam(shiftRecord, printShiftRecordDetail, printOrderNotPayment));

            objectPrintShiftRecord.setReportDataDetailTaxRate(shiftRecord.getReportDataDetailTaxRate());

            objectPrintShiftRecord.getShiftRecordParam().setPrintCAPaymentDetail(printCustomParam.isPrintCAPaymentDetail());
            objectPrintShiftRecord.getShiftRecordParam().setPrintPaymentDebitDetail(printCustomParam.isPrintPaymentDebitDetail());
            objectPrintShiftRecord.getShiftRecordParam().setPrintDetailPayment(printCustomParam.isPrintPaymentCardDetail());
            objectPrintShiftRecord.getShiftRecordParam().setPrintReceipt(printCustomParam.isPrintReceipt());
            objectPrintShiftRecord.getShiftRecordParam().setPrintDetailRevenueByArea(printCustomParam.isPrintDetailRevenueByArea());

            //danh sách thông tin khách hàng
            objectPrintShiftRecord.setListCAPayment(caPaymentList);
            objectPrintShiftRecord.setListDebit(debitList);
            objectPrintShiftRecord.setListDetailPayment(cardRevenueList);
            if (printCustomParam.isPrintDetailRevenueByArea()) {
                objectPrintShiftRecord.setListDetailRevenueByArea(SQLiteSAInvoiceBL.getInstance().GetShiftRecordArea());
            }

            objectPrintShiftRecord.setListOrder(PrintDataMapper.mapOrderParams(orderNotPayment, this));
            if (MISACommon.isCurrencyConversionEnabled()) {
                objectPrintShiftRecord.setListShiftRecordByCurrency(currencyShiftRecords);
            }
            // In currency mode, the detail list flattens every currency's entries with a positive
            // count. In single-currency mode it is filled only when examineDetail is set, and then
            // the whole moneyList is mapped, including zero counts.
            if (printShiftRecordDetail) {
                List<PrintOptions> listShiftRecordDetail = new ArrayList<>();
                if (MISACommon.isCurrencyConversionEnabled()) {
                    List<Money> allMonies = new ArrayList<>();
                    for (Map.Entry<String, List<Money>> entry : denominationsByCurrency.entrySet()) {
                        for (Money money : entry.getValue()) {
                            if (money.getCount() <= 0) continue;
                            allMonies.add(money);
                        }
                    }
                    listShiftRecordDetail.addAll((PrintDataMapper.mapMoneyList(allMonies)));
                } else if (examineDetail) {
                    listShiftRecordDetail.addAll((PrintDataMapper.mapMoneyList(moneyList)));
                }
                objectPrintShiftRecord.setShiftRecordDetailParams(listShiftRecordDetail);
            }


            List<DeliveryPartnerAmountByShiftRecord> lstDeliveryAmount = SQLiteSAInvoiceBL.getInstance().getListDeliveryPartnerAmountByShiftRecord(shiftRecord.getShiftRecordID());
            if (lstDeliveryAmount != null && lstDeliveryAmount.size() > 0)
                objectPrintShiftRecord.setListDeliveryPartnerAmountByShiftRecord(lstDeliveryAmount);

            PrintViaPcProgressDialog questionDialogPrint = new PrintViaPcProgressDialog(this);
            questionDialogPrint.show();
            PrintDataMapper.printShiftRecord(true, objectPrintShiftRecord, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult result) {
                    try {
                        questionDialogPrint.dismiss();
                        if (result == null || !result.isSuccess()) {
                            showRetryPrintDialog();
                            return;
                        }
                        Toast.makeText(CloseShiftsActivity.this, getString(R.string.printer_lan_msg_print_success), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onResponsePrintError(int error_code) {
                    try {
                        questionDialogPrint.dismiss();
                        showRetryPrintDialog();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Load dữ liệu ca
     */
    private void loadShiftData() {
        // Finds the shift by the stored start time; with none it shows a message and logs out.
        // Otherwise it builds the revenue and tax data, derives the book cash and fills the views.
        // The unpaid orders list is loaded in both cases, and the card, payment and debit lists
        // only when a shift exists.
        try {
            shiftRecord = SQLiteSAInvoiceBL.getInstance().GetShiftRecordByStartTime(SQLiteSAInvoiceBL.getInstance().getShiftStartTime());
            if (shiftRecord == null) {
                ToastMessageDialog dialog = new ToastMessageDialog(this, getString(R.string.close_shift_closed_shift));
                dialog.show();
                logoutToLogin();
            } else {
                revenueSale = SQLiteSAInvoiceBL.getInstance().getDetailRevenueSale(shiftRecord.getShiftRecordID());
                taxByLevels = new ArrayList<>();
                // With several VAT rates, each tax wrapper that has a tax and a rate becomes one
                // level, and the others are skipped. Otherwise a single level uses the configured
                // VAT rate with the sales summary's VAT amounts, or 0 when there is no summary.
                if (PermissionManager.getInstance().isManyVATRateApplied()) {
                    List<TaxWrapper> lstTax = PaymentBusiness.getTaxWrappersByShiftRecord(shiftRecord.getShiftRecordID());
                    if (!MISACommon.isNullOrEmpty(lstTax)) {
                        for (TaxWrapper tax : lstTax) {
                            if (tax.getTax() == null || tax.getTax().getTaxRate() == null) {
                                continue;
                            }

                            TaxByLevel taxByLevel = new TaxByLevel(
                                    tax.getTax().getTaxRate().doubleValue(),
                                    tax.getTotalVATAmount(),
                                    tax.getTotalVATPLTAmount(),
                                    this
                            );
                            taxByLevels.add(taxByLevel);
                        }
                    }
                } else {
                    TaxByLevel taxByLevel = new TaxByLevel(
                            MISACommon.dbOptionValues.getVATRate(),
                            revenueSale != null ? revenueSale.getVATAmount() : 0,
                            revenueSale != null ? revenueSale.getVATPLTAmount() : 0,
                            this
                    );
                    taxByLevels.add(taxByLevel);
                }

                // Needs revenueSale and the finished taxByLevels, so it must stay after both are
                // built.
                shiftRecord.updateForPrint(revenueSale, taxByLevels);

                bindRevenueViews();

                // The group listener was registered in onCreate before this call, so a state
                // change here refreshes the hand-over amount; it is also refreshed explicitly
                // further down.
                realityCashesRadio.setChecked(true);// Mặc định check số tiền thực tế trong két

                // Thời gian ca: từ lúc mở ca đến hiện tại
                String shiftName = shiftRecord.getShiftName() + " (" + DateTimeUtils.formatDate(shiftRecord.getStartTime(), "hh:mm a")
                        + " " + getString(R.string.common_txt_day) + " "
                        + DateTimeUtils.formatDate(shiftRecord.getStartTime(), "dd/MM/yyyy") + " - "
                        + DateTimeUtils.formatDate(new Date(), "hh:mm a") + " " + getString(R.string.common_txt_day)
                        + " " + DateTimeUtils.formatDate(new Date(), "dd/MM/yyyy") + ")";
                shiftTimeView.setText(shiftName);
                startShiftView.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getOpeningCash()));

                // Expected cash in the drawer: opening + cash sales + debt cash received + deposit
                // cash − returned deposit cash − cash payouts. For example, 500,000 + 2,000,000 +
                // 100,000 + 0 − 0 − 300,000 = 2,300,000, stored as ClosedCash.
                double actualIncome = shiftRecord.getOpeningCash() + shiftRecord.getRealMoneyAmount() + shiftRecord.getDebitCashAmount() + shiftRecord.getDepositCashAmount() - shiftRecord.getReturnDepositCashAmount() - shiftRecord.getCashPayoutAmount();
                shiftRecord.setClosedCash(actualIncome);

                // Tổng số hóa đơn hủy
                totalCancelView.setText(String.valueOf(SQLiteSAInvoiceBL.getInstance().getTotalSAInvoiceCancel(shiftRecord.getShiftRecordID())));

                // Bổ sung giá trị ban đầu cho số tiền chốt ca (bao gồm phát sinh phiếu chi)
                closeShiftView.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getClosedCash()));
                // The counted amount starts equal to the book amount, so the difference shown
                // first is 0 unless rounding changes it.
                currentCashesView.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getClosedCash()));

                // Bổ sung giá trị ban đầu cho tổng hóa đơn, tổng phiếu và tổng phiếu quà tặng
                totalBillView.setText(String.valueOf(shiftRecord.getSAInvoiceQuantity()));
                totalStubsView.setText(String.valueOf(shiftRecord.getCardQuantity()));
                totalVoucherView.setText(String.valueOf(shiftRecord.getVoucherQuantity()));

                // Fills the cashier's name into the formatted label text.
                handedNameView
                        .setText(String.format(getString(R.string.close_shift_handed_name), shiftRecord.getCashierPersonName()));
                // Must run after both cash views are set, since it copies one of their texts into
                // the hand-over view.
                updateHandOverAmount();

                // Gán giá trị hiệu số tiền cho tiền trong két cũ
                updateDifference();
            }

            // The config flag selects the quick-service order list instead of the unpaid orders
            // list.
            if (AppConfig.secondFlagEnabled) {
                orderNotPaymentList = SQLiteOrderBL.getInstance().getAllOrderForQuickService();
            } else {
                orderNotPaymentList = SQLiteOrderBL.getInstance().getAllOrderNotPayment();
            }

            if (shiftRecord != null) {
                // Payouts are limited to this shift and the current user.
                caPaymentList = SQLiteCAPaymentBL.getInstance().getCAPaymentByShiftRecordID(shiftRecord.getShiftRecordID(), MISACommon.getUserId());

                // Lists the cards used since the shift start for this user. For each card a
                // per-card shift aggregate is queried, and every positive amount becomes its own
                // row typed SALE, DEBIT, DEPOSIT or PUBLISHVOUCHER. A card with 300,000 in sales
                // and 50,000 in deposits gives two rows.
                List<DetailCardRevenue> detailRevenueCardList = SQLiteSAInvoiceBL.getInstance().getDetailRevenueByCard(DateTimeUtils.formatDate(shiftRecord.getStartTime(), "yyyy-MM-dd HH:mm:ss"), MISACommon.getUserId(), shiftRecord.getShiftRecordID());

                cardRevenueList = new ArrayList<>();

                if (detailRevenueCardList != null && !detailRevenueCardList.isEmpty()) {
                    for (DetailCardRevenue cardRevenue : detailRevenueCardList) {
                        ShiftRecord shiftRecordCard = SQLiteSAInvoiceBL.getInstance().getShiftRecordByStartTimeCard(DateTimeUtils.formatDate(shiftRecord.getStartTime(), "yyyy-MM-dd HH:mm:ss"), MISACommon.getUserId(), shiftRecord.getShiftRecordID(), cardRevenue.getCardID());

                        if (shiftRecordCard.getCardMoneyAmount() > 0) {
                            ShiftRecordExtension obj = new ShiftRecordExtension();
                            obj.setCardName(cardRevenue.getCardName());
                            obj.setShiftRecordRevenueByCardType(CardTransactionType.SALE.getValue());
                            obj.setAmount(shiftRecordCard.getCardMoneyAmount());

                            cardRevenueList.add(obj);
                        }
                        if (shiftRecordCard.getDebitCardAmount() > 0) {
                            ShiftRecordExtension obj = new ShiftRecordExtension();
                            obj.setCardName(cardRevenue.getCardName());
                            obj.setShiftRecordRevenueByCardType(CardTransactionType.DEBIT.getValue());
                            obj.setAmount(shiftRecordCard.getDebitCardAmount());

                            cardRevenueList.add(obj);
                        }


                        if (shiftRecordCard.getDepositCardAmount() > 0) {
                            ShiftRecordExtension obj = new ShiftRecordExtension();
                            obj.setCardName(cardRevenue.getCardName());
                            obj.setShiftRecordRevenueByCardType(CardTransactionType.DEPOSIT.getValue());
                            obj.setAmount(shiftRecordCard.getDepositCardAmount());

                            cardRevenueList.add(obj);
                        }

                        if (shiftRecordCard.getVoucherPurchaseCardAmount() > 0) {
                            ShiftRecordExtension obj = new ShiftRecordExtension();
                            obj.setCardName(cardRevenue.getCardName());
                            obj.setShiftRecordRevenueByCardType(CardTransactionType.PUBLISHVOUCHER.getValue());
                            obj.setAmount(shiftRecordCard.getVoucherPurchaseCardAmount());

                            cardRevenueList.add(obj);
                        }
                    }
                }

                // Bank transfers are added as card rows with an empty card name, one per positive
                // amount: sales, debt collection and deposits.
                if (shiftRecord.getTransferMoneyAmount() > 0) {
                    ShiftRecordExtension objTransfer = new ShiftRecordExtension();
                    objTransfer.setCardName("");
                    objTransfer.setShiftRecordRevenueByCardType(CardTransactionType.SALE.getValue());
                    objTransfer.setAmount(shiftRecord.getTransferMoneyAmount());
                    cardRevenueList.add(objTransfer);
                }

                if (shiftRecord.getDebitTransferAmount() > 0) {
                    ShiftRecordExtension objTransfer = new ShiftRecordExtension();
                    objTransfer.setCardName("");
                    objTransfer.setShiftRecordRevenueByCardType(CardTransactionType.DEBIT.getValue());
                    objTransfer.setAmount(shiftRecord.getDebitTransferAmount());
                    cardRevenueList.add(objTransfer);
                }

                if (shiftRecord.getDepositCreditTransfer() > 0) {
                    ShiftRecordExtension objTransfer = new ShiftRecordExtension();
                    objTransfer.setCardName("");
                    objTransfer.setShiftRecordRevenueByCardType(CardTransactionType.DEPOSIT.getValue());
                    objTransfer.setAmount(shiftRecord.getDepositCreditTransfer());
                    cardRevenueList.add(objTransfer);
                }

                // Customer debts recorded in this shift, used only for printing.
                debitList = SQLiteSAInvoiceBL.getInstance().getListCustomerDebitInShiftRecord(shiftRecord.getShiftRecordID());
            }

            // The count text is set only when there are orders; otherwise the detail link is
            // hidden.
            if (orderNotPaymentList != null && !orderNotPaymentList.isEmpty()) {
                orderNotPaymentQuantityView.setText(String.valueOf(orderNotPaymentList.size()));
                orderNotPaymentDetailView.setVisibility(View.VISIBLE);
            } else {
                orderNotPaymentDetailView.setVisibility(View.GONE);
            }

            // Currency rows are read on an io thread and rendered on the main thread; the
            // disposable is kept for onDestroy.
            if (MISACommon.isCurrencyConversionEnabled()) {
                CloseShiftsActivity activity = this;
                Disposable d = Single.fromCallable(
                                () -> activity.loadShiftCurrencyRecords())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(shiftCurrencyRecords -> activity.onShiftCurrenciesLoaded(shiftCurrencyRecords),
                                throwable -> logShiftCurrencyError(throwable));
                disposables.add(d);
            }

            MyApplication.getInstance().getAppHelper().setCurrentScreen(this, "Màn hình đóng ca", "Màn hình đóng ca");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Bind dữ liệu tổng hợp hóa đơn ra các view detail
     */
    private void bindRevenueViews() {
        // Fills the summary views from revenueSale and the shift tips, using 0 for anything
        // missing. The tax list is first hidden when there are no levels or the total tax is 0.
        // The PLT block then sets its final visibility: shown when there is a PLT amount,
        // otherwise shown only when several VAT rates apply.
        try {
            double saleBeforeTax = revenueSale != null ? revenueSale.getTotalAmountBeforeVAT() : 0;
            saleBeforeTaxView.setText(MISACommon.formatAmountWithMinDigits(saleBeforeTax));

            double totalTax = revenueSale != null ? revenueSale.getTotalTaxAmount() : 0;
            taxView.setText(MISACommon.formatAmountWithMinDigits(totalTax));
            if (MISACommon.isNullOrEmpty(taxByLevels) || totalTax == 0d) {
                taxByLevelList.setVisibility(View.GONE);
            } else {
                taxByLevelList.setVisibility(View.VISIBLE);
                BaseRecycleViewAdapter<TaxByLevel> adapter = new TaxLevelAdapter();
                taxByLevelList.setAdapter(adapter);
                adapter.addAllItems(taxByLevels, true);
            }
            // The PLT rows are shown only when a sale summary exists and carries a PLT amount.
            if (revenueSale != null && revenueSale.getPLTAmount() > 0) {
                taxByLevelList.setVisibility(View.VISIBLE);
                pltTaxView.setVisibility(View.VISIBLE);
                pltTaxTitleView.setVisibility(View.VISIBLE);

                double pltAmount = revenueSale != null ? revenueSale.getPLTAmount() : 0;
                pltTaxView.setText(MISACommon.formatAmountWithMinDigits(pltAmount));
            } else {
                pltTaxView.setVisibility(View.GONE);
                pltTaxTitleView.setVisibility(View.GONE);
                if (PermissionManager.getInstance().isManyVATRateApplied()) {
                    taxByLevelList.setVisibility(View.VISIBLE);
                } else {
                    taxByLevelList.setVisibility(View.GONE);
                }
            }

            double saleAfterTax = (revenueSale != null ? revenueSale.getTotalAmount() : 0);
            saleAfterTaxView.setText(MISACommon.formatAmountWithMinDigits(saleAfterTax));

            double serviceAmount = (revenueSale != null ? revenueSale.getServiceAmount() : 0);
            serviceAmountView.setText(MISACommon.formatAmountWithMinDigits(serviceAmount));

            // The tip total is the cash tip plus the card tip, summed through PreciseNumber. When
            // it is 0, the cash and card tip rows are hidden, and they are not shown again on a
            // later bind.
            double tipAmount = shiftRecord == null ? 0 : PreciseNumber.add(shiftRecord.getTipCashAmount(), shiftRecord.getTipCardAmount()).getValue();
            tipView.setText(MISACommon.formatAmountWithMinDigits(tipAmount));
            double tipCashAmount = shiftRecord == null ? 0 : shiftRecord.getTipCashAmount();
            tipCashView.setText(MISACommon.formatAmountWithMinDigits(tipCashAmount));
            double tipCardAmount = shiftRecord == null ? 0 : shiftRecord.getTipCardAmount();
            tipCardView.setText(MISACommon.formatAmountWithMinDigits(tipCardAmount));
            if (tipAmount == 0) {
                tipCashView.setVisibility(View.GONE);
                tipCashTitleView.setVisibility(View.GONE);
                tipCardView.setVisibility(View.GONE);
                tipCardTitleView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Cập nhật giá trị hiệu số lên UI.
     */
    private void updateDifference() {
        // Signed difference: parsed counted text minus the rounded book amount, so counting
        // 2,250,000 against 2,300,000 shows −50,000. The per-currency rows show an absolute value
        // instead.
        try {
            if (shiftRecord != null) {
                double difference = MISACommon.parseNumber(currentCashesView.getText().toString()) - MISACommon.roundAmount(shiftRecord.getClosedCash());
                differenceView.setText(MISACommon.formatAmountWithMinDigits(difference));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật giá trị tiền giao ca lên UI và data.
     */
    private void updateHandOverAmount() {
        // Real-cash radio: hand over the counted text and record the unequal rule as 1. Book-cash
        // radio: hand over the book text and record 2. Copying the text keeps the same formatting
        // that fillShiftRecord parses later.
        try {
            if (realityCashesRadio.isChecked()) {
                handOverValueView.setText(currentCashesView.getText().toString());
                shiftRecord.setUnequalDispose(1);
            } else {
                handOverValueView.setText(closeShiftView.getText().toString());
                shiftRecord.setUnequalDispose(2);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Loads the denomination sets per currency in the background into currencyDenominations. Until
     * that arrives, showCurrencyDetailDialog returns without opening anything.
     */
    private void loadCurrencies() {
        try {
            CloseShiftsActivity activity = this;
            Disposable d = CurrencyBusiness.getInstance().getDenominations()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> activity.onCurrencyListLoaded(list), throwable -> logCurrencyError(throwable));
            disposables.add(d);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * The main currency sorts first and the rest by currency ID. With VND as main, the rows VND,
     * EUR, USD come out in that order.
     */
    private static int compareCurrencies(ShiftRecordByCurrency o1, ShiftRecordByCurrency o2) {
        if (o1.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) return -1;
        if (o2.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) return 1;
        return o1.getCurrencyID().compareTo(o2.getCurrencyID());
    }

    /**
     * Runs on an io thread; the sorted order fixes the order of the rendered rows, which
     * updateCurrencyTotals relies on by index.
     */
    private List loadShiftCurrencyRecords() {
        List<ShiftRecordByCurrency> shiftRecordCurrencyByShiftRecordID = SQLiteSAInvoiceBL.getInstance()
                .getShiftRecordCurrencyByShiftRecordID(shiftRecord.getShiftRecordID());
        Collections.sort(shiftRecordCurrencyByShiftRecordID, (o1, o2) -> compareCurrencies(o1, o2));
        return shiftRecordCurrencyByShiftRecordID;
    }

    /**
     * Replaces the field even with a null or empty result, but renders only when rows exist, so
     * the single-currency layout stays in place otherwise.
     */
    private void onShiftCurrenciesLoaded(List list) {
        this.currencyShiftRecords = list;
        if (currencyShiftRecords == null || currencyShiftRecords.isEmpty()) return;
        renderCurrencyHandOver();
    }

    /**
     * Wraps the throwable because the logging helper takes an Exception.
     */
    private static void logShiftCurrencyError(Throwable ex) {
        Exception e = new Exception(ex);
        MISACommon.logException(e);
    }

    /**
     * Clears and refills the final list instead of replacing it, so code holding the same list
     * sees the new contents.
     */
    private void onCurrencyListLoaded(List list) {
        this.currencyDenominations.clear();
        this.currencyDenominations.addAll(list);
    }

    /**
     * Same wrapping as for shift currency errors.
     */
    private static void logCurrencyError(Throwable ex) {
        Exception e = new Exception(ex);
        MISACommon.logException(e);
    }

    // ========== Các phương thức async helper ==========

    private static Boolean closeBookIfNeeded(ShiftRecord shiftRecord) {
        // The book is closed only outside VIETNAM; the chain continues to the save with TRUE, and
        // a close-book that fails ends it in onSaveError, leaving the shift open.
        if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
            SQLiteCloseBookBL.getInstance().closeBookShift(shiftRecord.getShiftRecordID());
        }
        return Boolean.TRUE;
    }

    /**
     * Runs on the main thread as the success callback of the accept chain; the save call receives
     * the filled copy, its detail rows and the currency rows together.
     */
    private void saveShiftRecordAndSync(ShiftRecord shiftRecord, List<ShiftRecordDetail> details, Boolean result) {
        boolean isSave = SQLiteSAInvoiceBL.getInstance().saveShiftRecord(shiftRecord, details, currencyShiftRecords);
        if (isSave) {
            // Closing finishes only when the sync-done broadcast arrives. If the save fails, the
            // progress dialog is dismissed and the shift stays open.
            LocalBroadcastManager.getInstance(this).registerReceiver(syncDoneReceiver, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
        } else {
            AppController.setShiftOpened(true);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(CloseShiftsActivity.this, getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registered only after a successful save. It unregisters itself first, so it runs once, then
     * dismisses the progress dialog and sets RESULT_OK. The close-shift event is built from the
     * live shift record, not the saved copy.
     */
    private final BroadcastReceiver syncDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LocalBroadcastManager.getInstance(CloseShiftsActivity.this)
                        .unregisterReceiver(syncDoneReceiver);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent returnIntent = new Intent();
                CloseShiftsActivity.this.setResult(RESULT_OK, returnIntent);
                if (shiftRecord != null) {
                    new CloseShiftEventBuilder().setShiftRecord(shiftRecord).sendInBackground();
                }
                // Not returning to login: stayInApp just finishes, otherwise the session is logged
                // out.
                if (!returnToLogin) {
                    if (!stayInApp) {
                        logoutToLogin();
                    } else {
                        finish();
                    }
                } else {
                    // Returning to login with the cached must-open-shift flag set: finish and post
                    // the event that shows the open-shift dialog; onDestroy then resets that flag
                    // to false. Without the flag it follows the same stayInApp rule as above.
                    if (CukcukCache.getInstance().getBoolean("CACHED_MUST_OPEN_SHIFT")) {
                        CloseShiftsActivity.this.finish();
                        EventBus.getDefault().post(new OnDialogOpenShiftShow());
                    } else {
                        if (!stayInApp) {
                            logoutToLogin();
                        } else {
                            finish();
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Error path of the accept chain, including a failing close-book: marks the shift open again,
     * dismisses the dialog, tells the user and logs the cause.
     */
    private void onSaveError(Throwable ex) {
        AppController.setShiftOpened(true);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(CloseShiftsActivity.this, getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
        Exception e = new Exception(ex);
        MISACommon.logException(e);
    }

    /**
     * Callback of the single-currency denomination dialog. It shows the total, refreshes hand-over
     * and difference in that order and marks the count as done by denomination.
     */
    private void onDetailCashesSaved(double total, List<Money> list) {
        try {
            currentCashesView.setText(MISACommon.formatAmountWithMinDigits(total));
            updateHandOverAmount();
            updateDifference();
            examineDetail = true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The keyboard starts from the row's shown amount. Decimal input is disabled when
     * isKhrOrLakNotMain() holds. Accepting is handled by KeyboardAcceptListener, which gets this
     * screen, the row, its two text views and the row's expected cash.
     */
    private void showCurrencyKeyboard(TextView txtCashesValue, ShiftRecordByCurrency clonedObj, double finalClosedCash, TextView txtDifference, View root) {
        try {
            double curCashes = MISACommon.parseNumber(txtCashesValue.getText().toString());
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(this, curCashes, 0d,
                    getString(R.string.close_shift_current_cashes),
                    new KeyboardAcceptListener(this, clonedObj, txtCashesValue, finalClosedCash, txtDifference),
                    ValueFormatType.MONEY
            );
            keyboardGeneralDialog.setAmountDecimalsEnabled(!clonedObj.isKhrOrLakNotMain());
            keyboardGeneralDialog.show(getSupportFragmentManager(), "keyboard");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Applies a per-currency denomination count. For isKhrOrLakNotMain() rows the total goes
     * through roundUpToInteger and is shown without decimals. The entered list is kept per
     * currency ID, so it is reopened, saved and printed later. The difference is absolute: 95
     * counted against 100 expected stores 5 as Unequal. The totals are then recomputed.
     */
    private void onCurrencyDetailEntered(ShiftRecordByCurrency clonedObj, TextView txtCashesValue, double finalClosedCash, TextView txtDifference, double total, List<Money> list) {
        try {
            final boolean isKrwOrLak = clonedObj.isKhrOrLakNotMain();
            if (isKrwOrLak) total = MISACommon.roundUpToInteger(total);
            denominationsByCurrency.put(clonedObj.getCurrencyID(), list);
            txtCashesValue.setText(isKrwOrLak ? MISACommon.formatAmountWithoutDecimals(total) : MISACommon.formatAmountWithMinDigits(total));
            double diff = Math.abs(PreciseNumber.subtract(total, finalClosedCash).getValue());
            txtDifference.setText(isKrwOrLak ? MISACommon.formatAmountWithoutDecimals(diff) : MISACommon.formatAmountWithMinDigits(diff));
            clonedObj.setUnequal(diff);
            clonedObj.setRealCashAmount(total);
            updateCurrencyTotals();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens only when the denomination sets have loaded and one exists for this row's currency. It
     * reuses the list entered earlier for that currency, so counts survive reopening; otherwise it
     * starts from the configured set.
     */
    private void showCurrencyDetailDialog(ShiftRecordByCurrency clonedObj, TextView txtCashesValue, double finalClosedCash, TextView txtDifference, View root) {
        try {
            if (currencyDenominations.isEmpty()) return;
            CurrencyDenomination currencyDenomination = null;
            for (CurrencyDenomination cd : currencyDenominations) {
                if (cd.getCurrencyID().equals(clonedObj.getCurrencyID())) {
                    currencyDenomination = cd;
                    break;
                }
            }
            if (currencyDenomination == null) return;
            List<Money> cachedDetails = denominationsByCurrency.get(clonedObj.getCurrencyID());
            List<Money> listMoney = cachedDetails != null ? cachedDetails : currencyDenomination.getMoneyList();
            CloseShiftsActivity activity = this;
            new DetailCashesDialog(this, listMoney, (total, list) -> activity.onCurrencyDetailEntered(clonedObj, txtCashesValue, finalClosedCash, txtDifference, total, list))
                    .show(getSupportFragmentManager(), "DetailCashesDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Either radio in the currency group just recomputes all rows and totals.
     */
    private void onCurrencyShiftTypeChanged(RadioGroup group, int checkedId) {
        updateCurrencyTotals();
    }

    /**
     * For each currency row: the unequal rule follows the radio (1 real, 2 book), the hand-over
     * amount is the counted or the expected cash, and the actual income is the counted cash.
     * Amounts times the exchange rate are summed into main-currency totals: 100 USD at 25,000 plus
     * 1,000,000 VND at 1 gives 3,500,000.
     */
    final void updateCurrencyTotals() {
        try {
            boolean isRealityCash = realityCashesCurrencyRadio.isChecked();
            PreciseNumber totalActualExchange = PreciseNumber.zero();
            PreciseNumber totalPutInCashExchange = PreciseNumber.zero();
            for (int i = 0; i < currencyShiftRecords.size(); i++) {
                ShiftRecordByCurrency cur = currencyShiftRecords.get(i);
                cur.setUnequalDispose(isRealityCash ? 1 : 2);
                cur.setPutInCash(isRealityCash ? cur.getRealCashAmount() : cur.getClosedCash());
                cur.setActualIncome(cur.getRealCashAmount());
                totalActualExchange.plus(PreciseNumber.multiply(cur.getActualIncome(), cur.getExchangeRate()).getValue());
                totalPutInCashExchange.plus(PreciseNumber.multiply(cur.getPutInCash(), cur.getExchangeRate()).getValue());
                // Giá trị tiền 2 bên
                View child = handOverCashCurrencyLayout.getChildAt(i);
                (child.<TextView>findViewById(R.id.txt_hand_over_value))
                        .setText(cur.isKhrOrLakNotMain() ? MISACommon.formatAmountWithoutDecimals(cur.getPutInCash()) : MISACommon.formatAmountWithMinDigits(cur.getPutInCash()));
            }
            // These totals replace the single-currency texts, which fillShiftRecord parses into
            // ActualIncome and PutInCash on accept.
            currentCashesView.setText(MISACommon.formatAmountWithMinDigits(totalActualExchange.getValue()));
            handOverValueView.setText(MISACommon.formatAmountWithMinDigits(totalPutInCashExchange.getValue()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị dialog cấu hình tùy chỉnh in báo cáo
     */
    private void showPrintCustomDialog() {
        // Close-and-print keeps the new switches and prints, and printShift writes them to the
        // cache. Accept keeps and caches them without printing. Cancel changes nothing.
        PrintCustomCloseShiftDialog dialog = PrintCustomCloseShiftDialog.newInstance(printCustomParam);
        dialog.setListener(new IPrintCustomCloseShiftListener() {
            @Override
            public void onClickCloseAndPrint(PrintCustomCloseShiftParam data) {
                printCustomParam = data;
                printShift();
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void onClickAccept(PrintCustomCloseShiftParam data) {
                printCustomParam = data;
                CukcukCache.getInstance().putString("CACHE_SETTING_PRINT_CUSTOM", GsonHelper.getGson().toJson(printCustomParam));
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Retry calls printShift again, which rebuilds the copy and repeats the printer checks; skip
     * just closes the dialog.
     */
    private void showRetryPrintDialog() {
        try {
            RetryPrintDialog dialog = new RetryPrintDialog(this, new RetryPrintDialog.IDialogListener() {
                @Override
                public void onRetryPrint(RetryPrintDialog dialog) {
                    try {
                        printShift();
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onSkip(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            dialog.setMessage(getString(R.string.error_print_via_pc));
            dialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Swaps the single hand-over block for per-currency rows, clearing both containers first so a
     * re-render does not append duplicates. Each currency adds one hand-over row and one cash row,
     * in the sorted order that updateCurrencyTotals indexes.
     */
    private void renderCurrencyHandOver() {
        try {
            handOverShiftLayout.setVisibility(View.GONE);
            handOverShiftCurrencyLayout.setVisibility(View.VISIBLE);
            handOverCashCurrencyParent.setVisibility(View.VISIBLE);
            shiftCurrencyDivider.setVisibility(View.VISIBLE);
            handOverCashCurrencyLayout.removeAllViews();
            handOverShiftCurrencyLayout.removeAllViews();
            for (ShiftRecordByCurrency cur : currencyShiftRecords) {
                // Giao ca nhận tiền
                View v1 = LayoutInflater.from(this)
                        .inflate(R.layout.item_hand_over_cash_currency, handOverCashCurrencyLayout, false);
                ((TextView) v1.findViewById(R.id.tvCurrency)).setText(cur.getCurrencyID());
                handOverCashCurrencyLayout.addView(v1);
                //Giao ca
                View v2 = LayoutInflater.from(this)
                        .inflate(R.layout.item_hand_over_shift_currency, handOverShiftCurrencyLayout, false);
                TextView tvTitleCurrency = v2.findViewById(R.id.tvTitleCurrency);
                TextView tvStartShift = v2.findViewById(R.id.txt_start_shift);
                TextView tvCloseShift = v2.findViewById(R.id.txt_close_shift);
                TextView txtCashesValue = v2.findViewById(R.id.txt_cashes_value);
                TextView txtDifference = v2.findViewById(R.id.txt_defference);
                View txtDetailCashes = v2.findViewById(R.id.txt_detail_cashes);

                tvTitleCurrency.setText(getString(R.string.close_shift_cash_currency, cur.getCurrencyID()));
                tvStartShift.setText(cur.isKhrOrLakNotMain() ? MISACommon.formatAmountWithoutDecimals(cur.getOpeningCash()) : MISACommon.formatAmountWithMinDigits(cur.getOpeningCash()));
                // Tiền mặt bán hàng của loại tiền chính gồm cả tiền đặt cọc đã dùng khi bán
                if (cur.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
                    cur.setSAInvoiceCashAmount(PreciseNumber.add(cur.getSAInvoiceCashAmount(),
                            shiftRecord.getSaleDepositCashAmount()).getValue());
                }
                // Cash received in the shift: the main currency adds debt, deposit and voucher
                // purchase cash from the shift to its sales cash; other currencies count only
                // their own sales cash.
                double receiveInShift = cur.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())
                        ? PreciseNumber.zero()
                            .plus(cur.getSAInvoiceCashAmount())
                            .plus(shiftRecord.getDebitCashAmount())
                            .plus(shiftRecord.getDepositCashAmount())
                            .plus(shiftRecord.getVoucherPurchaseCashAmount())
                            .getValue()
                        : cur.getSAInvoiceCashAmount();
                // Expected cash: for the main currency, opening + received − returned deposit cash
                // − payouts, e.g. 500,000 + 2,150,000 − 0 − 300,000 = 2,350,000; for another
                // currency, opening + sales cash, e.g. 20 + 80 = 100.
                double closedCash = cur.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())
                        ? PreciseNumber.zero()
                            .plus(cur.getOpeningCash())
                            .plus(cur.getSAInvoiceCashAmount())
                            .plus(shiftRecord.getDebitCashAmount())
                            .plus(shiftRecord.getDepositCashAmount())
                            .plus(shiftRecord.getVoucherPurchaseCashAmount())
                            .minus(shiftRecord.getReturnDepositCashAmount())
                            .minus(shiftRecord.getCashPayoutAmount())
                            .getValue()
                        : PreciseNumber.zero()
                            .plus(cur.getSAInvoiceCashAmount())
                            .plus(cur.getOpeningCash())
                            .getValue();
                cur.setClosedCash(closedCash);
                cur.setReceiveInShift(receiveInShift);
                // Captured by the row's listeners as the fixed expected amount the difference is
                // measured against.
                final double finalCash = closedCash;
                // Card sales are put on the main currency row only, so the invoice amount of other
                // rows is their cash alone.
                if (cur.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency()))
                    cur.setSAInvoiceCardAmount(shiftRecord.getCardMoneyAmount());
                cur.setSAInvoicePaymentAmount(cur.getSAInvoiceCashAmount());
                cur.setSAInvoiceAmount(PreciseNumber.add(cur.getSAInvoicePaymentAmount(), cur.getSAInvoiceCardAmount())
                        .getValue());
                // The row's income in its currency, as the shift's own: its sales, and of them its cash
                cur.setIncome(cur.getSAInvoiceAmount());
                cur.setIncomebycash(cur.getSAInvoicePaymentAmount());
                // Counted cash starts at the expected amount, so each row's difference starts at
                // 0, matching the text set below; the row is marked EDIT.
                cur.setRealCashAmount(closedCash);
                cur.setEditMode(EditMode.EDIT.getValue());

                tvCloseShift.setText(cur.isKhrOrLakNotMain() ? MISACommon.formatAmountWithoutDecimals(closedCash) : MISACommon.formatAmountWithMinDigits(closedCash));
                txtCashesValue.setText(cur.isKhrOrLakNotMain() ? MISACommon.formatAmountWithoutDecimals(closedCash) : MISACommon.formatAmountWithMinDigits(closedCash));
                txtDifference.setText(cur.isKhrOrLakNotMain() ? MISACommon.formatAmountWithoutDecimals(0d) : MISACommon.formatAmountWithMinDigits(0d));
                CloseShiftsActivity self = this;
                // The listeners capture this row's object and its views, so edits update only this
                // currency.
                txtCashesValue.setOnClickListener(view -> self.showCurrencyKeyboard(txtCashesValue, cur, finalCash, txtDifference, view));
                txtDetailCashes.setOnClickListener(view -> self.showCurrencyDetailDialog(cur, txtCashesValue, finalCash, txtDifference, view));

                handOverShiftCurrencyLayout.addView(v2);
            }
            CloseShiftsActivity self = this;
            // The group listener is attached after all rows exist; checking the real-cash radio
            // afterwards can then recompute totals over complete rows. Denominations load last.
            shiftTypeCurrencyGroup.setOnCheckedChangeListener((group, checkedId) -> self.onCurrencyShiftTypeChanged(group, checkedId));
            realityCashesCurrencyRadio.setChecked(true);
            loadCurrencies();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Single-currency radio group: refreshes the hand-over amount, and with book cash selected the
     * counted amount stops being clickable, so it cannot be retyped while the book amount is
     * handed over.
     */
    private final RadioGroup.OnCheckedChangeListener shiftTypeCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                updateHandOverAmount();
                switch (checkedId) {
                    case R.id.rb_book_cashes:
                        currentCashesView.setClickable(false);
                        break;
                    case R.id.rb_reality_cashes:
                        currentCashesView.setClickable(true);
                        break;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Order matters: the print switches and views are set up and listeners attached before
     * loadShiftData reads and checks them. applyPermissionVisibility runs last so its zeroing wins
     * over loaded values.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        Intent reqIntent = getIntent();
        stayInApp = reqIntent.getBooleanExtra("KEY_REQUIRE_STAY_IN_APP", false);
        try {
            // load cấu hình in
            printCustomParam = GsonHelper.getGson().fromJson(
                    CukcukCache.getInstance().getString("CACHE_SETTING_PRINT_CUSTOM"),
                    PrintCustomCloseShiftParam.class);
            if (printCustomParam == null) printCustomParam = new PrintCustomCloseShiftParam();
            if (PermissionManager.getInstance().isNotShowRevenueForCashier()) {
                printCustomParam.setPrintCAPaymentDetail(false);
                printCustomParam.setPrintReceipt(false);
                printCustomParam.setPrintPaymentCardDetail(false);
            }

            // Khởi tạo các view
            shiftTimeView = (TextView) findViewById(R.id.txt_shift_time);
            handedNameView = (TextView) findViewById(R.id.txt_handed_name);
            startShiftView = (TextView) findViewById(R.id.txt_start_shift);
            closeShiftView = (TextView) findViewById(R.id.txt_close_shift);
            closeShiftLabelView = (TextView) findViewById(R.id.txtCloseShift);
            currentCashesView = (TextView) findViewById(R.id.txt_cashes_value);
            LinearLayout txtDetailCashes = (LinearLayout) findViewById(R.id.txt_detail_cashes);
            differenceView = (TextView) findViewById(R.id.txt_defference);
            realityCashesRadio = (RadioButton) findViewById(R.id.rb_reality_cashes);
            handOverValueView = (TextView) findViewById(R.id.txt_hand_over_value);
            totalBillView = (TextView) findViewById(R.id.txt_total_bill);
            totalStubsView = (TextView) findViewById(R.id.txt_total_stubs);
            View totalVoucherLabelView = findViewById(R.id.txtTotalVoucher);
            totalVoucherView = (TextView) findViewById(R.id.txt_total_voucher);
            totalCancelView = (TextView) findViewById(R.id.txt_total_sa_invoice_cancel);
            totalOrderCancelView = (TextView) findViewById(R.id.txtTotalOrderCancel);
            noteInput = (EditText) findViewById(R.id.edt_note);
            shiftTypeGroup = (RadioGroup) findViewById(R.id.rbgShiftType);
            shiftTypeView = findViewById(R.id.txtShiftType);
            ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
            handOverNameInput = (EditText) findViewById(R.id.edt_handed);
            detailIncomeButton = (TextView) findViewById(R.id.btn_detail_income);
            TextView txtCashes = findViewById(R.id.txtCashes);
            differenceTitleView = findViewById(R.id.txtDifference);
            handOverShiftLayout = findViewById(R.id.rlHandOverShift);
            handOverShiftCurrencyLayout = findViewById(R.id.llHandOverShiftCurrency);
            handOverCashCurrencyLayout = findViewById(R.id.llHandOverCashCurrency);
            shiftTypeCurrencyGroup = findViewById(R.id.rbgShiftTypeCurrency);
            realityCashesCurrencyRadio = findViewById(R.id.rb_reality_cashes_currency);
            handOverCashCurrencyParent = findViewById(R.id.llHandOverCashCurrencyParent);
            shiftCurrencyDivider = findViewById(R.id.vDividerShiftCurrency);

            saleBeforeTaxView = findViewById(R.id.tvSaleBeforeTax);
            taxView = findViewById(R.id.tvTax);
            taxByLevelList = findViewById(R.id.rcvTaxByLevel);
            pltTaxView = findViewById(R.id.tvPltTax);
            pltTaxTitleView = findViewById(R.id.tvPltTaxTitle);
            saleAfterTaxView = findViewById(R.id.tvSaleAfterTax);
            serviceAmountView = findViewById(R.id.tvServiceAmount);
            tipView = findViewById(R.id.tvTip);
            tipCashView = findViewById(R.id.tvTipCash);
            tipCardView = findViewById(R.id.tvTipCard);
            tipCashTitleView = findViewById(R.id.tvTipCashTitle);
            tipCardTitleView = findViewById(R.id.tvTipCardTitle);

            // The red asterisk marks the counted cash as a required field.
            txtCashes.setText(
                    Html.fromHtml(getString(R.string.close_shift_current_cashes) + "<font color =\"red\"> *</font>"));

            shiftTypeGroup.setOnCheckedChangeListener(shiftTypeCheckedListener);
            currentCashesView.setOnClickListener(this);
            totalBillView.setOnClickListener(this);
            totalStubsView.setOnClickListener(this);
            totalVoucherView.setOnClickListener(this);
            imgBtnBack.setOnClickListener(this);
            findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
            txtDetailCashes.setOnClickListener(this);
            detailIncomeButton.setOnClickListener(this);
            // Builds the zero-count list once per configured denomination; examineDetail starts
            // false.
            if (moneyList == null) {
                moneyList = new ArrayList<>();
                for (Double d : MISACommon.dbOptionValues.getDenominations()) {
                    moneyList.add(new Money(d, 0));
                }
            }
            examineDetail = false;

            orderNotPaymentQuantityView = findViewById(R.id.txtQuantityOrderNotPayment);
            orderNotPaymentDetailView = findViewById(R.id.txtViewDetailOrderNotPayment);

            LinearLayout btnPrintCustomSetting = findViewById(R.id.btnPrintCustomSetting);
            Button btnPrintHandOver = findViewById(R.id.btnPrintHandOver);


            orderNotPaymentDetailView.setOnClickListener(this);
            btnPrintHandOver.setOnClickListener(this);
            btnPrintCustomSetting.setOnClickListener(this);

            // The same permission also hides the custom print button and the voucher count.
            if (PermissionManager.getInstance().isNotShowRevenueForCashier()) {
                btnPrintCustomSetting.setVisibility(View.GONE);
                totalVoucherLabelView.setVisibility(View.GONE);
                totalVoucherView.setVisibility(View.GONE);
            }

            noteInput.clearFocus();

            // Load dữ liệu cho ca
            loadShiftData();

            // Kiểm tra đơn hàng cần giao ca
            checkHandOverOrder();

            // An exception thrown by checkHandOverOrder ends onCreate in the catch below, so these
            // last two steps would not run.
            returnToLogin = MISACommon.shouldReturnToLogin();
            applyPermissionVisibility();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Disposes pending chains and unregisters the sync receiver, also when the accept flow never
     * registered it. It then resets the cached must-open-shift flag so it does not apply to a
     * later close.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            disposables.clear();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syncDoneReceiver);
            CukcukCache.getInstance().putBoolean("CACHED_MUST_OPEN_SHIFT", false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Bổ sung thông tin cho ca
     *
     * @param shiftRecord Ca hoạt động
     */
    public void fillShiftRecord(ShiftRecord shiftRecord) {
        // Writes the screen's inputs into the given copy; a null shift is ignored. Actual income
        // is the parsed counted text, Unequal is the rounded counted minus book amount (2,250,000
        // − 2,300,000 gives −50,000), and PutInCash comes from the hand-over text.
        if (shiftRecord != null) {
            try {
                shiftRecord.setNote(noteInput.getText().toString());
                shiftRecord.setHandOverEmployeeName(handOverNameInput.getText().toString());
                shiftRecord.setEndTime(new Date());
                shiftRecord.setBranchID(MISACommon.getCachedBranchId());
                shiftRecord.setActualIncome(MISACommon.parseNumber(currentCashesView.getText().toString()));
                shiftRecord.setUnequal(MISACommon.roundAmount(MISACommon.parseNumber(currentCashesView.getText().toString()) - shiftRecord.getClosedCash()));
                shiftRecord.setPutInCash(MISACommon.parseNumber(handOverValueView.getText().toString()));
                if (examineDetail) {
                    shiftRecord.setExamineDetail(true);
                } else {
                    shiftRecord.setExamineDetail(false);
                }

                shiftRecord.setSAInvoiceCardAmount(shiftRecord.getCardMoneyAmount());
                shiftRecord.setSAInvoiceTransferAmount(shiftRecord.getTransferMoneyAmount());
                shiftRecord.setSAInvoiceVoucherAmount(shiftRecord.getVoucherMoneyAmount());

                // Customer receipts are the debt collected in cash plus by card, for example
                // 100,000 + 40,000 = 140,000.
                shiftRecord.setCustomerReceiptAmount(shiftRecord.getDebitCashAmount() + shiftRecord.getDebitCardAmount());
                shiftRecord.setCustomerReceiptCashAmount(shiftRecord.getDebitCashAmount());
                shiftRecord.setCustomerReceiptCardAmount(shiftRecord.getDebitCardAmount());

                shiftRecord.setSAInvoiceAmount(shiftRecord.getSAInvoiceAmount());
                shiftRecord.setSAInvoicePaymentAmount(shiftRecord.getSAInvoicePaymentAmount());
                shiftRecord.setSAInvoiceCardAmount(shiftRecord.getSAInvoiceCardAmount());

                shiftRecord.setDepositCashAmount(shiftRecord.getDepositCashAmount());
                shiftRecord.setDepositCardAmount(shiftRecord.getDepositCardAmount());
                shiftRecord.setDepositTransferAmount(shiftRecord.getDepositCreditTransfer());
                // Total deposit is cash + card + transfer, e.g. 200,000 + 0 + 50,000 = 250,000.
                shiftRecord.setDepositAmount(shiftRecord.getDepositCashAmount() + shiftRecord.getDepositCardAmount() + shiftRecord.getDepositCreditTransfer());
                shiftRecord.setSAInvoiceUsedPointAmount(shiftRecord.getSAInvoiceUsedPointAmount());

                // Returned deposits are stored as negative amounts. With 200,000 cash and 100,000
                // by transfer, the fields become −200,000 and −100,000, and the total, summed from
                // the original positives, becomes −300,000. A cash value of 0 or less is left
                // unchanged.
                double returnDepositCash = shiftRecord.getReturnDepositCashAmount();
                if (returnDepositCash > 0) {
                    shiftRecord.setReturnDepositCashAmount(PreciseNumber.multiply(returnDepositCash, -1).getValue());
                }
                double returnDepositTransfer = shiftRecord.getReturnDepositCreditTransfer();
                if (returnDepositTransfer > 0) {
                    shiftRecord.setReturnDepositTransferAmount(PreciseNumber.multiply(returnDepositTransfer, -1).getValue());
                } else {
                    shiftRecord.setReturnDepositTransferAmount(returnDepositTransfer);
                }
                double depositTotal = PreciseNumber.add(returnDepositCash, returnDepositTransfer).getValue();
                if (depositTotal > 0) {
                    depositTotal = PreciseNumber.multiply(depositTotal, -1).getValue();
                }
                shiftRecord.setTotalReturnDepositAmount(depositTotal);

                // The same cached device ID is recorded both as the shift's device and as the
                // device that closed it.
                String deviceID = CukcukCache.getInstance().getString("Cache_DeviceID");
                shiftRecord.setDeviceID(deviceID);
                shiftRecord.setCloseDeviceID(deviceID);
                // Bổ sung thông tin đăng ký hóa đơn cho ca
                if (PermissionManager.getInstance().isPhilippinesMarket()) {
                    InvoiceAutoID obj = MISACommon.getCachedInvoiceAutoId();
                    if (obj != null) {
                        shiftRecord.setVATREGTIN(obj.getVATREGTINCode());
                        shiftRecord.setMINCode(obj.getMINCode());
                        shiftRecord.setSerialNumber(obj.getSerialNumber());
                        shiftRecord.setRegisterNumber(obj.getRegisterNumber());
                        shiftRecord.setStoreName(MISACommon.getRestaurantName());
                        shiftRecord.setEmployeeCloseBookID(MISACommon.getCachedEmployeeId());
                        if (!MISACommon.isNullOrEmpty(shiftRecord.getEmployeeCloseBookID())) {
                            shiftRecord.setEmployeeCloseBookName(MISACommon.getEmployeeFullName(shiftRecord.getEmployeeCloseBookID()));
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * In phiếu bàn giao ca
     */
    public void printShift() {
        // Caches the print switches first, then works on a Gson deep copy of the shift. With no
        // printer setting it only shows a message. The PC path needs the hub IP, ID and port,
        // otherwise it asks for settings. The direct path uses the first enabled SEND_BILL
        // printer, or an empty PrintInfo when there is none, and lets the connection check decide.
        // Any exception shows the generic error message.
        try {
            CukcukCache.getInstance().putString("CACHE_SETTING_PRINT_CUSTOM", GsonHelper.getGson().toJson(printCustomParam));
            MISACommon.hideKeyboardFromActivity(this);
            ShiftRecord shiftRecord = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(this.shiftRecord), ShiftRecord.class);
            if (MISACommon.hasPrinterSetting()) {
                PrintInfoList printInfoList = MISACommon.getCachedBillPrintInfo();

                if (printInfoList == null) {
                    Toast.makeText(this, getString(R.string.print_common_no_printer), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (printInfoList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                    if (MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPPC())
                            || MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPIDPC())
                            || MISACommon.isNullOrEmpty(printInfoList.getPrinterHubPortPC())) {
                        SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(this, this.getSupportFragmentManager());
                        return;
                    }
                    fillShiftRecord(shiftRecord);
                    printShiftReport(shiftRecord, orderNotPaymentList);
                } else {
                    PrintInfo printInfo = new PrintInfo();
                    List<PrintData> printDatas = printInfoList.getPrintDatas();
                    if (printDatas != null) {
                        // Only an enabled printer assigned to bills is taken, and the loop stops
                        // at the first match.
                        for (PrintData printData : printDatas) {
                            if (printData.getPrintInfo() != null && printData.getPrintInfo().isOnPrint()) {
                                if (printData.getESendType() == ESendType.SEND_BILL) {
                                    printInfo = printData.getPrintInfo();
                                    break;
                                }
                            }
                        }
                    }
                    if (printInfo == null || !CommonHelper.checkPrinterConnection(this, this.getSupportFragmentManager(), printInfo)) {
                        return;
                    }

                    // Bổ sung thông tin cho ca
                    fillShiftRecord(shiftRecord);
                    if (printCustomParam == null) printCustomParam = new PrintCustomCloseShiftParam();

                    // Carries both the single-currency moneyList and the per-currency maps, so the
                    // print dialog has both counting modes available.
                    PrintDataWrapper params = new PrintDataWrapper(
                            printInfo, shiftRecord, moneyList, orderNotPaymentList, printCustomParam,
                            currencyShiftRecords, denominationsByCurrency
                    );

                    // Danh sách thông tin khách hàng
                    params.setCaPaymentList(caPaymentList);
                    params.setSaInvoicePaymentCardList(cardRevenueList);
                    params.setSaInvoicePaymentDebitList(debitList);
                    PrintShiftHandOverDialog printShiftHandOverDialog = PrintShiftHandOverDialog.newInstance();
                    printShiftHandOverDialog.setPrintData(params);
                    printShiftHandOverDialog.show(this.getSupportFragmentManager(), "PrintShiftHandOverDialog");
                }
            } else {
                Toast.makeText(this, getString(R.string.take_bill_msg_confirm_setting_printer), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
            MISACommon.logError(e, "Error");
        }
    }

    /**
     * Kiểm tra đơn hàng cần giao ca
     */
    private void checkHandOverOrder() throws Exception {
        //kiểm tra có phân quyền hay không, chưa đăng ký phân quyền -> không cần giao ca đơn hàng
        if (PermissionManager.getInstance().hasFeature(FeatureSetting.ORDER_HAND_OVER_FEATURE)) {
            //đếm số đơn chưa được giao ca
            int orderNotHandOver = SQLiteOrderBL.getInstance().getCountOrderNotHandorder();
            // Only with the order hand-over feature and at least one order not handed over: the
            // confirm dialog's yes opens the hand-over screen on top of this one, and no leaves
            // the screen as it is.
            if (orderNotHandOver > 0) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.handover_order_close_shift_confirm), getString(R.string.common_btn_yes_1), getString(R.string.common_btn_no_1), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int isYes) {
                        try {
                            Intent intent = new Intent(CloseShiftsActivity.this, HandOverOrderActivity.class);
                            CloseShiftsActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int isNo) {

                    }
                });
                confirmDialog.show(getSupportFragmentManager());
            }
        }
    }

}
