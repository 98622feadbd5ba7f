/*
 * Holds one order line: item identity, quantities, prices, promotion and tax values,
 * kitchen-and-bar send state, reprint records and the child lines of combo or dish-by-material
 * items. Status, type, course and edit mode are stored as int codes, mirrored by enum fields that
 * getters fill lazily and enum setters keep in step. Change detection follows a fixed order:
 * cloneObject stores a JSON snapshot, edits follow, then isOrderDetailChanged or updateEditMode
 * compares a fresh serialization with that snapshot. The ForDisplay methods roll status and dates
 * up from listChildInParent for top-level combo lines. The quantity and price setters keep Amount
 * equal to Quantity times UnitPrice, except for OTHER_DIFFERENT items.
 */
package vn.com.cyretro.qlnhcom.object;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IIgnoreAnnotation;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.CourseType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailActionType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintKitchenBarBase;

// The int fields CourseType, EditMode, InventoryItemType, OrderDetailStatus and OrderType
// obscure the enum types of the same name in expressions, so those enums are fully qualified there.
public class OrderDetail {
    private boolean AcceptExchange;
    private boolean AllowAdjustPrice;
    private transient boolean AllowFunction;
    private double Amount;
    private String AreaServiceID;
    private int BookingDetailStatus;
    private transient String BranchID;
    private String CancelEmployeeID;
    private String CancelEmployeeName;
    private String CancelName;
    private String CancelReasonID;
    private String CancelReasonName;
    private Date CheckIn;
    private Date CheckOut;
    private String ChildItemID;
    private String ChildPrintKitchenBarID;
    private double CookedQuantity;
    private double CookingQuantity;
    private int CourseType;
    private String CreatedBy;
    private Date CreatedDate;
    private String CustomerName;
    private transient double DefaultPrice;
    private String Description;
    private transient String DescriptionPrintMaterial;
    private transient String DescriptionPrintOnceItemMaterial;
    private String DeviceID;
    /**
     * These enum fields mirror the int codes. ECourseType, EOrderDetailStatus and EOrderType are
     * transient, while EEditMode, EInventoryItemType and EOrderDetailStatusInitial are not.
     * Getters fill each mirror from its int on first use, and enum setters write both the enum and
     * the int. The int setters write only the int, so a mirror that is already filled keeps its
     * old value until the matching enum setter replaces it.
     */
    private transient CourseType ECourseType;
    private EditMode EEditMode;
    private InventoryItemType EInventoryItemType;
    private transient OrderDetailStatus EOrderDetailStatus;
    private OrderDetailStatus EOrderDetailStatusInitial;
    private transient OrderType EOrderType;
    private int EditMode;
    private String EmployeeID;
    private String FreeItemReason;
    private String GroupInventoryItem;
    private transient boolean HadAddition;
    private String InventoryItemAdditionID;
    private String InventoryItemCode;
    private String InventoryItemID;
    private String InventoryItemKitchenID;
    public String InventoryItemMenuCategoryID;
    private String InventoryItemName;
    private String InventoryItemNameForKitchen;
    private int InventoryItemType;
    private int InventoryItemTypeOrigin;
    private boolean IsApplyPLTTax;
    private int IsBooking;
    private boolean IsChild;
    private boolean IsFreeItemFromOrder;
    private boolean IsItemByTime;
    private transient boolean IsLoadOnServer;
    private boolean IsMenu;
    transient boolean IsOther;
    @IIgnoreAnnotation
    private boolean IsOutOfStock;
    private boolean IsPromotionDonateFood;
    private boolean IsReprint;
    private boolean IsRequireWeighingItem;
    transient boolean IsSeftPrice;
    private boolean IsSplitOrder;
    private boolean IsStop;
    private boolean IsTakeAwayItem;
    private String ItemID;
    private String ItemName;
    private String ItemParentID;
    private String LastChangeInfo;
    /**
     * This is the line's own remind date. getLastRemindKitchenBarDateForDisplay returns it unless
     * a top-level combo or dish-by-material line has children that carry dates.
     */
    private Date LastRemindKitchenBarDate;
    private String ListChildDetail;
    private String ListKitchenID;
    /**
     * Only getListOrderDetailIDCombined reads this field back. getListOrderDetailID builds its
     * text from listSubOrders instead, while setListOrderDetailID and setListOrderDetailIDCombined
     * both write here.
     */
    private String ListOrderDetailID;
    private transient String ListOrderRefKitchenID;
    private String ModifiedBy;
    private Date ModifiedDate;
    private transient double Money;
    transient boolean NotInCombo;
    private String OrderDetailID;
    /**
     * Filled from the first ID passed to setOrderDetailID while it is still null. It is read
     * through getOrderDetailIDSendKitchen, which falls back to OrderDetailID when this is null.
     */
    private String OrderDetailIDSendKitchen;
    @IIgnoreAnnotation
    private double OrderDetailParentQuantity;
    private int OrderDetailStatusInitial;
    private String OrderID;
    private String OrderNo;
    private int OrderType;
    private String OriginalItemID;
    /**
     * Zero means unset: getOriginalPrice then copies UnitPrice into this field and keeps it.
     */
    private transient double OriginalPrice;
    private String OtherPrintKitchenBarID;
    private transient double OutwardPrice;
    private double PLTTaxRate;
    private String ParentID;
    private double Price;
    private int PrintCheckOrderCount;
    private String PrintKitchenBarID;
    private boolean PrintStatus;
    private Date ProcessingDate;
    private double PromotionAmount;
    private String PromotionID;
    private String PromotionName;
    private double PromotionQuantity;
    private double PromotionRate;
    private int PromotionType;
    /**
     * setQuantity and setUnitPrice keep Amount equal to Quantity × UnitPrice except for
     * OTHER_DIFFERENT lines. setServedQuantity caps ServedQuantity at this value as it stands at
     * the time of that call.
     */
    private double Quantity;
    private double QuantityFreeItem;
    /**
     * getWeightingQuantity and setWeightingQuantity read and write this same field.
     */
    private double QuantityRequest;
    private transient String QuantityUnit;
    private String RefDetailID;
    private int ReprintCount;
    private String ReprintKitchenBarID;
    private String ResenderName;
    private String ReturnAreaServiceID;
    private double ReturnQuantity;
    private transient double ReturnQuantityTemp;
    private double ReturnSAInvoiceQuantity;
    private Date SendKitchenBarDate;
    private String SendKitchenBarGroupID;
    private String SenderName;
    private double ServedQuantity;
    private double ServedQuantityNotYet;
    private int SortOrder;
    private String SplitOrderDescription;
    private String TableName;
    private transient String TableOrderNo;
    private double TaxAmount;
    private String TaxDescription;
    private String TaxID;
    @Nullable
    private Double TaxRate;
    private transient double TempServedQuantity;
    /**
     * getOrderDetailStatusIconResource shows the reminded icon for a SENT line once this is above
     * zero.
     */
    private int TimesToRemindKitchen;
    /**
     * canRemindKitchen accepts -1 or any positive count here; 0 and other negative values block
     * reminders.
     */
    private int TimesToSendKitchenInOrder;
    private String UnitID;
    private String UnitName;
    private double UnitPrice;
    private String WeighItemID;
    private transient OrderDetailActionType actionType;
    /**
     * Stored and returned only. The display roll-ups read listChildInParent, not this list.
     */
    private List<OrderDetail> childOrderDetailList;
    private String descriptionReturn;
    private List<DescriptionWrapper> descriptionWrapperList;
    private transient double firstIncurred;
    private transient boolean isChangeReturnQuantity;
    private boolean isConvertFromBooking;
    private transient boolean isDontRePrintRecipesItemZeroQuantity;
    private transient boolean isQuantityChangeForRecipesItem;
    private boolean isVisibleBottomSeparateTimes;
    private String kitchenName;
    private LastChangeDetailInfo lastChangeDetailInfo;
    /**
     * Children of a top-level combo or dish-by-material line. The three ForDisplay methods recurse
     * through these children to derive the parent's status and dates.
     */
    private List<OrderDetail> listChildInParent;
    private List<Description> listDescriptions;
    private List<OrderDetail> listOrderDetailMergedCheckOut;
    /**
     * getListOrderDetailID joins the OrderDetailID of each entry into one underscore-separated
     * string.
     */
    private List<SubOrder> listSubOrders;
    transient boolean mHasChildren;
    /**
     * JSON snapshot written by cloneObject or setObjectClone. isOrderDetailChanged and
     * updateEditMode compare a fresh serialization against it, ignoring case. It stays null until
     * one of those writers runs.
     */
    transient String objectClone;
    private List<OrderDetail> orderDetailGroupList;
    private transient double originalPromotionQuantity;
    private double quantityAfterDone;
    private double quantityCookedInitial;
    private double quantityCookingInitial;
    /**
     * These four initial counters change only through their setters and increaseQuantityInitial,
     * which also rebuilds Amount from quantityInitial.
     */
    private double quantityInitial;
    private double quantityServedInitial;
    private ReprintHistoryBase reprintHistoryBase;
    private List<ReprintHistoryBase> reprintHistoryBaseList;
    private ReprintKitchenBarBase reprintKitchenBarBase;
    private List<ReprintKitchenBarBase> reprintKitchenBarBaseList;
    private transient int sortInCheckProduct;
    /**
     * Starts at 1 rather than the int default 0. setEOrderDetailStatus skips its sender and cancel
     * stamps while the stored code is 0.
     */
    private int OrderDetailStatus = 1;
    private transient boolean isChildServed = false;
    private transient boolean isParentServed = false;
    private boolean isSetPrintCheckOrderStatusTrue = true;
    private boolean isPrintSameKitchenBar = false;
    private boolean isRecentlySendKitchen = false;
    private boolean PrintCheckOrderStatus = true;

