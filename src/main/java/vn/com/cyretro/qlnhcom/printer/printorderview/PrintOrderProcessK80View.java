package vn.com.cyretro.qlnhcom.printer.printorderview;

/**
 * Its constructor is protected, so only this package or subclasses can create it.
 */
public abstract class PrintOrderProcessK80View extends BasePrintOrder implements IOnCreateViewListener {


    protected PrintOrderProcessK80View() {
        super(null, false, 0);
    }
}
