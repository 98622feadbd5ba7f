package app.closeshift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BaseRecycleViewAdapter;
import vn.com.cyretro.qlnhcom.adapter.TaxLevelAdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.mobile.controller.closeshift.CloseShiftActivity;
import vn.com.cyretro.qlnhcom.object.DetailRevenueSale;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.TaxByLevel;
import vn.com.cyretro.qlnhcom.view.ListCardRevenueView;

/**
 * Fragment hiển thị chi tiết doanh thu trong ca.
 */
public class CloseShiftIncomeFragment extends BaseFragment implements View.OnClickListener {

    private ShiftRecord shiftRecord;
    private DetailRevenueSale detailRevenue;
    private List<TaxByLevel> taxByLevels = new ArrayList<>();

    private TextView txtIncomeMoney;
    private TextView txtIncomeTransfer;
    private TextView txtTotalAmountBeforeVAT;
    private TextView txtVATAmount;
    private TextView txtTotalAmountAfterVAT;
    private ListCardRevenueView listCardRevenue;
    private RecyclerView rvTaxByLevel;
    private LinearLayout llPltTax;
    private TextView tvPltTax;
    private TextView tvServiceAmount;
    private TextView tvTip;
    private TextView tvTipCash;
    private TextView tvTipCard;
    private TextView tvTipCashTitle;
    private TextView tvTipCardTitle;

    private CloseShiftActivity closeShiftActivity;

    /**
     * Khởi tạo CloseShiftIncomeFragment với thông tin ca và doanh thu.
     */
    @SuppressLint("ValidFragment")
    public CloseShiftIncomeFragment(ShiftRecord shiftRecord, DetailRevenueSale mDetailRevenueSale, List<TaxByLevel> mTaxByLevels) {
        // The list is stored as given, not copied, so later changes by the caller show up here.
        this.shiftRecord = shiftRecord;
        this.detailRevenue = mDetailRevenueSale;
        this.taxByLevels = mTaxByLevels;
    }

    /**
     * Leaves shiftRecord, detailRevenue and taxByLevels unset; a fragment the system makes again
     * through it is closed in onCreate.
     */
    public CloseShiftIncomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system makes again (screen turned, process restored) has lost the shift
        // and revenue its caller set, so it is closed, as its back button closes it, rather than
        // showing zero amounts.
        if (savedInstanceState != null) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Lấy layout của fragment.
     */
    @Override
    protected int getLayout() {
        return R.layout.fragment_detail_income_close_shift;
    }

    /**
     * Lấy tên TAG của fragment.
     */
    @Override
    protected String getTAG() {
        return CloseShiftIncomeFragment.class.getSimpleName();
    }

    /**
     * Khởi tạo các view của fragment.
     */
    @Override
    protected void initView(View mView) {
        try {
            txtIncomeMoney = (TextView) mView.findViewById(R.id.txtIncomeMoney);
            txtIncomeTransfer = (TextView) mView.findViewById(R.id.txtIncomeTransfer);
            txtTotalAmountBeforeVAT = (TextView) mView.findViewById(R.id.txtTotalAmountBeforeVAT);
            txtVATAmount = (TextView) mView.findViewById(R.id.txtVATAmount);
            txtTotalAmountAfterVAT = (TextView) mView.findViewById(R.id.txtTotalAmountAfterVAT);
            listCardRevenue = (ListCardRevenueView) mView.findViewById(R.id.listCardRevenue);
            rvTaxByLevel = (RecyclerView) mView.findViewById(R.id.rcvTaxByLevel);
            llPltTax = (LinearLayout) mView.findViewById(R.id.llPltTax);
            tvPltTax = (TextView) mView.findViewById(R.id.tvPltTax);
            tvServiceAmount = (TextView) mView.findViewById(R.id.tvServiceAmount);
            tvTip = (TextView) mView.findViewById(R.id.tvTip);
            tvTipCash = (TextView) mView.findViewById(R.id.tvTipCash);
            tvTipCard = (TextView) mView.findViewById(R.id.tvTipCard);
            tvTipCashTitle = (TextView) mView.findViewById(R.id.tvTipCashTitle);
            tvTipCardTitle = (TextView) mView.findViewById(R.id.tvTipCardTitle);

            // The back handler needs closeShiftActivity, which is set in onAttach only when the
            // host is a CloseShiftActivity.
            mView.findViewById(R.id.ivBack).setOnClickListener(this);
            // Hiển thị dữ liệu lên view.
            bindRevenue();


        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Quay lại.
                try {
                    // Throws if the host was not a CloseShiftActivity; the exception is logged and
                    // the click does nothing.
                    closeShiftActivity.replaceWithShiftFragment(this);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }

                break;
            default:
                break;
        }
    }


    /**
     * Hiển thị dữ liệu lên view.
     */
    private void bindRevenue() {
        try {
            // Hiển thị dữ liệu thực thu, thẻ, chuyển khoản.

            txtIncomeMoney.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getRealMoneyAmount()));

