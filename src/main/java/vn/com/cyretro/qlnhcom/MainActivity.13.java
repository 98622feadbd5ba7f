package vn.com.cyretro.qlnhcom;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.TooltipCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.changesetmanager.DialogChangeset;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.EmptyHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.IconButtonBadges;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;

/**
 * Screen that wires the main header, badges and tab bars; it is also the click listener for the
 * home and employee images.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        MainActivityView, MainOrderOnlineDelegate {
    private MISAViewPager viewPager;

    private boolean isAutoSyncEnabled = false;
    private ImageView imgEmployee, imgFood;
    protected boolean isLoading;
    protected Order currentOrder;
    private LinearLayout lnBuyNow;
    private IconButtonBadges ibbSyncBadgesButton;
    private int pendingCount;
    private boolean isConnected;
    private FrameLayout rlFirstLoading;
    private ConstraintLayout rlFirstLoadingVi;
    /**
     * layout header
     */
    private LinearLayout layoutHeader;

    private final View.OnClickListener menuClickListener;

    private final View.OnClickListener notificationClickListener;

    private TabLayout tabLayout;
    private DrawerLayout drawerLayout;
    private boolean exitPending;

    private IconButtonBadges ibbNotificationBadgesButton;
    private TabLayout tabLayoutForWeighStaff;

    /**
     * Finds and wires the header views once; any exception is logged and swallowed, so views after
     * the failing step may stay unwired.
     */
    @Override
    public void initView() {
        try {
            // Lấy thông tin Nhân Viên
            AppController.employee = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(MISACommon.getUserId());

            // The first and only statement that reads employee data; the employee is stored in the
            // shared AppController field before any view is touched.
            viewPager = (MISAViewPager) findViewById(R.id.viewpager);


            // Home, switch-user, notification, sync and help buttons are null-checked because a
            // layout may omit them; imgEmployee, imgFood and both loading layouts are used without
            // checks and must exist.
            View imgHome = (ImageView) findViewById(R.id.act_main_imgHome);
            if (imgHome != null) {
                imgHome.setOnClickListener(this);
            }
            lnBuyNow = (LinearLayout) findViewById(R.id.lnBuyNow);
            ibbSyncBadgesButton = (IconButtonBadges) findViewById(R.id.ibbSyncBadgesButton);
            rlFirstLoading = (FrameLayout) findViewById(R.id.rlFirstLoading);
            rlFirstLoadingVi = (ConstraintLayout) findViewById(R.id.rlFirstLoadingVi);

            ibbNotificationBadgesButton = (IconButtonBadges) findViewById(R.id.ibbNotificationBadgesButton);
            IconButtonBadges ibbHelpBadgesButton = (IconButtonBadges) findViewById(R.id.ibbHelpBadgesButton);
            IconButtonBadges ibbSwitchUser = (IconButtonBadges) findViewById(R.id.ibbSwitchUser);

            imgEmployee = (ImageView) findViewById(R.id.imgIntroduce5Food);
            imgFood = (ImageView) findViewById(R.id.imgMisaSupport);

            if (ibbSwitchUser != null) {
                ibbSwitchUser.setOnClickListener(userSwitchClickListener);
            }

            if (ibbNotificationBadgesButton != null) {
                ibbNotificationBadgesButton.setOnClickListener(notificationClickListener);
            }

            if (ibbSyncBadgesButton != null) {
                ibbSyncBadgesButton.setOnClickListener(menuClickListener);
            }

            imgEmployee.setOnClickListener(this);

            // Vietnam shows the support icon and hides the generic first-loading view; other
            // markets hide the icon and the Vietnamese loading view, so exactly one loading layout
            // stays eligible to show.
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                imgFood.setVisibility(View.VISIBLE);
                imgFood.setOnClickListener(this);
                TooltipCompat.setTooltipText(imgFood, getString(R.string.misa_support_center));
                rlFirstLoading.setVisibility(View.GONE);
            } else {
                imgFood.setVisibility(View.GONE);
                rlFirstLoadingVi.setVisibility(View.GONE);
            }
            layoutHeader = (LinearLayout) findViewById(R.id.layout_header);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            if (tabLayout != null) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                // The check is a strict "greater than", so API 21 itself gets no elevation even
                // though setElevation exists there.
                if (android.os.Build.VERSION.SDK_INT > 21) {
                    tabLayout.setElevation(5);
                }
            }
            // The weigh-staff tab bar gets the same fill gravity, scrollable mode and elevation as
            // the main bar, so both look alike whichever one a layout uses.
            tabLayoutForWeighStaff = (TabLayout) findViewById(R.id.tabLayoutForWeighStaff);
            if (tabLayoutForWeighStaff != null) {
                tabLayoutForWeighStaff.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayoutForWeighStaff.setTabMode(TabLayout.MODE_SCROLLABLE);
                if (android.os.Build.VERSION.SDK_INT > 21) {
                    tabLayoutForWeighStaff.setElevation(5);
                }
            }
            // Refreshes the sync badge after the sync button has been found, since the badge is
            // drawn on that view.
            updateSyncBadge();
            if (ibbHelpBadgesButton != null)
                ibbHelpBadgesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The view is disabled twice, before and after logging, so a repeated
                            // tap cannot open the page or dialog a second time.
                            MISACommon.disableViewTemporarily(view);
                            // Build your bundle
                            Bundle params = new Bundle();

                            // Log an event
                            MyApplication.getInstance().getAppHelper().logEvent("MainView_Help", params);

                            MISACommon.disableViewTemporarily(view);
                            // When the flag is set, the help page opens; otherwise the changeset
                            // dialog is shown from the main asset file.
                            if (AppConfig.isFirstEnabled) {
                                MISACommon.openMainHelpPage(MainActivity.this);
                            } else {
                                new EmptyHelper();
                                new DialogChangeset(MainActivity.this, new DialogChangeset.Config() {
                                    @Override
                                    public int viewID() {
                                        // A value of -1 means no anchor view ID is given to the
                                        // dialog.
                                        return -1;
                                    }

                                    @Override
                                    public String fileUrl() {
                                        return AppConfig.BUILD_CHANGE_MAIN_ASSET;
                                    }
                                }).show();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
