/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.simple.mybatis;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Paging request and response in one: the map holds the request parameters and the keys a caller
 * puts (mapper XML reads them as #{key}); the criteria (eq, like, orderBy) shape the generic paged
 * select; PageInterceptor applies LIMIT and, unless count is off, stores the total. The JSON is
 * pageNum, pageSize, total, pages and list.
 */
@JsonSerialize(using = Page.Serializer.class)
public class Page extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    /** Prefix of the map keys that hold the criteria values, so that #{key} reaches them. */
    static final String PARAM_PREFIX = "__criteria_";

    private int pageNum = 1;
    private int pageSize = 10;
    private boolean count = true;
    private long total;
    private List<?> list = new ArrayList<>();
    private final transient JpaCriteria criteria = new JpaCriteria();

    /** Condition on field, with the value this page holds under the same name. */
    public Page eq(String field) {
        return eq(field, get(field));
    }

    public Page eq(String field, Object value) {
        criteria.eq(field, value);
        return this;
    }

    public Page like(String field, Object value) {
        criteria.like(field, value);
        return this;
    }

    public Page orderBy(String orderClause) {
        criteria.orderBy(orderClause);
        return this;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The criteria, with its values copied into the map for the generated SQL. */
    public JpaCriteria getCriteria() {
        criteria.getParams().forEach((name, value) -> put(PARAM_PREFIX + name, value));
        return criteria;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum < 1 ? 1 : pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize < 1 ? 1 : pageSize;
    }

    public boolean isCount() {
        return count;
    }

    public void setCount(boolean count) {
        this.count = count;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<?> getList() {
        return list;
    }

    public void setList(List<?> list) {
        this.list = list;
    }

    /** Writes the paging state and the rows, not the map entries. */
    public static class Serializer extends JsonSerializer<Page> {
        @Override
        public void serialize(Page page, JsonGenerator gen, SerializerProvider provider) throws IOException {
            gen.writeStartObject();
            gen.writeNumberField("pageNum", page.pageNum);
            gen.writeNumberField("pageSize", page.pageSize);
            gen.writeNumberField("total", page.total);
            gen.writeNumberField("pages", (page.total + page.pageSize - 1) / page.pageSize);
            provider.defaultSerializeField("list", page.list, gen);
            gen.writeEndObject();
        }
    }
}
