/*
 * Describes one area for quick table setup: name, description, table count, id, edit mode as an
 * int, template id and starting table number. The constructor takes every serialized field in
 * order, and Gson writes them under the keys given by @SerializedName. SaveQuickSettingMapParam
 * carries a list of these objects.
 */
package vn.com.cyretro.qlnhcom.object.service.map;

import com.google.gson.annotations.SerializedName;

import vn.com.cyretro.qlnhcom.enums.EditMode;

public class AreaQuickSetting {
    @SerializedName("AreaName")
    private String areaName;
    @SerializedName("Description")
    private String description;
    @SerializedName("TableNumber")
    private int tableNumber;
    @SerializedName("id")
    private String id;
    /**
     * editMode is kept as a raw int. Neither the constructor nor setEditMode converts it to or
     * from the EditMode enum, and neither checks its range.
     */
    @SerializedName("EditMode")
    private int editMode;

    private EditMode EeditMode;

    @SerializedName("TemplateID")
    private String templateID;
    /**
     * tableNumber and startNumber are stored as given, so 5 tables starting at 10 is sent as
     * TableNumber 5 and StartNumber 10. This class computes no table numbers from them.
     */
    @SerializedName("StartNumber")
    private int startNumber; //Số bàn bắt đầu

    public AreaQuickSetting(String areaName, String description, int tableNumber, String id, int editMode, String templateID, int startNumber) {
        this.areaName = areaName;
        this.description = description;
        this.tableNumber = tableNumber;
        this.id = id;
        this.editMode = editMode;
        this.templateID = templateID;
        this.startNumber = startNumber;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getDescription() {
        return description;
    }

    public int getEditMode() {
        return editMode;
    }

    public String getId() {
        return id;
    }

    public int getStartNumber() {
        return startNumber;
    }

    public int getTableNumber() {
        return tableNumber;
    }

    public String getTemplateID() {
        return templateID;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStartNumber(int startNumber) {
        this.startNumber = startNumber;
    }

    public void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setTemplateID(String templateID) {
        this.templateID = templateID;
    }

}
