package vn.com.cyretro.qlnhcom.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpView;

/**
 * BaseActivity with a presenter: a presenter that exists before onCreate (injected or built by
 * getPresenter) is attached before the screen's hooks run, and it is detached in onDestroy.
 * Subclasses that build their presenter in onCreateData attach it there.
 */
public abstract class BaseMvpActivity<V extends MvpView> extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        BasePresenter<V> presenter = getPresenter();
        if (presenter != null) {
            presenter.attachView(getMvpView());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        BasePresenter<V> presenter = getPresenter();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    protected abstract BasePresenter<V> getPresenter();

    public abstract V getMvpView();
}
