/*
 * Lists map actions in a vertical RecyclerView inside a popup whose height is fixed by the number
 * of actions. The constructor first sets the action list and adapter, then sets the content view
 * and binds the adapter, and only then computes the height. recyclerView is assigned only in
 * initViews, so it must already be set when bindAdapter runs. setItemClickListener wraps the
 * caller's listener and hands the wrapper to the adapter.
 */
package popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.PopupMapAdapter;
import vn.com.cyretro.qlnhcom.common.BasePopupWindow;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.map.MapAction;

public class MapActionPopup extends BasePopupWindow {

    private int rowCount = 5;

    private RecyclerView recyclerView;
    private PopupMapAdapter adapter;
    private List<MapAction> mapActions;
    private PopupMapAdapter.IMapActionItemClick clickListener;

    @SuppressLint("InflateParams")
    public MapActionPopup(Context mContext, List<MapAction> mapActions) {

        super(mContext);

        this.mapActions = mapActions;

        this.adapter = new PopupMapAdapter(mContext);

        this.init();

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(this.contentView);

        this.bindAdapter();
        this.updateHeight();
        this.setBackgroundDrawable(ContextCompat.getDrawable(mContext, 2131232370));
    }

    private void init() {

    }

    private void updateHeight() {
        // Each row gets 44 dp, plus 6 px overall. If dpToPx(44) gives 88, three actions give 3 ×
        // 88 + 6 = 270 px. An empty list gives 6.
        int height = (int) (mapActions.size() * MISACommon.dpToPx(44)) + 6;

        this.setHeight(height);
    }

    private void bindAdapter() {
        this.recyclerView.setAdapter(this.adapter);
        // The data is set after the adapter is attached, and the explicit notify then redraws the
        // list.
        this.adapter.setData(this.mapActions);
        this.adapter.notifyDataSetChanged();

        // During construction clickListener is still null, so in practice the listener is attached
        // by setItemClickListener.
        if (this.clickListener != null)
            this.adapter.setMapActionItemClick(this.clickListener);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_order_detail_1;
    }

    @Override
    protected void initViews(View contentView) {
        this.recyclerView = contentView.findViewById(R.id.frag_all_table_recycleview_grid);
        // A vertical list that is not reversed, so actions appear top to bottom in list order.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void setupListeners(View contentView) {

    }

    public void setItemClickListener(PopupMapAdapter.IMapActionItemClick listener) {
        // The wrapper also dismisses the popup after onDismiss, and is handed to the adapter below.
        this.clickListener = new PopupMapAdapter.IMapActionItemClick() {
            @Override
            public void onMapActionItemClick(MapAction mapAction) {
                // With a null listener, item clicks are ignored.
                if (listener != null)
                    listener.onMapActionItemClick(mapAction);
            }

            @Override
            public void onDismiss() {
                // When the listener is null, onDismiss neither forwards nor closes the popup.
                if (listener != null) {
                    listener.onDismiss();
                    dismiss();
                }
            }
        };
        // Replaces any wrapper set by an earlier call, so only the latest listener receives
        // clicks.
        this.adapter.setMapActionItemClick(this.clickListener);
    }
}
