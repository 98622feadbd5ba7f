/*
 * Collapses lists of OrderDetail rows into fewer rows for the checkout, kitchen-notice, sub-order
 * saving, payment and display lists. The static merge methods first group rows into
 * parent-plus-children wrappers with MobileCommonUtils. They then walk the wrappers in order
 * against a growing list of kept wrappers, folding each one into the first compatible kept parent
 * by adding its quantities, or appending it when none fits. The instance methods key rows by
 * inventory item, order or order identity, attach SubOrder links, and for two of them merge
 * description wrappers before buildDescriptionText writes the display text. The static methods
 * change the caller's OrderDetail objects in place, while groupByOrder and splitMergeAndDelete
 * merge into Gson copies.
 */
package vn.com.cyretro.qlnhcom.common;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnhcom.business.OrderItemMover;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailActionType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.object.Description;
import vn.com.cyretro.qlnhcom.object.DescriptionWrapper;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.SubOrder;

/**
 * Declares no fields, so calls share no state. The static merge methods need no instance; the
 * grouping methods are instance methods because they call the private instance helper
 * buildDescriptionText.
 */
public class OrderDetailMerger {

    /**
     * Writes each row's descriptionReturn from its description wrappers. In each wrapper the first
     * description gets a quantity prefix, such as "(q Bowl: less salt)", where q is the quantity
     * formatted by MISACommon.formatQuantity and Bowl is the row's unit name. Later descriptions
     * in the same wrapper add only ", text". Wrapper groups are joined by "; ". The whole loop
     * sits inside one try, so an exception is logged and the remaining rows are left unchanged.
     */
    private void buildDescriptionText(List<OrderDetail> listOrderDetail) {
        try {
            // A null or empty list has nothing to build and returns at once.
            if (listOrderDetail == null || listOrderDetail.isEmpty()) {
                return;
            }
            for (OrderDetail orderDetail : listOrderDetail) {
                // Rows with no wrappers keep whatever descriptionReturn they already had.
                if (orderDetail.getDescriptionWrapperList() == null || orderDetail.getDescriptionWrapperList().isEmpty()) {
                    continue;
                }
                List<DescriptionWrapper> listDescriptionWrapper = orderDetail.getDescriptionWrapperList();
                if (listDescriptionWrapper == null) {
                    continue;
                }

                // A fresh builder for each row keeps one row's text from running into the next.
                StringBuilder finalDescription = new StringBuilder();

                // chỉ đếm các wrapper có danh sách mô tả
                int i = 0;
                // i counts only wrappers whose description list is non-null, because the continue
                // below skips the increment. It is compared with the full wrapper count to decide
                // whether a "; " separator follows the current group.
                for (DescriptionWrapper descriptionWrapper : listDescriptionWrapper) {
                    List<Description> listDescription = descriptionWrapper.getListDescription();
                    if (listDescription == null) {
                        continue;
                    }
                    // Reset for every wrapper, so each group opens with its own quantity prefix.
                    boolean isFirstDescription = true;

                    for (int j = 0; j < listDescription.size(); j++) {
                        Description desc = listDescription.get(j);
                        if (isFirstDescription) {
                            isFirstDescription = false;
                            // OTHER_DIFFERENT rows leave the unit name out of the prefix, giving
                            // "(q: text)" instead of "(q unit: text)".
                            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                                finalDescription.append(String.format("(%s: %s)",
                                        MISACommon.formatQuantity(desc.getQuantity()),
                                        desc.getDescription()
                                ));
                            } else {
                                finalDescription.append(String.format("(%s %s: %s)",
                                        MISACommon.formatQuantity(desc.getQuantity()),
                                        orderDetail.getUnitName(),
                                        desc.getDescription()
                                ));
                            }
                        } else {
                            // The quantity is shown once per group; the following descriptions add
                            // only their text.
                            finalDescription.append(", ").append(desc.getDescription());
                        }
                    }
                    // Example with three wrappers that all hold descriptions: a separator follows
                    // the first and the second group but not the third, giving "(..: a); (..: b);
                    // (..: c)".
                    if (i < listDescriptionWrapper.size() - 1) {
                        finalDescription.append("; ");
                    }
                    i++;
                }
                // The row is only overwritten when some text was built, so a row whose wrappers
                // all hold null lists keeps its previous descriptionReturn.
                if (!finalDescription.toString().isEmpty()) {
                    orderDetail.setDescriptionReturn(finalDescription.toString());
                }
            }
        } catch (Exception e) {
            // The error is logged and swallowed. Rows handled before the failure keep their new
            // text.
            MISACommon.logException(e);
        }
    }

    /**
     * Merges rows for the checkout list. Merged-away rows are stored in the kept row's
     * listOrderDetailMergedCheckOut, so each absorbed original stays reachable from the row that
     * took its quantities. The result holds each kept parent followed by its children, in
     * first-seen order.
     */
    public static List<OrderDetail> mergeForCheckOut(List<OrderDetail> originalListOrderDetail) {
        List<OrderDetail> listOrderDetailResult = new ArrayList<>();
        // Null or empty input yields an empty list, never null.
        if (originalListOrderDetail == null || originalListOrderDetail.isEmpty()) {
            return listOrderDetailResult;
        }

        try {
            // chốt hóa đơn sẽ lấy số lượng vừa bán hết luôn
            for (OrderDetail orderDetail : originalListOrderDetail) {
                // At checkout a SENT row counts as fully cooked, so cookedQuantity is set to
                // quantity on the caller's objects. This runs before grouping, so the cooked
                // totals summed by the merge already include it.
                if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) {
                    orderDetail.setCookedQuantity(orderDetail.getQuantity());
                }
            }
            // Pairs each parent row with its child rows (combo parts or additions) as one wrapper.
            // The loop below only compares the wrapper's parent and, for combos and additions, its
            // child list.
            List<OrderDetailWrapper> listOrderDetailWrapper = MobileCommonUtils.groupOrderDetails(originalListOrderDetail, false);
            // Despite its name, this list holds every kept wrapper of any type, and it is what the
            // method finally flattens into the result.
            List<OrderDetailWrapper> listDishByMaterial = new ArrayList<>();
            OrderDetail preOrderDetail;
            OrderDetail newOrderDetail;
            for (OrderDetailWrapper orderDetailWrapper : listOrderDetailWrapper) {
                newOrderDetail = orderDetailWrapper.getOrderDetail();
                // DISH_BY_MATERIAL rows are never folded into an earlier row and are always
                // appended as they are. Later rows can still fold into them if all the comparisons
                // below match.
                if (newOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    listDishByMaterial.add(orderDetailWrapper);
                    continue;
                }
                // Check gộp với phần tử trong listDishByMaterial
                if (!newOrderDetail.isHaveAddition() && newOrderDetail.getEInventoryItemType() != InventoryItemType.COMBO) {// không có phần thêm thì có thể gộp
                    boolean isNewCanMerge = false;
                    // start check có thể gộp với List Dish By material không
                    if (!listDishByMaterial.isEmpty()) {
                        for (int j = 0; j < listDishByMaterial.size(); j++) {
                            OrderDetailWrapper orderDetailWrapper2 = listDishByMaterial.get(j);
                            preOrderDetail = orderDetailWrapper2.getOrderDetail();
                            // A missing ItemID on either side rules out a match, so such rows are
                            // never merged in this branch.
                            if (newOrderDetail.getItemID() == null || preOrderDetail.getItemID() == null) {
                                continue;
                            }
                            // The first kept row with the same inventory item, the same
                            // description, the same unit price, the same take-away flag and no
                            // promotion on either side takes the new row. The break below stops
                            // the search at that first match.
                            if (newOrderDetail.equalInventoryItem(preOrderDetail)
                                    && !newOrderDetail.isApplyingPromotion()
                                    && !preOrderDetail.isApplyingPromotion()
                                    && TextUtils.equals(preOrderDetail.getDescription(), newOrderDetail.getDescription())
                                    && newOrderDetail.getUnitPrice() == preOrderDetail.getUnitPrice()
                                    && newOrderDetail.isTakeAwayItem() == preOrderDetail.isTakeAwayItem()) {
                                // The new row's ordered, served, cooking and cooked quantities are
                                // all passed to the kept row, so its kitchen progress totals stay
                                // in step with its quantity.
                                preOrderDetail.increaseQuantity(
                                        newOrderDetail.getQuantity(),
                                        newOrderDetail.getServedQuantity(),
                                        newOrderDetail.getCookingQuantity(),
                                        newOrderDetail.getCookedQuantity()
                                );
                                // The absorbed-rows list is created on first use only.
                                if (preOrderDetail.getListOrderDetailMergedCheckOut() == null) {
                                    preOrderDetail.setListOrderDetailMergedCheckOut(new ArrayList<>());
                                }
                                // Records the absorbed row so later code can trace which originals
                                // make up the merged line.
                                preOrderDetail.getListOrderDetailMergedCheckOut().add(newOrderDetail);
                                isNewCanMerge = true;
                                break;
                            }
                        }
                    }
                    // end check có thể gộp với List Dish By material không

                    if (!isNewCanMerge) { // nếu k đẩy phần tử hiện tại vào listDishByMaterial
                        // An unmatched row becomes a candidate for the rows that follow it.
                        listDishByMaterial.add(orderDetailWrapper);
                    }
                } else if (newOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO || newOrderDetail.isHaveAddition()) {// có phần thêm hoặc là combo thì phải so sánh các phần tử con
                    boolean isNewCanMerge = false;

                    if (!listDishByMaterial.isEmpty()) {
                        for (int j = 0; j < listDishByMaterial.size(); j++) {
                            OrderDetailWrapper orderDetailWrapper2 = listDishByMaterial.get(j);
                            preOrderDetail = orderDetailWrapper2.getOrderDetail();
                            // Same parent conditions as the plain branch, but without the ItemID
                            // null check.
                            if (newOrderDetail.equalInventoryItem(preOrderDetail)// thêm món phải gộp dc cùng bên combo
                                    && !newOrderDetail.isApplyingPromotion()
                                    && !preOrderDetail.isApplyingPromotion()
                                    && TextUtils.equals(preOrderDetail.getDescription(), newOrderDetail.getDescription())
                                    && newOrderDetail.getUnitPrice() == preOrderDetail.getUnitPrice()
                                    && newOrderDetail.isTakeAwayItem() == preOrderDetail.isTakeAwayItem()) {
                                List<OrderDetail> listNewChild = orderDetailWrapper.getListChild();
                                List<OrderDetail> listPreChild = orderDetailWrapper2.getListChild();
                                boolean isCanMerge = true;
                                // A null child list and an empty one both count as zero children.
                                int newChildSize = listNewChild != null && !listNewChild.isEmpty() ? listNewChild.size() : 0;
                                int preChildSize = listPreChild != null && !listPreChild.isEmpty() ? listPreChild.size() : 0;

                                // Unequal child counts end the whole candidate search, not just
                                // this candidate. The new wrapper is then appended even if a later
                                // kept wrapper would have matched.
                                if (newChildSize != preChildSize) {// khác số phần tử con thì dừng tìm
                                    break;
                                } else {
                                    if (newChildSize > 0) {// có combo và dịch vụ đính kèm
                                        OrderDetail newChild;
                                        // Each new child must find an equal child anywhere in the
                                        // kept list; the order of the children does not matter.
                                        for (int k = 0; k < newChildSize; k++) {
                                            newChild = listNewChild.get(k);
                                            boolean isExistSameChild = false;
                                            for (int l = 0; l < preChildSize; l++) {
                                                OrderDetail preChild = listPreChild.get(l);
                                                if (newOrderDetail.isHaveAddition()) {
                                                    // For additions, the parent-to-child quantity ratio
                                                    // must also be equal. Example: new parent 2 with
                                                    // addition 4 gives 0.5, and kept parent 3 with
                                                    // addition 6 also gives 0.5, so they match; a kept
                                                    // addition of 3 gives 1 and does not. Pairs with a
                                                    // zero quantity are skipped, which avoids dividing
                                                    // by zero.
                                                    if (newChild.equalInventoryItemAddition(preChild)
                                                            && newChild.getQuantity() != 0 && preChild.getQuantity() != 0) {// kiểm tra số lượng của món thêm theo combo
                                                        double originalQuantity = newOrderDetail.getQuantity() / newChild.getQuantity();
                                                        double additionQuantity = preOrderDetail.getQuantity() / preChild.getQuantity();
                                                        if (originalQuantity == additionQuantity && originalQuantity == additionQuantity) {
                                                            isExistSameChild = true;
                                                        }
                                                        // The first addition-equal child decides the result,
                                                        // whether or not the ratios agree.
                                                        break;
                                                    }
                                                } else {
                                                    // Combo children only need the same inventory item.
                                                    if (newChild.equalInventoryItem(preChild)) {
                                                        isExistSameChild = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            // A single new child with no counterpart blocks the
                                            // merge with this candidate, and the search moves on
                                            // to the next kept wrapper.
                                            if (!isExistSameChild) {// có item trống thì chưa thể gộp
                                                isCanMerge = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Also true when neither wrapper has children, since the child
                                // loop is then skipped.
                                if (isCanMerge) {
                                    preOrderDetail.increaseQuantity(
                                            newOrderDetail.getQuantity(),
                                            newOrderDetail.getServedQuantity(),
                                            newOrderDetail.getCookingQuantity(),
                                            newOrderDetail.getCookedQuantity()
                                    );
                                    if (preOrderDetail.getListOrderDetailMergedCheckOut() == null) {
                                        preOrderDetail.setListOrderDetailMergedCheckOut(new ArrayList<>());
                                    }
                                    preOrderDetail.getListOrderDetailMergedCheckOut().add(newOrderDetail);
                                    isNewCanMerge = true;

                                    // Each new child is added into the first kept child that
                                    // matches in the same way as the check above, and is recorded
                                    // on that kept child.
                                    if (newChildSize > 0) {// có combo và dịch vụ đính kèm
                                        for (int k = 0; k < newChildSize; k++) {
                                            OrderDetail newChild = orderDetailWrapper.getListChild().get(k);
                                            for (int l = 0; l < listPreChild.size(); l++) {
                                                // preOrderDetail is reused here for the kept child;
                                                // the parent merge is already done, so it is not
                                                // needed again.
                                                preOrderDetail = listPreChild.get(l);
                                                boolean canMerged = false;
                                                if (newOrderDetail.isHaveAddition()) {
                                                    if (newChild.equalInventoryItemAddition(preOrderDetail)) {
                                                        canMerged = true;
                                                    }
                                                } else {
                                                    if (newChild.equalInventoryItem(preOrderDetail)) {
                                                        canMerged = true;
                                                    }
                                                }
                                                if (canMerged) {
                                                    preOrderDetail.increaseQuantity(
                                                            newChild.getQuantity(),
                                                            newChild.getServedQuantity(),
                                                            newChild.getCookingQuantity(),
                                                            newChild.getCookedQuantity()
                                                    );
                                                    if (preOrderDetail.getListOrderDetailMergedCheckOut() == null) {
                                                        preOrderDetail.setListOrderDetailMergedCheckOut(new ArrayList<>());
                                                    }
                                                    preOrderDetail.getListOrderDetailMergedCheckOut().add(newChild);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // After a successful merge the search stops. A failed child
                                    // match does not reach this break, so the next candidate is
                                    // tried.
                                    break;
                                }
                            }
                        }
                    }
                    if (!isNewCanMerge) { // nếu k đẩy phần tử hiện tại vào listDishByMaterial
                        listDishByMaterial.add(orderDetailWrapper);
                    }
                }
            }
            // Cuối cùng add từ listDishByMaterial vào listOrderDetailResult
            for (OrderDetailWrapper orderDetailWrapper : listDishByMaterial) {
                // Flattens each kept wrapper into its parent followed by its children. Absorbed
                // rows are not emitted; they remain only in listOrderDetailMergedCheckOut.
                listOrderDetailResult.add(orderDetailWrapper.getOrderDetail());
                if (orderDetailWrapper.getListChild() != null && !orderDetailWrapper.getListChild().isEmpty()) {
                    listOrderDetailResult.addAll(orderDetailWrapper.getListChild());
                }
            }
            return listOrderDetailResult;
        } catch (Exception e) {
            // The failure is logged. The result holds only what the final flattening loop had
            // added before the exception, which is nothing if the error came earlier.
            MISACommon.logException(e);
        }
        return listOrderDetailResult;
    }

    /**
     * gộp dữ liệu thông báo
     */
    public static List<OrderDetail> mergeForKitchen(List<OrderDetail> listInputOrder) {
        // Merges rows for the kitchen notice. Compared with checkout it does not force cooked
        // quantities, keeps rows with a split-order description alone, and also requires equal
        // order detail status and an equal kitchen send count. It collects absorbed rows in the
        // kept wrapper's listChildMerged, sums free-item quantities, and in a last pass hands
        // merge information to OrderItemMover and re-emits the absorbed rows as DELETE.
        List<OrderDetail> listOrderDetailResult = new ArrayList<>();
        if (listInputOrder == null || listInputOrder.isEmpty()) {
            return listOrderDetailResult;
        }
        try {
            // Grouping goes through groupOrderDetailsByMode with EditMode.NONE instead of the
            // plain groupOrderDetails used for checkout.
            List<OrderDetailWrapper> listOrderDetailWrapper = MobileCommonUtils.groupOrderDetailsByMode(listInputOrder, false, EditMode.NONE);
            List<OrderDetailWrapper> listDishByMaterial = new ArrayList<>();
            OrderDetail preOrderDetail;
            OrderDetail newOrderDetail;
            for (OrderDetailWrapper orderDetailWrapper : listOrderDetailWrapper) {
                newOrderDetail = orderDetailWrapper.getOrderDetail();
                // Rows that carry a split-order description are kept as their own line, like
                // DISH_BY_MATERIAL, and never absorb later rows because the match requires empty
                // split descriptions.
                if (newOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || !TextUtils.isEmpty(newOrderDetail.getSplitOrderDescription())) {
                    listDishByMaterial.add(orderDetailWrapper);
                    continue;
                }
                // Check gộp với phần tử trong listDishByMaterial
                if (!newOrderDetail.isHaveAddition() && newOrderDetail.getEInventoryItemType() != InventoryItemType.COMBO) {// không có phần thêm thì có thể gộp
                    boolean isNewCanMerge = false;
                    // start check có thể gộp với List Dish By material không
                    if (!listDishByMaterial.isEmpty()) {
                        for (int j = 0; j < listDishByMaterial.size(); j++) {
                            OrderDetailWrapper orderDetailWrapper2 = listDishByMaterial.get(j);
                            preOrderDetail = orderDetailWrapper2.getOrderDetail();
                            if (newOrderDetail.getItemID() == null || preOrderDetail.getItemID() == null) {
                                continue;
                            }
                            // The extra status and send-count checks keep rows that were sent to
                            // the kitchen in different rounds, or that are in different states, on
                            // separate lines.
                            if (newOrderDetail.equalInventoryItem(preOrderDetail)
                                    && !newOrderDetail.isApplyingPromotion()
                                    && !preOrderDetail.isApplyingPromotion()
                                    && preOrderDetail.equalOrderDetailStatus(newOrderDetail)
                                    && TextUtils.equals(preOrderDetail.getDescription(), newOrderDetail.getDescription())
                                    && preOrderDetail.getUnitPrice() == newOrderDetail.getUnitPrice()
                                    && TextUtils.isEmpty(newOrderDetail.getSplitOrderDescription())
                                    && TextUtils.isEmpty(preOrderDetail.getSplitOrderDescription())
                                    && (newOrderDetail.getTimesToSendKitchenInOrder() == preOrderDetail.getTimesToSendKitchenInOrder())
                                    && newOrderDetail.isTakeAwayItem() == preOrderDetail.isTakeAwayItem()) {
                                // Absorbed rows are stored on the kept wrapper, not on the row,
                                // because the final pass reads them from the wrapper.
                                List<OrderDetail> listChildMergedThongBao = orderDetailWrapper2.getListChildMerged();
                                if (listChildMergedThongBao == null) {
                                    listChildMergedThongBao = new ArrayList<>();
                                    orderDetailWrapper2.setListChildMerged(listChildMergedThongBao);
                                }
                                listChildMergedThongBao.add(newOrderDetail);
                                preOrderDetail.increaseQuantity(
                                        newOrderDetail.getQuantity(),
                                        newOrderDetail.getServedQuantity(),
                                        newOrderDetail.getCookingQuantity(),
                                        newOrderDetail.getCookedQuantity()
                                );
                                // If either row is a free item, the merged row becomes free and
                                // the free quantities are summed through PreciseNumber.add. For
                                // example, free quantities 1 and 2 give 3.
                                if (preOrderDetail.isFreeItemFromOrder() || newOrderDetail.isFreeItemFromOrder()) {
                                    preOrderDetail.setFreeItemFromOrder(true);
                                    double value = PreciseNumber.add(preOrderDetail.getQuantityFreeItem(), newOrderDetail.getQuantityFreeItem()).getValue();
                                    preOrderDetail.setQuantityFreeItem(value);
                                }
                                isNewCanMerge = true;
                                break;
                            }
                        }
                    }
                    // end check có thể gộp với List Dish By material không
                    if (!isNewCanMerge) { // nếu k đẩy phần tử hiện tại vào listDishByMaterial
                        listDishByMaterial.add(orderDetailWrapper);
                    }
                } else if (newOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO || newOrderDetail.isHaveAddition()) {// có phần thêm hoặc là combo thì phải so sánh các phần tử con
                    boolean isNewCanMerge = false;
                    if (!listDishByMaterial.isEmpty()) {
                        for (int j = 0; j < listDishByMaterial.size(); j++) {
                            OrderDetailWrapper orderDetailWrapper2 = listDishByMaterial.get(j);
                            preOrderDetail = orderDetailWrapper2.getOrderDetail();
                            if (newOrderDetail.equalInventoryItem(preOrderDetail)// thêm món phải gộp dc cùng bên combo
                                    && !newOrderDetail.isApplyingPromotion()
                                    && !preOrderDetail.isApplyingPromotion()
                                    && preOrderDetail.equalOrderDetailStatus(newOrderDetail)
                                    && TextUtils.equals(preOrderDetail.getDescription(), newOrderDetail.getDescription())
                                    && preOrderDetail.getUnitPrice() == newOrderDetail.getUnitPrice()
                                    && TextUtils.isEmpty(newOrderDetail.getSplitOrderDescription())
                                    && TextUtils.isEmpty(preOrderDetail.getSplitOrderDescription())
                                    && (newOrderDetail.getTimesToSendKitchenInOrder() == preOrderDetail.getTimesToSendKitchenInOrder())
                                    && newOrderDetail.isTakeAwayItem() == preOrderDetail.isTakeAwayItem()
                            ) {
                                List<OrderDetail> listNewChild = orderDetailWrapper.getListChild();
                                List<OrderDetail> listPreChild = orderDetailWrapper2.getListChild();
                                boolean isCanMerge = true;
                                int newChildSize = listNewChild != null && !listNewChild.isEmpty() ? listNewChild.size() : 0;
                                int preChildSize = listPreChild != null && !listPreChild.isEmpty() ? listPreChild.size() : 0;

                                // Unequal child counts block only this candidate, but the
                                // unconditional break after this block still ends the search after
                                // the first parent-level match.
                                if (newChildSize != preChildSize) {
                                    isCanMerge = false;
                                } else {
                                    if (newChildSize > 0) {// có combo và dịch vụ đính kèm
                                        for (int k = 0; k < newChildSize; k++) {
                                            OrderDetail newChild = listNewChild.get(k);
                                            // Children are compared by position k, so both child
                                            // lists must be in the same order to merge.
                                            OrderDetail preChild = listPreChild.get(k);
                                            // A position where either child is null is not checked
                                            // and does not block the merge.
                                            if (newChild != null && preChild != null) {
                                                boolean isExistSameChild = false;
                                                // món có phần thêm thì không gộp
                                                if (!newOrderDetail.isHaveAddition()) {
                                                    if (newChild.equalInventoryItem(preChild)) {
                                                        isExistSameChild = true;
                                                    }
                                                }
                                                if (!isExistSameChild) {// có item trống thì chưa thể gộp
                                                    isCanMerge = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (isCanMerge) {
                                    List<OrderDetail> listChildMergedThongBao = orderDetailWrapper2.getListChildMerged();
                                    if (listChildMergedThongBao == null) {
                                        listChildMergedThongBao = new ArrayList<>();
                                        orderDetailWrapper2.setListChildMerged(listChildMergedThongBao);
                                    }
                                    listChildMergedThongBao.add(newOrderDetail);
                                    preOrderDetail.increaseQuantity(
                                            newOrderDetail.getQuantity(),
                                            newOrderDetail.getServedQuantity(),
                                            newOrderDetail.getCookingQuantity(),
                                            newOrderDetail.getCookedQuantity()
                                    );
                                    if (preOrderDetail.isFreeItemFromOrder() || newOrderDetail.isFreeItemFromOrder()) {
                                        preOrderDetail.setFreeItemFromOrder(true);
                                        double value = PreciseNumber.add(preOrderDetail.getQuantityFreeItem(), newOrderDetail.getQuantityFreeItem()).getValue();
                                        preOrderDetail.setQuantityFreeItem(value);
                                    }
                                    isNewCanMerge = true;
                                    // Child quantities are added into the first equal kept child,
                                    // but absorbed children are not recorded in listChildMerged.
                                    if (newChildSize > 0) {// có combo và dịch vụ đính kèm
                                        for (int k = 0; k < newChildSize; k++) {
                                            OrderDetail newChild = orderDetailWrapper.getListChild().get(k);
                                            for (int l = 0; l < listPreChild.size(); l++) {
                                                preOrderDetail = listPreChild.get(l);
                                                boolean canMerged = false;
                                                if (newOrderDetail.isHaveAddition()) {
                                                    if (newChild.equalInventoryItemAddition(preOrderDetail)) {
                                                        canMerged = true;
                                                    }
                                                } else {
                                                    if (newChild.equalInventoryItem(preOrderDetail)) {
                                                        canMerged = true;
                                                    }
                                                }
                                                if (canMerged) {
                                                    preOrderDetail.increaseQuantity(
                                                            newChild.getQuantity(),
                                                            newChild.getServedQuantity(),
                                                            newChild.getCookingQuantity(),
                                                            newChild.getCookedQuantity()
                                                    );
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // dừng tìm dù gộp được hay không
                                break;
                            }
                        }
                    }
                    // A row that found no compatible parent, or whose children differed, is kept
                    // as its own line.
                    if (!isNewCanMerge) { // nếu k đẩy phần tử hiện tại vào listDishByMaterial
                        listDishByMaterial.add(orderDetailWrapper);
                    }
                }
            }
            // Cuối cùng add từ listDishByMaterial vào listOrderDetailResult
            for (OrderDetailWrapper orderDetailWrapper : listDishByMaterial) {
                // Final pass: the absorbed rows recorded for each kept wrapper decide which
                // OrderItemMover call receives the row.
                OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                List<OrderDetail> listMerged = orderDetailWrapper.getListChildMerged();
                // A wrapper that absorbed rows passes them to saveMergeDetailChangeInfo. A wrapper
                // that absorbed none but whose row came from an order merge (MERGE_ORDER) passes
                // itself twice with 0 to saveMergeItemChangeInfo.
                if (listMerged != null && !listMerged.isEmpty()) {
                    OrderItemMover.saveMergeDetailChangeInfo(orderDetail, listMerged);
                } else if (orderDetail.getActionType() == OrderDetailActionType.MERGE_ORDER) {
                    OrderItemMover.saveMergeItemChangeInfo(orderDetail, orderDetail, 0);
                }
                listOrderDetailResult.add(orderDetail);

                // Children follow their parent. When a wrapper has children, its absorbed rows are
                // not emitted.
                List<OrderDetail> listChildOfSplitOrder = orderDetailWrapper.getListChild();
                if (listChildOfSplitOrder != null && !listChildOfSplitOrder.isEmpty()) {
                    listOrderDetailResult.addAll(listChildOfSplitOrder);
                } else {
                    // For a childless wrapper, each absorbed row follows the kept row in the
                    // result, so downstream code receives them marked for deletion.
                    if (listMerged != null && !listMerged.isEmpty()) {
                        for (OrderDetail orderDetailPre : listMerged) {
                            orderDetailPre.setEEditMode(EditMode.DELETE);// detail con nếu bị thừa thì xóa đi
                            listOrderDetailResult.add(orderDetailPre);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Logged and swallowed; the caller receives whatever was added before the failure.
            MISACommon.logException(e);
        }
        return listOrderDetailResult;
    }

    /**
     * Merges rows of sub-orders before they are saved. It returns a map with "ORDER_DETAIL_MERGE",
     * holding the kept parents and their children, and "ORDER_DETAIL_DELETE", holding absorbed
     * parents marked DELETE. Beyond the usual item, description, price, take-away and no-promotion
     * checks, both rows must be NOT_SEND, or SENT and recently sent to the kitchen, and both must
     * have the same send count.
     */
    public static Map<String, List<OrderDetail>> mergeByInventoryItemSubOrders(List<OrderDetail> listInputOrder) {
        List<OrderDetail> listOrderDetailMergeResult = new ArrayList<>();
        List<OrderDetail> listOrderDetailDeleteResult = new ArrayList<>();

        try {
            // Null or empty input skips all work, yet the map is still returned with two empty
            // lists.
            if (listInputOrder != null && !listInputOrder.isEmpty()) {
                List<OrderDetailWrapper> listOrderDetailWrapper = MobileCommonUtils.groupOrderDetailsByMode(listInputOrder, false, EditMode.NONE);
                List<OrderDetailWrapper> listDishByMaterial = new ArrayList<>();
                OrderDetail preOrderDetail;
                OrderDetail newOrderDetail;
                for (OrderDetailWrapper orderDetailWrapper : listOrderDetailWrapper) {
                    newOrderDetail = orderDetailWrapper.getOrderDetail();
                    // DISH_BY_MATERIAL rows are always kept as their own line.
                    if (newOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        listDishByMaterial.add(orderDetailWrapper);
                        continue;
                    }
                    // Check gộp với phần tử trong listDishByMaterial
                    if (!newOrderDetail.isHaveAddition() && newOrderDetail.getEInventoryItemType() != InventoryItemType.COMBO) {// không có phần thêm thì có thể gộp
                        boolean isNewCanMerge = false;
                        // start check có thể gộp với List Dish By material không
                        if (!listDishByMaterial.isEmpty()) {
                            for (int j = 0; j < listDishByMaterial.size(); j++) {
                                OrderDetailWrapper orderDetailWrapper2 = listDishByMaterial.get(j);
                                preOrderDetail = orderDetailWrapper2.getOrderDetail();
                                // Rows without ItemID never merge in the plain branch.
                                if (newOrderDetail.getItemID() == null || preOrderDetail.getItemID() == null) {
                                    continue;
                                }
                                // Split-order rows are excluded on both sides, so they stay
                                // separate.
                                if (newOrderDetail.equalInventoryItem(preOrderDetail)
                                        && !newOrderDetail.isApplyingPromotion()
                                        && !preOrderDetail.isApplyingPromotion()
                                        && TextUtils.equals(preOrderDetail.getDescription(), newOrderDetail.getDescription())
                                        && TextUtils.isEmpty(newOrderDetail.getSplitOrderDescription())
                                        && TextUtils.isEmpty(preOrderDetail.getSplitOrderDescription())
                                        && preOrderDetail.getUnitPrice() == newOrderDetail.getUnitPrice()
                                        && newOrderDetail.isTakeAwayItem() == preOrderDetail.isTakeAwayItem()) {
                                    // gộp khi cả 2 item đều là món mới, hoặc món đã gửi nhưng chưa xác nhận
                                    if ((newOrderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || (newOrderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && newOrderDetail.isRecentlySendKitchen()))
                                            && (preOrderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || (preOrderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && preOrderDetail.isRecentlySendKitchen()))
                                            && (newOrderDetail.getTimesToSendKitchenInOrder() == preOrderDetail.getTimesToSendKitchenInOrder())) {
                                        // Reaching here requires both rows to be either unsent, or
                                        // sent but still marked recently sent, with equal send
                                        // counts. Rows that are further along keep separate lines.
                                        // In this plain branch the kept row's edit mode is left as
                                        // it is.
                                        preOrderDetail.increaseQuantity(
                                                newOrderDetail.getQuantity(),
                                                newOrderDetail.getServedQuantity(),
                                                newOrderDetail.getCookingQuantity(),
                                                newOrderDetail.getCookedQuantity()
                                        );
                                        // The absorbed row is flagged DELETE and listed
                                        // separately. Its quantities now live in the kept row,
                                        // which stays in the merge list.
                                        newOrderDetail.setEEditMode(EditMode.DELETE);
                                        listOrderDetailDeleteResult.add(newOrderDetail);
                                        isNewCanMerge = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // end check có thể gộp với List Dish By material không
                        if (!isNewCanMerge) { // nếu k đẩy phần tử hiện tại vào listDishByMaterial
                            listDishByMaterial.add(orderDetailWrapper);
                        }
                    } else if (newOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO || newOrderDetail.isHaveAddition()) {// có phần thêm hoặc là combo thì phải so sánh các phần tử con
                        // Combos and rows with additions go through the same status gate and then
                        // a child comparison.
                        boolean isNewCanMerge = false;
                        if (!listDishByMaterial.isEmpty()) {
                            for (int j = 0; j < listDishByMaterial.size(); j++) {
                                OrderDetailWrapper orderDetailWrapper2 = listDishByMaterial.get(j);
                                preOrderDetail = orderDetailWrapper2.getOrderDetail();
                                if (newOrderDetail.equalInventoryItem(preOrderDetail)// thêm món phải gộp dc cùng bên combo
                                        && !newOrderDetail.isApplyingPromotion()
                                        && !preOrderDetail.isApplyingPromotion()
                                        && TextUtils.equals(preOrderDetail.getDescription(), newOrderDetail.getDescription())
                                        && TextUtils.isEmpty(newOrderDetail.getSplitOrderDescription())
                                        && TextUtils.isEmpty(preOrderDetail.getSplitOrderDescription())
                                        && preOrderDetail.getUnitPrice() == newOrderDetail.getUnitPrice()
                                        && newOrderDetail.isTakeAwayItem() == preOrderDetail.isTakeAwayItem()) {
                                    // gộp khi cả 2 item đều là món mới, hoặc món đã gửi nhưng chưa xác nhận
                                    if ((newOrderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || (newOrderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && newOrderDetail.isRecentlySendKitchen()))
                                            && (preOrderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || (preOrderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && preOrderDetail.isRecentlySendKitchen()))
                                            && (newOrderDetail.getTimesToSendKitchenInOrder() == preOrderDetail.getTimesToSendKitchenInOrder())) {
                                        List<OrderDetail> listNewChild = orderDetailWrapper.getListChild();
                                        List<OrderDetail> listPreChild = orderDetailWrapper2.getListChild();
                                        boolean isCanMerge = true;
                                        int newChildSize = listNewChild != null && !listNewChild.isEmpty() ? listNewChild.size() : 0;
                                        int preChildSize = listPreChild != null && !listPreChild.isEmpty() ? listPreChild.size() : 0;
                                        // Unequal child counts end the whole candidate search, and
                                        // the new wrapper is then kept as its own line.
                                        if (newChildSize != preChildSize) {// khác số phần tử con thì dừng tìm
                                            break;
                                        } else {
                                            if (newChildSize > 0) {// có combo và dịch vụ đính kèm
                                                for (int k = 0; k < newChildSize; k++) {
                                                    OrderDetail newChild = listNewChild.get(k);
                                                    boolean isExistSameChild = false;
                                                    for (int l = 0; l < preChildSize; l++) {
                                                        OrderDetail preChild = listPreChild.get(l);
                                                        if (newOrderDetail.isHaveAddition()) {
                                                            if (newChild.equalInventoryItemAddition(preChild) && newChild.getQuantity() != 0 && preChild.getQuantity() != 0) {// kiểm tra số lượng của món thêm theo combo
                                                                // The ratio check works as in checkout. For example,
                                                                // parent 4 with addition 2 matches parent 6 with
                                                                // addition 3, since both give 2.
                                                                double originalQuantity = orderDetailWrapper.getOrderDetail().getQuantity() / newChild.getQuantity();
                                                                double additionQuantity = orderDetailWrapper2.getOrderDetail().getQuantity() / preChild.getQuantity();
                                                                if (originalQuantity == additionQuantity && originalQuantity == additionQuantity) {
                                                                    isExistSameChild = true;
                                                                }
                                                                break;
                                                            }
                                                        } else {
                                                            if (newChild.equalInventoryItem(preChild)) {
                                                                isExistSameChild = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    if (!isExistSameChild) {// có item trống thì chưa thể gộp
                                                        isCanMerge = false;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // Also reached when neither wrapper has children.
                                        if (isCanMerge) {
                                            preOrderDetail.increaseQuantity(
                                                    newOrderDetail.getQuantity(),
                                                    newOrderDetail.getServedQuantity(),
                                                    newOrderDetail.getCookingQuantity(),
                                                    newOrderDetail.getCookedQuantity()
                                            );
                                            // The kept parent is marked EDIT only when it was
                                            // NONE, so any other mode it already had is not
                                            // overwritten.
                                            if (preOrderDetail.getEEditMode() == EditMode.NONE) {
                                                preOrderDetail.setEEditMode(EditMode.EDIT);
                                            }
                                            // xóa item mới đi
                                            newOrderDetail.setEEditMode(EditMode.DELETE);
                                            // The absorbed combo or addition parent goes to the
                                            // delete list; its children are not added to either
                                            // list.
                                            listOrderDetailDeleteResult.add(newOrderDetail);
                                            isNewCanMerge = true;
                                            // Each new child's quantities are added into the first
                                            // matching kept child.
                                            if (newChildSize > 0) {// có combo và dịch vụ đính kèm
                                                for (int k = 0; k < newChildSize; k++) {
                                                    OrderDetail newChild = orderDetailWrapper.getListChild().get(k);
                                                    for (int l = 0; l < listPreChild.size(); l++) {
                                                        preOrderDetail = listPreChild.get(l);
                                                        boolean canMerged = false;
                                                        if (newOrderDetail.isHaveAddition()) {
                                                            if (newChild.equalInventoryItemAddition(preOrderDetail)) {
                                                                canMerged = true;
                                                            }
                                                        } else {
                                                            if (newChild.equalInventoryItem(preOrderDetail)) {
                                                                canMerged = true;
                                                            }
                                                        }
                                                        if (canMerged) {
                                                            preOrderDetail.increaseQuantity(
                                                                    newChild.getQuantity(),
                                                                    newChild.getServedQuantity(),
                                                                    newChild.getCookingQuantity(),
                                                                    newChild.getCookedQuantity()
                                                            );
                                                            // The mode change is made on newChild; the kept
                                                            // child's edit mode is not touched here.
                                                            if (newChild.getEEditMode() == EditMode.NONE) {
                                                                newChild.setEEditMode(EditMode.EDIT);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            // Stops after the first successful merge; a failed
                                            // child match moves on to the next candidate.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (!isNewCanMerge) { // nếu k đẩy phần tử hiện tại vào listDishByMaterial
                            listDishByMaterial.add(orderDetailWrapper);
                        }
                    }
                }
                // Cuối cùng add từ listDishByMaterial vào listOrderDetailResult
                for (OrderDetailWrapper orderDetailWrapper : listDishByMaterial) {
                    // Each kept parent is followed by its children. DISH_BY_MATERIAL rows and
                    // unmatched rows appear here as well.
                    listOrderDetailMergeResult.add(orderDetailWrapper.getOrderDetail());
                    if (orderDetailWrapper.getListChild() != null && !orderDetailWrapper.getListChild().isEmpty()) {
                        listOrderDetailMergeResult.addAll(orderDetailWrapper.getListChild());
                    }
                }
            }
        } catch (Exception e) {
            // Logged and swallowed. The map below is still built from whatever the two lists hold
            // at that point.
            MISACommon.logException(e);
        }
        // Keys are fixed strings that callers use to pick the two lists.
        Map<String, List<OrderDetail>> mapResult = new HashMap<>();
        mapResult.put("ORDER_DETAIL_MERGE", listOrderDetailMergeResult);
        mapResult.put("ORDER_DETAIL_DELETE", listOrderDetailDeleteResult);

        return mapResult;
    }

    /**
     * để truyền vào hàm thanh toán
     */
    public static List<OrderDetail> combineForPayment(List<OrderDetail> orderDetails, List<OrderDetail> listTotalOrderDetail) {
        // Builds the list passed to payment. It mutates the input rows: SENT rows get cooked equal
        // to quantity, promoted rows get originalPromotionQuantity, and each kept row gets
        // listOrderDetailIDCombined. Rows merge on equal ItemID, unit price and take-away flag,
        // unless they have different free-item reasons. The last pass drops cancelled and
        // zero-quantity rows, and drops child rows with a negative amount.
        List<OrderDetail> listOrderDetailResult = new ArrayList<>();
        try {
            // An empty list is returned, not null, when there is nothing to combine.
            if (orderDetails == null || orderDetails.isEmpty()) {
                return listOrderDetailResult;
            }
            // chốt hóa đơn sẽ lấy số lượng vừa bán hết luôn
            for (OrderDetail orderDetail : orderDetails) {
                // Same cooked-quantity rule as checkout, applied before grouping.
                if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) {
                    orderDetail.setCookedQuantity(orderDetail.getQuantity());
                }
            }
            // Groups rows into parent-plus-children wrappers; the combo children are replaced just
            // below.
            List<OrderDetailWrapper> listOrderDetailWrapper = MobileCommonUtils.groupOrderDetails(orderDetails, false);
            for (OrderDetailWrapper orderDetailWrapper : listOrderDetailWrapper) {
                // Combo parents get their children from the full order list via
                // PaymentBusiness.findComboChildren, replacing whatever grouping gave them.
                if (orderDetailWrapper.getOrderDetail().isParent()
                        && orderDetailWrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.COMBO) {
                    orderDetailWrapper.setListChild(PaymentBusiness.findComboChildren(listTotalOrderDetail, orderDetailWrapper.getOrderDetail()));
                }
            }
            List<OrderDetailWrapper> listOrderDetailWrapperRs = new ArrayList<>();
            OrderDetail preOrderDetail;
            OrderDetail newOrderDetail;
            for (OrderDetailWrapper orderDetailWrapper : listOrderDetailWrapper) {
                newOrderDetail = orderDetailWrapper.getOrderDetail();
                // lưu lại số lượng khuyến mại
                if (!TextUtils.isEmpty(newOrderDetail.getPromotionID())) {
                    // Saves the row's own quantity as its promotion quantity before a merge can
                    // raise the quantity.
                    newOrderDetail.setOriginalPromotionQuantity(newOrderDetail.getQuantity());
                }
                // Không gộp Orderdetail không có ItemID
                // Và combo kiểu theo thời gian không gộp
                if (newOrderDetail.getItemID() == null || newOrderDetail.isItemByTime()) {
                    // Rows without ItemID or charged by time are appended without any merge
                    // attempt and get no combined-ID list. A later row can never match a kept row
                    // that has no ItemID, because the ItemIDs differ.
                    listOrderDetailWrapperRs.add(orderDetailWrapper);
                    continue;
                }

                // Lần lặp đầu tiên List rỗng
                if (listOrderDetailWrapperRs.isEmpty()) {
                    // The first mergeable row starts its combined-ID list with its own
                    // OrderDetailID.
                    newOrderDetail.setListOrderDetailIDCombined(newOrderDetail.getOrderDetailID());
                    listOrderDetailWrapperRs.add(orderDetailWrapper);
                    continue;
                }
                boolean isNewCanMerge = false;
                // Every kept wrapper is a candidate, including time-based ones that share the
                // ItemID.
                for (OrderDetailWrapper orderDetailWrapper2 : listOrderDetailWrapperRs) {
                    preOrderDetail = orderDetailWrapper2.getOrderDetail();
                    // Có thể gộp nếu item có cùng ItemID
                    if (TextUtils.equals(newOrderDetail.getItemID(), preOrderDetail.getItemID())
                            && newOrderDetail.getUnitPrice() == preOrderDetail.getUnitPrice()
                            && newOrderDetail.isTakeAwayItem() == preOrderDetail.isTakeAwayItem()) {
                        // Unlike the other merges, description and promotion are not compared
                        // here, so rows with different descriptions or promotions can combine.
                        isNewCanMerge = true;
                    }
                    // miễn phí gộp cùng lý do
                    String freeItemReason = preOrderDetail.getFreeItemReason();
                    String freeItemReason2 = newOrderDetail.getFreeItemReason();
                    // Two different non-empty free reasons block the merge. If only one row has a
                    // reason, or both have the same one, the merge may go on; for example, reasons
                    // "birthday" and "birthday" merge, while "birthday" and "staff" do not.
                    if (!MISACommon.isNullOrEmpty(freeItemReason) || !MISACommon.isNullOrEmpty(freeItemReason2)) {
                        if (!MISACommon.isNullOrEmpty(freeItemReason) && !MISACommon.isNullOrEmpty(freeItemReason2)
                                && !freeItemReason.equals(freeItemReason2)) {
                            isNewCanMerge = false;
                        }
                    }

                    if (isNewCanMerge) {
                        List<OrderDetail> orderDetailsChild1 = orderDetailWrapper.getListChild();
                        List<OrderDetail> orderDetailsChild2 = orderDetailWrapper2.getListChild();
                        int newChildSize = orderDetailsChild1 != null && !orderDetailsChild1.isEmpty() ? orderDetailsChild1.size() : 0;
                        int preChildSize = orderDetailsChild2 != null && !orderDetailsChild2.isEmpty() ? orderDetailsChild2.size() : 0;
                        // Unequal child counts end the whole candidate search, and the new row is
                        // appended as its own line.
                        if (newChildSize != preChildSize) {
                            // Không gộp tiếp được
                            isNewCanMerge = false;
                            break;
                        } else if (newChildSize > 0) {
                            for (OrderDetail orderDetail : orderDetailsChild1) {
                                boolean isEquals = false;
                                for (OrderDetail orderDetailChild2 : orderDetailsChild2) {
                                    if (newOrderDetail.isHaveAddition()) {
                                        if (orderDetail.equalInventoryItemAddition(orderDetailChild2)
                                                && orderDetail.getQuantity() != 0 && orderDetailChild2.getQuantity() != 0) {
                                            // Addition children must keep the same parent-to-child
                                            // ratio; for example, parent 3 with addition 3 matches
                                            // parent 5 with addition 5, since both give 1.
                                            double originalQuantity = newOrderDetail.getQuantity() / orderDetail.getQuantity();
                                            double additionQuantity = preOrderDetail.getQuantity() / orderDetailChild2.getQuantity();
                                            // The first addition-equal child decides the result; a
                                            // zero quantity on either side skips that pair.
                                            isEquals = originalQuantity == additionQuantity;
                                            break;
                                        }
                                    } else if (orderDetail.equalInventoryItem(orderDetailChild2)) {
                                        isEquals = true;
                                        break;
                                    }
                                }
                                if (!isEquals) {
                                    // Không gộp tiếp được
                                    isNewCanMerge = false;
                                    break;
                                }
                            }
                        }

                    }
                    // Reached only when the item, price, take-away, free-reason and child checks
                    // all passed for this candidate.
                    if (isNewCanMerge) {
                        preOrderDetail.increaseQuantity(
                                newOrderDetail.getQuantity(),
                                newOrderDetail.getServedQuantity(),
                                newOrderDetail.getCookingQuantity(),
                                newOrderDetail.getCookedQuantity()
                        );

                        // item bị gộp có khuyến mại thì set lại khuyến mại
                        if (!TextUtils.isEmpty(newOrderDetail.getPromotionID())) {
                            // A promoted new row passes its promotion ID, name and quantity to the
                            // kept row. For example, merging a promoted row of 2 into a plain row
                            // of 3 gives quantity 5, of which 2 are marked as the promotion
                            // quantity.
                            preOrderDetail.setPromotionID(newOrderDetail.getPromotionID());
                            preOrderDetail.setPromotionName(newOrderDetail.getPromotionName());
                            preOrderDetail.setOriginalPromotionQuantity(newOrderDetail.getQuantity());
                        }
                        // This list is non-null whenever the new row has children, because the
                        // size check above required equal child counts.
                        List<OrderDetail> orderDetailsChild2 = orderDetailWrapper2.getListChild();
                        int newChildSize = orderDetailWrapper.getListChild() != null && !orderDetailWrapper.getListChild().isEmpty() ? orderDetailWrapper.getListChild().size() : 0;
                        if (newChildSize > 0) {// có combo và dịch vụ đính kèm
                            for (int k = 0; k < newChildSize; k++) {
                                OrderDetail newChild = orderDetailWrapper.getListChild().get(k);
                                // Each new child's quantities go into the first kept child that
                                // matches, by addition equality or by inventory item.
                                for (int l = 0; l < orderDetailsChild2.size(); l++) {
                                    OrderDetail preChild = orderDetailsChild2.get(l);
                                    boolean canMerged = false;
                                    if (newOrderDetail.isHaveAddition()) {
                                        if (newChild.equalInventoryItemAddition(preChild)) {
                                            canMerged = true;
                                        }
                                    } else {
                                        if (newChild.equalInventoryItem(preChild)) {
                                            canMerged = true;
                                        }
                                    }
                                    if (canMerged) {
                                        preChild.increaseQuantity(
                                                newChild.getQuantity(),
                                                newChild.getServedQuantity(),
                                                newChild.getCookingQuantity(),
                                                newChild.getCookedQuantity()
                                        );
                                        break;
                                    }
                                }
                            }
                        }
                        // Free flags and free quantities are combined as in the kitchen merge.
                        if (preOrderDetail.isFreeItemFromOrder() || newOrderDetail.isFreeItemFromOrder()) {
                            preOrderDetail.setFreeItemFromOrder(true);
                            double value = PreciseNumber.add(preOrderDetail.getQuantityFreeItem(), newOrderDetail.getQuantityFreeItem()).getValue();
                            preOrderDetail.setQuantityFreeItem(value);
                            // cập nhật lý do miễn phí
                            String freeItemReasonMerged = preOrderDetail.getFreeItemReason();
                            // The kept row keeps its own reason; it takes the new row's reason
                            // only when its own is null.
                            freeItemReasonMerged = freeItemReasonMerged == null ? newOrderDetail.getFreeItemReason() : freeItemReasonMerged;
                            preOrderDetail.setFreeItemReason(freeItemReasonMerged);
                        }
                        String orderDetailIDCombined = preOrderDetail.getListOrderDetailIDCombined();
                        // Combined IDs are joined with ";". For example, kept "A" absorbing "B"
                        // and then "C" becomes "A;B;C".
                        orderDetailIDCombined = MISACommon.isNullOrEmpty(orderDetailIDCombined) ? newOrderDetail.getOrderDetailID() : orderDetailIDCombined + ";" + newOrderDetail.getOrderDetailID();
                        preOrderDetail.setListOrderDetailIDCombined(orderDetailIDCombined);
                        break;
                    }
                }
                // An unmatched row starts its own combined-ID list and becomes a candidate for
                // later rows.
                if (!isNewCanMerge) {
                    newOrderDetail.setListOrderDetailIDCombined(newOrderDetail.getOrderDetailID());
                    listOrderDetailWrapperRs.add(orderDetailWrapper);
                }
            }
            // Final pass that turns the kept wrappers into the flat payment list.
            for (OrderDetailWrapper orderDetailWrapper : listOrderDetailWrapperRs) {
                OrderDetail orderDetail1 = orderDetailWrapper.getOrderDetail();
                // Skips null, CANCELED, and zero-quantity rows. Because && binds before ||, a zero
                // quantity only drops rows that are not charged by time.
                if (orderDetail1 == null || orderDetail1.getEOrderDetailStatus() == OrderDetailStatus.CANCELED
                        || orderDetail1.getQuantity() == 0 && !orderDetail1.isItemByTime()) {
                    continue;
                }
                // DISH_BY_MATERIAL rows are emitted alone; any children they have are not added.
                if (orderDetail1.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    listOrderDetailResult.add(orderDetail1);
                    continue;
                }
                // Combos are emitted without their children, even the ones attached from
                // listTotalOrderDetail above.
                if (orderDetail1.getEInventoryItemType() == InventoryItemType.COMBO) {
                    listOrderDetailResult.add(orderDetail1);
                    continue;
                }
                // add parent
                listOrderDetailResult.add(orderDetail1);
                // Other parents are followed by their children, and the parent is flagged
                // hasChildren once any child is included.
                List<OrderDetail> orderDetailsChild = orderDetailWrapper.getListChild();
                if (orderDetailsChild != null && !orderDetailsChild.isEmpty()) {
                    // A child whose quantity times unit price is below zero is skipped unless it
                    // is a menu; for example, quantity 1 at price -5000 gives -5000 and is
                    // dropped.
                    for (OrderDetail orderDetail : orderDetailsChild) {
                        // thành tiền child không < 0 mới lấy, trừ child là menu
                        if (orderDetail.getQuantity() * orderDetail.getUnitPrice() < 0 && !orderDetail.isMenu())
                            continue;

                        listOrderDetailResult.add(orderDetail);
                        orderDetail1.setHasChildren(true);
                    }
                }
            }
        } catch (Exception e) {
            // Logged and swallowed; the list built so far is returned.
            MISACommon.logException(e);
        }
        return listOrderDetailResult;
    }


    /**
     * Groups rows with the same inventory item into one display row. Merging adds served and
     * cooked quantity, appends a SubOrder per source row, and combines description wrappers, but
     * the displayed quantity stays that of the first row. DISH_BY_MATERIAL and OTHER_DIFFERENT
     * rows never merge. Each new group is a Gson copy of its first row. Input rows still get their
     * SubOrder list set. A null list throws, since there is no guard.
     */
    public List<OrderDetail> groupByInventoryItem(List<OrderDetail> listOrderDetail) {
        List<OrderDetail> result = new ArrayList<>();
        for (int i = 0; i < listOrderDetail.size(); i++) {
            OrderDetail newObject = listOrderDetail.get(i);
            // Each input row gets a SubOrder list holding only itself, so the clone made for a new
            // group starts with that entry and later merges add to the clone's list.
            List<SubOrder> listSubOder = new ArrayList<>();
            SubOrder subOrder = new SubOrder();
            subOrder.setOrderDetailID(newObject.getOrderDetailID());
            subOrder.setIsBooking(newObject.getIsBooking());
            listSubOder.add(subOrder);
            newObject.setListSubOrders(listSubOder);
            boolean isCanMerger = false;
            for (int j = 0; j < result.size(); j++) {
                OrderDetail currentObject = result.get(j);
                // The first result row with an equal inventory item takes the new row, provided
                // neither side is DISH_BY_MATERIAL or OTHER_DIFFERENT.
                if (currentObject.equalInventoryItem(newObject) && currentObject.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL && newObject.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL &&
                        currentObject.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT && newObject.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                    // Only served and cooked quantities are summed; quantity itself is not changed
                    // here.
                    currentObject.setServedQuantity(currentObject.getServedQuantity() + newObject.getServedQuantity());
                    currentObject.setCookedQuantity(currentObject.getCookedQuantity() + newObject.getCookedQuantity());
                    if (currentObject.getListSubOrders() != null)
                        currentObject.getListSubOrders().add(new SubOrder(newObject.getIsBooking(), newObject.getOrderDetailID()));

                    // gộp description
                    StringBuilder textDescription = new StringBuilder();
                    List<DescriptionWrapper> descriptionWrapperList = currentObject.getDescriptionWrapperList();
                    List<DescriptionWrapper> listDescriptionWrapperFinal = new ArrayList<>();
                    if (descriptionWrapperList != null) {
                        if (newObject.getListDescriptions() != null) {
                            for (Description des : newObject.getListDescriptions()) {
                                if (textDescription.toString().isEmpty()) {
                                    textDescription.append(des.getDescription());
                                } else {
                                    textDescription.append(", ").append(des.getDescription());
                                }
                            }
                        }
                        // The loop walks a copy of the current wrapper list, while additions are
                        // collected in listDescriptionWrapperFinal and applied after the loop.
                        List<DescriptionWrapper> listDescriptionWrapperFake = new ArrayList<>();
                        listDescriptionWrapperFake.addAll(descriptionWrapperList);
                        for (int k = 0; k < listDescriptionWrapperFake.size(); k++) {
                            DescriptionWrapper descriptionWrapper = listDescriptionWrapperFake.get(k);
                            StringBuilder textDescriptionTemp = new StringBuilder();

                            if (descriptionWrapper.getListDescription() != null) {
                                for (Description des : descriptionWrapper.getListDescription()) {
                                    if (textDescriptionTemp.toString().isEmpty()) {
                                        textDescriptionTemp.append(des.getDescription());
                                    } else {
                                        textDescriptionTemp.append(", ").append(des.getDescription());
                                    }
                                }
                                // TextUtils.equals compares the two builders by character content,
                                // so an existing wrapper with exactly the same joined text counts
                                // as the same description.
                                if (!TextUtils.equals(textDescriptionTemp, textDescription)) {
                                    DescriptionWrapper descriptionWrapperNew = new DescriptionWrapper(newObject.getOrderDetailID(),
                                            newObject.getListDescriptions());
                                    // A new wrapper is skipped when one with the same
                                    // OrderDetailID is already pending, or when any current
                                    // wrapper already has the same text.
                                    boolean isExistItem = false;
                                    for (DescriptionWrapper wrapper : listDescriptionWrapperFinal) {
                                        if (TextUtils.equals(wrapper.getOrderDetailID(), descriptionWrapperNew.getOrderDetailID())) {
                                            isExistItem = true;
                                            break;
                                        }
                                    }
                                    if (currentObject.getDescriptionWrapperList() != null) {
                                        for (DescriptionWrapper wrapper : currentObject.getDescriptionWrapperList()) {
                                            StringBuilder descriptionOfWrapper = new StringBuilder();
                                            if (wrapper.getListDescription() != null) {
                                                for (Description des : wrapper.getListDescription()) {
                                                    if (descriptionOfWrapper.toString().isEmpty()) {
                                                        descriptionOfWrapper.append(des.getDescription());
                                                    } else {
                                                        descriptionOfWrapper.append(", ").append(des.getDescription());
                                                    }
                                                }
                                                if (TextUtils.equals(descriptionOfWrapper, textDescription)) {
                                                    isExistItem = true;
                                                }
                                            }
                                        }
                                    }
                                    if (!isExistItem)
                                        listDescriptionWrapperFinal.add(descriptionWrapperNew);
                                } else {
                                    // Identical text adds the new row's whole quantity to the
                                    // first description's quantity; for example, "less salt" at 2
                                    // plus a new row of 1 becomes 3.
                                    Double quantity = descriptionWrapper.getListDescription().get(0).getQuantity();
                                    double quantityNew = newObject.getQuantity();
                                    double result1 = quantity + quantityNew;
                                    descriptionWrapper.getListDescription().get(0).setQuantity(result1);
                                }
                            } else {
                                // A current wrapper with no description list lets the new row's
                                // descriptions in as a new wrapper.
                                listDescriptionWrapperFinal.add(new DescriptionWrapper(newObject.getOrderDetailID(),
                                        newObject.getListDescriptions()));
                            }
                        }
                    } else {
                        // A group without wrappers simply receives the new row's wrapper.
                        listDescriptionWrapperFinal.add(new DescriptionWrapper(newObject.getOrderDetailID(),
                                newObject.getListDescriptions()));
                    }


                    if (!listDescriptionWrapperFinal.isEmpty()) {
                        if (currentObject.getDescriptionWrapperList() == null) {
                            currentObject.setDescriptionWrapperList(listDescriptionWrapperFinal);
                        } else {
                            // If any pending wrapper's OrderDetailID already exists in the group,
                            // none of the pending wrappers are added.
                            boolean isContain = false;
                            for (DescriptionWrapper wrapperNew : listDescriptionWrapperFinal) {
                                for (DescriptionWrapper wrapper : currentObject.getDescriptionWrapperList()) {
                                    if (TextUtils.equals(wrapper.getOrderDetailID(), wrapperNew.getOrderDetailID())) {
                                        isContain = true;
                                        break;
                                    }
                                }
                            }
                            if (!isContain) {
                                currentObject.getDescriptionWrapperList().addAll(listDescriptionWrapperFinal);
                            }
                        }
                    }

                    isCanMerger = true;
                    break;
                }
            }
            if (!isCanMerger) {
                // The Gson round trip gives the group its own copy, so later merges change the
                // copy and not the caller's row.
                OrderDetail newObjectClone = new Gson().fromJson(new Gson().toJson(newObject), OrderDetail.class);
                List<DescriptionWrapper> listDescriptionWrapperTemp = new ArrayList<>();
                listDescriptionWrapperTemp.add(new DescriptionWrapper(newObjectClone.getOrderDetailID(),
                        newObjectClone.getListDescriptions()));
                newObjectClone.setDescriptionWrapperList(listDescriptionWrapperTemp);
                result.add(newObjectClone);
            }
        }

        // bổ sung descriptionReturn
        buildDescriptionText(result);

        // Rows come back in the order their groups were first seen, with descriptionReturn filled
        // in by buildDescriptionText.
        return result;
    }

    /**
     * Groups Gson copies of the rows by inventory item and sets groupInventoryItem to the distinct
     * order-type texts of each item, joined by ", ". Merging adds served and cooked quantity and
     * appends SubOrder links. DISH_BY_MATERIAL and OTHER_DIFFERENT rows stay separate. The
     * caller's rows are not modified.
     */
    public List<OrderDetail> groupByOrder(List<OrderDetail> listOrderDetail) {
        List<OrderDetail> listOrderDetailMerge = new ArrayList<>();
        Map<String, Map<String, String>> mapOrderTypeText = new LinkedHashMap<>();
        Gson gson = GsonHelper.getGson();
        for (int i = 0; i < listOrderDetail.size(); i++) {
            // Each row is copied through GsonHelper's Gson, so merging never touches the caller's
            // objects.
            OrderDetail newObject = gson.fromJson(gson.toJson(listOrderDetail.get(i)), OrderDetail.class);

            List<SubOrder> listSubOder = new ArrayList<>();
            SubOrder subOrder = new SubOrder();
            subOrder.setOrderDetailID(newObject.getOrderDetailID());
            subOrder.setIsBooking(newObject.getIsBooking());
            listSubOder.add(subOrder);
            newObject.setListSubOrders(listSubOder);

            // Order-type text from OrderDetailUtils, using the application context; it is set on
            // the row first and replaced after merging.
            String orderTypeText = OrderDetailUtils.getOrderTypeText(MyApplication.getAppContext(), newObject);
            newObject.setGroupInventoryItem(orderTypeText);

            // gom các loại order theo item
            Map<String, String> mapCurrentType;
            // OTHER_DIFFERENT rows are keyed by their own OrderDetailID, so each keeps its own
            // text; all other rows share texts by ItemID.
            String keyItemType = newObject.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT ? newObject.getOrderDetailID() : newObject.getItemID();
            if (mapOrderTypeText.containsKey(keyItemType)) {
                mapCurrentType = mapOrderTypeText.get(keyItemType);
            } else {
                mapCurrentType = new LinkedHashMap<>();
            }
            // Using the text as both key and value drops duplicates, and LinkedHashMap keeps
            // first-seen order.
            mapCurrentType.put(orderTypeText, orderTypeText);
            mapOrderTypeText.put(keyItemType, mapCurrentType);

            // logic gộp chung 1 inventory Item
            if (newObject.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || newObject.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                // These rows are appended without merging, though their type text was already
                // recorded above.
                listOrderDetailMerge.add(newObject);
                continue;
            }
            boolean isCanMerger = false;
            for (int j = 0; j < listOrderDetailMerge.size(); j++) {
                OrderDetail currentObject = listOrderDetailMerge.get(j);
                if (currentObject.equalInventoryItem(newObject) && currentObject.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL && newObject.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL &&
                        currentObject.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT && newObject.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                    // Only served and cooked quantities are summed onto the first matching row.
                    currentObject.setServedQuantity(currentObject.getServedQuantity() + newObject.getServedQuantity());
                    currentObject.setCookedQuantity(currentObject.getCookedQuantity() + newObject.getCookedQuantity());
                    if (currentObject.getListSubOrders() != null)
                        currentObject.getListSubOrders().add(new SubOrder(newObject.getIsBooking(), newObject.getOrderDetailID()));
                    isCanMerger = true;
                    break;
                }
            }
            if (!isCanMerger) {
                listOrderDetailMerge.add(newObject);
            }
        }

        // build groupInventoryName for subOrder
        for (OrderDetail itemMerge : listOrderDetailMerge) {
            // Rebuilds each kept row's group text from its key. For example, type texts "Dine-in",
            // "Take away" and "Dine-in" for one ItemID give "Dine-in, Take away".
            StringBuilder finalText = new StringBuilder();
            String keyItemType = itemMerge.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                    ? itemMerge.getOrderDetailID() : itemMerge.getItemID();
            // The key is computed the same way as in the first loop, so a map entry exists for
            // every kept row.
            Map<String, String> mapCurrent = mapOrderTypeText.get(keyItemType);
            for (String type : mapCurrent.values()) {
                if (TextUtils.isEmpty(finalText.toString())) {
                    finalText.append(type);
                } else {
                    finalText.append(", ").append(type);
                }
            }
            // DISH_BY_MATERIAL rows that share an ItemID all get the same combined text, even
            // though they stay separate lines.
            itemMerge.setGroupInventoryItem(finalText.toString());
        }

        return listOrderDetailMerge;
    }

    /**
     * @return list đã gộp theo order, một dòng chứa dc nhiều tên món khác nhau
     */
    public List<OrderDetail> splitMergeAndDelete(List<OrderDetail> listOrderDetail) {
        // Produces one row per OrderID, with groupInventoryItem set to the distinct item names of
        // that order, joined by ", ". Works on Gson copies. Served and cooked quantities are
        // summed and SubOrder links appended; the rest of the kept row is that of the order's
        // first row.
        List<OrderDetail> listOrderDetailRs = new ArrayList<>();
        Map<String, LinkedHashMap<String, String>> mapOrderTypeText = new LinkedHashMap<>();
        Gson gson = GsonHelper.getGson();
        for (int i = 0; i < listOrderDetail.size(); i++) {
            OrderDetail newObject = gson.fromJson(gson.toJson(listOrderDetail.get(i)), OrderDetail.class);
            List<SubOrder> listSubOder = new ArrayList<>();
            SubOrder subOrder = new SubOrder();
            subOrder.setOrderDetailID(newObject.getOrderDetailID());
            subOrder.setIsBooking(newObject.getIsBooking());
            listSubOder.add(subOrder);
            newObject.setListSubOrders(listSubOder);
            // The item name is the text collected per order.
            String orderType = newObject.getItemName();
            newObject.setGroupInventoryItem(orderType);

            // gom tên món theo order
            LinkedHashMap<String, String> mapCurrentType;
            // Keyed by OrderID; the LinkedHashMap drops repeated names and keeps first-seen order.
            String keyItemType = newObject.getOrderID();
            if (mapOrderTypeText.containsKey(keyItemType)) {
                mapCurrentType = mapOrderTypeText.get(newObject.getOrderID());
            } else {
                mapCurrentType = new LinkedHashMap<>();
            }
            mapCurrentType.put(orderType, orderType);
            mapOrderTypeText.put(keyItemType, mapCurrentType);

            boolean isCanMerger = false;
            for (int j = 0; j < listOrderDetailRs.size(); j++) {
                OrderDetail currentObject = listOrderDetailRs.get(j);
                // Rows of the same order collapse regardless of item or type, so DISH_BY_MATERIAL
                // rows merge here too.
                if (TextUtils.equals(currentObject.getOrderID(), newObject.getOrderID())) { // so sánh theo orderID
                    isCanMerger = true;
                    // Only served and cooked quantities are summed.
                    currentObject.setServedQuantity(currentObject.getServedQuantity() + newObject.getServedQuantity());
                    currentObject.setCookedQuantity(currentObject.getCookedQuantity() + newObject.getCookedQuantity());
                    if (currentObject.getListSubOrders() != null)
                        currentObject.getListSubOrders().add(new SubOrder(newObject.getIsBooking(), newObject.getOrderDetailID()));
                    break;
                }
            }
            if (!isCanMerger) {
                listOrderDetailRs.add(newObject);
            }
        }

        // build groupInventoryName for subOrder
        for (OrderDetail itemMerge : listOrderDetailRs) {
            // Example: an order with items "Pho", "Tea" and "Pho" gets the text "Pho, Tea".
            StringBuilder finalText = new StringBuilder();
            String keyItemType = itemMerge.getOrderID();
            LinkedHashMap<String, String> mapCurrent = mapOrderTypeText.get(keyItemType);
            for (String type : mapCurrent.values()) {
                if (TextUtils.isEmpty(finalText.toString())) {
                    finalText.append(type);
                } else {
                    finalText.append(", ").append(type);
                }
            }
            itemMerge.setGroupInventoryItem(finalText.toString());
        }

        return listOrderDetailRs;
    }

    /**
     * @return list đã gộp
     */
    public List<OrderDetail> mergeByOrderDetail(List<OrderDetail> listOrderDetail) {
        // Like groupByInventoryItem, but rows match through equalOrder and only DISH_BY_MATERIAL
        // is excluded from merging. It sums served and cooked quantity, appends SubOrders, and
        // combines description wrappers in the same way. The input rows get their SubOrder list
        // set; each new group is a Gson copy.
        List<OrderDetail> listOrderDetailRs = new ArrayList<>();

        for (int i = 0; i < listOrderDetail.size(); i++) {
            OrderDetail newObject = listOrderDetail.get(i);

            List<SubOrder> listSubOder = new ArrayList<>();
            SubOrder subOrder = new SubOrder();
            subOrder.setOrderDetailID(newObject.getOrderDetailID());
            subOrder.setIsBooking(newObject.getIsBooking());
            listSubOder.add(subOrder);
            // As in groupByInventoryItem, the clone made below starts with this one-entry SubOrder
            // list.
            newObject.setListSubOrders(listSubOder);

            boolean isCanMerger = false;
            for (int j = 0; j < listOrderDetailRs.size(); j++) {
                OrderDetail currentObject = listOrderDetailRs.get(j);
                // The first kept row that equalOrder matches takes the new row; OTHER_DIFFERENT
                // rows are allowed to merge here.
                if (currentObject.equalOrder(newObject) && currentObject.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL && newObject.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                    currentObject.setServedQuantity(currentObject.getServedQuantity() + newObject.getServedQuantity());
                    currentObject.setCookedQuantity(currentObject.getCookedQuantity() + newObject.getCookedQuantity());
                    if (currentObject.getListSubOrders() != null)
                        currentObject.getListSubOrders().add(new SubOrder(newObject.getIsBooking(), newObject.getOrderDetailID()));

                    // gộp description
                    StringBuilder textDescription = new StringBuilder();
                    List<DescriptionWrapper> descriptionWrapperList = currentObject.getDescriptionWrapperList();
                    List<DescriptionWrapper> listDescriptionWrapperFinal = new ArrayList<>();
                    if (descriptionWrapperList != null) {
                        if (newObject.getListDescriptions() != null) {
                            for (Description des : newObject.getListDescriptions()) {
                                if (textDescription.toString().isEmpty()) {
                                    textDescription.append(des.getDescription());
                                } else {
                                    textDescription.append(", ").append(des.getDescription());
                                }
                            }
                        }
                        // A copy of the group's wrappers is iterated; new wrappers are collected
                        // and applied after the loop.
                        List<DescriptionWrapper> listDescriptionWrapperFake = new ArrayList<>();
                        listDescriptionWrapperFake.addAll(descriptionWrapperList);
                        for (int k = 0; k < listDescriptionWrapperFake.size(); k++) {
                            DescriptionWrapper descriptionWrapper = listDescriptionWrapperFake.get(k);
                            StringBuilder textDescriptionTemp = new StringBuilder();

                            if (descriptionWrapper.getListDescription() != null) {
                                for (Description des : descriptionWrapper.getListDescription()) {
                                    if (textDescriptionTemp.toString().isEmpty()) {
                                        textDescriptionTemp.append(des.getDescription());
                                    } else {
                                        textDescriptionTemp.append(", ").append(des.getDescription());
                                    }
                                }
                                // Joined texts are compared by content; a differing text is a
                                // candidate new wrapper unless its OrderDetailID or text is
                                // already present.
                                if (!TextUtils.equals(textDescriptionTemp, textDescription)) {
                                    DescriptionWrapper descriptionWrapperNew = new DescriptionWrapper(newObject.getOrderDetailID(),
                                            newObject.getListDescriptions());
                                    boolean isExistItem = false;
                                    for (DescriptionWrapper wrapper : listDescriptionWrapperFinal) {
                                        if (TextUtils.equals(wrapper.getOrderDetailID(), descriptionWrapperNew.getOrderDetailID())) {
                                            isExistItem = true;
                                            break;
                                        }
                                    }
                                    if (currentObject.getDescriptionWrapperList() != null) {
                                        for (DescriptionWrapper wrapper : currentObject.getDescriptionWrapperList()) {
                                            StringBuilder descriptionOfWrapper = new StringBuilder();
                                            if (wrapper.getListDescription() != null) {
                                                for (Description des : wrapper.getListDescription()) {
                                                    if (descriptionOfWrapper.toString().isEmpty()) {
                                                        descriptionOfWrapper.append(des.getDescription());
                                                    } else {
                                                        descriptionOfWrapper.append(", ").append(des.getDescription());
                                                    }
                                                }
                                                if (TextUtils.equals(descriptionOfWrapper, textDescription)) {
                                                    isExistItem = true;
                                                }
                                            }
                                        }
                                    }
                                    if (!isExistItem)
                                        listDescriptionWrapperFinal.add(descriptionWrapperNew);
                                } else {
                                    Double quantity = descriptionWrapper.getListDescription().get(0).getQuantity();
                                    double quantityNew = newObject.getQuantity();
                                    // Equal text adds the new row's quantity to the first
                                    // description; for example, 1 plus 2 gives 3.
                                    double result = quantity + quantityNew;
                                    descriptionWrapper.getListDescription().get(0).setQuantity(result);
                                }
                            } else {
                                listDescriptionWrapperFinal.add(new DescriptionWrapper(newObject.getOrderDetailID(),
                                        newObject.getListDescriptions()));
                            }
                        }
                    } else {
                        listDescriptionWrapperFinal.add(new DescriptionWrapper(newObject.getOrderDetailID(),
                                newObject.getListDescriptions()));
                    }


                    if (!listDescriptionWrapperFinal.isEmpty()) {
                        if (currentObject.getDescriptionWrapperList() == null) {
                            currentObject.setDescriptionWrapperList(listDescriptionWrapperFinal);
                        } else {
                            // Pending wrappers are all dropped if any of their OrderDetailIDs
                            // already exists in the group.
                            boolean isContain = false;
                            for (DescriptionWrapper wrapperNew : listDescriptionWrapperFinal) {
                                for (DescriptionWrapper wrapper : currentObject.getDescriptionWrapperList()) {
                                    if (TextUtils.equals(wrapper.getOrderDetailID(), wrapperNew.getOrderDetailID())) {
                                        isContain = true;
                                        break;
                                    }
                                }
                            }
                            if (!isContain) {
                                currentObject.getDescriptionWrapperList().addAll(listDescriptionWrapperFinal);
                            }
                        }
                    }

                    isCanMerger = true;
                    break;
                }
            }
            if (!isCanMerger) {
                // The first row of a group is stored as a Gson copy holding one wrapper made from
                // its own descriptions.
                OrderDetail newObjectClone = new Gson().fromJson(new Gson().toJson(newObject), OrderDetail.class);
                List<DescriptionWrapper> listDescriptionWrapperTemp = new ArrayList<>();
                listDescriptionWrapperTemp.add(new DescriptionWrapper(newObjectClone.getOrderDetailID(),
                        newObjectClone.getListDescriptions()));
                newObjectClone.setDescriptionWrapperList(listDescriptionWrapperTemp);
                listOrderDetailRs.add(newObjectClone);
            }
        }

        // bổ sung descriptionReturn
        buildDescriptionText(listOrderDetailRs);

        // Groups are returned in first-seen order, with descriptionReturn filled in by
        // buildDescriptionText.
        return listOrderDetailRs;
    }
}
