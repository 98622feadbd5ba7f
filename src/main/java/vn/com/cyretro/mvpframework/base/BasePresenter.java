package vn.com.cyretro.mvpframework.base;

/**
 * Base presenter that holds the view between attachView and detachView; subclasses reach the
 * view through getMvpView.
 */
public abstract class BasePresenter<T extends MvpView> implements Presenter<T> {

    private T mMvpView;

    @Override
    public void attachView(T mvpView) {
        mMvpView = mvpView;
    }

    @Override
    public void detachView() {
        mMvpView = null;
    }

    /**
     * Null before attachView and after detachView.
     */
    public T getMvpView() {
        return mMvpView;
    }
}
