/*
 * Loads the branch's time slots, ticks the one matching the slot passed in, and shows them in a
 * list. Accept reads the adapter's selected slot, closes the dialog and then hands the slot to the
 * listener. Cancel and the title-bar close only dismiss.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.TimeSlotAdapter;
import vn.com.cyretro.qlnhcom.business.SalePolicyHelper;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.TimeSlot;

/**
 * Picks the time slot whose sale prices apply, or "not apply". The slot in use is ticked at the
 * start; accept reports the ticked slot.
 */
public class SalePolicyDialog extends BaseDialogFragment {

    private TimeSlot currentTimeSlot;
    private IPriceFollowTimeRangeDialog listener;
    private TimeSlotAdapter adapter;

    /**
     * Used when the fragment is created without arguments; currentTimeSlot and listener stay null,
     * so nothing is ticked and accept reports nothing.
     */
    public SalePolicyDialog() {
    }

    @SuppressLint("ValidFragment")
    public SalePolicyDialog(Context context, TimeSlot currentTimeSlot, IPriceFollowTimeRangeDialog listener) {
        this.currentTimeSlot = currentTimeSlot;
        this.listener = listener;
    }

    @Override
    protected int getDialogWidth() {
        return getDialogWidth(0.5, 0.96);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_sale_policy;
    }

    @Override
    public String getTAG() {
        return SalePolicyDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(R.string.sale_policy_dialog_title);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        // The branch id comes from the cache key Cache_BranchID.
        List<TimeSlot> timeSlots = new SalePolicyHelper().getTimeSlots(CukcukCache.getInstance().getString("Cache_BranchID"));
        for (TimeSlot slot : timeSlots) {
            // A slot is ticked only when both ids are non-null and TimeSlot.equals matches.
            // Example: a null currentTimeSlot leaves every slot unticked.
            slot.setChecked(currentTimeSlot != null && currentTimeSlot.getTimeSlotID() != null && slot.getTimeSlotID() != null
                    && currentTimeSlot.equals(slot));
        }
        RecyclerView rcvTimeSlot = view.findViewById(R.id.dialog_sale_policy_rcvTimeSlot);
        rcvTimeSlot.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TimeSlotAdapter(getActivity(), timeSlots);
        rcvTimeSlot.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.dialog_key_btnAccept) {
                // The selection is read before dismiss, and it stays null if initView has not
                // built the adapter.
                TimeSlot selected = adapter != null ? adapter.getSelectedSlot() : null;
                dismiss();
                // With nothing selected, accept just closes the dialog without calling the
                // listener.
                if (listener != null && selected != null) {
                    listener.clickAccept(selected);
                }
            } else if (id == R.id.dialog_key_btnCancel || id == R.id.btn_title_dialog_close) {
                dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Receives the ticked slot, which is never null, once per accept.
     */
    public interface IPriceFollowTimeRangeDialog {
        void clickAccept(TimeSlot timeSlot);
    }
}
