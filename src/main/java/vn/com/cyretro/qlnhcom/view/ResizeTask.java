/*
 * Runnable that calls scheduleResize; resizeTableMap posts it to retry while the zoom layout has
 * no size.
 */
package vn.com.cyretro.qlnhcom.view;

class ResizeTask implements Runnable {
    final ZoomLayoutWithControls controls;

    ResizeTask(ZoomLayoutWithControls controls) {
        this.controls = controls;
    }

    @Override
    public void run() {
        controls.scheduleResize();
    }
}
