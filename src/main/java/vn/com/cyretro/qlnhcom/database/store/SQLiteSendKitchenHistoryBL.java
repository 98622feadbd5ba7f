/*
 * Stores and queries send-to-kitchen history rows and queues kitchen-date records for upload.
 * Lookups and deletes call named procedures through the application's IDAL with string parameters.
 * Saves copy each object onto a Base entity inside a transaction that is begun on MSDBManager's
 * database and ended through MSDBManager. saveKitchenDateListForUpload writes only SynchronizeData
 * rows, each holding one record as JSON. saveRemindKitchenHistory reports its outcome through a
 * callback instead of a return value.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;
import libraries.sqlite.SQLiteUtils;

import vn.com.cyretro.qlnhcom.business.servicetime.IRemindKitchenCallback;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.SendKitchenHistoryDB;
import vn.com.cyretro.qlnhcom.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.KitchenDateBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SendKitchenHistoryBase;
import vn.com.cyretro.qlnhcom.object.KitchenDate;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;

public class SQLiteSendKitchenHistoryBL {
    /**
     * Created on the first getInstance call and kept afterwards. The DAO is fixed when the
     * instance is constructed.
     */
    private static SQLiteSendKitchenHistoryBL INSTANCE;
    final private IDAL baseDao;

    private SQLiteSendKitchenHistoryBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteSendKitchenHistoryBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteSendKitchenHistoryBL();
        }

        return INSTANCE;
    }

    /**
     * Any exception is logged and turned into false.
     */
    public boolean deleteAllSendKitchenHistory() {
        try {
            String sql = "dbo.Proc_DeleteAllSendKitchenHistory";

            return baseDao.excuteNonQuery(sql, null);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * The cutoff reaches the procedure as text in the yyyy-MM-dd HH:mm:ss pattern, because every
     * IDAL parameter is a string. Nothing here catches exceptions.
     */
    public boolean deleteSendKitchenHistoryByMaxEndTime(Date endTime) {
        String dateString = DateTimeUtils.formatDate(endTime, "yyyy-MM-dd HH:mm:ss");

        List<String> parameters = new ArrayList<>();
        parameters.add(dateString);

        return baseDao.excuteNonQuery("dbo.Proc_DeleteSendKitchenHistoryByMaxEndTime", parameters);
    }

    /**
     * The parameter order (ref ID, then send group) must match what the procedure expects.
     */
    public List<SendKitchenHistory> getSendKitchenHistoryByRefID(String refID, String sendGroup) throws Exception {
        List<String> listParameter = new ArrayList<>();
        listParameter.add(refID);
        listParameter.add(sendGroup);

        String proc = "dbo.Proc_GetSendKitchenBarHistoryByIDAndSendGroupID";

        return baseDao.excuteDataTable(proc, listParameter, SendKitchenHistory.class);
    }

    /**
     * Returns the first matching row, or null when the result is null or empty.
     */
    public SendKitchenHistory getSendKitchenHistoryBySendKitchenHistoryID(String sendKitchenHistoryID) throws Exception {
        SendKitchenHistory sendKitchenHistory = null;
        List<String> parameter = new ArrayList<>();
        parameter.add(sendKitchenHistoryID);
        List<SendKitchenHistory> listOrder = baseDao.excuteDataTable("dbo.Proc_SelectSendKitchenHistory_ByID", parameter, SendKitchenHistory.class);
        if (listOrder != null && listOrder.size() > 0) {
            sendKitchenHistory = listOrder.get(0);
        }

        return sendKitchenHistory;
    }

    /**
     * A null list throws inside the try, so it ends as a logged exception, a rollback and false.
     */
    public boolean saveKitchenDateListForUpload(List<KitchenDate> kitchenDates) {
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            List<KitchenDateBase> kitchenDateBaseList = new ArrayList<>();
            for (KitchenDate kitchenDate : kitchenDates) {
                KitchenDateBase kitchenDateBase = new KitchenDateBase();
                EntityMapper.copyProperties(kitchenDateBase, kitchenDate);
                kitchenDateBaseList.add(kitchenDateBase);
            }

            List<SynchronizeData> listSync = new ArrayList<>();
            for (KitchenDateBase kitchenDateBase : kitchenDateBaseList) {
                SynchronizeData synchronizeData = new SynchronizeData();
                int editMode = SQLiteUtils.getEditModeOfObject(kitchenDateBase);
                // An edit mode of 0 counts as unset, so that record is queued as ADD. Any other
                // value is kept as the sync action.
                if (editMode != 0)
                    synchronizeData.setAction(editMode);
                else
                    synchronizeData.setAction(EditMode.ADD.getValue());
                synchronizeData.setTableName("KitchenDate");
                synchronizeData.setData(GsonHelper.getGson().toJson(kitchenDateBase));
                synchronizeData.setObjectID(kitchenDateBase.getKitchenDateID());
                // Each sync row gets a fresh UUID, while ObjectID and RefID both carry the
                // KitchenDateID. Two entries for the same kitchen date therefore make two separate
                // sync rows.
                synchronizeData.setSynchronizeID(MISACommon.generateUuid());
                synchronizeData.setRefID(kitchenDateBase.getKitchenDateID());
                listSync.add(synchronizeData);
            }

            success = SynchronizeDataDB.getInstance().insertSync(listSync);

            // Commits only when insertSync reports success; otherwise every queued row is rolled
            // back.
            if (success)
                MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return success;
    }

    /**
     * There is no finally block, so each path ends the transaction itself. The success path ends
     * it before calling the callback, which then runs outside the transaction.
     */
    public void saveRemindKitchenHistory(SendKitchenHistory sendKitchenHistory, IRemindKitchenCallback remindKitchenCallback) {
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            SendKitchenHistoryBase sendKitchenHistoryBase = new SendKitchenHistoryBase();
            EntityMapper.copyProperties(sendKitchenHistoryBase, sendKitchenHistory);
            success = SendKitchenHistoryDB.getInstance().saveData(Collections.singletonList(sendKitchenHistoryBase), true);

            // The commit is marked whenever saveData returns without throwing, even if it returned
            // false; the callback then receives that false.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
            remindKitchenCallback.onComplete(success);
        } catch (Exception e) {
            MSDBManager.getSingleton().endTransaction();
            MISACommon.logException(e);
            // The exception path always reports false, after ending the transaction. The
            // transaction is not committed unless setTransactionSuccessful had already run.
            remindKitchenCallback.onComplete(false);
        }
    }

    /**
     * The commit is marked whenever no exception occurs, whatever saveData returns. A null list
     * throws, is logged, and gives false.
     */
    public boolean saveSendKitchenHistoryList(List<SendKitchenHistory> sendKitchenHistories) {
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            List<SendKitchenHistoryBase> sendKitchenHistoryBaseList = new ArrayList<>();
            for (SendKitchenHistory sendKitchenHistory : sendKitchenHistories) {
                SendKitchenHistoryBase sendKitchenHistoryBase = new SendKitchenHistoryBase();
                EntityMapper.copyProperties(sendKitchenHistoryBase, sendKitchenHistory);
                sendKitchenHistoryBaseList.add(sendKitchenHistoryBase);
            }
            success = SendKitchenHistoryDB.getInstance().saveData(sendKitchenHistoryBaseList);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return success;
    }
}
