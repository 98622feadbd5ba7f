/*
 * Price-adjustment dialog for one order line. It shows the line's name, an original price given
 * through setPrice and an editable price seeded from the line's unit price. Tapping the editable
 * price opens KeyboardGeneralDialog, whose accept callback rewrites that text. OK and Cancel are
 * passed to an IButtonControlClick listener, which receives the price as display text. The setters
 * must be called before the content is set up, because setupContent reads orderDetail and price
 * only once.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class EditPriceDialog extends BaseDialog {

    private OrderDetail orderDetail;
    private TextView editPriceText;
    private TextView nameText;
    private TextView originalPriceText;
    /**
     * Defaults to 0, so the original-price label shows zero unless setPrice was called first.
     */
    private double price = 0;
    private IButtonControlClick listener;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_content_edit_price;
    }

    @Override
    protected String getTitleText(Resources resources) {
        return getString(R.string.price_adjustment);
    }

    /**
     * This dialog does not dismiss itself here; closing is left to the listener.
     */
    @Override
    protected void onNegativeAction() {
        if (listener != null) {
            listener.onCancelClick();
        }
    }

    @Override
    protected void setupContent(View view) {
        nameText = view.findViewById(R.id.txt_name);
        originalPriceText = view.findViewById(R.id.txt_original_price);
        editPriceText = view.findViewById(R.id.tv_edit_price);

        editPriceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard opens with the value parsed from the current label, so repeated
                // edits start from the last accepted price.
                KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(
                        getActivity(),
                        MISACommon.parseTextViewDouble(editPriceText),
                        0d,
                        getString(R.string.add_other_product_enter_price),
                        new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double data) {
                                try {
                                    // The entered value is written, read back from the label,
                                    // rounded and written again in the min-digits format. The
                                    // label therefore always holds the rounded text that onOkClick
                                    // will later pass on.
                                    editPriceText.setText(MISACommon.formatAmount(data));
                                    double amount = MISACommon.roundAmount(MISACommon.parseTextViewDouble(editPriceText));
                                    String price = MISACommon.formatAmountWithMinDigits(amount);
                                    editPriceText.setText(price);


                                    keyboardGeneralDialog.dismiss();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double data) {
                                keyboardGeneralDialog.dismiss();
                            }
                        }, ValueFormatType.UNIT_PRICE);
                keyboardGeneralDialog.show(getChildFragmentManager(), keyboardGeneralDialog.getTag());
            }
        });

        originalPriceText.setText(MISACommon.formatAmountWithMinDigits(price));
        // Without an order line, the name and editable price keep whatever the layout provides.
        if (orderDetail != null) {
            nameText.setText(orderDetail.getItemName());
            editPriceText.setText(MISACommon.formatAmountWithMinDigits(orderDetail.getUnitPrice()));
        }
    }

    @Override
    protected void onPositiveAction() {
        if (listener != null) {
            // The price is passed as formatted text, so the listener has to parse it itself.
            listener.onOkClick(editPriceText.getText().toString());
        }
    }

    public void setListener(IButtonControlClick listener) {
        this.listener = listener;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Callbacks for the two footer actions; onOkClick receives the edited price label's text.
     */
    public interface IButtonControlClick {
        void onCancelClick();

        void onOkClick(String price);
    }
}
