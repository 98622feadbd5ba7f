/*
 * Holds one table reference: the table's ids and names, its area and branch, the linked ref and
 * map object, a booking time range, audit fields and a note. Order status, ref type, edit mode and
 * booking status are each stored twice, as an int code and as an enum. The enum getters build the
 * enum from the int on first use and keep it. The enum setters and setEditMode(int) write both
 * forms. The other int setters write only the int.
 */
package vn.com.cyretro.qlnhcom.object;

import android.text.TextUtils;

import java.util.Date;

import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderRefType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;

public class DinningTableReference {

	// ID referance
	private String DinningTableReferenceID;
	/**
	 * DinningTableID names the table itself and is separate from DinningTableReferenceID;
	 * equalsDinningTableId compares this one and equals compares the other.
	 */
	private String DinningTableID;
	private String DinningTableName;
	private String BranchID;
	/**
	 * Each E-prefixed field caches the enum form of the int field with the same root name
	 * (OrderStatus, RefType, EditMode, BookingStatus) and stays null until its getter or enum
	 * setter fills it.
	 */
	private OrderStatus EOrderStatus;
	private OrderRefType ERefType;
	private EditMode EEditMode;
	private String Description;
	private String MISACode;
	private String RefID;
	private int RefType;
	private int OrderStatus;
	private Date ModifiedDate;
	private Date FromTime;
	private Date ToTime;
	private BookingStatus EBookingStatus;
	private String AreaID;
	private String AreaName;
	private String CreatedBy;
	private Date CreatedDate;
	private String MapObjectID;
	private String ModifiedBy;
	private Date RefDate;
	private int BookingStatus;
	private int Capacity;
	private int EditMode;
	/**
	 * setTableNote stores null instead of an empty string, so this is either null or non-empty.
	 */
	private String TableNote;

	/**
	 * so sánh có refid và matobject giống nhau
	 * 
	 * @param dinningTable
	 */
	public boolean compare(DinningTableReference dinningTable) {
		// TextUtils.equals counts two null values as equal, so two references with null RefID and
		// null MapObjectID match. The argument itself must be non-null.
		return TextUtils.equals(RefID, dinningTable.getRefID())
				&& TextUtils.equals(MapObjectID, dinningTable.getMapObjectID());
	}

	/**
	 * so sánh có id both bàn giống nhau
	 * 
	 * @param dinningTable
	 */
	public boolean equals(DinningTableReference dinningTable) {
		// This overloads equals rather than overriding equals(Object), so List.contains and
		// hash-based collections still use identity. It throws if this object's
		// DinningTableReferenceID is null.
		return DinningTableReferenceID.equals(dinningTable
				.getDinningTableReferenceID());
	}
	
	public boolean equalsDinningTableId(DinningTableReference dinningTable){
		// It throws if this object's DinningTableID is null; a null id on the argument just gives
		// false.
		return DinningTableID.equals(dinningTable.getDinningTableID());
	}

	public BookingStatus getEBookingStatus() {
		if (EBookingStatus == null) {
			// The first call maps the BookingStatus code to the enum and caches it. Later calls
			// return the cached value even if setBookingStatus(int) has changed the code since.
			EBookingStatus = EBookingStatus.getBookingStatus(BookingStatus);
		}
		return EBookingStatus;
	}

	public EditMode getEEditMode() {
		if (EEditMode == null) {
			EEditMode = EEditMode.getEditMode(EditMode);
		}
		return EEditMode;
	}

	public OrderStatus getEOrderStatus() {
		if (EOrderStatus == null) {
			// Same lazy caching as getEBookingStatus: after the first call, setOrderStatus(int) no
			// longer affects what this returns.
			EOrderStatus = EOrderStatus.getOrderStatus(OrderStatus);
		}
		return EOrderStatus;
	}

	public OrderRefType getERefType() {
		if (ERefType == null) {
			ERefType = OrderRefType.getRefType(RefType);
		}
		return ERefType;
	}

	public String getShowedTableDesciprion() {
		// When the flag is not set, name "B5" and description "Window" give "B5 - Window", and a
		// null description gives "B5 - null". When it is set, only "B5" is returned.
		if (!AppController.isFlagKSet())
			return DinningTableName + " - " + Description;
		else
			return DinningTableName;
	}

