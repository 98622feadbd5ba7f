/*
 * Loads from the server the customers with debts, together with the invoices, and shows the
 * customers that match the search box. loadData starts a new sourceId for each load and stores the
 * reply in receiptOutput. showLedgers then rebuilds the adapter from that stored reply, both after
 * each load and whenever the search runs, so searching never calls the server. An
 * OnReloadDebtFragmentChanged event on the main thread triggers a reload. The screen registers on
 * the bus in onViewCreated and unregisters in onDestroy.
 */
package vn.com.cyretro.qlnhcom;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.DebtCollectionAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadDebtFragmentChanged;
import vn.com.cyretro.qlnhcom.object.AccountObjectLedger;
import vn.com.cyretro.qlnhcom.object.service.ReceiptOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.SearchTextWatcher;

/**
 * Collection of the customers' debts: the customers who owe money (from the server), searched by
 * name or phone; a customer's row opens the collection of his unpaid invoices. The list is read
 * again once a collection is saved.
 */
public class DebtCollectionActivity extends BaseActivity {

    private ReceiptOutput receiptOutput;
    private RecyclerView rvData;
    private EditText etSearch;
    private TextView tvNoData;
    /**
     * Identifies this collection session to the server, so a receipt sent twice is taken once.
     */
    private String sourceId;

    @Override
    public int getLayout() {
        return R.layout.activity_debt_collection;
    }

    @Override
    public void initView() {
        try {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.sliding_menu_item_collect_debt);
            setBackClosesScreen();
            tvNoData = findViewById(R.id.tvNoData);
            rvData = findViewById(R.id.rvData);
            rvData.setLayoutManager(new LinearLayoutManager(this));
            etSearch = findViewById(R.id.etSearch);
            // The watcher calls showLedgers, which filters the data already loaded.
            etSearch.addTextChangedListener(new SearchTextWatcher(this::showLedgers));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated() {
        // Registered before the first load, so reload events are taken from now until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        loadData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnReloadDebtFragmentChanged event) {
        loadData();
    }

    private void loadData() {
        // Each load gets its own sourceId, so the adapter built after a reload carries a different
        // id from the one before.
        sourceId = MISACommon.generateUuid();
        CommonService.getInstance().getReceiptOutput(new IRequestListener<ReceiptOutput>() {
            @Override
            public void onResponse(ReceiptOutput output) {
                receiptOutput = output;
                showLedgers();
            }

            @Override
            public void onError(RequestError error, String message) {
                // On error the previous data is dropped, so the list empties and the no-data text
                // shows along with the toast.
                receiptOutput = null;
                showLedgers();
                new ToastMessageDialog(DebtCollectionActivity.this, getString(R.string.common_msg_error)).show();
            }
        });
    }

    /**
     * Shows the customers whose name, phone or company contain the search text.
     */
    private void showLedgers() {
        try {
            List<AccountObjectLedger> ledgers = new ArrayList<>();
            if (receiptOutput != null && receiptOutput.getListAccountObjectLedgers() != null) {
                // The keyword is trimmed, lower-cased and passed through removeAccents, and
                // contains() treats each field the same way. For example, typing " AN " keeps a
                // customer named "Lan Anh".
                String keyword = MISACommon.removeAccents(etSearch.getText().toString().trim().toLowerCase());
                for (AccountObjectLedger ledger : receiptOutput.getListAccountObjectLedgers()) {
                    // An empty keyword keeps every customer.
                    if (keyword.isEmpty() || contains(ledger.getCustomerName(), keyword) || contains(ledger.getTel(), keyword)
                            || contains(ledger.getCompanyName(), keyword)) {
                        ledgers.add(ledger);
                    }
                }
            }
            // A new ReceiptOutput carries the filtered customers with the full invoice list, so
            // the loaded reply is left unchanged for later searches.
            ReceiptOutput shown = new ReceiptOutput();
            shown.setListAccountObjectLedgers(ledgers);
            shown.setListSAInvoices(receiptOutput != null ? receiptOutput.getListSAInvoices() : null);
            // A new adapter on each call, built with the sourceId of the current load.
            rvData.setAdapter(new DebtCollectionAdapter(this, shown, sourceId));
            tvNoData.setVisibility(ledgers.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private static boolean contains(String value, String keyword) {
        // A null field never matches.
        return value != null && MISACommon.removeAccents(value.toLowerCase()).contains(keyword);
    }
}
