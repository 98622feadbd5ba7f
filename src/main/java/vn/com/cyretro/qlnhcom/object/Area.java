package vn.com.cyretro.qlnhcom.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Một khu vực, area
 */
public class Area implements Parcelable {

    private String AreaID;

    private String AreaName;

    private String BranchID;

    private String ParentID;

    private String MISACode;

    private boolean IsLeaf;

    private int Grade;

    private String FileResourceID;

    private boolean HasMap;

    private String AreaCode;

    private String Address;

    private String Tel;

    private boolean Inactive;

    /**
     * true nếu mặt bằng có cửa, false nếu không có
     */
    private boolean HasDoor;

    /**
     * vị trí cửa của khu vực:<br>
     * 0: không có cửa<br>
     * 1: Bên trái của màn hình bếp <br>
     * 2: Bên Phải của màn hình bếp <br>
     * 3: Bên trên của màn hình bếp <br>
     * 4: Bên dưới của màn hình bếp <br>
     */
    private int DoorPosition;

    private String AreaHtml;

    private String FileName;

    private String Extension;

    private int FileType;

    /**
     * sức chứa của khu vực
     */
    private int Capacity;

    private String FullName;

    private String FromID;

    /**
     * Tổng số bàn của khu vực
     */
    private int TotalTableOfArea;

    /**
     * Tổng số chỗ có thể phục vụ của khu vực
     */
    private int TotalCapacityAvailableOfArea;

    /**
     * Tổng số bàn được xếp vào khu vực
     */
    private int TotalTableAvailableInArea;

    /**
     * Tổng số bàn có thể phục vục của khu vực
     */
    private int TotalTableAvailableOfArea;

    /**
     * Tổng số bàn được xếp vào khu vực
     */
    private int TotalTableInArea;

    /**
     * Tổng số chỗ được xếp vào khu vực
     */
    private int TotalCapacityAvailableInArea;

    /**
     * Trạng thái hiển thị của area
     */
    private String TableStateLabel;

    /**
     * Hiển thị màn hình bếp
     */
    private String Description;

    /**
     * Cấu hình bếp
     * Tổng số chỗ chưa được xếp
     */
    private int TotalCapacityWithoutArrangedTable;

    private Date CreatedDate;

    private String CreatedBy;

    private Date ModifiedDate;

    private String ModifiedBy;

    private int EditMode;

    /**
     * Cấu hình bếp
     * Phiên bản edit
     */
    private String EditVersion;

    /**Khu vực cũ (dùng để cập nhật lại tên khu vực cũ)*/
    private String AreaNameOld;

    /**
     * Số lượng bàn (dùng để merge bàn)
     */
    private int TableCount;

    /**
     * Area cha có phải là nút lá hay không
     */
    private boolean leaf;

    /** Có tự động cập nhật loại bàn (ID_MoTa_Bep) vào field SoBan của bàn hay không. */
    private boolean IsAutoUpdateTableSymbol;

    /** Có cập nhật bàn lại từ danh sách bàn của màn hình bếp */
    private boolean IsUpdateFromList;

    /**
     * Compares AreaID only, and needs both this AreaID and area to be non-null. It takes an Area,
     * not Object, so collections such as List.contains and HashMap keys fall back to Object
     * equality and never call it.
     */
    public boolean equals(Area area) {
        return AreaID.equals(area.getAreaID());
    }

    /**
     * Dùng để hiển thị object trên combobox
     * Không được sửa đổi hàm này
     */
    @Override
    public String toString() {
        // Returns null when Description was never set.
        return getDescription();
    }

    /**
     * Dùng để lưu trạng thái con/cha của nút trong cây
     * không lưu vào database, không gửi lên server
     */
    private boolean isChild;

    /**
     * Declaring the Parcel constructor removes the implicit no-argument one, so this keeps new
     * Area() available. Fields start null, 0 or false.
     */
    public Area() {

    }

    /**
     * Reads the IsLeaf field. isLeaf() further down reads the separate leaf field. The two are
     * set, parcelled and read independently, so they can disagree.
     */
    public boolean IsLeaf() {
        return IsLeaf;
    }

