/*
 * Holds the settings for printing labels: a preset or custom label size in millimetres, printer
 * resolution, offsets and padding, the order types that get labels, which header and content
 * fields show, and the text sizes. Pixel values are worked out on each call from the millimetre
 * fields and dotPerInch, so changing dotPerInch changes every pixel getter. setSize copies the
 * preset's millimetre dimensions into labelWidth and labelHeight. The width and height setters can
 * then override them, but the pixel getters read those fields only when size is CUSTOM.
 */
package vn.com.cyretro.qlnhcom.printer.object;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.printerlib.enums.ELabelSize;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.DisplayItemType;

public class PrintLabelInfo extends PrintInfoBase implements Serializable {
    /**
     * The field initialisers below assign labelWidth and labelHeight directly rather than through
     * setSize, so they are not read from this preset.
     */
    private @NonNull ELabelSize size = ELabelSize.L50_30;
    private int labelWidth = 50;
    private int labelHeight = 30;
    private int distanceBetween2Label = 3;//mm
    private int columnCount = 1;
    /**
     * Printer resolution in dots per inch, used by convertMilli2PX and handed to the size enum's
     * pixel conversions.
     */
    private int dotPerInch = 203;
    /**
     * leftOffset and topOffset are in millimetres; getLeftOffsetPX and getTopOffsetPX convert them
     * through convertMilli2PX.
     */
    private int leftOffset = 0;
    private int topOffset = 0;
    private int paddingLeft = 1;//mm
    private int paddingTop = 1;//mm
    private int paddingRight = 1;//mm
    private int paddingBottom = 1;//mm
    /**
     * Order types that should get labels, checked through hasOrderType. updateListOrderType keeps
     * duplicates out, but setOrderTypes replaces this with the caller's own list object, so later
     * changes through either reference are shared.
     */
    private @NonNull List<OrderType> orderTypes = new ArrayList<>();

    private boolean isDisplayRestaurantName;
    private boolean isDisplayRestaurantTel;//Tel
    private boolean isDisplayCustomerInfo;//CustomerName + Tel
    private boolean isDisplayServeType;//ordertype

    private @NonNull EPrintLabelTextSize headerTextSize = EPrintLabelTextSize.NORMAL;
    private @NonNull EPrintLabelTextSize contentTextSize = EPrintLabelTextSize.NORMAL;
    private boolean isDisplayUnitPrice = true;

    private @NonNull DisplayItemType displayItemType = DisplayItemType.DISPLAY_ITEM_NAME;

    /**
     * Rounds dots per millimetre to a whole number first, then multiplies: at 203 dpi, 203 / 25.4
     * ≈ 7.99 rounds to 8, so 3 mm becomes 24 px. Every millimetre therefore maps to the same
     * integer number of dots, and a negative input gives a negative result.
     */
    public int convertMilli2PX(int num) {
        int x = (int) Math.round(this.dotPerInch / 25.4);
        return num * x;
    }

    /**
     * For CUSTOM the stored millimetre height is converted by the enum's getSize. For a preset the
     * enum supplies its own height at the current dpi, and labelHeight is ignored.
     */
    public int getLabelHeightPX() {
        if (size == ELabelSize.CUSTOM) {
            return size.getSize(labelHeight, dotPerInch);
        }
        return size.getHeight(dotPerInch);
    }

    /**
     * Mirrors getLabelHeightPX: labelWidth is used only for CUSTOM, and presets take their width
     * from the enum.
     */
    public int getLabelWidthPX() {
        if (size == ELabelSize.CUSTOM) {
            return size.getSize(labelWidth, dotPerInch);
        }
        return size.getWidth(dotPerInch);
    }

    public int getLeftOffsetPX() {
        return convertMilli2PX(leftOffset);
    }

    public int getTopOffsetPX() {
        return convertMilli2PX(topOffset);
    }

    /**
     * Uses List.contains, so matching follows OrderType's equals.
     */
    public boolean hasOrderType(OrderType orderType) {
        return orderTypes.contains(orderType);
    }

    /**
     * Overwrites labelWidth and labelHeight with the preset's millimetre values. When setting up
     * CUSTOM, call this before setLabelWidth and setLabelHeight, or the custom dimensions are
     * lost.
     */
    public void setSize(@NonNull ELabelSize size) {
        this.size = size;
        this.labelWidth = size.getWidthMM();
        this.labelHeight = size.getHeightMM();
    }

    /**
     * Selecting adds the type only if it is absent, so repeated selects leave a single entry.
     * Deselecting removes the first matching entry, and removing a type that is not in the list
     * does nothing.
     */
    public void updateListOrderType(OrderType orderType, boolean isSelected) {
        if (isSelected) {
            if (!hasOrderType(orderType)) {
                orderTypes.add(orderType);
            }
        } else {
            orderTypes.remove(orderType);
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

    public @NonNull EPrintLabelTextSize getContentTextSize() {
        return contentTextSize;
    }

    public @NonNull DisplayItemType getDisplayItemType() {
        return displayItemType;
    }

    public int getDistanceBetween2Label() {
        return distanceBetween2Label;
    }

    public int getDotPerInch() {
        return dotPerInch;
    }

    public @NonNull EPrintLabelTextSize getHeaderTextSize() {
        return headerTextSize;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    /**
     * Returns the live list, not a copy, so callers that change it change this object's state.
     */
    public @NotNull List<OrderType> getOrderTypes() {
        return orderTypes;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public @NonNull ELabelSize getSize() {
        return size;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public boolean isDisplayCustomerInfo() {
        return isDisplayCustomerInfo;
    }

    /**
     * The header counts as shown when either the restaurant name or the telephone is enabled; the
     * customer-info and serve-type flags do not affect it.
     */
    public boolean isDisplayHeader() {
        return isDisplayRestaurantName || isDisplayRestaurantTel;
    }

    public boolean isDisplayRestaurantName() {
        return isDisplayRestaurantName;
    }

    public boolean isDisplayRestaurantTel() {
        return isDisplayRestaurantTel;
    }

    public boolean isDisplayServeType() {
        return isDisplayServeType;
    }

    public boolean isDisplayUnitPrice() {
        return isDisplayUnitPrice;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setContentTextSize(@NonNull EPrintLabelTextSize contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    public void setDisplayCustomerInfo(boolean displayCustomerInfo) {
        isDisplayCustomerInfo = displayCustomerInfo;
    }

    public void setDisplayItemType(@NonNull DisplayItemType displayItemType) {
        this.displayItemType = displayItemType;
    }

    public void setDisplayRestaurantName(boolean displayRestaurantName) {
        isDisplayRestaurantName = displayRestaurantName;
    }

    public void setDisplayRestaurantTel(boolean displayRestaurantTel) {
        isDisplayRestaurantTel = displayRestaurantTel;
    }

    public void setDisplayServeType(boolean displayServeType) {
        isDisplayServeType = displayServeType;
    }

    public void setDisplayUnitPrice(boolean displayUnitPrice) {
        isDisplayUnitPrice = displayUnitPrice;
    }

    public void setDistanceBetween2Label(int distanceBetween2Label) {
        this.distanceBetween2Label = distanceBetween2Label;
    }

    public void setDotPerInch(int dotPerInch) {
        this.dotPerInch = dotPerInch;
    }

    public void setHeaderTextSize(@NonNull EPrintLabelTextSize headerTextSize) {
        this.headerTextSize = headerTextSize;
    }

    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    public void setOrderTypes(@NotNull List<OrderType> orderTypes) {
        this.orderTypes = orderTypes;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }
}