	public void setEBookingStatus(BookingStatus eBookingStatus) {
		EBookingStatus = eBookingStatus;
		// Keeps the int code in step with the enum so getBookingStatus agrees. A null argument
		// throws.
		this.BookingStatus = eBookingStatus.getValue();
	}

	public void setEEditMode(EditMode eEditMode) {
		EEditMode = eEditMode;
		this.EditMode = eEditMode.getValue();
	}

	public void setEOrderStatus(OrderStatus orderStatus) {
		EOrderStatus = orderStatus;
		this.OrderStatus = orderStatus.getValue();
	}

	public void setERefType(OrderRefType eRefType) {
		ERefType = eRefType;
		this.RefType = eRefType.getValue();
	}

	public void setEditMode(int editMode) {
		this.EditMode = editMode;
		// This is the only int setter that also refreshes its cached enum. setBookingStatus,
		// setOrderStatus and setRefType change only the int.
		this.EEditMode = EEditMode.getEditMode(editMode);
	}

	public void setTableNote(String note) {
		// An empty string becomes null, so callers can test for a note with a single null check.
		if (note != null && !note.isEmpty()) {
			this.TableNote = note;
		} else {
			this.TableNote = null;
		}

	}

	public String getAreaID() {
		return AreaID;
	}

	public String getAreaName() {
		return AreaName;
	}

	public int getBookingStatus() {
		return BookingStatus;
	}

	public String getBranchID() {
		return BranchID;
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

	public String getDinningTableID() {
		return DinningTableID;
	}

	public String getDinningTableName() {
		return DinningTableName;
	}

	public String getDinningTableReferenceID() {
		return DinningTableReferenceID;
	}

	public int getEditMode() {
		return EditMode;
	}

	public Date getFromTime() {
		return FromTime;
	}

	public String getMISACode() {
		return MISACode;
	}

	public String getMapObjectID() {
		return MapObjectID;
	}

	public String getModifiedBy() {
		return ModifiedBy;
	}

	public Date getModifiedDate() {
		return ModifiedDate;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public Date getRefDate() {
		return RefDate;
	}

	public String getRefID() {
		return RefID;
	}

	public int getRefType() {
		return RefType;
	}

	public String getShowedNameInOrder() {
		// Returns the bare table name and ignores both the description and the AppController flag.
		return DinningTableName;
	}

	public String getTableNote() {
		return TableNote;
	}

	public Date getToTime() {
		return ToTime;
	}

	public void setAreaID(String areaID) {
		AreaID = areaID;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public void setBookingStatus(int bookingStatus) {
		// Only the int changes; an enum already cached by getEBookingStatus is left as it was.
		BookingStatus = bookingStatus;
	}

	public void setBranchID(String branchID) {
		BranchID = branchID;
	}

	public void setCapacity(int cappasity) {
		Capacity = cappasity;
	}

	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}

	public void setCreatedDate(Date createDate) {
		CreatedDate = createDate;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setDinningTableID(String dinningTableID) {
		DinningTableID = dinningTableID;
	}

	public void setDinningTableName(String dinningTableName) {
		DinningTableName = dinningTableName;
	}

	public void setDinningTableReferenceID(String dinningTableReferenceID) {
		DinningTableReferenceID = dinningTableReferenceID;
	}

	public void setFromTime(Date fromTime) {
		FromTime = fromTime;
	}

	public void setMISACode(String misaCode) {
		MISACode = misaCode;
	}

	public void setMapObjectID(String mapObjectID) {
		MapObjectID = mapObjectID;
	}

	public void setModifiedBy(String modifiedBy) {
		ModifiedBy = modifiedBy;
	}

	public void setModifiedDate(Date modifiedDate) {
		ModifiedDate = modifiedDate;
	}

	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}

	public void setRefDate(Date refDate) {
		RefDate = refDate;
	}

	public void setRefID(String refID) {
		RefID = refID;
	}

	public void setRefType(int refType) {
		RefType = refType;
	}

	public void setToTime(Date toTime) {
		ToTime = toTime;
	}

}
