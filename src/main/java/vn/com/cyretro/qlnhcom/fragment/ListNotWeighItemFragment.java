/*
 * Shows the weigh items that still await weighing in a swipe-to-refresh list, lets the user enter
 * a weighed quantity or mark an item out of stock, and keeps the list in step with the database.
 * initView binds the views, builds the adapter with the row listener and a search-result callback,
 * then calls loadData, which reads the pending items from SQLiteWeighItemBL and reapplies the
 * parent's search text. Each save posts OnChangeStatusWeighItem. The fragment is registered on the
 * EventBus from onCreate to onDestroy; it reloads at once when visible, or sets pendingReload so
 * that onResume reloads it later.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.NotYetWeighItemAdapter;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardQuantityDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.WeighItemStatus;
import vn.com.cyretro.qlnhcom.event.OnChangeStatusWeighItem;
import vn.com.cyretro.qlnhcom.listener.IOnSearchResult;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * adapter and the bound views stay null until initView has run, so loadData and applySearchFilter
 * only work after it.
 */
public class ListNotWeighItemFragment extends BaseFragment {
    @BindView(R.id.rvNoteWeighItem) RecyclerView rvNoteWeighItem;
    @BindView(R.id.swRefreshLayout) SwipeRefreshLayout swRefreshLayout;
    @BindView(R.id.tv_result_error_or_empty)
    TextView tvNoData;
    private NotYetWeighItemAdapter adapter;
    /**
     * Supplies the parent's current search text; it may be null, and every read checks for that.
     */
    private ListWeighItemFragment.InteractionWithParentData interactionData;

    /**
     * Row callbacks handed to the adapter in initView: a quantity tap opens the keyboard dialog,
     * while an out-of-stock tap saves at once; exceptions are only logged.
     */
    private NotYetWeighItemAdapter.ActionNotWeighItemListener itemListener = new
            NotYetWeighItemAdapter.ActionNotWeighItemListener() {
        @Override
        public void actionInputQuantity(WeighItem orderDetail) {
            try {
                showQuantityKeyboard(orderDetail);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void actionNoticeOutOfStock(WeighItem weighItem) {
            try {
                // An item not yet stored keeps ADD mode, as in the quantity path, so the save
                // inserts it instead of updating a missing row.
                if (weighItem.getEditMode() != EditMode.ADD.getValue())
                    weighItem.setEEditMode(EditMode.EDIT);
                // Set whatever the current status is, unlike the quantity path, which only acts on
                // ReWeigh and NotWeigh items.
                weighItem.setStatus(WeighItemStatus.OutOfStock.getValue());
                // A false result shows an error toast, but the event below is still posted, so the
                // list reloads from the stored state either way.
                if (!SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem)) {
                    new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                }

                //tải lại hết item
                EventBus.getDefault().post(new OnChangeStatusWeighItem());

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * The Bundle stays empty, and interactionData is held only on this instance; an instance
     * created without it leaves the field null, which the null checks tolerate.
     */
    public static ListNotWeighItemFragment newInstance(ListWeighItemFragment.InteractionWithParentData interactionData){
        Bundle args = new Bundle();
        ListNotWeighItemFragment fragment = new ListNotWeighItemFragment();
        fragment.setArguments(args);
        fragment.setInteractionData(interactionData);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_not_weight_item;
    }

    private void showQuantityKeyboard(WeighItem weighItem) {
        try {
            // Opens a numeric keyboard that starts at 0 and is formatted as a quantity; on accept,
            // the entered value becomes the item's quantity.
            KeyboardGeneralDialog keyboardQuantityDialog = new KeyboardGeneralDialog(getContext(),
                    getString(R.string.common_txt_enter_quantity), (double) 0, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        // Only items still waiting (ReWeigh or NotWeigh) are changed. For any
                        // other status nothing is saved, yet the event is still posted and the
                        // dialog closed; for example, a Weighed item keeps its old quantity.
                        if(weighItem.getStatus() == WeighItemStatus.ReWeigh.getValue() ||
                                weighItem.getStatus() == WeighItemStatus.NotWeigh.getValue()) {
                            weighItem.setStatus(WeighItemStatus.Weighed.getValue());
                            weighItem.setQuantity(value);
                            if (weighItem.getEditMode() != EditMode.ADD.getValue())
                                weighItem.setEEditMode(EditMode.EDIT);
                            try {
                                // A false save and a thrown exception end in the same toast; the
                                // inner catch lets the flow go on, so the event still fires and
                                // the dialog still closes.
                                if (!(SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem))) {
                                    new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } catch (Exception e) {
                                new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                                MISACommon.logException(e);
                            }
                        }

                        EventBus.getDefault().post(new OnChangeStatusWeighItem());
                        dialog.dismiss();
                    } catch (Exception e) {
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double currentValue) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, ValueFormatType.QUANTITY);
            keyboardQuantityDialog.show(getFragmentManager(), KeyboardQuantityDialog.class.getSimpleName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lọc lại danh sách item tab chờ cân theo nội dung tìm kiếm hiện tại
     */
    public void applySearchFilter() {
        // Unlike loadData, this passes the text to the filter even when it is null or empty.
        try {
            if (interactionData != null) {
                String searchTextContent = interactionData.getSearchTextContent();
                adapter.getFilter().filter(searchTextContent);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setInteractionData(ListWeighItemFragment.InteractionWithParentData interactionData) {
        this.interactionData = interactionData;
    }

    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            // Starts with no data and loadData below supplies the first list. The callback shows
            // the list when the reported count is above 0 and the empty-state text otherwise; for
            // example, a count of 0 hides the list.
            adapter = new NotYetWeighItemAdapter(null, getContext(), itemListener, new IOnSearchResult() {
                @Override
                public void onFinish(int count) {
                    try {
                        if (count > 0) {
                            tvNoData.setVisibility(View.GONE);
                            rvNoteWeighItem.setVisibility(View.VISIBLE);
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                            rvNoteWeighItem.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            rvNoteWeighItem.setAdapter(adapter);
            rvNoteWeighItem.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            swRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        loadData();
                        // The spinner can be stopped straight after loadData because the database
                        // read returns its list on this thread.
                        swRefreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            loadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void loadData(){
        try {
            List<WeighItem> listWeighItem = SQLiteWeighItemBL.getInstance().getListWeighItemNotWeight();

            adapter.setData(listWeighItem);
            // A null list is treated like an empty one, so the empty-state text is shown.
            if (listWeighItem != null && listWeighItem.size() > 0) {
                rvNoteWeighItem.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            } else {
                rvNoteWeighItem.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }

            if (interactionData != null) {
                String searchTextContent = interactionData.getSearchTextContent();
                // Only a non-empty search is reapplied, so a refresh or an event reload keeps the
                // user's current filter.
                if (!MISACommon.isNullOrEmpty(searchTextContent)) {
                    adapter.getFilter().filter(searchTextContent);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration lasts the whole fragment lifetime, not just the lifetime of the view,
        // so events that arrive while hidden still reach the handler and become pendingReload.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy(){
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Đánh dấu là có item thay đổi khi fragment đang ẩn, để tải lại khi hiện
    private boolean pendingReload = false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnChangeStatusWeighItem event) {
        try {
            // isVisible needs the fragment to be added, not hidden and holding an attached view,
            // so loadData touches views only then; otherwise the reload waits for onResume.
            if (isVisible()){
                loadData();
            } else {
                pendingReload = true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // However many events arrived while hidden, only one reload runs here.
            if (pendingReload) {
                pendingReload = false;
                loadData();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
