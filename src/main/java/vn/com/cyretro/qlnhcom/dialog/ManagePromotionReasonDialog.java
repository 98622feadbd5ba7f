/*
 * Lists stored promotion reasons sorted by accent-free name and lets the user check some and
 * delete them. onViewCreated builds the adapter after initView has found the views, and reasons
 * then becomes the adapter's own data list, so refreshReasons changes what is shown by filling
 * that list. The check-all box and the per-item callback keep each other in step through
 * ignoreCheckChange. Accept marks each checked reason with the DELETE edit mode, copies it into a
 * ReasonBase, saves the batch through ReasonDB and then notifies the listener.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPromotionReasonAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.ReasonDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReasonBase;
import vn.com.cyretro.qlnhcom.object.Reason;

/**
 * Dialog that lists the promotion reasons and deletes the checked ones.
 */
public class ManagePromotionReasonDialog extends BaseDialogFragment implements RecycleViewPromotionReasonAdapter.IPromotionReasonAdapterListener {
	private Button cancelButton;
	private Button acceptButton;
	private LinearLayout closeLayout;
	/**
	 * After setupRecyclerView this is the same list object as the adapter's data, replacing the
	 * placeholder created in initView.
	 */
	private List<Reason> reasons;
	private RecycleViewPromotionReasonAdapter reasonAdapter;
	private CheckBox checkAll;
	private TextView titleText;
	private TextView emptyHint;
	private LinearLayout headerLayout;
	private LinearLayout emptyLayout;
	private RecyclerView reasonList;
	private IPromotionReasonListener listener;
	/**
	 * Set just before check-all is unchecked in code, so its listener skips the bulk uncheck once
	 * and resets the flag; the items checked by the user stay checked.
	 */
	private boolean ignoreCheckChange = false;
	/**
	 * Zero means not yet computed; onStart fills each value once and reuses it afterwards.
	 */
	private int dialogWidth, dialogHeight;

