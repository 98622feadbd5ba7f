/*
 * Event object carrying a print-display setting change, created in one of two forms. The first
 * pairs a setting type with an on/off flag and leaves the template, bitmap and print info null.
 * The second carries a setting type, template, bitmap and print info and leaves enabled false, so
 * readers should check which form they got.
 */
package print;

import android.graphics.Bitmap;

import vn.com.cyretro.qlnhcom.lanprint.TemplateType;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class DisplayOptionEvent {
    private SettingEventType displayType;
    private TemplateType printer;
    private PrintInfo printInfo;
    private Bitmap bitmap;
    private boolean enabled;
    public DisplayOptionEvent(SettingEventType displayType, boolean enabled) {
        this.displayType = displayType;
        this.enabled = enabled;
    }

	public Bitmap getBitmap() {
		return bitmap;
	}

	public TemplateType getPrinter() {
		return printer;
	}

	public PrintInfo getPrintInfo() {
		return printInfo;
	}

	public SettingEventType getDisplayType() {
		return displayType;
	}

	public boolean isEnabled() {
		return enabled;
	}	
	
	public DisplayOptionEvent(SettingEventType displayType, TemplateType printer, Bitmap bitmap,
			PrintInfo printInfo) {
		this.displayType = displayType;
		this.printer = printer;
		this.printInfo = printInfo;
		this.bitmap = bitmap;
	}	
}
