/*
 * Builds the Android view for a per-item kitchen order ticket. getView inflates a header layout
 * chosen by the separate-ticket print template, binds it with ButterKnife and applies the
 * configured text sizes and bold flags. It then fills the header through bindOrderInfo and appends
 * one row per entry, plus one row per child detail, to the inherited lnContent container through
 * addItems. The constructor fixes the column widths once from the paper size and the template.
 * Every row's height is then set by hand as the larger of a computed text height and the row's own
 * measured height. The wrapper, print data and print info set in the constructor are shared
 * read-only state for all methods, and the bound fields are only usable after getView has called
 * ButterKnife.bind.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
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
import textsize.TextSizeUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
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
 * getView is the single entry point required by IOnCreateViewListener. context, lnContent, the
 * header views, measureTextHeight, boldTextViews, updatePrintCountText and showPrintCount are not
 * declared in this class and come from the base class.
 */
public class PrintEachItemOrderProcessK80View extends BasePrintOrder implements IOnCreateViewListener {

    /**
     * Width passed to measureTextHeight for descriptions, notes, addition codes and child names.
     * It is also the AT_MOST limit when template 1 rows are measured. It always equals itemWidth
     * minus 40.
     */
    private int textWidth;
    /**
     * Printable width read from PrintInfo. Every row is added to lnContent at this width, and
     * template 2 and 3 rows are measured against it.
     */
    private int paperSize;
    /**
     * Padding added around each computed text height. It is zero for template 1 and the
     * print_item_padding dimension in pixels for every other template.
     */
    private int itemPadding;
    /**
     * Width of the item-name column. For template 1 it is the full paper width; otherwise it is
     * the item column's weighted share of the paper width.
     */
    private int itemWidth;
    /**
     * Field initializers run after super(...) returns and before the constructor body, so this
     * reads the inherited context only once the base constructor has finished.
     */
    private LayoutInflater inflater7 = LayoutInflater.from(context);
    /**
     * Supplies the print data, the kitchen type (split or not), the send-times values and the
     * drink item number used across the ticket.
     */
    private OrderPrintWrapper orderPrintWrapper;
    /**
     * Template choice, text sizes, bold flags and the show/hide switches for the separate-item
     * ticket; every builder method reads from it.
     */
    private PrintInfo printInfo;
    /**
     * Kept for the kitchen name shown by showKitchenName.
     */
    private PrintData printData;
    /**
     * Column-title row. Template 1 hides it because its name line already carries the quantity and
     * unit; templates 2 and 3 show it.
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;
    /**
     * Holds the number of items in the current send to the kitchen; see showTotalItemOfSendTimes.
     */
    @BindView(R.id.tvTotalItemInSendTimesQuantity)
    TextView tvTotalItemInSendTimesQuantity;
    /**
     * Container for that count, hidden unless more than one item was sent.
     */
    @BindView(R.id.lnTotalItemOfSendTimes)
    LinearLayout lnTotalItemOfSendTimes;

    /**
     * Drink position number in the header, shown only on split-item tickets whose first entry or
     * that entry's first child is a drink.
     */
    @BindView(R.id.tvItemNumber)
    TextView tvItemNumber;
    @BindView(R.id.lnTableAndQuantity)
    LinearLayout lnTableAndQuantity;

