/*
 * Draws pending self-orders as list rows, one per SelfOrderMaster, through the base adapter's
 * cached view lookup. Phones show extra head-count and member-phone fields that tablets skip,
 * decided by the isTab resource read at construction. The row whose master ID equals the one set
 * by setSelectedMasterId is highlighted, and callers refresh the list after changing it.
 */
package app.pos.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.CommonBaseAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SelfOrderMaster;

public class SelfOrderListAdapter extends CommonBaseAdapter<SelfOrderMaster> {
    private Context appContext;
    private boolean isTab = false;
    private String selectedMasterId;

    public SelfOrderListAdapter(Context context, List<SelfOrderMaster> data) {
        super(context, data);
        this.appContext = context;
        // Read once here; every bind then uses it to decide whether the phone-only views are
        // looked up and filled.
        isTab = appContext.getResources().getBoolean(R.bool.isTab);
    }

    @Override
    protected void onBindDataToView(ViewHolder viewHolder, SelfOrderMaster item, int position) {
        try {
            TextView tvTableName = (TextView) viewHolder.findViewCached(R.id.tvTableName);
            TextView tvOrderNo = (TextView) viewHolder.findViewCached(R.id.tvOrderNo);
            TextView tvOrderDate = (TextView) viewHolder.findViewCached(R.id.tvOrderDate);
            TextView tvCustomerName = (TextView) viewHolder.findViewCached(R.id.tvCustomerName);

            LinearLayout lnRootView = (LinearLayout) viewHolder.findViewCached(R.id.lnRootView);

            if (!isTab) {
                TextView tvNumberCustomer = (TextView) viewHolder.findViewCached(R.id.tvNumberCustomer);
                TextView tvPhoneNumber = (TextView) viewHolder.findViewCached(R.id.tvPhoneNumber);
                //  Số lượng khách
                tvNumberCustomer.setText(String.valueOf(item.getNumberOfPeople()));
                //Hiển thị số điện thoại hội viên
                tvPhoneNumber.setText(!MISACommon.isNullOrEmpty(item.getMembershipTel()) ? item.getMembershipTel() : "");
            }

            // TextUtils.equals is null-safe and treats two nulls as equal, so while no ID is set
            // any order with a null master ID is also highlighted.
            if (TextUtils.equals(item.getMasterID(), selectedMasterId)) {
                lnRootView.setBackgroundResource(R.color.my_blue_light);
            } else {
                lnRootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            }
            // Tên phòng bàn
            tvTableName.setText(MISACommon.isNullOrEmpty(item.getOrderTableName()) ? item.getTableName() : item.getOrderTableName());
            // Hiển thị order No
            tvOrderNo.setText(!MISACommon.isNullOrEmpty(item.getOrderNo()) ?
                    String.format(appContext.getResources().getString(R.string.split_order_title_order), item.getOrderNo()) :
                    item.isNewCall() ?
                            appContext.getString(R.string.self_order_label_customer_request_new_self_order) :
                            appContext.getString(R.string.self_order_label_customer_request_exist_add_self_order));
            // Hiển thị thời gian order
            tvOrderDate.setText(String.format(Locale.getDefault(), appContext.getResources().getString(R.string.sync_error_option_minute), MISACommon.getMinutesSince(item.getOrderDate())));
            // tên khách hàng
            tvCustomerName.setText(!MISACommon.isNullOrEmpty(item.getMembershipName()) ? item.getMembershipName() : "");

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Takes effect on the next bind; it does not refresh the list by itself.
     */
    public void setSelectedMasterId(String masterId) {
        this.selectedMasterId = masterId;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.view_item_5food_self_order_mobile;
    }
}
