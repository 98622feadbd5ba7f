/*
 * Holds one rounding rule as int bounds, type and value, plus created and modified dates. Each
 * value sits behind a plain getter and setter that does no rounding or range checking itself.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

/**
 * quy tac lam tron
 */

public class RoundingRulesBase {


    private Date CreatedDate; // ngay tao
    /**
     * FromValue and ToValue are not checked against each other, so a rule with FromValue above
     * ToValue can be stored.
     */
    private int FromValue; // bat dau
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private int LastValue; // khoang cach tiep theo
    private Date ModifiedDate;// ngay sua
    private int RoundingType;// kieu lam tron
    private int RoundingValue; // gia tri lam tron
    private int ToValue; // ket thuc


    /**
     * Leaves every int field at 0 and both dates null until the setters are called.
     */
    public RoundingRulesBase() {
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public int getFromValue() {
        return FromValue;
    }

    public void setFromValue(int fromValue) {
        FromValue = fromValue;
    }

    public int getLastValue() {
        return LastValue;
    }

    public void setLastValue(int lastValue) {
        LastValue = lastValue;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public int getRoundingType() {
        return RoundingType;
    }

    public void setRoundingType(int roundingType) {
        RoundingType = roundingType;
    }

    public int getRoundingValue() {
        return RoundingValue;
    }

    /**
     * Accepts any int, including 0 and negatives.
     */
    public void setRoundingValue(int roundingValue) {
        RoundingValue = roundingValue;
    }

    public int getToValue() {
        return ToValue;
    }

    public void setToValue(int toValue) {
        ToValue = toValue;
    }
}
