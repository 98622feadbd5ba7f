/*
 * Builds one voucher payment for an invoice from a stored voucher, a face value and a quantity,
 * applied to the whole invoice, to dishes, to drinks, or to lines the user checks, and capped by
 * what is still left to pay. Arguments must be set before onCreate, which reads the invoice, its
 * lines and its earlier payments, clears every line's checked flag and adds the earlier payments
 * into four running totals. onViewCreated then fills the voucher spinner and works out, for each
 * line, the quantity and unit price that a voucher may cover, listing only eligible lines. The
 * amount and quantity keyboards and the accept button all write into the same payment object,
 * which accept clamps and hands to the listener.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IUserVoucherArgs;
import vn.com.cyretro.qlnhcom.adapter.VoucherInvoiceDetailAdapter;
import vn.com.cyretro.qlnhcom.adapter.VoucherAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.DecimalMath;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.VoucherApplyType;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.Voucher;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Dialog dùng voucher
 */
public class UseVoucherDialog extends BaseDialogFragment {

    // region Views
    private Spinner voucherSpinner;
    private TextView titleText;
    /**
     * Holds the face value as formatted text; it is filled only through the amount keyboard and
     * read back by parsing, so its text must stay parseable.
     */
    private EditText moneyInput;
    private EditText voucherCodeInput;
    /**
     * Whole-number voucher count; the minus, plus and quantity keyboard keep it at one or more,
     * and fillVoucherPayment reads the count from here.
     */
    private TextView quantityText;
    /**
     * Shows face value times quantity, e.g. 50,000 x 3 shows 150,000; it is display only and never
     * read back.
     */
    private TextView valueText;
    private RadioButton allRadio;
    private RadioButton dishRadio;
    private RadioButton drinkRadio;
    private RadioButton customRadio;
    private RecyclerView invoiceDetailList;
    /**
     * Wraps the checked-line list; only the custom radio makes it visible.
     */
    private LinearLayout invoiceDetailsLayout;
    private ImageView minusButton;
    private ImageView plusButton;
    // endregion

    // region Variable
    /**
     * Các thanh toán mỗi voucher
     */
    private List<SAInvoicePayment> voucherPayments;

    /**
     * Các chi tiết hoá đơn
     */
    private List<SAInvoiceDetail> invoiceDetails;

    /**
     * Tổng tiền chung đã dùng voucher
     */
    private double usedAllAmount;

    /**
     * Tổng tiền đồ ăn đã dùng voucher
     */
    private double usedFoodAmount;

    /**
     * Tổng tiền đồ uống đã dùng voucher
     */
    private double usedDrinkAmount;

    /**
     * Tổng tiền thanh toán khác
     */
    private double otherPaymentAmount;

    /**
     * Hoá đơn
     */
    private SAInvoice invoice;

    /**
     * Adapter voucher
     */
    private VoucherAdapter voucherAdapter;

    /**
     * Adapter chi tiết hoá đơn
     */
    private VoucherInvoiceDetailAdapter invoiceDetailAdapter;

    /**
     * Voucher chọn
     */
    private Voucher selectedVoucher;

    /**
     * Thanh toán
     */
    private SAInvoicePayment payment;

    /**
     * Args
     */
    private IUserVoucherArgs args;

    /**
     * Listener
     */
    private OnClickDialog listener;
    // endregion

    // region Init
    public void setUserVoucherArgs(IUserVoucherArgs args) {
        // Must be called before the fragment's onCreate, which reads the invoice, its lines and
        // its payments from these arguments.
        this.args = args;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_use_voucher;
    }

