/*
 * Builds a dialog showing an inventory item's image, name, price and description, with a select
 * button that reports back through an InfoProductDialog.ISelectItem listener. Everything is
 * inflated, filled and turned into a dialog inside the constructor through init. So the item and
 * any order type passed to the constructor decide what is shown.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogBuilder;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.mobile.dialog.InfoProductDialog;
import vn.com.cyretro.qlnhcom.object.InventoryItem;

public class ProductInfoDialog extends BaseDialogBuilder implements View.OnClickListener {
    private InventoryItem item;
    private InfoProductDialog.ISelectItem selectItemListener;
    private ImageView iconView;
    private TextView nameView;
    private TextView priceView;
    private TextView descriptionView;
    private ImageView closeImage;
    private Button cancelButton;
    private Button acceptButton;
    private LinearLayout twoButtonLayout;
    /**
     * When set, the price comes from the item's order-type price instead of its base price.
     * Setting it after construction does not refresh the shown price, because fillData has already
     * run.
     */
    private OrderType orderType;

    public ProductInfoDialog(Context context, InventoryItem item) {
        super(context);
        init(item);
    }

    public ProductInfoDialog(Context context, InventoryItem item, OrderType orderType) {
        super(context);
        this.orderType = orderType;
        init(item);
    }

    private void init(InventoryItem item) {
        try {
            this.item = item;
            // Views are bound before fillData writes to them, and setView comes before create so
            // that the built dialog holds this content; a tap outside it then closes it.
            contentView = inflater.inflate(R.layout.dialog_info_product, null, false);
            bindViews(contentView);
            fillData();
            setView(contentView);
            dialog = create();
            dialog.setCanceledOnTouchOutside(true);
            setInverseBackgroundForced(true);
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }
    }

    /**
     * Bind data
     */
    private void fillData() {
        nameView.setText(item.getInventoryItemName());

        StringBuilder sb = new StringBuilder();
        // The base price is the default; when an order type is given, the item's unit price for
        // that order type replaces it.
        double priceValue = item.getPrice();
        if (orderType != null) {
            priceValue = item.getUnitPriceByTimeOrOrderType(orderType);
        }
        // The text is the sell-price label, a space and the short-formatted price, plus a space
        // and the currency symbol when one is configured.
        sb.append(context.getString(R.string.info_product_label_sell_price)).append(" ").append(MISACommon.formatPriceShort(priceValue));
        if (!MISACommon.isNullOrEmpty(MISACommon.dbOptionValues.getSymbolCurrency())) {
            sb.append(" ").append(MISACommon.dbOptionValues.getSymbolCurrency());
        }
        // Grouped dishes, grouped drinks and sets hide the price row entirely, even though the
        // text was built above.
        if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || item.getEInventoryItemType() == InventoryItemType.SET || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
            priceView.setVisibility(View.GONE);
        } else {
            priceView.setText(sb.toString());
            priceView.setVisibility(View.VISIBLE);
        }

        String des = item.getDescription();
        // A null or empty description hides its row instead of showing a blank line.
        if (MISACommon.isNullOrEmpty(des)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(des);
        }
        acceptButton.setText(R.string.inventory_item_material_label_select_item);
    }

    public void bindViews(View v) {
        iconView = (ImageView) v.findViewById(R.id.dialog_info_product_ivIcon);
        nameView = (TextView) v.findViewById(R.id.dialog_info_product_txtName);
        priceView = (TextView) v.findViewById(R.id.dialog_info_product_txtPrice);
        descriptionView = (TextView) v.findViewById(R.id.dialog_info_product_txtDescription);
        closeImage = (ImageView) v.findViewById(R.id.img_close);
        cancelButton = (Button) v.findViewById(R.id.dialog_key_btnCancel);
        acceptButton = (Button) v.findViewById(R.id.dialog_key_btnAccept);
        twoButtonLayout = (LinearLayout) v.findViewById(R.id.layout_two_button);
        closeImage.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The item image is loaded here, during binding, which is why item must be assigned before
        // bindViews runs.
        CommonHelper.loadItemImageFitCenter(iconView, item);
    }

    public void setSelectItemListener(InfoProductDialog.ISelectItem selectItemListener) {
        this.selectItemListener = selectItemListener;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept: {
                // Accept closes the dialog first and then tells the listener, if one is set;
                // cancel and the close image only close the dialog.
                dialog.dismiss();
                if (selectItemListener != null) {
                    selectItemListener.onSelect();
                }
                break;
            }
            case R.id.dialog_key_btnCancel:
            case R.id.img_close: {
                dialog.dismiss();
                break;
            }
        }
    }

}
