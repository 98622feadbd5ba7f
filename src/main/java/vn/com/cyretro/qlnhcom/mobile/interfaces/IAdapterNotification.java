package vn.com.cyretro.qlnhcom.mobile.interfaces;

import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

/**
 * Callbacks an adapter uses to report that a wrapper changed and that the data refresh has
 * finished.
 */
public interface IAdapterNotification {
  /**
   * Dispatch to notifi change ủa wrapper
   *
   * @param orderDetailWrapper: wapper đã thay đổi
   */
  void changeItem(OrderDetailWrapper orderDetailWrapper);

  /** Notifi sau khi Notifi adapter thay đổi dữ liệu */
  void actionAfterDataChanged();
}
