package vn.com.cyretro.qlnhcom.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.GridView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Timer;
import java.util.TimerTask;

import vn.com.cyretro.qlnhcom.ResourceStyleables;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;

/**
 * Search box that filters an ArrayAdapter shown in a GridView of results: each change waits
 * 250 ms, then the adapter's filter runs with the text; the grid shows while there is text and
 * is hidden when the box is empty or hideDropDown is called.
 */
public class AutoCompleteForGrridView extends AppCompatEditText implements Filter.FilterListener {

    private static final long SEARCH_DELAY = 250;

    private ArrayAdapter adapter;
    private GridView gridView;
    private OnKeySearchChange keySearchChange;
    private Activity activity;
    private Timer timer = new Timer();
    private TextWatcher searchWatcher;
    /**
     * acgv_isSelectAllOnClick: a click selects the whole text so the next typing replaces it.
     */
    private boolean isSelectAllOnClick;

    public AutoCompleteForGrridView(Context context) {
        super(context);
    }

    public AutoCompleteForGrridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoCompleteForGrridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.AutoCompleteForGrridView, 0, 0);
            isSelectAllOnClick = a.getBoolean(ResourceStyleables.AutoCompleteForGrridView_acgv_isSelectAllOnClick, false);
            a.recycle();
            if (isSelectAllOnClick) {
                setSelectAllOnFocus(true);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getText() != null && getText().length() > 0) {
                            selectAll();
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Starts filtering on typing when isSearch is true; the listener hears each search text and
     * the count of results. The activity runs the delayed search on the UI thread.
     */
    public void initSearch(boolean isSearch, OnKeySearchChange listener, Activity ac) {
        keySearchChange = listener;
        activity = ac;
        if (searchWatcher != null) {
            removeTextChangedListener(searchWatcher);
            searchWatcher = null;
        }
        if (!isSearch) {
            return;
        }
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    timer.cancel();
                    timer = new Timer();
                    final String text = editable.toString();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    performSearch(text);
                                }
                            });
                        }
                    }, SEARCH_DELAY);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        };
        addTextChangedListener(searchWatcher);
    }

    private void runOnUiThread(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            post(runnable);
        }
    }

    private void performSearch(String text) {
        try {
            if (keySearchChange != null) {
                keySearchChange.textSearchAction(text.length(), text);
            }
            if (gridView != null) {
                gridView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
            if (adapter != null) {
                adapter.getFilter().filter(text, this);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onFilterComplete(int count) {
        if (keySearchChange != null) {
            keySearchChange.onFinish(count);
        }
    }

    public void setAdapter(ArrayAdapter adapter) {
        this.adapter = adapter;
        if (gridView != null && gridView.getAdapter() != adapter) {
            gridView.setAdapter(adapter);
        }
    }

    /**
     * The grid that shows the results.
     */
    public void setRecyclerView(GridView gridView) {
        this.gridView = gridView;
        if (gridView != null && adapter != null && gridView.getAdapter() != adapter) {
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Runs the current text through the filter again, e.g. after the adapter's items changed.
     */
    public void refreshSearch() {
        performSearch(getText() == null ? "" : getText().toString());
    }

    /**
     * Hides the result grid; the text stays.
     */
    public void hideDropDown() {
        timer.cancel();
        if (gridView != null) {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the box; the typing watcher then hides the grid.
     */
    public void clearText() {
        setText("");
    }

    /**
     * Empties the box and hides the grid at once, without waiting for the typing delay.
     */
    public void clearSearch() {
        timer.cancel();
        setText("");
        timer.cancel();
        performSearch("");
    }
}
