package vn.com.cyretro.qlnhcom.quickservice;

import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.OrderTypeToggleButton;

/**
 * Các phần tử chỉ tồn tại trên toolbar (dùng giao diện dưới dạng truyền tham số
 * cho class khác sử dụng)
 */
public interface IQSToolbarArgs {
    /** TextView để changing title toolbar */
    TextView getTitleToolbar();

    /** Nút chuyển loại order */
    OrderTypeToggleButton getChangeOrderTypeToggle();

    /**
     * Search box on the toolbar, exposed so other classes can attach their own filtering to it.
     */
    AutoCompleteForGrridView getAutoCompleteForGrridViewRef();

    /**
     * Button that clears the search box; it is given out alongside the search box itself.
     */
    ImageView getClearSearchButton();

    /**
     * Spinner that selects the sort order of the item grid.
     */
    Spinner getSpinnerSortTypeRef();
}
