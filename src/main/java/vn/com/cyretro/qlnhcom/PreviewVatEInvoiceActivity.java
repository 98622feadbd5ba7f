/*
 * Previews a VAT e-invoice along one of two paths, chosen by EXTRA_TRANSACTION_ID. With an id, the
 * PDF is downloaded through EInvoiceBusiness and Base64-decoded. It is written to a cache file and
 * each page is rendered by PdfRenderer into a screen-wide bitmap. Without an id, the extras are
 * parsed into a PrintInfoWrapper and drawn by a PrintInvoiceFragment in frPrintView. Once its
 * views are ready, the fragment's bitmap becomes the only page. Both paths add images to lnPages
 * through addPage, and every failure ends in showNoData, which hides the progress bar and shows
 * tvNoData.
 */
package vn.com.cyretro.qlnhcom;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.EInvoiceBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

/**
 * Preview of a VAT e-invoice. An issued e-invoice ("EXTRA_TRANSACTION_ID") is shown from the PDF
 * the e-invoice service returns for it; one not issued yet is shown from its data (the sales
 * invoice, its VAT information, details and coupon, each as JSON).
 */
public class PreviewVatEInvoiceActivity extends BaseActivity {

    /**
     * Intent extra keys. A non-empty transaction id takes precedence, and the four invoice keys
     * are then not read.
     */
    public static final String EXTRA_TRANSACTION_ID = "EXTRA_TRANSACTION_ID";
    public static final String EXTRA_SA_INVOICE = "EXTRA_SA_INVOICE";
    public static final String EXTRA_VAT_INVOICE = "EXTRA_VAT_INVOICE";
    public static final String EXTRA_SA_INVOICE_DETAILS = "EXTRA_SA_INVOICE_DETAILS";
    public static final String EXTRA_INVOICE_COUPON = "EXTRA_INVOICE_COUPON";

    /**
     * Receives one ImageView per rendered page or per invoice bitmap.
     */
    private LinearLayout lnPages;
    private ProgressBar prbLoading;
    private TextView tvNoData;

    @Override
    public int getLayout() {
        return R.layout.activity_preview_vat_einvoice;
    }

