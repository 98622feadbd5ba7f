package vn.com.cyretro.qlnhcom.multitype;

import binder.ItemViewBinder;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

/**
 * A OneToManyFlow is a flow for API {@link TypePool}. Convenient for register one type to many
 * ItemViewBinder.
 *
 *
 * @param <T> the class of data model
 * @see TypePool
 * @see OneToManyEndpoint
 */
public interface OneToManyFlow<T> {
    /**
     * <p>Link the data model to types.</p>
     *
     * @param types types to link
     * @return an endpoint to use another types
     * @see OneToManyEndpoint
     */
    @CheckResult
    @NonNull
    OneToManyEndpoint<T> to(@NonNull ItemViewBinder<T, ?>... types);
}
