/*
 * Shows an invoice's lines grouped by tax rate in an expandable list inside a dialog. The data
 * comes from a JSON string in the fragment arguments, which newInstanceWithArgs writes. When that
 * string is absent or empty, it comes instead from an ITaxDataProvider, which must be set through
 * setTaxDataProvider before the view is built. initView runs loadTaxData, setupList and
 * updateTitle in that order, and all three share the taxWrappers field. Loading drops addition and
 * per-dish promotion lines, and can pool lines that carry a fixed RefID/RefDetailID pair into one
 * extra group with recomputed totals.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.TaxExpandableAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;

import util.Pair2;

/**
 *  Dialog hiển thị danh sách TaxInventoryItem
 */
public class TaxInventoryItemListDialog extends BaseDialogFragment {

    private ExpandableListView expTaxList;
    private TextView titleText;

    /**
     * Only loadTaxData assigns this, and only when the input list is non-empty, so otherwise it
     * keeps its previous value, which is null on first load.
     */
    private List<TaxWrapper> taxWrappers;

    private ITaxDataProvider taxDataProvider;

    /**
     * Returns one new wrapper per input wrapper, in the same order, even when every line is
     * filtered out. The tax, invoice, PLT flag and both totals are copied as they are rather than
     * recomputed from the kept lines. The input wrappers' own detail lists are not modified; only
     * new lists are built.
     */
    private List<TaxWrapper> removeAdditionalDetails(List<TaxWrapper> itemTaxs) {
        List<TaxWrapper> result = new ArrayList<>();

        for (TaxWrapper itemTax : itemTaxs) {
            List<SAInvoiceDetail> saInvoiceDetails = itemTax.getSAInvoiceDetail();
            List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
            for (SAInvoiceDetail invoiceDetail : saInvoiceDetails) {
                if (!invoiceDetail.isInventoryItemAddition() && invoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                    invoiceDetails.add(invoiceDetail);
                }
            }
            TaxWrapper newItemTax = new TaxWrapper(itemTax.getTax(), invoiceDetails, itemTax.getSaInvoice());
            newItemTax.setPLTTax(itemTax.isPLTTax());
            newItemTax.setTotalPreVATAmount(itemTax.getTotalPreVATAmount());
            newItemTax.setTotalVATAmount(itemTax.getTotalVATAmount());
            result.add(newItemTax);
        }

        return result;
    }

