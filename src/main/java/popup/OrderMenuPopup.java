/*
 * Shows a modal list popup of order menu buttons, anchored to a view, and sized like the invoice
 * menu. setMenuButtons loads the buttons into the adapter and attaches it. show() measures every
 * row and sets the content width to the widest row plus 25 px before opening. The popup also
 * carries an Order that callers set and read back; the popup itself never reads it.
 */
package popup;

import android.app.ActionBar;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.OrderMenuButtonAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;

public class OrderMenuPopup extends ListPopupWindow {

    private OrderMenuButtonAdapter adapter;

    private Order order;

    private boolean isTab;

    public OrderMenuPopup(Context context, View anchor) {

        super(context);

        this.adapter = new OrderMenuButtonAdapter(context);

        // Read from a boolean resource, so the value depends on the device's resource
        // configuration.
        this.isTab = context.getResources().getBoolean(R.bool.isTab);

        setAnchorView(anchor);

        setModal(true);
    }

    /**
     * Returns {widest row width, count × 50 dp}. Each view type reuses one scratch view, and
     * UNSPECIFIED specs give each row its natural width.
     */
    private int[] measureContent() {

        View[] views = new View[adapter.getViewTypeCount()];

        int deviceWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int deviceHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int width = 0;

        for (int i = 0; i < adapter.getCount(); ++i) {

            int type = adapter.getItemViewType(i);

            views[type] = adapter.getView(i, views[type], null);

            // getView receives a null parent here, so each row gets explicit WRAP_CONTENT params
            // before it is measured.
            views[type].setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            views[type].measure(deviceWidth, deviceHeight);

            width = Math.max(width, views[type].getMeasuredWidth());
        }

        int[] size = new int[2];
        size[0] = width;
        // If dpToPx(50) gives 100, three buttons give 300. show() reads only index 0.
        size[1] = (int) (adapter.getCount() * MISACommon.dpToPx(50));
        return size;
    }

    public Order getOrder() {
        return order;
    }

    /**
     * Exposes the adapter so callers can reach its state directly.
     */
    public OrderMenuButtonAdapter getAdapter() {
        return adapter;
    }

    public void setMenuButtons(List<OrderMenuButton> buttons) {

        adapter.setButtons(buttons);

        // The adapter is attached again on every call, so the new buttons show on the next show().
        super.setAdapter(adapter);
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public void setContentWidth(int width) {
        super.setContentWidth(width);
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
    }

    @Override
    public void show() {
        try {
            // The list view may not exist before the first show, so its params are applied only
            // when it is present.
            if (getListView() != null) {
                FrameLayout.LayoutParams lldPopupTeamParam = new FrameLayout.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                getListView().setLayoutParams(lldPopupTeamParam);
            }
            // For example, a widest row of 200 px gives a content width of 225. A failure here is
            // logged and the popup still opens.
            int width = measureContent()[0] + 25;
            setContentWidth(width);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.show();
    }
}
