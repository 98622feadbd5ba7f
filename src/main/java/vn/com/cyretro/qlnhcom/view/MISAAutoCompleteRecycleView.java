/*
 * A RelativeLayout with the same inflated search box, here filtering a RecyclerView bound to an
 * AbstractListAdapter that callers supply. After setupSearch with isSearch true, each edit cancels
 * the current Timer and, while loadAfterCheck is true, schedules performSearch 250 ms later on a
 * fresh Timer's background thread. performSearch moves to the UI thread with the activity's
 * runOnUiThread. From there it filters the adapter locally or hands the text to the dynamic
 * listener, whose suggestions come back through onGettingResults. onFilterComplete reports counts
 * to the OnKeySearchChange listener that setupSearch stores, so setupSearch must run before typing
 * or before the clear icon is tapped.
 */
package vn.com.cyretro.qlnhcom.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.listener.OnKeyboardListener;
import vn.com.cyretro.qlnhcom.listener.OnSearchDynamicListener;
import vn.com.cyretro.qlnhcom.listener.OnSearchingListener;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;

public class MISAAutoCompleteRecycleView extends RelativeLayout implements OnSearchingListener, Filter.FilterListener {
    private AbstractListAdapter adapter;
    private RecyclerView recyclerView;
    private OnKeyboardListener keyboardListener;
    /**
     * Created up front so the first edit has a timer to cancel; a cancelled Timer cannot schedule
     * again, so each edit creates a new one.
     */
    private Timer timer = new Timer();
    /**
     * Gates the delayed search: setupSearch and every run of performSearch set it true, while
     * setLoadAfterCheck(false) stops edits from scheduling searches until the next one of those.
     */
    private boolean loadAfterCheck;
    private int clearDrawableId;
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
     * Runs the empty-string search straight away on top of any search the text change schedules.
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

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private ImageView searchIcon, clearIcon;
    private String text, hint;
    private Activity activity;

    public MISAAutoCompleteRecycleView(Context context) {
        this(context, null);
    }

    public MISAAutoCompleteRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here; defStyleAttr is not passed on to the superclass.
     */
    public MISAAutoCompleteRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initSearchView();
    }

    private void initSearchView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_autocomplete_search, null, false);
        editText = view.findViewById(R.id.etAutoCompleteSearch);
        searchIcon = view.findViewById(R.id.ivAutoCompleteSearch);
        clearIcon = view.findViewById(R.id.ivClear);
        if (TextUtils.isEmpty(hint))
            editText.setHint("");
        else
            editText.setHint(hint);
        searchIcon.setOnClickListener(searchIconClickListener);
        clearIcon.setOnClickListener(clearClickListener);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public AbstractListAdapter getAdapter() {
        return adapter;
    }

    public void clearText() {
        editText.setText("");
    }

    /**
     * The list is made visible in both branches; an empty box only forces the reported count to 0.
     */
    @Override
    public void onFilterComplete(int count) {
        if (editText.getText().toString().equals("")) {
            recyclerView.setVisibility(View.VISIBLE);
            keySearchChange.onFinish(0);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (keySearchChange != null)
                keySearchChange.onFinish(count);
        }
    }

    /**
     * Dynamic-search callback: refills the adapter with the suggestions and filters them against
     * the current text, so the reported count matches what is typed now.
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
     * Usually reached from the timer thread; runOnUiThread moves the adapter and view work onto
     * the main thread, which needs the activity stored by setupSearch.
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
                // With threshold 2, "a" is treated as empty: the filter is reset to "" and 0 is
                // reported immediately.
                if (text.isEmpty() || text.length() < threshold) {
                    adapter.getFilter().filter("", MISAAutoCompleteRecycleView.this);
                    onFilterComplete(0);
                    loadAfterCheck = true;
                } else {
                    // Reports 1 before results exist so the list is shown; the real count arrives
                    // when the filter completes.
                    onFilterComplete(1);
                    if (dynamicSearch && searchDynamicListener != null) {
                        searchDynamicListener.onSearching(text, MISAAutoCompleteRecycleView.this);
                    } else if (adapter != null) {
                        adapter.getFilter().filter(text, MISAAutoCompleteRecycleView.this);
                    }
                    loadAfterCheck = true;
                }
            }
        });
    }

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
                    if (editable.length() == 0) {
                        clearIcon.setVisibility(GONE);
                        clearIcon.setClickable(false);
                        searchIcon.setVisibility(VISIBLE);
                    } else {
                        clearIcon.setClickable(true);
                        clearIcon.setVisibility(VISIBLE);
                        searchIcon.setVisibility(GONE);
                    }

                    // Restart the delayed search on every change
                    timer.cancel();
                    if (loadAfterCheck) {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runSearch();
                            }

                            private void runSearch() {
                                try {
                                    // The editable is read when the timer fires, so the search
                                    // uses the text as it stands 250 ms after the last edit.
                                    performSearch(editable.toString());
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        }, 250);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adapter and list can be set in either order; whichever setter comes second binds them and
     * runs an empty filter to load the initial items.
     */
    public void setAdapter(AbstractListAdapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            this.adapter.getFilter().filter("");
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Null or empty text leaves the box unchanged; unlike the grid version the cursor is not moved
     * to the end.
     */
    public void setText(String text) {
        this.text = text;
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (adapter != null) {
            this.recyclerView.setAdapter(adapter);
            adapter.getFilter().filter("");
        }
    }

    public String getHint() {
        return hint;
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
     * Zero or negative values become 1, so any non-empty query passes the length check in
     * performSearch.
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
}
