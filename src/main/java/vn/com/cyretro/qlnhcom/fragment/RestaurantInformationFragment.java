/*
 * Shows the logged-in branch's restaurant details in a form that stays read-only until Edit is
 * pressed, and saves the edited record to the service. The branch record starts from the cached
 * branch and the cached company code. The province, district and commune pickers cascade: the full
 * location list is fetched once, then filtered by level and parent. Currency choices come from a
 * bundled asset, and the three service types are built in code. Every picker writes its choice
 * straight into the record. Save sends the record, and on success patches the cached branch list
 * and locks the form again.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.StarterPickAreaAdapter;
import vn.com.cyretro.qlnhcom.adapter.StarterPickCurrencyAdapter;
import vn.com.cyretro.qlnhcom.adapter.StarterPickDeployTypeAdapter;
import vn.com.cyretro.qlnhcom.adapter.PrefixSpinnerAdapter;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.PrefixName;
import vn.com.cyretro.qlnhcom.object.StarterDeploy;
import vn.com.cyretro.qlnhcom.object.service.starter.Currency;
import vn.com.cyretro.qlnhcom.object.service.starter.Location;
import vn.com.cyretro.qlnhcom.object.service.starter.RegisterBranchInfo;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterLocationOutput;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterSaveBranchOutput;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.service.CommonService;

/**
 * One onClick handler serves the Edit, Cancel, Save, clear-address and dropdown-icon views; it
 * tells them apart by view id.
 */
public class RestaurantInformationFragment extends BaseFragment implements View.OnClickListener {

    // View containing views
    private View focusThief;
    private TextView editButton;
    private LinearLayout editActionLayout;
    private TextView cancelButton;
    private TextView saveButton;
    private LinearLayout restaurantInfoLayout;

    // Views
    private TextView restaurantNameInput;
    private TextView addressInput;
    private TextView streetInput;
    private Spinner prefixSpinner;
    private TextView managerInput;
    private TextView telInput;
    private TextView emailInput;
    private TextView taxCodeInput;
    private AutoCompleteTextView provinceInput;
    private View provinceDropdownIcon;
    private AutoCompleteTextView districtInput;
    private View districtDropdownIcon;
    private AutoCompleteTextView communeInput;
    private View communeDropdownIcon;
    private AutoCompleteTextView serviceInput;
    private View serviceDropdownIcon;
    private AutoCompleteTextView currencyInput;
    private View currencyDropdownIcon;

    // Controller
    private List<Location> allLocations;
    private List<Location> provinceList;
    private List<Location> districtList;
    private List<Location> communeList;
    private List<StarterDeploy> deployTypeList;
    private List<Currency> currencyList;
    /**
     * Gender prefixes for the manager-name spinner; loadPrefixes must fill this before
     * setupPrefixSpinner builds the adapter over it.
     */
    private ArrayList<PrefixName> prefixList;
    private StarterPickAreaAdapter provinceAdapter;
    private StarterPickAreaAdapter districtAdapter;
    private StarterPickAreaAdapter communeAdapter;
    private StarterPickDeployTypeAdapter deployTypeAdapter;
    private StarterPickCurrencyAdapter currencyAdapter;
    /**
     * The record that the pickers write into and that Save sends. initView creates it, and
     * onViewCreated reads it without a null check.
     */
    private RegisterBranchInfo branchInfo;
    private ProgressDialog loadingDialog;
    /**
     * Last picked service type; when the service input loses focus, its text is restored from
     * this.
     */
    private StarterDeploy selectedDeploy;
    /**
     * Last picked currency; used both to skip repeat picks in applyCurrency and to restore the
     * input text on focus loss.
     */
    private Currency selectedCurrency;

