/*
 * Shows a modal list popup of booking buttons under an anchor view, drawing each row through
 * OrderButtonAdapter. setItems both fills the adapter and attaches it, so it has to be called
 * before show. show stretches the list view to its parent's width, measures every row to find the
 * widest one, and sizes the popup to that width plus 25 px with a wrap-content height. If
 * measuring throws, the error is logged and the popup still opens, keeping the width it had
 * before.
 */
package vn.com.cyretro.qlnhcom.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import java.util.List;

import vn.com.cyretro.qlnhcom.adapter.OrderButtonAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.BookingButtonType;

public class BookingButtonPopup extends ListPopupWindow {

    private OrderButtonAdapter adapter;
    public BookingButtonPopup(Context context, View anchor) {
        super(context);
        adapter = new OrderButtonAdapter(context);
        setAnchorView(anchor);
        setModal(true);
    }

    /**
     * Measures each adapter row with no size limit and returns {widest row width, row count times
     * 50 dp}. For example, rows measuring 120, 180 and 150 px give 180 as the first value. show
     * uses only the first value.
     */
    private int[] measureContentWidth() {
        int maxWidth = 0;
        View itemView = null;
        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Holds one reusable view for each view type, so rows of the same type are measured by
        // recycling a single view. This relies on getItemViewType returning values from 0 to
        // getViewTypeCount() - 1.
        View[] views = new View[adapter.getViewTypeCount()];
        for (int i = 0; i < adapter.getCount(); i++) {
            final int positionType = adapter.getItemViewType(i);

            views[positionType] = itemView = adapter.getView(i, views[positionType], null);
            // Each row gets wrap-content parameters before it is measured with an unspecified
            // width and height.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            final int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        int[] mMeasureParts = new int[2];
        mMeasureParts[0] = maxWidth; // Width
        mMeasureParts[1] = (int) (adapter.getCount() * MISACommon.dpToPx(50)); // Height
        return mMeasureParts;
    }
    public void setItems(List<BookingButtonType> bookingButtonTypes) {
        adapter.setItems(bookingButtonTypes);
        setAdapter(adapter);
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
            ListView listView = getListView();
            if (listView != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                getListView().setLayoutParams(params);
            }
            // Adds 25 px of padding to the widest row; a widest row of 180 px gives a content
            // width of 205 px.
            setContentWidth(measureContentWidth()[0] + 25);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
        // Runs even after a logged exception, so the popup still appears.
        super.show();
    }
    public interface MenuReversetionListener {
        void onCollect();

        void onEdit();

        void onCancel();

        void onOrder();

        void onPrint();
    }
}
