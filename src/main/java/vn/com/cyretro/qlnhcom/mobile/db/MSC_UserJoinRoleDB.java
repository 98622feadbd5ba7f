/*
 * Data-access object for the MSC_UserJoinRole table. The constructor sets the table name, leaves
 * updateClauseStragory null and installs a delete clause matching UserJoinRoleID. createContent
 * packs an MSC_UserJoinRoleBase into ContentValues, handing genericContentValues a callback that
 * writes dates as "yyyy-MM-dd HH:mm:ss".
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.MSC_UserJoinRoleBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * DbContruction dao for user join role
 */
public class MSC_UserJoinRoleDB extends AbstractDao<MSC_UserJoinRoleBase> {
    private static MSC_UserJoinRoleDB instance = null;

    private MSC_UserJoinRoleDB() {
        TB_Name = "MSC_UserJoinRole";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<MSC_UserJoinRoleBase>() {
            @Override
            public String getClause(MSC_UserJoinRoleBase objectDelete) {
                // The ID is wrapped in single quotes as text, so an ID of 42 yields
                // UserJoinRoleID='42'.
                return "UserJoinRoleID='" + objectDelete.getUserJoinRoleID() + "'";
            }
        };
    }

    /**
     * Phương thức khởi tạo 1 đối tượng cơ sở dữ liệu
     *
     */
    @Keep
    public static MSC_UserJoinRoleDB getInstance() {
        // The first call builds the instance and later calls return that same object, so callers
        // share one DAO and its clause fields.
        if (instance == null) instance = new MSC_UserJoinRoleDB();
        return instance;
    }


    /**
     * Khởi tạo dữ liệu đóng gói khi insert hoặc update 1 đối tượng
     *
     * @param objectBase : Đối tượng cần cần iinsert hoặc update
     *
     */
    @Override
    protected ContentValues createContent(MSC_UserJoinRoleBase objectBase) {
        ContentValues object = null;
        try {
            object = genericContentValues(objectBase, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    // HH is the 24-hour field, so a time of 2:05 pm is written as 14:05:00.
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed conversion leaves object null, and that null is what the caller receives.
        return object;
    }

    @Override
    public Class<MSC_UserJoinRoleBase> getClassType() {
        return MSC_UserJoinRoleBase.class;
    }

    @Override
    public Class<MSC_UserJoinRoleBase[]> getClassTypeList() {
        return MSC_UserJoinRoleBase[].class;
    }


}
