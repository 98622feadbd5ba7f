/*
 * Shows the label printer settings held in a provider's PrintLabelInfo, writes each change back
 * into it and asks the provider to redraw the preview. initView finds the provider, first in the
 * parent fragment and then in the activity, installs the listeners in setupViews and fills the
 * views in bindSettings. The isBinding flag lets that filling pass through the shared listeners
 * without counting as edits. The static arrays map toggle and spinner positions to enum values,
 * and indexOf maps them back. Connection tests and draft prints each build a PrintLabelBusiness
 * from the same PrintLabelInfo and report back on the UI thread.
 */
package vn.com.cyretro.qlnhcom.printer.printlabelsetting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.enums.ELabelSize;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.LANScanPrinterDialog;
import vn.com.cyretro.qlnhcom.enums.DisplayItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.printer.business.PrintLabelBusiness;
import vn.com.cyretro.qlnhcom.printer.object.EPrintLabelTextSize;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelInfo;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;
import vn.com.cyretro.qlnhcom.view.ToggleButton;

/**
 * Các thiết lập của máy in tem: the printer address (typed or found on the network), the label
 * size, the order types labels are printed for and what a label shows. Every change is written
 * into the provider's PrintLabelInfo and the preview is drawn again; the provider saves them.
 */
public class PrintLabelSettingControlFragment extends BaseFragment {

    /**
     * Position in this array is the position in mstbPageSize; setupViews builds the labels in the
     * same order. For example, position 3 is CUSTOM, which shows the custom size fields.
     */
    private static final ELabelSize[] LABEL_SIZES = new ELabelSize[]{ELabelSize.L40_30, ELabelSize.L40_25, ELabelSize.L50_30, ELabelSize.CUSTOM};
    /**
     * Same order as the small, normal and big strings built in setupViews. Both text size toggles
     * share this mapping.
     */
    private static final EPrintLabelTextSize[] TEXT_SIZES = new EPrintLabelTextSize[]{EPrintLabelTextSize.SMALL, EPrintLabelTextSize.NORMAL, EPrintLabelTextSize.BIG};
    /**
     * Same order as the three strings added to spDisplayItemType, so a spinner position indexes
     * this array directly.
     */
    private static final DisplayItemType[] DISPLAY_ITEM_TYPES = new DisplayItemType[]{DisplayItemType.DISPLAY_ITEM_NAME,
            DisplayItemType.DISPLAY_ITEM_CODE, DisplayItemType.DISPLAY_ITEM_CODE_AND_NAME};
    /**
     * The column spinner lists 1 to this count, and position + 1 is the column count written to
     * printInfo.
     */
    private static final int MAX_COLUMN_COUNT = 3;

    @BindView(R.id.edtIP)
    MISAAutoCompleteTextView edtIP;
    @BindView(R.id.imgScanDevice)
    ImageView imgScanDevice;
    @BindView(R.id.imgConnect)
    ImageView imgConnect;
    @BindView(R.id.tvConnect)
    TextView tvConnect;
    @BindView(R.id.btnPrintDraff)
    Button btnPrintDraft;
    @BindView(R.id.lnCustomPageSize)
    LinearLayout lnCustomPageSize;
    @BindView(R.id.mstbPageSize)
    MultiStateToggleButton mstbPageSize;
    @BindView(R.id.tvLabelWidth)
    TextView tvLabelWidth;
    @BindView(R.id.tvLabelHeight)
    TextView tvLabelHeight;
    @BindView(R.id.tvDistanceBetween2Label)
    TextView tvDistanceBetween2Label;
    @BindView(R.id.tvLeftOffset)
    TextView tvLeftOffset;
    @BindView(R.id.tvDotPerInch)
    TextView tvDotPerInch;
    @BindView(R.id.spColumn)
    Spinner spColumn;
    @BindView(R.id.cbPrintWithTableOrder)
    CheckBox cbPrintWithTableOrder;
    @BindView(R.id.cbPrintWithTakeAwayOrder)
    CheckBox cbPrintWithTakeAwayOrder;
    @BindView(R.id.cbPrintWithDeliveryOrder)
    CheckBox cbPrintWithDeliveryOrder;
    @BindView(R.id.mstbHeaderTextSize)
    MultiStateToggleButton mstbHeaderTextSize;
    @BindView(R.id.cbDisplayRestaurantName)
    CheckBox cbDisplayRestaurantName;
    @BindView(R.id.cbDisplayRestaurantTel)
    CheckBox cbDisplayRestaurantTel;
    @BindView(R.id.cbDisplayCustomerInfo)
    CheckBox cbDisplayCustomerInfo;
    @BindView(R.id.spDisplayItemType)
    Spinner spDisplayItemType;
    @BindView(R.id.mstbContentTextSize)
    MultiStateToggleButton mstbContentTextSize;
    @BindView(R.id.cbDisplayUnitPrice)
    CheckBox cbDisplayUnitPrice;
    @BindView(R.id.cbDisplayServeType)
    CheckBox cbDisplayServeType;

