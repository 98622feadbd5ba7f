/*
 * Holds one tax definition as a mutable bean: an ID, a description, a rate, and created/modified
 * audit fields. Each sits behind a plain get/set pair with no validation. The class computes no
 * tax and never reads its own marker annotation.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IPrimaryKeyAnnotation;

/**
 * TaxID carries the primary-key marker without an explicit isPrimaryKey argument, so the
 * annotation's declared default applies. The shift-record beans set isPrimaryKey = true explicitly
 * instead.
 */
public class TaxBase {

    //khai báo các thuộc tính
    @IPrimaryKeyAnnotation
    private String TaxID;
    private String Description;
    /**
     * TaxRate is stored exactly as given and starts at 0.0. This class does not fix whether the
     * rate is a fraction or a percentage, so every caller that applies it must use the same scale.
     */
    private double TaxRate;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getTaxID() {
        return TaxID;
    }

    public void setTaxID(String taxID) {
        TaxID = taxID;
    }

    public double getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(double taxRate) {
        TaxRate = taxRate;
    }
}
