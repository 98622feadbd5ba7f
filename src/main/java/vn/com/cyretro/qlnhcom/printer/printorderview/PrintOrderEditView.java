/*
 * Builds the printable view of an order-edit ticket: a header with the order's current details,
 * followed by one block for each changed property, each block showing old and new values. The
 * constructor takes the paper width, text settings and change list from the print data and the
 * DataContentCache, and derives the column widths used for measuring. getView inflates and binds
 * the root layout, applies header and content text styles, then calls showOrderInfo before
 * addChangeViews. For exchanged items, a header block is followed by a row for each moved item and
 * its child items. Each row's height is the larger of a sum of measured text heights and the row's
 * own measured height.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.printing.PrintFormatUtils;
import textsize.TextSizeUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContentCache;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.OrderChanged;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.TransferOrMergerItem;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderPrintWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * in phiếu sửa đơn
 *
 */
public class PrintOrderEditView extends BasePrintOrder implements IOnCreateViewListener {

    /**
     * Source of printData. Held for the life of this view.
     */
    private final OrderPrintWrapper orderPrintWrapper;
    /**
     * Pixel width of the item-name column on the paper, set in the constructor as a share of
     * paperSize. addTransferItems measures item names against this value less 10.
     */
    int nameColumnWidth;
    /**
     * Pixel padding from a dimension resource. It is added to measured text heights, once or twice
     * per text depending on the row part.
     */
    int itemPadding;
    /**
     * Printable width from printInfo. It is the width of every added row, the bound for measuring
     * change blocks and the AT_MOST limit when rows are measured.
     */
    int paperSize;
    /**
     * Width used to measure child-item names, child notes and addition codes. It is always 40
     * pixels less than nameColumnWidth.
     */
    int childTextWidth;
    /**
     * Send time printed in the header date row. When it is null, that row is hidden.
     */
    private Date sendKitchenDate;
    /**
     * Change list from the cache. addChangeViews skips a null list, but showOrderInfo iterates it
     * directly, so it must be non-null before getView runs.
     */
    private List<OrderPropertyChanged> propertyChanges;
    /**
     * Print settings and the kitchen name for this ticket, taken from the wrapper.
     */
    private PrintData printData;
    /**
     * Layout flags read throughout: which print modes are on, what each mode displays, text sizes
     * and bold.
     */
    private PrintInfo printInfo;
    /**
     * Sender name. When empty, the sender row is hidden even if printInfo asks to show the sender.
     */
    private String senderName;
    /**
     * Resender name. Its row needs both a non-empty name and showPrintCount to be set.
     */
    private String resenderName;

    /**
     * Khi đối tượng view này khởi tạo sẽ thu nhận context để lấy giá trị, resource, ...
     */
    public PrintOrderEditView(Context context, boolean isShowPrint, int numberPrint, DataContentCache dataContentCache, OrderPrintWrapper orderPrintWrapper) {
        // The base class stores the context and the print-count settings, so it must run before
        // this.context is read below.
        super(context, isShowPrint, numberPrint);
        // The inflater is shared by every method that adds rows. It depends on this.context, which
        // super has just set.
        inflater = LayoutInflater.from(this.context);
        Resources resources = this.context.getResources();
        // orderPrintWrapper and its print data must be non-null, because the chain is dereferenced
        // with no checks.
        printData = orderPrintWrapper.getPrintData();
        printInfo = printData.getPrintInfo();
        // paperSize must be known before the column widths below can be derived from it.
        paperSize = printInfo.getPaperSize();
        itemPadding = resources.getDimensionPixelSize(R.dimen.print_item_padding);
        //width của tiến trình và số lượng khi in for /////////////////////////
        int weight = resources.getInteger(R.integer.weight_list_process_item_k58);
        // The name and quantity columns split paperSize in proportion to these two resource
        // weights.
        int weightQuantity = resources.getInteger(R.integer.weight_list_process_quantity_k58);
        // Multiplying before dividing keeps integer precision. For example, if paperSize were 400
        // and the weights were 3 and 1, the result would be 400*3/4 = 300.
        nameColumnWidth = ((paperSize * weight) / (weight + weightQuantity));
        // With the example above, child texts are measured against 300 - 40 = 260 pixels.
        childTextWidth = nameColumnWidth - 40;
        //////////////////////////////////////////////////////////////////////
        propertyChanges = dataContentCache.getListOrderPropertyChangeds();
        sendKitchenDate = dataContentCache.getSendBarKitchenDate();
        this.orderPrintWrapper = orderPrintWrapper;
        // Sender and resender are copied now, and setSenderVisible reads them later.
        this.senderName = dataContentCache.getSenderName();
        this.resenderName = dataContentCache.getResenderName();

    }

