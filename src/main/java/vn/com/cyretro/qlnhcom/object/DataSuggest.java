/*
 * Gson wrapper for a JSON response in which the "data" object is mapped into a DataSuggestInfor
 * through the field's SerializedName annotation.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

public class DataSuggest {
    @SerializedName("data")
    private DataSuggestInfor dataSuggestInfor;

    public DataSuggestInfor getDataSuggestInfor() {
        return dataSuggestInfor;
    }

    public void setDataSuggestInfor(DataSuggestInfor dataSuggestInfor) {
        this.dataSuggestInfor = dataSuggestInfor;
    }

}
