/*
 * Edits one printer entry of the item-checking print settings, for the connection type given in
 * the intent, across two tabs: a PrintCheckingFragment form and a MobilePrintPreviewFragment
 * preview. initView reads the intent, titles the toolbar by connection type, loads or creates the
 * saved settings list, resolves the entry to edit, builds both fragments and wires the pager. A
 * KEY_PRINT_INFO extra selects edit mode; without it a new PrintInfo is created. Accept, cancel
 * and back are passed to the form fragment, which handles saving and leaving.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.StringUtils;

import app.pos.ui.FragmentListPagerAdapter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;

public class PrintItemCheckingDetailActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    private PrintCheckingFragment printerCheckingFragment;
    private MobilePrintPreviewFragment mMobilePrintPreviewFragment;
    private FragmentListPagerAdapter mFragmentListPagerAdapter;
    private List<Fragment> mFragments;

    /**
     * Stays null if reading the extras throws; otherwise it comes from ConnectType.getConnectType
     * for KEY_CONNECT_PRINT_TYPE, which defaults to 0.
     */
    private ConnectType connectType = null;
    private PrintInfo printInfo = null;
    private PrintInforList printInfoList;
    /**
     * True when KEY_REQUEST_CODE is 2002 or absent, since the default is 2002. It selects the
     * preview method and is passed to the form fragment.
     */
    private boolean isRequestFromMain = true;

    @Override
    public void initView() {
        ButterKnife.bind(this);
        boolean isAddMode = true;
        try {
            int communicationType = getIntent().getIntExtra("KEY_CONNECT_PRINT_TYPE", 0);
            connectType = ConnectType.getConnectType(communicationType);
            int currentScreenID = getIntent().getIntExtra("KEY_REQUEST_CODE", 2002);
            isRequestFromMain = currentScreenID == 2002;

            printInfo = (PrintInfo) getIntent().getSerializableExtra("KEY_PRINT_INFO");
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
        switch (connectType) {
            case WIFI:
                toolbarTitle.setText(getResources().getString(R.string.printer_setting_label_lan));
                break;
            case BLUETOOTH:
                toolbarTitle.setText(getResources().getString(R.string.printer_setting_label_bluetooth));
                break;
            case SUNMI:
                toolbarTitle.setText(getResources().getString(R.string.sunmi_printer_setting));
                break;
            default:
                toolbarTitle.setText(getResources().getString(R.string.setting_print));
                break;
        }
        // A printInfo from the intent means edit mode; loadPrintInfo then replaces it with the
        // matching saved entry.
        if (printInfo != null)
            isAddMode = false;

        // loadPrintInfo must run before createFragments, because the form fragment takes printInfo
        // and printInfoList in its constructor. In the other order it would receive the intent
        // copy, or null in add mode.
        loadPrintInfo(isAddMode);
        createFragments(isAddMode);
        btnAccept.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Registering this activity replaces the click listener the binding put on the back icon,
        // so taps reach onClick, which asks the form fragment to cancel.
        imgBack.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        setupViewPager();
    }

    private void createFragments(boolean isAddMode) {
        mFragments = new ArrayList<>();
        printerCheckingFragment = new PrintCheckingFragment(isAddMode, connectType, printInfo, printInfoList, isRequestFromMain);
        mMobilePrintPreviewFragment = new MobilePrintPreviewFragment();
        mFragments.add(printerCheckingFragment);
        mFragments.add(mMobilePrintPreviewFragment);
    }

    private void loadPrintInfo(boolean isAddMode) {
        try {
            if (isRequestFromMain) {
                printInfoList = MISACommon.getItemCheckingPrintInfo();
            } else {
                printInfoList = MISACommon.getItemCheckingPrintInfo();
            }
            // On first use there is no saved list, so an empty one is created and stored at once
            // and later reads find a list.
            if (printInfoList == null) {
                printInfoList = new PrintInforList();
                // cache and save settings
                savePrintInfoList();
            }

            // The new entry takes the intent's connection type only when one was resolved.
            if (isAddMode) {
                this.printInfo = new PrintInfo();
                if (connectType != null) {
                    printInfo.setEConnectType(connectType);
                }
            } else {
                // Uses the saved entry whose IP/MAC and printer name both equal the intent copy's;
                // if none matches, the intent copy stays. Commons-codec StringUtils.equals treats
                // two nulls as equal, so two null names match.
                List<PrintInfo> lstPrintInforMations = printInfoList.getPrintInfoList();
                if (lstPrintInforMations != null && lstPrintInforMations.size() > 0) {
                    for (PrintInfo printInforMation : lstPrintInforMations) {
                        if (StringUtils.equals(printInfo.getIpMac(), printInforMation.getIpMac()) && StringUtils.equals(printInfo.getPrinterName(), printInforMation.getPrinterName())) {
                            printInfo = printInforMation;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void savePrintInfoList() {
        try {
            if (isRequestFromMain) {
                MISACommon.savePrintItemCheckingSetting(printInfoList);
            } else {
                MISACommon.savePrintItemCheckingSetting(printInfoList);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupViewPager() {
        mFragmentListPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), 1, this, mFragments);
        viewPager.setAdapter(mFragmentListPagerAdapter);
        // The limit covers both pages, so neither fragment is destroyed when switching tabs and
        // the form keeps its input.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MISACommon.hideKeyboardFromActivity(PrintItemCheckingDetailActivity.this);
                // Each time the preview tab (position 1) is selected, the preview is rebuilt from
                // the form's current PrintInfo, so it shows unsaved edits.
                if (tab.getPosition() == 1)
                    showPrintPreview(printerCheckingFragment.getPrintInfo());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void showPrintPreview(PrintInfo info) {
        try {
            // From the main screen the preview uses previewPrintLayout, otherwise
            // buildPreviewView. A failure is logged and the preview is left as it was.
            if (isRequestFromMain)
                mMobilePrintPreviewFragment.previewPrintLayout(info);
            else
                mMobilePrintPreviewFragment.buildPreviewView(info);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back does not finish the activity directly; the form fragment's cancel handling
        // decides.
        printerCheckingFragment.onClickCancel();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_print_item_checking_detail;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_back:
                printerCheckingFragment.onClickCancel();
                break;
            case R.id.dialog_key_btnAccept:
                // Both buttons first bring the pager back to the form page, then let the form
                // fragment act.
                if (viewPager.getCurrentItem() > 0)
                    viewPager.setCurrentItem(0);
                printerCheckingFragment.onClickAccept();
                break;
            case R.id.dialog_key_btnCancel:
                if (viewPager.getCurrentItem() > 0)
                    viewPager.setCurrentItem(0);
                printerCheckingFragment.onClickCancel();
                break;
        }
    }

    @OnClick(R.id.img_back)
    public void onClickBack(View view) {
        // Target of the binding's debounced listener on the back icon. It closes the activity
        // without going through the form fragment.
        finish();
    }
}
