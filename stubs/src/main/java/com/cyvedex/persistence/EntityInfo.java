/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.persistence;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table, key and columns of an entity class. Columns are the snake_case of the non-static,
 * non-@Transient fields; the key is the @Id field, else the field named id.
 */
public class EntityInfo {

    private static final Map<Class<?>, EntityInfo> CACHE = new ConcurrentHashMap<>();

    final String table;
    final String idField;
    final List<Field> fields = new ArrayList<>();

    private EntityInfo(Class<?> type) {
        Table annotation = type.getAnnotation(Table.class);
        table = annotation != null ? annotation.name() : column(Character.toLowerCase(type.getSimpleName().charAt(0))
                + type.getSimpleName().substring(1));
        String id = "id";
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)
                        || field.isSynthetic()) {
                    continue;
                }
                if (field.isAnnotationPresent(Id.class)) {
                    id = field.getName();
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        idField = id;
    }

    public static EntityInfo of(Class<?> type) {
        return CACHE.computeIfAbsent(type, EntityInfo::new);
    }

    /** createTime gives create_time. */
    public static String column(String property) {
        StringBuilder sb = new StringBuilder();
        for (char ch : property.toCharArray()) {
            if (Character.isUpperCase(ch)) {
                sb.append('_').append(Character.toLowerCase(ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /** create_time gives createTime. */
    public static String property(String column) {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char ch : column.toCharArray()) {
            if (ch == '_') {
                upper = sb.length() > 0;
            } else {
                sb.append(upper ? Character.toUpperCase(ch) : ch);
                upper = false;
            }
        }
        return sb.toString();
    }
}
