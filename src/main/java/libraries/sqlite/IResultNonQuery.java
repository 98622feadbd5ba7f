package libraries.sqlite;

/**
 * interface sử lí giá trị trả về cho queryNonQuery
 */

public interface IResultNonQuery {
    /**
     * get row effect when execute non query
     *
     * @param lastrowId : last row id
     * @param effect    : effect
     */
    void rowEffect(long lastrowId, int effect);
}
