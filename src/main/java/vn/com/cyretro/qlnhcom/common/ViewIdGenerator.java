package vn.com.cyretro.qlnhcom.common;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {

    /**
     * This counter is never read; ids come from View.generateViewId.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    /**
     * Return a value suitable for use in setId(int) calls.
     *
     * @return generated unique id
     */
    @SuppressLint("NewApi")
    public static int generateId() {
        return View.generateViewId();
    }

}
