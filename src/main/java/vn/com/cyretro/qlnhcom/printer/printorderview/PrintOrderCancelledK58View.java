/*
 * Builds an Android view of a printed ticket that lists cancelled order items, sized from the
 * paper width in the print settings. getView is the entry point. It inflates one of two page
 * layouts chosen by the ticket template, binds the fields with ButterKnife and styles the title
 * bar. It then fills the order header through bindOrderInfo and bindKitchenName and appends one
 * row per item, each followed by rows for its child details, to lnContent. The column widths
 * worked out once in the constructor are shared by every row routine. Each row's height is first
 * estimated from measured text and then raised to the row view's own measured height. When the
 * wrapper carries times-send-kitchen data, row layouts change and details whose
 * isPrintSameKitchenBar is false are struck through.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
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
import textsize.TextSizeUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintKitchenType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderType;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderPrintWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * Description:
 * màn hình cho in hủy món khổ k58
 */
public class PrintOrderCancelledK58View extends BasePrintOrder implements IOnCreateViewListener {
    /**
     * Printable width taken from the print settings. Every row is added at this width, and it is
     * the numerator when totalWidth is split between columns.
     */
    int paperSize;
    /**
     * Padding in pixels read from a dimension resource. It is added above and below measured text
     * when row heights are estimated.
     */
    int itemPadding;
    /**
     * Built once from the context and reused to inflate the page and every item and child row.
     */
    private LayoutInflater inflater8;
    /**
     * Tells whether the whole order or only some items are cancelled. bindOrderInfo uses it to
     * pick the ticket title.
     */
    private PrintOrderType printScope;
    /**
     * Width of the item-name column: the share of paperSize given to the item weight. The
     * arithmetic is shown in the constructor.
     */
    int totalWidth;
    /**
     * Width used to measure and lay out a parent item's name, 10 pixels less than totalWidth.
     */
    int contentWidth;
    /**
     * Width used to measure addition codes and child names, 40 pixels less than totalWidth. Notes
     * and material descriptions take a further 10 pixels off.
     */
    int subContentWidth;
    /**
     * Read from the wrapper in the constructor; also the source of the kitchen name shown in the
     * header.
     */
    private PrintData printData;
    /**
     * Holds the template, text size, bold and display flags that nearly every method here
     * consults.
     */
    private PrintInfo printInfo;
    /**
     * Supplies the times-send-kitchen flag, its count and the print kitchen type used by the
     * layout choices and bindKitchenName.
     */
    private final OrderPrintWrapper printWrapper;
    /**
     * True only when the wrapper has times-send-kitchen data and its type is not
     * SPLIT_ITEMS_TIMES_SEND_KITCHEN. It selects the row layouts that have a times column, the "N"
     * label and the alternate list header.
     */
    boolean showTimesSendKitchen;
    /**
     * List header row without a times column. ButterKnife fills it in getView, so it is null until
     * that call.
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;
    /**
     * List header row with the times column. getView shows it instead of lnTitleListView under the
     * same condition that sets showTimesSendKitchen.
     */
    @BindView(R.id.frag_layout_header_listview_times_send_kitchen)
    LinearLayout lnTitleListViewTimesSendKitchen;

