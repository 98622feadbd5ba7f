/*
 * Runtime-retained field annotation carrying one name string, which reflection can read from an
 * annotated field.
 */
package vn.com.cyretro.qlnhcom.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConvertName {
    String name();

}
