/*
 * Stand-in for the host's serializer: turns objects, data objects and their entries included, into
 * JSON (fastjson).
 */
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class SerializationUtils {

    public static String toJsonString(Object value) {
        return JSON.toJSONString(plain(value));
    }

    private static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            Map<String, Object> properties = new LinkedHashMap<>();
            ((DynamicObject) value).toMap().forEach((name, property) -> properties.put(name, plain(property)));
            return properties;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(SerializationUtils::plain).collect(Collectors.toList());
        }
        return value;
    }
}
