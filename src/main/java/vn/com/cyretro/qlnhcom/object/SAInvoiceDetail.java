/*
 * Models one line of a sales invoice: the item sold, its quantity and prices, promotion, voucher,
 * tax and service-fee amounts, and check-in and check-out times for items billed by time. Several
 * categories are kept twice: an int code that is stored, and a lazily cached enum that the
 * E-prefixed getters derive from that code on first read. The setters that take an enum write both
 * copies, while the int setters write only the code. Child items arrive as a JSON string in
 * ListChildDetail, are parsed on demand into a transient list, and are joined into a readable
 * description. Other helpers classify the line (parent or child, addition, service fee, item
 * billed by time) and build a standalone express-cash line.
 */
package vn.com.cyretro.qlnhcom.object;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import app.printing.PrintFormatUtils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.DisplayItemType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;

/**
 * chi tiết hóa đơn
 */
public class SAInvoiceDetail {

    private String ModifiedBy;

    private Date ModifiedDate;

    private String CreatedBy;

    private Date CreatedDate;

    private String ItemID;

    private boolean IsTakeAwayItem;

    private String ItemName;

    private String InventoryItemCategoryID;

    private String InventoryItemCode;

    private String InventoryItemAdditionID;

    private String InventoryItemNameNonUnicode;

    private boolean IsMenu;

    /**
     * Cached enum form of InventoryItemType, filled on the first call to getEInventoryItemType and
     * replaced by setEInventoryItemType.
     */
    private InventoryItemType EInventoryItemType;

    /**
     * Int code for the item type; it is the source that getEInventoryItemType decodes when the
     * cached enum is still null.
     */
    private int InventoryItemType;

    private String UnitID;

    private String UnitName;

    /**
     * Quantity is a double, so fractional quantities are allowed; the description builders print
     * whole values without a decimal part.
     */
    private double Quantity;

    private double OriginalUnitPrice;

    private double UnitPrice;


    private double PromotionRate;

    private boolean IsSeftPrice;

    /**
     * Zero here makes getAmount recompute the line total from UnitPrice and Quantity.
     */
    private double Amount;

    private double AmountInVoucher;

    private double IncomeByItem;

    private String Description;

    private String RefID;

    private String RefDetailID;

    private int SortOrder;

    /**
     * Cached enum form of PromotionType, derived lazily in getEPromotionTypeSAInvoiceDetail.
     */
    private InvoiceDetailPromotionType EPromotionTypeSAInvoiceDetail;

    private int PromotionType;

    private String PromotionID;

    private double AmountByItem;

    private double PromotionByItem;

    /**
     * Empty or null means the line is a parent (see isParent); otherwise it holds the RefDetailID
     * of the line it belongs to (see isChild).
     */
    private String ParentID;

    /**
     * Boxed Double, so null is a valid value here and in ServiceAmount, unlike the primitive
     * amount fields.
     */
    private Double ServiceRate;

    private Double ServiceAmount;

    /**
     * Cached enum form of RefDetailType, filled by getERefDetailType or setERefDetailType.
     */
    private RefDetailType ERefDetailType;

    private int RefDetailType;

    private String PromotionName;

    private int NumPromotion;

    private String TaxDescription;

    /**
     * A non-null CheckIn is what isItemByTime uses to mark the line as billed by time.
     */
    private Date CheckIn;

    /**
     * May be null, so callers must test it before unboxing it into a double.
     */
    @Nullable
    private Double TaxRate;

    private double PromotionAmount;

    /**
     * CheckInOrigin and CheckOutOrigin keep the first recorded times; the
     * isChangeTimeCheckInCheckOut methods compare current times against them and report no change
     * while either one is null.
     */
    private Date CheckInOrigin;

    private Date CheckOut;

    private Date CheckOutOrigin;

    private Double TaxServiceAmount;

    private double TotalQuantityByItem;

    private String TaxID;

    private String ItemCategoryName;

    /**
     * JSON array of child items; getListSAInvoiceDetailChild parses it with Gson into
     * listSAInvoiceDetailChild.
     */
    private String ListChildDetail;

    private String ListOrderDetailID;

    /**
     * Cached enum form of EditMode, derived lazily by getEEditMode from the int field below.
     */
    private EditMode EEditMode;

    private int EditMode;

