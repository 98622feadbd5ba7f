/*
 * Shows payment cards as tiles, each with an icon for its card type and a tick on the selected
 * one. The selection is one index, selectedPosition, shared by every holder, where -1 means none.
 * A click sets the index from the tapped tile's tag, redraws the list and passes the card at that
 * index to the listener. getSelectedCard reads the card back from the same index. setDataList only
 * stores the list, so the caller refreshes the adapter and keeps selectedPosition within the new
 * list's bounds.
 */
package app.pos.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.GlideRequestsProvider;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PaymentCardType;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.BSPaymentOptionDialog;
import vn.com.cyretro.qlnhcom.object.Card;

public class PaymentCardAdapter extends RecyclerView.Adapter<PaymentCardAdapter.CardViewHolder> {

    private Context context;
    List<Card> cards;

    private BSPaymentOptionDialog.IPaymentTypeAdapter listener;
    /**
     * vị trí phương thức được chọn
     * -1: không có phương thức nào được chọn
     */
    private int selectedPosition = -1;

    public PaymentCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null when nothing is selected; any other index is used directly, so it has to be
     * valid for the current list.
     */
    public Card getSelectedCard() {
        if (selectedPosition == -1)
            return null;
        return cards.get(selectedPosition);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(context).inflate(R.layout.item_payment_type_card, parent, false);
        return new CardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        holder.bind(cards.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, as before setDataList, shows no tiles.
        return cards == null ? 0 : cards.size();
    }

    public void setSelectionListener(BSPaymentOptionDialog.IPaymentTypeAdapter listener) {
        this.listener = listener;
    }

    /**
     * Stores the list without notifying and leaves the selection index unchanged.
     */
    public void setDataList(List<Card> cards) {
        this.cards = cards;
    }

    /**
     * Sets the index without redrawing or calling the listener; it shows on the next bind.
     */
    public void setPositionSelected(int position) {
        this.selectedPosition = position;
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        private TextView cardNameView;
        private ImageView backgroundView;
        private LinearLayout rootView;
        private ImageView selectedView;
        private Card card;

        public CardViewHolder(View itemView) {
            super(itemView);
            cardNameView = itemView.findViewById(R.id.tvCardName);
            rootView = itemView.findViewById(R.id.rootView);
            backgroundView = itemView.findViewById(R.id.imgCardBackground);
            selectedView = itemView.findViewById(R.id.imgSelected);
            // The click uses the position stored by bind and then redraws every tile, so the old
            // tick clears and the new one appears.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = (int) v.getTag();
                        selectedPosition = position;
                        notifyDataSetChanged();
                        if (listener != null) {
                            //gọi callback sự thay đổi thẻ
                            listener.onSelectedItem(cards.get(selectedPosition));
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }

        public void bind(Card card) {
            try {

                this.card = card;

                // Storing the position as the tag lets the click listener, created once per
                // holder, know which card this tile shows now.
                rootView.setTag(getAdapterPosition());

                //set cho dấu tick hiển thị khi được chọn
                if (selectedPosition == -1) {
                    selectedView.setVisibility(View.GONE);
                } else if (selectedPosition == getAdapterPosition()) {
                    selectedView.setVisibility(View.VISIBLE);
                } else {
                    selectedView.setVisibility(View.GONE);
                }
                //set tên thẻ
                cardNameView.setText(card.getCardName());

                //set ảnh thẻ
                PaymentCardType cardType = PaymentCardType.getCapacity(card.getIcon());
                // Made visible first because a recycled tile may have hidden it.
                backgroundView.setVisibility(View.VISIBLE);
                // theo từng loại thẻ
                if (cardType == PaymentCardType.ATM) {
                    backgroundView.setImageResource(R.drawable.ic_atm);
                } else if (cardType == PaymentCardType.VISA) {
                    backgroundView.setImageResource(R.drawable.ic_visa);
                } else if (cardType == PaymentCardType.MASTERCARD) {
                    backgroundView.setImageResource(R.drawable.ic_master_card);
                } else if (cardType == PaymentCardType.VISA_DEBIT) {
                    backgroundView.setImageResource(R.drawable.ic_visa_debit);
                } else if (cardType == PaymentCardType.MASTER_DEBIT) {
                    backgroundView.setImageResource(R.drawable.ic_master_debit);
                } else if (cardType == PaymentCardType.AMERICAN_EXPRESS) {
                    backgroundView.setImageResource(R.drawable.ic_american_express);
                } else if (cardType == PaymentCardType.ELECTRONIC) {
                    backgroundView.setImageResource(R.drawable.ic_electronic);
                } else if (cardType == PaymentCardType.QRIS) {
                    backgroundView.setImageResource(R.drawable.ic_qris);
                } else if (cardType == PaymentCardType.CUSTOM) {
                    // nếu là thẻ custom thì load ảnh custom
                    if (MISACommon.isNullOrEmpty(card.getFileResourceID())) {
                        // INVISIBLE rather than GONE keeps the tile's layout size the same as
                        // tiles that show an image.
                        backgroundView.setVisibility(View.INVISIBLE);
                    } else {
                        GlideRequestsProvider.withContext(context)
                                .load(CommonHelper.getMapImageUrl(card.getFileResourceID(), card.getExtension()))
                                .override(100, 55)
                                .fitCenter()
                                .into(backgroundView);
                    }
                } else {
                    if (card.getCardID().equals("TRANSFER")) {
                        backgroundView.setImageResource(R.drawable.ic_transfer);
                    } else {
                        backgroundView.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
