/*
 * Shows a popup for one table, with its name, a list of its orders and an add-order button.
 * initViews looks up the views and routes taps on both the button and the root layout to onClick.
 * Only the add-order tap acts: it asks the diagram fragment to open an order for the popup's map
 * object and then closes the popup.
 */
package popup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewOrderByMapObjectAdapter;
import vn.com.cyretro.qlnhcom.common.BasePopupWindow;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.object.MapObject;

public class ServingPopup extends BasePopupWindow implements View.OnClickListener {
    /**
     * Passes a null context to the base popup window.
     */
    protected ServingPopup() { super(null); }
    private TextView tableNameView;
    private ListView listView;
    private View addOrderButton;
    private MapObject mapObject;
    private DiagramFragment fragment;
    private LinearLayout headerLayout;
    private LinearLayout rootLayout;
    // never assigned in this class
    private ListviewOrderByMapObjectAdapter orderAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.popup_serving;
    }

    @Override
    protected void initViews(View contentView) {

        tableNameView = contentView.findViewById(R.id.popup_serving_tvTableName);
        headerLayout = contentView.findViewById(R.id.ln_header);

        addOrderButton = contentView.findViewById(R.id.popup_serving_tvAddOrder);
        listView = contentView.findViewById(R.id.popup_serving_listview);

        // The root layout shares this click handler, but onClick ignores its id, so a tap there
        // does nothing.
        addOrderButton.setOnClickListener(this);
        rootLayout = contentView.findViewById(R.id.popup_serving_root_layout);
        rootLayout.setOnClickListener(this);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    orderAdapter.getItem(i);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

    }

    @Override
    protected void setupListeners(View contentView) {

    }

    @Override
    public void onClick(View v) {
        // Actions are chosen by view id, so the same handler can serve several views.
        if (v.getId() == R.id.popup_serving_tvAddOrder) {
            try {
                fragment.openTableOrder(mapObject);
                // The popup closes only if openTableOrder returns normally. If it throws, the
                // error is logged and the popup stays open.
                dismiss();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
