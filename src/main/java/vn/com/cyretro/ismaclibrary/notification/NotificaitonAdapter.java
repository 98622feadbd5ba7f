/*
 * Binds stored notifications to list rows. The adapter reads from a list that the caller can
 * replace with setListData or change in place through getListData. getView reads items by position
 * and sets each row's title, short content and time. It also sets bold or normal type each time,
 * because rows are recycled.
 */
package vn.com.cyretro.ismaclibrary.notification;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Rows of the notification list: title, short content and time; unread notifications are bold.
 * The list given to setListData is kept by reference.
 */
public class NotificaitonAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Starts empty rather than null, so getCount and getView work before setListData is called.
     */
    private ArrayList<NotificationEntity> listData = new ArrayList<>();

    public NotificaitonAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public ArrayList<NotificationEntity> getListData() {
        return listData;
    }

    public void setListData(ArrayList<NotificationEntity> listData) {
        // A null list is swapped for a new empty one, so the other methods never see null.
        this.listData = listData != null ? listData : new ArrayList<NotificationEntity>();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public NotificationEntity getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < listData.size() ? listData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is only inflated when there is none to reuse. A recycled view keeps its old
            // texts until they are overwritten below.
            convertView = inflater.inflate(R.layout.item_notifycation, parent, false);
        }
        try {
            NotificationEntity entity = listData.get(position);
            TextView titleView = convertView.findViewById(R.id.tvTitle);
            TextView contentView = convertView.findViewById(R.id.tvContent);
            TextView timeView = convertView.findViewById(R.id.tvTime);
            titleView.setText(entity.getTitle());
            // The typeface is set in both cases because a recycled row may still be bold from an
            // earlier unread item.
            titleView.setTypeface(null, entity.isRead() ? Typeface.NORMAL : Typeface.BOLD);
            contentView.setText(entity.getSubContent());
            timeView.setText(entity.getCreateDate());
        } catch (Exception e) {
            // On a failure the exception is logged and the row is still returned, possibly showing
            // texts left over from its previous item.
            MISACommon.logException(e);
        }
        return convertView;
    }
}
