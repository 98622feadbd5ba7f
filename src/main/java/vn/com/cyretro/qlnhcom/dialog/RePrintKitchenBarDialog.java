/*
 * Lets the user pick a kitchen or bar printer station and reprint a ticket that was already sent
 * to it. initView reads the fragment arguments, and loadKitchenLists builds candidate kitchens in
 * one of two modes chosen by useSendKitchenHistory: from a JSON list of ReprintHistory rows, or
 * from one SendKitchenHistory whose DataContent holds the order lines. The kitchens are then split
 * into dish and drink lists that feed two spinners. A reprint button runs reprintFromOrder or
 * reprintFromSendHistory, which check print settings, choose the lines bound for the selected
 * station, and save updated reprint counts locally. The request then either goes out as an
 * EventBus print event or is sent to the PC print server through KitchenPrintBusiness. The
 * instance fields carry state between these steps: allKitchens, reprintHistories, order or booking
 * with their detail lists, and printResult.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.adapter.SendKitchenSpinnerAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.KitchenSendType;
import vn.com.cyretro.qlnhcom.enums.KitchenSendHistoryType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.MenuCategoryType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.SyncDataType;
import vn.com.cyretro.qlnhcom.fragment.printorder.BookingPrintData;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderEvent;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.ObjectSendKitchenDataContent;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.ReprintDataOutput;
import vn.com.cyretro.qlnhcom.object.ReprintHistory;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;
import vn.com.cyretro.qlnhcom.object.event.OnRePrintOrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.service.ObjectReprintKitchen;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * dialog chọn bếp/bar để in lại phiếu.
 */
