/*
 * Android application object that sets up process-wide services once in onCreate and then hands
 * out shared resources on demand. onCreate first stores the static instance and context, then sets
 * the file logger, clears image caches, starts MISALogger and the command/event bus, connects the
 * SunMi printer driver, subscribes to remote config updates and installs the RxJava error handler.
 * The database access objects, the Volley queue and the helper are built on first request and
 * cached in fields, and all database access objects share one date parser. The static getters
 * return null until onCreate has run.
 */
package vn.com.cyretro.qlnhcom.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

import java.util.Date;

import handler.LogoLocationEvent;
import handler.BaseDialog;
import handler.LogoImageEvent;
import handler.KitchenPrintHelper;
import handler.TextChangeEvent;
import handler.CommandHandler;
import handler.EventHandler;
import handler.QueryHandler;
import handler.MessageHandler;
import helper.AppHelper;
import initializer.AppInitializer;
import libraries.sqlite.IDAL;
import libraries.sqlite.IPaserDateTime;
import libraries.sqlite.SQLiteDAL;

import logging.LogManager;
import misa.com.vn.androidcqrs.FakeBus;

import remoteconfig.RemoteConfigHelper;
import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.printerlib.sunmi.SunMiPrintDriver;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.DeviceMemoryHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.HtmlFileLogger;
import vn.com.cyretro.qlnhcom.common.FontOverride;
import vn.com.cyretro.qlnhcom.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnhcom.database.MSDBManagerEventSourcing;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public class MyApplication extends MultiDexApplication {

	/**
	 * Default Volley tag, the class's simple name, used when a caller passes an empty or null tag,
	 * so cancelAll(TAG) cancels those requests.
	 */
	public static final String TAG = MyApplication.class
			.getSimpleName();
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static MyApplication instance;
	private RequestQueue requestQueue;
	private IDAL dao;
	private FakeBus bus;
	private IDAL eventSourcingDao;
	private IDAL connectionLogDao;

	/**
	 * Returns the context captured in onCreate, or null if called earlier.
	 */
	public static Context  getAppContext(){
		return appContext;
	}
	private static Context appContext;

	static {
		// Runs once when the class loads, before any instance exists, so AppCompat can inflate
		// vector drawables from resources; a failure is only logged.
		try {
			AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	public static synchronized MyApplication getInstance() {
		return instance;
	}

	/**
	 * Joins API level, device, model with product, release and memory size into one line separated
	 * by " - "; any exception yields null rather than a partial string.
	 */
	private String buildDeviceInfo() {
		try {
			String deviceInfo = "";
			deviceInfo += "API: " + Build.VERSION.SDK_INT;
			deviceInfo += " - Device: " + Build.DEVICE;
			deviceInfo += " - Model: " + Build.MODEL + " (" + Build.PRODUCT
					+ ")";
			deviceInfo += " - RELEASE: " + Build.VERSION.RELEASE;
			deviceInfo += " - MEMORY: "
					+ DeviceMemoryHelper.getMemorySize(appContext) + "mb";
			return deviceInfo;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Registers a global handler that logs otherwise unhandled errors.
	 */
	private void registerRxErrorHandler() {
		try {
			// RxJava sends errors it cannot deliver to a subscriber to this handler; without one
			// they go to the thread's uncaught-exception handler.
			RxJavaPlugins.setErrorHandler(throwable -> logError(throwable));
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}

	}

	/**
	 * Wraps the Throwable in an Exception so errors, not only exceptions, reach the common logger.
	 */
	private static void logError(Throwable error) {
		MISACommon.logException(new Exception(error));
	}

	/**
	 * Subscribe to changes from the Firebase Remote Config service.
	 */
	private void setupRemoteConfig() {
		try {
			// Each pushed update is activated, and once activation succeeds, handed to
			// RemoteConfigHelper and applied; every failure path only logs.
			final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig
					.getInstance();
			remoteConfig.addOnConfigUpdateListener(
					new ConfigUpdateListener() {
						@Override
						public void onUpdate(@NonNull ConfigUpdate configUpdate) {
							try {
								remoteConfig.activate().addOnCompleteListener(
										task -> onConfigActivated(remoteConfig, task));
							} catch (Exception ex) {
								MISACommon.logException(ex);
							}
						}

						@Override
						public void onError(@NonNull FirebaseRemoteConfigException error) {
							MISACommon.logException(error);
						}

						private void onConfigActivated(
								FirebaseRemoteConfig remoteConfig, Task<Boolean> task) {
							try {
								// Only a successful activation is applied; the Boolean result is
								// not checked, so an update that changed nothing is applied again
								// too.
								if (task.isSuccessful()) {
									RemoteConfigHelper.setRemoteConfig(remoteConfig);
									RemoteConfigHelper.applyConfig(getApplicationContext());
								}
							} catch (Exception e) {
								MISACommon.logException(e);
							}
						}
					});
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Shared by all database access objects to convert Date values to and from text: date only,
	 * date with time to seconds, and date with time to milliseconds.
	 */
	private IPaserDateTime dateTimeParser = new IPaserDateTime() {
		@Override
		public String parserDateToString(Date date) {
			return DateTimeUtils.formatDate(date, "yyyy-MM-dd");
		}

		@Override
		public String parserDateTimeToString(Date date) {
			return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
		}

		@Override
		public String parserDateTimeToStringWithMinisecond(Date date) {
			return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss.SSS");
		}

		@Override
		public Date parserStringToDate(String value) {
			// Uses the same date-and-time pattern as parserStringToDateTime, not the date-only
			// pattern used for writing.
			return MISACommon.parseDate(value, "yyyy-MM-dd HH:mm:ss");
		}

		@Override
		public Date parserStringToDateTime(String value) {
			return MISACommon.parseDate(value,
					"yyyy-MM-dd HH:mm:ss");
		}

		@Override
		public Date parserStringToDateTimeWithMinisecond(String value) {
			return MISACommon.parseDate(value,
					"yyyy-MM-dd HH:mm:ss.SSS");
		}
	};

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Loads the secondary dex files before classes in them are needed, as required on Android
		// versions without native multidex.
		MultiDex.install(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Reapplies the LanguageManager wrapping after each configuration change; a failure is
			// logged and the change still proceeds.
			LanguageManager.getInstance().wrapContext(this);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// These come first because later steps and the static getters, such as getAppContext used
		// for the printer driver, read them.
		instance = this;
		appContext = getApplicationContext();
		HtmlFileLogger htmlFileLogger = new HtmlFileLogger(this);
		LogManager.setLogger(htmlFileLogger);

        AppInitializer.init(this);
		MultiDex.install(this);
		FontOverride.setDefaultFont(getApplicationContext(), "SANS", "font/roboto_regular.ttf");
		try {
			// Glide clears the memory cache on the main thread but requires disk cache clearing
			// off it, hence the separate thread.
			Glide.get(this).clearMemory();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Glide.get(getApplicationContext()).clearDiskCache();
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}
			}).start();

		} catch (Exception e) {
			MISACommon.logException(e);
		}

		try {
			MISALogger.initialize(this.getApplicationContext());
			MISALogger.deleteOldFile(3);
			// Registered inside the same try as logger setup, so if MISALogger throws, the bus is
			// never created and getBus returns null.
			registerBusHandlers();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Signal-strength listening starts only when the Firebase connection log flag is on.
		if (AppConfig.isFirebaseConnectionLogEnabled()) {
			NetworkLogger.getInstance().listenSignalStrength();
		}

		SunMiPrintDriver.getInstance().connect(getAppContext(),null);
		setupRemoteConfig();
		registerRxErrorHandler();

	}

    /**
     * Every queued request has caching turned off, so Volley neither reads nor stores responses in
     * its cache; the queue itself is created on first use.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

	/**
	 * If nothing was ever queued the queue is still null and nothing happens.
	 */
	public void cancelAll(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

	private AppHelper appHelper;
	/**
	 * Created on first call and reused afterwards; getAnalytics returns this same instance.
	 */
	public AppHelper getAppHelper(){
		if(appHelper==null)
			appHelper=new AppHelper(this);
		return appHelper;
	}
	/**
	 * The same helper as getAppHelper; screens that record analytics events ask for it by this name.
	 */
	public AppHelper getAnalytics(){
		return getAppHelper();
	}
	public IDAL getDao() {
		if (dao == null) {
			// Built once, for the main database path, with the "proc/" procedure folder and the
			// shared date parser.
			dao = new SQLiteDAL.DaoBuilder(MSDBManager.getSingleton().getFullPath(),
					getApplicationContext()).setProcFolder("proc/").setPaserDateTime(
					dateTimeParser).build();

		}
		return dao;
	}

	public IDAL getConnectionLogDao() {
		if (connectionLogDao == null) {
			// Same settings as getDao, but for the connection log database.
			connectionLogDao = new SQLiteDAL.DaoBuilder(MSDBManagerConnectionLog.getSingleton().getFullPath(),
					getApplicationContext()).setProcFolder("proc/").setPaserDateTime(
					dateTimeParser).build();
		}
		return connectionLogDao;
	}

	/**
	 * Returns the event-sourcing database access object, creating a new one
	 * when none exists or when isNewDb is set.
	 */
	public IDAL getEventSourcingDao(boolean isNewDb) {
		// Passing true builds a new access object even when one exists, replacing the cached one.
		if (eventSourcingDao == null || isNewDb) {
			eventSourcingDao = new SQLiteDAL.DaoBuilder(MSDBManagerEventSourcing.getSingleton().getFullPath(),
					getApplicationContext()).setProcFolder("proc/").setPaserDateTime(
					dateTimeParser).build();
			try {
				// Stores the new object's database on the manager singleton; if this fails the
				// error is logged and the new access object is still returned.
				MSDBManagerEventSourcing.getSingleton()
						.database = eventSourcingDao.getCurrentDatabaseWithNoLocalizedCollators();
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}

		return eventSourcingDao;
	}


	public String getDeviceInfo() {
		return buildDeviceInfo();
	}
	/**
	 * Built with the application context, so the queue is not tied to any activity.
	 */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * Null until registerBusHandlers has run.
	 */
	public FakeBus getBus() {
		return bus;
	}

	/**
	 * Dang ky bus
	 */
	public void registerBusHandlers() {
		// Each call builds a fresh bus and replaces the previous one, so all handlers are
		// registered again from scratch.
		bus = new FakeBus();
		bus.registerHandler(new LogoLocationEvent());
		bus.registerHandler(new CommandHandler());
		bus.registerHandler(new EventHandler());
		bus.registerHandler(new QueryHandler());
		bus.registerHandler(new KitchenPrintHelper());
		bus.registerHandler(new LogoImageEvent());
		bus.registerHandler(new TextChangeEvent());
		bus.registerHandler(new BaseDialog());
		bus.registerHandler(new MessageHandler());
	}

}//end class
