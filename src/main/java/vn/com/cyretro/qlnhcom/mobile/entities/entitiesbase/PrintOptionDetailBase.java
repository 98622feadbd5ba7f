/*
 * Holds one key-value setting of a print option, with an int ValueType next to a String
 * OptionValue and the device and kitchen or bar it belongs to. Its accessors only store and return
 * values.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class PrintOptionDetailBase {
    private String DeviceID;
    private String KitchenBarID;
    private String OptionValue;
    /**
     * The field and its accessors spell the name Optionkey with a lowercase k, so callers use
     * getOptionkey and setOptionkey.
     */
    private String Optionkey;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String PrintOptionDetailID;
    /**
     * PrintOptionID is marked with the reference annotation and shares its name with the
     * primary-key field of PrintOptionBase; no check here ties it to an existing option.
     */
    @IRefIDAnnotation(isRefID = true)
    private String PrintOptionID;
    /**
     * ValueType is stored beside OptionValue but never used to parse it; OptionValue stays a
     * String whatever ValueType holds.
     */
    private int ValueType;

    public PrintOptionDetailBase() {
    }

    public String getDeviceID() {
        return this.DeviceID;
    }

    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }

    public String getKitchenBarID() {
        return this.KitchenBarID;
    }

    public void setKitchenBarID(String KitchenBarID) {
        this.KitchenBarID = KitchenBarID;
    }

    public String getOptionValue() {
        return this.OptionValue;
    }

    public void setOptionValue(String OptionValue) {
        this.OptionValue = OptionValue;
    }

    public String getOptionkey() {
        return this.Optionkey;
    }

    public void setOptionkey(String Optionkey) {
        this.Optionkey = Optionkey;
    }

    public String getPrintOptionDetailID() {
        return this.PrintOptionDetailID;
    }

    public void setPrintOptionDetailID(String PrintOptionDetailID) {
        this.PrintOptionDetailID = PrintOptionDetailID;
    }

    public String getPrintOptionID() {
        return this.PrintOptionID;
    }

    public void setPrintOptionID(String PrintOptionID) {
        this.PrintOptionID = PrintOptionID;
    }

    public int getValueType() {
        return this.ValueType;
    }

    public void setValueType(int ValueType) {
        this.ValueType = ValueType;
    }
}
