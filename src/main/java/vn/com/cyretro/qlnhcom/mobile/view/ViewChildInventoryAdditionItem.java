/*
 * One child row of an inventory item: shows an addition detail's name, a quantity-times-price line
 * and a menu with delete and, in some cases, change quantity. bind fills the row from an
 * OrderDetail and its parent wrapper; the menu actions edit the detail or the wrapper's child list
 * and then ask the adapter to refresh the row at the position given at construction. The context
 * must be a FragmentActivity, since the quantity dialog is shown through its fragment manager.
 */
package vn.com.cyretro.qlnhcom.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.mobile.adapter.InventoryItemAdaperMobile;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

public class ViewChildInventoryAdditionItem extends LinearLayout {
  @BindView(R.id.tvName)
  TextView tvName;

  @BindView(R.id.tvPriceDescription)
  TextView tvPriceDescription;

  @BindView(R.id.tvAmount)
  TextView tvAmount;

  @BindView(R.id.lnPriceDescription)
  LinearLayout lnPriceDescription;

  private LayoutInflater inflater;
  private View rootView;

  /**
   * Adapter position passed to notifyItemChanged; it is fixed when the view is built and is not
   * updated by bind.
   */
  private int position = 0;
  private FragmentActivity activity = null;

  @BindView(R.id.lnRootView)
  RelativeLayout lnRootView;

  @BindView(R.id.menuAddInventory)
  View menuAddInventory;

  @BindView(R.id.menuNote)
  View menuNote;

  @BindView(R.id.menuChangeQuantity)
  View menuChangeQuantity;

  @BindView(R.id.menuDelete)
  View menuDelete;

  public ViewChildInventoryAdditionItem(Context context, int position) {
    super(context);
    init(context, position);
  }

  private ViewChildInventoryAdditionItem init(Context context, int position) {
    this.position = position;
    // The cast throws for any context that is not a FragmentActivity.
    activity = (FragmentActivity) context;
    this.inflater = LayoutInflater.from(context);
    // Inflates into this layout and binds the annotated fields, so they are set before bind runs.
    rootView = inflater.inflate(R.layout.item_child_addition_detail, this, true);
    ButterKnife.bind(this, rootView);
    return this;
  }

  private void bindMenu(
      final OrderDetail orderDetail,
      final OrderDetailWrapper orderDetailWrapper,
      final InventoryItemAdaperMobile adaperMobile) {
    // Every menu entry is reset first, so only delete is shown unless the check below adds change
    // quantity.
    menuAddInventory.setVisibility(GONE);
    menuNote.setVisibility(GONE);
    menuChangeQuantity.setVisibility(GONE);
    menuDelete.setVisibility(VISIBLE);

    // Change quantity is offered only when the child has an addition ID, the parent wrapper's own
    // detail quantity is exactly 1, and the child is priced or is a menu; a parent quantity of 2,
    // for example, hides it.
    if (orderDetail != null
        && !MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID())
        && orderDetailWrapper.getOrderDetail().getQuantity() == 1
        && (orderDetail.getPrice() > 0 || orderDetail.isMenu())) {
      menuChangeQuantity.setVisibility(VISIBLE);
    }

    menuChangeQuantity.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              MISACommon.disableViewTemporarily(v);
              showQuantityDialog(orderDetail, adaperMobile);
            } catch (Exception ex) {
              MISACommon.logException(ex);
            }
          }
        });
    menuDelete.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              MISACommon.disableViewTemporarily(v);
              // Removes the child from the parent wrapper's list, then refreshes this row's
              // position so the adapter redraws it without the child.
              orderDetailWrapper.getListChild().remove(orderDetail);
              adaperMobile.notifyItemChanged(position);
            } catch (Exception ex) {
              MISACommon.logException(ex);
            }
          }
        });
  }

  private void showQuantityDialog(
      final OrderDetail orderDetail, final InventoryItemAdaperMobile inventoryItemAdaperMobile) {
    new KeyboardGeneralDialog(
            activity,
            orderDetail.getQuantity(),
            0.0,
            new KeyboardGeneralDialog.OnClickKeyboardDialog() {

              @Override
              public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                try {
                  orderDetail.setQuantity(value);
                  // The amount is recomputed from the accepted value, e.g. quantity 2 at price
                  // 15000 gives 30000, before the row is refreshed.
                  orderDetail.setAmount(value * orderDetail.getPrice());
                  inventoryItemAdaperMobile.notifyItemChanged(position);
                  dialog.dismiss();
                } catch (Exception ex) {
                  MISACommon.logException(ex);
                }
              }

              @Override
              public void onClickCancel(KeyboardGeneralDialog generalDialog, Double value) {}
            },
            ValueFormatType.QUANTITY)
        .show(activity.getSupportFragmentManager(), "keyboard");
  }

  /**
   * Sets the background, wires the menu, then fills the texts; any exception is logged and the
   * view is returned as it stands.
   */
  public ViewChildInventoryAdditionItem bind(
      OrderDetail orderDetail,
      OrderDetailWrapper orderDetailWrapper,
      final InventoryItemAdaperMobile inventoryItemAdaperMobile) {
    try {
      setupItemRowBackground(orderDetail);
      bindMenu(orderDetail, orderDetailWrapper, inventoryItemAdaperMobile);
      String itemName = orderDetail.getItemName();
      tvName.setText(itemName);
      // Priced or menu details show "quantity x price" and hide the amount; otherwise the whole
      // price line is removed.
      if (orderDetail.getPrice() > 0 || orderDetail.isMenu()) {
        lnPriceDescription.setVisibility(VISIBLE);
        tvAmount.setVisibility(INVISIBLE);
        String priceDesc =
            String.format(
                "%s x %s",
                MISACommon.formatQuantity(orderDetail.getQuantity()),
                MISACommon.formatAmount(orderDetail.getPrice()));
        tvPriceDescription.setText(priceDesc);
      } else {
        lnPriceDescription.setVisibility(GONE);
      }
    } catch (Exception e) {
      MISACommon.logException(e);
    }
    return this;
  }

  /**
   * set lại background cho cái row
   *
   * @param orderDetail orderDetail
   */
  public void setupItemRowBackground(OrderDetail orderDetail) {
    // Alternates row colours by sort order parity: an even order gives white, an odd one such as 3
    // gives the blue list colour.
    if (orderDetail.getSortOrder() % 2 == 0) {
      lnRootView.setBackgroundColor(Color.WHITE);
    } else {
      lnRootView.setBackgroundColor(
          ContextCompat.getColor(activity, R.color.mobile_color_blue_item_list));
    }
  }
}
