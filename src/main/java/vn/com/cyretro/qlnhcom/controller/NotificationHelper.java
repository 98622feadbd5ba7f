/*
 * Moves notifications between the ISMAC library, a web service and the local SQLite notification
 * store. syncAndCountNotifications fetches from ISMAC, merges the results with stored rows by
 * ISMAC ID and returns the stored count. pullNotifications asks the web service for items since
 * the last saved pull time and drops those already stored. It may open a full-screen popup for a
 * force-read item, then hands the rest to the ISMAC received-notification callback. The pull time
 * lives in CukcukCache as a formatted string; it is written on each accepted response and read
 * before the next request. Outside the Vietnam national setting, ISMAC sync and view tracking are
 * skipped.
 */
package vn.com.cyretro.qlnhcom.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.MISAISMACCommon;
import vn.com.cyretro.ismaclibrary.UserISMAC;
import vn.com.cyretro.ismaclibrary.enums.ENotificationType;
import vn.com.cyretro.ismaclibrary.notification.NotificationEntity;
import vn.com.cyretro.ismaclibrary.notification.XMLHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.NotificationStatus;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.Notification;
import vn.com.cyretro.qlnhcom.object.UserLogin;
import vn.com.cyretro.qlnhcom.service.CommonService;

public class NotificationHelper {
	/**
	 * App identifier passed to the ISMAC calls in this class.
	 */
	private static String appCode = "CUKCUK.VN_MOBILE_SALE";

	/**
	 * Huy service ISMAC
	 */
	public static void destroyIsmac() {
		ISMAC.destroy();
	}

	/**
	 * Parse noi dung chi tiet
	 */
	private static String parseContentDetail(JSONObject response) throws JSONException {
		// The result field holds JSON encoded as a string, so it is parsed a second time to reach
		// Data; missing keys throw to the caller.
		String dataString = response.getString("GetNotificationContenDetailResult");
		JSONObject jsonObject = new JSONObject(dataString);
		return jsonObject.getString("Data");
	}

