/*
 * Prepares order detail rows for printing check orders and for checkout, and most methods change
 * the OrderDetail objects they receive. adjustServedQuantities folds returnQuantityTemp into
 * quantities for parent rows and rescales their children. markPrintCheckOrder copies
 * returnQuantityTemp into returnQuantity and stamps print-check counts, kitchen-area data, reprint
 * history and the sender. sortForCheck drops canceled rows, merges the rest and ranks rows by item
 * type. The other methods only select rows: merged rows to delete, rows matching by ID, or rows
 * not yet printed.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;

public class OrderDetailHelper {

    /**
     * Lấy các dòng đã gộp của những món chưa hủy và đánh dấu xóa
     */
    public static List<OrderDetail> getMergedDetailsToDelete(List<OrderDetail> listOrderDetailGetParents) {
        // The returned rows are the same objects held in each parent's merged checkout list, now
        // marked DELETE in both the enum and the int edit mode so both agree. Canceled parents,
        // and parents with a null or empty merged list, add nothing.
        List<OrderDetail> listOrderDetailParentMergeDelte = new ArrayList<>();
        for (OrderDetail orderDetail : listOrderDetailGetParents) {
            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                List<OrderDetail> listTemp = orderDetail.getListOrderDetailMergedCheckOut();
                if (listTemp != null && !listTemp.isEmpty()) {
                    for (OrderDetail detailTemp : listTemp) {
                        detailTemp.setEEditMode(EditMode.DELETE);
                        detailTemp.setEditMode(EditMode.DELETE.getValue());
                        listOrderDetailParentMergeDelte.add(detailTemp);
                    }
                }
            }

        }
        return listOrderDetailParentMergeDelte;
    }

    /**
     * Sorts the given list through InventoryItemFilterUtils; sortForCheck calls it after giving
     * each row its rank.
     */
    private void refreshDetails(List<OrderDetail> details) {
        InventoryItemFilterUtils.sortOrderDetailsByCheckOrder(details);
    }

    /**
     * Keeps the rows of allDetails whose OrderDetailID equals some ID in listCheck, in allDetails
     * order. A null or empty listCheck gives an empty list, and a row repeated in allDetails is
     * kept each time.
     */
    public List<OrderDetail> getDetailsInList(List<OrderDetail> allDetails, List<OrderDetail> listCheck) {
        List<OrderDetail> listResult = new ArrayList<>();
        if (listCheck == null || listCheck.isEmpty()) {
            return listResult;
        }
        for (OrderDetail allDetail : allDetails) {
            boolean contains = false;
            for (OrderDetail orderDetailCheck : listCheck) {
                // The inner loop does not stop at the first match, so the cost is the product of
                // the two list sizes.
                if (orderDetailCheck.getOrderDetailID().equals(allDetail.getOrderDetailID()))
                    contains = true;
            }
            if (contains) {
                listResult.add(allDetail);
            }
        }
        return listResult;
    }

    /**
     * A top-level row (empty ParentID) or a DISH_BY_MATERIAL child counts as unprinted when its
     * check-order status is false and either its print count is above zero or it has returns. For
     * example, count 0, return 1 and SA-invoice return 0 gives 1 > 0, so the row is included.
     * Other child rows are never returned.
     */
    public List<OrderDetail> getUnprintedDetails(List<OrderDetail> detailList) {
        List<OrderDetail> unprintedList = new ArrayList<>();
        for (int i = 0; i < detailList.size(); i++) {
            OrderDetail detail = detailList.get(i);
            if (MISACommon.isNullOrEmpty(detail.getParentID())) {
                if (!detail.isPrintCheckOrderStatus()
                        && (detail.getPrintCheckOrderCount() > 0 || detail.getReturnQuantity() + detail.getReturnSAInvoiceQuantity() > 0)) {
                    unprintedList.add(detail);
                }
            } else if (detail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
                    && !detail.isPrintCheckOrderStatus()) {
                if (detail.getPrintCheckOrderCount() > 0 || detail.getReturnQuantity() + detail.getReturnSAInvoiceQuantity() > 0) {
                    unprintedList.add(detail);
                }
            }
        }

        return unprintedList;
    }

    /**
     * Changes the rows in place and returns the same list it was given.
     */
    public List<OrderDetail> adjustServedQuantities(List<OrderDetail> details) {
        for (int i = 0; i < details.size(); i++) {
            OrderDetail parentCurrentRow = details.get(i);
            // Read before the parent's quantity changes, so this is the old total that children
            // are scaled against.
            double quantityParentCurrentRow = parentCurrentRow.getQuantity()
                    + parentCurrentRow.getReturnQuantity();
            if (parentCurrentRow.getParentID() == null) {
                parentCurrentRow.setPrintStatus(true);
                // Quantity 3, returnQuantity 1 and returnQuantityTemp 2 give 3 + 1 - 2 = 2, and
                // the served quantity follows it.
                parentCurrentRow.setQuantity(
                        parentCurrentRow.getQuantity()
                                + parentCurrentRow.getReturnQuantity()
                                - parentCurrentRow.getReturnQuantityTemp());
                parentCurrentRow.setServedQuantity(parentCurrentRow.getQuantity());

                // A result of zero or below is clamped to zero. In both branches a row not marked
                // ADD becomes EDIT, and a row whose return changed becomes SERVED. A canceled row
                // with a positive quantity keeps its state.
                if (parentCurrentRow.getQuantity() > 0) {
                    if (parentCurrentRow.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                        if (parentCurrentRow.isChangeReturnQuantity()) {
                            parentCurrentRow.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                        }
                        if (parentCurrentRow.getEEditMode() != EditMode.ADD) {
                            parentCurrentRow.setEEditMode(EditMode.EDIT);
                        }
                    }
                } else {
                    parentCurrentRow.setQuantity(0D);
                    parentCurrentRow.setServedQuantity(0D);
                    if (parentCurrentRow.getEEditMode() != EditMode.ADD) {
                        parentCurrentRow.setEEditMode(EditMode.EDIT);
                    }
                    if (parentCurrentRow.isChangeReturnQuantity()) {
                        parentCurrentRow.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                }

                // Children are scanned only until the next row for which isParent() is true, so
                // this relies on each parent's children directly following it. Rows in that span
                // that fail isChild are skipped.
                for (int j = i + 1; j < details.size(); j++) {
                    OrderDetail childCurrentRow = details.get(j);
                    double quantityChildCurrentRow = childCurrentRow.getQuantity()
                            + childCurrentRow.getReturnQuantity();
                    if (childCurrentRow.isParent()) {
                        break;
                    }
                    if (childCurrentRow.isChild(parentCurrentRow)) {
                        childCurrentRow.setPrintStatus(true);
                        double returnQuantityDish = 0;
                        boolean isAdd = childCurrentRow.getInventoryItemAdditionID() != null;
                        // Only children of promotion or combo parents, and addition rows, are
                        // rescaled. Other children keep their quantity and get only the state
                        // updates below.
                        if (parentCurrentRow.getPromotionID() != null || isAdd
                                || parentCurrentRow.getEInventoryItemType() == InventoryItemType.COMBO) {

                            childCurrentRow.setEEditMode(EditMode.EDIT);
                            if (isAdd) {
                                // For an addition, the child's returnQuantityTemp equals the
                                // parent's when both totals match. Otherwise it is scaled: parent
                                // temp 2, child total 8 and parent total 4 give 2 * 8 / 4 = 4.
                                // When the parent has no return, it is zero.
                                if (quantityChildCurrentRow == quantityParentCurrentRow) {
                                    returnQuantityDish = parentCurrentRow.getReturnQuantityTemp();
                                } else if (parentCurrentRow.getReturnQuantityTemp() > 0) {
                                    returnQuantityDish = parentCurrentRow.getReturnQuantityTemp()
                                            * quantityChildCurrentRow / quantityParentCurrentRow;
                                } else {
                                    returnQuantityDish = 0;
                                }
                            } else {
                                // For a non-addition this value is replaced after the rescale, so
                                // only the later difference is stored.
                                returnQuantityDish = quantityChildCurrentRow - childCurrentRow.getQuantity();
                            }
                            // A parent total of zero would make the ratio divide by zero, so the
                            // child copies the parent's quantity instead.
                            if (quantityParentCurrentRow == 0) {
                                childCurrentRow.setQuantity(parentCurrentRow.getQuantity());
                            } else {
                                // A child total of 8, parent total 4 and new parent quantity 2
                                // give 8 * 2 / 4 = 4. For a non-addition, the stored return then
                                // becomes 8 - 4 = 4.
                                childCurrentRow.setQuantity(quantityChildCurrentRow
                                        * parentCurrentRow.getQuantity() / quantityParentCurrentRow);
                            }
                            if (!isAdd) {
                                returnQuantityDish = quantityChildCurrentRow - childCurrentRow.getQuantity();
                            }
                            childCurrentRow.setReturnQuantityTemp(returnQuantityDish);

                            childCurrentRow.setServedQuantity(childCurrentRow.getQuantity());
                        }

                        // Uses the parent's updated quantity. When it is zero, each matched child
                        // is zeroed and marked EDIT, canceled or not.
                        if (parentCurrentRow.getQuantity() > 0) {
                            if (childCurrentRow.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                if (childCurrentRow.isChangeReturnQuantity()) {
                                    childCurrentRow.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                                }
                                childCurrentRow.setEEditMode(EditMode.EDIT);
                                childCurrentRow.setServedQuantity(childCurrentRow.getQuantity());
                            }
                        } else {
                            childCurrentRow.setServedQuantity(0D);
                            childCurrentRow.setQuantity(0D);
                            childCurrentRow.setEEditMode(EditMode.EDIT);
                            if (childCurrentRow.isChangeReturnQuantity()) {
                                childCurrentRow.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }
                        }
                    }
                }
            }
        }
        return details;
    }

    /**
     * Rows get check-order stamps only when both isCheck and isAdd are true. Otherwise each row
     * only gets its return copied, its amount refreshed if it is OTHER_DIFFERENT, and the
     * SetPrintCheckOrderStatusTrue flag set.
     */
    public void markPrintCheckOrder(Order order, List<OrderDetail> details, boolean isCheck, boolean isAdd) {
        int countPrintCheckOrder = 0;
        // The new count is one above the first positive count in the list, so 2 gives 3; with no
        // positive count it is 1.
        if (isCheck) {
            for (OrderDetail detail : details) {
                if (detail.getPrintCheckOrderCount() > 0) {
                    countPrintCheckOrder = detail.getPrintCheckOrderCount();
                    countPrintCheckOrder += 1;
                    break;
                }
            }
            if (countPrintCheckOrder == 0) {
                countPrintCheckOrder++;
            }
        }

        // Settings, the current date and one generated reprint ID are read once, so every row
        // stamped in this call shares them.
        SendOrderByArea sendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
        Date currentDate = MISACommon.getCurrentDate();
        String reprintHistoryId = MISACommon.generateUuid();

        boolean isMultiServeOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
        boolean isUseRestSaleOnDevice = PermissionManager.getInstance().canUseOnDevice();
        String areaServiceId = KitchenPrintBusiness.getKitchenAreaServiceId();

        boolean isSelectPrintOrder = MISACommon.isSelectPrintOrder();
        boolean isPrintSetting = PrintCommon.isPrintEnabled();
        boolean isMultServeDish = PermissionManager.getInstance().isAllowMultiServeDish();
        /**
         * Gán returnQuantityTemp vào returnQuantity trong mọi trường hợp
         */
        for (OrderDetail detail : details) {
            // Runs before the early skip, so returnQuantity always takes returnQuantityTemp, and
            // the checks below see the new value.
            detail.setReturnQuantity(detail.getReturnQuantityTemp());

            if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                detail.setAmount(PreciseNumber.multiply(detail.getQuantity(), detail.getUnitPrice()).getValue());
            }
            if (!isCheck || !isAdd) {
                detail.setSetPrintCheckOrderStatusTrue(true);
                continue;
            }

            if (detail.getReturnSAInvoiceQuantity() > 0) {
                detail.setReturnSAInvoiceQuantity(0);
            }
            // Rows with no earlier send and no return are left unstamped.
            if (detail.getPrintCheckOrderCount() > 0 || detail.getReturnQuantity() > 0) {
                // When multi-serve is on for the device and allowed by permission, selecting print
                // sets the status false, and not selecting sets both flags true. In every other
                // case, the status and the SetPrintCheckOrderStatusTrue flag are set to opposite
                // values taken from isSelectPrintOrder.
                if (isMultiServeOnDevice) {
                    if (isMultServeDish) {
                        if (isSelectPrintOrder) {
                            if (isPrintSetting) {
                                detail.setPrintCheckOrderStatus(false);
                            } else {
                                detail.setPrintCheckOrderStatus(false);
                            }
                        } else {
                            detail.setSetPrintCheckOrderStatusTrue(true);
                            detail.setPrintCheckOrderStatus(true);
                        }
                    } else {
                        detail.setPrintCheckOrderStatus(!isSelectPrintOrder);
                        detail.setSetPrintCheckOrderStatusTrue(isSelectPrintOrder);
                    }
                } else {
                    detail.setPrintCheckOrderStatus(!isSelectPrintOrder);
                    detail.setSetPrintCheckOrderStatusTrue(isSelectPrintOrder);
                }

                // Kitchen-area recipe updates run only without multi-serve on the device. An
                // OTHER_DIFFERENT row is updated only when it has a PrintKitchenBarID.
                if (!isMultiServeOnDevice) {
                    boolean isSendKitchenBarByItem = detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(detail.getPrintKitchenBarID());
                    if (detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isSendKitchenBarByItem) {
                        SQLiteOrderBL.getInstance().updateSendKitchenToAreaForRecipesItems(detail, sendOrderByArea);
                    }
                }
                detail.setReturnAreaServiceID(areaServiceId);
                detail.setPrintCheckOrderCount(countPrintCheckOrder);

                // The reprint entry uses the shared ID and date and is attached only when
                // canUseOnDevice is false.
                if (!isUseRestSaleOnDevice) {
                    detail.setReprintHistoryBase(SendKitchenBarUtils.createOrderReprint(reprintHistoryId, 1, order, detail, currentDate));
                }
                // When no employee is set on AppController, the sender name is left unchanged.
                EmployeeBase employee = AppController.employee;
                if (employee != null) {
                    detail.setSenderName(employee.getFullName());
                }
            }
        }
    }

    /**
     * Canceled rows are removed from the list passed in, and then the result of mergeForCheckOut
     * is ranked and sorted, so callers should use the returned list.
     */
    public List<OrderDetail> sortForCheck(List<OrderDetail> details) {
        InventoryItemFilterUtils.removeCanceledOrderDetails(details);

        details = OrderDetailMerger.mergeForCheckOut(details);

        for (int i = details.size() - 1; i >= 0; i--) {
            OrderDetail detail = details.get(i);

            // Ranks run from 0 for bottled drinks to 6 for combos, with DRINK_BY_GROUP and
            // CONCOCTION sharing 5. A null type or any type not listed gets 7.
            if (detail.getEInventoryItemType() == null) {
                detail.setSortInCheckProduct(7);
            } else {
                switch (detail.getEInventoryItemType()) {
                    case DRINK_BOTTLED:
                        detail.setSortInCheckProduct(0);
                        break;
                    case OTHER:
                        detail.setSortInCheckProduct(1);
                        break;
                    case DISH:
                        detail.setSortInCheckProduct(2);
                        break;
                    case DISH_BY_GROUP:
                        detail.setSortInCheckProduct(3);
                        break;
                    case DISH_BY_MATERIAL:
                        detail.setSortInCheckProduct(4);
                        break;
                    case DRINK_BY_GROUP:
                    case CONCOCTION:
                        detail.setSortInCheckProduct(5);
                        break;
                    case COMBO:
                        detail.setSortInCheckProduct(6);
                        break;
                    default:
                        detail.setSortInCheckProduct(7);
                        break;
                }
            }

        }
        refreshDetails(details);
        return details;
    }
}
