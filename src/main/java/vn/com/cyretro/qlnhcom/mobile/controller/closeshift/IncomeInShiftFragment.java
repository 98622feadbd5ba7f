/*
 * Shows the invoices of one shift with their count and total, either all of them or only those
 * paid by one payment type. A factory method packs the shift id, payment type and mode flags into
 * the arguments. onCreate reads these into fields, and onActivityCreated uses them to choose a
 * database query, fill an IncomeInShiftAdapter and call updateView for the totals. The back button
 * asks the host CloseShiftActivity to switch back to its shift view.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.closeshift;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class IncomeInShiftFragment extends BaseFragment {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rcvSAInvoice)
    RecyclerView rcvSAInvoice;
    @BindView(R.id.tvTotalQuantitySAInvoice)
    TextView tvTotalQuantitySAInvoice;
    @BindView(R.id.tvTotalSAInvoiceAmount)
    TextView tvTotalSAInvoiceAmount;
    /**
     * If this is null, setup stops before the adapter is created, leaving the list empty and the
     * totals unset.
     */
    private String shiftRecordId;
    private CloseShiftActivity activity;
    private boolean showWithPaymentType = false;
    private InvoicePaymentType paymentType;
    private IncomeInShiftAdapter adapter;



    /**
     * Plain mode shows all invoices of the shift and stores no payment type.
     */
    public static IncomeInShiftFragment newInstance(String shiftRecordId) {
        Bundle args = new Bundle();
        args.putString("KEY_SHIFT_RECORD_ID", shiftRecordId);
        args.putBoolean("KEY_IS_SHOW_WITH_PAYMENT_TYPE", false);
        IncomeInShiftFragment fragment = new IncomeInShiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Payment-type mode stores the type as its int value, which onCreate turns back into the enum.
     */
    public static IncomeInShiftFragment newInstanceWithPaymentType(String shiftRecordId, @NonNull InvoicePaymentType paymentType) {
        Bundle args = new Bundle();
        args.putString("KEY_SHIFT_RECORD_ID", shiftRecordId);
        args.putInt("KEY_PAYMENT_TYPE", paymentType.getValue());
        args.putBoolean("KEY_IS_SHOW_WITH_PAYMENT_TYPE", true);
        IncomeInShiftFragment fragment = new IncomeInShiftFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same as payment-type mode plus the transfer flag, which only affects the query for Germany
     * and Vietnam.
     */
    public static IncomeInShiftFragment newInstanceForTransfer(String shiftRecordId, @NonNull InvoicePaymentType paymentType, boolean isTransferPayment) {
        Bundle args = new Bundle();
        args.putString("KEY_SHIFT_RECORD_ID", shiftRecordId);
        args.putInt("KEY_PAYMENT_TYPE", paymentType.getValue());
        args.putBoolean("KEY_IS_SHOW_WITH_PAYMENT_TYPE", true);
        args.putBoolean("KEY_IS_TRANSFER_PAYMENT", isTransferPayment);
        IncomeInShiftFragment fragment = new IncomeInShiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_income_in_shift;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected String getTAG() {
        return IncomeInShiftFragment.class.getSimpleName();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (showWithPaymentType) {
                // The title changes only in payment-type mode: cash gets one label, every other
                // type gets the other.
                tvTitle.setText(paymentType == InvoicePaymentType.CASH ? R.string.print_shift_handover_in_shift_money : R.string.print_shift_handover_credit);
            }
            if (shiftRecordId == null) return;
            adapter = new IncomeInShiftAdapter(getContext());
            List<SAInvoice> listInvoice = null;
            if (showWithPaymentType) {
                if (paymentType != null) {
                    // Outside Germany and Vietnam, card payments use a dedicated card query and
                    // other types are queried with the transfer flag false. In Germany and Vietnam
                    // the flag comes from the arguments and is false when absent.
                    if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                        if (paymentType == InvoicePaymentType.CARD)
                            listInvoice = SQLiteSAInvoiceBL.getInstance().getGetPaidSAInvoiceByCard(shiftRecordId);
                        else
                            listInvoice = SQLiteSAInvoiceBL.getInstance().getPaidSAInvoiceByPaymentTypeForPhone(shiftRecordId, paymentType.getValue(), false);
                    } else {
                        boolean isTransfer = getArguments() != null ? getArguments().getBoolean("KEY_IS_TRANSFER_PAYMENT",false) : false;
                        listInvoice = SQLiteSAInvoiceBL.getInstance().getPaidSAInvoiceByPaymentTypeForPhone(shiftRecordId, paymentType.getValue(),isTransfer);
                    }
                }
            } else {
                listInvoice = SQLiteSAInvoiceBL.getInstance().getAllSAInvoiceByByShiftRecordForPhone(shiftRecordId);
            }
            // A missing result, such as no payment type in payment-type mode or a null query
            // result, becomes an empty list so the adapter and totals still work.
            if (listInvoice == null) listInvoice = new ArrayList<>();
            adapter.setData(listInvoice);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            rcvSAInvoice.setLayoutManager(layoutManager);
            rcvSAInvoice.setAdapter(adapter);

            // Must run after setData, because the totals are read back from the adapter.
            updateView();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }



    private void updateView() {
        try {
            // The count comes from the adapter. Each amount is netted and clamped as in the rows.
            // Example: invoices of 100 and of 50 with an 80 promotion give 100 + 0 = 100.
            tvTotalQuantitySAInvoice.setText(String.format(getString(R.string.income_in_shift_label_total_sainvoice), adapter.getItemCount()));
            double res = 0;
            for (SAInvoice item : adapter.getData()) {
                double totalAmount = item.getTotalAmount();
                if (item.isReceiveCashWithPromotion() == false) {
                    if ( item.getDeliveryPromotionAmount() > 0){
                        totalAmount = totalAmount - item.getDeliveryPromotionAmount();
                        if (totalAmount <0){
                            totalAmount = 0;
                        }
                    }
                }
                if (totalAmount < 0) {
                    totalAmount = 0;
                }
                res += totalAmount;
            }
            tvTotalSAInvoiceAmount.setText(MISACommon.formatAmount(res));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // With any other host, activity stays null; the back click then fails inside its try
            // block and is only logged.
            if (context instanceof CloseShiftActivity) {
                this.activity = (CloseShiftActivity) context;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.ivBack)
    void onClickBack() {
        try {
            activity.replaceWithShiftFragment(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing payment type falls back to value 0 through getPaymentType. Missing
            // arguments throw here and are logged, leaving every field at its default.
            shiftRecordId = getArguments().getString("KEY_SHIFT_RECORD_ID");
            int paymentTypeValue = getArguments().getInt("KEY_PAYMENT_TYPE", 0);
            paymentType = InvoicePaymentType.getPaymentType(paymentTypeValue);
            showWithPaymentType = getArguments().getBoolean("KEY_IS_SHOW_WITH_PAYMENT_TYPE");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }


    }
}
