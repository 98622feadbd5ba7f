/*
 * Builds kitchen/bar order tickets as Android views and supplies the helpers that prepare their
 * data. The two public builders, one for 58 mm paper and one for 80 mm paper, read the print
 * settings and append to one container, in this order: an all-items ticket, an optional ticket per
 * kitchen send, and per-item tickets. Each ticket goes through a private adder that picks a
 * whole-order view or a per-item view from the ticket type and tags the view with its wrapper. The
 * remaining static methods work on order details: they read cached print settings, clone print
 * data with page options applied, sort, group, filter and build description text.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.PrintOptionManager;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintKitchenType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.DisplayItemType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.OrderPrintWrapper;
import vn.com.cyretro.qlnhcom.object.PrintOrderDataSettingCache;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.printorderview.v2.PrintOrderK80Container;
import app.printing.PrintFormatUtils;

/**
 * mô tả: xử lý các điều kiện in food and beverage
 */
public class PrintOrderHelper {
    /**
     * add tất cả view của design in bill k58
     */
    public static void addK58PrintViews(Context context, LinearLayout llContentPrint, boolean isOrderForCustomer,
                                         int numberOrderCopy, PrintData printData, List<OrderDetailPrintData> listOrderDetail, Order order) {
        // Three flags on this object decide which ticket kinds are produced: all-in-one, per
        // kitchen send and per item. They are checked independently, so one call can add several
        // views.
        PrintInfo printInfo = printData.getPrintInfo();
        // Read once and passed to every wrapper, so all tickets from one call agree on whether
        // send-time numbering is shown.
        boolean isSendKitchenTimeSettings = PermissionManager.getInstance().isSendTimeChoosable();
        // In tất cả món
        if (printInfo.isIsPrintInOneTicket()) {
            // The all-items ticket receives the whole detail list and no item key or label.
            PrintKitchenType pType = PrintKitchenType.ALL_ITEM;
            OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(pType.getValue(), printData, order);
            orderPrintWrapper.setHasTimesSendKitchen(isSendKitchenTimeSettings);
            addK58PrintView(context, llContentPrint, isOrderForCustomer, numberOrderCopy, orderPrintWrapper, listOrderDetail);
        }

        // The send-times ticket is only produced when the permission allows choosing a send time,
        // even if the print setting asks for it.
        if (isSendKitchenTimeSettings) {
            // In tất cả món theo lần bếp nấu
            if (printInfo.isIsPrintOnceItemTimes()) {
                // Only the first detail is passed to this ticket. subList(0, 1) throws
                // IndexOutOfBoundsException when the list is empty, so this branch needs at least
                // one detail.
                List<OrderDetailPrintData> orderDetailPrintDataList = listOrderDetail.subList(0, 1);
                PrintKitchenType pType = PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN;
                OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(pType.getValue(), 1, true, printData, order);
                addK58PrintView(context, llContentPrint, isOrderForCustomer, numberOrderCopy, orderPrintWrapper, orderDetailPrintDataList);
            }
        }
        // In từng món thường
        if (printInfo.isIsPrintOnceItem()) {
            // Lấy count thức uống hoặc pha chế tính toán cho việc in từng món riêng
            int count = PrintOrderHelper.countRemainingDrinkQuantity(listOrderDetail, printInfo.isIsPrintSplitItems());
            // Running position of drink tickets across the whole order. It starts at 1 and is
            // shared by every detail in the loop, so drink labels keep counting from one item to
            // the next.
            int tempCount = 1;
            // Each print entry is handled on its own; funcOrderD wraps it as a one-element list
            // because the adders take a list.
            for (OrderDetailPrintData orderDetailPrintData : listOrderDetail) {
                List<OrderDetailPrintData> funcOrderD = new ArrayList<>();
                funcOrderD.add(orderDetailPrintData);
                OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
                List<OrderDetail> orderDetails = orderDetailPrintData.getDetails();
                if (printInfo.isIsPrintSplitItems()) { // In từng món lẻ
                    int quantity;
                    // in từng món lẻ
                    quantity = (int) Math.round(orderDetail.getQuantity() - orderDetail.getServedQuantity());
                    // The parent's remaining quantity gates the whole entry, including the child
                    // loop below. A combo whose parent is fully served prints no child tickets,
                    // even when a child still has remaining quantity.
                    if (quantity >= 1) {
                        // Combos and dishes built from materials are split by child row, so each
                        // child is printed as its own item.
                        if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                                orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                            // in từng món lẻ - món có bom chiết - mapping theo từng child
                            if (orderDetails != null && !orderDetails.isEmpty()) {
                                for (OrderDetail detail : orderDetails) {
                                    // The quantity is recomputed from the child's own ordered and
                                    // served values, which replaces the parent's count for this
                                    // child.
                                    quantity = (int) Math.round(detail.getQuantity() - detail.getServedQuantity());
                                    if (quantity >= 1) {
                                        // A new print entry is built that keeps the parent detail
                                        // and its code but holds only this child, so the ticket
                                        // shows one component.
                                        OrderDetailPrintData orderDetailDataMap = new OrderDetailPrintData();
                                        orderDetailDataMap.setOrderDetail(orderDetail);
                                        List<OrderDetail> listOrderDetailMap = new ArrayList<>();
                                        listOrderDetailMap.add(detail);
                                        orderDetailDataMap.setDetails(listOrderDetailMap);
                                        orderDetailDataMap.setCode(orderDetailPrintData.getCode());
                                        List<OrderDetailPrintData> orderDetailPrintDataList = new ArrayList<>();
                                        orderDetailPrintDataList.add(orderDetailDataMap);
                                        // One ticket per remaining unit of the child; a child with
                                        // 2 remaining gets two identical tickets that differ only
                                        // in their label.
                                        for (int i = 0; i < quantity; i++) {
                                            PrintKitchenType pType = PrintKitchenType.SPLIT_ITEM;
                                            // The drink test for a child uses its origin item
                                            // type, looked up from the stored type code, not the
                                            // child's current type.
                                            InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(detail.getInventoryItemTypeOrigin());
                                            boolean isCraftOrDrink = inventoryItemType == InventoryItemType.CONCOCTION
                                                    || inventoryItemType == InventoryItemType.DRINK_BOTTLED
                                                    || inventoryItemType == InventoryItemType.DRINK_BY_GROUP;
                                            String key = detail.getItemID();
                                            // Drinks get an order-wide "position/total" label, for
                                            // example "3/5" for the third drink unit of five;
                                            // other items get a label restarting at 1 for each
                                            // child, for example "1" and "2".
                                            String value = isCraftOrDrink ? String.format("%d/%d", tempCount, count) : String.format("%d", (i + 1));
                                            OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(key, value, pType.getValue(), printData, order);
                                            orderPrintWrapper.setHasTimesSendKitchen(isSendKitchenTimeSettings);
                                            // The send count comes from the parent detail, so
                                            // every child ticket shows the same send count as its
                                            // parent.
                                            orderPrintWrapper.setNumberTimesSendKitchen(orderDetail.getTimesToSendKitchenInOrder());
                                            orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);
                                            addK58PrintView(context, llContentPrint, isOrderForCustomer, numberOrderCopy, orderPrintWrapper, orderDetailPrintDataList);
                                            // Only drink tickets advance the shared counter; this
                                            // keeps the final drink label equal to the total when
                                            // the same remaining quantities fed the count.
                                            if (isCraftOrDrink) {
                                                tempCount++;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // in từng món lẻ - mapping theo total và số count
                            if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                                // With template 1 the entry is replaced by a rebuilt copy whose
                                // code text holds the merged addition descriptions; other
                                // templates print the entry as it is.
                                funcOrderD = mergeAdditionDescriptions(funcOrderD);
                            }
                            // Plain items print one ticket per remaining unit, each ticket
                            // receiving the same one-element list.
                            for (int i = 0; i < quantity; i++) {
                                PrintKitchenType pType = PrintKitchenType.SPLIT_ITEM;
                                // Here the drink test uses the parent detail's own item type,
                                // unlike the child branch, which uses the origin type.
                                boolean isCraftOrDrink = orderDetail.getEInventoryItemType() == InventoryItemType.CONCOCTION
                                        || orderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                                        || orderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP;
                                // The key is the parent item's ID, so all tickets for this entry
                                // share one key and differ only in the label.
                                String key = orderDetail.getItemID();
                                String value = isCraftOrDrink ? String.format("%d/%d", tempCount, count) : String.format("%d", (i + 1));
                                OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(key, value, pType.getValue(), printData, order);
                                orderPrintWrapper.setHasTimesSendKitchen(isSendKitchenTimeSettings);
                                orderPrintWrapper.setNumberTimesSendKitchen(orderDetail.getTimesToSendKitchenInOrder());
                                orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);
                                addK58PrintView(context, llContentPrint, isOrderForCustomer, numberOrderCopy, orderPrintWrapper, funcOrderD);
                                if (isCraftOrDrink) {
                                    tempCount++;
                                }
                            }
                        }
                    }
                } else { // In từng món gộp
                    // In merged mode no per-unit split happens, and served quantity is not checked
                    // for any entry.
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                            orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        // in từng món gộp - món có bom chiết - mapping theo từng child
                        if (orderDetails != null && !orderDetails.isEmpty()) {
                            // Combos and material dishes still get one ticket per child, in list
                            // order, with a 1-based index label, for example "1", "2" and "3" for
                            // three children.
                            for (int i = 0; i < orderDetails.size(); i++) {
                                OrderDetail detail = orderDetails.get(i);
                                OrderDetailPrintData orderDetailDataMap = new OrderDetailPrintData();
                                orderDetailDataMap.setOrderDetail(orderDetail);
                                List<OrderDetail> listOrderDetailMap = new ArrayList<>();
                                listOrderDetailMap.add(detail);
                                orderDetailDataMap.setDetails(listOrderDetailMap);
                                orderDetailDataMap.setCode(orderDetailPrintData.getCode());
                                List<OrderDetailPrintData> orderDetailPrintDataList = new ArrayList<>();
                                orderDetailPrintDataList.add(orderDetailDataMap);
                                PrintKitchenType pType = PrintKitchenType.ONCE_ITEM;
                                String key = detail.getItemID();
                                // The label is the child's position in the parent's list, not a
                                // quantity count.
                                String value = String.format("%d", i + 1);
                                OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(key, value, pType.getValue(), printData, order);
                                orderPrintWrapper.setHasTimesSendKitchen(isSendKitchenTimeSettings);
                                orderPrintWrapper.setNumberTimesSendKitchen(orderDetail.getTimesToSendKitchenInOrder());
                                orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);
                                addK58PrintView(context, llContentPrint, isOrderForCustomer, numberOrderCopy, orderPrintWrapper, orderDetailPrintDataList);
                            }
                        }
                    } else {
                        // in từng món gộp - mapping theo table master
                        PrintKitchenType pType = PrintKitchenType.ONCE_ITEM;
                        // Other items get a single ticket for the whole entry, built with the
                        // short constructor, so no item key or label is set.
                        OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(pType.getValue(), printData, order);
                        orderPrintWrapper.setHasTimesSendKitchen(isSendKitchenTimeSettings);
                        orderPrintWrapper.setNumberTimesSendKitchen(orderDetail.getTimesToSendKitchenInOrder());
                        orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);
                        addK58PrintView(context, llContentPrint, isOrderForCustomer, numberOrderCopy, orderPrintWrapper, funcOrderD);
                    }
                }
            }
        }
    }

    /**
     * add tất cả view của design in bill k80
     */
    public static void addK80PrintViews(Context context, LinearLayout llContentPrint, boolean isOrderForCustomer,
                                         int numberOrderCopy, PrintData printData, List<OrderDetailPrintData> listOrderDetail, Order order) {
        // Same control flow as the 58 mm builder; only the view classes chosen in the 80 mm adder
        // differ.
        PrintInfo printInfo = printData.getPrintInfo();
        // Shared by all tickets built in this call, as in the 58 mm builder.
        boolean isSendKitchenTimeSettings = PermissionManager.getInstance().isSendTimeChoosable();
        // In tất cả món
        if (printInfo.isIsPrintInOneTicket()) {
            // One all-items ticket with every detail passed in.
            PrintKitchenType pType = PrintKitchenType.ALL_ITEM;
            OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(pType.getValue(), printData, order);
            orderPrintWrapper.setHasTimesSendKitchen(isSendKitchenTimeSettings);
            addK80PrintView(context, llContentPrint, isOrderForCustomer, numberOrderCopy, orderPrintWrapper, listOrderDetail);
        }
        // In tất cả món theo lần bếp nấu

        if (isSendKitchenTimeSettings) {
            // Only reached when send time is choosable; the print flag alone is not enough.
            if (printInfo.isIsPrintOnceItemTimes()) {
                // Needs a non-empty list: subList(0, 1) throws IndexOutOfBoundsException on an
                // empty one. Only the first detail goes to the ticket.
                List<OrderDetailPrintData> orderDetailPrintDataList = listOrderDetail.subList(0, 1);
                PrintKitchenType pType = PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN;
                OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(pType.getValue(), 1, true, printData, order);
                addK80PrintView(context, llContentPrint, isOrderForCustomer, numberOrderCopy, orderPrintWrapper, orderDetailPrintDataList);
            }
        }

        // In từng món thường
        if (printInfo.isIsPrintOnceItem()) {
            // Lấy count thức uống hoặc pha chế tính toán cho việc in từng món riêng
            int count = PrintOrderHelper.countRemainingDrinkQuantity(listOrderDetail, printInfo.isIsPrintSplitItems());
            // Order-wide drink position shared by all details in this loop, used with the total
            // from the count helper.
            int tempCount = 1;
            for (OrderDetailPrintData orderDetailPrintData : listOrderDetail) {
                // One-element list holding the current entry; it may be replaced by the merged
                // copy further down.
                List<OrderDetailPrintData> funcOrderD = new ArrayList<>();
                funcOrderD.add(orderDetailPrintData);
                OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
                List<OrderDetail> orderDetails = orderDetailPrintData.getDetails();
                if (printInfo.isIsPrintSplitItems()) { // In từng món lẻ
                    int quantity;
                    // in từng món lẻ
                    quantity = (int) Math.round(orderDetail.getQuantity() - orderDetail.getServedQuantity());
                    if (quantity >= 1) {
                        // Combos and material dishes print per child, each child with its own
                        // remaining quantity.
                        if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                                orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                            // in từng món lẻ - món có bom chiết - mapping theo từng child
                            if (orderDetails != null && !orderDetails.isEmpty()) {
                                for (OrderDetail detail : orderDetails) {
                                    // A child's quantity overrides the parent's for the number of
                                    // tickets printed for that child.
                                    quantity = (int) Math.round(detail.getQuantity() - detail.getServedQuantity());
                                    if (quantity >= 1) {
                                        // The entry for one child keeps the parent detail and code
                                        // but lists only this child.
                                        OrderDetailPrintData orderDetailDataMap = new OrderDetailPrintData();
                                        orderDetailDataMap.setOrderDetail(orderDetail);
                                        List<OrderDetail> listOrderDetailMap = new ArrayList<>();
                                        listOrderDetailMap.add(detail);
                                        orderDetailDataMap.setDetails(listOrderDetailMap);
                                        orderDetailDataMap.setCode(orderDetailPrintData.getCode());
                                        List<OrderDetailPrintData> orderDetailPrintDataList = new ArrayList<>();
                                        orderDetailPrintDataList.add(orderDetailDataMap);
                                        for (int i = 0; i < quantity; i++) {
                                            PrintKitchenType pType = PrintKitchenType.SPLIT_ITEM;
                                            // The child's origin item type decides whether it
                                            // counts as a drink.
                                            InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(detail.getInventoryItemTypeOrigin());
                                            boolean isCraftOrDrink = inventoryItemType == InventoryItemType.CONCOCTION
                                                    || inventoryItemType == InventoryItemType.DRINK_BOTTLED
                                                    || inventoryItemType == InventoryItemType.DRINK_BY_GROUP;
                                            String key = detail.getItemID();
                                            // Drinks use "position/total", for example "1/4";
                                            // other units use a per-child index starting at 1.
                                            String value = isCraftOrDrink ? String.format("%d/%d", tempCount, count) : String.format("%d", (i + 1));
                                            OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(key, value, pType.getValue(), printData, order);
                                            orderPrintWrapper.setHasTimesSendKitchen(isSendKitchenTimeSettings);
                                            // The send count is taken from the parent detail.
                                            orderPrintWrapper.setNumberTimesSendKitchen(orderDetail.getTimesToSendKitchenInOrder());
                                            orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);
                                            addK80PrintView(context, llContentPrint, isOrderForCustomer, numberOrderCopy, orderPrintWrapper, orderDetailPrintDataList);
                                            // The shared drink position advances only after a
                                            // drink ticket is added.
                                            if (isCraftOrDrink) {
                                                tempCount++;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // in từng món lẻ - mapping theo total và số count
                            if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                                // Template 1 swaps in a copy whose code holds the merged addition
                                // descriptions.
                                funcOrderD = mergeAdditionDescriptions(funcOrderD);
                            }
                            // One ticket per remaining unit, all built from the same entry list.
                            for (int i = 0; i < quantity; i++) {
                                PrintKitchenType pType = PrintKitchenType.SPLIT_ITEM;
                                // The drink test uses the parent detail's item type here.
                                boolean isCraftOrDrink = orderDetail.getEInventoryItemType() == InventoryItemType.CONCOCTION
                                        || orderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                                        || orderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP;
                                String key = orderDetail.getItemID();
                                String value = isCraftOrDrink ? String.format("%d/%d", tempCount, count) : String.format("%d", (i + 1));
                                OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(key, value, pType.getValue(), printData, order);
                                orderPrintWrapper.setHasTimesSendKitchen(isSendKitchenTimeSettings);
                                orderPrintWrapper.setNumberTimesSendKitchen(orderDetail.getTimesToSendKitchenInOrder());
                                orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);
                                addK80PrintView(context, llContentPrint, isOrderForCustomer, numberOrderCopy, orderPrintWrapper, funcOrderD);
                                if (isCraftOrDrink) {
                                    tempCount++;
                                }
                            }
                        }
                    }
                } else { // In từng món gộp
                    // Merged mode: served quantity is ignored, and material or combo parents still
                    // print one ticket per child.
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                            orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        // in từng món gộp - món có bom chiết - mapping theo từng child
                        if (orderDetails != null && !orderDetails.isEmpty()) {
                            // Indexes children in list order to build the 1-based labels.
                            for (int i = 0; i < orderDetails.size(); i++) {
                                OrderDetail detail = orderDetails.get(i);
                                OrderDetailPrintData orderDetailDataMap = new OrderDetailPrintData();
                                orderDetailDataMap.setOrderDetail(orderDetail);
                                List<OrderDetail> listOrderDetailMap = new ArrayList<>();
                                listOrderDetailMap.add(detail);
                                orderDetailDataMap.setDetails(listOrderDetailMap);
                                orderDetailDataMap.setCode(orderDetailPrintData.getCode());
                                List<OrderDetailPrintData> orderDetailPrintDataList = new ArrayList<>();
                                orderDetailPrintDataList.add(orderDetailDataMap);
                                PrintKitchenType pType = PrintKitchenType.ONCE_ITEM;
                                String key = detail.getItemID();
                                // The label is the child's 1-based position in the parent's list.
                                String value = String.format("%d", i + 1);
                                OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(key, value, pType.getValue(), printData, order);
                                orderPrintWrapper.setHasTimesSendKitchen(isSendKitchenTimeSettings);
                                orderPrintWrapper.setNumberTimesSendKitchen(orderDetail.getTimesToSendKitchenInOrder());
                                orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);
                                addK80PrintView(context, llContentPrint, isOrderForCustomer, numberOrderCopy, orderPrintWrapper, orderDetailPrintDataList);
                            }
                        }
                    } else {
                        // in từng món gộp - mapping theo table master
                        PrintKitchenType pType = PrintKitchenType.ONCE_ITEM;
                        // A single ticket for the entry without key or label; the view decides how
                        // the rows are shown.
                        OrderPrintWrapper orderPrintWrapper = new OrderPrintWrapper(pType.getValue(), printData, order);
                        orderPrintWrapper.setHasTimesSendKitchen(isSendKitchenTimeSettings);
                        orderPrintWrapper.setNumberTimesSendKitchen(orderDetail.getTimesToSendKitchenInOrder());
                        orderPrintWrapper.setNumberItemOfTimesSendKitchen(3);
                        addK80PrintView(context, llContentPrint, isOrderForCustomer, numberOrderCopy, orderPrintWrapper, funcOrderD);
                    }
                }
            }
        }
    }

    /**
     * add view in bill K58
     */
    private static void addK58PrintView(Context context, LinearLayout llContentPrint, boolean isOrderForCustomer,
                                        int numberOrderCopy, OrderPrintWrapper orderPrintWrapper, List<OrderDetailPrintData> listOrderDetail) {
        // The 58 mm adder. Whole-order ticket types get the full order view; every other type gets
        // the per-item view.
        View view;
        if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.ALL_ITEM
                || orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
            // Nếu là in tất cả món hoặc in món nấu theo lần
            view = new PrintOrderProcessK58View(context, isOrderForCustomer, numberOrderCopy, orderPrintWrapper)
                    .getView(orderPrintWrapper.getOrder(), listOrderDetail);
        } else { // Còn lại đều là in theo món
            // Covers every type not matched above, in practice the split-item and once-item
            // tickets built by the 58 mm builder.
            view = new PrintEachItemOrderProcessK58View(context, isOrderForCustomer, numberOrderCopy, orderPrintWrapper)
                    .getView(orderPrintWrapper.getOrder(), listOrderDetail);
        }
        // A null view is dropped silently, so a ticket whose view builder returns null adds
        // nothing to the container.
        if (view != null) {
            // Gán thêm tag để biết là in tại đâu
            view.setTag(orderPrintWrapper);
            // Views are appended in call order, so the container's child order matches the ticket
            // order produced by the builder.
            llContentPrint.addView(view);
        }
    }

    /**
     * add view in bill K80
     */
    private static void addK80PrintView(Context context, LinearLayout llContentPrint, boolean isOrderForCustomer,
                                        int numberOrderCopy, OrderPrintWrapper orderPrintWrapper, List<OrderDetailPrintData> listOrderDetail) {
        // The 80 mm adder. Same dispatch as the 58 mm one, but whole-order tickets use the
        // container view from the v2 package.
        View view;
        if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.ALL_ITEM
                || orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) { // Nếu là in tất cả món hoặc in món nấu theo lần
            view = new PrintOrderK80Container(context, isOrderForCustomer, numberOrderCopy, orderPrintWrapper)
                    .getView(orderPrintWrapper.getOrder(), listOrderDetail);
        } else { // Còn lại đều là in theo món
            // Per-item tickets on 80 mm paper use the 80 mm per-item view.
            view = new PrintEachItemOrderProcessK80View(context, isOrderForCustomer, numberOrderCopy, orderPrintWrapper)
                    .getView(orderPrintWrapper.getOrder(), listOrderDetail);
        }
        // Null views are skipped; the others carry their wrapper as the view tag.
        if (view != null) {
            // Gán thêm tag để biết là in tại đâu
            view.setTag(orderPrintWrapper);
            // Appended in call order, like the 58 mm adder.
            llContentPrint.addView(view);
        }

    }

    /**
     * get toàn bộ area services id
     */
    public static HashSet<String> getAllAreaServicesIdsFromOrderDetailList(List<OrderDetail> orderDetails) {
        // Distinct area service IDs of the given details; a null ID is stored as a null entry,
        // because HashSet accepts null. A null list throws when iterated.
        HashSet<String> areaServicesIds = new HashSet<>();
        for (OrderDetail orderDetail : orderDetails) {
            // Duplicates collapse, so three details in the same area yield one ID.
            areaServicesIds.add(orderDetail.getAreaServiceID());
        }
        return areaServicesIds;
    }

    /**
     * Tên hàng hóa
     */
    public static String getName(OrderDetail orderDetail) {
        // Any exception while reading the names is logged and turned into a null result.
        try {
            if (orderDetail == null) {
                return null;
            }
            // The kitchen/bar name wins when it holds any non-whitespace text; a name of only
            // spaces falls back to the item name.
            String itemForKitchenBarName = orderDetail.getInventoryItemNameForKitchen();
            String itemName = orderDetail.getItemName();
            if (itemForKitchenBarName != null && !TextUtils.isEmpty(itemForKitchenBarName.trim())) {
                return itemForKitchenBarName;
            } else {
                // May return null when the item name itself is null.
                return itemName;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Lấy danh sách order detail con của orderDetailParent
     */
    private static List<OrderDetail> pickOrderDetailsSelf(List<OrderDetail> listOrderDetail, OrderDetail orderDetailParent) {
        // Null input gives null, not an empty list, so callers must check for null before using
        // the size.
        if (listOrderDetail == null || orderDetailParent == null) {
            return null;
        }
        // Children are found by a linear scan of the whole list, so each call costs one pass over
        // all details.
        List<OrderDetail> orderDetails = new ArrayList<>();
        for (OrderDetail orderDetailChild : listOrderDetail) {
            // The parent-child test is left to OrderDetail.isChild; a parent that matches itself
            // would appear in its own list.
            if (orderDetailChild.isChild(orderDetailParent)) {
                orderDetails.add(orderDetailChild);
            }
        }
        return orderDetails;
    }

    /**
     * lây lại dữ liệu print data được lưu trong cache
     */
    public static List<PrintData> getPrintDataFromCache() {
        // Stays null when the cache has no entry or the JSON parses to null; callers must handle
        // null, not just an empty list.
        List<PrintData> printDatas = null;
        // Reads the serialized print info list stored under a fixed cache key.
        String jsonPrintInfo = CukcukCache.getInstance().getString("CACHED_LIST_PRINT_INFO");
        if (!TextUtils.isEmpty(jsonPrintInfo)) {
            PrintInfoList printInfoList = GsonHelper.getInstance().fromJson(jsonPrintInfo, PrintInfoList.class);
            if (printInfoList != null) {
                // Keeps only print data whose print info is not flagged to skip printing; a null
                // print info inside an element would throw here.
                Collection<PrintData> printDataCollection = CollectionUtils.select(printInfoList.getPrintDatas(), new Predicate<PrintData>() {
                    @Override
                    public boolean evaluate(PrintData object) {
                        return !object.getPrintInfo().isSkipPrint();
                    }
                });
                // Copies the filtered result into a new ArrayList, so the returned list can be
                // modified by the caller.
                printDatas = new ArrayList<>(printDataCollection);
            }
        }
        return printDatas;
    }

    /**
     * clone print data object
     */
    public static PrintData clonePrintData(PrintData printData, PrintKitchenType ePrintKitchenType) {
        // Any failure while cloning or applying options is logged and yields null, not a partly
        // configured clone.
        try {
            // The kitchen ID is read from the source before cloning; it selects the option set to
            // load for both paper widths.
            String sourceKitchenId = printData.getKitchenID();
            // Options are written onto the clone's print info, not onto the print info passed in.
            PrintData printDataNew = MISAClonator.getInstance().cloneObject(printData, PrintData.class);
            PrintInfo printInfoNew = printDataNew.getPrintInfo();
            PrintOptionManager printOptionManager = PrintOptionManager.getInstance();
            // All-items tickets load options with the last flag false and set the one-ticket
            // fields; every other ticket type loads them with true and sets the per-item fields.
            if (ePrintKitchenType == PrintKitchenType.ALL_ITEM) {
                // In tất cả món
                // Khổ 58
                List<PrintOptionDetailBase> listPrintOptionK58 = new ArrayList<>();
                // Options for both widths are loaded, but only the set matching the clone's page
                // type is applied.
                listPrintOptionK58.addAll(printOptionManager.getPrintOptionsForPage(sourceKitchenId, PageType.K58.getValue(), false));
                // Applied only when options exist and the clone is set to 58 mm paper.
                if (listPrintOptionK58.size() > 0 && printInfoNew.getEPageType() == PageType.K58) {
                    for (PrintOptionDetailBase optionDetailBase : listPrintOptionK58) {
                        // Unknown keys match no case and are ignored. A null key or value throws,
                        // which the outer catch turns into a null return.
                        switch (optionDetailBase.getOptionkey()) {
                            case "IsDisplaySenderNameAllInOne58":
                                // Flags are true for any value other than exactly "0": "1" and "2"
                                // both enable the flag, and so does an empty string.
                                printInfoNew.setDisplaySenderOneTicket(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayOrderDate58":
                                printInfoNew.setmIsDisplayOrderDateOneTicket(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayKitchenName58":
                                printInfoNew.setmIsDisplayKitchenBarOneTicket(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayQuantityCustom58":
                                printInfoNew.setmIsDisplayGuessQuantityOneTicket(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayServer58":
                                printInfoNew.setmIsDisplayServiceOneTicket(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsBoldHeader58":
                                printInfoNew.setBoldHeaderOneTicket(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsBoldContent58":
                                printInfoNew.setBoldContentOneTicket(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "SizeTypeHeader58":
                                // Size options must parse as integers; a non-numeric value throws
                                // NumberFormatException, and the whole clone then returns null.
                                printInfoNew.setSizeTypeHeaderOneTicket(Integer.parseInt(optionDetailBase.getOptionValue()));
                                break;
                            case "SizeTypeContent58":
                                printInfoNew.setSizeTypeContentOneTicket(Integer.parseInt(optionDetailBase.getOptionValue()));
                                break;
                            case "OrderViewItemTypeAllInOne58":
                                // The display item type is stored as a raw integer parsed from the
                                // option.
                                printInfoNew.setDisplayItemType(Integer.parseInt(optionDetailBase.getOptionValue()));
                                break;
                        }
                    }
                }
                // Khổ 80
                List<PrintOptionDetailBase> listPrintOptionK80 = new ArrayList<>();
                // The 80 mm option set uses the same keys with the 80 suffix and sets the same
                // one-ticket fields.
                listPrintOptionK80.addAll(printOptionManager.getPrintOptionsForPage(sourceKitchenId, PageType.K80.getValue(), false));
                // Ignored unless the clone's page type is 80 mm.
                if (listPrintOptionK80.size() > 0 && printInfoNew.getEPageType() == PageType.K80) {
                    for (PrintOptionDetailBase optionDetailBase : listPrintOptionK80) {
                        switch (optionDetailBase.getOptionkey()) {
                            case "IsDisplaySenderNameAllInOne80":
                                // Any value other than "0" counts as true.
                                printInfoNew.setDisplaySenderOneTicket(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayOrderDate80":
                                printInfoNew.setmIsDisplayOrderDateOneTicket(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayKitchenName80":
                                printInfoNew.setmIsDisplayKitchenBarOneTicket(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayQuantityCustom80":
                                printInfoNew.setmIsDisplayGuessQuantityOneTicket(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayServer80":
                                printInfoNew.setmIsDisplayServiceOneTicket(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsBoldHeader80":
                                printInfoNew.setBoldHeaderOneTicket(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsBoldContent80":
                                printInfoNew.setBoldContentOneTicket(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "SizeTypeHeader80":
                                // Parsed as an integer; parse failures end in the outer catch.
                                printInfoNew.setSizeTypeHeaderOneTicket(Integer.parseInt(optionDetailBase.getOptionValue()));
                                break;
                            case "SizeTypeContent80":
                                printInfoNew.setSizeTypeContentOneTicket(Integer.parseInt(optionDetailBase.getOptionValue()));
                                break;
                            case "OrderViewItemTypeAllInOne80":
                                printInfoNew.setDisplayItemType(Integer.parseInt(optionDetailBase.getOptionValue()));
                                break;
                        }
                    }
                }
            } else {
                // In theo món
                // Khổ 58
                List<PrintOptionDetailBase> listPrintOptionK58 = new ArrayList<>();
                // Per-item options are loaded with the last flag true; the keys carry the ByItem
                // naming.
                listPrintOptionK58.addAll(printOptionManager.getPrintOptionsForPage(sourceKitchenId, PageType.K58.getValue(), true));
                // Applied only for 58 mm clones with at least one option.
                if (listPrintOptionK58.size() > 0 && printInfoNew.getEPageType() == PageType.K58) {
                    for (PrintOptionDetailBase optionDetailBase : listPrintOptionK58) {
                        switch (optionDetailBase.getOptionkey()) {
                            case "IsDisplaySenderNameByItem58":
                                // Sets the per-item variant of the sender flag; the one-ticket
                                // fields are left as cloned.
                                printInfoNew.setDisplaySenderOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayOrderDateByItem58":
                                printInfoNew.setmIsDisplayOrderDateOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayKitchenNameByItem58":
                                printInfoNew.setIsDisplayKitchenBarOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayQuantityCustomByItem58":
                                printInfoNew.setIsDisplayGuessQuantityOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayServerByItem58":
                                printInfoNew.setmIsDisplayServiceOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsBoldHeaderByItem58":
                                printInfoNew.setBoldHeaderOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsBoldContentByItem58":
                                printInfoNew.setBoldContentOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "SizeTypeHeaderByItem58":
                                // A non-numeric size value aborts the whole clone through the
                                // catch below.
                                printInfoNew.setSizeTypeHeaderOnceItem(Integer.parseInt(optionDetailBase.getOptionValue()));
                                break;
                            case "SizeTypeContentByItem58":
                                printInfoNew.setSizeTypeContentOnceItem(Integer.parseInt(optionDetailBase.getOptionValue()));
                                break;
                            case "IsDisplayOrderByDrink58":
                                // This drink position option exists only in the per-item set;
                                // all-items tickets never change it.
                                printInfoNew.setDisplayPositionDrinkOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "OrderViewItemTypeByItem58":
                                printInfoNew.setDisplayItemType(Integer.parseInt(optionDetailBase.getOptionValue()));
                                break;
                        }
                    }
                }

                // Khổ 80
                List<PrintOptionDetailBase> listPrintOptionK80 = new ArrayList<>();
                // 80 mm per-item options, applied only when the clone uses 80 mm paper.
                listPrintOptionK80.addAll(printOptionManager.getPrintOptionsForPage(sourceKitchenId, PageType.K80.getValue(), true));
                if (listPrintOptionK80.size() > 0 && printInfoNew.getEPageType() == PageType.K80) {
                    for (PrintOptionDetailBase optionDetailBase : listPrintOptionK80) {
                        switch (optionDetailBase.getOptionkey()) {
                            case "IsDisplaySenderNameByItem80":
                                // A value of exactly "0" disables the flag; anything else enables
                                // it.
                                printInfoNew.setDisplaySenderOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayOrderDateByItem80":
                                printInfoNew.setmIsDisplayOrderDateOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayKitchenNameByItem80":
                                printInfoNew.setIsDisplayKitchenBarOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayQuantityCustomByItem80":
                                printInfoNew.setIsDisplayGuessQuantityOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsDisplayServerByItem80":
                                printInfoNew.setmIsDisplayServiceOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsBoldHeaderByItem80":
                                printInfoNew.setBoldHeaderOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "IsBoldContentByItem80":
                                printInfoNew.setBoldContentOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "SizeTypeHeaderByItem80":
                                printInfoNew.setSizeTypeHeaderOnceItem(Integer.parseInt(optionDetailBase.getOptionValue()));
                                break;
                            case "SizeTypeContentByItem80":
                                printInfoNew.setSizeTypeContentOnceItem(Integer.parseInt(optionDetailBase.getOptionValue()));
                                break;
                            case "IsDisplayOrderByDrink80":
                                // Per-item drink position flag for 80 mm paper.
                                printInfoNew.setDisplayPositionDrinkOnceItem(!optionDetailBase.getOptionValue().equals("0"));
                                break;
                            case "OrderViewItemTypeByItem80":
                                printInfoNew.setDisplayItemType(Integer.parseInt(optionDetailBase.getOptionValue()));
                                break;
                        }
                    }
                }
            }
            // Reached only when every applied option parsed without throwing.
            return printDataNew;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Lấy danh sách print data theo kitchens
     */
    public static List<PrintData> getListPrintDataFromKitchenIds(List<PrintData> printDataList, List<Kitchen> kitchenList) {
        // The result follows the order of the kitchen list, not the order of the print data list.
        List<PrintData> sortedPrintDataList = new ArrayList<>();
        for (Kitchen kitchen : kitchenList) {
            // Kitchens with no matching print data are skipped, and a kitchen listed twice adds
            // its print data twice.
            PrintData printData = getPrintDataFromKitchenId(printDataList, kitchen.getKitchenID());
            if (printData != null) {
                sortedPrintDataList.add(printData);
            }
        }
        return sortedPrintDataList;
    }

    /**
     * get print data theo kithcen ID
     */
    public static PrintData getPrintDataFromKitchenId(List<PrintData> printDataList, String kitchenID) {
        // A null list or a null ID returns null, the same result as no match.
        if (printDataList == null || kitchenID == null) {
            return null;
        }
        // Returns the first match in list order; later entries with the same kitchen ID are never
        // returned.
        for (PrintData printData : printDataList) {
            if (printData == null) {
                continue;
            }
            // Null entries are skipped above, and TextUtils.equals is null-safe for the stored
            // kitchen ID.
            if (TextUtils.equals(kitchenID, printData.getKitchenID())) {
                return printData;
            }
        }
        return null;
    }

    /**
     * hàm lấy setting in hoá đơn
     */
    public static PrintOrderDataSettingCache getPrintOrderSetting() {

        // Falls back to an empty string when the key is absent, which then leads to a null return.
        String settingOfPrintOrderJson = CukcukCache.getInstance().getStringOrDefault("KEY_PRINT_ORDER_DATA_SETTING", "");
        if (!MISACommon.isNullOrEmpty(settingOfPrintOrderJson)) {
            // May still return null if the JSON parses to null.
            return GsonHelper.getInstance().fromJson(settingOfPrintOrderJson, PrintOrderDataSettingCache.class);
        }
        return null;
    }

    /**
     * Lấy các khu vực phục vụ có return_area_service_id
     */
    public static HashSet<String> getAllAreaServicesHasReturn(List<OrderDetail> orderDetails) {
        // Unlike the area service collector above, details with a null or empty return area ID are
        // skipped, so no null entry is stored.
        HashSet<String> areaServicesIds = new HashSet<>();
        for (OrderDetail orderDetail : orderDetails) {
            if (!MISACommon.isNullOrEmpty(orderDetail.getReturnAreaServiceID())) {
                // Duplicate IDs collapse into one entry.
                areaServicesIds.add(orderDetail.getReturnAreaServiceID());
            }
        }
        return areaServicesIds;
    }

    /**
     * Lấy tổng số lượng chưa trả của đồ uống hoặc pha chế
     * Chỉ lấy đồ uống hoặc pha chế chưa trả
     */
    public static int countRemainingDrinkQuantity(List<OrderDetailPrintData> listOrderDetail, boolean isPrintLE) {
        // Returns 0 straight away in merged mode, because merged tickets carry no drink position
        // labels.
        int count = 0;
        if (!isPrintLE) {// In gộp
            return count;
        } else { // In lẻ
            // Nếu là in lẻ lấy tổng tất cả các số lượng pha chế ở order detail cha và con
            for (OrderDetailPrintData orderDetailPrintData : listOrderDetail) {
                // Parent and child quantities are both added, matching the builders, which label
                // drinks at both levels.
                OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
                List<OrderDetail> orderDetails = orderDetailPrintData.getDetails();
                // lấy tổng số lượng của pha chế , đồ uống
                InventoryItemType inventoryItemType = orderDetail.getEInventoryItemType();
                // Parent drinks are recognised by their current item type.
                if (inventoryItemType == InventoryItemType.CONCOCTION
                        || inventoryItemType == InventoryItemType.DRINK_BOTTLED
                        || inventoryItemType == InventoryItemType.DRINK_BY_GROUP) {
                    // Math.round of a double gives a long, and the compound assignment narrows it
                    // back to int. Example: 3 ordered minus 1 served adds 2; 1.6 remaining adds 2.
                    count += Math.round(orderDetail.getQuantity() - orderDetail.getServedQuantity());
                }
                // Add số lượng pha chế đi theo
                if (orderDetails != null && !orderDetails.isEmpty()) {
                    // Children count when their origin item type is a drink or concoction, the
                    // same test the split builders use.
                    for (OrderDetail detail : orderDetails) {
                        InventoryItemType inventoryItemTypeDetail = InventoryItemType.getInventoryItemType(detail.getInventoryItemTypeOrigin());
                        if (inventoryItemTypeDetail == InventoryItemType.CONCOCTION
                                || inventoryItemTypeDetail == InventoryItemType.DRINK_BOTTLED
                                || inventoryItemTypeDetail == InventoryItemType.DRINK_BY_GROUP) {
                            // Example total: a concoction parent with 2 remaining and a bottled
                            // drink child with 1 remaining gives 3, so labels run from "1/3" to
                            // "3/3".
                            count += Math.round(detail.getQuantity() - detail.getServedQuantity());
                        }
                    }
                }
            }
        }
        // The total can include units the builders never print, for instance children of a combo
        // whose parent has nothing left; the last label then stays below the total.
        return count;
    }

    /**
     * loại bỏ các order detail có kiểu hàng hóa là nguyên vật liệu
     */
    public static void filterMaterialItem(List<OrderDetail> orderDetailList) {
        // Walks backwards so that removing index i does not shift the entries still to be visited.
        for (int i = orderDetailList.size() - 1; i >= 0; i--) {
            OrderDetail orderDetail = orderDetailList.get(i);
            // Compares the raw type code with the enum's value. Only material-dish rows that have
            // a parent ID are removed; top-level material dishes stay.
            if (orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
                    && !MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
                // Mutates the caller's list in place; a list that does not support removal throws
                // UnsupportedOperationException.
                orderDetailList.remove(i);
            }

        }
    }

    /**
     * sắp sếp món ăn theo đầu mục in
     */
    public static void sortPrintFirstSecondThirdItem(List<OrderDetailPrintData> listOrderDetail) {
        // A null or empty list is left as is.
        if (listOrderDetail == null || listOrderDetail.isEmpty()) {
            return;
        }
        // Writes a rank into each entry's count field, which the comparator then reads; any
        // earlier count value is overwritten.
        for (OrderDetailPrintData orderDetailPrintData : listOrderDetail) {
            // Item type is checked first; only types not listed here fall through to the
            // course-type ranking.
            switch (orderDetailPrintData.getOrderDetail().getEInventoryItemType()) {
                case DRINK_BOTTLED:
                    // Ranks run from bottled drinks at 1 to unknown course types at 11, so drinks
                    // print before dishes.
                    orderDetailPrintData.setCount(1);//nước đóng chai
                    break;
                case CONCOCTION:
                    orderDetailPrintData.setCount(2);//pha che
                    break;
                case OTHER:
                    orderDetailPrintData.setCount(3);//hang hoa
                    break;
                case COMBO:
                    // Combos rank 5, between appetisers at 4 and main dishes at 6.
                    orderDetailPrintData.setCount(5);//combo
                    break;
                case OTHER_DIFFERENT:
                    orderDetailPrintData.setCount(9);//Khac
                    break;
                default:
                    // Dishes and other unlisted types are ranked by course type.
                    switch (orderDetailPrintData.getOrderDetail().getECourseType()) {
                        case APPETITE:
                            orderDetailPrintData.setCount(4);//Khai vị
                            break;
                        case MAIN_DISH:
                            orderDetailPrintData.setCount(6);//Món chính
                            break;
                        case NONE:
                            orderDetailPrintData.setCount(7);//Không
                            break;
                        case OTHER:
                            orderDetailPrintData.setCount(8);//Khác
                            break;
                        case DESSERT_DISH:
                            orderDetailPrintData.setCount(10);//Tráng miệng
                            break;
                        default:
                            orderDetailPrintData.setCount(11);//Khác khác
                            break;
                    }
                    break;
            }
        }
        // Collections.sort is stable, so entries with equal rank keep their original order.
        // Example: two main dishes stay in input order after all appetisers.
        Collections.sort(listOrderDetail, new Comparator<OrderDetailPrintData>() {
            @Override
            public int compare(OrderDetailPrintData lhs, OrderDetailPrintData rhs) {
                // The ranks are compared as doubles, though only whole numbers are assigned above.
                return Double.compare(lhs.getCount(), rhs.getCount());
            }
        });
    }

    /**
     * Phân loại và sắp xếp những order detail theo danh mục thực đơn
     */
    public static void categoryOrderDetailByMenuCategory(LinkedHashMap<Integer, List<OrderDetailWrapper>> mapQuantityPrinterItem) {
        // Null or empty maps are left unchanged.
        if (mapQuantityPrinterItem == null || mapQuantityPrinterItem.isEmpty()) {
            return;
        }
        // Values are replaced through the entry's setValue, so the map is rearranged in place
        // without adding or removing keys.
        for (Map.Entry<Integer, List<OrderDetailWrapper>> orderDetailWrappers : mapQuantityPrinterItem.entrySet()) {
            // Entries with a key of zero or less keep their list in its original order.
            if (orderDetailWrappers.getKey() <= 0) {
                continue;
            }
            List<OrderDetailWrapper> wrapperList = orderDetailWrappers.getValue();
            if (wrapperList == null) {
                continue;
            }
            // LinkedHashMap keeps categories in the order they first appear in the list.
            LinkedHashMap<String, List<OrderDetailWrapper>> wrapperMap = new LinkedHashMap<>();
            List<OrderDetailWrapper> wrappersWithoutCategory = new ArrayList<>();
            for (OrderDetailWrapper wrapper : wrapperList) {
                OrderDetail orderDetail = wrapper.getOrderDetail();
                String menuCategoryId = orderDetail.getInventoryItemMenuCategoryID();
                // Details without a menu category are gathered apart and added after all real
                // categories.
                if (MISACommon.isNullOrEmpty(orderDetail.getInventoryItemMenuCategoryID())) {
                    wrappersWithoutCategory.add(wrapper);
                } else {
                    if (wrapperMap.containsKey(menuCategoryId)) {
                        wrapperMap.get(menuCategoryId).add(wrapper);
                    } else {
                        List<OrderDetailWrapper> newWrapperList = new ArrayList<>();
                        newWrapperList.add(wrapper);
                        wrapperMap.put(menuCategoryId, newWrapperList);
                    }
                }
            }
            if (!wrappersWithoutCategory.isEmpty()) {
                // Put last, so in insertion order these wrappers follow every categorised wrapper.
                wrapperMap.put("00000000-0000-0000-0000-000000000000", wrappersWithoutCategory); // Không có danh mục, xếp riêng sau các danh mục
            }
            if (!wrapperMap.isEmpty()) {
                // Gộp tất mọi danh mục, đưa danh mục cùng khu vực in lên đầu (dựa theo máy in)
                List<OrderDetailWrapper> wrapperListWithCat = new ArrayList<>();
                // Flattens the groups: wrappers of the first category seen come first, then the
                // next category, with list order kept within each group.
                for (Map.Entry<String, List<OrderDetailWrapper>> entryWrapper : wrapperMap.entrySet()) {
                    wrapperListWithCat.addAll(entryWrapper.getValue());
                }
                List<OrderDetailWrapper> wrapperListWithCatOnTop = new ArrayList<>();
                List<OrderDetailWrapper> wrapperListWithCatAtBottom = new ArrayList<>();
                // A stable split: wrappers flagged to print at the same kitchen/bar go first, and
                // each part keeps the category order built above.
                for (OrderDetailWrapper wrapper : wrapperListWithCat) {
                    if (wrapper.getOrderDetail().isPrintSameKitchenBar()) {
                        wrapperListWithCatOnTop.add(wrapper);
                    } else {
                        wrapperListWithCatAtBottom.add(wrapper);
                    }
                }
                List<OrderDetailWrapper> mergedWrapperList = new ArrayList<>();
                mergedWrapperList.addAll(wrapperListWithCatOnTop);
                mergedWrapperList.addAll(wrapperListWithCatAtBottom);
                // The map is updated only when the merged list is non-empty; a key whose list was
                // empty keeps it.
                if (!mergedWrapperList.isEmpty()) {
                    orderDetailWrappers.setValue(mergedWrapperList);
                }
            }
        }
    }

    /**
     * xử lý logic hiển thị và định nghĩa chuỗi text cho các item là bom chiết
     */
    public static void handleMaterialItem(Context context, List<OrderDetail> orderDetailList, DisplayItemType mDisplayItemType) {
        // A null list is ignored; other lists have their material dishes updated in place.
        if (orderDetailList == null) {
            return;
        }
        for (OrderDetail orderDetail : orderDetailList) {
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                // Children are found among all details by the parent-child test, which costs a
                // full scan for each material dish.
                List<OrderDetail> listOrderDetailChild = pickOrderDetailsSelf(orderDetailList, orderDetail);
                // Descriptions are set only when the dish has more than one child; a dish with
                // zero or one child keeps whatever descriptions it had.
                if (listOrderDetailChild != null && listOrderDetailChild.size() > 1) {
                    // text là (món có bom chiết(n nguyên vật liệu)
                    orderDetail.setDescriptionPrintMaterial(String.format(context.getString(R.string.print_common_description_material), listOrderDetailChild.size()));
                    StringBuffer textShow = new StringBuffer();
                    for (int i = 0; i < listOrderDetailChild.size(); i++) {
                        OrderDetail detail = listOrderDetailChild.get(i);
                        // Each part is the child's display name, picked from code and name by the
                        // display type, then its quantity and unit.
                        textShow.append(PrintFormatUtils.getDisplayName(mDisplayItemType, detail.getInventoryItemCode(), PrintOrderHelper.getName(detail)));
                        textShow.append(": ");
                        double quantity = detail.getQuantity();
                        // Whole quantities print without decimals, for example 2.0 prints as "2";
                        // other quantities go through the shared quantity formatter.
                        if (MISACommon.isWholeNumber(quantity)) {
                            textShow.append((int) quantity);
                        } else {
                            textShow.append(MISACommon.formatQuantity(quantity));
                        }
                        // The unit is appended only when it is non-empty, after a space.
                        if (!TextUtils.isEmpty(detail.getUnitName())) {
                            textShow.append(" ");
                            textShow.append(detail.getUnitName());
                        }
                        // Parts are separated by ", " with no separator after the last one, for
                        // example "(Flour: 2 kg, Egg: 3)".
                        if (i != listOrderDetailChild.size() - 1) {
                            textShow.append(", ");
                        }
                    }
                    // The joined parts are wrapped in parentheses and stored on the parent detail.
                    orderDetail.setDescriptionPrintOnceItemMaterial(String.format("(%s)", textShow.toString()));
                }
            }
        }
    }

    /**
     * xử lý logic hiển thị và định nghĩa chuỗi text cho các item là bom chiết
     */
    public static void handleWrapperMaterialItem(List<OrderDetailWrapper> orderDetailWrapperList, DisplayItemType mDisplayItemType) {
        // Same text building as the list version, but children come from each wrapper and the
        // string resource is read from the application context.
        if (orderDetailWrapperList == null) {
            return;
        }
        for (OrderDetailWrapper orderDetailWrapper : orderDetailWrapperList) {
            OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                // The wrapper's own child list is used instead of scanning the details, so no
                // parent-child test runs here.
                List<OrderDetail> listOrderDetailChild = orderDetailWrapper.getListChild();
                // Dishes with fewer than two children are left unchanged.
                if (listOrderDetailChild != null && listOrderDetailChild.size() > 1) {
                    // text là (món có bom chiết(n nguyên vật liệu)
                    orderDetail.setDescriptionPrintMaterial(String.format(MyApplication.getAppContext().getString(R.string.print_common_description_material), listOrderDetailChild.size()));
                    StringBuffer textShow = new StringBuffer();
                    for (int i = 0; i < listOrderDetailChild.size(); i++) {
                        OrderDetail detail = listOrderDetailChild.get(i);
                        textShow.append(PrintFormatUtils.getDisplayName(mDisplayItemType, detail.getInventoryItemCode(), PrintOrderHelper.getName(detail)));
                        textShow.append(": ");
                        double quantity = detail.getQuantity();
                        // Whole numbers print as integers; fractional ones use the shared
                        // formatter.
                        if (MISACommon.isWholeNumber(quantity)) {
                            textShow.append((int) quantity);
                        } else {
                            textShow.append(MISACommon.formatQuantity(quantity));
                        }
                        if (!TextUtils.isEmpty(detail.getUnitName())) {
                            textShow.append(" ");
                            textShow.append(detail.getUnitName());
                        }
                        // A comma separator goes between parts but not after the last one.
                        if (i != listOrderDetailChild.size() - 1) {
                            textShow.append(", ");
                        }
                    }
                    // The result is stored on the wrapper's detail, in parentheses.
                    orderDetail.setDescriptionPrintOnceItemMaterial(String.format("(%s)", textShow.toString()));
                }
            }
        }
    }

    /**
     * gọp mô tả thêm cho từng món
     */
    public static List<OrderDetailPrintData> mergeAdditionDescriptions(List<OrderDetailPrintData> listOrderDetailPrintData) {
        // Returns null for null or empty input; the builders only pass a one-element list here.
        if (listOrderDetailPrintData == null || listOrderDetailPrintData.isEmpty()) {
            return null;
        }
        // Builds new entries that point to the same order details; the input list itself is left
        // unchanged.
        List<OrderDetailPrintData> listOrderDetailPrintDataParsed = new ArrayList<>();
        for (OrderDetailPrintData orderDetailPrintData : listOrderDetailPrintData) {
            OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
            // The parent's free-text description goes in front of the merged addition names.
            String description = orderDetail.getDescription();
            OrderDetailPrintData orderDetailPrintDataNew = new OrderDetailPrintData();
           // Taken from the source print data; a parent with no children keeps its code text as is.
           List<OrderDetail> listOrderDetailChild = orderDetailPrintData.getDetails();
            orderDetailPrintDataNew.setOrderDetail(orderDetail);
            orderDetailPrintDataNew.setCode(orderDetailPrintData.getCode());
            // Entries without children keep the copied code and no child list.
            if (listOrderDetailChild != null && !listOrderDetailChild.isEmpty()) {
                List<OrderDetail> listOrderDetailChildOther = new ArrayList<>();
                List<OrderDetail> listOrderDetailChildWithMoney = new ArrayList<>();
                StringBuilder sblTextMerge;
                // Combos and material dishes keep their children as separate rows; only other
                // items get their additions merged into the code text.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    orderDetailPrintDataNew.setDetails(listOrderDetailChild);
                } else {
                    // The merged text starts from the existing code, and names are appended
                    // straight after it with no separator.
                    if (!TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                        sblTextMerge = new StringBuilder(orderDetailPrintData.getCode());
                    } else {
                        sblTextMerge = new StringBuilder();
                    }
                    //sài các mô tả thêm có amount
                    for (OrderDetail child : listOrderDetailChild) {
                        // Children without an addition ID are not additions and are left out of
                        // the text.
                        if (TextUtils.isEmpty(child.getInventoryItemAdditionID()))
                            continue;
                        // Additions that come from the menu or carry a non-zero amount are listed
                        // later, with a per-unit quantity; the others are listed by name only.
                        if (child.isMenu() || child.getAmount() != 0) {
                            listOrderDetailChildWithMoney.add(child);
                        } else {
                            listOrderDetailChildOther.add(child);
                        }
                    }
                    if (!listOrderDetailChildOther.isEmpty()) {
                        // Name-only additions are joined by ", ". The last one also gets a comma
                        // when priced additions follow, so both groups read as one list.
                        for (int i = 0; i < listOrderDetailChildOther.size(); i++) {
                            OrderDetail orderDetailInlist = listOrderDetailChildOther.get(i);
                            if (i == listOrderDetailChildOther.size() - 1 && listOrderDetailChildWithMoney.isEmpty()) {
                                sblTextMerge.append(PrintOrderHelper.getName(orderDetailInlist));
                            } else {
                                sblTextMerge.append(PrintOrderHelper.getName(orderDetailInlist));
                                sblTextMerge.append(", ");
                            }
                        }
                    }
                    if (!listOrderDetailChildWithMoney.isEmpty()) {
                        for (int i = 0; i < listOrderDetailChildWithMoney.size(); i++) {
                            OrderDetail orderDetailInlist = listOrderDetailChildWithMoney.get(i);
                            if (i == listOrderDetailChildWithMoney.size() - 1) {
                                // Priced additions print as "name: quantity", where the quantity
                                // is the child's quantity divided by the parent's. Example: 4
                                // extra shots on a parent of 2 shows the formatted value 2.
                                sblTextMerge.append(String.format("%s: %s", PrintOrderHelper.getName(orderDetailInlist),
                                        MISACommon.formatQuantity(PreciseNumber.divide(orderDetailInlist.getQuantity(),
                                                orderDetail.getQuantity()).getValue())));
                            } else {
                                sblTextMerge.append(String.format("%s: %s", PrintOrderHelper.getName(orderDetailInlist),
                                        MISACommon.formatQuantity(PreciseNumber.divide(orderDetailInlist.getQuantity(),
                                                orderDetail.getQuantity()).getValue())));
                                // A comma follows every priced addition except the last, so the
                                // text never ends with a separator.
                                sblTextMerge.append(", ");
                            }
                        }
                    }
                    String text = sblTextMerge.toString();
                    // With a description the result reads "description, additions"; an empty
                    // description adds nothing.
                    if (!TextUtils.isEmpty(description)) {
                        text = String.format("%s, %s", description, text);
                    }
                    // Example: description "no onion", a free addition "less ice" and a priced
                    // "extra shot" of 2 on a parent of 2 give "(no onion, less ice, extra shot:
                    // 1)", with 1 as the formatted quotient.
                    orderDetailPrintDataNew.setCode(String.format("(%s)", text));
                }
            }
            listOrderDetailPrintDataParsed.add(orderDetailPrintDataNew);
        }
        // The rebuilt list is re-sorted by item type and course rank, which writes a new count
        // value into every entry.
        sortPrintFirstSecondThirdItem(listOrderDetailPrintDataParsed);
        return listOrderDetailPrintDataParsed;
    }

}
