/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.simple.mybatis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conditions, SET values, projection and order for the generic statements. Field names are
 * property names; SqlBuilder turns them into columns. Every method changes this object and
 * returns it.
 */
public class JpaCriteria {

    /** One condition: column property, operator and the parameter names it binds. */
    public static class Condition {
        final String field;
        final String operator;
        final List<String> paramNames;

        Condition(String field, String operator, List<String> paramNames) {
            this.field = field;
            this.operator = operator;
            this.paramNames = paramNames;
        }

        public String field() {
            return field;
        }

        public String operator() {
            return operator;
        }

        public List<String> paramNames() {
            return paramNames;
        }
    }

    private final List<Condition> conditions = new ArrayList<>();
    private final Map<String, String> sets = new LinkedHashMap<>();
    private final Map<String, Object> params = new HashMap<>();
    private String select;
    private String orderBy;

    public static JpaCriteria builder() {
        return new JpaCriteria();
    }

    public JpaCriteria eq(String field, Object value) {
        return add(field, "=", value);
    }

    public JpaCriteria ne(String field, Object value) {
        return add(field, "<>", value);
    }

    public JpaCriteria gt(String field, Object value) {
        return add(field, ">", value);
    }

    public JpaCriteria ge(String field, Object value) {
        return add(field, ">=", value);
    }

    public JpaCriteria lt(String field, Object value) {
        return add(field, "<", value);
    }

    public JpaCriteria le(String field, Object value) {
        return add(field, "<=", value);
    }

    /** A contains match: the value is wrapped in %. */
    public JpaCriteria like(String field, Object value) {
        return add(field, "LIKE", "%" + value + "%");
    }

    public JpaCriteria in(String field, Object... values) {
        List<String> names = new ArrayList<>();
        for (Object value : values) {
            names.add(param(value));
        }
        conditions.add(new Condition(field, "IN", names));
        return this;
    }

    public JpaCriteria isNull(String field) {
        conditions.add(new Condition(field, "IS NULL", new ArrayList<>()));
        return this;
    }

    public JpaCriteria orderBy(String orderClause) {
        this.orderBy = orderClause;
        return this;
    }

    public JpaCriteria select(String columns) {
        this.select = columns;
        return this;
    }

    /** A SET value for the bulk updateSelective(JpaCriteria). */
    public JpaCriteria set(String field, Object value) {
        sets.put(field, param(value));
        return this;
    }

    private JpaCriteria add(String field, String operator, Object value) {
        List<String> names = new ArrayList<>();
        names.add(param(value));
        conditions.add(new Condition(field, operator, names));
        return this;
    }

    private String param(Object value) {
        String name = "p" + params.size();
        params.put(name, value);
        return name;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public Map<String, String> getSets() {
        return sets;
    }

    /** The bound values, read by the generated SQL as #{params.pN}. */
    public Map<String, Object> getParams() {
        return params;
    }

    public String getSelect() {
        return select;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