    /**
     * add các thông tin sửa đơn
     */
    private void addChangeViews(Order order, List<OrderPropertyChanged> orderPropertyChanges) {
        // Any exception stops the remaining changes and is only logged. Blocks added before the
        // failure stay in lnContent.
        try {
            // A null list adds nothing. An empty list also adds nothing, since the loop never
            // runs.
            if (orderPropertyChanges != null) {
                // The index i is used both for numbering titles and for passing the position to
                // addExchangeItem, so numbering follows the list position.
                for (int i = 0; i < orderPropertyChanges.size(); i++) {
                    final OrderPropertyChanged orderPropertyChanged = orderPropertyChanges.get(i);
                    // An exchanged-item change gets a header plus item rows from addExchangeItem
                    // instead of a single old/new block.
                    if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.EXCHANGE_ITEM) {
                        addExchangeItem(order, orderPropertyChanges, i);
                    } else {
                        // A fresh block is inflated for each change. With a null parent, its size
                        // comes from the default params used by addView at the end.
                        View viewChangeTicket = inflater.inflate(R.layout.view_content_print_edit_order_58, null);
                        // Every block uses the content size type, not the header one.
                        TextSizeUtils.applyTextSize(viewChangeTicket, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).normalSize);
                        if (printInfo.isBoldContentOneTicket()) {
                            boldTextViews(viewChangeTicket);
                        }
                        //añadir dữ liệu vào text view
                        TextView tvChangeTitle = (TextView) viewChangeTicket.findViewById(R.id.tvChangeTitle);
                        TextView tvContentOld = (TextView) viewChangeTicket.findViewById(R.id.tvContentOld);
                        TextView tvContentNew = (TextView) viewChangeTicket.findViewById(R.id.tvContentNew);
                        // The title starts empty. Every switch branch below either assigns it or
                        // skips the change with continue.
                        String titlePropertyChanged = "";//tiêu đề của thông tin được thay đổi
                        String oldContent;//nội dung cũ thông tin được thay đổi
                        String newContent;//nội dung mới thông tin được thay đổi
                        // Strings are read through the application context here, unlike
                        // showOrderInfo, which uses this.context.
                        Context context = MyApplication.getAppContext();
                        String oldTempOrder = orderPropertyChanged.getOldContent();
                        // A null or empty old value becomes "", so the formats below never print
                        // the word null.
                        if (TextUtils.isEmpty(oldTempOrder)) {
                            oldTempOrder = "";
                        }
                        String newTempOrder = orderPropertyChanged.getNewContent();
                        // The new value is normalized the same way.
                        if (TextUtils.isEmpty(newTempOrder)) {
                            newTempOrder = "";
                        }
                        // When this setting is on, ORDER_TYPE values are numeric codes and are
                        // converted to names below.
                        boolean isMultiServeDish = PermissionManager.getInstance().isMultiServeDishOnDevice();
                        // The transfer list is read only by the MERGE_ORDER branch.
                        final List<TransferOrMergerItem> listTransferOrMergerItems = orderPropertyChanged.getListTransferOrMergerItems();
                        switch (orderPropertyChanged.getEPropertyChanged()) {
                            case FROM_TIME:
                                titlePropertyChanged = context.getString(R.string.print_order_change_from_time_title);
                                // FROM_TIME uses resource strings that take the value as a format
                                // argument. Most other cases concatenate a label prefix and the
                                // value with "%s%s".
                                oldContent = context.getString(R.string.print_order_change_from_time_old_temp, oldTempOrder);
                                newContent = context.getString(R.string.print_order_change_from_time_new_temp, newTempOrder);
                                break;
                            case SHIPPING_DUE_DATE:
                                titlePropertyChanged = context.getString(R.string.print_order_change_shipping_date_title);
                                oldContent = context.getString(R.string.print_order_change_shipping_date_from_temp, oldTempOrder);
                                newContent = context.getString(R.string.print_order_change_shipping_date_to_temp, newTempOrder);
                                break;
                            case CHANGE_NOTE:
                                titlePropertyChanged = context.getString(R.string.print_order_change_note_title);
                                oldContent = String.format("%s%s", context.getString(R.string.print_order_change_note_old), oldTempOrder);
                                newContent = String.format("%s%s", context.getString(R.string.print_order_change_note_new), newTempOrder);
                                break;
                            case CHANGE_TABLE:
                                titlePropertyChanged = context.getString(R.string.print_order_change_table_title);
                                oldContent = String.format("%s%s", context.getString(R.string.print_order_change_table_old), oldTempOrder);
                                newContent = String.format("%s%s", context.getString(R.string.print_order_change_table_new), newTempOrder);
                                break;
                            // The skip rule for the guest-count change depends on which print
                            // modes are on. If both modes are on, the block is skipped only when
                            // neither mode's display flag is set. Otherwise, it is skipped when
                            // any enabled mode has its flag off. For example, with one-ticket on,
                            // once-item off and the one-ticket guest flag off, the change is
                            // skipped.
                            case CHANGE_QUANTITY_CUSTOMER:
                                //bỏ qua nếu cấu hình không hiển thị số khách
                                if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()
                                        ? !printInfo.ismIsDisplayGuessQuantityOneTicket() && !printInfo.isIsDisplayGuessQuantityOnceItem()
                                        : (printInfo.isIsPrintInOneTicket() && !printInfo.ismIsDisplayGuessQuantityOneTicket())
                                        || (printInfo.isIsPrintOnceItem() && !printInfo.isIsDisplayGuessQuantityOnceItem())) {
                                    // A skipped change adds no view. Later titles still use their
                                    // own list position, so with three changes and the second
                                    // skipped, the titles read 1 and 3.
                                    continue;
                                }
                                titlePropertyChanged = context.getString(R.string.print_order_change_quantity_customer_title);
                                oldContent = String.format("%s%s", context.getString(R.string.print_order_change_quantity_customer_old), oldTempOrder);
                                newContent = String.format("%s%s", context.getString(R.string.print_order_change_quantity_customer_new), newTempOrder);
                                break;
                            // The employee change uses the same skip rule as the guest count, but
                            // reads the service-display flags.
                            case CHANGE_EMPLOYEE_SERVE:
                                //bỏ qua nếu cấu hình không hiển thị nhân viên phục vụ
                                if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()
                                        ? !printInfo.ismIsDisplayServiceOneTicket() && !printInfo.ismIsDisplayServiceOnceItem()
                                        : (printInfo.isIsPrintInOneTicket() && !printInfo.ismIsDisplayServiceOneTicket())
                                        || (printInfo.isIsPrintOnceItem() && !printInfo.ismIsDisplayServiceOnceItem())) {
                                    continue;
                                }
                                titlePropertyChanged = context.getString(R.string.print_order_change_employee_serve_title);
                                oldContent = String.format("%s%s", context.getString(R.string.print_order_change_employee_serve_old), oldTempOrder);
                                newContent = String.format("%s%s", context.getString(R.string.print_order_change_employee_serve_new), newTempOrder);
                                break;
                            case ORDER_TYPE:
                                titlePropertyChanged = context.getString(R.string.print_order_change_order_type_title);
                                // Only in multi-serve mode are the stored values integer codes. An
                                // empty value reaches parseInt as "" and throws
                                // NumberFormatException, which the outer catch logs, and no later
                                // change is added.
                                if (isMultiServeDish) {
                                    OrderType oldOrderType = OrderType.getOrderType(Integer.parseInt(oldTempOrder));
                                    OrderType newOrderType = OrderType.getOrderType(Integer.parseInt(newTempOrder));
                                    // The codes are replaced with order-type names before the
                                    // label prefix is joined to them.
                                    oldTempOrder = SendKitchenHistoryBusiness.getOrderTypeName(oldOrderType);
                                    newTempOrder = SendKitchenHistoryBusiness.getOrderTypeName(newOrderType);
                                }
                                oldContent = String.format("%s%s", context.getString(R.string.print_order_change_order_type_old), oldTempOrder);
                                newContent = String.format("%s%s", context.getString(R.string.print_order_change_order_type_new), newTempOrder);
                                break;
                            case CHANGE_CUSTOMER_NAME:
                                titlePropertyChanged = context.getString(R.string.print_order_change_customer_title);
                                oldContent = String.format("%s%s", context.getString(R.string.print_order_change_customer_old), oldTempOrder);
                                newContent = String.format("%s%s", context.getString(R.string.print_order_change_customer_new), newTempOrder);
                                break;
                            case CHANGE_CUSTOMER_TEL:
                                titlePropertyChanged = context.getString(R.string.print_order_change_customer_tel_title);
                                oldContent = String.format("%s%s", context.getString(R.string.print_order_change_customer_tel_old), oldTempOrder);
                                newContent = String.format("%s%s", context.getString(R.string.print_order_change_customer_tel_new), newTempOrder);
                                break;
                            case MERGE_ORDER:
                                // Builds the list of source orders, one entry per merged order, in
                                // list order. The transfer list must be non-null here.
                                StringBuilder oldOrders = new StringBuilder();
                                for (int j = 0; j < listTransferOrMergerItems.size(); j++) {
                                    final OrderChanged orderChanged = listTransferOrMergerItems.get(j).getOrderChanged();
                                    // A source order's type name comes first when it exists. When
                                    // it is empty, the table name is used, and when both are empty
                                    // only the order number is used.
                                    String oldOrderType = MISACommon.getOrderTypeName(OrderType.getOrderType(orderChanged.getOrderType()));
                                    // This is true only for the final entry. With a single entry,
                                    // j + 1 equals the size, so that entry is the last.
                                    boolean isLastItem = (j + 1 == listTransferOrMergerItems.size() || listTransferOrMergerItems.size() == 1);
                                    if (TextUtils.isEmpty(oldOrderType)) {
                                        if (TextUtils.isEmpty(orderChanged.getTableName())) {
                                            // With no type and no table, entries are joined with
                                            // "; " except the last. For example, sources A1 and A2
                                            // give "A1; A2".
                                            oldOrders.append(isLastItem ? orderChanged.getOrderNo() : String.format("%s; ", orderChanged.getOrderNo()));
                                            continue;
                                        }
                                        oldOrders.append(orderChanged.getOrderNo());
                                        // Table entries use format1 before the last entry and
                                        // format2 on the last entry, with the table name as the
                                        // format argument.
                                        oldOrders.append(String.format(
                                                isLastItem
                                                        ? context.getString(R.string.print_order_merge_order_old_table_format2)
                                                        : context.getString(R.string.print_order_merge_order_old_table_format1), orderChanged.getTableName()));
                                        continue;
                                    }
                                    oldOrders.append(orderChanged.getOrderNo());
                                    // Typed entries follow the same format1/format2 choice, with
                                    // the type name as the argument.
                                    oldOrders.append(String.format(
                                            isLastItem
                                                    ? context.getString(R.string.print_order_merge_order_old_type_format2)
                                                    : context.getString(R.string.print_order_merge_order_old_type_format1), oldOrderType));
                                }
                                titlePropertyChanged = context.getString(R.string.print_order_merge_order_title);
                                oldContent = String.format("%s%s",
                                        context.getString(R.string.print_order_merge_order_old),
                                        oldOrders.toString());
                                String newOrderNo;
                                // The target order is a single entry, so it always uses the
                                // format2 strings. It gets its type when there is one, otherwise
                                // its table, otherwise the bare order number.
                                String newOrderType = MISACommon.getOrderTypeName(OrderType.getOrderType(order.getOrderType()));
                                if (TextUtils.isEmpty(newOrderType)) {
                                    newOrderNo = String.format("%s%s", order.getOrderNo(),
                                            TextUtils.isEmpty(order.getTableName()) ? "" :
                                                    context.getString(R.string.print_order_merge_order_old_table_format2, order.getTableName()));
                                } else {
                                    newOrderNo = String.format("%s%s", order.getOrderNo(),
                                            context.getString(R.string.print_order_merge_order_old_type_format2, newOrderType));
                                }
                                newContent = String.format("%s%s",
                                        context.getString(R.string.print_order_merge_order_new),
                                        newOrderNo);
                                break;
                            default:
                                // Any other property, including ones without a case here, reuses
                                // the order-type strings for its title and contents.
                                titlePropertyChanged = context.getString(R.string.print_order_change_order_type_title);
                                oldContent = String.format("%s%s", context.getString(R.string.print_order_change_order_type_old), oldTempOrder);
                                newContent = String.format("%s%s", context.getString(R.string.print_order_change_order_type_new), newTempOrder);
                                break;
                        }

                        // A single change is printed unnumbered. Otherwise the title is prefixed
                        // with i + 1, for example "2. " for the second entry.
                        if (orderPropertyChanges.size() == 1) {
                            tvChangeTitle.setText(titlePropertyChanged);
                        } else {
                            tvChangeTitle.setText((i + 1) + ". " + titlePropertyChanged);
                        }
                        tvContentOld.setText(oldContent);
                        tvContentNew.setText(newContent);
                        //Gán chiều cao của content
                        tvContentOld.setMinHeight(measureTextHeight(tvContentOld.getText().toString(), tvContentOld.getTextSize(), tvContentOld.getTypeface(), paperSize, itemPadding));
                        tvContentNew.setMinHeight(measureTextHeight(tvContentNew.getText().toString(), tvContentNew.getTextSize(), tvContentNew.getTypeface(), paperSize, itemPadding));
                        // Blocks are appended in list order, after the header rows that getView
                        // created earlier.
                        lnContent.addView(viewChangeTicket);
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so getView still returns its view.
            MISACommon.logException(e);
        }
    }

    //hiển thị tên bếp
    private void showKitchenName() {
        // With both print modes on, either mode's flag shows the kitchen name. With one mode on,
        // only that mode's flag counts. With neither mode on, the name is hidden.
        if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()) {
            setKitchenNameVisible(printInfo.ismIsDisplayKitchenBarOneTicket() || printInfo.isIsDisplayKitchenBarOnceItem());
        } else if (printInfo.isIsPrintInOneTicket()) {
            setKitchenNameVisible(printInfo.ismIsDisplayKitchenBarOneTicket());
        } else if (printInfo.isIsPrintOnceItem()) {
            setKitchenNameVisible(printInfo.isIsDisplayKitchenBarOnceItem());
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the kitchen-name row.
     */
    private void setKitchenNameVisible(boolean isShowKitchenName) {
        if (isShowKitchenName) {
            tvKitchenName.setVisibility(View.VISIBLE);
            // The name is wrapped in parentheses, for example "(Bar)".
            tvKitchenName.setText("(" + printData.getKitchenName() + ")");
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    //hiển thị người gửi
    private void showSenderInfo() {
        // Uses the same mode rule as showKitchenName, but with the sender-display flags. With
        // neither mode on, both sender rows are hidden.
        if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()) {
            setSenderVisible(printInfo.isDisplaySenderOneTicket() || printInfo.isDisplaySenderOnceItem());
        } else if (printInfo.isIsPrintInOneTicket()) {
            setSenderVisible(printInfo.isDisplaySenderOneTicket());
        } else if (printInfo.isIsPrintOnceItem()) {
            setSenderVisible(printInfo.isDisplaySenderOnceItem());
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }
    }

    /**
     * Even when the sender should be shown, each row also needs its own name to be non-empty.
     */
    private void setSenderVisible(boolean isShowSender) {
        if (isShowSender) {
            if (!TextUtils.isEmpty(this.senderName)) {
                tvSender.setText(this.senderName);
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.resenderName)) {
                // The resender row additionally requires showPrintCount, the flag the base class
                // received as isShowPrint.
                if (showPrintCount) {
                    tvReSender.setText(this.resenderName);
                    lnReSender.setVisibility(View.VISIBLE);
                } else {
                    lnReSender.setVisibility(View.GONE);
                }
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }
    }

    /**
     * An exchange appears as its old/new header block, then a column header, then the moved items.
     * index is the change's position, used for numbering the title.
     */
    private void addExchangeItem(Order order, List<OrderPropertyChanged> orderPropertyChanges, int index) {
        addExchangeHeader(order, orderPropertyChanges, index);
        final List<TransferOrMergerItem> listTransferOrMergerItems = orderPropertyChanges.get(index).getListTransferOrMergerItems();
        addTransferItems(order, listTransferOrMergerItems);
    }

    /**
     * Adds the moved items, grouped by source order. A group's order-number line appears only when
     * there is more than one source order; with one source, the header already names it. The type
     * name and the table name come from the source order.
     */
    private void addTransferItems(Order order, List<TransferOrMergerItem> listTransferOrMergerItems) {
        // Iterates over the source orders. Each one contributes an optional order-number line and
        // then its items.
        for (TransferOrMergerItem transferItemDetail : listTransferOrMergerItems) {
            boolean hasMoreOrders = listTransferOrMergerItems.size() > 1;
            // The order-number line is added only when items came from more than one order. With
            // one source, the header already names it.
            if (hasMoreOrders) {
                final OrderChanged orderChanged = transferItemDetail.getOrderChanged();
                View viewItemChangeNo = inflater.inflate(R.layout.item_print_edit_order_no_k58, null);
                TextSizeUtils.applyTextSize(viewItemChangeNo, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).normalSize);
                if (printInfo.isBoldContentOneTicket()) {
                    boldTextViews(viewItemChangeNo);
                }
                TextView tvOrderChanged = viewItemChangeNo.findViewById(R.id.tvOrderChanged);
                StringBuilder orderItems = new StringBuilder(orderChanged.getOrderNo());
                // The label is built the same way as the header's format2 entries: type name when
                // it exists, otherwise table name, otherwise the order number alone.
                String orderType = MISACommon.getOrderTypeName(OrderType.getOrderType(orderChanged.getOrderType()));
                if (TextUtils.isEmpty(orderType)) {
                    orderItems.append(TextUtils.isEmpty(orderChanged.getTableName()) ?
                            "" :
                            MyApplication.getAppContext().getString(R.string.print_order_exchange_item_old_table_format2, orderChanged.getTableName()));
                } else {
                    orderItems.append(MyApplication.getAppContext().getString(R.string.print_order_exchange_item_old_type_format2, orderType));
                }
                tvOrderChanged.setText(orderItems.toString());
                lnContent.addView(viewItemChangeNo);
            }
            // The source order's details are turned into print rows using the item display type.
            // Each row carries its detail, an optional code and optional child details.
            final List<OrderDetailPrintData> newOrderItems = buildPrintItems(transferItemDetail.getListOrderDetails(), printInfo.getEDisplayItemType());
            //add item
            for (int j = 0; j < newOrderItems.size(); j++) {
                final OrderDetailPrintData orderDetailPrintData = newOrderItems.get(j);
                final OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
                View viewChild = inflater.inflate(R.layout.item_print_edit_k58, null);
                TextSizeUtils.applyTextSize(viewChild, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).normalSize);
                if (printInfo.isBoldContentOneTicket()) {
                    boldTextViews(viewChild);
                }
                TextView tvItemNameOneTicket = viewChild.findViewById(R.id.tvItemName);
                //view bao lấy layout
                LinearLayout lnRootItem = viewChild.findViewById(R.id.layout_root);
                TextView tvQuantityOneTicket = viewChild.findViewById(R.id.tvQuantity);
                View lnAddition = viewChild.findViewById(R.id.lnAddition);
                TextView tvAdditionName = viewChild.findViewById(R.id.tvAdditionName);
                View iBottomLine = viewChild.findViewById(R.id.iBottomLine);
                //set giá trị cho textview
                String orderDetailName = PrintOrderHelper.getName(orderDetail);
                // The display type decides how the item code and name are combined for printing.
                String displayName = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), orderDetailName);
                tvItemNameOneTicket.setText(displayName);
                // Only the unserved part is printed. For example, 5 ordered with 2 served prints
                // 3.
                double quantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
                tvQuantityOneTicket.setText(MISACommon.formatQuantity(quantity));
                // This local width shadows the field and is 10 pixels narrower. Item names,
                // descriptions and material descriptions are all measured against it.
                int nameColumnWidth = this.nameColumnWidth - 10;
                //set min height của text view
                int minHeight = measureTextHeight(tvItemNameOneTicket.getText().toString(), tvItemNameOneTicket.getTextSize(), tvItemNameOneTicket.getTypeface(), nameColumnWidth, itemPadding);
                //Tăng thêm padding trên dưới cho tên hàng hoá
                minHeight = minHeight + itemPadding * 2;
                tvItemNameOneTicket.setMinHeight(minHeight);
                //set width cho text view
                LinearLayout.LayoutParams paramsOrderItemNameReceipt = new LinearLayout.LayoutParams(nameColumnWidth, minHeight);
                tvItemNameOneTicket.setLayoutParams(paramsOrderItemNameReceipt);

                //thêm desrciption
                int minHeightDescription = 0;
                TextView tvDescription = viewChild.findViewById(R.id.tvDescription);
                // The description is printed with a "+ " prefix, and only for rows without a code.
                if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);
                    minHeightDescription = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), nameColumnWidth, itemPadding);
                    //Tăng thêm padding trên dưới cho mô tả của hàng hoá
                    minHeightDescription = minHeightDescription + itemPadding * 2;
                    tvDescription.setMinHeight(minHeightDescription);
                } else {
                    tvDescription.setVisibility(View.GONE);
                }
                // The row's height estimate builds up as a running sum: name, then description,
                // then material description, then addition.
                minHeight += minHeightDescription;

                //thêm description material
                int minHeightDescriptionMaterial = 0;
                TextView tvDescriptionMaterial = viewChild.findViewById(R.id.tvDescriptionMaterial);
                // A material description is printed only for items of type DISH_BY_MATERIAL that
                // have one.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintMaterial())) {
                    tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);
                    minHeightDescriptionMaterial = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), nameColumnWidth, itemPadding);
                    //Tăng thêm padding trên dưới
                    minHeightDescriptionMaterial = minHeightDescriptionMaterial + itemPadding * 2;
                    tvDescriptionMaterial.setMinHeight(minHeightDescriptionMaterial);
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }
                minHeight += minHeightDescriptionMaterial;

                //danh sách món con
                final List<OrderDetail> orderDetailChildDatas = orderDetailPrintData.getDetails();
                //nếu item cuối cùng thì ko hiện ra gach
                if (j != newOrderItems.size() - 1) {
                    //nếu có phần tử con thì vẽ đường gạch chân
                    if (orderDetailChildDatas != null && !orderDetailChildDatas.isEmpty()) {
                        iBottomLine.setVisibility(View.VISIBLE);
                        //hiển thị background
                        lnRootItem.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        iBottomLine.setVisibility(View.GONE);
                        lnRootItem.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                } else {
                    iBottomLine.setVisibility(View.GONE);
                    lnRootItem.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }
                //đưa dữ liệu vào tính năng
                if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                    lnAddition.setVisibility(View.GONE);
                } else {
                    lnAddition.setVisibility(View.VISIBLE);
                    tvAdditionName.setText(orderDetailPrintData.getCode());
                    //set min height
                    int minHeightAdditionName = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), childTextWidth, itemPadding);
                    //add padding top and bottom
                    minHeightAdditionName += itemPadding;
                    tvAdditionName.setMinHeight(minHeightAdditionName);
                    minHeight += minHeightAdditionName;
                }
                // The row is measured at no more than paperSize wide, with unbounded height, so
                // its natural height can be compared with the estimate.
                viewChild.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                final int heightTicket = viewChild.getMeasuredHeight();
                // The larger height wins. For example, an estimate of 120 against a measured 100
                // gives 120.
                int bestMinHeight = minHeight >= heightTicket ? minHeight : heightTicket;
                LinearLayout.LayoutParams paramsOneTicket = new LinearLayout.LayoutParams(paperSize, bestMinHeight);
                lnContent.addView(viewChild, paramsOneTicket);

                // Rows without child items end here. Rows with children continue to print them
                // beneath.
                if (orderDetailChildDatas == null || orderDetailChildDatas.isEmpty()) {
                    continue;
                }

                //set các phần tử con của item hàng hoá
                for (int k = 0; k < orderDetailChildDatas.size(); ++k) {
                    final OrderDetail childDetail = orderDetailChildDatas.get(k);
                    //add item
                    View viewChildTwo = inflater.inflate(R.layout.item_print_edit_k58_child, null);
                    TextSizeUtils.applyTextSize(viewChildTwo, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).normalSize);
                    if (printInfo.isBoldContentOneTicket()) {
                        boldTextViews(viewChildTwo);
                    }

                    //view bao lấy layout
                    LinearLayout lnRootChildItem = viewChildTwo.findViewById(R.id.lnRootChild);
                    //set các view cấu tạo item
                    TextView tvItemNameTwo = viewChildTwo.findViewById(R.id.tvChildItemName);
                    TextView tvQuantityTwo = viewChildTwo.findViewById(R.id.tvChildQuantity);
                    View iBottomLineChild = viewChildTwo.findViewById(R.id.iBottomLineChild);

                    //đưa số lượng của item vào textview
                    double quantityThree = childDetail.getQuantity() - childDetail.getServedQuantity();
                    tvQuantityTwo.setText(MISACommon.formatQuantity(quantityThree));

                    //đưa dữ liệu vào text view tên
                    String orderDetailChildName = PrintOrderHelper.getName(childDetail);
                    orderDetailChildName = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), childDetail.getInventoryItemCode(), orderDetailChildName);
                    tvItemNameTwo.setText(orderDetailChildName);
                    //set chiều cao của view bao lấy
                    int minTotalHeight = measureTextHeight(tvItemNameTwo.getText().toString(), tvItemNameTwo.getTextSize(), tvItemNameTwo.getTypeface(), childTextWidth, itemPadding);
                    //add padding top and bottom
                    minTotalHeight = minTotalHeight + itemPadding * 2;
                    tvItemNameTwo.setMinHeight(minTotalHeight);

                    //đưa dữ liệu note cho item
                    LinearLayout lnNote = viewChildTwo.findViewById(R.id.lnNote);
                    TextView tvNote = viewChildTwo.findViewById(R.id.tvNote);
                    // A child's note, when present, is wrapped in parentheses and adds one padding
                    // to the child's height.
                    if (TextUtils.isEmpty(childDetail.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        //đưa dữ lệu vào text view
                        tvNote.setText(String.format("(%s)", childDetail.getDescription()));
                        //set min height
                        int minHeightNote = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), childTextWidth, itemPadding);
                        //add padding top and bottom
                        minHeightNote = minHeightNote + itemPadding;
                        tvNote.setMinHeight(minHeightNote);
                        minTotalHeight += minHeightNote;
                    }

                    //nếu item cuối cùng thì ko hiện ra gach
                    if (k != orderDetailChildDatas.size() - 1) {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        //hiển thị background
                        lnRootChildItem.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        //add height of padding when have bottom line
                        minTotalHeight += itemPadding;
                    } else {
                        iBottomLineChild.setVisibility(View.GONE);
                        //hiển thị background
                        lnRootChildItem.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    // A fixed 3 pixels is added to every child row's estimate.
                    minTotalHeight += 3;

                    //get chiều cao phù hợp
                    viewChildTwo.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    final int heightTicketTwo = viewChildTwo.getMeasuredHeight();
                    // As for parent rows, the larger of the estimate and the measured height is
                    // used.
                    int bestMinTotalHeight = minTotalHeight >= heightTicketTwo ? minTotalHeight : heightTicketTwo;
                    //set chiều cao và chiều rộng cho view
                    LinearLayout.LayoutParams paramsOneTicketChild = new LinearLayout.LayoutParams(paperSize, bestMinTotalHeight);
                    lnContent.addView(viewChildTwo, paramsOneTicketChild);
                }
            }
        }
    }

    /**
     * Builds the exchange's old/new block in the same way as MERGE_ORDER in addChangeViews, but
     * with the exchange strings ("from" and "to" orders). It then adds the item column header.
     */
    private void addExchangeHeader(Order order, List<OrderPropertyChanged> orderPropertyChanges, int index) {
        View viewChangeTicket = inflater.inflate(R.layout.view_content_print_edit_order_58, null);
        TextSizeUtils.applyTextSize(viewChangeTicket, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).normalSize);
        if (printInfo.isBoldContentOneTicket()) {
            boldTextViews(viewChangeTicket);
        }
        //añadir dữ liệu vào text view
        TextView tvChangeTitle = (TextView) viewChangeTicket.findViewById(R.id.tvChangeTitle);
        TextView tvContentOld = (TextView) viewChangeTicket.findViewById(R.id.tvContentOld);
        TextView tvContentNew = (TextView) viewChangeTicket.findViewById(R.id.tvContentNew);
        //các thuộc tính được thay đổi
        String oldContent;//nội dung cũ thông tin được thay đổi
        String newContent;//nội dung mới thông tin được thay đổi
        Context context = MyApplication.getAppContext();

        // The change at index must carry a non-null transfer list.
        final List<TransferOrMergerItem> listTransferOrMergerItems = orderPropertyChanges.get(index).getListTransferOrMergerItems();

        StringBuilder oldOrders = new StringBuilder();
        for (int j = 0; j < listTransferOrMergerItems.size(); j++) {
            final OrderChanged orderChanged = listTransferOrMergerItems.get(j).getOrderChanged();
            String oldOrderType = MISACommon.getOrderTypeName(OrderType.getOrderType(orderChanged.getOrderType()));
            // This is true only for the final source entry, which takes the format2 strings.
            boolean isLastItem = (j + 1 == listTransferOrMergerItems.size() || listTransferOrMergerItems.size() == 1);
            if (TextUtils.isEmpty(oldOrderType)) {
                if (TextUtils.isEmpty(orderChanged.getTableName())) {
                    // Entries with no type and no table are joined with "; ", for example "A1;
                    // A2".
                    oldOrders.append(isLastItem ? orderChanged.getOrderNo() : String.format("%s; ", orderChanged.getOrderNo()));
                    continue;
                }
                oldOrders.append(orderChanged.getOrderNo());
                oldOrders.append(String.format(
                        isLastItem
                                ? context.getString(R.string.print_order_exchange_item_old_table_format2)
                                : context.getString(R.string.print_order_exchange_item_old_table_format1), orderChanged.getTableName()));
                continue;
            }
            oldOrders.append(orderChanged.getOrderNo());
            oldOrders.append(String.format(
                    isLastItem
                            ? context.getString(R.string.print_order_exchange_item_old_type_format2)
                            : context.getString(R.string.print_order_exchange_item_old_type_format1), oldOrderType));
        }
        String titlePropertyChanged = context.getString(R.string.print_order_exchange_item_title);
        oldContent = String.format("%s%s",
                context.getString(R.string.print_order_exchange_item_from_order),
                oldOrders.toString());

        String newOrderNo;
        // The target order is a single entry, so it always uses format2. Its type name comes
        // first, then its table name, else the bare order number.
        String newOrderType = MISACommon.getOrderTypeName(OrderType.getOrderType(order.getOrderType()));
        if (TextUtils.isEmpty(newOrderType)) {
            newOrderNo = String.format("%s%s", order.getOrderNo(),
                    TextUtils.isEmpty(order.getTableName()) ? "" :
                            context.getString(R.string.print_order_exchange_item_old_table_format2, order.getTableName()));
        } else {
            newOrderNo = String.format("%s%s", order.getOrderNo(),
                    context.getString(R.string.print_order_exchange_item_old_type_format2, newOrderType));
        }
        newContent = String.format("%s%s",
                context.getString(R.string.print_order_exchange_item_to_order),
                newOrderNo);

        // The title is numbered from the change's position in the full list, matching the other
        // blocks.
        if (orderPropertyChanges.size() == 1) {
            tvChangeTitle.setText(titlePropertyChanged);
        } else {
            tvChangeTitle.setText((index + 1) + ". " + titlePropertyChanged);
        }
        tvContentOld.setText(oldContent);
        tvContentNew.setText(newContent);
        //Gán chiều cao của content
        tvContentOld.setMinHeight(measureTextHeight(tvContentOld.getText().toString(), tvContentOld.getTextSize(), tvContentOld.getTypeface(), paperSize, itemPadding));
        tvContentNew.setMinHeight(measureTextHeight(tvContentNew.getText().toString(), tvContentNew.getTextSize(), tvContentNew.getTypeface(), paperSize, itemPadding));
        lnContent.addView(viewChangeTicket);

        //add header of item
        View viewHeaderItem = inflater.inflate(R.layout.view_header_print_edit_order_title_list_58, null);
        TextSizeUtils.applyTextSize(viewHeaderItem, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).normalSize);
        lnContent.addView(viewHeaderItem, new LinearLayout.LayoutParams(paperSize, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView(Order order, List<OrderDetailPrintData> orderDetailPrintDatas) {
        // A new root is inflated for each call, so every call builds a fresh ticket.
        View rootView = inflater.inflate(R.layout.fragment_print_order_edit_k58, null);
        // Binding must come before any bound field, such as lnContent or tvReceipt, is used below.
        ButterKnife.bind(this, rootView);
        try {
            // Header sizes are applied to the whole tree first, and the ticket title gets the
            // larger title size.
            TextSizeUtils.applyTextSize(rootView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).normalSize);
            TextSizeUtils.applyTextSize(tvReceipt, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            // Bold header is applied to lnRoot and bold content to lnContent.
            if (printInfo.isBoldHeaderOneTicket()) {
                boldTextViews(lnRoot);
            }
            if (printInfo.isBoldContentOneTicket()) {
                boldTextViews(lnContent);
            }
            // Content size is applied after the header size, so lnContent's texts end with the
            // content size.
            TextSizeUtils.applyTextSize(lnContent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).normalSize);
            // Header rows are filled before the change blocks are appended, and those blocks reuse
            // the inflater and printInfo.
            showOrderInfo(order, sendKitchenDate);
            addChangeViews(order, propertyChanges);
        } catch (Exception e) {
            // Failures are logged, and the partly filled view is still returned.
            MISACommon.logException(e);
        }
        return rootView;
    }

    /**
     * Hiển thị thông tin đơn hàng
     */
    public void showOrderInfo(Order o, Date sendKitchenDate) {
        // Bookings get the edit-reservation title. Every other order type gets the edit-order
        // title.
        if (o.getEOrderType() == OrderType.BOOKING) {
            tvReceipt.setText(context.getString(R.string.print_common_header_edit_reservation));
        } else {
            tvReceipt.setText(context.getString(R.string.print_common_header_edit_order));

        }
        // The waiting number shows only when one of these two switches is on and the order has a
        // number.
        if (AppConfig.secondFlagEnabled || PermissionManager.getInstance().isWaitingNoTsForOther()) {
            if (!TextUtils.isEmpty(o.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(o.getWaitingNumber());
            } else {
                lnWaitingNumber.setVisibility(View.GONE);
            }
        } else {
            lnWaitingNumber.setVisibility(View.GONE);
        }
        // Refreshes the print-count text, using state held by the base class.
        updatePrintCountText();
        // The kitchen name follows the print-mode rules in showKitchenName.
        showKitchenName();
        switch (o.getEOrderType()) {
            case AT_RESTAURANT:
                // Dine-in orders print no order-type label.
                tvDeliveryReceipt.setVisibility(View.GONE);
                break;
            case BRING_HOME:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                // Take-away prints the label in parentheses.
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_take_away) + ")");
                break;
            case DELIVERY:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                // The delivery label is assembled as "(" + delivery + optional " - partner" + ")".
                StringBuilder content = new StringBuilder();
                content.append("(");
                content.append(context.getString(R.string.common_delivery));


                // The partner part is added only when printInfo enables it. The partner name is
                // preferred, then a dedicated label for the delivery form "AHM", then a
                // restaurant-delivery label.
                if (printInfo.isShowDeliveryPartnerName()) {

                    if (!TextUtils.isEmpty(o.getDeliveryPartnerName())) {
                        content.append(" - ");
                        content.append(o.getDeliveryPartnerName());
                    } else if (TextUtils.equals(o.getDeliveryForm(), "AHM")) {
                        content.append(" - ");
                        content.append(context.getString(R.string.label_btn_ahamove_partner));
                    } else {
                        content.append(" - ");
                        content.append(context.getString(R.string.delivery_restaurant));
                    }
                }


                content.append(")");
                tvDeliveryReceipt.setText(content.toString());
                break;
            case BOOKING:
                // Bookings keep the label hidden. The title chosen at the start already marks the
                // ticket as a booking.
                tvDeliveryReceipt.setVisibility(View.GONE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_booking) + ")");
                break;
        }

        // Each header row below is shown only when its value is non-empty. Rows for changed
        // properties may still be hidden after the loop further down.
        if (!TextUtils.isEmpty(o.getTableName())) {
            lnTable.setVisibility(View.VISIBLE);
            tvTable.setText(o.getTableName());
        } else {
            lnTable.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(o.getOrderNo())) {
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(o.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }

        // The waiter row needs a name and the one-ticket service flag. The once-item flag is not
        // consulted here.
        if (!TextUtils.isEmpty(o.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(o.getWaiterEmployeeName());
            boolean isShow = printInfo.ismIsDisplayServiceOneTicket();
            lnOrderEmployee.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }

        //trường hợp có số khách
        if (o.getNumberOfPeople() != 0) {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", o.getNumberOfPeople()));
            boolean isShow = printInfo.ismIsDisplayGuessQuantityOneTicket();
            lnNumberCustomer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }

        // The send time prints in two formats, for example "date (configured date)". The row also
        // needs the one-ticket order-date flag.
        if (sendKitchenDate != null) {
            tvReceiptDate.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(sendKitchenDate), DateTimeUtils.formatWithConfiguredPattern(sendKitchenDate)));
            boolean isShow = printInfo.ismIsDisplayOrderDateOneTicket();
            lnReceiptDate.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else {
            lnReceiptDate.setVisibility(View.GONE);
        }

        // The start time shows only for bookings that have one.
        if (o.getEOrderType() == OrderType.BOOKING && o.getFromTime() != null) {
            lnFromTime.setVisibility(View.VISIBLE);
            tvFromTime.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(o.getFromTime()), DateTimeUtils.formatWithConfiguredPattern(o.getFromTime())));
        } else {
            lnFromTime.setVisibility(View.GONE);
        }

        //trường hợp có tên khách hàng
        if (!TextUtils.isEmpty(o.getCustomerName())) {
            tvCustomerReceipt.setText(o.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(o.getCustomerTel())) {
            tvTelephoneReceipt.setText(o.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }

        // A null shipping due date hides its row.
        if (o.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(o.getShippingDueDate()), DateTimeUtils.formatWithConfiguredPattern(o.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(o.getRequestDescription())) {
            tvNoteReceipt.setText(o.getRequestDescription());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }

        // The sender rows are set after the other rows. They depend on the print-mode flags and
        // the cached names.
        showSenderInfo();
        //Ẩn các thông tin đã bị thay đổi
        for (OrderPropertyChanged propertyChanged : propertyChanges) {
            switch (propertyChanged.getEPropertyChanged()) {
                case FROM_TIME:
                    lnFromTime.setVisibility(View.GONE);
                    break;

                case SHIPPING_DUE_DATE:
                    lnDeliveryDateReceipt.setVisibility(View.GONE);
                    break;
                case CHANGE_NOTE:
                    lnNoteReceipt.setVisibility(View.GONE);
                    break;
                case CHANGE_TABLE:
                    lnTable.setVisibility(View.GONE);
                    break;
                case CHANGE_QUANTITY_CUSTOMER://nếu có thay đổi số lượng khách hàng
                    lnNumberCustomer.setVisibility(View.GONE);
                    break;
                case CHANGE_EMPLOYEE_SERVE://nếu có thay đổi đổi phục vụ
                    lnOrderEmployee.setVisibility(View.GONE);
                    break;
                case CHANGE_CUSTOMER_NAME:
                    // A customer-name change hides both the name and the telephone rows.
                    lnCustomerReceipt.setVisibility(View.GONE);
                    lnTelephoneReceipt.setVisibility(View.GONE);
                    break;
                case CHANGE_CUSTOMER_TEL:
                    lnTelephoneReceipt.setVisibility(View.GONE);
                    break;
                // An order-type change hides nothing. Merge, exchange and other kinds have no case
                // here, so they hide nothing either.
                case ORDER_TYPE:
                    break;
            }
        }

        // The partner code needs both the printInfo flag and a non-empty code. Otherwise its row
        // is hidden.
        if (printInfo.isShowOrderPartnerCode() && !MISACommon.isNullOrEmpty(o.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(o.getOrderPartnerCode());
        }else{
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }

}
