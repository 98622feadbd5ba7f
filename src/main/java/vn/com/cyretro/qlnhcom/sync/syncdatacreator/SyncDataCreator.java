/*
 * Assembles one grouped synchronization record from master objects and their detail lists, finding
 * table names, primary keys and reference keys by reflection on annotations. SyncDataBuilder
 * collects masters through set(...).withDetailList(...) into an insertion-ordered map. build
 * passes that map, the group name and the action to the private constructor, which builds the
 * record at once. buildSyncData turns each master and each detail into a SynchronizeData entry,
 * serializes the whole list to JSON and wraps it in an outer record. get returns that record, and
 * insertNow stores it.
 */
package vn.com.cyretro.qlnhcom.sync.syncdatacreator;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import libraries.sqlite.SQLiteUtils;

import vn.com.cyretro.qlnhcom.anotation.MISATable;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IPrimaryKeyAnnotation;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.IRefIDAnnotation;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncAction;

/**
 * Class tạo dữ liệu đồng bộ
 */
public class SyncDataCreator implements ISyncDataCreator {
    private String mSyncGroupName;

    /**
     * Starts as the builder's action and is replaced in buildSyncData when exactly one master with
     * a non-zero edit mode was registered. Its code becomes the action of the outer record.
     */
    private EnumSyncAction mEnumSyncAction;
    /**
     * The very map the builder filled, keyed by master objects in registration order.
     */
    private LinkedHashMap<Object, List<List<?>>> mDataSource;
    /**
     * Built once in the constructor. It is null when the source map was empty.
     */
    private SynchronizeData mSyncData;

    /**
     * Walks the masters in insertion order and flattens them as master1, its details, master2, its
     * details, and so on. Each master goes through createSyncData, while each detail is built
     * field by field with a fresh UUID and its own JSON as data.
     */
    private SynchronizeData buildSyncData() {
        if (mDataSource != null && !mDataSource.isEmpty()) {
            List<SynchronizeData> mListSync = new ArrayList<>();
            // The first non-empty master reference key wins. If no master has one, the last
            // master's value is kept. It becomes both RefID and ObjectID of the outer record.
            String refKey = null;

            //Get dữ liệu từ source ra
            for (Map.Entry<Object, List<List<?>>> entry : mDataSource.entrySet()) {
                Object key = entry.getKey();
                List<List<?>> value = entry.getValue();

                //Bảng object
                String TableName = getTableNameByClass(key);

                //Lấy khóa cha của object cha
                String sPRef = getRefKeyOfObject(key);
                if (MISACommon.isNullOrEmpty(refKey)) {
                    refKey = sPRef;
                }

                //Tạo object sync
                SynchronizeData syncData = SynchronizeDataDB.getInstance().createSyncData(TableName, key, sPRef);


                //action mode
                int actionType = SQLiteUtils.getEditModeOfObject(key);
                // An edit mode of 0 leaves the entry's default action. With one master, that
                // master's mode also overrides the builder's action. With two or more masters, as
                // in Test, the builder's action (UPDATE unless set) is kept.
                if (actionType != 0) {
                    syncData.setAction(actionType);
                    if (mDataSource.size() == 1) {
                        mEnumSyncAction = EnumSyncAction.getEnumSyncActionByType(actionType);
                    }
                }
                mListSync.add(syncData);

                //Có chi tiết
                //Lấy đối tượng chi tiết
                if (value != null && !value.isEmpty()) {
                    for (List<?> list : value) {
                        for (Object o : list) {
                            //Tên table
                            String tableNameO = getTableNameByClass(o);
                            //Ref khoas
                            String tempRefKey = getRefKeyOfObject(o);
                            //Pri key
                            String tempKey = getPrimaryKeyOfObject(o);

                            // A detail without a primary-key value is skipped and never reaches
                            // the payload. This includes a key field that is not a String, because
                            // the cast fails and the lookup returns null.
                            if (tempKey != null) {
                                SynchronizeData tempSyn = new SynchronizeData();
                                int tempActionType = SQLiteUtils.getEditModeOfObject(o);
                                if (tempActionType != 0) {
                                    tempSyn.setAction(tempActionType);
                                }
                                tempSyn.setTableName(tableNameO);
                                tempSyn.setData(GsonHelper.getGson().toJson(o));
                                tempSyn.setObjectID(tempKey);
                                tempSyn.setSynchronizeID(MISACommon.generateUuid());
                                tempSyn.setRefID(tempRefKey);
                                mListSync.add(tempSyn);
                            }
                        }
                    }

                    // The logged size is the running total of entries so far, not this master's
                    // detail count.
                    Log.d("buildSyncData", "TableName: " + TableName + " RefKey: " + sPRef + " Size: " + mListSync.size());
                }
            }

            //Build sync object
            if (!mListSync.isEmpty()) {
                SynchronizeData data = new SynchronizeData();
                data.setData(GsonHelper.getGson().toJson(mListSync));
                data.setTableName(mSyncGroupName);
                data.setSynchronizeID(MISACommon.generateUuid());
                data.setRefID(refKey);
                data.setObjectID(refKey);
                data.setAction(mEnumSyncAction.getValue());
                return data;
            }
        }

        return null;
    }

