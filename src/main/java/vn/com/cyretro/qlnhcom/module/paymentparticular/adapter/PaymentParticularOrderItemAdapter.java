/*
 * Lists the orders of a split payment as cards, one for each PaymentParticularWrapper in a list
 * handed in from outside. The status of each wrapper picks the card: SHOW_ORDER_NEW, or no status
 * at all, gets an add-order card whose tap goes to the listener. Editing and paid orders share an
 * order card, and paid ones are hidden and shrunk to zero width. An order card fills a nested
 * details list and asks a presenter about its calculate button. After a confirm dialog it removes
 * its wrapper from the shared list and tells the listener. Card width, source order and listener
 * come in through setters, and the width must be set before any card is created.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.module.paymentparticular.enums.PaymentParticularStatusType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.listener.IPaymentParticularOrderItemListener;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularOrderItemAdaptPresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.impl.PaymentParticularOrderItemAdaptPresenterImpl;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.PaymentParticularOrderItemVH;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class PaymentParticularOrderItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, the nested detail adapters and the delete confirm dialog.
     */
    private FragmentActivity context;

    /**
     * Same list object the caller passed to setDataList; deleting a split order removes from it in
     * place.
     */
    private List<PaymentParticularWrapper> mDataList;

    /**
     * Read only in the holder constructors, so a later change affects only cards created
     * afterwards.
     */
    private int mOrderCardWidth;
    /**
     * Handed to each holder's presenter when the holder is built and to the detail adapter on
     * every bind.
     */
    private PaymentParticularWrapper mOrderSource;
    private IPaymentParticularOrderItemListener mListener;

    /**
     * Editing and paid orders both map to OrderVH in onCreateViewHolder; the paid type keeps them
     * apart for view recycling.
     */
    private static int VIEW_TYPE_SHOW_NEW_ORDER = 1;
    private static int VIEW_TYPE_EDITTING_ORDER = 2;
    private static int VIEW_TYPE_ORDER_PAID = 3;

    public PaymentParticularOrderItemAdapter(FragmentActivity context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reached only for positions below getItemCount, so mDataList is non-null here.
        PaymentParticularStatusType status = mDataList.get(position).getStatus();
        if (status != null) {
            switch (status) {
                case SHOW_ORDER_NEW:
                    return VIEW_TYPE_SHOW_NEW_ORDER;
                case ORDER_EDITING:
                    return VIEW_TYPE_EDITTING_ORDER;
                case ORDER_PAID:
                    return VIEW_TYPE_ORDER_PAID;
                // Any status other than the three listed is drawn as an editing order card.
                default:
                    return VIEW_TYPE_EDITTING_ORDER;
            }
        }
        // A wrapper with no status shows the add-order card.
        return VIEW_TYPE_SHOW_NEW_ORDER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            PaymentParticularWrapper wrapper = mDataList.get(position);
            // Each card type binds itself; AddNewOrderVH ignores the wrapper.
            if (holder instanceof OrderVH) {
                ((OrderVH) holder).onBindData(wrapper);
            } else if (holder instanceof AddNewOrderVH) {
                ((AddNewOrderVH) holder).onBindData(wrapper);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The add-order card and the order card use different layouts, item_add_split_order_card
        // and item_split_payment_particular.
        if (viewType == VIEW_TYPE_SHOW_NEW_ORDER) {
            return new AddNewOrderVH(inflater.inflate(R.layout.item_add_split_order_card, parent, false));
        } else {
            if (viewType == VIEW_TYPE_EDITTING_ORDER || viewType == VIEW_TYPE_ORDER_PAID) {
                return new OrderVH(inflater.inflate(R.layout.item_split_payment_particular, parent, false));
            }
        }
        return null;
    }

    /**
     * View của danh sách SplitPayment
     */
    public class OrderVH extends RecyclerView.ViewHolder implements PaymentParticularOrderItemVH {

        PaymentParticularWrapper mEntity;
        List<OrderDetail> mOrderDetailList;
        PaymentParticularOrderDetailAdapter mSplitOrderDetailAdapter;
        private PaymentParticularOrderItemAdaptPresenter mPresenter;
        @BindView(R.id.rcvOrderDetail)
        RecyclerView rcvOrderDetail;
        @BindView(R.id.tvOrderNo)
        TextView tvOrderNo;
        @BindView(R.id.btnCalculate)
        Button btnCalculate;
        @BindView(R.id.imgDeleteOrder)
        ImageView imgDeleteOrder;
        @BindView(R.id.lnContentOrderSplit)
        LinearLayout lnContentOrderSplit;
        View rootView;
        private int mItemWidth;
        private int mItemRightMargin;

        /**
         * Binding must come first because setupLayoutParamViewOrderVH and
         * initOrderDetailOnRecycleView use the bound views. The detail adapter is created before
         * initOrderDetailOnRecycleView so the nested list gets a non-null adapter. Any failure is
         * logged and leaves the holder partly set up.
         */
        public OrderVH(View itemView) {
            super(itemView);
            try {
                ButterKnife.bind(this, itemView);
                setupLayoutParamViewOrderVH(itemView);
                // The presenter keeps the source order that is current when this holder is
                // created.
                mPresenter = new PaymentParticularOrderItemAdaptPresenterImpl(this, mOrderSource);
                mSplitOrderDetailAdapter = new PaymentParticularOrderDetailAdapter(context, false);
                mOrderDetailList = new ArrayList<>();
                initOrderDetailOnRecycleView();
                rootView = itemView;
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Description: Thực hiện xóa order chia
         */
        private void executeDeleteSplitOrder() {
            // The add-order wrapper is never deleted, and nothing happens before a wrapper has
            // been bound.
            if (mDataList != null && mEntity != null && mEntity.getStatus() != PaymentParticularStatusType.SHOW_ORDER_NEW) {
                mDataList.remove(mEntity);
                // Notifies only this row, so the other cards keep their state.
                notifyItemRemoved(getAdapterPosition());
                if (mListener != null) {
                    // Called after the removal, so the listener already sees the shortened list.
                    mListener.onDeleteSplitOrder(mEntity);
                }
            }
        }

        /**
         * Description: Khởi tạo adapter của order detai
         */
        private void initOrderDetailAdapter(List<OrderDetail> mOrderDetailList) {
            try {
                // Normally set in the constructor; recreated here if that step failed.
                if (mSplitOrderDetailAdapter == null) {
                    mSplitOrderDetailAdapter = new PaymentParticularOrderDetailAdapter(context, false);
                }
                // The detail adapter gets the wrapper's own list and the current source order,
                // split order and listener on each bind, so setter changes reach it at the next
                // bind.
                mSplitOrderDetailAdapter.setDetailList(mOrderDetailList);
                mSplitOrderDetailAdapter.setSplitOrderSource(mOrderSource);
                mSplitOrderDetailAdapter.setSplitOrder(mEntity);
                mSplitOrderDetailAdapter.setListener(mListener);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Description: Khung hình setup recycle view của chi tiết món ăn
         */
        private void initOrderDetailOnRecycleView() {
            try {
                if (rcvOrderDetail != null) {
                    rcvOrderDetail.setHasFixedSize(true);
                    // The value 1 is LinearLayoutManager.VERTICAL, so detail rows stack top to
                    // bottom inside the card.
                    rcvOrderDetail.setLayoutManager(new LinearLayoutManager(context, 1, false));
                    rcvOrderDetail.setAdapter(mSplitOrderDetailAdapter);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Description: Thiết lập khung hình cho order vh
         */
        private void setupLayoutParamViewOrderVH(View itemView) {
            // Card content takes the configured width and the full height; for example, with
            // mOrderCardWidth 0 before setOrderCardWidth is called, the content gets zero width.
            int width = mOrderCardWidth;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            lnContentOrderSplit.setLayoutParams(params);
            // The item's right margin is set to the padding_7dp dimension. Width and margin are
            // saved so setCollapsed can put them back after a paid order collapses the card.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_7dp);
            mItemWidth = layoutParams.width;
            mItemRightMargin = layoutParams.rightMargin;
        }

        /**
         * Description: Thu gọn hoặc khôi phục kích thước của item
         */
        private void setCollapsed(boolean collapsed) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            // Paid cards get width 0 and margin 0 so they leave no gap in the row. Other cards get
            // the saved width and margin back, which matters when a recycled holder last showed a
            // paid order.
            layoutParams.width = collapsed ? 0 : mItemWidth;
            layoutParams.rightMargin = collapsed ? 0 : mItemRightMargin;
            rootView.setLayoutParams(layoutParams);
        }

        /**
         * Description: Hiển thị dialog confirm xóa order
         */
        private void showDeleteConfirmDialog(PaymentParticularWrapper entity) {
            try {
                showDialogConfirmDeleteSplitOrder(entity);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Description: Hiển thị dialog confirm delete order
         */
        private void showDialogConfirmDeleteSplitOrder(PaymentParticularWrapper entity) {
            // The message inserts the order number into a format string. Accept runs the deletion
            // and cancel does nothing. The false/true flags are passed through to DialogUtils as
            // they stand.
            DialogUtils.showConfirmDialogWithCloseOption(context, context.getString(R.string.more_setting_product_info_label_url_app), String.format(context.getString(R.string.split_order_label_title_confirm_cancel_order), entity.getOrder().getOrderNo()), false, true, new DialogUtils.IConfirmDialog() {
                @Override
                public void onClickCancel() {
                }

                @Override
                public void onClickAccept() {
                    try {
                        executeDeleteSplitOrder();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }

        /**
         * Hands the bound wrapper to the listener; does nothing when no listener is set.
         */
        @OnClick(R.id.btnCalculate)
        void onCalculateOrder() {
            try {
                if (mListener != null) {
                    mListener.onCalculatePayment(mEntity);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Deletion waits for confirmation in the dialog; this tap only opens it.
         */
        @OnClick(R.id.imgDeleteOrder)
        void onClickDeleteSplitOrder() {
            try {
                showDeleteConfirmDialog(mEntity);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onBindData(PaymentParticularWrapper entity) {
            try {
                // Stored before the null check, so after a null bind the delete and calculate taps
                // act on null.
                mEntity = entity;
                if (entity != null) {
                    if (entity.getStatus() == PaymentParticularStatusType.ORDER_PAID) {
                        // Hiding alone would still leave the item's width and margin in the row,
                        // so the card is collapsed as well.
                        rootView.setVisibility(View.GONE);
                        setCollapsed(true);
                    } else {
                        rootView.setVisibility(View.VISIBLE);
                        setCollapsed(false);
                        Order order = entity.getOrder();
                        // Order number text is formatted from a string resource with the order's
                        // number.
                        tvOrderNo.setText(String.format(context.getString(R.string.split_order_title_order), order.getOrderNo()));
                        mOrderDetailList = entity.getOrderDetailList();
                        initOrderDetailAdapter(mOrderDetailList);
                        // Refreshes the nested list even when the holder is reused for another
                        // wrapper.
                        mSplitOrderDetailAdapter.notifyDataSetChanged();
                        if (mPresenter != null) {
                            // The calculate button itself is shown or hidden in
                            // onSetupCalculateButtonPaymentOrderSource.
                            mPresenter.checkEnableCalculateButtonSource(mEntity);
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onValidateErrorWhenDoneEdit() {
        }

        @Override
        public void onSetupCalculateButtonPaymentOrderSource(boolean isEnable) {
            try {
                if (btnCalculate != null) {
                    // GONE rather than INVISIBLE, so a disabled button takes no space on the card.
                    if (isEnable) {
                        btnCalculate.setVisibility(View.VISIBLE);
                    } else {
                        btnCalculate.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onSplitOrderViewChanged() {
        }
    }

    /**
     * View cho View add new order
     */
    public class AddNewOrderVH extends RecyclerView.ViewHolder implements PaymentParticularOrderItemVH {

        private PaymentParticularOrderItemAdaptPresenter mPresenter;
        @BindView(R.id.lnContentOrderSplit)
        LinearLayout lnContentOrderSplit;

        /**
         * Binds, then gives the content the same card width as order cards so both card types line
         * up.
         */
        public AddNewOrderVH(View itemView) {
            super(itemView);
            try {
                ButterKnife.bind(this, itemView);
                //Thiết lập khung hình cho vh
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mOrderCardWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                lnContentOrderSplit.setLayoutParams(params);
                // Kept with the source order current at creation; this card's view callbacks all
                // do nothing.
                mPresenter = new PaymentParticularOrderItemAdaptPresenterImpl(this, mOrderSource);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @OnClick(R.id.lnContentOrderSplit)
        void onAddNewSplitOrder() {
            // Tap is dropped when no listener has been set yet.
            if (mListener != null) {
                mListener.onAddNewSplitOrder();
            }
        }

        @Override
        public void onBindData(PaymentParticularWrapper entity) {
        }

        @Override
        public void onValidateErrorWhenDoneEdit() {
        }

        @Override
        public void onSetupCalculateButtonPaymentOrderSource(boolean isEnable) {

        }

        @Override
        public void onSplitOrderViewChanged() {
        }
    }

    /**
     * Stores the reference without notifying; the caller must refresh the adapter after replacing
     * the list.
     */
    public void setDataList(List<PaymentParticularWrapper> mDataList) {
        this.mDataList = mDataList;
    }

    public int getOrderCardWidth() {
        return mOrderCardWidth;
    }

    /**
     * Must be called before cards are created, because holder constructors read the width only
     * once.
     */
    public void setOrderCardWidth(int mOrderCardWidth) {
        this.mOrderCardWidth = mOrderCardWidth;
    }

    /**
     * Holders created earlier keep the old source in their presenter; the detail adapters get the
     * new one at their next bind.
     */
    public void setOrderSource(PaymentParticularWrapper orderSource) {
        this.mOrderSource = orderSource;
    }

    /**
     * Read at each tap and passed to the detail adapters on each bind, so it can be set or
     * replaced at any time.
     */
    public void setListener(IPaymentParticularOrderItemListener listener) {
        this.mListener = listener;
    }
}
