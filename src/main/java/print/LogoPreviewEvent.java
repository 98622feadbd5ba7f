/*
 * Event object pairing a logo bitmap with its PrintInfo, both fixed when constructed and returned
 * unchanged.
 */
package print;

import android.graphics.Bitmap;

import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class LogoPreviewEvent {
    private Bitmap bitmap;
    private PrintInfo printInfo;
	public  LogoPreviewEvent(Bitmap bitmap,
			PrintInfo printInfo) {
		this.bitmap = bitmap;
		this.printInfo = printInfo;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public PrintInfo getPrintInfo() {
		return printInfo;
	} 
}
