package vn.com.cyretro.qlnhcom.mobile.interfaces;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

/**
 * Callbacks for the inventory selection flow: the left button mode, back presses and passing on
 * the chosen items.
 */
public interface IInventoryCallBack {
  /**
   * kiểm tra xem có đang ở trạng thái nút back hay mở sidemenu
   *
   * @return 1 nếu là trạng thái nút side menu,
   *     <p>2 nếu là trạng thái nút back, 0 nếu là trạng thái ko thấy
   */
  public int leftRightType();

  /** Sau khi nút back được click */
  public void onBackPress();

  /**
   * hàm được gọi sau khi chọn món cho form trước
   *
   * @param listOrder danh sách món đã chọn
   */
  public void choisedList(List<OrderDetailWrapper> listOrder);
}
