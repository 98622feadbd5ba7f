package vn.com.cyretro.mvpframework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog counterpart of MvpFragmentBase: the presenter is attached in onCreate and detached in
 * onDestroyView, and the dialog window takes the width the subclass gives.
 */
public abstract class MvpDialogFragmentBase<T extends MvpView> extends DialogFragment {
    protected View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before attachView so subclasses can build the presenter here; getPresenter may
        // return null, which skips attach and detach.
        initData();
        if (getPresenter() != null) {
            getPresenter().attachView(getMvpView());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Must run before the content view is set.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window only takes its final size once the dialog is shown, so the width is set here.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getPresenter() != null) {
            getPresenter().detachView();
        }
    }

    protected abstract void initData();

    protected abstract BasePresenter<T> getPresenter();

    public abstract int getLayoutId();

    protected abstract void initViews();

    public abstract T getMvpView();

    protected abstract int getDialogWidth();
}
