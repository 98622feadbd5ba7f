/*
 * Shows a searchable list of restaurant types at the last starter step and, once the user
 * confirms, saves the chosen type for the company, syncs data and opens the working screen.
 * newInstance stores an OnRestaurantTypeChange as JSON in the arguments; onCreate parses it into
 * initialChange, and initView copies its list, selection, branch info and token into fields before
 * building the adapter. Adapter item clicks deliver further OnRestaurantTypeChange objects that
 * applyRestaurantTypeChange merges into the same fields. The done button calls
 * updateRestaurantType; a successful reply caches an intro flag, starts StartSyncController with
 * stored login values, then opens QSAddOrderActivity or MainActivity by the quick-service option,
 * or LoginV2Activity when the sync fails.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.StarterRestaurantTypeAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.StartSyncController;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.event.OnRestaurantTypeChange;
import vn.com.cyretro.qlnhcom.object.service.starter.RegisterBranchInfo;
import vn.com.cyretro.qlnhcom.object.service.starter.RestaurantType;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnhcom.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;

public class StarterRestaurantTypeFragment extends StarterBaseFragment implements OnKeySearchChange {
    private TextView noDataView, titleView3, subTitleView;
    private RecyclerView restaurantTypeList;
    private StarterRestaurantTypeAdapter adapter;

    private AutoCompleteForRecycleViewAllOrder searchView;
    /**
     * One list object handed to the adapter's constructor, setListOriginal and setData; changes
     * refill it in place with clear and addAll, then refreshList passes it to updateData.
     */
    private List<RestaurantType> restaurantTypes;
    private Button doneButton;
    /**
     * selectedType, branchInfo and token must all be non-null before updateRestaurantType sends
     * anything.
     */
    private RestaurantType selectedType;
    private RegisterBranchInfo branchInfo;
    private String token;
    /**
     * Parsed from the arguments in onCreate and read once in initView.
     */
    private OnRestaurantTypeChange initialChange;

    /**
     * Load lại list
     */
    private void refreshList() {
        try {
            // A null or empty list hides the recycler view and shows the no-data text instead.
            if (restaurantTypes != null && !restaurantTypes.isEmpty()) {
                restaurantTypeList.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                // updateData is followed by notifyDataSetChanged so the recycler view redraws with
                // the refilled list.
                adapter.updateData(restaurantTypes);
                adapter.notifyDataSetChanged();
            } else {
                restaurantTypeList.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void loadInitialData() {
    }

    /**
     * Xử lý response sau khi thay đổi loại hình kinh doanh
     */
    private void handleRegisterResponse(StarterServiceOutput starterOutput) {
        try {
            if (starterOutput != null) {
                if (starterOutput.isSuccess()) {
                    // Cached only after the server accepts the type, before the sync starts.
                    CukcukCache.getInstance().putBoolean("IS_INTRODUCE_STARTER", true);
                    // Username and password saved at login are read back, null when absent, and
                    // given to the sync controller with the cached online company code.
                    SharedPreferences prefs = getActivity().getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login",Context.MODE_PRIVATE);
                    String companyCdoe = CukcukCache.getInstance().getString("Cache_CompanyCode_Online");
                    String usrName = prefs.getString("pref_username", null);
                    String pass = prefs.getString("pref_password", null);
                    StartSyncController controller = new StartSyncController()
                            .setActivity(getActivity())
                            .setCompanyCode(companyCdoe)
                            .setUsername(usrName)
                            .setPassword(pass);
                    // The controller is built with chained setters and initPreferences is called
                    // before startSyncData.
                    controller.initPreferences();
                    controller.startSyncData(new StartSyncController.IStartSyncCallback() {
                        @Override
                        public void onFaild() {
                            // A failed sync sends the user to the login screen and closes this
                            // activity.
                            Intent intent = new Intent(getActivity(), LoginV2Activity.class);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        }

                        @Override
                        public void onSuccess() {
                            try {
                                // The quick-service option read from the local database is stored
                                // in AppConfig.secondFlagEnabled and also picks the next screen.
                                boolean isQuickService = AppConfig.secondFlagEnabled = SQLiteDBOptionBL.getInstance().isRetaurantTypeIsQuickService();
                                // Tablet mode is switched off and the KEY_IS_SHOWED_ON_DAY cache
                                // entry removed before the new screen opens.
                                AppController.isTabletMode = false;
                                CukcukCache.getInstance().removeKey("KEY_IS_SHOWED_ON_DAY");
                                Intent intent;
                                if (isQuickService) {
                                    intent = new Intent(getActivity(), QSAddOrderActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), MainActivity.class);
                                }
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                } else {
                    showErrorMessage();
                }
            } else {
                showErrorMessage();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tạo mới đối tượng
     */
    public static StarterRestaurantTypeFragment newInstance(OnRestaurantTypeChange onRestaurantTypeChange) {
        Bundle args = new Bundle();
        // Stored as a JSON string and parsed back in onCreate; a null change is written as the
        // JSON null and read back as null, so initView copies nothing.
        args.putString("KEY_RESTAURANT_TYPE_CHANGE", GsonHelper.getGson().toJson(onRestaurantTypeChange));
        StarterRestaurantTypeFragment fragment = new StarterRestaurantTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cập nhật dữ liệu khi thay đổi list loại hình kinh doanh
     */
    private void applyRestaurantTypeChange(OnRestaurantTypeChange onRestaurantTypeChange) {
        // Không có dữ liệu
        if (onRestaurantTypeChange == null) {
            // A null change leaves every field as it was.
            return;
        }

        // List loại hình kinh doanh
        if (onRestaurantTypeChange.data != null) {
            // Refilled in place so the adapter's list reference stays the same one it was given in
            // initView.
            restaurantTypes.clear();
            restaurantTypes.addAll(onRestaurantTypeChange.data);
            refreshList();
        }

        // Loại hình kinh doanh được chọn
        if (onRestaurantTypeChange.selectedData != null) {
            // Any selection enables the done button; it was disabled in initView until one
            // arrived.
            if (doneButton != null)
                doneButton.setEnabled(true);
            selectedType = onRestaurantTypeChange.selectedData;
        }

        // Thông tin chi nhánh
        if (onRestaurantTypeChange.registerBranchInfo != null) {
            // Each part is applied only when present, so a click carrying just selectedData keeps
            // the current list, branch info and token.
            branchInfo = onRestaurantTypeChange.registerBranchInfo;
        }

        // Token
        if (onRestaurantTypeChange.token != null) {
            token = onRestaurantTypeChange.token;
        }
    }

    /**
     * Hàm gọi api update loại hình kinh doanh cho company
     */
    private void updateRestaurantType() {
        try {
            // Returns without any message when a selection, branch info or token is missing.
            if(selectedType == null || branchInfo == null || token == null)
                return;
            // Sends the branch info, token and the selected type's ID.
            CommonService.getInstance().updateRestaurantType(branchInfo, token, selectedType.getRestaurantTypeID(), new CommunicateService() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showErrorMessage();
                }

                @Override
                public void onErrorService(String message) {
                    showErrorMessage();
                }

                @Override
                public void onFinish() {
                    setLoadingState(false);
                }

                @Override
                public void onResponse(JSONObject data) {
                    try {
                        // The loading state is cleared here before handling the reply, and again
                        // in onFinish.
                        setLoadingState(false);
                        StarterServiceOutput starterOutput = parseServiceOutput(data);
                        handleRegisterResponse(starterOutput);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onStartService() {
                    setLoadingState(true);
                }

                @Override
                public String getTag() {
                    // Same tag that onDestroyView passes to cancelAll.
                    return "UpdateRestaurantTypeAndCreateInventoryItem";
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            restaurantTypeList = (RecyclerView) view.findViewById(R.id.rvRestaurantType);
            noDataView = (TextView) view.findViewById(R.id.tvNoData);
            titleView3 = (TextView) view.findViewById(R.id.tvTitle);
            subTitleView = (TextView) view.findViewById(R.id.tvSubTitle);
            searchView = (AutoCompleteForRecycleViewAllOrder) view.findViewById(R.id.etAutoCompleteSearch);
            doneButton = (Button) view.findViewById(R.id.btnRegisterDone);

            if(doneButton != null){
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            // Offline, only a message is shown and no request starts.
                            if (MISACommon.isNetworkConnected(getActivity())) {
                                updateRestaurantType();
                            } else {
                                showMessageDialog(getString(R.string.common_msg_not_allow_no_internet));
                            }
                        }catch (Exception e){
                            MISACommon.logException(e);
                        }
                    }
                });
                // Starts disabled; the initialChange copy below or a later item click enables it
                // once a type is selected.
                doneButton.setEnabled(false);
            }

            LinearLayoutManager mLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            restaurantTypeList.setLayoutManager(mLayout);
            restaurantTypeList.setHasFixedSize(true);
            restaurantTypes = new ArrayList<>();

            // Mirrors applyRestaurantTypeChange without calling refreshList, because the adapter
            // does not exist yet; onActivityCreated sets the list or no-data visibility instead.
            if(initialChange != null){
                if (initialChange.data != null) {
                    restaurantTypes.clear();
                    restaurantTypes.addAll(initialChange.data);
                }

                if (initialChange.selectedData != null) {
                    if (doneButton != null)
                        doneButton.setEnabled(true);
                    selectedType = initialChange.selectedData;
                }

                if (initialChange.registerBranchInfo != null) {
                    branchInfo = initialChange.registerBranchInfo;
                }

                if (initialChange.token != null) {
                    token = initialChange.token;
                }
            }

            adapter = new StarterRestaurantTypeAdapter(getActivity(), restaurantTypes);
            adapter.setOnClickItemListener(new StarterRestaurantTypeAdapter.IOnClickItemListener() {
                @Override
                public void onItemClick(OnRestaurantTypeChange obj) {
                    try {
                        applyRestaurantTypeChange(obj);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            // The same list is passed as the adapter's original list and its data; searchView then
            // gets this fragment as its OnKeySearchChange listener, the adapter and the recycler
            // view.
            adapter.setListOriginal(restaurantTypes);

            adapter.setData(restaurantTypes);
            searchView.initSearch(true, this, getActivity());
            searchView.setAdapter(adapter);
            searchView.setRecyclerView(restaurantTypeList);
            restaurantTypeList.setAdapter(adapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void textSearchAction(int OrderStatus, String keyWord) {

    }

    @Override
    public void onFinish(int countData) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Shows the list when it has types, otherwise the no-data text. refreshList runs only
            // when a change arrives.
            boolean hasData = restaurantTypes != null && !restaurantTypes.isEmpty();
            restaurantTypeList.setVisibility(hasData ? View.VISIBLE : View.GONE);
            noDataView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // If the fragment was created without newInstance, getArguments is null, the exception
            // is logged and initialChange stays null.
            initialChange = GsonHelper.getGson().fromJson(getArguments().getString("KEY_RESTAURANT_TYPE_CHANGE"), OnRestaurantTypeChange.class);
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try{
            // Cancels a pending restaurant-type update by its tag when the view goes away.
            MyApplication.getInstance().cancelAll("UpdateRestaurantTypeAndCreateInventoryItem");
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            loadInitialData();
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_starter_restaurant_type;
    }

    @Override
    protected String getTAG() {
        return "StarterRegisterSuccessFragment";
    }
}
