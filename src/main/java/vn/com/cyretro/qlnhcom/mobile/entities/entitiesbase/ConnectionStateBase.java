/*
 * Holds one connection-state log entry: a connection type, a WifiName, an integer level and value,
 * and a free-text action log with its time kept as a String. Getters and setters pass values
 * straight through. ConnectionStateID carries the primary-key annotation and editMode the
 * IEditMode annotation.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import libraries.sqlite.IEditMode;

public class ConnectionStateBase {
    private String ActionLog;
    /**
     * ConnectionLevel and ConnectionValue are plain ints with no range check, and both read 0
     * until set.
     */
    private int ConnectionLevel;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String ConnectionStateID;
    private String ConnectionType;
    private int ConnectionValue;
    /**
     * CurrentTimeLog is a String rather than a Date, so no parsing or format check happens when it
     * is set. Whatever text the caller supplies is what later reads return.
     */
    private String CurrentTimeLog;
    private String WifiName;
    @IEditMode
    private int editMode;

    public String getActionLog() {
        return ActionLog;
    }

    public int getConnectionLevel() {
        return ConnectionLevel;
    }

    public String getConnectionStateID() {
        return ConnectionStateID;
    }

    public String getConnectionType() {
        return ConnectionType;
    }

    public int getConnectionValue() {
        return ConnectionValue;
    }

    public String getCurrentTimeLog() {
        return CurrentTimeLog;
    }

    public int getEditMode() {
        return editMode;
    }

    public String getWifiName() {
        return WifiName;
    }

    public void setActionLog(String actionLog) {
        ActionLog = actionLog;
    }

    public void setConnectionLevel(int connectionLevel) {
        ConnectionLevel = connectionLevel;
    }

    public void setConnectionStateID(String connectionStateID) {
        ConnectionStateID = connectionStateID;
    }

    public void setConnectionType(String connectionType) {
        ConnectionType = connectionType;
    }

    public void setConnectionValue(int connectionValue) {
        ConnectionValue = connectionValue;
    }

    public void setCurrentTimeLog(String currentTimeLog) {
        CurrentTimeLog = currentTimeLog;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public void setWifiName(String wifiName) {
        WifiName = wifiName;
    }
}
