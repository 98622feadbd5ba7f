/*
 * Shows the discounts on one invoice: a total, a student row, and a PWD group made of a combined
 * amount plus its two parts (a per-item percent discount and a tax-free amount). initView finds
 * the views, hides the cancel button and relabels OK as close. It sends OK and the title close
 * area to onClick, then calls updateAmounts to fill the values from the invoice given to the
 * constructor. The student row and the PWD group each hide when their amount is not positive.
 * Errors while filling are logged, not thrown.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

/**
 * Dialog hiển thị danh sách ưu đãi
 */
@SuppressLint("ValidFragment")
public class DiscountListDialog extends BaseDialogFragment {


    /**
     * Set in initView and used only by updateAmounts, which therefore must run after initView has
     * assigned them.
     */
    private TextView tvTotalDiscountAmount;
    private TextView tvDiscountStudentAmount;
    private TextView tvDiscountHandicapAmount;
    private TextView tvDiscountHandicapPercentItemAmount;
    private TextView tvDiscountHandicapFreeTaxAmount;
    private TextView tvTitleStudent, tvTitleHandicap;
    private LinearLayout layoutDiscountStudent;
    private LinearLayout layoutDiscountHandicap;
    private LinearLayout layoutDiscountHandicapPercentItem;
    private LinearLayout layoutDiscountHandicapFreeTax;
    /**
     * Invoice whose amounts are shown. If it is null, updateAmounts throws at its first line, the
     * exception is logged, and the views keep their layout text.
     */
    private SAInvoice eInvoice;


    /**
     * Khởi tạo dialog danh sách ưu đãi
     *
     * @param eInvoice
     */
    @SuppressLint("ValidFragment")
    public DiscountListDialog(SAInvoice eInvoice) {
        // Only the invoice is stored, not in arguments, so an instance made by the framework
        // without this constructor has a null invoice.
        this.eInvoice = eInvoice;

    }

    /**
     * Load dữ liệu cho các controll
     */
    private void updateAmounts() {
        try {

            // Total = delivery promotion + student discount + PWD discount + PWD tax amount. For
            // example, 10000 + 20000 + 5000 + 500 = 35500. The delivery promotion has no row of
            // its own here and appears only in this total.
            double totalDiscount = PreciseNumber.add(eInvoice.getDeliveryPromotionAmount(), eInvoice.getDiscountOfStudent())
                    .plus(eInvoice.getDiscountOfPWD())
                    .plus(eInvoice.getTaxAmountOfPWD()).getValue();
            tvTotalDiscountAmount.setText(MISACommon.formatAmount(totalDiscount));

            //Ưu đãi học sinh
            if (eInvoice.getDiscountOfStudent() > 0) {
                layoutDiscountStudent.setVisibility(View.VISIBLE);
                tvTitleStudent.setText(String.format("%s(%s)", getString(R.string.student), eInvoice.getNumberOfStudent()));
                tvDiscountStudentAmount.setText(MISACommon.formatAmount(eInvoice.getDiscountOfStudent()));
            } else {
                layoutDiscountStudent.setVisibility(View.GONE);
            }


            //Ưu đãi người khuyết tật
            double discountAmount = PreciseNumber.add(eInvoice.getDiscountOfPWD(), eInvoice.getTaxAmountOfPWD()).getValue();

            discountAmount = MISACommon.roundAmount(discountAmount);
            if (discountAmount > 0) {

                layoutDiscountHandicap.setVisibility(View.VISIBLE);
                layoutDiscountHandicapPercentItem.setVisibility(View.VISIBLE);
                layoutDiscountHandicapFreeTax.setVisibility(View.VISIBLE);

                // The group line shows the rounded sum, while the two part rows show the unrounded
                // parts.
                tvTitleHandicap.setText(String.format("%s(%s)", getString(R.string.handicap), eInvoice.getNumberOfPWD()));
                tvDiscountHandicapAmount.setText(MISACommon.formatAmount(discountAmount));
                tvDiscountHandicapPercentItemAmount.setText(MISACommon.formatAmount(eInvoice.getDiscountOfPWD()));
                tvDiscountHandicapFreeTaxAmount.setText(MISACommon.formatAmount(eInvoice.getTaxAmountOfPWD()));

            } else {
                layoutDiscountHandicap.setVisibility(View.GONE);
                layoutDiscountHandicapPercentItem.setVisibility(View.GONE);
                layoutDiscountHandicapFreeTax.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tablets, as flagged by the isTab resource, get 60% of AppConfig.counter and phones all of
     * it. For example, a counter of 1000 gives 600 or 1000.
     */
    @Override
    protected int getDialogWidth() {
        if (getResources().getBoolean(R.bool.isTab)) {
            return (int) (AppConfig.counter * 0.6);
        } else {
            return (int) (AppConfig.counter * 1.0);
        }
    }

    @Override
    public String getTAG() {
        return DiscountListDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View rootView) {
        try {
            TextView tvDialogTitle = (TextView) rootView.findViewById(R.id.tv_dialog_title);
            tvTotalDiscountAmount = (TextView) rootView.findViewById(R.id.tvTotalDiscountAmount);
            tvDiscountStudentAmount = (TextView) rootView.findViewById(R.id.tvDiscountStudentAmount);
            tvDiscountHandicapAmount = (TextView) rootView.findViewById(R.id.tvDiscountHandicapAmount);
            tvDiscountHandicapPercentItemAmount = rootView.findViewById(R.id.tvDiscountHandicapPercentItemAmount);
            tvDiscountHandicapFreeTaxAmount = rootView.findViewById(R.id.tvDiscountHandicapFreeTaxAmount);
            tvTitleStudent = (TextView) rootView.findViewById(R.id.tvTitleStudent);
            tvTitleHandicap = (TextView) rootView.findViewById(R.id.tvTitleHandicap);
            layoutDiscountStudent = (LinearLayout) rootView.findViewById(R.id.layoutDiscountStudent);
            layoutDiscountHandicap = (LinearLayout) rootView.findViewById(R.id.layoutDiscountHandicap);
            layoutDiscountHandicapPercentItem = rootView.findViewById(R.id.layoutDiscountHandicapPercentItem);
            layoutDiscountHandicapFreeTax = rootView.findViewById(R.id.layoutDiscountHandicapFreeTax);

            // Only the accept button remains, and it acts as close.
            Button btnNo = (Button) rootView.findViewById(R.id.dialog_key_btnCancel);
            Button btnOk = (Button) rootView.findViewById(R.id.dialog_key_btnAccept);
            btnNo.setVisibility(View.GONE);
            btnOk.setText(getString(R.string.common_btn_close));

            btnOk.setOnClickListener(this);
            ((LinearLayout) rootView.findViewById(R.id.btn_title_dialog_close)).setOnClickListener(this);
            tvDialogTitle.setText(getString(R.string.detail_discount_title));
            // Called last, after every field it reads has been assigned.
            updateAmounts();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Every tapped view goes through disableViewTemporarily before the switch; ids other
            // than the two close controls do nothing.
            MISACommon.disableViewTemporarily(view);
            switch (view.getId()) {
                case R.id.dialog_key_btnAccept:
                case R.id.btn_title_dialog_close:
                    dismiss();
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_discount_list;
    }

}
