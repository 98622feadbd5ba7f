/*
 * A RelativeLayout that inflates a search box (text field, search icon, clear icon) and uses it to
 * filter a grid and adapter that callers supply. Once setupSearch is called with isSearch true,
 * each edit posts a search to a Handler 500 ms later and removes any search still pending, so only
 * the last edit in a burst runs. A search either filters the adapter locally or, when dynamic
 * search is on and a listener is set, passes the text to that listener. The listener hands
 * suggestions back through onGettingResults, which refills and re-filters the adapter.
 * onFilterComplete shows or hides the grid and reports the count to the OnKeySearchChange
 * listener; performSearch and the clear icon use the activity and listener that setupSearch
 * stores, so setupSearch must run first.
 */
package vn.com.cyretro.qlnhcom.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Timer;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseArrayAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.listener.OnKeyboardListener;
import vn.com.cyretro.qlnhcom.listener.OnSearchDynamicListener;
import vn.com.cyretro.qlnhcom.listener.OnSearchingListener;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;

public class MISAAutoCompleteGridView extends RelativeLayout implements OnSearchingListener, Filter.FilterListener {
    private BaseArrayAdapter adapter;
    private GridView gridView;
    /**
     * The search posted by the text watcher, kept so the next edit can remove it from the handler
     * before posting its replacement.
     */
    private Runnable pendingSearch;
    private OnKeyboardListener keyboardListener;
    private Timer timer;
    private boolean loadAfterCheck;
    private int clearDrawableId;
    /**
     * Tapping the search icon opens the keyboard only when the box is empty and setupSearch has
     * stored an activity; with text present the tap does nothing.
     */
    private View.OnClickListener searchIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String input = editText.getText().toString();
                if (TextUtils.isEmpty(input) && activity != null) {
                    editText.requestFocus();
                    KeyboardUtils.showSoftInput(getContext(), editText);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Searches at once for the empty string rather than waiting out the watcher's delay, so the
     * grid is hidden and 0 is reported straight away when an adapter is set.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                clearText();
                performSearch("");

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    private EditText editText;
    private ImageView searchIcon, clearIcon;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * view; the delayed searches run there.
     */
    private Handler handler = new Handler();
    private String text, hint;
    private Activity activity;

    public MISAAutoCompleteGridView(Context context) {
        this(context, null);
    }

    public MISAAutoCompleteGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initSearchView() {
        // Inflated without a parent, so addView below supplies the layout params: full width,
        // content height.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_autocomplete_search, null, false);
        editText = view.findViewById(R.id.etAutoCompleteSearch);
        searchIcon = view.findViewById(R.id.ivAutoCompleteSearch);
        clearIcon = view.findViewById(R.id.ivClear);
        // This runs from the constructor while hint is still null, so it always sets an empty
        // hint; setHint applies a real one afterwards.
        if (TextUtils.isEmpty(hint))
            editText.setHint("");
        else
            editText.setHint(hint);
        searchIcon.setOnClickListener(searchIconClickListener);
        clearIcon.setOnClickListener(clearClickListener);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void clearText() {
        editText.setText("");
    }

    /**
     * All three constructors end here; defStyleAttr is not passed on to the superclass.
     */
    public MISAAutoCompleteGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initSearchView();
    }

    /**
     * Called by the adapter filter when it finishes and called directly by performSearch. An empty
     * box hides the grid and reports 0 whatever the count; otherwise the grid is shown and the
     * count passed on, e.g. text "ab" with 3 matches gives onFinish(3).
     */
    @Override
    public void onFilterComplete(int count) {
        if (editText.getText().toString().equals("")) {
            gridView.setVisibility(View.GONE);
            keySearchChange.onFinish(0);
        } else {
            gridView.setVisibility(View.VISIBLE);
            if (keySearchChange != null)
                keySearchChange.onFinish(count);
        }
    }

    /**
     * Dynamic-search callback: replaces the adapter contents with the suggestions, then filters
     * them against the box's current text so the count reported through onFilterComplete reflects
     * what is typed now.
     */
    @Override
    public void onGettingResults(List<String> suggestions) {
        if (adapter == null) return;
        adapter.clear();
        for (String str : suggestions) {
            adapter.add(str);
        }
        adapter.getFilter().filter(editText.getText().toString(), this);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // A back key release is passed to keyboardListener and not dispatched further. Any other
        // key, or no listener, goes to the default onKeyPreIme handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardClosed();
                    return false;

                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Runs without delay on the UI thread and always reports textSearchAction first, even when no
     * adapter is set yet.
     */
    public void performSearch(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keySearchChange.textSearchAction(text.length(), text);
                if (adapter == null) {
                    loadAfterCheck = true;
                    return;
                }
                // Short text is treated like an empty query: with threshold 3, "ab" resets the
                // filter to "" and reports 0 at once.
                if (text.isEmpty() || text.length() < threshold) {
                    adapter.getFilter().filter("", MISAAutoCompleteGridView.this);
                    onFilterComplete(0);
                    loadAfterCheck = true;
                } else {
                    // Shows the grid before results exist; the real count follows when the filter,
                    // or the dynamic listener through onGettingResults, completes.
                    onFilterComplete(1);
                    if (dynamicSearch && searchDynamicListener != null) {
                        searchDynamicListener.onSearching(text, MISAAutoCompleteGridView.this);
                    } else if (adapter != null) {
                        adapter.getFilter().filter(text, MISAAutoCompleteGridView.this);
                    }
                    loadAfterCheck = true;
                    if (viewOnChange != null) {
                        viewOnChange.onChanged(text);

                    }
                }
            }
        });
    }

    /**
     * Stores the listener and activity in all cases, but attaches the text watcher only when
     * isSearch is true; calling it again with isSearch true adds another watcher.
     */
    public void setupSearch(boolean isSearch, final OnKeySearchChange listener, Activity ac) {
        keySearchChange = listener;
        activity = ac;
        loadAfterCheck = true;
        if (!isSearch)
            return;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                try {
                    // The clear icon is visible and tappable only while there is text; the search
                    // icon takes its place when the box is empty.
                    if (editable.length() == 0) {
                        clearIcon.setVisibility(GONE);
                        clearIcon.setClickable(false);
                        searchIcon.setVisibility(VISIBLE);
                    } else {
                        clearIcon.setClickable(true);
                        clearIcon.setVisibility(VISIBLE);
                        searchIcon.setVisibility(GONE);
                    }
                    try {
                        // Removing the earlier runnable collapses a burst: typing "a", "b", "c"
                        // 100 ms apart runs one search, for "abc", 500 ms after the last key.
                        if (pendingSearch != null) {
                            Log.e("filter", "removeCallbacks");
                            handler.removeCallbacks(pendingSearch);
                        }
                        pendingSearch = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (adapter == null) {
                                        loadAfterCheck = true;
                                        return;
                                    }
                                    // The editable is read when the runnable fires, not when it
                                    // was posted; text shorter than threshold resets the filter to
                                    // "".
                                    if (editable.toString().isEmpty() || editable.length() < threshold) {
                                        adapter.getFilter().filter("", MISAAutoCompleteGridView.this);
                                        loadAfterCheck = true;
                                    } else {

                                        if (dynamicSearch && searchDynamicListener != null) {
                                            searchDynamicListener.onSearching(editable.toString(), MISAAutoCompleteGridView.this);
                                        } else if (adapter != null) {
                                            adapter.getFilter().filter(editable, MISAAutoCompleteGridView.this);
                                            // In this delayed path textSearchAction is reported
                                            // only for local filtering, not when the dynamic
                                            // listener handles the query.
                                            listener.textSearchAction(editable.length(), editable.toString());
                                        }
                                        loadAfterCheck = true;
                                        if (viewOnChange != null) {
                                            viewOnChange.onChanged(editable.toString());
                                        }
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        };
                        // Only do the search if there aren't subsequent keys
                        handler.postDelayed(pendingSearch, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Grid and adapter can be supplied in either order; whichever setter comes second binds them
     * and runs an empty filter to load the initial list.
     */
    public void setAdapter(BaseArrayAdapter adapter) {
        this.adapter = adapter;
        if (gridView != null) {
            gridView.setAdapter(adapter);
            this.adapter.getFilter().filter("");
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    /**
     * Puts the cursor at the end of the new text. Null or empty text leaves the box as it is,
     * though the field still records the value; with search set up, a change here triggers the
     * watcher's delayed search.
     */
    public void setText(String text) {
        this.text = text;
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    public BaseArrayAdapter getAdapter() {
        return adapter;
    }

    public GridView getGridView() {
        return gridView;
    }

    public String getHint() {
        return hint;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
        if (adapter != null) {
            this.gridView.setAdapter(adapter);
            adapter.getFilter().filter("");
        }
    }

    private boolean dynamicSearch;

    public void setAutoCompletionDynamic(boolean dynamicSearch) {
        this.dynamicSearch = dynamicSearch;
    }

    private OnSearchDynamicListener searchDynamicListener;

    public void setClearDrawableID(int clearDrawableID) {
        this.clearDrawableId = clearDrawableID;
    }

    public void setLoadAfterCheck(boolean loadAfterCheck) {
        this.loadAfterCheck = loadAfterCheck;
    }

    public void setOnKeyboardListener(OnKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void setOnSearchDynamicListener(OnSearchDynamicListener searchDynamicListener) {
        this.searchDynamicListener = searchDynamicListener;
    }

    private OnKeySearchChange keySearchChange;

    private int searchDrawableId;

    private int threshold = 1;

    /**
     * Zero or negative values become 1, e.g. setThreshold(-2) gives 1, so any non-empty query
     * passes the length check.
     */
    public void setThreshold(int value) {
        if (value <= 0) {
            threshold = 1;
        } else {
            threshold = value;
        }
    }

    public void setSearchDrawableID(int searchDrawableID) {
        this.searchDrawableId = searchDrawableID;
    }

    public void setViewOnChange(IAutoCompleteGridViewOnChange viewOnChange) {
        this.viewOnChange = viewOnChange;
    }

    /**
     * Receives the query each time a search passes the threshold, after the local filter or the
     * dynamic search has been started.
     */
    public interface IAutoCompleteGridViewOnChange {
        void onChanged(String searchString);
    }

    private IAutoCompleteGridViewOnChange viewOnChange;
}
