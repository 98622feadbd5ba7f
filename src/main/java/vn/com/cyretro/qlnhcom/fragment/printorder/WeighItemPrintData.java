/*
 * Holds one weigh item for printing along with its print state. The code and enabled flag are
 * fixed at construction, and an optional change-history record can be given too. The selected and
 * printed flags and the weigh item itself are set later through setters.
 */
package vn.com.cyretro.qlnhcom.fragment.printorder;

import javax.annotation.Nullable;

import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.WeighItem;

/**
 * Model dữ liệu cho một mục cân để in
 */
public class WeighItemPrintData {
    /**
     * Starts false, and changes only through setSelected.
     */
    private boolean selected;
    /**
     * Starts false, and changes only through setPrinted.
     */
    private boolean printed;
    private WeighItem weighItem;
    private String code;
    private boolean enabled;
    /**
     * Set only by the three-argument constructor; with the two-argument constructor it stays null,
     * so callers must check it.
     */
    @Nullable
    private OrderChangedHistory history;

    public WeighItemPrintData(String code, boolean enabled) {
        this.code = code;
        this.enabled = enabled;
    }

    @Nullable
    public OrderChangedHistory getHistory() {
        return history;
    }

    public String getCode() {
        return code;
    }

    public WeighItem getWeighItem() {
        return weighItem;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isPrinted() {
        return printed;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }

    public void setWeighItem(WeighItem weighItem) {
        this.weighItem = weighItem;
    }

    /**
     * Same as the two-argument constructor, but also stores the history, which may be null.
     */
    public WeighItemPrintData(String code, boolean enabled, OrderChangedHistory history) {
        this.code = code;
        this.enabled = enabled;
        this.history = history;
    }
}
