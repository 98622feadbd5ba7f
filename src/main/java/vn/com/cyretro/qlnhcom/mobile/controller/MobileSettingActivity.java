package vn.com.cyretro.qlnhcom.mobile.controller;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import base.BaseActivity;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.adapter.SendKitchenSpinnerAdapter;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.mobile.event.PhoneStateReceiver;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.VersionFlags;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.dialog.CustomButtonFunctionDialog;
import vn.com.cyretro.qlnhcom.dialog.InputDialog;
import vn.com.cyretro.qlnhcom.dialog.SendKitchenBarPaymentDialog;
import vn.com.cyretro.qlnhcom.dialog.SoundNotificationDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.fragment.SettingGeneralFragment;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.event.OnSettingMyOrderChange;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.event.OnConnectionOfflineSettingChanged;
import vn.com.cyretro.qlnhcom.object.event.OnStateNetworkNotifyChangeSetting;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class MobileSettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private SwitchCompat switchQuickTypeOrder;

    private SwitchCompat switchKioskMode;

    private LinearLayout layoutSendKitchenWhenPayment;

    private LinearLayout layoutSpinnerKitchen;

    private LinearLayout layoutSpinnerBar;

    private List<Kitchen> allKitchens = new ArrayList<>();

    private List<Kitchen> dishKitchens = new ArrayList<>();

    private List<Kitchen> drinkKitchens = new ArrayList<>();

    private Spinner spinnerKitchen;

    private Spinner spinnerBar;

    private boolean ignoreKitchenSelection = true;

    private boolean ignoreBarSelection = true;

    /**
     * Khoi tao
     */
    private void initSendKitchenByArea() {
        // Reads the three send-by-area options and shows the section only when the options exist
        // and both the dish and drink lists give a real choice. This runs from initView, after
        // most switch listeners are attached.
        try {
            // lay setting dbOptionKitchen tu db
            List<DBOption> dbOptionKitchenList = SQLiteDBOptionBL.getInstance().getDBOptionForSendKitchenArea();
            // With no stored options there is nothing to edit, so the whole send-by-area row is
            // hidden and the spinners are never built.
            if (dbOptionKitchenList == null || dbOptionKitchenList.isEmpty()) {
                layoutSettingSendKitchen.setVisibility(View.GONE);
                return;
            }

            // Tải danh sách khu vực gửi bếp
            if (allKitchens.isEmpty()) {
                // The kitchen list is loaded from the database only once; a later call reuses the
                // list that is already in memory.
                loadAllKitchens();
            }
            // Tách thành món ăn và đồ uống
            splitKitchensByType(allKitchens, dishKitchens, drinkKitchens);

            // The placeholder entry has not been added yet, so the sizes here count only real
            // kitchens. For example, one dish kitchen and one drink kitchen hide the section,
            // while two dish kitchens and no drink kitchens show it.
            if (allKitchens.size() == 0 || hasNoKitchenChoices(dishKitchens, drinkKitchens)) {
                layoutSettingSendKitchen.setVisibility(View.GONE);
                layoutSettingSendKitchenContent.setVisibility(View.GONE);
            } else {
                layoutSettingSendKitchen.setVisibility(View.VISIBLE);
                // đưa list option kitchen thành map để lấy p.tử ra d.dàng
                HashMap<String, DBOption> dbOptionKitchen = new HashMap<>();
                // Keys are fixed to SendOrderByArea, KitchenID and BarID. Any other option ID is
                // stored under BarID.
                dbOptionKitchen = buildOptionMap(dbOptionKitchenList);

                if (dbOptionKitchen != null) {
                    sendOrderByAreaOption = dbOptionKitchen.get("SendOrderByArea");
                    kitchenOption = dbOptionKitchen.get("KitchenID");
                    barOption = dbOptionKitchen.get("BarID");
                }

                // check toggle xem co bat hay k
                if (sendOrderByAreaOption != null) {
                    // Only the exact value "0" counts as off. Any other value, including an empty
                    // one, counts as on and builds both spinners.
                    if (TextUtils.equals(sendOrderByAreaOption.getOptionValue(), "0")) {
                        switchSettingSendKitchen.setChecked(false);
                        layoutSettingSendKitchenContent.setVisibility(View.GONE);
                    } else {
                        switchSettingSendKitchen.setChecked(true);
                        layoutSettingSendKitchenContent.setVisibility(View.VISIBLE);
                        initKitchenSpinner();
                        initBarSpinner();
                    }
                }
            }
            // The listener is attached only after the initial setChecked above. This keeps loading
            // the stored state from being saved straight back through onCheckedChanged.
            switchSettingSendKitchen.setOnCheckedChangeListener(this);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khởi tạo combobox chọn bếp
     */
    private void initKitchenSpinner() {
        try {
            //tách bếp và quầy của khu vực
            if (dishKitchens == null || dishKitchens.isEmpty())
                dishKitchens = InventoryItemFilterUtils.selectKitchensByMenuType(allKitchens, MenuCategoryType.DISH);
            if (dishKitchens != null) {
                if (dishKitchens.size() == 0) {
                    layoutSpinnerKitchen.setVisibility(View.GONE);
                } else {
                    // The "not by area" entry is added at the end of the list, so the indexes of
                    // the real kitchens stay the same as their sorted order.
                    addNotFollowAreaKitchen(dishKitchens);
                    layoutSpinnerKitchen.setVisibility(View.VISIBLE);
                    SendKitchenSpinnerAdapter kitchenAdapter = new SendKitchenSpinnerAdapter(this, dishKitchens);
                    spinnerKitchen.setAdapter(kitchenAdapter);

                    // For an existing option, the spinner index is found by matching the kitchen
                    // ID. If no ID matches, the spinner keeps its default position.
                    if (kitchenOption.getEditMode() != EditMode.ADD.getValue()) {
                        for (int i = 0; i < dishKitchens.size(); i++) {
                            if (TextUtils.equals(dishKitchens.get(i).getKitchenID(),
                                    kitchenOption.getOptionValue())) {
                                spinnerKitchen.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        // For a new option, the first kitchen is selected and the option is saved
                        // right away, with whatever value it already holds.
                        if (dishKitchens.size() >= 1) {
                            // The flag decides whether the next onItemSelected call is swallowed.
                            // With false, the selection callback writes the first kitchen's ID
                            // into the option and saves it.
                            ignoreKitchenSelection = false;
                            spinnerKitchen.setSelection(0);
                            SQLiteDBOptionBL.getInstance().saveDBOption(kitchenOption);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * * Khởi tạo combobox chọn quầy
     */
    private void initBarSpinner() {
        try {
            // Khởi tạo các giá trị cho quầy
            if (drinkKitchens == null || drinkKitchens.isEmpty())
                drinkKitchens = InventoryItemFilterUtils.selectKitchensByMenuType(allKitchens, MenuCategoryType.DRINK);
            if (drinkKitchens != null) {
                if (drinkKitchens.size() == 0) {
                    layoutSpinnerBar.setVisibility(View.GONE);
                } else {
                    addNotFollowAreaKitchen(drinkKitchens);
                    layoutSpinnerBar.setVisibility(View.VISIBLE);
                    SendKitchenSpinnerAdapter barAdapter = new SendKitchenSpinnerAdapter(this, drinkKitchens);
                    spinnerBar.setAdapter(barAdapter);

                    if (barOption.getEditMode() != EditMode.ADD.getValue()) {
                        for (int i = 0; i < drinkKitchens.size(); i++) {
                            if (TextUtils.equals(drinkKitchens.get(i).getKitchenID(),
                                    barOption.getOptionValue())) {
                                spinnerBar.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        if (drinkKitchens.size() >= 1) {
                            // The flag is set to false, so the next bar selection callback writes
                            // the first bar's ID into the option and saves it, as for the dish spinner.
                            ignoreBarSelection = false;
                            spinnerBar.setSelection(0);
                            SQLiteDBOptionBL.getInstance().saveDBOption(barOption);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private ImageView imgSoundNotification;

    private LinearLayout layoutPosTax;

    private TextView textPosTax;

    private ProgressDialog progressDialog;

    private DBOption sendOrderByAreaOption;

    private DBOption kitchenOption;

    private DBOption barOption;

    private boolean savedShowMap;

    private boolean savedOrderBeforeOrder;

    /**
     * Replaces allKitchens with a fresh list from the database, sorted by name. The spinner order
     * and index lookups depend on this sort.
     */
    private void loadAllKitchens() {
        try {
            allKitchens = SQLiteInventoryItemBL.getInstance().getAllKitchenForArea();
            InventoryItemFilterUtils.sortKitchensByName(allKitchens);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private boolean ignoreNetworkStateChange;

    /**
     * Convert List -> Map
     *
     * @param listOption
     * @return <KEY_KITCHEN_OR_BAR>
     */
    public HashMap<String, DBOption> buildOptionMap(List<DBOption> listOption) {
        HashMap<String, DBOption> mapOption = new HashMap<String, DBOption>();
        try {
            for (DBOption item : listOption) {
                if (item.getOptionID().equals("SendOrderByArea")) {
                    mapOption.put("SendOrderByArea", item);
                } else if (item.getOptionID().equals("KitchenID")) {
                    mapOption.put("KitchenID", item);
                } else {
                    mapOption.put("BarID", item);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return mapOption;
    }

    /**
     * sự kiện click lấy tất cả dltv2
     *
     */
    private View.OnClickListener syncDataClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // kiểm tra kết nối mạng khi click synch data
                if (MISACommon.checkInternetConnection(MobileSettingActivity.this)) {
                    // The full reload only starts after the user confirms, and only when a
                    // connection is present, because the local database is wiped first.
                    DialogUtils.showYesNoHtmlDialog(
                            MobileSettingActivity.this,
                            getString(R.string.more_setting_general_confirm_syncdata_title),
                            getString(R.string.more_setting_general_confirm_syncdata_content),
                            true,
                            confirmSyncListener);
                } else {
                    new ToastMessageDialog(MobileSettingActivity.this,
                            getString(R.string.common_msg_not_allow_no_internet)).show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * The order matters. The done receiver must be registered before the sync starts, or a quick
     * completion broadcast would be missed and the progress dialog would never close.
     */
    DialogUtils.IConfirmDialog confirmSyncListener = new DialogUtils.IConfirmDialog() {
        @Override
        public void onClickAccept() {
            // Đăng ký sự kiện nhận đồng bộ finish
            LocalBroadcastManager.getInstance(MobileSettingActivity.this).registerReceiver(
                    syncDoneReceiver, new IntentFilter(
                            SynchronizeController.LocalBroadcast_SynchronizeDataDone));

            // khoi tao progress dialog
            progressDialog = new ProgressDialog(MobileSettingActivity.this);
            // The dialog is not cancelable. It closes only when the sync result arrives or the
            // database clear fails.
            progressDialog.setMessage(getString(R.string.more_setting_msg_sync_data));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // dung list bo dong bo lai
            SynchronizeController.getInstance().stopSyncData();
            // dừng mọi request để tạo lệnh delete
            SynchronizeService.getInstance().cancelAllRequestSync();
            // bỏ null ngày sync cuối cùng
            CukcukCache.getInstance().removeKey("Cache_LastSyncDate");
            // xóa SQLite
            boolean isDeleteDb = MSDBManager.getSingleton().clearDB();
            // If clearing fails, no sync is started and no broadcast will arrive, so the dialog is
            // dismissed here. The receiver stays registered until onDestroy.
            if (isDeleteDb) {
                // bat dau sync data
                SynchronizeController.getInstance().syncData(0);
            } else {
                // huy progress dialog
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }

        @Override
        public void onClickCancel() {

        }
    };

    /**
     * gán sự kiện quay lại
     *
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Su kien nhan hoan thanh sync
     *
     */
    private BroadcastReceiver syncDoneReceiver = new BroadcastReceiver() {
        // The receiver unregisters itself first, so each registration handles one result only.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Huy su kien nhan hoan thanh sync
                LocalBroadcastManager.getInstance(MobileSettingActivity.this).unregisterReceiver(
                        syncDoneReceiver);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // get ket qua dong bo
                int result = intent.getIntExtra(SynchronizeController.SynchronizeResult, -1);
                // A missing result extra reads as -1 and is treated as a failure.
                if (result == EnumSyncErrorType.Success.getValue()) {
                    new ToastMessageDialog(MobileSettingActivity.this,
                            getString(R.string.more_setting_msg_get_data_success)).show();
                } else {
                    new ToastMessageDialog(MobileSettingActivity.this,
                            getString(R.string.more_setting_msg_get_data_fail)).show();
                    // After a failed reload the local data is incomplete, so sync is stopped and
                    // the app goes back to the login screen.
                    restartToLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Khởi tạo dialog hiển thị lịch sử âm báo
     */
    private void showSoundNotificationDialog() {
        SoundNotificationDialog notifyDialog = new SoundNotificationDialog();
        notifyDialog.show(getSupportFragmentManager());
    }

    /**
     * Khởi tạo dialog cho chức năng custom button function ở danh sách order
     */
    private void showCustomButtonFunctionDialog() {
        try {
            CustomButtonFunctionDialog dialog = new CustomButtonFunctionDialog();
            dialog.show(getSupportFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Khởi tạo dialog cho chức năng send kitchen khi payment ở màn hình setting
     */
    private void showSendKitchenWhenPaymentDialog() {
        try {
            SendKitchenBarPaymentDialog dialog = new SendKitchenBarPaymentDialog();
            dialog.show(getSupportFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị dialog để nhập thông tin POS tax rd
     */
    private void showPosTaxInputDialog() {
        String posTax = CukcukCache.getInstance().getString("CACHE_POS_TAX_RD");
        InputDialog dialog = InputDialog.newInstance(posTax);
        String posTaxTitle = getString(R.string.label_pos_tax_rd);
        dialog.setHint(posTaxTitle);
        dialog.setHeaderTitle(getString(R.string.label_pos_tax_rd_setting));
        dialog.setDoneListener(new InputDialog.IOnInputDoneListener() {
            @Override
            public void onInputDone(String content) {
                try {
                    //lưu POS tax rd vào cache
                    CukcukCache.getInstance().putString("CACHE_POS_TAX_RD", content);
                    textPosTax.setText(content);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    /**
     * So sánh thiết lập mới với trước đó
     */
    private boolean hasSettingsChanged() {
        boolean settingChanged = false;
        //so sánh thiết lập bản đồ có thay đổi không
        if (savedShowMap != switchShowMap.isChecked()) {
            settingChanged = true;
        } else if (switchShowMap.isChecked() && (savedOrderBeforeOrder != switchTabDefault.isChecked())) {
            //so sánh thiết lập tab hiển thị màn hình dịch vụ
            settingChanged = true;
        }
        return settingChanged;
    }

    /**
     * Khởi tạo view
     */
    private void initView() {
        // The switch listeners were attached in onCreate before this runs. Each setChecked below
        // that changes a switch's state fires onCheckedChanged and writes the same value back to
        // the cache.
        try {
            //Khở tạo state lịch sử order
            switchAddOrder.setChecked(CukcukCache.getInstance().getBoolean("Setting_Add_Order"));
            //Khởi tạo state cho in phiếu thông báo
            switchPrintCheckItem.setChecked(MISACommon.isPrintCheckItemWhenSendKitchen());

            //Khởi tạo state tự động gửi bếp khi thay đổi đơn hàng
            switchAutoSendKitchen.setChecked(CukcukCache.getInstance().getBoolean("KEY_CACHE_SETTING_AUTO_SEND_KITCHEN_WHEN_CHANGE_ORDER"));
            //Khởi tạo state giữ màn hình sáng
            switchWakeLock.setChecked(!CukcukCache.getInstance().getBoolean("Setting_Dont_Wake_Lock"));
            //Khở tạo state âm báo
            switchRingBell.setChecked(!CukcukCache.getInstance().getBoolean("SETTING_RING_BELL"));
            //Khở tạo state khi phục vụ tính năng POC
            switchServePoc.setChecked(CukcukCache.getInstance().getBooleanOrDefault("SETTING_SERVE_POC", false));
            //thông báo khi trả món
            switchReceiveNotification.setChecked(SQLiteDBOptionBL.getInstance().getHasNotifyOnlyMeWhenReturnFood());
            // khoi tao state ban do co show/hide
            switchShowMap.setChecked(!CukcukCache.getInstance().getBoolean("Setting_Dont_Show_Map"));
            // These snapshots are compared against the switches in hasSettingsChanged when leaving
            // the screen.
            savedShowMap = switchShowMap.isChecked();
            // là màn hình mặc định
            switchTabDefault.setChecked(CukcukCache.getInstance().getBoolean("Setting_Order_Before_Order"));
            savedOrderBeforeOrder = CukcukCache.getInstance().getBoolean("Setting_Order_Before_Order");
            //show layoutNetworkNotify
            if (!AppConfig.isNetworkNotifyHidden) {
                layoutNetworkNotify.setVisibility(View.VISIBLE);
                boolean hasEnableNotifyNetworkState = SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption();
                // The listener is detached while setting the stored value, so loading it does not
                // save it again or post the change event.
                switchNetworkNotify.setOnCheckedChangeListener(null);
                switchNetworkNotify.setChecked(hasEnableNotifyNetworkState);
                switchNetworkNotify.setOnCheckedChangeListener(this);
            } else {
                layoutNetworkNotify.setVisibility(View.GONE);
            }
            //Khở tạo state bật âm khi in xong
            boolean stateSoundWhenPrinted = CukcukCache.getInstance().getBooleanOrDefault("CACHE_ENABLE_SOUND_WHEN_PRINTED", false);
            switchSoundWhenPrinted.setChecked(stateSoundWhenPrinted);
            // Kiểm tra xem layout tab mặc định để hiển thị hay không
            //nghiệp vụ liên quan đến bản đồ
            if (switchShowMap.isChecked())
                layoutTabDefault.setVisibility(View.VISIBLE);
            else
                layoutTabDefault.setVisibility(View.GONE);
            // Kiểm tra view âm báo
            if (VersionFlags.atLeast54) {
                imgSoundNotification.setVisibility(View.VISIBLE);
                switchRingBell.setVisibility(View.GONE);
            } else {
                switchRingBell.setVisibility(View.VISIBLE);
                imgSoundNotification.setVisibility(View.GONE);
            }
            // khoi tao in theo khu vuc
            initSendKitchenByArea();
            // an neu in qua may in
            if (KitchenPrintBusiness.isPrintOrderViaPCEnabled()) {
                // Printing through the PC overrides the send-by-area section and hides it, even
                // when initSendKitchenByArea just showed it.
                layoutSettingSendKitchen.setVisibility(View.GONE);
                layoutSettingSendKitchenContent.setVisibility(View.GONE);
            }

            if (PermissionManager.getInstance().isVietnamNonOrderMode()) {
                layoutSendKitchenWhenPayment.setVisibility(View.VISIBLE);
            } else {
                layoutSendKitchenWhenPayment.setVisibility(View.GONE);
            }
            if (PermissionManager.getInstance().isOnlineMode()) {
                layoutCustomButtonFunction.setVisibility(View.VISIBLE);
            } else {
                layoutCustomButtonFunction.setVisibility(View.GONE);
            }

            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM
                    && AppController.isOptionEnabledA
                    && MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                layoutAutoSendKitchenWhenChangeOrder.setVisibility(View.VISIBLE);
            } else {
                layoutAutoSendKitchenWhenChangeOrder.setVisibility(View.GONE);
            }
            if (PermissionManager.getInstance().isShowPosTaxRD()) {
                layoutPosTax.setVisibility(View.VISIBLE);
                String posTax = CukcukCache.getInstance().getString("CACHE_POS_TAX_RD");
                textPosTax.setText(posTax);
                layoutPosTax.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            showPosTaxInputDialog();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            } else {
                layoutPosTax.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Thêm mục "không gửi theo khu vực" nếu danh sách chưa có
    private void addNotFollowAreaKitchen(List<Kitchen> list) {
        boolean isExist = false;
        for (Kitchen kitchen : list) {
            if (kitchen.getKitchenID().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                isExist = true;
            }
        }

        if (!isExist) {
            Kitchen kichenNotFollowIngredientGroup = new Kitchen();
            kichenNotFollowIngredientGroup.setKitchenName(getString(R.string.more_setting_general_not_send_follow_area));
            kichenNotFollowIngredientGroup.setKitchenID("00000000-0000-0000-0000-000000000000");
            list.add(kichenNotFollowIngredientGroup);
        }
    }

    /**
     * When sending by area is on and a stored kitchen or bar value is the placeholder ID or empty,
     * the first entry of that list is selected and saved instead.
     */
    private void fixDefaultKitchenSelections() {
        if (switchSettingSendKitchen.isChecked() && dishKitchens.size() > 0) {
            // kitchenOption and barOption must be non-null here. The list size checks alone do not
            // guard against a null option.
            if (kitchenOption.getOptionValue().equalsIgnoreCase("00000000-0000-0000-0000-000000000000") ||
                    kitchenOption.getOptionValue().equalsIgnoreCase("")) {
                spinnerKitchen.setSelection(0);
                kitchenOption.setOptionValue(dishKitchens.get(0).getKitchenID());
                SQLiteDBOptionBL.getInstance().saveDBOption(kitchenOption);
            }
        }
        if (switchSettingSendKitchen.isChecked() && drinkKitchens.size() > 0) {
            if (barOption.getOptionValue().equalsIgnoreCase("00000000-0000-0000-0000-000000000000") ||
                    barOption.getOptionValue().equalsIgnoreCase("")) {
                spinnerBar.setSelection(0);
                barOption.setOptionValue(drinkKitchens.get(0).getKitchenID());
                SQLiteDBOptionBL.getInstance().saveDBOption(barOption);
            }
        }
    }

    /**
     * Khởi động lại ứng dụng đăng nhập lại
     */
    private void restartToLogin() {
        SynchronizeController.getInstance().stopSyncData();
        finish();
        startActivity(new Intent(MobileSettingActivity.this, LoginV2Activity.class));
    }

    /**
     * Tách kho bếp và quầy khỏi danh sách khu vực
     *
     * @param source : danh sách gốc: allKitchen
     * @param dishs  : kho bếp
     * @param drinks : kho quầy
     */
    private void splitKitchensByType(List<Kitchen> source, List<Kitchen> dishs, List<Kitchen> drinks) {
        try {
            if (dishs != null) {
                dishs.addAll(InventoryItemFilterUtils.selectKitchensByMenuType(source, MenuCategoryType.DISH));
            }

            if (drinks != null) {
                drinks.addAll(InventoryItemFilterUtils.selectKitchensByMenuType(source, MenuCategoryType.DRINK));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * check neu k dung duoc khu vuc nao thi an cai dong cho in nhanh
     *
     * @param dishs  : kho bep
     * @param drinks : kho quay
     * @return : true : neu k dung duoc khu vuc nao
     */
    public boolean hasNoKitchenChoices(List<Kitchen> dishs, List<Kitchen> drinks) {
        // A size of at most one means there is no real choice to make. Callers must pass non-null
        // lists.
        return dishs.size() <= 1 && drinks.size() <= 1;
    }

    /**
     * xử lý sự kiện back
     */
    @Override
    public void onBackPressed() {
        try {
            //Nếu thay đổi thiết lập thì chuyển đến màn hình chính
            if (hasSettingsChanged()) {
                // When the map or default-tab settings changed, the main screen is rebuilt with
                // CLEAR_TOP instead of returning to it, so it picks up the new layout.
                Intent intentHome = new Intent(this, MobileTabMainActivity.class);
                intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentHome);
                finish();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xử lý thay đổi switch button
     */
    @SuppressLint
    ("NewApi")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every row click toggles its switch, so all persistence goes through this method.
        try {
            switch (buttonView.getId()) {
                case R.id.swAddOrder:
                    CukcukCache.getInstance().putBoolean("Setting_Add_Order", isChecked);
                    break;
                case R.id.swAutoSendKitchenWhenChangeOrder:
                    CukcukCache.getInstance().putBoolean("KEY_CACHE_SETTING_AUTO_SEND_KITCHEN_WHEN_CHANGE_ORDER", isChecked);
                    break;
                case R.id.swWakeLock:
                    CukcukCache.getInstance().putBoolean("Setting_Dont_Wake_Lock", !isChecked);
                    break;
                case R.id.swRingBell:
                    CukcukCache.getInstance().putBoolean("SETTING_RING_BELL", !isChecked);
                    break;
                case R.id.swServePOC:
                    CukcukCache.getInstance().putBoolean("SETTING_SERVE_POC", isChecked);
                    break;
                case R.id.swReceiveNotification:
                    SQLiteDBOptionBL.getInstance().setHasNotifyOnlyMeWhenReturnFood(switchReceiveNotification.isChecked());
                    EventBus.getDefault().post(new OnSettingMyOrderChange());
                    break;
                case R.id.swShowMap:
                    CukcukCache.getInstance().putBoolean("Setting_Dont_Show_Map", !isChecked);
                    if (switchShowMap.isChecked())
                        layoutTabDefault.setVisibility(View.VISIBLE);
                    else
                        layoutTabDefault.setVisibility(View.GONE);
                    break;
                case R.id.sw_print_check_item_when_send_kitchen:
                    CukcukCache.getInstance().putBoolean("KEY_CACHE_PRINT_CHECK_ITEM_WHEN_SEND_KITCHEN", isChecked);
                    break;
                case R.id.swSettingSendKitchen:
                    // An option in ADD mode stays in ADD mode, so it is inserted rather than
                    // updated when saved.
                    if (sendOrderByAreaOption.getEditMode() != EditMode.ADD.getValue()) {
                        sendOrderByAreaOption.setEditMode(EditMode.EDIT.getValue());
                    }
                    // toggle setting sendkitchen
                    if (switchSettingSendKitchen.isChecked()) {
                        // Set gia tri cua SendOrderByArea = 1 la luc check
                        sendOrderByAreaOption.setOptionValue("1");
                        layoutSettingSendKitchenContent.setVisibility(View.VISIBLE);
                        initKitchenSpinner();
                        initBarSpinner();
                    } else {
                        layoutSettingSendKitchenContent.setVisibility(View.GONE);
                        // Set gia tri cua SendOrderByArea = 0 la luc bo check
                        sendOrderByAreaOption.setOptionValue("0");
                    }
                    // This runs after the spinners are rebuilt, so a placeholder or empty stored
                    // value is replaced by the first real entry.
                    fixDefaultKitchenSelections();
                    SQLiteDBOptionBL.getInstance().saveDBOption(sendOrderByAreaOption);
                    break;
                case R.id.swShowStateEnableSoundWhenPrinted:
                    CukcukCache.getInstance().putBoolean("CACHE_ENABLE_SOUND_WHEN_PRINTED", isChecked);
                    break;
                case R.id.swTabDefault:
                    CukcukCache.getInstance().putBoolean("Setting_Order_Before_Order", isChecked);
                    break;
                case R.id.swShowStateNetworkNotify:
                    // When the flag is set, one change event is skipped and the flag is reset.
                    if (ignoreNetworkStateChange) {
                        ignoreNetworkStateChange = false;
                        return;
                    }
                    SQLiteDBOptionBL.getInstance().setHasEnableNotifyNetworkState(isChecked);
                    CukcukCache.getInstance().putBoolean(SettingGeneralFragment.ENABLE_STATE_NETWORK_NOTIFY_KEY, isChecked);
                    EventBus.getDefault().post(new OnStateNetworkNotifyChangeSetting(isChecked));
                    break;
                case R.id.swKioskMode:
                    CukcukCache.getInstance().putBoolean("Is_Kios_Mode", isChecked);
                    if (isChecked) {
                        new PhoneStateReceiver().setAlarm(this);
                    } else {
                        new PhoneStateReceiver().cancelAlarm(this);
                    }
                    break;
                case R.id.sw_choose_quick_type_order:
                    // There is no break after this line, so execution falls into default, which
                    // only breaks.
                    CukcukCache.getInstance().putBoolean("QUICK_TYPE_ORDER_WHEN_ADD_ORDER", isChecked);
                default:
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xử lý click view
     *
     * @param v
     */
    @SuppressLint
            ("NewApi")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.lnAutoSendKitchenWhenChangeOrder:
                    switchAutoSendKitchen.setChecked(!switchAutoSendKitchen.isChecked());
                    break;
                case R.id.lnAddOrder:
                    switchAddOrder.setChecked(!switchAddOrder.isChecked());
                    break;
                case R.id.ln_print_check_item_when_send_kitchen:
                    switchPrintCheckItem.setChecked(!switchPrintCheckItem.isChecked());
                    break;
                case R.id.lnWakeLock:
                    switchWakeLock.setChecked(!switchWakeLock.isChecked());
                    break;
                case R.id.lnRingBell:
                    // On newer versions the row opens the sound dialog instead of toggling the
                    // switch.
                    if (VersionFlags.atLeast54)
                        showSoundNotificationDialog();
                    else
                        switchRingBell.setChecked(!switchRingBell.isChecked());
                    break;
                case R.id.lnServePOC:
                    switchServePoc.setChecked(!switchServePoc.isChecked());
                    break;
                case R.id.imgSoundNotification:
                    showSoundNotificationDialog();
                    break;
                case R.id.lnReceiveNotification:
                    switchReceiveNotification.setChecked(!switchReceiveNotification.isChecked());
                    break;
                case R.id.lnStateNetworkNotifySetting:
                    switchNetworkNotify.setChecked(!switchNetworkNotify.isChecked());
                    break;
                case R.id.lnStateEnableSoundWhenPrinted:
                    switchSoundWhenPrinted.setChecked(!switchSoundWhenPrinted.isChecked());
                    break;
                case R.id.lnShowMap:
                    switchShowMap.setChecked(!switchShowMap.isChecked());
                    break;
                case R.id.ln_tab_default:
                    switchTabDefault.setChecked(!switchTabDefault.isChecked());
                    break;
                case R.id.lnDisplayOrder:
                    startActivity(new Intent(MobileSettingActivity.this, DisplayOrderFunctionActivityMobile.class));
                    // This returns instead of breaking, but nothing follows the switch either way.
                    return;
                case R.id.lnSettingSendKitchen:
                    switchSettingSendKitchen.setChecked(!switchSettingSendKitchen.isChecked());
                    break;
                case R.id.layout_choose_quick_type_order:
                    switchQuickTypeOrder.setChecked(!switchQuickTypeOrder.isChecked());
                    break;
                case R.id.layout_send_kitchen_when_payment:
                    showSendKitchenWhenPaymentDialog();
                    break;
                case R.id.layout_custom_button_function_add_order:
                    showCustomButtonFunctionDialog();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Khoi tao form setting
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            //khởi tạo view chính mà activity đó đc hiển thị.
            setContentView(R.layout.mobile_activity_setting);

            // This is unregistered in onDestroy, which must stay paired with it.
            EventBus.getDefault().register(this);

            // khai bao form title
            TextView titleForm = (TextView) findViewById(R.id.title_toolbar);
            ImageView appbarLeftImage = (ImageView) findViewById(R.id.btnLeft);

            //Khởi tạo view cho tính năng get data
            TextView tvGetDataDiscription = (TextView) findViewById(R.id.tvGetDataDiscription);
            LinearLayout lnGetData = (LinearLayout) findViewById(R.id.lnGetData);
            //khởi tạo view cho setting mặc định đơn đặt hàng
            layoutTabDefault = (LinearLayout) findViewById(R.id.ln_tab_default);
            // khai bao control setting don dat truoc
            switchAddOrder = (SwitchCompat) findViewById(R.id.swAddOrder);
            //inphieu thong bao
            switchPrintCheckItem = (SwitchCompat) findViewById(R.id.sw_print_check_item_when_send_kitchen);
            //giu man hinh sang
            switchWakeLock = (SwitchCompat) findViewById(R.id.swWakeLock);
            //chuong bao
            switchRingBell = (SwitchCompat) findViewById(R.id.swRingBell);
            //POC
            switchServePoc = (SwitchCompat) findViewById(R.id.swServePOC);
            //notification order
            switchReceiveNotification = (SwitchCompat) findViewById(R.id.swReceiveNotification);
            //setting send kitchen
            switchSettingSendKitchen = (SwitchCompat) findViewById(R.id.swSettingSendKitchen);
            //Setting network notify
            switchNetworkNotify = (SwitchCompat) findViewById(R.id.swShowStateNetworkNotify);
            //Layout layout state enable sound when printed
            layoutStateEnableSoundWhenPrinted = (LinearLayout) findViewById(R.id.lnStateEnableSoundWhenPrinted);
            //Khởi tạo switch layout enable sound when printed
            switchSoundWhenPrinted = (SwitchCompat) findViewById(R.id.swShowStateEnableSoundWhenPrinted);

            //Setting send kitchen
            TextView tvSettingSendKitchenDes = findViewById(R.id.tvSettingSendKitchenDes);
            //img âm báo
            imgSoundNotification = findViewById(R.id.imgSoundNotification);
            //POS tax rd
            layoutPosTax = findViewById(R.id.lnPosTaxRd);
            textPosTax = findViewById(R.id.tvPostTax);
            tvSettingSendKitchenDes.setText(Html.fromHtml(getString(R.string.more_setting_general_send_kitchen_bar_by_area_desc)));
            // add getView ShowMap
            switchShowMap = (SwitchCompat) findViewById(R.id.swShowMap);
            switchTabDefault = (SwitchCompat) findViewById(R.id.swTabDefault);

            //bắt sự kiện click cho giao diện
            //bắt sự kiện on checked cho lịch sử order
            switchAddOrder.setOnCheckedChangeListener(this);
            //bắt sự kiện on checked cho phiếu thông báo
            switchPrintCheckItem.setOnCheckedChangeListener(this);
            //bắt sự kiện on checked cho giữ màn hình sáng
            switchWakeLock.setOnCheckedChangeListener(this);
            //bắt sự kiện on checked cho âm báo
            switchRingBell.setOnCheckedChangeListener(this);
            //bắt sự kiện on checked cho tính năng POC
            switchServePoc.setOnCheckedChangeListener(this);
            //switch button nhận thông báo
            switchReceiveNotification.setOnCheckedChangeListener(this);

            //add sự kiện on checked SettingMap
            switchShowMap.setOnCheckedChangeListener(this);
            // add sự kiện on check tab default
            switchTabDefault.setOnCheckedChangeListener(this);
            // khoi tao control

            LinearLayout lnAddOrder = (LinearLayout) findViewById(R.id.lnAddOrder);
            LinearLayout lnPrintCheckItem = (LinearLayout) findViewById(R.id.ln_print_check_item_when_send_kitchen);
            LinearLayout lnWakeLock = (LinearLayout) findViewById(R.id.lnWakeLock);
            LinearLayout lnRingBell = (LinearLayout) findViewById(R.id.lnRingBell);
            LinearLayout lnServePOC = (LinearLayout) findViewById(R.id.lnServePOC);
            LinearLayout lnReceiveNotification = (LinearLayout) findViewById(R.id.lnReceiveNotification);
            LinearLayout lnShowMap = (LinearLayout) findViewById(R.id.lnShowMap);
            LinearLayout lnDisplayOrder = (LinearLayout) findViewById(R.id.lnDisplayOrder);
            layoutSettingSendKitchen = (LinearLayout) findViewById(R.id.lnSettingSendKitchen);
            layoutSettingSendKitchenContent = (LinearLayout) findViewById(R.id.lnSettingSendKitchenContent);
            layoutNetworkNotify = (LinearLayout) findViewById(R.id.lnStateNetworkNotifySetting);
            spinnerKitchen = (Spinner) findViewById(R.id.spinnerKitchen);
            spinnerBar = (Spinner) findViewById(R.id.spinnerBar);
            //khởi tạo control cho chức năng chọn loại thao tác sau khi lưu order
            switchQuickTypeOrder = (SwitchCompat) findViewById(R.id.sw_choose_quick_type_order);
            LinearLayout lnChooseQuickTypeOrder = (LinearLayout) findViewById(R.id.layout_choose_quick_type_order);

            //khởi tạo control cho chức năng thực hiện gửi bếp sau khi thanh toán

            layoutSendKitchenWhenPayment = (LinearLayout) findViewById(R.id.layout_send_kitchen_when_payment);

            //khởi tạo control cho chức năng tạo button có function ở danh sách order
            layoutCustomButtonFunction = (LinearLayout) findViewById(R.id.layout_custom_button_function_add_order);
            // The quick-type switch is set before its listener is attached, so the initial value
            // is not saved again.
            layoutCustomButtonFunction.setOnClickListener(this);

            boolean enableQuickTypeOrder = CukcukCache.getInstance().getBooleanOrDefault("QUICK_TYPE_ORDER_WHEN_ADD_ORDER", MISACommon.getDefaultQuickTypeOrder());
            switchQuickTypeOrder.setChecked(enableQuickTypeOrder);
            switchQuickTypeOrder.setOnCheckedChangeListener(this);
            lnChooseQuickTypeOrder.setOnClickListener(this);
            // chế độ kiosk: PhoneStateReceiver đưa ứng dụng lên trước khi nó bị rời đi
            switchKioskMode = findViewById(R.id.swKioskMode);
            switchKioskMode.setChecked(CukcukCache.getInstance().getBoolean("Is_Kios_Mode"));
            switchKioskMode.setOnCheckedChangeListener(this);

            lnAddOrder.setOnClickListener(this);
            lnPrintCheckItem.setOnClickListener(this);
            lnWakeLock.setOnClickListener(this);
            lnRingBell.setOnClickListener(this);
            lnServePOC.setOnClickListener(this);
            imgSoundNotification.setOnClickListener(this);
            lnReceiveNotification.setOnClickListener(this);
            //add control for Network Notify
            layoutNetworkNotify.setOnClickListener(this);
            //add control for SettingMap
            lnShowMap.setOnClickListener(this);
            // add control tab default
            layoutTabDefault.setOnClickListener(this);
            //hien thi thong bao dat truoc
            lnDisplayOrder.setOnClickListener(this);
            //mở rộng và thu gọn setting send kitchen
            layoutSettingSendKitchen.setOnClickListener(this);
            // su ly thanh toan
            layoutSendKitchenWhenPayment.setOnClickListener(this);

            //layout quầy và bếp trong setting
            layoutSpinnerKitchen = (LinearLayout) findViewById(R.id.lnSpinnerKitchen);
            layoutSpinnerBar = (LinearLayout) findViewById(R.id.lnSpinnerBar);

            layoutAutoSendKitchenWhenChangeOrder = (LinearLayout) findViewById(R.id.lnAutoSendKitchenWhenChangeOrder);
            switchAutoSendKitchen = (SwitchCompat) findViewById(R.id.swAutoSendKitchenWhenChangeOrder);
            layoutAutoSendKitchenWhenChangeOrder.setOnClickListener(this);
            switchAutoSendKitchen.setOnCheckedChangeListener(this);

            layoutStateEnableSoundWhenPrinted.setOnClickListener(this);
            switchSoundWhenPrinted.setOnCheckedChangeListener(this);
            //Khởi tạo view cho tính năng get data
            tvGetDataDiscription.setText(Html.fromHtml(getString(R.string.more_setting_general_get_data_content)), TextView.BufferType.SPANNABLE);
            //Gán sự kiện quay lại
            appbarLeftImage.setOnClickListener(backClickListener);
            //Đặt tiêu đề màn hình
            titleForm.setText(getString(R.string.more_setting_title));
            //Gán sự kiện click cho lấy toàn bộ dữ liệu về máy
            lnGetData.setOnClickListener(syncDataClickListener);
            //Set gia tri bep

            spinnerKitchen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The first callback after setAdapter or setSelection may come from the
                        // spinner itself and not the user. The flag swallows exactly one callback.
                        if (ignoreKitchenSelection) {
                            ignoreKitchenSelection = false;
                        } else {
                            if (kitchenOption.getEditMode() != EditMode.ADD.getValue()) {
                                kitchenOption.setEditMode(EditMode.EDIT.getValue());
                            }
                            // The position indexes dishKitchens, which must be the same list the
                            // adapter was built from.
                            kitchenOption.setOptionValue(dishKitchens.get(position).getKitchenID());
                            // lưu thiết lập
                            SQLiteDBOptionBL.getInstance().saveDBOption(kitchenOption);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            //Set gia tri quay

            spinnerBar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (ignoreBarSelection) {
                            ignoreBarSelection = false;
                        } else {

                            if (barOption.getEditMode() != EditMode.ADD.getValue()) {
                                barOption.setEditMode(EditMode.EDIT.getValue());
                            }
                            // The position indexes drinkKitchens, for the same reason as the
                            // kitchen spinner.
                            barOption.setOptionValue(drinkKitchens.get(position).getKitchenID());
                            // lưu thiết lập
                            SQLiteDBOptionBL.getInstance().saveDBOption(barOption);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            //lấy thiết lập cũ và cập nhật lại view
            initView();
            if (!PermissionManager.getInstance().isPrintKitchenBarCheck()) {
                //Nếu không có quyền in phiếu thông báo thì ẩn
                lnPrintCheckItem.setVisibility(View.GONE);
            }
            MyApplication.getInstance().getAppHelper()
                    .setCurrentScreen(this,
                            "Màn hình thiết lập", "Màn hình thiết lập");
        } catch (Exception e) {
            //hàm đã được kiểm soát exception
            MISACommon.logException(e);
        }
    }

    /**
     * Huỷ các sự kiện
     */
    @Override
    protected void onDestroy() {
        try {
            //Hủy đăng ký EventBus
            EventBus.getDefault().unregister(this);
            // Huy su kien cho broadcast
            LocalBroadcastManager.getInstance(MobileSettingActivity.this)
                    .unregisterReceiver(syncDoneReceiver);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }

    /**
     * Bắt sự kiện lắng nghe trạng thái mạng kết nối
     *
     * @param event
     */
    @Subscribe
    public void onEvent(OnConnectionOfflineSettingChanged event) {
        try {
            // The flag is cleared and the listener detached, so the refreshed value is only
            // displayed, not saved or broadcast again.
            ignoreNetworkStateChange = false;
            switchNetworkNotify.setOnCheckedChangeListener(null);
            switchNetworkNotify.setChecked(SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption());
            switchNetworkNotify.setOnCheckedChangeListener(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //hàm đã được kiểm soát exception
        try {
            MISACommon.applyWakeLockSetting(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private SwitchCompat switchAutoSendKitchen;

    private LinearLayout layoutAutoSendKitchenWhenChangeOrder;

    private SwitchCompat switchSoundWhenPrinted;

    private LinearLayout layoutStateEnableSoundWhenPrinted;

    //khai báo control chức năng lịch sử order
    private SwitchCompat switchAddOrder;

    //khai báo control chức năng in phiếu thông báo
    private SwitchCompat switchPrintCheckItem;

    //khai báo control chức năng giữ màn hình sáng
    private SwitchCompat switchWakeLock;

    //khai báo control chức năng âm báo
    private SwitchCompat switchRingBell;

    //khai báo control chức năng POC
    private SwitchCompat switchServePoc;

    //khai báo switch button thông báo
    private SwitchCompat switchReceiveNotification;

    //Khai báo switch button bản đồ
    private SwitchCompat switchShowMap;

    private SwitchCompat switchTabDefault;

    //khai báo switch button in theo khu vực

    private SwitchCompat switchSettingSendKitchen;

    private LinearLayout layoutCustomButtonFunction;

    //khai báo switch button thiết lập mạng
    private SwitchCompat switchNetworkNotify;

    private LinearLayout layoutTabDefault;

    private LinearLayout layoutSettingSendKitchen;

    private LinearLayout layoutSettingSendKitchenContent;

    private LinearLayout layoutNetworkNotify;

}
