/*
 * Abstract dialog base that inflates a subclass-supplied layout, binds ButterKnife fields and then
 * calls initView. Subclasses supply the width, layout id, view setup and tag. When the dialog
 * starts, its window is sized to getDialogWidth with wrap-content height and the dialog is made
 * non-cancelable. On resume and on configuration change, the context is rewrapped through
 * LanguageManager before the superclass call. Both showToast overloads show a ToastMessageDialog,
 * and any exception is logged instead of thrown.
 */
package vn.com.cyretro.qlnhcom.butterbase;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Base dialog khởi tạo layout, xử lý cơ bản
 */
public abstract class BaseDialog extends DialogFragment {
    protected String TAG;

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
        // TAG is read once here, before any view exists, so a subclass's getTAG must not rely on
        // its views or on state set up later.
        TAG = getTAG();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The title feature can only be requested before the window gets its content, and the
            // dialog's content is not set yet at this point.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);

        }
        // The layout is inflated with the hosting activity's inflater, not the one passed in, and
        // is not attached to the container, so getActivity() must be non-null here.
        LayoutInflater activityInflater = getActivity().getLayoutInflater();
        View view = activityInflater.inflate(getLayout(), container, false);
        // khởi tạo butterknife
        ButterKnife.bind(this, view);
        // ButterKnife binding has already run, so bound fields are usable in initView. A failure
        // there is logged and the partly set-up view is still returned.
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
            LanguageManager.getInstance().wrapContext(getContext());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                Window window = getDialog().getWindow();
                // The size is set in onStart because the window exists by then. The width comes
                // from the subclass and the height follows the content.
                window.setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Together with setCanceledOnTouchOutside(false), this means neither the back key nor a
        // touch outside closes the dialog, so only code can dismiss it.
        setCancelable(false);
    }

    public void show(FragmentManager manager) {
        // The fragment tag is getTAG, so the shown dialog can later be found by that tag through
        // the same manager.
        super.show(manager, getTAG());
    }

    /**
     * Số chiều rộng của dialog
     */
    protected abstract int getDialogWidth();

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
    public abstract String getTAG();


    /**
     * Hiện thông báo dựa trên id string
     */
    protected void showToast(int messageId) {
        try {
            // getString fails when the dialog is not attached. That failure is caught and logged,
            // so no toast appears.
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
