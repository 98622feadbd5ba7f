/*
 * Converts stored invoice, detail, payment and coupon objects into the flattened "Simple" objects
 * used for printing, and sends print jobs to a printer hub PC over the network. Each print method
 * reads the hub settings from cached print info, checks them with isPrinterHubReady, fills a
 * PrintRequestParam with a print action and usually the cached device ID, then hands it to
 * CommonService.doPrint. A listener turns the reply into the caller's
 * IPrintOrderViaCashierPCListener callback, and every failure path reports the same
 * ErrorType.UNKNOW_EXCEPTION value. The converters catch and log their own exceptions, so they
 * return partly filled objects instead of throwing. Two dialog helpers ask the user to open the
 * print settings screen.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.printing.PrintSampleFactory;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.ErrorType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.service.EntertainmentNote;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintVoucherCard;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestParam;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.object.service.SAInvoiceCouponSimple;
import vn.com.cyretro.qlnhcom.object.service.SAInvoiceDetailSimple;
import vn.com.cyretro.qlnhcom.object.service.SAInvoicePaymentSimple;
import vn.com.cyretro.qlnhcom.object.service.SAInvoiceSimple;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

/**
 * Các hàm in hóa đơn
 */
public class SAInvoicePrintHelper {
    /**
     * Tạo đối tượng in hóa đơn VAT
     *
     * @param vatInvoiceInfo
     */
    public static ObjectPrintSAInvoice createVatInvoicePrint(SAInvoiceOutput vatInvoiceInfo) {
        // Returns null only when vatInvoiceInfo is null. Otherwise it returns an object whose
        // print action is VAT_INVOICE, with each part filled only when the source has it.
        ObjectPrintSAInvoice item = null;
        if (vatInvoiceInfo != null) {
            item = new ObjectPrintSAInvoice();
            item.setPrintAction(PrintType.VAT_INVOICE);
            VATSAInvoice vatSAInvoice = vatInvoiceInfo.getVATInfo();
            SAInvoice saInvoice = vatInvoiceInfo.getSAInvoice();
            List<SAInvoiceDetail> saInvoiceDetails = vatInvoiceInfo.getSAInvoiceDetails();
            List<SAInvoicePayment> saInvoicePayments = vatInvoiceInfo.getSAInvoicePayments();
            SAInvoiceCoupon saInvoiceCoupon = vatInvoiceInfo.getSAInvoiceCoupon();
            // The header needs both the base invoice and its VAT record. If either is missing, no
            // SAInvoiceSimple is set, but details, payments and coupon below are still copied.
            if (saInvoice != null && vatSAInvoice != null) {
                SAInvoiceSimple invoiceSimple = toInvoiceSimple(saInvoice);
                // These VAT values overwrite fields that toInvoiceSimple already copied from the
                // invoice. For example, the customer name becomes the VAT record's name, and the
                // cancel flag is forced to false whatever the invoice's own isCancelInvoice says.
                invoiceSimple.setFullReceiptNo(vatSAInvoice.getFullReceiptNo());
                invoiceSimple.setCustomerTaxCode(vatSAInvoice.getTaxCode());
                invoiceSimple.setZIPCode(vatSAInvoice.getZipCode());
                invoiceSimple.setCancelInvoice(false);
                invoiceSimple.setCustomerAddress(vatSAInvoice.getCompanyAddress());
                invoiceSimple.setCustomerAddress2(vatSAInvoice.getCompanyAddress2());
                invoiceSimple.setCustomerName(vatSAInvoice.getCustomerName());
                invoiceSimple.setCustomerTel(vatSAInvoice.getTel());
                invoiceSimple.setRequestDescription(vatSAInvoice.getDescription());
                item.setSaInvoiceSimple(invoiceSimple);
            }
            // A null or empty list leaves the detail list unset on the print object, rather than
            // setting an empty list. The same holds for payments just below.
            if (saInvoiceDetails != null && !saInvoiceDetails.isEmpty())
                item.setSaInvoiceDetailSimples(toDetailSimples(saInvoiceDetails));
            if (saInvoicePayments != null && !saInvoicePayments.isEmpty())
                item.setSaInvoicePaymentSimples(toPaymentSimples(saInvoicePayments));
            // Without this check, toCouponSimple would catch the NullPointerException from a null
            // coupon and return an empty coupon object. The check leaves the coupon unset instead.
            if (saInvoiceCoupon != null)
                item.setSaInvoiceCouponSimple(toCouponSimple(saInvoiceCoupon));

        }
        return item;
    }

