/*
 * Shows a grid of send rounds, five per row. newInstance stores the current and highest rounds in
 * the arguments, and initView reads them back into fields before building TimesAdapter. The
 * adapter binds position p as round p+1, marks the current round in bold and sends taps to
 * selectTimes. selectTimes closes the dialog and then reports the round to the listener. The close
 * button dismisses the dialog without calling the listener.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Picks the kitchen send round of an item, from 1 to the highest round allowed. The round in use
 * is shown in bold; a tap reports the round and closes the dialog.
 */
public class SetTimeSendKitchenDialog extends BaseDialogFragment {

    private static final String ARG_CURRENT_TIMES = "ARG_CURRENT_TIMES";
    private static final String ARG_MAX_TIMES = "ARG_MAX_TIMES";
    /**
     * The number of grid columns; with maxTimes 12 there are three rows of 5, 5 and 2.
     */
    private static final int COLUMN_COUNT = 5;

    private ISetTimeSendKitchenListener listener;
    /**
     * Defaults to 0, which matches no cell because the rounds start at 1, so nothing is bold.
     */
    private int currentTimes;
    /**
     * Stays 0 when there are no arguments, which gives an empty grid; if only the key is missing,
     * it defaults to 1.
     */
    private int maxTimes;

    public static SetTimeSendKitchenDialog newInstance(int currentTimes, int maxTimes) {
        SetTimeSendKitchenDialog dialog = new SetTimeSendKitchenDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_CURRENT_TIMES, currentTimes);
        args.putInt(ARG_MAX_TIMES, maxTimes);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(ISetTimeSendKitchenListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getDialogWidth() {
        return getDialogWidth(0.4, 0.9);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_set_time_send_kitchen;
    }

    @Override
    public String getTAG() {
        return SetTimeSendKitchenDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            currentTimes = getArguments().getInt(ARG_CURRENT_TIMES, 0);
            maxTimes = getArguments().getInt(ARG_MAX_TIMES, 1);
        }
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.print_common_label_times_send_kitchen);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        RecyclerView rcvTimes = view.findViewById(R.id.dialog_set_time_send_kitchen_rcvTimes);
        rcvTimes.setLayoutManager(new GridLayoutManager(getActivity(), COLUMN_COUNT));
        rcvTimes.setAdapter(new TimesAdapter());
    }

    private void selectTimes(int times) {
        try {
            // Dismisses first, then notifies the listener; with no listener set, a tap only closes
            // the dialog.
            dismiss();
            if (listener != null) {
                listener.onTimeNumberSelected(times);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_dialog_close) {
            dismiss();
        }
    }

    public interface ISetTimeSendKitchenListener {
        void onTimeNumberSelected(int timesToSendKitchenInOrder);
    }

    private class TimesAdapter extends RecyclerView.Adapter<TimesAdapter.TimesViewHolder> {

        @NonNull
        @Override
        public TimesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TimesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_send_kitchen_number, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TimesViewHolder holder, int position) {
            // Rounds are 1-based, so with maxTimes 3 the cells read 1, 2 and 3.
            final int times = position + 1;
            holder.tvTimeNumber.setText(String.valueOf(times));
            // NORMAL is set explicitly so a recycled cell does not keep an earlier bold style.
            holder.tvTimeNumber.setTypeface(null, times == currentTimes ? Typeface.BOLD : Typeface.NORMAL);
            // The round is captured per cell, so each tap reports its own number rather than a
            // shared one.
            holder.itemView.setOnClickListener(v -> selectTimes(times));
        }

        @Override
        public int getItemCount() {
            // A negative maxTimes is clamped to zero cells.
            return Math.max(maxTimes, 0);
        }

        class TimesViewHolder extends RecyclerView.ViewHolder {
            final TextView tvTimeNumber;

            TimesViewHolder(View itemView) {
                super(itemView);
                tvTimeNumber = itemView.findViewById(R.id.tvTimeNumber);
            }
        }
    }
}
