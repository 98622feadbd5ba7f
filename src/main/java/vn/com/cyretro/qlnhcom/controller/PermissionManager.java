/*
 * Answers the app's market, feature, option and role questions from several shared sources. The
 * market (national) is read lazily from the local feature database and held in static fields, and
 * feature checks are memoised per market. Most option checks read MISACommon.dbOptionValues, role
 * checks read AppController's current and previous role or the cached user-info JSON, and
 * connectivity comes from AppController.isConnectServerOffline or MISACommon.isNetworkConnected.
 * Subsystem permissions are read from JSON cached per subsystem, and initRoleMappings gathers role
 * mappings through a chain of network requests, one role at a time. Call resetCache after the
 * stored national changes, because the market is only re-read while its fields are null.
 */
package vn.com.cyretro.qlnhcom.controller;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnhcom.business.LicenseCacheHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PermissionAction;
import vn.com.cyretro.qlnhcom.enums.UserRole;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.db.DBOptionDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnhcom.object.InvoiceCampuchiaSettingInfo;
import vn.com.cyretro.qlnhcom.object.LicenseCache;
import vn.com.cyretro.qlnhcom.object.LicenseGerData;
import vn.com.cyretro.qlnhcom.object.National;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.service.CheckRoleManageInventoryResponse;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.PermissionOfRoleInSubSystemMaping;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;

/**
 * A shared holder reached through getInstance, though its constructor is public; all cached state
 * is static, so every instance sees the same market and feature cache.
 */
public class PermissionManager {

    /**
     * The National row last read from the database, or the Vietnam default placed by getNational;
     * resetCache clears it.
     */
    private static National national;
    /**
     * The market resolved from the national's language string; null means it has not been resolved
     * yet, so the next getNationalType call queries again.
     */
    private static NationalLanguage2 nationalType;

    private static PermissionManager instance;
    /**
     * For each market, the features the database has confirmed to apply there; only positive
     * answers are stored, so a feature that does not apply is queried again on every check.
     */
    private static HashMap<NationalLanguage2, List<FeatureSetting>> featureCache;

    public PermissionManager() {
        // Each construction replaces the shared map with an empty one, so any features cached
        // earlier are queried again.
        featureCache = new HashMap<>();
    }

    public static PermissionManager getInstance() {
        // Lazy creation on first use; later calls return the same object.
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }



