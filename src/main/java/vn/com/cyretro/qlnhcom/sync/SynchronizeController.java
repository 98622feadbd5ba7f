/*
 * Runs login and two-way synchronization between the app's local SQLite data and the server.
 * startLogin checks the server reply, chooses a branch, resets local data when the company or
 * branch changes, and writes identity, role and device keys to the shared cache that later request
 * bodies read. syncData is started by callers or by the Handler timer. It uploads pending
 * SynchronizeData rows in batches, asks which data groups changed, downloads them in parallel
 * pages, and writes each group in one transaction while raising notifications and sounds. Static
 * flags stop runs from overlapping and queue one follow-up run, and
 * raise_LocalBroadcast_SynchronizeDataDone reports the end of a run.
 */
package vn.com.cyretro.qlnhcom.sync;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import anypos.AnyPosChecker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import mainthread.MainThreadScheduler;

import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.anotation.MISANoUsages;
import vn.com.cyretro.qlnhcom.business.NotificationFactory;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.AppConstants;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.IDao;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnhcom.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.enums.Incorrect5FoodType;
import vn.com.cyretro.qlnhcom.enums.ServiceLogLevel;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.NotificationEntryType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.Payment5FoodType;
import vn.com.cyretro.qlnhcom.enums.SelfOrderStatus;
import vn.com.cyretro.qlnhcom.enums.SoundType;
import vn.com.cyretro.qlnhcom.enums.Status5FoodType;
import vn.com.cyretro.qlnhcom.enums.UserRole;
import vn.com.cyretro.qlnhcom.enums.WeighItemStatus;
import vn.com.cyretro.qlnhcom.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnhcom.event.OnEmployeeInfoChangedEvent;
import vn.com.cyretro.qlnhcom.event.OrderDetailServeSyncData;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.AutoIDEventBuilder;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.SyncDownloadErrorEventBuilder;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.SyncStartErrorEventBuilder;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.SynchronizeErrorEventBuilder;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.db.AutoIDDB;
import vn.com.cyretro.qlnhcom.mobile.db.BookingDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.DBOptionDB;
import vn.com.cyretro.qlnhcom.mobile.db.ForceSynchronizeTableDB;
import vn.com.cyretro.qlnhcom.mobile.db.InventoryItemOutOfStockDB;
import vn.com.cyretro.qlnhcom.mobile.db.NotificationDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.SelfOrderMasterDB;
import vn.com.cyretro.qlnhcom.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemOutOfStockBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NotificationBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceExtensionBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderMasterBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.WeighItemBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderIDChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnRingSound;
import vn.com.cyretro.qlnhcom.mobile.event.OnSelfOrderNotificationChange;
import vn.com.cyretro.qlnhcom.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnhcom.mobile.event.OnSyncListOutOfStock;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.SwitchUser;
import vn.com.cyretro.qlnhcom.module.tab.switchuser.SwitchUserPresenter;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.OrderExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SelfOrderMaster;
import vn.com.cyretro.qlnhcom.object.UserLogin;
import vn.com.cyretro.qlnhcom.object.event.RequestDraftBill5FoodEvent;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnhcom.sync.entites.GroupPaging;
import vn.com.cyretro.qlnhcom.sync.entites.LastSyncTime;
import vn.com.cyretro.qlnhcom.sync.entites.MappingOrderLedgerData;
import vn.com.cyretro.qlnhcom.sync.entites.MappingOrderLedgerParam;
import vn.com.cyretro.qlnhcom.sync.entites.SyncDownloadData;
import vn.com.cyretro.qlnhcom.sync.entites.SyncDownloadItem;
import vn.com.cyretro.qlnhcom.sync.entites.SyncDownloadParam;
import vn.com.cyretro.qlnhcom.sync.entites.SyncDownloadQueue;
import vn.com.cyretro.qlnhcom.sync.entites.SyncDownloadResult;
import vn.com.cyretro.qlnhcom.sync.entites.SyncExtendParam;
import vn.com.cyretro.qlnhcom.sync.entites.SyncGetChangeParam;
import vn.com.cyretro.qlnhcom.sync.entites.SyncGetChangeResult;
import vn.com.cyretro.qlnhcom.sync.entites.SyncToken;
import vn.com.cyretro.qlnhcom.sync.entites.SyncUploadParam;
import vn.com.cyretro.qlnhcom.sync.entites.SyncUploadResult;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.HandlerSyncData;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceLoginReponse;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerServiceReponse;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerSwitchUserServiceLoginResponse;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerSyncData;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.ISynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumDeviceType;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

public class SynchronizeController implements ISynchronizeController {
    /**
     * Created lazily by getInstance on its first call and then shared. getInstance takes no lock.
     * The Handler field is built with the creating thread's Looper, so the first call must come
     * from a thread that has a Looper, such as the main thread.
     */
    private static ISynchronizeController INSTANCE;
    /**
     * Tên bảng cache
     */
    public static String AccessTime = "AccessTime";
    /**
     * Each name here holds a string equal to the field's own name. Most are table names matched
     * against SynchronizeData.getTableName(). Upload grouping compares them ignoring case, while
     * handlerSyncDownloadQueue mostly uses case-sensitive equals. callHandlerSyncData turns a
     * downloaded name such as "Order" into the class vn.com.cyretro.qlnhcom.mobile.db.OrderDB. A
     * few entries are broadcast keys rather than tables.
     */
    public static String Area = "Area";
    /**
     * resetDatabase empties this table explicitly after clearDB. The two order-ledger mapping
     * calls insert the single AutoID row that the server returns into it.
     */
    public static String AutoID = "AutoID";
    public static String BADeposit = "BADeposit";
    public static String BADepositDetail = "BADepositDetail";
    public static String Bank = "Bank";
    public static String Booking = "Booking";
    public static String BookingDetail = "BookingDetail";
    public static String CAReceipt = "CAReceipt";
    public static String CAReceiptDetail = "CAReceiptDetail";
    public static String CancelInvoiceReason = "CancelInvoiceReason";
    public static String CancelReason = "CancelReason";
    public static String CancelReasonLedger = "CancelReasonLedger";
    public static String Card = "Card";
    public static String Cashier = "Cashier";
    public static String CloseBook = "CloseBook";
    public static String CloseBookDetail = "CloseBookDetail";
    public static String CommonPickList = "CommonPickList";
    public static String Customer = "Customer";
    public static String CustomerCam = "CustomerCam";
    public static String CustomerCategory = "CustomerCategory";
    public static String DBOption = "DBOption";
    public static String DinningTableReference = "DinningTableReference";
    public static String Employee = "Employee";
    public static String Feature = "Feature";
    public static String FeatureApply = "FeatureApply";
    public static String FileResource = "FileResource";
    public static String InventoryItem = "InventoryItem";
    public static String InventoryItemAddition = "InventoryItemAddition";
    public static String InventoryItemBranchApply = "InventoryItemBranchApply";
    public static String InventoryItemCategory = "InventoryItemCategory";
    public static String InventoryItemCategoryReference = "InventoryItemCategoryReference";
    public static String InventoryItemDetailAddition = "InventoryItemDetailAddition";
    public static String InventoryItemForKitchen = "InventoryItemForKitchen";
    public static String InventoryItemMaterial = "InventoryItemMaterial";
    public static String InventoryItemOutOfStock = "InventoryItemOutOfStock";
    public static String InventoryItemPriceByTime = "InventoryItemPriceByTime";
    public static String InventoryItemSalePriceByArea = "InventoryItemSalePriceByArea";
    public static String InventoryItemSalePriceByDeliveryPartner = "InventoryItemSalePriceByDeliveryPartner";
    public static String InventoryItemSalePriceByTimeSlot = "InventoryItemSalePriceByTimeSlot";
    public static String InventoryItemUnitConvert = "InventoryItemUnitConvert";
    public static String Kitchen = "Kitchen";
    public static String KitchenAreaReference = "KitchenAreaReference";
    /**
     * ListOrderIDChanged and ListTableChanged are extra keys on the sync-done Intent. On a
     * successful run each carries a JSON array of strings written by Gson.
     */
    public static String ListOrderIDChanged = "ListOrderIDChanged";
    public static String ListTableChanged = "ListTableChanged";
    /**
     * Action of the Intent that reports the end of a sync run. It is sent once through
     * LocalBroadcastManager and once more as an application-wide broadcast, carrying the result
     * and, on success, the change lists.
     */
    public static String LocalBroadcast_SynchronizeDataDone = "LocalBroadcast_SynchronizeDataDone";
    public static String MapObject = "MapObject";
    public static String MemberLevel = "MemberLevel";
    public static String National = "National";
    public static String Order = "Order";
    public static String OrderDetail = "OrderDetail";
    public static String OrderExtension = "OrderExtension";
    public static String OrderMenuCategory = "OrderMenuCategory";
    public static String PrintOptionDetail = "PrintOptionDetail";
    public static String Promotion = "Promotion";
    public static String PromotionDetailByItem = "PromotionDetailByItem";
    public static String PromotionQuantityCondition = "PromotionQuantityCondition";
    public static String ReprintHistory = "ReprintHistory";
    public static String RoundingRules = "RoundingRules";
    public static String SAInvoice = "SAInvoice";
    public static String SAInvoiceCoupon = "SAInvoiceCoupon";
    public static String SAInvoiceDetail = "SAInvoiceDetail";
    public static String SAInvoiceExtension = "SAInvoiceExtension";
    public static String SAInvoicePayment = "SAInvoicePayment";
    public static String SAVATInfo = "SAVATInfo";
    public static String SalePolicy = "SalePolicy";
    public static String SalePolicyDetail = "SalePolicyDetail";
    public static String SelfOrder = "SelfOrder";
    public static String SelfOrderDetail = "SelfOrderDetail";
    public static String SelfOrderMaster = "SelfOrderMaster";
    public static String ServiceTime = "ServiceTime";
    public static String Shift = "Shift";
    public static String ShiftRecord = "ShiftRecord";
    public static String ShiftRecordDetail = "ShiftRecordDetail";
    /**
     * SynchronizeData also names the pending-upload table. onResponseLoginByBranched deletes all
     * its rows when no company and branch are cached yet. A non-zero pending count from
     * SQLiteSynchronizeConfig blocks switching to another branch or company.
     */
    public static String SynchronizeData = "SynchronizeData";
    /**
     * Extra key holding the EnumSyncErrorType int result of the run. A value equal to
     * Success.getValue() means the upload and download both completed.
     */
    public static String SynchronizeResult = "SynchronizeResult";
    public static String Tax = "Tax";
    public static String TimeSlot = "TimeSlot";
    public static String Unit = "Unit";
    public static String Voucher = "Voucher";
    public static String VoucherCard = "VoucherCard";
    public static String VoucherCardDetail = "VoucherCardDetail";
    public static String WeighItem = "WeighItem";

    /**
     * Rows of these tables are moved into an upload batch as the scan meets them, outside the
     * per-batch master limit, because checkSyncToAddGroupCategory is tested before the limit. The
     * match ignores case.
     */
    private String[] tableCategory = {SynchronizeController.AutoID, SynchronizeController.DBOption,
            SynchronizeController.MemberLevel, SynchronizeController.Customer,
            SynchronizeController.InventoryItemDetailAddition, SynchronizeController.InventoryItemOutOfStock,
            SynchronizeController.CommonPickList};

    /**
     * Private, so getInstance is the only way to get the controller. Field initializers, the
     * Handler among them, run here on the calling thread.
     */
    private SynchronizeController() {
    }

