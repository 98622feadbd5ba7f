/*
 * Describes one object placed on an area's floor map. It holds a key, the area and template the
 * object belongs to, its kind and shape codes, a seat capacity, a rotation angle, a left/top
 * position and a width/height. Fields are set and read through plain accessors with no range
 * checks, so negative sizes or any angle are stored as given. Only MapObjectID carries the
 * primary-key annotation.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class MapObjectBase {
    @IPrimaryKeyAnnotation (isPrimaryKey = true)
    private String MapObjectID;
    private String AreaID;
    private int TemplateID;
    private String MapObjectName;
    /**
     * A new object holds 0 here, so it counts as a table under the listed codes.
     */
    private int MapObjectType;//0-TABLE,1-LINE,2-RECTANGLE,3-CIRCLE,4-DOOR,5-ICON
    /**
     * A new object holds 0 here, which is outside the listed 1-4 shape codes until it is set.
     */
    private int TableType;//1-Vuông,2-Tròn,3-Hình chữ nhật đứng,4-Hình chữ nhật nằm
    /**
     * A new object holds 0 here, which is the first door kind listed.
     */
    private int DoorType;//0: Cánh cửa trượt, 1: Cánh cửa đóng mở
    private int Capacity;
    /**
     * Angle, position and size are doubles with no stated unit; none of the accessors converts or
     * clamps them.
     */
    private double Angle;
    private double LeftPosition;
    private double TopPosition;
    private double Width;
    private double Height;

    public double getAngle() {
        return Angle;
    }

    public String getAreaID() {
        return AreaID;
    }

    public int getCapacity() {
        return Capacity;
    }

    public int getDoorType() {
        return DoorType;
    }

    public double getHeight() {
        return Height;
    }

    public double getLeftPosition() {
        return LeftPosition;
    }

    public String getMapObjectID() {
        return MapObjectID;
    }

    public String getMapObjectName() {
        return MapObjectName;
    }

    public int getMapObjectType() {
        return MapObjectType;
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

    public void setAngle(double angle) {
        Angle = angle;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public void setCapacity(int capacity) {
        Capacity = capacity;
    }

    public void setDoorType(int doorType) {
        DoorType = doorType;
    }

    public void setHeight(double height) {
        Height = height;
    }

    public void setLeftPosition(double leftPosition) {
        LeftPosition = leftPosition;
    }

    public void setMapObjectID(String mapObjectID) {
        MapObjectID = mapObjectID;
    }

    public void setMapObjectName(String mapObjectName) {
        MapObjectName = mapObjectName;
    }

    public void setMapObjectType(int mapObjectType) {
        MapObjectType = mapObjectType;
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
}
