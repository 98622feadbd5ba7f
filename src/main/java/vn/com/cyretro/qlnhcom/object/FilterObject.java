/*
 * Holds one filter entry as a mutable record: a display name, a selected flag, an integer drawable
 * ID and a flag for whether that icon is used. The constructor sets all four values and each can
 * be changed through its setter, with no checks on any value.
 */
package vn.com.cyretro.qlnhcom.object;

public class FilterObject {

    private String name;
    private boolean isSelected;
    private int drawableID;
    private boolean isUseIcon;

    public FilterObject(String name, boolean isSelected, int drawableID,boolean isUseIcon) {
        this.name = name;
        this.isSelected = isSelected;
        this.drawableID = drawableID;
        this.isUseIcon = isUseIcon;
    }

    public int getDrawableID() {
        return drawableID;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isUseIcon() {
        return isUseIcon;
    }

    public void setDrawableID(int drawableID) {
        this.drawableID = drawableID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setUseIcon(boolean useIcon) {
        isUseIcon = useIcon;
    }
}
