/*
 * Builds the Android view tree for a ticket listing cancelled order items, in one of two templates
 * chosen by the print settings. The constructor reads the paper size and template from the
 * wrapper's print info and precomputes the column widths. getView then inflates the page layout,
 * binds the fields, styles the title bar, fills the header through bindOrderHeader and
 * bindKitchenName, and adds rows through addItemRows. addItemRows adds one row per cancelled item
 * plus one row per child detail. Each row gets a fixed pixel height: the larger of a text-height
 * estimate and a real measure pass. The constructor's widths, paper size and send-count flag are
 * read by every later step, so the constructor must complete first.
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
 * An instance serves one wrapper and keeps the values computed in its constructor. Each getView
 * call inflates and binds a fresh page. Rows go into the lnContent container, which comes from the
 * base class because this class does not declare it.
 */
public class PrintOrderCancelledK80View extends BasePrintOrder implements IOnCreateViewListener {
    /**
     * Column-title row without the send-count column. getView makes exactly one of this row and
     * the next visible, using the same test that sets showTimesSendKitchen.
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;
    /**
     * Alternate column-title row that includes the send-count column. It is shown when send counts
     * exist and the kitchen type is not SPLIT_ITEMS_TIMES_SEND_KITCHEN.
     */
    @BindView(R.id.frag_layout_header_listview_times_send_kitchen)
    LinearLayout lnTitleListViewTimesSendKitchen;

    /**
     * Print payload taken from the wrapper. It supplies the print settings and the kitchen name
     * used in the ticket title.
     */
    private PrintData printData;
    /**
     * Chooses the heading. ORDER prints the cancel-order heading, and every other mode prints the
     * cancel-item heading.
     */
    private PrintOrderType printOrderMode;

    /**
     * Source of the send-to-kitchen data: whether counts exist, how many sends there were, and
     * whether the kitchen type splits items by send.
     */
    private final OrderPrintWrapper orderPrintWrapper;
    /**
     * True only when the wrapper carries send counts and the kitchen type is not
     * SPLIT_ITEMS_TIMES_SEND_KITCHEN. It picks the row layouts that have the per-row "N" count
     * column and adds that column's weight to the width divisor. In split mode the count appears
     * in the kitchen title instead, through bindKitchenName.
     */
    boolean showTimesSendKitchen;
    /**
     * Settings read throughout: the template, paper size, text sizes, bold flags, and which
     * optional header lines are shown.
     */
    private PrintInfo printInfo;

    private LayoutInflater layoutInflater;
    /**
     * Item column width in pixels, derived from paperSize and the column weights. It is only used
     * as the base for the name and note widths below.
     */
    int itemColumnWidth;
    /**
     * Width used both to wrap the item name in the height estimate and as the name view's layout
     * width, so the estimate and the printed wrapping agree.
     */
    int nameColumnWidth;
    /**
     * Narrower width used to wrap descriptions, addition codes, child names and notes when
     * estimating heights. Some callers subtract a further 10.
     */
    int noteColumnWidth;
    /**
     * Padding in pixels from a dimension resource. It is added above and below most estimated text
     * heights.
     */
    int itemPadding;
    /**
     * Row width in pixels. Every row is measured against it and added to lnContent with exactly
     * this width.
     */
    int paperSize;

    public PrintOrderCancelledK80View(Context context, PrintOrderType printOrderType, boolean isReSend, int maxTime,
                                      OrderPrintWrapper orderPrintWrapperTemp) {
        super(context, isReSend, maxTime);
        this.printOrderMode = printOrderType;

        this.layoutInflater = LayoutInflater.from(this.context);
        // The wrapper and its print data are dereferenced right away, so a null wrapper or null
        // print data makes the constructor throw a NullPointerException.
        printData = orderPrintWrapperTemp.getPrintData();
        printInfo = printData.getPrintInfo();
        Resources resources = this.context.getResources();

        paperSize = printInfo.getPaperSize();

        itemPadding = resources.getDimensionPixelSize(R.dimen.print_item_padding);

        orderPrintWrapper = orderPrintWrapperTemp;

        // Computed before the widths because it decides whether the send-count weight joins the
        // divisor below.
        showTimesSendKitchen = orderPrintWrapper.isHasTimesSendKitchen() && (orderPrintWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN );
        // Template 1 has a unit column, so the unit weight joins the divisor; template 2 has no
        // unit column, so the item column gets a larger share. Example with weights item 6, unit
        // 2, times 1, quantity 2, count column on and paperSize 576: template 1 gives
        // 576*6/(6+2+1+2) = 3456/11 = 314 by integer division. Template 2 gives 3456/9 = 384.
        // Multiplying before dividing avoids losing the fraction of the weight ratio.
        if (printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            itemColumnWidth =
                    paperSize * resources.getInteger(R.integer.weight_list_process_item_k80) / (resources.getInteger(R.integer.weight_list_process_item_k80)
                            + resources.getInteger(R.integer.weight_list_process_unit_k80)
                            + (showTimesSendKitchen ? resources.getInteger(R.integer.weight_list_process_times_send_kitchen_k80) : 0)
                            + resources.getInteger(R.integer.weight_list_process_quantity_k80));
        } else {
            itemColumnWidth =
                    paperSize * resources.getInteger(R.integer.weight_list_process_item_k80) / (resources.getInteger(R.integer.weight_list_process_item_k80)
                            + (showTimesSendKitchen ? resources.getInteger(R.integer.weight_list_process_times_send_kitchen_k80) : 0)
                            + resources.getInteger(R.integer.weight_list_process_quantity_k80));
        }
        // Plain pixel offsets that do not scale with the paper. Continuing the example, 314 gives
        // a name width of 304 and a note width of 274.
        nameColumnWidth = itemColumnWidth - 10;
        noteColumnWidth = itemColumnWidth - 40;


    }