    private Unbinder unbinder;
    /**
     * Owner of printInfo and of the preview. It stays null when neither the parent fragment nor
     * the activity implements the interface.
     */
    private IPrintLabelSettingProvider settingProvider;
    /**
     * Shared with the provider: the setters below change this object directly, and there is no
     * separate save step here.
     */
    private PrintLabelInfo printInfo;
    /**
     * While the views are filled from the settings, their listeners do not count as changes.
     */
    private boolean isBinding = false;
    private PrintLabelBusiness draftPrinter;
    private PrintLabelBusiness.IPrintLabelCallBack draftCallback;

    public static PrintLabelSettingControlFragment newInstance() {
        return new PrintLabelSettingControlFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_label_setting_control;
    }

    @Override
    protected String getTAG() {
        return PrintLabelSettingControlFragment.class.getSimpleName();
    }

    /**
     * Without a provider, the method returns right after binding. The views then get no listeners
     * and keep their layout defaults.
     */
    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        try {
            if (getParentFragment() instanceof IPrintLabelSettingProvider) {
                settingProvider = (IPrintLabelSettingProvider) getParentFragment();
            } else if (getActivity() instanceof IPrintLabelSettingProvider) {
                settingProvider = (IPrintLabelSettingProvider) getActivity();
            }
            if (settingProvider == null) {
                return;
            }
            printInfo = settingProvider.getPrintInfo();
            setupViews();
            // setupViews runs first so that bindSettings fills views whose listeners already
            // exist. The isBinding flag stops that filling from being taken as user changes.
            bindSettings();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupViews() {
        // Fixed sizes are labelled from their own dimensions as "width x height mm"; CUSTOM uses a
        // string resource instead.
        CharSequence[] sizeTexts = new CharSequence[LABEL_SIZES.length];
        for (int i = 0; i < LABEL_SIZES.length; i++) {
            sizeTexts[i] = LABEL_SIZES[i] == ELabelSize.CUSTOM ? getString(R.string.print_label_setting_size_custom)
                    : String.format("%d x %d mm", LABEL_SIZES[i].getWidthMM(), LABEL_SIZES[i].getHeightMM());
        }
        mstbPageSize.setElements(sizeTexts, null, null);
        mstbPageSize.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                // A position outside LABEL_SIZES, or any change made while binding, is ignored and
                // leaves printInfo untouched.
                if (isBinding || value < 0 || value >= LABEL_SIZES.length) {
                    return;
                }
                printInfo.setSize(LABEL_SIZES[value]);
                // The width, height, gap, offset and DPI fields are shown only for CUSTOM.
                lnCustomPageSize.setVisibility(LABEL_SIZES[value] == ELabelSize.CUSTOM ? View.VISIBLE : View.GONE);
                // Refreshes the number fields from printInfo, so they show what it reports after
                // the size change.
                showNumbers();
                onSettingChanged();
            }
        });
        CharSequence[] textSizes = new CharSequence[]{getString(R.string.print_label_setting_text_size_small),
                getString(R.string.print_label_setting_text_size_normal), getString(R.string.print_label_setting_text_size_big)};
        mstbHeaderTextSize.setElements(textSizes, null, null);
        mstbHeaderTextSize.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                if (isBinding || value < 0 || value >= TEXT_SIZES.length) {
                    return;
                }
                printInfo.setHeaderTextSize(TEXT_SIZES[value]);
                onSettingChanged();
            }
        });
        mstbContentTextSize.setElements(textSizes, null, null);
        mstbContentTextSize.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                if (isBinding || value < 0 || value >= TEXT_SIZES.length) {
                    return;
                }
                printInfo.setContentTextSize(TEXT_SIZES[value]);
                onSettingChanged();
            }
        });

        // The column spinner entries are "1", "2" and "3", built from MAX_COLUMN_COUNT.
        List<String> columns = new ArrayList<>();
        for (int i = 1; i <= MAX_COLUMN_COUNT; i++) {
            columns.add(String.valueOf(i));
        }
        ArrayAdapter<String> columnAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, columns);
        columnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spColumn.setAdapter(columnAdapter);
        spColumn.setOnItemSelectedListener(new SimpleItemSelectedListener() {
            @Override
            void onSelected(int position) {
                // Position 0 means one column. The base listener then redraws the preview.
                printInfo.setColumnCount(position + 1);
            }
        });

        List<String> itemTypes = new ArrayList<>();
        itemTypes.add(getString(R.string.print_label_setting_display_item_name));
        itemTypes.add(getString(R.string.print_label_setting_display_item_code));
        itemTypes.add(getString(R.string.print_label_setting_display_item_code_and_name));
        ArrayAdapter<String> itemTypeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, itemTypes);
        itemTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDisplayItemType.setAdapter(itemTypeAdapter);
        spDisplayItemType.setOnItemSelectedListener(new SimpleItemSelectedListener() {
            @Override
            void onSelected(int position) {
                // Relies on the spinner having exactly as many entries as DISPLAY_ITEM_TYPES.
                printInfo.setDisplayItemType(DISPLAY_ITEM_TYPES[position]);
            }
        });

        // One listener serves all eight checkboxes and tells them apart by view id. The three
        // order-type boxes add or remove an order type in printInfo; the others set display flags.
        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isBinding) {
                    return;
                }
                int id = buttonView.getId();
                if (id == R.id.cbPrintWithTableOrder) {
                    printInfo.updateListOrderType(OrderType.AT_RESTAURANT, isChecked);
                } else if (id == R.id.cbPrintWithTakeAwayOrder) {
                    printInfo.updateListOrderType(OrderType.BRING_HOME, isChecked);
                } else if (id == R.id.cbPrintWithDeliveryOrder) {
                    printInfo.updateListOrderType(OrderType.DELIVERY, isChecked);
                } else if (id == R.id.cbDisplayRestaurantName) {
                    printInfo.setDisplayRestaurantName(isChecked);
                } else if (id == R.id.cbDisplayRestaurantTel) {
                    printInfo.setDisplayRestaurantTel(isChecked);
                } else if (id == R.id.cbDisplayCustomerInfo) {
                    printInfo.setDisplayCustomerInfo(isChecked);
                } else if (id == R.id.cbDisplayUnitPrice) {
                    printInfo.setDisplayUnitPrice(isChecked);
                } else if (id == R.id.cbDisplayServeType) {
                    printInfo.setDisplayServeType(isChecked);
                }
                // Runs after any of the eight boxes changes, so each change redraws the preview
                // once.
                onSettingChanged();
            }
        };
        // A checkbox bound in the layout but missing from this array would get no listener.
        for (CheckBox checkBox : new CheckBox[]{cbPrintWithTableOrder, cbPrintWithTakeAwayOrder, cbPrintWithDeliveryOrder,
                cbDisplayRestaurantName, cbDisplayRestaurantTel, cbDisplayCustomerInfo, cbDisplayUnitPrice, cbDisplayServeType}) {
            checkBox.setOnCheckedChangeListener(checkedListener);
        }

        // Each number field opens the numeric keyboard on the value read through getValue and
        // writes the accepted value back through setValue.
        tvLabelWidth.setOnClickListener(new NumberClickListener() {
            @Override
            int getValue() {
                return printInfo.getLabelWidth();
            }

            @Override
            void setValue(int value) {
                printInfo.setLabelWidth(value);
            }
        });
        tvLabelHeight.setOnClickListener(new NumberClickListener() {
            @Override
            int getValue() {
                return printInfo.getLabelHeight();
            }

            @Override
            void setValue(int value) {
                printInfo.setLabelHeight(value);
            }
        });
        tvDistanceBetween2Label.setOnClickListener(new NumberClickListener() {
            @Override
            int getValue() {
                return printInfo.getDistanceBetween2Label();
            }

            @Override
            void setValue(int value) {
                printInfo.setDistanceBetween2Label(value);
            }
        });
        tvLeftOffset.setOnClickListener(new NumberClickListener() {
            @Override
            int getValue() {
                return printInfo.getLeftOffset();
            }

            @Override
            void setValue(int value) {
                printInfo.setLeftOffset(value);
            }
        });
        tvDotPerInch.setOnClickListener(new NumberClickListener() {
            @Override
            int getValue() {
                return printInfo.getDotPerInch();
            }

            @Override
            void setValue(int value) {
                printInfo.setDotPerInch(value);
            }
        });

        // Every edit of the address is trimmed and stored without a preview redraw. This includes
        // an address filled in by scanDevice, since that setText also passes through this watcher.
        edtIP.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while binding, so putting the stored address into the field does not
                // write it back.
                if (!isBinding) {
                    printInfo.setIpMac(s.toString().trim());
                }
            }
        });
    }

    /**
     * Hiển thị các thiết lập hiện có
     */
    private void bindSettings() {
        // Everything set below passes through listeners that return early on this flag.
        isBinding = true;
        try {
            edtIP.setText(printInfo.getIpMac());
            // If the stored size is not in LABEL_SIZES, indexOf returns 0 and the toggle shows the
            // first size.
            int sizeIndex = indexOf(LABEL_SIZES, printInfo.getSize());
            mstbPageSize.setValue(sizeIndex);
            lnCustomPageSize.setVisibility(printInfo.getSize() == ELabelSize.CUSTOM ? View.VISIBLE : View.GONE);
            showNumbers();
            // Clamps the stored column count to the spinner range 1 to 3. A count of 5 gives
            // min(3, 5) − 1 = 2, which selects "3". A count of 0 gives −1, which max raises to 0,
            // selecting "1".
            spColumn.setSelection(Math.max(0, Math.min(MAX_COLUMN_COUNT, printInfo.getColumnCount()) - 1));
            cbPrintWithTableOrder.setChecked(printInfo.hasOrderType(OrderType.AT_RESTAURANT));
            cbPrintWithTakeAwayOrder.setChecked(printInfo.hasOrderType(OrderType.BRING_HOME));
            cbPrintWithDeliveryOrder.setChecked(printInfo.hasOrderType(OrderType.DELIVERY));
            mstbHeaderTextSize.setValue(indexOf(TEXT_SIZES, printInfo.getHeaderTextSize()));
            mstbContentTextSize.setValue(indexOf(TEXT_SIZES, printInfo.getContentTextSize()));
            cbDisplayRestaurantName.setChecked(printInfo.isDisplayRestaurantName());
            cbDisplayRestaurantTel.setChecked(printInfo.isDisplayRestaurantTel());
            cbDisplayCustomerInfo.setChecked(printInfo.isDisplayCustomerInfo());
            cbDisplayUnitPrice.setChecked(printInfo.isDisplayUnitPrice());
            cbDisplayServeType.setChecked(printInfo.isDisplayServeType());
            spDisplayItemType.setSelection(indexOf(DISPLAY_ITEM_TYPES, printInfo.getDisplayItemType()));
        } finally {
            // In finally, so an exception while filling the views cannot leave the listeners
            // ignoring real edits.
            isBinding = false;
        }
    }

    /**
     * Reads all five numbers back from printInfo rather than using the typed value, so the fields
     * show whatever printInfo stores.
     */
    private void showNumbers() {
        tvLabelWidth.setText(String.valueOf(printInfo.getLabelWidth()));
        tvLabelHeight.setText(String.valueOf(printInfo.getLabelHeight()));
        tvDistanceBetween2Label.setText(String.valueOf(printInfo.getDistanceBetween2Label()));
        tvLeftOffset.setText(String.valueOf(printInfo.getLeftOffset()));
        tvDotPerInch.setText(String.valueOf(printInfo.getDotPerInch()));
    }

    /**
     * Compares by identity, which is enough for the enum arrays here. A value that is not found
     * maps to position 0, not to −1.
     */
    private static <T> int indexOf(T[] values, T value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Asks the provider to redraw the preview; nothing is done when there is no provider.
     */
    private void onSettingChanged() {
        if (settingProvider != null) {
            settingProvider.preview();
        }
    }

    /**
     * Tìm máy in trong mạng LAN
     */
    @OnClick(R.id.imgScanDevice)
    void scanDevice() {
        try {
            // Without a network connection, a message is shown and no scan dialog opens.
            if (!CommonHelper.isNetworkConnected(getActivity())) {
                new ToastMessageDialog(getContext(), getString(R.string.common_msg_error_connection_internet)).show();
                return;
            }
            LANScanPrinterDialog dialog = LANScanPrinterDialog.newInstance();
            dialog.setCompleteListener(new LANScanPrinterDialog.ICompleteScanDivice() {
                @Override
                public void onSucces(LANScanPrinterDialog.PrinterItem printer) {
                    // The chosen printer's address goes into edtIP, and the text watcher copies it
                    // into printInfo.
                    edtIP.setText(printer.getAddress());
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Kiểm tra kết nối tới máy in tem
     */
    @OnClick(R.id.tvConnect)
    void onConnect() {
        try {
            // An empty address shows the connection-failed message without attempting a
            // connection.
            if (MISACommon.isNullOrEmpty(printInfo.getIpMac())) {
                new ToastMessageDialog(getContext(), getString(R.string.take_bill_msg_connect_printer_failed)).show();
                return;
            }
            tvConnect.setText(R.string.print_connecting);
            // A new business is built on each tap from the current printInfo and is disconnected
            // again once a result arrives.
            final PrintLabelBusiness business = new PrintLabelBusiness(printInfo);
            business.connect(new IConnectCallback() {
                @Override
                public void onStartConnecting(String address) {
                }

                @Override
                public void onConnectionSuccess(String address) {
                    showConnectResult(business, true);
                }

                @Override
                public void onConnectionFailed(String address, String message) {
                    showConnectResult(business, false);
                }

                @Override
                public void onConnectionCancelled(String address) {
                    // A cancelled connection is reported the same way as a failed one.
                    showConnectResult(business, false);
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Connection callbacks may arrive off the main thread, so the text change is posted to the UI
     * thread. When the fragment has no activity any more, nothing is done.
     */
    private void showConnectResult(final PrintLabelBusiness business, final boolean isSuccess) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    business.disconnect();
                    // tvConnect is null once onDestroy has unbound the views, and the result may
                    // arrive after that.
                    if (tvConnect != null) {
                        tvConnect.setText(isSuccess ? R.string.print_label_setting_msg_connected : R.string.take_bill_msg_connect_printer_failed);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * In thử một tem với các thiết lập đang chọn
     */
    @OnClick(R.id.btnPrintDraff)
    void onPrintDraft() {
        try {
            // Without a provider or a printer address, the draft is dropped silently.
            if (settingProvider == null || MISACommon.isNullOrEmpty(printInfo.getIpMac())) {
                return;
            }
            // The business and its job hold the printer and the callback only weakly: the screen holds them until the
            // print is done, or the success message can be lost to a garbage collection
            draftPrinter = new PrintLabelBusiness(printInfo);
            // The print arguments come from the provider, which decides what the draft label
            // contains.
            draftPrinter.enqueue(new PrintLabelBusiness.PrintJob(settingProvider.getPrintLabelArguments(),
                    draftCallback = new PrintLabelBusiness.IPrintLabelCallBack() {
                        @Override
                        public void onPrePrint() {
                        }

                        @Override
                        public void onPrintComplete(PrintLabelBusiness.PrintResult result) {
                            // A null result counts as a failure.
                            final boolean isSuccess = result != null && result.getSuccess();
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new ToastMessageDialog(getContext(), getString(isSuccess ? R.string.printer_lan_msg_print_success
                                                : R.string.print_common_message_error)).show();
                                    }
                                });
                            }
                        }
                    }));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * unbinder is null when initView never ran, so there is nothing to unbind then.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Spinner listener that ignores the selections made while the settings are shown.
     */
    private abstract class SimpleItemSelectedListener implements AdapterView.OnItemSelectedListener {
        abstract void onSelected(int position);

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (isBinding) {
                return;
            }
            // The subclass writes the value into printInfo first, and only then is the preview
            // redrawn, so the preview sees the new value.
            onSelected(position);
            onSettingChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Opens the number keyboard for one size setting, in millimetres (or dots per inch).
     */
    private abstract class NumberClickListener implements View.OnClickListener {
        abstract int getValue();

        abstract void setValue(int value);

        @Override
        public void onClick(View v) {
            try {
                // The keyboard opens on the current value in integer format.
                new KeyboardGeneralDialog(getContext(), (double) getValue(), 0, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                        if (value != null) {
                            // Fractions are dropped: 12.7 is stored as 12. A null value leaves the
                            // setting unchanged, but the dialog is still dismissed.
                            setValue(value.intValue());
                            showNumbers();
                            onSettingChanged();
                        }
                        dialog.dismiss();
                    }

                    // Cancel writes nothing back to printInfo.
                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    }
                }, ValueFormatType.INTEGER).show(getChildFragmentManager(), "keyboard");
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
