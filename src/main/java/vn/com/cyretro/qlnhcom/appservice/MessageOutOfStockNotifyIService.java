/*
 * Shows out-of-stock dialogs for a batch of notifications passed as JSON. onStartCommand runs on
 * the main thread: it parses the NotifyReceivedList extra and posts each notification, with a
 * one-second delay, to a handler bound to that thread. The handler calls showOutOfStockMessage,
 * which marks the notification viewed in the database and then shows its dialog. onHandleIntent is
 * empty, so all the work happens in these main-thread steps.
 */
package vn.com.cyretro.qlnhcom.appservice;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.dialog.OutOfStockNotifyDialog;
import vn.com.cyretro.qlnhcom.enums.NotificationStatus;
import vn.com.cyretro.qlnhcom.object.Notification;

public class MessageOutOfStockNotifyIService extends IntentService {

    /**
     * A new handler is created on the main thread for every start command; replacing the reference
     * leaves earlier messages queued.
     */
    private OutOfStockHandler handler;
    /**
     * Tag shared by the sender and the handler; the handler ignores messages with any other what.
     */
    private static int messageWhat = 1;
    /**
     * Every notification in a batch gets the same 1000 ms delay, so all of them arrive about one
     * second later, in list order.
     */
    private static int delayMillis = 1000;

    public MessageOutOfStockNotifyIService() {
        super(MessageOutOfStockNotifyIService.class.getSimpleName());
    }

    /***
     * Hiển thị thông báo dialog hết hàng
     */
    private void showOutOfStockMessage(Notification notifyObject) {
        try {
            if (notifyObject != null) {
                //---------------Đọc thông báo: set trạng thái luôn-----------
                notifyObject.setENotificationStatus(NotificationStatus.VIEWED);
                SQLiteNotificationBL.getInstance().update(notifyObject);
                OutOfStockNotifyDialog dialogOutOfStock = new OutOfStockNotifyDialog(getApplicationContext(), notifyObject.getTitle(), notifyObject.getListOrder());
                dialogOutOfStock.show();
            }
            Log.d("MessageNotifyIService", "Show Message Out Of Stock");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MessageNotifyIService", "MessageOutOfStockNotifyIService onDestroy");
    }

    /***
     * Đọc danh sách thông báo nhận từ Activity và gửi từng thông báo tới handler
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            handler = new OutOfStockHandler(this);
            String notifyString = intent.getStringExtra("NotifyReceivedList");
            Type type = new TypeToken<List<Notification>>() {
            }.getType();
            // If the extra is missing, Gson returns null and the loop throws; the exception is
            // logged and nothing is posted.
            List<Notification> notifyList = GsonHelper.getGson().fromJson(notifyString, type);
            for (int i = 0; i < notifyList.size(); i++) {
                Message msg = new Message();
                msg.what = messageWhat;
                msg.obj = notifyList.get(i);
                handler.sendMessageDelayed(msg, delayMillis);
            }
            Log.d("MessageNotifyIService", "onStartCommand" + notifyString);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    static class OutOfStockHandler extends Handler {
        /**
         * Held weakly so pending messages do not keep the service alive; if it has been collected,
         * the notification is skipped.
         */
        WeakReference<MessageOutOfStockNotifyIService> serviceRef;

        public OutOfStockHandler(MessageOutOfStockNotifyIService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            try {
                if (inputMessage.what == messageWhat) {
                    MessageOutOfStockNotifyIService service = serviceRef.get();
                    if (service != null) {
                        service.showOutOfStockMessage((Notification) inputMessage.obj);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
