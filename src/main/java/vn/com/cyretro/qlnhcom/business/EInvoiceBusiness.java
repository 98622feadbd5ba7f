/*
 * Builds requests for an e-invoice web service and adapts its replies for callers: downloading PDF
 * data, listing templates, publishing invoices, emailing an invoice, and updating error notes and
 * status. Each request method wraps its model in an EInvoiceModel and serializes it to JSON inside
 * a GeneralDataParam. That wrapper is serialized again and passed through
 * MISACommon.compressToBase64, and the resulting EInvoiceParam goes to
 * CommonService.sendEInvoiceRequest with a service method name. Results and failures reach the
 * caller only through the supplied IRequestListener: from the service callback, or at once from a
 * catch block with RequestError.UNEXPECTED when building or sending throws.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceParam;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class EInvoiceBusiness {
    /**
     * Lazily created single instance shared by every caller of getInstance; the class has no other
     * fields, so each method works only on its arguments.
     */
    private static EInvoiceBusiness mInstance;

    private EInvoiceBusiness() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static EInvoiceBusiness getInstance() {
        if (mInstance == null) {
            mInstance = new EInvoiceBusiness();
        }
        return mInstance;
    }


    /**
     * download file Pdf
     *
     * @param lstInvoiceNumber
     * @param listener
     */
    public void downloadInvoicePdf(List<String> lstInvoiceNumber,
                                   IRequestListener<List<EInvoiceResponse.DownloadInvoice>> listener) {
        // The payload is encoded twice. The EInvoiceModel becomes a JSON string stored in
        // GeneralDataParam, and that wrapper is serialized again before compression, so the
        // service receives a JSON string nested inside a compressed JSON object. The same three
        // steps appear in every request method below except getEInvTemplates.
        try {
            //data EInvoiceModel
            EInvoiceParam.EInvoiceModel eInvoiceModel
                    = new EInvoiceParam.EInvoiceModel(lstInvoiceNumber, EInvoiceParam.EDownloadDataType.PDF);
            // data String request
            EInvoiceParam.GeneralDataParam param
                    = new EInvoiceParam.GeneralDataParam(GsonHelper.getGson().toJson(eInvoiceModel));
            //object Eivoice request
            EInvoiceParam eInvoiceParam
                    = new EInvoiceParam(MISACommon.compressToBase64(GsonHelper.getGson().toJson(param)));

            // The raw EInvoiceResult is adapted here, so the caller receives only the invoice
            // entries taken from results whose download type matches PDF.
            CommonService.getInstance()
                    .sendEInvoiceRequest("DownloadInvoiceDataCalculatingMachine", eInvoiceParam,
                            new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
                                @Override
                                public void onResponse(EInvoiceResponse.EInvoiceResult response) {
                                    // A null download list is reported as RESPONSE_ERROR with the
                                    // code SERVER_ERROR, while an empty but non-null list yields
                                    // onResponse with an empty list. Example: two results, one PDF
                                    // holding 3 invoices and one of another type holding 2, give
                                    // the caller a list of 3.
                                    if (response.getDownloadInvoice() != null) {
                                        List<EInvoiceResponse.DownloadInvoice> lstDownloadInvoices = new ArrayList<>();
                                        for (EInvoiceResponse.DownloadEInvoiceResult downloadEInvoiceResult
                                                : response.getDownloadInvoice()) {
                                            // Results of any other download type are skipped, so
                                            // only PDF entries are collected even if the service
                                            // returns more kinds.
                                            if (downloadEInvoiceResult.getDownloadType()
                                                    == EInvoiceParam.EDownloadDataType.PDF.getType()) {
                                                lstDownloadInvoices.addAll(downloadEInvoiceResult.getDownloadInvoices());
                                            }
                                        }
                                        listener.onResponse(lstDownloadInvoices);
                                    } else {
                                        listener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                                    }
                                }

                                @Override
                                public void onError(RequestError requestError, String message) {
                                    // Transport errors are forwarded unchanged, keeping the
                                    // service's own error type and message.
                                    listener.onError(requestError, message);
                                }
                            });
        } catch (Exception e) {
            // Any exception while building or sending, for example during serialization, is logged
            // and reported through the listener before this method returns, so callers must handle
            // a callback that can arrive synchronously.
            MISACommon.logException(e);
            listener.onError(RequestError.UNEXPECTED, "EXCEPTION");
        }
    }

    /**
     * lấy danh sách các mẫu hóa đơn
     *
     * @param listener
     */
    public void getEInvTemplates(IRequestListener<EInvoiceResponse.EInvoiceResult> listener) {
        try {
            // Sends no parameter object and passes the reply and any error straight through
            // without checking success, so the caller must inspect the result itself.
            CommonService.getInstance()
                    .sendEInvoiceRequest("GetEInvTemplates", null,
                            new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
                                @Override
                                public void onResponse(EInvoiceResponse.EInvoiceResult response) {
                                    listener.onResponse(response);
                                }

                                @Override
                                public void onError(RequestError requestError, String message) {
                                    listener.onError(requestError, message);
                                }
                            });
        } catch (Exception e) {
            MISACommon.logException(e);
            listener.onError(RequestError.UNEXPECTED, "EXCEPTION");
        }

    }

    /**
     * phát hành từ danh sách hóa đơn
     *
     * @param context
     * @param lstSAInvoice
     * @param vatInvoice
     * @param listener
     */
    public void publishInvoiceFromList(Context context, List<SAInvoice> lstSAInvoice, VATSAInvoice vatInvoice,
                                       IRequestListener<List<EInvoiceResponse.PublishInvoice>> listener) {
        try {
            // Each SAInvoice becomes one request entry sharing the same vatInvoice, with payments
            // and details passed as null. An empty list still sends a request with no entries, and
            // a null list throws in the loop and is reported as UNEXPECTED.
            List<EInvoiceParam.SAInvoiceEInvoiceParam> lstModels = new ArrayList<>();
            //data SAInvoiceEInvoiceParam
            for (SAInvoice saInvoice : lstSAInvoice) {
                EInvoiceParam.SAInvoiceEInvoiceParam saInvoiceEInvoiceParam = EInvoiceParam.SAInvoiceEInvoiceParam
                        .newInstance(saInvoice, vatInvoice, null, null);
                lstModels.add(saInvoiceEInvoiceParam);
            }
            //data EInvoiceModel
            EInvoiceParam.EInvoiceModel eInvoiceModel
                    = new EInvoiceParam.EInvoiceModel(lstModels, EInvoiceParam.EPublishedPlace.FROM_INVOICE_LIST);

            // data String request
            EInvoiceParam.GeneralDataParam param
                    = new EInvoiceParam.GeneralDataParam(GsonHelper.getGson().toJson(eInvoiceModel));
            //object Eivoice request
            EInvoiceParam EInvoiceParam
                    = new EInvoiceParam(MISACommon.compressToBase64(GsonHelper.getGson().toJson(param)));
            // Same service method as publishInvoice; only the entry list and the fixed published
            // place FROM_INVOICE_LIST differ.
            CommonService.getInstance()
                    .sendEInvoiceRequest("CreatePublicInvoiceDataCalculatingMachine", EInvoiceParam,
                            new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
                                @Override
                                public void onResponse(EInvoiceResponse.EInvoiceResult response) {
                                    // On an unsuccessful result the message comes from
                                    // getErrorMessageForDisplay, given the localized issue-failed
                                    // text as its argument. On success the caller gets
                                    // getPublishInvoice() exactly as returned, with no further
                                    // checks.
                                    if (response.isSuccess()) {
                                        listener.onResponse(response.getPublishInvoice());
                                    } else {
                                        listener.onError(RequestError.RESPONSE_ERROR,
                                                response.getErrorMessageForDisplay(context.getString(R.string.issue_vat_invoice_issue_failed)));
                                    }
                                }

                                @Override
                                public void onError(RequestError requestError, String message) {
                                    // Transport errors keep their RequestError type, but the
                                    // service message is replaced by the localized issue-failed
                                    // text, so this path always shows the same wording.
                                    listener.onError(requestError, context.getString(R.string.issue_vat_invoice_issue_failed));
                                }
                            });
        } catch (Exception e) {
            MISACommon.logException(e);
            // The catch uses the same localized text as the reply handlers, so every failure path
            // of publishing reports the issue-failed message rather than a code.
            listener.onError(RequestError.UNEXPECTED, context.getString(R.string.issue_vat_invoice_issue_failed));
        }
    }

    /**
     * phát hành từ màn hình payment
     */
    public void publishInvoice(Context context, SAInvoice saInvoice, VATSAInvoice vatSAInfo, EInvoiceParam.EPublishedPlace publishedFar
            , List<SAInvoicePayment> lstSAInvoicePayments, List<SAInvoiceDetail> lstSAInvoiceDetails,
                               IRequestListener<List<EInvoiceResponse.PublishInvoice>> listener) {
        // Publishes one invoice together with its payments and details. Here the caller chooses
        // the published place, unlike publishInvoiceFromList, while reply and error handling match
        // that method.
        try {
            //data
            EInvoiceParam.SAInvoiceEInvoiceParam saInvoiceEInvoiceParam =
                    EInvoiceParam.SAInvoiceEInvoiceParam
                            .newInstance(saInvoice, vatSAInfo, lstSAInvoicePayments, lstSAInvoiceDetails);
            //data EInvoiceModel
            EInvoiceParam.EInvoiceModel eInvoiceModel
                    = new EInvoiceParam.EInvoiceModel(Collections.singletonList(saInvoiceEInvoiceParam), publishedFar);
            // data String request
            EInvoiceParam.GeneralDataParam param = new EInvoiceParam.GeneralDataParam(GsonHelper.getGson().toJson(eInvoiceModel));
            //object Eivoice request
            EInvoiceParam EInvoiceParam = new EInvoiceParam(MISACommon.compressToBase64(GsonHelper.getGson().toJson(param)));
            CommonService.getInstance()
                    .sendEInvoiceRequest("CreatePublicInvoiceDataCalculatingMachine", EInvoiceParam,
                            new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
                                @Override
                                public void onResponse(EInvoiceResponse.EInvoiceResult response) {
                                    if (response.isSuccess()) {
                                        listener.onResponse(response.getPublishInvoice());
                                    } else {
                                        listener.onError(RequestError.RESPONSE_ERROR,
                                                response.getErrorMessageForDisplay(context.getString(R.string.issue_vat_invoice_issue_failed)));
                                    }
                                }

                                @Override
                                public void onError(RequestError requestError, String message) {
                                    listener.onError(requestError, context.getString(R.string.issue_vat_invoice_issue_failed));
                                }
                            });
        } catch (Exception e) {
            MISACommon.logException(e);
            listener.onError(RequestError.UNEXPECTED, context.getString(R.string.issue_vat_invoice_issue_failed));
        }
    }

    /**
     * gửi email hóa đơn
     *
     * @param vatSAInfo
     * @param listener
     */
    public void sendEmail(VATSAInvoice vatSAInfo, IRequestListener<EInvoiceResponse.EInvoiceResult> listener) {
        try {
            // Copies the fields the email needs from vatSAInfo; a null vatSAInfo throws here and
            // is reported as UNEXPECTED with the code EXCEPTION.
            EInvoiceParam.SendEmailEInvoiceModel sendEmailEInvoiceModel =
                    new EInvoiceParam.SendEmailEInvoiceModel(vatSAInfo.getTransactionID(),
                            vatSAInfo.getEInvoiceNumber(),
                            vatSAInfo.getEmail(),
                            vatSAInfo.getTemplateCode(),
                            vatSAInfo.getReceiverEIvoiceName(),
                            vatSAInfo.getInvoiceSeries(),
                            vatSAInfo.getCompanyName(),
                            vatSAInfo.getRefID());

            //data EInvoiceModel
            EInvoiceParam.EInvoiceModel eInvoiceModel
                    = new EInvoiceParam.EInvoiceModel(sendEmailEInvoiceModel);
            // data String request
            EInvoiceParam.GeneralDataParam param = new EInvoiceParam.GeneralDataParam(GsonHelper.getGson().toJson(eInvoiceModel));
            //object Eivoice request
            EInvoiceParam EInvoiceParam = new EInvoiceParam(MISACommon.compressToBase64(GsonHelper.getGson().toJson(param)));
            // The caller's listener is passed directly, so it receives the raw EInvoiceResult
            // without any success check, and transport errors keep their original message.
            CommonService.getInstance()
                    .sendEInvoiceRequest("SendEmailEinvoiceCalculatingMachine", EInvoiceParam, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            listener.onError(RequestError.UNEXPECTED, "EXCEPTION");
        }
    }

    /**
     * hủy lỗi
     *
     * @param transactionID
     * @param statusNote
     * @param listener
     */
    public void updateErrorNote(String transactionID, String statusNote, IRequestListener<EInvoiceResponse.EInvoiceResult> listener) {
        try {
            // Unlike updateStatus, this model goes into EInvoiceModel on its own rather than
            // inside a list; the reply and errors reach the caller unchanged.
            EInvoiceParam.ErrorNoteEInvoiceModel errorNoteEInvoiceModel =
                    new EInvoiceParam.ErrorNoteEInvoiceModel(transactionID,
                            statusNote);
            //data EInvoiceModel
            EInvoiceParam.EInvoiceModel eInvoiceModel
                    = new EInvoiceParam.EInvoiceModel(errorNoteEInvoiceModel);
            // data String request
            EInvoiceParam.GeneralDataParam param = new EInvoiceParam.GeneralDataParam(GsonHelper.getGson().toJson(eInvoiceModel));
            //object Eivoice request
            EInvoiceParam EInvoiceParam = new EInvoiceParam(MISACommon.compressToBase64(GsonHelper.getGson().toJson(param)));
            CommonService.getInstance()
                    .sendEInvoiceRequest("UpdateNoteErrorEinvoice", EInvoiceParam, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            listener.onError(RequestError.UNEXPECTED, "EXCEPTION");
        }
    }

    /**
     * hủy lỗi trên list hoa đơn
     *
     * @param transactionID
     * @param TemperatureBox
     * @param listener
     */
    public void updateStatus(String transactionID, String TemperatureBox, IRequestListener<List<VATSAInvoice>> listener) {
        try {
            // The single update model is wrapped in a one-element list before serialization.
            EInvoiceParam.UpdateEInvoiceModel updateEInvoiceModel =
                    new EInvoiceParam.UpdateEInvoiceModel(transactionID, TemperatureBox);
            //data EInvoiceModel
            EInvoiceParam.EInvoiceModel eInvoiceModel
                    = new EInvoiceParam.EInvoiceModel(Collections.singletonList(updateEInvoiceModel));
            // data String request
            EInvoiceParam.GeneralDataParam param = new EInvoiceParam.GeneralDataParam(GsonHelper.getGson().toJson(eInvoiceModel));
            //object Eivoice request
            EInvoiceParam EInvoiceParam = new EInvoiceParam(MISACommon.compressToBase64(GsonHelper.getGson().toJson(param)));
            CommonService.getInstance()
                    .sendEInvoiceRequest("UpdateStatusCalculatingMachine", EInvoiceParam,
                            new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
                                @Override
                                public void onResponse(EInvoiceResponse.EInvoiceResult response) {
                                    // Success yields the VATSAInvoice list from getSaVATInfo. A
                                    // failed result is reported as RESPONSE_ERROR with the fixed
                                    // code SERVER_ERROR, dropping any message from the service.
                                    if (response.isSuccess()) {
                                        listener.onResponse(response.getSaVATInfo());
                                    } else {
                                        listener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                                    }
                                }

                                @Override
                                public void onError(RequestError requestError, String message) {
                                    listener.onError(requestError, message);
                                }
                            });
        } catch (Exception e) {
            MISACommon.logException(e);
            listener.onError(RequestError.UNEXPECTED, "EXCEPTION");
        }
    }
}
