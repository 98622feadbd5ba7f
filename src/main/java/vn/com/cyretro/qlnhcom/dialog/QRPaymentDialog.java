/*
 * Runs one QR payment for an invoice as a small state machine driven by status. When the view is
 * shown, CommonService refreshes the token and then creates a QR transaction for the invoice and
 * amount; success draws the QR and transaction info, and failure offers a retry. The check button
 * queries the transaction, and a successful response reports payment to the listener and closes
 * the dialog. status changes only through setStatus, and each change redraws the view through
 * refreshUi. The print button hands the invoice, its lines and the QR to a receipt dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.service.QRCreateTransactionDomainData;
import vn.com.cyretro.qlnhcom.object.service.QRTransactionResponse;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.QRReceiptDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class QRPaymentDialog extends BaseDialog {
    @BindView(R.id.tvTotalAmountLabel)
    TextView tvTotalAmountLabel;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.ivQrPayment)
    ImageView ivQrPayment;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvMessageLoading)
    TextView tvMessageLoading;
    @BindView(R.id.btnRetry)
    Button btnRetry;
    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.ivWarningIcon)
    ImageView ivWarningIcon;
    @BindView(R.id.llWaitingPayment)
    LinearLayout llWaitingPayment;
    @BindView(R.id.btnPrintQR)
    Button btnPrintQR;
    @BindView(R.id.btnCheckPaymentStatus)
    Button btnCheckPaymentStatus;
    @BindView(R.id.btnClose)
    Button btnClose;
    @BindView(R.id.tvLabelHint)
    TextView tvLabelHint;
    @BindView(R.id.tvLabelWaiting)
    TextView tvLabelWaiting;
    @BindView(R.id.rlTransactionInfo)
    RelativeLayout rlTransactionInfo;
    @BindView(R.id.tvTransaction)
    TextView tvTransaction;
    @BindView(R.id.tvDomain)
    TextView tvDomain;

    /**
     * Called on success and on close without a null check, so it must not be null.
     */
    private final IPaymentSuccessListener listener;
    /**
     * setInvoice and setAmount must be called before the view is created, since onViewCreated
     * starts the QR request with them.
     */
    private SAInvoice invoice;
    /**
     * The invoice's lines, which the QR receipt prints.
     */
    private List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    /**
     * The QR the payment host returned, printed on the QR receipt.
     */
    private String qrCode;
    private Double amount;
    /**
     * Starts at INITIALIZING, so the first refreshUi in initView shows the loading state.
     */
    private PaymentStatus status = PaymentStatus.INITIALIZING;

    public QRPaymentDialog(IPaymentSuccessListener listener) {
        this.listener = listener;
    }

    /**
     * Any successful response from queryQrTransaction is taken as paid without reading the body.
     * An error from either the token step or the query goes to TRANSACTION_FAIL, which re-enables
     * the check button.
     */
    private void verifyTransaction() {
        CommonService.getInstance().refreshTokenIfNeeded(false, new IRequestListener<String>() {
            @Override
            public void onResponse(String token) {
                CommonService.getInstance().queryQrTransaction(invoice, token, new IRequestListener<QRTransactionResponse>() {
                    @Override
                    public void onResponse(QRTransactionResponse body) {
                        setStatus(PaymentStatus.TRANSACTION_SUCCESS);
                    }

                    @Override
                    public void onError(RequestError requestError, String errorMessage) {
                        setStatus(PaymentStatus.TRANSACTION_FAIL);
                    }
                });
            }

            @Override
            public void onError(RequestError requestError, String errorMessage) {
                setStatus(PaymentStatus.TRANSACTION_FAIL);
            }
        });
    }

    /**
     * Redraws the view for the current status and refreshes the amount and hint on every call.
     * Print stays enabled once a QR exists. The check button is enabled only in INIT_SUCCESS and
     * TRANSACTION_FAIL, so a new check cannot start while one is running.
     */
    private void refreshUi() {
        // hien thi tong tien qr code
        tvTotalAmount.setText(MISACommon.formatAmount(amount));
        // set label hint
        tvLabelHint.setText(String.format(getString(R.string.label_qr_payment_hint), "QRIS"));

        switch (status) {
            case INITIALIZING:
                llEmpty.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                tvMessageLoading.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.GONE);
                rlTransactionInfo.setVisibility(View.GONE);
                llWaitingPayment.setVisibility(View.GONE);
                btnPrintQR.setEnabled(false);
                btnCheckPaymentStatus.setEnabled(false);
                break;
            case INIT_SUCCESS:
                // hien thi qr code, transaction info
                llEmpty.setVisibility(View.GONE);
                rlTransactionInfo.setVisibility(View.VISIBLE);
                llWaitingPayment.setVisibility(View.GONE);
                btnPrintQR.setEnabled(true);
                btnCheckPaymentStatus.setEnabled(true);
                break;
            case INIT_FAIL:
                llEmpty.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvMessageLoading.setVisibility(View.GONE);
                btnRetry.setVisibility(View.VISIBLE);
                rlTransactionInfo.setVisibility(View.GONE);
                llWaitingPayment.setVisibility(View.GONE);
                btnPrintQR.setEnabled(false);
                btnCheckPaymentStatus.setEnabled(false);
                break;
            case CHECKING:
                llEmpty.setVisibility(View.GONE);
                rlTransactionInfo.setVisibility(View.VISIBLE);
                llWaitingPayment.setVisibility(View.VISIBLE);
                ivWarningIcon.setVisibility(View.GONE);
                pbLoading.setVisibility(View.VISIBLE);
                tvLabelWaiting.setText(getString(R.string.label_qr_payment_message_waiting));
                tvLabelWaiting.setTextColor(getResources().getColor(R.color.gray_text_title));
                btnPrintQR.setEnabled(true);
                btnCheckPaymentStatus.setEnabled(false);
                break;
            case TRANSACTION_FAIL:
                llEmpty.setVisibility(View.GONE);
                rlTransactionInfo.setVisibility(View.VISIBLE);
                llWaitingPayment.setVisibility(View.VISIBLE);
                ivWarningIcon.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);
                tvLabelWaiting.setText(getString(R.string.label_qr_payment_message_fail));
                tvLabelWaiting.setTextColor(getResources().getColor(R.color.color_error));
                btnPrintQR.setEnabled(true);
                btnCheckPaymentStatus.setEnabled(true);
                break;
            case TRANSACTION_SUCCESS:
                // Success is terminal: the listener is told and the dialog closes.
                // dismissAllowingStateLoss still works if the state was saved before the response
                // arrived.
                listener.onPaymentSuccess();
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Retry runs this too. A failed token refresh and a failed create both end in INIT_FAIL, which
     * shows the retry button.
     */
    private void requestQrCode() {
        CommonService.getInstance().refreshTokenIfNeeded(true, new IRequestListener<String>() {
            @Override
            public void onResponse(String token) {
                CommonService.getInstance().createQrTransaction(invoice, amount, token, new IRequestListener<QRTransactionResponse>() {
                    @Override
                    public void onResponse(QRTransactionResponse body) {
                        // showQrCode catches its own errors, so INIT_SUCCESS is set even when the
                        // QR or the domain info could not be shown.
                        try {
                            showQrCode(body);
                            setStatus(PaymentStatus.INIT_SUCCESS);
                        } catch (Exception exception) {
                            MISACommon.logException(exception);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String errorMessage) {
                        try {
                            setStatus(PaymentStatus.INIT_FAIL);
                        } catch (Exception exception) {
                            MISACommon.logException(exception);
                        }
                    }
                });
            }

            @Override
            public void onError(RequestError requestError, String errorMessage) {
                try {
                    setStatus(PaymentStatus.INIT_FAIL);
                } catch (Exception exception) {
                    MISACommon.logException(exception);
                }
            }
        });
    }

    private void showQrCode(QRTransactionResponse body) {
        try {
            // hien thi ma qr code
            qrCode = body.getReturnData();
            Bitmap bitMatrix = MISACommon.createQrCode(qrCode, 400);
            ivQrPayment.setImageBitmap(bitMatrix);
            // hien thi thong tin domain, transaction
            QRCreateTransactionDomainData domainInfo = GsonHelper.getGson().fromJson(body.getReturnMessage(), QRCreateTransactionDomainData.class);
            tvTransaction.setText(domainInfo.getId());
            tvDomain.setText(domainInfo.getName());
            rlTransactionInfo.setVisibility(View.VISIBLE);
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    @Override
    protected int getDialogWidth() {
        // Tablets get 60% of AppConfig.counter and other devices all of it: a counter of 1000
        // gives 600 or 1000.
        return (int) (AppConfig.counter * (getResources().getBoolean(R.bool.isTab) ? 0.6 : 1));
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_qr_payment;
    }

    @Override
    public String getTAG() {
        return QRPaymentDialog.class.getSimpleName();
    }

    public void setInvoice(SAInvoice invoice) {
        this.invoice = invoice;
    }

    public void setInvoiceDetails(List<SAInvoiceDetail> invoiceDetails) {
        // Replaces the default empty list; the print button copies whatever list is held here.
        this.invoiceDetails = invoiceDetails;
    }

    public void setStatus(PaymentStatus status) {
        // Every status change made in this class goes through here, so the view is redrawn on each
        // change.
        this.status = status;
        refreshUi();
    }

    @Override
    protected void initView(View view) {
        // Only draws the INITIALIZING state; the request itself starts in onViewCreated.
        refreshUi();
    }

    @OnClick(R.id.btnCheckPaymentStatus)
    public void onBtnCheckPaymentStatusClicked() {
        // CHECKING disables the check button before the query is sent.
        setStatus(PaymentStatus.CHECKING);
        verifyTransaction();
    }

    @OnClick(R.id.btnClose)
    public void onBtnCloseClicked() {
        try {
            listener.onClose();
            dismissAllowingStateLoss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.btnRetry)
    public void onBtnRetryClicked() {
        // Returns to the loading state, then sends a fresh create request.
        setStatus(PaymentStatus.INITIALIZING);
        requestQrCode();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // After the base view setup, the QR request starts each time the view is created.
        super.onViewCreated(view, savedInstanceState);

        // lay ma qr code
        requestQrCode();
    }

    @OnClick(R.id.btnPrintQR)
    public void onBtnPrintQRClicked() {
        try {
            // Builds the receipt input from the bill print settings with an empty payment list and
            // the QR string from the last successful create. The receipt is shown as a child of
            // this dialog.
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(PrintCommon.getBillPrintInfo());
            printInfoWrapper.setInvoice(invoice);
            // the receipt view takes the lines' express-cash line out of the list it is given
            printInfoWrapper.setListDetail(new ArrayList<>(invoiceDetails));
            printInfoWrapper.setListPayment(new ArrayList<>());
            printInfoWrapper.setQrPayment(qrCode);
            QRReceiptDialog receiptDialog = new QRReceiptDialog();
            receiptDialog.setupPrint(printInfoWrapper, null);
            receiptDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * INITIALIZING leads to INIT_SUCCESS or INIT_FAIL, and INIT_FAIL returns to INITIALIZING
     * through retry. CHECKING leads to TRANSACTION_SUCCESS, which ends the dialog, or to
     * TRANSACTION_FAIL, from which the check can be repeated.
     */
    public enum PaymentStatus {
        INITIALIZING,
        INIT_SUCCESS,
        INIT_FAIL,
        CHECKING,
        TRANSACTION_FAIL,
        TRANSACTION_SUCCESS
    }

    /**
     * onPaymentSuccess fires after a successful transaction query and onClose after the close
     * button; both come just before the dialog dismisses itself.
     */
    public interface IPaymentSuccessListener {
        void onPaymentSuccess();

        void onClose();
    }
}
