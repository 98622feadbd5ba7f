package vn.com.cyretro.qlnhcom.mobile.interfaces;

/**
 * Lets a screen report whether it is a main screen opened with the side menu.
 */
public interface GetIsMain {
  /**
   * check screen đang hiển thị là không phải screen được mở cùng sidemenu
   *
   * @return isMain
   */
  boolean isMain();
}