    /**
     * Chuyển đổi object sang object để in
     *
     * @param obj
     */
    public static EntertainmentNote toEntertainmentNote(SAInvoice obj) {
        // The note is created before the try, so the result is never null. A null input yields a
        // note with only its default field values.
        EntertainmentNote responseItem = new EntertainmentNote();
        // If a getter throws, the exception is logged and the note is returned with only the
        // fields copied before the failing one.
        try {
            if (obj != null) {
                responseItem.setRefNo(obj.getRefNo());
                responseItem.setRefDate(obj.getRefDate());
                responseItem.setOrderDate(obj.getOrderDate());
                responseItem.setOrderType(obj.getOrderType());
                responseItem.setTotalAmount(obj.getTotalAmount());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return responseItem;
    }

    /**
     * Chuyển đổi SAInvoiceDetail
     *
     * @param objs
     */
    public static List<SAInvoiceDetailSimple> toDetailSimples(List<SAInvoiceDetail> objs) {
        // Always returns a non-null list, which is empty for null or empty input. toDetailSimple
        // catches its own exceptions, so a null element becomes an empty detail object rather than
        // stopping the loop. The output therefore has one entry per input element, in the same
        // order.
        List<SAInvoiceDetailSimple> responseItems = new ArrayList<>();
        try {
            if (objs != null && objs.size() > 0)
                for (SAInvoiceDetail obj : objs) {
                    responseItems.add(toDetailSimple(obj));
                }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return responseItems;
    }

    /**
     * Chuyển đổi SAInvoicePayment
     *
     * @param objs
     */
    public static List<SAInvoicePaymentSimple> toPaymentSimples(List<SAInvoicePayment> objs) {
        // Same rules as toDetailSimples. The list is never null, empty input gives an empty list,
        // and a null element turns into an empty payment object because toPaymentSimple swallows
        // its NullPointerException.
        List<SAInvoicePaymentSimple> responseItems = new ArrayList<>();
        try {
            if (objs != null && objs.size() > 0)
                for (SAInvoicePayment obj : objs) {
                    responseItems.add(toPaymentSimple(obj));
                }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return responseItems;
    }

    /**
     * Chuyển đổi SAInvoiceCoupon
     *
     * @param obj
     */
    public static SAInvoiceCouponSimple toCouponSimple(SAInvoiceCoupon obj) {
        // There is no null check. For a null coupon, the first getter throws, the exception is
        // logged, and an empty SAInvoiceCouponSimple is returned. Callers such as
        // createVatInvoicePrint check for null first to avoid this.
        SAInvoiceCouponSimple responseItem = new SAInvoiceCouponSimple();
        try {
            responseItem.setSAInvoiceCouponID(obj.getSAInvoiceCouponID());
            responseItem.setCouponCode(obj.getCouponCode());
            responseItem.setDiscountPercent(obj.getDiscountPercent());
            responseItem.setInvoiceDiscountAmount(obj.getInvoiceDiscountAmount());
            responseItem.setRefID(obj.getRefID());
            responseItem.setDiscountType(obj.getDiscountType());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return responseItem;
    }

    /**
     * Chuyển đổi SAInvoiceDetail
     *
     * @param obj
     */
    public static SAInvoiceDetailSimple toDetailSimple(SAInvoiceDetail obj) {
        // Copies one field at a time. If any getter throws, including on a null obj, copying stops
        // there, the exception is logged, and the remaining fields keep their defaults.
        SAInvoiceDetailSimple responseItem = new SAInvoiceDetailSimple();
        try {
            responseItem.setRefDetailID(obj.getRefDetailID());
            responseItem.setRefDetailType(obj.getRefDetailType());
            responseItem.setRefID(obj.getRefID());
            responseItem.setItemID(obj.getItemID());
            responseItem.setItemName(obj.getItemName());
            responseItem.setQuantity(obj.getQuantity());
            responseItem.setUnitPrice(obj.getUnitPrice());
            responseItem.setUnitName(obj.getUnitName());
            responseItem.setAmount(obj.getAmount());
            responseItem.setPromotionID(obj.getPromotionID());
            responseItem.setSortOrder(obj.getSortOrder());
            responseItem.setParentID(obj.getParentID());
            responseItem.setInventoryItemAdditionID(obj.getInventoryItemAdditionID());
            responseItem.setPromotionRate(obj.getPromotionRate());
            responseItem.setItemCategoryName(obj.getItemCategoryName());
            responseItem.setTakeAwayItem(obj.isTakeAwayItem());
            responseItem.setTaxRate(obj.getTaxRate());
            responseItem.setTaxAmount(obj.getTaxAmount());
            responseItem.setPreTaxAmount(obj.getPreTaxAmount());
            responseItem.setListChildDetail(obj.getListChildDetail());
            responseItem.setPLTAmount(obj.getPLTAmount());
            responseItem.setPLTTaxRate(obj.getPLTTaxRate());
            responseItem.setApplyPLTTax(obj.isApplyPLTTax());
            responseItem.setVATPLTAmount(obj.getVATPLTAmount());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return responseItem;
    }

    /**
     * Chuyển đổi SAInvoicePayment
     *
     * @param obj
     */
    public static SAInvoicePaymentSimple toPaymentSimple(SAInvoicePayment obj) {
        // Copies both the base amount and the exchange fields, so the print side has the currency,
        // the converted amount and both rate values. A null obj or a failing getter yields a
        // partly filled object after logging.
        SAInvoicePaymentSimple responseItem = new SAInvoicePaymentSimple();
        try {
            responseItem.setSAInvoicePaymentID(obj.getSAInvoicePaymentID());
            responseItem.setAmount(obj.getAmount());
            responseItem.setPaymentType(obj.getPaymentType());
            responseItem.setRefID(obj.getRefID());
            responseItem.setCurrencyID(obj.getCurrencyID());
            responseItem.setExchangeAmount(obj.getExchangeAmount());
            responseItem.setExchangeRate(obj.getExchangeRate());
            responseItem.setExchangeRateNew(obj.getExchangeRateNew());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return responseItem;
    }

    /**
     * Chuyển đổi SAInvoice
     *
     * @param obj
     */
    public static SAInvoiceSimple toInvoiceSimple(SAInvoice obj) {
        // Copies the invoice header field by field inside one try. An exception partway leaves
        // every later field, including the cam and employee fields at the end, at its default.
        SAInvoiceSimple responseItem = new SAInvoiceSimple();
        try {
            responseItem.setRefID(obj.getRefID());
            responseItem.setPaymentStatus(obj.getPaymentStatus());
            responseItem.setSADescription(obj.getSADescription());
            responseItem.setRefNo(obj.getRefNo());
            responseItem.setRefDate(obj.getRefDate());
            responseItem.setOrderDate(obj.getOrderDate());
            responseItem.setShippingDueDate(obj.getShippingDueDate());
            responseItem.setCustomerID(obj.getCustomerID());
            responseItem.setCustomerName(obj.getCustomerName());
            responseItem.setAmount(obj.getAmount());
            responseItem.setServiceRate(obj.getServiceRate());
            responseItem.setServiceAmount(obj.getServiceAmount());
            responseItem.setVATRate(obj.getVATRate());
            responseItem.setVATAmount(obj.getVATAmount());
            responseItem.setDiscountAmount(obj.getDiscountAmount());
            responseItem.setTotalAmount(obj.getTotalAmount());
            responseItem.setDepositAmount(obj.getDepositAmount());
            responseItem.setDeliveryEmployeeName(obj.getDeliveryEmployeeName());
            responseItem.setDeliveryAmount(obj.getDeliveryAmount());
            responseItem.setPromotionRate(obj.getPromotionRate());
            responseItem.setPromotionAmount(obj.getPromotionAmount());
            responseItem.setRemainAmount(obj.getRemainAmount());
            responseItem.setServiceTaxRate(obj.getServiceTaxRate());
            responseItem.setDeliveryTaxRate(obj.getDeliveryTaxRate());
            responseItem.setReturnAmount(obj.getReturnAmount());
            responseItem.setCancelReason(obj.getCancelReason());
            responseItem.setCancelType(obj.getCancelType());
            responseItem.setEmployeeID(obj.getEmployeeID());
            responseItem.setOrderID(obj.getOrderID());
            responseItem.setOrderType(obj.getOrderType());
            responseItem.setTableName(obj.getTableName());
            responseItem.setWaiterEmployeeName(obj.getWaiterEmployeeName());
            responseItem.setCancelBy(obj.getCancelBy());
            responseItem.setApplyTaxWhenRequire(obj.isApplyTaxWhenRequire());
            // Sets the edit flag to true only when the invoice refers to another invoice and is
            // not a negative-amount invoice. For example, ReferenceRefID "R1" with a non-negative
            // amount gives true; an empty ReferenceRefID gives false; "R1" with a negative amount
            // gives false.
            if (MISACommon.isNullOrEmpty(obj.getReferenceRefID()) || obj.isNegativeInvoiceAmount())
                responseItem.setEditSAInvoice(false);
            else
                responseItem.setEditSAInvoice(true);
            responseItem.setPromotionName(obj.getPromotionName());
            responseItem.setShippingAddress(obj.getShippingAddress());
            responseItem.setOtherPromotionAmount(obj.getOtherPromotionAmount());
            responseItem.setWaitingNumber(obj.getWaitingNumber());
            responseItem.setRequestDescription(obj.getRequestDescription());
            responseItem.setAvailablePoint(obj.getAvailablePoint());
            responseItem.setUsedPoint(obj.getUsedPoint());
            responseItem.setAddPoint(obj.getAddPoint());
            responseItem.setReferenceRefID(obj.getReferenceRefID());
            responseItem.setReferenceRefNo(obj.getReferenceRefNo());
            responseItem.setCancelInvoice(obj.isCancelInvoice());
            responseItem.setRoundingRemainAmount(obj.getRemainAmount());
            responseItem.setRoundingAmount(obj.getRoundingAmount());
            responseItem.setPLTAmount(obj.getPLTAmount());
            responseItem.setVATPLTAmount(obj.getVATPLTAmount());
            responseItem.setRefNoCam(obj.getRefNoCam());

            // The four cam fields are copied only when the flag is set. Otherwise they keep
            // SAInvoiceSimple's defaults, so setApplyCustomerCamInfo is only ever called with true
            // here.
            if (obj.isApplyCustomerCamInfo()) {
                responseItem.setCustomerCamID(obj.getCustomerCamID());
                responseItem.setApplyCustomerCamInfo(obj.isApplyCustomerCamInfo());
                responseItem.setCustomerNameKhmer(obj.getCustomerNameKhmer());
                responseItem.setCreatedInvoiceMemo(obj.isCreatedInvoiceMemo());
            }
            // EmployeeOrder gets the waiter's name, which is also stored in WaiterEmployeeName
            // above. EmployeeName comes from the invoice's full name.
            responseItem.setEmployeeOrder(obj.getWaiterEmployeeName());
            responseItem.setEmployeeName(obj.getFullName());
            responseItem.setNumberOfPeople(obj.getNumberOfPeople());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return responseItem;
    }

    /**
     * Returns true only when the config is set to print via PC and both the hub IP and the port
     * are non-empty. Any other print order method, a null config or a missing address gives false,
     * and the print methods then report an error without sending anything.
     */
    private static boolean isPrinterHubReady(PrintInfoList info) {
        if (info == null) return false;
        if (info.getPrintOrderType() != PrintOrderMethod.PRINT_ORDER_VIA_PC) return false;
        if (MISACommon.isNullOrEmpty(info.getPrinterHubIPPC())) return false;
        if (MISACommon.isNullOrEmpty(info.getPrinterHubPortPC())) return false;
        return true;
    }

    /**
     * Applies the same check to the PrintInforList config used on the non-tablet path. The
     * overload exists because that type is separate from PrintInfoList, though both expose the
     * same three getters.
     */
    private static boolean isPrinterHubReady(PrintInforList info) {
        if (info == null) return false;
        if (info.getPrintOrderType() != PrintOrderMethod.PRINT_ORDER_VIA_PC) return false;
        if (MISACommon.isNullOrEmpty(info.getPrinterHubIPPC())) return false;
        if (MISACommon.isNullOrEmpty(info.getPrinterHubPortPC())) return false;
        return true;
    }

    /**
     * In check đơn
     *
     * @param data     data.
     * @param callback callback error.
     */
    public static void printCheckOrder(final ObjectKitchenOrder data, final IPrintOrderViaCashierPCListener callback) {
        // Unlike the other print methods, this one takes no isTablet parameter. It asks
        // MISACommon.isTablet() itself and reads a different cached config on each path: the print
        // info list on tablets, and the item checking info otherwise.
        try {
            boolean isPrinterHubReady = false;
            String ip = null;
            String port = null;

            // ip and port stay null unless the chosen config passes isPrinterHubReady, so doPrint
            // is only reached with a non-empty address.
            if (MISACommon.isTablet()) {
                PrintInfoList printInfoList = MISACommon.getPrintInfoListFromCache();
                isPrinterHubReady = isPrinterHubReady(printInfoList);
                if (isPrinterHubReady) {
                    ip = printInfoList.getPrinterHubIPPC();
                    port = printInfoList.getPrinterHubPortPC();
                }
            } else {
                PrintInforList printInforList = MISACommon.getItemCheckingPrintInfo();
                isPrinterHubReady = isPrinterHubReady(printInforList);
                if (isPrinterHubReady) {
                    ip = printInforList.getPrinterHubIPPC();
                    port = printInforList.getPrinterHubPortPC();
                }
            }

            // When the hub is not ready, no request is made. The callback receives the error
            // straight away, inside this call.
            if (isPrinterHubReady) {
                final PrintRequestParam printRequestParam = new PrintRequestParam();
                // The device ID is read from the cache under the key "Cache_DeviceID" and sent
                // with the job. printVoucherCard is the only print method here that omits it.
                printRequestParam.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                printRequestParam.setPrintAction(PrintType.CHECK_ORDER.getValue());
                // The kitchen order is set as print data even when it is null. Unlike the other
                // methods, there is no null guard here.
                printRequestParam.setPrintData(data);
                // Counts a reply as success only when it is non-null and isSuccess() is true. A
                // failed reply and a transport error both go through notifyPrintError, so the
                // caller cannot tell them apart.
                IRequestListener<PrintRequestResult> callbackIPv4 = new IRequestListener<PrintRequestResult>() {
                    @Override
                    public void onResponse(PrintRequestResult rs) {
                        if (rs == null || !rs.isSuccess()) {
                            notifyPrintError();
                            return;
                        }
                        if (callback != null) {
                            callback.onResponsePrintComplete(rs);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        notifyPrintError();
                    }

                    void notifyPrintError() {
                        if (callback != null) {
                            callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                        }
                    }
                };
                // The outcome reaches the caller only through callbackIPv4. Nothing is returned,
                // and this method does not wait for the reply.
                CommonService.getInstance().doPrint(ip, port, printRequestParam, callbackIPv4);
            } else {
                if (callback != null) {
                    callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                }
            }
        } catch (Exception e) {
            // Any exception while reading the config or building the request is logged and
            // reported as the same error code. The callback is null-checked on every path, so
            // passing null makes the call fire-and-forget.
            MISACommon.logException(e);
            if (callback != null) {
                callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
            }
        }
    }

    /**
     * Sends an entertainment note to the hub. Like printInvoice, printVoucherCard and
     * printWaitingNote, it uses the isTablet argument to pick between the cached bill print info
     * and the cached LAN print info.
     */
    public static void printEntertainmentNote(boolean isTablet, final EntertainmentNote data, final IPrintOrderViaCashierPCListener callback) {
        try {
            boolean isPrinterHubReady = false;
            String ip = null;
            String port = null;

            if (isTablet) {
                PrintInfoList printInfoList = MISACommon.getCachedBillPrintInfo();
                isPrinterHubReady = isPrinterHubReady(printInfoList);
                if (isPrinterHubReady) {
                    ip = printInfoList.getPrinterHubIPPC();
                    port = printInfoList.getPrinterHubPortPC();
                }
            } else {
                PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
                isPrinterHubReady = isPrinterHubReady(printInforList);
                if (isPrinterHubReady) {
                    ip = printInforList.getPrinterHubIPPC();
                    port = printInforList.getPrinterHubPortPC();
                }
            }

            if (isPrinterHubReady) {
                final PrintRequestParam printRequestParam = new PrintRequestParam();
                // A null note is simply not attached. The request is still sent with the
                // PRINT_ENTERTAINMENT_NOTE action and the device ID.
                if (data != null) printRequestParam.setPrintEntertainmentNote(data);
                printRequestParam.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                printRequestParam.setPrintAction(PrintType.PRINT_ENTERTAINMENT_NOTE.getValue());
                IRequestListener<PrintRequestResult> callbackIPv4 = new IRequestListener<PrintRequestResult>() {
                    @Override
                    public void onResponse(PrintRequestResult rs) {
                        if (rs == null || !rs.isSuccess()) {
                            notifyPrintError();
                            return;
                        }
                        if (callback != null) {
                            callback.onResponsePrintComplete(rs);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        notifyPrintError();
                    }

                    void notifyPrintError() {
                        if (callback != null) {
                            callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                        }
                    }
                };
                CommonService.getInstance().doPrint(ip, port, printRequestParam, callbackIPv4);
            } else {
                if (callback != null) {
                    callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            if (callback != null) {
                callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
            }
        }
    }

    /**
     * In hóa đơn.
     *
     * @param data     data in.
     * @param callback call error.
     */
    public static void printInvoice(boolean isTablet, final ObjectPrintSAInvoice data, final IPrintOrderViaCashierPCListener callback) {
        // Follows the same steps as printEntertainmentNote: choose a config by isTablet, check the
        // hub, build the request, then map the reply onto the callback.
        try {
            boolean isPrinterHubReady = false;
            String ip = null;
            String port = null;

            if (isTablet) {
                PrintInfoList printInfoList = MISACommon.getCachedBillPrintInfo();
                isPrinterHubReady = isPrinterHubReady(printInfoList);
                if (isPrinterHubReady) {
                    ip = printInfoList.getPrinterHubIPPC();
                    port = printInfoList.getPrinterHubPortPC();
                }
            } else {
                PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
                isPrinterHubReady = isPrinterHubReady(printInforList);
                if (isPrinterHubReady) {
                    ip = printInforList.getPrinterHubIPPC();
                    port = printInforList.getPrinterHubPortPC();
                }
            }

            if (isPrinterHubReady) {
                final PrintRequestParam printRequestParam = new PrintRequestParam();
                if (data != null) printRequestParam.setPrintSAInvoice(data);
                printRequestParam.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                // The action comes from the data when it has one, otherwise it falls back to
                // INVOICE. For example, an object built by createVatInvoicePrint sends the
                // VAT_INVOICE value, while null data or a null action sends INVOICE.
                printRequestParam.setPrintAction(data != null && data.getPrintAction() != null ? data.getPrintAction().getValue() : PrintType.INVOICE.getValue());
                IRequestListener<PrintRequestResult> callbackIPv4 = new IRequestListener<PrintRequestResult>() {
                    @Override
                    public void onResponse(PrintRequestResult rs) {
                        if (rs == null || !rs.isSuccess()) {
                            notifyPrintError();
                            return;
                        }
                        if (callback != null) {
                            callback.onResponsePrintComplete(rs);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        notifyPrintError();
                    }

                    void notifyPrintError() {
                        if (callback != null) {
                            callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                        }
                    }
                };
                CommonService.getInstance().doPrint(ip, port, printRequestParam, callbackIPv4);
            } else {
                if (callback != null) {
                    callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            if (callback != null) {
                callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
            }
        }
    }

    /**
     * In hóa đơn mẫu để test.
     *
     * @param ip      ip máy in.
     * @param port    port.
     * @param context current context.
     */
    public static void printInvoiceDemo(final String ip, final String port, final Context context) {
        // Takes the IP and port from the caller instead of the cache and skips isPrinterHubReady,
        // so the print order method is not checked. Results are shown to the user as toasts rather
        // than passed to a callback.
        try {
            if (!MISACommon.isNullOrEmpty(ip) && !MISACommon.isNullOrEmpty(port)) {
                // The sample invoice is built by PrintSampleFactory from the context, so nothing
                // from a real sale is sent.
                ObjectPrintSAInvoice data = PrintSampleFactory.buildSampleInvoice(context);
                final PrintRequestParam printRequestParam = new PrintRequestParam();
                printRequestParam.setPrintSAInvoice(data);
                printRequestParam.setPrintAction(PrintType.INVOICE_DEMO.getValue());
                printRequestParam.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                // The progress dialog is shown before the request. Every outcome dismisses it: a
                // reply dismisses it first, and both the failure reply and the error path dismiss
                // it again in showRetryToast.
                final PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(context);
                progressDialog.show();
                IRequestListener<PrintRequestResult> callbackIPv4 = new IRequestListener<PrintRequestResult>() {
                    @Override
                    public void onResponse(PrintRequestResult rs) {
                        progressDialog.dismiss();
                        if (rs == null || !rs.isSuccess()) {
                            showRetryToast();
                            return;
                        }
                        // Any exception thrown while showing the success toast is logged here
                        // rather than escaping the listener.
                        try {
                            Toast.makeText(context, context.getString(R.string.printer_lan_msg_print_success), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        showRetryToast();
                    }

                    // Shared by the failed-reply and error paths. It dismisses the dialog and
                    // shows a retry message, with any exception logged.
                    void showRetryToast() {
                        try {
                            progressDialog.dismiss();
                            Toast.makeText(context, context.getString(R.string.dialog_retry_print_message), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                };
                CommonService.getInstance().doPrint(ip, port, printRequestParam, callbackIPv4);
            } else {
                // An empty IP or port sends nothing and shows a toast asking the user to recheck
                // the cashier IP address.
                Toast.makeText(context, context.getString(R.string.login_msg_re_check_ip_address_cashier), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Exceptions are only logged here. There is no callback, and any dialog already shown
            // is not dismissed on this path.
            MISACommon.logException(e);
        }
    }

    /**
     * In voucher card.
     *
     * @param data     data
     * @param callback call error.
     */
    public static void printVoucherCard(boolean isTablet, final VoucherCard data, final IPrintOrderViaCashierPCListener callback) {
        // Prints a voucher card through the hub, with the config chosen by isTablet as in
        // printInvoice.
        try {
            boolean isPrinterHubReady = false;
            String ip = null;
            String port = null;

            if (isTablet) {
                PrintInfoList printInfoList = MISACommon.getCachedBillPrintInfo();
                isPrinterHubReady = isPrinterHubReady(printInfoList);
                if (isPrinterHubReady) {
                    ip = printInfoList.getPrinterHubIPPC();
                    port = printInfoList.getPrinterHubPortPC();
                }
            } else {
                PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
                isPrinterHubReady = isPrinterHubReady(printInforList);
                if (isPrinterHubReady) {
                    ip = printInforList.getPrinterHubIPPC();
                    port = printInforList.getPrinterHubPortPC();
                }
            }

            if (isPrinterHubReady) {
                final PrintRequestParam printRequestParam = new PrintRequestParam();
                printRequestParam.setPrintAction(PrintType.PRINT_VOUCHER_CARD.getValue());
                // This request carries no device ID, and a null or failed response is reported as
                // an error.
                printRequestParam.setPrintData(new ObjectPrintVoucherCard(data));
                IRequestListener<PrintRequestResult> callbackIPv4 = new IRequestListener<PrintRequestResult>() {
                    @Override
                    public void onResponse(PrintRequestResult rs) {
                        if (rs == null || !rs.isSuccess()) {
                            // A failed or missing reply is sent through onError with null
                            // arguments, so both failure paths share the single error report
                            // below.
                            onError(null, null);
                            return;
                        }
                        if (callback != null) {
                            callback.onResponsePrintComplete(rs);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        if (callback != null) {
                            callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                        }
                    }
                };
                CommonService.getInstance().doPrint(ip, port, printRequestParam, callbackIPv4);
            } else {
                if (callback != null) {
                    callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            if (callback != null) {
                callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
            }
        }
    }

    /**
     * In phiếu tạm tính
     *
     * @param data     data in.
     * @param callback call error.
     */
    public static void printWaitingNote(boolean isTablet, final SAInvoice data, final IPrintOrderViaCashierPCListener callback) {
        // Prints a temporary bill for an invoice that is not yet settled. It selects the config
        // and checks the hub the same way as printInvoice.
        try {
            boolean isPrinterHubReady = false;
            String ip = null;
            String port = null;

            if (isTablet) {
                PrintInfoList printInfoList = MISACommon.getCachedBillPrintInfo();
                isPrinterHubReady = isPrinterHubReady(printInfoList);
                if (isPrinterHubReady) {
                    ip = printInfoList.getPrinterHubIPPC();
                    port = printInfoList.getPrinterHubPortPC();
                }
            } else {
                PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
                isPrinterHubReady = isPrinterHubReady(printInforList);
                if (isPrinterHubReady) {
                    ip = printInforList.getPrinterHubIPPC();
                    port = printInforList.getPrinterHubPortPC();
                }
            }

            if (isPrinterHubReady) {
                final PrintRequestParam printRequestParam = new PrintRequestParam();
                // The invoice is wrapped in SAInvoiceData, and NotSaveData is set to false, only
                // when data is non-null. With null data, neither is set and the request carries
                // only the action and device ID.
                if (data != null) {
                    printRequestParam.setPrintData(new SAInvoiceData(data));
                    printRequestParam.setNotSaveData(false);
                }
                printRequestParam.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                printRequestParam.setPrintAction(PrintType.WAITING_NOTE.getValue());
                IRequestListener<PrintRequestResult> callbackIPv4 = new IRequestListener<PrintRequestResult>() {
                    @Override
                    public void onResponse(PrintRequestResult rs) {
                        if (rs == null || !rs.isSuccess()) {
                            notifyPrintError();
                            return;
                        }
                        if (callback != null) {
                            callback.onResponsePrintComplete(rs);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        notifyPrintError();
                    }

                    void notifyPrintError() {
                        if (callback != null) {
                            callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                        }
                    }
                };
                CommonService.getInstance().doPrint(ip, port, printRequestParam, callbackIPv4);
            } else {
                if (callback != null) {
                    callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            if (callback != null) {
                callback.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
            }
        }
    }

    /**
     * hiển thị confirm cấu hình máy in
     *
     * @param context
     * @param fragmentManager
     */
    public static void showPrintSettingsConfirm(
            final Context context,
            FragmentManager fragmentManager
    ) {
        // Builds a yes/cancel confirm dialog. Yes opens SettingsActivity on the print settings
        // page; cancel does nothing. Exceptions while building or showing the dialog are logged.
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.print_common_message_confrim_setting_print), context.getResources().getString(R.string.common_btn_yes), context.getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int selectedID) {
                    try {
                        Intent intent = new Intent(context, SettingsActivity.class);
                        // The PrintSettingsOption.PRINT_SETTINGS enum value is passed as the extra
                        // under "KEY_BUNDLE_MENU_ITEM_SELECT" to choose which settings page opens.
                        intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int selectedID) {
                }
            });
            // Hides the close button, leaving only the yes and cancel buttons. The dialog title
            // comes from the url_app string resource.
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitle(context.getString(R.string.url_app));
            confirmDialog.show(fragmentManager);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hiển thị confirm cấu hình máy in qua PC
     *
     * @param context
     * @param fragmentManager
     */
    public static void showPrintViaPCSettingsConfirm(
            final Context context,
            FragmentManager fragmentManager
    ) {
        // Same as showPrintSettingsConfirm except for the message text about printing via PC. Yes
        // opens the same print settings page, and cancel does nothing.
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.print_common_message_confrim_setting_print_via_pc), context.getResources().getString(R.string.common_btn_yes), context.getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int selectedID) {
                    try {
                        Intent intent = new Intent(context, SettingsActivity.class);
                        intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int selectedID) {
                }
            });
            // Hides the close button and sets the url_app title before showing, exactly as in
            // showPrintSettingsConfirm.
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitle(context.getString(R.string.url_app));
            confirmDialog.show(fragmentManager);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
