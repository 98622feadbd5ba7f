/*
 * Dialog in which the user enters a phone number, looks up the voucher cards for it through
 * VoucherCardBusiness, picks one from a list and confirms it. initView stores the views, and
 * onViewCreated then runs setupView, which creates the adapter and connects the buttons and the
 * search field. Each search wraps the results in ItemVoucherCard objects with the first one
 * selected, and tapping a row rebuilds the list with only that row selected. Accept looks at the
 * status of the selected card: a Valid card is passed to the listener and the dialog closes, while
 * a Useless or Expired card shows a message and the dialog stays open. Search subscriptions are
 * gathered in compositeDisposable and disposed in onDestroy.
 */
package vn.com.cyretro.qlnhcom.module.issuevoucher;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import schedulers.SchedulerProvider;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import io.reactivex.rxjava3.disposables.Disposable;

import mainthread.MainThreadScheduler;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.module.issuevoucher.adapter.ItemVoucherCard;
import vn.com.cyretro.qlnhcom.module.issuevoucher.adapter.VerticalSpaceItemDecoration;
import vn.com.cyretro.qlnhcom.module.issuevoucher.adapter.VoucherCardAdapter;
import vn.com.cyretro.qlnhcom.module.issuevoucher.business.VoucherCardBusiness;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class SearchVoucherByPhoneDialog extends BaseDialogFragment {
    /**
     * Collects every search subscription so that onDestroy can cancel any search that is still
     * running.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final VoucherCardBusiness voucherCardBusiness = VoucherCardBusiness.getInstance();

    //Views
    @Nullable
    private TextView tvTitle;
    @Nullable
    private LinearLayout btnCloseDialog;
    @Nullable
    private Button btnCancel;
    @Nullable
    private Button btnAccept;
    @Nullable
    private MISAAutoCompleteTextViewSearch actVoucherCodeSearch;
    @Nullable
    private RecyclerView rcvVoucherCard;
    @Nullable
    private TextView tvEmptyData;

    //Listener
    @Nullable
    private OnSelectVoucherCardListener onSelectVoucherCardListener;

    //Data
    @Nullable
    private VoucherCardAdapter adapter;

    /**
     * The latest search. It is disposed before a new search starts, so a slower earlier result
     * cannot replace a newer one.
     */
    @Nullable
    private Disposable searchVoucherTask;

    /**
     * Builds new ItemVoucherCard objects instead of changing flags in place, leaving the items in
     * the adapter's current list as they were. For example, with three cards where card 0 is
     * selected, tapping position 2 submits the selections [false, false, true].
     */
    private void onSelectVoucherCard(int position) {
        try {
            List<ItemVoucherCard> currentList = adapter.getCurrentList();
            List<ItemVoucherCard> newList = new ArrayList<>();
            for (ItemVoucherCard item : currentList) {
                newList.add(new ItemVoucherCard(false, item.getVoucherCard()));
            }
            newList.get(position).setSelected(true);
            adapter.submitList(newList);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The previous search is disposed first, even when this call then stops because the field is
     * empty. An empty number shows a message and sends no request.
     */
    private void searchVoucherCardByPhoneNumber() {
        try {
            if (searchVoucherTask != null) {
                searchVoucherTask.dispose();
            }
            String keySearch = actVoucherCodeSearch.getText();
            if (keySearch.isEmpty()) {
                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_tel_must_not_empty)).show();
                return;
            }
            // On success, the list, the empty-state views and the keyboard are updated. On error,
            // the error is only logged inside a new Exception, and the current list and views stay
            // as they were.
            searchVoucherTask = voucherCardBusiness.searchVoucherByPhoneNumber(keySearch)
                    .subscribeOn(MainThreadScheduler.mainThread())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(voucherCards -> {
                                List<ItemVoucherCard> newList = new ArrayList<>();
                                for (VoucherCard card : voucherCards) {
                                    newList.add(new ItemVoucherCard(false, card));
                                }
                                // The first card is preselected so that Accept works without a
                                // tap. For example, two results give the selections [true, false].
                                if (!newList.isEmpty()) {
                                    newList.get(0).setSelected(true);
                                }

                                adapter.submitList(newList);
                                // Empty results show tvEmptyData and hide the list; otherwise the
                                // reverse.
                                boolean isEmpty = voucherCards.isEmpty();
                                tvEmptyData.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                                rcvVoucherCard.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                                MISACommon.hideKeyboardFromViewAndContext(actVoucherCodeSearch.getAutoCompleteTextView(), requireContext());
                            },
                            e -> MISACommon.logException(new Exception(e))
                    );
            // Added to the composite so that onDestroy can also dispose it.
            compositeDisposable.add(searchVoucherTask);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Relies on initView having set the view fields already. The adapter is created here, so the
     * click and search handlers below assume setupView has run.
     */
    private void setupView() {
        try {
            tvTitle.setText(getString(R.string.take_bill_btn_voucher));
            btnCloseDialog.setOnClickListener(view -> dismiss());
            btnCancel.setOnClickListener(view -> dismiss());
            // With an empty list, Accept does nothing. Otherwise only the first selected item is
            // used, because the break after the switch leaves the loop.
            btnAccept.setOnClickListener(view -> {
                List<ItemVoucherCard> newList = adapter.getCurrentList();
                if (newList.isEmpty()) {
                    return;
                }

                for (ItemVoucherCard item : newList) {
                    if (item.isSelected()) {
                        VoucherCard voucherCard = item.getVoucherCard();
                        // Any status other than the three listed falls to default, and nothing
                        // happens: no message and the dialog stays open.
                        switch (voucherCard.getStatus()) {
                            case Valid:
                                if (onSelectVoucherCardListener != null) {
                                    onSelectVoucherCardListener.onSelectVoucherCard(item.getVoucherCard());
                                }
                                // The dialog closes even when no listener has been set.
                                dismiss();
                                break;
                            case Useless:
                                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_voucher_usless)).show();
                                break;
                            case Expired:
                                new ToastMessageDialog(requireContext(), getString(R.string.issue_voucher_msg_voucher_expired)).show();
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                }
            });

            adapter = new VoucherCardAdapter(this::onSelectVoucherCard);
            rcvVoucherCard.setLayoutManager(new LinearLayoutManager(requireContext()));
            rcvVoucherCard.setAdapter(adapter);
            // With no item animator, the changes from submitList, such as moving the selection,
            // appear at once without change animations.
            rcvVoucherCard.setItemAnimator(null);
            rcvVoucherCard.addItemDecoration(new VerticalSpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.margin_16dp)));


            actVoucherCodeSearch.getAutoCompleteTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            actVoucherCodeSearch.getAutoCompleteTextView().setAllCaps(true);
            // The field accepts digits only, which matches searching by phone number.
            actVoucherCodeSearch.getAutoCompleteTextView().setInputType(InputType.TYPE_CLASS_NUMBER);
            actVoucherCodeSearch.getAutoCompleteTextView().setOnEditorActionListener((v, actionId, event) -> {
                // The Done key on the keyboard starts a search, and returning true consumes the
                // action. Other actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchVoucherCardByPhoneNumber();
                    return true;
                }
                return false;
            });
            // Only the search button triggers a search; the dropdown, text-change and clear
            // callbacks do nothing.
            actVoucherCodeSearch.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickDropdown() {

                }

                @Override
                public void onClickSearch() {
                    searchVoucherCardByPhoneNumber();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void onClickClearSearch() {

                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_search_voucher_by_phone;
    }

    @Override
    protected void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_dialog_title);
        btnCloseDialog = view.findViewById(R.id.btn_title_dialog_close);
        btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
        btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
        actVoucherCodeSearch = view.findViewById(R.id.actVoucherCodeSearch);
        rcvVoucherCard = view.findViewById(R.id.rcvVoucherCard);
        tvEmptyData = view.findViewById(R.id.tvEmptyData);
    }

    /**
     * Disposing here cancels any running search before the dialog's views go away, so its handler
     * does not touch destroyed views.
     */
    @Override
    public void onDestroy() {
        compositeDisposable.dispose();

        super.onDestroy();
    }

    /**
     * Hides the keyboard that the search field may have opened when the dialog stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        MISACommon.hideKeyboardFromActivity(requireActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupView();
        bindData();
    }

    private void bindData() {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * On a tablet the width is 60% of AppConfig.counter, cut down to an int; for example, 1283
     * gives 769.8, which becomes 769. On other devices the dialog fills the parent's width.
     */
    @Override
    protected int getDialogWidth() {
        if (MISACommon.isTablet()) {
            return (int) (AppConfig.counter * 0.6);
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public String getTAG() {
        return "SearchVoucherByPhoneDialog";
    }

    /**
     * Passing null is allowed: Accept on a Valid card then only closes the dialog.
     */
    public void setOnSelectVoucherCardListener(@Nullable OnSelectVoucherCardListener onSelectVoucherCardListener) {
        this.onSelectVoucherCardListener = onSelectVoucherCardListener;
    }

    /**
     * Receives the selected card, and only when its status is Valid.
     */
    public interface OnSelectVoucherCardListener {
        void onSelectVoucherCard(VoucherCard voucherCard);
    }
}
