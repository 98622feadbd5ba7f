/*
 * Holds one choosable time value for sending to the kitchen, along with flags for whether it is
 * selected and whether it is enabled.
 */
package vn.com.cyretro.qlnhcom.object;

public class TimeSendKitchen {
    private int timeName;
    private boolean isEnable;
    private boolean isSelected;

    /**
     * The constructor sets the time and the selection only, so isEnable stays false until
     * setEnable(true) is called.
     */
    public TimeSendKitchen(int timeName, boolean isSelected) {
        this.timeName = timeName;
        this.isSelected = isSelected;
    }

    public int getTimeName() {
        return timeName;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTimeName(int timeName) {
        this.timeName = timeName;
    }
}
