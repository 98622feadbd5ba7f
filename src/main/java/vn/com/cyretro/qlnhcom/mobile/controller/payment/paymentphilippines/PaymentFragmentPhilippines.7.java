package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.business.InvoiceBuilder;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoice5Food;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    private String orderId;
    private PaymentStep paymentType;
    private PaymentTypeDetails paymentTypeDetails;

    //Order info
    Order order;
    SAInvoice invoice;
    private List<Card> cards;
    private List<OrderDetail> orderDetails;
    private Reason cancelReason;
    private List<SAInvoiceDetail> invoiceDetails;
    private Card selectedCard;

    //View
    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;
    @BindView(R.id.lnContentDraftBill) LinearLayout lnContentDraftBill;

    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;

    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;

    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    @BindView(R.id.lnCustomerTipMoney) LinearLayout lnCustomerTipMoney;
    @BindView(R.id.tvIgnoreExpressCashTitle) TextView tvIgnoreExpressCashTitle;
    @BindView(R.id.tvIgnoreExpressCashAmount) TextView tvIgnoreExpressCashAmount;
    @BindView(R.id.img_choose_print) ImageView imgChoosePrint;
    @BindView(R.id.tv_state_connect) TextView tvStateConnect;
    @BindView(R.id.btn_print_invoice) Button btnPrintInvoice;
    @BindView(R.id.ivInvoicePreview) ImageView ivInvoicePreview;
    @BindView(R.id.prbLoadingIndicator) ProgressBar prbLoadingIndicator;
    @BindView(R.id.tvReturnMoney) TextView tvReturnMoney;
    @BindView(R.id.tvReturnCustomerAmount) TextView tvReturnCustomerAmount;

    private BankAccountAdapter bankAccountAdapter;
    private String bankAccountId;
    private boolean bankAccountLocked = false;
    private List<BankAccount> bankAccounts;
    private PaymentActivity paymentActivity;
    List<SAInvoicePayment> invoicePayments2 = new ArrayList<>();
    private double ignoreExpressCashAmount = 0;
    private PrintInvoiceFragment printInvoiceFragment;
    private List<PrintInfo> printInfoList;
    private boolean draftPrinted = false;
    private boolean hasManyVatRates = false;
    List<SAInvoiceDetail> additionZeroPriceDetails = new ArrayList<>();
    private boolean needRenderDraftBill = false;

    private void sendFiveFoodInvoice(SAInvoiceData saInvoiceData, IRequestListener<FiveFoodServiceOutput> listener) throws Exception {
        SAInvoice5Food invoice5Food = InvoiceBuilder.createSAInvoice5Food(saInvoiceData.getSaInvoice(),
                SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID()), saInvoiceData.getSaInvoiceDetails(),
                saInvoiceData.getSaInvoicePayments(), null);
        if (invoice5Food != null) {
            CommonService.getInstance().sendSAInvoice5Food(invoice5Food, listener);
        }
    }

    private void showDraftBillPreview() {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            Type detailListType = new TypeToken<List<SAInvoiceDetail>>() {
            }.getType();
            // Round-trips the details through Gson to get a separate copy, so changes made while
            // building the preview do not touch invoiceDetails.
            List<SAInvoiceDetail> detailsCopy = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoiceDetails), detailListType);
            PrintInfo printInfo = getSelectedPrintInfo();
            if (printInfo == null) {
                printInfo = createDefaultPrintInfo();
            }
            PageType pageType = printInfo.getEPageType();
            prbLoadingIndicator.setVisibility(View.VISIBLE);
            // The costly render runs only when needRenderDraftBill is set; otherwise the bitmap
            // already in ivInvoicePreview is shown again as it is.
            if (needRenderDraftBill) {
                // A draft bill prints with no order or pay footer, no payments and no coupon, and
                // is marked both draft and check-bill.
                printInfo.setOrderFooter(null);
                printInfo.setPayFooter(null);
                printInfoWrapper.setPrintInfo(printInfo);
                // The invoice is also passed as a Gson copy, so the print layout cannot change the
                // invoice that gets saved.
                printInfoWrapper.setInvoice(GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoice), SAInvoice.class));
                printInfoWrapper.setListDetail(detailsCopy);
                printInfoWrapper.setListPayment(null);
                printInfoWrapper.setInvoiceCoupon(null);
                printInfoWrapper.setIsPrintDraft(true);
                printInfoWrapper.setIsCheckBill(true);
                printInfoWrapper.setFooterLikeInvoiceOnPhone(false);
                prepareInvoiceWrapper(printInfoWrapper);
                printInvoiceFragment.initViewPrint(printInfoWrapper, new PrintInvoiceFragment.IPrintListener() {
                    @Override
                    public void onInitViewPrintSuccess() {
                        try {
                            Bitmap bitmap = printInvoiceFragment.getPreviewBitmap();
                            if (bitmap != null) {
                                // Fit the preview to the screen width, narrowed for K58 paper
                                double ratio = pageType == PageType.K80 ? 1.0
                                        : PreciseNumber.divide2(getResources().getDimensionPixelOffset(R.dimen.width_receipt_k58),
                                        getResources().getDimensionPixelOffset(R.dimen.width_receipt_k80)).getValue();
                                // Width is the screen width times the paper ratio, e.g. a 1080 px
                                // screen with K58/K80 widths of 384 and 576 gives 0.667, so 720
                                // px.
                                int width = (int) (MISACommon.getScreenWidth(getActivity()) * ratio);
                                // Height keeps the bitmap's aspect ratio: a 576x1200 bitmap scaled
                                // to width 720 gets height 720*1200/576 = 1500.
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width,
                                        (int) PreciseNumber.multiply2(width, bitmap.getHeight()).dividedBy(bitmap.getWidth()).getValue(), true);
                                ivInvoicePreview.setImageBitmap(scaledBitmap);
                                lnContentDraftBill.setVisibility(View.VISIBLE);
                                lnContentPayment.setVisibility(View.INVISIBLE);
                                prbLoadingIndicator.setVisibility(View.GONE);
                                onDraftBillShown();
                                // The flag is cleared only after a non-null bitmap is shown, so a
                                // failed or empty render is tried again next time.
                                needRenderDraftBill = false;
                            }
                        } catch (Exception ex) {
                            MISACommon.handleException(ex);
                        }
                    }
                });
            } else {
                // Nothing to render here, so only the panels swap and the loading indicator is
                // hidden again.
                lnContentDraftBill.setVisibility(View.VISIBLE);
                lnContentPayment.setVisibility(View.INVISIBLE);
                prbLoadingIndicator.setVisibility(View.GONE);
                onDraftBillShown();
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private void initData() {
        try {
            orderId = getArguments().getString("KEY_ORDER");
            // Without an order id, or when the order cannot be loaded, the fragment keeps no
            // invoice and no details.
            if (orderId == null) return;
            loadOrderData();
            if (order == null) return;
            if (orderDetails != null) {
                // The invoice is built fresh from the order, then given a new RefID and a null
                // RefNo below, so it is saved as a new record.
                invoice = OrderConverter.toSAInvoice(order);
                prepareInvoice();

                invoice.setEEditMode(EditMode.ADD);
                if (invoice == null) {
                    invoice = new SAInvoice();
                }
                invoice.setRefID(MISACommon.generateUuid());
                invoice.setRefNo(null);
                invoice.setBranchID(MISACommon.getBranchID());
                // Only delivery orders keep their delivery fee and shipping fields; every other
                // order type has them cleared.
                if (invoice.getEOrderType() != OrderType.DELIVERY) {
                    invoice.setDeliveryAmount(0.0);
                    invoice.setDeliveryEmployeeName(null);
                    invoice.setShippingDueDate(null);
                    invoice.setShippingAddress(null);
                    invoice.setShippingDate(null);
                }
                Date currentDate = DateUtils2.getCurrentGmtDate();
                // Created date, creator and MAC address are filled only when the order did not
                // carry them, while the modified fields are always set to now.
                if (invoice.getCreatedDate() == null) {
                    invoice.setCreatedDate(currentDate);
                }
                if (TextUtils.isEmpty(invoice.getCreatedBy())) {
                    invoice.setCreatedBy(MISACommon.getCurrentUserName());
                }
                if (invoice.getMACAddress() == null) {
                    invoice.setMACAddress(MISACommon.getMacAddress());
                }
                invoice.setModifiedDate(currentDate);
                invoice.setModifiedBy(MISACommon.getCurrentUserName());

                // The combo and material rows must be taken out before the children are linked and
                // removed, because the merge and the child JSON step need them.
                List<OrderDetail> comboAndMaterialDetails = PaymentBusiness.filterComboOrMaterialDetails(orderDetails);
                PaymentBusiness.linkComboChildrenItemIds(orderDetails);
                PaymentBusiness.removeComboAndMaterialChildren(orderDetails);

                // The merged list replaces orderDetails, so every later step, including
                // invoiceDetails, works on the merged rows.
                orderDetails = OrderDetailMerger.combineForPayment(orderDetails, comboAndMaterialDetails);
                PaymentBusiness.fillComboChildDetailJson(orderDetails, comboAndMaterialDetails);
                invoiceDetails = OrderConverter.toInvoiceDetails(orderDetails, invoice);

                // Add-on rows priced at zero are read on their own from the database and kept
                // apart from invoiceDetails.
                List<OrderDetail> details = SQLiteOrderBL.getInstance().getOrderDetailIsAdditionZeroPriceByOrderID(orderId);
                if (details != null) {
                    additionZeroPriceDetails = OrderConverter.toInvoiceDetails(details, invoice);
                }

                // Per-item tax rates are set only when the permission allows many VAT rates and
                // hasManyVatRates is set.
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasManyVatRates) {
                    PaymentBusiness.assignDetailTaxRates(order, invoiceDetails);
                }

                refreshInvoiceDetails();
                updatePrintDraftVisibility();
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private void enableReturnMoneyViews() {
        tvReturnMoney.setClickable(true);

        tvReturnCustomerAmount.setClickable(true);
        tvReturnCustomerAmount.setTextColor(getResources().getColor(R.color.color_primary));
        tvReturnMoney.setTextColor(getResources().getColor(R.color.color_primary));
    }

    private void setPrintViewsVisible(boolean visible) {
        if (!visible) {
            imgChoosePrint.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.GONE);
        } else {
            imgChoosePrint.setVisibility(View.VISIBLE);
            if (!MISACommon.isConnectStateHidden()) {
                tvStateConnect.setVisibility(View.VISIBLE);
            } else tvStateConnect.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.VISIBLE);
        }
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

    private void showConnectState(boolean connect, String message) {
        if (connect) {
            tvStateConnect.setBackgroundColor(getResources().getColor(R.color.my_green));
        } else {
            tvStateConnect.setBackgroundColor(getResources().getColor(R.color.my_red));
        }
        tvStateConnect.setText(message);
    }

    private void loadBankAccounts() {
        try {
            List<BankAccount> bankAccountList = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            // The list object is reused when it already exists; a null or empty result leaves an
            // empty list, so the adapter never gets null.
            if (bankAccountList != null && !bankAccountList.isEmpty()) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else bankAccounts = new ArrayList<>();
                bankAccounts.addAll(bankAccountList);
            } else {
                bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setAccounts(bankAccounts);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            // On a read failure the adapter still gets an empty list, so the spinner stays usable.
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setAccounts(bankAccounts);
        }
    }

    private void showBluetoothDialog() {
        final ConfirmDialog cofirmDialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            BluetoothAdapter.getDefaultAdapter().enable();
                        } catch (Exception ex) {
                            MISACommon.handleException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {

                    }
                });
        cofirmDialog.setShowCloseButton(false);
        cofirmDialog.setTitle(getString(R.string.url_app));
        cofirmDialog.show(getChildFragmentManager());
    }

    @Nullable
    private PrintInfo getSelectedPrintInfo() {
        // Returns the first entry marked selected, after filling in its default restaurant info;
        // returns null when the list is null or nothing is selected.
        if (printInfoList == null) return null;
        for (PrintInfo printInfo : printInfoList) {
            if (printInfo.isSelected()) {
                printInfo.updateRestaurantInfoDefault();
                return printInfo;
            }
        }
        return null;
    }

    private List<PrintInfo> getCachedPrintInfoList() {
        // An empty cached string makes Gson return null, and then this method returns null too.
        String json = CukcukCache.getInstance().getStringOrDefault("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", "");
        PrintInforList printInforList = GsonHelper.getGson().fromJson(json, PrintInforList.class);
        if (printInforList != null) {
            return printInforList.getPrintInfoList();
        }
        return null;
    }

    private String formatCurrency(double value) {
        // The symbol is placed by the position setting: ND and the default put it right after the
        // number, DN right before it, and N_D and D_N add a space between.
        if (!TextUtils.isEmpty(MISACommon.dbOptionValues.getSymbolCurrency())) {
            switch (MISACommon.dbOptionValues.getEPositionCurrency()) {
                case ND:
                    return MISACommon.formatAmountWithMinDigits(value) + MISACommon.dbOptionValues.getSymbolCurrency();
                case DN:
                    return MISACommon.dbOptionValues.getSymbolCurrency() + MISACommon.formatAmountWithMinDigits(value);
                case N_D:
                    return MISACommon.formatAmountWithMinDigits(value) + " " + MISACommon.dbOptionValues.getSymbolCurrency();
                case D_N:
                    return MISACommon.dbOptionValues.getSymbolCurrency() + " " + MISACommon.formatAmountWithMinDigits(value);
                default:
                    return MISACommon.formatAmountWithMinDigits(value) + MISACommon.dbOptionValues.getSymbolCurrency();
            }
        }
        // With no currency symbol the amount is formatted with plain formatAmount instead of the
        // minimum-digits form.
        return MISACommon.formatAmount(value);
    }

    private void selectBankAccount() {
        try {
            // The bank account row is hidden when there are no accounts.
            if (bankAccounts == null || bankAccounts.size() <= 0) {
                llBankAccount.setVisibility(View.GONE);
                return;
            }
            // When an account is already chosen but is not in the list, the spinner selection is
            // left as it was.
            if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                    if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                        spnBankAccount.setSelection(i);
                        return;
                    }
                }
            } else {
                // Falls back to the last used account; when that is gone, the first account is
                // chosen and saved as the new last one.
                bankAccountId = CukcukCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
                if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                    for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            return;
                        }
                    }
                    //ko tìm thấy
                    bankAccountId = bankAccounts.get(0).getBankAccountID();
                    spnBankAccount.setSelection(0);
                    CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                } else {
                    // With nothing cached, the first account is chosen but not saved; it is saved
                    // only when a card payment is made.
                    bankAccountId = bankAccounts.get(0).getBankAccountID();
                    spnBankAccount.setSelection(0);
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private SAInvoicePayment createCardPayment(Card card, double money) {
        SAInvoicePayment saInvoicePayment = new SAInvoicePayment();
        saInvoicePayment.setSAInvoicePaymentID(MISACommon.generateUuid());
        saInvoicePayment.setRefID(invoice.getRefID());
        saInvoicePayment.setPaymentType(PaymentType2.CARD.getValue());
        saInvoicePayment.setCardID(card.getCardID());
        if (!TextUtils.isEmpty(invoice.getCustomerID())) {
            saInvoicePayment.setCustomerID(invoice.getCustomerID());
            saInvoicePayment.setCustomerName(invoice.getCustomerName());
        }
        saInvoicePayment.setPaymentName(card.getCardName());
        saInvoicePayment.setAmount(money);
        saInvoicePayment.setCreatedDate(MISACommon.getCurrentDate());
        saInvoicePayment.setCreatedBy(MISACommon.getCurrentUserName());
        saInvoicePayment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        saInvoicePayment.setModifiedBy(MISACommon.getModifiedByName());
        saInvoicePayment.setEEditMode(EditMode.ADD);
        // The bank account id is stored as an empty string instead of null.
        saInvoicePayment.setBankAccountID(bankAccountId == null ? "" : bankAccountId);
        if (!MISACommon.isNullOrEmpty(bankAccountId)) {
            CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
        }
        // Card number, approval code and card name come from paymentTypeDetails, and only when it
        // is present and the value is not empty.
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getCardNo())) {
            saInvoicePayment.setCardNo(paymentTypeDetails.getCardNo());
        }
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getAuthenCode())) {
            saInvoicePayment.setApprovalCode(paymentTypeDetails.getAuthenCode());
        }
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getPaymentName())) {
            saInvoicePayment.setCardName(paymentTypeDetails.getPaymentName());
        }

        return saInvoicePayment;
    }

    private void showOpenShiftDialog() {
        try {
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dialog, ShiftRecord shiftRecord, boolean success) {
                    try {
                        if (success) {
                            // Once the shift opens, the flag is set first and then payment runs
                            // again through the same checks before saving.
                            AppController.setFlagJ(true);
                            dialog.dismiss();
                            if (validatePayment()) {
                                // A cash-only final payment drops any chosen card, so no card
                                // payment is saved with it.
                                if (paymentType == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                                    selectedCard = null;
                                    updateBankAccountView();
                                }
                                showProgressDialog();
                                saveInvoice(new SaveSAInvoiceListener() {
                                    @Override
                                    public void onSuccess(SAInvoiceData saInvoiceData) {
                                        try {
                                            if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                                                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                                            }

                                            resetAfterSave();
                                            // Each side step has its own try, so a failure in one
                                            // still lets the self-order payment and finish() run.
                                            boolean hasParticularData = false;
                                            try {
                                                if (paymentActivity != null) {
                                                    hasParticularData = paymentActivity.hasParticularData();
                                                }
                                            } catch (Exception ex) {
                                                MISACommon.handleException(ex);
                                            }
                                            try {
                                                MapMainFragment.instance.reloadCurrentMap();
                                            } catch (Exception ex) {
                                                MISACommon.handleException(ex);
                                            }

                                            // The self order is paid only when the activity
                                            // reports no particular data.
                                            if (!hasParticularData) {
                                                SelfOrderHelper.paySelfOrder(order);
                                            }

                                            getActivity().finish();
                                        } catch (Exception ex) {
                                            MISACommon.handleException(ex);
                                        }
                                    }

                                    @Override
                                    public void onFailed() {
                                        try {
                                            // On failure the screen is reset but stays open so the
                                            // user can try again.
                                            resetAfterSave();
                                        } catch (Exception ex) {
                                            MISACommon.handleException(ex);
                                        }
                                    }
                                });
                            }
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error));
                        }
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {
                    dialog.dismiss();
                }
            });

            openShiftDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private void checkConflictOnSync(PaymentFragment.OrderChangedEvent e) throws Exception {
        // The current order is read back from the database and compared with the sync event to
        // find conflicts.
        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
        showDialogConflictOnSync(OrderDetailUtils.resolveOrderChange(currentOrder, e));
    }
}
