/*
 * Shows auto-logout settings as a list of checkboxes whose checked state is written straight back
 * onto the items. The editable flag enables or disables every checkbox and is read when a row is
 * bound, so after setEditable the rows need rebinding to reflect it.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.BaseRecycleViewHolder;
import vn.com.cyretro.qlnhcom.object.SettingAutoLogoutItem;

public class SettingAutoLogoutItemAdapter extends BaseRecycleViewAdapter<SettingAutoLogoutItem> {

    /**
     * Cho phep edit, false - khong cho phep edit
     */
    private boolean editable = false;

    public void setEditable(boolean editable){
        this.editable = editable;
    }

    @Override
    public BaseRecycleViewHolder<SettingAutoLogoutItem> getViewHolder(View view) {
        return new SettingAutoLogoutViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_setting_auto_logout;
    }

    public class SettingAutoLogoutViewHolder extends BaseRecycleViewHolder<SettingAutoLogoutItem> {

        @BindView(R.id.tvCheckBox)
        CheckBox tvCheckBox;

        public SettingAutoLogoutViewHolder(View itemView) {
            super(itemView);
            // Binding must come before the listener setup, since tvCheckBox is only assigned by
            // ButterKnife.bind.
            ButterKnife.bind(this, itemView);
            tvCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Fires for user taps, and also for setChecked in bindData when the state
                    // changes. It writes to the item at the holder's current adapter position.
                    getItem().setSelect(isChecked);
                }
            });
        }

        @Override
        public void bindData(SettingAutoLogoutItem item) {
            tvCheckBox.setText(item.getName());
            tvCheckBox.setChecked(item.isSelect());
            tvCheckBox.setEnabled(editable);
        }

        @Override
        public SettingAutoLogoutItem getItem() {
            return getItems().get(getAdapterPosition());
        }

        /**
         * Row clicks are not handled; input goes through the checkbox.
         */
        @Override
        public void onClickItem(SettingAutoLogoutItem item) {

        }
    }
}
