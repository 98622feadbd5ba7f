/*
 * Shows the domain-changed confirmation dialog when started and signals the caller if the user
 * confirms. onHandleIntent stores the caller's ResultReceiver from the DomainChangedReceiver extra
 * and posts the dialog creation to the main thread. Pressing OK sends result code 101 with no
 * data; cancelling does nothing.
 */
package vn.com.cyretro.qlnhcom.appservice;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;

public class MessageDomainChangeIService extends IntentService {

    /**
     * Static so the dialog callback, which fires after onHandleIntent has returned, can still
     * reach it; each new intent replaces it.
     */
    private static ResultReceiver domainChangedReceiver;

    public MessageDomainChangeIService() {
        super("MessageDomainChangeIService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            domainChangedReceiver = intent.getParcelableExtra("DomainChangedReceiver");

            // The dialog lives on the main looper: this worker thread's looper quits when the
            // service stops, right after this method returns.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    ConcurrencyDialog dialog = new ConcurrencyDialog(getApplicationContext(), PushEventType.DOMAIN_CHANGED, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType event) {
                            try {
                                // When the intent carried no receiver, confirming sends nothing.
                                if (domainChangedReceiver != null) {
                                    domainChangedReceiver.send(101, null);
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        // Cancelling sends no result, so the caller hears back only when the user
                        // confirms.
                        @Override
                        public void onCancel(PushEventType event) {

                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
