/*
 * Field-only marker kept at runtime, so reflection can find it on fields.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Interface ID
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface IRefIDAnnotation {

    // Defaults to true, unlike isPrimaryKey.
    boolean isRefID() default true;
}
