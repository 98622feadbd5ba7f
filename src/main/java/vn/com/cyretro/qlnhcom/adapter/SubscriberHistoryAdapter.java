/*
 * Shows subscriber history in a RecyclerView below a header view supplied by the caller. Position
 * 0 is always the header, with view type 0, so data rows are shifted by one: adapter position p
 * shows subscribers.get(p - 1). onBindViewHolder returns early for the header, so the header is
 * shown exactly as given and never rebound. The list is held as the caller's reference, and its
 * size is read on each count.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.SubscriberHistory;

public class SubscriberHistoryAdapter extends RecyclerView.Adapter<SubscriberHistoryAdapter.SubscriberHistoryViewHolder> {

    private Context context;
    private ArrayList<SubscriberHistory> subscribers;
    private LayoutInflater inflater;
    private View headerView;

    public SubscriberHistoryAdapter(Context context, ArrayList<SubscriberHistory> subscribers, View header) {
        //subscribers sẽ luôn luôn có Header, nên cứ add vào đầu tiên, trước khi hiển thị data
        this.context = context;
        this.subscribers = subscribers;
        this.headerView = header;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(SubscriberHistoryAdapter.SubscriberHistoryViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            return;
        }
        // The minus one undoes the header offset; for example, position 1 shows the first
        // subscriber and position 3 the third.
        final SubscriberHistory subscriber = subscribers.get(position - 1);
        // Adding "" turns the number into text, so setText(CharSequence) is called rather than the
        // int overload that expects a resource id.
        holder.noText.setText(subscriber.getnO() + "");
        // The detail string is rendered as HTML markup.
        holder.detailText.setText(Html.fromHtml(subscriber.getDetail()));
        holder.dateText.setText(subscriber.getDate());
    }

    @Override
    public SubscriberHistoryAdapter.SubscriberHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The caller's header view is used as is, not inflated. Its tvNo, tvDetail and tvDate
            // lookups may return null, which is harmless because header rows are never bound.
            return new SubscriberHistoryAdapter.SubscriberHistoryViewHolder(headerView);
        }
        View view = inflater.inflate(R.layout.item_recycler_subscriber_history, parent, false);
        return new SubscriberHistoryAdapter.SubscriberHistoryViewHolder(view);
    }

    public boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        return subscribers.size() + 1; //Cộng thêm 1 do có header!!!
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

    class SubscriberHistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView noText, detailText, dateText;

        public SubscriberHistoryViewHolder(View itemView) {
            super(itemView);
            noText = itemView.findViewById(R.id.tvNo);
            detailText = itemView.findViewById(R.id.tvDetail);
            dateText = itemView.findViewById(R.id.tvDate);
        }
    }
}
