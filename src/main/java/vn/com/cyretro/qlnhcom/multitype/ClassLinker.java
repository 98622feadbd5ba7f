package vn.com.cyretro.qlnhcom.multitype;

import binder.ItemViewBinder;

import androidx.annotation.NonNull;

/**
 * A class linker is used in {@link OneToManyFlow}. It helps to determine the class of a item, and
 * use the class to find the right {@link ItemViewBinder}.
 *
 *
 * @param <T> the class of data model
 * @see OneToManyFlow
 * @see Linker
 */
public interface ClassLinker<T> {
    /**
     * In this method, developers should determine which type the item is.
     *
     * @param position the position of item
     * @param item the item data model
     * @return the class of the item
     */
    @NonNull
    Class<? extends ItemViewBinder<T, ?>> index(int position, @NonNull T item);
}