    /**
     * No file descriptors are written, so the flags value is 0.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Ghi Area vào Parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Area(Parcel) field for field.
        // Inserting, removing or reordering a write on one side only shifts every later value.
        dest.writeString(AreaID);
        dest.writeString(AreaName);
        dest.writeString(BranchID);
        dest.writeString(ParentID);
        dest.writeString(MISACode);
        dest.writeInt(Grade);
        // Booleans go out as one byte, 1 or 0, and are read back as true for any non-zero byte.
        dest.writeByte((byte) (IsLeaf ? 1 : 0));
        dest.writeString(FileResourceID);
        dest.writeByte((byte) (HasMap ? 1 : 0));
        dest.writeString(AreaCode);
        dest.writeString(Address);
        dest.writeString(Tel);
        dest.writeByte((byte) (Inactive ? 1 : 0));
        dest.writeByte((byte) (HasDoor ? 1 : 0));
        dest.writeInt(DoorPosition);
        dest.writeString(AreaHtml);
        dest.writeString(FileName);
        dest.writeString(Extension);
        dest.writeInt(FileType);
        dest.writeInt(Capacity);
        dest.writeString(FullName);
        dest.writeString(FromID);
        dest.writeInt(TotalTableOfArea);
        dest.writeInt(TotalCapacityAvailableOfArea);
        dest.writeInt(TotalTableAvailableInArea);
        dest.writeInt(TotalTableAvailableOfArea);
        dest.writeInt(TotalTableInArea);
        dest.writeInt(TotalCapacityAvailableInArea);
        dest.writeString(TableStateLabel);
        dest.writeString(Description);
        dest.writeInt(TotalCapacityWithoutArrangedTable);
        // Dates travel as epoch milliseconds with -1 meaning null, so a Date whose getTime() is
        // exactly -1 comes back as null.
        dest.writeLong(CreatedDate != null ? CreatedDate.getTime() : -1L);
        dest.writeString(CreatedBy);
        dest.writeLong(ModifiedDate != null ? ModifiedDate.getTime() : -1L);
        dest.writeString(ModifiedBy);
        dest.writeInt(EditMode);
        dest.writeString(EditVersion);
        dest.writeString(AreaNameOld);
        dest.writeInt(TableCount);
        dest.writeByte((byte) (leaf ? 1 : 0));
        dest.writeByte((byte) (IsAutoUpdateTableSymbol ? 1 : 0));
        dest.writeByte((byte) (IsUpdateFromList ? 1 : 0));
        // isChild is written even though it is never stored or sent to the server, so it survives
        // a Parcel round trip.
        dest.writeByte((byte) (isChild ? 1 : 0));
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild Area objects from a
     * Parcel; renaming it breaks unparcelling.
     */
    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel in) {
            return new Area(in);
        }

        @Override
        public Area[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new Area[size];
        }
    };

    /**
     * Đọc object Area từ parcel
     * @param in
     */
    protected Area(Parcel in) {
        // Reads must follow writeToParcel exactly, including the byte-per-boolean fields and the
        // long-per-date fields.
        AreaID = in.readString();
        AreaName = in.readString();
        BranchID = in.readString();
        ParentID = in.readString();
        MISACode = in.readString();
        Grade = in.readInt();
        IsLeaf = in.readByte() != 0;
        FileResourceID = in.readString();
        HasMap = in.readByte() != 0;
        AreaCode = in.readString();
        Address = in.readString();
        Tel = in.readString();
        Inactive = in.readByte() != 0;
        HasDoor = in.readByte() != 0;
        DoorPosition = in.readInt();
        AreaHtml = in.readString();
        FileName = in.readString();
        Extension = in.readString();
        FileType = in.readInt();
        Capacity = in.readInt();
        FullName = in.readString();
        FromID = in.readString();
        TotalTableOfArea = in.readInt();
        TotalCapacityAvailableOfArea = in.readInt();
        TotalTableAvailableInArea = in.readInt();
        TotalTableAvailableOfArea = in.readInt();
        TotalTableInArea = in.readInt();
        TotalCapacityAvailableInArea = in.readInt();
        TableStateLabel = in.readString();
        Description = in.readString();
        TotalCapacityWithoutArrangedTable = in.readInt();
        long tmpCreatedDate = in.readLong();
        // Undoes the -1 sentinel written for a null CreatedDate.
        CreatedDate = tmpCreatedDate == -1 ? null : new Date(tmpCreatedDate);
        CreatedBy = in.readString();
        long tmpModifiedDate = in.readLong();
        ModifiedDate = tmpModifiedDate == -1 ? null : new Date(tmpModifiedDate);
        ModifiedBy = in.readString();
        EditMode = in.readInt();
        EditVersion = in.readString();
        AreaNameOld = in.readString();
        TableCount = in.readInt();
        leaf = in.readByte() != 0;
        IsAutoUpdateTableSymbol = in.readByte() != 0;
        IsUpdateFromList = in.readByte() != 0;
        isChild = in.readByte() != 0;
    }


    /**
     * @return trả về areaID
     */
    public String getAreaID() {
        return AreaID;
    }

    /**
     * @return the areaName
     */
    public String getAreaName() {
        return AreaName;
    }

    /**
     * @return the branchID
     */
    public String getBranchID() {
        return BranchID;
    }

    /**
     * @return trả về parentID
     */
    public String getParentID() {
        return ParentID;
    }

    /**
     * @return lấy mã misa
     */
    public String getMISACode() {
        return MISACode;
    }

    /**
     * @return trả về Grade
     */
    public int getGrade() {
        return Grade;
    }

    /**
     * @return trả về leaf
     */
    public boolean isLeaf() {
        // Returns the leaf field, not IsLeaf; use IsLeaf() to read that one.
        return leaf;
    }

    /**
     * @return lấy File resource id
     */
    public String getFileResourceID() {
        return FileResourceID;
    }

    /**
     * @return true nếu có bản đồ thì trả về true nếu k thì trả về false
     */
    public boolean isHasMap() {
        return HasMap;
    }

    /**
     * @return Mã khu vực
     */
    public String getAreaCode() {
        return AreaCode;
    }

    /**
     * @return trả về địa chỉ
     */
    public String getAddress() {
        return Address;
    }

    /**
     * @return lấy số điện thoại
     */
    public String getTel() {
        return Tel;
    }

    /**
     * @return kiểm tra xem có hoạt động không, kg hoạt động sau khi xoá
     * nên khi lấy list arena khg lấy những khu vực kg hoạt động
     */
    public boolean isInactive() {
        return Inactive;
    }

    /**
     * @return trả về true nếu mặt bằng có cửa, false nếu không có
     */
    public boolean isHasDoor() {
        return HasDoor;
    }

    /**
     * @return trả về vị trí của cửa
     */
    public int getDoorPosition() {
        return DoorPosition;
    }

    /**
     * @return Lấy HTML của MAP
     */
    public String getAreaHtml() {
        return AreaHtml;
    }

    /**
     * @return trả về tên file
     */
    public String getFileName() {
        return FileName;
    }

    /**
     * @return Dạng file, đuôi file
     */
    public String getExtension() {
        return Extension;
    }

    /**
     * @return kiểu file
     */
    public int getFileType() {
        return FileType;
    }

    /**
     * @return trả về Capacity
     */
    public int getCapacity() {
        return Capacity;
    }

    /**
     * @return lấy tên đầy đủ
     */
    public String getFullName() {
        return FullName;
    }

    /**
     * @return lấy từ ID
     */
    public String getFromID() {
        return FromID;
    }

    /**
     * @return Tổng số bàn của Area
     */
    public int getTotalTableOfArea() {
        return TotalTableOfArea;
    }

    /**
     * @return Tổng số chỗ có thể phục vụ của Area
     */
    public int getTotalCapacityAvailableOfArea() {
        return TotalCapacityAvailableOfArea;
    }

    /**
     * @return Tổng số bàn được xếp vào Area
     */
    public int getTotalTableAvailableInArea() {
        return TotalTableAvailableInArea;
    }

    /**
     * @return Tổng số Table có thể phục vụ của Area
     */
    public int getTotalTableAvailableOfArea() {
        return TotalTableAvailableOfArea;
    }

    /**
     * @return Tổng số Table được xếp vào Area
     */
    public int getTotalTableInArea() {
        return TotalTableInArea;
    }

    /**
     * @return Tổng số chỗ được xếp vào Area
     */
    public int getTotalCapacityAvailableInArea() {
        return TotalCapacityAvailableInArea;
    }

    /**
     * @return trả về trạng thái = tên chi nhánh hiển thị
     */
    public String getTableStateLabel() {
        return TableStateLabel;
    }

    /**
     * @return trả về chi tiết hiển thị màn hình bếp
     */
    public String getDescription() {
        return Description;
    }

    /**
     * Cấu hình bếp
     * Tổng số chỗ chưa được xếp
     */
    public int getTotalCapacityWithoutArrangedTable() {
        return TotalCapacityWithoutArrangedTable;
    }

    /**
     * The Date getters and setters share the object by reference, so mutating it changes this Area
     * too.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public int getEditMode() {
        return EditMode;
    }

    /**
     * @return the editVersion
     */
    public String getEditVersion() {
        return EditVersion;
    }

    /**
     * @return Khu vực trước khi cập nhật
     */
    public String getAreaNameOld() {
        return AreaNameOld;
    }

    /**
     * @return Số bàn thuộc khu vực hiện tại
     * (Dùng cho chức năng merge bàn)
     */
    public int getTableCount() {
        return TableCount;
    }

    /**
     * Có tự động cập nhật loại bàn (ID_MoTa_Bep) vào field SoBan của bàn hay không.
     * @return
     */
    public boolean isAutoUpdateTableSymbol() {
        return IsAutoUpdateTableSymbol;
    }

    /**
     * Có cập nhật bàn lại từ danh sách bàn của màn hình bếp
     * @return
     */
    public boolean isUpdateFromList() {
        return IsUpdateFromList;
    }

    /**
     * @return true nếu khu vực là nút con, trả về false nếu ngược lại
     */
    public boolean isChild() {
        return isChild;
    }

    /**
     * Set khu vực là nút con hay không
     * @param isChild: true / false
     */
    public void setChild(boolean isChild) {
        this.isChild = isChild;
    }

     /**
     *  @param areaID the areaID to set
     */
    public void setAreaID(String areaID) {
        // equals compares on this value, so changing it changes which Areas match.
        AreaID = areaID;
    }

     /**
     *  @param areaName the areaName to set
     */
    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

     /**
     *  @param branchID the branchID to set
     */
    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

     /**
     *  @param parentID the parentID to set
     */
    public void setParentID(String parentID) {
        ParentID = parentID;
    }

     /**
     *  @param misaCode the misaCode to set
     */
    public void setMISACode(String misaCode) {
        MISACode = misaCode;
    }

     /**
     *  @param grade the grade to set
     */
    public void setGrade(int grade) {
        Grade = grade;
    }

    /**
     * Writes IsLeaf only; setLeaf writes the separate leaf field.
     */
    public void setIsLeaf(boolean isLeaf) {
        IsLeaf = isLeaf;
    }

     /**
     *  @param fileResourceID the fileResourceID to set
     */
    public void setFileResourceID(String fileResourceID) {
        FileResourceID = fileResourceID;
    }

     /**
     *  @param hasMap the hasMap to set
     */
    public void setHasMap(boolean hasMap) {
        HasMap = hasMap;
    }

     /**
     *  @param areaCode the areaCode to set
     */
    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

     /**
     *  @param address the address to set
     */
    public void setAddress(String address) {
        Address = address;
    }

     /**
     *  @param tel the tel to set
     */
    public void setTel(String tel) {
        Tel = tel;
    }

     /**
     *  @param inactive the inactive to set
     */
    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

     /**
     *  @param hasDoor the hasDoor to set
     */
    public void setHasDoor(boolean hasDoor) {
        // Not kept in step with DoorPosition; clearing HasDoor leaves DoorPosition as it was.
        HasDoor = hasDoor;
    }

     /**
     *  @param doorPosition the doorPosition to set
     */
    public void setDoorPosition(int doorPosition) {
        // No range check: values outside 0 to 4 are stored and parcelled as given.
        DoorPosition = doorPosition;
    }

     /**
     *  @param mapHtml the mapHtml to set
     */
    public void setAreaHtml(String mapHtml) {
        AreaHtml = mapHtml;
    }

     /**
     *  @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        FileName = fileName;
    }

     /**
     *  @param extension the extension to set
     */
    public void setExtension(String extension) {
        Extension = extension;
    }

     /**
     *  @param fileType the fileType to set
     */
    public void setFileType(int fileType) {
        FileType = fileType;
    }

     /**
     * 
     * @param capacity the capacity to set
     */
    public void setCapacity(int capacity) {
        Capacity = capacity;
    }

     /**
     *  @param fullName the fullName to set
     */
    public void setFullName(String fullName) {
        FullName = fullName;
    }

     /**
     *  @param fromID the fromID to set
     */
    public void setFromID(String fromID) {
        FromID = fromID;
    }

     /**
     *  @param totalTableOfArea the totalTableOfArea to set
     */
    public void setTotalTableOfArea(int totalTableOfArea) {
        TotalTableOfArea = totalTableOfArea;
    }

     /**
     *  @param totalCapacityAvailableOfArea the totalCapacityAvailableOfArea to set
     */
    public void setTotalCapacityAvailableOfArea(int totalCapacityAvailableOfArea) {
        TotalCapacityAvailableOfArea = totalCapacityAvailableOfArea;
    }

     /**
     *  @param totalTableAvailableInArea the totalTableAvailableInArea to set
     */
    public void setTotalTableAvailableInArea(int totalTableAvailableInArea) {
        TotalTableAvailableInArea = totalTableAvailableInArea;
    }

     /**
     * @param totalTableAvailableOfArea the totalTableAvailableOfArea to set
     */
    public void setTotalTableAvailableOfArea(int totalTableAvailableOfArea) {
        TotalTableAvailableOfArea = totalTableAvailableOfArea;
    }

     /**
     * @param totalTableInArea the totalTableInArea to set
     */
    public void setTotalTableInArea(int totalTableInArea) {
        TotalTableInArea = totalTableInArea;
    }

     /**
     *  @param totalCapacityAvailableInArea the totalCapacityAvailableInArea to set
     */
    public void setTotalCapacityAvailableInArea(int totalCapacityAvailableInArea) {
        TotalCapacityAvailableInArea = totalCapacityAvailableInArea;
    }

     /**
     *  @param tableStateLabel the tableStateLabel to set
     */
    public void setTableStateLabel(String tableStateLabel) {
        TableStateLabel = tableStateLabel;
    }

     /**
     *  @param description the description to set
     */
    public void setDescription(String description) {
        // Also changes what toString returns, and so the text shown in a combobox.
        Description = description;
    }

    /**
     * Cấu hình bếp
     * Tổng số chỗ chưa được xếp
     */
    public void setTotalCapacityWithoutArrangedTable(int totalCapacityWithoutArrangedTable) {
        TotalCapacityWithoutArrangedTable = totalCapacityWithoutArrangedTable;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    /**
     *  @param editVersion the editVersion to set
     */
    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
    }

    /**
     * Khu vực trước khi cập nhật
     */
    public void setAreaNameOld(String areaNameOld) {
        AreaNameOld = areaNameOld;
    }

    /**
     * Số lượng bàn (dùng để merge bàn)
     */
    public void setTableCount(int tableCount) {
        TableCount = tableCount;
    }

    /**
     * Có phải là nút lá hay không
     * @param leaf: nút lá / không là nút lá
     */
    public void setLeaf(boolean leaf) {
        // Writes the leaf field read by isLeaf(), not IsLeaf.
        this.leaf = leaf;
    }

    /**
     * Có tự động cập nhật loại bàn (ID_MoTa_Bep) vào field SoBan của bàn hay không.
     * @param isAutoUpdateTableSymbol
     */
    public void setAutoUpdateTableSymbol(boolean isAutoUpdateTableSymbol) {
        IsAutoUpdateTableSymbol = isAutoUpdateTableSymbol;
    }

    /**
     * Có cập nhật bàn lại từ danh sách bàn của màn hình bếp
     * @param isUpdateFromList
     */
    public void setUpdateFromList(boolean isUpdateFromList) {
        IsUpdateFromList = isUpdateFromList;
    }
}