    public static ISynchronizeController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SynchronizeController();
        }
        return INSTANCE;
    }

    /**
     * Logs in online or through an offline server. Type -1 is the online path and 0 the
     * offline-server path, as the company-code cache keys chosen later show; type 0 is also passed
     * to getLoginParam and isLoginByPin. With exactly one usable branch, the branch login writes
     * the cache before onSuccess. Several branches go back through onLoginCasher so the caller can
     * choose. Failures reach onError with an EnumSyncErrorType value and, where known, a localized
     * message.
     */
    @Override
    public void startLogin(final int type, final String serialCode, String username, String password, final IHandlerServiceLoginReponse handlerServiceReponse) throws JSONException {
        // objData holds only the credentials at first. It gets the role and user info only after a
        // successful single-branch login, when MISACommon.saveUserLogin stores it.
        final UserLogin objData = new UserLogin();

        objData.setBranch(serialCode);
        objData.setUserName(username);
        objData.setPassWord(password);
        try {
            // Without a network, type -1 tries the stored login. checkLoginOffline returning 1
            // starts the app only if a previous sync date is cached and checkEmployeeState(null)
            // returns null. A result of 2 means wrong credentials, and any other value is reported
            // as no network; this branch returns in every case. Other types get the no-network
            // error, and execution carries on to the server call below.
            if (!MISACommon.isNetworkConnected(MyApplication.getAppContext())) {//khong co mang, check trong loginDB
                if (type == -1) {
                    int status = MISACommon.checkLoginOffline(objData);
                    if (MISACommon.checkLoginOffline(objData) == 1) {
                        if (CukcukCache.getInstance().getString("Cache_LastSyncDate") != null) {
                            if (CommonBussiness.checkEmployeeState(null) == null) {
                                handlerServiceReponse.onStartApp();
                            } else {
                                handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), MyApplication.getInstance().getString(R.string.synchronize_login_error_wrong_username_passwork));
                            }
                        } else {
                            handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), MyApplication.getInstance().getString(R.string.synchronize_login_msg_no_network));
                        }
                    } else if (status == 2) {
                        handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), MyApplication.getInstance().getString(R.string.synchronize_login_error_wrong_username_passwork));
                    } else {
                        handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), MyApplication.getInstance().getString(R.string.synchronize_login_msg_no_network));
                    }
                    return;
                }
                handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), MyApplication.getInstance().getString(R.string.synchronize_login_msg_no_network));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // The request body comes from getLoginParam, with its first flag true and its second flag
        // true only for type 0. The anonymous IHandlerService receives the raw response string
        // plus the URL and body.
        SynchronizeService.getInstance().login(type, serialCode, SynchronizeService.getInstance().getLoginParam(true, type == 0, username, password), new IHandlerService() {
            @Override
            public void onResponse(String response, String requestUrl, String body) {
                // The reply wraps its payload as a JSON string in getData, which is parsed a
                // second time into CommonInfoMobileManagerData. When that payload or its user info
                // is missing, this branch calls neither onSuccess nor onError.
                MISAServiceOutput serviceOutput = GsonHelper.getGson().fromJson(response, MISAServiceOutput.class);
                if (serviceOutput != null && serviceOutput.isSuccess()) {
                    CommonInfoMobileManagerData commonInfoMobileManagerData = GsonHelper.getGson().fromJson(serviceOutput.getData(), CommonInfoMobileManagerData.class);
                    if (commonInfoMobileManagerData != null && commonInfoMobileManagerData.getUserInfo() != null) {
                        try {
                            if (commonInfoMobileManagerData.getNationalID() != null && commonInfoMobileManagerData.getNationalID().equalsIgnoreCase(NationalLanguage2.GERMANY.getCodeLanguage())) {
                                //người dùng đăng nhập bằng quốc gia là Đức thì không vào app
                                handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), MyApplication.getInstance().getString(R.string.login_error_national_de));
                                return;
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                        List<Branch> listBranch = commonInfoMobileManagerData.getListBranch();
                        // The save-employee result is cached as JSON before any branch check, so
                        // it stays cached even when the login is refused further down.
                        if (commonInfoMobileManagerData.getSaveEmployeeResultObject() != null) {
                            CukcukCache.getInstance().putString("CacheSaveEmployeeResultObject", GsonHelper.getGson().toJson(commonInfoMobileManagerData.getSaveEmployeeResultObject()));
                        }
                        if (listBranch != null) {
                            /*
                             * khi server trả về mã lỗi LG04 và chỉ có 1 chi nhánh
                             * thì báo lỗi chế độ đăng nhập
                             */
                            if (!TextUtils.isEmpty(serviceOutput.getMessage()) && serviceOutput.getMessage().equalsIgnoreCase("LG04")
                                    && listBranch.size() == 1) {
                                handlerServiceReponse.onError(EnumSyncErrorType.LOGIN_MODE.getValue(), serviceOutput.getMessage());
                            } else {
                                // For a switch-user handler this can refuse the login by returning
                                // true, or shrink listBranch to the one cached branch. That is why
                                // the size checks below run after it. For any other handler it
                                // returns false and leaves the list untouched.
                                if (checkWhenLoginSwichUser(commonInfoMobileManagerData.getUserInfo().getEmployeeID(), listBranch, handlerServiceReponse)) {
                                    return;
                                }
                                // With one branch, the restaurant-type check runs before
                                // onResponseLoginByBranched, so a refused type writes no branch
                                // data to the cache. Only when both checks pass is the role read
                                // back from the UserRole key that the branch login has just
                                // written, and the login saved.
                                if (listBranch.size() == 1) {
                                    if (checkRestaurentType(commonInfoMobileManagerData, listBranch, type, handlerServiceReponse)) {
                                        return;
                                    }
                                    if (onResponseLoginByBranched(serviceOutput, commonInfoMobileManagerData, listBranch.get(0), handlerServiceReponse, serialCode, type)) {
                                        return;
                                    }

                                    objData.setRoles(CukcukCache.getInstance().getInt("UserRole"));
                                    objData.setUserInfo(commonInfoMobileManagerData.getUserInfo());
                                    MISACommon.saveUserLogin(objData);
                                    handlerServiceReponse.onSuccess(commonInfoMobileManagerData);
                                } else if (listBranch.size() > 1) {
                                    if (IS_LOGIN_FULL) {
                                        handlerServiceReponse.onLoginCasher(objData, serviceOutput, commonInfoMobileManagerData,
                                                handlerServiceReponse);
                                    } else {
                                        handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), MyApplication.getInstance().getString(R.string.synchronize_login_error_permision));
                                    }
                                } else {
                                    handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), MyApplication.getInstance().getString(R.string.synchronize_login_error_inactive));
                                }
                            }
                        } else {
                            handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), MyApplication.getInstance().getString(R.string.synchronize_login_error_inactive));
                        }

                    }
                } else {
                    // Failures are mapped in order. The phone-number error type is tested before
                    // the message codes LG00, LG01 and LG02. Other messages, a null reply and
                    // parse exceptions all give LoginFaild with a null message, leaving the
                    // wording to the caller.
                    try {
                        if (serviceOutput != null) {
                            if (serviceOutput.getErrorType() == ErrorCode.LOGIN_BY_PHONE_NUMBER_FAIL.getValue()) {
                                handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(),
                                        MyApplication.getInstance().getString(R.string.retry_login_by_new_phone_number));
                            } else if ("LG00".equals(serviceOutput.getMessage())) {
                                handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), MyApplication.getInstance().getString(R.string.synchronize_login_error_server));
                            } else if ("LG01".equals(serviceOutput.getMessage())) {
                                if (MISACommon.isLoginByPin(type == 0)) {
                                    // nếu là trường hợp đang sử dụng tính năng đăng nhập bằng pin - thì hiển thị lỗi sai pin
                                    handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), MyApplication.getInstance().getString(R.string.synchronize_login_error_wrong_username_pin));
                                } else {
                                    //  nếu là trường hợp đang sử dụng tính năng đăng nhập bằng pasw - thì hiển thị lỗi sai pasw
                                    handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), MyApplication.getInstance().getString(R.string.synchronize_login_error_wrong_username_passwork));
                                }
                            } else if ("LG02".equals(serviceOutput.getMessage())) {
                                handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), MyApplication.getInstance().getString(R.string.synchronize_login_error_permision));
                            } else {
                                handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), null);
                            }
                        } else {
                            handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), null);
                        }
                    } catch (Exception exception) {
                        handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), null);
                    }
                }
            }

            @Override
            public void onErrorResponse(String error) {
                // Transport failures map to ErrorService with no message, apart from the
                // LoginFaild codes used for refused logins.
                handlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
            }
        });

    }

    /**
     * check nha hang co phai la fastfood - quick servce khong
     * neu la quick servce, thi khong cho vao app
     */
    private boolean checkRestaurentType(CommonInfoMobileManagerData dataResult, List<Branch> listBranch, int connectionType, IHandlerServiceLoginReponse handlerServiceReponse) {
        // Returns true after it has reported an error, which tells startLogin to stop. The type
        // defaults to "1" when the branch has no RestaurantType option or its value is empty. For
        // "3" or "4", type 0 connections fail first with the offline error, then phones fail.
        // Tablets pass only when getRoleByListRoles with isAllowSwitchStaff true gives Role_Full.
        // Example: type "4", online, a tablet user holding only the order role gets Role_Saler and
        // is refused. Exceptions are logged and the login is allowed.
        try {
            String restaurantType = 1 + "";
            DBOptionBase dbOptionBase = MISACommon.getDBOptionRestaurantType(dataResult.getListDBOption(), listBranch.get(0).getBranchID());
            if (dbOptionBase != null) {
                if (!TextUtils.isEmpty(dbOptionBase.getOptionValue()))
                    restaurantType = dbOptionBase.getOptionValue();
            }
            boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            // RestaurantType = “4” or “3” : nhà hàng tính năng gọi món, không cho đăng nhập vào app
            if (restaurantType.equalsIgnoreCase("4") || restaurantType.equalsIgnoreCase("3")) {
                if (connectionType == 0) {
                    handlerServiceReponse.onError(EnumSyncErrorType.NOT_ALLOW_QUICK_SERVICE_OFFLINE.getValue(), null);
                    return true;
                }
                if (!isTab) {
                    handlerServiceReponse.onError(EnumSyncErrorType.NOT_ALLOW_QUICK_SERVICE.getValue(), null);
                    return true;
                } else {
                    int roleByListRoles = getRoleByListRoles(dataResult.getUserInfo().getListRole(), true);
                    if (roleByListRoles != CommonEnum.Role.Role_Full.getValue()) {
                        handlerServiceReponse.onError(EnumSyncErrorType.NOT_ALLOW_QUICK_SERVICE.getValue(), null);
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * Cache key holding the time, formatted yyyy-MM-dd HH:mm:ss, of the last login that reset
     * local data.
     */
    private static final String KEY_LOGIN_FIRST_TIME = "KEY_LOGIN_FIRST_TIME";

    /**
     * lưu thông tin đăng nhập vào chi nhánh
     *
     * @return true nếu đã báo lỗi và dừng đăng nhập
     */
    public static boolean onResponseLoginByBranched(MISAServiceOutput serviceOutput, CommonInfoMobileManagerData dataResult, Branch branchInfo, IHandlerServiceLoginReponse handlerServiceReponse, String serialCode, int connectionType) {
        // Compares the cached company code and branch with this login. It returns true once it has
        // reported an error or a reset failure, and the caller must then stop. Three cases are
        // handled: another branch, the same branch and serial code ignoring case, or the same
        // branch with another serial code. After those checks the device, login-type, company,
        // branch, user, role and device-ID keys are rewritten. Role checks can still refuse the
        // login after that.
        int cacheLoginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        String mCurrentBranch = CukcukCache.getInstance().getString("Cache_BranchID");
        String mCurrentCompany = CukcukCache.getInstance().getString("Cache_CompanyCode");
        // Number of pending upload rows. If reading it throws, the count stays 0 and the branch or
        // company change is allowed.
        int countSyncDataOut = 0;
        try {
            countSyncDataOut = SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
        } catch (Exception e) {
        }
        // A cached company code and a cached branch together mean an earlier login. Otherwise, on
        // a first login or after those keys were cleared, the pending-upload table is emptied and
        // the remembered login-user list removed, with no full database reset.
        if (mCurrentCompany != null && mCurrentBranch != null) {
            if (!mCurrentBranch.equals(branchInfo.getBranchID())) {
                // chuyen sang chi nhanh khac
                if (handlerServiceReponse instanceof IHandlerSwitchUserServiceLoginResponse
                        && ((IHandlerSwitchUserServiceLoginResponse) handlerServiceReponse).isForceSameBranch()) {
                    handlerServiceReponse.onError(EnumSyncErrorType.NOT_SAME_BRANCH.getValue(), null);
                    return true;
                }
                // Pending rows block the switch with NEW_BRANCH_OUT_SYNC before any cache key or
                // table is cleared.
                if (countSyncDataOut > 0) {
                    handlerServiceReponse.onError(EnumSyncErrorType.NEW_BRANCH_OUT_SYNC.getValue(), null);
                    return true;
                }
                // The per-branch settings are cleared after the pending check, so a refused
                // branch switch keeps those settings.
                clearCacheWhenLoginNew();
                // resetDatabase returns true when clearDB failed, and it has already reported
                // LoginFaild. Only in that case are the event-sourcing database, and the
                // connection-log one when enabled, backed up before stopping. A false result means
                // the reset worked, so the time is recorded and the login goes on in the new
                // branch.
                if (resetDatabase(handlerServiceReponse, true)) {
                    try {
                        MSDBManagerEventSourcing.getSingleton().backupDatabase();
                        if (AppConfig.isFirebaseConnectionLogEnabled()) {
                            MSDBManagerConnectionLog.getSingleton().backupDatabase();
                        }
                    } catch (IOException e) {
                        MISACommon.logException(e);
                    }
                    return true;
                } else {
                    putFirstTimeLoginToCache();
                    ToastUtils.showToast("Updated " + KEY_LOGIN_FIRST_TIME);
                }
            } else if (serialCode.toLowerCase().equals(mCurrentCompany.toLowerCase()) && mCurrentBranch.equals(branchInfo.getBranchID())) {
                //cùng chi nhánh, cùng serialcode
                if (connectionType == 0) {
                    // Same branch and serial code over an offline-server connection. A cached
                    // server device ID that differs from the reply's getDeviceID gives
                    // ChangeServerDeviceID. An empty or missing cached ID skips the test.
                    String serverDeviceID = CukcukCache.getInstance().getString("Cache_ServiceDeviceID");
                    if (serverDeviceID != null && serverDeviceID.length() > 0) {
                        if (!serverDeviceID.equals(serviceOutput.getDeviceID())) {
                            handlerServiceReponse.onError(EnumSyncErrorType.ChangeServerDeviceID.getValue(), null);
                            return true;
                        }
                    }
                }
            } else {
                //cùng chi nhánh, khác serialcode
                boolean isSameCompany = false;
                // Same branch, other serial code. For offline logins, where the cached and current
                // type are both 0, the reply's CompanyCode option is compared with
                // CACHE_COMPANY_CODE_FOR_OFFLINE. For online logins, both -1, the serial code is
                // compared exactly with the cached company code. Any other mix of cached and
                // current type counts as another company.
                if (cacheLoginType == 0 && connectionType == 0) {
                    // dang nhap offline
                    DBOptionBase dbOptionBase = MISACommon.getDBOptionByID("CompanyCode", dataResult.getListDBOption());
                    String companyCodeForOffline = CukcukCache.getInstance().getString("CACHE_COMPANY_CODE_FOR_OFFLINE");
                    isSameCompany = dbOptionBase != null && TextUtils.equals(dbOptionBase.getOptionValue(), companyCodeForOffline);
                } else if (cacheLoginType == -1 && connectionType == -1) {
                    isSameCompany = TextUtils.equals(serialCode, mCurrentCompany);
                }
                // For another company, pending rows block the login with OFFLINE_OUT_SYNC.
                // Otherwise the database is reset, and resetDatabase clears the per-branch cache
                // keys when it succeeds.
                if (!isSameCompany) {
                    //resetDB
                    if (countSyncDataOut > 0) {
                        handlerServiceReponse.onError(EnumSyncErrorType.OFFLINE_OUT_SYNC.getValue(), null);
                        return true;
                    }
                    if (resetDatabase(handlerServiceReponse, true)) {
                        return true;
                    } else {
                        putFirstTimeLoginToCache();
                        ToastUtils.showToast("Updated " + KEY_LOGIN_FIRST_TIME);
                    }
                }
            }
        } else {
            MSDBManager.getSingleton().deleteDataFromTable(SynchronizeData);
            clearCacheLoginNewDomain();
        }
        // From here every accepted path writes the same keys. The server device ID and server-mode
        // flag come from the reply. AppController.isConnectServerOffline mirrors the flag, and
        // resetTimerSync reads it to choose the timer interval.
        CukcukCache.getInstance().putString("Cache_ServiceDeviceID", serviceOutput.getDeviceID());
        CukcukCache.getInstance().putBoolean("Is_ConnectServerOffline", serviceOutput.isServer());
        AppController.isConnectServerOffline = serviceOutput.isServer();
        CukcukCache.getInstance().putInt("Cache_LoginType", connectionType);
        // The serial code is kept under a per-type key as well as Cache_CompanyCode. Request
        // builders read Cache_CompanyCode_Offline when the login type is 0, so both keys have to
        // be set before the first sync.
        if (connectionType == -1) {
            CukcukCache.getInstance().putString("Cache_CompanyCode_Online", serialCode);
        } else {
            CukcukCache.getInstance().putString("Cache_CompanyCode_Offline", serialCode);
        }
        CukcukCache.getInstance().putString("Cache_CompanyCode", serialCode);
        // The event-sourcing store, and the connection log when enabled, are opened per company
        // code, which is why this follows the cache write above.
        MSDBManagerEventSourcing.initEventSoucing(CukcukCache.getInstance().getString("Cache_CompanyCode"));
        if (AppConfig.isFirebaseConnectionLogEnabled()) {
            MSDBManagerConnectionLog.initConnectionLog(CukcukCache.getInstance().getString("Cache_CompanyCode"));
        }
        // put info vao cache
        CukcukCache.getInstance().putString("Cache_BranchID", branchInfo.getBranchID());
        CukcukCache.getInstance().putString("Cache_BranchCode", branchInfo.getBranchCode());
        CukcukCache.getInstance().putString("Cache_UserInfo", GsonHelper.getGson().toJson(dataResult.getUserInfo()));
        CukcukCache.getInstance().putString("Cache_UserID", dataResult.getUserInfo().getEmployeeID());
        boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
        // Without IS_LOGIN_FULL, the user's semicolon-separated role list must contain the entry
        // "2", and the user is then stored as Role_Saler. Example: "1;2;5" passes, while "12" does
        // not, because tokens are compared whole. The branch and user keys above are already
        // written when this refusal returns true.
        if (!IS_LOGIN_FULL) {
            String[] str = dataResult.getUserInfo().getListRole().split(";");
            boolean isRoleValid = false;
            for (int i = 0; i < str.length; i++) {
                if (str[i].equals("2")) {
                    isRoleValid = true;
                    CukcukCache.getInstance().putInt("UserRole", CommonEnum.Role.Role_Saler.getValue());

                    break;
                }
            }
            if (!isRoleValid) {
                String msgError = MyApplication.getInstance().getString(R.string.synchronize_login_error_permision);
                handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), msgError);
                return true;
            }
        } else {
            // For full logins, online logins and replies from a server-mode device compute the
            // role from the list. On a phone, the receptionist and weighing roles are refused.
            // Other offline logins are stored as Role_Saler without reading the role list.
            if (connectionType == -1 || serviceOutput.isServer()) {
                int role = getRoleByListRoles(dataResult.getUserInfo().getListRole());
                if (!isTab && role == CommonEnum.Role.Role_Receptionist.getValue()) {
                    String msgError = MyApplication.getInstance().getString(R.string.login_msg_access_denied);
                    handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), msgError);
                    return true;
                }
                if (!isTab && role == CommonEnum.Role.Role_Weighting.getValue()) {
                    String msgError = MyApplication.getInstance().getString(R.string.login_msg_access_denied);
                    handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), msgError);
                    return true;
                }
                CukcukCache.getInstance().putInt("UserRole", role);
            } else {
                CukcukCache.getInstance().putInt("UserRole", CommonEnum.Role.Role_Saler.getValue());
            }
        }
        // The cached branch list holds only the branch just chosen, as a one-element JSON array,
        // even when the server offered several.
        List<Branch> listBranch = new ArrayList<>();
        listBranch.add(branchInfo);
        CukcukCache.getInstance().putString("Cache_ListBranch", GsonHelper.getGson().toJson(listBranch));
        // The device ID is the prefix OAT_ on tablets or OAM_ on phones, then
        // AppConfig.localHostAddress without dots, a random number and the Android ID, joined by
        // underscores and cut to 50 characters. Example: "1.2.3" gives "OAT_123_" followed by the
        // random part and the ID. A long Android ID loses its tail to the cut.
        String versionModify = AppConfig.localHostAddress.replace(".", "");
        String ramdomnumber = MISACommon.getRandomNumber();
        String androidID = MISACommon.getAndroidId();
        String deviceId;
        if (isTab) {
            deviceId = "OAT_" + versionModify + "_" + ramdomnumber + "_" + androidID;
        } else {
            deviceId = "OAM_" + versionModify + "_" + ramdomnumber + "_" + androidID;
        }
        if (deviceId.length() > 50) {
            deviceId = deviceId.substring(0, 50);
        }
        // Stored under Cache_DeviceID, which both the upload and the download bodies send.
        CukcukCache.getInstance().putString("Cache_DeviceID", deviceId);
        return false;
    }

    /**
     * Removes the last sync date, so the next request bodies carry the first-sync flag and the
     * download runs in transfer mode without sounds. It also removes the logged-in user, the login
     * flag, the table template type and the daily update-check key.
     */
    public static void clearCache() {
        CukcukCache.getInstance().removeKey("Cache_LastSyncDate");
        CukcukCache.getInstance().removeKey("Cache_UserLogined");
        CukcukCache.getInstance().removeKey("Is_Login");
        CukcukCache.getInstance().removeKey("TableTempleType");
        CukcukCache.getInstance().removeKey(CACHED_CHECK_UPDATE_BY_DAY);
    }

    private static void clearCacheWhenLoginNew() {
        // Removes per-branch settings: tax and POC flags, assistant and suggestion settings,
        // sync-error timers, printer data, restaurant name and address, tokens, print-order
        // options, the switch-user list, auto logout and the menu book. Setting_Printer is removed
        // before the device check. On devices where isAnyPosDevice is true, the put below then
        // turns it back on after the default print-order setting is restored.
        CukcukCache.getInstance().removeKey("CACHE_POS_TAX_RD");
        CukcukCache.getInstance().removeKey("CACHED_ENABLE_POC");
        // xoa user setting assistant
        CukcukCache.getInstance().removeKey(AppConstants.assistantSettingKey);

        // xoa user setting suggest inventory
        CukcukCache.getInstance().removeKey(AppConstants.suggestInventorySettingKey);

        CukcukCache.getInstance().removeKey("KEY_CACHE_TIME_DELAY_SHOW_ERROR_SYNC");
        CukcukCache.getInstance().removeKey("KEY_CACHE_TIME_TO_SHOW_ERROR_SYNC");
        // Cache info wifi printer
        CukcukCache.getInstance().removeKey("vn.com.cyretro.qlnh.business.PRINT_INFO");
        CukcukCache.getInstance().removeKey("vn.com.cyretro.qlnh.business.PRINT_IPMAC");
        CukcukCache.getInstance().removeKey("CACHED_LIST_PRINT_INFO");
        CukcukCache.getInstance().removeKey("CACHED_LIST_PRINT_DATA_BILL");

        // remove info license
        CukcukCache.getInstance().removeKey("CACHE_RESTAURANT_NAME_LOCAL");
        CukcukCache.getInstance().removeKey("CACHE_RESTAURANT_ADDRESS_LOCAL");
        CukcukCache.getInstance().removeKey("CACHE_CURRENT_RESTAURANT_NAME_ON_SERVER");
        CukcukCache.getInstance().removeKey("CACHE_CURRENT_RESTAURANT_ADDRESS_ON_SERVER");

        // remove token
        CukcukCache.getInstance().removeKey("PREF_KEY_TOKEN_VALUE");
        CukcukCache.getInstance().removeKey("PREF_KEY_REFRESH_TOKEN_VALUE");

        CukcukCache.getInstance().removeKey("Setting_Printer");

        // remove setting print order data
        CukcukCache.getInstance().removeKey("KEY_SELECT_PRINT_ORDER");
        CukcukCache.getInstance().removeKey("KEY_PRINT_ORDER_DATA_SETTING");

        // remove cache is showed on day
        CukcukCache.getInstance().removeKey("KEY_IS_SHOWED_ON_DAY");

        if (AnyPosChecker.isAnyPosDevice()) {
            MISACommon.setDefaultPrintOrderSetting();
            // put default enable print order
            CukcukCache.getInstance().putBoolean("Setting_Printer", true);
        }

        CukcukCache.getInstance().removeKey("CACHED_LIST_SWITCH_USERS");

        CukcukCache.getInstance().removeKey("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL");

        CukcukCache.getInstance().removeKey("STATE_PRINT_INVOICE");
        CukcukCache.getInstance().removeKey("TYPE_CONNECT_CURRENT");

        CukcukCache.getInstance().removeKey("CACHE_SETTING_AUTO_LOGOUT");
        CukcukCache.getInstance().removeKey("CACHE_SETTING_AUTO_LOGOUT_ITEMS");


        CukcukCache.getInstance().removeKey("KEY_MENU_BOOK");

        MISACommon.clearSettingCache();
    }

    /**
     * clear cache vi ko lien quan domain
     */
    private static void clearCacheLoginNewDomain() {
        // Drops only the remembered login-user list. Any failure is logged and ignored.
        try {
            CukcukCache.getInstance().removeKey("CACHE_USER_LIST_LOGIN");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Short form of the two-argument resetDatabase, called with false.
     */
    private static boolean resetDatabase(IHandlerServiceLoginReponse handlerServiceReponse) {
        return resetDatabase(handlerServiceReponse, false);
    }


    /**
     * Returns true on failure, the reverse of a success flag: when clearDB fails, LoginFaild is
     * reported and true returned. On success the AutoID table is emptied, queued sync requests are
     * cancelled, and both cache groups are cleared. The last sync date is among them, so the next
     * sync runs as a first sync.
     */
    private static boolean resetDatabase(IHandlerServiceLoginReponse handlerServiceReponse, boolean isRemoveEventSourcing) {
        // xoa data
        if (MSDBManager.getSingleton().clearDB()) {
            MSDBManager.getSingleton().deleteDataFromTable(AutoID);
            SynchronizeService.getInstance().cancelAllRequestSync();
            clearCache();
            clearCacheWhenLoginNew();

            return false;
        } else {
            handlerServiceReponse.onError(EnumSyncErrorType.LoginFaild.getValue(), null);
            return true;
        }
    }

    private static void putFirstTimeLoginToCache() {
        CukcukCache.getInstance().putString(KEY_LOGIN_FIRST_TIME,
                MISACommon.formatDate(MISACommon.getCurrentDate(), "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Same as the two-argument form with isAllowSwitchStaff false, so OrderCanReceiveMoney counts
     * as a full-function role.
     */
    public static int getRoleByListRoles(String listRole) {
        return getRoleByListRoles(listRole, false);
    }

    /**
     * Splits the role list on ";" and compares each token whole as a string; listRole must not be
     * null. A token for admin, QL, supervisor, QLCHUOI or cashier ends the scan with Role_Full. So
     * does OrderCanReceiveMoney unless isAllowSwitchStaff is set. Otherwise order beats reception,
     * which beats weighing staff, and no match at all also gives Role_Saler. Example: reception
     * plus order gives Role_Saler, and reception alone gives Role_Receptionist.
     */
    public static int getRoleByListRoles(String listRole, boolean isAllowSwitchStaff) {
        String[] strRole = listRole.split(";");
        boolean isFullFunctionRole = false;
        boolean isOrderRole = false;
        boolean isReceiptionRole = false;
        boolean isWeighedStaffRole = false;
        for (int i = 0; i < strRole.length; i++) {
            boolean isCheckLogonRestaurentLogin = (!isAllowSwitchStaff) ?
                    strRole[i].equals(String.valueOf(UserRole.OrderCanReceiveMoney.getValue()))
                    : false;
            if (strRole[i].equals(String.valueOf(UserRole.ADMIN.getValue()))
                    || strRole[i].equals(String.valueOf(UserRole.QL.getValue()))
                    || strRole[i].equals(String.valueOf(UserRole.SUPERVISOR.getValue()))
                    || strRole[i].equals(String.valueOf(UserRole.QLCHUOI.getValue()))
                    || strRole[i].equals(String.valueOf(UserRole.CASHIER.getValue()))
                    || isCheckLogonRestaurentLogin) {
                isFullFunctionRole = true;
                break;
            }
            if (strRole[i].equals(String.valueOf(UserRole.ORDER.getValue()))) {
                isOrderRole = true;
            }
            if (strRole[i].equals(String.valueOf(UserRole.RECEPTION.getValue()))) {
                isReceiptionRole = true;
            }
            if (strRole[i].equals(String.valueOf(UserRole.WEIGHTING_STAFF.getValue()))) {
                isWeighedStaffRole = true;
            }
        }
        int role = -1;
        if (isFullFunctionRole) {
            role = CommonEnum.Role.Role_Full.getValue();
        } else if (isOrderRole) {
            role = CommonEnum.Role.Role_Saler.getValue();
        } else if (isReceiptionRole) {
            role = CommonEnum.Role.Role_Receptionist.getValue();
        } else if (isWeighedStaffRole) {
            role = CommonEnum.Role.Role_Weighting.getValue();
        } else {
            role = CommonEnum.Role.Role_Saler.getValue();
        }
        if (role == -1)
            role = CommonEnum.Role.Role_Saler.getValue();
        return role;
    }

    /**
     * Linear scan comparing SynchronizeID ignoring case. Each call is O(n), so the grouping loops
     * that call it grow with the square of the batch size.
     */
    public boolean checkExisInListSync(List<SynchronizeData> listSynchronizeDatas, SynchronizeData synchronizeData) {
        for (SynchronizeData data : listSynchronizeDatas) {
            if (data.getSynchronizeID().equalsIgnoreCase(synchronizeData.getSynchronizeID()))
                return true;
        }
        return false;
    }

    /**
     * Upper bound on the number of Order, Booking or SAInvoice masters counted into one upload
     * batch. The value is read from AppConfig.secondaryRetryCount.
     */
    public int getConfigNumberVoucherPerSyncPackage() {
        return AppConfig.secondaryRetryCount;
    }

    /**
     * Takes one batch out of listSynchronizeData and returns it. The caller's list is changed in
     * place, and callSyncGroup recurses on what is left. Order rows use up slots and pull in the
     * rows findDetail links to them. Booking and SAInvoice masters wait in listOtherTable and fill
     * any slots still free after the scan. Null or empty input returns null, which buildBodyUpload
     * treats as nothing to send.
     */
    private List<SynchronizeData> getSyncGroupToUploadData(List<SynchronizeData> listSynchronizeData) {
        if (listSynchronizeData == null || listSynchronizeData.size() <= 0)
            return null;
        int voucherPerSyncPackage = getConfigNumberVoucherPerSyncPackage();
        List<SynchronizeData> groupSynchronizedData = new ArrayList<>();
        int count = 0;
        List<SynchronizeData> masterInSyncGroup = new ArrayList<>();
        List<SynchronizeData> listOtherTable = new ArrayList<>();
        // Example with a limit of 2 and rows DBOption, Order A, Booking B, Order C, Order D.
        // DBOption is moved in, and A and C each take a slot with their linked rows. At D the
        // limit stops the scan, so B waits for a later batch unless it was linked to A or C.
        for (Iterator<SynchronizeData> iterator = listSynchronizeData.iterator(); iterator.hasNext(); ) {
            SynchronizeData synchronizeData = iterator.next();
            if (checkSyncToAddGroupCategory(synchronizeData)) {
                groupSynchronizedData.add(synchronizeData);
                iterator.remove();
                continue;
            }
            // The limit is tested after the category check. Once it is reached, category rows keep
            // being taken until the next non-category row ends the scan.
            if (count >= voucherPerSyncPackage) {
                break;
            }
            if (synchronizeData.getTableName().equalsIgnoreCase(SynchronizeController.Order)) {
                // An order queued twice (its lines saved again after the kitchen print) is taken,
                // with its details, by its first row; taking it again would send and delete them twice.
                if (checkExisInListSync(groupSynchronizedData, synchronizeData)) {
                    continue;
                }
                // The slot is counted before findDetail, so an order with no linked rows still
                // uses one.
                count++;
                masterInSyncGroup = findDetail(synchronizeData, listSynchronizeData, listOtherTable);
                groupSynchronizedData.addAll(masterInSyncGroup);
                continue;
            }
            if (synchronizeData.getTableName().equalsIgnoreCase(SynchronizeController.Booking)
                    || synchronizeData.getTableName().equalsIgnoreCase(SynchronizeController.SAInvoice)) {
                listOtherTable.add(synchronizeData);
            }
        }
        // Deferred Booking and SAInvoice masters fill the remaining slots in queue order. Any
        // master already pulled in as a linked row of an order is skipped.
        if (count < voucherPerSyncPackage) {
            for (SynchronizeData masterInListOtherTable : listOtherTable) {
                if (!checkExisInListSync(groupSynchronizedData, masterInListOtherTable) && count < voucherPerSyncPackage) {
                    ++count;
                    masterInSyncGroup = findDetail(masterInListOtherTable, listSynchronizeData, listOtherTable);
                    groupSynchronizedData.addAll(masterInSyncGroup);
                }
            }
        }
        // When nothing was grouped, for example when only detail rows whose masters are no longer
        // queued remain, the whole remainder goes out as one batch so the queue still empties.
        if (groupSynchronizedData.size() > 0) {
            String msg = MISACommon.formatDate(new Date(), "yyyy-MM-dd hh:mm:ss") + ": TOP : " + count + " - Total last : " + listSynchronizeData.size() + "-----";
            for (SynchronizeData item : groupSynchronizedData) {
                msg += item.getTableName() + "; ";
            }
            // removeAll relies on SynchronizeData.equals. It takes the batch rows out of the
            // caller's list so that the next batch starts from what remains.
            listSynchronizeData.removeAll(groupSynchronizedData);
        } else {
            String msg = MISACommon.formatDate(new Date(), "yyyy-MM-dd hh:mm:ss") + ": Sync last : " + listSynchronizeData.size() + "--";
            for (SynchronizeData item : listSynchronizeData) {
                msg += item.getTableName() + "; ";
            }
            groupSynchronizedData.addAll(listSynchronizeData);
            listSynchronizeData.clear();
        }
        return groupSynchronizedData;

    }

    /**
     * Only gets the SynchronizeService singleton, which creates it on first use. It starts no
     * upload or download.
     */
    public void startSynchronize() {
        SynchronizeService.getInstance();
    }

    /**
     * Case-insensitive lookup of the row's table name in tableCategory. A null table name returns
     * false.
     */
    private boolean checkSyncToAddGroupCategory(SynchronizeData item) {
        for (int i = 0; i < tableCategory.length; i++) {
            if (tableCategory[i].equalsIgnoreCase(item.getTableName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * tìm các bản ghi chi tiết của master trong danh sách đồng bộ
     */
    private List<SynchronizeData> findDetail(SynchronizeData synchronizeItem, List<SynchronizeData> listSynchronizeData, List<SynchronizeData> listSyncOfOtherMaster) {
        // Scans listSynchronizeData with findDetailOfMasterInListSync and returns the rows linked
        // to synchronizeItem. listObjectIDSaInvoice collects the invoices matched during this
        // scan. A row that refers to an invoice is therefore caught by the invoice rule only when
        // it comes after that invoice in the list.
        List<SynchronizeData> listData = new ArrayList<>();
        List<String> listObjectIDSaInvoice = new ArrayList<>();
        int startFindIndex = listSynchronizeData.indexOf(synchronizeItem);
        if (listSyncOfOtherMaster != null
                || listSyncOfOtherMaster.size() > 0
                || !(startFindIndex > 0)) {
            for (SynchronizeData item : listSynchronizeData) {
                findDetailOfMasterInListSync(synchronizeItem, listData, listObjectIDSaInvoice, item);
            }
        } else {
            for (int i = startFindIndex; i < listSynchronizeData.size(); i++) {
                SynchronizeData detail = listSynchronizeData.get(i);
                findDetailOfMasterInListSync(synchronizeItem, listData, listObjectIDSaInvoice, detail);
            }
        }
        return listData;
    }

    private void findDetailOfMasterInListSync(SynchronizeData synchronizeItem, List<SynchronizeData> listData, List<String> listObjectIDSaInvoice, SynchronizeData detail) {
        // The first rule applies to any master: a row whose RefID equals the master's ObjectID,
        // ignoring case, is linked.
        if (!TextUtils.isEmpty(detail.getRefID()) && synchronizeItem.getObjectID().equalsIgnoreCase(detail.getRefID())) {
            listData.add(detail);
        }
        // Order-based masters also pull in invoices and bookings. The OrderBase is parsed once and
        // cached on the item with setOrderBaseCacheSerialize. An OrderData row holds a JSON list
        // of child rows, which is also cached, and its first Order child supplies the OrderBase.
        if (synchronizeItem.getTableName().equalsIgnoreCase(SynchronizeController.Order) || synchronizeItem.getTableName().equalsIgnoreCase("OrderData")) {
            OrderBase orderBaseCache = null;
            if (synchronizeItem.getTableName().equalsIgnoreCase(SynchronizeController.Order)) {
                if (synchronizeItem.getOrderBaseCacheSerialize() != null) {
                    orderBaseCache = synchronizeItem.getOrderBaseCacheSerialize();
                } else {
                    orderBaseCache = GsonHelper.getGson().fromJson(synchronizeItem.getData(), OrderBase.class);
                    synchronizeItem.setOrderBaseCacheSerialize(orderBaseCache);
                }
            } else {
                List<SynchronizeData> listSynchronizeDatas = null;
                if (synchronizeItem.getSynchronizeDataSerializeList() != null
                        && !synchronizeItem.getSynchronizeDataSerializeList().isEmpty()) {
                    listSynchronizeDatas = synchronizeItem.getSynchronizeDataSerializeList();
                } else {
                    listSynchronizeDatas = GsonHelper.getGson().fromJson(synchronizeItem.getData(), new TypeToken<List<SynchronizeData>>() {
                    }.getType());
                    synchronizeItem.setSynchronizeDataSerializeList(listSynchronizeDatas);
                }
                if (listSynchronizeDatas != null && !listSynchronizeDatas.isEmpty()) {
                    for (SynchronizeData childSyncItem : listSynchronizeDatas) {
                        if (TextUtils.equals(childSyncItem.getTableName(), SynchronizeController.Order)) {
                            orderBaseCache = GsonHelper.getGson().fromJson(childSyncItem.getData(), OrderBase.class);
                            break;
                        }
                    }

                }
            }
            if (orderBaseCache != null) {
                // Invoice rows are matched by a plain substring test of their raw JSON Data
                // against the order's ObjectID, and their ObjectIDs are remembered. Example: order
                // O1 with BookingID B1 pulls in SAInvoice S1 whose Data mentions O1, then a later
                // row with RefID S1, and any row whose ObjectID or RefID is B1.
                if (detail.getTableName().equalsIgnoreCase(SynchronizeController.SAInvoice)
                        || detail.getTableName().equalsIgnoreCase("SAInvoiceData")) {
                    if (detail.getData().contains(synchronizeItem.getObjectID())) {
                        listData.add(detail);
                        listObjectIDSaInvoice.add(detail.getObjectID());
                    }
                } else {
                    if (orderBaseCache.getBookingID() != null &&
                            (orderBaseCache.getBookingID().equalsIgnoreCase(detail.getObjectID())
                                    || orderBaseCache.getBookingID().equalsIgnoreCase(detail.getRefID()))) {
                        listData.add(detail);
                    } else {
                        for (String syncObjectID : listObjectIDSaInvoice) {
                            if (syncObjectID.equalsIgnoreCase(detail.getRefID())) {
                                listData.add(detail);
                            }
                        }
                    }
                }
            }
        }
    }

    // neu trang thai isSynchronizing > 10p ke tu lan cuoi cung thi stop sync, reset lai cac trang thai sync
    private void checkLastSyncDateToReset() {
        // Example: last sync at 10:00:00 and now 10:11:00. Now minus ten minutes is 10:01:00,
        // later than 10:00:00, so requests are cancelled and all three flags cleared. The date
        // only advances on a successful download, so a run whose flag stays set is cleared the
        // same way. With no cached date the check never fires.
        if (!MISACommon.isNullOrEmpty(CukcukCache.getInstance().getString("Cache_LastSyncDate")) && isSynchronizing) {
            Calendar lastSync = DateTimeUtils.parseCalendar(CukcukCache.getInstance().getString("Cache_LastSyncDate"), "yyyy-MM-dd HH:mm:ss");
            Calendar currentTimeSync = Calendar.getInstance();
            currentTimeSync.setTime(new Date());
            currentTimeSync.add(Calendar.MINUTE, -10);
            if (lastSync != null && currentTimeSync.getTime().compareTo(lastSync.getTime()) > 0) {
                stopSyncData();
                isSynchronizing = false;
                isSynchronizingAll = false;
                isWatting = false;
                Log.d("syncData", "checkLastSyncDateToReset applied!");
            }
        }
    }

    /**
     * Checks the stored version data with the server without a token. Only errors reach the
     * handler: a successful reply with no error type and a transport failure both produce no
     * callback. The body is a JSON object whose "param" member holds the parameter as a JSON
     * string, the same wrapping the other calls use.
     */
    @Override
    public void startValidateSyncDataWithoutToken(final IHandlerServiceReponse handlerServiceReponse) throws JSONException {

        // build body
        SyncUploadParam syncUploadParam = buildParamValidateSync();

        final String body = new JSONObject().put("param", GsonHelper.getGson().toJson(syncUploadParam)).toString();
        SynchronizeService.getInstance().validateSyncDataWithoutToken(body, new IHandlerService() {

            @Override
            public void onErrorResponse(String error) {
            }

            @Override
            public void onResponse(String response, String requestURL, String requestBody) {
                try {
                    // The reply is a JSON string literal whose content is the SyncUploadResult
                    // JSON, so it is decoded twice. Any parse failure becomes ErrorPaser.
                    String data = GsonHelper.getGson().fromJson(response, String.class);
                    SyncUploadResult syncUploadResult = GsonHelper.getGson().fromJson(data, SyncUploadResult.class);
                    if (syncUploadResult.isSuccess()) {
                        if (syncUploadResult.getErrorType() != EnumSyncErrorType.None.getValue()) {
                            handlerServiceReponse.onError(syncUploadResult.getErrorType(), null);
                            return;
                        }
                    } else {
                        handlerServiceReponse.onError(syncUploadResult.getErrorType(), null);
                    }
                } catch (Exception jex) {
                    handlerServiceReponse.onError(EnumSyncErrorType.ErrorPaser.getValue(), null);
                }
            }

        });
    }

    /**
     * Version comes from DB_VERSION. ResetVersion is set only when the DBOption row exists and its
     * value parses as an int.
     */
    private SyncUploadParam buildParamValidateSync() {
        SyncUploadParam syncUploadParam = new SyncUploadParam();
        syncUploadParam.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
        syncUploadParam.setCompanyCode(CukcukCache.getInstance().getString("Cache_CompanyCode"));
        syncUploadParam.setVersion(DB_VERSION);
        List<DBOptionBase> listResetVersion = DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
        if (listResetVersion != null && listResetVersion.size() > 0) {
            try {
                syncUploadParam.setResetVersion(Integer.parseInt(listResetVersion.get(0).getOptionValue()));
            } catch (Exception ex) {
            }
        }
        return syncUploadParam;
    }

    /**
     * Reads per-group last sync times from the stored procedure and builds the change-query body.
     * It also sets isFirstSync from whether a last sync date is cached. buildBody,
     * parseDownloadResult and the done broadcast read that field later in the run, so this has to
     * run before them. Login type 0 uses the offline company code and adds the server device ID.
     */
    private SyncGetChangeParam buildSyncGetChange(int groupType) throws Exception {
        List listLastSyncTime = MyApplication.getInstance().getDao().excuteDataTable("dbo.Proc_Sync_GetSyncGroup", null, LastSyncTime.class);
        SyncGetChangeParam param = new SyncGetChangeParam();
        param.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
        param.setToken(CukcukCache.getInstance().getString("Cache_Token"));
        if (CukcukCache.getInstance().getInt("Cache_LoginType") == 0) {
            param.setCompanyCode(CukcukCache.getInstance().getString("Cache_CompanyCode_Offline"));
        } else {
            param.setCompanyCode(CukcukCache.getInstance().getString("Cache_CompanyCode"));
        }
        param.setVersion(DB_VERSION);
        param.setDeviceType(EnumDeviceType.SmartPhone.getValue());
        param.setListLastSyncTime(listLastSyncTime);
        param.setGroupType(groupType);
        if (CukcukCache.getInstance().getString("Cache_LastSyncDate") == null) {
            param.setFirst(true);
            isFirstSync = true;
        } else {
            isFirstSync = false;
        }
        if (CukcukCache.getInstance().getInt("Cache_LoginType") == 0) {
            param.setServerDeviceID(CukcukCache.getInstance().getString("Cache_ServiceDeviceID"));
        }
        List<DBOptionBase> listResetVersion = DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
        if (listResetVersion != null && listResetVersion.size() > 0) {
            try {
                param.setResetVersion(Integer.parseInt(listResetVersion.get(0).getOptionValue()));
            } catch (Exception ex) {
            }
        }
        Log.d("buildSyncGetChange", "GroupType: " + groupType);
        return param;
    }

    /**
     * Builds the order-ledger mapping body with RefType 502 and the cached branch and user IDs.
     * The full name from the cached user info JSON is added when present.
     */
    private MappingOrderLedgerParam buildMappingOrderLedgerParam() {
        UserInfo userInfo = GsonHelper.getGson().fromJson(CukcukCache.getInstance().getString("Cache_UserInfo"), UserInfo.class);
        MappingOrderLedgerParam param = new MappingOrderLedgerParam();
        param.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
        param.setEmployeeID(CukcukCache.getInstance().getString("Cache_UserID"));
        param.setRefType(502);
        if (userInfo != null && userInfo.getFullName() != null) {
            param.setUserName(userInfo.getFullName());
        }
        return param;
    }

    /**
     * Same as the order form, but with RefType 550 plus the device's Android ID and a
     * "BRAND-DEVICE" name taken from android.os.Build.
     */
    private MappingOrderLedgerParam buildMappingOrderLedgerInvoiceParam() {
        UserInfo userInfo = GsonHelper.getGson().fromJson(CukcukCache.getInstance().getString("Cache_UserInfo"), UserInfo.class);
        MappingOrderLedgerParam param = new MappingOrderLedgerParam();
        param.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
        param.setEmployeeID(CukcukCache.getInstance().getString("Cache_UserID"));
        param.setRefType(550);
        if (userInfo != null && userInfo.getFullName() != null) {
            param.setUserName(userInfo.getFullName());
        }
        param.setDeviceID(MobileCommonUtils.getAndroidId());
        param.setDeviceName(Build.BRAND + "-" + Build.DEVICE);
        return param;
    }

    /**
     * Both mapping calls use the same service method and differ only in their body. The reply's
     * result is the JSON of one AutoIDBase, which is inserted into the AutoID table. An AutoID
     * event is sent whether or not the insert worked, and onSuccess follows only a successful
     * insert.
     */
    @Override
    public void mappingOrderLedger(IHandlerServiceReponse handlerServiceReponse) {
        MappingOrderLedgerParam param = buildMappingOrderLedgerParam();
        SynchronizeService.getInstance().mappingOrderLedger(CukcukCache.getInstance().getString("Cache_CompanyCode"), GsonHelper.getGson().toJson(param), new IHandlerService() {
            @Override
            public void onErrorResponse(String error) {
                handlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
            }

            @Override
            public void onResponse(String response, String requestURL, String requestBody) {
                try {
                    MappingOrderLedgerData mappingData = GsonHelper.getGson().fromJson(response, MappingOrderLedgerData.class);
                    AutoIDBase autoIDBase = GsonHelper.getGson().fromJson(mappingData.getMappingOrderLedgerResult(), AutoIDBase.class);
                    ArrayList<AutoIDBase> listAutoID = new ArrayList<>();
                    listAutoID.add(autoIDBase);
                    boolean insertSync = AutoIDDB.getInstance().insertSync(listAutoID);
                    new AutoIDEventBuilder().buildAutoIDEvent(autoIDBase, insertSync, true).sendInBackground();
                    if (insertSync) {
                        handlerServiceReponse.onSuccess();
                    } else {
                        handlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
                    }
                } catch (Exception ex) {
                    handlerServiceReponse.onError(EnumSyncErrorType.ErrorPaser.getValue(), null);
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Invoice form of mappingOrderLedger. The reply handling is the same line for line, so a
     * change to one usually belongs in both.
     */
    @Override
    public void mappingOrderLedgerInvoice(IHandlerServiceReponse handlerServiceReponse) {
        MappingOrderLedgerParam param = buildMappingOrderLedgerInvoiceParam();
        SynchronizeService.getInstance().mappingOrderLedger(CukcukCache.getInstance().getString("Cache_CompanyCode"), GsonHelper.getGson().toJson(param), new IHandlerService() {
            @Override
            public void onErrorResponse(String error) {
                handlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
            }

            @Override
            public void onResponse(String response, String requestURL, String requestBody) {
                try {
                    MappingOrderLedgerData mappingData = GsonHelper.getGson().fromJson(response, MappingOrderLedgerData.class);
                    AutoIDBase autoIDBase = GsonHelper.getGson().fromJson(mappingData.getMappingOrderLedgerResult(), AutoIDBase.class);
                    ArrayList<AutoIDBase> listAutoID = new ArrayList<>();
                    listAutoID.add(autoIDBase);
                    boolean insertSync = AutoIDDB.getInstance().insertSync(listAutoID);
                    new AutoIDEventBuilder().buildAutoIDEvent(autoIDBase, insertSync, true).sendInBackground();
                    if (insertSync) {
                        handlerServiceReponse.onSuccess();
                    } else {
                        handlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
                    }
                } catch (Exception ex) {
                    handlerServiceReponse.onError(EnumSyncErrorType.ErrorPaser.getValue(), null);
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Fetches a sync token and stores it under Cache_Token, the key that every upload,
     * change-query and download body reads. It has to complete before a sync that depends on a new
     * token. The company code follows the login type, as in the other request builders.
     */
    @Override
    public void startSyncGenerateToken(IHandlerServiceReponse handlerServiceReponse) throws JSONException {
        SyncToken syncToken = new SyncToken();
        syncToken.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
        if (CukcukCache.getInstance().getInt("Cache_LoginType") == 0) {
            syncToken.setCompanyCode(CukcukCache.getInstance().getString("Cache_CompanyCode_Offline"));
        } else {
            syncToken.setCompanyCode(CukcukCache.getInstance().getString("Cache_CompanyCode"));
        }
        SynchronizeService.getInstance().SyncGenerateToken(new JSONObject().put("param", GsonHelper.getGson().toJson(syncToken)).toString(), new IHandlerService() {
            @Override
            public void onErrorResponse(String error) {
                handlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
                Log.e("CUK_Certificate", error);
            }

            @Override
            public void onResponse(String response, String requestURL, String requestBody) {
                String token = GsonHelper.getGson().fromJson(response, String.class);
                CukcukCache.getInstance().putString("Cache_Token", token);
                handlerServiceReponse.onSuccess();
            }
        });
    }

    /**
     * Cancels queued requests, clears isSynchronizing and removes the pending timer run. isWatting
     * and isSynchronizingAll are left as they are.
     */
    @Override
    public void stopSyncData() {
        SynchronizeService.getInstance().cancelAllRequestSync();
        isSynchronizing = false;
        removeCallbacks();
    }

    /**
     * Queries the open R60 shift record again only while the flag is still true. Once a query
     * returns false, the flag stays false for the rest of the process. buildBody sends it on
     * non-first syncs.
     */
    public static void checkHasOpeningShiftRecordR60() {
        try {
            if (hasOpeningShiftRecordR60) {
                String employeeID = MISACommon.getUserId();
                hasOpeningShiftRecordR60 = SQLiteSAInvoiceBL.getInstance().hasOpeningShiftRecordR60(employeeID, MISACommon.getCachedBranchId());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * đồng bộ nhóm dữ liệu : gọi mỗi lần đồng bộ lên server
     */
    private void callSyncGroup(IHandlerServiceReponse handlerServiceReponse, List<SynchronizeData> listSynchronizeData) throws JSONException {
        callSyncGroup(handlerServiceReponse, listSynchronizeData, true);
    }

    /**
     * Uploads and deletes the rows after each batch, so the next run does not read the same rows
     * again.
     */
    @Override
    public void startSyncUploadData(IHandlerServiceReponse handlerServiceReponse) {
        startSyncUploadData(handlerServiceReponse, true);
    }

    @Override
    public void startSyncUploadData(IHandlerServiceReponse handlerServiceReponse, boolean isDeleteSyncAfterUploaded) {
        // Runs on MainThreadScheduler.io(). It reads every pending row through
        // Proc_GetSynchronizeData with an empty parameter list and hands them to callSyncGroup. An
        // exception here goes straight to the done broadcast with ErrorSynData instead of the
        // handler, and that broadcast still clears isSynchronizing.
        Completable.fromAction(() -> {
            ArrayList<String> arrTableName = new ArrayList<>();
            List<SynchronizeData> listSynchronizeData = MyApplication.getInstance().getDao().excuteDataTable(Proc_GetSynchronizeData, arrTableName, SynchronizeData.class);
            callSyncGroup(handlerServiceReponse, listSynchronizeData, isDeleteSyncAfterUploaded);
        }).subscribeOn(MainThreadScheduler.io()).observeOn(MainThreadScheduler.io()).subscribe(() -> {
            // do nothing
        }, throwable -> {
            MISACommon.logException(new Exception(throwable));
            raise_LocalBroadcast_SynchronizeDataDone(EnumSyncErrorType.ErrorSynData.getValue());
        });
    }

    private IHandlerSyncData handlerSyncData = new HandlerSyncData();

    /**
     * Finds the DAO for a downloaded table by reflection: "Order" becomes
     * vn.com.cyretro.qlnhcom.mobile.db.OrderDB, and its static getInstance is invoked. Classes
     * marked MISANoUsages, and names with no such class, return null, so handlerSyncDownloadQueue
     * skips that table's data. Renaming a DB class therefore stops its table from being written.
     */
    private <T> IDao<T> callHandlerSyncData(String tableName) {
        try {
            Class<?> db = Class.forName("vn.com.cyretro.qlnhcom.mobile.db." + tableName + "DB");
            MISANoUsages noUsagesAnnotation = db.getAnnotation(MISANoUsages.class);

            if (noUsagesAnnotation == null) {
                Method singletonM = db.getDeclaredMethod("getInstance");

                return (IDao<T>) singletonM.invoke(db);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Joins the table names returned by Proc_GetForceSynchronizeTable, each followed by a
     * separator, for example "Order;Customer;". No rows, or an error, give null.
     */
    private String getForceTableName() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            ArrayList<String> arrTableName = new ArrayList<>();
            List<SynchronizeData> listSynchronizeDatas = MyApplication.getInstance().getDao()
                    .excuteDataTable(Proc_GetForceSynchronizeTable, arrTableName, SynchronizeData.class);
            if (listSynchronizeDatas != null && listSynchronizeDatas.size() > 0) {
                for (SynchronizeData item : listSynchronizeDatas) {
                    stringBuilder.append(item.getTableName());
                    stringBuilder.append(";");
                }
                return stringBuilder.toString();
            } else {
                return null;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }


    }

    /**
     * Static, so it lasts across logins within the process. It starts true, and only
     * checkHasOpeningShiftRecordR60 lowers it.
     */
    private static boolean hasOpeningShiftRecordR60 = true;

    /**
     * Uploads one batch and, on success with deletion enabled, recurses on the rest of
     * listSynchronizeData until it is empty, then calls onSuccess once. Any error stops the chain,
     * and the unsent rows stay queued for the next run. Without deletion, onSuccess follows the
     * first batch and the rest is not sent in this call. An empty list, or a body that fails to
     * build, reports onSuccess at once.
     */
    private void callSyncGroup(IHandlerServiceReponse handlerServiceReponse, List<SynchronizeData> listSynchronizeData, boolean isDeleteSyncAfterUploaded) throws JSONException {
        /*
         * xử lý tách ra từng bảng category trước ( nếu có)
         * nếu không có bảng category , thì xử lý bảng thường: gặp master thì ghép detail
         */
        List<SynchronizeData> listSyncGroupData = getSyncGroupToUploadData(listSynchronizeData);

        final SyncUploadParam params = buildBodyUpload(listSyncGroupData);
        if (params != null) {
            try {
                // When connection logging is enabled, the batch is logged before it is sent. A
                // logging failure does not stop the upload.
                if (AppConfig.isFirebaseConnectionLogEnabled()) {
                    NetworkLogger.getInstance().logTransfer(true, GsonHelper.getGson().toJson(params));
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            // startTime supplies the duration written to the service error logs by this batch's
            // callbacks.
            long startTime = System.currentTimeMillis();
            final String body = new JSONObject().put("param", GsonHelper.getGson().toJson(params)).toString();

            SynchronizeService.getInstance().SyncUploadData(body, new IHandlerService() {
                @Override
                public void onErrorResponse(String error) {
                    try {
                        handlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
                        // The error event records the message, the no-connection-view flag and the
                        // batch size.
                        new SynchronizeErrorEventBuilder(error, CukcukCache.getInstance().getBoolean("KEY_NO_CONNECTION_VIEW_ENABLE"), listSyncGroupData.size()).sendInBackground();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                // xoá dữ liệu đã đồng bộ thành công
                private boolean deleteAfterUploadedSuccess(List<SynchronizeData> listSyncGroupData) {
                    // An empty or null batch counts as deleted. Otherwise the result of
                    // deleteSyncData decides.
                    SynchronizeDataDB synchronizeDataDB = SynchronizeDataDB.getInstance();
                    if (listSyncGroupData != null && listSyncGroupData.size() > 0) {
                        if (synchronizeDataDB.deleteSyncData(listSyncGroupData)) {
                            return true;
                        }
                        return false;
                    }
                    return true;
                }

                @Override
                public void onResponse(final String response, final String requestURL, final String requestBody) {
                    Completable.fromAction(() -> {
                        // The reply is a JSON string literal, which is decompressed and then
                        // parsed as SyncUploadResult. Only isSuccess together with error type None
                        // counts as uploaded.
                        String data = GsonHelper.getGson().fromJson(response, String.class);
                        String dataUnZip = MISACommon.decompress(data);
                        SyncUploadResult syncUploadResult = GsonHelper.getGson().fromJson(dataUnZip, SyncUploadResult.class);
                        if (syncUploadResult.isSuccess() && syncUploadResult.getErrorType() == EnumSyncErrorType.None.getValue()) {
                            if (isDeleteSyncAfterUploaded) {
                                if (deleteAfterUploadedSuccess(listSyncGroupData)) {
                                    // listSynchronizeData is the same list that
                                    // getSyncGroupToUploadData shrank, so an empty list here means
                                    // the last batch has been sent.
                                    if (listSynchronizeData == null || listSynchronizeData.size() == 0) {
                                        handlerServiceReponse.onSuccess();
                                    } else {
                                        callSyncGroup(handlerServiceReponse, listSynchronizeData);
                                    }
                                } else {
                                    handlerServiceReponse.onError(EnumSyncErrorType.ErrorDeleteAfterUpload.getValue(), null);
                                }
                            } else {
                                handlerServiceReponse.onSuccess();
                            }

                        } else {
                            // A rejected batch is logged with its request, the decompressed reply
                            // and the time since startTime. Its error type is passed to the
                            // handler unchanged.
                            MISALogger.logSyncUpload(GsonHelper.getGson().toJson(syncUploadResult));
                            try {
                                long upload = System.currentTimeMillis();
                                CommonService.getInstance().saveServiceLog(
                                        requestURL, requestBody, dataUnZip,
                                        upload - startTime, ServiceLogLevel.ERROR, "");
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                            handlerServiceReponse.onError(syncUploadResult.getErrorType(), null);
                        }
                    }).subscribeOn(MainThreadScheduler.io())
                            .observeOn(MainThreadScheduler.io())
                            .subscribe(() -> {
                                // do nothing
                            }, ex -> {
                                // Exceptions thrown while decoding or deleting end up here. The
                                // raw reply is logged instead of the decompressed one, and the
                                // handler gets ErrorPaser.
                                MISALogger.logSyncUpload(ex.getMessage());
                                try {
                                    long upload = System.currentTimeMillis();
                                    CommonService.getInstance().saveServiceLog(
                                            requestURL, requestBody, response,
                                            upload - startTime, ServiceLogLevel.ERROR, ex.getMessage());
                                } catch (Exception ex2) {
                                    MISACommon.logException(ex2);
                                }
                                MISACommon.logException(new Exception(ex));
                                handlerServiceReponse.onError(EnumSyncErrorType.ErrorPaser.getValue(), null);
                            });
                }
            });
        } else {
            handlerServiceReponse.onSuccess();
        }
    }

    /**
     * Builds the upload body. The batch, serialized by Gson, is sent both compressed to Base64 in
     * data and plain in rawData, with compress set. Token, device, user and FE_VERSION come from
     * the cache and config, and the first-sync flag is set when no last sync date is cached. Any
     * exception returns null, which callSyncGroup treats as nothing to upload.
     */
    private SyncUploadParam buildBodyUpload(List<SynchronizeData> listSynchronizeData) {
        try {
            if (listSynchronizeData == null || listSynchronizeData.size() <= 0)
                return null;
            SyncUploadParam uploadParam = new SyncUploadParam();
            uploadParam.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
            if (CukcukCache.getInstance().getInt("Cache_LoginType") == 0) {
                uploadParam.setCompanyCode(CukcukCache.getInstance().getString("Cache_CompanyCode_Offline"));
            } else {
                uploadParam.setCompanyCode(CukcukCache.getInstance().getString("Cache_CompanyCode"));
            }

            String str = GsonHelper.getGson().toJson(listSynchronizeData);
            str = MISACommon.compressToBase64(str);
            String strRawData = GsonHelper.getGson().toJson(listSynchronizeData);
            uploadParam.setData(str);
            uploadParam.setRawData(strRawData);
            uploadParam.setToken(CukcukCache.getInstance().getString("Cache_Token"));
            uploadParam.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            uploadParam.setUserID(CukcukCache.getInstance().getString("Cache_UserID"));
            uploadParam.setVersion(FE_VERSION);
            String mLastSyncDate = CukcukCache.getInstance().getString("Cache_LastSyncDate");
            if (mLastSyncDate == null)
                uploadParam.setFirst(true);
            uploadParam.setCompress(true);
            if (CukcukCache.getInstance().getInt("Cache_LoginType") == 0) {
                uploadParam.setServerDeviceID(CukcukCache.getInstance().getString("Cache_ServiceDeviceID"));
            }
            // ResetVersion is added last. A missing row returns the body early without it, and a
            // non-numeric value is ignored.
            List<DBOptionBase> listResetVersion = DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
            if (listResetVersion == null) {
                return uploadParam;
            }
            if (listResetVersion.size() <= 0)
                return uploadParam;
            try {
                uploadParam.setResetVersion(Integer.parseInt(listResetVersion.get(0).getOptionValue()));
            } catch (Exception ex) {
            }
            return uploadParam;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Entry point for a sync run, called by other code and by the timer runnable. A call made
     * while a run is active only records that another run is wanted, and whether it asked for ALL;
     * the active run starts it when its download ends. Otherwise it records the start time, sets
     * the busy flag, and then uploads and downloads on a new thread.
     */
    @Override
    public void syncData(int synchronizeType) {
        try {
            System.gc();
            // A run left busy for more than ten minutes since the last successful download is
            // cleared first, so the busy check below does not block every later call.
            checkLastSyncDateToReset();
            log("syncData", "isSynchronizing " + isSynchronizing);
            // The check and the mark are one step, as the timer's thread and the main thread may call
            // at once and would otherwise both start a run.
            synchronized (SynchronizeController.class) {
                if (isSynchronizing) {
                    isWatting = true;
                    log("syncData", "isWatting: " + isWatting);
                    if (synchronizeType == EnumSyncType.ALL.getValue()) {
                        isSynchronizingAll = true;
                    }
                    return;
                }

                // The start time is recorded inside the lock, so it belongs to the run that sets
                // the flag.
                mStartSyncDate = new Date();
                // With no network, the ErrorService result is broadcast and any queued request
                // dropped. The busy flag is still set afterwards, and the thread below still
                // starts.
                if (!MISACommon.isNetworkConnected(MyApplication.getAppContext())) {
                    raise_LocalBroadcast_SynchronizeDataDone(EnumSyncErrorType.ErrorService.getValue());
                    if (isWatting) {
                        isWatting = false;
                        isSynchronizingAll = false;
                    }
                }
                isSynchronizing = true;
            }

            Thread goalThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // upload data using timer
                    try {
                        // Upload runs first, then the download with the same synchronizeType as
                        // the change-query group type, so local edits reach the server before
                        // server changes are written locally.
                        startSyncUploadData(new IHandlerServiceReponse() {
                            @Override
                            public void onSuccess() {
                                try {
                                    log("startSyncUploadData", "onSuccess");
                                    startSyncDownload(new IHandlerServiceReponse() {
                                        @Override
                                        public void onSuccess() {
                                            // On success, the current user is saved for switching
                                            // and the success result is broadcast, which clears
                                            // isSynchronizing; only then is a queued run started.
                                            // If the busy flag were still set, the queued call
                                            // would just queue itself again. A queued ALL request
                                            // takes precedence over TRANSACTION.
                                            saveUserToSwitch();
                                            log("onSuccess", "isSynchronizing: " + isSynchronizing + " - isSynchronizingAll:" + isSynchronizingAll + " isWatting: " + isWatting);
                                            raise_LocalBroadcast_SynchronizeDataDone(EnumSyncErrorType.Success.getValue());
                                            if (isWatting) {
                                                isWatting = false;
                                                if (isSynchronizingAll) {
                                                    log("syncData", "isSynchronizingAll: " + isSynchronizingAll);
                                                    getInstance().syncData(EnumSyncType.ALL.getValue());
                                                } else {
                                                    getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
                                                }
                                                isSynchronizingAll = false;
                                            }
                                        }

                                        @Override
                                        public void onError(int errorType, String error) {
                                            // After a download error, only a queued ALL request is
                                            // run again. A queued TRANSACTION request is dropped.
                                            raise_LocalBroadcast_SynchronizeDataDone(errorType);
                                            if (isWatting) {
                                                isWatting = false;
                                                if (isSynchronizingAll) {
                                                    getInstance().syncData(EnumSyncType.ALL.getValue());
                                                }
                                                isSynchronizingAll = false;
                                            }
                                        }
                                    }, synchronizeType);
                                } catch (Exception e) {
                                    // An exception from startSyncDownload itself ends the run with
                                    // ErrorSynData and drops any queued request.
                                    isWatting = false;
                                    raise_LocalBroadcast_SynchronizeDataDone(EnumSyncErrorType.ErrorSynData.getValue());
                                }
                            }

                            @Override
                            public void onError(int errorType, String error) {
                                // Upload errors end the run without a download. The queued flags
                                // stay set, so the next run whose download succeeds starts one
                                // more run.
                                raise_LocalBroadcast_SynchronizeDataDone(errorType);
                            }
                        });
                    } catch (Exception ex) {
                        raise_LocalBroadcast_SynchronizeDataDone(EnumSyncErrorType.ErrorSynData.getValue());
                        MISACommon.logException(ex);
                    }
                }
            });
            // The thread is started outside the lock, and the upload work then moves to
            // MainThreadScheduler.io().
            goalThread.start();
        } catch (Exception ex) {
            raise_LocalBroadcast_SynchronizeDataDone(EnumSyncErrorType.ErrorSynData.getValue());
            MISACommon.logException(ex);
        }
    }

    public void log(String func, String msg) {
    }

    /**
     * Chooses between a forced download and a change query. Pending forced tables skip the query
     * and download seven fixed group IDs. Otherwise the server names the changed groups and only
     * those are downloaded; a reply naming none just moves the last sync date forward.
     * buildSyncGetChange runs first in both cases because it sets isFirstSync for the rest of the
     * run.
     */
    @Override
    public void startSyncDownload(IHandlerServiceReponse handlerServiceReponse, int synchronizeType) {
        Completable.fromAction(() -> {
            ArrayList<String> arrTableName = new ArrayList<>();
            List<SynchronizeData> syncForceData = MyApplication.getInstance().getDao().excuteDataTable(Proc_GetForceSynchronizeTable, arrTableName, SynchronizeData.class);

            SyncGetChangeParam paramOut = buildSyncGetChange(synchronizeType);
            if (syncForceData != null && syncForceData.size() > 0) {
                Map<Integer, List<SyncDownloadItem>> listGroupID = new HashMap<>();
                // Empty item lists mean the first request for each group carries no
                // syncDownloadItems.
                listGroupID.put(20, new ArrayList<>());
                listGroupID.put(21, new ArrayList<>());
                listGroupID.put(22, new ArrayList<>());
                listGroupID.put(23, new ArrayList<>());
                listGroupID.put(24, new ArrayList<>());
                listGroupID.put(25, new ArrayList<>());
                listGroupID.put(26, new ArrayList<>());
                // syncDownloadStore is replaced before this run's first download round, so pages
                // left from an earlier run are not written again.
                syncDownloadStore = new TreeMap<>();
                syncDownLoad(listGroupID, paramOut.getListLastSyncTime(), handlerServiceReponse);
            } else {
                long startTime = System.currentTimeMillis();
                final String body = new JSONObject().put("param", GsonHelper.getGson().toJson(paramOut)).toString();
                // The change query sends the full param body, including the last sync time of
                // every group.
                SynchronizeService.getInstance().getChange(body, new IHandlerService() {
                    @Override
                    public void onErrorResponse(String error) {
                        handlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
                        new SyncStartErrorEventBuilder(CukcukCache.getInstance().getBoolean("KEY_NO_CONNECTION_VIEW_ENABLE"), error).sendInBackground();
                    }

                    @Override
                    public void onResponse(final String response, final String requestURL, final String requestBody) {
                        Completable.fromAction(() -> {
                            String data = GsonHelper.getGson().fromJson(response, String.class);
                            // The reply is a JSON string literal holding the SyncGetChangeResult
                            // JSON. Unlike the upload and download replies, it is not
                            // decompressed.
                            SyncGetChangeResult syncChangeResult = GsonHelper.getGson().fromJson(data, SyncGetChangeResult.class);
                            if (syncChangeResult.isSuccess()) {
                                if (syncChangeResult.getListChangeGroupID() != null && syncChangeResult.getListChangeGroupID().size() > 0) {
                                    try {
                                        if (AppConfig.isFirebaseConnectionLogEnabled()) {
                                            NetworkLogger.getInstance().logTransfer(false, GsonHelper.getGson().toJson(paramOut));
                                        }
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                    Map<Integer, List<SyncDownloadItem>> listGroupID = new HashMap<>();
                                    // Each group ID the server names starts with an empty item
                                    // list.
                                    List<Integer> mGroupID = syncChangeResult.getListChangeGroupID();
                                    for (Integer groupID : mGroupID) {
                                        listGroupID.put(groupID, new ArrayList<SyncDownloadItem>());
                                    }
                                    syncDownloadStore = new TreeMap<>();
                                    syncDownLoad(listGroupID, paramOut.getListLastSyncTime(), handlerServiceReponse);
                                } else {
                                    // A reply naming no changed group still counts as a successful
                                    // sync, so the last sync date moves forward and the ten-minute
                                    // stale check counts from now.
                                    updateLastSyncTime();
                                    handlerServiceReponse.onSuccess();
                                }
                            } else {
                                try {
                                    long upload = System.currentTimeMillis();
                                    CommonService.getInstance().saveServiceLog(
                                            requestURL, requestBody, data,
                                            upload - startTime, ServiceLogLevel.ERROR, "");
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                                // A rejected query is logged with its duration, and its error type
                                // is passed on unchanged.
                                handlerServiceReponse.onError(syncChangeResult.getErrorType(), null);
                            }
                        }).subscribeOn(MainThreadScheduler.io())
                                .observeOn(MainThreadScheduler.io())
                                .subscribe(() -> {
                                    // do nothing
                                }, ex -> {
                                    MISACommon.logException(new Exception(ex));
                                    try {
                                        long upload = System.currentTimeMillis();
                                        CommonService.getInstance().saveServiceLog(
                                                requestURL, requestBody, response,
                                                upload - startTime, ServiceLogLevel.ERROR, ex.getMessage());
                                    } catch (Exception ex2) {
                                        MISACommon.logException(ex2);
                                    }
                                    handlerServiceReponse.onError(EnumSyncErrorType.ErrorPaser.getValue(), null);
                                });
                    }
                });
            }
        }).subscribeOn(MainThreadScheduler.io())
                .observeOn(MainThreadScheduler.io())
                .subscribe(() -> {
                    // do nothing
                }, t -> {
                    MISACommon.logException(new Exception(t));
                    handlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
                });
    }

    /**
     * Stores the current time in the same yyyy-MM-dd HH:mm:ss pattern that
     * checkLastSyncDateToReset parses. Once it is set, later bodies drop the first-sync flag and
     * each end-of-run broadcast re-arms the timer.
     */
    private void updateLastSyncTime() {
        String mLastSyncDate = DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        CukcukCache.getInstance().putString("Cache_LastSyncDate", mLastSyncDate);
    }

    public void removeCallbacks() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Drops any pending timer run and then schedules the next TRANSACTION sync, so only one timer
     * run is queued at a time. Online logins (type -1) and server-mode devices wait 30 seconds,
     * and other offline logins wait 5 seconds. Example: login type 0 with isConnectServerOffline
     * false gives 5000 ms.
     */
    public void resetTimerSync() {
        handler.removeCallbacks(runnable);
        if (CukcukCache.getInstance().getInt("Cache_LoginType") == -1) {
            handler.postDelayed(runnable, 30000L);
        } else if (AppController.isConnectServerOffline) {
            handler.postDelayed(runnable, 30000L);
        } else {
            handler.postDelayed(runnable, 5000L);
        }
    }

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * the singleton. The timer runnable runs there, and syncData moves the work to its own thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
        }
    };

    /**
     * Holds every downloaded page of this run, keyed by group ID and max page. Its TreeMap order,
     * taken from GroupPaging's comparison, is the order in which checkLastDownloadRequest writes
     * the pages.
     */
    private TreeMap<GroupPaging, SyncDownloadQueue> syncDownloadStore = new TreeMap<>();

    private Single<SyncDownloadQueue> parseDownloadResult(SyncDownloadResult response) {
        // Decodes one group's reply, a JSON string literal holding compressed data, by streaming
        // it through a reader into SyncDownloadQueue. A reply marked failed becomes an empty
        // failed queue emitted as success, so the zip still completes and checkLastDownloadRequest
        // reports it. Only exceptions are emitted as errors, and they fail the whole download.
        return Single.<SyncDownloadQueue>create(emiter -> {
            try {
                long startTime = System.currentTimeMillis();
                SyncDownloadQueue downloadQueue = null;
                InputStreamReader decompress = null;
                String data = GsonHelper.getGson().fromJson(response.response, String.class);
                decompress = MISACommon.decompressToReader(data);
                // The reader is closed right after parsing. The logging below works from data and
                // the parsed queue, not from the stream.
                downloadQueue = GsonHelper.getGson().fromJson(decompress, SyncDownloadQueue.class);
                decompress.close();
                // On non-first syncs, the param, the raw reply and the parsed queue are appended
                // to the SyncDownload log. The log's lock keeps parallel groups from interleaving
                // their entries. First syncs skip this step.
                if (!isFirstSync) {
                    Object lock = MISALogger.getLockObject("SyncDownload");
                    synchronized (lock) {
                        StringBuilder syncLog = new StringBuilder();
                        if (response.param != null) {
                            syncLog.append("Param:");
                            syncLog.append("\n");
                            syncLog.append(GsonHelper.getGson().toJson(response.param));
                        }
                        if (data != null) {
                            syncLog.append("\n");
                            syncLog.append("Response: ");
                            syncLog.append("\n");
                            syncLog.append(data);
                            syncLog.append("\n");
                            syncLog.append("Response Object:");
                        }
                        MISALogger.logSyncDownload(syncLog.toString());
                        File locFile = MISALogger.getFileLog("SyncDownload");
                        if (locFile != null) {
                            FileWriter fwrite = new FileWriter(locFile, true);
                            BufferedWriter bWriter = new BufferedWriter(fwrite);
                            GsonHelper.getGson().toJson(downloadQueue, bWriter);
                            bWriter.append("\n");
                            bWriter.flush();
                            bWriter.close();
                        }
                    }
                }

                log("Sync Download", "Decompress group " + response.param + " in " + (System.currentTimeMillis() - startTime) + " ms, "
                        + Thread.currentThread().getName());
                if (downloadQueue.isSuccess() && downloadQueue.getErrorType() == EnumSyncErrorType.None.getValue()) {
                    // The group ID comes from the request param, and is 0 when the param is
                    // missing.
                    downloadQueue.setGroupID(response.param != null ? response.param.getGroupID() : 0);
                    emiter.onSuccess(downloadQueue);
                } else {
                    SyncDownloadQueue failedQueue = new SyncDownloadQueue();
                    failedQueue.setSuccess(false);
                    failedQueue.setGroupID(response.param != null ? response.param.getGroupID() : 0);
                    try {
                        CommonService.getInstance().saveServiceLog(
                                response.requestURL, response.param != null ? GsonHelper.getGson().toJson(response.param) : "", GsonHelper.getGson().toJson(downloadQueue),
                                response.getDuration(), ServiceLogLevel.ERROR, "");
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    emiter.onSuccess(failedQueue);
                }
            } catch (Exception ex) {
                try {
                    CommonService.getInstance().saveServiceLog(
                            response.requestURL, response.param != null ? GsonHelper.getGson().toJson(response.param) : "", response.response,
                            response.getDuration(), ServiceLogLevel.ERROR, ex.getMessage());
                } catch (Exception ex1) {
                    MISACommon.logException(ex1);
                }
                emiter.onError(ex);
            }
        }).subscribeOn(MainThreadScheduler.io());
    }

    /**
     * Adds or refreshes the logged-in employee in the switch-user cache with the current language,
     * when the presenter reports that it should. Errors are only logged.
     */
    private void saveUserToSwitch() {
        try {
            SwitchUserPresenter presenter = new SwitchUserPresenter();
            if (presenter.checkToSaveUserSwitch(MISACommon.getUserId())) {
                EmployeeBase employee = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(MISACommon.getUserId());
                if (employee != null) {
                    presenter.updateSwitchUserCache(new SwitchUser(employee, LanguageManager.getInstance().getCurrentLanguageCode()));
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Empties the three change lists after each broadcast, so the next run reports only its own
     * changes.
     */
    private void clearListChanged() {
        try {
            listOrderIDChanged.clear();
            listBookingIDChanged.clear();
            listTableChanged.clear();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Start and end of the current run, sent in OnSyncCompletedEvent and reset to null afterwards.
     * mStartSyncDate is set only when syncData actually starts a run.
     */
    private Date mStartSyncDate;

    private Date mEndSyncDate;

    /**
     * Order and booking IDs changed by this run. afterSyncSuccess fills them on the main thread
     * across all groups, and they are sent with a successful result.
     */
    private ArrayList<String> listOrderIDChanged = new ArrayList<>();
    private ArrayList<String> listBookingIDChanged = new ArrayList<>();

    /**
     * Table names written by this run, each listed once. DBOption is listed only when an option
     * named in dboptionchange changed.
     */
    private ArrayList<String> listTableChanged = new ArrayList<>();

    /**
     * Version sent in the validate, change-query and download bodies. Uploads send FE_VERSION
     * instead.
     */
    private String DB_VERSION = AppConfig.fallbackHostAddress;

    private static final String Proc_GetForceSynchronizeTable = "dbo.Proc_GetForceSynchronizeTable";
    private static final String Proc_GetSynchronizeData = "dbo.Proc_GetSynchronizeData";
    /**
     * Set by buildSyncGetChange at the start of each download, and true when no last sync date is
     * cached.
     */
    private boolean isFirstSync;

    private static final String CACHED_CHECK_UPDATE_BY_DAY = "CACHED_CHECK_UPDATE_BY_DAY";

    /**
     * IDs of items that went out of stock in this run. The list is replaced whenever an
     * InventoryItemOutOfStock table with rows is read, posted with OnSyncListOutOfStock after a
     * successful non-first run, and then emptied.
     */
    private List<String> listInventoryItemOutOfStockID;

    /**
     * Downloads every group in listSyncGroupID in parallel, one request on its own thread per
     * group, and waits for all of them with Single.zip. Each queue is stored in syncDownloadStore.
     * A successful queue that lists more download items is requested again with those items, and
     * rounds repeat until no group asks for more. Nothing is written before that, so a failed
     * request in any round fails the run with ErrorService and writes nothing.
     */
    private void syncDownLoad(final Map<Integer, List<SyncDownloadItem>> listSyncGroupID,
                              final List<LastSyncTime> listLastSync, final IHandlerServiceReponse handlerServiceReponse) {
        List<Single<SyncDownloadQueue>> list = new ArrayList<>();
        for (Map.Entry<Integer, List<SyncDownloadItem>> entry : listSyncGroupID.entrySet()) {
            SyncDownloadParam param = buildBody();
            param.setGroupID(entry.getKey().intValue());
            // Each group sends its own last sync time from the stored list, and a group missing
            // from that list sends null. Follow-up rounds also send the items the server asked
            // for.
            param.setLastSyncDate(getLastSyncTimeByGroupID(entry.getKey(), listLastSync));
            if (!entry.getValue().isEmpty()) param.setSyncDownloadItems(entry.getValue());
            list.add(syncDownloadByGroupID(param).flatMap(result -> parseDownloadResult(result)));
        }

        // zip emits the queues in list order once every group has answered. The first error ends
        // the whole zip.
        Single.zip(list, o -> {
            List<SyncDownloadQueue> mList = new ArrayList<>();
            for (Object result : o) {
                mList.add((SyncDownloadQueue) result);
            }
            return mList;
        })
                .subscribeOn(MainThreadScheduler.io())
                .observeOn(MainThreadScheduler.io())
                .subscribe(listQueue -> {
                    log("Sync Download", "Complete download all group!");
                    Map<Integer, List<SyncDownloadItem>> nextGroupSync = new HashMap<>();
                    for (SyncDownloadQueue syncDownloadQueue : (List<SyncDownloadQueue>) listQueue) {
                        int maxPage = 0;
                        if (syncDownloadQueue.isSuccess()) {
                            maxPage = syncDownloadQueue.getMaxPage();
                        }
                        // A failed queue is stored with max page 0, so checkLastDownloadRequest
                        // reaches it and reports its error.
                        syncDownloadStore.put(new GroupPaging(syncDownloadQueue.getGroupID(), maxPage), syncDownloadQueue);
                        if (syncDownloadQueue.isSuccess() && !syncDownloadQueue.syncDownloadItems().isEmpty()) {
                            nextGroupSync.put(syncDownloadQueue.getGroupID(), syncDownloadQueue.syncDownloadItems());
                        }
                    }
                    if (!nextGroupSync.isEmpty()) {
                        // The next round reuses the original last sync times and requests only the
                        // groups that asked for more.
                        syncDownLoad(nextGroupSync, listLastSync, handlerServiceReponse);
                    } else {
                        String lastSyncDate = CukcukCache.getInstance().getString("Cache_LastSyncDate");
                        // No cached last sync date means a first sync, which is passed on as
                        // isSyncTransfer. Rows are still written, but sounds and several follow-up
                        // steps are skipped.
                        checkLastDownloadRequest(handlerServiceReponse, lastSyncDate == null);
                    }
                }, throwable -> {
                    MISACommon.logException(new Exception(throwable));
                    handlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
                });
    }

    /**
     * Writes the stored queues in key order, each in its own transaction. Groups written before a
     * failure stay written. synchronized keeps two callers from writing at the same time on this
     * instance.
     */
    private synchronized void checkLastDownloadRequest(IHandlerServiceReponse handlerServiceReponse, boolean isSyncTransfer) {
        try {
            long startInsertDB = System.currentTimeMillis();
            int status = 1;
            int errorCode = -1;
            Iterator<Map.Entry<GroupPaging, SyncDownloadQueue>> iterator = syncDownloadStore.entrySet().iterator();
            // The loop stops as soon as status is no longer 1. Status 2 or 3 coming back from
            // handlerSyncDownloadQueue also stops it, so that status is the one reported.
            while (iterator.hasNext() && status == 1) {
                Map.Entry<GroupPaging, SyncDownloadQueue> entry = iterator.next();
                if (entry.getValue() != null && entry.getValue().isSuccess()) {
                    status = handlerSyncDownloadQueue(entry.getValue(), listTableChanged, isSyncTransfer);
                    if (status == 1) {
                        List<String> listParams = new ArrayList<>();
                        listParams.add(entry.getValue().getLastSynDate());
                        listParams.add("" + entry.getKey().getGroupId());
                        try {
                            // A group's last sync date, taken from its own queue, is stored only
                            // after that group was written successfully. A failed group is
                            // therefore requested again from its old time.
                            MyApplication.getInstance().getDao().excuteNonQuery("dbo.Proc_UpdateLastSyncTime", listParams);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                } else if (entry.getValue() != null) {
                    errorCode = entry.getValue().getErrorType();
                    status = 0;
                } else {
                    status = 0;
                }
            }
            log("Sync Download", "Total time insert: " + (System.currentTimeMillis() - startInsertDB) + " ms");
            // Success moves the last sync date forward and empties ForceSynchronizeTable, so the
            // next run goes back to the change query. Status 2 maps to DELETE_DATA_USER and 3 to
            // ResetVersion. Any other failure passes on the failed queue's error type, or
            // ErrorService when there is none.
            if (status == 1) {
                updateLastSyncTime();
                handlerServiceReponse.onSuccess();
                try {
                    MSDBManager.getSingleton().database.delete(ForceSynchronizeTableDB.getInstance().getTB_Name(), null, null);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            } else if (status == 2) {
                handlerServiceReponse.onError(EnumSyncErrorType.DELETE_DATA_USER.getValue(), null);
            } else if (status == 3) {
                handlerServiceReponse.onError(EnumSyncErrorType.ResetVersion.getValue(), null);
            } else {
                if (errorCode != -1) {
                    handlerServiceReponse.onError(errorCode, null);
                } else {
                    handlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
                }
            }

        } catch (Exception ex) {
            handlerServiceReponse.onError(EnumSyncErrorType.ErrorService.getValue(), null);
        }
    }

    /**
     * Writes one downloaded queue inside a single database transaction. It returns 1 on success, 0
     * on failure, or the 2 or 3 that handlerData returns. Any other return than 1, and any
     * exception, skips setTransactionSuccessful, so endTransaction in finally rolls the whole
     * queue back. Notifications and sounds are worked out table by table, and UI work is posted
     * only after the success mark.
     */
    private <T> int handlerSyncDownloadQueue(SyncDownloadQueue downloadQueue, List<String> mListTableChanged, boolean isSyncTransfer) {
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            // The rejected self-order map is a static field shared across queues. It is cleared
            // for each queue before handlerData fills it.
            mRejectSelfOrderHashSet.clear();
            ArrayList<DBOption> dbOptionList = new ArrayList<>();
            ArrayList<String> detailCookedList = new ArrayList<>();
            // Slot 0 holds the payment sound and slot 1 the served or stock sound. A later table's
            // non-NONE value replaces an earlier one.
            SoundType[] soundTypes = {SoundType.NONE, SoundType.NONE};
            Iterator<SyncDownloadData> iterator = downloadQueue.getData().iterator();
            int status = 1;
            SyncDownloadData syncWeighItem = null;
            SyncDownloadData syncSelfOrder = null;
            SyncDownloadData syncSAInvoiceExtension = null;
            SyncDownloadData syncOrderExtension = null;
            SyncDownloadData syncOrder = null;
            SyncDownloadData syncBooking = null;
            SyncDownloadData syncOrderDetail = null;
            EmployeeBase employeeBase = null;
            boolean mHasOrderDetailRemove = false;
            List<String> orderHasOrderDetailDelete = null;
            while (iterator.hasNext()) {
                SyncDownloadData syncDownloadData = iterator.next();
                long startInsertDB = System.currentTimeMillis();
                IDao syncDB = callHandlerSyncData(syncDownloadData.getTableName());
                if (syncDB != null) {
                    // On non-first syncs, the orders whose details are deleted are collected
                    // before handlerData removes those details; handlerOrderDetail uses the list
                    // later.
                    if (syncDownloadData.getTableName().equals(OrderDetail) && !isSyncTransfer) {
                        orderHasOrderDetailDelete = HandlerDataSyncDownload.listOrderIDHaveOrderDetailDelete(syncDownloadData);
                    }
                    List listOK = null;
                    if (!TextUtils.isEmpty(syncDownloadData.getInsertUpdateList())) {
                        // Parsed into the DAO's array type and wrapped by Arrays.asList, which
                        // gives a fixed-size list. It is cached on the row so
                        // getListInsertUpdateListOfSync reuses it instead of parsing again. An
                        // empty insert string leaves listOK null.
                        listOK = Arrays.asList((Object[]) GsonHelper.getGson().fromJson(syncDownloadData.getInsertUpdateList(), syncDB.getClassTypeList()));
                        log("Sync Download", "Begin Insert table " + syncDownloadData.getTableName() + ", row count: " + listOK.size());
                    }
                    syncDownloadData.setListInsertUpdateList(listOK);
                    // Sounds are checked before handlerData writes the rows. checkRingSound
                    // compares incoming cooked quantities and stock rows with what is still
                    // stored, and after the write they would already match.
                    SoundType[] tableSoundTypes = checkRingSound(syncDownloadData, isSyncTransfer, detailCookedList);
                    for (int i = 0; i < soundTypes.length; i++) {
                        if (tableSoundTypes[i] != SoundType.NONE) {
                            soundTypes[i] = tableSoundTypes[i];
                        }
                    }
                    status = HandlerDataSyncDownload.handlerData(syncDownloadData, syncDB, isSyncTransfer, listOK, dbOptionList, mRejectSelfOrderHashSet, downloadQueue.getLastSynDate());
                    if (syncDownloadData.getTableName().equals(Order)) {
                        // Removes temporary invoices of paid or cancelled incoming orders and of
                        // deleted order IDs. A true result later marks SAInvoice as changed.
                        mHasOrderDetailRemove = handleDeleteSAInvoiceTemporary(listOK, syncDownloadData.getDeleteList());
                    }

                    if (status == 0) {
                        break;
                    }
                    // Non-first syncs keep the rows of every table that needs follow-up work. A
                    // first sync keeps only Order, for the self-order cleanup and
                    // afterSyncSuccess.
                    if (!isSyncTransfer) {
                        if (syncDownloadData.getTableName().equals(Order)) {
                            syncDownloadData.setListInsertUpdateList(listOK);
                            syncOrder = syncDownloadData;
                        } else if (syncDownloadData.getTableName().equals(OrderDetail)) {
                            syncDownloadData.setListInsertUpdateList(listOK);
                            syncOrderDetail = syncDownloadData;
                        } else if (syncDownloadData.getTableName().equals(Booking)) {
                            syncDownloadData.setListInsertUpdateList(listOK);
                            syncBooking = syncDownloadData;
                        } else if (syncDownloadData.getTableName().equals(OrderExtension)) {
                            syncDownloadData.setListInsertUpdateList(listOK);
                            syncOrderExtension = syncDownloadData;
                        } else if (syncDownloadData.getTableName().equals(SAInvoiceExtension)) {
                            syncDownloadData.setListInsertUpdateList(listOK);
                            syncSAInvoiceExtension = syncDownloadData;
                        } else if (syncDownloadData.getTableName().equalsIgnoreCase(SelfOrder)) {
                            syncDownloadData.setListInsertUpdateList(listOK);
                            syncSelfOrder = syncDownloadData;
                        } else if (syncDownloadData.getTableName().equalsIgnoreCase(Employee)) {
                            // Employee rows are not kept; only the current user's changed row is,
                            // so that OnEmployeeInfoChangedEvent can be raised.
                            employeeBase = getEmployeeLogonChangeInfo(listOK);
                        } else if (syncDownloadData.getTableName().equalsIgnoreCase(WeighItem)) {
                            syncDownloadData.setListInsertUpdateList(listOK);
                            syncWeighItem = syncDownloadData;
                        }
                    } else {
                        if (syncDownloadData.getTableName().equals(Order)) {
                            syncDownloadData.setListInsertUpdateList(listOK);
                            syncOrder = syncDownloadData;
                        }
                    }

                    // listTableChanged collects tables across every queue of the run, and the
                    // contains check keeps each name once.
                    if (syncDownloadData.getTableName() != null && !mListTableChanged.contains(syncDownloadData.getTableName())) {
                        if (!syncDownloadData.getTableName().equals(DBOption)) {
                            mListTableChanged.add(syncDownloadData.getTableName());
                        } else {
                            if (isRaiseDbOptionTableChange(listOK)) {
                                mListTableChanged.add(syncDownloadData.getTableName());
                            }
                        }
                    }

                }

                log("Sync Download", "Insert table " + syncDownloadData.getTableName() + " in " + (System.currentTimeMillis() - startInsertDB) + " ms, " + Thread.currentThread().getName());
            }
            // có xoá hoá đơn tạm thì đánh dấu bảng SAInvoice thay đổi
            if (mHasOrderDetailRemove && !mListTableChanged.contains(SAInvoice)) {
                mListTableChanged.add(SAInvoice);
            }
            // A failed status returns before any notification or UI step, and the finally block
            // rolls the queue back.
            if (status != 1) {
                return status;
            }
            SoundType soundTypeForNotifyPayment = buildNotification5Food(syncOrderExtension, syncSAInvoiceExtension, syncSelfOrder, isSyncTransfer);
            if (!isSyncTransfer && syncWeighItem != null) {
                buildNotificationForWeighing(syncWeighItem);
            }
            // Orders that carry a SelfOrderID and are now paid or cancelled lose the notifications
            // of the self order and of each of its masters. OnSelfOrderNotificationChange is
            // posted once the order list has been read.
            if (syncOrder != null) {
                List<OrderBase> listOrder = getListInsertUpdateListOfSync(syncOrder, new TypeToken<ArrayList<OrderBase>>() {
                });
                if (listOrder != null) {
                    for (OrderBase orderBase : listOrder) {
                        if (orderBase.getSelfOrderID() != null) {
                            if (orderBase.getOrderStatus() != OrderStatus.PAID.getValue() && orderBase.getOrderStatus() != OrderStatus.CANCELED.getValue()) {
                                continue;
                            }
                            if (MSDBManager.getSingleton().database != null) {
                                MSDBManager.getSingleton().database
                                        .execSQL("DELETE FROM [Notification] WHERE ObjectID = ?", new Object[]{orderBase.getSelfOrderID()});
                            }
                            List<SelfOrderMasterBase> listSelfOrderMasterBase = SelfOrderMasterDB.getInstance()
                                    .getAll("SELECT * FROM SelfOrderMaster WHERE SelfOrderID = " + sqlLiteral(orderBase.getSelfOrderID()));
                            if (listSelfOrderMasterBase != null) {
                                for (SelfOrderMasterBase selfOrderMasterBase : listSelfOrderMasterBase) {
                                    if (selfOrderMasterBase.getSelfOrderID().equalsIgnoreCase(orderBase.getSelfOrderID())) {
                                        SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(selfOrderMasterBase.getMasterID());
                                    }
                                }
                            }
                        }
                    }
                    EventBus.getDefault().post(new OnSelfOrderNotificationChange());
                }
            }
            // The bell event is posted when any of the three sounds is set. The extension sound
            // fills the payment slot only when no table set one.
            boolean isRingRing = isRingRing(soundTypes, soundTypeForNotifyPayment);
            if (isRingRing) {
                if (soundTypes[0] == SoundType.NONE && soundTypeForNotifyPayment != SoundType.NONE) {
                    soundTypes[0] = soundTypeForNotifyPayment;
                }
                if (soundTypes.length > 0)
                    EventBus.getDefault().post(new OnRingSound(soundTypes));
            }
            // Marked successful before afterSyncSuccess, which only posts to the main thread. The
            // commit itself happens at endTransaction in finally.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            afterSyncSuccess(downloadQueue, isSyncTransfer, syncOrder, syncBooking, syncOrderDetail, orderHasOrderDetailDelete, dbOptionList, detailCookedList, employeeBase);
            return status;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return 0;
        } finally {
            MSDBManager.getSingleton().database.endTransaction();
        }
    }

    /**
     * kiểm tra âm thanh thông báo: [0] yêu cầu thanh toán, [1] trả món / hết hàng
     */
    private SoundType[] checkRingSound(SyncDownloadData syncDownloadData, boolean isSyncTransfer, List<String> detailCookedList) {
        // Runs against data that is not written yet. Order rows in REQUEST_PAYMENT add a payment
        // notification unless the same order is already stored with OrderStatus 3, and paid or
        // cancelled orders lose their notifications. Detail rows whose cooked quantity differs
        // from the stored row give the served sound and are listed; with notify-only-me, only rows
        // of orders owned by the current employee are found. Receptionists hear nothing, only
        // cashiers and admins get the payment sound, and a first sync silences both.
        SoundType[] soundTypes = new SoundType[2];
        SoundType paymentSound = SoundType.NONE;
        SoundType servedSound = SoundType.NONE;
        try {
            if (syncDownloadData.getTableName().equals(Order)
                    && syncDownloadData.getInsertUpdateList() != null && syncDownloadData.getInsertUpdateList().length() > 0) {
                for (OrderBase orderBase : getListInsertUpdateListOfSync(syncDownloadData, new TypeToken<ArrayList<OrderBase>>() {
                })) {
                    if (orderBase.getOrderStatus() == OrderStatus.REQUEST_PAYMENT.getValue()) {
                        List<OrderBase> listOrder = OrderDB.getInstance()
                                .getAll("SELECT OrderStatus FROM [Order] where OrderID = " + sqlLiteral(orderBase.getOrderID()) + " AND OrderStatus = 3");
                        if (listOrder == null || listOrder.size() == 0) {
                            NotificationBase notification = NotificationFactory.buildRequestPaymentNotification(orderBase, MyApplication.getAppContext());
                            NotificationDB.getInstance().insertWithObjectUpdate(notification);
                            // When SETTING_RING_BELL is true, the payment sound is suppressed but
                            // the notification is still inserted.
                            if (!CukcukCache.getInstance().getBoolean("SETTING_RING_BELL")) {
                                paymentSound = SoundType.REQUEST_PAYMENT_SOUND;
                            }
                        }
                    }
                    if (orderBase.getOrderStatus() != OrderStatus.CANCELED.getValue()
                            && orderBase.getOrderStatus() != OrderStatus.PAID.getValue()) {
                        continue;
                    }
                    SQLiteNotificationBL.getInstance().deleteNotificationOrderPaidOrCancel(orderBase.getOrderID());
                }
            }
            if (syncDownloadData.getTableName().equals(OrderDetail)
                    && syncDownloadData.getInsertUpdateList() != null && syncDownloadData.getInsertUpdateList().length() > 0) {
                for (OrderDetailBase orderDetailBase : getListInsertUpdateListOfSync(syncDownloadData, new TypeToken<ArrayList<OrderDetailBase>>() {
                })) {
                    List<OrderDetailBase> listDetail;
                    if (SQLiteDBOptionBL.getInstance().getHasNotifyOnlyMeWhenReturnFood()) {
                        listDetail = OrderDetailDB.getInstance()
                                .getAll("SELECT CookedQuantity FROM [OrderDetail] AS OD LEFT JOIN [Order] AS O ON OD.[OrderID] = O.[OrderID] WHERE O.[EmployeeID] = "
                                        + sqlLiteral(MISACommon.getUserId()) + " AND OD.OrderDetailID = " + sqlLiteral(orderDetailBase.getOrderDetailID()));
                    } else {
                        listDetail = OrderDetailDB.getInstance()
                                .getAll("SELECT CookedQuantity FROM [OrderDetail] where OrderDetailID = " + sqlLiteral(orderDetailBase.getOrderDetailID()));
                    }
                    if (listDetail != null && listDetail.size() > 0
                            && listDetail.get(0).getCookedQuantity() != orderDetailBase.getCookedQuantity()) {
                        servedSound = SoundType.SERVED_SOUND;
                        if (!detailCookedList.contains(orderDetailBase.getOrderDetailID())) {
                            detailCookedList.add(orderDetailBase.getOrderDetailID());
                        }
                    }
                }
            }
            if (servedSound == SoundType.NONE && syncDownloadData.getTableName().equals(BookingDetail)
                    && syncDownloadData.getInsertUpdateList() != null && syncDownloadData.getInsertUpdateList().length() > 0) {
                for (BookingDetailBase bookingDetailBase : getListInsertUpdateListOfSync(syncDownloadData, new TypeToken<ArrayList<BookingDetailBase>>() {
                })) {
                    List<BookingDetailBase> listDetail;
                    if (SQLiteDBOptionBL.getInstance().getHasNotifyOnlyMeWhenReturnFood()) {
                        listDetail = BookingDetailDB.getInstance()
                                .getAll("SELECT CookedQuantity FROM [BookingDetail] AS OD LEFT JOIN [Booking] AS O ON OD.[BookingID] = O.[BookingID] WHERE O.[EmployeeID] = "
                                        + sqlLiteral(MISACommon.getUserId()) + " AND OD.BookingDetailID = " + sqlLiteral(bookingDetailBase.getBookingDetailID()));
                    } else {
                        listDetail = BookingDetailDB.getInstance()
                                .getAll("SELECT CookedQuantity FROM [BookingDetail] where BookingDetailID = " + sqlLiteral(bookingDetailBase.getBookingDetailID()));
                    }
                    if (listDetail != null && listDetail.size() > 0
                            && listDetail.get(0).getCookedQuantity() != bookingDetailBase.getCookedQuantity()) {
                        servedSound = SoundType.SERVED_SOUND;
                        if (!detailCookedList.contains(bookingDetailBase.getBookingDetailID())) {
                            detailCookedList.add(bookingDetailBase.getBookingDetailID());
                        }
                    }
                }
            }
            // Receptionists skip the out-of-stock check entirely, so no stock notification is
            // written for them.
            if (AppController.currentRole == LoginRoleType.RECEPTIONLIST) {
                servedSound = SoundType.NONE;
                paymentSound = SoundType.NONE;
            } else {
                SoundType outOfStockSound = checkRingForOutOfStock(syncDownloadData, isSyncTransfer);
                if (outOfStockSound != SoundType.NONE) {
                    servedSound = outOfStockSound;
                }
            }
            if (AppController.currentRole != LoginRoleType.CASHIER && AppController.currentRole != LoginRoleType.ADMIN) {
                paymentSound = SoundType.NONE;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        if (isSyncTransfer) {
            paymentSound = SoundType.NONE;
            servedSound = SoundType.NONE;
        }
        soundTypes[0] = paymentSound;
        soundTypes[1] = servedSound;
        return soundTypes;
    }

    /**
     * Compares the incoming rows with stored stock rows before handlerData writes this table.
     * Incoming items not yet stored get a new out-of-stock notification, replacing any old one for
     * that item, and are listed for the end-of-run event. On non-first syncs, each deleted
     * InventoryItemOutOfStockID is looked up while its row still exists, and its item gets a
     * notification built with the flag false.
     */
    private SoundType checkRingForOutOfStock(SyncDownloadData syncDownloadData, boolean isSyncTransfer) {
        SoundType soundType = SoundType.NONE;
        try {
            if (syncDownloadData.getTableName().equals(InventoryItemOutOfStock)) {
                if (syncDownloadData.getInsertUpdateList() != null && syncDownloadData.getInsertUpdateList().length() > 0) {
                    List<InventoryItemOutOfStockBase> listOutOfStock = getListInsertUpdateListOfSync(syncDownloadData,
                            new TypeToken<ArrayList<InventoryItemOutOfStockBase>>() {
                            });
                    listInventoryItemOutOfStockID = new ArrayList<>();
                    for (InventoryItemOutOfStockBase item : listOutOfStock) {
                        List<InventoryItemOutOfStockBase> listExisted = InventoryItemOutOfStockDB.getInstance()
                                .getAll("SELECT InventoryItemID FROM [InventoryItemOutOfStock] where InventoryItemID = "
                                        + sqlLiteral(item.getInventoryItemID()));
                        if (listExisted != null && listExisted.size() != 0) {
                            continue;
                        }
                        listInventoryItemOutOfStockID.add(item.getInventoryItemID());
                        NotificationBase notification = NotificationFactory.buildStockNotification(item.getInventoryItemID(), MyApplication.getAppContext(), true);
                        SQLiteNotificationBL.getInstance().deleteNotificationInventoryItemOutOfStockByID(item.getInventoryItemID());
                        NotificationDB.getInstance().insert(notification);
                        soundType = SoundType.SERVED_SOUND;
                    }
                }
                // Deletes are resolved only on non-first syncs.
                // HandlerDataSyncDownload.getListDeletes turns the delete list into IDs, and empty
                // entries are skipped.
                if (!isSyncTransfer && syncDownloadData.getDeleteList() != null) {
                    String[] listDeletes = HandlerDataSyncDownload.getListDeletes(syncDownloadData);
                    for (int i = 0; i < listDeletes.length; i++) {
                        String deleteID = listDeletes[i];
                        if (deleteID != null && deleteID.length() > 0) {
                            List<InventoryItemOutOfStockBase> listDeleted = InventoryItemOutOfStockDB.getInstance()
                                    .getAll("SELECT * FROM InventoryItemOutOfStock where InventoryItemOutOfStockID = "
                                            + sqlLiteral(listDeletes[i]));
                            if (listDeleted != null && listDeleted.size() > 0) {
                                NotificationBase notification = NotificationFactory.buildStockNotification(listDeleted.get(0).getInventoryItemID(), MyApplication.getAppContext(), false);
                                SQLiteNotificationBL.getInstance().deleteNotificationInventoryItemOutOfStockByID(listDeleted.get(0).getInventoryItemID());
                                NotificationDB.getInstance().insert(notification);
                                soundType = SoundType.SERVED_SOUND;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return soundType;
    }

    /**
     * tạo thông báo 5Food và gọi món tự phục vụ
     */
    private SoundType buildNotification5Food(SyncDownloadData syncOrderExtension, SyncDownloadData syncSAInvoiceExtension,
                                             SyncDownloadData syncSelfOrder, boolean isSyncTransfer) {
        // Builds notifications for OrderExtension, SAInvoiceExtension and SelfOrder rows and
        // returns the sound of the last notification made. Extension notifications are built only
        // for the ORDER role, self-order ones for every role. A new notification replaces older
        // ones for the same object: once insertWithObjectUpdate succeeds, rows with that ObjectID
        // and another NotificationID are deleted. A first sync returns NONE but keeps the
        // notifications.
        SoundType soundType = SoundType.NONE;
        try {
            if (AppController.currentRole == LoginRoleType.ORDER) {
                if (syncOrderExtension != null && syncOrderExtension.getTableName().equals(OrderExtension)
                        && syncOrderExtension.getInsertUpdateList() != null && syncOrderExtension.getInsertUpdateList().length() > 0) {
                    List<OrderExtensionBase> listOrderExtension = getListInsertUpdateListOfSync(syncOrderExtension,
                            new TypeToken<ArrayList<OrderExtensionBase>>() {
                            });
                    if (listOrderExtension != null) {
                        List<OrderExtension> listRejected = new ArrayList<>();
                        for (OrderExtensionBase item : listOrderExtension) {
                            if (Status5FoodType.getStatus5FoodType(item.getStatus5Food()) == Status5FoodType.REJECT_DRAFT_BILL) {
                                List<OrderExtension> orderExtensionInfo = SQLiteNotificationBL.getInstance()
                                        .getOrderExtensionInfo(item.getOrderID());
                                if (orderExtensionInfo != null && !orderExtensionInfo.isEmpty()
                                        && orderExtensionInfo.get(0) != null) {
                                    OrderExtension extension = orderExtensionInfo.get(0);
                                    listRejected.add(extension);
                                    // The rejected-bill notification is built from the stored
                                    // OrderExtension info, so an order that is not found locally
                                    // gets none.
                                    NotificationBase notification = NotificationFactory.buildDenyDraftBillNotification(extension);
                                    if (notification != null && NotificationDB.getInstance().insertWithObjectUpdate(notification)) {
                                        MSDBManager.getSingleton().database
                                                .execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?",
                                                        new Object[]{item.getOrderID(), notification.getNotificationID()});
                                        if (!CukcukCache.getInstance().getBoolean("SETTING_RING_BELL")) {
                                            soundType = SoundType.FIVE_FOOD_SOUND;
                                        }
                                    }
                                }
                            }
                        }
                        // Only the last rejected extension in the table is posted, so a single
                        // event follows however many orders were rejected.
                        if (!listRejected.isEmpty()) {
                            OrderExtension extension = listRejected.get(listRejected.size() - 1);
                            EventBus.getDefault().post(new RequestDraftBill5FoodEvent(extension));
                        }
                    }
                }
                if (syncSAInvoiceExtension != null && syncSAInvoiceExtension.getTableName().equals(SAInvoiceExtension)
                        && syncSAInvoiceExtension.getInsertUpdateList() != null && syncSAInvoiceExtension.getInsertUpdateList().length() > 0) {
                    List<SAInvoiceExtensionBase> listSAExtension = getListInsertUpdateListOfSync(syncSAInvoiceExtension,
                            new TypeToken<ArrayList<SAInvoiceExtensionBase>>() {
                            });
                    if (listSAExtension != null) {
                        for (SAInvoiceExtensionBase item : listSAExtension) {
                            Payment5FoodType payment5FoodType = Payment5FoodType.getPayment5FoodType(item.getPaymentType());
                            Incorrect5FoodType incorrect5FoodType = Incorrect5FoodType.getIncorrect5FoodType(item.getIncorrectType());
                            // Payment type and incorrect type are checked independently, so one
                            // row can add both notifications. The incorrect-payment one is built
                            // second and sets REQUEST_PAYMENT_SOUND.
                            if (payment5FoodType != Payment5FoodType.NONE) {
                                List<SAInvoiceExtension> saInvoiceExtensionInfo = SQLiteNotificationBL.getInstance()
                                        .getSAInvoiceExtensionInfo(item.getRefID());
                                if (saInvoiceExtensionInfo != null && !saInvoiceExtensionInfo.isEmpty()
                                        && saInvoiceExtensionInfo.get(0) != null) {
                                    SAInvoiceExtension extension = saInvoiceExtensionInfo.get(0);
                                    NotificationBase notification = NotificationFactory.buildPaymentRequestNotification(extension);
                                    if (notification != null && NotificationDB.getInstance().insertWithObjectUpdate(notification)) {
                                        MSDBManager.getSingleton().database
                                                .execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?",
                                                        new Object[]{extension.getOrderID(), notification.getNotificationID()});
                                        if (!CukcukCache.getInstance().getBoolean("SETTING_RING_BELL")) {
                                            soundType = SoundType.FIVE_FOOD_SOUND;
                                        }
                                    }
                                }
                            }
                            if (incorrect5FoodType != Incorrect5FoodType.NONE) {
                                List<SAInvoiceExtension> saInvoiceExtensionInfo = SQLiteNotificationBL.getInstance()
                                        .getSAInvoiceExtensionInfo(item.getRefID());
                                if (saInvoiceExtensionInfo != null && !saInvoiceExtensionInfo.isEmpty()
                                        && saInvoiceExtensionInfo.get(0) != null) {
                                    SAInvoiceExtension extension = saInvoiceExtensionInfo.get(0);
                                    NotificationBase notification = NotificationFactory.buildIncorrectPaymentNotification(extension);
                                    if (notification != null && NotificationDB.getInstance().insertWithObjectUpdate(notification)) {
                                        MSDBManager.getSingleton().database
                                                .execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?",
                                                        new Object[]{extension.getOrderID(), notification.getNotificationID()});
                                        if (!CukcukCache.getInstance().getBoolean("SETTING_RING_BELL")) {
                                            soundType = SoundType.REQUEST_PAYMENT_SOUND;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // For self-order rows, CALL_ITEMS is matched by SelfOrderID against the masters
            // awaiting confirmation. CANCEL_ITEMS and REQUEST_PAYMENT add a notification and clear
            // those of each master. CANCELLED_ORDER and PAID clear the self order's and its
            // masters' notifications without adding one. OnSelfOrderNotificationChange is posted
            // first and again after each change.
            if (syncSelfOrder != null && syncSelfOrder.getTableName().equals(SelfOrder) && syncSelfOrder.getInsertUpdateList() != null
                    && syncSelfOrder.getInsertUpdateList().length() > 0) {
                EventBus.getDefault().post(new OnSelfOrderNotificationChange());
                List<SelfOrderBase> listSelfOrder = getListInsertUpdateListOfSync(syncSelfOrder,
                        new TypeToken<ArrayList<SelfOrderBase>>() {
                        });
                if (listSelfOrder != null) {
                    for (SelfOrderBase selfOrderBase : listSelfOrder) {
                        if (selfOrderBase.getSelfOrderStatus() == SelfOrderStatus.CALL_ITEMS.getValue()) {
                            List<SelfOrderMaster> selfOrderMasterListForConfirm = SQLiteSelfOrderBL.getInstance()
                                    .getSelfOrderMasterListForConfirm();
                            if (selfOrderMasterListForConfirm != null) {
                                for (SelfOrderMaster master : selfOrderMasterListForConfirm) {
                                    if (master.getSelfOrderID().equalsIgnoreCase(selfOrderBase.getSelfOrderID())) {
                                        NotificationBase notification = NotificationFactory.buildSelfOrderCallItemsNotification(master, selfOrderBase.getTableName(), MyApplication.getAppContext());
                                        if (notification != null && NotificationDB.getInstance().insertWithObjectUpdate(notification)) {
                                            if (MSDBManager.getSingleton().database != null) {
                                                MSDBManager.getSingleton().database
                                                        .execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?",
                                                                new Object[]{master.getMasterID(), notification.getNotificationID()});
                                            }
                                            EventBus.getDefault().post(new OnSelfOrderNotificationChange());
                                            if (!CukcukCache.getInstance().getBoolean("SETTING_RING_BELL")) {
                                                soundType = SoundType.FIVE_FOOD_SOUND;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (selfOrderBase.getSelfOrderStatus() == SelfOrderStatus.CANCEL_ITEMS.getValue()) {
                            NotificationBase notification = NotificationFactory.buildSelfOrderCancelNotification(selfOrderBase, MyApplication.getAppContext());
                            if (notification != null && NotificationDB.getInstance().insertWithObjectUpdate(notification)) {
                                if (MSDBManager.getSingleton().database != null) {
                                    MSDBManager.getSingleton().database
                                            .execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?",
                                                    new Object[]{selfOrderBase.getSelfOrderID(), notification.getNotificationID()});
                                }
                                List<SelfOrderMasterBase> listMaster = SelfOrderMasterDB.getInstance()
                                        .getAll("SELECT * FROM SelfOrderMaster WHERE SelfOrderID = "
                                                + sqlLiteral(selfOrderBase.getSelfOrderID()));
                                if (listMaster != null) {
                                    for (SelfOrderMasterBase masterBase : listMaster) {
                                        if (masterBase.getSelfOrderID().equalsIgnoreCase(selfOrderBase.getSelfOrderID())) {
                                            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(masterBase.getMasterID());
                                        }
                                    }
                                }
                                EventBus.getDefault().post(new OnSelfOrderNotificationChange());
                                if (!CukcukCache.getInstance().getBoolean("SETTING_RING_BELL")) {
                                    soundType = SoundType.FIVE_FOOD_SOUND;
                                }
                            }
                        }
                        if (selfOrderBase.getSelfOrderStatus() == SelfOrderStatus.REQUEST_PAYMENT.getValue()) {
                            NotificationBase notification = NotificationFactory.buildSelfOrderRequestPaymentNotification(selfOrderBase, MyApplication.getAppContext());
                            if (notification != null && NotificationDB.getInstance().insertWithObjectUpdate(notification)) {
                                if (MSDBManager.getSingleton().database != null) {
                                    MSDBManager.getSingleton().database
                                            .execSQL("DELETE FROM [Notification] WHERE ObjectID = ? AND NotificationID <> ?",
                                                    new Object[]{selfOrderBase.getSelfOrderID(), notification.getNotificationID()});
                                }
                                List<SelfOrderMasterBase> listMaster = SelfOrderMasterDB.getInstance()
                                        .getAll("SELECT * FROM SelfOrderMaster WHERE SelfOrderID = "
                                                + sqlLiteral(selfOrderBase.getSelfOrderID()));
                                if (listMaster != null) {
                                    for (SelfOrderMasterBase masterBase : listMaster) {
                                        if (masterBase.getSelfOrderID().equalsIgnoreCase(selfOrderBase.getSelfOrderID())) {
                                            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(masterBase.getMasterID());
                                        }
                                    }
                                }
                                EventBus.getDefault().post(new OnSelfOrderNotificationChange());
                                if (!CukcukCache.getInstance().getBoolean("SETTING_RING_BELL")) {
                                    soundType = SoundType.FIVE_FOOD_SOUND;
                                }
                            }
                        }
                        if (selfOrderBase.getSelfOrderStatus() != SelfOrderStatus.CANCELLED_ORDER.getValue()
                                && selfOrderBase.getSelfOrderStatus() != SelfOrderStatus.PAID.getValue()) {
                            continue;
                        }
                        SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(selfOrderBase.getSelfOrderID());
                        List<SelfOrderMasterBase> listMaster = SelfOrderMasterDB.getInstance()
                                .getAll("SELECT * FROM SelfOrderMaster WHERE SelfOrderID = " + sqlLiteral(selfOrderBase.getSelfOrderID()));
                        if (listMaster != null) {
                            for (SelfOrderMasterBase masterBase : listMaster) {
                                if (masterBase.getSelfOrderID().equalsIgnoreCase(selfOrderBase.getSelfOrderID())) {
                                    SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(masterBase.getMasterID());
                                }
                            }
                        }
                        EventBus.getDefault().post(new OnSelfOrderNotificationChange());
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return isSyncTransfer ? SoundType.NONE : soundType;
    }

    /**
     * Only tablets can receive weighing requests, and only for the weighing-staff role or when
     * hasRole30 is true. Receivers get not-weighed, reweigh and confirmed notifications, the
     * confirmed one only when the item has no reprint ID; other devices get weighed and
     * out-of-stock ones. Example: a phone receiving a Weighed item adds a WEIGHED notification.
     * OnChangeStatusWeighItem is posted even when no notification was made.
     */
    private void buildNotificationForWeighing(SyncDownloadData syncWeighItem) {
        try {
            boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            List<NotificationBase> listNotification = new ArrayList<>();
            // thiết bị nhận yêu cầu cân
            boolean isWeighingReceiver;
            if (isTab) {
                isWeighingReceiver = AppController.currentRole == LoginRoleType.WEIGHTING_STAFF || AppController.hasRole30();
            } else {
                isWeighingReceiver = false;
            }
            if (syncWeighItem != null && syncWeighItem.getListInsertUpdateList() != null && syncWeighItem.getListInsertUpdateList().size() > 0) {
                for (WeighItemBase item : (List<WeighItemBase>) syncWeighItem.getListInsertUpdateList()) {
                    if (item.getStatus() == WeighItemStatus.NotWeigh.getValue()) {
                        if (isWeighingReceiver) {
                            NotificationBase notification = NotificationFactory.buildWeighingNotification(NotificationEntryType.REQUIRE_WEIGHING, item);
                            if (notification != null) {
                                listNotification.add(notification);
                            }
                        }
                    } else if (item.getStatus() == WeighItemStatus.ReWeigh.getValue()) {
                        if (isWeighingReceiver) {
                            NotificationBase notification = NotificationFactory.buildWeighingNotification(NotificationEntryType.REWEIGH, item);
                            if (notification != null) {
                                listNotification.add(notification);
                            }
                        }
                    } else if (item.getStatus() == WeighItemStatus.Weighed.getValue()) {
                        if (!isWeighingReceiver) {
                            NotificationBase notification = NotificationFactory.buildWeighingNotification(NotificationEntryType.WEIGHED, item);
                            if (notification != null) {
                                listNotification.add(notification);
                            }
                        }
                    } else if (item.getStatus() == WeighItemStatus.OutOfStock.getValue()) {
                        if (!isWeighingReceiver) {
                            NotificationBase notification = NotificationFactory.buildWeighingNotification(NotificationEntryType.OUT_OF_STOCK_WHEN_WEIGHING, item);
                            if (notification != null) {
                                listNotification.add(notification);
                            }
                        }
                    } else if (item.getStatus() == WeighItemStatus.Confirmed.getValue() && MISACommon.isNullOrEmpty(item.getReprintID()) && isWeighingReceiver) {
                        NotificationBase notification = NotificationFactory.buildWeighingNotification(NotificationEntryType.CONFIRM_WEIGHING, item);
                        if (notification != null) {
                            listNotification.add(notification);
                        }
                    }
                }
            }
            if (!listNotification.isEmpty()) {
                NotificationDB.getInstance().saveData(listNotification, false);
            }
            EventBus.getDefault().post(new OnChangeStatusWeighItem());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns the current user's row from the downloaded Employee rows. It returns null when the
     * user is not among them or no user is cached. A non-null result raises
     * OnEmployeeInfoChangedEvent on non-first syncs.
     */
    private static EmployeeBase getEmployeeLogonChangeInfo(List<EmployeeBase> listOK) {
        try {
            if (listOK != null && !listOK.isEmpty()) {
                String currentLogonEmployeeId = MISACommon.getUserId();
                if (!MISACommon.isNullOrEmpty(currentLogonEmployeeId)) {
                    for (EmployeeBase item : listOK) {
                        if (TextUtils.equals(currentLogonEmployeeId, item.getEmployeeID())) {
                            return item;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * True when the OptionID of any downloaded option appears in dboptionchange. The test is
     * String.contains on the whole text, which is a substring match.
     */
    private boolean isRaiseDbOptionTableChange(List<DBOptionBase> listOK) {
        if (listOK != null && !listOK.isEmpty()) {
            for (DBOptionBase it : listOK) {
                if (dboptionchange.contains(it.getOptionID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Quoted, comma-separated option IDs whose change marks DBOption as changed. The string is
     * read only through contains, so adding an ID is a text edit here.
     */
    private String dboptionchange = "'CustomInfoOrderList','IsRequireConfirmToUsePoint','IsAutoRoudingRemainAmount'," +
            "'AllowRecongnizeCardInformation', 'IsShowEmployeeRePrintSAInvoice', 'IsShowRePrintSAInvoice', 'IsShowTimeRePrintSAInvoice', 'IsKeepOneTableAfterMerge'," +
            "'AllowMergeTable','IsManageTable','RestaurantType','QuantityDecimalDigits','AmountDecimalDigits','GeneralGroupSeparator'" +
            ",'GeneralDecimalSeparator','UnitPriceDecimalDigits','CoefficientDecimalDigits','NumberDecimalDigits','StartTime'," +
            "'RequiredSelectTableWhenOD','NumberNegativePattern','MainCurrency','SymbolCurrency','PositionCurrency','Denomination'," +
            "'IsApplySalePolicyByTimeSlot','PrintFootterDraft'" +
            ",'RestaurantAddress','RestaurantTel','VATForShip','HasVATRate','HasServiceRate','ServiceRate','AmountService','HasAmountService'," +
            "'VATRate','HasCalcServiceWhenRequire','HasVATRateWhenRequire','AllowCashierDiscountOrInviteDish','DisplayMemberCardNo'," +
            "'IsUsedPaymentTypeByDebit','IsUsedPaymentTypeByCard','IsUsedPaymentTypeByCash','IsUsedPaymentTypeByVoucher','HasCalcService'," +
            "'HasAmountService','HasPrintSAInvoiceTemporary','TimeCustomer','HasFood','HasDrink','DisplayImageMenu','IsUsedAutoInventoryItemCodeByMISA'" +
            ",'IsRestaurantChain','DenominationHasConfig','SortOrderMenuMobile','PositionCurrency'" +
            ",'ConfirmAdminWhenCancelOrder','IsShowShortDenomination'" +
            ",'ConfirmAdminWhenEditSAInvoice','IsOrganizeByUser'" +
            ",'TimeZoneValue','TimeZoneCode','ApplyTaxType','CalTaxForService'," +
            "'ConfirmAdminWhenReprintBill','ConfirmWhenDecreaseQuanity','ConfirmWhenIncreaseQuantity','ConfirmWhenChangeTaxFeeVoucher','TaxCode','LastCloseBookDateTime','RestaurantName','ZoneID','LoginMode','IsPublish5Food','IsPublishCoupon','HasOrderHistoryStorage','OrderHistoryrDay','MustCloseShiftRecord','CompanyCode','ValidateDuplicateTableOnCUKCUKServer','IsUseMemberShip5Food'," +
            "'InventoryItemUnitPriceIncludedVAT','UsingContinuousSAInvoiceRefNo','AutoDisplayNoOfPaxWhenSelectTable'" +
            ",'ExchangeCurrency','ExchangeAmount','ConfirmEditDeleteDeposit','ConfirmWhenCheckOrder','PrintKitchenBarCheckOrder'," +
            "'AllowAdjustPrice','IsAllowMutilServeDishNew','RequiredNumberOfPeopleWhenCreateOrder','AllowDiningList'," +
            "'NotShowRevenueForCasher','FormatTimeOption','FormatDateOption','PrintRestaurantName','PrintTitleOther'," +
            "'IsAutoShowInventoryItemAddition','LanguageCode','IsForceGetOrderWhenConflict','IsSaveDataForChangeOrder'" +
            ",'AllowCashierFindAllInvoice','IsSyncReprintHistory','DisplayOrderThreeDay'," +
            "'IsUseSelfBooking','AutoSendKitchenBarWhenCheckout','OrderDetailMenuSetting','HasWeightingBalanceStaff','CurrencyConverter'," +
            "'ConfirmAdminDiscountOrInviteDish','AutoSendKichenWhenCalculateOrder','NotShowTotalAmountOrder','RequirePrintInvoice'," +
            "'VATForDelivery','VATForTakeAway','FiveFoodRestaurantID','TaxForService','TaxForDelivery', 'UseOrderOnline', " +
            "'NotAllowReprintOrder', 'PrintTaxCode','PrintRestaurantInfoVAT','PrintHeadquarters', 'AllowChangeVATEachOrder', 'AllowChangeServiceAmountEachOrder', 'IsUseMemberShipLOMAS', 'IsShowRecentSAInvoice'" +
            "'AllowChangeVATEachOrder', 'AllowChangeServiceAmountEachOrder', 'IsConnectAHM', 'ProvinceOrCity', 'District', 'WardOrCommune', 'IsConnectGrab', 'CalcTaxBeforePromotion', 'CalcServiceTakeAway', 'CalcServiceDelivery', 'ConfirmWhenChangeCostByTime', 'IsChooseTimeToSend', 'IsCalcServiceAmountNotPromotion', 'EnterShippingInformationWhenAddingOrder'," +
            "'IsManageBySaleChannel', 'ApplyVATType', 'VATRateDelivery43', 'VATRateService43', 'UseSelfOrder', 'IsInventoryItemUnitPriceAfterTax', 'IsUseQRIS', 'IsTaxForServiceEachInventoryItem', 'IsUseWaitingNoTS', 'IsFreeItemFromOrder'";

    /**
     * Posts follow-up work to the main thread after a queue is written. The steps run in this
     * order: orders, bookings, then order details unless handlerOrder reported a master change,
     * then option changes. The served-item event follows when SETTING_SERVE_POC is on (it defaults
     * to off), then the employee event. Those last two are skipped on first syncs, and an
     * exception skips every later step.
     */
    private void afterSyncSuccess(final SyncDownloadQueue downloadQueue, final boolean isSyncTransfer,
                                  final SyncDownloadData syncOrder, final SyncDownloadData syncBooking, final SyncDownloadData syncOrderDetail,
                                  List<String> orderHasOrderDetailDelete, List<DBOption> dbOptionList, List<String> detailCookedList, EmployeeBase employeeBase
    ) {
        // xử lý sau khi ghi dữ liệu xong, chạy trên main thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Recreated if null, so the handler calls below always have a list to add to.
                    if (listOrderIDChanged == null) {
                        listOrderIDChanged = new ArrayList<>();
                    }
                    // Both lists keep the IDs of every group posted in this sync. They are
                    // cleared once the sync result has been broadcast.
                    if (listBookingIDChanged == null) {
                        listBookingIDChanged = new ArrayList<>();
                    }
                    // xử lý order
                    boolean isMasterSyncChange = false;
                    if (syncOrder != null) {
                        isMasterSyncChange = HandlerDataSyncDownload.handlerOrder(syncOrder, listOrderIDChanged, isSyncTransfer, downloadQueue.getLastSynDate());
                    }

                    // xử lý booking
                    if (syncBooking != null) {
                        HandlerDataSyncDownload.handlerBooking(syncBooking, listBookingIDChanged, isSyncTransfer);
                    }

                    // xử lý order detail
                    if (!isMasterSyncChange && syncOrderDetail != null) {
                        HandlerDataSyncDownload.handlerOrderDetail(syncOrderDetail, orderHasOrderDetailDelete, listOrderIDChanged);
                    }

                    // xử lý db option thay đổi
                    if (dbOptionList != null && !dbOptionList.isEmpty()) {
                        HandlerDataSyncDownload.dBOptionChangeHandler(dbOptionList);
                    }

                    if (!isSyncTransfer) {
                        if (detailCookedList != null && !detailCookedList.isEmpty() &&
                                CukcukCache.getInstance().getBooleanOrDefault("SETTING_SERVE_POC", false)
                        ) {
                            EventBus.getDefault().post(new OrderDetailServeSyncData(detailCookedList));
                        }
                    }
                    if (!isSyncTransfer && employeeBase != null) {
                        EventBus.getDefault().post(new OnEmployeeInfoChangedEvent());
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * True when any of the payment, served or extension sounds is set. With a null array, the
     * result depends only on the extension sound.
     */
    private boolean isRingRing(SoundType[] soundTypes, SoundType soundTypeForNotifyPayment) {
        boolean isRing = true;
        if (soundTypes == null) {
            if (soundTypeForNotifyPayment == SoundType.NONE) {
                isRing = false;
            } else {
                isRing = true;
            }
        } else {
            if (soundTypes[0] == SoundType.NONE && soundTypes[1] == SoundType.NONE && soundTypeForNotifyPayment == SoundType.NONE) {
                isRing = false;
            } else {
                isRing = true;
            }
        }

        return isRing;
    }

    /**
     * Quotes a value for SQL with DatabaseUtils.sqlEscapeString, which doubles single quotes and
     * wraps the result in them: ab'c becomes 'ab''c'. A null value becomes the text null, quoted
     * as 'null', not SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns the rows already parsed and cached on syncDownloadData. Otherwise it parses
     * getInsertUpdateList with the given type and caches the result. The cast is unchecked, so the
     * element type is whatever the cached list holds, and a null insert string gives null.
     */
    public static <T> List<T> getListInsertUpdateListOfSync(SyncDownloadData syncDownloadData, TypeToken<ArrayList<T>> typeListNew) {
        List<T> listOK = null;
        try {
            if (syncDownloadData.getListInsertUpdateList() != null) {
                listOK = (List<T>) syncDownloadData.getListInsertUpdateList();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        if (listOK == null) {
            listOK = GsonHelper.getGson().fromJson(syncDownloadData.getInsertUpdateList(), typeListNew.getType());
            syncDownloadData.setListInsertUpdateList(listOK);
        }

        return listOK;
    }

    /**
     * Deletes temporary invoices for paid or cancelled orders and for the deleted order IDs. Every
     * order is tried, and the result is true if any deletion returned true.
     */
    private boolean handleDeleteSAInvoiceTemporary(List<OrderBase> listDeleteOrder, String deleteList) {
        // deleteList holds order IDs joined by ";", for example "A;B", and each one is tried in
        // turn.
        boolean mHasOrderDetailRemove = false;
        try {
            if (listDeleteOrder != null && !listDeleteOrder.isEmpty()) {
                for (OrderBase item : listDeleteOrder) {
                    if (item.getOrderStatus() == OrderStatus.CANCELED.getValue() || item.getOrderStatus() == OrderStatus.PAID.getValue()) {
                        if (SQLiteOrderBL.getInstance().deleteSAInvoiceTemporaryByOrderID(item.getOrderID())) {
                            mHasOrderDetailRemove = true;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(deleteList)) {
                String[] arr = deleteList.split(";");
                for (String mTmp : arr) {
                    if (SQLiteOrderBL.getInstance().deleteSAInvoiceTemporaryByOrderID(mTmp)) {
                        mHasOrderDetailRemove = true;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return mHasOrderDetailRemove;
    }

    /**
     * Linear lookup by group ID that returns null when the stored list has no row for the group.
     * The list must not be null.
     */
    private String getLastSyncTimeByGroupID(Integer groupID, List<LastSyncTime> listLastSyncTimeLog) {
        for (LastSyncTime obj : listLastSyncTimeLog) {
            if (obj.getGroupID() == groupID.intValue()) {
                return obj.getLastSyncTime();
            }
        }
        return null;
    }


    /**
     * Wraps one HTTP download in a Single on a new thread. A network failure is emitted as an
     * error, which makes the whole zip in syncDownLoad fail.
     */
    private Single<SyncDownloadResult> syncDownloadByGroupID(final SyncDownloadParam param) {
        return Single.<SyncDownloadResult>create(emit -> {
            // Subscribed on MainThreadScheduler.newThread(), so each group's request starts on its
            // own thread. Success emits the start time, URL, param and raw reply for parsing and
            // for the duration logs. Failure logs the param with the error, emits it as an error,
            // and then sends a download-error event.
            long startTime = System.currentTimeMillis();
            log("Sync Download", "Start download group " + param.getGroupID());
            String body = new JSONObject().put("param", GsonHelper.getGson().toJson(param)).toString();
            SynchronizeService.getInstance().SyncDownloadData(body, new IHandlerService() {
                @Override
                public void onResponse(String response, String requestURL, String requestBody) {
                    log("Sync Download", "Download group " + param.getGroupID() + " in " + (System.currentTimeMillis() - startTime) + " ms");
                    emit.onSuccess(new SyncDownloadResult(startTime, requestURL, param, response));
                }

                @Override
                public void onErrorResponse(String error) {
                    log("Sync Download", "Failed to download group " + param.getGroupID());

                    MISALogger.logSyncDownload("Param:\n" + GsonHelper.getGson().toJson(param)
                            + "\nResponse: \n" + error);
                    emit.onError(new Exception(error));
                    new SyncDownloadErrorEventBuilder(error, CukcukCache.getInstance().getBoolean("KEY_NO_CONNECTION_VIEW_ENABLE")).sendInBackground();
                }
            });
        }).subscribeOn(MainThreadScheduler.newThread());
    }

    /**
     * Builds the body shared by every group download. It carries branch, token, company code by
     * login type, DB_VERSION, forced table names, device and hardware IDs, and the compression
     * flag. It also adds the first-sync flag when no last sync date is cached, the offline server
     * device ID for login type 0, and ResetVersion when it is numeric. Forced table names and
     * ResetVersion are queried again for each group. The R60 shift flag is true on a first sync
     * and otherwise the static value.
     */
    private SyncDownloadParam buildBody() {
        SyncDownloadParam param = new SyncDownloadParam();
        param.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
        param.setToken(CukcukCache.getInstance().getString("Cache_Token"));
        if (CukcukCache.getInstance().getInt("Cache_LoginType") == 0) {
            param.setCompanyCode(CukcukCache.getInstance().getString("Cache_CompanyCode_Offline"));
        } else {
            param.setCompanyCode(CukcukCache.getInstance().getString("Cache_CompanyCode"));
        }
        param.setVersion(DB_VERSION);
        String forceTable = getForceTableName();

        param.setForceTableName(forceTable);
        param.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
        param.setDeviceType(EnumDeviceType.SmartPhone.getValue());
        param.setIsCompress(true);
        String mLastSyncDate = CukcukCache.getInstance().getString("Cache_LastSyncDate");
        if (mLastSyncDate == null)
            param.setFirst(true);
        if (CukcukCache.getInstance().getInt("Cache_LoginType") == 0) {
            param.setServerDeviceID(CukcukCache.getInstance().getString("Cache_ServiceDeviceID"));
        }

        List<DBOptionBase> listResetVersion = DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
        if (listResetVersion != null && listResetVersion.size() > 0) {
            try {
                param.setResetVersion(Integer.parseInt(listResetVersion.get(0).getOptionValue()));
            } catch (Exception ex) {
            }
        }


        param.setHardwareID(MISACommon.getAndroidId());
        SyncExtendParam extendParam = new SyncExtendParam();
        if (isFirstSync) {
            extendParam.setHasOpeningShiftRecordR60(true);
        } else {
            extendParam.setHasOpeningShiftRecordR60(hasOpeningShiftRecordR60);
        }
        param.setSyncExtendParam(extendParam);
        return param;
    }

    /**
     * Ends a run. isSynchronizing is cleared before anything is sent, so listeners and the
     * queued-run logic can start a new run. Only on Success are the changed tables and order IDs
     * attached and OnOrderIDChanged posted; the lists are cleared in every case. The out-of-stock
     * list is posted only after a successful non-first run. The timer is re-armed only once a last
     * sync date exists, so a failed first sync schedules nothing.
     */
    private void raise_LocalBroadcast_SynchronizeDataDone(int result) {
        try {
            mEndSyncDate = new Date();
            log("raise_LocalBroadcast_SynchronizeDataDone", "result: " + result);
            boolean isSyncSuccess = false;
            isSynchronizing = false;
            Intent intent = new Intent(LocalBroadcast_SynchronizeDataDone);
            intent.putExtra(SynchronizeController.SynchronizeResult, result);
            if (EnumSyncErrorType.Success.getValue() == result) {
                isSyncSuccess = true;
            }
            // them danh sach cap nhat vao Extra
            if (listTableChanged != null && EnumSyncErrorType.Success.getValue() == result) {
                intent.putExtra(SynchronizeController.ListTableChanged, GsonHelper.getGson().toJson(listTableChanged));
                intent.putExtra(SynchronizeController.ListOrderIDChanged, GsonHelper.getGson().toJson(listOrderIDChanged));

                OnOrderIDChanged onOrderIDChanged = new OnOrderIDChanged(listOrderIDChanged);
                onOrderIDChanged.setListBookingId(listBookingIDChanged);
                EventBus.getDefault().post(onOrderIDChanged);
            }
            clearListChanged();
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);

            // The same Intent goes out twice: LocalBroadcastManager reaches receivers registered
            // with it in this process, and sendBroadcast reaches receivers registered with the
            // system.
            MyApplication.getInstance().sendBroadcast(intent);

            EventBus.getDefault().post(new OnSyncCompletedEvent(isFirstSync, isSyncSuccess, mStartSyncDate, mEndSyncDate));
            // post danh sach het hang
            if (isSyncSuccess && !isFirstSync) {
                if (listInventoryItemOutOfStockID != null && listInventoryItemOutOfStockID.size() > 0) {
                    EventBus.getDefault().post(new OnSyncListOutOfStock(listInventoryItemOutOfStockID));
                }
            }
            if (listInventoryItemOutOfStockID != null) {
                listInventoryItemOutOfStockID.clear();
            }
            if (CukcukCache.getInstance().getString("Cache_LastSyncDate") != null) {
                resetTimerSync();
            }
            mStartSyncDate = null;
            mEndSyncDate = null;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * A static map despite its name. It is cleared for each downloaded queue and filled by
     * handlerData.
     */
    private static HashMap<String, String> mRejectSelfOrderHashSet = new HashMap<>();

    /**
     * Run-state flags shared by all callers. isSynchronizing marks an active run, isWatting
     * records that syncData was called during it, and isSynchronizingAll records that one of those
     * calls asked for ALL. syncData sets them under the class lock; the end of a run and the stale
     * check clear them.
     */
    public static boolean isSynchronizing = false;
    public static boolean isSynchronizingAll = false;
    public static boolean isWatting = false;
    /**
     * When set, the full login rules apply: the role is computed from the list and several
     * branches are offered to the caller. When unset, only the role entry "2" is accepted and
     * logins with several branches are refused.
     */
    public static boolean IS_LOGIN_FULL = AppConfig.fourthFlagEnabled;
    /**
     * Sent as the version in upload bodies. The device ID uses the same AppConfig.localHostAddress
     * value with its dots removed.
     */
    public static String FE_VERSION = AppConfig.localHostAddress;
    /**
     * min pc version
     */
    public static String MIN_PC_VERSION = AppConfig.currentVersion;

    /**
     * Applies to switch-user logins only and returns true once it has stopped the login. With
     * several branches and isForceSameBranch, the cached branch must be in the list, otherwise
     * NOT_SAME_BRANCH is reported. The access-time check then runs, and the caller's listBranch is
     * cut to that one branch so startLogin takes the single-branch path. With several branches and
     * no forcing, nothing happens; with one branch or none, only the access-time check runs.
     */
    private boolean checkWhenLoginSwichUser(String merchantUserId, List<Branch> listBranch, IHandlerServiceLoginReponse iHandlerServiceLoginReponse) {
        if (iHandlerServiceLoginReponse instanceof IHandlerSwitchUserServiceLoginResponse && listBranch != null) {
            IHandlerSwitchUserServiceLoginResponse iHandlerSwitchUserServiceLoginResponse = (IHandlerSwitchUserServiceLoginResponse) iHandlerServiceLoginReponse;

            if (listBranch.size() > 1) {
                if (iHandlerSwitchUserServiceLoginResponse.isForceSameBranch()) {
                    String currentBranch = CukcukCache.getInstance().getString("Cache_BranchID");
                    Branch currentBItem = findCurrentBranch(listBranch, currentBranch);
                    if (currentBItem == null) {
                        iHandlerServiceLoginReponse.onError(EnumSyncErrorType.NOT_SAME_BRANCH.getValue(), null);
                        return true;
                    } else {
                        if (iHandlerSwitchUserServiceLoginResponse.checkAccessTime(merchantUserId)) {
                            return true;
                        }
                        listBranch.clear();
                        listBranch.add(currentBItem);
                        return false;
                    }
                }
            } else {
                if (iHandlerSwitchUserServiceLoginResponse.checkAccessTime(merchantUserId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive match on branch ID. A null ID or no match returns null.
     */
    private Branch findCurrentBranch(List<Branch> listBranch, String currentBranchID) {
        if (currentBranchID != null) {
            for (Branch item : listBranch) {
                if (item.getBranchID().equalsIgnoreCase(currentBranchID)) {
                    return item;
                }
            }
        }
        return null;
    }

}
