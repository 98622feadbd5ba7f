/*
 * Shows voucher cards in a RecyclerView, one row per ItemVoucherCard with its code, expiry,
 * amounts, status badge and selection tick. Callers push new lists through submitList. An
 * AsyncListDiffer compares each new list with the one on screen off the main thread and tells the
 * adapter which rows changed. onBindViewHolder and getItemCount both read the differ's current
 * list. Row taps go through each view holder to the single listener given to the constructor,
 * reported as the row's adapter position.
 */
package vn.com.cyretro.qlnhcom.module.issuevoucher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.enums.VoucherStatus;
import vn.com.cyretro.qlnhcom.object.VoucherCard;

public class VoucherCardAdapter extends RecyclerView.Adapter<VoucherCardAdapter.VoucherCardViewHolder> {
    /**
     * The differ owns the list on screen and sends the adapter's row change calls once each diff
     * finishes, so rows are never added or removed here directly.
     */
    private final AsyncListDiffer<ItemVoucherCard> differ = new AsyncListDiffer<>(this, new DiffUtil.ItemCallback<ItemVoucherCard>() {
        @Override
        public boolean areItemsTheSame(@NonNull ItemVoucherCard oldItem, @NonNull ItemVoucherCard newItem) {
            // Rows count as the same card when their IDs match; each item needs a non-null card
            // and ID, since both are dereferenced.
            return oldItem.getVoucherCard().getVoucherCardID().equals(newItem.getVoucherCard().getVoucherCardID());
        }

        @Override
        public boolean areContentsTheSame(@NonNull ItemVoucherCard oldItem, @NonNull ItemVoucherCard newItem) {
            // Only the ID and the selected flag are compared, so flipping a card's selection
            // rebinds just that row.
            return oldItem.getVoucherCard().getVoucherCardID().equals(newItem.getVoucherCard().getVoucherCardID())
                    && oldItem.isSelected() == newItem.isSelected();
        }
    });
    private final OnVoucherCardClickListener listener;

    @Override
    @NonNull
    public VoucherCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                    int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_voucher_card, parent, false);

        VoucherCardViewHolder viewHolder = new VoucherCardViewHolder(itemView);
        // The click handler reads this field when a tap happens, so it must be set here before the
        // holder is shown.
        viewHolder.listener = listener;

        return viewHolder;
    }

    public VoucherCardAdapter(OnVoucherCardClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the differ's list, the one on screen, which is read-only.
     */
    public List<ItemVoucherCard> getCurrentList() {
        return this.differ.getCurrentList();
    }

    public void submitList(List<ItemVoucherCard> currentItems) {
        // The differ ignores a list instance it already holds, so a fresh copy makes sure a diff
        // runs and keeps later edits to the caller's list out of the differ.
        ArrayList<ItemVoucherCard> newItems = new ArrayList<>(currentItems);
        this.differ.submitList(newItems);
    }

    @Override
    public void onBindViewHolder(@NonNull VoucherCardViewHolder holder, int position) {
        ItemVoucherCard item = differ.getCurrentList().get(position);
        holder.bindData(item);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    public interface OnVoucherCardClickListener {
        void onVoucherCardClick(int position);
    }

    static class VoucherCardViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvVoucherExpiredDate;
        private final TextView tvVoucherAmountRemain;
        private final TextView tvVoucherAmountUsed;
        private final TextView tvVoucherAmount;
        private final TextView tvVoucherCode;
        private final TextView tvVoucherStatus;
        private final ImageView ivCheck;
        /**
         * Filled in by the adapter after construction rather than through the constructor.
         */
        private OnVoucherCardClickListener listener;

        public VoucherCardViewHolder(View itemView) {
            super(itemView);
            tvVoucherCode = itemView.findViewById(R.id.tvVoucherCode);
            tvVoucherAmount = itemView.findViewById(R.id.tvVoucherAmount);
            tvVoucherStatus = itemView.findViewById(R.id.tvVoucherStatus);
            tvVoucherExpiredDate = itemView.findViewById(R.id.tvVoucherExpiredDate);
            tvVoucherAmountUsed = itemView.findViewById(R.id.tvVoucherAmountUsed);
            tvVoucherAmountRemain = itemView.findViewById(R.id.tvVoucherAmountRemain);
            ivCheck = itemView.findViewById(R.id.ivCheck);

            itemView.setOnClickListener(v -> {
                try {
                    if (listener != null) {
                        // During layout changes this position can be RecyclerView.NO_POSITION,
                        // which is passed on unchanged.
                        listener.onVoucherCardClick(getAdapterPosition());
                    }
                } catch (Exception e) {
                    // Anything the listener throws is logged and swallowed so a tap cannot crash
                    // the list.
                    MISACommon.logException(e);
                }
            });
        }

        /**
         * Both branches below set the colour and enabled state, because a recycled holder still
         * carries what the previous row set.
         */
        private void bindData(ItemVoucherCard item) {
            VoucherCard voucherCard = item.getVoucherCard();
            tvVoucherCode.setText(voucherCard.getVoucherCardCode());
            Date expiredDate = voucherCard.getExpiredDate();
            if (expiredDate == null) {
                tvVoucherExpiredDate.setText(itemView.getContext().getString(R.string.issue_voucher_expired_date_unlimited));
            } else {
                tvVoucherExpiredDate.setText(DateTimeUtils.formatDateWithPattern(expiredDate));
            }
            tvVoucherAmount.setText(MISACommon.formatAmountWithMinDigits(voucherCard.getVoucherCardAmount()));
            // The remaining amount is shown as is; the used amount below is derived from it.
            tvVoucherAmountRemain.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(voucherCard.getRemainAmount())));
            // Used = card amount − remaining, computed with PreciseNumber, e.g. 500000 − 120000 =
            // 380000.
            tvVoucherAmountUsed.setText(MISACommon.formatAmountWithMinDigits(Double.valueOf(PreciseNumber.subtract(voucherCard.getVoucherCardAmount(), voucherCard.getRemainAmount()).getValue())));
            VoucherStatus status = voucherCard.getStatus();
            tvVoucherStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), VoucherStatus.getColorOfStatus(status)));
            tvVoucherStatus.setText(VoucherStatus.getDescription(status));
            tvVoucherStatus.setBackgroundResource(VoucherStatus.getBackgroundOfStatus(status));
            // The row is turned off only for Expired or Useless cards that have an expiry date,
            // which stops its click listener from firing; a card with no expiry date stays enabled
            // whatever its status.
            if ((status == VoucherStatus.Expired || status == VoucherStatus.Useless) && expiredDate != null) {
                tvVoucherExpiredDate.setTextColor(ContextCompat.getColor(itemView.getContext(), VoucherStatus.getColorOfStatus(status)));
                itemView.setEnabled(false);
            } else {
                tvVoucherExpiredDate.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.primary_text_color));
                itemView.setEnabled(true);
            }
            // GONE rather than INVISIBLE, so the tick takes no space when the card is not
            // selected.
            ivCheck.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        }
    }
}
