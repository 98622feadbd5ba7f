/*
 * Lists the branch's item additions in a RecyclerView and keeps the list in step with the search
 * box and with changes. loadData is the one path that fills the list: it queries the business
 * layer on an IO thread with the cached branch ID and the current search text, then hands the
 * result to showAdditions on the main thread. A save in the add or edit dialog and a successful
 * delete each end by calling loadData again. Every subscription goes into one CompositeDisposable,
 * which is cleared in onDestroy so late results are not delivered to a destroyed screen.
 */
package vn.com.cyretro.qlnhcom;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemAdditionAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.InventoryItemAdditionBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.AddInventoryItemAdditionDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.object.InventoryItemAddition;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.SearchTextWatcher;

/**
 * Settings of the additions (extra charges or reductions chosen with an item): the additions of
 * the branch, searched by name, added and edited in their dialog, deleted after a confirmation.
 */
public class InventoryItemAdditionSettingActivity extends BaseActivity implements InventoryItemAdditionAdapter.OnClickListener {

    /**
     * Holds each search and delete subscription so onDestroy can drop them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private InventoryItemAdditionAdapter adapter;
    private EditText etSearch;
    private TextView tvNoData;

    @Override
    public int getLayout() {
        return R.layout.activity_inventory_item_addition_setting;
    }

    @Override
    public void initView() {
        try {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.menu_additional_title);
            setBackClosesScreen();
            findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    showAdditionDialog(null);
                }
            });
            tvNoData = findViewById(R.id.tvNoData);
            etSearch = findViewById(R.id.etSearch);
            // Each change of the search text reloads the list through the watcher, so the filter
            // is always the box's current text.
            etSearch.addTextChangedListener(new SearchTextWatcher(this::loadData));
            adapter = new InventoryItemAdditionAdapter(this);
            RecyclerView rvData = findViewById(R.id.rvData);
            rvData.setLayoutManager(new LinearLayoutManager(this));
            rvData.setAdapter(adapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated() {
        // loadData reads etSearch, so it must run after initView has assigned it; if initView
        // failed before that line, this call throws.
        loadData();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    private void loadData() {
        // A failed query is only logged, so the list keeps whatever it showed before.
        disposables.add(InventoryItemAdditionBusiness.getInstance()
                .searchInventoryItemAdditions(MISACommon.getCachedBranchId(), etSearch.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAdditions, error -> MISACommon.logException(new Exception(error))));
    }

    private void showAdditions(List<InventoryItemAddition> additions) {
        adapter.submitList(additions);
        // A null or empty result shows the no-data label; submitList is still called, so the old
        // rows are replaced.
        tvNoData.setVisibility(additions == null || additions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * @param additionId the addition to edit, or null to add one
     */
    private void showAdditionDialog(String additionId) {
        try {
            // A null ID opens the dialog to create a new addition; an ID opens that addition for
            // editing.
            AddInventoryItemAdditionDialog dialog = AddInventoryItemAdditionDialog.newInstance(additionId);
            dialog.setSaveListener(new AddInventoryItemAdditionDialog.OnSaveAdditionSuccessfulListener() {
                @Override
                public void onSaveAdditionSuccessful() {
                    // Reloading after a save shows the new or edited addition under the current
                    // search filter.
                    loadData();
                }
            });
            dialog.show(getSupportFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void editAddition(InventoryItemAddition addition, int position) {
        showAdditionDialog(addition.getInventoryItemAdditionID());
    }

    @Override
    public void deleteAddition(final InventoryItemAddition addition, int position) {
        try {
            new ConfirmDialog(this, getString(R.string.category_setting_confirm_delete_addition), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    // Only the result is moved to the main thread, because the list and the toast
                    // must be touched there.
                    disposables.add(InventoryItemAdditionBusiness.getInstance().deleteInventoryItemAddition(addition)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                // A null result, or one not marked as successful, is treated like
                                // a failure and shows the generic error instead of reloading.
                                if (result != null && result.isSuccess()) {
                                    loadData();
                                } else {
                                    new ToastMessageDialog(InventoryItemAdditionSettingActivity.this, getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            }, error -> {
                                // Errors are logged and also shown, so the user knows the addition
                                // was not deleted.
                                MISACommon.logException(new Exception(error));
                                new ToastMessageDialog(InventoryItemAdditionSettingActivity.this, getString(R.string.common_msg_something_were_wrong)).show();
                            }));
                }

                // Cancelling only closes the dialog; nothing is deleted or reloaded.
                @Override
                public void clickButtonNegative(int which) {
                }
            }).show(getSupportFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
