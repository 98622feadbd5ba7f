/*
 * Builds the printable view for an edited order on the K80 layout, showing an order header
 * followed by one block for each changed order property. The constructor takes the print settings
 * from the wrapper's PrintData and the change list, send date and sender names from the
 * DataContentCache, and precomputes the column widths in pixels. getView inflates the root layout,
 * binds it with ButterKnife, then calls bindOrderInfo to fill the inherited header views and
 * addChangeRows to append change blocks to lnContent. Exchange-item changes also append a row for
 * every moved item and its child items, and each row's height is set explicitly from
 * measureTextHeight.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.printing.PrintFormatUtils;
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
import textsize.TextSizeUtils;

public class PrintOrderEditK80View extends BasePrintOrder implements IOnCreateViewListener {
    /**
     * Bound by ButterKnife in getView, so it stays null until getView has run.
     */
    @BindView(R.id.lnTableAndQuantity)
    LinearLayout lnTableAndQuantity;

    private PrintInfo printInfo;
    private PrintData printData;
    /**
     * Field initializers run after the base constructor returns, so this inflater uses the context
     * the base class has already stored.
     */
    private LayoutInflater inflater = LayoutInflater.from(context);
    /**
     * Pixel padding added around measured text heights; rows usually add it once above and once
     * below the text.
     */
    private int itemPadding;
    /**
     * Paper width from PrintInfo, used in pixels as the measure limit and as the layout width of
     * every item row.
     */
    private int paperSize;
    /**
     * Pixel width of the item-name column, derived in the constructor from the K80 column weights.
     */
    private int contentWidth;
    /**
     * A narrower width used to measure child item names, child notes, addition codes and, minus
     * 10, material descriptions.
     */
    private int textWidth;

    /**
     * May be null; getView passes it to addChangeRows, and bindOrderInfo reads it to hide the
     * header rows of changed properties.
     */
    private List<OrderPropertyChanged> orderPropertyChanges; // list hiển thị nội dung thay đổi của order
    private Date sendBarKitchenDate;// Ngày gửi bếp bar

    /**
     * Kept only as a reference; the constructor reads all print settings from it up front.
     */
    private final OrderPrintWrapper printWrapper;
    private String senderName;
    private String resenderName;

    /**
     * Does no view work; it only reads settings. printWrapper and dataContentPrintAdditionCache
     * must be non-null, and the wrapper's PrintData must carry a PrintInfo, because each is
     * dereferenced right away.
     */
    public PrintOrderEditK80View(Context context, boolean isPrintAgain, int mIndex,
                                 DataContentCache dataContentPrintAdditionCache,
                                 OrderPrintWrapper printWrapper) {
        super(context, isPrintAgain, mIndex);
        Resources resources = this.context.getResources();
        this.printData = printWrapper.getPrintData();
        printInfo = printData.getPrintInfo();
        paperSize = printInfo.getPaperSize();
        this.itemPadding = resources.getDimensionPixelSize(R.dimen.print_item_padding);
        // Tính chiều rộng cột đầu của content
        contentWidth = this.paperSize * resources.getInteger(R.integer.weight_list_process_item_k80) /
                (resources.getInteger(R.integer.weight_list_process_item_k80) +
                        resources.getInteger(R.integer.weight_list_process_unit_k80) +
                        resources.getInteger(R.integer.weight_list_process_quantity_k80));
        // Continuing that example, textWidth becomes 345 - 40 = 305 px.
        textWidth = contentWidth - 40;
        // The list may be null. addChangeRows and the loop at the end of bindOrderInfo both
        // tolerate that.
        orderPropertyChanges = dataContentPrintAdditionCache.getListOrderPropertyChangeds();
        sendBarKitchenDate = dataContentPrintAdditionCache.getSendBarKitchenDate();
        this.printWrapper = printWrapper;
        senderName = dataContentPrintAdditionCache.getSenderName();
        resenderName = dataContentPrintAdditionCache.getResenderName();
    }

    /**
     * add dòng hiển thị các thông tin thay đổi khi sửa order
     * Như: đổi tên, SĐT, số khách, đổi bàn, ghi chú
     */
    private void addChangeRows(Order order, List<OrderPropertyChanged> listOrderPropertyChanged) {
        if (listOrderPropertyChanged == null) return;
        try {
            for (int i = 0; i < listOrderPropertyChanged.size(); i++) {
                OrderPropertyChanged orderPropertyChanged = listOrderPropertyChanged.get(i);

                // An exchange adds a header, a column header and item rows, so it is built by
                // addExchangeItemChange, and the single-block code below is skipped.
                if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.EXCHANGE_ITEM) {
                    addExchangeItemChange(order, listOrderPropertyChanged, i);
                    continue;
                }

                // A fresh view is inflated for each change, and the content text size and bold
                // setting are applied to it before any text is set.
                View changeView = inflater.inflate(R.layout.view_content_print_edit_order_80, null);
                TextSizeUtils.applyTextSize(changeView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
                if (printInfo.isBoldContentOneTicket()) {
                    boldTextViews(changeView);
                }

                TextView tvChangeTitle = changeView.findViewById(R.id.tvChangeTitle); //tiêu đề thay đổi
                TextView tvContentOld = changeView.findViewById(R.id.tvContentOld); //hiển thị nội dung cũ
                TextView tvContentNew = changeView.findViewById(R.id.tvContentNew); //hiển thị nội dung mới

                String titleChange;// Tiêu đề thay đổi
                String valueChangeOld;// Nội dung cũ
                String valueChangeNew;// Nội dung mới

                // Strings here come from the application context rather than the view's own
                // context field.
                Context context = MyApplication.getAppContext();
                // A null or empty old or new value becomes "", so the printed line shows only its
                // label.
                String valueOld = TextUtils.isEmpty(orderPropertyChanged.getOldContent()) ? "" : orderPropertyChanged.getOldContent();
                String valueNew = TextUtils.isEmpty(orderPropertyChanged.getNewContent()) ? "" : orderPropertyChanged.getNewContent();
                // Read once per entry, but only the ORDER_TYPE case uses it.
                boolean isMultiDishOnDevice = PermissionManager.getInstance().isMultiServeDishOnDevice();
                // Only the MERGE_ORDER case reads this list, and there it must be non-null.
                List<TransferOrMergerItem> listTransferOrMergerItems = orderPropertyChanged.getListTransferOrMergerItems();

                String fromOrder;
                switch (orderPropertyChanged.getEPropertyChanged()) {
                    case FROM_TIME: {
                        //nội dung ngày su ất ăn
                        titleChange = context.getString(R.string.print_order_change_from_time_title);

                        valueChangeOld = context.getString(R.string.print_order_change_from_time_old_temp, valueOld);
                        valueChangeNew = context.getString(R.string.print_order_change_from_time_new_temp, valueNew);

                        break;
                    }
                    case SHIPPING_DUE_DATE: {
                        //nội dung ngày giao
                        titleChange = context.getString(R.string.print_order_change_shipping_date_title);

                        valueChangeOld = context.getString(R.string.print_order_change_shipping_date_from_temp, valueOld);
                        valueChangeNew = context.getString(R.string.print_order_change_shipping_date_to_temp, valueNew);

                        break;
                    }
                    case CHANGE_NOTE: {
                        //nội dung ghi chú
                        titleChange = context.getString(R.string.print_order_change_note_title);

                        valueChangeOld = String.format("%s%s", context.getString(R.string.print_order_change_note_old), valueOld);
                        valueChangeNew = String.format("%s%s", context.getString(R.string.print_order_change_note_new), valueNew);
                        break;
                    }
                    case CHANGE_TABLE: {
                        //nội dung bàn
                        titleChange = context.getString(R.string.print_order_change_table_title);

                        valueChangeOld = String.format("%s%s", context.getString(R.string.print_order_change_table_old), valueOld);
                        valueChangeNew = String.format("%s%s", context.getString(R.string.print_order_change_table_new), valueNew);
                        break;
                    }
                    case CHANGE_QUANTITY_CUSTOMER: {
                        //nội dung đổi số khách
                        if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()) {
                            if (!printInfo.ismIsDisplayGuessQuantityOneTicket() && !printInfo.isIsDisplayGuessQuantityOnceItem()) {
                                continue;
                            }
                        } else if (printInfo.isIsPrintInOneTicket() && !printInfo.ismIsDisplayGuessQuantityOneTicket()
                                || printInfo.isIsPrintOnceItem() && !printInfo.isIsDisplayGuessQuantityOnceItem()) {
                            continue;
                        }

                        titleChange = context.getString(R.string.print_order_change_quantity_customer_title);

                        valueChangeOld = String.format("%s%s", context.getString(R.string.print_order_change_quantity_customer_old),
                                valueOld);
                        valueChangeNew = String.format("%s%s", context.getString(R.string.print_order_change_quantity_customer_new),
                                valueNew);
                        break;
                    }
                    case CHANGE_EMPLOYEE_SERVE: {
                        //nội dung đổi nhân viên phục vụ
                        if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()) {
                            if (!printInfo.ismIsDisplayServiceOneTicket() && !printInfo.ismIsDisplayServiceOnceItem()) {
                                continue;
                            }
                        } else if (printInfo.isIsPrintInOneTicket() && !printInfo.ismIsDisplayServiceOneTicket()
                                || printInfo.isIsPrintOnceItem() && !printInfo.ismIsDisplayServiceOnceItem()) {
                            continue;
                        }
                        titleChange = context.getString(R.string.print_order_change_employee_serve_title);

                        valueChangeOld = String.format("%s%s", context.getString(R.string.print_order_change_employee_serve_old),
                                valueOld);
                        valueChangeNew = String.format("%s%s", context.getString(R.string.print_order_change_employee_serve_new),
                                valueNew);
                        break;
                    }
                    case CHANGE_CUSTOMER_NAME: {
                        //nội dung đổi tên khách
                        titleChange = context.getString(R.string.print_order_change_customer_title);

                        valueChangeOld = String.format("%s%s", context.getString(R.string.print_order_change_customer_old), valueOld);
                        valueChangeNew = String.format("%s%s", context.getString(R.string.print_order_change_customer_new), valueNew);

                        break;
                    }
                    case CHANGE_CUSTOMER_TEL: {
                        //nội dung đổi SĐT
                        titleChange = context.getString(R.string.print_order_change_customer_tel_title);

                        valueChangeOld = String.format("%s%s", context.getString(R.string.print_order_change_customer_tel_old), valueOld);
                        valueChangeNew = String.format("%s%s", context.getString(R.string.print_order_change_customer_tel_new), valueNew);

                        break;
                    }
                    case ORDER_TYPE: {
                        //nội dung thay đổi loại đơn
                        titleChange = context.getString(R.string.print_order_change_order_type_title);
                        // With multi-serve on the device, both values must be integer order-type
                        // codes. Anything else makes parseInt throw, and the outer catch then ends
                        // the loop, so no later changes are printed.
                        if (isMultiDishOnDevice) {
                            // Turns the numeric code into its display name. Without multi-serve,
                            // the raw stored text prints unchanged.
                            valueOld = SendKitchenHistoryBusiness.getOrderTypeName(OrderType.getOrderType(Integer.parseInt(valueOld)));
                        }
                        if (isMultiDishOnDevice) {
                            valueNew = SendKitchenHistoryBusiness.getOrderTypeName(OrderType.getOrderType(Integer.parseInt(valueNew)));
                        }
                        valueChangeOld = String.format("%s%s", context.getString(R.string.print_order_change_order_type_old), valueOld);
                        valueChangeNew = String.format("%s%s", context.getString(R.string.print_order_change_order_type_new), valueNew);
                        break;
                    }
                    case MERGE_ORDER: {
                        //nội dung gộp order
                        titleChange = context.getString(R.string.print_order_merge_order_title);

                        // Joins every source order of the merge into a single "old" line.
                        StringBuilder orderOld = new StringBuilder();

                        for (int v = 0; v < listTransferOrMergerItems.size(); v++) {
                            TransferOrMergerItem transferOrMergerItem = listTransferOrMergerItems.get(v);
                            OrderChanged orderChanged = transferOrMergerItem.getOrderChanged();
                            String orderType = MISACommon.getOrderTypeName(OrderType.getOrderType(orderChanged.getOrderType()));
                            // True only for the last source. A non-final entry gets the "format1"
                            // form, or "; " after it, and the final entry gets the "format2" form
                            // or no separator.
                            boolean isFinalOrder = v + 1 == listTransferOrMergerItems.size() || listTransferOrMergerItems.size() == 1;

                            // With no type name and no table, only the order number is added. For
                            // example, sources A1 and A2 produce "A1; A2".
                            if (TextUtils.isEmpty(orderType)) {
                                if (TextUtils.isEmpty(orderChanged.getTableName())) { //khong co ban
                                    fromOrder = isFinalOrder ? orderChanged.getOrderNo() : String.format("%s; ", orderChanged.getOrderNo());
                                    orderOld.append(fromOrder);
                                } else {//co ban
                                    orderOld.append(orderChanged.getOrderNo());
                                    fromOrder = String.format(isFinalOrder ? context.getString(R.string.print_order_merge_order_old_table_format2) :
                                            context.getString(R.string.print_order_merge_order_old_table_format1), orderChanged.getTableName());
                                    orderOld.append(fromOrder);

                                }
                            } else {
                                // When a type name exists, it takes priority over the table name.
                                orderOld.append(orderChanged.getOrderNo());
                                fromOrder = String.format(isFinalOrder ? context.getString(R.string.print_order_merge_order_old_type_format2) :
                                        context.getString(R.string.print_order_merge_order_old_type_format1), orderType);
                                orderOld.append(fromOrder);
                            }
                        }
                        valueChangeOld = String.format("%s%s", context.getString(R.string.print_order_merge_order_old), orderOld.toString());

                        // The target is the current order, described with the same rules but
                        // always in the final "format2" form, and only its order number when it
                        // has neither a type name nor a table.
                        String orderType = MISACommon.getOrderTypeName(OrderType.getOrderType(order.getOrderType()));
                        String orderNew = TextUtils.isEmpty(orderType) ? String.format("%s%s", order.getOrderNo(), TextUtils.isEmpty(order.getTableName())
                                ? "" : context.getString(R.string.print_order_merge_order_old_table_format2, order.getTableName()))
                                : String.format("%s%s", order.getOrderNo(), context.getString(R.string.print_order_merge_order_old_type_format2, orderType));
                        valueChangeNew = String.format("%s%s", context.getString(R.string.print_order_merge_order_new), orderNew);

                        break;
                    }
                    // Any other property kind, with EXCHANGE_ITEM already taken out earlier,
                    // prints under the order-type labels using the raw old and new values.
                    default: {
                        titleChange = context.getString(R.string.print_order_change_order_type_title);

                        valueChangeOld = String.format("%s%s", context.getString(R.string.print_order_change_order_type_old), valueOld);
                        valueChangeNew = String.format("%s%s", context.getString(R.string.print_order_change_order_type_new), valueNew);

                        break;
                    }
                }
                // The count is the size of the whole list, skipped entries included, so a single
                // surviving entry out of two still gets numbered.
                if (listOrderPropertyChanged.size() == 1) {//nếu có 1 thay đổi ko cần đánh số(1.,2...)
                    tvChangeTitle.setText(titleChange);
                } else {
                    // i + 1 gives one-based numbering, so the first entry is titled "1. ...".
                    String titlePhongBep = String.valueOf(i + 1) + ". " + titleChange;
                    tvChangeTitle.setText(titlePhongBep);
                }
                tvContentOld.setText(valueChangeOld);
                tvContentNew.setText(valueChangeNew);

                // Both lines are measured against the full paper width rather than a column width,
                // and the result becomes the minimum height so that wrapped text is not clipped
                // when printed.
                tvContentOld.setMinHeight(measureTextHeight(tvContentOld.getText().toString(), tvContentOld.getTextSize(), tvContentOld.getTypeface(), paperSize, itemPadding));
                tvContentNew.setMinHeight(measureTextHeight(tvContentNew.getText().toString(), tvContentNew.getTextSize(), tvContentNew.getTypeface(), paperSize, itemPadding));

                // Blocks are appended in list order, after anything already in lnContent.
                lnContent.addView(changeView);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * bind thông tin order lên header
     *
     * @param dateBarKitchen: Ngày gửi bếp bar
     */
    private void bindOrderInfo(Order order, Date dateBarKitchen) {
        // The title depends only on whether the order is a booking; every other type uses the
        // edit-order title.
        if (order.getEOrderType() == OrderType.BOOKING) {
            tvReceipt.setText(context.getString(R.string.print_common_header_edit_reservation));
        } else {
            tvReceipt.setText(context.getString(R.string.print_common_header_edit_order));
        }

        // The waiting number is shown when either the config flag or the permission allows it and
        // the order actually has one. Otherwise the row is hidden.
        if (AppConfig.secondFlagEnabled || PermissionManager.getInstance().isWaitingNoTsForOther()) {
            if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(order.getWaitingNumber());
            } else {
                lnWaitingNumber.setVisibility(View.GONE);
            }
        } else {
            lnWaitingNumber.setVisibility(View.GONE);
        }

        updatePrintCountText();

        // Must run after the title is set; it only changes tvKitchenName.
        bindKitchenName();

        // Fills the order-type label under the title. Dine-in hides it, take-away shows a fixed
        // label, and delivery builds one from parts.
        switch (order.getEOrderType()) {
            case AT_RESTAURANT: {
                tvDeliveryReceipt.setVisibility(View.GONE);
                break;
            }
            case BRING_HOME: {
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                String deliveryReceipt = "(" + context.getString(R.string.common_take_away) + ")";
                tvDeliveryReceipt.setText(deliveryReceipt);
                break;
            }
            case DELIVERY: {
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                StringBuilder builderDelivery = new StringBuilder();
                builderDelivery.append("(");
                builderDelivery.append(context.getString(R.string.common_delivery));
                // When the setting is on, the partner name is appended if present. Otherwise one
                // of two fixed labels is chosen by comparing the delivery form code.
                if (printInfo.isShowDeliveryPartnerName()) {
                    if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
                        builderDelivery.append(" - ");
                        builderDelivery.append(order.getDeliveryPartnerName());
                    } else {
                        if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                            builderDelivery.append(" - ");
                            builderDelivery.append(context.getString(R.string.label_btn_ahamove_partner));
                        } else {
                            builderDelivery.append(" - ");
                            builderDelivery.append(context.getString(R.string.delivery_restaurant));
                        }
                    }
                }
                builderDelivery.append(")");
                tvDeliveryReceipt.setText(builderDelivery.toString());
                break;
            }
            case BOOKING: {
                tvDeliveryReceipt.setVisibility(View.GONE);
                String orderLabel = "(" + context.getString(R.string.common_booking) + ")";
                tvDeliveryReceipt.setText(orderLabel);
                break;
            }
            default:
                break;
        }


        // Each optional header row below is shown only when its value is non-empty, non-null or
        // non-zero, so an empty row never takes up paper.
        if (!TextUtils.isEmpty(order.getTableName())) {
            lnTable.setVisibility(View.VISIBLE);
            tvTable.setText(order.getTableName());
        } else {
            lnTable.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getOrderNo())) {
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }
        // The employee row needs a name and also the one-ticket service flag; the once-item flag
        // is not consulted here.
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOneTicket() ?
                    View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }

        // A count of 0 means no guest count, so the row is hidden no matter what the setting says.
        if (order.getNumberOfPeople() != 0) {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.ismIsDisplayGuessQuantityOneTicket() ?
                    View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }
        if (dateBarKitchen != null) {
            // Prints the date in one pattern, followed by the configured pattern in parentheses.
            tvReceiptDate.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(dateBarKitchen), DateTimeUtils.formatWithConfiguredPattern(dateBarKitchen)));
            lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOneTicket() ?
                    View.VISIBLE : View.GONE);
        } else {
            lnReceiptDate.setVisibility(View.GONE);
        }
        // The start time is shown only for bookings that have one.
        if (order.getEOrderType() == OrderType.BOOKING) {
            if (order.getFromTime() != null) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getFromTime()), DateTimeUtils.formatWithConfiguredPattern(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
        } else {
            lnFromTime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            tvCustomerReceipt.setText(order.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }
        if (order.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getShippingDueDate()), DateTimeUtils.formatWithConfiguredPattern(order.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getRequestDescription())) {
            tvNoteReceipt.setText(order.getRequestDescription());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }
        // Runs before the hiding loop, which never touches the sender rows, so the sender choices
        // made here stay in effect.
        bindSenderNames();

        // Header rows for changed properties are hidden so each value appears only in its change
        // block. This loop must run after the visibility settings above, because it overrides
        // them. A null orderPropertyChanges skips the loop.
        if (orderPropertyChanges != null)
        for (OrderPropertyChanged orderPropertyChanged : orderPropertyChanges) {
            switch (orderPropertyChanged.getEPropertyChanged()) {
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
                case CHANGE_QUANTITY_CUSTOMER:
                    lnNumberCustomer.setVisibility(View.GONE);
                    break;
                case CHANGE_EMPLOYEE_SERVE:
                    lnOrderEmployee.setVisibility(View.GONE);
                    break;
                // A changed customer name also hides the phone row.
                case CHANGE_CUSTOMER_NAME:
                    lnCustomerReceipt.setVisibility(View.GONE);
                    lnTelephoneReceipt.setVisibility(View.GONE);
                    break;
                case CHANGE_CUSTOMER_TEL:
                    lnTelephoneReceipt.setVisibility(View.GONE);
                    break;

            }
        }

        // Runs after the hiding loop and is not affected by it. The partner code row needs both
        // the setting and a non-empty code.
        if (printInfo.isShowOrderPartnerCode() && !MISACommon.isNullOrEmpty(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }

    /**
     * Bind tên bếp bar
     */
    private void bindKitchenName() {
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
     * The kitchen name from PrintData is printed wrapped in parentheses.
     */
    private void setKitchenNameVisible(boolean isShow) {
        if (isShow) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText("(" + printData.getKitchenName() + ")");
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    /**
     * Tên người gửi
     */
    private void bindSenderNames() {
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
     * When shown, each row still needs its own non-empty name.
     */
    private void setSenderVisible(boolean isShow) {
        if (isShow) {
            if (!TextUtils.isEmpty(senderName)) {
                tvSender.setText(senderName);
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }

            // The re-sender also depends on showPrintCount from the base class, so it appears only
            // when the print count is shown.
            if (!TextUtils.isEmpty(resenderName) && showPrintCount) {
                tvReSender.setText(resenderName);
                lnReSender.setVisibility(View.VISIBLE);
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }
    }

    /**
     * chạy điều chuyển chuyển món
     */
    private void addExchangeItemChange(Order order, List<OrderPropertyChanged> listOrderPropertyChanged, int index) {
        addExchangeHeader(order, listOrderPropertyChanged, index);
        // index must point at an EXCHANGE_ITEM entry whose transfer list is non-null.
        addTransferItems(order, listOrderPropertyChanged.get(index).getListTransferOrMergerItems());
    }

    /**
     * For each source order, adds its items as rows into lnContent and then each item's child
     * rows. A sub-header naming the source order is added only when there is more than one source.
     */
    private void addTransferItems(Order order, List<TransferOrMergerItem> listTransferOrMergerItems) {
        for (TransferOrMergerItem orderDetails : listTransferOrMergerItems) {
            if (listTransferOrMergerItems.size() > 1) { //Check xem so luong order xuat phat > 1
                OrderChanged orderChanged = orderDetails.getOrderChanged();
                View orderNoView = inflater.inflate(R.layout.item_print_edit_order_no_k80, null);
                TextSizeUtils.applyTextSize(orderNoView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
                if (printInfo.isBoldContentOneTicket()) {
                    boldTextViews(orderNoView);
                }

                TextView tvOrderChanged = orderNoView.findViewById(R.id.tvOrderChanged);
                // The sub-header holds the source order number followed by either its type name or
                // its table name.
                StringBuilder fommartText = new StringBuilder(orderChanged.getOrderNo());
                // This uses the source order's type name and table name. Both branches use the
                // final ("format2") form.
                String orderType = MISACommon.getOrderTypeName(OrderType.getOrderType(orderChanged.getOrderType()));

                if (TextUtils.isEmpty(orderType)) {
                    String adviceOrderFormat = TextUtils.isEmpty(orderChanged.getTableName()) ? "" : MyApplication.getAppContext().getString(R.string.print_order_exchange_item_old_table_format2, orderChanged.getTableName());
                    fommartText.append(adviceOrderFormat);
                } else {
                    String adviceOrderFormat = MyApplication.getAppContext().getString(R.string.print_order_exchange_item_old_type_format2, orderType);
                    fommartText.append(adviceOrderFormat);
                }
                tvOrderChanged.setText(fommartText.toString());
                lnContent.addView(orderNoView);
            }
            List<OrderDetail> orderDetails1 = orderDetails.getListOrderDetails();
            // Grouped by the base class helper according to the display item type. Each entry
            // carries a detail, an optional code and optional child details.
            List<OrderDetailPrintData> listPrintDataDetail = buildPrintItems(orderDetails1, printInfo.getEDisplayItemType());
            for (int i = 0; i < listPrintDataDetail.size(); i++) {
                OrderDetailPrintData itPrintDataDetail = listPrintDataDetail.get(i);
                OrderDetail itPrintDetail = itPrintDataDetail.getOrderDetail();
                View itemView = inflater.inflate(R.layout.item_print_edit_k80, null);
                TextSizeUtils.applyTextSize(itemView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
                if (printInfo.isBoldContentOneTicket()) {
                    boldTextViews(itemView);
                }
                TextView tvItemName = itemView.findViewById(R.id.tvItemName);
                TextView tvQuantity = itemView.findViewById(R.id.tvQuantity);
                TextView tvAdditionName = itemView.findViewById(R.id.tvAdditionName);
                LinearLayout lnAddition = itemView.findViewById(R.id.lnAddition);
                TextView tvUnitName = itemView.findViewById(R.id.tvUnitName);
                View iBottomLine = itemView.findViewById(R.id.iBottomLine);
                LinearLayout layout_root = itemView.findViewById(R.id.layout_root);

                //Set text cho các textview.
                tvItemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(),
                        itPrintDetail.getInventoryItemCode(),
                        PrintOrderHelper.getName(itPrintDetail)));
                // The quantity printed is the part not yet served; for example, 3 ordered with 1
                // served prints 2.
                double quantity = itPrintDetail.getQuantity() - itPrintDetail.getServedQuantity();
                tvQuantity.setText(MISACommon.formatQuantity(quantity));
                tvUnitName.setText(itPrintDetail.getUnitName());
                // The name column is measured 10 px narrower than contentWidth, and padding is
                // then added on both sides. With a 20 px text height and 4 px padding, the name
                // cell gets a height of 28.
                int widthItemName = contentWidth - 10;
                int height = measureTextHeight(tvItemName.getText().toString(),
                        tvItemName.getTextSize(),
                        tvItemName.getTypeface(),
                        widthItemName,
                        itemPadding);
                int newHeight = height + itemPadding * 2;
                tvItemName.setMinHeight(newHeight);
                // Width and height are fixed explicitly, so the name column keeps its size when
                // the row is measured below.
                tvItemName.setLayoutParams(new LinearLayout.LayoutParams(widthItemName, newHeight));
                Log.i("print", "text= " + tvItemName.getText().toString() + ", height= " + newHeight);
                TextView tvDescription = itemView.findViewById(R.id.tvDescription);
                int minHeight = 0;
                // The note shows only when the entry has no code. When a code exists it goes into
                // the addition line instead.
                if (!TextUtils.isEmpty(itPrintDetail.getDescription()) && TextUtils.isEmpty(itPrintDataDetail.getCode())) {
                    String description = "+ " + itPrintDetail.getDescription();
                    tvDescription.setText(description);
                    tvDescription.setVisibility(View.VISIBLE);
                    height = measureTextHeight(tvDescription.getText().toString(),
                            tvDescription.getTextSize(),
                            tvDescription.getTypeface(),
                            contentWidth - 10,
                            itemPadding);
                    newHeight = height + itemPadding * 2;
                    tvDescription.setMinHeight(newHeight);
                    // minHeight adds up the optional lines (note, material text and code) but not
                    // the name, which is already fixed through its layout params.
                    minHeight += newHeight;
                } else {
                    tvDescription.setVisibility(View.GONE);
                }
                TextView tvDescriptionMaterial = itemView.findViewById(R.id.tvDescriptionMaterial);
                // Material descriptions apply only to dishes made from materials.
                if (itPrintDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(itPrintDetail.getDescriptionPrintMaterial())) {
                    tvDescriptionMaterial.setText(itPrintDetail.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);
                    int height1 = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), textWidth - 10, itemPadding);
                    int newHeight1 = height1 + itemPadding * 2;
                    tvDescriptionMaterial.setMinHeight(newHeight1);
                    minHeight += newHeight1;
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }
                List<OrderDetail> listChilds = itPrintDataDetail.getDetails();
                // When children follow, the row gets a bottom separator and a different
                // background, so the child rows appear attached to it.
                if (listChilds != null && !listChilds.isEmpty()) {
                    iBottomLine.setVisibility(View.VISIBLE);
                    layout_root.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                } else {
                    iBottomLine.setVisibility(View.GONE);
                    layout_root.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }
                if (TextUtils.isEmpty(itPrintDataDetail.getCode())) {
                    lnAddition.setVisibility(View.GONE);
                } else {
                    lnAddition.setVisibility(View.VISIBLE);
                    tvAdditionName.setText(itPrintDataDetail.getCode());
                    int heightAdditionName = measureTextHeight(tvAdditionName.getText().toString(),
                            tvAdditionName.getTextSize(),
                            tvAdditionName.getTypeface(),
                            textWidth,
                            itemPadding);
                    tvAdditionName.setMinHeight(heightAdditionName);
                    minHeight += heightAdditionName;
                }
                // Measured with the paper width as the limit and no height limit, so the row
                // reports its natural height.
                itemView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int measureHeight = itemView.getMeasuredHeight();
                // The final height is the larger of the measured height and the summed minimum. If
                // the view measures 50 but the optional lines need 60, the row gets 60.
                if (measureHeight < minHeight) {
                    measureHeight = minHeight;
                }
                LinearLayout.LayoutParams layoutDetailParam = new LinearLayout.LayoutParams(paperSize, measureHeight);
                lnContent.addView(itemView, layoutDetailParam);

                if (listChilds != null && !listChilds.isEmpty()) {
                    for (int j = 0; j < listChilds.size(); j++) {
                        OrderDetail itChildPrintDetail = listChilds.get(j);
                        View viewChild = inflater.inflate(R.layout.item_print_edit_k80_child, null);
                        TextSizeUtils.applyTextSize(viewChild, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
                        if (printInfo.isBoldContentOneTicket()) {
                            boldTextViews(viewChild);
                        }
                        TextView tvChildItemName = viewChild.findViewById(R.id.tvChildItemName);
                        TextView tvChildQuantity = viewChild.findViewById(R.id.tvChildQuantity);
                        TextView tvChildUnitName = viewChild.findViewById(R.id.tvChildUnitName);
                        // As for the parent row, the child prints its unserved quantity.
                        double childQuantity = itChildPrintDetail.getQuantity() - itChildPrintDetail.getServedQuantity();

                        tvChildQuantity.setText(MISACommon.formatQuantity(childQuantity));
                        tvChildItemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(),
                                itChildPrintDetail.getInventoryItemCode(), PrintOrderHelper.getName(itChildPrintDetail)));
                        tvChildUnitName.setText(itChildPrintDetail.getUnitName());

                        // Child heights are built up by hand. Start with name height plus 2 ×
                        // padding; add the note's height plus one padding; add one more padding if
                        // this is not the last child; then add 3. With padding 4, a name of 20 and
                        // a note of 20: 28, then 52, then 56, then 59.
                        int heightChild = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), textWidth, itemPadding);
                        int newHeightChild = heightChild + itemPadding * 2;
                        tvChildItemName.setMinHeight(newHeightChild);
                        LinearLayout lnNote = viewChild.findViewById(R.id.lnNote);
                        TextView tvNote = viewChild.findViewById(R.id.tvNote);
                        View iBottomLineChild = viewChild.findViewById(R.id.iBottomLineChild);
                        LinearLayout lnRootChild = viewChild.findViewById(R.id.lnRootChild);
                        if (TextUtils.isEmpty(itChildPrintDetail.getDescription())) {
                            lnNote.setVisibility(View.GONE);
                        } else {
                            lnNote.setVisibility(View.VISIBLE);
                            String note = String.format("(%s)", itChildPrintDetail.getDescription());
                            tvNote.setText(note);

                            int noteHeight = measureTextHeight(tvNote.getText().toString(),
                                    tvNote.getTextSize(),
                                    tvNote.getTypeface(),
                                    textWidth,
                                    itemPadding);
                            int noteNewHeight = noteHeight + itemPadding;
                            tvNote.setMinHeight(noteNewHeight);
                            newHeightChild += noteNewHeight;
                        }
                        // Every child except the last gets a bottom line and the bordered
                        // background; the last closes the group.
                        if (j != listChilds.size() - 1) {
                            iBottomLineChild.setVisibility(View.VISIBLE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                            newHeightChild += itemPadding;// cộng thêm padding cho dòng bottom child
                        } else {
                            iBottomLineChild.setVisibility(View.GONE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                        }
                        newHeightChild = newHeightChild + 3;

                        viewChild.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int measureHeightChild = viewChild.getMeasuredHeight();
                        // As with the parent row, the larger of the measured and computed heights
                        // is used.
                        if (measureHeightChild < newHeightChild) {
                            measureHeightChild = newHeightChild;
                        }
                        LinearLayout.LayoutParams layoutChildDetailParam = new LinearLayout.LayoutParams(paperSize, measureHeightChild);
                        lnContent.addView(viewChild, layoutChildDetailParam);
                    }
                }
            }
        }
    }

    /**
     * Builds the "from orders / to order" block for an exchange, using the same joining rules as a
     * merge but with the exchange strings. It then adds the column header for the item rows that
     * follow.
     */
    private void addExchangeHeader(Order order, List<OrderPropertyChanged> listOrderPropertyChanged, int index) {
        String titleChange; // Tiêu đề thay đổi
        String valueChangeOld;// Nội dung cũ
        String valueChangeNew;// Nội dung mới
        View changeView = inflater.inflate(R.layout.view_content_print_edit_order_80, null);
        TextSizeUtils.applyTextSize(changeView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
        if (printInfo.isBoldContentOneTicket()) {
            boldTextViews(changeView);
        }

        TextView tvChangeTitle = changeView.findViewById(R.id.tvChangeTitle); //tiêu đề thay đổi
        TextView tvContentOld = changeView.findViewById(R.id.tvContentOld); //hiển thị nội dung cũ
        TextView tvContentNew = changeView.findViewById(R.id.tvContentNew); //hiển thị nội dung mới


        Context context = MyApplication.getAppContext();

        List<TransferOrMergerItem> listTransferOrMergerItems = listOrderPropertyChanged.get(index).getListTransferOrMergerItems();
        StringBuilder orderOld = new StringBuilder();
        // isFinalOrder picks the closing format for the last source. For sources A1 (table T1) and
        // A2 (table T2), this gives A1 with format1 applied to T1, followed by A2 with format2
        // applied to T2.
        for (int v = 0; v < listTransferOrMergerItems.size(); v++) {
            TransferOrMergerItem transferOrMergerItem = listTransferOrMergerItems.get(v);
            OrderChanged orderChanged = transferOrMergerItem.getOrderChanged();
            String orderType = MISACommon.getOrderTypeName(OrderType.getOrderType(orderChanged.getOrderType()));
            boolean isFinalOrder = v + 1 == listTransferOrMergerItems.size() || listTransferOrMergerItems.size() == 1;
            String fromOrder;
            if (TextUtils.isEmpty(orderType)) {
                if (TextUtils.isEmpty(orderChanged.getTableName())) { //khong co ban
                    fromOrder = isFinalOrder ? orderChanged.getOrderNo() : String.format("%s; ", orderChanged.getOrderNo());
                    orderOld.append(fromOrder);
                } else {//co ban
                    orderOld.append(orderChanged.getOrderNo());
                    fromOrder = isFinalOrder ? context.getString(R.string.print_order_exchange_item_old_table_format2) :
                            context.getString(R.string.print_order_exchange_item_old_table_format1);
                    String adviceOrderFormat = String.format(fromOrder, orderChanged.getTableName());
                    orderOld.append(adviceOrderFormat);
                }
            } else {
                orderOld.append(orderChanged.getOrderNo());
                fromOrder = isFinalOrder ? context.getString(R.string.print_order_exchange_item_old_type_format2) :
                        context.getString(R.string.print_order_exchange_item_old_type_format1);
                orderOld.append(String.format(fromOrder, orderType));
            }
        }
        titleChange = context.getString(R.string.print_order_exchange_item_title);
        valueChangeOld = String.format("%s%s", context.getString(R.string.print_order_exchange_item_from_order), orderOld.toString());

        // The target is described by its order number plus either its type name or its table,
        // using the final format.
        String orderType = MISACommon.getOrderTypeName(OrderType.getOrderType(order.getOrderType()));
        String orderNew = TextUtils.isEmpty(orderType) ? String.format("%s%s", order.getOrderNo(), TextUtils.isEmpty(order.getTableName()) ? "" : context.getString(R.string.print_order_exchange_item_old_table_format2, order.getTableName()))
                : String.format("%s%s", order.getOrderNo(), context.getString(R.string.print_order_exchange_item_old_type_format2, orderType));
        valueChangeNew = String.format("%s%s", context.getString(R.string.print_order_exchange_item_to_order), orderNew);


        // Numbering follows the same rule as addChangeRows, using the entry's position in the
        // whole list.
        if (listOrderPropertyChanged.size() == 1) {//nếu có 1 thay đổi ko cần đánh số(1.,2...)
            tvChangeTitle.setText(titleChange);
        } else {
            String titlePhongBep = String.valueOf(index + 1) + ". " + titleChange;
            tvChangeTitle.setText(titlePhongBep);
        }
        tvContentOld.setText(valueChangeOld);
        tvContentNew.setText(valueChangeNew);

        // Measured against the full paper width, the same way as the change blocks in
        // addChangeRows.
        tvContentOld.setMinHeight(measureTextHeight(tvContentOld.getText().toString(), tvContentOld.getTextSize(), tvContentOld.getTypeface(), paperSize, itemPadding));
        tvContentNew.setMinHeight(measureTextHeight(tvContentNew.getText().toString(), tvContentNew.getTextSize(), tvContentNew.getTypeface(), paperSize, itemPadding));

        lnContent.addView(changeView);
        // The column header for the item rows is added right after the from/to block, so it sits
        // directly above the first item row.
        View header = inflater.inflate(R.layout.view_header_print_edit_order_title_list_80, null);
        lnContent.addView(header);
        TextSizeUtils.applyTextSize(header, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
    }


    @Override
    public View getView(Order order, List<OrderDetailPrintData> orderDetailPrintData) {
        View rootView = inflater.inflate(R.layout.fragment_print_order_edit_k80, null);
        // Must come before anything else, because every inherited view field is null until it is
        // bound.
        ButterKnife.bind(this, rootView);

        try {
            // The header size is applied to the whole root first. The title then gets the larger
            // title size, and lnContent is later reset to the content size; reversing these steps
            // would leave the content at the header size.
            TextSizeUtils.applyTextSize(rootView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).textSize);
            TextSizeUtils.applyTextSize(tvReceipt, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).titleTextSize);
            if (printInfo.isBoldHeaderOneTicket()) {
                boldTextViews(lnRoot);
            }
            if (printInfo.isBoldContentOneTicket()) {
                // Bold is applied to lnContent's views only at this point. The change and item
                // rows added later call boldTextViews on their own.
                boldTextViews(lnContent);
            }
            TextSizeUtils.applyTextSize(lnContent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
            // Header rows are bound before the change blocks are appended, so the header hiding
            // loop has already run before any content is added.
            bindOrderInfo(order, sendBarKitchenDate);

            addChangeRows(order, orderPropertyChanges);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return rootView;
    }

}
