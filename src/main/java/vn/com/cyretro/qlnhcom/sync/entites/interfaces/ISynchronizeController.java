/*
 * Controller contract for the sync workflow: download, upload with an optional full-sync flag,
 * login, token generation, validation without a token, order-ledger mapping, and stopping. Most
 * steps report through an IHandlerServiceReponse callback rather than a return value, while login
 * uses IHandlerServiceLoginReponse. Login, token generation and validation may throw
 * JSONException.
 */
package vn.com.cyretro.qlnhcom.sync.entites.interfaces;

import org.json.JSONException;

public interface ISynchronizeController {
    void syncData(int mType);

    /*
        Bắt đầu đồng bộ xuống
     */
    void startSyncDownload(IHandlerServiceReponse iHandlerSyncReponse, final int syncType);

    void startSyncUploadData(IHandlerServiceReponse iHandlerSyncReponse);

    void startSyncUploadData(IHandlerServiceReponse handlerServiceReponse, boolean isFullSync);

    void startLogin(final int type, final String usnername, final String mBranchName,
                    final String mBranchCode, final IHandlerServiceLoginReponse handlerServiceLoginReponse) throws JSONException;

    void startSyncGenerateToken(final IHandlerServiceReponse iHandlerSyndReponse) throws JSONException;

    void startValidateSyncDataWithoutToken(final IHandlerServiceReponse iHandlerSyncRepone) throws JSONException;

    void mappingOrderLedgerInvoice(final IHandlerServiceReponse iHandlerSyncRepone) ;

    void mappingOrderLedger(IHandlerServiceReponse iHandlerServiceReponse);

    void stopSyncData();
}
