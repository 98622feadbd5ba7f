/*
 * Shows the history of orders sent to the kitchen or bar as swipeable tabs of order-list
 * fragments, with a scope filter spinner and a search box above them. setupView reads the trading
 * period from the option store, builds the tabs and their fragments, links the ViewPager to the
 * toggle, restores the saved filter, and attaches the back and search listeners. A filter change
 * is posted on EventBus as a scope event and then re-runs the current search. Search text filters
 * the current page's loaded orders in memory and hands the matches back to that page. The fragment
 * is registered on EventBus from setupView until onDestroy, and reacts to option-change events by
 * reloading options and possibly leaving the screen.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import base.BaseFragment;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.pos.ui.FilterSpinnerAdapter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.FragmentTabAdapter;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.ViewScope;
import vn.com.cyretro.qlnhcom.fragment.BaseOrderListFragment;
import vn.com.cyretro.qlnhcom.fragment.ListOrderNotSendKitchenBarFragment;
import vn.com.cyretro.qlnhcom.fragment.ListOrderRemindKitchenBarFragment;
import vn.com.cyretro.qlnhcom.fragment.ListOrderSendKitchenBarFragment;
import vn.com.cyretro.qlnhcom.listener.MISATextChangedListener;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnhcom.object.ReprintHistory;
import vn.com.cyretro.qlnhcom.object.ReprintKitchenBar;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;
import vn.com.cyretro.qlnhcom.object.event.DBOptionChangeEvent;
import vn.com.cyretro.qlnhcom.object.event.OnSendHistoryKitchenBarEventFilter;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;

public class SendKitchenBarHistoryFragment extends BaseFragment {
    FragmentTabAdapter pagerAdapter;
    MultiStateToggleButton tabToggle;
    EditText searchInput;
    ImageView backButton;
    TextView titleView;
    Spinner filterSpinner;
    ViewPager viewPager;
    private FilterSpinnerAdapter filterAdapter;
    /**
     * Starts true, so the first selection callback after setupFilterSpinner (the one the spinner
     * fires for its initial setSelection) only saves the position and does not post a filter event
     * or search; every later selection does both.
     */
    private boolean skipNextFilterSelect = true;

    public SendKitchenBarHistoryFragment() {
    }

    @Override
    public void setupView(View view) {
        try {
            // Paired with the unregister in onDestroy; onEventDBOptionChanged receives nothing
            // before this line runs.
            EventBus.getDefault().register(this);
            // Index 0 is the start and index 1 the end of the trading period; every tab fragment
            // gets the same two dates, so all tabs cover the same window.
            Date[] times = SQLiteDBOptionBL.getInstance().getStartTimeAndEndTimeTrade();
            Date fromTime = times[0];
            Date toTime = times[1];
            List<String> listToggleButton = new ArrayList<>();
            listToggleButton.add(getString(R.string.send_kitchen_bar_history_tab_not_send));
            listToggleButton.add(getString(R.string.send_kitchen_bar_history_tab_send));
            // Titles and fragments are added in the same order under the same national-type check,
            // because the toggle's index selects the pager page of the same index: Vietnam gets
            // three tabs (not sent, sent, remind), other types get two.
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                titleView.setText(getString(R.string.title_send_and_remind_kitchen_bar_history));
                listToggleButton.add(getString(R.string.send_kitchen_bar_history_tab_remin_kitchen));
            } else titleView.setText(getString(R.string.send_kitchen_bar_history_label_title));
            // The boolean array is sized to the tab count and left all false.
            tabToggle.setElements(listToggleButton.toArray(new CharSequence[0]), null, new boolean[listToggleButton.size()]);
            ArrayList<Fragment> fragments = new ArrayList<>();
            fragments.add(ListOrderNotSendKitchenBarFragment.newInstance(fromTime, toTime));
            fragments.add(ListOrderSendKitchenBarFragment.newInstance(fromTime, toTime));
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                fragments.add(ListOrderRemindKitchenBarFragment.newInstance(fromTime, toTime));
            }
            pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
            pagerAdapter.fragments = fragments;
            viewPager.setAdapter(pagerAdapter);
            tabToggle.setupWithViewPager(viewPager);
            // Opens on index 0, the not-sent tab.
            tabToggle.setValue(0);
            setupFilterSpinner();
            backButton.setOnClickListener(this::onBackClick);
            bindSearchWatcher();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_kitchen_bar_history_mobile;
    }

    @Override
    public void initView(View view) {
        try {
            viewPager = view.findViewById(R.id.viewpager);
            filterSpinner = view.findViewById(R.id.spnFilterType);
            titleView = view.findViewById(R.id.title_toolbar);
            tabToggle = view.findViewById(R.id.toggleTab);
            backButton = view.findViewById(R.id.btnBack);
            searchInput = view.findViewById(R.id.searchView);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    private void reloadDbOptions() {
        try {
            List<DBOption> dbOptions = SQLiteDBOptionBL.getInstance().getAllDBOption();
            AppController.getInstance().loadDBOptions(dbOptions);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupFilterSpinner() {
        try {
            List<ItemSpinner> filters = MenuDataFactory.getOrderScopeItems(getContext());
            filterAdapter = new FilterSpinnerAdapter(getContext(), filters);
            filterSpinner.setAdapter(filterAdapter);
            // The same key is written in onItemSelected, so the last chosen filter position is
            // restored the next time the screen opens; 0 is used when nothing is stored.
            int savedPosition = CukcukCache.getInstance().getIntOrDefault(
                    "PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", 0);
            filterSpinner.setSelection(savedPosition);
            filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The position is stored before the skip check, so even the skipped
                        // initial callback writes it.
                        CukcukCache.getInstance().putInt(
                                "PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", position);
                        if (skipNextFilterSelect) {
                            skipNextFilterSelect = false;
                            return;
                        }
                        // Filter id 0 posts the MINE scope and id 1 the ALL scope; any other id
                        // posts no event but still re-runs the search below.
                        int filterId = filterAdapter.getItem(position).getId();
                        if (filterId == 0) {
                            EventBus.getDefault().post(new OnSendHistoryKitchenBarEventFilter(ViewScope.MINE));
                        } else if (filterId == 1) {
                            EventBus.getDefault().post(new OnSendHistoryKitchenBarEventFilter(ViewScope.ALL));
                        }
                        // Re-applies whatever is in the search box so the list shown after the
                        // scope change keeps the current keyword.
                        search(searchInput.getText().toString());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onBackClick(View view) {
        try {
            goBack();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDBOptionChanged(DBOptionChangeEvent event) {
        try {
            List<DBOption> dbOptions = event.getDbOptionChangeList();
            if (dbOptions == null) {
                return;
            }
            for (DBOption option : dbOptions) {
                String optionId = option.getOptionID();
                String optionValue = option.getOptionValue();
                switch (optionId) {
                    case "HasOrderHistoryStorage":
                        // Options are reloaded and old data deleted before the check, and the
                        // dialog is shown only when the pushed value is "1" while
                        // MISACommon.dbOptionValues reports order-history storage as off; pressing
                        // OK leaves this screen, Cancel stays.
                        reloadDbOptions();
                        MISACommon.deleteOldData(true);
                        if (TextUtils.equals(optionValue, "1")
                                && !MISACommon.dbOptionValues.isHasOrderHistoryStorage()) {
                            new ConcurrencyDialog(getContext(), PushEventType.NOT_USE_KITCHEN_BAR,
                                    "", new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                                @Override
                                public void onOK(PushEventType pushEventType) {
                                    try {
                                        goBack();
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void onCancel(PushEventType pushEventType) {
                                }
                            }).show();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void bindSearchWatcher() {
        try {
            // Text changes reach onSearchTextChanged through MISATextChangedListener, built with
            // the host activity and the value 300.
            searchInput.addTextChangedListener(new MISATextChangedListener(getActivity(), this::onSearchTextChanged, 300));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onSearchTextChanged(Editable s) {
        search(s.toString());
    }

    /**
     * Works only on the page currently shown: it returns early if that page is not a
     * BaseOrderListFragment or has no orders loaded. The keyword is lowercased and trimmed before
     * accent removal, so a query of " A12 " becomes "a12". CollectionUtils.select copies matching
     * orders into a new list, leaving the page's own list untouched, so a later, broader query can
     * still find orders hidden now. The page is refreshed only when it already has a list adapter.
     */
    private void search(String query) {
        try {
            Fragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (!(currentFragment instanceof BaseOrderListFragment)) {
                return;
            }
            BaseOrderListFragment orderListFragment = (BaseOrderListFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            List<OrderHistorySendKitchenBar> orderHistories = orderListFragment.getOrderItems();
            if (orderHistories == null || orderHistories.size() <= 0) {
                return;
            }
            String keyword = MISACommon.removeAccents(query.toLowerCase().trim());
            List<OrderHistorySendKitchenBar> filtered = new ArrayList<>();
            CollectionUtils.select(orderHistories, order -> matchesOrder(keyword, order), filtered);
            if (orderListFragment.getListAdapter() != null) {
                orderListFragment.refreshOrderList(filtered);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Table name and ref number are lowercased and stripped of accents, like the item names and
     * description, before they are matched against the keyword.
     */
    private boolean matchesOrder(String keyword, OrderHistorySendKitchenBar order) {
        // Checks run left to right and stop at the first match: table name, ref number, reprint
        // history item names, order-detail item names, then the description. Table name and ref
        // number are null-checked here; the last three rely on their helpers returning false on
        // failure.
        return (order.getTableName() != null && MISACommon.removeAccents(order.getTableName().toLowerCase()).contains(keyword))
                || (order.getRefNo() != null && MISACommon.removeAccents(order.getRefNo().toLowerCase()).contains(keyword))
                || containsReprintHistory(order.getListReprintHistory(), keyword)
                || containsReprintItem(order.getListOrderDetail(), keyword)
                || matchesDescription(order.getSendKitchenHistory(), keyword);
    }

    /**
     * A null item name throws inside the loop, which is caught and logged and returns false for
     * the whole list, even if a later item would have matched.
     */
    private boolean containsReprintHistory(List<ReprintHistory> items, String keyword) {
        try {
            if (items != null && items.size() > 0) {
                for (ReprintHistory item : items) {
                    String name = MISACommon.removeAccents(item.getItemName().toLowerCase());
                    if (name.contains(keyword)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Same matching as containsReprintHistory, applied to the order-detail list; a null item name
     * likewise ends the scan with false.
     */
    private boolean containsReprintItem(List<ReprintKitchenBar> items, String keyword) {
        try {
            if (items != null && items.size() > 0) {
                for (ReprintKitchenBar item : items) {
                    String name = MISACommon.removeAccents(item.getItemName().toLowerCase());
                    if (name.contains(keyword)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * A null history or null description text throws, which is caught and logged and counts as no
     * match.
     */
    private boolean matchesDescription(SendKitchenHistory history, String keyword) {
        try {
            String descriptionText = MISACommon.removeAccents(history.getDescriptionText().toLowerCase());
            return descriptionText.contains(keyword);
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    private void goBack() {
        // Leaves the screen through the host activity's back handling; callers wrap it in
        // try/catch because getActivity() is null once the fragment is detached.
        getActivity().onBackPressed();
    }
}
