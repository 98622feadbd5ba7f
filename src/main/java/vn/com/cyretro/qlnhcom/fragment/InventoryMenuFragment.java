/*
 * Shows the goods-settings menu with three entries and opens the matching screen for each. The
 * item and item-category entries go through a permission check. When the user is default-allowed
 * and logged in online, food permissions are fetched from the server behind a progress dialog the
 * user cannot cancel. A successful reply is passed as JSON to the opened activity, and any failed,
 * empty or unsuccessful reply shows a no-connection dialog instead. Otherwise the screen opens
 * with no permission data, and the addition-settings entry opens directly but is hidden for the
 * Vietnam national type.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.InventoryItemActivity;
import vn.com.cyretro.qlnhcom.InventoryItemAdditionSettingActivity;
import vn.com.cyretro.qlnhcom.InventoryItemCategoryActivity;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.service.CheckRoleManageInventoryResponse;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.PermissionOfRoleInSubSystemMaping;

public class InventoryMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * View context captured in initView and later used to start the item and category activities;
     * it stays null if initView throws before assigning it.
     */
    private Context context;

    @Override
    protected int getLayout() {
        return R.layout.fragment_category_setting;
    }

    @Override
    protected void initView(View v) {
        try {
            context = v.getContext();
            LinearLayout inventoryItemMenu = (LinearLayout) v.findViewById(R.id.lnMenu);
            inventoryItemMenu.setOnClickListener(this);

            LinearLayout inventoryItemGroupMenu = (LinearLayout) v.findViewById(R.id.lnMenuGroup);
            inventoryItemGroupMenu.setOnClickListener(this);

            LinearLayout inventoryItemAdditionMenu = (LinearLayout) v.findViewById(R.id.lnMenuAddition);
            inventoryItemAdditionMenu.setOnClickListener(this);
            // Hides only the addition entry; while the entry is GONE it cannot be clicked, so its
            // case in onClick is not reached.
            if(PermissionManager.getNationalType() == NationalLanguage2.VIETNAM){
                inventoryItemAdditionMenu.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // The item and category entries need the permission check, while the addition
                // entry below opens without one.
                case R.id.lnMenu: {
                    checkPermissionAndOpen(InventoryScreen.InventoryItem);
                } break;
                case R.id.lnMenuGroup: {
                    checkPermissionAndOpen(InventoryScreen.InventoryItemCategory);
                } break;
                case R.id.lnMenuAddition: {
                    // requireActivity throws if the fragment is detached; the surrounding handler
                    // catches and logs that exception.
                    Intent intent = new Intent(requireActivity(), InventoryItemAdditionSettingActivity.class);
                    startActivity(intent);
                } break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Chooses which activity openInventoryScreen starts; any value other than InventoryItem opens
     * the category screen.
     */
    enum InventoryScreen {
        InventoryItem,
        InventoryItemCategory
    }

    /**
     * Kiểm tra quyền quản lý hàng hóa
     * @param screenType
     */
    private void checkPermissionAndOpen(InventoryScreen screenType) {
        // Both conditions must hold before permissions are fetched. Otherwise, for example for an
        // offline login, the screen opens at once with null data, which openInventoryScreen treats
        // as having no role extra.
        if (PermissionManager.getInstance().isDefaultAllowed() && MISACommon.isOnlineLogin()) {
            // kiểm tra kết nối mạng
            if(MISACommon.isNetworkConnected(getContext())){
                // Lấy danh sách quyền từ máy chủ
                final ProgressDialog progressDialog = new ProgressDialog(getContext());
                // The user cannot dismiss this dialog, so each ending callback below dismisses it:
                // the response, the error response and the service error.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.show();
                CommonService.getInstance().getDictionaryFoodPermissions(new CommunicateService() {
                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public String getTag() {
                        return null;
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressDialog.dismiss();
                            // A null body, a null parse result or a reply whose success flag is
                            // false all lead to the no-connection dialog, and the screen is not
                            // opened.
                            if (response != null) {
                                CheckRoleManageInventoryResponse checkRoleManageInventoryResponse = GsonHelper.getGson().fromJson(response.toString(), CheckRoleManageInventoryResponse.class);
                                if (checkRoleManageInventoryResponse != null && checkRoleManageInventoryResponse.isSuccess()) {
                                    openInventoryScreen(screenType, checkRoleManageInventoryResponse.getPermissionOfRoleInSubSystemMapings());
                                } else {
                                    showNoConnectionDialog(screenType);
                                }
                            } else {
                                showNoConnectionDialog(screenType);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // For a network-level failure, the progress dialog closes and the user
                        // sees the same message as when the device is offline.
                        progressDialog.dismiss();
                        showNoConnectionDialog(screenType);
                    }

                    @Override
                    public void onErrorService(String error) {
                        progressDialog.dismiss();
                        showNoConnectionDialog(screenType);
                    }

                    @Override
                    public void onFinish() {

                    }
                });

            } else {
                showNoConnectionDialog(screenType);
            }
        } else {
            openInventoryScreen(screenType, null);
        }
    }

    /**
     * Mở màn hình quản lý hàng hóa/ Nhóm hàng hóa
     * @param screenType
     * @param dictionaryFoodPermissions
     */
    private void openInventoryScreen(InventoryScreen screenType, List<PermissionOfRoleInSubSystemMaping> dictionaryFoodPermissions) {
        // The permission list is attached only when it is non-empty, serialized by Gson under
        // KEY_ROLE_DATA. A null list, an empty list and the no-check path all start the activity
        // without that extra.
        try {
            if (screenType == InventoryScreen.InventoryItem) {
                Intent intent = new Intent(context, InventoryItemActivity.class);
                if (dictionaryFoodPermissions != null && dictionaryFoodPermissions.size() > 0) {
                    intent.putExtra("KEY_ROLE_DATA", GsonHelper.getGson().toJson(dictionaryFoodPermissions));
                }
                // If context is null because initView failed, the resulting exception is caught
                // and logged here.
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, InventoryItemCategoryActivity.class);
                if (dictionaryFoodPermissions != null && dictionaryFoodPermissions.size() > 0) {
                    intent.putExtra("KEY_ROLE_DATA", GsonHelper.getGson().toJson(dictionaryFoodPermissions));
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hiện dialog báo không có kết nối
     */
    private void showNoConnectionDialog(InventoryScreen screenType) {
        try {
            // Both button callbacks are empty, so closing the dialog is the only effect either
            // button has.
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                    getString(R.string.assistant_no_connect),
                    getResources().getString(R.string.common_btn_close),
                    getResources().getString(R.string.common_dialog_btn_cancel),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int tag) {
                        }

                        @Override
                        public void clickButtonNegative(int tag) {
                        }
                    });
            confirmDialog.setHideCancelButton(true);
            confirmDialog.setTitle(getString(R.string.url_app));
            // Shown through the child fragment manager, so the dialog belongs to this fragment.
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
