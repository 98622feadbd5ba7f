/*
 * Holds a subset of Booking's fields under the same names. Apart from setDepositAmount, nothing in
 * this class reads these values or sets the others.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class BookingCheckChanged {
    private String BookingID;

    private String BookingNo;

    private int BookingStatus;

    private String CancelDescription;

    private String CancelReasonID;

    private String CustomerID;

    private String CustomerName;

    private String CustomerTel;

    private double DepositAmount;

    private String DepositRefID;

    private int DepositRefType;

    private Date FromTime;

    private boolean IsArrangedTable;

    private int NumberOfPeople;

    private String RequestMeal;

    private String RequestOther;

    private String TableName;

    private Date ToTime;

    private double TotalAmount;

    private boolean IsOrderFood;

    /**
     * The only accessor in this class; it changes DepositAmount and leaves every other field at
     * its default.
     */
    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }
}
