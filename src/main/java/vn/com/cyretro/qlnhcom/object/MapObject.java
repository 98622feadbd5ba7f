package vn.com.cyretro.qlnhcom.object;

import java.util.Comparator;
import java.util.Date;

import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.TableCapacity;
import vn.com.cyretro.qlnhcom.enums.TableStatusType;
import vn.com.cyretro.qlnhcom.enums.MapObjectType;
import vn.com.cyretro.qlnhcom.enums.TableShape;
import vn.com.cyretro.qlnhcom.enums.DoorPosition;

/**
 * Models one object on a floor map, such as a table, with its area, position, size and angle,
 * capacity and chairs, status, linked order and on-screen selection flags. Six int codes
 * (Capacity, DoorType, EditMode, MapObjectType, Status, TableType) each pair with an enum field:
 * the enum getter builds the enum from the code on its first call and caches it, and the enum
 * setter writes both. isClick tests whether a touch falls on the object at its scaled position,
 * and NameComparator orders objects by name.
 */
public class MapObject {
    private double Angle;
    private String AreaID;
    private String AreaName;
    private int Capacity;
    /**
     * Cached enum view of Capacity, null until getECapacity or setECapacity fills it; the other
     * E-prefixed fields follow the same scheme for their own int codes.
     */
    private TableCapacity ECapacity;
    private String CreatedBy;
    private Date CreatedDate;
    private String Description;
    private int DoorType;
    private DoorPosition EDoorType;
    private int EditMode;
    private EditMode EEditMode;
    private MapObjectType EMapObjectType;
    private double Height;
    /**
     * LeftPosition and TopPosition are in unscaled map units, and isClick multiplies them by the
     * scroll view scale before comparing them with a touch point.
     */
    private double LeftPosition;
    private String MISACode;
    private String MapObjectID;
    private String MapObjectName;
    private String MapObjectNameAreaCustom;
    private String MapObjectNameCustom;
    private int MapObjectType;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int NumChairAvailable;
    private int NumberOfPeople;
    private String OrderID;
    /**
     * Held directly as an enum with no int code behind it, unlike the six paired fields.
     */
    private OrderStatus OrderStatus;
    private int Status;
    private TableStatusType EStatus;
    private double TopPosition;
    private int TableType; //Kiểu bàn
    private TableShape ETableType;
    private int TemplateID;
    private double Width;
    public MapObject(){

    }
    /**
     * Compares MapObjectID alone with String.equals and no other field; a null ID on this object
     * or a null argument throws NullPointerException.
     */
    public boolean equals(MapObject mapObject){
        return this.MapObjectID.equals(mapObject.getMapObjectID());
    }
    /**
     * Selection state for the map screen; these flags play no part in equals.
     */
    private boolean IsSelected;
    private boolean IsOldSelected;
    private String TableSelected;

    public TableCapacity getECapacity() {
        // Builds the enum from the int code once and caches it, so later calls return the cached
        // value without a lookup.
        if(ECapacity == null){
            ECapacity = TableCapacity.getCapacity(Capacity);
        }
        return ECapacity;
    }

    public void setECapacity(TableCapacity ECapacity) {
        // Keeps the int code in step with the enum; a null argument first sets the cached enum to
        // null and then throws NullPointerException at getValue, leaving Capacity as it was.
        this.ECapacity = ECapacity;
        Capacity = ECapacity.getValue();
    }

    public DoorPosition getEDoorType() {
        if(EDoorType == null){
            EDoorType = DoorPosition.getDoorType(DoorType);
        }
        return EDoorType;
    }

    public void setEDoorType(DoorPosition EDoorType) {
        this.EDoorType = EDoorType;
        DoorType = EDoorType.getValue();
    }

