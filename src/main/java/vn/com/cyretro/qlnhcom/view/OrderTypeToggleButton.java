package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ResourceStyleables;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Three-segment order-type switch built on ToggleButton; the first, middle and last buttons are
 * styled by position (-1, 0, 1) and clicks route through setValue.
 */
public class OrderTypeToggleButton extends ToggleButton {
    private static final String TAG = MultiStateToggleButton.class.getSimpleName();

    CharSequence[]          texts;
    List<View>              buttons = new ArrayList<View>();
    boolean                 allowToggle;

    private LinearLayout    container;

    /* (non-Java-doc)
     * @see android.view.View#View(android.content.Context)
     */
    public OrderTypeToggleButton(Context context)
    {
        super(context,null);
    }

    /* (non-Java-doc)
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet)
     */
    public OrderTypeToggleButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, ResourceStyleables.MultiStateToggleButton, 0, 0);

        try {
            // Index 11 is the texts array; the indices passed to the TypedArray getters are
            // positions in ResourceStyleables.MultiStateToggleButton and must stay in step with
            // it.
            CharSequence[]          texts   = a.getTextArray(11);
            // The value read at index 10 becomes the initially selected button, applied by
            // setValue below; the default is 0, the first button.
            voucherAmount = a.getInt(10, 0);

            // Store values of optional parameters
            selectedBackgroundColor = a.getColor(8, 0);
            footerPromotions = a.getColor(9, 0);
            invoiceDetails = a.getColor(7, 0);
            detailItems = a.getColor(5, 0);
            wrapper = a.getResourceId(6, 0);
            payments = a.getColor(4, 0);
            invoiceCoupon = a.getColor(2, 0);
            languageCode = a.getResourceId(3, 0);
            // Read as a pixel size and used in buildButtons as a minimum button width; 0 leaves
            // widths as inflated.
            membershipAmount = a.getDimensionPixelSize(0, 0);

            // Now render the MultiStateToggle according to values we just loaded.
            buildButtons(texts, null, new boolean[texts != null ? texts.length : 0]);

            // Apply the default value. Can be overridden by a later call to
            // setElements or setValue.
            isInEditMode();
            setValue(voucherAmount);
        }
        finally {
            // The TypedArray is recycled in finally so it is released even if building the buttons
            // throws.
            a.recycle();
        }
    }

    /**
     * Customize the selected / unselected state of a button.
     */
    public void styleButton(View button, boolean selected, int index)
    {
        if (button == null)
            return;

        button.setSelected(selected);

        // Set the button background
        if(index == -1){
            button.setBackgroundResource(R.drawable.bg_change_order_type_button);
        }else if(index==1){
            button.setBackgroundResource(R.drawable.bg_change_order_type_button);
        }
        else if(index==0){
            button.setBackgroundResource(R.drawable.bg_change_order_type_button);
        }

        // The first colour pair takes priority; the second pair is used only when both colours of
        // the first are 0, since 0 means the attribute was not set.
        if(selectedBackgroundColor != 0 || footerPromotions != 0){
            button.setBackgroundColor(selected ? selectedBackgroundColor : footerPromotions);
        }else if(detailItems !=0 || invoiceCoupon != 0){
            button.setBackgroundColor(selected ? detailItems : invoiceCoupon);
        }

        if(button instanceof Button){
            // Set the text appearance (primarily its color)
            int resId = selected ? R.style.PrimaryBoldText : R.style.WhiteBoldText;
            AppCompatButton tv = (AppCompatButton) button;
            tv.setTextAppearance(getContext(),resId);
            if(selectedBackgroundColor != 0 || footerPromotions !=0){
                // With the first pair set, text colours are swapped against the backgrounds: a
                // selected button gets the unselected background colour as its text.
                tv.setTextColor(selected ? footerPromotions : selectedBackgroundColor);
            }else if(invoiceDetails != 0 || payments != 0){
                tv.setTextColor(selected ? invoiceDetails : payments);
            }

            if(wrapper !=0 || languageCode != 0) {
                // A non-zero resource pair replaces whatever background was set above, so these
                // drawables win over both the position drawable and the colours.
                button.setBackgroundResource(selected ? wrapper : languageCode);
            }
            // dpToPx converts to pixels and setTextSize is told the number is in pixels, so the
            // size is scaled once.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MISACommon.dpToPx(14));
            tv.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Render the buttons with the specified texts and states. If objs is null,
     * no buttons are built.
     */
    public void setElementsWithStates(@Nullable List<?> objs, boolean[] states)
    {
        if (objs == null) {
            objs = new ArrayList<Object>(0);
        }
        // An empty list gives count 0, so buildButtons returns without touching the current
        // buttons.
        buildButtons(objs.toArray(new String[objs.size()]), null, states);
    }

    /**
     * Render the buttons with both text and a Drawable.
     * @param texts
     * @param icons
     * @param states
     */
    public void buildButtons(@Nullable CharSequence[] texts, int[] icons, boolean[] states)
    {
        try {
            this.texts = texts;

            // Button count is the longer of the texts and icons arrays; a shorter texts array
            // would throw on texts[i], which the catch below only logs.
            int count = Math.max(
                    (texts == null) ? 0 : texts.length,
                    (icons == null) ? 0 : icons.length);

            // With nothing to show, the early return keeps the old buttons and container.
            if (count == 0)
                return;

            // States are applied only when their length matches count exactly; otherwise new
            // buttons are added unstyled.
            boolean useInitialStates = (states != null && count == states.length);

            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            final LayoutInflater inflater = (LayoutInflater) invoice.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Create a container if we haven't yet / if user removed it via a call to removeAllViews
            if (container == null)
                container = (LinearLayout) inflater.inflate(R.layout.view_multi_state_toggle_button, this, true);
            container.setBackgroundResource(R.drawable.bg_change_order_type_toggle);
            // Old buttons are cleared before rebuilding so repeated calls do not stack buttons.
            container.removeAllViews();
            buttons = new ArrayList<View>(count);
            for (int i = 0; i < count; ++i) {
                Button b = (Button) inflater.inflate(R.layout.view_center_toggle_button, container, false);
                b.setText(texts != null ? texts[i] : "");
                // index is copied into a final local so each click listener keeps its own
                // position.
                final int index = i;

                if (icons != null && icons[i] != 0)
                    b.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);

                b.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setValue(index);
                    }
                });

                container.addView(b);

                // Apply style
                if (useInitialStates) {
                    // Position code: -1 for the first button, 0 for middle ones, 1 for the last;
                    // with one button it is only -1.
                    if (i == 0) {
                        styleButton(b, states[i], -1);
                    }else if ( i < count - 1) {
                        styleButton(b, states[i], 0);
                    }else {
                        styleButton(b, states[i], 1);
                    }
                }

                // Apply minimum size if set.
                if (membershipAmount > 0 && membershipAmount > b.getMeasuredWidth())
                    b.setWidth(membershipAmount);
                buttons.add(b);
            }
        }
        catch (Exception ex) {
            // Any failure during building is logged and swallowed, so the view may be left partly
            // built.
            MISACommon.logException(ex);
        }
    }

    /**
     * Styles buttons for the chosen index and, when notify is true, passes the value to the
     * superclass.
     */
    public void updateSelection(int which, boolean notify)
    {
        // buttons starts empty and is filled by buildButtons; before any build no button is
        // styled.
        for (int i = 0; i < buttons.size(); i++) {
            int index = -1;
            if(i == 0){
                index = -1;
            }else if(i == buttons.size()-1){
                index = 1;
            }else {
                index = 0;
            }
            // In toggle mode only the clicked button flips and the others keep their state;
            // otherwise exactly one button is selected.
            if (allowToggle) {
                if (i == which) {
                    View currentButton = buttons.get(i);
                    if (currentButton != null) {
                        styleButton(currentButton, !currentButton.isSelected(),index);
                    }
                }
            } else {
                if (i == which) {
                    styleButton(buttons.get(i), true,index);
                } else if (!allowToggle) {
                    styleButton(buttons.get(i), false,index);
                }
            }
        }
        // notify lets a caller restyle without triggering the superclass value handling.
        if (notify)
            super.setValue(which);
    }

    public boolean[] getStates()
    {
        int         len = (buttons == null) ? 0 : buttons.size();
        boolean[]   states = new boolean[len];
        for (int i = 0; i < len; i++)
            states[i] = buttons.get(i).isSelected();

        return states;
    }

    public CharSequence[] getTexts()
    {
        return texts;
    }

    /**
     * Get the index of the selected button.
     * @return index of the selected button, or -1 if none is selected
     */
    public int getValue()
    {
        // Returns the first selected index; several may be selected in toggle mode.
        for (int i = 0; i < buttons.size(); i++)
            if (buttons.get(i).isSelected())
                return i;

        return -1;
    }

    /* (non-Java-doc)
     * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
     */
    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle) {
            Bundle b = ((Bundle) state);
            // Button states are restored before the superclass sees the unwrapped parent state
            // saved under "instance_state".
            setStates(b.getBooleanArray("button_states"));
            state = b.getParcelable("instance_state");
        }
        super.onRestoreInstanceState(state);
    }

    /* (non-Java-doc)
     * @see android.view.View#onSaveInstanceState()
     */
    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable p = super.onSaveInstanceState();
        Bundle b = new Bundle();
        b.putParcelable("instance_state", p);
        // Both keys must match those read in onRestoreInstanceState.
        b.putBooleanArray("button_states", getStates());

        return b;
    }

    /**
     * Render the buttons with the specified texts. If elements is null or empty,
     * no buttons are built.
     * @param elements
     */
    public void setElements(CharSequence[] elements)
    {
        buildButtons(elements, null, new boolean[(elements == null) ? 0 : elements.length]);
    }

    /**
     * Render the buttons with the specified texts. If objs is null or empty,
     * no buttons are built.
     * @param objs
     */
    public void setElements(@Nullable List<?> objs)
    {
        setElementsWithStates(objs, new boolean[(objs == null) ? 0 : objs.size()]);
    }

    /*
     * (non-Java-doc)
     *
     * @see android.view.View#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        // Only direct children are changed and super.setEnabled is not called, so this view's own
        // enabled flag is left unchanged.
        for (int i = 0; i < this.getChildCount(); i++)
            this.getChildAt(i).setEnabled(enabled);
    }

    /**
     * Set the state of each child button and re-style it.
     * @param states
     */
    public void setStates(boolean[] states)
    {
        // A null array or one of a different length is ignored, leaving states unchanged.
        if (buttons != null && states != null && buttons.size() == states.length) {
            int i = 0;
            for (View button : buttons) {
                int index = -1;
                if(i == 0){
                    index = -1;
                }else if(i == buttons.size()-1){
                    index = 1;
                }else {
                    index = 0;
                }
                styleButton(button, states[i],index);
                i++;
            }
        }
    }

    @Override
    public void setValue(int value) {
        updateSelection(value, true);
    }
}
