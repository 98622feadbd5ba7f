/*
 * Shows a full-screen-style dialog listing the orders sent, not sent and, for Vietnam, reminded to
 * the kitchen or bar within the current shift, with one pager tab per list. onViewCreated reads
 * the shift start and end, builds matching tab names and list fragments, and wires the tab toggle,
 * pager and search box. onActivityCreated then sets up the scope filter spinner, whose changes are
 * posted on the EventBus before the current search is applied again. Search reads the orders held
 * by the current tab's fragment and gives it back only the orders whose table, reference number,
 * item names or send description contain the normalised keyword.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.FragmentTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.ViewScope;
import vn.com.cyretro.qlnhcom.fragment.BaseOrderListFragment;
import vn.com.cyretro.qlnhcom.fragment.ListOrderNotSendKitchenBarFragment;
import vn.com.cyretro.qlnhcom.fragment.ListOrderRemindKitchenBarFragment;
import vn.com.cyretro.qlnhcom.fragment.ListOrderSendKitchenBarFragment;
import vn.com.cyretro.qlnhcom.listener.MISATextChangedListener;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnhcom.object.ReprintHistory;
import vn.com.cyretro.qlnhcom.object.ReprintKitchenBar;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;
import vn.com.cyretro.qlnhcom.object.event.OnSendHistoryKitchenBarEventFilter;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;

public class SendKitChenBarHistoryDialog
        extends BaseDialogFragment {

    private Context context;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * Found by id in onCreateView rather than bound by annotation.
     */
    MultiStateToggleButton tabToggle;

    @BindView(R.id.spnFilterType)
    Spinner mSpnFilterType;
    /**
     * Spinner position of the scope filter, remembered in the shared cache under the
     * history-filter key.
     */
    int filterType;
    private UnitSpinnerAdapter3 filterAdapter;

    @BindView(R.id.searchView)
    EditText searchView;


    private int dialogHeight;
    private int dialogWidth;

    private Date startDate;
    private Date endDate;

    FragmentTabAdapter pagerAdapter;

    @BindView(R.id.tvSendAllOrder)
    TextView tvSendAllOrder;

    @BindView(R.id.btnClose)
    Button mBtnClose;

    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;


    /**
     * Makes the first onItemSelected, fired by the initial setSelection, skip posting a filter
     * event and searching.
     */
    private boolean ignoreFilterEvent = true;

    /**
     * Returns true as soon as one line's normalised lowercase item name contains the keyword; a
     * null or empty list gives false, and any exception is logged and also gives false.
     */
    private boolean matchesReprintKitchenBar(final List<ReprintKitchenBar> list, final String keyword) {
        try {
            if (list != null && list.size() > 0) {
                for (ReprintKitchenBar item : list) {
                    String productName = MISACommon.normalizeSearchText(item.getItemName().toLowerCase());
                    if (productName.contains(keyword)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    private boolean matchesReprintHistory(final List<ReprintHistory> list, final String keyword) {
        try {
            if (list != null && list.size() > 0) {
                for (ReprintHistory item : list) {
                    if (MISACommon.normalizeSearchText(item.getItemName().toLowerCase()).contains(keyword)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * An exception, such as a null history or description, is logged and the order is treated as
     * not matching on this field.
     */
    private boolean matchesSendHistory(SendKitchenHistory sendHistory, final String keyword) {
        try {
            if (MISACommon.normalizeSearchText(sendHistory.getDescriptionText().toLowerCase())
                    .contains(keyword)) {
                return true;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    private void setupFilterSpinner() {
        try {
            List<ItemSpinner> listFilter = MenuDataFactory.getOrderScopeItems(getActivity());
            filterAdapter = new UnitSpinnerAdapter3(getActivity(), listFilter);

            mSpnFilterType.setAdapter(filterAdapter);

            // -1 marks no saved choice, and the default is then chosen by the logged-in role: 0
            // for the order role and 1 for any other.
            filterType = CukcukCache.getInstance().getIntOrDefault("PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", -1);
            if (filterType == -1) {
                if (AppController.currentRole == LoginRoleType.ORDER)
                    filterType = 0;
                else
                    filterType = 1;
            }

            mSpnFilterType.setSelection(filterType);
            mSpnFilterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The position is cached even for the skipped first event, so a restored
                        // choice is written back unchanged.
                        CukcukCache.getInstance().putInt("PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", i);
                        if (ignoreFilterEvent) {
                            ignoreFilterEvent = false;
                            return;
                        }
                        ItemSpinner item = filterAdapter.getItem(i);
                        // Item id 0 posts the MINE scope and id 1 posts ALL; any other id posts
                        // nothing, and the search still runs.
                        switch (item.getId()) {
                            case 0:
                                EventBus.getDefault().post(new OnSendHistoryKitchenBarEventFilter(ViewScope.MINE));
                                break;
                            case 1:
                                EventBus.getDefault().post(new OnSendHistoryKitchenBarEventFilter(ViewScope.ALL));
                            default:
                        }
                        // Applies the current search text again to the newly filtered list.
                        search(searchView.getText().toString());
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onSearchTextChanged(final Editable text) {
        search(text.toString());
    }

    /**
     * Table name, reference number, item names and the send description are all lowercased and
     * normalised before matching against the already normalised lowercase keyword.
     */
    private boolean matchesOrder(final String keyword, OrderHistorySendKitchenBar order) {
        // Short-circuits on the first field that matches; a blank keyword keeps any order with a
        // non-null table name or reference number, since every string contains the empty string.
        return ((order.getTableName() != null && MISACommon.normalizeSearchText(order.getTableName().toLowerCase()).contains(keyword))
                || (order.getRefNo() != null && MISACommon.normalizeSearchText(order.getRefNo().toLowerCase()).contains(keyword))
                || matchesReprintHistory(order.getListReprintHistory(), keyword)
                || matchesReprintKitchenBar(order.getListOrderDetail(), keyword)
                || matchesSendHistory(order.getSendKitchenHistory(), keyword));
    }

    private void search(final String keyword) {
        try {
            // Only pages that are BaseOrderListFragment support search; on other pages nothing
            // happens.
            if (pagerAdapter.getItem(mViewPager.getCurrentItem()) instanceof BaseOrderListFragment) {
                BaseOrderListFragment fragment = (BaseOrderListFragment) pagerAdapter.getItem(mViewPager.getCurrentItem());
                List<OrderHistorySendKitchenBar> listOrders = fragment.getOrderItems();
                // When the fragment holds no orders, its list is left as it is.
                if (listOrders != null && listOrders.size() > 0) {
                    // The keyword is lowercased, trimmed and normalised once, so each field is
                    // compared the same way.
                    String lowerCaseKeyword = MISACommon.normalizeSearchText(keyword.toLowerCase().trim());

                    List<OrderHistorySendKitchenBar> result = new ArrayList<>();
                    CollectionUtils.select(listOrders, order -> matchesOrder(lowerCaseKeyword, order), result);
                    // The filtered list is pushed only once the fragment's list adapter exists.
                    if (fragment.getListAdapter() != null) {
                        fragment.refreshOrderList(result);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_send_kitchen_bar_history;
    }

    @Override
    protected int getDialogWidth() {
        // Ninety percent of AppConfig.counter, truncated; onStart uses it as the window width.
        return (int) (AppConfig.counter * 0.9);
    }

    @Override
    protected void initView(View view) {

    }

    public void addSearchListener() {
        try {
            // Calls onSearchTextChanged with the search text through the app's text-change
            // listener, configured with 300.
            searchView.addTextChangedListener(new MISATextChangedListener(getActivity(),
                    this::onSearchTextChanged,
                    300));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Runs after onViewCreated, so pagerAdapter and searchView exist when a filter change
            // triggers search.
            setupFilterSpinner();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Override
    public void onClick(View v) {
    }

    @OnClick(R.id.btnClose)
    void onClickCloseDialog() {
        try {
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            LanguageManager.getInstance().getAppContext();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(getLayout(), null);

        Dialog dialog = new Dialog(getActivity());
        try {
            // Requests a window with no title, no resize for the soft keyboard, and a transparent
            // background so only the layout's own background is drawn.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(getLayout(), container, false);
        try {
            context = view.getContext();

            // Hides the standard title close button; the layout's own btnClose closes the dialog
            // instead.
            view.findViewById(R.id.btn_title_dialog_close).setVisibility(View.GONE);

            tabToggle = view.findViewById(R.id.toggleTab);

            // Binds the annotated fields and click handlers to this view.
            ButterKnife.bind(this, view);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    @Override
    public void onResume() {
        try {
            LanguageManager.getInstance().getAppContext();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onResume();


    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null) {

                Window window = getDialog().getWindow();
                if (window != null) {
                    // The width and height are computed once and kept, so later onStart calls
                    // reuse them; for example, a 1000-pixel-tall display gives a height of 900.
                    if (dialogWidth == 0)
                        dialogWidth = getDialogWidth();

                    if (dialogHeight == 0) {
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                        dialogHeight = (int) (displaymetrics.heightPixels * 0.9);
                    }

                    getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // && binds tighter than ||, so send-all is disabled either for a serve-dish device
            // with multi serve-dish on, or whenever only online ordering is allowed.
            if (PermissionManager.getInstance().isMultiServeDishOnDevice() && MISACommon.isServeDishDevice()
                    || PermissionManager.getInstance().isOnlyOrderOnline()) {
                tvSendAllOrder.setEnabled(false);
                tvSendAllOrder.setAlpha(0.3f);
            } else {
                tvSendAllOrder.setEnabled(true);
                tvSendAllOrder.setAlpha(1f);
            }

            //Lấy thời gian bắt đầu và kết thúc ca để lọc danh sách order
            Date[] listServe = SQLiteDBOptionBL.getInstance().getStartTimeAndEndTimeTrade();
            startDate = listServe[0];
            endDate = listServe[1];

            List<String> listTabName = new ArrayList<>();

            listTabName.add(getString(R.string.send_kitchen_bar_history_tab_not_send));
            listTabName.add(getString(R.string.send_kitchen_bar_history_tab_send));

            // Vietnam gets a third remind tab and a combined title; the fragment list below must
            // add a tab in the same case to stay aligned.
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                tvTitle.setText(getString(R.string.title_send_and_remind_kitchen_bar_history));
                listTabName.add(getString(R.string.send_kitchen_bar_history_tab_remin_kitchen));
            } else {
                tvTitle.setText(getString(R.string.send_kitchen_bar_history_label_title));
            }

            // Starts with every toggle state unchecked, one entry per tab name.
            tabToggle.setElements(listTabName.toArray(new CharSequence[0]), null,
                    new boolean[listTabName.size()]);

            ArrayList<Fragment> fragments = new ArrayList<>();

            fragments.add(ListOrderNotSendKitchenBarFragment.newInstance(startDate, endDate));
            fragments.add(ListOrderSendKitchenBarFragment.newInstance(startDate, endDate));
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM)
                fragments.add(ListOrderRemindKitchenBarFragment.newInstance(startDate, endDate));
            // The child fragment manager makes the tab fragments children of this dialog.
            pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
            pagerAdapter.fragments = fragments;
            mViewPager.setAdapter(pagerAdapter);

            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    try {
                        // Send-all is visible only while the not-sent tab is on screen.
                        boolean isChecked = fragments.get(position) instanceof ListOrderNotSendKitchenBarFragment;
                        tvSendAllOrder.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            // Links the toggle to the pager, then selects the first tab.
            tabToggle.setupWithViewPager(mViewPager);
            tabToggle.setValue(0);

            addSearchListener();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }


    }

    @Override
    public void show(FragmentManager fragmentManager) {
        // Uses getTAG as the fragment tag.
        super.show(fragmentManager, this.getTAG());
    }

    @OnClick(R.id.tvSendAllOrder)
    void sendAllOrder() {
        try {
            // Acts only when the current page is the not-sent list, which also holds the orders to
            // send.
            if (pagerAdapter.getItem(mViewPager.getCurrentItem()) instanceof ListOrderNotSendKitchenBarFragment) {
                ((ListOrderNotSendKitchenBarFragment) pagerAdapter.getItem(mViewPager.getCurrentItem())).sendAllOrder();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public String getTAG() {
        return SendKitChenBarHistoryDialog.class.getSimpleName();
    }
}
