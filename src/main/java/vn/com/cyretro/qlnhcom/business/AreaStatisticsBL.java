/*
 * Counts, for each area, its tables and how many of them are free, along with the free chair
 * capacity, and puts a restaurant-wide summary area at the head of the list. Tables belong to an
 * area by code prefix, so a table is counted in every area whose code begins its own code,
 * including nested areas. The booking flag selects both the status query and which statuses count
 * as free. Totals for the summary add up only outermost areas, found by hasParentArea, so that
 * nested tables are not counted twice.
 */
package vn.com.cyretro.qlnhcom.business;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.enums.TableStatusType;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesextend.TableStatus;
import vn.com.cyretro.qlnhcom.object.Area;

public class AreaStatisticsBL {

    /**
     * Uses the non-booking path: BOOKING and EMPTY tables count as free. The empty time string is
     * never read on this path.
     */
    public static List<Area> getAreas() {
        return getAreasWithStatus(false, null, null, "");
    }

    public static List<Area> getAreasWithStatus(boolean isBooking, String refID, String reftypeID, String betweenTime) {
        List<Area> listAreaResult = new ArrayList<>();
        List<Area> listArea = new ArrayList<>();
        try {
            listArea = SQLiteAreaBL.getInstance().getAllArea();
            List<TableStatus> listTableStatus;
            if (isBooking)
                listTableStatus = SQLiteAreaBL.getInstance().getTableStatusForBookingCalculateMapObject(refID, reftypeID, betweenTime);
            else
                listTableStatus = SQLiteAreaBL.getInstance().getTableStatusForCalculateArea();
            // A null status list gives null rather than a list, so callers must handle both. An
            // exception before listArea is set leaves it empty, and the result is then only the
            // zero-filled summary area.
            if (listTableStatus == null) return null;
            for (Area area : listArea) {
                String areaMISACode = area.getMISACode();
                for (TableStatus tableStatus : listTableStatus) {
                    // Prefix matching lets one table add to several areas. For example, a table
                    // coded 010203 adds one to area 01 and to area 0102.
                    if (tableStatus.getMISACode().startsWith(areaMISACode)) {
                        area.setTotalTableOfArea(area.getTotalTableOfArea() + 1);
                        // When checking a booking, tables now SERVING or EMPTY count as free.
                        // Otherwise BOOKING and EMPTY do.
                        if (isBooking) {
                            if (tableStatus.getEStatus() == TableStatusType.SERVING
                                    || tableStatus.getEStatus() == TableStatusType.EMPTY) {
                                area.setTotalTableAvailableOfArea(area.getTotalTableAvailableOfArea() + 1);
                                area.setTotalCapacityAvailableOfArea(area.getTotalCapacityAvailableOfArea() + tableStatus.getNumChairAvailable());
                            }
                        } else {
                            if (tableStatus.getEStatus() == TableStatusType.BOOKING
                                    || tableStatus.getEStatus() == TableStatusType.EMPTY) {
                                area.setTotalTableAvailableOfArea(area.getTotalTableAvailableOfArea() + 1);
                                area.setTotalCapacityAvailableOfArea(area.getTotalCapacityAvailableOfArea() + tableStatus.getNumChairAvailable());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        int totalTable = 0;
        int totalCapacity = 0;
        int totalTableAvailable = 0;
        // Totals add up only outermost areas, since an enclosing area already includes the tables
        // of the areas nested in it.
        for (int i = 0; i < listArea.size(); i++) {
            Area area = listArea.get(i);
            if (!hasParentArea(listArea, area)) {
                totalTable += area.getTotalTableOfArea();
                // This total sums the free capacity, not the full capacity.
                totalCapacity += area.getTotalCapacityAvailableOfArea();
                totalTableAvailable += area.getTotalTableAvailableOfArea();
            }

            // Areas with no tables are left out of the result. Every area still takes part in the
            // totals above.
            if (area.getTotalTableOfArea() > 0)
                listAreaResult.add(area);

        }
        // Khu vực gốc tổng hợp số liệu của toàn nhà hàng, đặt ở đầu danh sách
        Area parentObj = new Area();
        parentObj.setAreaID(MISACommon.generateUuid());
        parentObj.setAreaName(MyApplication.getAppContext().getString(R.string.diagram_label_restaurant));
        parentObj.setGrade(0);
        parentObj.setMISACode("");
        parentObj.setIsLeaf(false);
        parentObj.setTotalTableOfArea(totalTable);
        parentObj.setTotalCapacityAvailableOfArea(totalCapacity);
        parentObj.setTotalTableAvailableOfArea(totalTableAvailable);
        listAreaResult.add(0, parentObj);
        return listAreaResult;
    }

    /**
     * True when some other area's code is a strictly shorter prefix of this area's code, for
     * example 01 for 0102. A null code on either side never matches.
     */
    private static boolean hasParentArea(List<Area> listArea, Area area) {
        String code = area.getMISACode();
        for (Area other : listArea) {
            String otherCode = other.getMISACode();
            if (code != null && otherCode != null && code.length() > otherCode.length() && code.startsWith(otherCode))
                return true;
        }
        return false;
    }
}
