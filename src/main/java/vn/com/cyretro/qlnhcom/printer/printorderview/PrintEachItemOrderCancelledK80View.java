package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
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
 * Design bill hủy của mỗi món cho chứng từ K80
 */
public class PrintEachItemOrderCancelledK80View extends BasePrintOrder implements IOnCreateViewListener {
    @BindView(R.id.lnTableAndQuantity)
    LinearLayout lnTableAndQuantity;
    @BindView(R.id.lnTotalItemOfSendTimes)
    LinearLayout lnTotalItemOfSendTimes;
    @BindView(R.id.tvTotalItemInSendTimesQuantity)
    TextView tvTotalItemInSendTimesQuantity;
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;
    @BindView(R.id.tvItemNumber)
    TextView tvItemNumber;

    private LayoutInflater inflater6 = LayoutInflater.from(context);
    // Thông tin nội dung in
    private PrintData printData;
    // Thông in máy in
    private PrintInfo printInfo;
    private int paperSize;
    // Khoảng cách với margin trong từng item
    private int itemPadding;
    // Phạm vi hủy có thể là hủy phục vụ hoặc hủy đơn đơn hàng
    private PrintOrderType cancelScope;
    // Chuyển đổi dữ liệu đơn hàng
    private OrderPrintWrapper orderWrapper;
    // Độ rộng của tên hàng
    private int itemWidth;
    // Độ rộng nội dung hiển thị trong từng item của listview
    private int childWidth;

