/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.persistence;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ibatis.builder.annotation.ProviderContext;

/**
 * Builds the SQL of CrudMapper's statements. Values always go in as #{...} parameters; property
 * names in conditions, projections and orders become backquoted snake_case columns.
 */
public class CrudSqlProvider {

    private static final Pattern WORD = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList("order", "key", "rank", "group", "index"));
    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("asc", "desc", "distinct", "as", "count",
            "sum", "max", "min", "avg", "null", "and", "or", "not", "is"));

    public String select(JpaCriteria criteria, ProviderContext context) {
        EntityInfo info = entity(context);
        return selectSql(info, criteria, "params.");
    }

    public String selectPage(Page page, ProviderContext context) {
        EntityInfo info = entity(context);
        return selectSql(info, page.getCriteria(), "__criteria_");
    }

    public String selectById(ProviderContext context) {
        EntityInfo info = entity(context);
        return "SELECT * FROM " + info.table + " WHERE " + quote(EntityInfo.column(info.idField)) + " = #{id}";
    }

    public String selectCount(JpaCriteria criteria, ProviderContext context) {
        EntityInfo info = entity(context);
        return "SELECT COUNT(*) FROM " + info.table + where(criteria, "params.");
    }

    public String insert(ProviderContext context) {
        EntityInfo info = entity(context);
        StringJoiner columns = new StringJoiner(", ");
        StringJoiner values = new StringJoiner(", ");
        for (Field field : info.fields) {
            columns.add(quote(EntityInfo.column(field.getName())));
            values.add("#{" + field.getName() + "}");
        }
        return "INSERT INTO " + info.table + " (" + columns + ") VALUES (" + values + ")";
    }

    public String insertBatch(Map<String, Object> param, ProviderContext context) {
        EntityInfo info = entity(context);
        List<?> list = (List<?>) param.get("list");
        StringJoiner columns = new StringJoiner(", ");
        for (Field field : info.fields) {
            columns.add(quote(EntityInfo.column(field.getName())));
        }
        StringJoiner rows = new StringJoiner(", ");
        for (int i = 0; i < list.size(); i++) {
            StringJoiner values = new StringJoiner(", ", "(", ")");
            for (Field field : info.fields) {
                values.add("#{list[" + i + "]." + field.getName() + "}");
            }
            rows.add(values.toString());
        }
        return "INSERT INTO " + info.table + " (" + columns + ") VALUES " + rows;
    }

    public String update(ProviderContext context) {
        return updateSql(entity(context), null);
    }

    public String updateSelective(Object entity, ProviderContext context) {
        return updateSql(entity(context), entity);
    }

    public String updateByCriteria(JpaCriteria criteria, ProviderContext context) {
        EntityInfo info = entity(context);
        StringJoiner sets = new StringJoiner(", ");
        criteria.getSets().forEach((field, name) -> sets.add(quote(EntityInfo.column(field)) + " = #{params." + name + "}"));
        return "UPDATE " + info.table + " SET " + sets + where(criteria, "params.");
    }

    public String delete(JpaCriteria criteria, ProviderContext context) {
        EntityInfo info = entity(context);
        return "DELETE FROM " + info.table + where(criteria, "params.");
    }

    public String deleteById(ProviderContext context) {
        EntityInfo info = entity(context);
        return "DELETE FROM " + info.table + " WHERE " + quote(EntityInfo.column(info.idField)) + " = #{id}";
    }

    private String updateSql(EntityInfo info, Object entity) {
        StringJoiner sets = new StringJoiner(", ");
        for (Field field : info.fields) {
            if (field.getName().equals(info.idField)) {
                continue;
            }
            try {
                if (entity != null && field.get(entity) == null) {
                    continue;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            sets.add(quote(EntityInfo.column(field.getName())) + " = #{" + field.getName() + "}");
        }
        return "UPDATE " + info.table + " SET " + sets + " WHERE " + quote(EntityInfo.column(info.idField)) + " = #{"
                + info.idField + "}";
    }

    private String selectSql(EntityInfo info, JpaCriteria criteria, String prefix) {
        String columns = criteria.getSelect() == null ? "*" : columns(criteria.getSelect());
        String sql = "SELECT " + columns + " FROM " + info.table + where(criteria, prefix);
        if (criteria.getOrderBy() != null && !criteria.getOrderBy().trim().isEmpty()) {
            sql += " ORDER BY " + columns(criteria.getOrderBy());
        }
        return sql;
    }

    private String where(JpaCriteria criteria, String prefix) {
        List<String> parts = new ArrayList<>();
        for (JpaCriteria.Condition condition : criteria.getConditions()) {
            String column = quote(EntityInfo.column(condition.field()));
            List<String> names = condition.paramNames();
            if ("IS NULL".equals(condition.operator())) {
                parts.add(column + " IS NULL");
            } else if ("IN".equals(condition.operator())) {
                if (names.isEmpty()) {
                    parts.add("1 = 0");
                } else {
                    StringJoiner values = new StringJoiner(", ", "(", ")");
                    names.forEach(name -> values.add("#{" + prefix + name + "}"));
                    parts.add(column + " IN " + values);
                }
            } else {
                parts.add(column + " " + condition.operator() + " #{" + prefix + names.get(0) + "}");
            }
        }
        return parts.isEmpty() ? "" : " WHERE " + String.join(" AND ", parts);
    }

    /** Translates the property names of a projection or order; SQL words and columns stay. */
    static String columns(String fragment) {
        Matcher matcher = WORD.matcher(fragment);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String word = matcher.group();
            String replacement = word;
            if (!KEYWORDS.contains(word.toLowerCase())) {
                String column = EntityInfo.column(word);
                replacement = RESERVED.contains(column) ? "`" + column + "`" : column;
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String quote(String column) {
        return "`" + column + "`";
    }

    private static EntityInfo entity(ProviderContext context) {
        for (Type type : context.getMapperType().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == CrudMapper.class) {
                return EntityInfo.of((Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0]);
            }
        }
        throw new IllegalStateException(context.getMapperType() + " does not extend CrudMapper");
    }
}
