/*
 * Abstract fragment base that inflates a subclass layout, calls the onViewInflated hook, binds
 * ButterKnife and then runs initView, logging any initView failure. On resume and on configuration
 * change, the context is rewrapped through LanguageManager before the superclass call. Activity
 * results received here are passed on to the child fragments. The showToast overloads show a
 * ToastMessageDialog and swallow errors.
 */
package vn.com.cyretro.qlnhcom.butterbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Base fragment khởi tạo layout, xử lý cơ bản
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Filled from getTAG in onCreate, so it stays null until then.
     */
    protected String tag;

    // Hook for subclasses, called right after the layout is inflated
    public void onViewInflated(View rootView) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After its own handling, each child fragment that is present, not detached and not being
        // removed gets the same result, so nested fragments that started an activity still receive
        // its result.
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null)
            return;
        List<Fragment> fragments = fragmentManager.getFragments();
        // With no child fragments there is nothing to forward.
        if (fragments == null || fragments.size() == 0)
            return;
        for (Fragment f : fragments) {
            if (f != null && !f.isDetached() && !f.isRemoving())
                f.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            LanguageManager.getInstance().wrapContext(getContext());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getTAG();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        // The hook runs before ButterKnife binding, so bound fields are still null inside
        // onViewInflated.
        onViewInflated(view);
        // khởi tạo butterknife
        ButterKnife.bind(this, view);
        // A failure in initView is logged and the view is still returned, leaving the screen
        // partly initialised rather than crashing.
        try {
            // ánh xạ view
            initView(view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        try {
            // The context is rewrapped before super.onResume so that resumed views pick up the
            // current language.
            LanguageManager.getInstance().wrapContext(getContext());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onResume();
    }

    /**
     * Trả về id layout
     */
    protected abstract int getLayout();

    /**
     * Ánh xạ view
     */
    protected abstract void initView(View view);


    /**
     * Trả về TAG của class
     */
    protected abstract String getTAG();


    /**
     * Hiện thông báo dựa trên id string
     */
    protected void showToast(int messageId) {
        try {
            // getString throws if the fragment is not attached. That exception is caught, so
            // nothing is shown.
            String message = getString(messageId);
            showToast(message);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiện thông báo
     */
    protected void showToast(String message) {
        try {
            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), message);
            messageDialog2.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
