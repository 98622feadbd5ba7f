/*
 * Prepares order and invoice detail data for the payment and editing flow. It loads an order with
 * its invoice, pairs each order detail with its invoice detail into OrderDetailWrapper rows,
 * reprices those rows for an order type, and answers questions about parent and child lines. The
 * child scans assume child rows come directly after their parent in the flat wrapper list.
 * buildOrderDetailWrappers reads getOrder() and getSaInvoice() from the OrderWrapper it is given,
 * so it relies on a wrapper that getOrderWrapper filled with both. The instance methods keep no
 * state of their own, and most failures are logged rather than thrown.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.quickservice.entity.OrderWrapper;

public class OrderInvoiceBusiness {
    /**
     * Xử lý nếu cho phép tiếp tục thanh toán
     */
    public static void continueSavePaymentIfPermitted(FragmentActivity fragmentManager, SAInvoice saInvoiceInput, boolean isContinueSavePayment, PaymentFragment.IPaymentCallback callback) {
        // The callback gets false when continuing is requested, or when it is not requested and
        // the user lacks the continuous-number permission. When it is not requested and the
        // permission exists, the callback is not called at all.
        try {
            // Nếu cho phép tiếp tục thanh toán thì thực hiện tiếp còn không thì xử lý tiếp
            if (!isContinueSavePayment) {
                // Nếu không có quyền tiếp tục hóa đơn thì không tiếp tục
                if (!PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
                    callback.onContinueSavePayment(false);
                }
            } else {
                callback.onContinueSavePayment(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hàm cập nhật lại giá bán, thuế của oderDetail
     */
    public static void updateOrderDetailPrices(List<OrderDetailWrapper> ordersInput, List<InventoryItem> inventoryItemsInput, OrderType orderType) {
        // Returns without changes when either list is null or empty. Each wrapper's order detail
        // and its invoice detail, if any, get the same price and tax rate for the given order
        // type.
        try {
            if (ordersInput == null || ordersInput.size() == 0) {
                return;
            }
            if (inventoryItemsInput == null || inventoryItemsInput.size() == 0) {
                return;
            }
            //Kiểm tra CNGT (Công nghệ tính toán ) của thiết bị
            boolean checkPriceHasTax = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
            // Rows without an order detail and OTHER_DIFFERENT items keep their current prices.
            for (OrderDetailWrapper orderWraper : ordersInput) {
                //Nếu là phẩm có kiểu là hàng khác
                if (orderWraper.getOrderDetail() == null || orderWraper.getOrderDetail().getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                    continue;
                OrderDetail currentOrderDetail = orderWraper.getOrderDetail();
                SAInvoiceDetail currentSaInvoiceDetail = orderWraper.getSaInvoiceDetail();
                //Kiểu tính toán giá theo Hàng bán (Sau thuế,Đã gồm thuế)
                if (MISACommon.isNullOrEmpty(currentOrderDetail.getInventoryItemAdditionID()) || !checkPriceHasTax) {
                    //Tìm mặt hàng đó trên list mặt hàng
                    ArrayList<InventoryItem> tempInventoryItems = new ArrayList<>(inventoryItemsInput);
                    // This branch is taken when the row has no addition ID or the tax setting is
                    // off. The row matches by inventory item ID, and the first match wins through
                    // the break below. A row with no match keeps its prices.
                    for (InventoryItem party : tempInventoryItems) {
                        if (TextUtils.equals(party.getInventoryItemID(), currentOrderDetail.getInventoryItemID())) {
                            //Tính giá và thuế theo cấu hình mới
                            double itemPrice = party.getUnitPriceByTimeOrOrderType(orderType);
                            Double itemTaxRate = party.getTaxRateByTimeOrOrderType(orderType);
                            // Price and UnitPrice are both set to the new value.
                            currentOrderDetail.setPrice(itemPrice);
                            currentOrderDetail.setUnitPrice(itemPrice);
                            currentOrderDetail.setTaxRate(itemTaxRate);
                            if (currentSaInvoiceDetail != null) {
                                currentSaInvoiceDetail.setUnitPrice(itemPrice);
                                currentSaInvoiceDetail.setTaxRate(itemTaxRate);
                                if (currentSaInvoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                                    // The amount is rebuilt as unit price times quantity, for
                                    // example 25000 × 3 = 75000. PROMOTION_BY_DISH lines keep
                                    // their existing amount.
                                    currentSaInvoiceDetail.setAmount(PreciseNumber.multiply(currentSaInvoiceDetail.getUnitPrice(), currentSaInvoiceDetail.getQuantity()).getValue());
                                }
                            }
                            break;
                        }
                    }
                }
                //Kiểu tính toán giá theo loại hàng khác (Đã gồm thuế)
                else {
                    //Tìm mặt hàng đó trên list các phẩm
                    InventoryItemDetailAddition inventoryItemDetailAddition = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(currentOrderDetail.getInventoryItemAdditionID());
                    // If the addition is not found or has no item ID, the row is skipped and keeps
                    // its old prices.
                    if (inventoryItemDetailAddition == null || MISACommon.isNullOrEmpty(inventoryItemDetailAddition.getInventoryItemID())) {
                        continue;
                    }
                    boolean isCheck = false;
                    //Tìm lại mặt hàng vừa clone ra bên trên món cần tìm
                    if (!inventoryItemDetailAddition.isMenu() || !AppConfig.fifthFlagEnabled) {
                        isCheck = true;
                    }
                    if (isCheck) {
                        double itemPrice = inventoryItemDetailAddition.getUnitPriceByTimeOrOrderType(orderType);
                        Double itemTaxRate = inventoryItemDetailAddition.getTaxRateByTimeOrOrderType(orderType);
                        currentOrderDetail.setPrice(itemPrice);
                        currentOrderDetail.setUnitPrice(itemPrice);
                        currentOrderDetail.setTaxRate(itemTaxRate);
                        if (currentSaInvoiceDetail != null) {
                            currentSaInvoiceDetail.setUnitPrice(itemPrice);
                            currentSaInvoiceDetail.setTaxRate(itemTaxRate);
                            if (currentSaInvoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                                currentSaInvoiceDetail.setAmount(PreciseNumber.multiply(currentSaInvoiceDetail.getUnitPrice(), currentSaInvoiceDetail.getQuantity()).getValue());
                            }
                        }
                    } else {
                        for (InventoryItem party : inventoryItemsInput) {
                            // Matches on the addition's source item ID, not on the row's own item
                            // ID. With no match, nothing is changed.
                            if (TextUtils.equals(party.getInventoryItemID(), inventoryItemDetailAddition.getSourceInventoryItemID())) {
                                //Tính giá và thuế theo cấu hình mới
                                double itemPrice = party.getUnitPriceByTimeOrOrderType(orderType);
                                Double itemTaxRate = party.getTaxRateByTimeOrOrderType(orderType);
                                currentOrderDetail.setPrice(itemPrice);
                                currentOrderDetail.setUnitPrice(itemPrice);
                                currentOrderDetail.setTaxRate(itemTaxRate);
                                if (currentSaInvoiceDetail != null) {
                                    currentSaInvoiceDetail.setUnitPrice(itemPrice);
                                    currentSaInvoiceDetail.setTaxRate(itemTaxRate);
                                    if (currentSaInvoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                                        currentSaInvoiceDetail.setAmount(PreciseNumber.multiply(currentSaInvoiceDetail.getUnitPrice(), currentSaInvoiceDetail.getQuantity()).getValue());
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns true when the lists have equal sizes and each material's child item ID appears among
     * the details. Details are not used up by a match, so materials [A, A] with details [A, B]
     * count 2 and return true.
     */
    public boolean isMaterialsMatchingDetails(List<InventoryItemMaterial> inventoryItemMaterials, List<OrderDetail> childList) {
        if (inventoryItemMaterials.size() == childList.size()) {
            int count = 0;
            for (int i = 0; i < inventoryItemMaterials.size(); i++) {
                InventoryItemMaterial inventoryItemMaterial = inventoryItemMaterials.get(i);
                for (OrderDetail orderDetail : childList) {
                    if (inventoryItemMaterial.getChildItemID().equals(orderDetail.getItemID())) {
                        count++;
                        break;
                    }
                }
            }
            return count == inventoryItemMaterials.size();
        } else {
            return false;
        }
    }

    /**
     * Collects the run of rows after startIndex that are children of parentDetail. It stops at the
     * first row whose detail is not a child. Null wrappers and wrappers without a detail are
     * passed over without ending the run.
     */
    public List<OrderDetail> getChildDetails(List<OrderDetailWrapper> listOrders, OrderDetail parentDetail, int startIndex) {
        List<OrderDetail> childDetails = new ArrayList<>();

        for (int i = startIndex + 1; i < listOrders.size(); i++) {
            OrderDetailWrapper orderItem = listOrders.get(i);
            if (orderItem != null && orderItem.getOrderDetail() != null) {
                OrderDetail currentDetail = orderItem.getOrderDetail();
                if (currentDetail.isChild(parentDetail)) {
                    childDetails.add(currentDetail);
                } else {
                    break; // Stop if no longer child
                }
            }
        }

        return childDetails;
    }

    /**
     * Same scan as getChildDetails, but it returns the wrappers instead of their order details.
     */
    public List<OrderDetailWrapper> getChildWrappers(List<OrderDetailWrapper> listOrders, OrderDetailWrapper parentWrapper, int startIndex) {
        List<OrderDetailWrapper> childWrappers = new ArrayList<>();

        for (int i = startIndex + 1; i < listOrders.size(); i++) {
            OrderDetailWrapper currentWrapper = listOrders.get(i);
            if (currentWrapper != null && currentWrapper.getOrderDetail() != null) {
                OrderDetail currentDetail = currentWrapper.getOrderDetail();
                if (currentDetail.isChild(parentWrapper.getOrderDetail())) {
                    childWrappers.add(currentWrapper);
                } else {
                    break; // Stop if no longer child
                }
            }
        }

        return childWrappers;
    }

    /**
     * Counts rows whose detail item ID equals the item's inventory item ID. Rows with a null
     * wrapper, detail or item ID never count.
     */
    public int countItemOccurrences(List<OrderDetailWrapper> listOrders, InventoryItem item) {
        int count = 0;
        for (OrderDetailWrapper orderWrapper : listOrders) {
            if (orderWrapper != null
                    && orderWrapper.getOrderDetail() != null
                    && orderWrapper.getOrderDetail().getItemID() != null
                    && orderWrapper.getOrderDetail().getItemID().equals(item.getInventoryItemID())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Xử lý lấy OrderDetail và SAInvoiceDetail
     */
    public List<OrderDetailWrapper> buildOrderDetailWrappers(OrderWrapper orderWrapper) {
        try {
            // A wrapper without an order or invoice throws here, and the catch below logs it and
            // returns null.
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderWrapper.getOrder().getOrderID());
            List<SAInvoiceDetail> invoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(orderWrapper.getSaInvoice().getRefID());
            List<OrderDetailWrapper> orders = null;
            // Xử lý gom hóa đơn chi tiết vào chi tiết đơn gọi
            if (orderDetails != null) {
                // Xử lý các thuộc tính của chi tiết
                AddOrderBusiness.markServedAndAdditionFlags(orderDetails);

                orders = new ArrayList<>();
                // Each order detail gets at most one invoice detail, matched by OrderDetailID.
                // Order details without a match stay in the list with no invoice detail.
                for (OrderDetail orderItem : orderDetails) {
                    OrderDetailWrapper orderWrapper2 = new OrderDetailWrapper();
                    orderWrapper2.setOrderDetail(orderItem);
                    if (invoiceDetails != null) {
                        for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                            if (TextUtils.equals(orderItem.getOrderDetailID(), saInvoiceDetail.getOrderDetailID())) {
                                orderWrapper2.setSaInvoiceDetail(saInvoiceDetail);
                                // Removing the match means it cannot pair twice, and what remains
                                // are invoice details that have no order detail. The break right
                                // after the removal keeps the for-each loop from throwing
                                // ConcurrentModificationException.
                                invoiceDetails.remove(saInvoiceDetail);
                                break;
                            }
                        }
                    }
                    orders.add(orderWrapper2);
                }
                // Nếu trong invoiceDetails vẫn còn => có thể có chi tiết document ở cả ngoài và trong
                if (invoiceDetails != null && !invoiceDetails.isEmpty()) {
                    for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                        OrderDetailWrapper orderWrapper2 = new OrderDetailWrapper();
                        orderWrapper2.setSaInvoiceDetail(saInvoiceDetail);
                        boolean isMatchFound = false;
                        for (int i = 0; i < orders.size(); i++) {
                            OrderDetailWrapper orderItem = orders.get(i);
                            SAInvoiceDetail saInvoiceDetail2OfOrderItem = orderItem.getSaInvoiceDetail();
                            if (saInvoiceDetail2OfOrderItem != null) {
                                if (TextUtils.equals(saInvoiceDetail.getParentID(), saInvoiceDetail2OfOrderItem.getRefDetailID())) {
                                    isMatchFound = true;
                                    // Tìm thấy bản ghi trùng, thêm vào vị trí sau nó tại index + 1
                                    orders.add(i + 1, orderWrapper2);
                                    break;
                                }
                            }
                        }
                        // Nếu không tìm thấy bản ghi trùng, thêm vào cuối danh sách
                        if (!isMatchFound) {
                            orders.add(orderWrapper2);
                        }
                    }
                }
            }
            // Null when the order has no details, in which case the invoice details are ignored,
            // or after a logged exception.
            return orders;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Always returns a wrapper, even after a failure, so the order or invoice may be unset.
     */
    public OrderWrapper getOrderWrapper(String orderId, String refId) {
        OrderWrapper orderWrapper = new OrderWrapper();
        try {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
            // Looks up the invoice by refId when one is given, otherwise by the order ID.
            SAInvoice saInvoice = !MISACommon.isNullOrEmpty(refId)
                    ? SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(refId)
                    : SQLiteSAInvoiceBL.getInstance().getSAInvoiceByOrderID(orderId);
            if (order != null) {
                orderWrapper.setOrder(order);
            }
            if (saInvoice != null) {
                orderWrapper.setSaInvoice(saInvoice);
                // A clone made at load time is kept as the original, next to the invoice set for
                // editing.
                orderWrapper.setOriginalSAInvoice(MISAClonator.getInstance().cloneObject(saInvoice, SAInvoice.class));
            }
            return orderWrapper;
        } catch (Exception e) {
            MISACommon.logException(e);
            return orderWrapper;
        }
    }

    /**
     * Kiểm tra xem có phục vụ món ăn con không
     */
    public boolean hasServedChildItems(List<OrderDetailWrapper> orderWrappers,
                                       OrderDetail orderDetail,
                                       int position) {

        // Only COMBO and DISH_BY_MATERIAL can have served children. Every other type returns
        // false.
        switch (orderDetail.getEInventoryItemType()) {
            case COMBO:
            case DISH_BY_MATERIAL:
                // Kiểm tra món ăn con của món ăn đó có được phục vụ không
                for (int i = position + 1; i < orderWrappers.size(); i++) {
                    OrderDetail currentOrderDetail = orderWrappers.get(i).getOrderDetail();
                    if (currentOrderDetail != null) {
                        // A row with no ParentID is a top-level line, which ends this parent's
                        // block of children. Child rows of other parents do not stop the scan.
                        if (currentOrderDetail.getParentID() == null) {
                            break;
                        }
                        // Returns true at the first child with a served quantity above zero.
                        if (currentOrderDetail.isChild(orderDetail)
                                && currentOrderDetail.getServedQuantity() > 0) {
                            return true;
                        }
                    }
                }
                break;
        }
        return false;
    }
}
