package libraries.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libraries.sqlite.entities.CursorField;
import libraries.sqlite.entities.Parameter;
import libraries.sqlite.entities.Procedure;
import libraries.sqlite.entities.Procedures;

public class DALHelper {

    // region variable
    /**
     * thông báo lỗi khi excute nonquery hoặc dataset store định nghĩa với tham số truyền vào không phù hợp
     */
    private String messageException = "Số lượng tham số truyền vào không phù hợp với store (%s)";
    /**
     * thông báo lỗi khi store ko định nghĩa dữ liệu trả về
     */
    private String messageExceptionExcuteDataSet = "Store yêu cầu định nghĩa rõ %s type của cursor";
    /**
     * ký tự đặc biệt nhận biết tham số ở câu lệnh truy vấn
     */
    private String characterNamed = "@";
    /**
     * đường dẫn thư mục chứa các file cấu hình sql
     */
    private String parentDir = "proc/";
    /**
     * tên mở rộng file (.proc)
     */
    private String extendName = ".proc";
    /**
     * danh sách các procedure
     */
    private HashMap<String, Procedures> listCacheProcedures = new HashMap<>();
    /**
     * danh sách các ký tự đặc biệt
     */

    private ArrayList<String> listSpace;
    /**
     * database đang được mở
     */

    private SQLiteDatabase database;
    /**
     * chỉ hỗ trợ (.proc) file store
     * thư mục chứa quicksupport file store
     */
    public static final String QUICKSUPPORT_DIR = "updatestore";
    // endregion

    //region constructor

    /**
     * khởi tạo đối tượng dal helper
     */
    public DALHelper() {
        listCacheProcedures = new HashMap<>();
        listSpace = new ArrayList<>();
        listSpace.add(" ");
        listSpace.add("(");
        listSpace.add(")");
        listSpace.add(";");
        listSpace.add("+");
        listSpace.add("-");
        listSpace.add("*");
        listSpace.add("/");
        listSpace.add("=");
        listSpace.add(",");
        listSpace.add("\n");
        listSpace.add("\r");
        listSpace.add("\t");

    }
    //endregion

    //region private method

    /**
     * get list parameter name in a statement sql
     *
     * @param sql            : khi trong một chuỗi sql
     * @param listParamNames list parameter name:
     * @return list paramet name found in the sql
     */
    public List<String> getParameterName(String sql, List<String> listParamNames) {
        // The listParamNames argument is never read; results come only from scanning the sql text.
        List<String> results = new ArrayList<String>();
        // create matcher for pattern
        Pattern p = Pattern.compile("@[A-Za-z0-9]+([A-Za-z0-9]+)?");
        Matcher m = p.matcher(sql);
        // Each distinct "@name" token is kept once, in order of first appearance, so "@a + @a"
        // yields a single entry. The match stops at the first character outside A-Z, a-z and 0-9,
        // so "@id_x" yields "@id".
        while (m.find()) {
            String temp = sql.substring(m.start(), m.end());
            if (!results.contains(temp))
                results.add(temp);
        }
        return results;
    }

