/*
 * Runs the payment-time promotion picker for a quick-service invoice. It parses the invoice, its
 * detail lines and the order from JSON arguments, lists the promotions valid for the invoice
 * dates, and lets the user attach a customer by name search or card code and tick or untick
 * promotions. A tick runs limit, condition, target and conflict checks, then either changes the
 * shared invoiceDetails list (inserting, rewriting or removing PROMOTION_BY_DISH child lines under
 * top-level lines) or sets the invoice-level promotion fields, and recalculates totals through
 * PaymentBusiness. Removed lines collect in deletedDetails. Auto-apply promotions are collected
 * once after loading, sorted by type priority and applied at start-up or when a customer with a
 * member level is set. setPromotionListener must come before the view is created, OK returns
 * everything through onFinish, and closing copies the opening point payment back.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding4.widget.RxTextView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.asyncload.AsyncDataLoader;
import promotionlimit.InvoiceSaver;
import promotionlimit.PromotionLimitError;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import util.Pair2;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseViewHolder;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.enums.BuyItemCondition;
import vn.com.cyretro.qlnhcom.enums.ConditionType;
import vn.com.cyretro.qlnhcom.enums.DiscountItemType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.GiftItemCondition;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderListMode;
import vn.com.cyretro.qlnhcom.enums.PromotionObjectType;
import vn.com.cyretro.qlnhcom.enums.PromotionType;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.order.QSAddOrderFragment;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Dialog áp dụng khuyến mãi tổng hóa đơn
 */
public class QSPromotionDialog extends DialogFragment {
    /**
     * Adapter behind the customer-name dropdown. initCustomerSearch builds it over
     * searchedCustomers, and showCustomerSuggestions puts each new search result into it.
     */
    ListviewSearchCustomerAdapter customerAdapter;
    /**
     * Customer currently attached to the invoice. updateCustomerInfo sets it and clearing the
     * search resets it to null. When set, its ID replaces the invoice's customer ID in limit
     * checks, and it is handed to the host on OK and with a manual invoice discount.
     */
    Customer selectedCustomer;
    /**
     * Point payment being edited, first taken from the host in initViews. Removing it marks a
     * stored payment DELETE but drops one created in this session (ADD mode) to null. Accepting
     * the point picker replaces the reference with the picker's payment.
     */
    SAInvoicePayment usedPointPayment;
    @BindView(R.id.btnPointInfo)
    IconButton btnPointInfo;
    @BindView(R.id.imgBtnSearchCardCode)
    ImageButton imgBtnSearchCardCode;
    @BindView(R.id.imgRemoveUsePoint5Food)
    ImageView imgRemoveUsePoint5Food;
    @BindView(R.id.autoTextCustomer)
    MISAAutoCompleteTextViewSearch autoTextCustomer;
    @BindView(R.id.autoTextCardNo)
    AutoCompleteTextView autoTextCardNo;
    @BindView(R.id.imgIconCustomerName)
    ImageView imgIconCustomerName;
    @BindView(R.id.imgIconCardNo)
    ImageView imgIconCardNo;
    /**
     * Copy of the point payment's properties taken in initViews before any edit, so the close
     * handlers can put the opening state back.
     */
    SAInvoicePayment usedPointPaymentCopy;
    @BindView(R.id.tvLabelPromotion) TextView tvLabelPromotion;
    /**
     * Composite for the phone lookup in applyMembershipInfo. Each lookup disposes the previous
     * composite and starts a new one, because a disposed CompositeDisposable immediately disposes
     * anything added to it later.
     */
    private CompositeDisposable searchDisposable;
    /**
     * Composite for searchCustomersByKeyword, replaced the same way for each search. Both
     * composites are disposed in onDestroy.
     */
    private CompositeDisposable loadDisposable;
    /**
     * initViews reads the ButterKnife-bound views, which are bound in onCreateView, so setup waits
     * until the view exists.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Holds whether membership is enabled. It decides whether the point controls and card icons
     * are shown, and whether picking a customer from the dropdown first removes the point payment.
     */
    private boolean canUsePoint5Food;
    /**
     * Shared by the card-code flows. It is created on the first remote lookup and reused, and
     * every success, failure and not-found path dismisses it, including fillData in the phone
     * lookup.
     */
    private ProgressDialog progressDialog;
    private Handler handler = new Handler();


