/*
 * Dialog where the user types a reference number and searches for its invoice. The search button
 * hands the text to a SearchRefNoPresenter built in initView, which calls back onLoading, onError
 * or onSearchInvoiceSuccess here. A found invoice goes with the typed text to the callback from
 * setCallBack, and the dialog then closes; the close icon and cancel button only dismiss it.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;

public class SearchRefNoDialog extends BaseDialog implements ISearchRefNoView {

    @BindView(R.id.ivClose)
    ImageView ivClose;

    @BindView(R.id.edtInput)
    EditText edtInput;

    @BindView(R.id.btnCancel)
    Button btnCancel;

    @BindView(R.id.btnSearch)
    Button btnSearch;

    @BindView(R.id.tvMessageError)
    TextView tvMessageError;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Optional listener; while it is null a found invoice is neither passed on nor closes the
     * dialog.
     */
    private ISearchRefNoCallBack callBack;
    private ISearchRefNoPresenter mPresenter;

    @Override
    protected int getDialogWidth() {
        // Width is a share of AppConfig.counter, truncated by the cast: with counter 1000 a tablet
        // gets 600 and other devices 900.
        double widthFactor =  getResources().getBoolean(R.bool.isTab) ?  0.6 : 0.9;
        return (int)(widthFactor * AppConfig.counter);
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_search_ref_no;
    }

    @Override
    protected void initView(View view) {

        // Fields must be bound before the presenter can drive the view through onError or
        // onLoading.
        ButterKnife.bind(this, view);

        mPresenter = new SearchRefNoPresenter(this);

        /// Phương thức này sẽ làm cho bàn phím mở khi Dialog mở
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edtInput.requestFocus();
                MISACommon.showKeyboard(edtInput,getContext());
            }
        }, 300);
    }


    @Override
    public void onError(ESearchRefNoError error) {
        // Each reason except EXCEPTION replaces the label text with its own message; the label is
        // then shown for every reason.
        switch (error) {
            case INVALID_REF_NO:
                tvMessageError.setText(R.string.message_error_empty_ref_no);
                break;
            case HAD_VAT_INVOICE:
                tvMessageError.setText(R.string.message_error_had_vat_invoice);
                break;
            case EXCEPTION:
                break;
            case INVOICE_HAD_BEEN_CANCELLED:
                tvMessageError.setText(R.string.message_error_invoice_had_been_cancelled);
                break;
            case INVOICE_NOT_FOUND:
                tvMessageError.setText(R.string.message_error_invoice_not_found);
                break;
        }
        tvMessageError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoading(boolean isLoading) {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);

            // disable button
            btnCancel.setEnabled(!isLoading);
            // The close icon is disabled during loading but, unlike the two buttons, keeps full
            // opacity.
            ivClose.setEnabled(!isLoading);
            btnSearch.setEnabled(!isLoading);

            //animation alpha
            btnCancel.setAlpha(isLoading ? 0.4f : 1f);
            btnSearch.setAlpha(isLoading ? 0.4f : 1f);

            // change text progress bar in btnSearch
            btnSearch.setText(isLoading ? "" : getString(R.string.label_btn_search));
    }

    @Override
    public void onSearchInvoiceSuccess(SAInvoiceOutput saInvoiceOutput) {
        // The text is read again here, so it is whatever the field holds when the response
        // arrives.
        if (callBack != null){
            callBack.onSearchRefNoValid(edtInput.getText().toString(),saInvoiceOutput);
            dismissAllowingStateLoss();
        }
    }

    public void setCallBack(ISearchRefNoCallBack callBack) {
        this.callBack = callBack;
    }

    @OnClick({R.id.ivClose, R.id.btnCancel, R.id.btnSearch})
    public void onViewClicked(View view) {
        try{
            // The keyboard is hidden before any action, including a dismiss.
            MISACommon.hideKeyboardFromViewAndContext(edtInput,getContext());
            switch (view.getId()) {
                case R.id.ivClose:
                case R.id.btnCancel:
                    dismissAllowingStateLoss();
                    break;
                case R.id.btnSearch:
                    // The raw text is passed untrimmed; the presenter rejects only null or empty
                    // input.
                    mPresenter.searchInvoice(edtInput.getText().toString());
                    break;
                default:
                    break;
            }
        } catch (Exception ex){
            // A failure in click handling is logged and swallowed, leaving the dialog open.
            MISACommon.logException(ex);
        }

    }
}
