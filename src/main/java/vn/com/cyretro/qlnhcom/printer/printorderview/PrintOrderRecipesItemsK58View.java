/*
 * Builds an Android view tree that lays out one order as a printable ticket: a header with order,
 * customer and staff details, then one row per order line, each followed by its child lines. The
 * constructor reads paper width and padding from the wrapper's print settings and derives the
 * column widths once. getView inflates the layout and binds fields with ButterKnife, then applies
 * the configured text sizes and bold options. It then runs getCheckOrderCount, bindOrderInfo and
 * addItemViews in that order. Every row gets an explicit height: the larger of a text-measurement
 * estimate and the row's own measured height.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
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

public class PrintOrderRecipesItemsK58View extends BasePrintOrder implements IOnCreateViewListener {
    /**
     * Print count shown on the ticket. getView sets it from getCheckOrderCount before
     * bindOrderInfo reads it; while it stays at 0 or 1 the count label is hidden.
     */
    private int printCount2 = 0;
    private PrintInfo printInfo;
    private PrintData printData;
    /**
     * Paper width from the print settings, used as the width of every row and as the AT_MOST bound
     * when a row is measured.
     */
    int paperSize;
    int itemPadding;
    /**
     * Width of the item-name column. The inner text width is this minus 10, and the width for
     * addition codes and child rows is this minus 40.
     */
    int processItemWidth;
    int processItemInnerWidth;
    int additionItemWidth;

    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;
    @BindView(R.id.tvPrintRecipesItemsCount)
    TextView tvPrintRecipesItemsCount;
    @BindView(R.id.tvSignature)
    TextView tvSignature;

    /**
     * Kept for the lifetime of the view; printData and printInfo are taken from it once in the
     * constructor.
     */
    private final OrderPrintWrapper wrapper;

    /**
     * Must receive a wrapper whose print data and print info are non-null, because both are
     * dereferenced here before any field is set.
     */
    public PrintOrderRecipesItemsK58View(Context context, boolean showPrintCount, int printCount, OrderPrintWrapper wrapper) {
        super(context, showPrintCount, printCount);

        inflater = LayoutInflater.from(context);
        printData = wrapper.getPrintData();
        printInfo = printData.getPrintInfo();

        Resources resources = context.getResources();
        paperSize = printInfo.getPaperSize();
        itemPadding = resources.getDimensionPixelSize(R.dimen.print_item_padding);

        int weight = resources.getInteger(R.integer.weight_list_process_item_k58);
        int weightQuantity = resources.getInteger(R.integer.weight_list_process_quantity_k58);

        // Splits the paper width by the two resource weights, multiplying before the integer
        // division. For example, paper 384 with weights 3 and 1 gives 384 * 3 / 4 = 288, so the
        // inner width is 278 and the addition width is 248.
        processItemWidth = paperSize * weight / (weight + weightQuantity);

        processItemInnerWidth = processItemWidth - 10;
        additionItemWidth = processItemWidth - 40;

        this.wrapper = wrapper;
    }

    /**
     * Appends rows to lnContent in list order: one main row per entry, then one row per child
     * detail. Each row's height is the sum of its measured text blocks, raised to the view's own
     * measured height when that is larger.
     */
    private void addItemViews(List<OrderDetailPrintData> listOrderDetailData) {
        try {
            for (int iChild = 0; iChild < listOrderDetailData.size(); iChild++) {
                OrderDetailPrintData orderDetailPrintData = listOrderDetailData.get(iChild);
                OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
                View ll = inflater.inflate(R.layout.item_print_recipes_items_58, null);
                // Text size and bold are applied before any measuring, because measureTextHeight
                // reads the view's current text size and typeface.
                TextSizeUtils.applyTextSize(ll, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
                // An nut in dam hoac nhay theo cau hinh in
                if (printInfo.isBoldContentOneTicket() || printInfo.isBoldContentOnceItem()) {
                    boldTextViews(ll);
                }

                TextView tvItemName = ll.findViewById(R.id.tvItemName);
                LinearLayout llRoot = ll.findViewById(R.id.layout_root);
                TextView tvQuantity = ll.findViewById(R.id.tvQuantity);

                TextView tvAdditionName = ll.findViewById(R.id.tvAdditionName);
                LinearLayout llAddition = ll.findViewById(R.id.lnAddition);
                View iBottomLine = ll.findViewById(R.id.iBottomLine);

                tvItemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderHelper.getName(orderDetail)));
                // Shows the two return quantities added together, clamped at zero, so a sum such
                // as -1 + 0 prints as 0.
                tvQuantity.setText(MISACommon.formatQuantity(Math.max(0.0, orderDetail.getReturnQuantity() + orderDetail.getReturnSAInvoiceQuantity())));
                // Tinh toan chieu cao cho mon an
                int heightName = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), processItemInnerWidth, itemPadding) + itemPadding * 2;
                tvItemName.setMinHeight(heightName);
                // Fixes the name view to the inner width so it wraps the same way the measurement
                // assumed.
                LinearLayout.LayoutParams paramsName = new LinearLayout.LayoutParams(processItemInnerWidth, heightName);
                tvItemName.setLayoutParams(paramsName);

                TextView tvDescription = ll.findViewById(R.id.tvDescription);
                // The free-text description shows only when the entry has no code. When a code is
                // present the addition block is shown instead, so the two never appear together.
                if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);
                    int heightDescription = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), processItemInnerWidth, itemPadding) + itemPadding * 2;
                    tvDescription.setMinHeight(heightDescription);
                    heightName += heightDescription;
                } else {
                    tvDescription.setVisibility(View.GONE);
                }

                // Tinh toan gioi han tai chieu rong va chieu cao
                TextView tvDescriptionMaterial = ll.findViewById(R.id.tvDescriptionMaterial);
                // Only items of type DISH_BY_MATERIAL with a non-empty material text get this
                // block.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintMaterial())) {
                    tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);
                    int heightDescriptionMaterial = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), processItemInnerWidth, itemPadding)
                            + itemPadding * 2;
                    // The view's minimum height carries one extra padding, but only the measured
                    // height plus two paddings is added to the row total.
                    tvDescriptionMaterial.setMinHeight(heightDescriptionMaterial + itemPadding);

                    heightName += heightDescriptionMaterial;
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }

                List<OrderDetail> lstOrderDetailPrintDataChild = orderDetailPrintData.getDetails();
                // A separator line and the bordered background appear only between rows, and only
                // when this entry has children. The last entry, or one without children, gets the
                // plain background with no line.
                if (iChild != listOrderDetailData.size() - 1) {
                    if (lstOrderDetailPrintDataChild != null && !lstOrderDetailPrintDataChild.isEmpty()) {
                        iBottomLine.setVisibility(View.VISIBLE);
                        llRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        iBottomLine.setVisibility(View.GONE);
                        llRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                } else {
                    iBottomLine.setVisibility(View.GONE);
                    llRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }

                // A non-empty code shows the addition block, measured at the narrower addition
                // width and padded only once.
                if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                    llAddition.setVisibility(View.GONE);
                } else {
                    llAddition.setVisibility(View.VISIBLE);
                    tvAdditionName.setText(orderDetailPrintData.getCode());

                    int heightAdditionName = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), additionItemWidth, itemPadding)
                            + itemPadding;
                    tvAdditionName.setMinHeight(heightAdditionName);

                    heightName += heightAdditionName;
                }

                // Measures the whole row, bounded by the paper width with unlimited height, to get
                // its natural height.
                ll.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int viewHeight = ll.getMeasuredHeight();
                // Keeps the larger height. For example, an estimate of 60 with a measured 52 stays
                // 60, while a measured 70 replaces it.
                if (viewHeight >= heightName) {
                    heightName = viewHeight;
                }
                int itemHeight3 = heightName;
                lnContent.addView(ll, new LinearLayout.LayoutParams(paperSize, itemHeight3));

                // Child rows are inflated from their own layout and added directly after their
                // parent, following the same estimate-versus-measure rule.
                if (lstOrderDetailPrintDataChild != null && !lstOrderDetailPrintDataChild.isEmpty()) {
                    for (int i = 0; i < lstOrderDetailPrintDataChild.size(); i++) {
                        OrderDetail orderDetailPrintChild = lstOrderDetailPrintDataChild.get(i);
                        View llChild = inflater.inflate(R.layout.item_print_recipes_items_k58_child, null);
                        TextSizeUtils.applyTextSize(llChild, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
                        // An nut in dam hoac nhay theo cau hinh in
                        if (printInfo.isBoldContentOneTicket() || printInfo.isBoldContentOnceItem()) {
                            boldTextViews(llChild);
                        }
                        LinearLayout lnRootChild = llChild.findViewById(R.id.lnRootChild);
                        TextView tvChildName = llChild.findViewById(R.id.tvChildItemName);
                        TextView tvChildQuantity = llChild.findViewById(R.id.tvChildQuantity);
                        View iBottomLineChild = llChild.findViewById(R.id.iBottomLineChild);
                        // Child quantity is ordered quantity minus served quantity, with no
                        // clamping.
                        tvChildQuantity.setText(MISACommon.formatQuantity(orderDetailPrintChild.getQuantity() - orderDetailPrintChild.getServedQuantity()));
                        tvChildName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), orderDetailPrintChild.getInventoryItemCode(), PrintOrderHelper.getName(orderDetailPrintChild)));
                        // Tinh toan chieu cao cho mon an
                        int heightChildName = measureTextHeight(tvChildName.getText().toString(), tvChildName.getTextSize(), tvChildName.getTypeface(), additionItemWidth, itemPadding) + itemPadding * 2;
                        tvChildName.setMinHeight(heightChildName);
                        // mo ta tu
                        LinearLayout lnNote = llChild.findViewById(R.id.lnNote);
                        TextView tvNote = llChild.findViewById(R.id.tvNote);
                        if (TextUtils.isEmpty(orderDetailPrintChild.getDescription())) {
                            lnNote.setVisibility(View.GONE);
                        } else {
                            // Thiet lap tinh toan mo ta va chieu cao cha no
                            lnNote.setVisibility(View.VISIBLE);
                            tvNote.setText(String.format("(%s)", orderDetailPrintChild.getDescription()));
                            // The bracketed note is measured at the addition width with one
                            // padding and added to the child row's height.
                            int heightNote = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), additionItemWidth, itemPadding) + itemPadding;
                            tvNote.setMinHeight(heightNote);
                            heightChildName += heightNote;
                        }
                        // Every child except the last gets a separator line, a bordered background
                        // and one more padding of height.
                        if (i != lstOrderDetailPrintDataChild.size() - 1) {
                            // Thiet lap duong line child
                            iBottomLineChild.setVisibility(View.VISIBLE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                            heightChildName += itemPadding;
                        } else {
                            iBottomLineChild.setVisibility(View.GONE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                        }
                        // Adds 3 to every child row's estimate before it is compared with the
                        // measured height.
                        heightChildName += 3;
                        llChild.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int viewHeight1 = llChild.getMeasuredHeight();
                        if (viewHeight1 >= heightChildName) {
                            heightChildName = viewHeight1;
                        }

                        int itemHeight2 = heightChildName;
                        lnContent.addView(llChild, new LinearLayout.LayoutParams(paperSize, itemHeight2));
                    }
                }
            }
        } catch (Exception ex) {
            // On any exception the error is logged and the loop stops. Rows already added stay in
            // lnContent.
            MISACommon.logException(ex);
        }

    }

    /**
     * Inflates and fills a new ticket view on each call, and returns it even if a step inside the
     * try block fails.
     */
    @Override
    public View getView(Order order, List<OrderDetailPrintData> printData) {
        View view = inflater.inflate(R.layout.fragment_print_order_recipes_items_k58, null);
        // Binding must come before any access to the annotated fields or the header fields used
        // below.
        ButterKnife.bind(this, view);

        try {
            // The header size is applied to the whole tree first. The title is then enlarged, and
            // the list header and content are set back to the content size.
            TextSizeUtils.applyTextSize(view, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).textSize);
            // tieu de to chon
            TextSizeUtils.applyTextSize(tvReceipt, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            // An nut in dam hoac nhay theo cau hinh in
            if (printInfo.isBoldHeaderOneTicket() || printInfo.isBoldHeaderOnceItem()) {
                boldTextViews(lnRoot);
            }
            // Ap mieu ta cho cac mon an
            if (printInfo.isBoldContentOneTicket() || printInfo.isBoldContentOnceItem()) {
                // Item rows are inflated afterwards, so addItemViews repeats this same bold check
                // on each row it creates.
                boldTextViews(lnContent);
            }
            TextSizeUtils.applyTextSize(lnTitleListView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
            TextSizeUtils.applyTextSize(lnContent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);

            // The count has to be computed before bindOrderInfo, which picks the count label from
            // printCount2.
            printCount2 = getCheckOrderCount(printData);
            bindOrderInfo(order, printData);
            addItemViews(printData);
            tvSignature.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return view;
    }

    /**
     * Fills the header from the order and from the first detail in data. Each optional line is
     * hidden when its value is empty or its print option is off.
     */
    public void bindOrderInfo(Order order, List<OrderDetailPrintData> data) {
        tvReceipt.setText(R.string.print_recipes_items_title_recipes_item);

        // A count of 2 or 3 uses its own string, and 4 or more uses the formatted string with the
        // number. For example, 5 gives the general string with 5 inserted.
        if (printCount2 > 1) {
            if (printCount2 == 2) {
                tvPrintRecipesItemsCount.setText(context.getString(R.string.print_recipes_items_print_count_2nd));
            } else if (printCount2 == 3) {
                tvPrintRecipesItemsCount.setText(context.getString(R.string.print_recipes_items_print_count_3rd));
            } else {
                tvPrintRecipesItemsCount.setText(String.format(context.getString(R.string.print_recipes_items_print_count), printCount2));
            }
            tvPrintRecipesItemsCount.setVisibility(View.VISIBLE);
        } else {
            tvPrintRecipesItemsCount.setVisibility(View.GONE);
        }

        // The waiting number is hidden unless the app flag or the permission setting is on, and
        // also when the order has no waiting number.
        if (!AppConfig.secondFlagEnabled && !PermissionManager.getInstance().isWaitingNoTsForOther()) {
            lnWaitingNumber.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(order.getWaitingNumber());
            } else {
                lnWaitingNumber.setVisibility(View.GONE);
            }
        }

        updatePrintCountText();

        // kitchenName
        if (printInfo.ismIsDisplayKitchenBarOneTicket() || printInfo.isIsDisplayKitchenBarOnceItem()) {
            tvKitchenName.setVisibility(View.VISIBLE);
            // Shows the kitchen name from the print data wrapped in parentheses.
            tvKitchenName.setText("(" + printData.getKitchenName() + ")");
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }

        // hien thi text mang di va ở lại nha hang.
        switch (order.getEOrderType()) {
            case DELIVERY:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);

                // Builds text such as "(<delivery label> - <partner name>)". The suffix is added
                // only when the partner-name option is on.
                StringBuilder deliveryText = new StringBuilder("(").append(context.getString(R.string.common_delivery));
                if (printInfo.isShowDeliveryPartnerName()) {
                    if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
                        deliveryText.append(" - ").append(order.getDeliveryPartnerName());
                    } else if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                        deliveryText.append(" - ").append(context.getString(R.string.label_btn_ahamove_partner));
                    } else {
                        deliveryText.append(" - ").append(context.getString(R.string.delivery_restaurant));
                    }
                }
                deliveryText.append(")");

                tvDeliveryReceipt.setText(deliveryText.toString());
                break;
            case BRING_HOME:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_take_away) + ")");
                break;
            case AT_RESTAURANT:
                tvDeliveryReceipt.setVisibility(View.GONE);
                break;
            case BOOKING:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_booking) + ")");
                break;
            // Other order types leave the label's visibility as it was inflated.
            default:
                break;
        }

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

        // Thiet lap thong tin ten nhan vien phuc vu va hien thi theo tuy chon
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            // The waiter name is always set when present, but it is shown only when the
            // service-staff option is on.
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }

        // Thiet lap thong tin so nguoi va hien thi theo tuy chon
        if (order.getNumberOfPeople() != 0) {
            // A count of 0 hides the line, and any other value is printed as a locale-formatted
            // integer.
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.ismIsDisplayGuessQuantityOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }

        // Thiet lap hien thi ngay tao don hang va hien handle hien thi theo tuy chon
        if (data != null && !data.isEmpty()) {
            // Prints the current date at print time, formatted once with the date pattern and once
            // with the configured pattern in brackets. A null date hides the line.
            Date currentDate = MISACommon.getCurrentDate();
            if (currentDate != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(currentDate),
                        DateTimeUtils.formatWithConfiguredPattern(currentDate)));
                lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOneTicket() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }

            // neu la don dat ban thi show thoi gian den
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                // Only booking orders show the arrival time, using the same two-format pattern.
                tvFromTime.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getFromTime()),
                        DateTimeUtils.formatWithConfiguredPattern(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
        }

        // Thiet lap thong tin ten khach hang
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            tvCustomerReceipt.setText(order.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }

        // Thiet lap thong tin so dien thoai
        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }

        // Thiet lap thong tin ngay hen giao hang
        if (order.getShippingDueDate() != null) {
            // The due date uses the same format as the receipt date: date, then the configured
            // pattern in brackets.
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getShippingDueDate()),
                    DateTimeUtils.formatWithConfiguredPattern(order.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }

        // Thiet lap thong tin mo ta
        if (!TextUtils.isEmpty(order.getRequestDescription())) {
            tvNoteReceipt.setText(order.getRequestDescription());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }

        // Sender lines are shown if either the one-ticket or the per-item option is set.
        boolean isDisplaySender = printInfo.isDisplaySenderOneTicket() || printInfo.isDisplaySenderOnceItem();
        // hien thi nguoi danh gui va nguoi danh gui lai
        if (isDisplaySender && data != null && !data.isEmpty()) {
            // Sender names are read from the first entry's detail only.
            OrderDetail orderDetail = data.get(0).getOrderDetail();
            if (!TextUtils.isEmpty(orderDetail.getSenderName())) {
                tvSender.setText(orderDetail.getSenderName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }

            // The resender name also needs showPrintCount to be true.
            if (!TextUtils.isEmpty(orderDetail.getResenderName()) && showPrintCount) {
                tvReSender.setText(orderDetail.getResenderName());
                lnReSender.setVisibility(View.VISIBLE);
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }

        // The partner order code needs both the print option and a non-empty code.
        if (printInfo.isShowOrderPartnerCode() && !MISACommon.isNullOrEmpty(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }
}
