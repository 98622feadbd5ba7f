/*
 * Shows the promotions applied in one shift as a list grouped by invoice, with an invoice count
 * and a summed amount. newInstance stores the shift ID in the arguments and onCreate reads it
 * back. initView then binds the views before loadPromotionDetails queries the rows, marks which
 * rows start a new invoice and which background band each falls in, and hands the list to the
 * nested adapter and to updateView. The adapter and updateView both read the flags set by the
 * grouping pass, so that pass must run first. An empty result shows a notice and removes the
 * fragment.
 */
package app.closeshift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.object.ReportShiftDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Fragment hiển thị chi tiết khuyến mãi trong ca.
 */
public class PromotionDetailFragment extends BaseFragment {

    private ImageView backButton;
    private TextView totalInvoiceText;
    private TextView totalAmountText;
    private RecyclerView promotionRecycler;
    /**
     * Read from the arguments in onCreate; it stays null if the fragment was built without
     * newInstance, and then nothing is loaded.
     */
    private String shiftRecordId;
    /**
     * The same list object is given to the adapter, so flags set on its rows are what the rows
     * display.
     */
    private List<ReportShiftDetail> promotionDetails;

    /**
     * Takes a View only so it can serve as a click listener by method reference.
     * commitAllowingStateLoss lets the removal run even after the state is saved, at the cost that
     * it may not be restored.
     */
    private void closeFragment(View v) {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * The ID goes into the arguments Bundle rather than a constructor, so a fragment that the
     * system makes again still has it when onCreate runs.
     */
    public static PromotionDetailFragment newInstance(String shiftRecordId) {

        Bundle args = new Bundle();
        args.putString("KEY_SHIFT_RECORD_ID", shiftRecordId);
        PromotionDetailFragment fragment = new PromotionDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gắn các listener cho view.
     */
    private void setupListeners() {
        try {
            backButton.setOnClickListener(this::closeFragment);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy dữ liệu khuyến mãi trong ca và hiển thị lên view.
     */
    private void loadPromotionDetails() {
        try {
            // Without an ID the recycler gets no adapter, and the totals keep their layout text.
            if (shiftRecordId == null) {
                return;
            }
            // Grouping below relies on rows of one invoice coming back next to each other; the
            // code only compares each row with the one before it.
            promotionDetails = SQLiteSAInvoiceBL.getInstance().getListPromotionDetailByShiftRecord(shiftRecordId);
            //No data
            if (promotionDetails.isEmpty()) {
                //dialog thông báo ko có dữ liệu
                ToastMessageDialog dialog = new ToastMessageDialog(getContext(), getString(R.string.shift_report_msg_no_data_report));
                // After the notice and the removal the method still goes on to set an empty
                // adapter and zero totals on the views being removed.
                dialog.show();
                //back về fragment trước đó.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            // set giá trị backgroundFlag, isParent cho từng item.
            if (promotionDetails.size() > 1) {
                // The first row keeps its loaded flags and starts the banding. Example: RefNos A,
                // A, B, C with the first flag 0 give flags 0, 0, 1, 2. The second A is marked as a
                // non-parent, and the rows alternate backgrounds by invoice.
                for (int i = 1; i < promotionDetails.size(); i++) {
                    String currentRefNo = promotionDetails.get(i).getRefNo();
                    String previousRefNo = promotionDetails.get(i - 1).getRefNo();
                    // A null RefNo on the current row throws here; the exception is logged and the
                    // recycler is left without an adapter.
                    if (currentRefNo.equals(previousRefNo)) {
                        promotionDetails.get(i).setParent(false); // Không phải là parent
                        promotionDetails.get(i).setBackgroundFlag(promotionDetails.get(i - 1).getBackgroundFlag());
                    } else {
                        // A new invoice only moves the band on; its parent flag is left as loaded.
                        promotionDetails.get(i).setBackgroundFlag(promotionDetails.get(i - 1).getBackgroundFlag() + 1);
                    }
                }
            }
            promotionRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            promotionRecycler.setAdapter(new PromotionAdapter2(promotionDetails, requireContext()));
            updateView();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật view.
     */
    private void updateView() {
        try {
            // Sums the amounts of all rows, including rows that are not parents, and counts the
            // parent rows as the number of invoices. Example: rows 10, 5 and 20 in two invoices
            // show 2 and 35.
            double totalAmount = 0;
            Integer parentCount = 0;
            for (ReportShiftDetail item : promotionDetails) {
                totalAmount += item.getAmount();
                if (item.isParent()) {
                    parentCount++;
                }
            }
            totalInvoiceText.setText(String.format(getString(R.string.income_in_shift_label_total_sainvoice), parentCount));
            totalAmountText.setText(MISACommon.formatAmountWithMinDigits(totalAmount));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Trả về id layout của fragment.
     */
    @Override
    protected int getLayout() {
        return R.layout.fragment_promotion_detail_close_shift;
    }

    /**
     * Trả về tên của fragment.
     */
    @Override
    protected String getTAG() {
        return PromotionDetailFragment.class.getSimpleName();
    }

    /**
     * Hàm khởi tạo view.
     */
    @Override
    protected void initView(View view) {
        try {
            backButton = view.findViewById(R.id.ivBack);
            promotionRecycler = view.findViewById(R.id.rvPromotionDetail);
            totalInvoiceText = view.findViewById(R.id.tvTotalInvoice);
            totalAmountText = view.findViewById(R.id.tvTotalAmount);
            // gắn listener cho view.
            setupListeners();
            // Tải dữ liệu khuyến mãi trong ca và hiển thị lên view.
            loadPromotionDetails();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getArguments returns null when newInstance was not used; the exception is then
            // logged and shiftRecordId stays null.
            shiftRecordId = getArguments().getString("KEY_SHIFT_RECORD_ID");
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * Keeps a reference to the fragment's list, so it shows the rows as grouped before it was
     * built.
     */
    private static class PromotionAdapter2 extends RecyclerView.Adapter<PromotionAdapter2.PromotionViewHolder> {

        private final List<ReportShiftDetail> items;
        private final Context context;


        public PromotionAdapter2(List<ReportShiftDetail> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @NonNull
        @Override
        public PromotionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_promotion_detail_close_shift, parent, false);
            return new PromotionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PromotionViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class PromotionViewHolder extends RecyclerView.ViewHolder {
            private final TextView amountText;
            private final TextView billNumberText;
            private final TextView promotionNameText;

            public PromotionViewHolder(@NonNull View itemView) {
                super(itemView);

                amountText = itemView.findViewById(R.id.tvAmount);
                billNumberText = itemView.findViewById(R.id.tvBillNumber);
                promotionNameText = itemView.findViewById(R.id.tvPromotionName);
            }

            /**
             * Bind dữ liệu lên view.
             */
            private void bind(@NonNull ReportShiftDetail item) {
                try {
                    // Hiển thị mã hóa đơn.
                    billNumberText.setText(MISACommon.isNullOrEmpty(item.getRefNoCam()) ? item.getRefNo() : item.getRefNoCam());
                    // Hiển thị tên khuyến mãi.
                    promotionNameText.setText(item.getPromotionName());
                    // Hiển thị số tiền khuyến mãi.
                    amountText.setText(MISACommon.formatAmountWithMinDigits(item.getAmount()));
                    // Hiển thị màu nền cho từng item.
                    if (item.getBackgroundFlag() % 2 == 0) {
                        // Even band numbers take one background and odd ones the other, so
                        // neighbouring invoices differ. Non-parent rows hide the bill number with
                        // INVISIBLE rather than GONE, which keeps its space so the columns still
                        // line up.
                        itemView.setBackgroundResource(R.drawable.selector_gray_setting_item);
                    } else {
                        itemView.setBackgroundResource(R.drawable.selector_gray_item_listview);
                    }
                    // Nếu là parent thì hiển thị mã hóa đơn.
                    billNumberText.setVisibility(item.isParent() ? View.VISIBLE : View.INVISIBLE);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        }
    }
}
