/*
 * Base data-access class that stores entities of type T in SQLite through an IDAL helper and, for
 * most writes, also records a SynchronizeData entry describing the change. Public entry points
 * open the shared MSDBManager, call a query* worker, and close the database in finally; the query*
 * workers assume it is already open. Before a write, updatePropertyManager stamps creator and
 * modifier fields. The change is then queued by insertOrUpdateToSyncData or deleteToSyncData,
 * which derive the table name from the class name and the keys from annotated fields. Subclasses
 * supply the table name, where-clause strategies, class types and createContent.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;
import libraries.sqlite.SQLiteUtils;
import libraries.sqlite.entities.EnumEditMode;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.database.IDao;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.db.strategy.IInsertSyncStrategy;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IObjectBaseDAO;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IPrimaryKeyAnnotation;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IRefIDAnnotation;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncAction;

import vn.com.cyretro.qlnhcom.mobile.db.strategy.InsertOrUpdateSyncStrategy;
import vn.com.cyretro.qlnhcom.mobile.db.strategy.UpdateOrInsertSyncStrategy;

public abstract class AbstractDao<T> implements IDao<T> {
    /**
     * cac table khong can dong bo
     */
    private static final String[] IGNORE_TABLE_NAME_INSERT_QUEUE = new String[]{"SAInvoice", "SAInvoiceDetail", "SAInvoicePayment", "SAInvoiceCoupon", "AuditingLog"};
    /**
     * Assigned by each subclass constructor; it stays empty until then.
     */
    protected String TB_Name = "";
    /**
     * Field names matched by genericContentValues: a ModifiedDate field is always written as the
     * current time, and an EditModeSym field is never written.
     */
    private String ModifiedDate = "ModifiedDate";
    private String EditModeSym = "EditModeSym";
    /**
     * Taken from the application at construction; setIdal replaces it for every later call.
     */
    protected IDAL idal = MyApplication.getInstance().getDao();
    /**
     * A null strategy means no custom clause; for updates, queryUpdate then falls back to
     * idal.update.
     */
    protected ClauseStragory<T> deleteClauseStragory;
    protected ClauseStragory<T> updateClauseStragory;
    protected MSDBManager db = MSDBManager.getSingleton();
    /**
     * Field initializers run in declaration order, so db must be declared above these strategies
     * or they would receive null. They get the db value current at construction, and setDb later
     * replaces only this.db.
     */
    private IInsertSyncStrategy<T> insertOrUpdate = new InsertOrUpdateSyncStrategy<>(this, db);
    private IInsertSyncStrategy<T> updateOrInsert = new UpdateOrInsertSyncStrategy<>(this, db);

    /**
     * Returns false only for the tables in IGNORE_TABLE_NAME_INSERT_QUEUE. Any other table yields
     * true whether the procedure returns rows, no rows or null, or throws.
     */
    public boolean checkIsNeedToUpload(String tableName) {
        try {
            for (String item : IGNORE_TABLE_NAME_INSERT_QUEUE) {
                if (StringUtils.equals(tableName, item)) {
                    return false;
                }
            }
            List<String> params = new ArrayList<>();
            params.add(tableName);
            List<SynchronizeData> result = MyApplication.getInstance().getDao().excuteDataTable("dbo.Proc_CheckSendToBackEndByTableName", params, SynchronizeData.class);
            if (result != null) {
                if (result.size() > 0) {
                    return true;
                } else {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    protected abstract ContentValues createContent(T object);

    public AbstractDao() {
    }

    /**
     * Deletes the row and queues a DELETE sync record; a failure in either step gives false.
     */
    @Override
    public boolean delete(T item) {
        try {
            db.openDB();
            return queryDelete(db, item, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.closeDB();
        }
        return false;
    }

    /**
     * Deletes the row without queuing a sync record.
     */
    @Override
    public boolean deleteSync(T item) {
        try {
            db.openDB();
            return queryDelete(db, item, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.closeDB();
        }
        return false;
    }

    /**
     * Queues a DELETE record carrying only the keys, with no Data payload. For example, the class
     * "AreaBase" (8 characters) gives the table "Area". The record is written with
     * SynchronizeDataDB.insert, while insertOrUpdateToSyncData uses insertSync.
     */
    protected boolean deleteToSyncData(T item) {
        String className = item.getClass().getSimpleName();
        // entity class names carry a 4-character suffix ("Base") after the table name
        String tableName = className.substring(0, className.length() - 4);
        if (!checkIsNeedToUpload(tableName)) {
            return true;
        }
        String refID = getPrimaryKeyOfObject(item);
        String refType = getRefKeyOfObject(item);
        // A skipped object still reports true, so callers treat it as a success.
        if (refID == null) {
            return true;
        } // doi tuong khong co khoa chinh thi khong dong bo
        SynchronizeData synchronizeData = new SynchronizeData();
        synchronizeData.setAction(EnumSyncAction.DELETE.getValue());
        synchronizeData.setTableName(tableName);
        synchronizeData.setObjectID(refID);
        synchronizeData.setSynchronizeID(MISACommon.generateUuid());
        synchronizeData.setRefID(refType);
        return SynchronizeDataDB.getInstance().insert(synchronizeData);
    }

    /**
     * Builds column/value pairs by reflection, using each field name as the column name.
     */
    public ContentValues genericContentValues(T object, IParserDateString iParserDateString) throws IllegalAccessException {
        Class cl = object.getClass();

        ContentValues contentValues = new ContentValues();
        // getDeclaredFields returns only the runtime class's own fields; fields inherited from a
        // superclass are not written.
        Field fields[] = cl.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            Class type = field.getType();

            // The field's stored value is ignored: the column gets the time of this call,
            // formatted by the parser.
            if (field.getName().equals(ModifiedDate)) {
                Date date = new Date();
                String dateStr = iParserDateString.parserStringToDateTime(date);
                contentValues.put(field.getName(), dateStr);
                continue;
            }

            if (field.getName().equals(EditModeSym)) {
                continue;
            }

            // Primitive and boxed types are read through field.get; a null boxed field is written
            // as null. Object fields are written only when they hold a Date. A failed read throws
            // IllegalAccessException, which reaches the caller.
            if (type == double.class || type == Double.class) {
                contentValues.put(field.getName(), (Double) field.get(object));
            } else if (type == int.class || type == Integer.class) {
                contentValues.put(field.getName(), (Integer) field.get(object));
            } else if (type.isAssignableFrom(String.class) && type != Object.class) {
                contentValues.put(field.getName(), (String) field.get(object));
            } else if (type == boolean.class || type == Boolean.class) {
                contentValues.put(field.getName(), (Boolean) field.get(object));
            } else if (type == long.class || type == Long.class) {
                contentValues.put(field.getName(), (Long) field.get(object));
            } else if (type == short.class || type == Short.class) {
                contentValues.put(field.getName(), (Short) field.get(object));
            } else if (type.isAssignableFrom(Date.class) && iParserDateString != null) {
                Object fieldValue = field.get(object);
                if (fieldValue != null && fieldValue instanceof Date) {
                    Date date = (Date) fieldValue;
                    String dateStr = iParserDateString.parserStringToDateTime(date);
                    contentValues.put(field.getName(), dateStr);
                }
            }
        }
        return contentValues;
    }

    /**
     * Runs raw SQL and maps the rows to T; returns null when the query or the mapping throws.
     */
    @Override
    public List<T> getAll(String sql) {
        try {
            db.openDB();
            return queryGetAll(db, sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.closeDB();
        }
        return null;
    }

    /**
     * Maps the rows to getClassType() through idal; any exception gives null instead of a partial
     * list.
     */
    protected List<T> getFromCursor(Cursor cursor) {
        try {
            List<T> list = idal.getFromCursor(cursor, getClassType());
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the value of the first declared field whose IPrimaryKeyAnnotation has isPrimaryKey()
     * true, or null if there is none.
     */
    public String getPrimaryKeyOfObject(T object) {
        try {
            Class classObject = object.getClass();
            Field fields[] = classObject.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                IPrimaryKeyAnnotation annot = field.getAnnotation(IPrimaryKeyAnnotation.class);

                if (annot != null && annot.isPrimaryKey()) {
                    field.setAccessible(true);
                    // A key field that is not a String throws ClassCastException here, which is
                    // caught, and the method returns null.
                    String value = (String) field.get(object);
                    return value;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same search as getPrimaryKeyOfObject, but returns the field's name rather than its value.
     */
    public String getPrimaryNameOfObject(T object) {
        try {
            Class classObject = object.getClass();
            Field fields[] = classObject.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                IPrimaryKeyAnnotation annot = field.getAnnotation(IPrimaryKeyAnnotation.class);
                if (annot != null && annot.isPrimaryKey()) {
                    field.setAccessible(true);
                    return field.getName();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the value of the first field marked with IRefIDAnnotation.isRefID(); it is stored as
     * the sync record's RefID.
     */
    protected String getRefKeyOfObject(T object) {
        try {
            Class classObject = object.getClass();
            Field fields[] = classObject.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                IRefIDAnnotation annot = field.getAnnotation(IRefIDAnnotation.class);
                if (annot != null && annot.isRefID()) {
                    field.setAccessible(true);
                    String value = (String) field.get(object);
                    return value;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Upsert: it first tries an update without queuing.
     */
    @Override
    public boolean insert(T item) {

        try {
            db.openDB();
            // On a successful update, an UPDATE record is queued. Otherwise the item is inserted
            // and an INSERT record is queued, after queryUpdate has already stamped the modifier
            // fields.
            if (this.queryUpdate(db, item, false)) {
                return insertOrUpdateToSyncData(item, EnumSyncAction.UPDATE);
            }
            return this.queryInsert(db, item, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.closeDB();
        }
        return false;
    }

    /**
     * Queues a sync record holding the whole object as Gson JSON; ignored tables and objects
     * without a primary key are skipped and report true.
     */
    public boolean insertOrUpdateToSyncData(T item, EnumSyncAction synType) {
        String className = item.getClass().getSimpleName();
        // entity class names carry a 4-character suffix ("Base") after the table name
        String tableName = className.substring(0, className.length() - 4);
        if (!checkIsNeedToUpload(tableName)) {
            return true;
        }
        String refID = getPrimaryKeyOfObject(item);
        String refType = getRefKeyOfObject(item);

        if (refID == null) {
            return true;
        } // doi tuong khong co khoa chinh thi khong dong bo
        SynchronizeData synchronizeData = new SynchronizeData();
        // A nonzero edit mode stored on the object wins over synType; only zero falls back to
        // synType.getValue().
        int editMode = SQLiteUtils.getEditModeOfObject(item);
        if (editMode != 0) {
            synchronizeData.setAction(editMode);
        } else {
            synchronizeData.setAction(synType.getValue());
        }


        synchronizeData.setTableName(tableName);
        synchronizeData.setData(GsonHelper.getGson().toJson(item));
        synchronizeData.setObjectID(refID);
        synchronizeData.setSynchronizeID(MISACommon.generateUuid());
        synchronizeData.setRefID(refType);
        return SynchronizeDataDB.getInstance().insertSync(synchronizeData);
    }

    /**
     * Defaults isIgnore to false, which selects the updateOrInsert strategy.
     */
    @Override
    public boolean insertSync(List<T> list) {
        return this.insertSync(list, false);
    }

    /**
     * The sync record is written only after idal.delete succeeds and insertToQueue is true.
     */
    protected boolean queryDelete(MSDBManager db, T item, boolean insertToQueue) {
        try {
            if (!idal.delete(item)) {
                return false;
            }
            if (!insertToQueue) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return deleteToSyncData(item);
    }

    /**
     * The database must already be open; no bind arguments are passed, so sql must be complete.
     */
    protected List<T> queryGetAll(MSDBManager db, String sql) {
        Cursor cursor = db.database.rawQuery(sql, null);
        return getFromCursor(cursor);
    }

    /**
     * Stamps the created and modified fields, then inserts. A record is queued only when addQueue
     * is true and the insert succeeded; an exception leaves the result false.
     */
    public boolean queryInsert(MSDBManager db, T item, boolean addQueue) {
        boolean isSuccess = false;
        try {
            this.updatePropertyManager(item, addQueue, EnumEditMode.INSERT);
            isSuccess = idal.insert(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (addQueue && isSuccess) {
            return insertOrUpdateToSyncData(item, EnumSyncAction.INSERT);
        }
        return isSuccess;
    }


    public boolean queryUpdate(MSDBManager db, T item, boolean addQueue) {
        boolean isSuccess = false;
        // The clause is built before stamping, so it sees the item's values from before
        // ModifiedDate and ModifiedBy change.
        String where = whereClauseUpdate(item);
        try {
            this.updatePropertyManager(item, addQueue, EnumEditMode.UPDATE);
            // A null or empty clause falls back to idal.update; otherwise idal.excuteNonQuery runs
            // with the clause.
            if (where != null && !where.equals("")) {
                isSuccess = (idal.excuteNonQuery(where, item));
            } else {
                isSuccess = (idal.update(item));
            }
            if (!isSuccess) {
                return false;
            }
            if (!addQueue) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return insertOrUpdateToSyncData(item, EnumSyncAction.UPDATE);
    }

    /**
     * Saves with queuing on; unlike most entry points, it does not open or close db itself.
     */
    @Override
    public boolean saveData(T object) {
        boolean isSuccss = false;
        try {
            isSuccss = this.saveData(object, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccss;
    }

    /**
     * Queued update with no insert fallback; returns false when no row is updated.
     */
    @Override
    public boolean update(T item) {
        try {
            db.openDB();
            return this.queryUpdate(db, item, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.closeDB();
        }
        return false;
    }

    /**
     * Acts only on IObjectBaseDAO objects while AppController.employee is set; other edit modes
     * change nothing, and errors are logged, not thrown.
     */
    protected void updatePropertyManager(T object, boolean isSaveToQueue, EnumEditMode editMode) {
        try {
            if (!(object instanceof IObjectBaseDAO)) {
                return;
            }
            if (AppController.employee == null) {
                return;
            }
            IObjectBaseDAO objectBase = (IObjectBaseDAO) object;
            // INSERT sets both the created and the modified pairs, using two separate new Date()
            // calls.
            if (editMode == EnumEditMode.INSERT) {
                objectBase.setCreatedDate(new Date());
                objectBase.setCreatedBy(AppController.employee.getEmployeeCode());
                objectBase.setModifiedDate(new Date());
                objectBase.setModifiedBy(AppController.employee.getEmployeeCode());
            } else if (editMode == EnumEditMode.UPDATE) {
                objectBase.setModifiedDate(new Date());
                objectBase.setModifiedBy(AppController.employee.getEmployeeCode());
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Updates each item without queuing; the result reflects only the last item, and an empty list
     * gives true.
     */
    @Override
    public boolean updateSync(List<T> list) {
        try {
            boolean isSuccess = true;
            db.openDB();
            for (int i = 0; i < list.size(); i++) {
                isSuccess = queryUpdate(db, list.get(i), false);
            }
            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.closeDB();
        }
        return false;
    }

    /**
     * Returns null when no delete strategy is set.
     */
    protected String whereClauseDelete(T item) {
        if (deleteClauseStragory == null) {
            return null;
        }
        return deleteClauseStragory.getClause(item);
    }

    protected String whereClauseUpdate(T item) {
        if (updateClauseStragory == null) {
            return null;
        }
        return updateClauseStragory.getClause(item);
    }

    /**
     * isIgnore true selects the insertOrUpdate strategy, and false selects updateOrInsert; both
     * run inside one open/close of db.
     */
    @Override
    public boolean insertSync(List<T> list, boolean isIgnore) {

        try {
            db.openDB();
            boolean isSuccess = false;
            if (isIgnore) {
                isSuccess = insertOrUpdate.insertSync(list);
            } else {
                isSuccess = updateOrInsert.insertSync(list);
            }
            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.closeDB();
        }
        return false;
    }

    /**
     * Saves according to the edit mode stored on the object, then queues the record type that
     * matches that mode.
     */
    protected boolean saveData(T object, boolean isSaveToQueue) {
        boolean issuccess = false;
        try {
            // The object's numeric mode is mapped through EnumEditMode.getEditMode; if that gives
            // null, stamping does nothing and the switch below throws, which is caught and returns
            // false.
            int modemode = SQLiteUtils.getEditModeOfObject(object);
            EnumEditMode editMode = EnumEditMode.getEditMode(modemode);
            this.updatePropertyManager(object, isSaveToQueue, editMode);
            issuccess = idal.saveData(object);
            // Without queueing, or when the save fails, the raw save result is returned. With
            // queueing after a successful save, the result of the sync-record write replaces it.
            if (!isSaveToQueue || !issuccess) {
                return issuccess;
            }
            // Modes other than INSERT, UPDATE and DELETE break out and return the save result,
            // true.
            switch (editMode) {
                case INSERT:
                    return insertOrUpdateToSyncData(object, EnumSyncAction.INSERT);
                case UPDATE:
                    return insertOrUpdateToSyncData(object, EnumSyncAction.UPDATE);
                case DELETE:
                    return deleteToSyncData(object);
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            issuccess = false;
        }
        return issuccess;
    }

    /**
     * Every item is attempted even after a failure; the flag holds only the last item's result,
     * and an empty list gives true.
     */
    @Override
    public boolean delete(List<T> list) {
        boolean issuccess = true;
        try {
            db.openDB();
            for (T item : list) {
                issuccess = queryDelete(db, item, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.closeDB();
        }
        return issuccess;
    }

    @Override
    public boolean deleteSync(List<T> list) {
        boolean issuccess = true;
        try {
            db.openDB();
            for (T item : list) {
                issuccess = queryDelete(db, item, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.closeDB();
        }
        return issuccess;
    }

    /**
     * Update with queuing chosen by the caller; it has no insert fallback.
     */
    public boolean update(T item, boolean isSaveSync) {
        try {
            db.openDB();
            return this.queryUpdate(db, item, isSaveSync);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.closeDB();
        }
        return false;
    }

    /**
     * Applies the insert(T) upsert to each item under one open/close; only the last item's result
     * is returned.
     */
    @Override
    public boolean insert(List<T> list) {
        try {
            boolean isSuccess = true;
            db.openDB();
            for (int i = 0; i < list.size(); i++) {
                if (this.queryUpdate(db, list.get(i), false)) {
                    isSuccess = insertOrUpdateToSyncData(list.get(i), EnumSyncAction.UPDATE);
                } else {
                    isSuccess = queryInsert(db, list.get(i), true);
                }
            }
            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.closeDB();
        }
        return false;
    }

    /**
     * Update without queuing and without an insert fallback.
     */
    @Override
    public boolean updateSync(T object) {
        try {
            db.openDB();
            return queryUpdate(db, object, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.closeDB();
        }
        return false;
    }

    /**
     * Upsert with neither path queued: update first, and insert only when the update fails.
     */
    @Override
    public boolean insertSync(T object) {
        try {
            db.openDB();
            if (queryUpdate(db, object, false)) {
                return true;
            }
            return queryInsert(db, object, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.closeDB();
        }
        return false;
    }

    /**
     * Stops at the first failed item; items saved before it stay saved, and an empty list gives
     * true.
     */
    @Override
    public boolean saveData(List<T> list) {
        boolean issuccess = true;
        for (T item : list) {
            issuccess = this.saveData(item);
            if (!issuccess) {
                return false;
            }
        }
        return issuccess;
    }

    @Override
    public boolean update(List<T> list) {
        try {
            db.openDB();
            boolean isSuccess = true;
            for (int i = 0; i < list.size(); i++) {
                isSuccess = this.queryUpdate(db, list.get(i), true);
            }
            return isSuccess;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.closeDB();
        }
        return false;
    }

    /**
     * Same early stop as saveData(List), with queuing chosen by addQueue.
     */
    @Override
    public boolean saveData(List<T> list, boolean addQueue) {
        boolean issuccess = true;
        for (T item : list) {
            issuccess = this.saveData(item, addQueue);
            if (!issuccess) {
                return false;
            }
        }
        return issuccess;
    }

    public String getTB_Name() {
        return TB_Name;
    }

    /**
     * Replaces the database for the open/close calls and the query* workers, but not for the two
     * insert strategies.
     */
    public void setDb(MSDBManager db) {
        this.db = db;
    }

    public void setDeleteClauseStragory(ClauseStragory<T> deleteClauseStragory) {
        this.deleteClauseStragory = deleteClauseStragory;
    }

    public void setIdal(IDAL idal) {
        this.idal = idal;
    }

    public void setUpdateClauseStragory(ClauseStragory<T> updateClauseStragory) {
        this.updateClauseStragory = updateClauseStragory;
    }
}
