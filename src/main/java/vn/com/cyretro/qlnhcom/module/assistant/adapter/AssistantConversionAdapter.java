/*
 * Displays the assistant chat as a RecyclerView list, with one row for each AssistantConversion
 * item held by the base list adapter. onCreateViewHolder inflates the row layout. bind uses the
 * item type to choose which of the question area, the answer area and the waiting text are
 * visible. When a reply arrives, calling startAnimation on the holder of a pending row stores the
 * text in the item, marks the item as a finished answer and animates the text through TypeWriter.
 * getFilter returns null, so this list offers no filter.
 */
package vn.com.cyretro.qlnhcom.module.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.module.assistant.entities.AssistantConversion;
import vn.com.cyretro.qlnhcom.module.assistant.view.TypeWriter;

public class AssistantConversionAdapter extends AbstractListAdapter<AssistantConversion, AssistantConversionAdapter.ViewHolder> {

    private TypeWriter typeWriter;
    private int lastPosition;

    public AssistantConversionAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // mData is the item list kept by AbstractListAdapter. The holder keeps the item it
        // receives so that startAnimation can update it later.
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout params of the row are resolved against it.
        return new ViewHolder(mInflater.inflate(R.layout.item_assistant_conversion, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvChatAsks;
        private final TypeWriter tvAwser;
        private final View lnAwser;
        private final View lnChatAsk;
        private final TextView tvWatting;
        /**
         * The item most recently bound to this holder. Because startAnimation writes the reply
         * into this object, the change stays with the item when the holder is recycled.
         */
        private AssistantConversion assistantConversion;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvChatAsks = (TextView) itemView.findViewById(R.id.tvChatAsks);
            tvAwser = (TypeWriter) itemView.findViewById(R.id.tvAwser);
            lnAwser = itemView.findViewById(R.id.lnAwser);
            lnChatAsk = itemView.findViewById(R.id.lnChatAsk);
            tvWatting = (TextView) itemView.findViewById(R.id.tvWatting);
        }

        public void bind(AssistantConversion assistantConversion, int position) {
            this.assistantConversion = assistantConversion;
            // Type 0 is a user question: the question bubble and the waiting text are shown and
            // the answer area is hidden. Each branch sets all three containers, so a recycled
            // holder keeps nothing from its previous row.
            if(assistantConversion.getType() == 0) {
                lnChatAsk.setVisibility(View.VISIBLE);
                tvChatAsks.setText(assistantConversion.getContent());
                lnAwser.setVisibility(View.GONE);
                tvWatting.setVisibility(View.VISIBLE);
            } else if(assistantConversion.getType() == 1) {
                // Type 1 is an answer that is still pending, so the answer area shows the "..."
                // placeholder together with the waiting text.
                lnChatAsk.setVisibility(View.GONE);
                tvWatting.setVisibility(View.VISIBLE);
                lnAwser.setVisibility(View.VISIBLE);
                tvAwser.setText("...");
            } else {
                // Any other type is a finished answer, including the type 2 that startAnimation
                // sets. It shows the stored content and hides the waiting text.
                lnChatAsk.setVisibility(View.GONE);
                lnAwser.setVisibility(View.VISIBLE);
                tvWatting.setVisibility(View.GONE);
                tvAwser.setText(assistantConversion.getContent());
            }
        }

        /**
         * Saves the reply into the bound item first and makes it a finished answer (type 2), so a
         * later rebind of this row shows the final text instead of the placeholder. Must only be
         * called after bind, because assistantConversion is null before that.
         */
        public void startAnimation(String mess) {
            assistantConversion.setContent(mess);
            assistantConversion.setType(2);
            tvAwser.setVisibility(View.VISIBLE);
            tvAwser.setText(mess);
            // Posting queues animateText on the UI thread, so it runs after this method returns
            // and after setText has taken effect.
            tvAwser.post(new Runnable() {
                @Override
                public void run() {
                    tvAwser.animateText();
                }
            });
        }
    }

}
