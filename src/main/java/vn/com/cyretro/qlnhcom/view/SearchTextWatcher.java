package vn.com.cyretro.qlnhcom.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs the screen's search again each time the text of its search box changes.
 */
public class SearchTextWatcher implements TextWatcher {

    private final Runnable onSearchTextChanged;

    public SearchTextWatcher(Runnable onSearchTextChanged) {
        this.onSearchTextChanged = onSearchTextChanged;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onSearchTextChanged.run();
    }
}
