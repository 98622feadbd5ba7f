/*
 * Shows one invoice on the phone and lets the user print it again, add a VAT invoice or edit the
 * Cambodian guest information. onCreateData reads the invoice from the intent and loads its
 * details, payments and coupon from the local database. initView, which depends on that data, sets
 * each control's visibility and adds a hidden PrintInvoiceFragment. onViewCreated then has the
 * fragment draw the bill and copies its bitmap into imgInvoice. Printing goes to the cashier PC
 * through printOrder when the phone prints via PC, otherwise through PrintInvoiceDialog; each step
 * logs its exceptions, so without an invoice only the "no data" text shows.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.invoicelist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import butterknife.ButterKnife;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.CustomerCamBusiness;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.CustomerCamIssueInvoiceDialog;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.IOnCustomerCamInvoiceSelected;
import vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice.MobileAddVATInvoiceActivity;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Phone screen of one paid invoice, opened from the invoice lists: the invoice comes as JSON under
 * "KEY_BUNDLE_INVOICE" inside the bundle "KEY_BUNDLE_DETAIL_INVOICE". It shows the printed invoice
 * as an image and prints it again, on the device's printer or through the cashier PC.
 */
public class DetailInvoiceMobileActivity extends BaseActivity {

    ImageView imgInvoice;
    TextView tvNoData;
    View viewContainer;
    Button btnPrintInvoice;
    Button btnAddVATInvoice;
    ImageView imgChoosePrint;
    TextView tvStateConnect;
    TextView tvEditCustomerCam;
    View vLineEditCustomerCam;

    /**
     * Stays null when the bundle or its JSON is missing; each later step either checks it or runs
     * only from a button that is hidden without it.
     */
    SAInvoice invoice;
    /**
     * Details, payments and coupon are loaded by the invoice's RefID and feed both the on-screen
     * image and every print.
     */
    private List<SAInvoiceDetail> invoiceDetails;
    private List<SAInvoicePayment> invoicePayments;
    private SAInvoiceCoupon invoiceCoupon;
    /**
     * Created only when there is an invoice; it draws the bill inside viewContainer so the result
     * can be shown as a bitmap.
     */
    private PrintInvoiceFragment printInvoiceFragment;

    @Override
    public int getLayout() {
        return R.layout.activity_detail_invoice_mobile;
    }

