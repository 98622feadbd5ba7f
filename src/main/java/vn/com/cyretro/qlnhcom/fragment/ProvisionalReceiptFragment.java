/*
 * Shows a preview of a draft receipt for one invoice and prints it, either through the cashier PC
 * or on a printer the phone connects to. The invoice arrives as JSON in the arguments; onCreate
 * restores it with its coupon, and onViewCreated loads its details, payments and order and renders
 * the preview bitmap through a child PrintInvoiceFragment. initView and refreshPrintState decide
 * whether the print controls show and probe the selected printer, whose choice is kept in the
 * cached print list and under TYPE_CONNECT_CURRENT. A print tap passes several checks before
 * printDraft picks the route, and the result and retry listeners call back into printDraft or
 * printInvoiceOverLan.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PrintCallType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.ChoosePrintDialog;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.SAInvoiceSimple;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * onClickClose handles both hosts: a parent OrderFirstFragment or a screen of its own.
 */
public class ProvisionalReceiptFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Receives the scaled preview bitmap built in the onViewCreated callback.
     */
    ImageView invoicePreview;
    /**
     * Printer for the direct route, set in connectSelectedPrinter or from the chooser dialog;
     * while it is null, printDraftClick refuses the direct route and asks for printer setup.
     */
    private PrintInfo selectedPrintInfo = null;
    private TextView connectStateText;
    private ImageView choosePrintImage;
    private Button printDraftButton;
    /**
     * Printers last read from the cache; when it is null or empty, openPrintSetting opens the
     * settings screen instead of the chooser.
     */
    private List<PrintInfo> printInfos;
    private SAInvoice invoice;
    /**
     * Loaded in onViewCreated and passed only to the direct print dialog.
     */
    private Order order;
    /**
     * Both lists are filled in onViewCreated and reused, unchanged, for every later print and
     * retry.
     */
    private List<SAInvoiceDetail> invoiceDetails;
    private List<SAInvoicePayment> invoicePayments;
    /**
     * Looked up in onCreate and used only for the preview.
     */
    private SAInvoiceCoupon invoiceCoupon;
    private ChoosePrintDialog choosePrintDialog = null;
    private PrintInvoiceFragment printFragment;
    /**
     * Request code for every launch of PrintSettingActivity; onActivityResult matches it to
     * refresh the print controls.
     */
    private int printSettingRequestCode = 101;

    /**
     * The invoice travels as a JSON string under SA_INVOICE, and onCreate parses it back into an
     * SAInvoice.
     */
    public static ProvisionalReceiptFragment newInstance(SAInvoice invoice) {
        ProvisionalReceiptFragment fragment = new ProvisionalReceiptFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SA_INVOICE", GsonHelper.getInstance().toJson(invoice));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        try {
            Bundle bundle2 = getArguments();
            if (bundle2 != null) {
                // Without arguments, invoice and invoiceCoupon stay null and initView shows the
                // no-data layout.
                invoice = GsonHelper.getInstance().fromJson(bundle2.getString("SA_INVOICE"), SAInvoice.class);
                invoiceCoupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_provisional_receipt;
    }


    @Override
    protected void initView(View view) {
        try {
            LinearLayout layout = view.findViewById(R.id.frag_detail_receipt_lnNodata);
            ScrollView scrollView = view.findViewById(R.id.scrInvoicePreview);
            invoicePreview = view.findViewById(R.id.ivInvoicePreview);
            printDraftButton = view.findViewById(R.id.btnPrintDraft);
            connectStateText = view.findViewById(R.id.tv_state_connect);
            choosePrintImage = view.findViewById(R.id.img_choose_print);
            View btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            // The cancel button is wired only if the layout has it; its taps reach onClick.
            if (btnCancel != null) {
                btnCancel.setOnClickListener(this);
            }
            setupHeader(view);
            // With no invoice, everything except the no-data layout is hidden and no printer
            // connection is tried.
            if (invoice == null) {
                scrollView.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                printDraftButton.setVisibility(View.GONE);
                connectStateText.setVisibility(View.GONE);
                choosePrintImage.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                refreshPrintState();
            }
            // Returning true consumes every touch on the root view, so touches on empty areas are
            // not passed on.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            // onViewCreated renders the preview through this child fragment; if it is not found,
            // the exception there is caught and no preview is shown.
            printFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.frPrintView);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A printer is probed only when draft printing is allowed.
     */
    private void refreshPrintState() {
        if (updatePrintControls()) {
            connectSelectedPrinter();
        }
    }

    /**
     * Shows or hides the print controls and returns whether draft printing is allowed; when it is
     * not, the click listeners are also removed, so hidden controls cannot start a print.
     */
    private boolean updatePrintControls() {
        boolean isPrintable = isPrintDraftAvailable();
        if (!isPrintable) {
            choosePrintImage.setVisibility(View.GONE);
            connectStateText.setVisibility(View.GONE);
            printDraftButton.setVisibility(View.GONE);
            printDraftButton.setOnClickListener(null);
            choosePrintImage.setOnClickListener(null);
            return false;
        }
        printDraftButton.setVisibility(View.VISIBLE);
        // When bills go via the PC the connection label is hidden, though connectSelectedPrinter
        // may still set its text.
        boolean isLan = MISACommon.isPhonePrintBillViaPc();

        if (!isLan) {
            connectStateText.setVisibility(View.VISIBLE);
        } else {
            connectStateText.setVisibility(View.GONE);
        }
        choosePrintImage.setVisibility(View.VISIBLE);
        choosePrintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MISACommon.disableViewTemporarily(view);
                    openPrintSetting();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        printDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MISACommon.disableViewTemporarily(view);
                    printDraftClick();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        return true;
    }

    private void printDraftClick() {
        try {
            if (!MISACommon.isPrintInvoiceState()) {
                new ToastMessageDialog(getContext(), getString(R.string.please_setup_print)).show();
                return;
            }
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                if (!MISACommon.isNetworkConnected(getContext())) {
                    new ToastMessageDialog(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                }
            }
            // The saved connection type, written by savePrintInfoList, decides which link must be
            // up: Wi-Fi needs a network and Bluetooth needs the adapter on. In either case a
            // dialog offers to fix it and printing stops.
            int connectCurrent = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);
            if (!MISACommon.isNetworkConnected(getActivity()) && connectCurrent == ConnectType.WIFI.getValue()) {
                showCheckingWifiNetworkDialog();
                return;
            } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && connectCurrent == ConnectType.BLUETOOTH.getValue()) {
                showEnableBluetoothDialog();
                return;
            }
            PrintInforList listInfo = MISACommon.getLanPrintInfoFromCache();
            // The PC route needs the permission and a cached list set to print via PC, and then
            // all three hub fields (IP ID, port, IP) must be non-empty. Otherwise the direct route
            // needs a selected printer. Either way, printDraft still picks the route itself from
            // isPhonePrintBillViaPc.
            if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && listInfo != null && listInfo.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                if (MISACommon.isNullOrEmpty(listInfo.getPrinterHubIPIDPC()) || MISACommon.isNullOrEmpty(listInfo.getPrinterHubPortPC()) || MISACommon.isNullOrEmpty(listInfo.getPrinterHubIPPC())) {
                    new ToastMessageDialog(getContext(), getResources().getString(R.string.please_setup_print)).show();
                } else {
                    printDraft(invoice, invoiceDetails, invoicePayments);
                }
            } else {
                if (selectedPrintInfo == null) {
                    new ToastMessageDialog(getContext(), getResources().getString(R.string.please_setup_print)).show();
                } else {
                    printDraft(invoice, invoiceDetails, invoicePayments);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Rereads the cached printers and reports a lost link for the saved connection type. Otherwise
     * it probes each printer marked selected; if several are marked, each is probed and the last
     * becomes selectedPrintInfo. With none marked, selectedPrintInfo and the label keep their
     * previous values.
     */
    private void connectSelectedPrinter() {
        printInfos = getPrintInfoList();
        int connectCurrent = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);
        if (!MISACommon.isNetworkConnected(getContext()) && connectCurrent == ConnectType.WIFI.getValue()) {
            setConnectStatus(false, getResources().getString(R.string.state_internet_label_lost_internet));
            return;
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && connectCurrent == ConnectType.BLUETOOTH.getValue()) {
            setConnectStatus(false, getString(R.string.state_internet_label_lost_bluetooth));
            return;
        }
        if (printInfos == null || printInfos.isEmpty()) {
            setConnectStatus(false, getResources().getString(R.string.not_setup_print));
            // Clearing the selection makes printDraftClick refuse the direct route until a printer
            // is set up.
            selectedPrintInfo = null;
            return;
        }
        for (PrintInfo printInfo : printInfos) {
            if (printInfo.isSelected()) {
                selectedPrintInfo = printInfo;
                // The label turns green with a connecting message before the probe's callback sets
                // the final state.
                setConnectStatus(true, getResources().getString(R.string.print_connecting));
                connectPrinter(printInfo);
            }
        }
    }

    /**
     * Only tests reachability: a new InvoicePrinter connects, and either callback records the
     * outcome on the PrintInfo, disconnects right away, and shows the printer's name and IP/MAC on
     * green or red.
     */
    private void connectPrinter(PrintInfo info) {
        if (info == null) {
            return;
        }
        try {
            PrintInfoWrapper infoWrapper = new PrintInfoWrapper();
            infoWrapper.setPrintInfo(info);
            InvoicePrinter invoicePrinter = new InvoicePrinter(getContext(), infoWrapper);
            invoicePrinter.connectPrinter(new IConnectCallback() {
                @Override
                public void onConnectionCancelled(String ipAddress) {

                }

                @Override
                public void onStartConnecting(String ipAddress) {

                }

                @Override
                public void onConnectionSuccess(String ipAddress) {
                    try {
                        // info is an element of printInfos, so this flag changes the in-memory
                        // list; it is stored only if a later savePrintInfoList writes that list.
                        info.setConnected(true);
                        invoicePrinter.disconnectPrinter();
                        setConnectStatus(true, String.format(getResources().getString(R.string.name_and_ip_print), info.getPrinterName(), info.getIpMac()));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onConnectionFailed(String ipAddress, String errorMsg) {
                    try {
                        info.setConnected(false);
                        invoicePrinter.disconnectPrinter();
                        // On failure the label still shows the name and IP/MAC, now on red, so the
                        // user can see which printer did not answer.
                        setConnectStatus(false, String.format(getResources().getString(R.string.name_and_ip_print), info.getPrinterName(), info.getIpMac()));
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
     * Green background for connected or connecting, red for any failure; the message is shown as
     * given.
     */
    private void setConnectStatus(boolean isConnected, String msg) {
        if (isConnected) {
            connectStateText.setBackgroundColor(getResources().getColor(R.color.my_green));
        } else {
            connectStateText.setBackgroundColor(getResources().getColor(R.color.my_red));
        }
        connectStateText.setText(msg);
    }

    /**
     * Returns null when the cache has no print list or reading it fails; callers treat null like
     * an empty list.
     */
    private List<PrintInfo> getPrintInfoList() {
        try {
            PrintInforList listInfo = MISACommon.getLanPrintInfoFromCache();
            if (listInfo != null) {
                return listInfo.getPrintInfoList();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Both the database option isHasPrintSAInvoiceTemporary and PermissionManager's
     * isPrintInvoiceStateOn must be true.
     */
    private boolean isPrintDraftAvailable() {
        return MISACommon.dbOptionValues.isHasPrintSAInvoiceTemporary() && PermissionManager.getInstance().isPrintInvoiceStateOn();
    }

    /**
     * The positive button opens the system settings screen and cancel only closes the dialog; the
     * print is not resumed either way.
     */
    private void showCheckingWifiNetworkDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int index) {
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }

            @Override
            public void clickButtonNegative(int index) {

            }
        });
        dialog.setShowCloseButton(false);
        dialog.setTitle(getString(R.string.url_app));
        dialog.show(getChildFragmentManager());
    }

    /**
     * The positive button asks the adapter to turn Bluetooth on; the user has to tap print again
     * afterwards.
     */
    private void showEnableBluetoothDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_msg_confirm_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int index) {
                try {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    bluetoothAdapter.enable();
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

    /**
     * The PC route always opens PrintSettingActivity. The direct route opens it only when no
     * printers are known and otherwise shows the chooser. Every settings launch uses
     * printSettingRequestCode, so onActivityResult can refresh the controls.
     */
    private void openPrintSetting() {
        try {
            if (MISACommon.isPhonePrintBillViaPc()) {
                Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                startActivityForResult(intent, printSettingRequestCode);
            } else {
                if (printInfos == null || printInfos.isEmpty()) {
                    Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                    intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                    startActivityForResult(intent, printSettingRequestCode);
                } else {
                    showChoosePrintDialog();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showChoosePrintDialog() {
        choosePrintDialog = new ChoosePrintDialog(getContext());
        // The chooser works on the list returned by cloneEach; the fragment takes the dialog's
        // list and selection only when the positive button is pressed.
        choosePrintDialog.setPrintInfos(MISAClonator.getInstance().cloneEach(printInfos, PrintInfo.class));
        choosePrintDialog.setPositiveClick(new ChoosePrintDialog.PositiveClick() {
            @Override
            public void onClick(PrintInfo selectedPrintInfo, List<PrintInfo> printInfos) {
                ProvisionalReceiptFragment.this.selectedPrintInfo = selectedPrintInfo;
                ProvisionalReceiptFragment.this.printInfos = printInfos;
                // The save must come first, because connectSelectedPrinter rereads both the
                // printer list and TYPE_CONNECT_CURRENT from the cache. If there is no cached
                // list, nothing is saved and the reread reports that no printer is set up.
                savePrintInfoList(ProvisionalReceiptFragment.this.printInfos);
                connectSelectedPrinter();
            }
        });
        choosePrintDialog.setSettingClick(new ChoosePrintDialog.SettingClick() {
            @Override
            public void onClick() {
                // The chooser is closed before settings open, and the result comes back through
                // onActivityResult.
                choosePrintDialog.dismiss();
                Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                startActivityForResult(intent, printSettingRequestCode);
            }
        });
        choosePrintDialog.show();
    }

    /**
     * Writes the list into the cached print list object and stores it back as JSON; with no cached
     * list, nothing is saved. The connection type of the selected printer goes under
     * TYPE_CONNECT_CURRENT, and if several are marked selected the last one wins.
     */
    private void savePrintInfoList(List<PrintInfo> printInfos) {
        try {
            PrintInforList listPrint = MISACommon.getLanPrintInfoFromCache();
            if (listPrint != null) {
                listPrint.setListPrintInfo(printInfos);
                for (PrintInfo info : printInfos) {
                    if (info.isSelected()) {
                        CukcukCache.getInstance().putInt("TYPE_CONNECT_CURRENT", info.getEConnectType().getValue());
                    }
                }
                CukcukCache.getInstance().putString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", GsonHelper.getInstance().toJson(listPrint));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The route is chosen by isPhonePrintBillViaPc at print time, so a settings change between
     * preview and print takes effect. Retry listeners call back into this method.
     */
    final void printDraft(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails, List<SAInvoicePayment> invoicePayments) {
        try {
            if (MISACommon.isPhonePrintBillViaPc()) {
                printInvoiceOverLan(invoice, invoiceDetails, invoicePayments);
            } else {
                showPrintInvoiceDialog(invoice, invoiceDetails, invoicePayments);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Converts the invoice, details and payments to their simple forms with the bill marked as a
     * draft, shows a progress dialog, then sends them. PrintResultListener dismisses that dialog
     * on either response and keeps the original objects, so a retry resends the same data.
     */
    final void printInvoiceOverLan(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails, List<SAInvoicePayment> invoicePayments) {
        try {
            ObjectPrintSAInvoice saInvoice = new ObjectPrintSAInvoice();
            SAInvoiceSimple simple = SAInvoicePrintHelper.toInvoiceSimple(invoice);
            simple.setBillDraft(true);
            saInvoice.setSaInvoiceSimple(simple);
            saInvoice.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toDetailSimples(invoiceDetails));
            saInvoice.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toPaymentSimples(invoicePayments));
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(getContext());
            progressDialog.show();
            SAInvoicePrintHelper.printInvoice(false, saInvoice, new PrintResultListener(this, progressDialog, invoice, invoiceDetails, invoicePayments));

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the job for selectedPrintInfo as a bill with the check-bill and payment flags set.
     * PrintDialogListener is built from this fragment and the same data, which
     * InvoicePrintRetryListener reads back to call printDraft.
     */
    private void showPrintInvoiceDialog(SAInvoice invoice, List<SAInvoiceDetail> invoiceDetails, List<SAInvoicePayment> invoicePayments) {
        try {
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            wrapper.setPrintInfo(selectedPrintInfo);
            wrapper.setSendPrintType(ESendType.SEND_BILL);
            wrapper.setInvoice(invoice);
            wrapper.setIsEditInvoiceCancelled(false);
            wrapper.setIsCheckBill(true);
            wrapper.setIsPayment(true);
            // The provisional receipt prints as a draft, as its preview and the print via the PC do;
            // the printer's pay-footer setting picks the footer only.
            wrapper.setIsPrintDraft(true);
            wrapper.setOrder(order);
            wrapper.setListDetail(invoiceDetails);
            wrapper.setListPayment(invoicePayments);
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(wrapper, new PrintDialogListener(this, invoice, invoiceDetails, invoicePayments));
            dialog.show(getChildFragmentManager());

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any other result, such as leaving settings without confirming, leaves the controls
            // as they were.
            if (requestCode == printSettingRequestCode && resultCode == Activity.RESULT_OK) {
                if (updatePrintControls()) {
                    connectSelectedPrinter();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        try {
            PrintInfoWrapper wrapper = new PrintInfoWrapper();

            // Details and payments are read by the invoice's RefID; if invoice is null, the
            // exception is caught and neither the preview nor the print data is loaded.
            invoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
            invoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            // Time-based items are recalculated once here, so the preview and every later print
            // use the same adjusted details.
            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                if (invoiceDetail.isItemByTime()) {
                    NegativeInvoiceHelper.calculateItemByTimeDetail(invoiceDetail, false);
                }
            }
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            // The preview uses the bill print info from PrintCommon, not selectedPrintInfo, so it
            // does not depend on the chosen printer.
            wrapper.setPrintInfo(PrintCommon.createBillPrintInfo());
            wrapper.setInvoice(invoice);
            wrapper.setListDetail(invoiceDetails);
            wrapper.setListPayment(invoicePayments);
            wrapper.setInvoiceCoupon(invoiceCoupon);
            wrapper.setIsPrintDraft(true);
            wrapper.setIsCheckBill(true);
            printFragment.setupPrintViews(wrapper, new PrintInvoiceFragment.IPrintListener() {
                @Override
                public void onInitViewPrintSuccess() {
                    try {
                        Bitmap bitmap = printFragment.getInvoiceBitmapHighlighted();
                        if (bitmap != null) {
                            // The bitmap is scaled to the screen width less two 16dp margins,
                            // keeping its aspect ratio. For example, on a 1080 px screen where
                            // 16dp is 48 px, the width is 984, and a 576 x 1500 bitmap gets 984 x
                            // 1500 / 576 = 2562.5, kept as 2562.
                            int width = getResources().getDisplayMetrics().widthPixels;
                            width -= 2 * getResources().getDimensionPixelSize(R.dimen.margin_16dp);

                            // Tính chiều cao mới theo tỷ lệ
                            int newHeight = (int) PreciseNumber.multiply(width, bitmap.getHeight()).dividedBy(bitmap.getWidth()).getValue();

                            // Tạo bitmap mới
                            Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, newHeight, true);
                            invoicePreview.setImageBitmap(resized);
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

    private void onClickClose() {
        try {
            // If the parent is not an OrderFirstFragment, the cast throws and the catch logs it,
            // so nothing closes and no event is posted.
            OrderFirstFragment parentFragment = (OrderFirstFragment) getParentFragment();
            if (parentFragment != null) {
                parentFragment.hideFragment(this);
            } else if (getActivity() != null) {
                // Shown on a screen of its own (ProvisionalReceiptActivity): closing it closes the screen
                getActivity().finish();
            }
            // Listeners are told the invoice may have changed.
            EventBus.getDefault().post(new OnSAInvoiceChanged());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is routed here; the header's back icon has its own listener in
        // setupHeader.
        if (view.getId() == R.id.dialog_key_btnCancel) {
            onClickClose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back icon hands over to the activity's back handling, unlike the cancel button, which
     * goes through onClickClose and posts OnSAInvoiceChanged.
     */
    private void setupHeader(View view) {
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.provisional_title_rereipt));
        final View ivLeft = view.findViewById(R.id.ivLeft);
        if (ivLeft != null) {
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

}
