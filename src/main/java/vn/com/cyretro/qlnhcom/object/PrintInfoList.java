package vn.com.cyretro.qlnhcom.object;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * lớp chứa danh sách các máy in
 */
public class PrintInfoList {
    /**
     * Null until the first add, addAll or lookup; getPrintInfos can therefore return null on a new
     * instance.
     */
    private List<PrintInfo> printInfos;

    /**
     * Description: Thêm máy in
     */
    public void add(PrintInfo printInfo) {
        if (printInfos == null) {
            printInfos = new ArrayList<>();
        }
        printInfos.add(printInfo);
    }

    /**
     * Description: thêm danh sách máy in
     */
    public void addAll(List<PrintInfo> list) {
        if (printInfos == null) printInfos = new ArrayList<>();
        // A null list argument throws from addAll after the backing list has already been created.
        printInfos.addAll(list);
    }

    /**
     * Description: lấy máy in theo ip hoặc mac
     */
    public PrintInfo getPrintInfo(String ipMac) {
        // Lookups create the empty list, so after any lookup getPrintInfos returns a non-null
        // list.
        if (printInfos == null) printInfos = new ArrayList<>();
        for (PrintInfo printInfo : printInfos) {
            // Matching uses TextUtils.equals, so a null ipMac matches an entry whose ipMac is also
            // null. The first match in insertion order wins when duplicates exist.
            if (TextUtils.equals(printInfo.getIpMac(), ipMac)) {
                return printInfo;
            }
        }
        return null;
    }

    /**
     * Description: kiểm tra xem có máy in hay không
     */
    public boolean hasPrintInfo( String ipMac) {
        if (printInfos == null) printInfos = new ArrayList<>();
        for (PrintInfo printInfo : printInfos) {
            if (TextUtils.equals(printInfo.getIpMac(), ipMac)) {
                return true;
            }
        }
        return false;
    }

    public List<PrintInfo> getPrintInfos() {
        return printInfos;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up here and the other way
     * round.
     */
    public void setPrintInfos(List<PrintInfo> printInfos) {
        this.printInfos = printInfos;
    }
}
