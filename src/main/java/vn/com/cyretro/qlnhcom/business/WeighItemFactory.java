package vn.com.cyretro.qlnhcom.business;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.WeighItemStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.WeighItem;

public class WeighItemFactory {

    public enum OrderAction {
        DELETE_ORDER,
        ADD_ORDER,
        EDIT_ORDER,
        PAYMENT_ORDER
    }

    /**
     * Xây dựng dữ liệu item cân dựa trên hành động và đơn hàng
     */

    public static List<WeighItem> buildWeighItems(OrderAction orderAction, Order orderTemp, List<OrderDetail> orderDetails) {
        // Never returns null; a null order or any exception gives an empty or partial list.
        List<WeighItem> weightItems = new ArrayList<>();

        try {
            if (orderTemp != null) {
                // Lấy danh sách các item cân của đơn hàng
                List<WeighItem> oldWeighItems = SQLiteWeighItemBL.getInstance().getListWeighItemByOrderId(orderTemp.getOrderID());
                // Delete and payment both mark every stored weigh item of the order for deletion;
                // orderDetails is not read.
                if (orderAction == OrderAction.DELETE_ORDER || orderAction == OrderAction.PAYMENT_ORDER) {
                    // TH xóa đơn hàng hoặc thanh toán đơn hàng thì xóa toàn bộ các item cân của đơn hàng
                    if (oldWeighItems != null && oldWeighItems.size() > 0) {
                        for (WeighItem weighItemEdit : oldWeighItems) {
                            weighItemEdit.setEEditMode(EditMode.DELETE);
                            weightItems.add(weighItemEdit);
                        }
                    }
                } else if (orderAction == OrderAction.ADD_ORDER) {
                    // Th thêm món vào đơn hàng
                    if (orderDetails != null && orderDetails.size() > 0) {
                        for (OrderDetail orderDetail : orderDetails) {
                            // Only top-level details (no ParentID) get weigh items; child items
                            // are skipped.
                            if (orderDetail.isRequireWeighingItem() && MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                                WeighItem weighItem = (OrderDetailUtils.buildWeighItem(orderDetail, orderTemp));
                                weightItems.add(weighItem);
                                // The new ID is written back so later edits can match this detail
                                // to its weigh item.
                                orderDetail.setWeighItemID(weighItem.getWeighItemID());
                            }
                        }
                    }
                } else if (orderAction == OrderAction.EDIT_ORDER) {
                    // Th sửa đơn hàng
                    if (oldWeighItems != null && oldWeighItems.size() > 0) {
                        // Cập nhật giá trị TableName và EEditMode cho các item cân cũ
                        for (WeighItem weighItemEdit : oldWeighItems) {
                            // Every existing weigh item is returned as EDIT with the current table
                            // name, even items no detail touches.
                            weighItemEdit.setTableName(orderTemp.getTableName());
                            weighItemEdit.setEEditMode(EditMode.EDIT);
                        }
                        weightItems.addAll(oldWeighItems);
                    }
                    // Cập nhật các item cân cho các OrderDetail
                    if (orderDetails != null && orderDetails.size() > 0) {
                        for (OrderDetail orderDetail : orderDetails) {
                            if (MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                                // Món bị xóa, bị hủy hoặc không còn yêu cầu cân nhưng vẫn có item cân => xóa item cân cũ
                                if (orderDetail.getEEditMode() == EditMode.DELETE || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED
                                        || (!orderDetail.isRequireWeighingItem() && !MISACommon.isNullOrEmpty(orderDetail.getWeighItemID()))) {
                                    // Turning a matched item from EDIT to DELETE works because it
                                    // is the same object already added to weightItems.
                                    if (oldWeighItems != null && oldWeighItems.size() > 0) {
                                        for (WeighItem weightItemTemp : oldWeighItems) {
                                            if (StringUtils.equals(orderDetail.getWeighItemID(), weightItemTemp.getWeighItemID())) {
                                                weightItemTemp.setEEditMode(EditMode.DELETE);
                                                break;
                                            }
                                        }
                                    }
                                    continue;
                                }
                                if (!orderDetail.isRequireWeighingItem() && MISACommon.isNullOrEmpty(orderDetail.getWeighItemID())) {
                                    // Nếu cập nhật món ko yêu cầu cân => Không cần xử lý các cân
                                    continue;
                                }
                                if (orderDetail.isRequireWeighingItem() && !MISACommon.isNullOrEmpty(orderDetail.getWeighItemID())) {
                                    // Nếu OrderDetail yêu cầu cân và đã có item cân => cập nhật item cân tương ứng
                                    if (oldWeighItems != null && oldWeighItems.size() > 0) {
                                        for (WeighItem weighItemTemp : oldWeighItems) {
                                            if (StringUtils.equals(orderDetail.getWeighItemID(), weighItemTemp.getWeighItemID())) {
                                                weighItemTemp.setNote(orderDetail.getDescription());
                                                weighItemTemp.setQuantityRequest(orderDetail.getWeightingQuantity());
                                                // Quantity and Confirmed status change only for a
                                                // positive quantity; otherwise only the note and
                                                // requested weight change.
                                                if (orderDetail.getQuantity() > 0) {
                                                    weighItemTemp.setQuantity(orderDetail.getQuantity());
                                                    weighItemTemp.setStatus(WeighItemStatus.Confirmed.getValue());
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    continue;
                                }
                                if (orderDetail.isRequireWeighingItem() && MISACommon.isNullOrEmpty(orderDetail.getWeighItemID())) {
                                    // Nếu OrderDetail yêu cầu cân mà chưa có dữ liệu cân thì tạo mới WeighItem
                                    WeighItem weightItemTemp = OrderDetailUtils.buildWeighItem(orderDetail, orderTemp);
                                    weightItems.add(weightItemTemp);
                                    orderDetail.setWeighItemID(weightItemTemp.getWeighItemID());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return weightItems;
    }


}