    /**
     * On first use, reads the national, maps its language with getENationalByValue and copies the
     * language string to CukcukCache under KEY_NATIONAL_STRING. If nothing is stored it answers
     * VIETNAM without keeping that answer, so the next call queries again. After an exception it
     * logs and returns the field as it stands, which may be null; every == comparison in this
     * class is then false.
     */
    public static NationalLanguage2 getNationalType() {
        try {
            if (nationalType == null) {
                // Also fills the national field, so a later getNational call does not repeat the
                // query.
                national = SQLiteFeatureBL.getInstance().getMyNational();
                if (national == null)
                    return NationalLanguage2.VIETNAM;
                nationalType = NationalLanguage2.getENationalByValue(national.getLanguage());
                CukcukCache.getInstance().putString("KEY_NATIONAL_STRING", national.getLanguage());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return nationalType;
    }
    /**
     * Matches on getValue ignoring case rather than on enum identity; a market with no entry
     * counts as not cached.
     */
    private static boolean isFeatureCached(NationalLanguage2 natType, FeatureSetting feature) {
        if (featureCache == null || !featureCache.containsKey(natType)) {
            return false;

        }
        List<FeatureSetting> features = featureCache.get(natType);
        for (FeatureSetting e : features) {
            if (e.getValue().equalsIgnoreCase(feature.getValue())) {
                return true;
            }
        }

        return false;

    }

    /**
     * Vietnam values used by getNational when no national is stored or reading it fails.
     */
    private static National defaultNational() {
        National defaultNational = new National();
        defaultNational.setLanguage("vi-VN");
        defaultNational.setNationalName("VietNam");
        defaultNational.setLocationID("vn");
        return defaultNational;
    }

    /**
     * True unless AppController is flagged as connected to the server in offline mode;
     * isOnlineMode gives the same answer.
     */
    public boolean isOnline() {
        return !AppController.isConnectServerOffline;
    }

    public boolean isOnlineMode() {
        return !AppController.isConnectServerOffline;
    }

    /**
     * Clears both national fields, the mirrored language string and the feature cache, so the next
     * check reads everything from the database again.
     */
    public void resetCache() {
        national = null;
        nationalType = null;
        CukcukCache.getInstance().removeKey("KEY_NATIONAL_STRING");
        if (featureCache != null) featureCache.clear();
    }

    public boolean isVietnamNational() {
        return getNationalType() == NationalLanguage2.VIETNAM;
    }

    public boolean isVietnamMarket() {
        return getNationalType() == NationalLanguage2.VIETNAM;
    }

    public boolean isGermanyNational() {
        return getNationalType() == NationalLanguage2.GERMANY;
    }

    public boolean isPhilippinesMarket() {
        return getNationalType() == NationalLanguage2.PHILIPPINES;
    }

    /**
     * Only an ADMIN login, or the option that lets cashiers find every invoice, may filter the
     * invoice list by employee and payment.
     */
    public boolean isRestrictedInvoiceFilter() {
        // Returns true (restricted) only when the login is not ADMIN and the find-all-invoices
        // option is off; for example, a cashier with the option on gets false.
        return AppController.currentRole != LoginRoleType.ADMIN && !MISACommon.dbOptionValues.isAllowCashierFindAllInvoice();
    }

    public boolean isAllowedForAllUsers() {
        // Fixed answer; the methods down to isNotSupported read no option, role or market state.
        return true;
    }

    public boolean isEnabledAlways() {
        return true;
    }

    public boolean isDefaultAllowed() {
        return true;
    }

    public boolean isAlwaysAvailable() {
        return true;
    }

    public boolean isAlwaysDisabled() {
        // Fixed false answer, whatever the state.
        return false;
    }

    public boolean isDisabledByDefault() {
        return false;
    }

    public boolean isNeverAllowed() {
        return false;
    }

    public boolean isNotSupported() {
        return false;
    }


    public boolean hasFeature(FeatureSetting code) {
        // A null market makes checkFeature use the current market from getNationalType.
        return checkFeature(null, code);
    }


    /**
     * Unlike getNationalType, this keeps the Vietnam default in the field when nothing is stored
     * or the read throws. That default is replaced the next time getNationalType runs while
     * nationalType is null, since that call re-reads the national.
     */
    public National getNational() {
        try {
            if (national == null) {
                national = SQLiteFeatureBL.getInstance().getMyNational();
            }
            // When no national is stored, return default
            if (national == null) {
                national = defaultNational();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            national = defaultNational();
        }
        return national;
    }

    /**
     * Resolves a null market, answers from the per-market cache when it can, and otherwise asks
     * the database to count rows for the code and the current national's language. The query
     * always uses getNational's language, while a hit is cached under the market passed in. For
     * example, the first hasFeature(PAYMENT_PARTICULAR) with a count of 1 caches the code and
     * returns true, and the second returns from the cache without a query. Exceptions are logged
     * and give false.
     */
    public boolean checkFeature(@Nullable NationalLanguage2 nationalType, FeatureSetting code) {
        try {
            if (nationalType == null) {
                nationalType = getNationalType();
            }

            if (isFeatureCached(nationalType, code)) return true;

            if (SQLiteFeatureBL.getInstance().checkFeatureApplyByCodeAndLang(code, getNational().getLanguage()) > 0) {
                List<FeatureSetting> features = featureCache.get(nationalType);
                // The first hit for a market creates its list; later hits append to the same list.
                if (features == null) {
                    features = new ArrayList<>();
                }
                features.add(code);
                featureCache.put(nationalType, features);
                return true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Reads the JSON list stored in CukcukCache under the key prefix plus the subsystem code, and
     * returns true when any entry has the action's value as permissionID and is active. With no
     * cached JSON, unparseable JSON or no match it returns false. This method only reads that key.
     */
    public boolean hasPermissionInSubSystem(PermissionAction permissionAction, String subSystemCode) {
        try {
            // An anonymous TypeToken subclass keeps the generic element type that Gson needs to
            // build the list.
            Type ListPermissionRoleType = new TypeToken<ArrayList<PermissionOfRoleInSubSystemMaping>>() {
            }.getType();
            String cacheData = CukcukCache.getInstance().getString("CACHED_ROLE_MAPPING_IN_SUB_SYSTEM" + subSystemCode);
            if (cacheData != null) {
                ArrayList<PermissionOfRoleInSubSystemMaping> list = GsonHelper.getInstance()
                        .fromJson(cacheData, ListPermissionRoleType);
                if (list != null) {
                    for (PermissionOfRoleInSubSystemMaping permission : list) {
                        if (permission.getPermissionID().equals(permissionAction.getValue()) && permission.isActive())
                            return true;
                    }
                }

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    public void initRoleMappings(Iterator<String> iterator, String subSystemCode, IActionInitRoleInSubSystemListener initRoleAction) {
        try {
            ArrayList<PermissionOfRoleInSubSystemMaping> data = new ArrayList<>();
            // The iterator must yield at least one role ID, because the chain calls next() before
            // its first request; on an empty iterator that call throws, the exception is logged
            // and the listener is never called.
            fetchRoleMappings(iterator, subSystemCode, data, initRoleAction);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Requests the mappings of each role in turn and reports the collected list when done
    private void fetchRoleMappings(
            Iterator<String> iterator,
            String subSystemCode,
            ArrayList<PermissionOfRoleInSubSystemMaping> data,
            IActionInitRoleInSubSystemListener initRoleAction) {
        try {
            // Each call takes one role ID. The next request starts only from this response's
            // callback, so the requests run one after another and all add to the same data list.
            CommonService.getInstance().getPermissionsOfRole(subSystemCode, iterator.next(), new CommunicateService() {
                @Override
                public String getTag() {
                    return null;
                }

                @Override
                public void onStartService() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onResponse(JSONObject object) {
                    // Set once the success path has either started the next request or reported
                    // the final list, so the fallback onDone below does not report a second time.
                    boolean isDone = false;
                    try {
                        if (object != null) {
                            CheckRoleManageInventoryResponse response = GsonHelper.getInstance()
                                    .fromJson(object.toString(), CheckRoleManageInventoryResponse.class);
                            if (response != null) {
                                // A null, unparseable or unsuccessful response stops the chain
                                // and reports the data collected so far through onDone.
                                if (response.isSuccess()) {
                                    // A success response whose mapping list is null makes addAll
                                    // throw; the catch logs it and, with isDone still false, the
                                    // fallback reports the data gathered so far.
                                    data.addAll(response.getPermissionOfRoleInSubSystemMapings());
                                    isDone = true;
                                    if (iterator.hasNext()) {
                                        fetchRoleMappings(iterator, subSystemCode, data, initRoleAction);
                                    } else {
                                        if (initRoleAction != null)
                                            initRoleAction.onDone(data);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    if (!isDone && initRoleAction != null)
                        initRoleAction.onDone(data);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error ends the chain and reports only what earlier roles returned;
                    // for roles A, B and C with B failing, the listener gets A's mappings only.
                    if (initRoleAction != null)
                        initRoleAction.onDone(data);
                }

                @Override
                public void onErrorService(String message) {
                    if (initRoleAction != null)
                        initRoleAction.onDone(data);
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Receives the accumulated mappings when the chain ends, whether every role succeeded or one
     * failed part way through.
     */
    public interface IActionInitRoleInSubSystemListener {
        void onDone(ArrayList<PermissionOfRoleInSubSystemMaping> data);
    }

    public boolean isPublish5FoodOrMembership() {
        boolean isVietNam = getNationalType() == NationalLanguage2.VIETNAM;
        // Requires an ORDER or ORDER_PAYMENT login, the Vietnam market, and either the publish
        // option or the membership option.
        return (AppController.currentRole == LoginRoleType.ORDER || AppController.currentRole == LoginRoleType.ORDER_PAYMENT) && isVietNam && (MISACommon.dbOptionValues.isPublish5Food() || MISACommon.dbOptionValues.isUseMemberShip5Food());
    }

    public boolean isDelivery5FoodEnabled() {
        return MISACommon.dbOptionValues.isHasDelivery5Food();

    }

    public boolean isRequiredPeopleCountOnCreate() {
        return MISACommon.dbOptionValues.isRequiredNumberOfPeopleWhenCreateOrder();
    }


    public boolean isTrackCustomerNumber() {
        return MISACommon.dbOptionValues.isTrackNumberCustomer();
    }



    public boolean isVietnamNonOrderMode() {
        // True only in the Vietnam market, for a login that is neither ORDER nor RECEPTIONLIST,
        // while not in server-offline mode.
        return getNationalType() == NationalLanguage2.VIETNAM && AppController.currentRole != LoginRoleType.ORDER
                && AppController.currentRole != LoginRoleType.RECEPTIONLIST && !AppController.isConnectServerOffline;
    }







    /**
     * Needs a cached license, a cached login-type value of -1, a LAO or LAO2 market and a starter
     * license. With no license cache it returns false; an exception, such as one from empty
     * license data, is logged and also gives false.
     */
    public boolean isLaoStarterLicense() {
        try {
            LicenseCache licenseCache = LicenseCacheHelper.getLicenseCache();
            if (licenseCache != null) {
                LicenseGerData licenseGerData = licenseCache.getData();
                return CukcukCache.getInstance().getInt("Cache_LoginType") == -1
                        && (getNationalType() == NationalLanguage2.LAO || getNationalType() == NationalLanguage2.LAO2)
                        && licenseGerData.checkIsStarter();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }


    public boolean isMemberShipEnabled() {
        return MISACommon.dbOptionValues.isUseMemberShip5Food();
    }

    public boolean isQrisUsed() {
        return MISACommon.dbOptionValues.isUseQRIS();
    }

    public boolean isAllowChangeVATEachOrder() {
        return MISACommon.dbOptionValues.isAllowChangeVATEachOrder();
    }

    public boolean isPrintKitchenBarCheck() {
        return MISACommon.dbOptionValues.isPrintKitchenBarCheckOrder();
    }

    public boolean isAhmConnected() {
        return MISACommon.dbOptionValues.isConnectAHM();
    }

    public boolean isPaymentParticular() {
        return hasFeature(FeatureSetting.PAYMENT_PARTICULAR);
    }



    public boolean isMachinePublishingForVietnam() {
        // The option counts only outside dev builds and only in the Vietnam market.
        return MISACommon.dbOptionValues.isCalculatingMachinePublishing() && !AppConfig.isDev && getNationalType() == NationalLanguage2.VIETNAM;
    }

    public boolean isWaitingNoTsForOther() {
        // The same dev-build rule as machine publishing, but only for markets other than Vietnam.
        return MISACommon.dbOptionValues.isUseWaitingNoTS() && !AppConfig.isDev && getNationalType() != NationalLanguage2.VIETNAM;
    }

    public boolean isNonVietnamOnline() {
        return getNationalType() != NationalLanguage2.VIETNAM && !AppController.isConnectServerOffline;
    }


    public boolean isPolicyEU() {
        return hasFeature(FeatureSetting.IS_POLICY_EU);
    }

    /**
     * Vietnam reads the many-VAT-rate option directly; other markets ask whether the
     * TAX_FOR_INVENTORY_ITEM feature applies.
     */
    public boolean isApplyManyVATRateForInventory() {
        if (getNationalType() == NationalLanguage2.VIETNAM) {
            return MISACommon.dbOptionValues.isHasApplyManyVATRate();
        } else {
            return getInstance().checkFeature(null, FeatureSetting.TAX_FOR_INVENTORY_ITEM);
        }
    }

    public boolean isInventoryUnitPriceAfterTax() {
        boolean isVietNam = getNationalType() == NationalLanguage2.VIETNAM;
        return isVietNam && MISACommon.dbOptionValues.isInventoryItemUnitPriceAfterTax();
    }

    /**
     * Vietnam needs only the after-tax option; other markets need both the included-VAT option and
     * the many-VAT-rate option.
     */
    public boolean isInventoryPriceAfterOrIncludedVat() {
        if (getNationalType() == NationalLanguage2.VIETNAM) {
            return MISACommon.dbOptionValues.isInventoryItemUnitPriceAfterTax();
        } else {
            return MISACommon.dbOptionValues.isInventoryItemUnitPriceIncludedVAT() && MISACommon.dbOptionValues.isHasApplyManyVATRate();
        }
    }

    public boolean isServiceCalcEnabled() {
        // The three service checks share one gate: the Vietnam market or online mode, their own
        // option, and no ONLY_ORDER_ONLINE feature. For example, a non-Vietnam device in
        // server-offline mode gets false whatever the option says.
        return (getNationalType() == NationalLanguage2.VIETNAM || isOnline()) && MISACommon.dbOptionValues.isHasCalcService() && !isOnlyOrderOnline();
    }

    public boolean isCalcServiceWhenRequire() {
        return (getNationalType() == NationalLanguage2.VIETNAM || isOnline()) && MISACommon.dbOptionValues.isHasCalcServiceWhenRequire() && !isOnlyOrderOnline();
    }

    public boolean isServiceRateEnabled() {
        return (getNationalType() == NationalLanguage2.VIETNAM || isOnline()) && MISACommon.dbOptionValues.isHasServiceRate() && !isOnlyOrderOnline();
    }

    public boolean isCalcTaxBeforePromotion() {
        return MISACommon.dbOptionValues.isCalcTaxBeforePromotion();
    }

    public boolean isServiceAmountEnabled() {
        // The same market-or-online gate as the service checks, written as a branch; failing the
        // gate gives false before any option is read.
        if (getNationalType() == NationalLanguage2.VIETNAM || !AppController.isConnectServerOffline) {
            return MISACommon.dbOptionValues.isHasAmountService() && !isOnlyOrderOnline();
        }
        return false;
    }

    public boolean isServiceTaxPerInventoryItem() {
        boolean isVietNam = getNationalType() == NationalLanguage2.VIETNAM;
        return isVietNam && MISACommon.dbOptionValues.isTaxForServiceEachInventoryItem();
    }

    public boolean canUpdateSalePrice() {
        // Germany is always excluded; elsewhere the sale-price feature and the
        // admin-or-adjust-price role check must both pass.
        return getNationalType() != NationalLanguage2.GERMANY && hasFeature(FeatureSetting.IS_ALLOW_UPDATE_SALE_PRICE) && canAdjustPrice();
    }

    public boolean isOnlyOrderOnline() {
        return hasFeature(FeatureSetting.ONLY_ORDER_ONLINE);
    }

    public boolean isOrderPaymentMode() {
        return AppController.currentRole == LoginRoleType.ORDER_PAYMENT;
    }

    public boolean isOrderOnlineUsed() {
        return MISACommon.dbOptionValues.isUseOrderOnline();
    }


    public boolean isCreateInvoiceWhenEditAndCancel() {
        return hasFeature(FeatureSetting.CREATE_SAINVOICE_WHEN_EDIT_AND_CANCEL);
    }

    /**
     * The only-order-online feature and the multi-serve condition (option on and not offline) are
     * both checked before the send-time option is read.
     */
    public boolean isSendTimeChoosable() {
        if (isOnlyOrderOnline()) return false;
        if (!isMultiServeDishOnDevice()) return false;
        return MISACommon.dbOptionValues.isChooseTimeToSend();
    }

    public boolean isNotShowRevenueForCashier() {
        // Hides revenue only for users for whom MISACommon.hasManagerRole is false, not this
        // class's static method of the same name.
        return MISACommon.dbOptionValues.isNotShowRevenueForCasher() && !MISACommon.hasManagerRole();
    }

    public boolean isNotShowTotalAmountOrder() {
        return MISACommon.dbOptionValues.isNotShowTotalAmountOrder() && !MISACommon.isCashierLogin();
    }

    public boolean canIssueVoucherCardForeign() {
        // Never in the Vietnam market; elsewhere it needs both the voucher-card feature and a
        // restricted license package.
        if (getNationalType() == NationalLanguage2.VIETNAM) {
            return false;
        }
        return hasFeature(FeatureSetting.ISSUE_VOUCHER_CARD) && LicenseCacheHelper.isRestrictedPackage();
    }





    public boolean isConfirmDeleteDeposit() {
        // Unlike isConfirmEditDeleteDepositWithoutAdmin, this exempts cashier logins rather than
        // admin users.
        return MISACommon.dbOptionValues.isConfirmEditDeleteDeposit() && !MISACommon.isCashierLogin();
    }

    public boolean isConfirmAdminWhenCancelOrder() {
        // Each confirm-admin check has the same form: the option must be on, and admin users (per
        // MISACommon.isAdminUser) skip the confirmation.
        return MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder() && !MISACommon.isAdminUser();
    }

    public boolean isConfirmAdminWhenSplitOrder() {
        return MISACommon.dbOptionValues.isConfirmAdminWhenSplitOrder() && !MISACommon.isAdminUser();
    }

    public boolean isConfirmAdminWhenEditSAInvoice() {
        return MISACommon.dbOptionValues.isConfirmAdminWhenEditSAInvoice() && !MISACommon.isAdminUser();
    }

    public boolean isUseSelfOrder() {
        return MISACommon.dbOptionValues.isUseSelfOrder();
    }


    public boolean isConfirmAdminWhenDetachOrder() {
        return MISACommon.dbOptionValues.isConfirmAdminWhenDetachOrder() && !MISACommon.isAdminUser();
    }

    public boolean isConfirmAdminWhenCombineOrder() {
        return MISACommon.dbOptionValues.isConfirmAdminWhenCombineOrder() && !MISACommon.isAdminUser();
    }


    public boolean isConfirmAdminWhenChangeTable() {
        return MISACommon.dbOptionValues.isConfirmAdminWhenChangeTable() && !MISACommon.isAdminUser();
    }


    /**
     * In Vietnam with many VAT rates applied, the per-service rate option is used; every other
     * case falls back to the general service tax.
     */
    public Double getServiceTax() {
        boolean isVietnam = getNationalType() == NationalLanguage2.VIETNAM;
        if (isVietnam && isManyVATRateApplied()) {
            return MISACommon.dbOptionValues.getVATRateService43();
        } else {
            return MISACommon.dbOptionValues.getTaxForService();
        }
    }

    /**
     * Outside Vietnam both the TAX_FOR_INVENTORY_ITEM feature and the many-VAT-rate option are
     * required; Vietnam needs only the option.
     */
    public boolean isManyVATRateApplied() {
        if (getNationalType() == NationalLanguage2.VIETNAM) {
            return MISACommon.dbOptionValues.isHasApplyManyVATRate();
        } else {
            return isApplyManyVATRateForInventory() && MISACommon.dbOptionValues.isHasApplyManyVATRate();
        }
    }

    public boolean isCambodiaInvoiceEnabled() {
        // Needs the Cambodia market, a login type of 0 and the Cambodian invoice option.
        return getNationalType() == NationalLanguage2.CAMBODIA && MISACommon.getLoginType() == 0 && MISACommon.dbOptionValues.isUseInvoiceCampuchia();
    }

    public boolean isNotAllowReprintOrder() {
        // Applies only to ORDER logins; other roles may always reprint.
        return AppController.currentRole == LoginRoleType.ORDER && MISACommon.dbOptionValues.isNotAllowReprintOrder();
    }

    /**
     * Mirrors getServiceTax, choosing between the per-delivery rate option and the general
     * delivery tax.
     */
    public Double getDeliveryTax() {
        boolean isVietnam = getNationalType() == NationalLanguage2.VIETNAM;
        if (isVietnam && isManyVATRateApplied()) {
            return MISACommon.dbOptionValues.getVATRateDelivery43();
        } else {
            return MISACommon.dbOptionValues.getTaxForDelivery();
        }
    }

    public boolean isAllowRecognizeCardInfo() {
        return MISACommon.dbOptionValues.isAllowRecongnizeCardInformation();
    }

    public boolean isSelfBookingUsed() {
        return MISACommon.dbOptionValues.isUseSelfBooking() && false;
    }


    public boolean isMemberShip5FoodEnabled() {
        return MISACommon.dbOptionValues.isUseMemberShip5Food();
    }



    public boolean isGrabConnected() {
        // The connection option counts only in the VIETNAM and INDO markets.
        return MISACommon.dbOptionValues.isConnectGrab() && (getNationalType() == NationalLanguage2.VIETNAM || getNationalType() == NationalLanguage2.INDO);
    }

    public boolean isMemberShipAllowed() {
        return getInstance().isMemberShipEnabled();
    }

    public boolean isSearchVoucherCardByPhone() {
        return MISACommon.dbOptionValues.isSearchVoucherCardByPhone();
    }

    public boolean isAllowChangeServiceAmountEachOrder() {
        return MISACommon.dbOptionValues.isAllowChangeServiceAmountEachOrder();
    }

    public InvoiceCampuchiaSettingInfo getCampuchiaInvoiceSetting() {
        return MISACommon.dbOptionValues.getInvoiceCampuchiaSettingInfo();
    }


    public boolean isCalcTaxForService() {
        return MISACommon.dbOptionValues.isCalTaxForService();
    }



    /**
     * A null invoice gives false. A user with an admin-level role, or any user while the
     * reprint-confirm option is off, gets true. Otherwise it is true only while neither the
     * invoice nor its extension (when present) has been printed; for example, a non-admin with the
     * option on and an invoice print count of 1 gets false.
     */
    public boolean needsReprintConfirmation(SAInvoice sAInvoice, SAInvoiceExtension sAInvoiceExtension) {
        if (sAInvoice == null) return false;
        if (hasAdminRole() || !MISACommon.dbOptionValues.isConfirmAdminWhenReprintBill()) {
            return true;
        } else {
            if (sAInvoice.getPrintCount() < 1 && (sAInvoiceExtension == null || sAInvoiceExtension.getPrintCount() < 1)) {
                return true;
            }
        }
        return false;
    }


    private boolean hasAdminRole() {
        // Parses the cached user info and splits its role list on ';'. Parts that are not integers
        // are skipped, so an empty list or one such as "a;;b" yields false. ADMIN, QL, SUPERVISOR
        // and QLCHUOI count as admin here.
        UserInfo userInfo = GsonHelper.getInstance().fromJson(CukcukCache.getInstance().getString("Cache_UserInfo"), UserInfo.class);
        if (userInfo != null) {
            boolean isAdmin = false;
            String[] roleArr = userInfo.getListRole().trim().split(";");
            String decValue;
            if (roleArr.length > 0) {
                for (String s : roleArr) {
                    decValue = s;
                    UserRole userRole;
                    try {
                        userRole = UserRole.getUserRole(Integer.parseInt(decValue.trim()));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    if (userRole != null) {
                        switch (userRole) {
                            case ADMIN:
                            case QL:
                            case SUPERVISOR:
                            case QLCHUOI:
                                isAdmin = true;
                                break;
                        }
                    }
                }
            }
            return isAdmin;
        }
        return false;
    }

    /**
     * Uses the same parsing as hasAdminRole, but counts a different set: MANAGE_MENU and CASHIER
     * are included and SUPERVISOR is not.
     */
    public static boolean hasManagerRole() {
        UserInfo userInfo = GsonHelper.getInstance().fromJson(CukcukCache.getInstance().getString("Cache_UserInfo"), UserInfo.class);
        if (userInfo != null) {
            boolean isAdmin = false;
            String[] roleArr = userInfo.getListRole().trim().split(";");
            String decValue;
            if (roleArr.length > 0) {
                for (String s : roleArr) {
                    decValue = s;
                    UserRole userRole;
                    try {
                        userRole = UserRole.getUserRole(Integer.parseInt(decValue.trim()));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    if (userRole != null) {
                        switch (userRole) {
                            case ADMIN:
                            case QL:
                            case QLCHUOI:
                            case MANAGE_MENU:
                            case CASHIER:
                                isAdmin = true;
                                break;
                        }
                    }
                }
            }
            return isAdmin;
        }
        return false;
    }

    public boolean isRequirePrintInvoice() {
        return MISACommon.dbOptionValues.isRequirePrintInvoice();
    }


    public boolean isNotAdminInGermany() {
        // False only when all three hold: an ADMIN login, the Germany market and a network
        // connection.
        return AppController.currentRole != LoginRoleType.ADMIN || getNationalType() != NationalLanguage2.GERMANY || !MISACommon.isNetworkConnected(null);
    }

    public boolean isWeightingBalanceStaff() {
        return MISACommon.dbOptionValues.isHasWeightingBalanceStaff();
    }

    public boolean isFreeItemFromOrderEnabled() {
        return MISACommon.dbOptionValues.isFreeItemFromOrder();
    }

    /**
     * When the option value is missing, loads the StartTimeAsInt row for the cached branch from
     * the DBOption table and stores it, so later calls skip the query; with no row it returns
     * null.
     */
    public Integer getStartTimeAsInt() {
        if (MISACommon.dbOptionValues.getStartTimeAsInt() == null) {
            String branchID = CukcukCache.getInstance().getString("Cache_BranchID");
            List<DBOptionBase> dbOptionList = DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'StartTimeAsInt' AND BranchID = '" + branchID + "'");
            if (dbOptionList != null && dbOptionList.size() > 0) {
                MISACommon.dbOptionValues.setStartTimeAsInt(dbOptionList.get(0).getOptionValue());
            }
        }
        return MISACommon.dbOptionValues.getStartTimeAsInt();
    }

    public boolean isForceGetOrderOnConflict() {
        return MISACommon.dbOptionValues.isForceGetOrderWhenConflict() && MISACommon.isNetworkConnected(null);
    }

    public boolean isAutoSendKitchenOnChange() {
        // Requires server connectivity, a non-receptionist role, AppController's option flag, the
        // save-data option and the device-local auto-send setting in CukcukCache.
        return !AppController.isConnectServerOffline && !AppController.isReceptionistRole() && AppController.isOptionEnabledA && MISACommon.dbOptionValues.isSaveDataForChangeOrder() && CukcukCache.getInstance().getBoolean("KEY_CACHE_SETTING_AUTO_SEND_KITCHEN_WHEN_CHANGE_ORDER");
    }

    public boolean isSaveAndPrintOrderMobileAllowed() {
        return MISACommon.dbOptionValues.isAllowSaveAndPrintOrderMobile() && MISACommon.isNetworkConnected(null);
    }

    public boolean isPrintInvoiceStateOn() {
        return CukcukCache.getInstance().getBooleanOrDefault("STATE_PRINT_INVOICE", false);
    }

    /**
     * The VAT invoices of the Thai market: their list, their form (which defaults to Thailand) and their print.
     */
    public boolean isUseVatInvoice() {
        return getNationalType() == NationalLanguage2.THAI_LAND;
    }

    /**
     * The POS number the revenue department gave the device, which every VAT invoice needs: set wherever a VAT
     * invoice can be made (the VAT list, and the invoice list's VAT button for the Thai cashier).
     */
    public boolean isShowPosTaxRD() {
        return isUseVatInvoice();
    }

    public boolean isThaiLandOrderPayment() {
        // Thai market only, and only for a cashier login or an ORDER_PAYMENT role.
        return getNationalType() == NationalLanguage2.THAI_LAND && (MISACommon.isCashierLogin() || AppController.currentRole == LoginRoleType.ORDER_PAYMENT);
    }

    public boolean isManageBySaleChannel() {
        return MISACommon.dbOptionValues.isManageBySaleChannel();
    }


    public int getCustomOrderInfoMode() {
        return MISACommon.dbOptionValues.getCustomInfoOrderList();
    }


    public static boolean canAddAdditionalItem() {
        // An admin login now or in the previous role, or the ADDITIONAL_ITEM value in the item
        // status list, grants this.
        return AppController.currentRole == LoginRoleType.ADMIN || AppController.previousRole == LoginRoleType.ADMIN
                || MISACommon.containsItemStatusValue(UserRole.ADDITIONAL_ITEM.getValue());
    }


    public boolean canContinuousInvoiceRefNo() {
        // An enabled Cambodian invoice returns true at once. Otherwise the ternary gives true only
        // when the network is connected, server-offline mode is off, the continuous-number option
        // is on and the feature applies; any one failing gives false.
        if (getInstance().isCambodiaInvoiceEnabled()) return true;
        return !MISACommon.isNetworkConnected(null) || AppController.isConnectServerOffline || !MISACommon.dbOptionValues.isUsingContinuousSAInvoiceRefNo() ||
                !hasFeature(FeatureSetting.USING_CONTINUOUS_INVOICE_REF_NO) ? false : true;
    }

    public boolean isCalcServiceExcludingPromotion() {
        return MISACommon.dbOptionValues.isCalcServiceAmountNotPromotion();
    }

    private boolean canAdjustPrice() {
        // The same three-way test as isAdminOrGlobalAdjustPrice, used by canUpdateSalePrice.
        return AppController.currentRole == LoginRoleType.ADMIN || AppController.previousRole == LoginRoleType.ADMIN
                || MISACommon.containsItemStatusValue(UserRole.ADJUST_PRICE.getValue());
    }

    public boolean canAdjustPriceFeature() {
        // The feature is checked first, so without it neither the option nor the role is read.
        if (!hasFeature(FeatureSetting.ALLOW_ADJUST_PRICE)) return false;
        return MISACommon.dbOptionValues.isAllowAdjustPrice() && isAdminOrGlobalAdjustPrice();
    }

    public boolean isConfirmOnAppManagerVietnam() {
        return getNationalType() == NationalLanguage2.VIETNAM && MISACommon.dbOptionValues.isConfirmOnAppManager();
    }


    public boolean isDefaultPublishEinvoice() {
        // Inherits the dev-build and Vietnam limits of machine publishing before reading the
        // default-publish option.
        return isMachinePublishingForVietnam() && MISACommon.dbOptionValues.isDefaultMachinePublishEinvoice();
    }

    public boolean isAdminDiscountOrInvite() {
        return MISACommon.dbOptionValues.isConfirmAdminDiscountOrInviteDish() && !MISACommon.isCashierLogin();
    }

    public boolean canPrintInvoiceDirectViaPc() {
        try {
            if (hasFeature(FeatureSetting.PRINT_INVOICE_DIRECT_VIA_PC)) return true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    public boolean isAdminOrGlobalAdjustPrice() {
        return AppController.currentRole == LoginRoleType.ADMIN || MISACommon.containsItemStatusValue(UserRole.ADJUST_PRICE.getValue()) || AppController.previousRole == LoginRoleType.ADMIN;
    }

    public boolean isAutoGenerateWaitingNo() {
        return MISACommon.dbOptionValues.isAutoGenerateWaitingNo();
    }

    public boolean isConfirmWhenDecreaseQuantity() {
        return MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() && !MISACommon.isAdminUser();
    }


    public boolean canSyncReprintHistory() {
        // && binds tighter than ||, so this is the option OR (Vietnam AND network); for example,
        // with the option off, a connected Vietnam device still gets true.
        return MISACommon.dbOptionValues.isSyncReprintHistory() || getNationalType() == NationalLanguage2.VIETNAM && MISACommon.isNetworkConnected(null);
    }


    public boolean isMultiServeDishOnDevice() {
        // isSendTimeChoosable, canUseOnDevice and canServeMultiDishes all depend on this
        // combination of option and online state.
        return isAllowMultiServeDish() && !AppController.isConnectServerOffline;
    }


    public boolean isAutoLogoutWhenCompleted() {
        // Needs the feature and a login type of 0.
        return hasFeature(FeatureSetting.AUTO_LOGOUT_WHEN_COMPLETED) && MISACommon.getLoginType() == 0;
    }

    public boolean isGermanyLoggedIn() {
        // Uses device network connectivity, while isGermanyOnline uses the server-offline flag;
        // the two can differ.
        return MISACommon.isNetworkConnected(null) && getNationalType() == NationalLanguage2.GERMANY;
    }

    public boolean isGermanyOnline() {
        try {
            return getNationalType() == NationalLanguage2.GERMANY && !AppController.isConnectServerOffline;
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    public boolean isAllowMultiServeDish() {
        return MISACommon.dbOptionValues.isAllowMutilServeDish();
    }

    public boolean canUseOnDevice() {
        return isMultiServeDishOnDevice();
    }

    /**
     * Only orders that already have a stored invoice qualify; then both the edit-invoice and the
     * decrease-quantity options must be on and the user must not be an admin. Exceptions are
     * logged and give false.
     */
    public boolean needsAdminConfirmOnSAInvoice(String orderID) {
        try {
            if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderID)) {
                if (
                        MISACommon.dbOptionValues.isConfirmAdminWhenEditSAInvoice() &&
                                MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() && !MISACommon.isAdminUser()
                ) {
                    return true;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    public boolean canServeMultiDishes() {
        // Needs the save-and-print option with a network connection as well as multi-serve on the
        // device.
        boolean isNeededOnline = isSaveAndPrintOrderMobileAllowed();
        return isNeededOnline && getInstance().isMultiServeDishOnDevice();
    }

    public boolean isConfirmWhenIncreaseQuantity() {
        return MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() && !MISACommon.isAdminUser();
    }

    public boolean isConfirmEditDeleteDepositWithoutAdmin() {
        // Unlike isConfirmDeleteDeposit, this exempts admin users rather than cashier logins.
        boolean isConfirmDeposit = MISACommon.dbOptionValues.isConfirmEditDeleteDeposit();
        return !MISACommon.isAdminUser() && isConfirmDeposit;
    }

    public boolean isConfirmWhenChangeCostByTime() {
        return MISACommon.dbOptionValues.isConfirmWhenChangeCostByTime() && !MISACommon.isAdminUser();
    }

}
