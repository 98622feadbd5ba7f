/*
 * Marks fields as key candidates; runtime retention lets reflection read it, on fields only.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Interface Khóa chính
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface IPrimaryKeyAnnotation {

    // Defaults to false when omitted.
    boolean isPrimaryKey() default false;
}
