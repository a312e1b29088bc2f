/*
 * Turns an object's own declared instance fields into a parameter map. For example, a
 * ForumAddPostsBean with title "a" and every other field null gives {title=a}.
 */
package com.app.zzqx.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class AppMapUtil {
    /**
     * 对象的字段转成请求参数，字段名为 key，null 值不放入
     */
    public static Map<Object, Object> getObjectToMap(Object obj) {
        Map<Object, Object> map = new HashMap<>();
        // getDeclaredFields skips inherited fields, and a field that cannot be read is logged and
        // left out.
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(obj);
                if (value != null) {
                    map.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
