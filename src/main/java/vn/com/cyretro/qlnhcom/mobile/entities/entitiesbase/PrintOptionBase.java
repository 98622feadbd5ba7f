/*
 * Holds one print option record tied by plain Strings to a device and a kitchen or bar, with an
 * int paper type, an int option type and an IsDefault flag. Its accessors only store and return
 * values, and it has no edit-mode field.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

public class PrintOptionBase {
    private String CreatedBy;
    private Date CreatedDate;
    private String DeviceID;
    /**
     * Nothing in this class keeps only one record marked as default; each instance holds its own
     * flag, which starts as false.
     */
    private boolean IsDefault;
    private String KitchenBarID;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * PaperType and PrintOptionType are ints with no constants or range checks defined here.
     */
    private int PaperType;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String PrintOptionID;
    private int PrintOptionType;

    public PrintOptionBase() {
    }

    public String getCreatedBy() {
        return this.CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public Date getCreatedDate() {
        return this.CreatedDate;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public String getDeviceID() {
        return this.DeviceID;
    }

    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }

    public boolean isDefault() {
        return this.IsDefault;
    }

    public void setDefault(boolean isDefault) {
        this.IsDefault = isDefault;
    }

    public String getKitchenBarID() {
        return this.KitchenBarID;
    }

    public void setKitchenBarID(String KitchenBarID) {
        this.KitchenBarID = KitchenBarID;
    }

    public String getModifiedBy() {
        return this.ModifiedBy;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public Date getModifiedDate() {
        return this.ModifiedDate;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public int getPaperType() {
        return this.PaperType;
    }

    public void setPaperType(int PaperType) {
        this.PaperType = PaperType;
    }

    public String getPrintOptionID() {
        return this.PrintOptionID;
    }

    public void setPrintOptionID(String PrintOptionID) {
        this.PrintOptionID = PrintOptionID;
    }

    public int getPrintOptionType() {
        return this.PrintOptionType;
    }

    public void setPrintOptionType(int PrintOptionType) {
        this.PrintOptionType = PrintOptionType;
    }
}
