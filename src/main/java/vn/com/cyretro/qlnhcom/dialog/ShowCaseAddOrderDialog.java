/*
 * Shows a dimmed full-window overlay for starting a new order, with one main button and three
 * order-type buttons for at-restaurant, delivery and bring-home orders. Callers set fullScreen,
 * marginBase and the click listener before the view is built, because initView reads them once.
 * Full-screen mode hides the main button, shows a tappable backdrop and slides the three buttons
 * into a stack, while the other mode shows only the main button. A tap on an order-type button
 * reports the choice through IAddOrderClickListener and closes the dialog, and a tap on the main
 * button or the backdrop just closes it.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class ShowCaseAddOrderDialog extends BaseDialog implements View.OnClickListener {
    private IAddOrderClickListener addOrderListener;
    private FloatingActionButton fabAddOrder;
    FloatingActionButton fabAddOrderDelivery, fabAddOrderBringHome, fabAddOrderAtRestaurant;
    private LinearLayout layoutAddOrder;
    LinearLayout layoutAddOrderDelivery, layoutAddOrderBringHome, layoutAddOrderAtRestaurant;
    private FrameLayout layoutFullScreen;
    /**
     * Read only in initView; true picks the expanded layout with the three order buttons stacked
     * over a tappable backdrop.
     */
    private boolean fullScreen = false;
    /**
     * Filled from the isTab boolean resource in initView, then reused by animateButtonsIn to
     * choose the spacing between buttons.
     */
    private boolean isTablet = false;
    /**
     * Extra bottom margin in pixels, added to the 12dp margin of the three button rows on phones
     * and ignored on tablets.
     */
    private int marginBase = 0;
    public static ShowCaseAddOrderDialog newInstance() {
        Bundle args = new Bundle();
        // The arguments are empty, so every setting comes through the setters, which must run
        // before the view is created.
        ShowCaseAddOrderDialog fragment = new ShowCaseAddOrderDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mở 3 nút đặt món
     */
    private void animateButtonsIn() {
        // Each button moves up by one step of button size plus spacing, so the three rows form a
        // column above the first one.
        float fabSize = getResources().getDimensionPixelSize(R.dimen.float_action_button_size_normal);
        float offset;
        // Tablets use the normal margin dimension as spacing, and phones use 12dp.
        if (isTablet) {
            offset = getResources().getDimensionPixelSize(R.dimen.margin_size_normal);
        } else {
            offset = getResources().getDimensionPixelSize(R.dimen.margin_12dp);
        }
        // The rows are made visible before animating, since the other mode leaves them GONE.
        layoutAddOrderAtRestaurant.setVisibility(View.VISIBLE);
        layoutAddOrderDelivery.setVisibility(View.VISIBLE);
        layoutAddOrderBringHome.setVisibility(View.VISIBLE);

        // With a step of 56 px button plus 12 px spacing, at-restaurant stays at 0, delivery rises
        // to -68 px and bring-home to -136 px, each over 100 ms.
        layoutAddOrderAtRestaurant.animate().translationY(0).setDuration(100);
        layoutAddOrderDelivery.animate().translationY(-(fabSize + offset)).setDuration(100);
        layoutAddOrderBringHome.animate().translationY(-2 * (fabSize + offset)).setDuration(100);
    }

    /**
     * Closes the dialog but logs the exception instead of throwing if dismiss fails.
     */
    void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sự kiện click vào 3 nút đặt món tại quầy, giao hàng, mang về
     *
     * @param listener listener
     */
    public void setAddOrderClickListener(IAddOrderClickListener listener) {
        this.addOrderListener = listener;
    }

    /**
     * Đặt màn hình full
     *
     * @param fullScreen boolean
     */
    public void setFullScreen(boolean fullScreen) {
        // Takes effect only if set before initView runs; changing it afterwards does not rebuild
        // the layout.
        this.fullScreen = fullScreen;
    }

    /**
     * set lại khoảng cách lề chuẩn
     *
     * @param marginBase int
     */
    public void setMarginBase(int marginBase) {
        // A value in pixels, used only on phones when initView sets the bottom margins.
        this.marginBase = marginBase;
    }

    @Override
    protected int getDialogWidth() {
        // The width is the full screen width, and onStart also stretches the window to fill both
        // directions.
        return MISACommon.getScreenWidth(getActivity());
    }

    @Override
    public String getTAG() {
        return ShowCaseAddOrderDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            // A semi-transparent black background, so the screen behind shows through dimmed.
            getDialog().getWindow().setBackgroundDrawableResource(R.color.black_20);
            getDialog().setOnKeyListener(keyListener);
            // Back and outside touches cannot close the dialog; it closes only from the click
            // handlers below.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            isTablet = getResources().getBoolean(R.bool.isTab);
            layoutAddOrder = view.findViewById(R.id.layout_add_order);
            layoutFullScreen = view.findViewById(R.id.layout_full_screen);
            fabAddOrder = view.findViewById(R.id.fabAddOrder);
            fabAddOrderAtRestaurant = view.findViewById(R.id.btn_add_order_at_restaurant);
            fabAddOrderDelivery = view.findViewById(R.id.btn_add_order_delivery);
            fabAddOrderBringHome = view.findViewById(R.id.btn_add_order_bring_home);
            layoutAddOrderAtRestaurant = view.findViewById(R.id.layout_add_order_at_restaurant);
            layoutAddOrderBringHome = view.findViewById(R.id.layout_add_order_bring_home);
            layoutAddOrderDelivery = view.findViewById(R.id.layout_add_order_delivery);
            if (!isTablet) {
                // With marginBase 100 px and 12dp equal to 36 px, each row gets a 36 px end margin
                // and a 136 px bottom margin. The casts below require the rows to sit in a
                // FrameLayout.
                float marginFABEnd = getResources().getDimension(R.dimen.margin_12dp);
                float marginFABBottom = marginBase + marginFABEnd;
                ViewGroup.LayoutParams params = layoutAddOrderAtRestaurant.getLayoutParams();
                ((FrameLayout.LayoutParams) params).setMargins(0, 0, (int) marginFABEnd, (int) marginFABBottom);
                ((FrameLayout.LayoutParams) layoutAddOrderDelivery.getLayoutParams()).setMargins(0, 0, (int) marginFABEnd, (int) marginFABBottom);
                ((FrameLayout.LayoutParams) layoutAddOrderBringHome.getLayoutParams()).setMargins(0, 0, (int) marginFABEnd, (int) marginFABBottom);
            }
            fabAddOrder.setOnClickListener(this);
            fabAddOrderAtRestaurant.setOnClickListener(this);
            fabAddOrderDelivery.setOnClickListener(this);
            fabAddOrderBringHome.setOnClickListener(this);
            // The backdrop gets a click listener only in full-screen mode, so only there does a
            // tap outside the buttons close the dialog.
            if (fullScreen) {
                layoutAddOrder.setVisibility(View.GONE);
                layoutFullScreen.setVisibility(View.VISIBLE);
                layoutFullScreen.setOnClickListener(this);
                animateButtonsIn();
            } else {
                layoutAddOrder.setVisibility(View.VISIBLE);
                layoutFullScreen.setVisibility(View.GONE);
                layoutAddOrderAtRestaurant.setVisibility(View.GONE);
                layoutAddOrderDelivery.setVisibility(View.GONE);
                layoutAddOrderBringHome.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns false for every key, so none is consumed here; with setCancelable(false), Back still
     * does not close the dialog.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return false;
        }
    };


    @Override
    public void onClick(View v) {
        try {
            // Any exception from the listener or from dismiss is caught and logged below, leaving
            // the dialog open if dismiss did not run.
            switch (v.getId()) {
                case R.id.btn_add_order_at_restaurant:
                    // With no listener set, the order buttons do nothing and the dialog stays
                    // open.
                    if (addOrderListener != null) {
                        addOrderListener.clickAddOrderAtRestaurant();
                        dismiss();
                    }
                    break;
                case R.id.btn_add_order_delivery:
                    if (addOrderListener != null) {
                        addOrderListener.clickAddOrderDelivery();
                        dismiss();
                    }
                    break;
                case R.id.btn_add_order_bring_home:
                    if (addOrderListener != null) {
                        addOrderListener.clickAddOrderBringHome();
                        dismiss();
                    }
                    break;
                // The main button closes the overlay without reporting a choice.
                case R.id.fabAddOrder:
                    dismissSafely();
                    break;
                case R.id.layout_full_screen:
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Stretches the window to the full screen in both directions each time the dialog
            // starts; failures are logged.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_show_case_add_order;
    }

    /**
     * Callbacks for the three order types; each is called just before the dialog dismisses itself.
     */
    public interface IAddOrderClickListener {
        void clickAddOrderAtRestaurant();

        void clickAddOrderDelivery();

        void clickAddOrderBringHome();
    }


}