    /**
     * With membership enabled, the trimmed code is first matched against stored membership codes,
     * and on a miss it goes to the remote service. Without membership, only stored card numbers
     * are searched, and a miss shows a not-found message.
     */
    @OnClick(R.id.imgBtnSearchCardCode)
    void searchCardCode() {
        try {
            String searchCardCode = autoTextCardNo.getText().toString().trim();
            if (PermissionManager.getInstance().isMemberShipEnabled()) {
                Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(searchCardCode);
                if (customer == null) {
                    // The membership-code argument is empty and the typed text goes in the phone
                    // argument, so the remote service searches by phone.
                    searchMembershipCard("", searchCardCode);
                } else {
                    // A local hit is applied without a network call. The true argument makes the
                    // auto-apply pass in updateCustomerInfo run even for auto promotions the user
                    // unticked earlier.
                    updateCustomerInfo(customer, true);
                }
            } else {
                Customer customer = findCustomerByCardNumber(autoTextCardNo.getText().toString());
                if (customer != null) {
                    updateCustomerInfo(customer, true);
                } else {
                    new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_member_card_not_found)).show();
                }
            }
            // Closes any suggestion list left open from a name search once the card lookup has
            // filled the fields.
            autoTextCustomer.dismissDropDown();
        } catch (Exception e) {
            try {
                MISACommon.logException(e);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * tìm kiếm thẻ thành viên trên api
     *
     * @param membershipCode Mã thẻ thành viên
     * @param phone          số điện thoại thẻ thành viên
     */
    private void searchMembershipCard(String membershipCode, String phone) {
        try {
            // The no-network message returns before the progress dialog is shown, so nothing is
            // left to dismiss.
            if (!MISACommon.isNetworkConnected(getActivity())) {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setIndeterminate(true);
            }
            progressDialog.show();
            // Only a successful response carrying membership data goes on to applyMembershipInfo,
            // which then owns dismissing the progress dialog. An unsuccessful response or one
            // without data shows not-found; a null response or a transport error shows a generic
            // message.
            new CommonService().getMembershipInfo(membershipCode, phone, new IRequestListener<MembershipInfoOutput>() {
                @Override
                public void onResponse(MembershipInfoOutput response) {
                    try {
                        if (response != null) {
                            MembershipInfo membershipInfo = response.getMembershipInfo();
                            if (response.isSuccess() && membershipInfo != null) {
                                applyMembershipInfo(membershipInfo);
                            } else {
                                if (progressDialog != null) progressDialog.dismiss();
                                new ToastMessageDialog(getActivity(), getString(R.string.add_customer_msg_not_found_membership_card)).show();
                            }
                        } else {
                            if (progressDialog != null) progressDialog.dismiss();
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onError(RequestError error, String message) {
                    try {
                        if (progressDialog != null) progressDialog.dismiss();
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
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
     * xử lý thông tin thẻ thành viên
     */
    private void applyMembershipInfo(MembershipInfo membershipInfo) {
        // A null argument only dismisses the progress dialog. With a membership ID the card is
        // matched to a local customer. Without one, stored customers sharing the card's phone are
        // loaded in the background and offered in the add-customer dialog.
        try {
            if (membershipInfo != null) {
                if (membershipInfo.getMembershipId() == null) {
                    // Nếu thẻ membership không có ID -> nghĩa là không tồn tại thẻ trên hệ thống
                    // Mở dialog cho phép tạo mới customer với 2 trường: tên KH + SĐT
                    AddCustomerCaculatedDialog dialog = new AddCustomerCaculatedDialog(getActivity(), new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
                        @Override
                        public void clickButtonOK(Customer customer) {
                            selectCustomer(customer);
                        }
                    });
                    // Filled in loadData and read in fillData. It is created fresh on every call,
                    // so matches for an earlier card never reach this dialog.
                    List<Customer> customerList = new ArrayList<>();
                    // Nếu số điện thoại đã tồn tại thì add vào list cho dialog hiển thị
                    // Cho phép chọn / tạo mới customer
                    if (searchDisposable != null) {
                        searchDisposable.dispose();
                    }
                    searchDisposable = new CompositeDisposable();
                    AsyncDataLoader.runAsyncLoad(searchDisposable, new ILoadDataAsync() {
                        @Override
                        public void loadData() {
                            try {
                                final List<Customer> matched = SQLiteCustomerBL.getInstance()
                                        .findCustomerByNormalizePhoneNumber(CustomerBusiness.buildInternationalPhone(membershipInfo.getPhoneNumber()));
                                if (matched != null) {
                                    customerList.addAll(matched);
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void fillData() {
                            try {
                                if (dialog != null) {
                                    // The last argument is true only when at least one stored
                                    // customer shares the phone. The dialog can then offer those
                                    // customers as well as creating a new one.
                                    dialog.setData(customerList, membershipInfo, !customerList.isEmpty());
                                    dialog.show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
                                }
                                // In this branch the progress dialog stays up until the background
                                // lookup has filled the dialog.
                                if (progressDialog != null) progressDialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                } else {
                    // The membership code is tried before the phone, so a stored customer already
                    // linked to the card wins over another customer who only shares the number.
                    Customer customer = membershipInfo.convertToCustomer();
                    Customer existingCustomer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(customer.getMemberShipCode());
                    if (existingCustomer == null) {
                        // Tìm existingCustomer theo SDT
                        existingCustomer = SQLiteCustomerBL.getInstance().findCustomerByTel(customer.getTel());
                    }
                    if (existingCustomer != null) {
                        // đã tồn tại khách hàng
                        mergeCustomerInfo(customer, existingCustomer);
                        // The stored customer, updated with the card data, is applied.
                        updateCustomerInfo(existingCustomer, true); // refresh invoice cho membership existingCustomer
                    } else {
                        // Lưu mới khi không tồn tại existingCustomer
                        SQLiteOrderBL.getInstance().saveCustomer(customer);
                        // reload lại invoice sau khi tìm được membership existingCustomer
                        updateCustomerInfo(customer, true);
                    }
                    // Both branches above finish synchronously, so the progress dialog can be
                    // dismissed once the customer has been applied.
                    if (progressDialog != null) progressDialog.dismiss();
                }
            } else {
                if (progressDialog != null) progressDialog.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật khách hàng đã có từ thông tin thẻ thành viên và lưu lại
     */
    private void mergeCustomerInfo(Customer customer, Customer existingCustomer) {
        // Name and phone overwrite the stored values only when the card has them. Address,
        // birthday and all membership fields are copied as they are, so an empty value on the card
        // clears the stored one. The record is given the Edit mode before it is saved.
        try {
            if (!TextUtils.isEmpty(customer.getCustomerName())) {
                existingCustomer.setCustomerName(customer.getCustomerName());
            }
            if (!TextUtils.isEmpty(customer.getTel())) {
                existingCustomer.setTel(customer.getTel());
            }
            existingCustomer.setAddress(customer.getAddress());
            existingCustomer.setBirthday(customer.getBirthday());
            existingCustomer.setEditMode(CommonEnum.EditMode.Edit.getValue());
            existingCustomer.setMemberShipID(customer.getMemberShipID());
            existingCustomer.setMemberShipCode(customer.getMemberShipCode());
            existingCustomer.setMemberLevelName(customer.getMemberLevelName());
            existingCustomer.setMemberCardNo(customer.getMemberCardNo());
            SQLiteOrderBL.getInstance().saveCustomer(existingCustomer);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Gán Customer tìm thấy vào {@link #autoTextCustomer}
     */
    private void selectCustomer(Customer customer) {
        // Set before the text changes, so the debounced text observer in initViews swallows the
        // next emission instead of searching for the chosen name.
        skipNextSearch = true;
        autoTextCustomer.setTextSilently(customer.getCustomerName(), false);
        // True lets the auto-apply pass reapply auto promotions the user had unticked.
        updateCustomerInfo(customer, true);
    }

    /**
     * Invoice, order and details travel as JSON from the shared Gson and are read back in
     * initViews under the same keys. The dialog therefore works on copies, and the caller's
     * objects change only when the host takes the results from onFinish. The order's refresh flag
     * is stored as its own boolean and set back on the parsed order.
     */
    public static QSPromotionDialog newInstance(Order order, SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails, boolean hasVAT, boolean isEditInvoiceAfterPaid, boolean isFromOrderOnline) {
        QSPromotionDialog dialog = new QSPromotionDialog();
        Bundle args = new Bundle();
        Gson gson = GsonHelper.getGson();
        args.putString("key_sa_invoice", gson.toJson(invoice));
        args.putBoolean("KEY_IS_REFRESH_SA_INVOICE", order.isRefreshSAInvoice());
        args.putString("key_order", gson.toJson(order));
        args.putString("key_sa_invoice_list", gson.toJson(invoiceDetails));
        args.putBoolean("key_has_vat", hasVAT);
        args.putBoolean("isEditInvoiceAfterPaid", isEditInvoiceAfterPaid);
        args.putBoolean("isFromOrderOnline", isFromOrderOnline);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Host callbacks. initViews calls the three getters, so setPromotionListener has to run before
     * the view is created. clickOK calls onFinish, and the manual invoice-discount flow calls
     * addOtherPromotionByDiscountInvoice.
     */
    public interface IPromotionDialogListener {

        /**
         * Read once in initViews. It seeds appliedPromotions, and is refilled from
         * appliedPromotions before onFinish passes it back.
         */
        List<PromotionItem> getIgnoreAutoPromotionUnselected();

        List<TaxWrapper> getTaxWrapperList();

        /**
         * Receives a manually entered invoice discount with the current invoice, point payment and
         * customer. The dialog dismisses itself shortly afterwards.
         */
        void addOtherPromotionByDiscountInvoice(SAInvoice invoice, SAInvoicePayment usedPointPayment, PaymentPromotionDialog.DiscountType discountType, double value, Reason reason, Customer selectedCustomer, boolean isEditInvoiceAfterPaid);

        /**
         * deletedInvoiceDetails holds every line removed while the dialog was open, each marked
         * DELETE. isUpdateInvoice is true once auto-apply has ticked any promotion.
         */
        void onFinish(List<Promotion> promotions, SAInvoice invoice, SAInvoicePayment usedPointPayment,
                      List<SAInvoiceDetail> invoiceDetails, List<SAInvoiceDetail> deletedInvoiceDetails,
                      List<PromotionItem> ignoreAutoPromotionUnselected, Customer selectedCustomer, boolean isUpdateInvoice);

        /**
         * Read once in initViews. The returned object is the one the close handlers restore from
         * the copy.
         */
        SAInvoicePayment getUsedPointPayment();
    }

    /**
     * One list row: the promotion and whether its checkbox is ticked. bind copies selected onto
     * the checkbox, so any code that changes selected must also notify the adapter.
     */
    public class PromotionItem {
        public boolean selected;
        public Promotion promotion;
    }

    /**
     * One promotion already on the invoice that clashes with a new one, plus the names of the
     * lines it sits under. getConflictingPromotions builds these and buildConflictMessage turns
     * them into one confirmation text.
     */
    public class PromotionConflict {
        public String promotionName;
        public List<String> itemNames = new ArrayList<>();
    }

    @BindView(R.id.tvCardRank)
    TextView tvCardRank;
    @BindView(R.id.btnAddPromotion)
    LinearLayout btnAddPromotion;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitleDialog;
    @BindView(R.id.recyclerPromotion)
    RecyclerView recyclerPromotion;
    @BindView(R.id.lnUsePoint5Food)
    LinearLayout lnUsePoint5Food;
    @BindView(R.id.tvUsePoint5Food)
    TextView tvUsePoint5Food;
    /**
     * Created in initViews and attached to the recycler. It reads promotionItems directly.
     */
    PromotionAdapter2 promotionAdapter;
    /**
     * Rows shown in the list, rebuilt by loadPromotions. Indexes into this list are the adapter
     * positions passed to notifyItemChanged.
     */
    List<PromotionItem> promotionItems = new ArrayList<>();
    /**
     * Promotions the host reports as already handled. On OK it is cleared, refilled from
     * appliedPromotions and returned to the host.
     */
    List<PromotionItem> ignoredAutoPromotions = new ArrayList<>();
    /**
     * Promotions the user has acted on: invoice discounts on tick or untick, donate and item
     * discounts on untick. Seeded from ignoredAutoPromotions in initViews. applyEligiblePromotions
     * skips any promotion found here, so an auto promotion the user unticked is not ticked again
     * by the automatic pass.
     */
    List<PromotionItem> appliedPromotions = new ArrayList<>();
    /**
     * Cache from menu category ID to its inventory items, used by isItemInCategory. Only non-empty
     * results are stored, so an empty category is queried again on every call.
     */
    Map<String, List<InventoryItem>> inventoryItemsByCategory = new HashMap<>();
    /**
     * Purchase lines that addDonatedDetails added for a donate promotion, keyed by promotion ID,
     * so unticking the promotion can take those lines out again.
     */
    Map<String, List<SAInvoiceDetail>> donatedDetailsByPromotion = new HashMap<>();
    /**
     * Usage-limit checker. checkLimit returns an error that checkPromotionLimit shows to the user;
     * canApply gives the yes or no used by the silent automatic paths.
     */
    private final InvoiceSaver promotionLimiter = new InvoiceSaver();
    /**
     * Working invoice parsed from the arguments. Promotion fields, customer fields and used points
     * are written to it, and it goes back through the listener.
     */
    SAInvoice invoice;
    /**
     * Parsed from the arguments. It supplies the order ID and number for the admin confirmation
     * and the temporary online-order promotion IDs.
     */
    private Order order;
    List<Promotion> promotionList = new ArrayList<>();

    /**
     * Read from the arguments and passed to every totals recalculation.
     */
    boolean hasVat;
    /**
     * Whether stored customers carry membership data; passed to the customer adapter.
     */
    private boolean hasMembership5Food;
    /**
     * Tax data from the host, passed to every totals recalculation.
     */
    List<TaxWrapper> taxWrapperList;

    /**
     * Called from onCreate. It only empties the donated-line map, so each creation starts without
     * entries.
     */
    public void initData() {
        donatedDetailsByPromotion.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, so it happens
        // here before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_qs_promotion_option, container, false);
        try {
            ButterKnife.bind(this, view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Width is 65% of AppConfig.counter, truncated to int: a counter of 1280 gives
                // 832. Height follows the content.
                getDialog().getWindow().setLayout((int) (AppConfig.counter * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Disposes both composites given to the async loader, for the card-phone lookup and the
        // keyword search.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Both close handlers do the same thing: hide the keyboard, put the point payment back to its
     * opening state and dismiss without calling the listener. No promotion change reaches the host
     * this way.
     */
    @OnClick(2131296813)
    void onClickDismissDialog() {
        try {
            KeyboardUtils.hideKeyboardDelayed(getActivity());
            restoreUsedPointPayment();
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same steps as onClickDismissDialog.
     */
    @OnClick(2131296568)
    void onCloseDialog() {
        try {
            KeyboardUtils.hideKeyboardDelayed(getActivity());
            restoreUsedPointPayment();
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khôi phục thanh toán bằng điểm về trạng thái lúc mở dialog
     */
    private void restoreUsedPointPayment() {
        try {
            // Copies the snapshot onto whatever object usedPointPayment now refers to. Nothing is
            // restored when the payment was set to null in this session or none existed when the
            // dialog opened.
            if (usedPointPayment != null && usedPointPaymentCopy != null) {
                EntityMapper.copyProperties(usedPointPayment, usedPointPaymentCopy);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The points button and the points amount text open the same picker.
     */
    @OnClick(R.id.btnPointInfo)
    void onOpenUsedPointDialog() {
        showUsePointDialog();
    }

    @OnClick(R.id.tvUsePoint5Food)
    void onUsePointDetailLayout() {
        showUsePointDialog();
    }

    /**
     * Locked while a paid invoice is being edited. A payment loaded from the host (not in ADD
     * mode) is kept and marked DELETE so the host can delete it; one created in this session is
     * dropped. In both cases used points go back to 0 and the row is hidden.
     */
    @OnClick(R.id.imgRemoveUsePoint5Food)
    void onRemoveUsedPoint5Food() {

        try {
            if (editInvoiceAfterPaid) {
                return;
            }
            if (usedPointPayment != null) {
                if (usedPointPayment.getEEditMode() != EditMode.ADD) {
                    usedPointPayment.setEEditMode(EditMode.DELETE);
                } else {
                    usedPointPayment = null;
                }
                invoice.setUsedPoint(0);
                lnUsePoint5Food.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * hiện popup chọn sử dụng điểm
     */
    private void showUsePointDialog() {
        // Does nothing for a paid invoice under edit or for a customer without a membership ID.
        // The picker gets the invoice's current points, the membership ID as text and the
        // customer's name, phone and level. It reads the live payment through the args listener.
        try {
            if (editInvoiceAfterPaid) {
                return;
            }
            if (selectedCustomer != null && selectedCustomer.getMemberShipID() != null) {
                Long memberShipID = selectedCustomer.getMemberShipID();
                UsePointDialog dialog = UsePointDialog.newInstance(invoice.getUsedPoint(), String.valueOf(memberShipID), selectedCustomer.getCustomerName(), selectedCustomer.getTel(), selectedCustomer.getMemberLevelName());
                dialog.setListenerArgs(new UsePointDialog.IUsePointListenerArgs() {
                    @Override
                    public SAInvoicePayment getUsePointPayment() {
                        return usedPointPayment;
                    }
                });
                dialog.setListener(new UsePointDialog.IUsePointListener() {
                    @Override
                    public void onAccept(double usedPoint, SAInvoicePayment usePointPayment) {
                        try {
                            // Points are stored as int, so a fractional value is truncated: 12.7
                            // becomes 12.
                            invoice.setUsedPoint((int) usedPoint);
                            if (usePointPayment != null) {
                                // The picker's payment is tied to this invoice and, when the
                                // invoice has a customer, to that customer.
                                usePointPayment.setRefID(invoice.getRefID());
                                if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                                    usePointPayment.setCustomerID(invoice.getCustomerID());
                                    usePointPayment.setCustomerName(invoice.getCustomerName());
                                }
                                // Nếu edit payment đã có thì set EDIT
                                // Trường hợp khác set hết về payment mới
                                if (usedPointPayment != null) {
                                    // When the previous payment was already stored, the new one
                                    // takes its payment ID and EDIT mode so it updates that row.
                                    // When the previous payment was itself new, the picker's mode
                                    // is kept.
                                    if (usedPointPayment.getEEditMode() != EditMode.ADD) {
                                        usePointPayment.setEEditMode(EditMode.EDIT);
                                        usePointPayment.setSAInvoicePaymentID(usedPointPayment.getSAInvoicePaymentID());
                                    }
                                }
                            }
                            usedPointPayment = usePointPayment;
                            lnUsePoint5Food.setVisibility(View.VISIBLE);
                            // The row shows the formatted amount of the payment just accepted.
                            tvUsePoint5Food.setText(MISACommon.formatAmount(usedPointPayment.getAmount()));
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
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * From the arguments. When true, point editing is blocked, a customer change is refused while
     * a live point payment exists, and initViews disables the customer and point controls.
     */
    private boolean editInvoiceAfterPaid;
    private IPromotionDialogListener listener;
    /**
     * Starts from the order's refresh flag. While it is set, updateCustomerInfo stops before
     * auto-applying and initViews skips its own auto-apply pass. An order from the online-order
     * source always clears it.
     */
    private boolean refreshInvoice = false;
    /**
     * Set when the auto-apply pass ticks any row; passed to onFinish as the update-invoice flag.
     */
    private boolean promotionsChanged = false;

    /**
     * Opens the add-customer dialog, applies the chosen customer, then re-checks the ticked
     * promotions against that customer.
     */
    @OnClick(2131297350)
    void addCustomerCard() {
        try {
            new AddCustomerCaculatedDialog(getActivity(), new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
                @Override
                public void clickButtonOK(Customer customer) {
                    try {
                        // True only for a member customer (membership ID neither null nor 0) whose
                        // point payment exists and is not marked DELETE.
                        boolean hasUsedPoint = selectedCustomer != null && selectedCustomer.getMemberShipID() != null
                                && selectedCustomer.getMemberShipID() != 0L
                                && usedPointPayment != null
                                && usedPointPayment.getEEditMode() != EditMode.DELETE;
                        // The pick is ignored only when editing a paid invoice that carries such
                        // points. Otherwise the name, the invoice's customer fields and the
                        // promotions are updated.
                        if (!editInvoiceAfterPaid || !hasUsedPoint) {
                            autoTextCustomer.setText(customer.getCustomerName());
                            updateCustomerInfo(customer, true);
                            refreshPromotions();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }).show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * When the permission manager asks for admin confirmation on discounts, a dialog built from
     * the order's ID and number has to be accepted first. Otherwise the flow continues at once.
     */
    @OnClick(R.id.btnAddPromotion)
    void addPromotion() {
        if (PermissionManager.getInstance().isAdminDiscountOrInvite()) {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(),
                    false, false,
                    getString(R.string.concurency_dialog_title), getString(R.string.message_confirm_admin_when_apply_promotion));
            dialog.setConfirmListener(() -> confirmAddDiscountInvoice());
            dialog.show(getChildFragmentManager());
        } else {
            confirmAddDiscountInvoice();
        }
    }

    /**
     * Unticks the row only when no invoice line still carries the promotion ID. Buy-and-donate
     * paths call it after a declined or failed apply; after a successful apply the written lines
     * keep the row ticked. Only the first row with that ID changes.
     */
    public void uncheckPromotion(String promotionID) {
        if (!isPromotionApplied(promotionID)) {
            for (int i = 0; i < promotionItems.size(); i++) {
                PromotionItem promotionItem = promotionItems.get(i);
                if (TextUtils.equals(promotionItem.promotion.getPromotionID(), promotionID)) {
                    promotionItem.selected = false;
                    promotionAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    private void confirmAddDiscountInvoice() {
        // With no invoice promotion yet, the discount picker opens directly. Otherwise the user
        // first confirms replacing the applied one, and declining does nothing.
        try {
            if (TextUtils.isEmpty(invoice.getPromotionName())) {
                showPaymentPromotionDialog();
            } else {
                ConfirmDialog confirm = new ConfirmDialog(getActivity(), getString(R.string.qs_promotion_msg_promotion_discount_invoice_has_applied),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int iID) {
                                showPaymentPromotionDialog();
                            }

                            @Override
                            public void clickButtonNegative(int buttonId) {

                            }
                        });
                confirm.setTitle(getString(R.string.url_app));
                confirm.show(getFragmentManager());
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The host applies the entered discount through addOtherPromotionByDiscountInvoice. This
     * dialog then dismisses itself through a Handler post 100 ms later, not inside the child's
     * callback.
     */
    void showPaymentPromotionDialog() {
        PaymentPromotionDialog dialog = new PaymentPromotionDialog();
        dialog.setOnDoneListener(new PaymentPromotionDialog.OnDoneListener() {
            @Override
            public void onDone(PaymentPromotionDialog.DiscountType discountType, double value, Reason reason, boolean isEditInvoiceAfterPaid) {
                try {
                    if (listener != null) {
                        listener.addOtherPromotionByDiscountInvoice(invoice, usedPointPayment, discountType, value, reason, selectedCustomer, isEditInvoiceAfterPaid);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 100);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        // The cap on the entered discount depends on the national type: for Germany it is the
        // total item amount after tax, elsewhere the invoice total.
        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
            dialog.setMaxMoney(invoice.getTotalItemAmountAfterTax());
        } else {
            dialog.setMaxMoney(invoice.getTotalAmount());
        }
        dialog.show(getChildFragmentManager());
    }

    /**
     * Each ticked row is checked against its usage limit again, because the limit takes the
     * customer ID and the customer can change after the tick. The first row over its limit shows
     * the limit message and stops OK, leaving the dialog open with nothing returned.
     */
    @OnClick(R.id.btnOK)
    public void clickOK() {
        try {
            KeyboardUtils.hideKeyboardDelayed(getActivity());
            if (listener != null) {
                // This local list hides the field of the same name; the field is reached through
                // this at the next step.
                List<Promotion> appliedPromotions = new ArrayList<>();
                if (!promotionItems.isEmpty()) {
                    for (PromotionItem promotionItem : promotionItems) {
                        if (promotionItem.selected) {
                            if (checkPromotionLimit(promotionItem.promotion, selectedCustomer)) {
                                appliedPromotions.add(promotionItem.promotion);
                            } else {
                                return;
                            }
                        }
                    }
                }
                // The ignored list is refilled from appliedPromotions. appliedPromotions was
                // seeded from this list in initViews, so earlier entries carry over along with
                // this session's.
                ignoredAutoPromotions.clear();
                ignoredAutoPromotions.addAll(this.appliedPromotions);
                // With no listener set nothing is returned, but the dialog still closes.
                listener.onFinish(appliedPromotions, invoice, usedPointPayment, invoiceDetails, deletedDetails, ignoredAutoPromotions, selectedCustomer, promotionsChanged);
            }
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Kiểm tra xem promotion có thể apply được hay không
     */
    public boolean isPromotionValid(Promotion promotion, Customer customer, SAInvoice invoice, List<SAInvoiceDetail> details) {
        // Non-strict check: the customer's member level matters only for promotions aimed at a
        // member level.
        return checkPromotionConditions(promotion, customer, invoice, details, false);
    }

    public boolean checkPromotionConditions(Promotion promotion, Customer customer, SAInvoice invoice, List<SAInvoiceDetail> details, boolean ignoreCondision) {
        // kiểm tra member level
        if (ignoreCondision) {
            // In strict mode (auto-apply from updateCustomerInfo), a customer with a level only
            // matches promotions carrying the same level name. A promotion without a level name
            // fails for such a customer. A customer without a level skips this check.
            if (customer != null && !TextUtils.isEmpty(customer.getMemberLevelName())) {
                if (!TextUtils.equals(promotion.getMemberLevelName(), customer.getMemberLevelName())) {
                    return false;
                }
            }
        }
        if (promotion.getEPromotionObject() == PromotionObjectType.MEMBER_LEVEL) {
            // A member-level promotion needs a customer with the same level name, and a null
            // customer fails. applyEligiblePromotions passes null, so it never applies these.
            if (customer == null || !TextUtils.equals(customer.getMemberLevelName(), promotion.getMemberLevelName())) {
                return false;
            }
        }
        // Without an invoice nothing passes.
        if (invoice != null) {
            // Donate and buy-and-donate promotions pass here whatever their condition type.
            // Whether the invoice has lines they can use is decided by hasPromotionTarget.
            if (promotion.getEPromotionType() == PromotionType.DONATE) {
                return true;
            } else if (promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M) {
                return true;
            } else if (promotion.getEConditionType() == ConditionType.NONE) {
                return true;
            } else if (promotion.getEConditionType() == ConditionType.AMOUNT) {
                // Compared with the total item amount: a condition of 500000 passes for a total of
                // exactly 500000.
                if (invoice.getTotalItemAmount() >= promotion.getConditionAmount()) {
                    return true;
                }
            } else if (promotion.getEConditionType() == ConditionType.QUANTITY) {
                try {
                    // Every quantity condition must be met, and an empty condition list passes.
                    // For each condition, matching lines' quantities are subtracted from the
                    // required quantity, and the loop moves to the next condition once it reaches
                    // 0 or below. Running out of lines first fails. Example: 3 of an item with
                    // lines of 2 and 1 goes 3, 1, 0 and passes; a single line of 2 leaves 1 and
                    // fails.
                    List<PromotionQuantityCondition> conditions = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                    if (conditions != null && !conditions.isEmpty()) {
                        conditionLoop:
                        for (PromotionQuantityCondition condition : conditions) {
                            // loop qua tất cả các detail
                            double totalDetailQuantity = condition.getQuantity();
                            for (SAInvoiceDetail detail : details) {
                                if (TextUtils.equals(condition.getInventoryItemID(), detail.getItemID())) {
                                    totalDetailQuantity -= detail.getQuantity();
                                }
                                if (totalDetailQuantity <= 0) {
                                    continue conditionLoop;
                                }
                            }
                            return false;
                        }
                    }
                    return true;
                } catch (Exception e) {
                    // A database error ends here, and the promotion falls through to false.
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    // Kiểm tra hóa đơn có món áp dụng được khuyến mãi hay không
    boolean hasPromotionTarget(Promotion promotion) {
        if (promotion != null) {
            try {
                // Invoice discounts always have a target.
                if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                    return true;
                }
                // Rows fetched with the "1" argument are used. A discount by category fetches
                // every row of the promotion instead.
                List<PromotionDetailByItem> promotionDetailByItems = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM
                        && promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                    promotionDetailByItems = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());
                }
                if (promotionDetailByItems != null && !promotionDetailByItems.isEmpty()) {
                    if (promotion.getEPromotionType() == PromotionType.DONATE || promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM) {
                        // For a category discount a line counts when matchesItemCategory accepts
                        // it. For donate and item discounts a line counts when its item ID equals
                        // a row's item.
                        if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM
                                && promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                            for (PromotionDetailByItem promotionDetailByItem : promotionDetailByItems) {
                                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                                    if (matchesItemCategory(promotionDetailByItem, invoiceDetail)) {
                                        return true;
                                    }
                                }
                            }
                        } else {
                            for (PromotionDetailByItem promotionDetailByItem : promotionDetailByItems) {
                                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                                    if (TextUtils.equals(promotionDetailByItem.getInventoryItemID(), invoiceDetail.getItemID())) {
                                        return true;
                                    }
                                }
                            }
                        }
                    } else if (promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M) {
                        // Only the first quantity condition is used. An empty condition list
                        // counts as a target without any quantity check.
                        List<PromotionQuantityCondition> conditions = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                        if (conditions.isEmpty()) {
                            return true;
                        }
                        PromotionQuantityCondition condition = conditions.get(0);
                        double remainingQuantity = condition.getQuantity();

                        // Xác định số lượng tổng theo điều kiện mua hàng
                        double totalQuantity = 0;
                        // refDetailID ends up as the last line bought under the condition.
                        // Promotion child lines of the donate, invited or buy-and-donate type
                        // under that line go into totalParentQuantity, because those units were
                        // already given away.
                        double totalParentQuantity = 0;
                        String refDetailID = null;
                        for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                            if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                                    && TextUtils.equals(condition.getInventoryItemID(), invoiceDetail.getItemID())) {
                                totalQuantity += invoiceDetail.getQuantity();
                                refDetailID = invoiceDetail.getRefDetailID();
                            } else if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                                    && isItemInCategory(condition.getInventoryItemCategoryID(), invoiceDetail.getItemID())) {
                                totalQuantity += invoiceDetail.getQuantity();
                                refDetailID = invoiceDetail.getRefDetailID();
                            }
                            if (refDetailID != null) {
                                if (invoiceDetail.getParentID() != null) {
                                    if (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH
                                            && (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DONATE
                                            || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED
                                            || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.BUY_N_DONATE_M)) {
                                        if (TextUtils.equals(refDetailID, invoiceDetail.getParentID()))
                                            totalParentQuantity += invoiceDetail.getQuantity();
                                    }
                                }
                            }
                        }
                        // Example: 5 bought with 1 already given leaves 4 that can earn a gift.
                        // Exactly 0 means nothing qualifies.
                        totalQuantity = totalQuantity - totalParentQuantity;
                        if (totalQuantity == 0)
                            return false;

                        // Kiểm tra số lượng mua và tặng
                        if (totalQuantity >= remainingQuantity) {
                            // Enough was bought; now a gift row's item must be on the invoice with
                            // quantity above 0. When the gift is itself a bought item, strictly
                            // more than the condition quantity is needed so a unit is left to
                            // give: buy 2 get 1 of the same item fails with 2 and passes with 3.
                            // Other gifts pass as soon as they are present.
                            for (PromotionDetailByItem promotionDetailByItem : promotionDetailByItems) {
                                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                                    if (invoiceDetail.getQuantity() > 0 && TextUtils.equals(promotionDetailByItem.getInventoryItemID(), invoiceDetail.getItemID())) {
                                        if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                                                && TextUtils.equals(condition.getInventoryItemID(), promotionDetailByItem.getInventoryItemID())) {
                                            if (totalQuantity > remainingQuantity) {
                                                return true;
                                            }
                                        } else if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                                                && isItemInCategory(condition.getInventoryItemCategoryID(), promotionDetailByItem.getInventoryItemID())) {
                                            if (totalQuantity > remainingQuantity) {
                                                return true;
                                            }
                                        } else {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends as false.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds one clause per conflict from its item names joined with ", " and its promotion name,
     * adds ", " after each clause, then appends the confirmation clause for promotionName.
     * Example: P1 on Tea and Cake gives the detail text for "Tea, Cake" and "P1", then ", ", then
     * the confirmation for the new promotion.
     */
    String buildConflictMessage(String promotionName, List<PromotionConflict> conflictList) {
        String message = "";
        for (PromotionConflict PromotionConflict : conflictList) {
            StringBuilder itemNames = new StringBuilder();
            for (int i = 0; i < PromotionConflict.itemNames.size(); i++) {
                itemNames.append(PromotionConflict.itemNames.get(i));
                if (i < PromotionConflict.itemNames.size() - 1) {
                    itemNames.append(", ");
                }
            }
            message += getString(R.string.qs_promotion_msg_promotion_conflicted_invoice_detail_list, itemNames.toString(), PromotionConflict.promotionName) + ", ";
        }
        message += getString(R.string.qs_promotion_msg_promotion_conflicted_confirmation, promotionName);
        return message;
    }

    // giảm giá hóa đơn
    public void applyDiscountInvoice(Promotion promotion, boolean isChecked) {
        // A positive rate wins over the fixed amount. Example: 10% of a 200000 item total gives
        // 20000, and the rate is appended to the name. With no rate the fixed amount is used.
        if (isChecked) {
            String promotionName = promotion.getPromotionName();
            double promotionAmount = 0;
            if (promotion.getDiscountRate() > 0) {
                promotionAmount = PreciseNumber.multiply(invoice.getTotalItemAmount(), promotion.getDiscountRate()).dividedBy(100).getValue();
                promotionName += " (" + getString(R.string.qs_promotion_add_order_discount_by, MISACommon.formatCoefficient(Double.valueOf(promotion.getDiscountRate()))) + "%)";
            } else {
                promotionAmount = promotion.getDiscountAmount();
            }

            double totalPromotionAmount = promotionAmount;
            // The discount never exceeds the item total: 50000 off a 30000 total becomes 30000.
            if (promotionAmount > invoice.getTotalItemAmount()) {
                totalPromotionAmount = invoice.getTotalItemAmount();
            }
            invoice.setPromotionID(promotion.getPromotionID());
            invoice.setPromotionName(promotionName);
            invoice.setPromotionRate(promotion.getDiscountRate());
            invoice.setPromotionAmount(totalPromotionAmount);
        } else {
            // Unticking clears all four invoice-level promotion fields together.
            invoice.setPromotionID(null);
            invoice.setPromotionName(null);
            invoice.setPromotionRate(0);
            invoice.setPromotionAmount(0);
        }
    }

    List<PromotionConflict> getConflictingPromotions(Promotion promotion) {

        // Finds lines this promotion would touch that already carry a dish-level promotion line,
        // grouped by that line's promotion name. Lines match by item ID and, for a category
        // discount, also through matchesItemCategory. Every PROMOTION_BY_DISH child of a matched
        // line is reported. Errors are swallowed and the conflicts found so far are returned.
        List<PromotionConflict> conflicts = new ArrayList<>();
        if (promotion != null) {
            try {
                List<PromotionDetailByItem> promotionDetailByItems = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM
                        && promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                    promotionDetailByItems = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());
                }
                if (promotionDetailByItems != null && !promotionDetailByItems.isEmpty()) {
                    for (PromotionDetailByItem promotionDetailByItem : promotionDetailByItems) {
                        for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                            if (TextUtils.equals(promotionDetailByItem.getInventoryItemID(), invoiceDetail.getItemID())
                                    || (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM
                                    && promotion.getDiscountItemType() == DiscountItemType.CATEGORY
                                    && matchesItemCategory(promotionDetailByItem, invoiceDetail))) {
                                List<SAInvoiceDetail> childDetails = getChildDetails(invoiceDetail);
                                if (childDetails != null && !childDetails.isEmpty()) {
                                    for (SAInvoiceDetail childDetail : childDetails) {
                                        if (childDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                            String existingPromotionName = childDetail.getPromotionName();
                                            String itemName = invoiceDetail.getItemName();

                                            // Conflicts merge by promotion name: P1 on Tea and on
                                            // Cake gives one entry, P1 with Tea and Cake.
                                            boolean found = false;
                                            if (!conflicts.isEmpty()) {
                                                for (PromotionConflict conflict : conflicts) {
                                                    if (TextUtils.equals(conflict.promotionName, existingPromotionName)) {
                                                        conflict.itemNames.add(itemName);
                                                        found = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (!found) {
                                                PromotionConflict conflict = new PromotionConflict();
                                                conflict.promotionName = existingPromotionName;
                                                conflict.itemNames.add(itemName);
                                                conflicts.add(conflict);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return conflicts;
    }

    private boolean matchesItemCategory(PromotionDetailByItem promotionDetailByItem, SAInvoiceDetail invoiceDetail) {
        // Null arguments never match.
        if (promotionDetailByItem == null || invoiceDetail == null) {
            return false;
        }
        // A row with a category ID other than empty or the all-zero GUID matches through
        // menu-category membership. Other rows compare the category type derived from the line's
        // inventory item type with the row's item type value, and an unknown type never matches.
        if (!TextUtils.isEmpty(promotionDetailByItem.getInventoryItemCategoryID())
                && !TextUtils.equals(promotionDetailByItem.getInventoryItemCategoryID(), "00000000-0000-0000-0000-000000000000")) {
            return isItemInCategory(promotionDetailByItem.getInventoryItemCategoryID(), invoiceDetail.getItemID());
        }
        InventoryCategoryType categoryType = InventoryCategoryType.getCategoryTypeByInventoryItemType(invoiceDetail.getInventoryItemType());
        if (categoryType == null) {
            return false;
        }
        return categoryType.getValue() == promotionDetailByItem.getItemType();
    }

    /**
     * Undoes one promotion on the detail list in two passes. With an empty list nothing happens,
     * and the promotion's entry in the donated map is kept.
     */
    void removePromotionDetails(String promotionID) {
        // Bỏ chọn thì remove promotion và Detail của promotion đấy
        if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
            if (donatedDetailsByPromotion.containsKey(promotionID)) {
                List<SAInvoiceDetail> details = donatedDetailsByPromotion.get(promotionID);
                if (details != null && !details.isEmpty()) {
                    // Purchase lines added by addDonatedDetails are removed by RefDetailID. The
                    // list is walked from the end so removing index i never shifts a line not yet
                    // visited. These lines are not added to deletedDetails.
                    for (int i = invoiceDetails.size() - 1; i >= 0; i--) {
                        SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                        for (SAInvoiceDetail detail : details) {
                            if (TextUtils.equals(invoiceDetail.getRefDetailID(), detail.getRefDetailID())) {
                                invoiceDetails.remove(i);
                                // Removing from details inside its own for-each is followed at
                                // once by break, so that iterator is never advanced after the
                                // change.
                                details.remove(detail);
                                break;
                            }
                        }
                    }
                }
                donatedDetailsByPromotion.remove(promotionID);
            }
            // Second pass: every line carrying the promotion ID goes out through the iterator and
            // into deletedDetails with DELETE mode.
            Iterator<SAInvoiceDetail> iterator = invoiceDetails.iterator();
            while (iterator.hasNext()) {
                SAInvoiceDetail invoiceDetail = iterator.next();
                if (TextUtils.equals(invoiceDetail.getPromotionID(), promotionID)) {
                    iterator.remove();
                    markDetailDeleted(invoiceDetail);
                }
            }
        }
    }

    Customer findCustomerByCardNumber(String cardNumber) {
        // Returns null both when no card matches and when the lookup throws.
        try {
            return SQLiteCustomerBL.getInstance().findCustomerByCardNo(cardNumber);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    public void refreshPromotions() {
        // Re-checks every ticked row, with no row excluded.
        removeInvalidPromotions(null);
    }

    public void removeInvalidPromotions(Promotion promotion) {
        // Unticks ticked rows that no longer fit the invoice or customer. A row is unticked when
        // it fails the non-strict check or has no target. Rows with an amount condition are never
        // unticked here, and neither are rows the limiter already refuses. The promotion passed
        // in, if any, is skipped.
        if (promotionItems == null || promotionItems.isEmpty()) {
            return;
        }
        // The selected customer's ID takes precedence over the invoice's for the limit check.
        String customerID = invoice.getCustomerID();
        if (selectedCustomer != null) {
            customerID = selectedCustomer.getCustomerID();
        }
        boolean hasRemovedPromotion = false;
        for (int i = 0; i < promotionItems.size(); i++) {
            PromotionItem promotionItem = promotionItems.get(i);
            if (promotion != null && TextUtils.equals(promotion.getPromotionID(), promotionItem.promotion.getPromotionID())) {
                continue;
            }
            if (promotionItem.selected) {
                if (promotionItem.promotion.getEConditionType() != ConditionType.AMOUNT
                        && promotionLimiter.canApply(promotionItem.promotion, invoice.getRefID(), customerID)
                        && (!isPromotionValid(promotionItem.promotion, selectedCustomer, invoice, invoiceDetails) || !hasPromotionTarget(promotionItem.promotion))) {
                    promotionItem.selected = false;
                    promotionAdapter.notifyItemChanged(i);
                    hasRemovedPromotion = true;

                    if (promotionItem.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                        invoice.setPromotionID(null);
                        invoice.setPromotionName(null);
                        invoice.setPromotionAmount(0);
                        invoice.setPromotionRate(0);
                    } else {
                        // Item-level promotions are undone by removing their child details; these
                        // are added to deletedDetails, as in removePromotionDetails.
                        Iterator<SAInvoiceDetail> iterator = invoiceDetails.iterator();
                        while (iterator.hasNext()) {
                            SAInvoiceDetail removedDetail = iterator.next();
                            if (TextUtils.equals(removedDetail.getPromotionID(), promotionItem.promotion.getPromotionID())) {
                                iterator.remove();
                                markDetailDeleted(removedDetail);
                            }
                        }
                    }
                }
            }
        }
        // Totals are recalculated and one message is shown only when at least one row was
        // unticked.
        if (hasRemovedPromotion) {
            PaymentBusiness.calculateInvoiceAmounts(invoice, invoiceDetails, taxWrapperList, hasVat, true);
            new ToastMessageDialog(getActivity(), getString(R.string.qs_promotion_msg_invoice_not_apply_promotion)).show();
        }
    }

    /**
     * Only top-level details (empty or all-zero parent ID) have children; a child passed in returns an empty list.
     */
    public List<SAInvoiceDetail> getChildDetails(SAInvoiceDetail invoiceDetail) {
        // Collects, in list order, the lines whose parent ID equals this line's RefDetailID.
        List<SAInvoiceDetail> arrChildDetails = new ArrayList<>();
        if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
            if (invoiceDetail != null && (TextUtils.isEmpty(invoiceDetail.getParentID()) || TextUtils.equals(invoiceDetail.getParentID(), "00000000-0000-0000-0000-000000000000"))) {
                for (SAInvoiceDetail childDetail : invoiceDetails) {
                    if (TextUtils.equals(invoiceDetail.getRefDetailID(), childDetail.getParentID())) {
                        arrChildDetails.add(childDetail);
                    }
                }
            }
        }
        return arrChildDetails;
    }

    public double getItemQuantity(String inventoryId) {
        // Sums the quantities of every line with this item ID through PreciseNumber. An empty ID
        // or an empty list gives 0.
        double quantity = 0;
        if (!TextUtils.isEmpty(inventoryId) && !invoiceDetails.isEmpty()) {
            for (SAInvoiceDetail detail : invoiceDetails) {
                if (TextUtils.equals(detail.getItemID(), inventoryId)) {
                    quantity = PreciseNumber.add(quantity, detail.getQuantity()).getValue();
                }
            }
        }
        return quantity;
    }

    private void setPointInfoEnabled(boolean canClick) {
        // A disabled button is shown at 60% opacity.
        btnPointInfo.setEnabled(canClick);
        btnPointInfo.setAlpha(canClick ? 1.0f : 0.6f);
        btnPointInfo.setClickable(canClick);
    }

    boolean updateCustomerInfo(Customer customer, boolean ignoreAutoPromotionUnselected) {
        // Puts a customer on the fields and the invoice, and may then auto-apply. It returns true
        // only when it ended by running applyEligiblePromotions, which initViews uses to skip its
        // own pass. A null customer returns false with nothing changed.
        if (customer == null) return false;

        selectedCustomer = customer;
        if (!TextUtils.isEmpty(customer.getCustomerName())) {
            autoTextCustomer.setText(customer.getCustomerName());
            autoTextCustomer.setSelection(customer.getCustomerName().length());
        } else {
            autoTextCustomer.setText("");
        }
        // The card field prefers the membership code, then the card number, else it is cleared.
        if (!TextUtils.isEmpty(customer.getMemberShipCode())) {
            autoTextCardNo.setText(customer.getMemberShipCode());
            autoTextCardNo.setSelection(customer.getMemberShipCode().length());
        } else if (!TextUtils.isEmpty(customer.getMemberCardNo())) {
            autoTextCardNo.setText(customer.getMemberCardNo());
            autoTextCardNo.setSelection(customer.getMemberCardNo().length());
        } else {
            autoTextCardNo.setText("");
        }
        if (!TextUtils.isEmpty(customer.getMemberLevelName())) {
            tvCardRank.setText(customer.getMemberLevelName());
        } else {
            tvCardRank.setText("");
        }

        // The points button follows the customer only for membership-enabled setups with the
        // Vietnam national type. Elsewhere its state is left as it was.
        if (PermissionManager.getInstance().isMemberShipEnabled() && PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            setPointInfoEnabled(selectedCustomer != null && selectedCustomer.getMemberShipID() != null && selectedCustomer.getMemberShipID() != 0L);
        }
        boolean shouldApplyAutoMembershipPromotion = false;
        // Must run before the invoice's customer ID is overwritten below. With the refresh flag on
        // and a customer already on the invoice, the flag is lowered for this call and auto-apply
        // runs in refresh mode. With no customer on the invoice the flag stays on, and the method
        // stops after copying the fields.
        if (refreshInvoice && invoice.getCustomerID() != null) {
            refreshInvoice = false;
            shouldApplyAutoMembershipPromotion = true;
        }
        invoice.setCustomerID(customer.getCustomerID());
        invoice.setCustomerName(customer.getCustomerName());
        invoice.setCustomerTel(customer.getTel());
        invoice.setMemberCard(customer.getMemberCardNo());
        invoice.setMemberLevelName(customer.getMemberLevelName());
        invoice.setShippingAddress(customer.getAddress());

        // A customer without a level never triggers auto-apply, and a flag lowered above stays
        // lowered in that case.
        if (TextUtils.isEmpty(customer.getMemberLevelName()) || refreshInvoice) {
            return false;
        }

        // The flag goes up again only when the method goes on to auto-apply, so later calls still
        // see refresh mode.
        if (shouldApplyAutoMembershipPromotion) {
            refreshInvoice = true;
        }

        if (promotionItems == null || promotionItems.isEmpty()) {
            return false;
        }

        // Only the first auto promotion that passes the strict check, has a target and is within
        // its limit is handled. The method returns after it either way.
        for (int i = 0; i < promotionItems.size(); i++) {
            PromotionItem promotionItem = promotionItems.get(i);
            if (!promotionItem.promotion.isAutoApplyPromotion()) {
                continue;
            }
            if (checkPromotionConditions(promotionItem.promotion, selectedCustomer, invoice, invoiceDetails, true)
                    && hasPromotionTarget(promotionItem.promotion)
                    && promotionLimiter.canApply(promotionItem.promotion, invoice.getRefID(), customer.getCustomerID())) {
                boolean isAlreadyApplied = false;
                // In normal mode a promotion already in appliedPromotions is left alone. With
                // ignoreAutoPromotionUnselected, or in refresh mode, it is applied regardless.
                if (!ignoreAutoPromotionUnselected && !shouldApplyAutoMembershipPromotion) {
                    for (PromotionItem item : appliedPromotions) {
                        if (TextUtils.equals(item.promotion.getPromotionID(), promotionItem.promotion.getPromotionID())) {
                            isAlreadyApplied = true;
                            break;
                        }
                    }
                }

                if (!isAlreadyApplied) {
                    // In normal mode, promotion lines already on the invoice are kept as they are
                    // (filter on). When earlier choices are ignored, they are rewritten.
                    if (!ignoreAutoPromotionUnselected) {
                        applyPromotionSelection(promotionItem, true, true, true);
                    } else {
                        applyPromotionSelection(promotionItem, true, false, true);
                    }
                    promotionAdapter.notifyItemChanged(i);
                    final int position = i;
                    // Scrolls to the ticked row 100 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                recyclerPromotion.smoothScrollToPosition(position);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    }, 100);
                }

                // In normal mode the remaining auto promotions are applied too, and true tells the
                // caller this was done.
                if (!ignoreAutoPromotionUnselected && !shouldApplyAutoMembershipPromotion) {
                    applyEligiblePromotions();
                    return true;
                }
                return false;
            }
        }

        return false;
    }

    public void setPromotionListener(IPromotionDialogListener listener) {
        // Has to be called before the view is created, because initViews reads from the listener
        // without a null check.
        this.listener = listener;
    }

    public void loadPromotions(Date orderDate, Date refDate, Date filterDate) {
        // Rebuilds the rows from promotions valid for the given dates. Each date is formatted as
        // yyyy-MM-dd HH:mm:ss, and a null date becomes an empty string.
        try {
            if (!promotionItems.isEmpty()) {
                promotionItems.clear();
            }
            String orderDateStr = "";
            String refDateStr = "";
            String currentDateStr = "";
            if (orderDate != null) {
                orderDateStr = DateTimeUtils.formatDate(orderDate, "yyyy-MM-dd HH:mm:ss");
            }
            if (refDate != null) {
                refDateStr = DateTimeUtils.formatDate(refDate, "yyyy-MM-dd HH:mm:ss");
            }
            if (filterDate != null) {
                currentDateStr = DateTimeUtils.formatDate(filterDate, "yyyy-MM-dd HH:mm:ss");
            }
            List<Promotion> promotions = SQLitePromotionBL.getInstance().getPromotionForPayment(orderDateStr, refDateStr, currentDateStr);
            int firstSelectedPosition = -1;
            if (promotions != null && !promotions.isEmpty()) {
                List<PromotionItem> promotionItems = new ArrayList<>();
                for (int i = 0; i < promotions.size(); i++) {
                    Promotion promotion = promotions.get(i);
                    PromotionItem item = new PromotionItem();
                    item.promotion = promotion;
                    // An invoice-level row is ticked when the invoice carries its ID; other rows
                    // are ticked when any detail line carries it.
                    if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                        item.selected = TextUtils.equals(invoice.getPromotionID(), promotion.getPromotionID());
                    } else {
                        item.selected = isPromotionApplied(promotion.getPromotionID());
                    }

                    if (item.selected && firstSelectedPosition == -1) {
                        firstSelectedPosition = i;
                    }
                    promotionItems.add(item);
                }
                this.promotionItems.addAll(promotionItems);
            }
            promotionAdapter.notifyDataSetChanged();
            // Scrolling is needed only when the first ticked row is not already at the top. It
            // runs 300 ms after the data change.
            if (firstSelectedPosition > 0) {
                final int index = firstSelectedPosition;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            recyclerPromotion.smoothScrollToPosition(index);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                }, 300);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isPromotionApplied(String promotionID) {
        // False for a null ID, a missing invoice or an empty detail list.
        if (promotionID != null && invoice != null && invoiceDetails != null && !invoiceDetails.isEmpty()) {
            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                if (TextUtils.equals(promotionID, invoiceDetail.getPromotionID())) {
                    return true;
                }
            }
        }
        return false;
    }

    void refreshSelectionState() {
        // Brings the ticks back in line with the invoice after a change. It only unticks, never
        // ticks. An invoice-level row stays ticked only while the invoice carries its ID, so
        // ticking a second one unticks the first. Other rows stay ticked only while some line
        // carries their ID, so a buy-and-donate tick that wrote no gift line is unticked here.
        if (promotionItems == null || promotionItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < promotionItems.size(); i++) {
            PromotionItem promotionItem = promotionItems.get(i);
            if (promotionItem.selected) {
                if (promotionItem.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                    if (!TextUtils.equals(invoice.getPromotionID(), promotionItem.promotion.getPromotionID())) {
                        promotionItem.selected = false;
                        promotionAdapter.notifyItemChanged(i);
                    }
                } else if (!isPromotionApplied(promotionItem.promotion.getPromotionID())) {
                    promotionItem.selected = false;
                    promotionAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * List row with checkbox, name, description and info button. All checks for a manual tick run
     * in the checkbox listener; an untick skips them.
     */
    class PromotionViewHolder extends BaseViewHolder<PromotionItem> {
        @BindView(R.id.root)
        View root;
        @BindView(R.id.tvPromotionName)
        TextView tvPromotionName;
        @BindView(R.id.tvPromotionDesc)
        TextView tvPromotionDesc;
        @BindView(R.id.chkSelector)
        CheckBox chkSelector;
        @BindView(R.id.imgBtnInfo)
        View imgBtnInfo;


        public PromotionViewHolder(View itemView) {
            super(itemView);
            // The listener is set once per holder and reads the row from the tag set in bind, so a
            // recycled holder always acts on the row it currently shows.
            chkSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CheckBox chk = (CheckBox) view;
                        PromotionItem item = (PromotionItem) chk.getTag();
                        boolean isChecked = chk.isChecked();

                        // Donated lines are added before the validity checks because
                        // hasPromotionTarget looks for them; if a later check fails they are
                        // removed again.
                        if (isChecked && item.promotion.getEPromotionType() == PromotionType.DONATE) {
                            addDonatedDetails(item.promotion);
                        }

                        // The limit check shows its own message. The box is unticked without
                        // touching item.selected, and any donated purchase lines just added are
                        // removed again.
                        if (isChecked && !checkPromotionLimit(item.promotion, selectedCustomer)) {
                            if (item.promotion.getEPromotionType() == PromotionType.DONATE) {
                                removePromotionDetails(item.promotion.getPromotionID());
                            }
                            chk.setChecked(false);
                            return;
                        }
                        if (isChecked && (!isPromotionValid(item.promotion, selectedCustomer, invoice, invoiceDetails)
                                || !hasPromotionTarget(item.promotion))) {
                            if (item.promotion.getEPromotionType() == PromotionType.DONATE) {
                                removePromotionDetails(item.promotion.getPromotionID());
                            }
                            new ToastMessageDialog(getActivity(), getString(R.string.qs_promotion_msg_invoice_not_apply_promotion)).show();
                            chk.setChecked(false);
                            return;
                        }
                        // Only donate and item discounts are checked for conflicts here.
                        // Buy-and-donate promotions check conflicts inside
                        // applyBuyNDonatePromotion.
                        if (isChecked && (item.promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM
                                || item.promotion.getEPromotionType() == PromotionType.DONATE)) {
                            List<PromotionConflict> conflicts = getConflictingPromotions(item.promotion);
                            if (!conflicts.isEmpty()) {
                                ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                                        buildConflictMessage(item.promotion.getPromotionName(), conflicts),
                                        getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                        new OnClickDialogListener() {

                                            @Override
                                            public void clickButtonNegative(int buttonId) {
                                                try {
                                                    // Declining or closing only unticks the box;
                                                    // item.selected changes only through
                                                    // togglePromotion.
                                                    chkSelector.setChecked(false);
                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
                                                }
                                            }

                                            @Override
                                            public void clickButtonPositive(int iID) {
                                                try {
                                                    // Accepting applies with the isChecked value
                                                    // captured at click time.
                                                    togglePromotion(item, isChecked);
                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
                                                }
                                            }

                                        });
                                dialog.setCloseListener(new ConfirmDialog.OnDialogClosedListener() {
                                    @Override
                                    public void onClosed(ConfirmDialog dialog) {
                                        try {
                                            chkSelector.setChecked(false);
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                                dialog.setTitle(getString(R.string.url_app));
                                dialog.show(getChildFragmentManager());
                                return;
                            }
                        }
                        // Reached for every untick, and for ticks that passed all checks with no
                        // conflict.
                        togglePromotion(item, isChecked);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

            });
        }

        public void bind(PromotionItem item) {
            try {
                // Even positions are white; odd positions use the even-row colour.
                root.setBackgroundColor(getAdapterPosition() % 2 == 0 ? Color.WHITE : getResources().getColor(R.color.even_row_color));
                tvPromotionName.setText(item.promotion.getPromotionName());
                if (TextUtils.isEmpty(item.promotion.getDescription()))
                    tvPromotionDesc.setVisibility(View.GONE);
                else {
                    tvPromotionDesc.setText(item.promotion.getDescription());
                    tvPromotionDesc.setVisibility(View.VISIBLE);
                }

                // The tags carry the row to the click handlers.
                chkSelector.setTag(item);
                imgBtnInfo.setTag(item);
                chkSelector.setChecked(item.selected);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * A tap anywhere on the row clicks the checkbox, which toggles it and runs the same
         * listener and checks.
         */
        @OnClick(R.id.root)
        void clickRoot() {
            try {
                chkSelector.performClick();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        /**
         * Opens the detail dialog for the row's promotion.
         */
        @OnClick(R.id.imgBtnInfo)
        void showInfo(View node) {
            try {
                PromotionItem item = (PromotionItem) node.getTag();
                PromotionInfoDialog dialog = PromotionInfoDialog.newInstance(item.promotion);
                dialog.show(getChildFragmentManager());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * Reads promotionItems directly, so every change to that list must be followed by a notify
     * call.
     */
    class PromotionAdapter2 extends RecyclerView.Adapter<PromotionViewHolder> {

        @Override
        public PromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PromotionViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_recycler_promotion, parent, false));
        }

        @Override
        public void onBindViewHolder(PromotionViewHolder holder, int position) {
            holder.bind(promotionItems.get(position));
        }

        @Override
        public int getItemCount() {
            return promotionItems.size();
        }
    }

    /**
     * Manual path: filter off, so existing promotion lines under a parent are rewritten. It is not
     * automatic, so replacing an invoice discount asks first.
     */
    void togglePromotion(PromotionItem item, boolean isChecked) {
        applyPromotionSelection(item, isChecked, false, false);
    }

    /**
     * Sets item.selected first, then changes the invoice for the promotion type. On their
     * synchronous paths, donate, item discount and buy-and-donate end with refreshSelectionState
     * and a totals recalculation; invoice discount only refreshes ticks. A null item is ignored.
     */
    void applyPromotionSelection(PromotionItem item, boolean isChecked, boolean isFilter, boolean isAutoApply) {
        if (item == null) {
            return;
        }
        item.selected = isChecked;
        Promotion promotion = item.promotion;
        switch (promotion.getEPromotionType()) {
            case DONATE:
                if (isChecked) {
                    applyDonatePromotion(promotion, isFilter);
                } else {
                    // Unticking records the promotion in appliedPromotions so auto-apply does not
                    // tick it again, then removes its lines.
                    addAppliedPromotion(item);
                    removePromotionDetails(promotion.getPromotionID());
                }
                refreshSelectionState();
                PaymentBusiness.calculateInvoiceAmounts(invoice, invoiceDetails, taxWrapperList, hasVat, true);
                break;
            case DISCOUNT_ITEM:
                if (isChecked) {
                    applyDiscountItemPromotion(promotion, isFilter);
                } else {
                    addAppliedPromotion(item);
                    removePromotionDetails(promotion.getPromotionID());
                }
                refreshSelectionState();
                PaymentBusiness.calculateInvoiceAmounts(invoice, invoiceDetails, taxWrapperList, hasVat, true);
                break;
            case DISCOUNT_INVOICE:
                // A manual tick while the invoice already has a promotion asks before replacing
                // it. The name shown is another ticked invoice-level row's name if one exists,
                // else the invoice's current promotion name.
                if (isChecked && !isAutoApply && !TextUtils.isEmpty(invoice.getPromotionName())) {
                    // Tìm khuyến mãi giảm giá hóa đơn khác đang được chọn
                    String appliedPromotionName = "";
                    boolean found = false;
                    if (promotionItems != null && !promotionItems.isEmpty()) {
                        for (PromotionItem other : promotionItems) {
                            if (other.selected
                                    && !TextUtils.equals(other.promotion.getPromotionID(), item.promotion.getPromotionID())
                                    && other.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                                appliedPromotionName = other.promotion.getPromotionName();
                                found = true;
                                break;
                            }
                        }
                    }
                    String currentPromotionName = !found ? invoice.getPromotionName() : appliedPromotionName;
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                            getString(R.string.qs_promotion_msg_promotion_conflicted_discount_invoice, currentPromotionName,
                                    item.promotion.getPromotionName()), new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int buttonId) {
                            // Declining leaves the invoice unchanged; the refresh unticks the new
                            // row because the invoice still carries the old ID.
                            refreshSelectionState();
                        }

                        @Override
                        public void clickButtonPositive(int iID) {
                            // Accepting applies the new discount, and the refresh then unticks the
                            // row of the previous one.
                            addAppliedPromotion(item);
                            applyDiscountInvoice(promotion, isChecked);
                            refreshSelectionState();
                        }
                    });
                    dialog.setTitle(getString(R.string.url_app));
                    dialog.show(getFragmentManager());
                    break;
                }
                // Automatic ticks and every untick reach here without a prompt.
                addAppliedPromotion(item);
                applyDiscountInvoice(promotion, isChecked);
                refreshSelectionState();
                break;
            case BUY_N_DONATE_M:
                if (isChecked) {
                    // A tick may open dialogs, so the refresh and totals happen inside
                    // applyBuyNDonatePromotion's own paths.
                    applyBuyNDonatePromotion(promotion);
                    break;
                }
                removePromotionDetails(promotion.getPromotionID());
                refreshSelectionState();
                PaymentBusiness.calculateInvoiceAmounts(invoice, invoiceDetails, taxWrapperList, hasVat, true);
                break;
            default:
                break;
        }
    }

    public void initViews() {
        // Setup after binding. It parses the arguments, takes data from the listener, loads the
        // rows, wires the customer and card fields, runs the auto-apply pass and sets control
        // states. An exception is logged, and the rest of setup is skipped.
        try {
            canUsePoint5Food = PermissionManager.getInstance().isMemberShipEnabled();
            tvTitleDialog.setText(getResources().getString(R.string.qs_promotion_msg_title));
            Gson gson = GsonHelper.getGson();
            // Arguments written by newInstance, parsed with the same Gson so the JSON round-trips.
            invoice = gson.fromJson(getArguments().getString("key_sa_invoice"), SAInvoice.class);
            boolean isRefreshSAInvoice = getArguments().getBoolean("KEY_IS_REFRESH_SA_INVOICE");
            order = gson.fromJson(getArguments().getString("key_order"), Order.class);
            order.setRefreshSAInvoice(isRefreshSAInvoice);
            Type detailListType = new TypeToken<List<SAInvoiceDetail>>() {
            }.getType();
            invoiceDetails = gson.fromJson(getArguments().getString("key_sa_invoice_list"), detailListType);
            recyclerPromotion.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerPromotion.setHasFixedSize(true);
            recyclerPromotion.setAdapter(promotionAdapter = new PromotionAdapter2());

            // These three calls need the listener set beforehand through setPromotionListener.
            ignoredAutoPromotions = listener.getIgnoreAutoPromotionUnselected();
            taxWrapperList = listener.getTaxWrapperList();
            this.usedPointPayment = listener.getUsedPointPayment();
            try {
                // Taken before any point edit, so closing can restore it.
                usedPointPaymentCopy = new SAInvoicePayment();
                EntityMapper.copyProperties(usedPointPaymentCopy, usedPointPayment);
            } catch (Exception ex) {
                //bỏ qua
                MISACommon.logException(ex);
            }
            if (ignoredAutoPromotions == null) {
                ignoredAutoPromotions = new ArrayList<>();
            }
            if (appliedPromotions == null) {
                appliedPromotions = new ArrayList<>();
            }
            // Promotions the host reports as handled count as already applied for auto-apply.
            appliedPromotions.addAll(ignoredAutoPromotions);
            if (invoice != null) {
                // When the parent shows cancelled invoices, the current time is passed as the
                // third date. Otherwise it is null, which loadPromotions turns into an empty
                // string.
                if (getParentFragment() instanceof QSAddOrderFragment
                        && ((QSAddOrderFragment) getParentFragment()).getServiceType() == OrderListMode.LIST_INVOICE_CANCELLED) {
                    loadPromotions(invoice.getOrderDate(), invoice.getRefDate(), Calendar.getInstance().getTime());
                } else {
                    loadPromotions(invoice.getOrderDate(), invoice.getRefDate(), null);
                }
            }

            // With the display option on, the card number is shown in clear text; otherwise it is
            // masked as a password. Suggestions are off in both cases.
            if (MISACommon.dbOptionValues.isDisplayMemberCardNo()) {
                autoTextCardNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                imgIconCustomerName.setVisibility(View.VISIBLE);
            } else {
                autoTextCardNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                imgIconCustomerName.setVisibility(View.GONE);
            }
            // The membership setting then overrides the name icon's visibility chosen just above.
            if (canUsePoint5Food) {
                imgIconCardNo.setVisibility(View.VISIBLE);
                imgIconCustomerName.setVisibility(View.VISIBLE);
            } else {
                imgIconCardNo.setVisibility(View.GONE);
                imgIconCustomerName.setVisibility(View.GONE);
            }

            autoTextCustomer.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            autoTextCustomer.setActivity(getActivity());
            autoTextCustomer.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {

                @Override
                public void afterTextChanged(Editable text) {

                }

                @Override
                public void onClickDropdown() {

                }

                // The search button runs a keyword search at once. Clearing the search empties the
                // results and detaches the selected customer, but leaves the invoice's customer
                // fields as they are.
                @Override
                public void onClickSearch() {
                    try {
                        autoTextCustomer.dismissDropDown();
                        KeyboardUtils.hideSoftInput(getActivity(), autoTextCustomer.getAutoCompleteTextView());
                        final String keyword = autoTextCustomer.getText();
                        searchCustomersByKeyword(keyword);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickClearSearch() {
                    // Xóa dữ liệu tìm kiếm
                    try {
                        if (searchedCustomers != null) {
                            searchedCustomers.clear();
                            selectedCustomer = null;
                            autoTextCustomer.dismissDropDown();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // Text changes become strings, repeated values are dropped, and the rest are debounced
            // by one second and delivered on the main looper through a Handler-based scheduler.
            // RxBinding's textChanges emits the field's current text on subscription, and skip(1)
            // drops the first value that gets past the debounce.
            RxTextView.textChanges(autoTextCustomer.getAutoCompleteTextView())
                    .map(new Function<CharSequence, String>() {
                        @Override
                        public String apply(CharSequence charSequence) {
                            return charSequence.toString();
                        }
                    })
                    .distinctUntilChanged()
                    .debounce(1000, TimeUnit.MILLISECONDS, Schedulers.io())
                    .skip(1)
                    .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(@io.reactivex.rxjava3.annotations.NonNull String text) {
                            try {
                                // Bỏ event textChange khi đổi dữ liệu trong adapter
                                if (skipNextSearch) {
                                    skipNextSearch = false;
                                    return;
                                }
                                // Empty text, such as after clearing, never starts a search.
                                if (!MISACommon.isNullOrEmpty(text.toString())) {
                                    autoTextCustomer.dismissDropDown();
                                    KeyboardUtils.hideSoftInput(getActivity(), autoTextCustomer.getAutoCompleteTextView());
                                    searchCustomersByKeyword(text.toString());
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            autoTextCardNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // The card search button is enabled only while the card field has text.
                        imgBtnSearchCardCode.setEnabled(!TextUtils.isEmpty(s));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            hasMembership5Food = SQLiteCustomerBL.getInstance().hasMemberShip5Food();
            initCustomerSearch();

            hasVat = getArguments().getBoolean("key_has_vat");
            editInvoiceAfterPaid = getArguments().getBoolean("isEditInvoiceAfterPaid");

            if (invoice != null) {
                try {
                    if (order != null) {
                        // Refresh mode comes from the order.
                        refreshInvoice = order.isRefreshSAInvoice();
                    }
                    // Collected after loadPromotions, because it reads the rows.
                    autoApplyPromotions = collectAutoPromotions();
                    boolean updated = false;
                    if (invoice.getCustomerID() != null) {
                        // The stored customer is overlaid with the name, level, card and phone
                        // saved on the invoice before it is applied, so the invoice's values win.
                        Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
                        customer.setCustomerID(invoice.getCustomerID());
                        customer.setCustomerName(invoice.getCustomerName());
                        customer.setMemberLevelName(invoice.getMemberLevelName());
                        customer.setMemberCardNo(invoice.getMemberCard());
                        customer.setTel(invoice.getCustomerTel());
                        updated = updateCustomerInfo(customer, false);
                    }
                    if (getArguments() != null) {
                        // Online orders always drop refresh mode, but only after the customer step
                        // above has run with it.
                        if (getArguments().getBoolean("isFromOrderOnline", false)) {
                            refreshInvoice = false;
                        }
                    }
                    // The general auto-apply pass runs only when the customer step did not already
                    // run it and refresh mode is off.
                    if (!updated && !refreshInvoice) {
                        if (autoApplyPromotions != null && !autoApplyPromotions.isEmpty()) {
                            applyEligiblePromotions();
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
            btnAddPromotion.setVisibility(View.VISIBLE);
            if (canUsePoint5Food) {
                btnPointInfo.setVisibility(View.VISIBLE);
                // The points row shows only for a payment not marked DELETE; its integer mode is
                // compared with the DELETE value.
                boolean isVisiblePoint = this.usedPointPayment != null && this.usedPointPayment.getEditMode() != EditMode.DELETE.getValue();
                if (isVisiblePoint) {
                    tvUsePoint5Food.setText(MISACommon.formatAmount(this.usedPointPayment.getAmount()));
                    lnUsePoint5Food.setVisibility(View.VISIBLE);
                } else {
                    lnUsePoint5Food.setVisibility(View.GONE);
                }
                if (selectedCustomer != null && selectedCustomer.getMemberShipID() != null && selectedCustomer.getMemberShipID() != 0L) {
                    setPointInfoEnabled(true);
                } else {
                    setPointInfoEnabled(false);
                }
                // When a paid invoice that keeps its points is being edited, the point, card and
                // customer controls are disabled, dimmed to 50% and have their listeners cleared.
                if (editInvoiceAfterPaid && isVisiblePoint) {
                    btnPointInfo.setEnabled(false);
                    btnPointInfo.setClickable(false);
                    btnPointInfo.setAlpha(0.5f);
                    btnPointInfo.setOnClickListener(null);
                    lnUsePoint5Food.setOnClickListener(null);
                    lnUsePoint5Food.setClickable(false);
                    imgRemoveUsePoint5Food.setOnClickListener(null);
                    imgRemoveUsePoint5Food.setEnabled(false);
                    imgRemoveUsePoint5Food.setClickable(false);
                    imgRemoveUsePoint5Food.setAlpha(0.5f);
                    imgBtnSearchCardCode.setClickable(false);
                    autoTextCardNo.setClickable(false);
                    autoTextCustomer.setClickable(false);
                    imgBtnSearchCardCode.setEnabled(false);
                    autoTextCardNo.setEnabled(false);
                    autoTextCustomer.setEnabled(false);
                    imgBtnSearchCardCode.setAlpha(0.5f);
                    autoTextCardNo.setAlpha(0.5f);
                    autoTextCustomer.setAlpha(0.5f);
                }
            } else {
                btnPointInfo.setVisibility(View.GONE);
                lnUsePoint5Food.setVisibility(View.GONE);
            }
            // Back and outside taps cannot dismiss, so leaving goes through OK or through the
            // close handlers that restore the points.
            setCancelable(false);
            // Order-online-only mode hides the promotion list and its label.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                tvLabelPromotion.setVisibility(View.GONE);
                recyclerPromotion.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    SearchRunnable searchRunnable = new SearchRunnable(this);

    void initCustomerSearch() {
        // Threshold Integer.MAX_VALUE stops the field from filtering while the user types; the
        // dropdown opens only after an explicit search.
        try {
            customerAdapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, searchedCustomers);
            customerAdapter.setHasMemberShip(hasMembership5Food);
            autoTextCustomer.setAdapter(customerAdapter);
            autoTextCustomer.setThreshold(Integer.MAX_VALUE);
            customerAdapter.setCustomerClickListener(new ListviewSearchCustomerAdapter.ICustomerClick() {
                @Override
                public void onItemClick(Customer customer) {
                    try {
                        // The flag is set only when the name will actually change.
                        // distinctUntilChanged drops unchanged text, so a flag set then would
                        // linger and swallow a later real search.
                        skipNextSearch = !TextUtils.equals(customer.getCustomerName(), autoTextCustomer.getText());
                        MISACommon.hideKeyboardFromViewAndContext(autoTextCustomer, getActivity());
                        // With membership enabled, the current point payment is removed before the
                        // new customer is applied.
                        if (canUsePoint5Food) {
                            onRemoveUsedPoint5Food();
                        }
                        //even khi click dropdown
                        updateCustomerInfo(customer, true);
                        // The customer is applied, the ticked rows are re-checked against it, and
                        // then the remaining auto promotions are applied.
                        refreshPromotions();
                        applyEligiblePromotions();
                        autoTextCustomer.dismissDropDown();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            customerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * One-shot: the next text emission that reaches the observer clears the flag and is otherwise
     * ignored.
     */
    private boolean skipNextSearch = false;

    private void searchCustomersByKeyword(String keyword) {
        // Searches stored customers by name behind a progress dialog that cannot be cancelled. An
        // empty keyword shows a message instead.
        if (!MISACommon.isNullOrEmpty(keyword)) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // A running search is disposed before the new one starts.
            if (loadDisposable != null) {
                loadDisposable.dispose();
            }
            loadDisposable = new CompositeDisposable();
            AsyncDataLoader.runAsyncLoad(loadDisposable, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // The keyword is lowercased and stripped of accents before searching. The
                        // result replaces the searchedCustomers reference rather than its
                        // contents.
                        searchedCustomers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.removeAccents(keyword.toLowerCase()));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void fillData() {
                    try {
                        // Results are shown 750 ms after loading, on the main looper, and the
                        // dropdown opens another 200 ms after the adapter gets the data. No
                        // results shows a not-found message.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressDialog.dismiss();
                                    if (searchedCustomers != null && !searchedCustomers.isEmpty()) {
                                        showCustomerSuggestions(searchedCustomers);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    autoTextCustomer.showDropDown();
                                                } catch (Exception ex) {
                                                    MISACommon.logException(ex);
                                                }
                                            }
                                        }, 200);
                                    } else {
                                        new ToastMessageDialog(getActivity(), getString(R.string.delete_self_order_reason_restaurant_cant_find_customer)).show();
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                    progressDialog.dismiss();
                                }
                            }
                        }, 750);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            new ToastMessageDialog(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
        }
    }

    private void showCustomerSuggestions(List<Customer> customers) {
        // Puts the results into the adapter and attaches it again, with filtering still off
        // because of the high threshold.
        if (customerAdapter != null) {
            customerAdapter.setData(customers);
            autoTextCustomer.setThreshold(Integer.MAX_VALUE);
            autoTextCustomer.setAdapter(customerAdapter);
        }
    }

    class SearchRunnable implements Runnable {
        String keyword;

        WeakReference<QSPromotionDialog> dialogRef;

        public SearchRunnable(QSPromotionDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            try {
                QSPromotionDialog dialog = dialogRef.get();
                if (dialog != null && !MISACommon.isNullOrEmpty(keyword)) {
                    Log.d("SEARCH_CUSTOMER", "Start search: " + keyword);
                    QSPromotionDialog.this.autoTextCustomer.setThreshold(keyword.length());
                    dialog.filterCustomers(keyword);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    private void filterCustomers(String keyword) {
        customerAdapter.getFilter().filter(keyword, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                autoTextCustomer.showDropDown();
            }
        });
    }

    private void addAppliedPromotion(PromotionItem item) {
        // Adds a row to appliedPromotions. Only auto promotions are de-duplicated by ID; a manual
        // promotion toggled twice is added twice, which is harmless because
        // applyEligiblePromotions only tests for presence.
        try {
            for (PromotionItem appliedPromotion : appliedPromotions) {
                if (item.promotion.isAutoApplyPromotion() && item.promotion.getPromotionID().equals(appliedPromotion.promotion.getPromotionID())) {
                    return;
                }
            }
            appliedPromotions.add(item);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void addDonatedDetails(Promotion promotion) {
        // Khi check vào promotion donate thì thêm món tặng vào các detail
        if (promotion != null) {
            // Adds purchase lines for a donate promotion's gift items that the invoice lacks, so
            // applyDonatePromotion has lines to attach free child lines to. Each new line gets the
            // gift quantity, an amount of quantity × unit price, ADD mode and a new RefDetailID,
            // and is recorded under the promotion. Example: a gift of 2 Tea at 15000 with no Tea
            // on the invoice adds a Tea line of 2 worth 30000.
            try {
                List<PromotionDetailByItem> donateItems = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                itemLoop:
                for (PromotionDetailByItem item : donateItems) {
                    // Chỉ add các item chưa có trong invoice detail
                    if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
                        // An item already on the invoice, whatever its quantity, is skipped.
                        for (SAInvoiceDetail detail : invoiceDetails) {
                            if (TextUtils.equals(detail.getItemID(), item.getInventoryItemID())) {
                                continue itemLoop;
                            }
                        }
                    }
                    InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(item.getInventoryItemID());
                    if (inventoryItem != null) {

                        // The line is built through the order converter from the inventory item
                        // and the invoice's order ID. Items with no inventory record are skipped.
                        SAInvoiceDetail detail = OrderConverter.toSAInvoiceDetail(OrderConverter.createOrderDetail(inventoryItem, invoice.getOrderID()), invoice);
                        detail.setQuantity(item.getQuantity());
                        detail.setAmount(PreciseNumber.multiply(detail.getQuantity(), detail.getUnitPrice()).getValue());
                        detail.setEEditMode(EditMode.ADD);
                        detail.setRefDetailID(MISACommon.generateUuid());
                        invoiceDetails.add(detail);

                        if (!donatedDetailsByPromotion.containsKey(promotion.getPromotionID())) {
                            List<SAInvoiceDetail> details = new ArrayList<>();
                            details.add(detail);
                            donatedDetailsByPromotion.put(promotion.getPromotionID(), details);
                        } else {
                            List<SAInvoiceDetail> details = donatedDetailsByPromotion.get(promotion.getPromotionID()); // Lấy danh sách detail donate của promotion
                            details.add(detail);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    boolean isItemInCategory(String categoryID, String itemID) {
        // True when the item belongs to the menu category. Null arguments and errors give false.
        // The category's items come from the cache or, on a miss, from the database.
        if (categoryID == null || itemID == null) {
            return false;
        }

        try {
            List<InventoryItem> inventoryItems;
            if (inventoryItemsByCategory == null || inventoryItemsByCategory.isEmpty() || !inventoryItemsByCategory.containsKey(categoryID)) {
                inventoryItems = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(categoryID);
                if (inventoryItems != null && !inventoryItems.isEmpty()) {
                    inventoryItemsByCategory.put(categoryID, inventoryItems);
                }
            } else {
                inventoryItems = inventoryItemsByCategory.get(categoryID);
            }

            if (inventoryItems != null && !inventoryItems.isEmpty()) {
                for (InventoryItem item : inventoryItems) {
                    if (TextUtils.equals(item.getInventoryItemID(), itemID)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean checkPromotionLimit(@NotNull Promotion promotion, @Nullable Customer customer) {
        // Asks the limiter about this invoice and customer, with a null customer ID when none is
        // selected. Invoice-count and use-count errors show their limit in a message dialog, a
        // missing customer has its own message, and any other error shows a generic toast. Returns
        // true only when there is no error.
        final PromotionLimitError error = promotionLimiter.checkLimit(promotion,
                invoice.getRefID(),
                customer != null ? customer.getCustomerID() : null);
        if (error != null) {
            if (error instanceof PromotionLimitError.InvoiceCountMaxError) {
                int maxInvoiceCount = ((PromotionLimitError.InvoiceCountMaxError) error).limit;
                final String message = getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(maxInvoiceCount));
                MessageDialog.createWithButton(getString(R.string.common_btn_yes), message, false)
                        .show(getChildFragmentManager(), "MessageDialog");
            } else if (error instanceof PromotionLimitError.UsedCountMaxError) {
                int maxInvoiceUsedCount = ((PromotionLimitError.UsedCountMaxError) error).limit;
                final String message = getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(maxInvoiceUsedCount));
                MessageDialog.createWithButton(getString(R.string.common_btn_yes), message, false)
                        .show(getChildFragmentManager(), "MessageDialog");
            } else if (error instanceof PromotionLimitError.CustomerEmptyError) {
                final String message = getString(R.string.promotion_limit_msg_customer_is_empty);
                MessageDialog.createWithButton(getString(R.string.common_btn_yes), message, false)
                        .show(getChildFragmentManager(), "MessageDialog");
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
            }
        }
        return error == null;
    }

    private void markDetailDeleted(SAInvoiceDetail invoiceDetail) {
        // Removed lines go to deletedDetails, which reaches the host in onFinish.
        try {
            invoiceDetail.setEEditMode(EditMode.DELETE);
            deletedDetails.add(invoiceDetail);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    Pair2<Double, Double> computeDonateAmounts(Promotion promotion, double totalItemQuantity, PromotionQuantityCondition condition, PromotionDetailByItem gift) {
        // Normal mode: the full automatic quantity, with lines written.
        return computeDonateAmountsWithSelection(promotion, totalItemQuantity, condition, gift, false);
    }

    Pair2<Double, Double> computeDonateAmountsWithSelection(Promotion promotion, double totalItemQuantity, PromotionQuantityCondition condition, PromotionDetailByItem gift, boolean isForTesting) {
        // Works out how many gift units one gift row earns and writes them as child lines. It
        // returns (units given, buy quantity left for the next gift), where N is the condition
        // quantity and M the gift quantity.
        boolean exceeded = false;
        double giftItemQuantity = 0;
        boolean isSpecialCondition = false;
        // giftItemQuantity sums the gift item on the invoice. The gift counts as a bought item
        // when it is the condition item or, for a group condition, in the condition category.
        for (SAInvoiceDetail detail : invoiceDetails) {
            if (TextUtils.equals(detail.getItemID(), gift.getInventoryItemID())) {
                isSpecialCondition = promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                        && TextUtils.equals(condition.getInventoryItemID(), detail.getItemID())
                        || promotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                        && isItemInCategory(condition.getInventoryItemCategoryID(), detail.getItemID());
                giftItemQuantity += detail.getQuantity();
            }
        }

        double donateQuantity;
        double remainingQuantity;
        if (isSpecialCondition) {
            // Món tặng cũng là món mua: mỗi bộ gồm số lượng mua + số lượng tặng
            if (totalItemQuantity <= condition.getQuantity()) {
                return new Pair2<>(0d, totalItemQuantity);
            }
            // Each set is N bought plus M given: buy 2 get 1 with 7 units gives floor(7 / 3) × 1 =
            // 2 free. With N units or fewer, the return just above gives nothing and writes
            // nothing.
            donateQuantity = PreciseNumber.multiply(Math.floor(PreciseNumber.divide(totalItemQuantity, PreciseNumber.add(condition.getQuantity(), gift.getQuantity()).getValue()).getValue()), gift.getQuantity()).getValue();
            // Selection mode uses the user's picked quantity. Picking more than allowed returns
            // the whole quantity as left over before anything is written, and tryApplyDonateLimit
            // reads that as failure.
            if (isForTesting) {
                double userSelectedQuantity = gift.getSelectedQuantity();
                if (userSelectedQuantity > donateQuantity) {
                    return new Pair2<>(donateQuantity, totalItemQuantity);
                }
                donateQuantity = userSelectedQuantity;
            }

            // Never more than the units on the invoice; hitting that cap also stops the top-up
            // below.
            if (donateQuantity > giftItemQuantity) {
                donateQuantity = giftItemQuantity;
                exceeded = true;
            }
            double remainingQuantityCheck = PreciseNumber.subtract(totalItemQuantity,
                    PreciseNumber.multiply(PreciseNumber.divide(donateQuantity, gift.getQuantity()).getValue(), PreciseNumber.add(condition.getQuantity(), gift.getQuantity()).getValue()).getValue()).getValue();
            // Phần dư vượt quá số lượng mua được tặng thêm
            if (!isForTesting && !exceeded && remainingQuantityCheck > condition.getQuantity()) {
                // Example: buy 2 get 2 with 7 units gives floor(7 / 4) × 2 = 2 free and 7 - 4 = 3
                // over. Since 3 exceeds 2, one more unit is given, 3 in total.
                donateQuantity = PreciseNumber.add(donateQuantity, PreciseNumber.subtract(remainingQuantityCheck, condition.getQuantity()).getValue()).getValue();
            }
            // Left over = total - (N × ceil(given / M) + given). Buy 2 get 1 with 7 units and 2
            // given leaves 7 - (4 + 2) = 1.
            remainingQuantity = PreciseNumber.subtract(totalItemQuantity, PreciseNumber.multiply(condition.getQuantity(), Math.ceil(PreciseNumber.divide(donateQuantity, gift.getQuantity()).getValue())).plus(donateQuantity).getValue()).getValue();
        } else {
            if (totalItemQuantity < condition.getQuantity()) {
                return new Pair2<>(0d, totalItemQuantity);
            }
            // The gift is another item: every N bought earn M. Buy 3 get 1 with 7 bought gives
            // floor(7 / 3) × 1 = 2. Fewer than N bought returned nothing just above.
            double maxDonateQuantity = PreciseNumber.multiply(Math.floor(PreciseNumber.divide(totalItemQuantity, condition.getQuantity()).getValue()), gift.getQuantity()).getValue();
            if (isForTesting) {
                donateQuantity = gift.getSelectedQuantity();
                if (donateQuantity > maxDonateQuantity) {
                    return new Pair2<>(maxDonateQuantity, totalItemQuantity);
                }
                // The bought quantity used is picked × N / M, rounded up to a multiple of N. Buy 3
                // get 1 with 1 picked from 7 bought uses 3 and leaves 4.
                remainingQuantity = PreciseNumber.subtract(totalItemQuantity, roundUpToMultiple(PreciseNumber.multiply(donateQuantity, condition.getQuantity()).dividedBy(gift.getQuantity()).getValue(), condition.getQuantity())).getValue();
            } else {
                // The automatic path gives the maximum and leaves nothing for other gifts.
                remainingQuantity = 0d;
                donateQuantity = maxDonateQuantity;
            }
        }

        // Số lượng tặng không vượt quá số lượng món tặng có trong hóa đơn
        if (!(donateQuantity > giftItemQuantity)) {
            giftItemQuantity = donateQuantity;
        }
        // Lines are written with the smaller of the units earned and the units present.
        applyPromotionDetailQuantity(giftItemQuantity, gift);
        return new Pair2<>(giftItemQuantity, remainingQuantity);
    }

    /**
     * Lines removed while the dialog is open, each marked DELETE; handed to the host in onFinish.
     */
    private List<SAInvoiceDetail> deletedDetails = new ArrayList<>();

    void applyPromotionDetailQuantity(double donateQuantity, PromotionDetailByItem gift) {
        // Spreads donateQuantity over the gift item's lines in list order, each line taking up to
        // its own quantity: 3 free over lines of 2 and 5 gives child lines of 2 and 1. A line's
        // existing dish-level promotion child is rewritten as buy-and-donate, or removed once
        // nothing is left; otherwise a new child is inserted right after the line. Amounts are
        // quantity × the parent's unit price.
        List<SAInvoiceDetail> removedChildDetails = new ArrayList<>();
        for (int i = 0; i < invoiceDetails.size(); i++) {
            SAInvoiceDetail detail = invoiceDetails.get(i);
            if (TextUtils.equals(detail.getItemID(), gift.getInventoryItemID())) {
                double maxQuantity = detail.getQuantity();
                if (maxQuantity > donateQuantity) {
                    maxQuantity = donateQuantity;
                }

                List<SAInvoiceDetail> children = getChildDetails(detail);
                boolean updated = false;
                if (children != null && !children.isEmpty()) {
                    for (SAInvoiceDetail child : children) {
                        // Only the first dish-level promotion child of a line is used.
                        if (child.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            updated = true;
                            if (donateQuantity <= 0) {
                                removedChildDetails.add(child);
                            } else {
                                child.setParentID(detail.getRefDetailID());
                                child.setPromotionID(gift.getPromotionID());
                                child.setPromotionName(gift.getPromotionName());
                                child.setItemName(gift.getPromotionName());
                                if (child.getEEditMode() != EditMode.ADD) {
                                    child.setEEditMode(EditMode.EDIT);
                                }
                                child.setPromotionType(InvoiceDetailPromotionType.BUY_N_DONATE_M.getValue());
                                child.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.BUY_N_DONATE_M);
                                child.setPromotionRate(0.0f);
                                child.setQuantity(maxQuantity);
                                child.setUnitPrice(detail.getUnitPrice());
                                child.setAmount(PreciseNumber.multiply(maxQuantity, detail.getUnitPrice()).getValue());
                            }
                            break;
                        }
                    }
                }

                if (!updated) {
                    if (maxQuantity > 0) {
                        SAInvoiceDetail giftDetail = new SAInvoiceDetail();
                        giftDetail.setPromotionID(gift.getPromotionID());
                        giftDetail.setRefID(invoice.getRefID());
                        giftDetail.setParentID(detail.getRefDetailID());
                        giftDetail.setRefDetailID(MISACommon.generateUuid());
                        giftDetail.setEEditMode(EditMode.ADD);
                        giftDetail.setItemName(gift.getPromotionName());
                        giftDetail.setPromotionName(gift.getPromotionName());
                        giftDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                        giftDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                        giftDetail.setPromotionType(InvoiceDetailPromotionType.BUY_N_DONATE_M.getValue());
                        giftDetail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.BUY_N_DONATE_M);
                        giftDetail.setQuantity(maxQuantity);
                        giftDetail.setUnitPrice(detail.getUnitPrice());
                        giftDetail.setAmount(PreciseNumber.multiply(maxQuantity, detail.getUnitPrice()).getValue());

                        // The new child sits right after its parent and points to it through
                        // ParentID.
                        invoiceDetails.add(i + 1, giftDetail);
                    }
                }

                donateQuantity -= maxQuantity;
            }
        }

        // Removal waits until the loop is done, so indexes stay valid while the list is walked.
        if (!removedChildDetails.isEmpty()) {
            for (SAInvoiceDetail removedChild : removedChildDetails) {
                invoiceDetails.remove(removedChild);
                markDetailDeleted(removedChild);
            }
        }

    }

    double roundUpToMultiple(double value, double baseValue) {
        // Smallest multiple of baseValue that is at least value, starting from baseValue: value 7
        // with base 3 gives 9, and value 0 gives 3. When value exceeds baseValue, the loop ends
        // only for a positive base.
        double result = baseValue;
        while (result < value) {
            result = PreciseNumber.add(result, baseValue).getValue();
        }
        return result;
    }

    void applyBuyNDonateItem(Promotion promotion, double remainingQuantity, PromotionQuantityCondition condition, PromotionDetailByItem gift) {
        // Single-gift case: writes the gift lines, brings the ticks back in line and recalculates
        // totals.
        computeDonateAmounts(promotion, remainingQuantity, condition, gift);
        refreshSelectionState();
        PaymentBusiness.calculateInvoiceAmounts(invoice, invoiceDetails, taxWrapperList, hasVat, true);
    }

    void applyDonateAllItems(Promotion promotion, double remainingQuantity, PromotionQuantityCondition condition, List<PromotionDetailByItem> arrPromotionItem) {
        // Xử lý trước các món tặng thuộc điều kiện mua, trừ dần số lượng đã tặng
        for (int i = arrPromotionItem.size() - 1; i >= 0; i--) {
            PromotionDetailByItem item = arrPromotionItem.get(i);
            if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                    && TextUtils.equals(condition.getInventoryItemID(), item.getInventoryItemID())
                    || promotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                    && isItemInCategory(condition.getInventoryItemCategoryID(), item.getInventoryItemID())) {
                Pair2<Double, Double> donateAmounts = computeDonateAmounts(promotion, remainingQuantity, condition, item);
                double childQuantity = donateAmounts.first;
                if (childQuantity > 0) {
                    remainingQuantity = donateAmounts.second;
                }
                arrPromotionItem.remove(i);
            }
        }

        if (!arrPromotionItem.isEmpty()) {
            for (PromotionDetailByItem item : arrPromotionItem) {
                computeDonateAmounts(promotion, remainingQuantity, condition, item);
            }
        }
        refreshSelectionState();
        PaymentBusiness.calculateInvoiceAmounts(invoice, invoiceDetails, taxWrapperList, hasVat, true);
    }

    boolean tryApplyDonateLimit(Promotion promotion,
                                double totalItemQuantity,
                                PromotionQuantityCondition condition,
                                List<PromotionDetailByItem> notDonated) {
        // Applies the user's picked gifts and rolls everything back if any pick cannot be
        // honoured. A null or empty pick list succeeds with nothing changed.
        if (notDonated != null && !notDonated.isEmpty()) {
            final Type targetType = new TypeToken<List<SAInvoiceDetail>>() {
            }.getType();
            // Sao lưu danh sách chi tiết để khôi phục khi không áp dụng được
            final List<SAInvoiceDetail> compareList = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoiceDetails), targetType);
            for (PromotionDetailByItem promotionDetailByItem : notDonated) {
                // Picks with quantity 0 are skipped.
                if (promotionDetailByItem.getQuantity() == 0) {
                    continue;
                }
                double remainingQuantity = computeDonateAmountsWithSelection(promotion, totalItemQuantity, condition, promotionDetailByItem, true).second;
                // Success shows as less quantity left than was offered, and that remainder feeds
                // the next pick. Any failure replaces the whole list with the backup, undoing
                // lines already written for earlier picks.
                if (remainingQuantity < totalItemQuantity) {
                    totalItemQuantity = remainingQuantity;
                    continue;
                }
                // promotion cannot apply
                invoiceDetails.clear();
                invoiceDetails.addAll(compareList);
                return false;
            }
        }
        return true;
    }

    private void applyEligiblePromotions() {
        // Applies the collected auto promotions in priority order. A promotion is skipped when the
        // non-strict check without a customer fails, the limiter refuses it, or it is already in
        // appliedPromotions. Only donate, item discount and invoice discount types are applied
        // here, all with filter on so existing promotion lines stay.
        try {
            if (autoApplyPromotions == null || autoApplyPromotions.isEmpty()) {
                return;
            }
            // The selected customer's ID takes precedence for the limit check.
            String customerId = invoice.getCustomerID();
            if (selectedCustomer != null) {
                customerId = selectedCustomer.getCustomerID();
            }
            final List<Promotion> promotionsApplied = new ArrayList<>();
            loop:
            for (Promotion promotion : autoApplyPromotions) {
                if (promotion != null && isPromotionValid(promotion, null, invoice, invoiceDetails) && promotionLimiter.canApply(promotion, invoice.getRefID(), customerId)) {
                    for (PromotionItem appliedPromotion : appliedPromotions) {
                        if (TextUtils.equals(appliedPromotion.promotion.getPromotionID(), promotion.getPromotionID())) {
                            continue loop;
                        }
                    }

                    if (promotion.getEPromotionType() == PromotionType.DONATE) {
                        // Missing gift items are added as purchase lines before free child lines
                        // are attached to them.
                        addDonatedDetails(promotion);
                        promotionsApplied.add(promotion);
                        applyDonatePromotion(promotion, true);
                    } else if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM) {
                        promotionsApplied.add(promotion);
                        applyDiscountItemPromotion(promotion, true);
                    } else if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                        promotionsApplied.add(promotion);
                        applyDiscountInvoice(promotion, true);
                    }
                }
            }
            // Each applied promotion's row is ticked and the result flagged as changed. The
            // refresh then unticks any row whose application left nothing on the invoice.
            if (!promotionsApplied.isEmpty()) {
                for (Promotion promotion : promotionsApplied) {
                    for (PromotionItem promotionItem : promotionItems) {
                        if (promotionItem.promotion.getPromotionID().equals(promotion.getPromotionID())) {
                            promotionItem.selected = true;
                            promotionsChanged = true;
                            break;
                        }
                    }
                }
                promotionAdapter.notifyDataSetChanged();
                refreshSelectionState();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    void applyDonatePromotion(Promotion promotion, boolean isFilter) {
        // Lấy ra detail hiện có trong invoice và apply
        if (promotion != null) {
            // Attaches free child lines for each gift row to the top-level lines of the gift item,
            // giving at most the gift quantity across those lines: a gift of 1 over a Tea line of
            // 3 at 20000 makes a child of 1 worth 20000. An empty detail list does nothing.
            try {
                if (invoiceDetails == null || invoiceDetails.isEmpty()) return;

                List<PromotionDetailByItem> donateItems = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                List<SAInvoiceDetail> removedChildDetails = new ArrayList<>();
                if (donateItems != null && !donateItems.isEmpty()) {
                    for (PromotionDetailByItem item : donateItems) {
                        double promotionQuantity = item.getQuantity();
                        for (int i = 0; i < invoiceDetails.size(); i++) {
                            SAInvoiceDetail detail = invoiceDetails.get(i);
                            // Child lines are skipped. A gift line just inserted at i + 1 has a
                            // parent ID, so it is skipped on the next step.
                            if (!TextUtils.isEmpty(detail.getParentID()) && !TextUtils.equals(detail.getParentID(), "00000000-0000-0000-0000-000000000000"))
                                continue;
                            double maxQuantity = detail.getQuantity();
                            if (maxQuantity > promotionQuantity) {
                                maxQuantity = promotionQuantity;
                            }
                            if (TextUtils.equals(item.getInventoryItemID(), detail.getItemID())) {
                                List<SAInvoiceDetail> childDetails = getChildDetails(detail);
                                boolean isUpdated = false;
                                if (childDetails != null && !childDetails.isEmpty()) {
                                    for (SAInvoiceDetail childDetail : childDetails) {
                                        if (childDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                            isUpdated = true;
                                            // With filter on, an existing dish-level child is kept
                                            // as it is, but it still counts as handled and still
                                            // uses up quantity.
                                            if (!isFilter) {
                                                // Once the gift quantity is used up, children found
                                                // under later lines are queued for removal.
                                                if (promotionQuantity <= 0) {
                                                    removedChildDetails.add(childDetail);
                                                } else {
                                                    childDetail.setPromotionID(item.getPromotionID());
                                                    childDetail.setPromotionName(item.getPromotionName());
                                                    childDetail.setItemName(item.getPromotionName());
                                                    if (childDetail.getEEditMode() != EditMode.ADD) {
                                                        childDetail.setEEditMode(EditMode.EDIT);
                                                    }
                                                    childDetail.setPromotionType(InvoiceDetailPromotionType.DONATE.getValue());
                                                    childDetail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DONATE);
                                                    childDetail.setPromotionRate(0);
                                                    childDetail.setQuantity(maxQuantity);
                                                    childDetail.setUnitPrice(detail.getUnitPrice());
                                                    childDetail.setAmount(PreciseNumber.multiply(maxQuantity, detail.getUnitPrice()).getValue());
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (!isUpdated) {
                                    // Tạo mới chi tiết khuyến mãi donate
                                    if (maxQuantity > 0) {
                                        SAInvoiceDetail giftDetail = new SAInvoiceDetail();
                                        giftDetail.setPromotionID(promotion.getPromotionID());
                                        giftDetail.setRefID(invoice.getRefID());
                                        giftDetail.setParentID(detail.getRefDetailID());
                                        giftDetail.setRefDetailID(MISACommon.generateUuid());
                                        giftDetail.setEEditMode(EditMode.ADD);
                                        giftDetail.setItemName(item.getPromotionName());
                                        giftDetail.setPromotionName(item.getPromotionName());
                                        giftDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                                        giftDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                                        giftDetail.setPromotionType(InvoiceDetailPromotionType.DONATE.getValue());
                                        giftDetail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DONATE);
                                        giftDetail.setQuantity(maxQuantity);
                                        giftDetail.setUnitPrice(detail.getUnitPrice());
                                        giftDetail.setAmount(PreciseNumber.multiply(maxQuantity, detail.getUnitPrice()).getValue());

                                        invoiceDetails.add(i + 1, giftDetail);
                                    }
                                }
                                promotionQuantity -= maxQuantity;
                            }
                        }
                    }
                }
                // Removal waits until the loops finish, so indexes stay valid.
                if (!removedChildDetails.isEmpty()) {
                    for (SAInvoiceDetail removed : removedChildDetails) {
                        invoiceDetails.remove(removed);
                        markDetailDeleted(removed);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    void applyBuyNDonatePromotion(Promotion promotion) {
        if (promotion != null) {
            try {
                // Applies a buy-and-donate promotion using only its first quantity condition; an
                // empty condition list does nothing.
                List<PromotionQuantityCondition> conditions = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                if (conditions.isEmpty()) {
                    return;
                }
                PromotionQuantityCondition condition = conditions.get(0);
                condition.getQuantity();
                List<PromotionDetailByItem> giftItems = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");

                // Tổng số lượng món mua theo điều kiện, trừ số lượng đã được tặng
                String refDetailID = null;
                double totalQuantity = 0;
                double totalDonatedQuantity = 0;
                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                    if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                            && TextUtils.equals(condition.getInventoryItemID(), invoiceDetail.getItemID())
                            || promotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                            && isItemInCategory(condition.getInventoryItemCategoryID(), invoiceDetail.getItemID())) {
                        totalQuantity += invoiceDetail.getQuantity();
                        refDetailID = invoiceDetail.getRefDetailID();
                    }
                    // Same counting as hasPromotionTarget: promotion child lines under the last
                    // bought line are subtracted as already given.
                    if (refDetailID != null && invoiceDetail.getParentID() != null
                            && invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH
                            && (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DONATE
                            || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED
                            || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.BUY_N_DONATE_M)
                            && TextUtils.equals(refDetailID, invoiceDetail.getParentID())) {
                        totalDonatedQuantity += invoiceDetail.getQuantity();
                    }
                }
                final double remainingQuantity = totalQuantity - totalDonatedQuantity;

                // Các món tặng đang có trong hóa đơn
                final List<PromotionDetailByItem> availableGifts = new ArrayList<>();
                // One entry per gift row whose item is on the invoice with quantity above 0. With
                // none, the method returns and changes nothing.
                for (PromotionDetailByItem giftItem : giftItems) {
                    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                        if (invoiceDetail.getQuantity() > 0
                                && TextUtils.equals(invoiceDetail.getItemID(), giftItem.getInventoryItemID())) {
                            availableGifts.add(giftItem);
                            break;
                        }
                    }
                }
                if (availableGifts.isEmpty()) {
                    return;
                }
                // One gift: it is applied directly, or after the user confirms over conflicts.
                // Declining or closing goes through uncheckPromotion, which leaves the row ticked
                // when lines were written.
                if (availableGifts.size() == 1) {
                    final PromotionDetailByItem gift = availableGifts.get(0);
                    List<PromotionConflict> conflicts = getConflictingPromotions(promotion);
                    if (conflicts.isEmpty()) {
                        applyBuyNDonateItem(promotion, remainingQuantity, condition, gift);
                    } else {
                        ConfirmDialog dialog = new ConfirmDialog(getActivity(), buildConflictMessage(promotion.getPromotionName(), conflicts),
                                getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonNegative(int buttonId) {
                                        try {
                                            uncheckPromotion(promotion.getPromotionID());
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void clickButtonPositive(int iID) {
                                        try {
                                            applyBuyNDonateItem(promotion, remainingQuantity, condition, gift);
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                        dialog.setCloseListener(new ConfirmDialog.OnDialogClosedListener() {
                            @Override
                            public void onClosed(ConfirmDialog closedDialog) {
                                try {
                                    uncheckPromotion(promotion.getPromotionID());
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                        dialog.setTitle(getString(R.string.url_app));
                        dialog.show(getChildFragmentManager());
                    }
                    return;
                }
                // Several gifts: DONATE_ONE lets the user pick quantities, which
                // tryApplyDonateLimit checks; DONATE_ALL gives every gift after the conflict
                // check. Any other gift condition does nothing.
                if (promotion.getEGiftItemCondition() == GiftItemCondition.DONATE_ONE) {
                    PaymentDonateItemPickerDialog dialog = new PaymentDonateItemPickerDialog(availableGifts);
                    dialog.setListener(new PaymentDonateItemPickerDialog.Listener() {
                        @Override
                        public void onDone(PaymentDonateItemPickerDialog pickerDialog, List<PromotionDetailByItem> pickedItems) {
                            try {
                                // On failure the row is unticked but the picker stays open.
                                if (tryApplyDonateLimit(promotion, remainingQuantity, condition, pickedItems)) {
                                    pickerDialog.dismiss();
                                    refreshSelectionState();
                                    PaymentBusiness.calculateInvoiceAmounts(invoice, invoiceDetails, taxWrapperList, hasVat, true);
                                } else {
                                    uncheckPromotion(promotion.getPromotionID());
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onCancel(PaymentDonateItemPickerDialog pickerDialog) {
                            try {
                                uncheckPromotion(promotion.getPromotionID());
                                pickerDialog.dismiss();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                    dialog.show(getChildFragmentManager());
                } else if (promotion.getEGiftItemCondition() == GiftItemCondition.DONATE_ALL) {
                    List<PromotionConflict> conflicts = getConflictingPromotions(promotion);
                    if (conflicts.isEmpty()) {
                        applyDonateAllItems(promotion, remainingQuantity, condition, availableGifts);
                    } else {
                        ConfirmDialog dialog = new ConfirmDialog(getActivity(), buildConflictMessage(promotion.getPromotionName(), conflicts),
                                getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonNegative(int buttonId) {
                                        try {
                                            uncheckPromotion(promotion.getPromotionID());
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void clickButtonPositive(int iID) {
                                        try {
                                            applyDonateAllItems(promotion, remainingQuantity, condition, availableGifts);
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                        dialog.setCloseListener(new ConfirmDialog.OnDialogClosedListener() {
                            @Override
                            public void onClosed(ConfirmDialog closedDialog) {
                                try {
                                    uncheckPromotion(promotion.getPromotionID());
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                        dialog.setTitle(getString(R.string.url_app));
                        dialog.show(getChildFragmentManager());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    void applyDiscountItemPromotion(Promotion promotion, boolean isFilter) {
        // Adds or updates a dish-level discount child under each top-level line the promotion
        // covers. Item discounts use the item rows and category discounts use every row; any other
        // discount type finds no rows and does nothing.
        if (promotion != null && invoiceDetails != null && !invoiceDetails.isEmpty()) {
            try {
                List<PromotionDetailByItem> idc = null;
                if (promotion.getDiscountItemType() == DiscountItemType.ITEM) {
                    idc = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                } else if (promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                    idc = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());
                }

                if (idc != null && !idc.isEmpty()) {
                    for (PromotionDetailByItem dc : idc) {
                        for (int i = 0; i < invoiceDetails.size(); i++) {
                            SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                            // Child lines are skipped, including a discount line just inserted at
                            // i + 1.
                            if (!TextUtils.isEmpty(invoiceDetail.getParentID()) && !TextUtils.equals(invoiceDetail.getParentID(), "00000000-0000-0000-0000-000000000000"))
                                continue;
                            if ((promotion.getDiscountItemType() == DiscountItemType.ITEM && TextUtils.equals(dc.getInventoryItemID(), invoiceDetail.getItemID()))
                                    || promotion.getDiscountItemType() == DiscountItemType.CATEGORY && matchesItemCategory(dc, invoiceDetail)) {
                                List<SAInvoiceDetail> childDetails = getChildDetails(invoiceDetail);

                                boolean isUpdated = false;
                                if (childDetails != null && !childDetails.isEmpty()) {
                                    for (SAInvoiceDetail childDetail : childDetails) {
                                        if (childDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                            isUpdated = true;
                                            // With filter on, an existing dish-level child is left
                                            // as it is.
                                            if (!isFilter) {
                                                childDetail.setPromotionID(dc.getPromotionID());
                                                childDetail.setPromotionName(promotion.getPromotionName());
                                                childDetail.setItemName(promotion.getPromotionName());
                                                if (childDetail.getEEditMode() != EditMode.ADD) {
                                                    childDetail.setEEditMode(EditMode.EDIT);
                                                }
                                                childDetail.setPromotionRate(dc.getDiscountRate());
                                                childDetail.setPromotionType(InvoiceDetailPromotionType.DISCOUNT_ITEM.getValue());
                                                childDetail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DISCOUNT_ITEM);
                                                double discountAmount = 0;
                                                // The per-unit discount is the rate's share of the
                                                // unit price when the rate is positive, else the
                                                // fixed amount, capped at the unit price; the
                                                // child's amount is that times the parent's
                                                // quantity. Example: 10% of 50000 for 3 units gives
                                                // 15000; a fixed 70000 on a 50000 item is cut to
                                                // 50000 per unit.
                                                if (dc.getDiscountRate() > 0) {
                                                    discountAmount = PreciseNumber.multiply(dc.getDiscountRate(), invoiceDetail.getUnitPrice()).dividedBy(100).getValue();
                                                } else {
                                                    discountAmount = dc.getDiscountAmount();
                                                }
                                                if (discountAmount > invoiceDetail.getUnitPrice()) {
                                                    discountAmount = invoiceDetail.getUnitPrice();
                                                }
                                                childDetail.setAmount(PreciseNumber.multiply(discountAmount, invoiceDetail.getQuantity()).getValue());
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (!isUpdated) {
                                    // Tạo mới chi tiết khuyến mãi giảm giá
                                    SAInvoiceDetail discountDetail = new SAInvoiceDetail();
                                    discountDetail.setPromotionID(promotion.getPromotionID());
                                    discountDetail.setRefID(invoiceDetail.getRefID());
                                    discountDetail.setParentID(invoiceDetail.getRefDetailID());
                                    discountDetail.setRefDetailID(MISACommon.generateUuid());
                                    discountDetail.setEEditMode(EditMode.ADD);
                                    discountDetail.setItemName(promotion.getPromotionName());
                                    discountDetail.setPromotionName(promotion.getPromotionName());
                                    discountDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                                    discountDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                                    discountDetail.setPromotionType(InvoiceDetailPromotionType.DISCOUNT_ITEM.getValue());
                                    discountDetail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DISCOUNT_ITEM);
                                    // The new child has quantity 0; its value is carried in the
                                    // amount alone.
                                    discountDetail.setQuantity(0);
                                    discountDetail.setPromotionRate(dc.getDiscountRate());
                                    double discountAmount = 0;
                                    if (dc.getDiscountRate() > 0) {
                                        discountAmount = PreciseNumber.multiply(dc.getDiscountRate(), invoiceDetail.getUnitPrice()).dividedBy(100).getValue();
                                    } else {
                                        discountAmount = dc.getDiscountAmount();
                                    }
                                    if (discountAmount > invoiceDetail.getUnitPrice()) {
                                        discountAmount = invoiceDetail.getUnitPrice();
                                    }
                                    discountDetail.setAmount(PreciseNumber.multiply(discountAmount, invoiceDetail.getQuantity()).getValue());
                                    // A later row matching the same line finds this child and,
                                    // with filter off, overwrites it.
                                    invoiceDetails.add(i + 1, discountDetail);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private List<Promotion> collectAutoPromotions() {
        // Picks the auto-apply rows, gives each a priority by type (donate 0, item discount 1,
        // invoice discount 2, others 3), adds the promotions named on the online order and sorts
        // them. Returns null when there are no rows.
        List<Promotion> list = new ArrayList<>();
        if (promotionItems != null && !promotionItems.isEmpty()) {
            for (PromotionItem item : promotionItems) {
                if (item == null || item.promotion == null) continue;
                if (item.promotion.isAutoApplyPromotion()) {
                    Promotion promotion = item.promotion;
                    if (promotion.getEPromotionType() != null) {
                        switch (promotion.getEPromotionType()) {
                            case DONATE:
                                promotion.setPriority(0);
                                break;
                            case DISCOUNT_ITEM:
                                promotion.setPriority(1);
                                break;
                            case DISCOUNT_INVOICE:
                                promotion.setPriority(2);
                                break;
                            default:
                                promotion.setPriority(3);
                        }
                    }
                    list.add(promotion);
                }
            }
            // Online-order promotions are added without a new priority, so they sort by whatever
            // priority they already carry.
            List<Promotion> promotions = collectOrderOnlinePromotions();
            if (promotions != null) {
                list.addAll(promotions);
            }
            // Collections.sort is stable, so promotions with equal priority keep their list order.
            sortPromotionsByPriority(list);

            List<Promotion> validPromotions = new ArrayList<>();
            // Everything after the first invoice-level discount is dropped, so at most one invoice
            // discount is auto-applied: [donate, item, invoice A, invoice B] keeps the first
            // three. The kept part is a subList view of the sorted list. With no invoice discount
            // the whole list is copied.
            for (int i = 0; i < list.size(); i++) {
                Promotion autoPromotion = list.get(i);
                if (autoPromotion != null && autoPromotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                    validPromotions = list.subList(0, i + 1);
                    break;
                }
            }
            if (validPromotions.size() == 0) {
                validPromotions.addAll(list);
            }
            return validPromotions;
        }
        return null;
    }

    private void sortPromotionsByPriority(List<Promotion> promotions) {
        // Sorts ascending by priority.
        if (promotions != null && !promotions.isEmpty()) {
            Collections.sort(promotions, new Comparator<Promotion>() {
                @Override
                public int compare(Promotion o1, Promotion o2) {
                    return Double.compare(o1.getPriority(), o2.getPriority());
                }
            });
        }
    }

    private List<Promotion> collectOrderOnlinePromotions() {
        // Returns rows whose promotion ID occurs in the order's temporary online-order ID string,
        // tested as a plain substring match. Null when there are no rows.
        List<Promotion> orderOnlinePromotions = new ArrayList<>();
        if (promotionItems != null && !promotionItems.isEmpty()) {
            for (PromotionItem item : promotionItems) {
                if (item == null) continue;
                Promotion promotion = item.promotion;
                String listOrderOnlinePromotions = order.getListPromotionIDOrderOnlineTemporary();
                if (promotion != null && listOrderOnlinePromotions != null) {
                    if (listOrderOnlinePromotions.contains(promotion.getPromotionID())) {
                        orderOnlinePromotions.add(promotion);
                    }
                }
            }
            return orderOnlinePromotions;
        }
        return null;
    }

    /**
     * Working detail lines parsed from the arguments. Every apply and remove changes this list,
     * and it goes back to the host.
     */
    List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    /**
     * Filled once in initViews by collectAutoPromotions.
     */
    List<Promotion> autoApplyPromotions = new ArrayList<>();
    /**
     * Latest keyword search result; each search replaces the reference.
     */
    List<Customer> searchedCustomers = new ArrayList<>();
}
