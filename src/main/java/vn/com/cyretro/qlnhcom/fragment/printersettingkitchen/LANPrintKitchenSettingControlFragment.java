/*
 * Drives a kitchen-printer settings panel. It turns checkboxes, toggles and the IP field into a
 * PrintInfo plus one option map per paper size, keyed by option name, and reports each change to
 * the parent LANPrintKitchenSettingFragment, which renders the preview. initData and
 * setPrintOptions must run before the view is built, because initView calls loadPrintInfo, which
 * reads both. One set of checkboxes serves two modes, chosen by isEachItemMode. Switching mode or
 * paper size first saves the UI into the outgoing slot, then loads the incoming one. Saving puts
 * this kitchen's PrintData into the cached JSON list, caches the options and finishes the
 * activity.
 */
package vn.com.cyretro.qlnhcom.fragment.printersettingkitchen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import anypos.AnyPosChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListViewSuggestIpPrinterAdapter;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.business.PrintOptionManager;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.LANScanPrinterDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.KitchenType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.fragment.LANPrintKitchenSettingFragment;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;
import vn.com.cyretro.qlnhcom.view.ToggleButton;

import util.Pair2;

/**
 * Fragment cài đặt máy in LAN
 */
public class LANPrintKitchenSettingControlFragment extends BaseFragment {

    // region view
    @BindView(R.id.btnPrintDraff)
    Button btnPrintDraff;
    /**
     * Paper-size toggle. Index 0 means 58 mm (PageType.K58) and any other index means 80 mm (K80).
     * The same index is stored by printInfo.setPageType, chooses which option map is read and
     * written, and is sent to the printer with each bitmap in excutePrint.
     */
    @BindView(R.id.mstbPageSize)
    public MultiStateToggleButton mstbPageSize;
    /**
     * Content text-size toggle with three positions. toSizeType turns indexes 0, 1 and 2 into
     * stored size codes 1, 2 and 3. The load methods turn stored codes back into indexes by
     * subtracting one.
     */
    @BindView(R.id.mstbContentTextSize)
    public MultiStateToggleButton mstbContentTextSize;
    /**
     * Header text-size toggle. It uses the same index-to-code rule as the content toggle, and its
     * value goes to the parent's setPaperPosition rather than setPaperLayout.
     */
    @BindView(R.id.mstbHeaderTextSize)
    public MultiStateToggleButton mstbHeaderTextSize;
    @Nullable
    @BindView(R.id.mstbPrintTemplate)
    public MultiStateToggleButton mstbPrintTemplate;
    /**
     * rbLAN and rbAnyPOS are kept exclusive by hand: both click handlers and loadPrintInfo set one
     * checked and the other unchecked. getPrintInfo, checkUnsavedChanges, saveSettings and
     * printDraft read rbAnyPOS to pick the connect type or the save path.
     */
    @BindView(R.id.rbLAN)
    public RadioButton rbLAN;
    @BindView(R.id.rbAnyPOS)
    public RadioButton rbAnyPOS;
    /**
     * Together with cbPrintOnceItemTimes, this enables the one-ticket tab. validatePrintType only
     * accepts a save when this box or cbPrintOnceItem is checked.
     */
    @BindView(R.id.cbPrintInOneTicket)
    public CheckBox cbPrintInOneTicket;
    /**
     * Second option of the one-ticket tab. It keeps that tab enabled on its own, but it neither
     * satisfies validatePrintType nor makes notifyParentSettingsChanged show pages.
     */
    @BindView(R.id.cbPrintOnceItemTimes)
    public CheckBox cbPrintOnceItemTimes;
    /**
     * Enables the each-item tab. notifyParentSettingsChanged shows each-item preview pages only
     * while this box is checked and isEachItemMode is true.
     */
    @BindView(R.id.cbPrintOnceItem)
    public CheckBox cbPrintOnceItem;
    /**
     * Drink-position option. It is shown only in each-item mode, when split printing is checked,
     * the app is not in tablet mode and the kitchen type is ALL or BAR.
     */
    @BindView(R.id.cbDisplayPositionDrinkItem)
    CheckBox cbDisplayPositionDrinkItem;
    @BindView(R.id.cbDisplaySender)
    CheckBox cbDisplaySender;
    @BindView(R.id.cbDisplayOrderDate)
    CheckBox cbDisplayOrderDate;
    @BindView(R.id.cbDisplayGuessQuantity)
    CheckBox cbDisplayGuessQuantity;
    @BindView(R.id.cbDisplayKitchenBar)
    CheckBox cbDisplayKitchenBar;
    @BindView(R.id.cbDisplayWaiter)
    CheckBox cbDisplayWaiter;
    /**
     * Split-items option, shown only in each-item mode. Its state lives in printInfo
     * (setIsPrintSplitItems) rather than in the option maps, and loadEachItemOptions and
     * loadOnceTicketOptions reload it from printInfo.
     */
    @BindView(R.id.cbPrintSplitItems)
    public CheckBox cbPrintSplitItems;
    @BindView(R.id.imgScanDevice)
    ImageView imgScanDevice;
    /**
     * Ô nhập địa chỉ ip
     */
    @BindView(R.id.edtIP)
    public MISAAutoCompleteTextView edtIP;
    /**
     * lnContentPage and lnHeaderPage hold the size toggles and bold buttons.
     * updateVisibilityByMode hides them when no print type is checked, and loadPrintInfo hides
     * them when the option set is incomplete.
     */
    @BindView(R.id.lnContentPage)
    public LinearLayout lnContentPage;
    @BindView(R.id.lnHeaderPage)
    public LinearLayout lnHeaderPage;
    @BindView(R.id.lnPrintTemplate)
    public LinearLayout lnPrintTemplate;
    /**
     * The two bold labels act as toggles. Each click flips isContentBold or isHeaderBold, and
     * updateCheckedStyle recolours the label to match.
     */
    @BindView(R.id.tvBoldContentText)
    TextView tvBoldContentText;
    @BindView(R.id.tvBoldHeadText)
    TextView tvBoldHeadText;
    @BindView(R.id.frmDisableLANConnection)
    View frmDisableLANConnection;
    @BindView(R.id.tvOnceTicket)
    TextView tvOnceTicket;
    @BindView(R.id.tvEachItem)
    TextView tvEachItem;
    @BindView(R.id.tvNote)
    TextView tvNote;
    @BindView(R.id.frmEachItem)
    FrameLayout frmEachItem;
    @BindView(R.id.frmOnceTicket)
    FrameLayout frmOnceTicket;
    /**
     * Overlays above the one-ticket and each-item tabs. The show and hide section methods set them
     * VISIBLE to block a tab and INVISIBLE to open it again.
     */
    @BindView(R.id.frmDisableOnceTicket)
    View frmDisableOnceTicket;
    @BindView(R.id.frmDisableEachItem)
    View frmDisableEachItem;
    @BindView(R.id.tvConnect)
    TextView tvConnect;
    @BindView(R.id.imgConnect)
    ImageView imgConnect;
    @BindView(R.id.containerAnyPos)
    LinearLayout containerAnyPos;
    /**
     * Holds the IP field and the connect controls. initView hides it for an ANYPOS device whose
     * printInfo uses ConnectType.ANYPOS, the rbAnyPOS handler hides it, and the rbLAN handler
     * shows it.
     */
    @BindView(R.id.containerLANConnection)
    FrameLayout containerLANConnection;
    @BindView(R.id.containerChosePrintType)
    LinearLayout containerChosePrintType;

    // endregion