	/**
	 * With 3 reasons and 2 checked, accept is enabled and a checked check-all box is cleared
	 * through the flag; with 3 of 3 it is set checked. Its listener then re-checks every item and
	 * calls back here, but setChecked(true) on a box already checked fires no event, so the cycle
	 * ends.
	 */
	private void updateButtonsState() {
		try {
			List<Reason> checkedReasons = reasonAdapter.getCheckedReasons();
			if (checkedReasons.size() >= 1) {
				acceptButton.setAlpha(1f);
				acceptButton.setClickable(true);
				acceptButton.setEnabled(true);
				if (checkedReasons.size() == reasons.size()) {
					checkAll.setChecked(true);
				} else if (checkAll.isChecked()){
					ignoreCheckChange = true;
					checkAll.setChecked(false);
				}
			} else {
				// Covers zero checked items, including an empty list; the flag is not set, so
				// unchecking a checked box clears all items and re-enters here once.
				checkAll.setChecked(false);
				acceptButton.setAlpha(0.5f);
				acceptButton.setClickable(false);
				acceptButton.setEnabled(false);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private void setAllChecked(boolean checked) {
		checkAllReasons(checked);
		updateButtonsState();
	}

	/**
	 * The empty case disables accept, but the other branch never re-enables it; refreshReasons
	 * runs updateButtonsState afterwards for that.
	 */
	private void updateEmptyState() {
		try {
			// Check is empty
			if (reasonAdapter.getData().size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				reasonList.setVisibility(View.GONE);
				headerLayout.setVisibility(View.GONE);
				emptyHint.setVisibility(View.VISIBLE);
				emptyHint.setText(getString(R.string.manager_promotion_label_no_reason_exist));
				acceptButton.setAlpha(0.5f);
				acceptButton.setClickable(false);
				acceptButton.setEnabled(false);
			} else {
				headerLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				emptyHint.setVisibility(View.GONE);
				reasonList.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Deletion is expressed only through the DELETE edit mode, which is set on the shown Reason
	 * objects themselves before each one is copied into a new ReasonBase.
	 */
	private void saveReasons(List<Reason> checkedReasons) {
		try {
			if (checkedReasons != null && !checkedReasons.isEmpty()) {
				List<ReasonBase> reasonList = new ArrayList<>();
				for (Reason reason : checkedReasons) {
					// Set edit mode and copy to new entity
					reason.setEditMode(EditMode.DELETE.getValue());
					ReasonBase newEntity = new ReasonBase();
					newEntity = EntityMapper.copyProperties(newEntity, reason);
					reasonList.add(newEntity);
				}
				if (!reasonList.isEmpty()) {
					ReasonDB reasonDB = ReasonDB.getInstance();
					reasonDB.saveData(reasonList);
				}
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Returns the store's own list, sorted in place; when the store call throws, the empty list
	 * created first is returned.
	 */
	private List<Reason> loadReasons() {
		List<Reason> result = new ArrayList<>();
		try{
			SQLiteSAInvoiceBL sbl = SQLiteSAInvoiceBL.getInstance();
			List<Reason> rawReasons = sbl.getAllReason();
			result = rawReasons;
			sortReasons(rawReasons);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
		return result;
	}

	/**
	 * Order matters: the data is filled and redrawn first, then empty state, then button state,
	 * then the title with the new count.
	 */
	private void refreshReasons() {
		try {
			reasons.clear();
			reasons.addAll(loadReasons());
			if (reasonAdapter != null)
				reasonAdapter.notifyDataSetChanged();
			updateEmptyState();
			updateButtonsState();
			titleText.setText(String.format(getString(R.string.manager_promotion_label_reason_title), reasons.size()));
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Changes only the model flags and redraws the list; button state is updated by the caller. An
	 * empty list does nothing.
	 */
	private void checkAllReasons(boolean checked) {
		try {
			if (reasons != null && !reasons.isEmpty()) {
				for (Reason reason : reasons) {
					reason.setChecked(checked);
				}
				reasonAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Registers this dialog as the adapter listener, so item check changes arrive in
	 * onItemSelected.
	 */
	private void setupRecyclerView() {
		reasonAdapter = new RecycleViewPromotionReasonAdapter(getActivity());
		reasons = reasonAdapter.getData();
		reasonAdapter.setListener(this);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		reasonList.setLayoutManager(manager);
		reasonList.setHasFixedSize(true);
		reasonList.setAdapter(reasonAdapter);
	}

	/**
	 * Compares names after removeAccents with String.compareTo, which is case-sensitive; a
	 * comparison that throws is treated as equal.
	 */
	private void sortReasons(List<Reason> reasons) {
		if (reasons != null && !reasons.isEmpty()) {
			Collections.sort(reasons, new Comparator<Reason>() {
				@Override
				public int compare(Reason o1, Reason o2) {
					try {
						// Order by removed accents
						String name1 = MISACommon.removeAccents(o1.getReasonName());
						String name2 = MISACommon.removeAccents(o2.getReasonName());
						return name1.compareTo(name2);
					} catch (Exception e) {
						MISACommon.logException(e);
						return 0;
					}
				}
			});
		}
	}

	private void onSave() {
		if (reasonAdapter != null) {
			List<Reason> checkedReasons = reasonAdapter.getCheckedReasons();
			saveReasons(checkedReasons);
		}
	}

	@Override
	protected int getDialogWidth() {
		// 60 percent of AppConfig.counter, truncated; onStart uses this only on tablets.
		return (int) (AppConfig.counter * 0.6);
	}

	@Override
	protected int getLayout() {
		return R.layout.dialog_manager_promotion_reason;
	}

	@Override
	public String getTAG() {
		return ManagePromotionReasonDialog.class.getSimpleName();
	}

	@Override
	protected void initView(View view) {

		cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
		acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
		closeLayout = view.findViewById(R.id.btn_title_dialog_close);
		reasonList = view.findViewById(R.id.recPromotionReason);
		checkAll = view.findViewById(R.id.chkCheckAll);
		titleText = view.findViewById(R.id.tv_dialog_title);
		emptyHint = view.findViewById(R.id.tvContentHint);
		headerLayout = view.findViewById(R.id.lnHeader);
		emptyLayout = view.findViewById(R.id.vEmptyHolder);

		acceptButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		closeLayout.setOnClickListener(this);
		// Tapping the header row toggles check-all through performClick in onClick.
		headerLayout.setOnClickListener(this);

		// Shows a count of 0 until refreshReasons writes the real count.
		titleText.setText(String.format(getString(R.string.manager_promotion_label_reason_title), 0));

		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try {
					switch (buttonView.getId()) {
						case R.id.chkCheckAll:
							// A change made while the flag is set only resets it; any other change
							// applies the new state to every item.
							if (ignoreCheckChange)
								ignoreCheckChange = false;
							else
								setAllChecked(isChecked);
							break;
					}
				} catch (Exception e) {
					MISACommon.logException(e);
				}
			}
		});
		// Placeholder until setupRecyclerView swaps in the adapter's list.
		reasons = new ArrayList<>();
	}

	public void setListener(IPromotionReasonListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
				case R.id.btn_title_dialog_close:
				case R.id.dialog_key_btnCancel:
					this.dismiss();
					break;
				case R.id.dialog_key_btnAccept:
					// Reasons are saved even without a listener, but the dialog dismisses only
					// when a listener is set.
					onSave();
					if (listener != null) {
						listener.onSavePromotionReason();
						this.dismiss();
					}
					break;
				case R.id.lnHeader:
					checkAll.performClick();
					break;
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@Override
	public void onItemSelected() {
		updateButtonsState();
	}

	/**
	 * On tablets the cached width and 70 percent of the screen height are used; on phones the
	 * width matches the parent. For example, a 1920-pixel-high screen gives 1344.
	 */
	@Override
	public void onStart() {
		super.onStart();
		try {
			getDialog().setCanceledOnTouchOutside(true);
			getDialog().setCancelable(true);
			if (getDialog() != null && getDialog().getWindow() != null) {
				if (dialogWidth == 0)
					dialogWidth = getDialogWidth();
				if (dialogHeight == 0) {
					DisplayMetrics displayMetrics = new DisplayMetrics();
					Display display = getActivity().getWindowManager().getDefaultDisplay();
					display.getMetrics(displayMetrics);
					dialogHeight = (int) (displayMetrics.heightPixels * 0.7);
				}
				if (getResources().getBoolean(R.bool.isTab))
					getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
				else {
					getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, dialogHeight);
				}
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Runs after initView, so reasonList exists when the adapter is attached and the reasons are
	 * loaded.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			setupRecyclerView();
			refreshReasons();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Told after the checked reasons have been saved, before the dialog dismisses.
	 */
	public interface IPromotionReasonListener {
		void onSavePromotionReason();
	}
}
