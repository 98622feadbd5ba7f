package printlabel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.printing.PrintFormatUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.object.EPrintLabelTextSize;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelInfo;

/**
 * View hiển thị vùng label in.
 */
@SuppressLint("all")
public class PrintLabelView extends LinearLayout {

    private final TextView restaurantNameView;
    private final TextView orderInfoView;
    private final TextView positionView;
    private final TextView itemNameView;
    private final TextView childItemNameView;
    private final TextView dateView;
    @NonNull
    private final PrintLabelOrderData labelData;
    private final TextView priceView;

    public PrintLabelView(Context context, @NonNull PrintLabelOrderData labelData) {
        super(context);

        this.labelData = labelData;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_print_label, this, true);

        var rootView = (ViewGroup) findViewById(R.id.root);
        // The label size in pixels fixes the root size, so drawing it later matches one bitmap
        // cell exactly.
        int labelWidth = labelData.labelInfo.getLabelWidthPX();
        int labelHeight = labelData.labelInfo.getLabelHeightPX();
        rootView.setLayoutParams(new LinearLayout.LayoutParams(labelWidth, labelHeight));

        var labelInfo = labelData.labelInfo;
        // Paddings are configured in millimetres and turned into pixels for the label's dot
        // density.
        int left = labelInfo.convertMilli2PX(labelInfo.getPaddingLeft());
        int top = labelInfo.convertMilli2PX(labelInfo.getPaddingTop());
        int right = labelInfo.convertMilli2PX(labelInfo.getPaddingRight());
        int bottom = labelInfo.convertMilli2PX(labelInfo.getPaddingBottom());
        rootView.setPadding(left, top, right, bottom);

        restaurantNameView = findViewById(R.id.tvRestaurantName);
        orderInfoView = findViewById(R.id.tvOrderInfo);
        positionView = findViewById(R.id.tvPosition);
        itemNameView = findViewById(R.id.tvItemName);
        childItemNameView = findViewById(R.id.tvChildItemName);
        dateView = findViewById(R.id.tvDate);
        priceView = findViewById(R.id.tvPrice);

