/*
 * Prepares two order wrappers for saving after an order is split for payment: a source wrapper,
 * whose changed details get EDIT or DELETE modes, and a split wrapper, whose order and details get
 * new IDs and ADD modes. The public entry point updateMissingValueBeforePayment rescales
 * quantities on both sides by item type, then lets SplitBusinessCommon reconcile matching split
 * and source details, and only then sets edit modes, amounts and IDs. Every method mutates the
 * passed objects in place and returns nothing. removeOrderDetailZeroQuantity is a separate public
 * helper that prunes zero-quantity rows.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.business;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Stateless; every member is static, so all state lives in the wrappers passed in.
 */
public class PaymentParticularCommonBusiness {

    /**
     * Update số lượng lên cho phù hơp
     */
    private static void changeQuantityInventoryItem(boolean isSource, PaymentParticularWrapper data) throws Exception {
        // A null wrapper is skipped, but its detail list must be non-null because the loop below
        // iterates it directly.
        if (data == null) {
            return;
        }
        List<OrderDetail> orderDetailList = data.getOrderDetailList();
        for (OrderDetail orderDetail : orderDetailList) {
            // Each detail takes at most one branch, checked in order: material-based dish, combo,
            // then any other detail that has additions.
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                //case món có nguyên liệu
                if (!isSource) {
                    // món con lấy theo số lượng gốc
                    List<OrderDetail> childOrderDetailList = orderDetail.getChildOrderDetailList();
                    // Only the split side resets material children to their initial quantities; on
                    // the source side they keep whatever quantity they already have.
                    if (childOrderDetailList != null && !childOrderDetailList.isEmpty()) {
                        for (OrderDetail child : childOrderDetailList) {
                            child.setQuantity(child.getQuantityInitial());
                        }
                    }
                }
            } else if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                // Only top-level combo rows (empty parentID) rescale their children; combo rows
                // that are children themselves are skipped.
                if (TextUtils.isEmpty(orderDetail.getParentID())) {
                    // case món cha, cần thay đổi số lượng của món con lên theo tỷ lệ
                    if (isSource) {
                        // On the source side the children's initial quantities are first rebuilt
                        // from the stored material recipe, so the ratio below starts from recipe
                        // amounts.
                        updateInitQuantityChildComboIfNeed(orderDetail);
                    }
                    changeQuantityChildCombo(orderDetail);
                }

            } else if (orderDetail.isHaveAddition()) {
                // Toppings are found by scanning the same flat list rather than a child list,
                // because a topping row sits beside its parent and points to it through isChild.
                for (OrderDetail child : orderDetailList) {
                    if (child.isChild(orderDetail)) {
                        // Example: topping initial 2, parent initial 4, parent now 2, so the
                        // topping becomes 2 * 2 / 4 = 1.
                        if (child.isInventoryItemAddition()) {
                            // case món cha có topping
                            // thay đổi số lượng theo công thức
                            // số lượng gốc của topping * số lượng hiện tại của món cha / số lượng gốc của món cha
                            child.setQuantity(child.getQuantityInitial() * orderDetail.getQuantity() / orderDetail.getQuantityInitial());
                        }
                    }
                }

            }
        }
    }

    /**
     * Thay đổi số lượng theo đặc thù của từng loại món
     */
    private static void changeQuantityInventoryItemSpecial(PaymentParticularWrapper sourceWrapper, PaymentParticularWrapper splitWrapper) {
        // Source runs before split; an exception in the source pass also skips the split pass, and
        // it is only logged, so the wrappers can be left partly rescaled.
        try {
            // case bên nguồn
            changeQuantityInventoryItem(true, sourceWrapper);
            // case bên đích
            changeQuantityInventoryItem(false, splitWrapper);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhập số lượng con theo tỷ lệ
     * Quantity new = số lượng con ban đầu * số lượng bán hiện tại / số lượng ban đầu
     */
    private static void changeQuantityChildCombo(OrderDetail orderDetailParent) {
        // Null or empty child list: nothing changes. Example: child initial 4, parent initial 2,
        // parent now 1, so the child becomes 4 * 1 / 2 = 2.
        List<OrderDetail> childOrderDetailParentList = orderDetailParent.getChildOrderDetailList();
        if (childOrderDetailParentList == null || childOrderDetailParentList.isEmpty()) {
            return;
        }
        for (OrderDetail orderDetail : childOrderDetailParentList) {
            orderDetail.setQuantity(orderDetail.getQuantityInitial() * orderDetailParent.getQuantity() / orderDetailParent.getQuantityInitial());
        }
    }

    /**
     * Cộng thêm (second + 1) giây vào thời gian order
     */
    private static void increaseOrderDateWithNumberSecond(int second, Order order) {
        // A null order date is left unchanged.
        if (order.getOrderDate() != null) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(order.getOrderDate());
            instance.add(Calendar.SECOND, second + 1);
            order.setOrderDate(instance.getTime());
        }
    }

    /**
     * The wrapper must be non-null. Removal goes through the iterator so the list can shrink while
     * it is walked; a row is dropped only when its quantity is 0 and isParentQuantityThanZero
     * returns false for it.
     */
    public static void removeOrderDetailZeroQuantity(PaymentParticularWrapper data) {
        List<OrderDetail> orderDetailList = data.getOrderDetailList();
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            Iterator<OrderDetail> iterator = orderDetailList.iterator();
            while (iterator.hasNext()) {
                OrderDetail orderDetail = iterator.next();
                if (orderDetail.getQuantity() == 0 && !SplitBusinessCommon.isParentQuantityThanZero(orderDetailList, orderDetail)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Thiết lập giá trị của khu vực bàn
     */
    private static void updateDinningReferenceSplitOrder(PaymentParticularWrapper data) {
        // Every table reference takes the order's current ID, or keeps its own when the order is
        // null, and is marked ADD.
        List<DinningTableReference> dinningTableReferenceList = data.getDinningTableReferenceList();
        if (dinningTableReferenceList == null || dinningTableReferenceList.isEmpty()) return;
        for (DinningTableReference dinningTableReference : dinningTableReferenceList) {
            dinningTableReference.setRefID(data.getOrder() != null ? data.getOrder().getOrderID() : dinningTableReference.getRefID());
            dinningTableReference.setEEditMode(EditMode.ADD);
        }
    }

    private static void updateFinalQuantityAfterChange(PaymentParticularWrapper sourceWrapper, PaymentParticularWrapper splitWrapper) {
        // Both detail lists must be non-null. Each split detail is paired with its source
        // counterpart via findOrderDetailInSourceList and changeQuantityChild adjusts their
        // children; unmatched split details are skipped.
        List<OrderDetail> orderDetailSourceList = sourceWrapper.getOrderDetailList();

        for (OrderDetail orderDetailSplit : splitWrapper.getOrderDetailList()) {
            OrderDetail orderDetailSource = SplitBusinessCommon.findOrderDetailInSourceList(orderDetailSourceList, orderDetailSplit);
            if (orderDetailSource == null) continue;
            SplitBusinessCommon.changeQuantityChild(orderDetailSplit, orderDetailSource);
        }
    }

    /**
     * Cập nhập số lượng ban đầu của các món combo,theo tỷ lệ
     */
    private static void updateInitQuantityChildComboIfNeed(OrderDetail orderDetail) throws Exception {
        // Reads the combo's material rows from the local SQLite store by the combo's inventory
        // item ID; any error propagates up to changeQuantityInventoryItemSpecial, which logs it.
        List<InventoryItemMaterial> inventoryItemMaterialList = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemID(orderDetail.getInventoryItemID());
        if (inventoryItemMaterialList == null || inventoryItemMaterialList.isEmpty()) {
            return;
        }
        List<OrderDetail> childOrderDetailList = orderDetail.getChildOrderDetailList();
        if (childOrderDetailList == null || childOrderDetailList.isEmpty()) return;
        for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterialList) {
            for (OrderDetail orderDetailChild : childOrderDetailList) {
                // A child matches a material row by item ID, falling back to inventory item ID
                // when item ID is null. Example: material quantity 2 and combo initial quantity 3
                // give the child quantity and initial quantity 6.
                if (TextUtils.equals(orderDetailChild.getItemID() == null ? orderDetailChild.getInventoryItemID() : orderDetailChild.getItemID(), inventoryItemMaterial.getChildItemID())) {
                    orderDetailChild.setQuantity(inventoryItemMaterial.getQuantity() * orderDetail.getQuantityInitial());
                    orderDetailChild.setQuantityInitial(inventoryItemMaterial.getQuantity() * orderDetail.getQuantityInitial());
                }
            }
        }
    }

    /**
     * Quantities must be settled first, since the later steps price rows and choose edit modes
     * from them; splitWrapper and its order must be non-null.
     */
    public static void updateMissingValueBeforePayment(PaymentParticularWrapper sourceWrapper, PaymentParticularWrapper splitWrapper) {
        //case 1: cập nhập lại các số lượng phù hợp
        updateQuantityForDetail(sourceWrapper, splitWrapper);
        // case2 : update các object lên cho đúng
        updateSplitOrderSourceBeforeSave(sourceWrapper);
        updateSplitOrderListBeforeSave(splitWrapper);
    }

    /**
     * Cập nhập lại orderDetail cho detail của order tách
     */
    private static void updateOrderDetailSplitOrder(String idSplitOrder, List<OrderDetail> orderDetailList) {
        // Null or empty list: nothing changes.
        if (orderDetailList == null || orderDetailList.isEmpty()) {
            return;
        }
        for (OrderDetail orderDetail : orderDetailList) {
            List<OrderDetail> childList = orderDetail.getChildOrderDetailList();
            // The new parent ID is drawn up front so children, toppings and promotion rows can be
            // linked to it before the parent's own ID is replaced.
            String idOrderDetail = MISACommon.generateUuid();
            boolean isParentChange = false;
            if (childList != null && !childList.isEmpty()) {
                for (OrderDetail orderDetailChild : childList) {
                    // A child in the detail's own child list is moved only when its parentID is
                    // the detail's current ID; it gets the split order ID, a fresh ID and the new
                    // parent link, and the parent's order ID is set here too.
                    if (!TextUtils.isEmpty(orderDetailChild.getParentID()) && TextUtils.equals(orderDetail.getOrderDetailID(), orderDetailChild.getParentID())) {
                        orderDetailChild.setOrderID(idSplitOrder);
                        orderDetail.setOrderID(idSplitOrder);
                        orderDetailChild.setOrderDetailID(MISACommon.generateUuid());
                        orderDetailChild.setParentID(idOrderDetail);
                        orderDetailChild.setEEditMode(EditMode.ADD);
                        isParentChange = true;
                    }
                }
                // The parent takes its new ID only after the child loop, because that loop
                // compares children against the old ID.
                orderDetail.setOrderDetailID(idOrderDetail);
            }

            // món đã cập nhật theo món con ở trên thì bỏ qua phần topping, khuyến mại
            if (!isParentChange && !orderDetailList.isEmpty()) {
                for (OrderDetail orderDetailTopping : orderDetailList) {
                    // A fresh ID is drawn for every row scanned but used only when that row
                    // matches.
                    String newOderDetailId = MISACommon.generateUuid();
                    if (TextUtils.equals(orderDetailTopping.getParentID(), orderDetail.getOrderDetailID())) {
                        if (!TextUtils.isEmpty(orderDetailTopping.getInventoryItemAdditionID())) {
                            orderDetailTopping.setOrderID(idSplitOrder);
                            orderDetailTopping.setParentID(idOrderDetail);
                            orderDetailTopping.setOrderDetailID(newOderDetailId);
                            orderDetailTopping.setEEditMode(EditMode.ADD);
                            // Topping amount is recomputed as unit price times quantity through
                            // PreciseNumber; promotion rows keep their existing amount.
                            orderDetailTopping.setAmount(PreciseNumber.multiply(orderDetailTopping.getUnitPrice(), orderDetailTopping.getQuantity()).getValue());
                        } else if ((!TextUtils.isEmpty(orderDetailTopping.getPromotionID()) || !TextUtils.isEmpty(orderDetailTopping.getPromotionName()))) {
                            orderDetailTopping.setOrderID(idSplitOrder);
                            orderDetailTopping.setParentID(idOrderDetail);
                            orderDetailTopping.setOrderDetailID(newOderDetailId);
                            orderDetailTopping.setEEditMode(EditMode.ADD);
                        }
                    }
                }
                orderDetail.setOrderID(idSplitOrder);
                orderDetail.setOrderDetailID(idOrderDetail);
            }
            // Every detail, whichever branch it took, ends priced as unit price times quantity and
            // marked ADD; for example unit price 25000 and quantity 2 give 50000.
            orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity()).getValue());
            orderDetail.setEEditMode(EditMode.ADD);
        }
    }

    /**
     * Cập nhập số lượng phù hợp
     */
    private static void updateQuantityForDetail(PaymentParticularWrapper sourceWrapper, PaymentParticularWrapper splitWrapper) {
        // số lượng con, và cha của các món mà loại combo
        changeQuantityInventoryItemSpecial(sourceWrapper, splitWrapper);
        // Runs after the per-type rescaling so SplitBusinessCommon works on already rescaled
        // quantities.
        updateFinalQuantityAfterChange(sourceWrapper, splitWrapper);
    }

    /**
     * Cập nhập đối tượng cho order split
     */
    private static void updateSplitOrderListBeforeSave(PaymentParticularWrapper data) {
        Order order = data.getOrder();
        // One new order ID is shared by the order and all its details; the details are relinked
        // before the order itself is updated.
        String idSplitOrder = MISACommon.generateUuid();
        updateOrderDetailSplitOrder(idSplitOrder, data.getOrderDetailList());
        // The order ID is set before the table references are updated, so they pick up the new ID.
        order.setOrderID(idSplitOrder);
        order.setEEditMode(EditMode.ADD);
        // Passing 1 moves the order date two seconds later, e.g. 10:00:00 becomes 10:00:02.
        increaseOrderDateWithNumberSecond(1, order);
        // update lại giá trị của vùng bàn
        updateDinningReferenceSplitOrder(data);
    }

    /**
     * Thiết lập editMode cho order nguồn trước khi lưu
     */
    private static void updateSplitOrderSourceBeforeSave(PaymentParticularWrapper data) {
        // Returns with no change when the wrapper, its detail list or its order is null; otherwise
        // the order is marked EDIT at the end even if no detail changed.
        if (data == null || data.getOrderDetailList() == null) {
            return;
        }
        //Set editMode
        Order order = data.getOrder();
        if (order == null) return;
        List<OrderDetail> orderDetailList = data.getOrderDetailList();
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                // A zero-quantity detail becomes DELETE, together with flat-list rows whose
                // parentID is its ID and matching rows in its own child list; a detail whose
                // quantity equals its initial one keeps its current mode.
                if (orderDetail.getQuantity() == 0) {
                    orderDetail.setEEditMode(EditMode.DELETE);
                    // con cũng là delete
                    for (OrderDetail orderDetailLocalChild : orderDetailList) {
                        if (!TextUtils.isEmpty(orderDetailLocalChild.getParentID()) && TextUtils.equals(orderDetail.getOrderDetailID(), orderDetailLocalChild.getParentID())) {
                            orderDetailLocalChild.setEEditMode(EditMode.DELETE);
                        }
                    }
                    // Skips only the child-list step; the flat-list children above are already
                    // marked.
                    if (orderDetail.getChildOrderDetailList() == null || orderDetail.getChildOrderDetailList().isEmpty()) {
                        continue;
                    }
                    for (OrderDetail orderDetailChild : orderDetail.getChildOrderDetailList()) {
                        if (!TextUtils.isEmpty(orderDetailChild.getParentID()) && TextUtils.equals(orderDetail.getOrderDetailID(), orderDetailChild.getParentID())) {
                            orderDetailChild.setEEditMode(EditMode.DELETE);
                        }
                    }
                } else if (orderDetail.getQuantity() != orderDetail.getQuantityInitial()) {
                    // trường hợp thay đổi số lượng, order detail được coi là edit
                    orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity()).getValue());
                    // When the quantity changed, every child in the child list is repriced from
                    // its own, already rescaled, quantity and marked EDIT, with no parentID check.
                    if (orderDetail.getChildOrderDetailList() != null && !orderDetail.getChildOrderDetailList().isEmpty()) {
                        for (OrderDetail orderDetailChild : orderDetail.getChildOrderDetailList()) {
                            orderDetailChild.setAmount(PreciseNumber.multiply(orderDetailChild.getUnitPrice(), orderDetailChild.getQuantity()).getValue());
                            orderDetailChild.setEEditMode(EditMode.EDIT);
                        }
                    }
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
            }
        }
        order.setEEditMode(EditMode.EDIT);
    }
}
