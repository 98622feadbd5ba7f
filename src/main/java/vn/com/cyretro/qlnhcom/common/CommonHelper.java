/*
 * Static helpers shared by many screens: they build image URLs and load them into ImageViews
 * through Glide, check printer, Wi-Fi and Bluetooth readiness, show confirm dialogs that lead to
 * the matching settings screen, write table names onto bookings and orders, and provide
 * comparison, bitmap-capture and small layout utilities. Every image URL is chosen by shared state
 * read at call time: AppController.isConnectServerOffline selects the local image service;
 * otherwise a Cache_LoginType of 0 in CukcukCache selects the online host built from
 * ONLINE_URL_FORMAT and the cached company code; otherwise the company domain from CommonService
 * is used. The two print checks, checkPrintSettings and checkPrinterConnection, return true only
 * when printing can go ahead. Otherwise they open one confirm dialog, often through the private
 * dialog helpers, and return false, so callers should stop on false. The class keeps no fields;
 * all state comes from caches, singletons and the passed objects.
 */
package vn.com.cyretro.qlnhcom.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import androidx.fragment.app.FragmentManager;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.GlideRequestsProvider;
import vn.com.cyretro.qlnhcom.mobile.controller.PrintKitchenSettingMobileActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.mobile.db.AreaDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AreaBase;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.ImageFileType;
import vn.com.cyretro.qlnhcom.view.MISAToastSync;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class CommonHelper {

    /**
     * load image from link url cukcuk
     *
     * @param imageView
     */
    public static void loadItemImage(ImageView imageView, InventoryItem orderItem, boolean isCenterCrop) {
        // Default URL: the company domain from CommonService with the item's file resource id and
        // image type. The %d conversion needs getImageType to return an integer type, or
        // String.format throws IllegalFormatConversionException.
        String url = String.format("%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d&IsFit=true",
                CommonService.getInstance().getCompanyDomain(), orderItem.getFileResourceID(), orderItem.getImageType());
        //nếu là bản offline
        if (AppController.isConnectServerOffline) {
            // Offline: the image service URL from ServerUrls, addressed by the cached device id
            // and a file name made of the resource id, a dot and the extension. Only this branch
            // uses the extension.
            url = String.format("%s?serverDeviceID=%s&fileResourceName=%s.%s&fileType=1&imageType=%d&IsFit=true",
                    ServerUrls.getInstance().getUrl(ServiceEndpoint.IMAGE_SERVICE,
                            "SyncDownloadImageMobile", 0),
                    CukcukCache.getInstance().getString("Cache_ServiceDeviceID"),
                    orderItem.getFileResourceID(),
                    orderItem.getExtension(), orderItem.getImageType());
        } else if (CukcukCache.getInstance().getInt("Cache_LoginType") == 0) {
            // Login type 0 when not offline: same handler path and query as the default, only the
            // host changes to the online one formatted from the cached company code.
            String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Online");
            url = String.format("%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d&IsFit=true",
                    String.format(CommonService.ONLINE_URL_FORMAT, companyCode, CommonService.ONLINE_DOMAIN),
                    orderItem.getFileResourceID(),
                    orderItem.getImageType());
        }

        // Four Glide setups follow. With center crop, images are never written to disk cache, and
        // the online branch also skips memory cache, so each bind fetches again. Without center
        // crop, disk caching is ALL, and offline requests 300x150 instead of 180x120.
        if (isCenterCrop) {
            if (AppController.isConnectServerOffline) {
                GlideRequestsProvider.withContext(imageView.getContext()).
                        load(url).override(180, 120).
                        placeholder(R.drawable.food_defaut_be).
                        centerCrop().
                        diskCacheStrategy(DiskCacheStrategy.NONE).
                        into(imageView);
            } else {
                // centerCrop is called after dontTransform, so the crop still applies; a later
                // transformation call replaces what dontTransform cleared, and swapping the two
                // would drop the crop.
                GlideRequestsProvider.withContext(imageView.getContext()).
                        load(url).override(180, 120).
                        placeholder(R.drawable.food_defaut_be).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.NONE).
                        dontTransform().
                        dontAnimate().
                        centerCrop().
                        into(imageView);
            }
        } else {
            if (AppController.isConnectServerOffline) {
                // Offline, non-cropped request: cached on disk (ALL) and requested at the larger
                // 300x150 size, still center-cropped because centerCrop follows dontTransform.
                GlideRequestsProvider.withContext(imageView.getContext()).
                        load(url).
                        placeholder(R.drawable.food_defaut_be).
                        override(300, 150).
                        dontTransform().
                        dontAnimate().
                        centerCrop().
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        into(imageView);
            } else {
                // Online, non-cropped request: same options as the offline one except the 180x120
                // size.
                GlideRequestsProvider.withContext(imageView.getContext()).
                        load(url).
                        placeholder(R.drawable.food_defaut_be).
                        override(180, 120).
                        dontTransform().
                        dontAnimate().
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        centerCrop().
                        into(imageView);
            }
        }

        // Logs the final URL, which shows which of the three host branches was taken.
        Log.d("CukCuk", "Glide load url: " + url);
    }

    /**
     * Load ảnh tạm theo FileResource và phần mở rộng
     *
     * @param imageView
     * @param fileID
     * @param extendProperty
     */
    public static void loadTempImage(ImageView imageView,  String fileID, String extendProperty) {
        // Default temp URL appends the file id and extension joined by a dot, e.g. id abc with
        // extension png gives FileResource=abc.png.
        String url = CommonService.getInstance().getCompanyDomain() + "/Handler/ImageHandler.ashx?FileType=1&IsTemp=True&FileResource=" + fileID + "." + extendProperty;
        // Read once here but used only when the offline flag is false.
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");

        //nếu là bản offline
        if (AppController.isConnectServerOffline) {
            // Offline: the file id is sent as inventoryItemID together with the cached device id,
            // and extendProperty is not used.
            url = ServerUrls.getInstance().getUrl(ServiceEndpoint.IMAGE_SERVICE,
                    "SyncDownloadImageMobile", 0) +
                    "?inventoryItemID=" + fileID + "&serverDeviceID=" +
                    CukcukCache.getInstance().getString("Cache_ServiceDeviceID");
        } else if (loginType == 0) {
            String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Online");
            // Online host variant sends the file id without the extension, unlike the default URL.
            url = String.format(CommonService.ONLINE_URL_FORMAT,
                            companyCode, CommonService.ONLINE_DOMAIN) +
                    "/Handler/ImageHandler.ashx?FileType=1&IsTemp=True&FileResource=" + fileID;
        }
        // Both memory and disk caching are off, so each call fetches the temp file again, at
        // 400x300 and center-cropped.
        GlideRequestsProvider.
                withContext(imageView.getContext())
                .load(url)
                .override(400, 300)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontTransform()
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Hiển thị dialog thiết lập Bluetooth
     *
     * @param activity
     * @param fragmentManager
     */
    private static void showBluetoothSettingDialog(final Activity activity, FragmentManager fragmentManager) {
        // Yes turns Bluetooth on through BluetoothUtils; Cancel only closes the dialog.
        String message = activity.getString(R.string.print_common_message_confrim_setting_bluetooth);
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, message, activity.getString(R.string.common_btn_yes),
                activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int clickValue) {
                BluetoothUtils.setBluetoothEnabled(activity, true);
            }

            @Override
            public void clickButtonNegative(int clickValue) {

            }
        });

        // Every dialog in this class is built the same way: non-cancelable, so the user must press
        // Yes or Cancel, titled with the url_app string, and shown through the passed
        // FragmentManager.
        confirmDialog.setCancelable(false);
        confirmDialog.setTitle(activity.getString(R.string.url_app));
        confirmDialog.show(fragmentManager);
    }

    /**
     * Hiển thị dialog thiết lập Wifi
     *
     * @param activity
     * @param fragmentManager
     */
    private static void showWifiSettingDialog(final Activity activity, FragmentManager fragmentManager) {
        // Yes opens the general system Settings screen, not a Wi-Fi page; a failure to start it is
        // logged and swallowed.
        String message = activity.getString(R.string.print_common_message_confrim_setting_wifi);
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, message, activity.getString(R.string.common_btn_yes),
                activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int clickValue) {
                try {
                    activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int clickValue) {

            }
        });

        confirmDialog.setCancelable(false);
        confirmDialog.setTitle(activity.getString(R.string.url_app));
        confirmDialog.show(fragmentManager);
    }

    /**
     * Hiển thị dialog thiết lập Bluetooth và Wifi
     *
     * @param activity
     * @param fragmentManager
     */
    private static void showBluetoothWifiSettingDialog(final Activity activity, FragmentManager fragmentManager) {
        // Yes enables Bluetooth and then opens system Settings; both are in one try, so if
        // enabling throws, Settings is not opened and the error is only logged.
        String message = activity.getString(R.string.print_common_message_confrim_enable_bluetooth_wifi);
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, message, activity.getString(R.string.common_btn_yes),
                activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int clickValue) {
                try {
                    BluetoothUtils.setBluetoothEnabled(activity, true);
                    activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int clickValue) {

            }
        });

        confirmDialog.setCancelable(false);
        confirmDialog.setTitle(activity.getString(R.string.url_app));
        confirmDialog.show(fragmentManager);
    }

    /**
     * Hiển thị dialog thiết lập in hóa đơn
     *
     * @param activity
     * @param fragmentManager
     * @param printInfo
     */
    private static void showPrintBillSettingDialog(final Activity activity, FragmentManager fragmentManager, PrintInfo printInfo) {
        // With a PrintInfo, Yes opens the printer setup screen with its connect type under
        // KEY_CONNECT_PRINT_TYPE; with null, it opens the app settings screen with the
        // PRINT_SETTING extra.
        String message = activity.getString(R.string.print_common_message_confirm_setting_print_bill);
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, message, activity.getString(R.string.common_btn_yes),
                activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int clickValue) {
                try {
                    if (printInfo != null) {
                        Intent intent = new Intent(activity, PrintSettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, SettingsActivity.class);
                        intent.putExtra("PRINT_SETTING", "PRINT_SETTING");
                        activity.startActivity(intent);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int clickValue) {

            }
        });

        confirmDialog.setCancelable(false);
        confirmDialog.setTitle(activity.getString(R.string.url_app));
        confirmDialog.show(fragmentManager);
    }

    /**
     * Hiển thị dialog thiết lập in
     *
     * @param activity
     * @param fragmentManager
     * @param printDataList
     */
    public static void showKitchenPrinterSettingDialog(final Activity activity, FragmentManager fragmentManager, final List<PrintData> printDataList) {
        // Default message, kept as is when printDataList is null.
        String message = activity.getString(R.string.print_common_message_confrim_setting_printer);
        if (printDataList != null) {
            // Collects the names of kitchens whose printer has no IP or MAC address, in list
            // order, joined with ", ", e.g. Bar and Grill give "Bar, Grill"; kitchens that already
            // have an address are left out.
            StringBuilder nameKitchen = null;
            for (PrintData printData : printDataList) {
                if (TextUtils.isEmpty(printData.getPrintInfo().getIpMac())) {
                    if (nameKitchen == null) {
                        nameKitchen = new StringBuilder(printData.getKitchenName());
                    } else {
                        nameKitchen.append(", ").append(printData.getKitchenName());
                    }
                }
            }
            // The joined names fill the placeholder of the kitchen message resource.
            message = activity.getString(R.string.print_common_message_confirm_setting_print_kitchen, nameKitchen.toString());
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, message, activity.getString(R.string.common_btn_yes),
                activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int clickValue) {
                // Yes hands the whole list, including kitchens that already have an address, to
                // openKitchenPrintSetting, which opens one kitchen's screen only when the list has
                // exactly one entry.
                CommonHelper.openKitchenPrintSetting(printDataList, activity);
            }

            @Override
            public void clickButtonNegative(int clickValue) {

            }
        });

        confirmDialog.setCancelable(false);
        confirmDialog.setTitle(activity.getString(R.string.url_app));
        confirmDialog.show(fragmentManager);
    }

    /**
     * Hiển thị dialog nhận biết thiết lập in
     *
     * @param activity
     * @param fragmentManager
     * @param message
     */
    private static void showSettingsDialog(final Activity activity, FragmentManager fragmentManager, String message) {
        // Shows the given message as is; Yes opens the app settings screen with the PRINT_SETTING
        // extra, whatever printer the message is about.
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, message, activity.getString(R.string.common_btn_yes),
                activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int clickValue) {
                try {
                    Intent intent = new Intent(activity, SettingsActivity.class);
                    intent.putExtra("PRINT_SETTING", "PRINT_SETTING");
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int clickValue) {

            }
        });

        confirmDialog.setCancelable(false);
        confirmDialog.setTitle(activity.getString(R.string.url_app));
        confirmDialog.show(fragmentManager);
    }

    /**
     * Hiển thị thông báo lỗi theo mã lỗi
     * Nếu muốn dùng message từ server thì truyền thêm tham số
     *
     * @param context
     * @param errorCode
     * @param messageContent
     * @param messageError
     */
    public static void showErrorToast(Context context, int errorCode, String messageContent, String messageError) {
        // Starts empty, so a code that getErrorType cannot map (null) shows a toast with an empty
        // message.
        String message = "";
        ErrorCode errCode = ErrorCode.getErrorType(errorCode);
        String errorMessage;
        // Codes mapped to fixed resource strings ignore both message arguments. WARNING shows
        // messageContent or empty, ParameterInValid prefers a non-empty messageError over the
        // generic error text, and any other known code shows messageError as passed, which may be
        // null.
        if (errCode != null)
            switch (errCode) {
                case WARNING:
                    errorMessage = messageContent != null ? messageContent : "";
                    message = errorMessage;
                    break;
                case ParameterInValid:
                    message = context.getString(R.string.common_msg_error);
                    if (!TextUtils.isEmpty(messageError))
                        message = messageError;
                    break;
                case INVALID_TOKEN:
                    message = context.getString(R.string.misa_utils_msg_session_expired);
                    break;
                case IN_ACTIVE_BRANCH:
                    message = context.getString(R.string.misa_utils_msg_restaurant_stop);
                    break;
                case CUK_Menu_DuplicateInventoryItemCode:
                    message = context.getString(R.string.misa_utils_msg_item_code_existed);
                    break;
                case CUK_Menu_InventoryItemIsDeleted:
                    message = context.getString(R.string.misa_utils_msg_item_deleted);
                    break;
                case CUK_Menu_ForeignKeyError:
                    message = context.getString(R.string.common_msg_error);
                    break;
                case CUK_Menu_UnitName:
                    message = context.getString(R.string.misa_utils_msg_unit_existed);
                    break;
                case CUK_Menu_DuplicateInventoryItemCategoryCode:
                    message = context.getString(R.string.misa_utils_msg_category_code_existed);
                    break;
                case CUK_Menu_InventoryItemCategoryIsDeleted:
                    message = context.getString(R.string.misa_utils_msg_category_deleted);
                    break;
                case CUK_Starter_DuplicateCompanyCode:
                    message = context.getString(R.string.misa_utils_msg_category_code_existed);
                    break;
                case CUK_Starter_VerifyCodeNotMap:
                    message = context.getString(R.string.misa_utils_msg_confirm_code_invalid);
                    break;
                case CUK_Starter_AccountIsActive:
                    message = context.getString(R.string.misa_utils_msg_account_active);
                    break;
                case CUK_Starter_AccountNotExist:
                    message = context.getString(R.string.misa_utils_msg_account_wrong);
                    break;
                case CUK_Starter_CompanyCodeIsRegistered:
                    message = context.getString(R.string.misa_utils_msg_company_code_registed);
                    break;
                default:
                    message = messageError;
                    break;
            }
        // A toast dialog is created and shown on every call, even when the message is empty.
        ToastMessageDialog messageDialog = new ToastMessageDialog(context, message);
        messageDialog.show();
    }

    /**
     * Show toast service
     *
     * @param toastSync
     */
    public static void showSyncErrorToast(MISAToastSync toastSync) {
        try {
            // Throttle: shows only when at least 18000 ms (18 seconds) have passed since
            // AppController.lastSyncToastTime; this method reads that time but never sets it.
            if (DateTimeUtils.getCurrentCalendar().getTimeInMillis() - AppController.lastSyncToastTime >= 18000L) {
                // Pending sync record count from SQLiteSynchronizeConfig; zero or fewer means
                // nothing to report, so no toast.
                int numSyncRecord = SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
                if (numSyncRecord <= 0) return;
                // Built on the application context with the count in the message, e.g. 5 pending
                // records fill the placeholder with "5". Reassigning the parameter does not change
                // the caller's own variable.
                toastSync = new MISAToastSync(MyApplication.getInstance().getApplicationContext(),
                        String.format(MyApplication.getInstance().getApplicationContext().getString(R.string.common_message_toast_sync_error), String.valueOf(numSyncRecord)), true);
                toastSync.show();
            }

        } catch (Exception e) {
            // Any failure, such as in the database count, is logged and no toast is shown.
            MISACommon.logException(e);
        }

    }

    /**
     * Show toast Service và có sự kiện onclick
     *
     * @param toastSync
     */
    public static void showSyncErrorToastWithClick(MISAToastSync toastSync, MISAToastSync.IClickToastTync clickToastTync) {
        try {
            // Same 18-second throttle and count rule as showSyncErrorToast; the only addition is
            // the optional click listener.
            if (DateTimeUtils.getCurrentCalendar().getTimeInMillis() - AppController.lastSyncToastTime >= 18000L) {
                int numSyncRecord = SQLiteSynchronizeConfig.getInstance().getSyncDataCount();
                if (numSyncRecord <= 0) return;
                toastSync = new MISAToastSync(MyApplication.getInstance().getApplicationContext(), String.format(MyApplication.getInstance().getApplicationContext().getString(R.string.common_message_toast_sync_error), String.valueOf(numSyncRecord)), true);
                // A null listener leaves the toast without a click handler.
                if (clickToastTync != null)
                    toastSync.setClickListener(clickToastTync);
                toastSync.show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mở thiết lặp in bếp
     *
     * @param printDatas
     * @param activity
     */
    public static void openKitchenPrintSetting(List<PrintData> printDatas, Activity activity) {
        // Null list or activity: returns without doing anything.
        if (printDatas == null || activity == null) return;
        try {
            // Exactly one kitchen opens that kitchen's printer screen with its KITCHEN_ID; an
            // empty list or several kitchens open the app settings screen with the PRINT_SETTING
            // extra.
            if (printDatas.size() == 1) {
                Intent intent = new Intent(activity, PrintKitchenSettingMobileActivity.class);
                intent.putExtra("KITCHEN_ID", printDatas.get(0).getKitchenID());
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, SettingsActivity.class);
                intent.putExtra("PRINT_SETTING", "PRINT_SETTING");
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Set tên bàn cho đặt bàn
     *
     * @param dinningTablesRefer
     * @param booking
     */
    public static void setBookingTableName(List<DinningTableReference> dinningTablesRefer, Booking booking) {
        // Null or empty list sets the booking's table name to null.
        if (dinningTablesRefer != null && !dinningTablesRefer.isEmpty()) {
            if (dinningTablesRefer.size() == 1) {
                // Single table: shown name and note joined by a dot when the note is non-empty,
                // e.g. B1 with note VIP gives "B1.VIP"; otherwise the shown name alone.
                DinningTableReference tableReference = dinningTablesRefer.get(0);
                if (tableReference.getTableNote() != null
                        && !tableReference.getTableNote().isEmpty()) {
                    booking.setTableName(tableReference.getShowedNameInOrder() + "." + tableReference.getTableNote());
                } else {
                    booking.setTableName(tableReference.getShowedNameInOrder());
                }
            } else {
                // Several tables: shown names only, notes dropped, joined by ", " with none after
                // the last, e.g. "B1, B2, B3".
                StringBuilder listTable = new StringBuilder();
                for (int i = 0; i < dinningTablesRefer.size(); i++) {
                    DinningTableReference reference = dinningTablesRefer.get(i);
                    listTable.append(reference.getShowedNameInOrder());
                    reference.getShowedTableDesciprion();
                    if (i != dinningTablesRefer.size() - 1)
                        listTable.append(", ");
                }
                booking.setTableName(listTable.toString());
            }
        } else
            booking.setTableName(null);
    }

    /**
     * Cài đặt thông tin bàn cho đơn hàng
     *
     * @param dinningTableReferences
     * @param order
     */
    public static void setOrderTableInfo(List<DinningTableReference> dinningTableReferences, Order order) {
        // Unlike setBookingTableName, this also fills the table description and joins several
        // tables with the list separator from MISACommon plus a space.
        if (dinningTableReferences != null && !dinningTableReferences.isEmpty()) {
            if (dinningTableReferences.size() == 1) {
                DinningTableReference tableReference = dinningTableReferences.get(0);
                // Single table with a note sets the name as name.note and the description; without
                // a note only the name is set, and any earlier description on the order stays as
                // it was.
                if (tableReference.getTableNote() != null && !tableReference.getTableNote().isEmpty()) {
                    order.setTableName(tableReference.getShowedNameInOrder() + "." + tableReference.getTableNote());
                    order.setTableDescription(tableReference.getShowedTableDesciprion());
                } else {
                    order.setTableName(tableReference.getShowedNameInOrder());
                }
            } else {
                StringBuilder listTable = new StringBuilder();
                StringBuilder listTableDescription = new StringBuilder();
                // Names and descriptions are appended in the same loop with the same separator, so
                // the nth description lines up with the nth name.
                for (int i = 0; i < dinningTableReferences.size(); i++) {
                    DinningTableReference reference = dinningTableReferences.get(i);
                    listTable.append(reference.getShowedNameInOrder());
                    listTableDescription.append(reference.getShowedTableDesciprion());
                    if (i != dinningTableReferences.size() - 1) {
                        listTable.append(MISACommon.getListSeparator()).append(" ");
                        listTableDescription.append(MISACommon.getListSeparator()).append(" ");
                    }
                }
                order.setTableName(listTable.toString());
                order.setTableDescription(listTableDescription.toString());
            }
        } else {
            // Null or empty input clears both fields.
            order.setTableName(null);
            order.setTableDescription(null);
        }
    }

    /**
     * Kiểm tra cài đặt liên kết máy in
     *
     * @param activity
     * @param fragmentManager
     * @param printInfo
     * @return
     */
    public static boolean checkPrinterConnection(final Activity activity, FragmentManager fragmentManager, final PrintInfo printInfo) {
        // Returns true only when printing can proceed; every other path shows at most one dialog
        // and falls through to false. Any exception, including a null printInfo once the printer
        // setting is on, is logged and also gives false.
        try {
            // Printer setting off: asks to open settings and never reads printInfo.
            if (!MISACommon.isPrinterSettingEnabled()) {
                showSettingsDialog(activity, fragmentManager, activity.getString(R.string.print_common_message_confrim_setting_printer));
            } else {
                // ANYPOS passes with no address or connection check.
                if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
                    return true;
                } else {
                    // No IP or MAC: offers the printer setup screen preset to this connect type.
                    if (TextUtils.isEmpty(printInfo.getIpMac())) {
                        String message = activity.getString(R.string.print_common_message_confrim_setting_printer);
                        ConfirmDialog confirmDialog = new ConfirmDialog(activity, message, activity.getString(R.string.common_btn_yes),
                                activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int clickValue) {
                                try {
                                    Intent intent = new Intent(activity, PrintSettingActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                                    activity.startActivity(intent);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int clickValue) {

                            }
                        });

                        confirmDialog.setCancelable(false);
                        confirmDialog.setTitle(activity.getString(R.string.url_app));
                        confirmDialog.show(fragmentManager);
                    } else {
                        //USB hoặc SUNMI
                        if (printInfo.getEConnectType() == ConnectType.USB || printInfo.getEConnectType() == ConnectType.SUNMI) {
                            return true;
                        } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
                            // Wi-Fi printers pass when isNetworkConnected finds any connected
                            // network, not Wi-Fi in particular.
                            if (isNetworkConnected(activity)) {
                                return true;
                            } else {
                                //Show dialog connect với wifi
                                String message = activity.getString(R.string.print_common_message_confrim_setting_wifi);
                                ConfirmDialog confirmDialog = new ConfirmDialog(activity, message, activity.getString(R.string.common_btn_yes),
                                        activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int clickValue) {
                                        activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                                    }

                                    @Override
                                    public void clickButtonNegative(int clickValue) {

                                    }
                                });

                                confirmDialog.setCancelable(false);
                                confirmDialog.setTitle(activity.getString(R.string.url_app));
                                confirmDialog.show(fragmentManager);
                            }
                        } else {
                            // Any connect type other than ANYPOS, USB, SUNMI and WIFI is handled
                            // as Bluetooth and passes when the adapter is enabled.
                            if (BluetoothUtils.isBluetoothEnabled(activity)) {
                                return true;
                            } else {
                                //Show dialog thiết lập bluetooth
                                String message = activity.getString(R.string.print_common_message_confrim_setting_bluetooth);
                                ConfirmDialog confirmDialog = new ConfirmDialog(activity, message, activity.getString(R.string.common_btn_yes),
                                        activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int clickValue) {
                                        BluetoothUtils.setBluetoothEnabled(activity, true);
                                    }

                                    @Override
                                    public void clickButtonNegative(int clickValue) {

                                    }
                                });

                                confirmDialog.setCancelable(false);
                                confirmDialog.setTitle(activity.getString(R.string.url_app));
                                confirmDialog.show(fragmentManager);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Reached by every path that showed a dialog or caught an exception.
        return false;
    }

    /**
     * Compare hai đối tượng Date
     *
     * @param leftDate      nếu là null thì hiểu là Min Date
     * @param rightDate     nếu là null thì hiểu là Min Date
     * @param ascOrder      - true: sắp xếp tăng dần theo ngày ++ leftDate đứng trước rightDate
     *                      - false: sắp xếp giảm dần theo ngày ++ leftDate đứng sau rightDate
     * @return kết quả so sánh, là số nguyên (int)
     */
    public static int compareDates(Date leftDate, Date rightDate, boolean ascOrder) {
        // Null maps to the earliest possible Date, so nulls sort first ascending and last
        // descending; two nulls compare as 0.
        Date basicDt = leftDate == null ? new Date(Long.MIN_VALUE) : leftDate;
        Date deputyDt = rightDate == null ? new Date(Long.MIN_VALUE) : rightDate;
        // Date.compareTo returns -1, 0 or 1, so negating it for descending order cannot overflow;
        // a left date later than the right gives 1 ascending and -1 descending.
        return ascOrder ? basicDt.compareTo(deputyDt) : -basicDt.compareTo(deputyDt);
    }

    /**
     * @return trả về true nếu cả hai danh sách null, hoặc mỗi danh sách chỉ có 1 mapobject và hai tên bằng nhau
     */
    public static boolean isSameSingleMapObjectName(List<MapObject> mapObjects, List<MapObject> mapObjects2,
                                                    String targetName, String targetName2) {
        // Both null counts as the same, without looking at the names.
        if (mapObjects == null && mapObjects2 == null) {
            return true;
        }
        // Names are compared only when each list has exactly one element; one null list, two empty
        // lists or any other size gives false. StringUtils.equals treats two null names as equal.
        if (mapObjects != null && mapObjects2 != null
                && 1 == mapObjects.size() && 1 == mapObjects2.size()) {
            return StringUtils.equals(targetName, targetName2);
        }
        return false;
    }

    /**
     * @return trả về true nếu hai danh sách cùng null, cùng rỗng hoặc có cùng các MapObjectID
     */
    public static boolean isSameMapObjects(List<MapObject> mapObjects, List<MapObject> mapObjects2) {
        if (mapObjects == null && mapObjects2 == null) {
            return true;
        }
        if (mapObjects != null && mapObjects2 != null) {
            // Two empty lists match; one null and one empty list do not, as they skip this block
            // or fail the size check.
            if (mapObjects.isEmpty() && mapObjects2.isEmpty()) {
                return true;
            }
            // For equal sizes, each element of the first list scores once if any element of the
            // second has an equal MapObjectID, so order does not matter. Scoring is by membership,
            // not by pairing, e.g. ids [A, A] against [A, B] score 2 of 2 and return true.
            if (mapObjects.size() == mapObjects2.size()) {
                int sameCount = 0;
                for (int i = 0; i < mapObjects.size(); i++) {
                    MapObject map = mapObjects.get(i);
                    for (int j = 0; j < mapObjects2.size(); j++) {
                        MapObject map2 = mapObjects2.get(j);
                        // The first list's ids must be non-null, or equals throws a
                        // NullPointerException.
                        if (map.getMapObjectID().equals(map2.getMapObjectID())) {
                            sameCount++;
                            break;
                        }
                    }
                }
                return sameCount == mapObjects.size();
            }
        }
        return false;
    }


    /**
     * @param leftString     có thể null
     * @param rightString    có thể null
     * @param ascOrderToSort chế độ sắp xếp: true - A-Z, false - Z-A
     * @return Int, kết quả so sánh 2 chuỗi loại String
     */
    public static int compareStringsLocalized(String leftString, String rightString, boolean ascOrderToSort) {
        // The collator follows the current app language from LanguageManager, so accents and
        // letter order follow that language's rules.
        Collator collator = Collator.getInstance(new Locale(LanguageManager.getInstance().getCurrentLanguageCode()));
        // Null and empty both become "", so they compare equal to each other and sort before any
        // text in ascending order.
        String basicString = TextUtils.isEmpty(leftString) ? "" : leftString;
        String deputyString = TextUtils.isEmpty(rightString) ? "" : rightString;
        return ascOrderToSort ?
                collator.compare(basicString, deputyString)
                : -collator.compare(basicString, deputyString);
    }

    /**
     * Groups a flat detail list into print rows: each top-level detail (null parent id) becomes
     * one row carrying its direct children, in input order. Details with a parent id never start a
     * row, so anything nested below a child is not printed. Example: P(id 1), C(parent 1), Q(id 2)
     * give rows P with [C] and Q with no children. Each detail rescans the whole list for
     * children, so cost grows with the square of its size; a null list throws.
     */
    public static List<OrderDetailPrintData> buildPrintOrderItems(List<OrderDetail> orderDetails) {
        List<OrderDetailPrintData> listOrder = new ArrayList<>();
        for (int i = 0; i < orderDetails.size(); i++) {
            OrderDetail orderDetail = orderDetails.get(i);
            List<OrderDetail> listChild = CommonHelper.getChildOrderDetails(orderDetails, orderDetail);
            // Only the two parent-null cases below add rows; a child that has its own children
            // passes this test but matches neither of them.
            if (orderDetail.getParentID() == null || listChild.size() != 0) {
                if (orderDetail.getParentID() == null && listChild.size() > 0) {
                    OrderDetailPrintData orderDetailPrintData = new OrderDetailPrintData();
                    orderDetailPrintData.setOrderDetail(orderDetail);
                    orderDetailPrintData.setDetails(listChild);
                    listOrder.add(orderDetailPrintData);
                }
                // A top-level detail with no children gets a row with no details set.
                if (orderDetail.getParentID() == null && listChild.size() == 0) {
                    OrderDetailPrintData orderDetailPrintData = new OrderDetailPrintData();
                    orderDetailPrintData.setOrderDetail(orderDetail);
                    listOrder.add(orderDetailPrintData);
                }
            }
        }
        return listOrder;
    }

    /**
     * Trả về danh sách sub item
     */
    public static List<OrderDetail> getChildOrderDetails(List<OrderDetail> orderDetails, OrderDetail parentDetail) {
        // Keeps input order; a parent whose OrderDetailID is null matches no child, because
        // equals(null) is false.
        List<OrderDetail> details = new ArrayList<>();
        for (OrderDetail orderDetail : orderDetails) {
            if (orderDetail.getParentID() != null && orderDetail.getParentID().equals(parentDetail.getOrderDetailID())) {
                details.add(orderDetail);
            }
        }
        return details;
    }

    /**
     * Draws the view onto a new RGB_565 bitmap filled with white first; RGB_565 has no alpha, so
     * transparent areas come out white. A null view returns null.
     */
    public static Bitmap captureViewBitmap(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            // Requires a measured view. A zero measured width or height makes createBitmap throw.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // Lays the view out at its measured size at the origin before drawing, which sets its
            // bounds even if it sits in a window.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Same as captureViewBitmap but draws at the given size, so the view need not be measured;
     * width and height must be positive or createBitmap throws.
     */
    public static Bitmap captureViewBitmapWithSize(View view, int width, int height) {
        Bitmap bitmap = null;
        if (view != null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.layout(0, 0, width, height);
            view.draw(canvas);
        }
        return bitmap;
    }

    public static String getMapImageUrl(String imageResourceID, String extendProperty) {
        // Map images use file type 16 and a fixed size, 100 sent as W and 55 as H, in every
        // branch.
        String param = "%s/Handler/ImageHandler.ashx?FileType=16&FileResource=%s&IsFit=true&W=%d&H=%d";
        String imageUrl = String.format(Locale.getDefault(), param,
                CommonService.getInstance().getCompanyDomain(), imageResourceID, 100, 55);
        //nếu là bản offline
        if (AppController.isConnectServerOffline) {
            // Offline: the image service with resource id plus extendProperty as the file name;
            // other branches ignore extendProperty.
            imageUrl = String.format(Locale.getDefault(), "%s?serverDeviceID=%s&fileResourceName=%s.%s&fileType=16&IsFit=true&W=%d&H=%d",
                    ServerUrls.getInstance().getUrl(ServiceEndpoint.IMAGE_SERVICE,
                            "SyncDownloadImageMobile", 0),
                    CukcukCache.getInstance().getString("Cache_ServiceDeviceID"),
                    imageResourceID,
                    extendProperty, 100, 55);
        } else if (CukcukCache.getInstance().getInt("Cache_LoginType") == 0) {
            // Login type 0 when not offline: the default query on the online host from the cached
            // company code.
            String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Online");
            imageUrl = String.format(Locale.getDefault(), "%s/Handler/ImageHandler.ashx?FileType=16&FileResource=%s&IsFit=true&W=%d&H=%d",
                    String.format(CommonService.ONLINE_URL_FORMAT,
                            companyCode, CommonService.ONLINE_DOMAIN),
                    imageResourceID, 100, 55);
        }
        return imageUrl;
    }


    /**
     * Trả về đường dẫn hình ảnh của input truyền vào
     */
    public static String getItemImageUrl(InventoryItem orderItem) {
        // Same three-way host choice and query as loadItemImage, but returns the URL instead of
        // loading it, and formats numbers with the default locale.
        String imageUrl = String.format(Locale.getDefault(), "%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d&IsFit=true",
                CommonService.getInstance().getCompanyDomain(), orderItem.getFileResourceID(), orderItem.getImageType());
        //nếu là bản offline
        if (AppController.isConnectServerOffline) {
            imageUrl = String.format(Locale.getDefault(), "%s?serverDeviceID=%s&fileResourceName=%s.%s&fileType=1&imageType=%d&IsFit=true",
                    ServerUrls.getInstance().getUrl(ServiceEndpoint.IMAGE_SERVICE,
                            "SyncDownloadImageMobile", 0),
                    CukcukCache.getInstance().getString("Cache_ServiceDeviceID"),
                    orderItem.getFileResourceID(),
                    orderItem.getExtension(),
                    orderItem.getImageType());
        } else if (CukcukCache.getInstance().getInt("Cache_LoginType") == 0) {
            String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Online");
            imageUrl = String.format(Locale.getDefault(), "%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d&IsFit=true",
                    String.format(CommonService.ONLINE_URL_FORMAT,
                            companyCode, CommonService.ONLINE_DOMAIN),
                    orderItem.getFileResourceID(),
                    orderItem.getImageType());
        }
        return imageUrl;
    }

    /**
     * Trả về các tham số cho layout params dựa theo kích thước của list truyền vào
     */
    public static LinearLayout.LayoutParams getListViewLayoutParams(Context context, int sizeList) {
        LinearLayout.LayoutParams params;
        // More than 6 rows gets a fixed height from the height_listview_cancel integer resource,
        // used as a pixel value; 6 or fewer wrap content, e.g. 7 rows get the fixed height and 6
        // wrap.
        if (sizeList > 6) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getInteger(R.integer.height_listview_cancel));
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return params;
    }

    /**
     * Lấy danh sách máy in bếp đang đặt in chưa kết nối máy in
     *
     * @return list Data máy in bếp đang đặt in
     */
    public static List<PrintData> getCachedKitchenPrintData() {
        List<PrintData> lstMayInBep = new ArrayList<>();
        // Reads the print info list cached as JSON under CACHED_LIST_PRINT_INFO; a missing entry
        // defaults to "" and yields an empty list.
        String listPrintInfo = CukcukCache.getInstance().getStringOrDefault("CACHED_LIST_PRINT_INFO", "");
        if (!listPrintInfo.isEmpty()) {
            // Gson parse errors are not caught here and reach the caller.
            PrintInfoList printInfoList = GsonHelper.getGson().fromJson(listPrintInfo, PrintInfoList.class);
            if (printInfoList != null && printInfoList.getPrintDatas() != null) {
                for (PrintData printData : printInfoList.getPrintDatas()) {
                    PrintInfoBase printInfoBase = printData.getPrintInfo();
                    // Keeps only kitchens whose printer has no IP or MAC; entries without print
                    // info are skipped.
                    if (printInfoBase != null && TextUtils.isEmpty(printInfoBase.getIpMac())) {
                        lstMayInBep.add(printData);
                    }
                }
            }
        }
        return lstMayInBep;
    }

    /**
     * Trả về chiều rộng khổ giấy tính theo điểm (dots)
     *
     * @param controllerPrinterWidthMaxChars        số điểm trên một inch, được đổi sang số điểm trên một mm
     * @param controllerPrinterWidthMaxCharsK80Enum khổ giấy: K80 dùng 80mm, còn lại dùng 58mm
     * @return số điểm trên một mm nhân với chiều rộng khổ giấy (mm)
     */
    public static int getPaperWidthDots(int controllerPrinterWidthMaxChars, PageType controllerPrinterWidthMaxCharsK80Enum) {
        // Example: 203 dots per inch / 25.4 = 7.99, rounded to 8 dots per mm; K80 gives 80 * 8 =
        // 640 dots, any other PageType gives 58 * 8 = 464. Rounding happens before multiplying, so
        // the result is always a whole multiple of the rounded dots per mm.
        int dotsPerMm = (int) Math.round(controllerPrinterWidthMaxChars / 25.4);
        return (controllerPrinterWidthMaxCharsK80Enum == PageType.K80 ? 80 : 58) * dotsPerMm;
    }

    /**
     * Trả về getStatusBarHeight
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // Looks up the platform status_bar_height dimension by name; an id of 0 means not found,
        // and the method returns 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * When AppConfig.secondFlagEnabled is set or the national type is not VIETNAM, the waiting
     * number wins, and only if it is empty do delivery and take-away get their labels; any other
     * type then returns the empty or null waiting number. Otherwise delivery and take-away get
     * their labels and every other type shows the order's table name.
     */
    public static String getOrderTypeLabel(Context mContext, Order order) {
        String textView = "";
        if (AppConfig.secondFlagEnabled || PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
            textView = order.getWaitingNumber();
            if (TextUtils.isEmpty(textView)) {
                switch (order.getEOrderType()) {
                    case DELIVERY:
                        textView = mContext.getString(R.string.order_list_spn_waiting_delivery);
                        break;
                    case BRING_HOME:
                        textView = mContext.getString(R.string.common_take_away);
                        break;
                }
            }
        } else {
            switch (order.getEOrderType()) {
                case DELIVERY:
                    textView = mContext.getString(R.string.order_list_spn_waiting_delivery);
                    break;
                case BRING_HOME:
                    textView = mContext.getString(R.string.common_take_away);
                    break;
                default:
                    textView = order.getTableName();
                    break;
            }
        }
        return textView;
    }

    /**
     * Kiểm tra cài đặt in
     *
     * @param printInfo
     * @return
     */
    public static boolean checkPrintSettings(Activity activity, FragmentManager fragmentManager, PrintInfo printInfo) {
        // ANYPOS, USB and SUNMI pass at once, before the printer setting flag is read; printInfo
        // must be non-null, as nothing in this method catches exceptions.
        if (printInfo.getEConnectType() == ConnectType.ANYPOS || printInfo.getEConnectType() == ConnectType.USB || printInfo.getEConnectType() == ConnectType.SUNMI) {
            return true;
        }

        // Printer setting off: offers the app print settings screen and returns false.
        if (!MISACommon.isPrinterSettingEnabled()) {
            showPrintBillSettingDialog(activity, fragmentManager, null);
            return false;
        } else {
            // With order printing selected, both the bill printer and the cached kitchen printers
            // that lack an address are checked.
            if (MISACommon.isSelectPrintOrder()) {
                List<PrintData> listCachedKitchen = CommonHelper.getCachedKitchenPrintData();
                // Bill printer without an address while some kitchens also lack one: one dialog
                // names those kitchens, e.g. "Bar, Grill", and leads to the app settings screen.
                if (TextUtils.isEmpty(printInfo.getIpMac()) && listCachedKitchen.size() > 0) {
                    StringBuilder nameKitchen = new StringBuilder();
                    for (int i = 0; i < listCachedKitchen.size(); i++) {
                        PrintData printData = listCachedKitchen.get(i);
                        nameKitchen.append(printData.getKitchenName());
                        if (i < listCachedKitchen.size() - 1) {
                            nameKitchen.append(", ");
                        }
                    }

                    showSettingsDialog(activity, fragmentManager, activity.getString(R.string.print_common_message_confrim_setting_print_bill_kitchen, nameKitchen.toString()));
                } else {
                    // Only the bill printer lacks an address: offer its setup screen for its
                    // connect type.
                    if (TextUtils.isEmpty(printInfo.getIpMac())) {
                        showPrintBillSettingDialog(activity, fragmentManager, printInfo);
                    } else {
                        // Bill printer set but some kitchen lacks an address: offer kitchen
                        // printer setup for those kitchens.
                        if (listCachedKitchen.size() > 0) {
                            showKitchenPrinterSettingDialog(activity, fragmentManager, listCachedKitchen);
                        } else {
                            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                                if (isNetworkConnected(activity)) {
                                    return true;
                                }
                                showWifiSettingDialog(activity, fragmentManager);
                            } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                                // In this branch a Bluetooth bill printer also needs a network
                                // connection, unlike the branch without order printing, which
                                // checks only the adapter.
                                if (BluetoothUtils.isBluetoothEnabled(activity) && isNetworkConnected(activity)) {
                                    return true;
                                }

                                // Shows exactly one dialog matching what is missing: both
                                // Bluetooth and network, Bluetooth only, or network only.
                                if (!BluetoothUtils.isBluetoothEnabled(activity) && !isNetworkConnected(activity)) {
                                    showBluetoothWifiSettingDialog(activity, fragmentManager);
                                } else if (!BluetoothUtils.isBluetoothEnabled(activity)) {
                                    showBluetoothSettingDialog(activity, fragmentManager);
                                } else if (!isNetworkConnected(activity)) {
                                    showWifiSettingDialog(activity, fragmentManager);
                                }
                            }
                        }
                    }
                }

            } else {
                // Without order printing only the bill printer is checked.
                if (TextUtils.isEmpty(printInfo.getIpMac())) {
                    showPrintBillSettingDialog(activity, fragmentManager, printInfo);
                } else {
                    if (printInfo.getEConnectType() == ConnectType.WIFI) {
                        if (isNetworkConnected(activity)) {
                            return true;
                        }
                        showWifiSettingDialog(activity, fragmentManager);
                    } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                        if (BluetoothUtils.isBluetoothEnabled(activity)) {
                            return true;
                        }
                        showBluetoothSettingDialog(activity, fragmentManager);
                    }
                }
            }
        }

        // Reached after any dialog, and also with no dialog for a printer that has an address but
        // whose connect type is neither WIFI nor BLUETOOTH.
        return false;
    }

    /**
     * Check tên máy chủ có thuộc tên miền dịch vụ
     *
     * @param url
     * @return
     */
    public static boolean isAppServerDomain(String url) {
        try {
            // Pattern.matches must match the whole string: any leading text followed by the fixed
            // domain suffix in the pattern.
            return Pattern.matches("^(.*).appserver.example$", url);
        } catch (Exception e) {
            MISACommon.logException(e);
            // On any exception, such as a null url, the check answers true.
            return true;
        }
    }

    /**
     * Check chuỗi null, rỗng hoặc chỉ có khoảng trắng
     *
     * @param s
     * @return
     */
    public static boolean isBlankString(String s) {
        // True for null, empty, or text made only of whitespace such as spaces, tabs and line
        // breaks; e.g. " \t" is blank, " a " is not.
        return s == null || s.isEmpty() || s.replaceAll("\\s+", "").isEmpty();
    }

    /**
     * Check mạng còn hoặc không
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Activity context) {
        // True if any network reported by ConnectivityManager is CONNECTED, whatever its kind, so
        // mobile data counts too; a missing service or a null array gives false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        } else {
            NetworkInfo[] networkInfos = (manager).getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }


    /**
     * load Image sơ đồ lên imageView
     */
    public static void loadMapImage(ImageView imageView, String fileResourceId) {
        // Map images use FileType=4; login type 0 swaps the host to the online one built from the
        // cached company code.
        String url = CommonService.getInstance().getCompanyDomain() + "/Handler/ImageHandler.ashx?FileType=4&FileResource=" + fileResourceId;
        if (CukcukCache.getInstance().getInt("Cache_LoginType") == 0) {
            String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Online");
            url = String.format(CommonService.ONLINE_URL_FORMAT,
                            companyCode, CommonService.ONLINE_DOMAIN) +
                    "/Handler/ImageHandler.ashx?FileType=4&FileResource=" + fileResourceId;
        }
        String storageFolderUrl;
        //nếu là bản offline
        if (AppController.isConnectServerOffline) {
            // Offline overrides both URLs above, asking the image service for the resource with a
            // fixed .jpg extension and the Map file type value.
            storageFolderUrl = ServerUrls.getInstance().getUrl(ServiceEndpoint.IMAGE_SERVICE,
                    "SyncDownloadImageMobile", 0) + "?" +
                    "serverDeviceID=" + CukcukCache.getInstance().getString("Cache_ServiceDeviceID") +
                    "&fileResourceName=" + fileResourceId + ".jpg" +
                    "&fileType=" + ImageFileType.Map.getValue();
        } else {
            storageFolderUrl = url;
        }
        // Loaded with full disk caching and no size, placeholder or error image.
        GlideRequestsProvider.withContext(imageView.getContext()).
                load(storageFolderUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL).
                into(imageView);
    }

    /**
     * load image sơ đồ lên ảnh view
     */
    public static void loadAreaImage(ImageView imageView, Area objArea) {
        // Null view: nothing to load into.
        if (imageView == null) return;
        try {
            // Starts from the id on the passed Area, but the id stored in the local Area table for
            // the same AreaID takes precedence; if the query fails or finds no row, the passed id
            // is kept.
            String fileResourceID = objArea.getFileResourceID();
            try {
                //lấy imageResourceID(new) để load lại hình ảnh cho khu vực
                String query = "SELECT * FROM Area WHERE AreaID ='" + String.valueOf(objArea.getAreaID()).replace("'", "''") + "'";
                List<AreaBase> lstArea = AreaDB.getInstance().getAll(query);
                if (lstArea != null && !lstArea.isEmpty()) {
                    fileResourceID = lstArea.get(0).getFileResourceID();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

            // No id: the view is hidden with INVISIBLE, which keeps its layout space; otherwise
            // the map image is loaded and the view shown.
            if (fileResourceID == null || fileResourceID.isEmpty()) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                CommonHelper.loadMapImage(imageView, fileResourceID);
                imageView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any other failure, such as a null Area, is logged and leaves the view as it was.
            MISACommon.logException(e);
        }
    }

    /**
     * Load ảnh món lên imageView (centerCrop)
     *
     * @param imageView
     * @param orderItem
     */
    public static void loadItemImageThumbnail(ImageView imageView, InventoryItem orderItem) {
        // No IsFit parameter here, unlike loadItemImage.
        String url = String.format("%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d",
                CommonService.getInstance().getCompanyDomain(), orderItem.getFileResourceID(), orderItem.getImageType());
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        if (AppController.isConnectServerOffline) {
            // Offline lowercases the extension; String.valueOf turns a null extension into the
            // text "null".
            String fileImage = String.format("%s?serverDeviceID=%s&fileResourceName=%s.%s&fileType=1&imageType=%d",
                    ServerUrls.getInstance().getUrl(ServiceEndpoint.IMAGE_SERVICE,
                            "SyncDownloadImageMobile", 0),
                    CukcukCache.getInstance().getString("Cache_ServiceDeviceID"),
                    orderItem.getFileResourceID(),
                    String.valueOf(orderItem.getExtension()).toLowerCase(), orderItem.getImageType());
            // The default food image is set only as the error image and only offline; the online
            // branch sets no placeholder or error image.
            GlideRequestsProvider.withContext(imageView.getContext()).
                    load(fileImage)
                    .centerCrop()
                    .error(R.drawable.food_defaut_be)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            if (loginType == 0) {
                String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Online");
                url = String.format("%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d",
                        String.format(CommonService.ONLINE_URL_FORMAT,
                                companyCode, CommonService.ONLINE_DOMAIN),
                        orderItem.getFileResourceID(),
                        orderItem.getImageType());
            }
            // Online: 300x150, center-cropped, with full disk caching.
            GlideRequestsProvider.withContext(imageView.getContext()).
                    load(url).
                    override(300, 150).centerCrop().
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(imageView);
        }

    }

    public static void loadItemImageFitCenter(ImageView imageView, InventoryItem orderItem) {
        // Fit-center counterpart of loadItemImageThumbnail with the same URL choice; no size
        // override, so Glide sizes the image to the view.
        String url = String.format("%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d",
                CommonService.getInstance().getCompanyDomain(), orderItem.getFileResourceID(), orderItem.getImageType());
        int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
        if (AppController.isConnectServerOffline) {
            String fileImage = String.format("%s?serverDeviceID=%s&fileResourceName=%s.%s&fileType=1&imageType=%d",
                    ServerUrls.getInstance().getUrl(ServiceEndpoint.IMAGE_SERVICE,
                            "SyncDownloadImageMobile", 0),
                    CukcukCache.getInstance().getString("Cache_ServiceDeviceID"),
                    orderItem.getFileResourceID(),
                    String.valueOf(orderItem.getExtension()).toLowerCase(), orderItem.getImageType());
            // Offline fit-center load with the default food image on error and full disk caching.
            GlideRequestsProvider.withContext(imageView.getContext()).
                    load(fileImage)
                    .error(R.drawable.food_defaut_be)
                    .fitCenter().
                    diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        } else {
            if (loginType == 0) {
                String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Online");
                url = String.format("%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d",
                        String.format(CommonService.ONLINE_URL_FORMAT,
                                companyCode, CommonService.ONLINE_DOMAIN),
                        orderItem.getFileResourceID(),
                        orderItem.getImageType());

            }
            GlideRequestsProvider.withContext(imageView.getContext()).
                    load(url)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    /**
     * load hình ảnh theo FileResource
     *
     * @param imageView
     * @param comapnyCode
     */
    public static void loadFileImage(ImageView imageView, String comapnyCode) {
        String url = CommonService.getInstance().getCompanyDomain() + "/Handler/ImageHandler.ashx?FileType=1&FileResource=" + comapnyCode;
        // The parameter is used as the FileResource value. Login type 0 off the LAN server only changes the host.
        if (CukcukCache.getInstance().getInt("Cache_LoginType") == 0 && !AppController.isConnectServerOffline) {
            String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Online");
            url = String.format(CommonService.ONLINE_URL_FORMAT,
                            companyCode, CommonService.ONLINE_DOMAIN) +
                    "/Handler/ImageHandler.ashx?FileType=1&FileResource=" + comapnyCode;
        }
        // Loaded at 300x200, center-cropped after dontTransform, with full disk caching and no
        // placeholder.
        GlideRequestsProvider.
                withContext(imageView.getContext())
                .load(url)
                .override(300, 200)
                .dontTransform()
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadItemImageDefault(ImageView img, InventoryItem itemModel) {
        // Delegates to loadItemImage without center crop, so the disk-cached branch is used.
        loadItemImage(img, itemModel, false);
    }
}
