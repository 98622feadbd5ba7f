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

import printlabel.PrintLabelData2;
import util.Pair2;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrinterManager;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelData;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderHelper;
import vn.com.cyretro.util_common.BitmapUtils;

/**
 * Fragment không giao diện (lnRoot chỉ để dựng phiếu) in phiếu order cho bếp/bar.
 * It lives in the main screens and prints on the events: PrintOrderEvent with an order, its lines
 * and a kitchen prints that kitchen's labels; OrderPrintData prints the labels of an order's lines,
 * each at its kitchen's label printer; PrintOrderEvent or WeighItemPrintData with an order
 * id prints the order's kitchen tickets, one ticket per kitchen printer, as bitmaps sent to the
 * printers once the ticket views have been laid out.
 */
public class PrintOrderParentFragment extends BaseFragment {
    @BindView(R.id.lnRoot)
    public LinearLayout lnRoot;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Set once the ticket views are built: the next layout pass prints them, and clears it.
     */
    private boolean readyToPrint = false;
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
                printLabels(event.getOrder(), event.getOrderDetails(), event.getKitchenID());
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
            printOrder(event.getCode(), true);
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
        PrintLabelManager.getInstance().printLabel(new PrintLabelData2(labelData.getPrintInfo(),
                restaurantTel != null ? restaurantTel : "", restaurantName != null ? restaurantName : "", order, items));
    }

    /**
     * In phiếu order của order: the lines not yet printed are read again from the database.
     */
    private void printOrder(String orderID, final boolean isWeighItem) throws Exception {
        final View view = getView();
        if (view == null) {
            return;
        }
        Order order = SQLiteOrderBL.getInstance().getOrderByOrderIDForPrintProcessOrCancelled(orderID);
        if (order == null) {
            return;
        }
        List<OrderDetail> orderDetails = loadPrintDetails(orderID);
        if (MISACommon.isNullOrEmpty(orderDetails)) {
            return;
        }
        readyToPrint = false;
        lnRoot.removeAllViews();
        final List<PrintData> ticketPrintData = addKitchenTicketViews(getContext(), lnRoot, order, orderDetails);
        if (ticketPrintData.isEmpty()) {
            return;
        }
        if (layoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (readyToPrint) {
                    readyToPrint = false;
                    printTickets(lnRoot, ticketPrintData, new PrinterManager.IPrintProcessCallBack() {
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
        List<PrintData> ticketPrintData = new ArrayList<>();
        List<PrintData> printDataList = PrintOrderHelper.getPrintDataFromCache();
        if (printDataList == null || orderDetails == null) {
            return ticketPrintData;
        }
        for (PrintData printData : printDataList) {
            if (printData.getPrintInfo() == null || TextUtils.isEmpty(printData.getPrintInfo().getIpMac())) {
                continue;
            }
            List<OrderDetailPrintData> items = SQLiteSAInvoiceBL.getInstance().createPrintOrderDetail(kitchenDetails(orderDetails, printData.getKitchenID()), false);
            if (items == null || items.isEmpty()) {
                continue;
            }
            int countBefore = container.getChildCount();
            boolean isK80 = printData.getPrintInfo().getEPageType() == PageType.K80;
            if (isK80) {
                PrintOrderHelper.addK80PrintViews(context, container, false, 1, printData, items, order);
            } else {
                PrintOrderHelper.addK58PrintViews(context, container, false, 1, printData, items, order);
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
}
