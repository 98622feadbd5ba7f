/*
 * Renders an order's item list as an Android view sized for printing. The constructor takes
 * PrintData and PrintInfo out of the wrapper and derives pixel widths from the paper size. getView
 * then inflates the layout, binds the annotated views and applies the text size and bold settings.
 * It stores the count from getCheckOrderCount in printCount3, fills the header with bindOrderInfo
 * and finally appends item rows with addItemViews. Each row's height is the larger of Android's
 * own measurement and a sum of text heights from measureTextHeight, so wrapped names and notes are
 * not clipped.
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
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderPrintWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import textsize.TextSizeUtils;

public class PrintOrderRecipesItemsK80View extends BasePrintOrder implements IOnCreateViewListener {

    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;

    @BindView(R.id.lnTableAndQuantity)
    LinearLayout lnTableAndQuantity;

    @BindView(R.id.tvPrintRecipesItemsCount)
    TextView tvPrintRecipesItemsCount;

    /**
     * Overwritten in getView by getCheckOrderCount before bindOrderInfo reads it; values above 1
     * show a reprint label in the header.
     */
    private int printCount3 = 0;
    private LayoutInflater layoutInflater = LayoutInflater.from(context);
    private PrintData printData;
    private PrintInfo printInfo;
    int paperSize;
    int itemPadding;
    int columnWidth;
    int nameViewWidth;
    int descriptionWidth;
    private OrderPrintWrapper orderPrintWrapper;

    public PrintOrderRecipesItemsK80View(Context context, boolean printCount3, int paperSize, OrderPrintWrapper orderPrintWrapper) {
        super(context, printCount3, paperSize);
        Resources resources = this.context.getResources();
        printData = orderPrintWrapper.getPrintData();
        printInfo = printData.getPrintInfo();
        // Taken from PrintInfo, replacing the paper size passed to the base class, and later used
        // as the width of every row and as the measuring bound.
        this.paperSize = printInfo.getPaperSize();
        itemPadding = resources.getDimensionPixelSize(R.dimen.print_item_padding);
        // The item column gets its weight's share of the paper width: with a paper size of 576 and
        // weights 6, 2 and 2 the result is 576 * 6 / 10 = 345, since integer division drops the
        // fraction. Multiplying before dividing keeps precision that dividing first would lose.
        columnWidth = this.paperSize * resources.getInteger(R.integer.weight_list_process_item_k80) / (resources.getInteger(R.integer.weight_list_process_item_k80) + resources.getInteger(R.integer.weight_list_process_unit_k80) + resources.getInteger(R.integer.weight_list_process_quantity_k80));
        // Item names are laid out 10 px narrower than the column; descriptions, additions, child
        // names and notes are measured against descriptionWidth, which is 40 px narrower.
        nameViewWidth = columnWidth - 10;
        descriptionWidth = columnWidth - 40;
        this.orderPrintWrapper = orderPrintWrapper;
    }

    /**
     * Fills the header views from the order and PrintInfo, mostly hiding a row when its value is
     * empty or its display flag is off. The date and booking-time rows are touched only when the
     * list is non-empty, so with a null or empty list they keep the visibility set in the layout.
     */
    private void bindOrderInfo(Order order, List<OrderDetailPrintData> listOrderDetail) {
        tvReceipt.setText(R.string.print_recipes_items_title_recipes_item);
        // A count of 2 or 3 shows a fixed ordinal string, a count such as 4 is formatted into a
        // generic string, and 1 or less hides the label.
        if (printCount3 > 1) {
            if (printCount3 == 2)
                tvPrintRecipesItemsCount.setText(context.getString(R.string.print_recipes_items_print_count_2nd));
            else if (printCount3 == 3)
                tvPrintRecipesItemsCount.setText(context.getString(R.string.print_recipes_items_print_count_3rd));
            else
                tvPrintRecipesItemsCount.setText(String.format(context.getString(R.string.print_recipes_items_print_count), printCount3));
            tvPrintRecipesItemsCount.setVisibility(View.VISIBLE);
        } else
            tvPrintRecipesItemsCount.setVisibility(View.GONE);


        // The waiting number appears only when AppConfig.secondFlagEnabled or the permission check
        // allows it and the order actually has one.
        if (AppConfig.secondFlagEnabled || PermissionManager.getInstance().isWaitingNoTsForOther()) {
            if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(order.getWaitingNumber());
            } else
                lnWaitingNumber.setVisibility(View.GONE);
        } else
            lnWaitingNumber.setVisibility(View.GONE);
        updatePrintCountText();


        // Either display flag shows the kitchen name wrapped in parentheses.
        if (printInfo.ismIsDisplayKitchenBarOneTicket() || printInfo.isIsDisplayKitchenBarOnceItem()) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText("(" + printData.getKitchenName() + ")");
        } else
            tvKitchenName.setVisibility(View.GONE);
        // A null order type makes this switch throw a NullPointerException, which getView's catch
        // logs, leaving the later header rows and all item rows unfilled.
        switch (order.getEOrderType()) {
            case BRING_HOME:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_take_away) + ")");
                break;
            case DELIVERY:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                // Builds "(<delivery label>)", or "(<delivery label> - <partner>)" when partner
                // names are shown; with no partner name, the form code "AHM" picks one fixed label
                // and any other form picks the restaurant label.
                StringBuilder builder = new StringBuilder();
                builder.append("(");
                builder.append(context.getString(R.string.common_delivery));
                if (printInfo.isShowDeliveryPartnerName()) {
                    if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
                        builder.append(" - ").append(order.getDeliveryPartnerName());
                    } else {
                        if (TextUtils.equals(order.getDeliveryForm(), "AHM"))
                            builder.append(" - ").append(context.getString(R.string.label_btn_ahamove_partner));
                        else
                            builder.append(" - ").append(context.getString(R.string.delivery_restaurant));
                    }
                }
                builder.append(")");
                tvDeliveryReceipt.setText(builder.toString());
                break;
            case BOOKING:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_booking) + ")");
                break;
            case AT_RESTAURANT:
                tvDeliveryReceipt.setVisibility(View.GONE);
                break;
        }
        if (!TextUtils.isEmpty(order.getTableName())) {
            lnTable.setVisibility(View.VISIBLE);
            tvTable.setText(order.getTableName());
        } else
            lnTable.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(order.getOrderNo())) {
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else
            lnOrderNo.setVisibility(View.GONE);
        // The employee name is set whenever present, but the row is shown only if one of the two
        // service flags is on.
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            lnOrderEmployee.setVisibility((printInfo.ismIsDisplayServiceOneTicket() ||
                    printInfo.ismIsDisplayServiceOnceItem()) ? View.VISIBLE : View.GONE);
        } else
            lnOrderEmployee.setVisibility(View.GONE);

        // A people count of 0 hides the row; otherwise only the one-ticket flag decides
        // visibility.
        if (order.getNumberOfPeople() != 0) {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.ismIsDisplayGuessQuantityOneTicket() ?
                    View.VISIBLE : View.GONE);
        } else
            lnNumberCustomer.setVisibility(View.GONE);
        if (listOrderDetail != null && !listOrderDetail.isEmpty()) {
            // The printed date is the current time, not an order date, written with both
            // formatters, the second in parentheses.
            Date date = MISACommon.getCurrentDate();
            if (date != null) {
                tvReceiptDate.setText(String.format("%s (%s)",
                        DateTimeUtils.formatDateWithPattern(date), DateTimeUtils.formatWithConfiguredPattern(date)));
                lnReceiptDate.setVisibility((printInfo.ismIsDisplayOrderDateOneTicket() ||
                        printInfo.ismIsDisplayOrderDateOnceItem()) ? View.VISIBLE : View.GONE);
            } else
                lnReceiptDate.setVisibility(View.GONE);

            // Booking orders also show their start time, written in the same two-format style.
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getFromTime()),
                        DateTimeUtils.formatWithConfiguredPattern(order.getFromTime())));
            } else
                lnFromTime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            tvCustomerReceipt.setText(order.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else
            lnCustomerReceipt.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else
            lnTelephoneReceipt.setVisibility(View.GONE);

        // The delivery due date is shown whenever it is set, whatever the order type.
        if (order.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getShippingDueDate()), DateTimeUtils.formatWithConfiguredPattern(order.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else
            lnDeliveryDateReceipt.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(order.getRequestDescription())) {
            tvNoteReceipt.setText(order.getRequestDescription());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else
            lnNoteReceipt.setVisibility(View.GONE);
        // Sender and resender come from the first grouped detail only, so senders of other details
        // are not printed.
        if ((printInfo.isDisplaySenderOneTicket() ||
                printInfo.isDisplaySenderOnceItem())
                && listOrderDetail != null && !listOrderDetail.isEmpty()) {
            OrderDetail orderDetail = listOrderDetail.get(0).getOrderDetail();
            if (!TextUtils.isEmpty(orderDetail.getSenderName())) {
                tvSender.setText(orderDetail.getSenderName());
                lnSender.setVisibility(View.VISIBLE);
            } else
                lnSender.setVisibility(View.GONE);
            // The resender row also needs showPrintCount, so the sender can be shown while the
            // resender stays hidden.
            if (!TextUtils.isEmpty(orderDetail.getResenderName()) && showPrintCount) {
                tvReSender.setText(orderDetail.getResenderName());
                lnReSender.setVisibility(View.VISIBLE);
            } else
                lnReSender.setVisibility(View.GONE);
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }
        // The partner code needs both the display flag and a non-empty value.
        if (printInfo.isShowOrderPartnerCode() && !MISACommon.isNullOrEmpty(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else
            lnOrderPartnerCode.setVisibility(View.GONE);
    }

    /**
     * Appends to lnContent one row per grouped detail, each followed by one row per child detail.
     * A single catch covers the whole loop, so rows added before an error stay and the remaining
     * ones are skipped.
     */
    private void addItemViews(List<OrderDetailPrintData> listOrderDetailGroupByItemCode) {
        try {
            for (int i = 0; i < listOrderDetailGroupByItemCode.size(); i++) {
                OrderDetailPrintData orderDetailPrintData = listOrderDetailGroupByItemCode.get(i);
                OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
                // Inflating with a null parent drops the layout root's layout_ attributes, so
                // explicit LayoutParams are supplied when the row is added.
                View view = layoutInflater.inflate(R.layout.item_print_recipes_items_k80, null);
                //set size
                TextSizeUtils.applyTextSize(view, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
                // Bolding is applied per row because these rows are added after getView has
                // already bolded lnContent.
                if ((printInfo.isBoldContentOneTicket() || (printInfo.isBoldContentOnceItem())))
                    boldTextViews(view);
                TextView tvItemName = view.findViewById(R.id.tvItemName);
                TextView tvQuantity = view.findViewById(R.id.tvQuantity);
                TextView tvAdditionName = view.findViewById(R.id.tvAdditionName);
                LinearLayout lnAddition = view.findViewById(R.id.lnAddition);
                TextView tvUnitName = view.findViewById(R.id.tvUnitName);

                View iBottomLine = view.findViewById(R.id.iBottomLine);
                LinearLayout layout_root = view.findViewById(R.id.layout_root);

                tvItemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderHelper.getName(orderDetail)));
                // The printed quantity is the sum of the two return quantities, floored at 0; for
                // example 2 and -3 print as 0.
                tvQuantity.setText(MISACommon.formatQuantity(Math.max(0d, orderDetail.getReturnQuantity() + orderDetail.getReturnSAInvoiceQuantity())));
                tvUnitName.setText(orderDetail.getUnitName());
                //set height cho text view

                int heightItem = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), columnWidth - 10, itemPadding) + itemPadding * 2;
                // The name's LayoutParams use the height computed so far, before the description,
                // material and addition heights are added to heightItem below.
                tvItemName.setMinHeight(heightItem);
                LinearLayout.LayoutParams paramsName = new LinearLayout.LayoutParams(nameViewWidth, heightItem);
                tvItemName.setLayoutParams(paramsName);
                Log.i("print", "text= " + tvItemName.getText().toString() + ", height= " + heightItem);
                //tvDescription
                TextView tvDescription = view.findViewById(R.id.tvDescription);
                // A description prints as "+ <text>" only when the group has no code; an entry
                // with a code shows it in lnAddition instead.
                if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);
                    int heightDes = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), descriptionWidth - 10, itemPadding) + itemPadding * 2;
                    tvDescription.setMinHeight(heightDes);
                    heightItem += heightDes;
                } else {
                    tvDescription.setVisibility(View.GONE);
                }
                TextView tvDescriptionMaterial = view.findViewById(R.id.tvDescriptionMaterial);
                // Material text is shown only for dishes of type DISH_BY_MATERIAL that have print
                // text for their materials.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintMaterial())) {
                    tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);

                    int measureTextHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), descriptionWidth - 10, itemPadding) + itemPadding * 2;
                    tvDescriptionMaterial.setMinHeight(measureTextHeight);
                    heightItem += measureTextHeight;

                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }

                List<OrderDetail> listOrderDetailChild = orderDetailPrintData.getDetails();
                // A row without children closes its box with the bottom-bordered background; a row
                // with children shows a separator and the other background, since child rows
                // follow it.
                if (listOrderDetailChild == null || listOrderDetailChild.isEmpty()) {
                    iBottomLine.setVisibility(View.GONE);
                    layout_root.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                } else {
                    iBottomLine.setVisibility(View.VISIBLE);
                    layout_root.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                }

                if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                    lnAddition.setVisibility(View.GONE);
                } else {
                    lnAddition.setVisibility(View.VISIBLE);
                    tvAdditionName.setText(orderDetailPrintData.getCode());
                    // Unlike the other texts, the addition height gets no padding added on top.
                    int measureTextHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), descriptionWidth, itemPadding);
                    tvAdditionName.setMinHeight(measureTextHeight);
                    heightItem += measureTextHeight;
                }

                // Measuring at most paperSize wide with unbounded height gives the height Android
                // would use; the accumulated heightItem wins when larger, so a measured 60 px
                // against a computed 84 px yields 84.
                view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int viewHeight = view.getMeasuredHeight();
                if (viewHeight < heightItem)
                    viewHeight = heightItem;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(paperSize, viewHeight);
                lnContent.addView(view, params);
                if (listOrderDetailChild != null && !listOrderDetailChild.isEmpty()) {
                    for (int j = 0; j < listOrderDetailChild.size(); j++) {
                        OrderDetail childItem = listOrderDetailChild.get(j);
                        view = layoutInflater.inflate(R.layout.item_print_recipes_items_k80_child, null);
                        //set size
                        TextSizeUtils.applyTextSize(view, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
                        if ((printInfo.isBoldContentOneTicket() || printInfo.isBoldContentOnceItem()))
                            boldTextViews(view);
                        TextView tvChildItemName = view.findViewById(R.id.tvChildItemName);
                        TextView tvChildQuantity = view.findViewById(R.id.tvChildQuantity);
                        TextView tvChildUnitName = view.findViewById(R.id.tvChildUnitName);

                        // Child rows print the quantity not yet served, for example 5 - 2 = 3.
                        tvChildQuantity.setText(MISACommon.formatQuantity(childItem.getQuantity() - childItem.getServedQuantity()));
                        tvChildItemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), childItem.getInventoryItemCode(), PrintOrderHelper.getName(childItem)));
                        tvChildUnitName.setText(childItem.getUnitName());

                        int heightChildItem = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), descriptionWidth, itemPadding) + itemPadding * 2;
                        tvChildItemName.setMinHeight(heightChildItem);
                        Log.i("print", "text= " + tvChildItemName.getText().toString() + ", height= " + heightChildItem);
                        LinearLayout lnNote = view.findViewById(R.id.lnNote);
                        TextView tvNote = view.findViewById(R.id.tvNote);
                        View iBottomLineChild = view.findViewById(R.id.iBottomLineChild);
                        LinearLayout lnRootChild = view.findViewById(R.id.lnRootChild);

                        if (TextUtils.isEmpty(childItem.getDescription())) {
                            lnNote.setVisibility(View.GONE);
                        } else {
                            lnNote.setVisibility(View.VISIBLE);
                            tvNote.setText(String.format("(%s)", childItem.getDescription()));
                            // The note adds a single padding instead of two.
                            int heightNote = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), descriptionWidth, itemPadding) + itemPadding;
                            tvNote.setMinHeight(heightNote);
                            heightChildItem += heightNote;
                        }

                        // Every child except the last gets a separator, one more padding of height
                        // and the open background; the last child closes the box.
                        if (j != (listOrderDetailChild.size() - 1)) {
                            iBottomLineChild.setVisibility(View.VISIBLE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                            heightChildItem += itemPadding;
                        } else {
                            iBottomLineChild.setVisibility(View.GONE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                        }

                        // A fixed 3 px is added to each child row's computed height before it is
                        // compared with the measured height.
                        heightChildItem += 3;
                        view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        viewHeight = view.getMeasuredHeight();
                        if (viewHeight < heightChildItem)
                            viewHeight = heightChildItem;

                        params = new LinearLayout.LayoutParams(paperSize, viewHeight);
                        lnContent.addView(view, params);

                        Log.i("print", "child item height= " + viewHeight);


                    }
                }

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public View getView(Order order, List<OrderDetailPrintData> listOrderDetailGroupByItemCode) {
        // Inflated without a parent and bound before any annotated field is used; touching those
        // fields before binding would find them null.
        final View view = layoutInflater.inflate(R.layout.fragment_print_order_recipes_items_k80, null);
        ButterKnife.bind(this, view);
        try {
            //set size
            TextSizeUtils.applyTextSize(view, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).textSize);
            TextSizeUtils.applyTextSize(tvReceipt, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).titleTextSize);
            if (printInfo.isBoldHeaderOneTicket() || printInfo.isBoldHeaderOnceItem())
                boldTextViews(lnRoot);
            if (printInfo.isBoldContentOneTicket() || printInfo.isBoldContentOnceItem())
                boldTextViews(lnContent);
            TextSizeUtils.applyTextSize(lnTitleListView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
            TextSizeUtils.applyTextSize(lnContent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);

            // Must run before bindOrderInfo, which reads printCount3 to choose the reprint label.
            printCount3 = getCheckOrderCount(listOrderDetailGroupByItemCode);
            bindOrderInfo(order, listOrderDetailGroupByItemCode);
            addItemViews(listOrderDetailGroupByItemCode);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // The view is returned even after an exception was logged, so it may be only partly
        // filled.
        return view;
    }

}
