/*
 * A compound input widget that inflates a layout holding an AutoCompleteTextView, a clear button
 * and a dropdown icon, and passes most configuration calls on to the inner text field. On each
 * edit, the clear button is shown or hidden from the text and the focus state. Once typing pauses
 * for 250 ms, afterTextChanged is posted to the IOnClickListener on the activity's UI thread,
 * which works only after setActivity has been called. Focus changes show or hide the soft keyboard
 * before the listener stored by setOnFocusChangeListener runs. The clear button's visibility sets
 * the inner field's right padding, and setTextInternal can detach the watcher added through
 * addTextWatcher while it sets text.
 */
package vn.com.cyretro.qlnhcom.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.ResourceStyleables;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;

public class MISAAutoCompleteTextView extends RelativeLayout {
    /**
     * Mirrors the inner field's focus, written by its focus listener; onTextChanged reads it so
     * the clear button appears only while the field is focused.
     */
    private boolean focused = false;
    private View.OnClickListener clearListener;
    private int idIcon;
    /**
     * Replaced on every edit, because a cancelled Timer cannot schedule again; cancelling the old
     * one drops its pending task, so only the last edit within 250 ms reaches the listener.
     */
    private Timer timer = new Timer();
    /**
     * Used to get from the Timer thread back to the UI thread; while it is null, the debounced
     * afterTextChanged callbacks are dropped.
     */
    private Activity activity;
    private AutoCompleteTextView autoCompleteTextView;
    private ImageButton ivClear;
    private RelativeLayout root;
    private ImageView imgDropdownInventory;
    private String hint;
    private IOnClickListener onClickListener;
    private View.OnFocusChangeListener onFocusChangeListener;
    /**
     * Holds only the watcher from the latest addTextWatcher call; setTextInternal detaches just
     * this one, and watchers added earlier stay attached.
     */
    private TextWatcher textWatcher;

