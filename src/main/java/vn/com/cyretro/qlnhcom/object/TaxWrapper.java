/*
 * Groups one Tax with the invoice lines that carry it and their invoice, and works out totals from
 * those lines when asked. getTotalPreTaxAndTaxAmount walks the lines and returns the pre-tax total
 * and the tax total as a pair. getTotalVATPLTAmount sums VAT-PLT amounts on their own. The
 * isPLTTax flag decides whether PLT amounts are taken out of those sums. The totalVATAmount and
 * totalPreVATAmount fields are written only through their setters and are not filled by either
 * computing method.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;

import util.Pair2;

/**
 * The two total fields are set from outside and are not read by either computing method.
 */
public class TaxWrapper {
    private Tax tax;
    private List<SAInvoiceDetail> saInvoiceDetailList;
    private SAInvoice saInvoice;
    private double totalVATAmount;
    private double totalPreVATAmount;
    /**
     * When true, PLT amounts stay in both totals; when false, lines that apply PLT tax have their
     * PLT share removed.
     */
    private boolean isPLTTax;

    public TaxWrapper(Tax tax, List<SAInvoiceDetail> SAInvoiceDetailList, SAInvoice saInvoice) {
        this.tax = tax;
        this.saInvoiceDetailList = SAInvoiceDetailList;
        this.saInvoice = saInvoice;
    }

    /**
     * Tổng tiền trước thuế và tổng tiền thuế
     * @return Pair2<Double, Double>
     */
    public Pair2<Double, Double> getTotalPreTaxAndTaxAmount() {
        // The running totals start at 0 in PreciseNumber accumulators, so a null list gives the
        // pair (0, 0).
        PreciseNumber totalVATAmount = PreciseNumber.of(0d);
        PreciseNumber totalPreVATAmount = PreciseNumber.of(0d);
        if (saInvoiceDetailList != null) {
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                totalVATAmount.plus(saInvoiceDetail.getTaxAmount());
                // For example, tax amounts of 10 and 5, where the second line applies PLT with a
                // VAT-PLT amount of 2 and isPLTTax is false, give a tax total of 13.
                if(!isPLTTax && saInvoiceDetail.isApplyPLTTax() && saInvoiceDetail.getVATPLTAmount() > 0d) {
                    totalVATAmount.minus(saInvoiceDetail.getVATPLTAmount());
                }
                // The market check runs once for each line. In the Philippines market the PWD
                // share of the pre-tax amount is subtracted and the PLT rule below is skipped.
                boolean isLoyaltyDisabled = PermissionManager.getInstance().isPhilippinesMarket();
                if (isLoyaltyDisabled) {
                    totalPreVATAmount.plus(saInvoiceDetail.getPreTaxAmount())
                            .minus(saInvoiceDetail.getPreTaxAmountOfPWD());
                } else {
                    totalPreVATAmount.plus(saInvoiceDetail.getPreTaxAmount());
                    if (!isPLTTax && saInvoiceDetail.isApplyPLTTax() && saInvoiceDetail.getPLTAmount() > 0d) {
                        // When there is no invoice, the global option decides whether unit prices
                        // include VAT; only prices that include VAT have the PLT amount subtracted
                        // from the pre-tax total.
                        boolean isPriceIncludeVAT = saInvoice == null ? MISACommon.dbOptionValues.isInventoryItemUnitPriceIncludedVAT()
                                        : saInvoice.isInventoryItemUnitPriceIncludedVAT();
                        if (isPriceIncludeVAT) {
                            totalPreVATAmount.minus(saInvoiceDetail.getPLTAmount());
                        }
                    }
                }
            }
        }
        // The order is pre-tax total first, then tax total.
        return new Pair2<>(totalPreVATAmount.getValue(),totalVATAmount.getValue());
    }
    /**
     * Adds the VAT-PLT amount of every line that applies PLT tax and has a PLT rate above 0,
     * whatever isPLTTax says. If no line qualifies, the result is 0. This filter tests the PLT
     * rate, while the method above tests the VAT-PLT amount.
     */
    public double getTotalVATPLTAmount() {
        PreciseNumber vatpltAmount = PreciseNumber.of(0d);
        if(!MISACommon.isNullOrEmpty(saInvoiceDetailList)) {
            for (SAInvoiceDetail vatpltDetail: saInvoiceDetailList) {
                if(vatpltDetail.isApplyPLTTax() && vatpltDetail.getPLTTaxRate() > 0d) {
                    vatpltAmount.plus(vatpltDetail.getVATPLTAmount());
                }
            }
        }
        return vatpltAmount.getValue();
    }

    /**
     * Two wrappers count as the same when neither has a tax or both taxes have equal rates; the
     * tax IDs and the lines are not compared. A present tax whose rate is null makes this call
     * throw.
     */
    public boolean isSame(TaxWrapper taxWrapper) {
        return (taxWrapper.getTax() == null && this.getTax() == null)
                || (taxWrapper.getTax() != null && this.getTax() != null && taxWrapper.getTax().getTaxRate().equals(this.getTax().getTaxRate()));
    }

    public List<SAInvoiceDetail> getSAInvoiceDetail() {
        return saInvoiceDetailList;
    }

    public SAInvoice getSaInvoice() {
        return saInvoice;
    }

    public Tax getTax() {
        return tax;
    }


    public double getTotalPreVATAmount() {
        return totalPreVATAmount;
    }

    public double getTotalVATAmount() {
        return totalVATAmount;
    }

    public boolean isPLTTax() {
        return isPLTTax;
    }

    public void setPLTTax(boolean PLTTax) {
        isPLTTax = PLTTax;
    }

    public void setSAInvoiceDetail(List<SAInvoiceDetail> saInvoiceDetailList) {
        this.saInvoiceDetailList = saInvoiceDetailList;
    }

    public void setTax(Tax tax) {
        this.tax = tax;
    }


    public void setTotalPreVATAmount(double totalPreVATAmount) {
        this.totalPreVATAmount = totalPreVATAmount;
    }

    public void setTotalVATAmount(double totalVATAmount) {
        this.totalVATAmount = totalVATAmount;
    }
}
