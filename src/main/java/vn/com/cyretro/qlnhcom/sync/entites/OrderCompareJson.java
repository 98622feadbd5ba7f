package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Các trường của order ảnh hưởng đến hóa đơn. An order is serialised through this class on both
 * sides of a sync so that only these fields are compared.
 */
public class OrderCompareJson {
    private String OrderID;
    private String OrderNo;
    private int OrderType;
    private int OrderStatus;
    private String TableName;
    private int NumberOfPeople;
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;
    private String EmployeeID;
    private String SaleChanelID;
    private String TimeSlotID;
    private String CouponCode;
    private double DeliveryAmount;
    private String DeliveryAddressID;
    private String ShippingAddress;
    private String DeliveryPartnerID;
    private double TotalAmount;
    private double PLTAmount;
    private double VATPLTAmount;
    private double DepositAmount;
    private double RoundingAmount;
    private boolean InventoryItemUnitPriceIncludedVAT;
}
