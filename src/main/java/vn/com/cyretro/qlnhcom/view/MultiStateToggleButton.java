/*
 * Builds a row of equal-width buttons from texts and icons, styles each one as selected or not,
 * and reports taps by index. The index goes through ToggleButton.setValue when reporting is
 * wanted, and otherwise straight into voucherAmount. The button list is rebuilt on each
 * setElements, and disabledButtons keeps per-button disabling when the whole row is enabled again.
 * An optional ViewPager is kept in step both ways: a tap moves the pager, and a page change
 * selects the button. Button selections survive recreation through a Bundle that wraps the
 * parent's saved state.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ArrayRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ResourceStyleables;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Row of buttons of which exactly one is selected (page size, template, text size, tabs ...).
 * A tap selects its button and reports the index through the OnValueChangedListener.
 */
public class MultiStateToggleButton extends ToggleButton {

    private static final String KEY_INSTANCE_STATE = "instance_state";
    private static final String KEY_BUTTON_STATES = "button_states";

    /**
     * Replaced by a new list in each setElements call, so its indexes always match the current
     * children.
     */
    private List<AppCompatButton> buttons = new ArrayList<>();
    /**
     * Buttons turned off by disableItem; setEnabled(true) leaves these off.
     */
    private final Set<View> disabledButtons = new HashSet<>();
    private ViewPager viewPager;

