package vn.com.cyretro.qlnhcom.fragment.printorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import printlabel.PrintLabelOrderData;
import util.Pair2;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeDirectBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.KitchenSendType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintKitchenType;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContentCache;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderPrintWrapper;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnhcom.object.event.OnRePrintOrderChange;
import vn.com.cyretro.qlnhcom.object.event.OnRePrintOrderChangedHistory;
import vn.com.cyretro.qlnhcom.printer.PrinterManager;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelData;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintEachItemOrderCancelledK58View;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintEachItemOrderCancelledK80View;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderCancelledK58View;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderCancelledK80View;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderEditK80View;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderEditView;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderHelper;
import vn.com.cyretro.util_common.BitmapUtils;

/**
 * Fragment không giao diện (lnRoot chỉ để dựng phiếu) in phiếu order cho bếp/bar.
 * It lives in the main screens and prints on the events: PrintOrderEvent with an order, its lines
 * and a kitchen prints that kitchen's labels; OrderPrintData prints the labels of an order's lines,
 * each at its kitchen's label printer; PrintOrderEvent or WeighItemPrintData with an order
 * id prints the order's kitchen tickets, one ticket per kitchen printer, as bitmaps sent to the
 * printers once the ticket views have been laid out.
 * PrintTextItem and LabelValuePair print the cancel slips of a cancelled order and of cancelled
 * dishes, BookingPrintData a kitchen's reprint of one send.
 * A sent order's changes (table, guests, customer, note, merge, moved dishes) print as each kitchen's
 * change notice: WeighItemPrintData with the order's changed history the first time,
 * OnRePrintOrderChange and OnRePrintOrderChangedHistory again.
 */
