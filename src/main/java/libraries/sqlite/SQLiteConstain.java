package libraries.sqlite;

/**
 * variable value mapping with column in sqlite
 */

public class SQLiteConstain {
    /**
     * key null value procedure
     */
    public static final String KEY_NULL = "null";
    /**
     * name of the insert stored procedure
     */
    public static final String MSC_PROC_INSERT= "%s.Proc_Insert%s";
    /**
     * name of the update stored procedure
     */
    public static final String MSC_PROC_UPDATE= "%s.Proc_Update%s";
    /**
     * name of the delete stored procedure
     */
    public static final String MSC_PROC_DELETE= "%s.Proc_Delete%s";
}
