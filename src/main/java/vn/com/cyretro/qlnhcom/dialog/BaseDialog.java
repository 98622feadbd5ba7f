/*
 * Provides an abstract dialog fragment whose frame comes from one shared layout: a title, a close
 * button, a scrolling body, and Cancel and OK buttons. Subclasses supply the body layout, title
 * text, content setup and button actions. onCreateDialog inflates the frame and adds the subclass
 * body. It then wires the buttons, binds ButterKnife on the whole root and passes the root to
 * setupContent before building the AlertDialog. Cancel and OK only forward to the subclass, which
 * decides whether to dismiss.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;

public abstract class BaseDialog extends DialogFragment {

    TextView tvTitle;

    /**
     * Hides the soft keyboard with a delay before dismissing, so it is not left open after the
     * dialog goes. When canDismiss returns false, the close button does nothing.
     */
    private void onCloseClick(View view) {
        if (canDismiss()) {
            KeyboardUtils.hideKeyboardDelayed(getActivity());
            dismiss();
        }
    }

    private void onCancelClick(View view) {
        onNegativeAction();
    }

    private void onOkClick(View view) {
        onPositiveAction();
    }

    /**
     * Lets subclasses veto the close button; the default always allows closing.
     */
    protected boolean canDismiss() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            LanguageManager.getInstance().getAppContext();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_base, null);

        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(getTitleText(getResources()));
        rootView.findViewById(R.id.btnClose).setOnClickListener(v -> onCloseClick(v));

        // The body is inflated without a parent and added to the ScrollView with id container, so
        // it scrolls when it is taller than the dialog.
        View contentView = inflater.inflate(getContentLayoutId(), null);
        ((ScrollView) rootView.findViewById(R.id.container)).addView(contentView);

        rootView.findViewById(R.id.btnCancel).setOnClickListener(v -> onCancelClick(v));
        rootView.findViewById(R.id.btnOk).setOnClickListener(v -> onOkClick(v));

        // Binding runs after the body is attached, so ButterKnife reaches views inside the
        // subclass layout as well as the frame.
        ButterKnife.bind(this, rootView);
        builder.setView(rootView);

        setupContent(rootView);

        return builder.create();
    }

    protected abstract int getContentLayoutId();

    protected abstract String getTitleText(Resources resources);

    protected abstract void onNegativeAction();

    protected abstract void setupContent(View root);

    protected abstract void onPositiveAction();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        try {
            LanguageManager.getInstance().getAppContext();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Uses this class's simple name as the tag, so every subclass shown this way gets the same
     * tag, BaseDialog.
     */
    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, BaseDialog.class.getSimpleName());
    }
}
