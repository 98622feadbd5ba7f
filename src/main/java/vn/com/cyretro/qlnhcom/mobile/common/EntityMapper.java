package vn.com.cyretro.qlnhcom.mobile.common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sao chép giá trị giữa hai đối tượng theo tên field (ví dụ Order sang OrderBase để lưu, hoặc ngược
 * lại). Mọi field (kể cả của lớp cha) của đích có field cùng tên và cùng kiểu (tính cả int/Integer ...)
 * ở nguồn được gán giá trị của nguồn; field static, final và field không có ở nguồn giữ nguyên.
 * Giá trị null không gán vào field kiểu nguyên thủy.
 * <p>
 * Các hàm nhận (đích, nguồn) và trả về đích.
 */
public class EntityMapper {

    /**
     * field theo tên của từng lớp (kể cả lớp cha, field của lớp con che field lớp cha)
     */
    private static final Map<Class<?>, Map<String, Field>> FIELD_CACHE = new ConcurrentHashMap<>();

    private static final Map<Class<?>, Class<?>> BOXED_TYPES = new HashMap<>();

    static {
        BOXED_TYPES.put(int.class, Integer.class);
        BOXED_TYPES.put(long.class, Long.class);
        BOXED_TYPES.put(double.class, Double.class);
        BOXED_TYPES.put(float.class, Float.class);
        BOXED_TYPES.put(boolean.class, Boolean.class);
        BOXED_TYPES.put(short.class, Short.class);
        BOXED_TYPES.put(byte.class, Byte.class);
        BOXED_TYPES.put(char.class, Character.class);
    }

    private EntityMapper() {
    }

    /**
     * Gán các field cùng tên của source vào target
     *
     * @return target
     */
    public static <T> T copyProperties(T target, Object source) {
        if (target == null || source == null) {
            return target;
        }
        Map<String, Field> sourceFields = getFields(source.getClass());
        for (Field targetField : getFields(target.getClass()).values()) {
            Field sourceField = sourceFields.get(targetField.getName());
            if (sourceField != null) {
                copyValue(target, targetField, source, sourceField);
            }
        }
        return target;
    }

    /**
     * Chỉ gán các field có tên trong fieldNames
     *
     * @return target
     */
    public static <T> T copyFields(T target, Object source, List<String> fieldNames) {
        if (target == null || source == null || fieldNames == null) {
            return target;
        }
        Map<String, Field> sourceFields = getFields(source.getClass());
        Map<String, Field> targetFields = getFields(target.getClass());
        for (String name : fieldNames) {
            Field targetField = targetFields.get(name);
            Field sourceField = sourceFields.get(name);
            if (targetField != null && sourceField != null) {
                copyValue(target, targetField, source, sourceField);
            }
        }
        return target;
    }

    private static void copyValue(Object target, Field targetField, Object source, Field sourceField) {
        if (!isAssignable(targetField.getType(), sourceField.getType())) {
            return;
        }
        try {
            Object value = sourceField.get(source);
            if (value == null && targetField.getType().isPrimitive()) {
                return;
            }
            targetField.set(target, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static Map<String, Field> getFields(Class<?> type) {
        Map<String, Field> fields = FIELD_CACHE.get(type);
        if (fields == null) {
            fields = new HashMap<>();
            for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
                for (Field field : current.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()
                            || fields.containsKey(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
            FIELD_CACHE.put(type, fields);
        }
        return fields;
    }

    private static boolean isAssignable(Class<?> targetType, Class<?> sourceType) {
        if (targetType.isAssignableFrom(sourceType)) {
            return true;
        }
        Class<?> boxedTarget = targetType.isPrimitive() ? BOXED_TYPES.get(targetType) : targetType;
        Class<?> boxedSource = sourceType.isPrimitive() ? BOXED_TYPES.get(sourceType) : sourceType;
        return boxedTarget != null && boxedTarget.equals(boxedSource);
    }
}