    private double UnitPriceApplyVoucher;

    private double UnitPriceApplyVoucherHaveAddition;

    private double QuantityConditionVoucher;

    private double QuantityApplyVoucher;

    private double ReturnQuantity;

    private double CouponDiscountAmount;

    private double PreTaxAmountBeforePromotion;

    private String CategoryName;

    private double TaxAmountOfPWD;

    private double PreTaxAmountOfPWD;

    private double PreTaxAmount;

    private double PromotionOfPWD;

    private double TaxAmount;

    private double AllocationAmountForTax;

    private double AllocationPromoSABeforeTax;

    private double PromotionOfStudent;

    private double AmountByItemAfterTax;

    private double IncomeByItemAfterTax;

    private Double AmountItemApplyServiceFee;

    private String OrderDetailID;

    private double originQuantityItemByTime;

    /**
     * Transient, so Java serialization and Gson's default exclusion skip it; it lives only in
     * memory.
     */
    transient boolean isPromotionParent;

    private double PLTTaxRate;

    private double PLTAmount;

    private boolean IsApplyPLTTax;

    private double VATPLTAmount;

    /**
     * Transient in-memory cache of the children parsed from ListChildDetail; it can also be set
     * directly through setListSAInvoiceDetailChild.
     */
    transient List<SAInvoiceDetailChild> listSAInvoiceDetailChild;

    transient boolean hasChildren;

    private String descriptionItemByTime;

    /**
     * Transient flag that is kept in memory only, unlike isChecked below, which is an ordinary
     * field.
     */
    private transient boolean isChangeQuantity;

    private boolean isChecked;

    private double OutwardAmount;

    private double OutwardPrice;

    /**
     * Decodes the enum from the int code only on the first call; later calls return the cached
     * value even if setRefDetailType(int) has since changed the code.
     */
    public RefDetailType getERefDetailType() {
        if (ERefDetailType == null) {
            ERefDetailType = vn.com.cyretro.qlnhcom.enums.RefDetailType.getRefDetailType(RefDetailType);
        }
        return ERefDetailType;
    }

    /**
     * Keeps both copies consistent by writing the enum and its int value; a null argument throws
     * before the int is written.
     */
    public void setERefDetailType(RefDetailType ERefDetailType) {
        this.ERefDetailType = ERefDetailType;
        this.RefDetailType = ERefDetailType.getValue();
    }

