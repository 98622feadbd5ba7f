package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.TimeSlot;

/**
 * Static helpers that reprice booking details and compare orders by area or time slot when a sale
 * policy is in force. Failures are logged and swallowed, so callers never see an exception.
 */
public class SalePolicyHelper {

    /**
     * Update all item prices in the booking detail list.
     *
     * @param listBookingDetail the booking details to update
     * @param areaID            the area used to look up sale prices
     * @param salePriceType     the kind of sale price to apply
     */
    public static void updateBookingDetailPrices(List<BookingDetail> listBookingDetail, String areaID, InventoryItemBusiness.SalePriceType salePriceType) {
        try {
            List<InventoryItem> listItemToFind = new ArrayList<InventoryItem>();

            // lấy ds inventoryItem để tìm kiếm các thông tin phục vụ cho việc tính lại giá bán
            List<InventoryItem> listPricedItem = InventoryItemBusiness.getPricedItems(areaID, salePriceType);
            // Priced items come first, so for an ID present in both lists the first match found
            // below is the one used.
            if (listPricedItem != null && listPricedItem.size() > 0)
                listItemToFind.addAll(listPricedItem);

            // lấy ds inventoryItem theo khung giờ hoặc khu vực (dựa vào chính sách bán hàng hiện tại)
            List<InventoryItem> listTimeSlotItem;
            // Only the AREA price type loads area-based items here. Every other type falls back to
            // time slot items for the area.
            if (salePriceType == InventoryItemBusiness.SalePriceType.AREA)
                listTimeSlotItem = InventoryItemBusiness.getInventoryItemsByPriceType(areaID, InventoryItemBusiness.SalePriceType.AREA);
            else
                listTimeSlotItem = InventoryItemBusiness.getTimeSlotItems(areaID);

            if (listTimeSlotItem != null && listTimeSlotItem.size() > 0)
                listItemToFind.addAll(listTimeSlotItem);
            // Read once before the loop so every detail in this pass is judged by the same
            // permission.
            boolean IsShowInventoryPriceAferVAT = (PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat());
            // Each detail is marked EDIT before any skip, so even OTHER_DIFFERENT rows are flagged
            // for sync.
            for (BookingDetail bookingDetail : listBookingDetail) {
                // cập nhật lại trạng thái để đồng bộ với lại lên server
                bookingDetail.setEEditMode(EditMode.EDIT);
                // bỏ qua các sp khác
                if (bookingDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                    continue;

                // Nếu là combo giảm giá và sp là con(trường originalItemID có dữ liệu) -> không gán lại giá gốc
                if (bookingDetail.getEInventoryItemType() != InventoryItemType.COMBO
                        || bookingDetail.isParent()
                        || bookingDetail.getOriginalItemID() == null) {
                    // gán lại giá gốc
                    bookingDetail.setUnitPrice(bookingDetail.getOriginalPrice());
                    // Resetting to the original price first means a detail with no matching item
                    // keeps its original price rather than a stale policy price. Its amount is not
                    // recomputed in that case.
                    bookingDetail.setPrice(bookingDetail.getOriginalPrice());
                }

                String bookingDetailItemID = bookingDetail.getItemID();
                // The addition branch applies only when all three hold: the detail has an addition
                // ID, has a parent, and after-VAT display is enabled. Otherwise the detail is
                // priced by its own item ID.
                if (!MISACommon.isNullOrEmpty(bookingDetail.getInventoryItemAdditionID())
                        && !MISACommon.isNullOrEmpty(bookingDetail.getParentID())
                       && IsShowInventoryPriceAferVAT) {
                    InventoryItemDetailAddition currentInventoryItemAddition = SQLiteInventoryItemDetailAdditionBL.getInstance()
                            .getInventoryItemDetailFullByInventoryItemDetailAdditionID(bookingDetail.getInventoryItemAdditionID());
                    if (currentInventoryItemAddition != null
                            && !MISACommon.isNullOrEmpty(currentInventoryItemAddition.getInventoryItemID())) {
                        // Món thêm theo Menu: lấy giá bán của mặt hàng nguồn
                        if (currentInventoryItemAddition.isMenu() && AppConfig.fifthFlagEnabled) {
                            // The first match wins and the loop stops, so duplicates later in the
                            // list are ignored.
                            for (InventoryItem item : listItemToFind) {
                                if (TextUtils.equals(currentInventoryItemAddition.getSourceInventoryItemID(), item.getInventoryItemID())) {
                                    double price = item.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                    bookingDetail.setUnitPrice(price);
                                    bookingDetail.setPrice(price);
                                    // The amount is quantity times the new unit price. For
                                    // example, 3 × 25000 gives 75000.
                                    bookingDetail.setAmount(PreciseNumber.multiply(bookingDetail.getQuantity(), bookingDetail.getUnitPrice()).getValue());
                                    break;
                                }
                            }
                        } else {
                            // Non-menu additions, or menu additions when the flag is off, take the
                            // addition's own restaurant price.
                            double durationPrice = currentInventoryItemAddition.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                            bookingDetail.setUnitPrice(durationPrice);
                            bookingDetail.setPrice(durationPrice);
                            bookingDetail.setAmount(PreciseNumber.multiply(bookingDetail.getQuantity(), bookingDetail.getUnitPrice()).getValue());
                        }
                    }
                } else {
                    // lặp qua ds mặt hàng tìm để lấy giá bán
                    for (InventoryItem item : listItemToFind) {
                        // A null item ID never matches, so such details keep the original price
                        // from the reset above.
                        if (bookingDetailItemID != null && bookingDetailItemID.equals(item.getInventoryItemID())) {
                            // cập nhật lại giá bán
                            bookingDetail.setUnitPrice(item.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT));
                            // The unit price and the price always receive the same
                            // restaurant-order value.
                            bookingDetail.setPrice(item.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT));
                            bookingDetail.setAmount(PreciseNumber.multiply(bookingDetail.getQuantity(), bookingDetail.getUnitPrice()).getValue());
                            break;
                        }
                    }
                }
            }

            // cập nhật lại giá bán của combo (dựa vào đơn giá của các món bên trong)
            AddOrderBusiness.updateBookingComboPrices(listBookingDetail);
        } catch (Exception e) {
            // On exception, details processed so far keep their new values and the combo repricing
            // below is skipped.
            MISACommon.logException(e);
        }
    }

    /**
     * Check if any order has a different area.
     *
     * @return true if any order has a different area, false otherwise.
     */
    public static boolean hasOrdersInDifferentAreas(Order mainOrder, List<Order> childOrderList) {
        // Stays false when area policy is off, when the child list is empty, or when an exception
        // is caught.
        boolean isNotTheSameArea = false;
        try {
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                // Check khu vực ban đầu của mainOrder
                List<DinningTableReference> listMainRef = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(mainOrder.getOrderID());
                String mainRefAreaID = null;
                if (listMainRef != null && listMainRef.size() != 0) {
                    // Lấy AreaID của mainOrder
                    mainRefAreaID = listMainRef.get(0).getAreaID();
                }

                // Check nếu khu vực ban đầu của order thứ i khác với khu vực ban đầu của mainOrder
                for (Order order : childOrderList) {
                    // This is one database lookup per child order.
                    List<DinningTableReference> listRef = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
                    String refAreaID = null;
                    if (listRef != null && listRef.size() != 0) {
                        // Lấy AreaID của order i
                        refAreaID = listRef.get(0).getAreaID();
                    }

                    // Nếu có khu vực khác nhau thì trả về true
                    isNotTheSameArea = !StringUtils.equals(mainRefAreaID, refAreaID);
                    if (isNotTheSameArea)
                        return true;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return isNotTheSameArea;
    }


    /**
     * Check if any two "DinningTableReference" objects have different AreaID
     *
     * @return true if any two "DinningTableReference" objects have different AreaID, false otherwise.
     */
    public static boolean hasDifferentAreas(List<DinningTableReference> orderRef) {
        // When area policy is off this always returns false, whatever the references hold.
        if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
            if (orderRef != null && orderRef.size() > 0) {
                String refAreaID = orderRef.get(0).getAreaID();
                // A single reference cannot differ from itself.
                if (orderRef.size() == 1) {
                    return false;
                } else {
                    // Every reference is compared with the first one. The first comparison is with
                    // itself and is harmless.
                    for (DinningTableReference orderref : orderRef) {
                        if (!StringUtils.equals(refAreaID, orderref.getAreaID()))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check if any order has a different timeSlot ID.
     *
     * @param mainOrder      The main order.
     * @param childOrderList The list of child orders.
     * @return true if any order has a different timeSlot ID, false otherwise.
     */
    public static boolean hasDifferentTimeSlots(Order mainOrder, List<Order> childOrderList) {
        List<Order> listOrder = new ArrayList<>();
        listOrder.add(mainOrder);
        listOrder.addAll(childOrderList);

        // This check always passes because mainOrder was just added. A null mainOrder would fail
        // at getTimeSlotID below, and a null childOrderList would fail at addAll.
        if (listOrder != null && !listOrder.isEmpty()) {
            // Pairwise comparison. Any mismatch returns true on its first occurrence, and a single
            // order returns false.
            for (int i = 0; i < listOrder.size() - 1; i++) {
                Order order1 = listOrder.get(i);
                for (int j = i + 1; j < listOrder.size(); j++) {
                    Order order2 = listOrder.get(j);
                    // TextUtils.equals treats two null time slot IDs as equal.
                    if (!TextUtils.equals(order2.getTimeSlotID(), order1.getTimeSlotID())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Get the time slots of a sale policy, preceded by the "not apply sale policy" option.
     *
     * @param salePolicyID the sale policy whose time slots are loaded
     */
    public List<TimeSlot> getTimeSlots(String salePolicyID) {
        List<TimeSlot> listTimeSlot = new ArrayList<>();
        try {
            // bổ sung lựa chọn "không áp dụng chính sách bán hàng"
            TimeSlot notApplySP = new TimeSlot();
            // The all-zero ID marks the "not apply" choice. Callers identify it through
            // setNotApplyPolicy rather than this value.
            notApplySP.setTimeSlotID("00000000-0000-0000-0000-000000000000");
            notApplySP.setTimeSlotName(MyApplication.getAppContext().getString(R.string.sale_policy_label_not_apply_sale_policy));
            notApplySP.setNotApplyPolicy(true);
            listTimeSlot.add(notApplySP);
            // lấy ds các khung giờ trong chính sách bán hàng
            listTimeSlot.addAll(SQLiteSalePolicy.getInstance().getAllTimeSlot(salePolicyID));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return listTimeSlot;
    }

}
