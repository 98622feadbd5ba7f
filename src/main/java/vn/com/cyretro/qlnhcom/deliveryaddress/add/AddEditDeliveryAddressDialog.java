/*
 * Shows a dialog for adding or editing a delivery address: a phone number, a street address, a
 * city → district → ward picker and a default flag. The caller sets the address (null means add)
 * before the views are built, because bindAddressToViews copies its values and location ids into
 * the fields. Each location list comes back through setCityList, setDistrictList or setWardList.
 * Each of these appends the locations after a hint item, preselects the stored id and loads the
 * next level. On save, the presenter validates and persists the address, then calls onCloseScreen,
 * which dismisses the dialog and hands the address to the listener.
 */
package vn.com.cyretro.qlnhcom.deliveryaddress.add;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import deliveryaddress.DeliveryAddressError;
import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpDialogFragmentBase;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Location;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class AddEditDeliveryAddressDialog extends MvpDialogFragmentBase<IAddEditDeliveryAddressContract.IView>
        implements IAddEditDeliveryAddressContract.IView, View.OnClickListener {

    /**
     * Created lazily in getPresenter. initViews and the spinner listeners use it without a null
     * check, so getPresenter must have run before them.
     */
    private IAddEditDeliveryAddressContract.IPresenter presenter;
    private TextView titleView;
    private LinearLayout closeLayout;
    private EditText phoneEditText;
    private EditText addressEditText;
    private Spinner citySpinner, districtSpinner, wardSpinner;
    private CheckBox defaultCheckBox;
    private Button cancelButton;
    private Button acceptButton;

    private ProgressDialog progressDialog;
    private ICommonListener<DeliveryAddress> listener;
    /**
     * Holds the address being edited, or null when adding. After an add, saveAddress replaces it
     * with the newly built address so that onCloseScreen can return that address.
     */
    private DeliveryAddress deliveryAddress;
    /**
     * Set only in setDeliveryAddress: true whenever a non-null address was given. saveAddress uses
     * it to choose between update and add.
     */
    private boolean editMode;
    private String customerId;
    private UnitSpinnerAdapter3 cityAdapter;
    private UnitSpinnerAdapter3 districtAdapter;
    private UnitSpinnerAdapter3
            wardAdapter;
    /**
     * Each list keeps a hint entry with id "-1" at index 0, and real locations are appended after
     * it. So spinner position p shows location p-1 of the loaded list.
     */
    private List<ItemSpinner> cityItems;
    private List<ItemSpinner> districtItems;
    private List<ItemSpinner> wardItems;
    /**
     * The chosen location ids, where null means no choice. In edit mode they are seeded from the
     * stored address before any list loads, so the set*List methods can preselect them.
     */
    private String provinceId, districtId, wardId;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_edit_delivery_address;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        titleView = mRootView.findViewById(R.id.tv_dialog_title);
        closeLayout = mRootView.findViewById(R.id.btn_title_dialog_close);
        phoneEditText = mRootView.findViewById(R.id.edtPhone);
        addressEditText = mRootView.findViewById(R.id.edtAddress);
        citySpinner = mRootView.findViewById(R.id.spnCity);
        districtSpinner = mRootView.findViewById(R.id.spnDistrict);
        wardSpinner = mRootView.findViewById(R.id.spnWard);
        defaultCheckBox = mRootView.findViewById(R.id.cbDefault);
        cancelButton = mRootView.findViewById(R.id.dialog_key_btnCancel);
        acceptButton = mRootView.findViewById(R.id.dialog_key_btnAccept);
        acceptButton.setText(R.string.common_dialog_btn_save);
        closeLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

        titleView.setText(R.string.label_btn_add_address);
        if (deliveryAddress != null) titleView.setText(R.string.label_edit_address);

        // bindAddressToViews must run before loadCity because setCityList reads provinceId to
        // preselect. initSpinner must build the lists before loadCity appends to them.
        bindAddressToViews();
        initSpinner();
        presenter.loadCity();
    }

    /**
     * Builds three lists that hold only their hint, plus their adapters. The city and district
     * listeners act only when the selected id differs from the stored one, so a programmatic
     * setSelection to the already-stored id does not reset the lower levels.
     */
    private void initSpinner() {
        try {
            cityItems = new ArrayList<>();
            districtItems = new ArrayList<>();
            wardItems = new ArrayList<>();
            cityItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_province)));
            districtItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_district)));
            wardItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_commune)));
            cityAdapter = new UnitSpinnerAdapter3(getContext(), cityItems, true);
            districtAdapter = new UnitSpinnerAdapter3(getContext(), districtItems, true);
            wardAdapter = new UnitSpinnerAdapter3(getContext(), wardItems, true);
            citySpinner.setAdapter(cityAdapter);
            districtSpinner.setAdapter(districtAdapter);
            wardSpinner.setAdapter(wardAdapter);
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        ItemSpinner itemSpinner = cityItems.get(i);
                        // While only the hint is present, position 0 carries no choice, so
                        // provinceId is left untouched and nothing is reloaded.
                        if (i == 0 && cityItems.size() <= 1) return;
                        // Once real items exist, picking the hint at position 0 maps to null,
                        // which clears the province choice.
                        String itemId = i == 0 ? null : itemSpinner.getItemID();
                        // TextUtils.equals treats two nulls as equal. For example, when
                        // setCityList selects the stored province at position 5, itemId equals
                        // provinceId, so onChangeCity is skipped and the districts that
                        // setCityList loads are kept.
                        if (!TextUtils.equals(provinceId, itemId)) {
                            provinceId = itemId;
                            onChangeCity();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        ItemSpinner itemSpinner = districtItems.get(i);
                        if (i == 0 && districtItems.size() <= 1) return;
                        String itemId = i == 0 ? null : itemSpinner.getItemID();
                        if (!TextUtils.equals(districtId, itemId)) {
                            districtId = itemId;
                            onChangeDistrict();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            wardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        ItemSpinner itemSpinner = wardItems.get(i);
                        if (i == 0 && wardItems.size() <= 1) return;
                        // The ward is the last level, so only its id is recorded and nothing
                        // further is loaded.
                        wardId = i == 0 ? null : itemSpinner.getItemID();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void bindAddressToViews() {
        try {
            if (deliveryAddress != null) {
                phoneEditText.setText(deliveryAddress.getPhoneNumber());
                addressEditText.setText(deliveryAddress.getShippingAddress());
                defaultCheckBox.setChecked(deliveryAddress.isDefault());
                // An address that is already the default shows the box checked and disabled, so
                // this dialog cannot unset it.
                defaultCheckBox.setEnabled(!deliveryAddress.isDefault());
                provinceId = deliveryAddress.getProvinceOrCity();
                districtId = deliveryAddress.getDistrict();
                wardId = deliveryAddress.getWardOrCommune();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Location names come from the spinners' current positions. A level still on its hint gets a
     * null id and the hint text as its name. Validation then rejects the null id, for example a
     * missing ward yields INVALID_COMMUNE.
     */
    private void saveAddress() {
        String phoneNumber = phoneEditText.getText().toString();
        String shippingAddress = addressEditText.getText().toString();
        if (!editMode) {
            Location provinceCity = new Location();
            provinceCity.setLocationID(provinceId);
            provinceCity.setLocationName(cityItems.get(citySpinner.getSelectedItemPosition()).getName());
            Location district = new Location();
            district.setLocationID(districtId);
            district.setLocationName(districtItems.get(districtSpinner.getSelectedItemPosition()).getName());
            Location ward = new Location();
            ward.setLocationID(wardId);
            ward.setLocationName(wardItems.get(wardSpinner.getSelectedItemPosition()).getName());
            // The presenter builds a new address with a fresh id. It is kept in the field so that
            // onCloseScreen can pass it to the listener.
            deliveryAddress = presenter.buildDeliveryAddress(
                    customerId,
                    phoneNumber,
                    shippingAddress,
                    provinceCity,
                    district,
                    ward,
                    defaultCheckBox.isChecked()
            );
            presenter.addDeliveryAddress(deliveryAddress);
        }
        else {
            // The edits are written into the same object that was given to newInstance, and this
            // happens before the presenter validates it.
            deliveryAddress.setPhoneNumber(phoneNumber);
            deliveryAddress.setShippingAddress(shippingAddress);
            deliveryAddress.setProvinceOrCity(provinceId);
            deliveryAddress.setProvinceOrCityName(cityItems.get(citySpinner.getSelectedItemPosition()).getName());
            deliveryAddress.setDistrict(districtId);
            deliveryAddress.setDistrictName(districtItems.get(districtSpinner.getSelectedItemPosition()).getName());
            deliveryAddress.setWardOrCommune(wardId);
            deliveryAddress.setWardOrCommuneName(wardItems.get(wardSpinner.getSelectedItemPosition()).getName());
            deliveryAddress.setDefault(defaultCheckBox.isChecked());
            presenter.updateDeliveryAddress(deliveryAddress);
        }
    }

    /**
     * All state is passed through setters; the arguments bundle is left empty.
     */
    public static AddEditDeliveryAddressDialog newInstance(DeliveryAddress deliveryAddress, String customerId, ICommonListener<DeliveryAddress> listener) {
        Bundle args = new Bundle();

        AddEditDeliveryAddressDialog fragment = new AddEditDeliveryAddressDialog();
        fragment.setDeliveryAddress(deliveryAddress);
        fragment.setListener(listener);
        fragment.setCustomerId(customerId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ICommonListener<DeliveryAddress> listener) {
        this.listener = listener;
    }

    @Override
    public void onAddAddressSuccess() {
        new ToastMessageDialog(getContext(), getString(R.string.message_add_address_success)).show();
    }

    @Override
    protected int getDialogWidth() {
        // The width is 65% of AppConfig.counter, truncated to int; for example, 1000 gives 650.
        return (int) (AppConfig.counter * 0.65);
    }

    @Override
    public void onClick(View v) {
        // Cancel and the title close button both dismiss without notifying the listener. Only
        // accept leads to a save.
        switch (v.getId()) {
            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                dismiss();
                break;
            case R.id.dialog_key_btnAccept:
                saveAddress();
                break;
        }
    }

    @Override
    public void onCloseScreen() {
        dismiss();
        if (listener != null) {
            listener.onSuccess(deliveryAddress);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Disposes the presenter's subscriptions once the view is gone.
            if (presenter != null) presenter.dispose();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onEditAddressSuccess() {
        new ToastMessageDialog(getContext(), getString(R.string.message_edit_address_success)).show();
    }

    @Override
    protected BasePresenter<IAddEditDeliveryAddressContract.IView> getPresenter() {
        if (presenter == null) {
            presenter = new AddEditDeliveryAddressPresenter();
        }
        return (BasePresenter) presenter;
    }

    @Override
    public void onError(DeliveryAddressError error) {
        // Shows a toast for each validation error. ADD_ADDRESS_ERROR and EDIT_ADDRESS_ERROR reach
        // default, which shows nothing.
        switch (error) {
            case INVALID_PHONE:
                new ToastMessageDialog(getContext(), getString(R.string.phone_number_must_not_be_empty)).show();
                break;
            case INVALID_SHIPPING_ADDRESS:
                new ToastMessageDialog(getContext(), getString(R.string.delivery_msg_address_must_not_be_null)).show();
                break;
            case INVALID_PROVINCE_CITY:
                new ToastMessageDialog(getContext(), getString(R.string.restaurant_info_city_must_not_be_null)).show();
                break;
            case INVALID_DISTRICT:
                new ToastMessageDialog(getContext(), getString(R.string.restaurant_info_distric_must_not_be_null)).show();
                break;
            case INVALID_COMMUNE:
                new ToastMessageDialog(getContext(), getString(R.string.restaurant_info_commune_must_not_be_null)).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoading(boolean isLoading) {
        try {
            if (isLoading) {
                // One non-cancelable progress dialog is created on first use and reused for every
                // later load.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();
            }
            else {
                if (progressDialog != null) progressDialog.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public IAddEditDeliveryAddressContract.IView getMvpView() {
        return this;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
        this.editMode = deliveryAddress != null;
    }

    @Override
    public void setCityList(List<Location> locationList) {
        try {
            if (locationList != null && !locationList.isEmpty()) {
                int index = 0;
                for (int i = 0; i < locationList.size(); i++) {
                    Location location = locationList.get(i);
                    ItemSpinner itemSpinner = new ItemSpinner(location.getLocationID(), location.getLocationName());
                    cityItems.add(itemSpinner);
                    // position is shifted by one for the hint item at index 0
                    if (!TextUtils.isEmpty(provinceId) && TextUtils.equals(provinceId, location.getLocationID())) {
                        index = i+1;
                    }
                }
                citySpinner.setSelection(index);
                // Districts are loaded here directly, because the listener sees the same
                // provinceId and does not call onChangeCity.
                if (!TextUtils.isEmpty(provinceId))
                    presenter.loadDistrict(provinceId);
                cityAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setDistrictList(List<Location> locationList) {
        try {
            if (locationList != null && !locationList.isEmpty()) {
                int index = 0;
                for (int i = 0; i < locationList.size(); i++) {
                    Location location = locationList.get(i);
                    ItemSpinner itemSpinner = new ItemSpinner(location.getLocationID(), location.getLocationName());
                    districtItems.add(itemSpinner);
                    if (!TextUtils.isEmpty(districtId) && TextUtils.equals(districtId, location.getLocationID())) {
                        index = i+1;
                    }
                }
                districtSpinner.setSelection(index);
                if (!TextUtils.isEmpty(districtId))
                    presenter.loadWard(districtId);
                districtAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Moves district and ward back to their hints, clears their ids and trims both lists to just
     * the hint, then loads districts for the new province. provinceId is null when the user picked
     * the hint, and it is still passed on.
     */
    private void onChangeCity() {
        try {
            districtSpinner.setSelection(0);
            wardSpinner.setSelection(0);
            districtId = null;
            wardId = null;
            if (districtItems.size() > 1) {
                districtItems.subList(1, districtItems.size()).clear();
            }
            if (wardItems.size() > 1) {
                wardItems.subList(1, wardItems.size()).clear();
            }
            presenter.loadDistrict(provinceId);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }
    /**
     * Same reset as onChangeCity, for the ward level only, followed by loading wards for the new
     * district.
     */
    private void onChangeDistrict() {
        try {
            wardSpinner.setSelection(0);
            wardId = null;
            if (wardItems.size() > 1) {
                wardItems.subList(1, wardItems.size()).clear();
            }
            presenter.loadWard(districtId);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void setWardList(List<Location> locationList) {
        try {
            if (locationList != null && !locationList.isEmpty()) {
                int index = 0;
                for (int i = 0; i < locationList.size(); i++) {
                    Location location = locationList.get(i);
                    ItemSpinner itemSpinner = new ItemSpinner(location.getLocationID(), location.getLocationName());
                    wardItems.add(itemSpinner);
                    if (!TextUtils.isEmpty(wardId) && TextUtils.equals(wardId, location.getLocationID())) {
                        index = i+1;
                    }
                }
                wardSpinner.setSelection(index);
                wardAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
