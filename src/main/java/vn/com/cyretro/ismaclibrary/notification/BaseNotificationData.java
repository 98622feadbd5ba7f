package vn.com.cyretro.ismaclibrary.notification;

/**
 * Lớp cơ sở cho phần dữ liệu (Data) của một thông báo. The code reads no common field, so the
 * subclasses carry every JSON key themselves.
 */
public class BaseNotificationData {
}
