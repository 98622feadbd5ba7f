/*
 * Dialog where the user ticks which detail sections go into the close-shift report. newInstance
 * stores the starting options as JSON in the arguments. initView decodes them, or falls back to a
 * default object, copies each flag onto its checkbox, and hides three revenue-related boxes when
 * the cashier permission flag is set. On accept or accept-and-print, collectParamFromViews writes
 * the boxes back into the same param object, which goes to the listener before the dialog
 * dismisses; cancel reports without reading the boxes. Without a listener, every button just
 * closes the dialog.
 */
package vn.com.cyretro.qlnhcom.dialog.printcustomcloseshift;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.object.PrintCustomCloseShiftParam;

/**
 * Dialog tùy chỉnh nội dung báo cáo sau khi chốt ca
 */

public class PrintCustomCloseShiftDialog extends BaseDialogFragment {
    /**
     * Receives the button outcome; when null, the buttons only dismiss.
     */
    private IPrintCustomCloseShiftListener listener;
    @BindView(R.id.cbPrintDetailOrder)
    CheckBox cbPrintDetailOrder;
    @BindView(R.id.cbPrintDetailTally)
    CheckBox cbPrintDetailTally;
    @BindView(R.id.cbPrintDetailCAPayment)
    CheckBox cbPrintDetailCAPayment;
    @BindView(R.id.cbPrintDetailSAInvoicePayment)
    CheckBox cbPrintDetailSAInvoicePayment;
    @BindView(R.id.cbPrintDetailSAInvoiceDebit)
    CheckBox cbPrintDetailSAInvoiceDebit;
    @BindView(R.id.cbPrintShiftSalesDetail)
    CheckBox cbPrintShiftSalesDetail;
    @BindView(R.id.cbPrintDetailRevueneArea)
    CheckBox cbPrintDetailRevueneArea;
    private Unbinder unbinder;
    /**
     * Options shown and edited by the dialog; this same instance is filled from the boxes and
     * passed to the listener.
     */
    private PrintCustomCloseShiftParam param;

    /**
     * Copies every checkbox into param, creating param first if initView never ran. The
     * checkbox-to-field pairing here must mirror the one in initView, e.g. cbPrintShiftSalesDetail
     * maps to printReceipt and cbPrintDetailTally to printShiftRecordDetail. Boxes hidden by the
     * permission check are still read, so their restored values pass through unchanged.
     */
    private void collectParamFromViews() {
        if (param == null) {
            param = new PrintCustomCloseShiftParam();
        }
        param.setPrintCAPaymentDetail(cbPrintDetailCAPayment.isChecked());
        param.setPrintOrderNotPayment(cbPrintDetailOrder.isChecked());
        param.setPrintPaymentCardDetail(cbPrintDetailSAInvoicePayment.isChecked());
        param.setPrintPaymentDebitDetail(cbPrintDetailSAInvoiceDebit.isChecked());
        param.setPrintShiftRecordDetail(cbPrintDetailTally.isChecked());
        param.setPrintReceipt(cbPrintShiftSalesDetail.isChecked());
        param.setPrintDetailRevenueByArea(cbPrintDetailRevueneArea.isChecked());
    }

    public static PrintCustomCloseShiftDialog newInstance(PrintCustomCloseShiftParam param) {
        Bundle args = new Bundle();
        // The key must match the one initView reads; a null param serializes to JSON null, and
        // initView then falls back to a default object.
        args.putString("PRINT_CUSTOM_CLOSE_SHIFT_PARAM", GsonHelper.getGson().toJson(param));
        PrintCustomCloseShiftDialog fragment = new PrintCustomCloseShiftDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(IPrintCustomCloseShiftListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getDialogWidth() {
        // The cast truncates, e.g. a counter of 1366 gives 751.
        int map = (int) (AppConfig.counter * 0.55);
        return map;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_print_custom_close_shift;
    }

    @Override
    public String getTAG() {
        return PrintCustomCloseShiftDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View rootView) {
        // Binding must come first because every checkbox field is null until ButterKnife fills it;
        // the returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        Bundle args = getArguments();
        if (args != null && args.containsKey("PRINT_CUSTOM_CLOSE_SHIFT_PARAM")) {
            param = GsonHelper.getGson().fromJson(
                    args.getString("PRINT_CUSTOM_CLOSE_SHIFT_PARAM"),
                    PrintCustomCloseShiftParam.class
            );
        }
        // Covers missing arguments and a stored JSON null, so the checkboxes below always have a
        // source.
        if (param == null) {
            param = new PrintCustomCloseShiftParam();
        }
        cbPrintDetailCAPayment.setChecked(param.isPrintCAPaymentDetail());
        cbPrintDetailOrder.setChecked(param.isPrintOrderNotPayment());
        cbPrintDetailSAInvoicePayment.setChecked(param.isPrintPaymentCardDetail());
        cbPrintDetailSAInvoiceDebit.setChecked(param.isPrintPaymentDebitDetail());
        cbPrintDetailTally.setChecked(param.isPrintShiftRecordDetail());
        cbPrintShiftSalesDetail.setChecked(param.isPrintReceipt());
        cbPrintDetailRevueneArea.setChecked(param.isPrintDetailRevenueByArea());
        // Only visibility changes here; the hidden boxes keep the checked state just restored.
        if (PermissionManager.getInstance().isNotShowRevenueForCashier()) {
            cbPrintShiftSalesDetail.setVisibility(View.GONE);
            cbPrintDetailCAPayment.setVisibility(View.GONE);
            cbPrintDetailSAInvoicePayment.setVisibility(View.GONE);
        } else {
            cbPrintShiftSalesDetail.setVisibility(View.VISIBLE);
            cbPrintDetailCAPayment.setVisibility(View.VISIBLE);
            cbPrintDetailSAInvoicePayment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references and click listeners set up by bind; unbinder is only
        // assigned in initView.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_close, R.id.btnAccept, R.id.btn_accept_and_print})
    public void onViewClicked(View view) {
        try {
            // Briefly disabling the tapped button keeps a double tap from firing the listener
            // twice.
            MISACommon.disableViewTemporarily(view);
            switch (view.getId()) {
                case R.id.btnAccept: {
                    if (listener != null) {
                        // Options are read only on the accept paths, so cancel leaves param as it
                        // was loaded.
                        collectParamFromViews();
                        listener.onClickAccept(param);
                    }
                    // dismiss runs whether or not a listener exists, but an exception thrown by
                    // the listener skips it and is only logged.
                    dismiss();
                    break;
                }
                case R.id.btn_accept_and_print: {
                    if (listener != null) {
                        collectParamFromViews();
                        listener.onClickCloseAndPrint(param);
                    }
                    dismiss();
                    break;
                }
                case R.id.btn_close:
                    if (listener != null) {
                        listener.onClickCancel();
                    }
                    dismiss();
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
