/*
 * Data-access object for the MemberLevel table. The constructor records the table name and a
 * delete clause built from MemberLevelID. getInstance returns a lazily created shared instance.
 * createContent maps a MemberLevelBase to ContentValues, giving genericContentValues a callback
 * that renders each Date it passes as "yyyy-MM-dd HH:mm:ss".
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.MemberLevelBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Dbcontruction dao for member level
 */
public class MemberLevelDB extends AbstractDao<MemberLevelBase> {
    private static MemberLevelDB instance = null;

    private MemberLevelDB() {
        TB_Name = "MemberLevel";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<MemberLevelBase>() {
            @Override
            public String getClause(MemberLevelBase objectDelete) {
                // Rows are matched on the quoted ID, so an ID of m7 gives MemberLevelID='m7'.
                return "MemberLevelID='" + objectDelete.getMemberLevelID() + "'";
            }
        };
    }

    /**
     * Phương thức khởi tạo 1 đối tượng cơ sở dữ liệu
     */
    @Keep
    public static MemberLevelDB getInstance() {
        // The instance is created only when the field is still null, so later calls reuse the
        // first object.
        if (instance == null) instance = new MemberLevelDB();
        return instance;
    }

    /**
     * Khởi tạo dữ liệu đóng gói khi insert hoặc update 1 đối tượng
     *
     * @param objectBase : Đối tượng cần cần insert hoặc update
     */
    @Override
    protected ContentValues createContent(MemberLevelBase objectBase) {
        ContentValues object = null;
        try {
            object = genericContentValues(objectBase, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    // Each field is zero-padded to its width, so nine seconds past 8:03 am is
                    // written as 08:03:09.
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null when genericContentValues throws, because the exception is caught and printed
        // rather than rethrown.
        return object;
    }

    @Override
    public Class<MemberLevelBase> getClassType() {
        return MemberLevelBase.class;
    }

    @Override
    public Class<MemberLevelBase[]> getClassTypeList() {
        // Returns the array class for the entity, for code that needs an array type of
        // MemberLevelBase at run time.
        return MemberLevelBase[].class;
    }
}
