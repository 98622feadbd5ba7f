/*
 * Inflates a layout holding a ChipTextBase and a drop-down icon, and passes the usual text-box
 * settings (adapter, tokenizer, hint, watcher, IME options) on to that inner box. The icon always
 * runs onDropdownClick, and after setEditable(false) a tap on the box does too. onDropdownClick
 * calls the IOnClickListener before opening the list, so the listener can act before the drop-down
 * appears. The chosen types are read back from the chips' spans through getListSelected.
 */
package vn.com.cyretro.qlnhcom.view.chipviews;

import android.content.Context;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.RestaurantType;

/**
 * Chip box with a drop-down button: the ChipTextBase shows the picked restaurant types as chips;
 * a tap on the button (or on the box when it is not editable) tells the IOnClickListener, then
 * opens the drop-down list of the adapter.
 */
public class MISAChipText extends LinearLayout {

    public interface IOnClickListener {
        void onClickDropdown();
    }

    private View root;
    private ChipTextBase chipText;
    private ImageView ivDropdown;
    private IOnClickListener clickListener;
    private KeyListener keyListener;

    public MISAChipText(Context context) {
        super(context);
        init(context);
    }

    public MISAChipText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MISAChipText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflating with this as the root adds the layout's views as children of this
        // LinearLayout; the three ids looked up next must exist in it.
        inflate(context, R.layout.view_misa_chip_text, this);
        root = findViewById(R.id.root);
        chipText = findViewById(R.id.chipText);
        ivDropdown = findViewById(R.id.ivDropdown);
        // The box's original key listener is kept so that setEditable(true) can restore typing
        // after it was set to null.
        keyListener = chipText.getKeyListener();
        ivDropdown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDropdownClick();
            }
        });
    }

    private void onDropdownClick() {
        try {
            if (clickListener != null) {
                clickListener.onClickDropdown();
            }
            // Without an adapter there is no list to open, so only the listener runs.
            if (chipText.getAdapter() != null) {
                chipText.showDropDown();
            }
        } catch (Exception e) {
            // Any exception from the listener or the drop-down is logged instead of escaping the
            // click.
            MISACommon.logException(e);
        }
    }

    public View getRoot() {
        return root;
    }

    public ChipTextBase getChipText() {
        return chipText;
    }

    /**
     * Takes an IOnClickListener, so this overloads View.setOnClickListener and does not replace
     * it.
     */
    public void setOnClickListener(IOnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A box that is not editable takes no typing; a tap on it opens the drop-down.
     */
    public void setEditable(boolean editable) {
        if (editable) {
            // Restores typing and removes the click handler that the read-only mode installed.
            chipText.setKeyListener(keyListener);
            chipText.setOnClickListener(null);
        } else {
            // A null key listener stops the box from accepting typed text.
            chipText.setKeyListener(null);
            chipText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDropdownClick();
                }
            });
        }
    }

    /**
     * Adds the type as a chip and closes the drop-down.
     */
    public void addItem(RestaurantType item) {
        chipText.addChip(item);
        // The list is closed once the chip has been added.
        chipText.dismissDropDown();
    }

    public List<RestaurantType> getListSelected() {
        return chipText.getListSelectedByDrawable();
    }

    /**
     * The bound matches what AutoCompleteTextView.setAdapter requires: a list adapter that can
     * also filter.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        chipText.setAdapter(adapter);
    }

    public void setTokenizer(MultiAutoCompleteTextView.Tokenizer tokenizer) {
        chipText.setTokenizer(tokenizer);
    }

    public void addTextWatcher(TextWatcher watcher) {
        chipText.addTextChangedListener(watcher);
    }

    public void setHint(String hint) {
        chipText.setHint(hint);
    }

    public void setImeOptions(int imeOptions) {
        chipText.setImeOptions(imeOptions);
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        // Focus is held by the inner box, so it has to be cleared there as well.
        chipText.clearFocus();
    }
}
