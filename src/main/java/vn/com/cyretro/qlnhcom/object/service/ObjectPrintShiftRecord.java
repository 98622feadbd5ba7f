/*
 * Holds the data for one shift-record print job: a ShiftRecordParam header plus nine lists
 * covering detail options, payments, debts, currencies, orders, tax rates, delivery partner
 * amounts and revenue by area. Each accessor stores or returns the reference it is given, with no
 * copy, check or default. Every list therefore stays null until it is set, and any change a caller
 * makes to a list after setting it shows through here. PrintRequestParam and
 * PrintRequestMobileParam carry this object as their PrintShiftRecordData.
 */
package vn.com.cyretro.qlnhcom.object.service;

import java.util.List;

import vn.com.cyretro.qlnhcom.business.PrintOptions;
import vn.com.cyretro.qlnhcom.mobile.entities.DetailRevenueByArea;
import vn.com.cyretro.qlnhcom.object.DeliveryPartnerAmountByShiftRecord;
import vn.com.cyretro.qlnhcom.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnhcom.object.ShiftRecordExtension;
import vn.com.cyretro.qlnhcom.object.TaxByLevel;

public class ObjectPrintShiftRecord {
    /**
     * The field has the same name as its type. In the accessor bodies below the bare name resolves
     * to the field, because a variable name takes precedence over a type name in an expression.
     */
    private ShiftRecordParam ShiftRecordParam;

    /**
     * Two accessor pairs reach this field: getListShiftRecordDetail/setListShiftRecordDetail and
     * getShiftRecordDetailParams/setShiftRecordDetailParams. A write through either pair replaces
     * what the other pair returns.
     */
    private List<PrintOptions> ListShiftRecordDetail;
    private List<ShiftRecordExtension> ListDetailPayment;
    private List<ShiftRecordExtension> ListCAPayment;
    private List<ShiftRecordExtension> ListDebit;
    private List<ShiftRecordByCurrency> ListShiftRecordByCurrency;
    private List<OrderParam> ListOrder;
    private List<TaxByLevel> ReportDataDetailTaxRate;
    private List<DeliveryPartnerAmountByShiftRecord> ListDeliveryPartnerAmountByShiftRecord;
    /**
     * Unlike the other fields, this one is public, so code can read or replace it directly as well
     * as through its accessors.
     */
    public List<DetailRevenueByArea> ListDetailRevenueByArea ;

    public ShiftRecordParam getShiftRecordParam() {
        return ShiftRecordParam;
    }

    public void setShiftRecordParam(ShiftRecordParam shiftRecordParam) {
        ShiftRecordParam = shiftRecordParam;
    }

    public List<PrintOptions> getListShiftRecordDetail() {
        return ListShiftRecordDetail;
    }

    public void setListShiftRecordDetail(List<PrintOptions> listShiftRecordDetail) {
        ListShiftRecordDetail = listShiftRecordDetail;
    }

    public List<ShiftRecordExtension> getListDetailPayment() {
        return ListDetailPayment;
    }

    public void setListDetailPayment(List<ShiftRecordExtension> listDetailPayment) {
        ListDetailPayment = listDetailPayment;
    }

    public List<ShiftRecordExtension> getListCAPayment() {
        return ListCAPayment;
    }

    public void setListCAPayment(List<ShiftRecordExtension> listCAPayment) {
        ListCAPayment = listCAPayment;
    }

    public List<ShiftRecordExtension> getListDebit() {
        return ListDebit;
    }

    public void setListDebit(List<ShiftRecordExtension> listDebit) {
        ListDebit = listDebit;
    }

    public List<ShiftRecordByCurrency> getListShiftRecordByCurrency() {
        return ListShiftRecordByCurrency;
    }

    public void setListShiftRecordByCurrency(List<ShiftRecordByCurrency> listShiftRecordByCurrency) {
        ListShiftRecordByCurrency = listShiftRecordByCurrency;
    }

    public List<OrderParam> getListOrder() {
        return ListOrder;
    }

    public void setListOrder(List<OrderParam> listOrder) {
        ListOrder = listOrder;
    }

    public List<TaxByLevel> getReportDataDetailTaxRate() {
        return ReportDataDetailTaxRate;
    }

    public void setReportDataDetailTaxRate(List<TaxByLevel> reportDataDetailTaxRate) {
        ReportDataDetailTaxRate = reportDataDetailTaxRate;
    }

    public List<DeliveryPartnerAmountByShiftRecord> getListDeliveryPartnerAmountByShiftRecord() {
        return ListDeliveryPartnerAmountByShiftRecord;
    }

    public void setListDeliveryPartnerAmountByShiftRecord(List<DeliveryPartnerAmountByShiftRecord> listDeliveryPartnerAmountByShiftRecord) {
        ListDeliveryPartnerAmountByShiftRecord = listDeliveryPartnerAmountByShiftRecord;
    }
    public List<DetailRevenueByArea> getListDetailRevenueByArea() {
        return ListDetailRevenueByArea;
    }

    public void setListDetailRevenueByArea(List<DetailRevenueByArea> listDetailRevenueByArea) {
        ListDetailRevenueByArea = listDetailRevenueByArea;
    }

    /**
     * Writes the same field as setListShiftRecordDetail, so the two setters are interchangeable.
     */
    public void setShiftRecordDetailParams(List<PrintOptions> shiftRecordDetailParams) {
        ListShiftRecordDetail = shiftRecordDetailParams;
    }

    /**
     * Returns the same list reference as getListShiftRecordDetail.
     */
    public List<PrintOptions> getShiftRecordDetailParams() {
        return ListShiftRecordDetail;
    }

}
