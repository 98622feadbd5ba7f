/*
 * Dialog that lists areas and reports the one tapped. The constructor hands the context to
 * BaseDialog, keeps the list and title, then fills the views bound in bindViews: the title text, a
 * close button and a ListView backed by an AreaAdapter. A tap looks up the area at the same index
 * in the list and passes it to the listener when both exist, then dismisses the dialog.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import adapter.AreaAdapter;

import base.BaseDialog;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Area;

public class MobileSelectAreaDialog extends BaseDialog {
    private List<Area> areas;

    private String title;

    private ListView lvArea;

    private TextView titleView;

    private View closeButton;

    private ISelectAreaListener selectListener;

    public MobileSelectAreaDialog(Context context, List<Area> areas, String title) {
        super(context);
        this.areas = areas;
        this.title = title;
        // setupViews reads titleView, closeButton and lvArea, so bindViews must have set them
        // before this call.
        setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_dialog_select_area;
    }

    @Override
    public void bindViews(View view) {
        this.lvArea = view.findViewById(R.id.lvArea);
        this.titleView = view.findViewById(R.id.tv_dialog_title);
        this.closeButton = view.findViewById(R.id.btn_title_dialog_close);
    }

    private void setupViews() {
        titleView.setText(this.title);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        // Items are added in the order of areas, which lets the click handler map position i
        // straight back to areas.get(i).
        ArrayAdapter<Area> adapter = new AreaAdapter(context, 0);
        adapter.addAll(areas);
        lvArea.setAdapter(adapter);
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (selectListener != null) {
                        Area area = areas.get(i);
                        if (area != null) {
                            selectListener.onSelected(area);
                        }
                    }
                    // Dismisses even when no listener is set or the tapped entry is null.
                    dismissDialog();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Can be set after construction, because the click handler reads it when an item is tapped.
     */
    public void setSelectListener(ISelectAreaListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface ISelectAreaListener {
        void onSelected(Area selectedArea);
    }
}
