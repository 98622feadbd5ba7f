/*
 * Fills a grid of subscriber tiles, each showing an icon, title and content from a SubscriberItem,
 * and turns a tap on a tile into an action chosen by that item's id. Ids 1 to 5 open, through a
 * VIEW intent, the payment-order URL that ServerUrls returns for the same number; id 6 pushes a
 * SubscriberInfoFragment into the container of the hosting SettingsActivity. The click listener is
 * attached once per inflated view and reads the holder's current item at tap time, so bind must
 * run before a tile is shown.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.fragment.SubscriberInfoFragment;
import vn.com.cyretro.qlnhcom.object.SubscriberItem;

public class SubscriberGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SubscriberItem> subscribers = new ArrayList<SubscriberItem>();
    private LayoutInflater inflater;

    public SubscriberGridAdapter(Context context, ArrayList<SubscriberItem> subscribers) {
        this.context = context;
        this.subscribers = subscribers;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each case has its own try, so an action that fails to start is logged and the tap does
     * nothing more; ids outside 1 to 6 match no case and do nothing.
     */
    private void handleItemAction(int mItemId) {
        try {
            switch (mItemId) {
                case 1:
                    try {
                        // Example: a tile with id 1 asks ServerUrls for payment-order URL type 1
                        // and hands it to the app that handles VIEW for that URI.
                        String renewUrl = ServerUrls.getInstance().getPaymentOrderUrl(1);
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(renewUrl));
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                case 2:
                    try {
                        String fnbUpdateType2Url = ServerUrls.getInstance().getPaymentOrderUrl(2);
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(fnbUpdateType2Url));
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                case 3:
                    try {
                        String fnbUpgradeUrl = ServerUrls.getInstance().getPaymentOrderUrl(3);
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(fnbUpgradeUrl));
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                case 4:
                    try {
                        String otherServicesUrl = ServerUrls.getInstance().getPaymentOrderUrl(4);
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(otherServicesUrl));
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
                case 5:
                    try {
                        String appUpdate = ServerUrls.getInstance().getPaymentOrderUrl(5);
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(appUpdate));
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                    break;
                case 6: //View Subscriber Info
                    // The cast requires the grid's context to be a SettingsActivity; any other
                    // context throws ClassCastException, which is caught and logged. The fragment
                    // is added on top of the container rather than replacing its content and goes
                    // on the back stack, so Back pops it and returns to this grid.
                    try {
                        ((SettingsActivity) context).getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.frFragmentContainer, new SubscriberInfoFragment())
                                .addToBackStack(null)
                                .commit();
                        ((SettingsActivity) context).showBackButton();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public SubscriberItem getItem(int i) {
        return subscribers.get(i);
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return subscribers.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SubscriberViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_gridview_subscriber, viewGroup, false);
            // The holder keeps the item it was created with, and bind() replaces it. When a
            // recycled view shows a different item, a tap acts on the id of the one displayed.
            holder = new SubscriberViewHolder(view, getItem(i));
            view.setTag(holder);
        } else {
            holder = (SubscriberViewHolder) view.getTag();
        }
        // bind runs for new and recycled views alike; for a new view it only sets again the item
        // the constructor stored.
        holder.bind(getItem(i));
        return view;
    }

    /**
     * Caches the tile's child views and the item whose id a tap acts on; the item field is the
     * only state the click listener reads.
     */
    private class SubscriberViewHolder {
        private View rootView;
        private ImageView icon;
        private TextView title;
        private TextView content;
        private SubscriberItem item;
        private RelativeLayout itemLayout;

        public SubscriberViewHolder(View view, SubscriberItem subscriberItem) {
            rootView = view;
            icon = (ImageView) view.findViewById(R.id.ivIcon);
            title = (TextView) view.findViewById(R.id.tvTitle);
            content = (TextView) view.findViewById(R.id.tvContent);
            item = subscriberItem;
            itemLayout = (RelativeLayout) view.findViewById(R.id.relSubscriberItem);
            // The listener sits on the relSubscriberItem layout rather than on the root view, so
            // only taps inside that layout trigger an action.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // item is read when the tap happens, not when the listener is created, so
                        // it follows the most recent bind.
                        handleItemAction(item.getmItemId());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }
            });
        }

        public void bind(SubscriberItem subscriberItem) {
            // Replacing item first keeps taps in step with the icon and text set below.
            item = subscriberItem;
            icon.setImageBitmap(subscriberItem.getmIcon());
            title.setText(subscriberItem.getmTitle());
            content.setText(subscriberItem.getmContent());
        }
    }
}
