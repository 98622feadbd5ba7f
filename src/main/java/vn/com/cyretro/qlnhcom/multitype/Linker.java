package vn.com.cyretro.qlnhcom.multitype;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * A index linker is used in {@link OneToManyFlow}. It helps to determine the index of a item, and
 * use the index to find the right item view binder.
 *
 *
 * @param <T> the class of data model
 * @see OneToManyFlow
 * @see ClassLinker
 */
public interface Linker<T> {
  /**
   * In this method, developers should determine which type the item is.
   *
   * @param position the position of item
   * @param item the item data model
   * @return the index of the item
   */
  @IntRange int index(int position, @NonNull T item);
}
