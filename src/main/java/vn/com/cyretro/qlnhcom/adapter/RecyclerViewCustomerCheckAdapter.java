/*
 * Shows customers as a single-choice radio list, where a row may instead stand for creating a new
 * customer. The checked state lives on the items themselves. A tap unchecks the first checked
 * item, checks the tapped one and redraws the whole list, so at most one item stays checked if at
 * most one was checked before.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.CommonBaseAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.ItemCustomerRadioButton;

public class RecyclerViewCustomerCheckAdapter extends CommonBaseAdapter<ItemCustomerRadioButton> {
    private Context context;

    public RecyclerViewCustomerCheckAdapter(Context context, List<ItemCustomerRadioButton> list) {
        super(context, list);
        this.context = context;
    }

    /**
     * Returns the index of the first checked item, or 0 when none is checked or the list is empty.
     * For items [unchecked, checked, unchecked] it returns 1.
     */
    public int getCheckedPosition() {
        int position = 0;
        for (ItemCustomerRadioButton item : mData) {
            if (item.isChecked()) {
                return position;
            }
            position++;
        }
        return 0;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_customer_radio_button;
    }

    @Override
    protected void onBindDataToView(ViewHolder holder, ItemCustomerRadioButton item, int position) {
        RadioButton rbItemCheck = (RadioButton) holder.findViewCached(R.id.rbItemCheck);
        TextView tvTitle = (TextView) holder.findViewCached(R.id.tvTitle);
        TextView tvDescription = (TextView) holder.findViewCached(R.id.tvDescription);
        LinearLayout lnRootView = (LinearLayout) holder.findViewCached(R.id.lnRootView);
        // The create-new row shows a fixed string title and no description.
        if (item.isCreateNewCustomer()) {
            tvTitle.setText(context.getResources().getString(R.string.add_customer_add_new));
            tvDescription.setVisibility(View.GONE);
        } else {
            tvTitle.setText(item.getCustomerName());
            // The address line is shown only when it is non-empty, and GONE removes its space for
            // customers without one.
            if (!MISACommon.isNullOrEmpty(item.getAddress())) {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(item.getAddress());
            } else {
                tvDescription.setVisibility(View.GONE);
            }
        }
        rbItemCheck.setChecked(item.isChecked());
        lnRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With item 1 checked, tapping row 2 unchecks item 1 and checks item 2. When
                    // nothing is checked, item 0 is unchecked, which leaves it as it was.
                    int checkedPositionOld = getCheckedPosition();
                    mData.get(checkedPositionOld).setChecked(false);
                    mData.get(position).setChecked(true);
                    // A full refresh is needed because the previously checked row must redraw its
                    // radio button too.
                    notifyDataSetChanged();
                } catch (Exception ex) {
                    // Any failure here, such as an index outside the list, is logged rather than
                    // thrown.
                    MISACommon.logException(ex);
                }
            }
        });
    }


    public interface ICustomerCheckListener {
        void onItemCustomerCheck(ItemCustomerRadioButton itemCustomerCheck);
    }

}
