package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * One denomination count for one currency and one device within a shift record. Unlike
 * ShiftRecordByCurrency, its fields carry no key annotations.
 */
public class ShiftRecordDetail {

    /** Khởi tạo lớp
     * */
    public ShiftRecordDetail(){

    }



    /** Khóa chính
     */
    private String ShiftRecordDetailID;

    /** get Khóa chính
     * */
    public String getShiftRecordDetailID()
    {
        return this.ShiftRecordDetailID;
    }

    /** set Khóa chính
     * */
    public void  setShiftRecordDetailID(String id)
    {
        this.ShiftRecordDetailID = id;
    }

    /** Khóa ngoại
     */
    private String ShiftRecordID;

    /** get Khóa ngoại
     * */
    public String getShiftRecordID()
    {
        return this.ShiftRecordID;
    }

    /** set Khóa ngoại
     * */
    public void  setShiftRecordID(String id)
    {
        this.ShiftRecordID = id;
    }


    /** Mã loại tiền
     */
    private String CurrencyID ;

    /** Get Mã loại tiền
     */
    public String getCurrencyID()
    {
        return this.CurrencyID;
    }

    /** Set Khóa ngoại bảng loại tiền
     * */
    public void setCurrencyID(String currencyID)
    {
        this.CurrencyID = currencyID;
    }


    /** Mã quầy
     */
    private String DeviceID  ;



    /** Get Mã quầy
     */
    public String getDeviceID()
    {
        return this.DeviceID;
    }

    /** Set Khóa ngoại bảng quầy
     * */
    public void setDeviceID(String deviceID)
    {
        this.DeviceID = deviceID;
    }


    /** Menh giá
     */
    private double DenominationID ;



    /** Get Menh giá
     */
    public double getDenominationID()
    {
        // The denomination is stored as a double face value even though the field name ends in ID.
        return this.DenominationID;
    }

    /** Set Menh giá
     * */
    public void setDenominationID(double denominationID)
    {
        this.DenominationID = denominationID;
    }


    /** Số lượng
     */
    private int Quantity ;



    /** Get Số lượng
     */
    public int getQuantity()
    {
        // The count is an int, so the cash for this row is the denomination times the quantity.
        // For example, 50000 with a quantity of 3 gives 150000.
        return this.Quantity;
    }

    /** Set Số lượng
     * */
    public void setQuantity(int quantity)
    {
        this.Quantity = quantity;
    }

    private int EditMode;

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }
    /** Người tạo
     */
    private String CreatedBy  ;



    /** Get Người tạo
     */
    public String getCreatedBy()
    {
        return this.CreatedBy;
    }

    /** Set Người tạo
     * */
    public void setCreatedBy(String createdBy)
    {
        this.CreatedBy = createdBy;
    }


    /** Ngày tạo
     */
    private Date CreatedDate  ;



    /** Get Ngày tạo
     */
    public Date getCreatedDate()
    {
        return this.CreatedDate;
    }

    /** Set Ngày tạo
     * */
    public void setCreatedDate(Date createdDate)
    {
        this.CreatedDate = createdDate;
    }


    /** Người sửa
     */
    private String ModifiedBy  ;



    /** Get Người sửa
     */
    public String getModifiedBy()
    {
        return this.ModifiedBy;
    }

    /** Set Người sửa
     * */
    public void setModifiedBy(String modifiedBy)
    {
        this.ModifiedBy = modifiedBy;
    }


    /** Ngày sửa
     */
    private Date ModifiedDate  ;



    /** Get Ngày sửa
     */
    public Date getModifiedDate()
    {
        return this.ModifiedDate;
    }

    /** Set Ngày sửa
     * */
    public void setModifiedDate(Date modifiedDate)
    {
        this.ModifiedDate = modifiedDate;
    }










}
