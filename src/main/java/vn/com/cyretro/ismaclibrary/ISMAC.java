/*
 * Pulls notifications from a remote HTTP service and reports view and device data to it. It keeps
 * its state in one private SharedPreferences file and in static fields. getNotificationFromiSMAC
 * and sendView are the entry points, and each stores the caller's context in _contextApp. Every
 * preference helper, the dialog and the detail download depend on that field, so one entry point
 * must run before the getters and setters here work. getURL gathers device and user facts into a
 * RequestEntity, and builderUri turns that entity into a query string. Network calls run on new
 * threads, and their results go to XMLHelper storage, the preferences, the listener and, for a
 * forced notification, a full-screen dialog reached through runOnUiThread.
 */
package vn.com.cyretro.ismaclibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import vn.com.cyretro.ismaclibrary.listener.OnReceivedNotification;
import vn.com.cyretro.ismaclibrary.notification.NotificationActivity;
import vn.com.cyretro.ismaclibrary.notification.NotificationDetailDialog;
import vn.com.cyretro.ismaclibrary.notification.NotificationEntity;
import vn.com.cyretro.ismaclibrary.notification.XMLHelper;

public class ISMAC {
	/**
	 * This is the only listener slot. getNotificationFromiSMAC calls it with each non-empty batch,
	 * on the background thread that parsed the batch.
	 */
	private static OnReceivedNotification onReceivedNotification;

	/**
	 * @return the onReceivedNotification
	 */
	public static OnReceivedNotification getOnReceivedNotification() {
		return onReceivedNotification;
	}

	/**
	 * 
	 * @param onReceivedNotification
	 *            the onReceivedNotification to set
	 */
	public static void setOnReceivedNotification(
			OnReceivedNotification onReceivedNotification) {
		ISMAC.onReceivedNotification = onReceivedNotification;
	}

	/**
	 * These are keys inside the file opened by getGCMPreferences, and every getter and setter
	 * below reads and writes through them.
	 */
	static final String TOTAL_NOTIFICATION = "total_notification";
	static final String LASTPULL_DATE = "lastpull_date";
	static final String PROPERTY_APP_VERSION = "appVersion";
	static final String APPID = "AppID";
	static final String APPPACKAGENAME = "AppPackageName";
	static final String CONTENTDETAIL = "ContentDetail";

