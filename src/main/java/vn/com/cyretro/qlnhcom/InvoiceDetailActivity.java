/*
 * Shows one saved invoice. onCreateData parses the invoice from the INVOICE JSON extra and loads
 * its details and coupon from the local store. onCreate then fills the header or shows the no-data
 * panel, and onViewCreated renders a bill preview in the embedded print fragment and scales it
 * into an image view. Both print buttons go through printWithConnectionCheck, which either opens a
 * dialog to fix the printer setup or hands off to printBill or printEntertainTicket. Those two
 * rebuild a PrintInfoWrapper from fresh store reads and open PrintInvoiceDialog. printInfo,
 * reloaded in onResume, is the shared printer configuration that every print path reads.
 */
package vn.com.cyretro.qlnhcom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.PermissionConfirmationDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.mobile.event.OnRefreshInvoiceListEvent;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.util_common.ViewUtils;

/**
 * Màn hình chi tiết hoá đơn
 */

public class InvoiceDetailActivity extends BaseActivity {
    @BindView(R.id.frag_detail_receipt_lnNodata)
    LinearLayout lnNoData;

    @BindView(R.id.imgPaymentState)
    ImageView imgPaymentState;

    @BindView(R.id.scrInvoicePreview)
    ScrollView scrInvoicePreview;

    @BindView(R.id.ivInvoicePreview)
    ImageView ivInvoicePreview;

    @BindView(R.id.imgBtnBack)
    ImageButton imgBtnBack;

    /**
     * Invoice on screen, assigned only in onCreateData from the intent JSON; it stays null when
     * the extra is empty, which onCreate and initView check for.
     */
    SAInvoice invoice;

    /**
     * Detail lines of the invoice. onCreateData fills it with getSAInvoiceDetailForPrintByRefID,
     * while onViewCreated and both print builders overwrite it with getSAInvoiceDetailBySAInvoice
     * before use.
     */
    List<SAInvoiceDetail> invoiceDetails;

    /**
     * Coupon loaded once in onCreateData and attached to every PrintInfoWrapper this screen
     * builds, for previews and prints alike.
     */
    private SAInvoiceCoupon invoiceCoupon;

    @BindView(R.id.tvTitleValue)
    TextView tvTitleValue;

    /**
     * Found by id frPrintView in initView; onViewCreated asks it to lay out the bill and then
     * reads its bitmap for the preview.
     */
    private PrintInvoiceFragment printInvoiceFragment;

    // region Printer

    @BindView(R.id.lnPrintInvoice)
    LinearLayout lnPrintInvoice;

    @BindView(R.id.lnPrintEntertain)
    LinearLayout lnPrintEntertain;

    /**
     * Bill printer configuration set in onResume. hasPrintSetting and printWithConnectionCheck
     * read it, and printBill and printEntertainTicket pass it to the print dialog.
     */
    private PrintInfo printInfo;

    /**
     * A printer counts as configured when its IP/MAC value is non-empty; an ANYPOS printer never
     * reaches this test in printWithConnectionCheck.
     */
    private boolean hasPrintSetting() {
        return !TextUtils.isEmpty(printInfo.getIpMac());
    }

