/*
 * Carries a list of changed DBOption entries through one constructor, a getter and a setter.
 */
package vn.com.cyretro.qlnhcom.object.event;

import java.util.List;

import vn.com.cyretro.qlnhcom.object.DBOption;

public class DBOptionChangeEvent {
    private List<DBOption> dbOptionChangeList;

    /**
     * The constructor and setter keep the caller's List itself, not a copy, so later edits to that
     * list show through the getter.
     */
    public DBOptionChangeEvent(List<DBOption> dbOptionChangeList) {
        this.dbOptionChangeList = dbOptionChangeList;
    }

    public List<DBOption> getDbOptionChangeList() {
        return dbOptionChangeList;
    }

    public void setDbOptionChangeList(List<DBOption> dbOptionChangeList) {
        this.dbOptionChangeList = dbOptionChangeList;
    }
}
