/*
 * Dagger module that captures a fragment manager, context, tab list and mobile model at
 * construction and passes them to new objects on each request. The mobile control presenter
 * receives the model. The tab adapter receives the manager, the context and the tab list.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.module;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import dagger.Provides;

import java.util.List;

import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderTabAdapter;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.model.ISplitOrderMobileModel;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter.SplitOrderControlMobilePresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter.impl.SplitOrderControlMobilePresenterImpl;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderTab;

@dagger.Module
public class SplitOrderMobileActivityModule {
    private FragmentManager fragmentManager;
    private Context context;
    private List<SplitOrderTab> splitOrderTabList;
    /**
     * Shared by every presenter this module creates; it is stored once and never replaced.
     */
    private ISplitOrderMobileModel splitOrderMobileModel;

    public SplitOrderMobileActivityModule(FragmentManager fragmentManager, Context context, List<SplitOrderTab> splitOrderTabList, ISplitOrderMobileModel splitOrderMobileModel) {
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.splitOrderTabList = splitOrderTabList;
        this.splitOrderMobileModel = splitOrderMobileModel;
    }

    @Provides
    public SplitOrderControlMobilePresenter getSplitOrderControlMobilePresenter() {
        // Each call builds a fresh presenter around the same model instance, so presenters from
        // one module share that model's state.
        return new SplitOrderControlMobilePresenterImpl(splitOrderMobileModel);
    }

    @Provides
    public SplitOrderTabAdapter getSplitOrderTabAdapter() {
        // The module stores the tab list reference from its constructor and hands that same
        // reference to each adapter without copying it. Changes a caller makes to the list are
        // therefore visible to those adapters.
        return new SplitOrderTabAdapter(fragmentManager, context, splitOrderTabList);
    }

}