    public EditMode getEEditMode() {
        if(this.EEditMode == null){
            // The type is written out in full because in an expression the int field named
            // EditMode would obscure the enum type EditMode, and the static call would not
            // compile.
            EEditMode = vn.com.cyretro.qlnhcom.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }

    public void setEEditMode(EditMode EEditMode) {
        // Writes the int code before the cached enum, so a null argument throws before either
        // field changes.
        EditMode = EEditMode.getValue();
        this.EEditMode = EEditMode;
    }

    public MapObjectType getEMapObjectType() {
        if(EMapObjectType == null){
            // Fully qualified for the same reason as in getEEditMode: the int field MapObjectType
            // obscures the enum type name.
            EMapObjectType = vn.com.cyretro.qlnhcom.enums.MapObjectType.getMapObjectType(MapObjectType);
        }
        return EMapObjectType;
    }

    public void setEMapObjectType(MapObjectType EMapObjectType) {
        this.EMapObjectType = EMapObjectType;
        MapObjectType = EMapObjectType.getValue();
    }

    public TableStatusType getEStatus() {
        if(EStatus == null){
            EStatus = TableStatusType.getStatus(Status);
        }
        return EStatus;
    }

    public void setEStatus(TableStatusType EStatus) {
        this.EStatus = EStatus;
        Status = EStatus.getValue();
    }

    public TableShape getETableType() {
        if(ETableType == null){
            ETableType = TableShape.getTableType(TableType);
        }
        return ETableType;
    }

    public void setETableType(TableShape ETableType) {
        this.ETableType = ETableType;
        TableType = ETableType.getValue();
    }

    public double getAngle() {
        return Angle;
    }

    public String getAreaID() {
        return AreaID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public int getCapacity() {
        return Capacity;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
    }

    public int getDoorType() {
        return DoorType;
    }

    public int getEditMode() {
        return EditMode;
    }

    public double getHeight() {
        return Height;
    }

    public double getLeftPosition() {
        return LeftPosition;
    }

    public String getMISACode() {
        return MISACode;
    }

    public String getMapObjectID() {
        return MapObjectID;
    }

    public String getMapObjectName() {
        return MapObjectName;
    }

    public String getMapObjectNameAreaCustom() {
        return MapObjectNameAreaCustom;
    }

    public String getMapObjectNameCustom() {
        return MapObjectNameCustom;
    }

    public int getMapObjectType() {
        return MapObjectType;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getNumChairAvailable() {
        return NumChairAvailable;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public String getOrderID() {
        return OrderID;
    }

    public OrderStatus getOrderStatus() {
        return OrderStatus;
    }

    public int getStatus() {
        return Status;
    }
    /**
     * Example: with LeftPosition 100, scale 1.5 and mItemWidth 80 the x range is 150 to 230, so
     * pointX 200 passes the horizontal test, and the y axis is checked the same way.
     */
    public boolean isClick(float pointX, float pointY, float mItemWidth, float mItemHeight, float scrollViewScaleX, float scrollViewScaleY) {
        // Edges are inclusive. mItemWidth and mItemHeight are added without scaling, so they must
        // already be in screen units, and the Width and Height fields are not read here.
        if ((pointX >= this.LeftPosition * scrollViewScaleX && pointX <= this.LeftPosition * scrollViewScaleX + mItemWidth)
                && (pointY >= this.TopPosition * scrollViewScaleY && pointY <= this.TopPosition * scrollViewScaleY + mItemHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the base MapObjectName and does not consult MapObjectNameCustom or
     * MapObjectNameAreaCustom.
     */
    public String getTableNameShowed() {
        return MapObjectName;
    }

    public String getTableSelected() {
        return TableSelected;
    }

    public int getTableType() {
        return TableType;
    }

    public int getTemplateID() {
        return TemplateID;
    }

    public double getTopPosition() {
        return TopPosition;
    }

    public double getWidth() {
        return Width;
    }

    public boolean isIsOldSelected() {
        return IsOldSelected;
    }

    public boolean isIsSelected() {
        return IsSelected;
    }

    public void setAngle(double angle) {
        Angle = angle;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public void setCapacity(int capacity) {
        Capacity = capacity;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDoorType(int doorType) {
        DoorType = doorType;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setHeight(double height) {
        Height = height;
    }

    public void setIsOldSelected(boolean isOldSelected) {
        IsOldSelected = isOldSelected;
    }

    public void setIsSelected(boolean isSelected) {
        IsSelected = isSelected;
    }

    public void setLeftPosition(double leftPosition) {
        LeftPosition = leftPosition;
    }

    public void setMISACode(String MISACode) {
        this.MISACode = MISACode;
    }

    public void setMapObjectID(String mapObjectID) {
        MapObjectID = mapObjectID;
    }

    public void setMapObjectName(String mapObjectName) {
        MapObjectName = mapObjectName;
    }

    public void setMapObjectNameAreaCustom(String mapObjectNameAreaCustom) {
        MapObjectNameAreaCustom = mapObjectNameAreaCustom;
    }

    public void setMapObjectNameCustom(String mapObjectNameCustom) {
        MapObjectNameCustom = mapObjectNameCustom;
    }

    public void setMapObjectType(int mapObjectType) {
        MapObjectType = mapObjectType;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNumChairAvailable(int numChairAvailable) {
        NumChairAvailable = numChairAvailable;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        OrderStatus = orderStatus;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setTableSelected(String tableSelected) {
        TableSelected = tableSelected;
    }

    public void setTableType(int tableType) {
        TableType = tableType;
    }
    public void setTemplateID(int templateID) {
        TemplateID = templateID;
    }

    public void setTopPosition(double topPosition) {
        TopPosition = topPosition;
    }

    public void setWidth(double width) {
        Width = width;
    }

    /**
     * Sorts tables by name: names that parse as whole numbers sort by value, so "2" comes before
     * "10", and before the other names, which compare as strings.
     */
    public static class NameComparator implements Comparator<MapObject> {
        @Override
        public int compare(MapObject lhs, MapObject rhs) {
            // Each name is tried as a whole number: "2" and "10" give 2 and 10, so Integer.compare
            // returns a negative value and "2" sorts first.
            Integer number1 = parseNumber(lhs.getMapObjectName());
            Integer number2 = parseNumber(rhs.getMapObjectName());
            if (number1 != null && number2 != null) {
                return Integer.compare(number1, number2);
            }
            // Only one side is numeric here; comparing "5" with "Bar" returns -1, so numbered
            // tables come before named ones.
            if (number1 != null || number2 != null) {
                return number1 != null ? -1 : 1;
            }
            // Neither name is a number, so this is a case-sensitive String.compareTo, with "B"
            // before "a"; a null name on either side throws NullPointerException here.
            return lhs.getMapObjectName().compareTo(rhs.getMapObjectName());
        }

        /**
         * Trims spaces first, so " 7 " reads as 7, and "007" and "7" both give 7 and compare
         * equal. Any failure yields null and the name is treated as non-numeric: a null name,
         * text, or a value out of int range such as "99999999999".
         */
        private static Integer parseNumber(String name) {
            try {
                return Integer.parseInt(name.trim());
            } catch (Exception e) {
                return null;
            }
        }
    }
}