    /**
     * The order of steps matters: printData and printInfo must be read from the wrapper before
     * paperSize, and showTimesSendKitchen must be set before totalWidth because it decides whether
     * the times weight joins the divisor.
     */
    public PrintOrderCancelledK58View(Context context, PrintOrderType printOrderType, boolean showPrintCount, int printCount, OrderPrintWrapper printWrapper) {
        super(context, showPrintCount, printCount);
        this.printScope = printOrderType;
        this.inflater8 = LayoutInflater.from(this.context);
        Resources resource = this.context.getResources();
        printData = printWrapper.getPrintData();
        printInfo = printData.getPrintInfo();
        this.paperSize = printInfo.getPaperSize();
        this.itemPadding = resource.getDimensionPixelSize(R.dimen.print_item_padding);
        this.printWrapper = printWrapper;
        this.showTimesSendKitchen = printWrapper.isHasTimesSendKitchen() && printWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN;
        // Splits paperSize by integer resource weights, with integer division truncating. For
        // example, with paperSize 384 and weights item 6, times 1 and quantity 2, the times column
        // gives 384*6/9 = 256; without it the result is 384*6/8 = 288. contentWidth and
        // subContentWidth then become 246 and 216 in the first case.
        this.totalWidth = this.paperSize * resource.getInteger(R.integer.weight_list_process_item_k58) /
                (resource.getInteger(R.integer.weight_list_process_item_k58)
                        + (showTimesSendKitchen ? resource.getInteger(R.integer.weight_list_process_times_send_kitchen_k58) : 0)
                        + resource.getInteger(R.integer.weight_list_process_quantity_k58));
        contentWidth = totalWidth - 10;
        subContentWidth = totalWidth - 40;
    }
    /**
     * Tính size width theo khổ giấy
     */
    private int scaleByWidth(int base, int width) {
        // Multiplies a height by how many extra contentWidth spans the text width overruns, so
        // long one-line text gets room to wrap. With contentWidth 246: width 400 gives 154/246 = 0
        // and leaves base as is; width 600 gives 1, which is raised to 2, so base doubles; width
        // 1000 gives 3, so base triples. A width at or below contentWidth returns base unchanged.
        if (width > contentWidth) {
            int number = (width - contentWidth) / contentWidth;
            if (number > 0 && number <= 2) {
                number = 2;
            }
            base *= number == 0 ? 1 : number;
        }
        return base;
    }
    /**
     * Tạo món in chế biến
     */
    private void printItemsByTemplate(List<OrderDetailPrintData> listOrderDetail) {
        // Uses the same template flag that getView uses to pick the page layout, so the row
        // layouts match the page. An exception is logged, and any rows already added stay on the
        // ticket.
        try {
            if (printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
                // Mẫu in 1
                printItemsTemplate1(listOrderDetail);
            } else {
                // Mẫu in 2
                printItemsTemplate2(listOrderDetail);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tạo món mẫu in 1
     */
    private void printItemsTemplate1(List<OrderDetailPrintData> listOrderDetail) {
        // Goes through the items in list order. Each item's row is added to lnContent and its
        // child rows are added directly after it, so the add order is the printed order. An
        // exception stops the loop and leaves the rows added so far in place.
        try {
            for (int i = 0; i < listOrderDetail.size(); i++) {
                OrderDetailPrintData orderDetailPrintData = listOrderDetail.get(i);
                OrderDetail detail = orderDetailPrintData.getOrderDetail();
                // The times variant has the extra times column that matches the header row shown
                // in getView.
                int layout = showTimesSendKitchen ? R.layout.item_print_cancelled_times_send_kitchen_k58 : R.layout.item_print_cancelled_k58;
                View viewLayout = inflater8.inflate(layout, null);
                // Size and bold are applied to each row here because rows are inflated after
                // getView has styled lnContent, so that styling never reaches them.
                TextSizeUtils.applyTextSize(
                        viewLayout,
                        TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize
                );
                if (printInfo.isBoldContentOneTicket()) {
                    // Nếu in đậm
                    boldTextViews(viewLayout);
                }
                TextView tvItemName = (TextView) viewLayout.findViewById(R.id.tvItemName);
                TextView tvQuantity = (TextView) viewLayout.findViewById(R.id.tvQuantity);
                TextView tvAdditionName = (TextView) viewLayout.findViewById(R.id.tvAdditionName);
                LinearLayout lnAddition = (LinearLayout) viewLayout.findViewById(R.id.lnAddition);
                TextView tvTimesSendKitchen = (TextView) viewLayout.findViewById(R.id.tvTimesSendKitchen);
                LinearLayout lnSeparateTimes = (LinearLayout) viewLayout.findViewById(R.id.lnSeparateTimes);
                View iBottomLine = viewLayout.findViewById(R.id.iBottomLine);
                LinearLayout layoutRoot = (LinearLayout) viewLayout.findViewById(R.id.layout_root);
                // Prefix placed before every parent item name and later set in bold.
                String cancel = context.getString(R.string.print_order_common_cancel);
                // How the name is shown depends on the display-item-type setting, which picks
                // among the item code and the item name.
                String itemName = PrintFormatUtils.getDisplayName(
                        printInfo.getEDisplayItemType(),
                        detail.getInventoryItemCode(),
                        PrintOrderHelper.getName(detail)
                );
                // Null-checked because only the times layout is expected to contain this view.
                if (tvTimesSendKitchen != null && showTimesSendKitchen) {
                    tvTimesSendKitchen.setText("N" + detail.getTimesToSendKitchenInOrder());
                }
                // Set tên món không được thống kê vào máy in
                if (printWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar()) {
                    if (!MISACommon.isNullOrEmpty(detail.getKitchenName())) {
                        itemName = String.format("%s (%s)", itemName, detail.getKitchenName());
                    } else {
                        itemName = String.format("%s", itemName);
                    }
                    // setPaintFlags replaces every paint flag with strike-through alone, which
                    // clears anti-aliasing. The next line turns anti-aliasing back on.
                    tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvItemName.getPaint().setAntiAlias(true);
                    // INVISIBLE rather than GONE keeps the quantity column's space, so the name
                    // column does not widen.
                    tvQuantity.setVisibility(View.INVISIBLE);
                }

                // Shows the separator under the last detail of a send batch only when the wrapper
                // has times data, and only if the layout contains it.
                if (printWrapper.isHasTimesSendKitchen() && lnSeparateTimes != null) {
                    if (detail.isVisibleBottomSeparateTimes()) {
                        lnSeparateTimes.setVisibility(View.VISIBLE);
                    } else {
                        lnSeparateTimes.setVisibility(View.GONE);
                    }
                }
                // The text always starts with the prefix, so indexOf returns 0 and the bold span
                // covers exactly the prefix. For a 3-character prefix it covers 0 to 3.
                SpannableString spannableString = new SpannableString(String.format("%s %s", cancel, itemName));
                int index = spannableString.toString().indexOf(cancel);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                        index, index + cancel.length(), 0);
                tvItemName.setText(spannableString);
                // Estimated height is the text height at contentWidth plus two paddings, scaled by
                // the measured width plus two paddings. For example, height 40 and width 600
                // against contentWidth 246 gives 80.
                int itemHeight = scaleByWidth(
                        measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(),
                                tvItemName.getTypeface(), contentWidth, itemPadding) + itemPadding * 2,
                        measureTextWidth(tvItemName.getText().toString(), tvItemName.getTextSize(),
                                tvItemName.getTypeface(), contentWidth, itemPadding) + itemPadding * 2
                );
                // Fixes the name cell at contentWidth by the estimated height, so wrapped lines
                // are not clipped.
                tvItemName.setMinHeight(itemHeight);
                tvItemName.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, itemHeight));
                // Mô tả
                TextView tvNote = (TextView) viewLayout.findViewById(R.id.tvDescription);
                // The note is shown only when there is no addition code, so the two never appear
                // together on one row. It is measured 10 pixels narrower than subContentWidth.
                if (!TextUtils.isEmpty(detail.getDescription()) && TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                    tvNote.setText(String.format("+ %s", detail.getDescription()));
                    tvNote.setVisibility(View.VISIBLE);
                    int hNote = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(),
                            tvNote.getTypeface(), subContentWidth - 10, itemPadding) + itemPadding * 2;
                    tvNote.setMinHeight(hNote);
                    itemHeight += hNote;
                    if (printWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar()) {
                        tvNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvNote.getPaint().setAntiAlias(true);
                    }
                } else {
                    tvNote.setVisibility(View.GONE);
                }
                // Định lượng
                TextView tvDescriptionMaterial = (TextView) viewLayout.findViewById(R.id.tvDescriptionMaterial);
                // Material descriptions appear only for DISH_BY_MATERIAL items with non-empty
                // text, and their height adds to the row estimate.
                if ((detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                        && !TextUtils.isEmpty(detail.getDescriptionPrintMaterial())) {
                    tvDescriptionMaterial.setText(detail.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);
                    int hDescriptionMaterial = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(),
                            tvDescriptionMaterial.getTypeface(), subContentWidth - 10, itemPadding) + itemPadding * 2;
                    tvDescriptionMaterial.setMinHeight(hDescriptionMaterial);
                    itemHeight += hDescriptionMaterial;
                    if (printWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar()) {
                        tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDescriptionMaterial.getPaint().setAntiAlias(true);
                    }
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }

                // Prints the remaining quantity, quantity minus served. For example, 3 ordered and
                // 1 served prints 2.
                tvQuantity.setText(MISACommon.formatAmount(detail.getQuantity() - detail.getServedQuantity()));
                List<OrderDetail> child = orderDetailPrintData.getDetails();
                // A row that is not last and has child rows gets a bottom line and the bordered
                // background, because its children follow. Any other row, and always the last one,
                // gets the alternate background.
                if (i != listOrderDetail.size() - 1) {
                    if (child != null && !child.isEmpty()) {
                        iBottomLine.setVisibility(View.VISIBLE);
                        layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        iBottomLine.setVisibility(View.GONE);
                        layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                } else {
                    iBottomLine.setVisibility(View.GONE);
                    layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }
                //thêm
                if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                    lnAddition.setVisibility(View.GONE);
                } else {
                    // The addition code adds its measured height without the extra paddings that
                    // notes get.
                    lnAddition.setVisibility(View.VISIBLE);
                    tvAdditionName.setText(orderDetailPrintData.getCode());
                    int hAdditionName = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(),
                            tvAdditionName.getTypeface(), subContentWidth, itemPadding);
                    tvAdditionName.setMinHeight(hAdditionName);
                    itemHeight += hAdditionName;
                    if (printWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar()) {
                        tvAdditionName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvAdditionName.getPaint().setAntiAlias(true);
                    }
                }

