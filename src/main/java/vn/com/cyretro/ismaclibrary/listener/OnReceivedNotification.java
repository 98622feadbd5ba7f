package vn.com.cyretro.ismaclibrary.listener;

import java.util.List;

import vn.com.cyretro.ismaclibrary.notification.NotificationEntity;

/**
 * Nhận danh sách thông báo mới vừa lấy về từ máy chủ.
 */
public interface OnReceivedNotification {
	void onReceiced(List<NotificationEntity> notificationEntities);
}
