package vn.com.cyretro.qlnhcom.database;

import java.util.List;

/**
 * Generic data access contract for one entity type T; all write methods report success as a
 * boolean.
 */
public interface IDao<T> {
    /**
     * pWhereClause is a SQL condition applied to the query over T.
     */
    List<T> getAll(String pWhereClause);

    boolean insert(T pObject);

    /**
     * insert du lieu va goi ham dao tu dong dong bo sau do dong bo lai
     */
    boolean insertSync(List<T> pListObject, boolean syncNow);
    /**
     * insert du lieu va goi ham dao tu dong dong bo sau do dong bo lai
     */
    boolean insertSync(List<T> pListObject);
    /**
     * insert du lieu va goi ham dao tu dong dong bo sau do dong bo lai
     */
    boolean insertSync(T pObject);

    boolean insert(List<T> pListObject);

    boolean update(List<T> pListObject);

    boolean update(T pObject);

    /**
     * Ham lay class type
     * @return
     */
    Class<T> getClassType();

    /**
     * ham ghi du lieu.
     * @param pObject
     */
    boolean saveData(T pObject);


    /*
    ham ghi du lieu
     */
    boolean saveData(List<T> pListObject);


    /*
    ham ghi du lieu
     */
    boolean saveData(List<T> listData, boolean isUpdate);

    boolean updateSync(T pObject);

    boolean updateSync(List<T> listUpdate);


    /**
     * Ham xoa du lieu
     * @param pListObject
     * @return
     */
    boolean delete(List<T> pListObject);


    /**
     * Ham xoa du lieu
     * @param pObject
     * @return
     */
    boolean delete(T pObject);

    /**
     * ghi thay doi
     */
    boolean deleteSync(T pObject);

    /**
     * ghi thay doi
     */
    boolean deleteSync(List<T> pObject);

    /**
     * Ham lay class type
     * @return
     */
    Class<T[]> getClassTypeList();
}
