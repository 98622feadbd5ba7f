/*
 * Pairs a print settings page and a print preview page, both fragments supplied by the caller, in
 * a two-page pager with the matching titles. updatePreview passes a PrintInfo to the held preview
 * fragment; any exception it throws is logged and swallowed.
 */
package app.pos.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.mobile.controller.MobilePrintPreviewFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobilePrintSettingControlFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import androidx.fragment.app.FragmentPagerAdapter;

public class PrintPagerAdapter extends FragmentPagerAdapter {
    /**
     * kiểu in
     */
    private ConnectType printType;

    private MobilePrintSettingControlFragment settingFragment;
    private MobilePrintPreviewFragment previewFragment;

    private Context context;


    @Override
    public int getCount() {
        // Fixed at two, matching the two cases in getItem and getPageTitle.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return settingFragment;
            case 1:
                return previewFragment;
            default:
                return null;
        }
    }

    public PrintPagerAdapter(Context context, FragmentManager fragmentManager, ConnectType printType, MobilePrintSettingControlFragment settingFragment, MobilePrintPreviewFragment previewFragment) {
        super(fragmentManager);
        this.context = context;
        this.printType = printType;
        this.settingFragment = settingFragment;
        this.previewFragment = previewFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getResources().getString(R.string.print_setting);
            case 1:
                return context.getResources().getString(R.string.print_preview);
            default:
                return null;
        }
    }

    public void updatePreview(PrintInfo printInfo) {
        try {
            previewFragment.updatePrintInfo(printInfo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