    /**
     * Dispatches on the same template test used by the constructor and getView, so the rows match
     * the page layout and the column widths. Each template method also catches its own errors, so
     * a failure stops at the current item and the rows already added stay in place.
     */
    private void addItemRows(List<OrderDetailPrintData> lstItems) {
        try {
            if (printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
                addItemRowsTemplate1(lstItems);
            } else {
                addItemRowsTemplate2(lstItems);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Thêm dòng vào bảng
     */
    private void addItemRowsTemplate1(List<OrderDetailPrintData> lstItems) {
        // For each parent item this inflates one row, fills it, fixes its height and adds it to
        // lnContent, then adds one row per child detail. Rows therefore print in list order, each
        // parent directly followed by its children.
        try {
            for (int i = 0; i < lstItems.size(); i++) {
                OrderDetailPrintData orderDetailPrintData = lstItems.get(i);
                OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
                //Them STT neu in bep khong tach mon theo so lan len bep
                int itemLayout;
                // The row layout follows showTimesSendKitchen so each row has the same columns as
                // the visible title row.
                if (showTimesSendKitchen){
                    itemLayout = R.layout.item_print_cancelled_times_send_kitchen_k80;
                } else {
                    itemLayout = R.layout.item_print_cancelled_k80;
                }

                //Bắt đầu đổ view vào
                View root = layoutInflater.inflate(itemLayout, null);
                // Text size and bold are applied to each row here. getView styled lnContent before
                // any rows existed, so rows inflated afterwards would otherwise keep the layout
                // defaults.
                TextSizeUtils.applyTextSize(root, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).viewSize);
                if (printInfo.isBoldContentOneTicket()) {
                    boldTextViews(root);
                }
                //Ten ban
                TextView tvItemName = root.findViewById(R.id.tvItemName);
                //So luong
                TextView tvQuantity = root.findViewById(R.id.tvQuantity);
                //Gia vi them
                TextView tvAdditionName = root.findViewById(R.id.tvAdditionName);
                //Layout cua gia vi them
                LinearLayout lnAddition = root.findViewById(R.id.lnAddition);
                //Don vi
                TextView tvUnitName = root.findViewById(R.id.tvUnitName);
                // These lookups may return null in layouts without the view. The count text and
                // the separator are null-checked before use.
                TextView tvTimesSendKitchen = root.findViewById(R.id.tvTimesSendKitchen);
                LinearLayout lnSeparateTimes = root.findViewById(R.id.lnSeparateTimes);
                View iBottomLine = root.findViewById(R.id.iBottomLine);
                LinearLayout lnRoot = root.findViewById(R.id.layout_root);

                // Localized cancel label placed before every item name and made bold below.
                String cancelText = context.getString(R.string.print_order_common_cancel);
                // The display name combines the print setting for how items are shown with the
                // item code and the item name.
                String itemName = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderHelper.getName(orderDetail));

                // The count column shows "N" followed by the item's send count, for example "N2"
                // for an item on its second send.
                if (tvTimesSendKitchen != null && showTimesSendKitchen){
                    tvTimesSendKitchen.setText(("N" + orderDetail.getTimesToSendKitchenInOrder()));
                }

                // When send counts exist and the item is not printed at the same kitchen, three
                // things change. The kitchen name is appended in parentheses, for example "Soup
                // (Bar)". The name is struck through. The quantity becomes invisible but keeps its
                // space. This runs before the spannable is built, so the suffix is part of the
                // spanned text.
                if (orderPrintWrapper.isHasTimesSendKitchen()
                    && !orderDetail.isPrintSameKitchenBar()) {
                    if (!MISACommon.isNullOrEmpty(orderDetail.getKitchenName())) {
                        itemName = String.format("%s (%s)", itemName, orderDetail.getKitchenName());
                    } else {
                        itemName = String.format("%s", itemName);
                    }
                    // setPaintFlags replaces every paint flag with strike-through alone. That is
                    // why anti-aliasing is switched back on through the paint on the next line.
                    tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvItemName.getPaint().setAntiAlias(true);
                    tvQuantity.setVisibility(View.INVISIBLE);
                }

                // The string always starts with the cancel label, so indexOf returns 0. The bold
                // span then covers characters 0 to the label's length, for example 0 to 3 for a
                // three-letter label.
                SpannableString spannableString = new SpannableString(String.format("%s %s", cancelText, itemName));
                String fullString = spannableString.toString();
                int startIndex = fullString.indexOf(cancelText);
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                spannableString.setSpan(boldSpan, startIndex, startIndex + cancelText.length(), 0);
                tvItemName.setText(spannableString);
                // isVisibleBottomSeparateTimes decides whether the separator under this row shows.
                // The null check covers layouts that have no separator.
                if (orderPrintWrapper.isHasTimesSendKitchen() && lnSeparateTimes != null) {
                    if (orderDetail.isVisibleBottomSeparateTimes()) {
                        lnSeparateTimes.setVisibility(View.VISIBLE);
                    } else {
                        lnSeparateTimes.setVisibility(View.GONE);
                    }
                }

                //1. Tên bàn, số lượng và đơn vị tính
                //Trong cai tvItemName tu dong xuong dong khi het khong gian
                int h = measureTextHeight(tvItemName.getText().toString(),
                        tvItemName.getTextSize(),
                        tvItemName.getTypeface(), nameColumnWidth, itemPadding) + 2 * itemPadding;
                // Estimated height is the name wrapped at nameColumnWidth plus padding on both
                // sides. It becomes the name view's minimum height and the starting total h for
                // the whole row.
                tvItemName.setMinHeight(h);
                // Fixing the name view's width to nameColumnWidth makes the printed wrapping match
                // the width used in the estimate.
                tvItemName.setLayoutParams(new LinearLayout.LayoutParams(nameColumnWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView tvDescription = root.findViewById(R.id.tvDescription);
                // The item description prints with a "+ " prefix only when there is no addition
                // code. When a code exists, the addition block is shown in its place.
                if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);
                    // Each visible extra line adds its own estimate to h, so h approximates the
                    // stacked height of everything in the row.
                    int height = measureTextHeight(tvDescription.getText().toString(),
                            tvDescription.getTextSize(),
                            tvDescription.getTypeface(), noteColumnWidth - 10, itemPadding) + 2 * itemPadding;
                    tvDescription.setMinHeight(height);
                    h += height;
                    if (orderPrintWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                        tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDescription.getPaint().setAntiAlias(true);
                    }
                } else {
                    tvDescription.setVisibility(View.GONE);
                }
                //Ghi chú của nguyên vật liệu
                TextView tvDescriptionMaterial = root.findViewById(R.id.tvDescriptionMaterial);
                // The material note shows only for DISH_BY_MATERIAL items whose note text is not
                // empty. Its estimate and strike-through follow the same rules as the description.
                if ((orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) && (!TextUtils.isEmpty(orderDetail.getDescriptionPrintMaterial()))) {
                    tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);
                    int height = measureTextHeight(tvDescriptionMaterial.getText().toString(),
                            tvDescriptionMaterial.getTextSize(),
                            tvDescriptionMaterial.getTypeface(), noteColumnWidth - 10, itemPadding) + 2 * itemPadding;
                    tvDescriptionMaterial.setMinHeight(height);
                    h += height;
                    if (orderPrintWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                        tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDescriptionMaterial.getPaint().setAntiAlias(true);
                    }
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }
                // The printed quantity is ordered minus served. For example, 3 ordered with 1
                // served prints 2 in the format the shared quantity formatter gives.
                tvQuantity.setText(MISACommon.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()));
                tvUnitName.setText(orderDetail.getUnitName());
                if (showTimesSendKitchen && lnSeparateTimes != null) {
                    if (orderDetail.isVisibleBottomSeparateTimes()) {
                        lnSeparateTimes.setVisibility(View.VISIBLE);
                    } else {
                        lnSeparateTimes.setVisibility(View.GONE);
                    }
                }
                // A parent with children shows its bottom line and one background drawable. A
                // parent without children hides the line and uses the other drawable. This keeps a
                // parent row visually joined to the child rows that follow it.
                List<OrderDetail> lstChild = orderDetailPrintData.getDetails();
                if (lstChild != null && !lstChild.isEmpty()) {
                    iBottomLine.setVisibility(View.VISIBLE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                } else {
                    iBottomLine.setVisibility(View.GONE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }
                // Addition-code block. Unlike the other lines, its height estimate adds no padding
                // before being added to h.
                if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                    lnAddition.setVisibility(View.GONE);
                } else {
                    lnAddition.setVisibility(View.VISIBLE);
                    tvAdditionName.setText(orderDetailPrintData.getCode());
                    int heightTemp = measureTextHeight(tvAdditionName.getText().toString(),
                            tvAdditionName.getTextSize(),
                            tvAdditionName.getTypeface(), noteColumnWidth, itemPadding);
                    tvAdditionName.setMinHeight(heightTemp);
                    h += heightTemp;
                    if (orderPrintWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                        tvAdditionName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvAdditionName.getPaint().setAntiAlias(true);
                    }
                }
                // Real measure pass at exactly the paper width with unbounded height. The row
                // keeps the larger of the measured height and h. For example, h 60 with a measured
                // 72 gives 72, while a measured 50 keeps 60.
                root.measure(View.MeasureSpec.makeMeasureSpec(paperSize,
                                View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));
                int measuredHeight = root.getMeasuredHeight();
                if (measuredHeight >= h) {
                    h = measuredHeight;
                }
                // The row is added with a fixed height, so later layout passes cannot shrink it
                // below the estimate.
                lnContent.addView(root, new LinearLayout.LayoutParams(paperSize, h));
                /**
                 * Thêm các nguyên vật liệu
                 */
                if (lstChild == null || lstChild.isEmpty()) {
                    continue;
                }
                // Child rows reuse the root, iBottomLine and lnRoot variables. h restarts from
                // each child's own name height, so child totals never carry over from the parent.
                for (int order = 0; order < lstChild.size(); order++) {
                    OrderDetail orderDetailChild = lstChild.get(order);
                    //Nếu in tách mon theo số lần lên bếp thì hiện view có stt lần lên bếp
                    int itemChildLayout;
                    // The child layout follows the same count-column rule as the parent row.
                    if (showTimesSendKitchen) {
                        itemChildLayout = R.layout.item_print_cancelled_times_send_kitchen_k80_child;
                    } else {
                        itemChildLayout = R.layout.item_print_cancelled_k80_child;
                    }
                    root = layoutInflater.inflate(itemChildLayout, null);
                    // set size view mới ===============
                    TextSizeUtils.applyTextSize(root, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).viewSize);
                    if (printInfo.isBoldContentOneTicket()) {
                        boldTextViews(root);
                    }
                    TextView tvChildItemName = root.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = root.findViewById(R.id.tvChildQuantity);
                    TextView tvChildUnitName = root.findViewById(R.id.tvChildUnitName);
                    LinearLayout lnSeparateTimesChild = root.findViewById(R.id.lnSeparateTimes);
                    // Child quantity is also ordered minus served, formatted the same way as the
                    // parent's.
                    tvChildQuantity.setText(MISACommon.formatQuantity(orderDetailChild.getQuantity() - orderDetailChild.getServedQuantity()));
                    tvChildItemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), orderDetailChild.getInventoryItemCode(), PrintOrderHelper.getName(orderDetailChild)));
                    tvChildUnitName.setText(orderDetailChild.getUnitName());
                    // The child name is wrapped at noteColumnWidth, not nameColumnWidth, with
                    // padding on both sides. This estimate becomes the child's starting h.
                    h = measureTextHeight(tvChildItemName.getText().toString(),
                            tvChildItemName.getTextSize(),
                            tvChildItemName.getTypeface(), noteColumnWidth, itemPadding) + 2 * itemPadding;
                    tvChildItemName.setMinHeight(h);
                    LinearLayout lnNote = root.findViewById(R.id.lnNote);
                    TextView tvNote = root.findViewById(R.id.tvNote);
                    // The child's separator depends on the child's own flag, and only in layouts
                    // with the count column.
                    if (showTimesSendKitchen && lnSeparateTimesChild != null) {
                        if (orderDetailChild.isVisibleBottomSeparateTimes()) {
                            lnSeparateTimesChild.setVisibility(View.VISIBLE);
                        } else {
                            lnSeparateTimesChild.setVisibility(View.GONE);
                        }
                    }

