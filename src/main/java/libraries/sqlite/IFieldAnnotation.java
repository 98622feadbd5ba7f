package libraries.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Interface xác định tên cột của các filed tương ứng
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface IFieldAnnotation {
    /**
     * tên cột
     * @return tên cột
     */
    String columnName();

}
