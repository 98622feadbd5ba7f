/*
 * Shows one suggested inventory item as a swipeable card that also swallows touches meant for
 * views beneath it. The constructor inflates the layout, binds the fields, makes the view its own
 * touch listener, attaches the accept listener and calls bindData once; nothing binds it again
 * later. bindData fills the image, the name and the price for the order type, and fixes which menu
 * entries show. It then reacts to the SwipeLayout opening and closing by showing or hiding the
 * accept button and the suggestion area.
 */
package vn.com.cyretro.qlnhcom.mobile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.view.Swipe.SwipeLayout;

/**
 * Màn hình suggestion nguyên liệu
 */
public class ViewInventoryItemGuide extends LinearLayout implements View.OnTouchListener {

    /**
     * Khai báo biến
     */
    private LayoutInflater inflater;
    private View rootView;

    @BindView(R.id.layoutSelect)
    View layoutSelect;
    @BindView(R.id.tvInventoryName)
    TextView tvInventoryName;
    @BindView(R.id.tvInventoryPrice)
    TextView tvInventoryPrice;
    @BindView(R.id.ivImageInventoryItem)
    ImageView ivImageInventoryItem;
    @BindView(R.id.layoutMain)
    View layoutMain;
    @BindView(R.id.viewSwipeLayout)
    SwipeLayout viewSwipeLayout;
    @BindView(R.id.btnAccept)
    View btnAccept;
    @BindView(R.id.viewSuggestion)
    View viewSuggestion;
    @BindView(R.id.viewMore)
    View viewMore;

    @BindView(R.id.menuAddInventory)
    View menuAddInventory;
    @BindView(R.id.menuNote)
    View menuNote;
    @BindView(R.id.menuChangeQuantity)
    View menuChangeQuantity;
    @BindView(R.id.menuDelete)
    View menuDelete;

    /**
     * Constructor
     *
     * @param context
     */
    public ViewInventoryItemGuide(Context context, InventoryItem inventoryItem, OrderType orderType, OnClickListener listener) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        // attachToRoot true makes the layout's children children of this view; rootView is
        // therefore this view.
        this.rootView = this.inflater.inflate(R.layout.view_inventory_item_guide, this, true);

        ButterKnife.bind(this, rootView);

        // The view listens to its own touches; see onTouch.
        setOnTouchListener(this);
        //set listener cho button xác nhận
        if (listener != null) {
            // With a null listener the accept button gets no click handler.
            btnAccept.setOnClickListener(listener);
        }
        //init data
        bindData(inventoryItem, orderType);
    }


    private void bindData(InventoryItem inventoryItem, OrderType orderType) {
        try {
            // The menu is fixed: add-inventory and note are shown, the other two entries are
            // hidden.
            menuAddInventory.setVisibility(VISIBLE);
            menuNote.setVisibility(VISIBLE);
            menuChangeQuantity.setVisibility(GONE);
            menuDelete.setVisibility(GONE);
            //Load hình ảnh
            CommonHelper.loadItemImageThumbnail(ivImageInventoryItem, inventoryItem);
            //set tên, giá
            tvInventoryName.setText(inventoryItem.getInventoryItemName());
            // The price depends on orderType and is formatted as a price, like the group rows in
            // ViewChildInventoryItem.
            tvInventoryPrice.setText(MISACommon.formatPrice(inventoryItem.getUnitPriceByTimeOrOrderType(orderType)));
            //******Lắng nghe sự kiện scroll ngang
            viewSwipeLayout.setSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    try {
                        // Opening the swipe reveals the accept button together with the suggestion
                        // area.
                        btnAccept.setVisibility(VISIBLE);
                        viewSuggestion.setVisibility(VISIBLE);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                    try {
                        // Starting to close only makes the suggestion INVISIBLE, which keeps its
                        // space. The accept button stays visible.
                        viewSuggestion.setVisibility(INVISIBLE);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClose(SwipeLayout layout) {

                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            });
            //******Lắng nghe sự kiện scroll ngang-end
        } catch (Exception e) {
            // Any failure while binding is logged, so the card may show partly filled instead of
            // crashing construction.
            MISACommon.logException(e);
        }
    }

    /**
     * Returning true consumes every touch this listener receives, so taps on the card do not fall
     * through to views behind it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        //Tránh touch qua View khác
        return true;
    }

}
