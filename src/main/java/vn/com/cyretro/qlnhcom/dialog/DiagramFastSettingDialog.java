/*
 * Collects quick-layout settings for a table diagram (door position, table shape, chair count,
 * number of rows, tables per row and orientation) and turns them into map objects. newInstance
 * prepares a MapQuickSettingParam from the caller, from the cached JSON or as a fresh instance,
 * and onViewCreated fills the spinners from it. Pressing accept checks the two counts and opens
 * SelectTableTemplateDialog. Only when that dialog accepts are the widget values written back into
 * the param, cached as JSON, passed to MapObjectFactory and handed to the listener. The param
 * object is the shared state: the setup methods read it and the accept step changes it.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.business.MapObjectFactory;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.MenuDataFactory;
import vn.com.cyretro.qlnhcom.enums.TableTemplate;
import vn.com.cyretro.qlnhcom.enums.TableShape;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.map.MapQuickSettingParam;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * The param is kept both in a field and as JSON in the arguments; the field is used while it is
 * set, and the argument copy is read back only when the field is null.
 */
public class DiagramFastSettingDialog extends BaseDialogFragment {
	private LinearLayout closeLayout;
	private TextView titleView;
	private Spinner doorSpinner;
	private Spinner tableTypeSpinner;
	private Spinner chairSpinner;
	private EditText rowCountInput;
	private EditText tableCountInput;
	private RadioButton sortColumnRadio;
	private RadioButton sortRowRadio;
	private LinearLayout contentLayout;
	private Button acceptButton;
	private Button cancelButton;
	private int defaultCapacity = 20;
	/**
	 * Set only by newInstance and never stored in the arguments; while it is null the accept path
	 * still builds and caches the objects, but neither delivers them nor dismisses.
	 */
	private IDiagramFastSettingDialog callback;
	private MapQuickSettingParam quickSettingParam;

	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				dismiss();
			} catch (Exception ex) {
				MISACommon.logException(ex);
			}
		}
	};

	private View.OnClickListener acceptClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				ViewClickHelper.preventDoubleClick(v);
				if (!validateInput()) {
					return;
				}

				// The chair spinner's selected item id, which loadTemplates sets to a template
				// number of the chosen shape, is passed to the template picker as the capacity.
				int capacity = chairAdapter.getItem(chairSpinner.getSelectedItemPosition()).getId();
				// The chosen shape and capacity narrow the templates offered; nothing is written
				// to the param until the template dialog accepts, so cancelling it leaves the
				// param and the cache unchanged.
				SelectTableTemplateDialog templateDialog = SelectTableTemplateDialog.newInstance(
						TableShape.getTableType(tableTypeAdapter.getItem(tableTypeSpinner.getSelectedItemPosition())
								.getId()), capacity, new SelectTableTemplateDialog.ISelectTableTemplateDialog() {
							@Override
							public void onAccept(TableTemplate tableTemplate) {
								try {
									// A null template keeps the template ID already stored in the
									// param.
									if (tableTemplate != null) {
										quickSettingParam.setTemplateID(tableTemplate.getValue());
									}
									// Capacity is stored from the chair spinner position, not its
									// item id: position 0 gives 2 and position 2 gives 6;
									// setupChairSpinner reverses this with capacity / 2 - 1.
									quickSettingParam.setCapacity(chairSpinner.getSelectedItemPosition() * 2 + 2);
									quickSettingParam.setDoorPosition(doorSpinner.getSelectedItemPosition());
									// Table type is stored one above the spinner position, so
									// position 1 is saved as 2; setupTableTypeSpinner subtracts 1
									// again.
									quickSettingParam.setTableType(tableTypeSpinner.getSelectedItemPosition() + 1);
									quickSettingParam.setHorizontal(sortRowRadio.isChecked());
									// Row and per-row counts are read straight from the text
									// fields; text that Integer.parseInt rejects throws, is
									// logged, and then nothing is cached or delivered.
									quickSettingParam
											.setNumberRow(Integer.parseInt(rowCountInput.getText().toString()));
									quickSettingParam.setNumberTableInRow(
											Integer.parseInt(tableCountInput.getText().toString()));

									// Lưu cache
									CukcukCache.getInstance().putString("DiagramFastSettingDialogParam",
											GsonHelper.getGson().toJson(quickSettingParam));

									// The cache uses the same key as the arguments, so a later
									// newInstance with isGetFromCache true reopens with these
									// values.
									List<MapObject> mapObjects =
											MapObjectFactory.createQuickSettingObjects(quickSettingParam);
									if (callback != null) {
										callback.onAccept(mapObjects);
										dismiss();
									}
								} catch (Exception ex) {
									MISACommon.logException(ex);
								}
							}
						});

				// Preselects the template saved in the param, so reopening shows the last choice.
				templateDialog.setSelectedTemplate(quickSettingParam.getTemplateID());
				templateDialog.show(getChildFragmentManager());

			} catch (Exception ex) {
				MISACommon.logException(ex);
			}
		}
	};

	private UnitSpinnerAdapter3 doorAdapter;
	private UnitSpinnerAdapter3 chairAdapter;
	private UnitSpinnerAdapter3 tableTypeAdapter;

	/**
	 * Tapping the content background hides the soft keyboard.
	 */
	private View.OnClickListener contentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			KeyboardUtils.hideSoftInput(getContext(), v);
		}
	};

	private AdapterView.OnItemSelectedListener tableTypeSelectedListener =
			new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					try {
						// Changing the table shape refills the chair spinner with that shape's
						// template numbers.
						loadTemplates(TableShape.getTableType(tableTypeAdapter.getItem(position).getId()));
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			};

	private View.OnClickListener rowInputClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The field's current number seeds the keyboard; the text only changes when the
				// keyboard accepts a value from 1 to 10.
				double value =
						MISACommon.parseNumber(rowCountInput.getText().toString());
				showNumberKeyboard(getString(R.string.diagram_fast_setting_label_enter_number_row_of_table), value,
						rowCountInput);
			} catch (Exception ex) {
				MISACommon.logException(ex);
			}
		}
	};

	private View.OnClickListener tableInputClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				double value =
						MISACommon.parseNumber(tableCountInput.getText().toString());
				showNumberKeyboard(getString(R.string.diagram_fast_setting_label_enter_number_table), value,
						tableCountInput);
			} catch (Exception ex) {
				MISACommon.logException(ex);
			}
		}
	};

	@Override
	protected int getDialogWidth() {
		// The dialog is 55% as wide as AppConfig.counter.
		return (int) (AppConfig.counter * 0.55);
	}

	@Override
	public String getTAG() {
		return DiagramFastSettingDialog.class.getSimpleName();
	}

	@Override
	protected int getLayout() {
		return R.layout.dialog_diagram_fast_setting;
	}

	@Override
	protected void initView(View v) {
		try {
			closeLayout = (LinearLayout) v.findViewById(R.id.btn_title_dialog_close);
			titleView = (TextView) v.findViewById(R.id.tv_dialog_title);
			doorSpinner = (Spinner) v.findViewById(R.id.spnDoorPosition);
			tableTypeSpinner = (Spinner) v.findViewById(R.id.spnTableType);
			chairSpinner = (Spinner) v.findViewById(R.id.spnNumberChair);
			rowCountInput = (EditText) v.findViewById(R.id.etNumberRowTable);
			tableCountInput = (EditText) v.findViewById(R.id.etNumberTable);
			sortColumnRadio = (RadioButton) v.findViewById(R.id.rbSortColumn);
			sortRowRadio = (RadioButton) v.findViewById(R.id.rbSortRow);
			contentLayout = (LinearLayout) v.findViewById(R.id.lnContent);
			acceptButton = (Button) v.findViewById(R.id.dialog_key_btnAccept);
			cancelButton = (Button) v.findViewById(R.id.dialog_key_btnCancel);

			// Close icon and cancel button share one listener that only dismisses, so the param
			// stays as it was.
			closeLayout.setOnClickListener(closeClickListener);
			cancelButton.setOnClickListener(closeClickListener);
			acceptButton.setOnClickListener(acceptClickListener);

			contentLayout.setOnClickListener(contentClickListener);
			tableTypeSpinner.setOnItemSelectedListener(tableTypeSelectedListener);
			// Tapping either count field opens the numeric keyboard dialog for that field.
			rowCountInput.setOnClickListener(rowInputClickListener);
			tableCountInput.setOnClickListener(tableInputClickListener);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	@Override
	public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
		try {
			super.onViewCreated(v, savedInstanceState);

			// Order matters: the param must be loaded before the spinners read it, and
			// setupChairSpinner reads the table-type adapter and its selection, so it has to run
			// after setupTableTypeSpinner.
			loadParamFromArguments();

			setupDoorSpinner();

			setupTableTypeSpinner();

			setupChairSpinner();

			applyTexts();
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	private void applyTexts() {
		try {
			titleView.setText(getString(R.string.diagram_fast_setting_title_diagram_fast_setting));
			acceptButton.setText(getString(R.string.diagram_fast_setting_starter_continue));
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	private void loadParamFromArguments() {
		try {
			// The field is null only when the fragment was created without newInstance, for
			// example when the system recreates it; then the JSON copy in the arguments restores
			// it.
			if (quickSettingParam == null) {
				String str = getArguments().getString("DiagramFastSettingDialogParam");
				quickSettingParam = GsonHelper.getGson().fromJson(str, MapQuickSettingParam.class);
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	private void setupDoorSpinner() {
		try {

			// Sinh dữ liệu
			List<ItemSpinner> data = MenuDataFactory.getDoorPositionItems(getContext());
			doorAdapter = new UnitSpinnerAdapter3(getContext(), data);
			doorSpinner.setAdapter(doorAdapter);

			// Xác định lại trường hợp đối tượng mới hay cập nhật
			int pos = 2;
			if (quickSettingParam != null) {
				if (quickSettingParam.getDoorPosition() <= 3 &&
						quickSettingParam.getDoorPosition() >= 0) {
					pos = quickSettingParam.getDoorPosition();
				}
			}
			doorSpinner.setSelection(pos);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	private void setupChairSpinner() {
		try {
			// Tạo dữ liệu
			List<ItemSpinner> tableShapeItems = new ArrayList<>();

			// Tạo adapter
			chairAdapter = new UnitSpinnerAdapter3(getContext(), tableShapeItems);
			chairAdapter.setAlignRight(true);

			// Hiển thị dữ liệu
			loadTemplates(TableShape.getTableType(tableTypeAdapter.getItem(tableTypeSpinner.getSelectedItemPosition()).getId()));
			chairSpinner.setAdapter(chairAdapter);

			// Xác định trường hợp dữ liệu mới hay cập nhật
			int pos = 2;
			if (quickSettingParam != null) {
				int capacity = quickSettingParam.getCapacity();
				int value = (capacity / 2) - 1;
				if (value <= 5 && value >= 0) {
					pos = value;
				}
			}
			chairSpinner.setSelection(pos);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	private void setupTableTypeSpinner() {
		try {
			// Sinh dữ liệu
			List<ItemSpinner> tableShapeItems = MenuDataFactory.getTableShapeItems(getContext());
			tableTypeAdapter = new UnitSpinnerAdapter3(getContext(), tableShapeItems);
			tableTypeSpinner.setAdapter(tableTypeAdapter);

			// Xác định lại trường hợp hiển thị
			int pos = 1;
			if (quickSettingParam != null) {
				int value = quickSettingParam.getTableType() - 1;
				if (value <= 1 && value >= 0) {
					pos = value;
				}
			}

			tableTypeSpinner.setSelection(pos);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	private void loadTemplates(TableShape tableShape) {
		try {
			List<ItemSpinner> tableShapeItems = new ArrayList<>();
			// Each template number of the shape becomes an item whose id and both labels are that
			// number; the adapter's list is replaced, not appended to.
			for (int tableTemplateID : tableShape.getTableTemplateFollowType()) {
				ItemSpinner it = new ItemSpinner(tableTemplateID, String.valueOf(tableTemplateID), String.valueOf(tableTemplateID));
				tableShapeItems.add(it);
			}
			chairAdapter.setItems(tableShapeItems);
			chairAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Khởi tạo đối tượng mới.
	 *
	 * @param protocol       Giao thức đang ký.
	 */
	public static DiagramFastSettingDialog newInstance(Area area, MapQuickSettingParam param,
													   boolean isGetFromCache,
													   IDiagramFastSettingDialog protocol) {
		Bundle args = new Bundle();
		// A caller-supplied param is used as is and the cache is ignored; otherwise the cached
		// JSON is read only when isGetFromCache is true, and a missing or empty string gives a
		// fresh default param.
		if (param == null) {
			String str = "";
			if (isGetFromCache) {
				str = CukcukCache.getInstance().getString("DiagramFastSettingDialogParam");
			}
			if (TextUtils.isEmpty(str)) {
				param = new MapQuickSettingParam();
			} else {
				param = GsonHelper.getGson().fromJson(str, MapQuickSettingParam.class);
			}
		}

		// The area is stamped onto whichever param was chosen, overwriting any area that came from
		// the cache.
		if (area != null && param != null) {
			param.setAreaID(area.getAreaID());
			param.setAreaName(area.getAreaName());
		}

		// Serialising into the arguments keeps the param available after recreation, while the
		// field lets the first instance use the object directly.
		args.putString("DiagramFastSettingDialogParam", GsonHelper.getGson().toJson(param));
		DiagramFastSettingDialog fragment = new DiagramFastSettingDialog();
		fragment.quickSettingParam = param;
		fragment.callback = protocol;
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(View v) {

	}

	private void showNumberKeyboard(String title, double value,
									TextView textView) {
		try {
			final TextView tv = textView;
			KeyboardNumberPersonDialog keyBoard = new KeyboardNumberPersonDialog(getActivity(),
					title, value, null);
			// Decimals and negatives are disabled on the keyboard, and the listener below also
			// rejects 0 or less and more than 10, so only 1 to 10 reaches the field.
			keyBoard.setAllowDecimal(false);
			keyBoard.setOnClickKeyBoardListener(new KeyboardNumberPersonDialog.OnClickKeyBoardListener() {
				@Override
				public void onClickAccept(KeyboardNumberPersonDialog keyboardDialog, Double doubleValue) {
					try {
						// Out-of-range values show the message for the matching field and return
						// without dismissing, so the keyboard stays open for another try; a value
						// such as 10 passes and is written as "10".
						if (doubleValue <= 0) {
							switch (tv.getId()) {
								case R.id.etNumberRowTable:
									new ToastMessageDialog(getContext(),
											getString(R.string.diagram_fast_setting_require_row_table_min)).show();
									return;
								case R.id.etNumberTable:
									new ToastMessageDialog(getContext(),
											getString(R.string.diagram_fast_setting_require_number_table_min)).show();
									return;
							}
						} else if (doubleValue > 10) {
							switch (tv.getId()) {
								case R.id.etNumberRowTable:
									new ToastMessageDialog(getContext(),
											getString(R.string.diagram_fast_setting_require_row_table_max)).show();
									return;
								case R.id.etNumberTable:
									new ToastMessageDialog(getContext(),
											getString(R.string.diagram_fast_setting_require_number_table_max)).show();
									return;
							}
						} else {
							// intValue drops the fraction, so the text written here is a whole
							// number that Integer.parseInt in the accept path can read.
							tv.setText(doubleValue.intValue() + "");
							keyboardDialog.dismiss();
						}
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}

				@Override
				public void onClickCancel(KeyboardNumberPersonDialog keyboardDialog, Double doubleValue) {
					keyboardDialog.dismiss();
				}
			});
			keyBoard.setAllowNegative(false);
			keyBoard.show(getChildFragmentManager(),
					KeyboardNumberPersonDialog.class.getSimpleName());
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	private boolean validateInput() {
		try {
			// Only the lower bound is checked here; the upper bound of 10 is enforced by the
			// keyboard. A value that fails to parse is logged and counts as invalid.
			if (MISACommon.parseNumber(rowCountInput.getText().toString()) <= 0) {
				new ToastMessageDialog(getContext(),
						getContext().getString(R.string.diagram_fast_setting_require_row_table_min)).show();
				return false;
			}

			if (MISACommon.parseNumber(tableCountInput.getText().toString()) <= 0) {
				new ToastMessageDialog(getContext(),
						getContext().getString(R.string.diagram_fast_setting_require_number_table_min)).show();
				return false;
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
			return false;
		}

		return true;
	}

	/**
	 * Receives the objects built by MapObjectFactory after the template dialog is accepted.
	 */
	public interface IDiagramFastSettingDialog {
		void onAccept(List<MapObject> mapObjects);
	}

}
