/*
 * Dagger module holding an activity, a split-order source wrapper and a root flag. The detail
 * adapter it provides is built from the activity and flag. The mobile presenter it provides is
 * built from the source wrapper.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.module;

import androidx.fragment.app.FragmentActivity;

import dagger.Provides;

import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderDetailMobileAdapter;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter.SplitOrderMobilePresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter.impl.SplitOrderMobilePresenterImpl;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;

@dagger.Module
public class SplitOrderMobileModule {
    private FragmentActivity mActivity;
    private SplitOrderWrapper mSplitOrderSource;
    /**
     * Passed unchanged to every SplitOrderDetailMobileAdapter this module creates.
     */
    private boolean isRootOrder;

    public SplitOrderMobileModule(FragmentActivity mActivity, SplitOrderWrapper mSplitOrderSource, boolean isRootOrder) {
        this.mActivity = mActivity;
        this.mSplitOrderSource = mSplitOrderSource;
        this.isRootOrder = isRootOrder;
    }

    @Provides
    SplitOrderDetailMobileAdapter getSplitOrderDetailMobileAdapter() {
        return new SplitOrderDetailMobileAdapter(mActivity, isRootOrder);
    }

    @Provides
    SplitOrderMobilePresenter getSplitOrderMobilePresenter() {
        // Every presenter from one module wraps the same source wrapper instance, so they observe
        // each other's changes to it.
        return new SplitOrderMobilePresenterImpl(mSplitOrderSource);
    }

}
