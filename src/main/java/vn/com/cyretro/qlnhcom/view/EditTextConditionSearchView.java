/*
 * A compound search field: an edit text with a trailing image and an optional spinner of
 * conditions, inflated from a layout and configured from XML attributes. Every constructor runs
 * the same steps in order: inflate and find the child views, read the attributes, build the
 * spinner if it is enabled, attach the text and focus listeners, then apply the icon, hint and
 * selection. In search button mode, the default, the trailing image submits the current text.
 * Otherwise it clears the text, and its visibility follows the text and the focus. Callers get
 * text changes, submits and spinner positions through three listener interfaces.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ResourceStyleables;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.ItemConditionSpinnerBase;

/**
 * T is bounded by ItemConditionSpinnerBase so the adapter can cast each item and read its title.
 */
public class EditTextConditionSearchView<T extends ItemConditionSpinnerBase> extends LinearLayout {
    private Context context;
    private LinearLayout rootLayout;
    private EditText editText;
    private LinearLayout conditionLayout;
    private ImageView clearImage;
    private Spinner conditionSpinner;


    /**
     * -1 means no spinner position has been picked yet, and refresh shows position 0 in that case.
     */
    private int selectedIndex = -1;
    private boolean showClearWhenEmpty = false;
    private String hintText;
    /**
     * The image resource from the attributes, used in search mode and for the empty-text state. It
     * stays 0 when the attribute is absent.
     */
    private int clearIconRes;
    private int colorRes;
    /**
     * The delete vector shown while text is present. It is created only when attributes are
     * supplied.
     */
    private Drawable clearDrawable;
    /**
     * Written by the focus listener and read by the text watcher, so the delete icon appears only
     * while the field has focus.
     */
    private boolean focused = false;
    private List<T> itemConditionList;
    private OnValueChangedListener valueChangedListener;
    private View dividerView;
    private LinearLayout borderLayout;
    private boolean showConditionSpinner = true;
    private IOnTextWatchChanged textChangedListener;
    private IOnSearchSubmit searchSubmitListener;
    /**
     * When true, the image acts as a submit button and neither listener changes its visibility.
     */
    private boolean searchButtonMode = true;
    public EditText getEditext() {
        return editText;
    }

    public List<T> getItemConditionList() {
        return itemConditionList;
    }

    public Spinner getSpinner() {
        return conditionSpinner;
    }

