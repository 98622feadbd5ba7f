/*
 * Shows an order-item editing screen as a dialog by hosting an OtherOrderItemsFragment inside it.
 * The constructor builds that child fragment from the order detail, its additions and an int mode.
 * onViewCreated then places it into R.id.lnContent through the child fragment manager. Layout and
 * cancel rules differ by the R.bool.isTab resource. On a tablet the dialog is a fixed-width box
 * that outside touches do not close. On a phone it is full screen and can be dismissed. The mode,
 * label and flag fields are only stored and returned for callers.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.fragment.OtherOrderItemsFragment;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

@SuppressLint("ValidFragment")
public class OtherOrderItemsDialog extends DialogFragment {

    private OtherOrderItemsFragment fragment;
    private OrderType mode;
    private String label;
    private boolean flag;

    @SuppressLint("ValidFragment")
    public OtherOrderItemsDialog(Context context, OrderDetail orderDetail, List<InventoryItemDetailAddition> itemAdditions, int mode) {
        try {
            // Any exception while building the child fragment is logged and swallowed, so fragment
            // stays null and the transaction in onViewCreated then fails and is logged.
            fragment = new OtherOrderItemsFragment(context, orderDetail, itemAdditions, mode);
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }

    public OtherOrderItemsFragment getFragment() {
        return fragment;
    }

    public OrderType getMode() {
        return mode;
    }

    public String getLabel() {
        return label;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setMode(OrderType mode) {
        this.mode = mode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTAG() {
        return OtherOrderItemsDialog.class.getSimpleName();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog gets its own inflated copy of the layout here, separate from the view
        // returned by onCreateView.
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());
        try {
            Window window = dialog.getWindow();
            // The title feature has to be requested before setContentView is called.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (window != null) {
                // A transparent window background lets the layout's own background and shape show.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(view);
                boolean isTablet = getContext().getResources().getBoolean(R.bool.isTab);
                if (isTablet) {
                    dialog.setCanceledOnTouchOutside(false);
                    // Tablet width is 75% of AppConfig.counter, e.g. 1200 gives (int) 900.0 = 900
                    // px, and the height wraps the content.
                    window.setLayout((int) (0.75 * AppConfig.counter), WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    dialog.setCanceledOnTouchOutside(true);
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                }
                // The soft keyboard stays hidden when the dialog opens, even if a field takes
                // focus.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated with container but not attached (false), and ButterKnife binds any
        // annotated views of this class to it.
        View view = getActivity().getLayoutInflater().inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        try {
            initView(view);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean isTablet = getContext().getResources().getBoolean(R.bool.isTab);
        if (isTablet) {
            // This matches onCreateDialog, so on tablets the back key also cannot dismiss the
            // dialog; it must be closed from code.
            setCancelable(false);
        } else {
            setCancelable(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The replace happens on each view creation, and commit() runs it later, not at once.
            getChildFragmentManager().beginTransaction().replace(R.id.lnContent, fragment, OtherOrderItemsFragment.class.getSimpleName()).commit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void show(FragmentManager fragmentManager) {
        // The tag is the class simple name, so findFragmentByTag with getTAG() can locate a shown
        // instance.
        super.show(fragmentManager, getTAG());
    }

    private void initView(View view) {

    }

    private int getLayout() {
        return R.layout.dialog_other_order_items;
    }
}
