/*
 * Persists EventBase records in the Event table through AbstractDao, using one lazily created
 * instance. getInstance attaches the event-sourcing DAO and the database manager on every call,
 * not only when the instance is first created. Rows are written from the content values that
 * createContent builds, and deletes match on EventID.
 */
package vn.com.cyretro.qlnhcom.eventsourcing.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EventBase;
import vn.com.cyretro.qlnhcom.mobile.db.AbstractDao;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class EventDB extends AbstractDao<EventBase> {
    private static EventDB INSTANCE;


    private EventDB(){

        TB_Name= "Event";
        updateClauseStragory = null;
        // Deletes match on EventID alone, with single quotes doubled. For example, the ID a'b
        // becomes EventID='a''b'.
        deleteClauseStragory = new ClauseStragory<EventBase>() {
            @Override
            public String getClause(EventBase item) {
                String eventID = item.getEventID();
                // Escape quotes so the ID cannot break out of the SQL literal
                return "EventID='"+(eventID == null ? null : eventID.replace("'", "''"))+"'";
            }
        };

    }

    @Keep
    public static EventDB getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new EventDB();
        }
        INSTANCE.setIdal(MyApplication.getInstance().getEventSourcingDao(false));
        INSTANCE.setDb(MSDBManagerEventSourcing.getSingleton());
        return  INSTANCE;
    }

    @Override
    protected ContentValues createContent(EventBase item) {

        // Maps the item's fields to content values generically and writes Date values as text in
        // the pattern yyyy-MM-dd HH:mm:ss. If the mapping throws, the stack trace is printed and
        // null is returned.
        try {
            return genericContentValues(item, new IParserDateString() {

                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public Class<EventBase> getClassType() {
        return EventBase.class;
    }

    @Override
    public Class<EventBase[]> getClassTypeList() {
        return EventBase[].class;
    }



}
