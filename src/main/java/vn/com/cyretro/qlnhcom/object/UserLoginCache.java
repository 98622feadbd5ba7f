package vn.com.cyretro.qlnhcom.object;

import java.util.Locale;

/**
 * Tên đăng nhập đã dùng trên máy, giữ lại để gợi ý khi đăng nhập. getFirstName is the initial
 * shown in the round avatar of the list.
 */
public class UserLoginCache {
    private String userName;

    public UserLoginCache(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        if (userName == null || userName.trim().isEmpty()) {
            return "";
        }
        return userName.trim().substring(0, 1).toUpperCase(Locale.getDefault());
    }
}
