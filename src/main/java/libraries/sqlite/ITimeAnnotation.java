package libraries.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Interface xác định kiểu ngày giờ của các filed tương ứng
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ITimeAnnotation {
    /**
     * ngày có giờ
     * @return : ngày có giờ
     */
    boolean isDateTime() default false;
    /**
     * ngày giờ có mili giây
     * @return : ngày giờ có mili giây
     */
    boolean isHaveMilisecond() default false;
}
