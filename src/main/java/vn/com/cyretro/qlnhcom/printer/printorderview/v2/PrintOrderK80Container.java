/*
 * Builds the K80 print layout for one order as a RecyclerView of a header row followed by parent
 * item rows and their child rows. The constructor reads PrintData and PrintInfo from the
 * OrderPrintWrapper and inflates the container. getView then flattens the rows, copies send
 * information from the first item detail into the wrapper, and attaches a PrintOrderAdapter built
 * from all of it. Each call returns the same inflated root view and replaces the adapter.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.orderview.ItemViewType;
import app.orderview.OrderItem;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.enums.PrintKitchenType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderPrintWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.printorderview.BasePrintOrder;
import vn.com.cyretro.qlnhcom.printer.printorderview.IOnCreateViewListener;
import vn.com.cyretro.qlnhcom.view.NonScrollRecyclerView;

public class PrintOrderK80Container extends BasePrintOrder implements IOnCreateViewListener {
    private View rootView;
    private NonScrollRecyclerView recyclerView;
    private PrintOrderAdapter adapter;
    private PrintInfo printInfo;
    private PrintData printData;
    private boolean isForCustomer;
    private int copyCount;
    private OrderPrintWrapper printWrapper;
    /**
     * True only when the wrapper reports times-sent data and the kitchen print type is not
     * SPLIT_ITEMS_TIMES_SEND_KITCHEN; the value is passed to the adapter.
     */
    private boolean showTimesSendKitchen;
    private LayoutInflater inflater = LayoutInflater.from(context);

    /**
     * printWrapper and its PrintData must be non-null, since they are dereferenced here without
     * checks.
     */
    public PrintOrderK80Container(Context context, boolean isForCustomer, int copyCount, OrderPrintWrapper printWrapper) {
        super(context, isForCustomer, copyCount);
        this.isForCustomer = isForCustomer;
        this.copyCount = copyCount;
        this.printWrapper = printWrapper;
        printData = printWrapper.getPrintData();
        printInfo = printData.getPrintInfo();
        showTimesSendKitchen = this.printWrapper.isHasTimesSendKitchen()
                && this.printWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN;
        // Inflated without a parent, so the root is not attached anywhere until the caller adds
        // the view returned by getView.
        rootView = inflater.inflate(R.layout.view_print_order_container_k80, null);
        recyclerView = rootView.findViewById(R.id.rcvData);
    }

    /**
     * Always puts one VIEW_HEADER item first, even for a null or empty list. Each non-null row
     * then adds a VIEW_PARENT_ITEMS item named by its code, followed by one VIEW_CHILD_ITEMS item
     * per child detail.
     */
    private List<OrderItem> buildAdapterItems(List<OrderDetailPrintData> items) {
        List<OrderItem> orderItems = new ArrayList<>();
        OrderItem headerItem = new OrderItem();
        headerItem.setViewType(ItemViewType.VIEW_HEADER);
        orderItems.add(headerItem);
        if (null != items && !items.isEmpty()) {
            for (OrderDetailPrintData orderDetailPrintData : items) {
                if (orderDetailPrintData != null) {
                    OrderItem orderItem = new OrderItem();
                    orderItem.setDetail(orderDetailPrintData.getOrderDetail());
                    orderItem.setName(orderDetailPrintData.getCode());
                    orderItem.setViewType(ItemViewType.VIEW_PARENT_ITEMS);
                    // A parent is marked expanded exactly when it has at least one child, and only
                    // then are child items added.
                    boolean expanded = orderDetailPrintData.getDetails() != null && !orderDetailPrintData.getDetails().isEmpty();
                    orderItem.setExpanded(expanded);
                    orderItems.add(orderItem);
                    if (expanded) {
                        int position = 0;
                        for (OrderDetail child : orderDetailPrintData.getDetails()) {
                            OrderItem childItem = new OrderItem();
                            childItem.setViewType(ItemViewType.VIEW_CHILD_ITEMS);
                            childItem.setDetail(child);
                            // Every child but the last in its group is marked selected; e.g. three
                            // children give true, true, false.
                            if (position != orderDetailPrintData.getDetails().size() - 1) {
                                childItem.setSelected(true);
                            } else {
                                childItem.setSelected(false);
                            }
                            orderItems.add(childItem);
                            position++;
                        }
                    }
                }
            }
        }
        return orderItems;
    }

    @Override
    public View getView(Order order, List<OrderDetailPrintData> items) {
        List<OrderItem> adapterItems = buildAdapterItems(items);
        // A size above 1 means at least one parent item exists. Index 1 is always the first
        // parent, because the header sits at 0.
        if (adapterItems.size() > 1) {
            OrderDetail detail = adapterItems.get(1).getDetail();
            if (null != detail) {
                // These values come from the first row only and are set on the wrapper before the
                // adapter is created from it.
                printWrapper.setSendBarKitchenDate(detail.getSendKitchenBarDate());
                printWrapper.setSenderName(detail.getSenderName());
                printWrapper.setReSenderName(detail.getResenderName());
            }
        }
        adapter = new PrintOrderAdapter(context, showTimesSendKitchen, isForCustomer, copyCount, order, adapterItems,
                printInfo, printData, printInfo.getPrintTemplateTypeOnOneTicket(), printWrapper);
        adapter.setHasStableIds(true);
        // RecyclerView keeps up to this many detached views cached before recycling them, and
        // prefetch is turned off below.
        recyclerView.setItemViewCacheSize(1048576);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return rootView;
    }
}