                // Measures the filled row at up to paperSize wide with unbounded height and keeps
                // the larger of that and the estimate. For example, an estimate of 90 and a
                // measured 110 give 110. The row is then added with that fixed height.
                viewLayout.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = viewLayout.getMeasuredHeight();
                itemHeight = height >= itemHeight ? height : itemHeight;
//////tạo thêm món con//////////////////////////////////////////////////////////////////////////////
                lnContent.addView(viewLayout, new LinearLayout.LayoutParams(paperSize, itemHeight));
                // Child details get their own rows right under the parent, at the same paperSize
                // width.
                if (child != null && !child.isEmpty()) {
                    for (int j = 0; j < child.size(); j++) {
                        OrderDetail orderDetail = child.get(j);
                        // Uses the times child layout under the same showTimesSendKitchen flag as
                        // the parent row.
                        int layoutTemp1Chid = showTimesSendKitchen ? R.layout.item_print_cancelled_times_send_kitchen_k58_child : R.layout.item_print_cancelled_k58_child;
                        View viewLayoutChild = inflater8.inflate(layoutTemp1Chid, null);
                        TextSizeUtils.applyTextSize(
                                viewLayoutChild,
                                TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize
                        );
                        if (printInfo.isBoldContentOneTicket()) {
                            // Nếu in đậm
                            boldTextViews(viewLayoutChild);
                        }
                        TextView tvChildItemName = (TextView) viewLayoutChild.findViewById(R.id.tvChildItemName);
                        TextView tvChildQuantity = (TextView) viewLayoutChild.findViewById(R.id.tvChildQuantity);
                        // Child quantity is also quantity minus served quantity.
                        tvChildQuantity.setText(MISACommon.formatAmount(orderDetail.getQuantity() - orderDetail.getServedQuantity()));
                        tvChildItemName.setText(PrintFormatUtils.getDisplayName(
                                printInfo.getEDisplayItemType(),
                                orderDetail.getInventoryItemCode(),
                                PrintOrderHelper.getName(orderDetail)
                        ));

                        LinearLayout lnNote = (LinearLayout) viewLayoutChild.findViewById(R.id.lnNote);
                        LinearLayout lnChildSeparateTimes = (LinearLayout) viewLayoutChild.findViewById(R.id.lnSeparateTimes);
                        TextView tvChildNote = (TextView) viewLayoutChild.findViewById(R.id.tvNote);
                        View iLine = viewLayoutChild.findViewById(R.id.iBottomLineChild);
                        LinearLayout lnRootChild = (LinearLayout) viewLayoutChild.findViewById(R.id.lnRootChild);
                        // Child separators follow showTimesSendKitchen, not the wrapper flag that
                        // the parent row uses, and only when the layout has the view.
                        if (showTimesSendKitchen && lnChildSeparateTimes != null) {
                            if (orderDetail.isVisibleBottomSeparateTimes()) {
                                lnChildSeparateTimes.setVisibility(View.VISIBLE);
                            } else {
                                lnChildSeparateTimes.setVisibility(View.GONE);
                            }
                        }

                        // Appends the kitchen name to the child's displayed name, strikes it
                        // through and hides the quantity while keeping its space.
                        if (printWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                            // Tên món
                            tvChildItemName.setText(!MISACommon.isNullOrEmpty(orderDetail.getKitchenName()) ? String.format("%s (%s)", tvChildItemName.getText(), orderDetail.getKitchenName()) : String.format("%s", tvChildItemName.getText()));
                            tvChildItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvChildItemName.getPaint().setAntiAlias(true);
                            // Số lượng
                            tvChildQuantity.setVisibility(View.INVISIBLE);
                        }


                        // Same estimate as the parent, but measured against subContentWidth
                        // because child names are indented.
                        int hItemChild = scaleByWidth(
                                measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(),
                                        tvChildItemName.getTypeface(), subContentWidth, itemPadding) + itemPadding * 2,
                                measureTextWidth(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(),
                                        tvChildItemName.getTypeface(), subContentWidth, itemPadding) + itemPadding * 2
                        );
                        tvChildItemName.setMinHeight(hItemChild);

                        if (TextUtils.isEmpty(orderDetail.getDescription())) {
                            lnNote.setVisibility(View.GONE);
                        } else {
                            // The child note is wrapped in parentheses and adds only one padding
                            // to the estimate.
                            lnNote.setVisibility(View.VISIBLE);
                            tvChildNote.setText(String.format("(%s)", orderDetail.getDescription()));
                            int hNote = measureTextHeight(tvChildNote.getText().toString(), tvChildNote.getTextSize(),
                                    tvChildNote.getTypeface(), subContentWidth, itemPadding) + itemPadding;
                            tvChildNote.setMinHeight(hNote);
                            hItemChild += hNote;
                            if (printWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                                tvChildNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                tvChildNote.getPaint().setAntiAlias(true);
                            }
                        }
                        // A child that is not last gets a divider, the bordered background and one
                        // more padding. The last child gets none.
                        if (j != child.size() - 1) {
                            iLine.setVisibility(View.VISIBLE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                            hItemChild += itemPadding;
                        } else {
                            iLine.setVisibility(View.GONE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                        }
                        // Every child estimate gets a flat 3 pixels before it is compared with the
                        // measured height.
                        hItemChild += 3;
                        // Takes the larger of the measured and estimated heights and applies it
                        // both as the minimum height and as the fixed height the row is added
                        // with.
                        viewLayoutChild.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int heightChild = viewLayoutChild.getMeasuredHeight();
                        hItemChild = heightChild >= hItemChild ? heightChild : hItemChild;
                        viewLayoutChild.setMinimumHeight(hItemChild);
                        lnContent.addView(viewLayoutChild, new LinearLayout.LayoutParams(paperSize, hItemChild));

                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tạo món mẫu in 2
     */
    private void printItemsTemplate2(List<OrderDetailPrintData> listOrderDetail) {
        // Follows the same flow as template 1 with the temp-2 layouts. Here the kitchen name is
        // added after the styled text is set, and the separator of the parent row depends on
        // showTimesSendKitchen.
        try {
            for (int i = 0; i < listOrderDetail.size(); i++) {
                OrderDetailPrintData orderDetailPrintData = listOrderDetail.get(i);
                OrderDetail detail = orderDetailPrintData.getOrderDetail();
                // Picks the temp-2 row layout, with or without the times column.
                int layout = showTimesSendKitchen ? R.layout.item_print_cancelled_times_send_kitchen_temp_2_k58 : R.layout.item_print_cancelled_temp_2_k58;
                View viewLayout = inflater8.inflate(layout, null);
                TextSizeUtils.applyTextSize(
                        viewLayout,
                        TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize
                );
                if (printInfo.isBoldContentOneTicket()) {
                    // Nếu in đậm
                    boldTextViews(viewLayout);
                }
                TextView tvItemName = (TextView) viewLayout.findViewById(R.id.tvItemName);
                TextView tvQuantity = (TextView) viewLayout.findViewById(R.id.tvQuantity);
                TextView tvAdditionName = (TextView) viewLayout.findViewById(R.id.tvAdditionName);
                LinearLayout lnAddition = (LinearLayout) viewLayout.findViewById(R.id.lnAddition);
                TextView tvTimesSendKitchen = (TextView) viewLayout.findViewById(R.id.tvTimesSendKitchen);
                LinearLayout lnSeparateTimes = (LinearLayout) viewLayout.findViewById(R.id.lnSeparateTimes);
                View iBottomLine = viewLayout.findViewById(R.id.iBottomLine);
                LinearLayout layoutRoot = (LinearLayout) viewLayout.findViewById(R.id.layout_root);
                String cancel = context.getString(R.string.print_order_common_cancel);
                // Builds the prefix and display name in one string. The prefix is at index 0, so
                // the bold span covers exactly its characters.
                SpannableString spannableString = new SpannableString(String.format("%s %s", cancel,
                        PrintFormatUtils.getDisplayName(
                                printInfo.getEDisplayItemType(),
                                detail.getInventoryItemCode(),
                                PrintOrderHelper.getName(detail)
                        ))
                );
                int index = spannableString.toString().indexOf(cancel);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                        index, index + cancel.length(), 0);
                tvItemName.setText(spannableString);
                if (tvTimesSendKitchen != null && showTimesSendKitchen) {
                    tvTimesSendKitchen.setText("N" + detail.getTimesToSendKitchenInOrder());
                }

                // The view's current text is reformatted with the kitchen name in parentheses,
                // struck through, and the quantity is hidden.
                if (printWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar()) {
                    tvItemName.setText(!MISACommon.isNullOrEmpty(detail.getKitchenName()) ? String.format("%s (%s)", tvItemName.getText(), detail.getKitchenName()) : String.format("%s", tvItemName.getText()));
                    tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvItemName.getPaint().setAntiAlias(true);
                    tvQuantity.setVisibility(View.INVISIBLE);
                }
                // Unlike template 1, the separator here depends on showTimesSendKitchen.
                if (showTimesSendKitchen && lnSeparateTimes != null) {
                    if (detail.isVisibleBottomSeparateTimes()) {
                        lnSeparateTimes.setVisibility(View.VISIBLE);
                    } else {
                        lnSeparateTimes.setVisibility(View.GONE);
                    }
                }
                // Height estimate at contentWidth with two paddings, scaled by scaleByWidth as in
                // template 1.
                int itemHeight = scaleByWidth(
                        measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(),
                                tvItemName.getTypeface(), contentWidth, itemPadding) + itemPadding * 2,
                        measureTextWidth(tvItemName.getText().toString(), tvItemName.getTextSize(),
                                tvItemName.getTypeface(), contentWidth, itemPadding) + itemPadding * 2
                );
                tvItemName.setMinHeight(itemHeight);
                tvItemName.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, itemHeight));
                // Mô tả
                TextView tvNote = (TextView) viewLayout.findViewById(R.id.tvDescription);
                // The note is shown only without an addition code and is measured at
                // subContentWidth minus 10.
                if (!TextUtils.isEmpty(detail.getDescription()) && TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                    tvNote.setText(String.format("+ %s", detail.getDescription()));
                    tvNote.setVisibility(View.VISIBLE);
                    int hNote = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(),
                            tvNote.getTypeface(), subContentWidth - 10, itemPadding) + itemPadding * 2;
                    tvNote.setMinHeight(hNote);
                    itemHeight += hNote;
                    if (printWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar()) {
                        tvNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvNote.getPaint().setAntiAlias(true);
                    }
                } else {
                    tvNote.setVisibility(View.GONE);
                }

                TextView tvDescriptionMaterial = (TextView) viewLayout.findViewById(R.id.tvDescriptionMaterial);
                // Material text only for DISH_BY_MATERIAL items with a non-empty description.
                if ((detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                        && !TextUtils.isEmpty(detail.getDescriptionPrintMaterial())) {
                    tvDescriptionMaterial.setText(detail.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);
                    int hDescriptionMaterial = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(),
                            tvDescriptionMaterial.getTypeface(), subContentWidth - 10, itemPadding) + itemPadding * 2;
                    tvDescriptionMaterial.setMinHeight(hDescriptionMaterial);
                    itemHeight += hDescriptionMaterial;
                    if (printWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar()) {
                        tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDescriptionMaterial.getPaint().setAntiAlias(true);
                    }
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }
                // Remaining quantity: quantity minus served quantity.
                tvQuantity.setText(MISACommon.formatAmount(detail.getQuantity() - detail.getServedQuantity()));
                List<OrderDetail> child = orderDetailPrintData.getDetails();
                // The bottom line and bordered background appear only on a row that is not last
                // and has child rows.
                if (i != listOrderDetail.size() - 1) {
                    if (child != null && !child.isEmpty()) {
                        iBottomLine.setVisibility(View.VISIBLE);
                        layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        iBottomLine.setVisibility(View.GONE);
                        layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                } else {
                    iBottomLine.setVisibility(View.GONE);
                    layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }
                //thêm
                if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                    lnAddition.setVisibility(View.GONE);
                } else {
                    // The addition code is added to the estimate without padding.
                    lnAddition.setVisibility(View.VISIBLE);
                    tvAdditionName.setText(orderDetailPrintData.getCode());
                    int hAdditionName = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(),
                            tvAdditionName.getTypeface(), subContentWidth, itemPadding);
                    tvAdditionName.setMinHeight(hAdditionName);
                    itemHeight += hAdditionName;
                    if (printWrapper.isHasTimesSendKitchen() && !detail.isPrintSameKitchenBar()) {
                        tvAdditionName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvAdditionName.getPaint().setAntiAlias(true);
                    }
                }
                // The final row height is the larger of the measured height and the estimate.
                viewLayout.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = viewLayout.getMeasuredHeight();
                itemHeight = height >= itemHeight ? height : itemHeight;
//////tạo thêm món con//////////////////////////////////////////////////////////////////////////////
                lnContent.addView(viewLayout, new LinearLayout.LayoutParams(paperSize, itemHeight));
                // Child rows follow their parent in the temp-2 child layouts.
                if (child != null && !child.isEmpty()) {
                    for (int j = 0; j < child.size(); j++) {
                        OrderDetail orderDetail = child.get(j);
                        int layoutTemp1Chid = showTimesSendKitchen ? R.layout.item_print_cancelled_times_send_kitchen_temp_2_k58_child : R.layout.item_print_cancelled_temp_2_k58_child;
                        View viewLayoutChild = inflater8.inflate(layoutTemp1Chid, null);
                        TextSizeUtils.applyTextSize(
                                viewLayoutChild,
                                TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize
                        );
                        if (printInfo.isBoldContentOneTicket()) {
                            // Nếu in đậm
                            boldTextViews(viewLayoutChild);
                        }
                        TextView tvChildItemName = (TextView) viewLayoutChild.findViewById(R.id.tvChildItemName);
                        TextView tvChildQuantity = (TextView) viewLayoutChild.findViewById(R.id.tvChildQuantity);
                        // The child separator is shown only when showTimesSendKitchen is set and
                        // the view exists.
                        LinearLayout lnChildSeparateTimes = (LinearLayout) viewLayoutChild.findViewById(R.id.lnSeparateTimes);
                        tvChildQuantity.setText(MISACommon.formatAmount(orderDetail.getQuantity() - orderDetail.getServedQuantity()));
                        tvChildItemName.setText(PrintFormatUtils.getDisplayName(
                                printInfo.getEDisplayItemType(),
                                orderDetail.getInventoryItemCode(),
                                PrintOrderHelper.getName(orderDetail)
                        ));

                        if (showTimesSendKitchen && lnChildSeparateTimes != null) {
                            if (orderDetail.isVisibleBottomSeparateTimes()) {
                                lnChildSeparateTimes.setVisibility(View.VISIBLE);
                            } else {
                                lnChildSeparateTimes.setVisibility(View.GONE);
                            }
                        }

                        // A child whose isPrintSameKitchenBar is false gets the kitchen name
                        // appended, strike-through, and a hidden quantity that keeps its space.
                        if (printWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                            // Tên món
                            tvChildItemName.setText(!MISACommon.isNullOrEmpty(orderDetail.getKitchenName()) ? String.format("%s (%s)", tvChildItemName.getText(), orderDetail.getKitchenName()) : String.format("%s", tvChildItemName.getText()));
                            tvChildItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvChildItemName.getPaint().setAntiAlias(true);
                            // Số lượng
                            tvChildQuantity.setVisibility(View.INVISIBLE);
                        }

                        // Child height is measured at subContentWidth and scaled the same way as
                        // the parent's.
                        int hItemChild = scaleByWidth(
                                measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(),
                                        tvChildItemName.getTypeface(), subContentWidth, itemPadding) + itemPadding * 2,
                                measureTextWidth(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(),
                                        tvChildItemName.getTypeface(), subContentWidth, itemPadding) + itemPadding * 2
                        );
                        tvChildItemName.setMinHeight(hItemChild);

                        LinearLayout lnNote = (LinearLayout) viewLayoutChild.findViewById(R.id.lnNote);
                        TextView tvChildNote = (TextView) viewLayoutChild.findViewById(R.id.tvNote);
                        View iLine = viewLayoutChild.findViewById(R.id.iBottomLineChild);
                        LinearLayout lnRootChild = (LinearLayout) viewLayoutChild.findViewById(R.id.lnRootChild);
                        if (TextUtils.isEmpty(orderDetail.getDescription())) {
                            lnNote.setVisibility(View.GONE);
                        } else {
                            // The note is shown in parentheses and adds its height plus one
                            // padding.
                            lnNote.setVisibility(View.VISIBLE);
                            tvChildNote.setText(String.format("(%s)", orderDetail.getDescription()));
                            int hNote = measureTextHeight(tvChildNote.getText().toString(), tvChildNote.getTextSize(),
                                    tvChildNote.getTypeface(), subContentWidth, itemPadding) + itemPadding;
                            tvChildNote.setMinHeight(hNote);
                            hItemChild += hNote;
                            if (printWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                                tvChildNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                tvChildNote.getPaint().setAntiAlias(true);
                            }
                        }
                        // A child that is not last gets a divider and one extra padding.
                        if (j != child.size() - 1) {
                            iLine.setVisibility(View.VISIBLE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                            hItemChild += itemPadding;
                        } else {
                            iLine.setVisibility(View.GONE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                        }
                        // Adds the same flat 3 pixels as template 1.
                        hItemChild += 3;
                        // Keeps the larger of the measured and estimated heights for the child
                        // row.
                        viewLayoutChild.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int heightChild = viewLayoutChild.getMeasuredHeight();
                        hItemChild = heightChild >= hItemChild ? heightChild : hItemChild;
                        viewLayoutChild.setMinimumHeight(hItemChild);
                        lnContent.addView(viewLayoutChild, new LinearLayout.LayoutParams(paperSize, hItemChild));
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tạo các text view
     */
    private void bindOrderInfo(Order order, List<OrderDetailPrintData> listOrderDetail) {
        // Tiêu đề
        if (printScope == PrintOrderType.ORDER) {
            // In hủy cả món
            tvReceipt.setText(context.getString(R.string.print_common_header_cancel_order));
        } else {
            // In hủy một số món
            tvReceipt.setText(context.getString(R.string.print_common_header_cancel_item));
        }
        // Số thứ tự
        if (AppConfig.secondFlagEnabled || PermissionManager.getInstance().isWaitingNoTsForOther()) {
            // The title above is chosen by printScope. The waiting number shows only when either
            // the config flag or the permission check allows it and the order has a non-empty
            // number. Otherwise the row is hidden.
            if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(order.getWaitingNumber());
            } else {
                lnWaitingNumber.setVisibility(View.GONE);
            }
        } else {
            lnWaitingNumber.setVisibility(View.GONE);
        }

        // In lần
        updatePrintCountText();
        // Gọi hàm thay đổi tên máy in
        bindKitchenName();

        // Loại order
        switch (order.getEOrderType()) {
            // Builds "(delivery label)" or "(delivery label - partner)". For example, partner X
            // gives "(label - X)". The partner part is added only when the showDeliveryPartnerName
            // setting is on.
            case DELIVERY: {
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append("(")
                        .append(context.getString(R.string.common_delivery));
                if (printInfo.isShowDeliveryPartnerName()) {
                    if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
                        sb.append(" - ")
                                .append(order.getDeliveryPartnerName());
                    } else {
                        // With no partner name, the literal delivery form "AHM" selects the
                        // partner label resource, and any other form selects the
                        // restaurant-delivery label.
                        if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                            // Giao hàng = AHM
                            sb.append(" - ")
                                    .append(context.getString(R.string.label_btn_ahamove_partner));
                        } else {
                            sb.append(" - ")
                                    .append(context.getString(R.string.delivery_restaurant));
                        }
                    }
                }
                sb.append(")");
                tvDeliveryReceipt.setText(sb.toString());
                break;
            }
            // Take-away orders show the take-away label in parentheses.
            case BRING_HOME: {
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_take_away) + ")");
                break;
            }
            // Dine-in orders hide the order-type line.
            case AT_RESTAURANT: {
                tvDeliveryReceipt.setVisibility(View.GONE);
                break;
            }
            // Booking orders show the booking label. The switch has no default, so any other type
            // leaves the line as the layout defines it.
            case BOOKING: {
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_booking) + ")");
                break;
            }
        }


        // Mã bàn
        if (!TextUtils.isEmpty(order.getTableName())) {
            // The table row is hidden when the table name is empty.
            lnTable.setVisibility(View.VISIBLE);
            tvTable.setText(order.getTableName());
        } else {
            lnTable.setVisibility(View.GONE);
        }
        // Mã đơn
        if (!TextUtils.isEmpty(order.getOrderNo())) {
            // The order number row is hidden when the number is empty.
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }
        // NV phục vụ của Order
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            // The text is set whenever a name exists, but the row shows only if the
            // display-service setting is on.
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }
        // Số khách
        if (order.getNumberOfPeople() != 0) {
            // A people count of zero hides the row. Otherwise it is formatted with the default
            // locale, and its visibility follows the display setting.
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.ismIsDisplayGuessQuantityOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }

        // Thời gian in hóa đơn
        if (listOrderDetail != null && !listOrderDetail.isEmpty()) {
            // The ticket time comes from the first item's send-kitchen date, shown in both date
            // patterns. With an empty or null list, neither the date row nor the from-time row is
            // touched.
            Date orderDate = listOrderDetail.get(0).getOrderDetail().getSendKitchenBarDate();
            if (orderDate != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(orderDate),
                        DateTimeUtils.formatWithConfiguredPattern(orderDate)));
                lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOneTicket() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }
            // Only booking orders show the booking start time, in both patterns.
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getFromTime()),
                        DateTimeUtils.formatWithConfiguredPattern(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
        }

        // Tên khách hàng
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            // The customer name row is hidden when the name is empty.
            tvCustomerReceipt.setText(order.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }
        // Số điện thoại khách hàng
        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            // The phone row is hidden when the number is empty.
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }
        // Ngày giao hàng
        if (order.getShippingDueDate() != null) {
            // The shipping due date is shown in both patterns when present.
            tvDeliveryDateReceipt.setText(String.format("%s (%s)",
                    DateTimeUtils.formatDateWithPattern(order.getShippingDueDate()),
                    DateTimeUtils.formatWithConfiguredPattern(order.getShippingDueDate()))
            );
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }
        // Ghi chú
        if (!TextUtils.isEmpty(order.getRequestDescription())) {
            // The order request note is hidden when empty.
            tvNoteReceipt.setText(order.getRequestDescription());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }

        // Người gửi
        if (printInfo.isDisplaySenderOneTicket() && listOrderDetail != null && !listOrderDetail.isEmpty()) {
            // The sender is read from the first item only. The resender row also needs
            // showPrintCount, so it appears only on tickets that show a print count.
            OrderDetail orderDetail = listOrderDetail.get(0).getOrderDetail();
            if (!TextUtils.isEmpty(orderDetail.getCancelName())) {
                tvSender.setText(orderDetail.getCancelName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }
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

        //Mã đối tác
        if (printInfo.isShowOrderPartnerCode() && !MISACommon.isNullOrEmpty(order.getOrderPartnerCode())) {
            // The partner code shows only when the setting is on and the code is not null or
            // empty.
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }

    /**
     * Tên máy in
     */
    private void bindKitchenName() {
        // Starts as null, and a kitchen name is read only when the display-kitchen setting is on.
        // With the setting off, the split branch can still show a times-only label.
        String kitchenName = null;
        if (printInfo.ismIsDisplayKitchenBarOneTicket()) {
            kitchenName = printData.getKitchenName();
        }
        // Only in the SPLIT_ITEMS_TIMES_SEND_KITCHEN mode with a positive count. Counts 1 to 3 use
        // their own format strings and 4 or more use a general one that also takes the count. For
        // example, a count of 5 with name "Bar" formats ("Bar", 5).
        if (printWrapper.isHasTimesSendKitchen() && printWrapper.getNumberTimesSendKitchen() > 0 && printWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
            if (!MISACommon.isNullOrEmpty(kitchenName)) {
                if (printWrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenName = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_1), kitchenName);
                } else if (printWrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenName = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_2), kitchenName);
                } else if (printWrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenName = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_3), kitchenName);
                } else if (printWrapper.getNumberTimesSendKitchen() >= 4) {
                    kitchenName = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times), kitchenName, printWrapper.getNumberTimesSendKitchen());
                }
            } else {
                // With no kitchen name, the times-only strings are used, so the line still appears
                // with just the batch count.
                if (printWrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenName = context.getString(R.string.print_order_process_kitchen_only_times_1);
                } else if (printWrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenName = context.getString(R.string.print_order_process_kitchen_only_times_2);
                } else if (printWrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenName = context.getString(R.string.print_order_process_kitchen_only_times_3);
                } else if (printWrapper.getNumberTimesSendKitchen() >= 4) {
                    kitchenName = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_only_times), printWrapper.getNumberTimesSendKitchen());
                }
            }
        } else {
            // Outside split mode, or with a count of 0 or less, the name is only wrapped in
            // parentheses. For example, "Bar" becomes "(Bar)".
            if (!MISACommon.isNullOrEmpty(kitchenName)) {
                kitchenName = String.format(Locale.getDefault(), "(%s)", kitchenName);
            }
        }
        // The line is hidden when the result is null or empty.
        if (!MISACommon.isNullOrEmpty(kitchenName)) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText(kitchenName);
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the page, styles the header, then fills the header fields and appends the item
     * rows. Any exception is logged and the partly filled view is still returned.
     */
    @Override
    public View getView(Order order, List<OrderDetailPrintData> list) {
        View view;
        // The page layout follows the same template flag as printItemsByTemplate, so the list
        // header matches the rows.
        if (printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            view = inflater8.inflate(
                    R.layout.fragment_print_order_cancelled_k58,
                    null
            );
        } else {
            view = inflater8.inflate(
                    R.layout.fragment_print_order_cancel_temp_2_k58,
                    null
            );
        }
        // Fills the @BindView fields from the freshly inflated view. It must run before any of
        // them is used below, and it rebinds them on each call.
        ButterKnife.bind(this, view);
        try {
            // Inverts the title bar to white text on black.
            llTitle.setBackgroundColor(Color.BLACK);
            tvReceipt.setTextColor(Color.WHITE);
            tvKitchenName.setTextColor(Color.WHITE);
            tvDeliveryReceipt.setTextColor(Color.WHITE);
            tvPrintCount.setTextColor(Color.WHITE);
            // Set view theo loại in
            if (printWrapper.isHasTimesSendKitchen() && printWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
                lnTitleListView.setVisibility(View.GONE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.VISIBLE);
            } else {
                lnTitleListView.setVisibility(View.VISIBLE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.GONE);
            }
            // The header size is applied to the whole view first. The title size and content sizes
            // are applied afterwards, so whatever they set on those subtrees replaces the header
            // size.
            TextSizeUtils.applyTextSize(
                    view,
                    TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).textSize
            );

            // Set size text tiêu đề = tên món
            TextSizeUtils.applyTextSize(
                    tvReceipt,
                    TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).titleSize
            );
            if (printInfo.isBoldHeaderOneTicket()) {
                // Nếu in đậm
                boldTextViews(lnRoot);
            }
            // lnContent is still empty here, so this bolds only what the layout already holds;
            // item rows bold themselves when the setting is on.
            if (printInfo.isBoldContentOneTicket()) {
                // Nếu in đậm
                boldTextViews(lnContent);
            }
            TextSizeUtils.applyTextSize(
                    lnTitleListView,
                    TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize
            );
            TextSizeUtils.applyTextSize(
                    lnTitleListViewTimesSendKitchen,
                    TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize
            );

            TextSizeUtils.applyTextSize(
                    lnContent,
                    TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize
            );
            // Header fields are bound before the item rows are appended.
            bindOrderInfo(order, list);
            printItemsByTemplate(list);
        } catch (Exception ex) {
            // A failure leaves the view partly filled but still returned to the caller.
            MISACommon.logException(ex);
        }
        // The caller receives the root view that holds both the header and every row added to
        // lnContent.
        return view;
    }
}
