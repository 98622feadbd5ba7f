package vn.com.cyretro.qlnhcom.object;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Kiểu List&lt;T&gt; để Gson đọc một mảng JSON thành danh sách phần tử kiểu T.
 */
public class ListOfJson<T> implements ParameterizedType {
    private Class<?> wrapped;

    public ListOfJson(Class<T> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{wrapped};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
