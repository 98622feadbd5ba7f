/*
 * Edits the print settings of one kitchen, identified by the KITCHEN_ID extra, across two pager
 * tabs: a settings form and a print preview. initViews first prepares preview order data and loads
 * the kitchen's saved settings, then builds the header, both fragments and the pager. That order
 * matters because each step reads what earlier ones created. The form reports edits through a
 * listener that only sets hasSettingsChanged. The preview is re-rendered from the form values when
 * its tab is selected after a change. Accept, cancel and back are delegated to the form fragment.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;

import print.kitchen.order.KitchenOrderBuilder;
import print.kitchen.order.KitchenSettingsRepository;
import base.BaseButterKnifeActivity;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.FragmentTabAdapter;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.printkitchensetting.PrintKitchenPreviewFragment;
import vn.com.cyretro.qlnhcom.printer.printkitchensetting.PrintKitchenSettingControlFragment;

public class PrintKitchenSettingMobileActivity extends BaseButterKnifeActivity {
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tabSettings)
    TabLayout tabSettings;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.vpPage)
    ViewPager vpPage;

    PrintKitchenSettingControlFragment settingsFragment;
    PrintKitchenPreviewFragment previewFragment;
    private KitchenSettingsRepository kitchenRepository;
    public KitchenOrderBuilder kitchenData;
    private String kitchenId;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Set by any form edit and cleared when the preview is re-rendered, so switching tabs without
     * edits does not render again.
     */
    private boolean hasSettingsChanged = false;

    @OnClick(R.id.dialog_key_btnAccept)
    void onAccept() {
        try {
            settingsFragment.focusIpInput();
            settingsFragment.hideKeyboard();
            settingsFragment.onClickAccept();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.dialog_key_btnCancel)
    void onCancel() {
        back();
    }

    @OnClick({R.id.ivBack})
    void onBack() {
        back();
    }

    /**
     * Shared by cancel and the back icon. After the keyboard is hidden with a delay, the form's
     * confirmExit decides whether to leave.
     */
    private void back() {
        try {
            KeyboardUtils.hideSoftInputDelayed(this, ivBack);
            settingsFragment.confirmExit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_print_kitchen_settings;
    }

    @Override
    public void initViews() {
        try {
            // Without extras, kitchenId stays null and is passed as is to every loader and
            // fragment.
            if (this.getIntent().getExtras() != null)
                kitchenId = this.getIntent().getExtras().getString("KITCHEN_ID");

            // The header reads the kitchen name from the repository, and the pager needs both
            // fragments, so these calls cannot be reordered.
            initDataSources();
            setupHeader();
            setupSettingsFragment();
            setupPreviewFragment();
            setupViewPager();


        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    void setupHeader() {
        btnAccept.setText(getString(R.string.common_dialog_btn_save));
        tvTitle.setText(getString(R.string.lan_print_kitchen_label_title_screen, kitchenRepository.getKitchenName()));
        tvTitle.setSelected(true);
        tvTitle.requestFocus();
    }

    /**
     * Returns the repository's PrintData whose kitchen ID equals kitchenId, with a clone of info
     * attached, or an empty PrintData if none matches. The matched object itself is changed, not a
     * copy. Cloning keeps changes made here out of the form's PrintInfo, such as turning off
     * one-ticket printing in once-item mode.
     */
    public PrintData buildPrintData(PrintInfo info) {
        PrintData data = new PrintData();
        for (PrintData kitchenPrint : kitchenRepository.getPrintDatas()) {
            if (!TextUtils.equals(kitchenPrint.getKitchenID(), kitchenId))
                continue;
            PrintInfo printInfo = MISAClonator.getInstance().cloneObject(info, PrintInfo.class);
            if (settingsFragment.isOnceItemMode())
                printInfo.setIsPrintInOneTicket(false);
            kitchenPrint.setPrintInfo(printInfo);
            data = kitchenPrint;
            break;
        }
        return data;
    }

    void setupSettingsFragment() {
        settingsFragment = PrintKitchenSettingControlFragment.newInstance(kitchenId);
        settingsFragment.setInitialData(kitchenRepository.getPrintInfoJson(), kitchenRepository.getPrintInfo(),
                kitchenRepository.getPrintInfoList(), kitchenRepository.getPrintDatas());
        settingsFragment.setOptionLists(kitchenRepository.getItemOptions58(), kitchenRepository.getTicketOptions58(),
                kitchenRepository.getItemOptions80(), kitchenRepository.getTicketOptions80());
        settingsFragment.setActivity(this);
        // onChangeOption ignores the info it receives and only marks the preview as outdated.
        // onProvideBitmapPrint hands the form the preview fragment's current bitmap.
        settingsFragment.setFragmentListener(new PrintKitchenSettingControlFragment.OnFragmentListener() {
            @Override
            public void onChangeOption(PrintInfo info) {
                try {
                    hasSettingsChanged = true;
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public Bitmap onProvideBitmapPrint() {
                return previewFragment.getPreviewBitmap();
            }
        });
    }

    void initDataSources() {
        kitchenData = new KitchenOrderBuilder();
        // setupPreviewFragment later reads the order and print details that preparePreview builds
        // here.
        kitchenData.preparePreview(kitchenId);
        kitchenRepository = new KitchenSettingsRepository();
        kitchenRepository.load(kitchenId);
    }

    void setupPreviewFragment() {
        previewFragment = PrintKitchenPreviewFragment.newInstance();
        previewFragment.setOrder(kitchenData.getOrder());
        previewFragment.setItems(kitchenData.getPrintOrderDetails());
        // The preview starts with the saved PrintInfo; it gets form values only when it is
        // rendered.
        previewFragment.setPrintInfo(kitchenRepository.getPrintInfo());
    }

    void setupViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(settingsFragment);
        fragments.add(previewFragment);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.print_setting).toUpperCase());
        titles.add(getString(R.string.print_preview).toUpperCase());
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        pagerAdapter.fragments = fragments;
        pagerAdapter.titles = titles;
        vpPage.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages created, so the preview fragment exists for the first
        // render and for later tab switches.
        vpPage.setOffscreenPageLimit(2);
        vpPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                try {
                    // Skips page events that arrive before both fragments are set.
                    if (settingsFragment == null || previewFragment == null)
                        return;

                    settingsFragment.hideKeyboard();

                    // Example: an option edited on the settings page sets the flag, and opening
                    // the preview page applies the form to info. The preview then gets the
                    // repository's PrintInfo and a render of buildPrintData(info) is scheduled.
                    // Switching pages again with no further edit skips all of this.
                    if (hasSettingsChanged) {
                        Fragment fragment = pagerAdapter.getItem(i);
                        if (fragment == previewFragment) {
                            hasSettingsChanged = false;
                            PrintInfo info = settingsFragment.getPreviewInfo();
                            settingsFragment.applyFormToPrintInfo(info);
                            previewFragment.setPrintInfo(kitchenRepository.getPrintInfo());
                            PrintData data = buildPrintData(info);
                            previewFragment.scheduleRender(data);
                        }
                    }

                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabSettings.setupWithViewPager(vpPage);
        // The print draft prints the preview's picture: it is rendered once the pages are up, before PREVIEW is opened.
        vpPage.post(() -> {
            PrintInfo info = settingsFragment.getPreviewInfo();
            settingsFragment.applyFormToPrintInfo(info);
            previewFragment.scheduleRender(buildPrintData(info));
        });
    }
}
