/*
 * Shows changeset entries in a RecyclerView, one row per entry, each built from the item_changeset
 * layout. A row has a heading with the release and build and a text block. The block lists the bug
 * entries, then the PBI entries, and each section starts with its count.
 */
package vn.com.cyretro.changesetmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ChangesetAdapter extends RecyclerView.Adapter<ChangesetAdapter.Holder> {
    private List<DataSet> listData;
    private LayoutInflater mInflater;

    public ChangesetAdapter(Context context, List<DataSet> listData) {
        mInflater = LayoutInflater.from(context);
        this.listData = listData;
    }

    @Override
    public int getItemCount() {
        // listData must be non-null. The adapter keeps the caller's list by reference, so later
        // changes to that list show up here.
        return listData.size();
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DataSet dataSet = listData.get(position);
        holder.bind(dataSet, position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself. Passing parent still
        // lets the row's XML layout params apply.
        Holder holder = new Holder(mInflater.inflate(R.layout.item_changeset, parent, false));
        return holder;
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView tvReleaseInfo;
        private TextView tvDataChange;

        public Holder(View itemView) {
            super(itemView);
            tvReleaseInfo = (TextView) itemView.findViewById(R.id.tvReleaseInfo);
            tvDataChange = (TextView) itemView.findViewById(R.id.tvDataChange);

        }

        /**
         * Expects getChange non-null; a missing Bug or PBI key in the JSON is shown as a count of
         * zero.
         */
        public void bind(final DataSet obj, final int position) {
            // Release 3 with version 12 gives "3 Build: 12".
            String release = obj.getRelease() + " Build: " + obj.getVersion();
            tvReleaseInfo.setText(release);

            StringBuilder data = new StringBuilder();
            // With bugs ["a", "b"] this section becomes "Bug(2):\n- a\n- b\n".
            data.append("Bug(" + (obj.getChange().getBug() == null ? 0 : obj.getChange().getBug().size()) + "):\n");
            if (obj.getChange().getBug() != null) for (String s : obj.getChange().getBug()) {
                data.append("- ");
                data.append(s);
                data.append("\n");
            }

            StringBuilder pbiData = new StringBuilder();
            // Built the same way as the bug section, in its own builder so it can follow a blank
            // line.
            pbiData.append("PBI(" + (obj.getChange().getPBI() == null ? 0 : obj.getChange().getPBI().size()) + "):\n");
            if (obj.getChange().getPBI() != null) for (String s : obj.getChange().getPBI()) {
                pbiData.append("- ");
                pbiData.append(s);
                pbiData.append("\n");
            }

            // A blank line separates the two sections and two newlines end the block. An entry
            // with neither list gives "Bug(0):\n\nPBI(0):\n\n\n".
            String dataChange = data.toString() + "\n" + pbiData.toString() + "\n\n";

            tvDataChange.setText(dataChange);
        }
    }
}
