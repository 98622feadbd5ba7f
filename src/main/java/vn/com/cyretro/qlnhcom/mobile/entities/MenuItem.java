/*
 * Describes one menu entry: an int icon, a display string, a MenuItemType, an optional
 * SettingReportType, a notification count, and flags for a notification, a bottom view and title
 * rows. Nothing is validated or derived, and every getter returns the last value set. Before any
 * setter runs, the empty constructor leaves 0, null and false.
 */
package vn.com.cyretro.qlnhcom.mobile.entities;

public class MenuItem {
    private int icon;
    /**
     * The count is stored apart from hasNotification, and neither setter updates the other, so
     * callers must set both to keep them consistent.
     */
    private int countNofitication;
    private String menu;
    private CommonEnum.MenuItemType type;
    private boolean hasViewBottom;
    private boolean hasNotification;
    private CommonEnum.SettingReportType typeReport;
    private boolean isTitle;

    public MenuItem() {
    }

    public int getCountNofitication() {
        return countNofitication;
    }

    public int getIcon() {
        return icon;
    }

    public String getMenu() {
        return menu;
    }

    public CommonEnum.MenuItemType getType() {
        return type;
    }

    public CommonEnum.SettingReportType getTypeReport() {
        return typeReport;
    }

    public boolean isHasNotification() {
        return hasNotification;
    }

    public boolean isHasViewBottom() {
        return hasViewBottom;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setCountNofitication(int countNofitication) {
        this.countNofitication = countNofitication;
    }

    public void setHasNotification(boolean hasNotification) {
        this.hasNotification = hasNotification;
    }

    public void setHasViewBottom(boolean hasBottomView) {
        this.hasViewBottom = hasBottomView;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIsTitle(boolean title) {
        isTitle = title;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public void setType(CommonEnum.MenuItemType type) {
        this.type = type;
    }

    public void setTypeReport(CommonEnum.SettingReportType typeReport) {
        this.typeReport = typeReport;
    }
}
