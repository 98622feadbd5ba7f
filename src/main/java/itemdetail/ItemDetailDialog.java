/*
 * Shows one combo group and the foods chosen in it. newInstance keeps the group in a field and
 * gives the dialog an empty arguments bundle. initView wires both close controls, then fills the
 * title, the quantity line and one text row per chosen food. onClick only dismisses.
 */
package itemdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import foodgroup.FoodGroupItem;
import fooditem.SelectFoodItem;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Shows one group of a combo: how many items were chosen out of how many, and the items chosen
 * with their quantities.
 */
public class ItemDetailDialog extends BaseDialogFragment {

    /**
     * Set only by newInstance. When it is null, initView wires the close buttons and leaves the
     * texts and food list as the layout has them.
     */
    private FoodGroupItem group;

    public static ItemDetailDialog newInstance(FoodGroupItem group) {
        ItemDetailDialog dialog = new ItemDetailDialog();
        dialog.group = group;
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    protected int getDialogWidth() {
        // Tablets (isTab) get 40% of the screen width and other devices 90%, so a 1080-px wide
        // phone gets 972 px.
        double width = getResources().getDisplayMetrics().widthPixels;
        return (int) (getResources().getBoolean(R.bool.isTab) ? width * 0.4 : width * 0.9);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_item_detail;
    }

    @Override
    public String getTAG() {
        return ItemDetailDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        if (group == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(group.getGroupName());
        ((TextView) view.findViewById(R.id.dialog_item_detail_tvQuantity)).setText(getString(R.string.item_detail_dialog_quantity,
                MISACommon.formatQuantity(group.calculateSelectedQuantity()), MISACommon.formatQuantity(group.getGroupQuantity())));
        LinearLayout lnFoods = view.findViewById(R.id.dialog_item_detail_lnFoods);
        if (group.getFoods() != null) {
            for (SelectFoodItem food : group.getFoods()) {
                // A food is listed when it is checked or its quantity is above zero. An unchecked
                // food with quantity 0 is left out, while a food with quantity 2 gets a row of its
                // formatted quantity, " x ", then its name.
                if (!food.isChecked() && food.getQuantity() <= 0) {
                    continue;
                }
                TextView tvFood = new TextView(getActivity());
                tvFood.setPadding(24, 8, 24, 8);
                tvFood.setText(MISACommon.formatQuantity(food.getQuantity()) + " x " + food.getName());
                lnFoods.addView(tvFood);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the title close icon and the Cancel button only dismiss the dialog; clicks from any
        // other view do nothing.
        if (id == R.id.btn_title_dialog_close || id == R.id.dialog_key_btnCancel) {
            dismiss();
        }
    }
}
