/*
 * Shows a modal list popup, anchored to a view, of invoice-detail menu items, each with an icon
 * and a name. setItems hands the list to the inner adapter and attaches that adapter. show()
 * measures every row, sets the content width to the widest row plus padding, and then opens the
 * window. getCount reads the item list without a null check, so setItems must run before show.
 */
package popup;

import android.app.ActionBar;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BaseInvoiceDetailAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.InvoiceDetailMenuItem;

public class InvoiceMenuPopup extends ListPopupWindow {

    private Context context;

    private InvoiceMenuAdapter adapter;

    public InvoiceMenuPopup(@NonNull Context context, View anchor) {
        super(context);
        this.context = context;
        this.adapter = new InvoiceMenuAdapter(this.context);
        setAnchorView(anchor);
        setModal(true);
    }

    /**
     * Returns {widest row width, count × 50 dp}. show() reads only the width.
     */
    private int[] measureContent() {

        // Keeps one scratch view per view type and passes it back to getView, so each row type is
        // inflated once and then only rebound.
        View[] views = new View[adapter.getViewTypeCount()];

        // An UNSPECIFIED spec with size 0 lets each row report its natural width, whatever the
        // device width is.
        int deviceWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int deviceHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int width = 0;

        for (int i = 0; i < adapter.getCount(); ++i) {

            int type = adapter.getItemViewType(i);

            views[type] = adapter.getView(i, views[type], null);

            // Rows are inflated here with no parent, so they get explicit WRAP_CONTENT params
            // before measure.
            views[type].setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            views[type].measure(deviceWidth, deviceHeight);

            width = Math.max(width, views[type].getMeasuredWidth());
        }

        int[] size = new int[2];
        size[0] = width;
        // If dpToPx(50) gives 100, four items yield 400. This value is computed but show() uses
        // only the width.
        size[1] = (int) (adapter.getCount() * MISACommon.dpToPx(50));

        return size;
    }

    public List<InvoiceDetailMenuItem> getItems() {
        return adapter.getItems();
    }

    public void setItems(List<InvoiceDetailMenuItem> items) {
        adapter.setItems(items);
        // The adapter is attached again on every call, so the list shows the new items on the next
        // show().
        super.setAdapter(adapter);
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
            // The list view may not exist yet before the first show, so its params are set only
            // when it does.
            if (getListView() != null) {
                FrameLayout.LayoutParams lldPopupTeamParam = new FrameLayout.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                getListView().setLayoutParams(lldPopupTeamParam);
            }
            // Adds 50 px to the widest row. For example, a widest row of 300 px gives a content
            // width of 350.
            int width = measureContent()[0] + 50;
            setContentWidth(width);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.show();
    }

    /**
     * An inner class so that rows and holders can use the outer popup's context.
     */
    class InvoiceMenuAdapter extends BaseInvoiceDetailAdapter<InvoiceDetailMenuItem> {

        private List<InvoiceDetailMenuItem> items;

        public InvoiceMenuAdapter(Context context) {
            super(context, R.layout.item_invoice_detail_menu_popup);
        }

        public List<InvoiceDetailMenuItem> getItems() {
            return items;
        }

        public void setItems(List<InvoiceDetailMenuItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            InvoiceDetailMenuItem item = items.get(position);

            MenuItemHolder menuItemHolder;

            // A new row is inflated only when there is no recycled view. Its holder is kept in the
            // view's tag so later calls skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(InvoiceMenuPopup.this.context).inflate(R.layout.item_invoice_detail_menu_popup, parent, false);
                menuItemHolder = new MenuItemHolder(convertView);
                convertView.setTag(menuItemHolder);
            } else {
                menuItemHolder = (MenuItemHolder) convertView.getTag();
            }

            menuItemHolder.bind(item);

            return convertView;
        }

        private class MenuItemHolder {

            private ImageView iconView;
            private TextView nameView;

            public MenuItemHolder(View view) {

                iconView = view.findViewById(R.id.ivIcon);
                nameView = view.findViewById(R.id.tvName);
            }

            private void bind(InvoiceDetailMenuItem item) {
                // The icon view may be missing from the row layout. The name view is used without
                // a check.
                if (iconView != null) {
                    iconView.setImageResource(item.getResource());
                }
                nameView.setTextColor(InvoiceMenuPopup.this.context.getResources().getColor(R.color.black));
                // A null or empty name shows as blank text.
                nameView.setText(!MISACommon.isNullOrEmpty(item.getName()) ? item.getName() : "");
            }
        }
    }
}