    /**
     * Runs after a reprint is confirmed. It writes the extension values through the store and
     * posts OnRefreshInvoiceListEvent only when the store reports a change, so list screens
     * reload. It then prints the bill through the same connection checks as a first print.
     */
    private void updateExtensionAndPrint(SAInvoiceExtension saInvoiceExtension) {
        try {
            boolean isUpdate = SQLiteSAInvoiceBL.getInstance()
                    .updateSAInvoiceExtValueForInvoice(invoice, saInvoiceExtension, false);
            if (isUpdate) {
                EventBus.getDefault().post(new OnRefreshInvoiceListEvent());
            }

            printWithConnectionCheck(ESendType.SEND_BILL);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Maps a send type to its print builder; any other ESendType value returns without printing.
     */
    private void dispatchPrint(ESendType sendType) {
        switch (sendType) {
            case SEND_BILL:
                printBill();
                break;
            case SEND_ENTERTAIN:
                printEntertainTicket();
                break;
            default:
                break;
        }
    }


    /**
     * Builds the entertainment-ticket job. Details and payments are re-read from the store by
     * RefID, so the ticket reflects the current saved state. The invoice is passed as the result
     * of MISAClonator.cloneObject rather than as the field itself. The only difference from
     * printBill is the SEND_ENTERTAIN type.
     */
    private void printEntertainTicket() {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            invoiceDetails = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            List<SAInvoicePayment> listSAInvoicePayment = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoicePaymentByRefID(invoice.getRefID());
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setSendPrintType(ESendType.SEND_ENTERTAIN);
            printInfoWrapper.setInvoice(MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class));
            printInfoWrapper.setListDetail(invoiceDetails);
            printInfoWrapper.setListPayment(listSAInvoicePayment);
            printInfoWrapper.setInvoiceCoupon(this.invoiceCoupon);
            showPrintDialog(printInfoWrapper);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the bill job the same way as printEntertainTicket, but tags it SEND_BILL; this is the
     * path used both for first prints and for confirmed reprints.
     */
    private void printBill() {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            invoiceDetails = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            List<SAInvoicePayment> listSAInvoicePayment = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoicePaymentByRefID(invoice.getRefID());
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setSendPrintType(ESendType.SEND_BILL);
            printInfoWrapper.setInvoice(MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class));
            printInfoWrapper.setListDetail(invoiceDetails);
            printInfoWrapper.setListPayment(listSAInvoicePayment);
            printInfoWrapper.setInvoiceCoupon(this.invoiceCoupon);
            showPrintDialog(printInfoWrapper);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Every print passes through here. ANYPOS prints at once, without needing an IP/MAC. Otherwise
     * a missing IP/MAC opens the printer-setting prompt, a WIFI printer needs a network
     * connection, and a BLUETOOTH printer needs the adapter on. Each failing case shows its own
     * prompt instead of printing, and a connect type outside these three does nothing. For
     * example, a WIFI printer with an address set on an offline device gets the settings prompt.
     */
    private void printWithConnectionCheck(ESendType sendType) {
        if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
            dispatchPrint(sendType);
        } else if (!hasPrintSetting()) {
            showCheckingPrintSettingDialog();
        } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
            if (CommonHelper.isNetworkConnected(this)) {
                dispatchPrint(sendType);
            } else {
                showCheckingWifiNetworkDialog();
            }
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            if (BluetoothUtils.isBluetoothEnabled(this)) {
                dispatchPrint(sendType);
            } else {
                showCheckingBluetoothNetworkDialog();
            }
        }
    }