    /**
     * INVISIBLE keeps the image's space in the layout, unlike the GONE used by the listeners.
     */
    public void hideClearIcon() {
        try {
            this.clearImage.setVisibility(View.INVISIBLE);
        }
        catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The list is kept by reference. The adapter exists only if the spinner was built, so with the
     * spinner hidden the list is just stored.
     */
    public void setItemConditionList(List<T> itemConditionList) {
        this.itemConditionList = itemConditionList;
        if (adapter != null) {
            adapter.setItems(itemConditionList);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnValueChangedListener(OnValueChangedListener l) {
        this.valueChangedListener = l;
    }

    public void setSearchSubmit(IOnSearchSubmit searchSubmit) {
        this.searchSubmitListener = searchSubmit;
    }

    public void setTextChangedListener(IOnTextWatchChanged textChanged) {
        this.textChangedListener = textChanged;
    }

    /**
     * The order of calls matters. Attributes must be read before setupConditionView, because
     * showConditionSpinner decides whether a spinner and adapter are built. refresh needs
     * clearIconRes, colorRes and hintText.
     */
    public EditTextConditionSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        loadAttributes(context, attrs);
        setupConditionView();
        refresh();
    }


    public EditTextConditionSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        loadAttributes(context, attrs);
        setupConditionView();
        refresh();
    }

    public EditTextConditionSearchView(Context context) {
        super(context);
        this.context = context;
        initViews();
        loadAttributes(context, null);
        setupConditionView();
        refresh();
    }

    /**
     * Attributes are read by index into the styleable array: 0 icon, 1 search button mode, 2 show
     * spinner, 3 tint color, 4 hint, 5 show clear icon when empty. With no attrs, every field
     * keeps its declared default.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.EditTextConditionSearchView, 0, 0);
            try {
                clearDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_vector_delete, null);
                clearIconRes = a.getResourceId(0, 0);
                hintText = a.getString(4);
                showClearWhenEmpty = a.getBoolean(5, false);
                showConditionSpinner = a.getBoolean(2, true);
                searchButtonMode = a.getBoolean(1, true);
                colorRes = a.getResourceId(3, R.color.my_gray);
            } catch (Exception e) {
                MISACommon.logException(e);
            } finally {
                // Recycled in finally, so the TypedArray is released even when a read throws.
                a.recycle();
            }
        }
    }

    private void setupTextListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // In clear mode, text plus focus shows the delete icon. Otherwise the
                    // configured icon is shown if showClearWhenEmpty is set, and the image is
                    // hidden if it is not. Non-empty text without focus falls into those last two
                    // cases.
                    if (searchButtonMode == false) {
                        if (s.toString().length() > 0 && focused == true) {
                            clearImage.setVisibility(VISIBLE);
                            clearImage.setImageDrawable(clearDrawable);
                        } else if (showClearWhenEmpty) {
                            clearImage.setVisibility(VISIBLE);
                            clearImage.setImageResource(clearIconRes);
                        } else {
                            clearImage.setVisibility(GONE);
                            clearImage.setImageDrawable(clearDrawable);
                        }

                    }
                    // Runs in both modes on every change and passes the whole current text, not
                    // the changed range.
                    if (textChangedListener != null) {
                        textChangedListener.onTextChanged(s.toString());
                    }

                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On each focus change, the divider and border switch to the selected or plain look. In
        // clear mode, non-empty text keeps the delete icon visible whether or not the field has
        // focus.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    focused = hasFocus;
                    if (focused == false) {
                        if (!searchButtonMode) {
                            if (editText.getText().toString().length() == 0) {
                                if (showClearWhenEmpty) {
                                    clearImage.setVisibility(View.VISIBLE);
                                    clearImage.setImageResource(clearIconRes);
                                } else {
                                    clearImage.setVisibility(View.GONE);
                                }
                            } else {
                                clearImage.setVisibility(View.VISIBLE);
                                clearImage.setImageDrawable(clearDrawable);
                            }
                        }
                        dividerView.setBackgroundResource(R.color.my_border);
                        borderLayout.setBackgroundResource(R.drawable.shape_border_background);
                    } else {
                        if (!searchButtonMode) {
                            if (editText.getText().toString().length() == 0) {
                                if (showClearWhenEmpty) {
                                    clearImage.setImageResource(clearIconRes);
                                    clearImage.setVisibility(View.VISIBLE);

                                } else {
                                    clearImage.setImageDrawable(clearDrawable);
                                    clearImage.setVisibility(View.GONE);

                                }
                            } else {
                                clearImage.setVisibility(View.VISIBLE);
                                clearImage.setImageDrawable(clearDrawable);
                            }
                        }

                        dividerView.setBackgroundResource(R.color.my_blue);
                        borderLayout.setBackgroundResource(R.drawable.shape_border_background_selected);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    public interface IOnTextWatchChanged {
        void onTextChanged(String value);
    }
    public interface IOnSearchSubmit {
        void onSearchSubmit(String value);
    }
    /**
     * The adapter starts with whatever list is current, possibly null, which gives a count of
     * zero. Selection events are passed on only while the list is non-empty.
     */
    private void setupSpinner() {
        adapter = new ConditionAdapter<T>();
        adapter.setItems(itemConditionList);
        conditionSpinner.setAdapter(adapter);
        conditionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (itemConditionList != null && !itemConditionList.isEmpty()) {
                        selectedIndex = position;
                        if (valueChangedListener != null) {
                            valueChangedListener.onValueChanged(selectedIndex);
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initViews() {
        // The layout is inflated straight into this view, so the child views can be found on this.
        inflate(context, R.layout.view_edit_text_condition_search, this);
        rootLayout = findViewById(R.id.llRoot);
        borderLayout = findViewById(R.id.lnBorderContent);
        editText = findViewById(R.id.edContent);

        conditionLayout = findViewById(R.id.lnCondition);
        clearImage = findViewById(R.id.imgClear);
        conditionSpinner = findViewById(R.id.spnCondition);
        dividerView = findViewById(R.id.view_divider_spinner);
        // Clears the text, or submits the search when in search mode.
        clearImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(!searchButtonMode) {
                        // Clearing the text fires the text watcher, which updates the image.
                        // requestFocus makes the next typing show the delete icon.
                        editText.setText(null);
                        editText.requestFocus();
                    }else {
                        if(searchSubmitListener!= null) {
                            // A null Editable is submitted as an empty string.
                            searchSubmitListener.onSearchSubmit(editText.getText() != null ? editText.getText().toString() : "");
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * The text listeners are attached whether or not the spinner is shown.
     */
    private void setupConditionView() {
        if (showConditionSpinner) {
            conditionLayout.setVisibility(View.VISIBLE);
            setupSpinner();
        } else {
            conditionLayout.setVisibility(View.GONE);
        }
        setupTextListeners();
    }

    private void refresh() {
        try{
            // Without an icon attribute the layout's worded search picture stays, untinted.
            if (clearIconRes != 0) {
                clearImage.setImageResource(clearIconRes);
                // Tints the configured image with colorRes.
                clearImage.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
            }
            editText.setHint(hintText);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The adapter is told the list changed before the selection is applied. A
            // selectedIndex of -1 is mapped to 0.
            conditionSpinner.setSelection(selectedIndex == -1 ? 0 : selectedIndex);
        }
        catch (Exception ex){
            MISACommon.logException(ex);
        }
    }

    public void showClearIcon() {
        try{
            clearImage.setVisibility(View.VISIBLE);
        }
        catch (Exception ex){
            MISACommon.logException(ex);
        }
    }

    private ConditionAdapter<T> adapter;

    /**
     * An inner class, so it can inflate rows with the outer view's context. Its own T shadows the
     * outer one.
     */
    public class ConditionAdapter<T> extends BaseAdapter {
        private List<T> items;

        public void setItems(List<T> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the spinner shows no rows until setItemConditionList
            // supplies one.
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public Object getItem(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds the row shown in the closed spinner.
         */
        private class TitleViewHolder {
            TextView title;

            public TitleViewHolder(View itemView) {
                title = itemView.findViewById(R.id.view_spinner_txtTitle);
            }

            void bind(ItemConditionSpinnerBase item) {
                try {
                    title.setText(item.getTitle());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }

        /**
         * Binds a row of the open dropdown, which uses a different layout from the closed row.
         */
        private class SelectableViewHolder {
            TextView title;
            ImageView checkIcon;

            public SelectableViewHolder(View itemView) {
                title = itemView.findViewById(R.id.sp_item_unit_txtName);
            }

            void bind(ItemConditionSpinnerBase item) {
                try {
                    if (checkIcon != null) {
                        if (item.isSelected()) {
                            checkIcon.setVisibility(View.VISIBLE);
                        } else {
                            checkIcon.setVisibility(View.GONE);
                        }
                    }
                    title.setText(item.getTitle());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TitleViewHolder holder;
            // A new row is inflated only when none is offered for reuse. A reused row keeps its
            // holder in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_etcs_unit_spinner, parent, false);
                holder = new TitleViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TitleViewHolder) convertView.getTag();
            }
            T item = items.get(position);
            holder.bind((ItemConditionSpinnerBase) item);
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            SelectableViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.sp_item_unit, parent, false);
                holder = new SelectableViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SelectableViewHolder) convertView.getTag();
            }
            T item = items.get(position);
            // The cast relies on T being bounded by ItemConditionSpinnerBase in the outer class.
            holder.bind((ItemConditionSpinnerBase) item);
            return convertView;
        }
    }

    /**
     * Receives the spinner position, not the item itself.
     */
    public interface OnValueChangedListener {
        void onValueChanged(int selectedIndex);
    }
}
