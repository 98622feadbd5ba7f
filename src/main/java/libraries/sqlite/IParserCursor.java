package libraries.sqlite;

import android.database.Cursor;

/**
 * interface giúp chuyển đổi từ cursor sang object
 */

public interface IParserCursor {

    /**
     * chuyển đổi 1 cursor sang object
     * @param cursor : dữ liệu con trỏ
     * @param field  : field cần gán giá trị
     */
    void parserCursor(Cursor cursor, int field);


}
