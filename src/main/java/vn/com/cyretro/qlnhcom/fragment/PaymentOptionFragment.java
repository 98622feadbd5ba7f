/*
 * Runs the promotion, customer and payment-extras panel of the checkout screen. It edits the
 * invoice and detail rows owned by an IInvoiceDetailProvider, which must be set before initViews
 * runs. initViews loads the payable promotions into promotionItems, whose selected flags the list
 * shows; reloadPromotions then restores the invoice's customer and, for new invoices, applies
 * automatic promotions. A promotion is applied in one of two ways: it sets invoice-level discount
 * fields through the provider, or it puts PROMOTION_BY_DISH child rows right after the parent row
 * they discount, rewriting the first such child when one exists. Saved rows that are removed go to
 * the provider's deleted list, and changes end with refreshPromotionChecks, which unticks
 * promotions left without rows, and notifyIInvoiceUpdated. Customers come from local search, card
 * lookup, an online membership query or coupon data, and applyCustomer is the single place that
 * writes them onto the invoice.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.annotations.NonNull;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.BaseViewHolder;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.AddCustomerCaculatedDialog;
import vn.com.cyretro.qlnhcom.dialog.CheckingCouponDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.PromotionInfoDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnhcom.dialog.UsePointAndVoucherDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.GiftItemCondition;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.BuyItemCondition;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.ConditionType;
import vn.com.cyretro.qlnhcom.enums.DiscountItemType;
import vn.com.cyretro.qlnhcom.enums.PromotionObjectType;
import vn.com.cyretro.qlnhcom.enums.PromotionType;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.event.OnLoadingCustomerEvent;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.object.service.SAInvoiceCouponObject;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

import app.asyncload.AsyncDataLoader;
import promotionlimit.InvoiceSaver;
import promotionlimit.PromotionLimitError;
import androidx.core.util.Pair;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableObserver;

/**
 * Fragment Payment Option
 * Tích hợp 3 tính năng:
 * 1. Thêm chương trình khuyến mãi
 * 2. Thêm thẻ khách hàng
 * 3. Sử dụng điểm + phiếu quà tặng
 */
public class PaymentOptionFragment extends BaseFragment {

    /**
     * Hidden with INVISIBLE rather than GONE when the account may only take online orders, so it
     * keeps its layout space while llAddPromotion is shown instead.
     */
    @BindView(R.id.recyclerPromotion)
    RecyclerView recyclerPromotion;

    @BindView(R.id.rlUsePointAndVoucher)
    RelativeLayout rlUsePointAndVoucher;

    /**
     * Customer-name search box. Its threshold is set to Integer.MAX_VALUE so typing never opens
     * the suggestion list by itself; searches run from the search button or the debounced text
     * stream, and the list is opened explicitly with showDropDown.
     */
    @BindView(R.id.autoTextCustomer)
    MISAAutoCompleteTextViewSearch autoTextCustomer;

    /**
     * Card or membership number input. imgBtnSearchCardCode is enabled only while this holds text,
     * and applyCustomer fills it with the chosen customer's membership code, else the card number.
     */
    @BindView(R.id.autoTextCardNo)
    AutoCompleteTextView autoTextCardNo;

    @BindView(R.id.imgBtnSearchCardCode)
    ImageButton imgBtnSearchCardCode;
    @BindView(R.id.btnAddPromotion)
    IconButton btnAddPromotion;
    @BindView(R.id.layoutTimeSlot)
    View layoutTimeSlot;
    @BindView(R.id.btnTimeSlot)
    IconButton btnTimeSlot;
    @BindView(R.id.llAddPromotion)
    LinearLayout llAddPromotion;

    /**
     * Adapter that reads promotionItems directly by position, so any change to that list or to an
     * item's selected flag must be followed by a notify call for the rows to redraw.
     */
    PromotionAdapter2 promotionAdapter;
    /**
     * One entry per promotion valid for this payment, paired with the tick shown in the list.
     * loadPromotionsForPayment rebuilds it; apply, removal and auto-apply code all look promotions
     * up here by promotion id.
     */
    List<PromotionItem> promotionItems = new ArrayList<>();
    /**
     * Candidates for automatic application, rebuilt by reloadPromotions through getAllPromotions.
     * applyAutoPromotions walks it in order: donate promotions first, then item discounts, then
     * the first invoice discount, followed by any promotions already on the order.
     */
    List<Promotion> promotions = new ArrayList<>();
    @BindView(R.id.imgIconCustomerName)
    ImageView imgIconCustomerName;
    /**
     * Cache các mặt hàng theo nhóm
     */
    Map<String, List<InventoryItem>> inventoryItemsByCategory = new HashMap<>();
    /**
     * Latest customer search result. searchCustomer replaces this reference on a background
     * thread, so the adapter, built over the earlier list, is handed the new one through
     * updateCustomerSuggestions.
     */
    List<Customer> customers = new ArrayList<>();
    /**
     * Invoice captured from the provider in initViews and refreshed in btnTimeSlot. applyCustomer,
     * isPromotionApplied and recalculateTimeSlotPrices use this field, while other methods fetch
     * the invoice from the provider on each call.
     */
    private SAInvoice invoice;
    /**
     * Order taken from the provider in reloadPromotions. updateTimeSlotVisibility,
     * getPromotionsContainingInvoice, addPromotion and the coupon dialog read it, so
     * reloadPromotions has to run before them, which initViews arranges.
     */
    private Order order;
    /**
     * Customer currently applied to the invoice, set by applyCustomer and cleared by the
     * clear-search action. When present, its id replaces the invoice's customer id in limit
     * checks, and it is the customer passed to promotion validity checks.
     */
    Customer customer;
    /**
     * Điểm chiết khấu bằng tiền của khách hàng
     */
    private SAInvoicePayment usePointPayment;
    /**
     * Coupon mà khách hàng đã áp dụng
     */
    private SAInvoiceCoupon coupon;
    /**
     * Các thông tin chi tiết hóa đơn
     */
    private List<SAInvoiceDetail> invoiceDetails;
    /**
     * Time slot whose prices recalculateTimeSlotPrices applies. A null slot, or one without a real
     * id, sends that method to its default-price branch.
     */
    private TimeSlot timeSlot;
    /**
     * Khung giờ đang được chọn
     */
    private String selectedTimeSlotId;
    /**
     * Whether the provider reports a new invoice; refreshed in initViews and reloadPromotions.
     * Only new invoices get automatic promotions from reloadPromotions, and this also lets
     * applyCustomer auto-pick a member-level promotion on reload.
     */
    boolean isNewInvoice = false;
    /**
     * Progress dialog for the online membership lookup. It is created on first use and reused, and
     * whichever callback ends the lookup dismisses it; searchCustomer shows its own local dialog
     * instead.
     */
    private ProgressDialog progressDialog;
    /**
     * One-shot flag set just before a customer is chosen from a list or a voucher card. The next
     * debounced text emission sees it, clears it and skips the search that the new name would
     * otherwise start.
     */
    private boolean skipCustomerSearch = false;
    /**
     * Không cho sửa tên khách hàng và thẻ khách hàng
     */
    private boolean readOnlyMode = false;
    /**
     * Read once in initViews from the local customer store and passed to the search adapter
     * through setHasMemberShip.
     */
    private boolean hasMemberShip5Food;
    /**
     * Suggestion adapter for autoTextCustomer, created once in initCustomerSearchAdapter and
     * refilled with each search result.
     */
    private ListviewSearchCustomerAdapter customerAdapter;
    /**
     * Per-promotion usage limits keyed by invoice ref id and customer id. Automatic paths call
     * canApply and silently skip a promotion over its limit; a manual tick goes through
     * checkPromotionLimit, which explains the refusal in a dialog.
     */
    private final InvoiceSaver promotionLimitChecker = new InvoiceSaver();