    @Override
    public void onCreateData() {
        try {
            // The JSON sits inside a nested bundle, not directly on the intent.
            Bundle bundle = getIntent().getBundleExtra("KEY_BUNDLE_DETAIL_INVOICE");
            if (bundle != null) {
                String json = bundle.getString("KEY_BUNDLE_INVOICE");
                if (!MISACommon.isNullOrEmpty(json)) {
                    invoice = GsonHelper.getGson().fromJson(json, SAInvoice.class);
                }
            }
            // The three queries run only with an invoice, all keyed on its RefID.
            if (invoice != null) {
                invoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(invoice.getRefID());
                invoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoice.getRefID());
                invoiceCoupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        try {
            boolean hasInvoice = invoice != null;
            tvNoData.setVisibility(hasInvoice ? View.GONE : View.VISIBLE);
            imgInvoice.setVisibility(hasInvoice ? View.VISIBLE : View.GONE);
            // The print button needs both an invoice and the printer setting to be enabled.
            btnPrintInvoice.setVisibility(hasInvoice && MISACommon.isPrinterSettingEnabled() ? View.VISIBLE : View.GONE);
            // The VAT button needs an invoice, isThaiLandOrderPayment, no VAT info on the invoice
            // yet, and a payment status other than cancelled.
            btnAddVATInvoice.setVisibility(hasInvoice && PermissionManager.getInstance().isThaiLandOrderPayment()
                    && !invoice.isHasVATInfo() && invoice.getEPaymentStatus() != InvoicePaymentStatus.CANCELLED ? View.VISIBLE : View.GONE);
            // The connection state is shown only when the device prints by itself.
            boolean printOnDevice = !MISACommon.isPhonePrintBillViaPc();
            // The printer chooser is always hidden on this screen.
            imgChoosePrint.setVisibility(View.GONE);
            // This reads the print button's visibility set just above, so it must stay after that
            // line.
            tvStateConnect.setVisibility(printOnDevice && btnPrintInvoice.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            // Guest editing needs an invoice that has no invoice memo created yet and the Cambodia
            // invoice setting; the divider line follows the same rule.
            boolean editCustomerCam = hasInvoice && !invoice.isCreatedInvoiceMemo() && PermissionManager.getInstance().isCambodiaInvoiceEnabled();
            tvEditCustomerCam.setVisibility(editCustomerCam ? View.VISIBLE : View.GONE);
            vLineEditCustomerCam.setVisibility(editCustomerCam ? View.VISIBLE : View.GONE);
            tvEditCustomerCam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    showCustomerCamIssueDialog();
                }
            });
            btnPrintInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    // This screen only prints copies of a paid invoice, so the reprint flag is
                    // always true here.
                    printInvoice(true);
                }
            });
            btnAddVATInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    createVATInvoice();
                }
            });
            if (hasInvoice) {
                printInvoiceFragment = PrintInvoiceFragment.newInstance();
                // commitNow adds the fragment synchronously, so it is already attached when
                // onViewCreated posts work to it.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.viewContainer, printInvoiceFragment, PrintInvoiceFragment.class.getSimpleName())
                        .commitNow();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated() {
        try {
            if (invoice == null || printInvoiceFragment == null) {
                return;
            }
            // INVISIBLE hides the container but still lays it out, unlike GONE; it becomes GONE
            // once the bitmap has been taken.
            viewContainer.setVisibility(View.INVISIBLE);
            // the print fragment added in initView has its views once the screen has started
            viewContainer.post(() -> printInvoiceFragment.setupPrintViews(createPrintWrapper(), new PrintInvoiceFragment.IPrintListener() {
                @Override
                public void onInitViewPrintSuccess() {
                    try {
                        // When no bitmap comes back, the image stays empty but the container is
                        // still hidden.
                        Bitmap bitmap = printInvoiceFragment.getInvoiceBitmapHighlighted();
                        if (bitmap != null) {
                            imgInvoice.setImageBitmap(bitmap);
                        }
                        viewContainer.setVisibility(View.GONE);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the bill print data; the invoice goes through a JSON round trip, so the print side
     * gets a separate object and its changes do not reach this screen's invoice.
     */
    private PrintInfoWrapper createPrintWrapper() {
        PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
        printInfoWrapper.setPrintInfo(PrintCommon.createBillPrintInfo());
        printInfoWrapper.setSendPrintType(ESendType.SEND_BILL);
        printInfoWrapper.setInvoice(GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoice), SAInvoice.class));
        printInfoWrapper.setListDetail(invoiceDetails);
        printInfoWrapper.setListPayment(invoicePayments);
        printInfoWrapper.setInvoiceCoupon(invoiceCoupon);
        return printInfoWrapper;
    }

    /**
     * Prints the invoice again: through the cashier PC when the PC prints, else on the device's
     * printer.
     *
     * @param isReprint the print is a copy of a paid invoice
     */
    void printInvoice(boolean isReprint) {
        try {
            if (invoice == null) {
                return;
            }
            // The PC path returns early and never opens the print dialog.
            if (MISACommon.isPhonePrintBillViaPc()) {
                printOrder(invoice, invoiceDetails, invoicePayments);
                return;
            }
            PrintInfoWrapper printInfoWrapper = createPrintWrapper();
            // The device print replaces the print info from createPrintWrapper with
            // getBillPrintInfo; the on-screen image keeps createBillPrintInfo.
            printInfoWrapper.setPrintInfo(PrintCommon.getBillPrintInfo());
            PrintInvoiceDialog printDialog = PrintInvoiceDialog.newInstance();
            printDialog.setupPrint(printInfoWrapper, new PrintInvoiceListener(this, isReprint));
            printDialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sends the invoice to the cashier PC to print.
     */
    @SuppressWarnings("unchecked")
    void printOrder(SAInvoice saInvoice, List details, List items) {
        try {
            // The PC request carries simplified invoice, detail and payment objects built by
            // SAInvoicePrintHelper; the raw lists are cast unchecked, so callers must pass invoice
            // details and invoice payments in that order.
            ObjectPrintSAInvoice object = new ObjectPrintSAInvoice();
            object.setSaInvoiceSimple(SAInvoicePrintHelper.toInvoiceSimple(saInvoice));
            object.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toDetailSimples((List<SAInvoiceDetail>) details));
            object.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toPaymentSimples((List<SAInvoicePayment>) items));
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            // The loading dialog is handed to PrintOrderListener together with the invoice and
            // both lists.
            SAInvoicePrintHelper.printInvoice(false, object, new PrintOrderListener(this, loadingDialog, saInvoice, details, items));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Edits the guest information of the taxed bill (Cambodia), starting from the invoice's guest
     * or customer.
     */
    private void showCustomerCamIssueDialog() {
        try {
            IOnCustomerCamInvoiceSelected listener = new IOnCustomerCamInvoiceSelected() {
                @Override
                public boolean onSelected(String refId, CustomerCam customerCam, boolean confirmed) {
                    // The chosen guest is written back only when the ref ID matches this invoice,
                    // and the listener always returns true.
                    if (invoice != null && TextUtils.equals(invoice.getRefID(), refId)) {
                        invoice.setCustomerCam(customerCam);
                    }
                    return true;
                }
            };
            boolean printable = MISACommon.isPrinterSettingEnabled();
            CustomerCamIssueInvoiceDialog dialog;
            // The dialog starts from the invoice's own guest when it has one; otherwise it starts
            // from the customer looked up by CustomerID, or from none when that ID is empty.
            if (invoice.hasCustomerCam()) {
                dialog = new CustomerCamIssueInvoiceDialog(invoice.getRefID(), CustomerCamBusiness.getCustomerCamById(invoice.getCustomerCamID()), printable, listener);
            } else {
                Customer customer = MISACommon.isNullOrEmpty(invoice.getCustomerID()) ? null : SQLiteCustomerBL.getInstance().getCustomerById(invoice.getCustomerID());
                dialog = new CustomerCamIssueInvoiceDialog(invoice.getRefID(), customer, printable, listener);
            }
            dialog.setSaInvoice(MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class));
            dialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens the VAT invoice form for this invoice once the server has its data.
     */
    private void createVATInvoice() {
        try {
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            CommonService.getInstance().getSavatInfoByRefId(invoice.getRefID(), new IRequestListener<SAInvoiceOutput>() {
                @Override
                public void onResponse(SAInvoiceOutput output) {
                    // The loading dialog is dismissed on the response path and again on the error
                    // path, so it never stays open after the request returns.
                    loadingDialog.dismiss();
                    try {
                        // The VAT form opens only when the server returns the invoice together
                        // with non-empty details and non-empty payments.
                        if (output != null && output.getSAInvoice() != null && output.getSAInvoiceDetails() != null
                                && !output.getSAInvoiceDetails().isEmpty() && output.getSAInvoicePayments() != null
                                && !output.getSAInvoicePayments().isEmpty()) {
                            Intent intent = new Intent(DetailInvoiceMobileActivity.this, MobileAddVATInvoiceActivity.class);
                            intent.putExtra(MobileAddVATInvoiceActivity.REF_NO, output.getSAInvoice().getRefNo());
                            intent.putExtra(MobileAddVATInvoiceActivity.INVOICE_INFO, GsonHelper.getGson().toJson(output));
                            startActivity(intent);
                        } else if (output != null && output.getVATInfo() != null) {
                            invoice.setHasVATInfo(true);
                            btnAddVATInvoice.setVisibility(View.GONE);
                            new ToastMessageDialog(DetailInvoiceMobileActivity.this, getString(R.string.message_error_had_vat_invoice)).show();
                        } else {
                            // Any other answer, including a null output, is reported as invoice
                            // not found.
                            new ToastMessageDialog(DetailInvoiceMobileActivity.this, getString(R.string.message_error_invoice_not_found)).show();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onError(RequestError error, String message) {
                    loadingDialog.dismiss();
                    new ToastMessageDialog(DetailInvoiceMobileActivity.this, getString(R.string.common_msg_error)).show();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
