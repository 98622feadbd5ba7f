/*
 * Counts days back from today, from 0 to 6, with each offset read through a Lombok-generated
 * getValue.
 */
package vn.com.cyretro.qlnhcom.enums;

import lombok.Getter;

public enum RelativeDay
{
    TODAY(0),

    YESTERDAY(1),

    TWODAYAGO(2),

    THREEDAYAGO(3),

    FOURDAYAGO(4),

    FIVEDAYAGO(5),

    SIXDAYAGO(6);

    @Getter
    int value;

    RelativeDay(int value)
    {
        this.value = value;
    }
}
