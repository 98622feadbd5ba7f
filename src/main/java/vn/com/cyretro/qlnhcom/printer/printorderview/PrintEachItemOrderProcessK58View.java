/*
 * Builds the on-screen layout of a kitchen or bar ticket for 58 mm-class paper (the "K58"
 * layouts), which prints each dish on its own ticket. The constructor reads the paper width and
 * the chosen separate-ticket template from the print info and derives the column widths used for
 * text measuring. `getView` must run first: it inflates the outer layout, binds the view fields,
 * fills the order header in `bindOrderInfo`, and then calls `printItemsByTemplate`. That method
 * picks one of three row builders. Each builder appends one parent row per dish and one child row
 * per added dish into the shared content container, with an explicit height for every row.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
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
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderPrintWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * Used as an `IOnCreateViewListener` that turns an order and its print rows into a single view.
 * The layout fields without a binding (`inflater`, `context`, `lnContent`, `tvReceipt`, and the
 * header rows) come from `BasePrintOrder`.
 */
public class PrintEachItemOrderProcessK58View extends BasePrintOrder implements IOnCreateViewListener {

    /**
     * Full printable width in the units the print info reports; every parent and child row is
     * added to `lnContent` with exactly this width.
     */
    int paperSize;
    /**
     * Extra spacing added around each measured text block. The constructor sets it to 0, so the
     * many `+= lineSpacing` steps below add nothing unless another class in this package changes
     * the field.
     */
    int lineSpacing;
    /**
     * Width used when measuring a parent dish's name and description lines. It is the whole paper
     * width for template 1 and the name column's share of it for the other templates.
     */
    int itemColumnWidth;
    /**
     * Width used when measuring child (added-dish) names, notes and the addition group code;
     * always 40 less than `itemColumnWidth`.
     */
    int childColumnWidth;
    /**
     * List column header row. The bound fields here stay null until `getView` calls
     * `ButterKnife.bind`, so the builders and `bindOrderInfo` must only run after that.
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;
    /**
     * Row showing how many items went out in this send to the kitchen; toggled only by
     * `showItemCountOfSendTimes`.
     */
    @BindView(R.id.lnTotalItemOfSendTimes)
    LinearLayout lnTotalItemOfSendTimes;
    /**
     * Running number shown for drinks and concoctions in split-item mode; set in `bindOrderInfo`.
     */
    @BindView(R.id.tvItemNumber)
    TextView tvItemNumber;
    @BindView(R.id.tvTotalItemInSendTimesQuantity)
    TextView tvTotalItemInSendTimesQuantity;
    /**
     * Source of the print data, the kitchen print type (split item or not), the send-count fields
     * and the item number; kept for all later calls.
     */
    private OrderPrintWrapper orderPrintWrapper;
    private PrintData printData;
    private PrintInfo printInfo;

    /**
     * Captures the wrapper, its print data and print info, then fixes the column widths once, so
     * changes to the print info after construction do not resize the columns.
     */
    public PrintEachItemOrderProcessK58View(Context context, boolean showPrintCount, int printCount, OrderPrintWrapper printWrapper) {
        super(context, showPrintCount, printCount);
        this.inflater = LayoutInflater.from(this.context);
        this.orderPrintWrapper = printWrapper;
        this.printData = orderPrintWrapper.getPrintData();
        this.printInfo = printData.getPrintInfo();
        Resources r = this.context.getResources();
        paperSize = this.printInfo.getPaperSize();
        lineSpacing = 0;
        // Template 1 has no quantity column, so names may use the full width. For example,
        // paperSize 384 gives itemColumnWidth 384 and childColumnWidth 344.
        if (this.printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            itemColumnWidth = paperSize;
            childColumnWidth = itemColumnWidth - 40;
        } else {
            // Splits the width by the two resource weights, multiplying before the integer
            // division to keep precision. For example, with weights 3 and 1 and paperSize 384:
            // 384*3/(3+1) = 288 for names, and 288-40 = 248 for children.
            itemColumnWidth = paperSize * r.getInteger(R.integer.weight_list_process_item_k58)
                    / (r.getInteger(R.integer.weight_list_process_item_k58) + r.getInteger(R.integer.weight_list_process_quantity_k58));
            childColumnWidth = itemColumnWidth - 40;
        }
    }

