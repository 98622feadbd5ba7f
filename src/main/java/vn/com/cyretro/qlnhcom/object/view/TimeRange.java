/*
 * Lombok generates accessors for all four fields, which for the boolean are isCheck() and
 * setCheck(boolean), and the constructor leaves isCheck false.
 */
package vn.com.cyretro.qlnhcom.object.view;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TimeRange {
    private String timeRangeName;
    private Date fromDate;
    private Date toDate;
    private boolean isCheck;
    public TimeRange(String timeRangeName, Date fromDate, Date toDate) {
        this.timeRangeName = timeRangeName;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }
}
