/*
 * Service contract for the network calls behind synchronization. Each call takes its input, mostly
 * as a JSON string or a URL, and reports its result through an IHandlerService. The exception is
 * getJsonContentByMethodGet, which takes a CommunicateService. Only login declares JSONException.
 */
package vn.com.cyretro.qlnhcom.sync.entites.interfaces;

import org.json.JSONException;

import vn.com.cyretro.qlnhcom.listener.CommunicateService;

public interface ISynchronizeService {
    void getChange(final String lastTime, final IHandlerService mIHandlerService);

    void GetBranchByCompanyCode(final String url, final IHandlerService mIHandlerService);

    void login(int type, String username, final String branchCode, final IHandlerService handlerService) throws JSONException;

    void SyncGenerateToken(final String jSyndGenerateToken, final IHandlerService iHandlerSyndService);

    void SyncUploadData(String jSyndData, IHandlerService mIMISACommonUploadCallback);

    void SyncDownloadData(final String jSyndDownloadParam, final IHandlerService mIHandlerService);

    void validateSyncDataWithoutToken(String jValidDataWithoutToken, IHandlerService iHandlerService);

    void getJsonContentByMethodGet(String urlAPI, CommunicateService mGetChange);

    void mappingOrderLedger(String jMappingOrderLedger, String companyCode, IHandlerService mIHandlerService);
}
