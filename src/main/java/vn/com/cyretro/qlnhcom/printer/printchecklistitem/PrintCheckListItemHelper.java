/*
 * Prints an order's kitchen check list by one of two routes. The direct route renders item rows
 * into a view, captures it as a bitmap and sends it straight to a printer; the other sends a
 * simplified order to the cashier PC. printFromSettings chooses the route from the cached
 * item-checking settings, or sends the user to PrintSettingActivity. For direct printing,
 * printCheckListItems loads and filters the details, builds print rows, picks a printer, creates
 * the K80 or K58 view and hands it to a worker thread, where printView captures the bitmap and a
 * connect callback prints it. Results reach the caller's OnPrintListener, and the dialog shown by
 * the settings path dismisses itself after a fixed delay.
 */
package vn.com.cyretro.qlnhcom.printer.printchecklistitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.InvoicePrinter;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.view.MISAToastPrint;

/**
 * in bếp
 */

public class PrintCheckListItemHelper {

    /**
     * tạo view in
     *
     * @param context
     * @param printInfo
     * @return
     */
    public static View createPrintView(Context context, PrintInfo printInfo, Order currentOrder,
                                       List<OrderDetailPrintData> itemPrintDataList) {
        // Returns null when building the view throws, so callers receive null rather than an
        // exception.
        View view = null;
        try {
            // Only K80 gets the K80 view; every other page type, including null, falls back to the
            // K58 view.
            if (printInfo.getEPageType() == PageType.K80) {
                K80CheckListItemView customView = new K80CheckListItemView(context, printInfo, currentOrder, itemPrintDataList);
                view = customView.getView();
            } else {
                K58CheckListItemView customView = new K58CheckListItemView(context, printInfo, currentOrder, itemPrintDataList);
                view = customView.getView();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return view;
    }

    /**
     * in Bitmap
     *
     * @param context
     * @param currentBitmap
     * @param currentPrintInfo
     */
    public static void printBitmap(Context context, Bitmap currentBitmap, PrintInfo currentPrintInfo) {
        try {
            // Wraps the single print info so that InvoicePrinter can be built from it. The outcome
            // arrives through PrintBitmapConnectCallback, and this method itself reports nothing
            // to the caller.
            PrintInfoWrapper printInfoToPrint = new PrintInfoWrapper();
            printInfoToPrint.setPrintInfo(currentPrintInfo);
            final InvoicePrinter printer = new InvoicePrinter(context, printInfoToPrint);

            printer.connectPrinter(new PrintBitmapConnectCallback(currentBitmap, printer, context));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * in Bitmap
     *
     * @param context
     * @param currentBitmap
     * @param currentPrintInfo
     */
    public static void printBitmapWithListener(Context context, Bitmap currentBitmap, PrintInfo currentPrintInfo, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        try {
            // Same as printBitmap, except that PrintListenerConnectCallback forwards connection
            // and print outcomes to onPrintListener.
            PrintInfoWrapper printInfoToPrint = new PrintInfoWrapper();
            printInfoToPrint.setPrintInfo(currentPrintInfo);
            final InvoicePrinter printer = new InvoicePrinter(context, printInfoToPrint);

            printer.connectPrinter(new PrintListenerConnectCallback(currentBitmap, printer, onPrintListener, context));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * lấy độ ưu tiên nhóm
     *
     * @param inventoryItemType
     * @return
     */
    private static int getTypeRank(InventoryItemType inventoryItemType) {
        // Lower ranks sort first: concoctions and drinks 1, OTHER 2, any type not listed 3, COMBO
        // 4, OTHER_DIFFERENT 5. For example, a COMBO item (4) sorts after an item of an unlisted
        // type (3).
        switch (inventoryItemType) {
            case CONCOCTION:
            case DRINK_BOTTLED:
            case DRINK:
            case DRINK_BY_GROUP:
                return 1;
            case OTHER:
                return 2;
            case COMBO:
                return 4;
            case OTHER_DIFFERENT:
                return 5;
            default:
                return 3;
        }
    }

    /**
     * in view
     *
     * @param view
     * @param printInfo
     */
    private static void printView(View view, PrintInfo printInfo, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        // Called only on printViewInThread's worker thread. If capture or sending throws,
        // onPrintError with an empty code is posted to the main looper for the listener.
        try {
            // view là view in
            Bitmap currentBitmap = CommonHelper.captureViewBitmap(view);
            printBitmapWithListener(view.getContext(), currentBitmap, printInfo, onPrintListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (onPrintListener != null) {
                new Handler(Looper.getMainLooper()).post(() -> onPrintListener.onPrintError(""));
            }
        }
    }

    /**
     * in view
     *
     * @param view
     * @param printInfo
     */
    private static void printView(View view, PrintInfo printInfo) {
        // Listener-free variant run on printViewWithDialog's worker thread; failures are only
        // logged.
        try {
            // view là view in
            Bitmap currentBitmap = CommonHelper.captureViewBitmap(view);
            printBitmap(view.getContext(), currentBitmap, printInfo);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * sắp xếp check list item
     *
     * @param listItem
     */
    public static void sortCheckListItems(List<OrderDetailPrintData> listItem) {
        try {
            // Course types are filled into the same OrderDetail objects before sorting, but the
            // comparator itself ranks only by item type and then by name.
            if (listItem != null && listItem.size() > 0) {
                loadCourseTypes(listItem);
                Collections.sort(listItem, (detail1, detail2) -> {
                    int typeRank1;
                    int typeRank2;
                    // An item whose current inventory item type is 9 ranks as OTHER_DIFFERENT (5)
                    // whatever its original type; every other item is ranked by its original type.
                    if (detail1.getOrderDetail().getInventoryItemType() == 9)
                        typeRank1 = getTypeRank(InventoryItemType.OTHER_DIFFERENT);
                    else
                        typeRank1 = getTypeRank(InventoryItemType.getInventoryItemType(detail1.getOrderDetail().getInventoryItemTypeOrigin()));
                    if (detail2.getOrderDetail().getInventoryItemType() == 9)
                        typeRank2 = getTypeRank(InventoryItemType.OTHER_DIFFERENT);
                    else
                        typeRank2 = getTypeRank(InventoryItemType.getInventoryItemType(detail2.getOrderDetail().getInventoryItemTypeOrigin()));
                    // Example: a drink (rank 1) sorts before a combo (rank 4). Two items of equal
                    // rank are ordered by item name ignoring case, so "beef" comes before
                    // "Chicken".
                    if (typeRank1 > typeRank2) {
                        return 1;
                    } else if (typeRank1 < typeRank2) {
                        return -1;
                    } else {
                        return detail1.getOrderDetail().getItemName().compareToIgnoreCase(detail2.getOrderDetail().getItemName());
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * load course type
     *
     * @param listItem
     */
    private static void loadCourseTypes(List<OrderDetailPrintData> listItem) {
        try {
            if (listItem != null && listItem.size() > 0) {
                // Collects item IDs as "id1;id2;" with a trailing separator, skipping entries with
                // no detail or an empty ID; duplicate IDs are kept.
                StringBuilder listInventoryID = new StringBuilder();
                for (OrderDetailPrintData detailPrintData : listItem) {
                    OrderDetail orderDetail = detailPrintData.getOrderDetail();
                    if (orderDetail != null && !MISACommon.isNullOrEmpty(orderDetail.getItemID())) {
                        listInventoryID.append(orderDetail.getItemID());
                        listInventoryID.append(";");
                    }
                }
                if (!MISACommon.isNullOrEmpty(listInventoryID.toString())) {
                    // The database lookup runs only when at least one ID was collected.
                    List<OrderDetail> listItemCourse = SQLiteOrderBL.getInstance().getExInfoReSentKitchenBarByListInventoryItemID(listInventoryID.toString());
                    if (listItemCourse != null && listItemCourse.size() > 0) {
                        for (OrderDetailPrintData detailPrintData : listItem) {
                            OrderDetail orderDetail = detailPrintData.getOrderDetail();
                            if (orderDetail != null) {
                                // For each detail, the first looked-up row with the same item ID
                                // supplies the course type. Details with no match keep their
                                // current course type.
                                for (OrderDetail itemCourse : listItemCourse) {
                                    if (StringUtils.equals(orderDetail.getItemID(), itemCourse.getItemID())) {
                                        orderDetail.setCourseType(itemCourse.getCourseType());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * in check list item
     *
     * @param context
     * @param order
     */
    public static void printCheckListItems(Context context, Order order, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        try {
            // Time-based items and cancelled details are removed through the iterator before rows
            // are built, so neither appears on the check list and the loop avoids
            // ConcurrentModificationException.
            List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            Iterator<OrderDetail> iterator = listOrderDetail.iterator();
            while (iterator.hasNext()) {
                OrderDetail orderDetail = iterator.next();
                // loại bỏ item tính giờ
                if (orderDetail.isItemByTime()) {
                    iterator.remove();
                } else if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                    iterator.remove();
                }
            }
            List<OrderDetailPrintData> listItem = CommonHelper.buildPrintOrderItems(listOrderDetail);
            // With nothing left to print, a toast is shown and the listener is told of success,
            // not error, and nothing is sent to a printer.
            if (listItem.size() == 0) {
                Toast.makeText(context, context.getResources().getString(R.string.empty_check_list_item_to_print), Toast.LENGTH_SHORT).show();
                onPrintListener.onPrintSuccess();
                return;
            }
            PrintInfo printInfo = null;
            // On a tablet the first entry of the cached print data is used regardless of
            // selection, and an empty cache throws into the catch, which reports onPrintError. On
            // other devices the selected printer in the item-checking settings is used, or null if
            // none is selected.
            if (MISACommon.isTablet()) {
                PrintData printData = (PrintData) MISACommon.getPrintInfoListFromCache().getPrintDatas().get(0);
                printInfo = printData.getPrintInfo();
            } else {
                // lấy info để in
                PrintInforList list = MISACommon.getItemCheckingPrintInfo();
                printInfo = getSelectedPrintInfo(list.getPrintInfoList());
            }
            // No selected printer means nothing prints and the listener is told of the error.
            if (printInfo != null) {
                // The view is built on the calling thread; only bitmap capture and sending move to
                // a worker thread.
                View viewPrint = createPrintView(context, printInfo, order, listItem);
                printViewInThread(viewPrint, printInfo, onPrintListener);
            } else {
                onPrintListener.onPrintError("");
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (onPrintListener != null) {
                onPrintListener.onPrintError("");
            }
        }
    }

    /**
     * in bằng view
     *
     * @param viewPrint
     * @param printInfo
     * @param fragmentManager
     */
    public static void printViewWithDialog(View viewPrint, PrintInfo printInfo, FragmentManager fragmentManager) {
        try {
            // The dialog is a fixed-length indicator: the timer dismisses it after 1200 ms (300 ×
            // 4) whatever the print outcome, and its 10 ms ticks do nothing. Dismiss failures are
            // only logged.
            PrintInvoiceDialog printInvoiceDialog = new PrintInvoiceDialog();
            printInvoiceDialog.show(fragmentManager);
            new CountDownTimer(300 * 4, 10) {
                @Override
                public void onTick(long millis) {

                }

                @Override
                public void onFinish() {
                    try {
                        printInvoiceDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }.start();
            // Printing starts alongside the dialog, and its result is not reported to anyone here.
            new Thread(() -> printView(viewPrint, printInfo)).start();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * in bằng view
     *
     * @param viewPrint
     * @param printInfo
     */
    public static void printViewInThread(View viewPrint, PrintInfo printInfo, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        try {
            // Returns at once. Results reach onPrintListener later, from the connect and print
            // callbacks or from printView's error path.
            new Thread(() -> printView(viewPrint, printInfo, onPrintListener)).start();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * lấy thông tin máy in được chọn in
     *
     * @param listPrintInfo
     * @return
     */
    public static PrintInfo getSelectedPrintInfo(List<PrintInfo> listPrintInfo) {
        // Returns the first entry marked selected, or null when none is; a null list throws
        // NullPointerException.
        for (PrintInfo info : listPrintInfo) {
            if (info.isSelected()) {
                return info;
            }
        }
        return null;
    }

    /**
     * in theo cấu hình
     *
     * @param context
     * @param order
     * @param fragmentManager
     */
    public static void printFromSettings(Context context, Order order, FragmentManager fragmentManager) {
        try {
            // There are three outcomes. With item checking off, the user is sent to settings.
            // Direct printing needs a non-empty printer list, and printing via the PC needs the
            // hub ID, IP and port all non-null. A null settings list or any other print method
            // does nothing.
            if (MISACommon.isPrintingItemChecking()) {
                PrintInforList list = MISACommon.getItemCheckingPrintInfo();
                if (list != null) {
                    if (list.getPrintOrderType().getValue() == PrintOrderMethod.PRINT_ORDER_DIRECT_PRINTER.getValue()) {
                        List<PrintInfo> printInfoList = list.getPrintInfoList();
                        if (printInfoList != null && printInfoList.size() > 0) {
                            // The dialog's 1200 ms dismiss timer runs independently of printing.
                            // Success is silent, and only an error shows a connection-failed
                            // toast.
                            PrintInvoiceDialog printInvoiceDialog = new PrintInvoiceDialog();
                            printInvoiceDialog.show(fragmentManager);
                            new CountDownTimer(300 * 4, 10) {
                                @Override
                                public void onTick(long millis) {

                                }

                                @Override
                                public void onFinish() {
                                    try {
                                        printInvoiceDialog.dismiss();
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            }.start();
                            printCheckListItems(context, order, new PrintInvoiceDialog.OnPrintListener() {
                                @Override
                                public void onPrintSuccess() {

                                }

                                @Override
                                public void onPrintError(String errorCode) {
                                    new MISAToastPrint(context, context.getString(R.string.take_bill_msg_connect_printer_failed)).show();
                                }
                            });
                        } else {
                            // With no printers configured, the user is sent to
                            // PrintSettingActivity instead of printing.
                            new MISAToastPrint(MyApplication.getAppContext(), context.getString(R.string.enable_print_check_list_item_confirm_setting_printer)).show();
                            context.startActivity(new Intent(context, PrintSettingActivity.class));
                            return;
                        }
                    } else if (list.getPrintOrderType().getValue() == PrintOrderMethod.PRINT_ORDER_VIA_PC.getValue()) {
                        // All three hub settings must be present; if any is null, the user is sent
                        // to settings with a different message.
                        if (list.getPrinterHubIPIDPC() != null && list.getPrinterHubIPPC() != null && list.getPrinterHubPortPC() != null) {
                            PrintInvoiceDialog printInvoiceDialog = new PrintInvoiceDialog();
                            printInvoiceDialog.show(fragmentManager);
                            new CountDownTimer(300 * 4, 10) {
                                @Override
                                public void onTick(long millis) {

                                }

                                @Override
                                public void onFinish() {
                                    try {
                                        printInvoiceDialog.dismiss();
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }
                            }.start();
                            // Same handling as the direct route: success is silent and an error
                            // shows a toast.
                            printOrderViaPc(context, order, new PrintInvoiceDialog.OnPrintListener() {
                                @Override
                                public void onPrintSuccess() {

                                }

                                @Override
                                public void onPrintError(String errorCode) {
                                    new MISAToastPrint(context, context.getString(R.string.take_bill_msg_connect_printer_failed)).show();
                                }
                            });
                        } else {
                            new MISAToastPrint(MyApplication.getAppContext(), context.getString(R.string.print_check_list_item_confirm_setting_printer)).show();
                            context.startActivity(new Intent(context, PrintSettingActivity.class));
                            return;
                        }
                    }
                }
            } else {
                new MISAToastPrint(MyApplication.getAppContext(), context.getString(R.string.enable_print_check_list_item_confirm_setting_printer)).show();
                context.startActivity(new Intent(context, PrintSettingActivity.class));
                return;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * in check list item qua máy tính thu ngân
     *
     * @param context
     * @param currentOrder
     */
    public static void printOrderViaPc(Context context, Order currentOrder, PrintInvoiceDialog.OnPrintListener onPrintListener) {
        try {
            // Reloads the order header from the database. Detail rows are read by order ID and
            // filtered exactly as in printCheckListItems.
            Order orderFromDb = SQLiteOrderBL.getInstance().getOrderByOrderID(currentOrder.getOrderID());
            List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(currentOrder.getOrderID());
            Iterator<OrderDetail> iterator = listOrderDetail.iterator();
            while (iterator.hasNext()) {
                OrderDetail orderDetail = iterator.next();
                // loại bỏ item tính giờ
                if (orderDetail.isItemByTime()) {
                    iterator.remove();
                } else if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                    iterator.remove();
                }
            }
            SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(orderFromDb);
            List<SimpleOrderDetail> listOrderDetailResult = KitchenPrintBusiness.toSimpleOrderDetails(currentOrder.getOrderID(), listOrderDetail);
            // The empty check uses the converted list; an empty result shows a toast and reports
            // success without contacting the PC.
            if (listOrderDetailResult.size() == 0) {
                Toast.makeText(context, context.getResources().getString(R.string.empty_check_list_item_to_print), Toast.LENGTH_SHORT).show();
                onPrintListener.onPrintSuccess();
                return;
            }
            ObjectKitchenOrder orderSendToPrint = new ObjectKitchenOrder(simpleOrder, listOrderDetailResult);

            // Success needs a non-null result whose isSuccess is true. A null result, a false flag
            // or a transport error each report onPrintError with an empty code.
            SAInvoicePrintHelper.printCheckOrder(orderSendToPrint, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
                    if (printRequestResult != null && printRequestResult.isSuccess()) {
                        onPrintListener.onPrintSuccess();
                    } else {
                        onPrintListener.onPrintError("");
                    }
                }

                @Override
                public void onResponsePrintError(int statusId) {
                    onPrintListener.onPrintError("");
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (onPrintListener != null) {
                onPrintListener.onPrintError("");
            }
        }
    }

    /**
     * điền tên order
     *
     * @param order
     */
    public static void fillOrderNames(Order order) {
        try {
            // Fills only the names that are empty on the passed order, taking them from the stored
            // copy; the waiter name comes from the stored order's employee name. Existing names
            // are never overwritten, and when no stored order is found both stay as they are.
            if (order != null && order.getOrderID() != null) {
                // tên bàn, tên phục vụ
                Order realOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                if (realOrder != null) {
                    if (TextUtils.isEmpty(order.getTableName())) {
                        order.setTableName(realOrder.getTableName());
                    }
                    if (TextUtils.isEmpty(order.getWaiterEmployeeName())) {
                        order.setWaiterEmployeeName(realOrder.getEmployeeName());
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
