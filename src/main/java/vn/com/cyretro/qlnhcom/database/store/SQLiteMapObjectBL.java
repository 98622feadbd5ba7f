package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.MapObjectDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.MapObjectBase;
import vn.com.cyretro.qlnhcom.object.MapObject;

public class SQLiteMapObjectBL {
    private IDAL baseDao;

    private SQLiteMapObjectBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteMapObjectBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteMapObjectBL();
        }

        return INSTANCE;
    }

    private static SQLiteMapObjectBL INSTANCE;

    /**
     * lưu ds đối tượng map object
     * @param objects danh sách map object
     * @return true: lưu data thành công; false: thất bại
     */
    public boolean saveListMapObject(List<MapObject> objects){
        // Stays false for an empty list, since the loop never sets it.
        boolean result = false;
        try{
            // The mapped object is reused on every pass, so each save must finish before the next
            // map call.
            MSDBManager.getSingleton().database.beginTransaction();
            MapObjectBase mapBase = new MapObjectBase();
            for (MapObject object: objects) {
                EntityMapper.copyProperties(mapBase,object);
                result = MapObjectDB.getInstance().saveData(mapBase);
                // Stops at the first failed save; the transaction is then not marked successful,
                // so earlier rows are rolled back.
                if(!result) break;
            }
            if(result) MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
            return result;
        }catch (Exception e){
            MISACommon.logException(e);
            // Ending without setTransactionSuccessful rolls back the batch.
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

    /**
     * lưu map object
     * @param object đối tượng map object
     * @return true: lưu thành công; false: thất bại
     */
    public boolean saveMapObject(MapObject object){
        boolean result = false;
        try{
            // A single save is wrapped in a transaction so an exception rolls it back.
            MSDBManager.getSingleton().database.beginTransaction();
            MapObjectBase mapBase = new MapObjectBase();
            EntityMapper.copyProperties(mapBase,object);
            result = MapObjectDB.getInstance().saveData(mapBase);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
            return result;
        }catch (Exception e){
            MISACommon.logException(e);
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }
}