    @Override
    public void initView() {
        lnPages = findViewById(R.id.lnPages);
        prbLoading = findViewById(R.id.prbLoading);
        tvNoData = findViewById(R.id.tvNoData);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.preview_vat_einvoice_title);
        // Hidden at start; only showNoData shows it.
        tvNoData.setVisibility(View.GONE);
        setBackClosesScreen();
    }

    @Override
    public void onViewCreated() {
        try {
            String transactionId = getIntent().getStringExtra(EXTRA_TRANSACTION_ID);
            // A null or empty id selects the local-data path.
            if (!MISACommon.isNullOrEmpty(transactionId)) {
                loadIssuedInvoice(transactionId);
            } else {
                showInvoiceData();
            }
        } catch (Exception e) {
            // Catches only synchronous failures, such as a JSON parse error in showInvoiceData.
            // Failures that arrive later are handled inside the callbacks.
            MISACommon.logException(e);
            showNoData();
        }
    }

    private void showNoData() {
        prbLoading.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);
    }

    /**
     * Full width, wrap_content height and adjustViewBounds together make the view's height follow
     * the bitmap's aspect ratio.
     */
    private void addPage(Bitmap bitmap) {
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        lnPages.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Downloads the PDF of the issued e-invoice and shows its pages.
     */
    private void loadIssuedInvoice(final String transactionId) {
        // Requests a one-element list; only the first entry of the response is ever used.
        EInvoiceBusiness.getInstance().downloadInvoicePdf(Collections.singletonList(transactionId),
                new IRequestListener<List<EInvoiceResponse.DownloadInvoice>>() {
                    @Override
                    public void onResponse(List<EInvoiceResponse.DownloadInvoice> invoices) {
                        try {
                            prbLoading.setVisibility(View.GONE);
                            // An empty response, or a first entry with no data, counts as no
                            // invoice, and any further entries are ignored.
                            if (invoices == null || invoices.isEmpty() || MISACommon.isNullOrEmpty(invoices.get(0).getData())) {
                                showNoData();
                                return;
                            }
                            // Malformed Base64 makes decode throw IllegalArgumentException, which
                            // the catch below turns into the no-data view.
                            showPdf(Base64.decode(invoices.get(0).getData(), Base64.DEFAULT));
                        } catch (Exception e) {
                            MISACommon.logException(e);
                            showNoData();
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        // The error and message are discarded; showNoData also hides the progress
                        // bar.
                        showNoData();
                    }
                });
    }

    private void showPdf(byte[] pdf) throws Exception {
        // The name is fixed, so each preview overwrites the previous file. PdfRenderer reads from
        // a seekable file descriptor, which is why the bytes are written to a file first.
        File file = new File(getCacheDir(), "preview_vat_einvoice.pdf");
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(pdf);
        } finally {
            outputStream.close();
        }
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        int pageCount;
        try {
            PdfRenderer renderer = new PdfRenderer(descriptor);
            try {
                // Every page bitmap is as wide as the screen in pixels.
                int width = getResources().getDisplayMetrics().widthPixels;
                pageCount = renderer.getPageCount();
                for (int i = 0; i < pageCount; i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    try {
                        // Keeps the page's aspect ratio. For example, width 1080 on a 595×842 page
                        // gives 1080*842/595 = 1528. The long cast keeps width*height from
                        // overflowing int before the division.
                        int height = (int) ((long) width * page.getHeight() / page.getWidth());
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // White fill, so areas the page does not paint show white instead of
                        // transparent.
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        // The page is closed before the next openPage, because PdfRenderer allows
                        // only one open page at a time. Nulling it stops the finally block from
                        // closing it twice.
                        page.close();
                        page = null;
                        addPage(bitmap);
                    } finally {
                        if (page != null) {
                            page.close();
                        }
                    }
                }
            } finally {
                // The renderer is closed before its descriptor, matching the nesting in which they
                // were opened.
                renderer.close();
            }
        } finally {
            descriptor.close();
        }
        // A PDF with zero pages shows the no-data text; the progress bar was already hidden in
        // onResponse.
        if (pageCount == 0) {
            showNoData();
        }
    }

    /**
     * Draws the invoice not yet issued as the printed invoice with its VAT information.
     */
    private void showInvoiceData() {
        // Without a sales invoice nothing can be drawn. The VAT data, details and coupon may each
        // be null and are passed on as they are.
        SAInvoice saInvoice = GsonHelper.getGson().fromJson(getIntent().getStringExtra(EXTRA_SA_INVOICE), SAInvoice.class);
        if (saInvoice == null) {
            showNoData();
            return;
        }
        VATSAInvoice vatInvoice = GsonHelper.getGson().fromJson(getIntent().getStringExtra(EXTRA_VAT_INVOICE), VATSAInvoice.class);
        String detailsJson = getIntent().getStringExtra(EXTRA_SA_INVOICE_DETAILS);
        // Details are parsed only from non-empty JSON; otherwise the list is null.
        List<SAInvoiceDetail> details = MISACommon.isNullOrEmpty(detailsJson) ? null : GsonHelper.parseList(detailsJson, SAInvoiceDetail.class);
        SAInvoiceCoupon coupon = GsonHelper.getGson().fromJson(getIntent().getStringExtra(EXTRA_INVOICE_COUPON), SAInvoiceCoupon.class);

        PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
        printInfoWrapper.setPrintInfo(PrintCommon.createBillPrintInfo());
        printInfoWrapper.setInvoice(saInvoice);
        printInfoWrapper.setListDetail(details);
        printInfoWrapper.setInvoiceCoupon(coupon);
        printInfoWrapper.setVATInvoice(vatInvoice);
        printInfoWrapper.setPreview(true);

        final PrintInvoiceFragment printInvoiceFragment = PrintInvoiceFragment.newInstance();
        // commitNow attaches the fragment synchronously, so it is already added when
        // setupPrintViews is called on it just below.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frPrintView, printInvoiceFragment, PrintInvoiceFragment.class.getSimpleName())
                .commitNow();
        printInvoiceFragment.setupPrintViews(printInfoWrapper, new PrintInvoiceFragment.IPrintListener() {
            @Override
            public void onInitViewPrintSuccess() {
                try {
                    prbLoading.setVisibility(View.GONE);
                    // A null bitmap means nothing was drawn, so the no-data text is shown instead.
                    Bitmap bitmap = printInvoiceFragment.getInvoiceBitmap();
                    if (bitmap != null) {
                        addPage(bitmap);
                    } else {
                        showNoData();
                    }
                    // The live print view is hidden once its bitmap is taken, leaving only the
                    // copied image in lnPages. Exceptions here are only logged, because the
                    // progress bar is already hidden.
                    findViewById(R.id.frPrintView).setVisibility(View.GONE);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }
}
