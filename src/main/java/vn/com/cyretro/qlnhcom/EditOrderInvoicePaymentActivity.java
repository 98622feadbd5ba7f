/*
 * Hosts the order editor for an invoice on the payment screen. initView decodes the order, its
 * detail lines and table references from JSON extras with the shared Gson and reads the mode. It
 * then puts a new EditOrderInvoicePaymentFragment built from them into the host layout's
 * frContent. An absent JSON extra gives null for that argument, since Gson returns null for null
 * input.
 */
package vn.com.cyretro.qlnhcom;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.EditOrderMode;
import vn.com.cyretro.qlnhcom.fragment.EditOrderInvoicePaymentFragment;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Edits the order of an invoice from the payment screen: the order ("KEY_ORDER_INVOICE_CANCELLED"),
 * its details ("KEY_ORDER_DETAIL_LIST_EDITED") and tables ("KEY_ORDER_TABLE_DINNING_REF_EDITED")
 * come as JSON, "KEY_IS_VIEW_TYPE" tells the mode (editing an invoice when absent). The fragment
 * returns the edited order as the result.
 */
public class EditOrderInvoicePaymentActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void initView() {
        try {
            Intent intent = getIntent();
            Order order = GsonHelper.getGson().fromJson(intent.getStringExtra("KEY_ORDER_INVOICE_CANCELLED"), Order.class);
            // The TypeToken keeps the list's element type, so Gson builds OrderDetail objects
            // rather than generic maps; the same holds for the table list below.
            Type detailListType = new TypeToken<List<OrderDetail>>() {}.getType();
            List<OrderDetail> orderDetails = GsonHelper.getGson().fromJson(intent.getStringExtra("KEY_ORDER_DETAIL_LIST_EDITED"), detailListType);
            Type tableListType = new TypeToken<List<DinningTableReference>>() {}.getType();
            List<DinningTableReference> tables = GsonHelper.getGson().fromJson(intent.getStringExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED"), tableListType);
            // The cast fails if the extra holds another Serializable type, and the catch below
            // then takes it.
            EditOrderMode mode = (EditOrderMode) intent.getSerializableExtra("KEY_IS_VIEW_TYPE");
            if (mode == null) {
                mode = EditOrderMode.EDIT_ORDER_BY_EDIT_INVOICE;
            }
            // commitAllowingStateLoss does not throw when the activity's state is already saved,
            // but the fragment may then be missing after a restore.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frContent, new EditOrderInvoicePaymentFragment(order, orderDetails, tables, mode),
                            EditOrderInvoicePaymentFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            // Any parse or cast failure is only logged and leaves the screen without its fragment.
            MISACommon.logException(ex);
        }
    }
}