public class RePrintKitchenBarDialog extends BaseDialogFragment implements
        AdapterView.OnItemSelectedListener {

    /**
     * Used as the area id whenever a kitchen has a null or empty area. Area lookups and PC print
     * requests therefore always receive a non-empty area id.
     */
    private static final String EMPTY_GUID = "00000000-0000-0000-0000-000000000000";

    private Spinner kitchenPrinterSpinner, barPrinterSpinner;
    private Button closeButton,rePrintKitchenButton, rePrintBarButton;

    private SendKitchenSpinnerAdapter kitchenAdapter;
    private SendKitchenSpinnerAdapter barAdapter;

    /**
     * Kitchen rows looked up by inventory item id. Each row carries getInventoryItemID, which
     * buildReprintData uses to map items without an explicit print kitchen to the selected
     * station. The field is reassigned on every kitchen load.
     */
    private List<Kitchen> allKitchens;
    /**
     * Spinner contents for the kitchen and bar sides. When a list ends up empty, the bind methods
     * replace it with a single blank Kitchen so the spinner still has one item.
     */
    private List<Kitchen> dishKitchens;
    private List<Kitchen> drinkKitchens;

    /**
     * Only one of these two JSON strings is filled, depending on useSendKitchenHistory. initView
     * reads only the matching argument key.
     */
    private String orderDetailJson, sendKitchenHistoryJson;
    /**
     * RefID and SendGroupID from the arguments. sendGroupId selects the rows that are reloaded
     * from the database before each reprint.
     */
    private String refId, sendGroupId;
    private SyncDataType historyItemType;
    private KitchenSendType sendType;
    private Order order;
    private Booking booking;
    private List<OrderDetail> orderDetails;
    private List<BookingDetail> bookingDetails;

    /**
     * Result of the PrintCommon state check in the last reprint attempt. It is read later in the
     * same attempt to decide whether a BookingPrintData event is posted, which happens only on
     * PROCESS_PRINT.
     */
    private PrintCommon.PrintAction printResult;

    /**
     * Evaluated once when the fragment is constructed. It picks the argument key, the
     * kitchen-loading method and the reprint path for the whole life of the dialog.
     */
    boolean useSendKitchenHistory = PermissionManager.getInstance().canUseOnDevice();
    /**
     * Parsed from orderDetailJson in order-detail mode. Its first element supplies the order or
     * booking and the raw DataContent that parseServerDates reads.
     */
    private List<ReprintHistory> reprintHistories;
    private LinearLayout layoutReprintBar;
    /**
     * Merges rows from allKitchens into kitchens. With areas enabled, a row is skipped if the same
     * kitchen id and area id pair is already present, and it is added only if its area is in areas
     * or it has no area. With areas disabled, duplicates are found by kitchen id alone and every
     * new kitchen is added. Example with areas enabled: kitchens holds K1/A1 and areas is {A1}.
     * K1/A2 is skipped because A2 is not listed, and K2 with no area is added.
     */
    private void addKitchensForAreas(List<Kitchen> kitchens, Set<String> areas, boolean isAreaEnabled) {
        if (isAreaEnabled) {
            for (Kitchen kitchen : allKitchens) {
                boolean found = false;
                for (Kitchen kitchen2 : kitchens) {
                    if(TextUtils.equals(kitchen.getKitchenID(), kitchen2.getKitchenID())
                            && TextUtils.equals(kitchen.getAreaServiceID(), kitchen2.getAreaServiceID())){
                        found = true;
                        break;
                    }
                }
                if (found)
                    continue;

                // An empty area is mapped to EMPTY_GUID so it can match area sets that contain
                // that id.
                String areaId = MISACommon.isNullOrEmpty(kitchen.getAreaServiceID()) ? EMPTY_GUID : kitchen.getAreaServiceID();
                if (containsArea(areaId, areas)) {
                    kitchens.add(kitchen);
                } else if (MISACommon.isNullOrEmpty(kitchen.getAreaServiceID()) ||
                        TextUtils.equals(kitchen.getAreaServiceID(), EMPTY_GUID)) {
                    kitchens.add(kitchen);
                }
            }
        }else{
            for (Kitchen kitchen : allKitchens) {
                // The first kitchen goes straight in because there is nothing to compare it with
                // yet.
                if (kitchens.isEmpty()) {
                    kitchens.add(kitchen);
                } else {
                    boolean found = false;
                    for (Kitchen kitchen2 : kitchens) {
                        if (TextUtils.equals(kitchen.getKitchenID(), kitchen2.getKitchenID())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        kitchens.add(kitchen);
                    }
                }
            }
        }
    }
    /**
     * Drops kitchens whose area (EMPTY_GUID when empty) is not in areas. The loop runs from the
     * end so remove(i) does not shift entries that have not been checked yet.
     */
    private void removeKitchensOutsideAreas(List<Kitchen> kitchens, Set<String> areas) {
        for (int i = kitchens.size() - 1; i >= 0; i--) {
            Kitchen kitchen = kitchens.get(i);
            String areaId = MISACommon.isNullOrEmpty(kitchen.getAreaServiceID()) ? EMPTY_GUID : kitchen.getAreaServiceID();
            if (!containsArea(areaId, areas)) {
                kitchens.remove(i);
            }
        }
    }

    /**
     * Offers to retry when the local server cannot be reached. The caller's listener decides what
     * the retry button does, and any failure while showing the dialog is only logged.
     */
    private void showRetryConnectionDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    listener);
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Asks the user to open print settings. The positive action comes from the caller's listener.
     */
    private void showPrinterSettingDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.take_bill_msg_confirm_setting_printer),
                    getString(R.string.common_btn_accept),
                    getString(R.string.common_btn_cancel),
                    listener);
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            try {
                MISACommon.logException(e);
            } catch (Exception e1) {
                MISACommon.logException(e1);
            }
        }
    }

    /**
     * Orders histories by ascending reprint count. Collections.max with this comparator returns
     * the row with the highest count. Equal counts compare as 0, so max then returns one of the
     * tied rows.
     */
    private static class ReprintCountComparator implements Comparator<ReprintHistory> {
        @Override
        public int compare(ReprintHistory left, ReprintHistory right) {
            if (right.getReprintCount() > left.getReprintCount()) {
                return -1;
            } else if (left.getReprintCount() == right.getReprintCount()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Gives a component line the master kitchen id of its parent. It also gives a combo or
     * dish-by-material parent the master id of its first child found in reprintHistories. A plain
     * standalone line, or a history with no data content or no detail, returns unchanged. Only the
     * first detail of each history is examined, and the first match wins. The order and booking
     * branches follow the same rules, using OrderDetailID or BookingDetailID respectively.
     */
    private void setParentKitchenBarId(List<ReprintHistory> reprintHistories, ReprintHistory reprintHistory) {
        if (MISACommon.isNullOrEmpty(reprintHistory.getDataContent())) return;

        // Lấy detail của product từ ReprintHistory hiện tại
        if (reprintHistory.getOrder() != null) {
            List<OrderDetail> currentOrderDetails = reprintHistory.getOrderDetailList();
            if (currentOrderDetails == null || currentOrderDetails.isEmpty()) return;

            OrderDetail currentDetail = currentOrderDetails.get(0);

            // A line counts as a parent here when it has no InventoryItemAdditionID. Any line with
            // that id is treated as a component that looks up its parent by ParentID.
            boolean isCurrentProductParent = MISACommon.isNullOrEmpty(currentDetail.getInventoryItemAdditionID());

            boolean isCurrentParentOfComboOrMaterial = false;
            if(isCurrentProductParent) {
                if(currentDetail.getEInventoryItemType() == InventoryItemType.COMBO
                        || currentDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                    isCurrentParentOfComboOrMaterial = true;
            }

            // A standalone parent that is neither combo nor dish-by-material keeps the master id
            // that is already set.
            if (isCurrentProductParent && !isCurrentParentOfComboOrMaterial)
                return;

            // Duyệt qua từng product
            for (ReprintHistory otherReprintHistory : reprintHistories) {
                if (MISACommon.isNullOrEmpty(otherReprintHistory.getDataContent()) || otherReprintHistory.getOrder() == null)
                    continue;

                List<OrderDetail> otherOrderDetails = otherReprintHistory.getOrderDetailList();
                if (otherOrderDetails == null || otherOrderDetails.isEmpty())
                    continue;

                OrderDetail potentialParentDetail = otherOrderDetails.get(0);
                if(!isCurrentProductParent){
                    // NẾU LÀ THÀNH PHẦN
                    if (TextUtils.equals(currentDetail.getParentID(), potentialParentDetail.getOrderDetailID())) {
                        reprintHistory.setMasterKitchenBarID(otherReprintHistory.getMasterKitchenBarID());
                        break;
                    }
                }else {
                    // NẾU LÀ PARENT
                    // Nếu là combo hoặc là món chế biến từ nguyên liệu
                    if(isCurrentParentOfComboOrMaterial){
                        if(TextUtils.equals(currentDetail.getOrderDetailID(), potentialParentDetail.getParentID())){
                            reprintHistory.setMasterKitchenBarID(otherReprintHistory.getMasterKitchenBarID());
                            break;
                        }
                    }
                }
            }

        } else {
            // Booking histories use the same matching, keyed on BookingDetailID.
            List<BookingDetail> currentOrderDetails = reprintHistory.getBookingDetailList();
            if (currentOrderDetails == null || currentOrderDetails.isEmpty()) return;
            BookingDetail currentDetail = currentOrderDetails.get(0);
            boolean isCurrentProductParent = MISACommon.isNullOrEmpty(currentDetail.getInventoryItemAdditionID());
            boolean isCurrentParentOfComboOrMaterial = false;
            if(isCurrentProductParent) {
                if(currentDetail.getEInventoryItemType() == InventoryItemType.COMBO
                        || currentDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                    isCurrentParentOfComboOrMaterial = true;
            }

            if (isCurrentProductParent && !isCurrentParentOfComboOrMaterial)
                return;

            // Duyệt qua từng product
            for (ReprintHistory otherReprintHistory : reprintHistories) {
                if (MISACommon.isNullOrEmpty(otherReprintHistory.getDataContent()) || otherReprintHistory.getBooking() == null)
                    continue;

                List<BookingDetail> otherOrderDetails = otherReprintHistory.getBookingDetailList();
                if (otherOrderDetails == null || otherOrderDetails.isEmpty())
                    continue;

                BookingDetail potentialParentDetail = otherOrderDetails.get(0);
                if(!isCurrentProductParent){
                    // NẾU LÀ THÀNH PHẦN
                    if (TextUtils.equals(currentDetail.getParentID(), potentialParentDetail.getBookingDetailID())) {
                        reprintHistory.setMasterKitchenBarID(otherReprintHistory.getMasterKitchenBarID());
                        break;
                    }
                }else {
                    // NẾU LÀ PARENT
                    // Nếu là combo hoặc là món chế biến từ nguyên liệu
                    if(isCurrentParentOfComboOrMaterial){
                        if(TextUtils.equals(currentDetail.getBookingDetailID(), potentialParentDetail.getParentID())){
                            reprintHistory.setMasterKitchenBarID(otherReprintHistory.getMasterKitchenBarID());
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Matches rows by the pair of RefDetailID and SendGroupID. For each match it copies the order
     * or booking, the flag, RefID, send type and both detail lists from the parsed JSON rows onto
     * the rows just read from the database. buildReprintData and the later steps can then read
     * these objects from the reloaded rows. Each source row is compared with every destination
     * row, so several destination rows can receive the same values.
     */
    private void copyHistoryFields(List<ReprintHistory> source, List<ReprintHistory> listData) {
        for (ReprintHistory sourceItem : source) {
            for (ReprintHistory destinationItem : listData) {
                if (TextUtils.equals(sourceItem.getRefDetailID(), destinationItem.getRefDetailID()) &&
                        TextUtils.equals(sourceItem.getSendGroupID(), destinationItem.getSendGroupID())) {
                    destinationItem.setOrder(sourceItem.getOrder());
                    destinationItem.setBooking(sourceItem.getBooking());
                    destinationItem.setOrder(sourceItem.isOrder());
                    destinationItem.setRefID(sourceItem.getRefID());
                    destinationItem.setSendType(sourceItem.getSendType());
                    destinationItem.setOrderDetailList(sourceItem.getOrderDetailList());
                    destinationItem.setBookingDetailList(sourceItem.getBookingDetailList());
                }
            }
        }
    }

    /**
     * Fills dates missing on the order (ShippingDueDate) or the booking (FromTime, ToTime) from
     * the OrderMaster or BookingMaster object inside the first history's DataContent. A space in
     * the server string is replaced with T so the ISO parser accepts a date-space-time value. The
     * result is read in the device's default time zone. Each block has its own try, so a failure
     * in the order dates does not stop the booking dates. Exceptions, including a missing master
     * object, are only logged.
     */
    private void parseServerDates() {
        try {
            if (order != null && order.getShippingDueDate() == null) {
                // Needs reprintHistories to hold at least one element. An empty list throws, and
                // the exception is caught and logged below.
                String dataContent = reprintHistories.get(0).getDataContent();
                if (!MISACommon.isNullOrEmpty(dataContent)) {
                    JSONObject jsonObject = new JSONObject(dataContent);
                    JSONObject jsonObjectOrder = jsonObject.getJSONObject("OrderMaster");
                    if (jsonObjectOrder != null && jsonObjectOrder.has("ShippingDueDate")) {
                        String dateStr = jsonObjectOrder.getString("ShippingDueDate");
                        if (!MISACommon.isNullOrEmpty(dateStr)) {
                            // Turns a server value written as date, space, time into the
                            // date-T-time form that the ISO parser expects.
                            String validFormatDate = dateStr.replaceAll(" ", "T");
                            Date realDate = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault()).parseDateTime(validFormatDate).toDate();
                            order.setShippingDueDate(realDate);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        try {
            if (booking != null) {
                String dataContent = reprintHistories.get(0).getDataContent();
                if (!MISACommon.isNullOrEmpty(dataContent)) {
                    JSONObject jsonObject = new JSONObject(dataContent);
                    JSONObject jsonObjectBooking = jsonObject.getJSONObject("BookingMaster");
                    if (booking.getFromTime() == null && jsonObjectBooking != null && jsonObjectBooking.has("FromTime")) {
                        String fromTimeStr = jsonObjectBooking.getString("FromTime");
                        if (!MISACommon.isNullOrEmpty(fromTimeStr)) {
                            String validFormatDate = fromTimeStr.replaceAll(" ", "T");
                            Date realDate = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault()).parseDateTime(validFormatDate).toDate();
                            booking.setFromTime(realDate);
                        }
                    }
                    if (booking.getToTime() == null && jsonObjectBooking != null && jsonObjectBooking.has("ToTime")) {
                        String toTimeStr = jsonObjectBooking.getString("ToTime");
                        if (!MISACommon.isNullOrEmpty(toTimeStr)) {
                            String validFormatDate = toTimeStr.replaceAll(" ", "T");
                            Date realDate = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault()).parseDateTime(validFormatDate).toDate();
                            booking.setToTime(realDate);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Sends a reprint request for one kitchen to the PC print server. The result is delivered to
     * ReprintHistoryListener, which receives the progress dialog, both lists, the count, the
     * kitchen, the request object and the print type so it can finish the job when the server
     * answers.
     */
    final void sendReprintToKitchen(Kitchen kitchen, List<ReprintHistory> listData,
                              List<ReprintHistory> listAll,
                              ObjectReprintKitchen reprintKitchen,
                              PrintViaPcProgressDialog printViaPcProgressDialog,
                              int reprintCount,
                              PrintType printType) {
        // Falls back to EMPTY_GUID so the PC server always receives an area id.
        String areaServiceId = MISACommon.isNullOrEmpty(kitchen.getAreaServiceID()) ? EMPTY_GUID : kitchen.getAreaServiceID();

        KitchenPrintBusiness.sendPrintRequestToPC(
                reprintKitchen,
                areaServiceId,
                printType,
                new ReprintHistoryListener(this, printViaPcProgressDialog, listAll, listData, reprintCount, kitchen, reprintKitchen, printType)
        );
    }

    /**
     * Reports whether the first detail of a history already names its print station, so that no
     * lookup through allKitchens is needed. For order lines: a combo or dish-by-material parent
     * needs ChildPrintKitchenBarID; a combo or dish-by-material component, or a top-level plain
     * line, needs PrintKitchenBarID or OtherPrintKitchenBarID. Booking lines follow the same
     * rules, except that a combo or dish-by-material parent always returns false. A plain line
     * that has a ParentID returns false, and so does a history with no content or no detail. The
     * result depends on EInventoryItemType having been set first.
     */
    private boolean hasPendingPrintKitchen(ReprintHistory entity) {
        if (MISACommon.isNullOrEmpty(entity.getDataContent())) return false;
        if (entity.getOrder() != null) {
            OrderDetail orderDetail;

            List<OrderDetail> currentOrderDetails = entity.getOrderDetailList();
            if (currentOrderDetails == null || currentOrderDetails.isEmpty()) return false;
            orderDetail = currentOrderDetails.get(0);

            if (orderDetail != null) {
                if(orderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                        || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL){
                    if(MISACommon.isNullOrEmpty(orderDetail.getParentID()))
                    {
                        return !MISACommon.isNullOrEmpty(orderDetail.getChildPrintKitchenBarID());
                    }
                    else if (!MISACommon.isNullOrEmpty(orderDetail.getPrintKitchenBarID())
                            || !MISACommon.isNullOrEmpty(orderDetail.getOtherPrintKitchenBarID())) {
                        return true;
                    }
                }else if (MISACommon.isNullOrEmpty(orderDetail.getParentID()))
                {
                    if (!MISACommon.isNullOrEmpty(orderDetail.getPrintKitchenBarID())
                            || !MISACommon.isNullOrEmpty(orderDetail.getOtherPrintKitchenBarID())) {
                        return true;
                    }
                }
            }
        } else {
            BookingDetail bookingProductDetail;

            List<BookingDetail> currentOrderDetails = entity.getBookingDetailList();
            if (currentOrderDetails == null || currentOrderDetails.isEmpty()) return false;
            bookingProductDetail = currentOrderDetails.get(0);

            if (bookingProductDetail != null) {

                if(bookingProductDetail.getEInventoryItemType() == InventoryItemType.COMBO
                        || bookingProductDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL){
                    if(!MISACommon.isNullOrEmpty(bookingProductDetail.getParentID())
                            && (!MISACommon.isNullOrEmpty(bookingProductDetail.getPrintKitchenBarID())
                            || !MISACommon.isNullOrEmpty(bookingProductDetail.getOtherPrintKitchenBarID()))) {
                        return true;
                    }
                }else if (MISACommon.isNullOrEmpty(bookingProductDetail.getParentID())
                        && (!MISACommon.isNullOrEmpty(bookingProductDetail.getPrintKitchenBarID())
                        || !MISACommon.isNullOrEmpty(bookingProductDetail.getOtherPrintKitchenBarID()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the candidate kitchens in send-history mode from the simple detail lines.
     * OTHER_DIFFERENT lines carry their print kitchen id directly. Other lines contribute their
     * item id so their default kitchens can be looked up. Every recognised line contributes its
     * area. Ids are joined with semicolons to form the lookup argument for the database helper. On
     * any exception the error is logged and null is returned.
     */
    private List<Kitchen> loadKitchensFromDetails(List<SimpleOrderDetail> invoiceDetails) {
        try {
            List<Kitchen> kitchensForSelectedArea = new ArrayList<>();
            StringBuilder kitchenIds = new StringBuilder();
            StringBuilder inventoryItemIds = new StringBuilder();
            Set<String> areas = new HashSet<>();

            for (SimpleOrderDetail orderDetail : invoiceDetails) {
                String kitchenId = orderDetail.getPrintKitchenID();
                String inventoryItemId = orderDetail.getItemID();
                String areaId;
                InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(orderDetail.getInventoryItemType());
                // Lines of a recipe-items send use the area that receives the ingredients instead
                // of the area that serves the dish.
                if (sendType == KitchenSendType.RECIPES_ITEMS){
                    // TRƯỜNG HỢP LÀ NHẬN NGUYÊN LIỆU TYPE RECIPES_ITEMS
                    // SỬ DỤNG KHU VỰC NHẬN NGUYÊN LIỆU
                    areaId = orderDetail.getReturnAreaServiceID();
                }else{
                    // SỬ DỤNG KHU VỰC SINH MÓN BÌNH THƯỜNG
                    areaId = orderDetail.getAreaServiceID();
                }

                // Lines whose type code maps to no InventoryItemType are skipped entirely,
                // including their area.
                if(inventoryItemType != null){
                    areas.add(areaId);

                    if (inventoryItemType == InventoryItemType.OTHER_DIFFERENT) {
                        if (MISACommon.isNullOrEmpty(kitchenId) && MISACommon.isNullOrEmpty(""))
                            continue;
                        // Each explicit kitchen id is appended once. Duplicates are detected with
                        // a substring test on the text built so far.
                        if (!MISACommon.isNullOrEmpty(kitchenId))
                            if (!kitchenIds.toString().contains(kitchenId)) {
                                kitchenIds.append(kitchenId).append(";");
                            }
                        if (!MISACommon.isNullOrEmpty(""))
                            if (!kitchenIds.toString().contains("")) {
                                kitchenIds.append("").append(";");
                            }

                    } else{
                        // Non-OTHER_DIFFERENT lines only record their item id. Their kitchens come
                        // from allKitchens through addKitchensForAreas.
                        if (!MISACommon.isNullOrEmpty(inventoryItemId))
                            inventoryItemIds.append(inventoryItemId).append(";");
                    }
                }
            }

            // When printing goes through the PC, kitchens are loaded together with their areas.
            // The explicit ones are then cut down to the collected areas before the defaults are
            // merged in.
            boolean isAreaEnabled = KitchenPrintBusiness.isPrintOrderViaPCEnabled();
            if (isAreaEnabled) {
                kitchensForSelectedArea.addAll(SQLiteInventoryItemBL.getInstance().getKitchenAndAreaByListKitchenID(kitchenIds.toString()));
                removeKitchensOutsideAreas(kitchensForSelectedArea, areas);
                allKitchens = SQLiteInventoryItemBL.getInstance().getKitchenAndAreaListByInventoryItemID(inventoryItemIds.toString());
            } else {
                kitchensForSelectedArea.addAll(SQLiteInventoryItemBL.getInstance().getKitchenListByKitchenID(kitchenIds.toString()));
                allKitchens = SQLiteInventoryItemBL.getInstance().getKitchenListByInventoryItemID(inventoryItemIds.toString());
            }

            addKitchensForAreas(kitchensForSelectedArea, areas, isAreaEnabled);

            return kitchensForSelectedArea;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Builds the candidate kitchens in order-detail mode from reprintHistories. It first stores
     * each detail's parsed InventoryItemType on the detail itself. hasPendingPrintKitchen,
     * setParentKitchenBarId and buildReprintData read that stored value, so it must be set before
     * they run. Lines that already name a station add those kitchen ids. Lines that do not name
     * one add their area and item id, so default kitchens come from allKitchens. The kitchens
     * passed in are extended in place and also returned.
     */
    private List<Kitchen> loadKitchensFromHistories(List<Kitchen> kitchensForSelectedArea) throws Exception {
        String parentID;
        String inventoryItemId;
        String printKitchenBarID;
        String otherPrintKitchenBarID;
        String childPrintKitchenBarID;
        InventoryItemType inventoryItemType;
        StringBuilder kitchenIds = new StringBuilder();
        StringBuilder inventoryItemIds = new StringBuilder();
        Set<String> areas = new HashSet<>();
        String areaServiceID;
        for (ReprintHistory reprintHistory : reprintHistories) {
            if (MISACommon.isNullOrEmpty(reprintHistory.getDataContent())) continue;
            if (reprintHistory.getOrder() != null) {
                List<OrderDetail> currentOrderDetails = reprintHistory.getOrderDetailList();
                if (currentOrderDetails == null || currentOrderDetails.isEmpty()) continue;
                OrderDetail orderDetail = currentOrderDetails.get(0);

                inventoryItemId = orderDetail.getItemID();
                inventoryItemType = InventoryItemType.getInventoryItemType(orderDetail.getInventoryItemType());
                // Must run before hasPendingPrintKitchen below, which reads EInventoryItemType
                // rather than the raw type code.
                orderDetail.setEInventoryItemType(inventoryItemType);
                parentID = orderDetail.getParentID();
                printKitchenBarID = orderDetail.getPrintKitchenBarID();
                otherPrintKitchenBarID = orderDetail.getOtherPrintKitchenBarID();
                childPrintKitchenBarID = orderDetail.getChildPrintKitchenBarID();
                if (sendType == KitchenSendType.RECIPES_ITEMS) {
                    // TH NHẬN NGUYÊN LIỆU
                    areaServiceID = orderDetail.getReturnAreaServiceID();
                } else {
                    areaServiceID = orderDetail.getAreaServiceID();
                }
            } else {
                List<BookingDetail> currentOrderDetails = reprintHistory.getBookingDetailList();
                if (currentOrderDetails == null || currentOrderDetails.isEmpty()) continue;
                BookingDetail bookingProductDetail = currentOrderDetails.get(0);

                inventoryItemId = bookingProductDetail.getItemID();
                inventoryItemType = InventoryItemType.getInventoryItemType(bookingProductDetail.getInventoryItemType());
                bookingProductDetail.setEInventoryItemType(inventoryItemType);
                parentID = bookingProductDetail.getParentID();
                printKitchenBarID = bookingProductDetail.getPrintKitchenBarID();
                otherPrintKitchenBarID = bookingProductDetail.getOtherPrintKitchenBarID();
                areaServiceID = bookingProductDetail.getAreaServiceID();

                // Booking details have no child print kitchen field, so the dish-by-material
                // parent branch below adds nothing for bookings.
                childPrintKitchenBarID = "";
            }
            boolean hasPendingPrintKitchen = hasPendingPrintKitchen(reprintHistory);
            if(inventoryItemType != null){
                if(hasPendingPrintKitchen){
                    // Combo and dish-by-material components add their print and other-print
                    // kitchens. A dish-by-material parent adds its child print kitchen. A combo
                    // parent adds no id here.
                    if(inventoryItemType == InventoryItemType.COMBO || inventoryItemType == InventoryItemType.DISH_BY_MATERIAL){
                        if (!MISACommon.isNullOrEmpty(parentID))
                        {
                            if(!MISACommon.isNullOrEmpty(printKitchenBarID)
                                    || !MISACommon.isNullOrEmpty(otherPrintKitchenBarID)){
                                if(!MISACommon.isNullOrEmpty(printKitchenBarID)){
                                    if(!kitchenIds.toString().contains(printKitchenBarID)) {
                                        kitchenIds.append(printKitchenBarID).append(";");
                                    }
                                }
                                if(!MISACommon.isNullOrEmpty(otherPrintKitchenBarID))
                                {
                                    if(!kitchenIds.toString().contains(otherPrintKitchenBarID)) {
                                        kitchenIds.append(otherPrintKitchenBarID).append(";");
                                    }
                                }
                            }
                        }
                        else if(inventoryItemType == InventoryItemType.DISH_BY_MATERIAL)
                        {
                            if(!MISACommon.isNullOrEmpty(childPrintKitchenBarID)){
                                if(!kitchenIds.toString().contains(childPrintKitchenBarID)) {
                                    kitchenIds.append(childPrintKitchenBarID).append(";");
                                }
                            }
                        }

                    } else if (MISACommon.isNullOrEmpty(parentID)
                            && (!MISACommon.isNullOrEmpty(printKitchenBarID)
                            || !MISACommon.isNullOrEmpty(otherPrintKitchenBarID)))
                    {
                        if(!MISACommon.isNullOrEmpty(printKitchenBarID)){
                            if(!kitchenIds.toString().contains(printKitchenBarID)) {
                                kitchenIds.append(printKitchenBarID).append(";");
                            }
                        }
                        if(!MISACommon.isNullOrEmpty(otherPrintKitchenBarID))
                        {
                            if(!kitchenIds.toString().contains(otherPrintKitchenBarID)) {
                                kitchenIds.append(otherPrintKitchenBarID).append(";");
                            }
                        }
                    }

                    // KO PHẢI LÀ LOẠI COMBO HAY CHẾ BIẾN TỪ NGUYÊN LIỆU THÌ CỨ LẤY PRINTKITCHENBARID
                    if(MISACommon.isNullOrEmpty(parentID)
                            && inventoryItemType != InventoryItemType.COMBO
                            && inventoryItemType != InventoryItemType.DISH_BY_MATERIAL)
                    {
                        if(!MISACommon.isNullOrEmpty(printKitchenBarID)){
                            if(!kitchenIds.toString().contains(printKitchenBarID)) {
                                kitchenIds.append(printKitchenBarID).append(";");
                            }
                        }
                        if(!MISACommon.isNullOrEmpty(otherPrintKitchenBarID))
                        {
                            if(!kitchenIds.toString().contains(otherPrintKitchenBarID)) {
                                kitchenIds.append(otherPrintKitchenBarID).append(";");
                            }
                        }
                    }
                } else {
                    // Lines without an explicit station are resolved later by item id, within the
                    // area they were served from.
                    areas.add(areaServiceID);
                    if (!MISACommon.isNullOrEmpty(inventoryItemId)) {
                        inventoryItemIds.append(inventoryItemId).append(";");
                    }
                }
            }
        }

        boolean isAreaEnabled = KitchenPrintBusiness.isPrintOrderViaPCEnabled();
        // Explicit kitchen ids are resolved without area data, whichever mode is on. Only the
        // default kitchens are loaded with areas when PC printing is enabled.
        kitchensForSelectedArea.addAll(SQLiteInventoryItemBL.getInstance().getKitchenListByKitchenID(kitchenIds.toString()));
        if (isAreaEnabled)
            allKitchens = SQLiteInventoryItemBL.getInstance().getKitchenAndAreaListByInventoryItemID(inventoryItemIds.toString());
        else
            allKitchens = SQLiteInventoryItemBL.getInstance().getKitchenListByInventoryItemID(inventoryItemIds.toString());
        addKitchensForAreas(kitchensForSelectedArea, areas, isAreaEnabled);

        return kitchensForSelectedArea;
    }

    /**
     * Returns the highest reprint count in the list, or 0 for a null or empty list. Example:
     * counts 2, 5 and 3 give 5.
     */
    public static int getMaxReprintCount(List<ReprintHistory> histories) {
        int maxReprintCount = 0;
        if (histories != null && !histories.isEmpty()) {
            ReprintHistory reprintHistory = Collections
                    .max(histories, new ReprintCountComparator());
            if (reprintHistory != null) {
                maxReprintCount = reprintHistory.getReprintCount();
            }
        }

        return maxReprintCount;
    }

    /**
     * Sets order and booking from the first history, fills missing dates, then gathers the first
     * detail of each history into orderDetails or bookingDetails, depending on whether that
     * history has an order. Both lists are recreated on each call, so repeated reprints do not
     * pile up entries. The lists feed the label and PC print events.
     */
    private void fillDetailLists() {
        if (this.reprintHistories != null && !this.reprintHistories.isEmpty()) {
            this.order = this.reprintHistories.get(0).getOrder();
            this.booking = this.reprintHistories.get(0).getBooking();
            this.parseServerDates();
            this.orderDetails = new ArrayList<>();
            this.bookingDetails = new ArrayList<>();

            for (ReprintHistory reprintHistory : this.reprintHistories) {
                if (reprintHistory.getOrder() != null) {
                    if (reprintHistory.getOrderDetailList() != null
                            && !reprintHistory.getOrderDetailList().isEmpty()) {
                        this.orderDetails.add(reprintHistory.getOrderDetailList().get(0));
                    }
                } else {
                    if (reprintHistory.getBookingDetailList() != null
                            && !reprintHistory.getBookingDetailList().isEmpty()) {
                        this.bookingDetails.add(reprintHistory.getBookingDetailList().get(0));
                    }
                }
            }
        }
    }

    /**
     * Exact membership test. A null area id matches only if the set itself holds null.
     */
    private boolean containsArea(String areaId, Set<String> areas) {
        return areas.contains(areaId);
    }

    /**
     * Creates the dialog for order-detail mode. initView reads KEY_LIST_ORDER_DETAIL only when
     * useSendKitchenHistory is false, so this variant carries data only in that mode. RefID,
     * SendGroupID, history type and send type are read in both modes.
     */
    public static RePrintKitchenBarDialog newInstanceWithOrderDetail(String refId, String sendGroupId, String orderDetailJsonStr, boolean b, SyncDataType syncDataType, KitchenSendType sendType) {
        RePrintKitchenBarDialog reviewCancelReasonDialog = new RePrintKitchenBarDialog();
        Bundle bundle = new Bundle();
        bundle.putString("RefID", refId);
        bundle.putString("SendGroupID", sendGroupId);
        bundle.putString("KEY_LIST_ORDER_DETAIL", orderDetailJsonStr);
        bundle.putBoolean("KEY_IS_BOOKING", b);
        bundle.putSerializable("KEY_HISTORY_ITEM_TYPE", syncDataType);
        bundle.putSerializable("KEY_SEND_TYPE", sendType);
        reviewCancelReasonDialog.setArguments(bundle);
        return reviewCancelReasonDialog;
    }

    /**
     * Creates the dialog for send-history mode. The serialized SendKitchenHistory goes under the
     * key that initView reads when useSendKitchenHistory is true.
     */
    public static RePrintKitchenBarDialog newInstanceWithJson(String refId, String sendGroupId, String sendKitchenHistoryJson, boolean b, SyncDataType syncDataType, KitchenSendType sendType) {
        RePrintKitchenBarDialog reviewCancelReasonDialog = new RePrintKitchenBarDialog();
        Bundle bundle = new Bundle();
        bundle.putString("RefID", refId);
        bundle.putString("SendGroupID", sendGroupId);
        bundle.putString("KEY_JSON_KITCHEN_HISTORY_OBJECT", sendKitchenHistoryJson);
        bundle.putBoolean("KEY_IS_BOOKING", b);
        bundle.putSerializable("KEY_HISTORY_ITEM_TYPE", syncDataType);
        bundle.putSerializable("KEY_SEND_TYPE", sendType);
        reviewCancelReasonDialog.setArguments(bundle);
        return reviewCancelReasonDialog;
    }

    /**
     * Width is a fraction of AppConfig.counter: 60% on tablets and 96% on phones. Example: a
     * counter of 1000 gives 600 or 960.
     */
    @Override
    protected int getDialogWidth() {
        if (getResources().getBoolean(R.bool.isTab))
            return (int) (AppConfig.counter * 0.6);
        else
            return (int) (AppConfig.counter * 0.96);
    }

    @Override
    public String getTAG() {
        return RePrintKitchenBarDialog.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_reprint_kitchen_bar_dialog;
    }

    /**
     * bind kitchen vào spinner để lựa chọn
     *
     */
    private void bindBarSpinner() {
        if (drinkKitchens != null && !drinkKitchens.isEmpty()){
            rePrintBarButton.setEnabled(true);
            barPrinterSpinner.setEnabled(true);
            barPrinterSpinner.setAlpha(1);
            rePrintBarButton.setAlpha(1);
        }else{
            barPrinterSpinner.setAlpha(Float.parseFloat("0.6"));
            rePrintBarButton.setAlpha(Float.parseFloat("0.6"));
            barPrinterSpinner.setEnabled(false);
            rePrintBarButton.setEnabled(false);
            drinkKitchens = new ArrayList<>();
            drinkKitchens.add(new Kitchen());
        }
        barAdapter = new SendKitchenSpinnerAdapter(getActivity(), drinkKitchens);
        barAdapter.setWithBorder(true);
        barAdapter.setShowArea(KitchenPrintBusiness.isPrintOrderViaPCEnabled());
        barPrinterSpinner.setAdapter(barAdapter);
    }

    /**
     * Resets all three kitchen lists, then fills the candidates according to the mode. The
     * candidates are sorted by name before being split into dish and drink lists, so both spinners
     * appear in name order. If nothing is parsed, both lists stay empty and the bind methods
     * disable their controls. Exceptions are logged, leaving whatever lists were built up to that
     * point.
     */
    private void loadKitchenLists() {
        try {
            List<Kitchen> kitchensForSelectedArea = new ArrayList<>();

            allKitchens = new ArrayList<>();
            dishKitchens = new ArrayList<>();
            drinkKitchens = new ArrayList<>();

            if (!useSendKitchenHistory) {
                if (orderDetailJson != null) {
                    // The anonymous TypeToken subclass keeps the generic List<ReprintHistory>
                    // type, which Gson needs to build ReprintHistory elements instead of generic
                    // maps.
                    Type listKitchenHistoriesType = new TypeToken<List<ReprintHistory>>() {
                    }.getType();

                    reprintHistories = GsonHelper.getGson().fromJson(orderDetailJson, listKitchenHistoriesType);
                    if (reprintHistories != null && !reprintHistories.isEmpty()) {
                        kitchensForSelectedArea = loadKitchensFromHistories(kitchensForSelectedArea);
                    }
                }
            } else {
                if (sendKitchenHistoryJson != null) {
                    SendKitchenHistory history = GsonHelper.getGson().fromJson(sendKitchenHistoryJson, SendKitchenHistory.class);
                    if (history != null) {
                        // DataContent is itself a JSON string inside the history JSON, so it is
                        // parsed a second time into ObjectSendKitchenDataContent.
                        ObjectSendKitchenDataContent content = GsonHelper.getGson().fromJson(history.getDataContent(), ObjectSendKitchenDataContent.class);
                        if (content != null) {
                            List<SimpleOrderDetail> listOrderDetail = content.getListObjDetail();
                            if (listOrderDetail != null && !listOrderDetail.isEmpty()) {
                                kitchensForSelectedArea = loadKitchensFromDetails(listOrderDetail);
                            }
                        }
                    }
                }
            }

            InventoryItemFilterUtils.sortKitchensByName(kitchensForSelectedArea);

            // Filter kitchens for Dish
            dishKitchens = InventoryItemFilterUtils.selectKitchensByMenuType(kitchensForSelectedArea, MenuCategoryType.DISH);

            // Filter kitchens for Drink
            drinkKitchens = InventoryItemFilterUtils.selectKitchensByMenuType(kitchensForSelectedArea, MenuCategoryType.DRINK);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mirrors bindBarSpinner for dish kitchens. With no dish kitchens, the kitchen controls are
     * disabled and dimmed, and a blank Kitchen keeps the spinner populated.
     */
    private void bindKitchenSpinner() {
        if (dishKitchens != null && !dishKitchens.isEmpty()){
            kitchenPrinterSpinner.setEnabled(true);
            kitchenPrinterSpinner.setAlpha(1);
            rePrintKitchenButton.setAlpha(1);
            rePrintKitchenButton.setEnabled(true);
        }else{
            kitchenPrinterSpinner.setAlpha(Float.parseFloat("0.6"));
            rePrintKitchenButton.setAlpha(Float.parseFloat("0.6"));
            rePrintKitchenButton.setEnabled(false);
            kitchenPrinterSpinner.setEnabled(false);
            dishKitchens = new ArrayList<>();
            dishKitchens.add(new Kitchen());
        }
        kitchenAdapter = new SendKitchenSpinnerAdapter(getActivity(), dishKitchens);
        kitchenAdapter.setWithBorder(true);
        kitchenAdapter.setShowArea(KitchenPrintBusiness.isPrintOrderViaPCEnabled());
        kitchenPrinterSpinner.setAdapter(kitchenAdapter);
    }

    /**
     * khởi tạo view cho dialog in lại bếp/bar
     *
     * @param view
     */
    @Override
    protected void initView(View view) {
        try {
            kitchenPrinterSpinner = view.findViewById(R.id.spnKitchenPrinter);
            barPrinterSpinner = view.findViewById(R.id.spnBarPrinter);
            closeButton = view.findViewById(R.id.btnClose);
            rePrintKitchenButton = view.findViewById(R.id.btnRePrintKitchen);
            rePrintBarButton = view.findViewById(R.id.btnRePrintBar);
            layoutReprintBar = view.findViewById(R.id.layoutReprintBar);
            TextView textView = view.findViewById(R.id.tv_dialog_title);
            LinearLayout linearLayout= view.findViewById(R.id.btn_title_dialog_close);

            bindListeners();

            textView.setText(R.string.re_send_kitchen_label_re_print_kitchen_bar);
            linearLayout.setVisibility(View.GONE);
            if (useSendKitchenHistory) {
                sendKitchenHistoryJson = getArguments().getString("KEY_JSON_KITCHEN_HISTORY_OBJECT");
            } else {
                orderDetailJson = getArguments().getString("KEY_LIST_ORDER_DETAIL");
            }
            refId = getArguments().getString("RefID");
            sendGroupId = getArguments().getString("SendGroupID");
            historyItemType = (SyncDataType) getArguments().getSerializable("KEY_HISTORY_ITEM_TYPE");
            sendType = (KitchenSendType) getArguments().getSerializable("KEY_SEND_TYPE");

            loadKitchenLists();
            bindKitchenSpinner();
            bindBarSpinner();

            // Staff logged in with the weighting role see only the kitchen reprint section.
            if(AppController.currentRole == LoginRoleType.WEIGHTING_STAFF){
                layoutReprintBar.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Chooses which histories to reprint at the selected kitchen and returns them with their
     * RefDetailIDs. A combo or dish-by-material parent is included only when at least one of its
     * children targets the kitchen, and the parent is followed by those children. A plain
     * top-level line matches through its explicit ids, or through allKitchens by item id and
     * kitchen id, plus area id when PC printing is on. A line with an InventoryItemAdditionID is
     * added right after the top-level line in the result whose detail id equals its ParentID. It
     * is therefore picked up only if that parent was processed earlier in the list.
     */
    public ReprintDataOutput buildReprintData(Kitchen kitchen,
                                              List<Kitchen> kitchens,
                                              List<ReprintHistory> histories) {
        List<ReprintHistory> printList = new ArrayList<>();
        List<String> printRefDetailIDList = new ArrayList<>();
        boolean isAreaEnabled = KitchenPrintBusiness.isPrintOrderViaPCEnabled();

        for (ReprintHistory history : histories) {
            if (MISACommon.isNullOrEmpty(history.getDataContent())) continue;

            boolean hasPendingPrintKitchen = hasPendingPrintKitchen(history);

            String itemID = "";
            String idToCheck = "";
            String printKitchenBarID = "";
            String otherPrintKitchenBarID = "";
            String childPrintKitchenBarID = "";
            String parentID = null;
            String inventoryItemAdditionID = null;
            String areaServiceID;
            boolean isComboOrMaterial = false;

            if (history.getOrder() != null) {
                List<OrderDetail> currentOrderDetails = history.getOrderDetailList();
                if(currentOrderDetails != null && !currentOrderDetails.isEmpty()) {
                    OrderDetail orderDetail = currentOrderDetails.get(0);

                    itemID = orderDetail.getItemID();
                    idToCheck = orderDetail.getOrderDetailID();
                    printKitchenBarID = orderDetail.getPrintKitchenBarID();
                    otherPrintKitchenBarID = orderDetail.getOtherPrintKitchenBarID();
                    childPrintKitchenBarID = orderDetail.getChildPrintKitchenBarID();
                    areaServiceID = orderDetail.getAreaServiceID();
                    parentID = orderDetail.getParentID();
                    inventoryItemAdditionID = orderDetail.getInventoryItemAdditionID();

                    isComboOrMaterial = orderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                            || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL;
                }

            } else {
                List<BookingDetail> currentOrderDetails = history.getBookingDetailList();
                if (currentOrderDetails != null && !currentOrderDetails.isEmpty()) {
                    BookingDetail bookingProductDetail = currentOrderDetails.get(0);

                    itemID = bookingProductDetail.getItemID();
                    idToCheck = bookingProductDetail.getBookingDetailID();
                    printKitchenBarID = bookingProductDetail.getPrintKitchenBarID();
                    otherPrintKitchenBarID = bookingProductDetail.getOtherPrintKitchenBarID();
                    areaServiceID = bookingProductDetail.getAreaServiceID();
                    parentID = bookingProductDetail.getParentID();
                    inventoryItemAdditionID = bookingProductDetail.getInventoryItemAdditionID();

                    isComboOrMaterial = bookingProductDetail.getEInventoryItemType() == InventoryItemType.COMBO
                            || bookingProductDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL;
                }
            }

            // Marks the parent so the save step later leaves its reprint flag false. The parent
            // itself is printed only as the head of its matching children.
            if (isComboOrMaterial && MISACommon.isNullOrEmpty(parentID)) {
                history.setParentOfComboOrMaterial(true);
                List<ReprintHistory> relatedList = new ArrayList<>();
                List<String> relatedRefDetailIDList = new ArrayList<>();

                for (ReprintHistory reprintHistory : histories) {
                    if (MISACommon.isNullOrEmpty(reprintHistory.getDataContent())) continue;
                    boolean match = true;
                    String itemIDRelated = "";
                    String printKitchenBarIDRelated = "";
                    String otherPrintKitchenBarIDRelated = "";
                    String childPrintKitchenBarIDRelated = "";
                    String parentIDRelated = null;
                    String areaServiceIDRelated = "";
                    if (reprintHistory.getOrder() != null) {
                        List<OrderDetail> orderDetailList = reprintHistory.getOrderDetailList();
                        if(orderDetailList == null || orderDetailList.isEmpty()) continue;
                        OrderDetail orderDetail = orderDetailList.get(0);

                        itemIDRelated = orderDetail.getItemID();
                        printKitchenBarIDRelated = orderDetail.getPrintKitchenBarID();
                        otherPrintKitchenBarIDRelated = orderDetail.getOtherPrintKitchenBarID();
                        childPrintKitchenBarIDRelated = orderDetail.getChildPrintKitchenBarID();
                        areaServiceIDRelated = orderDetail.getAreaServiceID();
                        parentIDRelated = orderDetail.getParentID();

                    } else {
                        List<BookingDetail> bookingDetailList = reprintHistory.getBookingDetailList();
                        if(bookingDetailList == null || bookingDetailList.isEmpty()) continue;
                        BookingDetail bookingDetail = bookingDetailList.get(0);

                        itemIDRelated = bookingDetail.getItemID();
                        printKitchenBarIDRelated = bookingDetail.getPrintKitchenBarID();
                        otherPrintKitchenBarIDRelated = bookingDetail.getOtherPrintKitchenBarID();
                        areaServiceIDRelated = bookingDetail.getAreaServiceID();
                        parentIDRelated = bookingDetail.getParentID();
                    }
                    // A related line is a child whose ParentID equals this parent's detail id.
                    if (!MISACommon.isNullOrEmpty(parentIDRelated) && TextUtils.equals(parentIDRelated, idToCheck)) {
                        boolean hasKitchenID = !(MISACommon.isNullOrEmpty(printKitchenBarIDRelated) &&
                                MISACommon.isNullOrEmpty(otherPrintKitchenBarIDRelated));

                        if (hasKitchenID) {
                            // Children with explicit ids must name the selected kitchen in the
                            // print, other-print or child-print field. Children without explicit
                            // ids are matched through allKitchens instead.
                            if (!(TextUtils.equals(printKitchenBarIDRelated, kitchen.getKitchenID()) ||
                                    TextUtils.equals(otherPrintKitchenBarIDRelated, kitchen.getKitchenID())
                                    || TextUtils.equals(childPrintKitchenBarIDRelated, kitchen.getKitchenID()))) {
                                match = false;
                            }
                        } else {
                            boolean foundMatch = false;
                            for (Kitchen k : kitchens) {
                                // With areas on, a child's item must map to this kitchen in the
                                // same area as the selected entry. Example: the selected entry is
                                // K1/A1 and the item maps only to K1/A2, so no match is found.
                                if (isAreaEnabled) {
                                    if (TextUtils.equals(itemIDRelated, k.getInventoryItemID()) &&
                                            TextUtils.equals(k.getKitchenID(), kitchen.getKitchenID()) &&
                                            TextUtils.equals(k.getAreaServiceID(), kitchen.getAreaServiceID())) {
                                        foundMatch = true;
                                        break;
                                    }
                                } else {
                                    if (TextUtils.equals(itemIDRelated, k.getInventoryItemID()) &&
                                            TextUtils.equals(k.getKitchenID(), kitchen.getKitchenID())) {
                                        foundMatch = true;
                                        break;
                                    }
                                }
                            }
                            if (!foundMatch) {
                                match = false;
                            }
                        }
                        if (match) {
                            relatedList.add(reprintHistory);
                            relatedRefDetailIDList.add(reprintHistory.getRefDetailID());
                        }
                    }
                }

                // A parent with no matching child is left out entirely, so a combo whose parts all
                // go to other stations is not reprinted here.
                if (!relatedList.isEmpty()) {
                    printList.add(history);
                    printList.addAll(relatedList);
                    printRefDetailIDList.add(history.getRefDetailID());
                    printRefDetailIDList.addAll(relatedRefDetailIDList);
                }

            } else {
                if (MISACommon.isNullOrEmpty(inventoryItemAdditionID)) {
                    // Plain lines that have a ParentID but no addition id are never added by this
                    // branch. They can only enter as children of a combo or dish-by-material
                    // parent.
                    if (MISACommon.isNullOrEmpty(parentID)) {
                        if (hasPendingPrintKitchen) {
                            if (TextUtils.equals(printKitchenBarID, kitchen.getKitchenID()) ||
                                    TextUtils.equals(otherPrintKitchenBarID, kitchen.getKitchenID()) ||
                                    TextUtils.equals(childPrintKitchenBarID, kitchen.getKitchenID())) {
                                printList.add(history);
                                printRefDetailIDList.add(history.getRefDetailID());
                            }
                        } else {
                            // Each allKitchens row matching the item, kitchen and (when enabled)
                            // area appends this history. The rows checked against the selected
                            // kitchen therefore decide how many times it appears.
                            for (Kitchen k : kitchens) {
                                if (isAreaEnabled) {
                                    if (TextUtils.equals(itemID, k.getInventoryItemID()) &&
                                            TextUtils.equals(k.getKitchenID(), kitchen.getKitchenID()) &&
                                            TextUtils.equals(k.getAreaServiceID(), kitchen.getAreaServiceID())) {
                                        printList.add(history);
                                        printRefDetailIDList.add(history.getRefDetailID());
                                    }
                                } else {
                                    if (TextUtils.equals(itemID, k.getInventoryItemID()) &&
                                            TextUtils.equals(k.getKitchenID(), kitchen.getKitchenID())) {
                                        printList.add(history);
                                        printRefDetailIDList.add(history.getRefDetailID());
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Addition lines attach to the first top-level entry already in the print list
                    // whose detail id equals their ParentID, and are added once.
                    for (ReprintHistory p : printList) {
                        if (MISACommon.isNullOrEmpty(p.getDataContent())) continue;
                        String parentRelated = null;
                        String parentIDTemp = null;

                        if (p.getOrder() != null) {
                            List<OrderDetail> orderDetailList = p.getOrderDetailList();
                            if(orderDetailList == null || orderDetailList.isEmpty()) continue;
                            OrderDetail orderDetail = orderDetailList.get(0);

                            parentRelated = orderDetail.getOrderDetailID();
                            parentIDTemp = orderDetail.getParentID();

                        } else {
                            List<BookingDetail> bookingDetailList = p.getBookingDetailList();
                            if(bookingDetailList == null || bookingDetailList.isEmpty()) continue;
                            BookingDetail bookingDetail = bookingDetailList.get(0);

                            parentRelated = bookingDetail.getBookingDetailID();
                            parentIDTemp = bookingDetail.getParentID();
                        }

                        if (MISACommon.isNullOrEmpty(parentIDTemp)
                                && !MISACommon.isNullOrEmpty(parentID)
                                && TextUtils.equals(parentID, parentRelated)) {
                            printList.add(history);
                            printRefDetailIDList.add(history.getRefDetailID());
                            break;
                        }
                    }
                }
            }
        }
        return new ReprintDataOutput(printList, printRefDetailIDList);
    }

    /**
     * xử lý sự kiện click
     *
     */
    @Override
    public void onClick(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            switch (view.getId()) {
                case R.id.btnClose:
                    dismiss();
                    break;
                case R.id.btnRePrintKitchen:
                    if (useSendKitchenHistory){
                        reprintFromSendHistory(true);
                    }else{
                        reprintFromOrder(true, reprintHistories);
                    }
                    break;
                case R.id.btnRePrintBar:
                    if (useSendKitchenHistory){
                        reprintFromSendHistory(false);
                    }else{
                        reprintFromOrder(false, reprintHistories);
                    }
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reprints in order-detail mode. Nothing happens unless hasKitchenDeviceZero is true. If
     * multi-dish serving is allowed but no print order is selected, the user is sent to settings
     * instead. Otherwise the rows of this send group are reloaded, the parsed JSON fields are
     * copied onto them and the lines for the chosen station are picked. Those rows are saved with
     * new reprint counts and printed on the device or through the PC event. On the server path
     * they are sent to the PC print server after a network check. An empty pick does nothing.
     */
    private void reprintFromOrder(boolean isKitchenReprinting, List<ReprintHistory> histories) {
        try {
            if (MISACommon.hasKitchenDeviceZero()) {
                // Captured here for the settings prompt. Tablets open the kitchen print setting
                // with cached data, while phones start PrintSettingActivity.
                boolean isTablet = getResources().getBoolean(R.bool.isTab);
                if (PermissionManager.getInstance().canServeMultiDishes()
                        && !MISACommon.isSelectPrintOrder()) {
                    this.showPrinterSettingDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int actionId) {
                            try {
                                if(isTablet){
                                    CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(),getActivity());
                                }else{
                                    Intent printOptionIntent = new Intent(getActivity(), PrintSettingActivity.class);
                                    if (getActivity() != null) {
                                        getActivity().startActivity(printOptionIntent);
                                    }
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int actionId) {

                        }
                    });
                } else {
                    final Kitchen selectedKitchen;
                    if(isKitchenReprinting) {
                         // The adapter item at the spinner position is the selected station. The
                         // button is disabled when only the blank placeholder is present.
                         selectedKitchen = kitchenAdapter.getItem(kitchenPrinterSpinner.getSelectedItemPosition());
                    } else {
                         selectedKitchen = barAdapter.getItem(barPrinterSpinner.getSelectedItemPosition());
                    }

                    // Rows are read fresh from the database for this send group, so saved counts
                    // and flags are current. copyHistoryFields then restores the order, booking
                    // and detail objects from the parsed JSON rows.
                    List<ReprintHistory> fetchHistoryList = SQLiteOrderBL.getInstance().selectReprintHistoryBySendGroupID(sendGroupId);
                    copyHistoryFields(reprintHistories, fetchHistoryList);
                    fillDetailLists();

                    List<ReprintHistory> printList = new ArrayList<>();
                    List<String> printRefDetailIDList = new ArrayList<>();

                    // Local send type, starting at 1 and taken from the first reloaded row when
                    // one exists. It is passed as the print count of BookingPrintData.
                    int sendType = 1;
                    if (fetchHistoryList != null && !fetchHistoryList.isEmpty()) {
                        sendType = fetchHistoryList.get(0).getSendType();

                        ReprintDataOutput output = buildReprintData(selectedKitchen, allKitchens,fetchHistoryList);
                        printList.addAll(output.getNeedPrintList());
                        printRefDetailIDList.addAll(output.getRefDetailPrintListByKitchen());
                    }

                    if(!printList.isEmpty()) {
                        // Label printers get a separate print event for the order lines at the
                        // selected kitchen. It is posted before the print state checks below.
                        if (PrintLabelManager.hasPrintLabelPrinter()) {
                            EventBus.getDefault().post(new PrintOrderEvent(order, orderDetails, selectedKitchen.getKitchenID()));
                        }

                        // Callbacks for the pre-print check. When the user chooses to change
                        // settings, tablets open SettingsActivity on the print-settings page, or
                        // the cached kitchen print setting, and phones open PrintSettingActivity.
                        PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                            @Override
                            public void onPrintOrderSetting(boolean isChecked) {
                                if (isChecked) {
                                    try {
                                        if (getResources().getBoolean(R.bool.isTab)) {
                                            Intent intent = new Intent(getActivity(), SettingsActivity.class);
                                            intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                                            startActivity(intent);
                                        } else {
                                            Intent printOptionIntent = new Intent(getActivity(), PrintSettingActivity.class);
                                            startActivity(printOptionIntent);
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            }

                            @Override
                            public void onPrintSetting(boolean isChecked) {
                                if (isChecked) {
                                    try {
                                        if (getResources().getBoolean(R.bool.isTab)) {
                                            if (isChecked) {
                                                if (getActivity() != null) {
                                                    CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                                                }
                                            }
                                        } else {
                                            Intent printOptionIntent = new Intent(getActivity(), PrintSettingActivity.class);
                                            startActivity(printOptionIntent);
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            }
                        });

                        // printResult is reset before each check. SETTING_PRINT means the user
                        // went to settings, so the reprint stops here without saving.
                        if (PrintCommon.isPrintEnabled()) {
                            printResult = PrintCommon.PrintAction.CANCEL_PRINT;
                            printResult = printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true);
                            if (printResult == PrintCommon.PrintAction.SETTING_PRINT) {
                                return;
                            }
                        } else if (PrintCommon.isPrintOrderRequired()) {
                            printResult = PrintCommon.PrintAction.CANCEL_PRINT;
                            printResult = printCommon.checkPrintOrderState(
                                    getActivity(),
                                    getChildFragmentManager(),
                                    true
                            );
                            if (printResult == PrintCommon.PrintAction.SETTING_PRINT) {
                                return;
                            }
                        }

                        // isPrintDevicePrint is false only when the device supports multi-serve,
                        // multi-serve is allowed and orders print through the PC. That case takes
                        // the PC server path below. isMulServed is true only when multi-serve is
                        // allowed, orders do not print through the PC and multi-serve mode is on.
                        boolean isPrintDevicePrint = false;
                        boolean isMulServed = false;

                        if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                            if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                                if (MISACommon.isPrintOrderViaPc()) {
                                    isMulServed = false;
                                    isPrintDevicePrint = false;
                                } else {
                                    if (MISACommon.isMultiServeMode()) isMulServed = true;
                                    else isMulServed = false;
                                    isPrintDevicePrint = true;
                                }
                            } else {
                                isMulServed = false;
                                isPrintDevicePrint = true;
                            }
                        } else {
                            isMulServed = false;
                            isPrintDevicePrint = true;
                        }

                        boolean printViaPC = PrintCommon.isPrintEnabled();
                        // Starts from the first printed row's count. The save branches below may
                        // replace it.
                        int reprintCount = printList.get(0).getReprintCount();

                        String resendName = "";
                        String cancelName = "";
                        Date sendDate = null;
                        // Takes the first non-empty sender name, cancel name and send date across
                        // the printed rows for the print header. Each row is stamped with the
                        // current date and the logged-in employee as resender.
                        for (ReprintHistory model : printList) {
                            if (MISACommon.isNullOrEmpty(resendName)
                                    && !MISACommon.isNullOrEmpty(model.getSenderName())) {
                                resendName = model.getSenderName();
                            }
                            if (MISACommon.isNullOrEmpty(cancelName)
                                    && !MISACommon.isNullOrEmpty(model.getCancelName())) {
                                cancelName = model.getCancelName();
                            }
                            if (sendDate == null && model.getSendDate() != null) {
                                sendDate = model.getSendDate();
                            }

                            model.setResendDate(MISACommon.getCurrentDate());
                            model.setResenderName(AppController.employee.getFullName());
                        }

                        // The reprint history is synced when permission allows it, and always when
                        // printing does not go through the PC.
                        boolean syncReprintHistory = PermissionManager.getInstance().canSyncReprintHistory() || !printViaPC;

                        boolean success;
                        if (isPrintDevicePrint) {
                            if (isMulServed) {
                                // In multi-serve mode every reloaded row of the group is saved
                                // with the group's highest count plus one. Only rows in the print
                                // list get a reprint flag. Example: rows with counts 1 and 2 are
                                // all saved with 3. contains matches because buildReprintData put
                                // the same reloaded objects into printList.
                                reprintCount = getMaxReprintCount(fetchHistoryList) + 1;

                                // Xác định lại list menu reprint
                                for (ReprintHistory model : fetchHistoryList) {
                                    if (printList.contains(model)) {
                                        // When printing through the PC the flag stays false. On
                                        // the device path it is set, except on combo or
                                        // dish-by-material parents.
                                        if (printViaPC) model.setReprint(false);
                                        else {
                                            if (model.isParentOfComboOrMaterial()) {
                                                model.setReprint(false);
                                            } else {
                                                model.setReprint(true);
                                            }
                                        }
                                    }
                                    model.setEditMode(EditMode.EDIT.getValue());
                                    // set PrintCount = MaxReprintCount
                                    model.setReprintCount(reprintCount);
                                }
                                success = SQLiteOrderBL.getInstance().saveReprintHistoryList(fetchHistoryList
                                        , syncReprintHistory);
                            } else {

                                // Without multi-serve only the printed rows are saved. When
                                // printing through the PC, each row's own count goes up by one and
                                // reprintCount ends as the last row's new value. Example: counts 0
                                // and 2 become 1 and 3, and 3 is sent.
                                for (ReprintHistory model : printList) {
                                    if (printViaPC) {
                                        model.setReprint(false);
                                    } else {
                                        if (model.isParentOfComboOrMaterial()) {
                                            model.setReprint(false);
                                        } else {
                                            model.setReprint(true);
                                        }
                                    }
                                    model.setEditMode(EditMode.EDIT.getValue());
                                    if (printViaPC) {
                                        model.setReprintCount(model.getReprintCount() + 1);
                                        reprintCount = model.getReprintCount();
                                    }
                                }
                                success = SQLiteOrderBL.getInstance().saveReprintHistoryList(printList, syncReprintHistory);
                            }

                            if (success) {
                                showToast(getString(R.string.reprint_msg_reprinting, selectedKitchen.getKitchenName()));
                            }

                            // The print event is posted only when PC printing is on and the check
                            // returned PROCESS_PRINT. It carries the order with its details, or
                            // the booking with its details. The employee name goes in the
                            // table-name slot, the cancel name in the note, the sender name in the
                            // table code and the original send date.
                            if (printViaPC) {
                                if (printResult == PrintCommon.PrintAction.PROCESS_PRINT) {
                                    BookingPrintData printData = new BookingPrintData(refId, sendGroupId, selectedKitchen.getKitchenID(), reprintCount);
                                    if (order != null) {
                                        printData.setOrder(order);
                                        printData.setOrderDetails(orderDetails);
                                    } else {
                                        printData.setBooking(booking);
                                        printData.setBookingDetails(bookingDetails);
                                    }
                                    printData.setPrintCount(sendType);
                                    printData.setTableName(AppController.employee.getFullName());
                                    printData.setNote(cancelName);
                                    printData.setTableCode(resendName);
                                    printData.setDate(sendDate);
                                    EventBus.getDefault().post(printData);
                                }
                            }

                        } else {
                            // The PC server path needs a network. Retry reruns the whole method
                            // with the same arguments, which reloads the rows from the database.
                            if (!MISACommon.isNetworkConnected(getContext())) {
                                showRetryConnectionDialog(new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int actionId) {
                                        try {
                                            reprintFromOrder(isKitchenReprinting, histories);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void clickButtonNegative(int actionId) {

                                    }
                                });
                            } else {
                                reprintOrderHistories(selectedKitchen, printList, fetchHistoryList);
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
     * Sets the chosen kitchen as master id on the rows to print, then lets every row of the group
     * inherit its parent's or child's master id from that list. All rows are stored with the
     * current maximum count, and the request is sent with that maximum plus one. Example: a
     * maximum of 2 stores 2 on the rows and sends 3. Order-change histories print as
     * REPRINT_ORDER_CHANGED and everything else as REPRINT_KITCHEN.
     */
    private void reprintOrderHistories(Kitchen kitchen,
                                       List<ReprintHistory> listData,
                                       List<ReprintHistory> listAll
    ) {

        ObjectReprintKitchen reprintKitchen = new ObjectReprintKitchen();
        PrintViaPcProgressDialog printViaPcProgressDialog = new PrintViaPcProgressDialog(getContext());
        printViaPcProgressDialog.show();
        // The maximum is taken over the rows being printed only, not the whole group.
        int maxCount = getMaxReprintCount(listData);

       // Must come before setParentKitchenBarId, so inherited master ids are already the selected
       // kitchen.
       for (ReprintHistory model : listData) {
            model.setMasterKitchenBarID(kitchen.getKitchenID());
        }

        int reprintCount = maxCount + 1;
        for (ReprintHistory model : listAll) {
            setParentKitchenBarId(listData, model);
            model.setReprintCount(maxCount);
            model.setEditMode(EditMode.EDIT.getValue());
        }
        // The request carries every row of the send group, with the order-history list left null.
        reprintKitchen.setListReprintHistory(listAll);
        reprintKitchen.setListOrderHistory(null);

        sendReprintToKitchen(
                kitchen,
                listData,
                listAll,
                reprintKitchen,
                printViaPcProgressDialog,
                reprintCount,
                historyItemType == SyncDataType.ORDER_HISTORY_SENT ? PrintType.REPRINT_ORDER_CHANGED : PrintType.REPRINT_KITCHEN
        );
    }

    /**
     * Tags the history with the chosen kitchen and sends it to the PC print server as a
     * REPRINT_KITCHEN request. ReprintListener receives the outcome together with the progress
     * dialog shown here.
     */
    final void reprintSendKitchenHistory(Kitchen kitchen, SendKitchenHistory sendKitchenHistory) {
        final PrintViaPcProgressDialog printViaPcProgressDialog = new PrintViaPcProgressDialog(getActivity());
        printViaPcProgressDialog.show();

        sendKitchenHistory.setKitchenBarID(kitchen.getKitchenID());

        String areaServiceId = MISACommon.isNullOrEmpty(kitchen.getAreaServiceID()) ? EMPTY_GUID : kitchen.getAreaServiceID();

        PrintType printType = PrintType.REPRINT_KITCHEN;
        KitchenPrintBusiness.sendPrintRequestToPC(
                sendKitchenHistory,
                areaServiceId,
                printType,
                new ReprintListener(this, printViaPcProgressDialog, kitchen, sendKitchenHistory)
        );
    }

    /**
     * Reprints in send-history mode with the same gating as reprintFromOrder. It works on the
     * first history returned for this RefID and send group; an empty result throws and is only
     * logged. A history with no DataContent does nothing. The device path saves the row with its
     * count raised by one and posts an event. The server path checks the network and then sends
     * the history to the PC print server.
     */
    private void reprintFromSendHistory(boolean isKitchenReprinting) {
        try {
            if (MISACommon.hasKitchenDeviceZero()) {
                boolean isTablet = getResources().getBoolean(R.bool.isTab);
                if (PermissionManager.getInstance().canServeMultiDishes()
                        && !MISACommon.isSelectPrintOrder()) {
                    this.showPrinterSettingDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int actionId) {
                            try {
                                if(isTablet){
                                    CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(),getActivity());
                                }else{
                                    Intent printOptionIntent = new Intent(getActivity(), PrintSettingActivity.class);
                                    if (getActivity() != null) {
                                        getActivity().startActivity(printOptionIntent);
                                    }
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int actionId) {

                        }
                    });
                } else {
                    final Kitchen selectedKitchen;
                    if(isKitchenReprinting) {
                        selectedKitchen = kitchenAdapter.getItem(kitchenPrinterSpinner.getSelectedItemPosition());
                    } else {
                        selectedKitchen = barAdapter.getItem(barPrinterSpinner.getSelectedItemPosition());
                    }

                    String senderName = "";
                    String cancelName = "";
                    Date sendDate = null;

                    List<SendKitchenHistory> fetchHistoryList = SQLiteSendKitchenHistoryBL.getInstance().getSendKitchenHistoryByRefID(refId, sendGroupId);
                    SendKitchenHistory history = fetchHistoryList.get(0);

                    ObjectSendKitchenDataContent content;
                    List<SimpleOrderDetail> listOrderDetail;
                    SimpleOrder objMaster;
                    int sendType;
                    int reprintCount = 1;

                    if (!MISACommon.isNullOrEmpty(history.getDataContent())) {
                        content = GsonHelper.getGson().fromJson(history.getDataContent(), ObjectSendKitchenDataContent.class);
                        objMaster = content.getObjMaster();
                        listOrderDetail = content.getListObjDetail();
                        // The stored send-kitchen type code is converted to its enum, then to the
                        // matching KitchenSendType, whose value becomes the print count of
                        // BookingPrintData.
                        sendType = KitchenSendType.getESendTypeByEnumSendKitchenBar(KitchenSendHistoryType.getEnumSendKitchenTypeByType(history.getSendKitchenType())).getValue();
                        reprintCount = history.getReprintCount();
                        senderName = history.getSenderName();
                        cancelName = history.getCancelName();
                        sendDate = history.getSendDate();
                        // Marks the row for update and stamps the resend info. The resend date and
                        // name are set again below with a new Date and the cached user name, and
                        // those later values are the ones saved.
                        history.setEditMode(EditMode.EDIT.getValue());
                        history.setResendDate(MISACommon.getCurrentDate());
                        history.setResenderName(AppController.employee.getFullName());

                        // The label event is sent only for order entities, converted from the
                        // simple master and lines.
                        if (PrintLabelManager.hasPrintLabelPrinter()) {
                            if (objMaster.isOrderEntity()) {
                                List<OrderDetail> orderDetails = KitchenPrintBusiness.toOrderDetails(listOrderDetail);
                                EventBus.getDefault().post(
                                        new PrintOrderEvent(KitchenPrintBusiness.toOrder(objMaster), orderDetails,
                                                selectedKitchen.getKitchenID()));
                            }
                        }

                        PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                            @Override
                            public void onPrintOrderSetting(boolean isChecked) {
                                if (isChecked) {
                                    try {
                                        if (getResources().getBoolean(R.bool.isTab)) {
                                            Intent intent = new Intent(getActivity(), SettingsActivity.class);
                                            intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                                            startActivity(intent);
                                        } else {
                                            Intent printOptionIntent = new Intent(getActivity(), PrintSettingActivity.class);
                                            startActivity(printOptionIntent);
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            }

                            @Override
                            public void onPrintSetting(boolean isChecked) {
                                if (isChecked) {
                                    try {
                                        if (getResources().getBoolean(R.bool.isTab)) {
                                            if (getActivity() != null) {
                                                CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                                            }
                                        } else {
                                            Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                                            startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            }
                        });

                        if (PrintCommon.isPrintEnabled()) {
                            printResult = PrintCommon.PrintAction.CANCEL_PRINT;
                            printResult = printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true);
                            if (printResult == PrintCommon.PrintAction.SETTING_PRINT) return;
                        } else if (PrintCommon.isPrintOrderRequired()) {
                            printResult = PrintCommon.PrintAction.CANCEL_PRINT;
                            printResult = printCommon.checkPrintOrderState(
                                    getActivity(),
                                    getChildFragmentManager(),
                                    true
                            );
                            if (printResult == PrintCommon.PrintAction.SETTING_PRINT) {
                                return;
                            }
                        }


                        boolean isPrintDevicePrint;

                        if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                            if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                                if (MISACommon.isPrintOrderViaPc()) {
                                    isPrintDevicePrint = false;
                                } else {
                                    MISACommon.isMultiServeMode();
                                    isPrintDevicePrint = true;
                                }
                            } else {
                                isPrintDevicePrint = true;
                            }
                        } else {
                            isPrintDevicePrint = true;
                        }

                        boolean printViaPC = PrintCommon.isPrintEnabled();
                        String tableName = AppController.employee.getFullName();

                        history.setResendDate(new Date());
                        history.setResenderName(MISACommon.getCachedUserFullName());

                        boolean success;

                        // Device path: the count goes up by one and only this row is saved.
                        // Example: a stored count of 2 is saved and printed as 3. Order-change
                        // histories then post OnRePrintOrderChangedHistory with the property
                        // changes, and other histories show a toast and may post a print event.
                        if (isPrintDevicePrint) {
                            reprintCount = reprintCount + 1;
                            history.setReprintCount(reprintCount);
                            List<SendKitchenHistory> listData = new ArrayList<>();
                            listData.add(history);
                            success = SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(listData);
                            if (success) {
                                if (historyItemType == SyncDataType.ORDER_HISTORY_SENT) {
                                    List<OrderPropertyChanged> orderPropertyChangedList = content.getOrderPropertyChangedList();
                                    EventBus.getDefault().post(
                                            new OnRePrintOrderChangedHistory(
                                                    objMaster,
                                                    listOrderDetail,
                                                    orderPropertyChangedList,
                                                    history,
                                                    selectedKitchen.getKitchenID()
                                            )
                                    );
                                } else {
                                    showToast(getString(R.string.reprint_msg_reprinting, selectedKitchen.getKitchenName()));

                                    if (printViaPC) {
                                        if (printResult == PrintCommon.PrintAction.PROCESS_PRINT) {
                                            BookingPrintData printData = new BookingPrintData(refId, sendGroupId, selectedKitchen.getKitchenID(), reprintCount);
                                            // The simple master is converted to an Order, and
                                            // booking masters are typed BOOKING, so
                                            // BookingPrintData always carries an Order. This also
                                            // replaces the dialog's order field.
                                            order = KitchenPrintBusiness.toOrder(objMaster);
                                            if (!objMaster.isOrderEntity()) {
                                                order.setEOrderType(OrderType.BOOKING);
                                            }

                                            printData.setOrder(order);
                                            printData.setOrderDetails(KitchenPrintBusiness.toOrderDetails(listOrderDetail));
                                            printData.setPrintCount(sendType);
                                            printData.setTableName(tableName);
                                            printData.setNote(cancelName);
                                            printData.setTableCode(senderName);
                                            printData.setDate(sendDate);
                                            EventBus.getDefault().post(printData);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Server path: without a network the user may retry, which reruns the
                            // whole method and reloads the history.
                            if (!MISACommon.isNetworkConnected(getContext())) {
                                showRetryConnectionDialog(new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int actionId) {
                                        try {
                                            reprintFromSendHistory(isKitchenReprinting);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void clickButtonNegative(int actionId) {

                                    }
                                });
                            } else {
                                reprintSendKitchenHistory(selectedKitchen, history);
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
     * Hàm gán các sự kiện
     *
     *
     */
    private void bindListeners() {
        try{
            closeButton.setOnClickListener(this);
            kitchenPrinterSpinner.setOnItemSelectedListener(this);
            barPrinterSpinner.setOnItemSelectedListener(this);
            rePrintKitchenButton.setOnClickListener(this);
            rePrintBarButton.setOnClickListener(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Routes the selection by the id of the view passed in, and any exception raised while
     * dispatching is logged.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position,
                               long id) {
        try {

            switch (v.getId()) {
                case R.id.spnKitchenPrinter:
                    onKitchenPrinterSelected(position, id);
                    break;
                case R.id.spnBarPrinter:
                    onBarPrinterSelected(position, id);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onBarPrinterSelected(int position, long id) {
        try {
            EmployeeBase employee = AppController.employee;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onKitchenPrinterSelected(int position, long id) {
        try {
            EmployeeBase employee = AppController.employee;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Shows the message in a ToastMessageDialog on the host activity. Failures, such as a detached
     * fragment, are logged.
     */
    void showToast(String message) {
        try {
            new ToastMessageDialog(getActivity(), message).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