    /**
     * Compares this line's current CheckIn and CheckOut with the stored originals. If either
     * original is null the answer is false. If an original is set but CheckIn or CheckOut is null,
     * the equals call throws, the exception is logged and false is returned.
     */
    public boolean isChangeTimeCheckInCheckOut() {
        try {
            return CheckInOrigin != null && CheckOutOrigin != null && (!CheckIn.equals(CheckInOrigin) || !CheckOut.equals(CheckOutOrigin));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Same test as above, but it compares the given times instead of the stored ones. For example,
     * with CheckInOrigin at 10:00, passing a check-in of 10:30 and an unchanged check-out returns
     * true. A null argument is logged and false is returned.
     */
    public boolean isChangeTimeCheckInCheckOut(Date checkIn, Date checkOut) {
        try {
            return CheckInOrigin != null && CheckOutOrigin != null && (!checkIn.equals(CheckInOrigin) || !checkOut.equals(CheckOutOrigin));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    public String getListChildDetail() {
        return ListChildDetail;
    }

    public void setListChildDetail(String listChildDetail) {
        ListChildDetail = listChildDetail;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    public void setReturnQuantity(double returnQuantity) {
        ReturnQuantity = returnQuantity;
    }

    /**
     * Derives the label from the item type on every call and caches it in CategoryName. Dish types
     * map to the food string, drink and concoction types to the drink string, COMBO to the combo
     * string, and every other type to the other-item string. The application context must be
     * available when this runs.
     */
    public String getCategoryName() {

        // A null result from getEInventoryItemType would make this switch throw a
        // NullPointerException.
        switch (getEInventoryItemType()) {
            case DISH:
            case DISH_BY_GROUP:
            case DISH_BY_MATERIAL:
                CategoryName = MyApplication.getAppContext().getString(R.string.common_label_food);
                break;
            case DRINK:
            case DRINK_BOTTLED:
            case DRINK_BY_GROUP:
            case CONCOCTION:
                CategoryName = MyApplication.getAppContext().getString(R.string.common_label_drink);
                break;
            case COMBO:
                CategoryName = MyApplication.getAppContext().getString(R.string.common_label_combo);
                break;
            default:
                CategoryName = MyApplication.getAppContext().getString(R.string.common_label_other_item);
                break;
        }
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public double getQuantityApplyVoucher() {
        return QuantityApplyVoucher;
    }

    public void setQuantityApplyVoucher(double quantityApplyVoucher) {
        QuantityApplyVoucher = quantityApplyVoucher;
    }

    public double getQuantityConditionVoucher() {
        return QuantityConditionVoucher;
    }

    public void setQuantityConditionVoucher(double quantityConditionVoucher) {
        QuantityConditionVoucher = quantityConditionVoucher;
    }

    public double getUnitPriceApplyVoucherHaveAddition() {
        return UnitPriceApplyVoucherHaveAddition;
    }

    public void setUnitPriceApplyVoucherHaveAddition(double unitPriceApplyVoucherHaveAddition) {
        UnitPriceApplyVoucherHaveAddition = unitPriceApplyVoucherHaveAddition;
    }

    public double getUnitPriceApplyVoucher() {
        return UnitPriceApplyVoucher;
    }

    public void setUnitPriceApplyVoucher(double unitPriceApplyVoucher) {
        UnitPriceApplyVoucher = unitPriceApplyVoucher;
    }

    /**
     * Decodes EditMode lazily like the other enum getters; setEditMode(int) does not clear a
     * previously cached enum.
     */
    public EditMode getEEditMode() {
        if (EEditMode == null) {
            EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }

    /**
     * Writes both the enum and its int code; a null argument throws.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        this.EditMode = EEditMode.getValue();
    }

    public String getListOrderDetailID() {
        return ListOrderDetailID;
    }

    public void setListOrderDetailID(String listOrderDetailID) {
        ListOrderDetailID = listOrderDetailID;
    }

    /**
     * Lấy về mô tả của sản phẩm con
     */
    public String getListChildDescription() {
        // Goes through the getter so that the JSON in ListChildDetail is parsed first if the cache
        // is empty.
        List<SAInvoiceDetailChild> listSAInvoiceDetailChild = getListSAInvoiceDetailChild();
        // No children gives null rather than an empty string, so callers must handle null.
        if (listSAInvoiceDetailChild == null || listSAInvoiceDetailChild.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < listSAInvoiceDetailChild.size(); i++) {
            SAInvoiceDetailChild currentObject = listSAInvoiceDetailChild.get(i);
            sb.append(currentObject.getItemName());
            sb.append(": ");
            double quantity = currentObject.getQuantity();
            // Whole quantities print as integers, for example 2.0 becomes 2; anything else goes
            // through MISACommon.formatQuantity.
            if (MISACommon.isWholeNumber(quantity)) {
                sb.append((int) quantity);
            } else {
                sb.append(MISACommon.formatQuantity(quantity));
            }
            // The unit name is added after a space only when it is present, giving for example
            // "Ice: 1 cup".
            if (!TextUtils.isEmpty(currentObject.getUnitName())) {
                sb.append(" ").append(currentObject.getUnitName());
            }
            // A comma separator goes between entries but not after the last, so two children give
            // "A: 1, B: 2".
            if (i != listSAInvoiceDetailChild.size() - 1) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Builds the same text as the overload above, but each child's label comes from
     * PrintFormatUtils.getDisplayName, which combines the child's code and name according to
     * displayItemType.
     */
    public String getListChildDescription(DisplayItemType displayItemType) {
        List<SAInvoiceDetailChild> listSAInvoiceDetailChild = getListSAInvoiceDetailChild();
        // Null for no children, matching the other overload.
        if (listSAInvoiceDetailChild == null || listSAInvoiceDetailChild.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < listSAInvoiceDetailChild.size(); i++) {
            SAInvoiceDetailChild currentObject = listSAInvoiceDetailChild.get(i);
            sb.append(PrintFormatUtils.getDisplayName(displayItemType, currentObject.getInventoryItemCode(), currentObject.getItemName()));
            sb.append(": ");
            double quantity = currentObject.getQuantity();
            if (MISACommon.isWholeNumber(quantity)) {
                sb.append((int) quantity);
            } else {
                sb.append(MISACommon.formatQuantity(quantity));
            }
            if (!TextUtils.isEmpty(currentObject.getUnitName())) {
                sb.append(" ").append(currentObject.getUnitName());
            }
            if (i != listSAInvoiceDetailChild.size() - 1) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Lấy về danh sách chi tiết con
     */
    public List<SAInvoiceDetailChild> getListSAInvoiceDetailChild() {
        // Reparses whenever the cache is null or empty, so a JSON string holding an empty array is
        // parsed again on every call.
        if (listSAInvoiceDetailChild == null || listSAInvoiceDetailChild.isEmpty()) {
            try {
                // When ListChildDetail is empty, the cached list is returned unchanged, whether it
                // is null or empty.
                if (!TextUtils.isEmpty(ListChildDetail)) {
                    // An anonymous TypeToken subclass carries the generic element type, so Gson
                    // builds SAInvoiceDetailChild objects rather than untyped maps.
                    Type listType = new TypeToken<List<SAInvoiceDetailChild>>() {
                    }.getType();
                    listSAInvoiceDetailChild = GsonHelper.getGson().fromJson(ListChildDetail, listType);
                }
            } catch (Exception e) {
                // On a parse failure the error is only logged and the previous cache value is
                // returned.
                MISACommon.logException(e);
            }
        }
        return listSAInvoiceDetailChild;
    }

    /**
     * Khởi tạo chi tiết hóa đơn chi nhanh cho khách
     */
    public SAInvoiceDetail initSaInvoiceDetailExpressCash(Context context, String rfID, double totalAmount) {
        // Works on a new object and never reads or changes this instance, so it can be called on
        // any SAInvoiceDetail.
        SAInvoiceDetail saInvoiceDetail = new SAInvoiceDetail();
        try {
            // Each call generates a fresh random RefDetailID, so two express-cash lines never
            // share an id.
            saInvoiceDetail.setRefDetailID(UUID.randomUUID().toString());
            // Only the int code is set here; the enum is derived later by getERefDetailType.
            saInvoiceDetail.setRefDetailType(vn.com.cyretro.qlnhcom.enums.RefDetailType.EXPRESS_CASH.getValue());
            saInvoiceDetail.setRefID(rfID);
            saInvoiceDetail.setItemName(context.getString(R.string.sa_invoice_detail_customer_ignore_express_cash));
            // Quantity 1 with UnitPrice and Amount both equal to totalAmount keeps the line
            // consistent, for example 150000 as price and as total.
            saInvoiceDetail.setQuantity(1);
            saInvoiceDetail.setUnitPrice(totalAmount);
            saInvoiceDetail.setAmount(totalAmount);
            saInvoiceDetail.setOutwardAmount(0);
            saInvoiceDetail.setOutwardPrice(0);
            saInvoiceDetail.setSeftPrice(false);
            saInvoiceDetail.setSortOrder(9999);
            saInvoiceDetail.setCreatedDate(MISACommon.getCurrentDate());
            saInvoiceDetail.setPromotionType(0);
            saInvoiceDetail.setInventoryItemType(0);
            // Uses the enum setter so that both the EditMode code and its cached enum read ADD.
            saInvoiceDetail.setEEditMode(vn.com.cyretro.qlnhcom.enums.EditMode.ADD);
        } catch (Exception e) {
            // Any exception is logged and the partly filled detail is still returned, never null.
            MISACommon.logException(e);
        }
        return saInvoiceDetail;
    }

    /**
     * True only for an addition line whose quantity times unit price is zero, for example quantity
     * 3 at price 0. It uses UnitPrice, not the stored Amount.
     */
    public boolean isAdditionZeroPrice() {
        return isInventoryItemAddition() && Quantity * UnitPrice == 0;
    }

    /**
     * Kiểm tra xem chi tiết hóa đơn có phải là phụ thu thêm hay không
     */
    public boolean isInventoryItemAddition() {
        // Any non-empty InventoryItemAdditionID marks the line as an addition.
        return !TextUtils.isEmpty(InventoryItemAdditionID);
    }

    /**
     * Kiểm tra chi tiết hóa đơn có phải là chi tiết hóa đơn cha không
     */
    public boolean isParent() {
        // Null and the empty string both count as having no parent.
        return TextUtils.isEmpty(ParentID);
    }

    /**
     * Kiểm tra xem chi tiết hóa đơn có phải là con của đối tượng gửi vào không
     */
    public boolean isChild(SAInvoiceDetail detail) {
        // TextUtils.equals treats two nulls as equal, so a line with no ParentID counts as a child
        // of a detail whose RefDetailID is null. A null detail argument throws.
        return TextUtils.equals(ParentID, detail.getRefDetailID());
    }

    /**
     * Lazily decodes PromotionType into the enum, using the same cache-on-first-read rule as the
     * other enum getters.
     */
    public InvoiceDetailPromotionType getEPromotionTypeSAInvoiceDetail() {
        if (EPromotionTypeSAInvoiceDetail == null) {
            EPromotionTypeSAInvoiceDetail = InvoiceDetailPromotionType.getPromotionType(PromotionType);
        }
        return EPromotionTypeSAInvoiceDetail;
    }

    /**
     * Writes both the promotion enum and its int code; a null argument throws.
     */
    public void setEPromotionTypeSAInvoiceDetail(InvoiceDetailPromotionType EPromotionTypeSAInvoiceDetail) {
        this.EPromotionTypeSAInvoiceDetail = EPromotionTypeSAInvoiceDetail;
        this.PromotionType = EPromotionTypeSAInvoiceDetail.getValue();
    }

    public double getPromotionOfStudent() {
        return PromotionOfStudent;
    }

    public void setPromotionOfStudent(double promotionOfStudent) {
        PromotionOfStudent = promotionOfStudent;
    }

    public double getAllocationPromoSABeforeTax() {
        return AllocationPromoSABeforeTax;
    }

    public void setAllocationPromoSABeforeTax(double allocationPromoSABeforeTax) {
        AllocationPromoSABeforeTax = allocationPromoSABeforeTax;
    }

    public double getAllocationAmountForTax() {
        return AllocationAmountForTax;
    }

    public void setAllocationAmountForTax(double allocationAmountForTax) {
        AllocationAmountForTax = allocationAmountForTax;
    }

    public double getTaxAmountOfPWD() {
        return TaxAmountOfPWD;
    }

    public void setTaxAmountOfPWD(double taxAmountOfPWD) {
        TaxAmountOfPWD = taxAmountOfPWD;
    }

    public double getPreTaxAmountOfPWD() {
        return PreTaxAmountOfPWD;
    }

    public void setPreTaxAmountOfPWD(double preTaxAmountOfPWD) {
        PreTaxAmountOfPWD = preTaxAmountOfPWD;
    }


    public double getPromotionOfPWD() {
        return PromotionOfPWD;
    }

    public void setPromotionOfPWD(double promotionOfPWD) {
        PromotionOfPWD = promotionOfPWD;
    }


    public double getPreTaxAmountBeforePromotion() {
        return PreTaxAmountBeforePromotion;
    }

    public void setPreTaxAmountBeforePromotion(double preTaxAmount) {
        PreTaxAmountBeforePromotion = preTaxAmount;
    }
    public double getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public double getCouponDiscountAmount() {
        return CouponDiscountAmount;
    }

    public void setCouponDiscountAmount(double couponDiscountAmount) {
        CouponDiscountAmount = couponDiscountAmount;
    }

    /**
     * Kiểm tra xem có phải là phí dịch vụ hay không
     */
    public boolean isServiceFee() {
        // Both identifiers must equal the two fixed constants for the line to count as a service
        // fee; matching only one of them returns false.
        return "11111111-1111-1111-1111-111111111111".equals(RefID) && "00000000-0000-0000-0000-000000000000".equals(RefDetailID);
    }

    public double getPreTaxAmount() {
        return PreTaxAmount;
    }

    public void setPreTaxAmount(double preTaxAmount) {
        PreTaxAmount = preTaxAmount;
    }

    public double getIncomeByItemAfterTax() {
        return IncomeByItemAfterTax;
    }

    public void setIncomeByItemAfterTax(double incomeByItemAfterTax) {
        IncomeByItemAfterTax = incomeByItemAfterTax;
    }

    public double getAmountByItemAfterTax() {
        return AmountByItemAfterTax;
    }

    public void setAmountByItemAfterTax(double amountByItemAfterTax) {
        AmountByItemAfterTax = amountByItemAfterTax;
    }

    public double getAmountInVoucher() {
        return AmountInVoucher;
    }

    public void setAmountInVoucher(double amountInVoucher) {
        this.AmountInVoucher = amountInVoucher;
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

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public boolean isSeftPrice() {
        return IsSeftPrice;
    }

    public void setSeftPrice(boolean seftPrice) {
        IsSeftPrice = seftPrice;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public boolean isMenu() {
        return IsMenu;
    }

    public void setMenu(boolean menu) {
        IsMenu = menu;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public InventoryItemType getEInventoryItemType() {
        if (EInventoryItemType == null) {
            EInventoryItemType = vn.com.cyretro.qlnhcom.enums.InventoryItemType.getInventoryItemType(InventoryItemType);
        }
        return EInventoryItemType;
    }

    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        this.EInventoryItemType = EInventoryItemType;
        this.InventoryItemType = EInventoryItemType.getValue();
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public String getTaxDescription() {
        return TaxDescription;
    }

    public void setTaxDescription(String taxDescription) {
        TaxDescription = taxDescription;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    /**
     * The float overload widens to double, so binary float error is carried in; for example 0.1f
     * is stored as about 0.10000000149.
     */
    public void setQuantity(float quantity) {
        Quantity = quantity;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public void setPromotionRate(double promotionRate) {
        PromotionRate = promotionRate;
    }

    /**
     * Same float-to-double widening as setQuantity(float).
     */
    public void setPromotionRate(float promotionRate) {
        PromotionRate = promotionRate;
    }

    /**
     * Lazily derives and stores the total when Amount is zero. For example, UnitPrice 25000 and
     * Quantity 2 store and return 50000. A line whose true total is zero is recomputed on each
     * call.
     */
    public double getAmount() {
        if (Amount == 0)
            Amount = UnitPrice * Quantity;
        return Amount;
    }

    /**
     * Setting 0 makes the next getAmount call recompute the total from price and quantity.
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getIncomeByItem() {
        return IncomeByItem;
    }

    public void setIncomeByItem(double incomeByItem) {
        IncomeByItem = incomeByItem;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public void setTakeAwayItem(boolean takeAwayItem) {
        IsTakeAwayItem = takeAwayItem;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public boolean isPromotionParent() {
        return isPromotionParent;
    }

    public void setPromotionParent(boolean promotionParent) {
        isPromotionParent = promotionParent;
    }

    public double getAmountByItem() {
        return AmountByItem;
    }

    public void setAmountByItem(double amountByItem) {
        this.AmountByItem = amountByItem;
    }

    public double getPromotionByItem() {
        return PromotionByItem;
    }

    public void setPromotionByItem(double promotionByItem) {
        this.PromotionByItem = promotionByItem;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public Double getServiceRate() {
        return ServiceRate;
    }

    public void setServiceRate(Double serviceRate) {
        ServiceRate = serviceRate;
    }

    public Double getServiceAmount() {
        return ServiceAmount;
    }

    public void setServiceAmount(Double serviceAmount) {
        ServiceAmount = serviceAmount;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public int getNumPromotion() {
        return NumPromotion;
    }

    public void setNumPromotion(int numPromotion) {
        NumPromotion = numPromotion;
    }

    public int getRefDetailType() {
        return RefDetailType;
    }

    /**
     * Changes only the int code; a cached ERefDetailType keeps its old value.
     */
    public void setRefDetailType(int refDetailType) {
        RefDetailType = refDetailType;
    }

    public Double getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(Double taxRate) {
        TaxRate = taxRate;
    }


    public Date getCheckIn() {
        return CheckIn;
    }

    public void setCheckIn(Date checkIn) {
        CheckIn = checkIn;
    }

    public Date getCheckInOrigin() {
        return CheckInOrigin;
    }

    public void setCheckInOrigin(Date checkInOrigin) {
        CheckInOrigin = checkInOrigin;
    }

    public Date getCheckOut() {
        return CheckOut;
    }

    public void setCheckOut(Date checkOut) {
        CheckOut = checkOut;
    }

    public Date getCheckOutOrigin() {
        return CheckOutOrigin;
    }

    public void setCheckOutOrigin(Date checkOutOrigin) {
        CheckOutOrigin = checkOutOrigin;
    }

    public Double getTaxServiceAmount() {
        return TaxServiceAmount;
    }

    public void setTaxServiceAmount(Double taxServiceAmount) {
        TaxServiceAmount = taxServiceAmount;
    }

    public Double getAmountItemApplyServiceFee() {
        return AmountItemApplyServiceFee;
    }

    public void setAmountItemApplyServiceFee(Double amountItemApplyServiceFee) {
        AmountItemApplyServiceFee = amountItemApplyServiceFee;
    }

    public String getItemCategoryName() {
        return ItemCategoryName;
    }

    public void setItemCategoryName(String itemCategoryName) {
        ItemCategoryName = itemCategoryName;
    }

    public double getTotalQuantityByItem() {
        return TotalQuantityByItem;
    }

    public void setTotalQuantityByItem(double totalQuantityByItem) {
        TotalQuantityByItem = totalQuantityByItem;
    }

    public String getTaxID() {
        return TaxID;
    }

    public void setTaxID(String taxID) {
        TaxID = taxID;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public void setPromotionAmount(double promotionAmount) {
        this.PromotionAmount = promotionAmount;
    }

    public double getOriginalUnitPrice() {
        return OriginalUnitPrice;
    }

    public void setOriginalUnitPrice(double originalUnitPrice) {
        OriginalUnitPrice = originalUnitPrice;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
    }

    public double getOriginQuantityItemByTime() {
        return originQuantityItemByTime;
    }

    public void setOriginQuantityItemByTime(double originQuantityItemByTime) {
        this.originQuantityItemByTime = originQuantityItemByTime;
    }

    /**
     * The stored rate is returned only while IsApplyPLTTax is set; for example, a rate of 10 with
     * the flag off reads as 0. The raw field still keeps 10.
     */
    public double getPLTTaxRate() {
        return IsApplyPLTTax ? PLTTaxRate: 0;
    }

    public void setPLTTaxRate(double pltTaxRate) {
        PLTTaxRate = pltTaxRate;
    }

    public double getPLTAmount() {
        return PLTAmount;
    }

    public void setPLTAmount(double pltAmount) {
        PLTAmount = pltAmount;
    }

    public boolean isApplyPLTTax() {
        return IsApplyPLTTax;
    }

    public void setApplyPLTTax(boolean applyPLTTax) {
        IsApplyPLTTax = applyPLTTax;
    }

    public double getVATPLTAmount() {
        return VATPLTAmount;
    }

    public void setVATPLTAmount(double VATPLTAmount) {
        this.VATPLTAmount = VATPLTAmount;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    /**
     * Replaces the parsed cache directly; ListChildDetail is not updated, so the JSON and the list
     * can differ.
     */
    public void setListSAInvoiceDetailChild(List<SAInvoiceDetailChild> listSAInvoiceDetailChild) {
        this.listSAInvoiceDetailChild = listSAInvoiceDetailChild;
    }

    public String getDescriptionItemByTime() {
        return descriptionItemByTime;
    }

    public void setDescriptionItemByTime(String descriptionItemByTime) {
        this.descriptionItemByTime = descriptionItemByTime;
    }


    public boolean isChangeQuantity() {
        return isChangeQuantity;
    }

    public void setChangeQuantity(boolean changeQuantity) {
        isChangeQuantity = changeQuantity;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * A line counts as billed by time whenever CheckIn is set, whatever CheckOut holds.
     */
    public boolean isItemByTime() {
        return CheckIn != null;
    }

    public String getInventoryItemNameNonUnicode() {
        return InventoryItemNameNonUnicode;
    }

    public void setInventoryItemNameNonUnicode(String inventoryItemNameNonUnicode) {
        InventoryItemNameNonUnicode = inventoryItemNameNonUnicode;
    }

    public double getOutwardAmount() {
        return OutwardAmount;
    }

    public void setOutwardAmount(double outwardAmount) {
        OutwardAmount = outwardAmount;
    }

    public double getOutwardPrice() {
        return OutwardPrice;
    }

    public void setOutwardPrice(double outwardPrice) {
        OutwardPrice = outwardPrice;
    }
}