    /**
     * Dispatches on the separate-ticket template: template 1 goes to the plain builder, template 2
     * to the bottom-line builder, and any other value, including template 3, goes to
     * `printItemsTemplate3`.
     */
    private void printItemsByTemplate(List<OrderDetailPrintData> listOrderDetail) {
        try {
            if (this.printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
                printItemsPlain(listOrderDetail);
            } else if (this.printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_2) {
                printItemsWithBottomLine(listOrderDetail);
            } else {
                printItemsTemplate3(listOrderDetail);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Template 1 builder: there is no quantity column, so the remaining quantity is written inline
     * after the name as "name: qty unit", except for split-item tickets, which show no quantity
     * for most dish types.
     */
    private void printItemsPlain(List<OrderDetailPrintData> listOrderDetail) {
        // No column headers in this template, because there is no separate quantity column to
        // label.
        lnTitleListView.setVisibility(View.GONE);
        showItemCountOfSendTimes();
        for (int index = 0; index < listOrderDetail.size(); index++) {
            OrderDetailPrintData printDataItem = listOrderDetail.get(index);
            OrderDetail item = printDataItem.getOrderDetail();

            // Every dish gets a freshly inflated row, and text size and bolding are applied to it
            // before measuring, so the measured heights match the printed style.
            View view = inflater.inflate(R.layout.item_print_each_item_k58, null);
            TextSizeUtils.applyTextSize(view, TextSizeUtils.getTextStyle(this.printInfo.getSizeTypeContentOnceItem()).contentSize);
            if (this.printInfo.isBoldContentOnceItem())
                boldTextViews(view);
            TextView tvItemName = (TextView) view.findViewById(R.id.tvItemName);
            TextView tvAdditionName = (TextView) view.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = view.findViewById(R.id.lnAddition);
            // Display name built from the display-item setting, the item code and the item name;
            // the same helper is used for every row type in this class.
            String displayItemName = PrintFormatUtils.getDisplayName(this.printInfo.getEDisplayItemType(), item.getInventoryItemCode(), PrintOrderHelper.getName(item));

            // In split-item mode each ticket holds a single unit, so most dishes show only name
            // and unit. DISH_BY_MATERIAL items still show a quantity. For example, with 5 ordered,
            // 2 served and unit "cup", non-split mode prints "Name: 3 cup".
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM && item.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                if (TextUtils.isEmpty(item.getUnitName()))
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s</b>", displayItemName)));
                else
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s</b> (%s)", displayItemName, item.getUnitName())));
            } else {
                // Remaining quantity is ordered minus served, so already served portions are not
                // sent again.
                if (TextUtils.isEmpty(item.getUnitName()))
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b>", displayItemName, MISACommon.formatQuantity(item.getQuantity() - item.getServedQuantity()))));
                else
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b> %s", displayItemName, MISACommon.formatQuantity(item.getQuantity() - item.getServedQuantity()), item.getUnitName())));
            }

            // `nameHeight` starts as the name's own measured height at `itemColumnWidth`. It then
            // becomes the running height of the whole parent row as optional lines are added
            // below.
            int nameHeight = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemColumnWidth, lineSpacing);
            nameHeight += lineSpacing * 2;
            tvItemName.setMinHeight(nameHeight);
            // Fixes the name view's width to the measuring width so that the wrapped line count
            // printed matches the count that was measured.
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemColumnWidth, nameHeight));
            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            // The dish note shows only when there is no addition group code. When a code exists,
            // the code line takes that place instead.
            if (!TextUtils.isEmpty(item.getDescription()) && TextUtils.isEmpty(printDataItem.getCode())) {
                int descriptionHeight;
                //in món đơn
                if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                    tvDescription.setText(String.format("(%s)", item.getDescription()));
                } else {
                    tvDescription.setText(String.format("+ %s", item.getDescription()));
                }
                tvDescription.setVisibility(View.VISIBLE);
                descriptionHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemColumnWidth, lineSpacing);
                tvDescription.setMinHeight(descriptionHeight);
                nameHeight += descriptionHeight;
            } else {
                tvDescription.setVisibility(View.GONE);
            }
            TextView tvDescriptionMaterial = (TextView) view.findViewById(R.id.tvDescriptionMaterial);
            // Extra material text appears only for DISH_BY_MATERIAL items that carry one; its
            // height joins the row total.
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(item.getDescriptionPrintOnceItemMaterial())) {
                int materialDescriptionHeight;
                tvDescriptionMaterial.setText(item.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                materialDescriptionHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), itemColumnWidth, lineSpacing);
                tvDescriptionMaterial.setMinHeight(materialDescriptionHeight);
                nameHeight += materialDescriptionHeight;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }
            // Child rows (added dishes) belonging to this dish; may be null or empty, and both
            // cases mean no child rows are added.
            List<OrderDetail> listOrderAddition = printDataItem.getDetails();
            // A non-empty group code turns on the addition line. It is measured at the narrower
            // child width because it sits in the indented area.
            if (!TextUtils.isEmpty(printDataItem.getCode())) {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(printDataItem.getCode());
                int additionNameHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), childColumnWidth, lineSpacing);
                additionNameHeight += lineSpacing;
                tvAdditionName.setMinHeight(additionNameHeight);
                nameHeight += additionNameHeight;
            } else {
                lnAddition.setVisibility(View.GONE);
            }

            // Measures the inflated row with width at most `paperSize` and unconstrained height,
            // giving the layout's own natural height to compare with the summed text heights.
            view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int viewMeasuredHeight = view.getMeasuredHeight();
            // The row height is the larger of the summed text heights and the measured layout
            // height. For example, text sum 60 and measured 72 gives 72, so nothing is clipped.
            if (viewMeasuredHeight >= nameHeight) {
                nameHeight = viewMeasuredHeight;
            }
            // Parent row goes in before its children, so added dishes print directly under the
            // dish they belong to.
            lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, nameHeight));

            // One child row per added dish, each with its own height computed the same way as the
            // parent's.
            if (listOrderAddition != null && !listOrderAddition.isEmpty()) {
                for (int subIndex = 0; subIndex < listOrderAddition.size(); subIndex++) {
                    OrderDetail orderDetailChild = listOrderAddition.get(subIndex);
                    View viewChild = inflater.inflate(R.layout.item_print_each_item_k58_child, null);
                    TextSizeUtils.applyTextSize(viewChild, TextSizeUtils.getTextStyle(this.printInfo.getSizeTypeContentOnceItem()).contentSize);
                    if (this.printInfo.isBoldContentOnceItem())
                        boldTextViews(viewChild);
                    TextView tvChildItemName = viewChild.findViewById(R.id.tvChildItemName);

                    String childDisplayItemName = PrintFormatUtils.getDisplayName(this.printInfo.getEDisplayItemType(), orderDetailChild.getInventoryItemCode(), PrintOrderHelper.getName(orderDetailChild));

                    // Child rows in split-item mode never show a quantity, whatever the item type;
                    // otherwise they show remaining = ordered - served.
                    if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                        if (TextUtils.isEmpty(orderDetailChild.getUnitName()))
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s</b>", childDisplayItemName)));
                        else
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s</b> (%s)", childDisplayItemName, orderDetailChild.getUnitName())));
                    } else {
                        if (TextUtils.isEmpty(orderDetailChild.getUnitName()))
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b>", childDisplayItemName, MISACommon.formatQuantity(orderDetailChild.getQuantity() - orderDetailChild.getServedQuantity()))));
                        else
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b> %s", childDisplayItemName, MISACommon.formatQuantity(orderDetailChild.getQuantity() - orderDetailChild.getServedQuantity()), orderDetailChild.getUnitName())));
                    }

                    // Child height starts from the name measured at `childColumnWidth`, plus
                    // spacing above and below.
                    int typeFaceTotal = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), childColumnWidth, lineSpacing);
                    typeFaceTotal += lineSpacing;
                    typeFaceTotal += lineSpacing;
                    tvItemName.setMinHeight(typeFaceTotal);
                    TextView tvNote = (TextView) viewChild.findViewById(R.id.tvNote);
                    // A child note, when present, is shown in parentheses and its height is added
                    // to the child total.
                    if (TextUtils.isEmpty(orderDetailChild.getDescription())) {
                        tvNote.setVisibility(View.GONE);
                    } else {
                        tvNote.setText(String.format("(%s)", orderDetailChild.getDescription()));
                        int measureNoteHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), childColumnWidth, lineSpacing);
                        measureNoteHeight += lineSpacing;
                        tvNote.setMinHeight(measureNoteHeight);
                        typeFaceTotal += measureNoteHeight;
                    }
                    // Adds a fixed 3-unit margin to the child total before comparing it with the
                    // measured height.
                    typeFaceTotal += 3;
                    // In this template the child is measured with at most `childColumnWidth` of
                    // width, but it is added to `lnContent` at full paper width.
                    viewChild.measure(View.MeasureSpec.makeMeasureSpec(childColumnWidth, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int viewChildMeasuredHeight = viewChild.getMeasuredHeight();
                    if (viewChildMeasuredHeight >= typeFaceTotal) {
                        typeFaceTotal = viewChildMeasuredHeight;
                    }
                    // Child rows are appended in list order right after their parent, within the
                    // same loop pass.
                    lnContent.addView(viewChild, new LinearLayout.LayoutParams(paperSize, typeFaceTotal));
                }
            }
        }
    }

    /**
     * Template 2 builder: a separate quantity column with per-row borders. The last dish, and the
     * last child of each dish, get the closing background and no bottom line.
     */
    private void printItemsWithBottomLine(List<OrderDetailPrintData> listOrderDetail) {
        // Column headers are shown because this template has a quantity column.
        lnTitleListView.setVisibility(View.VISIBLE);
        showItemCountOfSendTimes();
        for (int index = 0; index < listOrderDetail.size(); index++) {
            OrderDetailPrintData printDataItem = listOrderDetail.get(index);
            OrderDetail item = printDataItem.getOrderDetail();

            // Uses the process-layout rows, which have a quantity view, a bottom-line view and a
            // root whose background draws the borders.
            View view = inflater.inflate(R.layout.item_print_each_item_process_k58, null);
            TextSizeUtils.applyTextSize(view, TextSizeUtils.getTextStyle(this.printInfo.getSizeTypeContentOnceItem()).contentSize);
            if (this.printInfo.isBoldContentOnceItem())
                boldTextViews(view);
            TextView tvItemName = (TextView) view.findViewById(R.id.tvItemName);
            LinearLayout lnRoot = (LinearLayout) view.findViewById(R.id.layout_root);
            TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = (TextView) view.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = view.findViewById(R.id.lnAddition);
            View ibottomLineOfItem = view.findViewById(R.id.iBottomLine);
            tvItemName.setText(PrintFormatUtils.getDisplayName(this.printInfo.getEDisplayItemType(), item.getInventoryItemCode(), PrintOrderHelper.getName(item)));
            // Quantity rule: in split-item mode, DISH_BY_MATERIAL and COMBO items show remaining
            // quantity while other types show 1 per ticket; in non-split mode every item shows
            // remaining. For example, 4 ordered and 1 served gives 3, or 1 for a split plain dish.
            double quantity;
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                InventoryItemType itemType = item.getEInventoryItemType();
                if (itemType == InventoryItemType.DISH_BY_MATERIAL || item.getEInventoryItemType() == InventoryItemType.COMBO) {
                    quantity = item.getQuantity() - item.getServedQuantity();
                } else {
                    quantity = 1;
                }
            } else {
                quantity = item.getQuantity() - item.getServedQuantity();
            }
            tvQuantity.setText(MISACommon.formatQuantity(quantity));

            // Name height here includes spacing above and below, and is fixed on the name view
            // before the optional lines are summed into `nameHeight`.
            int nameHeight = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemColumnWidth, lineSpacing);
            nameHeight += lineSpacing;
            nameHeight += lineSpacing;
            tvItemName.setMinHeight(nameHeight);
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemColumnWidth, nameHeight));
            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            // As in template 1, the note is hidden when the dish has an addition group code; here
            // it always uses the "+ " prefix.
            if (!TextUtils.isEmpty(item.getDescription()) && TextUtils.isEmpty(printDataItem.getCode())) {
                int descriptionHeight;
                tvDescription.setText(String.format("+ %s", item.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                descriptionHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemColumnWidth, lineSpacing);
                descriptionHeight += lineSpacing;
                descriptionHeight += lineSpacing;
                tvDescription.setMinHeight(descriptionHeight);
                nameHeight += descriptionHeight;
            } else {
                tvDescription.setVisibility(View.GONE);
            }
            TextView tvDescriptionMaterial = (TextView) view.findViewById(R.id.tvDescriptionMaterial);
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(item.getDescriptionPrintOnceItemMaterial())) {
                int materialDescriptionHeight;
                tvDescriptionMaterial.setText(item.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                materialDescriptionHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), itemColumnWidth, lineSpacing);
                materialDescriptionHeight += lineSpacing;
                materialDescriptionHeight += lineSpacing;
                tvDescriptionMaterial.setMinHeight(materialDescriptionHeight);
                nameHeight += materialDescriptionHeight;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }
            List<OrderDetail> listOrderAddition = printDataItem.getDetails();
            // Last dish: no bottom line and the closing background, so the table edge ends with
            // this row.
            if (index == (listOrderDetail.size() - 1)) {//item cuối
                ibottomLineOfItem.setVisibility(View.GONE);
                lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            } else {//không phải item cuối
                // A dish that is not last and has children shows its bottom line, separating it
                // from its child rows. A dish without children uses the same closing background as
                // the last dish.
                if (listOrderAddition != null && !listOrderAddition.isEmpty()) {//có mon them
                    ibottomLineOfItem.setVisibility(View.VISIBLE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                } else {//khong co mon them
                    ibottomLineOfItem.setVisibility(View.GONE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }
            }
            // Group code line sits in the indented area and is measured at the child width.
            if (!TextUtils.isEmpty(printDataItem.getCode())) {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(printDataItem.getCode());
                int additionNameHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), childColumnWidth, lineSpacing);
                additionNameHeight += lineSpacing;
                tvAdditionName.setMinHeight(additionNameHeight);
                nameHeight += additionNameHeight;
            } else {
                lnAddition.setVisibility(View.GONE);
            }
            // Natural height of the row at paper width, compared against the summed text heights
            // so the larger one is used.
            view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int viewMeasuredHeight = view.getMeasuredHeight();
            if (viewMeasuredHeight >= nameHeight) {
                nameHeight = viewMeasuredHeight;
            }
            // Parent row is added first at full width and the chosen height; its children follow
            // immediately.
            lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, nameHeight));

            if (listOrderAddition != null && !listOrderAddition.isEmpty()) {
                for (int subIndex = 0; subIndex < listOrderAddition.size(); subIndex++) {
                    OrderDetail orderDetailChild = listOrderAddition.get(subIndex);
                    View viewChild = inflater.inflate(R.layout.item_print_each_item_process_k58_child, null);
                    TextSizeUtils.applyTextSize(viewChild, TextSizeUtils.getTextStyle(this.printInfo.getSizeTypeContentOnceItem()).contentSize);
                    if (this.printInfo.isBoldContentOnceItem())
                        boldTextViews(viewChild);
                    LinearLayout lnRootChild = viewChild.findViewById(R.id.lnRootChild);
                    TextView tvChildItemName = viewChild.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = viewChild.findViewById(R.id.tvChildQuantity);
                    View ibottomLineOfItemChild = viewChild.findViewById(R.id.iBottomLineChild);
                    // Split-item children always show 1; otherwise they show ordered minus served.
                    double quantityChild = orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM ? 1 : (orderDetailChild.getQuantity() - orderDetailChild.getServedQuantity());
                    tvChildQuantity.setText(MISACommon.formatQuantity(quantityChild));
                    tvChildItemName.setText(PrintFormatUtils.getDisplayName(this.printInfo.getEDisplayItemType(), orderDetailChild.getInventoryItemCode(), PrintOrderHelper.getName(orderDetailChild)));
                    // Child height starts from its name measured at the child width, with spacing
                    // above and below.
                    int typeFaceTotal = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), childColumnWidth, lineSpacing);
                    typeFaceTotal += lineSpacing;
                    typeFaceTotal += lineSpacing;
                    tvItemName.setMinHeight(typeFaceTotal);
                    LinearLayout lnNote = viewChild.findViewById(R.id.lnNote);
                    TextView tvNote = (TextView) viewChild.findViewById(R.id.tvNote);
                    if (TextUtils.isEmpty(orderDetailChild.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        tvNote.setText(String.format("(%s)", orderDetailChild.getDescription()));
                        int measureNoteHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), childColumnWidth, lineSpacing);
                        measureNoteHeight += lineSpacing;
                        tvNote.setMinHeight(measureNoteHeight);
                        typeFaceTotal += measureNoteHeight;
                    }
                    // The last child closes its group with the closing background and no bottom
                    // line; every other child shows a separator line and gets one more spacing
                    // unit of height.
                    if (subIndex == (listOrderAddition.size() - 1)) {//món con cuối
                        ibottomLineOfItemChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    } else {//không phải món con cuối
                        ibottomLineOfItemChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        typeFaceTotal += lineSpacing;
                    }
                    // Fixed 3-unit margin added before comparing with the measured layout height.
                    typeFaceTotal += 3;
                    // Unlike template 1, children here are measured at full paper width.
                    viewChild.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int viewChildMeasuredHeight = viewChild.getMeasuredHeight();
                    if (viewChildMeasuredHeight >= typeFaceTotal) {
                        typeFaceTotal = viewChildMeasuredHeight;
                    }
                    lnContent.addView(viewChild, new LinearLayout.LayoutParams(paperSize, typeFaceTotal));
                }
            }
        }
    }

    /**
     * Template 3 builder: the same rules as template 2 for quantities, notes, borders and heights,
     * but it inflates the template-3 row and child layouts.
     */
    private void printItemsTemplate3(List<OrderDetailPrintData> listOrderDetail) {
        // Column headers are shown for template 3 as well.
        lnTitleListView.setVisibility(View.VISIBLE);
        showItemCountOfSendTimes();
        for (int index = 0; index < listOrderDetail.size(); index++) {
            OrderDetailPrintData printDataItem = listOrderDetail.get(index);
            OrderDetail item = printDataItem.getOrderDetail();

            // Template-3 row layout; `getView` also inflates a template-3 outer layout for this
            // template.
            View view = inflater.inflate(R.layout.item_print_each_item_process_temp_3_k58, null);
            TextSizeUtils.applyTextSize(view, TextSizeUtils.getTextStyle(this.printInfo.getSizeTypeContentOnceItem()).contentSize);
            if (this.printInfo.isBoldContentOnceItem())
                boldTextViews(view);
            TextView tvItemName = (TextView) view.findViewById(R.id.tvItemName);
            LinearLayout lnRoot = (LinearLayout) view.findViewById(R.id.layout_root);
            TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = (TextView) view.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = view.findViewById(R.id.lnAddition);
            View ibottomLineOfItem = view.findViewById(R.id.iBottomLine);
            tvItemName.setText(PrintFormatUtils.getDisplayName(this.printInfo.getEDisplayItemType(), item.getInventoryItemCode(), PrintOrderHelper.getName(item)));
            // Same quantity rule as template 2: split mode prints 1 except for DISH_BY_MATERIAL
            // and COMBO items, which print ordered minus served.
            double quantity;
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                InventoryItemType itemType = item.getEInventoryItemType();
                if (itemType == InventoryItemType.DISH_BY_MATERIAL || item.getEInventoryItemType() == InventoryItemType.COMBO) {
                    quantity = item.getQuantity() - item.getServedQuantity();
                } else {
                    quantity = 1;
                }
            } else {
                quantity = item.getQuantity() - item.getServedQuantity();
            }
            tvQuantity.setText(MISACommon.formatQuantity(quantity));

            int nameHeight = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemColumnWidth, lineSpacing);
            nameHeight += lineSpacing;
            nameHeight += lineSpacing;
            tvItemName.setMinHeight(nameHeight);
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemColumnWidth, nameHeight));
            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            if (!TextUtils.isEmpty(item.getDescription()) && TextUtils.isEmpty(printDataItem.getCode())) {
                int descriptionHeight;
                tvDescription.setText(String.format("+ %s", item.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                descriptionHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemColumnWidth, lineSpacing);
                descriptionHeight += lineSpacing;
                descriptionHeight += lineSpacing;
                tvDescription.setMinHeight(descriptionHeight);
                nameHeight += descriptionHeight;
            } else {
                tvDescription.setVisibility(View.GONE);
            }
            TextView tvDescriptionMaterial = (TextView) view.findViewById(R.id.tvDescriptionMaterial);
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(item.getDescriptionPrintOnceItemMaterial())) {
                int materialDescriptionHeight;
                tvDescriptionMaterial.setText(item.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                materialDescriptionHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), itemColumnWidth, lineSpacing);
                materialDescriptionHeight += lineSpacing;
                materialDescriptionHeight += lineSpacing;
                tvDescriptionMaterial.setMinHeight(materialDescriptionHeight);
                nameHeight += materialDescriptionHeight;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }
            List<OrderDetail> listOrderAddition = printDataItem.getDetails();
            // Border rules match template 2: the last dish closes the table, and a non-last dish
            // shows a bottom line only when it has children.
            if (index == (listOrderDetail.size() - 1)) {//item cuối
                ibottomLineOfItem.setVisibility(View.GONE);
                lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            } else {//không phải item cuối
                if (listOrderAddition != null && !listOrderAddition.isEmpty()) {//có mon them
                    ibottomLineOfItem.setVisibility(View.VISIBLE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                } else {//khong co mon them
                    ibottomLineOfItem.setVisibility(View.GONE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }
            }
            if (!TextUtils.isEmpty(printDataItem.getCode())) {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(printDataItem.getCode());
                int additionNameHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), childColumnWidth, lineSpacing);
                additionNameHeight += lineSpacing;
                tvAdditionName.setMinHeight(additionNameHeight);
                nameHeight += additionNameHeight;
            } else {
                lnAddition.setVisibility(View.GONE);
            }

            view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int viewMeasuredHeight = view.getMeasuredHeight();
            if (viewMeasuredHeight >= nameHeight) {
                nameHeight = viewMeasuredHeight;
            }
            lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, nameHeight));

            if (listOrderAddition != null && !listOrderAddition.isEmpty()) {
                for (int subIndex = 0; subIndex < listOrderAddition.size(); subIndex++) {
                    OrderDetail orderDetailChild = listOrderAddition.get(subIndex);
                    View viewChild = inflater.inflate(R.layout.item_print_each_item_process_temp_3_k58_child, null);
                    TextSizeUtils.applyTextSize(viewChild, TextSizeUtils.getTextStyle(this.printInfo.getSizeTypeContentOnceItem()).contentSize);
                    if (this.printInfo.isBoldContentOnceItem())
                        boldTextViews(viewChild);
                    LinearLayout lnRootChild = viewChild.findViewById(R.id.lnRootChild);
                    TextView tvChildItemName = viewChild.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = viewChild.findViewById(R.id.tvChildQuantity);
                    View ibottomLineOfItemChild = viewChild.findViewById(R.id.iBottomLineChild);
                    // Children show 1 in split-item mode, otherwise their remaining quantity.
                    double quantityChild = orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM ? 1 : (orderDetailChild.getQuantity() - orderDetailChild.getServedQuantity());
                    tvChildQuantity.setText(MISACommon.formatQuantity(quantityChild));
                    tvChildItemName.setText(PrintFormatUtils.getDisplayName(this.printInfo.getEDisplayItemType(), orderDetailChild.getInventoryItemCode(), PrintOrderHelper.getName(orderDetailChild)));
                    int typeFaceTotal = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), childColumnWidth, lineSpacing);
                    typeFaceTotal += lineSpacing;
                    typeFaceTotal += lineSpacing;
                    tvItemName.setMinHeight(typeFaceTotal);
                    LinearLayout lnNote = viewChild.findViewById(R.id.lnNote);
                    TextView tvNote = (TextView) viewChild.findViewById(R.id.tvNote);
                    if (TextUtils.isEmpty(orderDetailChild.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        tvNote.setText(String.format("(%s)", orderDetailChild.getDescription()));
                        int measureNoteHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), childColumnWidth, lineSpacing);
                        measureNoteHeight += lineSpacing;
                        tvNote.setMinHeight(measureNoteHeight);
                        typeFaceTotal += measureNoteHeight;
                    }
                    // The last child closes the group; other children show a separator and get one
                    // extra spacing unit.
                    if (subIndex == (listOrderAddition.size() - 1)) {//món con cuối
                        ibottomLineOfItemChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    } else {//không phải món con cuối
                        ibottomLineOfItemChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        typeFaceTotal += lineSpacing;
                    }
                    // Same 3-unit margin and max-with-measured rule as the other builders.
                    typeFaceTotal += 3;
                    viewChild.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int viewChildMeasuredHeight = viewChild.getMeasuredHeight();
                    if (viewChildMeasuredHeight >= typeFaceTotal) {
                        typeFaceTotal = viewChildMeasuredHeight;
                    }
                    lnContent.addView(viewChild, new LinearLayout.LayoutParams(paperSize, typeFaceTotal));
                }
            }
        }
    }

    /**
     * Entry point: inflates the outer layout for the template, binds the view fields, styles the
     * header and content, then fills the header and the rows. The view is returned even when a
     * later step throws, in which case it is only partly filled.
     */
    @Override
    public View getView(Order order, List<OrderDetailPrintData> listOrderDetail) {
        View view;
        // Only template 3 has its own outer layout; templates 1, 2 and any other value share the
        // default one.
        if (this.printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_3) {
            view = inflater.inflate(R.layout.fragment_print_each_item_order_temp_3_k58, null);
        } else {
            view = inflater.inflate(R.layout.fragment_print_each_item_order_k58, null);
        }
        // Binding must happen before any bound field is touched; every later step here and in the
        // builders relies on it.
        ButterKnife.bind(this, view);

        try {
            // Applies the header content size to the whole tree first. The title then gets the
            // larger header size, and `lnContent` is set to the content size afterwards, so the
            // later calls win for those views.
            TextSizeUtils.applyTextSize(view, TextSizeUtils.getTextStyle(this.printInfo.getSizeTypeHeaderOnceItem()).contentSize);
            TextSizeUtils.applyTextSize(tvReceipt, TextSizeUtils.getTextStyle(this.printInfo.getSizeTypeHeaderOnceItem()).headerSize);
            if (this.printInfo.isBoldHeaderOnceItem())
                boldTextViews(lnRoot);
            if (this.printInfo.isBoldContentOnceItem())
                boldTextViews(lnContent);
            // Sets content size on the items container after the header pass so that rows keep the
            // content size; each builder also sizes its own rows when it inflates them.
            TextSizeUtils.applyTextSize(lnContent, TextSizeUtils.getTextStyle(this.printInfo.getSizeTypeContentOnceItem()).contentSize);
            // Header fields are filled before the rows are built. `bindOrderInfo` reads element 0
            // of the list, so an empty list throws here; the exception is logged and no rows are
            // built.
            bindOrderInfo(order, listOrderDetail);
            printItemsByTemplate(listOrderDetail);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return view;
    }

    /**
     * Fills the ticket header from the order and the first print row. It expects a non-empty list,
     * because element 0 is read before any emptiness check.
     */
    public void bindOrderInfo(Order order, List<OrderDetailPrintData> orderDetailPrint) {
        OrderDetail firstOrderDetail = orderDetailPrint.get(0).getOrderDetail();
        // Title is "process title - type" for delivery, take-away and booking orders. For other
        // types it includes the table name through a format string when a table name is set, or is
        // just the process title when it is not.
        switch (order.getEOrderType()) {
            case DELIVERY:
                tvReceipt.setText(String.format("%s - %s", context.getString(R.string.print_common_title_process), context.getString(R.string.common_delivery)));
                break;
            case BRING_HOME:
                tvReceipt.setText(String.format("%s - %s", context.getString(R.string.print_common_title_process), context.getString(R.string.common_take_away)));
                break;
            case BOOKING:
                tvReceipt.setText(String.format("%s - %s", context.getString(R.string.print_common_title_process), context.getString(R.string.common_booking)));
                break;

            default:
                if (TextUtils.isEmpty(order.getTableName())) {
                    tvReceipt.setText(context.getString(R.string.print_common_title_process));
                } else {
                    tvReceipt.setText(String.format(context.getString(R.string.print_each_item_order_title_table_format), context.getString(R.string.print_common_title_process), order.getTableName()));
                }
                break;
        }

        // Waiting number shows only when the app flag or the waiting-number permission is on and
        // the order has a non-empty number.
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

        // The drink running number is shown only on split-item tickets, and only when the app flag
        // or the drink-position setting is on.
        if (this.orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM
                && (AppConfig.secondFlagEnabled || printInfo.isDisplayPositionDrinkOnceItem())) {
            //hiện số thứ tự của món đồ uống
            List<OrderDetail> listOrderDetailSub = orderDetailPrint.get(0).getDetails();
            boolean isDrinkOrConcoction = false;
            boolean isDrinkOrConcoctionChild = false;
            InventoryItemType itemType = firstOrderDetail.getEInventoryItemType();
            // CONCOCTION, DRINK_BOTTLED and DRINK_BY_GROUP count as drinks for the running number.
            if (itemType == InventoryItemType.CONCOCTION || itemType == InventoryItemType.DRINK_BOTTLED || itemType == InventoryItemType.DRINK_BY_GROUP) {
                isDrinkOrConcoction = true;
            }
            // Also treats the ticket as a drink when its first child's original item type is one
            // of the drink types, even if the parent dish is not a drink.
            if (listOrderDetailSub != null && !listOrderDetailSub.isEmpty()) {
                InventoryItemType itemTypeChild = InventoryItemType.getInventoryItemType(listOrderDetailSub.get(0).getInventoryItemTypeOrigin());
                if (itemTypeChild == InventoryItemType.CONCOCTION || itemTypeChild == InventoryItemType.DRINK_BOTTLED || itemTypeChild == InventoryItemType.DRINK_BY_GROUP) {
                    isDrinkOrConcoctionChild = true;
                }
            }
            // When the ticket counts as a drink, the number appears only if the wrapper supplies a
            // non-empty item number.
            if (isDrinkOrConcoction || isDrinkOrConcoctionChild) {
                if (!TextUtils.isEmpty(orderPrintWrapper.getItemNumber())) {
                    tvItemNumber.setVisibility(View.VISIBLE);
                    tvItemNumber.setText(orderPrintWrapper.getItemNumber());
                } else {
                    tvItemNumber.setVisibility(View.GONE);
                }
            } else {
                tvItemNumber.setVisibility(View.GONE);
            }
        } else {
            tvItemNumber.setVisibility(View.GONE);
        }

        // Print count text and kitchen name are filled from base-class state and the wrapper after
        // the title, so they do not depend on later header fields.
        updatePrintCountText();
        showKitchenName();

        // Order number row is shown only when the order has a number.
        if (!TextUtils.isEmpty(order.getOrderNo())) {
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }
        // The waiter row needs both a name and the display-service setting; the text is set even
        // when the row ends up hidden.
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            lnOrderEmployee.setVisibility(this.printInfo.ismIsDisplayServiceOnceItem() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }
        // A guest count of 0 hides the row. Otherwise the row follows the display-guest-quantity
        // setting, and the count is formatted with the default locale.
        if (order.getNumberOfPeople() != 0) {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(this.printInfo.isIsDisplayGuessQuantityOnceItem() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }
        // The send time comes from the first row's send date, printed as two formatted parts, and
        // is shown only if that date exists and the order-date setting is on.
        if (!orderDetailPrint.isEmpty()) {
            Date sendKitchenDate = firstOrderDetail.getSendKitchenBarDate();
            if (sendKitchenDate != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(sendKitchenDate), DateTimeUtils.formatWithConfiguredPattern(sendKitchenDate)));
                lnReceiptDate.setVisibility(this.printInfo.ismIsDisplayOrderDateOnceItem() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }
            // Booking orders also show their start time. This path formats `getFromTime()` without
            // a null check.
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getFromTime()), DateTimeUtils.formatWithConfiguredPattern(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
        }
        // Customer name, phone, due date and order note are each shown only when set, with no
        // setting controlling them.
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
        // Sender rows depend on the display-sender setting and read the first print row's detail.
        if (this.printInfo.isDisplaySenderOnceItem() && !orderDetailPrint.isEmpty()) {
            OrderDetail detail = orderDetailPrint.get(0).getOrderDetail();
            if (!TextUtils.isEmpty(detail.getSenderName())) {
                tvSender.setText(detail.getSenderName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }
            // The re-sender appears only when a name exists and the print count is being shown.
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
        // Partner order code needs both its setting and a non-empty value.
        if (printInfo.isShowOrderPartnerCode() && !MISACommon.isNullOrEmpty(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }

    /**
     * bind ten bep va lan gui bep
     */
    private void showKitchenName() {
        // Kitchen name is used only when the display-kitchen setting is on; otherwise it stays
        // null and only send-count text, if any, is shown.
        String kitchenName = null;
        if (printInfo.isIsDisplayKitchenBarOnceItem()) {
            kitchenName = printData.getKitchenName();
        }

        //lan gui bep
        String timesSend = null;

        // Send-count wording applies only when the wrapper has a send count above 0. Counts 1, 2
        // and 3 have their own strings; 4 and above use a format that takes the number. For
        // example, 5 sends with kitchen "Bar" formats the generic string with "Bar" and 5.
        if (orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getNumberTimesSendKitchen() > 0) {
            if (!MISACommon.isNullOrEmpty(kitchenName)) {
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                    timesSend = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_1), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                    timesSend = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_2), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                    timesSend = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_3), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                    timesSend = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times), kitchenName, orderPrintWrapper.getNumberTimesSendKitchen());
                }
            } else {
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                    timesSend = context.getString(R.string.print_order_process_kitchen_only_times_1);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                    timesSend = context.getString(R.string.print_order_process_kitchen_only_times_2);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                    timesSend = context.getString(R.string.print_order_process_kitchen_only_times_3);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                    timesSend = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_only_times), orderPrintWrapper.getNumberTimesSendKitchen());
                }
            }
        } else {
            // With no send count, the kitchen name alone is printed in parentheses, for example
            // "(Bar)"; with neither, the text stays null.
            if (!MISACommon.isNullOrEmpty(kitchenName)) {
                timesSend = String.format(Locale.getDefault(), "(%s)", kitchenName);
            }
        }
        // The kitchen line is hidden when no text was produced.
        if (!MISACommon.isNullOrEmpty(timesSend)) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText(timesSend);
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    /**
     * Tồng số mặt hàng của lần gửi bếp (chỉ hiển thị với trường hợp in tổng hợp lần gửi bếp)
     */
    private void showItemCountOfSendTimes() {
        // The total is shown only when the wrapper has a send count and more than one item in this
        // send. A single-item send, or a count of 0, hides the row.
        if (orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getNumberItemOfTimesSendKitchen() > 1) {
            lnTotalItemOfSendTimes.setVisibility(View.VISIBLE);
            tvTotalItemInSendTimesQuantity.setText(String.valueOf(orderPrintWrapper.getNumberItemOfTimesSendKitchen()));
        } else {
            lnTotalItemOfSendTimes.setVisibility(View.GONE);
        }
    }
}
