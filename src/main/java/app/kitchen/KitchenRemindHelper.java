package app.kitchen;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.servicetime.IRemindKitchenCallback;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;

/**
 * Nhắc bếp qua máy thu ngân (PC): gửi phiếu nhắc bếp của các món, khi in thành công thì đánh dấu
 * các món đã nhắc và lưu lịch sử nhắc bếp.
 */
public class KitchenRemindHelper {

    /**
     * Gửi yêu cầu in phiếu nhắc bếp cho các món.
     *
     * @param order              order chứa các món
     * @param details            các món cần nhắc
     * @param timesToSendKitchen lần gửi bếp được nhắc
     * @param note               lý do / ghi chú nhắc bếp, in trên phiếu
     * @param isEachRemind       true: nhắc từng món, false: nhắc cả lần gửi bếp
     * @param callback           true khi đã in và lưu lịch sử; false khi in lỗi hoặc lưu lỗi
     */
    public static void remindKitchen(Order order, List<OrderDetail> details, int timesToSendKitchen, String note,
                                     boolean isEachRemind, IRemindKitchenCallback callback) {
        try {
            ObjectKitchenOrder kitchenOrder = new ObjectKitchenOrder();
            SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(order);
            simpleOrder.setTimesToSendKitchenInOrder(timesToSendKitchen);
            // The ticket shows the count this reminder will have once it goes through.
            int timesToRemindKitchen = 0;
            for (OrderDetail detail : details) {
                timesToRemindKitchen = Math.max(timesToRemindKitchen, detail.getTimesToRemindKitchen() + 1);
            }
            simpleOrder.setTimesToRemindKitchen(timesToRemindKitchen);
            List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), details);
            for (SimpleOrderDetail simpleOrderDetail : simpleOrderDetails) {
                simpleOrderDetail.setTimesToRemindKitchen(simpleOrderDetail.getTimesToRemindKitchen() + 1);
            }
            kitchenOrder.setOrderMaster(simpleOrder);
            kitchenOrder.setListOrderDetail(simpleOrderDetails);
            kitchenOrder.setRemindTimesDescription(note);

            PrintType printType = isEachRemind ? PrintType.PRINT_REMIND_KITCHEN_BY_EACH_INVENTORY_ITEM : PrintType.PRINT_REMIND_KITCHEN;
            KitchenPrintBusiness.printOrderToCashierPC(kitchenOrder, printType, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
                    try {
                        if (printRequestResult != null && printRequestResult.isSuccess()) {
                            markReminded(details, MISACommon.getCurrentDate());
                            SendKitchenHistory history = SendKitchenHistoryBusiness.createRemindKitchenHistory(timesToSendKitchen, order, details, isEachRemind);
                            SQLiteSendKitchenHistoryBL.getInstance().saveRemindKitchenHistory(history, callback);
                        } else {
                            callback.onComplete(false);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        callback.onComplete(false);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    callback.onComplete(false);
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
            callback.onComplete(false);
        }
    }

    /**
     * Khi nhắc một món con: trả về các món còn lại của cả món (món cha và các món con cùng cha, chưa
     * có trong danh sách), mang số lần và thời điểm nhắc của món con, để lưu cùng các món đã nhắc.
     *
     * @param remindedDetails các món vừa nhắc (một món con)
     * @param allDetails      tất cả các món của order
     */
    public static List<OrderDetail> getRelatedDetails(List<OrderDetail> remindedDetails, List<OrderDetail> allDetails) {
        List<OrderDetail> related = new ArrayList<>();
        if (remindedDetails == null || remindedDetails.isEmpty() || allDetails == null) {
            return related;
        }
        OrderDetail child = remindedDetails.get(0);
        if (TextUtils.isEmpty(child.getParentID())) {
            return related;
        }
        for (OrderDetail detail : allDetails) {
            boolean sameDish = TextUtils.equals(detail.getOrderDetailID(), child.getParentID())
                    || TextUtils.equals(detail.getParentID(), child.getParentID());
            if (sameDish && !containsDetail(remindedDetails, detail)) {
                detail.setTimesToRemindKitchen(Math.max(detail.getTimesToRemindKitchen(), child.getTimesToRemindKitchen()));
                detail.setLastRemindKitchenBarDate(child.getLastRemindKitchenBarDateForDisplay());
                setEdited(detail);
                related.add(detail);
            }
        }
        return related;
    }

    private static boolean containsDetail(List<OrderDetail> details, OrderDetail detail) {
        for (OrderDetail item : details) {
            if (TextUtils.equals(item.getOrderDetailID(), detail.getOrderDetailID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Số lần nhắc tăng 1, thời điểm nhắc là lúc in xong.
     */
    private static void markReminded(List<OrderDetail> details, Date remindDate) {
        for (OrderDetail detail : details) {
            detail.setTimesToRemindKitchen(detail.getTimesToRemindKitchen() + 1);
            detail.setLastRemindKitchenBarDate(remindDate);
            setEdited(detail);
        }
    }

    private static void setEdited(OrderDetail detail) {
        // A row not yet saved stays ADD so the save still inserts it.
        if (detail.getEEditMode() != EditMode.ADD) {
            detail.setEEditMode(EditMode.EDIT);
        }
    }
}