    public PrintEachItemOrderCancelledK80View(Context context, PrintOrderType cancelScope, boolean showPrintCount, int printTime, OrderPrintWrapper orderWrapper) {
        super(context, showPrintCount, printTime);
        this.cancelScope = cancelScope;
        this.orderWrapper = orderWrapper;
        // Gán giá trị ban đầu
        this.printData = orderWrapper.getPrintData();
        this.printInfo = printData.getPrintInfo();
        Resources resources = context.getResources();
        // paperSize is the full printable width in pixels; every item and child row is later added
        // to lnContent at exactly this width, and itemWidth and childWidth are derived from it
        // below.
        this.paperSize = printInfo.getPaperSize();
        // Nếu đang là cấu trúc in 1 thì không có khoảng cách padding
        if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            this.itemPadding = 0;
            this.itemWidth = this.paperSize;
            // Template 1 prints the name across the whole paper, so the name width equals
            // paperSize and children are indented by a fixed 40 pixels.
            this.childWidth = this.itemWidth - 40;
        } else {// Cấu trúc in có tên món, số lượng, đvt
            this.itemPadding = resources.getDimensionPixelSize(R.dimen.print_item_padding);
            if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_2) {
                // Template 2 has three columns (name, unit, quantity), so the name column gets its
                // weight's share of the paper. If, say, paperSize is 560 and the weights are 6, 2
                // and 2, itemWidth is 560 * 6 / 10 = 336. The multiply comes before the integer
                // divide so the share is not truncated to zero.
                this.itemWidth = (this.paperSize * resources.getInteger(R.integer.weight_list_process_item_k80)) / (resources.getInteger(R.integer.weight_list_process_item_k80)
                        + resources.getInteger(R.integer.weight_list_process_unit_k80) + resources.getInteger(R.integer.weight_list_process_quantity_k80));
            } else {
                // Template 3 has no unit column, so only the name and quantity weights form the
                // divisor. With the same numbers, 560 * 6 / 8 = 420, a wider name column than
                // template 2.
                this.itemWidth = (this.paperSize * resources.getInteger(R.integer.weight_list_process_item_k80)) / (resources.getInteger(R.integer.weight_list_process_item_k80)
                        + resources.getInteger(R.integer.weight_list_process_quantity_k80));
            }
            // Children (additions and combo or topping rows) are measured 40 pixels narrower than
            // the name column. With itemWidth 336 this gives childWidth 296.
            this.childWidth = (this.itemWidth - 40);
        }
    }

    /**
     * Add các item views
     */
    private void addItemViews(List<OrderDetailPrintData> lstDetailPrintData) {
        // add các item tạm tính
        try {
            // The template read here must be the same one used in the constructor and in getView,
            // or the chosen layout, the column widths and the item rows will not match each other.
            if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) {// Kiểu in 1: Chỉ có tên món
                addItemsTemplate1(lstDetailPrintData);
            } else if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_2) {// Kiểu in 2: Gồm tên món - số lượng - đvt
                addItemsTemplate2(lstDetailPrintData);
            } else {// Kiểu in 3: gồm tên món - số lượng
                addItemsTemplate3(lstDetailPrintData);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * add item theo mẫu in 1
     */
    private void addItemsTemplate1(List<OrderDetailPrintData> lstDetailPrintData) {
        // Bỏ tiêu đề khi in tên món
        lnTitleListView.setVisibility(View.GONE);
        // hiển thị tổng số lượng món
        showTotalItemCount();
        // add các item cha
        for (int i = 0; i < lstDetailPrintData.size(); i++) {
            OrderDetailPrintData orderDetailPrintData = lstDetailPrintData.get(i);
            OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
            // Each row is inflated without a parent, so its layout params come only from the
            // explicit LayoutParams passed to addView further down.
            View viewParent = inflater6.inflate(R.layout.item_print_each_item_k80, null);
            // Set kích thước chữ với từng gói
            TextSizeUtils.applyTextSize(viewParent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).viewSize);
            // Nếu là in đậm thì set chữ đậm cho toàn bộ tài liệu
            if (printInfo.isBoldContentOnceItem()) {
                boldTextViews(viewParent);
            }
            TextView tvItemName = viewParent.findViewById(R.id.tvItemName);
            TextView tvAdditionName = viewParent.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = viewParent.findViewById(R.id.lnAddition);
            int totalHeight = 0;
            // Set tên món ăn
            String itemName = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderHelper.getName(orderDetail));
            // Thêm tiền tố Hủy vào tên món
            itemName = String.format("%s %s", context.getString(R.string.print_order_common_cancel), itemName);
            // Ở chế độ tách món (trừ món TMA) thì không hiển thị số lượng
            if (orderWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                if (TextUtils.isEmpty(orderDetail.getUnitName())) {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s</b>", itemName)));
                } else {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s</b> (%s)", itemName, orderDetail.getUnitName())));
                }
            } else {// Với chế độ gộp thì hiển thị số lượng và đvt trực tiếp
                if (TextUtils.isEmpty(orderDetail.getUnitName())) {
                    // Quantity - ServedQuantity gives the units still to cancel. With 5 ordered
                    // and 2 served, this prints 3.
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b>", itemName, MISACommon.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()))));
                } else {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b> %s", itemName, MISACommon.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()), orderDetail.getUnitName())));
                }
            }
            // Chiều cao view hiển thị tên món ăn
            // Do ở chế độ in không có khoảng cách giữa các phần tử trong textview nên đo không chuẩn --> cộng thêm padding tự tính
            int itemNameHeight = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemWidth, itemPadding) + itemPadding * 2;
            totalHeight += itemNameHeight;
            tvItemName.setMinHeight(itemNameHeight);
            // The name keeps the name-column width and the padded height, so it wraps the same way
            // the measurement assumed.
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemNameHeight));
            Log.i("print", "text= " + tvItemName.getText().toString() + ", height= " + itemNameHeight);
            // Hiển thị ghi chú món nếu có
            TextView tvDescription = viewParent.findViewById(R.id.tvDescription);
            // The item note is printed only when there is no addition name. If an addition name is
            // present, the note is not shown at this level.
            if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                // ở chế độ tách món sẽ in dạng (ghi chú)
                if (orderWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                    tvDescription.setText(String.format("(%s)", orderDetail.getDescription()));
                } else {// ở chế độ gộp sẽ in dạng + ghi chú
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                }
                tvDescription.setVisibility(View.VISIBLE);
                int itemDescriptionHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemWidth, itemPadding);
                tvDescription.setMinHeight(itemDescriptionHeight);
                totalHeight += itemDescriptionHeight;
            } else {
                tvDescription.setVisibility(View.GONE);
            }
            // Hiển thị ghi chú món copy từ TMA nếu có
            TextView tvDescriptionMaterial = viewParent.findViewById(R.id.tvDescriptionMaterial);
            // This material note is shown only for DISH_BY_MATERIAL items, and it is independent
            // of the normal description above.
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintOnceItemMaterial())) {
                // Hiển thị ghi chú reference TMA
                tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int descriptionMaterialHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), itemWidth, itemPadding);
                tvDescriptionMaterial.setMinHeight(descriptionMaterialHeight);
                totalHeight += descriptionMaterialHeight;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }
            // Hiển thị tên món ăn combo topping món phục vụ bán kèm
            List<OrderDetail> lstChildDetail = orderDetailPrintData.getDetails();
            if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(orderDetailPrintData.getCode());
                // Addition names are measured at childWidth to match their indented position, and
                // no extra padding is added.
                int itemAdditionHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), childWidth, itemPadding);
                totalHeight += itemAdditionHeight;
                tvAdditionName.setMinHeight(itemAdditionHeight);
            }
            // Đo lại kích thước view thámh phần kích thước chữ trong các view là kích thước sai
            viewParent.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int measuredHeight = viewParent.getMeasuredHeight();
            if (measuredHeight >= totalHeight) {
                totalHeight = measuredHeight;
            }
            // The row height is fixed to the larger value, because views laid out for printing are
            // not re-measured after this point.
            lnContent.addView(viewParent, new LinearLayout.LayoutParams(paperSize, totalHeight));
            // Combo or topping children follow their parent directly as separate rows, in list
            // order. A null or empty list adds nothing.
            if (lstChildDetail != null && !lstChildDetail.isEmpty()) {
                for (int j = 0; j < lstChildDetail.size(); j++) {
                    OrderDetail childOrderDetail = lstChildDetail.get(j);
                    // Bổ sung cho con của combo
                    //            ==========================================
                    //                           Child Item
                    //                   TenMonAn            SoLuong (DVT)
                    //                     GhiChu (Note)
                    //            ==========================================
                    View viewChild = inflater6.inflate(R.layout.item_print_each_item_k80_child, null);
                    // Set kích thước chữ với từng gói
                    TextSizeUtils.applyTextSize(viewChild, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).viewSize);
                    // Nếu là in đậm thì set chữ đậm cho toàn bộ tài liệu
                    if (printInfo.isBoldContentOnceItem()) {
                        boldTextViews(viewChild);
                    }
                    TextView tvChildItemName = viewChild.findViewById(R.id.tvChildItemName);
                    // Set tên món ăn
                    String childItemName = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), childOrderDetail.getInventoryItemCode(), PrintOrderHelper.getName(childOrderDetail));
                    // Ở chế độ tách món thì không hiển thị số lượng
                    if (orderWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                        if (TextUtils.isEmpty(childOrderDetail.getUnitName())) {
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s</b>", childItemName)));
                        } else {
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s</b> (%s)", childItemName, childOrderDetail.getUnitName())));
                        }
                    } else {// Với chế độ gộp thì hiển thị số lượng và đvt trực tiếp
                        if (TextUtils.isEmpty(childOrderDetail.getUnitName())) {
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b>", childItemName, MISACommon.formatQuantity(childOrderDetail.getQuantity() - childOrderDetail.getServedQuantity()))));
                        } else {
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b> %s", childItemName, MISACommon.formatQuantity(childOrderDetail.getQuantity() - childOrderDetail.getServedQuantity()), childOrderDetail.getUnitName())));
                        }
                    }
                    // Chiều cao view hiển thị tên món ăn
                    // Do ở chế độ in không có khoảng cách giữa các phần tử trong textview nên đo không chuẩn --> cộng thêm padding tự tính
                    int childItemNameHeight = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), childWidth, itemPadding) + itemPadding * 2;
                    int childTotalHeight = childItemNameHeight;
                    tvChildItemName.setMinHeight(childItemNameHeight);
                    Log.i("print", "text= " + tvChildItemName.getText().toString() + ", height= " + childItemNameHeight);
                    // Hiển thị ghi chú món nếu có
                    TextView tvDescriptionChild = viewChild.findViewById(R.id.tvNote);
                    if (TextUtils.isEmpty(childOrderDetail.getDescription())) {
                        tvDescriptionChild.setVisibility(View.GONE);
                    } else {// in dạng (ghi chú)
                        tvDescriptionChild.setText(String.format("(%s)", childOrderDetail.getDescription()));
                        // The child note adds only one padding, where the name adds two.
                        int childItemDescriptionHeight = measureTextHeight(tvDescriptionChild.getText().toString(), tvDescriptionChild.getTextSize(), tvDescriptionChild.getTypeface(), childWidth, itemPadding) + itemPadding;
                        childTotalHeight += childItemDescriptionHeight;
                        tvDescriptionChild.setMinHeight(childItemDescriptionHeight);
                    }
                    // Chiều cao của item con tính toán theo kích thước chữ
                    int origionAllItemHeightAfterMeasure = childTotalHeight;
                    // Đo lại kích thước view thámh phần kích thước chữ trong các view là kích thước sai
                    origionAllItemHeightAfterMeasure += 3; // tăng thêm phần dư để hiển thị vừa đủ
                    // Template 1 children are measured at childWidth, while templates 2 and 3
                    // measure at paperSize.
                    viewChild.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    measuredHeight = viewChild.getMeasuredHeight();
                    if (measuredHeight >= origionAllItemHeightAfterMeasure) {
                        origionAllItemHeightAfterMeasure = measuredHeight;
                    }
                    lnContent.addView(viewChild, new LinearLayout.LayoutParams(paperSize, origionAllItemHeightAfterMeasure));
                    Log.i("print", "child item height= " + origionAllItemHeightAfterMeasure);
                }
            }
        }
    }

    /**
     * theem item theo dạng in 2
     */
    private void addItemsTemplate2(List<OrderDetailPrintData> lstDetailPrintData) {
        // hiển thị tiêu đề khi in chứng từ k80
        lnTitleListView.setVisibility(View.VISIBLE);
        // Hiển thị tổng số lượng món trong 1 lần gửi bếp
        showTotalItemCount();
        // add các item cha
        for (int i = 0; i < lstDetailPrintData.size(); i++) {
            OrderDetailPrintData orderDetailPrintData = lstDetailPrintData.get(i);
            OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
            View viewParent = inflater6.inflate(R.layout.item_print_each_item_cancelled_k80, null);
            // Set kích thước chữ với từng gói
            TextSizeUtils.applyTextSize(viewParent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).viewSize);
            // Nếu là in đậm thì set chữ đậm cho toàn bộ tài liệu
            if (printInfo.isBoldContentOnceItem()) {
                boldTextViews(viewParent);
            }
            TextView tvItemName = viewParent.findViewById(R.id.tvItemName);
            TextView tvQuantity = viewParent.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = viewParent.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = viewParent.findViewById(R.id.lnAddition);
            TextView tvUnitName = viewParent.findViewById(R.id.tvUnitName);
            View viewBottom = viewParent.findViewById(R.id.iBottomLine);
            View layoutRoot = viewParent.findViewById(R.id.layout_root);
            int totalHeight = 0;
            // Set tên món ăn
            String cancelMsg = context.getString(R.string.print_order_common_cancel);
            // The bold span covers only the cancel word. Because the string starts with cancelMsg,
            // indexOf returns 0, so the bold range is [0, cancelMsg.length()).
            String cancelItemName = String.format("%s %s", cancelMsg, PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderHelper.getName(orderDetail)));
            SpannableString spannableItemName = new SpannableString(cancelItemName);
            int startBoldIndex = spannableItemName.toString().indexOf(cancelMsg);
            int endBoldIndex = startBoldIndex + cancelMsg.length();
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannableItemName.setSpan(boldSpan, startBoldIndex, endBoldIndex, 0);
            tvItemName.setText(spannableItemName);
            // Chiều cao view hiển thị tên món ăn
            // Do ở chế độ in không có khoảng cách giữa các phần tử trong textview nên đo không chuẩn --> cộng thêm padding tự tính
            int itemNameHeight = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemWidth, itemPadding) + itemPadding * 2;
            totalHeight += itemNameHeight;
            tvItemName.setMinHeight(itemNameHeight);
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemNameHeight));
            // Hiển thị ghi chú món nếu có
            TextView tvDescription = viewParent.findViewById(R.id.tvDescription);
            if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                // In templates 2 and 3, the note and the material note both add two paddings,
                // unlike template 1, which adds none.
                int itemDescriptionHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemWidth, itemPadding) + itemPadding * 2;
                tvDescription.setMinHeight(itemDescriptionHeight);
                totalHeight += itemDescriptionHeight;
            } else {
                tvDescription.setVisibility(View.GONE);
            }
            // Hiển thị ghi chú món copy từ TMA nếu có
            TextView tvDescriptionMaterial = viewParent.findViewById(R.id.tvDescriptionMaterial);
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintOnceItemMaterial())) {
                // Hiển thị ghi chú reference TMA
                tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int descriptionMaterialHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), itemWidth, itemPadding) + itemPadding * 2;
                tvDescriptionMaterial.setMinHeight(descriptionMaterialHeight);
                totalHeight += descriptionMaterialHeight;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }
            double quantityCancal;
            // Ở chế độ tách món thì mỗi dòng chỉ hủy 1 món (trừ món TMA và combo)
            if (orderWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                // In split mode each line normally cancels exactly 1 unit. DISH_BY_MATERIAL and
                // COMBO lines cancel their whole remaining quantity instead. In group mode, every
                // line cancels Quantity - ServedQuantity.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    quantityCancal = orderDetail.getQuantity() - orderDetail.getServedQuantity();
                } else {
                    quantityCancal = 1.0d;
                }
            } else {
                quantityCancal = orderDetail.getQuantity() - orderDetail.getServedQuantity();
            }
            // Hiển thị số lượng ở cột số lượng, đvt nằm ở cột đvt
            tvQuantity.setText(MISACommon.formatQuantity(quantityCancal));
            tvUnitName.setText(orderDetail.getUnitName());
            // Nếu có topping thì mới hiển thị đường kẻ phân cách
            List<OrderDetail> lstChildDetail = orderDetailPrintData.getDetails();
            // The parent's bottom divider and its border style depend on whether any children
            // follow it. This keeps the border continuous into the child rows.
            if (lstChildDetail != null && !lstChildDetail.isEmpty()) {
                viewBottom.setVisibility(View.VISIBLE);
                layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
            } else {// không có topping thì bỏ phân cách
                viewBottom.setVisibility(View.GONE);
                layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }
            // Hiển thị tên món ăn combo topping món phục vụ bán kèm
            if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(orderDetailPrintData.getCode());
                int itemAdditionHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), childWidth, itemPadding);
                totalHeight += itemAdditionHeight;
                tvAdditionName.setMinHeight(itemAdditionHeight);
            }
            // Đo lại kích thước view thámh phần kích thước chữ trong các view là kích thước sai
            viewParent.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int measuredHeight = viewParent.getMeasuredHeight();
            if (measuredHeight >= totalHeight) {
                totalHeight = measuredHeight;
            }
            lnContent.addView(viewParent, new LinearLayout.LayoutParams(paperSize, totalHeight));
            if (lstChildDetail != null && !lstChildDetail.isEmpty()) {
                for (int j = 0; j < lstChildDetail.size(); j++) {
                    OrderDetail childOrderDetail = lstChildDetail.get(j);
                    // Bổ sung cho con của combo
                    //            ==========================================
                    //           TenMonAn            SoLuong (DVT)
                    //             Note
                    //           TenMonAn            SoLuong (DVT)
                    //             Note
                    //
                    //       ==========================================
                    View childView = inflater6.inflate(R.layout.item_print_each_item_cancelled_k80_child, null);
                    // Set kích thước chữ với từng gói
                    TextSizeUtils.applyTextSize(childView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).viewSize);
                    // Nếu là in đậm thì set chữ đậm cho toàn bộ tài liệu
                    if (printInfo.isBoldContentOnceItem()) {
                        boldTextViews(childView);
                    }
                    TextView tvChildItemName = childView.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = childView.findViewById(R.id.tvChildQuantity);
                    TextView tvUnitNameChild = childView.findViewById(R.id.tvChildUnitName);
                    // Ở chế độ tách món thì mỗi dòng chỉ hủy 1 món
                    if (orderWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                        // Children in split mode always cancel 1 unit, with no COMBO or
                        // DISH_BY_MATERIAL exception.
                        quantityCancal = 1.0d;
                    } else {
                        quantityCancal = childOrderDetail.getQuantity() - childOrderDetail.getServedQuantity();
                    }
                    tvChildQuantity.setText(MISACommon.formatQuantity(quantityCancal));
                    // Set tên món ăn
                    String childItemName = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), childOrderDetail.getInventoryItemCode(), PrintOrderHelper.getName(childOrderDetail));
                    tvChildItemName.setText(childItemName);
                    tvUnitNameChild.setText(childOrderDetail.getUnitName());
                    // Chiều cao view hiển thị tên món ăn
                    // Do ở chế độ in không có khoảng cách giữa các phần tử trong textview nên đo không chuẩn --> cộng thêm padding tự tính
                    int childItemNameHeight = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), childWidth, itemPadding) + itemPadding * 2;
                    int childTotalHeight = childItemNameHeight;
                    tvChildItemName.setMinHeight(childItemNameHeight);
                    LinearLayout lnNote = childView.findViewById(R.id.lnNote);
                    // Hiển thị ghi chú món nếu có
                    TextView tvDescriptionChild = childView.findViewById(R.id.tvNote);
                    if (TextUtils.isEmpty(childOrderDetail.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {// in dạng (ghi chú)
                        lnNote.setVisibility(View.VISIBLE);
                        tvDescriptionChild.setText(String.format("(%s)", childOrderDetail.getDescription()));
                        int childItemDescriptionHeight = measureTextHeight(tvDescriptionChild.getText().toString(), tvDescriptionChild.getTextSize(), tvDescriptionChild.getTypeface(), childWidth, itemPadding) + itemPadding;
                        childTotalHeight += childItemDescriptionHeight;
                        tvDescriptionChild.setMinHeight(childItemDescriptionHeight);
                    }
                    // Hiển thị đường kẻ ngang giữa các trường mô tả nếu có nhiều topping và không phải topping cuối cùng
                    View viewBottomChild = childView.findViewById(R.id.iBottomLineChild);
                    View layoutRootChild = childView.findViewById(R.id.lnRootChild);
                    // không phải topping cuối cùng thì kẻ đường ngang
                    if (j != lstChildDetail.size() - 1) {
                        viewBottomChild.setVisibility(View.VISIBLE);
                        layoutRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        childTotalHeight += itemPadding;
                    } else {// topping cuối cùng thì bỏ đường kẻ, chỉ hiển thị viền tài liệu
                        viewBottomChild.setVisibility(View.GONE);
                        layoutRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    // Chiều cao của item con tính toán theo kích thước chữ
                    int origionAllItemHeightAfterMeasure = childTotalHeight;
                    // Đo lại kích thước view thámh phần kích thước chữ trong các view là kích thước sai
                    origionAllItemHeightAfterMeasure += 3; // tăng thêm phần dư để hiển thị vừa đủ
                    childView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    measuredHeight = childView.getMeasuredHeight();
                    if (measuredHeight >= origionAllItemHeightAfterMeasure) {
                        origionAllItemHeightAfterMeasure = measuredHeight;
                    }
                    lnContent.addView(childView, new LinearLayout.LayoutParams(paperSize, origionAllItemHeightAfterMeasure));
                }
            }
        }
    }

    /**
     * theem item theo dạng in 3
     */
    private void addItemsTemplate3(List<OrderDetailPrintData> lstDetailPrintData) {
        // hiển thị tiêu đề khi in chứng từ k80
        lnTitleListView.setVisibility(View.VISIBLE);
        // Hiển thị tổng số lượng món trong 1 lần gửi bếp
        showTotalItemCount();
        // add các item cha
        for (int i = 0; i < lstDetailPrintData.size(); i++) {
            OrderDetailPrintData orderDetailPrintData = lstDetailPrintData.get(i);
            OrderDetail orderDetail = orderDetailPrintData.getOrderDetail();
            View viewParent = inflater6.inflate(R.layout.item_print_each_item_cancelled_temp_3_k80, null);
            // Set kích thước chữ với từng gói
            TextSizeUtils.applyTextSize(viewParent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).viewSize);
            // Nếu là in đậm thì set chữ đậm cho toàn bộ tài liệu
            if (printInfo.isBoldContentOnceItem()) {
                boldTextViews(viewParent);
            }
            TextView tvItemName = viewParent.findViewById(R.id.tvItemName);
            TextView tvQuantity = viewParent.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = viewParent.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = viewParent.findViewById(R.id.lnAddition);
            View viewBottom = viewParent.findViewById(R.id.iBottomLine);
            View layoutRoot = viewParent.findViewById(R.id.layout_root);

            int totalHeight = 0;
            // Set tên món ăn
            String cancelMsg = context.getString(R.string.print_order_common_cancel);
            String cancelItemName = String.format("%s %s", cancelMsg, PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderHelper.getName(orderDetail)));
            SpannableString spannableItemName = new SpannableString(cancelItemName);
            int startBoldIndex = spannableItemName.toString().indexOf(cancelMsg);
            int endBoldIndex = startBoldIndex + cancelMsg.length();
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannableItemName.setSpan(boldSpan, startBoldIndex, endBoldIndex, 0);
            tvItemName.setText(spannableItemName);
            // Chiều cao view hiển thị tên món ăn
            // Do ở chế độ in không có khoảng cách giữa các phần tử trong textview nên đo không chuẩn --> cộng thêm padding tự tính
            int itemNameHeight = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemWidth, itemPadding) + itemPadding * 2;
            totalHeight += itemNameHeight;
            tvItemName.setMinHeight(itemNameHeight);
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemNameHeight));
            // Hiển thị ghi chú món nếu có
            TextView tvDescription = viewParent.findViewById(R.id.tvDescription);
            if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                int itemDescriptionHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemWidth, itemPadding) + itemPadding * 2;
                tvDescription.setMinHeight(itemDescriptionHeight);
                totalHeight += itemDescriptionHeight;
            } else {
                tvDescription.setVisibility(View.GONE);
            }
            // Hiển thị ghi chú món copy từ TMA nếu có
            TextView tvDescriptionMaterial = viewParent.findViewById(R.id.tvDescriptionMaterial);
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintOnceItemMaterial())) {
                // Hiển thị ghi chú reference TMA
                tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int descriptionMaterialHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), itemWidth, itemPadding) + itemPadding * 2;
                tvDescriptionMaterial.setMinHeight(descriptionMaterialHeight);
                totalHeight += descriptionMaterialHeight;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }
            double quantityCancal;
            // Ở chế độ tách món thì mỗi dòng chỉ hủy 1 món (trừ món TMA và combo)
            if (orderWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                        || orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    quantityCancal = orderDetail.getQuantity() - orderDetail.getServedQuantity();
                } else {
                    quantityCancal = 1.0d;
                }
            } else {
                quantityCancal = orderDetail.getQuantity() - orderDetail.getServedQuantity();
            }
            // Hiển thị số lượng ở cột số lượng
            tvQuantity.setText(MISACommon.formatQuantity(quantityCancal));
            // Nếu có topping thì mới hiển thị đường kẻ phân cách
            List<OrderDetail> lstChildDetail = orderDetailPrintData.getDetails();
            if (lstChildDetail != null && !lstChildDetail.isEmpty()) {
                viewBottom.setVisibility(View.VISIBLE);
                layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
            } else {// không có topping thì bỏ phân cách
                viewBottom.setVisibility(View.GONE);
                layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }
            // Hiển thị tên món ăn combo topping món phục vụ bán kèm
            if (TextUtils.isEmpty(orderDetailPrintData.getCode())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(orderDetailPrintData.getCode());
                int itemAdditionHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), childWidth, itemPadding);
                totalHeight += itemAdditionHeight;
                tvAdditionName.setMinHeight(itemAdditionHeight);
            }
            // Đo lại kích thước view thámh phần kích thước chữ trong các view là kích thước sai
            viewParent.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int measuredHeight = viewParent.getMeasuredHeight();
            if (measuredHeight >= totalHeight) {
                totalHeight = measuredHeight;
            }
            lnContent.addView(viewParent, new LinearLayout.LayoutParams(paperSize, totalHeight));
            if (lstChildDetail != null && !lstChildDetail.isEmpty()) {
                for (int j = 0; j < lstChildDetail.size(); j++) {
                    OrderDetail childOrderDetail = lstChildDetail.get(j);
                    // Bổ sung cho con của combo
                    //            ==========================================
                    //          TenMonAn            SoLuong
                    //            Note
                    //          TenMonAn            SoLuong
                    //            Note
                    //
                    //       ==========================================
                    View childView = inflater6.inflate(R.layout.item_print_each_item_cancelled_temp_3_k80_child, null);
                    // Set kích thước chữ với từng gói
                    TextSizeUtils.applyTextSize(childView, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).viewSize);
                    // Nếu là in đậm thì set chữ đậm cho toàn bộ tài liệu
                    if (printInfo.isBoldContentOnceItem()) {
                        boldTextViews(childView);
                    }
                    TextView tvChildItemName = childView.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = childView.findViewById(R.id.tvChildQuantity);
                    // Ở chế độ tách món thì mỗi dòng chỉ hủy 1 món
                    if (orderWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                        quantityCancal = 1.0d;
                    } else {
                        quantityCancal = childOrderDetail.getQuantity() - childOrderDetail.getServedQuantity();
                    }
                    tvChildQuantity.setText(MISACommon.formatQuantity(quantityCancal));
                    // Set tên món ăn
                    String childItemName = PrintFormatUtils.getDisplayName(printInfo.getEDisplayItemType(), childOrderDetail.getInventoryItemCode(), PrintOrderHelper.getName(childOrderDetail));
                    tvChildItemName.setText(childItemName);
                    // Chiều cao view hiển thị tên món ăn
                    // Do ở chế độ in không có khoảng cách giữa các phần tử trong textview nên đo không chuẩn --> cộng thêm padding tự tính
                    int childItemNameHeight = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), childWidth, itemPadding) + itemPadding * 2;
                    int childTotalHeight = childItemNameHeight;
                    tvChildItemName.setMinHeight(childItemNameHeight);
                    LinearLayout lnNote = childView.findViewById(R.id.lnNote);
                    // Hiển thị ghi chú món nếu có
                    TextView tvDescriptionChild = childView.findViewById(R.id.tvNote);
                    if (TextUtils.isEmpty(childOrderDetail.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {// in dạng (ghi chú)
                        lnNote.setVisibility(View.VISIBLE);
                        tvDescriptionChild.setText(String.format("(%s)", childOrderDetail.getDescription()));
                        int childItemDescriptionHeight = measureTextHeight(tvDescriptionChild.getText().toString(), tvDescriptionChild.getTextSize(), tvDescriptionChild.getTypeface(), childWidth, itemPadding) + itemPadding;
                        childTotalHeight += childItemDescriptionHeight;
                        tvDescriptionChild.setMinHeight(childItemDescriptionHeight);
                    }
                    // Hiển thị đường kẻ ngang giữa các trường mô tả nếu có nhiều topping và không phải topping cuối cùng
                    View viewBottomChild = childView.findViewById(R.id.iBottomLineChild);
                    View layoutRootChild = childView.findViewById(R.id.lnRootChild);
                    // không phải topping cuối cùng thì kẻ đường ngang
                    if (j != lstChildDetail.size() - 1) {
                        viewBottomChild.setVisibility(View.VISIBLE);
                        layoutRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        childTotalHeight += itemPadding;
                    } else {// topping cuối cùng thì bỏ đường kẻ, chỉ hiển thị viền tài liệu
                        viewBottomChild.setVisibility(View.GONE);
                        layoutRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    // Chiều cao của item con tính toán theo kích thước chữ
                    int origionAllItemHeightAfterMeasure = childTotalHeight;
                    // Đo lại kích thước view thámh phần kích thước chữ trong các view là kích thước sai
                    origionAllItemHeightAfterMeasure += 3; // tăng thêm phần dư để hiển thị vừa đủ
                    childView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    measuredHeight = childView.getMeasuredHeight();
                    if (measuredHeight >= origionAllItemHeightAfterMeasure) {
                        origionAllItemHeightAfterMeasure = measuredHeight;
                    }
                    lnContent.addView(childView, new LinearLayout.LayoutParams(paperSize, origionAllItemHeightAfterMeasure));
                }
            }
        }
    }

    /**
     * hiển thị tên bếp, số lần gửi bếp
     */
    private void showKitchenName() {
        // Hiển thị trường tên bếp nếu có
        String kitchenName = printInfo.isIsDisplayKitchenBarOnceItem() ? printData.getKitchenName() : null;
        // The text stays null unless one of the branches below fills it. A null or empty result
        // hides the kitchen line.
        String kitchenPlaceHolderText = null;
        // Counts 1 to 3 each have their own string resource. Counts of 4 or more use a format
        // string that takes the count itself. A count of 0 or less falls through to the plain
        // "(kitchen name)" text.
        if (orderWrapper.isHasTimesSendKitchen() && orderWrapper.getNumberTimesSendKitchen() > 0) {
            if (!MISACommon.isNullOrEmpty(kitchenName)) {
                if (orderWrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenPlaceHolderText = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_1), kitchenName);
                } else if (orderWrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenPlaceHolderText = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_2), kitchenName);
                } else if (orderWrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenPlaceHolderText = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_3), kitchenName);
                } else if (orderWrapper.getNumberTimesSendKitchen() >= 4) {
                    kitchenPlaceHolderText = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times), kitchenName, orderWrapper.getNumberTimesSendKitchen());
                }
            } else {// chỉ hiển thị số lần gửi bếp
                if (orderWrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenPlaceHolderText = context.getString(R.string.print_order_process_kitchen_only_times_1);
                } else if (orderWrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenPlaceHolderText = context.getString(R.string.print_order_process_kitchen_only_times_2);
                } else if (orderWrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenPlaceHolderText = context.getString(R.string.print_order_process_kitchen_only_times_3);
                } else if (orderWrapper.getNumberTimesSendKitchen() >= 4) {
                    kitchenPlaceHolderText = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_only_times), orderWrapper.getNumberTimesSendKitchen());
                }
            }
        } else if (!MISACommon.isNullOrEmpty(kitchenName)) {
            kitchenPlaceHolderText = String.format(Locale.getDefault(), "(%s)", kitchenName);
        }
        if (!MISACommon.isNullOrEmpty(kitchenPlaceHolderText)) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText(kitchenPlaceHolderText);
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    /**
     * Hiển thị thông tin đơn hàng
     */
    private void showOrderInfo(Order order, List<OrderDetailPrintData> lstDetailPrintData) {
        // The first item is read only when the list is not empty; it is used only where the list
        // has items.
        OrderDetail first = lstDetailPrintData.isEmpty() ? null : lstDetailPrintData.get(0).getOrderDetail();
        // Hiển thị tiêu đề bill in
        String contentHead;
        // An ORDER scope gets the cancel-order header. Every other scope gets the cancel-item
        // header.
        if (cancelScope == PrintOrderType.ORDER) {
            contentHead = context.getString(R.string.print_common_header_cancel_order);
        } else {
            contentHead = context.getString(R.string.print_common_header_cancel_item);
        }
        switch (order.getEOrderType()) {
            case DELIVERY:
                tvReceipt.setText(String.format("%s - %s", contentHead, context.getString(R.string.common_delivery)));
                break;
            case BRING_HOME:
                tvReceipt.setText(String.format("%s - %s", contentHead, context.getString(R.string.common_take_away)));
                break;
            case BOOKING:
                tvReceipt.setText(String.format("%s - %s", contentHead, context.getString(R.string.common_booking)));
                break;
            // Any other order type shows the table name if there is one, and the bare header
            // otherwise.
            default:
                if (TextUtils.isEmpty(order.getTableName())) {
                    tvReceipt.setText(contentHead);
                } else {
                    tvReceipt.setText(String.format(context.getString(R.string.print_each_item_order_title_table_format), contentHead, order.getTableName()));
                }
                break;
        }
        // Hiển thị waiting Number trong trường hợp cài đặt hiển thị số luowjt trên bill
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
        // In k80 chỉ hiển thị số món trong 1 lần gửi bếp nên ẩn cột tổng món bên thông tin chung
        tvItemNumber.setVisibility(View.GONE);
        // Cập nhật hiển thị số lần in
        updatePrintCountText();
        // Hiển thị tên bếp
        showKitchenName();
        // Hiển thị số đơn hàng
        if (!TextUtils.isEmpty(order.getOrderNo())) {
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }
        // Tên nhân viên order
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            // The employee line needs both a non-empty name and the print setting to be on.
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOnceItem() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }
        // số người ăn của đơn
        if (order.getNumberOfPeople() != 0) {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.isIsDisplayGuessQuantityOnceItem() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }
        // Hiển thị ngày gửi bếp của đơn lấy từ món đầu tiên
        if (!lstDetailPrintData.isEmpty()) {
            Date sendKitchenTime = first.getSendKitchenBarDate();
            if (sendKitchenTime != null) {
                tvReceiptDate.setText(String.format("%s (%s)",
                        DateTimeUtils.formatDateWithPattern(sendKitchenTime),
                        DateTimeUtils.formatWithConfiguredPattern(sendKitchenTime)));
                lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOnceItem() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }

            // Hiển thị ngày đến của đơn nếu là APP ĐẶT BÀN
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)",
                        DateTimeUtils.formatDateWithPattern(order.getFromTime()),
                        DateTimeUtils.formatWithConfiguredPattern(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
        }

        // Hiển thị tên khách hàng nếu có
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            tvCustomerReceipt.setText(order.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }
        // Hiển thị sđt khách hàng nếu có
        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }
        // Hiển thị ngày dự kiến chuyển hàng nếu có
        if (order.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)",
                    DateTimeUtils.formatDateWithPattern(order.getShippingDueDate()),
                    DateTimeUtils.formatWithConfiguredPattern(order.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }
        // Hiển thị ghhi chú đơn hàng nếu có
        if (!TextUtils.isEmpty(order.getRequestDescription())) {
            tvNoteReceipt.setText(order.getRequestDescription());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }
        // Hiển thị người hủy và người gửi lại nếu cài đặt hiển thị người gửi
        if (printInfo.isDisplaySenderOnceItem() && !lstDetailPrintData.isEmpty()) {
            OrderDetail orderDetail = lstDetailPrintData.get(0).getOrderDetail();
            if (!TextUtils.isEmpty(orderDetail.getCancelName())) {
                tvSender.setText(orderDetail.getCancelName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }
            // Hiển thị người gửi lại nếu có
            if (!TextUtils.isEmpty(orderDetail.getResenderName()) && this.showPrintCount) {
                tvReSender.setText(orderDetail.getResenderName());
                lnReSender.setVisibility(View.VISIBLE);
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }
        // hiển thị mã đơn hàng từ các đối tác
        if (printInfo.isShowOrderPartnerCode() && !MISACommon.isNullOrEmpty(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }

    /**
     * hiển thị tổng số lượng món trong 1 lần gửi bếp
     */
    private void showTotalItemCount() {
        // The per-send item total is shown only when more than one item was sent in this send.
        if (orderWrapper.isHasTimesSendKitchen() && orderWrapper.getNumberItemOfTimesSendKitchen() > 1) {
            lnTotalItemOfSendTimes.setVisibility(View.VISIBLE);
            tvTotalItemInSendTimesQuantity.setText(String.valueOf(orderWrapper.getNumberItemOfTimesSendKitchen()));
        } else {
            lnTotalItemOfSendTimes.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(Order order, List<OrderDetailPrintData> lstDetailPrintData) {
        View view;
        // Đọc dạng tài liệu in nếu là dạng in 3 thì mới dạng này còn lại dùng dạng cũ
        if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_3) {
            view = inflater6.inflate(R.layout.fragment_print_each_item_order_temp_3_k80, null);
        } else {
            view = inflater6.inflate(R.layout.fragment_print_each_item_order_k80, null);
        }
        // Binding must happen before anything below, since every annotated field is null until
        // then.
        ButterKnife.bind(this, view);
        try {
            // set màu nền cho tiêu đề bill
            llTitle.setBackgroundColor(Color.BLACK);
            tvReceipt.setTextColor(Color.WHITE);
            tvKitchenName.setTextColor(Color.WHITE);
            tvDeliveryReceipt.setTextColor(Color.WHITE);
            tvPrintCount.setTextColor(Color.WHITE);
            // Set kích thước chữ với từng gói trước khi đo kích thước
            TextSizeUtils.applyTextSize(view, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOnceItem()).viewSize);
            // The bill title uses the larger text size from the same config.
            TextSizeUtils.applyTextSize(tvReceipt, TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOnceItem()).textSize);// riêng tiêu đề bill luôn cho to
            // Nếu là in đậm thì set chữ đậm cho tiêu đề
            if (printInfo.isBoldHeaderOnceItem()) {
                boldTextViews(lnRoot);
            }
            // Nếu là in đậm thì set chữ đậm cho nội dung bill
            if (printInfo.isBoldContentOnceItem()) {
                boldTextViews(lnContent);
            }
            // Set kích thước chữ với từng gói
            TextSizeUtils.applyTextSize(lnContent, TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()).viewSize);
            // hiển thị dliệu thông tin đơn
            showOrderInfo(order, lstDetailPrintData);
            // Add các item cho order
            addItemViews(lstDetailPrintData);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return view;
    }
}
