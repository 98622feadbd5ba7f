package vn.com.cyretro.qlnhcom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.json.JSONObject;
import app.asyncload.AsyncDataLoader;
import licensealert.ExpiredLicenseAlert;
import licensealert.LicenseAlert;
import licensealert.TrialLicenseAlert;
import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.listener.OnReceivedNotification;
import vn.com.cyretro.ismaclibrary.notification.NotificationEntity;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CustomTabPagerAdapter;
import vn.com.cyretro.qlnhcom.adapter.MenuSlidingAdapter;
import vn.com.cyretro.qlnhcom.appservice.LogoutResultReceiver;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.LicenseCacheHelper;
import vn.com.cyretro.qlnhcom.business.SharedStateManager;
import vn.com.cyretro.qlnhcom.business.SupportContactBL;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.NotificationHelper;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnhcom.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.InvoiceContentSettingDialog;
import vn.com.cyretro.qlnhcom.dialog.ListRequireWeighItemDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.SendKitChenBarHistoryDialog;
import vn.com.cyretro.qlnhcom.dialog.license.IButtonLicenseAlertListenerForTab;
import vn.com.cyretro.qlnhcom.dialog.SyncDialog;
import vn.com.cyretro.qlnhcom.enums.LanguageCode;
import vn.com.cyretro.qlnhcom.enums.LoginMode;
import vn.com.cyretro.qlnhcom.fragment.ListWeighItemFragment;
import vn.com.cyretro.qlnhcom.fragment.MapFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderFirstFragment;
import vn.com.cyretro.qlnhcom.fragment.ReceiptContainerFragment;
import vn.com.cyretro.qlnhcom.fragment.printcheckitem.PrintCheckItemFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintOrderParentFragment;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.Branch;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.Kind;
import vn.com.cyretro.qlnhcom.fragment.restaurantinfo.UpdateRestaurantInfoDialog;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadEvent;
import vn.com.cyretro.qlnhcom.module.common.syncerror.SyncErrorDialog;
import vn.com.cyretro.qlnhcom.module.orderonline.main.MainOrderOnlineDelegate;
import vn.com.cyretro.qlnhcom.module.selfbooking.SelfBookingActivity;
import vn.com.cyretro.qlnhcom.mvp.view.MainActivityView;
import vn.com.cyretro.qlnhcom.object.LicenseBranchInfo;
import vn.com.cyretro.qlnhcom.object.LicenseData;
import vn.com.cyretro.qlnhcom.object.LicenseGerData;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.RestaurantType;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.service.starter.Location;
import vn.com.cyretro.qlnhcom.object.service.starter.StarterLocationOutput;
import vn.com.cyretro.qlnhcom.popup.NotificationPopup;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.VersionCheckService;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.IconButtonBadges;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;

