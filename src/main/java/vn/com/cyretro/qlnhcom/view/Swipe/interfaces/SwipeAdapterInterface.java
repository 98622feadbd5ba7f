package vn.com.cyretro.qlnhcom.view.Swipe.interfaces;

/**
 * Interface to be implemented by an {@link android.widget.Adapter} to indicate that it
 * generates {@link vn.com.cyretro.qlnhcom.view.Swipe.SwipeLayout}s and has a way of reference them.
 */
public interface SwipeAdapterInterface {

    /**
     * return the swipeLayoutResource
     */
    int getSwipeLayoutResourceId(int position);

    /**
     * Callers use this to refresh the adapter after swipe state changes.
     */
    void notifyDatasetChanged();

}
