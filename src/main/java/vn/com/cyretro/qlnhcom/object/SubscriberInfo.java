/*
 * Holds subscription package information that Gson fills from JSON keys named differently from the
 * fields. The SerializedName values, not the Java names, must match the incoming JSON.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

public class SubscriberInfo {
    /**
     * The JSON key DisplayProductPackCode fills subscriberType. Renaming the field keeps the
     * mapping, but changing the annotation value breaks it.
     */
    @SerializedName("DisplayProductPackCode")
    private String subscriberType;
    @SerializedName("CreatedDate")
    private String dateBuy;
    @SerializedName("StartDate")
    private String dateStart;
    /**
     * Dates and the remaining day count are kept as raw strings. Nothing here parses or checks
     * them.
     */
    @SerializedName("ExpiredDate")
    private String dateExpired;
    @SerializedName("RemainDay")
    private String remainDay;
    @SerializedName("ContactName")
    private String customer;

    /**
     * The order of parameters is type, purchase date, start, expiry, remaining days, customer. All
     * six are strings, so the compiler does not catch swapped arguments.
     */
    public SubscriberInfo(String subscriberType, String dateBuy, String dateStart, String dateExpired, String remainDay, String customer) {
        this.subscriberType = subscriberType;
        this.dateBuy = dateBuy;
        this.dateStart = dateStart;
        this.dateExpired = dateExpired;
        this.remainDay = remainDay;
        this.customer = customer;
    }

    /**
     * Leaves every field null; Gson can use this constructor when it builds instances.
     */
    public SubscriberInfo() {
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getDateBuy() {
        return dateBuy;
    }

    public void setDateBuy(String dateBuy) {
        this.dateBuy = dateBuy;
    }

    public String getDateExpired() {
        return dateExpired;
    }

    public void setDateExpired(String dateExpired) {
        this.dateExpired = dateExpired;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getRemainDay() {
        return remainDay;
    }

    public void setRemainDay(String remainDay) {
        this.remainDay = remainDay;
    }

    public String getSubscriberType() {
        return subscriberType;
    }

    public void setSubscriberType(String subscriberType) {
        this.subscriberType = subscriberType;
    }
}