    /**
     * Reads print data and print info from the wrapper and fixes the widths once, so every later
     * row uses the same columns. Example for template 3 with paperSize 576 and item and quantity
     * weights 7 and 3: itemWidth = 576*7/10 = 403 by integer division, and textWidth = 363.
     */
    public PrintEachItemOrderProcessK80View(Context context, boolean showNumberPrinted, int numberTimePrinted,
                                            OrderPrintWrapper orderPrintWrapper) {
        super(context, showNumberPrinted, numberTimePrinted);
        this.orderPrintWrapper = orderPrintWrapper;
        // The wrapper and its print data are dereferenced at once, so neither may be null when
        // this view is created.
        this.printData = orderPrintWrapper.getPrintData();
        this.printInfo = printData.getPrintInfo();
        Resources resources = context.getResources();
        paperSize = printInfo.getPaperSize();
        // Template 1 has no separate unit or quantity column, so the name spans the whole paper
        // with no padding.
        if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            itemPadding = 0;
            itemWidth = paperSize;
            textWidth = itemWidth - 40;
        } else {
            itemPadding = resources.getDimensionPixelSize(R.dimen.print_item_padding);
            if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_2) {
                // Template 2 has item, unit and quantity columns, so the item share is its weight
                // over the sum of all three. Multiplying before dividing keeps integer precision:
                // 576*6/(6+2+2) = 345.
                itemWidth = paperSize * resources.getInteger(R.integer.weight_list_process_item_k80) /
                        (resources.getInteger(R.integer.weight_list_process_item_k80) + resources.getInteger(R.integer.weight_list_process_unit_k80) + resources.getInteger(R.integer.weight_list_process_quantity_k80));
            } else {
                // Every other template value, template 3 included, splits the width between item
                // and quantity only.
                itemWidth = paperSize * resources.getInteger(R.integer.weight_list_process_item_k80) /
                        (resources.getInteger(R.integer.weight_list_process_item_k80) + resources.getInteger(R.integer.weight_list_process_quantity_k80));
            }
            // Applies the same 40-pixel reduction as template 1, this time to the weighted column
            // width.
            textWidth = itemWidth - 40;
        }
    }

    /**
     * add items according to the selected template
     */
    private void addItems(List<OrderDetailPrintData> list) {
        // Uses the same template test as the constructor, so the widths always match the row
        // layouts. An exception in any builder is logged and stops the remaining rows, but rows
        // already added stay in lnContent.
        try {
            if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
                addItemsTemplate1(list);
            } else if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_2) {
                addItemsTemplate2(list);
            } else {
                addItemsTemplate3(list);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * add item template 1
     */
    private void addItemsTemplate1(List<OrderDetailPrintData> list) {
        // Template 1 rows: each entry prints a bold name line, then an optional description,
        // material note and addition code, then one child row per child detail. Rows are stacked
        // in lnContent in list order.
        lnTitleListView.setVisibility(View.GONE);
        // Each template refreshes the send-count banner before it adds any rows.
        showTotalItemOfSendTimes();
        for (int i = 0; i < list.size(); i++) {
            OrderDetailPrintData orderDetailPrintData = list.get(i);
            OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
            // Inflated with no parent so the row can get explicit LayoutParams when added. Text
            // size and bold are applied to each row here because the bold pass on lnContent in
            // getView ran before these rows existed.
            View itemView = inflater7.inflate(R.layout.item_print_each_item_k80, null);
            TextSizeUtils.applyTextSize(itemView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).contentSize);
            if (printInfo.isBoldContentOnceItem()) {
                boldTextViews(itemView);
            }

            TextView tvItemName = itemView.findViewById(R.id.tvItemName);
            TextView tvAdditionName = itemView.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = itemView.findViewById(R.id.lnAddition);

            // fill data
            String itemNameDisplay = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderHelper.getName(orderDetail));
            // Split-item tickets print the name with the unit in parentheses and no quantity.
            // Material-based dishes fall through to the quantity form. In that form the remaining
            // quantity is quantity minus served: ordered 3, served 1 prints the formatted 2 after
            // the name, followed by the unit when there is one.
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                if (TextUtils.isEmpty(orderDetail.getUnitName())) {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s</b>", itemNameDisplay)));
                } else {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s</b> (%s)", itemNameDisplay, orderDetail.getUnitName())));
                }
            } else {
                if (TextUtils.isEmpty(orderDetail.getUnitName())) {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b>", itemNameDisplay, MISACommon.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()))));
                } else {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b> %s", itemNameDisplay, MISACommon.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()), orderDetail.getUnitName())));
                }
            }
            // The name height is computed at the item column width and padded top and bottom. The
            // name view uses it as its fixed height, and the row uses it as a floor.
            int heightItem = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(),
                    itemWidth, itemPadding);
            heightItem += 2 * itemPadding;
            tvItemName.setMinHeight(heightItem);
            LinearLayout.LayoutParams lyItemName = new LinearLayout.LayoutParams(itemWidth, heightItem);
            tvItemName.setLayoutParams(lyItemName);

            // Debug log of each name line and its computed height; it does not affect the printed
            // output.
            Log.i("print", "text= " + tvItemName.getText().toString() + ", height= " + heightItem);

            // The description is suppressed when empty, and also when the entry carries an
            // addition code, which then prints in the addition block instead.
            TextView tvDescription = itemView.findViewById(R.id.tvDescription);
            // item description
            if (TextUtils.isEmpty(orderDetail.getDescription()) || !TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                tvDescription.setVisibility(View.GONE);
            } else {
                // Split-item tickets wrap the description in parentheses; other tickets prefix it
                // with a plus sign.
                if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                    tvDescription.setText(String.format("(%s)", orderDetail.getDescription()));
                } else {
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                }
                tvDescription.setVisibility(View.VISIBLE);
                // Only the description's minimum height is set. The row picks it up through the
                // whole-row measure further down.
                int heightDescription = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(),
                        textWidth, itemPadding);
                heightDescription += itemPadding;
                tvDescription.setMinHeight(heightDescription);
            }
            // item material note
            TextView tvDescriptionMaterial = itemView.findViewById(R.id.tvDescriptionMaterial);
            // The material note prints only for material-based dishes with a non-empty note, and
            // it is measured like the description.
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                    && !TextUtils.isEmpty(orderDetail.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int heightDescriptionMaterial = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(),
                        textWidth, itemPadding);
                heightDescriptionMaterial += itemPadding;
                tvDescriptionMaterial.setMinHeight(heightDescriptionMaterial);
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            // A null or empty child list means the entry has no child rows; both cases are checked
            // the same way further down.
            List<OrderDetail> listChildItem = orderDetailPrintData.getDetails();
            // The addition block is shown only when the entry has a code, and its text is the code
            // itself.
            if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(orderDetailPrintData.getCode());
                int heightName = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(),
                        textWidth, itemPadding);
                heightName += itemPadding;
                tvAdditionName.setMinHeight(heightName);
            }
            // Measures the whole row with width at most textWidth and unbounded height, then keeps
            // the larger of that and the name height. Example: measured 80 and name height 96 give
            // a row height of 96.
            itemView.measure(View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int heightResult = itemView.getMeasuredHeight();
            if (heightResult < heightItem) {
                heightResult = heightItem;
            }
            // The row is added at full paper width with the fixed height just chosen, so later
            // text changes would not resize it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(paperSize, heightResult);
            lnContent.addView(itemView, layoutParams);

            // Entries without children stop here; children otherwise follow directly below their
            // parent.
            if (listChildItem == null || listChildItem.isEmpty())
                continue;

            for (int i1 = 0; i1 < listChildItem.size(); i1++) {
                OrderDetail childOrderDetail = listChildItem.get(i1);
                // Each child detail gets its own row built from the child layout, with the same
                // size and bold settings as the parent rows.
                View childItemView = inflater7.inflate(R.layout.item_print_each_item_k80_child, null);
                TextSizeUtils.applyTextSize(childItemView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).contentSize);
                if (printInfo.isBoldContentOnceItem()) {
                    boldTextViews(childItemView);
                }

                TextView tvChildItemName = childItemView.findViewById(R.id.tvChildItemName);

                // fill data
                String childItemNameDisplay = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), childOrderDetail.getInventoryItemCode(), PrintOrderHelper.getName(childOrderDetail));
                // Same name format as the parent, except this test checks only the kitchen type.
                // Material-based children therefore also use the split-item form.
                if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                    if (TextUtils.isEmpty(childOrderDetail.getUnitName())) {
                        tvChildItemName.setText(Html.fromHtml(String.format("<b>%s</b>", childItemNameDisplay)));
                    } else {
                        tvChildItemName.setText(Html.fromHtml(String.format("<b>%s</b> (%s)", childItemNameDisplay, childOrderDetail.getUnitName())));
                    }
                } else {
                    if (TextUtils.isEmpty(childOrderDetail.getUnitName())) {
                        tvChildItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b>", childItemNameDisplay, MISACommon.formatQuantity(childOrderDetail.getQuantity() - childOrderDetail.getServedQuantity()))));
                    } else {
                        tvChildItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b> %s", childItemNameDisplay, MISACommon.formatQuantity(childOrderDetail.getQuantity() - childOrderDetail.getServedQuantity()), childOrderDetail.getUnitName())));
                    }
                }

                // Child names are measured at textWidth, which is narrower than the parent's
                // itemWidth.
                int heightChildItem = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(),
                        textWidth, itemPadding);
                heightChildItem += 2 * itemPadding;
                tvItemName.setMinHeight(heightChildItem);

                Log.i("print", "text= " + tvChildItemName.getText().toString() + ", height= " + heightChildItem);

                TextView tvNote = childItemView.findViewById(R.id.tvNote);
                // A child note adds its padded height to the child's computed height; with no
                // note, the note view is hidden.
                if (!TextUtils.isEmpty(childOrderDetail.getDescription())) {
                    tvNote.setText(String.format("(%s)", childOrderDetail.getDescription()));
                    int heightNote = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(),
                            textWidth, itemPadding);
                    heightNote += itemPadding;
                    tvNote.setMinHeight(heightNote);
                    heightChildItem += heightNote;
                } else {
                    tvNote.setVisibility(View.GONE);
                }
                // Adds three pixels to the computed child height before comparing it with the
                // measured height. Example: name 40 plus note 30 gives 73, so a measured 70 is
                // raised to 73.
                int heightChildFinal = heightChildItem + 3;
                childItemView.measure(View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int heightChild = childItemView.getMeasuredHeight();
                if (heightChild < heightChildFinal)
                    heightChild = heightChildFinal;

                LinearLayout.LayoutParams lyChild = new LinearLayout.LayoutParams(paperSize, heightChild);
                lnContent.addView(childItemView, lyChild);

                Log.i("print", "child item height= " + heightChild);
            }
        }
    }

    /**
     * add item views for template 2
     */
    private void addItemsTemplate2(List<OrderDetailPrintData> list) {
        // Template 2 rows are table-style, with name, quantity and unit columns, then an optional
        // description, material note and addition code. Bordered child rows follow beneath each
        // parent.
        lnTitleListView.setVisibility(View.VISIBLE);
        showTotalItemOfSendTimes();
        for (int i = 0; i < list.size(); i++) {
            OrderDetailPrintData orderDetailPrintData = list.get(i);
            OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
            // Uses the process row layout, which has quantity and unit views alongside the name.
            View itemView = inflater7.inflate(R.layout.item_print_each_item_process_k80, null);

            TextSizeUtils.applyTextSize(itemView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).contentSize);
            if (printInfo.isBoldContentOnceItem()) {
                boldTextViews(itemView);
            }
            TextView tvItemName = itemView.findViewById(R.id.tvItemName);
            TextView tvQuantity = itemView.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = itemView.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = itemView.findViewById(R.id.lnAddition);
            TextView tvUnitName = itemView.findViewById(R.id.tvUnitName);
            View iBottomLine = itemView.findViewById(R.id.iBottomLine);
            LinearLayout lnLayoutRoot = itemView.findViewById(R.id.layout_root);

            // fill data
            tvItemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderHelper.getName(orderDetail)));
            // Split-item tickets print 1 for ordinary items but the remaining quantity for
            // material-based dishes and combos; other tickets always print quantity minus served.
            // Example: on a split ticket a plain item ordered 4 prints 1, while a combo ordered 4
            // with 1 served prints 3.
            double quantity;
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    quantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
                } else {
                    quantity = 1;
                }
            } else {
                quantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
            }
            tvQuantity.setText(MISACommon.formatQuantity(quantity));
            tvUnitName.setText(orderDetail.getUnitName());

            // Name text is measured 10 pixels narrower than its column.
            int textItemWidth = itemWidth - 10;
            int heightTvItemName = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), textItemWidth, itemPadding);
            // heightItem starts as the padded name height and grows with each optional section
            // shown below. It becomes a lower bound for the whole row.
            int heightItem = heightTvItemName + 2 * itemPadding;

            // The name view keeps the padded name height; only heightItem keeps growing
            // afterwards.
            tvItemName.setMinHeight(heightItem);
            LinearLayout.LayoutParams lyItemName = new LinearLayout.LayoutParams(itemWidth, heightItem);
            tvItemName.setLayoutParams(lyItemName);

            Log.i("print", "text= " + tvItemName.getText().toString() + ", height= " + heightItem);

            // Same suppression rule as template 1, but here the description always takes the
            // plus-sign prefix whatever the kitchen type.
            TextView tvDescription = itemView.findViewById(R.id.tvDescription);
            if (TextUtils.isEmpty(orderDetail.getDescription()) || !TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                int heightTvDescription = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(),
                        textItemWidth, itemPadding);
                // The description height and both paddings are added to the row's lower bound.
                heightItem += heightTvDescription + 2 * itemPadding;

                tvDescription.setMinHeight(heightTvDescription + 2 * itemPadding);
            }

            TextView tvDescriptionMaterial = itemView.findViewById(R.id.tvDescriptionMaterial);
            // The material note adds its padded height to the lower bound in the same way.
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int heightTvDescriptionMaterial = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(),
                        textItemWidth, itemPadding);
                heightItem += heightTvDescriptionMaterial + 2 * itemPadding;
                tvDescriptionMaterial.setMinHeight(heightTvDescriptionMaterial + 2 * itemPadding);
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            List<OrderDetail> listChildItem = orderDetailPrintData.getDetails();
            // With children, the parent shows its bottom divider and uses the
            // bg_item_receipt_left_right_bottom background. Without children, the divider is
            // hidden and the variant ending in _1 is used.
            if (listChildItem != null && !listChildItem.isEmpty()) {
                iBottomLine.setVisibility(View.VISIBLE);
                lnLayoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
            } else {
                iBottomLine.setVisibility(View.GONE);
                lnLayoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }

            if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(orderDetailPrintData.getCode());
                // The addition code is measured at textWidth and added to the lower bound without
                // padding.
                int heightAdditionName = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(),
                        textWidth, itemPadding);
                heightItem += heightAdditionName;
                tvAdditionName.setMinHeight(heightAdditionName);
            }

            // thiết lập lại chiều cao dòng
            itemView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The final row height is the larger of the measured row, limited to paper width, and
            // the accumulated lower bound. Example: measured 120 and bound 134 give 134.
            int heightTemp = itemView.getMeasuredHeight();
            heightItem = heightTemp < heightItem ? heightItem : heightTemp;
            LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(paperSize, heightItem);
            lnContent.addView(itemView, ly);

            if (listChildItem == null || listChildItem.isEmpty())
                continue;
            for (int j = 0; j < listChildItem.size(); j++) {
                OrderDetail childOrderDetail = listChildItem.get(j);
                View childItemView = inflater7.inflate(R.layout.item_print_each_item_process_k80_child, null);

                TextSizeUtils.applyTextSize(childItemView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).contentSize);
                if (printInfo.isBoldContentOnceItem()) {
                    boldTextViews(childItemView);
                }

                TextView tvChildItemName = childItemView.findViewById(R.id.tvChildItemName);
                TextView tvChildQuantity = childItemView.findViewById(R.id.tvChildQuantity);
                TextView tvChildUnitName = childItemView.findViewById(R.id.tvChildUnitName);

                // Children on split-item tickets always print 1, whatever their type; otherwise
                // they print their remaining quantity.
                double childQuantity;
                if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                    childQuantity = 1;
                } else {
                    childQuantity = childOrderDetail.getQuantity() - childOrderDetail.getServedQuantity();
                }
                tvChildQuantity.setText(MISACommon.formatQuantity(childQuantity));
                tvChildItemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), childOrderDetail.getInventoryItemCode(), PrintOrderHelper.getName(childOrderDetail)));
                tvChildUnitName.setText(childOrderDetail.getUnitName());

                // The child name height is padded top and bottom and serves as the starting lower
                // bound for the child row.
                int heightChildItemName = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(),
                        tvChildItemName.getTypeface(), textWidth, itemPadding);
                heightChildItemName += 2 * itemPadding;
                tvChildItemName.setMinHeight(heightChildItemName);
                Log.i("print", "text= " + tvChildItemName.getText().toString() + ", height= " + heightChildItemName);

                LinearLayout lnNote = childItemView.findViewById(R.id.lnNote);
                TextView tvNote = childItemView.findViewById(R.id.tvNote);
                View iBottomLineChild = childItemView.findViewById(R.id.iBottomLineChild);
                LinearLayout lnLayoutRootChild = childItemView.findViewById(R.id.lnRootChild);
                // An empty note hides the whole note container; otherwise the parenthesised note's
                // padded height is added to the bound.
                if (TextUtils.isEmpty(childOrderDetail.getDescription())) {
                    lnNote.setVisibility(View.GONE);
                } else {
                    lnNote.setVisibility(View.VISIBLE);
                    tvNote.setText(String.format("(%s)", childOrderDetail.getDescription()));
                    int heightNote = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(),
                            textWidth, itemPadding);
                    heightNote += itemPadding;
                    tvNote.setMinHeight(heightNote);
                    heightChildItemName += heightNote;
                }
                // Every child except the last shows a divider and gets one extra padding of
                // height, while the last child closes the block with the _1 background. Example
                // with three children: the first two get dividers and the third does not.
                if (j != listChildItem.size() - 1) {
                    iBottomLineChild.setVisibility(View.VISIBLE);
                    lnLayoutRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    heightChildItemName += itemPadding;
                } else {
                    iBottomLineChild.setVisibility(View.GONE);
                    lnLayoutRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }

                // Same three-pixel allowance and max rule as template 1 children, but measured
                // against the full paper width.
                int heightChildFinal = heightChildItemName + 3;
                childItemView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int heightChild = childItemView.getMeasuredHeight();
                if (heightChild < heightChildFinal)
                    heightChild = heightChildFinal;

                LinearLayout.LayoutParams lyChild = new LinearLayout.LayoutParams(paperSize, heightChild);
                lnContent.addView(childItemView, lyChild);

                Log.i("print", "child item height= " + heightChild);
            }
        }
    }

    /**
     * add item views for template 3
     */
    private void addItemsTemplate3(List<OrderDetailPrintData> list) {
        // Template 3 rows are built like template 2 but with the template 3 layouts, which have no
        // unit column, so no unit name is set for items or children.
        lnTitleListView.setVisibility(View.VISIBLE);
        showTotalItemOfSendTimes();
        for (int i = 0; i < list.size(); i++) {
            OrderDetailPrintData orderDetailPrintData = list.get(i);
            OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
            View itemView = inflater7.inflate(R.layout.item_print_each_item_process_temp_3_k80, null);

            TextSizeUtils.applyTextSize(itemView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).contentSize);
            if (printInfo.isBoldContentOnceItem()) {
                boldTextViews(itemView);
            }
            TextView tvItemName = itemView.findViewById(R.id.tvItemName);
            TextView tvQuantity = itemView.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = itemView.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = itemView.findViewById(R.id.lnAddition);
            View iBottomLine = itemView.findViewById(R.id.iBottomLine);
            LinearLayout lnLayoutRoot = itemView.findViewById(R.id.layout_root);

            // fill data
            tvItemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderHelper.getName(orderDetail)));
            // Same quantity rule as template 2: 1 for ordinary items on split tickets, the
            // remaining quantity for combos, material-based dishes and non-split tickets.
            double quantity;
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    quantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
                } else {
                    quantity = 1;
                }
            } else {
                quantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
            }
            tvQuantity.setText(MISACommon.formatQuantity(quantity));

            // Same 10-pixel narrowing and accumulating lower bound as template 2.
            int textItemWidth = itemWidth - 10;
            int heightTvItemName = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), textItemWidth, itemPadding);
            int heightItem = heightTvItemName + 2 * itemPadding;

            tvItemName.setMinHeight(heightItem);
            LinearLayout.LayoutParams lyItemName = new LinearLayout.LayoutParams(itemWidth, heightItem);
            tvItemName.setLayoutParams(lyItemName);

            Log.i("print", "text= " + tvItemName.getText().toString() + ", height= " + heightItem);

            TextView tvDescription = itemView.findViewById(R.id.tvDescription);
            // Description shows with the plus-sign prefix unless it is empty or an addition code
            // is present.
            if (TextUtils.isEmpty(orderDetail.getDescription()) || !TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                int heightTvDescription = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(),
                        textItemWidth, itemPadding);
                heightItem += heightTvDescription + 2 * itemPadding;

                tvDescription.setMinHeight(heightTvDescription + 2 * itemPadding);
            }

            TextView tvDescriptionMaterial = itemView.findViewById(R.id.tvDescriptionMaterial);
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int heightTvDescriptionMaterial = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(),
                        textItemWidth, itemPadding);
                heightItem += heightTvDescriptionMaterial + 2 * itemPadding;
                tvDescriptionMaterial.setMinHeight(heightTvDescriptionMaterial + 2 * itemPadding);
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            List<OrderDetail> listChildItem = orderDetailPrintData.getDetails();
            // Same divider and background choice as template 2, driven by whether the entry has
            // children.
            if (listChildItem != null && !listChildItem.isEmpty()) {
                iBottomLine.setVisibility(View.VISIBLE);
                lnLayoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
            } else {
                iBottomLine.setVisibility(View.GONE);
                lnLayoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }

            if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(orderDetailPrintData.getCode());
                // The addition code height is added unpadded, as in template 2.
                int heightAdditionName = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(),
                        textWidth, itemPadding);
                heightItem += heightAdditionName;
                tvAdditionName.setMinHeight(heightAdditionName);
            }

            // thiết lập lại chiều cao dòng
            itemView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Keeps the larger of the measured row and the accumulated bound, exactly as template
            // 2 does.
            int heightTemp = itemView.getMeasuredHeight();
            heightItem = heightTemp < heightItem ? heightItem : heightTemp;
            LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(paperSize, heightItem);
            lnContent.addView(itemView, ly);

            if (listChildItem == null || listChildItem.isEmpty())
                continue;
            for (int j = 0; j < listChildItem.size(); j++) {
                OrderDetail childOrderDetail = listChildItem.get(j);
                View childItemView = inflater7.inflate(R.layout.item_print_each_item_process_temp_3_k80_child, null);

                TextSizeUtils.applyTextSize(childItemView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).contentSize);
                if (printInfo.isBoldContentOnceItem()) {
                    boldTextViews(childItemView);
                }

                TextView tvChildItemName = childItemView.findViewById(R.id.tvChildItemName);
                TextView tvChildQuantity = childItemView.findViewById(R.id.tvChildQuantity);

                // Children on split-item tickets print 1; otherwise they print quantity minus
                // served.
                double childQuantity;
                if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                    childQuantity = 1;
                } else {
                    childQuantity = childOrderDetail.getQuantity() - childOrderDetail.getServedQuantity();
                }
                tvChildQuantity.setText(MISACommon.formatQuantity(childQuantity));
                tvChildItemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), childOrderDetail.getInventoryItemCode(), PrintOrderHelper.getName(childOrderDetail)));

                int heightChildItemName = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(),
                        tvChildItemName.getTypeface(), textWidth, itemPadding);
                heightChildItemName += 2 * itemPadding;
                tvItemName.setMinHeight(heightChildItemName);
                Log.i("print", "text= " + tvChildItemName.getText().toString() + ", height= " + heightChildItemName);

                LinearLayout lnNote = childItemView.findViewById(R.id.lnNote);
                TextView tvNote = childItemView.findViewById(R.id.tvNote);
                View iBottomLineChild = childItemView.findViewById(R.id.iBottomLineChild);
                LinearLayout lnLayoutRootChild = childItemView.findViewById(R.id.lnRootChild);
                // The note container hides for an empty note; otherwise the note's padded height
                // joins the child bound.
                if (TextUtils.isEmpty(childOrderDetail.getDescription())) {
                    lnNote.setVisibility(View.GONE);
                } else {
                    lnNote.setVisibility(View.VISIBLE);
                    tvNote.setText(String.format("(%s)", childOrderDetail.getDescription()));
                    int heightNote = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(),
                            textWidth, itemPadding);
                    heightNote += itemPadding;
                    tvNote.setMinHeight(heightNote);
                    heightChildItemName += heightNote;
                }
                // Non-last children get the divider and one extra padding; the last child does
                // not.
                if (j != listChildItem.size() - 1) {
                    iBottomLineChild.setVisibility(View.VISIBLE);
                    lnLayoutRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    heightChildItemName += itemPadding;
                } else {
                    iBottomLineChild.setVisibility(View.GONE);
                    lnLayoutRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }

                // Computed height plus three pixels, then the max with the measured height, as in
                // the other templates.
                int heightChildFinal = heightChildItemName + 3;
                childItemView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int heightChild = childItemView.getMeasuredHeight();
                if (heightChild < heightChildFinal)
                    heightChild = heightChildFinal;

                LinearLayout.LayoutParams lyChild = new LinearLayout.LayoutParams(paperSize, heightChild);
                lnContent.addView(childItemView, lyChild);

                Log.i("print", "child item height= " + heightChild);
            }
        }
    }

    /**
     * hiển thị tên bếp và số lần
     */
    private void showKitchenName() {
        // Builds the kitchen header line from an optional kitchen name and the send count. Counts
        // 1 to 3 use their own string resources, and 4 or more use a format that takes the count.
        // With no usable count, only the name in parentheses is shown. Example: name Bar with
        // count 5 uses the times format with Bar and 5; name Bar with no count gives (Bar).
        String kitchenDisplay = null;
        String kitchenName = null;

        // The kitchen name is used only when the ticket setting asks for it; otherwise it stays
        // null and only the count can appear.
        if (printInfo.isIsDisplayKitchenBarOnceItem()) {
            kitchenName = printData.getKitchenName();
        }

        // The count branches apply only when the wrapper flags a count and that count is positive.
        // Zero or a negative count falls through to the name-only form.
        if (orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getNumberTimesSendKitchen() > 0) {
            if (!MISACommon.isNullOrEmpty(kitchenName)) {
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenDisplay = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_1), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenDisplay = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_2), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenDisplay = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_3), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                    kitchenDisplay = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times), kitchenName, orderPrintWrapper.getNumberTimesSendKitchen());
                }
            } else {
                // Without a kitchen name, the count-only strings are used, following the same 1,
                // 2, 3 and 4-or-more split.
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenDisplay = context.getString(R.string.print_order_process_kitchen_only_times_1);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenDisplay = context.getString(R.string.print_order_process_kitchen_only_times_2);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenDisplay = context.getString(R.string.print_order_process_kitchen_only_times_3);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                    kitchenDisplay = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_only_times), orderPrintWrapper.getNumberTimesSendKitchen());
                }
            }
        } else if (!MISACommon.isNullOrEmpty(kitchenName)) {
            kitchenDisplay = String.format(Locale.getDefault(), "(%s)", kitchenName);
        }

        // hiển thị bếp
        if (!MISACommon.isNullOrEmpty(kitchenDisplay)) {
            // The header line is hidden when neither a name nor a count produced any text.
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText(kitchenDisplay);
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    /**
     * binding order information
     */
    private void bindOrderInfo(Order order, List<OrderDetailPrintData> list) {
        // Reads the first entry's detail at once, so the list must be non-empty. An empty list
        // throws before any header view is set, and getView logs it without adding any rows.
        OrderDetail orderDetail = list.get(0).getOrderDetail();
        //Tên tiêu đề phiếu
        switch (order.getEOrderType()) {
            // Delivery, take-away and booking orders append their order-type label to the process
            // title. Every other type uses the table format when a table name exists, and the bare
            // title otherwise.
            case DELIVERY: {
                tvReceipt.setText(String.format("%s - %s", context.getString(R.string.print_common_title_process), context.getString(R.string.common_delivery)));
                break;
            }
            case BRING_HOME: {
                tvReceipt.setText(String.format("%s - %s", context.getString(R.string.print_common_title_process), context.getString(R.string.common_take_away)));
                break;
            }
            case BOOKING: {
                tvReceipt.setText(String.format("%s - %s", context.getString(R.string.print_common_title_process), context.getString(R.string.common_booking)));
                break;
            }
            default: {
                if (!TextUtils.isEmpty(order.getTableName())) {
                    tvReceipt.setText(String.format(context.getString(R.string.print_each_item_order_title_table_format), context.getString(R.string.print_common_title_process), order.getTableName()));
                } else {
                    tvReceipt.setText(context.getString(R.string.print_common_title_process));
                }
                break;
            }
        }

        //WaitingNumber
        if (!AppConfig.secondFlagEnabled
                && !PermissionManager.getInstance().isWaitingNoTsForOther()) {
            // The waiting number is hidden unless the app flag or the waiting-number permission is
            // on, and even then it needs a non-empty value.
            lnWaitingNumber.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(order.getWaitingNumber());
            } else {
                lnWaitingNumber.setVisibility(View.GONE);
            }
        }
        /* Hiển thị vị trí đồ uống */
        if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM && (AppConfig.secondFlagEnabled || printInfo.isDisplayPositionDrinkOnceItem())) {
            // kiểm tra parent có phải là đồ uống không
            List<OrderDetail> orderDetailChildParent = list.get(0).getDetails();
            // Drink position is considered only on split-item tickets when the app flag or the
            // position setting is on. The parent counts as a drink for the concoction, bottled and
            // group drink types.
            boolean isParentDrink = false;
            if (orderDetail.getEInventoryItemType() == InventoryItemType.CONCOCTION
                    || orderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                    || orderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                isParentDrink = true;
            }
            // kiểm tra child có phải là đồ uống không
            boolean isChildDrink = false;
            if (orderDetailChildParent != null && !orderDetailChildParent.isEmpty()) {
                // Only the first child is checked, and its type comes from the original type code
                // mapped through InventoryItemType.
                InventoryItemType eInventoryItemTypeChild = InventoryItemType.getInventoryItemType(orderDetailChildParent.get(0).getInventoryItemTypeOrigin());
                if (eInventoryItemTypeChild == InventoryItemType.CONCOCTION
                        || eInventoryItemTypeChild == InventoryItemType.DRINK_BOTTLED
                        || eInventoryItemTypeChild == InventoryItemType.DRINK_BY_GROUP) {
                    isChildDrink = true;
                }
            }
            // The item number prints only if the parent or its first child is a drink and the
            // wrapper holds a non-empty number.
            if (!isParentDrink && !isChildDrink) {
                tvItemNumber.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(orderPrintWrapper.getItemNumber())) {
                    tvItemNumber.setVisibility(View.GONE);
                } else {
                    tvItemNumber.setVisibility(View.VISIBLE);
                    tvItemNumber.setText(orderPrintWrapper.getItemNumber());
                }
            }
        } else {
            tvItemNumber.setVisibility(View.GONE);
        }
        //PrintCount
        updatePrintCountText();

        // hiển thị tên bếp
        showKitchenName();

        //OrderNo
        if (!TextUtils.isEmpty(order.getOrderNo())) {
            // The order number row appears only for a non-empty order number, with no print
            // setting involved.
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }

        //OrderEmployee
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            // The waiter name is filled whenever present, but its row shows only when the service
            // setting is on.
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOnceItem() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }

        //NumberCustomer
        if (order.getNumberOfPeople() != 0) {
            // A guest count of zero always hides the row; any other count is shown or hidden by
            // the guest-quantity setting.
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.isIsDisplayGuessQuantityOnceItem() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }

        //receiptDate
        if (!list.isEmpty()) {
            // The send date comes from the first entry's detail and prints in two formatted forms,
            // the second in parentheses; a null date hides the row.
            Date receiptDate = orderDetail.getSendKitchenBarDate();
            if (receiptDate != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(receiptDate), DateTimeUtils.formatWithConfiguredPattern(receiptDate)));
                lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOnceItem() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }
            // bắt buộc hiển thị fromtime đối với đơn booking
            if (order.getEOrderType() == OrderType.BOOKING) {
                // The from-time uses the same two-pattern format as the send date and is shown for
                // booking orders only.
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(order.getFromTime()), DateTimeUtils.formatWithConfiguredPattern(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
        }
        // The customer, phone, delivery date and request note rows each depend only on their value
        // being present, not on any print setting.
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

        // hiển thị người in lần 1, người in lần 2
        if (printInfo.isDisplaySenderOnceItem() && !list.isEmpty()) {

            // Sender names come from the first entry's detail. The re-sender row also requires the
            // inherited showPrintCount flag.
            OrderDetail oderDetailBind = list.get(0).getOrderDetail();
            if (!TextUtils.isEmpty(oderDetailBind.getSenderName())) {
                tvSender.setText(oderDetailBind.getSenderName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(oderDetailBind.getResenderName()) && showPrintCount) {
                tvReSender.setText(oderDetailBind.getResenderName());
                lnReSender.setVisibility(View.VISIBLE);
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }

        //OrderPartnerCode
        if (printInfo.isShowOrderPartnerCode() && !MISACommon.isNullOrEmpty(order.getOrderPartnerCode())) {
            // The partner code needs both the setting and a non-empty code.
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }

    /**
     * hiển thị số lượng item ở lần đẩy bếp
     */
    private void showTotalItemOfSendTimes() {
        // Shows the item count of this send only when the wrapper flags a send count and more than
        // one item was sent. Example: 3 items sent shows 3, while a single item hides the banner.
        if (orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getNumberItemOfTimesSendKitchen() > 1) {
            lnTotalItemOfSendTimes.setVisibility(View.VISIBLE);
            tvTotalItemInSendTimesQuantity.setText(String.valueOf(orderPrintWrapper.getNumberItemOfTimesSendKitchen()));
        } else {
            lnTotalItemOfSendTimes.setVisibility(View.GONE);
        }
    }

    /**
     * trả về view
     */
    @Override
    public View getView(Order order, List<OrderDetailPrintData> list) {
        // Inflates a fresh header layout on every call, with template 3 using its own layout. The
        // bound fields therefore always point at the view from the latest call.
        View view;

        if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_3) {
            view = inflater7.inflate(R.layout.fragment_print_each_item_order_temp_3_k80, null);
        } else {
            view = inflater7.inflate(R.layout.fragment_print_each_item_order_k80, null);
        }

        // Binding must happen before any annotated field is used, including in the builders and in
        // bindOrderInfo.
        ButterKnife.bind(this, view);
        try {
            // The header size is applied to the whole tree first and the title then gets the
            // larger header size. lnContent gets the content size last, overriding the header size
            // set on it a moment earlier.
            TextSizeUtils.applyTextSize(view, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOnceItem()).contentSize);
            TextSizeUtils.applyTextSize(tvReceipt, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOnceItem()).headerSize);
            // These bold passes reach only the views that exist now; item rows added later get
            // their own bold pass inside the builders.
            if (printInfo.isBoldHeaderOnceItem()) {
                boldTextViews(lnRoot);
            }
            if (printInfo.isBoldContentOnceItem()) {
                boldTextViews(lnContent);
            }
            // The order inside this try matters: sizes first, then the header is bound, then rows
            // are added with their own sizing.
            TextSizeUtils.applyTextSize(lnContent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).contentSize);

            // bind order info
            bindOrderInfo(order, list);
            //add item
            addItems(list);
        } catch (Exception ex) {
            // The exception is only logged, so the view is still returned even if binding stopped
            // part way.
            MISACommon.logException(ex);
        }
        return view;
    }
}
