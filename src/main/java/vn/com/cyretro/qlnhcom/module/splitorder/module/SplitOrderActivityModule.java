/*
 * Dagger module built with an activity and an order. Each request creates a new control presenter,
 * or a new fragment made from that order.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.module;

import android.app.Activity;

import dagger.Provides;

import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderControlPresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.impl.SplitOrderControlPresenterImp;
import vn.com.cyretro.qlnhcom.module.splitorder.view.impl.SplitOrderFragment;
import vn.com.cyretro.qlnhcom.object.Order;

@dagger.Module
public class SplitOrderActivityModule {
    private Activity activity;
    private Order order;

    public SplitOrderActivityModule(Activity activity, Order order) {
        this.activity = activity;
        this.order = order;
    }

    @Provides
    SplitOrderControlPresenter getPresenter() {
        // Uses no module state, so each request gets an independent presenter.
        return new SplitOrderControlPresenterImp();
    }

    @Provides
    SplitOrderFragment getSplitOrderFragment() {
        // The order given to the constructor is passed on to newInstance exactly as received.
        return SplitOrderFragment.newInstance(order);
    }

}
