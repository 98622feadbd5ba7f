package vn.com.cyretro.qlnhcom.sync.entites;

import org.apache.http.cookie.Cookie;

import java.io.Serializable;
import java.util.Date;

/**
 * Bản sao có thể tuần tự hóa (Java serialization) của một cookie, để lưu cookie phiên đăng nhập
 * vào bộ nhớ đệm.
 */
public class SerializableCookie implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String value;
    private final String comment;
    private final String domain;
    private final Date expiryDate;
    private final String path;
    private final int version;
    private final boolean secure;

    public SerializableCookie(Cookie cookie) {
        this.name = cookie.getName();
        this.value = cookie.getValue();
        this.comment = cookie.getComment();
        this.domain = cookie.getDomain();
        this.expiryDate = cookie.getExpiryDate();
        this.path = cookie.getPath();
        this.version = cookie.getVersion();
        this.secure = cookie.isSecure();
    }
}
