/*
 * Declares private booking and table fields only. With no constructor or accessor in the class,
 * they can be read or set only from inside it or by reflection.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class OrderTableReference {
    private String OrderTableReferenceID;
    private Date BookingDate;
    private Date FromTime;
    private String MealID;
    private int NumberPeopleOnTable;
    private String DinningTableID;
    private String OrderID;
    private int BookingStatus;
    private Date OrderDate;
    private int OrderStatus;
    private int OrderType;
    private int NumberOfPeople;
    private int Capacity;
    private Date ToTime;
}
