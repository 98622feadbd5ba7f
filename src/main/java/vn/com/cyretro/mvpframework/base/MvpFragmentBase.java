/*
 * Links a fragment's lifecycle to a presenter. Data is set up and the view attached in onCreate,
 * and the layout is inflated from getLayoutId. The presenter is detached when the view is
 * destroyed and attached again when it is recreated.
 */
package vn.com.cyretro.mvpframework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class MvpFragmentBase<T extends MvpView> extends Fragment {
    protected View mRootView;
    /**
     * Set in onDestroyView, so onViewCreated can tell a recreated view from the first one, which
     * onCreate already attached.
     */
    private boolean mViewDestroyed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the presenter lookup, so a presenter created here is seen by the null check
        // below.
        initData();
        if(getPresenter() != null){
            getPresenter().attachView(getMvpView());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false because the fragment manager adds the returned view to the container
        // itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(getPresenter() != null){
            getPresenter().detachView();
        }
        mViewDestroyed = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a recreated view reattaches; the first call skips this because onCreate already
        // attached.
        if(mViewDestroyed && getPresenter() != null){
            getPresenter().attachView(getMvpView());
        }
        mViewDestroyed = false;
        initViews();
    }

    protected abstract void initData();

    protected abstract BasePresenter<T> getPresenter();

    public abstract int getLayoutId();

    protected abstract void initViews();

    public abstract T getMvpView();
}
