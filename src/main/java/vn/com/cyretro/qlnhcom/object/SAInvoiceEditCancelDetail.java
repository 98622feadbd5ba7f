package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * Field names keep the exact capitalised spelling the API sends, so renaming any field breaks the
 * mapping to and from the service. Each plain field has an EC twin holding the accounting-side
 * value of the same line, and both are stored independently.
 */
public class SAInvoiceEditCancelDetail {
    /*
     * tên các trường phải giống với tên các trường bên API
     * */
    /**
     * số lượng
     */
    private double Quantity;
    /**
     * số lượng kế toán
     */
    private double ECQuantity;
    /**
     * giờ vào (dùng để xác định khuyến mại theo khung giờ)
     */
    private Date CheckIn;
    /**
     * giờ vào (dùng để xác định khuyến mại theo khung giờ) kế toán
     */
    private Date ECCheckIn;
    /**
     * số lượng hàng trả lại
     */
    private double ReturnQuantity;
    /**
     * số lượng hàng trả lại kế toán
     */
    private double ECReturnQuantity;
    /**
     * phầm trăm khuyến mại
     */
    private double PromotionRate;
    /**
     * phầm trăm khuyến mại kế toán
     */
    private double ECPromotionRate;
    /**
     * kiểu phần trăm hay số tiền
     */
    private int PromotionType;
    /**
     * kiểu phần trăm hay số tiền kế toán
     */
    private int ECPromotionType;
    /**
     * có khuyến mại theo mặt hàng hay không (dùng cho khuyến mại theo chiến dịch)
     */
    private boolean IsPromotionByFoodFromOrder;
    /**
     * có khuyến mại theo mặt hàng hay không (dùng cho khuyến mại theo chiến dịch) kế toán
     */
    private boolean ECIsPromotionByFoodFromOrder;
    /**
     * Có áp dụng khuyến mại giảm giá theo khung giờ hay chưa (có sử dụng giá bán theo khung giờ)
     */
    private boolean UsedSalePriceByTimeSlot;
    /**
     * Có áp dụng khuyến mại giảm giá theo khung giờ hay chưa (có sử dụng giá bán theo khung giờ) kế toán
     */
    private boolean ECUsedSalePriceByTimeSlot;
    /**
     * Whether the line is a take-away item for the table. Unlike most flags here it is a primitive
     * boolean, so an absent value reads as false.
     */
    private boolean IsTakeAwayItem;
    /**
     * là mặt hàng về của bàn hay không kế toán
     */

    private boolean ECIsTakeAwayItem;
    /**
     * giá bán
     */
    private double UnitPrice;
    /**
     * giá bán kế toán
     */
    private double ECUnitPrice;
    /**
     * diễn giải
     */
    private String Description;
    /**
     * thành tiền chưa thuế
     */
    private double PreTaxAmount;
    /**
     * thuế suất
     */
    @Nullable
    private Double TaxRate;
    /**
     * số tiền thuế
     */
    private double TaxAmount;
    /**
     * tổng tiền
     */
    private double Amount;
    /**
     * Id mã đa đơn vị tính
     */
    private String InventoryItemAdditionID;

    /**
     * Name of the item on this line. Unlike ItemID it has no EC counterpart.
     */
    private String ItemName;
    /**
     * thời gian ra khỏi bàn
     */
    private Date CheckOut;

    //area ec
    /**
     * Id mã đa đơn vị tính
     */
    private String ECInventoryItemAdditionID;
    /**
     * diễn giải
     */
    private String ECDescription;
    /**
     * thành tiền chưa thuế
     */
    private double ECPreTaxAmount;
    /**
     * thuế suất
     */

    @Nullable
    private Double ECTaxRate;
    /**
     * số tiền thuế
     */
    private double ECTaxAmount;
    /**
     * tổng tiền
     */
    private double ECAmount;
    /**
     * thời gian ra khỏi bàn
     */
    private Date ECCheckOut;

    /**
     * Total amount for the line. Nothing in this class relates it to PreTaxAmount and TaxAmount;
     * callers must keep the three consistent themselves.
     */
    public double getAmount() {
        return Amount;
    }

    public Date getCheckIn() {
        return CheckIn;
    }

