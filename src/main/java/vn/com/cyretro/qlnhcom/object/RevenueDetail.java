/*
 * Groups the parts of a revenue detail: item category and unit lists, invoice detail lines, and
 * separate money amounts such as VAT, service, shipping and delivery charges. It only stores what
 * is set on it; no amount is summed, checked or derived here.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.saleitem.InventoryCategorySale;
import vn.com.cyretro.qlnhcom.object.saleitem.UnitSale;

public class RevenueDetail {
    /**
     * The three lists are null until their setters run, while the double amounts start at 0.0.
     */
    private List<InventoryCategorySale> listInventoryItemCategoryNames;
    private List<UnitSale> listUnitNames;
    private List<SAInvoiceDetail> listDetails;
    /**
     * The amounts are independent fields with no relation enforced between them, so setting one
     * never adjusts another.
     */
    private double vatAmount;
    private double serviceAmount;
    private double pltAmount;
    private double deliveryTaxFee;
    private double shipAmount;
    private double deliveryDiscountAmount;
    private double serviceTaxFee;
    private double customerRefundChange;

    public double getCustomerRefundChange() {
        return customerRefundChange;
    }

    public double getDeliveryDiscountAmount() {
        return deliveryDiscountAmount;
    }

    public double getDeliveryTaxFee() {
        return deliveryTaxFee;
    }

    public List<SAInvoiceDetail> getListDetails() {
        return listDetails;
    }

    public List<InventoryCategorySale> getListInventoryItemCategoryNames() {
        return listInventoryItemCategoryNames;
    }

    public List<UnitSale> getListUnitNames() {
        return listUnitNames;
    }

    public double getPltAmount() {
        return pltAmount;
    }

    public double getServiceAmount() {
        return serviceAmount;
    }

    public double getServiceTaxFee() {
        return serviceTaxFee;
    }

    public double getShipAmount() {
        return shipAmount;
    }

    public double getVatAmount() {
        return vatAmount;
    }

    public void setCustomerRefundChange(double customerRefundChange) {
        this.customerRefundChange = customerRefundChange;
    }

    public void setDeliveryDiscountAmount(double deliveryDiscountAmount) {
        this.deliveryDiscountAmount = deliveryDiscountAmount;
    }

    public void setDeliveryTaxFee(double deliveryTaxFee) {
        this.deliveryTaxFee = deliveryTaxFee;
    }

    /**
     * Keeps the given list object itself rather than a copy, so later changes to that list are
     * seen through getListDetails. The other two list setters behave the same way.
     */
    public void setListDetails(List<SAInvoiceDetail> listDetails) {
        this.listDetails = listDetails;
    }

    public void setListInventoryItemCategoryNames(List<InventoryCategorySale> listInventoryItemCategoryNames) {
        this.listInventoryItemCategoryNames = listInventoryItemCategoryNames;
    }

    public void setListUnitNames(List<UnitSale> listUnitNames) {
        this.listUnitNames = listUnitNames;
    }

    public void setPltAmount(double pltAmount) {
        this.pltAmount = pltAmount;
    }

    public void setServiceAmount(double serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public void setServiceTaxFee(double serviceTaxFee) {
        this.serviceTaxFee = serviceTaxFee;
    }

    public void setShipAmount(double shipAmount) {
        this.shipAmount = shipAmount;
    }

    public void setVatAmount(double vatAmount) {
        this.vatAmount = vatAmount;
    }
}
