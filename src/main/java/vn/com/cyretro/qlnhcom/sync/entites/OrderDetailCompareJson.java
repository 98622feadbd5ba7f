package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Các trường của chi tiết order ảnh hưởng đến hóa đơn. A detail is serialised through this class on
 * both sides of a sync so that only these fields are compared.
 */
public class OrderDetailCompareJson {
    private String OrderDetailID;
    private String OrderID;
    private int OrderDetailStatus;
    private String ItemID;
    private String ItemName;
    private String UnitID;
    private String UnitName;
    private double Quantity;
    private double ReturnQuantity;
    private double UnitPrice;
    private double Amount;
    private String TaxID;
    private Double TaxRate;
    private double TaxAmount;
    private String ParentID;
    private String InventoryItemAdditionID;
    private int InventoryItemType;
    private String PromotionID;
    private boolean IsPromotionDonateFood;
    private boolean IsFreeItemFromOrder;
    private double QuantityFreeItem;
    private String Description;
}
