/*
 * Drives the payment screen's promotion and customer panel. It binds a customer search box, a
 * member-card field, a checklist of promotions, and coupon and time-slot buttons, and turns user
 * choices into edits on the invoice held by an IInvoiceDetailProvider. Those edits land on the
 * provider's invoice header and detail list, which are changed in place. Promotion results become
 * child lines inserted right after their parent line, and removed lines that were already saved go
 * to the provider's deleted list, after which notifyIInvoiceUpdated or calculateISAInvoice lets
 * the provider recompute. The checklist rows in promotionItems carry their own selected flags, and
 * refreshPromotionSelection clears any flag the invoice no longer reflects.
 * setInvoiceDetailProvider, and setReadOnlyMode if used, must be called before initViews, which
 * builds the list, restores the invoice's customer and applies auto promotions.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseViewHolder;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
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
import vn.com.cyretro.qlnhcom.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.PromotionInfoDialog;
import vn.com.cyretro.qlnhcom.dialog.SalePolicyDialog;
import vn.com.cyretro.qlnhcom.enums.ConditionType;
import vn.com.cyretro.qlnhcom.enums.DiscountItemType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.GiftItemCondition;
import vn.com.cyretro.qlnhcom.enums.InventoryCategoryType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PromotionObjectType;
import vn.com.cyretro.qlnhcom.enums.PromotionType;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.enums.BuyItemCondition;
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
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnhcom.object.service.SAInvoiceCouponObject;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

import app.asyncload.AsyncDataLoader;
import androidx.core.util.Pair;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableObserver;

/**
 * Extends PaymentOptionFragment, which supplies the lifecycle hooks overridden below, the customer
 * field that applyCustomer sets, and refreshPromotions.
 */
public class PaymentOptionFragmentPhilippines extends PaymentOptionFragment {
    /**
     * Source of the invoice header, its detail list, the order, the deleted-line list and the
     * callbacks this fragment fires. initViews stops at its first step, with the exception logged,
     * when this is still null.
     */
    IInvoiceDetailProvider invoiceProvider;

    @BindView(R.id.autoTextCardNo)
    AutoCompleteTextView autoTextCardNo;
    @BindView(R.id.autoTextCustomer)
    MISAAutoCompleteTextViewSearch autoTextCustomer;

    @BindView(R.id.btnAddPromotion)
    IconButton btnAddPromotion;

    @BindView(R.id.btnCheckCoupon)
    IconButton btnCheckCoupon;

    @BindView(R.id.btnTimeSlot)
    IconButton btnTimeSlot;
    /**
     * Adapter over promotionItems. It is created in initViews, and the methods below that notify
     * it expect that step to have run.
     */
    PromotionAdapter2 promotionAdapter;
    /**
     * The slot chosen through the sale-policy dialog. applyTimeSlotPrices takes its priced branch
     * only when this is non-null and has an ID that is neither null nor the all-zero ID; otherwise
     * it resets prices.
     */
    private TimeSlot timeSlot;
    @BindView(R.id.imgBtnSearchCardCode)
    ImageButton imgBtnSearchCardCode;
    @BindView(R.id.imgIconCardNo)
    ImageView imgIconCardNo;
    @BindView(R.id.imgIconCustomerName)
    ImageView imgIconCustomerName;
    /**
     * Invoice header cached from the provider in initViews and again when the time-slot button is
     * pressed. Several methods ask the provider instead, so edits through either reach the same
     * invoice only while the provider keeps returning this object.
     */
    private SAInvoice invoice;
    /**
     * Point-payment line read from the provider in initViews. addCustomerCard checks it to keep a
     * member customer on a paid invoice while a point payment not marked deleted exists.
     */
    private SAInvoicePayment usePointPayment;
    /**
     * Order behind the invoice, read from the provider. Its ID, number and type feed the coupon
     * and admin dialogs, and its type and delivery partner decide pricing and time-slot
     * visibility.
     */
    private Order order;
    @BindView(R.id.layoutCoupon)
    View layoutCoupon;
    @BindView(R.id.layoutTimeSlot)
    View layoutTimeSlot;
    @BindView(R.id.lnFooterButtonBox)
    LinearLayout lnFooterButtonBox;
    /**
     * Coupon currently on the invoice, set through setCoupon or by the coupon dialog. It is handed
     * back to that dialog so it opens on the current coupon, and when it is null on a paid invoice
     * the coupon button is disabled.
     */
    private SAInvoiceCoupon coupon;
    /**
     * Detail list taken from the provider in initViews. applyTimeSlotPrices,
     * applyBuyNDonateDetails and isPromotionAlreadyApplied use this reference while other methods
     * fetch the list again, so their edits meet only while both are the same list object.
     */
    private List<SAInvoiceDetail> invoiceDetails;
    /**
     * ID of the last applied slot. applyTimeSlot returns at once when asked for this same ID, and
     * the reset branch of applyTimeSlotPrices clears it.
     */
    private String timeSlotId;
    /**
     * Progress dialog for the member-card lookup, built on first use and reused. The response
     * paths of that lookup dismiss it, while the keyword search shows its own local dialog.
     */
    private ProgressDialog progressDialog;
    private ListviewSearchCustomerAdapter customerAdapter;
    /**
     * Flag read from SQLiteCustomerBL in initViews and passed to the customer adapter in
     * setupCustomerSearch, which therefore has to run after it is set.
     */
    private boolean hasMemberShip5Food;
    @BindView(R.id.recyclerPromotion)
    RecyclerView recyclerPromotion;
    @BindView(R.id.tvCardRank)
    TextView tvCardRank;


    /**
     * Rows of the promotion checklist. The adapter reads this list directly, so
     * loadPromotionsForPayment clears and refills it in place rather than replacing it. Each row's
     * selected flag is the state its checkbox shows on the next bind.
     */
    List<SelectablePromotion> promotionItems = new ArrayList<>();
    /**
     * Auto-apply promotions from getAutoApplyPromotions, ordered by priority and cut after the
     * first invoice discount. It can be null when the checklist is empty, so callers test for both
     * null and empty.
     */
    List<Promotion> promotions = new ArrayList<>();
    /**
     * Cache from category ID to its inventory items, filled by isItemInCategory. Only non-empty
     * results are stored, so a category with no items is queried again on every check, and nothing
     * in this class clears the map.
     */
    Map<String, List<InventoryItem>> inventoryItemsByCategory = new HashMap<>();
    /**
     * Results of the last keyword search. The background load replaces the list object, and
     * updateCustomerSuggestions pushes the new list into the adapter, which was first built over
     * the initial empty list.
     */
    List<Customer> searchedCustomers = new ArrayList<>();
    /**
     * Whether the provider reports a new invoice. Auto promotions run on load only for new
     * invoices, and applyCustomer also uses it to allow auto-apply on the first customer bind.
     */
    boolean isNewInvoice = false;

    /**
     * Set by setReadOnlyMode and read only in initViews. There, together with edit-after-paid, it
     * disables and dims the card and customer inputs, so changing it after initViews has no effect
     * on the views.
     */
    private boolean inputLocked = false;
    /**
     * Raised when a suggestion is picked, so the debounced text observer ignores the next value;
     * that value would otherwise start a new search for the name just chosen.
     */
    private boolean customerChosenFromList = false;

    /**
     * No-argument constructor. Configuration comes through setInvoiceDetailProvider,
     * setReadOnlyMode and setCoupon before the views are built.
     */
    @SuppressLint({"ValidFragment"})
    public PaymentOptionFragmentPhilippines() {
    }


