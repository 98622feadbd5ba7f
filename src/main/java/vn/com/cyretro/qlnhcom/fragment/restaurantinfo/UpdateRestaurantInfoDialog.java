/*
 * Shows an editable form for one branch's restaurant profile: restaurant and cuisine type chips, a
 * country, city, district and commune address, a street and a time zone, all filled from the
 * Branch given to the constructor. Location lists arrive with the constructor, from a per-country
 * cache, or from CommonService; time zones come from a bundled asset. The picks live in
 * selectedCountry, selectedCity, selectedDistrict, selectedCommune and selectedTimeZone, and
 * buildBranch reads them to rebuild a Branch, both for saving and for the unsaved-change check on
 * cancel. Setup in onActivityCreated runs in a fixed order because each address level's list is
 * filtered by the level picked before it.
 */
package vn.com.cyretro.qlnhcom.fragment.restaurantinfo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.StarterPickTimeZoneAdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.InfoConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.CountryLanguage;
import vn.com.cyretro.qlnhcom.enums.LanguageCode;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.National;
import vn.com.cyretro.qlnhcom.object.RestaurantType;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnhcom.object.service.starter.Location;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterLocationOutput;
import vn.com.cyretro.qlnhcom.object.service.starter.TimeZoneInfo;
import vn.com.cyretro.qlnhcom.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MISAEditText;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.chipviews.ChipTextBase;
import vn.com.cyretro.qlnhcom.view.chipviews.MISAChipText;

/**
 * dialog cập nhật thông tin nhà hàng
 */
public class UpdateRestaurantInfoDialog extends BaseDialog {

