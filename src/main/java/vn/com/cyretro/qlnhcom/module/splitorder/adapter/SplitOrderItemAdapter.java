package vn.com.cyretro.qlnhcom.module.splitorder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import vn.com.cyretro.qlnhcom.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderViewChangeType;
import vn.com.cyretro.qlnhcom.module.splitorder.listener.ISplitOrderItemListener;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderItemAdaptPresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.impl.SplitOrderItemAdaptPresenterImp;
import vn.com.cyretro.qlnhcom.module.splitorder.view.SplitOrderItemViewVH;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Class adapter sử dụng cho recyclerview chứa 2 phần là đơn hàng gốc và đơn hàng được tách
 * Trong class có các hàm phục vụ cho: show đơn hàng, edit đơn hàng; done đơn hàng, request payment, xóa đơn hàng
 */
public class SplitOrderItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list holds the source order and every split order; the delete and edit handlers change
     * it in place and the entries are shared with the caller, so status changes survive scrolling.
     */
    private List<SplitOrderWrapper> mDataList; //danh sách đơn hàng source và các đơn hàng split
    /**
     * These constants are the only values getItemViewType returns and onCreateViewHolder checks; a
     * new status needs a case in both, or onCreateViewHolder returns null.
     */
    private static int VIEW_TYPE_SHOW_NEW_ORDER = 1; //view dạng thêm mới split order
    private static int VIEW_TYPE_EDITING_ORDER = 2; //view dạng split order đang edit
    private static int VIEW_TYPE_EDITED_ORDER = 3; //view dạng order sau edit ở trạng thái done

    private ISplitOrderItemListener mListener;
    /**
     * Read in the view holder constructors, so it must be set before the first layout pass;
     * holders created earlier keep the old width.
     */
    private int mOrderCardWidth; //dùng để set chiều rộng mỗi order-card
    /**
     * Passed to every presenter and detail adapter, so it must be set before any view holder is
     * created.
     */
    private SplitOrderWrapper mSplitOrder; //đối tượng chứa order gốc và có thể đã có order tách
    private boolean isOrderHasInvoice; //order gốc đã có hóa đơn chưa
    private FragmentActivity context;

    @Override
    public int getItemCount() {
        // A null list shows an empty RecyclerView instead of throwing.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Lấy loại view theo trạng thái của order tại vị trí
     *
     * @param position vị trí item
     * @return loại view
     */
    @Override
    public int getItemViewType(int position) {
        //ds chứa cả order gốc và order tách => lấy theo vị trí
        SplitOrderStatusType mStatus = mDataList.get(position).getStatus();
        // A null status, or any status without a case below, falls back to the add-new card.
        if (mStatus != null) {
            switch (mStatus) {
                case SHOW_ORDER_NEW: //đang show order mới (chưa có order tách)
                    return VIEW_TYPE_SHOW_NEW_ORDER;
                case EDITED_ORDER: //order đã edit trạng thái done
                    return VIEW_TYPE_EDITED_ORDER;
                case EDITING_ORDER: //order đang edit
                    return VIEW_TYPE_EDITING_ORDER;
            }
        }
        return VIEW_TYPE_SHOW_NEW_ORDER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder type binds its own data; a holder of another type is left as created.
        if (holder == null) return;
        SplitOrderWrapper entity = mDataList.get(position);
        //tùy từng thể loại viewholder mà gọi có có onbinddata cho đúng
        if (holder instanceof OrderVH) {
            ((OrderVH) holder).onBindData(entity);
        } else if (holder instanceof AddNewOrderVH) {
            ((AddNewOrderVH) holder).onBindData(entity);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //tùy từng thể loại viewtype mà trả về viewholder cho đúng
        RecyclerView.ViewHolder resultViewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Editing and edited orders share one layout; only the button visibility set in onBindData
        // tells them apart.
        if (viewType == VIEW_TYPE_SHOW_NEW_ORDER) {
            resultViewHolder = new AddNewOrderVH(
                    inflater.inflate(R.layout.item_add_split_order_card, parent, false));
        } else if (viewType == VIEW_TYPE_EDITING_ORDER || viewType == VIEW_TYPE_EDITED_ORDER) {
            resultViewHolder = new OrderVH(
                    inflater.inflate(R.layout.item_split_order_card, parent, false));
        }
        return resultViewHolder;
    }

    /**
     * View add split order
     */
    public class AddNewOrderVH extends RecyclerView.ViewHolder implements SplitOrderItemViewVH {
        @BindView(R.id.lnContentOrderSplit)
        LinearLayout lnContentOrderSplit;
        private SplitOrderItemAdaptPresenter mPresenter;

        public AddNewOrderVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
            //sửa lại chiều dài mỗi item theo với tổng width màn hình đã được tính trước
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mOrderCardWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            lnContentOrderSplit.setLayoutParams(params);

            // The presenter is built from the adapter's source order at creation time, so a later
            // setSplitOrder does not reach holders that already exist.
            mPresenter = new SplitOrderItemAdaptPresenterImp(this, mSplitOrder);
        }

        /**
         * @param entity đối tượng split order lưu trữ order source và order đang được tách
         */
        @Override
        public void onBindData(SplitOrderWrapper entity) {
        }

        /**
         * Event click thêm mới split order
         */
        @OnClick(R.id.lnContentOrderSplit)
        void onAddNewSplitOrder() {
            if (mListener != null) {
                mListener.onAddNewSplitOrder();
            }
        }

        /**
         * event common khi trạng thái view của split order thay đổi
         *
         * @param changeType loại thay đổi
         */
        @Override
        public void onSplitOrderViewChanged(SplitOrderViewChangeType changeType) {

        }

        /**
         * sự kiện gọi khi done lỗi
         *
         * @param type loại thông báo lỗi
         * @param msg
         */
        @Override
        public void onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType type, String msg) {

        }
    }

    /**
     * View hiển thị một order (gốc hoặc tách)
     */
    public class OrderVH extends RecyclerView.ViewHolder implements SplitOrderItemViewVH {
        @BindView(R.id.chkRequestPayment)
        CheckBox chkRequestPayment; //checkbox request thanh toán đơn hàng sau khi tách xong
        @BindView(R.id.rcvOrderDetail)
        RecyclerView rcvOrderDetail; //danh sách món của order gốc và order tách
        @BindView(R.id.tvOrderNo)
        TextView tvOrderNo; //tên đơn hàng
        @BindView(R.id.btnDone)
        Button btnDone; //hoàn tất tách đơn hàng
        @BindView(R.id.imgEditOrder)
        ImageView imgEditOrder; //sửa đơn
        @BindView(R.id.imgDeleteOrder)
        ImageView imgDeleteOrder; //xóa đơn
        @BindView(R.id.lnContentOrderSplit)
        LinearLayout lnContentOrderSplit; //layout content order
        SplitOrderWrapper mEntity; //đối tượng chứa 2 order source và split
        // adapter ds order detail
        private SplitOrderDetailAdapter mSplitOrderDetailAdapter;
        List<OrderDetail> mOrderDetailList; //ds món
        private SplitOrderItemAdaptPresenter mPresenter;

        public OrderVH(View view) {
            super(view);
            // Any failure while building the holder is only logged, so the holder can come back
            // half set up and later calls must allow for null fields.
            try {
                ButterKnife.bind(this, view);
                setupLayoutParamViewOrderVH(view);
                mPresenter = new SplitOrderItemAdaptPresenterImp(this, mSplitOrder);
                // The detail adapter is built before initOrderDetailOnRecycleView, which attaches
                // it to the inner list; swapping these two lines would attach a null adapter.
                mSplitOrderDetailAdapter = new SplitOrderDetailAdapter(context, false);
                mOrderDetailList = new ArrayList<>();
                initOrderDetailOnRecycleView();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * sửa lại param layout
         *
         * @param view
         */
        private void setupLayoutParamViewOrderVH(View view) {
            //sửa lại chiều dài mỗi item theo với tổng width màn hình đã được tính trước
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mOrderCardWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            lnContentOrderSplit.setLayoutParams(params);
            //set lại margin right 7dp
            RecyclerView.LayoutParams orderVHParam = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The margin is changed on the LayoutParams object in place without a call to
            // setLayoutParams, so it only applies because the params are read again when the row
            // is laid out.
            orderVHParam.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_7dp);
        }

        /**
         * @param entity đối tượng split order lưu trữ order source và order đang được tách (bởi đối tượng có thể là
         * order source hoặc split do tùy đang edit hoặc done split order nên cần check khi gọi hàm để chia data tương ứng)
         */
        @Override
        public void onBindData(SplitOrderWrapper entity) {
            try {
                // mEntity is saved before the null check, so a null entity clears the holder's
                // entity and click handlers then do nothing.
                this.mEntity = entity;
                if (entity == null) return;
                // bind các thông tin khác của order
                // lấy order ra từ entity
                tvOrderNo.setText(String.format(context.getString(R.string.split_order_title_order),
                        entity.getOrder().getOrderNo()));
                chkRequestPayment.setChecked(entity.isRequestPayment());

                // The colour follows the checked state; onClickRequestPaymentChk rebinds the row
                // through notifyItemChanged, which runs this again.
                changeColorRequestPaymentCheckBox(chkRequestPayment.isChecked());
                if (mPresenter != null) {
                    //kiểm tra có hiển thị request payment không
                    chkRequestPayment.setVisibility(SplitBusinessCommon.isShowRequestPaymentCheckBox() && !isOrderHasInvoice ? View.VISIBLE : View.GONE);
                }

                //lấy ds order detail ra
                mOrderDetailList = entity.getOrderDetailList();

                //init adapter và gán ds này cho adapter, rồi reset lại recyclerview
                initOrderDetailAdapter(mOrderDetailList);
                // notifyDataSetChanged redraws the inner list every time, because the detail
                // adapter is reused across rebinds of recycled holders.
                mSplitOrderDetailAdapter.notifyDataSetChanged();

                //hiển thị các nút theo trạng thái của order
                setupButtonOrderSplitByStatus(entity);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * set chữ đổi màu request payment
         *
         * @param isChecked
         */
        private void changeColorRequestPaymentCheckBox(boolean isChecked) {
            if (isChecked) {
                chkRequestPayment.setTextColor(context.getResources().getColor(R.color.color_primary));
            } else {
                chkRequestPayment.setTextColor(context.getResources().getColor(R.color.black));
            }
        }

        /**
         * ham init recyclerview danh sách món
         */
        private void initOrderDetailOnRecycleView() {
            try {
                if (rcvOrderDetail != null) {
                    rcvOrderDetail.setHasFixedSize(true);
                    rcvOrderDetail.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                    rcvOrderDetail.setAdapter(mSplitOrderDetailAdapter);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * ham init order detail adapter
         */
        private void initOrderDetailAdapter(List<OrderDetail> mOrderDetailList) {
            try {
                if (mSplitOrderDetailAdapter == null) {
                    mSplitOrderDetailAdapter = new SplitOrderDetailAdapter(context, false);
                }
                mSplitOrderDetailAdapter.setDetailList(mOrderDetailList);
                //bởi loại adapter phục vụ order source và order split nên cần xác đinh loại đối tượng entity chứa order source&split
                mSplitOrderDetailAdapter.setSplitOrderSource(mSplitOrder);
                // mEntity must already hold the entity being bound, which onBindData sets first;
                // otherwise the detail adapter would get the entity of the previous bind.
                mSplitOrderDetailAdapter.setSplitOrder(mEntity);
                mSplitOrderDetailAdapter.setListener(mListener);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * tùy từng trạng thái của order mà show nút phù hợp
         *
         * @param entity
         */
        private void setupButtonOrderSplitByStatus(SplitOrderWrapper entity) {
            // The root order never shows delete, edit or done, so the source order can be neither
            // removed nor edited here.
            if (entity != null) {
                if (entity.isRootOrder()) {
                    //order gốc: ẩn 3 nút
                    imgDeleteOrder.setVisibility(View.GONE);
                    imgEditOrder.setVisibility(View.GONE);
                    btnDone.setVisibility(View.GONE);
                } else {
                    if (entity.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                        //order đã edit xong: hiện edit và delete split order
                        imgDeleteOrder.setVisibility(View.VISIBLE);
                        imgEditOrder.setVisibility(View.VISIBLE);
                        btnDone.setVisibility(View.GONE);
                        //không cho chọn request payment
                        chkRequestPayment.setClickable(false);
                    } else if (entity.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                        //order split đang edit
                        imgDeleteOrder.setVisibility(View.VISIBLE);
                        imgEditOrder.setVisibility(View.GONE);
                        btnDone.setVisibility(View.VISIBLE);
                        //cho phép chọn request payment
                        chkRequestPayment.setClickable(true);
                    } else {
                        // Any other status, such as SHOW_ORDER_NEW, only hides done.
                        btnDone.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * thực thi hiển thị thông báo cảnh báo xóa order
         *
         * @param entity
         */
        private void showDeleteConfirmDialog(SplitOrderWrapper entity) {
            try {
                showDialogConfirmDeleteSplitOrder(entity);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * hiển thị dialog cảnh báo cancel đơn hàng split
         */
        private void showDialogConfirmDeleteSplitOrder(SplitOrderWrapper entity) {
            DialogUtils.showConfirmDialogWithCloseOption(context,
                    context.getString(R.string.more_setting_product_info_label_url_app),
                    String.format(context.getString(R.string.split_order_label_title_confirm_cancel_order),
                            entity.getOrder().getOrderNo()),
                    false,
                    true,
                    new DialogUtils.IConfirmDialog() {
                        @Override
                        public void onClickAccept() {
                            try {
                                executeDeleteSplitOrder();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
        }

        /**
         * Thực thi xóa split order khỏi list và gọi event cho listener biết để cập nhật data trên view
         */
        private void executeDeleteSplitOrder() {
            // The list entry is removed by reference, so the bound entity must be the same object
            // that is stored in mDataList.
            if (mDataList != null && mEntity != null) {
                // The add-new card is never removed this way.
                if (mEntity.getStatus() != SplitOrderStatusType.SHOW_ORDER_NEW) {
                    mDataList.remove(mEntity);
                    //notify
                    notifyItemRemoved(getAdapterPosition());
                    //gọi sự kiện để reset lại view
                    if (mListener != null) {
                        mListener.onDeleteSplitOrder(mEntity);
                    }
                }

            }
        }

        /**
         * Event click chọn chỉnh sửa trên split order
         */
        @OnClick(R.id.imgEditOrder)
        void onClickEditSplitOrder() {
            try {
                if (mPresenter != null) {
                    // The presenter runs first, then the listener; the listener sees the state
                    // after the edit.
                    mPresenter.onEditSplitOrder(mEntity);
                }
                if (mListener != null) {
                    //sau sự kiện edit, báo cho listener
                    mListener.onEditSpliOrder();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Event click chọn cancel split order
         */
        @OnClick(R.id.imgDeleteOrder)
        void onClickDeleteSplitOrder() {
            try {
                showDeleteConfirmDialog(mEntity);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Event click chọn request payment trên split order
         */
        @OnClick(R.id.chkRequestPayment)
        void onClickRequestPaymentChk() {
            try {
                if (mEntity != null) {
                    // The value is copied from the checkbox after the click has toggled it, then
                    // the row is rebound so its colour and visibility match.
                    mEntity.setRequestPayment(chkRequestPayment.isChecked());
                    //notify
                    notifyItemChanged(getAdapterPosition());
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * Event click chọn hoàn tất tách split
         */
        @OnClick(R.id.btnDone)
        void onClickDoneSplitOrder() {
            try {
                if (mPresenter != null && mEntity != null) {
                    //gọi hàm xử lý cho case done tách order
                    mPresenter.onDoneSplitOrder(mEntity);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * event common khi trạng thái view của split order thay đổi
         *
         * @param changeType loại thay đổi
         */
        @Override
        public void onSplitOrderViewChanged(SplitOrderViewChangeType changeType) {
            try {
                if (changeType != null) {
                    //do đối tượng đã là reference nên phải sửa cả status lưu trong đối tượng để xem lại sau khi scroll
                    if (changeType == SplitOrderViewChangeType.DONE) {
                        btnDone.setVisibility(View.GONE);
                        //cho phép chọn request payment
                        chkRequestPayment.setEnabled(true);
                        //sửa trạng thái entity
                        mEntity.setStatus(SplitOrderStatusType.EDITED_ORDER);
                        if (mListener != null) {
                            mListener.onDoneSplitOrder();
                        }

                    } else if (changeType == SplitOrderViewChangeType.EDIT) {
                        //hiện nút done
                        btnDone.setVisibility(View.VISIBLE);
                        //cho phép chọn request payment
                        chkRequestPayment.setEnabled(true);
                        //sửa trạng thái entity
                        mEntity.setStatus(SplitOrderStatusType.EDITING_ORDER);
                    }
                }
                //update cho các view hiển thị theo dữ liêu của entity
                notifyItemChanged(getAdapterPosition());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        /**
         * sự kiện gọi khi done lỗi
         *
         * @param type loại thông báo lỗi
         * @param msg
         */
        @Override
        public void onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType type, String msg) {
            try {
                if (type == SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE) {
                    new ToastMessageDialog(context, context.getString(R.string.split_order_msg_item_split_must_be_at_least_one_quantity)).show();
                } else if (type == SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN) {
                    // This message shows the source order number, so mSplitOrder must be set when
                    // this error can occur.
                    new ToastMessageDialog(context,
                            String.format(context.getString(R.string.split_order_msg_item_source_must_be_at_least_one_quantity),
                                    mSplitOrder.getOrder().getOrderNo())).show();
                } else if (type == SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL) {
                    // msg is only used for the weighed-item error; other types not listed here
                    // show nothing.
                    new ToastMessageDialog(context, String.format(context.getString(R.string.warining_not_exchange_weigh_item), msg)).show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    public int getOrderCardWidth() {
        return mOrderCardWidth;
    }

    /**
     * set truyền vào width từ fragment để dùng sau này
     *
     * @param orderCardWidth width của mỗi order-card
     */
    public void setOrderCardWidth(int orderCardWidth) {
        mOrderCardWidth = orderCardWidth;
    }

    public List<SplitOrderWrapper> getDataList() {
        return mDataList;
    }

    /**
     * set danh sách order
     *
     * @param data
     */
    public void setDataList(List<SplitOrderWrapper> data) {
        this.mDataList = data;
    }

    /**
     * Khởi tạo
     *
     * @param context màn hình chứa adapter
     */
    public SplitOrderItemAdapter(FragmentActivity context) {
        this.context = context;
    }

    public void setListener(ISplitOrderItemListener listener) {
        mListener = listener;
    }

    /**
     * Sử dụng đối tượng ban đầu click split order
     *
     * @param splitOrderHolder
     */
    public void setSplitOrder(SplitOrderWrapper splitOrderHolder) {
        this.mSplitOrder = splitOrderHolder;
    }

    public void setOrderHasInvoice(boolean orderHasInvoice) {
        isOrderHasInvoice = orderHasInvoice;
    }
}
