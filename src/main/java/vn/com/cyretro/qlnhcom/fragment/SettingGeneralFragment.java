/*
 * Shows and edits the general app settings: switches backed by CukcukCache keys or DBOption rows,
 * rows hidden or shown by device mode, login role and country, the send-kitchen-by-area spinners,
 * the order-button list and a full data resync. initView finds the views and wires one click
 * listener and one check listener, then onViewCreated runs loadSettingValues and applies the
 * visibility rules. Most row clicks only flip a switch, so every save goes through
 * onCheckedChanged. loadSendKitchenSettings must run before the spinner listeners or the
 * send-kitchen switch fire, because it fills the kitchen lists and the three send-kitchen options
 * they write to. The resync registers a local broadcast receiver that unregisters itself when the
 * sync reports back, and the fragment stays on EventBus from onCreate to onDestroy.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.DisplayMenuActivity;
import vn.com.cyretro.qlnhcom.adapter.SendKitchenSpinnerAdapter;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.AppConstants;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.VersionFlags;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.CustomButtonFunctionDialog;
import vn.com.cyretro.qlnhcom.dialog.DisplayOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.InputDialog;
import vn.com.cyretro.qlnhcom.dialog.SendKitchenBarPaymentDialog;
import vn.com.cyretro.qlnhcom.dialog.SettingAutoLogoutDialog;
import vn.com.cyretro.qlnhcom.dialog.SoundNotificationDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.enums.UserRole;
import vn.com.cyretro.qlnhcom.event.OnSpeechToOrderSettingChanged;
import vn.com.cyretro.qlnhcom.event.OnSuggestInventorySettingChanged;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadEvent;
import vn.com.cyretro.qlnhcom.mobile.event.OnSettingMyOrderChange;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.OrderFunction;
import vn.com.cyretro.qlnhcom.object.event.OnConnectionOfflineSettingChanged;
import vn.com.cyretro.qlnhcom.object.event.OnStateNetworkNotifyChangeSetting;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.util_common.ViewUtils;

/**
 * Implements both listener interfaces so that a single onClick and a single onCheckedChanged, each
 * switching on the view ID, serve every row and switch of the settings layout.
 */