public class PrintOrderParentFragment extends BaseFragment {
    @BindView(R.id.lnRoot)
    public LinearLayout lnRoot;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Set once the ticket views are built: the next layout pass prints them, and clears it.
     */
    private boolean readyToPrint = false;
    /**
     * The printer of each ticket view waiting for the next layout pass, and each request's tickets and callback.
     */
    private final List<PrintData> pendingTicketPrintData = new ArrayList<>();
    private final List<Pair2<List<PrintData>, PrinterManager.IPrintProcessCallBack>> pendingRequests = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PrintOrderParentFragment() {
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected String getTAG() {
        return PrintOrderParentFragment.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_order_parent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Yêu cầu in phiếu order: labels of one kitchen, or the kitchen tickets of an order
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintOrderEvent event) {
        try {
            if (event == null) {
                return;
            }
            if (event.getOrder() != null && !TextUtils.isEmpty(event.getKitchenID())) {
                // the chosen kitchen's lines of a send (a reprint at one kitchen), as the kitchen's ticket takes them
                fillItemKitchens(event.getOrderDetails(), event.getKitchenID());
                printLabels(event.getOrder(), kitchenDetails(event.getOrderDetails(), event.getKitchenID()), event.getKitchenID());
            } else if (!TextUtils.isEmpty(event.getOrderID())) {
                printOrder(event.getOrderID(), false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Yêu cầu in tem nhãn: the lines given with their order, or the order's lines not printed yet,
     * each at its kitchen's label printer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderPrintData event) {
        try {
            if (event == null || !PrintLabelManager.hasPrintLabelPrinter()) {
                return;
            }
            Order order = event.getOrder();
            List<OrderDetail> details = event.getDetails();
            if (order == null && !TextUtils.isEmpty(event.getCode())) {
                order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(event.getCode());
                details = new ArrayList<>(SQLiteOrderBL.getInstance().getOrderDetailListForSendKitchenBar(event.getCode()));
                details.addAll(loadPrintDetails(event.getCode()));
                details = KitchenPrintBusiness.getSendableOrderDetailsWithoutWeighing(details);
            }
            if (order == null || details == null) {
                return;
            }
            // the lines' kitchens, as the kitchen dates of a send read them
            SendKitchenBarUtils.fillMissingDetailValues(order, details);
            for (PrintLabelData labelData : PrintLabelManager.getPrintLabelDataList()) {
                printLabels(order, kitchenDetails(details, labelData.getKitchenID()), labelData.getKitchenID());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Yêu cầu in phiếu order có món cân: after the tickets are sent the weigh-item lists are told
     * to reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WeighItemPrintData event) {
        try {
            if (event == null || TextUtils.isEmpty(event.getCode())) {
                return;
            }
            printOrder(event.getCode(), true, event.getHistory());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * In tem nhãn cho các món của một bếp, when that kitchen has a label printer
     */
    private void printLabels(Order order, List<OrderDetail> orderDetails, String kitchenID) {
        PrintLabelData labelData = PrintLabelManager.findByKitchenId(kitchenID);
        if (labelData == null || labelData.getPrintInfo() == null || MISACommon.isNullOrEmpty(orderDetails)) {
            return;
        }
        List<OrderDetailPrintData> items = SQLiteSAInvoiceBL.getInstance().createPrintOrderDetail(orderDetails, false);
        if (items == null || items.isEmpty()) {
            return;
        }
        String restaurantTel = MISACommon.dbOptionValues.getRestaurantTel();
        String restaurantName = MISACommon.getRestaurantName();
        PrintLabelManager.getInstance().printLabel(new PrintLabelOrderData(labelData.getPrintInfo(),
                restaurantTel != null ? restaurantTel : "", restaurantName != null ? restaurantName : "", order, items));
    }

    /**
     * In phiếu order của order: the lines not yet printed are read again from the database.
     */
    private void printOrder(String orderID, final boolean isWeighItem) throws Exception {
        printOrder(orderID, isWeighItem, null);
    }

    /**
     * In phiếu order của order, and with the order's changed history (read before the send) each
     * kitchen's change notice of it.
     */
    private void printOrder(String orderID, final boolean isWeighItem, OrderChangedHistory history) throws Exception {
        if (getView() == null) {
            return;
        }
        Order order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(orderID);
        if (order == null) {
            return;
        }
        final List<OrderDetail> orderDetails = loadPrintDetails(orderID);
        printOrder(order, orderDetails, null, null, 0, orderChanges(orderID, history), new PrinterManager.IPrintProcessCallBack() {
            @Override
            public void onPrintProcess(List<Pair2<PrintData, String>> successes, List<Pair2<PrintData, String>> failures) {
                // the lines printed are marked printed: the next send prints only what is new
                for (int i = 0; failures.isEmpty() && i < orderDetails.size(); i++) {
                    SQLiteOrderBL.getInstance().updateOrderDetailAfterPrint(orderDetails.get(i));
                }
                if (isWeighItem) {
                    handler.post(new PostChangeStatusWeighItemTask(PrintOrderParentFragment.this));
                }
            }
        });
    }

    /**
     * Dựng phiếu của các món (see addKitchenTicketViews) và gửi tới máy in once the views are laid out.
     */
    private void printOrder(Order order, List<OrderDetail> orderDetails, String kitchenID, PrintOrderType cancelScope,
                            int reprintCount, final PrinterManager.IPrintProcessCallBack callBack) {
        printOrder(order, orderDetails, kitchenID, cancelScope, reprintCount, null, callBack);
    }

    /**
     * The same, followed by the kitchens' change notices of changes when given.
     */
    private void printOrder(Order order, List<OrderDetail> orderDetails, String kitchenID, PrintOrderType cancelScope,
                            int reprintCount, List<DataContentCache> changes, final PrinterManager.IPrintProcessCallBack callBack) {
        final View view = getView();
        if (view == null || (MISACommon.isNullOrEmpty(orderDetails) && MISACommon.isNullOrEmpty(changes))) {
            return;
        }
        if (!readyToPrint) {
            lnRoot.removeAllViews();
        }
        final List<PrintData> ticketPrintData = addKitchenTicketViews(getContext(), lnRoot, order, orderDetails, kitchenID, cancelScope, reprintCount);
        ticketPrintData.addAll(addOrderChangeViews(getContext(), lnRoot, order, changes, reprintCount));
        if (ticketPrintData.isEmpty()) {
            return;
        }
        pendingTicketPrintData.addAll(ticketPrintData);
        pendingRequests.add(new Pair2<>(ticketPrintData, callBack));
        if (layoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (readyToPrint) {
                    readyToPrint = false;
                    List<PrintData> tickets = new ArrayList<>(pendingTicketPrintData);
                    final List<Pair2<List<PrintData>, PrinterManager.IPrintProcessCallBack>> requests = new ArrayList<>(pendingRequests);
                    pendingTicketPrintData.clear();
                    pendingRequests.clear();
                    printTickets(lnRoot, tickets, new PrinterManager.IPrintProcessCallBack() {
                        @Override
                        public void onPrintProcess(List<Pair2<PrintData, String>> successes, List<Pair2<PrintData, String>> failures) {
                            // each request is told the outcome of its own tickets only
                            for (Pair2<List<PrintData>, PrinterManager.IPrintProcessCallBack> request : requests) {
                                if (request.second != null) {
                                    request.second.onPrintProcess(resultsOf(successes, request.first), resultsOf(failures, request.first));
                                }
                            }
                        }
                    });
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        readyToPrint = true;
        view.requestLayout();
    }

    /**
     * Các món của order cần in phiếu chế biến/hủy (not printed yet)
     */
    public static List<OrderDetail> loadPrintDetails(String orderID) throws Exception {
        if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
            return SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintProcessOrCancelledMultiKitchen(orderID);
        }
        return SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintProcessOrCancelled(orderID);
    }

    /**
     * Dựng phiếu order vào container: one group of tickets for each kitchen printer that has lines
     * of the order. Returns the printer of each ticket view added, in the order of the views.
     */
    public static List<PrintData> addKitchenTicketViews(Context context, LinearLayout container, Order order, List<OrderDetail> orderDetails) {
        return addKitchenTicketViews(context, container, order, orderDetails, null, null, 0);
    }

    /**
     * Dựng phiếu vào container, for the kitchen of kitchenID only when it is given: each kitchen's
     * ticket of its lines and its cancel slips of the cancelled ones (of all the lines when
     * cancelScope is given: a cancelled order, or cancelled dishes); a reprint shows its count when
     * reprintCount is above 0.
     */
    public static List<PrintData> addKitchenTicketViews(Context context, LinearLayout container, Order order, List<OrderDetail> orderDetails,
                                                        String kitchenID, PrintOrderType cancelScope, int reprintCount) {
        List<PrintData> ticketPrintData = new ArrayList<>();
        List<PrintData> printDataList = PrintOrderHelper.getPrintDataFromCache();
        if (printDataList == null || orderDetails == null) {
            return ticketPrintData;
        }
        for (PrintData printData : printDataList) {
            if (printData.getPrintInfo() == null || TextUtils.isEmpty(printData.getPrintInfo().getIpMac())
                    || (kitchenID != null && !TextUtils.equals(kitchenID, printData.getKitchenID()))) {
                continue;
            }
            List<OrderDetail> kitchenDetails = kitchenDetails(orderDetails, printData.getKitchenID());
            // the cancelled lines (all of them when cancelScope is given) go on the kitchen's cancel slip
            List<OrderDetail> cancelled = new ArrayList<>();
            for (OrderDetail detail : kitchenDetails) {
                if (cancelScope != null || detail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                    cancelled.add(detail);
                }
            }
            kitchenDetails.removeAll(cancelled);
            int countBefore = container.getChildCount();
            boolean isK80 = printData.getPrintInfo().getEPageType() == PageType.K80;
            List<OrderDetailPrintData> items = SQLiteSAInvoiceBL.getInstance().createPrintOrderDetail(kitchenDetails, false);
            if (items != null && !items.isEmpty()) {
                if (isK80) {
                    PrintOrderHelper.addK80PrintViews(context, container, reprintCount > 0, Math.max(1, reprintCount), printData, items, order);
                } else {
                    PrintOrderHelper.addK58PrintViews(context, container, reprintCount > 0, Math.max(1, reprintCount), printData, items, order);
                }
            }
            items = SQLiteSAInvoiceBL.getInstance().createPrintOrderDetail(cancelled, false);
            if (items != null && !items.isEmpty()) {
                PrintOrderType scope = cancelScope != null ? cancelScope : PrintOrderType.ORDER_DETAIL;
                // as the kitchen's tickets: one slip of all the dishes, and/or each dish on its own slip, as the printer is set
                if (printData.getPrintInfo().isIsPrintInOneTicket() || !printData.getPrintInfo().isIsPrintOnceItem()) {
                    OrderPrintWrapper wrapper = new OrderPrintWrapper(PrintKitchenType.ALL_ITEM.getValue(), printData, order);
                    container.addView(isK80 ? new PrintOrderCancelledK80View(context, scope, reprintCount > 0, reprintCount, wrapper).getView(order, items)
                            : new PrintOrderCancelledK58View(context, scope, reprintCount > 0, reprintCount, wrapper).getView(order, items));
                }
                for (int i = 0; printData.getPrintInfo().isIsPrintOnceItem() && i < items.size(); i++) {
                    OrderPrintWrapper each = new OrderPrintWrapper(PrintKitchenType.ONCE_ITEM.getValue(), printData, order);
                    container.addView(isK80 ? new PrintEachItemOrderCancelledK80View(context, scope, reprintCount > 0, reprintCount, each).getView(order, items.subList(i, i + 1))
                            : new PrintEachItemOrderCancelledK58View(context, scope, reprintCount > 0, reprintCount, each).getView(order, items.subList(i, i + 1)));
                }
            }
            int pageWidth = context.getResources().getDimensionPixelOffset(isK80 ? R.dimen.width_receipt_k80 : R.dimen.width_receipt_k58);
            for (int i = countBefore; i < container.getChildCount(); i++) {
                container.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(pageWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                ticketPrintData.add(printData);
            }
        }
        return ticketPrintData;
    }

    /**
     * Các món của order thuộc một bếp: a line goes to the kitchen it was sent to, else to its item's
     * kitchen (as KitchenOrderBuilder filters); children go with their parent.
     */
    private static List<OrderDetail> kitchenDetails(List<OrderDetail> orderDetails, String kitchenID) {
        List<OrderDetail> kitchenDetails = new ArrayList<>();
        for (OrderDetail detail : orderDetails) {
            if (TextUtils.equals(detail.getPrintKitchenBarID(), kitchenID)
                    || TextUtils.equals(detail.getOtherPrintKitchenBarID(), kitchenID)
                    || (TextUtils.isEmpty(detail.getPrintKitchenBarID()) && TextUtils.isEmpty(detail.getOtherPrintKitchenBarID())
                    && TextUtils.equals(detail.getInventoryItemKitchenID(), kitchenID))) {
                kitchenDetails.add(detail);
            }
        }
        for (OrderDetail detail : orderDetails) {
            if (!kitchenDetails.contains(detail) && detail.getParentID() != null) {
                for (OrderDetail parent : new ArrayList<>(kitchenDetails)) {
                    if (TextUtils.equals(parent.getOrderDetailID(), detail.getParentID())) {
                        kitchenDetails.add(detail);
                        break;
                    }
                }
            }
        }
        return kitchenDetails;
    }

    /**
     * The lines of a send name their items, not their kitchens: the items of this kitchen are looked up.
     */
    private static void fillItemKitchens(List<OrderDetail> orderDetails, String kitchenID) throws Exception {
        for (int i = 0; orderDetails != null && i < orderDetails.size(); i++) {
            if (TextUtils.isEmpty(orderDetails.get(i).getInventoryItemKitchenID()) && !TextUtils.isEmpty(orderDetails.get(i).getItemID())) {
                for (Kitchen kitchen : SQLiteInventoryItemBL.getInstance().getKitchenListByInventoryItemID(orderDetails.get(i).getItemID())) {
                    if (TextUtils.equals(kitchen.getKitchenID(), kitchenID)) {
                        orderDetails.get(i).setInventoryItemKitchenID(kitchen.getKitchenID());
                    }
                }
            }
        }
    }

    /**
     * Phiếu thay đổi của từng bếp: each change's notice (80 or 58 mm by its printer's page type) at
     * the printer of its kitchen; a reprint shows its count when reprintCount is above 0. Returns the
     * printer of each notice added.
     */
    public static List<PrintData> addOrderChangeViews(Context context, LinearLayout container, Order order, List<DataContentCache> changes, int reprintCount) {
        List<PrintData> ticketPrintData = new ArrayList<>();
        List<PrintData> printDataList = PrintOrderHelper.getPrintDataFromCache();
        if (printDataList == null || changes == null) {
            return ticketPrintData;
        }
        for (DataContentCache change : changes) {
            Order changedOrder = change.getOrder() != null ? change.getOrder() : order;
            for (PrintData printData : printDataList) {
                if (changedOrder == null || printData.getPrintInfo() == null || TextUtils.isEmpty(printData.getPrintInfo().getIpMac())
                        || !TextUtils.equals(change.getKitchenID(), printData.getKitchenID())) {
                    continue;
                }
                boolean isK80 = printData.getPrintInfo().getEPageType() == PageType.K80;
                OrderPrintWrapper wrapper = new OrderPrintWrapper(PrintKitchenType.ALL_ITEM.getValue(), printData, changedOrder);
                View notice = isK80 ? new PrintOrderEditK80View(context, reprintCount > 0, reprintCount, change, wrapper).getView(changedOrder, null)
                        : new PrintOrderEditView(context, reprintCount > 0, reprintCount, change, wrapper).getView(changedOrder, null);
                int pageWidth = context.getResources().getDimensionPixelOffset(isK80 ? R.dimen.width_receipt_k80 : R.dimen.width_receipt_k58);
                container.addView(notice, new LinearLayout.LayoutParams(pageWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                ticketPrintData.add(printData);
            }
        }
        return ticketPrintData;
    }

    /**
     * Các thay đổi của order so với lịch sử thay đổi của nó, one per kitchen of the order (none
     * without the history).
     */
    private static List<DataContentCache> orderChanges(String orderID, OrderChangedHistory history) throws Exception {
        Order order = history == null ? null : SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
        if (order == null) {
            return null;
        }
        SendKitchenHistoryPropertyChanged result = SendKitchenHistoryBusiness.createOrderChangeResult(order,
                SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID), history, false);
        return result != null ? result.getDataContentCacheList() : null;
    }

    /**
     * Yêu cầu in lại phiếu thay đổi của một dòng thay đổi đơn (ListOrderSendKitchenBarFragment): the
     * order's history compared with the one before it, each kitchen's notice with the history's
     * reprint count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnRePrintOrderChange event) {
        try {
            if (event == null || event.getOrderHistory() == null || getView() == null) {
                return;
            }
            List<DataContentCache> changes = new PrintOrderChangeDirectBusiness(event.getOrderHistory()).getDataContentChanges();
            printOrder(null, null, null, null, event.getOrderHistory().getReprintCount(), changes, null);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Yêu cầu in lại phiếu thay đổi của một lần gửi bếp trên thiết bị (RePrintKitchenBarDialog) at
     * the kitchen chosen: the send's order, its lines and changes, its senders and reprint count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnRePrintOrderChangedHistory event) {
        try {
            if (event == null || event.getSimpleOrder() == null || event.getSendKitchenHistory() == null || getView() == null) {
                return;
            }
            Order order = KitchenPrintBusiness.toOrder(event.getSimpleOrder());
            List<OrderDetail> orderDetails = KitchenPrintBusiness.toOrderDetails(event.getSimpleOrderDetailList());
            List<DataContentCache> changes = SendKitchenHistoryBusiness.buildDataContentCaches(order, orderDetails,
                    event.getOrderPropertyChangedList(), event.getKitchenIDSelected());
            for (DataContentCache change : changes) {
                change.setSendBarKitchenDate(event.getSendKitchenHistory().getSendDate());
                change.setSenderName(event.getSendKitchenHistory().getSenderName());
                change.setResenderName(event.getSendKitchenHistory().getResenderName());
            }
            printOrder(order, null, null, null, event.getSendKitchenHistory().getReprintCount(), changes, null);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private static List<Pair2<PrintData, String>> resultsOf(List<Pair2<PrintData, String>> results, List<PrintData> tickets) {
        List<Pair2<PrintData, String>> own = new ArrayList<>();
        for (Pair2<PrintData, String> result : results) {
            if (tickets.contains(result.first)) {
                own.add(result);
            }
        }
        return own;
    }

    /**
     * Chụp từng phiếu trong container và gửi tới máy in của nó; the callback gets the printers that
     * succeeded and those that failed.
     */
    public static void printTickets(LinearLayout container, List<PrintData> ticketPrintData, PrinterManager.IPrintProcessCallBack callBack) {
        try {
            List<Pair2<PrintData, List<Bitmap>>> bitmapList = new ArrayList<>();
            for (int i = 0; i < container.getChildCount() && i < ticketPrintData.size(); i++) {
                List<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.add(BitmapUtils.getBitmapFromView(container.getChildAt(i)));
                bitmapList.add(new Pair2<>(ticketPrintData.get(i), bitmaps));
            }
            new PrinterManager(callBack).printGrouped(bitmapList);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Yêu cầu in phiếu hủy order: posted as the order is cancelled, before the cancel is saved, so
     * the lines it had sent to the kitchen are read now.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintTextItem event) {
        try {
            if (event == null || TextUtils.isEmpty(event.getValue()) || getView() == null) {
                return;
            }
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(event.getValue());
            List<OrderDetail> orderDetails = PermissionManager.getInstance().isMultiServeDishOnDevice()
                    ? SQLiteOrderBL.getInstance().getOrderDetailByOrderIDWhenCancelOrderMultiKitchen(event.getValue())
                    : SQLiteOrderBL.getInstance().getOrderDetailByOrderIDWhenCancelOrder(event.getValue());
            if (order != null) {
                printOrder(order, orderDetails, null, PrintOrderType.ORDER, 0, null);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Yêu cầu in phiếu hủy món: the order id and the send group (the cancelled line, its children
     * with it); the lines printed are marked printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LabelValuePair event) {
        try {
            if (event == null || TextUtils.isEmpty(event.getFirst()) || TextUtils.isEmpty(event.getSecond()) || getView() == null) {
                return;
            }
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(event.getFirst());
            final List<OrderDetail> cancelled = new ArrayList<>();
            for (OrderDetail detail : loadPrintDetails(event.getFirst())) {
                if (TextUtils.equals(detail.getOrderDetailID(), event.getSecond()) || TextUtils.equals(detail.getParentID(), event.getSecond())) {
                    cancelled.add(detail);
                }
            }
            if (order != null) {
                printOrder(order, cancelled, null, PrintOrderType.ORDER_DETAIL, 0, new PrinterManager.IPrintProcessCallBack() {
                    @Override
                    public void onPrintProcess(List<Pair2<PrintData, String>> successes, List<Pair2<PrintData, String>> failures) {
                        for (int i = 0; failures.isEmpty() && i < cancelled.size(); i++) {
                            SQLiteOrderBL.getInstance().updateOrderDetailAfterPrint(cancelled.get(i));
                        }
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Yêu cầu in lại phiếu của một lần gửi bếp (RePrintKitchenBarDialog) at one kitchen: the order's
     * or the booking's lines of that send, the kitchen (subtitle), the reprint count (copies) and the
     * send type (printCount): a cancelled order's or dishes' send prints its cancel slip again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookingPrintData event) {
        try {
            if (event == null || getView() == null) {
                return;
            }
            Order order = event.getOrder();
            List<OrderDetail> orderDetails = event.getOrderDetails();
            if (order == null && event.getBooking() != null) {
                order = OrderConverter.toOrderFromBooking(event.getBooking());
                orderDetails = OrderConverter.toOrderDetailsFromBookingDetails(event.getBookingDetails(), order);
            }
            fillItemKitchens(orderDetails, event.getSubtitle());
            KitchenSendType sendType = KitchenSendType.getESendType(event.getPrintCount());
            PrintOrderType cancelScope = sendType == KitchenSendType.DELETE_ORDER ? PrintOrderType.ORDER
                    : sendType == KitchenSendType.DELETE_ITEMS ? PrintOrderType.ORDER_DETAIL : null;
            if (order != null) {
                printOrder(order, orderDetails, event.getSubtitle(), cancelScope, event.getCopies(), null);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
