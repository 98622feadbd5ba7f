package vn.com.cyretro.qlnhcom.multitype;

import androidx.annotation.NonNull;

/**
 * An endpoint of a {@link OneToManyFlow}.
 *
 *
 * @param <T> the class of data model
 * @see OneToManyFlow
 * @see Linker
 * @see ClassLinker
 */
public interface OneToManyEndpoint<T> {
  /**
   * Use a index linker to determine the type of data model.
   *
   * @param linker a {@link Linker} makes determine
   * @see Linker
   */
  void withLinker(@NonNull Linker<T> linker);

  /**
   * Use a class linker to determine the type of data model.
   *
   * @param linker a {@link ClassLinker} makes determine
   * @see ClassLinker
   */
  void withClassLinker(@NonNull ClassLinker<T> linker);
}