    /**
     * @param itemTaxs -- danh sách các hàng hóa có thuế suất của hóa đơn đang xử lý
     * @return mảng itemTax sau khi đã merge hết service cộng vào 1 itemTax, phần thuế của pltTax để riêng ra
     */
    private List<TaxWrapper> mergeServiceTaxes(List<TaxWrapper> itemTaxs) {
        // PLT wrappers pass through untouched. Every other wrapper is rebuilt without its matching
        // lines, and its totals are recomputed from what remains. All matching lines from all
        // non-PLT wrappers are pooled into a single wrapper appended last. For example, groups A
        // (3 lines) and B (2 lines), each with one matching line, give A with 2 lines, B with 1
        // line, then the pooled group with 2 lines.
        List<TaxWrapper> result = new ArrayList<>();
        // An exception here is logged and the wrappers added so far are returned, so the result
        // can be a partial list.
        try {

            List<SAInvoiceDetail> pltInvoiceDetails = new ArrayList<>();

            for (TaxWrapper itemTax : itemTaxs) {
                if (itemTax.isPLTTax()) {
                    result.add(itemTax);
                } else {
                    // lấy invoice detail của itemTax
                    List<SAInvoiceDetail> saInvoiceDetails = itemTax.getSAInvoiceDetail();

                    List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();

                    for (SAInvoiceDetail invoiceDetail : saInvoiceDetails) {
                        // A line is pooled only when both IDs equal these exact strings.
                        // TextUtils.equals treats a null and a string as different, so a line with
                        // a null ID stays in its own group.
                        if (TextUtils.equals(invoiceDetail.getRefID(), "11111111-1111-1111-1111-111111111111") && TextUtils.equals(invoiceDetail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                            pltInvoiceDetails.add(invoiceDetail);
                        } else {
                            invoiceDetails.add(invoiceDetail);
                        }
                    }

                    TaxWrapper newItemTax = new TaxWrapper(itemTax.getTax(), invoiceDetails, itemTax.getSaInvoice());
                    // first is the pre-VAT total and second is the VAT total; they are stored in
                    // that order on the next two lines.
                    Pair2<Double, Double> preTaxAndTax = newItemTax.getTotalPreTaxAndTaxAmount();
                    newItemTax.setTotalPreVATAmount(preTaxAndTax.first);
                    newItemTax.setTotalVATAmount(preTaxAndTax.second);
                    result.add(newItemTax);
                }
            }

            // nếu có tồn tại plt service nào thì add thêm vào
            if (!pltInvoiceDetails.isEmpty()) {
                // The pooled group has no tax object and no invoice, so anything that reads this
                // list later receives one wrapper with both null.
                TaxWrapper pltItemTax = new TaxWrapper(null, pltInvoiceDetails, null);
                Pair2<Double, Double> preTaxAndTax = pltItemTax.getTotalPreTaxAndTaxAmount();
                pltItemTax.setTotalPreVATAmount(preTaxAndTax.first);
                pltItemTax.setTotalVATAmount(preTaxAndTax.second);
                result.add(pltItemTax);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return result;
    }

    /**
     * Arguments take priority over the provider. Note that an argument string of "[]" is non-empty
     * and still selects this branch. A missing boolean key reads as false.
     */
    private void loadTaxData() {
        List<TaxWrapper> inputTaxData;

        boolean isTaxForServiceEachInventoryItem;

        if (getArguments() != null && !MISACommon.isNullOrEmpty(getArguments().getString("KEY_INVOICE_DETAIL_LIST"))) {
            isTaxForServiceEachInventoryItem = getArguments().getBoolean("KEY_IS_TAX_FOR_SERVICE_EACH_INVENTORY_ITEM");
            String gData = getArguments().getString("KEY_INVOICE_DETAIL_LIST");
            Type type = new TypeToken<List<TaxWrapper>>() {
            }.getType();
            inputTaxData = GsonHelper.getGson().fromJson(gData, type);
        } else {
            if (taxDataProvider == null) {
                //chưa implement yêu cầu trả dữ liệu thì text ra
                throw new NullPointerException("ITaxDataProvider chưa được implement!");
            }
            isTaxForServiceEachInventoryItem = taxDataProvider.isTaxForServiceEachInventoryItem();
            inputTaxData = taxDataProvider.getListTax();

        }

        // With an empty input, neither filtering nor merging runs and taxWrappers is left as it
        // was.
        if (!inputTaxData.isEmpty()) {
            // xoá hết những món thêm
            List<TaxWrapper> newItemTaxWrees = removeAdditionalDetails(inputTaxData);
            // kiểm tra trường hợp thuế cho các hàng hóa lẻ cộng tiền các combo dịch vụ vào
            if (isTaxForServiceEachInventoryItem) {
                taxWrappers = mergeServiceTaxes(newItemTaxWrees);
            } else {
                taxWrappers = newItemTaxWrees;
            }
        }

    }

    private void setupList() {
        try {

            // Sorting runs before the adapter is built, so the adapter receives the list as
            // sortTaxWrappers left it.
            InventoryItemFilterUtils.sortTaxWrappers(taxWrappers);

            TaxExpandableAdapter taxExpandableAdapter = new TaxExpandableAdapter(getActivity(), taxWrappers);
            expTaxList.setAdapter(taxExpandableAdapter);
            // Null indicators hide the default expand/collapse arrows on both group rows and child
            // rows.
            expTaxList.setGroupIndicator(null);
            expTaxList.setChildIndicator(null);


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public static TaxInventoryItemListDialog newInstance() {
        return new TaxInventoryItemListDialog();
    }

    /**
     * Set kích thước dialog
     */
    @Override
    protected int getDialogWidth() {
        // On a tablet the width is 80% of the screen width; a 1280 px screen gives (int)1024.0 =
        // 1024. On a phone it is MATCH_PARENT.
        int width = 0;
        boolean isTab = getResources().getBoolean(R.bool.isTab);
        double tabWidth = MISACommon.getScreenWidth(getActivity()) * 0.8;
        if (isTab) {
            width = (int) tabWidth;
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return width;
    }

    /**
     * On a tablet the height is 70% of the display height; 800 px gives 560. On a phone it is
     * WRAP_CONTENT. onStart reads this value together with getDialogWidth.
     */
    public int getDialogHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = 0;

        boolean isTab = getResources().getBoolean(R.bool.isTab);
        if (isTab) {
            height = (int) (displaymetrics.heightPixels * 0.7);
        } else {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        return height;
    }

    /**
     * Khởi tạo dialog với các tham số
     *
     * @param isTaxForServiceEachInventoryItem -- xác định thuế cho từng hàng hóa lẻ có cộng thuế combo dịch vụ vào hay không?
     * @param itemTaxs                         danh sách hàng hóa có thuế suất
     */
    public static TaxInventoryItemListDialog newInstanceWithArgs(Boolean isTaxForServiceEachInventoryItem, List<TaxWrapper> itemTaxs) {
        TaxInventoryItemListDialog dialogFragment = new TaxInventoryItemListDialog();
        Bundle args = new Bundle();

        // putBoolean takes a primitive, so a null Boolean argument throws here on unboxing.
        args.putBoolean("KEY_IS_TAX_FOR_SERVICE_EACH_INVENTORY_ITEM", isTaxForServiceEachInventoryItem);

        // The list is stored as JSON because a Bundle cannot hold it directly. loadTaxData
        // rebuilds new TaxWrapper objects from it, so the dialog works on copies rather than the
        // caller's objects.
        String gInvoiceDetailList = GsonHelper.getGson().toJson(itemTaxs);
        args.putString("KEY_INVOICE_DETAIL_LIST", gInvoiceDetailList);

        dialogFragment.setArguments(args);
        return dialogFragment;
    }


    /**
     * Update title dialog
     */
    private void updateTitle() {
        try {
            // The count includes the pooled group when one was added, so it can be one more than
            // the number of input tax groups.
            String title = String.format(getString(R.string.payment_dialog_detail_vat_title), taxWrappers.size());
            titleText.setText(title);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @Override
    public String getTAG() {
        return TaxInventoryItemListDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Set ITaxDataProvider
     *
     * @param taxDataProvider
     */
    public void setTaxDataProvider(ITaxDataProvider taxDataProvider) {
        this.taxDataProvider = taxDataProvider;
    }

    /**
     * Interface định nghĩa dữ liệu cần lấy
     */
    public interface ITaxDataProvider {
        List<TaxWrapper> getListTax();

        Boolean isTaxForServiceEachInventoryItem();
    }


    @Override
    protected void initView(View view) {
        //control
        expTaxList = view.findViewById(R.id.expTaxList);
        Button btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
        LinearLayout layoutTitleClose = view.findViewById(R.id.btn_title_dialog_close);
        titleText = view.findViewById(R.id.tv_dialog_title);


        try {
            // Order matters here, because setupList and updateTitle read taxWrappers as
            // loadTaxData leaves it. All steps share one try, so an exception in any of them also
            // skips the close-button listeners below.
            loadTaxData();
            setupList();
            updateTitle();

            btnCancel.setOnClickListener(v -> {
                try {
                    this.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            });

            layoutTitleClose.setOnClickListener(v -> {
                try {
                    this.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            });


        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {

            // Without a dialog window there is nothing to size, so the layout step is skipped.
            if (getDialog() == null || getDialog().getWindow() == null) {
                return;
            }

            // Tapping outside the dialog or pressing back closes it.
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            int width = getDialogWidth();
            int height = getDialogHeight();
            getDialog().getWindow().setLayout(width, height);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_tax_inventory_item_list;
    }
}