    /**
     * Copies this line's properties into a new OrderDetailBase through EntityMapper. If the copy
     * throws, the exception is logged and null is returned, so callers must handle a null result.
     */
    public OrderDetailBase buildOrderDetailBase() {
        try {
            OrderDetailBase orderDetailBase = new OrderDetailBase();
            EntityMapper.copyProperties(orderDetailBase, this);
            return orderDetailBase;
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return null;
    }

    /**
     * Returns true only when the send counter allows it and the status code lies from SENT up to,
     * but not including, RETURNED. The counter passes at -1 or above 0; for example, 0 or -2
     * returns false whatever the status. It reads the int code, not the cached enum, so it
     * reflects setOrderDetailStatus at once.
     */
    public boolean canRemindKitchen() {
        return (getTimesToSendKitchenInOrder() == -1
                || getTimesToSendKitchenInOrder() > 0)
                && getOrderDetailStatus() >= vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.SENT.getValue()
                && getOrderDetailStatus() < vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.RETURNED.getValue();
    }

    /**
     * Stores the JSON form of an OrderDetailBase copy as the baseline for isOrderDetailChanged and
     * updateEditMode, so it must be called before editing. Any exception is swallowed and leaves
     * the previous snapshot, possibly null, in place.
     */
    public void cloneObject() {
        try {
            OrderDetailBase orderDetailBase = new OrderDetailBase();
            EntityMapper.copyProperties(orderDetailBase, this);
            objectClone = GsonHelper.getGson().toJson(orderDetailBase);
        } catch (Exception ignored) {

        }
    }

    /**
     * Null-safe comparison on ItemID: two nulls count as equal.
     */
    public boolean equalInventoryItem(String inventoryItemId) {
        return TextUtils.equals(ItemID, inventoryItemId);
    }

    /**
     * Compares addition IDs with TextUtils.equals, so two lines without an addition ID match. The
     * argument itself must not be null.
     */
    public boolean equalInventoryItemAddition(OrderDetail orderDetail) {
        if (TextUtils.equals(InventoryItemAdditionID, orderDetail.getInventoryItemAdditionID())) {
            return true;
        }
        return false;
    }

    /**
     * Same null-safe rule for OrderID: both null gives true.
     */
    public boolean equalOrder(OrderDetail orderDetail) {
        if (TextUtils.equals(OrderID, orderDetail.getOrderID())) return true;

        return false;
    }

    /**
     * Compares the stored int codes, not the display status.
     */
    public boolean equalOrderDetailStatus(OrderDetail orderDetail2) {
        return getOrderDetailStatus() == orderDetail2.getOrderDetailStatus();
    }

    /**
     * This overload takes a list and does not override Object.equals, so collections never call
     * it. The lists match only when both are null, or when both have the same size and each
     * position holds a Description with equal getDescription text. Order counts, so [a, b] against
     * [b, a] gives false.
     */
    public boolean equals(final List<Description> descriptions) {
        if (this.listDescriptions == null && descriptions == null) {
            return true;
        } else if (this.listDescriptions != null && descriptions != null) {
            if (this.listDescriptions.size() != descriptions.size()) {
                return false;
            } else {
                int countDescription = 0;
                // The loop stops at the first mismatch, so countDescription reaches the size only
                // if every position matched.
                for (int i = 0; i < this.listDescriptions.size() && this.listDescriptions.get(i).getDescription().equals(descriptions.get(i).getDescription()); i++) {
                    countDescription++;
                }
                if (countDescription == this.listDescriptions.size()) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Unlike equalInventoryItem(OrderDetail), a null ItemID on either side gives false, so two
     * lines with no item never match here.
     */
    public boolean equalsItemID(OrderDetail orderDetail) {
        return orderDetail.getItemID() != null && ItemID != null && orderDetail.getItemID().equals(ItemID);
    }

    /**
     * Falls back to UnitPrice × Quantity when Amount is zero and the line is not a free item from
     * the order. For example, Amount 0 with 2 at 15 returns 30. A free item returns its stored
     * Amount, so 0 stays 0.
     */
    public double getAmount() {
        if (!isFreeItemFromOrder() && Amount == 0)
            return UnitPrice * Quantity;
        return Amount;
    }

    /**
     * Joins the toString of each Description with ", " and adds no separator after the last entry.
     * A null or empty list gives an empty string.
     */
    public String getDescriptionReturned() {
        if (listDescriptions != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < listDescriptions.size(); i++) {
                stringBuilder.append(listDescriptions.get(i).toString());

                if (i != listDescriptions.size() - 1)
                    stringBuilder.append(", ");
            }

            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * Lazy cache: the first call converts the int CourseType. Later calls return the cached enum,
     * even if setCourseType(int) has changed the code since.
     */
    public CourseType getECourseType() {

        if (ECourseType == null) {
            ECourseType = vn.com.cyretro.qlnhcom.enums.CourseType.getCourseType(CourseType);
        }
        return ECourseType;
    }

    /**
     * Same lazy pattern for EditMode. setEEditMode writes both fields, while setEditMode(int)
     * writes only the code.
     */
    public EditMode getEEditMode() {
        if (EEditMode == null) {
            EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }

    /**
     * Lazy mirror of the item type. isChildInComboOrMaterial, isHaveAddition and the
     * Amount-updating methods read it through this getter, which first fills the field that the
     * ForDisplay methods read directly.
     */
    public InventoryItemType getEInventoryItemType() {
        if (EInventoryItemType == null) {
            EInventoryItemType = vn.com.cyretro.qlnhcom.enums.InventoryItemType.getInventoryItemType(InventoryItemType);
        }
        return EInventoryItemType;
    }

    /**
     * Converts the stored code on first use. This cache is shared with
     * getEOrderDetailStatusForDisplay and isNotSend, and among the shown setters only
     * setEOrderDetailStatus refreshes it.
     */
    public OrderDetailStatus getEOrderDetailStatus() {
        if (EOrderDetailStatus == null) {
            EOrderDetailStatus = vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.getOrderDetailStatus(OrderDetailStatus);

        }

        return EOrderDetailStatus;
    }

    /**
     * Returns the status shown to the user. Codes outside SENT..SERVED are returned unchanged.
     * Inside that range, a top-level combo or dish-by-material line takes its status from its
     * children, and any other line takes it from its served, cooked and cooking quantities rather
     * than from the stored code.
     */
    public OrderDetailStatus getEOrderDetailStatusForDisplay() {
        if (EOrderDetailStatus == null) {
            EOrderDetailStatus = vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.getOrderDetailStatus(OrderDetailStatus);
        }
        // The range test compares getValue numbers, so it depends on the numeric order of the
        // OrderDetailStatus values.
        if (EOrderDetailStatus.getValue() <= vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.SERVED.getValue() && EOrderDetailStatus.getValue() >= vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.SENT.getValue()) {
            // Reads the EInventoryItemType field, not getEInventoryItemType(), so a line whose
            // type was never converted or set as an enum takes the single-line branch.
            if (MISACommon.isNullOrEmpty(ParentID)
                    && (EInventoryItemType == vn.com.cyretro.qlnhcom.enums.InventoryItemType.COMBO
                    || EInventoryItemType == vn.com.cyretro.qlnhcom.enums.InventoryItemType.DISH_BY_MATERIAL)
            ) {
                // Without children, the stored status is shown as it is.
                if (this.listChildInParent != null && !this.listChildInParent.isEmpty()) {
                    List<Integer> integerList = new ArrayList<>();
                    // Each child is evaluated with this same method, recursively; children that
                    // return null are left out.
                    for (int i = 0; i < this.listChildInParent.size(); i++) {
                        if (this.listChildInParent.get(i).getEOrderDetailStatusForDisplay() != null) {
                            integerList.add(this.listChildInParent.get(i).getEOrderDetailStatusForDisplay().getValue());
                        }
                    }
                    // Collections.min throws NoSuchElementException on an empty list, so at least
                    // one child must yield a non-null status.
                    Integer min = Collections.min(integerList);
                    // If any child is PROCESSING while the lowest child value is below PROCESSING,
                    // the parent shows PROCESSING; otherwise it shows the lowest child status. For
                    // children SENT and PROCESSING, with SENT below PROCESSING, the result is
                    // PROCESSING. Two SERVED children give SERVED.
                    if (min < vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.PROCESSING.getValue() && integerList.contains(vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.PROCESSING.getValue())) {
                        return vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.PROCESSING;
                    } else {
                        return vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.getOrderDetailStatus(min);
                    }

                } else {
                    OrderDetailStatus ret = EOrderDetailStatus;
                    return ret;
                }
            } else {
                // For a single line or a child line, exact double comparisons of the quantities
                // decide the status. Quantity 3 with 3 served gives SERVED. With 1 served and 3
                // cooked it gives RETURNED. With 0 served, 1 cooked and 2 cooking it gives
                // PROCESSING, and with nothing cooking it gives SENT.
                OrderDetailStatus ret;//mon don
                if (getQuantity() > 0) {
                    if (getServedQuantity() != getQuantity()) {
                        if (getCookedQuantity() == getQuantity()) {
                            ret = vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.RETURNED;
                        } else if (getCookingQuantity() > 0) {
                            ret = vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.PROCESSING;
                        } else {
                            ret = vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.SENT;
                        }
                    } else {
                        ret = vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.SERVED;
                    }
                } else {
                    // A zero or negative quantity shows NOT_SEND even though the stored code is in
                    // the sent range.
                    ret = vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.NOT_SEND;
                }
                return ret;
            }

        } else {
            return EOrderDetailStatus;
        }
    }

    /**
     * Lazy mirror of OrderDetailStatusInitial; only setEOrderDetailStatusInitial keeps it in step.
     */
    public OrderDetailStatus getEOrderDetailStatusInitial() {

        if (EOrderDetailStatusInitial == null) {
            EOrderDetailStatusInitial = vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.getOrderDetailStatus(OrderDetailStatusInitial);
        }
        return EOrderDetailStatusInitial;
    }

    /**
     * Lazy mirror of OrderType; setOrderType(int) does not refresh it.
     */
    public OrderType getEOrderType() {
        if (EOrderType == null) {
            EOrderType = vn.com.cyretro.qlnhcom.enums.OrderType.getOrderType(OrderType);
        }
        return EOrderType;
    }

    /**
     * For a top-level combo or dish-by-material line, returns the earliest remind date among its
     * children, each found recursively. With no children, or no child dates, it falls back to the
     * line's own LastRemindKitchenBarDate. Like the status roll-up, it reads the
     * EInventoryItemType field directly.
     */
    public Date getLastRemindKitchenBarDateForDisplay() {
        if (MISACommon.isNullOrEmpty(ParentID)
                && (EInventoryItemType == vn.com.cyretro.qlnhcom.enums.InventoryItemType.COMBO
                || EInventoryItemType == vn.com.cyretro.qlnhcom.enums.InventoryItemType.DISH_BY_MATERIAL)
        ) {
            List<Date> timeList = new ArrayList<>();
            if (this.listChildInParent != null && !this.listChildInParent.isEmpty()) {
                for (int i = 0; i < this.listChildInParent.size(); i++) {
                    OrderDetail child = this.listChildInParent.get(i);

                    // The child's date is computed twice, once for the null test and once to add
                    // it to the list.
                    if (child.getLastRemindKitchenBarDateForDisplay() != null)
                        timeList.add(child.getLastRemindKitchenBarDateForDisplay());
                }
            }

            if (!timeList.isEmpty()) {
                Date min = Collections.min(timeList);
                return min;
            }
        }

        return LastRemindKitchenBarDate;
    }

    /**
     * Builds text from listSubOrders, not from the ListOrderDetailID field. Each sub-order ID is
     * followed by an underscore, so IDs a and b give "a_b_". A null or empty list gives an empty
     * string.
     */
    public String getListOrderDetailID() {
        StringBuilder stringBuilder = new StringBuilder();
        if (listSubOrders != null) {
            for (int i = 0; i < listSubOrders.size(); i++) {
                stringBuilder.append(listSubOrders.get(i).getOrderDetailID());
                stringBuilder.append("_");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Maps the display status to a drawable. Any other status, such as NOT_SEND or CANCELED,
     * returns 0, which Android never uses as a valid resource ID. A null display status makes the
     * switch throw NullPointerException.
     */
    public int getOrderDetailStatusIconResource() {
        int remindedIcon = R.drawable.ic_has_reminded_kitchen;
        switch (getEOrderDetailStatusForDisplay()) {
            case SENT:
                // A SENT line shows the reminded icon once it has been reminded at least once.
                return getTimesToRemindKitchen() <= 0 ? R.drawable.ic_not_process : remindedIcon;
            case PROCESSING:
                // PROCESSING shows the reminded icon only when both display dates exist and the
                // last remind is strictly after processing began. For example, processing at 10:00
                // with a remind at 10:05 gives the reminded icon, but a remind at exactly 10:00
                // does not.
                return getProcessingDateForDisplay() == null || getLastRemindKitchenBarDateForDisplay() == null
                        || !getLastRemindKitchenBarDateForDisplay().after(getProcessingDateForDisplay())
                        ? R.drawable.ic_processing : remindedIcon;
            case RETURNED:
                return R.drawable.ic_serve_1;
            case SERVED:
                return R.drawable.checkbox_selected;
            default:
                return 0;
        }
    }

    /**
     * Same roll-up as the remind date, except that only children whose display status value is
     * above SENT contribute, and the earliest of their processing dates wins. Otherwise the line's
     * own ProcessingDate is returned.
     */
    public Date getProcessingDateForDisplay() {
        if (MISACommon.isNullOrEmpty(ParentID)
                && (EInventoryItemType == vn.com.cyretro.qlnhcom.enums.InventoryItemType.COMBO
                || EInventoryItemType == vn.com.cyretro.qlnhcom.enums.InventoryItemType.DISH_BY_MATERIAL)
        ) {
            if (this.listChildInParent != null && !this.listChildInParent.isEmpty()) {
                List<Date> timeList = new ArrayList<>();
                for (int i = 0; i < this.listChildInParent.size(); i++) {
                    OrderDetail child = this.listChildInParent.get(i);

                    if (child.getEOrderDetailStatusForDisplay().getValue() > vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.SENT.getValue()
                            && child.getProcessingDateForDisplay() != null)
                        timeList.add(child.getProcessingDateForDisplay());
                }

                if (!timeList.isEmpty()) {
                    Date min = Collections.min(timeList);
                    return min;
                }
            }
        }

        return ProcessingDate;
    }

    /**
     * Turns an empty table name into null, so callers see either null or non-empty text.
     */
    public String getTableNameShowed() {
        if (!TextUtils.isEmpty(TableName)) {
            return TableName;
        }
        return null;
    }

    /**
     * Adds each delta to its counter with no cap, so ServedQuantity can exceed Quantity here,
     * unlike with setServedQuantity. Amount is then reset from the new Quantity; for example,
     * Quantity 2 plus 3 at UnitPrice 5 gives Amount 25. OTHER_DIFFERENT lines keep their Amount.
     */
    public void increaseQuantity(double quantity, double servedQuantity, double cookingQuantity, double cookedQuantity) {
        Quantity += quantity;
        ServedQuantity += servedQuantity;
        CookingQuantity += cookingQuantity;
        CookedQuantity += cookedQuantity;
        if (getEInventoryItemType() != vn.com.cyretro.qlnhcom.enums.InventoryItemType.OTHER_DIFFERENT) {
            Amount = Quantity * UnitPrice;
        }
    }

    /**
     * Adds the deltas to the initial quantities. For every type except OTHER_DIFFERENT, Amount is
     * then reset to the new initial total times UnitPrice. For example, 2 + 1 at 10 gives 30.
     */
    public void increaseQuantityInitial(double quantityInitial, double servedQuantityInitial, double cookingQuantityInitial, double cookedQuantityInitial) {
        // Negative deltas lower these counters with no floor at zero.
        this.quantityInitial += quantityInitial;
        this.quantityServedInitial += servedQuantityInitial;
        this.quantityCookingInitial += cookingQuantityInitial;
        this.quantityCookedInitial += cookedQuantityInitial;
        if (getEInventoryItemType() != vn.com.cyretro.qlnhcom.enums.InventoryItemType.OTHER_DIFFERENT) {
            Amount = this.quantityInitial * UnitPrice;
        }
    }

    /**
     * A promotion counts as applied whenever PromotionID is non-empty, whatever the promotion
     * amounts or quantities are.
     */
    public boolean isApplyingPromotion() {
        return !TextUtils.isEmpty(PromotionID);
    }

    /**
     * Reads only the IsChild flag; isChild(OrderDetail) instead compares ParentID with another
     * line's ID.
     */
    public boolean isChild() {
        return IsChild;
    }

    /**
     * Returns true only for a line with a non-empty ParentID whose own type is COMBO or
     * DISH_BY_MATERIAL. It fills the type cache through the getter, unlike the ForDisplay methods.
     */
    public boolean isChildInComboOrMaterial() {
        if (TextUtils.isEmpty(ParentID)) {
            return false;
        } else if (getEInventoryItemType() != null
                && (getEInventoryItemType() == vn.com.cyretro.qlnhcom.enums.InventoryItemType.COMBO
                || getEInventoryItemType() == vn.com.cyretro.qlnhcom.enums.InventoryItemType.DISH_BY_MATERIAL)) {
            return true;
        }
        return false;
    }

    /**
     * COMBO, DISH_BY_MATERIAL and OTHER_DIFFERENT never report an addition. Any other type,
     * including a code whose enum is null, reports one when ItemID is non-null.
     */
    public boolean isHaveAddition() {
        if (getEInventoryItemType() != null
                && (getEInventoryItemType() == vn.com.cyretro.qlnhcom.enums.InventoryItemType.COMBO
                || getEInventoryItemType() == vn.com.cyretro.qlnhcom.enums.InventoryItemType.DISH_BY_MATERIAL
                || getEInventoryItemType() == vn.com.cyretro.qlnhcom.enums.InventoryItemType.OTHER_DIFFERENT)) {
            return false;
        } else {
            return ItemID != null;
        }
    }

    public boolean isInventoryItemAddition() {
        return !TextUtils.isEmpty(InventoryItemAdditionID);
    }

    /**
     * Fills the shared status cache if needed, so the result can differ from an int code changed
     * later through setOrderDetailStatus.
     */
    public boolean isNotSend() {
        if (EOrderDetailStatus == null) {
            EOrderDetailStatus = vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.getOrderDetailStatus(OrderDetailStatus);
        }
        return EOrderDetailStatus == vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.NOT_SEND;
    }

    /**
     * Serializes a fresh OrderDetailBase copy and compares it, ignoring case, with the snapshot
     * from cloneObject. A failed copy is logged, and the partly filled copy is still compared.
     * With no snapshot, the comparison against null is false, so the method reports a change.
     */
    public boolean isOrderDetailChanged() {
        OrderDetailBase objectBase = new OrderDetailBase();
        try {
            EntityMapper.copyProperties(objectBase, this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        String rs = GsonHelper.getGson().toJson(objectBase);

        return !rs.equalsIgnoreCase(objectClone);
    }

    /**
     * Compares the int code directly, so it does not depend on the enum cache.
     */
    public boolean isPromotionDish() {
        return getInventoryItemType() == vn.com.cyretro.qlnhcom.enums.InventoryItemType.PROMOTION_DISH.getValue();
    }

    /**
     * Two top-level lines with null ParentID count as sharing a parent.
     */
    public boolean isSameParent(OrderDetail orderDetail2) {
        if (TextUtils.equals(ParentID, orderDetail2.getParentID())) {
            return true;
        }
        return false;
    }

    /**
     * A non-null check-in also overwrites Description with the date formatted by DateTimeUtils. A
     * null check-in clears CheckIn but leaves Description as it was. Any non-null CheckIn makes
     * isItemByTime return true.
     */
    public void setCheckIn(Date checkIn) {
        CheckIn = checkIn;
        if (checkIn != null) {
            Description = DateTimeUtils.formatWithConfiguredPattern(checkIn);
        }
    }

    /**
     * Each enum setter writes the enum and its int code together; a null argument throws
     * NullPointerException at getValue.
     */
    public void setECourseType(CourseType ECourseType) {
        this.ECourseType = ECourseType;
        CourseType = ECourseType.getValue();
    }

    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        EditMode = EEditMode.getValue();
    }

    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        this.EInventoryItemType = EInventoryItemType;
        InventoryItemType = EInventoryItemType.getValue();
    }

    /**
     * Both side effects compare the new enum with the old int code, so the int is overwritten only
     * after them; assigning it first would hide every transition.
     */
    public void setEOrderDetailStatus(OrderDetailStatus EOrderDetailStatus) {
        // Going from NOT_SEND to SENT records the logged-in employee's full name as sender, when
        // an employee is present. A stored code of 0 never triggers this.
        if (EOrderDetailStatus == vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.SENT
                && OrderDetailStatus != 0
                && OrderDetailStatus == vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.NOT_SEND.getValue()
                && AppController.employee != null
                ) {
            setSenderName(AppController.employee.getFullName());
        }

        // Going into CANCELED from any non-zero, non-canceled code stamps SendKitchenBarDate with
        // the current GMT date. When an employee is logged in, it also records the canceller's
        // name. Setting CANCELED a second time leaves both values alone.
        if (OrderDetailStatus != 0 && OrderDetailStatus != vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.CANCELED.getValue() && EOrderDetailStatus == vn.com.cyretro.qlnhcom.enums.OrderDetailStatus.CANCELED) {
            setSendKitchenBarDate(DateTimeUtils.getCurrentGmtDate());

            if (AppController.employee != null) {
                setCancelName(AppController.employee.getFullName());
            }
        }
        this.EOrderDetailStatus = EOrderDetailStatus;
        OrderDetailStatus = EOrderDetailStatus.getValue();
    }

    public void setEOrderDetailStatusInitial(OrderDetailStatus EOrderDetailStatusInitial) {
        this.EOrderDetailStatusInitial = EOrderDetailStatusInitial;
        OrderDetailStatusInitial = EOrderDetailStatusInitial.getValue();
    }

    public void setEOrderType(OrderType EOrderType) {
        this.EOrderType = EOrderType;
        OrderType = EOrderType.getValue();
    }

    /**
     * Resets Amount to quantity × UnitPrice except for OTHER_DIFFERENT lines, whose Amount changes
     * only through setAmount. ServedQuantity is not clamped again, so lowering Quantity can leave
     * it above the new value.
     */
    public void setQuantity(double quantity) {
        Quantity = quantity;

        if (getEInventoryItemType() != vn.com.cyretro.qlnhcom.enums.InventoryItemType.OTHER_DIFFERENT) {
            Amount = quantity * UnitPrice;
        }
    }

    /**
     * Works like setQuantity, so call order does not matter: setUnitPrice(12) and setQuantity(2)
     * give Amount 24 in either order. OriginalPrice is not touched, so once getOriginalPrice has
     * copied an earlier price, it keeps that price.
     */
    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;

        if (getEInventoryItemType() != vn.com.cyretro.qlnhcom.enums.InventoryItemType.OTHER_DIFFERENT) {
            Amount = Quantity * unitPrice;
        }
    }

    /**
     * Sets EditMode to EDIT when the fresh serialization differs from the cloneObject snapshot,
     * and to NONE when it matches. Any exception during the copy or serialization also yields
     * EDIT, and with no snapshot the result is EDIT.
     */
    public void updateEditMode() {
        try {
            OrderDetailBase orderDetailBase = new OrderDetailBase();
            EntityMapper.copyProperties(orderDetailBase, this);
            String rs = GsonHelper.getGson().toJson(orderDetailBase);

            if (!rs.equalsIgnoreCase(objectClone))
                setEEditMode(vn.com.cyretro.qlnhcom.enums.EditMode.EDIT);
            else
                setEEditMode(vn.com.cyretro.qlnhcom.enums.EditMode.NONE);

        } catch (Exception ex) {
            setEEditMode(vn.com.cyretro.qlnhcom.enums.EditMode.EDIT);
        }
    }

    /**
     * Merges a description into the list. Each entry that Description.equals treats as equal has
     * the incoming quantity added; only if none matched is the incoming object appended. For
     * example, an entry with quantity 1 and an equal incoming one with quantity 2 become one entry
     * with 3. A null list stays null, and the description is dropped.
     */
    public void updateListDescription(Description description2) {
        if (listDescriptions != null) {
            int count = 0;
            for (Description description : listDescriptions) {
                if (description.equals(description2)) {
                    description.setQuantity(description.getQuantity() + description2.getQuantity());
                } else {
                    count++;
                }
            }
            // count equals the list size only when no entry matched.
            if (count == listDescriptions.size()) {
                listDescriptions.add(description2);
            }
        }
    }

    /**
     * Overload of equalInventoryItem for another line; two null ItemIDs count as equal, unlike in
     * equalsItemID.
     */
    public boolean equalInventoryItem(OrderDetail orderDetail2) {
        return TextUtils.equals(ItemID, orderDetail2.getItemID());
    }

    /**
     * Returns true when this line's ParentID equals the other line's OrderDetailID; two nulls also
     * match.
     */
    public boolean isChild(OrderDetail orderDetail) {
        return TextUtils.equals(ParentID, orderDetail.getOrderDetailID());
    }

    /**
     * An overload, not an override of Object.equals. OrderDetailID must be set, or this throws
     * NullPointerException.
     */
    public boolean equals(OrderDetail orderDetail) {
        return OrderDetailID.equals(orderDetail.getOrderDetailID());
    }

    /**
     * A null argument gives false, but this line's OrderDetailID must still be non-null.
     */
    public boolean equals(String orderDetailId) {
        if (orderDetailId != null) {
            return OrderDetailID.equals(orderDetailId);
        } else {
            return false;
        }
    }

    public OrderDetailActionType getActionType() {
        return actionType;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public int getBookingDetailStatus() {
        return BookingDetailStatus;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCancelEmployeeID() {
        return CancelEmployeeID;
    }

    public String getCancelEmployeeName() {
        return CancelEmployeeName;
    }

    public String getCancelName() {
        return CancelName;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public Date getCheckIn() {
        return CheckIn;
    }

    public Date getCheckOut() {
        return CheckOut;
    }

    public String getChildItemID() {
        return ChildItemID;
    }

    public List<OrderDetail> getChildOrderDetailList() {
        return childOrderDetailList;
    }

    public String getChildPrintKitchenBarID() {
        return ChildPrintKitchenBarID;
    }

    public double getCookedQuantity() {
        return CookedQuantity;
    }

    public double getCookingQuantity() {
        return CookingQuantity;
    }

    public int getCourseType() {
        return CourseType;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public double getDefaultPrice() {
        return DefaultPrice;
    }

    public String getDescription() {
        return Description;
    }

    public String getDescriptionPrintMaterial() {
        return DescriptionPrintMaterial;
    }

    public String getDescriptionPrintOnceItemMaterial() {
        return DescriptionPrintOnceItemMaterial;
    }

    public String getDescriptionReturn() {
        return descriptionReturn;
    }

    public List<DescriptionWrapper> getDescriptionWrapperList() {
        return descriptionWrapperList;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public double getFirstIncurred() {
        return firstIncurred;
    }

    public String getFreeItemReason() {
        return FreeItemReason;
    }

    public String getGroupInventoryItem() {
        return GroupInventoryItem;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemKitchenID() {
        return InventoryItemKitchenID;
    }

    public String getInventoryItemMenuCategoryID() {
        return InventoryItemMenuCategoryID;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public int getInventoryItemTypeOrigin() {
        return InventoryItemTypeOrigin;
    }

    public int getIsBooking() {
        return IsBooking;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getItemParentID() {
        return ItemParentID;
    }

    public String getKitchenName() {
        return kitchenName;
    }

    public LastChangeDetailInfo getLastChangeDetailInfo() {
        return lastChangeDetailInfo;
    }

    public String getLastChangeInfo() {
        return LastChangeInfo;
    }

    public String getListChildDetail() {
        return ListChildDetail;
    }

    public List<OrderDetail> getListChildInParent() {
        return listChildInParent;
    }

    public List<Description> getListDescriptions() {
        return listDescriptions;
    }

    public String getListKitchenID() {
        return ListKitchenID;
    }

    /**
     * Returns the stored field, unlike getListOrderDetailID, which builds text from listSubOrders.
     */
    public String getListOrderDetailIDCombined() {
        return ListOrderDetailID;
    }

    public List<OrderDetail> getListOrderDetailMergedCheckOut() {
        return listOrderDetailMergedCheckOut;
    }

    public String getListOrderRefKitchenID() {
        return ListOrderRefKitchenID;
    }

    public List<SubOrder> getListSubOrders() {
        return listSubOrders;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public double getMoney() {
        return Money;
    }

    public String getObjectClone() {
        return objectClone;
    }

    public List<OrderDetail> getOrderDetailGroupList() {
        return orderDetailGroupList;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    /**
     * Falls back to OrderDetailID while no separate send ID is set.
     */
    public String getOrderDetailIDSendKitchen() {
        if (OrderDetailIDSendKitchen == null) {
            return OrderDetailID;
        }
        return OrderDetailIDSendKitchen;
    }

    public double getOrderDetailParentQuantity() {
        return OrderDetailParentQuantity;
    }

    public int getOrderDetailStatus() {
        return OrderDetailStatus;
    }

    public int getOrderDetailStatusInitial() {
        return OrderDetailStatusInitial;
    }

    public String getOrderID() {
        return OrderID;

    }

    public String getOrderNo() {
        return OrderNo;
    }

    public int getOrderType() {
        return OrderType;
    }

    public String getOriginalItemID() {
        return OriginalItemID;
    }

    /**
     * Lazily adopts UnitPrice when OriginalPrice is zero and stores it. With UnitPrice 50, the
     * first call sets and returns 50, and a later setUnitPrice(60) leaves it at 50. An original
     * price of 0 cannot be kept, since 0 is read as unset.
     */
    public double getOriginalPrice() {
        if (OriginalPrice == 0)
            OriginalPrice = UnitPrice;

        return OriginalPrice;
    }

    public double getOriginalPromotionQuantity() {
        return originalPromotionQuantity;
    }

    public String getOtherPrintKitchenBarID() {
        return OtherPrintKitchenBarID;
    }

    public double getOutwardPrice() {
        return OutwardPrice;
    }

    public double getPLTTaxRate() {
        return PLTTaxRate;
    }

    public String getParentID() {
        return ParentID;
    }

    public double getPrice() {
        return Price;
    }

    public int getPrintCheckOrderCount() {
        return PrintCheckOrderCount;
    }

    public String getPrintKitchenBarID() {
        return PrintKitchenBarID;
    }

    /**
     * Returns the same flag as isPrintStatus.
     */
    public boolean getPrintStatus() {
        return PrintStatus;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public double getPromotionQuantity() {
        return PromotionQuantity;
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

    public double getQuantityAfterDone() {
        return quantityAfterDone;
    }

    public double getQuantityCookedInitial() {
        return quantityCookedInitial;
    }

    public double getQuantityCookingInitial() {
        return quantityCookingInitial;
    }

    public double getQuantityFreeItem() {
        return QuantityFreeItem;
    }

    public double getQuantityInitial() {
        return quantityInitial;
    }

    public double getQuantityRequest() {
        return QuantityRequest;
    }

    public double getQuantityServedInitial() {
        return quantityServedInitial;
    }

    public String getQuantityUnit() {
        return QuantityUnit;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public ReprintHistoryBase getReprintHistoryBase() {
        return reprintHistoryBase;
    }

    public List<ReprintHistoryBase> getReprintHistoryBaseList() {
        return reprintHistoryBaseList;
    }

    /**
     * Reads the same field as getReprintKitchenBarBase.
     */
    public ReprintKitchenBarBase getReprintKitchenBar() {
        return reprintKitchenBarBase;
    }

    public ReprintKitchenBarBase getReprintKitchenBarBase() {
        return reprintKitchenBarBase;
    }

    public List<ReprintKitchenBarBase> getReprintKitchenBarBaseList() {
        return reprintKitchenBarBaseList;
    }

    public String getReprintKitchenBarID() {
        return ReprintKitchenBarID;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public String getReturnAreaServiceID() {
        return ReturnAreaServiceID;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    public double getReturnQuantityTemp() {
        return ReturnQuantityTemp;
    }

    public double getReturnSAInvoiceQuantity() {
        return ReturnSAInvoiceQuantity;
    }

    public Date getSendKitchenBarDate() {
        return SendKitchenBarDate;
    }

    public String getSendKitchenBarGroupID() {
        return SendKitchenBarGroupID;
    }

    public String getSenderName() {
        return SenderName;
    }

    public double getServedQuantity() {
        return ServedQuantity;
    }

    public double getServedQuantityNotYet() {
        return ServedQuantityNotYet;
    }

    public int getSortInCheckProduct() {
        return sortInCheckProduct;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public String getSplitOrderDescription() {
        return SplitOrderDescription;
    }

    public String getTableName() {
        return TableName;
    }

    public String getTableOrderNo() {
        return TableOrderNo;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public String getTaxDescription() {
        return TaxDescription;
    }

    public String getTaxID() {
        return TaxID;
    }

    public Double getTaxRate() {
        return TaxRate;
    }

    public double getTempServedQuantity() {
        return TempServedQuantity;
    }

    public int getTimesToRemindKitchen() {
        return TimesToRemindKitchen;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public String getUnitID() {
        return UnitID;

    }

    public String getUnitName() {
        return UnitName;

    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public String getWeighItemID() {
        return WeighItemID;
    }

    /**
     * Alias for QuantityRequest, the same value getQuantityRequest returns.
     */
    public double getWeightingQuantity() {
        return QuantityRequest;
    }

    public boolean isAcceptExchange() {
        return AcceptExchange;
    }

    public boolean isAllowAdjustPrice() {
        return AllowAdjustPrice;
    }

    public boolean isAllowFunction() {
        return AllowFunction;
    }

    public boolean isApplyPLTTax() {
        return IsApplyPLTTax;
    }

    public boolean isChangeReturnQuantity() {
        return isChangeReturnQuantity;
    }

    public boolean isChildServed() {
        return isChildServed;
    }

    public boolean isConvertFromBooking() {
        return isConvertFromBooking;
    }

    public boolean isDontRePrintRecipesItemZeroQuantity() {
        return isDontRePrintRecipesItemZeroQuantity;
    }

    public boolean isFreeItemFromOrder() {
        return IsFreeItemFromOrder;
    }

    public boolean isHadAddition() {
        return HadAddition;
    }

    /**
     * Returns the same flag as ismHasChildren.
     */
    public boolean isHasChildren() {
        return mHasChildren;
    }

    /**
     * Returns the same flag as isChild().
     */
    public boolean isIsChild() {
        return IsChild;
    }

    public boolean isIsLoadOnServer() {
        return IsLoadOnServer;
    }

    public boolean isIsOther() {
        return IsOther;
    }

    public boolean isIsSeftPrice() {
        return IsSeftPrice;
    }

    /**
     * Returns true for any line with a CheckIn date, even when the IsItemByTime flag is false.
     */
    public boolean isItemByTime() {
        return CheckIn != null || IsItemByTime;
    }

    public boolean isLoadOnServer() {
        return IsLoadOnServer;
    }

    public boolean isMenu() {
        return IsMenu;
    }

    public boolean isNotInCombo() {
        return NotInCombo;
    }

    public boolean isOther() {
        return IsOther;
    }

    public boolean isOutOfStock() {
        return IsOutOfStock;
    }

    /**
     * Only a null ParentID counts as top-level here. An empty ParentID makes isParent false, while
     * isChildInComboOrMaterial treats an empty ParentID as having no parent.
     */
    public boolean isParent() {
        return ParentID == null;
    }

    public boolean isParentServed() {
        return isParentServed;
    }

    public boolean isPrintCheckOrderStatus() {
        return PrintCheckOrderStatus;
    }

    public boolean isPrintSameKitchenBar() {
        return isPrintSameKitchenBar;
    }

    public boolean isPrintStatus() {
        return PrintStatus;
    }

    public boolean isPromotionDonateFood() {
        return IsPromotionDonateFood;
    }

    public boolean isQuantityChangeForRecipesItem() {
        return isQuantityChangeForRecipesItem;
    }

    public boolean isRecentlySendKitchen() {
        return isRecentlySendKitchen;
    }

    public boolean isReprint() {
        return IsReprint;
    }

    public boolean isRequireWeighingItem() {
        return IsRequireWeighingItem;
    }

    public boolean isSeftPrice() {
        return IsSeftPrice;
    }

    public boolean isSetPrintCheckOrderStatusTrue() {
        return isSetPrintCheckOrderStatusTrue;
    }

    public boolean isSplitOrder() {
        return IsSplitOrder;
    }

    public boolean isStop() {
        return IsStop;
    }

    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public boolean isVisibleBottomSeparateTimes() {
        return isVisibleBottomSeparateTimes;
    }

    public boolean ismHasChildren() {
        return mHasChildren;
    }

    public void setAcceptExchange(boolean acceptExchange) {
        AcceptExchange = acceptExchange;
    }

    public void setActionType(OrderDetailActionType actionType) {
        this.actionType = actionType;
    }

    public void setAllowAdjustPrice(boolean allowAdjustPrice) {
        AllowAdjustPrice = allowAdjustPrice;
    }

    public void setAllowFunction(boolean allowFunction) {
        AllowFunction = allowFunction;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setApplyPLTTax(boolean applyPLTTax) {
        IsApplyPLTTax = applyPLTTax;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    /**
     * Also overwrites the line's status code with the booking status. It touches neither the
     * status enum cache nor the sender and cancel stamps set by setEOrderDetailStatus.
     */
    public void setBookingDetailStatus(int bookingDetailStatus) {
        BookingDetailStatus = bookingDetailStatus;
        OrderDetailStatus = bookingDetailStatus;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCancelEmployeeID(String cancelEmployeeID) {
        CancelEmployeeID = cancelEmployeeID;
    }

    public void setCancelEmployeeName(String cancelEmployeeName) {
        CancelEmployeeName = cancelEmployeeName;
    }

    public void setCancelName(String cancelName) {
        CancelName = cancelName;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    public void setChangeReturnQuantity(boolean changeReturnQuantity) {
        isChangeReturnQuantity = changeReturnQuantity;
    }

    public void setCheckOut(Date checkOut) {
        CheckOut = checkOut;
    }

    /**
     * Writes the same flag as setIsChild.
     */
    public void setChild(boolean child) {
        IsChild = child;
    }

    public void setChildItemID(String childItemID) {
        ChildItemID = childItemID;
    }

    public void setChildOrderDetailList(List<OrderDetail> childOrderDetailList) {
        this.childOrderDetailList = childOrderDetailList;
    }

    public void setChildPrintKitchenBarID(String childPrintKitchenBarID) {
        ChildPrintKitchenBarID = childPrintKitchenBarID;
    }

    public void setChildServed(boolean childServed) {
        isChildServed = childServed;
    }

    public void setConvertFromBooking(boolean convertFromBooking) {
        isConvertFromBooking = convertFromBooking;
    }

    public void setCookedQuantity(double cookedQuantity) {
        CookedQuantity = cookedQuantity;
    }

    public void setCookingQuantity(double cookingQuantity) {
        this.CookingQuantity = cookingQuantity;
    }

    /**
     * Writes only the code; a cached ECourseType keeps its earlier value.
     */
    public void setCourseType(int courseType) {
        CourseType = courseType;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setDefaultPrice(double defaultPrice) {
        DefaultPrice = defaultPrice;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDescriptionPrintMaterial(String descriptionPrintMaterial) {
        DescriptionPrintMaterial = descriptionPrintMaterial;
    }

    public void setDescriptionPrintOnceItemMaterial(String descriptionPrintOnceItemMaterial) {
        DescriptionPrintOnceItemMaterial = descriptionPrintOnceItemMaterial;
    }

    public void setDescriptionReturn(String descriptionReturn) {
        this.descriptionReturn = descriptionReturn;
    }

    public void setDescriptionWrapperList(List<DescriptionWrapper> descriptionWrapperList) {
        this.descriptionWrapperList = descriptionWrapperList;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDontRePrintRecipesItemZeroQuantity(boolean dontRePrintRecipesItemZeroQuantity) {
        isDontRePrintRecipesItemZeroQuantity = dontRePrintRecipesItemZeroQuantity;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setFirstIncurred(double firstIncurred) {
        this.firstIncurred = firstIncurred;
    }

    public void setFreeItemFromOrder(boolean freeItemFromOrder) {
        IsFreeItemFromOrder = freeItemFromOrder;
    }

    public void setFreeItemReason(String freeItemReason) {
        FreeItemReason = freeItemReason;
    }

    public void setGroupInventoryItem(String groupInventoryItem) {
        this.GroupInventoryItem = groupInventoryItem;
    }

    public void setHadAddition(boolean hadAddition) {
        HadAddition = hadAddition;
    }

    /**
     * Writes the same flag as setmHasChildren.
     */
    public void setHasChildren(boolean mHasChildren) {
        this.mHasChildren = mHasChildren;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        this.InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemKitchenID(String inventoryItemKitchenID) {
        InventoryItemKitchenID = inventoryItemKitchenID;
    }

    public void setInventoryItemMenuCategoryID(String inventoryItemMenuCategoryID) {
        InventoryItemMenuCategoryID = inventoryItemMenuCategoryID;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    /**
     * Writes only the code. A filled EInventoryItemType cache keeps the old type, so checks made
     * through the enum may not see this change.
     */
    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public void setInventoryItemTypeOrigin(int inventoryItemTypeOrigin) {
        InventoryItemTypeOrigin = inventoryItemTypeOrigin;
    }

    public void setIsBooking(int isBooking) {
        IsBooking = isBooking;
    }

    public void setIsChild(boolean isChild) {
        IsChild = isChild;
    }

    public void setIsChildServed(boolean isChildServed) {
        this.isChildServed = isChildServed;
    }

    /**
     * Writes the same flag as setLoadOnServer.
     */
    public void setIsLoadOnServer(boolean isLoadOnServer) {
        IsLoadOnServer = isLoadOnServer;
    }

    /**
     * Writes the same flag as setOther.
     */
    public void setIsOther(boolean isOther) {
        IsOther = isOther;
    }

    public void setIsParentServed(boolean isParentServed) {
        this.isParentServed = isParentServed;
    }

    /**
     * Writes the same flag as setSeftPrice.
     */
    public void setIsSeftPrice(boolean isSeftPrice) {
        IsSeftPrice = isSeftPrice;
    }

    public void setItemByTime(boolean itemByTime) {
        IsItemByTime = itemByTime;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setItemParentID(String itemParentID) {
        ItemParentID = itemParentID;
    }

    public void setKitchenName(String kitchenName) {
        this.kitchenName = kitchenName;
    }

    public void setLastChangeDetailInfo(LastChangeDetailInfo lastChangeDetailInfo) {
        this.lastChangeDetailInfo = lastChangeDetailInfo;
    }

    public void setLastChangeInfo(String lastChangeInfo) {
        LastChangeInfo = lastChangeInfo;
    }

    public void setLastRemindKitchenBarDate(Date lastRemindKitchenBarDate) {
        LastRemindKitchenBarDate = lastRemindKitchenBarDate;
    }

    public void setListChildDetail(String listChildDetail) {
        ListChildDetail = listChildDetail;
    }

    public void setListChildInParent(List<OrderDetail> listChildInParent) {
        this.listChildInParent = listChildInParent;
    }

    public void setListDescriptions(List<Description> listDescriptions) {
        this.listDescriptions = listDescriptions;
    }

    public void setListKitchenID(String listKitchenID) {
        ListKitchenID = listKitchenID;
    }

    /**
     * Writes the same field as setListOrderDetailIDCombined; getListOrderDetailID does not read
     * it.
     */
    public void setListOrderDetailID(String listOrderDetailID) {
        ListOrderDetailID = listOrderDetailID;
    }

    public void setListOrderDetailIDCombined(String ListOrderDetailID) {
        this.ListOrderDetailID = ListOrderDetailID;
    }

    public void setListOrderDetailMergedCheckOut(List<OrderDetail> listOrderDetailMergedCheckOut) {
        this.listOrderDetailMergedCheckOut = listOrderDetailMergedCheckOut;
    }

    public void setListOrderRefKitchenID(String listOrderRefKitchenID) {
        ListOrderRefKitchenID = listOrderRefKitchenID;
    }

    public void setListSubOrders(List<SubOrder> listSubOrders) {
        this.listSubOrders = listSubOrders;
    }

    public void setLoadOnServer(boolean loadOnServer) {
        IsLoadOnServer = loadOnServer;
    }

    public void setMenu(boolean menu) {
        IsMenu = menu;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setMoney(double money) {
        Money = money;
    }

    public void setNotInCombo(boolean notInCombo) {
        NotInCombo = notInCombo;
    }

    public void setObjectClone(String objectClone) {
        this.objectClone = objectClone;
    }

    public void setOrderDetailGroupList(List<OrderDetail> orderDetailGroupList) {
        this.orderDetailGroupList = orderDetailGroupList;
    }

    /**
     * The first ID set here also becomes the send-kitchen ID if none was set, and later changes do
     * not carry over. For example, setOrderDetailID("A") followed by setOrderDetailID("B") leaves
     * the send ID at A.
     */
    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;

        if (OrderDetailIDSendKitchen == null) {
            OrderDetailIDSendKitchen = orderDetailID;
        }
    }

    public void setOrderDetailIDSendKitchen(String orderDetailIDSendKitchen) {
        OrderDetailIDSendKitchen = orderDetailIDSendKitchen;
    }

    public void setOrderDetailParentQuantity(double orderDetailParentQuantity) {
        OrderDetailParentQuantity = orderDetailParentQuantity;
    }

    /**
     * Writes only the code. The sender and cancel stamps of setEOrderDetailStatus are skipped, and
     * the cached enum used by getEOrderDetailStatus stays unchanged.
     */
    public void setOrderDetailStatus(int orderDetailStatus) {
        this.OrderDetailStatus = orderDetailStatus;
    }

    public void setOrderDetailStatusInitial(int orderDetailStatusInitial) {
        OrderDetailStatusInitial = orderDetailStatusInitial;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setOriginalItemID(String originalItemID) {
        OriginalItemID = originalItemID;
    }

    /**
     * Setting 0 makes the next getOriginalPrice call copy UnitPrice again.
     */
    public void setOriginalPrice(double originalPrice) {
        OriginalPrice = originalPrice;
    }

    public void setOriginalPromotionQuantity(double originalPromotionQuantity) {
        this.originalPromotionQuantity = originalPromotionQuantity;
    }

    public void setOther(boolean isOther) {
        IsOther = isOther;
    }

    public void setOtherPrintKitchenBarID(String otherPrintKitchenBarID) {
        OtherPrintKitchenBarID = otherPrintKitchenBarID;
    }

    public void setOutOfStock(boolean outOfStock) {
        IsOutOfStock = outOfStock;
    }

    public void setOutwardPrice(double outwardPrice) {
        OutwardPrice = outwardPrice;
    }

    public void setPLTTaxRate(double PLTTaxRate) {
        this.PLTTaxRate = PLTTaxRate;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setParentServed(boolean parentServed) {
        isParentServed = parentServed;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public void setPrintCheckOrderCount(int printCheckOrderCount) {
        PrintCheckOrderCount = printCheckOrderCount;
    }

    public void setPrintCheckOrderStatus(boolean printCheckOrderStatus) {
        PrintCheckOrderStatus = printCheckOrderStatus;
    }

    public void setPrintKitchenBarID(String printKitchenBarID) {
        this.PrintKitchenBarID = printKitchenBarID;
    }

    public void setPrintSameKitchenBar(boolean printSameKitchenBar) {
        isPrintSameKitchenBar = printSameKitchenBar;
    }

    public void setPrintStatus(boolean printStatus) {
        PrintStatus = printStatus;
    }

    public void setProcessingDate(Date processingDate) {
        ProcessingDate = processingDate;
    }

    public void setPromotionAmount(double promotionAmount) {
        PromotionAmount = promotionAmount;
    }

    public void setPromotionDonateFood(boolean promotionDonateFood) {
        IsPromotionDonateFood = promotionDonateFood;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public void setPromotionQuantity(double promotionQuantity) {
        PromotionQuantity = promotionQuantity;
    }

    public void setPromotionRate(double promotionRate) {
        PromotionRate = promotionRate;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    public void setQuantityAfterDone(double quantityAfterDone) {
        this.quantityAfterDone = quantityAfterDone;
    }

    public void setQuantityChangeForRecipesItem(boolean quantityChangeForRecipesItem) {
        isQuantityChangeForRecipesItem = quantityChangeForRecipesItem;
    }

    public void setQuantityCookedInitial(double quantityCookedInitial) {
        this.quantityCookedInitial = quantityCookedInitial;
    }

    public void setQuantityCookingInitial(double quantityCookingInitial) {
        this.quantityCookingInitial = quantityCookingInitial;
    }

    public void setQuantityFreeItem(double quantityFreeItem) {
        QuantityFreeItem = quantityFreeItem;
    }

    public void setQuantityInitial(double quantityInitial) {
        this.quantityInitial = quantityInitial;
    }

    public void setQuantityRequest(double quantityRequest) {
        QuantityRequest = quantityRequest;
    }

    public void setQuantityServedInitial(double quantityServedInitial) {
        this.quantityServedInitial = quantityServedInitial;
    }

    public void setQuantityUnit(String quantityUnit) {
        QuantityUnit = quantityUnit;
    }

    public void setRecentlySendKitchen(boolean recentlySendKitchen) {
        isRecentlySendKitchen = recentlySendKitchen;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setReprint(boolean reprint) {
        IsReprint = reprint;
    }

    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }

    public void setReprintHistoryBase(ReprintHistoryBase reprintHistoryBase) {
        this.reprintHistoryBase = reprintHistoryBase;
    }

    public void setReprintHistoryBaseList(List<ReprintHistoryBase> reprintHistoryBaseList) {
        this.reprintHistoryBaseList = reprintHistoryBaseList;
    }

    /**
     * Writes the same field as setReprintKitchenBarBase.
     */
    public void setReprintKitchenBar(ReprintKitchenBarBase reprintKitchenBarBase) {
        this.reprintKitchenBarBase = reprintKitchenBarBase;
    }

    public void setReprintKitchenBarBase(ReprintKitchenBarBase reprintKitchenBarBase) {
        this.reprintKitchenBarBase = reprintKitchenBarBase;
    }

    public void setReprintKitchenBarBaseList(List<ReprintKitchenBarBase> reprintKitchenBarBaseList) {
        this.reprintKitchenBarBaseList = reprintKitchenBarBaseList;
    }

    public void setReprintKitchenBarID(String reprintKitchenBarID) {
        ReprintKitchenBarID = reprintKitchenBarID;
    }

    public void setRequireWeighingItem(boolean requireWeighingItem) {
        IsRequireWeighingItem = requireWeighingItem;
    }

    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }

    public void setReturnAreaServiceID(String returnAreaServiceID) {
        ReturnAreaServiceID = returnAreaServiceID;
    }

    public void setReturnQuantity(double returnQuantity) {
        ReturnQuantity = returnQuantity;
    }

    public void setReturnQuantityTemp(double returnQuantityTemp) {
        ReturnQuantityTemp = returnQuantityTemp;
    }

    public void setReturnSAInvoiceQuantity(double returnSAInvoiceQuantity) {
        ReturnSAInvoiceQuantity = returnSAInvoiceQuantity;
    }

    public void setSeftPrice(boolean seftPrice) {
        IsSeftPrice = seftPrice;
    }

    public void setSendKitchenBarDate(Date sendKitchenBarDate) {
        SendKitchenBarDate = sendKitchenBarDate;
    }

    public void setSendKitchenBarGroupID(String sendKitchenBarGroupID) {
        SendKitchenBarGroupID = sendKitchenBarGroupID;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    /**
     * Caps the value at the current Quantity, so Quantity must be set first: with Quantity 2,
     * setServedQuantity(5) stores 2. Values below zero pass through unchanged.
     */
    public void setServedQuantity(double servedQuantity) {
        ServedQuantity = servedQuantity > Quantity ? Quantity : servedQuantity;
    }

    public void setServedQuantityNotYet(double servedQuantityNotYet) {
        ServedQuantityNotYet = servedQuantityNotYet;
    }

    public void setSetPrintCheckOrderStatusTrue(boolean isSetPrintCheckOrderStatusTrue) {
        this.isSetPrintCheckOrderStatusTrue = isSetPrintCheckOrderStatusTrue;
    }

    public void setSortInCheckProduct(int sortInCheckProduct) {
        this.sortInCheckProduct = sortInCheckProduct;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setSplitOrder(boolean splitOrder) {
        IsSplitOrder = splitOrder;
    }

    public void setSplitOrderDescription(String splitOrderDescription) {
        SplitOrderDescription = splitOrderDescription;
    }

    public void setStop(boolean stop) {
        IsStop = stop;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setTableOrderNo(String tableOrderNo) {
        TableOrderNo = tableOrderNo;
    }

    public void setTakeAwayItem(boolean takeAwayItem) {
        IsTakeAwayItem = takeAwayItem;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public void setTaxDescription(String taxDescription) {
        TaxDescription = taxDescription;
    }

    public void setTaxID(String taxID) {
        TaxID = taxID;
    }

    public void setTaxRate(Double taxRate) {
        TaxRate = taxRate;
    }

    public void setTempServedQuantity(double tempServedQuantity) {
        TempServedQuantity = tempServedQuantity;
    }

    public void setTimesToRemindKitchen(int timesToRemindKitchen) {
        TimesToRemindKitchen = timesToRemindKitchen;
    }

    public void setTimesToSendKitchenInOrder(int timesToSendKitchenInOrder) {
        TimesToSendKitchenInOrder = timesToSendKitchenInOrder;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public void setVisibleBottomSeparateTimes(boolean visibleBottomSeparateTimes) {
        isVisibleBottomSeparateTimes = visibleBottomSeparateTimes;
    }

    public void setWeighItemID(String weighItemID) {
        WeighItemID = weighItemID;
    }

    /**
     * Writes QuantityRequest, the same field setQuantityRequest writes.
     */
    public void setWeightingQuantity(double weightingQuantity) {
        QuantityRequest = weightingQuantity;
    }

    public void setmHasChildren(boolean mHasChildren) {
        this.mHasChildren = mHasChildren;
    }

    /**
     * Returns ItemName, which may be null, rather than a summary of the fields.
     */
    @Override
    public String toString() {
        return ItemName;
    }
}
