package libraries.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Contract for the data-access layer, which runs named procedures loaded by DALHelper and maps
 * cursor rows onto entity fields by column name.
 */
public interface IDAL {


    //region current database

    /**
     * get current databasse
     * @return a database
     */
    SQLiteDatabase getCurrentDatabase();

    /**
     * get current databasse with no localized collators
     * @return a database
     */
    SQLiteDatabase getCurrentDatabaseWithNoLocalizedCollators();

    //endregion

    //region get data from cursor

    /**
     * get data from cursor with cursor is object
     *
     * @param cursor : data
     * @param cls    : type obj
     * @param <T>    :
     * @return
     */
    <T> List<T> getFromCursor(Cursor cursor, Class<T> cls);

    /**
     * get data from cursor with cursor is object
     *
     * @param cursor : data
     * @param cls    : type obj
     * @param <T>    :
     * @param <K>    :
     * @return
     */
    <T, K> List<T> getFromCursorWithDefineField(Cursor cursor, Class<T> cls, Class<K> firstFieldType) ;


    //endregion

    //region excute cursor or dataset or list cursors or value

    /**
     * eq, multi query for equal
     * select 1 as a, 2 as a, 1 as a, 3 as a when F5 select cursor
     *
     * @param sqlquery           : query store command
     * @param listFilterParams   : list param of id store
     * @param iParserCursor      : convert cursor to object interface
     * @return
     * @throws Exception
     */
    Cursor excuteCursor(String sqlquery, List<String> listFilterParams, IParserCursor iParserCursor)
            throws Exception;

    /**
     * return id
     * select 1 as a, 2 as b, 1 as a, 3 as c when F5 select cursor
     *
     * @param sqlquery           : query store command
     * @param listFilterParams   : list param of id store
     * @param iParserCursor      : convert cursor to object interface
     * @return single value result
     * @throws Exception
     */
    Object excuteScalar(String sqlquery, List<String> listFilterParams, IParserCursor iParserCursor)
            throws Exception;


    /**
     * use for mamy cursor return(some store)
     *
     * @param sqlquery           : query store command
     * @param listFilterParams   : list param of id store
     * @param iParserCursors     : convert cursor to object interface
     * @return
     * @throws Exception
     */
    List<Cursor> excuteListCursor(String sqlquery, List<String> listFilterParams, IParserCursor iParserCursors)
            throws Exception;

    /**
     * return object
     * select 1 as a, 2 as b, 1 as c, 3 as c when F5 select cursor
     *
     * @param sqlquery         : query store command
     * @param listFilterParams : list param of id store
     * @param listClassType    : List class type return
     * @return The key of the hashmap will get data, The String[] data-name, The List<T> object [ListObject is object List<Object> list]
     */
    HashMap<String, Object> excuteDataSet(String sqlquery, List<String> listFilterParams,
                                          List<Class<?>> listClassType) throws Exception;

    /**
     * select 1 as a, 2 as b, 3 as c, 1 as a when f5 select cursor
     *
     * @param sqlquery         : query store command
     * @param listFilterParams : list param of id store
     * @param clsType          : List class type return
     * @param <T>              : object
     * @return object
     * @throws Exception
     */
    <T> List<T> excuteDataTable(String sqlquery, List<String> listFilterParams, Class<T> clsType)
            throws Exception;


    /***
     * select 1 as a, 2 as b, 3 as c, 1 as a when f5 select cursor
     * @param sqlquery
     * @param listFilterParams
     * @param clsType
     * @param cls value type
     * @param <T> : object type
     * @param <K> : value type
     * @return
     * @throws Exception
     */
    <T, K> List<T> excuteDataTableWithDefineField(String sqlquery, List<String> listFilterParams, Class<T> clsType, Class<K> cls)
            throws Exception;

    //endregion

    //region execute non queries

    /**
     * no return id
     *
     * @param sqlquery         : query store command
     * @param listFilterParams : list param of id store
     * @return true if the store succeeded
     */
    boolean excuteNonQuery(String sqlquery, List<String> listFilterParams);

    /**
     * no return id
     *
     * @param sqlquery         : query store command
     * @param listFilterParams : list param of id store
     * @param iResultNonQuery
     * @return
     */
    boolean excuteNonQuery(String sqlquery, List<String> listFilterParams, IResultNonQuery iResultNonQuery);


    //endregion

    //region  sql action

    /**
     * inserta or update
     *
     * @param entity : object
     * @param <T>:
     * @return true if success
     */
    <T> boolean saveData(T entity) throws IOException;

    /**
     * insert new entity
     *
     * @param entity : object
     * @param <T>:
     * @return true if success
     */
    <T> boolean insert(T entity) throws IOException;

    /**
     * updata entity with ID property
     *
     * @param entity : object
     * @param <T>:
     * @return true if success
     */
    <T> boolean update(T entity) throws IOException;

    /**
     * delete entity with ID perperty
     *
     * @param entity : object
     * @param <T>:
     * @return true if success
     */
    <T> boolean delete(T entity) throws IOException;


    /**
     * excute query when need update one cell
     *
     * @param sqlquery command
     * @param <T>      entity, default is prototye object
     * @return true if query success, else return false
     * @throws IOException
     */
    <T> boolean excuteNonQuery(String sqlquery, T entity) throws IOException;

    //endregion

}
