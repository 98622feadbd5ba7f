package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;

/**
 * One entry in the sliding menu. The type decides which fragment opens, and typeReport decides
 * which report tab opens.
 */
public class MenuSlidingItem {

    /*Textview menu sliding*/
    private String menu;

    /*id lưu trữ icon*/
    private int icon;

    /**
     * Trial-version flag for this menu entry; it defaults to false.
     */
    private boolean isTrialVersion;

    /*Kiểm tra màu nền item menu khi click*/
    private boolean isSelected;

    /*kiểm tra gạch ngoài cùng item menu*/
    private boolean hasViewBottom;

    /*kiểm tra xem mở fragment nào*/
    private CommonEnum.MenuItemType type;
    /*Kiểm tra mở tab nào trong fragment báo cáo*/
    private CommonEnum.SettingReportType typeReport;

    public int getIcon() {
        return icon;
    }

    public String getMenu() {
        return menu;
    }

    public CommonEnum.MenuItemType getType() {
        return type;
    }

    public CommonEnum.SettingReportType getTypeReport(){
        return typeReport;
    }

    public boolean isHasViewBottom() {
        return hasViewBottom;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isTrialVersion() {
        return isTrialVersion;
    }

    public void setHasViewBottom(boolean hasViewBottom) {
        this.hasViewBottom = hasViewBottom;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTrialVersion(boolean trialVersion) {
        isTrialVersion = trialVersion;
    }

    public void setType(CommonEnum.MenuItemType type) {
        this.type = type;
    }

    public void setTypeReport(CommonEnum.SettingReportType typeReport){
        this.typeReport = typeReport;
    }
}
