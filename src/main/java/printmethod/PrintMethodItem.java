package printmethod;

import vn.com.cyretro.qlnhcom.printer.object.PrintData;

/**
 * Một cách kết nối máy in trong danh sách cài đặt máy in.
 */
public class PrintMethodItem {
    private String name;
    private PrintData printData;

    public PrintMethodItem(String name, PrintData printData) {
        this.name = name;
        this.printData = printData;
    }

    public String getName() {
        return name;
    }

    public PrintData getPrintData() {
        return printData;
    }

    public PrintData getPrinterSetting() {
        return printData;
    }
}
