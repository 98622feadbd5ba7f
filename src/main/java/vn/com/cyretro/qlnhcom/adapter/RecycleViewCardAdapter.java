/*
 * Shows payment cards as tiles in a RecyclerView and reports the tapped card to an ICardOnHandler.
 * Each bind picks one of three looks. The transfer card and cash get a green text tile. The known
 * card types, and custom cards with an uploaded image, get a blue tile with a logo. Anything else
 * gets a blue text tile. Filtering is not offered: getFilter returns null.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.GlideRequestsProvider;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PaymentCardType;
import vn.com.cyretro.qlnhcom.object.Card;

public class RecycleViewCardAdapter extends AbstractListAdapter<Card, RecycleViewCardAdapter.CardViewHolder> {
    /**
     * Receives the tapped card. It may be null, and taps then do nothing.
     */
    ICardOnHandler cardHandler;
    public RecycleViewCardAdapter(Context context, ICardOnHandler cardHandler) {
        super(context);
        this.cardHandler = cardHandler;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        // mData holds the list given to the base adapter, and each row binds the card at its
        // position.
        holder.bind(mData.get(position));
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(mInflater.inflate(R.layout.item_card, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Holds the tile's root, logo image and name views, looked up once when the row is inflated
     * from item_card.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootView;

        private ImageView backgroundView;

        private TextView nameView;

        /**
         * The card now bound to this holder. The click listener reads it at tap time rather than
         * capturing it.
         */
        private Card card;

        public CardViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_card_name);
            rootView = itemView.findViewById(R.id.rl_root_view);
            backgroundView = itemView.findViewById(R.id.img_card_background);
        }

        /**
         * Restores the default tile look: image visible, blue background, the card's name under
         * the image. Branches that hide the image must set every view again, because holders are
         * recycled and keep the previous card's state.
         */
        private void resetCardStyle(){
            backgroundView.setVisibility(View.VISIBLE);
            rootView.setBackgroundResource(R.drawable.background_button_blue_no_border_with_radius);
            nameView.setText(card.getCardName());
        }

        public void bind(Card card) {
            try {
                this.card = card;
                // Cancels any image load still pending for the previous card, so a late result
                // does not land on this recycled view.
                GlideRequestsProvider.withContext(context).clear(backgroundView);
                // The transfer card is matched by its ID before the icon is examined, so it gets
                // the green text tile whatever its icon is. A null ID throws here and is caught
                // below, which leaves the views as they were.
                if (card.getCardID().equals("TRANSFER")){
                    backgroundView.setVisibility(View.GONE);
                    rootView.setBackgroundResource(R.drawable.background_button_green_noborder_with_radius);
                    nameView.setText(this.card.getCardName());
                }else {
                    // Image card types set their logo first and then call resetCardStyle, which
                    // makes the image visible and writes the name under it.
                    switch (PaymentCardType.getCapacity(this.card.getIcon())){
                        // Cash shares the transfer look: a green tile with no image and only the
                        // name.
                        case CASH:
                            backgroundView.setVisibility(View.GONE);
                            rootView.setBackgroundResource(R.drawable.background_button_green_noborder_with_radius);
                            nameView.setText(this.card.getCardName());
                            break;
                        case VISA:
                            backgroundView.setImageResource(R.drawable.ic_visa);
                            resetCardStyle();
                            break;
                        case ATM:
                            backgroundView.setImageResource(R.drawable.ic_atm);
                            resetCardStyle();
                            break;
                        case MASTERCARD:
                            backgroundView.setImageResource(R.drawable.ic_master_card);
                            resetCardStyle();
                            break;
                        case ELECTRONIC:
                            backgroundView.setImageResource(R.drawable.ic_electronic);
                            resetCardStyle();
                            break;
                        case QRIS:
                            backgroundView.setImageResource(R.drawable.ic_qris);
                            resetCardStyle();
                            break;
                        case VISA_DEBIT:
                            backgroundView.setImageResource(R.drawable.ic_visa_debit);
                            resetCardStyle();
                            break;
                        case MASTER_DEBIT:
                            backgroundView.setImageResource(R.drawable.ic_master_debit);
                            resetCardStyle();
                            break;
                        case AMERICAN_EXPRESS:
                            backgroundView.setImageResource(R.drawable.ic_american_express);
                            resetCardStyle();
                            break;
                        case CUSTOM:
                            // A custom card with no file resource falls back to a blue text tile;
                            // otherwise its uploaded image is loaded at 100 by 55 pixels above
                            // the name.
                            if (MISACommon.isNullOrEmpty(card.getFileResourceID())){
                                nameView.setText(this.card.getCardName());
                                backgroundView.setVisibility(View.GONE);
                                rootView.setBackgroundResource(R.drawable.background_button_blue_no_border_with_radius);
                            }else{
                                GlideRequestsProvider
                                        .withContext(context)
                                        .load(CommonHelper.getMapImageUrl(card.getFileResourceID(), card.getExtension()))
                                        .override(100,55)
                                        .fitCenter()
                                        .into(backgroundView);
                                // The Glide load finishes later, so calling resetCardStyle right
                                // after only makes the image view visible and sets the name; the
                                // picture appears when the load completes.
                                resetCardStyle();
                            }
                            break;
                        // Unknown types get the blue text tile, the same look as a custom card
                        // without an image.
                        default:
                            backgroundView.setVisibility(View.GONE);
                            rootView.setBackgroundResource(R.drawable.background_button_blue_no_border_with_radius);
                            nameView.setText(this.card.getCardName());
                            break;
                    }
                }

                // A new listener is set on every bind. It reads the holder's card field when
                // tapped, so it reports whichever card was bound last.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cardHandler != null && CardViewHolder.this.card != null){
                            cardHandler.selectedItem(CardViewHolder.this.card);
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure during bind is only logged, so the row may keep part of its previous
                // card's look.
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Callback that receives the card whose tile was tapped.
     */
    public interface ICardOnHandler {
        void selectedItem(Card card);
    }
}
