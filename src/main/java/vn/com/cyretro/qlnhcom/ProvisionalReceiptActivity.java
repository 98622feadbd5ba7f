/*
 * Chooses where the invoice comes from with KEY_IS_EDIT_INVOICE. When set, the invoice is parsed
 * from KEY_SA_INVOICE_JSON; otherwise it is read from SQLite by the RefID in "SA_INVOICE". That
 * invoice is handed to a ProvisionalReceiptFragment placed in frContent. A failure is only logged,
 * which leaves the container empty.
 */
package vn.com.cyretro.qlnhcom;

import android.content.Intent;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.fragment.ProvisionalReceiptFragment;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

/**
 * Provisional receipt of an invoice: the saved invoice whose RefID is in "SA_INVOICE", or, while
 * an invoice is edited (KEY_IS_EDIT_INVOICE), the invoice given as JSON.
 */
public class ProvisionalReceiptActivity extends BaseActivity {

    public static final String KEY_SA_INVOICE_JSON = "KEY_SA_INVOICE_JSON";
    public static final String KEY_SA_INVOICE_DETAILS_JSON = "KEY_SA_INVOICE_DETAILS_JSON";
    public static final String KEY_SA_INVOICE_COUPON_JSON = "KEY_SA_INVOICE_COUPON_JSON";
    public static final String KEY_IS_EDIT_INVOICE = "KEY_IS_EDIT_INVOICE";

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void initView() {
        try {
            Intent intent = getIntent();
            SAInvoice invoice;
            // An absent flag defaults to false, so the default source is the saved invoice in the
            // database.
            if (intent.getBooleanExtra(KEY_IS_EDIT_INVOICE, false)) {
                invoice = GsonHelper.getGson().fromJson(intent.getStringExtra(KEY_SA_INVOICE_JSON), SAInvoice.class);
            } else {
                invoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(intent.getStringExtra("SA_INVOICE"));
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frContent, ProvisionalReceiptFragment.newInstance(invoice),
                            ProvisionalReceiptFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
