/*
 * Holds one tax: its ID, a description and a boxed Double rate, along with a comparator that sorts
 * taxes by rate.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Comparator;

public class Tax {

    private String Description;
    private String TaxID;
    private Double TaxRate;

    public String getDescription() {
        return Description;
    }

    public String getTaxID() {
        return TaxID;
    }

    public Double getTaxRate() {
        return TaxRate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setTaxID(String taxID) {
        TaxID = taxID;
    }

    public void setTaxRate(Double taxRate) {
        TaxRate = taxRate;
    }

    /**
     * Sorts taxes by rate in ascending order, so rates 10.0, 5.0 and 8.0 come out as 5.0, 8.0,
     * 10.0. A Tax whose rate is null makes compare throw a NullPointerException.
     */
    public static class TaxComparator implements Comparator<Tax> {
        @Override
        public int compare(Tax lhs, Tax rhs) {
            return lhs.getTaxRate().compareTo(rhs.getTaxRate());
        }
    }


}
