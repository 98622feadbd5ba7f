/*
 * Builds a fixed sample kitchen order for previewing a kitchen/bar ticket, and filters grouped
 * order lines down to those routed to one kitchen. preparePreview drives the flow: it stores the
 * kitchen ID, creates the sample Order, creates six sample OrderDetail rows stamped with that ID
 * and linked by parent IDs, groups them with MobileCommonUtils, filters them, and turns the result
 * into print rows. The order, the details and the print rows are kept in fields and read
 * afterwards through getOrder and getPrintOrderDetails. filterDetailsForKitchen reads no fields
 * and can be called on its own.
 */
package print.kitchen.order;

import android.text.TextUtils;

import app.printing.PrintSampleFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

public class KitchenOrderBuilder {
    /**
     * Null until preparePreview has run buildSampleOrder.
     */
    private Order order;
    /**
     * Replaced by a new list on each buildSampleDetails call; each parent row is added before the
     * rows that point to it.
     */
    private List<OrderDetail> orderDetails;
    /**
     * Result of the last preparePreview call, null before the first one.
     */
    private List<OrderDetailPrintData> printOrderDetails;

    /**
     * Copied onto every sample row, so it must be set before buildSampleDetails for the rows to
     * match the filter.
     */
    private String printKitchenBarId;