        // Runs after every TextView is found, since the size setters dereference those fields.
        applyTextSizes();
    }

    /**
     * Đổ dữ liệu lên các view để tạo ra label |
     * Dùng để chụp label tạo bitmap.
     *
     * @param label nội dung text
     */
    private void bindLabelContent(PrintLabelContent label) {
        // Nhà hàng
        if (!labelData.labelInfo.isDisplayHeader()) {
            // This view is reused for every label, so visibility set here stays until changed
            // again.
            restaurantNameView.setVisibility(GONE);
        } else {
            restaurantNameView.setText(label.restaurantName);
        }

        // Once hidden it is never made visible again, so later labels on this view stay hidden
        // even when they have order info.
        if (TextUtils.isEmpty(label.orderInfo))
            orderInfoView.setVisibility(GONE);
        // Thông tin bàn, đơn
        orderInfoView.setText(label.orderInfo);
        // Số thứ tự label
        positionView.setText(label.position);
        // Món chính
        itemNameView.setText(label.itemName);
        // Topping, món thành phần
        if (!MISACommon.isEmptyText(label.childItemName))
            childItemNameView.setText(Html.fromHtml(label.childItemName));
        else childItemNameView.setText("");
        // Date
        dateView.setText(DateTimeUtils.formatDate(label.date, "dd/MM/yyyy HH:mm"));
        // Đơn giá
        if (labelData.labelInfo.isDisplayUnitPrice() && label.price != null) {
            // Visibility is set on both branches because the same view is rebound for each label.
            this.priceView.setVisibility(VISIBLE);
            this.priceView.setText(MISACommon.formatAmount(label.price));
        } else this.priceView.setVisibility(GONE);
    }

    /**
     * Tạo dữ liệu chính
     *
     * @param restaurantInfo metadata | tên nhà hàng, số điện thoại
     * @param orderInfo      metadata | thông tin loại đơn, bàn, đơn
     * @param item           Dữ liệu chính, lấy thông tin từ thực đơn
     */
    private PrintLabelContent createLabelContent(String restaurantInfo, String orderInfo, OrderDetail item) {
        PrintLabelContent label = new PrintLabelContent();
        label.setRestaurantName(restaurantInfo);
        label.setOrderInfo(orderInfo);
        // The configured display type chooses how code and name are shown in the item line.
        label.setItemName(PrintFormatUtils.getDisplayName(labelData.labelInfo.getDisplayItemType(), item.getInventoryItemCode(), item.getItemName()));
        label.setDate(new Date());
        // Unit price = amount / quantity, e.g. 90000 / 3 = 30000. A zero quantity would divide by
        // zero.
        label.setPrice(item.getAmount() / item.getQuantity());
        return label;
    }

    /**
     * Tạo label | Mẫu trên |
     * Tên nhà hàng, Menu label ...
     * <p>
     * Trên header cần ghi là tên nhà hàng, sđt, loại đơn và thông tin bốc bếp
     */
    private List<PrintLabelContent> createLabelTexts(PrintLabelOrderData lableData) {

        List<PrintLabelContent> labels = new ArrayList<>();
        // 1. Hiển thị tên nhà hàng
        String header1 = "";
        // Header 1 is "name - tel"; the separator is added only when both parts are present.
        if (lableData.labelInfo.isDisplayRestaurantName() && !TextUtils.isEmpty(lableData.restaurantName)) {
            header1 += lableData.restaurantName;
        }
        // 2. Nếu có hiển thị sdt
        if (lableData.labelInfo.isDisplayRestaurantTel() && !TextUtils.isEmpty(lableData.restaurantTel)) {
            if (!TextUtils.isEmpty(header1))
                header1 += " - ";

            header1 += lableData.restaurantTel;
        }
        // 3. Thông tin loại đơn
        String header2 = "";
        if (lableData.labelInfo.isDisplayServeType()) {
            // Always ends with ": " even for an unknown type, so header 2 can start with ": ".
            header2 += getOrderTypeText(lableData.order.getEOrderType());
        }
        // 4. Thông tin bốc bếp
        String orderInfo = "";

        // Table name wins over waiting number; only one is used.
        if (!TextUtils.isEmpty(lableData.order.getTableName())) {
            // Là đơn ở bàn
            orderInfo += lableData.order.getTableName();
        } else if (!TextUtils.isEmpty(lableData.order.getWaitingNumber())) {
            // Chờ số
            orderInfo += lableData.order.getWaitingNumber();
        }

        if (lableData.labelInfo.isDisplayCustomerInfo()) {
            // Thông tin khách hàng
            if (!TextUtils.isEmpty(orderInfo))
                orderInfo += " ";

            var phone = lableData.order.getCustomerTel();
            if (!TextUtils.isEmpty(lableData.order.getCustomerName()) && !TextUtils.isEmpty(phone)) {

                // Only the last 4 digits of the phone are kept, e.g. "0912345678" becomes "5678".
                if (phone.length() > 4) {
                    phone = phone.substring(phone.length() - 4);
                }

                // The customer block is added only when both name and phone are present, which can
                // leave a trailing space.
                orderInfo += "(" + lableData.order.getCustomerName() + " - " + phone + ")";
            }
        } else {
            if (!TextUtils.isEmpty(orderInfo))
                orderInfo += " ";

            // The order number is put in brackets only after a table or waiting number, e.g. "T5
            // (#12)" versus "#12".
            if (!TextUtils.isEmpty(orderInfo)) {
                orderInfo += "(#" + lableData.order.getOrderNo() + ")";
            } else orderInfo += "#" + lableData.order.getOrderNo();
        }

        // Falls back to "#orderNo" whenever no part of the order info was built.
        header2 += !TextUtils.isEmpty(orderInfo) ? orderInfo : "#" + lableData.order.getOrderNo();

        // Duyệt qua toàn bộ label món
        for (var item : lableData.orderItems) {
            // One entry per printed label, so a dish with quantity 3 gives three entries.
            labels.addAll(createItemLabels(header1, header2, item));
        }

        // Gán thông tin số lượng label
        for (int i = 1; i <= labels.size(); i++) {
            // Positions are numbered across the whole order, e.g. "2/7", so they are set after
            // every item is expanded.
            labels.get(i - 1).setPosition(i + "/" + labels.size());
        }

        return labels;
    }

    /**
     * Duyệt qua từng món, tạo ra các label món.
     *
     * @param header   metadata, tên nhà hàng và số điện thoại
     * @param subHead  metadata, thông tin loại đơn, bàn, đơn
     * @param menuItem Dữ liệu bán hàng
     */
    private List<PrintLabelContent> createItemLabels(String header, String subHead, OrderDetailPrintData menuItem) {
        List<PrintLabelContent> labels = new ArrayList<>();
        OrderDetail item = menuItem.getOrderDetail();

        // Combo hoặc món chế biến theo nguyên liệu
        if (item.getEInventoryItemType() == InventoryItemType.COMBO || item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {

            // A combo or material dish with no details produces no labels at all.
            if (!MISACommon.isNullOrEmpty(menuItem.getDetails())) {
                // Tạo label cho từng món thành phần
                for (OrderDetail comboItem : menuItem.getDetails()) {
                    // Fractional quantities are cut down, e.g. 2.5 gives two labels and 0.5 gives
                    // none.
                    int quantity = (int) comboItem.getQuantity();

                    for (int i = 0; i < quantity; i++) {
                        // The parent dish supplies the name; the component goes in the child line.
                        PrintLabelContent label = createLabelContent(header, subHead, item);
                        if (!MISACommon.isEmptyText(comboItem.getDescription())) {
                            // The child line is HTML, so component names are rendered as markup by
                            // Html.fromHtml.
                            label.setChildItemName(String.format("<b>%s</b> (%s)", comboItem.getItemName(), comboItem.getDescription()));
                        } else {
                            label.setChildItemName(String.format("<b>%s</b>", comboItem.getItemName()));
                        }

                        // Component labels never show a price, even when unit price display is on.
                        label.setPrice(null);
                        labels.add(label);
                    }
                }
            }
        } else {
            // Món thuần, lấy thông tin nguyên bản
            int quantity = (int) item.getQuantity();

            for (int i = 0; i < quantity; i++) {
                PrintLabelContent label = createLabelContent(header, subHead, item);
                // For a plain dish the child line shows the print data code.
                label.setChildItemName(menuItem.getCode());
                labels.add(label);
            }
        }
        return labels;
    }

    /**
     * Lấy loại đơn từ đơn bán hàng.
     *
     * @param eOrderType loại đơn bán hàng trong hệ quản lý
     * @return text
     */
    private String getOrderTypeText(OrderType eOrderType) {

        String text;

        if (eOrderType != null) {
            switch (eOrderType) {
                case AT_RESTAURANT:
                    text = getResources().getString(R.string.auditing_log_order_type_at_restaurant);
                    break;
                case BRING_HOME:
                    text = getResources().getString(R.string.auditing_log_order_type_bring_home);
                    break;
                case DELIVERY:
                    text = getResources().getString(R.string.auditing_log_order_type_delivery);
                    break;
                default:
                    text = "";
                    break;
            }
        } else text = "";

        // Returns ": " alone for a null or unlisted order type.
        return text + ": ";
    }

    /**
     * Thiết lập cỡ chữ theo pixel dựa trên cấu hình label.
     */
    private void applyTextSizes() {
        setCaptionTextSize(restaurantNameView, labelData.labelInfo.getHeaderTextSize());
        setCaptionTextSize(orderInfoView, labelData.labelInfo.getHeaderTextSize());
        setCaptionTextSize(positionView, labelData.labelInfo.getHeaderTextSize());
        setBodyTextSize(itemNameView, labelData.labelInfo.getContentTextSize());
        setBodyTextSize(childItemNameView, labelData.labelInfo.getContentTextSize());
        setBodyTextSize(priceView, labelData.labelInfo.getContentTextSize());
        // The date uses the caption style but with the content size setting.
        setCaptionTextSize(dateView, labelData.labelInfo.getContentTextSize());
    }

    void setBodyTextSize(TextView textView, EPrintLabelTextSize textSize) {
        // Sizes are in device pixels derived from the printer DPI, not sp, so the output matches
        // printer dots.
        float sizePx = textSize.getBodySize(labelData.labelInfo.getDotPerInch());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    void setCaptionTextSize(TextView textView, EPrintLabelTextSize textSize) {
        float sizePx = textSize.getCaptionSize(labelData.labelInfo.getDotPerInch());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    /**
     * Tạo label list ảnh WYSIWYG
     *
     * @return Mảng ảnh label.
     */
    public List<Bitmap> getListBitmap() {

        List<Bitmap> listBitmap = new ArrayList<>();
        List<PrintLabelContent> labels = createLabelTexts(labelData);
        // Each bitmap holds one row of columnCount labels side by side; a count of zero would make
        // this loop never end.
        int columnCount = labelData.labelInfo.getColumnCount();

        for (int i = 0; i < labels.size(); i += columnCount) {

            var singleWidth = labelData.labelInfo.getLabelWidthPX();
            int combinedWidth = singleWidth * columnCount;
            // RGB_565 has no alpha, so the blank tail of a row has to be painted white explicitly.
            Bitmap combinedBitmap = Bitmap.createBitmap(combinedWidth, labelData.labelInfo.getLabelHeightPX(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(combinedBitmap);

            int currentX = 0;

            for (int j = 0; j < columnCount; j++) {
                int labelIndex = i + j;

                // Tô trắng phần còn lại nếu không đủ label theo số cột
                if (labelIndex >= labels.size()) {
                    Paint backgroundPaint = new Paint();
                    backgroundPaint.setColor(Color.WHITE);
                    // Fills from the current x to the row end, then stops, e.g. 5 labels in 2
                    // columns leaves half of the last row white.
                    canvas.drawRect(currentX, 0, combinedWidth, labelData.labelInfo.getLabelHeightPX(), backgroundPaint);

                    break;
                }

                // Vẽ label vào vị trí tương ứng.
                PrintLabelContent item = labels.get(labelIndex);

                // The one view is rebound, measured and drawn once per label; binding must happen
                // before measure so the text sizes the layout.
                bindLabelContent(item);

                int labelWidth = labelData.labelInfo.getLabelWidthPX();
                int labelHeight = labelData.labelInfo.getLabelHeightPX();
                // Thiết lập kích thước và vẽ view vào Canvas
                int widthSpec = MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY);
                measure(widthSpec, heightSpec);
                int saveCount = canvas.save();
                // The translation is undone by restoreToCount so the next label starts from the
                // row origin.
                canvas.translate(currentX, 0);
                layout(0, 0, labelWidth, labelHeight);
                draw(canvas);
                canvas.restoreToCount(saveCount);

                currentX += labelWidth;
            }

            listBitmap.add(combinedBitmap);
        }

        return listBitmap;
    }

}
