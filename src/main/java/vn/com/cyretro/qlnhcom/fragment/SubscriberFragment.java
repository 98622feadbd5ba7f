/*
 * Shows a grid of the subscription-pack actions that fit the current license. onViewCreated builds
 * six SubscriberItem objects, fills the grid from the cached license at once, then calls
 * loadLicenseData. When online, loadLicenseData asks CommonService for the license and answers in
 * licenseListener; when offline, it uses the cache again. A successful response is applied and
 * saved to the cache, while an error falls back to the cache and is logged. applyLicenseData maps
 * the pack code to licenseType and rebuilds subscriberItems, which then backs a new
 * SubscriberGridAdapter.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.SubscriberGridAdapter;
import vn.com.cyretro.qlnhcom.business.LicenseCacheHelper;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.object.LicenseCache;
import vn.com.cyretro.qlnhcom.object.LicenseData;
import vn.com.cyretro.qlnhcom.object.LicenseGerResponse;
import vn.com.cyretro.qlnhcom.object.SubscriberItem;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

/**
 * Mo ta: Hiển thị danh sách thông tin các tính năng của gói thuê bao
 */
public class SubscriberFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Taken from the bound view in initView and used for the network check and the adapter.
     */
    private Context context;
    private GridView gridView;
    private SubscriberGridAdapter adapter;
    /**
     * Each applyLicenseData call clears and refills this same list, so a response that arrives
     * after the cached data replaces the grid contents rather than adding to them.
     */
    private ArrayList<SubscriberItem> subscriberItems = new ArrayList<>();

    /**
     * Mo ta: Mỗi icon đại diện cho 1 số cụ thể
     */
    private final int levelOne = 1;
    private final int levelTwo = 2;
    private final int levelThree = 3;
    private final int levelFour = 4;

    /*** các icon hiển thị các chức năng con*/
    private SubscriberItem extendItem;
    private SubscriberItem upgradeItem;
    private SubscriberItem addItem;
    private SubscriberItem subtractItem;
    private SubscriberItem downgradeItem;
    private SubscriberItem infoItem;

    /**
     * 1 to 4 for the STT, STA, PRO and ENT pack codes; it stays 0 until a known code arrives. An
     * empty or unknown code keeps the value from the previous apply.
     */
    private int licenseType;
    /**
     * Updated only when the pack code is CUKCUK.ENT; other packs leave the last value in place.
     */
    private int restaurantCount;

    @Override
    protected int getLayout() {
        return R.layout.fragment_subscriber;
    }


    @Override
    protected void initView(View view) {
        try {
            context = view.getContext();
            gridView = view.findViewById(R.id.grvSubscriber);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Ham goi API lay Goi thue bao
     */
    private void loadLicenseData() {
        try {
            if (MISACommon.isNetworkConnected(context)) {
                // The request is built from the cached login type, the device model name, the
                // company code and the device column count.
                int loginType = CukcukCache.getInstance().getInt("Cache_LoginType");
                String CPUID = MISACommon.getDeviceModelName(getContext());
                String OEM = MISACommon.getCompanyCode3();
                int screenSize = MISACommon.getColumnCountByDevice(getContext());
                CommonService mCommonService = CommonService.getInstance();
                mCommonService.getLicenseObjectInfo(loginType, OEM, CPUID, screenSize,
                        2, licenseListener);
            } else {
                // Offline, the grid is refilled from the cached license if it holds license data;
                // otherwise the current grid stays as it is.
                LicenseCache licenseCache = LicenseCacheHelper.getLicenseCache();
                if (licenseCache != null && licenseCache.getData() != null && licenseCache.getData().getLicenseData() != null) {
                    applyLicenseData(licenseCache.getData().getLicenseData());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Them item theo goi Enterprise
     *
     * @param restaurantCount số nhà hàng được tạo theo gói doanh nghiệp
     */
    private void addEnterpriseItems(int restaurantCount) {
        try {
            // With more than one restaurant the subtract-restaurant item is added as well. For
            // example, 3 restaurants gives extend, add, subtract, downgrade and info (5 items),
            // while 1 gives the same list without subtract (4 items). The enterprise list never
            // holds the upgrade item.
            if (restaurantCount > 1) {
                subscriberItems.add(extendItem);
                subscriberItems.add(addItem);
                subscriberItems.add(subtractItem);
                subscriberItems.add(downgradeItem);
                subscriberItems.add(infoItem);
            } else {
                subscriberItems.add(extendItem);
                subscriberItems.add(addItem);
                subscriberItems.add(downgradeItem);
                subscriberItems.add(infoItem);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Set du lieu goi thue bao cho man hinh
     */
    private void applyLicenseData(LicenseData licenseData) {
        try {
            //Lấy thông tin gói
            String objectCode = licenseData.getProductPackCode();
            if (!MISACommon.isNullOrEmpty(objectCode)) {
                // Codes must match exactly; any other value leaves licenseType unchanged and the
                // switch below builds from it.
                if (TextUtils.equals(objectCode, "CUKCUK.STT")) {
                    licenseType = 1;
                } else if (TextUtils.equals(objectCode, "CUKCUK.STA")) {
                    licenseType = 2;
                } else if (TextUtils.equals(objectCode, "CUKCUK.PRO")) {
                    licenseType = 3;
                } else if (TextUtils.equals(objectCode, "CUKCUK.ENT")) {
                    licenseType = 4;
                    restaurantCount = licenseData.getNumberRestaurant();
                }
            }
            subscriberItems.clear();
            if (subscriberItems.isEmpty()) {

                // STT shows extend, upgrade and info. STA and PRO add downgrade. ENT depends on
                // the restaurant count. A licenseType of 0 matches no case and leaves the grid
                // empty.
                switch (licenseType) {
                    case 1: // CUKCUK.STT
                        try {
                            subscriberItems.add(extendItem);
                            subscriberItems.add(upgradeItem);
                            subscriberItems.add(infoItem);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        break;
                    case 2: // CUKCUK.STA
                    case 3: // CUKCUK.PRO
                        try {
                            subscriberItems.add(extendItem);
                            subscriberItems.add(upgradeItem);
                            subscriberItems.add(downgradeItem);
                            subscriberItems.add(infoItem);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        break;
                    case 4: // CUKCUK.ENT
                        try {
                            addEnterpriseItems(restaurantCount);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                        break;
                }
            }


            // A new adapter is built on each apply over the same list.
            adapter = new SubscriberGridAdapter(context, subscriberItems);
            // The null check covers a grid that initView failed to bind.
            if (gridView != null) {
                gridView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lắng nghe sự kiện từ server bắn về
     */
    private IRequestListener<LicenseGerResponse> licenseListener = new IRequestListener<LicenseGerResponse>() {
        @Override
        public void onResponse(LicenseGerResponse response) {
            try {
                if (response != null && response.getData() != null
                        && response.getData().getLicenseData() != null) {
                    boolean isSuccess;
                    // Success is judged differently for the offline server, by errorType 0, and
                    // otherwise by isSuccess().
                    if (AppController.isConnectServerOffline) {
                        isSuccess = response.getErrorType() == 0;
                    } else {
                        isSuccess = response.isSuccess();
                    }
                    if (isSuccess) {
                        LicenseData licenseData = response.getData().getLicenseData();
                        applyLicenseData(licenseData);
                        // The cache is written only after a successful, non-empty response. It is
                        // later read by onViewCreated, the offline branch and onError.
                        LicenseCacheHelper.saveLicenseCache(response.getData());
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onError(RequestError error, String message) {
            try {
                // On a failed request the last cached license is shown if there is one, and the
                // error message is still logged.
                LicenseCache licenseCache = LicenseCacheHelper.getLicenseCache();
                if (licenseCache != null && licenseCache.getData() != null
                        && licenseCache.getData().getLicenseData() != null) {
                    LicenseData licenseData = licenseCache.getData().getLicenseData();
                    applyLicenseData(licenseData);
                }

                MISACommon.logException(new Exception(message));
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Mo ta: Khoi tao cac item, hien du lieu tu cache roi goi api.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The items must exist before any applyLicenseData call, because that method adds
            // these references; built later, the list would hold nulls.
            extendItem = new SubscriberItem(BitmapFactory.decodeResource(getResources(), R.drawable.ic_subsciber_extend), getString(R.string.more_setting_license_info_extend_title), getString(R.string.more_setting_license_info_extend_content), levelOne);
            upgradeItem = new SubscriberItem(BitmapFactory.decodeResource(getResources(), R.drawable.ic_subsciber_upgrade), getString(R.string.more_setting_license_info_upgrade_title), getString(R.string.more_setting_license_info_upgrade_content), levelTwo);
            addItem = new SubscriberItem(BitmapFactory.decodeResource(getResources(), R.drawable.ic_subscriber_add_restaurant), getString(R.string.more_setting_license_info_add_title), getString(R.string.more_setting_license_info_add_content), levelThree);
            subtractItem = new SubscriberItem(BitmapFactory.decodeResource(getResources(), R.drawable.ic_subsciber_subtract_restaurant), getString(R.string.more_setting_license_info_subtract_title), getString(R.string.more_setting_license_info_subtract_content), levelFour);
            downgradeItem = new SubscriberItem(BitmapFactory.decodeResource(getResources(), R.drawable.ic_subsciber_decrease), getString(R.string.more_setting_license_info_downgrade_title), getString(R.string.more_setting_license_info_downgrade_content), 5);
            infoItem = new SubscriberItem(BitmapFactory.decodeResource(getResources(), R.drawable.ic_subsciber_info), getString(R.string.more_setting_license_info_info_title), getString(R.string.more_setting_license_info_info_content), 6);
            // The cached license is shown first so the grid is filled while the network request is
            // still pending.
            LicenseCache licenseCache = LicenseCacheHelper.getLicenseCache();
            if (licenseCache != null && licenseCache.getData() != null
                    && licenseCache.getData().getLicenseData() != null) {
                LicenseData licenseData = licenseCache.getData().getLicenseData();
                applyLicenseData(licenseData);
            }
            loadLicenseData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Override
    public void onClick(View v) {

    }
}
