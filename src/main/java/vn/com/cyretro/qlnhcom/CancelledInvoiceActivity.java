/*
 * Shows the invoices of the open shift that can still be cancelled or edited, narrowed by the
 * search box. onResume reloads them from the local database each time the screen comes back, and
 * filter reapplies the current search text and shows the empty-state text when no row is left. The
 * adapter's row buttons pass a position, which is mapped to an invoice for cancelInvoice or
 * editInvoice. A cancellation runs in a database transaction, and only a successful one removes
 * the row.
 */
package vn.com.cyretro.qlnhcom;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCanceledInvoiceAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.CancelReasonDialog;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.view.SearchTextWatcher;

/**
 * Invoices of the shift now open that can still be cancelled or edited: cancelling asks the
 * reason, editing opens the invoice's payment screen in edit mode.
 */
public class CancelledInvoiceActivity extends BaseActivity {

    private RecycleViewCanceledInvoiceAdapter adapter;
    private EditText etSearch;
    private TextView tvNoData;

    @Override
    public int getLayout() {
        return R.layout.activity_cancelled_invoice;
    }

    @Override
    public void initView() {
        try {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.cancel_invoice_title);
            // The back control closes this screen.
            setBackClosesScreen();
            tvNoData = findViewById(R.id.tvNoData);
            etSearch = findViewById(R.id.etSearch);
            RecyclerView rvData = findViewById(R.id.rvData);
            adapter = new RecycleViewCanceledInvoiceAdapter(this);
            adapter.setClickItemListener(new RecycleViewCanceledInvoiceAdapter.IClickItemListener() {
                @Override
                public void onCancelled(int position) {
                    // A position outside 0 to count - 1, such as -1 for a row no longer bound, is
                    // ignored.
                    if (position >= 0 && position < adapter.getItemCount()) {
                        cancelInvoice(adapter.getItem(position));
                    }
                }

                @Override
                public void onEditted(int position) {
                    if (position >= 0 && position < adapter.getItemCount()) {
                        editInvoice(adapter.getItem(position));
                    }
                }
            });
            rvData.setLayoutManager(new LinearLayoutManager(this));
            rvData.setAdapter(adapter);
            // Each change to the search text filters the list again.
            etSearch.addTextChangedListener(new SearchTextWatcher(this::filter));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume brings in changes made on the payment screen opened by
        // editInvoice.
        loadData();
    }

    private void loadData() {
        try {
            List<SAInvoice> invoices = null;
            // The open shift is found by its stored start time; with no matching shift record the
            // list is empty.
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().GetShiftRecordByStartTime(SQLiteSAInvoiceBL.getInstance().getShiftStartTime());
            if (shiftRecord != null) {
                invoices = SQLiteSAInvoiceBL.getInstance().getAllSAInvoiceToCancel(shiftRecord.getShiftRecordID());
            }
            // A null query result becomes an empty list, so the screen shows its no-data text.
            if (invoices == null) {
                invoices = new ArrayList<>();
            }
            // The full list is set first, then filtered, so the current search text still applies
            // after a reload.
            adapter.setListOriginal(invoices);
            filter();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void filter() {
        // Visibility is set in the filter's completion callback and uses the filtered count.
        adapter.getFilter().filter(etSearch.getText().toString(), count -> tvNoData.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE));
    }

    private void cancelInvoice(final SAInvoice invoice) {
        try {
            new CancelReasonDialog(invoice, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    // If the transaction fails, the row stays in the list.
                    if (SQLiteSAInvoiceBL.getInstance().cancelSAInvoiceWithTransaction(invoice)) {
                        adapter.removeInvoice(invoice);
                        // Filtering again updates the no-data text once the last row is removed.
                        filter();
                    }
                }

                @Override
                public void clickButtonNegative(int which) {
                }
            }).show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens the invoice's payment screen in edit mode, as the invoice list does: its edit button opens the order's
     * edit screen for the edited order, and the invoice is paid again with it.
     */
    private void editInvoice(SAInvoice invoice) {
        try {
            Intent intent = new Intent(this, PaymentActivity.class);
            // The invoice goes as JSON, with its order id, ref id and cancel reason also sent as
            // separate extras.
            intent.putExtra("KEY_SAINVOICE", GsonHelper.getGson().toJson(invoice));
            intent.putExtra("order_id", invoice.getOrderID());
            intent.putExtra("sa_ref_id", invoice.getRefID());
            intent.putExtra("sa_cancel_reason", invoice.getCancelReason());
            intent.putExtra("KEY_EDIT_INVOICE_CANCELLED", true);
            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
