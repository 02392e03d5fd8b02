// Part of the Cloud Firestore stand-in: turns what the app writes into stored values (numbers as Long
// or Double, enums as names, objects as maps of their getters) and fills classes from documents as
// Firestore's mapper does: a new instance through its no-argument constructor, then each field of a
// property (a public getter or field) through its setter, else its field, values converted to the
// declared types.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class LocalMapper {
    private LocalMapper() {}

    // ---- writing

    static Map<String, Object> encodeMap(Object data) {
        Object encoded = encode(data);
        if (!(encoded instanceof Map)) throw new IllegalArgumentException("Not a document: " + data);
        @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) encoded;
        return map;
    }

    private static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof FieldValue || value instanceof DocumentReference) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        // Other numbers, such as Short, Byte or BigDecimal, are stored here as their long value,
        // losing any fraction. Firestore's mapper accepts only Integer, Long, Float and Double,
        // and throws for any other number type.
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Date) return new Date(((Date) value).getTime());
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            // Here keys of any type become their String.valueOf text, while Firestore's mapper
            // throws on a key that is not a String.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put(String.valueOf(e.getKey()), encode(e.getValue()));
            return map;
        }
        // Any Collection becomes a list here, a Set included, while Firestore's mapper accepts
        // only List and throws for other collections.
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) value) list.add(encode(o));
            return list;
        }
        // Annotations such as @Exclude and @PropertyName are not read here, though Firestore's
        // mapper honours them. An array has no getters or fields here and so gives an empty map,
        // where Firestore throws.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Method m : value.getClass().getMethods()) {
            String name = m.getName();
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                    || m.getDeclaringClass() == Object.class) continue;
            if (name.startsWith("get") && name.length() > 3) {
                map.put(propertyName(name.substring(3)), encode(invoke(m, value)));
            } else if (name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class) {
                map.put(propertyName(name.substring(2)), invoke(m, value));
            }
        }
        for (Field f : value.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                try {
                    map.put(f.getName(), encode(f.get(value)));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return map;
    }

    private static Object invoke(Method m, Object target, Object... args) {
        try {
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not use " + m, e);
        }
    }

    /** "PhotoURL" -> "photoURL", "URL" -> "url", as Firestore names bean properties. */
    private static String propertyName(String suffix) {
        char[] chars = suffix.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    // ---- reading

    static Map<String, Object> copyMap(Map<?, ?> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) copy.put(String.valueOf(e.getKey()), copy(e.getValue()));
        return copy;
    }

    private static Object copy(Object value) {
        if (value instanceof Map) return copyMap((Map<?, ?>) value);
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) list.add(copy(o));
            return list;
        }
        if (value instanceof Date) return new Date(((Date) value).getTime());
        return value;
    }

    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        T object;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Class " + type.getName() + " does not define a no-argument constructor", e);
        }
        // The properties are those of the public getters and fields; each is set through its setter,
        // else its field, private ones included.
        Set<String> properties = new HashSet<>();
        for (Method m : type.getMethods()) {
            String name = m.getName();
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class) continue;
            if (name.startsWith("get") && name.length() > 3) properties.add(propertyName(name.substring(3)).toLowerCase(Locale.US));
            if (name.startsWith("is") && name.length() > 2) properties.add(propertyName(name.substring(2)).toLowerCase(Locale.US));
        }
        for (Field f : type.getFields()) properties.add(f.getName().toLowerCase(Locale.US));
        Map<String, Method> setters = new HashMap<>();
        Map<String, Field> fields = new HashMap<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().startsWith("set") || m.getName().length() == 3 || m.getParameterCount() != 1
                        || Modifier.isStatic(m.getModifiers())) continue;
                String name = propertyName(m.getName().substring(3));
                if (properties.contains(name.toLowerCase(Locale.US))) setters.putIfAbsent(name, m);
            }
            for (Field f : c.getDeclaredFields()) {
                if (properties.contains(f.getName().toLowerCase(Locale.US))) fields.putIfAbsent(f.getName(), f);
            }
        }
        // Keys with no setter or field are skipped silently here, while Firestore logs a warning,
        // or throws under @ThrowOnExtraProperties.
        for (Map.Entry<String, Object> e : data.entrySet()) {
            Method setter = setters.get(e.getKey());
            Field field = fields.get(e.getKey());
            if (setter != null) {
                Object value = convert(e.getValue(), setter.getGenericParameterTypes()[0], e.getKey());
                if (value != null || !setter.getParameterTypes()[0].isPrimitive()) invoke(setter, object, value);
            } else if (field != null) {
                Object value = convert(e.getValue(), field.getGenericType(), e.getKey());
                if (value == null && field.getType().isPrimitive()) continue;
                try {
                    field.setAccessible(true);
                    field.set(Modifier.isStatic(field.getModifiers()) ? null : object, value);
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
        return object;
    }

    private static Object convert(Object value, Type type, String property) {
        if (value == null) return null;
        Class<?> raw = rawClass(type);
        if (raw == Object.class) return copy(value);
        if (raw.isInstance(value) && !(value instanceof Map) && !(value instanceof List)) return copy(value);
        if (value instanceof Number) {
            Number n = (Number) value;
            // A long outside the int range wraps here, so 3000000000 becomes -1294967296, while
            // Firestore's mapper throws.
            if (raw == int.class || raw == Integer.class) return n.intValue();
            if (raw == long.class || raw == Long.class) return n.longValue();
            if (raw == double.class || raw == Double.class) return n.doubleValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
            // The value is narrowed here, so 70000 becomes 4464, while Firestore refuses to
            // deserialize into short.
            if (raw == short.class || raw == Short.class) return n.shortValue();
        }
        if (value instanceof Boolean && raw == boolean.class) return value;
        if (value instanceof String && raw.isEnum()) {
            for (Object constant : raw.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value)) return constant;
            }
        }
        if (value instanceof Map && Map.class.isAssignableFrom(raw)) {
            Type valueType = typeArgument(type, 1);
            Map<String, Object> map = raw.isAssignableFrom(LinkedHashMap.class) ? new LinkedHashMap<>() : new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(e.getKey()), convert(e.getValue(), valueType, property));
            }
            return map;
        }
        if (value instanceof List && raw.isAssignableFrom(ArrayList.class)) {
            Type elementType = typeArgument(type, 0);
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) list.add(convert(o, elementType, property));
            return list;
        }
        if (value instanceof Map && !raw.isPrimitive() && !raw.isInterface()) {
            @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) value;
            return toObject(map, raw);
        }
        throw new RuntimeException("Could not deserialize " + property + ": cannot convert "
                + value.getClass().getSimpleName() + " to " + type.getTypeName());
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return rawClass(((ParameterizedType) type).getRawType());
        if (type instanceof WildcardType) return rawClass(((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof TypeVariable) return Object.class;
        throw new RuntimeException("Unsupported type " + type);
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }
}