    /**
     * Returns the first declared field annotated with IRefIDAnnotation whose isRefID is true.
     * getDeclaredFields does not include inherited fields, so a key declared in a superclass is
     * not found. No match gives null, and any failure, such as a non-String value, is printed and
     * also gives null.
     */
    private <T> String getRefKeyOfObject(T object) {
        try {
            String value = null;
            Field[] field = object.getClass().getDeclaredFields();
            for (int j = 0; j < field.length; j++) {
                Field tf = field[j];
                IRefIDAnnotation refIDAnnotation = tf.getAnnotation(IRefIDAnnotation.class);
                if (refIDAnnotation != null && refIDAnnotation.isRefID()) {
                    tf.setAccessible(true);
                    value = (String) tf.get(object);
                    break;
                }
            }

            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The MISATable name is used when that annotation is present with a non-empty name; otherwise
     * the simple class name is used. For example, an unannotated class Order yields Order.
     */
    private <T> String getTableNameByClass(T object) {
        String objectName = object.getClass().getSimpleName();
        MISATable t = object.getClass().getAnnotation(MISATable.class);
        if (t != null) {
            String tableName = t.name();
            objectName = TextUtils.isEmpty(tableName) ? objectName : tableName;
        }
        return objectName;
    }

    /**
     * Same scan as getRefKeyOfObject, but for IPrimaryKeyAnnotation with isPrimaryKey true.
     */
    public <T> String getPrimaryKeyOfObject(T object) {
        try {
            String value = null;
            Field[] field = object.getClass().getDeclaredFields();
            for (int j = 0; j < field.length; j++) {
                Field tf = field[j];
                IPrimaryKeyAnnotation annotation = tf.getAnnotation(IPrimaryKeyAnnotation.class);
                if (annotation != null && annotation.isPrimaryKey()) {
                    tf.setAccessible(true);
                    value = (String) tf.get(object);
                    break;
                }
            }

            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public boolean insertNow() {
        if (mSyncData != null) {
            List<SynchronizeData> mListSync = new ArrayList<>();
            mListSync.add(mSyncData);
            return SynchronizeDataDB.getInstance().insertSync(mListSync, true);
        }

        return false;
    }

    private SyncDataCreator(SyncDataBuilder syncDataBuilder) {
        this.mSyncGroupName = syncDataBuilder.mSyncGroupName;
        this.mEnumSyncAction = syncDataBuilder.mEnumSyncAction;
        this.mDataSource = syncDataBuilder.mDataSource;
        // Because the record is built here, it reflects the objects' state at build time, and
        // later builder calls do not change it.
        this.mSyncData = buildSyncData();
    }


    @Override
    public SynchronizeData get() {
        return mSyncData;
    }

    public static class SyncDataBuilder implements IDataFlow {
        private String mSyncGroupName;
        /**
         * The default action when setEnumSyncAction is never called.
         */
        private EnumSyncAction mEnumSyncAction = EnumSyncAction.UPDATE;
        /**
         * Passed to every endpoint returned by set and then to the creator, so all registrations
         * land in this one map.
         */
        private LinkedHashMap<Object, List<List<?>>> mDataSource = new LinkedHashMap<>();

        public SyncDataBuilder() {
        }

        /**
         * Xây dựng đối tượng SyncDataCreator
         *
         * @return
         */
        public ISyncDataCreator build() {
            return new SyncDataCreator(this);
        }

        @Override
        public IDataDetailEndpoint set(Object key) {
            return new IDataDetailEndpointImpl(this, mDataSource, key);
        }

        /**
         * Set tên nhóm data tạo dữ liệu
         *
         * @param name
         * @return
         */
        public SyncDataBuilder setSyncGroupName(String name) {
            this.mSyncGroupName = name;
            return this;
        }

        /**
         * Set kiểu action cho master
         *
         * @param enumSyncAction
         * @return
         */
        public SyncDataBuilder setEnumSyncAction(EnumSyncAction enumSyncAction) {
            this.mEnumSyncAction = enumSyncAction;
            return this;
        }
    }
}
