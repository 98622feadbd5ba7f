package vn.com.cyretro.qlnhcom.multitype;

import binder.ItemViewBinder;

import androidx.annotation.NonNull;

/**
 * Registry of model classes with their ItemViewBinders and Linkers, all addressed by the same
 * index.
 */
public interface TypePool {

    int size();

    /**
     * get the class of the model at the given index

     * @param index the index of the model in adapter
     * @return the class of the model
     */
    @NonNull Class<?> getClass(int index);

    /**
     * get Item view binder by index of model in adapter
     * @param index the index of the model in adapter
     * @return the item view binder
     */
    @NonNull ItemViewBinder<?, ?> getItemViewBinder(int index);

    @NonNull Linker<?> getLinker(int index);

    /**
     * Returns the first matching index, since one class may be registered at several indexes.
     */
    int firstIndexOf(@NonNull final Class<?> clazz);

    <T> void register(@NonNull final Class<? extends T> clazz,
                      @NonNull ItemViewBinder<T, ?> typeDelegate,
                      @NonNull Linker<T> linker);

    boolean unregister(@NonNull final Class<?> clazz);
}
