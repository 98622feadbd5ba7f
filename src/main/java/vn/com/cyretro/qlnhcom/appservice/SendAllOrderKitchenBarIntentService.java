/*
 * Runs on the IntentService worker thread, handling one intent at a time. For each entry it reads
 * the order's change history first (only when PermissionManager allows it), then sends the entry
 * through the booking store or the order store. A successful send is either posted as a
 * WeighItemPrintData event or saved through KitchenSendBusiness, and it is then added to sentList.
 * The reply to the receiver is built after all of that, and it is sent even when reading the input
 * failed, in which case it carries an empty list.
 */
package vn.com.cyretro.qlnhcom.appservice;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnhcom.business.KitchenSendBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.enums.KitchenOrderStatus;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnhcom.object.OrderSendKitchenBar;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;

/**
 * Sends every order and booking of "KEY_BUNDLE_LIST_ORDER" (JSON) to the kitchen/bar in the
 * background, the way the list sends one entry, and reports the entries sent (JSON, under
 * "KEY_BUNDLE_LIST_ORDER_SENT") with result code 102 to the receiver of "SendAllKitchenBarResult".
 * With "KEY_BUNDLE_IS_PRINT_PROCESS" the saving of each result is left to the weigh-item print.
 */
public class SendAllOrderKitchenBarIntentService extends IntentService {

    public SendAllOrderKitchenBarIntentService() {
        super("SendAllOrderKitchenBarIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Read outside the try block, so the reply at the end can still be sent when parsing
        // fails.
        ResultReceiver receiver = intent.getParcelableExtra("SendAllKitchenBarResult");
        // Holds only the entries that were sent successfully. If nothing succeeds, the receiver
        // gets the JSON "[]".
        List<OrderSendKitchenBar> sentList = new ArrayList<>();
        try {
            boolean isPrintProcess = intent.getBooleanExtra("KEY_BUNDLE_IS_PRINT_PROCESS", false);
            Type type = new TypeToken<List<OrderHistorySendKitchenBar>>() {
            }.getType();
            // A missing extra gives Gson a null string and a null list. Nothing is sent, but the
            // reply still goes out.
            List<OrderHistorySendKitchenBar> listOrder = GsonHelper.getGson().fromJson(intent.getStringExtra("KEY_BUNDLE_LIST_ORDER"), type);
            if (listOrder != null) {
                // Checked once per intent and applied to every entry.
                boolean isUseChange = PermissionManager.getInstance().canUseOnDevice();
                for (OrderHistorySendKitchenBar item : listOrder) {
                    try {
                        String refID = item.getRefID();
                        // Entries with no refID are skipped and left out of the reply.
                        if (MISACommon.isNullOrEmpty(refID)) {
                            continue;
                        }
                        boolean isBooking = item.isBooking();
                        // Read before sending so it reflects the state about to be sent.
                        OrderChangedHistory chgHistory = null;
                        // Without the permission, chgHistory stays null and is passed on as null
                        // to the print event and the sent entry.
                        if (isUseChange) {
                            chgHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(refID);
                        }
                        SendKitchenResult result;
                        if (isBooking) {
                            result = SQLiteBookingBL.getInstance().sendBookingToKitchen(refID);
                        } else {
                            result = SQLiteOrderBL.getInstance().sendToKitchenUsingCaseOutsideList(
                                    refID, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, true);
                        }
                        // A null or failed result is neither saved nor reported as sent.
                        if (result != null && result.isSucess()) {
                            if (isPrintProcess) {
                                EventBus.getDefault().post(new WeighItemPrintData(refID, !isBooking, chgHistory));
                            } else {
                                if (isUseChange) {
                                    // The send history is built from the result before the result
                                    // itself is saved.
                                    SQLiteOrderBL.getInstance().initSendKitchenHistoryForSendKitchenBarResult(result, chgHistory);
                                }
                                KitchenSendBusiness.saveSendKitchenResult(result, KitchenOrderStatus.SENT_KITCHEN);
                            }
                            sentList.add(new OrderSendKitchenBar(refID, isBooking, chgHistory));
                        }
                    } catch (Exception e) {
                        // Caught for each entry, so one failing entry does not stop the others.
                        MISACommon.logException(e);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Runs after the loop whatever happened in it, including when the outer block threw.
        try {
            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_BUNDLE_LIST_ORDER_SENT", GsonHelper.getGson().toJson(sentList));
                receiver.send(102, bundle);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