    @BindView(R.id.btn_title_dialog_close)
    LinearLayout lnClose;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    /**
     * Disabled and dimmed by updateView once the branch is at least 14 days old, so older branches
     * get no cancel path from this button.
     */
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    /**
     * Holds the chosen root restaurant types; the chips picked here decide which child types
     * ctRestaurantTypeDetail offers.
     */
    @BindView(R.id.cvRestaurantType)
    MISAChipText ctRestaurantType;
    @BindView(R.id.tvTitleUpdate)
    TextView tvTitleUpdate;
    @BindView(R.id.cvRestaurantTypeDetail)
    MISAChipText ctRestaurantTypeDetail;
    /**
     * Holds the chosen root cuisine types; the chips picked here decide which child types
     * ctMenuTypeDetail offers.
     */
    @BindView(R.id.cvMenuType)
    MISAChipText ctMenuType;
    @BindView(R.id.cvMenuTypeDetail)
    MISAChipText ctMenuTypeDetail;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.etStreet)
    MISAEditText etStreet;
    /**
     * Country input; for Vietnam and Germany the lower address levels become cascading pick lists,
     * for any other country they are typed freely.
     */
    @BindView(R.id.actCountry)
    MISAAutoCompleteTextView actCountry;
    @BindView(R.id.actCity)
    MISAAutoCompleteTextView actCity;
    @BindView(R.id.actDistrict)
    MISAAutoCompleteTextView actDistrict;
    @BindView(R.id.actCommune)
    MISAAutoCompleteTextView actCommune;
    /**
     * Time zone input; its text is always a tZDesc from timeZones, written by setTimeZone or the
     * branch-matching methods.
     */
    @BindView(R.id.actTimeZone)
    MISAAutoCompleteTextView actTimeZone;
    /**
     * dữ liệu truyền qua
     */
    private List<Location> countries;
    /**
     * Flat location list for the selected country, mixing cities, districts and communes; each
     * dropdown filters it by Kind and parent. It is replaced when another country is picked, from
     * locationCache or a server response.
     */
    private List<Location> cities;
    private List<RestaurantType> restaurantTypes;
    private List<RestaurantType> menuTypes;
    /**
     * Maps a country LocationID to that country's full location list. It is seeded in the
     * constructor with the list passed in and filled by handleCityResponse, so going back to a
     * country already loaded skips the network call.
     */
    private HashMap<String, List<Location>> locationCache = new HashMap<>();
    /**
     * At or above 1209600000 ms (14 × 24 × 3600 × 1000) the form must pass validateInput before
     * saving and the cancel button is disabled.
     */
    private long branchAgeMillis;
    /**
     * Branch being edited; its three time zone fields are written directly as zones are applied,
     * while its address and type fields are only read to fill the form.
     */
    private Branch branch;
    /**
     * JSON of the form's starting state, compared by onClickCancel against a branch rebuilt from
     * the current inputs.
     */
    private String originalBranchJson;

    /**
     * quốc gia được chọn
     */
    private Location selectedCountry;
    @BindView(R.id.lnContent)
    LinearLayout lnContent;
    /**
     * adapter country
     **/
    private LocationAdapter countryAdapter;
    /**
     * adapter city
     **/
    private LocationAdapter cityAdapter;
    /**
     * adapter district
     **/
    private LocationAdapter districtAdapter;
    /**
     * adapter commune
     **/
    private LocationAdapter communeAdapter;
    /**
     * holding current language
     */
    private static CountryLanguage currentLanguage = CountryLanguage.VIETNAMESE;
    /**
     * Looked up in initView only when currentLanguage is GERMAN and null otherwise, so every read
     * of these two inputs is guarded by the same language check.
     */
    MISAEditText addressNoInput;
    MISAEditText postalCodeInput;

    /**
     * Sets no data: the lists, branch and selected country stay null, so the form has content only
     * when built through the other constructor.
     */
    public UpdateRestaurantInfoDialog() {
    }

    /**
     * Khởi tạo
     *
     * @param restaurantTypes danh sách các loại nhà hàng
     * @param branch          thông tin nhà hàng
     * @param countries       danh sách các quốc gia
     * @param cities          danh sách các thành phố
     * @param selectedCountry vị trí của quốc gia được chọn
     * @param branchAgeMillis thời gian tồn tại của nhà hàng (ms)
     */
    @SuppressLint({"ValidFragment", "ValidFragment"})
    public UpdateRestaurantInfoDialog(List<RestaurantType> restaurantTypes, Branch branch, List<Location> countries, List<Location> cities, int selectedCountry, long branchAgeMillis) {
        try {
            this.branch = branch;
            Log.e("UpdateRestauran", "UpdateRestaurantInfoDialog");
            // This JSON snapshot is taken before any view exists and is replaced by buildBranch
            // output once the inputs are filled in, so keep both serialised by the same Gson instance.
            this.originalBranchJson = GsonHelper.getGson().toJson(this.branch);
            this.countries = countries;
            this.cities = cities;
            // Splits the one incoming list by category: RESTAURANT_TYPE entries feed the
            // restaurant chips and MENU_STYLE entries feed the cuisine chips.
            this.restaurantTypes = RestaurantFilters.filterByCategory(restaurantTypes, RestaurantType.ECategoryType.RESTAURANT_TYPE);
            this.menuTypes = RestaurantFilters.filterByCategory(restaurantTypes, RestaurantType.ECategoryType.MENU_STYLE);

            this.branchAgeMillis = branchAgeMillis;
            // The int parameter is an index into countries; an index outside the list throws, the
            // catch logs it, and selectedCountry plus the two cache writes below are left undone.
            this.selectedCountry = this.countries.get(selectedCountry);
            // Seeds the cache so picking the starting country again reuses the list passed in
            // rather than loading it from the server.
            this.locationCache.put(this.selectedCountry.getLocationID(), this.cities);
            // Each time this constructor runs it stores, under KEY_IS_SHOWED_ON_DAY, a
            // CacheShowing built from the current GMT date and true.
            CukcukCache.getInstance().putString("KEY_IS_SHOWED_ON_DAY", GsonHelper.getGson().toJson(new CacheShowing(DateTimeUtils.getCurrentGmtDate(), true)));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getDialogWidth() {
        // Width is 90% of AppConfig.counter, truncated to int; for example 1000 gives 900 and 1001
        // gives 900 as well.
        return (int) (AppConfig.counter * 0.9);
    }

    @SuppressLint("ResourceType")
    @Override
    protected int getLayout() {
        try {
            // Resets the shared language first, so a GERMAN value left by an earlier dialog does
            // not carry over when the current national language is something else.
            currentLanguage = CountryLanguage.VIETNAMESE;
            // get current language
            National myNational = SQLiteFeatureBL.getInstance().getMyNational();
            if (myNational != null && TextUtils.equals(myNational.getLanguage(), LanguageCode.GERMAN
                    .getValue())) {
                // Because the field is static, the value outlives this dialog and is returned by
                // getLanguage.
                currentLanguage = CountryLanguage.GERMAN;
                return R.layout.dialog_update_restaurant_info_german;
            }
            return R.layout.dialog_update_restaurant_info;
        } catch (Exception ex) {
            // On failure the Vietnamese layout is used and currentLanguage stays VIETNAMESE, so
            // initView will not look for the German-only inputs that layout lacks.
            MISACommon.logException(ex);
            return R.layout.dialog_update_restaurant_info;
        }
    }

    @Override
    public String getTAG() {
        return UpdateRestaurantInfoDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            setupFocusListeners();

            // A touch on the dialog root drops focus from every input and hides the keyboard;
            // returning false lets the touch continue to normal handling.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        clearAllFocus();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    return false;
                }
            });
            // Same handling for the content area, which covers the touches that land inside the
            // form rather than on the root.
            lnContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        clearAllFocus();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    return false;
                }
            });
            // get german address inputs
            if (currentLanguage == CountryLanguage.GERMAN) {
                // etAddressNo and etPostalCode exist only in the German layout, so they are looked
                // up only when getLayout chose that layout.
                addressNoInput = view.findViewById(R.id.etAddressNo);
                postalCodeInput = view.findViewById(R.id.etPostalCode);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * hiển thị lại giá trị đã chọn khi các ô nhập mất focus
     */
    private void setupFocusListeners() {
        try {
            actCountry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // When focus leaves, the text is reset to the stored selection, so typing that
                    // was never confirmed from the list is discarded; passing false keeps focus
                    // from being requested again.
                    if (!hasFocus) {
                        try {
                            setCountry(selectedCountry, false);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                }
            });
            actTimeZone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        try {
                            setTimeZone(selectedTimeZone, false);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                }
            });
            actCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        // City, district and commune are restored only for Vietnam or Germany; for
                        // other countries these fields are free text and the typed value must be
                        // kept.
                        if (!hasFocus && isVietnamOrGermanCountry()) {
                            setCity(selectedCity, false);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            actDistrict.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (!hasFocus && isVietnamOrGermanCountry()) {
                            setDistrict(selectedDistrict, false);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            actCommune.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (!hasFocus && isVietnamOrGermanCountry()) {
                            setCommune(selectedCommune, false);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // IME_ACTION_NEXT on each input makes the keyboard's action key move on to the next
            // field.
            ctRestaurantType.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            ctRestaurantTypeDetail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            ctMenuType.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            ctMenuTypeDetail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            actCountry.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            actCity.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            actDistrict.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            actCommune.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            actTimeZone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            actTimeZone.setEllipsize(TextUtils.TruncateAt.END);

            // Root chip setup runs before detail chip setup because each detail dropdown is
            // filtered by the root chips selected when it is built.
            setupRestaurantTypeChips();
            setupRestaurantTypeDetailChips();
            setupMenuTypeChips();
            setupMenuTypeDetailChips();
            // Loads timeZones from the asset; setupTimeZoneDropdown and selectBranchTimeZone below
            // read that list, so this must run first.
            setupTimeZoneInput();


            tvTitle.setText(getString(R.string.restaurant_info_title));
            actCity.setHint(getString(R.string.restaurant_info_placeholder_city));
            actDistrict.setHint(getString(R.string.restaurant_info_placeholder_county));
            actCommune.setHint(getString(R.string.restaurant_info_placeholder_wards));
            // The German layout gets German hints for city and district; commune keeps the generic
            // hint.
            if (currentLanguage == CountryLanguage.GERMAN) {
                actCity.setHint(getString(R.string.restaurant_info_placeholder_city_german));
                actDistrict.setHint(getString(R.string.restaurant_info_placeholder_county_german));
            }

            lnClose.setVisibility(View.GONE);
            setupCountryAdapter();

            setupTimeZoneDropdown();
            // Picks the branch's stored zone, or the UTC+07:00 entry when the branch has none, and
            // records it as initialTimeZone so later changes ask for confirmation.
            selectBranchTimeZone();

            // Each level is built from the level chosen just before it: cities from
            // selectedCountry, then selectCityFromBranch sets selectedCity, which filters
            // districts, and so on. If the branch's city name is not found, selectedCity stays
            // null and the district filter is passed a null parent.
            setupCityAdapter(RestaurantFilters.getLocationsByKind(cities, Kind.CITY, selectedCountry));
            selectCityFromBranch();

            setupDistrictAdapter(RestaurantFilters.getLocationsByKind(cities, Kind.DISTRICT, selectedCity));
            selectDistrictFromBranch();

            setupCommuneAdapter(RestaurantFilters.getLocationsByKind(cities, Kind.COMMUNE, selectedDistrict));
            selectCommuneFromBranch();

            setupAddressInputs();

            onInitComplete();
            // Shows the selected country's name and gives it focus; this runs after the lower
            // levels so their own focus requests do not end up last.
            selectCountry(selectedCountry);
            toggleAddressFields();
            // Fills street, German fields and the chips; the chip additions are posted, so they
            // land after this method returns.
            updateView();
            setupAcceptButton();

            // add text change listeners for chip pickers
            addChipTextWatchers();
            // Takes the snapshot after the posted chips are added, from the same builder the
            // cancel handler uses.
            lnContent.post(new Runnable() {
                @Override
                public void run() {
                    // Posting a second time puts the snapshot behind work queued while the first
                    // post waited, such as the chip additions from updateView, so buildBranch sees
                    // the filled chips.
                    lnContent.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                originalBranchJson = GsonHelper.getGson().toJson(buildBranch());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onInitComplete() {
    }

    private void setupAcceptButton() {
        try {
            // Accept is always shown with the standard OK text, whichever layout was inflated.
            btnAccept.setVisibility(View.VISIBLE);
            btnAccept.setText(getString(R.string.common_dialog_btn_ok));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * hiển thị ô chọn tỉnh thành phố
     */
    private void toggleAddressFields() {
        try {
            // The dropdown arrow shows only when the levels are pick lists, matching the
            // Vietnam-or-Germany rule used by the focus listeners and buildBranch.
            if (isVietnamOrGermanCountry()) {
                actCity.showDropdownImage();
                actDistrict.showDropdownImage();
                actCommune.showDropdownImage();
            } else {
                actCity.hideDropdownImage();
                actDistrict.hideDropdownImage();
                actCommune.hideDropdownImage();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * xóa commune
     */
    private void clearCommune() {
        // Clears selection and text and moves focus to the commune input; used when a higher level
        // changes and the old commune no longer belongs to it.
        selectedCommune = null;
        actCommune.clearText();
        actCommune.requestFocus();
    }

    /**
     * dữ lieu dang duoc chon
     */
    private Location selectedCommune;
    /**
     * Selected location for each level; null means nothing was picked from a list, and buildBranch
     * then falls back to the typed text.
     */
    private Location selectedDistrict;
    private Location selectedCity;

    /**
     * chọn phường xã
     */
    private void selectCommune(Location location) {
        setCommune(location, true);
    }

    /**
     * chọn phường xã
     */
    private void setCommune(Location location, boolean hasFocus) {
        // Null goes through clearCommune, which also drops selectedCommune; a location writes its
        // name and, when hasFocus is true, puts the cursor at the end of it.
        if (location == null) {
            clearCommune();
        } else {
            actCommune.setTextInternal(location.getLocationName(), false);
            if (hasFocus) {
                actCommune.requestFocus();
                actCommune.setSelection(actCommune.getText().length());
            }
        }
    }

    /**
     * chọn quận huyện
     */
    private void selectDistrict(Location location) {
        setDistrict(location, true);
    }

    /**
     * chọn quận huyện
     */
    private void setDistrict(Location location, boolean hasFocus) {
        // A null here clears only the text: selectedDistrict is kept, and focus is requested
        // whether or not hasFocus is set.
        if (location != null) {
            actDistrict.setTextInternal(location.getLocationName(), false);
            if (hasFocus) {
                actDistrict.requestFocus();
                actDistrict.setSelection(actDistrict.getText().length());
            }
        } else {
            actDistrict.clearText();
            actDistrict.requestFocus();
        }
    }

    /**
     * xóa quận huyện
     */
    private void clearDistrict() {
        selectedDistrict = null;
        actDistrict.clearText();
        actDistrict.requestFocus();
    }

    /**
     * xóa hết dữ  liệu
     */
    private void resetAddressFields() {
        try {
            // Empties all three lower levels, their selections and their adapters; run when a
            // different country is picked, before the new country's city list is installed.
            actCity.clearText();
            actDistrict.clearText();
            actCommune.clearText();
            this.selectedDistrict = null;
            this.selectedCommune = null;
            this.selectedCity = null;
            cityAdapter.setData(new ArrayList<Location>());
            districtAdapter.setData(new ArrayList<Location>());
            communeAdapter.setData(new ArrayList<Location>());
            cityAdapter.clear();
            districtAdapter.clear();
            communeAdapter.clear();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * chọn thành phố
     */
    private void selectCity(Location location) {
        setCity(location, true);
    }

    /**
     * chọn thành phố
     */
    private void setCity(Location location, boolean hasFocus) {
        if (location != null) {
            actCity.setTextInternal(location.getLocationName(), false);
            if (hasFocus) {
                actCity.requestFocus();
                actCity.setSelection(actCity.getText().length());
            }
        } else {
            // A null city clears the text, and requests focus only when hasFocus is true.
            actCity.clearText();
            if (hasFocus) {
                actCity.requestFocus();
            }
        }
    }

    /**
     * múi giờ đã chọn
     */
    private TimeZoneInfo selectedTimeZone;
    /**
     * múi giờ ban đầu
     */
    private TimeZoneInfo initialTimeZone;
    private StarterPickTimeZoneAdapter timeZoneAdapter;
    /**
     * Filled from the data/timezone asset by loadTimeZones; empty if the asset cannot be read or
     * parsed.
     */
    private List<TimeZoneInfo> timeZones;
    /**
     * Created once by showLoading and shared by location loading and saving; each caller sets its
     * own message.
     */
    private ProgressDialog loadingDialog;

    /**
     * chọn múi giờ của nhà hàng
     */
    private void selectBranchTimeZone() {
        try {
            if (branch != null) {
                // A branch without a code falls back to the default zone. A code with no match in
                // timeZones leaves the field empty and initialTimeZone null, which turns off the
                // confirmation step in applyTimeZone.
                if (MISACommon.isNullOrEmpty(branch.getTimeZoneCode())) {
                    selectDefaultTimeZone();
                } else if (timeZones != null && !timeZones.isEmpty()) {
                    for (TimeZoneInfo timeZone : timeZones) {
                        if (TextUtils.equals(branch.getTimeZoneCode(), timeZone.gettZCode())) {
                            selectedTimeZone = timeZone;
                            initialTimeZone = timeZone;
                            // Copies the matched entry's ID, code and value back onto the branch
                            // so all three agree with the list entry.
                            branch.setTimeZoneID(timeZone.gettZoneID());
                            branch.setTimeZoneCode(timeZone.gettZCode());
                            branch.setTimeZoneValue(timeZone.gettZValue());
                            actTimeZone.setText(timeZone.gettZDesc());
                            actTimeZone.setSelection(0);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * chọn múi giờ mặc định (UTC+07:00)
     */
    private void selectDefaultTimeZone() {
        try {
            if (branch != null && timeZones != null && !timeZones.isEmpty()) {
                for (TimeZoneInfo timeZoneInfo : timeZones) {
                    // Matches on the description text, not the code, so the asset entry must carry
                    // exactly this wording for the default to be found.
                    if (TextUtils.equals(timeZoneInfo.gettZDesc(), "(UTC+07:00) Bangkok, Hanoi, Jakarta")) {
                        branch.setTimeZoneID(timeZoneInfo.gettZoneID());
                        branch.setTimeZoneCode(timeZoneInfo.gettZCode());
                        branch.setTimeZoneValue(timeZoneInfo.gettZValue());
                        selectedTimeZone = timeZoneInfo;
                        initialTimeZone = timeZoneInfo;
                        actTimeZone.setText(timeZoneInfo.gettZDesc());
                        actTimeZone.setSelection(0);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * chọn thành phố theo thông tin nhà hàng
     */
    private void selectCityFromBranch() {
        if (cityAdapter != null && branch != null) {
            // Compares the branch's stored city name with each adapter item's name; the first
            // exact match becomes selectedCity and is shown. No match leaves selectedCity as it
            // was, which is null on first setup.
            for (int i = 0; i < cityAdapter.getCount(); i++) {
                Location city = cityAdapter.getItem(i);
                if (TextUtils.equals(branch.getCity(), city.getLocationName())) {
                    selectedCity = city;
                    selectCity(city);
                    break;
                }
            }
        }
    }

    /**
     * chọn phường xã của nhà hàng
     */
    private void selectCommuneFromBranch() {
        if (communeAdapter != null && branch != null) {
            // Same name match for the commune, against whatever list the commune adapter was last
            // built with.
            for (int i = 0; i < communeAdapter.getCount(); i++) {
                Location commune = communeAdapter.getItem(i);
                if (TextUtils.equals(branch.getCommune(), commune.getLocationName())) {
                    selectedCommune = commune;
                    selectCommune(commune);
                    break;
                }
            }
        }
    }

    /**
     * chọn quận huyện của nhà hàng
     */
    private void selectDistrictFromBranch() {
        if (districtAdapter != null && branch != null) {
            // Same name match for the district; its result decides the parent used to build the
            // commune list next.
            for (int i = 0; i < districtAdapter.getCount(); i++) {
                Location district = districtAdapter.getItem(i);
                if (TextUtils.equals(branch.getDistrict(), district.getLocationName())) {
                    selectedDistrict = district;
                    selectDistrict(district);
                    break;
                }
            }
        }
    }

    /**
     * hiển thị message khi giá trị nhập vào không hợp lệ
     */
    private void showValidationError() {
        try {
            // One button labelled with the close text; both handlers are empty, so closing it
            // leaves the form open for correction.
            InfoConfirmDialog infoConfirmDialog = new InfoConfirmDialog(getActivity(), InfoConfirmDialog.ContentType.RAW, InfoConfirmDialog.ButtonMode.OK, false, true);
            infoConfirmDialog.setSingleButton(true);
            infoConfirmDialog.setPositiveButtonText(getString(R.string.common_dialog_btn_close));
            infoConfirmDialog.setNoteText(getString(R.string.restaurant_info_restaurant_validate_ok));
            infoConfirmDialog.setClickListener(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int requestCode) {

                }

                @Override
                public void clickButtonNegative(int requestCode) {

                }
            });
            infoConfirmDialog.show(getChildFragmentManager(), infoConfirmDialog.getTAG());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * hiển thị dialog xác nhận khi chọn múi giờ khác múi giờ ban đầu
     */
    private void confirmTimeZoneChange(final TimeZoneInfo timeZone) {
        try {
            final InfoConfirmDialog dialog = new InfoConfirmDialog(getActivity(), InfoConfirmDialog.ContentType.RAW, InfoConfirmDialog.ButtonMode.BOTH, false, true);
            dialog.setSingleButton(false);
            dialog.setPositiveButtonText(getString(R.string.common_dialog_btn_yes));
            // The message is the format string with the new zone's description filled in.
            dialog.setNoteText(String.format(getString(R.string.check_date_time_msg_data_report_may_be_wrong), timeZone.gettZDesc()));
            dialog.setClickListener(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int requestCode) {
                    try {
                        // Yes commits the zone to selectedTimeZone and the branch directly, not
                        // through applyTimeZone, so the question is not asked again.
                        // initialTimeZone is not changed, so a later pick is still compared with
                        // the starting zone.
                        selectedTimeZone = timeZone;
                        branch.setTimeZoneID(timeZone.gettZoneID());
                        branch.setTimeZoneCode(timeZone.gettZCode());
                        branch.setTimeZoneValue(timeZone.gettZValue());
                        selectTimeZone(selectedTimeZone);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int requestCode) {
                    try {
                        // No re-applies the starting zone; its code equals initialTimeZone's, so
                        // applyTimeZone goes straight through without prompting and resets both
                        // the branch and selectedTimeZone to it.
                        if (initialTimeZone != null) {
                            applyTimeZone(initialTimeZone);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            dialog.show(getChildFragmentManager(), dialog.getTAG());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    @OnClick(R.id.dialog_key_btnAccept)
    void onClickAccept() {
        try {
            // nhà hàng tồn tại từ 14 ngày trở lên thì bắt buộc kiểm tra dữ liệu
            if (branchAgeMillis >= 1209600000L) {
                if (validateInput()) {
                    sendUpdateRequest();
                }
            } else {
                sendUpdateRequest();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.dialog_key_btnCancel)
    void onClickCancel() {
        try {
            // Rebuilt by the same method that produced originalBranchJson, so an untouched form
            // serialises identically and closes at once.
            Branch currentBranch = buildBranch();
            // Unsaved changes are found by comparing JSON: the snapshot taken after the inputs are filled
            // against a branch rebuilt from the current inputs. Any difference in field values, or
            // in which fields are set, counts as a change and asks before closing.
            if (!TextUtils.equals(originalBranchJson, GsonHelper.getGson().toJson(currentBranch))) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.restaurant_info_msg_save_changes),
                        getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int requestCode) {
                        try {
                            // Yes goes through onClickAccept, so the age rule and validation apply
                            // as usual; the form itself is dismissed by the save's success
                            // response.
                            onClickAccept();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int requestCode) {
                        dismiss();
                    }
                });
                confirmDialog.show(getChildFragmentManager());
            } else {
                dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Tells the host activity the form is gone: MainActivity clears its selected branch
            // and QSAddOrderActivity resets its order state.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).clearSelectedBranch();
            } else if (getActivity() instanceof QSAddOrderActivity) {
                ((QSAddOrderActivity) getActivity()).resetOrderState();
            }
            // Cancels queued requests carrying the tag that sendUpdateRequest gives its call;
            // location loads use a different tag.
            MyApplication.getInstance().cancelAll("UpdataInfoRestaurant");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }

    private void selectCountry(Location item) {
        setCountry(item, true);
    }

    private void setCountry(Location item, boolean hasFocus) {
        // A null country is ignored, so the field keeps its previous text.
        if (item == null) {
            return;
        }
        try {
            MISACommon.hideKeyboardFromViewAndContext(actCountry, getActivity());
            actCountry.setTextInternal(item.getLocationName(), false);
            if (hasFocus) {
                actCountry.requestFocus();
            }
            // Cursor moves to the end and the dropdown closes whether or not focus was requested.
            actCountry.setSelection(actCountry.getText().length());
            actCountry.dismissDropDown();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupCountryAdapter() {
        // A null list is replaced so the adapter always gets a list to show.
        if (countries == null) {
            countries = new ArrayList<>();
        }
        countryAdapter = new LocationAdapter(getContext(), countries);
        // Threshold 1 means suggestions appear after one typed character.
        actCountry.setThreshold(1);
        actCountry.setAdapter(countryAdapter);
        countryAdapter.setOnItemClickListener(new LocationAdapter.IItemClick() {
            @Override
            public void onItemClick(Location model, int index) {
                try {
                    // Picking the country already selected only shows its name again, keeping
                    // every lower level and the time zone.
                    if (selectedCountry != null && TextUtils.equals(selectedCountry.getLocationID(), model.getLocationID())) {
                        selectCountry(selectedCountry);
                    } else {
                        selectedCountry = model;
                        selectCountry(selectedCountry);
                        // A different country clears every lower level, then applies the country's
                        // own time zone, which may open the confirmation dialog before the zone
                        // changes.
                        resetAddressFields();
                        applyTimeZone(findTimeZoneByCode(model.getTimeZoneCode()));
                        // City source: the cached list when this country was loaded before; an
                        // empty list for countries outside Vietnam and Germany, whose parts are
                        // typed; otherwise a server load whose response installs the city adapter
                        // later.
                        if (locationCache != null) {
                            if (locationCache.containsKey(selectedCountry.getLocationID())) {
                                cities = locationCache.get(selectedCountry.getLocationID());
                                if (cities != null) {
                                    // The local name shadows the field, so the field is named
                                    // through the outer instance as the source list.
                                    ArrayList<Location> cities = RestaurantFilters.getLocationsByKind(UpdateRestaurantInfoDialog.this.cities, Kind.CITY, selectedCountry);
                                    setupCityAdapter(cities);
                                }
                            } else {
                                if (!isVietnamOrGermanCountry()) {
                                    cities = new ArrayList<>();
                                    ArrayList<Location> children = RestaurantFilters.getLocationsByKind(UpdateRestaurantInfoDialog.this.cities, Kind.CITY, selectedCountry);
                                    setupCityAdapter(children);
                                } else {
                                    loadLocations(selectedCountry.getLocationID(), null);
                                }
                            }
                        }
                        toggleAddressFields();
                    }
                    actCountry.dismissDropDown();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    private void setupCityAdapter(ArrayList<Location> cities) {
        try {
            cityAdapter = new LocationAdapter(getContext(), cities);
            actCity.setThreshold(1);
            actCity.setAdapter(cityAdapter);
            cityAdapter.setOnItemClickListener(new LocationAdapter.IItemClick() {
                @Override
                public void onItemClick(Location model, int index) {
                    try {
                        // A different city clears commune then district and refills districts from
                        // the new city's children; picking the same city skips the reset and only
                        // shows it again.
                        if (selectedCity == null || !TextUtils.equals(selectedCity.getLocationID(), model.getLocationID())) {
                            selectedCity = model;
                            MISACommon.hideKeyboardFromViewAndContext(actCity, getActivity());
                            clearCommune();
                            clearDistrict();
                            // Districts here come from getLocationsByParent; the district click
                            // handler in setupAddressInputs rebuilds them with getLocationsByKind
                            // and Kind.DISTRICT instead.
                            ArrayList<Location> children = RestaurantFilters.getLocationsByParent(UpdateRestaurantInfoDialog.this.cities, selectedCity);
                            setupDistrictAdapter(children);
                        }
                        selectCity(model);
                        actCity.dismissDropDown();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupDistrictAdapter(ArrayList<Location> districts) {
        try {
            districtAdapter = new LocationAdapter(getContext(), districts);
            actDistrict.setThreshold(1);
            actDistrict.setAdapter(districtAdapter);
            districtAdapter.setOnItemClickListener(new LocationAdapter.IItemClick() {
                @Override
                public void onItemClick(Location model, int index) {
                    try {
                        // Order: the district is shown, the commune list is rebuilt for it, then
                        // the old commune is cleared, which leaves focus on the commune input.
                        if (selectedDistrict == null || !TextUtils.equals(selectedDistrict.getLocationID(), model.getLocationID())) {
                            selectedDistrict = model;
                            MISACommon.hideKeyboardFromViewAndContext(actDistrict, getActivity());
                            selectDistrict(selectedDistrict);
                            ArrayList<Location> commune = RestaurantFilters.getLocationsByParent(cities, selectedDistrict);
                            setupCommuneAdapter(commune);
                            clearCommune();
                        }
                        actDistrict.dismissDropDown();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupCommuneAdapter(ArrayList<Location> commune) {
        try {
            communeAdapter = new LocationAdapter(getContext(), commune);
            actCommune.setThreshold(1);
            actCommune.setAdapter(communeAdapter);
            communeAdapter.setOnItemClickListener(new LocationAdapter.IItemClick() {
                @Override
                public void onItemClick(Location model, int index) {
                    try {
                        // The leaf level: a new commune is stored and shown, with nothing below it
                        // to reset.
                        if (selectedCommune == null || !TextUtils.equals(selectedCommune.getLocationID(), model.getLocationID())) {
                            selectedCommune = model;
                            MISACommon.hideKeyboardFromViewAndContext(actCommune, getActivity());
                            selectCommune(selectedCommune);
                        }
                        actCommune.dismissDropDown();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Each dropdown adapter is recreated on every dropdown click, so these fields always point at
     * the latest one, which the selection handlers then refill.
     */
    private RestaurantTypeDropdownAdapter restaurantTypeAdapter;
    private RestaurantTypeDropdownAdapter restaurantTypeDetailAdapter;
    private RestaurantTypeDropdownAdapter menuTypeAdapter;
    private RestaurantTypeDropdownAdapter menuTypeDetailAdapter;

    /**
     * Thiết lập các loại nhà hàng
     */
    private void setupRestaurantTypeDropdown() {
        // Only types with no parent are offered here; their children appear in the detail
        // dropdown.
        List<RestaurantType> restaurantType = RestaurantFilters.getRootTypes(restaurantTypes);

        restaurantTypeAdapter = new RestaurantTypeDropdownAdapter(getContext(), restaurantType, ctRestaurantType.getListSelected());
        restaurantTypeAdapter.setOnItemClickListener(new RestaurantTypeDropdownAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(RestaurantType model, int index) {
                try {
                    List<RestaurantType> listRestaurantTypeSelected = ctRestaurantType.getListSelected();
                    // A type already present by RestaurantTypeID is ignored, so the same chip is
                    // never added twice.
                    if (isAlreadySelected(listRestaurantTypeSelected, model)) {
                        // không làm gì
                    } else {
                        onRestaurantTypeSelected(model);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        // Hands the adapter the live chip selection each time it asks, rather than the list
        // captured when the adapter was built.
        restaurantTypeAdapter.setCreateDataListener(new RestaurantTypeDropdownAdapter.IOnCreateData() {
            @Override
            public List<RestaurantType> getListSelected() {
                return ctRestaurantType.getListSelected();
            }
        });
        ctRestaurantType.setAdapter(restaurantTypeAdapter);
    }

    /**
     * Thiết lập các loại nhà hàng chi tiết
     */
    private void setupRestaurantTypeDetailDropdown() {
        // Offers types whose parent is among the chips now selected in ctRestaurantType, so detail
        // choices follow the root choices.
        List<RestaurantType> restaurantTypeDetail = RestaurantFilters.filterByParentInSelection(restaurantTypes, ctRestaurantType.getChipText().getListSelectedByDrawable());

        restaurantTypeDetailAdapter = new RestaurantTypeDropdownAdapter(getContext(), restaurantTypeDetail, ctRestaurantTypeDetail.getListSelected());
        restaurantTypeDetailAdapter.setOnItemClickListener(new RestaurantTypeDropdownAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(RestaurantType model, int index) {
                try {
                    // kiểm tra xem node đang chọn đã đc chọn hay chưa
                    List<RestaurantType> listSelected = ctRestaurantTypeDetail.getListSelected();
                    if (isAlreadySelected(listSelected, model)) {
                        // không làm gì
                    } else {
                        // Adds the detail chip directly; no other list depends on detail chips, so
                        // nothing is refreshed.
                        ctRestaurantTypeDetail.addItem(model);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        restaurantTypeDetailAdapter.setCreateDataListener(new RestaurantTypeDropdownAdapter.IOnCreateData() {
            @Override
            public List<RestaurantType> getListSelected() {
                return ctRestaurantTypeDetail.getListSelected();
            }
        });
        ctRestaurantTypeDetail.setAdapter(restaurantTypeDetailAdapter);
    }

    /**
     * Thiết lập các loại chế biến
     */
    private void setupMenuTypeDetailDropdownAdapter() {
        // lọc ra các loại chế biến chi tiết dựa vào cha
        List<RestaurantType> menuTypeDetail = RestaurantFilters.filterByParentInSelection(menuTypes, ctMenuType.getChipText().getListSelectedByDrawable());
        // Cuisine counterpart of the restaurant detail dropdown, filtered by the chips selected in
        // ctMenuType.
        menuTypeDetailAdapter = new RestaurantTypeDropdownAdapter(getContext(), menuTypeDetail, ctMenuTypeDetail.getListSelected());
        menuTypeDetailAdapter.setOnItemClickListener(new RestaurantTypeDropdownAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(RestaurantType model, int index) {
                try {
                    // kiểm tra xem node đang chọn đã đc chọn hay chưa
                    List<RestaurantType> listSelected = ctMenuTypeDetail.getListSelected();
                    if (isAlreadySelected(listSelected, model)) {
                        // không làm gì
                    } else {
                        ctMenuTypeDetail.addItem(model);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        menuTypeDetailAdapter.setCreateDataListener(new RestaurantTypeDropdownAdapter.IOnCreateData() {
            @Override
            public List<RestaurantType> getListSelected() {
                return ctMenuTypeDetail.getListSelected();
            }
        });
        ctMenuTypeDetail.setAdapter(menuTypeDetailAdapter);
    }

    /**
     * xử lý khi chọn phong cách ẩm thực
     */
    private void onMenuTypeSelected(RestaurantType model) {
        try {
            // Adds the chip, empties the detail adapter, then for each selected root type appends
            // the list excludeChildTypes returns for it given the detail chips already chosen, and
            // finally publishes the new list.
            ctMenuType.addItem(model);
            List<RestaurantType> listSelectedByDrawable = ctMenuType.getChipText().getListSelectedByDrawable();
            if (listSelectedByDrawable != null) {
                menuTypeDetailAdapter.clear();
                menuTypeDetailAdapter.clearAllItems();
                List<RestaurantType> listSelectedTypeMenuDetail = ctMenuTypeDetail.getChipText().getListSelectedByDrawable();
                for (RestaurantType restaurantType : listSelectedByDrawable) {
                    List<RestaurantType> listChildren = RestaurantFilters.excludeChildTypes(menuTypes, restaurantType, listSelectedTypeMenuDetail);
                    menuTypeDetailAdapter.getAllItems().addAll(listChildren);
                }
                menuTypeDetailAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Sự kiện chọn loại nhà hàng
     */
    private void onRestaurantTypeSelected(RestaurantType model) {
        // Has no try block of its own; the click handler that calls it catches and logs any
        // failure.
        ctRestaurantType.addItem(model);
        List<RestaurantType> listSelectedByDrawable = ctRestaurantType.getChipText().getListSelectedByDrawable();
        if (listSelectedByDrawable != null) {
            // làm mới danh sách loại nhà hàng chi tiết theo các loại đã chọn
            restaurantTypeDetailAdapter.clear();
            restaurantTypeDetailAdapter.clearAllItems();
            List<RestaurantType> listSelectedTypeDetail = ctRestaurantTypeDetail.getChipText().getListSelectedByDrawable();
            for (RestaurantType restaurantType : listSelectedByDrawable) {
                List<RestaurantType> listChildren = RestaurantFilters.excludeChildTypes(restaurantTypes, restaurantType, listSelectedTypeDetail);
                restaurantTypeDetailAdapter.getAllItems().addAll(listChildren);
            }
            restaurantTypeDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Thiết lập list các nhãn của nhà hàng
     */
    private void setupRestaurantTypeChips() {
        // On every global layout the chip root's width is set to the chip view's width, keeping
        // the two the same size as the view resizes.
        ctRestaurantType.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ctRestaurantType.getRoot().getLayoutParams();
                layoutParams.width = ctRestaurantType.getWidth();
                ctRestaurantType.getRoot().setLayoutParams(layoutParams);
            }
        });
        ctRestaurantType.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        // Also sets the comma tokenizer on ctMenuType; setupMenuTypeChips later sets it again.
        ctMenuType.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        setupRestaurantTypeDropdown();

        ctRestaurantType.setEditable(false);
        // Each dropdown click rebuilds the adapter so its list and selection marks reflect the
        // current chips.
        ctRestaurantType.setOnClickListener(new MISAChipText.IOnClickListener() {
            @Override
            public void onClickDropdown() {
                try {
                    ctRestaurantType.requestFocus();
                    setupRestaurantTypeDropdown();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        ctRestaurantType.getChipText().setOnItemSelectedListener(new ChipTextBase.ItemSelectedListener() {
            @Override
            public void onRemove(RestaurantType restaurantType) {

            }

            @Override
            public void onItemSelected() {

            }
        });
    }

    /**
     * Thiết lập list các nhãn của nhà hàng được chọn chi tiết của nhà hàng
     */
    private void setupRestaurantTypeDetailChips() {
        ctRestaurantTypeDetail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ctRestaurantTypeDetail.getRoot().getLayoutParams();
                layoutParams.width = ctRestaurantTypeDetail.getWidth();
                ctRestaurantTypeDetail.getRoot().setLayoutParams(layoutParams);
            }
        });
        ctRestaurantTypeDetail.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        ctRestaurantTypeDetail.setOnClickListener(new MISAChipText.IOnClickListener() {
            @Override
            public void onClickDropdown() {
                try {
                    ctRestaurantTypeDetail.requestFocus();
                    // Rebuilding here picks up root chips added since the last build, so new
                    // parents' children appear.
                    setupRestaurantTypeDetailDropdown();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        // Tạo dropdown
        setupRestaurantTypeDetailDropdown();
        ctRestaurantTypeDetail.setEditable(false);

        ctRestaurantTypeDetail.getChipText().setOnItemSelectedListener(new ChipTextBase.ItemSelectedListener() {
            @Override
            public void onRemove(RestaurantType restaurantType) {

            }

            @Override
            public void onItemSelected() {

            }
        });
    }

    /**
     * Thiết lập list các nhãn của phong cách ẩm thực của nhà hàng
     */
    private void setupMenuTypeChips() {
        ctMenuType.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ctMenuType.getRoot().getLayoutParams();
                layoutParams.width = ctMenuType.getWidth();
                ctMenuType.getRoot().setLayoutParams(layoutParams);
            }
        });
        ctMenuType.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        setupMenuTypeDropdown();
        ctMenuType.setOnClickListener(new MISAChipText.IOnClickListener() {
            @Override
            public void onClickDropdown() {
                try {
                    ctMenuType.requestFocus();
                    // Rebuilt on click like the restaurant dropdown, from the root cuisine types.
                    setupMenuTypeDropdown();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        ctMenuType.setEditable(false);

        ctMenuType.getChipText().setOnItemSelectedListener(new ChipTextBase.ItemSelectedListener() {
            @Override
            public void onRemove(RestaurantType restaurantType) {

            }

            @Override
            public void onItemSelected() {

            }
        });
    }


    /**
     * Tạo dropdown
     */
    private void setupMenuTypeDropdown() {
        try {
            // Only root cuisine types are offered; their children go to the cuisine detail
            // dropdown.
            List<RestaurantType> listPrareRestaurant = RestaurantFilters.getRootTypes(menuTypes);
            menuTypeAdapter = new RestaurantTypeDropdownAdapter(getContext(), listPrareRestaurant, ctMenuType.getListSelected());
            menuTypeAdapter.setOnItemClickListener(new RestaurantTypeDropdownAdapter.IOnItemClickListener() {
                @Override
                public void onItemClick(RestaurantType model, int index) {
                    try {
                        // kiểm tra xem node đang chọn đã đc chọn hay chưa
                        List<RestaurantType> listSelected = ctMenuType.getListSelected();
                        if (isAlreadySelected(listSelected, model)) {
                            // không làm gì
                        } else {
                            onMenuTypeSelected(model);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            menuTypeAdapter.setCreateDataListener(new RestaurantTypeDropdownAdapter.IOnCreateData() {
                @Override
                public List<RestaurantType> getListSelected() {
                    return ctMenuType.getListSelected();
                }
            });
            ctMenuType.setAdapter(menuTypeAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Thiết lập list các nhãn phong cách ẩm thực chi tiết của nhà hàng
     */
    private void setupMenuTypeDetailChips() {
        ctMenuTypeDetail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ctMenuTypeDetail.getRoot().getLayoutParams();
                layoutParams.width = ctMenuTypeDetail.getWidth();
                ctMenuTypeDetail.getRoot().setLayoutParams(layoutParams);
            }
        });
        ctMenuTypeDetail.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        setupMenuTypeDetailDropdownAdapter();
        ctMenuTypeDetail.setEditable(false);
        ctMenuTypeDetail.setOnClickListener(new MISAChipText.IOnClickListener() {
            @Override
            public void onClickDropdown() {
                try {
                    ctMenuTypeDetail.requestFocus();
                    // Rebuilt on click so the cuisine details follow the root cuisine chips chosen
                    // so far.
                    setupMenuTypeDetailDropdownAdapter();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        ctMenuTypeDetail.getChipText().setOnItemSelectedListener(new ChipTextBase.ItemSelectedListener() {
            @Override
            public void onRemove(RestaurantType restaurantType) {

            }

            @Override
            public void onItemSelected() {

            }
        });
    }

    /**
     * Cập nhật view
     */
    private void updateView() {
        try {
            // Same 14-day limit as onClickAccept: older branches lose the cancel button and must
            // save.
            if (branchAgeMillis >= 1209600000L) {
                btnCancel.setClickable(false);
                btnCancel.setEnabled(false);
                btnCancel.setAlpha(0.5f);
            } else {
                btnCancel.setAlpha(1.0f);
                btnCancel.setClickable(true);
                btnCancel.setEnabled(true);
            }
            ctRestaurantType.setHint(getString(R.string.restaurant_info_placeholder_restaurant_type));
            ctRestaurantTypeDetail.setHint(getString(R.string.restaurant_info_placeholder_restaurant_type_detail));
            ctMenuType.setHint(getString(R.string.restaurant_info_placeholder_culinary_style));
            ctMenuTypeDetail.setHint(getString(R.string.restaurant_info_placeholder_culinary_style_detail));

            // Street is set only when non-empty, so the layout's empty field is left untouched
            // otherwise.
            if (!TextUtils.isEmpty(branch.getStreet())) {
                etStreet.setText(branch.getStreet());
            }

            // set german addresses
            if (currentLanguage == CountryLanguage.GERMAN) {
                // German fields are set from the branch as they are, even when its values are
                // null.
                addressNoInput.setText(branch.getAddressNo());
                postalCodeInput.setText(branch.getPostalCode());
            }

            if (branch.getRestaurantType() != null) {
                // Stored type fields are comma-separated IDs, the format buildBranch writes; each
                // piece is trimmed and looked up, and unknown IDs are skipped. For example "3, 7"
                // splits to "3" and " 7", trimmed to "3" and "7".
                String[] type = branch.getRestaurantType().split(",");
                for (String s : type) {
                    RestaurantType restaurantType = RestaurantFilters.findRestaurantTypeById(restaurantTypes, s.trim());
                    if (restaurantType != null) {
                        // The addition is posted to the chip view's queue, so it runs after this
                        // setup pass; the cancel snapshot is timed to follow these posts.
                        ctRestaurantType.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ctRestaurantType.addItem(restaurantType);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                    }
                }
            }
            if (branch.getRestaurantTypeDetail() != null) {
                String[] typeDetails = branch.getRestaurantTypeDetail().split(",");
                for (String s : typeDetails) {
                    // Detail IDs are looked up in restaurantTypes, the same list as the root
                    // types.
                    RestaurantType restaurantType = RestaurantFilters.findRestaurantTypeById(restaurantTypes, s.trim());
                    if (restaurantType != null) {
                        ctRestaurantTypeDetail.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ctRestaurantTypeDetail.addItem(restaurantType);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                    }
                }
            }
            if (branch.getMenuType() != null) {
                String[] menuType = branch.getMenuType().split(",");
                for (String s : menuType) {
                    // Cuisine IDs, root and detail alike, are looked up in menuTypes.
                    RestaurantType restaurantType = RestaurantFilters.findRestaurantTypeById(menuTypes, s.trim());
                    if (restaurantType != null) {
                        ctMenuType.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ctMenuType.addItem(restaurantType);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                    }
                }
            }
            if (branch.getMenuTypeDetail() != null) {
                String[] menuTypeDetail = branch.getMenuTypeDetail().split(",");
                for (String s : menuTypeDetail) {
                    RestaurantType restaurantType = RestaurantFilters.findRestaurantTypeById(menuTypes, s.trim());
                    if (restaurantType != null) {
                        ctMenuTypeDetail.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ctMenuTypeDetail.addItem(restaurantType);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadTimeZones() {
        try {
            // The list is cleared before loading, so calling this again does not duplicate
            // entries.
            if (timeZones == null) {
                timeZones = new ArrayList<>();
            }
            timeZones.clear();

            String json = readAssetFile(getActivity(), "data/timezone");
            // A TypeToken carries the generic list type to Gson, which a plain class literal
            // cannot.
            Type listType = new TypeToken<ArrayList<TimeZoneInfo>>() {
            }.getType();
            ArrayList<TimeZoneInfo> data = GsonHelper.getGson().fromJson(json, listType);
            // An empty or null parse leaves the list empty; a parse that throws is logged by the
            // catch, with the list already cleared.
            if (data != null && !data.isEmpty()) {
                timeZones.addAll(data);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public static String readAssetFile(final Context context, final String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            InputStreamReader isr = new InputStreamReader(is);
            // Reads in 1024-character chunks and appends each to the result; a 2500-character file
            // takes reads of 1024, 1024 and 452. The reader uses the platform default charset, and
            // any failure is logged and gives an empty string.
            char[] inputBuffer = new char[1024];
            int charRead;
            String temp = "";

            while ((charRead = isr.read(inputBuffer)) > 0) {
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                temp += readString;
            }
            isr.close();
            return temp;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return "";
    }

    private void setupTimeZoneInput() {
        try {
            loadTimeZones();
            actTimeZone.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void onClickDropdown() {
                    try {
                        // Threshold 0 lets the list open with no typed text; the adapter is
                        // rebuilt, then shown straight away.
                        actTimeZone.setThreshold(0);
                        setupTimeZoneDropdown();
                        actTimeZone.showDropDown();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupTimeZoneDropdown() {
        try {
            // Built over the shared timeZones list; a pick goes through applyTimeZone, so the
            // confirmation rule applies.
            timeZoneAdapter = new StarterPickTimeZoneAdapter(getActivity(), 0, 0, timeZones);
            timeZoneAdapter.setItemClickListener(new StarterPickTimeZoneAdapter.IItemClick() {
                @Override
                public void onItemClick(TimeZoneInfo model, int index) {
                    try {
                        applyTimeZone(model);
                        actTimeZone.dismissDropDown();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            actTimeZone.setAdapter(timeZoneAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void applyTimeZone(TimeZoneInfo model) {
        if (model != null) {
            try {
                // Confirmation applies only once initialTimeZone exists and the picked code
                // differs; returning leaves the branch and selection untouched until the dialog
                // answers. With no initial zone, or an equal code, the zone is applied at once.
                if (branch != null && initialTimeZone != null) {
                    if (!TextUtils.equals(initialTimeZone.gettZCode(), model.gettZCode())) {
                        timeZoneChanged = true;
                        //dialog xác nhận
                        confirmTimeZoneChange(model);
                        return;
                    } else {
                        timeZoneChanged = false;
                    }
                }
                // Without a branch the zone is only shown, not stored in selectedTimeZone or on a
                // branch.
                if (branch != null) {
                    selectedTimeZone = model;
                    branch.setTimeZoneID(model.gettZoneID());
                    branch.setTimeZoneCode(model.gettZCode());
                    branch.setTimeZoneValue(model.gettZValue());
                }
                selectTimeZone(model);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    private void selectTimeZone(TimeZoneInfo model) {
        setTimeZone(model, true);
    }

    private void setTimeZone(TimeZoneInfo model, boolean hasFocus) {
        // A null zone is ignored, leaving the current text.
        if (model == null) {
            return;
        }
        try {
            MISACommon.hideKeyboardFromViewAndContext(actCountry, getActivity());
            actTimeZone.setTextInternal(model.gettZDesc(), false);
            if (hasFocus) {
                actTimeZone.setSelection(actTimeZone.getText().length());
                actTimeZone.requestFocus();
            }
            actTimeZone.dismissDropDown();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public TimeZoneInfo findTimeZoneByCode(String timeZoneCode) {
        // First entry whose code matches ignoring case, or null when none does; applyTimeZone then
        // ignores the null.
        for (TimeZoneInfo timeZone : timeZones) {
            if (timeZoneCode.equalsIgnoreCase(timeZone.gettZCode())) {
                return timeZone;
            }
        }
        return null;
    }

    private void loadLocations(String code, Kind kind) {
        try {
            CommonInputStarter commonInputStarter = new CommonInputStarter();
            // The country pick passes a null kind, so the request carries only the code.
            if (kind != null) {
                GetLocationInput getLocationInput = new GetLocationInput(code, kind.getValue());
                commonInputStarter.setData(GsonHelper.getGson().toJson(getLocationInput));
            } else {
                GetLocationInputNoKind getLocationInputNoKind = new GetLocationInputNoKind(code);
                commonInputStarter.setData(GsonHelper.getGson().toJson(getLocationInputNoKind));
            }

            CommonService.getInstance().getLocationByLocationId(commonInputStarter, new CommunicateService() {

                @Override
                public void onStartService() {
                    try {
                        showLoading();
                        loadingDialog.setMessage(getString(R.string.common_label_loading));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public String getTag() {
                    return "GetLocationByLocationID";
                }

                // Both error callbacks do nothing; the city list stays as resetAddressFields left
                // it, empty.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }

                @Override
                public void onResponse(JSONObject object) {
                    try {
                        handleCityResponse(object);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onErrorService(String s) {
                }

                @Override
                public void onFinish() {
                    try {
                        // Runs after success or failure, closing the loading dialog opened in
                        // onStartService.
                        hideLoading();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // The dialog is made once and reused; touches outside it do not close it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getContext());
            loadingDialog.setMessage(getString(R.string.common_label_loading));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    private void handleCityResponse(JSONObject response) {
        if (response != null) {
            try {
                StarterLocationOutput starterLocationOutput = GsonHelper.getGson().fromJson(response.toString(),
                        StarterLocationOutput.class);
                if (starterLocationOutput != null && starterLocationOutput.getData() != null) {
                    ArrayList<Location> data = starterLocationOutput.getData();
                    // Empty or missing data leaves cities and the cache unchanged, so the next
                    // pick of this country calls the server again.
                    if (data != null && !data.isEmpty()) {
                        cities = data;
                        // Caches under the country selected when the response arrives, then shows
                        // its cities.
                        locationCache.put(selectedCountry.getLocationID(), cities);
                        ArrayList<Location> cities = RestaurantFilters.getLocationsByKind(UpdateRestaurantInfoDialog.this.cities, Kind.CITY, selectedCountry);
                        setupCityAdapter(cities);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * xóa hết focus
     */
    private void clearAllFocus() {
        try {
            ctRestaurantType.clearFocus();
            ctRestaurantTypeDetail.clearFocus();
            ctMenuType.clearFocus();
            ctMenuTypeDetail.clearFocus();
            actCountry.clearFocus();
            actCity.clearFocus();
            actDistrict.clearFocus();
            actCommune.clearFocus();
            actTimeZone.clearFocus();
            etStreet.clearFocus();
            // Focus is moved to the title to take it off every input, then the keyboard is hidden
            // from that view.
            tvTitleUpdate.requestFocus();
            KeyboardUtils.hideSoftInput(getContext(), tvTitleUpdate);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * tạo thông tin nhà hàng từ dữ liệu đã nhập
     */
    private Branch buildBranch() {
        try {
            // A fresh Branch built from the inputs only, with the ID from MISACommon's cache;
            // fields of the edited branch that have no input here are not copied.
            Branch branch = new Branch();
            branch.setBranchID(MISACommon.getCachedBranchId());
            // For Vietnam and Germany each level prefers the picked location's name and falls back
            // to the typed text; for other countries every part is the typed text.
            if (isVietnamOrGermanCountry()) {
                branch.setCountry(selectedCountry.getLocationName());
                if (selectedCity != null) {
                    branch.setCity(selectedCity.getLocationName());
                } else {
                    branch.setCity(actCity.getText());
                }
                if (selectedDistrict != null) {
                    branch.setDistrict(selectedDistrict.getLocationName());
                } else {
                    branch.setDistrict(actDistrict.getText());
                }
                if (selectedCommune != null) {
                    branch.setCommune(selectedCommune.getLocationName());
                } else {
                    branch.setCommune(actCommune.getText());
                }
                branch.setStreet(etStreet.getText());
            } else {
                branch.setCountry(actCountry.getText());
                branch.setCity(actCity.getText());
                branch.setDistrict(actDistrict.getText());
                branch.setCommune(actCommune.getText());
                branch.setStreet(etStreet.getText());
            }
            // Time zone fields are set only when a zone has been selected, so a form with none
            // leaves them unset.
            if (selectedTimeZone != null) {
                branch.setTimeZoneID(selectedTimeZone.gettZoneID());
                branch.setTimeZoneCode(selectedTimeZone.gettZCode());
                branch.setTimeZoneValue(selectedTimeZone.gettZValue());
            }
            List<RestaurantType> listRestaurantTypes = ctRestaurantType.getChipText().getListSelectedByDrawable();
            // Joins chip IDs with commas and no spaces: IDs 3, 7 and 9 give "3,7,9". The comma is
            // skipped after index size − 1, and an empty selection leaves the field unset.
            if (listRestaurantTypes != null && !listRestaurantTypes.isEmpty()) {
                StringBuilder type = new StringBuilder();
                for (int i = 0; i < listRestaurantTypes.size(); i++) {
                    RestaurantType restaurantType = listRestaurantTypes.get(i);
                    type.append(restaurantType.getRestaurantTypeID());
                    if (i != listRestaurantTypes.size() - 1) {
                        type.append(",");
                    }
                }
                branch.setRestaurantType(type.toString());
            }

            List<RestaurantType> listRestaurantTypeDetail = ctRestaurantTypeDetail.getChipText().getListSelectedByDrawable();
            if (listRestaurantTypeDetail != null && !listRestaurantTypeDetail.isEmpty()) {
                StringBuilder typeDetail = new StringBuilder();
                for (int i = 0; i < listRestaurantTypeDetail.size(); i++) {
                    RestaurantType restaurantType = listRestaurantTypeDetail.get(i);
                    typeDetail.append(restaurantType.getRestaurantTypeID());
                    if (i != listRestaurantTypeDetail.size() - 1) {
                        typeDetail.append(",");
                    }
                }
                branch.setRestaurantTypeDetail(typeDetail.toString());
            }
            List<RestaurantType> listRestaurantTypeMenu = ctMenuType.getChipText().getListSelectedByDrawable();
            if (listRestaurantTypeMenu != null && !listRestaurantTypeMenu.isEmpty()) {
                StringBuilder menuType = new StringBuilder();
                for (int i = 0; i < listRestaurantTypeMenu.size(); i++) {
                    RestaurantType restaurantType = listRestaurantTypeMenu.get(i);
                    menuType.append(restaurantType.getRestaurantTypeID());
                    if (i != listRestaurantTypeMenu.size() - 1) {
                        menuType.append(",");
                    }
                }
                branch.setMenuType(menuType.toString());
            }
            List<RestaurantType> listRestaurantTypeMenuDetail = ctMenuTypeDetail.getChipText().getListSelectedByDrawable();
            if (listRestaurantTypeMenuDetail != null && !listRestaurantTypeMenuDetail.isEmpty()) {
                StringBuilder menuTypeDetail = new StringBuilder();
                for (int i = 0; i < listRestaurantTypeMenuDetail.size(); i++) {
                    RestaurantType restaurantType = listRestaurantTypeMenuDetail.get(i);
                    menuTypeDetail.append(restaurantType.getRestaurantTypeID());
                    if (i != listRestaurantTypeMenuDetail.size() - 1) {
                        menuTypeDetail.append(",");
                    }
                }
                branch.setMenuTypeDetail(menuTypeDetail.toString());
            }
            // save german address
            if (currentLanguage == CountryLanguage.GERMAN) {
                // German fields are written only for the German layout, where both inputs were
                // found.
                branch.setAddressNo(addressNoInput.getText().toString());
                branch.setPostalCode(postalCodeInput.getText().toString());
            }
            return branch;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Reached only after an exception, which is logged.
        return null;
    }

    /**
     * gửi request cập nhật
     */
    private void sendUpdateRequest() {
        try {
            CommonInputStarter commonInputStarter = new CommonInputStarter();
            Branch branchData = buildBranch();
            // The rebuilt branch is wrapped in UpdateBranchInfo and sent as JSON in the request's
            // data field.
            UpdateBranchInfo updateBranchInfo = new UpdateBranchInfo(branchData);
            String data = GsonHelper.getGson().toJson(updateBranchInfo);
            commonInputStarter.setData(data);
            CommonService.getInstance().updateRestaurantInfo(commonInputStarter, new CommunicateService() {
                @Override
                public void onStartService() {
                    try {
                        showLoading();
                        loadingDialog.setMessage(getString(R.string.restaurant_info_label_update_restaurant_info));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public String getTag() {
                    return "UpdataInfoRestaurant";
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        MISACommon.logException(volleyError);
                        // A 408 response shows the connection message; any other status, or no
                        // response at all, shows the generic error.
                        if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                            ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.common_msg_error_connection_internet));
                            messageDialog.show();
                        } else {
                            ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.common_msg_error));
                            messageDialog.show();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onResponse(JSONObject object) {
                    try {
                        Log.e("updateInfoRestaurant", object.toString());
                        UpdateInfoOutput updateInfoOutput = GsonHelper.getGson().fromJson(object.toString(), UpdateInfoOutput.class);
                        // Success needs getUpdated() to be true: a full sync then runs and the
                        // dialog closes; anything else keeps the form open with a generic error.
                        if (updateInfoOutput != null && updateInfoOutput.getUpdated()) {
                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                            dismiss();
                        } else {
                            ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.common_msg_error));
                            messageDialog.show();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onErrorService(String s) {
                    try {
                        // The service reports a missing connection as the string NO_NETWORK, which
                        // gets the no-internet message.
                        if (TextUtils.equals(s, "NO_NETWORK")) {
                            ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.common_msg_not_allow_no_internet));
                            messageDialog.show();
                        } else {
                            ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.common_msg_error));
                            messageDialog.show();
                        }
                        MISACommon.logMessage(s);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        hideLoading();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Kiểm tra dữ liệu nhập vào có hợp lệ hay không?
     */
    private boolean validateInput() {
        String country = actCountry.getText();
        String city = actCity.getText();
        String district = actDistrict.getText();
        String commune = actCommune.getText();
        String street = etStreet.getText();
        String timeZone = actTimeZone.getText();
        // Phai co it nhat 1 truong nhap vao
        List<RestaurantType> listRestaurantType = ctRestaurantType.getListSelected();
        List<RestaurantType> listRestaurantTypeDetail = ctRestaurantTypeDetail.getListSelected();
        List<RestaurantType> listMenuType = ctMenuType.getListSelected();
        List<RestaurantType> listMenuTypeDetail = ctMenuTypeDetail.getListSelected();
        // Fails when all four chip fields are empty; one chip in any of them is enough.
        if ((listRestaurantType == null || listRestaurantType.isEmpty())
                && (listRestaurantTypeDetail == null || listRestaurantTypeDetail.isEmpty())
                && (listMenuType == null || listMenuType.isEmpty())
                && (listMenuTypeDetail == null || listMenuTypeDetail.isEmpty())) {
            showValidationError();
            return false;
        }
        // Every address text and the time zone text must be non-empty, and the branch must hold a
        // time zone code. Commune may be empty only when currentLanguage is GERMAN, the layout
        // language rather than the selected country: German layout, empty commune, everything else
        // filled, passes.
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)
                || (TextUtils.isEmpty(commune) && currentLanguage != CountryLanguage.GERMAN) || TextUtils.isEmpty(street) || TextUtils.isEmpty(timeZone)
                || TextUtils.isEmpty(branch.getTimeZoneCode())) {
            showValidationError();
            return false;
        }
        return true;
    }

    /**
     * Kiểm tra xem quốc gia chọn là việt nam hoặc đức hay không?
     */
    private boolean isVietnamOrGermanCountry() {
        try {
            // Compares the country LocationID with the values of the CountryLanguage enum. Only these
            // two countries use picked, cascading locations; any other country is stored as free
            // text. A null selectedCountry throws, is logged, and gives false.
            return TextUtils.equals(selectedCountry.getLocationID(), CountryLanguage.VIETNAMESE.getValue())
                    || TextUtils.equals(selectedCountry.getLocationID(), CountryLanguage.GERMAN.getValue());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * Kiểm tra xem item được chọn đã đc chọn hay chưa ?
     *
     * @param listSelected danh sách item đã đc chọn
     * @param item         item đang được chọn
     */
    private boolean isAlreadySelected(List<RestaurantType> listSelected, RestaurantType item) {
        // Matches by RestaurantTypeID; a null list, or an exception during the loop, counts as not
        // selected.
        if (listSelected != null) {
            try {
                for (RestaurantType selected : listSelected) {
                    if (TextUtils.equals(selected.getRestaurantTypeID(), item.getRestaurantTypeID())) {
                        return true;
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        return false;
    }

    // listen to autocomplete texts
    private void setupAddressInputs() {
        try {
            // Each address input is handed the host activity.
            actCountry.setActivity(getActivity());
            actCity.setActivity(getActivity());
            actDistrict.setActivity(getActivity());
            actCommune.setActivity(getActivity());
            actCountry.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void onClickDropdown() {
                    try {
                        // Each dropdown click rebuilds the adapter, then shows the list 200 ms
                        // later through a Handler on the current thread's looper.
                        setupCountryAdapter();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    actCountry.showDropDown();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }, 200);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            actCity.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void onClickDropdown() {
                    try {
                        // Refiltered from the cities field on every click, so a list loaded since
                        // setup is picked up.
                        ArrayList<Location> cities = RestaurantFilters.getLocationsByKind(UpdateRestaurantInfoDialog.this.cities, Kind.CITY, selectedCountry);
                        setupCityAdapter(cities);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    actCity.showDropDown();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }, 200);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            actDistrict.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void onClickDropdown() {
                    try {
                        // Filtered by Kind.DISTRICT under selectedCity; with no city picked, a
                        // null parent is passed.
                        ArrayList<Location> districts = RestaurantFilters.getLocationsByKind(cities, Kind.DISTRICT, selectedCity);
                        setupDistrictAdapter(districts);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    actDistrict.showDropDown();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }, 200);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            actCommune.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void onClickDropdown() {
                    try {
                        // Filtered by Kind.COMMUNE under selectedDistrict, the level picked just
                        // above.
                        ArrayList<Location> communes = RestaurantFilters.getLocationsByKind(cities, Kind.COMMUNE, selectedDistrict);
                        setupCommuneAdapter(communes);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    actCommune.showDropDown();
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        }, 200);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            etStreet.setTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Set true by applyTimeZone when the picked code differs from initialTimeZone, false when it
     * matches.
     */
    boolean timeZoneChanged = false;

    private void addChipTextWatchers() {
        try {
            ctRestaurantType.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            ctRestaurantTypeDetail.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            ctMenuType.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            ctMenuTypeDetail.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reflects the last getLayout call of any instance; before any call it is VIETNAMESE.
     */
    public static CountryLanguage getLanguage() {
        return currentLanguage;
    }

}
