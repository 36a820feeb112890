/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.persistence;

import com.simple.mybatis.Page;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.springframework.stereotype.Component;

/**
 * Pages every select whose parameter is a Page (or holds one): counts the rows of the statement
 * as written unless the page's count is off, then appends LIMIT for the page asked for.
 */
@Component
@Intercepts(@Signature(type = StatementHandler.class, method = "prepare", args = { Connection.class, Integer.class }))
public class PageInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        StatementHandler handler = (StatementHandler) invocation.getTarget();
        BoundSql boundSql = handler.getBoundSql();
        Page page = findPage(boundSql.getParameterObject());
        MetaObject meta = SystemMetaObject.forObject(handler);
        while (meta.hasGetter("h")) {
            meta = SystemMetaObject.forObject(meta.getValue("h.target"));
        }
        MappedStatement statement = (MappedStatement) meta.getValue("delegate.mappedStatement");
        if (page == null || statement.getSqlCommandType() != SqlCommandType.SELECT) {
            return invocation.proceed();
        }
        String sql = boundSql.getSql();
        if (page.isCount()) {
            Connection connection = (Connection) invocation.getArgs()[0];
            String countSql = "SELECT COUNT(*) FROM (" + sql + ") page_count";
            BoundSql countBoundSql = new BoundSql(statement.getConfiguration(), countSql,
                    boundSql.getParameterMappings(), boundSql.getParameterObject());
            @SuppressWarnings("unchecked")
            Map<String, Object> additional = (Map<String, Object>) SystemMetaObject.forObject(boundSql)
                    .getValue("additionalParameters");
            additional.forEach(countBoundSql::setAdditionalParameter);
            ParameterHandler parameterHandler = new DefaultParameterHandler(statement,
                    boundSql.getParameterObject(), countBoundSql);
            try (PreparedStatement ps = connection.prepareStatement(countSql)) {
                parameterHandler.setParameters(ps);
                try (ResultSet rs = ps.executeQuery()) {
                    page.setTotal(rs.next() ? rs.getLong(1) : 0);
                }
            }
        }
        long offset = (long) (page.getPageNum() - 1) * page.getPageSize();
        meta.setValue("delegate.boundSql.sql", sql + " LIMIT " + offset + ", " + page.getPageSize());
        return invocation.proceed();
    }

    private static Page findPage(Object parameter) {
        if (parameter instanceof Page) {
            return (Page) parameter;
        }
        if (parameter instanceof Map && !(parameter instanceof com.simple.mybatis.Bootmap)) {
            for (Object value : ((Map<?, ?>) parameter).values()) {
                if (value instanceof Page) {
                    return (Page) value;
                }
            }
        }
        return null;
    }
}