    @Override
    protected void initView(View view) {
        try {
            LinearLayout titleDialogClose = view.findViewById(R.id.btn_title_dialog_close);
            minusButton = view.findViewById(R.id.img_minus);
            plusButton = view.findViewById(R.id.img_plus);

            Button cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
            Button acceptButton = view.findViewById(R.id.dialog_key_btnAccept);

            voucherSpinner = view.findViewById(R.id.spn_card_type);
            moneyInput = view.findViewById(R.id.txt_money_value);
            voucherCodeInput = view.findViewById(R.id.txt_card_code);
            quantityText = view.findViewById(R.id.tv_quantity);
            titleText = view.findViewById(R.id.tv_dialog_title);
            valueText = view.findViewById(R.id.tv_voucher_value);
            allRadio = view.findViewById(R.id.rb_all);
            dishRadio = view.findViewById(R.id.rb_dish);
            drinkRadio = view.findViewById(R.id.rb_drink);
            customRadio = view.findViewById(R.id.rb_custom);
            invoiceDetailList = view.findViewById(R.id.rcv_invoice_detail);
            invoiceDetailsLayout = view.findViewById(R.id.ln_invoice_details);

            // The close icon and the cancel button share one listener, so both only hide the
            // keyboard and dismiss without calling back.
            titleDialogClose.setOnClickListener(closeListener);
            cancelButton.setOnClickListener(closeListener);
            acceptButton.setOnClickListener(acceptListener);
            minusButton.setOnClickListener(minusListener);
            plusButton.setOnClickListener(plusListener);
            allRadio.setOnClickListener(radioChangeListener);
            dishRadio.setOnClickListener(radioChangeListener);
            drinkRadio.setOnClickListener(radioChangeListener);
            customRadio.setOnClickListener(radioChangeListener);
            moneyInput.setOnClickListener(moneyClickListener);
            quantityText.setOnClickListener(quantityClickListener);
            voucherSpinner.setOnItemSelectedListener(voucherSelectedListener);

            // Starts the face value at zero, so accept refuses to build a payment until a positive
            // amount is entered through the keyboard.
            moneyInput.setText(MISACommon.formatPrice(0D));
            valueText.setText(MISACommon.formatAmountWithMinDigits(new Double(0)));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView has already bound the views by now; the order below matters because
        // setupInvoiceDetails reads the lines and args that onCreate stored.
        super.onViewCreated(view, savedInstanceState);
        try {
            initData();
            loadVouchers();
            setupInvoiceDetails();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Khởi tạo dữ liệu
     */
    private void initData() {
        try {
            titleText.setText(getString(R.string.voucher_label_use_voucher));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Width is 73 percent of AppConfig.counter, truncated; a counter of 1000 gives 730.
        return (int) (AppConfig.counter * 0.73);
    }

    @Override
    public String getTAG() {
        return UseVoucherDialog.class.getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The exception is caught by the catch below and only logged, so without args the
            // invoice, lines and payments stay null and later steps fail inside their own catches.
            if (args == null) {
                throw new RuntimeException("IUserVoucherArgs null!");
            }
            // One payment object per dialog; the keyboard callbacks and fillVoucherPayment all
            // write into it before accept hands it on.
            payment = new SAInvoicePayment();
            invoiceDetails = args.IGetInvoiceDetailList();
            voucherPayments = args.IGetVoucherPaymentList();
            invoice = args.IGetSAInvoice();
            // Clears checked flags left from an earlier use, so custom mode starts with no line
            // selected.
            uncheckDetails(invoiceDetails);
            // The totals are added with +=, starting from zero, so this must run once per dialog
            // to avoid counting earlier payments twice.
            accumulateVoucherPayments(voucherPayments);

            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình thêm order", "Màn hình thêm order");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Bỏ chọn các chi tiết hoá đơn
     *
     * @param details Các chi tiết hoá đơn
     */
    private void uncheckDetails(List<SAInvoiceDetail> details) {
        // A null list is left alone; each detail object is changed in place, so the caller's list
        // sees the cleared flags.
        if (details == null) {
            return;
        }
        for (SAInvoiceDetail detail : details) {
            detail.setChecked(false);
        }
    }

    /**
     * Load danh sách voucher
     */
    private void loadVouchers() {
        try {
            List<Voucher> vouchers = SQLiteSAInvoiceBL.getInstance().getAllVoucher();
            if (vouchers == null) {
                vouchers = new ArrayList<>();
            }
            // A blank voucher is put at position 0 so the spinner opens on an empty choice; accept
            // only proceeds when the chosen voucher has a non-null VoucherID.
            vouchers.add(0, new Voucher());
            voucherAdapter = new VoucherAdapter(getContext(), vouchers);
            voucherSpinner.setAdapter(voucherAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Khởi tạo recyclerview chi tiết hoá đơn
     */
    private void setupInvoiceDetails() {
        try {
            // The adapter is created even with no lines so the RecyclerView always has an adapter,
            // and sumFoodAmount and sumDrinkAmount can read its data.
            invoiceDetailAdapter = new VoucherInvoiceDetailAdapter(getContext(), this);
            if (invoiceDetails != null) {
                List<SAInvoiceDetail> filteredDetails = new ArrayList<>();
                // Must run before the filter, because the filter drops lines by the apply quantity
                // and apply unit price this step writes.
                computeApplyQuantities(invoiceDetails);
                filterNonVoucherDetails(invoiceDetails, filteredDetails);
                // The filtered list becomes the adapter data that the food and drink sums and
                // getCheckedDetails read.
                invoiceDetailAdapter.setData(filteredDetails);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            invoiceDetailList.setLayoutManager(layoutManager);
            invoiceDetailList.setAdapter(invoiceDetailAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tính toán các số lượng được áp dụng voucher
     *
     * @param invoiceDetails Các chi tiết hoá đơn
     */
    private void computeApplyQuantities(List<SAInvoiceDetail> invoiceDetails) {
        // Each line first covers its own quantity at its own price; parent lines are then adjusted
        // by their children. Example: parent amount 100, quantity 2, with a topping child of
        // amount 20 and a dish promotion child of amount 50, quantity 1, gives amountInVoucher 50,
        // amountForCalculatePrice 70, apply quantity 1, unit price 50 and unit price with
        // additions 70.
        for (SAInvoiceDetail detail : invoiceDetails) {
            detail.setQuantityApplyVoucher(detail.getQuantity());   // Mặc định là áp dụng cho chính nó
            detail.setQuantityConditionVoucher(detail.getQuantity());
            detail.setUnitPriceApplyVoucher(detail.getUnitPrice());
            if (detail.isParent()) { // Nếu là món cha
                double amountInVoucher = detail.getAmount(); // Số tiền trước khi áp dụng voucher
                double amountForCalculatePrice = detail.getAmount();
                // Children come from args, so the parent must belong to the invoice those args
                // describe.
                List<SAInvoiceDetail> children = args.IFindInvoiceDetailChildren(detail);
                if (children != null && !children.isEmpty()) {
                    for (SAInvoiceDetail childDetail : children) {
                        // Gán số lượng con
                        childDetail.setQuantityApplyVoucher(childDetail.getQuantity());
                        childDetail.setQuantityConditionVoucher(childDetail.getQuantity());
                        // A child with an addition ID counts as a topping; continue skips the
                        // promotion check, so a topping only raises the price with additions and
                        // never changes quantities.
                        if (childDetail.getInventoryItemAdditionID() != null) { // Nếu là topping
                            // + thêm cho việc tính đơn giá áp dụng voucher
                            amountForCalculatePrice += childDetail.getAmount();
                            continue;
                        }
                        if (childDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) { // Nếu là khuyến mại theo món
                            // - số tiền phải áp dụng voucher
                            amountInVoucher -= childDetail.getAmount();
                            // - thêm cho việc tính đơn giá áp dụng voucher
                            amountForCalculatePrice -= childDetail.getAmount();
                            // Only a positive promotion quantity lowers the parent's apply and
                            // condition quantities; the amounts above are taken off whatever the
                            // quantity.
                            if (childDetail.getQuantity() > 0) {
                                // Giảm số lượng áp dụng voucher
                                double quantityApplyVoucher = detail.getQuantityApplyVoucher() - childDetail.getQuantity();
                                detail.setQuantityApplyVoucher(quantityApplyVoucher);
                                detail.setQuantityConditionVoucher(quantityApplyVoucher);
                            }
                        }
                    }
                }
                detail.setAmountInVoucher(amountInVoucher);
                // When promotions cover the whole quantity the unit prices fall back to the list
                // price, which avoids dividing by zero or a negative count; such a line with apply
                // quantity 0 is then dropped by the filter.
                if (detail.getQuantityApplyVoucher() <= 0) {
                    detail.setUnitPriceApplyVoucher(detail.getUnitPrice());
                    detail.setUnitPriceApplyVoucherHaveAddition(detail.getUnitPrice());
                    continue;
                }
                // Unit price for voucher use is the amount left after promotions spread over the
                // quantity left, e.g. 50 over 1 gives 50.
                detail.setUnitPriceApplyVoucher(PreciseNumber.divide(
                        detail.getAmountInVoucher(), detail.getQuantityApplyVoucher()
                ).getValue());
                // Same division with toppings included, e.g. 70 over 1 gives 70; the food and
                // drink totals use this price, while checked-line sums use the one above.
                detail.setUnitPriceApplyVoucherHaveAddition(PreciseNumber.divide(
                        amountForCalculatePrice, detail.getQuantityApplyVoucher()
                ).getValue());
            }
        }
    }

    /**
     * Lọc các chi tiết hoá đơn không được áp dụng voucher
     *
     * @param source       Chi tiết hoá đơn gốc
     * @param outputResult Mảng lưu kết quả lọc được
     */
    private void filterNonVoucherDetails(List<SAInvoiceDetail> source, List<SAInvoiceDetail> outputResult) {
        // selectRejected copies into the output each line for which the predicate is false, so
        // kept lines are top-level, carry no promotion ID, are not OTHER_DIFFERENT, and have
        // non-zero apply quantity and unit price.
        CollectionUtils.selectRejected(source, new Predicate<SAInvoiceDetail>() {
            @Override
            public boolean evaluate(SAInvoiceDetail detail) {
                // Child lines are dropped because their toppings and promotions are already folded
                // into the parent's prices above.
                return detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT ||
                        detail.getPromotionID() != null ||
                        detail.getParentID() != null ||
                        detail.getQuantityApplyVoucher() == 0 ||
                        detail.getUnitPriceApplyVoucher() == 0;
            }
        }, outputResult);
    }

    /**
     * Tổng tiền áp dụng voucher trong danh sách chi tiết hoá đơn
     *
     * @param details Danh sách chi tiết hoá đơn
     * @return Tiền áp dụng voucher
     */
    private double sumApplyVoucherAmount(List<SAInvoiceDetail> details) {
        // Sums every line type, food and drink included, at the price without toppings; the custom
        // branch subtracts the food and drink sums to get the share of other items.
        double total = 0D;
        if (details != null) {
            for (SAInvoiceDetail detail : details) {
                total += detail.getQuantityApplyVoucher() * detail.getUnitPriceApplyVoucher();
            }
        }
        return total;
    }

    /**
     * Tổng tiền của các hàng hoá ngoài loại <code>InventoryItemType.OTHER_DIFFERENT</code>
     *
     * @param details Các chi tiết hoá đơn chọn áp dụng voucher
     * @return Tổng tiền
     */
    private double calcTotalExcludingOther(List<SAInvoiceDetail> details) {
        // Starts from the invoice total and takes off every OTHER_DIFFERENT item on the invoice.
        double total = invoice.getTotalAmount();
        // The loop reads the full invoice line list from args rather than the filtered adapter
        // data, so child lines of that type are subtracted too.
        for (SAInvoiceDetail detail : invoiceDetails) {
            if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                total -= detail.getAmount();
            }
        }
        return total;
    }

    /**
     * Tính tổng tiền đồ uống áp dụng voucher
     *
     * @param details Danh sách chi tiết hoá đơn được chọn áp dụng voucher
     * @return Tổng tiền
     */
    private double sumDrinkApplyAmount(List<SAInvoiceDetail> details) {
        // Only the three drink types count, each at apply quantity times the price without
        // toppings; other types add nothing, and a null list gives 0.
        double total = 0D;
        if (details == null) {
            return total;
        }
        for (SAInvoiceDetail detail : details) {
            switch (detail.getEInventoryItemType()) {
                case DRINK_BOTTLED:
                case CONCOCTION:
                case DRINK_BY_GROUP:
                    total += detail.getQuantityApplyVoucher() * detail.getUnitPriceApplyVoucher();
                    break;
                default:
                    break;
            }
        }
        return total;
    }

    /**
     * Tính tổng tiền các món áp dụng voucher trong danh sách chi tiết hoá đơn
     *
     * @param details Danh sách chi tiết hoá đơn chọn áp dụng voucher
     * @return Tiền dồ ăn
     */
    private double sumFoodApplyAmount(List<SAInvoiceDetail> details) {
        // Condition quantity is used here; computeApplyQuantities sets it equal to the apply
        // quantity, so this matches sumDrinkApplyAmount's approach for the three dish types.
        double total = 0D;
        if (details == null) {
            return total;
        }
        for (SAInvoiceDetail detail : details) {
            switch (detail.getEInventoryItemType()) {
                case DISH:
                case DISH_BY_GROUP:
                case DISH_BY_MATERIAL:
                    total += detail.getQuantityConditionVoucher() * detail.getUnitPriceApplyVoucher();
                    break;
                default:
                    break;
            }
        }
        return total;
    }

    /**
     * Tính tổng tiền đồ uống áp dụng voucher trong danh sách chi tiết hoá đơn
     *
     * @return Tiền đồ uống
     */
    private double sumDrinkAmount() {
        // Unlike the apply sums, this walks every eligible line in the adapter, checked or not,
        // skips DONATE lines and prices with toppings; it bounds how much drink value any voucher
        // may still cover.
        double total = 0D;
        if (invoiceDetails == null) {
            return total;
        }
        // Iterates the adapter data, so setupInvoiceDetails must have run for the result to
        // include any line.
        for (SAInvoiceDetail detail : invoiceDetailAdapter.getData()) {
            if (detail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DONATE) {
                continue;
            }
            switch (detail.getEInventoryItemType()) {
                case DRINK_BOTTLED:
                case CONCOCTION:
                case DRINK_BY_GROUP:
                    total += detail.getQuantityConditionVoucher() * detail.getUnitPriceApplyVoucherHaveAddition();
                    break;
                default:
                    break;
            }
        }
        return total;
    }

    /**
     * Tính tổng tiền đồ ăn áp dụng voucher trong danh sách chi tiết hoá đơn
     *
     * @return Tiền đồ ăn
     */
    private double sumFoodAmount() {
        // Dish counterpart of sumDrinkAmount: all eligible non-DONATE dish lines at the price with
        // toppings, e.g. one line of condition quantity 1 at 70 adds 70.
        double total = 0D;
        if (invoiceDetails == null) {
            return total;
        }
        for (SAInvoiceDetail detail : invoiceDetailAdapter.getData()) {
            if (detail.getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.DONATE) {
                continue;
            }
            switch (detail.getEInventoryItemType()) {
                case DISH:
                case DISH_BY_GROUP:
                case DISH_BY_MATERIAL:
                    total += detail.getQuantityConditionVoucher() * detail.getUnitPriceApplyVoucherHaveAddition();
                    break;
                default:
                    break;
            }
        }
        return total;
    }

    /**
     * Tính tổng tiền đã sử dụng voucher
     *
     * @param vouchers Các thanh toán
     */
    private void accumulateVoucherPayments(List<SAInvoicePayment> vouchers) {
        if (vouchers == null) {
            return;
        }
        // Earlier voucher payments count toward the used amounts; other payment types add to the
        // other payment total.
        for (SAInvoicePayment payment : vouchers) {
            // Each earlier voucher adds its whole, food and drink parts to the used totals; every
            // other payment type adds its full amount, and all four are subtracted from the
            // invoice total to find what is left.
            if (payment.getEPaymentType() == InvoicePaymentType.VOUCHER) {
                usedAllAmount += payment.getVoucherAllAmount();
                usedFoodAmount += payment.getVoucherFoodAmount();
                usedDrinkAmount += payment.getVoucherDrinkAmount();
            } else {
                otherPaymentAmount += payment.getAmount();
            }
        }
    }

    /**
     * Ghi thông tin vào thanh toán voucher
     */
    private void fillVoucherPayment() {
        // A new UUID is made on every accept, so pressing accept again after a rejected attempt
        // gives the same object a fresh ID.
        payment.setSAInvoicePaymentID(MISACommon.generateUuid());
        payment.setRefID(invoice.getRefID());
        payment.setEPaymentType(InvoicePaymentType.VOUCHER);
        // The customer is copied only when the invoice has one; otherwise the payment keeps
        // whatever customer value it already holds.
        if (invoice.getCustomerID() != null) {
            payment.setCustomerID(invoice.getCustomerID());
        }
        payment.setVoucherID(selectedVoucher.getVoucherID());
        payment.setVoucherName(selectedVoucher.getVoucherName());
        String voucherCode = voucherCodeInput.getText().toString();
        // An empty code leaves the payment's code unchanged rather than storing an empty string.
        if (!TextUtils.isEmpty(voucherCode)) {
            payment.setVoucherCode(voucherCode);
        }
        payment.setEEditMode(EditMode.ADD);
        // Quantity is taken from the text view, not from what the quantity keyboard stored, so
        // plus and minus taps are counted too.
        payment.setVoucherQuantity(MISACommon.parseTextViewDouble(quantityText));
        payment.setPaymentName(String.format("%s x %s", payment.getVoucherQuantity(), selectedVoucher.getVoucherName()));
        payment.setCreatedDate(MISACommon.getCurrentDate());
        payment.setModifiedDate(MISACommon.getCurrentDate());
        payment.setModifiedBy(MISACommon.getCachedUserFullName());
        payment.setCreatedBy(MISACommon.getCachedUserFullName());
        // The amount before clamping is quantity times face value, e.g. 2 x 50,000 = 100,000; the
        // face value is set only in the amount keyboard callback, so it must have run.
        payment.setAmount(PreciseNumber.multiply(payment.getVoucherQuantity(), payment.getVoucherAmount()).getValue());
    }
    // endregion

    // region Listener
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(voucherCodeInput, getActivity());
                dismiss();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    private View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(voucherCodeInput, getActivity());
                // Briefly disables the button so a double tap does not build and send two
                // payments.
                MISACommon.disableViewTemporarily(v);
                if (selectedVoucher != null && selectedVoucher.getVoucherID() != null) {
                    // The negated greater-than test rejects zero, negative values and a value that
                    // is not a number.
                    if (!(MISACommon.parseNumber(moneyInput.getText().toString()) > 0)) {
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_value_than_zero)).show();
                        return;
                    }
                    fillVoucherPayment();
                    if (allRadio.isChecked()) {
                        payment.setEApplyVoucherFor(VoucherApplyType.ALL);
                        // Left to pay is the invoice total minus every earlier voucher part and
                        // other payment; e.g. total 500, used food 100, other 150 leaves 250, so a
                        // 300 voucher is cut to 250.
                        double remainingAllAmount = invoice.getTotalAmount() - usedAllAmount - usedFoodAmount - usedDrinkAmount - otherPaymentAmount;
                        if (payment.getAmount() > remainingAllAmount) {
                            payment.setAmount(remainingAllAmount);
                        }
                        payment.setVoucherAllAmount(payment.getAmount());
                    } else if (dishRadio.isChecked()) {
                        payment.setEApplyVoucherFor(VoucherApplyType.DISH);
                        double remainingFoodAmount = sumFoodAmount() - usedFoodAmount;
                        double remainingTotalAmount = invoice.getTotalAmount() - usedAllAmount - usedFoodAmount - usedDrinkAmount - otherPaymentAmount;
                        // A dish voucher is bounded by both the dish value still uncovered and the
                        // invoice balance, whichever is smaller; e.g. dishes left 300, balance 200
                        // caps the voucher at 200.
                        if (remainingFoodAmount >= remainingTotalAmount) {
                            remainingFoodAmount = remainingTotalAmount;
                        }
                        if (payment.getAmount() > remainingFoodAmount) {
                            payment.setAmount(remainingFoodAmount);
                        }
                        payment.setVoucherFoodAmount(payment.getAmount());
                    } else if (drinkRadio.isChecked()) {
                        payment.setEApplyVoucherFor(VoucherApplyType.DRINK);
                        // Same two bounds as the dish branch, using drink value still uncovered.
                        double remainingDrinkAmount = sumDrinkAmount() - usedDrinkAmount;
                        double remainingTotalAmount = invoice.getTotalAmount() - usedAllAmount - usedFoodAmount - usedDrinkAmount - otherPaymentAmount;
                        if (remainingDrinkAmount >= remainingTotalAmount) {
                            remainingDrinkAmount = remainingTotalAmount;
                        }
                        if (payment.getAmount() > remainingDrinkAmount) {
                            payment.setAmount(remainingDrinkAmount);
                        }
                        payment.setVoucherDrinkAmount(payment.getAmount());
                    } else if (customRadio.isChecked()) {
                        payment.setEApplyVoucherFor(VoucherApplyType.OTHER);
                        // Custom mode needs at least one checked line; otherwise a message is
                        // shown and no payment is built.
                        List<SAInvoiceDetail> details = invoiceDetailAdapter.getCheckedDetails();
                        if (details == null || details.isEmpty()) {
                            new ToastMessageDialog(getContext(), getString(R.string.voucher_msg_not_select_item_voucher)).show();
                            return;
                        }
                        double remainingAmount = payment.getAmount();
                        double remainingTotalAmount = invoice.getTotalAmount() - usedAllAmount - usedFoodAmount - usedDrinkAmount - otherPaymentAmount;
                        // With nothing left to pay the dialog closes without calling the listener.
                        if (remainingTotalAmount <= 0) {
                            dismiss();
                            return;
                        }
                        if (remainingAmount > remainingTotalAmount) {
                            remainingAmount = remainingTotalAmount;
                        }


                        double remainingAllAmount;
                        double remainingFoodAmount;
                        double remainingDrinkAmount;

                        // The entered value is spent in order: checked dishes, then checked
                        // drinks, then other checked items, each part capped by what is still
                        // uncovered. Example: value 200, balance 1000, dishes left 150 with 120
                        // checked gives a dish part of 120 and leaves 80.
                        remainingFoodAmount = sumFoodAmount() - usedFoodAmount;
                        double applyFoodAmount = sumFoodApplyAmount(details);
                        if (applyFoodAmount < 0) {
                            applyFoodAmount = 0;
                        }
                        if (applyFoodAmount >= remainingFoodAmount) {
                            applyFoodAmount = remainingFoodAmount;
                        }
                        // The dish part is the smaller of the checked dish value and the value
                        // still to spend.
                        if (applyFoodAmount <= remainingAmount) {
                            remainingFoodAmount = applyFoodAmount;
                        } else {
                            remainingFoodAmount = remainingAmount;
                        }
                        remainingAmount -= remainingFoodAmount;
                        // Drinks get a share only if money remains after dishes; continuing the
                        // example, drinks left 60 with 30 checked take 30 and leave 50.
                        if (remainingAmount > 0) {
                            remainingDrinkAmount = sumDrinkAmount() - usedDrinkAmount;
                            double applyDrinkAmount = sumDrinkApplyAmount(details);
                            if (applyDrinkAmount < 0) {
                                applyDrinkAmount = 0;
                            }
                            if (applyDrinkAmount >= remainingDrinkAmount) {
                                applyDrinkAmount = remainingDrinkAmount;
                            }
                            if (applyDrinkAmount <= remainingAmount) {
                                remainingDrinkAmount = applyDrinkAmount;
                            } else {
                                remainingDrinkAmount = remainingAmount;
                            }
                            remainingAmount -= remainingDrinkAmount;
                        } else {
                            remainingDrinkAmount = 0D;
                        }
                        // Whatever remains goes to other checked items; in the example 40 of other
                        // checked value takes 40, giving a payment of 190 rather than the 200
                        // entered.
                        if (remainingAmount > 0) {
                            // Room left for the whole-invoice part is the invoice total without
                            // OTHER_DIFFERENT lines, less the checked dish and drink values and
                            // earlier whole-invoice voucher use.
                            remainingAllAmount = calcTotalExcludingOther(details) - sumFoodApplyAmount(details) - sumDrinkApplyAmount(details) - usedAllAmount;
                            // Other checked value is the full checked sum less its dish and drink
                            // parts, so it covers types that are neither dishes nor drinks.
                            double applyOtherAmount = sumApplyVoucherAmount(details) - sumFoodApplyAmount(details) - sumDrinkApplyAmount(details);
                            if (applyOtherAmount >= remainingAllAmount) {
                                applyOtherAmount = remainingAllAmount;
                            }
                            if (applyOtherAmount <= remainingAmount) {
                                remainingAllAmount = applyOtherAmount;
                            } else {
                                remainingAllAmount = remainingAmount;
                            }
                        } else {
                            remainingAllAmount = 0D;
                        }

                        // The payment amount is rebuilt from the three parts, so it can be below
                        // the entered value but not above it.
                        payment.setAmount(remainingDrinkAmount + remainingAllAmount + remainingFoodAmount);
                        payment.setVoucherAllAmount(remainingAllAmount);
                        payment.setVoucherFoodAmount(remainingFoodAmount);
                        payment.setVoucherDrinkAmount(remainingDrinkAmount);
                    }

                    // A clamped amount of zero or less closes the dialog without sending a
                    // payment.
                    if (payment.getAmount() <= 0) {
                        dismiss();
                        return;
                    }
                    // The dialog is not dismissed here; closing it after a successful accept is
                    // left to the listener.
                    if (listener != null) {
                        listener.onClickAccept(UseVoucherDialog.this, payment);
                    }
                } else {
                    // Reached when the blank first spinner entry, or any voucher without an ID, is
                    // selected.
                    new ToastMessageDialog(getContext(), getString(R.string.voucher_msg_not_select_voucher)).show();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    private View.OnClickListener minusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The count never drops below one; e.g. "1" gives 0, which is set back to 1.
                double quantity = MISACommon.parseNumber(quantityText.getText().toString()) - 1;
                if (quantity <= 1) {
                    quantity = 1;
                }
                if (quantity <= 0) {
                    minusButton.setAlpha(0.5F);
                    minusButton.setEnabled(false);
                } else {
                    minusButton.setAlpha(1F);
                    minusButton.setEnabled(true);
                }
                quantityText.setText(MISACommon.formatWholeNumber((int) quantity));
                double value = MISACommon.parseNumber(moneyInput.getText().toString());
                // The shown value is recomputed from the text fields just written, so it always
                // matches face value times the new count.
                value = DecimalMath.multiply(value, MISACommon.parseNumber(quantityText.getText().toString()));
                valueText.setText(MISACommon.formatAmountWithMinDigits(value));
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    private View.OnClickListener plusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                double quantity = MISACommon.parseNumber(quantityText.getText().toString()) + 1;
                // The count is capped at 99,999,999, which keeps the int cast below within range.
                if (quantity >= 100000000) {
                    quantity = 100000000 - 1;
                }
                if (quantity >= 1) {
                    minusButton.setAlpha(1F);
                    minusButton.setEnabled(true);
                } else {
                    minusButton.setAlpha(0.5F);
                    minusButton.setEnabled(false);
                }
                // Only the text changes here; the payment's quantity and amount are recomputed
                // from the text in fillVoucherPayment on accept.
                quantityText.setText(MISACommon.formatWholeNumber((int) quantity));
                double value = MISACommon.parseNumber(moneyInput.getText().toString());
                value = DecimalMath.multiply(value, MISACommon.parseNumber(quantityText.getText().toString()));
                valueText.setText(MISACommon.formatAmountWithMinDigits(value));
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    private View.OnClickListener radioChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Only the custom choice needs the checked-line list; every other id, including
                // unknown ones, hides it.
                switch (v.getId()) {
                    case R.id.rb_all:
                        invoiceDetailsLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_custom:
                        invoiceDetailsLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_dish:
                        invoiceDetailsLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_drink:
                        invoiceDetailsLayout.setVisibility(View.GONE);
                        break;
                    default:
                        invoiceDetailsLayout.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    private View.OnClickListener moneyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Opens a numeric keyboard in unit-price format seeded with the current face
                // value; the typed value only reaches this dialog through onClickAccept below.
                new KeyboardGeneralDialog(
                        getContext(),
                        MISACommon.parseNumber(moneyInput.getText().toString()),
                        0D,
                        getString(R.string.voucher_label_enter_amount),
                        new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                                try {
                                    MISACommon.hideKeyboardFromViewAndContext(v, getContext());
                                    // Zero or less shows a message and keeps the keyboard open, so
                                    // the field never holds a non-positive value from here.
                                    if (value > 0) {
                                        moneyInput.setText(MISACommon.formatPrice(value));
                                        double quantity = MISACommon.parseNumber(quantityText.getText().toString());
                                        double amount = DecimalMath.multiply(value, quantity);
                                        valueText.setText(MISACommon.formatAmountWithMinDigits(amount));
                                        // The only place the face value reaches the payment;
                                        // fillVoucherPayment multiplies it by the count on accept.
                                        payment.setVoucherAmount(value);
                                        payment.setAmount(amount);
                                        dialog.dismiss();
                                    } else {
                                        String message = String.format(getString(R.string.common_msg_denomination_than_zero), "0");
                                        new ToastMessageDialog(getContext(), message).show();
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

                            }
                        }, ValueFormatType.UNIT_PRICE).show(getChildFragmentManager(), getTAG());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    private View.OnClickListener quantityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Opens a whole-number keyboard seeded with the current count; its minimum of 1
                // and no-decimal setting are applied below, before it is shown.
                KeyboardNumberPersonDialog keyboardNumberPersonDialog = new KeyboardNumberPersonDialog(getActivity(), MISACommon.parseNumber(quantityText.getText().toString()), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(Double value) {
                        try {
                            MISACommon.hideKeyboardFromViewAndContext(v, getContext());
                            if (value <= 0) {
                                minusButton.setEnabled(false);
                                minusButton.setAlpha(0.5f);

                            } else {
                                minusButton.setEnabled(true);
                                minusButton.setAlpha(1f);
                            }
                            // The count is truncated to an int for display; decimals are turned
                            // off below, so value should already be whole.
                            quantityText.setText(MISACommon.formatWholeNumber(value.intValue()));
                            double amount = MISACommon.parseNumber(moneyInput.getText().toString());
                            amount = DecimalMath.multiply(value, amount);
                            valueText.setText(MISACommon.formatAmountWithMinDigits(amount));
                            payment.setVoucherQuantity(value);
                            payment.setAmount(amount);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onClickCancel(Double value) {

                    }
                });
                keyboardNumberPersonDialog.setAllowDecimal(false);
                keyboardNumberPersonDialog.setTitle(getString(R.string.common_label_enter_quantity));
                keyboardNumberPersonDialog.setMinValue(1.0);
                keyboardNumberPersonDialog.setMinValueMessage(getString(R.string.common_msg_keyboard_quantity_than_0));
                keyboardNumberPersonDialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    private AdapterView.OnItemSelectedListener voucherSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Position 0 yields the blank placeholder voucher, which accept treats as no
                // choice.
                selectedVoucher = voucherAdapter.getItem(position);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onClick(View v) {

    }
    // endregion

    // region Interface
    public interface OnClickDialog {
        /**
         * Receives the filled payment after clamping, with its whole, dish and drink parts set for
         * the chosen mode.
         */
        void onClickAccept(UseVoucherDialog useVoucherDialog, SAInvoicePayment payment);

        void onClickCancel(UseVoucherDialog useVoucherDialog);
    }

    /**
     * With no listener set, accept still builds and clamps the payment but delivers it nowhere.
     */
    public void setOnClickDialog(OnClickDialog onClickDialog) {
        this.listener = onClickDialog;
    }
    // endregion
}
