package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.StarterRestaurantInfoActivity;
import vn.com.cyretro.qlnhcom.adapter.PrefixSpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.StarterPickAreaAdapter;
import vn.com.cyretro.qlnhcom.adapter.StarterPickCurrencyAdapter;
import vn.com.cyretro.qlnhcom.adapter.StarterPickDeployTypeAdapter;
import vn.com.cyretro.qlnhcom.adapter.StarterPickTimeZoneAdapter;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.TextViewUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.RegisterStep;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.GetLocationInput;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.GetLocationInputNoKind;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.Kind;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.LocationAdapter;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.UpdateRestaurantInfoDialog;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.event.OnRestaurantTypeChange;
import vn.com.cyretro.qlnhcom.mobile.event.OnStarterReloadChange;
import vn.com.cyretro.qlnhcom.object.Language;
import vn.com.cyretro.qlnhcom.object.PrefixName;
import vn.com.cyretro.qlnhcom.object.StarterDeploy;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonParamStarter;
import vn.com.cyretro.qlnhcom.object.service.starter.Currency;
import vn.com.cyretro.qlnhcom.object.service.starter.Location;
import vn.com.cyretro.qlnhcom.object.service.starter.RegisterBranchInfo;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterLocationOutput;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterSaveBranchOutput;
import vn.com.cyretro.qlnhcom.object.service.starter.TimeZoneInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;

public class StarterRegisterRestaurantInfoFragment extends StarterBaseFragment {

    /**
     * Bundle key under which onCreate expects a JSON Language. If the entry is missing, Gson
     * parses null to null, language stays null, and validateAndFillBranch then leaves the branch's
     * language code unset.
     */
    public static String LANGUAGE_KEY = "KEY_LANGUAGE";
    private ArrayList<PrefixName> prefixes;
    private List<Location> provinces;
    private List<Location> districts;
    private List<Location> wards;
    /**
     * Full location list for the country last loaded by fetchLocations. Provinces, districts and
     * wards are all filtered out of this one list by kind and parent ID, so replacing it changes
     * what every lower level can offer.
     */
    private List<Location> locations;
    private List<Currency> currencies;
    private List<TimeZoneInfo> timeZones;
    private List<StarterDeploy> deployTypes;

    private EditText restaurantNameInput;
    private EditText managerInput;
    private EditText emailInput;
    private EditText telInput;
    private EditText streetInput;
    private EditText addressInput;
    private EditText taxCodeInput;
    private AutoCompleteTextView countryInput;
    private AutoCompleteTextView provinceInput;
    private AutoCompleteTextView districtInput;
    private AutoCompleteTextView wardInput;
    private AutoCompleteTextView currencyInput;
    private AutoCompleteTextView typeInput;
    private AutoCompleteTextView timeZoneInput;
    private ImageView districtDropdownIcon;
    private ImageView wardDropdownIcon;
    private ImageView provinceDropdownIcon;
    private ImageView timeZoneDropdownIcon;
    private ImageView countryDropdownIcon;
    private ImageView clearNameIcon;
    private ImageView clearAddressIcon;
    private ImageView clearProvinceIcon;
    private ImageView clearDistrictIcon;
    private ImageView clearWardIcon;
    private ImageView clearStreetIcon;
    private ImageView clearOwnerIcon;
    private ImageView clearTelIcon;
    private ImageView clearEmailIcon;
    private ImageView clearTaxCodeIcon;
    private ImageView clearTypeIcon;
    private ImageView clearCurrencyIcon;
    private ImageView clearTimeZoneIcon;
    private ImageView clearCountryIcon;
    private Button continueButton;
    private TextView titleView2;
    private Spinner prefixSpinner;

    private Language language;
    /**
     * Set by selectCountry only when a different country name is picked, and by
     * onLocationsByKindLoaded when the stored country name is found. validateAndFillBranch reads
     * it to decide whether the province, district and ward come from free text or from list picks.
     */
    private Location selectedCountry;
    /**
     * Position of the stored country in countryLocations. It is reset to 0 before each search, so
     * it stays 0 when no country name matches.
     */
    private int selectedCountryIndex;
    private StarterDeploy selectedDeploy;
    private Currency selectedCurrency;
    private TimeZoneInfo selectedTimeZone;

    /**
     * Register token from the arguments. It is sent with every location and save request, and a
     * null token makes fetchLocations skip its request.
     */
    private String registerToken;
    /**
     * The branch record that every pick and typed field writes into and that saveBranchInfo sends.
     * readArguments always creates one unless an exception stops it first, and many handlers
     * dereference it without a null check.
     */
    private RegisterBranchInfo branchInfo;

    private StarterPickAreaAdapter countryAdapter;
    private StarterPickAreaAdapter provinceAdapter;
    private StarterPickAreaAdapter districtAdapter;
    private StarterPickAreaAdapter wardAdapter;
    private StarterPickDeployTypeAdapter deployTypeAdapter;
    private StarterPickCurrencyAdapter currencyAdapter;
    private StarterPickTimeZoneAdapter timeZoneAdapter;
    /**
     * Country list from the kind request. It stays null until that response arrives, so the
     * country dropdown handler asks for it again when it is still empty.
     */
    private ArrayList<Location> countryLocations;

    /**
     * Becomes true only in onStartService and false in onFinish. While one subdivision fetch is in
     * flight, any further fetchLocations call is dropped rather than queued.
     */
    private boolean isRequesting = false;
    /**
     * Subdivision lists keyed by the country location ID passed to fetchLocations. Only non-empty
     * results are stored, so an empty answer leads to a new fetch the next time that country is
     * picked.
     */
    private HashMap<String, List<Location>> locationCache = new HashMap<>();