    /**
     * Writes a picked province into the record. District and commune are cleared and districts
     * reloaded only when the name differs from the stored one. Picking the province already shown
     * keeps the current district and commune.
     */
    private void applyProvince(Location province) {
        try {
            if (province != null && branchInfo != null) {
                // Compares by display name, not by ID, so two locations with the same name count
                // as the same pick.
                if (!TextUtils.equals(branchInfo.getProvinceOrCity(), province.getLocationName())) {
                    branchInfo.setProvinceOrCity(province.getLocationName());
                    // Reset selected district
                    branchInfo.setDistrict("");
                    // Reset selected commune
                    branchInfo.setWardOrCommune("");
                    // Reset district data source
                    resetDistrict();
                    // Reset commune data source
                    communeList.clear();
                    // The commune input keeps its old adapter unless it is rebuilt over the
                    // emptied list, so stale communes could still be suggested.
                    setCommuneAdapter();
                    communeInput.setText("");
                    loadDistricts(province);
                }
                // Runs even when nothing changed, so text the user typed before picking is
                // replaced by the canonical name.
                provinceInput.setText(province.getLocationName());
                provinceInput.clearFocus();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Same pattern one level down: a new district clears only the commune and loads that
     * district's communes. The province is left as it is.
     */
    private void applyDistrict(Location district) {
        if (district != null && branchInfo != null) {
            if (!TextUtils.equals(branchInfo.getDistrict(), district.getLocationName())) {
                branchInfo.setDistrict(district.getLocationName());
                // Reset selected commune
                branchInfo.setWardOrCommune("");
                // Reset commune data source
                communeList.clear();
                setCommuneAdapter();
                loadCommunes(district);
            }
            districtInput.setText(district.getLocationName());
            // Runs on every pick, even of the same district, so the commune input is blanked while
            // branchInfo may still hold the earlier commune.
            communeInput.setText("");
            districtInput.clearFocus();
        }
    }

    /**
     * Bottom of the cascade; it only stores the name and shows it, since nothing depends on the
     * commune.
     */
    private void applyCommune(Location commune) {
        if (commune != null && branchInfo != null) {
            if (!TextUtils.equals(branchInfo.getWardOrCommune(), commune.getLocationName())) {
                branchInfo.setWardOrCommune(commune.getLocationName());
            }
            communeInput.setText(commune.getLocationName());
            communeInput.clearFocus();
        }
    }

    /**
     * Each adapter setter builds a fresh adapter over the current list object and attaches it.
     * Callers must fill the list first; filling it later is not shown until the setter runs again.
     */
    private void setProvinceAdapter() {
        try {
            provinceAdapter = new StarterPickAreaAdapter(getActivity(), 0, 0, provinceList);
            provinceInput.setAdapter(provinceAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setDistrictAdapter() {
        try {
            districtAdapter = new StarterPickAreaAdapter(getActivity(), 0, 0, districtList);
            districtInput.setAdapter(districtAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setCommuneAdapter() {
        try {
            communeAdapter = new StarterPickAreaAdapter(getActivity(), 0, 0, communeList);
            communeInput.setAdapter(communeAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setDeployTypeAdapter() {
        try {
            deployTypeAdapter = new StarterPickDeployTypeAdapter(getActivity(), 0, 0, deployTypeList);
            serviceInput.setAdapter(deployTypeAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setCurrencyAdapter() {
        try {
            currencyAdapter = new StarterPickCurrencyAdapter(getActivity(), 0, 0, currencyList);
            currencyInput.setAdapter(currencyAdapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Copies a picked currency's ID, symbol and denomination settings into the record, but only
     * when the currency ID differs from the last pick. A currency with no denomination stores
     * empty strings for both denomination fields rather than nulls.
     */
    private void applyCurrency(Currency currency) {
        if (currency != null) {
            if (selectedCurrency == null || !TextUtils.equals(selectedCurrency.getCurrencyID(), currency.getCurrencyID())) {
                selectedCurrency = currency;
                branchInfo.setMainCurrency(currency.getCurrencyID());
                branchInfo.setSymbolCurrency(currency.getSymbolCurrency());
                if (currency.getDenomination() == null) {
                    branchInfo.setDenomination("");
                    branchInfo.setDenominationHasConfig("");
                } else {
                    branchInfo.setDenomination(currency.getDenomination());
                    branchInfo.setDenominationHasConfig(currency.getDenominationHasConfig());
                }
            }
            // The input shows the currency ID, not a display name, which is also what the focus
            // listener restores.
            currencyInput.setText(currency.getCurrencyID());
            currencyInput.clearFocus();
        }
    }

    /**
     * Reads a whole asset file as text in chunks of 1024 chars until read stops returning a
     * positive count. For example, a 2500-char file takes chunks of 1024, 1024 and 452. Characters
     * are decoded with the platform default charset. Any failure is logged and yields an empty
     * string.
     */
    public static String readAssetText(Context context, String fileName) {
        try {
            AssetManager as = context.getAssets();
            InputStream input = as.open(fileName);
            InputStreamReader ipsReader = new InputStreamReader(input);
            char[] inputBuffer = new char[1024];
            int charRead = 0;
            String content = "";
            while ((charRead = ipsReader.read(inputBuffer)) > 0) {
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                content += readString;
            }
            ipsReader.close();
            return content;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return "";
        }
    }

    /**
     * Fills the province list with the level-1 entries under "VN". If nothing is loaded yet, it
     * also starts the fetch. That fetch is asynchronous, so this pass may filter an empty list;
     * the response handler calls this method again once data has arrived.
     */
    private void loadProvinces() {
        try {
            if (allLocations == null || allLocations.isEmpty()) {
                loadLocations("VN");
            }
            if (provinceList == null) {
                provinceList = new ArrayList<>();
            }
            provinceList.clear();
            // Level 1 entries whose ID contains "VN" become provinces; see filterLocations for the
            // matching rule.
            provinceList.addAll(filterLocations("VN", 1));
            setProvinceAdapter();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Empties the district input, list and adapter without touching the record; callers clear the
     * stored district themselves.
     */
    private void resetDistrict() {
        try {
            districtInput.setText("");
            districtList.clear();
            setDistrictAdapter();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Replaces the district list with the level-2 entries under the given province. With a null
     * province the list is cleared but the adapter is not rebuilt.
     */
    private void loadDistricts(Location province) {
        try {
            if (districtList == null) {
                districtList = new ArrayList<>();
            }
            districtList.clear();
            if (province != null) {
                districtList.addAll(filterLocations(province.getLocationID(), 2));
                setDistrictAdapter();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Replaces the commune list with the level-3 entries under the given district, mirroring
     * loadDistricts.
     */
    private void loadCommunes(Location district) {
        try {
            if (communeList == null) {
                communeList = new ArrayList<>();
            }
            communeList.clear();
            if (district != null) {
                communeList.addAll(filterLocations(district.getLocationID(), 3));
                setCommuneAdapter();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Picks entries of the given kind whose ID contains parentID, ignoring case, and returns them
     * in a new list. For example, with parentID "VN" and kind 1, an entry with ID "vn01" and kind
     * 1 is kept, while one with kind 2 or a null ID is dropped. Matching is by substring, not by a
     * parent field, so a child is found only when its ID embeds its parent's ID. Errors on a
     * single entry reject just that entry.
     */
    private List<Location> filterLocations(final String parentID, final int locationKind) {
        ArrayList<Location> childs = new ArrayList<>();
        try {
            CollectionUtils.select(allLocations, new Predicate<Location>() {
                @Override
                public boolean evaluate(Location l) {
                    try {
                        if (l != null) {
                            String id = l.getLocationID();
                            return id != null &&
                                    parentID != null &&
                                    l.getKind() == locationKind &&
                                    id.toLowerCase().contains(parentID.toLowerCase());
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                    return false;
                }
            }, childs);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return childs;
    }

    /**
     * Fetches every location for the country with the cached token, branch ID and company code,
     * behind a progress dialog. The dialog closes on a response or on either kind of error. Only a
     * successful response changes any data.
     */
    private void loadLocations(String countryCode) {
        try {
            // Show progress indicator
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage(getString(R.string.common_loading_data));
            // Touching outside cannot close the dialog; it closes only through the callbacks
            // below, and the back key is not blocked here.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();

            // Read token from cache
            CukcukCache cache = CukcukCache.getInstance();
            String token = cache.getString("Cache_Token");
            CommonService s = CommonService.getInstance();
            s.getLocationByID(token, MISACommon.getCachedBranchId(), cache.getString("Cache_CompanyCode"), countryCode, new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return "GetLocationByLocationID";
                }

                @Override
                public void onResponse(JSONObject response) {
                    // Parsing and filling the province picker happen before the dialog closes, so
                    // the list is ready when the form becomes usable again.
                    onLocationsLoaded(response);
                    loadingDialog.dismiss();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onErrorService(String error) {
                    loadingDialog.dismiss();
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Parses the service reply into the location output. It replaces allLocations only when the
     * reply carries a data list. Provinces are rebuilt only when that list has entries, which also
     * keeps loadProvinces from starting another fetch.
     */
    private void onLocationsLoaded(JSONObject response) {
        try {
            if (response != null) {
                StarterLocationOutput result = GsonHelper.getInstance().fromJson(response.toString(), StarterLocationOutput.class);
                if (result != null && result.getData() != null) {
                    allLocations = result.getData();
                    if (allLocations != null && !allLocations.isEmpty()) loadProvinces();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds the three fixed service types in a set order with localized names, and attaches them
     * to the service input. onViewCreated treats the first entry, table service, as the default.
     */
    private void loadDeployTypes() {
        try {
            if (deployTypeList == null) {
                deployTypeList = new ArrayList<>();
            }
            deployTypeList.clear();
            deployTypeList.add(new StarterDeploy(getString(R.string.restaurant_info_type_service), StarterDeploy.DeployType.TABLE_SERVICE));
            deployTypeList.add(new StarterDeploy(getString(R.string.restaurant_info_type_quick_service), StarterDeploy.DeployType.QUICK_SERVICE));
            deployTypeList.add(new StarterDeploy(getString(R.string.restaurant_info_type_buffet), StarterDeploy.DeployType.BUFFE));

            // Set data source of deploy type input
            setDeployTypeAdapter();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Replaces the currency list with the JSON array read from the bundled currency asset. If
     * reading or parsing fails, the error is logged and the list stays empty, since it was cleared
     * first. The adapter is attached later, in setupPrefixSpinner.
     */
    private void loadCurrencies() {
        try {
            if (currencyList == null) {
                currencyList = new ArrayList<>();
            }
            currencyList.clear();

            String content = readAssetText(getActivity(), "data/currency");
            Type type = new TypeToken<ArrayList<Currency>>() {
            }.getType();
            List<Currency> list = GsonHelper.getInstance().fromJson(content, type);
            currencyList.addAll(list);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Creates a new list on each call, so the spinner adapter must be built after this runs to see
     * it.
     */
    private void loadPrefixes() {
        try {
            prefixList = new ArrayList<>();
            prefixList.add(new PrefixName(getString(R.string.common_male), false));
            prefixList.add(new PrefixName(getString(R.string.common_female), false));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Wires pick and focus listeners for the five dropdown inputs. It also creates the three
     * location lists, which later loads and clears rely on being non-null. Each input suggests
     * after one typed char. On losing focus, each input shows the stored value again, so typed
     * text that was never picked from the list is discarded.
     */
    private void bindListeners() {
        // Initialize list
        provinceList = new ArrayList<>();
        districtList = new ArrayList<>();
        communeList = new ArrayList<>();

        provinceInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    applyProvince(provinceAdapter.getItem(position));
                    hideKeyboard();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        provinceInput.setThreshold(1);
        provinceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    // Restores from the record, not from the adapter, so after a province change
                    // this shows the new name, and an empty string if none is set.
                    if (!hasFocus && branchInfo != null) {
                        provinceInput.setText(branchInfo.getProvinceOrCity());
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        districtInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    applyDistrict(districtAdapter.getItem(position));
                    hideKeyboard();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        districtInput.setThreshold(1);
        districtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (!hasFocus && branchInfo != null) {
                        districtInput.setText(branchInfo.getDistrict());
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        communeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    applyCommune(communeAdapter.getItem(position));
                    hideKeyboard();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        communeInput.setThreshold(1);
        communeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (!hasFocus && branchInfo != null) {
                        communeInput.setText(branchInfo.getWardOrCommune());
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        serviceInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    StarterDeploy item = deployTypeAdapter.getItem(position);
                    if (item != null) {
                        // Only when the picked name differs is the record's deploy type changed to
                        // the enum's numeric value.
                        if (serviceInput == null || !TextUtils.equals(selectedDeploy.getName(), item.getName())) {
                            selectedDeploy = item;
                            branchInfo.setDeployType(item.getDeployType().getValue());
                        }
                        serviceInput.setText(item.getName());
                        serviceInput.clearFocus();
                        hideKeyboard();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        serviceInput.setThreshold(1);
        serviceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (!hasFocus && selectedDeploy != null) {
                        serviceInput.setText(selectedDeploy.getName());
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        currencyInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    applyCurrency(currencyAdapter.getItem(position));
                    hideKeyboard();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        currencyInput.setThreshold(1);
        currencyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (!hasFocus && selectedCurrency != null) {
                        currencyInput.setText(selectedCurrency.getCurrencyID());
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * The province dropdown opens on icon tap. It first loads provinces if the list is empty, then
     * focuses and blanks the input so showDropDown's empty-text check lets the full list appear.
     */
    private void selectProvince() {
        try {
            if (provinceList == null || provinceList.isEmpty()) {
                loadProvinces();
            }
            provinceInput.requestFocus();
            provinceInput.setText("");
            showDropDown(provinceInput);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Unlike selectProvince, this does not load anything; the district list is filled only by
     * picking a province.
     */
    private void selectDistrict() {
        try {
            districtInput.requestFocus();
            districtInput.setText("");
            showDropDown(districtInput);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void selectCommune() {
        try {
            communeInput.requestFocus();
            communeInput.setText("");
            showDropDown(communeInput);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * After 200 ms on a handler bound to the calling thread's looper, it toggles the input's
     * popup: it opens the popup if closed and closes it if open. It acts only while the input is
     * still empty, so typing within the delay cancels the toggle.
     */
    private void showDropDown(final AutoCompleteTextView input) {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (input.getText().toString().isEmpty()) {
                            if (!input.isPopupShowing()) {
                                input.showDropDown();
                            } else input.dismissDropDown();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }, 200);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void selectCurrency() {
        try {
            currencyInput.requestFocus();
            currencyInput.setText("");
            showDropDown(currencyInput);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void selectService() {
        try {
            serviceInput.requestFocus();
            serviceInput.setText("");
            showDropDown(serviceInput);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Locks every input, spinner and dropdown icon, and greys the info panel. It swaps the
     * Save/Cancel row for the Edit button. Cancel only locks the form; the text already typed
     * stays on screen and in the inputs.
     */
    private void disableEditing() {
        try {
            hideKeyboard();
            editActionLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            // Resources.getColor with no theme argument is deprecated on newer API levels, but it
            // still returns the color.
            restaurantInfoLayout.setBackgroundColor(getResources().getColor(R.color.gray));
            restaurantNameInput.setEnabled(false);
            addressInput.setEnabled(false);
            streetInput.setEnabled(false);
            managerInput.setEnabled(false);
            telInput.setEnabled(false);
            emailInput.setEnabled(false);
            taxCodeInput.setEnabled(false);
            provinceInput.setEnabled(false);
            districtInput.setEnabled(false);
            communeInput.setEnabled(false);
            serviceInput.setEnabled(false);
            currencyInput.setEnabled(false);
            provinceDropdownIcon.setEnabled(false);
            districtDropdownIcon.setEnabled(false);
            communeDropdownIcon.setEnabled(false);
            serviceDropdownIcon.setEnabled(false);
            currencyDropdownIcon.setEnabled(false);
            prefixSpinner.setEnabled(false);
            // Hide keyboard
            MISACommon.hideKeyboardFromActivity(getActivity());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reverses disableEditing. The inputs become editable, the panel turns white, and Save/Cancel
     * replace Edit.
     */
    private void enableEditing() {
        try {
            editActionLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            restaurantInfoLayout.setBackgroundColor(getResources().getColor(R.color.white));
            restaurantNameInput.setEnabled(true);
            addressInput.setEnabled(true);
            streetInput.setEnabled(true);
            managerInput.setEnabled(true);
            telInput.setEnabled(true);
            emailInput.setEnabled(true);
            taxCodeInput.setEnabled(true);
            provinceInput.setEnabled(true);
            districtInput.setEnabled(true);
            communeInput.setEnabled(true);
            serviceInput.setEnabled(true);
            currencyInput.setEnabled(true);
            provinceDropdownIcon.setEnabled(true);
            districtDropdownIcon.setEnabled(true);
            communeDropdownIcon.setEnabled(true);
            serviceDropdownIcon.setEnabled(true);
            currencyDropdownIcon.setEnabled(true);
            prefixSpinner.setEnabled(true);
            // Hide keyboard
            MISACommon.hideKeyboardFromActivity(getActivity());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Attaches the prefix spinner over prefixList, then attaches the currency adapter. That second
     * step depends on loadCurrencies having run, which onViewCreated does first.
     */
    private void setupPrefixSpinner() {
        try {
            PrefixSpinnerAdapter adapter = new PrefixSpinnerAdapter(getActivity(), prefixList);
            prefixSpinner.setAdapter(adapter);

            // Initialize currency adapter
            setCurrencyAdapter();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Layout resource that the base fragment inflates before handing the view to initView.
     */
    @Override
    protected int getLayout() {
        return R.layout.fragment_restaurant_information;
    }

    /**
     * Looks up the views, registers this fragment as the click handler, and seeds branchInfo from
     * the cached branch and company code. It ends by locking the form. The dropdown icons are
     * optional in the layout; if one is absent, its click is simply not wired.
     */
    @Override
    protected void initView(View v) {
        try {
            // Declare object
            focusThief = v.findViewById(R.id.viewFocusThief);
            // Declare view
            editButton = v.findViewById(R.id.tvEdit);
            editButton.setOnClickListener(this);
            editActionLayout = v.findViewById(R.id.lnEditAction);
            cancelButton = v.findViewById(R.id.tvCancel);
            cancelButton.setOnClickListener(this);
            saveButton = v.findViewById(R.id.tvSave);
            saveButton.setOnClickListener(this);
            restaurantInfoLayout = v.findViewById(R.id.lnRestaurantInfo);
            ImageView clearAddressButton = v.findViewById(R.id.ivClose);
            clearAddressButton.setOnClickListener(this);

            // Declare views
            prefixSpinner = v.findViewById(R.id.spnPrefix);
            restaurantNameInput = v.findViewById(R.id.etRestaurantName);
            addressInput = v.findViewById(R.id.etAddress);
            streetInput = v.findViewById(R.id.etStreet);
            managerInput = v.findViewById(R.id.etRestaurantManager);
            telInput = v.findViewById(R.id.etRestaurantTel);
            emailInput = v.findViewById(R.id.etRestaurantEmail);
            taxCodeInput = v.findViewById(R.id.etTaxCode);
            provinceInput = v.findViewById(R.id.actProvince);
            districtInput = v.findViewById(R.id.actDistrict);
            communeInput = v.findViewById(R.id.actCommune);
            serviceInput = v.findViewById(R.id.actService);
            currencyInput = v.findViewById(R.id.actMoney);

            provinceDropdownIcon = v.findViewById(R.id.ivProvinceDropdown);
            if (provinceDropdownIcon != null) {
                provinceDropdownIcon.setOnClickListener(this);
            }
            districtDropdownIcon = v.findViewById(R.id.ivDistrictDropdown);
            if (districtDropdownIcon != null) {
                districtDropdownIcon.setOnClickListener(this);
            }
            communeDropdownIcon = v.findViewById(R.id.ivCommuneDropdown);
            if (communeDropdownIcon != null) {
                communeDropdownIcon.setOnClickListener(this);
            }
            serviceDropdownIcon = v.findViewById(R.id.ivServiceDropdown);
            if (serviceDropdownIcon != null) {
                serviceDropdownIcon.setOnClickListener(this);
            }
            currencyDropdownIcon = v.findViewById(R.id.ivMoneyDropdown);
            if (currencyDropdownIcon != null) {
                currencyDropdownIcon.setOnClickListener(this);
            }

            // Built each time the view is built from the branch the device logged in to;
            // onViewCreated relies on it being non-null.
            branchInfo = new RegisterBranchInfo();
            Branch branch = MISACommon.getCachedBranch();
            // Without a cached branch, only the company code is set, and the name, address and
            // phone fields start empty.
            if (branch != null) {
                branchInfo.setBranchID(branch.getBranchID());
                branchInfo.setBranchName(branch.getBranchName());
                branchInfo.setAddress(branch.getAddress());
                branchInfo.setTel(branch.getTel());
            }
            branchInfo.setCompanyCode(CukcukCache.getInstance().getString("Cache_CompanyCode"));
            restaurantNameInput.setText(branchInfo.getBranchName());
            addressInput.setText(branchInfo.getAddress());
            telInput.setText(branchInfo.getTel());

            disableEditing();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Runs after initView, in an order that matters. Service types and currencies are loaded
     * before the stored choices are matched. The lists are created in bindListeners before any
     * location load. Prefixes come before the spinner that shows them. The asynchronous location
     * fetch goes last.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Load deploy types and currencies
        loadDeployTypes();
        loadCurrencies();
        // Find selected currency
        for (Currency currency : currencyList) {
            if (TextUtils.equals(branchInfo.getMainCurrency(), currency.getCurrencyID())) {
                selectedCurrency = currency;
                break;
            }
        }
        // A matched currency copies its denomination and symbol into the record; an unmatched or
        // empty main currency leaves those fields untouched.
        if (selectedCurrency != null) {
            branchInfo.setDenomination(selectedCurrency.getDenomination());
            branchInfo.setSymbolCurrency(selectedCurrency.getSymbolCurrency());
            branchInfo.setDenominationHasConfig(selectedCurrency.getDenominationHasConfig());
        }

        // Preselect deploy type
        if (branchInfo.getDeployType() > 0 && branchInfo.getDeployType() - 1 < deployTypeList.size()) {
            // Find selected deploy type
            for (StarterDeploy type : deployTypeList) {
                if (type.getDeployType().getValue() == branchInfo.getDeployType()) {
                    selectedDeploy = type;
                    break;
                }
            }
            // Default select first type
            if (selectedDeploy == null) {
                // Default is table service
                selectedDeploy = deployTypeList.get(0);
                branchInfo.setDeployType(selectedDeploy.getDeployType().getValue());
            }
        } else {
            // Default is table service
            selectedDeploy = deployTypeList.get(0);
            branchInfo.setDeployType(selectedDeploy.getDeployType().getValue());
        }
        // Listen to events
        bindListeners();
        // Load prefixes to spinner
        loadPrefixes();
        // Setup spinner
        setupPrefixSpinner();
        // Load data source
        loadLocations("VN");
    }

    /**
     * Dispatches by view id. Cancel only locks the form again; it reloads nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tvCancel:
                    disableEditing();
                    break;
                case R.id.tvEdit:
                    enableEditing();
                    break;
                case R.id.tvSave:
                    saveBranchInfo();
                    break;
                case R.id.ivProvinceDropdown:
                    selectProvince();
                    break;
                case R.id.ivDistrictDropdown:
                    selectDistrict();
                    break;
                case R.id.ivCommuneDropdown:
                    selectCommune();
                    break;
                case R.id.ivServiceDropdown:
                    selectService();
                    break;
                case R.id.ivMoneyDropdown:
                    selectCurrency();
                    break;
                case R.id.ivClose:
                    // Clears only the address text; the record keeps its old address until Save
                    // copies the inputs.
                    addressInput.setText("");
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Sends the typed information of the branch to the register service, as the register screens
     * save it; edit mode ends when it is saved.
     */
    private void saveBranchInfo() {
        // The text inputs are copied trimmed at save time. The location, currency and service
        // fields were already written by the pickers. The prefix spinner's choice is not copied
        // here.
        branchInfo.setBranchName(restaurantNameInput.getText().toString().trim());
        branchInfo.setAddress(addressInput.getText().toString().trim());
        branchInfo.setStreet(streetInput.getText().toString().trim());
        branchInfo.setFullName(managerInput.getText().toString().trim());
        branchInfo.setTel(telInput.getText().toString().trim());
        branchInfo.setEmail(emailInput.getText().toString().trim());
        branchInfo.setTaxCode(taxCodeInput.getText().toString().trim());
        CommonService.getInstance().saveBranchInfo(CukcukCache.getInstance().getString("Cache_Token"), branchInfo, new CommunicateService() {
            @Override
            public void onStartService() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public String getTag() {
                return "SaveBranchInfo";
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    StarterSaveBranchOutput output = GsonHelper.getInstance().fromJson(response.toString(), StarterSaveBranchOutput.class);
                    // Only a parsed reply flagged as a success patches the cache and locks the
                    // form. Any other reply shows an error toast and leaves edit mode on, so the
                    // user can retry.
                    if (output != null && output.isSuccess()) {
                        cacheSavedBranch();
                        disableEditing();
                    } else {
                        // Both error callbacks below show the same generic toast without the error
                        // detail.
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
            }

            @Override
            public void onErrorService(String error) {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
            }
        });
    }

    /**
     * The saved name, address and phone replace those of the logged-in branch in the cached branch list
     * ("Cache_ListBranch"), which this screen and the prints read.
     */
    private void cacheSavedBranch() {
        // Reads the cached list as a generic JSON array, so unknown branch fields pass through
        // unchanged when it is written back. If the cache holds no parsable list, nothing is
        // written.
        JsonArray branches = GsonHelper.getGson().fromJson(CukcukCache.getInstance().getString("Cache_ListBranch"), JsonArray.class);
        if (branches == null) {
            return;
        }
        for (JsonElement element : branches) {
            // getAsJsonObject throws for a non-object element. The exception reaches the try in
            // onResponse, which logs it and skips disableEditing.
            JsonObject branch = element.getAsJsonObject();
            if (branch.has("BranchID") && TextUtils.equals(branch.get("BranchID").getAsString(), branchInfo.getBranchID())) {
                branch.addProperty("BranchName", branchInfo.getBranchName());
                branch.addProperty("Address", branchInfo.getAddress());
                branch.addProperty("Tel", branchInfo.getTel());
            }
        }
        // The whole array is written back even when no BranchID matched, in which case the content
        // is unchanged.
        CukcukCache.getInstance().putString("Cache_ListBranch", branches.toString());
    }

    /**
     * Hides the soft keyboard and moves focus to the hidden focus view. Taking focus from an input
     * fires its focus-lost listener, which resets the text to the stored value.
     */
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getActivity());
        if (focusThief != null) {
            focusThief.requestFocus();
        }
    }

    /**
     * Makes sure the keyboard does not stay open after the fragment leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        MISACommon.hideKeyboardFromActivity(getActivity());
    }
}