    @BindView(R.id.imgIconCardNo)
    ImageView imgIconCardNo;
    /**
     * Host callback that owns the invoice, its detail list and the deleted-row list. It must be
     * set with setInvoiceDetailProvider before initViews, which throws without it, and nearly
     * every method here reads or edits data through it.
     */
    IInvoiceDetailProvider invoiceDetailProvider;
    @BindView(R.id.lnFooterButtonBox)
    LinearLayout lnFooterButtonBox;
    @BindView(R.id.tvCardRank)
    TextView tvCardRank;
    // INTERFACE CALLBACK VOUCHER AND COUPON DIALOG
    IDialogCallback dialogCallback = new IDialogCallback() {
        // Stores the coupon first. When the service returned coupon details, it then resolves and
        // applies the matching customer before the host is told about the coupon, so the host sees
        // the invoice with its customer already set.
        @Override
        public void onApplyCoupon(SAInvoiceCoupon coupon1, CouponFiveFoodOutput couponFiveFoodOutput) {
            try {
                coupon = coupon1;
                if (couponFiveFoodOutput != null) {
                    applyCustomerFromCoupon(couponFiveFoodOutput);
                }
                invoiceDetailProvider.onCouponApply(coupon);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }


        @Override
        public void onChooseCustomer() {
            // Moves focus to the name field, then asks for the soft keyboard 200 ms later through
            // a Handler on the current thread's looper rather than at once.
            autoTextCustomer.getAutoCompleteTextView().requestFocus();
            new Handler().postDelayed((Runnable) this::showKeyboard, 200);
        }

        // Passes the accepted point values and the payment record straight to the host, which owns
        // the point payment.
        @Override
        public void onUsePointAccept(double diemMoiSo, double diemMoiTien, SAInvoicePayment sAInvoicePayment) {
            invoiceDetailProvider.onUsePointAccept(diemMoiSo, diemMoiTien, sAInvoicePayment);
        }

        @Override
        public void removeCoupon() {
            try {
                invoiceDetailProvider.removeCoupon();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void removePoint() {
            invoiceDetailProvider.removePoint();
        }

        // A failure while showing the keyboard is only logged, so the focus change made before it
        // stays in effect.
        private void showKeyboard() {
            try {
                KeyboardUtils.showSoftInput(getActivity(), autoTextCustomer.getAutoCompleteTextView());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    public PaymentOptionFragment() {
    }

    /**
     * Done-listener of PaymentPromotionDialog. It routes the manual discount through
     * requestManagerConfirmation and adds it only once that confirms. The reason must not be null
     * because its name is read here; the trailing boolean is passed to addIPromotion unchanged.
     */
    private void checkDiscountAndApply(PaymentPromotionDialog.DiscountType eDiscountType, double discountValue, Reason reason, boolean b) {
        requestManagerConfirmation(invoiceDetailProvider.getISAInvoiceDetail(), eDiscountType, discountValue, reason.getReasonName(), () -> addPromotionAndRefresh(eDiscountType, discountValue, reason, b));
    }

    /**
     * Coupon listener for CheckingCouponDialog. It does the same work as
     * dialogCallback.onApplyCoupon: store the coupon, apply the coupon's customer when details
     * came back, then notify the host.
     */
    private void applyCoupon(SAInvoiceCoupon coupon1, CouponFiveFoodOutput couponFiveFoodOutput) {
        try {
            coupon = coupon1;
            if (couponFiveFoodOutput != null) {
                applyCustomerFromCoupon(couponFiveFoodOutput);
            }
            invoiceDetailProvider.onCouponApply(coupon);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Applies every candidate in promotions that is not yet on the invoice, passes its conditions
     * and is within its limit, then ticks the matching list entries. It returns early when the
     * account is online-order only or there are no candidates.
     */
    private void applyAutoPromotions() {
        try {
            if (PermissionManager.getInstance().isOnlyOrderOnline()) return;
            if (promotions == null || promotions.isEmpty()) return;
            // When a customer has been applied, its id replaces the invoice's stored customer id
            // for the limit check.
            String customerId = invoice.getCustomerID();
            if (customer != null) {
                customerId = customer.getCustomerID();
            }
            /**
             * Danh sách CTKM được tự động áp dụng
             */
            List<Promotion> listAutoApply = new ArrayList<>();
            for (Promotion promotion : promotions) {
                // isPromotionApplied returns false for null, so the null test placed after it
                // still filters null entries before isPromotionValid runs. isPromotionValid gets a
                // null customer here, so a promotion aimed at a member level always fails this
                // check and is never auto-applied by this method.
                if (isPromotionApplied(promotion) || promotion == null || !isPromotionValid(promotion, null, invoice, invoiceDetails) || !promotionLimitChecker.canApply(promotion, invoice.getRefID(), customerId))
                    continue;
                // Only donate, item-discount and invoice-discount promotions are applied here;
                // buy-N-get-M and buy-M-sale-N types match no branch and are not added to
                // listAutoApply.
                if (promotion.getEPromotionType() == PromotionType.DONATE) {
                    listAutoApply.add(promotion);
                    // Passing true as isAdd leaves any existing promotion child row of a matching
                    // item untouched instead of rewriting it for this promotion.
                    applyDonatePromotion(promotion, true);
                } else if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM) {
                    listAutoApply.add(promotion);
                    applyDiscountItemPromotion(promotion, true);
                } else if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                    listAutoApply.add(promotion);
                    applyDiscountInvoice(promotion, true);
                }
            }
            if (listAutoApply.isEmpty()) return;

            // Tick chọn các CTKM tự động thỏa mãn
            for (Promotion p : listAutoApply) {
                for (PromotionItem item : promotionItems) {
                    if (item.promotion.getPromotionID().equals(p.getPromotionID())) {
                        item.selected = true;
                        break;
                    }
                }
            }
            // refreshPromotionChecks then unticks any of these whose apply call produced no row or
            // invoice discount, for example a donate promotion whose gift item is not on the
            // invoice. The host recalculates after that.
            promotionAdapter.notifyDataSetChanged();
            refreshPromotionChecks();
            invoiceDetailProvider.notifyIInvoiceUpdated();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment_option;
    }


    @Override
    public void initData() {
        refreshPromotions();
    }

    @Override
    public void initViews() {
        try {
            if (invoiceDetailProvider == null)
                throw new RuntimeException("Fragment chưa được set IInvoiceDetailProvider interface");
            // This local invoice shadows the field, which is assigned later; only the promotion
            // date lookup below uses it.
            SAInvoice invoice = invoiceDetailProvider.getISAInvoiceDetail();
            usePointPayment = invoiceDetailProvider.getIUsePointPayment();
            // Cấu hình recycler promotion
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                recyclerPromotion.setVisibility(View.INVISIBLE);
                btnAddPromotion.setVisibility(View.INVISIBLE);
                llAddPromotion.setVisibility(View.VISIBLE);
            } else {
                recyclerPromotion.setVisibility(View.VISIBLE);
                llAddPromotion.setVisibility(View.GONE);
                btnAddPromotion.setVisibility(View.VISIBLE);
            }
            // setHasFixedSize states that adapter changes do not resize the RecyclerView itself.
            recyclerPromotion.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerPromotion.setHasFixedSize(true);
            promotionAdapter = new PromotionAdapter2();
            recyclerPromotion.setAdapter(promotionAdapter);
            // When a paid invoice is being edited, the current time is passed as the pay date so
            // the query can take it into account. Otherwise the pay date stays null and reaches
            // the query as an empty string.
            if (invoice != null) {
                if (invoiceDetailProvider.isEditInvoiceAfterPaid()) {
                    loadPromotionsForPayment(invoice.getOrderDate(), invoice.getRefDate(), Calendar.getInstance().getTime());
                } else {
                    loadPromotionsForPayment(invoice.getOrderDate(), invoice.getRefDate(), null);

                }
            }
            // Giao diện nhập số thẻ khách hàng
            if (MISACommon.dbOptionValues.isDisplayMemberCardNo()) {
                // One of two fixed input-type values is chosen by whether member card numbers are
                // displayed. The name icon follows the same option, though the membership block
                // below can override its visibility.
                autoTextCardNo.setInputType(524433);
                imgIconCustomerName.setVisibility(View.VISIBLE);
            } else {
                autoTextCardNo.setInputType(524417);
                imgIconCustomerName.setVisibility(View.GONE);
            }
            // The first membership option takes precedence over the option stored in
            // dbOptionValues; with neither, both icons are hidden.
            if (PermissionManager.getInstance().isMemberShipEnabled()) {
                imgIconCardNo.setImageResource(R.drawable.ic_5food_red);
                imgIconCardNo.setVisibility(View.VISIBLE);
                imgIconCustomerName.setVisibility(View.VISIBLE);
            } else if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                imgIconCardNo.setImageResource(R.drawable.ic_logo_lomas);
                imgIconCardNo.setVisibility(View.VISIBLE);
                imgIconCustomerName.setVisibility(View.VISIBLE);
            } else {
                imgIconCardNo.setVisibility(View.GONE);
                imgIconCustomerName.setVisibility(View.GONE);
            }

            // Setting the threshold to Integer.MAX_VALUE stops the view from filtering and opening
            // suggestions as the user types.
            autoTextCustomer.setThreshold(Integer.MAX_VALUE);
            autoTextCustomer.getAutoCompleteTextView().setDropDownWidth(getResources().getDimensionPixelSize(R.dimen.width_popup_suggest_customer));
            autoTextCustomer.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Do nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Do nothing
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Do nothing
                }
            });

            autoTextCustomer.setActivity(getActivity());
            // The search button runs an immediate search with the current text. Clear-search
            // empties the results and forgets the applied customer without touching the invoice.
            autoTextCustomer.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                }

                @Override
                public void onClickSearch() {
                    try {
                        // Tìm bằng keyword và show lên dropdown
                        autoTextCustomer.dismissDropDown();
                        KeyboardUtils.hideSoftInput(getActivity(), autoTextCustomer.getAutoCompleteTextView());
                        // An empty text here reaches searchCustomer, which shows a toast instead
                        // of searching.
                        String textSearch = autoTextCustomer.getText();
                        searchCustomer(textSearch);
                    } catch (Exception exception) {
                        MISACommon.logException(exception);
                    }
                }

                @Override
                public void onClickClearSearch() {
                    try {
                        // Only the in-memory result list and the customer field are cleared; the
                        // invoice keeps whatever customer id applyCustomer wrote to it.
                        if (customers != null) {
                            customers.clear();
                            customer = null;
                            autoTextCustomer.dismissDropDown();
                        }
                    } catch (Exception exception) {
                        MISACommon.logException(exception);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Chờ 1s sau khi nhập để tìm kiếm
            RxTextView.textChanges(autoTextCustomer.getAutoCompleteTextView())
                    .map(CharSequence::toString)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1L)
                    .subscribe(new DisposableObserver<String>() {
                        // Receives the name text at most once per second of quiet.
                        // distinctUntilChanged drops repeated values, debounce waits 1000 ms on
                        // the main thread, and skip(1) drops the current text that RxTextView
                        // emits on subscription.
                        @Override
                        public void onNext(@NonNull String keyword) {
                            try {
                                // A name change made while picking a customer sets
                                // skipCustomerSearch; this branch swallows that single emission
                                // and resets the flag.
                                if (skipCustomerSearch) {
                                    skipCustomerSearch = false;
                                    return;
                                }
                                // An empty keyword, such as after clearing, triggers nothing here,
                                // unlike the search button, which shows a toast.
                                if (!MISACommon.isNullOrEmpty(keyword)) {
                                    // Tìm bằng keyword và show lên dropdown
                                    autoTextCustomer.dismissDropDown();
                                    KeyboardUtils.hideSoftInput(getActivity(), autoTextCustomer.getAutoCompleteTextView());
                                    searchCustomer(keyword);

                                }
                            } catch (Exception exception) {
                                MISACommon.logException(exception);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable throwable) {
                            // Do nothing
                        }

                        @Override
                        public void onComplete() {
                            // Do nothing
                        }
                    });

            autoTextCardNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Do nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Do nothing
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Keeps the card search button enabled only while the field holds text.
                        imgBtnSearchCardCode.setEnabled(!TextUtils.isEmpty(s));
                    } catch (Exception exception) {
                        MISACommon.logException(exception);
                    }
                }

            });
            // Focus changes on the card field go to onCardFocusChanged, whose body is empty.
            autoTextCardNo.setOnFocusChangeListener((v, hasFocus) -> onCardFocusChanged(v, hasFocus));

            hasMemberShip5Food = SQLiteCustomerBL.getInstance().hasMemberShip5Food();
            initCustomerSearchAdapter();
            // The invoice field and detail list must be in place before reloadPromotions. That
            // method reads this.invoice and, through applyAutoPromotions, the invoiceDetails
            // field.
            this.invoice = invoiceDetailProvider.getISAInvoiceDetail();
            invoiceDetails = invoiceDetailProvider.getISAInvoiceDetailList();
            isNewInvoice = invoiceDetailProvider.isINew();
            reloadPromotions(true);
            // updateTimeSlotVisibility reads order, which reloadPromotions has just set.
            updateTimeSlotVisibility();
            // The footer box shows when the invoice uses time-slot sale policies or the account is
            // allowed membership features.
            boolean enableSalePolicy = invoiceDetailProvider.isApplySalePolicyByTimeSlot();
            boolean hasRoleManager = PermissionManager.getInstance().isMemberShipAllowed();
            if (enableSalePolicy || hasRoleManager) {
                lnFooterButtonBox.setVisibility(View.VISIBLE);
            } else {
                lnFooterButtonBox.setVisibility(View.GONE);
            }
            // Editing a paid invoice always hides the points and voucher row. In read-only mode it
            // also greys out and disables the card and name inputs, so the customer cannot change.
            if (invoiceDetailProvider.isEditInvoiceAfterPaid()) {

                if (readOnlyMode) {
                    imgBtnSearchCardCode.setClickable(false);
                    autoTextCardNo.setClickable(false);
                    autoTextCustomer.setClickable(false);
                    imgBtnSearchCardCode.setEnabled(false);
                    autoTextCardNo.setEnabled(false);
                    autoTextCustomer.setEnabled(false);
                    imgBtnSearchCardCode.setAlpha(0.5F);
                    autoTextCardNo.setAlpha(0.5F);
                    autoTextCustomer.setAlpha(0.5F);
                }
                rlUsePointAndVoucher.setVisibility(View.GONE);
            } else {
                if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                    rlUsePointAndVoucher.setVisibility(View.GONE);
                } else {
                    // hasRoleManager holds isMemberShipAllowed(), so the row appears when
                    // membership is allowed or the second membership option in dbOptionValues is
                    // on.
                    if (hasRoleManager || PermissionManager.getInstance().isMemberShipAllowed() || MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                        rlUsePointAndVoucher.setVisibility(View.VISIBLE);
                    } else {
                        rlUsePointAndVoucher.setVisibility(View.GONE);
                    }
                }

            }
            // The host is told setup is complete only after the promotions and the invoice's
            // customer have been restored.
            if (invoiceDetailProvider != null) {
                invoiceDetailProvider.onPaymentOptionInitialized();
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * Khởi tạo listview tìm kiếm khách hàng
     */
    void initCustomerSearchAdapter() {
        // The adapter is built over the customers list object that exists at this moment; later
        // searches replace that field and hand the new list over via setData.
        try {
            customerAdapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, customers);
            customerAdapter.setHasMemberShip(hasMemberShip5Food);
            autoTextCustomer.setAdapter(customerAdapter);
            autoTextCustomer.setThreshold(Integer.MAX_VALUE);
            // A tap on a suggestion goes through onCustomerSearchSelected, which applies the
            // customer and re-runs the promotion checks.
            customerAdapter.setCustomerClickListener(selectedCustomer -> onCustomerSearchSelected(selectedCustomer));

            customerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Lấy ra các chương trình khuyến mãi áp dụng cho thanh toán
     */
    public void loadPromotionsForPayment(Date orderDate, @Nullable Date refDate, Date payDate) {
        // Rebuilds promotionItems from the promotions the local store returns for these dates,
        // ticks each one the invoice already carries, then scrolls to the first ticked entry.
        // promotionItems is emptied even when the query returns nothing, leaving an empty list.
        try {
            // Lấy danh sách chương trình khuyến mãi lên
            if (!promotionItems.isEmpty()) {
                promotionItems.clear();
            }
            // Null dates are passed to the query as empty strings; non-null ones use the pattern
            // yyyy-MM-dd HH:mm:ss.
            String dateOrder = "";
            String refDateApply = "";
            String payDateApply = "";
            if (orderDate != null) {
                dateOrder = DateTimeUtils.formatDate(orderDate, "yyyy-MM-dd HH:mm:ss");
            }
            if (refDate != null) {
                refDateApply = DateTimeUtils.formatDate(refDate, "yyyy-MM-dd HH:mm:ss");

            }
            if (payDate != null) {
                payDateApply = DateTimeUtils.formatDate(payDate, "yyyy-MM-dd HH:mm:ss");
            }
            List<Promotion> promotionList = SQLitePromotionBL.getInstance().getPromotionForPayment(dateOrder, refDateApply, payDateApply);
            int indexSelectedPromotion = -1;
            if (promotionList != null && !promotionList.isEmpty()) {
                List<PromotionItem> list = new ArrayList<>();
                for (int i = 0; i < promotionList.size(); i++) {
                    Promotion p = promotionList.get(i);
                    PromotionItem item = new PromotionItem();
                    item.promotion = p;
                    /**
                     * nếu là chiết khấu hóa đơn thì phải so sánh PromotionID với hóa đơn
                     */
                    if (p.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                        boolean selected = TextUtils.equals(invoiceDetailProvider.getISAInvoiceDetail().getPromotionID(), p.getPromotionID());
                        item.selected = selected;
                    } else {
                        // Các loại khác: chỉ cần tồn tại mặt hàng có CTKM trong hóa đơn thì chọn
                        boolean selected = isPromotionInInvoice(p.getPromotionID());
                        item.selected = selected;
                    }
                    // Records only the first ticked position. For example, with entries A, B, C
                    // where only C is on the invoice, the index becomes 2 and the list scrolls
                    // there after 300 ms; an index of 0 needs no scroll because it is already the
                    // top row.
                    if (indexSelectedPromotion == -1 && item.selected) {
                        indexSelectedPromotion = i;
                    }
                    list.add(item);
                }
                promotionItems.addAll(list);
            }
            // The adapter is refreshed whether or not any promotion was loaded, so an emptied list
            // also redraws.
            promotionAdapter.notifyDataSetChanged();
            if (indexSelectedPromotion > 0) {
                int index = indexSelectedPromotion;
                new Handler().postDelayed(() -> scrollToPromotion(index), 300);
            }
        } catch (Exception e) {
            // A failure only prints a stack trace and leaves promotionItems as it was at that
            // point.
            e.printStackTrace();
        }
    }

    /**
     * Scroll tới sau khi load xong
     */
    private void scrollToPromotion(int index) {
        try {
            recyclerPromotion.smoothScrollToPosition(index);
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * Tìm khách hàng theo số thẻ
     */
    @OnClick(2131297386)
    void searchCardCode() {
        // With a membership option on, the trimmed number is first looked up locally by membership
        // code and, if absent, queried online by code with an empty phone. Otherwise it is matched
        // against local card numbers, and a toast reports a miss. An empty field does nothing
        // except close the dropdown.
        try {
            KeyboardUtils.hideSoftInputDelayed(getActivity(), autoTextCardNo);
            String memberCardNo = autoTextCardNo.getText().toString().trim();
            if (!MISACommon.isNullOrEmpty(memberCardNo)) {
                if (PermissionManager.getInstance().isMemberShipEnabled() || MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                    Customer customerSelected = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(memberCardNo);
                    if (customerSelected == null) {
                        /**
                         * Tìm kiếm online theo mã số thẻ
                         */
                        searchMembershipOnline("", memberCardNo);
                    } else {
                        applyCustomer(customerSelected, true);
                    }
                } else {
                    Customer customerSelected = findCustomerByCardNo2(autoTextCardNo.getText().toString());
                    if (customerSelected != null) {
                        applyCustomer(customerSelected, true);
                    } else {
                        new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_member_card_not_found)).show();
                    }
                }
            }
            autoTextCustomer.dismissDropDown();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    Customer findCustomerByCardNo2(String cardNo) {
        // Returns null both when no customer has this card number and when the lookup throws,
        // which is logged.
        try {
            return SQLiteCustomerBL.getInstance().findCustomerByCardNo(cardNo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * cập nhật các ctkm
     */
    public void refreshPromotions() {
        // Passing null excludes no promotion, so every ticked promotion is re-validated.
        removeInvalidPromotions(null);
    }

    /**
     * Kiểm tra các CTKM đã được chọn xem nếu không thỏa mãn (không thỏa mãn khách hàng, không có mặt hàng
     * trong đơn hàng thì bỏ chọn và xóa mặt hàng KM trong đơn hàng)
     */
    public void removeInvalidPromotions(Promotion exceptPromotion) {
        // Duyệt qua danh sách CTKM đã được chọn
        if (promotionItems == null || promotionItems.isEmpty())
            return;
        boolean hasChange = false;
        SAInvoice invoice = invoiceDetailProvider.getISAInvoiceDetail();
        List<SAInvoiceDetail> invoiceDetails = invoiceDetailProvider.getISAInvoiceDetailList();
        String customerId = invoice.getCustomerID();
        if (customer != null) customerId = customer.getCustomerID();
        for (int i = 0; i < promotionItems.size(); i++) {
            PromotionItem item = promotionItems.get(i);
            /**
             * Bỏ qua khuyến mại loại trừ
             */
            if (exceptPromotion == null || !TextUtils.equals(exceptPromotion.getPromotionID(), item.promotion.getPromotionID())) {
                // Only ticked promotions are re-checked. Two kinds keep their tick untouched:
                // those with an amount condition, and those the limit checker says can no longer
                // be applied.
                if (item.selected && item.promotion.getEConditionType() != ConditionType.AMOUNT && promotionLimitChecker.canApply(item.promotion, invoice.getRefID(), customerId)) {
                    // Validity uses the applied customer field, so with no customer a member-level
                    // promotion is dropped here. A promotion also goes when none of its items are
                    // on the invoice any more.
                    if (!isPromotionValid(item.promotion, customer, invoiceDetailProvider.getISAInvoiceDetail(), invoiceDetails)
                            || (!isPromotionApplicable(item.promotion))) {
                        // Nếu ko thỏa mãn thì bỏ chọn và xóa mặt hàng trong đơn hàng
                        item.selected = false;
                        hasChange = true;
                        promotionAdapter.notifyItemChanged(i);
                        // An invoice discount lives in four invoice fields, so clearing them
                        // removes it. Other types live in detail rows carrying the promotion id;
                        // these are removed through the iterator so the list can shrink during the
                        // walk, and saved rows are queued as deleted.
                        if (item.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                            // Nếu là chiết khấu hóa đơn thì remove promotionID
                            invoice.setPromotionID(null);
                            invoice.setPromotionName(null);
                            invoice.setPromotionAmount(0);
                            invoice.setPromotionRate(0);
                        } else {
                            // Nếu là các CTKM khác thì remove các dòng của CTKM
                            Iterator<SAInvoiceDetail> iterator = invoiceDetails.iterator();
                            while (iterator.hasNext()) {
                                SAInvoiceDetail sAInvoiceDetail = iterator.next();
                                if (TextUtils.equals(sAInvoiceDetail.getPromotionID(), item.promotion.getPromotionID())) {
                                    markDetailDeleted(sAInvoiceDetail);
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
            }
        }
        // One host refresh and one toast cover however many promotions were dropped in the pass.
        if (hasChange) {
            invoiceDetailProvider.notifyIInvoiceUpdated();
            new ToastMessageDialog(getActivity(), getString(R.string.take_bill_invoice_not_apply_promotion)).show();
        }
    }

    /**
     * Rows still in ADD mode were never saved, so they are only dropped by the caller. Any other
     * row is switched to DELETE and appended to the provider's deleted list so the deletion is
     * persisted. The caller remains responsible for taking the row out of the live list.
     */
    void markDetailDeleted(SAInvoiceDetail sAInvoiceDetail) {
        if (sAInvoiceDetail == null) return;
        if (sAInvoiceDetail.getEEditMode() != EditMode.ADD) {
            sAInvoiceDetail.setEEditMode(EditMode.DELETE);
            invoiceDetailProvider.getIDeletedSAInvoiceDetailList().add(sAInvoiceDetail);
        }
    }

    /**
     * Kiểm tra khuyến mại có hợp lệ hay không ?
     */
    public boolean isPromotionValid(Promotion promotion, Customer customer, SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails) {
        // Runs the shared condition check without the strict member-level comparison.
        return checkPromotionConditions(promotion, customer, invoice, invoiceDetails, false);
    }

    /**
     * Kiểm tra điều kiện promotion
     */
    public boolean checkPromotionConditions(Promotion promotion, Customer customer, SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails, boolean checkMemberLevelName) {
        // Kiểm tra nếu có thẻ khách hàng thì CTKM yêu cầu cấp thẻ cũng phải tương ứng
        if (checkMemberLevelName) {
            // Strict mode, used when a customer is being applied. A customer with a level passes
            // only promotions naming exactly that level, whatever their target object; a customer
            // with no level, or no customer at all, skips this test.
            if (customer != null && !TextUtils.isEmpty(customer.getMemberLevelName()) && !TextUtils.equals(promotion.getMemberLevelName(), customer.getMemberLevelName())) {
                return false;
            }
        }
        // Nếu CTKM áp dụng theo hạng thẻ thì khách hàng phải có hạng thẻ tương ứng
        if (promotion.getEPromotionObject() == PromotionObjectType.MEMBER_LEVEL && (customer == null || !TextUtils.equals(customer.getMemberLevelName(), promotion.getMemberLevelName()))) {
            return false;
        }

        // A null invoice fails every promotion, but only after the member-level tests above.
        if (invoice == null)
            return false;
        // Donate, buy-N-get-M and buy-M-sale-N promotions pass without further checks here; their
        // quantity rules are tested later in isPromotionApplicable and in their apply methods.
        if (promotion.getEPromotionType() == PromotionType.DONATE) {
            return true;
        } else if (promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M) {
            return true;
        } else if (promotion.getEPromotionType() == PromotionType.BUY_M_SALE_N) {
            return true;
        } else if (promotion.getEConditionType() == ConditionType.NONE) {
            return true;
        } else if (promotion.getEConditionType() == ConditionType.AMOUNT) {
            // Example: a condition amount of 500,000 fails against a total item amount of 480,000
            // and passes against exactly 500,000.
            return invoice.getTotalItemAmount() >= promotion.getConditionAmount();
        } else if (promotion.getEConditionType() == ConditionType.QUANTITY) {
            // Every quantity condition must be met by the summed quantity of rows with its item
            // id; the labelled continue jumps to the next condition once the running remainder
            // reaches zero. Example: needing 3 of X with rows X 2, Y 1, X 1 gives remainders 1, 1,
            // 0, so the condition holds. An empty detail list fails any non-empty condition list.
            try {
                // Kiểm tra điều kiện số lượng của ctkm
                List<PromotionQuantityCondition> conditionList =
                        SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                if (conditionList != null && !conditionList.isEmpty()) {
                    nextCondition:
                    for (PromotionQuantityCondition sPromotionDetailByItemObject : conditionList) {
                        /**
                         * Tổng số lượng tối thiểu phải có của mặt hàng
                         */
                        double totalMinQuantityOfItem = sPromotionDetailByItemObject.getQuantity();
                        for (SAInvoiceDetail sAInvoiceDetail : invoiceDetails) {
                            if (TextUtils.equals(sPromotionDetailByItemObject.getInventoryItemID(), sAInvoiceDetail.getItemID())) {
                                totalMinQuantityOfItem -= sAInvoiceDetail.getQuantity();
                            }
                            /**
                             * Nếu <=0 thì xét tới điều kiện tiếp
                             */
                            if (totalMinQuantityOfItem <= 0) {
                                continue nextCondition;
                            }
                        }
                        /**
                         * Duyệt hết hóa đơn mà chưa đủ thì không thỏa mãn
                         */
                        return false;
                    }
                }
                // A promotion with no stored quantity conditions passes.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed condition lookup counts as not met.
                return false;
            }
        }
        // Condition types not handled above are treated as not met.
        return false;
    }

    /**
     * Kiểm tra trong hóa đơn có mặt hàng thỏa mãn CTKM hay không
     */
    boolean isPromotionApplicable(Promotion promotion) {
        // Decides whether the invoice holds items this promotion can act on. Invoice discounts
        // always qualify; every other type needs its item rows from the local store. A null
        // promotion, an empty item list or an exception yields false.
        if (promotion != null) {
            try {
                /**
                 * Chương trình khuyến mại chiết khấu hóa đơn luôn hợp lệ
                 */
                if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                    return true;
                }
                List<PromotionDetailByItem> listPromotionDetailByItemInInvoice = SQLitePromotionBL.getInstance()
                        .getPromotionDetailByItem(promotion.getPromotionID(), "1");

                // A category-based item discount keeps its rows in a different query, whose result
                // replaces the item list fetched just above.
                if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM && promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                    listPromotionDetailByItemInInvoice = SQLitePromotionBL.getInstance()
                            .selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());

                }
                List<SAInvoiceDetail> invoiceDetails = invoiceDetailProvider.getISAInvoiceDetailList();
                if (listPromotionDetailByItemInInvoice != null && !listPromotionDetailByItemInInvoice.isEmpty()) {
                    // Buy-N-get-M and buy-M-sale-N need their buy condition met and a gift item
                    // present. Any other type that is neither donate nor item discount matches no
                    // branch and ends as false.
                    if (promotion.getEPromotionType() != PromotionType.DONATE && promotion.getEPromotionType() != PromotionType.DISCOUNT_ITEM) {
                        if (promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M || promotion.getEPromotionType() == PromotionType.BUY_M_SALE_N) {
                            List<PromotionQuantityCondition> listPQC = SQLitePromotionBL.getInstance()
                                    .getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                            // Only the first quantity condition is used; a promotion with none
                            // qualifies at once.
                            if (listPQC.isEmpty())
                                return true;
                            PromotionQuantityCondition pqc = listPQC.get(0);
                            double totalQuantityNeedDonate = pqc.getQuantity();
                            double totalQuantityInInvoice = 0;
                            String promotionDetailID = null;
                            double promotionQuantityDonated = 0;
                            // Counts the net quantity of the buy item. Rows of the condition item,
                            // or of items in the condition category, are summed, and the last such
                            // row's ref id is kept so gift child rows under it can be subtracted.
                            // Example: condition X needing 2, with row X quantity 3 and a
                            // buy-N-get-M child of quantity 1 under it, gives 3 - 1 = 2.
                            for (SAInvoiceDetail sAInvoiceDetail : invoiceDetails) {
                                if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(pqc.getInventoryItemID(), sAInvoiceDetail.getItemID())) {
                                    totalQuantityInInvoice += sAInvoiceDetail.getQuantity();
                                    promotionDetailID = sAInvoiceDetail.getRefDetailID();
                                } else if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(pqc.getInventoryItemCategoryID(), sAInvoiceDetail.getItemID())) {
                                    totalQuantityInInvoice += sAInvoiceDetail.getQuantity();
                                    promotionDetailID = sAInvoiceDetail.getRefDetailID();
                                }
                                if (promotionDetailID != null && sAInvoiceDetail.getParentID() != null && sAInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH && (sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DONATE || sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED || sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.BUY_N_DONATE_M) && TextUtils.equals(promotionDetailID, sAInvoiceDetail.getParentID())) {
                                    promotionQuantityDonated += sAInvoiceDetail.getQuantity();
                                }
                            }
                            totalQuantityInInvoice -= promotionQuantityDonated;
                            // A net quantity of zero, or below the required amount, fails the
                            // promotion.
                            if (totalQuantityInInvoice == 0.0 || totalQuantityInInvoice < totalQuantityNeedDonate) {
                                return false;
                            }
                            // A gift item that is also the buy item needs strictly more than the
                            // required quantity, leaving at least one unit to give: buying 2 to
                            // get 1 of the same X needs a net 3. Any other gift item with positive
                            // quantity on the invoice is enough.
                            for (PromotionDetailByItem pdbi : listPromotionDetailByItemInInvoice) {
                                for (SAInvoiceDetail sInvoice : invoiceDetails) {
                                    if (sInvoice.getQuantity() > 0 && TextUtils.equals(pdbi.getInventoryItemID(), sInvoice.getItemID())) {
                                        if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(pqc.getInventoryItemID(), pdbi.getInventoryItemID())) {
                                            if (totalQuantityInInvoice > totalQuantityNeedDonate) {
                                                return true;
                                            }
                                            continue;
                                        }
                                        if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(pqc.getInventoryItemCategoryID(), pdbi.getInventoryItemID())) {
                                            if (totalQuantityInInvoice > totalQuantityNeedDonate) {
                                                return true;
                                            }
                                            continue;
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                    } else if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM && promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                        // Category item discounts qualify when any row matches by category or by
                        // mapped item type, through isMatchingItemType.
                        for (PromotionDetailByItem detailByItem : listPromotionDetailByItemInInvoice) {
                            for (SAInvoiceDetail sAInvoiceDetail : invoiceDetails) {
                                if (isMatchingItemType(detailByItem, sAInvoiceDetail)) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        // Đối với CTKM mặt hàng, chỉ cần trong hóa đơn có mặt hàng là hợp lệ
                        for (PromotionDetailByItem detailByItem : listPromotionDetailByItemInInvoice) {
                            for (SAInvoiceDetail sAInvoiceDetail : invoiceDetails) {
                                if (TextUtils.equals(detailByItem.getInventoryItemID(), sAInvoiceDetail.getItemID())) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @OnClick(2131299333)
    void onUsePointAndVoucher(View view) {
        MISACommon.disableViewTemporarily(view);
        MISACommon.hideKeyboardFromViewAndContext(autoTextCustomer, getActivity());
        // The most that points may cover is the total less the voucher amount, floored at zero,
        // less the deposit. Example: total 300,000, vouchers 50,000 and deposit 100,000 give
        // 250,000 - 100,000 = 150,000.
        double maxPointAmount = PreciseNumber.subtract(Math.max(PreciseNumber.subtract(invoice.getTotalAmount(), invoice.getTotalVoucherAmount()).getValue(), 0.0), invoice.getDepositAmount()).getValue();
        // The dialog receives the host's current point payment, the applied customer and coupon,
        // the points already used, that maximum, and the after-tax item total less the invoice
        // promotion amount. Its results come back through dialogCallback.
        UsePointAndVoucherDialog.newInstance(invoiceDetailProvider.getIUsePointPayment(), order, invoice.getRefID(), customer, dialogCallback, coupon, invoice.getUsedPoint(), maxPointAmount, invoice.getTotalItemAmountAfterTax() - invoice.getPromotionAmount()).show(getFragmentManager());
    }

    /**
     * Trả về mã CTKM đang được chọn có điều kiện áp dụng cho mặt hàng
     */
    String findPromotionForDetail(SAInvoiceDetail sAInvoiceDetail) {
        // Returns the id of the first ticked promotion, in list order, whose type is item
        // discount, invoice discount or buy-N-get-M and whose quantity conditions name this row's
        // item. A buy-N-get-M also matches when its condition category contains the item. A failed
        // lookup for one promotion is logged and the search moves on; null means nothing matched.
        if (sAInvoiceDetail != null && promotionItems != null && !promotionItems.isEmpty()) {
            for (PromotionItem item : promotionItems) {
                if (!item.selected) continue;
                Promotion p = item.promotion;
                if (p.getEPromotionType() == PromotionType.DISCOUNT_ITEM || p.getEPromotionType() == PromotionType.DISCOUNT_INVOICE || p.getEPromotionType() == PromotionType.BUY_N_DONATE_M) {
                    try {
                        List<PromotionQuantityCondition> conditionList = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(p.getPromotionID());
                        if (conditionList != null && !conditionList.isEmpty()) {
                            for (PromotionQuantityCondition condition : conditionList) {
                                if (TextUtils.equals(condition.getInventoryItemID(), sAInvoiceDetail.getItemID())) {
                                    return p.getPromotionID();
                                } else if (p.getEPromotionType() == PromotionType.BUY_N_DONATE_M && isItemInCategory(condition.getInventoryItemCategoryID(), sAInvoiceDetail.getItemID())) {
                                    return p.getPromotionID();
                                }
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Kiểm tra xem trong chi tiết hóa đơn có dòng nào thuộc CTKM hay không
     */
    public boolean isPromotionInInvoice(String promotionId) {
        // Asks the provider for fresh data and matches any row, parent or child, whose promotion
        // id equals the one given. A null id, null invoice or empty list gives false.
        SAInvoice invoice = invoiceDetailProvider.getISAInvoiceDetail();
        List<SAInvoiceDetail> invoiceDetails = invoiceDetailProvider.getISAInvoiceDetailList();
        if (promotionId != null && invoice != null && invoiceDetails != null && !invoiceDetails.isEmpty()) {
            for (SAInvoiceDetail sAInvoiceDetail : invoiceDetails) {
                if (TextUtils.equals(promotionId, sAInvoiceDetail.getPromotionID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Áp dụng khách hàng từ thông tin coupon
     */
    private void applyCustomerFromCoupon(CouponFiveFoodOutput couponFiveFoodOutput) {
        // Does nothing unless the coupon data carries a membership code. The customer is looked up
        // locally by that code, then by the coupon's phone number; only when both miss is a
        // customer built from the coupon, saved and applied.
        try {
            SAInvoiceCouponObject sAInvoiceCouponObject = couponFiveFoodOutput.getData();
            if (sAInvoiceCouponObject != null && !MISACommon.isNullOrEmpty(sAInvoiceCouponObject.getMembershipCode())) {
                Customer cus = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(sAInvoiceCouponObject.getMembershipCode());
                if (cus == null) {
                    cus = SQLiteCustomerBL.getInstance().findCustomerByTel(sAInvoiceCouponObject.getPhoneNumber());
                }
                if (cus == null) {
                    // Nếu là khách hàng mới thì lưu vào database
                    Customer customerFromService = sAInvoiceCouponObject.convertToCustomer();
                    SQLiteOrderBL.getInstance().saveCustomer(customerFromService);
                    applyCustomer(customerFromService, true);
                } else {
                    applyCustomer(cus, true);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hàm apply theo chiết khấu hóa đơn
     */
    public void applyDiscountInvoice(Promotion promotion, boolean isChecked) {
        // Ticking computes the discount and hands id, name, rate and amount to the host; unticking
        // asks the host to remove the invoice discount.
        if (isChecked) {
            String promotionName = promotion.getPromotionName();
            double discountAmount = promotion.getDiscountAmount();
            double totalItemAmountApply = 0;
            // When the promotion is limited to items without another promotion, the discount base
            // is the item total minus the amount from getTotalItemAmountIgnoreItemApplyPromotion.
            // Otherwise the base is the whole item total.
            if (promotion.isApplyForNoPromotion()) {
                /**
                 * CTKM áp dụng các mặt hàng không có CTKM
                 */
                totalItemAmountApply = PreciseNumber.subtract(invoiceDetailProvider.getISAInvoiceDetail().getTotalItemAmount(), invoiceDetailProvider.getTotalItemAmountIgnoreItemApplyPromotion()).getValue();
            } else {
                totalItemAmountApply = invoiceDetailProvider.getISAInvoiceDetail().getTotalItemAmount();
            }
            // A positive rate overrides the fixed amount. A base of 800,000 at 10% gives 80,000,
            // cut to 50,000 when a 50,000 maximum is enabled, and the rate is added to the
            // displayed name. With a zero rate the fixed discount amount is used.
            if (promotion.getDiscountRate() > 0) {
                discountAmount = PreciseNumber.multiply(totalItemAmountApply, promotion.getDiscountRate()).dividedBy(100.0).getValue();
                if (promotion.isMaxAmountPromotion()) {
                    discountAmount = Math.min(discountAmount, promotion.getMaxAmountPromotion());
                }
                promotionName += " (" + getString(R.string.common_label_discount_item_by, MISACommon.formatCoefficient(Double.valueOf(promotion.getDiscountRate()))) + "%)";

            }
            // The discount never exceeds its base: a fixed 100,000 on a 60,000 base becomes
            // 60,000.
            if (discountAmount > totalItemAmountApply) {
                discountAmount = totalItemAmountApply;
            }

            invoiceDetailProvider.addIPromotion(promotion.getPromotionID(), promotionName, promotion.getDiscountRate(), discountAmount);
        } else {
            invoiceDetailProvider.removeIDiscountInvoicePromotion();
        }
    }

    /**
     * Hàm apply theo ctkm chiết khấu mặt hàng
     */
    void applyDiscountItemPromotion(Promotion promotion, boolean isAdd) {
        // Adds or rewrites a discount child row under each top-level invoice row matched by the
        // promotion's items or categories. Nothing happens without detail rows or item rows.
        if (promotion == null)
            return;
        invoiceDetailProvider.getISAInvoiceDetail();
        List<SAInvoiceDetail> invoiceDetails = invoiceDetailProvider.getISAInvoiceDetailList();
        if (invoiceDetails == null || invoiceDetails.isEmpty())
            return;
        try {
            // Item-based and category-based discounts read different tables; any other discount
            // item type leaves the list null and applies nothing.
            List<PromotionDetailByItem> listPromotionDetailByItemInInvoice = null;
            if (promotion.getDiscountItemType() == DiscountItemType.ITEM) {
                listPromotionDetailByItemInInvoice = SQLitePromotionBL.getInstance()
                        .getPromotionDetailByItem(promotion.getPromotionID(), "1");
            } else if (promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                listPromotionDetailByItemInInvoice = SQLitePromotionBL.getInstance()
                        .selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());
            }

            if (listPromotionDetailByItemInInvoice != null && !listPromotionDetailByItemInInvoice.isEmpty()) {
                // Duyệt qua hóa đơn
                for (PromotionDetailByItem pdbi : listPromotionDetailByItemInInvoice) {
                    for (int i = 0; i < invoiceDetails.size(); i++) {
                        SAInvoiceDetail sAInvoiceDetail = invoiceDetails.get(i);

                        // Only top-level rows, whose parent id is empty or the all-zero id, are
                        // discounted. This also makes the loop skip, on its next step, the child
                        // row it inserts at i + 1.
                        if (!(TextUtils.isEmpty(sAInvoiceDetail.getParentID()) || TextUtils.equals(sAInvoiceDetail.getParentID(), "00000000-0000-0000-0000-000000000000"))) {
                            continue;
                        }
                        if ((promotion.getDiscountItemType() == DiscountItemType.ITEM && TextUtils.equals(pdbi.getInventoryItemID(), sAInvoiceDetail.getItemID())) || (promotion.getDiscountItemType() == DiscountItemType.CATEGORY && isMatchingItemType(pdbi, sAInvoiceDetail))) {
                            boolean isUpdate = false;
                            // When the row already has a PROMOTION_BY_DISH child, the first one is
                            // reused. With isAdd true it is left exactly as it is, so an existing
                            // promotion on the item wins; with isAdd false it is rewritten to this
                            // promotion.
                            List<SAInvoiceDetail> listAlreadyApply = getChildDetails(sAInvoiceDetail);
                            if (listAlreadyApply != null && !listAlreadyApply.isEmpty()) {
                                // Cập nhật dòng khuyến mại đầu tiên tìm thấy
                                for (SAInvoiceDetail detail : listAlreadyApply) {
                                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                        if (isAdd) {
                                            isUpdate = true;
                                            break;
                                        }
                                        detail.setPromotionID(pdbi.getPromotionID());
                                        detail.setPromotionName(promotion.getPromotionName());
                                        detail.setItemName(promotion.getPromotionName());
                                        if (detail.getEEditMode() != EditMode.ADD) {
                                            detail.setEEditMode(EditMode.EDIT);
                                        }
                                        detail.setPromotionRate(pdbi.getDiscountRate());
                                        detail.setPromotionType(InvoiceDetailPromotionType.DISCOUNT_ITEM.getValue());
                                        detail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DISCOUNT_ITEM);

                                        // The per-unit discount is the rate share of the parent's
                                        // unit price, or the fixed amount, capped at that unit
                                        // price; the child amount is the per-unit discount times
                                        // the parent quantity. Example: a unit price of 45,000 at
                                        // 20% gives 9,000, times quantity 3 gives 27,000; a fixed
                                        // 50,000 is cut to 45,000.
                                        double discountAmount = 0;
                                        if (pdbi.getDiscountRate() > 0) {
                                            discountAmount = PreciseNumber.multiply(pdbi.getDiscountRate(), sAInvoiceDetail.getUnitPrice()).dividedBy(100.0).getValue();
                                        } else {
                                            discountAmount = pdbi.getDiscountAmount();
                                        }
                                        if (discountAmount > sAInvoiceDetail.getUnitPrice()) {
                                            discountAmount = sAInvoiceDetail.getUnitPrice();
                                        }
                                        detail.setAmount(PreciseNumber.multiply(discountAmount, sAInvoiceDetail.getQuantity()).getValue());
                                        isUpdate = true;
                                        break;
                                    }
                                }
                            }

                            // A new discount child has quantity 0 and carries the discount only in
                            // its amount. It is inserted right after its parent, so code that
                            // reads rows in order meets the parent first.
                            if (!isUpdate) {
                                // Nếu chưa update thì add mặt hàng
                                SAInvoiceDetail item = new SAInvoiceDetail();
                                item.setPromotionID(promotion.getPromotionID());
                                item.setRefID(invoiceDetailProvider.getISAInvoiceDetail().getRefID());
                                item.setParentID(sAInvoiceDetail.getRefDetailID());
                                item.setRefDetailID(MISACommon.generateUuid());
                                item.setEEditMode(EditMode.ADD);
                                item.setItemName(promotion.getPromotionName());
                                item.setPromotionName(promotion.getPromotionName());
                                item.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                                item.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                                item.setPromotionType(InvoiceDetailPromotionType.DISCOUNT_ITEM.getValue());
                                item.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DISCOUNT_ITEM);

                                item.setQuantity(0);
                                item.setPromotionRate(pdbi.getDiscountRate());

                                double discountAmount = 0;
                                if (pdbi.getDiscountRate() > 0) {
                                    discountAmount = PreciseNumber.multiply(pdbi.getDiscountRate(), sAInvoiceDetail.getUnitPrice()).dividedBy(100.0).getValue();
                                } else {
                                    discountAmount = pdbi.getDiscountAmount();
                                }
                                // Giảm tối đa = Mức giảm/mặt hàng <= Giá mặt hàng
                                if (discountAmount > sAInvoiceDetail.getUnitPrice()) {
                                    discountAmount = sAInvoiceDetail.getUnitPrice();
                                }
                                item.setAmount(PreciseNumber.multiply(discountAmount, sAInvoiceDetail.getQuantity()).getValue());
                                // Thêm ngay sau dòng mặt hàng
                                invoiceDetails.add(i + 1, item);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns, in list order, the rows whose parent id equals the given row's ref id. The result
     * is a new list, so callers can keep iterating it while rows are inserted into or removed from
     * the invoice list.
     */
    public List<SAInvoiceDetail> getChildDetails(SAInvoiceDetail detail) {
        List<SAInvoiceDetail> result = new ArrayList<>();
        List<SAInvoiceDetail> invoiceDetails = invoiceDetailProvider.getISAInvoiceDetailList();
        if (invoiceDetails == null || invoiceDetails.isEmpty())
            return result;
        // Only root rows (empty or all-zero parent id) have children. For a child row the result is empty.
        if (detail == null || !(TextUtils.isEmpty(detail.getParentID()) || TextUtils.equals(detail.getParentID(), "00000000-0000-0000-0000-000000000000")))
            return result;
        // Tìm tất cả chi tiết con
        for (SAInvoiceDetail item : invoiceDetails) {
            if (TextUtils.equals(detail.getRefDetailID(), item.getParentID())) {
                result.add(item);
            }
        }
        return result;
    }


    /**
     * Hàm apply theo ctkm mua n tặng m
     */
    void applyBuyNDonateMPromotion(Promotion promotion) {
        // Works out the net buy quantity and the gift items on the invoice. With one gift item it
        // applies directly; otherwise it asks the user through a picker or a conflict prompt. With
        // no quantity condition or no gift item on the invoice, nothing is applied.
        if (promotion == null)
            return;
        try {
            List<SAInvoiceDetail> invoiceItems = invoiceDetailProvider.getISAInvoiceDetailList();
            List<PromotionQuantityCondition> listPQC = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
            if (listPQC.isEmpty())
                return;
            // Only the first quantity condition is used, matching isPromotionApplicable.
            PromotionQuantityCondition pqc = listPQC.get(0);
            pqc.getQuantity();
            List<PromotionDetailByItem> listParent =
                    SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
            double totalQuantity = 0;
            String promotionDetailID = null;
            // Số lượng đã được tặng
            double promotionQuantityDonated = 0;
            // Counts the same way as isPromotionApplicable: condition rows are summed, and gift
            // children already under the last counted row are subtracted, so units already given
            // are not counted as bought.
            for (SAInvoiceDetail sAInvoiceDetail : invoiceItems) {
                if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM) {
                    if (TextUtils.equals(pqc.getInventoryItemID(), sAInvoiceDetail.getItemID())) {
                        totalQuantity += sAInvoiceDetail.getQuantity();
                        promotionDetailID = sAInvoiceDetail.getRefDetailID();
                    }
                } else if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP) {
                    if (isItemInCategory(pqc.getInventoryItemCategoryID(), sAInvoiceDetail.getItemID())) {
                        totalQuantity += sAInvoiceDetail.getQuantity();
                        promotionDetailID = sAInvoiceDetail.getRefDetailID();
                    }
                }
                if (promotionDetailID != null && sAInvoiceDetail.getParentID() != null && sAInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH && (sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DONATE || sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED || sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.BUY_N_DONATE_M) && TextUtils.equals(promotionDetailID, sAInvoiceDetail.getParentID())) {
                    promotionQuantityDonated += sAInvoiceDetail.getQuantity();
                }
            }
            double totalQuantityInInvoice = totalQuantity - promotionQuantityDonated;
            List<PromotionDetailByItem> listPromotionDetailByItemInInvoice = new ArrayList<>();
            // Các mặt hàng khuyến mại có trong hóa đơn
            for (PromotionDetailByItem detailByItem : listParent) {
                for (SAInvoiceDetail invoiceItem : invoiceItems) {
                    if (invoiceItem.getQuantity() > 0) {
                        if (TextUtils.equals(detailByItem.getInventoryItemID(), invoiceItem.getItemID())) {
                            listPromotionDetailByItemInInvoice.add(detailByItem);
                            break;
                        }
                    }
                }
            }
            if (listPromotionDetailByItemInInvoice.isEmpty()) {
                return;
            }
            // With one gift item the choice is automatic. If other promotions already have child
            // rows on the gift items, a prompt lists them: yes applies, while no or closing
            // unticks the promotion. uncheckPromotion keeps the tick whenever rows with this id
            // already exist, so closing after a successful apply leaves it ticked.
            if (listPromotionDetailByItemInInvoice.size() == 1) {
                PromotionDetailByItem itemDetailDonate = listPromotionDetailByItemInInvoice.get(0);
                List<ConflictItem> conflictItems = getConflictingItems(promotion);
                if (conflictItems.isEmpty()) {
                    applyBuyNDonateMItem(promotion, totalQuantityInInvoice, pqc, itemDetailDonate);
                } else {
                    // Nếu conflict thì hiện dialog xác nhận trước khi áp dụng
                    ConfirmDialog messageDialog = new ConfirmDialog(getActivity(), buildConflictMessage(promotion.getPromotionName(), conflictItems), getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int posittion) {
                            try {
                                applyBuyNDonateMItem(promotion, totalQuantityInInvoice, pqc, itemDetailDonate);

                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int posittion) {
                            try {
                                uncheckPromotion(promotion.getPromotionID());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                    messageDialog.setCloseListener(new ConfirmDialog.OnDialogClosedListener() {
                        @Override
                        public void onClosed(ConfirmDialog dialog) {
                            try {
                                uncheckPromotion(promotion.getPromotionID());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                    messageDialog.setTitle(getString(R.string.url_app));
                    messageDialog.show(getChildFragmentManager());
                }
                return;
            }
            // With several gift items, DONATE_ONE lets the user pick in
            // PaymentDonateItemPickerDialog, whose listener receives the promotion, net quantity
            // and condition. DONATE_ALL gives to every gift item after the same conflict prompt.
            // Other gift conditions apply nothing.
            if (promotion.getEGiftItemCondition() == GiftItemCondition.DONATE_ONE) {
                PaymentDonateItemPickerDialog donateItemPickerDialog = new PaymentDonateItemPickerDialog(listPromotionDetailByItemInInvoice);
                donateItemPickerDialog.setInvoiceDetails(invoiceDetailProvider.getISAInvoiceDetailList());
                donateItemPickerDialog.setListener(new BuyNDonateMItemPickedListener(this, promotion, totalQuantityInInvoice, pqc));
                donateItemPickerDialog.show(getChildFragmentManager());
            } else if (promotion.getEGiftItemCondition() == GiftItemCondition.DONATE_ALL) {
                List<ConflictItem> conflictItems = getConflictingItems(promotion);
                if (conflictItems.isEmpty()) {
                    donateAllItemsUnchecked(promotion, totalQuantityInInvoice, pqc, listPromotionDetailByItemInInvoice);
                } else {
                    // Nếu conflict thì hiện dialog xác nhận trước khi áp dụng
                    ConfirmDialog messageDialog = new ConfirmDialog(getActivity(), buildConflictMessage(promotion.getPromotionName(), conflictItems), getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int posittion) {
                            try {
                                donateAllItemsUnchecked(promotion, totalQuantityInInvoice, pqc, listPromotionDetailByItemInInvoice);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int posittion) {
                            try {
                                uncheckPromotion(promotion.getPromotionID());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                    messageDialog.setCloseListener(new ConfirmDialog.OnDialogClosedListener() {
                        @Override
                        public void onClosed(ConfirmDialog dialog) {
                            try {
                                uncheckPromotion(promotion.getPromotionID());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                    messageDialog.setTitle(getString(R.string.url_app));
                    messageDialog.show(getChildFragmentManager());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bỏ check chương trình khuyến mại
     */
    public void uncheckPromotion(String promotionID) {
        // Nếu có item trong hóa đơn thì không xử lý tiếp
        boolean result = isPromotionInInvoice(promotionID);
        if (result) {
            return;
        }
        // Unticks only the first entry with this id and redraws that row.
        for (int i = 0; i < promotionItems.size(); i++) {
            PromotionItem promotionItem = promotionItems.get(i);
            if (TextUtils.equals(promotionItem.promotion.getPromotionID(), promotionID)) {
                promotionItem.selected = false;
                promotionAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Build câu thông báo conflict promotion
     */
    String buildConflictMessage(String promotionName, List<ConflictItem> conflictItems) {
        // Joins each conflict's item names with commas into a per-promotion sentence, ends each
        // sentence with a comma and space, then appends the confirmation question. Example: P1 on
        // Pho and Tea and P2 on Rice give the P1 sentence with "Pho, Tea", then the P2 sentence
        // with "Rice", then the question naming the new promotion.
        String message = "";
        for (ConflictItem item : conflictItems) {
            StringBuilder strBuilder = new StringBuilder();
            for (int x = 0; x < item.itemNames.size(); x++) {
                strBuilder.append(item.itemNames.get(x));
                if (x < item.itemNames.size() - 1) {
                    strBuilder.append(", ");
                }
            }
            message += getString(R.string.take_bill_msg_promotion_conflicted_invoice_detail_list, strBuilder.toString(), item.promotionName) + ", ";
        }
        message = message + getString(R.string.take_bill_msg_promotion_conflicted_confirmation, promotionName);
        return message;
    }

    /**
     * Áp dụng mua n tặng m cho một mặt hàng
     */
    void applyBuyNDonateMItem(Promotion promotion, double totalQuantityInInvoice, PromotionQuantityCondition pqc, PromotionDetailByItem itemDetailDonate) {
        // Computes and writes gift rows for the single gift item, ignoring any user-chosen
        // quantity. It then unticks anything that did not land and has the host recalculate.
        applyItemDiscount(promotion, totalQuantityInInvoice, pqc, itemDetailDonate);
        refreshPromotionChecks();
        invoiceDetailProvider.notifyIInvoiceUpdated();
    }

    /**
     * Áp dụng mua n tặng m cho tất cả các mặt hàng
     */
    void donateAllItemsUnchecked(Promotion promotion, double
            totalQuantityInInvoice, PromotionQuantityCondition pqc, List<PromotionDetailByItem> listPromotionDetailByItemInInvoice) {
        // First pass runs from the end, so remove(i) never shifts an unvisited entry: gift items
        // that are also buy items are applied and removed, and the units they give reduce the
        // quantity left. Second pass gives every remaining gift item units from that reduced
        // quantity, each independently. Example: need 2, net 5, gifts X (the buy item) and Y at
        // one per deal. X gets floor(5/3) = 1, leaving 4; Y then gets floor(4/2) = 2, capped by
        // Y's quantity on the invoice.
        for (int i = listPromotionDetailByItemInInvoice.size() - 1; i >= 0; i--) {
            PromotionDetailByItem item = listPromotionDetailByItemInInvoice.get(i);
            if ((promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(pqc.getInventoryItemID(), item.getInventoryItemID())) || (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(pqc.getInventoryItemCategoryID(), item.getInventoryItemID()))) {
                double result = applyItemDiscount(promotion, totalQuantityInInvoice, pqc, item).first;
                if (result > 0) {
                    totalQuantityInInvoice -= result;
                }
                listPromotionDetailByItemInInvoice.remove(i);
            }
        }
        if (!listPromotionDetailByItemInInvoice.isEmpty()) {
            for (PromotionDetailByItem item : listPromotionDetailByItemInInvoice) {
                applyItemDiscount(promotion, totalQuantityInInvoice, pqc, item);
            }
        }
        refreshPromotionChecks();
        invoiceDetailProvider.notifyIInvoiceUpdated();
    }

    /**
     * Hàm apply theo ctkm mua m giảm giá n
     */
    void applyBuyMSaleNPromotion(Promotion promotion) {
        // Works like applyBuyNDonateMPromotion but discounts amounts instead of giving units. One
        // gift item goes to applyDiscountAndRefresh; DONATE_ONE opens the picker with the
        // promotion set and a BuyMSaleNItemPickedListener; DONATE_ALL goes to donateAllItems. Each
        // path sits behind the same conflict prompt.
        if (promotion == null)
            return;
        try {
            List<SAInvoiceDetail> invoiceItems = invoiceDetailProvider.getISAInvoiceDetailList();
            List<PromotionQuantityCondition> listPQC = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
            if (listPQC.isEmpty())
                return;
            PromotionQuantityCondition pqc = listPQC.get(0);
            pqc.getQuantity();
            List<PromotionDetailByItem> listParent =
                    SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
            double totalQuantity = 0;
            String promotionDetailID = null;
            // Số lượng đã được khuyến mại
            double promotionQuantityDonated = 0;
            // Net buy quantity is counted as in applyBuyNDonateMPromotion, including the
            // subtraction of gift children under the last counted row.
            for (SAInvoiceDetail sAInvoiceDetail : invoiceItems) {
                if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM) {
                    if (TextUtils.equals(pqc.getInventoryItemID(), sAInvoiceDetail.getItemID())) {
                        totalQuantity += sAInvoiceDetail.getQuantity();
                        promotionDetailID = sAInvoiceDetail.getRefDetailID();
                    }
                } else if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP) {
                    if (isItemInCategory(pqc.getInventoryItemCategoryID(), sAInvoiceDetail.getItemID())) {
                        totalQuantity += sAInvoiceDetail.getQuantity();
                        promotionDetailID = sAInvoiceDetail.getRefDetailID();
                    }
                }
                if (promotionDetailID != null && sAInvoiceDetail.getParentID() != null && sAInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH && (sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DONATE || sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED || sAInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.BUY_N_DONATE_M) && TextUtils.equals(promotionDetailID, sAInvoiceDetail.getParentID())) {
                    promotionQuantityDonated += sAInvoiceDetail.getQuantity();
                }
            }
            double totalQuantityInInvoice = totalQuantity - promotionQuantityDonated;
            List<PromotionDetailByItem> listPromotionDetailByItemInInvoice = new ArrayList<>();
            // Các mặt hàng khuyến mại có trong hóa đơn
            for (PromotionDetailByItem detailByItem : listParent) {
                for (SAInvoiceDetail invoiceItem : invoiceItems) {
                    if (invoiceItem.getQuantity() > 0) {
                        if (TextUtils.equals(detailByItem.getInventoryItemID(), invoiceItem.getItemID())) {
                            listPromotionDetailByItemInInvoice.add(detailByItem);
                            break;
                        }
                    }
                }
            }
            if (listPromotionDetailByItemInInvoice.isEmpty()) {
                return;
            }
            if (listPromotionDetailByItemInInvoice.size() == 1) {
                PromotionDetailByItem itemDetailDonate = listPromotionDetailByItemInInvoice.get(0);
                List<ConflictItem> conflictItems = getConflictingItems(promotion);
                if (conflictItems.isEmpty()) {
                    applyDiscountAndRefresh(promotion, totalQuantityInInvoice, pqc, itemDetailDonate);
                } else {
                    // Nếu conflict thì hiện dialog xác nhận trước khi áp dụng
                    ConfirmDialog messageDialog = new ConfirmDialog(getActivity(), buildConflictMessage(promotion.getPromotionName(), conflictItems), getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int posittion) {
                            try {
                                applyDiscountAndRefresh(promotion, totalQuantityInInvoice, pqc, itemDetailDonate);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int posittion) {
                            try {
                                uncheckPromotion(promotion.getPromotionID());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                    messageDialog.setCloseListener(new ConfirmDialog.OnDialogClosedListener() {
                        @Override
                        public void onClosed(ConfirmDialog dialog) {
                            try {
                                uncheckPromotion(promotion.getPromotionID());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                    messageDialog.setTitle(getString(R.string.url_app));
                    messageDialog.show(getChildFragmentManager());
                }
                return;
            }
            if (promotion.getEGiftItemCondition() == GiftItemCondition.DONATE_ONE) {
                PaymentDonateItemPickerDialog donateItemPickerDialog = new PaymentDonateItemPickerDialog(listPromotionDetailByItemInInvoice);
                donateItemPickerDialog.setPromotion(promotion);

                donateItemPickerDialog.setInvoiceDetails(invoiceDetailProvider.getISAInvoiceDetailList());
                donateItemPickerDialog.setListener(new BuyMSaleNItemPickedListener(this, promotion, totalQuantityInInvoice, pqc));
                donateItemPickerDialog.show(getChildFragmentManager());
            } else if (promotion.getEGiftItemCondition() == GiftItemCondition.DONATE_ALL) {
                List<ConflictItem> conflictItems = getConflictingItems(promotion);
                if (conflictItems.isEmpty()) {
                    donateAllItems(promotion, totalQuantityInInvoice, pqc, listPromotionDetailByItemInInvoice);
                } else {
                    // Nếu conflict thì hiện dialog xác nhận trước khi áp dụng
                    ConfirmDialog messageDialog = new ConfirmDialog(getActivity(), buildConflictMessage(promotion.getPromotionName(), conflictItems), getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int posittion) {
                            try {
                                donateAllItems(promotion, totalQuantityInInvoice, pqc, listPromotionDetailByItemInInvoice);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int posittion) {
                            try {
                                uncheckPromotion(promotion.getPromotionID());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                    messageDialog.setCloseListener(new ConfirmDialog.OnDialogClosedListener() {
                        @Override
                        public void onClosed(ConfirmDialog dialog) {
                            try {
                                uncheckPromotion(promotion.getPromotionID());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                    messageDialog.setTitle(getString(R.string.url_app));
                    messageDialog.show(getChildFragmentManager());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Áp dụng mua m giảm giá n cho tất cả các mặt hàng
     */
    private void donateAllItems(Promotion promotion, double
            totalQuantityInInvoice, PromotionQuantityCondition pqc, List<PromotionDetailByItem> listPromotionDetailByItemInInvoice) {
        // First pass runs from the end so removal is safe: gift items that are also buy items get
        // an amount discount on the units above the required quantity. Second pass discounts each
        // other gift item for its own promotion quantity rather than a share of the invoice
        // quantity. Unlike donateAllItemsUnchecked, the net quantity is not reduced between items.
        try {
            for (int i = listPromotionDetailByItemInInvoice.size() - 1; i >= 0; i--) {
                PromotionDetailByItem item = listPromotionDetailByItemInInvoice.get(i);
                // && binds tighter than ||, so this reads the same as the grouped test in
                // donateAllItemsUnchecked.
                if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(pqc.getInventoryItemID(), item.getInventoryItemID()) || (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(pqc.getInventoryItemCategoryID(), item.getInventoryItemID()))) {
                    applyAmountDiscount(promotion, totalQuantityInInvoice, pqc, item, true);
                    listPromotionDetailByItemInInvoice.remove(i);
                }
            }
            if (!listPromotionDetailByItemInInvoice.isEmpty()) {
                for (PromotionDetailByItem item : listPromotionDetailByItemInInvoice) {
                    applyAmountDiscount(promotion, item.getQuantity(), pqc, item, false);
                }
            }
            refreshPromotionChecks();
            invoiceDetailProvider.notifyIInvoiceUpdated();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tính số tiền giảm giá của mặt hàng và cập nhật dòng khuyến mại
     */
    private Pair<Double, Double> applyAmountDiscount(Promotion promotion, double quantity, PromotionQuantityCondition pqc,
            PromotionDetailByItem item, boolean isConditionItem) {
        // Needs at least one invoice row with the gift item's id, since the unit price comes from
        // the last such row; callers pass only gift items found on the invoice. totalAmount sums
        // all those rows, and the buy-item test is taken from the last one.
        double amountAfterDiscount = 0.0;
        SAInvoiceDetail matchedDetail = null;
        double totalAmount = 0.0;
        boolean isMatchItem = false;
        for (SAInvoiceDetail inv : invoiceDetailProvider.getISAInvoiceDetailList()) {
            if (TextUtils.equals(inv.getItemID(), item.getInventoryItemID())) {
                isMatchItem = (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(pqc.getInventoryItemID(), inv.getItemID())) || (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(pqc.getInventoryItemCategoryID(), inv.getItemID()));
                totalAmount += inv.getAmount();
                matchedDetail = inv;
            }
        }
        // For the buy item itself, only units beyond the required quantity are discounted when
        // isConditionItem is set. Example: one row of X, quantity 5, amount 250,000, need 3, rate
        // 20%: the per-unit discount of 10,000 times 5 - 3 = 2 units gives 230,000.
        if (isMatchItem) {
            if (item.getDiscountRate() > 0.0) {
                PreciseNumber unitDiscount = PreciseNumber.divide(item.getDiscountRate(), 100.0).times(matchedDetail.getUnitPrice());
                amountAfterDiscount = PreciseNumber.subtract(totalAmount,
                        (isConditionItem ? unitDiscount.times(PreciseNumber.subtract(quantity, pqc.getQuantity()).getValue()) : unitDiscount.times(quantity)).getValue())
                        .getValue();
            } else if (item.getDiscountAmount() > 0.0) {
                amountAfterDiscount = PreciseNumber.subtract(totalAmount,
                        (isConditionItem ? PreciseNumber.subtract(quantity, pqc.getQuantity()).times(item.getDiscountAmount())
                                : PreciseNumber.multiply(quantity, item.getDiscountAmount())).getValue()).getValue();
            }
        } else if (item.getDiscountRate() > 0.0) {
            amountAfterDiscount = PreciseNumber.subtract(totalAmount,
                    PreciseNumber.divide(item.getDiscountRate(), 100.0).times(matchedDetail.getUnitPrice()).times(quantity).getValue())
                    .getValue();
        } else if (item.getDiscountAmount() > 0.0) {
            amountAfterDiscount = PreciseNumber.subtract(totalAmount,
                    PreciseNumber.multiply(item.getDiscountAmount(), matchedDetail.getQuantity()).getValue()).getValue();
        }
        // If the amount did not change, (amount, quantity) is returned without touching any rows.
        // A lower amount replaces the total, and a higher one leaves the original total.
        // applyInviteDiscount then writes the result as child discount rows, and both members of
        // the returned pair carry the same amount.
        if (!(amountAfterDiscount > totalAmount)) {
            if (amountAfterDiscount == totalAmount) {
                return new Pair<>(amountAfterDiscount, quantity);
            }
            totalAmount = amountAfterDiscount;
        }
        applyInviteDiscount(totalAmount, item);
        return new Pair<>(totalAmount, totalAmount);
    }

    /**
     * Áp dụng giảm giá cho danh sách mặt hàng
     */
    final boolean applyAmountDiscountForItems(Promotion promotion, double totalQuantityInInvoice, PromotionQuantityCondition
            pqc, List<PromotionDetailByItem> listPromotionDetailByItemInInvoice) {
        // Zero-quantity gift items are skipped. Buy items are discounted over the whole net
        // quantity and other items over their own promotion quantity, all without subtracting the
        // required quantity. Returns false only when something throws.
        try {
            if (listPromotionDetailByItemInInvoice != null && !listPromotionDetailByItemInInvoice.isEmpty()) {
                Type collectionType = new TypeToken<List<SAInvoiceDetail>>() {
                }.getType();
                List<SAInvoiceDetail> clone = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoiceDetailProvider.getISAInvoiceDetailList()), collectionType);
                for (PromotionDetailByItem item : listPromotionDetailByItemInInvoice) {
                    if (item.getQuantity() == 0) {
                        continue;
                    }
                    if ((promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(pqc.getInventoryItemID(), item.getInventoryItemID())) || (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(pqc.getInventoryItemCategoryID(), item.getInventoryItemID()))) {
                        applyAmountDiscount(promotion, totalQuantityInInvoice, pqc, item, false);
                        continue;
                    }
                    applyAmountDiscount(promotion, item.getQuantity(), pqc, item, false);
                }
            }
            return true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    /**
     * Thử áp dụng số lượng được chọn cho từng mặt hàng, nếu không đủ thì khôi phục lại chi tiết hóa đơn
     */
    boolean simulateQuantityDiscount(Promotion promotion, double totalQuantityInInvoice, PromotionQuantityCondition pqc, List<PromotionDetailByItem> listPromotionDetailByItemInInvoice) {
        // Applies each gift item's user-selected quantity in turn, each one consuming buy
        // quantity. An empty list counts as success.
        if (listPromotionDetailByItemInInvoice == null || listPromotionDetailByItemInInvoice.isEmpty()) {
            return true;
        }
        // Sao chép chi tiết hóa đơn để khôi phục khi cần
        Type collectionType = new TypeToken<List<SAInvoiceDetail>>() {
        }.getType();
        // The Gson round trip builds an independent copy of every detail row, used to restore the
        // list if a later item cannot be satisfied.
        List<SAInvoiceDetail> clone = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoiceDetailProvider.getISAInvoiceDetailList()), collectionType);
        for (PromotionDetailByItem item : listPromotionDetailByItemInInvoice) {
            if (item.getQuantity() == 0) {
                continue;
            }
            // Each selection must strictly shrink the quantity left. Otherwise the provider's list
            // is emptied and refilled from the copy, keeping the same list object, and false is
            // returned. Example: net 6, need 2, item Y at one per deal, 2 selected: 6 -
            // computeMultiple(4, 2) leaves 2, so the next item works from 2.
            double remainQuantity = calculateItemDiscount(promotion, totalQuantityInInvoice, pqc, item, true).second;
            if (remainQuantity < totalQuantityInInvoice) {
                totalQuantityInInvoice = remainQuantity;
            } else {
                // Khôi phục lại chi tiết hóa đơn
                List<SAInvoiceDetail> invoiceDetails = invoiceDetailProvider.getISAInvoiceDetailList();
                invoiceDetails.clear();
                invoiceDetails.addAll(clone);
                return false;
            }
        }
        return true;
    }

    /**
     * Tính số lượng được tặng của mặt hàng và cập nhật dòng khuyến mại
     *
     * @return (số lượng được tặng, số lượng còn lại)
     */
    Pair<Double, Double> calculateItemDiscount(Promotion promotion, double totalQuantityInInvoice, PromotionQuantityCondition pqc, PromotionDetailByItem item, boolean applySelectedQuantity) {
        // Returns the units given and the buy quantity left, after writing the gift rows through
        // updateDonateQuantities. The early returns report a zero or over-limit result without
        // touching rows. matchQuantityInInvoice first holds the gift item's quantity on the
        // invoice.
        boolean limitedByInvoice = false;
        double matchQuantityInInvoice = 0;
        boolean isMatchItem = false;
        for (SAInvoiceDetail inv : invoiceDetailProvider.getISAInvoiceDetailList()) {
            if (TextUtils.equals(inv.getItemID(), item.getInventoryItemID())) {
                isMatchItem = (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(pqc.getInventoryItemID(), inv.getItemID())) || (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(pqc.getInventoryItemCategoryID(), inv.getItemID()));
                matchQuantityInInvoice += inv.getQuantity();
            }
        }
        double discountQuantity;
        double remainQuantity;
        if (isMatchItem) {
            // Mặt hàng tặng cũng là mặt hàng điều kiện
            if (totalQuantityInInvoice <= pqc.getQuantity()) {
                return new Pair<>(0.0, totalQuantityInInvoice);
            }
            discountQuantity = PreciseNumber.multiply(Math.floor(PreciseNumber.divide(totalQuantityInInvoice, PreciseNumber.add(pqc.getQuantity(), item.getQuantity()).getValue()).getValue()), item.getQuantity()).getValue();
            // A user selection above the computed maximum returns (maximum, net quantity) and
            // changes nothing, which simulateQuantityDiscount treats as failure; otherwise the
            // selection replaces the maximum.
            if (applySelectedQuantity) {
                double selectedQuantity = item.getSelectedQuantity();
                if (selectedQuantity > discountQuantity) {
                    return new Pair<>(discountQuantity, totalQuantityInInvoice);
                }
                discountQuantity = selectedQuantity;
            }
            // Units given cannot exceed the gift item's quantity on the invoice; hitting that cap
            // also suppresses the leftover bonus below.
            if (discountQuantity > matchQuantityInInvoice) {
                discountQuantity = matchQuantityInInvoice;
                limitedByInvoice = true;
            }
            // A leftover above the required quantity earns extra units. Example: need 2, gift 2
            // per deal, net 7: floor(7 / 4) = 1 deal gives 2 units; diff = 7 - 4 = 3 exceeds 2, so
            // 1 more unit makes 3.
            double diff = PreciseNumber.subtract(totalQuantityInInvoice,
                    PreciseNumber.multiply(PreciseNumber.divide(discountQuantity, item.getQuantity()).getValue(), PreciseNumber.add(pqc.getQuantity(), item.getQuantity()).getValue()).getValue()).getValue();
            // Số lượng còn dư đủ điều kiện thì được tặng thêm
            if (!applySelectedQuantity && !limitedByInvoice && diff > pqc.getQuantity()) {
                discountQuantity = PreciseNumber.add(discountQuantity, PreciseNumber.subtract(diff, pqc.getQuantity()).getValue()).getValue();
            }
            // Units left = net - (condition x deals used, rounded up, + units given). Continuing
            // the example: 7 - (2 x ceil(3 / 2) + 3) = 0.
            remainQuantity = PreciseNumber.subtract(totalQuantityInInvoice,
                    PreciseNumber.multiply(pqc.getQuantity(), Math.ceil(PreciseNumber.divide(discountQuantity, item.getQuantity()).getValue())).plus(discountQuantity).getValue()).getValue();
        } else {
            /**
             * Nếu SL không đủ
             */
            if (totalQuantityInInvoice < pqc.getQuantity()) {
                return new Pair<>(0.0, totalQuantityInInvoice);
            }
            double quantityHasDiscount = PreciseNumber.multiply(Math.floor(PreciseNumber.divide(totalQuantityInInvoice, pqc.getQuantity()).getValue()), item.getQuantity()).getValue();
            // For a selection, the buy units consumed are selection x condition / gift quantity,
            // rounded up to a whole multiple of the condition: selecting 1 of the 2 above uses 2
            // and leaves 3. Without a selection, all units are given and none remain.
            if (applySelectedQuantity) {
                discountQuantity = item.getSelectedQuantity();
                if (discountQuantity > quantityHasDiscount) {
                    return new Pair<>(quantityHasDiscount, totalQuantityInInvoice);
                }
                remainQuantity = PreciseNumber.subtract(totalQuantityInInvoice,
                        computeMultiple(PreciseNumber.multiply(discountQuantity, pqc.getQuantity()).dividedBy(item.getQuantity()).getValue(), pqc.getQuantity())).getValue();
            } else {
                remainQuantity = 0.0;
                discountQuantity = quantityHasDiscount;
            }
        }
        // Số lượng tặng không vượt quá số lượng mặt hàng trong hóa đơn
        if (!(discountQuantity > matchQuantityInInvoice)) {
            matchQuantityInInvoice = discountQuantity;
        }
        updateDonateQuantities(matchQuantityInInvoice, item);
        return new Pair<>(matchQuantityInInvoice, remainQuantity);
    }

    /**
     * Cập nhật số lượng được tặng cho các dòng mặt hàng
     *
     * @param remainQuantity: Số lượng được tặng
     */
    void updateDonateQuantities(double remainQuantity, PromotionDetailByItem item) {
        // Spreads the given units over the rows of the gift item in list order, each row taking at
        // most its own quantity: 3 units over rows of 2 and 4 give 2 then 1. It works on the
        // invoiceDetails field captured in initViews.
        List<SAInvoiceDetail> listRemove = new ArrayList<>();
        double depreciationQuantity = 0;
        for (int i = 0; i < invoiceDetails.size(); i++) {
            SAInvoiceDetail frInvoiceDetail = invoiceDetails.get(i);
            if (!TextUtils.equals(frInvoiceDetail.getItemID(), item.getInventoryItemID())) {
                continue;
            }
            depreciationQuantity = frInvoiceDetail.getQuantity();
            if (depreciationQuantity > remainQuantity) {
                depreciationQuantity = remainQuantity;
            }
            // The row's first PROMOTION_BY_DISH child, whatever promotion it belonged to, is
            // rewritten as a buy-N-get-M gift priced at the parent's unit price. Once no units
            // remain, a saved child is marked DELETE and queued for removal.
            List<SAInvoiceDetail> data = getChildDetails(frInvoiceDetail);
            boolean isUpdate = false;
            if (data != null && !data.isEmpty()) {
                // Cập nhật dòng khuyến mại đầu tiên tìm thấy
                for (SAInvoiceDetail detail : data) {
                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        isUpdate = true;
                        if (remainQuantity <= 0) {
                            if (detail.getEEditMode() != EditMode.ADD) {
                                detail.setEEditMode(EditMode.DELETE);
                                listRemove.add(detail);
                            }
                            break;
                        }

                        detail.setParentID(frInvoiceDetail.getRefDetailID());
                        detail.setPromotionID(item.getPromotionID());
                        detail.setPromotionName(item.getPromotionName());
                        detail.setItemName(item.getPromotionName());
                        if (detail.getEEditMode() != EditMode.ADD) {
                            detail.setEEditMode(EditMode.EDIT);
                        }
                        detail.setPromotionType(InvoiceDetailPromotionType.BUY_N_DONATE_M.getValue());
                        detail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.BUY_N_DONATE_M);

                        detail.setPromotionRate(0);
                        detail.setQuantity(depreciationQuantity);
                        detail.setUnitPrice(frInvoiceDetail.getUnitPrice());
                        detail.setAmount(PreciseNumber.multiply(depreciationQuantity, frInvoiceDetail.getUnitPrice()).getValue());
                        break;
                    }
                }
            }

            // A row without such a child gets a new one only when it receives units, inserted
            // directly after the parent.
            if (!isUpdate) {
                // Nếu chưa update thì add mặt hàng
                if (depreciationQuantity > 0) {
                    SAInvoiceDetail addItem = new SAInvoiceDetail();
                    addItem.setPromotionID(item.getPromotionID());
                    addItem.setRefID(invoiceDetailProvider.getISAInvoiceDetail().getRefID());
                    addItem.setParentID(frInvoiceDetail.getRefDetailID());
                    addItem.setRefDetailID(MISACommon.generateUuid());
                    addItem.setEEditMode(EditMode.ADD);
                    addItem.setItemName(item.getPromotionName());
                    addItem.setPromotionName(item.getPromotionName());
                    addItem.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                    addItem.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                    addItem.setPromotionType(InvoiceDetailPromotionType.BUY_N_DONATE_M.getValue());
                    addItem.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.BUY_N_DONATE_M);

                    addItem.setQuantity(depreciationQuantity);
                    addItem.setUnitPrice(frInvoiceDetail.getUnitPrice());
                    addItem.setAmount(PreciseNumber.multiply(depreciationQuantity, frInvoiceDetail.getUnitPrice()).getValue());

                    // Thêm ngay sau dòng mặt hàng
                    invoiceDetails.add(i + 1, addItem);
                }
            }
            remainQuantity = remainQuantity - depreciationQuantity;
        }

        // Queued rows are removed only after the loop, so the index i used for insertion stays
        // valid during it.
        if (!listRemove.isEmpty()) {
            for (SAInvoiceDetail item1 : listRemove) {
                invoiceDetails.remove(item1);
                markDetailDeleted(item1);
            }
        }
    }


    /**
     * @param itemPromotion: isSelected = true  => add, isSelected = false => Remove
     */
    void togglePromotion(PromotionItem
                                 itemPromotion, boolean isSelected) {
        // A checkbox toggle passes false for both flags: item-level promotions rewrite existing
        // promotion rows, and an invoice discount that conflicts with another one asks first.
        setPromotionChecked(itemPromotion, isSelected, false, false);

    }


    /**
     * Áp dụng CTKM tặng món
     */
    void applyDonatePromotion(Promotion promotion, boolean
            isAdd) {
        // Gives each gift item's promotion quantity as DONATE child rows on its top-level invoice
        // rows. With no detail rows or no gift item rows, nothing happens.
        if (promotion == null)
            return;
        try {
            List<SAInvoiceDetail> invoiceDetails = invoiceDetailProvider.getISAInvoiceDetailList();
            if (invoiceDetails == null || invoiceDetails.isEmpty())
                return;
            List<PromotionDetailByItem> listPromotionDetailByItemInInvoice =
                    SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
            List<SAInvoiceDetail> listRemove = new ArrayList<>();
            if (listPromotionDetailByItemInInvoice != null && !listPromotionDetailByItemInInvoice.isEmpty()) {
                for (PromotionDetailByItem pdb : listPromotionDetailByItemInInvoice) {
                    // Each gift item has a budget equal to its promotion quantity, handed out
                    // across its rows in order, each row taking at most its own quantity: a budget
                    // of 2 over rows of 1 and 3 gives 1 and 1.
                    double depreciationQuantity = pdb.getQuantity();
                    for (int i = 0; i < invoiceDetails.size(); i++) {
                        SAInvoiceDetail frInvoiceDetail = invoiceDetails.get(i);
                        // Only top-level rows qualify, which also stops the loop from treating the
                        // child just inserted at i + 1 as a candidate.
                        if (!(TextUtils.isEmpty(frInvoiceDetail.getParentID()) || TextUtils.equals(frInvoiceDetail.getParentID(), "00000000-0000-0000-0000-000000000000"))) {
                            continue;
                        }
                        double depreciationQuantityInRow = frInvoiceDetail.getQuantity();
                        if (depreciationQuantityInRow > depreciationQuantity) {
                            depreciationQuantityInRow = depreciationQuantity;
                        }
                        if (TextUtils.equals(pdb.getInventoryItemID(), frInvoiceDetail.getItemID())) {
                            List<SAInvoiceDetail> data = getChildDetails(frInvoiceDetail);
                            boolean isUpdate = false;
                            if (data != null && !data.isEmpty()) {
                                // Cập nhật dòng khuyến mại đầu tiên tìm thấy
                                for (SAInvoiceDetail detail : data) {
                                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                        // With isAdd true, an existing promotion child is kept as
                                        // it is and counts as handled; the budget is still reduced
                                        // by the row's share below.
                                        if (isAdd) {
                                            isUpdate = true;
                                            break;
                                        }
                                        isUpdate = true;
                                        // Once the budget is spent, a saved child is marked DELETE
                                        // and queued for removal after the loop.
                                        if (depreciationQuantity <= 0) {
                                            if (detail.getEEditMode() != EditMode.ADD) {
                                                detail.setEEditMode(EditMode.DELETE);
                                                listRemove.add(detail);
                                            }
                                            break;
                                        }

                                        detail.setPromotionID(pdb.getPromotionID());
                                        detail.setPromotionName(pdb.getPromotionName());
                                        detail.setItemName(pdb.getPromotionName());
                                        if (detail.getEEditMode() != EditMode.ADD) {
                                            detail.setEEditMode(EditMode.EDIT);
                                        }
                                        detail.setPromotionType(InvoiceDetailPromotionType.DONATE.getValue());
                                        detail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DONATE);

                                        detail.setPromotionRate(0);
                                        detail.setQuantity(depreciationQuantityInRow);
                                        detail.setUnitPrice(frInvoiceDetail.getUnitPrice());
                                        detail.setAmount(PreciseNumber.multiply(depreciationQuantityInRow, frInvoiceDetail.getUnitPrice()).getValue());
                                        break;
                                    }
                                }
                            }

                            if (!isUpdate) {
                                // Nếu chưa update thì add mặt hàng
                                if (depreciationQuantityInRow > 0) {
                                    SAInvoiceDetail item = new SAInvoiceDetail();
                                    item.setPromotionID(promotion.getPromotionID());
                                    item.setRefID(invoiceDetailProvider.getISAInvoiceDetail().getRefID());
                                    item.setParentID(frInvoiceDetail.getRefDetailID());
                                    item.setRefDetailID(MISACommon.generateUuid());
                                    item.setEEditMode(EditMode.ADD);
                                    item.setItemName(pdb.getPromotionName());
                                    item.setPromotionName(pdb.getPromotionName());
                                    item.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                                    item.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                                    item.setPromotionType(InvoiceDetailPromotionType.DONATE.getValue());
                                    item.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DONATE);

                                    item.setQuantity(depreciationQuantityInRow);
                                    item.setUnitPrice(frInvoiceDetail.getUnitPrice());
                                    item.setAmount(PreciseNumber.multiply(depreciationQuantityInRow, frInvoiceDetail.getUnitPrice()).getValue());

                                    // Thêm ngay sau dòng mặt hàng
                                    invoiceDetails.add(i + 1, item);
                                }
                            }
                            depreciationQuantity = depreciationQuantity - depreciationQuantityInRow;
                        }
                    }
                }
            }

            if (!listRemove.isEmpty()) {
                for (SAInvoiceDetail item : listRemove) {
                    invoiceDetails.remove(item);
                    markDetailDeleted(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read only in initViews, so it must be set before the views are initialised to take effect.
     */
    public void setReadOnlyMode(boolean readOnlyMode) {
        this.readOnlyMode = readOnlyMode;
    }

    /**
     * Must be called before initViews, which throws when no provider is set.
     */
    public void setInvoiceDetailProvider(IInvoiceDetailProvider invoiceDetailProvider) {
        this.invoiceDetailProvider = invoiceDetailProvider;
    }

    /**
     * Seeds the coupon shown by the point/voucher and coupon dialogs; applyCustomer drops it when
     * the customer changes and the coupon is for the recipient.
     */
    public void setCoupon(SAInvoiceCoupon coupon) {
        this.coupon = coupon;
    }

    /**
     * Cập nhật số tiền giảm giá cho các dòng mặt hàng
     */
    void applyInviteDiscount(double
                                     totalQuantityInInvoice, PromotionDetailByItem item) {
        // Writes the discount as INVITED child rows that hold only an amount. The first argument
        // is the discounted total from applyAmountDiscount. For each gift-item row in order, the
        // child takes the row amount minus that total when the row amount is larger, else the
        // whole row amount, and the total then shrinks by what was taken. Example: row amount
        // 250,000 and discounted total 230,000 give a child amount of 20,000.
        List<SAInvoiceDetail> listRemove = new ArrayList<>();
        double depreciationAmount = 0;
        for (int i = 0; i < invoiceDetails.size(); i++) {
            SAInvoiceDetail frInvoiceDetail = invoiceDetails.get(i);
            if (!TextUtils.equals(frInvoiceDetail.getItemID(), item.getInventoryItemID())) {
                continue;
            }
            depreciationAmount = frInvoiceDetail.getAmount();
            if (depreciationAmount > totalQuantityInInvoice) {
                depreciationAmount = PreciseNumber.subtract(depreciationAmount, totalQuantityInInvoice).getValue();
            }
            List<SAInvoiceDetail> data = getChildDetails(frInvoiceDetail);
            boolean isUpdate = false;
            if (data != null && !data.isEmpty()) {
                // Cập nhật dòng khuyến mại đầu tiên tìm thấy
                for (SAInvoiceDetail detail : data) {
                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        isUpdate = true;
                        // A total at or below zero removes a saved child instead of updating it.
                        if (totalQuantityInInvoice <= 0) {
                            if (detail.getEEditMode() != EditMode.ADD) {
                                detail.setEEditMode(EditMode.DELETE);
                                listRemove.add(detail);
                            }
                            break;
                        }

                        detail.setParentID(frInvoiceDetail.getRefDetailID());
                        detail.setPromotionID(item.getPromotionID());
                        detail.setPromotionName(item.getPromotionName());
                        detail.setItemName(item.getPromotionName());
                        if (detail.getEEditMode() != EditMode.ADD) {
                            detail.setEEditMode(EditMode.EDIT);
                        }
                        // The stored promotion type takes the BUY_M_SALE_N value while the enum
                        // field is set to INVITED; recalculateTimeSlotPrices branches on the enum.
                        detail.setPromotionType(PromotionType.BUY_M_SALE_N.getValue());
                        detail.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.INVITED);

                        detail.setPromotionRate(0);
                        detail.setQuantity(0);
                        detail.setUnitPrice(0);
                        detail.setAmount(depreciationAmount);
                        break;
                    }
                }
            }

            // A new child is added only for a positive amount, directly after its parent row.
            if (!isUpdate) {
                // Nếu chưa update thì add mặt hàng
                if (depreciationAmount > 0) {
                    SAInvoiceDetail addItem = new SAInvoiceDetail();
                    addItem.setPromotionID(item.getPromotionID());
                    addItem.setRefID(invoiceDetailProvider.getISAInvoiceDetail().getRefID());
                    addItem.setParentID(frInvoiceDetail.getRefDetailID());
                    addItem.setRefDetailID(MISACommon.generateUuid());
                    addItem.setEEditMode(EditMode.ADD);
                    addItem.setItemName(item.getPromotionName());
                    addItem.setPromotionName(item.getPromotionName());
                    addItem.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                    addItem.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                    addItem.setPromotionType(PromotionType.BUY_M_SALE_N.getValue());
                    addItem.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.INVITED);

                    addItem.setQuantity(0);
                    addItem.setUnitPrice(0);
                    addItem.setAmount(depreciationAmount);
                    // Thêm ngay sau dòng mặt hàng
                    invoiceDetails.add(i + 1, addItem);
                }
            }
            totalQuantityInInvoice = totalQuantityInInvoice - depreciationAmount;
        }
        if (!listRemove.isEmpty()) {
            for (SAInvoiceDetail item1 : listRemove) {
                invoiceDetails.remove(item1);
                markDetailDeleted(item1);
            }
        }
    }


    /**
     * Bỏ chọn hết ctkm
     */
    public void uncheckAllPromotions() {
        // Unticks every selected promotion and removes what it added, then refreshes the host
        // once.
        if (promotionItems == null || promotionItems.isEmpty())
            return;

        boolean changed = false;
        for (int i = 0; i < promotionItems.size(); i++) {
            PromotionItem item = promotionItems.get(i);
            if (!item.selected)
                continue;
            item.selected = false;
            // When the row is on screen with its box still checked, clickRoot clicks the checkbox.
            // That unchecks it and runs its listener, which removes the promotion through
            // togglePromotion. Otherwise togglePromotion is called directly, so removal happens
            // once either way.
            RecyclerView.ViewHolder viewHolder = recyclerPromotion.findViewHolderForAdapterPosition(i);
            boolean handled = false;
            if (viewHolder != null && viewHolder instanceof PromotionViewHolder) {
                PromotionViewHolder holder = (PromotionViewHolder) viewHolder;
                if (holder.chkSelector.isChecked()) {
                    holder.clickRoot();
                    handled = true;
                }
            }
            if (!handled) {
                togglePromotion(item, false);
            }
            promotionAdapter.notifyItemChanged(i);
            changed = true;
        }
        if (changed) {
            invoiceDetailProvider.notifyIInvoiceUpdated();
        }
    }

    /**
     * Bỏ chọn CTKM chiết khấu hóa đơn đang được chọn
     */
    public void uncheckDiscountInvoicePromotion() {
        // Clears only the tick of the first selected invoice discount; the invoice's discount
        // fields are not touched here.
        if (promotionItems.isEmpty())
            return;
        for (int i = 0; i < promotionItems.size(); i++) {
            PromotionItem item = promotionItems.get(i);
            if (item.selected && item.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                item.selected = false;
                promotionAdapter.notifyItemChanged(i);
                return;
            }
        }
    }


    /**
     * Hiển thị popup nhập chiết khấu hóa đơn
     */
    void showPromotionDiscountDialog() {
        // The dialog's ceiling is the after-tax item total for Germany and the invoice total
        // elsewhere; its result goes to checkDiscountAndApply.
        PaymentPromotionDialog promotionDialog = new PaymentPromotionDialog();
        promotionDialog.setOnDoneListener(this::checkDiscountAndApply);
        if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
            promotionDialog.setMaxMoney(invoiceDetailProvider.getISAInvoiceDetail().getTotalItemAmountAfterTax());
        } else {
            promotionDialog.setMaxMoney(invoiceDetailProvider.getISAInvoiceDetail().getTotalAmount());
        }

        promotionDialog.show(getChildFragmentManager());
    }

    /**
     * Gửi yêu cầu quản lý xác nhận chiết khấu hóa đơn nếu cần, sau đó áp dụng
     */
    private void requestManagerConfirmation(SAInvoice sAInvoice, PaymentPromotionDialog.DiscountType discountType, double discountValue, String reasonName,
            ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        // Manager confirmation through the app is needed only for accounts with the admin discount
        // permission, outside paid-invoice editing, when app confirmation is enabled; otherwise
        // the listener runs at once. addPromotion covers the same permission when that flag is
        // off, so such accounts see exactly one of the two prompts.
        try {
            if (PermissionManager.getInstance().isAdminDiscountOrInvite() && !invoiceDetailProvider.isEditInvoiceAfterPaid() && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                RequestConfirmManagerParam.RequestConfirmDiscountInvoice param = new RequestConfirmManagerParam.RequestConfirmDiscountInvoice(sAInvoice.getOrderID(),
                        sAInvoice.getOrderNo(), sAInvoice.getTableName(), reasonName);
                String discountText;
                // A percentage is sent both as the rate and as the rounded amount of the item
                // total: 5% of 1,250,000 gives 62,500, shown as the percent followed by the amount
                // in brackets. A fixed value is sent as the amount only.
                if (discountType == PaymentPromotionDialog.DiscountType.PERCENTAGE) {
                    double discountAmount = MISACommon.roundAmount(PreciseNumber.multiply(sAInvoice.getTotalItemAmount(), discountValue)
                            .dividedBy(100.0).getValue());
                    param.setDiscountRate(discountValue);
                    param.setDiscountAmount(discountAmount);
                    discountText = getString(R.string.common_percent, MISACommon.formatCoefficient(Double.valueOf(discountValue))) + " ("
                            + MISACommon.formatAmount(discountAmount) + ")";
                } else {
                    param.setDiscountAmount(discountValue);
                    discountText = MISACommon.formatAmount(discountValue);
                }
                // The request parameters are passed to the dialog as JSON, together with the
                // message arguments and confirmListener.
                RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.DISCOUNT_INVOICE,
                        GsonHelper.getGson().toJson(param));
                confirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_discount_order, discountText, sAInvoice.getOrderNo());
                confirmDialog.setConfirmOrderListener(confirmListener);
                confirmDialog.show(getChildFragmentManager());
            } else {
                confirmListener.onCredentialSuccess();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void addPromotionAndRefresh(PaymentPromotionDialog.DiscountType discountType, double discountValue, Reason reason, boolean b) {
        // After the host adds the manual discount, ticks are re-synced with the invoice and the
        // ticked promotions are re-validated.
        try {
            invoiceDetailProvider.addIPromotion(discountType, discountValue, reason, b);
            refreshPromotionChecks();
            refreshPromotions();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Kiểm tra mặt hàng có thuộc nhóm/loại mặt hàng của điều kiện áp dụng (chiết khấu mặt hàng theo nhóm)
     */
    boolean isMatchingItemType(PromotionDetailByItem condition, SAInvoiceDetail item) {
        // A condition with a real category id matches by category membership. Otherwise the row's
        // item type is mapped to a category type and compared with the condition's item type, and
        // an unmapped type never matches.
        if (condition == null || item == null) {
            return false;
        }
        if (!TextUtils.isEmpty(condition.getInventoryItemCategoryID()) && !TextUtils.equals(condition.getInventoryItemCategoryID(), "00000000-0000-0000-0000-000000000000")) {
            return isItemInCategory(condition.getInventoryItemCategoryID(), item.getItemID());
        }
        if (convertItemType(item.getInventoryItemType()) == -1) {
            return false;
        } else if (convertItemType(item.getInventoryItemType()) == condition.getItemType()) {
            return true;
        }
        return false;
    }

    /**
     * Chuyển loại mặt hàng sang loại nhóm mặt hàng, -1 nếu không thuộc loại nào
     */
    private int convertItemType(int inventoryItemType) {
        // Maps the three dish kinds to DISH, the drink kinds and concoctions to DRINK, combo to
        // COMBO and other to OTHER; any remaining type returns -1.
        if (inventoryItemType != InventoryItemType.DISH.getValue() && inventoryItemType != InventoryItemType.DISH_BY_GROUP.getValue() && inventoryItemType != InventoryItemType.DISH_BY_MATERIAL.getValue()) {
            if (inventoryItemType != InventoryItemType.DRINK.getValue() && inventoryItemType != InventoryItemType.DRINK_BY_GROUP.getValue()
                    && inventoryItemType != InventoryItemType.DRINK_BOTTLED.getValue() && inventoryItemType != InventoryItemType.CONCOCTION.getValue()) {
                if (inventoryItemType == InventoryItemType.COMBO.getValue()) {
                    return InventoryCategoryType.COMBO.getValue();
                }
                if (inventoryItemType == InventoryItemType.OTHER.getValue()) {
                    return InventoryCategoryType.OTHER.getValue();
                }
                return -1;
            }
            return InventoryCategoryType.DRINK.getValue();
        }
        return InventoryCategoryType.DISH.getValue();
    }

    /**
     * Lấy danh sách CTKM đã áp dụng cho các mặt hàng mà CTKM cần áp dụng (để cảnh báo xung đột)
     */
    public List<ConflictItem> getConflictingItems(Promotion promotion) {
        // Collects, per existing promotion name, the names of invoice items targeted by this
        // promotion that already carry a PROMOTION_BY_DISH child. Example: children of P1 under
        // Pho and Tea and of P2 under Rice give [P1: Pho, Tea] and [P2: Rice]. An item name is
        // added once per child row found.
        List<ConflictItem> result = new ArrayList<>();
        if (promotion == null)
            return result;
        try {
            List<PromotionDetailByItem> listPromotionDetailByItemInInvoice =
                    SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");

            if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM && promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                listPromotionDetailByItemInInvoice = SQLitePromotionBL.getInstance()
                        .selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());

            }
            if (listPromotionDetailByItemInInvoice == null || listPromotionDetailByItemInInvoice.isEmpty()) {
                return result;
            }
            List<SAInvoiceDetail> invoiceDetails = invoiceDetailProvider.getISAInvoiceDetailList();
            for (PromotionDetailByItem detailByItem : listPromotionDetailByItemInInvoice) {
                for (SAInvoiceDetail detail : invoiceDetails) {
                    if (TextUtils.equals(detailByItem.getInventoryItemID(), detail.getItemID()) || (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM && promotion.getDiscountItemType() == DiscountItemType.CATEGORY && isMatchingItemType(detailByItem, detail))) {
                        // Các dòng khuyến mại đã áp dụng cho mặt hàng
                        List<SAInvoiceDetail> listAlreadyApply = getChildDetails(detail);
                        if (listAlreadyApply != null && !listAlreadyApply.isEmpty()) {
                            nextChild:
                            for (SAInvoiceDetail item : listAlreadyApply) {
                                if (item.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                    String promotionName = item.getPromotionName();
                                    String itemName = detail.getItemName();
                                    // The labelled continue appends the item to an existing entry
                                    // with the same promotion name and moves to the next child, so
                                    // each name gets a single entry.
                                    if (!result.isEmpty()) {
                                        for (ConflictItem conflictItem : result) {
                                            if (TextUtils.equals(conflictItem.promotionName, promotionName)) {
                                                conflictItem.itemNames.add(itemName);
                                                continue nextChild;
                                            }
                                        }
                                    }
                                    ConflictItem conflictItem = new ConflictItem();
                                    conflictItem.promotionName = promotionName;
                                    conflictItem.itemNames.add(itemName);
                                    result.add(conflictItem);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * One conflicting promotion and the invoice items it already covers, as rendered by
     * buildConflictMessage.
     */
    public static class ConflictItem {
        public String promotionName;
        public List<String> itemNames = new ArrayList<>();
    }

    private void showTimeSlot() {
        if (btnTimeSlot != null) {
            layoutTimeSlot.setVisibility(View.VISIBLE);
            btnTimeSlot.setVisibility(View.VISIBLE);
        }
    }

    private void hideTimeSlot() {
        if (btnTimeSlot != null) {
            layoutTimeSlot.setVisibility(View.GONE);
            btnTimeSlot.setVisibility(View.GONE);
        }
    }

    private void updateTimeSlotVisibility() {
        // The slot picker is hidden when sale policies by time slot are off, or for a delivery
        // order whose delivery partner has its own item prices. order must already be loaded.
        if (!invoiceDetailProvider.isApplySalePolicyByTimeSlot()) {
            hideTimeSlot();
            return;
        }
        // Nếu có bảng giá theo đối tác giao hàng thì ẩn chọn khung giờ
        if (order.getOrderType() == OrderType.DELIVERY.getValue()
            && !MISACommon.isNullOrEmpty(order.getDeliveryPartnerID())
            && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(order.getDeliveryPartnerID()) > 0) {
            hideTimeSlot();
        } else {
            showTimeSlot();
        }
    }

    private void onTimeSlotSelected(TimeSlot slot) {
        // Errors from applying the chosen slot are logged here, so they do not propagate to the
        // picker.
        try {
            applyTimeSlot(slot);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setTimeSlot(TimeSlot timeSlot) {
        // Only stores the slot; prices are recalculated by applyTimeSlot or a later call to
        // recalculateTimeSlotPrices.
        this.timeSlot = timeSlot;
    }

    public void applyTimeSlot(TimeSlot timeSlot) {
        try {
            // Choosing the slot already selected does nothing. Selected promotions with an amount
            // condition must go before prices change, so the user is asked first: yes removes
            // their rows and the invoice discount and then reprices, while no keeps everything,
            // including the old slot.
            if (TextUtils.equals(selectedTimeSlotId, timeSlot.getTimeSlotID())) {
                return;
            }
            // Các CTKM theo tổng tiền đang được chọn
            List<PromotionItem> removePromotionItems = new ArrayList<>();
            if (!(promotionItems == null || promotionItems.isEmpty())) {
                for (PromotionItem promotion : promotionItems) {
                    if (!promotion.selected)
                        continue;
                    if (promotion.promotion.getEConditionType() == ConditionType.AMOUNT) {
                        removePromotionItems.add(promotion);
                    }
                }
            }
            // Nếu có thì cảnh báo
            if (!removePromotionItems.isEmpty()) {
                ConfirmDialog messageDialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_msg_remove_promotion_before_apply_sale_policy), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int posittion) {
                        try {
                            // Hủy apply ctkm tổng tiền
                            PaymentOptionFragment.this.timeSlot = timeSlot;
                            selectedTimeSlotId = PaymentOptionFragment.this.timeSlot.getTimeSlotID();
                            List<SAInvoiceDetail> details = invoiceDetailProvider.getISAInvoiceDetailList();
                            // Walking backwards lets details.remove(i) run without skipping the
                            // next row.
                            for (int i = details.size() - 1; i >= 0; i--) {
                                SAInvoiceDetail item = details.get(i);
                                if (item.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) continue;

                                for (PromotionItem ccItem : removePromotionItems) {
                                    if (TextUtils.equals(ccItem.promotion.getPromotionID(), item.getPromotionID())) {
                                        markDetailDeleted(item);
                                        details.remove(i);
                                        break;
                                    }
                                }
                            }
                            // The invoice discount is removed whether or not any of the removed
                            // promotions was an invoice discount.
                            invoiceDetailProvider.removeIDiscountInvoicePromotion();
                            recalculateTimeSlotPrices();
                            invoiceDetailProvider.notifyIInvoiceUpdated();
                            for (PromotionItem ccItem : removePromotionItems) {
                                ccItem.selected = false;
                            }

                            promotionAdapter.notifyDataSetChanged();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int posittion) {

                    }
                });
                messageDialog.show(getChildFragmentManager());
            } else {
                // With no amount-based promotion selected, the new slot is stored and prices
                // recalculated at once.
                this.timeSlot = timeSlot;
                recalculateTimeSlotPrices();
                invoiceDetailProvider.notifyIInvoiceUpdated();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reprices every detail row for the current slot, or at default prices when there is none,
     * then has the host recalculate totals. Rows are read in list order, and each priced parent
     * records its unit price, quantity and amount so the child rows placed right after it can be
     * repriced from them. Rows of type OTHER_DIFFERENT keep their prices.
     */
    private void recalculateTimeSlotPrices() throws Exception {
        if (invoice == null) return;

        // This option gates the repricing of DISH_MORE add-on rows in both branches.
        boolean isEnableAfterOrIncludeTax = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
        OrderType eOrderType = order.getEOrderType();
        if (timeSlot != null
                && timeSlot.getTimeSlotID() != null
                && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
            /** danh sách mặt hàng trong khung giờ */
            List<InventoryItem> listItemInTimeSlot = InventoryItemBusiness.getInventoryItemsByPriceType(timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000", InventoryItemBusiness.SalePriceType.TIME_SLOT);
            List<InventoryItem> inventoryItems = InventoryItemBusiness.getTimeSlotItems(timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000");
            /** cập nhật mã khung giờ cho hóa đơn */
            invoice.setTimeSlotID(timeSlot.getTimeSlotID());
            List<InventoryItemSalePriceByTimeSlot> listSalePrice = new ArrayList<>();
            // The slot's sale prices are filtered from the provider's full list only to decide
            // whether to reprice. With none, the invoice still gets the slot id and totals are
            // recalculated, but no row changes.
            InventoryItemFilterUtils.selectSalePricesByTimeSlot(timeSlot.getTimeSlotID(), invoiceDetailProvider.getAllInventoryItemSalePriceByTimeSlot(), listSalePrice);
            if (!listSalePrice.isEmpty() && invoiceDetails != null) {
                // Tính lại giá của các bản ghi hóa đơn
                double lastUnitPrice = 0;
                double lastQuantity = 0;
                double lastAmount = 0;
                for (int i = 0; i < invoiceDetails.size(); i++) {
                    SAInvoiceDetail item = invoiceDetails.get(i);
                    if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                        continue;

                    // Nếu không phải là dòng cha
                    if (!item.isParent()) {
                        if (item.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            // Discount children without a promotion id: a rate takes that share of
                            // the last parent amount (10% of 90,000 gives 9,000), and a fixed
                            // amount is capped at the parent amount. Invited children take the
                            // parent unit price times their own quantity.
                            if (TextUtils.isEmpty(item.getPromotionID())) {
                                if (item.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DISCOUNT_ITEM) {
                                    item.setUnitPrice(0);
                                    item.setQuantity(0);
                                    if (item.getPromotionRate() > 0) {
                                        item.setAmount(PreciseNumber.multiply(item.getPromotionRate(), lastAmount).dividedBy(100.0).getValue());
                                    } else {
                                        double result = Math.min(item.getAmount(), lastAmount);
                                        item.setAmount(result);
                                    }

                                } else if (item.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED) {
                                    item.setUnitPrice(lastUnitPrice);
                                    item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).getValue());
                                }
                            } else {
                                // Discount children with a promotion id re-read the fixed discount
                                // from the local store, scaled by the parent quantity and capped
                                // at the parent amount: 15,000 x 3 = 45,000, cut to 40,000 for a
                                // parent of 40,000.
                                if (item.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DISCOUNT_ITEM) {
                                    item.setUnitPrice(0);
                                    item.setQuantity(0);
                                    if (item.getPromotionRate() > 0) {
                                        item.setAmount(PreciseNumber.multiply(item.getPromotionRate(), lastAmount).dividedBy(100.0).getValue());
                                    } else {
                                        try {
                                            List<PromotionDetailByItem> details = SQLitePromotionBL.getInstance().getPromotionDetailByItemByPromotionID(item.getPromotionID(), item.getItemID());
                                            if (details != null && !details.isEmpty()) {
                                                double discountAmount = PreciseNumber.multiply(details.get(0).getDiscountAmount(), lastQuantity).getValue();
                                                double result = Math.min(discountAmount, lastAmount);
                                                item.setAmount(result);
                                            }
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                } else if (item.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DONATE || item.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.BUY_N_DONATE_M) {
                                    item.setUnitPrice(lastUnitPrice);
                                    item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).getValue());
                                }
                            }
                        } else if (item.getERefDetailType() == RefDetailType.DISH_MORE) {
                            if (isEnableAfterOrIncludeTax) {
                                try {
                                    InventoryItemDetailAddition ignObject = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(item.getInventoryItemAdditionID());
                                    if (ignObject != null && listItemInTimeSlot != null && !MISACommon.isNullOrEmpty(ignObject.getInventoryItemID())) {
                                        double unitPriceDetailAddition = 0;
                                        Double tax = 0d;
                                        if (ignObject.isMenu() && AppConfig.fifthFlagEnabled) {
                                            for (InventoryItem inventoryItem : listItemInTimeSlot) {
                                                // Nếu tìm thấy bản ghi ở trong menu cấu hình
                                                if (TextUtils.equals(ignObject.getSourceInventoryItemID(), inventoryItem.getInventoryItemID())) {
                                                    unitPriceDetailAddition = inventoryItem.getUnitPriceByTimeOrOrderType(eOrderType);
                                                    item.setUnitPrice(unitPriceDetailAddition);
                                                    item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).getValue());
                                                    break;
                                                }
                                            }
                                        } else {
                                            unitPriceDetailAddition = ignObject.getUnitPriceByTimeOrOrderType(eOrderType);
                                            tax = ignObject.getTaxRateByTimeOrOrderType(eOrderType);
                                            item.setUnitPrice(unitPriceDetailAddition);
                                            item.setTaxRate(tax);
                                            item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).getValue());
                                        }
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }
                    } else {

                        // A parent row takes the slot price when its item is listed for the slot,
                        // else the fallback price. An item in neither list keeps its price, and
                        // the last-parent values then remain those of the previous priced parent.
                        if (listItemInTimeSlot != null) {
                            boolean isApply = false;
                            // Tìm mặt hàng trong bảng giá theo khung giờ
                            for (InventoryItem inventoryItemSalePriceByTimeSlot : listItemInTimeSlot) {
                                if (TextUtils.equals(item.getItemID(), inventoryItemSalePriceByTimeSlot.getInventoryItemID())) {
                                    isApply = true;
                                    item.setUnitPrice(inventoryItemSalePriceByTimeSlot.getUnitPriceByTimeOrOrderType(eOrderType));
                                    item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).getValue());
                                    lastUnitPrice = item.getUnitPrice();
                                    lastQuantity = item.getQuantity();
                                    lastAmount = item.getAmount();
                                    break;
                                }
                            }
                            if (inventoryItems == null || isApply)
                                continue;
                            // Tìm trong bảng giá chung
                            for (InventoryItem inventoryItemSalePrice : inventoryItems) {
                                if (inventoryItemSalePrice == null)
                                    continue;
                                if (TextUtils.equals(item.getItemID(), inventoryItemSalePrice.getInventoryItemID())) {
                                    item.setUnitPrice(inventoryItemSalePrice.getUnitPriceByTimeOrOrderType(eOrderType));
                                    item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).getValue());
                                    lastUnitPrice = item.getUnitPrice();
                                    lastQuantity = item.getQuantity();
                                    lastAmount = item.getAmount();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Không áp dụng khung giờ
            invoice.setTimeSlotID(null);
            // Default branch: the invoice and selectedTimeSlotId lose their slot id, the same two
            // lists are fetched with the fallback key expression, and every row is repriced
            // without the sale-price gate used above.
            List<InventoryItem> listItemInTimeSlot = InventoryItemBusiness.getInventoryItemsByPriceType(timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000", InventoryItemBusiness.SalePriceType.TIME_SLOT);
            List<InventoryItem> inventoryItems = InventoryItemBusiness.getTimeSlotItems(timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000");
            selectedTimeSlotId = null;
            if (invoiceDetails != null) {
                double lastUnitPrice = 0;
                double lastQuantity = 0;
                double lastAmount = 0;
                for (int i = 0; i < invoiceDetails.size(); i++) {
                    SAInvoiceDetail item = invoiceDetails.get(i);
                    if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                        continue;

                    // Nếu không phải là dòng cha
                    if (!item.isParent()) {
                        if (item.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            if (TextUtils.isEmpty(item.getPromotionID())) {
                                if (item.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DISCOUNT_ITEM) {
                                    item.setUnitPrice(0);
                                    item.setQuantity(0);
                                    if (item.getPromotionRate() > 0) {
                                        item.setAmount(PreciseNumber.multiply(item.getPromotionRate(), lastAmount).dividedBy(100.0).getValue());
                                    } else {
                                        double result = Math.min(item.getAmount(), lastAmount);
                                        item.setAmount(result);
                                    }
                                } else if (item.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED) {
                                    item.setUnitPrice(lastUnitPrice);
                                    item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).getValue());
                                }
                            } else {
                                if (item.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DISCOUNT_ITEM) {
                                    item.setUnitPrice(0);
                                    item.setQuantity(0);
                                    if (item.getPromotionRate() > 0) {
                                        item.setAmount(PreciseNumber.multiply(item.getPromotionRate(), lastAmount).dividedBy(100.0).getValue());
                                    } else {
                                        try {
                                            List<PromotionDetailByItem> details = SQLitePromotionBL.getInstance().getPromotionDetailByItemByPromotionID(item.getPromotionID(), item.getItemID());
                                            if (details != null && !details.isEmpty()) {
                                                double discountAmount = PreciseNumber.multiply(details.get(0).getDiscountAmount(), lastQuantity).getValue();
                                                double result = Math.min(discountAmount, lastAmount);
                                                item.setAmount(result);
                                            }

                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                } else if (item.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DONATE) {
                                    item.setUnitPrice(lastUnitPrice);
                                    item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).getValue());
                                } else if (item.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.BUY_N_DONATE_M) {
                                    item.setUnitPrice(lastUnitPrice);
                                    item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).getValue());
                                }
                            }
                        } else if (item.getERefDetailType() == RefDetailType.DISH_MORE) {
                            if (isEnableAfterOrIncludeTax) {
                                try {
                                    InventoryItemDetailAddition ignObject = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(item.getInventoryItemAdditionID());
                                    // A missing add-on record, a missing item list or an add-on
                                    // without an item id leaves the row as it is.
                                    if (ignObject == null || listItemInTimeSlot == null || MISACommon.isNullOrEmpty(ignObject.getInventoryItemID())) {
                                        continue;
                                    }
                                    double unitPriceDetailAddition = 0;
                                    Double tax = 0d;
                                    if (ignObject.isMenu() && AppConfig.fifthFlagEnabled) {
                                        for (InventoryItem inventoryItem : listItemInTimeSlot) {
                                            // Nếu tìm thấy bản ghi ở trong menu cấu hình
                                            if (TextUtils.equals(ignObject.getSourceInventoryItemID(), inventoryItem.getInventoryItemID())) {
                                                unitPriceDetailAddition = inventoryItem.getUnitPriceByTimeOrOrderType(eOrderType);
                                                tax = inventoryItem.getTaxRateByTimeOrOrderType(eOrderType);
                                                item.setUnitPrice(unitPriceDetailAddition);
                                                item.setTaxRate(tax);
                                                item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).getValue());
                                                break;
                                            }
                                        }
                                    } else {
                                        unitPriceDetailAddition = ignObject.getUnitPriceByTimeOrOrderType(eOrderType);
                                        tax = ignObject.getTaxRateByTimeOrOrderType(eOrderType);
                                        item.setUnitPrice(unitPriceDetailAddition);
                                        item.setTaxRate(tax);
                                        item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).getValue());
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }

                    } else {
                        // Here parent rows also take the tax rate of the matched price.
                        if (listItemInTimeSlot != null) {
                            boolean isApply = false;
                            // Tìm mặt hàng trong bảng giá theo khung giờ
                            for (InventoryItem inventoryItemSalePriceByTimeSlot : listItemInTimeSlot) {
                                if (TextUtils.equals(item.getItemID(), inventoryItemSalePriceByTimeSlot.getInventoryItemID())) {
                                    isApply = true;
                                    item.setTaxRate(inventoryItemSalePriceByTimeSlot.getTaxRateByTimeOrOrderType(eOrderType));
                                    item.setUnitPrice(inventoryItemSalePriceByTimeSlot.getUnitPriceByTimeOrOrderType(eOrderType));
                                    item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).getValue());
                                    lastUnitPrice = item.getUnitPrice();
                                    lastQuantity = item.getQuantity();
                                    lastAmount = item.getAmount();
                                    break;
                                }
                            }

                            // Tìm trong bảng giá chung
                            if (!isApply && inventoryItems != null) {

                                for (InventoryItem inventoryItemSalePrice : inventoryItems) {
                                    if (inventoryItemSalePrice == null)
                                        continue;
                                    if (TextUtils.equals(item.getItemID(), inventoryItemSalePrice.getInventoryItemID())) {
                                        item.setUnitPrice(inventoryItemSalePrice.getUnitPriceByTimeOrOrderType(eOrderType));
                                        item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).getValue());
                                        lastUnitPrice = item.getUnitPrice();
                                        lastQuantity = item.getQuantity();
                                        lastAmount = item.getAmount();
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
        // Totals are recomputed after either branch, including when the slot branch changed no
        // rows.
        invoiceDetailProvider.calculateISAInvoice(true);
    }

    private static void onCardFocusChanged(View v, boolean hasFocus) {

    }

    /**
     * Load data khi init view
     */
    public void reloadPromotions(boolean loadOrderInfo) {

        // Restores the invoice's customer and applies automatic promotions; it needs the invoice
        // field, which initViews sets first. loadOrderInfo also adds the promotions already on the
        // order to the candidates.
        isNewInvoice = invoiceDetailProvider.isINew();
        if (invoice != null) {
            try {
                this.order = invoiceDetailProvider.getOrder();
                promotions = getAllPromotions(loadOrderInfo);
                // The stored customer is re-read and overlaid with the level, card and phone saved
                // on the invoice, so the invoice's values win. applyCustomer is told not to change
                // the name text, so the box shows the invoice's customer name.
                if (invoice.getCustomerID() != null) {
                    // Tìm lại khách hàng của hóa đơn
                    Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
                    customer.setMemberLevelName(invoice.getMemberLevelName());
                    customer.setMemberCardNo(invoice.getMemberCard());
                    customer.setTel(invoice.getCustomerTel());
                    boolean applyCtkm = applyCustomer(customer, false);
                    // Nếu đã áp dụng CTKM tự động khi chọn khách hàng thì không áp dụng lại
                    if (applyCtkm) return;
                }
                // Only new invoices get automatic promotions here; an existing invoice keeps what
                // it already carries.
                if (isNewInvoice) {
                    if (promotions == null || promotions.isEmpty())
                        return;
                    applyAutoPromotions();
                }

            } catch (Exception exception) {
                MISACommon.logException(exception);
            }
        }
    }


    /**
     * Danh sách CTKM tự động áp dụng, kèm theo các CTKM có trong đơn hàng nếu cần
     */
    private List<Promotion> getAllPromotions(boolean loadOrderInfo) {
        // Auto-apply promotions come first, in priority order; when requested, the order's
        // promotions are appended without removing duplicates.
        List<Promotion> list = new ArrayList<>();
        List<Promotion> autoPromotions = getAutoApplyPromotions();
        if (autoPromotions != null) {
            list.addAll(autoPromotions);
        }
        if (loadOrderInfo) {
            List<Promotion> usedPromotions = getPromotionsContainingInvoice();
            if (usedPromotions != null) {
                list.addAll(usedPromotions);
            }
        }
        return list;
    }


    /**
     * Lấy các ctkm tự động áp dụng, sắp xếp theo độ ưu tiên
     */
    private List<Promotion> getAutoApplyPromotions() {
        // Returns null, not an empty list, when no promotions are loaded; getAllPromotions checks
        // for that.
        List<Promotion> list = new ArrayList<>();
        if (promotionItems == null || promotionItems.isEmpty())
            return null;

        for (PromotionItem item : promotionItems) {
            if (item == null || item.promotion == null)
                continue;
            if (!item.promotion.isAutoApplyPromotion())
                continue;
            if (item.promotion.getEPromotionType() != null) {
                // setPriority writes into the shared Promotion objects, ranking donate 0, item
                // discount 1, invoice discount 2 and everything else 3. A null type keeps its
                // earlier priority.
                switch (item.promotion.getEPromotionType()) {
                    case DONATE:
                        item.promotion.setPriority(0);
                        break;
                    case DISCOUNT_ITEM:
                        item.promotion.setPriority(1);
                        break;
                    case DISCOUNT_INVOICE:
                        item.promotion.setPriority(2);
                        break;
                    default:
                        item.promotion.setPriority(3);
                }
            }
            list.add(item.promotion);
        }
        sortPromotionsByPriority(list);
        // Chỉ lấy tới CTKM chiết khấu hóa đơn đầu tiên
        List<Promotion> sublist = new ArrayList<>();
        // Example: a sorted list [donate, item, invoice A, invoice B, other] is cut to [donate,
        // item, invoice A], dropping everything after the first invoice discount; with no invoice
        // discount the whole list is kept. subList returns a view backed by list.
        for (int x = 0; x < list.size(); x++) {
            Promotion promotion = list.get(x);
            if (promotion != null && promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                sublist = list.subList(0, x + 1);
                break;
            }
        }
        if (sublist.size() == 0) {
            sublist.addAll(list);
        }
        return sublist;
    }

    private void sortPromotionsByPriority(List<Promotion> list) {
        if (list != null && !list.isEmpty()) {
            // Collections.sort is stable, so promotions with equal priority keep their order from
            // promotionItems.
            Collections.sort(list, new Comparator<Promotion>() {
                @Override
                public int compare(Promotion promotion, Promotion promotion1) {
                    return Double.compare(promotion.getPriority(), promotion1.getPriority());
                }
            });
        }
    }

    /**
     * Lấy những CTKM có trong đơn hàng
     */
    private List<Promotion> getPromotionsContainingInvoice() {
        // Returns null when no promotions are loaded; otherwise the loaded promotions that the
        // order reports containing, which needs order to be set.
        List<Promotion> list = new ArrayList<>();
        if (promotionItems == null || promotionItems.isEmpty())
            return null;
        for (PromotionItem item : promotionItems) {
            if (item == null || item.promotion == null)
                continue;
            boolean valid = order.isContainPromotionID(item.promotion.getPromotionID());
            if (!valid)
                continue;
            list.add(item.promotion);
        }
        return list;
    }


    /**
     * Logs an analytics event and opens the add-customer dialog; a customer picked there goes
     * through selectCustomerIfAllowed.
     */
    @OnClick(2131297350)
    void addCustomerCard() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("Checkout_AddCustomer", bundle);
            AddCustomerCaculatedDialog dialog = new AddCustomerCaculatedDialog(getActivity(), selectedCustomer -> selectCustomerIfAllowed(selectedCustomer));
            dialog.show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    public void onVoucherCardSelected(VoucherCard cardSelected) {
        try {
            // Only Myanmar uses voucher cards to set the customer, and only while the invoice has
            // none. skipCustomerSearch is set before the name changes so the debounced search does
            // not fire for it.
            if (PermissionManager.getNationalType() != NationalLanguage2.MYANMAR)
                return;
            SAInvoice invoice = invoiceDetailProvider.getISAInvoiceDetail();
            // Chỉ xử lý khi hóa đơn chưa có khách hàng
            if (cardSelected == null || !MISACommon.isNullOrEmpty(invoice.getCustomerID()))
                return;
            Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(cardSelected.getCustomerID());
            if (customer == null) return;
            skipCustomerSearch = true;
            MISACommon.hideKeyboardFromViewAndContext(autoTextCustomer, getActivity());
            applyCustomer(customer, true);
            autoTextCustomer.dismissDropDown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @OnClick({2131296420, 2131298138})
    void addPromotion() {
        // An analytics failure is logged and does not stop the action.
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("Checkout_AddPromotionProgram", bundle);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // With the admin discount permission, outside paid-invoice editing and with app
        // confirmation off, a manager must confirm in ConfirmCancelOrderDialog first. With app
        // confirmation on, requestManagerConfirmation asks later instead.
        if (PermissionManager.getInstance().isAdminDiscountOrInvite() && !invoiceDetailProvider.isEditInvoiceAfterPaid() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
            // Yêu cầu quản lý xác nhận
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.concurency_dialog_title), getString(R.string.message_confirm_admin_when_apply_promotion));
            dialog.setConfirmListener(this::addPromotionWithConflictCheck);
            dialog.show(getChildFragmentManager());

        } else {
            addPromotionWithConflictCheck();
        }
    }

    private void addPromotionWithConflictCheck() {
        try {
            // Nếu đang áp dụng chiết khấu hóa đơn thì hỏi người dùng trước
            SAInvoice sAInvoice = invoiceDetailProvider.getISAInvoiceDetail();
            // With no invoice discount, the entry dialog opens at once. With one, the user must
            // agree to replace it, and answering no does nothing.
            if (TextUtils.isEmpty(sAInvoice.getPromotionName())) {
                showPromotionDiscountDialog();
            } else {
                ConfirmDialog messageDialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_msg_conflict_promotion_discount_invoice), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int posittion) {
                        showPromotionDiscountDialog();
                    }

                    @Override
                    public void clickButtonNegative(int posittion) {

                    }
                });
                messageDialog.setTitle(getString(R.string.url_app));
                messageDialog.show(getFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Kiểm tra giới hạn áp dụng CTKM, hiển thị thông báo nếu vượt giới hạn
     */
    public boolean checkPromotionLimit(@NotNull Promotion promotion, @Nullable Customer customer) {
        // A null error means the promotion is within its limits, and true is returned silently.
        // Each known error type shows its own message, with the limit where it has one; anything
        // else shows a generic error toast.
        PromotionLimitError limitError = promotionLimitChecker.checkLimit(promotion, invoice.getRefID(), customer != null ? customer.getCustomerID() : null);
        if (limitError != null) {
            if (limitError instanceof PromotionLimitError.InvoiceCountMaxError) {
                int limit = ((PromotionLimitError.InvoiceCountMaxError) limitError).limit;
                MessageDialog.createWithButton(getString(R.string.common_btn_yes),
                        getString(R.string.promotion_limit_msg_invoice_count_is_maximum, String.valueOf(limit)), false)
                        .show(getChildFragmentManager(), "MessageDialog");
            } else if (limitError instanceof PromotionLimitError.UsedCountMaxError) {
                int limit = ((PromotionLimitError.UsedCountMaxError) limitError).limit;
                MessageDialog.createWithButton(getString(R.string.common_btn_yes),
                        getString(R.string.promotion_limit_msg_used_count_is_maximum, String.valueOf(limit)), false)
                        .show(getChildFragmentManager(), "MessageDialog");
            } else if (limitError instanceof PromotionLimitError.CustomerEmptyError) {
                MessageDialog.createWithButton(getString(R.string.common_btn_yes),
                        getString(R.string.promotion_limit_msg_customer_is_empty), false)
                        .show(getChildFragmentManager(), "MessageDialog");
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
            }
        }
        return limitError == null;
    }

    @OnClick(2131296538)
    void btnTimeSlot(View view) {
        // Re-reads the invoice and, when it already has a slot, loads that slot and records it as
        // selected, so picking the same slot again makes applyTimeSlot return without work.
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAnalytics().logEvent("Checkout_ApplyPriceSchedule", bundle);
            ViewClickHelper.preventDoubleClick(view);
            invoice = invoiceDetailProvider.getISAInvoiceDetail();
            if (invoice.getTimeSlotID() != null) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(invoice.getTimeSlotID());
            }
            if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                selectedTimeSlotId = timeSlot.getTimeSlotID();
            }
            new SalePolicyDialog(getContext(), timeSlot, slot -> onTimeSlotSelected(slot)).show(getChildFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Chọn/bỏ chọn CTKM và cập nhật hóa đơn
     *
     * @param isSelectedImmediately : áp dụng chiết khấu hóa đơn ngay, không hỏi xác nhận
     */
    void setPromotionChecked(PromotionItem item, boolean checked, boolean cancelPopupIfConflict, boolean isSelectedImmediately) {
        // The tick is set before applying so the follow-up refreshPromotionChecks can undo it if
        // nothing landed. For donate and item discounts, cancelPopupIfConflict becomes isAdd, so
        // true keeps existing promotion rows on the items.
        if (item == null)
            return;
        item.selected = checked;
        Promotion promotion = item.promotion;
        switch (promotion.getEPromotionType()) {
            case DONATE:
                if (checked) {
                    applyDonatePromotion(promotion, cancelPopupIfConflict);
                } else {
                    removePromotionDetails(promotion.getPromotionID());
                }
                refreshPromotionChecks();
                invoiceDetailProvider.notifyIInvoiceUpdated();
                break;
            case DISCOUNT_ITEM:
                if (checked) {
                    applyDiscountItemPromotion(promotion, cancelPopupIfConflict);
                } else {
                    removePromotionDetails(promotion.getPromotionID());
                }
                refreshPromotionChecks();
                invoiceDetailProvider.notifyIInvoiceUpdated();
                break;
            case DISCOUNT_INVOICE:
                // Ticking an invoice discount while another one is on the invoice asks first,
                // unless isSelectedImmediately is set. The message names another ticked invoice
                // discount or, failing that, the invoice's own promotion name. Yes applies and
                // re-syncs ticks; no only re-syncs, which unticks the new one because the invoice
                // id still differs.
                if (checked && !isSelectedImmediately && !TextUtils.isEmpty(invoiceDetailProvider.getISAInvoiceDetail().getPromotionName())) {
                    // Đang có chiết khấu hóa đơn khác thì hỏi người dùng
                    String promotionNameApply = "";
                    boolean flag = false;
                    if (!(promotionItems == null || promotionItems.isEmpty())) {
                        // Lấy chiết khấu hóa đơn khác đang được chọn
                        for (PromotionItem promotionItem : promotionItems) {
                            if (promotionItem.selected
                                    && !TextUtils.equals(promotionItem.promotion.getPromotionID(), item.promotion.getPromotionID())
                                    && promotionItem.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                                promotionNameApply = promotionItem.promotion.getPromotionName();
                                flag = true;
                                break;
                            }
                        }
                    }
                    if (!flag) {
                        promotionNameApply = invoiceDetailProvider.getISAInvoiceDetail().getPromotionName();
                    }
                    ConfirmDialog messageDialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_promotion_conflicted_discount_invoice, promotionNameApply, item.promotion.getPromotionName()), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int posittion) {
                            applyDiscountInvoice(promotion, true);
                            refreshPromotionChecks();
                        }

                        @Override
                        public void clickButtonNegative(int posittion) {
                            refreshPromotionChecks();

                        }
                    });
                    messageDialog.setTitle(getString(R.string.url_app));
                    messageDialog.show(getFragmentManager());
                    break;
                }
                applyDiscountInvoice(promotion, checked);
                refreshPromotionChecks();
                break;
            // For the buy types, the apply methods refresh ticks and the host themselves on each
            // applying path, so a tick only delegates; an untick removes the rows here.
            case BUY_N_DONATE_M:
                if (checked) {
                    applyBuyNDonateMPromotion(promotion);
                    break;
                }
                removePromotionDetails(promotion.getPromotionID());
                refreshPromotionChecks();
                invoiceDetailProvider.notifyIInvoiceUpdated();
                break;
            case BUY_M_SALE_N:
                if (checked) {
                    applyBuyMSaleNPromotion(promotion);
                    break;
                }
                removePromotionDetails(promotion.getPromotionID());
                refreshPromotionChecks();
                invoiceDetailProvider.notifyIInvoiceUpdated();
                break;
            default:
                break;
        }
    }

    /**
     * Áp dụng khách hàng cho hóa đơn; trả về true nếu đã áp dụng CTKM tự động
     */
    boolean applyCustomer(Customer selectedCustomer, boolean isChangeTextAutoTextCustomer) {
        // Writes the customer onto the invoice, the name and card boxes and the rank label.
        // Returns true only when it also ran applyAutoPromotions.
        if (selectedCustomer == null) return false;
        // A change is detected against the invoice field; a different customer loses applied
        // points and any recipient-bound coupon.
        boolean changeCustomer = !TextUtils.equals(invoice.getCustomerID(), selectedCustomer.getCustomerID());
        if (changeCustomer) {
            invoiceDetailProvider.removePoint();
            if (coupon != null && coupon.isApplyForRecipient()) {
                coupon = null;
                invoiceDetailProvider.removeCoupon();
            }
        }
        customer = selectedCustomer;
        if (!TextUtils.isEmpty(selectedCustomer.getCustomerName())) {
            // The name box shows the customer's own name when isChangeTextAutoTextCustomer is
            // true, otherwise the name already on the invoice. Only in the second case does the
            // invoice name stay unchanged.
            String customerName = isChangeTextAutoTextCustomer ? selectedCustomer.getCustomerName() : invoice.getCustomerName();
            autoTextCustomer.setTextSilently(customerName, false);
            autoTextCustomer.setSelection(customerName.length());
        } else {
            autoTextCustomer.setTextSilently("", false);
        }
        // The card box prefers the membership code, then the member card number, else it is
        // emptied.
        if (!TextUtils.isEmpty(selectedCustomer.getMemberShipCode())) {
            autoTextCardNo.setText(selectedCustomer.getMemberShipCode());
            autoTextCardNo.setSelection(selectedCustomer.getMemberShipCode().length());
        } else if (!TextUtils.isEmpty(selectedCustomer.getMemberCardNo())) {
            autoTextCardNo.setText(selectedCustomer.getMemberCardNo());
            autoTextCardNo.setSelection(selectedCustomer.getMemberCardNo().length());
        } else {
            autoTextCardNo.setText("");
        }
        if (!TextUtils.isEmpty(selectedCustomer.getMemberLevelName())) {
            tvCardRank.setText(selectedCustomer.getMemberLevelName());
        } else {
            tvCardRank.setText("");
        }
        // Cập nhật các thông tin khách hàng lên hóa đơn
        SAInvoice isaInvoiceDetail = invoiceDetailProvider.getISAInvoiceDetail();
        isaInvoiceDetail.setCustomerID(selectedCustomer.getCustomerID());
        if (isChangeTextAutoTextCustomer) {
            isaInvoiceDetail.setCustomerName(selectedCustomer.getCustomerName());
        }
        isaInvoiceDetail.setCustomerTel(selectedCustomer.getTel());
        isaInvoiceDetail.setMemberCard(selectedCustomer.getMemberCardNo());
        isaInvoiceDetail.setMemberLevelName(selectedCustomer.getMemberLevelName());
        // The host hears only of real changes; the first flag is true when the customer has a
        // non-zero membership id.
        if (invoiceDetailProvider != null && changeCustomer) {
            invoiceDetailProvider.onCustomerSelected(customer != null && customer.getMemberShipID() != null && customer.getMemberShipID().longValue() != 0L, isChangeTextAutoTextCustomer);
        }

        // Khách hàng có hạng thẻ: tự động chọn CTKM tự áp dụng đầu tiên thỏa mãn
        if (!TextUtils.isEmpty(selectedCustomer.getMemberLevelName()) && (isChangeTextAutoTextCustomer || isNewInvoice)) {
            if (promotionItems != null && !promotionItems.isEmpty()) {
                for (int i = 0; i < promotionItems.size(); i++) {
                    PromotionItem item = promotionItems.get(i);
                    if (item.promotion.isAutoApplyPromotion()
                            && checkPromotionConditions(item.promotion, customer, invoiceDetailProvider.getISAInvoiceDetail(), invoiceDetailProvider.getISAInvoiceDetailList(), true)
                            && isPromotionApplicable(item.promotion)
                            && promotionLimitChecker.canApply(item.promotion, isaInvoiceDetail.getRefID(), selectedCustomer.getCustomerID())) {
                        // On reload, cancelPopupIfConflict is true, so existing promotion rows are
                        // kept; a user pick overwrites them. Both calls apply an invoice discount
                        // without asking.
                        if (!isChangeTextAutoTextCustomer) {
                            setPromotionChecked(item, true, true, true);
                        } else {
                            setPromotionChecked(item, true, false, true);
                        }
                        promotionAdapter.notifyItemChanged(i);
                        refreshPromotionChecks();
                        int scrollIndex = i;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    recyclerPromotion.smoothScrollToPosition(scrollIndex);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        }, 100);
                        // On reload the remaining automatic promotions are applied too, and true
                        // tells reloadPromotions not to apply them again; a user pick returns
                        // false.
                        if (!isChangeTextAutoTextCustomer) {
                            applyAutoPromotions();
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Gives the gift item its full computed units, ignoring any selected quantity, and returns the
     * units given and the buy quantity left.
     */
    Pair<Double, Double> applyItemDiscount
            (Promotion promotion, double totalQuantityInInvoice, PromotionQuantityCondition pqc,
             PromotionDetailByItem item) {
        return calculateItemDiscount(promotion, totalQuantityInInvoice, pqc, item, false);
    }

    /**
     * Áp dụng giảm giá cho mặt hàng rồi cập nhật lại hóa đơn
     */
    private void applyDiscountAndRefresh(Promotion promotion, double totalQuantityInInvoice, PromotionQuantityCondition
            pqc, PromotionDetailByItem item) {
        // Treats the gift item as the buy item, discounting only the units above the required
        // quantity, then re-syncs ticks and refreshes the host.
        applyAmountDiscount(promotion, totalQuantityInInvoice, pqc, item, true);
        refreshPromotionChecks();
        invoiceDetailProvider.notifyIInvoiceUpdated();
    }


    void removePromotionDetails(String
                                        promotionID) {
        // Removes every row, parent or child, carrying this promotion id, using the iterator so
        // the list can shrink during the walk; saved rows are queued as deleted.
        List<SAInvoiceDetail> list = invoiceDetailProvider.getISAInvoiceDetailList();
        if (list == null || list.isEmpty())
            return;
        Iterator<SAInvoiceDetail> iterator = list.iterator();
        while (iterator.hasNext()) {
            SAInvoiceDetail item = iterator.next();
            if (TextUtils.equals(item.getPromotionID(), promotionID)) {
                markDetailDeleted(item);
                iterator.remove();
            }
        }
    }

    void refreshPromotionChecks() {
        // Only clears ticks, never sets them. An invoice discount stays ticked while the invoice
        // holds its id; any other promotion stays ticked while some detail row carries its id.
        if (promotionItems == null || promotionItems.isEmpty())
            return;

        for (int i = 0; i < promotionItems.size(); i++) {
            PromotionItem item = promotionItems.get(i);
            if (!item.selected)
                continue;

            if (item.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                /**
                 * chỉ cần kiểm tra id
                 */
                if (!TextUtils.equals(invoiceDetailProvider.getISAInvoiceDetail().getPromotionID(), item.promotion.getPromotionID())) {
                    item.selected = false;
                    promotionAdapter.notifyItemChanged(i);
                }
            } else if (!isPromotionInInvoice(item.promotion.getPromotionID())) {
                item.selected = false;
                promotionAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Trả về bội số nhỏ nhất của condition không nhỏ hơn target
     */
    double computeMultiple(double target, double
            condition) {
        // Smallest multiple of condition that is at least target, found by repeated addition
        // starting from one condition. Target 5 with condition 2 steps through 2, 4, 6 and returns
        // 6; any target up to condition returns condition. condition is expected to be positive.
        double currValue = condition;
        while (currValue < target)
            currValue = PreciseNumber.add(currValue, condition).getValue();
        return currValue;
    }


    @OnClick(2131296430)
    void onShowCheckingCouponDialog() {
        try {
            // The network is required only to look up a new coupon; with a coupon already applied,
            // the dialog opens offline.
            if (coupon == null && !MISACommon.isNetworkConnected(getContext())) {
                new ToastMessageDialog(getActivity(), getString(R.string.coupon_msg_coupon_feature_require_internet)).show();
                return;
            }
            showCheckingCouponDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showCheckingCouponDialog() {
        try {
            // The dialog gets invoice and order identifiers, the paid-edit flag, the current
            // coupon and the order's online voucher code; a confirmed coupon comes back through
            // applyCoupon.
            CheckingCouponDialog checkingCouponDialog = CheckingCouponDialog.newInstance(invoice.getRefID(), order.getOrderID(), order.getOrderType(), order.getOrderNo(), true, invoiceDetailProvider.isEditInvoiceAfterPaid(), coupon);
            checkingCouponDialog.setOldCouponCode(order.getVoucherCodeOrderOnline());
            checkingCouponDialog.setCouponListener((coupon1, couponFiveFoodOutput) -> applyCoupon(coupon1, couponFiveFoodOutput));
            checkingCouponDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Callbacks handed to UsePointAndVoucherDialog; dialogCallback implements them by forwarding
     * to the host.
     */
    public interface IDialogCallback {
        // Coupon
        void onApplyCoupon(SAInvoiceCoupon coupon, CouponFiveFoodOutput couponFiveFoodOutput);

        void removeCoupon();

        // Use point
        void removePoint();

        void onUsePointAccept(double diemMoiSo, double diemMoiTien, SAInvoicePayment sAInvoicePayment);

        // Choose customer
        void onChooseCustomer();
    }

    /**
     * Kiểm tra item có nằm trong nhóm hay không
     */
    boolean isItemInCategory(String categoryID, String itemID) {
        // Null ids never match.
        if (categoryID == null || itemID == null)
            return false;
        // Lấy các mặt hàng theo nhóm, lưu cache sau đó
        try {
            List<InventoryItem> list;
            // Items per category are cached for the fragment's lifetime. Only non-empty results
            // are cached, so an empty category is queried again on every call.
            if (inventoryItemsByCategory.isEmpty() || !inventoryItemsByCategory.containsKey(categoryID)) {
                list = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(categoryID);
                if (list != null && !list.isEmpty()) {
                    inventoryItemsByCategory.put(categoryID, list);
                }
            } else {
                list = inventoryItemsByCategory.get(categoryID);
            }
            if (list == null || list.isEmpty())
                return false;
            for (InventoryItem item : list) {
                if (TextUtils.equals(item.getInventoryItemID(), itemID))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Pairs a promotion with its tick; selected is what the list shows and what
     * refreshPromotionChecks keeps in line with the invoice.
     */
    public static class PromotionItem {
        public boolean selected;
        public Promotion promotion;
    }

    /**
     * Row of the promotion list with its checkbox, info button and row click.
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
            // The item comes from the checkbox tag set in bindPromotion, so recycled rows act on
            // their current promotion. A tick runs three checks in order: validity and items on
            // the invoice, then limits, then conflicts for donate and item discounts. Any failure
            // reverts the checkbox, and an untick skips all checks.
            chkSelector.setOnClickListener(v -> {
                try {
                    CheckBox checkBox = (CheckBox) v;
                    PromotionItem promotionItem = (PromotionItem) checkBox.getTag();
                    boolean selected = checkBox.isChecked();
                    if (selected) {
                        if (!isPromotionValid(promotionItem.promotion, customer,
                                invoiceDetailProvider.getISAInvoiceDetail(), invoiceDetailProvider.getISAInvoiceDetailList()) || (!isPromotionApplicable(promotionItem.promotion))) {
                            new ToastMessageDialog(PaymentOptionFragment.this.getActivity(), PaymentOptionFragment.this.getString(R.string.take_bill_invoice_not_apply_promotion)).show();
                            checkBox.setChecked(false);
                            return;
                        }
                    }
                    // Kiểm tra giới hạn áp dụng CTKM
                    if (selected) {
                        if (!checkPromotionLimit(promotionItem.promotion, customer)) {
                            checkBox.setChecked(false);
                            return;
                        }
                    }
                    /**
                     * Kiểm tra mặt hàng của CTKM đang check đã được áp dụng CTKM khác chưa
                     */
                    if (selected && (promotionItem.promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM || promotionItem.promotion.getEPromotionType() == PromotionType.DONATE)) {
                        // Yes applies despite the conflict. No or closing only unchecks the box;
                        // setChecked does not fire this click listener, so no removal runs, and
                        // the item's flag was never set.
                        List<ConflictItem> conflictItems = getConflictingItems(promotionItem.promotion);
                        if (!conflictItems.isEmpty()) {
                            // Nếu conflict thì hiện dialog xác nhận trước khi áp dụng
                            ConfirmDialog messageDialog = new ConfirmDialog(PaymentOptionFragment.this.getActivity(), buildConflictMessage(promotionItem.promotion.getPromotionName(), conflictItems), PaymentOptionFragment.this.getResources().getString(R.string.common_btn_yes_1).toUpperCase(), PaymentOptionFragment.this.getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int posittion) {
                                    try {
                                        togglePromotion(promotionItem, selected);
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int posittion) {
                                    try {
                                        chkSelector.setChecked(false);
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                            messageDialog.setCloseListener(new ConfirmDialog.OnDialogClosedListener() {
                                @Override
                                public void onClosed(ConfirmDialog dialog) {
                                    try {
                                        chkSelector.setChecked(false);
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                            messageDialog.setTitle(PaymentOptionFragment.this.getString(R.string.url_app));
                            messageDialog.show(PaymentOptionFragment.this.getChildFragmentManager());
                            return;
                        }
                    }
                    togglePromotion(promotionItem, selected);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            });

        }

        public void bindPromotion(PromotionItem promotionItem) {
            try {
                // Even adapter positions are white and odd ones use the even-row colour.
                root.setBackgroundColor(getAdapterPosition() % 2 == 0 ? Color.WHITE : PaymentOptionFragment.this.getResources().getColor(R.color.even_row_color));
                tvPromotionName.setText(promotionItem.promotion.getPromotionName());
                if (TextUtils.isEmpty(promotionItem.promotion.getDescription())) {
                    tvPromotionDesc.setVisibility(View.GONE);
                } else {
                    tvPromotionDesc.setText(promotionItem.promotion.getDescription());
                    tvPromotionDesc.setVisibility(View.VISIBLE);
                }
                chkSelector.setTag(promotionItem);
                imgBtnInfo.setTag(promotionItem);
                chkSelector.setChecked(promotionItem.selected);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @OnClick(2131299343)
        public void clickRoot() {
            try {
                chkSelector.performClick();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @OnClick(2131297376)
        void showInfo(View v) {
            try {
                // The promotion comes from the tag set in bindPromotion.
                PromotionItem item = (PromotionItem) v.getTag();
                PromotionInfoDialog.newInstance(item.promotion).show(PaymentOptionFragment.this.getChildFragmentManager());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

    }

    /**
     * Creates rows from item_recycler_promotion and binds them straight from promotionItems by
     * position.
     */
    class PromotionAdapter2 extends RecyclerView.Adapter<PromotionViewHolder> {
        @Override
        public PromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PromotionViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_recycler_promotion, parent, false));
        }

        @Override
        public void onBindViewHolder(PromotionViewHolder holder, int position) {
            holder.bindPromotion(promotionItems.get(position));
        }


        @Override
        public int getItemCount() {
            return promotionItems.size();
        }
    }

    @Subscribe
    public void onEvent(OnLoadingCustomerEvent event) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void onCustomerSearchSelected(Customer selectedCustomer) {
        // The skip flag is set before the name changes. After applying, the ticked promotions are
        // re-validated, and reloadPromotions(false) re-runs the customer and automatic-promotion
        // pass without adding the order's own promotions.
        try {
            skipCustomerSearch = true;
            MISACommon.hideKeyboardFromViewAndContext(autoTextCustomer, getActivity());
            applyCustomer(selectedCustomer, true);
            refreshPromotions();
            reloadPromotions(false);
            autoTextCustomer.dismissDropDown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tìm kiếm khách hàng theo từ khóa
     */
    private void searchCustomer(String keyword) {
        // An empty keyword shows a toast and searches nothing.
        if (MISACommon.isNullOrEmpty(keyword)) {
            new ToastMessageDialog(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
            return;
        }
        // A local, non-cancelable progress dialog blocks input during the search; it is separate
        // from the shared membership dialog.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
            @Override
            public void loadData() {
                try {
                    // Runs off the main thread and replaces the customers field with the matches
                    // for the lower-cased, normalised keyword.
                    customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.normalizeSearchText(keyword.toLowerCase()));
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void fillData() {
                try {
                    // Results are shown 750 ms later on the main looper; a failure in either step
                    // dismisses the dialog.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> showCustomerResults(progressDialog), 750);
                } catch (Exception e) {
                    MISACommon.logException(e);
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void updateCustomerSuggestions(List<Customer> customers) {
        // The new list is pushed into the existing adapter, which is then re-attached. The high
        // threshold still stops automatic showing, so showCustomerResults opens the dropdown
        // itself.
        if (customerAdapter != null) {
            customerAdapter.setData(customers);
            autoTextCustomer.setThreshold(Integer.MAX_VALUE);
            autoTextCustomer.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();
        }
    }

    private void showCustomerResults(ProgressDialog progressDialog) {
        // Dismisses the progress dialog, then either reports an empty result with a toast or fills
        // the suggestions and opens the list 200 ms later.
        try {
            progressDialog.dismiss();
            if (customers == null || customers.isEmpty()) {
                new ToastMessageDialog(getActivity(), getString(R.string.delete_self_order_reason_restaurant_cant_find_customer)).show();
            } else {
                updateCustomerSuggestions(customers);
                final Handler handler = new Handler();
                handler.postDelayed(() -> showDropDownAfterLoad(), 200);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            progressDialog.dismiss();
        }
    }

    private void showDropDownAfterLoad() {
        try {
            autoTextCustomer.showDropDown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void selectCustomerIfAllowed(Customer selectedCustomer) {
        try {
            // While a paid invoice is being edited, a customer with a non-zero membership id and a
            // live point payment cannot be replaced, and the pick is ignored without a message.
            // Otherwise the name is set and the customer applied.
            boolean isAccMemberShipRegistered = (customer != null && customer.getMemberShipID() != null && customer.getMemberShipID().longValue() != 0L && usePointPayment != null && usePointPayment.getEEditMode() != EditMode.DELETE);
            if (!invoiceDetailProvider.isEditInvoiceAfterPaid() || !isAccMemberShipRegistered) {
                autoTextCustomer.setTextSilently(selectedCustomer.getCustomerName(), false);
                applyCustomer(selectedCustomer, true);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onNewCustomerSelected(Customer selectedCustomer) {
        selectCustomer(selectedCustomer);
    }


    /**
     * Chọn khách hàng
     */
    private void selectCustomer(Customer selectedCustomer) {
        autoTextCustomer.setTextSilently(selectedCustomer.getCustomerName(), false);
        applyCustomer(selectedCustomer, true);
    }

    /**
     * Xử lý thông tin thành viên trả về: lưu và áp dụng khách hàng,
     * hoặc mở màn hình thêm khách hàng nếu chưa là thành viên
     */
    private void handleMembershipInfo(MembershipInfo memberShipInfo) {
        // A null membership id opens the add-customer flow: local customers sharing the normalised
        // phone are found off the main thread, and the dialog opens with them, its third argument
        // true when matches exist. Otherwise the member becomes a customer, matched locally by
        // membership code then by phone, updated or saved, and applied. Each path dismisses the
        // shared progress dialog.
        try {
            if (memberShipInfo != null) {
                if (memberShipInfo.getMembershipId() == null) {
                    AddCustomerCaculatedDialog dialog = new AddCustomerCaculatedDialog(getActivity(), this::onNewCustomerSelected);
                    final List<Customer> customers = new ArrayList<>();
                    AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
                        @Override
                        public void loadData() {
                            try {
                                // Tìm các khách hàng có cùng số điện thoại
                                List<Customer> listCustomer = SQLiteCustomerBL.getInstance().findCustomerByNormalizePhoneNumber(CustomerBusiness.normalizePhoneNumber(memberShipInfo.getPhoneNumber()));
                                if (listCustomer != null) customers.addAll(listCustomer);

                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void fillData() {
                            try {
                                if (dialog != null) {
                                    dialog.setData(customers, memberShipInfo, !customers.isEmpty());
                                    dialog.show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
                                }
                                if (progressDialog != null) progressDialog.dismiss();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                    });
                } else {
                    // Chuyển thông tin thành viên thành khách hàng và lưu vào database
                    Customer customerFromService = memberShipInfo.convertToCustomer();
                    Customer customerDb = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(customerFromService.getMemberShipCode());
                    if (customerDb == null) {
                        customerDb = SQLiteCustomerBL.getInstance().findCustomerByTel(customerFromService.getTel());
                    }
                    // An existing local customer is updated with the service data. The local
                    // record is the one applied to the invoice.
                    if (customerDb != null) {
                        // Cập nhật thông tin mới vào khách hàng đã có
                        updateCustomerInfo(customerFromService, customerDb);
                        applyCustomer(customerDb, true);
                    } else {
                        SQLiteOrderBL.getInstance().saveCustomer(customerFromService);
                        applyCustomer(customerFromService, true);
                    }
                    if (progressDialog != null) progressDialog.dismiss();
                }
            } else {
                if (progressDialog != null) progressDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void searchMembershipOnline(String phone, String
            membershipCode) {
        try {
            // Needs network; the shared progress dialog is created on first use and reused for
            // later lookups.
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
            CommonService commonService = new CommonService();
            commonService.getMembershipInfo(phone, membershipCode, new IRequestListener<MembershipInfoOutput>() {
                @Override
                public void onError(RequestError requestError, String tag) {
                    try {

                        if (progressDialog != null) progressDialog.dismiss();
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onResponse(MembershipInfoOutput object) {

                    try {
                        // A successful response with member data goes to handleMembershipInfo,
                        // which dismisses the dialog; any other outcome dismisses it here and
                        // shows a not-found or error toast.
                        if (object != null) {
                            MembershipInfo memberShipData = object.getMembershipInfo();
                            if (object.isSuccess() && memberShipData != null) {
                                handleMembershipInfo(memberShipData);
                            } else {
                                if (progressDialog != null) progressDialog.dismiss();
                                new ToastMessageDialog(getActivity(), getString(R.string.add_customer_msg_not_found_membership_card)).show();

                            }
                        } else {
                            if (progressDialog != null) progressDialog.dismiss();
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Update customer info
     */
    private void updateCustomerInfo(Customer customer_1, Customer customer_2) {
        // Name and phone are copied only when the service sent them, while address, birthday and
        // the membership fields are overwritten even with empty values. The record is marked as
        // edited and saved, and initData then re-validates the ticked promotions.
        try {
            if (!TextUtils.isEmpty(customer_1.getCustomerName())) {
                customer_2.setCustomerName(customer_1.getCustomerName());
            }
            if (!TextUtils.isEmpty(customer_1.getTel())) {
                customer_2.setTel(customer_1.getTel());
            }
            customer_2.setAddress(customer_1.getAddress());
            customer_2.setBirthday(customer_1.getBirthday());
            customer_2.setEditMode(CommonEnum.EditMode.Edit.getValue());
            customer_2.setMemberShipID(customer_1.getMemberShipID());
            customer_2.setMemberShipCode(customer_1.getMemberShipCode());
            customer_2.setMemberLevelName(customer_1.getMemberLevelName());
            customer_2.setMemberCardNo(customer_1.getMemberCardNo());
            SQLiteOrderBL.getInstance().saveCustomer(customer_2);
            initData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Kiểm tra xem ctkm đã được áp dụng trong hóa đơn hay chưa
     */
    boolean isPromotionApplied(Promotion promotion) {
        // Uses the invoice and invoiceDetails fields captured in initViews rather than asking the
        // provider. An invoice discount counts as applied when the invoice carries its id, any
        // other promotion when some detail row does; null gives false.
        if (promotion == null)
            return false;
        if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
            return TextUtils.equals(promotion.getPromotionID(), invoice.getPromotionID());
        }
        if (invoiceDetails.isEmpty()) {
            return false;
        }
        for (SAInvoiceDetail item : invoiceDetails) {
            if (TextUtils.equals(item.getPromotionID(), promotion.getPromotionID())) {
                return true;
            }
        }
        return false;
    }
}
