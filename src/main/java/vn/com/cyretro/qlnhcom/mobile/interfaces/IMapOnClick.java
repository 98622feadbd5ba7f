package vn.com.cyretro.qlnhcom.mobile.interfaces;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;

/**
 * Map click callbacks for moving tables and for plain or long clicks on a map object.
 */
public interface IMapOnClick {
  /**
   * Dispatch khi click vào icon chuyển bàn
   *
   * @param isOnClickMoveButton: boolean click vào iconchuyển bàn
   * @param listTable: danh sách bàn
   */
  public void onClickChoisedMap(
      boolean isOnClickMoveButton, List<DinningTableReference> listTable);

  /**
   * Dispatch khi click vào 1 vtri trên màn hnih
   *
   * @param mapObjectWrapper: maphobjectwapper click
   * @param action : kiểu click (onclick ,onlongclick)
   */
  public void onClickMap(MapObjectWrapper mapObjectWrapper, int action);
}