public class SettingGeneralFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context;
    private SwitchCompat addOrderSwitch;
    private SwitchCompat autoSendKitchenSwitch, wakeLockSwitch, ringBellSwitch, receiveNotificationSwitch, tabDefaultSwitch, showMapSwitch, dismissPromotionSwitch;
    private LinearLayout addOrderLayout, printCheckItemLayout, autoSendKitchenLayout, ringBellLayout, receiveNotificationLayout, showMapLayout, usingMposLayout;
    private LinearLayout tabDefaultLayout;
    private LinearLayout displayOrderLayout, displayMenuLayout;
    private TextView contentGetDataText, kitchenBarTitleText;
    private SwitchCompat usingMposSwitch, printCheckItemSwitch;
    private TextView ringSoundText;
    private ImageView soundNotificationIcon;
    /**
     * Filled in loadSettingValues only for the cashier and admin roles; when it is null or empty
     * the MPOS switch is forced off whatever the cache holds.
     */
    List<Card> cards;
    private Spinner kitchenSpinner, barSpinner;
    private LinearLayout settingSendKitchenLayout, sendKitchenContentLayout, kitchenSpinnerLayout, barSpinnerLayout;
    private View lineView;
    private LinearLayout notifyWhenPrintSuccessLayout;
    private SwitchCompat notifyWhenPrintSuccessSwitch;
    private SwitchCompat settingSendKitchenSwitch;
    private View assistantLayout, suggestProductLayout;
    private SwitchCompat feature4kSwitch;
    private SwitchCompat chooseQuickTypeOrderSwitch, inputDeliveryInfoSwitch;
    private LinearLayout dismissPromotionLayout;
    private LinearLayout feature4kLayout;
    private LinearLayout chooseQuickTypeLayout;
    private RadioButton assistantRadio, suggestInventoryRadio;
    private LinearLayout posTaxRdLayout;
    private TextView titlePosTaxText, posTaxRdText;
    private LinearLayout autoLogoutLayout;
    private TextView titleAutoLogoutText;
    private LinearLayout customButtonFunctionLayout;
    /**
     * Public cache keys written in onStop: one pair holds the current and initial state of the map
     * switch, the other pair does the same for the default-tab switch.
     */
    public static String SHOW_MAP_KEY = "show_map";
    public static String SHOW_TAB_MAP_KEY = "show_tab_map";
    public static String TAB_DEFAULT_KEY = "tab_default";
    public static String TAB_MAP_BEFORE_ORDER_KEY = "tab_map_before_order";
    LinearLayout sendKitchenPaymentLayout;
    /**
     * allKitchens is loaded once and reused; the dish and drink lists are derived from it. Each
     * spinner adapter is built on one of these lists, so the position passed to onItemSelected
     * indexes that same list, placeholder entry included.
     */
    private List<Kitchen> allKitchens = new ArrayList<>();
    private List<Kitchen> dishKitchens = new ArrayList<>();
    private List<Kitchen> drinkKitchens = new ArrayList<>();
    /**
     * While one of these flags is true, the matching spinner listener swallows one selection
     * callback and clears the flag, so a selection set in code is not saved as a user choice.
     */
    private boolean kitchenFirstSelectFlag = true;

    private boolean barFirstSelectFlag = true;
    /**
     * Captured in loadSettingValues right after the switches are filled; isSettingChanged compares
     * the live switches against them, and onStop stores them.
     */
    private boolean initialTabDefault;
    private boolean initialShowMap;
    private LinearLayout stateNetworkNotifyLayout;
    private SwitchCompat showStateNetworkNotifySwitch;
    public static String ENABLE_STATE_NETWORK_NOTIFY_KEY = "ENABLE_STATE_NETWORK_NOTIFY";
    /**
     * When true, onCheckedChanged drops one change of the network-state switch without saving it
     * and clears the flag; onEvent also resets it to false.
     */
    private boolean ignoreStateNetworkChange;
    /**
     * Both read from the cache in initFeature4kSettings; each radio handler needs the other
     * feature's flag to be set, because switching between the two radios only matters when both
     * exist.
     */
    private boolean pocEnabled;
    private boolean suggestInventoryEnabled;
    /**
     * Set by loadOrderFunctions, either to the stored row or to a new one in ADD mode;
     * parseFunctionSetting and saveOrderOptionValue write through it, so one of them must run only
     * after loadOrderFunctions.
     */
    private DBOption orderOption;
    /**
     * Filled from mapOptionsById in loadSendKitchenSettings; the spinner binders, their listeners
     * and the send-kitchen switch handler all dereference them.
     */
    private DBOption sendByAreaOption;
    private DBOption kitchenOption;
    private DBOption barOption;

    /**
     * Replaces allKitchens with the area kitchens from the database, sorted by name; if the query
     * throws, the error is logged and the previous list, empty at first, stays in place.
     */
    private void loadAllKitchens() {
        try {
            allKitchens = SQLiteInventoryItemBL.getInstance().getAllKitchenForArea();
            InventoryItemFilterUtils.sortKitchensByName(allKitchens);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Decides whether the send-kitchen-by-area section is shown at all, fills the dish and drink
     * lists, reads the three options and, when the stored flag is on, binds both spinners. Any
     * exception is logged and leaves the section as far as it got.
     */
    private void loadSendKitchenSettings() {
        try {
            List<DBOption> dbOptions = SQLiteDBOptionBL.getInstance().getDBOptionForSendKitchenArea();

            // With no send-kitchen options in the database the whole section is hidden and the
            // switch listener is never attached.
            if (dbOptions == null || dbOptions.isEmpty()) {
                settingSendKitchenLayout.setVisibility(View.GONE);
            } else {
                // The kitchen query runs only once; later calls reuse the list already loaded.
                if (allKitchens.isEmpty()) {
                    loadAllKitchens();
                }
                // This appends to the dish and drink lists, so they are reset to empty first.
                dishKitchens = new ArrayList<>();
                drinkKitchens = new ArrayList<>();
                fillKitchenLists(allKitchens, dishKitchens, drinkKitchens);

                // The section is hidden when there is nothing to choose. For example, 1 dish
                // kitchen and 1 drink kitchen gives true from hasAtMostOneKitchen and hides it,
                // while 2 dish kitchens and 0 drink kitchens shows it.
                if (allKitchens.size() == 0 || hasAtMostOneKitchen(dishKitchens, drinkKitchens)) {
                    settingSendKitchenLayout.setVisibility(View.GONE);
                    sendKitchenContentLayout.setVisibility(View.GONE);
                } else {
                    settingSendKitchenLayout.setVisibility(View.VISIBLE);

                    HashMap<String, DBOption> stringDBOptionHashMap = mapOptionsById(dbOptions);
                    if (stringDBOptionHashMap != null) {
                        // Missing keys leave the matching field null, since HashMap.get returns
                        // null for an absent key.
                        sendByAreaOption = stringDBOptionHashMap.get("SendOrderByArea");
                        kitchenOption = stringDBOptionHashMap.get("KitchenID");
                        barOption = stringDBOptionHashMap.get("BarID");
                    }
                    if (sendByAreaOption != null) {
                        // Only the exact value "0" turns the switch off; any other value, null
                        // included, because TextUtils.equals(null, "0") is false, turns it on,
                        // shows the spinners and binds them.
                        if (TextUtils.equals(sendByAreaOption.getOptionValue(), "0")) {
                            settingSendKitchenSwitch.setChecked(false);
                            sendKitchenContentLayout.setVisibility(View.GONE);
                        } else {
                            settingSendKitchenSwitch.setChecked(true);
                            sendKitchenContentLayout.setVisibility(View.VISIBLE);
                            bindKitchenSpinner();
                            bindBarSpinner();
                        }
                    }
                }
                // The listener is attached only after setChecked above, so the initial state
                // loaded from the database does not run the save path in onCheckedChanged.
                settingSendKitchenSwitch.setOnCheckedChangeListener(this);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the bar spinner from drinkKitchens, adds the placeholder entry if it is missing, and
     * either restores the stored choice or saves a new option with the first entry selected.
     */
    private void bindBarSpinner() {
        try {
            // Recomputes the drink list from allKitchens only when it is empty, so a list filled
            // earlier by fillKitchenLists is kept along with any placeholder already added.
            if (drinkKitchens == null || drinkKitchens.isEmpty()) {
                drinkKitchens = InventoryItemFilterUtils.selectKitchensByMenuType(allKitchens, MenuCategoryType.DRINK);
            }
            if (drinkKitchens != null) {
                // With no drink kitchens both the bar row and the divider line are hidden and no
                // adapter is set.
                if (drinkKitchens.size() == 0) {
                    barSpinnerLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                } else {
                    barSpinnerLayout.setVisibility(View.VISIBLE);
                    // The placeholder, labelled with the not-send-follow-area string and the fixed
                    // ID that hasDefaultDrinkKitchen looks for, is appended at the end of the
                    // list; the check stops a second copy when the switch is toggled again and
                    // this method runs twice.
                    if (!hasDefaultDrinkKitchen()) {
                        Kitchen kitchen1 = new Kitchen();
                        kitchen1.setKitchenName(getString(R.string.more_setting_general_not_send_follow_area));
                        kitchen1.setKitchenID("00000000-0000-0000-0000-000000000000");
                        drinkKitchens.add(kitchen1);
                    }
                    SendKitchenSpinnerAdapter adapter = new SendKitchenSpinnerAdapter(getActivity(), drinkKitchens);
                    barSpinner.setAdapter(adapter);
                    // For a stored option the spinner is moved to the entry whose ID equals the
                    // stored value; if no entry matches, the loop makes no change and the spinner
                    // keeps the position its adapter gave it.
                    if (this.barOption.getEditMode() != EditMode.ADD.getValue()) {
                        for (int i = 0; i < drinkKitchens.size(); i++) {
                            Kitchen kitchen = drinkKitchens.get(i);
                            if (TextUtils.equals(kitchen.getKitchenID(), barOption.getOptionValue())) {
                                barSpinner.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        // For an option still in ADD mode the first entry is shown and the option
                        // row is saved with its value unchanged; the flag is set so the selection
                        // callback that follows is swallowed.
                        if (drinkKitchens.size() >= 1) {
                            barFirstSelectFlag = true;
                            barSpinner.setSelection(0);
                            SQLiteDBOptionBL.getInstance().saveDBOption(barOption);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Linear scan for the placeholder ID in the drink list; returns false for a null list.
     */
    private boolean hasDefaultDrinkKitchen() {
        if (drinkKitchens != null) {
            for (Kitchen k : drinkKitchens) {
                if (TextUtils.equals(k.getKitchenID(), "00000000-0000-0000-0000-000000000000")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as hasDefaultDrinkKitchen, run over the dish list.
     */
    private boolean hasDefaultDishKitchen() {
        if (dishKitchens != null) {
            for (Kitchen k : dishKitchens) {
                if (TextUtils.equals(k.getKitchenID(), "00000000-0000-0000-0000-000000000000")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counterpart of bindBarSpinner for the dish list and kitchenOption; it also shows the divider
     * line whenever there is at least one dish kitchen.
     */
    private void bindKitchenSpinner() {
        try {
            if (dishKitchens == null || dishKitchens.isEmpty()) {
                dishKitchens = InventoryItemFilterUtils.selectKitchensByMenuType(allKitchens, MenuCategoryType.DISH);
            }
            if (dishKitchens != null) {
                if (dishKitchens.size() == 0) {
                    kitchenSpinnerLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                } else {
                    kitchenSpinnerLayout.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    if (!hasDefaultDishKitchen()) {
                        Kitchen k = new Kitchen();
                        k.setKitchenName(getString(R.string.more_setting_general_not_send_follow_area));
                        k.setKitchenID("00000000-0000-0000-0000-000000000000");
                        dishKitchens.add(k);
                    }
                    SendKitchenSpinnerAdapter adapter = new SendKitchenSpinnerAdapter(getActivity(), dishKitchens);
                    kitchenSpinner.setAdapter(adapter);
                    if (this.kitchenOption.getEditMode() != EditMode.ADD.getValue()) {

                        for (int i = 0; i < dishKitchens.size(); i++) {
                            Kitchen kitchen = dishKitchens.get(i);
                            if (TextUtils.equals(kitchen.getKitchenID(), kitchenOption.getOptionValue())) {
                                kitchenSpinner.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        if (dishKitchens.size() >= 1) {
                            // Unlike bindBarSpinner, the flag is cleared here, so the selection
                            // callback that follows goes to the save branch of the listener and
                            // writes the ID of the entry at that position into kitchenOption.
                            kitchenFirstSelectFlag = false;
                            kitchenSpinner.setSelection(0);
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
     * Seeds the delivery-info key on the first call, true only when the national type is Germany,
     * and from then on returns the stored value. If anything throws, the method returns true.
     */
    private boolean isInputDeliveryInfoEnabled() {
        try {
            if (!CukcukCache.getInstance().hasKey("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER")) {
                CukcukCache.getInstance().putBoolean("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER",
                        PermissionManager.getNationalType() == NationalLanguage2.GERMANY
                );
            }
            // The default true applies only if the key is still missing after the seeding above.
            return CukcukCache.getInstance().getBooleanOrDefault("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER", true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    /**
     * Acts only when both features are available. It sets the master switch and sets the alpha of
     * both radios, 1 when enabled and 0.3 when not. setChecked notifies the check listener only on
     * an actual change, so a call from the master switch's own handler does not loop.
     */
    @SuppressLint("CheckResult")
    private void updateAssistantSelection(boolean enabled) {
        if (!pocEnabled || !suggestInventoryEnabled) return;

        if (enabled) {
            feature4kSwitch.setChecked(true);
            assistantRadio.setAlpha(getFullAlpha());
            suggestInventoryRadio.setAlpha(getFullAlpha());
        } else {
            feature4kSwitch.setChecked(false);
            assistantRadio.setAlpha(getDimmedAlpha());
            suggestInventoryRadio.setAlpha(getDimmedAlpha());
        }
    }

    /**
     * Switches the active choice to the assistant only when the master switch is on, the
     * suggestion feature also exists and the assistant radio is not already selected. It then
     * flips both radios, stores both cache keys and posts one event for each setting.
     */
    private void selectAssistant() {
        if (feature4kSwitch.isChecked() && suggestInventoryEnabled && !assistantRadio.isChecked()) {
            assistantRadio.setChecked(true);
            suggestInventoryRadio.setChecked(false);
            CukcukCache.getInstance().putBoolean(AppConstants.assistantSettingKey, true);
            CukcukCache.getInstance().putBoolean(AppConstants.suggestInventorySettingKey, false);
            EventBus.getDefault().post(new OnSpeechToOrderSettingChanged(true));
            EventBus.getDefault().post(new OnSuggestInventorySettingChanged(false));
        }
    }

    /**
     * Only flips the switch; the new value is saved by the sw_choose_quick_type_order case in
     * onCheckedChanged.
     */
    private void toggleQuickTypeOrder() {
        chooseQuickTypeOrderSwitch.setChecked(!chooseQuickTypeOrderSwitch.isChecked());
    }

    /**
     * Sets up the feature block from two cached feature flags. initView calls it before the
     * listener of feature4kSwitch is attached, so the setChecked calls here neither save nor post
     * events.
     */
    private void initFeature4kSettings() {
        if (AppController.isTabletMode) {
            feature4kLayout.setVisibility(View.GONE);
            return;
        }

        pocEnabled = CukcukCache.getInstance().getBooleanOrDefault("CACHED_ENABLE_POC", false);
        suggestInventoryEnabled = CukcukCache.getInstance().getBooleanOrDefault("CACHED_ENABLE_SUGGEST_INVENTORY", false);

        // With neither feature available the block is hidden and the later radio handlers stay
        // inert, because each handler needs both flags.
        if (!pocEnabled && !suggestInventoryEnabled) {
            feature4kLayout.setVisibility(View.GONE);
            return;
        }

        feature4kLayout.setVisibility(View.VISIBLE);
        boolean feature4kEnabled = CukcukCache.getInstance().getBooleanOrDefault(AppConstants.feature4kSettingKey, false);
        feature4kSwitch.setChecked(feature4kEnabled);

        assistantLayout.setVisibility(pocEnabled ? View.VISIBLE : View.GONE);
        suggestProductLayout.setVisibility(suggestInventoryEnabled ? View.VISIBLE : View.GONE);

        // With only one feature on, the other feature's row is already GONE and the radio of the
        // remaining row is hidden, since there is nothing to choose between.
        if (!pocEnabled) {
            suggestInventoryRadio.setVisibility(View.GONE);
        } else if (!suggestInventoryEnabled) {
            assistantRadio.setVisibility(View.GONE);
        } else {
            // With both features on, the assistant is the default choice when nothing is cached,
            // the radios are set as exact opposites, and their alpha follows the master switch.
            boolean assistantChecked = CukcukCache.getInstance().getBooleanOrDefault(AppConstants.assistantSettingKey, true);
            assistantRadio.setChecked(assistantChecked);
            suggestInventoryRadio.setChecked(!assistantChecked);
            updateAssistantSelection(feature4kEnabled);
        }
    }

    private void selectSuggestInventory() {
        if (feature4kSwitch.isChecked() && pocEnabled && !suggestInventoryRadio.isChecked()) {
            suggestInventoryRadio.setChecked(true);
            assistantRadio.setChecked(false);
            CukcukCache.getInstance().putBoolean(AppConstants.assistantSettingKey, false);
            CukcukCache.getInstance().putBoolean(AppConstants.suggestInventorySettingKey, true);
            EventBus.getDefault().post(new OnSpeechToOrderSettingChanged(false));
            EventBus.getDefault().post(new OnSuggestInventorySettingChanged(true));
        }
    }

    /**
     * Opened through the child fragment manager, as are the sound and POS tax dialogs; the other
     * dialogs below use getFragmentManager.
     */
    private void showAutoLogoutDialog() {
        SettingAutoLogoutDialog dialog = new SettingAutoLogoutDialog();
        dialog.show(getChildFragmentManager());
    }

    private void showCustomButtonFunctionDialog() {
        try {
            CustomButtonFunctionDialog dialog = new CustomButtonFunctionDialog();
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The function list is rebuilt by loadOrderFunctions each time the dialog opens, and that call
     * can already write the filtered list back to the database through parseFunctionSetting.
     */
    private void showDisplayOrderDialog() {
        try {
            DisplayOrderDialog dialog = DisplayOrderDialog.newInstance(context, loadOrderFunctions(), this);
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The input is prefilled with the cached POS tax value. On done, the text is stored exactly as
     * typed, empty included, and the label is updated to match; errors in the callback are logged.
     */
    private void showPosTaxRdInput() {
        String posTaxRd = CukcukCache.getInstance().getString("CACHE_POS_TAX_RD");
        InputDialog dialog = InputDialog.newInstance(posTaxRd);
        dialog.setHint(getString(R.string.label_pos_tax_rd));
        dialog.setHeaderTitle(getString(R.string.label_pos_tax_rd_setting));
        dialog.setDoneListener(input -> {
            try {
                MISACommon.hideKeyboardFromActivity(getActivity());
                CukcukCache.getInstance().putString("CACHE_POS_TAX_RD", input);
                posTaxRdText.setText(input);
            } catch (Exception e) {
                MISACommon.logException(e);
            }

        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Any error while building or showing the dialog is logged and the click has no other effect.
     */
    private void showSendKitchenPaymentDialog() {
        try {
            SendKitchenBarPaymentDialog dialog = new SendKitchenBarPaymentDialog();
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs only while the send-by-area switch is on. For each list that has entries, a stored
     * value equal to the placeholder ID or empty is replaced by the ID of the first entry and
     * saved. Example: dish list [A, B, placeholder] with kitchenOption holding the placeholder ID
     * gives spinner position 0 and value A.
     */
    private void ensureKitchenOptionsSet() {
        if (settingSendKitchenSwitch.isChecked()) {
            if (dishKitchens.size() > 0
                    && (kitchenOption.getOptionValue().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")
                    || kitchenOption.getOptionValue().equalsIgnoreCase(""))) {
                kitchenSpinner.setSelection(0);
                kitchenOption.setOptionValue(dishKitchens.get(0).getKitchenID());
                SQLiteDBOptionBL.getInstance().saveDBOption(kitchenOption);
            }
            if (drinkKitchens.size() > 0
                    && (barOption.getOptionValue().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")
                    || barOption.getOptionValue().equalsIgnoreCase(""))) {
                barSpinner.setSelection(0);
                barOption.setOptionValue(drinkKitchens.get(0).getKitchenID());
                SQLiteDBOptionBL.getInstance().saveDBOption(barOption);
            }
        }
    }

    /**
     * Confirmation handler for the get-data-from-server row; cancelling does nothing, and
     * accepting clears local data and starts a fresh sync.
     */
    DialogUtils.IConfirmDialog syncConfirmListener = new DialogUtils.IConfirmDialog() {
        @Override
        public void onClickCancel() {
        }

        @Override
        public void onClickAccept() {
            try {
                syncProgressDialog = new ProgressDialog(context);
                syncProgressDialog.setMessage(getString(R.string.more_setting_msg_delete_data));
                syncProgressDialog.setCanceledOnTouchOutside(false);
                syncProgressDialog.show();
                SynchronizeController.getInstance().stopSyncData();
                SynchronizeService.getInstance().cancelAllRequestSync();

                CukcukCache.getInstance().removeKey("Cache_LastSyncDate");
                // If clearDB reports failure, the method returns here without registering the
                // receiver or starting the sync.
                if (!MSDBManager.getSingleton().clearDB(!AppController.isTabletMode)) {
                    return;
                }
                // One second later the progress text switches to the sync message; the guard skips
                // this when the fragment is no longer attached.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getActivity() == null || !isAdded()) return;
                            syncProgressDialog.setMessage(getString(R.string.more_setting_msg_sync_data));
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                }, 1000);
                // The receiver is registered before syncData(0) starts, so the completion
                // broadcast cannot arrive while no receiver exists.
                LocalBroadcastManager.getInstance(context).registerReceiver(syncDoneReceiver,
                        new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
                SynchronizeController.getInstance().syncData(0);
            } catch (Exception e) {
                // An exception anywhere above closes the progress dialog if it was created, then
                // logs the error.
                if (syncProgressDialog != null) {
                    syncProgressDialog.dismiss();
                }
                MISACommon.logException(e);
            }
        }
    };
    private ProgressDialog syncProgressDialog;
    /**
     * Handles the single sync-done broadcast. It unregisters itself first, so one registration
     * serves one sync, and does its UI work on the main thread through the activity.
     */
    private final BroadcastReceiver syncDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(SettingGeneralFragment.this.context).unregisterReceiver(syncDoneReceiver);
            try {
                // If the activity is gone, getActivity() returns null and the resulting exception
                // is caught and logged by the outer catch, so no toast is shown.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (syncProgressDialog != null) {
                                syncProgressDialog.dismiss();
                            }

                            // A missing result extra reads as -1, and any value other than the
                            // success code takes the failure branch.
                            int syncState = intent.getIntExtra(
                                    SynchronizeController.SynchronizeResult, -1);
                            if (syncState == EnumSyncErrorType.Success.getValue()) {
                                new ToastMessageDialog(SettingGeneralFragment.this.context,
                                        getString(R.string.more_setting_msg_get_data_success)).show();
                                String listTableChanged = intent.getStringExtra(
                                        SynchronizeController.ListTableChanged);
                                // On success the list of changed tables from the broadcast is
                                // posted in an OnReloadEvent, together with the result code.
                                OnReloadEvent onReloadEvent = new OnReloadEvent(listTableChanged, syncState);
                                EventBus.getDefault().post(onReloadEvent);
                            } else {
                                new ToastMessageDialog(SettingGeneralFragment.this.context,
                                        getString(R.string.more_setting_msg_get_data_fail)).show();
                                // After a failed sync, with local data already cleared, the user
                                // is sent back to the login screen.
                                logoutToLogin();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }
                });
            } catch (Exception e) {
                MISACommon.logException(e);
            }

        }
    };

    /**
     * Stops any sync, then finishes the host activity before starting the login activity.
     */
    private void logoutToLogin() {
        SynchronizeController.getInstance().stopSyncData();
        getActivity().finish();
        startActivity(new Intent(context, LoginV2Activity.class));
    }

    /**
     * Copies the stored values into the switches and labels, records the initial map and tab
     * state, and finally loads the send-kitchen section. The first exception logs and skips every
     * step after it.
     */
    private void loadSettingValues() {
        try {
            addOrderSwitch.setChecked(CukcukCache.getInstance().getBoolean(
                    "ADD_ORDER_WHEN_SEND_KITCHEN"));
            printCheckItemSwitch.setChecked(MISACommon.isPrintCheckItemWhenSendKitchen());
            autoSendKitchenSwitch.setChecked(CukcukCache.getInstance().getBoolean(
                    "KEY_CACHE_SETTING_AUTO_SEND_KITCHEN_WHEN_CHANGE_ORDER"));
            // The wake-lock, ring-bell and show-map switches are stored inverted: each switch is
            // on when its cached flag is false, and onCheckedChanged writes the negation back.
            wakeLockSwitch.setChecked(!CukcukCache.getInstance().getBoolean("Setting_Dont_Wake_Lock"));
            ringBellSwitch.setChecked(!CukcukCache.getInstance().getBoolean("SETTING_RING_BELL"));
            receiveNotificationSwitch.setChecked(SQLiteDBOptionBL.getInstance().getHasNotifyOnlyMeWhenReturnFood());
            // This switch gets its listener here rather than in initView, after its value is set,
            // so loading it does not write the value back.
            receiveNotificationSwitch.setOnCheckedChangeListener(this);
            showMapSwitch.setChecked(!CukcukCache.getInstance().getBoolean("Setting_Dont_Show_Map"));
            // The network-state row is shown only when AppConfig.secondFlagEnabled is false.
            if (!AppConfig.secondFlagEnabled) {
                stateNetworkNotifyLayout.setVisibility(View.VISIBLE);
                boolean isShowStateNetworkNotify = SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption();
                // Detaching the listener around setChecked keeps this load from running the save
                // and event path in onCheckedChanged.
                showStateNetworkNotifySwitch.setOnCheckedChangeListener(null);
                showStateNetworkNotifySwitch.setChecked(isShowStateNetworkNotify);
                showStateNetworkNotifySwitch.setOnCheckedChangeListener(this);
            } else {
                stateNetworkNotifyLayout.setVisibility(View.GONE);
            }

            // Taken after the map switch is filled, so it records the stored state rather than any
            // change the user makes later.
            initialShowMap = showMapSwitch.isChecked();

            dismissPromotionSwitch.setChecked(CukcukCache.getInstance().getBoolean("Setting_Dismiss_Promotion"));
            contentGetDataText.setText(Html.fromHtml(getString(R.string.more_setting_general_get_data_content)), TextView.BufferType.SPANNABLE);
            tabDefaultSwitch.setChecked(CukcukCache.getInstance().getBoolean("Setting_Order_Before_Order"));
            initialTabDefault = tabDefaultSwitch.isChecked();
            // The default-tab row is only made visible here; when the map is off it keeps whatever
            // visibility the layout gives it.
            if (showMapSwitch.isChecked()) {
                tabDefaultLayout.setVisibility(View.VISIBLE);
            }
            if (AppController.currentRole == LoginRoleType.RECEPTIONLIST) {
                ringSoundText.setText(R.string.more_setting_general_have_ring_sound_receptionist);
            } else if (AppController.currentRole == LoginRoleType.ORDER) {
                ringSoundText.setText(R.string.more_setting_general_have_ring_sound_phone);
            } else {
                ringSoundText.setText(R.string.more_setting_general_have_ring_sound_tab);
            }

            // The MPOS switch is on only when the cached flag is set and at least one card exists;
            // with no cards it is forced off whatever is cached.
            if (AppController.currentRole == LoginRoleType.CASHIER || AppController.currentRole == LoginRoleType.ADMIN) {

                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                if (cards != null && cards.size() > 0) {
                    usingMposSwitch.setChecked(CukcukCache.getInstance().getBoolean("Setting_Using_MPOS"));
                } else {
                    usingMposSwitch.setChecked(false);
                }
            }
            // When printing orders through a PC is enabled the send-kitchen section is not loaded,
            // so the three send-kitchen option fields stay null.
            if (!KitchenPrintBusiness.isPrintOrderViaPCEnabled()) {
                loadSendKitchenSettings();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private float getFullAlpha() {
        return 1f;
    }

    private float getDimmedAlpha() {
        return 0.3f;
    }

    /**
     * Turns a semicolon-separated ID string into buttons, applies the role and login rules, then
     * saves the result into orderOption and posts it. A part that is not a number throws
     * NumberFormatException, which ends the parse; the buttons read so far are returned and
     * nothing is saved.
     */
    private ArrayList<OrderFunction> parseFunctionSetting(String ids) {
        ArrayList<OrderFunction> orderButtonTypeList = new ArrayList<>();
        try {
            String[] arrayValue = ids.split(";");
            for (String value : arrayValue) {
                int id = Integer.parseInt(value);
                // IDs that map to no button type, or to NONE, are dropped. Example: a stored
                // string of three IDs, one of them unknown, yields a list of two buttons in the
                // stored order.
                if (OrderButtonType.getButtonType(id) != null && OrderButtonType.getButtonType(id).getValue() != OrderButtonType.NONE.getValue()) {
                    OrderFunction orderFunction = new OrderFunction(id, OrderButtonType.getButtonType(id).getName(context));
                    orderButtonTypeList.add(orderFunction);
                }
            }

            // The order role and the online login, Cache_LoginType not -1 and not offline, both
            // remove CALCULATE_MONEY; every other case removes the two checkout-request buttons.
            // All three branches then make sure SEND_TO_KITCHEN_BAR is present.
            if (AppController.currentRole == LoginRoleType.ORDER) {
                Iterator<OrderFunction> removeIterator = orderButtonTypeList.iterator();
                while (removeIterator.hasNext()) {
                    if (removeIterator.next().getId() == OrderButtonType.CALCULATE_MONEY.getValue()) {
                        removeIterator.remove();
                    }
                }
                boolean isExist = false;
                for (OrderFunction orderFunction : orderButtonTypeList) {
                    if (orderFunction.getId() == OrderButtonType.SEND_TO_KITCHEN_BAR.getValue()) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    // The button is inserted at index 3, or at the end when the list is shorter.
                    orderButtonTypeList.add(Math.min(3, orderButtonTypeList.size()), new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(), OrderButtonType.SEND_TO_KITCHEN_BAR.getName(context)));
                }

            } else if (CukcukCache.getInstance().getInt("Cache_LoginType") != -1 && !AppController.isConnectServerOffline) {
                Iterator<OrderFunction> removeIterator = orderButtonTypeList.iterator();
                while (removeIterator.hasNext()) {
                    if (removeIterator.next().getId() == OrderButtonType.CALCULATE_MONEY.getValue()) {
                        removeIterator.remove();
                    }
                }
                boolean isExist = false;
                for (OrderFunction orderFunction : orderButtonTypeList) {
                    if (orderFunction.getId() == OrderButtonType.SEND_TO_KITCHEN_BAR.getValue()) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    // Worked numbers: with five buttons kept, the added button becomes the fourth
                    // of six; with two kept, it is appended as the third.
                    orderButtonTypeList.add(Math.min(3, orderButtonTypeList.size()), new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(), OrderButtonType.SEND_TO_KITCHEN_BAR.getName(context)));
                }

            } else {
                Iterator<OrderFunction> removeIterator = orderButtonTypeList.iterator();
                while (removeIterator.hasNext()) {
                    int functionId = removeIterator.next().getId();
                    if (functionId == OrderButtonType.REQUEST_CHECK_OUT.getValue() || functionId == OrderButtonType.REQUEST_CHECK_OUT_NOTE.getValue()) {
                        removeIterator.remove();
                    }
                }

                boolean isExist = false;
                for (OrderFunction orderFunction : orderButtonTypeList) {
                    if (orderFunction.getId() == OrderButtonType.SEND_TO_KITCHEN_BAR.getValue()) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    orderButtonTypeList.add(Math.min(3, orderButtonTypeList.size()), new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(), OrderButtonType.SEND_TO_KITCHEN_BAR.getName(context)));
                }
            }

            // Saving here means opening the display-order dialog already rewrites the stored
            // option with the filtered list and posts it on EventBus.
            String value = joinFunctionIds(orderButtonTypeList);
            getOrderOption().setOptionValue(value);
            SQLiteDBOptionBL.getInstance().saveDBOption(getOrderOption());
            EventBus.getDefault().post(getOrderOption());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return orderButtonTypeList;
    }

    /**
     * Picks which order option row to read, repairs its button list when needed, stamps it as
     * modified and returns the buttons to show, falling back to the defaults when the list is
     * empty or no row exists. The result is assigned to orderOption for later saves.
     */
    private ArrayList<OrderFunction> loadOrderFunctions() {
        ArrayList<OrderFunction> orderButtonTypeList = new ArrayList<>();
        try {
            // The offline state is read from the cache key here, while parseFunctionSetting and
            // getDefaultOrderFunctions read AppController.isConnectServerOffline.
            boolean isServerOffline = CukcukCache.getInstance().getBooleanOrDefault("Is_ConnectServerOffline", false);
            // Online logins always use the order option ID; otherwise the order role uses it too
            // and every other role uses the cashier option ID.
            if (CukcukCache.getInstance().getInt("Cache_LoginType") != -1 && !isServerOffline) {
                orderOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(getString(R.string.db_option_id_order));
            } else {
                if (AppController.currentRole == LoginRoleType.ORDER) {
                    orderOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(getString(R.string.db_option_id_order));
                } else {
                    orderOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(getString(R.string.db_option_id_casher));
                }
            }
            if (orderOption != null) {
                String functions = orderOption.getOptionValue();

                // When the port is at most 80 and PRINT_ITEM_CHECKING is not among the stored IDs,
                // a new option is built: the stored IDs followed by that button's ID.
                if (AppConfig.defaultPort <= 80) {
                    String[] arrayValue = functions.split(";");
                    List<Integer> listId = new ArrayList<>();

                    for (String value : arrayValue) {
                        try {
                            int id = Integer.parseInt(value);
                            listId.add(id);
                        } catch (NumberFormatException e) {
                            // A part that is not a number is skipped.
                        }
                    }
                    boolean isExist = false;
                    for (Integer value : listId) {
                        if (OrderButtonType.getButtonType(value) == OrderButtonType.PRINT_ITEM_CHECKING) {
                            isExist = true;
                            break;
                        }
                    }
                    // The new row replaces the stored one in orderOption, so later saves insert a
                    // new row in ADD mode. Its option ID depends on the role alone, unlike the
                    // lookup above, which also checks the login type.
                    if (!isExist) {
                        orderOption = new DBOption();
                        orderOption.setDBOptionID(MISACommon.generateUuid());
                        if (AppController.currentRole == LoginRoleType.ORDER) {
                            orderOption.setOptionID(getString(R.string.db_option_id_order));
                        } else {
                            orderOption.setOptionID(getString(R.string.db_option_id_casher));
                        }
                        orderOption.setUserID(MISACommon.getUserId());
                        orderOption.setValueType(1);
                        orderOption.setIsDefault(false);
                        orderOption.setDescription(getString(R.string.db_option_description));
                        orderOption.setIsUserOption(true);
                        orderOption.setIsSynchronizeOption(true);

                        orderOption.setEditMode(EditMode.ADD.getValue());
                        Date date = MISACommon.getCurrentDate();
                        orderOption.setCreatedDate(date);
                        orderOption.setCreatedBy(MISACommon.getCachedUserFullName());
                        // Worked example: a stored value "3;7" becomes "3;7;" followed by the
                        // PRINT_ITEM_CHECKING value, and that extended string is what gets parsed
                        // and saved.
                        functions = functions + ";" + OrderButtonType.PRINT_ITEM_CHECKING.getValue();
                    }


                }
                // An option just created above stays in ADD mode. Any other is marked EDIT.
                if (orderOption.getEditMode() != EditMode.ADD.getValue()) {
                    orderOption.setEditMode(EditMode.EDIT.getValue());
                }
                // Every load stamps the modified date and user, even when the value is then saved
                // unchanged.
                Date date = MISACommon.getCurrentDate();
                orderOption.setModifiedDate(date);
                orderOption.setModifiedBy(MISACommon.getCachedUserFullName());
                orderButtonTypeList = parseFunctionSetting(functions);
                // The default list is returned without being saved here; it reaches the database
                // only through a later saveOrderOptionValue.
                if (orderButtonTypeList == null || orderButtonTypeList.isEmpty()) {
                    orderButtonTypeList = getDefaultOrderFunctions();
                }

            } else {
                // With no stored row at all, a new row in ADD mode is built in memory; it is
                // written only when saveOrderOptionValue runs.
                orderOption = new DBOption();
                orderOption.setDBOptionID(MISACommon.generateUuid());
                if (AppController.currentRole == LoginRoleType.ORDER) {
                    orderOption.setOptionID(getString(R.string.db_option_id_order));
                } else {
                    orderOption.setOptionID(getString(R.string.db_option_id_casher));
                }
                orderOption.setUserID(MISACommon.getUserId());
                orderOption.setValueType(1);
                orderOption.setIsDefault(false);
                orderOption.setDescription(getString(R.string.db_option_description));
                orderOption.setIsUserOption(true);
                orderOption.setIsSynchronizeOption(true);

                orderOption.setEditMode(EditMode.ADD.getValue());
                Date date = MISACommon.getCurrentDate();
                orderOption.setCreatedDate(date);
                orderOption.setCreatedBy(MISACommon.getCachedUserFullName());
                orderButtonTypeList = getDefaultOrderFunctions();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return orderButtonTypeList;
    }

    /**
     * Joins the button IDs with semicolons and no trailing separator, the format
     * parseFunctionSetting reads. Example: IDs 4, 1, 9 give "4;1;9"; an empty list, or any
     * exception, gives an empty string.
     */
    public String joinFunctionIds(ArrayList<OrderFunction> orderButtonTypeList) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < orderButtonTypeList.size(); i++) {
                if (i == 0) {
                    stringBuilder.append(orderButtonTypeList.get(i).getId() + "");
                } else {
                    stringBuilder.append(";" + orderButtonTypeList.get(i).getId());
                }
            }
            return stringBuilder.toString();
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return "";
        }
    }

    /**
     * True when neither list offers more than one kitchen. Example: 1 dish and 0 drink kitchens
     * gives true, 2 dish and 0 drink gives false.
     */
    public boolean hasAtMostOneKitchen(List<Kitchen> dishKitchens, List<Kitchen> drinkKitchens) {
        return dishKitchens.size() <= 1 && drinkKitchens.size() <= 1;
    }

    /**
     * Expects loadOrderFunctions to have set orderOption first; it stores the string, saves the
     * row and posts the option on EventBus.
     */
    public void saveOrderOptionValue(String functions) {
        orderOption.setOptionValue(functions);
        SQLiteDBOptionBL.getInstance().saveDBOption(orderOption);
        EventBus.getDefault().post(orderOption);
    }

    /**
     * True when the map switch differs from its initial state, or when the map is on and the
     * default-tab switch differs from its initial state. Example: starting with the map on and the
     * tab off, turning the tab on gives true; with the map off, tab changes are ignored.
     */
    public boolean isSettingChanged() {
        return initialShowMap != showMapSwitch.isChecked() || (showMapSwitch.isChecked() ? initialTabDefault != tabDefaultSwitch.isChecked() : false);
    }

    /**
     * Finds the views, sets the values that need no database work, applies the visibility rules
     * that do not depend on role, and wires every listener. Any exception is logged and skips the
     * rest of the setup.
     */
    @Override
    protected void initView(View view) {
        try {
            context = view.getContext();
            addOrderSwitch = view.findViewById(R.id.swAddOrder);

            autoSendKitchenSwitch = view.findViewById(R.id.swAutoSendKitchenWhenChangeOrder);
            wakeLockSwitch = view.findViewById(R.id.swWakeLock);
            ringBellSwitch = view.findViewById(R.id.swRingBell);
            receiveNotificationSwitch = view.findViewById(R.id.swReceiveNotification);
            tabDefaultSwitch = view.findViewById(R.id.swTabDefault);
            showMapSwitch = view.findViewById(R.id.swShowMap);
            dismissPromotionSwitch = view.findViewById(R.id.swDismissPromotion);
            settingSendKitchenSwitch = view.findViewById(R.id.swSettingSendKitchen);
            showStateNetworkNotifySwitch = view.findViewById(R.id.swShowStateNetworkNotify);
            feature4kLayout = view.findViewById(R.id.layout_feature_4k);
            assistantLayout = view.findViewById(R.id.lnSettingAssistant);
            assistantLayout.setOnClickListener(this);
            suggestProductLayout = view.findViewById(R.id.layout_setting_suggest_product);
            suggestProductLayout.setOnClickListener(this);
            assistantRadio = view.findViewById(R.id.rd_assistant);
            suggestInventoryRadio = view.findViewById(R.id.rd_suggest_inventory);
            feature4kSwitch = view.findViewById(R.id.sw_feature_4k);
            chooseQuickTypeOrderSwitch = view.findViewById(R.id.sw_choose_quick_type_order);
            posTaxRdLayout = view.findViewById(R.id.llPosTaxRD);
            titlePosTaxText = view.findViewById(R.id.tvTitlePosTaxRD);
            posTaxRdText = view.findViewById(R.id.tvPosTaxRd);
            autoLogoutLayout = view.findViewById(R.id.llAutoLogout);
            titleAutoLogoutText = view.findViewById(R.id.tvTitleAutoLogout);

            notifyWhenPrintSuccessLayout = view.findViewById(R.id.lnNotifyWhenPrintSuccess);
            notifyWhenPrintSuccessSwitch = view.findViewById(R.id.swShowStateNotiWhenPrintSuccess);
            // Runs before feature4kSwitch gets its listener further down, so the values loaded in
            // initFeature4kSettings are not saved back or posted.
            initFeature4kSettings();
            // The quick-type switch defaults to on only for Germany when nothing is cached.
            chooseQuickTypeOrderSwitch.setChecked(CukcukCache.getInstance().getBooleanOrDefault(
                    "QUICK_TYPE_ORDER_WHEN_ADD_ORDER", MISACommon.isGermany()));

            contentGetDataText = view.findViewById(R.id.tv_content_get_data_from_server);
            addOrderLayout = view.findViewById(R.id.ln_add_order);
            printCheckItemLayout = view.findViewById(R.id.ln_print_check_item_when_send_kitchen);
            printCheckItemSwitch = view.findViewById(R.id.sw_print_check_item_when_send_kitchen);
            autoSendKitchenLayout = view.findViewById(R.id.ln_auto_send_kitchen_when_change_order);
            LinearLayout wakeLockLayout = view.findViewById(R.id.ln_wake_lock);
            ringBellLayout = view.findViewById(R.id.ln_ring_bell);
            soundNotificationIcon = view.findViewById(R.id.imgSoundNotification);
            receiveNotificationLayout = view.findViewById(R.id.lnReceiveNotification);
            showMapLayout = view.findViewById(R.id.ln_show_tab_map);
            dismissPromotionLayout = view.findViewById(R.id.lnDismissPromotion);
            LinearLayout getDataLayout = view.findViewById(R.id.ln_get_data_server);
            tabDefaultLayout = view.findViewById(R.id.ln_tab_default);
            chooseQuickTypeLayout = view.findViewById(R.id.layout_choose_quick_type_order);
            sendKitchenPaymentLayout = view.findViewById(R.id.layout_send_kitchen_when_payment);
            LinearLayout deliveryInfoLayout = view.findViewById(R.id.ln_input_delivery_info_when_add_order);
            customButtonFunctionLayout = view.findViewById(R.id.layout_custom_button_function_add_order);
            customButtonFunctionLayout.setOnClickListener(this);
            usingMposLayout = view.findViewById(R.id.lnUsingMPOS);
            usingMposSwitch = view.findViewById(R.id.swUsingMPOS);
            ringSoundText = view.findViewById(R.id.tvSettingRing);
            displayOrderLayout = view.findViewById(R.id.lnDisplayOrder);
            displayMenuLayout = view.findViewById(R.id.lnDisplayMenu);
            settingSendKitchenLayout = view.findViewById(R.id.lnSettingSendKitchen);
            sendKitchenContentLayout = view.findViewById(R.id.lnSettingSendKitchenContent);
            stateNetworkNotifyLayout = view.findViewById(R.id.lnStateNetworkNotifySetting);
            kitchenSpinner = view.findViewById(R.id.spinnerKitchen);
            barSpinner = view.findViewById(R.id.spinnerBar);
            kitchenSpinnerLayout = view.findViewById(R.id.lnSpinnerKitchen);
            barSpinnerLayout = view.findViewById(R.id.lnSpinnerBar);
            lineView = view.findViewById(R.id.vLine);
            TextView description = view.findViewById(R.id.tvSettingSendKitchenDes);
            description.setText(Html.fromHtml(getString(R.string.more_setting_general_send_kitchen_bar_by_area_desc)));
            kitchenBarTitleText = view.findViewById(R.id.tv_title_kitchen_bar);

            TextView titleNotification = view.findViewById(R.id.tv_title_notification);
            // On tablets the kitchen-bar and notification titles and the quick-type row are
            // hidden; onViewCreated hides more rows in tablet mode.
            if (AppController.isTabletMode) {
                kitchenBarTitleText.setVisibility(View.GONE);
                titleNotification.setVisibility(View.GONE);
                chooseQuickTypeLayout.setVisibility(View.GONE);
            }

            notifyWhenPrintSuccessSwitch.setChecked(CukcukCache.getInstance().getBooleanOrDefault("CACHE_ENABLE_SOUND_WHEN_PRINTED", false));

            inputDeliveryInfoSwitch = view.findViewById(R.id.swInputDeliveryInfo);
            // The delivery-info row is shown only in tablet mode, yet its switch is still filled
            // from isInputDeliveryInfoEnabled, which seeds the cache key.
            if (!AppController.isTabletMode) {
                deliveryInfoLayout.setVisibility(View.GONE);
            }
            inputDeliveryInfoSwitch.setChecked(isInputDeliveryInfoEnabled());

            // The send-kitchen-on-payment row appears only in the Vietnam non-order mode that
            // PermissionManager reports.
            if (PermissionManager.getInstance().isVietnamNonOrderMode()) {
                sendKitchenPaymentLayout.setVisibility(View.VISIBLE);
            } else {
                sendKitchenPaymentLayout.setVisibility(View.GONE);
            }

            if (PermissionManager.getInstance().isOnlineMode()) {
                customButtonFunctionLayout.setVisibility(View.VISIBLE);
            } else {
                customButtonFunctionLayout.setVisibility(View.GONE);
            }

            // The display-menu row is only made visible here, for Vietnam on a phone; otherwise it
            // keeps its layout visibility.
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM && !AppController.isTabletMode) {
                displayMenuLayout.setVisibility(View.VISIBLE);
            }
            addOrderLayout.setOnClickListener(this);
            printCheckItemLayout.setOnClickListener(this);
            autoSendKitchenLayout.setOnClickListener(this);
            wakeLockLayout.setOnClickListener(this);
            ringBellLayout.setOnClickListener(this);
            soundNotificationIcon.setOnClickListener(this);
            receiveNotificationLayout.setOnClickListener(this);
            showMapLayout.setOnClickListener(this);
            dismissPromotionLayout.setOnClickListener(this);
            tabDefaultLayout.setOnClickListener(this);
            usingMposLayout.setOnClickListener(this);
            deliveryInfoLayout.setOnClickListener(this);
            getDataLayout.setOnClickListener(this);
            chooseQuickTypeLayout.setOnClickListener(this);
            sendKitchenPaymentLayout.setOnClickListener(this);
            stateNetworkNotifyLayout.setOnClickListener(this);
            addOrderSwitch.setOnCheckedChangeListener(this);
            printCheckItemSwitch.setOnCheckedChangeListener(this);
            autoSendKitchenSwitch.setOnCheckedChangeListener(this);
            wakeLockSwitch.setOnCheckedChangeListener(this);
            ringBellSwitch.setOnCheckedChangeListener(this);
            tabDefaultSwitch.setOnCheckedChangeListener(this);
            showMapSwitch.setOnCheckedChangeListener(this);
            dismissPromotionSwitch.setOnCheckedChangeListener(this);
            usingMposSwitch.setOnCheckedChangeListener(this);
            displayOrderLayout.setOnClickListener(this);
            displayMenuLayout.setOnClickListener(this);
            settingSendKitchenLayout.setOnClickListener(this);
            feature4kSwitch.setOnCheckedChangeListener(this);
            chooseQuickTypeOrderSwitch.setOnCheckedChangeListener(this);
            inputDeliveryInfoSwitch.setOnCheckedChangeListener(this);
            posTaxRdLayout.setOnClickListener(this);
            autoLogoutLayout.setOnClickListener(this);
            notifyWhenPrintSuccessLayout.setOnClickListener(this);
            notifyWhenPrintSuccessSwitch.setOnCheckedChangeListener(this);
            // Saves the dish kitchen picked by the user into kitchenOption, after the first-select
            // flag has swallowed the callback caused by binding.
            kitchenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The selection made while binding the spinner is skipped once
                        if (kitchenFirstSelectFlag) {
                            kitchenFirstSelectFlag = false;
                            return;
                        } else {
                            // A row still in ADD mode stays in ADD mode; any other row is marked
                            // EDIT before it is saved.
                            if (kitchenOption.getEditMode() != EditMode.ADD.getValue()) {
                                kitchenOption.setEditMode(EditMode.EDIT.getValue());
                            }
                            // The position indexes dishKitchens, so choosing the placeholder entry
                            // at the end stores its fixed ID, the value ensureKitchenOptionsSet
                            // later replaces.
                            Kitchen k = dishKitchens.get(position);

                            kitchenOption.setOptionValue(k.getKitchenID());
                            SQLiteDBOptionBL.getInstance().saveDBOption(kitchenOption);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            barSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Same scheme as the kitchen listener, applied to drinkKitchens and
                        // barOption.
                        if (barFirstSelectFlag) {
                            barFirstSelectFlag = false;
                            return;
                        } else {
                            if (barOption.getEditMode() != EditMode.ADD.getValue()) {
                                barOption.setEditMode(EditMode.EDIT.getValue());
                            }
                            Kitchen k = drinkKitchens.get(position);

                            barOption.setOptionValue(k.getKitchenID());
                            SQLiteDBOptionBL.getInstance().saveDBOption(barOption);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The POS tax label is filled from the cache even when the row is hidden below.
            String posTaxRd = CukcukCache.getInstance().getString("CACHE_POS_TAX_RD");
            posTaxRdText.setText(posTaxRd);

            if (PermissionManager.getInstance().isShowPosTaxRD()) {
                posTaxRdLayout.setVisibility(View.VISIBLE);
                titlePosTaxText.setVisibility(View.VISIBLE);
            } else {
                posTaxRdLayout.setVisibility(View.GONE);
                titlePosTaxText.setVisibility(View.GONE);
            }
            if (PermissionManager.getInstance().isAutoLogoutWhenCompleted()) {
                autoLogoutLayout.setVisibility(View.VISIBLE);
                titleAutoLogoutText.setVisibility(View.VISIBLE);
            } else {
                autoLogoutLayout.setVisibility(View.GONE);
                titleAutoLogoutText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Saves each switch change to its cache key or DBOption and posts the matching event; switches
     * with no case here, such as the MPOS switch, are not saved. Any exception is logged.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            switch (buttonView.getId()) {
                case R.id.swAddOrder:
                    CukcukCache.getInstance().putBoolean("ADD_ORDER_WHEN_SEND_KITCHEN", isChecked);
                    break;
                case R.id.swAutoSendKitchenWhenChangeOrder:
                    CukcukCache.getInstance().putBoolean("KEY_CACHE_SETTING_AUTO_SEND_KITCHEN_WHEN_CHANGE_ORDER", isChecked);
                    break;
                case R.id.swDismissPromotion:
                    // Reads the switch itself instead of isChecked; the two are the same value
                    // inside this callback.
                    CukcukCache.getInstance().putBoolean("Setting_Dismiss_Promotion", dismissPromotionSwitch.isChecked());
                    break;
                case R.id.swInputDeliveryInfo:
                    CukcukCache.getInstance().putBoolean("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER", isChecked);
                    break;
                case R.id.swReceiveNotification:
                    // Stored as a database option rather than a cache key, and
                    // OnSettingMyOrderChange is posted so listeners can refresh.
                    SQLiteDBOptionBL.getInstance().setHasNotifyOnlyMeWhenReturnFood(receiveNotificationSwitch.isChecked());
                    EventBus.getDefault().post(new OnSettingMyOrderChange());
                    break;
                case R.id.swRingBell:
                    CukcukCache.getInstance().putBoolean("SETTING_RING_BELL", !ringBellSwitch.isChecked());
                    break;
                case R.id.swSettingSendKitchen:
                    // Needs sendByAreaOption to be set; this listener is attached only in
                    // loadSendKitchenSettings after the options were read. A row in ADD mode keeps
                    // that mode.
                    if (sendByAreaOption.getEditMode() != EditMode.ADD.getValue()) {
                        sendByAreaOption.setEditMode(EditMode.EDIT.getValue());
                    }
                    // Spinners are bound before ensureKitchenOptionsSet, so the lists and
                    // placeholder entries exist when it checks the stored values; the by-area
                    // option is saved last, with "1" for on and "0" for off.
                    if (settingSendKitchenSwitch.isChecked()) {
                        sendByAreaOption.setOptionValue("1");
                        sendKitchenContentLayout.setVisibility(View.VISIBLE);
                        bindKitchenSpinner();
                        bindBarSpinner();
                    } else {
                        sendKitchenContentLayout.setVisibility(View.GONE);
                        sendByAreaOption.setOptionValue("0");
                    }
                    ensureKitchenOptionsSet();
                    SQLiteDBOptionBL.getInstance().saveDBOption(sendByAreaOption);
                    break;
                case R.id.swShowMap:
                    CukcukCache.getInstance().putBoolean("Setting_Dont_Show_Map", !showMapSwitch.isChecked());
                    if (showMapSwitch.isChecked()) {
                        tabDefaultLayout.setVisibility(View.VISIBLE);
                    } else {
                        tabDefaultLayout.setVisibility(View.GONE);
                    }
                    // The host activity's result is RESULT_OK only when isSettingChanged reports a
                    // change in the map or default-tab settings.
                    getActivity().setResult(isSettingChanged() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    break;
                case R.id.swShowStateNetworkNotify:
                    if (ignoreStateNetworkChange) {
                        ignoreStateNetworkChange = false;
                        return;
                    }
                    // Network-state changes are saved and posted only on phones; in tablet mode
                    // the switch moves but nothing is stored.
                    if (!AppController.isTabletMode) {
                        CukcukCache.getInstance().putBoolean(ENABLE_STATE_NETWORK_NOTIFY_KEY, isChecked);
                        SQLiteDBOptionBL.getInstance().setHasEnableNotifyNetworkState(isChecked);
                        EventBus.getDefault().post(new OnStateNetworkNotifyChangeSetting(isChecked));
                    }
                    break;
                case R.id.swShowStateNotiWhenPrintSuccess:
                    CukcukCache.getInstance().putBoolean("CACHE_ENABLE_SOUND_WHEN_PRINTED", isChecked);
                    break;
                case R.id.swTabDefault:
                    CukcukCache.getInstance().putBoolean("Setting_Order_Before_Order", tabDefaultSwitch.isChecked());
                    getActivity().setResult(isSettingChanged() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    break;
                case R.id.swWakeLock:
                    CukcukCache.getInstance().putBoolean("Setting_Dont_Wake_Lock", !wakeLockSwitch.isChecked());
                    break;

                case R.id.sw_choose_quick_type_order:
                    CukcukCache.getInstance().putBoolean("QUICK_TYPE_ORDER_WHEN_ADD_ORDER", isChecked);
                    break;
                case R.id.sw_feature_4k:
                    // The radio alpha is updated before the flag is saved, and
                    // OnSpeechToOrderSettingChanged is posted with the master switch state,
                    // whichever radio is chosen.
                    updateAssistantSelection(isChecked);
                    CukcukCache.getInstance().putBoolean(AppConstants.feature4kSettingKey, isChecked);
                    EventBus.getDefault().post(new OnSpeechToOrderSettingChanged(isChecked));
                    break;

                case R.id.sw_print_check_item_when_send_kitchen:
                    CukcukCache.getInstance().putBoolean("KEY_CACHE_PRINT_CHECK_ITEM_WHEN_SEND_KITCHEN", isChecked);
                    break;
                default:
                    break;
            }


        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showSoundNotificationDialog() {
        SoundNotificationDialog soundNotificationDialog = new SoundNotificationDialog();
        soundNotificationDialog.show(getChildFragmentManager());
    }

    /**
     * Disables the tapped view for a short time to block double taps. Most cases only flip a
     * switch, so saving stays in onCheckedChanged; the rest open a dialog or an activity.
     */
    @Override
    public void onClick(View v) {
        try {
            ViewUtils.disableViewTemporary(v);
            switch (v.getId()) {
                case R.id.ln_get_data_server:
                    // The resync asks for confirmation only when the network is connected;
                    // otherwise a toast explains that it needs internet.
                    if (MISACommon.isNetworkConnected(context)) {
                        DialogUtils.showYesNoHtmlDialog(getActivity(),
                                getString(R.string.more_setting_general_confirm_syncdata_title),
                                getString(R.string.more_setting_general_confirm_syncdata_content),
                                true, syncConfirmListener);
                    } else {
                        new ToastMessageDialog(context,
                                getString(R.string.common_msg_not_allow_no_internet)).show();
                    }
                    break;
                case R.id.ln_add_order:
                    addOrderSwitch.setChecked(!addOrderSwitch.isChecked());
                    break;
                case R.id.ln_print_check_item_when_send_kitchen:
                    printCheckItemSwitch.setChecked(!printCheckItemSwitch.isChecked());
                    break;
                case R.id.ln_auto_send_kitchen_when_change_order:
                    autoSendKitchenSwitch.setChecked(!autoSendKitchenSwitch.isChecked());
                    break;
                case R.id.ln_wake_lock:
                    wakeLockSwitch.setChecked(!wakeLockSwitch.isChecked());
                    break;
                case R.id.ln_ring_bell:
                    // When VersionFlags.atLeast54 is set, tapping the ring-bell row opens the
                    // sound dialog instead of flipping the switch, matching onViewCreated, which
                    // hides that switch in the same case.
                    if (VersionFlags.atLeast54) {
                        showSoundNotificationDialog();
                    } else {
                        ringBellSwitch.setChecked(!ringBellSwitch.isChecked());
                    }
                    break;
                case R.id.ln_show_tab_map:
                    showMapSwitch.setChecked(!showMapSwitch.isChecked());
                    break;
                case R.id.lnUsingMPOS:
                    usingMposSwitch.setChecked(!usingMposSwitch.isChecked());
                    break;
                case R.id.ln_tab_default:
                    tabDefaultSwitch.setChecked(!tabDefaultSwitch.isChecked());
                    break;
                case R.id.lnReceiveNotification:
                    receiveNotificationSwitch.setChecked(!receiveNotificationSwitch.isChecked());
                    break;
                case R.id.lnDismissPromotion:
                    dismissPromotionSwitch.setChecked(!dismissPromotionSwitch.isChecked());
                    break;
                // The display-order dialog rebuilds the button list on each open; see
                // showDisplayOrderDialog.
                case R.id.lnDisplayOrder:

                    showDisplayOrderDialog();
                    break;
                case R.id.lnDisplayMenu:
                    startActivity(new Intent(getContext(), DisplayMenuActivity.class));
                    break;
                case R.id.lnSettingSendKitchen:
                    settingSendKitchenSwitch.setChecked(!settingSendKitchenSwitch.isChecked());
                    break;
                case R.id.imgSoundNotification:
                    showSoundNotificationDialog();
                    break;

                case R.id.layout_custom_button_function_add_order:
                    showCustomButtonFunctionDialog();
                    break;

                case R.id.lnSettingAssistant:
                    selectAssistant();
                    break;

                case R.id.lnStateNetworkNotifySetting:
                    showStateNetworkNotifySwitch.setChecked(!showStateNetworkNotifySwitch.isChecked());
                    break;
                case R.id.layout_choose_quick_type_order:
                    toggleQuickTypeOrder();
                    break;

                case R.id.layout_setting_suggest_product:
                    selectSuggestInventory();
                    break;

                case R.id.ln_input_delivery_info_when_add_order:
                    inputDeliveryInfoSwitch.setChecked(!inputDeliveryInfoSwitch.isChecked());
                    break;

                case R.id.llPosTaxRD:
                    showPosTaxRdInput();
                    break;
                case R.id.llAutoLogout:
                    showAutoLogoutDialog();
                    break;
                case R.id.lnNotifyWhenPrintSuccess:
                    notifyWhenPrintSuccessSwitch.setChecked(!notifyWhenPrintSuccessSwitch.isChecked());
                    break;
                case R.id.layout_send_kitchen_when_payment:
                    showSendKitchenPaymentDialog();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment stays registered from onCreate to onDestroy, so onEvent can run while views
        // from initView exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        try {
            // Unregisters the sync receiver in case a sync is still running when the view goes
            // away; any error is logged so super.onDestroyView still runs.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(syncDoneReceiver);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroyView();
    }

    /**
     * Reloads the network-state switch from the database without saving it back, with the same
     * detach and reattach as loadSettingValues, and clears the ignore flag.
     */
    @Subscribe
    public void onEvent(OnConnectionOfflineSettingChanged event) {
        try {
            ignoreStateNetworkChange = false;
            showStateNetworkNotifySwitch.setOnCheckedChangeListener(null);
            boolean isShowStateNetworkNotify = SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption();
            showStateNetworkNotifySwitch.setChecked(isShowStateNetworkNotify);
            showStateNetworkNotifySwitch.setOnCheckedChangeListener(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onStop() {
        // Stores the current and initial state of the map and default-tab switches under the
        // public keys, so both can be read after the fragment stops.
        CukcukCache.getInstance().putBoolean(SHOW_MAP_KEY, showMapSwitch.isChecked());
        CukcukCache.getInstance().putBoolean(SHOW_TAB_MAP_KEY, initialShowMap);
        CukcukCache.getInstance().putBoolean(TAB_DEFAULT_KEY, tabDefaultSwitch.isChecked());
        CukcukCache.getInstance().putBoolean(TAB_MAP_BEFORE_ORDER_KEY, initialTabDefault);

        super.onStop();
    }

    /**
     * Loads the values first, then applies the role and mode visibility rules; later rules
     * override earlier ones, so the print-via-PC and non-Vietnam-online checks at the end win. Any
     * exception is logged and skips the rest.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            loadSettingValues();

            // For an online login the dismiss-promotion row is always hidden; otherwise it is
            // shown only when the cached user has at least one of five role IDs.
            if (CukcukCache.getInstance().getInt("Cache_LoginType") != -1 && !AppController.isConnectServerOffline) {
                dismissPromotionLayout.setVisibility(View.GONE);
            } else {
                String userInfoStr = CukcukCache.getInstance().getString("Cache_UserInfo");
                UserInfo userInfo = GsonHelper.getInstance().fromJson(userInfoStr, UserInfo.class);
                // Only outer whitespace is trimmed. Example: " 5;9 " splits into "5" and "9", and
                // the row shows if either equals one of the listed role values; a space next to a
                // separator would stop that part from matching.
                String listRole = userInfo.getListRole().trim();
                String[] countArray = listRole.split(";");
                dismissPromotionLayout.setVisibility(View.GONE);
                for (String role : countArray) {
                    if (TextUtils.equals(role, String.valueOf(UserRole.CASHIER.getValue()))
                            || TextUtils.equals(role, String.valueOf(UserRole.QL.getValue()))
                            || TextUtils.equals(role, String.valueOf(UserRole.SUPERVISOR.getValue()))
                            || TextUtils.equals(role, String.valueOf(UserRole.ADMIN.getValue()))
                            || TextUtils.equals(role, String.valueOf(UserRole.QLCHUOI.getValue()))) {
                        dismissPromotionLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                }

            }
            // Tablet mode hides every phone-only row, including the send-kitchen section that
            // loadSettingValues may have just shown.
            if (AppController.isTabletMode) {
                kitchenBarTitleText.setVisibility(View.GONE);
                addOrderLayout.setVisibility(View.GONE);
                autoSendKitchenLayout.setVisibility(View.GONE);
                ringBellLayout.setVisibility(View.GONE);
                receiveNotificationLayout.setVisibility(View.GONE);
                showMapLayout.setVisibility(View.GONE);
                dismissPromotionLayout.setVisibility(View.GONE);
                tabDefaultLayout.setVisibility(View.GONE);
                usingMposLayout.setVisibility(View.GONE);
                displayOrderLayout.setVisibility(View.GONE);
                displayMenuLayout.setVisibility(View.GONE);
                settingSendKitchenLayout.setVisibility(View.GONE);
                sendKitchenContentLayout.setVisibility(View.GONE);
                stateNetworkNotifyLayout.setVisibility(View.GONE);
                sendKitchenPaymentLayout.setVisibility(View.GONE);
            } else {
                // The receptionist role keeps the ring-bell and network-state rows and hides
                // nearly everything else.
                if (AppController.currentRole == LoginRoleType.RECEPTIONLIST) {
                    stateNetworkNotifyLayout.setVisibility(View.VISIBLE);
                    ringBellLayout.setVisibility(View.VISIBLE);

                    kitchenBarTitleText.setVisibility(View.GONE);
                    receiveNotificationLayout.setVisibility(View.GONE);
                    displayOrderLayout.setVisibility(View.GONE);
                    displayMenuLayout.setVisibility(View.GONE);
                    addOrderLayout.setVisibility(View.GONE);
                    printCheckItemLayout.setVisibility(View.GONE);
                    autoSendKitchenLayout.setVisibility(View.GONE);
                    showMapLayout.setVisibility(View.GONE);
                    dismissPromotionLayout.setVisibility(View.GONE);
                    tabDefaultLayout.setVisibility(View.GONE);
                    usingMposLayout.setVisibility(View.GONE);
                    settingSendKitchenLayout.setVisibility(View.GONE);
                    sendKitchenContentLayout.setVisibility(View.GONE);
                    chooseQuickTypeLayout.setVisibility(View.GONE);
                    customButtonFunctionLayout.setVisibility(View.GONE);
                    sendKitchenPaymentLayout.setVisibility(View.GONE);
                } else if (AppController.currentRole == LoginRoleType.WEIGHTING_STAFF) {
                    addOrderLayout.setVisibility(View.GONE);
                    printCheckItemLayout.setVisibility(View.GONE);
                    autoSendKitchenLayout.setVisibility(View.GONE);
                    feature4kLayout.setVisibility(View.GONE);
                    showMapLayout.setVisibility(View.GONE);
                    tabDefaultLayout.setVisibility(View.GONE);
                    chooseQuickTypeLayout.setVisibility(View.GONE);
                    sendKitchenPaymentLayout.setVisibility(View.GONE);
                    displayOrderLayout.setVisibility(View.GONE);
                    displayMenuLayout.setVisibility(View.GONE);
                    customButtonFunctionLayout.setVisibility(View.GONE);
                    dismissPromotionLayout.setVisibility(View.GONE);
                    ringBellLayout.setVisibility(View.GONE);
                    receiveNotificationLayout.setVisibility(View.GONE);
                } else if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM
                        && AppController.isOptionEnabledA
                        && MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                    autoSendKitchenLayout.setVisibility(View.VISIBLE);
                } else {
                    autoSendKitchenLayout.setVisibility(View.GONE);
                }

                // When VersionFlags.atLeast54 is set, the sound icon replaces the ring-bell
                // switch; onClick opens the sound dialog for that row in the same case.
                if (VersionFlags.atLeast54) {
                    soundNotificationIcon.setVisibility(View.VISIBLE);
                    ringBellSwitch.setVisibility(View.GONE);
                } else {
                    ringBellSwitch.setVisibility(View.VISIBLE);
                    soundNotificationIcon.setVisibility(View.GONE);
                }
            }
            // With printing through a PC enabled the send-kitchen section is hidden in every mode;
            // loadSettingValues also skipped loading it.
            if (KitchenPrintBusiness.isPrintOrderViaPCEnabled()) {
                settingSendKitchenLayout.setVisibility(View.GONE);
                sendKitchenContentLayout.setVisibility(View.GONE);
                if (AppController.currentRole == LoginRoleType.WEIGHTING_STAFF) {
                    kitchenBarTitleText.setVisibility(View.GONE);
                }
            }
            // The print-check-item row is kept only when PermissionManager reports non-Vietnam
            // online.
            if (!PermissionManager.getInstance().isNonVietnamOnline()) {
                printCheckItemLayout.setVisibility(View.GONE);
            }


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Keys each send-kitchen option by its option ID, and a later option with the same key
     * overwrites an earlier one. A null option ID throws, which is logged, and the partly filled
     * map is returned.
     */
    public HashMap<String, DBOption> mapOptionsById(List<DBOption> dbOptions) {
        HashMap<String, DBOption> optionHashMap = new HashMap<>();
        try {
            for (DBOption option : dbOptions) {
                if (option.getOptionID().equals("SendOrderByArea")) {
                    optionHashMap.put("SendOrderByArea", option);
                } else if (option.getOptionID().equals("KitchenID")) {
                    optionHashMap.put("KitchenID", option);
                } else {
                    // Any other send-kitchen option is taken as the bar option
                    optionHashMap.put("BarID", option);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return optionHashMap;
    }

    public DBOption getOrderOption() {
        return orderOption;
    }

    /**
     * Builds the default button order for the current role, country and login, with the same
     * three-way split as parseFunctionSetting: order role, online login, and the rest. Any
     * exception is logged and the list built so far is returned.
     */
    public ArrayList<OrderFunction> getDefaultOrderFunctions() {
        ArrayList<OrderFunction> orderFunctions = new ArrayList<>();
        try {
            NationalLanguage2 language = PermissionManager.getNationalType();
            if (AppController.currentRole == LoginRoleType.ORDER) {

                if (language == NationalLanguage2.VIETNAM) {
                    orderFunctions.add(new OrderFunction(OrderButtonType.DETAIL_ORDER.getValue(), OrderButtonType.DETAIL_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.CHECK_OUT_ITEM.getValue(), OrderButtonType.CHECK_OUT_ITEM.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT.getValue(), OrderButtonType.REQUEST_CHECK_OUT.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(), OrderButtonType.SEND_TO_KITCHEN_BAR.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT_NOTE.getValue(), OrderButtonType.REQUEST_CHECK_OUT_NOTE.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.FORWARD_TABLE.getValue(), OrderButtonType.FORWARD_TABLE.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.MERGER_ORDER.getValue(), OrderButtonType.MERGER_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.CANCEL_ORDER.getValue(), OrderButtonType.CANCEL_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.SPLIT_ORDER.getValue(), OrderButtonType.SPLIT_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.PRINT_ITEM_CHECKING.getValue(), OrderButtonType.PRINT_ITEM_CHECKING.getName(context)));
                    // The REQUEST_DRAFT_BILL_5FOOD button is added only for the Vietnam order
                    // role, and only when PermissionManager allows it.
                    if (PermissionManager.getInstance().isPublish5FoodOrMembership()) {
                        orderFunctions.add(new OrderFunction(OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getValue(), OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getName(context)));
                    }
                } else {
                    orderFunctions.add(new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(), OrderButtonType.SEND_TO_KITCHEN_BAR.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.DETAIL_ORDER.getValue(), OrderButtonType.DETAIL_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT.getValue(), OrderButtonType.REQUEST_CHECK_OUT.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.FORWARD_TABLE.getValue(), OrderButtonType.FORWARD_TABLE.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT_NOTE.getValue(), OrderButtonType.REQUEST_CHECK_OUT_NOTE.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.MERGER_ORDER.getValue(), OrderButtonType.MERGER_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.CANCEL_ORDER.getValue(), OrderButtonType.CANCEL_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.SPLIT_ORDER.getValue(), OrderButtonType.SPLIT_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.CHECK_OUT_ITEM.getValue(), OrderButtonType.CHECK_OUT_ITEM.getName(context)));
                }

            } else if (CukcukCache.getInstance().getInt("Cache_LoginType") != -1 && !AppController.isConnectServerOffline) {
                orderFunctions.add(new OrderFunction(OrderButtonType.DETAIL_ORDER.getValue(), OrderButtonType.DETAIL_ORDER.getName(context)));
                orderFunctions.add(new OrderFunction(OrderButtonType.CHECK_OUT_ITEM.getValue(), OrderButtonType.CHECK_OUT_ITEM.getName(context)));
                orderFunctions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT.getValue(), OrderButtonType.REQUEST_CHECK_OUT.getName(context)));
                orderFunctions.add(new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(), OrderButtonType.SEND_TO_KITCHEN_BAR.getName(context)));
                orderFunctions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT_NOTE.getValue(), OrderButtonType.REQUEST_CHECK_OUT_NOTE.getName(context)));
                orderFunctions.add(new OrderFunction(OrderButtonType.FORWARD_TABLE.getValue(), OrderButtonType.FORWARD_TABLE.getName(context)));
                orderFunctions.add(new OrderFunction(OrderButtonType.MERGER_ORDER.getValue(), OrderButtonType.MERGER_ORDER.getName(context)));
                orderFunctions.add(new OrderFunction(OrderButtonType.CANCEL_ORDER.getValue(), OrderButtonType.CANCEL_ORDER.getName(context)));
                orderFunctions.add(new OrderFunction(OrderButtonType.SPLIT_ORDER.getValue(), OrderButtonType.SPLIT_ORDER.getName(context)));
            } else {
                // With VersionFlags.atLeast53Secondary set and Germany as the country, the
                // defaults leave out the checkout-request and print-checking buttons and put
                // CALCULATE_MONEY first.
                boolean hidePaymentRequestButton = VersionFlags.atLeast53Secondary && language == NationalLanguage2.GERMANY;
                if (hidePaymentRequestButton) {
                    orderFunctions.add(new OrderFunction(OrderButtonType.CALCULATE_MONEY.getValue(), OrderButtonType.CALCULATE_MONEY.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(), OrderButtonType.SEND_TO_KITCHEN_BAR.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.DETAIL_ORDER.getValue(), OrderButtonType.DETAIL_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.FORWARD_TABLE.getValue(), OrderButtonType.FORWARD_TABLE.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.MERGER_ORDER.getValue(), OrderButtonType.MERGER_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.CANCEL_ORDER.getValue(), OrderButtonType.CANCEL_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.SPLIT_ORDER.getValue(), OrderButtonType.SPLIT_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.CHECK_OUT_ITEM.getValue(), OrderButtonType.CHECK_OUT_ITEM.getName(context)));
                } else {
                    orderFunctions.add(new OrderFunction(OrderButtonType.CALCULATE_MONEY.getValue(), OrderButtonType.CALCULATE_MONEY.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.DETAIL_ORDER.getValue(), OrderButtonType.DETAIL_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.CHECK_OUT_ITEM.getValue(), OrderButtonType.CHECK_OUT_ITEM.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(), OrderButtonType.SEND_TO_KITCHEN_BAR.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.FORWARD_TABLE.getValue(), OrderButtonType.FORWARD_TABLE.getName(context)));

                    orderFunctions.add(new OrderFunction(OrderButtonType.MERGER_ORDER.getValue(), OrderButtonType.MERGER_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.CANCEL_ORDER.getValue(), OrderButtonType.CANCEL_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.SPLIT_ORDER.getValue(), OrderButtonType.SPLIT_ORDER.getName(context)));
                    orderFunctions.add(new OrderFunction(OrderButtonType.PRINT_ITEM_CHECKING.getValue(), OrderButtonType.PRINT_ITEM_CHECKING.getName(context)));
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return orderFunctions;
    }

    /**
     * Appends the dish and drink kitchens taken from allKitchens to the lists passed in, which
     * must start empty to avoid duplicates; a null list is skipped, and an exception is logged.
     */
    public void fillKitchenLists(List<Kitchen> allKitchens, List<Kitchen> dishKitchens, List<Kitchen> drinkKitchens) {
        try {
            if (dishKitchens != null) {
                dishKitchens.addAll(InventoryItemFilterUtils.selectKitchensByMenuType(allKitchens, MenuCategoryType.DISH));
            }
            if (drinkKitchens != null) {
                drinkKitchens.addAll(InventoryItemFilterUtils.selectKitchensByMenuType(allKitchens, MenuCategoryType.DRINK));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_general_setting;
    }


}
