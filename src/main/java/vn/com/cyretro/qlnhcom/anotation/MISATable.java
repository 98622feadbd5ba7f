/*
 * Runtime-retained type annotation carrying one name string, which reflection can read from an
 * annotated class.
 */
package vn.com.cyretro.qlnhcom.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MISATable {
    String name();
}
