/*
 * Full-screen dialog that hosts ListWeighItemFragment in a container and has a back button to
 * close it. onCreateDialog builds a window with no title, a transparent background, match-parent
 * size and the keyboard hidden. onCreateView inflates the layout, binds views with ButterKnife and
 * then calls initView, which adds the fragment. The back image is bound to onBack, which dismisses
 * the dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.fragment.ListWeighItemFragment;

public class ListRequireWeighItemDialog extends DialogFragment {

    @BindView(R.id.imgBtnBack)
    ImageView imgBtnBack;
    @BindView(R.id.layoutContainer)
    FrameLayout layoutContainer;
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own background and edges show.
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(layout);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The keyboard stays hidden when the dialog opens.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return dialog;
    }

    protected int getLayout() {
        return R.layout.dialog_require_weight_item;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(getLayout(), container, false);
        // Binding must happen before initView, which reads layoutContainer's id.
        ButterKnife.bind(this, v);
        try {
            initView();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return v;
    }

    public void initView() {
        try {
            // When a fragment already sits in the container, for example one restored by the child
            // fragment manager, no second copy is added.
            if (getChildFragmentManager().findFragmentById(layoutContainer.getId()) != null) return;
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(layoutContainer.getId(), ListWeighItemFragment.newInstance());
            fragmentTransaction.commit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.imgBtnBack)
    public void onBack(View view) {
        try {
            // The button is briefly disabled so that quick repeated taps do not run dismiss more
            // than once.
            MISACommon.disableViewTemporarily(view);
            MISACommon.hideKeyboardFromViewAndContext(view, getContext());
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
