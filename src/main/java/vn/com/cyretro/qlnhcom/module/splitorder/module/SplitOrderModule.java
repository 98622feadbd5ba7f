/*
 * Dagger module for the split-order screen that keeps an activity and a split-order model. Every
 * request creates a new object. The item adapter and the detail adapter are built on the activity,
 * the control presenter takes no arguments, and the presenter wraps the model.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.module;

import androidx.fragment.app.FragmentActivity;

import dagger.Provides;

import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderDetailAdapter;
import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderItemAdapter;
import vn.com.cyretro.qlnhcom.module.splitorder.model.ISplitOrderModel;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderControlPresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderPresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.impl.SplitOrderControlPresenterImp;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.impl.SplitOrderPresenterImp;

@dagger.Module
public class SplitOrderModule {
    private FragmentActivity mActivity;
    /**
     * Handed to every SplitOrderPresenterImp this module creates, so those presenters share one
     * model.
     */
    private ISplitOrderModel splitOrderModel;

    public SplitOrderModule(FragmentActivity mActivity, ISplitOrderModel splitOrderModel) {
        this.mActivity = mActivity;
        this.splitOrderModel = splitOrderModel;
    }

    @Provides
    SplitOrderItemAdapter getSplitOrderAdapter() {
        return new SplitOrderItemAdapter(mActivity);
    }

    @Provides
    SplitOrderControlPresenter getSplitOrderControlPresenter() {
        // Builds the same presenter type as SplitOrderActivityModule.getPresenter and uses no
        // module state.
        return new SplitOrderControlPresenterImp();
    }

    @Provides
    SplitOrderDetailAdapter getSplitOrderDetailSourceAdapter() {
        // The detail adapter is always created with true as its second argument.
        // SplitOrderMobileModule, by contrast, passes its stored flag to its adapter.
        return new SplitOrderDetailAdapter(mActivity, true);
    }


    @Provides
    SplitOrderPresenter getSplitOrderPresenter() {
        // All presenters made by one module wrap the same model instance passed to the
        // constructor.
        return new SplitOrderPresenterImp(splitOrderModel);
    }

}