	/**
	 * Parse danh sach notification
	 */
	@NonNull
	private static List<NotificationEntity> parseNotificationList(JSONObject response) {
		// The result is never null: any parse failure is logged, and the items added so far are
		// returned.
		List<NotificationEntity> result = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(response.getString("GetListNotificationResult"));
			if (jsonObject.has("Data")) {
				String listData = jsonObject.getString("Data");
				if (!MISAISMACCommon.isNullOrEmpty(listData)) {
					JSONTokener tokener = new JSONTokener(listData);
					JSONArray jArray = new JSONArray(tokener);
					if (jArray.length() > 0) {
						for (int i = 0; i < jArray.length(); i++) {
							NotificationEntity noti = new NotificationEntity();
							JSONObject jObjChild = jArray.getJSONObject(i);
							noti.setNotificationID(jObjChild.optInt("NotificationID"));
							noti.setTitle(jObjChild.optString("Title"));
							noti.setSubContent(jObjChild.optString("SubContent"));
							noti.setDetailUri(jObjChild.optString("DetailUri"));
							noti.setCreateDate(jObjChild.optString("CreatedDate"));
							noti.setForceRead(jObjChild.optBoolean("IsForceRead"));
							// Every parsed entry starts unread, with empty detail and the CUKCUK
							// type.
							noti.setContentDetail("");
							noti.setRead(false);
							noti.setType(ENotificationType.CUKCUK.getValue());
							result.add(noti);
						}
					}
				}
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
		return result;
	}

	/**
	 * Doc thong tin lan cuoi cung pull notify tu web ve
	 */
	private static Date getLastPullDate() {
		try {
			// An empty default means no pull has happened yet, and null is then passed to the
			// service as the pull date.
			String pullDateStr = CukcukCache.getInstance().getStringOrDefault("LASTPULL_DATE_CUKCUK", "");
			if (!MISAISMACCommon.isNullOrEmpty(pullDateStr)) {
				// The pattern must match the one in saveLastPullDate; a parse failure is printed
				// and null is returned.
				return DateTimeUtils.parseCalendar(pullDateStr,
						"yyyy-MM-dd'T'HH:mm:ss").getTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// region Sync thong bao tu ISMAC.VN

	/**
	 * Dong bo notification tu imsac ve va thuc hien so sanh, tra ve tong so notification
	 *
	 * @param context context
	 */
	public static int syncAndCountNotifications(Context context) {
		try {
			// Outside Vietnam, the stored count is returned without contacting ISMAC.
			if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM)
				return SQLiteNotificationBL.getInstance().getNumNotification();

			ISMAC.getNotificationFromiSMAC(context, new UserISMAC(0, 1, MISACommon.getVietnameseLocaleTag()), null,
					appCode);
			XMLHelper xmlHelper = new XMLHelper();
			// The entities are read back through XMLHelper, not taken from the fetch call above.
			List<NotificationEntity> notificationISMAC = xmlHelper.getAllNotifications(context);

			List<Notification> listNotification = OrderConverter.toNotifications(notificationISMAC);
			List<Notification> listLocal = new ArrayList<>();
			if (listNotification != null) {
				// For each ISMAC item, a stored row with the same ISMAC ID replaces the fresh
				// copy, so the stored fields are kept; otherwise the new item is used.
				for (Notification item : listNotification) {
					Notification objDb = SQLiteNotificationBL.getInstance().getNotificationByISMACID(item.getISMACID() + "");
					if (objDb != null) {
						listLocal.add(objDb);
					} else {
						listLocal.add(item);
					}
				}
			}
			SQLiteNotificationBL.getInstance().update(listLocal);
			return SQLiteNotificationBL.getInstance().getNumNotification();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
		// Reached only when an exception was logged.
		return 0;
	}

	/**
	 * Pull notification tu web ve
	 */
	public static void pullNotifications() {
		try {
			Date pullDate = getLastPullDate();
			CommonService.getInstance().getListNotification(pullDate, new CommunicateService() {

				@Override
				public void onErrorService(String error) {
				}

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onStartService() {
				}

				@Override
				public void onResponse(JSONObject response) {
					try {

						// Only an explicit Success false stops here. A response without this key
						// still records the pull date, then parses to an empty list and returns at
						// the empty check below.
						if (response.has("GetListNotificationResult")) {
							JSONObject jsonObject = new JSONObject(response.getString("GetListNotificationResult"));
							boolean Success = jsonObject.getBoolean("Success");
							if (!Success) return;
						}
						// The pull time is stamped before filtering, so the next request starts
						// from now even when nothing new arrives.
						saveLastPullDate(new Date());
						List<NotificationEntity> listNotifications = parseNotificationList(response);
						final List<Notification> existingNotifications = SQLiteNotificationBL.getInstance().getAllNotification(AppController.currentRole);
						List<NotificationEntity> notifications = new ArrayList<>();
						// Copies into notifications only the entities whose NotificationID matches
						// no stored ISMAC ID. For example, with stored IDs 5 and 7 and incoming 5
						// and 8, only 8 is kept.
						CollectionUtils.select(listNotifications, new Predicate<NotificationEntity>() {

							@Override
							public boolean evaluate(NotificationEntity object) {
								try {
									if (existingNotifications != null) {
										for (Notification notification : existingNotifications) {
											if (notification.getISMACID() == object.getNotificationID()) {
												return false;
											}
										}
									}
								} catch (Exception e) {
									MISACommon.logException(e);
								}
								return true;
							}
						}, notifications);
						if (notifications.isEmpty()) return;
						NotificationEntity forceRead = null;
						// If several items are force-read, the last one wins; only that one is
						// marked read and shown in a popup.
						for (NotificationEntity item : notifications) {
							if (item.isForceRead()) {
								forceRead = item;
							}
						}
						if (forceRead != null) {
							forceRead.setRead(true);
							showNotificationPopup(forceRead.getNotificationID(), forceRead.getTitle());
						}
						// All new items, including the force-read one, go to the ISMAC listener.
						ISMAC.getOnReceivedNotification().onReceiced(notifications);
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}

				@Override
				public void onFinish() {
				}

				@Override
				public String getTag() {
					return null;
				}
			});

		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Lay ten dang nhap cua user dau tien, khong co thi tra ve null
	 */
	@Nullable
	private static String getCurrentUserName() {
		List<UserLogin> userLoginList = MISACommon.getListUserLogin();
		// Takes the first stored login; an empty or null list gives null.
		return userLoginList != null && !userLoginList.isEmpty() ? userLoginList.get(0).getUserName() : null;
	}

	/**
	 * Thuc hien tracking man hinh hien tai ra ISMAC.VN
	 *
	 * @param viewName String
	 * @param receiver BroadcastReceiver
	 */
	public static void sendViewAndRegisterReceiver(Context context, String viewName, BroadcastReceiver receiver) {
		// Outside Vietnam this returns before registering the receiver, so the receiver gets no
		// count broadcasts.
		if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) return;

		String companyCode = MISACommon.getOfflineCompanyCode();
		try {
			String currentUserName = getCurrentUserName();
			// A failure in sendView is only logged, and the receiver is still registered.
			ISMAC.sendView(context, new UserISMAC(0, 1, "vi-VN", companyCode, currentUserName), viewName, appCode);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
		// The receiver stays registered for local CountNotifycationChanged broadcasts until it is
		// unregistered through LocalBroadcastManager.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("CountNotifycationChanged"));
	}

	/**
	 * Ghi nho thong tin lan cuoi pull ve thong bao tu web
	 */
	private static void saveLastPullDate(Date pullDate) {
		try {
			CukcukCache.getInstance().putString("LASTPULL_DATE_CUKCUK",
					DateTimeUtils.formatDate(pullDate, "yyyy-MM-dd'T'HH:mm:ss"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// endregion

	// region show popup thong bao
	public static void showNotificationPopup(int notificationID, String appCode) {
		try {
			// Looks up the local row to avoid refetching content for a notification already
			// viewed.
			Notification notification = SQLiteNotificationBL.getInstance().getNotificationByISMACID(notificationID + "");

			// An unknown ID, or any status other than VIEWED, goes on to fetch the detail from the
			// web.
			if (notification != null && notification.getENotificationStatus() == NotificationStatus.VIEWED) {
				return;
			}
			CommonService.getInstance().getNotificationContentDetail(notificationID, new CommunicateService() {
				@Override
				public void onErrorService(String error) {
				}

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onStartService() {
				}

				@Override
				public void onResponse(JSONObject response) {
					try {
						String contentDetail = parseContentDetail(response);
						// An empty detail shows no popup; the appCode here is the method
						// parameter, not the class field.
						if (!TextUtils.isEmpty(contentDetail)) {
							ISMAC.showPopupFullScreen(appCode, contentDetail);
						}
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}

				@Override
				public void onFinish() {
				}

				@Override
				public String getTag() {
					return null;
				}
			});
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}
	//endregion
}
