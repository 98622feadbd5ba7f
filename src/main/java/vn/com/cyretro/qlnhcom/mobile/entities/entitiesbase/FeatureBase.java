/*
 * Holds one feature as plain mutable state, keyed by FeatureCode and carrying its name and its
 * creation and modification stamps. Each accessor reads or writes a single field without
 * validation.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

/**
 * Tính năng
 */
public class FeatureBase {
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
    private String FeatureCode;
    /**
     * Tên tính năng
     */
    private String FeatureName;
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

    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * FeatureCode carries the key annotation without arguments, so isPrimaryKey() reports false. A
     * new instance returns null here until setFeatureCode runs.
     */
    public String getFeatureCode() {
        return FeatureCode;
    }

    public String getFeatureName() {
        return FeatureName;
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

    /**
     * Stores the given Date reference as is; null is accepted and later returned unchanged.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setFeatureCode(String featureCode) {
        FeatureCode = featureCode;
    }

    public void setFeatureName(String featureName) {
        FeatureName = featureName;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }
}
