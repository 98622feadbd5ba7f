/*
 * Completes the Single created by requestBranchCode from the server's reply to
 * GetBranchByCompanyCode. A transport error or a failed result ends it with onError, while the
 * branch matching the cached branch ID is cached under Cache_BranchCode and emitted.
 */
package vn.com.cyretro.qlnhcom.business;

import android.text.TextUtils;

import io.reactivex.rxjava3.core.SingleEmitter;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.sync.entites.SyncBranchResult;
import vn.com.cyretro.qlnhcom.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;

class BranchCodeResponseHandler implements IHandlerService {

    final SingleEmitter<String> emitter;

    BranchCodeResponseHandler(SingleEmitter<String> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onErrorResponse(String errorMessage) {
        emitter.onError(new Exception(errorMessage));
    }

    @Override
    public void onResponse(String content, String error, String typedJs) {
        try {
            // The content is a JSON-encoded string that itself holds JSON, so it is decoded twice:
            // first to a String, then to SyncBranchResult.
            String responseStr = GsonHelper.getInstance().fromJson(content, String.class);
            SyncBranchResult syncBranchResult = GsonHelper.getInstance().fromJson(responseStr, SyncBranchResult.class);
            // A non-None error type or an empty branch list fails with the server's dataError
            // text.
            if (syncBranchResult.getErrorType() != EnumSyncErrorType.None.getValue()
                    || MISACommon.isNullOrEmpty(syncBranchResult.getData())) {
                emitter.onError(new Exception(syncBranchResult.getDataError()));
                return;
            }

            String currentBranchId = MISACommon.getCachedBranchId();
            for (Branch branch : syncBranchResult.getData()) {
                if (TextUtils.equals(branch.getBranchID(), currentBranchId)) {
                    CukcukCache.getInstance().putString("Cache_BranchCode", branch.getBranchCode());
                    emitter.onSuccess(branch.getBranchCode());
                    return;
                }
            }

            // Reached when no branch in the list has the cached branch ID.
            emitter.onError(new Exception("branch with id = " + currentBranchId + " not found"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing, for example from a null result, also ends the Single
            // with an error.
            emitter.onError(e);
        }
    }
}