    public Date getCheckOut() {
        return CheckOut;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * Accounting-side total. It is set separately from Amount and never derived from it.
     */
    public double getECAmount() {
        return ECAmount;
    }

    public Date getECCheckIn() {
        return ECCheckIn;
    }

    public Date getECCheckOut() {
        return ECCheckOut;
    }

    public String getECDescription() {
        return ECDescription;
    }

    public String getECInventoryItemAdditionID() {
        return ECInventoryItemAdditionID;
    }

    /**
     * Child detail list carried as a single string, not a parsed collection; its format is
     * whatever the API sends.
     */
    public String getECListChildDetail() {
        return ECListChildDetail;
    }

    public String getECParentID() {
        return ECParentID;
    }

    public double getECPreTaxAmount() {
        return ECPreTaxAmount;
    }

    public double getECPromotionRate() {
        return ECPromotionRate;
    }

    public int getECPromotionType() {
        return ECPromotionType;
    }

    public double getECQuantity() {
        return ECQuantity;
    }

    public double getECReturnQuantity() {
        return ECReturnQuantity;
    }

    public double getECTaxAmount() {
        return ECTaxAmount;
    }

    /**
     * Null means no tax rate is set, which differs from a rate of zero. Callers must check for
     * null before unboxing to double.
     */
    @Nullable
    public Double getECTaxRate() {
        return ECTaxRate;
    }

    public double getECUnitPrice() {
        return ECUnitPrice;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    /**
     * The ItemID field is declared near the end of the class; field order has no effect on the API
     * mapping, which goes by name.
     */
    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getListChildDetail() {
        return ListChildDetail;
    }

    public String getParentID() {
        return ParentID;
    }

    public double getPreTaxAmount() {
        return PreTaxAmount;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public double getQuantity() {
        return Quantity;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    /**
     * Stored as a raw int with no enum wrapper, so any value the API returns is kept as is.
     */
    public int getRefDetailType() {
        return RefDetailType;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    /**
     * Null means no tax rate is set, which differs from a rate of zero. Unboxing a null value to
     * double throws.
     */
    @Nullable
    public Double getTaxRate() {
        return TaxRate;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public boolean isECIsPromotionByFoodFromOrder() {
        return ECIsPromotionByFoodFromOrder;
    }

    public boolean isECIsTakeAwayItem() {
        return ECIsTakeAwayItem;
    }

    public boolean isECUsedSalePriceByTimeSlot() {
        return ECUsedSalePriceByTimeSlot;
    }

    /**
     * The getter drops the Is prefix, but the field keeps it because the API name is
     * IsPromotionByFoodFromOrder.
     */
    public boolean isPromotionByFoodFromOrder() {
        return IsPromotionByFoodFromOrder;
    }

    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public boolean isUsedSalePriceByTimeSlot() {
        return UsedSalePriceByTimeSlot;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setCheckIn(Date checkIn) {
        CheckIn = checkIn;
    }

    public void setCheckOut(Date checkOut) {
        CheckOut = checkOut;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setECAmount(double ecAmount) {
        ECAmount = ecAmount;
    }

    public void setECCheckIn(Date ecCheckIn) {
        ECCheckIn = ecCheckIn;
    }

    public void setECCheckOut(Date ecCheckOut) {
        ECCheckOut = ecCheckOut;
    }

    public void setECDescription(String ecDescription) {
        ECDescription = ecDescription;
    }

    public void setECInventoryItemAdditionID(String ecInventoryItemAdditionID) {
        ECInventoryItemAdditionID = ecInventoryItemAdditionID;
    }

    public void setECIsPromotionByFoodFromOrder(boolean ecIsPromotionByFoodFromOrder) {
        ECIsPromotionByFoodFromOrder = ecIsPromotionByFoodFromOrder;
    }

    public void setECIsTakeAwayItem(boolean ecIsTakeAwayItem) {
        ECIsTakeAwayItem = ecIsTakeAwayItem;
    }

    public void setECListChildDetail(String ecListChildDetail) {
        ECListChildDetail = ecListChildDetail;
    }

    public void setECParentID(String ecParentID) {
        ECParentID = ecParentID;
    }

    public void setECPreTaxAmount(double ecPreTaxAmount) {
        ECPreTaxAmount = ecPreTaxAmount;
    }

    public void setECPromotionRate(double ecPromotionRate) {
        ECPromotionRate = ecPromotionRate;
    }

    public void setECPromotionType(int ecPromotionType) {
        ECPromotionType = ecPromotionType;
    }

    public void setECQuantity(double ecQuantity) {
        ECQuantity = ecQuantity;
    }

    public void setECReturnQuantity(double ecReturnQuantity) {
        ECReturnQuantity = ecReturnQuantity;
    }

    public void setECTaxAmount(double ecTaxAmount) {
        ECTaxAmount = ecTaxAmount;
    }

    /**
     * Accepts null to clear the accounting-side rate.
     */
    public void setECTaxRate(@Nullable Double ecTaxRate) {
        ECTaxRate = ecTaxRate;
    }

    public void setECUnitPrice(double ecUnitPrice) {
        ECUnitPrice = ecUnitPrice;
    }

    public void setECUsedSalePriceByTimeSlot(boolean ecUsedSalePriceByTimeSlot) {
        ECUsedSalePriceByTimeSlot = ecUsedSalePriceByTimeSlot;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setListChildDetail(String listChildDetail) {
        ListChildDetail = listChildDetail;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setPreTaxAmount(double preTaxAmount) {
        PreTaxAmount = preTaxAmount;
    }

    /**
     * Writes IsPromotionByFoodFromOrder; the setter name leaves out the Is prefix.
     */
    public void setPromotionByFoodFromOrder(boolean promotionByFoodFromOrder) {
        IsPromotionByFoodFromOrder = promotionByFoodFromOrder;
    }

    public void setPromotionRate(double promotionRate) {
        PromotionRate = promotionRate;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setRefDetailType(int refDetailType) {
        RefDetailType = refDetailType;
    }

    public void setReturnQuantity(double returnQuantity) {
        ReturnQuantity = returnQuantity;
    }

    /**
     * Writes IsTakeAwayItem; the setter name leaves out the Is prefix.
     */
    public void setTakeAwayItem(boolean takeAwayItem) {
        IsTakeAwayItem = takeAwayItem;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    /**
     * Accepts null to clear the tax rate.
     */
    public void setTaxRate(@Nullable Double taxRate) {
        TaxRate = taxRate;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public void setUsedSalePriceByTimeSlot(boolean usedSalePriceByTimeSlot) {
        UsedSalePriceByTimeSlot = usedSalePriceByTimeSlot;
    }

    /**
     * danh sách chi tiết con
     */
    private String ListChildDetail;
    /**
     * id món ăn
     */
    private String ItemID;
    /**
     * id mặt hàng cha
     */
    private String ParentID;
    /**
     * loại chi tiết tham chiếu
     */
    private int RefDetailType;
    /**
     * id chi tiết tham chiếu
     */
    private String RefDetailID;

    //area ec
    /**
     * danh sách chi tiết con
     */
    private String ECListChildDetail;
    /**
     * id mặt hàng cha
     */
    private String ECParentID;
}