            // Hiển thị danh sách thanh toán qua thẻ.
            listCardRevenue.setRevenue(shiftRecord.getCardMoneyAmount(), SQLiteSAInvoiceBL.getInstance().getDetailRevenueSaleByCard(shiftRecord.getShiftRecordID()));

            txtIncomeTransfer.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getTransferMoneyAmount()));

            // Runs last, so a failure in the lines above leaves every amount field unfilled.
            bindAmounts();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Hiển thị các khoản tiền.
     */
    private void bindAmounts() {
        try {
            //hiển thị tổng tiền trước VAT.
            double valueTax = 0;
            if (detailRevenue == null) {
                valueTax = 0;
            } else {
                valueTax = detailRevenue.getTotalAmountBeforeVAT();
            }
            txtTotalAmountBeforeVAT.setText(MISACommon.formatAmountWithMinDigits(valueTax));
            //hiển thị tổng VAT
            if (detailRevenue == null) {
                valueTax = 0;
            } else {
                valueTax = detailRevenue.getTotalTaxAmount();
            }
            txtVATAmount.setText(MISACommon.formatAmountWithMinDigits(valueTax));

            //hiển thị Rcv thuế GTGT.
            if (MISACommon.isNullOrEmpty(taxByLevels) || valueTax == 0) {
                rvTaxByLevel.setVisibility(View.GONE);
            } else {
                rvTaxByLevel.setVisibility(View.VISIBLE);

                BaseRecycleViewAdapter<TaxByLevel> taxLevelAdapter = new TaxLevelAdapter();
                rvTaxByLevel.setAdapter(taxLevelAdapter);
                taxLevelAdapter.addAllItems(taxByLevels, true);
            }
            //Thuế BVMT:

            //Nếu có khoản thuế BVMT (AmountPLT > 0) thì hiển thị dòng thuế BVMT.
            if (detailRevenue != null && detailRevenue.getPLTAmount() > 0) {
                rvTaxByLevel.setVisibility(View.VISIBLE);
                llPltTax.setVisibility(View.VISIBLE);
                double pltAmount = 0;
                if (detailRevenue == null) {
                    pltAmount = 0;
                } else {
                    pltAmount = detailRevenue.getPLTAmount();
                }
                tvPltTax.setText(MISACommon.formatAmountWithMinDigits(pltAmount));
            } else {
                llPltTax.setVisibility(View.GONE);
                //Không có thuế BVMT: chỉ hiển thị danh sách thuế khi áp dụng nhiều thuế suất.
                if (!PermissionManager.getInstance().isManyVATRateApplied()) {
                    rvTaxByLevel.setVisibility(View.GONE);
                } else {
                    rvTaxByLevel.setVisibility(View.VISIBLE);
                }
            }

            //hiển thị tổng tiền sau VAT.
            double totalAmount = 0;
            if (detailRevenue == null) {
                totalAmount = 0;
            } else {
                totalAmount = detailRevenue.getTotalAmount();
            }
            txtTotalAmountAfterVAT.setText(MISACommon.formatAmountWithMinDigits(totalAmount));

            //hiển thị phí phục vụ.
            double serviceAmount = 0;
            if (detailRevenue == null) {
                serviceAmount = 0;
            } else {
                serviceAmount = detailRevenue.getServiceAmount();
            }
            tvServiceAmount.setText(MISACommon.formatAmountWithMinDigits(serviceAmount));

            //hiển thị tổng tiền tip.
            double tipValue = 0;
            if (shiftRecord == null) {
                tipValue = 0;
            } else {
                // The sum uses PreciseNumber to avoid double rounding, e.g. 0.1 + 0.2 gives 0.3
                // and not 0.30000000000000004.
                tipValue = PreciseNumber.add(shiftRecord.getTipCashAmount(), shiftRecord.getTipCardAmount()).getValue();
            }
            tvTip.setText(MISACommon.formatAmountWithMinDigits(tipValue));

            //hiển thị tiền tip tiền mặt.
            double tipCashAmount = 0;
            if (shiftRecord == null) {
                tipCashAmount = 0;
            } else {
                tipCashAmount = shiftRecord.getTipCashAmount();
            }
            tvTipCash.setText(MISACommon.formatAmountWithMinDigits(tipCashAmount));

            //hiển thị tiền tip thẻ.
            double tipCardAmount = 0;
            if (shiftRecord == null) {
                tipCardAmount = 0;
            } else {
                tipCardAmount = shiftRecord.getTipCardAmount();

            }
            tvTipCard.setText(MISACommon.formatAmountWithMinDigits(tipCardAmount));

            //Không có tiền tip thì ẩn chi tiết tiền tip.
            if (tipValue == 0) {
                tvTipCash.setVisibility(View.GONE);
                tvTipCashTitle.setVisibility(View.GONE);
                tvTipCard.setVisibility(View.GONE);
                tvTipCardTitle.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Any other host leaves closeShiftActivity null.
            if (context instanceof CloseShiftActivity) {
                closeShiftActivity = (CloseShiftActivity) context;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
