/*
 * Builds an Android view tree for a printed ticket that cancels order items: a header with order
 * details, then one row per item and extra rows for its child details. The constructor takes the
 * wrapper's print data and print info, reads the paper size and template, and derives the column
 * widths. getView inflates the header layout, binds views with ButterKnife and styles the header.
 * It then calls fillOrderInfo for the header fields and addItemViews for the rows. addItemViews
 * picks one of three template builders, and each one appends inflated rows to lnContent. The
 * wrapper, printData and printInfo fields drive which lines appear and how they are sized.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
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

public class PrintEachItemOrderCancelledK58View extends BasePrintOrder implements IOnCreateViewListener {
    /**
     * Title row of the item list. Template 1 hides it because its rows carry no separate quantity
     * column; templates 2 and 3 show it.
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;
    /**
     * Container for the count of items in this send batch; setTotalItemCount decides whether it is
     * visible.
     */
    @BindView(R.id.lnTotalItemOfSendTimes)
    LinearLayout lnTotalItemOfSendTimes;
    @BindView(R.id.tvItemNumber)
    TextView tvItemNumber;
    @BindView(R.id.tvTotalItemInSendTimesQuantity)
    TextView tvTotalItemInSendTimesQuantity;
    /**
     * Source of the print data and of the send-batch details (kitchen print type, number of sends,
     * item count) read throughout rendering.
     */
    private OrderPrintWrapper wrapper;
    /**
     * Paper width taken from printInfo; it is the layout width of every row and the measure limit
     * of each parent row.
     */
    int paperSize;
    /**
     * Set to 0 in the constructor, so as long as it keeps that value the padding terms in the
     * height sums add nothing.
     */
    int padding;
    private PrintOrderType printOrderType;
    /**
     * Width that item names wrap to. Template 1 uses the full paper width; the other templates use
     * a share of it set by resource weights.
     */
    int itemWidth;
    /**
     * Narrower width for indented text (addition codes and child details), always 40 less than
     * itemWidth.
     */
    int subWidth;
    private PrintData printData;
    private PrintInfo printInfo;

    /**
     * The boolean and int arguments go straight to the base constructor. The wrapper must carry
     * print data with print info, because both are dereferenced here with no null check.
     */
    public PrintEachItemOrderCancelledK58View(Context context2, PrintOrderType printOrderType2, boolean z, int i, OrderPrintWrapper wrapper) {
        super(context2, z, i);
        // Uses the context field rather than the parameter, which relies on the base constructor
        // having already stored the context.
        inflater = LayoutInflater.from(context);
        printOrderType = printOrderType2;
        this.wrapper = wrapper;
        printData = this.wrapper.getPrintData();
        printInfo = this.printData.getPrintInfo();
        Resources resources = context.getResources();
        paperSize = printInfo.getPaperSize();
        padding = 0;
        // Template 1 has no quantity column, so item text may use the whole paper width and the
        // constructor returns early.
        if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            itemWidth = paperSize;
            subWidth = itemWidth - 40;
            return;
        }
        // Splits the paper between the item and quantity columns in proportion to the two resource
        // weights, using integer division. For example, with paperSize 400 and weights 3 and 1,
        // itemWidth is 400*3/4 = 300 and subWidth is 260.
        itemWidth = (paperSize * resources.getInteger(R.integer.weight_list_process_item_k58)) / (resources.getInteger(R.integer.weight_list_process_item_k58) + resources.getInteger(R.integer.weight_list_process_quantity_k58));
        subWidth = itemWidth - 40;
    }

    /**
     * Dispatches on the separate-ticket template. Any value other than template 1 or 2 falls
     * through to template 3.
     */
    private void addItemViews(List<OrderDetailPrintData> detail) {
        try {
            if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
                addTemplate1Items(detail);
            } else if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_2) {
                addTemplate2Items(detail);
            } else {
                addTemplate3Items(detail);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Template 1 lays out each item as a bold "cancel" line with the remaining quantity and unit
     * in the same text, followed by optional description, material, addition code and child rows.
     * Rows are appended to lnContent in list order, with each item's child rows right after it.
     */
    private void addTemplate1Items(List<OrderDetailPrintData> detail) {
        int totalHeight;
        List<OrderDetailPrintData> list = detail;
        lnTitleListView.setVisibility(View.GONE);
        setTotalItemCount();
        int nextPosition = 0;
        // Equivalent to a counted loop over the list. The loop returns once position reaches
        // list.size(), so an empty list adds no rows.
        while (true) {
            int position = nextPosition;
            if (position < list.size()) {
                OrderDetailPrintData item = list.get(position);
                OrderDetail order = item.getOrderDetail();
                // Inflated with a null parent; the layout params are therefore given explicitly
                // when the row is added to lnContent.
                View inflate = inflater.inflate(R.layout.item_print_each_item_k58, null);
                // Text size and bold are applied per row because these views are created after
                // getView styled lnContent.
                TextSizeUtils.applyTextSize(inflate, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).textSize);
                if (printInfo.isBoldContentOnceItem()) {
                    boldTextViews(inflate);
                }
                TextView tvItemName = inflate.findViewById(R.id.tvItemName);
                TextView tvAdditionName = inflate.findViewById(R.id.tvAdditionName);
                LinearLayout lnAddition = inflate.findViewById(R.id.lnAddition);
                // Prefixes the cancel label to the display name, chosen by the configured display
                // type from code and name.
                String string = String.format("%s %s", context.getString(R.string.print_order_common_cancel), PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), order.getInventoryItemCode(), PrintOrderHelper.getName(order)));
                // Quantity appears on the name line unless the ticket is split per item, and a
                // dish by material still shows it even on split tickets. The quantity shown is the
                // remaining amount: ordered 5, served 2 gives "Cancel <name>: 3".
                if (wrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEM || order.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    if (TextUtils.isEmpty(order.getUnitName())) {
                        tvItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b>", string, MISACommon.formatQuantity(Double.valueOf(order.getQuantity() - order.getServedQuantity())))));
                    } else {
                        tvItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b> %s", string, MISACommon.formatQuantity(Double.valueOf(order.getQuantity() - order.getServedQuantity())), order.getUnitName())));
                    }
                } else if (TextUtils.isEmpty(order.getUnitName())) {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s</b>", string)));
                } else {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s</b> (%s)", string, order.getUnitName())));
                }
                // Estimated height of the wrapped name at itemWidth. It becomes both the view's
                // minimum height and its fixed layout height, so long names are not clipped.
                int itemHeight = padding * 2 + measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemWidth, padding);
                tvItemName.setMinHeight(itemHeight);
                tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
                TextView tvDescription = inflate.findViewById(R.id.tvDescription);
                // The description is hidden whenever the item has an addition code, so an item
                // shows either its description or its code, never both. totalHeight starts from
                // the name height in either branch.
                if (TextUtils.isEmpty(order.getDescription()) || !TextUtils.isEmpty(item.getCode())) {
                    tvDescription.setVisibility(View.GONE);
                    totalHeight = itemHeight;
                } else {
                    // Split tickets wrap the note in parentheses; other tickets prefix it with "+
                    // ".
                    if (wrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                        tvDescription.setText(String.format("(%s)", order.getDescription()));
                    } else {
                        tvDescription.setText(String.format("+ %s", order.getDescription()));
                    }
                    tvDescription.setVisibility(View.VISIBLE);
                    int descriptionHeight = padding * 2 + measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemWidth, padding);
                    tvDescription.setMinHeight(descriptionHeight);
                    totalHeight = itemHeight + descriptionHeight;
                }
                TextView tvDescriptionMaterial = inflate.findViewById(R.id.tvDescriptionMaterial);
                // The material description only shows for dishes by material that have one, and
                // its estimated height is added to totalHeight.
                if (order.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL || TextUtils.isEmpty(order.getDescriptionPrintOnceItemMaterial())) {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                } else {
                    tvDescriptionMaterial.setText(order.getDescriptionPrintOnceItemMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);
                    int materialHeight = padding * 2 + measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), itemWidth, padding);
                    tvDescriptionMaterial.setMinHeight(materialHeight);
                    totalHeight += materialHeight;
                }
                List<OrderDetail> lstChildOrderDetail = item.getDetails();
                // The addition code goes on its own line measured at the narrower subWidth, and
                // its estimated height is added to the running total.
                if (TextUtils.isEmpty(item.getCode())) {
                    lnAddition.setVisibility(View.GONE);
                } else {
                    lnAddition.setVisibility(View.VISIBLE);
                    tvAdditionName.setText(item.getCode());
                    int additionHeight = padding + measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), subWidth, padding);
                    tvAdditionName.setMinHeight(additionHeight);
                    totalHeight += additionHeight;
                }
                // Measures the row at most paper-width with unbounded height. The measured height
                // may fall short of the per-text estimates, so the larger of the two is kept for
                // the row.
                inflate.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = inflate.getMeasuredHeight();
                if (height < totalHeight) {
                    height = totalHeight;
                }
                lnContent.addView(inflate, new LinearLayout.LayoutParams(paperSize, height));
                // Child details are appended as separate rows after their parent; a null or empty
                // list adds none.
                if (!(lstChildOrderDetail == null || lstChildOrderDetail.isEmpty())) {
                    for (int index = 0; index < lstChildOrderDetail.size(); index++) {
                        OrderDetail childDetail = lstChildOrderDetail.get(index);
                        View childView = inflater.inflate(R.layout.item_print_each_item_k58_child, null);
                        TextSizeUtils.applyTextSize(childView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).textSize);
                        if (printInfo.isBoldContentOnceItem()) {
                            boldTextViews(childView);
                        }
                        TextView childItemNameView = childView.findViewById(R.id.tvChildItemName);
                        String childItemName = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), childDetail.getInventoryItemCode(), PrintOrderHelper.getName(childDetail));
                        // For children the quantity rule is the reverse view of split tickets:
                        // split tickets show name and unit only, other tickets append the
                        // remaining child quantity, computed as quantity minus served quantity.
                        if (wrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                            if (TextUtils.isEmpty(childDetail.getUnitName())) {
                                childItemNameView.setText(Html.fromHtml(String.format("<b>%s</b>", childItemName)));
                            } else {
                                childItemNameView.setText(Html.fromHtml(String.format("<b>%s</b> (%s)", childItemName, childDetail.getUnitName())));
                            }
                        } else if (TextUtils.isEmpty(childDetail.getUnitName())) {
                            childItemNameView.setText(Html.fromHtml(String.format("<b>%s: %s</b>", childItemName, MISACommon.formatQuantity(Double.valueOf(childDetail.getQuantity() - childDetail.getServedQuantity())))));
                        } else {
                            childItemNameView.setText(Html.fromHtml(String.format("<b>%s: %s</b> %s", childItemName, MISACommon.formatQuantity(Double.valueOf(childDetail.getQuantity() - childDetail.getServedQuantity())), childDetail.getUnitName())));
                        }
                        // Child name and note are estimated at subWidth, because child rows are
                        // indented.
                        int childHeight = padding * 2 + measureTextHeight(childItemNameView.getText().toString(), childItemNameView.getTextSize(), childItemNameView.getTypeface(), subWidth, padding);
                        childItemNameView.setMinHeight(childHeight);
                        TextView childNoteView = childView.findViewById(R.id.tvNote);
                        if (TextUtils.isEmpty(childDetail.getDescription())) {
                            childNoteView.setVisibility(View.GONE);
                        } else {
                            childNoteView.setText(String.format("(%s)", childDetail.getDescription()));
                            int noteHeight = padding + measureTextHeight(childNoteView.getText().toString(), childNoteView.getTextSize(), childNoteView.getTypeface(), subWidth, padding);
                            childNoteView.setMinHeight(noteHeight);
                            childHeight += noteHeight;
                        }
                        // Adds 3 pixels to the child estimate as a margin before it is compared
                        // with the measured height.
                        int childHeight2 = childHeight + 3;
                        // Measures children at subWidth but lays them out at full paperSize width.
                        childView.measure(View.MeasureSpec.makeMeasureSpec(subWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int h2 = childView.getMeasuredHeight();
                        if (h2 < childHeight2) {
                            h2 = childHeight2;
                        }
                        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(paperSize, h2);
                        childView.setLayoutParams(childParams);
                        lnContent.addView(childView);
                    }
                }
                nextPosition = position + 1;
            } else {
                return;
            }
        }
    }

    /**
     * Template 2 uses a two-column row: the name with a bold cancel prefix, and a quantity column.
     * Drawable backgrounds and bottom lines join each parent row to its children visually. Heights
     * follow the same rule as template 1: the larger of the measured height and the summed
     * estimates.
     */
    private void addTemplate2Items(List<OrderDetailPrintData> dataDetail) {
        lnTitleListView.setVisibility(View.VISIBLE);
        setTotalItemCount();
        for (int i = 0; i < dataDetail.size(); i++) {
            OrderDetailPrintData item = dataDetail.get(i);
            OrderDetail order = item.getOrderDetail();
            View inflate = inflater.inflate(R.layout.item_print_each_item_cancelled_k58, null);
            TextSizeUtils.applyTextSize(inflate, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).textSize);
            if (printInfo.isBoldContentOnceItem()) {
                boldTextViews(inflate);
            }
            TextView tvItemName = inflate.findViewById(R.id.tvItemName);
            TextView tvQuantity = inflate.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = inflate.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = inflate.findViewById(R.id.lnAddition);
            View iBottomLine = inflate.findViewById(R.id.iBottomLine);
            LinearLayout rootLayout = inflate.findViewById(R.id.layout_root);
            // Name text is estimated at 10 pixels less than itemWidth, while the view itself is
            // laid out at itemWidth.
            int marginLeftRight = itemWidth - 10;
            String cancel = context.getString(R.string.print_order_common_cancel);
            SpannableString itemName = new SpannableString(String.format("%s %s", cancel, PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), order.getInventoryItemCode(), PrintOrderHelper.getName(order))));
            // The formatted string starts with the cancel label, so the span covers its first
            // cancel.length() characters and only that label is bold.
            int index = itemName.toString().indexOf(cancel);
            // StyleSpan(1) is Typeface.BOLD; flag 0 sets no span inclusion flags.
            itemName.setSpan(new StyleSpan(1), index, cancel.length() + index, 0);
            tvItemName.setText(itemName);
            int itemHeight = padding * 2 + measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), marginLeftRight, padding);
            tvItemName.setMinHeight(itemHeight);
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            TextView tvDescription = inflate.findViewById(R.id.tvDescription);
            int totalHeight = itemHeight;
            // As in template 1, an item with an addition code never shows its description.
            if (TextUtils.isEmpty(order.getDescription()) || !TextUtils.isEmpty(item.getCode())) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setText(String.format("+ %s", order.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                int descriptionHeight = padding * 2 + measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), marginLeftRight, padding);
                tvDescription.setMinHeight(descriptionHeight);
                totalHeight += descriptionHeight;
            }
            TextView tvDescriptionMaterial = inflate.findViewById(R.id.tvDescriptionMaterial);
            if (order.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL || TextUtils.isEmpty(order.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setVisibility(View.GONE);
            } else {
                tvDescriptionMaterial.setText(order.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int materialHeight = padding * 2 + measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), marginLeftRight, padding);
                tvDescriptionMaterial.setMinHeight(materialHeight);
                totalHeight += materialHeight;
            }
            // Split tickets show one unit per line, except for dishes by material and combos
            double quantity = 1.0d;
            if (wrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEM) {
                quantity = order.getQuantity() - order.getServedQuantity();
            } else if (order.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || order.getEInventoryItemType() == InventoryItemType.COMBO) {
                quantity = order.getQuantity() - order.getServedQuantity();
            }
            // With the rule above, a split ticket shows 1 for an ordinary dish. A combo ordered 4
            // with 1 served shows 3.
            tvQuantity.setText(MISACommon.formatQuantity(Double.valueOf(quantity)));
            List<OrderDetail> lstChildOrderDetail = item.getDetails();
            // A parent row that is not last and has children shows a bottom line and the plain
            // background. The last row, or any row without children, hides the line and uses the
            // "_1" background.
            if (i != dataDetail.size() - 1) {
                if (lstChildOrderDetail == null || lstChildOrderDetail.isEmpty()) {
                    iBottomLine.setVisibility(View.GONE);
                    rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                } else {
                    iBottomLine.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                }
            } else {
                iBottomLine.setVisibility(View.GONE);
                rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }
            if (TextUtils.isEmpty(item.getCode())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(item.getCode());
                // Unlike the other text heights here, the addition estimate has no padding term
                // added.
                int additionHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), subWidth, padding);
                tvAdditionName.setMinHeight(additionHeight);
                totalHeight += additionHeight;
            }
            inflate.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int h = inflate.getMeasuredHeight();
            if (h < totalHeight) {
                h = totalHeight;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(paperSize, h);
            inflate.setLayoutParams(params);
            lnContent.addView(inflate);
            if (!(lstChildOrderDetail == null || lstChildOrderDetail.isEmpty())) {
                for (int j = 0; j < lstChildOrderDetail.size(); j++) {
                    OrderDetail childDetail = lstChildOrderDetail.get(j);
                    View childView = inflater.inflate(R.layout.item_print_each_item_cancelled_k58_child, null);
                    TextSizeUtils.applyTextSize(childView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).textSize);
                    if (printInfo.isBoldContentOnceItem()) {
                        boldTextViews(childView);
                    }
                    TextView childItemNameView = childView.findViewById(R.id.tvChildItemName);
                    TextView childQuantityView = childView.findViewById(R.id.tvChildQuantity);
                    // Child quantity is 1 on split tickets; otherwise it is the remaining amount,
                    // with no exception for item type.
                    double childQuantity = 1.0d;
                    if (wrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEM) {
                        childQuantity = childDetail.getQuantity() - childDetail.getServedQuantity();
                    }
                    childQuantityView.setText(MISACommon.formatQuantity(Double.valueOf(childQuantity)));
                    childItemNameView.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), childDetail.getInventoryItemCode(), PrintOrderHelper.getName(childDetail)));
                    int childHeight = padding * 2 + measureTextHeight(childItemNameView.getText().toString(), childItemNameView.getTextSize(), childItemNameView.getTypeface(), subWidth, padding);
                    childItemNameView.setMinHeight(childHeight);
                    LinearLayout lnChildNote = childView.findViewById(R.id.lnNote);
                    TextView childNoteView = childView.findViewById(R.id.tvNote);
                    View iBottomLineChild = childView.findViewById(R.id.iBottomLineChild);
                    LinearLayout rootLayoutChild = childView.findViewById(R.id.lnRootChild);
                    if (!TextUtils.isEmpty(childDetail.getDescription())) {
                        lnChildNote.setVisibility(View.VISIBLE);
                        childNoteView.setText(String.format("(%s)", childDetail.getDescription()));
                        int noteHeight = padding + measureTextHeight(childNoteView.getText().toString(), childNoteView.getTextSize(), childNoteView.getTypeface(), subWidth, padding);
                        childNoteView.setMinHeight(noteHeight);
                        childHeight += noteHeight;
                    } else {
                        lnChildNote.setVisibility(View.GONE);
                    }
                    // Every child except the last shows a separator line and gets one more padding
                    // unit of height. The last child uses the "_1" background with no line.
                    if (j != lstChildOrderDetail.size() - 1) {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        rootLayoutChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        childHeight += padding;
                    } else {
                        iBottomLineChild.setVisibility(View.GONE);
                        rootLayoutChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    int childHeight2 = childHeight + 3;
                    // Unlike template 1, child rows here are measured at the full paper width
                    // before the estimate comparison.
                    childView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int h2 = childView.getMeasuredHeight();
                    if (h2 < childHeight2) {
                        h2 = childHeight2;
                    }
                    LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(paperSize, h2);
                    childView.setLayoutParams(childParams);
                    lnContent.addView(childView);
                }
            }
        }
    }

    /**
     * Same logic as template 2, step for step, but it inflates the template-3 row and child
     * layouts. Changes to the height or quantity rules in one of the two builders need mirroring
     * in the other.
     */
    private void addTemplate3Items(List<OrderDetailPrintData> dataDetail) {
        lnTitleListView.setVisibility(View.VISIBLE);
        setTotalItemCount();
        for (int i = 0; i < dataDetail.size(); i++) {
            OrderDetailPrintData item = dataDetail.get(i);
            OrderDetail order = item.getOrderDetail();
            View inflate = inflater.inflate(R.layout.item_print_each_item_cancelled_temp_3_k58, null);
            TextSizeUtils.applyTextSize(inflate, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).textSize);
            if (printInfo.isBoldContentOnceItem()) {
                boldTextViews(inflate);
            }
            TextView tvItemName = inflate.findViewById(R.id.tvItemName);
            TextView tvQuantity = inflate.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = inflate.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = inflate.findViewById(R.id.lnAddition);
            View iBottomLine = inflate.findViewById(R.id.iBottomLine);
            LinearLayout rootLayout = inflate.findViewById(R.id.layout_root);
            // Names wrap at 10 pixels under itemWidth, matching template 2.
            int marginLeftRight = itemWidth - 10;
            String cancel = context.getString(R.string.print_order_common_cancel);
            SpannableString itemName = new SpannableString(String.format("%s %s", cancel, PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), order.getInventoryItemCode(), PrintOrderHelper.getName(order))));
            int index = itemName.toString().indexOf(cancel);
            itemName.setSpan(new StyleSpan(1), index, cancel.length() + index, 0);
            tvItemName.setText(itemName);
            int itemHeight = padding * 2 + measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), marginLeftRight, padding);
            tvItemName.setMinHeight(itemHeight);
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            TextView tvDescription = inflate.findViewById(R.id.tvDescription);
            int totalHeight = itemHeight;
            // An addition code suppresses the description, the same rule as in the other
            // templates.
            if (TextUtils.isEmpty(order.getDescription()) || !TextUtils.isEmpty(item.getCode())) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setText(String.format("+ %s", order.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                int descriptionHeight = padding * 2 + measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), marginLeftRight, padding);
                tvDescription.setMinHeight(descriptionHeight);
                totalHeight += descriptionHeight;
            }
            TextView tvDescriptionMaterial = inflate.findViewById(R.id.tvDescriptionMaterial);
            if (order.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL || TextUtils.isEmpty(order.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setVisibility(View.GONE);
            } else {
                tvDescriptionMaterial.setText(order.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int materialHeight = padding * 2 + measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), marginLeftRight, padding);
                tvDescriptionMaterial.setMinHeight(materialHeight);
                totalHeight += materialHeight;
            }
            // Split tickets show one unit per line, except for dishes by material and combos
            double quantity = 1.0d;
            if (wrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEM) {
                quantity = order.getQuantity() - order.getServedQuantity();
            } else if (order.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || order.getEInventoryItemType() == InventoryItemType.COMBO) {
                quantity = order.getQuantity() - order.getServedQuantity();
            }
            tvQuantity.setText(MISACommon.formatQuantity(Double.valueOf(quantity)));
            List<OrderDetail> lstChildOrderDetail = item.getDetails();
            // Separator and background choice mirrors template 2: only a non-last parent with
            // children keeps its bottom line.
            if (i != dataDetail.size() - 1) {
                if (lstChildOrderDetail == null || lstChildOrderDetail.isEmpty()) {
                    iBottomLine.setVisibility(View.GONE);
                    rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                } else {
                    iBottomLine.setVisibility(View.VISIBLE);
                    rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                }
            } else {
                iBottomLine.setVisibility(View.GONE);
                rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }
            if (TextUtils.isEmpty(item.getCode())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(item.getCode());
                int additionHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), subWidth, padding);
                tvAdditionName.setMinHeight(additionHeight);
                totalHeight += additionHeight;
            }
            inflate.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int h = inflate.getMeasuredHeight();
            if (h < totalHeight) {
                h = totalHeight;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(paperSize, h);
            inflate.setLayoutParams(params);
            lnContent.addView(inflate);
            if (!(lstChildOrderDetail == null || lstChildOrderDetail.isEmpty())) {
                // Children get the split-ticket quantity rule and last-child separator handling,
                // as in template 2.
                for (int j = 0; j < lstChildOrderDetail.size(); j++) {
                    OrderDetail childDetail = lstChildOrderDetail.get(j);
                    View childView = inflater.inflate(R.layout.item_print_each_item_cancelled_temp_3_k58_child, null);
                    TextSizeUtils.applyTextSize(childView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).textSize);
                    if (printInfo.isBoldContentOnceItem()) {
                        boldTextViews(childView);
                    }
                    TextView childItemNameView = childView.findViewById(R.id.tvChildItemName);
                    TextView childQuantityView = childView.findViewById(R.id.tvChildQuantity);
                    double childQuantity = 1.0d;
                    if (wrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEM) {
                        childQuantity = childDetail.getQuantity() - childDetail.getServedQuantity();
                    }
                    childQuantityView.setText(MISACommon.formatQuantity(Double.valueOf(childQuantity)));
                    childItemNameView.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), childDetail.getInventoryItemCode(), PrintOrderHelper.getName(childDetail)));
                    int childHeight = padding * 2 + measureTextHeight(childItemNameView.getText().toString(), childItemNameView.getTextSize(), childItemNameView.getTypeface(), subWidth, padding);
                    childItemNameView.setMinHeight(childHeight);
                    LinearLayout lnChildNote = childView.findViewById(R.id.lnNote);
                    TextView childNoteView = childView.findViewById(R.id.tvNote);
                    View iBottomLineChild = childView.findViewById(R.id.iBottomLineChild);
                    LinearLayout rootLayoutChild = childView.findViewById(R.id.lnRootChild);
                    if (!TextUtils.isEmpty(childDetail.getDescription())) {
                        lnChildNote.setVisibility(View.VISIBLE);
                        childNoteView.setText(String.format("(%s)", childDetail.getDescription()));
                        int noteHeight = padding + measureTextHeight(childNoteView.getText().toString(), childNoteView.getTextSize(), childNoteView.getTypeface(), subWidth, padding);
                        childNoteView.setMinHeight(noteHeight);
                        childHeight += noteHeight;
                    } else {
                        lnChildNote.setVisibility(View.GONE);
                    }
                    if (j != lstChildOrderDetail.size() - 1) {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        rootLayoutChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        childHeight += padding;
                    } else {
                        iBottomLineChild.setVisibility(View.GONE);
                        rootLayoutChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    int childHeight2 = childHeight + 3;
                    childView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int h2 = childView.getMeasuredHeight();
                    if (h2 < childHeight2) {
                        h2 = childHeight2;
                    }
                    LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(paperSize, h2);
                    childView.setLayoutParams(childParams);
                    lnContent.addView(childView);
                }
            }
        }
    }

    /**
     * Builds the kitchen caption from the optional kitchen name and the send count. Counts 1 to 3
     * have their own strings, and 4 or more use a format that takes the number. For example, with
     * kitchen "Bar" and 5 sends the "with_times" format gets "Bar" and 5. Without send counting,
     * only "(Bar)" is shown, and with no text at all the view is hidden.
     */
    private void setKitchenName() {
        String kitchenText = null;
        // The kitchen name is only used when print info enables showing the kitchen or bar on
        // per-item tickets; otherwise it is null and the name-less strings apply.
        String kitchenName = printInfo.isIsDisplayKitchenBarOnceItem() ? printData.getKitchenName() : null;
        // A zero or negative send count is treated the same as no send counting.
        if (wrapper.isHasTimesSendKitchen() && wrapper.getNumberTimesSendKitchen() > 0) {
            if (!MISACommon.isNullOrEmpty(kitchenName)) {
                if (wrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenText = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_1), kitchenName);
                } else if (wrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenText = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_2), kitchenName);
                } else if (wrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenText = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_3), kitchenName);
                } else if (wrapper.getNumberTimesSendKitchen() >= 4) {
                    kitchenText = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times), kitchenName, wrapper.getNumberTimesSendKitchen());
                }
            } else if (wrapper.getNumberTimesSendKitchen() == 1) {
                kitchenText = context.getString(R.string.print_order_process_kitchen_only_times_1);
            } else if (wrapper.getNumberTimesSendKitchen() == 2) {
                kitchenText = context.getString(R.string.print_order_process_kitchen_only_times_2);
            } else if (wrapper.getNumberTimesSendKitchen() == 3) {
                kitchenText = context.getString(R.string.print_order_process_kitchen_only_times_3);
            } else if (wrapper.getNumberTimesSendKitchen() >= 4) {
                kitchenText = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_only_times), wrapper.getNumberTimesSendKitchen());
            }
        } else if (!MISACommon.isNullOrEmpty(kitchenName)) {
            kitchenText = String.format(Locale.getDefault(), "(%s)", kitchenName);
        }
        if (!MISACommon.isNullOrEmpty(kitchenText)) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText(kitchenText);
            return;
        }
        tvKitchenName.setVisibility(View.GONE);
    }

    /**
     * Shows the item count of this send batch only when send counting is on and the count exceeds
     * 1. A count of 3 shows "3"; a count of 1 or 0 hides the whole line.
     */
    private void setTotalItemCount() {
        if (!wrapper.isHasTimesSendKitchen() || wrapper.getNumberItemOfTimesSendKitchen() <= 1) {
            lnTotalItemOfSendTimes.setVisibility(View.GONE);
            return;
        }
        lnTotalItemOfSendTimes.setVisibility(View.VISIBLE);
        tvTotalItemInSendTimesQuantity.setText(String.valueOf(wrapper.getNumberItemOfTimesSendKitchen()));
    }

    @Override
    public View getView(Order orderOutput, List<OrderDetailPrintData> lstOrderDetailPrintData) {
        View view;
        // Template 3 has its own header layout; templates 1 and 2 share the other one.
        if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_3) {
            view = inflater.inflate(R.layout.fragment_print_each_item_order_temp_3_k58, null);
        } else {
            view = inflater.inflate(R.layout.fragment_print_each_item_order_k58, null);
        }
        // Binds the annotated fields to the new view. Every view access below depends on this
        // having run first.
        ButterKnife.bind(this, view);
        try {
            // The title band is printed as white text on black.
            llTitle.setBackgroundColor(Color.BLACK);
            tvReceipt.setTextColor(Color.WHITE);
            tvKitchenName.setTextColor(Color.WHITE);
            tvDeliveryReceipt.setTextColor(Color.WHITE);
            tvPrintCount.setTextColor(Color.WHITE);
            // Header size goes to the whole view first, then the receipt title gets the larger
            // title size, and finally lnContent is reset to the content size. The later calls win
            // over the earlier one for their subtrees.
            TextSizeUtils.applyTextSize(view, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOnceItem()).textSize);
            TextSizeUtils.applyTextSize(tvReceipt, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOnceItem()).titleTextSize);
            if (printInfo.isBoldHeaderOnceItem()) {
                boldTextViews(lnRoot);
            }
            if (printInfo.isBoldContentOnceItem()) {
                boldTextViews(lnContent);
            }
            TextSizeUtils.applyTextSize(lnContent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).textSize);
            // Header fields are filled before the rows are added. addItemViews also reads
            // send-count state through setTotalItemCount, so both must run after binding.
            fillOrderInfo(orderOutput, lstOrderDetailPrintData);
            addItemViews(lstOrderDetailPrintData);
            return view;
        } catch (Exception e) {
            MISACommon.logException(e);
            return view;
        }
    }

    /**
     * Fills the header from the order and from the first item detail. Each optional line is hidden
     * when its value is empty or its print-info flag is off. It assumes getView has already bound
     * the views; an empty detail list skips the date, booking-time and sender lines.
     */
    public void fillOrderInfo(Order order, List<OrderDetailPrintData> lstOrderDetailPrintData) {
        // detail is null for an empty list. It is only dereferenced inside the non-empty check
        // further down.
        OrderDetail detail = lstOrderDetailPrintData.isEmpty() ? null : lstOrderDetailPrintData.get(0).getOrderDetail();
        String tempReceipt;
        // The title says a whole order was cancelled for ORDER, and an item cancellation
        // otherwise.
        if (printOrderType == PrintOrderType.ORDER) {
            tempReceipt = context.getString(R.string.print_common_header_cancel_order);
        } else {
            tempReceipt = context.getString(R.string.print_common_header_cancel_item);
        }
        // Booking, delivery and take-away titles add the order type. Any other type uses the table
        // name through a format string, or the bare title when there is no table.
        switch (order.getEOrderType()) {
            case BOOKING:
                tvReceipt.setText(String.format("%s - %s", new Object[]{tempReceipt, context.getString(R.string.common_booking)}));
                break;
            case DELIVERY:
                tvReceipt.setText(String.format("%s - %s", new Object[]{tempReceipt, context.getString(R.string.common_delivery)}));
                break;
            case BRING_HOME:
                tvReceipt.setText(String.format("%s - %s", new Object[]{tempReceipt, context.getString(R.string.common_take_away)}));
                break;
            default:
                if (!TextUtils.isEmpty(order.getTableName())) {
                    tvReceipt.setText(String.format(context.getString(R.string.print_each_item_order_title_table_format), new Object[]{tempReceipt, order.getTableName()}));
                    break;
                } else {
                    tvReceipt.setText(tempReceipt);
                    break;
                }
        }
        // Waiting numbers are shown when either the app flag or the permission check allows it,
        // and only when the order has one.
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
        // The per-item number is always hidden on cancellation tickets.
        tvItemNumber.setVisibility(View.GONE);
        updatePrintCountText();
        setKitchenName();
        if (!TextUtils.isEmpty(order.getOrderNo())) {
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }
        String waiterEmployeeName = order.getWaiterEmployeeName();
        if (!TextUtils.isEmpty(waiterEmployeeName)) {
            tvOrderEmployee.setText(waiterEmployeeName);
            // The waiter line needs both a name and the print-info flag; a missing name hides it
            // regardless of the flag.
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOnceItem() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }
        // A people count of 0 hides the guest line; any other value is printed with the default
        // locale.
        if (order.getNumberOfPeople() != 0) {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", new Object[]{Integer.valueOf(order.getNumberOfPeople())}));
            lnNumberCustomer.setVisibility(printInfo.isIsDisplayGuessQuantityOnceItem() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }
        if (!lstOrderDetailPrintData.isEmpty()) {
            // Takes the send date from the first detail only and prints it in both of the
            // utility's formats.
            Date orderDate = detail.getSendKitchenBarDate();
            if (orderDate != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(orderDate), DateTimeUtils.formatWithConfiguredPattern(orderDate)));
                lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOnceItem() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }
            // Booking orders also print their start time. This line does not check it for null the
            // way the send date is checked.
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", new Object[]{DateTimeUtils.formatDateWithPattern(order.getFromTime()), DateTimeUtils.formatWithConfiguredPattern(order.getFromTime())}));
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
        // Sender lines come from the first detail. The canceller's name fills the sender line, and
        // the re-sender line additionally needs the inherited showPrintCount flag.
        if (!printInfo.isDisplaySenderOnceItem() || lstOrderDetailPrintData.isEmpty()) {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        } else {
            OrderDetail orderDetail = lstOrderDetailPrintData.get(0).getOrderDetail();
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
        }
        // The partner code shows only when print info enables it and the order has a non-empty
        // code; otherwise the method returns with the line hidden.
        if (!printInfo.isShowOrderPartnerCode() || MISACommon.isNullOrEmpty(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.GONE);
            return;
        }
        lnOrderPartnerCode.setVisibility(View.VISIBLE);
        tvOrderPartnerCode.setText(order.getOrderPartnerCode());
    }
}
