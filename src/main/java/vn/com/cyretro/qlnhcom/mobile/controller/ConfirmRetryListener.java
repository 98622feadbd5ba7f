package vn.com.cyretro.qlnhcom.mobile.controller;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;

/**
 * Xử lý lựa chọn thử lại hoặc hủy khi gửi bếp qua PC không thành công
 */
class ConfirmRetryListener implements OnClickDialogListener {
    /**
     * Shared with the print-via-PC listener so a retry can resend with exactly the same order,
     * details, data and result listener.
     */
    final PrintViaPcListener printListener;

    ConfirmRetryListener(PrintViaPcListener printViaPcListener) {
        printListener = printViaPcListener;
    }

    /**
     * Cancel rolls back the UI and sync state of details that failed to print; it only acts when
     * the request was a kitchen send, since a plain save has no sent state to undo.
     */
    @Override
    public void clickButtonNegative(int mCode) {
        try {
            // listener này nó đang xủ lý với 2 trường hợp:
            // 1. khi gủi bếp qua máy POS , nhưng in ko tahnh công
            // 2. khi xủa món ko gủi bếp nhưng in kết ả thất bại thì còn làm j đâu mà cần đánh dụ
            if (printListener.sendKitchen) {
                //đẩy lại trạng thái của món trong giao diện
                //đẩu các món tong món này về trạng thái chưa thông báo bếp
                for (OrderDetailBase detail : (List<OrderDetailBase>) printListener.orderDetails) {
                    // Read once per detail; getPrepareOrderDetailDataResult is expected to return
                    // non-null here, otherwise the loop throws and the catch only logs it.
                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = printListener.data.getPrepareOrderDetailDataResult();
                    // Only details still unprinted and marked SENT are rolled back; printed ones
                    // keep their sent state.
                    if (!detail.isPrintStatus()) {
                        if (detail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) {
                            // Details that are not in the fragment's orderDetailMap are left
                            // untouched.
                            if (printListener.fragment.orderDetailMap.containsKey(detail.getOrderDetailID())) {
                                //tìm xem món đó trong danh sách đồ đẩy lên sync , ghi đè lại cac trường
                                if (prepareOrderDetailDataResult.getDetailUpdateSyncList() != null) {
                                    // Matching is by OrderDetailID; the first match wins, so a
                                    // duplicate ID later in the sync list keeps its sent state.
                                    for (OrderDetailBase detailBase : prepareOrderDetailDataResult.getDetailUpdateSyncList()) {
                                        if (TextUtils.equals(detailBase.getOrderDetailID(), detail.getOrderDetailID())) {
                                            //cập nhật bỏ đi gửi bếp
                                            detailBase.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                                            // Both the sync copy and the original detail are
                                            // reset, so the next save does not push a stale sent
                                            // date or sender.
                                            detailBase.setSendKitchenBarDate(null);
                                            detailBase.setSenderName(null);
                                            detailBase.setPrintStatus(false);
                                            detail.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                                            detail.setSendKitchenBarDate(null);
                                            detail.setSenderName(null);
                                            detail.setPrintStatus(false);
                                            break;
                                        }
                                    }
                                }

                                //tìm món ăn trong hiển thị trong adapter
                                for (OrderDetailWrapper orderDetailWrapper : printListener.fragment.adapter.getData()) {
                                    // The adapter holds its own OrderDetail objects, so the
                                    // visible row is reset separately from the sync list.
                                    OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                                    if (TextUtils.equals(orderDetail.getOrderDetailID(), detail.getOrderDetailID())) {
                                        //xóa bỏ nhậ tin món ăn đã gửi bếp
                                        printListener.fragment.resetOrderDetailStatus(orderDetail);
                                        //nếu có danh sách con
                                        if (orderDetailWrapper.getListChild() != null && !orderDetailWrapper.getListChild().isEmpty()) {
                                            // Child rows follow their parent back to not-sent.
                                            for (OrderDetail child : orderDetailWrapper.getListChild()) {
                                                //xóa thông tin nhận tin con có trong đồ đẩy lên sync
                                                printListener.fragment.resetOrderDetailStatus(child);
                                            }
                                        }
                                        // Stops after the first adapter row with this ID.
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }

                //update lại adapter
                if (printListener.fragment.adapter != null) {
                    // The adapter is null-checked only here; the loop above dereferences it
                    // directly.
                    printListener.fragment.adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, so the rollback may be partial.
            MISACommon.logException(e);
        }
    }

    /**
     * Try again: prepareSave runs before the resend so the fragment state is rebuilt, then the
     * same arguments are sent again.
     */
    @Override
    public void clickButtonPositive(int mCode) {
        try {
            //thực hiện gửi bếp
            printListener.fragment.prepareSave();
            printListener.fragment.sendOrderToKitchen(printListener.sendKitchen, printListener.order, printListener.printedDetails, printListener.resultListener, printListener.data);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
