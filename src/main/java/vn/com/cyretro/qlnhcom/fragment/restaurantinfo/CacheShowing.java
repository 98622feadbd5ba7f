package vn.com.cyretro.qlnhcom.fragment.restaurantinfo;

import java.util.Date;

/**
 * Thời điểm đã hiện thông báo trong ngày và đã hiện hay chưa, lưu trong bộ nhớ đệm.
 */
public class CacheShowing {
    private Date ShowTime;
    private boolean IsShowing;

    public CacheShowing(Date showTime, boolean isShowing) {
        this.ShowTime = showTime;
        this.IsShowing = isShowing;
    }

    public Date getShowTime() {
        return ShowTime;
    }

    public boolean isShowing() {
        return IsShowing;
    }
}
