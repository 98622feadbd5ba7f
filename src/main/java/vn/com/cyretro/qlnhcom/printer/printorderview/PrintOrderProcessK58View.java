/*
 * Builds an Android view of a processing ticket from one Order and its detail rows, sized to the
 * paper width in PrintInfo. The constructor reads the print settings from the OrderPrintWrapper
 * and derives the item column widths. getView then inflates one of two templates, binds the views
 * and applies header and content text sizes and bold flags. It fills the header through
 * fillOrderInfo and showKitchenName, then appends one row per detail, plus child rows, through
 * addItems. Each row's height is the larger of a sum of measured text heights and the row layout's
 * own measured height, fixed on the row before it is added to lnContent.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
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
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintKitchenType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderPrintWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class PrintOrderProcessK58View extends BasePrintOrder implements IOnCreateViewListener {
    /**
     * Printable width in pixels, read once from PrintInfo. It is the AT_MOST width when rows are
     * measured, the width of every row added to lnContent, and the base that listWidth is derived
     * from.
     */
    int paperSize;
    /**
     * Padding in pixels from a dimension resource. It is added once or twice around each measured
     * text height when row heights are estimated, and once more between child rows.
     */
    int itemPadding;
    /**
     * Column-title strip shown when times-sent numbers are hidden. getView makes exactly one of
     * this and lnTitleListViewTimesSendKitchen visible.
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;
    /**
     * Column-title strip with an extra times-sent column, shown under the same condition that sets
     * showTimesSendKitchen.
     */
    @BindView(R.id.frag_layout_header_listview_times_send_kitchen)
    LinearLayout lnTitleListViewTimesSendKitchen;
    /**
     * Taken from the wrapper in the constructor; showKitchenName reads the kitchen name from it.
     */
    private PrintData printData;
    /**
     * PrintInfo from printData. It holds the template choice, text size types, bold flags and
     * display switches read throughout, so it must be non-null before getView runs.
     */
    private PrintInfo printInfo;
    /**
     * Supplies the times-sent flag, the kitchen print type and the number of times sent. Each row
     * uses it to decide on strike-through and separators.
     */
    private final OrderPrintWrapper orderPrintWrapper;
    /**
     * True only when the wrapper has times-sent data and the kitchen type is not
     * SPLIT_ITEMS_TIMES_SEND_KITCHEN. It selects the template 1 item layouts with a times column,
     * and it adds that column's weight to the divisor in the constructor.
     */
    boolean showTimesSendKitchen;
    /**
     * Pixel width of the item-name column, as paperSize scaled by the item weight over the sum of
     * column weights; see the constructor for a worked value.
     */
    int listWidth;
    /**
     * Width used to wrap and measure parent item names and descriptions: listWidth less 10 pixels.
     * computeRowHeight also compares text widths against it.
     */
    int nameWidth;
    /**
     * Narrower width, listWidth less 40 pixels, used to measure child item names, their notes and
     * the addition code line.
     */
    int additionWidth;

    @Override
    public View getView(Order order, List<OrderDetailPrintData> lstOrderDetail) {
        View layout = null;
        // PRINT_TEMPLATE_1 selects the first layout; any other value, including a new template
        // type, falls to the second layout.
        if (this.printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            layout = inflater.inflate(R.layout.fragment_print_order_process_k58, null);
        } else {
            layout = inflater.inflate(R.layout.fragment_print_order_process_temp_2_k58, null);
        }

        // Binding must come before any @BindView field is touched. Those fields point into this
        // newly inflated layout, so each getView call rebinds them to its own views.
        ButterKnife.bind(this, layout);

        // An exception in any step below is only logged. The layout is still returned, possibly
        // with a header filled but no item rows.
        try {
            // Same test as showTimesSendKitchen. With times-sent data in non-split mode, the title
            // strip with the extra column replaces the plain one.
            if (this.orderPrintWrapper.isHasTimesSendKitchen() && this.orderPrintWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
                lnTitleListView.setVisibility(View.GONE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.VISIBLE);
            } else {
                lnTitleListView.setVisibility(View.VISIBLE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.GONE);
            }
            ///header
            TextSizeUtils.applyTextSize(layout, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).textSize);
            // The header size was just applied to the whole layout, this view included, so the
            // large order-number size must be set after it or it would be overwritten.
            tvOrderNoCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_title_print_waiting_note_size_large));
            // The title gets the header style's larger title size rather than its body size.
            TextSizeUtils.applyTextSize(tvReceipt, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).titleTextSize);

            // The bold flags for header and content are separate. lnContent is bolded again on its
            // own in the next step when only the content flag is set.
            if (printInfo.isBoldHeaderOneTicket()) {
                boldTextViews(lnRoot);
            }

            ///content
            if (printInfo.isBoldContentOneTicket()) {
                boldTextViews(lnContent);
            }
            // Content size is applied after the header size, so the two title strips and lnContent
            // end up with the content size. Item rows do not exist yet at this point, so addItems
            // applies the size to each row as it is inflated.
            TextSizeUtils.applyTextSize(lnTitleListView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
            TextSizeUtils.applyTextSize(lnTitleListViewTimesSendKitchen, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
            TextSizeUtils.applyTextSize(lnContent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);

            // The header is filled before the rows are added. Both read the same detail list, and
            // the header uses only its first entry.
            fillOrderInfo(order, lstOrderDetail);
            addItems(lstOrderDetail);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return layout;
    }

    /**
     * Reads the print settings and derives the column widths once, so every getView call on this
     * instance uses the same widths. The wrapper must carry PrintData with a PrintInfo, or the
     * constructor fails on a null.
     */
    public PrintOrderProcessK58View(Context context, boolean showPrintCount, int printNumber, OrderPrintWrapper orderPrintWrapper) {
        super(context, showPrintCount, printNumber);
        // getView and the add-row methods inflate every layout through this inflater.
        this.inflater = LayoutInflater.from(context);
        this.printData = orderPrintWrapper.getPrintData();
        this.printInfo = printData.getPrintInfo();
        final Resources resources = context.getResources();
        this.paperSize = printInfo.getPaperSize();
        this.itemPadding = resources.getDimensionPixelSize(R.dimen.print_item_padding);
        this.orderPrintWrapper = orderPrintWrapper;
        // The ternary is redundant, because the condition is already a boolean; the value matches
        // the header test in getView.
        showTimesSendKitchen = orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN ? true : false;
        // Multiplication happens before integer division to keep precision. For example, with
        // paperSize 384 and item, times and quantity weights 3, 1 and 1, times shown gives 384*3/5
        // = 230 and times hidden gives 384*3/4 = 288. All three weights come from integer
        // resources.
        listWidth = paperSize * resources.getInteger(R.integer.weight_list_process_item_k58) / (resources.getInteger(R.integer.weight_list_process_item_k58) + (showTimesSendKitchen ? resources.getInteger(R.integer.weight_list_process_times_send_kitchen_k58) : 0) + resources.getInteger(R.integer.weight_list_process_quantity_k58));
        // With the example listWidth of 230, nameWidth is 220 and additionWidth (next line) is
        // 190.
        nameWidth = listWidth - 10;
        additionWidth = listWidth - 40;
    }

    /**
     * Scales a text height by how far the text's one-line width overruns nameWidth, then adds 10
     * pixels. With nameWidth 200: a width of 150 is not scaled; 350 gives count 0, so ×1; 500
     * gives count 1 and 700 gives count 2, both ×2; 900 gives count 3, so ×3. Child rows pass
     * widths measured against additionWidth, but the comparison here still uses nameWidth.
     */
    private int computeRowHeight(int textHeight, int textWidth) {
        if (textWidth > nameWidth) {
            int count = (textWidth - nameWidth) / nameWidth;
            textHeight = textHeight * (count == 0 ? 1 : (count > 0 && count <= 2) ? 2 : count);
        }
        // The fixed 10 pixels are added in every case, including text that fits on one line.
        textHeight += 10;
        return textHeight;
    }

    /**
     * add detail vào order
     *
     * @param lstOrderDetail
     */
    private void addItems(List<OrderDetailPrintData> lstOrderDetail) {
        // Uses the same template test as getView, so the rows match the inflated ticket layout. A
        // failure here is logged, and rows added before it stay in lnContent.
        try {
            if (this.printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
                addItemsTemplate1(lstOrderDetail);
            } else {
                addItemsTemplate2(lstOrderDetail);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Adds template 1 rows to lnContent in list order. Each detail gets a parent row with its
     * name, remaining quantity, optional description, material description and addition code. A
     * child row follows for each entry in its detail list. The row separator lines and backgrounds
     * depend on the row's position and on whether it has children.
     */
    private void addItemsTemplate1(List<OrderDetailPrintData> lstOrderDetail) {
        for (int i = 0; i < lstOrderDetail.size(); i++) {
            OrderDetailPrintData orDetail = lstOrderDetail.get(i);
            OrderDetail item = orDetail.getOrderDetail();
            // showTimesSendKitchen picks the layout that has a times-sent column.
            View itemDetail = inflater.inflate(showTimesSendKitchen ? R.layout.item_print_process_times_send_kitchen_k58 : R.layout.item_print_process_k58, null);
            // Rows are inflated after getView styled lnContent, so each one applies the content
            // size and bold flag itself.
            TextSizeUtils.applyTextSize(itemDetail, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
            if (printInfo.isBoldContentOneTicket()) {
                boldTextViews(itemDetail);
            }
            TextView tvNumColumnOne = (TextView) itemDetail.findViewById(R.id.tvItemName);
            LinearLayout lnBottom = (LinearLayout) itemDetail.findViewById(R.id.layout_root);
            TextView tvNumColumnTwo = (TextView) itemDetail.findViewById(R.id.tvQuantity);
            TextView tvAdditionColumnOne = (TextView) itemDetail.findViewById(R.id.tvAdditionName);
            LinearLayout linearLayoutLineSeparate = (LinearLayout) itemDetail.findViewById(R.id.lnSeparateTimes);
            TextView tvNumTimesSendKitChen = (TextView) itemDetail.findViewById(R.id.tvTimesSendKitchen);
            LinearLayout lnAddition = (LinearLayout) itemDetail.findViewById(R.id.lnAddition);
            View iBottomLine = (View) itemDetail.findViewById(R.id.iBottomLine);
            String name = PrintOrderHelper.getName(item);
            // The display type in PrintInfo decides how the code and name are combined for
            // display.
            name = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), item.getInventoryItemCode(), name);
            tvNumColumnOne.setText(name);
            // Prints the quantity not yet served. For example, 5 ordered with 2 served prints the
            // formatted value of 3.
            tvNumColumnTwo.setText(MISACommon.formatQuantity(item.getQuantity() - item.getServedQuantity()));
            // findViewById returns null when the inflated layout has no such view, so this check
            // covers the layout without a times column. The value is the prefix "N" plus the
            // item's times-sent count.
            if (tvNumTimesSendKitChen != null) {
                if (showTimesSendKitchen) {
                    tvNumTimesSendKitChen.setText("N" + String.valueOf(item.getTimesToSendKitchenInOrder()));
                }
            }
            // An item printed at another kitchen in the same order gets that kitchen's name in
            // parentheses after its name, as "Soup (Bar)", or keeps its name alone when no kitchen
            // name is set.
            if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {// khác bếp cùng order
                String itemName;
                if (!MISACommon.isNullOrEmpty(item.getKitchenName())) {
                    itemName = String.format("%s (%s)", tvNumColumnOne.getText(), item.getKitchenName());
                } else {
                    itemName = String.format("%s", tvNumColumnOne.getText());
                }
                tvNumColumnOne.setText(itemName);
                // setPaintFlags replaces all of the paint's flags with this one, so anti-aliasing
                // is turned back on in the next call.
                tvNumColumnOne.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//gạch ngang
                tvNumColumnOne.getPaint().setAntiAlias(true);
                // INVISIBLE rather than GONE keeps the quantity column's space, so the columns
                // stay aligned with other rows.
                tvNumColumnTwo.setVisibility(View.INVISIBLE);
            }
            // In template 1 the parent separator follows only the wrapper's times-sent flag, not
            // the kitchen type. The null check covers layouts without this view.
            if (orderPrintWrapper.isHasTimesSendKitchen() && linearLayoutLineSeparate != null) {
                if (item.isVisibleBottomSeparateTimes()) {
                    linearLayoutLineSeparate.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutLineSeparate.setVisibility(View.GONE);
                }
            }
            // Height of the name wrapped to nameWidth, plus padding above and below.
            int contentHeight = measureTextHeight(tvNumColumnOne.getText().toString(), tvNumColumnOne.getTextSize(), tvNumColumnOne.getTypeface(), nameWidth, itemPadding) + 2 * itemPadding;
            // Runs the wrapped height through computeRowHeight, using the name's one-line width
            // plus padding. The result is the name cell's minimum height and layout height.
            contentHeight = computeRowHeight(contentHeight, measureTextWidth(tvNumColumnOne.getText().toString(), tvNumColumnOne.getTextSize(), tvNumColumnOne.getTypeface(), nameWidth, itemPadding) + 2 * itemPadding);

            tvNumColumnOne.setMinHeight(contentHeight);
            // Fixing the name cell at nameWidth makes the cell wrap at the width the height was
            // measured for.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(nameWidth, contentHeight);
            tvNumColumnOne.setLayoutParams(layoutParams);
            tvNumColumnOne.setGravity(Gravity.CENTER_VERTICAL);

            TextView tvDescription = (TextView) itemDetail.findViewById(R.id.tvDescription);// món ăn

            // The description shows only when it is non-empty and the row carries no addition
            // code. A coded row shows the code instead.
            if (TextUtils.isEmpty(item.getDescription()) || !TextUtils.isEmpty(orDetail.getCode())) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setText(String.format("+ %s", item.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                // The description's padded height adds to the row estimate, so a multi-line note
                // is not clipped when the row height is fixed.
                int additionHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), nameWidth, itemPadding) + 2 * itemPadding;
                tvDescription.setMinHeight(additionHeight);
                contentHeight += additionHeight;
                if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {// khác bếp cùng order
                    tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//gạch ngang
                    tvDescription.getPaint().setAntiAlias(true);
                }
            }
            // Material text appears only for DISH_BY_MATERIAL items with a non-empty print
            // description.
            TextView tvDescriptionMaterial = itemDetail.findViewById(R.id.tvDescriptionMaterial);// cho món tp
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(item.getDescriptionPrintMaterial())) {
                tvDescriptionMaterial.setText(item.getDescriptionPrintMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int material = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), nameWidth, itemPadding) + 2 * itemPadding;
                // The view's minimum height gets one extra padding, but only the padded text
                // height is added to contentHeight.
                tvDescriptionMaterial.setMinHeight(material + itemPadding);
                contentHeight += material;
                if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {// khác bếp cùng order
                    tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//gạch ngang
                    tvDescriptionMaterial.getPaint().setAntiAlias(true);
                }
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }
            List<OrderDetail> listDetail = orDetail.getDetails();// thêm chú thích cho món ăn
            // A row that is not last and has children shows its bottom line and the plain
            // background. A row with no children, and always the last row, hides the line and uses
            // the _1 background.
            if (i != lstOrderDetail.size() - 1) {
                if (listDetail == null || listDetail.isEmpty()) { // không có món thêm thỉ vẽ
                    iBottomLine.setVisibility(View.GONE);
                    lnBottom.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                } else {
                    iBottomLine.setVisibility(View.VISIBLE);
                    lnBottom.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                }
            } else {
                iBottomLine.setVisibility(View.GONE);
                lnBottom.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }

            // An empty code hides the addition line. Otherwise the code is printed, measured at
            // additionWidth with a single padding.
            if (TextUtils.isEmpty(orDetail.getCode())) {// nếu không phải là món thêm
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionColumnOne.setText(orDetail.getCode());
                int additionHeight = measureTextHeight(tvAdditionColumnOne.getText().toString(), tvAdditionColumnOne.getTextSize(), tvAdditionColumnOne.getTypeface(), additionWidth, itemPadding) + itemPadding;
                tvAdditionColumnOne.setMinHeight(additionHeight);
                contentHeight += additionHeight;
                if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {// khác bếp cùng order
                    tvAdditionColumnOne.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//gạch ngang
                    tvAdditionColumnOne.getPaint().setAntiAlias(true);
                }
            }
            // The row measures with the paper width as its limit and no height limit, which gives
            // the height its layout needs.
            itemDetail.measure(
                    View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height1 = itemDetail.getMeasuredHeight();
            // The larger of the measured height and the text-based estimate wins. For example, a
            // measured 60 against an estimate of 84 gives a row 84 pixels high.
            if (height1 < contentHeight) {
                height1 = contentHeight;
            }
            // Explicit LayoutParams fix the row at the full paper width and the chosen height.
            lnContent.addView(itemDetail, new LinearLayout.LayoutParams(paperSize, height1));
            // Child rows go straight after their parent, so lnContent holds parent, children, next
            // parent, and so on.
            if (listDetail != null && !listDetail.isEmpty()) {
                for (int j = 0; j < listDetail.size(); j++) {
                    OrderDetail itemDetailAdd = listDetail.get(j);
                    // Reused below for the note's height, then for the child row's final height.
                    int addHeight = 0;
                    // Child layouts follow the same times-column choice as the parent row.
                    View detailAdd = inflater.inflate(showTimesSendKitchen ? R.layout.item_print_process_times_send_kitchen_k58_child : R.layout.item_print_process_k58_child, null);
                    TextSizeUtils.applyTextSize(detailAdd, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
                    if (printInfo.isBoldContentOneTicket()) {
                        boldTextViews(detailAdd);
                    }
                    LinearLayout lnRootChild = (LinearLayout) detailAdd.findViewById(R.id.lnRootChild);
                    TextView tvChildItemName = (TextView) detailAdd.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = (TextView) detailAdd.findViewById(R.id.tvChildQuantity);
                    final LinearLayout lnSeparateTimes = (LinearLayout) detailAdd.findViewById(R.id.lnSeparateTimes);
                    View iBottomLineChild = (View) detailAdd.findViewById(R.id.iBottomLineChild);
                    tvChildQuantity.setText(MISACommon.formatQuantity(itemDetailAdd.getQuantity() - itemDetailAdd.getServedQuantity()));
                    String name1 = PrintOrderHelper.getName(itemDetailAdd);
                    name1 = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), itemDetailAdd.getInventoryItemCode(), name1);
                    tvChildItemName.setText(name1);
                    // Child separators use showTimesSendKitchen, so in split mode they are left as
                    // the layout declares them.
                    if (showTimesSendKitchen && lnSeparateTimes != null) {
                        if (itemDetailAdd.isVisibleBottomSeparateTimes()) {
                            lnSeparateTimes.setVisibility(View.VISIBLE);
                        } else {
                            lnSeparateTimes.setVisibility(View.GONE);
                        }
                    }
                    // Same rule as the parent row: another kitchen's name is appended, the text is
                    // struck through and the quantity hidden.
                    if (orderPrintWrapper.isHasTimesSendKitchen() && !itemDetailAdd.isPrintSameKitchenBar()) {// khác bếp cùng order
                        String itemName;
                        if (!MISACommon.isNullOrEmpty(itemDetailAdd.getKitchenName())) {
                            itemName = String.format("%s (%s)", tvChildItemName.getText(), itemDetailAdd.getKitchenName());
                        } else {
                            itemName = String.format("%s", tvChildItemName.getText());
                        }
                        tvChildItemName.setText(itemName);
                        tvChildItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//gạch ngang
                        tvChildItemName.getPaint().setAntiAlias(true);
                        tvChildQuantity.setVisibility(View.INVISIBLE);
                    }
                    // The parent's contentHeight is no longer needed once its row is added, so the
                    // variable now holds the child's estimate, measured at additionWidth.
                    contentHeight = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, itemPadding) + 2 * itemPadding;
                    contentHeight = computeRowHeight(contentHeight, measureTextWidth(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, itemPadding) + 2 * itemPadding);

                    tvChildItemName.setMinHeight(contentHeight);

                    LinearLayout lnNote = (LinearLayout) detailAdd.findViewById(R.id.lnNote);// add chú thích tại món
                    TextView tvNote = (TextView) detailAdd.findViewById(R.id.tvNote);
                    String description = itemDetailAdd.getDescription();
                    if (TextUtils.isEmpty(description)) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        tvNote.setText(String.format("(%s)", description));
                        // The note adds its height plus a single padding to the child estimate.
                        addHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), additionWidth, itemPadding) + itemPadding;
                        tvNote.setMinHeight(addHeight);
                        contentHeight += addHeight;
                        if (orderPrintWrapper.isHasTimesSendKitchen() && !itemDetailAdd.isPrintSameKitchenBar()) {// khác bếp cùng order
                            tvNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//gạch ngang
                            tvNote.getPaint().setAntiAlias(true);
                        }
                    }
                    // Every child except the last shows its bottom line and gets one padding of
                    // extra height.
                    if (j != listDetail.size() - 1) {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        contentHeight += itemPadding;
                    } else {
                        iBottomLineChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    // A fixed 3 pixels is added to every child estimate, the last child included.
                    contentHeight += 3;
                    detailAdd.measure(
                            View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // The layout's own measured height replaces the note height held in addHeight,
                    // and the larger of it and the estimate is kept.
                    addHeight = detailAdd.getMeasuredHeight();
                    if (addHeight < contentHeight) {
                        addHeight = contentHeight;
                    }
                    // The same height is applied both as the minimum height and through the
                    // LayoutParams.
                    detailAdd.setMinimumHeight(addHeight);
                    lnContent.addView(detailAdd, new LinearLayout.LayoutParams(paperSize, addHeight));
                }
            }
        }
    }

    /**
     * Builds rows for the second template with the same steps, height rules and strike-through as
     * addItemsTemplate1. It differs in using the _temp_2_ layouts and a locally computed
     * isTemplate flag. The parent and child separator lines both follow that flag.
     */
    private void addItemsTemplate2(List<OrderDetailPrintData> lstOrderDetail) {
        for (int i = 0; i < lstOrderDetail.size(); i++) {
            OrderDetailPrintData orDetail = lstOrderDetail.get(i);
            OrderDetail item = orDetail.getOrderDetail();
            // Same condition as showTimesSendKitchen, recomputed for each row; it does not change
            // inside the loop.
            boolean isTemplate = orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN;
            // Picks the second template's layout, with or without the times column.
            View itemDetail = inflater.inflate(isTemplate ? R.layout.item_print_process_times_send_kitchen_temp_2_k58 : R.layout.item_print_process_temp_2_k58, null);
            TextSizeUtils.applyTextSize(itemDetail, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
            if (printInfo.isBoldContentOneTicket()) {
                boldTextViews(itemDetail);
            }
            TextView tvNumColumnOne = (TextView) itemDetail.findViewById(R.id.tvItemName);
            LinearLayout lnBottom = (LinearLayout) itemDetail.findViewById(R.id.layout_root);
            TextView tvNumColumnTwo = (TextView) itemDetail.findViewById(R.id.tvQuantity);
            TextView tvAdditionColumnOne = (TextView) itemDetail.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = (LinearLayout) itemDetail.findViewById(R.id.lnAddition);
            TextView tvNumTimesSendKitChen = (TextView) itemDetail.findViewById(R.id.tvTimesSendKitchen);
            LinearLayout linearLayoutLineSeparate = (LinearLayout) itemDetail.findViewById(R.id.lnSeparateTimes);
            View iBottomLine = (View) itemDetail.findViewById(R.id.iBottomLine);
            String name = PrintOrderHelper.getName(item);

            name = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), item.getInventoryItemCode(), name);
            tvNumColumnOne.setText(name);
            tvNumColumnTwo.setText(MISACommon.formatQuantity(item.getQuantity() - item.getServedQuantity()));
            // Filled only in the times-column layout; in the other layout the lookup is null and
            // is skipped.
            if (tvNumTimesSendKitChen != null) {
                if (isTemplate) {
                    tvNumTimesSendKitChen.setText("N" + String.valueOf(item.getTimesToSendKitchenInOrder()));
                }
            }
            // Rows for another kitchen get the same suffix, strike-through and hidden quantity as
            // in template 1.
            if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {// khác bếp cùng order
                String itemName;
                if (!MISACommon.isNullOrEmpty(item.getKitchenName())) {
                    itemName = String.format("%s (%s)", tvNumColumnOne.getText(), item.getKitchenName());
                } else {
                    itemName = String.format("%s", tvNumColumnOne.getText());
                }
                tvNumColumnOne.setText(itemName);
                tvNumColumnOne.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//gạch ngang
                tvNumColumnOne.getPaint().setAntiAlias(true);
                tvNumColumnTwo.setVisibility(View.INVISIBLE);
            }
            // Unlike template 1, the parent separator here also needs the non-split kitchen type.
            if (isTemplate && linearLayoutLineSeparate != null) {
                if (item.isVisibleBottomSeparateTimes()) {
                    linearLayoutLineSeparate.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutLineSeparate.setVisibility(View.GONE);
                }
            }
            // Same height estimate as template 1: the padded wrapped height, scaled by
            // computeRowHeight.
            int contentHeight = measureTextHeight(tvNumColumnOne.getText().toString(), tvNumColumnOne.getTextSize(), tvNumColumnOne.getTypeface(), nameWidth, itemPadding) + 2 * itemPadding;
            contentHeight = computeRowHeight(contentHeight, measureTextWidth(tvNumColumnOne.getText().toString(), tvNumColumnOne.getTextSize(), tvNumColumnOne.getTypeface(), nameWidth, itemPadding) + 2 * itemPadding);

            tvNumColumnOne.setMinHeight(contentHeight);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(nameWidth, contentHeight);
            tvNumColumnOne.setLayoutParams(layoutParams);
            tvNumColumnOne.setGravity(Gravity.CENTER_VERTICAL);

            TextView tvDescription = (TextView) itemDetail.findViewById(R.id.tvDescription);// món ăn

            // The description is hidden for rows that carry an addition code, as in template 1.
            if (TextUtils.isEmpty(item.getDescription()) || !TextUtils.isEmpty(orDetail.getCode())) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setText(String.format("+ %s", item.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                int additionHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), nameWidth, itemPadding) + 2 * itemPadding;
                tvDescription.setMinHeight(additionHeight);
                contentHeight += additionHeight;
                if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {// khác bếp cùng order
                    tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//gạch ngang
                    tvDescription.getPaint().setAntiAlias(true);
                }
            }
            TextView tvDescriptionMaterial = itemDetail.findViewById(R.id.tvDescriptionMaterial);// cho món tp
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(item.getDescriptionPrintMaterial())) {
                tvDescriptionMaterial.setText(item.getDescriptionPrintMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                // The material height is added once to the estimate, while the minimum height gets
                // one extra padding.
                int material = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), nameWidth, itemPadding) + 2 * itemPadding;
                tvDescriptionMaterial.setMinHeight(material + itemPadding);
                contentHeight += material;
                if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {// khác bếp cùng order
                    tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//gạch ngang
                    tvDescriptionMaterial.getPaint().setAntiAlias(true);
                }
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }
            List<OrderDetail> listDetail = orDetail.getDetails();// thêm chú thích cho món ăn
            // Same separator and background rules by position and child count as template 1.
            if (i != lstOrderDetail.size() - 1) {
                if (listDetail == null || listDetail.isEmpty()) { // không có món thêm thỉ vẽ
                    iBottomLine.setVisibility(View.GONE);
                    lnBottom.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                } else {
                    iBottomLine.setVisibility(View.VISIBLE);
                    lnBottom.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                }
            } else {
                iBottomLine.setVisibility(View.GONE);
                lnBottom.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }

            if (TextUtils.isEmpty(orDetail.getCode())) {// nếu không phải là món thêm
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionColumnOne.setText(orDetail.getCode());
                // The addition code is measured at additionWidth with a single padding.
                int additionHeight = measureTextHeight(tvAdditionColumnOne.getText().toString(), tvAdditionColumnOne.getTextSize(), tvAdditionColumnOne.getTypeface(), additionWidth, itemPadding) + itemPadding;
                tvAdditionColumnOne.setMinHeight(additionHeight);
                contentHeight += additionHeight;
                if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {// khác bếp cùng order
                    tvAdditionColumnOne.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//gạch ngang
                    tvAdditionColumnOne.getPaint().setAntiAlias(true);
                }
            }
            itemDetail.measure(
                    View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int height1 = itemDetail.getMeasuredHeight();
            // Keeps the larger of the layout's measurement and the text estimate.
            if (height1 < contentHeight) {
                height1 = contentHeight;
            }
            lnContent.addView(itemDetail, new LinearLayout.LayoutParams(paperSize, height1));
            if (listDetail != null && !listDetail.isEmpty()) {
                for (int j = 0; j < listDetail.size(); j++) {
                    OrderDetail itemDetailAdd = listDetail.get(j);
                    int addHeight = 0;
                    // The child layout follows isTemplate.
                    View detailAdd = inflater.inflate(isTemplate ? R.layout.item_print_process_times_send_kitchen_temp_2_k58_child : R.layout.item_print_process_temp_2_k58_child, null);
                    TextSizeUtils.applyTextSize(detailAdd, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).textSize);
                    if (printInfo.isBoldContentOneTicket()) {
                        boldTextViews(detailAdd);
                    }
                    LinearLayout lnRootChild = (LinearLayout) detailAdd.findViewById(R.id.lnRootChild);
                    TextView tvChildItemName = (TextView) detailAdd.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = (TextView) detailAdd.findViewById(R.id.tvChildQuantity);

                    View iBottomLineChild = (View) detailAdd.findViewById(R.id.iBottomLineChild);

                    final LinearLayout lnSeparateTimes = (LinearLayout) detailAdd.findViewById(R.id.lnSeparateTimes);
                    tvChildQuantity.setText(MISACommon.formatQuantity(itemDetailAdd.getQuantity() - itemDetailAdd.getServedQuantity()));
                    String name1 = PrintOrderHelper.getName(itemDetailAdd);

                    name1 = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), itemDetailAdd.getInventoryItemCode(), name1);
                    tvChildItemName.setText(name1);

                    if (orderPrintWrapper.isHasTimesSendKitchen() && !itemDetailAdd.isPrintSameKitchenBar()) {// khác bếp cùng order
                        String itemName;
                        if (!MISACommon.isNullOrEmpty(itemDetailAdd.getKitchenName())) {
                            itemName = String.format("%s (%s)", tvChildItemName.getText(), itemDetailAdd.getKitchenName());
                        } else {
                            itemName = String.format("%s", tvChildItemName.getText());
                        }
                        tvChildItemName.setText(itemName);
                        tvChildItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//gạch ngang
                        tvChildItemName.getPaint().setAntiAlias(true);
                        tvChildQuantity.setVisibility(View.INVISIBLE);
                    }

                    // Child separators use isTemplate here, the same flag as the parent row.
                    if (isTemplate && lnSeparateTimes != null) {
                        if (itemDetailAdd.isVisibleBottomSeparateTimes()) {
                            lnSeparateTimes.setVisibility(View.VISIBLE);
                        } else {
                            lnSeparateTimes.setVisibility(View.GONE);
                        }
                    }
                    // Reuses contentHeight for the child estimate; the parent row was already
                    // added with its own height.
                    contentHeight = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, itemPadding) + 2 * itemPadding;
                    contentHeight = computeRowHeight(contentHeight, measureTextWidth(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, itemPadding) + 2 * itemPadding);
                    tvChildItemName.setMinHeight(contentHeight);

                    LinearLayout lnNote = (LinearLayout) detailAdd.findViewById(R.id.lnNote);// add chú thích tại món
                    TextView tvNote = (TextView) detailAdd.findViewById(R.id.tvNote);
                    String description = itemDetailAdd.getDescription();
                    if (TextUtils.isEmpty(description)) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        tvNote.setText(String.format("(%s)", description));
                        addHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), additionWidth, itemPadding) + itemPadding;
                        tvNote.setMinHeight(addHeight);
                        contentHeight += addHeight;
                        if (orderPrintWrapper.isHasTimesSendKitchen() && !itemDetailAdd.isPrintSameKitchenBar()) {// khác bếp cùng order
                            tvNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);//gạch ngang
                            tvNote.getPaint().setAntiAlias(true);
                        }
                    }
                    // Extra padding and the separator are given only to children that are not
                    // last, as in template 1.
                    if (j != listDetail.size() - 1) {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        contentHeight += itemPadding;
                    } else {
                        iBottomLineChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    contentHeight += 3;
                    detailAdd.measure(
                            View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // The larger of the measured height and the estimate becomes the child's fixed
                    // height.
                    addHeight = detailAdd.getMeasuredHeight();
                    if (addHeight < contentHeight) {
                        addHeight = contentHeight;
                    }
                    detailAdd.setMinimumHeight(addHeight);
                    lnContent.addView(detailAdd, new LinearLayout.LayoutParams(paperSize, addHeight));
                }
            }
        }
    }

    /**
     * Sets the kitchen-name header line. The name is used only when PrintInfo allows it. In
     * split-by-times mode with a positive count, the line is a formatted string resource chosen by
     * the count. Otherwise it is the name in parentheses. When the result is empty the line is
     * hidden.
     */
    private void showKitchenName() {
        String kitchenName = null, kitchenNameTimesSendKitchen = null;
        // Without the display flag kitchenName stays null, so only the name-free times strings or
        // nothing can show.
        if (printInfo.ismIsDisplayKitchenBarOneTicket()) {
            kitchenName = printData.getKitchenName();
        }
        // All three conditions are required: times-sent data, a count above zero and the split
        // kitchen type. A count of 0 or less falls to the plain name branch below.
        if (orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getNumberTimesSendKitchen() > 0
                && orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN
        ) {
            if (!MISACommon.isNullOrEmpty(kitchenName)) {
                // Counts 1, 2 and 3 each have their own string. Any count of 4 or more uses one
                // string with the count as an argument, so after the guard above every count gets
                // a string.
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenNameTimesSendKitchen = String.format(
                            Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times_1),
                            kitchenName
                    );
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenNameTimesSendKitchen = String.format(
                            Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times_2),
                            kitchenName
                    );
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenNameTimesSendKitchen = String.format(Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times_3),
                            kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                    // For example, a count of 5 formats this string with the kitchen name and 5.
                    kitchenNameTimesSendKitchen = String.format(
                            Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times),
                            kitchenName, orderPrintWrapper.getNumberTimesSendKitchen());
                }
            } else {
                // With no kitchen name, the count-only strings are used, chosen by the same
                // ranges.
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenNameTimesSendKitchen = context.getString(R.string.print_order_process_kitchen_only_times_1);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenNameTimesSendKitchen = context.getString(R.string.print_order_process_kitchen_only_times_2);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenNameTimesSendKitchen = context.getString(R.string.print_order_process_kitchen_only_times_3);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                    kitchenNameTimesSendKitchen = String.format(
                            Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_only_times), orderPrintWrapper.getNumberTimesSendKitchen());
                }
            }

        } else {
            // The non-split or zero-count case shows only the name in parentheses, or nothing when
            // the name is empty.
            if (!MISACommon.isNullOrEmpty(kitchenName)) {
                kitchenNameTimesSendKitchen = String.format(Locale.getDefault(), "(%s)", kitchenName);
            }
        }
        // An empty or null result hides the line rather than printing a blank one.
        if (!MISACommon.isNullOrEmpty(kitchenNameTimesSendKitchen)) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText(kitchenNameTimesSendKitchen);
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every header field of the bound layout from the order and, for dates and senders, from
     * the first detail row. Each optional line is shown only when its value is present and, where
     * PrintInfo has a switch for it, that switch is on.
     */
    public void fillOrderInfo(Order order, List<OrderDetailPrintData> lstOrderDetail) {
        // The title is always the processing-ticket string, whatever the order type.
        tvReceipt.setText(context.getString(R.string.print_common_title_process));

        // Runs before the rest of the header so the print count is in place; showKitchenName then
        // sets its own line.
        updatePrintCountText();
        showKitchenName();

        // Set hiển thị trên phiếu in delivery
        OrderType orderType = order.getEOrderType();
        // A null order type would throw here on switching; getView's catch logs it and the rest of
        // the header stays unfilled.
        switch (orderType) {
            case DELIVERY:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                // The delivery label is built as "(" + the delivery text + an optional " - " and
                // partner part + ")".
                StringBuilder deliveryString = new StringBuilder();
                deliveryString.append("(");
                deliveryString.append(context.getString(R.string.common_delivery));
                // Without the partner-name switch the label is just the delivery text in
                // parentheses. With it, the order's partner name is used when set; otherwise a
                // fixed delivery-form code selects between two partner labels.
                if (printInfo.isShowDeliveryPartnerName()) {
                    // Set hiển thị tên đơn vị giao hàng
                    if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
                        deliveryString.append(" - ");
                        deliveryString.append(order.getDeliveryPartnerName());
                    } else {
                        // Nếu tên đơn vị ko có
                        // --> Xét tiếp sang đối tác ahamove
                        if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                            deliveryString.append(" - ");
                            deliveryString.append(
                                    context.getString(R.string.label_btn_ahamove_partner));
                        } else {
                            deliveryString.append(" - ");
                            deliveryString.append(context.getString(R.string.delivery_restaurant));
                        }
                    }
                }
                deliveryString.append(")");
                tvDeliveryReceipt.setText(deliveryString.toString());
                break;
            case BRING_HOME:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_take_away) + ")");
                break;
            // Dine-in orders hide the order-type line.
            case AT_RESTAURANT:
                tvDeliveryReceipt.setVisibility(View.GONE);
                break;
            case BOOKING:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_booking) + ")");
                break;
            // Any other order type leaves the line as the layout declares it.
            default:
                break;
        }


        // The table line is hidden when the order has no table name.
        if (!TextUtils.isEmpty(order.getTableName())) {
            lnTable.setVisibility(View.VISIBLE);
            tvTable.setText(order.getTableName());
        } else {
            lnTable.setVisibility(View.GONE);
        }
        // Local copy of the serve-by-number setting. It is cleared below once the waiting number
        // takes the large centred slot, so the order number then prints on its normal line.
        boolean isUseNumberToServe = printInfo.isUseOrderWaitingNoToServe();
        // The waiting number appears only when AppConfig.secondFlagEnabled is set or the
        // permission check passes, and the order has a waiting number.
        if (AppConfig.secondFlagEnabled || PermissionManager.getInstance().isWaitingNoTsForOther()) {
            if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(order.getWaitingNumber());
                //  cho số trên tiêu đề đơn và để set độ lớn và gravity centerbottom
                if (isUseNumberToServe) {
                    // With serve-by-number on, the waiting number is printed large and centred at
                    // the bottom of its line.
                    lnWaitingNumber.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    tvWaitingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_title_print_waiting_note_size_large));
                    // For example, with the setting on and waiting number 12, 12 is printed large
                    // and the order number goes on its normal line. With no waiting number, the
                    // flag stays true and the order number takes the large centred slot.
                    isUseNumberToServe = false;
                } else {
                    lnWaitingNumber.setGravity(Gravity.START);
                    // Otherwise the waiting number aligns to the start, in the content size for
                    // the K58 or K80 page type.
                    tvWaitingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(printInfo.getEPageType() == PageType.K58 ? R.dimen.font_content_invoice_receipt_k58 : R.dimen.font_content_invoice_receipt_k80));
                }
            } else {
                lnWaitingNumber.setVisibility(View.GONE);
            }
        } else {
            lnWaitingNumber.setVisibility(View.GONE);
        }
        boolean isFromMobileFromTabletButDisplayNo;
        // Still true only when serve-by-number is on and the waiting number was not shown.
        isFromMobileFromTabletButDisplayNo = isUseNumberToServe;
        if (!TextUtils.isEmpty(order.getOrderNo())) {// số order
            // Only one of the two order-number views is shown; with no order number both are
            // hidden.
            if (isFromMobileFromTabletButDisplayNo) {
                lnOrderNo.setVisibility(View.GONE);
                llOrderNoCenter.setVisibility(View.VISIBLE);
                tvOrderNoCenter.setText(order.getOrderNo());
            } else {
                llOrderNoCenter.setVisibility(View.GONE);
                lnOrderNo.setVisibility(View.VISIBLE);
                tvOrderNo.setText(order.getOrderNo());
            }
        } else {
            llOrderNoCenter.setVisibility(View.GONE);
            lnOrderNo.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            // The waiter's name is filled whenever present, but its line shows only when PrintInfo
            // allows it.
            if (this.printInfo.ismIsDisplayServiceOneTicket())
                lnOrderEmployee.setVisibility(View.VISIBLE);
            else lnOrderEmployee.setVisibility(View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }

        // Zero guests hides the guest line; any other count is printed as an integer when the
        // display switch is on.
        if (order.getNumberOfPeople() != 0) {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            if (this.printInfo.ismIsDisplayGuessQuantityOneTicket())
                lnNumberCustomer.setVisibility(View.VISIBLE);
            else lnNumberCustomer.setVisibility(View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }
        // Dates come from the first detail row. With a null or empty list, the date and
        // booking-time lines are left as the layout declares them.
        if (lstOrderDetail != null && !lstOrderDetail.isEmpty()) {
            // The first detail's send date is printed as two DateTimeUtils formats, as "A (B)",
            // and is hidden when null.
            Date sendKitchen = lstOrderDetail.get(0).getOrderDetail().getSendKitchenBarDate();
            if (sendKitchen != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(sendKitchen), DateTimeUtils.formatWithConfiguredPattern(sendKitchen)));
                if (this.printInfo.ismIsDisplayOrderDateOneTicket())
                    lnReceiptDate.setVisibility(View.VISIBLE);
                else lnReceiptDate.setVisibility(View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }

            // The booking start time shows only for BOOKING orders, in the same two-format style.
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getFromTime()),
                        DateTimeUtils.formatWithConfiguredPattern(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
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
        // The due date uses the same two-format style and is hidden when null.
        if (order.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getShippingDueDate()),
                    DateTimeUtils.formatWithConfiguredPattern(order.getShippingDueDate())));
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
        // Sender names come from the first detail row and need the sender switch and a non-empty
        // list; otherwise both lines are hidden.
        if (printInfo.isDisplaySenderOneTicket() && lstOrderDetail != null && !lstOrderDetail.isEmpty()) {
            OrderDetail detail = lstOrderDetail.get(0).getOrderDetail();
            if (!TextUtils.isEmpty(detail.getSenderName())) {
                tvSender.setText(detail.getSenderName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }
            // The re-sender line also needs showPrintCount, passed in through the constructor.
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
        // The partner code shows only when its switch is on and the code is non-empty.
        if (!printInfo.isShowOrderPartnerCode() || MISACommon.isNullOrEmpty(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.GONE);
        } else {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        }
    }

}
