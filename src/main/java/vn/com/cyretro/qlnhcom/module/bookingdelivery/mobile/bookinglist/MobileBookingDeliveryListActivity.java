/*
 * Hosts the booking list screen as tabs of fragments in a ViewPager, chosen by the MODE extra. The
 * default mode shows one pending-bookings tab with tabs and search hidden; any other value shows
 * pending and confirmed web-order tabs. Text typed in the search box is debounced through a Timer
 * and passed on the UI thread to whichever web-order fragment is selected. The ButterKnife binding
 * in onCreateData must have run before initView, which uses the bound views. onDestroy cancels the
 * pending search and unbinds.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import pager.TabFragmentPagerAdapter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.fragment.MobileBookingDeliveryListFragment;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.fragment.MobileOrderOnlineConfirmedListFragment;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist.fragment.MobileOrderOnlineListFragment;

public class MobileBookingDeliveryListActivity extends BaseActivity {
  public static final String MODE = "MODE";

  private TabFragmentPagerAdapter mTabAdapter;
  private Unbinder unbinder;

  @BindView(R.id.tabLayout)
  TabLayout tabLayout;

  @BindView(R.id.viewPager)
  ViewPager viewPager;

  @BindView(R.id.tvTitle)
  TextView tvTitle;

  @BindView(R.id.ivSearch)
  ImageButton ivSearch;

  @BindView(R.id.edtSearch)
  EditText edtSearch;

  @BindView(R.id.btnCancelSearch)
  Button btnCancelSearch;

  @BindView(R.id.btnClearSearch)
  ImageButton btnClearSearch;
  @BindView(R.id.ivBack)
  ImageButton ivBack;


  /**
   * Holds the one pending search. It is replaced on every keystroke and cancelled in onDestroy.
   */
  private Timer mTimer;

  private void searchOrder(final String keysearch) {
    // Cancelling the earlier timer drops its unrun search, so fast typing only searches for the
    // text present 100 ms after the last change.
    if (mTimer != null) {
      mTimer.cancel();
    }
    mTimer = new Timer();
    mTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        // TimerTask runs on the timer's own background thread, so the fragment call is posted back
        // to the UI thread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try {
              Fragment fragment = mTabAdapter.getItem(tabLayout.getSelectedTabPosition());
              // In the default mode the only tab is neither web-order fragment, so the search does
              // nothing there.
              if (fragment instanceof MobileOrderOnlineListFragment) {
                ((MobileOrderOnlineListFragment) fragment).searchOrderOnline(keysearch);
              } else if (fragment instanceof MobileOrderOnlineConfirmedListFragment) {
                ((MobileOrderOnlineConfirmedListFragment) fragment).searchOrderOnline(keysearch);
              }
            } catch (Exception e) {
              MISACommon.logException(e);
            }

          }
        });

      }
    }, 100);
  }

  /**
   * Values of the MODE extra. Anything but FIVE_FOOD_BOOKING gets the web-order layout.
   */
  public static final int FIVE_FOOD_BOOKING = 0;
  public static final int WEB_BOOKING = 1;

  private int mode = FIVE_FOOD_BOOKING;

  @BindView(R.id.llSearch)
  LinearLayout llSearch;

  @Override
  public void initView() {
    try {
      // Keeps the keyboard from opening on its own when the screen appears, even though the search
      // field is in the layout.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      Bundle bundle = getIntent().getExtras();
      // Without the extra, or with no extras at all, mode stays FIVE_FOOD_BOOKING.
      if (bundle != null) {
        if (bundle.containsKey(MODE)) {
          mode = bundle.getInt(MODE);
        }
      }
      mTabAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
      mTabAdapter.fragments = new ArrayList<>();
      mTabAdapter.titles = new ArrayList<>();

      // fragments and titles are filled in step, so each tab's title index matches its fragment
      // index.
      if (mode == FIVE_FOOD_BOOKING) {
        tvTitle.setText(R.string.booking_delivery_label_booking_delivery_title);
        mTabAdapter.fragments.add(MobileBookingDeliveryListFragment.newInstance());
        mTabAdapter.titles.add(getString(R.string.label_waiting_confirm));
        tabLayout.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
      } else {
        tvTitle.setText(R.string.delivery_order_online_from_web_title);
        mTabAdapter.fragments.add(MobileOrderOnlineListFragment.newInstance());
        mTabAdapter.fragments.add(MobileOrderOnlineConfirmedListFragment.newInstance());
        mTabAdapter.titles.add(getString(R.string.label_waiting_confirm));
        mTabAdapter.titles.add(getString(R.string.label_had_confirmed));
        tabLayout.setVisibility(View.VISIBLE);

      }
      tabLayout.setupWithViewPager(viewPager);

      viewPager.setAdapter(mTabAdapter);
      mTabAdapter.notifyDataSetChanged();

      edtSearch.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
          try {
            String search = edtSearch.getText().toString();
            // The clear button only shows while there is text. INVISIBLE keeps its space, so the
            // field does not shift.
            if (TextUtils.isEmpty(search)) {
              btnClearSearch.setVisibility(View.INVISIBLE);
            } else {
              btnClearSearch.setVisibility(View.VISIBLE);
            }
            // An empty string is searched too, so clearing the field also schedules a search.
            searchOrder(search);
          } catch (Exception e) {
            MISACommon.logException(e);
          }


        }
      });
    } catch (Exception e) {
      MISACommon.logException(e);
    }

  }


  @Override
  protected void onDestroy() {
    // Cancelled before the activity is torn down, so a queued search does not reach fragments of a
    // destroyed screen.
    if (mTimer != null) {
      mTimer.cancel();
    }
    super.onDestroy();
    // unbinder is null if onCreateData never ran, so the check avoids an exception on an early
    // destroy.
    if (unbinder != null)
      unbinder.unbind();
  }

  @OnClick({R.id.ivSearch, R.id.btnCancelSearch, R.id.btnClearSearch, R.id.ivBack})
  public void onViewClicked(View view) {
    try {
      switch (view.getId()) {
        case R.id.ivSearch:
          edtSearch.setEnabled(true);
          llSearch.setVisibility(View.VISIBLE);
          edtSearch.requestFocus();
          MISACommon.showKeyboard(edtSearch, this);
          break;
        case R.id.btnCancelSearch:
          edtSearch.setEnabled(false);
          llSearch.setVisibility(View.INVISIBLE);
          edtSearch.clearFocus();
          // Setting the text to empty fires afterTextChanged, which hides the clear button and
          // schedules an empty search.
          edtSearch.setText("");
          MISACommon.hideKeyboardFromActivity(this);
          break;
        case R.id.btnClearSearch: {
          edtSearch.setText("");
          break;
        }
        case R.id.ivBack: {
          onBackPressed();
          break;
        }
        default:
          break;
      }
    } catch (Exception e) {
      MISACommon.logException(e);
    }

  }

  @Override
  public void onViewCreated() {

  }

  @Override
  public void onCreateData() {
    unbinder = ButterKnife.bind(this);
  }

  @Override
  public int getLayout() {
    return R.layout.activity_mobile_booking_delivery_list;
  }
}