    // region member
    /**
     * Id của bếp
     */
    private String kitchenId;
    /**
     * IP or MAC taken from printInfo by loadPrintInfo when the connect type is not ANYPOS. The
     * rbLAN handler puts it back into the field after the user has switched to ANYPOS and back.
     */
    private String savedIpMac;
    /**
     * Trạng thái khởi tạo
     */
    private boolean isInitialized = false;
    /**
     * Address of the last successful test in connectPrinter. A test is skipped when the typed IP
     * equals it, and the rbLAN handler resets it to an empty string. savePrintData uses it as the
     * first part of a new PrintData id.
     */
    private String connectedIp = "";
    /**
     * Adapter gợi ý địa chỉ ip
     */
    private ListViewSuggestIpPrinterAdapter ipSuggestAdapter;
    /**
     * Đối tượng regex ip
     */
    private Pattern ipPattern;
    /**
     * Đối tượng matcher regex ip
     */
    private Matcher ipMatcher;
    /**
     * Public flag that pageSizeListener sets to true while it saves options for the old paper size
     * and loads those of the new one, and back to false once the parent's page has been changed.
     */
    public boolean isChangingPageSize = false;
    /**
     * Set to false by setPrintOptions when any of the four default option lists is empty. While
     * false, the tab and section methods and updateVisibilityByMode keep the split, note, template
     * and display controls hidden.
     */
    private boolean hasPrintOptions = true;
    /**
     * Danh sách tất cả các option chi tiết
     */
    private ArrayList<PrintOptionDetailBase> options58Primary;
    /**
     * The remaining lists from setPrintOptions are stored as given. Every lookup by key goes
     * through printOptions58 and printOptions80, which are built from these lists.
     */
    private ArrayList<PrintOptionDetailBase> options58Secondary;
    private ArrayList<PrintOptionDetailBase> options80Primary;
    private ArrayList<PrintOptionDetailBase> options80Secondary;
    /**
     * Option in chi tiết khổ giấy 58
     */
    private HashMap<String, PrintOptionDetailBase> printOptions58;
    /**
     * Option in chi tiết khổ giấy 80
     */
    private HashMap<String, PrintOptionDetailBase> printOptions80;
    /**
     * Option in đậm tiêu đề
     */
    private boolean isHeaderBold = false;
    /**
     * Option in đậm nội dung
     */
    private boolean isContentBold = false;
    /**
     * Working settings object of this panel. The listeners and apply methods write into it,
     * getPrintInfo returns it, and savePrintData attaches it to this kitchen's PrintData.
     */
    private PrintInfo printInfo;
    /**
     * Whole cached print-info list. On save its print data are replaced by printDataList, and the
     * entire object is written to the cache as JSON.
     */
    private PrintInfoList printInfoList;
    /**
     * Per-kitchen entries, held by reference from initData. savePrintData takes out the last entry
     * with this kitchen id and appends the updated one at the end.
     */
    private List<PrintData> printDataList;
    /**
     * JSON of the settings when the screen opened. checkUnsavedChanges compares it with the JSON
     * of printInfo, after the UI has been applied, to decide whether to ask before closing.
     */
    private String initialSettingsJson;
    /**
     * True when the each-item tab is selected. It decides which option keys (the ByItem ones or
     * the one-ticket ones) the save and load methods touch, and which printInfo fields
     * applyUiToPrintInfo fills.
     */
    public boolean isEachItemMode;
    /**
     * Read once in onCreate from AnyPosChecker. saveSettings and the unsaved-changes dialog use it
     * to allow the ANYPOS save path; on other devices they always take the network path.
     */
    private boolean isAnyPosDevice;
    /**
     * Kitchen found by kitchenId in loadPrintInfo, or null when the lookup returns nothing. With
     * null, isBarOrAllKitchen returns false and the drink-position option stays hidden.
     */
    private Kitchen selectedKitchen;
    /**
     * Runs when the paper size changes. It acts only if the parent's current page index differs
     * from the new value; the order matters because both sizes share the same checkboxes. Saving
     * the old size before loading the new one keeps the unsaved UI. Loading first would overwrite
     * it. Example: going from 80 mm to 58 mm in one-ticket mode calls saveOnceTicketOptions80,
     * then loadOnceTicketOptions58, then sets K58.
     */
    final private ToggleButton.OnValueChangedListener pageSizeListener = new ToggleButton.OnValueChangedListener() {
        @Override
        public void onValueChanged(int value) {
            try {
                if (getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                    LANPrintKitchenSettingFragment fragment = (LANPrintKitchenSettingFragment) getParentFragment();
                    if (fragment != null) {
                        if (fragment.getCurrentPageIndex() != value) {
                            isChangingPageSize = true;
                            if (value == 0) {
                                // Khổ giấy 58mm
                                if (isEachItemMode) {
                                    saveEachItemOptions80();
                                    loadEachItemOptions58();
                                } else {
                                    saveOnceTicketOptions80();
                                    loadOnceTicketOptions58();
                                }
                                printInfo.setEPageType(PageType.K58);
                            } else {
                                // Khổ giấy 80mm
                                if (isEachItemMode) {
                                    saveEachItemOptions58();
                                    loadEachItemOptions80();
                                } else {
                                    saveOnceTicketOptions58();
                                    loadOnceTicketOptions80();
                                }
                                printInfo.setEPageType(PageType.K80);
                            }
                            // The parent moves to the new page only after the options have been
                            // swapped and printInfo's page type has been set. The flag is cleared
                            // afterwards.
                            fragment.setCurrentPage(value);
                            isChangingPageSize = false;
                        }
                        // Runs even when the index did not change, so the parent always receives
                        // the current page type and template again.
                        notifyParentTemplate();
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Template handler. It stores PRINT_TEMPLATE_1 for index 0, or PRINT_TEMPLATE_2 otherwise, in
     * printInfo, then asks the parent to redraw with the current paper size. The parent cast is
     * not type-checked here, so a different parent raises ClassCastException, which the catch
     * logs.
     */
    final private ToggleButton.OnValueChangedListener templateListener = new ToggleButton.OnValueChangedListener() {
        @Override
        public void onValueChanged(int value) {
            try {
                LANPrintKitchenSettingFragment fragment = (LANPrintKitchenSettingFragment) getParentFragment();
                PageType ePageType = mstbPageSize.getValue() == 0 ? PageType.K58 : PageType.K80; // Lấy khổ giấy in
                PrintTemplate ePrintTemplate = mstbPrintTemplate.getValue() == 0 ? PrintTemplate.PRINT_TEMPLATE_1 :
                        PrintTemplate.PRINT_TEMPLATE_2;
                printInfo.setEPrintTemplate(ePrintTemplate);
                fragment.setPrintMode(ePageType, ePrintTemplate);// thay đổi kiểu hiển thị
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Header size handler. It maps indexes 0, 1 and 2 to size codes 1, 2 and 3 (any other index to
     * 2), the same rule as toSizeType, and passes the code with the paper type to the parent's
     * setPaperPosition. Both mode branches make the same call. Example: index 2 on 80 mm calls
     * setPaperPosition(K80, 3, false).
     */
    final private ToggleButton.OnValueChangedListener headerSizeListener = new ToggleButton.OnValueChangedListener() {
        @Override
        public void onValueChanged(int value) {
            try {
                int sizeType = 2;
                switch (value) {
                    case 0:
                        sizeType = 1;
                        break;
                    case 1:
                        sizeType = 2;
                        break;
                    case 2:
                        sizeType = 3;
                        break;
                    default:
                        sizeType = 2;
                        break;
                }

                LANPrintKitchenSettingFragment fragment = (LANPrintKitchenSettingFragment) getParentFragment();
                PageType ePageType = mstbPageSize.getValue() == 0 ? PageType.K58 : PageType.K80; // Lấy khổ giấy in
                if (printInfo.isIsChoseOnceItem()) {
                    fragment.setPaperPosition(ePageType, sizeType, false); // thay đổi cỡ chữ header
                } else {
                    fragment.setPaperPosition(ePageType, sizeType, false);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Content size handler. It uses the same index-to-code rule as the header handler and sends
     * the result to the parent's setPaperLayout. Example: index 0 on 58 mm calls
     * setPaperLayout(K58, 1, false).
     */
    final private ToggleButton.OnValueChangedListener contentSizeListener = new ToggleButton.OnValueChangedListener() {
        @Override
        public void onValueChanged(int value) {
            try {
                int sizeType = 2;
                switch (value) {
                    case 0:
                        sizeType = 1;
                        break;
                    case 1:
                        sizeType = 2;
                        break;
                    case 2:
                        sizeType = 3;
                        break;
                    default:
                        sizeType = 2;
                        break;
                }

                LANPrintKitchenSettingFragment fragment = (LANPrintKitchenSettingFragment) getParentFragment();
                PageType ePageType = mstbPageSize.getValue() == 0 ? PageType.K58 : PageType.K80; // Lấy khổ giấy in
                if (printInfo.isIsChoseOnceItem()) {
                    fragment.setPaperLayout(ePageType, sizeType, false); // thay đổi cỡ chữ content
                } else {
                    fragment.setPaperLayout(ePageType, sizeType, false);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Undoes disableConnectButton by restoring focus, enabled state and clicks together; it does
     * nothing when the view is null.
     */
    private void enableConnectButton() {
        try {
            if (tvConnect != null) {
                tvConnect.setFocusable(true);
                tvConnect.setEnabled(true);
                tvConnect.setClickable(true);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Undoes disableIpInput: the field becomes focusable and enabled again, and the phone input
     * type brings back a numeric keypad instead of TYPE_NULL.
     */
    private void enableIpInput() {
        try {
            if (connectedIp != null) {
                edtIP.setFocusable(true);
                edtIP.setEnabled(true);
                edtIP.setInputType(InputType.TYPE_CLASS_PHONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Chuyển đổi index sang mã cỡ chữ
     *
     * @param sizeType index
     * @return mã cỡ chữ
     */
    private int toSizeType(int sizeType) {
        // Index 0 gives code 1 and index 2 gives code 3. Every other index, including 1 and
        // out-of-range values, keeps the default code 2. The load methods reverse this with code
        // minus one, so code 3 goes back to index 2.
        int size = 2;
        switch (sizeType) {
            case 0:
                size = 1;
                break;
            case 2:
                size = 3;
                break;
        }
        return size;
    }

    /**
     * Chuyển đổi index sang mã cỡ chữ dạng string
     *
     * @param sizeType index
     * @return string
     */
    private String toSizeTypeString(int sizeType) {
        // String form stored as an option value; for example, index 1 becomes "2" and index 5 also
        // becomes "2".
        return String.valueOf(toSizeType(sizeType));
    }

    /**
     * Thiết lập dữ liệu suggest cho ô nhập địa chỉ ip
     */
    private void setupIpSuggestions() {
        try {
            // Builds a new adapter on every call, so the list shows what
            // MISACommon.getPrinterIpAddresses returns at that moment. It runs once from initView
            // and again on every dropdown click. Picking an item hides the keyboard, fills the
            // field, puts the cursor at the end and closes the dropdown.
            List<String> mLiIpPrinter = MISACommon.getPrinterIpAddresses();// Lấy danh sách ip gợi ý
            ipSuggestAdapter = new ListViewSuggestIpPrinterAdapter(getActivity(), mLiIpPrinter);
            edtIP.setThreshold(1);
            edtIP.setAdapter(ipSuggestAdapter);
            ipSuggestAdapter.setItemClickListener(new ListViewSuggestIpPrinterAdapter.IItemClick() {
                @Override
                public void onItemClick(String ip, int position) {
                    try {
                        MISACommon.hideKeyboardFromViewAndContext(edtIP, getContext());
                        edtIP.setText(ip);
                        edtIP.requestFocus();
                        edtIP.setSelection(edtIP.getText().length());
                        edtIP.dismissDropDown();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            ipSuggestAdapter.notifyDataSetChanged();
            edtIP.requestFocus();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private boolean isBarOrAllKitchen() {
        // True only when a kitchen was loaded and its type is ALL or BAR. If loadPrintInfo found
        // no kitchen, the result is false.
        if (selectedKitchen == null)
            return false;
        return selectedKitchen.getEKitchenType() == KitchenType.ALL
                || selectedKitchen.getEKitchenType() == KitchenType.BAR;
    }

    /**
     * Tạo instance class
     *
     * @return instance
     */
    public static LANPrintKitchenSettingControlFragment newInstance(String kitchenId) {
        // The kitchen id travels in the "KITCHEN_ID" argument, which onCreate reads back. Fragment
        // arguments survive the system recreating the fragment. If building the fragment throws,
        // the exception is logged and null may be returned.
        LANPrintKitchenSettingControlFragment fragment = null;
        try {
            fragment = new LANPrintKitchenSettingControlFragment();
            Bundle bundle = new Bundle();
            bundle.putString("KITCHEN_ID", kitchenId);
            fragment.setArguments(bundle);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return fragment;
    }

    /**
     * Save path for the ANYPOS connect type. At least one print type must be checked; otherwise
     * the method returns with the screen still open. It then writes the UI with the ANYPOS type,
     * persists the data, hides the keyboard and closes the activity.
     */
    private void saveAnyPosAndFinish() {
        try {
            if (!validatePrintType(cbPrintInOneTicket.isChecked(), cbPrintOnceItem.isChecked())) {
                return;
            }
            applyAnyPosSettings();
            savePrintData();
            MISACommon.hideKeyboardFromActivity(getActivity());
            getActivity().finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Save path for network printers. The IP check comes first, so an empty or malformed address,
     * or a missing network, stops the save before the print types are checked. On success the UI
     * is written as ConnectType.WIFI, persisted, and the activity is closed.
     */
    private void saveWifiAndFinish() {
        try {
            if (!validateIpAddress(edtIP.getText())) {
                return;
            }
            if (!validatePrintType(cbPrintInOneTicket.isChecked(), cbPrintOnceItem.isChecked())) {
                return;
            }
            applyWifiSettings();
            savePrintData();
            MISACommon.hideKeyboardFromActivity(getActivity());
            getActivity().finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Phương thực xử lý sự kiện khi click vào nút kết nối
     */
    private void connectPrinter(final String ip) {
        // Connection test only. It runs when the IP passes validation and differs from
        // connectedIp. printInfo's IpMac is set to the typed IP, and a temporary InvoicePrinter is
        // built around it. Both outcomes disconnect straight away and only change the tick icon.
        // Success records connectedIp, so pressing connect again with the same IP does nothing
        // until the rbLAN handler clears it.
        try {
            if (!validateIpAddress(ip)) return;

            if (!TextUtils.equals(ip, connectedIp)) {
                PrintInfoWrapper wrapper = new PrintInfoWrapper();
                wrapper.setPrintInfo(printInfo);
                printInfo.setIpMac(ip);
                final InvoicePrinter printer = new InvoicePrinter(getActivity(), wrapper);
                printer.connectPrinter(new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String message) {

                    }

                    @Override
                    public void onConnectionFailed(String message, String stackTrace) {
                        // A failure shows a generic print error toast and the disconnected tick.
                        // connectedIp keeps its previous value, so the same IP can be tested
                        // again.
                        try {
                            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                            if (imgConnect != null)
                                imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                            printer.disconnectPrinter();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionSuccess(String message) {
                        try {
                            connectedIp = ip;
                            if (imgConnect != null)
                                imgConnect.setImageResource(R.drawable.ic_tick_connect);
                            printer.disconnectPrinter();
                            MISACommon.addCachedPrinterIp(message);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String message) {

                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Phương thức xử lý sự kiện khi click vào nút in thử
     *
     * @param ip địa chỉ ip
     */
    private void printDraft(String ip) {
        // Both branches end in printCurrentPage on the LANPrintKitchenSettingFragment found by its
        // simple class name in the activity's fragment manager. The non-ANYPOS branch goes through
        // notifyPrintDraftFragment, which adds an error toast on failure. If no fragment carries
        // that tag, nothing is printed.
        try {
            if (rbAnyPOS.isChecked()) {
                LANPrintKitchenSettingFragment settingFragment = (LANPrintKitchenSettingFragment)
                        getActivity().getSupportFragmentManager()
                                .findFragmentByTag(LANPrintKitchenSettingFragment.class.getSimpleName());
                if (settingFragment != null) {
                    settingFragment.printCurrentPage();
                }
            } else {
                notifyPrintDraftFragment();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void notifyPrintDraftFragment() {
        // On failure it shows a print error toast and logs the exception. The nested catches
        // repeat that in case getString or the toast itself throws, and the innermost level only
        // logs.
        try {
            LANPrintKitchenSettingFragment settingFragment = (LANPrintKitchenSettingFragment)
                    getActivity().getSupportFragmentManager()
                            .findFragmentByTag(LANPrintKitchenSettingFragment.class.getSimpleName());
            if (settingFragment != null) {
                settingFragment.printCurrentPage();
            }
        } catch (Exception ex) {
            try {
                new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                MISACommon.logException(ex);
            } catch (Exception e) {
                try {
                    new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                    MISACommon.logException(e);
                } catch (Exception e1) {
                    MISACommon.logException(e1);
                }
            }
        }
    }

    /**
     * Lưu dữ liệu in xuống local
     */
    private void savePrintData() {
        try {
            // Replaces this kitchen's PrintData. The loop scans from the end, so when several
            // entries share the kitchen id only the last one is taken out, then updated and
            // appended again.
            PrintData printData = null;
            // duyệt và tìm xem có printData của bếp hiện tại trong danh sách không
            for (int i = printDataList.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(printDataList.get(i).getKitchenID(), kitchenId)) {
                    printData = printDataList.get(i);
                    printDataList.remove(i);
                    break;
                }
            }

            // For a new entry the kitchen is looked up in the database. The id is connectedIp,
            // then "#", then the kitchen id, and the send type is SEND_KITCHEN. If no kitchen
            // matches, the entry is still added, but without id, kitchen id or name.
            if (printData == null) {  // chưa có printData của bếp hiện tại
                printData = new PrintData();
                // Nếu là mới, add kitchenName và id bếp vào
                List<Kitchen> liAllKitchen = SQLiteInventoryItemBL.getInstance().getAllKitchen();
                for (Kitchen kitchen : liAllKitchen) {
                    if (TextUtils.equals(kitchen.getKitchenID(), kitchenId)) {
                        printData.setId(String.format("%s#%s", connectedIp, kitchen.getKitchenID()));
                        printData.setKitchenID(kitchen.getKitchenID());
                        printData.setKitchenName(kitchen.getKitchenName());
                        printData.setESendType(ESendType.SEND_KITCHEN);
                        break;
                    }
                }
            }

            // printInfo is marked as on-print before it is attached, so the stored entry carries
            // that flag.
            printInfo.setOnPrint(true);  // gán printInfo cho printData
            printData.setPrintInfo(printInfo);

            printDataList.add(printData);
            printInfoList.setPrintDatas(printDataList);

            // đẩy data ngược lên cache
            CukcukCache.getInstance().putString("CACHED_LIST_PRINT_INFO", GsonHelper.getInstance().toJson(printInfoList));
            // Cache lại option
            cachePrintOptions(printInfo);
            // The cache write just above stores the whole list as JSON under
            // CACHED_LIST_PRINT_INFO, not only this kitchen's entry. The activity's own launch
            // intent is returned as result data with RESULT_OK, which reaches the caller when the
            // save paths call finish.
            Intent data = getActivity().getIntent();
            getActivity().setResult(Activity.RESULT_OK, data);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void notifyParentContentBold(boolean bold) {
        // Sends the content-bold state to the parent's setPaperCut with the current paper type.
        // This method has no catch of its own, so a wrong parent type or an unbound toggle throws
        // to the caller, whose catch logs it.
        PageType ePageType = mstbPageSize.getValue() == 0 ? PageType.K58 : PageType.K80; // Lấy khổ giấy in
        ((LANPrintKitchenSettingFragment) getParentFragment()).setPaperCut(ePageType, bold);
    }

    private void notifyParentHeaderBold(boolean bold) {
        // Sends the header-bold state to the parent's setFeedPaper with the current paper type. It
        // has no catch of its own, like notifyParentContentBold.
        PageType ePageType = mstbPageSize.getValue() == 0 ? PageType.K58 : PageType.K80; // Lấy khổ giấy in
        ((LANPrintKitchenSettingFragment) getParentFragment()).setFeedPaper(ePageType, bold);
    }

    private void applyAnyPosSettings() {
        // Creates printInfo if it is missing, sets the ANYPOS connect type and a fixed printer
        // label as IpMac, then copies the rest of the UI through applyUiToPrintInfo.
        try {
            if (printInfo == null) {
                printInfo = new PrintInfo();
            }
            printInfo.setEConnectType(ConnectType.ANYPOS);
            printInfo.setIpMac("AnyPOS Printer");
            applyUiToPrintInfo();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void applyWifiSettings() {
        try {
            if (printInfo == null) {
                printInfo = new PrintInfo();
            }
            // An empty IP field leaves the existing IpMac unchanged rather than clearing it; only
            // the connect type and the other UI values are written.
            String ip = edtIP.getText();
            printInfo.setEConnectType(ConnectType.WIFI);
            if (!ip.isEmpty()) {
                printInfo.setIpMac(ip);
            }
            applyUiToPrintInfo();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void applyUiToPrintInfo() {
        // Copies the UI into printInfo for the selected mode only; the other mode's fields keep
        // what was last written, for example by a tab switch. Without a full option set, the mode
        // gets fixed defaults instead of UI values: waiter, order date and guest quantity on;
        // kitchen bar, sender and bold off; size code 2. Each-item mode also gets
        // PRINT_TEMPLATE_2, while split items still come from the checkbox.
        try {
            printInfo.setPageType(mstbPageSize.getValue());
            printInfo.setIsPrintInOneTicket(cbPrintInOneTicket.isChecked());
            printInfo.setIsPrintOnceItem(cbPrintOnceItem.isChecked());
            printInfo.setIsPrintOnceItemTimes(cbPrintOnceItemTimes.isChecked());
            printInfo.setIsChoseOnceItem(isEachItemMode);

            if (isFullOptionSet()) {
                if (!printInfo.isIsChoseOnceItem()) {
                    printInfo.setmIsDisplayServiceOneTicket(cbDisplayWaiter.isChecked());
                    printInfo.setmIsDisplayOrderDateOneTicket(cbDisplayOrderDate.isChecked());
                    printInfo.setmIsDisplayGuessQuantityOneTicket(cbDisplayGuessQuantity.isChecked());
                    printInfo.setmIsDisplayKitchenBarOneTicket(cbDisplayKitchenBar.isChecked());
                    printInfo.setDisplaySenderOneTicket(cbDisplaySender.isChecked());
                    printInfo.setBoldHeaderOneTicket(isHeaderBold);
                    printInfo.setBoldContentOneTicket(isContentBold);
                    printInfo.setSizeTypeHeaderOneTicket(toSizeType(mstbHeaderTextSize.getValue()));
                    printInfo.setSizeTypeContentOneTicket(toSizeType(mstbContentTextSize.getValue()));
                } else {
                    printInfo.setIsPrintSplitItems(cbPrintSplitItems.isChecked());
                    printInfo.setmIsDisplayServiceOnceItem(cbDisplayWaiter.isChecked());
                    printInfo.setmIsDisplayOrderDateOnceItem(cbDisplayOrderDate.isChecked());
                    printInfo.setIsDisplayGuessQuantityOnceItem(cbDisplayGuessQuantity.isChecked());
                    printInfo.setIsDisplayKitchenBarOnceItem(cbDisplayKitchenBar.isChecked());
                    printInfo.setDisplaySenderOnceItem(cbDisplaySender.isChecked());
                    printInfo.setDisplayPositionDrinkOnceItem(cbDisplayPositionDrinkItem.isChecked());
                    printInfo.setEPrintTemplate(mstbPrintTemplate.getValue() == 0 ? PrintTemplate.PRINT_TEMPLATE_1 : PrintTemplate.PRINT_TEMPLATE_2);
                    printInfo.setBoldHeaderOnceItem(isHeaderBold);
                    printInfo.setBoldContentOnceItem(isContentBold);
                    printInfo.setSizeTypeHeaderOnceItem(toSizeType(mstbHeaderTextSize.getValue()));
                    printInfo.setSizeTypeContentOnceItem(toSizeType(mstbContentTextSize.getValue()));
                }
            } else {
                if (!printInfo.isIsChoseOnceItem()) {
                    printInfo.setmIsDisplayServiceOneTicket(true);
                    printInfo.setmIsDisplayOrderDateOneTicket(true);
                    printInfo.setmIsDisplayGuessQuantityOneTicket(true);
                    printInfo.setmIsDisplayKitchenBarOneTicket(false);
                    printInfo.setDisplaySenderOneTicket(false);
                    printInfo.setBoldHeaderOneTicket(false);
                    printInfo.setBoldContentOneTicket(false);
                    printInfo.setSizeTypeHeaderOneTicket(2);
                    printInfo.setSizeTypeContentOneTicket(2);
                } else {
                    printInfo.setIsPrintSplitItems(cbPrintSplitItems.isChecked());
                    printInfo.setmIsDisplayServiceOnceItem(true);
                    printInfo.setmIsDisplayOrderDateOnceItem(true);
                    printInfo.setIsDisplayGuessQuantityOnceItem(true);
                    printInfo.setIsDisplayKitchenBarOnceItem(false);
                    printInfo.setDisplaySenderOnceItem(false);
                    printInfo.setDisplayPositionDrinkOnceItem(false);
                    printInfo.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2);
                    printInfo.setBoldHeaderOnceItem(false);
                    printInfo.setBoldContentOnceItem(false);
                    printInfo.setSizeTypeHeaderOnceItem(2);
                    printInfo.setSizeTypeContentOnceItem(2);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hàm kiểm tra ip có hợp lệ hay không
     *
     * @param ip địa chỉ ip
     * @return true nếu khớp định dạng ip
     */
    private boolean matchesIpAddress(String ip) {
        // Uses the pattern compiled in initView. matches() needs the whole string to fit, so any
        // text after the fourth number group makes the check fail.
        try {
            ipMatcher = ipPattern.matcher(ip);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return ipMatcher.matches();
    }

    private void updateOnceTicketLabel() {
        // Builds the one-ticket tab label from up to two fixed texts. The first is added when
        // cbPrintInOneTicket is checked and the second when cbPrintOnceItemTimes is checked. They
        // are joined by "/" only when both apply, and with neither checked the label becomes
        // empty.
        String text = "";
        if (cbPrintInOneTicket.isChecked()) {
            text = "M\u1eabu in order tr\u00ean 1 phi\u1ebfu";
        }

        if (cbPrintOnceItemTimes.isChecked()) {
            if (!MISACommon.isNullOrEmpty(text)) {
                text += "/";
            }
            text += "In ri\u00eang t\u1eebng l\u01b0\u1ee3t";
        }
        tvOnceTicket.setText(text);
    }

    private void notifyParentTemplate() {
        // Pushes the current paper type and template index to the parent's setPrintMode. It reads
        // mstbPrintTemplate directly and has no catch of its own.
        PageType ePageType = mstbPageSize.getValue() == 0 ? PageType.K58 : PageType.K80; // Lấy khổ giấy in
        PrintTemplate ePrintTemplate = mstbPrintTemplate.getValue() == 0 ? PrintTemplate.PRINT_TEMPLATE_1 : PrintTemplate.PRINT_TEMPLATE_2;
        ((LANPrintKitchenSettingFragment) getParentFragment()).setPrintMode(ePageType, ePrintTemplate);
    }

    @Override
    protected String getTAG() {
        return LANPrintKitchenSettingControlFragment.class.getSimpleName();
    }


    @Override
    protected int getLayout() {
        // Uses the ANYPOS layout when AnyPosChecker reports such a device, otherwise the standard
        // layout. ButterKnife requires every binding not marked @Nullable to be present in
        // whichever layout is inflated.
        if (AnyPosChecker.isAnyPosDevice()) {
            return R.layout.fragment_lan_print_kitchen_setting_control_for_anypos;
        }

        return R.layout.fragment_lan_print_kitchen_setting_control;
    }

    /**
     * Khởi tạo dữ liệu
     *
     * @param initialSettings
     * @param currentPrintInfo
     * @param allPrintInfoList
     * @param printDatas
     */
    public void initData(String initialSettings, PrintInfo currentPrintInfo, PrintInfoList allPrintInfoList, List<PrintData> printDatas) {
        // Stores the host's data before the view is built. The panel edits the object returned by
        // MISAClonator.cloneObject rather than the argument, while the list and print data are
        // kept by reference and changed in savePrintData. A null current info starts from a new
        // PrintInfo.
        if (currentPrintInfo == null) {
            printInfo = new PrintInfo();
        } else {
            printInfo = MISAClonator.getInstance().cloneObject(currentPrintInfo, PrintInfo.class);
        }
        printInfoList = allPrintInfoList;
        printDataList = printDatas;
        initialSettingsJson = initialSettings;
    }

    /**
     * Indexes the four lists by option key into one map per paper size. Within a map, the later
     * list wins for a duplicate key, so secondary entries override primary ones. If any list is
     * empty, both maps stay empty and hasPrintOptions turns false, which also makes
     * isFullOptionSet false. A null list throws, since size is called on each one.
     */
    public void setPrintOptions(ArrayList<PrintOptionDetailBase> options58Primary,
                                ArrayList<PrintOptionDetailBase> options58Secondary,
                                ArrayList<PrintOptionDetailBase> options80Primary,
                                ArrayList<PrintOptionDetailBase> options80Secondary) {
        this.options58Primary = options58Primary;
        this.options58Secondary = options58Secondary;
        this.options80Primary = options80Primary;
        this.options80Secondary = options80Secondary;

        printOptions58 = new HashMap<>();
        printOptions80 = new HashMap<>();

        if (options58Primary.size() <= 0 || options58Secondary.size() <= 0 || options80Primary.size() <= 0 || options80Secondary.size() <= 0) {
            // Không lấy được print option mặc định
            hasPrintOptions = false;
        } else {
            for (PrintOptionDetailBase temp : options58Primary) {
                printOptions58.put(temp.getOptionkey(), temp);
            }
            for (PrintOptionDetailBase temp : options58Secondary) {
                printOptions58.put(temp.getOptionkey(), temp);
            }
            for (PrintOptionDetailBase temp : options80Primary) {
                printOptions80.put(temp.getOptionkey(), temp);
            }
            for (PrintOptionDetailBase temp : options80Secondary) {
                printOptions80.put(temp.getOptionkey(), temp);
            }
        }
    }

    /**
     * Khởi tạo gía trị ban đầu cho view
     *
     * @param view view gốc
     */
    @Override
    protected void initView(View view) {
        // Listeners are attached before loadPrintInfo fills the controls. The connection section
        // is hidden only for an ANYPOS device using the ANYPOS connect type. The IP pattern
        // compiled below accepts an optional "SL:" prefix, then four dot-separated groups of one
        // to three digits from 0 to 255, so 255 passes and 256 fails.
        try {
            mstbPageSize.setOnValueChangedListener(pageSizeListener);
            if (mstbPrintTemplate != null)
                mstbPrintTemplate.setOnValueChangedListener(templateListener);
            mstbHeaderTextSize.setOnValueChangedListener(headerSizeListener);
            mstbContentTextSize.setOnValueChangedListener(contentSizeListener);
            loadPrintInfo();
            if (AnyPosChecker.isAnyPosDevice() && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                //Là anypos và đang sử dụng máy in anypos => ẩn connection section đi
                hideConnectionSection();
            } else {
                //Trường hợp khác => show connection section
                showConnectionSection();
            }
            // biểu thức đúng ip
            ipPattern = Pattern.compile("(SL:)?(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");
            edtIP.setHint(getString(R.string.printer_lan_hint_ip));
            edtIP.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        setupIpSuggestions();
                        // The dropdown is shown through a post delayed by 200 ms, after
                        // setupIpSuggestions has attached the new adapter, rather than in the same
                        // call.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    edtIP.showDropDown();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }, 200);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            edtIP.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            edtIP.setInputType(InputType.TYPE_CLASS_PHONE);
            setupIpSuggestions();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Kiểm tra có chọn type in hay không
     *
     * @param isPrintInOneTicket
     * @param isPrintOnceItem
     */
    public boolean validatePrintType(boolean isPrintInOneTicket, boolean isPrintOnceItem) {
        // Rejects the save with a toast when neither the one-ticket nor the each-item checkbox is
        // checked. The callers do not pass cbPrintOnceItemTimes, so that option alone does not
        // pass. If showing the toast throws, the exception is logged and the method returns true.
        try {
            // Nếu không chọn
            if (!isPrintInOneTicket && !isPrintOnceItem) {
                //yêu cầu chọn ít nhất 1 chế độ in
                showToast(getString(R.string.lan_print_kitchen_message_validate_choose_print_type));
                return false;
            } else
                return true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    /**
     * Kiểm tra xem có thay đổi dữ liệu mà chưa lưu hay không
     */
    public void checkUnsavedChanges() {
        //Nếu chưa lưu
        try {
            // The UI is applied to printInfo before the comparison, so the JSON reflects the
            // user's edits; this changes printInfo even if the user then closes without saving.
            // Equal JSON closes the activity at once. Otherwise a dialog offers to save, with the
            // same branching as saveSettings, or to close without saving.
            if (rbAnyPOS.isChecked()) {
                applyAnyPosSettings();
            } else {
                applyWifiSettings();
            }

            if (!TextUtils.equals(initialSettingsJson, GsonHelper.getInstance().toJson(printInfo))) {
                ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                        getString(R.string.printer_setting_msg_change_data),
                        getString(R.string.common_dialog_btn_yes).toUpperCase(),
                        getString(R.string.common_dialog_btn_no).toUpperCase(), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            if (isAnyPosDevice) {
                                if (rbAnyPOS.isChecked()) {
                                    saveAnyPosAndFinish();
                                } else saveWifiAndFinish();
                            } else {
                                saveWifiAndFinish();
                            }
                        } catch (Exception e1) {
                            MISACommon.logException(e1);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int index) {
                        try {
                            MISACommon.hideKeyboardFromActivity(getActivity());
                            getActivity().finish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                dialog.setTitle(getString(R.string.url_app));
                dialog.show(getChildFragmentManager());
            } else {

                MISACommon.hideKeyboardFromActivity(getActivity());
                getActivity().finish();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xác minh địa chỉ IP hợp lệ
     *
     * @return true: hợp lệ, false: không hợp lệ
     */
    public boolean validateIpAddress(String ip) {
        // Three checks in order, each returning false. Empty text and text that does not match the
        // IP pattern show a toast and focus the inner field etAutoCompleteSearch. A missing
        // network opens a dialog offering system settings. An exception in any check is logged and
        // the method returns true.
        try {
            if (TextUtils.isEmpty(ip)) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_empty)).show();
                edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            }
            if (!matchesIpAddress(ip)) {
                new MISAToastPrint(getContext(), getString(R.string.printer_lan_msg_ip_invalid)).show();
                edtIP.findViewById(R.id.etAutoCompleteSearch).requestFocus();
                return false;
            }

            if (!MISACommon.isNetworkConnected(getContext())) {
                ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int index) {

                    }
                });
                dialog.setShowCloseButton(false);
                dialog.setTitle(getString(R.string.url_app));
                dialog.show(getChildFragmentManager());

                return false;

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    @OnCheckedChanged(R.id.cbDisplayGuessQuantity)
    public void onCbDisplayGuessQuantityCheckedChange() {
        try {
            if (isInitialized && getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                LANPrintKitchenSettingFragment fragment = (LANPrintKitchenSettingFragment) getParentFragment();
                fragment.setHeaderVisible(cbDisplayGuessQuantity.isChecked());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnCheckedChanged(R.id.cbDisplayKitchenBar)
    public void onCbDisplayKitchenBarCheckedChange() {
        try {
            if (isInitialized && getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                LANPrintKitchenSettingFragment fragment = (LANPrintKitchenSettingFragment) getParentFragment();
                fragment.setContentVisible(cbDisplayKitchenBar.isChecked());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnCheckedChanged(R.id.cbDisplayOrderDate)
    public void onCbDisplayOrderDateCheckedChange() {
        try {
            if (isInitialized && getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                LANPrintKitchenSettingFragment fragment = (LANPrintKitchenSettingFragment) getParentFragment();
                fragment.setDateVisible(cbDisplayOrderDate.isChecked());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnCheckedChanged(R.id.cbDisplaySender)
    public void onCbDisplaySenderCheckedChange() {
        try {
            if (isInitialized && getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                LANPrintKitchenSettingFragment fragment = (LANPrintKitchenSettingFragment) getParentFragment();
                fragment.setSenderVisible(cbDisplaySender.isChecked());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnCheckedChanged(R.id.cbDisplayWaiter)
    public void onCbDisplayWaiterCheckedChange() {
        try {
            if (isInitialized && getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                LANPrintKitchenSettingFragment fragment = (LANPrintKitchenSettingFragment) getParentFragment();
                fragment.setQuantityVisible(cbDisplayWaiter.isChecked());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnCheckedChanged(R.id.cbPrintOnceItem)
    public void onCbOnceItemCheckedChange() {
        try {
            if (cbPrintOnceItem.isChecked()) {
                showEachItemSection();
            } else {
                hideEachItemSection();
            }
            updateOnceTicketLabel();
            notifyParentSettingsChanged();
            updateVisibilityByMode();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnCheckedChanged(R.id.cbPrintOnceItemTimes)
    public void onCbOnceItemTimesCheckedChange() {
        try {
            if (cbPrintInOneTicket.isChecked() || cbPrintOnceItemTimes.isChecked()) {
                showOnceTicketSection();
            } else {
                hideOnceTicketSection();
            }
            updateOnceTicketLabel();
            notifyParentSettingsChanged();
            updateVisibilityByMode();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnCheckedChanged(R.id.cbPrintInOneTicket)
    public void onCbOnceTicketCheckedChange() {
        try {
            if (cbPrintInOneTicket.isChecked() || cbPrintOnceItemTimes.isChecked()) {
                showOnceTicketSection();
            } else {
                hideOnceTicketSection();
            }
            updateOnceTicketLabel();
            notifyParentSettingsChanged();
            updateVisibilityByMode();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnCheckedChanged(R.id.cbPrintSplitItems)
    public void onCbSplitItemsCheckedChange() {
        try {
            if (isEachItemMode) {
                if (cbPrintSplitItems.isChecked() && !AppController.isTabletMode && isBarOrAllKitchen()) {
                    cbDisplayPositionDrinkItem.setVisibility(View.VISIBLE);
                } else {
                    cbDisplayPositionDrinkItem.setVisibility(View.GONE);
                }
            }
            notifyParentSettingsChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tvBoldContentText)
    void onClickBoldContentText() {
        try {
            isContentBold = !isContentBold;
            updateCheckedStyle(tvBoldContentText, isContentBold);
            notifyParentContentBold(isContentBold);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tvBoldHeadText)
    void onClickBoldHeadText() {
        try {
            isHeaderBold = !isHeaderBold;
            updateCheckedStyle(tvBoldHeadText, isHeaderBold);
            notifyParentHeaderBold(isHeaderBold);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.rbAnyPOS)
    void onClickUsePrintAnyPOS() {
        try {
            //Disable chọn máy in nếu anypos
            disableConnectButton();
            edtIP.clearText();
            printInfo.setIpMac("AnyPOS Printer");
            if (!TextUtils.isEmpty(printInfo.getIpMac())) {
                edtIP.setText(printInfo.getIpMac());
            } else {
                edtIP.clearText();
            }
            imgConnect.setImageResource(R.drawable.ic_tick_connect);//mặc định máy in anypos luôn kết nối thành công
            //Ẩn bàn phím nếu có
            KeyboardUtils.hideKeyboard(getActivity());
            disableIpInput();
            rbAnyPOS.setChecked(true);
            rbLAN.setChecked(false);
            hideConnectionSection();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.rbLAN)
    void onClickUsePrintLAN() {
        try {
            //cho phép chọn
            enableConnectButton();
            if (!TextUtils.isEmpty(savedIpMac)) {
                edtIP.setText(savedIpMac);
            } else {
                edtIP.clearText();
            }
            imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
            connectedIp = "";
            enableIpInput();
            rbAnyPOS.setChecked(false);
            rbLAN.setChecked(true);
            showConnectionSection();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvConnect)
    void onConnect() {
        try {
            KeyboardUtils.hideSoftInputDelayed(getActivity(), tvConnect);
            MISACommon.disableViewTemporarily(tvConnect);
            connectPrinter(edtIP.getText());
        } catch (Exception ex) {
            try {
                new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                MISACommon.logException(ex);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            kitchenId = getArguments().getString("KITCHEN_ID");

            isAnyPosDevice = AnyPosChecker.isAnyPosDevice();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.btnPrintDraff)
    void onPrintDraff() {
        try {
            KeyboardUtils.hideSoftInputDelayed(getActivity(), btnPrintDraff);
            MISACommon.disableViewTemporarily(btnPrintDraff);
            printDraft(edtIP.getText());
        } catch (Exception ex) {
            try {
                MISACommon.logException(ex);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

    }

    public void notifyParentSettingsChanged() {
        // Chooses the preview pages. If cbPrintOnceItem is checked and the each-item tab is
        // active, it shows split or plain each-item pages. Otherwise, if cbPrintInOneTicket is
        // checked, it shows bill pages; otherwise it hides all pages, so cbPrintOnceItemTimes
        // alone shows none. Example: with the one-ticket tab selected and both main boxes checked,
        // bill pages are shown. The template is then sent again. Nothing happens before
        // initialization or under another parent type.
        try {
            if (!isInitialized) return;
            LANPrintKitchenSettingFragment fragment = null;
            if (getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                fragment = (LANPrintKitchenSettingFragment) getParentFragment();
            }

            if (fragment == null) return;

            if (cbPrintOnceItem.isChecked() && isEachItemMode) {
                if (cbPrintSplitItems.isChecked()) {
                    fragment.showOnceItemSplitPages();
                } else {
                    fragment.showOnceItemPages();
                }
            } else if (cbPrintInOneTicket.isChecked()) {
                fragment.showBillPages();
            } else {
                fragment.hideAllPages();
            }
            notifyParentTemplate();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.imgScanDevice)
    void scanDevice() {
        try {
            // Kiểm tra kết nối mạng quét phần lan
            if (CommonHelper.isNetworkConnected(getActivity())) {
                LANScanPrinterDialog dialog = LANScanPrinterDialog.newInstance();
                dialog.setCompleteListener(
                        new LANScanPrinterDialog.ICompleteScanDivice() {
                            @Override
                            public void onSucces(LANScanPrinterDialog.PrinterItem printerItem) {
                                try {
                                    edtIP.setText(printerItem.getAddress());
                                    printInfo.setIpMac(printerItem.getAddress());
                                    printInfo.setPrinterName(printerItem.getName());
                                    printInfo.setModelName(printerItem.getName());
                                    edtIP.dismissDropDown();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }
                );
                dialog.show(getChildFragmentManager());

            } else {//không kên kết mạng lan, hỏi xem có muốn chuyển sang setting wifi ko
                ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                        getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int index) {

                    }
                });
                dialog.setShowCloseButton(false);
                dialog.setTitle(getString(R.string.url_app));
                dialog.show(getChildFragmentManager());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    public void showEachItemSection() {
        // Removes the overlay. If the one-ticket tab is active but its checkbox is unchecked, it
        // switches to the each-item tab, so the selected tab is always an open one. The template,
        // split and note controls appear only in each-item mode and when print options were
        // loaded.
        try {
            frmDisableEachItem.setVisibility(View.INVISIBLE);
            tvEachItem.setEnabled(true);
            //Nếu đang ở chế độ in trên 1 phiếu mà in trên 1 phiếu không được chọn thì chuyển sang in từng món
            if (!isEachItemMode && !cbPrintInOneTicket.isChecked()) {
                tabEachItemSelector();
            }
            frmEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_blue_right));
            if (isEachItemMode) {
                tvEachItem.setTextColor(getResources().getColor(R.color.white));
                if (hasPrintOptions) {
                    cbPrintSplitItems.setVisibility(View.VISIBLE);
                    tvNote.setVisibility(View.VISIBLE);
                    lnPrintTemplate.setVisibility(View.VISIBLE);
                }
            } else {
                tvEachItem.setTextColor(getResources().getColor(R.color.color_primary));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void hideEachItemSection() {
        // Covers the each-item tab. If that tab is active while one-ticket printing is checked,
        // the selection moves to the one-ticket tab. The split, note and template controls are
        // hidden whatever the mode.
        try {
            frmDisableEachItem.setVisibility(View.VISIBLE);
            tvEachItem.setEnabled(false);
            //Neu dang che do in tren selected khi disable phai chuyen sang mode mac dinh
            if (isEachItemMode && cbPrintInOneTicket.isChecked()) {
                tabOnceTicketSelector();
            }
            frmEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_gray_right));
            tvEachItem.setTextColor(getResources().getColor(R.color.black));
            cbPrintSplitItems.setVisibility(View.GONE);
            tvNote.setVisibility(View.GONE);
            lnPrintTemplate.setVisibility(View.GONE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvEachItem)
    public void tabEachItemSelector() {
        try {
            /*Chuyển đổi sang chế độ in từng món*/
            tvEachItem.setTextColor(getResources().getColor(R.color.white));
            tvOnceTicket.setTextColor(cbPrintInOneTicket.isChecked() ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.black));

            tvEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pressed_selector));
            tvOnceTicket.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_unpress_selector));
            if (hasPrintOptions) {
                cbPrintSplitItems.setVisibility(View.VISIBLE);
                tvNote.setVisibility(View.VISIBLE);
                lnPrintTemplate.setVisibility(View.VISIBLE);
            }
            if (isInitialized && !isEachItemMode) {
                // chuyen sang che do in E1
                applyOnceTicketSettings();
                if (cbPrintSplitItems.isChecked() && !AppController.isTabletMode && isBarOrAllKitchen()) {
                    cbDisplayPositionDrinkItem.setVisibility(View.VISIBLE);
                } else {
                    cbDisplayPositionDrinkItem.setVisibility(View.GONE);
                }
                loadEachItemOptions();
            }
            isEachItemMode = true;
            notifyParentSettingsChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.tvOnceTicket)
    public void tabOnceTicketSelector() {
        try {
            /*Chuyển đổi sang chế độ in trên 1 phiếu*/
            tvOnceTicket.setTextColor(getResources().getColor(R.color.white));
            tvEachItem.setTextColor(cbPrintOnceItem.isChecked() ? getResources().getColor(R.color.color_primary) : getResources().getColor(R.color.black));
            tvOnceTicket.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pressed_selector));
            tvEachItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_unpress_selector));
            cbPrintSplitItems.setVisibility(View.GONE);
            tvNote.setVisibility(View.GONE);
            lnPrintTemplate.setVisibility(View.GONE);
            cbDisplayPositionDrinkItem.setVisibility(View.GONE);
            if (isInitialized && isEachItemMode) {
                // chuyen sang che do in E2
                applyEachItemSettings();
                loadOnceTicketOptions();
            }
            isEachItemMode = false;
            notifyParentSettingsChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void hideConnectionSection() {
        containerLANConnection.setVisibility(View.GONE);
    }

    public void showConnectionSection() {
        containerLANConnection.setVisibility(View.VISIBLE);
    }

    public void hideOnceTicketSection() {
        // Covers the one-ticket tab. If it is the active tab and each-item printing is checked,
        // the selection moves to the each-item tab. If neither mode is checked, the mode stays as
        // it was.
        try {
            frmDisableOnceTicket.setVisibility(View.VISIBLE);
            tvOnceTicket.setEnabled(false);
            //Neu dang che do in tren selected khi disable phai chuyen sang mode mac dinh
            if (!isEachItemMode && cbPrintOnceItem.isChecked()) {
                tabEachItemSelector();
            }
            frmOnceTicket.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_gray_left));
            tvOnceTicket.setTextColor(getResources().getColor(R.color.black));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void showOnceTicketSection() {
        // Removes the overlay. When the each-item tab is active but cbPrintOnceItem is unchecked,
        // the one-ticket tab is selected. The label is white only when this tab is the active one,
        // and in the primary colour otherwise.
        try {
            frmDisableOnceTicket.setVisibility(View.INVISIBLE);
            tvOnceTicket.setEnabled(true);
            //Nếu đang ở chế độ in từng món mà in từng món không được chọn thì chuyển sang in trên 1 phiếu
            if (isEachItemMode && !cbPrintOnceItem.isChecked()) {
                tabOnceTicketSelector();
            }
            frmOnceTicket.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border_blue_left));
            if (!isEachItemMode)
                tvOnceTicket.setTextColor(getResources().getColor(R.color.white));
            else {
                tvOnceTicket.setTextColor(getResources().getColor(R.color.color_primary));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public PrintInfo getPrintInfo() {
        // Before returning printInfo, this copies the current UI into it, using the connect type
        // of the checked radio button. Callers therefore always get the on-screen state.
        try {
            if (rbAnyPOS.isChecked()) {
                applyAnyPosSettings();
            } else {
                applyWifiSettings();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return printInfo;
    }

    public void updateVisibilityByMode() {
        // With no print type checked, every display option, both size rows and the print-type
        // chooser are hidden. Otherwise they are shown only when print options were loaded. Drink
        // position is not re-shown here; the split and tab handlers decide it.
        try {
            if (!isInitialized)
                return;
            if (!cbPrintInOneTicket.isChecked() && !cbPrintOnceItem.isChecked()) {
                cbDisplayWaiter.setVisibility(View.GONE);
                cbDisplayOrderDate.setVisibility(View.GONE);
                cbDisplayGuessQuantity.setVisibility(View.GONE);
                cbDisplayKitchenBar.setVisibility(View.GONE);
                containerChosePrintType.setVisibility(View.GONE);
                cbDisplaySender.setVisibility(View.GONE);
                cbDisplayPositionDrinkItem.setVisibility(View.GONE);
                lnHeaderPage.setVisibility(View.GONE);
                lnContentPage.setVisibility(View.GONE);
            } else {
                // Với mode m2, m3 hiện các phần mặc định khác
                // Đoạn check printOption phòng trường hợp lấy k thành công thì ko hiện gì để tránh crash
                if (hasPrintOptions) {
                    cbDisplayWaiter.setVisibility(View.VISIBLE);
                    cbDisplayOrderDate.setVisibility(View.VISIBLE);
                    cbDisplayGuessQuantity.setVisibility(View.VISIBLE);
                    cbDisplayKitchenBar.setVisibility(View.VISIBLE);
                    containerChosePrintType.setVisibility(View.VISIBLE);
                    cbDisplaySender.setVisibility(View.VISIBLE);
                    lnHeaderPage.setVisibility(View.VISIBLE);
                    lnContentPage.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void loadPrintInfo() {
        // Fills the whole panel from printInfo in a fixed order: kitchen lookup, paper size,
        // connection fields, a connection test on other devices, tab checkboxes and tab choice,
        // then the display options. isInitialized is set only at the end, so handlers fired by
        // these setChecked calls skip parent updates and tab swaps.
        try {
            List<Kitchen> liKitchen = SQLiteInventoryItemBL.getInstance().getKitchenListByKitchenID(kitchenId);
            if (liKitchen != null && !liKitchen.isEmpty()) {
                selectedKitchen = liKitchen.get(0);
            }
            if (printInfo == null) return;
            mstbPageSize.setValue(printInfo.getPageType());
            if (printInfo.getEConnectType() == ConnectType.ANYPOS) { //kết nối anypos
                disableConnectButton();//disable kết nối
                imgConnect.setImageResource(R.drawable.ic_tick_connect);//mặc định máy in anypos luôn kết nối thành công
                disableIpInput();//chỉ cho hiện tên máy in anypos
                rbLAN.setChecked(false);
                rbAnyPOS.setChecked(true);
                edtIP.setText("AnyPOS Printer");
            } else {//có kết nối qua LAN
                enableConnectButton();//cho phép chọn nút kết nối
                savedIpMac = printInfo.getIpMac();
                enableIpInput();
                rbLAN.setChecked(true);
                rbAnyPOS.setChecked(false);
                edtIP.setText(savedIpMac);
            }

            //Check kết nối
            if (!AnyPosChecker.isAnyPosDevice()) {
                // On other devices, the address now in the field is tested once, and the tick icon
                // shows the result. The connection is closed in both outcomes, and on success the
                // callback message is passed to addCachedPrinterIp.
                printInfo.setIpMac(edtIP.getText());
                PrintInfoWrapper wrapper = new PrintInfoWrapper();
                wrapper.setPrintInfo(printInfo);
                final InvoicePrinter printer = new InvoicePrinter(getActivity(), wrapper);
                printer.connectPrinter(new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String message) {

                    }

                    @Override
                    public void onConnectionFailed(String message, String stackTrace) {
                        try {
                            if (imgConnect != null) {
                                imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                            }
                            printer.disconnectPrinter();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionSuccess(String message) {
                        try {
                            if (imgConnect != null) {
                                imgConnect.setImageResource(R.drawable.ic_tick_connect);
                            }
                            printer.disconnectPrinter();
                            MISACommon.addCachedPrinterIp(message);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String message) {

                    }
                });
            }
            // The mode flag is set before the sections are shown, because the show and hide
            // methods read it to decide whether to switch tabs.
            isEachItemMode = printInfo.isIsChoseOnceItem();
            cbPrintInOneTicket.setChecked(printInfo.isIsPrintInOneTicket());
            cbPrintOnceItemTimes.setChecked(printInfo.isIsPrintOnceItemTimes());
            if (!printInfo.isIsPrintInOneTicket() && !printInfo.isIsPrintOnceItemTimes()) {
                hideOnceTicketSection();
            } else {
                updateOnceTicketLabel();
                showOnceTicketSection();
            }
            cbPrintOnceItem.setChecked(printInfo.isIsPrintOnceItem());
            if (printInfo.isIsPrintOnceItem()) {
                showEachItemSection();
            } else {
                hideEachItemSection();
            }
            if (printInfo.isIsChoseOnceItem()) {
                tabEachItemSelector();
            } else {
                tabOnceTicketSelector();
            }


            int headerSizeType = 0;
            int contentSizeType = 0;

            if (isFullOptionSet()) {
                if (!printInfo.isIsChoseOnceItem()) {
                    cbDisplayWaiter.setChecked(printInfo.ismIsDisplayServiceOneTicket());
                    cbDisplayOrderDate.setChecked(printInfo.ismIsDisplayOrderDateOneTicket());
                    cbDisplayGuessQuantity.setChecked(printInfo.ismIsDisplayGuessQuantityOneTicket());
                    cbDisplayKitchenBar.setChecked(printInfo.ismIsDisplayKitchenBarOneTicket());
                    cbDisplaySender.setChecked(printInfo.isDisplaySenderOneTicket());
                    isContentBold = printInfo.isBoldContentOneTicket();
                    isHeaderBold = printInfo.isBoldHeaderOneTicket();
                    // Stored size codes become toggle indexes by subtracting one; a code of 0 or
                    // less falls back to index 1. Example: code 3 gives index 2 and code 0 gives
                    // index 1. The template value uses the same rule, so template 2 selects index
                    // 1.
                    headerSizeType = printInfo.getSizeTypeHeaderOneTicket() > 0 ? printInfo.getSizeTypeHeaderOneTicket() - 1 : 1;
                    contentSizeType = printInfo.getSizeTypeContentOneTicket() > 0 ? printInfo.getSizeTypeContentOneTicket() - 1 : 1;
                    mstbPrintTemplate.setValue(printInfo.getPrintTemplate() > 0 ? printInfo.getPrintTemplate() - 1 : 1);
                } else {
                    cbPrintSplitItems.setChecked(printInfo.isIsPrintSplitItems());
                    cbDisplayWaiter.setChecked(printInfo.ismIsDisplayServiceOnceItem());
                    cbDisplayOrderDate.setChecked(printInfo.ismIsDisplayOrderDateOnceItem());
                    cbDisplayGuessQuantity.setChecked(printInfo.isIsDisplayGuessQuantityOnceItem());
                    cbDisplayKitchenBar.setChecked(printInfo.isIsDisplayKitchenBarOnceItem());
                    cbDisplaySender.setChecked(printInfo.isDisplaySenderOnceItem());
                    cbDisplayPositionDrinkItem.setChecked(printInfo.isDisplayPositionDrinkOnceItem());
                    isContentBold = printInfo.isBoldContentOnceItem();
                    isHeaderBold = printInfo.isBoldHeaderOnceItem();
                    headerSizeType = printInfo.getSizeTypeHeaderOnceItem() > 0 ? printInfo.getSizeTypeHeaderOnceItem() - 1 : 1;
                    contentSizeType = printInfo.getSizeTypeContentOnceItem() > 0 ? printInfo.getSizeTypeContentOnceItem() - 1 : 1;
                    mstbPrintTemplate.setValue(printInfo.getPrintTemplate() > 0 ? printInfo.getPrintTemplate() - 1 : 1);
                }
                updateCheckedStyle(tvBoldHeadText, isHeaderBold);
                updateCheckedStyle(tvBoldContentText, isContentBold);
                if (AppController.isTabletMode)
                    cbDisplayGuessQuantity.setVisibility(View.GONE);
            } else {
                // Without a full option set, every detailed control is hidden, both bold flags are
                // cleared and both size indexes are reset to 0 before the delayed push below.
                cbPrintSplitItems.setVisibility(View.GONE);
                cbDisplayWaiter.setVisibility(View.GONE);
                cbDisplayOrderDate.setVisibility(View.GONE);
                cbDisplayGuessQuantity.setVisibility(View.GONE);
                cbDisplayKitchenBar.setVisibility(View.GONE);
                cbDisplaySender.setVisibility(View.GONE);
                cbDisplayPositionDrinkItem.setVisibility(View.GONE);
                lnHeaderPage.setVisibility(View.GONE);
                lnContentPage.setVisibility(View.GONE);
                lnPrintTemplate.setVisibility(View.GONE);
                isContentBold = false;
                isHeaderBold = false;
                contentSizeType = 0;
                headerSizeType = 0;
            }

            final int headerSize = headerSizeType;
            final int contentSize = contentSizeType;

            // Bold states, size indexes and the template reach the parent through a post delayed
            // by 500 ms rather than immediately. By then isInitialized has already been set to
            // true on the line after the post.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        notifyParentHeaderBold(isHeaderBold);
                        notifyParentContentBold(isContentBold);
                        mstbHeaderTextSize.setValue(headerSize);
                        mstbContentTextSize.setValue(contentSize);
                        notifyParentTemplate();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, 500);
            isInitialized = true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public boolean isFullOptionSet() {
        // True when both maps together hold at least 35 keys. With empty maps, as after a failed
        // setPrintOptions, it is false. Both maps must already have been created by
        // setPrintOptions.
        return (printOptions58.size() + printOptions80.size()) >= 35;
    }

    public void saveSettings() {
        // On an ANYPOS device, the checked radio button picks the save path. On other devices the
        // network path is used whatever the radios show.
        try {
            if (isAnyPosDevice) {
                if (rbAnyPOS.isChecked()) {
                    saveAnyPosAndFinish();
                } else saveWifiAndFinish();
            } else {
                saveWifiAndFinish();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void cachePrintOptions(PrintInfo printInfo) {
        // Writes only the map for printInfo's page type, where 0 means 58 mm. First the current
        // mode's UI is saved into that map, then all its values, covering both modes, go to
        // PrintOptionManager. Nothing is saved without a full option set or when the map is empty.
        try {
            if (!isFullOptionSet()) return;
            PrintOptionManager manager = PrintOptionManager.getInstance();
            if (printInfo.getPageType() == 0) {
                if (printOptions58 == null || printOptions58.isEmpty()) return;

                if (isEachItemMode)
                    saveEachItemOptions58();
                else saveOnceTicketOptions58();

                manager.saveOptions(Collections.list(Collections.enumeration(printOptions58.values())));
            } else {
                if (printOptions80 == null || printOptions80.isEmpty()) return;
                if (isEachItemMode)
                    saveEachItemOptions80();
                else saveOnceTicketOptions80();
                manager.saveOptions(Collections.list(Collections.enumeration(printOptions80.values())));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void saveEachItemOptions58() {
        // Writes the shared UI into the 58 mm each-item keys, with flags as "1" or "0" and sizes
        // as codes from toSizeTypeString. A key missing from the map is skipped rather than added.
        // Example: a header toggle at index 2 stores "3".
        try {
            if (printOptions58 == null) return;

            if (printOptions58.get("IsDisplayKitchenNameByItem58") != null) {
                printOptions58.get("IsDisplayKitchenNameByItem58").setOptionValue(cbDisplayKitchenBar.isChecked() ? "1" : "0");
            }
            if (printOptions58.get("IsDisplayOrderDateByItem58") != null) {
                printOptions58.get("IsDisplayOrderDateByItem58").setOptionValue(cbDisplayOrderDate.isChecked() ? "1" : "0");
            }
            if (printOptions58.get("IsDisplayQuantityCustomByItem58") != null) {
                printOptions58.get("IsDisplayQuantityCustomByItem58").setOptionValue(cbDisplayGuessQuantity.isChecked() ? "1" : "0");
            }
            if (printOptions58.get("IsDisplayServerByItem58") != null) {
                printOptions58.get("IsDisplayServerByItem58").setOptionValue(cbDisplayWaiter.isChecked() ? "1" : "0");
            }
            if (printOptions58.get("IsDisplaySenderNameByItem58") != null) {
                printOptions58.get("IsDisplaySenderNameByItem58").setOptionValue(cbDisplaySender.isChecked() ? "1" : "0");
            }
            if (printOptions58.get("IsBoldHeaderByItem58") != null) {
                printOptions58.get("IsBoldHeaderByItem58").setOptionValue(isHeaderBold ? "1" : "0");
            }
            if (printOptions58.get("IsBoldContentByItem58") != null) {
                printOptions58.get("IsBoldContentByItem58").setOptionValue(isContentBold ? "1" : "0");
            }
            if (printOptions58.get("SizeTypeHeaderByItem58") != null) {
                printOptions58.get("SizeTypeHeaderByItem58").setOptionValue(toSizeTypeString(mstbHeaderTextSize.getValue()));
            }
            if (printOptions58.get("SizeTypeContentByItem58") != null) {
                printOptions58.get("SizeTypeContentByItem58").setOptionValue(toSizeTypeString(mstbContentTextSize.getValue()));
            }
            if (printOptions58.get("IsDisplayPositionDrinkByItem58") != null) {
                printOptions58.get("IsDisplayPositionDrinkByItem58").setOptionValue(cbDisplayPositionDrinkItem.isChecked() ? "1" : "0");
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void saveEachItemOptions80() {
        // The same writes as saveEachItemOptions58, using the 80 mm each-item keys. The map is
        // only updated in memory; cachePrintOptions persists it.
        try {
            if (printOptions80 == null) return;

            if (printOptions80.get("IsDisplayKitchenNameByItem80") != null) {
                printOptions80.get("IsDisplayKitchenNameByItem80").setOptionValue(cbDisplayKitchenBar.isChecked() ? "1" : "0");
            }
            if (printOptions80.get("IsDisplayOrderDateByItem80") != null) {
                printOptions80.get("IsDisplayOrderDateByItem80").setOptionValue(cbDisplayOrderDate.isChecked() ? "1" : "0");
            }
            if (printOptions80.get("IsDisplayQuantityCustomByItem80") != null) {
                printOptions80.get("IsDisplayQuantityCustomByItem80").setOptionValue(cbDisplayGuessQuantity.isChecked() ? "1" : "0");
            }
            if (printOptions80.get("IsDisplayServerByItem80") != null) {
                printOptions80.get("IsDisplayServerByItem80").setOptionValue(cbDisplayWaiter.isChecked() ? "1" : "0");
            }
            if (printOptions80.get("IsDisplaySenderNameByItem80") != null) {
                printOptions80.get("IsDisplaySenderNameByItem80").setOptionValue(cbDisplaySender.isChecked() ? "1" : "0");
            }
            if (printOptions80.get("IsBoldHeaderByItem80") != null) {
                printOptions80.get("IsBoldHeaderByItem80").setOptionValue(isHeaderBold ? "1" : "0");
            }
            if (printOptions80.get("IsBoldContentByItem80") != null) {
                printOptions80.get("IsBoldContentByItem80").setOptionValue(isContentBold ? "1" : "0");
            }
            if (printOptions80.get("SizeTypeHeaderByItem80") != null) {
                printOptions80.get("SizeTypeHeaderByItem80").setOptionValue(toSizeTypeString(mstbHeaderTextSize.getValue()));
            }
            if (printOptions80.get("SizeTypeContentByItem80") != null) {
                printOptions80.get("SizeTypeContentByItem80").setOptionValue(toSizeTypeString(mstbContentTextSize.getValue()));
            }
            if (printOptions80.get("IsDisplayPositionDrinkByItem80") != null) {
                printOptions80.get("IsDisplayPositionDrinkByItem80").setOptionValue(cbDisplayPositionDrinkItem.isChecked() ? "1" : "0");
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void saveOnceTicketOptions58() {
        // Writes the one-ticket 58 mm keys with the same rules as the each-item save. There is no
        // split or drink-position value, because these keys cover only the shared display, bold
        // and size controls.
        try {
            if (printOptions58 == null) return;

            if (printOptions58.get("IsDisplayKitchenName58") != null) {
                printOptions58.get("IsDisplayKitchenName58").setOptionValue(cbDisplayKitchenBar.isChecked() ? "1" : "0");
            }
            if (printOptions58.get("IsDisplayOrderDate58") != null) {
                printOptions58.get("IsDisplayOrderDate58").setOptionValue(cbDisplayOrderDate.isChecked() ? "1" : "0");
            }
            if (printOptions58.get("IsDisplayQuantityCustom58") != null) {
                printOptions58.get("IsDisplayQuantityCustom58").setOptionValue(cbDisplayGuessQuantity.isChecked() ? "1" : "0");
            }
            if (printOptions58.get("IsDisplayServer58") != null) {
                printOptions58.get("IsDisplayServer58").setOptionValue(cbDisplayWaiter.isChecked() ? "1" : "0");
            }
            if (printOptions58.get("IsDisplaySenderNameAllInOne58") != null) {
                printOptions58.get("IsDisplaySenderNameAllInOne58").setOptionValue(cbDisplaySender.isChecked() ? "1" : "0");
            }
            if (printOptions58.get("IsBoldHeader58") != null) {
                printOptions58.get("IsBoldHeader58").setOptionValue(isHeaderBold ? "1" : "0");
            }
            if (printOptions58.get("IsBoldContent58") != null) {
                printOptions58.get("IsBoldContent58").setOptionValue(isContentBold ? "1" : "0");
            }
            if (printOptions58.get("SizeTypeHeader58") != null) {
                printOptions58.get("SizeTypeHeader58").setOptionValue(toSizeTypeString(mstbHeaderTextSize.getValue()));
            }
            if (printOptions58.get("SizeTypeContent58") != null) {
                printOptions58.get("SizeTypeContent58").setOptionValue(toSizeTypeString(mstbContentTextSize.getValue()));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void saveOnceTicketOptions80() {
        // The same writes as saveOnceTicketOptions58, using the 80 mm one-ticket keys.
        try {
            if (printOptions80 == null) return;

            if (printOptions80.get("IsDisplayKitchenName80") != null) {
                printOptions80.get("IsDisplayKitchenName80").setOptionValue(cbDisplayKitchenBar.isChecked() ? "1" : "0");
            }
            if (printOptions80.get("IsDisplayOrderDate80") != null) {
                printOptions80.get("IsDisplayOrderDate80").setOptionValue(cbDisplayOrderDate.isChecked() ? "1" : "0");
            }
            if (printOptions80.get("IsDisplayQuantityCustom80") != null) {
                printOptions80.get("IsDisplayQuantityCustom80").setOptionValue(cbDisplayGuessQuantity.isChecked() ? "1" : "0");
            }
            if (printOptions80.get("IsDisplayServer80") != null) {
                printOptions80.get("IsDisplayServer80").setOptionValue(cbDisplayWaiter.isChecked() ? "1" : "0");
            }
            if (printOptions80.get("IsDisplaySenderNameAllInOne80") != null) {
                printOptions80.get("IsDisplaySenderNameAllInOne80").setOptionValue(cbDisplaySender.isChecked() ? "1" : "0");
            }
            if (printOptions80.get("IsBoldHeader80") != null) {
                printOptions80.get("IsBoldHeader80").setOptionValue(isHeaderBold ? "1" : "0");
            }
            if (printOptions80.get("IsBoldContent80") != null) {
                printOptions80.get("IsBoldContent80").setOptionValue(isContentBold ? "1" : "0");
            }
            if (printOptions80.get("SizeTypeHeader80") != null) {
                printOptions80.get("SizeTypeHeader80").setOptionValue(toSizeTypeString(mstbHeaderTextSize.getValue()));
            }
            if (printOptions80.get("SizeTypeContent80") != null) {
                printOptions80.get("SizeTypeContent80").setOptionValue(toSizeTypeString(mstbContentTextSize.getValue()));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void applyEachItemSettings() {
        // Copies the shared controls into printInfo's each-item fields and into the option map of
        // the current paper size. tabOnceTicketSelector calls it before the one-ticket values
        // replace the checkboxes.
        try {
            printInfo.setIsPrintSplitItems(cbPrintSplitItems.isChecked());
            printInfo.setmIsDisplayServiceOnceItem(cbDisplayWaiter.isChecked());
            printInfo.setmIsDisplayOrderDateOnceItem(cbDisplayOrderDate.isChecked());
            printInfo.setIsDisplayGuessQuantityOnceItem(cbDisplayGuessQuantity.isChecked());
            printInfo.setIsDisplayKitchenBarOnceItem(cbDisplayKitchenBar.isChecked());
            printInfo.setDisplaySenderOnceItem(cbDisplaySender.isChecked());
            printInfo.setDisplayPositionDrinkOnceItem(cbDisplayPositionDrinkItem.isChecked());
            printInfo.setEPrintTemplate(mstbPrintTemplate.getValue() == 0 ? PrintTemplate.PRINT_TEMPLATE_1 : PrintTemplate.PRINT_TEMPLATE_2);
            printInfo.setBoldHeaderOnceItem(isHeaderBold);
            printInfo.setBoldContentOnceItem(isContentBold);
            printInfo.setSizeTypeHeaderOnceItem(toSizeType(mstbHeaderTextSize.getValue()));
            printInfo.setSizeTypeContentOnceItem(toSizeType(mstbContentTextSize.getValue()));
            if (mstbPageSize.getValue() == 0) {
                saveEachItemOptions58();
            } else {
                saveEachItemOptions80();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void applyOnceTicketSettings() {
        // Copies the shared controls into printInfo's one-ticket fields and into the current
        // size's map. tabEachItemSelector calls it before the each-item values are loaded.
        try {
            printInfo.setmIsDisplayServiceOneTicket(cbDisplayWaiter.isChecked());
            printInfo.setmIsDisplayOrderDateOneTicket(cbDisplayOrderDate.isChecked());
            printInfo.setmIsDisplayGuessQuantityOneTicket(cbDisplayGuessQuantity.isChecked());
            printInfo.setmIsDisplayKitchenBarOneTicket(cbDisplayKitchenBar.isChecked());
            printInfo.setDisplaySenderOneTicket(cbDisplaySender.isChecked());
            printInfo.setBoldHeaderOneTicket(isHeaderBold);
            printInfo.setBoldContentOneTicket(isContentBold);
            printInfo.setSizeTypeHeaderOneTicket(toSizeType(mstbHeaderTextSize.getValue()));
            printInfo.setSizeTypeContentOneTicket(toSizeType(mstbContentTextSize.getValue()));
            if (mstbPageSize.getValue() == 0) {
                saveOnceTicketOptions58();
            } else {
                saveOnceTicketOptions80();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void excutePrint(Bitmap bitmap) {
        // Prints a preview bitmap to the address in the IP field. A bitmap whose height is a
        // multiple of ten is first scaled up by one pixel in each direction, so 576×400 becomes
        // 577×401, while 576×401 is left as is. IpMac is taken from the field before validation.
        // If validation passes, it connects, prints, and disconnects after a print error or
        // success.
        try {
            Bitmap bitmap1 = bitmap;
            if (bitmap.getHeight() % 10 == 0) {
                bitmap1 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + 1, bitmap.getHeight() + 1, false);
            }
            printInfo.setIpMac(edtIP.getText());
            if (validateIpAddress(printInfo.getIpMac())) {
                PrintInfoWrapper wrapper = new PrintInfoWrapper();
                wrapper.setPrintInfo(printInfo);
                final InvoicePrinter printer = new InvoicePrinter(getActivity(), wrapper);
                final Bitmap printBitmap = bitmap1;
                printer.connectPrinter(new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String message) {

                    }

                    @Override
                    public void onConnectionFailed(String message, String stackTrace) {
                        try {
                            printer.disconnectPrinter();
                            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionSuccess(String message) {
                        try {
                            List datas = new ArrayList<>();
                            // Each print job pairs the bitmap with the paper-size index, where 0
                            // is 58 mm, so the printer gets the same size as the toggle.
                            datas.add(new Pair2(printBitmap, mstbPageSize.getValue()));
                            printer.printBitmaps(datas, new IPrintTextCallback() {
                                @Override
                                public void prePrint(String message) {

                                }

                                @Override
                                public void printError(String message, String stackTrace) {
                                    try {
                                        new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                                        printer.disconnectPrinter();
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void printSuccess(String message) {
                                    try {
                                        MISACommon.addCachedPrinterIp(message);
                                        printer.disconnectPrinter();
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            });
                        } catch (final Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String message) {

                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void loadOnceTicketOptions() {
        // Restores the split state from printInfo and hides drink position, then loads the
        // one-ticket values for the current paper size.
        try {
            cbPrintSplitItems.setChecked(printInfo.isIsPrintSplitItems());
            cbDisplayPositionDrinkItem.setVisibility(View.GONE);
            if (mstbPageSize.getValue() == 0) {
                loadOnceTicketOptions58();
            } else {
                loadOnceTicketOptions80();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void loadOnceTicketOptions58() {
        // A checkbox is checked only when its key exists and its value is exactly "1"; a missing
        // key leaves it unchecked and the size toggles unchanged. A size value that is not an
        // integer throws NumberFormatException. That is logged, and the remaining steps, including
        // the bold restyle, are skipped.
        try {
            if (printOptions58 == null) return;

            cbDisplayKitchenBar.setChecked(printOptions58.get("IsDisplayKitchenName58") != null
                    && printOptions58.get("IsDisplayKitchenName58").getOptionValue().equals("1"));
            cbDisplayOrderDate.setChecked(printOptions58.get("IsDisplayOrderDate58") != null
                    && printOptions58.get("IsDisplayOrderDate58").getOptionValue().equals("1"));
            cbDisplayGuessQuantity.setChecked(printOptions58.get("IsDisplayQuantityCustom58") != null
                    && printOptions58.get("IsDisplayQuantityCustom58").getOptionValue().equals("1"));
            cbDisplayWaiter.setChecked(printOptions58.get("IsDisplayServer58") != null
                    && printOptions58.get("IsDisplayServer58").getOptionValue().equals("1"));
            cbDisplaySender.setChecked(printOptions58.get("IsDisplaySenderNameAllInOne58") != null
                    && printOptions58.get("IsDisplaySenderNameAllInOne58").getOptionValue().equals("1"));
            isHeaderBold = printOptions58.get("IsBoldHeader58") != null
                    && printOptions58.get("IsBoldHeader58").getOptionValue().equals("1");
            isContentBold = printOptions58.get("IsBoldContent58") != null
                    && printOptions58.get("IsBoldContent58").getOptionValue().equals("1");
            if (printOptions58.get("SizeTypeHeader58") != null) {
                int size = Integer.parseInt(printOptions58.get("SizeTypeHeader58").getOptionValue());
                mstbHeaderTextSize.setValue(size > 0 ? size - 1 : 1);
            }
            if (printOptions58.get("SizeTypeContent58") != null) {
                int size = Integer.parseInt(printOptions58.get("SizeTypeContent58").getOptionValue());
                mstbContentTextSize.setValue(size > 0 ? size - 1 : 1);
            }
            updateCheckedStyle(tvBoldHeadText, isHeaderBold);
            updateCheckedStyle(tvBoldContentText, isContentBold);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void loadOnceTicketOptions80() {
        // The same loading rules as loadOnceTicketOptions58, using the 80 mm one-ticket keys.
        try {
            if (printOptions80 == null) return;

            cbDisplayKitchenBar.setChecked(printOptions80.get("IsDisplayKitchenName80") != null
                    && printOptions80.get("IsDisplayKitchenName80").getOptionValue().equals("1"));
            cbDisplayOrderDate.setChecked(printOptions80.get("IsDisplayOrderDate80") != null
                    && printOptions80.get("IsDisplayOrderDate80").getOptionValue().equals("1"));
            cbDisplayGuessQuantity.setChecked(printOptions80.get("IsDisplayQuantityCustom80") != null
                    && printOptions80.get("IsDisplayQuantityCustom80").getOptionValue().equals("1"));
            cbDisplayWaiter.setChecked(printOptions80.get("IsDisplayServer80") != null
                    && printOptions80.get("IsDisplayServer80").getOptionValue().equals("1"));
            cbDisplaySender.setChecked(printOptions80.get("IsDisplaySenderNameAllInOne80") != null
                    && printOptions80.get("IsDisplaySenderNameAllInOne80").getOptionValue().equals("1"));
            isHeaderBold = printOptions80.get("IsBoldHeader80") != null
                    && printOptions80.get("IsBoldHeader80").getOptionValue().equals("1");
            isContentBold = printOptions80.get("IsBoldContent80") != null
                    && printOptions80.get("IsBoldContent80").getOptionValue().equals("1");
            if (printOptions80.get("SizeTypeHeader80") != null) {
                int size = Integer.parseInt(printOptions80.get("SizeTypeHeader80").getOptionValue());
                mstbHeaderTextSize.setValue(size > 0 ? size - 1 : 1);
            }
            if (printOptions80.get("SizeTypeContent80") != null) {
                int size = Integer.parseInt(printOptions80.get("SizeTypeContent80").getOptionValue());
                mstbContentTextSize.setValue(size > 0 ? size - 1 : 1);
            }
            updateCheckedStyle(tvBoldHeadText, isHeaderBold);
            updateCheckedStyle(tvBoldContentText, isContentBold);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void loadEachItemOptions() {
        // Restores the split state from printInfo, then loads the each-item values for the current
        // paper size. Drink-position visibility is left to the caller.
        try {
            cbPrintSplitItems.setChecked(printInfo.isIsPrintSplitItems());
            if (mstbPageSize.getValue() == 0) {
                loadEachItemOptions58();
            } else {
                loadEachItemOptions80();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void loadEachItemOptions58() {
        // Same rules as the one-ticket load, using the 58 mm each-item keys. Stored size "1"
        // selects index 0.
        try {
            if (printOptions58 == null) return;

            cbDisplayKitchenBar.setChecked(printOptions58.get("IsDisplayKitchenNameByItem58") != null
                    && printOptions58.get("IsDisplayKitchenNameByItem58").getOptionValue().equals("1"));
            cbDisplayOrderDate.setChecked(printOptions58.get("IsDisplayOrderDateByItem58") != null
                    && printOptions58.get("IsDisplayOrderDateByItem58").getOptionValue().equals("1"));
            cbDisplayGuessQuantity.setChecked(printOptions58.get("IsDisplayQuantityCustomByItem58") != null
                    && printOptions58.get("IsDisplayQuantityCustomByItem58").getOptionValue().equals("1"));
            cbDisplayWaiter.setChecked(printOptions58.get("IsDisplayServerByItem58") != null
                    && printOptions58.get("IsDisplayServerByItem58").getOptionValue().equals("1"));
            cbDisplaySender.setChecked(printOptions58.get("IsDisplaySenderNameByItem58") != null
                    && printOptions58.get("IsDisplaySenderNameByItem58").getOptionValue().equals("1"));
            isHeaderBold = printOptions58.get("IsBoldHeaderByItem58") != null
                    && printOptions58.get("IsBoldHeaderByItem58").getOptionValue().equals("1");
            isContentBold = printOptions58.get("IsBoldContentByItem58") != null
                    && printOptions58.get("IsBoldContentByItem58").getOptionValue().equals("1");
            if (printOptions58.get("SizeTypeHeaderByItem58") != null) {
                int size = Integer.parseInt(printOptions58.get("SizeTypeHeaderByItem58").getOptionValue());
                mstbHeaderTextSize.setValue(size > 0 ? size - 1 : 1);
            }
            if (printOptions58.get("SizeTypeContentByItem58") != null) {
                int size = Integer.parseInt(printOptions58.get("SizeTypeContentByItem58").getOptionValue());
                mstbContentTextSize.setValue(size > 0 ? size - 1 : 1);
            }

            // Drink position is updated only when its key exists; otherwise the checkbox keeps its
            // previous state instead of being cleared.
            if (printOptions58.get("IsDisplayPositionDrinkByItem58") != null) {
                cbDisplayPositionDrinkItem.setChecked(printOptions58.get("IsDisplayPositionDrinkByItem58") != null
                        && printOptions58.get("IsDisplayPositionDrinkByItem58").getOptionValue().equals("1"));
            }
            updateCheckedStyle(tvBoldHeadText, isHeaderBold);
            updateCheckedStyle(tvBoldContentText, isContentBold);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void loadEachItemOptions80() {
        // The same loading rules as loadEachItemOptions58, using the 80 mm each-item keys,
        // including the keep-if-missing rule for drink position.
        try {
            if (printOptions80 == null) return;

            cbDisplayKitchenBar.setChecked(printOptions80.get("IsDisplayKitchenNameByItem80") != null
                    && printOptions80.get("IsDisplayKitchenNameByItem80").getOptionValue().equals("1"));
            cbDisplayOrderDate.setChecked(printOptions80.get("IsDisplayOrderDateByItem80") != null
                    && printOptions80.get("IsDisplayOrderDateByItem80").getOptionValue().equals("1"));
            cbDisplayGuessQuantity.setChecked(printOptions80.get("IsDisplayQuantityCustomByItem80") != null
                    && printOptions80.get("IsDisplayQuantityCustomByItem80").getOptionValue().equals("1"));
            cbDisplayWaiter.setChecked(printOptions80.get("IsDisplayServerByItem80") != null
                    && printOptions80.get("IsDisplayServerByItem80").getOptionValue().equals("1"));
            cbDisplaySender.setChecked(printOptions80.get("IsDisplaySenderNameByItem80") != null
                    && printOptions80.get("IsDisplaySenderNameByItem80").getOptionValue().equals("1"));
            isHeaderBold = printOptions80.get("IsBoldHeaderByItem80") != null
                    && printOptions80.get("IsBoldHeaderByItem80").getOptionValue().equals("1");
            isContentBold = printOptions80.get("IsBoldContentByItem80") != null
                    && printOptions80.get("IsBoldContentByItem80").getOptionValue().equals("1");
            if (printOptions80.get("SizeTypeHeaderByItem80") != null) {
                int size = Integer.parseInt(printOptions80.get("SizeTypeHeaderByItem80").getOptionValue());
                mstbHeaderTextSize.setValue(size > 0 ? size - 1 : 1);
            }
            if (printOptions80.get("SizeTypeContentByItem80") != null) {
                int size = Integer.parseInt(printOptions80.get("SizeTypeContentByItem80").getOptionValue());
                mstbContentTextSize.setValue(size > 0 ? size - 1 : 1);
            }
            if (printOptions80.get("IsDisplayPositionDrinkByItem80") != null) {
                cbDisplayPositionDrinkItem.setChecked(printOptions80.get("IsDisplayPositionDrinkByItem80") != null
                        && printOptions80.get("IsDisplayPositionDrinkByItem80").getOptionValue().equals("1"));
            }
            updateCheckedStyle(tvBoldHeadText, isHeaderBold);
            updateCheckedStyle(tvBoldContentText, isContentBold);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void updateCheckedStyle(TextView text, boolean isChecked) {
        // Checked labels get the check background with white text, and unchecked ones the uncheck
        // background with black text. Errors are logged, so a null label does not interrupt the
        // load methods.
        int background = isChecked ? R.drawable.background_check_selector : R.drawable.background_uncheck_selector;
        try {
            text.setBackgroundResource(background);
            text.setTextColor(isChecked ? Color.WHITE : Color.BLACK);
            text.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void disableConnectButton() {
        // Turns off focus, enabled state and clicks together, so the button ignores both touch and
        // keyboard navigation. It does nothing when the view is null.
        try {
            if (tvConnect != null) {
                tvConnect.setFocusable(false);
                tvConnect.setEnabled(false);
                tvConnect.setClickable(false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void disableIpInput() {
        // Besides disabling and unfocusing the field, TYPE_NULL stops the soft keyboard from
        // editing it, so only text set by code, such as the fixed ANYPOS label, is shown.
        try {
            if (connectedIp != null) {
                edtIP.setFocusable(false);
                edtIP.setEnabled(false);
                edtIP.setInputType(InputType.TYPE_NULL);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
