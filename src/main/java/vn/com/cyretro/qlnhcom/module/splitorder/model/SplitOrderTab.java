/*
 * Pairs one tab's title with the fragment that shows it and the split-order data behind it. The
 * title can be rebuilt from the wrapped order's number. Whether the tab is the root order is read
 * from the wrapper, not stored separately.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.model;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl.SplitOrderMobileFragment;

public class SplitOrderTab {
    private boolean isRootOrder;
    private String titleTab;
    private SplitOrderMobileFragment fragment;
    private SplitOrderWrapper splitOrderWrapper;

    public SplitOrderTab(String titleTab, SplitOrderMobileFragment fragment, SplitOrderWrapper splitOrderWrapper) {
        this.titleTab = titleTab;
        this.fragment = fragment;
        this.splitOrderWrapper = splitOrderWrapper;
    }

    /**
     * This getter has a side effect. When the wrapped order has a non-empty order number, it
     * overwrites titleTab with the localized order label, a space and that number. For example,
     * order number 12 gives "<label> 12", and getTitleTab returns that same text afterwards.
     * Otherwise the title stays as it was set.
     */
    public String getTitleTabWithOrderNo() {
        if(splitOrderWrapper != null && splitOrderWrapper.getOrder() != null
                && !MISACommon.isNullOrEmpty(splitOrderWrapper.getOrder().getOrderNo())){
            titleTab = String.format("%s %s", MyApplication.getAppContext().getString(R.string.tab_layout_title_order)
                    , splitOrderWrapper.getOrder().getOrderNo());
        }
        return titleTab;
    }

    /**
     * Returns false when no wrapper is set. Otherwise it returns the wrapper's own root flag.
     */
    public boolean isRootOrder() {
        return splitOrderWrapper!= null && splitOrderWrapper.isRootOrder();
    }

    public SplitOrderTab(){

    }

    public SplitOrderMobileFragment getFragment() {
        return fragment;
    }

    public SplitOrderWrapper getSplitOrderWrapper() {
        return splitOrderWrapper;
    }

    public String getTitleTab() {
        return titleTab;
    }

    public void setFragment(SplitOrderMobileFragment fragment) {
        this.fragment = fragment;
    }

    public void setSplitOrderWrapper(SplitOrderWrapper splitOrderWrapper) {
        this.splitOrderWrapper = splitOrderWrapper;
    }

    public void setTitleTab(String titleTab) {
        this.titleTab = titleTab;
    }
}
