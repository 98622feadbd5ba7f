/*
 * Holds a success flag and a TableNameToMessage text from a duplicate-table check. Both are plain
 * mutable fields with no validation.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class CheckDuplicateTableResult {

    private String TableNameToMessage;
    private boolean Success;

    public String getTableNameToMessage() {
        return this.TableNameToMessage;
    }

    public boolean isSuccess() {
        return this.Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

    public void setTableNameToMessage(String tableNameToMessage) {
        this.TableNameToMessage = tableNameToMessage;
    }
}
