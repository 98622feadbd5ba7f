package vn.com.cyretro.qlnhcom.object.map;

/**
 * param call api save area table
 */
public class MapAddTableParam {

    /**
     * table type
     */
    private int tableType = 2;

    /**
     * tableTemplate set =2 la mac dinh
     */
    private int templateID = 2;

    /**
     * so cho ngoi cua ban
     */
    private int capacity = 6;

    /**
     * The defaults are 6 seats, table type 2 and template 2 until the setters change them.
     */
    public int getCapacity() {
        return capacity;
    }

    public int getTableType() {
        return tableType;
    }

    public int getTemplateID() {
        return templateID;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public void setTemplateID(int templateID) {
        this.templateID = templateID;
    }
}