    /**
     * Appends six rows: a dish, an addition pointing to that dish, a second dish, a combo, and two
     * components pointing to the combo. Their timesToSendKitchenInOrder values are 1, 1, 2, 3, 3,
     * 3. Reads order.getOrderID(), so buildSampleOrder must run first or this throws
     * NullPointerException.
     */
    private void buildSampleDetails() {
        orderDetails = new ArrayList<>();
        final String orderID = order.getOrderID();
        OrderDetail item = new OrderDetail();
        item.setOrderID(orderID);
        item.setPrintKitchenBarID(printKitchenBarId);
        item.setSendKitchenBarDate(Calendar.getInstance().getTime());
        item.setSenderName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        item.setItemName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_18));
        item.setInventoryItemCode(PrintSampleFactory.toAcronym(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_18)));
        item.setUnitName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_19));
        // Double.parseDouble throws NumberFormatException if this resource's text is not a number.
        item.setQuantity(Double.parseDouble(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_20)));
        // Every "+ " sequence is removed from the resource text before it becomes the description.
        item.setDescription(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k58_preview2_6).replace("+ ", ""));
        item.setOrderDetailID(MISACommon.generateUuid());
        item.setTimesToSendKitchenInOrder(1);
        item.setVisibleBottomSeparateTimes(true);
        item.setPrintSameKitchenBar(true);
        orderDetails.add(item);

        OrderDetail item1 = new OrderDetail();
        item1.setPrintKitchenBarID(printKitchenBarId);
        item1.setItemName(MyApplication.getAppContext().getString(R.string.print_kitchen_example_preview_inventory_item_addition));
        item1.setInventoryItemCode(PrintSampleFactory.toAcronym(MyApplication.getAppContext().getString(R.string.print_kitchen_example_preview_inventory_item_addition)));
        // Points to the first dish through the orderDetailID it was given above; unlike that dish,
        // this row has no orderID, send date or sender name.
        item1.setParentID(item.getOrderDetailID());
        item1.setMenu(true);
        item1.setQuantity(2d);
        item1.setInventoryItemAdditionID(MISACommon.generateUuid());
        item1.setTimesToSendKitchenInOrder(1);
        item1.setVisibleBottomSeparateTimes(true);
        item1.setPrintSameKitchenBar(true);
        orderDetails.add(item1);

        OrderDetail item2 = new OrderDetail();
        item2.setOrderID(orderID);
        item2.setPrintKitchenBarID(printKitchenBarId);
        item2.setSendKitchenBarDate(Calendar.getInstance().getTime());
        item2.setSenderName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        item2.setItemName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_22));
        item2.setInventoryItemCode(PrintSampleFactory.toAcronym(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_22)));
        item2.setUnitName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_23));
        item2.setQuantity(3d);
        item2.setOrderDetailID(MISACommon.generateUuid());
        item2.setTimesToSendKitchenInOrder(2);
        item2.setVisibleBottomSeparateTimes(true);
        item2.setPrintSameKitchenBar(true);
        orderDetails.add(item2);

        OrderDetail itemCombo = new OrderDetail();
        itemCombo.setOrderID(orderID);
        itemCombo.setPrintKitchenBarID(printKitchenBarId);
        // Generated once and kept so that item3 and item4 can use it as their parentID.
        String comboId = MISACommon.generateUuid();
        itemCombo.setSendKitchenBarDate(Calendar.getInstance().getTime());
        itemCombo.setSenderName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        itemCombo.setOrderDetailID(comboId);
        itemCombo.setItemName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_25));
        itemCombo.setInventoryItemCode(PrintSampleFactory.toAcronym(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_25)));
        itemCombo.setUnitName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_26));
        itemCombo.setQuantity(1d);
        // When this row reaches filterDetailsForKitchen as a wrapper's parent, the COMBO type
        // sends it down the branch where it is kept only if a child matches.
        itemCombo.setEInventoryItemType(InventoryItemType.COMBO);
        itemCombo.setTimesToSendKitchenInOrder(3);
        itemCombo.setPrintSameKitchenBar(true);
        orderDetails.add(itemCombo);

        OrderDetail item3 = new OrderDetail();
        item3.setPrintKitchenBarID(printKitchenBarId);
        item3.setItemName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_28));
        item3.setInventoryItemCode(PrintSampleFactory.toAcronym(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_28)));
        item3.setUnitName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_29));
        item3.setDescription(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_31)
                .replace("(", "").replace(")", ""));
        item3.setQuantity(1d);
        item3.setParentID(comboId);
        item3.setTimesToSendKitchenInOrder(3);
        item3.setPrintSameKitchenBar(true);
        orderDetails.add(item3);

        OrderDetail item4 = new OrderDetail();
        item4.setPrintKitchenBarID(printKitchenBarId);
        item4.setParentID(comboId);
        item4.setItemName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_32));
        item4.setInventoryItemCode(PrintSampleFactory.toAcronym(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_32)));
        item4.setUnitName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_33));
        item4.setQuantity(1d);
        item4.setTimesToSendKitchenInOrder(3);
        // Only this row sets the flag to false; the combo and item3 leave it at the OrderDetail
        // default.
        item4.setVisibleBottomSeparateTimes(false);
        item4.setPrintSameKitchenBar(true);
        orderDetails.add(item4);
    }

    /**
     * Creates a delivery order with a fresh UUID; its display fields come from string resources
     * and follow the app locale.
     */
    private void buildSampleOrder() {
        order = new Order();
        order.setOrderID(MISACommon.generateUuid());
        order.setOrderType(OrderType.DELIVERY.getValue());
        order.setOrderNo(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_4));
        order.setNumberOfPeople(Integer.parseInt(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_8)));
        order.setTableName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_10));
        order.setWaiterEmployeeName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_12));
        order.setPaymentNote(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_14));
        order.setEmployeeName(MyApplication.getAppContext().getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        order.setOrderPartnerCode("GF1000");
        order.setDeliveryPartnerName(MyApplication.getAppContext().getString(R.string.delivery_restaurant));
    }

    public Order getOrder() {
        return order;
    }

    /**
     * Returns the lines to print for kitchenBarID, with each kept parent directly before its kept
     * children. A line matches when its printKitchenBarID or otherPrintKitchenBarID equals the
     * kitchen, or when both are empty and its inventoryItemKitchenID equals it. Example: both IDs
     * empty and inventoryItemKitchenID "K1" matches "K1"; printKitchenBarID "K2" with
     * otherPrintKitchenBarID "K3" never does. Null or empty input gives an empty list.
     */
    public List<OrderDetail> filterDetailsForKitchen(List<OrderDetailWrapper> listOrderDetailItem, String kitchenBarID) {
        try {
            List<OrderDetail> orderDetailList = new ArrayList<>();
            if (listOrderDetailItem == null || listOrderDetailItem.isEmpty()) return orderDetailList;
            for (OrderDetailWrapper orderDetailWrapper : listOrderDetailItem) {
                OrderDetail orderDetailItem = orderDetailWrapper.getOrderDetail();
                List<OrderDetail> listChild = orderDetailWrapper.getListChild();
                // Combo and DISH_BY_MATERIAL parents are judged only by their children; the
                // parent's own kitchen IDs are not checked, and one without children is skipped.
                if (orderDetailItem.getEInventoryItemType() == InventoryItemType.COMBO
                        || orderDetailItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    if (listChild == null || listChild.isEmpty()) continue;
                    List<OrderDetail> listChildOrderDetail = new ArrayList<>();
                    for (OrderDetail detailItem : listChild) {
                        //Order có gửi đếh bếp này thì add vào list
                        if (TextUtils.equals(detailItem.getPrintKitchenBarID(), kitchenBarID)
                                || TextUtils.equals(detailItem.getOtherPrintKitchenBarID(), kitchenBarID)
                                || (TextUtils.isEmpty(detailItem.getPrintKitchenBarID())
                                && TextUtils.isEmpty(detailItem.getOtherPrintKitchenBarID())
                                && TextUtils.equals(detailItem.getInventoryItemKitchenID(), kitchenBarID))) {
                            listChildOrderDetail.add(detailItem);
                        }
                    }
                    //Nếu combo có món gửi đến bếp thì tôi add combo và món gửi đến bếp đó vào list để in
                    if (!listChildOrderDetail.isEmpty()) {
                        // Example: a combo whose children go to K1, K2 and K1 yields, for K1, the
                        // combo followed by its two K1 children.
                        orderDetailList.add(orderDetailItem);
                        orderDetailList.addAll(listChildOrderDetail);
                    }
                } else {
                    //Order có gửi đếh bếp này thì add vào list
                    if (TextUtils.equals(orderDetailItem.getPrintKitchenBarID(), kitchenBarID)
                            || TextUtils.equals(orderDetailItem.getOtherPrintKitchenBarID(), kitchenBarID)
                            || (TextUtils.isEmpty(orderDetailItem.getPrintKitchenBarID())
                            && TextUtils.isEmpty(orderDetailItem.getOtherPrintKitchenBarID())
                            && TextUtils.equals(orderDetailItem.getInventoryItemKitchenID(), kitchenBarID))) {
                        orderDetailList.add(orderDetailItem);
                        if (listChild == null || listChild.isEmpty()) continue;
                        orderDetailList.addAll(listChild);
                    }
                }
            }
            return orderDetailList;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Reached only after an exception has been logged, so callers get null rather than an
        // empty list.
        return null;
    }
    public List<OrderDetailPrintData> getPrintOrderDetails() {
        return printOrderDetails;
    }
    /**
     * Each call rebuilds everything with new UUIDs and timestamps and replaces the previous
     * results.
     */
    public void preparePreview(String kitchenBarId) {
        printKitchenBarId = kitchenBarId;
        buildSampleOrder();
        buildSampleDetails();
        List<OrderDetail> finalOrderDetails = filterDetailsForKitchen(
                MobileCommonUtils.groupOrderDetailsWithFlag(orderDetails, true, true), kitchenBarId);
        // If filtering failed, the null result is passed on to createPrintOrderDetail as it is.
        printOrderDetails = SQLiteSAInvoiceBL.getInstance().createPrintOrderDetail(finalOrderDetails, false);
    }
}
