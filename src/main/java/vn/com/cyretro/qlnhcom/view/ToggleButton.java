package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the segmented toggle buttons: holds the selected value, the colours and background
 * resources read from the MultiStateToggleButton attributes by the subclasses, and the listener
 * told of each new value.
 */
public abstract class ToggleButton extends LinearLayout {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    protected OnValueChangedListener listener;

    /**
     * Context the buttons are inflated with.
     */
    protected Context invoice;

    /**
     * The selected value (index of the selected button).
     */
    protected int voucherAmount;

    /**
     * Background colour of a selected button (mstbPrimaryColor); 0 when not set.
     */
    protected int selectedBackgroundColor;

    /**
     * Background colour of a button not selected (mstbSecondaryColor); 0 when not set.
     */
    protected int footerPromotions;

    /**
     * Text colour of a selected button (mstbColorPressedText); 0 when not set.
     */
    protected int invoiceDetails;

    /**
     * Text colour of a button not selected (mstbColorNotPressedText); 0 when not set.
     */
    protected int payments;

    /**
     * Background colour of a selected button (mstbColorPressedBackground); 0 when not set.
     */
    protected int detailItems;

    /**
     * Background colour of a button not selected (mstbColorNotPressedBackground); 0 when not set.
     */
    protected int invoiceCoupon;

    /**
     * Background drawable of a selected button (mstbColorPressedBackgroundResource); 0 when not
     * set.
     */
    protected int wrapper;

    /**
     * Background drawable of a button not selected (mstbColorNotPressedBackgroundResource); 0
     * when not set.
     */
    protected int languageCode;

    /**
     * Minimum width of each button in pixels (mstbButtonWidth); 0 keeps the inflated widths.
     */
    protected int membershipAmount;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.invoice = context;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the value and tells the listener.
     */
    public void setValue(int value) {
        this.voucherAmount = value;
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    public int getValue() {
        return voucherAmount;
    }
}