    /**
     * The right padding reserves room for the icons drawn over the field. It is the clear size
     * plus the dropdown size when mode is VISIBLE, and the dropdown size alone for INVISIBLE or
     * GONE. For example, with sizes of 24 px and 32 px, that gives 56 px or 32 px.
     */
    private void updateClearPadding(int mode) {
        try {
            int rightPad;
            if (mode == View.VISIBLE)
                rightPad = getContext().getResources().getDimensionPixelSize(R.dimen.auto_complete_textview_size) + getContext().getResources().getDimensionPixelSize(R.dimen.auto_complete_textview_dropdown_size);
            else
                rightPad = getContext().getResources().getDimensionPixelSize(R.dimen.auto_complete_textview_dropdown_size);
            // Only the right padding changes; the other three are read back and kept.
            autoCompleteTextView.setPadding(autoCompleteTextView.getPaddingLeft(), autoCompleteTextView.getPaddingTop(), rightPad, autoCompleteTextView.getPaddingBottom());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Code-only constructor: no styled attributes are applied, so the layout's own defaults stay
     * in effect.
     */
    public MISAAutoCompleteTextView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        try {
            // Inflated without a parent, so the layout params of its root are ignored; the
            // explicit MATCH_PARENT/WRAP_CONTENT params passed to addView take their place.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_autocomplete_textview, null, false);
            root = view.findViewById(R.id.root);
            autoCompleteTextView = view.findViewById(R.id.etAutoCompleteSearch);
            ivClear = view.findViewById(R.id.ivClear);
            imgDropdownInventory = view.findViewById(R.id.imgDropdownInventory);
            // Pushes the suggestion popup 15 px below the field.
            autoCompleteTextView.setDropDownVerticalOffset(15);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (TextUtils.isEmpty(hint))
                autoCompleteTextView.setHint("");
            else
                autoCompleteTextView.setHint(hint);
            ivClear.setOnClickListener(MISAAutoCompleteTextView.this::onClearClicked);
            // Starts hidden; hideClearButton does nothing if the layout already has the button
            // GONE, which is why the padding is also set at the end of initView.
            hideClearButton();
            autoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Both conditions are needed: text set while the field is unfocused keeps the
                    // button hidden.
                    if (charSequence.toString().length() > 0 && focused) {
                        showClearButton();
                    } else {
                        hideClearButton();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // Debounce: each keystroke cancels the pending callback and starts a new
                        // 250 ms wait.
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    // Runs on the Timer's background thread, so the listener call
                                    // is moved to the UI thread through the activity.
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // The Editable passed on is the live buffer, read
                                                    // 250 ms or more after the edit, so it shows the
                                                    // latest text.
                                                    if (onClickListener != null)
                                                        onClickListener.afterTextChanged(editable);
                                                } catch (Exception e) {
                                                    MISACommon.logException(e);
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        }, 250);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            autoCompleteTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    try {
                        // Stored first, so any onTextChanged fired afterwards sees the current
                        // focus state.
                        focused = hasFocus;
                        if (!hasFocus) {
                            hideClearButton();
                            // Losing focus always hides the clear button and the keyboard,
                            // whatever the text.
                            KeyboardUtils.hideSoftInput(getContext(), autoCompleteTextView);
                        } else {
                            if (autoCompleteTextView.getText().toString().length() == 0) {
                                hideClearButton();
                            } else {
                                showClearButton();
                            }
                            KeyboardUtils.showSoftInput(getContext(), autoCompleteTextView);
                        }
                        // The outside listener runs after the internal handling; it is kept in a
                        // field because setOnFocusChangeListener is overridden to store it rather
                        // than register it.
                        if (onFocusChangeListener != null)
                            onFocusChangeListener.onFocusChange(view, hasFocus);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            imgDropdownInventory.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (onClickListener != null)
                            onClickListener.onClickDropdown();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // Sets the starting padding even when hideClearButton skipped its update because the
            // button was already GONE.
            updateClearPadding(ivClear.getVisibility());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Setting empty text fires onTextChanged, which hides the clear button, before the outside
     * clear listener is told.
     */
    private void onClearClicked(View view) {
        try {
            autoCompleteTextView.setText("");
            if (clearListener != null) {
                clearListener.onClick(view);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * initView runs first so the child views exist. The styleable entries are then read by index,
     * and -1 marks an attribute that is absent.
     */
    public MISAAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        try {
            TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceStyleables.MISAAutoCompleteTextView, 0, 0);
            MarginLayoutParams params = (MarginLayoutParams) autoCompleteTextView.getLayoutParams();
            // A missing margin keeps the one already in the inflated layout params.
            int leftMargin = a.getDimensionPixelSize(6, -1);
            if (leftMargin == -1)
                leftMargin = params.leftMargin;
            int rightMargin = a.getDimensionPixelSize(7, -1);
            if (rightMargin == -1)
                rightMargin = params.rightMargin;
            params.setMargins(leftMargin, params.topMargin, rightMargin, params.bottomMargin);
            Drawable clearDrawable = a.getDrawable(4);
            if (clearDrawable != null)
                ivClear.setImageDrawable(clearDrawable);
            int minHeight = a.getDimensionPixelOffset(0, -2);
            if (minHeight != -1) {
                root.setMinimumHeight(minHeight);
            }
            // The length filter replaces every input filter the field had.
            int maxLength = a.getInt(1, -1);
            if (maxLength != -1) {
                autoCompleteTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
            int inputType = a.getInt(2, -1);
            if (inputType != -1)
                autoCompleteTextView.setInputType(inputType);
            a.recycle();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public AutoCompleteTextView getAutoCompleteTextView() {
        return autoCompleteTextView;
    }

    /**
     * Clears focus on each child view instead of calling the superclass method.
     */
    @Override
    public void clearFocus() {
        try {
            if (autoCompleteTextView != null)
                autoCompleteTextView.clearFocus();
            if (ivClear != null)
                ivClear.clearFocus();
            if (imgDropdownInventory != null)
                imgDropdownInventory.clearFocus();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public String getText() {
        return autoCompleteTextView.getText().toString();
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
        this.autoCompleteTextView.addTextChangedListener(textWatcher);
    }

    public void clearText() {
        autoCompleteTextView.setText("");
    }

    /**
     * Disabling goes through the overridden setEnabled, so all three children are disabled; the
     * null key listener also stops key input into the inner field.
     */
    public void disable() {
        setFocusable(false);
        setEnabled(false);
        setKeyListener(null);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void dismissDropDown() {
        if (autoCompleteTextView != null) {
            autoCompleteTextView.dismissDropDown();
        }
    }

    public String getHint() {
        return hint;
    }

    /**
     * The visibility check skips the padding update when nothing changes; showClearButton does the
     * same in reverse.
     */
    public void hideClearButton() {
        if (ivClear != null && ivClear.getVisibility() != View.GONE) {
            ivClear.setVisibility(GONE);
            updateClearPadding(ivClear.getVisibility());
        }
    }

    public void hideDropdownImage() {
        if (imgDropdownInventory != null) {
            imgDropdownInventory.setVisibility(GONE);
        }
    }

    /**
     * The bound matches what AutoCompleteTextView.setAdapter needs: a list adapter that can filter
     * on typed text.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        if (autoCompleteTextView != null) {
            autoCompleteTextView.setAdapter(adapter);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setClearDrawableID(int id) {
        this.idIcon = id;
    }

    public void setEllipsize(TextUtils.TruncateAt atEnd) {
        if (autoCompleteTextView != null) {
            autoCompleteTextView.setEllipsize(atEnd);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        try {
            if (autoCompleteTextView != null)
                autoCompleteTextView.setEnabled(enabled);
            if (ivClear != null)
                ivClear.setEnabled(enabled);
            if (imgDropdownInventory != null)
                imgDropdownInventory.setEnabled(enabled);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setGravity(int gravity) {
        autoCompleteTextView.setGravity(gravity);
    }

    /**
     * A null or empty hint is stored, but the hint on screen stays as it was.
     */
    public void setHint(String hint) {
        this.hint = hint;
        if (!TextUtils.isEmpty(hint))
            autoCompleteTextView.setHint(hint);
    }

    public void setImeOptions(int imeOptions) {
        autoCompleteTextView.setImeOptions(imeOptions);
    }

    public void setInputType(int inputTypeReal) {
        autoCompleteTextView.setInputType(inputTypeReal);
    }

    public void setKeyListener(DigitsKeyListener instance) {
        autoCompleteTextView.setKeyListener(instance);
    }

    /**
     * Replaces all existing input filters with a single length filter.
     */
    public void setMaxLength(int maxLength) {
        try {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(maxLength);
            autoCompleteTextView.setFilters(fArray);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setMaxLine(int maxLine) {
        autoCompleteTextView.setMaxLines(maxLine);
    }

    public void setOnClickClear(View.OnClickListener onClickClear) {
        this.clearListener = onClickClear;
    }


    /**
     * This overloads View.setOnClickListener rather than overriding it; a plain
     * View.OnClickListener still goes to the superclass and is not stored here.
     */
    public void setOnClickListener(IOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Stored only; the inner field's focus listener calls it, so this container view itself gets
     * no focus listener.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    public void setSearchDrawable(int id) {
        this.idIcon = id;
    }

    public void setSelection(int end) {
        autoCompleteTextView.setSelection(end);
    }

    /**
     * Always moves the cursor to the end and requests focus. Empty or null text is ignored, so
     * setText("") does not clear the field; clearText does that.
     */
    public void setText(String text) {
        setTextInternal(text, true);
    }

    public void setTextSize(float size) {
        autoCompleteTextView.setTextSize(size);
    }

    public void setThreshold(int threshold) {
        if (autoCompleteTextView != null) {
            autoCompleteTextView.setThreshold(threshold);
        }
    }

    public void showClearButton() {
        if (ivClear != null && ivClear.getVisibility() != VISIBLE) {
            ivClear.setVisibility(VISIBLE);
            updateClearPadding(ivClear.getVisibility());
        }
    }

    public void showDropDown() {
        if (autoCompleteTextView != null) {
            autoCompleteTextView.showDropDown();
        }
    }

    public void showDropdownImage() {
        if (imgDropdownInventory != null) {
            imgDropdownInventory.setVisibility(VISIBLE);
        }
    }

    public void focusInput() {
        autoCompleteTextView.requestFocus();
    }

    /**
     * Sets the text. When needMoveInEnd is false, the registered text watcher is
     * detached while setting and re-attached after a short delay.
     */
    public void setTextInternal(String text, boolean needMoveInEnd) {
        // Detaching first keeps programmatic text away from the outside watcher; the internal
        // watcher still runs, so the clear button and the debounced callback still react.
        if (!needMoveInEnd)
            if (textWatcher != null)
                this.autoCompleteTextView.removeTextChangedListener(textWatcher);
        // Empty or null text leaves the current text unchanged, though the watcher is still
        // detached and re-attached.
        if (!TextUtils.isEmpty(text)) {
            autoCompleteTextView.setText(text);
            if (needMoveInEnd) {
                // Cursor to the end, then focus; the focus listener then shows the keyboard and,
                // since the text is not empty, the clear button.
                autoCompleteTextView.setSelection(autoCompleteTextView.getText().length());
                focusInput();
            }
        }
        // The watcher is re-attached 500 ms later on the thread that calls this method, which
        // needs a Looper, normally the UI thread. Edits made by the user within that window are
        // also not seen by the watcher. Each re-attach removes any earlier attachment first, so
        // the watcher is attached only once.
        if (!needMoveInEnd)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (textWatcher != null) {
                            autoCompleteTextView.removeTextChangedListener(textWatcher);
                            autoCompleteTextView.addTextChangedListener(textWatcher);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, 500);
    }

    /**
     * Callbacks from the widget: onClickDropdown fires on a tap of the dropdown icon, and
     * afterTextChanged fires on the UI thread 250 ms after the last edit, only once an activity
     * has been set.
     */
    public interface IOnClickListener {
        void onClickDropdown();

        void afterTextChanged(Editable edt);
    }
}
