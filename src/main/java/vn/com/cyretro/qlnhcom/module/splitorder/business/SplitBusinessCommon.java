/*
 * Holds the static helpers used when a restaurant order is split into another order or an existing
 * split is edited. createOrderToSplit builds the target order header. createDinningTableRefToSplit
 * and createOrderDetailToSplit load the source order's table links and lines through SQLiteOrderBL
 * and re-point them at the target. groupChildDetailToParent nests combo and dish-by-material
 * children under their parent line. While quantities are being chosen, changeQuantityChild and
 * updateQuantityAndDetailStatus move served, cooked and cooking counts between the original line
 * and the split line and recompute statuses. convertOrderDetailTreeListToFlatList then flattens
 * the tree for insert, and the remaining helpers drop zero-quantity lines or validate the result.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Every member except one private overload is static, and the methods change the OrderDetail,
 * Order and SplitOrderWrapper objects passed to them in place instead of returning copies. The
 * "initial" quantities and status set by createOrderDetailToSplit are what the later
 * quantity-moving methods read back to restore a line's status.
 */
public class SplitBusinessCommon {
    //add order detail not change to list and remove in tree order detail
    public static void addOrderDetailUnSelectToList(SplitOrderWrapper splitOrderWrapper) {
        // Both lists belong to the wrapper. Lines moved here are taken out of the main list, so
        // the main list shrinks in place.
        List<OrderDetail> orderDetails = splitOrderWrapper.getOrderDetailList();
        List<OrderDetail> orderDetailsUnSelect = splitOrderWrapper.getOrderDetailUnSelectList();
        // The unselect list is rebuilt on every call, so lines moved by an earlier call are not
        // kept once they are back in the main list.
        if (orderDetailsUnSelect == null)
            orderDetailsUnSelect = new ArrayList<>();
        else
            orderDetailsUnSelect.clear();
        if (orderDetails != null && !orderDetails.isEmpty()) {
            Iterator<OrderDetail> iterator = orderDetails.iterator();
            while (iterator.hasNext()) {
                OrderDetail orderDetail = iterator.next();
                // A zero-quantity line stays when it is the child of a line that still has
                // quantity. For example, a parent with quantity 2 keeps its child with quantity 0,
                // while a parent with 0 and its child with 0 both move out.
                if (orderDetail.getQuantity() == 0 && !isParentQuantityThanZero(orderDetails, orderDetail)) {
                    orderDetailsUnSelect.add(orderDetail);
                    // Removing through the iterator lets the list be edited while it is being
                    // walked without a ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
        // Needed for the case where the wrapper had no unselect list and a new one was created
        // above.
        splitOrderWrapper.setOrderDetailUnSelectList(orderDetailsUnSelect);
    }

    /**
     * Returns true only when the line has a non-empty parent ID and a line in the list with that
     * ID has quantity above zero. Top-level lines always give false.
     */
    public static boolean isParentQuantityThanZero(List<OrderDetail> orderDetails, OrderDetail orderDetail) {
        for (OrderDetail line : orderDetails) {
            if (!TextUtils.isEmpty(orderDetail.getParentID()) && TextUtils.equals(orderDetail.getParentID(), line.getOrderDetailID())) {
                if (line.getQuantity() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    //xử lý thay đổi sl con
    public static void changeQuantityChild(OrderDetail orderDetailSelect, OrderDetail orderDetail) {
        //parent thì tính lại sl
        if (orderDetail.getInventoryItemType() == InventoryItemType.COMBO.getValue()
                || orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
            //list con tất cả
            List<OrderDetail> listChildAll = orderDetail.getChildOrderDetailList();
            //vòng 1: con được chọn
            for (OrderDetail orderDetailChild : orderDetailSelect.getChildOrderDetailList()) {
                //vòng 2: tất cả con
                for (OrderDetail orderDetailChildAll : listChildAll) {
                    // Children of the chosen copy are matched to the original's children by order
                    // detail ID. orderDetailSelect is the split copy; orderDetail is the original
                    // line whose counts are reduced.
                    if (TextUtils.equals(orderDetailChildAll.getOrderDetailID(), orderDetailChild.getOrderDetailID())) {
                        // A dish-by-material child only copies its served, cooking and cooked
                        // counts from the matching original child. Nothing is subtracted from the
                        // original.
                        if (orderDetailChild.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            //với con có 1 cấp(adđ, cb)
                            orderDetailChild.setServedQuantity(orderDetailChildAll.getServedQuantity());
                            orderDetailChild.setCookingQuantity(orderDetailChildAll.getCookingQuantity());
                            orderDetailChild.setCookedQuantity(orderDetailChildAll.getCookedQuantity());
                        } else {
                            // For a combo the counts are pooled and re-divided by
                            // updateQuantityAndDetailStatus instead of by the proportional rules
                            // below.
                            if (orderDetailSelect.getEInventoryItemType() == InventoryItemType.COMBO) {
                                updateQuantityAndDetailStatus(orderDetailChildAll, orderDetailChild);
                            } else {
                                orderDetailChild.setEOrderDetailStatus(orderDetailSelect.getEOrderDetailStatus());
                                // Served is capped at the child's quantity, and the capped amount
                                // is taken off the original child. For example, a child with
                                // quantity 2 and served 3 gets served 2, and an original served 3
                                // becomes 1. When no cap applies, the original child's served is
                                // set to 0.
                                if (orderDetailChild.getServedQuantity() > orderDetailChild.getQuantity()) {
                                    orderDetailChild.setServedQuantity(orderDetailChild.getQuantity());
                                    orderDetailChildAll.setServedQuantity(orderDetailChildAll.getServedQuantity() - orderDetailChild.getServedQuantity());
                                } else {
                                    orderDetailChildAll.setServedQuantity(0.0);
                                }
                                if (orderDetail.getCookedQuantity() > 0) {
                                    // Cooked is split in proportion to the parent: selected parent
                                    // cooked × original child cooked ÷ original parent cooked. For
                                    // example, 1 × 4 ÷ 2 gives 2. The check above the call keeps
                                    // the divisor from being zero.
                                    orderDetailChild.setCookedQuantity(PreciseNumber.multiply(orderDetailSelect.getCookedQuantity(), orderDetailChildAll.getCookedQuantity()).dividedBy(orderDetail.getCookedQuantity()).getValue());
                                }
                                if (orderDetail.getCookingQuantity() > 0) {
                                    // Cooking follows the same proportional rule and the same
                                    // zero-divisor guard as cooked.
                                    orderDetailChild.setCookingQuantity(PreciseNumber.multiply(orderDetailSelect.getCookingQuantity(), orderDetailChildAll.getCookingQuantity()).dividedBy(orderDetail.getCookingQuantity()).getValue());
                                }
                                // trừ số lương con
                                orderDetailChildAll.setQuantity(PreciseNumber.subtract(orderDetailChildAll.getQuantity(), orderDetailChild.getQuantity()).getValue());
                                //trừ sl con đã chế biến
                                orderDetailChildAll.setCookedQuantity(PreciseNumber.subtract(orderDetailChildAll.getCookedQuantity(), orderDetailChild.getCookedQuantity()).getValue());
                                //sl đang chế biến
                                orderDetailChildAll.setCookingQuantity(PreciseNumber.subtract(orderDetailChildAll.getCookingQuantity(), orderDetailChild.getCookingQuantity()).getValue());

                            }
                        }

                        //xử lý chọn parent

                        if (orderDetailSelect.getEInventoryItemType() == InventoryItemType.COMBO
                                || orderDetailSelect.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                            // The child's status is rebuilt from the original child's initial
                            // status. Each check below overrides the one before it, so the last
                            // true check wins: some cooked, then some cooking, then fully cooked,
                            // then fully served.
                            orderDetailChild.setEOrderDetailStatus(orderDetailChildAll.getEOrderDetailStatusInitial());
                            // nếu có trả hết -> trả
                            if (orderDetailChild.getCookedQuantity() > 0.0)
                                orderDetailChild.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                            // nếu có đang chế biến hết -> chế biến
                            if (orderDetailChild.getCookingQuantity() > 0.0) {
                                orderDetailChild.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
                            }
                            //nếu có trả hết -> trả hết
                            if (orderDetailChild.getCookedQuantity() > 0.0
                                    && orderDetailChild.getCookedQuantity() == orderDetailChild.getQuantity()) {
                                orderDetailChild.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                            }
                            // nếu có phục vụ hết -> phục vụ
                            if (orderDetailChild.getServedQuantity() > 0.0
                                    && orderDetailChild.getServedQuantity() == orderDetailChild.getQuantity()) {
                                orderDetailChild.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }
                            // The original child's served and quantity are compared exactly as
                            // doubles after the subtractions above.
                            if (orderDetailChildAll.getServedQuantity() == orderDetailChildAll.getQuantity()) {
                                orderDetailChildAll.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }
                        }
                    }
                }
            }

            // The selected parent first goes back to the original line's initial status. It
            // becomes SERVED only when every selected child is SERVED, and NOT_SEND when its
            // quantity is zero; this last check runs last, so it wins.
            if (orderDetailSelect.getEInventoryItemType() == InventoryItemType.COMBO
                    || orderDetailSelect.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                // nếu có cập nhật trạng thái cha ban đầu-> cập nhật trạng thái ban đầu
                orderDetailSelect.setEOrderDetailStatus(orderDetail.getEOrderDetailStatusInitial());
                List<OrderDetail> listChild = orderDetailSelect.getChildOrderDetailList();
                if (!listChild.isEmpty()) {
                    boolean isAllChildServed = true;
                    for (OrderDetail orderDetailCB : listChild) {
                        if (orderDetailCB.getEOrderDetailStatus() != OrderDetailStatus.SERVED) {
                            isAllChildServed = false;
                        }
                    }
                    // nếu tất cả con đã phục vụ thì parent cũng phục vụ
                    if (isAllChildServed)
                        orderDetailSelect.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
                //nếu số lượng =0 -> bỏ chọn
                if (orderDetailSelect.getQuantity() == 0) {
                    orderDetailSelect.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                }
            }
        }
    }

    //chuyển đổi orderdetail dạng cây về dạng list để insert
    public static void convertOrderDetailTreeListToFlatList(SplitOrderWrapper orderSplitWrapperTarget) {
        // A null wrapper is ignored. Otherwise the wrapper's list is replaced with a flat one,
        // which undoes groupChildDetailToParent before insert.
        if (orderSplitWrapperTarget != null) {
            List<OrderDetail> listOrderDetail = new ArrayList<>();
            for (int index = 0; index < orderSplitWrapperTarget.getOrderDetailList().size(); index++) {
                OrderDetail orderDetailParent = orderSplitWrapperTarget.getOrderDetailList().get(index);
                // Every line is added, and then the children of a top-level combo or
                // dish-by-material line are added right after it. The flat order is therefore each
                // parent followed by its children.
                listOrderDetail.add(orderDetailParent);
                //nếu oderdetail có cha thì ko xử lý(chỉ check những parent)
                if (TextUtils.isEmpty(orderDetailParent.getParentID())) {
                    if (orderDetailParent.getInventoryItemType() == InventoryItemType.COMBO.getValue()
                            || orderDetailParent.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                        //list order detail con
                        List<OrderDetail> listChild = orderDetailParent.getChildOrderDetailList();
                        //nếu list con ko rỗng
                        if (listChild != null && !listChild.isEmpty()) {
                            //for từng con thêm editmode của parent
                            for (OrderDetail orderDetailChild : listChild) {
                                // Children take their parent's edit mode, so a parent that is
                                // added or edited saves its children the same way.
                                orderDetailChild.setEEditMode(orderDetailParent.getEEditMode());
                            }
                            //thêm cả parent lẫn con
                            listOrderDetail.addAll(listChild);
                        }
                    }
                }
            }
            // The list is empty only when the input list was empty, and in that case the wrapper
            // keeps its original list.
            if (!listOrderDetail.isEmpty()) {
                orderSplitWrapperTarget.setOrderDetailList(listOrderDetail);
            }
        }
    }

    //tạo danh sách bàn ăn cho đơn hàng mới để insert
    private List<DinningTableReference> createDinningTableRefToSplit(Order orderSource, Order orderTarget) throws Exception {
        // Delegates to the static overload in non-edit mode, which produces new table links.
        return createDinningTableRefToSplit(orderSource, orderTarget, false);
    }

    /**
     * Loads the source order's table links. In non-edit mode each link gets a new UUID, RefID
     * pointing at the target order, and edit mode ADD, so they insert as new rows. In edit mode
     * the loaded links are returned unchanged.
     */
    public static List<DinningTableReference> createDinningTableRefToSplit(Order orderSource, Order
            orderTarget, boolean isEdit) throws Exception {
        //lấy danh sách bàn ăn theo id
        List<DinningTableReference> dinningTableReferenceList = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID
                (orderSource.getOrderID());
        for (DinningTableReference dinningTableReference : dinningTableReferenceList) {
            dinningTableReference.setDinningTableReferenceID(isEdit ? dinningTableReference.getDinningTableReferenceID() : MISACommon.generateUuid());
            dinningTableReference.setRefID(isEdit ? dinningTableReference.getRefID() : orderTarget.getOrderID());
            if (!isEdit) {
                dinningTableReference.setEditMode(EditMode.ADD.getValue());
            }
        }
        return dinningTableReferenceList;
    }

    /**
     * Linear search by order detail ID that returns the first match, or null when the ID is
     * absent.
     */
    public static OrderDetail findOrderDetailInSourceList(List<OrderDetail> orderDetailSourceList, OrderDetail orderDetailTarget) {
        for (OrderDetail orderDetailSource : orderDetailSourceList) {
            if (TextUtils.equals(orderDetailSource.getOrderDetailID(), orderDetailTarget.getOrderDetailID())) {
                return orderDetailSource;
            }
        }
        return null;
    }

    //tạo danh sách orderdetail cho đơn hàng mới để insert
    public static List<OrderDetail> createOrderDetailToSplit(Order orderSource, Order orderTarget, List<OrderDetail>
            listOrderDetailCancel) throws Exception {
        // Non-edit overload: quantities start at zero and lines are reset to NOT_SEND.
        return createOrderDetailToSplit(orderSource, orderTarget, listOrderDetailCancel, false);
    }

    public static List<OrderDetail> createOrderDetailToSplit(Order orderSource, Order orderTarget, List<OrderDetail>
            listOrderDetailCancel, boolean isEdit) throws Exception {
        // Leaves the return quantity untouched.
        return createOrderDetailToSplit(orderSource, orderTarget, listOrderDetailCancel, isEdit, false);
    }

    public static List<OrderDetail> createOrderDetailToSplit(Order orderSource, Order orderTarget, List<OrderDetail>
            listOrderDetailCancel, boolean isEdit, boolean isEditCheckReturn) throws Exception {
        //lấy danh sách order detail order
        List<OrderDetail> orderDetailOrderList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderSource.getOrderID());
        List<OrderDetail> listOrderDetail = new ArrayList<>();
        for (OrderDetail orderDetail : orderDetailOrderList) {
            //thêm  id để nhận biết thêm mới hay là sửa
            orderDetail.setOrderDetailID(orderDetail.getOrderDetailID());

            //set lại orderid bằng của đơn đích
            orderDetail.setOrderID(orderTarget.getOrderID());
            // Order number and table name are copied from the target so the lines show the new
            // order's header.
            orderDetail.setOrderNo(orderTarget.getOrderNo());
            orderDetail.setTableName(orderTarget.getTableName());
            // The source counts are saved as initial values before they may be zeroed.
            // isValidateWeighItemSplitNotAll later compares the chosen quantity against
            // getQuantityInitial.
            orderDetail.setQuantityInitial(orderDetail.getQuantity());
            orderDetail.setQuantityServedInitial(orderDetail.getServedQuantity());
            orderDetail.setQuantityCookedInitial(orderDetail.getCookedQuantity());
            orderDetail.setQuantityCookingInitial(orderDetail.getCookingQuantity());
            // In non-edit mode every count starts at 0, so the user chooses how much moves; in
            // edit mode the existing split quantities stay.
            orderDetail.setQuantity(isEdit ? orderDetail.getQuantity() : 0);
            orderDetail.setCookedQuantity(isEdit ? orderDetail.getCookedQuantity() : 0);
            orderDetail.setCookingQuantity(isEdit ? orderDetail.getCookingQuantity() : 0);
            orderDetail.setServedQuantity(isEdit ? orderDetail.getServedQuantity() : 0);
            // The initial status is what the quantity-moving methods restore when a line is
            // neither fully served, cooked nor cooking.
            orderDetail.setEOrderDetailStatusInitial(orderDetail.getEOrderDetailStatus());
            if (isEditCheckReturn) {
                orderDetail.setReturnQuantity(0);
            }

            //thêm list order detail huỷ riêng, không chuyển qua bên order
            if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                listOrderDetailCancel.add(orderDetail);
            } else {
                // Both the enum and the integer status field are reset, so they stay in agreement.
                if (!isEdit) {
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetail.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
                }
                listOrderDetail.add(orderDetail);
            }
        }
        return listOrderDetail;
    }

    public static Order createOrderToSplit(Order orderSource) {
        // Non-edit overload: it produces a new order ID and clears coupon, booking and deposit.
        return createOrderToSplit(orderSource, false);
    }

    //switch list hàng cũ thành hàng mới trả
    public static void updateQuantityAndDetailStatus(OrderDetail orderDetailOld, OrderDetail orderDetailNew) {
        ///lưu lại số lượng đã phục vụ, chế biến ban đầu cũ và mới
        double serveQuantityOldInitial = orderDetailOld.getServedQuantity();
        // orderDetailOld is the line that keeps the rest and orderDetailNew is the split-off line.
        // The counts of both are pooled in old and then handed back to new up to new's quantity:
        // served first, then cooked, then cooking.
        double cookedQuantityOldInitial = orderDetailOld.getCookedQuantity();
        double cookingQuantityOldInitial = orderDetailOld.getCookingQuantity();

        double serveQuantityNewInitial = orderDetailNew.getServedQuantity();
        double cookedQuantityNewInitial = orderDetailNew.getCookedQuantity();
        double cookingQuantityNewInitial = orderDetailNew.getCookingQuantity();

        //gán 0: chỗ này đang tính toán tổng phục vụ chế biến ban đầu của cả list cả parent and child
        orderDetailNew.setServedQuantity(0);
        orderDetailNew.setCookedQuantity(0);
        orderDetailNew.setCookingQuantity(0);

        //cập nhật số lượng mới
        orderDetailOld.setServedQuantity(serveQuantityOldInitial + serveQuantityNewInitial);
        orderDetailOld.setCookedQuantity(cookedQuantityOldInitial + cookedQuantityNewInitial);
        orderDetailOld.setCookingQuantity(cookingQuantityOldInitial + cookingQuantityNewInitial);

        serveQuantityOldInitial = orderDetailOld.getServedQuantity();
        cookedQuantityOldInitial = orderDetailOld.getCookedQuantity();
        cookingQuantityOldInitial = orderDetailOld.getCookingQuantity();

        double quantityNew = orderDetailNew.getQuantity();
        // số lượng còn lại của hàng cũ sau khi chuyển
        double serveQuantityOldRemain;
        double cookedQuantityOldRemain;
        double cookingQuantityOldRemain;
        // kiểm tra số lượng mới thì mới quyết định chỉnh sửa hay gán 0

        boolean isNotEnoughQuantity = quantityNew < orderDetailOld.getServedQuantity();
        if (!isNotEnoughQuantity) {
            // xoá phục vụ trước->chế biến->cadn
            double quantityRemain = quantityNew - orderDetailOld.getServedQuantity();
            // Each served item is also taken off the cooked and cooking counts, never below zero.
            // The rest of new's quantity then comes from cooked, and after that from cooking.
            serveQuantityNewInitial = orderDetailOld.getServedQuantity();
            orderDetailOld.setServedQuantity(0);
            orderDetailOld.setCookedQuantity(orderDetailOld.getCookedQuantity() - serveQuantityNewInitial > 0 ? orderDetailOld.getCookedQuantity() - serveQuantityNewInitial : 0);
            orderDetailOld.setCookingQuantity(orderDetailOld.getCookingQuantity() - serveQuantityNewInitial > 0 ? orderDetailOld.getCookingQuantity() - serveQuantityNewInitial : 0);
            if (quantityRemain > 0) {
                // Worked example with old served 1, cooked 2, cooking 3 and new quantity 2. After
                // served is taken, 1 remains, cooked is 1 and cooking is 2. The remaining 1 fits
                // in cooked, so old ends with served 0, cooked 0 and cooking 1.
                boolean isNotEnoughQuantityBeforeCooked = quantityRemain > orderDetailOld.getCookedQuantity();
                if (!isNotEnoughQuantityBeforeCooked) {
                    orderDetailOld.setCookedQuantity(orderDetailOld.getCookedQuantity() - quantityRemain > 0 ? orderDetailOld.getCookedQuantity() - quantityRemain : 0);
                    orderDetailOld.setCookingQuantity(orderDetailOld.getCookingQuantity() - quantityRemain > 0 ? orderDetailOld.getCookingQuantity() - quantityRemain : 0);
                } else {
                    // Cooked is used up, so it drops to zero, cooking is reduced by the same
                    // amount, and the rest is taken from cooking, floored at zero.
                    quantityRemain -= orderDetailOld.getCookedQuantity();
                    cookedQuantityNewInitial = orderDetailOld.getCookedQuantity();
                    orderDetailOld.setCookedQuantity(orderDetailOld.getCookedQuantity() - cookedQuantityNewInitial > 0 ? orderDetailOld.getCookedQuantity() - cookedQuantityNewInitial : 0);
                    orderDetailOld.setCookingQuantity(orderDetailOld.getCookingQuantity() - cookedQuantityNewInitial > 0 ? orderDetailOld.getCookingQuantity() - cookedQuantityNewInitial : 0);
                    boolean isNotEnoughQuantityBeforeCooking = quantityRemain > orderDetailOld.getCookingQuantity();
                    if (!isNotEnoughQuantityBeforeCooking) {
                        orderDetailOld.setCookingQuantity(orderDetailOld.getCookingQuantity() - quantityRemain > 0 ? orderDetailOld.getCookingQuantity() - quantityRemain : 0);
                    } else {
                        cookingQuantityNewInitial = orderDetailOld.getCookingQuantity();
                        orderDetailOld.setCookingQuantity(orderDetailOld.getCookingQuantity() - cookingQuantityNewInitial > 0 ? orderDetailOld.getCookingQuantity() - cookingQuantityNewInitial : 0);
                    }
                }
            }
            // Old keeps whatever is left after the deductions above.
            serveQuantityOldRemain = orderDetailOld.getServedQuantity();
            cookedQuantityOldRemain = orderDetailOld.getCookedQuantity();
            cookingQuantityOldRemain = orderDetailOld.getCookingQuantity();
        }
        // chia ra các trường hợp sau đó gán trạng thái
        else {
            //lấy sl mới so sánh
            double quantityRemain = quantityNew;
            // New's quantity is below the served total, so new receives at most its quantity of
            // each count. For example, totals of 3, 3 and 3 with quantity 2 leave old with served
            // 1, cooked 1 and cooking 1.
            serveQuantityOldRemain = serveQuantityOldInitial - quantityRemain;
            cookedQuantityOldRemain = orderDetailOld.getCookedQuantity() - quantityRemain > 0 ? orderDetailOld.getCookedQuantity() - quantityRemain : 0;
            cookingQuantityOldRemain = orderDetailOld.getCookingQuantity() - quantityRemain > 0 ? orderDetailOld.getCookingQuantity() - quantityRemain : 0;
        }
        // New receives the pooled total minus what old keeps, floored at zero. In the example
        // above, new gets served 1, cooked 2 and cooking 2.
        orderDetailNew.setServedQuantity(serveQuantityOldInitial - serveQuantityOldRemain > 0 ? serveQuantityOldInitial - serveQuantityOldRemain : 0);
        orderDetailNew.setCookedQuantity(cookedQuantityOldInitial - cookedQuantityOldRemain > 0 ? cookedQuantityOldInitial - cookedQuantityOldRemain : 0);
        orderDetailNew.setCookingQuantity(cookingQuantityOldInitial - cookingQuantityOldRemain > 0 ? cookingQuantityOldInitial - cookingQuantityOldRemain : 0);
        if (isNotEnoughQuantity) {
            // Only in the not-enough case is old reset to the totals minus what new took. In the
            // other case old already holds its remainders.
            orderDetailOld.setCookedQuantity(cookedQuantityOldInitial - orderDetailNew.getCookedQuantity() > 0 ? cookedQuantityOldInitial - orderDetailNew.getCookedQuantity() : 0);
            orderDetailOld.setCookingQuantity(cookingQuantityOldInitial - orderDetailNew.getCookingQuantity() > 0 ? cookingQuantityOldInitial - orderDetailNew.getCookingQuantity() : 0);
            orderDetailOld.setServedQuantity(serveQuantityOldInitial - orderDetailNew.getServedQuantity() > 0 ? serveQuantityOldInitial - orderDetailNew.getServedQuantity() : 0);
        }

        // gán trạng thái (trừ parent chế biến theo nguyên liệu)
        if (!orderDetailNew.isParent() || orderDetailNew.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
            // nếu số lượng đang trả > 0 -> trả
            if (orderDetailNew.getCookedQuantity() > 0.0) {
                orderDetailNew.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
            }
            // nếu số lượng đang chế biến > 0 mà trạng thái đạng chế biến = số lượng tự chọn(kho etc nó ko bằng) -> chế biến
            if (orderDetailNew.getCookingQuantity() > 0.0 && orderDetailNew.getCookingQuantity() == orderDetailNew.getQuantity()) {
                orderDetailNew.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
            }
            // nếu có số lượng tính năng của cha->trạng thái ban đầu (vd: k phải etc, k phải chế biến) -> trạng thái gốc
            if (!orderDetailNew.isParent() || orderDetailNew.getEInventoryItemType() != InventoryItemType.COMBO) {
                //nếu có trả hết -> trả hết
                if (orderDetailNew.getCookedQuantity() > 0.0 && orderDetailNew.getCookedQuantity() == orderDetailNew.getQuantity()) {
                    orderDetailNew.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
                } else {
                    orderDetailNew.setEOrderDetailStatus(orderDetailOld.getEOrderDetailStatusInitial());
                }
            }
            // nếu có phục vụ hết -> phục vụ
            if (orderDetailNew.getServedQuantity() > 0.0 && orderDetailNew.getServedQuantity() == orderDetailNew.getQuantity()) {
                orderDetailNew.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            } else if (orderDetailNew.getServedQuantity() < orderDetailNew.getQuantity()) {
                orderDetailNew.setEOrderDetailStatus(orderDetailOld.getEOrderDetailStatusInitial());
            }
        }
        //nếu số lượng =0 -> bỏ chọn
        if (orderDetailNew.getQuantity() == 0) {
            orderDetailNew.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        }

        // Old's status is the first full match among served, cooking and cooked, and otherwise its
        // initial status. A zero quantity makes old NOT_SEND.
        if (orderDetailOld.getQuantity() > 0) {
            if (orderDetailOld.getServedQuantity() == orderDetailOld.getQuantity()) {
                orderDetailOld.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            } else if (orderDetailOld.getCookingQuantity() == orderDetailOld.getQuantity()) {
                orderDetailOld.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
            } else if (orderDetailOld.getCookedQuantity() == orderDetailOld.getQuantity()) {
                orderDetailOld.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
            } else
                orderDetailOld.setEOrderDetailStatus(orderDetailOld.getEOrderDetailStatusInitial());
        } else orderDetailOld.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);

    }

    /**
     * A null source returns null. Edit mode keeps the source's identity, booking, deposit, coupon,
     * dining list and head count. A new split gets a new UUID, clears those values and starts with
     * one person.
     */
    public static Order createOrderToSplit(Order orderSource, boolean isEdit) {
        EmployeeBase employee;
        Order orderTarget = null;
        if (orderSource != null) {
            //tạo các đối tượng để convert

            orderTarget = new Order();
            //đối chiếu order id theo lần đầu sửa hay thêm hay
            orderTarget.setOrderID(isEdit ? orderSource.getOrderID() : MISACommon.generateUuid());
            orderTarget.setOrderNo(orderSource.getOrderNo());
            orderTarget.setOrderType(orderSource.getOrderType());
            orderTarget.setEOrderType(orderSource.getEOrderType());
            orderTarget.setOrderDate(orderSource.getOrderDate());
            orderTarget.setTel(orderSource.getTel());
            orderTarget.setOrderDate(orderSource.getOrderDate());
            orderTarget.setTimeSlotID(orderSource.getTimeSlotID());
            orderTarget.setRequestDescription(orderSource.getRequestDescription());
            orderTarget.setWaitingNumber(orderSource.getWaitingNumber());
            orderTarget.setCouponCode(isEdit ? orderSource.getCouponCode() : "");
            orderTarget.setEOrderStatus(orderSource.getEOrderStatus());
            orderTarget.setBookingID(isEdit ? orderSource.getBookingID() : null);
            orderTarget.setBookingNo(isEdit ? orderSource.getBookingNo() : null);
            orderTarget.setBookingStatus(orderSource.getBookingStatus());
            orderTarget.setTableName(orderSource.getTableName());
            orderTarget.setAreaID(orderSource.getAreaID());
            orderTarget.setAreaName(orderSource.getAreaName());
            orderTarget.setNumberOfPeople(isEdit ? orderSource.getNumberOfPeople() : 1);
            orderTarget.setTableList(orderSource.getTableList());

            // With no employee ID on the source, the employee fields are left unset. An ID with no
            // local employee keeps the ID and falls back to the source's waiter name.
            if (!MISACommon.isNullOrEmpty(orderSource.getEmployeeID())) {
                //đối tượng employee
                SQLiteDBOptionBL sqLiteDBOptionBL = SQLiteDBOptionBL.getInstance();
                employee = sqLiteDBOptionBL.getEmployeeByEmployeeID(orderSource.getEmployeeID());
                //gán lại tên nhân viên
                if (employee != null) {
                    orderTarget.setEmployeeID(employee.getEmployeeID());
                    orderTarget.setEmployeeName(employee.getFullName());
                } else {
                    orderTarget.setEmployeeID(orderSource.getEmployeeID());
                    orderTarget.setEmployeeName(orderSource.getWaiterEmployeeName());
                }
            }
            orderTarget.setCreatedEmployeeID(MISACommon.getUserId());
            orderTarget.setCashierEmployeeID(MISACommon.getUserId());
            try {
                // xoá customer nếu đã có cagnf ngoài id
                if (isEdit) {
                    orderTarget.setCustomerID(orderSource.getCustomerID());
                    orderTarget.setCustomerName(orderSource.getCustomerName());
                    orderTarget.setCustomerTel(orderSource.getCustomerTel());
                } else if (!MISACommon.isNullOrEmpty(orderSource.getCustomerID())) {
                    // When no invoice exists for the source order, the customer is copied. When
                    // one exists, the customer is cleared only if it is found locally with a
                    // non-zero membership ID; otherwise it is copied.
                    if (!SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderSource.getOrderID())) {
                        orderTarget.setCustomerID(orderSource.getCustomerID());
                        orderTarget.setCustomerName(orderSource.getCustomerName());
                        orderTarget.setCustomerTel(orderSource.getCustomerTel());
                    } else {
                        Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(orderSource.getCustomerID());
                        if (customer != null) {
                            if (customer.getMemberShipID() == null || customer.getMemberShipID() == 0L) {
                                orderTarget.setCustomerID(orderSource.getCustomerID());
                                orderTarget.setCustomerName(orderSource.getCustomerName());
                                orderTarget.setCustomerTel(orderSource.getCustomerTel());
                            } else {
                                orderTarget.setCustomerID(null);
                                orderTarget.setCustomerName(null);
                                orderTarget.setCustomerTel(null);
                            }
                        } else {
                            orderTarget.setCustomerID(orderSource.getCustomerID());
                            orderTarget.setCustomerName(orderSource.getCustomerName());
                            orderTarget.setCustomerTel(orderSource.getCustomerTel());
                        }
                    }
                } else {
                    orderTarget.setCustomerID(orderSource.getCustomerID());
                    orderTarget.setCustomerName(orderSource.getCustomerName());
                    orderTarget.setCustomerTel(orderSource.getCustomerTel());
                }
            } catch (Exception e) {
                // A lookup failure is only logged. The customer fields may stay unset, and the
                // target is still returned.
                MISACommon.logException(e);
            }
            //gia hang, ship
            orderTarget.setDeliveryAmount(orderSource.getDeliveryAmount());
            orderTarget.setDeliveryEmployeeName(orderSource.getDeliveryEmployeeName());
            orderTarget.setShippingDueDate((orderSource.getShippingDueDate()));
            orderTarget.setShippingAddress(orderSource.getShippingAddress());
            orderTarget.setDepositRefID(isEdit ? orderSource.getDepositRefID() : null);
            orderTarget.setDepositRefType(isEdit ? orderSource.getDepositRefType() : 0);
            orderTarget.setDepositAmount(isEdit ? orderSource.getDepositAmount() : 0);
            // Marks a new split as a split order; an edited order is not marked.
            orderTarget.setSplitOrder(!isEdit);
            // The branch comes from the cached value, not from the source order.
            orderTarget.setBranchID(MISACommon.getCachedBranchId());
            orderTarget.setInventoryItemUnitPriceIncludedVAT(orderSource.isInventoryItemUnitPriceIncludedVAT());
            orderTarget.setDinningList(isEdit ? orderSource.getDinningList() : null);
            orderTarget.setCreatedEmployeeID(isEdit ? orderSource.getCreatedEmployeeID() : MISACommon.getUserId());
            orderTarget.setDeliveryPartnerID(orderSource.getDeliveryPartnerID());
            orderTarget.setSaleChanelID(orderSource.getSaleChanelID());
            orderTarget.setDeliveryPartnerType(orderSource.getDeliveryPartnerType());
        }

        return orderTarget;
    }

    //group tất cả child về parent
    public static void groupChildDetailToParent(List<OrderDetail> orderDetailList) {
        // Children are gathered into their parent's child list and removed from the flat list only
        // after both loops finish, so the list is not changed while it is iterated.
        List<String> listOrderDetailIDToRemove = new ArrayList<>();
        //for parent
        for (OrderDetail orderDetailParent : orderDetailList) {
            //nếu orderdetail có cha thì ko xử lý(chỉ check những parent)
            if (TextUtils.isEmpty(orderDetailParent.getParentID())) {
                if (orderDetailParent.getInventoryItemType() == InventoryItemType.COMBO.getValue()
                        || orderDetailParent.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                    // A parent with no matching children keeps whatever child list it already had.
                    List<OrderDetail> listOrderDetailChild = new ArrayList<>();
                    //for con
                    for (OrderDetail orderDetailChild : orderDetailList) {
                        //các con khác parent(loại combo, adđ, cb) nhưng phải có parentID khác rỗng
                        if (orderDetailChild.getInventoryItemType() == InventoryItemType.COMBO.getValue()
                                || orderDetailChild.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                            // Only combo or dish-by-material lines with a non-empty parent ID that
                            // equals the parent's ID count as children. Other child lines stay at
                            // the top level.
                            if (!TextUtils.isEmpty(orderDetailChild.getParentID())) {
                                if (!TextUtils.equals(orderDetailParent.getOrderDetailID(), orderDetailChild.getOrderDetailID())) {
                                    //đúng orderdetail cha thì add vào list con sau đó đẩy id con vào list xoá con 2 vòng for
                                    if (TextUtils.equals(orderDetailParent.getOrderDetailID(), orderDetailChild.getParentID())) {
                                        listOrderDetailChild.add(orderDetailChild);
                                        listOrderDetailIDToRemove.add(orderDetailChild.getOrderDetailID());
                                    }
                                }
                            }
                        }
                    }
                    if (!listOrderDetailChild.isEmpty()) {
                        orderDetailParent.setChildOrderDetailList(listOrderDetailChild);
                    }
                }
            }
        }
        // nếu có item đẩy vô list xoá thì xoá
        if (!listOrderDetailIDToRemove.isEmpty()) {
            // Removal compares each line against every collected ID, so its cost grows with lines
            // × children.
            Iterator<OrderDetail> orderDetailIterator = orderDetailList.iterator();
            while (orderDetailIterator.hasNext()) {
                OrderDetail orderDetailCommon = orderDetailIterator.next();
                for (String orderDetailID : listOrderDetailIDToRemove) {
                    if (TextUtils.equals(orderDetailCommon.getOrderDetailID(), orderDetailID)) {
                        orderDetailIterator.remove();
                    }
                }
            }
        }
    }

    public static AutoIDBase getAutoIDOfOrderNo() throws Exception {
        // Returns the first auto-ID record, or null when there is none.
        List<AutoIDBase> autoIDList = SQLiteOrderBL.getInstance().getAutoIDByEmployeeID();
        if (autoIDList != null && !autoIDList.isEmpty()) {
            return autoIDList.get(0);
        } else return null;
    }

    public static void removeOrderDetailUnSelectForEditingOrder(List<SplitOrderWrapper> listSplitOrderWrapper) {
        for (SplitOrderWrapper splitOrderWrapper : listSplitOrderWrapper) {
            // The root order is skipped. Only non-root wrappers in EDITING_ORDER are moved to
            // EDITED_ORDER and have their zero-quantity lines stripped.
            if (!splitOrderWrapper.isRootOrder()) {
                if (splitOrderWrapper.getStatus() != null && splitOrderWrapper.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                    splitOrderWrapper.setStatus(SplitOrderStatusType.EDITED_ORDER);
                    addOrderDetailUnSelectToList(splitOrderWrapper);
                }
            }
        }
    }

    public static String isValidateWeighItemSplitNotAll(SplitOrderWrapper splitOrderWrapper) {
        // An empty string means valid, and it is also returned when the user is not weighing
        // staff.
        String message = "";
        if (PermissionManager.getInstance().isWeightingBalanceStaff() &&
                splitOrderWrapper != null) {
            List<OrderDetail> listOrderDetail = splitOrderWrapper.getOrderDetailList();
            if (listOrderDetail != null && !listOrderDetail.isEmpty()) {
                for (OrderDetail itemOrderDetail : listOrderDetail) {
                    // Only top-level dish-by-material lines that are not additions and require
                    // weighing are checked.
                    if (itemOrderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue() &&
                            MISACommon.isNullOrEmpty(itemOrderDetail.getParentID()) &&
                            MISACommon.isNullOrEmpty(itemOrderDetail.getInventoryItemAdditionID())
                            && itemOrderDetail.isRequireWeighingItem()) {
                        // A partial quantity, above 0 but below the initial quantity, adds the
                        // item's name. For example, two such items give "A, B".
                        if (itemOrderDetail.getQuantity() > 0 && itemOrderDetail.getQuantity() < itemOrderDetail.getQuantityInitial()) {
                            if (!MISACommon.isNullOrEmpty(message)) {
                                message = message + ", " + itemOrderDetail.getItemName();
                            } else {
                                message = message + itemOrderDetail.getItemName();
                            }
                        }
                    }
                }
            }
        }
        return message;
    }

    public static boolean isShowRequestPaymentCheckBox() {
        // True only for the ORDER and ORDER_PAYMENT roles; a null role gives false.
        return AppController.currentRole != null && (AppController.currentRole == LoginRoleType.ORDER ||
                AppController.currentRole == LoginRoleType.ORDER_PAYMENT);
    }

    //validate xem hàng nguồn có còn hàng chính nào khong
    public static boolean isValidateQuantityOrderSource(SplitOrderWrapper splitOrderWrapper) {
        if (splitOrderWrapper != null) {
            List<OrderDetail> listOrderDetail = splitOrderWrapper.getOrderDetailList();
            if (listOrderDetail != null && !listOrderDetail.isEmpty()) {
                for (OrderDetail itemOrderDetail : listOrderDetail) {
                    // The source still has a main item when any line has quantity above zero and
                    // no addition ID. A null wrapper, a null list or an empty list gives false.
                    if (itemOrderDetail.getQuantity() > 0 && MISACommon.isNullOrEmpty(itemOrderDetail.getInventoryItemAdditionID()))
                        return true;
                }
            }
        }
        return false;
    }
}