	/**
	 * Returns the stored ID, or an empty string when none was saved or reading throws, for example
	 * while _contextApp is still null.
	 */
	public static String GetAppID(Context context) {
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			String registration = prefs.getString(APPID, "");
			return registration;
		} catch (Exception e) {
			return "";
		}
	}

	public static String GetContentDetail(Context context) {
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			String content = prefs.getString(CONTENTDETAIL, "");
			return content;
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * Returns the stored last pull date, or the minimum date when none is
	 * stored.
	 */
	public static String GetLastDatePullData(Context context) {
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			String registration = prefs.getString(LASTPULL_DATE, "");
			// An empty value means no pull has been recorded yet, so the minimum date is returned
			// as ISO text and builderUri then asks for everything after it.
			if (MISAISMACCommon.isNullOrEmpty(registration)) {
				Log.i(TAG, "Last pull date not found.");
				registration = MISAISMACCommon.convertDateToISOString(MISAISMACCommon.getMinDate());
			} 
			return registration;
		} catch (Exception e) {
			// Any failure, including a null _contextApp, also falls back to the minimum date
			// rather than propagating.
			return MISAISMACCommon.convertDateToISOString(MISAISMACCommon.getMinDate());
		}
	}

	public static String GetPackageName(Context context) {
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			String appPackageName = prefs.getString(APPPACKAGENAME, "");
			return appPackageName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * This is the unread count and defaults to 0; getContentDetailAndShowFullScreen lowers it by
	 * one each time a detail is opened.
	 */
	public static int GetTotalNotification(Context context) {
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			int intTotallNotification = prefs.getInt(TOTAL_NOTIFICATION, 0);
			return intTotallNotification;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * set application id
	 * 
	 * @param context
	 * @param appID
	 */
	public static void SetAppID(Context context, String appID) {
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			Editor editor = prefs.edit();
			editor.putString(APPID, appID);
			// commit writes synchronously before returning. Every setter here swallows all
			// exceptions, so a failed write leaves the old value without any signal.
			editor.commit();
		} catch (Exception e) {
		}

	}

	/**
	 * set notification detail content
	 * 
	 * @param context
	 * @param content
	 */
	public static void SetContentDetail(Context context, String content) {
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			Editor editor = prefs.edit();
			editor.putString(CONTENTDETAIL, content);
			editor.commit();
		} catch (Exception e) {
		}

	}

	public static void SetLastDatePullData(Context context, Date Date) {
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			// Date.toString runs inside the try, so a null Date throws here and the stored value
			// stays unchanged.
			Log.i(TAG, "Set last Pull date " + Date.toString());
			Editor editor = prefs.edit();
			// The date is stored as ISO text so that GetLastDatePullData and
			// convertISOStringToDate can read it back.
			editor.putString(LASTPULL_DATE,
					MISAISMACCommon.convertDateToISOString(Date));
			editor.commit();
		} catch (Exception e) {
		}
	}

	public static void SetPackageName(Context context, String appPackageName) {
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			Editor editor = prefs.edit();
			editor.putString(APPPACKAGENAME, appPackageName);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * set total notification
	 * 
	 * @param context
	 * @param totalNotification
	 */
	public static void SetTotalNotification(Context context,
			int totalNotification) {
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			Editor editor = prefs.edit();
			editor.putInt(TOTAL_NOTIFICATION, totalNotification);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * This key holds the push registration ID. storeRegistrationId saves it together with
	 * PROPERTY_APP_VERSION, and getRegistrationId checks the pair.
	 */
	static final String PROPERTY_REG_ID = "registration_id";

	static final String TAG = "GCMISMAC";

	/**
	 * showPopupFullScreen creates this once with _contextApp and afterwards only changes its title
	 * and content.
	 */
	static NotificationDetailDialog dialog;
	static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Set by getNotificationFromiSMAC and sendView and cleared by destroy. The detail download
	 * casts it to Activity, so it must be an Activity when a detail is shown.
	 */
	static Context _contextApp;

	/**
	 * Holds the latest registration ID read by the entry points, which pass it on to
	 * registerInBackground and the URL builders.
	 */
	static String regid;
	SharedPreferences prefs;

	/**
	 * Builds the request URL, either for pulling notifications or for
	 * collecting data.
	 * 
	 * @param context
	 * @param request
	 * @param isNotification
	 * @return the URL, or null on failure
	 */
	static String builderUri(Context context, RequestEntity request,
			boolean isNotification) {
		try {
			Uri.Builder builder = new Uri.Builder();
			String pathString = "";
			// Only the page differs by purpose: a notification pull uses GetNotification.aspx and
			// data collection uses collectData.aspx.
			if (isNotification) {
				pathString = "GetNotification.aspx";
			} else {
				pathString = "collectData.aspx";
			}
			// Each RequestEntity field becomes one query parameter, and appendQueryParameter
			// percent-encodes each value. The registration ID is sent under the name
			// AndroidPushID.
			builder.scheme("http")
					.authority("notifications.example")
					.appendPath(pathString)
					.appendQueryParameter("RequestID", request.getRequestID())
					.appendQueryParameter("ApplicationID",
							request.getApplicationID())
					.appendQueryParameter("ApplicationVersion",
							request.getApplicationVersion())
					.appendQueryParameter("UUID", request.getUUID())
					.appendQueryParameter("UserAge",
							String.valueOf(request.getUserAge()))
					.appendQueryParameter("UserGender",
							String.valueOf(request.getUserGender()))
					.appendQueryParameter("UserLanguage",
							request.getUserLanguage())
					.appendQueryParameter("UserCountry",
							request.getUserCountry())
					.appendQueryParameter("UserProvince",
							request.getUserProvince())
					.appendQueryParameter("DeviceBrandName",
							request.getDeviceBrandName())
					.appendQueryParameter("DeviceModel", request.getDeviceModel())
					.appendQueryParameter("OSName", request.getOSName())
					.appendQueryParameter("OSVersion", request.getOSVersion())
					.appendQueryParameter("DeviceScreenResolution",
							request.getDeviceScreenResolution())
					.appendQueryParameter("DeviceScreenColor",
							request.getDeviceScreenColor())
					.appendQueryParameter("NetworkPovicer",
							request.getNetworkPovicer())
					.appendQueryParameter("DeviceInputType",
							request.getDeviceInputType())
					.appendQueryParameter("WPPushNotificationUri",
							request.getWPPushNotificationUri())
					.appendQueryParameter("ViewName", request.getViewName())
					.appendQueryParameter("AndroidPushID",
							request.getGCMDeviceID()).appendQueryParameter("IP",
							request.getIP())
					.appendQueryParameter("OrganizationCode",
							request.getOrganizationCode())
					.appendQueryParameter("UserName", request.getUserName());
			;
			// Only notification pulls carry a lower time bound and ask for a JSON reply.
			// GetLastDatePullData needs _contextApp to read the stored date.
			if (isNotification) {
				Date fromDate = MISAISMACCommon.convertISOStringToDate(GetLastDatePullData(context));
				// Adds 10000 ms so the window starts ten seconds after the newest stored push; a
				// saved 10:00:00 becomes a request from 10:00:10, so that notification is not
				// pulled again.
				fromDate.setTime(fromDate.getTime() + 10000);
				builder.appendQueryParameter("LastdatePullData",
						MISAISMACCommon.convertDateToISOString(fromDate));
				builder.appendQueryParameter("Jsontype", "true");
			}

			String uri = builder.build().toString();
			return uri;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Checks whether Google Play Services are available on the device.
	 */
	private static boolean checkPlayServices() {
		try {
			// This reads _contextApp, so it works only after an entry point has stored a context.
			// Any status other than SUCCESS counts as unavailable.
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(_contextApp) == ConnectionResult.SUCCESS) {
				return true;
			} 
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// A missing package becomes a RuntimeException, which storeRegistrationId and
			// getRegistrationId catch in their own try blocks.
			return packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * These fields hand values between threads. getNotificationFromiSMAC sets notifyDetailUri, the
	 * detail download sets the title and content, and the two runnables below read them when they
	 * run.
	 */
	static String titleFullScreen = "";
	static String contentDetailFullScreen = "";
	static String notifyDetailUri = "";
	/**
	 * This runs on the UI thread when a pulled notification is force-read, and it immediately
	 * starts another background download for notifyDetailUri.
	 */
	private static Runnable CallShowFullScreen = new Runnable() {

		@Override
		public void run() {
			try {
				getContentDetailAndShowFullScreen(notifyDetailUri);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * The detail download posts this once titleFullScreen and contentDetailFullScreen hold the
	 * fetched values, so the dialog is built on the UI thread.
	 */
	private static Runnable ShowFullScreen = new Runnable() {

		@Override
		public void run() {
			try {
				showPopupFullScreen(titleFullScreen, contentDetailFullScreen);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Loads the notification detail, stores it and shows it full screen.
	 * 
	 * @param detailUri
	 */
	public static void getContentDetailAndShowFullScreen(final String detailUri) {
		// The work runs on a new thread, so the caller returns at once and the result appears only
		// through the dialog and XML storage.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpParams params = new BasicHttpParams();
					HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
					// Both the connect timeout and the read timeout are 600000 ms, which is ten
					// minutes.
					HttpConnectionParams.setConnectionTimeout(params, 600000);
					HttpConnectionParams.setSoTimeout(params, 600000);
					HttpClient client = new DefaultHttpClient(params);
					// The flag is appended after an ampersand, so detailUri is expected to already
					// contain a query string.
					HttpGet httpget = new HttpGet(detailUri + "&jsontype=true");
					HttpResponse response = FirebasePerfHttpClient.execute(
							client, httpget);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(response.getEntity()
										.getContent(), StandardCharsets.UTF_8));
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line);
						}
						// The lines are joined without separators and parsed as one JSON object,
						// and any missing key throws into the empty catch.
						JSONObject object = new JSONObject(sb.toString());
						int totalNotification = GetTotalNotification(_contextApp);
						// Opening a detail counts as reading one notification: the stored total
						// drops by one, for example from 3 to 2, and the broadcast helper then
						// announces the new count.
						SetTotalNotification(_contextApp, totalNotification - 1);

						MISAISMACCommon.raiseLocalBroadcast_CountNotifycation(_contextApp);

						int NotificationID = object.getInt("NotificationID");
						NotificationEntity notif = new NotificationEntity();
						notif.setContentDetail(object.getString("ContentDetail"));
						notif.setCreateDate(object.getString("PushDate"));
						notif.setDetailUri(detailUri);
						// The entity is marked both force-read and read, because it is being shown
						// now.
						notif.setForceRead(true);
						notif.setNotificationID(object.getInt("NotificationID"));
						notif.setRead(true);
						notif.setSubContent(object.getString("SubContent"));
						notif.setTitle(object.getString("Title"));

						contentDetailFullScreen = object
								.getString("ContentDetail");
						titleFullScreen = object.getString("Title");

						XMLHelper xmlHelper = new XMLHelper();
						// A stored notification only has its read flag, sub content and detail
						// updated; otherwise the whole entity is added, so the same ID is not
						// stored twice.
						if (xmlHelper.checkExistNote(_contextApp,
								Integer.toString(notif.getNotificationID()))) {
							xmlHelper.updateNoteXMLFileNotification(_contextApp,
									Integer.toString(NotificationID), true,
									object.getString("SubContent"),
									contentDetailFullScreen);
						} else {
							xmlHelper.addNoteXMLFileNotificaiton(_contextApp,
									notif);
						}

						((Activity) _contextApp).runOnUiThread(ShowFullScreen);
					}
				} catch (Exception ex) {
				}
			}
		}).start();

	}

	private static SharedPreferences getGCMPreferences(Context context) {
		// This ignores its parameter and always opens the private file named after
		// NotificationActivity through _contextApp. When _contextApp is null it throws, and every
		// caller catches that and returns its default.
		final SharedPreferences prefs = _contextApp.getSharedPreferences(
				NotificationActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		return prefs;
	}

	/**
	 * Pulls new notifications from the server, stores them and notifies the
	 * listener.
	 */
	public static void getNotificationFromiSMAC(final Context context, final UserISMAC userISMAC, final String viewName, final String appID) {
		
		// This must come before any preference call below, because getGCMPreferences reads
		// _contextApp.
		_contextApp = context;

		SetPackageName(_contextApp, context.getPackageName());
		// Without a network or Play Services nothing is requested and the listener is not called.
		if (MISAISMACCommon.checkNetwork(context) && checkPlayServices()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						HttpParams params = new BasicHttpParams();
						HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
						HttpConnectionParams.setConnectionTimeout(params, 600000);
						HttpConnectionParams.setSoTimeout(params, 600000);
						HttpClient client = new DefaultHttpClient(params);
						 String url = null;
						 // With no usable registration, registerInBackground starts its own
						 // thread. The re-read right after does not wait for that thread to
						 // finish.
						 regid = getRegistrationId(context);
						 if (regid == null) {
							 registerInBackground(context, userISMAC, viewName, appID);
							 regid = getRegistrationId(context);
							 url = getURL(context, userISMAC, viewName, appID, regid, true);
						 } else {
							 url = getURL(context, userISMAC, viewName, appID, regid, true);
						 }
						HttpGet httpget = new HttpGet(
								url);
						HttpResponse response = FirebasePerfHttpClient.execute(
								client, httpget);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							StringBuilder stringBuilder = new StringBuilder();
							InputStream content = response.getEntity()
									.getContent();
							InputStreamReader inputStreamReader = new InputStreamReader(
									content, HTTP.UTF_8);
							BufferedReader rd = new BufferedReader(
									inputStreamReader);
							String line = "";
							while ((line = rd.readLine()) != null) {
								stringBuilder.append(line);
							}

							String jsonResponse = stringBuilder.toString();
							// An empty body skips parsing. A non-empty body must be a JSON array,
							// and anything else throws into the outer catch.
							if (!MISAISMACCommon.isNullOrEmpty(jsonResponse)) {
								JSONTokener tokener = new JSONTokener(
										jsonResponse);
								JSONArray json = new JSONArray(tokener);
								if (json.length() > 0) {
									// maxDate starts at the last pull date and is raised to the
									// newest PushDate in the batch. For example, a stored 09:00
									// and pushes at 09:30 and 10:15 give 10:15.
									Date maxDate = MISAISMACCommon.convertISOStringToDate(GetLastDatePullData(context));
									if (maxDate == null) {
										maxDate = new Date();
										maxDate.setTime(MISAISMACCommon.getMinDate().getTime());
									}
									List<NotificationEntity> lstNotificationEntities = new ArrayList<NotificationEntity>();
									boolean blnIsForceRead = false;
									XMLHelper xmlHelper = new XMLHelper();
									for (int index = 0; index < json.length(); index++) {
										NotificationEntity notificationEntity = new NotificationEntity();
										JSONObject object = json
												.getJSONObject(index);

										notificationEntity
												.setNotificationID(object
														.getInt("NotificationID"));
										notificationEntity.setTitle(object
												.getString("Title"));
										notificationEntity
												.setSubContent(object
														.getString("SubContent"));
										notificationEntity.setDetailUri(object
												.getString("DetailUri"));
										notificationEntity.setCreateDate(object
												.getString("PushDate"));
										notificationEntity.setForceRead(object
												.getBoolean("IsForceRead"));
										// List entries start unread with no detail text; the
										// detail is fetched later through its DetailUri.
										notificationEntity.setContentDetail("");
										notificationEntity.setRead(false);

										if (maxDate
												.compareTo(MISAISMACCommon
														.convertISOStringToDate(notificationEntity
																.getCreateDate())) < 0) {
											maxDate.setTime(MISAISMACCommon
													.convertISOStringToDate(
															notificationEntity
																	.getCreateDate())
													.getTime());
										}
										// If several entries are force-read, the last one in array
										// order sets notifyDetailUri.
										if (notificationEntity.isForceRead()) {
											blnIsForceRead = true;
											notifyDetailUri = notificationEntity
													.getDetailUri();
										}
										// Each entry is written to XML storage as soon as it is
										// parsed, before the listener hears about the batch.
										xmlHelper.addNoteXMLFileNotificaiton(
												context, notificationEntity);
										lstNotificationEntities.add(notificationEntity);
									}

									// update lstnotification
									if (onReceivedNotification != null) {
										// The listener receives the whole batch once, still on the
										// background thread.
										onReceivedNotification
												.onReceiced(lstNotificationEntities);
									}
									// The date is saved only after the whole loop. If parsing
									// throws partway, the old date stays and the next pull asks
									// for the same window.
									SetLastDatePullData(_contextApp, maxDate);
									// The detail download is started through CallShowFullScreen on
									// the caller's thread, so context must be an Activity here;
									// otherwise the cast throws into the catch.
									if (blnIsForceRead) {
										if (!MISAISMACCommon
												.isNullOrEmpty(notifyDetailUri)) {
											((Activity) context)
													.runOnUiThread(CallShowFullScreen);
										}
									}
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
		}
	}

	private static String getRegistrationId(Context context) {
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			String registrationId = prefs.getString(PROPERTY_REG_ID, "");
			if (registrationId == null) {
				Log.i(TAG, "Registration not found.");
				return null;
			}
			// A registration stored under another app version is treated as
			// missing.
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
					Integer.MIN_VALUE);
			// getAppVersion can throw a RuntimeException, and the catch below turns it into null,
			// the same result as having no registration.
			int currentVersion = getAppVersion(context);
			if (registeredVersion != currentVersion) {
				Log.i(TAG, "App version changed.");
				return null;
			}
			return registrationId;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Collects device and user data into a request URL.
	 * 
	 * @param context
	 * @param user
	 * @param viewName
	 * @param appID
	 * @param registrationId
	 * @param isNotification
	 * @return the URL, or null on failure
	 */
	static String getURL(Context context, UserISMAC user, String viewName,
			String appID, String registrationId, boolean isNotification) {
		try {
			{
				// A new entity is built on each call, and RequestID is always sent empty.
				RequestEntity request = new RequestEntity();
				request.setRequestID("");
				request.setApplicationID(appID);
				request.setGCMDeviceID(registrationId);
				PackageManager mPackageManager = context.getPackageManager();
				PackageInfo packageInfo;
				try {
					// If the package lookup fails, the version stays unset and the rest of the
					// request is still built.
					String versionName = "";
					packageInfo = mPackageManager.getPackageInfo(
							context.getPackageName(), 0);
					versionName = packageInfo.versionName;
					request.setApplicationVersion(versionName);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}

				request.setUUID(Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID));
				// This is the readable country name of the default locale, not its two-letter
				// code.
				request.setUserCountry(Locale.getDefault().getDisplayCountry());
				// Without an explicit view name, the caller's class simple name is used; for
				// example, an Activity named MainActivity reports MainActivity.
				if (null == viewName) {
					request.setViewName(context.getClass().getSimpleName());
				} else {
					request.setViewName(viewName);
				}
				
				// With no user, the language, age, gender, organization and user name keep
				// whatever defaults RequestEntity has.
				if (user != null) {
					request.setUserLanguage(user.getUserLanguage());
					request.setUserAge(user.getUserAge());
					request.setUserGender(user.getUserGender());
					request.setOrganizationCode(user.getOrganizationCode());
					request.setUserName(user.getUserName());
				}

				request.setOSName("Android");
				request.setOSVersion(Build.VERSION.RELEASE);
				request.setDeviceBrandName(Build.BRAND);
				request.setDeviceModel(Build.MODEL);
				Display display = ((WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay();
				int width = display.getWidth(); // deprecated
				int height = display.getHeight(); // deprecated
				// The default display size in pixels is joined as width x height, for example
				// 1080x1920.
				request.setDeviceScreenResolution(String.valueOf(width) + "x"
						+ String.valueOf(height));

				String ip = MISAISMACCommon.getWIFIIP(context);
				if ((null == ip) || ip.equalsIgnoreCase("0.0.0.0")) {
					ip = MISAISMACCommon.getMobileIP();
				}
				request.setIP(ip);
				String url = null;

				if (isNotification) {
					url = builderUri(context, request, true);
				} else {
					url = builderUri(context, request, false);
				}

				if (null != url) {
					// Every occurrence of the four letters null anywhere in the URL is deleted;
					// for example, a part reading UserName=null becomes UserName=.
					url = url.replace("null", "");
				}
				return url;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void registerInBackground(final Context context,
			final UserISMAC user, final String viewName, final String appID) {
		// This saves regid when it is set and then sends the collection data, and sendDataToServer
		// starts yet another thread for the request.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					if (regid != null) {
						storeRegistrationId(_contextApp, regid);
						 Log.w("URL", regid);
					}
					sendDataToServer(context, user, viewName, appID, regid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Sends the collected data to the server on a background thread.
	 * 
	 * @return the request URL
	 */
	private static String sendDataToServer(Context context,
			UserISMAC user, String viewName, String appID, String regid) {
		String url = null;
		try {
			// Only the URL is built here, and the request runs on a RequestServer thread. The
			// returned URL therefore says nothing about delivery, and a null URL is skipped by
			// RequestServer.
			url = getURL(context, user, viewName, appID, regid, false);
			Thread thread = new Thread(new RequestServer(url));
			thread.start();
		} catch (Exception e) {
			return url;
		}
		return url;
	}

	/**
	 * Reports a view to the server.
	 * 
	 * @return the request URL, an empty string when nothing was sent, or
	 *         "ERROR"
	 */
	public static String sendView(Context context, UserISMAC user,
			String viewName, String appID) {
		// An empty string comes back whenever no send was started here, including the registration
		// path, where sending happens on another thread.
		String url = "";
		try {
			// SetAppID goes through getGCMPreferences, so _contextApp is assigned first; the app
			// ID is saved even when the checks below stop the send.
			_contextApp = context;
			SetAppID(context, appID);
			if (context != null && MISAISMACCommon.checkNetwork(context)
					&& checkPlayServices()) {
				regid = getRegistrationId(_contextApp);
				if (regid == null) {
					registerInBackground(context, user, viewName, appID);
				} else {
					url = sendDataToServer(context, user, viewName, appID,
							regid);
					Log.w(TAG, "Register success");
				}
			} else {
				Log.i(TAG, "No valid Google Play Services APK found.");
			}
		} catch (Exception e) {
			url = "ERROR";
		}
		return url;

	}

	/**
	 * 
	 * @param title
	 * @param content
	 */
	public static void showPopupFullScreen(String title, String content) {
		try {
			// The dialog is reused: the first call builds it with _contextApp, and later calls
			// only swap the title and content, so it keeps the context it was first built with.
			if (dialog == null) {
				dialog = new NotificationDetailDialog(_contextApp, title, content);
			} else {
				dialog.setTitle(title);
				dialog.setContentDetail(content);
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private static void storeRegistrationId(Context context, String regId) {
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			int appVersion = getAppVersion(context);
			Log.i(TAG, "Saving regId on app version " + appVersion);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PROPERTY_REG_ID, regId);
			editor.putInt(PROPERTY_APP_VERSION, appVersion);
			editor.commit();
		} catch (Exception e) {
		}

	}

	/**
	 * Clears the stored context and listener.
	 */
	public static void destroy() {
		// Only these two references are cleared; dialog, regid and the hand-off strings keep their
		// values, so a later call needs an entry point to supply a context again.
		_contextApp = null;
		onReceivedNotification = null;
	}

	/**
	 * Sends one fire-and-forget GET for a prebuilt URL. Only HTTP 200 is logged, and other
	 * statuses and exceptions leave no result for any caller.
	 */
	static class RequestServer implements Runnable {

		String _url;

		public RequestServer(String url) {
			_url = url;
		}

		@Override
		public void run() {
			try {
				// A null or empty URL, such as one from a failed getURL, sends nothing.
				if (!MISAISMACCommon.isNullOrEmpty(_url)) {
					HttpParams params = new BasicHttpParams();
					HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
					HttpConnectionParams.setConnectionTimeout(params, 600000);
					HttpConnectionParams.setSoTimeout(params, 600000);

					HttpClient client = new DefaultHttpClient(params);
					HttpGet httpget = new HttpGet(_url);

					HttpResponse response = FirebasePerfHttpClient.execute(
							client, httpget);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Log.w("CollectData", "Sucess");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
