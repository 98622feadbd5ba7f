/*
 * Describes one tab of a custom tab layout: the screen it opens, its title, an icon for the
 * enabled state, an icon for the selected state, and a count of notifications. It is a plain
 * holder with no logic, so a count of 0 is what an unset tab shows.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.ScreenType;

public class TabLayoutCustom {
    private ScreenType tabType;//Loại tab
    private String title; //Tiêu đề
    /**
     * enableIcon and selectedIcon are separate int values, one for the normal state and one for
     * the selected state; the caller picks between them.
     */
    private int enableIcon;
    private int selectedIcon;
    private int notification; //Số thông báo cần hiện thị

    public int getEnableIcon() {
        return enableIcon;
    }

    public int getNotification() {
        return notification;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public ScreenType getTabType() {
        return tabType;
    }

    public String getTitle() {
        return title;
    }

    public void setEnableIcon(int enableIcon) {
        this.enableIcon = enableIcon;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setTabType(ScreenType tabType) {
        this.tabType = tabType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