    /**
     * Opens PrintInvoiceDialog for a prepared job. The PrintErrorListener holds the same wrapper,
     * so a failed print can be retried with identical data. The method is not private because
     * RetryPrintListener calls it back through the activity.
     */
    final void showPrintDialog(PrintInfoWrapper printInfoWrapper) {
        try {
            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintErrorListener(this, printInfoWrapper));
            printInvoiceDialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reads the current extension row and asks the store to update the entertainment print count
     * with it. The list refresh event is posted only when the store reports an update.
     */
    private void updateEntertainPrintCount() {
        try {
            SAInvoiceExtension saInvoiceExtension = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoiceExtensionByRefId(invoice.getRefID());
            boolean isUpdate = SQLiteSAInvoiceBL.getInstance()
                    .updateEntertainPrintCountForInvoice(invoice, saInvoiceExtension);
            if (isUpdate) {
                // Đẩy sự kiện refresh danh sách hoá đơn
                EventBus.getDefault().post(new OnRefreshInvoiceListEvent());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Prompt for a Bluetooth printer while the adapter is off. Yes asks BluetoothUtils to enable
     * it, and Cancel does nothing. Nothing is retried afterwards, so the user presses print again.
     */
    private void showCheckingBluetoothNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this,
                getString(R.string.print_common_message_confrim_setting_bluetooth),
                getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int idBtn) {
                BluetoothUtils.setBluetoothEnabled(InvoiceDetailActivity.this, true);
            }

            @Override
            public void clickButtonNegative(int idBtn) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getSupportFragmentManager());
    }


    /**
     * Prompt shown when no printer IP/MAC is set. Yes opens PrintSettingActivity with the current
     * connect type in the KEY_CONNECT_PRINT_TYPE extra, and onResume reloads printInfo when the
     * user comes back.
     */
    private void showCheckingPrintSettingDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this,
                getString(R.string.print_common_message_confrim_setting_printer),
                getResources().getString(R.string.common_btn_yes),
                getResources().getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int idBtn) {
                        try {
                            Intent intent = new Intent(InvoiceDetailActivity.this, PrintSettingActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                            startActivity(intent);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int idBtn) {

                    }
                });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getSupportFragmentManager());
    }

    /**
     * Prompt for a WIFI printer while the device has no network; Yes opens the general system
     * Settings screen.
     */
    private void showCheckingWifiNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this,
                getString(R.string.print_common_message_confrim_setting_wifi),
                getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int idBtn) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }

            @Override
            public void clickButtonNegative(int idBtn) {
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getSupportFragmentManager());
    }
    // endregion

    @OnClick({R.id.lnPrintEntertain})
    void clickPrintEntertainTicket() {
        try {
            // The entertainment count is written before the connection check, so it changes even
            // when a setup prompt replaces the print.
            updateEntertainPrintCount();
            printWithConnectionCheck(ESendType.SEND_ENTERTAIN);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick({R.id.lnPrintInvoice})
    void clickPrintInvoice(View v) {
        try {
            // The tapped view is disabled through ViewUtils before the store reads and dialogs
            // below begin.
            ViewUtils.disableViewTemporary(v);

            SAInvoiceExtension saInvoiceExtension = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoiceExtensionByRefId(invoice.getRefID());

            if (PermissionManager.getInstance().needsReprintConfirmation(invoice, saInvoiceExtension)) {
                boolean isUpdate = SQLiteSAInvoiceBL.getInstance()
                        .updateSAInvoiceExtValueForInvoice(invoice, saInvoiceExtension, false);
                if (isUpdate) {
                    EventBus.getDefault().post(new OnRefreshInvoiceListEvent());
                }

                printWithConnectionCheck(ESendType.SEND_BILL);
            } else {
                // In this branch only the extension write and the list refresh happen.
                if (saInvoiceExtension == null) {
                    boolean isUpdate = SQLiteSAInvoiceBL.getInstance()
                            .updateSAInvoiceExtValueForInvoice(invoice, null, false);
                    if (isUpdate) {
                        EventBus.getDefault().post(new OnRefreshInvoiceListEvent());
                    }
                } else {
                    // Both counts at zero or below, e.g. extension 0 and invoice 0, print without
                    // asking. A count of 1 in either one goes on to the confirmation dialogs.
                    if (saInvoiceExtension.getPrintCount() <= 0 && invoice.getPrintCount() <= 0) {
                        printWithConnectionCheck(ESendType.SEND_BILL);
                        return;
                    }

                    // Shared continuation for both dialogs; it captures the extension object that
                    // was read when the button was tapped.
                    ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog = () -> {
                        updateExtensionAndPrint(saInvoiceExtension);
                    };

                    // Manager-app path. The request carries RefID, RefNo and the invoice print
                    // count plus one, so an invoice printed twice asks for print 3. It is
                    // serialised with Gson as the dialog argument.
                    if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {

                        RequestConfirmManagerParam.RequestConfirmReprintInvoice invoiceParam = new RequestConfirmManagerParam.RequestConfirmReprintInvoice(
                                invoice.getRefID(), invoice.getRefNo(), invoice.getPrintCount() + 1);
                        RequestManagerConfirmDialog requestDialog = RequestManagerConfirmDialog.newInstance(
                                RequestConfirmManagerParam.EnumConfirmType.RE_PRINT_INVOICE, GsonHelper.getGson().toJson(invoiceParam));
                        requestDialog.setFormatArg(
                                R.string.request_manager_confirm_waiting_msg_confirm_return_food_when_reprint_invoice,
                                invoice.getRefNo());
                        requestDialog.setConfirmOrderListener(confirmOrderDialog);
                        requestDialog.show(getSupportFragmentManager());

                    } else {

                        // Local path: the dialog shows the reprint title and content and is given
                        // two error strings for a refused permission, the second being a format
                        // string.
                        PermissionConfirmationDialog confirmDialog = PermissionConfirmationDialog.newInstance(
                                getString(R.string.invoice_detail_dialog_confirm_reprint_title),
                                getString(R.string.invoice_detail_dialog_confirm_reprint_content)
                        );

                        confirmDialog.setDefaultErrorMessage(
                                getString(R.string.invoice_detail_dialog_confirm_reprint_permission_error));
                        confirmDialog.setBranchMessageFormat(
                                getString(R.string.invoice_detail_dialog_confirm_reprint_permission_error_by_branch));
                        confirmDialog.setConfirmListener(confirmOrderDialog);
                        confirmDialog.show(getSupportFragmentManager());
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void initView() {
        // Binds the @BindView fields and click handlers; every view field used below is null until
        // this runs.
        ButterKnife.bind(this);

        if (MISACommon.isPrinterSettingEnabled()) {
            lnPrintInvoice.setVisibility(View.VISIBLE);

            if (PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE)) {
                lnPrintEntertain.setVisibility(View.VISIBLE);
                // When invoice is still null the button stays visible; otherwise only a CANCELED
                // order status hides it.
                if (invoice != null) {
                    lnPrintEntertain.setVisibility(invoice.getOrderStatus()
                            != OrderStatus.CANCELED.getValue() ? View.VISIBLE : View.GONE);
                }
            } else {
                lnPrintEntertain.setVisibility(View.GONE);
            }
        } else {
            lnPrintInvoice.setVisibility(View.GONE);
            lnPrintEntertain.setVisibility(View.GONE);
        }
        printInvoiceFragment = (PrintInvoiceFragment) getSupportFragmentManager().findFragmentById(R.id.frPrintView);
    }

    @OnClick(R.id.imgBtnBack)
    void onBack(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            onBackPressed();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The returned context is not used here.
            LanguageManager.getInstance().getAppContext();
            if (invoice != null) {
                //Fill Header Info with invoice.
                updateInvoiceHeader();
            } else {
                //set visible/Invisible ScrollView & lnNoData
                scrInvoicePreview.setVisibility(View.GONE);
                lnNoData.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreateData() {
        try {
            String invoiceJson = getIntent().getStringExtra("INVOICE");
            if (!invoiceJson.isEmpty()) {
                invoice = GsonHelper.getGson().fromJson(invoiceJson, SAInvoice.class);
                invoiceDetails = SQLiteSAInvoiceBL.getInstance()
                        .getSAInvoiceDetailForPrintByRefID(invoice.getRefID());
                invoiceCoupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            printInfo = PrintCommon.getBillPrintInfo();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated() {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            invoiceDetails = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoiceDetailBySAInvoice(invoice.getRefID());
            List<SAInvoicePayment> listSAInvoicePayment = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoicePaymentByRefID(invoice.getRefID());
            printInfoWrapper.setPrintInfo(PrintCommon.createBillPrintInfo());
            printInfoWrapper.setInvoice(MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class));
            printInfoWrapper.setListDetail(invoiceDetails);
            printInfoWrapper.setListPayment(listSAInvoicePayment);
            printInfoWrapper.setInvoiceCoupon(this.invoiceCoupon);
            this.printInvoiceFragment
                    .setupPrintViews(printInfoWrapper, new PrintInvoiceFragment.IPrintListener() {
                        @Override
                        public void onInitViewPrintSuccess() {
                            try {
                                Bitmap temp = printInvoiceFragment.getInvoiceBitmapHighlighted();
                                if (temp != null) {
                                    int width = temp.getWidth();
                                    int height = temp.getHeight();
                                    // The target width is 60% of the screen width, raised to the
                                    // tablet display dimen when it is smaller, and the height
                                    // keeps the aspect ratio. For example, on a 1080 px screen
                                    // with the dimen below 648, the width is 648, and a 384×1200
                                    // bitmap becomes 648×2025 (648·1200/384).
                                    int newWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.6);
                                    if (newWidth < getResources().getDimensionPixelOffset(R.dimen.common_default_invoice_width_for_display_on_tab)) {
                                        newWidth = getResources().getDimensionPixelOffset(R.dimen.common_default_invoice_width_for_display_on_tab);
                                    }
                                    // PreciseNumber multiplies before dividing, and the result is
                                    // cast down to int.
                                    int newHeight = (int) PreciseNumber.multiply(newWidth, height).dividedBy(width).getValue();
                                    temp = Bitmap.createScaledBitmap(temp, newWidth, newHeight, true);
                                    ivInvoicePreview.setImageBitmap(temp);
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

    //Fill header
    void updateInvoiceHeader() {
        String invoiceTitle = MISACommon.isNullOrEmpty(invoice.getRefNoCam()) ? MISACommon.getEmptyString() + invoice.getRefNo() : invoice.getRefNoCam();
        tvTitleValue.setText(invoiceTitle);

        int imageID = R.drawable.ic_payment_status_paid;

        if (invoice.getEPaymentStatus() == InvoicePaymentStatus.CANCELLED) {
            imageID = R.drawable.ic_payment_status_cancaled;
        } else if (invoice.getEPaymentStatus() == InvoicePaymentStatus.DEBIT) {
            imageID = R.drawable.ic_payment_status_debit;
        }

        imgPaymentState.setImageDrawable(ContextCompat.getDrawable(this, imageID));
    }


    @Override
    public int getLayout() {
        // This layout must contain every id that InvoiceDetailActivity_ViewBinding looks up.
        return R.layout.activity_invoice_detail;
    }
}