    public MultiStateToggleButton(Context context) {
        super(context, null);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        // Color attributes default to 0, which styleButton treats as not set. A missing selected
        // attribute selects the first button.
        final TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.MultiStateToggleButton, 0, 0);
        try {
            CharSequence[] values = a.getTextArray(ResourceStyleables.MultiStateToggleButton_values);
            int selected = a.getInt(ResourceStyleables.MultiStateToggleButton_selected, 0);
            selectedBackgroundColor = a.getColor(ResourceStyleables.MultiStateToggleButton_mstbPrimaryColor, 0);
            footerPromotions = a.getColor(ResourceStyleables.MultiStateToggleButton_mstbSecondaryColor, 0);
            invoiceDetails = a.getColor(ResourceStyleables.MultiStateToggleButton_mstbColorPressedText, 0);
            detailItems = a.getColor(ResourceStyleables.MultiStateToggleButton_mstbColorPressedBackground, 0);
            wrapper = a.getResourceId(ResourceStyleables.MultiStateToggleButton_mstbColorPressedBackgroundResource, 0);
            payments = a.getColor(ResourceStyleables.MultiStateToggleButton_mstbColorNotPressedText, 0);
            invoiceCoupon = a.getColor(ResourceStyleables.MultiStateToggleButton_mstbColorNotPressedBackground, 0);
            languageCode = a.getResourceId(ResourceStyleables.MultiStateToggleButton_mstbColorNotPressedBackgroundResource, 0);
            membershipAmount = a.getDimensionPixelSize(ResourceStyleables.MultiStateToggleButton_mstbButtonWidth, 0);
            // Without a values attribute no buttons are built and nothing is selected.
            if (values != null && values.length > 0) {
                setElements(values, null, null);
                updateSelection(selected, false);
                voucherAmount = selected;
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Buttons with the texts of the string array resource; the button at selected is selected
     * (without telling the listener).
     */
    public void setElements(@ArrayRes int arrayResId, int selected) {
        setElements(getResources().getTextArray(arrayResId), null, null);
        // An out-of-range selected leaves every button unselected, because setElements was given
        // no states.
        if (selected >= 0 && selected < buttons.size()) {
            updateSelection(selected, false);
            voucherAmount = selected;
        }
    }

    /**
     * Builds one button per text (and icon); states, when of the same length, gives the initial
     * selection of each button.
     */
    public void setElements(@Nullable CharSequence[] texts, @Nullable int[] icons, @Nullable boolean[] states) {
        try {
            // The count is the longer of the two arrays; for example, 3 texts and 2 icons make 3
            // buttons, the third with no icon, and null for both makes none.
            int count = Math.max(texts == null ? 0 : texts.length, icons == null ? 0 : icons.length);
            removeAllViews();
            // Old buttons are dropped, so their disabled marks would otherwise match no child.
            disabledButtons.clear();
            buttons = new ArrayList<>(count);
            setGravity(Gravity.CENTER_VERTICAL);
            for (int i = 0; i < count; i++) {
                AppCompatButton b = new AppCompatButton(invoice);
                b.setText(texts != null && i < texts.length ? texts[i] : "");
                b.setAllCaps(false);
                if (icons != null && i < icons.length && icons[i] != 0) {
                    b.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
                }
                // The index is copied into a final local so each listener reports its own button.
                final int index = i;
                b.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setValue(index);
                    }
                });
                // A width of 0 with weight 1 shares the row equally; a positive membershipAmount
                // also sets a floor on each button's width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                addView(b, params);
                if (membershipAmount > 0) {
                    b.setMinWidth(membershipAmount);
                }
                buttons.add(b);
                // The states are used only when their length equals the count; otherwise every
                // button starts unselected.
                styleButton(b, states != null && states.length == count && states[i]);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Selects the button at value and tells the listener; an index out of range selects nothing
     * but is still stored and reported.
     */
    @Override
    public void setValue(int value) {
        updateSelection(value, true);
    }

    /**
     * Index of the selected button, or -1 when none is.
     */
    @Override
    public int getValue() {
        // The lowest selected index is returned, which matters after setStates has selected more
        // than one button.
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private void updateSelection(int which, boolean notify) {
        for (int i = 0; i < buttons.size(); i++) {
            styleButton(buttons.get(i), i == which);
        }
        // The pager is moved only when the index fits its adapter and differs from the current
        // page. For example, a tap on button 2 styles the row, then setCurrentItem(2) fires
        // onPageSelected(2); getValue() is already 2 there, so setValue is not called a second
        // time.
        if (viewPager != null && which >= 0 && viewPager.getAdapter() != null
                && which < viewPager.getAdapter().getCount() && viewPager.getCurrentItem() != which) {
            viewPager.setCurrentItem(which);
        }
        // Reporting goes through ToggleButton.setValue; the silent path stores the index in
        // voucherAmount without involving it.
        if (notify) {
            super.setValue(which);
        } else {
            voucherAmount = which;
        }
    }

    /**
     * Greys out the button at index and makes it ignore taps.
     */
    public void disableItem(int index) {
        // Indexes out of range are ignored.
        if (index >= 0 && index < buttons.size()) {
            AppCompatButton b = buttons.get(index);
            b.setEnabled(false);
            // The lowered alpha greys out the button, because setEnabled alone may not change its
            // look.
            b.setAlpha(0.46f);
            disabledButtons.add(b);
        }
    }

    /**
     * Shows only the buttons usable in this mode: the button at index is hidden.
     */
    public void setDisplayMode(int index) {
        // An index outside the list hides nothing and shows every button.
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setVisibility(i == index ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Ties the buttons to the pages: a tap shows its page and a page change selects its button.
     */
    public void setupWithViewPager(ViewPager pager) {
        this.viewPager = pager;
        // A null pager unlinks the row and adds no listener.
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The check stops the loop between this listener and updateSelection, and a swipe
                // that does change the button still notifies the value listener.
                if (getValue() != position) {
                    setValue(position);
                }
            }
        });
    }

    private void styleButton(AppCompatButton button, boolean selected) {
        button.setSelected(selected);
        // The text appearance is set first, then the typeface is reset to normal. The explicit
        // text color below, when given, replaces the style's color.
        button.setTextAppearance(invoice, selected ? R.style.WhiteBoldText : R.style.PrimaryBoldText);
        button.setTypeface(null, Typeface.NORMAL);
        // Backgrounds are chosen in this order: the resource pair, then the primary and secondary
        // colors, then the pressed and not-pressed colors, and finally the default selector
        // drawables. A pair counts as set when either of its values is non-zero.
        if (wrapper != 0 || languageCode != 0) {
            button.setBackgroundResource(selected ? wrapper : languageCode);
        } else if (selectedBackgroundColor != 0 || footerPromotions != 0) {
            button.setBackgroundColor(selected ? selectedBackgroundColor : footerPromotions);
        } else if (detailItems != 0 || invoiceCoupon != 0) {
            button.setBackgroundColor(selected ? detailItems : invoiceCoupon);
        } else {
            button.setBackgroundResource(selected ? R.drawable.btn_pressed_selector : R.drawable.btn_unpress_selector);
        }
        if (invoiceDetails != 0 || payments != 0) {
            button.setTextColor(selected ? invoiceDetails : payments);
        }
    }

    public boolean[] getStates() {
        boolean[] states = new boolean[buttons.size()];
        for (int i = 0; i < buttons.size(); i++) {
            states[i] = buttons.get(i).isSelected();
        }
        return states;
    }

    public void setStates(boolean[] states) {
        // A null array or one whose length differs from the button count is ignored.
        if (states == null || states.length != buttons.size()) {
            return;
        }
        // Only the styling changes: neither voucherAmount nor any listener is updated.
        for (int i = 0; i < buttons.size(); i++) {
            styleButton(buttons.get(i), states[i]);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Children rather than the button list are walked; a child in disabledButtons stays off
        // even when the row is enabled.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled && !disabledButtons.contains(getChildAt(i)));
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state is nested under its own key so onRestoreInstanceState can hand it
        // back unchanged.
        Bundle b = new Bundle();
        b.putParcelable(KEY_INSTANCE_STATE, super.onSaveInstanceState());
        b.putBooleanArray(KEY_BUTTON_STATES, getStates());
        return b;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            // The button states are applied first, then the nested parent state is taken out. A
            // state that is not a Bundle goes to the parent as it is.
            setStates(b.getBooleanArray(KEY_BUTTON_STATES));
            state = b.getParcelable(KEY_INSTANCE_STATE);
        }
        super.onRestoreInstanceState(state);
    }
}