    /**
     * get data from the update directory, or from assets if no update file exists.
     *
     * @param path stored procedure identity
     * @return stored procedure detail information
     * @throws IOException
     */
    public Procedures getProceduresFromAsset(String path, Context contextt) throws IOException {
        Gson gson = new Gson();
        // get from cache
        if (listCacheProcedures.containsKey(path)) {
            return listCacheProcedures.get(path);
        }
        InputStream is = null;
        try {
            // A file in the private update directory takes precedence over the bundled asset. Any
            // failure while probing it is printed and the asset is used instead.
            File dir = contextt.getDir(QUICKSUPPORT_DIR, Context.MODE_PRIVATE);
            File fileUpdate = new File(dir.getAbsolutePath() + "/" + path + extendName);
            if (fileUpdate.exists()) {
                is = new FileInputStream(fileUpdate);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (is == null) {
            // This is reached when no update file exists or the probe failed. An IOException from
            // opening the asset propagates to the caller.
            String assetPath = parentDir + path + extendName;
            is = contextt.getAssets().open(assetPath);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        // Lines are appended without separators, so the JSON must not rely on line breaks inside
        // string values.
        try {
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } finally {
            reader.close();
        }
        // The parsed result is cached even if it is null, for example when the file is empty.
        Procedures proc = gson.fromJson(stringBuilder.toString(),
                Procedures.class);
        // send to cache
        listCacheProcedures.put(path, proc);
        return proc;

    }

    /**
     * set value to filed with new value
     *
     * @param object entity
     * @param f      field
     * @param value  new value
     */
    private void setProperty(Object object, Field f, Object value) {
        try {
            f.setAccessible(true);
            f.set(object, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * parrser value from cursor to entity
     *
     * @param cursor                     cursor
     * @param object                     entity
     * @param f                          entity field
     * @param iPaserDateTime             convert interface
     * @param assignableFrom             type of the field
     * @param columnNameInCurrentCursors name definied or columnname of field if not definied
     */
    private void setPropertyToObject(Cursor cursor, Object object, Field f, IPaserDateTime iPaserDateTime,
                                     Class<?> assignableFrom, String columnNameInCurrentCursors) {
        // A column missing from the cursor leaves the field untouched, and so do Date fields when
        // no date parser is supplied.
        if (cursor.getColumnIndex(columnNameInCurrentCursors) != -1) {
            // isAssignableFrom on the field type picks the branch. Only a boxed Double field is
            // skipped on NULL or empty text. A primitive double receives getDouble's result for
            // NULL.
            if (assignableFrom.isAssignableFrom(double.class) || assignableFrom.isAssignableFrom(Double.class)) {
                if (assignableFrom.isAssignableFrom(Double.class)) {
                    // return if cursor is null
                    if (cursor.isNull(cursor.getColumnIndex(columnNameInCurrentCursors)) ||
                            TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(columnNameInCurrentCursors))))
                        return;
                }
                setProperty(object, f, cursor.getDouble(cursor.getColumnIndex(columnNameInCurrentCursors)));
            } else if (assignableFrom.isAssignableFrom(int.class) || assignableFrom.isAssignableFrom(Integer.class))
                setProperty(object, f, cursor.getInt(cursor.getColumnIndex(columnNameInCurrentCursors)));
            else if (assignableFrom.isAssignableFrom(String.class)) {
                setProperty(object, f, cursor.getString(cursor.getColumnIndex(columnNameInCurrentCursors)));
            } else if (assignableFrom.isAssignableFrom(boolean.class) || assignableFrom.isAssignableFrom(Boolean.class)) {
                // Booleans are stored as integers, and any value above zero is true, so negative
                // values read as false.
                setProperty(object, f, cursor.getInt(cursor.getColumnIndex(columnNameInCurrentCursors)) > 0);
            } else if (assignableFrom.isAssignableFrom(long.class) || assignableFrom.isAssignableFrom(Long.class)) {
                setProperty(object, f, cursor.getLong(cursor.getColumnIndex(columnNameInCurrentCursors)));
            } else if (assignableFrom.isAssignableFrom(short.class) || assignableFrom.isAssignableFrom(Short.class)) {
                setProperty(object, f, cursor.getShort(cursor.getColumnIndex(columnNameInCurrentCursors)));
            } else if (assignableFrom.isAssignableFrom(float.class) || assignableFrom.isAssignableFrom(Float.class)) {
                setProperty(object, f, cursor.getFloat(cursor.getColumnIndex(columnNameInCurrentCursors)));
            } else if (assignableFrom.isAssignableFrom(Date.class)) {
                if (iPaserDateTime != null) {
                    // With an ITimeAnnotation present, the column is looked up by the mapped column
                    // name. Both millisecond branches call the
                    // same parser.
                    ITimeAnnotation iEdittext = f.getAnnotation(ITimeAnnotation.class);
                    if (iEdittext != null) {
                        if (iEdittext.isDateTime()) {
                            if (iEdittext.isHaveMilisecond()) {
                                setProperty(object, f, iPaserDateTime.parserStringToDateTime(cursor.getString(cursor
                                        .getColumnIndex(columnNameInCurrentCursors))));
                            } else {
                                setProperty(object, f, iPaserDateTime.parserStringToDateTime(cursor.getString(cursor
                                        .getColumnIndex(columnNameInCurrentCursors))));
                            }
                        } else {
                            setProperty(object, f, iPaserDateTime.parserStringToDate(cursor.getString(cursor
                                    .getColumnIndex(columnNameInCurrentCursors))));
                        }
                    } else {
                        setProperty(object, f, iPaserDateTime.parserStringToDate(cursor.getString(cursor
                                .getColumnIndex(columnNameInCurrentCursors))));
                    }
                }
            }
        }
    }
    //endregion

    //region public method

    /**
     * map the requested parameter names to their values from the procedure file;
     * names not found in the file are removed from the list
     *
     * @param listFilterParamsNameFromDao : filter by user, only get name
     * @param listParamFromFile           : parameters defined in the procedure file
     * @param procedure                   :
     * @return parameter values, or null if the lists do not match
     */
    public String[] convertListParamToListString(List<String> listFilterParamsNameFromDao, List<Parameter> listParamFromFile, Procedure procedure) {
        // Null or empty inputs, or more requested names than defined parameters, return null. Only
        // the last case is logged.
        if (listFilterParamsNameFromDao == null || listParamFromFile == null || listParamFromFile.size() == 0 ||
                listFilterParamsNameFromDao.size() == 0 || listFilterParamsNameFromDao.size() > listParamFromFile.size()) {
            if (listFilterParamsNameFromDao != null && listParamFromFile != null
                    && listFilterParamsNameFromDao.size() > listParamFromFile.size())
                Log.d("Error", String.format(messageException, procedure.getName() + " " + listParamFromFile.toString()));
            return null;
        }
        // The array is sized before unmatched names are dropped. Example: with 3 names and 1
        // unmatched, the array has length 3, the last slot stays null and the list shrinks to 2.
        String[] result = new String[listFilterParamsNameFromDao.size()];
        int index = 0;

        for (Iterator<String> iterator = listFilterParamsNameFromDao.iterator(); iterator.hasNext(); ) {
            String filterParamsNameFromDao = iterator.next();
            boolean find = false;
            for (Parameter parameter : listParamFromFile) {
                if (parameter.getName().equals(filterParamsNameFromDao)) {
                    find = true;
                    // The literal text "null" in a parameter value becomes a real null binding.
                    // Parameter values must be non-null or this comparison throws.
                    if (parameter.getValue().equals(SQLiteConstain.KEY_NULL)) {
                        result[index++] = null;
                    } else {
                        result[index++] = parameter.getValue();
                    }
                    break;
                }
            }
            if (!find) {
                // This mutates the caller's list so that it stays aligned with the filled slots of
                // the result.
                iterator.remove();
            }

        }

        return result;
    }

    /**
     * kiểm tra trạng thái khóa của database (không đóng database)
     *
     * @param db current database
     */
    public void closeDB(SQLiteDatabase db) {
        // This only queries the lock state and discards the result; the database stays open.
        db.isDbLockedByCurrentThread();
    }

    /**
     * get datafield in reflectqueary
     *
     * @param cursor         : cursor data
     * @param cursorPosition : column index in the cursor
     * @return data obtained from the cursor
     */
    public Object getValueByType(Cursor cursor, int cursorPosition) {
        Object result = null;
        // FIELD_TYPE_STRING falls through to default. INTEGER is returned as Integer when it fits
        // in int range, otherwise as Long.
        switch (cursor.getType(cursorPosition)) {
            case Cursor.FIELD_TYPE_BLOB:
                result = cursor.getBlob(cursorPosition);
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                result = cursor.getFloat(cursorPosition);
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                long value = cursor.getLong(cursorPosition);
                result = value == (int) value ? (Object) (int) value : (Object) value;
                break;
            case Cursor.FIELD_TYPE_NULL:
                result = null;
                break;
            default:
                result = cursor.getString(cursorPosition);
                break;
        }
        return result;
    }

    /**
     * open database
     *
     * @param dbPath      : path of the database to open
     * @return sqlite database
     */
    public SQLiteDatabase openDB(String dbPath) {
        return openDB(dbPath, true);

    }

    /**
     * open database
     *
     * @param dbPath      : path of the database to open
     * @param isLocalized : false to open without localized collators
     * @return sqlite database
     */
    public SQLiteDatabase openDB(String dbPath, boolean isLocalized) {
        // The cached handle is reused while it is open, even if dbPath or isLocalized differ from
        // the call that opened it.
        if (database == null || (database != null && !database.isOpen())) {
            if (isLocalized) {
                database = SQLiteDatabase.openDatabase(dbPath, null,
                        SQLiteDatabase.OPEN_READWRITE);
            } else {

                database = SQLiteDatabase.openDatabase(dbPath, null,
                        SQLiteDatabase.NO_LOCALIZED_COLLATORS |
                                SQLiteDatabase.OPEN_READWRITE
                );
            }
        }
        return database;
    }

    /**
     * parser field value in to object type
     *
     * @param cursor                     data
     * @param object                     entity
     * @param f                          entity field
     * @param iPaserDateTime             convert interface
     * @param cursorField                cursor field
     * @return cursorfield object
     */
    public CursorField parserCursorToObject(Cursor cursor, Object object, Field f, IPaserDateTime iPaserDateTime,
                                            CursorField cursorField) {

        // The return contract is as follows. On the first call (cursorField null), a CursorField
        // describing the field is returned for reuse. An ignored field returns null and is not
        // set. A call with a cached cursorField also returns null.
        Class<?> assignableFrom = f.getType();
        String name = f.getName();
        //skip if field is ignore field
        if (cursorField == null) {
            if (f.getAnnotation(IIgnoreAnnotation.class) == null) {
                IFieldAnnotation IFieldAnnotation = f.getAnnotation(IFieldAnnotation.class);
                cursorField = new CursorField();
                cursorField.setField(f);
                // An IFieldAnnotation column name overrides the Java field name.
                if (IFieldAnnotation != null)
                    name = IFieldAnnotation.columnName();
                cursorField.setFileName(name);
                setPropertyToObject(cursor, object, f, iPaserDateTime, assignableFrom, name);
                return cursorField;
            }
        } else {
            setPropertyToObject(cursor, object, f, iPaserDateTime, assignableFrom, cursorField.getFileName());
        }
        return null;
    }

    /**
     * get space string list
     *
     * @return empty char list
     */
    public ArrayList<String> getListSpace() {
        // This returns the live list, so callers' changes affect this helper.
        return listSpace;
    }

    /**
     * reset cache proceduce
     */
    public void resetListCacheProcedures() {
        try {
            if (listCacheProcedures != null) {
                listCacheProcedures.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    //region getter && setter

    /**
     * get message exception
     *
     * @return
     */
    public String getMessageException() {
        return messageException;
    }

    /**
     * get message exception excute data set
     *
     * @return
     */
    public String getMessageExceptionExcuteDataSet() {
        return messageExceptionExcuteDataSet;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }


    //endregion

}