    /**
     * Applies a member record returned by the server. A record without a membership ID opens the
     * add-customer dialog, prefilled with local customers whose normalized phone matches. A record
     * with one is merged into the local customer found by membership code, then by phone, or saved
     * as a new customer, and then applied to the invoice. The shared progress dialog is dismissed
     * on each of these paths; an exception thrown before a dismiss is logged and leaves it open.
     */
    private void handleMembershipInfo(MembershipInfo membershipInfo) {
        try {
            if (membershipInfo != null) {
                if (membershipInfo.getMembershipId() == null) {
                    final AddCustomerCaculatedDialog addDialog = new AddCustomerCaculatedDialog(getActivity(), new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
                        @Override
                        public void clickButtonOK(Customer customer) {
                            fillCustomerInfo(customer);
                        }
                    });

                    // Filled in the loader's background step and read in its fill step. The third
                    // argument to setData tells the dialog whether any local match exists, for
                    // example false when no stored phone matched.
                    final List<Customer> found = new ArrayList<>();
                    AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
                        @Override
                        public void loadData() {
                            try {
                                // The server phone is first converted by buildInternationalPhone
                                // so it can be compared with the normalized numbers this lookup
                                // searches.
                                List<Customer> listFoundCustomer = SQLiteCustomerBL.getInstance().findCustomerByNormalizePhoneNumber(CustomerBusiness.buildInternationalPhone(membershipInfo.getPhoneNumber()));
                                if (listFoundCustomer != null) {
                                    found.addAll(listFoundCustomer);
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void fillData() {
                            try {
                                addDialog.setData(found, membershipInfo, !found.isEmpty());
                                addDialog.show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());

                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                } else {
                    Customer customer = membershipInfo.convertToCustomer();
                    // Looks up by membership code first, with the phone number as a fallback, so a
                    // customer saved earlier without the code is still matched instead of
                    // duplicated.
                    Customer customerByMemberShipCode = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(customer.getMemberShipCode());

                    if (customerByMemberShipCode == null) {
                        customerByMemberShipCode = SQLiteCustomerBL.getInstance().findCustomerByTel(customer.getTel());
                    }

                    if (customerByMemberShipCode != null) {
                        //khách hàng đã tồn tại
                        mergeCustomerInfo(customer, customerByMemberShipCode);
                        // mergeCustomerInfo has already saved the merged record and reloaded
                        // promotions. The merged local object, carrying its own customer ID, is
                        // what goes onto the invoice.
                        applyCustomer(customerByMemberShipCode, true);
                    } else {
                        // A new member is saved before being applied, so the invoice refers to a
                        // stored customer and later lookups by code find it.
                        SQLiteOrderBL.getInstance().saveCustomer(customer);
                        applyCustomer(customer, true);
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Looks up a member card on the server. Without a network it only shows a message. Otherwise
     * it shows the progress dialog, and a successful response carrying member data goes to
     * handleMembershipInfo, which dismisses the dialog. An empty, unsuccessful or failed response
     * dismisses the dialog and shows a not-found or generic error message. searchCardCode calls
     * this with an empty country code.
     */
    private void searchMembershipCard(String countryCode, final String cardCode) {
        try {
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
            commonService.getMembershipInfo(countryCode, cardCode, new IRequestListener<MembershipInfoOutput>() {
                @Override
                public void onResponse(MembershipInfoOutput membershipInfoOutput) {
                    try {
                        if (membershipInfoOutput != null) {
                            MembershipInfo membershipInfo = membershipInfoOutput.getMembershipInfo();
                            // Both the success flag and a non-null member record are required; a
                            // successful reply without a record is reported as card not found.
                            if (membershipInfoOutput.isSuccess() && membershipInfo != null) {
                                handleMembershipInfo(membershipInfo);
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                new ToastMessageDialog(getActivity(), getString(R.string.add_customer_msg_not_found_membership_card)).show();
                            }
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onError(RequestError error, String errorMessage) {
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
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
     * Maps an inventory item type to the category type that PromotionDetailByItem.getItemType is
     * compared with. Three dish types map to DISH, four drink-like types to DRINK, and COMBO and
     * OTHER to themselves. Any other type, for example OTHER_DIFFERENT, gives -1, which
     * isDetailInPromotionItem treats as no match.
     */
    private int toLineItemType(int inventoryItemType) {
        if (inventoryItemType == InventoryItemType.DISH.getValue() ||
                inventoryItemType == InventoryItemType.DISH_BY_GROUP.getValue() ||
                inventoryItemType == InventoryItemType.DISH_BY_MATERIAL.getValue()) { // món ăn
            return InventoryCategoryType.DISH.getValue();
        } else if (inventoryItemType == InventoryItemType.DRINK.getValue() ||
                inventoryItemType == InventoryItemType.DRINK_BY_GROUP.getValue() ||
                inventoryItemType == InventoryItemType.DRINK_BOTTLED.getValue() ||
                inventoryItemType == InventoryItemType.CONCOCTION.getValue()) {
            return InventoryCategoryType.DRINK.getValue();
        } else if (inventoryItemType == InventoryItemType.COMBO.getValue()) {
            return InventoryCategoryType.COMBO.getValue();
        } else if (inventoryItemType == InventoryItemType.OTHER.getValue()) {
            return InventoryCategoryType.OTHER.getValue();
        }
        return -1;
    }


    /**
     * Picks the auto-apply promotions out of the checklist and gives each a priority by type:
     * DONATE 0, DISCOUNT_ITEM 1, DISCOUNT_INVOICE 2, others 3. It sorts them and keeps only the
     * part up to and including the first invoice discount. A promotion whose type is null keeps
     * whatever priority it already had. The result drives applyAutoPromotions.
     */
    private List<Promotion> getAutoApplyPromotions() {
        List<Promotion> list = new ArrayList<>();
        // Returns null, not an empty list, when the checklist is empty. An empty list comes back
        // when the checklist has no auto-apply promotion.
        if (promotionItems == null || promotionItems.isEmpty()) return null;
        Promotion promotion;
        for (SelectablePromotion pm : promotionItems) {
            if (pm == null) continue;
            if (pm.promotion == null) continue;
            promotion = pm.promotion;
            if (promotion.isAutoApplyPromotion()) {
                if (promotion.getEPromotionType() != null) {
                    switch (promotion.getEPromotionType()) {
                        case DONATE:
                            // The priority is written onto the Promotion object that the checklist
                            // row also holds, so the row sees the same value.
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
                            break;
                    }
                }
                list.add(promotion);
            }
        }
        // Example: invoice discount A, donate B, item discount C and invoice discount D sort to B,
        // C, A, D, because Collections.sort keeps equal priorities in their original order. The
        // cut below then returns B, C, A, so D is not auto-applied and at most one invoice
        // discount is.
        sortPromotionsByPriority(list);
        // Sau khi sắp xếp, dừng lại ở CTKM giảm giá hóa đơn đầu tiên, không lấy các CTKM sau
        List<Promotion> promotionsTmp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Promotion currentProm = list.get(i);
            if (currentProm != null && currentProm.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                // The end index i + 1 keeps the invoice discount itself in the result.
                promotionsTmp = list.subList(0, i + 1);
                break;
            }
        }
        // With no invoice discount the whole sorted list is returned, which also covers the
        // empty-list case.
        if (promotionsTmp.size() == 0) {
            promotionsTmp.addAll(list);
        }
        return promotionsTmp;
    }


    /**
     * Hides the time-slot row and its button; the null check skips the work when the views are not
     * bound yet.
     */
    private void hideTimeSlot() {
        if (btnTimeSlot != null) {
            layoutTimeSlot.setVisibility(View.GONE);
            btnTimeSlot.setVisibility(View.GONE);
        }
    }

    // kiểm tra món ăn có nằm trong1 CTKM theo nhóm hay không
    private boolean isDetailInPromotionItem(PromotionDetailByItem item, SAInvoiceDetail detail) {
        // A non-empty category ID other than the all-zero ID is decided by category membership
        // alone. Otherwise the detail's type, mapped by toLineItemType, must equal the item type,
        // and a type mapping to -1 never matches. Example: a DRINK_BOTTLED line maps to the DRINK
        // value and matches an item row whose type holds that value.
        if (item == null || detail == null) return false;

        // Kiểm tra nhóm món mà CTKM áp dụng không phải là mặc định
        if (!TextUtils.isEmpty(item.getInventoryItemCategoryID()) &&
                !TextUtils.equals(item.getInventoryItemCategoryID(), "00000000-0000-0000-0000-000000000000")) {
            // Case món ăn tách thuộc 1 nhóm
            return isItemInCategory(item.getInventoryItemCategoryID(), detail.getItemID());
        }
        //so sánh kiểu món ăn của item với detail
        if (toLineItemType(detail.getInventoryItemType()) == -1) return false;
        return toLineItemType(detail.getInventoryItemType()) == item.getItemType();
    }

    /**
     * Callback target of the add-customer dialog in handleMembershipInfo. applyCustomer repeats
     * the name write and then moves the customer onto the invoice.
     */
    private void fillCustomerInfo(Customer customer) {
        autoTextCustomer.setTextSilently(customer.getCustomerName(), false);
        applyCustomer(customer, true);
    }


    /**
     * Searches local customers by keyword. An empty keyword only shows a message. Otherwise a
     * modal progress dialog stays up while the store is searched in the background. The fill step
     * then waits 750 ms on the main looper, dismisses the dialog, and shows either a not-found
     * message or the suggestions, opening the dropdown 200 ms after they are set.
     */
    private void searchCustomerByKeyword(final String keyword) {
        if (!MISACommon.isNullOrEmpty(keyword)) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // The keyword is lowercased and stripped of accents before the search, so
                        // typed capitals and diacritics do not stop a match. An exception here
                        // dismisses the dialog and leaves the previous result list in the field.
                        searchedCustomers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.removeAccents(keyword.toLowerCase()));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void fillData() {
                    try {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressDialog.dismiss();
                                    // The not-found message covers both a null result and an empty
                                    // one.
                                    if (searchedCustomers == null || searchedCustomers.isEmpty()) {
                                        ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.delete_self_order_reason_restaurant_cant_find_customer));
                                        messageDialog.show();
                                        return;
                                    }
                                    updateCustomerSuggestions(searchedCustomers);
                                    // The suggestions are set first, and the dropdown opens 200 ms
                                    // later, once the new adapter is in place.
                                    new Handler().postDelayed((new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                autoTextCustomer.showDropDown();
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                        }
                                    }), 200);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                    progressDialog.dismiss();
                                }
                            }
                        }, 750);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            new ToastMessageDialog(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
        }
    }

    /**
     * Puts the coupon's member onto the invoice. Only coupons carrying a membership code are used.
     * The customer is found by that code, then by phone, and is otherwise built from the coupon
     * data and saved before being applied, which is the same lookup order as a member-card search.
     */
    private void applyCouponCustomer(CouponFiveFoodOutput data) {
        try {
            Customer customerCaculated;
            SAInvoiceCouponObject invoiceCoupon = data.getData();
            if (invoiceCoupon != null && !MISACommon.isNullOrEmpty(invoiceCoupon.getMembershipCode())) {
                customerCaculated = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(invoiceCoupon.getMembershipCode());
                if (customerCaculated == null) {
                    customerCaculated = SQLiteCustomerBL.getInstance().findCustomerByTel(invoiceCoupon.getPhoneNumber());
                }
                if (customerCaculated == null) {
                    customerCaculated = invoiceCoupon.convertToCustomer();
                    SQLiteOrderBL.getInstance().saveCustomer(customerCaculated);
                    applyCustomer(customerCaculated, true);
                } else {
                    applyCustomer(customerCaculated, true);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens the coupon dialog with the invoice and order identifiers, the edit-after-paid flag and
     * the current coupon. When a coupon is applied it replaces the field, and its member, if any,
     * becomes the invoice customer. The provider is told last, so it already sees the new
     * customer. invoice and order must be loaded by initViews first.
     */
    private void showCheckingCouponDialog() {
        CheckingCouponDialog dialog = CheckingCouponDialog.newInstance(invoice.getRefID(),
                order.getOrderID(), order.getOrderType(), order.getOrderNo(),
                true, invoiceProvider.isEditInvoiceAfterPaid(), coupon);
        dialog.setCouponListener(new CheckingCouponDialog.ICheckingCouponListener() {
            @Override
            public void onApplyCoupon(SAInvoiceCoupon saInvoiceCoupon, CouponFiveFoodOutput data) {
                try {
                    coupon = saInvoiceCoupon;
                    if (data != null) {
                        applyCouponCustomer(data);
                    }
                    invoiceProvider.onCouponApply(coupon);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        dialog.show(getFragmentManager());
    }


    /**
     * Opens the manual discount dialog. When the invoice header already carries a promotion name,
     * a confirmation about replacing the invoice discount comes first, and declining does nothing.
     */
    private void applyPromotionWithConfirm() {
        try {
            if (TextUtils.isEmpty(invoiceProvider.getISAInvoiceDetail().getPromotionName())) {
                showPaymentPromotionDialog();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                        getString(R.string.take_bill_msg_conflict_promotion_discount_invoice),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int dialogID) {
                                showPaymentPromotionDialog();
                            }

                            @Override
                            public void clickButtonNegative(int dialogID) {
                            }
                        });
                confirmDialog.setTitle(getString(R.string.url_app));
                confirmDialog.show(getFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Shows the time-slot row and button; the null check skips the work before the views are
     * bound.
     */
    private void showTimeSlot() {
        if (btnTimeSlot != null) {
            layoutTimeSlot.setVisibility(View.VISIBLE);
            btnTimeSlot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts in place by ascending priority and leaves an empty or null list alone.
     * Collections.sort is stable, so promotions of equal priority keep the checklist order.
     */
    private void sortPromotionsByPriority(List<Promotion> promotions) {
        if (promotions == null || promotions.isEmpty()) {
            return;
        }
        Collections.sort(promotions, new Comparator<Promotion>() {
            @Override
            public int compare(Promotion p1, Promotion p2) {
                return Double.compare(p1.getPriority(), p2.getPriority());
            }
        });
    }


    /**
     * Applies each auto-apply promotion that is valid for the invoice and not yet on it. DONATE,
     * DISCOUNT_ITEM and DISCOUNT_INVOICE are applied with keep-existing or silent set, so child
     * promotion lines already on the invoice stay as they are; other types are skipped. The
     * checklist rows of applied promotions are ticked. refreshPromotionSelection then unticks any
     * that produced nothing, and the provider is notified once.
     */
    private void applyAutoPromotions() {
        try {
            if (promotions != null && !promotions.isEmpty()) {
                List<Promotion> promotionList = new ArrayList<>();
                for (Promotion promotion : promotions) {
                    // This runs before the null test below. isPromotionAlreadyApplied returns
                    // false for null, and the next check then skips it.
                    if (isPromotionAlreadyApplied(promotion)) {
                        continue;
                    }
                    // The customer argument is null here, so a promotion limited to a member level
                    // always fails this check on the auto path.
                    if (promotion == null || !isPromotionValid(promotion, null, invoice, invoiceDetails)) {
                        continue;
                    }
                    if (promotion.getEPromotionType() == PromotionType.DONATE) {
                        promotionList.add(promotion);
                        applyDonatePromotion(promotion, true);
                    } else if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM) {
                        promotionList.add(promotion);
                        applyDiscountItem(promotion, true);
                    } else if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                        promotionList.add(promotion);
                        applyInvoiceDiscount(promotion, true);
                    }
                }

                if (!promotionList.isEmpty()) {
                    for (Promotion promotion : promotionList) {
                        for (PaymentOptionFragmentPhilippines.SelectablePromotion promotion1 : promotionItems) {
                            // Rows are matched by promotion ID, and only the first matching row is
                            // ticked.
                            if (promotion1.promotion.getPromotionID().equals(promotion.getPromotionID())) {
                                promotion1.selected = true;
                                break;
                            }
                        }
                    }

                    promotionAdapter.notifyDataSetChanged();
                    // Example: an item discount whose item is not on the invoice adds no line, so
                    // isPromotionApplied finds nothing and this call clears the tick set just
                    // above.
                    refreshPromotionSelection();
                    invoiceProvider.notifyIInvoiceUpdated();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Copies server data onto the stored customer. Name and phone are copied only when non-empty,
     * while address, birthday and the membership fields are copied as they are, empty values
     * included. The record is marked as edited and saved, and initData reloads the promotion list.
     */
    private void mergeCustomerInfo(Customer customer, Customer customerByMemberShipCode) {
        try {
            if (!TextUtils.isEmpty(customer.getCustomerName())) {
                customerByMemberShipCode.setCustomerName(customer.getCustomerName());
            }
            if (!TextUtils.isEmpty(customer.getTel())) {
                customerByMemberShipCode.setTel(customer.getTel());
            }
            customerByMemberShipCode.setAddress(customer.getAddress());
            customerByMemberShipCode.setBirthday(customer.getBirthday());
            customerByMemberShipCode.setEditMode(CommonEnum.EditMode.Edit.getValue());
            customerByMemberShipCode.setMemberShipID(customer.getMemberShipID());
            customerByMemberShipCode.setMemberShipCode(customer.getMemberShipCode());
            customerByMemberShipCode.setMemberLevelName(customer.getMemberLevelName());
            customerByMemberShipCode.setMemberCardNo(customer.getMemberCardNo());
            SQLiteOrderBL.getInstance().saveCustomer(customerByMemberShipCode);
            initData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Feeds new search results into the suggestion adapter; nothing happens before
     * setupCustomerSearch has created it. The threshold of Integer.MAX_VALUE keeps typing from
     * opening the dropdown, so it appears only when showDropDown is called.
     */
    private void updateCustomerSuggestions(List<Customer> result) {
        if (customerAdapter != null) {
            customerAdapter.setData(result);
            autoTextCustomer.setThreshold(Integer.MAX_VALUE);
            autoTextCustomer.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Reprices the invoice lines for the chosen time slot, or for no slot, and then recalculates.
     * Lines are walked in list order. A parent line takes its new unit price and amount from the
     * slot's item prices and stores them in unitPriceTmp, quantityTmp and amountTmp, and each
     * child promotion line that follows is recomputed from those values. This depends on children
     * sitting right after their parent, which the apply methods keep by inserting new children at
     * i + 1. With no invoice nothing happens, not even the recalculation.
     */
    private void applyTimeSlotPrices() {
        if (invoice == null) {
            return;
        }
        // DISH_MORE add-on lines are repriced only when this permission flag is true; otherwise
        // they keep their prices.
        boolean isInventoryPriceAfterOrIncludedVat = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
        OrderType orderType = order.getEOrderType();
        // Priced branch: a slot whose ID is neither null nor the all-zero ID.
        if (timeSlot != null && timeSlot.getTimeSlotID() != null && !TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
            // timeSlot is non-null in this branch, so both price lists are loaded for the chosen
            // slot's ID.
            List<InventoryItem> timeItems = InventoryItemBusiness.getPricedItems(timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000", InventoryItemBusiness.SalePriceType.TIME_SLOT);
            List<InventoryItem> listTimeSlotItem = InventoryItemBusiness.getTimeSlotItems(timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000");
            invoice.setTimeSlotID(timeSlot.getTimeSlotID());
            // Values of the last matched parent line. They start at 0, so a child line met before
            // any matched parent gets a zero price and amount.
            double unitPriceTmp = 0, quantityTmp = 0, amountTmp = 0;
            List<InventoryItemSalePriceByTimeSlot> allInventoryItemSalePriceByTimeSlots = invoiceProvider.getAllInventoryItemSalePriceByTimeSlot();
            //lấy ra các giá bán theo khung giờ mà chỉ thuộc khung giờ hiện
            List<InventoryItemSalePriceByTimeSlot> itemSalePriceByTimeSlot = new ArrayList<>();
            // Keeps only the sale prices of the chosen slot. When none remain, no line is repriced
            // here, but the slot ID is still set on the invoice and the invoice is still
            // recalculated.
            InventoryItemFilterUtils.selectSalePricesByTimeSlot(timeSlot.getTimeSlotID(), allInventoryItemSalePriceByTimeSlots, itemSalePriceByTimeSlot);
            if (!itemSalePriceByTimeSlot.isEmpty() && invoiceDetails != null) {
                for (int i = 0; i < invoiceDetails.size(); i++) {
                    SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                    // OTHER_DIFFERENT lines are left unpriced in both branches.
                    if (invoiceDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        continue;
                    }
                    if (!invoiceDetail.isParent()) { // break for child
                        if (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) { // relative with donative
                            // Child promotion lines without their own promotion ID are recomputed
                            // from the parent values only.
                            if (TextUtils.isEmpty(invoiceDetail.getPromotionID())) { // giảm lần hai
                                if (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DISCOUNT_ITEM) {
                                    invoiceDetail.setUnitPrice(0);
                                    invoiceDetail.setQuantity(0);
                                    // Example: a rate of 10 on a parent amount of 200 gives 10 ×
                                    // 200 / 100 = 20. With no rate, the stored discount is kept
                                    // but capped at the parent amount.
                                    if (invoiceDetail.getPromotionRate() > 0) {
                                        invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getPromotionRate(), amountTmp).dividedBy(100.0).getValue());
                                    } else {
                                        invoiceDetail.setAmount(Math.min(invoiceDetail.getAmount(), amountTmp));
                                    }

                                } else if (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED) {
                                    // An invited line is valued at the parent's unit price times
                                    // its own quantity.
                                    invoiceDetail.setUnitPrice(unitPriceTmp);
                                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).getValue());
                                }
                            } else { // lần đầu tiên tính phần trăm theo promotionId
                                // Discount lines with a promotion ID use the rate as above when
                                // one is set. Otherwise the fixed per-unit discount is read from
                                // the promotion's item detail, multiplied by the parent quantity
                                // and capped at the parent amount. Example: a discount of 30 per
                                // unit on a parent of quantity 3 and amount 240 gives min(90, 240)
                                // = 90. If the detail lookup returns nothing, the amount stays as
                                // it was.
                                if (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DISCOUNT_ITEM) {

                                    // Tính toán và thiết lập các giá trị
                                    invoiceDetail.setUnitPrice(0);
                                    // Unit price and quantity are zeroed so the amount alone
                                    // carries the discount, the same shape applyDiscountItem gives
                                    // new discount lines.
                                    invoiceDetail.setQuantity(0);

                                    // Tính toán số tiền giảm giá dựa trên tỷ lệ và số lượng hiện tại
                                    if (invoiceDetail.getPromotionRate() > 0) {
                                        invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getPromotionRate(), amountTmp).dividedBy(100.0).getValue());
                                    } else {
                                        try {
                                            List<PromotionDetailByItem> detailByItems = SQLitePromotionBL.getInstance().getPromotionDetailByItemByPromotionID(invoiceDetail.getPromotionID(), invoiceDetail.getItemID());
                                            if (detailByItems != null && !detailByItems.isEmpty()) {
                                                invoiceDetail.setAmount(Math.min(PreciseNumber.multiply(detailByItems.get(0).getDiscountAmount(), quantityTmp).getValue(), amountTmp));
                                            }
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                } else if (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DONATE || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.BUY_N_DONATE_M) {
                                    // Gift lines are valued at the parent's new unit price, so the
                                    // free part follows the slot price.
                                    invoiceDetail.setUnitPrice(unitPriceTmp);
                                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).getValue());
                                }
                            }
                        } else if (invoiceDetail.getERefDetailType() == RefDetailType.DISH_MORE && isInventoryPriceAfterOrIncludedVat) {
                            try {
                                InventoryItemDetailAddition inventoryItemDetailAddition = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(invoiceDetail.getInventoryItemAdditionID());
                                // These continue statements move on to the next line of the walk.
                                // An add-on with no addition record or no item ID keeps its price.
                                if (inventoryItemDetailAddition == null) continue;
                                if (timeItems == null || MISACommon.isNullOrEmpty(inventoryItemDetailAddition.getInventoryItemID()))
                                    continue;
                                // When the AppConfig flag is on, menu add-ons take the unit price
                                // of the slot item whose ID equals the addition's source item ID.
                                // Their tax rate is left unchanged in this branch.
                                if (inventoryItemDetailAddition.isMenu() && AppConfig.fifthFlagEnabled) {
                                    for (InventoryItem inventoryItem : timeItems) {
                                        if (TextUtils.equals(inventoryItemDetailAddition.getSourceInventoryItemID(), inventoryItem.getInventoryItemID())) {
                                            invoiceDetail.setUnitPrice(inventoryItem.getUnitPriceByTimeOrOrderType(orderType));
                                            invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).getValue());
                                            break;
                                        }
                                    }
                                } else {
                                    // Other add-ons take both unit price and tax rate from the
                                    // addition record for the order type.
                                    double unitPriceNew = inventoryItemDetailAddition.getUnitPriceByTimeOrOrderType(orderType);
                                    Double taxRate = inventoryItemDetailAddition.getTaxRateByTimeOrOrderType(orderType);
                                    invoiceDetail.setUnitPrice(unitPriceNew);
                                    invoiceDetail.setTaxRate(taxRate);
                                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).getValue());
                                }

                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    } else {
                        // Time-slot items are checked first; the slot's item list is used only
                        // when none matched.
                        if (timeItems != null) {
                            // The carry values change only when a parent is matched in one of the
                            // two lists. A parent found in neither keeps its price and leaves the
                            // carry values from the previous matched parent.
                            boolean isApplyItem = false;
                            for (InventoryItem timeItem : timeItems) {
                                if (TextUtils.equals(invoiceDetail.getItemID(), timeItem.getInventoryItemID())) {
                                    isApplyItem = true;
                                    invoiceDetail.setUnitPrice(timeItem.getUnitPriceByTimeOrOrderType(orderType));
                                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).getValue());
                                    //lưu lại
                                    unitPriceTmp = invoiceDetail.getUnitPrice();
                                    quantityTmp = invoiceDetail.getQuantity();
                                    amountTmp = invoiceDetail.getAmount();
                                    break;
                                }
                            }
                            // Fallback list of the slot's items; null entries are skipped.
                            if (!isApplyItem && listTimeSlotItem != null) {
                                for (InventoryItem inventoryItem : listTimeSlotItem) {
                                    if (inventoryItem == null) continue;
                                    if (TextUtils.equals(invoiceDetail.getItemID(), inventoryItem.getInventoryItemID())) {
                                        invoiceDetail.setUnitPrice(inventoryItem.getUnitPriceByTimeOrOrderType(orderType));
                                        invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).getValue());
                                        //lưu lại
                                        unitPriceTmp = invoiceDetail.getUnitPrice();
                                        quantityTmp = invoiceDetail.getQuantity();
                                        amountTmp = invoiceDetail.getAmount();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else {
            // Reset branch: the invoice and timeSlotId lose their slot. The price lists are loaded
            // with the same key expression as above, which passes the all-zero ID when timeSlot is
            // null.
            invoice.setTimeSlotID(null);
            List<InventoryItem> timeItems = InventoryItemBusiness.getPricedItems(timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000", InventoryItemBusiness.SalePriceType.TIME_SLOT);
            List<InventoryItem> listTimeSlotItem = InventoryItemBusiness.getTimeSlotItems(timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000");
            timeSlotId = null;

            if (invoiceDetails != null) {
                // Same walk as the priced branch, but without the sale-price filter, so it runs
                // whenever there is a detail list. Parent lines and menu add-ons here also take
                // their tax rate from the matched item.
                double unitPriceTmp = 0, quantityTmp = 0, amountTmp = 0;
                for (int i = 0; i < invoiceDetails.size(); i++) {
                    SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                    if (invoiceDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                        continue;
                    }
                    if (!invoiceDetail.isParent()) { // break for child
                        if (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) { // relative with donative
                            if (TextUtils.isEmpty(invoiceDetail.getPromotionID())) { // giảm lần hai
                                if (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DISCOUNT_ITEM) {
                                    invoiceDetail.setUnitPrice(0);
                                    invoiceDetail.setQuantity(0);
                                    if (invoiceDetail.getPromotionRate() > 0) {
                                        invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getPromotionRate(), amountTmp).dividedBy(100.0).getValue());
                                    } else {
                                        invoiceDetail.setAmount(Math.min(invoiceDetail.getAmount(), amountTmp));
                                    }

                                } else if (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED) {
                                    invoiceDetail.setUnitPrice(unitPriceTmp);
                                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).getValue());
                                }
                            } else { // lần đầu tiên tính phần trăm theo promotionId
                                if (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DISCOUNT_ITEM) {

                                    // Tính toán và thiết lập các giá trị
                                    invoiceDetail.setUnitPrice(0);
                                    invoiceDetail.setQuantity(0);

                                    // Tính toán số tiền giảm giá dựa trên tỷ lệ và số lượng hiện tại
                                    if (invoiceDetail.getPromotionRate() > 0) {
                                        invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getPromotionRate(), amountTmp).dividedBy(100.0).getValue());
                                    } else {
                                        try {
                                            List<PromotionDetailByItem> detailByItems = SQLitePromotionBL.getInstance().getPromotionDetailByItemByPromotionID(invoiceDetail.getPromotionID(), invoiceDetail.getItemID());
                                            if (detailByItems != null && !detailByItems.isEmpty()) {
                                                invoiceDetail.setAmount(Math.min(PreciseNumber.multiply(detailByItems.get(0).getDiscountAmount(), quantityTmp).getValue(), amountTmp));
                                            }
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                } else if (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DONATE) {
                                    invoiceDetail.setUnitPrice(unitPriceTmp);
                                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).getValue());
                                } else if (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.BUY_N_DONATE_M) {
                                    invoiceDetail.setUnitPrice(unitPriceTmp);
                                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).getValue());
                                }
                            }
                        } else if (invoiceDetail.getERefDetailType() == RefDetailType.DISH_MORE && isInventoryPriceAfterOrIncludedVat) {
                            try {
                                InventoryItemDetailAddition inventoryItemDetailAddition = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(invoiceDetail.getInventoryItemAdditionID());
                                if (inventoryItemDetailAddition == null) continue;
                                if (timeItems == null || MISACommon.isNullOrEmpty(inventoryItemDetailAddition.getInventoryItemID()))
                                    continue;
                                if (inventoryItemDetailAddition.isMenu() && AppConfig.fifthFlagEnabled) {
                                    for (InventoryItem inventoryItem : timeItems) {
                                        if (TextUtils.equals(inventoryItemDetailAddition.getSourceInventoryItemID(), inventoryItem.getInventoryItemID())) {
                                            double unitPriceNew = inventoryItem.getUnitPriceByTimeOrOrderType(orderType);
                                            Double taxRate = inventoryItem.getTaxRateByTimeOrOrderType(orderType);
                                            invoiceDetail.setUnitPrice(unitPriceNew);
                                            invoiceDetail.setTaxRate(taxRate);
                                            invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).getValue());
                                            break;
                                        }
                                    }
                                } else {
                                    double unitPriceNew = inventoryItemDetailAddition.getUnitPriceByTimeOrOrderType(orderType);
                                    Double taxRate = inventoryItemDetailAddition.getTaxRateByTimeOrOrderType(orderType);
                                    invoiceDetail.setUnitPrice(unitPriceNew);
                                    invoiceDetail.setTaxRate(taxRate);
                                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).getValue());
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    } else {
                        if (timeItems != null) {
                            boolean isApplyItem = false;
                            for (InventoryItem inventoryItem : timeItems) {
                                if (TextUtils.equals(invoiceDetail.getItemID(), inventoryItem.getInventoryItemID())) {
                                    isApplyItem = true;
                                    // The tax rate is set before the price, and the amount is unit
                                    // price times quantity, for example 45 × 2 = 90.
                                    invoiceDetail.setTaxRate(inventoryItem.getTaxRateByTimeOrOrderType(orderType));
                                    invoiceDetail.setUnitPrice(inventoryItem.getUnitPriceByTimeOrOrderType(orderType));
                                    invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).getValue());
                                    //lưu lại
                                    unitPriceTmp = invoiceDetail.getUnitPrice();
                                    quantityTmp = invoiceDetail.getQuantity();
                                    amountTmp = invoiceDetail.getAmount();
                                    break;
                                }
                            }
                            if (!isApplyItem) {
                                if (listTimeSlotItem != null) {
                                    for (InventoryItem inventoryItem : listTimeSlotItem) {
                                        if (inventoryItem == null) continue;
                                        if (TextUtils.equals(invoiceDetail.getItemID(), inventoryItem.getInventoryItemID())) {
                                            invoiceDetail.setUnitPrice(inventoryItem.getUnitPriceByTimeOrOrderType(orderType));
                                            invoiceDetail.setAmount(PreciseNumber.multiply(invoiceDetail.getUnitPrice(), invoiceDetail.getQuantity()).getValue());
                                            //lưu lại
                                            unitPriceTmp = invoiceDetail.getUnitPrice();
                                            quantityTmp = invoiceDetail.getQuantity();
                                            amountTmp = invoiceDetail.getAmount();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        // Totals are recalculated only after every line has its new amount.
        invoiceProvider.calculateISAInvoice(true);
    }

    /**
     * Set trạng thái khung áp dụng giá bán theo khung giờ
     */
    private void updateTimeSlotVisibility() {
        // The time-slot controls show only when the provider applies sale policy by time slot.
        // They are hidden for a delivery order whose delivery partner has at least one
        // partner-specific item price.
        if (invoiceProvider.isApplySalePolicyByTimeSlot()) {
            // Order giao hàng có đối tác giao hàng đã có giá bán riêng thì ẩn
            if (order.getOrderType() == OrderType.DELIVERY.getValue()
                    && !MISACommon.isNullOrEmpty(order.getDeliveryPartnerID())
                    && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(order.getDeliveryPartnerID()) > 0) {
                hideTimeSlot();
            } else {
                showTimeSlot();
            }
        } else {
            hideTimeSlot();
        }
    }

    /**
     * Tests the gift picks made in the item picker and keeps them when they succeed. It snapshots
     * the detail list, then runs calculatePromotionQuantity in check mode for each picked item
     * with a non-zero quantity; that call also writes the gift lines. Each pick must leave
     * strictly less of the bought quantity than before. Example with buy 2 get 1 and 6 bought: a
     * pick of 2 leaves 6 - 4 = 2, and a second pick of 1 leaves 0. A third pick would leave 0
     * again, so the list is restored and false returned. An empty pick list returns true.
     */
    boolean canApplyQuantityPromotion(Promotion p, double q, PromotionQuantityCondition con, List<PromotionDetailByItem> detailMapping) {
        if (detailMapping == null || detailMapping.isEmpty()) return true;

        double qty = q;
        // The list is copied through a Gson round trip, so the copy shares no objects with the
        // live lines that the checks change.
        Type listType = new TypeToken<List<SAInvoiceDetail>>(){}.getType();
        List<SAInvoiceDetail> detailsTmp = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoiceProvider.getISAInvoiceDetailList()), listType); // lưu lại chi tiết hóa đơn

        for (PromotionDetailByItem d : detailMapping) {
            if (d.getQuantity() == 0) continue;
            Pair<Double, Double> remain = calculatePromotionQuantity(p, qty, con, d, true);
            if (remain.second < qty) {
                qty = remain.second;
            } else {
                // Restoring clears the provider's list and refills it with the copies, so
                // afterwards the list holds new objects equal in content to the snapshot.
                List<SAInvoiceDetail> listItem = invoiceProvider.getISAInvoiceDetailList();
                listItem.clear();
                listItem.addAll(detailsTmp);
                return false;
            }
        }

        return true;
    }

    /**
     * Adds or updates free child lines for a donate promotion. For each gift item of the
     * promotion, the gift quantity is spread over the invoice's top-level lines of that item in
     * list order, each line taking at most its own quantity. Example: a gift of 3 over two lines
     * of quantity 2 gives children of 2 and 1. A new child is inserted right after its parent, and
     * an existing promotion child is rewritten unless keepExisting is set.
     */
    void applyDonatePromotion(Promotion promotion, boolean keepExisting) {
        if (promotion != null) {
            try {
                List<SAInvoiceDetail> items = invoiceProvider.getISAInvoiceDetailList();
                // There is nothing to do without detail lines.
                if (items == null || items.isEmpty()) return;

                // Gift items of the promotion, loaded with the same "1" argument as the other item
                // lookups here.
                List<PromotionDetailByItem> details = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                List<SAInvoiceDetail> toBeDeleted = new ArrayList<>();
                if (details != null && !details.isEmpty()) {
                    for (PromotionDetailByItem d : details) {
                        double quantity = d.getQuantity();
                        for (int i = 0; i < items.size(); i++) {
                            SAInvoiceDetail item = items.get(i);
                            // Only top-level lines get gifts. A child inserted at i + 1 has a
                            // parent ID, so the next iteration skips it.
                            if ((TextUtils.isEmpty(item.getParentID()) || TextUtils.equals(item.getParentID(), "00000000-0000-0000-0000-000000000000"))) {
                                double quantityNeeded = item.getQuantity();
                                // Also computed for lines of other items, but used only when the
                                // item IDs match below.
                                if (quantityNeeded > quantity) quantityNeeded = quantity;
                                if (TextUtils.equals(d.getInventoryItemID(), item.getItemID())) {
                                    List<SAInvoiceDetail> childDetails = getChildDetails(item);
                                    boolean exists = false;
                                    if (childDetails != null && !childDetails.isEmpty()) {
                                        for (SAInvoiceDetail ch : childDetails) {
                                            if (ch.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                                // Cập nhật chi tiết tặng nếu món ăn đã có
                                                exists = true;
                                                // With keepExisting, any existing promotion child,
                                                // from this promotion or another, is left untouched
                                                // but still counts as present. No second child is
                                                // added, and the gift quantity still goes down.
                                                if (!keepExisting) {
                                                    // Once the gift quantity is used up, a saved child
                                                    // is marked deleted and queued for removal after the
                                                    // walk, while a child still in ADD mode stays as it
                                                    // is.
                                                    if (quantity <= 0) {
                                                        if (ch.getEEditMode() != EditMode.ADD) {
                                                            ch.setEEditMode(EditMode.DELETE);
                                                            toBeDeleted.add(ch);
                                                        }
                                                        break;
                                                    }

                                                    ch.setPromotionID(d.getPromotionID());
                                                    ch.setPromotionName(d.getPromotionName());
                                                    ch.setItemName(d.getPromotionName());
                                                    if (ch.getEEditMode() != EditMode.ADD) {
                                                        ch.setEEditMode(EditMode.EDIT);
                                                    }
                                                    ch.setPromotionType(InvoiceDetailPromotionType.DONATE.getValue());
                                                    ch.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DONATE);
                                                    ch.setPromotionRate(0);
                                                    ch.setQuantity(quantityNeeded);
                                                    // The child is priced at the parent's unit price,
                                                    // for example 2 × 50 = 100.
                                                    ch.setUnitPrice(item.getUnitPrice());
                                                    ch.setAmount(PreciseNumber.multiply(quantityNeeded, item.getUnitPrice()).getValue());
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // A new child is created only when the line has no promotion
                                    // child and a positive share.
                                    if (!exists && quantityNeeded > 0) {
                                        // Thêm  chi tiết tặng mới
                                        SAInvoiceDetail newItem = new SAInvoiceDetail();
                                        newItem.setPromotionID(promotion.getPromotionID());
                                        newItem.setRefID(invoiceProvider.getISAInvoiceDetail().getRefID());
                                        newItem.setParentID(item.getRefDetailID());
                                        newItem.setRefDetailID(MISACommon.generateUuid());
                                        newItem.setEEditMode(EditMode.ADD);
                                        newItem.setItemName(d.getPromotionName());
                                        newItem.setPromotionName(d.getPromotionName());
                                        newItem.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                                        newItem.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                                        newItem.setPromotionType(InvoiceDetailPromotionType.DONATE.getValue());
                                        newItem.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DONATE);
                                        newItem.setQuantity(quantityNeeded);
                                        newItem.setUnitPrice(item.getUnitPrice());
                                        newItem.setAmount(PreciseNumber.multiply(quantityNeeded, item.getUnitPrice()).getValue());
                                        // Inserting right after the parent keeps the
                                        // parent-then-children order that applyTimeSlotPrices
                                        // relies on.
                                        items.add(i + 1, newItem);
                                    }
                                    // The remaining gift quantity falls by this line's share even
                                    // when an existing child was kept.
                                    quantity -= quantityNeeded; // trừ số lượng của item đã xử lý
                                }
                            }
                        }
                    }
                }

                // xóa khỏi danh sách và đánh dấu là xóa
                if (!toBeDeleted.isEmpty()) {
                    // Removal happens after the walk, because removing inside the indexed loop
                    // would shift the lines still to be visited.
                    for (SAInvoiceDetail item : toBeDeleted) {
                        items.remove(item);
                        markDetailDeleted(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Switches the invoice to a new time slot. Choosing the slot already applied does nothing.
     * When any ticked promotion has an amount condition, a confirmation comes first. Accepting
     * removes those promotions' child lines and the invoice discount, reprices, and unticks them;
     * declining changes nothing. Without such promotions the slot is applied directly. A null slot
     * ends in the logged exception.
     */
    public void applyTimeSlot(final TimeSlot timeSlot) {
        try {
            if (TextUtils.equals(timeSlotId, timeSlot.getTimeSlotID())) {
                return;
            }
            final List<SelectablePromotion> toRemovePromotions = new ArrayList<>();
            if (promotionItems != null && !promotionItems.isEmpty()) {
                for (SelectablePromotion selectablePromotion : promotionItems) {
                    // Amount-condition promotions depend on the invoice total, which the new
                    // prices change, so they are taken off before repricing.
                    if (selectablePromotion.selected && selectablePromotion.promotion.getEConditionType() == ConditionType.AMOUNT) {
                        toRemovePromotions.add(selectablePromotion);
                    }
                }
            }
            if (!toRemovePromotions.isEmpty()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_msg_remove_promotion_before_apply_sale_policy),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int dialogID) {
                                try {
                                    PaymentOptionFragmentPhilippines.this.timeSlot = timeSlot;
                                    timeSlotId = PaymentOptionFragmentPhilippines.this.timeSlot.getTimeSlotID();
                                    List<SAInvoiceDetail> invoiceDetails = invoiceProvider.getISAInvoiceDetailList();
                                    // The walk runs from the end so remove(i) never shifts a line
                                    // not yet visited. The labelled continue moves on after the
                                    // first matching promotion.
                                    outer:
                                    for (int i = invoiceDetails.size() - 1; i >= 0; i--) {
                                        final SAInvoiceDetail detail = invoiceDetails.get(i);
                                        if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                            for (SelectablePromotion sp : toRemovePromotions) {
                                                if (TextUtils.equals(sp.promotion.getPromotionID(), detail.getPromotionID())) {
                                                    markDetailDeleted(detail);
                                                    invoiceDetails.remove(i);
                                                    continue outer;
                                                }
                                            }
                                        }
                                    }

                                    // The invoice discount is removed whether or not it was among
                                    // the amount-based promotions.
                                    invoiceProvider.removeIDiscountInvoicePromotion();
                                    // Repricing comes after the removals, so the recalculation
                                    // inside applyTimeSlotPrices sees the invoice without them.
                                    applyTimeSlotPrices();
                                    invoiceProvider.notifyIInvoiceUpdated();
                                    for (SelectablePromotion selectablePromotion : toRemovePromotions) {
                                        selectablePromotion.selected = false;
                                    }
                                    promotionAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int dialogID) {

                            }
                        });
                confirmDialog.show(getChildFragmentManager());
            } else {
                this.timeSlot = timeSlot;
                applyTimeSlotPrices();
                invoiceProvider.notifyIInvoiceUpdated();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Restores the invoice's customer and runs auto promotions. It refreshes the new-invoice flag,
     * the order and the auto-apply list, then applies the stored customer without treating it as a
     * change. If applyCustomer reports that it already ran the auto promotions, the method stops;
     * otherwise a new invoice gets applyAutoPromotions. It reads the cached invoice, so before
     * initViews has set it only the flag is refreshed.
     */
    public void loadInvoicePromotions() {
        isNewInvoice = invoiceProvider.isINew();
        if (invoice != null) {
            try {
                order = invoiceProvider.getOrder();
                promotions = getAutoApplyPromotions();
                if (invoice.getCustomerID() != null) {
                    Customer c = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
                    c.setMemberLevelName(invoice.getMemberLevelName());
                    c.setMemberCardNo(invoice.getMemberCard());
                    c.setTel(invoice.getCustomerTel());
                    // A customer ID with no stored customer makes the calls on c throw. The
                    // exception is logged and the auto promotions are skipped.
                    if (applyCustomer(c, false)) {
                        return;
                    }
                }
                // apply auto promotion if new invoice
                if (isNewInvoice && promotions != null && !promotions.isEmpty()) {
                    applyAutoPromotions();
                }

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }


    /**
     * Validity without the member-level check on the customer. Promotions whose object type is
     * MEMBER_LEVEL still need a matching customer.
     */
    public boolean isPromotionValid(Promotion promotion, Customer customer, SAInvoice saInvoice, List<SAInvoiceDetail> items) {
        return checkPromotionConditions(promotion, customer, saInvoice, items, false);
    }


    /**
     * Checks whether a promotion's conditions hold for an invoice. With checkCustomerLevel, a
     * customer who has a level name must have exactly the promotion's level, while one without a
     * level passes this step. A MEMBER_LEVEL promotion needs a customer of its level. Then, on a
     * non-null invoice, DONATE and BUY_N_DONATE_M pass, a NONE condition passes, AMOUNT compares
     * totals and QUANTITY counts item quantities. Any other case, a null invoice, or an exception
     * gives false.
     */
    public boolean checkPromotionConditions(Promotion promotion, Customer customer, SAInvoice saInvoice, List<SAInvoiceDetail> items, boolean checkCustomerLevel) {
        if (checkCustomerLevel && customer != null && !TextUtils.isEmpty(customer.getMemberLevelName()) && !TextUtils.equals(promotion.getMemberLevelName(), customer.getMemberLevelName())) {
            return false;
        }
        if (promotion.getEPromotionObject() == PromotionObjectType.MEMBER_LEVEL && (customer == null || !TextUtils.equals(customer.getMemberLevelName(), promotion.getMemberLevelName()))) {
            return false;
        } else if (saInvoice != null) {
            if (promotion.getEPromotionType() == PromotionType.DONATE) {
                return true;
            } else if (promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M) {
                return true;
            }
            if (promotion.getEConditionType() == ConditionType.NONE) {
                return true;
            } else if (promotion.getEConditionType() == ConditionType.AMOUNT) {
                // Example: a total item amount of 500 passes a condition of 300, and exactly 300
                // also passes.
                return saInvoice.getTotalItemAmount() >= promotion.getConditionAmount();
            }
            if (promotion.getEConditionType() == ConditionType.QUANTITY) {
                try {
                    List<PromotionQuantityCondition> details = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                    // A quantity promotion without condition rows passes.
                    if (details == null || details.isEmpty()) return true;
                    for (PromotionQuantityCondition d : details) {
                        double qty = d.getQuantity();
                        boolean enough = false;
                        // Example: a condition of 3 for item X over lines of X with 2 and 1 goes 3
                        // - 2 = 1, then 1 - 1 = 0, which is enough. Every condition has to be met
                        // this way for the promotion to pass.
                        for (SAInvoiceDetail item : items) {
                            if (TextUtils.equals(d.getInventoryItemID(), item.getItemID())) {
                                qty -= item.getQuantity();
                            }
                            if (qty <= 0) {
                                enough = true;
                                break;
                            }
                        }
                        if (!enough) {
                            return false;
                        }
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        return false;
    }


    /**
     * Tells whether the invoice has something the promotion can act on. An invoice discount always
     * does. A category-based item discount needs a line that isDetailInPromotionItem matches, and
     * DONATE and item-based discounts need a line of one of their items. BUY_N_DONATE_M needs
     * enough bought quantity not yet given away, plus a gift item on the invoice. Errors and other
     * types give false.
     */
    boolean hasPromotionTarget(Promotion promotion) {
        if (promotion != null) {
            try {
                if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) return true;
                // For a category-based discount, this list is replaced with the category rows just
                // below.
                List<PromotionDetailByItem> itemApply = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM && promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                    itemApply = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());
                }
                List<SAInvoiceDetail> items = invoiceProvider.getISAInvoiceDetailList();
                if (itemApply != null && !itemApply.isEmpty()) {
                    if (promotion.getEPromotionType() == PromotionType.DONATE || promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM) {
                        if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM && promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                            for (PromotionDetailByItem item : itemApply) {
                                for (SAInvoiceDetail item1 : items) {
                                    if (isDetailInPromotionItem(item, item1)) {
                                        return true;
                                    }
                                }
                            }
                        } else {
                            for (PromotionDetailByItem item : itemApply) {
                                for (SAInvoiceDetail item1 : items) {
                                    if (TextUtils.equals(item.getInventoryItemID(), item1.getItemID())) {
                                        return true;
                                    }
                                }
                            }
                        }
                    } else if (promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M) {
                        List<PromotionQuantityCondition> detail = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                        // A buy-N promotion without condition rows counts as having a target.
                        if (detail.isEmpty()) return true;
                        PromotionQuantityCondition condition = detail.get(0);
                        double buyQuantity = condition.getQuantity();
                        double totalQuantity = 0;
                        double donate = 0;
                        String currentDetail = null;
                        // currentDetail is the ID of the last bought line seen. Gift children
                        // whose parent is that line are subtracted, which relies on children
                        // following their parent in the list.
                        for (SAInvoiceDetail d : items) {
                            if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(condition.getInventoryItemID(), d.getItemID())) {
                                totalQuantity += d.getQuantity();
                                currentDetail = d.getRefDetailID();
                            } else if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(condition.getInventoryItemCategoryID(), d.getItemID())) {
                                totalQuantity += d.getQuantity();
                                currentDetail = d.getRefDetailID();
                            }
                            if (currentDetail != null && d.getParentID() != null && d.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                if (d.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DONATE ||
                                        d.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED ||
                                        d.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.BUY_N_DONATE_M) {
                                    if (TextUtils.equals(currentDetail, d.getParentID())) {
                                        donate += d.getQuantity();
                                    }
                                }
                            }
                        }
                        double availableQty = totalQuantity - donate;
                        // Example: buy 2, with 3 bought and 1 already given, leaves 2 available,
                        // which passes this check.
                        if (availableQty == 0 || availableQty < buyQuantity) return false;
                        for (PromotionDetailByItem d : itemApply) {
                            for (SAInvoiceDetail item : items) {
                                if (item.getQuantity() > 0 && TextUtils.equals(d.getInventoryItemID(), item.getItemID())) {
                                    if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(condition.getInventoryItemID(), d.getInventoryItemID())) {
                                        // When the gift item is also the bought item, one unit
                                        // must stay paid, so strictly more than the buy quantity
                                        // is needed: with buy 2, 2 available gives no target and 3
                                        // does. A gift item unrelated to the buy condition only
                                        // needs to be on the invoice with a positive quantity.
                                        if (availableQty > buyQuantity) return true;
                                    } else if (promotion.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(condition.getInventoryItemCategoryID(), d.getInventoryItemID())) {
                                        if (availableQty > buyQuantity) return true;
                                    } else {
                                        return true;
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
        return false;
    }


    /**
     * Builds the confirmation text for conflicting promotions. For each conflict, its item names
     * are joined with ", " (for example "A, B") and formatted with that promotion's name, and each
     * part is followed by ", ". The confirmation naming the new promotion ends the message.
     */
    String buildConflictMessage(String promotionName, List<ConflictItem> promotionConflictList) {
        String message = "";
        for (ConflictItem conflict : promotionConflictList) {
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < conflict.itemNames.size(); i++) {
                names.append(conflict.itemNames.get(i));
                if (i < conflict.itemNames.size() - 1) {
                    names.append(", ");
                }
            }
            message += getString(R.string.take_bill_msg_promotion_conflicted_invoice_detail_list, names.toString(), conflict.promotionName) + ", ";
        }
        message += getString(R.string.take_bill_msg_promotion_conflicted_confirmation, promotionName);

        return message;
    }

    /**
     * Applies or removes the invoice-level discount. The amount is the promotion's fixed amount
     * or, when a rate is set, that percentage of the total item amount, with the rate added to the
     * shown name. Either way it is capped at the total. Example: 15 percent of 1000 gives 150, and
     * a fixed 1200 on a total of 1000 gives 1000. Removal goes through the provider.
     */
    public void applyInvoiceDiscount(Promotion promotion, boolean apply) {
        if (apply) {
            String name = promotion.getPromotionName();
            double amount = promotion.getDiscountAmount();
            if (promotion.getDiscountRate() > 0) {
                amount = PreciseNumber.multiply(invoiceProvider.getISAInvoiceDetail().getTotalItemAmount(), promotion.getDiscountRate()).dividedBy(100.0).getValue();
                name += " (" + getString(R.string.common_label_discount_item_by, MISACommon.formatCoefficient(Double.valueOf(promotion.getDiscountRate()))) + "%)";
            }
            if (amount > invoiceProvider.getISAInvoiceDetail().getTotalItemAmount()) {
                amount = invoiceProvider.getISAInvoiceDetail().getTotalItemAmount();
            }
            invoiceProvider.addIPromotion(promotion.getPromotionID(), name, promotion.getDiscountRate(), amount);
        } else {
            invoiceProvider.removeIDiscountInvoicePromotion();
        }
    }

    /**
     * Lists promotions already attached to the lines this promotion would touch, grouped by their
     * name. For each of its items, or for category matches when it is a category item discount,
     * the promotion children of the matching invoice lines are collected. Example: children of
     * promotion P on lines A and B give one entry P with names A and B. The promotion itself is
     * reported if it is already applied, and an error returns the entries found so far.
     */
    List<ConflictItem> getConflictingPromotions(Promotion p) {
        List<ConflictItem> list = new ArrayList<>();
        if (p != null) {
            try {
                List<PromotionDetailByItem> itemApply = SQLitePromotionBL.getInstance().getPromotionDetailByItem(p.getPromotionID(), "1");
                if (p.getEPromotionType() == PromotionType.DISCOUNT_ITEM && p.getDiscountItemType() == DiscountItemType.CATEGORY) {
                    itemApply = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(p.getPromotionID());
                }
                // With no item rows there is nothing to conflict with.
                if (itemApply == null || itemApply.isEmpty()) return list;
                List<SAInvoiceDetail> details = invoiceProvider.getISAInvoiceDetailList();
                for (PromotionDetailByItem d : itemApply) {
                    for (SAInvoiceDetail item : details) {
                        if (TextUtils.equals(d.getInventoryItemID(), item.getItemID()) || (p.getEPromotionType() == PromotionType.DISCOUNT_ITEM && p.getDiscountItemType() == DiscountItemType.CATEGORY &&
                                isDetailInPromotionItem(d, item))) {
                            // getChildDetails returns nothing for lines that are themselves
                            // children, so only top-level lines can report conflicts.
                            List<SAInvoiceDetail> listChildDetail = getChildDetails(item);
                            if (listChildDetail != null && !listChildDetail.isEmpty()) {
                                for (SAInvoiceDetail child : listChildDetail) {
                                    if (child.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                        String promotionApply = child.getPromotionName();
                                        String detailItem = item.getItemName();
                                        boolean isNew = true;
                                        if (!list.isEmpty()) {
                                            for (ConflictItem conflict : list) {
                                                if (TextUtils.equals(conflict.promotionName, promotionApply)) {
                                                    conflict.itemNames.add(detailItem);
                                                    isNew = false;
                                                    break;
                                                }
                                            }
                                        }
                                        if (isNew) {
                                            ConflictItem promotionConflict = new ConflictItem();
                                            promotionConflict.promotionName = promotionApply;
                                            promotionConflict.itemNames.add(detailItem);
                                            list.add(promotionConflict);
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
        return list;
    }


    /**
     * Returns null when the store throws, the same as when no customer has the card number.
     */
    Customer findCustomerByCardNo(String memberCardNo) {
        try {
            return SQLiteCustomerBL.getInstance().findCustomerByCardNo(memberCardNo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Re-checks ticked promotions after the invoice changed, except the given one and those with
     * an amount condition. A promotion that is no longer valid for the current customer, or has no
     * target, is unticked and undone. An invoice discount clears the header's promotion fields;
     * other types remove their lines and queue saved ones as deleted. The provider is notified,
     * and one message shown, only when something changed.
     */
    public void removeInvalidPromotions(Promotion exceptPromotion) {
        if (promotionItems != null && !promotionItems.isEmpty()) {
            boolean changed = false;
            SAInvoice saInvoice = invoiceProvider.getISAInvoiceDetail();
            List<SAInvoiceDetail> items = invoiceProvider.getISAInvoiceDetailList();
            for (int i = 0; i < promotionItems.size(); i++) {
                SelectablePromotion item = promotionItems.get(i);
                if (exceptPromotion != null && TextUtils.equals(exceptPromotion.getPromotionID(), item.promotion.getPromotionID())) {
                    continue;
                }
                if (!item.selected) {
                    continue;
                }
                if (item.promotion.getEConditionType() == ConditionType.AMOUNT) {
                    continue;
                }
                // customer is the inherited field set by applyCustomer, so the member-level check
                // uses the invoice's current customer.
                if (!isPromotionValid(item.promotion, customer, invoiceProvider.getISAInvoiceDetail(), items) || !hasPromotionTarget(item.promotion)) {
                    item.selected = false;
                    changed = true;
                    promotionAdapter.notifyItemChanged(i);
                    if (item.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                        saInvoice.setPromotionID(null);
                        saInvoice.setPromotionName(null);
                        saInvoice.setPromotionAmount(0);
                        saInvoice.setPromotionRate(0);
                    } else {
                        // The iterator's remove keeps the walk valid while lines are removed.
                        Iterator<SAInvoiceDetail> iterator = items.iterator();
                        while (iterator.hasNext()) {
                            SAInvoiceDetail item1 = iterator.next();
                            if (TextUtils.equals(item1.getPromotionID(), item.promotion.getPromotionID())) {
                                markDetailDeleted(item1);
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            if (changed) {
                invoiceProvider.notifyIInvoiceUpdated();
                new ToastMessageDialog(getActivity(), getString(R.string.take_bill_invoice_not_apply_promotion)).show();
            }
        }
    }

    public List<SAInvoiceDetail> getChildDetails(SAInvoiceDetail d) {
        List<SAInvoiceDetail> children = new ArrayList<>();
        List<SAInvoiceDetail> items = invoiceProvider.getISAInvoiceDetailList();
        if (items == null || items.isEmpty()) return children;
        // Only top-level lines have children. A line with a real parent ID returns an empty list. A
        // parent stored as an empty string or the all-zero ID still counts as top-level.
        if (d != null && (TextUtils.isEmpty(d.getParentID()) || TextUtils.equals(d.getParentID(), "00000000-0000-0000-0000-000000000000"))) {
            // Children are found by scanning the whole list for lines whose parent ID equals this
            // line's ref detail ID, and are returned in list order.
            for (SAInvoiceDetail item : items) {
                if (TextUtils.equals(d.getRefDetailID(), item.getParentID()))
                    children.add(item);
            }
        }
        return children;
    }


    // Bội số nhỏ nhất của step không nhỏ hơn target (tối thiểu là step)
    double roundUpToMultiple(double target, double step) {
        // Example: target 5 with step 2 goes 2, 4, 6 and returns 6, and target 0 returns 2. step
        // must be positive, since with zero the loop never ends once target is above it.
        double result = step;
        while (result < target) {
            result = PreciseNumber.add(result, step).getValue();
        }
        return result;
    }

    /**
     * Builds the suggestion adapter over the current search list and wires the pick handler.
     * Picking a customer raises customerChosenFromList, hides the keyboard, applies the customer
     * as a change, reloads promotions and closes the dropdown.
     */
    void setupCustomerSearch() {
        try {
            customerAdapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, searchedCustomers);
            customerAdapter.setHasMemberShip(hasMemberShip5Food);

            autoTextCustomer.setAdapter(customerAdapter);
            // The high threshold keeps typing from opening suggestions; the dropdown opens only
            // after a search.
            autoTextCustomer.setThreshold(Integer.MAX_VALUE);

            customerAdapter.setCustomerClickListener(new ListviewSearchCustomerAdapter.ICustomerClick() {
                @Override
                public void onItemClick(final Customer c) {
                    try {
                        // Raised before the customer text is set, so the debounced observer in
                        // initViews skips the resulting value instead of searching again.
                        customerChosenFromList = true;
                        MISACommon.hideKeyboardFromViewAndContext(autoTextCustomer, getActivity());
                        applyCustomer(c, true);

                        refreshPromotions();
                        autoTextCustomer.dismissDropDown();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            customerAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * True when the promotion is already on the invoice. An invoice discount is compared with the
     * header's promotion ID, and other types look for any line carrying the ID. It reads the
     * invoice and detail list cached by initViews, and null gives false.
     */
    boolean isPromotionAlreadyApplied(Promotion cm) {
        if (cm != null) {
            if (cm.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                return TextUtils.equals(cm.getPromotionID(), invoice.getPromotionID());
            }
            if (!invoiceDetails.isEmpty()) {
                for (SAInvoiceDetail item : invoiceDetails) {
                    if (TextUtils.equals(item.getPromotionID(), cm.getPromotionID())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tells whether an item belongs to a menu category, loading the category's items once and
     * caching them. Null IDs or a store error give false.
     */
    boolean isItemInCategory(String categoryID, String inventoryItemID) {
        if (categoryID != null && inventoryItemID != null) {
            try {
                List<InventoryItem> items;
                if (!inventoryItemsByCategory.isEmpty() && inventoryItemsByCategory.containsKey(categoryID)) {
                    items = inventoryItemsByCategory.get(categoryID);
                } else {
                    items = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(categoryID);
                    if (items != null && !items.isEmpty())
                        inventoryItemsByCategory.put(categoryID, items);
                }

                if (items != null && !items.isEmpty()) {
                    for (InventoryItem iv : items) {
                        if (TextUtils.equals(iv.getInventoryItemID(), inventoryItemID)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the ID of the first ticked discount or buy-N promotion whose quantity conditions
     * name this line's item, or, for buy-N, whose condition category contains it. DONATE
     * promotions are skipped, and null is returned when none match.
     */
    String getPromotionIdForDetail(SAInvoiceDetail item) {
        if (item != null && promotionItems != null && !promotionItems.isEmpty()) {
            for (SelectablePromotion p : promotionItems) {
                if (!p.selected) {
                    continue;
                }
                Promotion cm = p.promotion;
                if (cm.getEPromotionType() != PromotionType.DISCOUNT_ITEM && cm.getEPromotionType() != PromotionType.DISCOUNT_INVOICE && cm.getEPromotionType() != PromotionType.BUY_N_DONATE_M) {
                    continue;
                }
                try {
                    List<PromotionQuantityCondition> conditions = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(cm.getPromotionID());
                    if (conditions != null && !conditions.isEmpty()) {
                        for (PromotionQuantityCondition c : conditions) {
                            if (TextUtils.equals(c.getInventoryItemID(), item.getItemID()) ||
                                    (cm.getEPromotionType() == PromotionType.BUY_N_DONATE_M && isItemInCategory(c.getInventoryItemCategoryID(), item.getItemID()))) {
                                return cm.getPromotionID();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * True when some line carries the promotion ID. Invoice-discount IDs live on the header, not
     * on lines, so callers check those separately. A null ID, header or list, or an empty list,
     * gives false.
     */
    public boolean isPromotionApplied(String pid) {
        SAInvoice saInvoice = invoiceProvider.getISAInvoiceDetail();
        List<SAInvoiceDetail> items = invoiceProvider.getISAInvoiceDetailList();
        if (pid == null || saInvoice == null || items == null || items.isEmpty()) {
            return false;
        }

        for (SAInvoiceDetail detail : items) {
            if (TextUtils.equals(pid, detail.getPromotionID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Layout holding the views bound above.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment_option_phillipines;
    }


    /**
     * Rebuilds the checklist from the promotions valid for the given dates. Each date is formatted
     * as yyyy-MM-dd HH:mm:ss, and a null date is sent as an empty string. A row is ticked when the
     * invoice already carries its promotion: on the header for invoice discounts, on the lines for
     * the rest. After the adapter is notified, the list scrolls to the first ticked row 300 ms
     * later, unless that row is the first one or none is ticked.
     */
    public void loadPromotionsForPayment(Date orderDate, Date refDate, Date currentDate) {
        try {
            // The list is cleared in place because the adapter reads this same object.
            if (!promotionItems.isEmpty()) {
                promotionItems.clear();
            }

            String orderDateText = "";
            String refDateText = "";
            String currentDateText = "";
            if (orderDate != null) {
                orderDateText = DateTimeUtils.formatDate(orderDate, "yyyy-MM-dd HH:mm:ss");
            }
            if (refDate != null) {
                refDateText = DateTimeUtils.formatDate(refDate, "yyyy-MM-dd HH:mm:ss");
            }
            if (currentDate != null) {
                currentDateText = DateTimeUtils.formatDate(currentDate, "yyyy-MM-dd HH:mm:ss");
            }

            List<Promotion> promotionFilter = SQLitePromotionBL.getInstance().getPromotionForPayment(orderDateText, refDateText, currentDateText);
            int scrollPos = -1;
            if (promotionFilter != null && !promotionFilter.isEmpty()) {
                List<SelectablePromotion> listtmp = new ArrayList<>();
                for (int i = 0; i < promotionFilter.size(); i++) {
                    Promotion promotion = promotionFilter.get(i);
                    SelectablePromotion selectablePromotion = new SelectablePromotion();
                    selectablePromotion.promotion = promotion;
                    boolean isCheck;

                    if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                        isCheck = TextUtils.equals(invoiceProvider.getISAInvoiceDetail().getPromotionID(), promotion.getPromotionID());
                    } else {
                        isCheck = isPromotionApplied(promotion.getPromotionID());
                    }
                    selectablePromotion.selected = isCheck;
                    if (isCheck && scrollPos == -1) scrollPos = i;
                    listtmp.add(selectablePromotion);
                }
                promotionItems.addAll(listtmp);

            }

            promotionAdapter.notifyDataSetChanged();

            // Position 0 is already in view, so only later rows need the scroll.
            if (scrollPos > 0) {
                final int finalScrollPos = scrollPos;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            recyclerPromotion.smoothScrollToPosition(finalScrollPos);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }, 300);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the add-customer dialog and applies the chosen customer. On a paid invoice being
     * edited, the choice is ignored when the current customer is a member (membership ID set and
     * non-zero) and a point payment not marked deleted exists.
     */
    @OnClick(R.id.btnAddCustomerCard)
    void addCustomerCard() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_AddCustomer", bundle);
            AddCustomerCaculatedDialog addCustomerCaculatedDialog = new AddCustomerCaculatedDialog(getActivity(), new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
                @Override
                public void clickButtonOK(Customer customer) {
                    try {
                        boolean checkForceUsePoint = false;
                        if (PaymentOptionFragmentPhilippines.this.customer != null
                                && PaymentOptionFragmentPhilippines.this.customer.getMemberShipID() != null
                                && PaymentOptionFragmentPhilippines.this.customer.getMemberShipID() != 0
                                && usePointPayment != null
                                && usePointPayment.getEEditMode() != EditMode.DELETE) {
                            checkForceUsePoint = true;
                        }

                        // When the invoice is not being edited after payment the choice goes
                        // through; otherwise it goes through only when no forced point use was
                        // found above.
                        if (!invoiceProvider.isEditInvoiceAfterPaid() || !checkForceUsePoint) {
                            autoTextCustomer.setTextSilently(customer.getCustomerName(), false);
                            applyCustomer(customer, true);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            addCustomerCaculatedDialog.show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens the manual discount flow. With admin discount permission, on an invoice not being
     * edited after payment, an admin confirmation dialog comes first and its confirm runs
     * applyPromotionWithConfirm; otherwise that runs straight away. The log event is sent first,
     * and a failure there does not stop the flow.
     */
    @OnClick(R.id.btnAddPromotion)
    void addPromotion() {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_AddPromotionProgram", bundle);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        if (PermissionManager.getInstance().isAdminDiscountOrInvite() && !invoiceProvider.isEditInvoiceAfterPaid()) {
            ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, this.getString(R.string.concurency_dialog_title), this.getString(R.string.message_confirm_admin_when_apply_promotion));
            confirmDialog.setConfirmListener(() -> this.applyPromotionWithConfirm());
            confirmDialog.show(this.getChildFragmentManager());
        } else {
            this.applyPromotionWithConfirm();
        }

    }

    /**
     * Unticks the promotion's checklist row, but only when no line still carries the promotion.
     * The first row with the ID is changed and redrawn.
     */
    public void uncheckPromotion(String promotionID) {
        if (isPromotionApplied(promotionID)) {
            return;
        }
        for (int i = 0; i < promotionItems.size(); i++) {
            SelectablePromotion selectTmp = promotionItems.get(i);
            if (TextUtils.equals(selectTmp.promotion.getPromotionID(), promotionID)) {
                selectTmp.selected = false;
                promotionAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Opens the sale-policy dialog on the slot stored on the invoice. The header is read again,
     * the slot is loaded from its slot ID, and timeSlotId is set to that slot. Choosing the same
     * slot again in the dialog therefore changes nothing, and accepting another slot runs
     * applyTimeSlot.
     */
    @OnClick(R.id.btnTimeSlot)
    void btnTimeSlot(View view) {
        try {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_ApplyPriceSchedule", bundle);

            ViewClickHelper.preventDoubleClick(view);

            invoice = invoiceProvider.getISAInvoiceDetail();
            if (invoice.getTimeSlotID() != null) {
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(invoice.getTimeSlotID());
            }
            if (timeSlot != null && timeSlot.getTimeSlotID() != null) timeSlotId = timeSlot.getTimeSlotID();
            new SalePolicyDialog(getContext(), timeSlot,
                    new SalePolicyDialog.IPriceFollowTimeRangeDialog() {
                        @Override
                        public void clickAccept(TimeSlot selectedTimeSlot) {
                            try {
                                applyTimeSlot(selectedTimeSlot);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    }).show(getChildFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unticks every ticked row and undoes its promotion, then notifies the provider once if
     * anything was ticked.
     */
    public void uncheckAllPromotions() {
        if (promotionItems != null && !promotionItems.isEmpty()) {
            boolean changed = false;
            for (int i = 0; i < promotionItems.size(); i++) {
                SelectablePromotion item = promotionItems.get(i);
                if (item.selected) {
                    // The flag is cleared first, but the bound checkbox still shows the old state
                    // until rebinding, and that old state is what the isChecked test below reads.
                    item.selected = false;
                    changed = true;

                    // Clicking an already-checked visible row unchecks it through the holder's own
                    // handler. Rows that are not bound are removed here directly.
                    RecyclerView.ViewHolder holder = recyclerPromotion.findViewHolderForAdapterPosition(i);
                    // handled stops the direct call below, so a promotion is not undone twice.
                    boolean handled = false;
                    if (holder != null && holder instanceof PromotionViewHolder) {
                        PromotionViewHolder pvi = (PromotionViewHolder) holder;
                        if (pvi.chkSelector.isChecked()) {
                            pvi.clickRoot();
                            handled = true;
                        }
                    }
                    if (!handled) {
                        applyPromotionItem(item, false);
                    }


                    promotionAdapter.notifyItemChanged(i);
                }
            }

            if (changed) {
                invoiceProvider.notifyIInvoiceUpdated();
            }
        }
    }

    /**
     * Removes every line carrying the promotion ID. Saved lines are also queued as deleted, while
     * lines still in ADD mode are simply dropped.
     */
    void removeDetailsByPromotion(String promoID) {
        List<SAInvoiceDetail> items = invoiceProvider.getISAInvoiceDetailList();
        if (items != null && !items.isEmpty()) {
            Iterator<SAInvoiceDetail> iterator = items.iterator();
            while (iterator.hasNext()) {
                SAInvoiceDetail d = iterator.next();
                if (TextUtils.equals(d.getPromotionID(), promoID)) {
                    markDetailDeleted(d);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Path for a user tick or untick: existing child lines are rewritten, and the invoice-discount
     * conflict check runs.
     */
    void applyPromotionItem(SelectablePromotion selectable, boolean checked) {
        setPromotionApplied(selectable, checked, false, false);
    }

    /**
     * Records the tick state on the row and applies or undoes the promotion by type. A ticked
     * BUY_N_DONATE_M leaves refreshing and notifying to applyBuyNDonateM, whose dialogs may finish
     * later. DONATE and DISCOUNT_ITEM refresh and notify here. DISCOUNT_INVOICE applies straight
     * away when unticking, when the check is skipped, or when the header has no promotion name;
     * otherwise it asks first.
     */
    void setPromotionApplied(SelectablePromotion selectable, final boolean checked, boolean keepExisting, boolean skipConflictCheck) {
        if (selectable == null) return;
        selectable.selected = checked;
        Promotion item = selectable.promotion;
        switch (item.getEPromotionType()) {
            case BUY_N_DONATE_M:
                if (checked) {
                    applyBuyNDonateM(item);
                } else {
                    removeDetailsByPromotion(item.getPromotionID());
                    refreshPromotionSelection();
                    invoiceProvider.notifyIInvoiceUpdated();
                }
                break;
            case DONATE:
                if (checked) {
                    applyDonatePromotion(item, keepExisting);
                } else {
                    removeDetailsByPromotion(item.getPromotionID());
                }
                refreshPromotionSelection();
                invoiceProvider.notifyIInvoiceUpdated();
                break;
            case DISCOUNT_ITEM:
                if (checked) {
                    applyDiscountItem(item, keepExisting);
                } else {
                    removeDetailsByPromotion(item.getPromotionID());
                }
                refreshPromotionSelection();
                invoiceProvider.notifyIInvoiceUpdated();
                break;
            case DISCOUNT_INVOICE:
                // An empty header promotion name means there is no other invoice-level discount to
                // replace.
                if (!checked || skipConflictCheck || TextUtils.isEmpty(invoiceProvider.getISAInvoiceDetail().getPromotionName())) {
                    applyInvoiceDiscount(item, checked);
                    refreshPromotionSelection();
                    break;
                }
                String currentName = null;
                boolean flag = false;
                // The conflict message names another ticked invoice-discount row when there is
                // one; otherwise it names the promotion already on the header, such as a manual
                // discount.
                if (promotionItems != null && !promotionItems.isEmpty()) {
                    for (SelectablePromotion sp : promotionItems) {
                        if (!sp.selected) continue;
                        if (TextUtils.equals(sp.promotion.getPromotionID(), selectable.promotion.getPromotionID())) {
                            continue;
                        }
                        if (sp.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                            flag = true;
                            currentName = sp.promotion.getPromotionName();
                            break;
                        }
                    }
                }
                if (!flag) {
                    currentName = invoiceProvider.getISAInvoiceDetail().getPromotionName();
                }
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_promotion_conflicted_discount_invoice, currentName, selectable.promotion.getPromotionName()),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int dialogID) {
                                // Accepting replaces the header discount, and
                                // refreshPromotionSelection then unticks the row of the discount
                                // it replaced.
                                applyInvoiceDiscount(item, checked);
                                refreshPromotionSelection();
                            }

                            @Override
                            public void clickButtonNegative(int dialogID) {
                                // Declining leaves the header as it was, so the refresh unticks
                                // this row, whose flag was already set above.
                                refreshPromotionSelection();
                            }
                        });
                confirmDialog.setTitle(getString(R.string.url_app));
                confirmDialog.show(getFragmentManager());
                break;
        }
    }

    @Override
    public void initData() {
        refreshPromotions();
    }


    @Override
    public void initViews() {
        try {
            if (invoiceProvider == null) {
                throw new RuntimeException("Fragment chưa được set IInvoiceDetailProvider interface");
            }
            // Local header reference, used only for the dates of the checklist query.
            SAInvoice currentInvoice = invoiceProvider.getISAInvoiceDetail();
            usePointPayment = invoiceProvider.getIUsePointPayment();
            recyclerPromotion.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerPromotion.setHasFixedSize(true);
            promotionAdapter = new PromotionAdapter2();
            recyclerPromotion.setAdapter(promotionAdapter);

            if (currentInvoice != null) {
                if (invoiceProvider.isEditInvoiceAfterPaid()) {
                    // A paid invoice being edited also passes the current time as the third date;
                    // otherwise that date is sent empty.
                    loadPromotionsForPayment(currentInvoice.getOrderDate(), currentInvoice.getRefDate(), Calendar.getInstance().getTime());
                } else {
                    loadPromotionsForPayment(currentInvoice.getOrderDate(), currentInvoice.getRefDate(), null);
                }
            }

            btnAddPromotion.setVisibility(View.VISIBLE);

            if (MISACommon.dbOptionValues.isDisplayMemberCardNo()) {
                // With card numbers displayed, the field uses a visible-password input type;
                // otherwise it uses a masked one. Both turn suggestions off.
                autoTextCardNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                imgIconCustomerName.setVisibility(View.VISIBLE);
            } else {
                autoTextCardNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                imgIconCustomerName.setVisibility(View.GONE);
            }
            // The membership setting runs after the card-number setting and overrides the
            // customer-name icon chosen there.
            if (PermissionManager.getInstance().isMemberShipEnabled()) {
                imgIconCardNo.setVisibility(View.VISIBLE);
                imgIconCustomerName.setVisibility(View.VISIBLE);
            } else {
                imgIconCardNo.setVisibility(View.GONE);
                imgIconCustomerName.setVisibility(View.GONE);
            }
            // Suggestions do not open from typing; the searches below open them.
            autoTextCustomer.setThreshold(Integer.MAX_VALUE);
            autoTextCustomer.getAutoCompleteTextView().setDropDownWidth(getResources().getDimensionPixelSize(R.dimen.width_popup_suggest_customer));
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
            // The search icon runs the keyword search at once. Clearing empties the results and
            // drops the customer field without changing the invoice.
            autoTextCustomer.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickSearch() {
                    try {
                        autoTextCustomer.dismissDropDown();
                        KeyboardUtils.hideSoftInput(getActivity(), autoTextCustomer.getAutoCompleteTextView());
                        String keyword = autoTextCustomer.getText();
                        searchCustomerByKeyword(keyword);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickDropdown() {

                }

                @Override
                public void onClickClearSearch() {
                    try {
                        if (searchedCustomers != null) {
                            searchedCustomers.clear();
                            // Only the fragment's customer reference is cleared here; the invoice
                            // header keeps the previous customer.
                            customer = null;
                            autoTextCustomer.dismissDropDown();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Automatic search while typing. Values are compared as strings and repeats are
            // dropped, and the search waits until typing has paused for one second. The first
            // value to pass is skipped; that is normally the text present when the observer
            // subscribes, because RxTextView.textChanges emits it at once.
            RxTextView.textChanges(autoTextCustomer.getAutoCompleteTextView())
                    .map(CharSequence::toString)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1L)
                    .subscribe(new DisposableObserver<String>() {

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onNext(@NonNull String value) {
                            try {
                                // The flag is consumed once, so only the value produced by a
                                // suggestion pick is skipped.
                                if (customerChosenFromList) {
                                    customerChosenFromList = false;
                                    return;
                                }
                                if (!MISACommon.isNullOrEmpty(value)) {
                                    autoTextCustomer.dismissDropDown();
                                    KeyboardUtils.hideSoftInput(getActivity(), autoTextCustomer.getAutoCompleteTextView());
                                    searchCustomerByKeyword(value);
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });

            autoTextCardNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // The card search button is enabled only while the field has text.
                        imgBtnSearchCardCode.setEnabled(!TextUtils.isEmpty(editable));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            autoTextCardNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });


            //get customer 5food
            SQLiteCustomerBL sqLiteCustomerBL = SQLiteCustomerBL.getInstance();
            // Must be read before setupCustomerSearch hands it to the adapter.
            hasMemberShip5Food = sqLiteCustomerBL.hasMemberShip5Food();

            setupCustomerSearch();

            // Cached here for the methods that read the fields instead of asking the provider.
            invoice = invoiceProvider.getISAInvoiceDetail();
            invoiceDetails = invoiceProvider.getISAInvoiceDetailList();
            isNewInvoice = invoiceProvider.isINew();
            if (invoice != null) {
                try {
                    order = invoiceProvider.getOrder();
                    // Reads the checklist filled by loadPromotionsForPayment above, so that call
                    // has to come first.
                    promotions = getAutoApplyPromotions();
                    boolean customerApplied = false;
                    if (invoice.getCustomerID() != null) {
                        // The stored customer is overlaid with the ID, name, level, card number
                        // and phone saved on the invoice, so the panel shows the invoice's copy of
                        // those fields. A missing stored customer throws, and the auto promotions
                        // below are skipped.
                        Customer c = SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
                        c.setCustomerID(invoice.getCustomerID());
                        c.setCustomerName(invoice.getCustomerName());
                        c.setMemberLevelName(invoice.getMemberLevelName());
                        c.setMemberCardNo(invoice.getMemberCard());
                        c.setTel(invoice.getCustomerTel());
                        // true means applyCustomer already applied an auto promotion and ran
                        // applyAutoPromotions.
                        customerApplied = applyCustomer(c, false);
                    }
                    // apply auto promotion if new invoice
                    if (!customerApplied && isNewInvoice && promotions != null && !promotions.isEmpty()) {
                        applyAutoPromotions();
                    }

                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            // Runs the customer and auto-promotion pass a second time. applyAutoPromotions skips
            // promotions that already have lines or are already on the header.
            loadInvoicePromotions();
            updateTimeSlotVisibility();

            // show/hide cho check coupon
            boolean isDisplayCoupon = invoiceProvider.isApplySalePolicyByTimeSlot();
            boolean checkPermissionCoupon = MISACommon.dbOptionValues.isPublishCoupon();
            if (checkPermissionCoupon) {
                // On a paid invoice without a coupon, the button stays visible but is disabled and
                // dimmed.
                if (invoiceProvider.isEditInvoiceAfterPaid()) {
                    if (coupon == null) {
                        btnCheckCoupon.setClickable(true);
                        btnCheckCoupon.setEnabled(false);
                        btnCheckCoupon.setAlpha(0.5F);
                    }
                }
                btnCheckCoupon.setVisibility(View.VISIBLE);
            } else {
                btnCheckCoupon.setVisibility(View.INVISIBLE);
            }


            if (!isDisplayCoupon && !checkPermissionCoupon) {
                lnFooterButtonBox.setVisibility(View.GONE);
            } else {
                lnFooterButtonBox.setVisibility(View.VISIBLE);
            }

            if (invoiceProvider.isEditInvoiceAfterPaid()) {
                // The inputs lock only when the invoice is edited after payment and
                // setReadOnlyMode(true) was called before this point.
                if (inputLocked) {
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
            }
            if (invoiceProvider != null) {
                // Tells the provider the panel is ready, after the view and promotion steps above.
                invoiceProvider.onPaymentOptionInitialized();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }



    /**
     * Puts a customer onto the panel and the invoice header, and may apply an auto promotion for
     * the customer's level. The provider hears of the customer only when its ID differs from the
     * header's. When the customer has a level name and this is a change or a new invoice, the
     * first auto-apply row that passes the level-aware check and has a target is applied and
     * scrolled to, and the loop stops. The method returns true only in that case with
     * isChangeCustomer false, where it has also run applyAutoPromotions. A null customer returns
     * false.
     */
    boolean applyCustomer(Customer customer, boolean isChangeCustomer) {
        if (customer == null) return false;
        // Compared before the header is overwritten below, which would make the IDs equal.
        boolean changeCS = !TextUtils.equals(invoice.getCustomerID(), customer.getCustomerID());
        this.customer = customer;

        if (!TextUtils.isEmpty(customer.getCustomerName())) {
            autoTextCustomer.setTextSilently(customer.getCustomerName(), false);
            autoTextCustomer.setSelection(customer.getCustomerName().length());
        } else {
            autoTextCustomer.setTextSilently("", false);
        }
        // The card field shows the membership code when present, else the card number, else
        // nothing.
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


        SAInvoice saInvoice = invoiceProvider.getISAInvoiceDetail();
        saInvoice.setCustomerID(customer.getCustomerID());
        saInvoice.setCustomerName(customer.getCustomerName());
        saInvoice.setCustomerTel(customer.getTel());
        saInvoice.setMemberCard(customer.getMemberCardNo());
        saInvoice.setMemberLevelName(customer.getMemberLevelName());
        if (invoiceProvider != null && changeCS) {
            // The first argument is true for a member customer, meaning one whose membership ID is
            // set and non-zero.
            invoiceProvider.onCustomerSelected(customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0, isChangeCustomer);
        }
        // filter autoapply
        if (!TextUtils.isEmpty(customer.getMemberLevelName()) && (isChangeCustomer || isNewInvoice)) {
            if (promotionItems != null && !promotionItems.isEmpty()) {
                for (int j = 0; j < promotionItems.size(); j++) {
                    SelectablePromotion selectablePromotion = promotionItems.get(j);
                    Promotion promotionTmp = selectablePromotion.promotion;
                    if (promotionTmp.isAutoApplyPromotion()) {
                        boolean isValid = checkPromotionConditions(promotionTmp, customer, invoiceProvider.getISAInvoiceDetail(), invoiceProvider.getISAInvoiceDetailList(), true);
                        if (isValid && hasPromotionTarget(promotionTmp)) {
                            // On the first bind, existing child lines are kept; on a change, they
                            // are rewritten for the new customer. Both skip the invoice-discount
                            // conflict prompt.
                            if (!isChangeCustomer) {
                                setPromotionApplied(selectablePromotion, true, true, true);
                            } else {
                                setPromotionApplied(selectablePromotion, true, false, true);
                            }
                            promotionAdapter.notifyItemChanged(j);
                            refreshPromotionSelection();
                            final int scrollPos = j;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        recyclerPromotion.smoothScrollToPosition(scrollPos);
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            }, 100);
                            // Only the first bind continues with the other auto promotions; a
                            // change applies just this one.
                            if (!isChangeCustomer) applyAutoPromotions();
                            return !isChangeCustomer;
                        }
                    }
                }
            }

        }

        return false;
    }


    /**
     * Must be called before initViews, the only place the flag is read.
     */
    public void setReadOnlyMode(boolean locked) {
        inputLocked = locked;
    }

    /**
     * Must be called before the views are built; initViews stops at once without a provider.
     */
    public void setInvoiceDetailProvider(IInvoiceDetailProvider provider) {
        invoiceProvider = provider;
    }

    /**
     * Seeds the coupon the coupon dialog opens with, which also decides whether its button is
     * enabled on a paid invoice.
     */
    public void setCoupon(SAInvoiceCoupon coupon) {
        this.coupon = coupon;
    }

    /**
     * Opens the manual discount dialog. Its limit is the total after tax when the national type is
     * GERMANY, and the total amount otherwise. On done, the provider adds the discount,
     * refreshPromotionSelection unticks an invoice-discount row that no longer matches the header,
     * and the promotion list is reloaded.
     */
    void showPaymentPromotionDialog() {
        PaymentPromotionDialog paymentPromotionDialog = new PaymentPromotionDialog();
        paymentPromotionDialog.setOnDoneListener(new PaymentPromotionDialog.OnDoneListener() {
            @Override
            public void onDone(PaymentPromotionDialog.DiscountType discountType, double value, Reason reason, boolean isPercent) {
                try {
                    invoiceProvider.addIPromotion(discountType, value, reason, isPercent);
                    refreshPromotionSelection();
                    refreshPromotions();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        NationalLanguage2 nationalType = PermissionManager.getNationalType();
        if (nationalType == NationalLanguage2.GERMANY) {
            paymentPromotionDialog.setMaxMoney(invoiceProvider.getISAInvoiceDetail().getTotalItemAmountAfterTax());
        } else {
            paymentPromotionDialog.setMaxMoney(invoiceProvider.getISAInvoiceDetail().getTotalAmount());
        }
        paymentPromotionDialog.show(getChildFragmentManager());
    }

    /**
     * A network is needed only to check a new coupon; an invoice that already has one opens the
     * dialog offline.
     */
    @OnClick(R.id.btnCheckCoupon)
    void onShowCheckingCouponDialog() {
        try {
            if (coupon == null && !MISACommon.isNetworkConnected(getActivity())) {
                new ToastMessageDialog(getActivity(), getString(R.string.coupon_msg_coupon_feature_require_internet)).show();
                return;
            }
            showCheckingCouponDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Saved lines are marked DELETE and added to the provider's deleted list. Lines still in ADD
     * mode are left as they are, so the caller's removal from the detail list is all that happens
     * to them. That removal is always left to the caller.
     */
    void markDetailDeleted(SAInvoiceDetail item) {
        if (item != null && item.getEEditMode() != EditMode.ADD) {
            item.setEEditMode(EditMode.DELETE);
            invoiceProvider.getIDeletedSAInvoiceDetailList().add(item);
        }
    }

    /**
     * Unticks the first ticked invoice-discount row; the header's discount itself is not changed
     * here.
     */
    public void uncheckDiscountInvoicePromotion() {
        if (!promotionItems.isEmpty()) {
            for (int i = 0; i < promotionItems.size(); i++) {
                SelectablePromotion item = promotionItems.get(i);
                if (item.selected && item.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                    item.selected = false;
                    promotionAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }


    /**
     * Finds a customer by the typed card code. With membership enabled, the trimmed code is looked
     * up locally and, if missing, on the server. Otherwise the field text is looked up as a card
     * number, and a message shows when none is found. An empty field does nothing but close the
     * suggestion dropdown.
     */
    @OnClick(R.id.imgBtnSearchCardCode)
    void searchCardCode() {
        try {
            KeyboardUtils.hideSoftInputDelayed(getActivity(), autoTextCardNo);

            String value = autoTextCardNo.getText().toString().trim();
            if (!MISACommon.isNullOrEmpty(value)) {
                if (PermissionManager.getInstance().isMemberShipEnabled()) {
                    Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(value);
                    if (customer == null) {
                        searchMembershipCard("", value);
                    } else {
                        applyCustomer(customer, true);
                    }
                } else {
                    Customer cs = findCustomerByCardNo(autoTextCardNo.getText().toString());
                    if (cs != null) {
                        applyCustomer(cs, true);
                    } else {
                        new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_member_card_not_found)).show();
                    }
                }
            }
            autoTextCustomer.dismissDropDown();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Applies a buy N get M promotion, using only its first quantity condition. It works out the
     * bought quantity still free of gifts and lists the promotion's gift items present on the
     * invoice. With one gift item, the gift is applied after any conflict confirmation. With
     * several, DONATE_ONE lets the user pick, and DONATE_ALL applies to all of them after any
     * confirmation. Declining or closing a dialog unticks the row if nothing was applied.
     */
    void applyBuyNDonateM(Promotion p) {
        if (p != null) {
            try {
                List<SAInvoiceDetail> items = invoiceProvider.getISAInvoiceDetailList();
                List<PromotionQuantityCondition> detail = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(p.getPromotionID());
                if (detail.isEmpty()) return;
                PromotionQuantityCondition condition = detail.get(0);
                condition.getQuantity();
                List<PromotionDetailByItem> itemApply = SQLitePromotionBL.getInstance().getPromotionDetailByItem(p.getPromotionID(), "1");
                double totalQuantity = 0;
                double donate = 0;
                String currentDetail = null;
                // Same walk as in hasPromotionTarget: bought lines are summed, and gift children
                // of the last bought line are subtracted, which relies on each child following its
                // parent.
                for (SAInvoiceDetail d : items) {
                    if (p.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(condition.getInventoryItemID(), d.getItemID()) ||
                            p.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(condition.getInventoryItemCategoryID(), d.getItemID())) {
                        totalQuantity += d.getQuantity();
                        currentDetail = d.getRefDetailID();
                    }
                    if (currentDetail != null && d.getParentID() != null && d.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        if (d.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DONATE ||
                                d.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.INVITED ||
                                d.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.BUY_N_DONATE_M) {
                            if (TextUtils.equals(currentDetail, d.getParentID())) {
                                donate += d.getQuantity();
                            }
                        }
                    }
                }
                // Example: one bought line of 4 with a gift child of 1 gives 4 - 1 = 3 available.
                double availableQty = totalQuantity - donate;
                List<PromotionDetailByItem> applicableItem = new ArrayList<>();
                // A gift item is listed once however many lines carry it, and only when some line
                // has a positive quantity.
                for (PromotionDetailByItem d : itemApply) {
                    for (SAInvoiceDetail item : items) {
                        if (item.getQuantity() > 0 && TextUtils.equals(item.getItemID(), d.getInventoryItemID())) {
                            applicableItem.add(d);
                            break;
                        }
                    }
                }
                if (applicableItem.isEmpty()) return;
                if (applicableItem.size() == 1) {
                    PromotionDetailByItem d = applicableItem.get(0);
                    List<ConflictItem> conflictList = getConflictingPromotions(p);
                    if (conflictList.isEmpty()) {
                        applyPromotionToItem(p, availableQty, condition, d);
                    } else {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                                buildConflictMessage(p.getPromotionName(), conflictList),
                                getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int dialogID) {
                                        try {
                                            applyPromotionToItem(p, availableQty, condition, d);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void clickButtonNegative(int dialogID) {
                                        try {
                                            uncheckPromotion(p.getPromotionID());
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                        confirmDialog.setCloseListener(new ConfirmDialog.OnDialogClosedListener() {
                            @Override
                            public void onClosed(ConfirmDialog dialog) {
                                try {
                                    // Closing the dialog any other way also unticks the promotion.
                                    // If nothing was applied, uncheckPromotion clears the checkbox
                                    // state.
                                    uncheckPromotion(p.getPromotionID());
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
                        confirmDialog.setTitle(getString(R.string.url_app));
                        confirmDialog.show(getChildFragmentManager());
                    }
                } else {
                    if (p.getEGiftItemCondition() == GiftItemCondition.DONATE_ONE) {
                        // The picker gets the detail list so it can show quantities, and its picks
                        // go through canApplyQuantityPromotion on done. On failure the row is
                        // unticked and a message shown, while the picker stays open.
                        PaymentDonateItemPickerDialog dialog = new PaymentDonateItemPickerDialog(applicableItem);
                        dialog.setInvoiceDetails(invoiceProvider.getISAInvoiceDetailList());
                        dialog.setListener(new PaymentDonateItemPickerDialog.Listener() {
                            @Override
                            public void onDone(PaymentDonateItemPickerDialog pickerDialog, List<PromotionDetailByItem> pickedItems) {
                                try {
                                    if (canApplyQuantityPromotion(p, availableQty, condition, pickedItems)) {
                                        pickerDialog.dismiss();
                                        refreshPromotionSelection();
                                        invoiceProvider.notifyIInvoiceUpdated();
                                    } else {
                                        uncheckPromotion(p.getPromotionID());
                                        new ToastMessageDialog(getActivity(), getString(R.string.take_bill_invoice_not_apply_promotion)).show();
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onCancel(PaymentDonateItemPickerDialog pickerDialog) {
                                try {
                                    uncheckPromotion(p.getPromotionID());
                                    pickerDialog.dismiss();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
                        dialog.show(getChildFragmentManager());
                    } else if (p.getEGiftItemCondition() == GiftItemCondition.DONATE_ALL) {
                        List<ConflictItem> conflictList = getConflictingPromotions(p);
                        if (conflictList.isEmpty()) {
                            applyDonateAll(p, availableQty, condition, applicableItem);
                        } else {
                            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                                    buildConflictMessage(p.getPromotionName(), conflictList),
                                    getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                    new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonPositive(int dialogID) {
                                            try {
                                                applyDonateAll(p, availableQty, condition, applicableItem);
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                        }

                                        @Override
                                        public void clickButtonNegative(int dialogID) {
                                            try {
                                                uncheckPromotion(p.getPromotionID());
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                        }
                                    });
                            confirmDialog.setCloseListener(new ConfirmDialog.OnDialogClosedListener() {
                                @Override
                                public void onClosed(ConfirmDialog dialog) {
                                    try {
                                        uncheckPromotion(p.getPromotionID());
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            });
                            confirmDialog.setTitle(getString(R.string.url_app));
                            confirmDialog.show(getChildFragmentManager());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unticks rows that claim to be applied but are not on the invoice: invoice discounts are
     * compared with the header's promotion ID, and others with the lines. It never ticks a row, so
     * it is called after each apply or undo to bring the checklist back in line.
     */
    void refreshPromotionSelection() {
        if (promotionItems != null && !promotionItems.isEmpty()) {
            for (int i = 0; i < promotionItems.size(); i++) {
                SelectablePromotion item = promotionItems.get(i);
                if (item.selected) {
                    if (item.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                        if (!TextUtils.equals(invoiceProvider.getISAInvoiceDetail().getPromotionID(), item.promotion.getPromotionID())) {
                            item.selected = false;
                            promotionAdapter.notifyItemChanged(i);
                        }
                    } else {
                        if (!isPromotionApplied(item.promotion.getPromotionID())) {
                            item.selected = false;
                            promotionAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds or updates discount child lines for an item discount. The promotion rows come by item
     * or by category, depending on the discount item type, and any other type does nothing. Each
     * matching top-level line gets one promotion child whose amount is the per-unit discount times
     * the line quantity. The per-unit discount is the rate's share of the unit price, or the fixed
     * amount, capped at the unit price. Example: a rate of 25 on a unit price of 80 with quantity
     * 3 gives 20 × 3 = 60, and a fixed 100 on the same line gives 80 × 3 = 240.
     */
    void applyDiscountItem(Promotion promotion, boolean silent) {
        if (promotion != null) {
            invoiceProvider.getISAInvoiceDetail();
            List<SAInvoiceDetail> items = invoiceProvider.getISAInvoiceDetailList();
            if (items != null && !items.isEmpty()) {
                try {
                    List<PromotionDetailByItem> details = null;
                    if (promotion.getDiscountItemType() == DiscountItemType.ITEM) {
                        details = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                    } else if (promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                        details = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());
                    }
                    if (details == null || details.isEmpty()) return;
                    for (PromotionDetailByItem d : details) {
                        for (int i = 0; i < items.size(); i++) {
                            SAInvoiceDetail item = items.get(i);
                            // Only top-level lines are discounted. A child just inserted at i + 1
                            // has a parent ID and is skipped on the next iteration.
                            if ((TextUtils.isEmpty(item.getParentID()) || TextUtils.equals(item.getParentID(), "00000000-0000-0000-0000-000000000000"))
                                    &&
                                    ((promotion.getDiscountItemType() == DiscountItemType.ITEM && TextUtils.equals(d.getInventoryItemID(), item.getItemID()))
                                            || (promotion.getDiscountItemType() == DiscountItemType.CATEGORY && isDetailInPromotionItem(d, item)))) {
                                List<SAInvoiceDetail> children = getChildDetails(item);
                                boolean exists = false;
                                if (children != null && !children.isEmpty()) {
                                    for (SAInvoiceDetail c : children) {
                                        if (c.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                            // Cập nhật phần thưởng khuyến mãi nếu nó tồn tại
                                            exists = true;
                                            // With silent set, an existing promotion child of any
                                            // promotion is left as it is, and no new child is
                                            // added.
                                            if (!silent) {
                                                c.setPromotionID(d.getPromotionID());
                                                c.setPromotionName(promotion.getPromotionName());
                                                c.setItemName(promotion.getPromotionName());
                                                if (c.getEEditMode() != EditMode.ADD) {
                                                    c.setEEditMode(EditMode.EDIT);
                                                }

                                                c.setPromotionRate(d.getDiscountRate());
                                                c.setPromotionType(InvoiceDetailPromotionType.DISCOUNT_ITEM.getValue());
                                                c.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DISCOUNT_ITEM);
                                                double discountAmount;
                                                if (d.getDiscountRate() > 0) {
                                                    discountAmount = PreciseNumber.multiply(d.getDiscountRate(), item.getUnitPrice()).dividedBy(100.0).getValue();
                                                } else {
                                                    discountAmount = d.getDiscountAmount();
                                                }
                                                // The cap keeps the discount from taking a unit
                                                // below zero.
                                                if (discountAmount > item.getUnitPrice()) {
                                                    discountAmount = item.getUnitPrice();
                                                }
                                                c.setAmount(PreciseNumber.multiply(discountAmount, item.getQuantity()).getValue());
                                            }
                                            break;
                                        }
                                    }
                                }
                                if (!exists) {
                                    // Thêm phần thưởng khuyến mãi mới
                                    SAInvoiceDetail newItem = new SAInvoiceDetail();
                                    newItem.setPromotionID(promotion.getPromotionID());
                                    newItem.setRefID(invoiceProvider.getISAInvoiceDetail().getRefID());
                                    newItem.setParentID(item.getRefDetailID());
                                    newItem.setRefDetailID(MISACommon.generateUuid());
                                    newItem.setEEditMode(EditMode.ADD);
                                    newItem.setItemName(promotion.getPromotionName());
                                    newItem.setPromotionName(promotion.getPromotionName());
                                    newItem.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                                    newItem.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                                    newItem.setPromotionType(InvoiceDetailPromotionType.DISCOUNT_ITEM.getValue());
                                    newItem.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.DISCOUNT_ITEM);
                                    // The new child has quantity 0, so the amount alone carries
                                    // the discount, the same shape applyTimeSlotPrices keeps when
                                    // repricing.
                                    newItem.setQuantity(0);

                                    newItem.setPromotionRate(d.getDiscountRate());
                                    double discountAmount;
                                    if (d.getDiscountRate() > 0) {
                                        discountAmount = PreciseNumber.multiply(d.getDiscountRate(), item.getUnitPrice()).dividedBy(100.0).getValue();
                                    } else {
                                        discountAmount = d.getDiscountAmount();
                                    }
                                    if (discountAmount > item.getUnitPrice()) {
                                        discountAmount = item.getUnitPrice();
                                    }
                                    newItem.setAmount(PreciseNumber.multiply(discountAmount, item.getQuantity()).getValue());

                                    // Inserted right after its parent, keeping the order the
                                    // pricing walk relies on.
                                    items.add(i + 1, newItem);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gives gifts for every gift item of a DONATE_ALL promotion. Gift items that are also
     * buy-condition items are handled first: each takes its share from the running available
     * quantity and is then removed from the list. The remaining gift items each get the full
     * available quantity, and the checklist and the provider are refreshed at the end.
     */
    void applyDonateAll(Promotion p, double availableQty, PromotionQuantityCondition condition, List<PromotionDetailByItem> applicableItem) {
        double aqty = availableQty;
        // duyệt danh sách theo thứ từ cuối lên
        for (int i = applicableItem.size() - 1; i >= 0; i--) {
            // remove(i) drops a handled item without shifting the ones still to be visited.
            PromotionDetailByItem d = applicableItem.get(i);
            if (p.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(condition.getInventoryItemID(), d.getInventoryItemID()) ||
                    p.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(condition.getInventoryItemCategoryID(), d.getInventoryItemID())) {

                Pair<Double, Double> applied = applyQuantityPromotion(p, aqty, condition, d);
                // Only a positive gift quantity reduces the running total.
                if (applied.first > 0) {
                    aqty -= applied.first;
                }
                applicableItem.remove(i);
            }
        }
        // Gift items unrelated to the buy condition draw on the full available quantity, which the
        // items above did not reduce.
        if (!applicableItem.isEmpty()) {
            for (PromotionDetailByItem d : applicableItem) {
                applyQuantityPromotion(p, availableQty, condition, d);
            }
        }
        refreshPromotionSelection();
        invoiceProvider.notifyIInvoiceUpdated();
    }

    /**
     * Write mode of calculatePromotionQuantity: it sets the gift lines and returns the gift and
     * leftover quantities.
     */
    Pair<Double, Double> applyQuantityPromotion(Promotion p, double q, PromotionQuantityCondition con, PromotionDetailByItem detail) {
        return calculatePromotionQuantity(p, q, con, detail, false);
    }

    /**
     * Works out the gift quantity for one gift item from q bought units and writes it into the
     * invoice through applyBuyNDonateDetails. It returns the gift quantity first and the bought
     * quantity left second. When the gift item itself satisfies the buy condition, units are
     * counted in bundles of buy plus gift; otherwise each full buy quantity earns the gift
     * quantity. In check mode, the user's picked quantity takes the place of the maximum. Early
     * returns give a gift of 0 and the full q without writing lines.
     */
    Pair<Double, Double> calculatePromotionQuantity(Promotion p, double q, PromotionQuantityCondition con, PromotionDetailByItem detail, boolean checkOnly) {
        List<SAInvoiceDetail> items = invoiceProvider.getISAInvoiceDetailList();
        double buyQuantity = 0;
        Double donate = 0D;
        double change = 0;
        boolean xycheck = false;

        for (SAInvoiceDetail item : items) {
            if (TextUtils.equals(item.getItemID(), detail.getInventoryItemID())) {
                xycheck = p.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils.equals(con.getInventoryItemID(), item.getItemID()) ||
                        p.getEBuyItemCondition() == BuyItemCondition.GROUP && isItemInCategory(con.getInventoryItemCategoryID(), item.getItemID());
                // buyQuantity is the invoice quantity of the gift item, which later caps the gift.
                buyQuantity += item.getQuantity();
            }
        }
        // Món tặng cũng là món mua theo điều kiện
        if (xycheck) {
            // Example: buy 2 get 1 with q = 2 returns (0, 2), since no unit is left to give.
            if (q <= con.getQuantity()) { // case quantity is small enough
                return new Pair<>(donate, q);
            }
            // Example: buy 2 get 1 with q = 7 gives floor(7 / 3) × 1 = 2 gifts.
            double applicable = PreciseNumber.multiply(Math.floor(PreciseNumber.divide(q, PreciseNumber.add(con.getQuantity(), detail.getQuantity()).getValue()).getValue()), detail.getQuantity()).getValue();
            if (checkOnly) { // do in order to check all conditions, need to check with selected quantity;
                double selectedQty = detail.getSelectedQuantity();
                // A pick larger than possible returns the full q as leftover, which
                // canApplyQuantityPromotion reads as a failed pick.
                if (selectedQty > applicable) {
                    return new Pair<>(applicable, q);
                } else {
                    applicable = selectedQty;
                }
            }
            boolean xcheck = false;
            if (applicable > buyQuantity) {
                applicable = buyQuantity;
                xcheck = true;
            }
            // Continuing q = 7: fee = (2 / 1) × 3 = 6 units used, so changexx = 1.
            double fee = PreciseNumber.multiply(PreciseNumber.divide(applicable, detail.getQuantity()).getValue(), PreciseNumber.add(con.getQuantity(), detail.getQuantity()).getValue()).getValue();
            double changexx = PreciseNumber.subtract(q, fee).getValue();
            // In write mode, leftover beyond a full buy quantity is added to the gift. Example:
            // buy 1 get 2 with q = 8 gives 4 gifts, a fee of 6 and a leftover of 2, so 4 + (2 - 1)
            // = 5 gifts.
            if (!checkOnly && !xcheck && changexx > con.getQuantity()) {
                applicable = PreciseNumber.add(applicable, PreciseNumber.subtract(changexx, con.getQuantity()).getValue()).getValue();
            }
            donate = applicable;
            // The leftover is q minus the buy units for each started bundle and minus the gifts.
            // For q = 7 that is 7 - (2 × 2 + 2) = 1.
            change = PreciseNumber.subtract(q, PreciseNumber.multiply(con.getQuantity(), Math.ceil(PreciseNumber.divide(applicable, detail.getQuantity()).getValue())).plus(applicable).getValue()).getValue();

        } else {
            // Example for a separate gift item: buy 3 with q = 2 returns (0, 2).
            if (q < con.getQuantity()) {
                return new Pair<>(donate, q);
            }
            // Example: buy 2 get 1 with q = 5 gives floor(5 / 2) × 1 = 2 gifts and, in write mode,
            // a leftover of 0.
            double applicable = PreciseNumber.multiply(Math.floor(PreciseNumber.divide(q, con.getQuantity()).getValue()), detail.getQuantity()).getValue();
            if (checkOnly) {
                double selectedQty = detail.getSelectedQuantity();

                if (selectedQty > applicable) {
                    return new Pair<>(applicable, q);
                }
                // A pick is charged its share of buy units, rounded up to whole buy quantities.
                // Example: picking 1 gift with buy 2 get 1 on q = 6 uses 2 units and leaves 4.
                double target = PreciseNumber.multiply(selectedQty, con.getQuantity()).dividedBy(detail.getQuantity()).getValue();
                change = PreciseNumber.subtract(q, roundUpToMultiple(target, con.getQuantity())).getValue();
                applicable = selectedQty;
            } else {
                change = 0;
            }
            donate = applicable;
        }

        // The gift never exceeds the quantity of the gift item on the invoice.
        if (donate > buyQuantity) {
            donate = buyQuantity;
        }

        // Lines are written in check mode too, which is why canApplyQuantityPromotion snapshots
        // the list first.
        applyBuyNDonateDetails(donate, detail);
        return new Pair<>(donate, change);
    }


    /**
     * Spreads a gift quantity over the lines of the gift item in the cached detail list, in list
     * order, each line taking at most its own quantity. A line that already has a promotion child
     * has that child rewritten as a BUY_N_DONATE_M gift priced at the line's unit price, and a
     * line without one gets a new child right after it. Once the quantity is used up, saved
     * children are marked deleted and removed after the walk.
     */
    void applyBuyNDonateDetails(double quantity, PromotionDetailByItem d) {
        double qty = quantity;
        List<SAInvoiceDetail> toBeDeleted = new ArrayList<>();
        for (int i = 0; i < invoiceDetails.size(); i++) {
            SAInvoiceDetail item = invoiceDetails.get(i);
            if (TextUtils.equals(item.getItemID(), d.getInventoryItemID())) {
                double qn = item.getQuantity();
                if (qn > qty) qn = qty;
                List<SAInvoiceDetail> children = getChildDetails(item);
                boolean exists = false;
                if (children != null && !children.isEmpty()) {
                    for (SAInvoiceDetail child : children) {
                        if (child.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            // Cập nhật nếu có phần thưởng khuyến mãi
                            exists = true;
                            // A child still in ADD mode is left as it is when no gift remains.
                            if (qty <= 0) {
                                // xóa nếu không còn hàng khuyến mãi
                                if (child.getEEditMode() != EditMode.ADD) {
                                    child.setEEditMode(EditMode.DELETE);
                                    toBeDeleted.add(child);
                                }
                                break;
                            }
                            child.setParentID(item.getRefDetailID());

                            child.setPromotionID(d.getPromotionID());
                            child.setPromotionName(d.getPromotionName());
                            child.setItemName(d.getPromotionName());
                            if (child.getEEditMode() != EditMode.ADD) {
                                child.setEEditMode(EditMode.EDIT);
                            }
                            child.setPromotionType(InvoiceDetailPromotionType.BUY_N_DONATE_M.getValue());
                            child.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.BUY_N_DONATE_M);
                            child.setPromotionRate(0);
                            child.setQuantity(qn);
                            child.setUnitPrice(item.getUnitPrice());
                            child.setAmount(PreciseNumber.multiply(qn, item.getUnitPrice()).getValue());
                            break;
                        }
                    }
                }

                // Example: a gift of 3 over lines of 2 and 2 gives children of 2 and 1.
                if (!exists && qn > 0) { // có phần thưởng khuyến mãi mới
                    SAInvoiceDetail newItem = new SAInvoiceDetail();
                    newItem.setPromotionID(d.getPromotionID());
                    newItem.setRefID(invoiceProvider.getISAInvoiceDetail().getRefID());
                    newItem.setParentID(item.getRefDetailID());
                    newItem.setRefDetailID(MISACommon.generateUuid());
                    newItem.setEEditMode(EditMode.ADD);
                    newItem.setItemName(d.getPromotionName());
                    newItem.setPromotionName(d.getPromotionName());
                    newItem.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                    newItem.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                    newItem.setPromotionType(InvoiceDetailPromotionType.BUY_N_DONATE_M.getValue());
                    newItem.setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType.BUY_N_DONATE_M);
                    newItem.setQuantity(qn);
                    newItem.setUnitPrice(item.getUnitPrice());
                    newItem.setAmount(PreciseNumber.multiply(qn, item.getUnitPrice()).getValue());
                    invoiceDetails.add(i + 1, newItem);
                }
                // The remaining quantity falls by this line's share whether the child was updated
                // or created.
                qty -= qn;
            }
        }
        if (!toBeDeleted.isEmpty()) {
            for (SAInvoiceDetail item : toBeDeleted) {
                invoiceDetails.remove(item);
                markDetailDeleted(item);
            }
        }
    }

    /**
     * Applies the gift for a single gift item, then unticks the row if nothing was applied and
     * notifies the provider.
     */
    void applyPromotionToItem(Promotion p, double availableQty, PromotionQuantityCondition condition, PromotionDetailByItem d) {
        applyQuantityPromotion(p, availableQty, condition, d);
        refreshPromotionSelection();
        invoiceProvider.notifyIInvoiceUpdated();
    }

    /**
     * Adapter that reads promotionItems directly; callers change the list in place and then notify
     * it.
     */
    class PromotionAdapter2 extends RecyclerView.Adapter<PromotionViewHolder> {
        @Override
        public PromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PromotionViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_recycler_promotion, parent, false));
        }

        @Override
        public void onBindViewHolder(PromotionViewHolder holder, int position) {
            // Each bind writes the row's state into the holder, including the tag its listeners
            // read.
            holder.bind(promotionItems.get(position));
        }

        @Override
        public int getItemCount() {
            return promotionItems.size();
        }
    }

    /**
     * One checklist row: the promotion, and whether it is shown as applied.
     */
    public class SelectablePromotion {
        public Promotion promotion;
        public boolean selected;
    }

    /**
     * Row view for a promotion, with a checkbox, name, description and info button. The checkbox
     * listener validates the tick, checks for conflicts and applies the change.
     */
    class PromotionViewHolder extends BaseViewHolder<SelectablePromotion> {
        @BindView(R.id.tvPromotionName)
        TextView tvPromotionName;
        @BindView(R.id.tvPromotionDesc)
        TextView tvPromotionDesc;
        @BindView(R.id.chkSelector)
        CheckBox chkSelector;
        @BindView(R.id.root)
        View root;
        @BindView(R.id.imgBtnInfo)
        View imgBtnInfo;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            // A click has already toggled the box when this runs, so isChecked is the new state.
            // The row comes from the tag set in bind, which stays correct as the holder is
            // recycled.
            chkSelector.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        CheckBox checkBox = (CheckBox) v;
                        final SelectablePromotion selectable = (SelectablePromotion) checkBox.getTag();
                        final boolean checked = checkBox.isChecked();

                        // Ticking is gated on validity and a target, while unticking is always
                        // allowed.
                        if (checked) {
                            if (!isPromotionValid(selectable.promotion, customer, invoiceProvider.getISAInvoiceDetail(), invoiceProvider.getISAInvoiceDetailList())
                                    || !hasPromotionTarget(selectable.promotion)) {
                                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.take_bill_invoice_not_apply_promotion));
                                messageDialog2.show();
                                checkBox.setChecked(false);
                                return;
                            }
                        }


                        // Show the conflicted product that apply in selected promotions
                        if (checked && (selectable.promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM ||
                                selectable.promotion.getEPromotionType() == PromotionType.DONATE)) {

                            // Conflicts are checked here only for item discounts and donates;
                            // buy-N promotions check their own conflicts in applyBuyNDonateM.
                            final List<ConflictItem> conflictList = getConflictingPromotions(selectable.promotion);

                            if (!conflictList.isEmpty()) {
                                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                                        buildConflictMessage(selectable.promotion.getPromotionName(), conflictList),
                                        getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                        getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                        new OnClickDialogListener() {
                                            @Override
                                            public void clickButtonPositive(int dialogID) {
                                                try {
                                                    applyPromotionItem(selectable, checked);
                                                } catch (Exception e) {
                                                    MISACommon.logException(e);
                                                }
                                            }

                                            @Override
                                            public void clickButtonNegative(int dialogID) {
                                                try {
                                                    // The row's selected flag has not been changed yet,
                                                    // so resetting the box is enough to back out.
                                                    chkSelector.setChecked(false);
                                                } catch (Exception e) {
                                                    MISACommon.logException(e);
                                                }
                                            }
                                        });

                                confirmDialog.setCloseListener(new ConfirmDialog.OnDialogClosedListener() {
                                    @Override
                                    public void onClosed(ConfirmDialog dialog) {
                                        try {
                                            chkSelector.setChecked(false);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });

                                confirmDialog.setTitle(getString(R.string.url_app));
                                confirmDialog.show(getChildFragmentManager());

                                return;
                            }
                        }

                        applyPromotionItem(selectable, checked);

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }
            });
        }

        @Override
        public void bind(SelectablePromotion o) {
            try {
                // Rows alternate between white and the even-row colour by position.
                if (getAdapterPosition() % 2 == 0) {
                    root.setBackgroundColor(Color.WHITE);
                } else {
                    root.setBackgroundColor(getResources().getColor(R.color.even_row_color));
                }

                tvPromotionName.setText(o.promotion.getPromotionName());

                if (TextUtils.isEmpty(o.promotion.getDescription())) {
                    tvPromotionDesc.setVisibility(View.GONE);
                } else {
                    tvPromotionDesc.setText(o.promotion.getDescription());
                    tvPromotionDesc.setVisibility(View.VISIBLE);
                }

                chkSelector.setTag(o);
                imgBtnInfo.setTag(o);
                // setChecked does not call the click listener, so binding never applies a
                // promotion.
                chkSelector.setChecked(o.selected);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * A tap anywhere on the row clicks the checkbox and runs the same listener;
         * uncheckAllPromotions also uses this.
         */
        @OnClick(R.id.root)
        public void clickRoot() {
            try {
                chkSelector.performClick();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Shows the details of the promotion stored in the button's tag during bind.
         */
        @OnClick(R.id.imgBtnInfo)
        void showInfo(View v) {
            try {
                SelectablePromotion promotion = (SelectablePromotion) v.getTag();
                PromotionInfoDialog promotionInfoDialog = PromotionInfoDialog.newInstance(promotion.promotion);
                promotionInfoDialog.show(getChildFragmentManager());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

}
