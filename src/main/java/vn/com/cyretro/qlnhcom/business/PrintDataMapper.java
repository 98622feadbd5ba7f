/*
 * Turns app objects into print payloads and sends shift reports to a PC print hub. mapOrderParams
 * and mapMoneyList convert lists into print rows. buildShiftRecordParam fills a ShiftRecordParam
 * from a ShiftRecord, the cached user, a config flag and invoice totals read from SQLite.
 * printShiftRecord reads cached bill or LAN printer settings, requires PC printing with a hub IP
 * and port, and then posts the request. The mapping methods log errors and return what they built
 * so far; the print method reports each failure to the optional listener.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.ErrorType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.object.DetailRevenueSale;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.service.Money;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintShiftRecord;
import vn.com.cyretro.qlnhcom.object.service.OrderParam;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestParam;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.object.service.ShiftRecordParam;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class PrintDataMapper {

    /**
     * Null or empty input gives an empty list. At-restaurant orders keep their table name when it
     * is present, delivery and take-away orders get a localized label, and other order types leave
     * it unset. An exception midway keeps the rows mapped before it.
     */
    public static List<OrderParam> mapOrderParams(List<Order> orders, Context context) {
        List<OrderParam> orderParams = new ArrayList<>();
        try {
            if (orders != null && orders.size() > 0) {
                for (Order order : orders) {
                    OrderParam orderParam = new OrderParam();
                    orderParam.setOrderNo(order.getOrderNo());
                    if (order.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                        if (!MISACommon.isNullOrEmpty(order.getTableName())) {
                            orderParam.setTableName(order.getTableName());
                        }
                    } else if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                        orderParam.setTableName(context.getString(R.string.order_list_spn_delivery));
                    } else if (order.getOrderType() == OrderType.BRING_HOME.getValue()) {
                        orderParam.setTableName(context.getString(R.string.order_list_spn_take_away));
                    }
                    orderParam.setTotalAmount(order.getTotalAmount());
                    orderParams.add(orderParam);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return orderParams;
    }


    /**
     * Only denominations with a positive count become rows, and PrintOptions fields carry the
     * money data. Copies is the count, total amount is the face value, discount is value × count
     * and note is the currency ID. For example, 3 notes of 50,000 give copies 3, total 50,000 and
     * discount 150,000.
     */
    public static List<PrintOptions> mapMoneyList(List<Money> denominationList) {
        List<PrintOptions> printMoneyList = new ArrayList<>();
        try {
            if (denominationList != null && denominationList.size() > 0) {
                for (Money money : denominationList) {
                    if (money.getCount() > 0) {
                        PrintOptions printMoney = new PrintOptions();
                        printMoney.setCopies(money.getCount());
                        printMoney.setTotalAmount(money.getValue());
                        printMoney.setDiscount(money.getValue() * money.getCount());
                        printMoney.setNote(money.getCurrencyID());
                        printMoneyList.add(printMoney);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return printMoneyList;
    }

    /**
     * A null record returns an empty param, not null. The cashier name, cashier and full name
     * fields all take the cached user's full name.
     */
    public static ShiftRecordParam buildShiftRecordParam(ShiftRecord shiftRecord, boolean isPrintShiftChange, boolean isPrintKitchen) {
        ShiftRecordParam shiftRecordParamPrint = new ShiftRecordParam();
        if (shiftRecord == null) {
            return shiftRecordParamPrint;
        }
        try {
            shiftRecordParamPrint.setShiftName(shiftRecord.getShiftName());//Ca
            String cashier = MISACommon.getCachedUserFullName();//Lay ten nhan vien hien tai
            shiftRecordParamPrint.setCashierName(cashier);
            shiftRecordParamPrint.setStartTime(shiftRecord.getStartTime());//Thoi gian vao ca
            shiftRecordParamPrint.setEndTime(shiftRecord.getEndTime());//Thoi gian ra ca
            shiftRecordParamPrint.setCashier(cashier);//Thu ngan
            shiftRecordParamPrint.setFullName(cashier);
            shiftRecordParamPrint.setOpeningCash(shiftRecord.getOpeningCash());
            shiftRecordParamPrint.setIncome(shiftRecord.getIncome());//Tong doanh thu
            shiftRecordParamPrint.setNote(shiftRecord.getNote());
            shiftRecordParamPrint.setClosedCash(shiftRecord.getClosedCash());
            shiftRecordParamPrint.setDepositAmount(shiftRecord.getDepositAmount());
            shiftRecordParamPrint.setSAInvoicePaymentAmount(shiftRecord.getSAInvoicePaymentAmount());//Thu hoa don
            shiftRecordParamPrint.setUnequal(shiftRecord.getUnequal());//Tien chenh lech khi closecash
            shiftRecordParamPrint.setPutInCash(shiftRecord.getPutInCash());
            shiftRecordParamPrint.setActualIncome(shiftRecord.getActualIncome());
            shiftRecordParamPrint.setHandOverEmployeeName(shiftRecord.getHandOverEmployeeName());
            shiftRecordParamPrint.setSAInvoiceQuantity(shiftRecord.getSAInvoiceQuantity());//Tong so hoa don thu
            shiftRecordParamPrint.setCardQuantity(shiftRecord.getCardQuantity());//So hoa don dc thanh toan bang the
            shiftRecordParamPrint.setVoucherQuantity(shiftRecord.getVoucherQuantity());//So hoa don dc thanh toan bang voucher
            shiftRecordParamPrint.setSAInvoiceVoucherAmount(shiftRecord.getSAInvoiceVoucherAmount());//Tong tien duoc thanh toan bang voucher
            shiftRecordParamPrint.setSAInvoiceUsedPointAmount(shiftRecord.getSAInvoiceUsedPointAmount());//Diem dc su dung
            shiftRecordParamPrint.setPrintOrderNotPayment(isPrintKitchen);
            shiftRecordParamPrint.setRestaurantTypeQS(AppConfig.secondFlagEnabled);
            // Receipt money is closing cash minus opening cash; for example, 5,000,000 closed and
            // 1,000,000 opened gives 4,000,000.
            shiftRecordParamPrint.setTotalReceiptMoney(shiftRecord.getClosedCash() - shiftRecord.getOpeningCash());
            shiftRecordParamPrint.setTotalCardMoney(shiftRecord.getCardMoneyAmount());
            shiftRecordParamPrint.setPrintShiftRecordDetail(isPrintShiftChange);
            EmployeeBase employeeBase = MISACommon.getCachedEmployee();
            if (employeeBase != null) {
                shiftRecordParamPrint.setEmployeeID(employeeBase.getEmployeeID());
            }
            // The cash total adds opening cash, cash deposits, invoice payments (read back from
            // the param, set earlier from the record), customer receipts and returned deposit
            // cash. For example, 1,000,000 + 200,000 + 3,000,000 + 0 + 100,000 gives 4,300,000.
            shiftRecordParamPrint.setCurrentCashAmount(shiftRecord.getOpeningCash()
                    + shiftRecord.getDepositCashAmount()
                    + shiftRecordParamPrint.getSAInvoicePaymentAmount()
                    + shiftRecord.getCustomerReceiptCashAmount()
                    + shiftRecord.getReturnDepositCashAmount());//Tong tien mat

            // Tax, pre-tax and invoice totals come from this shift's invoices in SQLite, not from
            // the record. An exception here skips every later field, including updateForPrint.
            DetailRevenueSale detailRevenueSale = SQLiteSAInvoiceBL.getInstance().getDetailRevenueSale(shiftRecord.getShiftRecordID());
            shiftRecordParamPrint.setPLTAmount(detailRevenueSale.getPLTAmount());
            shiftRecordParamPrint.setVATAmount(detailRevenueSale.getVATAmount());
            shiftRecordParamPrint.setPreTaxAmount(detailRevenueSale.getTotalAmountBeforeVAT());//doanh thu truoc thue
            shiftRecordParamPrint.setSAInvoiceAmount(detailRevenueSale.getTotalAmount());
            // Transfer total is the sum of deposit transfers and returned deposit transfers.
            shiftRecordParamPrint.setTotalTransfer(shiftRecord.getDepositTransferAmount() + shiftRecord.getReturnDepositTransferAmount());
            shiftRecordParamPrint.setDebitAmount(shiftRecord.getDebitAmount());
            shiftRecordParamPrint.setReturnDepositCashAmount(shiftRecord.getReturnDepositCashAmount());
            shiftRecordParamPrint.setDepositCashAmount(shiftRecord.getDepositCashAmount());
            shiftRecordParamPrint.setCustomerReceiptCashAmount(shiftRecord.getCustomerReceiptCashAmount());
            shiftRecordParamPrint.setTotalPayCash(shiftRecord.getCashPayoutAmount());
            shiftRecordParamPrint.setSAInvoiceCancelQuantity(SQLiteSAInvoiceBL.getInstance().getTotalSAInvoiceCancel(shiftRecord.getShiftRecordID()));
            shiftRecordParamPrint.setSellByRestaurantAmount(shiftRecord.getSellByRestaurantAmount());
            shiftRecordParamPrint.setDeliveryPromotionDebitCashAmount(shiftRecord.getDeliveryPromotionDebitCashAmount());
            shiftRecordParamPrint.setSAInvoicePromotionAmount(shiftRecord.getSAInvoicePromotionAmount());
            shiftRecordParamPrint.setNumberOfPeople(shiftRecord.getNumberOfPeople());
            shiftRecordParamPrint.setAmountPerCustomer(shiftRecord.getAmountPerCustomer());
            shiftRecordParamPrint.setRealAmountPerCustomer(shiftRecord.getRealAmountPerCustomer());
            // Runs last, after every other field has been set from the record.
            shiftRecordParamPrint.updateForPrint(shiftRecord);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return shiftRecordParamPrint;
    }

    /**
     * PC printing is usable only when the settings exist, the method is PRINT_ORDER_VIA_PC, and
     * both the hub IP and the hub port are non-empty.
     */
    private static boolean isPcPrintAvailable(PrintInfoList billPrintInfo) {
        if (billPrintInfo == null) {
            return false;
        }
        if (billPrintInfo.getPrintOrderType() != PrintOrderMethod.PRINT_ORDER_VIA_PC) {
            return false;
        }
        if (MISACommon.isNullOrEmpty(billPrintInfo.getPrinterHubIPPC())) {
            return false;
        }
        return !MISACommon.isNullOrEmpty(billPrintInfo.getPrinterHubPortPC());
    }

    /**
     * The same test, applied to the LAN printer settings type.
     */
    private static boolean isPcPrintAvailable(PrintInforList printInforList) {
        if (printInforList == null) {
            return false;
        }
        if (printInforList.getPrintOrderType() != PrintOrderMethod.PRINT_ORDER_VIA_PC) {
            return false;
        }
        if (MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPPC())) {
            return false;
        }
        return !MISACommon.isNullOrEmpty(printInforList.getPrinterHubPortPC());
    }

    /**
     * isBill selects the cached bill printer settings; otherwise the cached LAN printer settings
     * are used. Without usable PC settings, the listener gets an UNKNOW_EXCEPTION error at once
     * and no request is sent.
     */
    public static void printShiftRecord(boolean isBill, ObjectPrintShiftRecord objectPrintShiftRecord,
                                        IPrintOrderViaCashierPCListener printListener) {
        try {
            String hostIP = null;
            String port = null;
            boolean canPrintViaPc = false;

            if (isBill) {
                PrintInfoList billPrintInfo = MISACommon.getCachedBillPrintInfo();
                canPrintViaPc = isPcPrintAvailable(billPrintInfo);
                if (canPrintViaPc) {
                    hostIP = billPrintInfo.getPrinterHubIPPC();
                    port = billPrintInfo.getPrinterHubPortPC();
                }
            } else {
                PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
                canPrintViaPc = isPcPrintAvailable(printInforList);
                if (canPrintViaPc) {
                    hostIP = printInforList.getPrinterHubIPPC();
                    port = printInforList.getPrinterHubPortPC();
                }
            }

            if (canPrintViaPc) {
                PrintRequestParam printRequestParam = new PrintRequestParam();
                // A null shift-record object still sends a request, carrying only the device ID
                // and the print action.
                if (objectPrintShiftRecord != null) {
                    printRequestParam.setPrintShiftRecordData(objectPrintShiftRecord);
                }
                // The device ID is read from the cache under the key Cache_DeviceID.
                printRequestParam.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
                printRequestParam.setPrintAction(PrintType.PRINT_SHIFT_RECORD.getValue());

                CommonService.getInstance().doPrint(hostIP, port, printRequestParam, new IRequestListener<PrintRequestResult>() {
                    @Override
                    public void onResponse(PrintRequestResult result) {
                        // Success needs a non-null result flagged as successful. A null result or
                        // a failure flag takes the same error path as a network error.
                        if (result != null && result.isSuccess()) {
                            if (printListener != null) {
                                printListener.onResponsePrintComplete(result);
                            }
                        } else {
                            reportPrintError();
                        }
                    }

                    @Override
                    public void onError(RequestError error, String errorMsg) {
                        reportPrintError();
                    }

                    // Shared by both failure paths; it reports UNKNOW_EXCEPTION only when a
                    // listener was given.
                    void reportPrintError() {
                        if (printListener != null) {
                            printListener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                        }
                    }
                });
            } else {
                if (printListener != null) {
                    printListener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
                }
            }
        } catch (Exception e) {
            // Covers exceptions while the request is being prepared, so the listener is still told
            // of the failure.
            MISACommon.logException(e);
            if (printListener != null) {
                printListener.onResponsePrintError(ErrorType.UNKNOW_EXCEPTION.getValue());
            }
        }
    }
}
