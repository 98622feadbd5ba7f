/*
 * Turns an AutoIDBase change into a SyncEventCommand and posts it on the application bus.
 * buildAutoIDEvent fills the syncCommand field and returns the builder, and sendInBackground then
 * sends that command. sendInBackground does nothing until buildAutoIDEvent has created a command,
 * so the two are meant to be called in that order on the same builder.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.event.factory;

import java.util.Date;

import io.reactivex.rxjava3.core.Completable;
import app.command.SyncEventCommand;
import mainthread.MainThreadScheduler;

import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EventBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AutoIDBase;

/**
 * Builder class dùng để tạo Event AutoID.
 *
 */
public class AutoIDEventBuilder implements EventBuilder {

	/**
	 * Stays null when event sourcing is off or the AutoID is null, and sendInBackground checks for
	 * that.
	 */
	private SyncEventCommand syncCommand;

	public AutoIDEventBuilder buildAutoIDEvent(AutoIDBase autoID, boolean isSuccess,
                                               boolean isRemoteEvent) {
		try {
			// Returns before any command is created, so a later sendInBackground sends nothing.
			if (!AppConfig.cachedEventSourcingEnabled || autoID == null) {
				return this;
			}
			EnumEventType.AutoIDStatus status = EnumEventType.AutoIDStatus.FAIL;
			if (isSuccess) {
				status = EnumEventType.AutoIDStatus.SUCCESS;
			}

			syncCommand = new SyncEventCommand();
			syncCommand.setFlag(true);

			EventBase eventBase = new EventBase();
			eventBase.setEventID(MISACommon.generateUuid());
			eventBase.setEventType(autoID.getRefType());
			// For example, a remote change whose ref type name is X produces the name
			// "AutoID_Remote_Change_X".
			eventBase.setEventName("AutoID" + (isRemoteEvent ? "_Remote_Change_"
					: "_Local_Change_") + autoID.getRefTypeName());
			eventBase.setAggregateID(autoID.getAutoID());
			eventBase.setAggregateNo(String.valueOf(autoID.getValue()));
			eventBase.setAggregateData(GsonHelper.getGson().toJson(autoID));
			// The aggregate type and name hold the SUCCESS or FAIL status rather than an entity
			// type.
			eventBase.setAggregateType(status.getValue());
			eventBase.setAggregateName(status.name());
			eventBase.setCreatedDate(new Date());
			eventBase.setUserName(MISACommon.getCachedUserFullName());
			syncCommand.setEvent(eventBase);
		} catch (Exception e) {
			// The exception is logged and swallowed, so syncCommand may exist without an event if
			// a later step threw.
			MISACommon.logException(e);
		}
		return this;
	}

	/**
	 * Chạy trên thread riêng
	 */
	public void sendInBackground() {
		try {
			if (syncCommand == null) {
				return;
			}
			// Any error from sendEvent reaches logError, and a successful completion is ignored by
			// noop.
			Completable.fromAction(this::sendEvent)
					.subscribeOn(MainThreadScheduler.mainThread())
					.observeOn(MainThreadScheduler.mainThread())
					.subscribe(AutoIDEventBuilder::noop, AutoIDEventBuilder::logError);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private void sendEvent() {
		MyApplication.getInstance().getBus().send(syncCommand);
	}

	public static void log(String msg) {
	}

	private static void noop() {
	}

	private static void logError(Throwable e) {
		MISACommon.logException(new Exception(e));
	}
}