                    // This applies the parent's kitchen rule to each child: a kitchen suffix,
                    // strike-through, and hidden quantity. For a child, the unit is hidden as
                    // well.
                    if (orderPrintWrapper.isHasTimesSendKitchen()) {
                        if (!orderDetailChild.isPrintSameKitchenBar()) {
                            tvChildItemName.setText((!MISACommon.isNullOrEmpty(orderDetailChild.getKitchenName()))
                                    ? String.format("%s (%s)", tvChildItemName.getText(), orderDetailChild.getKitchenName())
                                    : String.format("%s", tvChildItemName.getText()));
                            tvChildItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvChildItemName.getPaint().setAntiAlias(true);
                            tvChildQuantity.setVisibility(View.INVISIBLE);
                            tvChildUnitName.setVisibility(View.INVISIBLE);
                        }
                    }
                    // A non-empty child note prints in parentheses, for example "(no ice)". Its
                    // estimate adds a single padding instead of two.
                    if (TextUtils.isEmpty(orderDetailChild.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        tvNote.setText((String.format("(%s)", orderDetailChild.getDescription())));
                        int height = measureTextHeight(tvNote.getText().toString(),
                                tvNote.getTextSize(),
                                tvNote.getTypeface(), noteColumnWidth, itemPadding) + itemPadding;
                        tvNote.setMinHeight(height);
                        h += height;
                        if (orderPrintWrapper.isHasTimesSendKitchen() && !orderDetailChild.isPrintSameKitchenBar()) {
                            tvNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvNote.getPaint().setAntiAlias(true);
                        }
                    }
                    // dong cuoi thi khong co duong ke ngang
                    iBottomLine = root.findViewById(R.id.iBottomLineChild);
                    lnRoot = root.findViewById(R.id.lnRootChild);

                    // Every child except the last shows a dividing line, uses the joined
                    // background and gets an extra itemPadding. The last child hides the line and
                    // uses the closing background.
                    if (order != lstChild.size() - 1) {
                        iBottomLine.setVisibility(View.VISIBLE);
                        lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        h += (itemPadding);
                    } else {
                        iBottomLine.setVisibility(View.GONE);
                        lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    // Every child row gets 3 extra pixels on top of its estimate before it is
                    // compared with the measured height.
                    h += 3;
                    root.measure(View.MeasureSpec.makeMeasureSpec(paperSize,
                                    View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED));
                    measuredHeight = root.getMeasuredHeight();
                    if (measuredHeight >= h) {
                        h = measuredHeight;
                    }
                    lnContent.addView(root, new LinearLayout.LayoutParams(paperSize, h));
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Follows the same flow as template 1 with four differences. There is no unit column. The
     * kitchen suffix is added after the bold text is set. The name view gets a fixed height. The
     * parent row is measured with an AT_MOST width.
     */
    private void addItemRowsTemplate2(List<OrderDetailPrintData> lstItems) {
        try {
            for (int i = 0; i < lstItems.size(); i++) {
                OrderDetailPrintData orderDetailPrintData = lstItems.get(i);
                OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
                //Them STT neu in bep khong tach mon theo so lan len bep
                int itemLayout;
                // The parent layout follows showTimesSendKitchen, using the template 2 versions of
                // both layouts.
                if (showTimesSendKitchen) {
                    itemLayout = R.layout.item_print_cancelled_times_send_kitchen_temp_2_k80;
                } else {
                    itemLayout = R.layout.item_print_cancelled_temp_2_k80;
                }
                //Bắt đầu đổ view vào
                View root = layoutInflater.inflate(itemLayout, null);
                //set size view mới---------------------------------------------
                TextSizeUtils.applyTextSize(root, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).viewSize);
                if (printInfo.isBoldContentOneTicket()) {
                    boldTextViews(root);
                }
                ////set size view mới------------------------------------------------------
                //Ten ban
                TextView tvItemName = root.findViewById(R.id.tvItemName);
                //So luong
                TextView tvQuantity = root.findViewById(R.id.tvQuantity);
                //Gia vi them
                TextView tvAdditionName = root.findViewById(R.id.tvAdditionName);
                //Layout cua gia vi them
                LinearLayout lnAddition = root.findViewById(R.id.lnAddition);
                //So lan len bep
                TextView tvTimesSendKitchen = root.findViewById(R.id.tvTimesSendKitchen);
                LinearLayout lnSeparateTimes = root.findViewById(R.id.lnSeparateTimes);
                View iBottomLine = root.findViewById(R.id.iBottomLine);
                LinearLayout lnRoot = root.findViewById(R.id.layout_root);


                // The cancel label and the display name are combined first, and the bold span
                // covers the label at position 0.
                String cancelText = context.getString(R.string.print_order_common_cancel);
                SpannableString spannableString = new SpannableString(
                        String.format("%s %s", cancelText,
                                PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderHelper.getName(orderDetail))));
                String fullString = spannableString.toString();
                int startIndex = fullString.indexOf(cancelText);
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(boldSpan, startIndex, startIndex + cancelText.length(), 0);
                tvItemName.setText(spannableString);

                // Besides setting the "N" count text, this template also makes the count view
                // visible explicitly.
                if (tvTimesSendKitchen != null && showTimesSendKitchen) {
                    tvTimesSendKitchen.setText(("N" + orderDetail.getTimesToSendKitchenInOrder()));
                    tvTimesSendKitchen.setVisibility(View.VISIBLE);
                }

                if (orderPrintWrapper.isHasTimesSendKitchen()
                    && !orderDetail.isPrintSameKitchenBar()) {
                    // Appends the kitchen to the text already set. String.format turns that text
                    // into a plain String before it is set again.
                    String itemName = (!MISACommon.isNullOrEmpty(orderDetail.getKitchenName()))
                            ? String.format("%s (%s)", tvItemName.getText(), orderDetail.getKitchenName())
                            : String.format("%s", tvItemName.getText());
                    tvItemName.setText(itemName);
                    tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvItemName.getPaint().setAntiAlias(true);
                    tvQuantity.setVisibility(View.INVISIBLE);
                }

                //1. Tên bàn, số lượng và đơn vị tính
                //Trong cai tvItemName tu dong xuong dong khi het khong gian
                int h = measureTextHeight(tvItemName.getText().toString(),
                        tvItemName.getTextSize(),
                        tvItemName.getTypeface(), nameColumnWidth, itemPadding) + 2 * itemPadding;
                tvItemName.setMinHeight(h);
                // Unlike template 1, the name view's height is fixed to h as estimated at this
                // point, before the description, material note or addition code are added.
                tvItemName.setLayoutParams(new LinearLayout.LayoutParams(nameColumnWidth, h));
                // The separator follows the item's flag only in layouts with the count column, and
                // only when the layout has the view.
                if (showTimesSendKitchen && lnSeparateTimes != null) {
                    if (orderDetail.isVisibleBottomSeparateTimes()) {
                        lnSeparateTimes.setVisibility(View.VISIBLE);
                    } else {
                        lnSeparateTimes.setVisibility(View.GONE);
                    }
                }
                TextView tvDescription = root.findViewById(R.id.tvDescription);
                // Same precedence as template 1: the description shows only when no addition code
                // exists.
                if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);
                    int height = measureTextHeight(tvDescription.getText().toString(),
                            tvDescription.getTextSize(),
                            tvDescription.getTypeface(), noteColumnWidth - 10, itemPadding) + 2 * itemPadding;
                    tvDescription.setMinHeight(height);
                    h += height;
                    if (orderPrintWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                        tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDescription.getPaint().setAntiAlias(true);
                    }
                } else {
                    tvDescription.setVisibility(View.GONE);
                }
                //Ghi chú của nguyên vật liệu
                TextView tvDescriptionMaterial = root.findViewById(R.id.tvDescriptionMaterial);
                // Material note for DISH_BY_MATERIAL items only, estimated at the note width minus
                // 10.
                if ((orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) && (!TextUtils.isEmpty(orderDetail.getDescriptionPrintMaterial()))) {
                    tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);
                    int height = measureTextHeight(tvDescriptionMaterial.getText().toString(),
                            tvDescriptionMaterial.getTextSize(),
                            tvDescriptionMaterial.getTypeface(), noteColumnWidth - 10, itemPadding) + 2 * itemPadding;
                    tvDescriptionMaterial.setMinHeight(height);
                    h += height;
                    if (orderPrintWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                        tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDescriptionMaterial.getPaint().setAntiAlias(true);
                    }
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }
                // This template has no unit column, so only the quantity is set: ordered minus
                // served.
                tvQuantity.setText(MISACommon.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()));
                // The parent background and bottom line depend on whether child rows follow.
                List<OrderDetail> lstChild = orderDetailPrintData.getDetails();
                if (lstChild != null && !lstChild.isEmpty()) {
                    iBottomLine.setVisibility(View.VISIBLE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                } else {
                    iBottomLine.setVisibility(View.GONE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }
                //Phan gia vi them
                if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                    lnAddition.setVisibility(View.GONE);
                } else {
                    lnAddition.setVisibility(View.VISIBLE);
                    tvAdditionName.setText(orderDetailPrintData.getCode());
                    int heightTemp = measureTextHeight(tvAdditionName.getText().toString(),
                            tvAdditionName.getTextSize(),
                            tvAdditionName.getTypeface(), noteColumnWidth, itemPadding);
                    tvAdditionName.setMinHeight(heightTemp);
                    h += heightTemp;
                    if (orderPrintWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                        tvAdditionName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvAdditionName.getPaint().setAntiAlias(true);
                    }
                }
                // AT_MOST allows the row to measure narrower than paperSize. It is still added at
                // the full paperSize width with the larger of measured and estimated height.
                root.measure(View.MeasureSpec.makeMeasureSpec(paperSize,
                                View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));
                int measuredHeight = root.getMeasuredHeight();
                if (measuredHeight >= h) {
                    h = measuredHeight;
                }
                lnContent.addView(root, new LinearLayout.LayoutParams(paperSize, h));
                /**
                 * Thêm các nguyên vật liệu
                 */
                if (lstChild == null || lstChild.isEmpty()) {
                    continue;
                }
                for (int order = 0; order < lstChild.size(); order++) {
                    OrderDetail orderDetailChild = lstChild.get(order);
                    // Starts from the plain child layout and switches to the count-column child
                    // layout when showTimesSendKitchen is on.
                    itemLayout = R.layout.item_print_cancelled_temp_2_k80_child;
                    if (showTimesSendKitchen) {
                        itemLayout = R.layout.item_print_cancelled_times_send_kitchen_temp_2_k80_child;
                    }

                    root = layoutInflater.inflate(itemLayout, null);
                    // set size view mới ===============
                    TextSizeUtils.applyTextSize(root, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).viewSize);
                    if (printInfo.isBoldContentOneTicket()) {
                        boldTextViews(root);
                    }
                    TextView tvChildItemName = root.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = root.findViewById(R.id.tvChildQuantity);
                    LinearLayout lnSeparateTimesChild = root.findViewById(R.id.lnSeparateTimes);
                    // Child quantity is ordered minus served, and the child name is built the same
                    // way as the parent's display name.
                    tvChildQuantity.setText(MISACommon.formatQuantity(orderDetailChild.getQuantity() - orderDetailChild.getServedQuantity()));
                    tvChildItemName.setText(PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), orderDetailChild.getInventoryItemCode(), PrintOrderHelper.getName(orderDetailChild)));
                    if (showTimesSendKitchen && lnSeparateTimesChild != null) {
                        if (orderDetailChild.isVisibleBottomSeparateTimes()) {
                            lnSeparateTimesChild.setVisibility(View.VISIBLE);
                        } else {
                            lnSeparateTimesChild.setVisibility(View.GONE);
                        }
                    }

                    // The kitchen suffix and strike-through apply to children printed at another
                    // kitchen. This layout has no unit to hide.
                    if (orderPrintWrapper.isHasTimesSendKitchen()) {
                        if (!orderDetailChild.isPrintSameKitchenBar()) {
                            tvChildItemName.setText((!MISACommon.isNullOrEmpty(orderDetailChild.getKitchenName()))
                                    ? String.format("%s (%s)", tvChildItemName.getText(), orderDetailChild.getKitchenName())
                                    : String.format("%s", tvChildItemName.getText()));
                            tvChildItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvChildItemName.getPaint().setAntiAlias(true);
                            tvChildQuantity.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The height is estimated after the kitchen suffix is appended, so the longer
                    // text is the one measured.
                    h = measureTextHeight(tvChildItemName.getText().toString(),
                            tvChildItemName.getTextSize(),
                            tvChildItemName.getTypeface(), noteColumnWidth, itemPadding) + 2 * itemPadding;
                    tvChildItemName.setMinHeight(h);
                    LinearLayout lnNote = root.findViewById(R.id.lnNote);
                    TextView tvNote = root.findViewById(R.id.tvNote);
                    // The note prints in parentheses with a single padding added to its estimate.
                    if (TextUtils.isEmpty(orderDetailChild.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        tvNote.setText((String.format("(%s)", orderDetailChild.getDescription())));
                        int height = measureTextHeight(tvNote.getText().toString(),
                                tvNote.getTextSize(),
                                tvNote.getTypeface(), noteColumnWidth, itemPadding) + itemPadding;
                        tvNote.setMinHeight(height);
                        h += height;
                        if (orderPrintWrapper.isHasTimesSendKitchen() && !orderDetailChild.isPrintSameKitchenBar()) {
                            tvNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvNote.getPaint().setAntiAlias(true);
                        }
                    }
                    // dong cuoi thi khong co duong ke ngang
                    iBottomLine = root.findViewById(R.id.iBottomLineChild);
                    lnRoot = root.findViewById(R.id.lnRootChild);
                    // Non-last children get the dividing line and an extra itemPadding. The last
                    // child closes the box.
                    if (order != lstChild.size() - 1) {
                        iBottomLine.setVisibility(View.VISIBLE);
                        lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        h += itemPadding;
                    } else {
                        iBottomLine.setVisibility(View.GONE);
                        lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    // The same 3-pixel allowance and measure-then-max rule as template 1, here
                    // with an EXACTLY width.
                    h += 3;
                    root.measure(View.MeasureSpec.makeMeasureSpec(paperSize,
                                    View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0,
                                    View.MeasureSpec.UNSPECIFIED));
                    measuredHeight = root.getMeasuredHeight();
                    if (measuredHeight >= h) {
                        h = measuredHeight;
                    }
                    lnContent.addView(root, new LinearLayout.LayoutParams(paperSize, h));
                }

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the header from the order and the first item. Most lines follow one rule: hidden when
     * the value is empty, and otherwise shown, sometimes only if the matching print setting is
     * also on.
     */
    private void bindOrderHeader(Order order, List<OrderDetailPrintData> lstItem) {
        // ORDER mode prints the cancel-order heading; every other mode prints the cancel-item
        // heading.
        if (printOrderMode == PrintOrderType.ORDER) {
            tvReceipt.setText(context.getString(R.string.print_common_header_cancel_order));
        } else {
            tvReceipt.setText(context.getString(R.string.print_common_header_cancel_item));
        }

        // The waiting number can show only when the global flag or the permission check allows it,
        // and then only if the order has one.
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

        // Refreshes the print-count text through the base class before the kitchen title is built.
        updatePrintCountText();

        bindKitchenName();

        // The order type sets a parenthesized tag. AT_RESTAURANT hides it, and a type not listed
        // leaves the tag as the layout had it.
        OrderType orderType = order.getEOrderType();
        switch (orderType) {
            case AT_RESTAURANT:
                tvDeliveryReceipt.setVisibility(View.GONE);
                break;
            case BRING_HOME:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText(String.format("(%s)", context.getString(R.string.common_take_away)));
                break;
            case DELIVERY:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                // Builds "(" + delivery label + optional partner part + ")". With the partner
                // setting on, the partner part uses, in order, the stored partner name, a
                // dedicated label when the delivery form equals the literal code below, or the
                // restaurant-delivery label. With the setting off, only the delivery label appears
                // inside the parentheses.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("(");

                stringBuilder.append(context.getString(R.string.common_delivery));

                if (printInfo.isShowDeliveryPartnerName()) {
                    if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(order.getDeliveryPartnerName());
                    } else if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(context.getString(R.string.label_btn_ahamove_partner));
                    } else {
                        stringBuilder.append(" - ");
                        stringBuilder.append(context.getString(R.string.delivery_restaurant));
                    }
                }
                stringBuilder.append(")");
                tvDeliveryReceipt.setText(stringBuilder.toString());
                break;
            case BOOKING:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText(String.format("(%s)", context.getString(R.string.common_booking)));
                break;
            default:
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
        // The waiter name is set whenever present, but the line is visible only if the service
        // display setting is on.
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }
        // Zero guests hides the line. Otherwise the count is printed with the default locale and
        // shown only if the guest-count setting is on.
        if (order.getNumberOfPeople() != 0) {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.ismIsDisplayGuessQuantityOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }
        // Dates come only from the first item. With a null or empty list, the date and
        // booking-time lines keep whatever visibility the layout gave them.
        if (lstItem != null && !lstItem.isEmpty()) {
            // A null send date hides the date line. Otherwise the date is printed in two formats,
            // for example "date (configured format)", and shown only if the date setting is on.
            Date dateCreate = lstItem.get(0).getOrderDetail().getSendKitchenBarDate();
            if(dateCreate != null){
                tvReceiptDate.setText(String.format("%s (%s)", DateTimeUtils.formatDateWithPattern(dateCreate), DateTimeUtils.formatWithConfiguredPattern(dateCreate)));
                lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOneTicket() ? View.VISIBLE : View.GONE);
            }else {
                lnReceiptDate.setVisibility(View.GONE);
            }
            // Booking orders also show their start time in the same two-format style.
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
        // The shipping due date uses the same two-format style and is hidden when null.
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

        // The sender line shows the first item's cancel name. The resender line also requires
        // showPrintCount, which comes from the base class. With the setting off or no items, both
        // lines are hidden.
        if (printInfo.isDisplaySenderOneTicket() && lstItem != null && !lstItem.isEmpty()) {

            OrderDetail orderDetail = lstItem.get(0).getOrderDetail();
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
        // The partner order code shows only when its setting is on and the code is not empty.
        if (printInfo.isShowOrderPartnerCode() && !MISACommon.isNullOrEmpty(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the kitchen title. In split-by-send mode with a positive count, counts 1, 2 and 3
     * each use their own string, and 4 or more use a string formatted with the count. Each case
     * has a version with the kitchen name and one without. In every other case the title is just
     * "(name)". An empty result hides the title.
     */
    private void bindKitchenName() {
        // With the kitchen display setting off, kitchenName is null, so only the count-only
        // strings or no title at all can result.
        String kitchenName = !printInfo.ismIsDisplayKitchenBarOneTicket() ? null : printData.getKitchenName();
        String kitchenTitle = null;

        // A count of 0 fails this test and falls to the else branch. For example, count 5 with
        // kitchen "Bar" formats the general string with "Bar" and 5.
        if (orderPrintWrapper.isHasTimesSendKitchen() && (orderPrintWrapper.getNumberTimesSendKitchen() > 0) && orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
            if (!MISACommon.isNullOrEmpty(kitchenName)) {
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenTitle = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_1), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenTitle = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_2), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenTitle = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_3), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                    kitchenTitle = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times), kitchenName, orderPrintWrapper.getNumberTimesSendKitchen());
                }
            } else {
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenTitle = context.getString(R.string.print_order_process_kitchen_only_times_1);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenTitle = context.getString(R.string.print_order_process_kitchen_only_times_2);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenTitle = context.getString(R.string.print_order_process_kitchen_only_times_3);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                    kitchenTitle = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_only_times), orderPrintWrapper.getNumberTimesSendKitchen());
                }
            }
        } else {
            // For example, kitchen "Bar" gives "(Bar)". An empty name leaves kitchenTitle null, so
            // the title is hidden.
            if (!MISACommon.isNullOrEmpty(kitchenName))
                kitchenTitle = String.format(Locale.getDefault(), "(%s)", kitchenName);
        }

        if (!MISACommon.isNullOrEmpty(kitchenTitle)) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText(kitchenTitle);
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    /**
     * Builds and returns the whole ticket. The order is: inflate, bind, style the title, pick the
     * title row, apply sizes and bold, then the header, then the rows. Any exception is logged and
     * the partly filled view is still returned.
     */
    @Override
    public View getView(Order order, List<OrderDetailPrintData> lstItems) {

        View parent;
        // Uses the same template test as the constructor and addItemRows, so the page matches the
        // row layouts and widths.
        if (printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            parent = layoutInflater.inflate(R.layout.fragment_print_order_cancelled_k80, null);
        } else {
            parent = layoutInflater.inflate(R.layout.fragment_print_order_cancelled_temp_2_k80, null);
        }
        // Binds the annotated fields to views inside this page. It must come before any field use,
        // and each call re-points the fields at the newest page.
        ButterKnife.bind(this, parent);
        try {

            // Inverted title bar: black background with white heading, kitchen, delivery tag and
            // print-count text.
            llTitle.setBackgroundColor(Color.BLACK);
            tvReceipt.setTextColor(Color.WHITE);
            tvKitchenName.setTextColor(Color.WHITE);
            tvDeliveryReceipt.setTextColor(Color.WHITE);
            tvPrintCount.setTextColor(Color.WHITE);
            // Same condition that set showTimesSendKitchen, so the visible title row matches the
            // columns of every item row.
            if (orderPrintWrapper.isHasTimesSendKitchen() && (orderPrintWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN)) {
                lnTitleListView.setVisibility(View.GONE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.VISIBLE);
            } else {
                lnTitleListView.setVisibility(View.VISIBLE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.GONE);
            }
            //set size view mới---------------------------------------------
            TextSizeUtils.applyTextSize(parent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).viewSize);
            TextSizeUtils.applyTextSize(tvReceipt, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()).titleSize);

            // Header bold walks lnRoot. Content bold walks lnContent, which holds no rows yet,
            // which is why addItemRows bolds each row itself as it is created.
            if (printInfo.isBoldHeaderOneTicket()) {
                boldTextViews(lnRoot);
            }
            if (printInfo.isBoldContentOneTicket()) {
                boldTextViews(lnContent);
            }
            TextSizeUtils.applyTextSize(lnTitleListView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).viewSize);
            TextSizeUtils.applyTextSize(lnTitleListViewTimesSendKitchen, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).viewSize);
            TextSizeUtils.applyTextSize(lnContent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()).viewSize);
            ////set size view mới------------------------------------------------------
            bindOrderHeader(order, lstItems);
            addItemRows(lstItems);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // The page is returned even when filling it threw, so callers may receive a partly filled
        // ticket.
        return parent;
    }
}
