/*
 * Hosts the self-booking screen: the order list on the left, the chosen order's detail on the
 * right, and a print fragment. Both panes are built as field initializers and linked by callbacks.
 * Choosing an order in the list hands it to the detail pane, and a successful status change in the
 * detail reloads the list. The search box filters the list on each edit, and one loading dialog
 * serves both panes.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.MessageLoadingDialog;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnhcom.object.OrderOnline;

public class SelfBookingActivity extends BaseActivity {
    @BindView(R.id.btnBack)
    View btnBack;

    private MessageLoadingDialog loadingDialog;

    ICallback iLoading;
    /**
     * Field initializers run in textual order, so iLoading is assigned here before
     * listSelfBookingFragment's initializer reads it; declaring that field above this one would
     * pass null to the list.
     */
    private final SelfBookingDetailFragment selfBookingDetailFragment = SelfBookingDetailFragment.newInstance(iLoading = new ICallback() {
        @Override
        public void finishLoading() {
            // loadingDialog is created only in initView, so these callbacks must not run before
            // it.
            loadingDialog.hide();
        }

        @Override
        public void startLoading() {
            loadingDialog.show();
        }

        @Override
        public void updateStatusSuccess() {
            // The anonymous class may read listSelfBookingFragment although it is declared later,
            // because the field is read only when the callback runs.
            listSelfBookingFragment.reloadData();
        }
    });
    @BindView(R.id.layoutEmpty)
    View layoutEmpty;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.btnRetry)
    Button btnRetry;
    private final ListSelfBookingFragment listSelfBookingFragment = ListSelfBookingFragment.newInstance(new ListSelfBookingFragment.SelfBookingCallBack() {
        @Override
        public void selected(OrderOnline order) {
            selfBookingDetailFragment.setOrderOnline(order);
        }

        @Override
        public void clearSearchView() {

            edtSearch.setText("");
        }

        @Override
        public void updateEmptyView(boolean isShowEmptyView) {
            // layoutEmpty is null before binding and after onDestroy unbinds, so a late reply does
            // nothing; any other exception is logged.
            try {
                if (layoutEmpty != null) {
                    if (isShowEmptyView) {
                        layoutEmpty.setVisibility(View.VISIBLE);
                    } else {
                        layoutEmpty.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }, iLoading);
    private Unbinder unbinder;

    @Override
    public int getLayout() {
        return R.layout.activity_self_booking;
    }

    @Override
    public void initView() {
        unbinder = ButterKnife.bind(this, this);
        // Both panes get the instances built above, which carry the callbacks; the transactions
        // run after initView returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.frmLeftContent, listSelfBookingFragment).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.frmRightContent, selfBookingDetailFragment).commit();
        btnBack.setOnClickListener(v -> finish());
        PrintOrderParentFragment parentFragment = new PrintOrderParentFragment();
        // commitAllowingStateLoss adds the print fragment even if the activity's state has already
        // been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frPrintLayout, parentFragment, PrintOrderParentFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        loadingDialog = new MessageLoadingDialog(SelfBookingActivity.this);
        loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, searches again with the trimmed text.
                String keyword = s.toString().trim();
                listSelfBookingFragment.search(keyword);

            }
        });
        btnRetry.setOnClickListener(view -> {
            listSelfBookingFragment.reloadData();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    interface ICallback {
        void startLoading();
        void finishLoading();
        void updateStatusSuccess();
    }
}