/**
 * Main screen after login. It builds the print fragments and tabs, starts sync, notifications and
 * background services, then checks license and tax registration. Its exits that end the session
 * all go through logout().
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MainActivityView, MainOrderOnlineDelegate {

	public static boolean networkMonitorOn = false;
	private ResultReceiver resultReceiver;
	private ArrayList<Location> locations;
	private ArrayList<Location> locations2;
	private List<RestaurantType> restaurantTypes;
	private Branch branch;
	private int countryIndex;
	private long lastClickTime;
	private boolean isNetworkConnected;
	private SendKitChenBarHistoryDialog kitchenBarHistoryDialog;
	protected boolean isOrderEditing;
	protected boolean isOrderChanged;
	protected Order currentOrder;
	private IconButtonBadges badgeButton;
	private ImageView avatarIcon;
	private TabLayout tabLayout, bottomTabLayout;
	private FrameLayout contentFrame;
	private MISAViewPager viewPager;
	private ConstraintLayout firstLoadingViLayout;

	private CustomTabPagerAdapter pagerAdapter;
	private LinearLayout bottomBarLayout;
	private OrderFirstFragment orderFragment;
	private boolean exitPending;
	private MenuSlidingAdapter menuAdapter;
	private MapFragment tableFragment;
	private ReceiptContainerFragment deliveryTabFragment;
	private ListWeighItemFragment weighItemFragment;
	private LicenseAlert licenseAlert;

	private int orderTabIndex = 0;
	private int mapTabIndex = 0;
	private int serveTabIndex = 0;
	private int receiptTabIndex = 0;
	private int lastSelectedIndex = -1;
	private int badgeCount = 0;
	private boolean firstResume = true;
	private Handler handler = new Handler();


	/**
	 * Builds and shows the license alert. Branch-level figures take priority over the license-wide
	 * ones when a branch info is given.
	 */
	private void showLicenseAlert(LicenseGerData licenseGerData, LicenseBranchInfo licenseBranchInfo) {
		try {
			LicenseData licenseData = licenseGerData.getLicenseData();
			String label = getString(R.string.license_label_license);
			int days;
			int missed;
			if (licenseBranchInfo != null) {
				days = licenseBranchInfo.getRemainDay();
				missed = licenseBranchInfo.getOverDay();
			} else {
				days = licenseData.getRemainDay();
				missed = licenseData.getOverDay();
			}
			// Count shown in the message: remaining days while not yet expired, otherwise days
			// past expiry. For example, remainDay 5 gives 5, and remainDay -1 with overDay 3 gives
			// 3.
			int noti_days = days >= 0 ? days : missed;
			String content;
			String content2;
			boolean forceLogout = false;
			// Trial pack and paid pack differ only in the second line for a still valid license.
			// Once expired, both force logout and show the same data-deletion text.
			if (TextUtils.equals(licenseData.getProductPackCode(), "CUKCUK.TRL")) {
				if (days >= 0) {
					content = String.format(getString(R.string.license_label_notify_expired), String.valueOf(noti_days));
					content2 = String.format(getString(R.string.license_label_trial_notify_content_expired), String.valueOf(30));
				} else {
					forceLogout = true;
					content = String.format(getString(R.string.license_label_notify_limited), String.valueOf(noti_days));
					content2 = String.format(getString(R.string.license_label_notify_content_limited_delete_data), String.valueOf(30));
				}
			} else { //Authorized
				if (days >= 0) {
					content = String.format(getString(R.string.license_label_notify_expired), String.valueOf(noti_days));
					content2 = String.format(getString(R.string.license_label_notify_content_expired1), String.valueOf(30));
				} else {
					forceLogout = true;
					content = String.format(getString(R.string.license_label_notify_limited), String.valueOf(noti_days));
					content2 = String.format(getString(R.string.license_label_notify_content_limited_delete_data), String.valueOf(30));
				}
			}
			// Effectively final copy so the listener below can read it.
			boolean finalForceLogout = forceLogout;
			// Vietnam-company licenses get the text-based alert. Others get the alert built from
			// the raw day counts and compute their own text.
			if (LicenseCacheHelper.isVietnamCompany(licenseData)) {
				// Expired flag is set only when remaining days are negative and days past expiry
				// are positive.
				TrialLicenseAlert licenseAlert = new TrialLicenseAlert(licenseData.getProductPackCode(), days < 0 && missed > 0, label, content, content2);
				this.licenseAlert = licenseAlert;
			} else {
				ExpiredLicenseAlert expiredLicenseAlert = new ExpiredLicenseAlert(licenseData.getProductPackCode(), days, missed);
				this.licenseAlert = expiredLicenseAlert;
			}
			licenseAlert.setButtonListener(new IButtonLicenseAlertListenerForTab() {
				@Override
				public void onAccept() {
					try {
						// Logout finishes this activity first, but the link below still opens in
						// its own activity.
						if (finalForceLogout) {
							logout();
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						LinkedHashMap<String, String> supportInfos = SupportContactBL.getSupportInfo();
						// Vietnamese or OTHER support region opens the license's own register link
						// (trial) or payment link. Any other region opens the support website.
						if (TextUtils.equals(supportInfos.get("NATIONAL_SUPPORT"), LanguageCode.VIETNAMESE.getValue())
								|| TextUtils.equals(supportInfos.get("NATIONAL_SUPPORT"), LanguageCode.OTHER.getValue())) {
							if (licenseData.getProductPackCode().equals("CUKCUK.TRL")) {
								intent.setData(Uri.parse(licenseData.getRegisterLink()));
							} else {
								intent.setData(Uri.parse(licenseData.getPaymentLink()));
							}
						} else {
							intent.setData(Uri.parse(String.format("http://www.%s", supportInfos.get("WEBSITE_SUPPORT"))));
						}
						startActivity(intent);
					} catch (Exception ex) {
						MISACommon.handleException(ex);
					}

				}

				@Override
				public void onCancel() {
					if (finalForceLogout) {
						logout();
					}
				}

			});
			licenseAlert.show(getSupportFragmentManager(), TrialLicenseAlert.class.getSimpleName());
		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	/**
	 * Runs loadData off the UI thread, then fillData. The common data, db options and menus from
	 * loadData must be ready before fillData builds the menu and tabs.
	 */
	private void loadMainScreen() {
		try {
			AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
				@Override
				public void fillData() {
					try {
						refreshSalePolicyOnOrder();

						//add fragment printOrder
						PrintOrderParentFragment printOrderParentFragment = new PrintOrderParentFragment();
						// Print-order fragment is added with a tag so it can be found again by
						// class name.
						getSupportFragmentManager().p()
								.c(R.id.frMain, printOrderParentFragment,
										PrintOrderParentFragment.class.getSimpleName())
								.j();
						//la Non Vn thi add check item
						if (PermissionManager.getInstance().isNonVietnamOnline()) {
							PrintCheckItemFragment printCheckItemFragment = new PrintCheckItemFragment();
							getSupportFragmentManager().p()
									.c(R.id.frMain, printCheckItemFragment,
											PrintCheckItemFragment.class.getSimpleName())
									.j();
						}

						setupNavigationMenu();
						setupTabsByRole();
						SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
						checkTimeZone();
						// Notification count failure is caught here so the rest of startup still
						// runs.
						try {
							updateCashierBadge(NotificationHelper.syncAndCountNotifications(MainActivity.this));
							NotificationHelper.pullNotifications();
						} catch (Exception ex) {
							MISACommon.handleException(ex);
						}
						ISMAC.setOnReceivedNotification(new OnReceivedNotification() {
							@Override
							public void onReceiced(List<NotificationEntity> notificationEntities) {
								// Empty or null batches are ignored. Otherwise notifications are
								// stored, recounted, and the badge is updated on the UI thread
								// because this callback may not come on it.
								try {
									if (notificationEntities != null && !notificationEntities.isEmpty()) {
										List<Notification> notifications = new ArrayList<>();
										for (NotificationEntity entity : notificationEntities) {
											notifications.add(OrderConverter.toNotification(entity));
										}
										SQLiteNotificationBL.getInstance().update(notifications);
										int number = SQLiteNotificationBL.getInstance().getNumNotification();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												updateCashierBadge(number);
											}
										});

									}
								} catch (Exception ex) {
									MISACommon.handleException(ex);
								}
							}
						});
						// checkRunnable runs 2 seconds after startup.
						handler.postDelayed(checkRunnable, 2000);
						MSDBManagerEventSourcing.initEventSoucing(true);
						try {
							if (AppConfig.isFirebaseConnectionLogEnabled()) {
								MSDBManagerConnectionLog.initConnectionLog(true);
							}
						} catch (Exception ex) {
							MISACommon.handleException(ex);
						}
						networkMonitorOn = SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption();
						startNetworkService();
						resultReceiver = new LogoutResultReceiver(MainActivity.this, null);
						checkAdminTrialReminder();
						fetchPocOption();
						fetchSuggestInventoryOption();
						VersionCheckService.getInstance().setRunning(false);
						SyncErrorDialog.getManager().clear();
						// Screen size and info are measured only on the first resume.
						if (firstResume) {
							MISACommon.initScreenSize(getWindowManager());
							MISACommon.initScreenInfo(MainActivity.this, getWindowManager());
						}
						KitchenPrintBusiness.init();

						// Loading overlay is hidden after 1 second. Tax and license checks come
						// after it, so their dialogs show over the finished screen.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									// ẩn loading
									contentFrame.setVisibility(View.GONE);
									firstLoadingViLayout.setVisibility(View.GONE);
									if (PermissionManager.getInstance().needCheckDeviceTaxInfo()) {
										checkDeviceTaxInfo();
									}
									checkLicense();
								} catch (Exception ex) {
									MISACommon.handleException(ex);
								}
							}
						}, 1000);
						if (PermissionManager.getInstance().hasServicePermission()) {
							CommonService.getInstance().startBackgroundTask();
						}
						if(PermissionManager.getInstance().isBookingMode()){
							avatarIcon.setImageResource(R.drawable.ic_booking);
						}else {
							avatarIcon.setImageResource(R.drawable.ic_vector_5food);
						}

						// Compares the cached login type with the one in db options. The dialog
						// decides whether they differ.
						LoginMode cacheLoginMode = LoginMode.getLoginMode(CukcukCache.getInstance().getInt("Cache_LoginType"));
						LoginMode loginModePref = LoginMode.getLoginMode(MISACommon.dbOptionValues.getLoginMode());
						showModeChangeDialog(cacheLoginMode, loginModePref);

					} catch (Exception ex) {
						MISACommon.handleException(ex);
					}
				}

				@Override
				public void loadData() {
					try {

						MISACommon.initCommonData();

						loadDbOptions();
						loadCommonParam();
						checkStockUpdateDate();
						reloadInventoryItems(true);
						reloadSalePrices(false);
						loadOrderMenuCategories();

						MSDBManager.getSingleton().checkDataBaseVersion();

						NetworkLogger.getInstance().log(NetworkLogger.NetworkLogEvent.OnCreate);
						loadDefaultLocations();
						loadRoleMapping();
					} catch (Exception ex) {
						MISACommon.handleException(ex);
					}
				}
			});
		} catch (Exception ex) {
			MISACommon.handleException(ex);
		}
	}

	private void refreshScreen() {
		reloadOrderList();
	}

	private void showKitchenBarHistory() {
		try {
			Bundle bundle = new Bundle();
			MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_KitchenBarSendingLog", bundle);
			kitchenBarHistoryDialog = new SendKitChenBarHistoryDialog();
			kitchenBarHistoryDialog.show(getSupportFragmentManager());
		} catch (Exception ex) {
			try {
				MISACommon.handleException(ex);
			} catch (Exception e) {
				MISACommon.handleException(e);
			}
		}
	}


	/**
	 * Success events apply synced data. Other types go to the error handler. An open sync dialog
	 * is told the result in both cases.
	 */
	private void handleReloadEvent(OnReloadEvent event, List<String> errorItems) {
		try {
			if (event != null) {
				int type = event.getType();
				if (type == EnumSyncErrorType.Success.getValue()) {
					handleSyncData(event.getContent(), errorItems);
				} else {
					// xử lý lỗi
					handleSyncError(type);
				}
				// gọi nếu dialog đớng mở
				SyncDialog syncDialog = SyncDialog.instance;
				if (syncDialog != null) {
					syncDialog.notifiAfterSync(type);
				}
			} else {
				handleSyncData(event.getContent(), errorItems);
			}
		} catch (Exception e) {
			MISACommon.handleException(e);
		}
	}

	/**
	 * Admins can enter the tax info themselves, and a failed save logs out. Non-admins only get a
	 * notice, and closing it logs out.
	 */
	private void showTaxInfoDialog() {
		if (MISACommon.isAdmin()) {
			try {
				InvoiceContentSettingDialog dialog = new InvoiceContentSettingDialog(null, new InvoiceContentSettingDialog.IResult() {
					@Override
					public void saveSuccess() {
					}

					@Override
					public void saveFailed() {
						try {
							logout();
						} catch (Exception ex) {
							MISACommon.handleException(ex);
						}
					}
				});
				dialog.show(getSupportFragmentManager());
			} catch (Exception ex) {
				MISACommon.handleException(ex);
			}

		} else {
			ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.contact_admin_forr_register_tax_infor), new OnClickDialogListener() {
				@Override
				public void clickButtonNegative(int payType) {
				}

				@Override
				public void clickButtonPositive(int payType) {
					try {
						logout();
					} catch (Exception ex) {
						MISACommon.handleException(ex);
					}
				}
			});
			dialog.setTitle(getString(R.string.concurency_dialog_title));
			dialog.setHideCancelButton(true);
			dialog.setShowCloseButton(false);
			dialog.setAcceptText(getString(R.string.common_close));
			dialog.show(getSupportFragmentManager());
		}
	}

	private void openSettings() {
		try {
			Bundle bundle = new Bundle();
			MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_Setting", bundle);
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
		} catch (Exception ex) {
			MISACommon.handleException(ex);
		}
	}

	/**
	 * Handles two location responses. With a kind of COUNTRY it stores the country list and looks
	 * up the branch's country. A null kind is the follow-up level list and opens the restaurant
	 * info dialog.
	 */
	private void handleStarterLocations(JSONObject response, Kind kind) {
		if (response != null) {
			try {
				StarterLocationOutput locationOutput = GsonHelper.getGson().fromJson(response.toString(), StarterLocationOutput.class);
				if (locationOutput != null && locationOutput.getData() != null) {
					ArrayList<Location> locationArrayList = locationOutput.getData();

					// Null or empty data is ignored and keeps any list loaded earlier.
					if (locationArrayList != null && !locationArrayList.isEmpty()) {
						if (kind != null) {
							switch (kind) {
								case COUNTRY:
									this.locations = locationArrayList;
									if (branch == null) {
										return;
									}
									// Defaults to the first country when no name matches the
									// branch. In that case no second-level fetch starts.
									countryIndex = 0;
									for (int i = 0; i < locations.size(); i++) {
										Location location = locations.get(i);
										// Country is matched by exact name against the branch
										// name.
										if (TextUtils.equals(location.getLocationName(), branch.getBranchName())) {
											countryIndex = i;
											fetchLocation(location.getLocationID(), null);
											break;
										}
									}
									break;
							}
						} else {
							this.locations2 = locationArrayList;
							if (locations2.isEmpty()) {
								return;
							}
							// Dialog needs the country list, the second-level list and the branch,
							// and it opens only while the network is connected.
							if (locations == null || locations.isEmpty()) {
								return;
							}

							if (branch == null) {
								return;
							}
							try {
								if (isNetworkConnected) {
									UpdateRestaurantInfoDialog editRestaurantInfoDialog = new UpdateRestaurantInfoDialog(restaurantTypes, branch, locations, locations2, countryIndex, lastClickTime);
									editRestaurantInfoDialog.show(getSupportFragmentManager());
								}
							} catch (Exception ex) {
								MISACommon.handleException(ex);
							}
						}

					}
				}
			} catch (Exception ex) {
				MISACommon.handleException(ex);
			}
		}
	}

	private void showNotificationPopup(View view) {
		NotificationPopup notificationPopup = new NotificationPopup(this);

		notificationPopup.setOnItemClickListener((popup, noti) -> handleNotificationClick(popup, noti));
		notificationPopup.showAsDropDown(view);
	}

	private void openWorkShift() {
		try {
			Bundle bundle = new Bundle();
			MyApplication.getInstance().getAnalytics().logEvent("SlideMenu_WorkShift", bundle);
			// Shift already open: edit it. Otherwise open a new one, and only a successful save
			// marks the shift opened.
			if (AppController.isShiftOpened()) {
				showEditWorkingShiftDialog();
			} else {
				OpenShiftDialog openShiftDialog = new OpenShiftDialog();
				openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
					@Override
					public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord shiftRecord) {
						if (isSuccess) {
							AppController.setShiftOpened(true);
							dialog.dismiss();
						} else {
							showToast(R.string.common_msg_error_when_save);
						}
					}

					@Override
					public void onClickCancel(OpenShiftDialog dialog) {
						try {
							dialog.dismiss();
						} catch (Exception ex) {
							MISACommon.handleException(ex);
						}
					}

					@Override
					public void onForceFinish(OpenShiftDialog dialog) {
					}
				});
				openShiftDialog.show(getSupportFragmentManager());
			}
		} catch (Exception ex) {
			MISACommon.handleException(ex);
		}
	}

	private void showAbout() {
		MISACommon.callHotline(this);
	}

	private void showWeighItemList() {
		try {
			new ListRequireWeighItemDialog().show(getSupportFragmentManager(),
					ListRequireWeighItemDialog.class.getSimpleName());
		} catch (Exception ex) {
			MISACommon.handleException(ex);
		}
	}

	/**
	 * Clears cached options, menu buttons and shared state, and stops sync before going back to
	 * login. NEW_TASK with CLEAR_TASK removes every activity in the task, so back does not return
	 * here.
	 */
	private void logout() {
		// Null check is for readability only, since assigning null is harmless either way.
		if (MISACommon.dbOption != null) {
			MISACommon.dbOption = null;
		}
		if (MISACommon.orderMenuButtons != null) {
			MISACommon.orderMenuButtons.clear();
		}
		MISACommon.clearCache();
		SharedStateManager.getInstance().release();
		SynchronizeController.getInstance().stopSyncData();
		finish();
		Intent intent = new Intent(this, LoginV2Activity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		MyApplication.getInstance().getAnalytics().logScreen(this, "Màn hình đăng xuất", "Màn hình đăng xuất");
	}

	private void openSelfBooking() {
		Intent intent = new Intent(this, SelfBookingActivity.class);
		startActivity(intent);
	}

	/**
	 * Index fields go back to their starting values before tabs are rebuilt. lastSelectedIndex of
	 * -1 means no tab is selected yet.
	 */
	private void resetMainTabs() {
		try {
			orderTabIndex = 0;
			mapTabIndex = 0;
			serveTabIndex = 0;
			receiptTabIndex = 0;
			lastSelectedIndex = -1;

			// Old listeners, tabs and pages are removed first so setupTabsByRole does not add
			// duplicates.
			viewPager.clearOnPageChangeListeners();
			tabLayout.removeAllTabs();
			bottomTabLayout.removeAllTabs();
			viewPager.removeAllViews();

			setupTabsByRole();
		} catch (Exception ex) {
			MISACommon.handleException(ex);
		}
	}

	/**
	 * Negative button logs out and positive button retries the device tax check, so the user
	 * cannot stay without a registered device.
	 */
	private void showRetryRegisterDialog() {
		try {
			ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.retry_check_device_register_tax_info), new OnClickDialogListener() {
				@Override
				public void clickButtonNegative(int payType) {
					try {
						logout();
					} catch (Exception ex) {
						MISACommon.handleException(ex);
					}
				}

				@Override
				public void clickButtonPositive(int payType) {
					try {
						checkDeviceTaxInfo();
					} catch (Exception ex) {
						MISACommon.handleException(ex);
					}
				}
			});
			dialog.setTitle(getString(R.string.concurency_dialog_title));
			dialog.show(getSupportFragmentManager());
		} catch (Exception ex) {
			MISACommon.handleException(ex);
		}
	}

}
