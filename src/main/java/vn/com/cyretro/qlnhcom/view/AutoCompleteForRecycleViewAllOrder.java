package vn.com.cyretro.qlnhcom.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Filter;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Timer;
import java.util.TimerTask;

import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;

/**
 * Search box that filters the AbstractListAdapter of a RecyclerView while the user types: each
 * change waits 250 ms, then the adapter's filter runs with the text and the listener given to
 * initSearch hears the text and the number of rows found.
 */
public class AutoCompleteForRecycleViewAllOrder extends AppCompatEditText implements Filter.FilterListener {

    private static final long SEARCH_DELAY = 250;

    private AbstractListAdapter adapter;
    private RecyclerView recyclerView;
    private OnKeySearchChange keySearchChange;
    private Activity activity;
    private Timer timer = new Timer();
    private TextWatcher searchWatcher;

    public AutoCompleteForRecycleViewAllOrder(Context context) {
        super(context);
    }

    public AutoCompleteForRecycleViewAllOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteForRecycleViewAllOrder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts filtering on typing when isSearch is true; the listener hears each search text and
     * the count of rows it found. The activity runs the delayed search on the UI thread.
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
            public void afterTextChanged(final Editable editable) {
                try {
                    // Restart the delayed search on every change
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

    /**
     * Filters the adapter with text and tells the listener.
     */
    private void performSearch(String text) {
        try {
            if (keySearchChange != null) {
                keySearchChange.textSearchAction(text.length(), text);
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

    public void setAdapter(AbstractListAdapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null && recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    public AbstractListAdapter getAdapter() {
        return adapter;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView != null && adapter != null && recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Filters the adapter with the given text at once, without changing the box.
     */
    public void filterByText(String text) {
        performSearch(text == null ? "" : text);
    }

    /**
     * Runs the current text through the adapter's filter again, e.g. after its data changed.
     */
    public void refreshSearch() {
        filterByText(getText() == null ? "" : getText().toString());
    }

    /**
     * Click on the search icon: an empty box takes the focus and opens the keyboard, otherwise
     * the current text is searched at once.
     */
    public void handleSearchClick() {
        try {
            if (getText() == null || TextUtils.isEmpty(getText().toString())) {
                requestFocus();
                MISACommon.showKeyboard(this, getContext());
            } else {
                refreshSearch();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Empties the box; the typing watcher then shows every row again.
     */
    public void clearText() {
        setText("");
    }

    /**
     * Empties the box and shows every row at once, without waiting for the typing delay.
     */
    public void clearSearch() {
        timer.cancel();
        setText("");
        timer.cancel();
        performSearch("");
    }
}
