/*
 * Lists cash payment vouchers in a drawer. Each row shows the document date, number, amount,
 * receiver and reason, with edit, delete and print buttons. The data can be replaced with setData,
 * appended with addPayments or reduced with removePayment, and each of these redraws all rows. The
 * buttons do no work themselves and only hand the row's CAPayment to the listener given to the
 * constructor, doing nothing when that listener is null. The print button is shown only while
 * PrintCashPaymentBusiness.canPrint() returns true, and this is checked again on every bind.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintCashPaymentBusiness;

public class CashPaymentInDrawerAdapter extends RecyclerView.Adapter<CashPaymentInDrawerAdapter.CashPaymentViewHolder> {

    /**
     * Kept by reference and may be null. getItemCount then reports zero, and addPayments creates a
     * new list.
     */
    private List<CAPayment> payments;

    private Context context;

    private CashPaymentOptionListener listener;

    public CashPaymentInDrawerAdapter(List<CAPayment> payments, Context context, CashPaymentOptionListener listener) {
        this.payments = payments;
        this.context = context;
        this.listener = listener;
    }

    public interface CashPaymentOptionListener {
        void onEdit(CAPayment payment);

        void onPrint(CAPayment payment);

        void onDelete(CAPayment payment);
    }

    /**
     * Appends all the given payments and redraws every row. A null argument makes addAll throw,
     * which is logged, and the list is left without new items.
     */
    public void addPayments(List<CAPayment> payments) {
        try {
            if (this.payments == null) {
                this.payments = new ArrayList<>();
            }
            this.payments.addAll(payments);
            notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Removes the first element equal to the payment, if there is one. The adapter still redraws
     * when the list is null or empty.
     */
    public void removePayment(CAPayment payment) {
        try {
            if (payments != null && payments.size() > 0) {
                payments.remove(payment);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns the live list, so changes the caller makes to it reach the adapter only after a
     * notify call.
     */
    public List<CAPayment> getPayments() {
        return payments;
    }

    @Override
    public void onBindViewHolder(@NonNull CashPaymentViewHolder holder, int position) {
        holder.bind(payments.get(position), position);
    }

    @NonNull
    @Override
    public CashPaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_cash_payment_in_drawer, parent, false);
        return new CashPaymentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so setData(null) shows an empty list.
        return payments == null ? 0 : payments.size();
    }


    /**
     * Replaces the list reference without copying it, then redraws every row.
     */
    public void setData(List<CAPayment> payments) {
        try {
            this.payments = payments;
            notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * An inner class, so its click handlers can reach the adapter's listener.
     */
    class CashPaymentViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rootLayout;

        TextView tv_date_document;
        TextView tv_number;
        TextView tv_amount;
        TextView tv_receiver;
        TextView tv_reason;

        ImageView iv_edit;
        ImageView iv_delete;
        ImageView iv_print;

        CashPaymentViewHolder(View view) {
            super(view);

            rootLayout = view.findViewById(R.id.layout_root);
            tv_date_document = view.findViewById(R.id.tv_date_document);
            tv_number = view.findViewById(R.id.tv_number_document);
            tv_amount = view.findViewById(R.id.tv_amount);
            tv_receiver = view.findViewById(R.id.tv_receiver);
            tv_reason = view.findViewById(R.id.tv_reason);

            iv_edit = view.findViewById(R.id.iv_edit);
            iv_print = view.findViewById(R.id.iv_print);
            iv_delete = view.findViewById(R.id.iv_delete);
        }

        /**
         * Fills one row for the payment. The background, texts, print visibility and handlers are
         * all set on each call because holders are recycled.
         */
        public void bind(CAPayment payment, int position) {
            try {
                // Even positions use bg_item_check_product_0 and odd positions
                // bg_item_check_product_1, which gives alternating rows.
                if (position % 2 == 0) {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    rootLayout.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }
                // Only the day, month and year of the creation date are shown, for example
                // 05/03/2024.
                tv_date_document.setText(DateTimeUtils.formatDate(payment.getCreatedDate(), "dd/MM/yyyy"));
                tv_number.setText(payment.getRefNo());
                tv_amount.setText(MISACommon.formatAmountWithMinDigits(payment.getTotalAmount()));
                tv_receiver.setText(payment.getObjectName());
                tv_reason.setText(payment.getReason());

                // Checked on every bind, so a change in the result of canPrint shows up as rows
                // are rebound.
                if (PrintCashPaymentBusiness.canPrint()) {
                    iv_print.setVisibility(View.VISIBLE);
                } else {
                    iv_print.setVisibility(View.GONE);
                }


                // Each of the three handlers checks the listener for null, so without a listener
                // the taps have no effect.
                iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (listener != null) {
                                listener.onEdit(payment);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (listener != null) {
                                listener.onDelete(payment);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });

                iv_print.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (listener != null) {
                                listener.onPrint(payment);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } catch (Exception e) {
                // An exception while filling the row is logged, and the row may be left partly
                // filled.
                MISACommon.logException(e);
            }

        }
    }
}
