/*
 * Holds one feature-application record as plain mutable state: a feature code and a language keyed
 * by FeatureApplyID, plus who created and last modified it and when. Every accessor reads or
 * writes one field with no checks.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

/**
 * Tính năng áp dụng
 */
public class FeatureApplyBase {
    /**
     * Người tạo
     */
    private String CreatedBy;
    /**
     * Ngày tạo
     */
    private Date CreatedDate;
    /**
     * Khóa chính
     */
    @IPrimaryKeyAnnotation
    private String FeatureApplyID;
    /**
     * Mã tính năng
     */
    private String FeatureCode;
    /**
     * Ngôn ngữ
     */
    private String Language;
    /**
     * Người sửa
     */
    private String ModifiedBy;
    /**
     * Ngày sửa
     */
    private Date ModifiedDate;

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that mutates it changes this
     * record; setCreatedDate likewise keeps the caller's object.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getFeatureApplyID() {
        return FeatureApplyID;
    }

    public String getFeatureCode() {
        return FeatureCode;
    }

    public String getLanguage() {
        return Language;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setFeatureApplyID(String featureApplyID) {
        FeatureApplyID = featureApplyID;
    }

    public void setFeatureCode(String featureCode) {
        FeatureCode = featureCode;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }
}