    /**
     * Clearing the text fires nameTextWatcher, which hides this icon and disables the continue
     * button, because the name is required by isFormValid.
     */
    private View.OnClickListener clearNameListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            restaurantNameInput.setText("");
        }
    };

    /**
     * Empties the district field and its backing list, then rebinds an adapter over the empty list
     * so the dropdown shows no stale districts. branchInfo is not touched here; callers reset the
     * stored district themselves. districts must already exist, which setupListeners ensures;
     * otherwise clear throws and the exception is only logged.
     */
    private void resetDistrictField() {
        try {
            districtInput.setText("");
            districts.clear();
            bindDistrictAdapter();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The text change runs emailTextWatcher, which hides the icon and recomputes whether the
     * continue button may be enabled.
     */
    private View.OnClickListener clearEmailListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            emailInput.setText("");
        }
    };

    /**
     * Must run after readArguments, because the prefix spinner needs the prefixes list, the
     * adapters need currencies and timeZones, applyDefaultTimeZone reads branchInfo's zone code,
     * and updateView reads selectedDeploy. An exception at any step is logged and stops the steps
     * after it.
     */
    private void setupAdapters() {
        try {
            prefixSpinner.setAdapter(new PrefixSpinnerAdapter(getActivity(), prefixes));
            bindCurrencyAdapter();
            bindTimeZoneAdapter();
            applyDefaultTimeZone();
            updateView();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Address is required, so addressTextWatcher disables the continue button once this empties
     * the field.
     */
    private View.OnClickListener clearAddressListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addressInput.setText("");
        }
    };

    /**
     * Only the visible text is cleared; branchInfo keeps its district, and districtFocusListener
     * writes the stored district back into the field when it loses focus.
     */
    private View.OnClickListener clearDistrictListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            districtInput.setText("");
        }
    };

    /**
     * Installs an adapter over the provinces list without an item click listener.
     * bindProvinceAdapter replaces it with one that has a listener when provinces load or the
     * province dropdown icon is tapped.
     */
    private void setupProvinceDropdown() {
        try {
            provinceAdapter = new StarterPickAreaAdapter(
                    getActivity(),
                    0,
                    0,
                    provinces);
            provinceInput.setAdapter(provinceAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Clears only the text; the stored ward in branchInfo is unchanged and wardFocusListener
     * restores it when the field loses focus.
     */
    private View.OnClickListener clearWardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            wardInput.setText("");
        }
    };

    /**
     * managerTextWatcher then hides the owner clear icon and re-runs isFormValid, since the
     * manager name is a required field.
     */
    private View.OnClickListener clearManagerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            managerInput.setText("");
        }
    };

    /**
     * Street is optional, so streetTextWatcher only hides the icon and the continue button's state
     * is unaffected.
     */
    private View.OnClickListener clearStreetListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            streetInput.setText("");
        }
    };

    /**
     * The phone number is required; telTextWatcher disables the continue button once the field is
     * empty.
     */
    private View.OnClickListener clearTelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            telInput.setText("");
        }
    };

    /**
     * Tax code is not checked by isFormValid, so clearing it only hides its icon through
     * taxCodeTextWatcher.
     */
    private View.OnClickListener clearTaxCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            taxCodeInput.setText("");
        }
    };

    /**
     * branchInfo keeps its province; provinceFocusListener writes it back into the field when
     * focus leaves.
     */
    private View.OnClickListener clearProvinceListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            provinceInput.setText("");
        }
    };

    /**
     * Only the field text changes. countryFocusListener restores branchInfo's country name when
     * focus leaves, so clearing the field alone never changes the country that is saved.
     */
    private View.OnClickListener clearCountryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            countryInput.setText("");
        }
    };

    /**
     * Clearing makes currencyTextWatcher run isFormValid, where isCurrencyValid fails on empty
     * text and disables the continue button. On blur, currencyFocusListener writes back
     * selectedCurrency's ID, which re-validates and can enable the button again.
     */
    private View.OnClickListener clearCurrencyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            currencyInput.setText("");
        }
    };

    /**
     * typeFocusListener puts selectedDeploy's name back when focus leaves, so the deploy type
     * stored in branchInfo is not changed by clearing.
     */
    private View.OnClickListener clearTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            typeInput.setText("");
        }
    };

    /**
     * When the field loses focus, timeZoneFocusListener re-applies selectedTimeZone, so the
     * description reappears and the branch's zone fields stay as they were.
     */
    private View.OnClickListener clearTimeZoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            timeZoneInput.setText("");
        }
    };

    /**
     * Returns the entries of locations with the given kind whose ID contains locationId, ignoring
     * case. For example, with locationId "ab" and kind 2, entries with IDs "AB01" and "xab" of
     * kind 2 are kept, while "AB01" of kind 3 and entries with a null ID are not. A null
     * locationId matches nothing, and on an exception the list collected so far is returned.
     */
    private List<Location> filterLocationsByKind(String locationId, int kind) {
        ArrayList<Location> filteredList = new ArrayList<>();
        try {
            CollectionUtils.select(locations, new Predicate<Location>() {
                @Override
                public boolean evaluate(Location locationObj) {
                    try {
                        // A containment test rather than equality means a parent ID selects every
                        // entry whose ID embeds it. A null element, a null ID or any exception
                        // inside the predicate counts as no match.
                        if (locationObj != null) {
                            String currentLocationId = locationObj.getLocationID();
                            return currentLocationId != null
                                    && locationId != null
                                    && locationObj.getKind() == kind
                                    && currentLocationId.toLowerCase().contains(locationId.toLowerCase());
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    return false;
                }
            }, filteredList);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return filteredList;
    }

    /**
     * Builds branchInfo from the REGISTER_BRANCH_INFO JSON argument, or starts an empty one, and
     * stores the token. It then settles the currency and deploy type selections against freshly
     * loaded lists, loads time zones and name prefixes, shows the country, and asks the server for
     * the country list. Any exception, such as missing arguments, is logged and skips the
     * remaining steps.
     */
    private void readArguments() {
        try {
            String branchInfoJson = getArguments().getString("REGISTER_BRANCH_INFO");
            registerToken = getArguments().getString("REGISTER_TOKEN");
            if (branchInfoJson != null) {
                branchInfo = GsonHelper.getGson()
                        .fromJson(branchInfoJson, RegisterBranchInfo.class);
            } else {
                branchInfo = new RegisterBranchInfo();
            }

            // These three values are forced whatever the arguments held, so every branch starts in
            // edit mode 2, with the country named "Việt Nam" and currency position 1. That forced
            // country name is what onLocationsByKindLoaded later looks for in the server's country
            // list.
            branchInfo.setEditMode(2);
            branchInfo.setCountry("Việt Nam");
            branchInfo.setPositionCurrency(1);

            // fetchLocations refuses to run with a null company code, so the branch name is used
            // in its place when none was supplied.
            if (branchInfo.getCompanyCode() == null) {
                branchInfo.setCompanyCode(branchInfo.getBranchName());
            }

            // Both lists must be filled before the matching below; loading deploy types also binds
            // the type adapter, which needs typeInput to exist already.
            loadDeployTypes();
            loadCurrencies();

            // Stops at the first currency whose ID equals the stored main currency. With no stored
            // currency or no match, selectedCurrency stays null and the denomination and symbol
            // are left as they came.
            for (Currency currency : currencies) {
                if (TextUtils.equals(branchInfo.getMainCurrency(), currency.getCurrencyID())) {
                    selectedCurrency = currency;
                    break;
                }
            }

            if (selectedCurrency != null) {
                branchInfo.setDenomination(selectedCurrency.getDenomination());
                branchInfo.setSymbolCurrency(selectedCurrency.getSymbolCurrency());
            }

            // Range check on the stored value before the search. With three deploy types, a stored
            // 2 passes (2 > 0 and 1 < 3) and is then matched by value. A stored 0 or 5 falls to
            // the else branch and becomes the first entry, table service, which is also written
            // back into branchInfo.
            if (branchInfo.getDeployType() > 0 && branchInfo.getDeployType() - 1 < deployTypes.size()) {
                for (StarterDeploy deployType : deployTypes) {
                    if (deployType.getDeployType().getValue() == branchInfo.getDeployType()) {
                        selectedDeploy = deployType;
                        break;
                    }
                }

                // The value was in range but no entry carried it, so the first entry is used and
                // written back to keep branchInfo and selectedDeploy consistent.
                if (selectedDeploy == null) {
                    selectedDeploy = deployTypes.get(0);
                    branchInfo.setDeployType(selectedDeploy.getDeployType().getValue());
                }
            } else {
                selectedDeploy = deployTypes.get(0);
                branchInfo.setDeployType(selectedDeploy.getDeployType().getValue());
            }
            // Prefixes must exist before setupAdapters builds the spinner adapter. The country
            // request is asynchronous; its answer drives country matching and the subdivision
            // fetch in onLocationsByKindLoaded.
            loadTimeZones();
            loadPrefixes();
            showCountryText();
            requestLocationsByKind(Kind.COUNTRY);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reuses the country list already received by resetting the adapter's items; otherwise it only
     * starts a new request, whose response rebinds the adapter later.
     */
    private void refreshCountryList() {
        try {
            if (countryLocations != null && !countryLocations.isEmpty()) {
                countryAdapter.setAllItems(countryLocations);
            } else {
                requestLocationsByKind(Kind.COUNTRY);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Refills currencies in place from the data/currency asset, reusing the list instance so
     * adapters built on it see the new items.
     */
    private void loadCurrencies() {
        try {
            if (currencies == null) {
                currencies = new ArrayList<>();
            }
            currencies.clear();
            // readAssetText returns an empty string on failure. Gson parses that to null, so
            // addAll throws, the exception is logged, and currencies stays empty, which makes
            // isCurrencyValid reject every input.
            String currencyData = readAssetText(getActivity(), "data/currency");
            Type currencyType = new TypeToken<ArrayList<Currency>>() {
            }.getType();
            ArrayList<Currency> currencyList = GsonHelper.getGson().fromJson(currencyData, currencyType);
            currencies.addAll(currencyList);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Rebuilds the three deploy types in a fixed order. The first one, table service, is the
     * fallback readArguments uses, so changing the order changes the default type.
     */
    private void loadDeployTypes() {
        try {
            if (deployTypes == null) {
                deployTypes = new ArrayList<>();
            }
            deployTypes.clear();
            StarterDeploy tableService = new StarterDeploy(
                    getString(R.string.restaurant_info_type_service),
                    StarterDeploy.DeployType.TABLE_SERVICE);
            deployTypes.add(tableService);
            StarterDeploy quickService = new StarterDeploy(
                    getString(R.string.restaurant_info_type_quick_service),
                    StarterDeploy.DeployType.QUICK_SERVICE);
            deployTypes.add(quickService);
            StarterDeploy buffetService = new StarterDeploy(
                    getString(R.string.restaurant_info_type_buffet),
                    StarterDeploy.DeployType.BUFFE);
            deployTypes.add(buffetService);
            bindDeployTypeAdapter();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Replaces districts with the kind 2 entries whose ID contains the province's ID. With a null
     * province the list is only emptied, and the adapter is not rebound.
     */
    private void loadDistricts(Location province) {
        try {
            if (districts == null) {
                districts = new ArrayList<>();
            }
            districts.clear();
            if (province != null) {
                districts.addAll(filterLocationsByKind(province.getLocationID(), 2));
                bindDistrictAdapter();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Male comes first and female second. updateView maps gender 0 to index 0 and any other gender
     * to index 1, so the two must stay in this order.
     */
    private void loadPrefixes() {
        try {
            prefixes = new ArrayList<>();
            prefixes.add(new PrefixName(getString(R.string.common_male), false));
            prefixes.add(new PrefixName(getString(R.string.common_female), false));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * When no subdivisions are held yet it starts a fetch for the list country. That fetch is
     * asynchronous, so the filter below still runs on the current, possibly empty, list; the
     * fetch's response later calls back into this method through restoreSelectedLocations.
     */
    private void loadProvinces() {
        try {
            if (locations == null || locations.isEmpty()) {
                fetchLocations(UpdateRestaurantInfoDialog.getLanguage().getValue());
            }
            if (provinces == null) {
                provinces = new ArrayList<>();
            }
            provinces.clear();
            // Provinces are the kind 1 entries whose ID contains the list country's ID value.
            provinces.addAll(filterLocationsByKind(UpdateRestaurantInfoDialog.getLanguage().getValue(), 1));
            bindProvinceAdapter();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same asset loading as loadCurrencies, but a null or empty parse result is checked and simply
     * leaves timeZones empty.
     */
    private void loadTimeZones() {
        try {
            if (timeZones == null) {
                timeZones = new ArrayList<>();
            }
            timeZones.clear();
            String timeZoneData = readAssetText(getActivity(), "data/timezone");
            Type timeZoneType = new TypeToken<ArrayList<TimeZoneInfo>>() {
            }.getType();
            ArrayList<TimeZoneInfo> timeZoneList = GsonHelper.getGson().fromJson(timeZoneData, timeZoneType);
            if (timeZoneList != null && !timeZoneList.isEmpty()) {
                timeZones.addAll(timeZoneList);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Replaces wards with the kind 3 entries whose ID contains the given district's ID; with a
     * null district the list is only cleared and the adapter kept.
     */
    private void loadWards(Location commune) {
        try {
            if (wards == null) {
                wards = new ArrayList<>();
            }
            wards.clear();
            if (commune != null) {
                wards.addAll(filterLocationsByKind(commune.getLocationID(), 3));
                bindWardAdapter();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Requests the subdivision list for a country location ID. It only sends when no other fetch
     * is running, the company code and token are set, and the device reports a network. Error
     * callbacks are empty, so a failed fetch only ends the loading state.
     */
    private void fetchLocations(String locationId) {
        if (locationId == null) return;
        try {
            // Any of these conditions failing returns silently, with no message and no retry.
            if (!isRequesting &&
                    branchInfo.getCompanyCode() != null &&
                    registerToken != null &&
                    MISACommon.isNetworkConnected(getActivity())) {

                CommunicateService service = new CommunicateService() {
                    @Override
                    public void onStartService() {
                        // Raised before the request runs so a second call made while this one is
                        // pending is ignored, and cleared in onFinish.
                        isRequesting = true;
                        setLoadingState(true);
                    }

                    @Override
                    public void onErrorService(String errorMessage) {
                    }

                    @Override
                    public void onFinish() {
                        isRequesting = false;
                        setLoadingState(false);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // The ID is captured here so onLocationsLoaded can cache the answer under
                        // the country it was fetched for.
                        onLocationsLoaded(response, locationId);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public String getTag() {
                        return "GetLocationByLocationID";
                    }
                };

                // The token, branch ID and company code are passed with the location ID. The tag
                // returned above lets onDestroyView cancel this request.
                CommonService.getInstance().getLocationByID(
                        registerToken,
                        branchInfo.getBranchID(),
                        branchInfo.getCompanyCode(),
                        locationId,
                        service);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sends a location query wrapped in CommonInputStarter, whose data is the JSON of a parameter
     * object carrying the token. With a kind, GetLocationInput holds the ID and the kind's value;
     * without one, GetLocationInputNoKind holds only the ID. Only the response is handled, and
     * onLocationsByKindLoaded acts only on the COUNTRY kind.
     */
    private void requestLocations(String locationId, Kind kind) {
        try {
            CommonInputStarter input = new CommonInputStarter();

            if (kind != null) {
                CommonParamStarter paramModel = new GetLocationInput(locationId, kind.getValue());
                paramModel.setToken(registerToken);
                input.setData(GsonHelper.getGson().toJson(paramModel));
            } else {
                CommonParamStarter paramModel = new GetLocationInputNoKind(locationId);
                paramModel.setToken(registerToken);
                input.setData(GsonHelper.getGson().toJson(paramModel));
            }

            CommonService.getInstance().getLocationByLocationId(input, new CommunicateService() {

                @Override
                public void onStartService() {
                }

                @Override
                public void onErrorService(String errorMessage) {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        onLocationsByKindLoaded(response, kind);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public String getTag() {
                    return "GetLocationByLocationID";
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Queries by kind alone, so GetLocationInput is built with a null location ID; this is how the
     * country list is requested.
     */
    private void requestLocationsByKind(Kind kind) {
        requestLocations(null, kind);
    }

    /**
     * Replaces the subdivision list with the response data, caches it when non-empty, and rebuilds
     * the province, district and ward lists. A response without data leaves locations and the
     * lists unchanged.
     */
    private void onLocationsLoaded(JSONObject response, String locationId) {
        if (response != null) {
            try {
                StarterLocationOutput starterLocationOutput = GsonHelper.getGson()
                        .fromJson(response.toString(), StarterLocationOutput.class);
                if (starterLocationOutput != null && starterLocationOutput.getData() != null) {
                    locations = starterLocationOutput.getData();
                    if (locations != null && !locations.isEmpty()) {
                        // The cache key is the ID that was fetched, which is the country's
                        // location ID, the same key selectCountry looks up.
                        locationCache.put(locationId, locations);
                    }
                    // Runs even for an empty result; restoreSelectedLocations then does nothing
                    // because locations is empty.
                    restoreSelectedLocations(locationId);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Handles the save response. On success with non-empty data it hands the data, branchInfo and
     * token to the next step; success with empty data does nothing. A failed result, an unparsable
     * body or an exception shows the error message.
     */
    private void onBranchSaved(JSONObject response) {
        if (response != null) {
            try {
                StarterSaveBranchOutput saveBranchOutput = GsonHelper.getGson()
                        .fromJson(response.toString(), StarterSaveBranchOutput.class);
                if (saveBranchOutput != null) {
                    if (saveBranchOutput.isSuccess()) {
                        if (saveBranchOutput.getData() != null &&
                                !saveBranchOutput.getData().isEmpty()) {
                            notifyRestaurantTypeChanged(
                                    new OnRestaurantTypeChange(
                                            saveBranchOutput.getData(),
                                            null,
                                            branchInfo,
                                            registerToken));
                        }
                    } else {
                        showErrorMessage();
                    }
                } else {
                    showErrorMessage();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
                showErrorMessage();
            }
        }
    }

    /**
     * Used when the chosen country has no subdivision lists; province, district and ward are then
     * typed freely and read back as text in validateAndFillBranch.
     */
    private void hideDropdownIcons() {
        try {
            wardDropdownIcon.setVisibility(View.GONE);
            districtDropdownIcon.setVisibility(View.GONE);
            provinceDropdownIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds a new adapter over the shared provinces list on each call, so list changes show once
     * it is rebound. A pick goes to selectProvince, which stores it and loads that province's
     * districts.
     */
    private void bindProvinceAdapter() {
        try {
            provinceAdapter = new StarterPickAreaAdapter(getActivity(), 0, 0, provinces);
            provinceAdapter.setItemClickListener(new LocationAdapter.IItemClick() {
                @Override
                public void onItemClick(Location location, int position) {
                    try {
                        selectProvince(location);
                        hideKeyboardAndFocus();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            provinceInput.setAdapter(provinceAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Rebuilt over the wards list each time. A pick stores the ward name through selectWard and
     * hides the keyboard.
     */
    private void bindWardAdapter() {
        try {
            wardAdapter = new StarterPickAreaAdapter(getActivity(), 0, 0, wards);
            wardAdapter.setItemClickListener(new LocationAdapter.IItemClick() {
                @Override
                public void onItemClick(Location location, int position) {
                    try {
                        selectWard(location);
                        hideKeyboardAndFocus();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            wardInput.setAdapter(wardAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The adapter wraps countryLocations, which may still be null before the country response. A
     * pick runs selectCountry and then applies the time zone matching the country's time zone
     * code. A null code throws inside findTimeZoneByCode after the country has already been
     * applied, and the exception is only logged.
     */
    private void bindCountryAdapter() {
        try {
            countryAdapter = new StarterPickAreaAdapter(getActivity(), 0, 0, countryLocations);
            countryAdapter.setItemClickListener(new LocationAdapter.IItemClick() {
                @Override
                public void onItemClick(Location location, int position) {
                    try {
                        selectCountry(location);
                        TimeZoneInfo timeZone = findTimeZoneByCode(location.getTimeZoneCode());
                        selectTimeZone(timeZone);
                        hideKeyboardAndFocus();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            countryInput.setAdapter(countryAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The click handler reads the item again from the adapter by position instead of using the
     * passed item. The deploy type in branchInfo changes only when the picked name differs from
     * selectedDeploy's, but the field text is always reset to the picked name.
     */
    private void bindDeployTypeAdapter() {
        try {
            deployTypeAdapter = new StarterPickDeployTypeAdapter(
                    getActivity(),
                    0,
                    0,
                    deployTypes);
            deployTypeAdapter.setItemClickListener(new StarterPickDeployTypeAdapter.IItemClick() {
                @Override
                public void onItemClick(StarterDeploy item, int position) {
                    try {
                        StarterDeploy selectedItem = deployTypeAdapter.getItem(position);
                        if (selectedItem != null) {
                            if (selectedDeploy == null ||
                                    !TextUtils.equals(selectedDeploy.getName(), selectedItem.getName())) {
                                selectedDeploy = selectedItem;
                                branchInfo.setDeployType(selectedItem.getDeployType().getValue());
                            }
                            typeInput.setText(selectedItem.getName());
                            typeInput.clearFocus();
                            typeInput.setThreshold(1);
                            hideKeyboardAndFocus();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            typeInput.setAdapter(deployTypeAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Picks go to selectDistrict. setupListeners also puts an item click listener on the district
     * field itself, which looks the item up by position in this adapter.
     */
    private void bindDistrictAdapter() {
        try {
            districtAdapter = new StarterPickAreaAdapter(getActivity(), 0, 0, districts);
            districtAdapter.setItemClickListener(new LocationAdapter.IItemClick() {
                @Override
                public void onItemClick(Location location, int position) {
                    try {
                        selectDistrict(location);
                        hideKeyboardAndFocus();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            districtInput.setAdapter(districtAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The adapter wraps the shared currencies list; a pick goes through selectCurrency, which
     * updates the currency fields of branchInfo and shows the currency ID.
     */
    private void bindCurrencyAdapter() {
        try {
            currencyAdapter = new StarterPickCurrencyAdapter(getActivity(), 0, 0, currencies);
            currencyAdapter.setItemClickListener(new StarterPickCurrencyAdapter.IItemClick() {
                @Override
                public void onItemClick(Currency item, int position) {
                    try {
                        selectCurrency(item);
                        hideKeyboardAndFocus();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            currencyInput.setAdapter(currencyAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A pick applies the whole time zone through selectTimeZone, setting the zone ID, code and
     * value together.
     */
    private void bindTimeZoneAdapter() {
        try {
            timeZoneAdapter = new StarterPickTimeZoneAdapter(
                    getActivity(),
                    0,
                    0,
                    timeZones);
            timeZoneAdapter.setItemClickListener(new StarterPickTimeZoneAdapter.IItemClick() {
                @Override
                public void onItemClick(TimeZoneInfo item, int position) {
                    try {
                        selectTimeZone(item);
                        hideKeyboardAndFocus();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            timeZoneInput.setAdapter(timeZoneAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Rebuilds the province, district and ward lists for the values already stored in the branch info.
    private void restoreSelectedLocations(String locationId) {
        try {
            // Nothing is rebuilt until some subdivision list has been loaded.
            if (locations != null && !locations.isEmpty()) {
                loadProvinces();
                // The province is matched by its stored name, not by ID. Districts are loaded only
                // when a province matches, so a renamed or unknown province leaves the district
                // list as it was.
                if (branchInfo.getProvinceOrCity() != null && provinces != null) {
                    for (Location province : provinces) {
                        if (TextUtils.equals(province.getLocationName(), branchInfo.getProvinceOrCity())) {
                            loadDistricts(province);
                            break;
                        }
                    }
                }

                // Uses the districts just rebuilt above, so wards load only when both the stored
                // province and the stored district are found by name.
                if (branchInfo.getDistrict() != null && districts != null) {
                    for (Location district : districts) {
                        if (TextUtils.equals(district.getLocationName(), branchInfo.getDistrict())) {
                            loadWards(district);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The stored ward changes only when the name differs. The field is always reset to the picked
     * name, which replaces any partial typed text.
     */
    private void selectWard(Location ward) {
        if (ward == null || branchInfo == null) return;
        if (!TextUtils.equals(branchInfo.getWardOrCommune(), ward.getLocationName())) {
            branchInfo.setWardOrCommune(ward.getLocationName());
        }
        wardInput.setText(ward.getLocationName());
        wardInput.clearFocus();
        wardInput.setThreshold(1);
    }

    /**
     * Applies a picked country. A different name resets every lower address level in branchInfo
     * and in the fields. If the country is the one with subdivision lists, cached lists are reused
     * or a fetch is started and the dropdown icons are shown; for any other country the icons are
     * hidden and the lower levels are typed freely. Picking the same name again only rewrites the
     * field text.
     */
    private void selectCountry(Location country) {
        try {
            if (country == null || branchInfo == null) return;

            // The comparison is by name, so a country with the same name but another ID counts as
            // unchanged and selectedCountry is not updated.
            if (!TextUtils.equals(branchInfo.getCountry(), country.getLocationName())) {
                selectedCountry = country;
                branchInfo.setCountry(country.getLocationName());
                branchInfo.setProvinceOrCity("");
                branchInfo.setDistrict("");
                branchInfo.setWardOrCommune("");

                resetProvinceField();
                resetDistrictField();
                resetWardField();

                // Only the list country, identified by
                // UpdateRestaurantInfoDialog.getLanguage().getValue(), gets province, district and
                // ward lists.
                if (TextUtils.equals(
                        country.getLocationID(),
                        UpdateRestaurantInfoDialog.getLanguage().getValue())) {
                    if (locationCache != null) {
                        // A cached list is restored directly without a request. Without a cache
                        // entry, fetchLocations may still drop the call if another fetch is
                        // running or the token or network is missing.
                        if (locationCache.containsKey(selectedCountry.getLocationID())) {
                            locations = locationCache.get(selectedCountry.getLocationID());
                            if (locations != null) {
                                restoreSelectedLocations(selectedCountry.getLocationID());
                            }
                        } else {
                            fetchLocations(country.getLocationID());
                        }
                    }
                    showDropdownIcons();
                } else {
                    hideDropdownIcons();
                }
            }
            // Always shown, even when nothing changed, so the field never keeps half-typed text
            // after a pick.
            countryInput.setText(country.getLocationName());
            countryInput.clearFocus();
            countryInput.setThreshold(0);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Updates the stored currency only when the ID differs from selectedCurrency's, so picking the
     * same currency again changes nothing in branchInfo. A null denomination is stored as an empty
     * string. Setting the field text then triggers currencyTextWatcher, whose isCurrencyValid
     * finds the same ID and writes the same values again.
     */
    private void selectCurrency(Currency currency) {
        if (currency == null) return;
        if (selectedCurrency == null ||
                !TextUtils.equals(selectedCurrency.getCurrencyID(), currency.getCurrencyID())) {
            selectedCurrency = currency;
            branchInfo.setMainCurrency(currency.getCurrencyID());
            branchInfo.setSymbolCurrency(currency.getSymbolCurrency());
            if (currency.getDenomination() == null) {
                branchInfo.setDenomination("");
            } else {
                branchInfo.setDenomination(currency.getDenomination());
            }
        }
        currencyInput.setText(currency.getCurrencyID());
        currencyInput.clearFocus();
        currencyInput.setThreshold(1);
    }

    /**
     * A new district name resets the stored ward and reloads the ward list for that district. The
     * ward field text is cleared on every pick, including a repeat of the same district.
     */
    private void selectDistrict(Location district) {
        if (district == null || branchInfo == null) return;
        if (!TextUtils.equals(branchInfo.getDistrict(), district.getLocationName())) {
            branchInfo.setDistrict(district.getLocationName());
            branchInfo.setWardOrCommune("");
            wards.clear();
            bindWardAdapter();
            loadWards(district);
        }
        districtInput.setText(district.getLocationName());
        wardInput.setText("");
        districtInput.clearFocus();
        districtInput.setThreshold(1);
    }

    /**
     * A new province name resets the stored district and ward, empties both fields and lists, and
     * loads the districts of the picked province. The province field always shows the picked name
     * afterwards.
     */
    private void selectProvince(Location province) {
        try {
            if (province == null || branchInfo == null) return;

            if (!TextUtils.equals(branchInfo.getProvinceOrCity(), province.getLocationName())) {
                branchInfo.setProvinceOrCity(province.getLocationName());
                branchInfo.setDistrict("");
                branchInfo.setWardOrCommune("");

                resetDistrictField();
                resetWardField();

                loadDistricts(province);
            }
            provinceInput.setText(province.getLocationName());
            provinceInput.clearFocus();
            provinceInput.setThreshold(0);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Writes the zone ID, code and value into branchInfo together and shows the description. A
     * null time zone is ignored, which is how calls from findTimeZoneByCode with no match leave
     * everything as it was.
     */
    private void selectTimeZone(TimeZoneInfo timeZone) {
        if (timeZone == null) return;
        try {
            selectedTimeZone = timeZone;
            branchInfo.setZoneID(timeZone.gettZoneID());
            branchInfo.settZCode(timeZone.gettZCode());
            branchInfo.settZValue(timeZone.gettZValue());
            timeZoneInput.setText(timeZone.gettZDesc());
            timeZoneInput.clearFocus();
            timeZoneInput.setThreshold(0);
            timeZoneInput.dismissDropDown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Handles kind-based location responses; only COUNTRY lists are acted on, and an empty data
     * list or a null kind is ignored.
     */
    private void onLocationsByKindLoaded(JSONObject response, Kind kind) {
        if (response != null) {
            try {
                StarterLocationOutput starterLocationOutput = GsonHelper.getGson()
                        .fromJson(response.toString(), StarterLocationOutput.class);
                if (starterLocationOutput != null && starterLocationOutput.getData() != null) {
                    ArrayList<Location> locationData = starterLocationOutput.getData();
                    if (locationData != null && !locationData.isEmpty() && kind != null) {
                        switch (kind) {
                            case COUNTRY:
                                countryLocations = locationData;
                                // The country list is kept but the adapter is not bound here when
                                // branchInfo is missing; the country dropdown icon binds it later.
                                if (branchInfo == null) {
                                    return;
                                }
                                selectedCountryIndex = 0;
                                // The stored country is found by name. For a list like [A, Việt
                                // Nam, B] with the forced name "Việt Nam", index 1 is chosen, its
                                // time zone is applied, and its subdivisions are fetched. With no
                                // match, selectedCountryIndex stays 0 and selectedCountry is left
                                // as it was.
                                for (int i = 0; i < countryLocations.size(); i++) {
                                    Location currentLocation = countryLocations.get(i);
                                    if (TextUtils.equals(currentLocation.getLocationName(), branchInfo.getCountry())) {
                                        selectedCountryIndex = i;
                                        selectedCountry = countryLocations.get(i);
                                        selectTimeZoneForCountry();
                                        fetchLocations(currentLocation.getLocationID());
                                        break;
                                    }
                                }
                                // Bound after the search so the adapter wraps the list just
                                // received.
                                bindCountryAdapter();
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Saves the branch email as the username in private shared preferences; commit writes
     * synchronously, so the value is on disk before navigation. The host must be a
     * StarterRestaurantInfoActivity, since the cast fails for any other activity.
     */
    private void notifyRestaurantTypeChanged(OnRestaurantTypeChange event) {
        getActivity().getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE)
                .edit()
                .putString("pref_username", branchInfo.getEmail())
                .commit();
        ((StarterRestaurantInfoActivity) getActivity()).showRestaurantTypeFragment(event);
    }

    /**
     * Reads a whole asset into a string in 1024-character chunks, decoding with the platform's
     * default charset. Any failure, such as a missing asset, is logged and returns an empty
     * string, which callers then hand to Gson.
     */
    public static String readAssetText(Context context, String assetPath) {
        try {
            StringBuilder builder = new StringBuilder();
            InputStream inputStream = context.getAssets().open(assetPath);
            InputStreamReader reader = new InputStreamReader(inputStream);
            char[] buffer = new char[1024];
            int bytesRead;
            // read returns -1 at the end of the stream, which ends the loop; only the characters
            // actually read are appended, so a short last chunk leaves no stale buffer data.
            while ((bytesRead = reader.read(buffer)) > 0) {
                String chunk = String.copyValueOf(buffer, 0, bytesRead);
                builder.append(chunk);
            }
            reader.close();
            return builder.toString();
        } catch (Exception e) {
            MISACommon.logException(e);
            return "";
        }
    }

    /**
     * Sends branchInfo with the token. Both error callbacks show the generic error message, the
     * loading state follows start and finish, and the response is handled by onBranchSaved. The
     * "SaveBranchInfo" tag lets onDestroyView cancel a pending save.
     */
    private void saveBranchInfo() {
        CommonService.getInstance().saveBranchInfo(registerToken, branchInfo, new CommunicateService() {
            @Override
            public void onStartService() {
                setLoadingState(true);
            }

            @Override
            public void onErrorService(String errorMessage) {
                showErrorMessage();
            }

            @Override
            public void onFinish() {
                setLoadingState(false);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    onBranchSaved(response);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMessage();
            }

            @Override
            public String getTag() {
                return "SaveBranchInfo";
            }
        });
    }

    // Uses the saved time zone code, otherwise falls back to the UTC+07:00 entry.
    private void applyDefaultTimeZone() {
        // With no time zones loaded, nothing is selected and branchInfo's zone fields are left
        // unchanged.
        if (timeZones != null && !timeZones.isEmpty()) {
            boolean matched = false;
            for (TimeZoneInfo timeZone : timeZones) {
                // Codes are compared exactly, unlike findTimeZoneByCode, which ignores case.
                if (TextUtils.equals(branchInfo.gettZCode(), timeZone.gettZCode())) {
                    selectedTimeZone = timeZone;
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                for (TimeZoneInfo timeZone : timeZones) {
                    if (TextUtils.equals("(UTC+07:00) Bangkok, Hanoi, Jakarta", timeZone.gettZDesc())) {
                        selectedTimeZone = timeZone;
                        break;
                    }
                }
            }
            // selectedTimeZone may also hold a value from an earlier selection when neither search
            // matched, in which case that earlier zone is written back.
            if (selectedTimeZone != null) {
                // Moves the cursor to the start before the description is set.
                timeZoneInput.setSelection(0);
                if (branchInfo != null) {
                    branchInfo.setZoneID(selectedTimeZone.gettZoneID());
                    branchInfo.settZCode(selectedTimeZone.gettZCode());
                    branchInfo.settZValue(selectedTimeZone.gettZValue());
                }
                timeZoneInput.setText(selectedTimeZone.gettZDesc());
            }
        }
    }

    /**
     * Shared by every dropdown icon. Each branch focuses its field, rebinds the matching adapter
     * so the popup shows the current list, and then toggles the popup after a short delay.
     */
    private View.OnClickListener dropdownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guards against rapid repeat taps before the field and popup work below runs.
            ViewClickHelper.preventDoubleClick(v);
            switch (v.getId()) {
                case R.id.ivCommuneDropdown:
                    try {
                        bindWardAdapter();
                        wardInput.requestFocus();
                        wardInput.setSelection(wardInput.getText().length());
                        wardInput.setThreshold(0);
                        toggleDropdown(wardInput);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case R.id.ivCountryDropdown:
                    try {
                        // The country list may still be missing; refreshCountryList only starts a
                        // request, so this tap may show an empty list until the answer arrives.
                        if (countryLocations == null || countryLocations.isEmpty()) {
                            refreshCountryList();
                        }
                        countryInput.requestFocus();
                        countryInput.setThreshold(0);
                        countryInput.setSelection(0);
                        bindCountryAdapter();
                        toggleDropdown(countryInput);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case R.id.ivDistrictDropdown:
                    try {
                        districtInput.requestFocus();
                        districtInput.setThreshold(0);
                        districtInput.setSelection(districtInput.getText().length());
                        bindDistrictAdapter();
                        toggleDropdown(districtInput);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case R.id.ivMoneyDropdown:
                    try {
                        currencyInput.requestFocus();
                        currencyInput.setThreshold(0);
                        currencyInput.setSelection(currencyInput.getText().length());
                        bindCurrencyAdapter();
                        toggleDropdown(currencyInput);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case R.id.ivProvinceDropdown:
                    try {
                        // Provinces are filtered lazily the first time this icon is tapped with an
                        // empty list; loadProvinces may also start a fetch.
                        if (provinces == null || provinces.isEmpty()) {
                            loadProvinces();
                        }
                        bindProvinceAdapter();
                        provinceInput.requestFocus();
                        provinceInput.setSelection(provinceInput.getText().length());
                        provinceInput.setThreshold(0);
                        toggleDropdown(provinceInput);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case R.id.ivServiceDropdown:
                    try {
                        typeInput.requestFocus();
                        typeInput.setThreshold(0);
                        typeInput.setSelection(typeInput.getText().length());
                        bindDeployTypeAdapter();
                        toggleDropdown(typeInput);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                case R.id.ivTimeZoneDropdown:
                    try {
                        timeZoneInput.requestFocus();
                        timeZoneInput.setThreshold(0);
                        timeZoneInput.setSelection(0);
                        bindTimeZoneAdapter();
                        toggleDropdown(timeZoneInput);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates the province, district and ward lists before anything else uses them; the reset
     * methods call clear on them and would otherwise throw. It also attaches the text watchers and
     * focus listeners of the dropdown fields, while initView attaches those of the plain fields.
     */
    private void setupListeners() {
        provinces = new ArrayList<>();
        districts = new ArrayList<>();
        wards = new ArrayList<>();

        countryInput.setThreshold(1);
        provinceInput.setThreshold(1);
        // Picks made through the field's own list go through selectDistrict as well, using the
        // current district adapter to resolve the position.
        districtInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Location district = districtAdapter.getItem(position);
                    selectDistrict(district);
                    hideKeyboardAndFocus();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        districtInput.setThreshold(1);
        wardInput.setThreshold(1);
        typeInput.setThreshold(1);
        currencyInput.setThreshold(1);
        timeZoneInput.setThreshold(1);

        provinceInput.addTextChangedListener(provinceTextWatcher);
        districtInput.addTextChangedListener(districtTextWatcher);
        typeInput.addTextChangedListener(typeTextWatcher);
        currencyInput.addTextChangedListener(currencyTextWatcher);
        wardInput.addTextChangedListener(wardTextWatcher);
        timeZoneInput.addTextChangedListener(timeZoneTextWatcher);

        countryInput.setOnFocusChangeListener(countryFocusListener);
        provinceInput.setOnFocusChangeListener(provinceFocusListener);
        districtInput.setOnFocusChangeListener(districtFocusListener);
        typeInput.setOnFocusChangeListener(typeFocusListener);
        currencyInput.setOnFocusChangeListener(currencyFocusListener);
        wardInput.setOnFocusChangeListener(wardFocusListener);
        timeZoneInput.setOnFocusChangeListener(timeZoneFocusListener);
    }

    /**
     * Shown only when the list country is picked, where province, district and ward come from
     * fetched lists.
     */
    private void showDropdownIcons() {
        try {
            wardDropdownIcon.setVisibility(View.VISIBLE);
            districtDropdownIcon.setVisibility(View.VISIBLE);
            provinceDropdownIcon.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Posts the toggle 200 ms later on a Handler created in the calling thread, which here is the
     * UI thread running a click handler. The popup is shown if closed and dismissed if open, so a
     * second tap on the same icon closes it.
     */
    private void toggleDropdown(AutoCompleteTextView inputView) {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!inputView.isPopupShowing()) {
                            inputView.showDropDown();
                        } else {
                            inputView.dismissDropDown();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 200L);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Requires selectedCountry to be set; a null country or null time zone code throws and is only
     * logged, leaving the current time zone in place.
     */
    private void selectTimeZoneForCountry() {
        try {
            TimeZoneInfo timeZone = findTimeZoneByCode(selectedCountry.getTimeZoneCode());
            selectTimeZone(timeZone);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * On gaining focus, shows the country clear icon only when there is text and hides other
     * fields' clear icons, so at most one shows. On losing focus, the icon is hidden.
     */
    private View.OnFocusChangeListener countryFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (countryInput.getText().length() > 0) {
                    clearCountryIcon.setVisibility(View.VISIBLE);
                } else {
                    clearCountryIcon.setVisibility(View.GONE);
                }
                clearDistrictIcon.setVisibility(View.GONE);
                clearNameIcon.setVisibility(View.GONE);
                clearOwnerIcon.setVisibility(View.GONE);
                clearProvinceIcon.setVisibility(View.GONE);
                clearWardIcon.setVisibility(View.GONE);
                clearStreetIcon.setVisibility(View.GONE);
                clearTelIcon.setVisibility(View.GONE);
                clearAddressIcon.setVisibility(View.GONE);
                clearEmailIcon.setVisibility(View.GONE);
                clearTaxCodeIcon.setVisibility(View.GONE);
                clearCurrencyIcon.setVisibility(View.GONE);
                clearTypeIcon.setVisibility(View.GONE);
                clearTimeZoneIcon.setVisibility(View.GONE);
            } else {
                clearCountryIcon.setVisibility(View.GONE);
            }
            // Typed text that was never picked is discarded here: the field is reset to
            // branchInfo's country name.
            if (!hasFocus && branchInfo != null) {
                countryInput.setText(branchInfo.getCountry());
            }
        }
    };

    /**
     * Same icon handling as for the country field, applied to the province field.
     */
    private View.OnFocusChangeListener provinceFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (provinceInput.getText().length() > 0) {
                    clearProvinceIcon.setVisibility(View.VISIBLE);
                } else {
                    clearProvinceIcon.setVisibility(View.GONE);
                }
                clearNameIcon.setVisibility(View.GONE);
                clearDistrictIcon.setVisibility(View.GONE);
                clearCountryIcon.setVisibility(View.GONE);
                clearWardIcon.setVisibility(View.GONE);
                clearStreetIcon.setVisibility(View.GONE);
                clearOwnerIcon.setVisibility(View.GONE);
                clearTelIcon.setVisibility(View.GONE);
                clearAddressIcon.setVisibility(View.GONE);
                clearEmailIcon.setVisibility(View.GONE);
                clearTaxCodeIcon.setVisibility(View.GONE);
                clearCurrencyIcon.setVisibility(View.GONE);
                clearTypeIcon.setVisibility(View.GONE);
                clearTimeZoneIcon.setVisibility(View.GONE);
            } else {
                clearProvinceIcon.setVisibility(View.GONE);
            }

            // A null or empty stored province clears the field rather than leaving typed text that
            // never reached branchInfo.
            if (!hasFocus && branchInfo != null) {
                provinceInput.setText(TextUtils.isEmpty(branchInfo.getProvinceOrCity()) ?
                        "" : branchInfo.getProvinceOrCity());
            }
        }
    };

    /**
     * Same icon handling for the district field, ending with the stored district written back on
     * blur.
     */
    private View.OnFocusChangeListener districtFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (districtInput.getText().length() > 0) {
                    clearDistrictIcon.setVisibility(View.VISIBLE);
                } else {
                    clearDistrictIcon.setVisibility(View.GONE);
                }

                clearNameIcon.setVisibility(View.GONE);
                clearProvinceIcon.setVisibility(View.GONE);
                clearOwnerIcon.setVisibility(View.GONE);
                clearCountryIcon.setVisibility(View.GONE);
                clearWardIcon.setVisibility(View.GONE);
                clearStreetIcon.setVisibility(View.GONE);
                clearTelIcon.setVisibility(View.GONE);
                clearAddressIcon.setVisibility(View.GONE);
                clearEmailIcon.setVisibility(View.GONE);
                clearTaxCodeIcon.setVisibility(View.GONE);
                clearCurrencyIcon.setVisibility(View.GONE);
                clearTypeIcon.setVisibility(View.GONE);
                clearTimeZoneIcon.setVisibility(View.GONE);
            } else {
                clearDistrictIcon.setVisibility(View.GONE);
            }
            if (!hasFocus && branchInfo != null) {
                // For countries without lists, branchInfo's district is still empty here;
                // validateAndFillBranch reads the typed text instead, so that text is kept only if
                // the continue button is tapped while this field is focused.
                districtInput.setText(TextUtils.isEmpty(branchInfo.getDistrict()) ?
                        "" : branchInfo.getDistrict());
            }
        }
    };

    /**
     * On blur the field is reset to selectedDeploy's name, so the deploy type can only change
     * through a pick from the list.
     */
    private View.OnFocusChangeListener typeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (typeInput.getText().length() > 0) {
                    clearTypeIcon.setVisibility(View.VISIBLE);
                } else {
                    clearTypeIcon.setVisibility(View.GONE);
                }
                clearNameIcon.setVisibility(View.GONE);
                clearDistrictIcon.setVisibility(View.GONE);
                clearCountryIcon.setVisibility(View.GONE);
                clearWardIcon.setVisibility(View.GONE);
                clearStreetIcon.setVisibility(View.GONE);
                clearOwnerIcon.setVisibility(View.GONE);
                clearTelIcon.setVisibility(View.GONE);
                clearAddressIcon.setVisibility(View.GONE);
                clearEmailIcon.setVisibility(View.GONE);
                clearProvinceIcon.setVisibility(View.GONE);
                clearCurrencyIcon.setVisibility(View.GONE);
                clearTaxCodeIcon.setVisibility(View.GONE);
                clearTimeZoneIcon.setVisibility(View.GONE);
            } else {
                clearTypeIcon.setVisibility(View.GONE);
            }
            if (!hasFocus && selectedDeploy != null) {
                typeInput.setText(selectedDeploy.getName());
            }
        }
    };

    /**
     * On blur the field shows selectedCurrency's ID again. Because currencyTextWatcher validates
     * on every change, this also re-runs isCurrencyValid with that ID.
     */
    private View.OnFocusChangeListener currencyFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (currencyInput.getText().length() > 0) {
                    clearCurrencyIcon.setVisibility(View.VISIBLE);
                } else {
                    clearCurrencyIcon.setVisibility(View.GONE);
                }

                clearNameIcon.setVisibility(View.GONE);
                clearAddressIcon.setVisibility(View.GONE);
                clearDistrictIcon.setVisibility(View.GONE);
                clearCountryIcon.setVisibility(View.GONE);
                clearTypeIcon.setVisibility(View.GONE);
                clearStreetIcon.setVisibility(View.GONE);
                clearOwnerIcon.setVisibility(View.GONE);
                clearTelIcon.setVisibility(View.GONE);
                clearEmailIcon.setVisibility(View.GONE);
                clearProvinceIcon.setVisibility(View.GONE);
                clearWardIcon.setVisibility(View.GONE);
                clearTaxCodeIcon.setVisibility(View.GONE);
                clearTimeZoneIcon.setVisibility(View.GONE);
            } else {
                clearCurrencyIcon.setVisibility(View.GONE);
            }
            if (!hasFocus && selectedCurrency != null) {
                currencyInput.setText(selectedCurrency.getCurrencyID());
            }
        }
    };

    /**
     * Same pattern for the ward field; on blur the stored ward, or an empty string, replaces
     * whatever was typed.
     */
    private View.OnFocusChangeListener wardFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (wardInput.getText().length() > 0) {
                    clearWardIcon.setVisibility(View.VISIBLE);
                } else {
                    clearWardIcon.setVisibility(View.GONE);
                }
                clearNameIcon.setVisibility(View.GONE);
                clearProvinceIcon.setVisibility(View.GONE);
                clearCountryIcon.setVisibility(View.GONE);
                clearDistrictIcon.setVisibility(View.GONE);
                clearStreetIcon.setVisibility(View.GONE);
                clearOwnerIcon.setVisibility(View.GONE);
                clearTelIcon.setVisibility(View.GONE);
                clearAddressIcon.setVisibility(View.GONE);
                clearEmailIcon.setVisibility(View.GONE);
                clearTaxCodeIcon.setVisibility(View.GONE);
                clearCurrencyIcon.setVisibility(View.GONE);
                clearTypeIcon.setVisibility(View.GONE);
                clearTimeZoneIcon.setVisibility(View.GONE);
            } else {
                clearWardIcon.setVisibility(View.GONE);
            }
            if (!hasFocus && branchInfo != null) {
                wardInput.setText(TextUtils.isEmpty(branchInfo.getWardOrCommune()) ?
                        "" : branchInfo.getWardOrCommune());
            }
        }
    };

    /**
     * Same icon handling for the time zone field.
     */
    private View.OnFocusChangeListener timeZoneFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (timeZoneInput.getText().length() > 0) {
                    clearTimeZoneIcon.setVisibility(View.VISIBLE);
                } else {
                    clearTimeZoneIcon.setVisibility(View.GONE);
                }
                clearNameIcon.setVisibility(View.GONE);
                clearAddressIcon.setVisibility(View.GONE);
                clearDistrictIcon.setVisibility(View.GONE);
                clearCountryIcon.setVisibility(View.GONE);
                clearWardIcon.setVisibility(View.GONE);
                clearStreetIcon.setVisibility(View.GONE);
                clearOwnerIcon.setVisibility(View.GONE);
                clearTelIcon.setVisibility(View.GONE);
                clearEmailIcon.setVisibility(View.GONE);
                clearTaxCodeIcon.setVisibility(View.GONE);
                clearTypeIcon.setVisibility(View.GONE);
                clearProvinceIcon.setVisibility(View.GONE);
                clearCurrencyIcon.setVisibility(View.GONE);
            } else {
                // Like the other fields, the time zone's clear icon is hidden when it loses
                // focus.
                clearTimeZoneIcon.setVisibility(View.GONE);
            }
            // Re-applying the selected zone rewrites the description in the field and the zone
            // fields in branchInfo; when nothing is selected the call is ignored and the typed
            // text stays.
            if (!hasFocus) {
                selectTimeZone(selectedTimeZone);
            }
        }
    };

    /**
     * Street has no stored value to restore, so this listener only manages clear icon visibility.
     */
    private View.OnFocusChangeListener streetFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (streetInput.getText().length() > 0) {
                    clearStreetIcon.setVisibility(View.VISIBLE);
                } else {
                    clearStreetIcon.setVisibility(View.GONE);
                }
                clearNameIcon.setVisibility(View.GONE);
                clearAddressIcon.setVisibility(View.GONE);
                clearCountryIcon.setVisibility(View.GONE);
                clearDistrictIcon.setVisibility(View.GONE);
                clearWardIcon.setVisibility(View.GONE);
                clearTypeIcon.setVisibility(View.GONE);
                clearTelIcon.setVisibility(View.GONE);
                clearOwnerIcon.setVisibility(View.GONE);
                clearEmailIcon.setVisibility(View.GONE);
                clearProvinceIcon.setVisibility(View.GONE);
                clearTaxCodeIcon.setVisibility(View.GONE);
                clearCurrencyIcon.setVisibility(View.GONE);
                clearTimeZoneIcon.setVisibility(View.GONE);
            } else {
                clearStreetIcon.setVisibility(View.GONE);
            }
        }
    };

    private TextWatcher buttonStateWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (continueButton != null) {
                    continueButton.setEnabled(isFormValid());
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * The restaurant name is required, so each change recomputes the continue button through
     * isFormValid and toggles the name clear icon.
     */
    private TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (continueButton != null) {
                    continueButton.setEnabled(isFormValid());
                }
                if (restaurantNameInput.getText().length() > 0) {
                    clearNameIcon.setVisibility(View.VISIBLE);
                } else {
                    clearNameIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Address is required; each edit updates the continue button and the address clear icon.
     */
    private TextWatcher addressTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (continueButton != null) {
                    continueButton.setEnabled(isFormValid());
                }
                if (addressInput.getText().length() > 0) {
                    clearAddressIcon.setVisibility(View.VISIBLE);
                } else {
                    clearAddressIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Same handling for the phone field; only non-emptiness is checked here, while the format is
     * checked in validateAndFillBranch.
     */
    private TextWatcher telTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (continueButton != null) {
                    continueButton.setEnabled(isFormValid());
                }
                if (telInput.getText().length() > 0) {
                    clearTelIcon.setVisibility(View.VISIBLE);
                } else {
                    clearTelIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Tax code is optional and has no effect on the continue button.
     */
    private TextWatcher taxCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (taxCodeInput.getText().length() > 0) {
                clearTaxCodeIcon.setVisibility(View.VISIBLE);
            } else {
                clearTaxCodeIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Only presence is checked on each edit; the email format is validated on continue.
     */
    private TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (continueButton != null) {
                    continueButton.setEnabled(isFormValid());
                }
                if (emailInput.getText().length() > 0) {
                    clearEmailIcon.setVisibility(View.VISIBLE);
                } else {
                    clearEmailIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Required field; the manager's clear icon is the one named as the owner icon.
     */
    private TextWatcher managerTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (continueButton != null) {
                    continueButton.setEnabled(isFormValid());
                }
                if (managerInput.getText().length() > 0) {
                    clearOwnerIcon.setVisibility(View.VISIBLE);
                } else {
                    clearOwnerIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Only toggles the clear icon; province text is not part of isFormValid.
     */
    private TextWatcher provinceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (provinceInput.getText().length() > 0) {
                clearProvinceIcon.setVisibility(View.VISIBLE);
            } else {
                clearProvinceIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Icon toggling only for the district field.
     */
    private TextWatcher districtTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (districtInput.getText().length() > 0) {
                clearDistrictIcon.setVisibility(View.VISIBLE);
            } else {
                clearDistrictIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Icon toggling only; the deploy type always has a value once readArguments has run.
     */
    private TextWatcher typeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (typeInput.getText().length() > 0) {
                clearTypeIcon.setVisibility(View.VISIBLE);
            } else {
                clearTypeIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Unlike the other dropdown fields, currency takes part in validation. Every change runs
     * isFormValid, whose isCurrencyValid updates branchInfo's currency when the text exactly
     * equals a currency ID.
     */
    private TextWatcher currencyTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (currencyInput.getText().length() > 0) {
                clearCurrencyIcon.setVisibility(View.VISIBLE);
            } else {
                clearCurrencyIcon.setVisibility(View.GONE);
            }
            if (continueButton != null) {
                continueButton.setEnabled(isFormValid());
            }
        }
    };

    /**
     * Icon toggling only for the ward field.
     */
    private TextWatcher wardTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (wardInput.getText().length() > 0) {
                clearWardIcon.setVisibility(View.VISIBLE);
            } else {
                clearWardIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Icon toggling only for the time zone field.
     */
    private TextWatcher timeZoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (timeZoneInput.getText().length() > 0) {
                clearTimeZoneIcon.setVisibility(View.VISIBLE);
            } else {
                clearTimeZoneIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Icon toggling only for the street field.
     */
    private TextWatcher streetTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (streetInput.getText().length() > 0) {
                clearStreetIcon.setVisibility(View.VISIBLE);
            } else {
                clearStreetIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Focus handling for the restaurant name field; it has no stored value to restore, so it only
     * manages clear icon visibility.
     */
    private View.OnFocusChangeListener nameFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (restaurantNameInput.getText().length() > 0) {
                    clearNameIcon.setVisibility(View.VISIBLE);
                } else {
                    clearNameIcon.setVisibility(View.GONE);
                }
                clearAddressIcon.setVisibility(View.GONE);
                clearProvinceIcon.setVisibility(View.GONE);
                clearDistrictIcon.setVisibility(View.GONE);
                clearCountryIcon.setVisibility(View.GONE);
                clearWardIcon.setVisibility(View.GONE);
                clearStreetIcon.setVisibility(View.GONE);
                clearOwnerIcon.setVisibility(View.GONE);
                clearTelIcon.setVisibility(View.GONE);
                clearEmailIcon.setVisibility(View.GONE);
                clearTaxCodeIcon.setVisibility(View.GONE);
                clearCurrencyIcon.setVisibility(View.GONE);
                clearTypeIcon.setVisibility(View.GONE);
                clearTimeZoneIcon.setVisibility(View.GONE);
            } else {
                clearNameIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Focus handling for the address field, following the same visibility pattern.
     */
    private View.OnFocusChangeListener addressFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (addressInput.getText().length() > 0) {
                    clearAddressIcon.setVisibility(View.VISIBLE);
                } else {
                    clearAddressIcon.setVisibility(View.GONE);
                }
                clearNameIcon.setVisibility(View.GONE);
                clearProvinceIcon.setVisibility(View.GONE);
                clearDistrictIcon.setVisibility(View.GONE);
                clearWardIcon.setVisibility(View.GONE);
                clearStreetIcon.setVisibility(View.GONE);
                clearOwnerIcon.setVisibility(View.GONE);
                clearTelIcon.setVisibility(View.GONE);
                clearEmailIcon.setVisibility(View.GONE);
                clearTaxCodeIcon.setVisibility(View.GONE);
                clearCurrencyIcon.setVisibility(View.GONE);
                clearTypeIcon.setVisibility(View.GONE);
                clearTimeZoneIcon.setVisibility(View.GONE);
            } else {
                clearAddressIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Focus handling for the phone field, following the same visibility pattern.
     */
    private View.OnFocusChangeListener telFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (telInput.getText().length() > 0) {
                    clearTelIcon.setVisibility(View.VISIBLE);
                } else {
                    clearTelIcon.setVisibility(View.GONE);
                }
                clearNameIcon.setVisibility(View.GONE);
                clearProvinceIcon.setVisibility(View.GONE);
                clearDistrictIcon.setVisibility(View.GONE);
                clearCountryIcon.setVisibility(View.GONE);
                clearWardIcon.setVisibility(View.GONE);
                clearStreetIcon.setVisibility(View.GONE);
                clearOwnerIcon.setVisibility(View.GONE);
                clearAddressIcon.setVisibility(View.GONE);
                clearEmailIcon.setVisibility(View.GONE);
                clearTaxCodeIcon.setVisibility(View.GONE);
                clearCurrencyIcon.setVisibility(View.GONE);
                clearTypeIcon.setVisibility(View.GONE);
                clearTimeZoneIcon.setVisibility(View.GONE);
            } else {
                clearTelIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Focus handling for the email field, following the same visibility pattern.
     */
    private View.OnFocusChangeListener emailFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (emailInput.getText().length() > 0) {
                    clearEmailIcon.setVisibility(View.VISIBLE);
                } else {
                    clearEmailIcon.setVisibility(View.GONE);
                }
                clearNameIcon.setVisibility(View.GONE);
                clearAddressIcon.setVisibility(View.GONE);
                clearTelIcon.setVisibility(View.GONE);
                clearCountryIcon.setVisibility(View.GONE);
                clearWardIcon.setVisibility(View.GONE);
                clearStreetIcon.setVisibility(View.GONE);
                clearOwnerIcon.setVisibility(View.GONE);
                clearProvinceIcon.setVisibility(View.GONE);
                clearDistrictIcon.setVisibility(View.GONE);
                clearTaxCodeIcon.setVisibility(View.GONE);
                clearCurrencyIcon.setVisibility(View.GONE);
                clearTypeIcon.setVisibility(View.GONE);
                clearTimeZoneIcon.setVisibility(View.GONE);
            } else {
                clearEmailIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Focus handling for the tax code field, following the same visibility pattern.
     */
    private View.OnFocusChangeListener taxCodeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (taxCodeInput.getText().length() > 0) {
                    clearTaxCodeIcon.setVisibility(View.VISIBLE);
                } else {
                    clearTaxCodeIcon.setVisibility(View.GONE);
                }
                clearNameIcon.setVisibility(View.GONE);
                clearAddressIcon.setVisibility(View.GONE);
                clearTelIcon.setVisibility(View.GONE);
                clearCountryIcon.setVisibility(View.GONE);
                clearWardIcon.setVisibility(View.GONE);
                clearStreetIcon.setVisibility(View.GONE);
                clearOwnerIcon.setVisibility(View.GONE);
                clearProvinceIcon.setVisibility(View.GONE);
                clearDistrictIcon.setVisibility(View.GONE);
                clearEmailIcon.setVisibility(View.GONE);
                clearCurrencyIcon.setVisibility(View.GONE);
                clearTypeIcon.setVisibility(View.GONE);
                clearTimeZoneIcon.setVisibility(View.GONE);
            } else {
                clearTaxCodeIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Focus handling for the manager field, which uses the owner clear icon.
     */
    private View.OnFocusChangeListener managerFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (managerInput.getText().length() > 0) {
                    clearOwnerIcon.setVisibility(View.VISIBLE);
                } else {
                    clearOwnerIcon.setVisibility(View.GONE);
                }
                clearNameIcon.setVisibility(View.GONE);
                clearAddressIcon.setVisibility(View.GONE);
                clearTelIcon.setVisibility(View.GONE);
                clearCountryIcon.setVisibility(View.GONE);
                clearWardIcon.setVisibility(View.GONE);
                clearStreetIcon.setVisibility(View.GONE);
                clearTypeIcon.setVisibility(View.GONE);
                clearProvinceIcon.setVisibility(View.GONE);
                clearDistrictIcon.setVisibility(View.GONE);
                clearEmailIcon.setVisibility(View.GONE);
                clearTaxCodeIcon.setVisibility(View.GONE);
                clearCurrencyIcon.setVisibility(View.GONE);
                clearTimeZoneIcon.setVisibility(View.GONE);
            } else {
                clearOwnerIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * An empty country leaves whatever text the field already has.
     */
    private void showCountryText() {
        try {
            if (!TextUtils.isEmpty(branchInfo.getCountry())) {
                countryInput.setText(branchInfo.getCountry());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Copies branchInfo into every field. Setting text fires the watchers, so the continue button
     * state and the clear icons are computed from the loaded values, and the currency text is
     * validated against the currency list.
     */
    private void updateView() {
        try {
            if (branchInfo != null) {
                managerInput.setText(branchInfo.getFullName());
                telInput.setText(branchInfo.getTel());
                emailInput.setText(branchInfo.getEmail());
                restaurantNameInput.setText(branchInfo.getBranchName());
                addressInput.setText(branchInfo.getAddress());
                streetInput.setText(branchInfo.getStreet());
                taxCodeInput.setText(branchInfo.getTaxCode());
                provinceInput.setText(branchInfo.getProvinceOrCity());
                districtInput.setText(branchInfo.getDistrict());
                wardInput.setText(branchInfo.getWardOrCommune());
                // selectedDeploy is set by readArguments whenever deploy types exist, so it is
                // expected to be non-null here.
                typeInput.setText(selectedDeploy.getName());
                currencyInput.setText(branchInfo.getMainCurrency());

                if (prefixes != null) {
                    // Gender 0 selects the first prefix (male), any other value the second
                    // (female), matching the order in loadPrefixes.
                    int genderIndex = branchInfo.getGender() == 0 ? 0 : 1;
                    prefixSpinner.setSelection(genderIndex);
                }

                // Cycling focus through these fields runs their focus listeners, which hide the
                // clear icons the text watchers just showed; the fields that lose focus hide their
                // own icon.
                managerInput.requestFocus();
                addressInput.requestFocus();
                restaurantNameInput.requestFocus();
                telInput.requestFocus();
                emailInput.requestFocus();
                managerInput.clearFocus();
                telInput.clearFocus();
                emailInput.clearFocus();
                restaurantNameInput.clearFocus();
                addressInput.clearFocus();

                // The keyboard is hidden 10 ms later, after the focus changes above have been
                // handled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            KeyboardUtils.hideKeyboard(getActivity());
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }, 10L);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * True only when the name, address, manager, email and phone fields have text and the currency
     * text is a known currency ID. An exception counts as invalid. Because isCurrencyValid runs
     * last, it updates branchInfo's currency only when the text checks before it pass.
     */
    private boolean isFormValid() {
        try {
            if (!TextViewUtils.hasText(restaurantNameInput) ||
                    !TextViewUtils.hasText(addressInput) ||
                    !TextViewUtils.hasText(managerInput) ||
                    !TextViewUtils.hasText(emailInput) ||
                    !TextViewUtils.hasText(telInput) ||
                    !isCurrencyValid()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    /**
     * Checks phone then email format, showing a message and focusing the first bad field. It then
     * copies the trimmed form values into branchInfo, and returns true only when a time zone is
     * selected and the branch has a zone code or value. That last failure returns false without
     * any message.
     */
    private boolean validateAndFillBranch() {
        try {
            // The format rules live in StarterCompanyFragment's static helpers; only the first
            // failing field is reported.
            if (!StarterCompanyFragment.isPhoneValid(telInput.getText().toString().trim())) {
                showMessageDialog(getString(R.string.register_msg_tel_not_valid));
                telInput.requestFocus();
                return false;
            } else if (!StarterCompanyFragment.isEmailValid(emailInput.getText().toString().trim())) {
                showMessageDialog(getString(R.string.register_msg_invalid_email));
                emailInput.requestFocus();
                return false;
            }

            // language comes from the arguments in onCreate and may be null, in which case the
            // stored language code is left unchanged.
            if (language != null) {
                branchInfo.setLanguageCode(language.getLanguageCodeForUpdateLanguage());
            }

            branchInfo.setBranchName(restaurantNameInput.getText().toString().trim());
            branchInfo.setAddress(addressInput.getText().toString().trim());
            branchInfo.setFullName(managerInput.getText().toString().trim());
            branchInfo.setStreet(streetInput.getText().toString().trim());
            branchInfo.setTel(telInput.getText().toString().trim());
            branchInfo.setEmail(emailInput.getText().toString().trim());
            branchInfo.setTaxCode(taxCodeInput.getText().toString().trim());

            // For a country without fetched lists, the lower address levels are the raw field
            // text, without trimming. For the list country, the values already set by the pick
            // handlers are kept. With no selected country, nothing is copied.
            if (selectedCountry != null &&
                    !TextUtils.equals(
                            selectedCountry.getLocationID(),
                            UpdateRestaurantInfoDialog.getLanguage().getValue())) {
                branchInfo.setProvinceOrCity(provinceInput.getText().toString());
                branchInfo.setDistrict(districtInput.getText().toString());
                branchInfo.setWardOrCommune(wardInput.getText().toString());
            }

            if (selectedTimeZone != null &&
                    (!MISACommon.isNullOrEmpty(branchInfo.gettZCode()) ||
                            !MISACommon.isNullOrEmpty(branchInfo.gettZValue()))) {
                // Missing address parts become empty strings before the save.
                if (branchInfo.getProvinceOrCity() == null) {
                    branchInfo.setProvinceOrCity("");
                }
                if (branchInfo.getDistrict() == null) {
                    branchInfo.setDistrict("");
                }
                if (branchInfo.getWardOrCommune() == null) {
                    branchInfo.setWardOrCommune("");
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            MISACommon.logException(e);
            showErrorMessage();
            return false;
        }
    }

    /**
     * Empties the province field and list and installs the adapter through setupProvinceDropdown,
     * which sets no item click listener; bindProvinceAdapter adds one when provinces are loaded
     * again or the icon is tapped.
     */
    private void resetProvinceField() {
        try {
            provinceInput.setText("");
            provinces.clear();
            setupProvinceDropdown();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Empties the ward field and list and rebinds the adapter over the empty list.
     */
    private void resetWardField() {
        try {
            wardInput.setText("");
            wards.clear();
            bindWardAdapter();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Linear search comparing codes without regard to case, returning the first match or null. A
     * null timeZoneCode throws on the first comparison, so callers wrap this call in try blocks.
     */
    public TimeZoneInfo findTimeZoneByCode(String timeZoneCode) {
        for (TimeZoneInfo timeZone : timeZones) {
            if (timeZoneCode.equalsIgnoreCase(timeZone.gettZCode())) {
                return timeZone;
            }
        }
        return null;
    }

    /**
     * Looks up every view by ID and wires the listeners of the plain text fields, the clear icons
     * and the dropdown icons. The dropdown icons and the continue button are null-checked, while
     * the other views are used directly; a missing one throws and the remaining setup is skipped
     * after logging.
     */
    @Override
    protected void initView(View rootView) {
        try {
            prefixSpinner = rootView.findViewById(R.id.spnPrefix);
            restaurantNameInput = rootView.findViewById(R.id.etRestaurantName);
            addressInput = rootView.findViewById(R.id.etRestaurantAddress);
            emailInput = rootView.findViewById(R.id.etRestaurantEmail);
            managerInput = rootView.findViewById(R.id.etRestaurantManager);
            telInput = rootView.findViewById(R.id.etRestaurantTel);
            countryInput = rootView.findViewById(R.id.actCountry);
            streetInput = rootView.findViewById(R.id.etStreet);
            titleView2 = rootView.findViewById(R.id.tvTitle);
            taxCodeInput = rootView.findViewById(R.id.etTaxCode);
            provinceInput = rootView.findViewById(R.id.actProvince);
            districtInput = rootView.findViewById(R.id.actDistrict);
            wardInput = rootView.findViewById(R.id.actCommune);
            typeInput = rootView.findViewById(R.id.actService);
            currencyInput = rootView.findViewById(R.id.actMoney);
            timeZoneInput = rootView.findViewById(R.id.actTimeZone);
            provinceDropdownIcon = rootView.findViewById(R.id.ivProvinceDropdown);
            countryDropdownIcon = rootView.findViewById(R.id.ivCountryDropdown);
            clearNameIcon = rootView.findViewById(R.id.ivClearRestaurantName);
            clearAddressIcon = rootView.findViewById(R.id.ivClearAddress);
            clearProvinceIcon = rootView.findViewById(R.id.ivClearProvince);
            clearDistrictIcon = rootView.findViewById(R.id.ivClearDistrict);
            clearWardIcon = rootView.findViewById(R.id.ivClearVillage);
            clearStreetIcon = rootView.findViewById(R.id.ivClearStreet);
            clearOwnerIcon = rootView.findViewById(R.id.ivClearOwner);
            clearTelIcon = rootView.findViewById(R.id.ivClearTel);
            clearEmailIcon = rootView.findViewById(R.id.ivClearEmail);
            clearTaxCodeIcon = rootView.findViewById(R.id.ivClearTaxCode);
            clearTypeIcon = rootView.findViewById(R.id.ivClearRestaurantType);
            clearCurrencyIcon = rootView.findViewById(R.id.ivClearUseCurrency);
            clearTimeZoneIcon = rootView.findViewById(R.id.ivClearTimeZone);
            clearCountryIcon = rootView.findViewById(R.id.ivClearCountry);

            if (provinceDropdownIcon != null) {
                provinceDropdownIcon.setOnClickListener(dropdownClickListener);
            }
            if (countryDropdownIcon != null) {
                countryDropdownIcon.setOnClickListener(dropdownClickListener);
            }

            districtDropdownIcon = rootView.findViewById(R.id.ivDistrictDropdown);
            if (districtDropdownIcon != null) {
                districtDropdownIcon.setOnClickListener(dropdownClickListener);
            }

            wardDropdownIcon = rootView.findViewById(R.id.ivCommuneDropdown);
            if (wardDropdownIcon != null) {
                wardDropdownIcon.setOnClickListener(dropdownClickListener);
            }

            View serviceDropdown = rootView.findViewById(R.id.ivServiceDropdown);
            if (serviceDropdown != null) {
                serviceDropdown.setOnClickListener(dropdownClickListener);
            }

            View currencyDropdown = rootView.findViewById(R.id.ivMoneyDropdown);
            if (currencyDropdown != null) {
                currencyDropdown.setOnClickListener(dropdownClickListener);
            }

            timeZoneDropdownIcon = rootView.findViewById(R.id.ivTimeZoneDropdown);
            if (timeZoneDropdownIcon != null) {
                timeZoneDropdownIcon.setOnClickListener(dropdownClickListener);
            }

            // Continue runs validateAndFillBranch first, so branchInfo holds the form values
            // before the network check and the save request.
            continueButton = rootView.findViewById(R.id.btnContinue);
            if (continueButton != null) {
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (validateAndFillBranch()) {
                                if (MISACommon.isNetworkConnected(getActivity())) {
                                    saveBranchInfo();
                                } else {
                                    showMessageDialog(getString(R.string.common_msg_not_allow_no_internet));
                                }
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                // Disabled until a text watcher finds isFormValid true, so a fresh form cannot be
                // submitted.
                continueButton.setEnabled(false);
            }

            // These watchers keep the continue button and clear icons in step with the plain text
            // fields; the dropdown fields get theirs in setupListeners.
            restaurantNameInput.addTextChangedListener(nameTextWatcher);
            addressInput.addTextChangedListener(addressTextWatcher);
            telInput.addTextChangedListener(telTextWatcher);
            taxCodeInput.addTextChangedListener(taxCodeTextWatcher);
            streetInput.addTextChangedListener(streetTextWatcher);
            emailInput.addTextChangedListener(emailTextWatcher);
            managerInput.addTextChangedListener(managerTextWatcher);

            restaurantNameInput.setOnFocusChangeListener(nameFocusListener);
            addressInput.setOnFocusChangeListener(addressFocusListener);
            telInput.setOnFocusChangeListener(telFocusListener);
            taxCodeInput.setOnFocusChangeListener(taxCodeFocusListener);
            streetInput.setOnFocusChangeListener(streetFocusListener);
            emailInput.setOnFocusChangeListener(emailFocusListener);
            managerInput.setOnFocusChangeListener(managerFocusListener);

            clearCountryIcon.setOnClickListener(clearCountryListener);
            clearNameIcon.setOnClickListener(clearNameListener);
            clearEmailIcon.setOnClickListener(clearEmailListener);
            clearAddressIcon.setOnClickListener(clearAddressListener);
            clearDistrictIcon.setOnClickListener(clearDistrictListener);
            clearWardIcon.setOnClickListener(clearWardListener);
            clearOwnerIcon.setOnClickListener(clearManagerListener);
            clearStreetIcon.setOnClickListener(clearStreetListener);
            clearTelIcon.setOnClickListener(clearTelListener);
            clearTaxCodeIcon.setOnClickListener(clearTaxCodeListener);
            clearProvinceIcon.setOnClickListener(clearProvinceListener);
            clearCurrencyIcon.setOnClickListener(clearCurrencyListener);
            clearTypeIcon.setOnClickListener(clearTypeListener);
            clearTimeZoneIcon.setOnClickListener(clearTimeZoneListener);

            // Long time zone descriptions are cut off at the end.
            timeZoneInput.setEllipsize(TextUtils.TruncateAt.END);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Registers with the default EventBus and parses the Language from the arguments. A missing
     * argument bundle or bad JSON is logged and leaves language null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
            language = GsonHelper.getGson()
                    .fromJson(getArguments().getString(LANGUAGE_KEY), Language.class);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Unregisters from the EventBus registered in onCreate so the bus drops its reference to this
     * fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Asks the application to cancel both request tags, so pending location and save responses do
     * not reach callbacks that touch views which no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            MyApplication.getInstance().cancelAll("GetLocationByLocationID");
            MyApplication.getInstance().cancelAll("SaveBranchInfo");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnStarterReloadChange onStarterReloadChange) {
        if (onStarterReloadChange != null) {
            try {
                RegisterStep currentStep = RegisterStep.REGISTER;
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * The order matters: setupListeners creates the location lists that readArguments' resets rely
     * on, readArguments fills branchInfo and the lookup lists, and setupAdapters then binds them
     * and shows the values.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            setupListeners();
            readArguments();
            setupAdapters();
            // The prefix spinner only displays the stored gender; it cannot be changed on this
            // screen.
            prefixSpinner.setClickable(false);
            prefixSpinner.setEnabled(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Matches the typed text exactly and case-sensitively against currency IDs. A match also
     * updates selectedCurrency and the branch info's currency ID, symbol and denomination.
     */
    public boolean isCurrencyValid() {
        String selectedCurrencyId = currencyInput.getText().toString();
        if (selectedCurrencyId == null || selectedCurrencyId.isEmpty()) {
            return false;
        }
        // When the currency asset failed to load, the list is empty and no text validates, so the
        // continue button stays disabled.
        for (Currency currency : currencies) {
            if (currency.getCurrencyID().equals(selectedCurrencyId)) {
                selectedCurrency = currency;
                branchInfo.setMainCurrency(currency.getCurrencyID());
                branchInfo.setSymbolCurrency(currency.getSymbolCurrency());
                branchInfo.setDenomination(currency.getDenomination() == null ? "" : currency.getDenomination());
                return true;
            }
        }
        return false;
    }

    /**
     * Layout resource inflated for this screen by the base fragment.
     */
    @Override
    public int getLayout() {
        return R.layout.fragment_starter_restaurant_info;
    }

    /**
     * Name this fragment reports as its tag to the base class.
     */
    @Override
    protected String getTAG() {
        return "StarterRegisterRestaurantInfoFragment";
    }

}
