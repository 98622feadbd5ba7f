/*
 * Persists CardBase entities in the Card table with the generic AbstractDao. The constructor sets
 * the table name and a CardID delete clause. createContent converts a card into ContentValues with
 * text dates, and the class getters report the element and array types. A single instance is
 * obtained through getInstance.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CardBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class CardDB extends AbstractDao<CardBase> {
    private static CardDB instance;

    @Keep
    public static CardDB getInstance() {
        // Built on first use, then the same instance is returned on each call.
        if (instance == null)
            instance = new CardDB();
        return instance;
    }

    @Override
    protected ContentValues createContent(CardBase obj) {
        ContentValues initialValues = null;
        try {
            // Date fields are formatted as yyyy-MM-dd HH:mm:ss. Exceptions are printed and
            // swallowed, which leaves the returned values null.
            initialValues = genericContentValues(obj, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initialValues;
    }

    private CardDB() {
        // Set tên bảng
        TB_Name = "Card";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CardBase>() {
            @Override
            public String getClause(CardBase eo) {
                // Removes the row by CardID, so an ID of c3 yields CardID='c3'.
                return "CardID='" + eo.getCardID() + "'";
            }

        };
    }

    @Override
    public Class<CardBase> getClassType() {
        return CardBase.class;
    }

    @Override
    public Class<CardBase[]> getClassTypeList() {
        return CardBase[].class;
    }

}
