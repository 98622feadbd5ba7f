/*
 * Shows weigh items in three tabs, each backed by its own child fragment, with each tab title
 * carrying a count read from SQLiteWeighItemBL. initView binds the views, then builds the tabs,
 * then wires the search box. Search is triggered by the search button, the keyboard Done action,
 * or a pause in typing, and each trigger refreshes only the selected tab. Child fragments read the
 * search text through InteractionWithParentData. An EventBus OnChangeStatusWeighItem event,
 * received from onCreate until onDestroy, recomputes all three counts.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.observers.DisposableObserver;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CustomTabPagerAdapter;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.enums.ScreenType;
import vn.com.cyretro.qlnhcom.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnhcom.object.TabLayoutCustom;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;
import com.jakewharton.rxbinding4.widget.RxTextView;

public class ListWeighItemFragment extends BaseFragment {
    /**
     * Bound by ButterKnife in initView; these fields are null before binding and after unbind.
     */
    @BindView(R.id.tlTypeWeighItem)
    TabLayout tlTypeWeighItem;
    @BindView(R.id.vpTypeWeighItem)
    MISAViewPager vpTypeWeighItem;
    @BindView(R.id.editTextSearchCondition)
    MISAAutoCompleteTextViewSearch editTextSearchCondition;

    /**
     * Kept after creation so refreshCurrentTab can call into them, and reused if setupTabs runs
     * again.
     */
    private ListNotWeighItemFragment notWeighFragment;
    private ListConfirmedNotSendKitchenWeighItemFragment notSendKitchenFragment;
    private ListConfirmedSentKitchenWeighItemFragment sentKitchenFragment;
    private CustomTabPagerAdapter pagerAdapter;
    /**
     * Starts true so the first onPageSelected call after setup is swallowed without hiding the
     * keyboard; every later page change hides it.
     */
    private boolean skipNextPageSelect = true;

    /**
     * Gives child fragments read access to the parent's search text without handing them the view.
     */
    public interface InteractionWithParentData {
        String getSearchTextContent();
    }

    /**
     * Returns the trimmed search text. If anything throws, for example when the view is not bound
     * yet and the field is null, it returns null, so callers must handle null.
     */
    private InteractionWithParentData interactionWithParentData = new InteractionWithParentData() {
        @Override
        public String getSearchTextContent() {
            try {
                return editTextSearchCondition.getText().trim();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            return null;
        }
    };

    /**
     * Tabs are appended in call order and paired with pagerAdapter.fragments by index, so each
     * addTab must follow the add of its own fragment.
     */
    private void addTab(String title, ScreenType type) {
        try {
            TabLayoutCustom tab = new TabLayoutCustom();
            tab.setTitle(title);
            tab.setSelectedIcon(-1);
            tab.setEnableIcon(-1);
            tab.setTabType(type);
            pagerAdapter.tabs.add(tab);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Wires three search triggers (search button, keyboard Done, debounced typing), and all of
     * them end in refreshCurrentTab.
     */
    private void setupSearch() {
        try {
            editTextSearchCondition.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickSearch() {
                    try {
                        // Hides the keyboard before refreshing so the filtered list is not
                        // covered.
                        MISACommon.hideKeyboardFromViewAndContext(editTextSearchCondition, getContext());
                        refreshCurrentTab();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickDropdown() {
                    // Không sử dụng trong tab hàng thu cân
                }

                @Override
                public void onClickClearSearch() {
                    // Không cần xử lý thêm khi clear
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Debounce được xử lý bên dưới trong setupSearch
                }
            });

            // Ẩn bàn phím và tìm kiếm khi nhấn Done trên bàn phím
            editTextSearchCondition.getAutoCompleteTextView().setImeOptions(EditorInfo.IME_ACTION_DONE);
            editTextSearchCondition.getAutoCompleteTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            MISACommon.hideKeyboardFromViewAndContext(editTextSearchCondition, getContext());
                            refreshCurrentTab();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                    // Returns true for every action id, so the event is consumed even when no
                    // search runs.
                    return true;
                }
            });

            // Thêm debounce cho tìm kiếm
            RxTextView.textChanges(editTextSearchCondition.getAutoCompleteTextView())
                    .map(CharSequence::toString)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1L)
                    .subscribe(new DisposableObserver<String>() {
                        // Runs after the text has not changed for 1000 ms; equal consecutive
                        // strings are dropped first. skip(1) drops the first value that survives
                        // the debounce, normally the initial text RxTextView emits on
                        // subscription, so opening the screen does not trigger a refresh.
                        @Override
                        public void onNext(@NonNull String s) {
                            try {
                                refreshCurrentTab();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Không cần xử lý lỗi cho tính năng tìm kiếm
                        }

                        @Override
                        public void onComplete() {
                            // Không cần xử lý hoàn thành cho tính năng tìm kiếm
                        }
                    });

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Adds fragments and tabs in a fixed order: position 0 is not weighed, 1 is confirmed but not
     * sent to the kitchen, 2 is confirmed and sent. refreshCurrentTab and onEventMainThread rely
     * on these positions.
     */
    private void setupTabs() {
        try {
            pagerAdapter = new CustomTabPagerAdapter(getChildFragmentManager(), getContext(),
                CustomTabPagerAdapter.TabStyle.STYLE_3);

            // Tab hàng chưa cân kho
            if (notWeighFragment == null) {
                notWeighFragment = ListNotWeighItemFragment.newInstance(interactionWithParentData);
            }
            pagerAdapter.fragments.add(notWeighFragment);
            // The count becomes a string argument of the title format; for example, a count of 5
            // is passed as "5".
            int countNotWeigh = SQLiteWeighItemBL.getInstance().getCountWeighItemForNotWeigh();
            addTab(String.format(getString(R.string.not_weight), String.valueOf(countNotWeigh)),
                ScreenType.NOT_WEIGHT);

            // Tab hàng đã cân kho chưa gửi bếp chế biến
            if (notSendKitchenFragment == null) {
                notSendKitchenFragment = ListConfirmedNotSendKitchenWeighItemFragment.newInstance(interactionWithParentData);
            }
            pagerAdapter.fragments.add(notSendKitchenFragment);
            // true selects the confirmed-not-sent count; the sent tab below passes false.
            int countNotSendKitchen = SQLiteWeighItemBL.getInstance().getCountWeighItemForConfirmedWeighing(true);
            addTab(String.format(getString(R.string.confirmed_not_send_kitchen), String.valueOf(countNotSendKitchen)),
                ScreenType.CONFIRM_NOT_SEND_WEIGHT);

            // Tab hàng đã cân kho đã gửi bếp chế biến
            if (sentKitchenFragment == null) {
                sentKitchenFragment = ListConfirmedSentKitchenWeighItemFragment.newInstance(interactionWithParentData);
            }
            pagerAdapter.fragments.add(sentKitchenFragment);
            int countSentKitchen =  SQLiteWeighItemBL.getInstance().getCountWeighItemForConfirmedWeighing(false);
            addTab(String.format(getString(R.string.confirmed_sent_kitchen), String.valueOf(countSentKitchen)),
                ScreenType.CONFIRM_SENT_WEIGHT);

            // Set up viewpager and tablayout
            vpTypeWeighItem.setOffscreenPageLimit(10);
            // The offscreen limit of 10 set just above exceeds the three pages, so all child
            // fragments stay alive while the user switches tabs.
            vpTypeWeighItem.setAdapter(pagerAdapter);
            vpTypeWeighItem.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    try {
                        if (skipNextPageSelect) {
                            skipNextPageSelect = false;
                            return;
                        }
                        MISACommon.hideKeyboardFromViewAndContext(tlTypeWeighItem, getContext());
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffs, int positionOffsePixels) {
                }
            });
            // Creates one tab per adapter page; the loop below then replaces each tab with the
            // adapter's custom view.
            tlTypeWeighItem.setupWithViewPager(vpTypeWeighItem);

            // Apply custom view for tabs
            for (int i = tlTypeWeighItem.getTabCount() - 1; i >= 0; i--) {
                // Walks from the last tab to the first and selects each one as it goes, so tab 0
                // ends up selected when setup finishes.
                final TabLayout.Tab tab = tlTypeWeighItem.getTabAt(i);
                if (tab != null && pagerAdapter.getTabView(i) != null) {
                    tab.setCustomView(pagerAdapter.getTabView(i));
                    tab.select();
                    final View tabWidget = tab.getCustomView();
                    if (tabWidget != null) {
                        // The custom view takes the click itself, so this listener must select the
                        // tab explicitly after hiding the keyboard.
                        tabWidget.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MISACommon.hideKeyboardFromViewAndContext(v, getContext());
                                tab.select();
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Creates the fragment with an empty argument bundle; nothing in the arguments is read.
     */
    public static ListWeighItemFragment newInstance() {
        Bundle args = new Bundle();
        ListWeighItemFragment fragment = new ListWeighItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        // Layout that provides the tab layout, view pager and search box bound above.
        return R.layout.fragment_list_weight_item;
    }

    /**
     * Refresh data cho tab hiện tại với search text mới nhất
     */
    private void refreshCurrentTab() {
        try {
            // Dispatches on the position order fixed in setupTabs. Any other value, such as -1
            // when no tab is selected, matches no case and does nothing.
            int currentTabPosition = tlTypeWeighItem.getSelectedTabPosition();

            switch (currentTabPosition) {
                case 0: // Tab hàng chưa cân kho
                    if (notWeighFragment != null) {
                        // The first tab's fragment uses a different method name from the other
                        // two.
                        notWeighFragment.applySearchFilter();
                    }
                    break;
                case 1: // Tab hàng đã cân kho chưa gửi bếp chế biến
                    if (notSendKitchenFragment != null) {
                        notSendKitchenFragment.filterBySearchText();
                    }
                    break;
                case 2: // Tab hàng đã cân kho đã gửi bếp chế biến
                    if (sentKitchenFragment != null) {
                        sentKitchenFragment.filterBySearchText();
                    }
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            // Binding must come first because setupTabs and setupSearch both dereference the bound
            // views.
            ButterKnife.bind(this, view);
            setupTabs();
            setupSearch();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which is longer than the view's life. An
        // event arriving while the views are unbound throws, and the exception is logged by the
        // handler.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnChangeStatusWeighItem event) {
        try {
            // Update count in tabs
            TabLayout.Tab tabNotSend = tlTypeWeighItem.getTabAt(0);
            if (tabNotSend != null) {
                int count = SQLiteWeighItemBL.getInstance().getCountWeighItemForNotWeigh();
                TextView notSendWeighTxt = (TextView) ((LinearLayout) tabNotSend.getCustomView()).getChildAt(1);
                notSendWeighTxt.setText(String.format(getString(R.string.not_weight), String.valueOf(count)));
            }

            TabLayout.Tab tabNotSendKitchen = tlTypeWeighItem.getTabAt(1);
            if (tabNotSendKitchen != null) {
                int count = SQLiteWeighItemBL.getInstance().getCountWeighItemForConfirmedWeighing(true);
                TextView notSendKitchenTxt = (TextView) ((LinearLayout) tabNotSendKitchen.getCustomView()).getChildAt(1);
                notSendKitchenTxt.setText(String.format(getString(R.string.confirmed_not_send_kitchen), String.valueOf(count)));
            }

            TabLayout.Tab tabSentKitchen = tlTypeWeighItem.getTabAt(2);
            if (tabSentKitchen != null) {
                int count = SQLiteWeighItemBL.getInstance().getCountWeighItemForConfirmedWeighing(false);
                TextView sentKitchenTxt = (TextView) ((LinearLayout) tabSentKitchen.getCustomView()).getChildAt(1);
                sentKitchenTxt.setText(String.format(getString(R.string.confirmed_sent_kitchen), String.valueOf(count)));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
