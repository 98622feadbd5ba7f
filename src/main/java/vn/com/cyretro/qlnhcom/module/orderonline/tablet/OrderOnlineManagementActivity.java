/*
 * Activity for the online-order management screen. On tablets it loads
 * OrderOnlineManagementFragmentForTab into frContent and hides the search icon; on phones it loads
 * OrderOnlineManagementFragment, and the search bar is opened and closed with icons. Search text
 * is debounced by 700 ms through a SearchRunnable that sends the keyword to every top-level
 * fragment implementing ISearchPage. Detail fragments pushed by pages are stacked in frMain, and
 * an EventBus PaymentSupport event sets a flag that makes the next onResume pop that whole back
 * stack. The optional order ID passed to newIntent is returned to fragments by getFocusOrderID.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.tablet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentSupport;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.module.orderonline.main.ISearchPage;
import vn.com.cyretro.qlnhcom.module.orderonline.main.ISearchProvider;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.OrderOnlineManagementFragment;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.list.OrderOnlineNotificationProvider;

@SuppressLint("all")
public class OrderOnlineManagementActivity extends BaseActivity implements OrderOnlineNotificationProvider,
        ISearchProvider, IPutContentToFragment {
    /**
     * Intent extra key; the stored value is null when the one-argument newIntent is used.
     */
    private static final String ARG_ORDER_ONLINE_ID = "ARG_ORDER_ONLINE_ID";
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.edtSearch)
    EditText etSearch;
    @BindView(R.id.btnClearSearch)
    ImageButton btnClearSearch;
    @BindView(R.id.llSearch)
    LinearLayout llSearch;

    /**
     * Variables
     */
    private Unbinder unbinder;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same instance is always posted, so removeCallbacks in search() can cancel it.
     */
    private final SearchRunnable searchCallback = new SearchRunnable(this);

    /**
     * Static, with a WeakReference to the activity, so a queued run does not keep a finished
     * activity alive; once the activity is collected, run does nothing.
     */
    static class SearchRunnable implements Runnable {
        String keyword = "";
        String oldKeyword = "";
        WeakReference<OrderOnlineManagementActivity> weakSelf;

        public SearchRunnable(OrderOnlineManagementActivity activity) {
            weakSelf = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            try {
                // Skips a keyword equal to the last one delivered, such as text typed and then
                // deleted within 700 ms.
                if (keyword.equals(oldKeyword)) return;
                OrderOnlineManagementActivity self = weakSelf.get();
                if (self == null) return;

                // getFragments lists only fragments added directly to the activity's manager, in
                // frContent or pushed into frMain; child fragments inside them are not visited.
                for (Fragment f : self.getSupportFragmentManager().getFragments()) {
                    if (f instanceof ISearchPage) {
                        ((ISearchPage) f).search(keyword);
                    }
                }
                // Recorded only after every page was searched without an exception; otherwise the
                // keyword is tried again on the next run.
                oldKeyword = keyword;
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * New Intent
     *
     * @param context
     * @return
     */
    public static Intent newIntent(Context context) {
        // Passes a null ID, so getFocusOrderID later returns null.
        return newIntent(context, null);
    }

    public static Intent newIntent(Context context, String orderOnlineID) {
        Intent intent = new Intent(context, OrderOnlineManagementActivity.class);
        intent.putExtra(ARG_ORDER_ONLINE_ID, orderOnlineID);
        return intent;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_order_online_mng;
    }

    @Override
    public String getFocusOrderID() {
        // Null when the launching intent carried no ID.
        return getIntent().getStringExtra(ARG_ORDER_ONLINE_ID);
    }

    @NotNull
    @Override
    public String getKeyword() {
        try {
            // Same normalization as search(); null text or an exception gives "".
            return etSearch.getText() != null ? MISACommon.normalizeSearchText(etSearch.getText().toString()).toLowerCase() : "";
        } catch (Exception e) {
            MISACommon.logException(e);
            return "";
        }
    }

    @OnTextChanged(value = R.id.edtSearch, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void search(Editable s) {
        try {
            String text = s != null ? MISACommon.normalizeSearchText(s.toString()).toLowerCase() : "";

            if (TextUtils.isEmpty(text)) {
                btnClearSearch.setVisibility(View.INVISIBLE);
            } else {
                btnClearSearch.setVisibility(View.VISIBLE);
            }

            // Each keystroke cancels the pending run and restarts the 700 ms wait, so the pages
            // search only once typing pauses.
            handler.removeCallbacks(searchCallback);
            searchCallback.keyword = text;
            handler.postDelayed(searchCallback, 700);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.btnClearSearch)
    void onClearEdittext(View v) {
        try {
            // Empty text fires the watcher, which hides the clear button and schedules an
            // empty-keyword search.
            etSearch.setText("");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Requested before super.onCreate: landscape on tablets and portrait otherwise, each
        // following the sensor for its flipped variant.
        if (MISACommon.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is missing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this);
        // Keeps the soft keyboard closed when the screen opens, even though the layout holds an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (MISACommon.isTablet()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frContent, OrderOnlineManagementFragmentForTab.newInstance())
                    .commit();
            // On tablets the search icon is hidden, so showSearchView cannot be reached from it.
            findViewById(R.id.ivSearch).setVisibility(View.GONE);
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frContent, OrderOnlineManagementFragment.newInstance())
                    .commit();
        }

        tvTitle.setText(R.string.delivery_order_online_from_web_title);

        // onBackPressed first pops entries pushed into frMain and only finishes the activity when
        // none remain.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView, so no PaymentSupport event reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }

    /**
     * Add fragment into frMain and push it to the back stack
     *
     * @param fragment
     */
    @Override
    public void putContentToFragment(Fragment fragment) {
        try {
            // add rather than replace keeps the fragment underneath alive; the back-stack entry,
            // named after the fragment class, lets Back or popToRoot remove it.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frMain, fragment).addToBackStack(fragment.getClass().getName())
                    .commit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Replace fragment in frMain
     *
     * @param fragment
     */
    @Override
    public void replaceFragment(Fragment fragment) {
        try {
            // No back-stack entry, so Back does not bring back the replaced fragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frMain, fragment)
                    .commit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only sets a flag; the pop waits for onResume, because popBackStackImmediate throws
     * IllegalStateException once the activity's state has been saved.
     */
    @Subscribe
    public void onEvent(PaymentSupport object) {
        isPopToRoot = true;
    }

    /**
     * Set by the payment event and consumed by the next onResume.
     */
    private boolean isPopToRoot = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before popping, so each event causes one pop.
        if (isPopToRoot) {
            isPopToRoot = false;
            popToRoot();
        }
    }

    /**
     * Removes every frMain entry; the frContent fragment was committed without a back stack and
     * stays.
     */
    public void popToRoot() {
        // 1: pop inclusive, clears the whole back stack
        getSupportFragmentManager().popBackStackImmediate(null, 1);
    }

    @OnClick(R.id.ivSearch)
    void showSearchView() {
        try {
            // Opens the search bar, focuses the box and shows the keyboard; the box is disabled
            // while the bar is hidden.
            llSearch.setVisibility(View.VISIBLE);
            etSearch.setEnabled(true);
            etSearch.requestFocus();
            MISACommon.showKeyboard(etSearch, etSearch.getContext());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.btnCancelSearch)
    void hideSearchView() {
        try {
            // Clearing the text still fires the watcher after the box is disabled, so the pages
            // receive an empty keyword and show the unfiltered list.
            llSearch.setVisibility(View.INVISIBLE);
            etSearch.setEnabled(false);
            etSearch.setText("");
            etSearch.clearFocus();
            MISACommon.hideKeyboardFromViewAndContext(etSearch, etSearch.getContext());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
