/*
 * Event object carrying one LogoLocation value, which is set once and exposed through a getter.
 */
package print;

import vn.com.cyretro.qlnhcom.lanprint.LogoLocation;

public class LogoLocationEvent {
    private LogoLocation printer;
    public LogoLocationEvent(LogoLocation printer) {
        this.printer = printer;
    }

    public LogoLocation getPrinter() {
        return printer;
    }
}
