/*
 * Builds an Android view of a kitchen ticket that lists order details with the quantity still to
 * serve, sized to the configured paper width so it can be rendered for printing. getView inflates
 * the ticket layout, binds the views, applies the header and content text sizes, then calls
 * fillOrderInfo to fill the header from the order and the reminder argument and printItems to
 * append one row per detail, plus one row per child detail, to lnContent. Column widths are
 * computed once in the constructor from integer weight resources and are shared by every row. Each
 * row gets a fixed height: the larger of its own measured height and a sum of measured text
 * heights.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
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
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.RemindKitchenPrintArgument;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * inflater, context, lnRoot, lnContent, tvReceipt, the header line views and showPrintCount are
 * not declared here and come from the supertypes; the constructor passes false and 0 to
 * BasePrintOrder.
 */
public class PrintOrderRemindK58View extends BasePrintOrder implements IOnCreateViewListener {


    /**
     * Header row of the item list; getView gives it the content text size rather than the header
     * size.
     */
    @BindView(R.id.frag_layout_header_listview_times_send_kitchen)
    LinearLayout lnTitleListViewTimesSendKitchen;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvPrepareToServe)
    TextView tvPrepareToServe;

    @BindView(R.id.tvServeTimesInfo)
    TextView tvServeTimesInfo;

    /**
     * Taken from PrintInfo.getPaperSize and treated as pixels everywhere: the AT_MOST width when
     * measuring rows and the fixed width of every row added to lnContent.
     */
    int paperWidth;

    /**
     * Pixel padding from the print_item_padding dimension; added once or twice around each
     * measured text height and passed to the measuring helpers.
     */
    int itemPadding;

    /**
     * Width of the item-name column: the paper width scaled by the item weight over the sum of the
     * item, send-times and quantity weights.
     */
    int fullWidth;
    /**
     * fullWidth minus 10; the wrap width for parent-row names, descriptions and material notes,
     * and the threshold computeRowHeight always compares against.
     */
    int contentWidth;
    /**
     * fullWidth minus 40; the wrap width for addition codes and for the names and notes of child
     * rows.
     */
    int additionWidth;


    /**
     * Taken from the argument in the constructor; supplies the PrintInfo and the kitchen name that
     * updateTitle may show.
     */
    private final PrintData printData;
    /**
     * Holds the settings read throughout: template, paper size, text sizes, bold flags and which
     * optional header lines to show.
     */
    private final PrintInfo printInfo;
    /**
     * Supplies the send-to-kitchen count printed in the serve-times line and the reminder note
     * printed in the header.
     */
    private final RemindKitchenPrintArgument argument;

    /**
     * Field initializers run before the constructor body, so this is already true when the widths
     * are summed; nothing in this class changes it, so every row uses the layouts with a
     * send-times column and the plain layouts are only reached if it is false.
     */
    boolean showTimesSendKitchen = true;

    /**
     * Reads the print data and settings from the argument and computes the shared column widths
     * once. Example: with a paper width of 384 and item, send-times and quantity weights of 6, 2
     * and 2, total is 10, fullWidth is 384 * 6 / 10 = 230 by integer division, contentWidth is 220
     * and additionWidth is 190.
     */
    public PrintOrderRemindK58View(Context context, RemindKitchenPrintArgument argument) {
        super(context, false, 0);
        inflater = LayoutInflater.from(this.context);
        this.printData = argument.getPrintData();
        this.printInfo = printData.getPrintInfo();

        Resources resources = this.context.getResources();
        paperWidth = printInfo.getPaperSize();

        // getDimensionPixelSize converts the dimension to a whole number of pixels, matching the
        // integer heights summed below.
        itemPadding = resources.getDimensionPixelSize(R.dimen.print_item_padding);

        this.argument = argument;

        // The send-times weight is only counted while showTimesSendKitchen is true, which keeps
        // the name column narrower to leave room for the send-times column.
        int total = resources.getInteger(R.integer.weight_list_process_item_k58)
                + (showTimesSendKitchen ? resources.getInteger(R.integer.weight_list_process_times_send_kitchen_k58) : 0)
                + resources.getInteger(R.integer.weight_list_process_quantity_k58);
        // Multiplying before dividing keeps precision: the integer result loses at most one pixel,
        // whereas dividing the weight by the total first would give zero.
        fullWidth = paperWidth * resources.getInteger(R.integer.weight_list_process_item_k58) / total;

        // Both margins come off the same fullWidth, so additionWidth is always 30 pixels narrower
        // than contentWidth.
        contentWidth = fullWidth - 10;

        additionWidth = fullWidth - 40;
    }

    // Scales the row height by the number of extra lines the text needs beyond the content width
    private int computeRowHeight(int textHeight, int contentWidth) {
        // The parameter contentWidth shadows the field; it holds the measured single-line text
        // width, and the field is the threshold. With a field of 220: a width of 400 gives (400 -
        // 220) / 220 = 0, so the height is kept; 500 gives 1, raised to 2, so the height doubles;
        // 900 gives 3, so it triples. A width at or below the threshold leaves the height as is.
        if (contentWidth > this.contentWidth) {
            int row = (contentWidth - this.contentWidth) / this.contentWidth;
            if (row > 0 && row <= 2) {
                row = 2;
            }
            textHeight = textHeight * (row == 0 ? 1 : row);
        }
        // The 10 extra pixels are added in every case, scaled or not.
        return textHeight + 10;
    }

    /**
     * Chooses the row builder from the one-ticket template setting: PRINT_TEMPLATE_1 gets
     * printItemsStandard and every other value gets printItemsTemp2.
     */
    private void printItems(List<OrderDetailPrintData> listItem) {
        try {
            if (printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
                printItemsStandard(listItem);
            } else {
                printItemsTemp2(listItem);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Appends to lnContent, in list order, one row per OrderDetailPrintData followed directly by
     * one row per child detail from getDetails. Every row is added with a fixed pixel height
     * computed here, so the text measuring and height sums below decide how much of each row fits
     * on paper.
     */
    private void printItemsStandard(List<OrderDetailPrintData> listItem) {
        for (int i = 0; i < listItem.size(); i++) {
            final OrderDetailPrintData orderDetailPrintData = listItem.get(i);
            final OrderDetail item = orderDetailPrintData.getOrderDetail();
            int layoutId;
            if (showTimesSendKitchen) {
                layoutId = R.layout.item_print_process_times_send_kitchen_k58;
            } else {
                layoutId = R.layout.item_print_process_k58;
            }
            View view = inflater.inflate(layoutId, null);
            // Text size and boldness must be set before any measuring below, because the heights
            // are computed from each TextView's current text size and typeface.
            TextSizeUtils.applyTextSize(view, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).contentSize);
            if (printInfo.isBoldContentOneTicket()) {
                boldTextViews(view);
            }
            // Every view found here is dereferenced without a null check except tvTimesSendKitchen
            // and lnSeparateTimes, so both row layouts must contain the other ids.
            final TextView tvItemName = view.findViewById(R.id.tvItemName);
            final LinearLayout layoutRoot = view.findViewById(R.id.layout_root);
            final TextView tvQuantity = view.findViewById(R.id.tvQuantity);
            final TextView tvAdditionName = view.findViewById(R.id.tvAdditionName);
            final LinearLayout lnSeperateTimes = view.findViewById(R.id.lnSeparateTimes);
            TextView tvTimesSendKitchen = view.findViewById(R.id.tvTimesSendKitchen);
            final LinearLayout lnAddition = view.findViewById(R.id.lnAddition);
            final View iBottomLine = view.findViewById(R.id.iBottomLine);
            tvItemName.setText(PrintFormatUtils.getDisplayName(
                    printInfo.getEDisplayItemType(),
                    item.getInventoryItemCode(),
                    PrintOrderHelper.getName(item)
            ));
            // The printed quantity is what remains to serve: 5 ordered with 2 served prints 3.
            double serveQuantity = item.getQuantity() - item.getServedQuantity();
            tvQuantity.setText(MISACommon.formatQuantity(serveQuantity));
            if (tvTimesSendKitchen != null && showTimesSendKitchen) {
                // Prefixes the detail's send-to-kitchen count with N, so a third send prints N3.
                tvTimesSendKitchen.setText("N" + String.valueOf(item.getTimesToSendKitchenInOrder()));
            }
            // Details whose isPrintSameKitchenBar is false stay on the ticket but are struck
            // through, with their kitchen name appended in parentheses when one is set, for
            // example Soup (Grill).
            if (!item.isPrintSameKitchenBar()) {
                String txtItem;
                if (!MISACommon.isNullOrEmpty(item.getKitchenName())) {
                    txtItem = String.format("%s (%s)", tvItemName.getText(), item.getKitchenName());
                } else {
                    txtItem = String.format("%s", tvItemName.getText());
                }
                tvItemName.setText(txtItem);
                // setPaintFlags replaces the whole flag set with strike-through alone, which
                // clears anti-aliasing, so it is switched back on right after; the same pair
                // recurs for every struck-through view below.
                tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvItemName.getPaint().setAntiAlias(true);
                // INVISIBLE rather than GONE keeps the quantity view occupying its space in the
                // row.
                tvQuantity.setVisibility(View.INVISIBLE);
            }
            // The null check lets a layout without lnSeparateTimes be used; when present it
            // follows the detail's isVisibleBottomSeparateTimes flag.
            if (lnSeperateTimes != null) {
                if (item.isVisibleBottomSeparateTimes()) {
                    lnSeperateTimes.setVisibility(View.VISIBLE);
                } else {
                    lnSeperateTimes.setVisibility(View.GONE);
                }
            }
            // height of view
            int itemNameHeight = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), contentWidth, itemPadding) + (2 * itemPadding);
            // The first estimate is the wrapped text height at contentWidth plus padding above and
            // below; computeRowHeight then scales it by the single-line text width plus the same
            // padding, and the result becomes both the minimum and the fixed height of the name
            // view.
            itemNameHeight = computeRowHeight(itemNameHeight, measureTextWidth(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), contentWidth, itemPadding) + (2 * itemPadding));
            tvItemName.setMinHeight(itemNameHeight);
            // Fixing the name view at contentWidth makes it wrap at the same width its height was
            // measured against.
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, itemNameHeight));
            tvItemName.setGravity(Gravity.CENTER_VERTICAL);
            // viewHeight starts from the name height and grows with each optional line made
            // visible below; it is the lower bound for the row's height.
            int viewHeight = itemNameHeight;

            // set description
            final TextView tvDescription = view.findViewById(R.id.tvDescription);
            // The description is printed with a plus prefix only when the row has no addition
            // code; when a code is present, lnAddition is shown instead and the description stays
            // hidden.
            if (!TextUtils.isEmpty(item.getDescription()) && TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                tvDescription.setText(String.format("+ %s", item.getDescription()));
                tvDescription.setVisibility(TextView.VISIBLE);
                int textHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), contentWidth, itemPadding) + (2 * itemPadding);
                tvDescription.setMinHeight(textHeight);
                viewHeight += textHeight;
                if (!item.isPrintSameKitchenBar()) {
                    tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvDescription.getPaint().setAntiAlias(true);
                }
            } else {
                tvDescription.setVisibility(TextView.GONE);
            }
            //Set DescriptionMaterial Define in kitchen bar
            final TextView tvDescriptionMaterial = view.findViewById(R.id.tvDescriptionMaterial);
            // The material description is shown only for DISH_BY_MATERIAL details that have one.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(item.getDescriptionPrintMaterial())) {
                tvDescriptionMaterial.setText(item.getDescriptionPrintMaterial());
                tvDescriptionMaterial.setVisibility(TextView.VISIBLE);
                int textHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), contentWidth, itemPadding) + (2 * itemPadding);
                // The view's minimum height gets one extra itemPadding that is not added to
                // viewHeight.
                tvDescriptionMaterial.setMinHeight(itemPadding + textHeight);
                viewHeight += textHeight;
                if (!item.isPrintSameKitchenBar()) {
                    tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvDescriptionMaterial.getPaint().setAntiAlias(true);
                }
            } else {
                tvDescriptionMaterial.setVisibility(TextView.GONE);
            }
            List<OrderDetail> listChild = orderDetailPrintData.getDetails();
            // Separators: a row that is not the last and has child rows shows iBottomLine with the
            // bg_item_receipt_left_right_bottom background; a row without children, and always the
            // last row, hides the line and uses the variant ending in _1.
            if (i != listItem.size() - 1) {
                if (listChild == null || listChild.isEmpty()) {
                    iBottomLine.setVisibility(View.GONE);
                    layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                } else {
                    iBottomLine.setVisibility(View.VISIBLE);
                    layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                }
            } else {
                iBottomLine.setVisibility(View.GONE);
                layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }
            // The addition code is measured at the narrower additionWidth and padded once, not
            // twice.
            if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(orderDetailPrintData.getCode());
                int textHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), additionWidth, itemPadding) + itemPadding;
                tvAdditionName.setMinHeight(textHeight);
                viewHeight += textHeight;
                if (!item.isPrintSameKitchenBar()) {
                    tvAdditionName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvAdditionName.getPaint().setAntiAlias(true);
                }
            }
            //get full height of view
            view.measure(View.MeasureSpec.makeMeasureSpec(paperWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The row is measured with the paper width as an upper bound and no height limit, and
            // the larger of that height and viewHeight is kept; a measured 80 against a summed 96
            // gives a row of 96.
            int fullHeight = view.getMeasuredHeight();
            if (fullHeight < viewHeight) {
                fullHeight = viewHeight;
            }
            //add row to table
            lnContent.addView(view, new LinearLayout.LayoutParams(paperWidth, fullHeight));
            // Child rows are added right after their parent, so lnContent keeps each parent
            // followed by its getDetails entries in order. Child layouts have no send-times view,
            // so no N count is printed for them.
            if (listChild != null && !listChild.isEmpty()) {
                for (int j = 0; j < listChild.size(); j++) {
                    OrderDetail itemChild = listChild.get(j);
                    int childLayoutId;
                    if (showTimesSendKitchen) {
                        childLayoutId = R.layout.item_print_process_times_send_kitchen_k58_child;
                    } else {
                        childLayoutId = R.layout.item_print_process_k58_child;
                    }
                    View child = inflater.inflate(childLayoutId, null);
                    TextSizeUtils.applyTextSize(child, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).contentSize);
                    if (printInfo.isBoldContentOneTicket()) {
                        boldTextViews(child);
                    }
                    final LinearLayout lnRootChild = child.findViewById(R.id.lnRootChild);
                    final TextView tvChildItemName = child.findViewById(R.id.tvChildItemName);
                    final TextView tvChildQuantity = child.findViewById(R.id.tvChildQuantity);
                    final LinearLayout lnSeparateTimes = child.findViewById(R.id.lnSeparateTimes);
                    final View iBottomLineChild = child.findViewById(R.id.iBottomLineChild);
                    // As for the parent, the printed quantity is the ordered quantity minus the
                    // served quantity of this child.
                    double childserveQuantity = itemChild.getQuantity() - itemChild.getServedQuantity();
                    tvChildQuantity.setText(MISACommon.formatQuantity(childserveQuantity));
                    tvChildItemName.setText(PrintFormatUtils.getDisplayName(
                            printInfo.getEDisplayItemType(),
                            itemChild.getInventoryItemCode(),
                            PrintOrderHelper.getName(itemChild)
                    ));
                    if (lnSeparateTimes != null) {
                        if (itemChild.isVisibleBottomSeparateTimes()) {
                            lnSeparateTimes.setVisibility(View.VISIBLE);
                        } else {
                            lnSeparateTimes.setVisibility(View.GONE);
                        }
                    }
                    // Same strike-through rule as the parent, applied per child, so a child can be
                    // struck through while its parent is not, and the reverse.
                    if (!itemChild.isPrintSameKitchenBar()) {
                        String newtxtItem;
                        if (!MISACommon.isNullOrEmpty(itemChild.getKitchenName())) {
                            newtxtItem = String.format("%s (%s)", tvChildItemName.getText(), itemChild.getKitchenName());
                        } else {
                            newtxtItem = String.format("%s", tvChildItemName.getText());
                        }
                        tvChildItemName.setText(newtxtItem);
                        tvChildItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvChildItemName.getPaint().setAntiAlias(true);
                        tvChildQuantity.setVisibility(View.INVISIBLE);
                    }
                    // Child names wrap at additionWidth, yet computeRowHeight still compares
                    // against the contentWidth field, so a child name must be wider than
                    // contentWidth, not additionWidth, before its height is multiplied.
                    itemNameHeight = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, itemPadding) + (2 * itemPadding);
                    itemNameHeight = computeRowHeight(itemNameHeight, measureTextWidth(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, itemPadding) + (2 * itemPadding));
                    tvChildItemName.setMinHeight(itemNameHeight);
                    final LinearLayout lnNote = child.findViewById(R.id.lnNote);
                    final TextView tvNote = child.findViewById(R.id.tvNote);
                    // viewHeight and itemNameHeight are shared with the parent row and reset here
                    // for each child.
                    viewHeight = itemNameHeight;
                    if (TextUtils.isEmpty(itemChild.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        // The child's description is printed in parentheses under its name.
                        tvNote.setText(String.format("(%s)", itemChild.getDescription()));
                        // itemNameHeight is reused to hold the note height, measured at
                        // additionWidth with a single padding.
                        itemNameHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), additionWidth, itemPadding) + itemPadding;
                        tvNote.setMinHeight(itemNameHeight);
                        viewHeight = viewHeight + itemNameHeight;
                        if (!itemChild.isPrintSameKitchenBar()) {
                            tvNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvNote.getPaint().setAntiAlias(true);
                        }
                    }
                    // A child that is not the last shows its separator line and adds itemPadding
                    // to its height; the last child hides the line and uses the _1 background.
                    if (j != listChild.size() - 1) {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        viewHeight += itemPadding;
                    } else {
                        iBottomLineChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    // Every child row, last or not, gets 3 more pixels on top of its summed
                    // heights.
                    viewHeight += 3;

                    //get full height of view
                    child.measure(View.MeasureSpec.makeMeasureSpec(paperWidth, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    fullHeight = child.getMeasuredHeight();
                    if (fullHeight < viewHeight) {
                        fullHeight = viewHeight;
                    }
                    // The minimum height matches the fixed height passed with addView below.
                    child.setMinimumHeight(fullHeight);
                    //add row child to table
                    lnContent.addView(child, new LinearLayout.LayoutParams(paperWidth, fullHeight));
                }
            }
        }
    }

    /**
     * Runs the same steps as printItemsStandard in the same order, with the same widths, height
     * sums, strike-through and separator rules; only the parent and child layouts differ, taken
     * from the temp_2 resources. A change to the row logic in one method has to be repeated in the
     * other for both templates to print alike.
     */
    private void printItemsTemp2(List<OrderDetailPrintData> listItem) {
        for (int i = 0; i < listItem.size(); i++) {
            final OrderDetailPrintData orderDetailPrintData = listItem.get(i);
            final OrderDetail item = orderDetailPrintData.getOrderDetail();
            int layoutId;
            if (showTimesSendKitchen) {
                // The temp_2 layouts need the same view ids as the standard ones, since only
                // tvTimesSendKitchen and lnSeparateTimes are null-checked below.
                layoutId = R.layout.item_print_process_times_send_kitchen_temp_2_k58;
            } else {
                layoutId = R.layout.item_print_process_temp_2_k58;
            }
            View view = inflater.inflate(layoutId, null);
            TextSizeUtils.applyTextSize(view, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).contentSize);
            if (printInfo.isBoldContentOneTicket()) {
                boldTextViews(view);
            }
            final TextView tvItemName = view.findViewById(R.id.tvItemName);
            final LinearLayout layoutRoot = view.findViewById(R.id.layout_root);
            final TextView tvQuantity = view.findViewById(R.id.tvQuantity);
            final TextView tvAdditionName = view.findViewById(R.id.tvAdditionName);
            final LinearLayout lnAddition = view.findViewById(R.id.lnAddition);
            TextView tvTimesSendKitchen = view.findViewById(R.id.tvTimesSendKitchen);
            final LinearLayout lnSeperateTimes = view.findViewById(R.id.lnSeparateTimes);
            final View iBottomLine = view.findViewById(R.id.iBottomLine);
            tvItemName.setText(PrintFormatUtils.getDisplayName(
                    printInfo.getEDisplayItemType(),
                    item.getInventoryItemCode(),
                    PrintOrderHelper.getName(item)
            ));
            // Quantity still to serve: ordered minus served.
            double serveQuantity = item.getQuantity() - item.getServedQuantity();
            tvQuantity.setText(MISACommon.formatQuantity(serveQuantity));
            if (tvTimesSendKitchen != null && showTimesSendKitchen) {
                tvTimesSendKitchen.setText("N" + String.valueOf(item.getTimesToSendKitchenInOrder()));
            }
            if (!item.isPrintSameKitchenBar()) {
                String txtItem;
                if (!MISACommon.isNullOrEmpty(item.getKitchenName())) {
                    txtItem = String.format("%s (%s)", tvItemName.getText(), item.getKitchenName());
                } else {
                    txtItem = String.format("%s", tvItemName.getText());
                }
                tvItemName.setText(txtItem);
                tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvItemName.getPaint().setAntiAlias(true);
                tvQuantity.setVisibility(View.INVISIBLE);
            }
            if (lnSeperateTimes != null) {
                if (item.isVisibleBottomSeparateTimes()) {
                    lnSeperateTimes.setVisibility(View.VISIBLE);
                } else {
                    lnSeperateTimes.setVisibility(View.GONE);
                }
            }
            // height of view
            int itemNameHeight = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), contentWidth, itemPadding) + (2 * itemPadding);
            // Same estimate as the standard rows: wrapped height at contentWidth plus two
            // paddings, scaled by computeRowHeight from the single-line width.
            itemNameHeight = computeRowHeight(itemNameHeight, measureTextWidth(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), contentWidth, itemPadding) + (2 * itemPadding));
            tvItemName.setMinHeight(itemNameHeight);
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, itemNameHeight));
            tvItemName.setGravity(Gravity.CENTER_VERTICAL);
            int viewHeight = itemNameHeight;

            // set description
            final TextView tvDescription = view.findViewById(R.id.tvDescription);
            // As in the standard rows, a description is shown only when the row has no addition
            // code.
            if (!TextUtils.isEmpty(item.getDescription()) && TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                tvDescription.setText(String.format("+ %s", item.getDescription()));
                tvDescription.setVisibility(TextView.VISIBLE);
                int textHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), contentWidth, itemPadding) + (2 * itemPadding);
                tvDescription.setMinHeight(textHeight);
                viewHeight += textHeight;
                if (!item.isPrintSameKitchenBar()) {
                    tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvDescription.getPaint().setAntiAlias(true);
                }
            } else {
                tvDescription.setVisibility(TextView.GONE);
            }
            //Set DescriptionMaterial Define in kitchen bar
            final TextView tvDescriptionMaterial = view.findViewById(R.id.tvDescriptionMaterial);
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(item.getDescriptionPrintMaterial())) {
                tvDescriptionMaterial.setText(item.getDescriptionPrintMaterial());
                tvDescriptionMaterial.setVisibility(TextView.VISIBLE);
                int textHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), contentWidth, itemPadding) + (2 * itemPadding);
                tvDescriptionMaterial.setMinHeight(itemPadding + textHeight);
                viewHeight += textHeight;
                if (!item.isPrintSameKitchenBar()) {
                    tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvDescriptionMaterial.getPaint().setAntiAlias(true);
                }

            } else {
                tvDescriptionMaterial.setVisibility(TextView.GONE);
            }

            List<OrderDetail> listChild = orderDetailPrintData.getDetails();
            // Same separator rule: only a non-last row with children shows iBottomLine.
            if (i != listItem.size() - 1) {
                if (listChild == null || listChild.isEmpty()) {
                    iBottomLine.setVisibility(View.GONE);
                    layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                } else {
                    iBottomLine.setVisibility(View.VISIBLE);
                    layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                }
            } else {
                iBottomLine.setVisibility(View.GONE);
                layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }
            if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(orderDetailPrintData.getCode());
                int textHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), additionWidth, itemPadding) + itemPadding;
                tvAdditionName.setMinHeight(textHeight);
                viewHeight += textHeight;
                if (!item.isPrintSameKitchenBar()) {
                    tvAdditionName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvAdditionName.getPaint().setAntiAlias(true);
                }
            }
            //get full height of view
            view.measure(View.MeasureSpec.makeMeasureSpec(paperWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The row height is the larger of the measured height and the summed viewHeight.
            int fullHeight = view.getMeasuredHeight();
            if (fullHeight < viewHeight) {
                fullHeight = viewHeight;
            }
            //add row to table
            lnContent.addView(view, new LinearLayout.LayoutParams(paperWidth, fullHeight));
            if (listChild != null && !listChild.isEmpty()) {
                for (int j = 0; j < listChild.size(); j++) {
                    OrderDetail itemChild = listChild.get(j);
                    int childLayoutId;
                    if (showTimesSendKitchen) {
                        childLayoutId = R.layout.item_print_process_times_send_kitchen_temp_2_k58_child;
                    } else {
                        childLayoutId = R.layout.item_print_process_temp_2_k58_child;
                    }
                    View child = inflater.inflate(childLayoutId, null);
                    TextSizeUtils.applyTextSize(child, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).contentSize);
                    if (printInfo.isBoldContentOneTicket()) {
                        boldTextViews(child);
                    }
                    final LinearLayout lnRootChild = child.findViewById(R.id.lnRootChild);
                    final TextView tvChildItemName = child.findViewById(R.id.tvChildItemName);
                    final TextView tvChildQuantity = child.findViewById(R.id.tvChildQuantity);
                    final View iBottomLineChild = child.findViewById(R.id.iBottomLineChild);
                    final LinearLayout lnSeparateTimes = child.findViewById(R.id.lnSeparateTimes);
                    double childserveQuantity = itemChild.getQuantity() - itemChild.getServedQuantity();
                    tvChildQuantity.setText(MISACommon.formatQuantity(childserveQuantity));
                    tvChildItemName.setText(PrintFormatUtils.getDisplayName(
                            printInfo.getEDisplayItemType(),
                            itemChild.getInventoryItemCode(),
                            PrintOrderHelper.getName(itemChild)
                    ));
                    if (!itemChild.isPrintSameKitchenBar()) {
                        String newtxtItem;
                        if (!MISACommon.isNullOrEmpty(itemChild.getKitchenName())) {
                            newtxtItem = String.format("%s (%s)", tvChildItemName.getText(), itemChild.getKitchenName());
                        } else {
                            newtxtItem = String.format("%s", tvChildItemName.getText());
                        }
                        tvChildItemName.setText(newtxtItem);
                        tvChildItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvChildItemName.getPaint().setAntiAlias(true);
                        tvChildQuantity.setVisibility(View.INVISIBLE);
                    }
                    if (lnSeparateTimes != null) {
                        if (itemChild.isVisibleBottomSeparateTimes()) {
                            lnSeparateTimes.setVisibility(View.VISIBLE);
                        } else {
                            lnSeparateTimes.setVisibility(View.GONE);
                        }
                    }
                    // Child names wrap at additionWidth while computeRowHeight still tests against
                    // contentWidth.
                    itemNameHeight = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, itemPadding) + (2 * itemPadding);
                    itemNameHeight = computeRowHeight(itemNameHeight, measureTextWidth(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, itemPadding) + (2 * itemPadding));
                    tvChildItemName.setMinHeight(itemNameHeight);
                    final LinearLayout lnNote = child.findViewById(R.id.lnNote);
                    final TextView tvNote = child.findViewById(R.id.tvNote);
                    viewHeight = itemNameHeight;
                    if (TextUtils.isEmpty(itemChild.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        tvNote.setText(String.format("(%s)", itemChild.getDescription()));
                        itemNameHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), additionWidth, itemPadding) + itemPadding;
                        tvNote.setMinHeight(itemNameHeight);
                        viewHeight = viewHeight + itemNameHeight;
                        if (!itemChild.isPrintSameKitchenBar()) {
                            tvNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvNote.getPaint().setAntiAlias(true);
                        }
                    }
                    if (j != listChild.size() - 1) {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        viewHeight += itemPadding;
                    } else {
                        iBottomLineChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    // Each child row gets 3 extra pixels, plus itemPadding when it is not the
                    // last.
                    viewHeight += 3;
                    //get full height of view
                    child.measure(View.MeasureSpec.makeMeasureSpec(paperWidth, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    fullHeight = child.getMeasuredHeight();
                    if (fullHeight < viewHeight) {
                        fullHeight = viewHeight;
                    }
                    child.setMinimumHeight(fullHeight);
                    //add row child to table
                    lnContent.addView(child, new LinearLayout.LayoutParams(paperWidth, fullHeight));
                }
            }
        }
    }

    /**
     * The title shows the kitchen name from PrintData only when the one-ticket display-kitchen
     * option is on and the name is not empty; otherwise the title is hidden.
     */
    private void updateTitle() {
        String kitchenName = printInfo.ismIsDisplayKitchenBarOneTicket() ? printData.getKitchenName() : null;
        if (!MISACommon.isNullOrEmpty(kitchenName)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(kitchenName);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates and fills the whole ticket. Any exception is logged and the view is still returned,
     * possibly partly filled.
     */
    @Override
    public View getView(Order order, List<OrderDetailPrintData> listItem) {
        View view = inflater.inflate(R.layout.fragment_print_order_remind_k58, null);
        // Binding must happen before anything touches the bound fields, which are null until then.
        ButterKnife.bind(this, view);
        try {
            // Sizes go from broad to narrow: the header content size on the whole ticket, then the
            // header title size on four labels, then the content size on the list header and
            // lnContent, each later call overriding the earlier one for its views.
            TextSizeUtils.applyTextSize(view, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).contentSize);
            TextSizeUtils.applyTextSize(tvReceipt, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            TextSizeUtils.applyTextSize(tvTitle, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            TextSizeUtils.applyTextSize(tvServeTimesInfo, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            TextSizeUtils.applyTextSize(tvPrepareToServe, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            if (printInfo.isBoldHeaderOneTicket()) {
                boldTextViews(lnRoot);
            }
            if (printInfo.isBoldContentOneTicket()) {
                // Item rows are not in lnContent yet because printItems adds them afterwards, and
                // printItems bolds each row itself.
                boldTextViews(lnContent);
            }
            TextSizeUtils.applyTextSize(lnTitleListViewTimesSendKitchen, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).contentSize);
            TextSizeUtils.applyTextSize(lnContent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).contentSize);

            // Both calls rely on the bindings and sizes set above; fillOrderInfo fills the header,
            // then printItems appends the rows.
            fillOrderInfo(order, listItem);
            printItems(listItem);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return view;
    }

    /**
     * Fills the ticket header. Each optional line is shown only when its value is present and, for
     * several lines, when the matching one-ticket PrintInfo option is on; otherwise it is set to
     * GONE. The header title is always the process title string.
     */
    public void fillOrderInfo(
            Order order,
            List<OrderDetailPrintData> listItem
    ) {
        tvReceipt.setText(context.getString(R.string.print_common_title_process));

        // The waiting number is shown only when AppConfig.secondFlagEnabled or the waiting-number
        // permission is on, and the order has a non-empty number.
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

        // Print count and title are refreshed before the serve-times line is chosen.
        updatePrintCountText();
        updateTitle();

        // Made visible first so that only BOOKING hides it; an order type with no case here leaves
        // the line visible with the layout's own text, and a null order type makes the switch
        // throw, which getView logs, leaving the later header lines unfilled.
        tvServeTimesInfo.setVisibility(View.VISIBLE);
        switch (order.getEOrderType()) {
            case AT_RESTAURANT:
                // For AT_RESTAURANT the line combines the table name with the argument's
                // send-to-kitchen count; concatenating with an empty string turns the count into a
                // String before it is passed to the format resource.
                tvServeTimesInfo.setText(context.getString(R.string.remind_kitchen_table, order.getTableName(), "" + argument.getTimeToSendKitchen()));
                break;
            case BRING_HOME:
                tvServeTimesInfo.setText(context.getString(R.string.remind_kitchen_take_away, "" + argument.getTimeToSendKitchen()));
                break;
            case DELIVERY:
                tvServeTimesInfo.setText(context.getString(R.string.remind_kitchen_delivery, "" + this.argument.getTimeToSendKitchen()));
                break;
            case BOOKING:
                tvServeTimesInfo.setVisibility(View.GONE);
                break;
        }

        // The separate table line is always hidden; for AT_RESTAURANT the table name is printed in
        // the serve-times line instead.
        lnTable.setVisibility(View.GONE);

        // order no
        if (!TextUtils.isEmpty(order.getOrderNo())) {
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }
        // order employee
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            // The employee name is set even when the display-service option hides the line.
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }

        // customer number
        if (order.getNumberOfPeople() != 0) {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.ismIsDisplayGuessQuantityOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }

        // order date
        if (listItem != null && !listItem.isEmpty()) {
            OrderDetail detail = listItem.get(0).getOrderDetail();
            Date senKitchenBarDate = detail.getSendKitchenBarDate();
            if (senKitchenBarDate != null) {
                // The date is the first detail's send-to-kitchen date, printed in two patterns
                // with the second in parentheses, and is shown only when the order-date option is
                // on.
                tvReceiptDate.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(senKitchenBarDate), DateTimeUtils.formatWithConfiguredPattern(senKitchenBarDate)));
                lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOneTicket() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }
            //Update order time
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getFromTime()), DateTimeUtils.formatWithConfiguredPattern(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
        }


        // customer name
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            tvCustomerReceipt.setText(order.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }
        // telephone
        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }
        //delivery due date
        if (order.getShippingDueDate() != null) {
            // The shipping due date uses the same two-pattern format as the other dates.
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getShippingDueDate()), DateTimeUtils.formatWithConfiguredPattern(order.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }

        //note
        if (!TextUtils.isEmpty(argument.getRemindKitchenNote())) {
            tvNoteReceipt.setText(argument.getRemindKitchenNote());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }

        // Sender info
        if (printInfo.isDisplaySenderOneTicket() && listItem != null && !listItem.isEmpty()) {
            OrderDetail detail = listItem.get(0).getOrderDetail();
            if (!TextUtils.isEmpty(detail.getSenderName())) {
                tvSender.setText(detail.getSenderName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(detail.getResenderName()) && showPrintCount) {
                tvReSender.setText(detail.getResenderName());
                lnReSender.setVisibility(View.VISIBLE);
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }

        // The partner code is shown only when its option is on and the order has a non-empty code.
        if (printInfo.isShowOrderPartnerCode() && !MISACommon.isNullOrEmpty(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }
}
