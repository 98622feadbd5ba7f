/*
 * A compact version of the VAT invoice list screen, with one container holding the list fragment.
 * The detail fragment is added on top of the hidden list and goes on the back stack, so pressing
 * back returns to the list. A reload event asks the list fragment to reload itself, and the
 * add-invoice flow is the same: reference-number search, a debit warning, then the add screen.
 * There are no date pickers or search box here, so this activity keeps no filter state.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.OnClick;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.event.ReloadVATInvoiceEvent;
import vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice.MobileAddVATInvoiceActivity;
import vn.com.cyretro.qlnhcom.module.vatinvoice.detail.DetailVATInvoiceFragment;
import vn.com.cyretro.qlnhcom.module.vatinvoice.list.ListVATInvoiceFragment;
import vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno.ISearchRefNoCallBack;
import vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno.SearchRefNoDialog;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;

public class MobileListVATInvoiceActivity extends BaseActivity {
    private ListVATInvoiceFragment mVATInvoiceListFragment;

    @Override
    public int getLayout() {
        return R.layout.activity_vat_invoice_list;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onViewCreated() {
        try {
            // The list fragment is created at once, with no delay, so it exists before any reload
            // event can arrive.
            showListVATInvoiceFragment();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * sự kiện tải lại danh sách hóa đơn
     */
    @Subscribe
    public void onReloadInvoiceEvent(ReloadVATInvoiceEvent event) {
        // The list fragment reloads with its own stored state, because this screen passes no dates
        // or keyword.
        mVATInvoiceListFragment.reloadData();
    }

    /**
     * hiển thị list invoice
     */
    public void showListVATInvoiceFragment() {
        // Replaces whatever frmContent holds. After a detail has been added, that replaces the
        // detail as well as the hidden list.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mVATInvoiceListFragment = new ListVATInvoiceFragment();
        transaction.replace(R.id.frmContent, mVATInvoiceListFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * hiển thị detail invoice
     */
    public void showDetailVATInvoiceFragment(String refId) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // findFragmentById looks up the fragment currently in frmContent. hide then hides it
            // rather than removing it, so the list keeps its state under the detail.
            Fragment caller = fragmentManager.findFragmentById(R.id.frmContent);
            if (caller != null) {
                fragmentTransaction.hide(caller);
            }
            //hide the current fragment, show detail fragment and add it to backstack
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // add adds the fragment, addToBackStack puts the transaction on the back stack, and
            // commitAllowingStateLoss commits. Pressing back pops the detail and shows the hidden
            // list again.
            fragmentTransaction.add(R.id.frmContent, DetailVATInvoiceFragment.newInstance(refId));
            fragmentTransaction.addToBackStack(DetailVATInvoiceFragment.class.getSimpleName());
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreateData() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops reload events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.btnLeft)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * The dialog calls back only with a reference number it reports as valid, and the result then
     * decides whether a debit warning is needed.
     */
    public void handleClickAddInvoice() {
        SearchRefNoDialog dialog = new SearchRefNoDialog();
        dialog.setCallBack(new ISearchRefNoCallBack() {
            @Override
            public void onSearchRefNoValid(String refNo, SAInvoiceOutput dataObj) {
                handleAfterSearchInvoice(dataObj);
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    private void handleAfterSearchInvoice(final SAInvoiceOutput dataObj) {
        // A null result, or one with no payment lines, opens nothing.
        if (dataObj == null) return;
        try {
            List<SAInvoicePayment> lst = dataObj.getSAInvoicePayments();

            if (lst == null || lst.isEmpty()) return;
            for (SAInvoicePayment payment : lst) {
                // Any debit-type payment line requires confirmation, and return keeps it to a
                // single dialog. Cancel does nothing.
                if (payment.getEPaymentType() == InvoicePaymentType.DEBIT) {
                    showConfirmDialogBeforeCreateVATInvoice(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int position) {
                            showAddVATInvoice(dataObj);
                        }

                        @Override
                        public void clickButtonNegative(int position) {

                        }
                    });
                    return;
                }
            }
            // Reached only when no payment line is of debit type.
            showAddVATInvoice(dataObj);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showConfirmDialogBeforeCreateVATInvoice(OnClickDialogListener listener) {
        // The dialog has no close button, so only the create or cancel button closes it.
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.message_warning_debit_invoice), getString(R.string.label_btn_create_vat_invoice), getString(R.string.common_dialog_btn_cancel), listener);
        dialog.setShowCloseButton(false);
        dialog.setTitle(getString(R.string.url_app));
        dialog.show(getSupportFragmentManager());
    }

    private void showAddVATInvoice(SAInvoiceOutput dataObj) {
        try {
            Bundle mBundle = new Bundle();
            // Sends the reference number alone and the whole search result as JSON, under the keys
            // REF_NO and INVOICE_INFO, to the mobile add screen.
            mBundle.putString("REF_NO", dataObj.getSAInvoice().getRefNo());
            mBundle.putString("INVOICE_INFO", GsonHelper.getGson().toJson(dataObj));
            Intent mIntent = new Intent(MobileListVATInvoiceActivity.this, MobileAddVATInvoiceActivity.class);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
