/*
 * Shows the reservation screen as three swipeable tabs (reservation book, waiting for a table,
 * incoming guests), each backed by a fragment in a ViewPager bound to a TabLayout. onCreate reads
 * the reception-only role into appFlag, then sets up the tab layout and then the pager, because
 * the pager setup binds to the tab layout and passes appFlag to every fragment. While the activity
 * lives, a local broadcast receiver listens for the end of a data sync and re-posts a
 * booking-changed event on EventBus when bookings were among the changed tables. The back button
 * is handed to the reservation book fragment.
 */
package vn.com.cyretro.qlnhcom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;

import base.BaseActivity;
import app.markers.BookingChangedEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CustomTabPagerAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.ScreenType;
import vn.com.cyretro.qlnhcom.fragment.IncomingGuestFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderFirstContainerFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderSecondFragment;
import vn.com.cyretro.qlnhcom.object.TabLayoutCustom;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;

/**
 * Màn danh sách đặt chỗ
 */
public class ReversationActivity extends BaseActivity implements View.OnClickListener {

    private MISAViewPager viewPager;
    private TabLayout tabLayout;
    private CustomTabPagerAdapter pagerAdapter;
    /**
     * The three page fragments are kept as fields so they are built only once and so the back
     * handler can reach the reservation book fragment.
     */
    private OrderFirstContainerFragment bookFragment;
    private OrderSecondFragment waitingTableFragment;
    private IncomingGuestFragment incomingGuestFragment;
    /**
     * Stays false until onCreate sets it from the role check, which runs before any fragment is
     * created, so each newInstance call receives the real role.
     */
    boolean appFlag = false;
    /**
     * Add tab
     *
     * @param title      title
     * @param imgHot     selected icon
     * @param imgNot     enabled icon
     * @param screenType screenType
     */
    private void addTab(String title, int imgHot, int imgNot, ScreenType screenType) {
        try {
            TabLayoutCustom tab = new TabLayoutCustom();
            tab.setTitle(title);
            tab.setSelectedIcon(imgHot);
            tab.setEnableIcon(imgNot);
            tab.setTabType(screenType);
            // Tabs and fragments are kept in two parallel lists, so addTab must be called right
            // after the matching fragment is added; index i then pairs title i with fragment i.
            this.pagerAdapter.tabs.add(tab);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Custom lại tab layout
     */
    private void setupTabLayout() {
        try {
            tabLayout = findViewById(R.id.tabLayout);
            if (tabLayout != null) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                // Elevation is set only on SDK levels above LOLLIPOP; older devices keep the
                // default.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    tabLayout.setElevation(5);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * @param position
     * @param tab      void
     */
    private void selectTab(final int position, final TabLayout.Tab tab) {
        try {
            // Selecting the tab also switches the pager page, because setupViewPager binds the tab
            // layout to the pager.
            tab.select();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * set up viewpager
     */
    private void setupViewPager() {
        try {
            // A new adapter is built on every call, while the fragment fields are reused when
            // already set.
            pagerAdapter = new CustomTabPagerAdapter(getSupportFragmentManager(), getBaseContext());

            // tab orders
            if (bookFragment == null) {
                bookFragment = OrderFirstContainerFragment.newInstance(appFlag);
            }
            pagerAdapter.fragments.add(bookFragment);
            this.addTab(getString(R.string.reservation_book_label_reservation_book), -1, -1, ScreenType.ORDER);

            // tab waiting table
            if (waitingTableFragment == null) {
                waitingTableFragment = OrderSecondFragment.newInstance(appFlag);
            }
            pagerAdapter.fragments.add(waitingTableFragment);
            this.addTab(getString(R.string.reservation_book_label_waiting_arrange_table), -1, -1, ScreenType.WAITING_TABLE);

            // tab incoming customer
            if (incomingGuestFragment == null) {
                incomingGuestFragment = IncomingGuestFragment.newInstance(appFlag);
            }
            pagerAdapter.fragments.add(incomingGuestFragment);
            this.addTab(getString(R.string.reservation_book_label_incomming_guest), -1, -1, ScreenType.INCOMING_CUSTOMER);

            // set adapter
            viewPager.setOffscreenPageLimit(10);
            // The offscreen limit of 10 set just above is higher than the three pages, so no page
            // is torn down while swiping between tabs.
            viewPager.setAdapter(pagerAdapter);

            // Add listeners
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int position) {
                    // Hides any open soft keyboard on every page change, so a keyboard opened on
                    // one tab does not stay open over the next.
                    MISACommon.hideKeyboardFromViewAndContext(tabLayout, ReversationActivity.this);
                }
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            //Bind with tablayout
            tabLayout.setupWithViewPager(viewPager);
            // Walks the tabs from last to first and selects each one, so the final select lands on
            // index 0. With three tabs, the order is 2, 1, 0, and the reservation book tab ends up
            // selected.
            for (int i = tabLayout.getTabCount() - 1; i >= 0; i--) {
                final TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Tabs for which the adapter returns no custom view keep the default look and get
                // no click listener.
                if (tab != null && pagerAdapter.getTabView(i) != null) {
                    tab.setCustomView(pagerAdapter.getTabView(i));
                    tab.select();
                    View view = tab.getCustomView();
                    if (view != null) {
                        // A final copy of the loop index is needed for the anonymous listener to
                        // capture it.
                        final int tabPosition = i;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectTab(tabPosition, tab);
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
     * đối tượng view chính
     *
     * @return View
     */
    @Override
    public View getContentView() {
        return findViewById(R.id.content);
    }

    /**
     * đối tượng view của AppBar
     *
     * @return View
     */
    @Override
    public View getTitleView() {
        return findViewById(R.id.appbar);
    }

    /**
     * lấy  layout
     *
     * @return layoutID
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_reversation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Support custom back press
            viewPager = findViewById(R.id.viewpager);
            ImageView imgBack = findViewById(R.id.imgBack);
            imgBack.setOnClickListener(backClickListener);
            // viewPager is looked up above and appFlag is read here, and both must be set before
            // setupViewPager runs. Otherwise the failure is caught and logged, and the screen has
            // no pages.
            appFlag = AppController.isReceptionOnlyRole();

            // Init view
            setupTabLayout();
            // The tab layout must be found first, since setupViewPager calls setupWithViewPager on
            // it. The sync receiver is registered afterwards and stays registered until onDestroy.
            setupViewPager();

            // Register receive event when sync is done
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(syncReceiver,
                    new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Un-register receive event when sync is done
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(syncReceiver);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }

    /**
     * Nhận dữ liệu change khi sync hoàn thành => gửi sự kiện đặt chỗ thay đổi
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The extra holds the changed table names as one string. The booking check is a
                // substring match, and a missing extra posts nothing.
                String data = intent.getStringExtra(SynchronizeController.ListTableChanged);
                if (data != null) {
                    if (data.contains(SynchronizeController.Booking)) {
                        // Listeners subscribed to BookingChangedEvent on the default EventBus get
                        // the change notice; the receiver itself does not reload any data.
                        EventBus.getDefault().post(new BookingChangedEvent());
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    // Sự kiện click vào button back
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The back press always goes to the reservation book fragment, whichever tab is
                // showing; any exception it throws is caught and logged.
                bookFragment.handleBackPressed();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
}
