/*
 * Lists the fields of a booking, from customer contact and shipping data to deposit, invoice and
 * total amounts, as private members with no constructor or accessors declared here.
 */
package vn.com.cyretro.qlnhcom.object.compare;

import java.util.Date;

public class BookingCheckChange {
    private String BookingID;
    private String BranchID;
    private String CancelReasonID;
    private String CashierEmployeeID;
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;
    private double DeliveryAmount;
    private double DepositAmount;
    private String DepositRefID;
    private int DepositRefType;
    private int NumberOfPeople;
    private String PaymentNote;
    private String PaymentNoteDetail;
    /**
     * RequestCheckoutTime and ShippingDueDate use java.util.Date, a mutable type, unlike the
     * String and number fields.
     */
    private Date RequestCheckoutTime;
    private String RequestDescription;
    private String SAInvoiceRefID;
    private String SAInvoiceRefNo;
    private String ShippingAddress;
    private Date ShippingDueDate;
    private String TableName;
    private double TotalAmount;
    private String WaitingNumber;

}
