/*
 * Lists server entries as a name plus "address:port". A check mark appears on the one entry whose
 * combined text equals selectedAddress. Tapping a row hands its ServerIP and position to the
 * IClickItem listener.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.object.ServerIP;

public class ScanIPAdaper extends AbstractListAdapter<ServerIP, ScanIPAdaper.ServerIpViewHolder> {

    private String selectedAddress;
    private IClickItem listener;
    private Activity activity;
    public ScanIPAdaper(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ScanIPAdaper.ServerIpViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public ScanIPAdaper.ServerIpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_ip_config, parent, false);
        return new ServerIpViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Expected in the same "address:port" form that bind builds. It does not refresh rows, so the
     * caller must notify the adapter for the check mark to move.
     */
    public void setSelectedAddress(String selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    /**
     * Read at tap time, not at bind time.
     */
    public void setListener(IClickItem listener) {
        this.listener = listener;
    }

    public interface IClickItem {
        void onClickView(ServerIP ip, int position);
    }

    public class ServerIpViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, ipText;
        private final View rootView;
        private View checkedIcon;
        public ServerIpViewHolder(View view) {
            super(view);
            rootView = view;
            ipText = rootView.findViewById(R.id.tvIP);
            nameText = rootView.findViewById(R.id.tvName);
            checkedIcon = rootView.findViewById(R.id.ivChecked);
        }

        public void bind(final ServerIP serverIP, final int position) {
            nameText.setText(serverIP.getServerName());
            ipText.setText(serverIP.getServerAddress() + ":" + serverIP.getServerPort());
            // A new listener on every bind captures this row's ServerIP and position.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickView(serverIP, position);
                }
            });

            try {
                // The match is exact text equality on host and port, e.g. selectedAddress
                // "host:80" marks only the entry with address "host" and port 80.
                if (selectedAddress != null && selectedAddress.equals(serverIP.getServerAddress() + ":" + serverIP.getServerPort())) {
                    checkedIcon.setVisibility(View.VISIBLE);
                } else checkedIcon.setVisibility(View.GONE);
            }catch (Exception ex) {
                // Any failure building or comparing the address hides the mark.
                checkedIcon.setVisibility(View.GONE);
            }
        }
    }

}
